/*
 * Request parameters for issuing an unload: movement number, depot, user, password, transport,
 * driver and the depot for damaged goods. Every value is held as a String, so the caller must
 * convert numeric ids to text. There is no constructor, so every field starts null until set.
 */
package com.caldavel.chesswms.entidad;

public class PrmEmitirDescargaVO {

    private String nromov;
    private String password;
    private String iddepo;
    private String idusuario;
    private String idtransporte;
    private String idchofer;
    private String iddepomalestado;

    public String getNromov() {
        return nromov;
    }

    public void setNromov(String nromov) {
        this.nromov = nromov;
    }


    /**
     * getId and setId read and write idusuario. The setter's parameter is named username, but the
     * value is stored in idusuario.
     */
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

    public String getIdchofer() {
        return idchofer;
    }

    public void setIdchofer(String idchofer) {
        this.idchofer = idchofer;
    }

    public String getIddepomalestado() {
        return iddepomalestado;
    }

    public void setIddepomalestado(String iddepomalestado) {
        this.iddepomalestado = iddepomalestado;
    }

}
