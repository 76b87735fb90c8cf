/*
 * Shows picking lines (TtArtxPed) as RecyclerView cards and forwards a tapped row's item to a
 * UserClickSeleccionTtArtxPed callback. onCreateViewHolder inflates the card and stores the
 * context and two typefaces in adapter fields. onBindViewHolder reads those fields, so it depends
 * on creation having run first. On each bind it reads a stored scanner preference and fills either
 * the compact or the big half of the card from the same item fields. getPositionItemSelected scans
 * the list for the highlighted row so callers can find it.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.TtArtxPed
import com.caldavel.chesswms.clases.UserClickSeleccionTtArtxPed
import com.caldavel.chesswms.util.Util

/**
 * The list is held by reference and indexed on every bind and count, so changes made to it by the
 * caller appear only after the adapter is notified.
 */
class CustomAdapterTtArtxPedBig (val mList: ArrayList<TtArtxPed>?, val  userClickCallbacks: UserClickSeleccionTtArtxPed, val isListaMarcados : Boolean) : RecyclerView.Adapter<CustomAdapterTtArtxPedBig.ViewHolder>() {

    var primeroEnLista = 0
    var posiItemSelected  = 0
    /**
     * Assigned in onCreateViewHolder; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexto:Context
    /**
     * Overwritten on every inflation, so it refers only to the most recently created card.
     */
    lateinit var view: View
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null
    var TAG = "CustomAdapterTtArtxPedBig"
    /**
     * Shared by all rows and recomputed on every bind, so it always reflects the preference value
     * read by the last bind.
     */
    var isScannerActivado =false
    private val selectedPos = -1 // -1 indicates no item selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Later binds use this stored context to resolve colors, drawables and preferences.
        contexto = parent.context

        // Loads both fonts from the app's assets folder on each holder creation; the named files
        // must exist there.
        typeface_roboto_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        // inflates the view
        // that is used to hold list item
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_servicio_ttartxpe_big, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val drawable = GradientDrawable()

        // The bind position indexes the list directly, so the list must have at least position + 1
        // entries.
        val ParchaPedidos  = mList!![position]

        val colorDarkToolbar = contexto.getColor(R.color.darkergray0)
        val colorBluePrimary = contexto.getColor(R.color.blue)
        val colorVerde = contexto.getColor(R.color.green_app)
        val colorWhite = contexto.getColor(R.color.white)

        // Only the stored value "1" turns on the compact scanner layout; "0" is passed as the
        // fallback, and any other value keeps the big layout.
        var scanner = Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", contexto)
        if(scanner != null && scanner.equals("1")){
            isScannerActivado = true
        }else{
            isScannerActivado = false
        }

