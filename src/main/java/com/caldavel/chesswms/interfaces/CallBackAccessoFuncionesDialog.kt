/*
 * Dialog callback: save-and-exit reports a position, while removal defaults to doing nothing.
 */
package com.caldavel.chesswms.interfaces

interface CallBackAccessoFuncionesDialog {
    fun onSalirGuardarDialogCargaArticuloRec(posi: Int)
    fun onEliminaArticuloAcumulado(posi: Int,size: Int) {}

}
