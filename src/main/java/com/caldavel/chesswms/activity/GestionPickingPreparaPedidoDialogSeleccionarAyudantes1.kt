package com.caldavel.chesswms.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

/**
 * Listener for A1. A2 is enabled only when A1 is past the first entry and A2 holds a different
 * item.
 */
class GestionPickingPreparaPedidoDialogSeleccionarAyudantes1(
    private val spinnerA2: Spinner,
    private val spinnerA1: Spinner
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (position == 0) {
            // Si se elige la primera opción, bloquea el A2 y lo resetea
            spinnerA2.setSelection(0)
            spinnerA2.isEnabled = false
        } else {
            // Si A1 y A2 son distintos, desbloquea el A2
            if (spinnerA2.selectedItem !== spinnerA1.selectedItem) {
                // The check uses !== (reference identity), so only the very same item object
                // counts as a match.
                spinnerA2.isEnabled = true
            } else {
                // Si coinciden, resetea y deja A2 bloqueado
                spinnerA2.setSelection(0)
                spinnerA2.isEnabled = false
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
