/*
 * Callback interface that passes back a TtPedidos with either a print result or a
 * picking-registration result. There is no shared state and no required call order.
 */
package com.caldavel.chesswms.clases

import android.app.AlertDialog
import com.caldavel.chesswms.dao.RegistroPickingDao
import java.util.ArrayList

interface CallbackRegistraPedido {
    fun callImprimir(pedido: TtPedidos?,resultadoImpresion: ResultadoImpresion? )
    /**
     * listaRegistros defaults to null only for Kotlin callers. Java implementers and callers see
     * every parameter.
     */
    fun callRegistrPicking(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>? = null,
        mensajeError: String?,
        finalizaPreparacionPedido: Boolean?,
        dialogayudantes: AlertDialog?,
        plsig: Boolean
    )
    fun callRegistrPickingFinPreparaciones(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>? = null,
        mensajeError: String?
    )
}
