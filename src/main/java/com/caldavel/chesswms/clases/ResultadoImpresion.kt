package com.caldavel.chesswms.clases

data class ResultadoImpresion(val resultadoImpresionCorecto: Boolean, val mensaje: String) {
    /**
     * Differs from the generated toString only by quoting mensaje; equals and hashCode stay
     * generated.
     */
    override fun toString(): String {
        return "ResultadoImpresion(resultadoImpresionCorecto=$resultadoImpresionCorecto, mensaje='$mensaje')"
    }

    // Called as getX()/setX() by the picking screens; @JvmName avoids a clash with the property accessors.
    @JvmName("resultadoImpresionCorecto") fun getResultadoImpresionCorecto() = resultadoImpresionCorecto
    @JvmName("mensaje") fun getMensaje() = mensaje
}
