/*
 * Request parameters for cancelling an unload: movement number, user id and password, all as
 * strings. Accessor names differ from the fields: getId and setId work on idusuario, and
 * getPasswords and setPasswords work on password.
 */
package com.caldavel.chesswms.entidad;

public class PrmAnularDescargaVO {

    private String password;

    public String getNromov() {
        return nromov;
    }

    public void setNromov(String nromov) {
        this.nromov = nromov;
    }

    private String nromov;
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


}
