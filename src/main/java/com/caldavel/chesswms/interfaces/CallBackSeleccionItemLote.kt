/*
 * Reports a chosen lot with its position; the default body ignores it.
 */
package com.caldavel.chesswms.interfaces

import com.caldavel.chesswms.dao.LoteAgregaArticulo

interface CallBackSeleccionItemLote {
    fun onSelectItemLote(posi: Int, lote: LoteAgregaArticulo) {

    }

}
