package com.caldavel.chesswms.clases

import java.io.File

/**
 * Equality and hashing compare all five fields, including the File; numero defaults to null.
 */
data class ReportePdf(
    val archivo: File,
    val tipo: String,
    val fechaFormateada: String,
    val nombreArchivo: String,
    val numero: String? = null
)
