/*
 * Mutable record of seventeen nullable properties, all of serializable types, so instances can
 * pass through Java serialization whole. Explicit accessors below expose eight of them under
 * unprefixed JVM names. Only lecturas, marcado and resaltado also get explicit setters.
 */
package com.caldavel.chesswms.clases

import java.io.Serializable

/**
 * Equality and hash code cover all seventeen properties. Changing lecturas, marcado or resaltado
 * therefore alters both while an instance sits in a hash-based collection.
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
):Serializable {
    // Called as getX()/setX() by the picking screens; @JvmName avoids a clash with the property accessors.
    @JvmName("codart") fun getCodart() = codart
    @JvmName("dsart") fun getDsart() = dsart
    @JvmName("codbaruni") fun getCodbaruni() = codbaruni
    @JvmName("codbarblt") fun getCodbarblt() = codbarblt
    @JvmName("orden") fun getOrden() = orden
    @JvmName("lecturas") fun getLecturas() = lecturas
    /**
     * Shares its JVM name with the getter. The two compile because their parameter lists differ.
     */
    @JvmName("lecturas") fun setLecturas(_lecturas: Int?) { lecturas = _lecturas }
    @JvmName("marcado") fun getMarcado() = marcado
    @JvmName("marcado") fun setMarcado(_marcado: Boolean?) { marcado = _marcado }
    @JvmName("resaltado") fun getResaltado() = resaltado
    @JvmName("resaltado") fun setResaltado(_resaltado: Boolean?) { resaltado = _resaltado }
}
