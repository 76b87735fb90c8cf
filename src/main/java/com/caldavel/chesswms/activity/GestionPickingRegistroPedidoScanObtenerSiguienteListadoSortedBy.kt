/*
 * Orders TtArtxPed items ascending by orden through compareValues, where a null orden, if any,
 * sorts first.
 */
package com.caldavel.chesswms.activity

import com.caldavel.chesswms.clases.TtArtxPed

import kotlin.comparisons.compareValues

class GestionPickingRegistroPedidoScanObtenerSiguienteListadoSortedBy() :
    Comparator<TtArtxPed> {
    override fun compare(
        a: TtArtxPed,
        b: TtArtxPed
    ) = compareValues(a.orden, b.orden)
}
