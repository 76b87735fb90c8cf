/*
 * Holds a selection key of tipomov, serie, nromov and codprov plus plcmq and orden, as public
 * fields mirrored by plain getters and setters.
 */
package com.caldavel.chesswms.entidad;

public class ttSel 
{
    public int codprov;
    public String tipomov;
    public int nromov;
    public int serie;
    public int plcmq;
    public int orden;

    /**
     * Leaves tipomov null and every int at zero.
     */
    public ttSel() {}

    /**
     * Arguments run tipomov, serie, nromov, codprov, plcmq, orden, which is not the order the
     * fields are declared in, so check positions when calling.
     */
    public ttSel(String tipomov, int serie, int nromov, int codprov, int plcmq, int orden) {
        this.codprov = codprov;
        this.tipomov = tipomov;
        this.serie = serie;
        this.nromov = nromov;
        this.plcmq = plcmq;
        this.orden = orden;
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

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getPlcmq() {
        return plcmq;
    }

    public void setPlcmq(int plcmq) {
        this.plcmq = plcmq;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
            
            
            
}
