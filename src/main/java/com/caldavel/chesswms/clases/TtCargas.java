/*
 * Carries one row of values as a Serializable bean with independent accessors and a logging
 * toString. Its fields repeat pallets, totbultos, estado, the two counters, porcentaje and
 * idcancha from TtCanchas, and add serie, numero, usuario, transporte and three date fields. The
 * dates fechamov, fecinicio and fecfin are held as text, so comparing or sorting them depends on
 * the format the caller stores.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any field change
 * breaks reading instances serialized before it.
 */
public class TtCargas implements Serializable {
    String serie;
    String numero;
    String fechamov;
    String transporte;
    String pallets;
    String totbultos;
    String estado;
    String fecinicio;
    String fecfin;
    String idcancha;
    String usuario;
    int cantpedidos;
    int cantpedprep;
    /**
     * porcentaje is independent of cantpedidos and cantpedprep; setting either counter leaves it
     * unchanged, and all three default to zero.
     */
    double porcentaje;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getFechamov() {
        return fechamov;
    }

    public void setFechamov(String fechamov) {
        this.fechamov = fechamov;
    }

    public String getTransporte() {
        return transporte;
    }

    public void setTransporte(String transporte) {
        this.transporte = transporte;
    }

    public String getPallets() {
        return pallets;
    }

    public void setPallets(String pallets) {
        this.pallets = pallets;
    }

    public String getTotbultos() {
        return totbultos;
    }

    public void setTotbultos(String totbultos) {
        this.totbultos = totbultos;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecinicio() {
        return fecinicio;
    }

    public void setFecinicio(String fecinicio) {
        this.fecinicio = fecinicio;
    }

    public String getFecfin() {
        return fecfin;
    }

    public void setFecfin(String fecfin) {
        this.fecfin = fecfin;
    }

    public String getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(String idcancha) {
        this.idcancha = idcancha;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getCantpedidos() {
        return cantpedidos;
    }

    public void setCantpedidos(int cantpedidos) {
        this.cantpedidos = cantpedidos;
    }

    public int getCantpedprep() {
        return cantpedprep;
    }

    public void setCantpedprep(int cantpedprep) {
        this.cantpedprep = cantpedprep;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    /**
     * Stores the value as given, with no range check, so values outside any expected span such as
     * negative numbers are kept.
     */
    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    @Override
    public String toString() {
        // Covers all fourteen fields in declaration order. A null String prints as 'null' in
        // quotes, and the int and double fields print bare, for example cantpedidos=0 and
        // porcentaje=0.0 on a fresh instance.
        return "TtCargas{" +
                "serie='" + serie + '\'' +
                ", numero='" + numero + '\'' +
                ", fechamov='" + fechamov + '\'' +
                ", transporte='" + transporte + '\'' +
                ", pallets='" + pallets + '\'' +
                ", totbultos='" + totbultos + '\'' +
                ", estado='" + estado + '\'' +
                ", fecinicio='" + fecinicio + '\'' +
                ", fecfin='" + fecfin + '\'' +
                ", idcancha='" + idcancha + '\'' +
                ", usuario='" + usuario + '\'' +
                ", cantpedidos=" + cantpedidos +
                ", cantpedprep=" + cantpedprep +
                ", porcentaje=" + porcentaje +
                '}';
    }
}
