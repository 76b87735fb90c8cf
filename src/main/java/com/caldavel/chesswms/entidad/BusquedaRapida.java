/*
 * One-method contract: implementers supply procesaBusquedaRapida, which takes no arguments and
 * returns nothing.
 */
package com.caldavel.chesswms.entidad;

public interface BusquedaRapida {

    public void procesaBusquedaRapida();

}
