/*
 * Parameters for a stock recount request: the depot as an int, the flags frescura and isVacios,
 * and the user's id and password as strings. getId and setId map to idusuario, getPasswords and
 * setPasswords map to password, and isVacios and setVacios access the isVacios field.
 */
package com.caldavel.chesswms.entidad;

public class PrmRecuentoStock {
    private int iddepo;
    private boolean frescura;
    private boolean isVacios;
    private String password;
    private String idusuario;


    public String getId() {
        return idusuario;
    }

    public void setId(String username) {
        this.idusuario = username;
    }

    public String getPasswords() {
        return password;
    }

    public void setPasswords(String passwords) {
        this.password = passwords;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public boolean isFrescura() {
        return frescura;
    }

    public void setFrescura(boolean frescura) {
        this.frescura = frescura;
    }

    public boolean isVacios() {
        return isVacios;
    }

    public void setVacios(boolean vacios) {
        isVacios = vacios;
    }
}
