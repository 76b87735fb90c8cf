/*
 * Holds one pre-load summary row as a data class; equals, hashCode and copy are generated, and
 * only the string form is customised.
 */
package com.caldavel.chesswms.clases

/**
 * Only cantpedprep and porcentaje are non-null, so every constructor call must supply them. Here
 * idcancha is a String, while TtPedidos stores it as Int.
 */
data class TtPreCarga(var iddepo : Int?,
                      var plasdis : Int?,
                      var numcam : Int?,
                      var transporte : String?,
                      var cantpedidos : Int?,
                      var bultot : Double?,
                      var estado : String?,
                      var fecinicio: String?,
                      var fecfin : String?,
                      var usuario : String?,
                      var idcancha: String?,
                      var cantpedprep: Int,
                      var porcentaje: Double
) {
    /**
     * Replaces the generated string form and lists the fields by name.
     */
    override fun toString(): String {
        return "TtPreCarga(iddepo=$iddepo, plasdis=$plasdis, numcam=$numcam, transporte=$transporte, " +
                "cantpedidos=$cantpedidos, bultot=$bultot, estado=$estado, fecinicio=$fecinicio, " +
                "fecfin=$fecfin, usuario=$usuario, idcancha=$idcancha, cantpedidos=$cantpedidos, " +
                "cantpedprep=$cantpedprep, porcentaje=$porcentaje)"
    }
}
