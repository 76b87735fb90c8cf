/*
 * Holds one recount entry used in adjustments: the recount date kept as a String, a sequence
 * number, the user name and the counted quantity canrec. There is only the default constructor, so
 * the ints start at 0 and the strings start null.
 */
package com.caldavel.chesswms.entidad;

public class RecuentoAjuste {

    String fecrec;
    int secuencia;
    String usuario;
    int canrec;

    public String getFecrec() {
        return fecrec;
    }

    public void setFecrec(String fecrec) {
        this.fecrec = fecrec;
    }

    public int getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(int secuencia) {
        this.secuencia = secuencia;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getCanrec() {
        return canrec;
    }

    public void setCanrec(int canrec) {
        this.canrec = canrec;
    }


}
