/*
 * Holds one record as a Serializable bean with mixed int, String and boolean fields, accessors and
 * a logging toString. Its iddepo is an int, while TtCab and TtMov keep iddepo as a String, so
 * moving a value between them needs a conversion by the caller.
 */
package com.caldavel.chesswms.clases;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any field change
 * makes earlier serialized instances unreadable.
 */
public class TtRec implements Serializable {
    /**
     * Seven fields are public, while ajustado and diferencia are package-private. Code outside the
     * package can change the first group without going through the setters, but must use the
     * accessors for the last two.
     */
    public int iddepo;
    public String fecrec;
    public int secuencia;
    public int canrec;
    public String usuario;
    public boolean frescura;
    public boolean vacios;
    boolean ajustado;
    /**
     * diferencia is stored as given and is not computed from canrec or any other field here. Like
     * the other ints, it defaults to 0.
     */
    int diferencia;

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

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

    public int getCanrec() {
        return canrec;
    }

    public void setCanrec(int canrec) {
        this.canrec = canrec;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public boolean isFrescura() {
        return frescura;
    }

    public void setFrescura(boolean frescura) {
        this.frescura = frescura;
    }

    public boolean isVacios() {
        return vacios;
    }

    public void setVacios(boolean vacios) {
        this.vacios = vacios;
    }

    public boolean isAjustado() {
        return ajustado;
    }

    public void setAjustado(boolean ajustado) {
        this.ajustado = ajustado;
    }

    public int getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(int diferencia) {
        this.diferencia = diferencia;
    }

    @Override
    public String toString() {
        // A fresh instance prints as TtRec{iddepo=0, fecrec='null', secuencia=0, canrec=0,
        // usuario='null', frescura=false, vacios=false, ajustado=false, diferencia=0}.
        return "TtRec{" +
                "iddepo=" + iddepo +
                ", fecrec='" + fecrec + '\'' +
                ", secuencia=" + secuencia +
                ", canrec=" + canrec +
                ", usuario='" + usuario + '\'' +
                ", frescura=" + frescura +
                ", vacios=" + vacios +
                ", ajustado=" + ajustado +
                ", diferencia=" + diferencia +
                '}';
    }
}
