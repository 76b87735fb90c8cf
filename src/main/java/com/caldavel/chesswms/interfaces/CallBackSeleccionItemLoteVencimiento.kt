/*
 * Reports a chosen expiry lot with its position; the default body ignores it.
 */
package com.caldavel.chesswms.interfaces

import com.caldavel.chesswms.dao.LoteFrescura

interface CallBackSeleccionItemLoteVencimiento {
    fun onSelectItemLoteVencimiento(data: LoteFrescura, posi: Int) {

    }

}
