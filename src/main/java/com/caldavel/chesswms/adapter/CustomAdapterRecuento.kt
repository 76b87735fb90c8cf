/*
 * Declares a RecyclerView adapter over a nullable list of TtArtxPed items, with a
 * UserClickSeleccionTtArtxPed callback and an isListaMarcados flag passed in. Its implemented path
 * is holder creation: each onCreateViewHolder stores the parent context, loads two fonts from
 * assets and inflates card_view_servicio_ttartxpe_big into a ViewHolder that holds no view
 * references.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.CallBackVerMas
import com.caldavel.chesswms.clases.TtArtxPed
import com.caldavel.chesswms.clases.UserClickSeleccionTtArtxPed
import com.caldavel.chesswms.dao.Stock

import java.util.ArrayList

class CustomAdapterRecuento(val mList: ArrayList<TtArtxPed>?, val userClickCallbacks: UserClickSeleccionTtArtxPed, val isListaMarcados: Boolean): RecyclerView.Adapter<CustomAdapterRecuento.ViewHolder>() {
    var TAG = "CustomAdapterRecuento"
    /**
     * lateinit and reassigned in every onCreateViewHolder; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexto: Context
    var lista: List<Stock>? = null
    lateinit var view: View
    var mView: RecyclerView.ViewHolder? = null

    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null
    var itemdb: Stock? = null

    private var callBackVerMas: CallBackVerMas? = null
    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the item layout
        // that is used to hold list item
        contexto = parent.context
        // Both assets are read again for every new holder, replacing the earlier Typeface objects.
        typeface_roboto_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        // Keeps only the most recently inflated card; each new holder overwrites it.
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_servicio_ttartxpe_big, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun getItemCount(): Int {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    /**
     * A nested rather than inner class, so a holder keeps no reference to the adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {

        override fun onClick(v: View?) {
        }

    }

}
