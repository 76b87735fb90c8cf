/*
 * Carries one plantilla record identified by codprov, tipomov, nromov and serie plus idplantilla,
 * with its dsplantilla text and an idUsuario string. Fields are public, so callers may read or
 * assign them directly as well as through the getters and setters, which do nothing beyond that.
 */
package com.caldavel.chesswms.entidad;

public class ttPlantilla {
    
    public int codprov;
    public String tipomov;
    public int nromov;
    public int serie;
    public int idplantilla;
    public String dsplantilla;
    public String idUsuario;
    
    /**
     * Leaves ints at zero and Strings at null.
     */
    public ttPlantilla() {}

    /**
     * Parameter order is codprov, tipomov, nromov, serie; ttSel's constructor takes the same kinds
     * of value as tipomov, serie, nromov, codprov.
     */
    public ttPlantilla(int codprov, String tipomov, int nromov, int serie, int idplantilla, String dsplantilla,String idUsuario) {
        this.codprov = codprov;
        this.tipomov = tipomov;
        this.nromov = nromov;
        this.serie = serie;
        this.idplantilla = idplantilla;
        this.dsplantilla = dsplantilla;
        this.idUsuario = idUsuario;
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

    public int getIdplantilla() {
        return idplantilla;
    }

    public void setIdplantilla(int idplantilla) {
        this.idplantilla = idplantilla;
    }

    public String getDsplantilla() {
        return dsplantilla;
    }

    public void setDsplantilla(String dsplantilla) {
        this.dsplantilla = dsplantilla;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }
}
