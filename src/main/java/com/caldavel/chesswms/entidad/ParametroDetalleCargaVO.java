/*
 * Carries three integers: the movement number nromov, the depot iddepo and the depot
 * iddepomalestado. The class declares no constructor, so all three start at 0 until set.
 */
package com.caldavel.chesswms.entidad;

public class ParametroDetalleCargaVO {
    int nromov;

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    int iddepo;

    public int getIddepomalestado() {
        return iddepomalestado;
    }

    public void setIddepomalestado(int iddepomalestado) {
        this.iddepomalestado = iddepomalestado;
    }

    int iddepomalestado;
}
