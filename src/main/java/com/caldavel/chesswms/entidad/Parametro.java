/*
 * Holds company-level settings: the company id and description, a picking-order flag, an
 * audio-control flag and a string kept in ven. The constructor fills the first three.
 * controlxaudio and ven stay false and null until their setters run. setEmp is the writer that
 * pairs with getdsempresa.
 */
package com.caldavel.chesswms.entidad;

public class Parametro {

    int idempresa;
    String dsempresa;
    boolean controlxaudio;
    String ven;
    public boolean isRespetaordenpicking() {
        return respetaordenpicking;
    }
    public void setRespetaordenpicking(boolean respetaordenpicking) {
        this.respetaordenpicking = respetaordenpicking;
    }

    boolean respetaordenpicking;

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public String getVen() {
        return ven;
    }

    public void setVen(String ven) {
        this.ven = ven;
    }

    public String getdsempresa() {
        return dsempresa;
    }

    public void setEmp(String dsempresa) {
        this.dsempresa = dsempresa;
    }


    public Parametro(int idempresa, String dsempresa, boolean respetaordenpicking) {
        this.idempresa = idempresa;
        this.dsempresa = dsempresa;
        this.respetaordenpicking = respetaordenpicking;
    }

    public boolean isControlxaudio() {
        return controlxaudio;
    }

    public void setControlxaudio(boolean controlxaudio) {
        this.controlxaudio = controlxaudio;
    }
}
