/*
 * Immutable value type of three strings whose equality compares all three.
 */
package com.caldavel.chesswms.clases

data class SabiasQueItem(
    val titulo: String = "",
    val descripcion: String = "",
    val imagen: String = ""
)
