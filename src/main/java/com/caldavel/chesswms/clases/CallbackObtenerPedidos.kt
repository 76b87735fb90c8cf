/*
 * Callback interface that receives a success flag and an optional message.
 */
package com.caldavel.chesswms.clases

interface CallbackObtenerPedidos {
    fun onResultadoObtenerPedidos (resultadoCorrecto:Boolean, mensaje:String?)
}
