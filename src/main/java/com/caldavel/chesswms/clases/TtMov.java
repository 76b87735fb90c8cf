/*
 * Holds one record's values as a Serializable bean. All fields except vaciospropuestosauto are
 * Strings, so bultos, articulos and fechamov stay as text until a caller parses them. The
 * accessors only store and return, and toString exists for logging.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the fields. Adding, removing or
 * retyping one makes older serialized instances fail to load.
 */
public class TtMov implements Serializable {
    String codprov;
    String tipomov;
    String serie;
    String nromov;
    String fechamov;
    String iddepo;
    String idtransporte;
    String bultos;
    String articulos;
    String anulado;
    String relmov;
    String idchofer;
    String confciego;
    /**
     * This is a primitive boolean, so it defaults to false and never holds null. Its getter uses
     * the "is" prefix, so the JavaBeans property name stays vaciospropuestosauto.
     */
    boolean vaciospropuestosauto;

    public String getFleteacarreo() {
        return fleteacarreo;
    }

    public void setFleteacarreo(String fleteacarreo) {
        this.fleteacarreo = fleteacarreo;
    }
    /**
     * This field is declared after its accessors, which has no effect because it has no
     * initializer. It is not part of toString, so its value never appears in log output.
     */
    String fleteacarreo;

    public String getCodprov() {
        return codprov;
    }

    public void setCodprov(String codprov) {
        this.codprov = codprov;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getNromov() {
        return nromov;
    }

    public void setNromov(String nromov) {
        this.nromov = nromov;
    }

    public String getFechamov() {
        return fechamov;
    }

    public void setFechamov(String fechamov) {
        this.fechamov = fechamov;
    }

    public String getIddepo() {
        return iddepo;
    }

    public void setIddepo(String iddepo) {
        this.iddepo = iddepo;
    }

    public String getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(String idtransporte) {
        this.idtransporte = idtransporte;
    }

    public String getBultos() {
        return bultos;
    }

    public void setBultos(String bultos) {
        this.bultos = bultos;
    }

    public String getArticulos() {
        return articulos;
    }

    public void setArticulos(String articulos) {
        this.articulos = articulos;
    }

    public String getAnulado() {
        return anulado;
    }

    public void setAnulado(String anulado) {
        this.anulado = anulado;
    }

    public String getRelmov() {
        return relmov;
    }

    public void setRelmov(String relmov) {
        this.relmov = relmov;
    }

    public String getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(String idchofer) {
        this.idchofer = idchofer;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getConfciego() {
        return confciego;
    }

    public void setConfciego(String confciego) {
        this.confciego = confciego;
    }

    public boolean isVaciospropuestosauto() {
        return vaciospropuestosauto;
    }

    public void setVaciospropuestosauto(boolean vaciospropuestosauto) {
        this.vaciospropuestosauto = vaciospropuestosauto;
    }

    @Override
    public String toString() {
        // Prints every field except fleteacarreo. For example, a fresh instance shows
        // codprov='null' and vaciospropuestosauto=false.
        return "TtMov{" +
                "codprov='" + codprov + '\'' +
                ", tipomov='" + tipomov + '\'' +
                ", serie='" + serie + '\'' +
                ", nromov='" + nromov + '\'' +
                ", fechamov='" + fechamov + '\'' +
                ", iddepo='" + iddepo + '\'' +
                ", idtransporte='" + idtransporte + '\'' +
                ", bultos='" + bultos + '\'' +
                ", articulos='" + articulos + '\'' +
                ", anulado='" + anulado + '\'' +
                ", relmov='" + relmov + '\'' +
                ", idchofer='" + idchofer + '\'' +
                ", confciego='" + confciego + '\'' +
                ", vaciospropuestosauto=" + vaciospropuestosauto +
                '}';
    }
}
