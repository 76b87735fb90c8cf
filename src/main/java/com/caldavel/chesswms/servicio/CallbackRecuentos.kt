/*
 * Result callbacks for count operations: loading counts, loading a count's detail rows with
 * warnings, and adjusting counts.
 */
package com.caldavel.chesswms.servicio

import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.entidad.RecuentoVO

import java.util.ArrayList

interface CallbackRecuentos {
    fun onResultadoRecuentos(resultadoCorrecto: Boolean, mensaje: String?, listarecuento: ArrayList<RecuentoVO>?)
    fun onResultadoDetRecuento(
        resultadoCorrecto: Boolean,
        mensaje: String?,
        listarecuento: ArrayList<RecuentoVO>?,
        listaRus: ArrayList<ttSincro.ttRus>,
        mensajeWarnings:String?
    )
    /**
     * Adjustment results come as nullable output, error and warning strings instead of a success
     * flag.
     */
    fun onResultadoAjustaRecuentos(dsout: String?, pcerr: String?, pcwrn:String?)
}
