/*
 * Callback for choosing a pre-load row in CustomAdapterPlanilla.
 */
package com.caldavel.chesswms.clases

import com.caldavel.chesswms.adapter.CustomAdapterPlanilla

interface UserClickSeleccionPlanilla {
    /**
     * The row's ViewHolder is passed along, so the listener can act on the view that was tapped.
     */
    fun onUserClickPrecarga(ttPreCarga: TtPreCarga, holder: CustomAdapterPlanilla.ViewHolder)
}
