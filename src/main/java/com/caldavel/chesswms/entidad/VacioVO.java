/*
 * Serializable holder for two int values, idLinea and idLineaLleno, each zero until its setter
 * runs.
 */
package com.caldavel.chesswms.entidad;

import java.io.Serializable;

public class VacioVO implements Serializable {

    /**
     * Declared explicitly so Java serialization does not derive one from the class structure.
     */
    private static final long serialVersionUID = 3391034529173843947L;

    int idLinea;
    int idLineaLleno;

    public int getIdLinea() {
        return idLinea;
    }

    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    public int getIdLineaLleno() {
        return idLineaLleno;
    }

    public void setIdLineaLleno(int idLineaLleno) {
        this.idLineaLleno = idLineaLleno;
    }
}
