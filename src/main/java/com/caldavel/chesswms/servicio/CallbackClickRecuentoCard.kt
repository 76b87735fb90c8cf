/*
 * Click callbacks for count cards, each reporting success, an optional message and the clicked
 * count or detail row.
 */
package com.caldavel.chesswms.servicio

import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.entidad.RecuentoVO

interface CallbackClickRecuentoCard {
    fun onClickRecuentoCard(resultadoCorrecto: Boolean, mensaje: String?, recuento: RecuentoVO?)
    fun onClickRecuentoDetalleCard(resultadoCorrecto: Boolean, mensaje: String?, rus: ttSincro.ttRus?)
    /**
     * The checkbox variant also passes the whole row list and the clicked position.
     */
    fun onClickRecuentoDetalleCardChkSele(resultadoCorrecto: Boolean, mensaje: String?, rus: ttSincro.ttRus?, listaRus: java.util.ArrayList<ttSincro.ttRus>?,position: Int)
}
