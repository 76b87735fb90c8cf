/*
 * Orders TtArtxPed items descending by orden by passing b before a to compareValues, so the
 * highest orden comes first.
 */
package com.caldavel.chesswms.activity

import com.caldavel.chesswms.clases.TtArtxPed

import kotlin.comparisons.compareValues

class GestionPickingRegistroPedidoScanDialogListaArticulosPreparadosSortedByDescending() :
    Comparator<TtArtxPed> {
    override fun compare(
        a: TtArtxPed,
        b: TtArtxPed
    ) = compareValues(b.orden, a.orden)
}
