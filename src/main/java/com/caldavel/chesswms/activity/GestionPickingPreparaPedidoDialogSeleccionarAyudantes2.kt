package com.caldavel.chesswms.activity

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

/**
 * Listener for A2. Choosing the item A1 holds sends A2 back to the first entry and disables it.
 */
class GestionPickingPreparaPedidoDialogSeleccionarAyudantes2(
    private val spinnerA2: Spinner,
    private val spinnerA1: Spinner
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Validar constantemente para que no elijan al mismo que en A1
        if (spinnerA2.selectedItem !== spinnerA1.selectedItem) {
            spinnerA2.isEnabled = true
        } else {
            spinnerA2.setSelection(0) // Lo regresa a la primera opción
            spinnerA2.isEnabled = false
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
