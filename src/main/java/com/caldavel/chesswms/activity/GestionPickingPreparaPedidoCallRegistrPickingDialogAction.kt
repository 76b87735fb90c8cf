/*
 * Callable object of type () -> Unit whose invoke does nothing.
 */
package com.caldavel.chesswms.activity

object GestionPickingPreparaPedidoCallRegistrPickingDialogAction : () -> Unit {
    override fun invoke() {
    }
}
