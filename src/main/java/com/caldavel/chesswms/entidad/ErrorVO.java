/*
 * Carries one message string in the field msg, read and written through getDescripcion and
 * setDescripcion.
 */
package com.caldavel.chesswms.entidad;

/**
 * Cualquier error en cualquier lado
 */
public class ErrorVO {

    String msg;

    public String getDescripcion() {
        return msg;
    }

    public void setDescripcion(String descripcion) {
        this.msg = descripcion;
    }
}
