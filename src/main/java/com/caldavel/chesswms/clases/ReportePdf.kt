package com.caldavel.chesswms.clases

import java.io.File

/**
 * Equality and hashing compare all fields, including the File. tipo, fechaFormateada, nombreArchivo
 * and numero default to nombreTipo, fechaGeneracion, nombreArchivoOriginal and codigoSucursal.
 */
data class ReportePdf(
    val archivo: File,
    val nombreTipo: String = "",
    val fechaGeneracion: String = "",
    val nombreArchivoOriginal: String = "",
    val codigoSucursal: String? = null,
    val tipo: String = nombreTipo,
    val fechaFormateada: String = fechaGeneracion,
    val nombreArchivo: String = nombreArchivoOriginal,
    val numero: String? = codigoSucursal
)
