/*
 * Holds one message string, read and written through getDescripcion and setDescripcion.
 */
package com.caldavel.chesswms.entidad;

public class WarningVO {

    String msg;

    public String getDescripcion() {
        return msg;
    }

    public void setDescripcion(String msg) {
        this.msg = msg;
    }

}
