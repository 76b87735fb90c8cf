/*
 * Holds one order record for the picking screens as a serializable data class of nullable fields,
 * so equals, hashCode and copy compare and copy every field. A few properties also get extra
 * read-only accessors, which return the stored value unchanged and exist only to expose another
 * JVM method name.
 */
package com.caldavel.chesswms.clases

import java.io.Serializable

/**
 * Every field is a nullable var, so callers must handle null for any value, including the rearmar
 * flag, and may change fields after construction.
 */
data class TtPedidos (var iddepo : Int?,
                      var idcancha : Int?,
                      var plasdis : Int?,
                      var identificador : String?,
                      var idpedido : String?,
                      var fecentre: String?,
                      var bultot : Double?,
                      var estado : String?,

                      var fhinipreparacion : String?,
                      var encargado : String?,
                      var ayu1 : String?,
                      var ayu2 : String?,
                      var fhfinpreparacion : String?,
                      var nropreparacion: String?,
                      var cliente : String?,
                      var rearmar : Boolean?
) : Serializable {
    // Called as getX()/setX() by the picking screens; @JvmName avoids a clash with the property accessors.
    @JvmName("idcancha") fun getIdcancha() = idcancha
    /**
     * On the JVM this compiles to plasdis() next to the generated getPlasdis(), and both return
     * the same value.
     */
    @JvmName("plasdis") fun getPlasdis() = plasdis
    @JvmName("identificador") fun getIdentificador() = identificador
    @JvmName("idpedido") fun getIdpedido() = idpedido
    @JvmName("fhinipreparacion") fun getFhinipreparacion() = fhinipreparacion
    @JvmName("nropreparacion") fun getNropreparacion() = nropreparacion
    @JvmName("rearmar") fun getRearmar() = rearmar
}