        holder.ln_adapttartxped_main_interior.setTag(position)
        holder.ln_adapttartxped_main.setTag(position)
        // The lambda captures the position this row was bound at and passes that item with false
        // to the callback; exceptions from the callback are printed and swallowed.
        holder.ln_adapttartxped_main.setOnClickListener(View.OnClickListener { view ->
            try {
                Log.d(TAG,"holder.ln_adapttartxped_main.setOnClickListener-> position:"+position)
                userClickCallbacks.onUserClickTtArtxPed(mList[position],false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })


        // Resaltar el elemento seleccionado
        holder.itemView.isSelected = false
           // The background and the selected flag are reset on every bind because holders are
           // recycled and could otherwise keep another row's state.
           holder.ln_adapttartxped_main.setBackgroundResource(R.drawable.gradient_rounded_picking)
        // Only an explicit true marks the row selected; null or false leave it unselected.
        if (ParchaPedidos.resaltado == true) {
            holder.itemView.isSelected = true
        }

        var codigo_ubicacion = java.lang.StringBuilder()
        var codigo_ubicacion2 = java.lang.StringBuilder()
        // When ubicacion is null or empty, neither the article nor the location text is built, so
        // both builders stay empty.
        if (ParchaPedidos.ubicacion != null) {
            if (!ParchaPedidos.ubicacion?.isEmpty()!!) {
                // In scanner mode, article and location share one line, for example "ARTÍCULO:15 -
                // UBICACIÓN:A-01". Otherwise they go into separate builders.
                if(isScannerActivado){
                    codigo_ubicacion.append("ARTÍCULO:"+ParchaPedidos.codart.toString())
                    codigo_ubicacion.append(" - UBICACIÓN:"+ParchaPedidos.ubicacion)
                }else{
                    codigo_ubicacion.append("ARTÍCULO:"+ParchaPedidos.codart.toString())
                    codigo_ubicacion2.append("UBICACIÓN:"+ParchaPedidos.ubicacion)
                }

            }
        }

            // The no-barcode label is visible only when both codbarblt and codbaruni are null or
            // empty. For example, codbarblt "" with codbaruni null shows it, while codbarblt ""
            // with codbaruni "ABC" hides it.
            if (ParchaPedidos.codbarblt != null  ) {
                if(ParchaPedidos.codbarblt?.isEmpty() == true){
                    if (ParchaPedidos.codbaruni != null ) {
                        if(ParchaPedidos.codbaruni?.isEmpty() == true){
                            holder.tv_sincodigoean.visibility = View.VISIBLE
                        }else{
                            holder.tv_sincodigoean.visibility = View.GONE
                        }
                    }else{
                        holder.tv_sincodigoean.visibility = View.VISIBLE
                    }
                }else{
                    holder.tv_sincodigoean.visibility = View.GONE
                }
            }else{
                if (ParchaPedidos.codbaruni != null ) {
                    if(ParchaPedidos.codbaruni?.isEmpty() == true){
                        holder.tv_sincodigoean.visibility = View.VISIBLE
                    }else{
                        holder.tv_sincodigoean.visibility = View.GONE
                    }
                }else{
                    holder.tv_sincodigoean.visibility = View.VISIBLE
                }
            }

       // Both layouts live in the same card, and one is hidden here, so a recycled holder switches
       // correctly when the preference changes.
       if(isScannerActivado){
           holder.ln_card_small.visibility = View.VISIBLE
           holder.ln_card_big.visibility = View.GONE

           holder.tv_adapttartxped_desc_small.typeface = typeface_roboto_bold
           holder.tv_adapttartxped_ubic_small.typeface = typeface_roboto_regular
           holder.tv_adapttartxped_alma_small.typeface = typeface_roboto_regular

           holder.tv_adapttartxped_desc_small.setText(ParchaPedidos.dsart)
           holder.tv_adapttartxped_codart_small.setText(codigo_ubicacion.toString())
           holder.tv_adapttartxped_label_bulto_small.setText(ParchaPedidos.bultos.toString())
           holder.tv_adapttartxped_label_unidades_small.setText(ParchaPedidos.unidades.toString())
           // In scanner mode this builder is never filled, so the location text view is set to an
           // empty string.
           holder.tv_adapttartxped_ubic_small.setText(codigo_ubicacion2.toString())
           holder.tv_adapttartxped_alma_small.setText("ALMACÉN:${ParchaPedidos.dsalmacen}")

           // Only marcado == true shows the green check; false or null show the empty circle
           // tinted with the dark toolbar color.
           holder.imv_estado_small.setColorFilter(if(ParchaPedidos.marcado == true)colorVerde else colorDarkToolbar)
           holder.imv_estado_small.setImageDrawable(  if(ParchaPedidos.marcado == true) contexto.getDrawable(R.drawable.check_circle_fill1_done) else   contexto.getDrawable(R.drawable.circle_empty_48) )
       }else{
           holder.ln_card_big.visibility = View.VISIBLE
           holder.ln_card_small.visibility = View.GONE

           // The newline is added only when the second builder has text. For example, codart 15
           // and ubicacion A-01 give "ARTÍCULO:15" and "UBICACIÓN:A-01" on two lines.
           holder.tv_adapttartxped_codart_ubic.setText(codigo_ubicacion.toString() + if (codigo_ubicacion2.isEmpty()) "" else "\n" + codigo_ubicacion2.toString())

           holder.tv_adapttartxped_desc.setText(ParchaPedidos.dsart)

           holder.tv_adapttartxped_desc.typeface = typeface_roboto_bold
           holder.tv_adapttartxped_codart_ubic.typeface = typeface_roboto_regular
           holder.tv_adapttartxped_alma.typeface = typeface_roboto_regular

           holder.tv_adapttartxped_label_bulto.setText(ParchaPedidos.bultos.toString())
           holder.tv_adapttartxped_label_unidades.setText(ParchaPedidos.unidades.toString())

           holder.tv_adapttartxped_alma.setText("ALMACÉN:${ParchaPedidos.dsalmacen}")

           // This uses the same marcado rule as the compact layout, applied to the big card's
           // icon.
           holder.imv_estado.setColorFilter(if(ParchaPedidos.marcado == true)colorVerde else colorDarkToolbar)
           holder.imv_estado.setImageDrawable(  if(ParchaPedidos.marcado == true)contexto.getDrawable(R.drawable.check_circle_fill1_done) else   contexto.getDrawable(R.drawable.circle_empty_48) )
       }


        // Zero-pads to at least two digits: 7 shows as "ORDEN: #07", while 123 stays "ORDEN:
        // #123". A null ordenalma hides the view.
        if(ParchaPedidos.ordenalma != null ) {
            // Visibility is set explicitly in both branches so a recycled holder never keeps the
            // previous row's state.
            holder.tv_adapttartxped_orden.visibility = View.VISIBLE
            holder.tv_adapttartxped_orden.setText("ORDEN: #${ParchaPedidos.ordenalma.toString().padStart(2, '0')}")
        } else {
            holder.tv_adapttartxped_orden.visibility = View.GONE
        }



    }

    // This method returns the number of items in the list.
    override fun getItemCount(): Int {
        return mList!!.size
    }

    /**
     * Returns the index of the first row whose resaltado is true, counting from 0. Rows with null
     * or false are skipped.
     */
    fun getPositionItemSelected():Int{
        var posideItemResaltado = 0
        if  (mList != null ) {
            // The counter is incremented once per non-highlighted row, so when a match is found it
            // equals that row's index. For example, flags [false, null, true] return 2.
            for (celdaTartxped in mList) {
                if (celdaTartxped.resaltado == true) {
                    return posideItemResaltado
                } else {
                    posideItemResaltado++
                }
            }
            // Reached when the list has no highlighted row, including an empty list.
            return -1
        }

        return posideItemResaltado
    }


    // Holds the views of a list item
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView),
        View.OnClickListener {
        val ln_adapttartxped_main: LinearLayout = itemView.findViewById(R.id.ln_adapttartxped_main)
        val ln_adapttartxped_main_interior: LinearLayout = itemView.findViewById(R.id.ln_adapttartxped_main_interior)
        val tv_adapttartxped_codart_ubic: TextView = itemView.findViewById(R.id.tv_adapttartxped_codart_ubic)

        val tv_adapttartxped_orden: TextView = itemView.findViewById(R.id.tv_adapttartxped_orden)

        val tv_adapttartxped_desc: TextView = itemView.findViewById(R.id.tv_adapttartxped_desc)
        val tv_adapttartxped_alma: TextView = itemView.findViewById(R.id.tv_adapttartxped_alma)

        val tv_adapttartxped_label_bulto: TextView = itemView.findViewById(R.id.tv_adapttartxped_label_bulto)
        val tv_adapttartxped_label_unidades: TextView = itemView.findViewById(R.id.tv_adapttartxped_label_unidades)

        val imv_estado: ImageView = itemView.findViewById(R.id.imv_estado)


        val ln_card_big: LinearLayout = itemView.findViewById(R.id.ln_card_big)
        val ln_card_small: LinearLayout = itemView.findViewById(R.id.ln_card_small)
        val tv_adapttartxped_codart_small: TextView = itemView.findViewById(R.id.tv_adapttartxped_codart_small)
        val tv_adapttartxped_desc_small: TextView =  itemView.findViewById(R.id.tv_adapttartxped_desc_small)
        val tv_adapttartxped_ubic_small: TextView =  itemView.findViewById(R.id.tv_adapttartxped_ubic_small)
        val tv_adapttartxped_alma_small: TextView = itemView.findViewById(R.id.tv_adapttartxped_alma_small)
        val imv_estado_small: ImageView = itemView.findViewById(R.id.imv_estado_small)

        val tv_adapttartxped_label_bulto_small: TextView =  itemView.findViewById(R.id.tv_adapttartxped_label_bulto_small)
        val tv_adapttartxped_label_unidades_small: TextView =  itemView.findViewById(R.id.tv_adapttartxped_label_unidades_small)

        /**
         * ItemView is the same view passed to the superclass, so this lookup matches the others,
         * which use itemView.
         */
        val tv_sincodigoean: TextView = ItemView.findViewById(R.id.tv_sincodigoean)

        // Taking the clicks of every card
        override fun onClick(v: View) {
            // adapterPosition is read at click time, so it reflects the holder's current place in
            // the list rather than the one it was bound at.
            val pos: Int = adapterPosition
            try {

                if (pos > 0  ) {
                    if (mList!![pos] != null) {
                        userClickCallbacks.onUserClickTtArtxPed(mList!![pos],false)
                    }
                }
            }catch (e:Exception){

            }
        }



    }
}
