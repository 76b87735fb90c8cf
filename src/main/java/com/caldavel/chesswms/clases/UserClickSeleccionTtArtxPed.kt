/*
 * Callback for choosing a TtArtxPed item from a list.
 */
package com.caldavel.chesswms.clases

interface UserClickSeleccionTtArtxPed {
    /**
     * The item may be null, and the flag travels with it unchanged.
     */
    fun onUserClickTtArtxPed(ttPreCarga: TtArtxPed?, isListaMarcados:Boolean)
}
