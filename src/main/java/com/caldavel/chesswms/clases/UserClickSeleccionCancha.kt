/*
 * Callback for choosing a TtCanchas item from a list.
 */
package com.caldavel.chesswms.clases

interface UserClickSeleccionCancha {
    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun onUserClickCancha(user: TtCanchas){
    }
}
