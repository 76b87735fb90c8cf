/*
 * Callbacks for choosing an order or asking to print it.
 */
package com.caldavel.chesswms.clases

interface UserClickSeleccionPedido {
    fun onUserClickPedido(pedido: TtPedidos)
    fun onUserClickImprimirPedido(pedido: TtPedidos)
}
