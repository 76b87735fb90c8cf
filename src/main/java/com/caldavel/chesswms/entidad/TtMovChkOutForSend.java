/*
 * Holds the four values codprov, tipomov, serie and nromov as a plain mutable object, and
 * TtTrnChkOutForSend keeps a list of these in its ttmovchkout field.
 */
package com.caldavel.chesswms.entidad;

public class TtMovChkOutForSend {
    int codprov;
    String tipomov;
    int serie;
    int nromov;

    /**
     * No no-argument constructor is declared, so every instance must be built with all four values
     * supplied here.
     */
    public TtMovChkOutForSend(int codprov, String tipomov, int serie, int nromov) {
        this.codprov = codprov;
        this.tipomov = tipomov;
        this.serie = serie;
        this.nromov = nromov;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }
}
