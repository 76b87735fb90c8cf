/*
 * total has no setter and is only filled by direct field access; when unset it is null.
 */
package com.caldavel.chesswms.dao;

/**
 * Fila de ttTotal en la respuesta de stock valorizado: el total como texto.
 */
public class TtTotal {

    String total;

    public String getTotal() {
        return total;
    }
}
