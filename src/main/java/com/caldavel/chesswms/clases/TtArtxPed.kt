package com.caldavel.chesswms.clases

import java.io.Serializable

/**
 * All fields are nullable vars; changing one alters equals and hashCode, breaking lookups in
 * hash-based sets or maps.
 */
data class TtArtxPed (
    var iddepo: Int?,
    var idcancha: Int?,
    var plasdis: Int?,
    var idpedido: String?,
    var codart: Int?,
    var dsart: String?,
    var bultos: Int?,
    var unidades: Int?,
    var marcado :Boolean?,
    var codbaruni :String?,
    var codbarblt :String?,
    var ubicacion :String?,
    var resaltado :Boolean?,
    var lecturas :Int?,
    var orden :Int?,
    var dsalmacen:String?,
    var ordenalma:Int?
):Serializable
