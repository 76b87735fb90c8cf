package com.caldavel.chesswms.entidad;

/**
 * Fila de ttUsr (detalle de recuento por usuario) que lee Util.procesarJsonUsr. Nadie lee sus
 * campos todavia.
 */
public class RecuentoUsrDetalleVo {
}
