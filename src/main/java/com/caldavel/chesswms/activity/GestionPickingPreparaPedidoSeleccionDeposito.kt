/*
 * Spinner listener for the depot dialog. It writes the depot at the selected position into the
 * shared Ref holder, which the dialog's positive button reads when the user confirms. It keeps no
 * state beyond those two references.
 */
package com.caldavel.chesswms.activity

import android.view.View
import android.widget.AdapterView

import com.caldavel.chesswms.dao.Deposito

import kotlin.jvm.internal.Ref

class GestionPickingPreparaPedidoSeleccionDeposito(
    private val depoSele: Ref.ObjectRef<Deposito>,
    private val listaDepos: List<Deposito>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position indexes listaDepos directly, so the spinner must list depots in the same order
        // and count.
        depoSele.element = listaDepos[position]
    }

    /**
     * Leaves the previously chosen depot in depoSele.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
