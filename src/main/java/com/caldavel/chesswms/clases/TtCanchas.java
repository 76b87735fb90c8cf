/*
 * Carries one row of summary values as a Serializable bean: text totals, two int counters and a
 * double, plus a toString for logging. Each value is set and read on its own through its
 * accessors. Nothing in the class computes one value from another, so callers must keep them
 * consistent.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class TtCanchas implements Serializable {
    String idcancha;
    String dscancha;
    String totplani;
    String pallets;
    String totbultos;
    String estado;
    String autorizado;
    /**
     * The counters are int and default to 0, while totplani, pallets and totbultos are Strings
     * that default to null. An unset row therefore shows 0 for counts but null for totals.
     */
    int cantpedidos;
    int cantpedprep;
    double porcentaje;

    public String getAutorizado() {
        return autorizado;
    }

    public void setAutorizado(String autorizado) {
        this.autorizado = autorizado;
    }

    public String getIdcancha() {
        return idcancha;
    }

    public void setIdcancha(String idcancha) {
        this.idcancha = idcancha;
    }

    public String getDscancha() {
        return dscancha;
    }

    public void setDscancha(String dscancha) {
        this.dscancha = dscancha;
    }

    public String getTotplani() {
        return totplani;
    }

    public void setTotplani(String totplani) {
        this.totplani = totplani;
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
     * The given value is stored as is. porcentaje is not recalculated when cantpedidos or
     * cantpedprep change.
     */
    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    @Override
    public String toString() {
        // With only idcancha set to "3", this yields TtCanchas{idcancha='3', dscancha='null', ...,
        // cantpedidos=0, cantpedprep=0, porcentaje=0.0}.
        return "TtCanchas{" +
                "idcancha='" + idcancha + '\'' +
                ", dscancha='" + dscancha + '\'' +
                ", totplani='" + totplani + '\'' +
                ", pallets='" + pallets + '\'' +
                ", totbultos='" + totbultos + '\'' +
                ", estado='" + estado + '\'' +
                ", autorizado='" + autorizado + '\'' +
                ", cantpedidos=" + cantpedidos +
                ", cantpedprep=" + cantpedprep +
                ", porcentaje=" + porcentaje +
                '}';
    }
}
