/*
 * Holds a depot number and a date string as a pair of values, passed together wherever cargas for
 * picking are fetched.
 */
package com.caldavel.chesswms.clases;

public class ParametroObtCargasPicking {
    int iddepo;
    String fecpen;

    /**
     * Both values are stored as given, and the setters can replace them later.
     */
    public ParametroObtCargasPicking(int iddepo,String fecpen) {
        this.iddepo = iddepo;
        this.fecpen = fecpen;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public String getFecpen() {
        return fecpen;
    }

    public void setFecpen(String fecpen) {
        this.fecpen = fecpen;
    }
}
