/*
 * Holds one detail line keyed by idCab and idArticulo, with two parallel sets of quantities: plt,
 * blt, uni, peso and fecvto, and a matching set suffixed mal, plus a tipolin string. Instances are
 * filled either all at once by the full constructor or field by field through setters, and read
 * back through getters; nothing is computed or checked.
 */
package com.caldavel.chesswms.entidad;

public class ttDetV2 {
    
    int idCab,idArticulo,plt,blt,uni;
    /**
     * Stored as a float, unlike ttDet, where peso is a String parsed on demand.
     */
    float peso;
    String fecvto;
    int pltmal,bltmal,unimal;
    float pesomal;
    String fecvtomal;
    String tipolin;

    /**
     * Leaves every int and float at zero and every String at null until setters run.
     */
    public ttDetV2() {
    }
    
    

    /**
     * Arguments are positional and mostly int, so swapping two counts compiles silently; the order
     * is idCab, idArticulo, the plain set, the mal set, then tipolin.
     */
    public ttDetV2(int idCab, int idArticulo, int plt, int blt, int uni, float peso, String fecvto, int pltmal, int bltmal, int unimal, float pesomal, String fecvtoemal, String tipolin) {
        this.idCab = idCab;
        this.idArticulo = idArticulo;
        this.plt = plt;
        this.blt = blt;
        this.uni = uni;
        this.peso = peso;
        this.fecvto = fecvto;
        this.pltmal = pltmal;
        this.bltmal = bltmal;
        this.unimal = unimal;
        this.pesomal = pesomal;
        this.fecvtomal = fecvtoemal;
        this.tipolin = tipolin;
    }

    /**
     * Reports only idArticulo, under the label ttDet.
     */
    @Override
    public String toString() {
        return "ttDet{"+ "idArticulo=" + idArticulo + '}';
    }

    public int getIdCab() {
        return idCab;
    }

    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }

    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public int getPlt() {
        return plt;
    }

    public void setPlt(int plt) {
        this.plt = plt;
    }

    public int getBlt() {
        return blt;
    }

    public void setBlt(int blt) {
        this.blt = blt;
    }

    public int getUni() {
        return uni;
    }

    public void setUni(int uni) {
        this.uni = uni;
    }

    public float getPeso() {
        return peso;
    }

    public void setPeso(float peso) {
        this.peso = peso;
    }

    public String getFecvto() {
        return fecvto;
    }

    public void setFecvto(String fecvto) {
        this.fecvto = fecvto;
    }

    public int getPltmal() {
        return pltmal;
    }

    public void setPltmal(int pltmal) {
        this.pltmal = pltmal;
    }

    public int getBltmal() {
        return bltmal;
    }

    public void setBltmal(int bltmal) {
        this.bltmal = bltmal;
    }

    public int getUnimal() {
        return unimal;
    }

    public void setUnimal(int unimal) {
        this.unimal = unimal;
    }

    public float getPesomal() {
        return pesomal;
    }

    public void setPesomal(float pesomal) {
        this.pesomal = pesomal;
    }

    /**
     * Reads the fecvtomal field, although the accessor name ends in emal.
     */
    public String getFecvtoemal() {
        return fecvtomal;
    }

    public void setFecvtoemal(String fecvtoemal) {
        this.fecvtomal = fecvtoemal;
    }

    public String getTipolin() {
        return tipolin;
    }

    public void setTipolin(String tipolin) {
        this.tipolin = tipolin;
    }
    
}
