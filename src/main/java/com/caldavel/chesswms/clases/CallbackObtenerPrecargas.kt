/*
 * Callback interface that receives a success flag and an optional message.
 */
package com.caldavel.chesswms.clases

interface CallbackObtenerPrecargas {
    fun resultadoObtenerPrecargas(resultadoCorrecto:Boolean,mensaje:String?)
}
