/*
 * Holds iddepo, the dsdepo text and the buenestado flag, with plain getters and setters and no
 * checks on the values.
 */
package com.caldavel.chesswms.entidad;

public class DepositoVO {
    private int iddepo;
    private String dsdepo;
    private boolean buenestado;

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public String getDsdepo() {
        return dsdepo;
    }

    public void setDsdepo(String dsdepo) {
        this.dsdepo = dsdepo;
    }

    public boolean isBuenestado() {
        return buenestado;
    }

    public void setBuenestado(boolean buenestado) {
        this.buenestado = buenestado;
    }
}
