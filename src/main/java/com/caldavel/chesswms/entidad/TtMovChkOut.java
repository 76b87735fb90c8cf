/*
 * Holds tipomov, seriemov, nromov and codPro. The only constructor takes all four, so every
 * instance starts with each value given, and each can still be changed later.
 */
package com.caldavel.chesswms.entidad;

public class TtMovChkOut{

    String tipomov;
    int seriemov;
    int nromov;
    int codPro;

    /**
     * super() here is Object's constructor and has no further effect.
     */
    public TtMovChkOut(String tipomov, int seriemov, int nromov, int codPro) {
        super();
        this.tipomov = tipomov;
        this.seriemov = seriemov;
        this.nromov = nromov;
        this.codPro = codPro;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public int getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(int seriemov) {
        this.seriemov = seriemov;
    }

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public int getCodPro() {
        return codPro;
    }

    public void setCodPro(int codPro) {
        this.codPro = codPro;
    }
}
