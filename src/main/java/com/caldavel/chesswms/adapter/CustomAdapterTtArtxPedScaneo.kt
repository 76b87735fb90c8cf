/*
 * Shows a scanning list of TtArtxPed items in a RecyclerView, one card per item with its
 * description, bultos, unidades and a status icon. Each item's marcado flag sets the row's look:
 * marked rows get darkergray text and a green filled circle, and all others get darkergray2 text
 * and a darkergray empty circle. Tapping a row sends the bound item to the
 * UserClickSeleccionTtArtxPed callback, always with false as the second argument. The Context is
 * captured when a view is created and reused on every bind.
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

import java.util.ArrayList

class CustomAdapterTtArtxPedScaneo(
    val mList: ArrayList<TtArtxPed>?,
    val userClickCallbacks: UserClickSeleccionTtArtxPed
) : RecyclerView.Adapter<CustomAdapterTtArtxPedScaneo.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder and read by onBindViewHolder for colors and
     * drawables, so a create call must come before any bind; RecyclerView's create-then-bind order
     * ensures this.
     */
    lateinit var contexto: Context
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null
    var TAG:String = "CustomAdapterTtArtxPedScaneo"

    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the layout that holds a list item
        contexto = parent.context

        // Both typefaces are reloaded from assets each time a row view is created.
        typeface_roboto_bold = Typeface.createFromAsset(
            parent.context.assets,
            "RobotoCondensed-Bold.ttf"
        )
        typeface_roboto_regular = Typeface.createFromAsset(
            parent.context.assets,
            "RobotoCondensed-Regular.ttf"
        )

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_servicio_ttartxped, parent, false)

        return ViewHolder(view)
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var drawableFondo: GradientDrawable = GradientDrawable()
        lateinit var ped: TtArtxPed

        // mList must be non-null here, and position must fall within the size that getItemCount
        // reports.
        ped = mList!![position]

        val color_texto_done = contexto.getColor(R.color.darkergray)
        var color_texto_progress = contexto.getColor(R.color.darkergray2)
        val color_verde_suave = contexto.getColor(R.color.green_app)

        holder.tv_adapttartxped_des.setText(ped.dsart)
        holder.tv_adapttartxped_plt.setText("")
        holder.tv_adapttartxped_blt.setText(ped.bultos.toString())
        holder.tv_adapttartxped_unid.setText(ped.unidades.toString())

        // The check is against true, so a null marcado counts as not marked and keeps darkergray2.
        if (ped.marcado == true) {
            color_texto_progress = color_texto_done
        }
        holder.tv_adapttartxped_des.setTextColor(color_texto_progress)
        holder.tv_adapttartxped_plt.setTextColor(color_texto_progress)
        holder.tv_adapttartxped_blt.setTextColor(color_texto_progress)
        holder.tv_adapttartxped_unid.setTextColor(color_texto_progress)

        // Marked rows get circle_done_48 tinted green_app, and others get circle_empty_48 tinted
        // darkergray.
        holder.imv_estado.setColorFilter(
            if (ped.marcado == true) {
                color_verde_suave
            } else {
                color_texto_done
            }
        )

        holder.imv_estado.setImageDrawable(
            if (ped.marcado == true) {
                contexto.getDrawable(R.drawable.circle_done_48)
            }
            else {
                contexto.getDrawable(R.drawable.circle_empty_48)
            }
        )

        // The lambda keeps the position given at bind time and reports the item at that index in
        // mList.
        holder.ln_adapttartxped_main.setOnClickListener {
            Log.d(TAG,"holder.ln_adapttartxped_main.setOnClickListener-> position:$position")
            userClickCallbacks.onUserClickTtArtxPed(
                mList[position],
                false
            )
        }
    }

    // return the number of the items in the list
    override fun getItemCount(): Int {
        // The count comes straight from mList, which the adapter never copies or filters.
        return mList!!.size
    }

    // Holds the views of a list item
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView),
        View.OnClickListener {
        /**
         * Each row widget is looked up once when the holder is built, so binding only sets values.
         */
        val ln_adapttartxped_main: LinearLayout = itemView.findViewById(R.id.ln_adapttartxped_main)

        val tv_adapttartxped_des: TextView = itemView.findViewById(R.id.tv_adapttartxped_des)
        val tv_adapttartxped_plt: TextView = itemView.findViewById(R.id.tv_adapttartxped_plt)
        val tv_adapttartxped_blt: TextView = itemView.findViewById(R.id.tv_adapttartxped_blt)
        val tv_adapttartxped_unid: TextView = itemView.findViewById(R.id.tv_adapttartxped_unid)
        val imv_estado: ImageView = itemView.findViewById(R.id.imv_estado)

        override fun onClick(v: View?) {
            try {
                // Forwards the item only when the current adapter position is above 0, and any
                // exception from the lookup or the callback is swallowed.
                if (adapterPosition > 0) {
                    if (mList!![adapterPosition] != null) {
                        userClickCallbacks.onUserClickTtArtxPed(
                            mList!![adapterPosition],
                            false
                        )
                    }
                }
            }catch (e:Exception){

            }
        }


    }
}
