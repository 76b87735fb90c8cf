/*
 * Shows a list of TtArtxPed order lines in a RecyclerView and reports taps to a
 * UserClickSeleccionTtArtxPed callback together with the isListaMarcados flag. onCreateViewHolder
 * stores the Context in contexto and inflates each row, and onBindViewHolder then reads colours
 * and drawables through contexto, so binding relies on a holder having been created first. Each
 * bind restyles a recycled row from its item's marcado and resaltado flags. When isListaMarcados
 * is true, every row shows the green check and row 0 gets a solid, white-text style.
 * getPositionItemSelected lets callers find the first highlighted row.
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

class CustomAdapterTtArtxPed(val mList: ArrayList<TtArtxPed>?,
                             val userClickCallbacks: UserClickSeleccionTtArtxPed,
                             val isListaMarcados : Boolean)
    : RecyclerView.Adapter<CustomAdapterTtArtxPed.ViewHolder>() {

    private val selectedPos = RecyclerView.NO_POSITION
    var TAG : String = "CustomAdapterTtArtxPed"


    lateinit var view: View
    lateinit var contexto: Context
    /**
     * Counts each time onBindViewHolder gives position 0 the solid style.
     */
    var posiItemSelected: Int = 0
    var primeroEnLista: Int = 0

    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Overwritten on every create. onBindViewHolder reads this lateinit field, so it would
        // throw if called before any holder was created.
        contexto = parent.context
        typeface_roboto_bold =
                Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular =
                Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_servicio_ttartxped, parent, false)

        return ViewHolder( view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val gd: GradientDrawable = GradientDrawable()
        // Throws if mList is null. getItemCount would already fail in that case.
        val currentItem = mList!![position]


        val colorContraste = contexto.getColor(R.color.darkergray2)
        val quilmesBlue = contexto.getColor(R.color.quilmes_blue)
        val quilmesGreen = contexto.getColor(R.color.green_app)
        val white = contexto.getColor(R.color.white)

        holder.ln_adapttartxped_main_interior.tag = position


        //Ubicación Orden
        if (currentItem.ordenalma != null) {
            holder.tv_adapttartxped_orden.visibility = View.VISIBLE
            // Pads to at least two digits. For example, 5 gives "ORDEN: #05" and 123 gives "ORDEN:
            // #123".
            holder.tv_adapttartxped_orden.text = "ORDEN: #" + currentItem.ordenalma.toString().padStart(2, '0')
        } else {
            holder.tv_adapttartxped_orden.visibility = View.GONE
        }

        holder.tv_adapttartxped_des.text =
            "#" + currentItem.codart + " - " + currentItem.dsart
        holder.tv_adapttartxped_plt.text = ""
        holder.tv_adapttartxped_blt.text = currentItem.bultos.toString()
        holder.tv_adapttartxped_unid.text = currentItem.unidades.toString()

        // Only an explicit true counts as marked. A null or false marcado gets the blue text.
        val colorGeneral: Int = if (currentItem.marcado == true) colorContraste  else  quilmesBlue

         holder.tv_adapttartxped_des.setTextColor(colorGeneral)
         holder.tv_adapttartxped_plt.setTextColor(colorGeneral)
         holder.tv_adapttartxped_blt.setTextColor(colorGeneral)
         holder.tv_adapttartxped_unid.setTextColor(colorGeneral)

         holder.imv_estado.setColorFilter(
             if (currentItem.marcado == true) quilmesGreen  else colorContraste
         )

         holder.imv_estado.setImageDrawable(
             if (currentItem.marcado == true) contexto.getDrawable(R.drawable.check_circle_fill1_done)  else contexto.getDrawable(R.drawable.circle_empty_48)
         )


        holder.ln_adapttartxped_main.tag = position
        // The lambda captures the bound position, not the holder's current position, and sends the
        // matching item to the callback.
        holder.ln_adapttartxped_main.setOnClickListener {

            Log.d(TAG, "holder.ln_adapttartxped_main.setOnClickListener-> position:$position")
            userClickCallbacks.onUserClickTtArtxPed(mList!![position], isListaMarcados = isListaMarcados)
        }

        // Resets selection, background and order colour before the checks below. Holders are
        // recycled, so without this reset a row could keep the highlight or white text of an item
        // bound earlier.
        holder.itemView.isSelected = false
        holder.ln_adapttartxped_main_interior.setBackgroundResource(R.drawable.gradient_rounded_picking)
        holder.tv_adapttartxped_orden.setTextColor(holder.ordenColoresIniciales)


        // A highlighted row swaps the default background for an outline and is marked selected. In
        // a marked list, row 0's solid background then replaces this outline.
        if(currentItem.resaltado == true){

            holder.ln_adapttartxped_main_interior.setBackgroundResource(R.drawable.rounded_outline_primary_1dp)
            holder.itemView.isSelected = true

        }



        // In a marked list, the green check replaces the icon chosen from marcado, whatever the
        // item's own flag.
        if(isListaMarcados){

            holder.imv_estado.setColorFilter(quilmesGreen)
            holder.imv_estado.setImageDrawable( contexto.getDrawable(R.drawable.check_circle_fill1_done))

            // Only the first item of the marked list gets the highlighted style
            if (position == 0) {
                // primeroEnLista counts how many times the first row has been styled.
                primeroEnLista+=1


                holder.ln_adapttartxped_main_interior.setBackgroundResource(R.drawable.rounded_solid_secondary)
                holder.tv_adapttartxped_des.setTextColor(white)
                holder.tv_adapttartxped_plt.setTextColor(white)
                holder.tv_adapttartxped_blt.setTextColor(white)
                holder.tv_adapttartxped_unid.setTextColor(white)
                holder.tv_adapttartxped_orden.setTextColor(white)


            }



        }
    }
    /**
     * Returns the index of the first item whose resaltado is true. It returns 0 when mList is null
     * and -1 when no item is highlighted. For example, flags [false, null, true] give 2.
     */
    fun getPositionItemSelected(): Int {
        var _position = 0
        if (mList == null) return _position
        mList.forEach {
            if(it.resaltado == true) {
                return _position
            }else{
                _position++;
            }
        }
        return -1
    }



    override fun getItemCount(): Int {

        // Throws a NullPointerException when the adapter was built with a null list.
        return mList!!.size
    }

    //the class is holding the list view
    inner class ViewHolder(ItemView: View):RecyclerView.ViewHolder(ItemView), View.OnClickListener{

        val ln_adapttartxped_main: LinearLayout = itemView.findViewById(R.id.ln_adapttartxped_main)
        val ln_adapttartxped_main_interior: LinearLayout = itemView.findViewById(R.id.ln_adapttartxped_main_interior)
        val tv_adapttartxped_des: TextView = itemView.findViewById(R.id.tv_adapttartxped_des)
        val tv_adapttartxped_plt: TextView = itemView.findViewById(R.id.tv_adapttartxped_plt)
        val tv_adapttartxped_blt: TextView = itemView.findViewById(R.id.tv_adapttartxped_blt)
        val tv_adapttartxped_unid: TextView = itemView.findViewById(R.id.tv_adapttartxped_unid)
        val tv_adapttartxped_orden: TextView = itemView.findViewById(R.id.tv_adapttartxped_orden)
        /**
         * Stores the layout's original order text colours when the holder is built, so
         * onBindViewHolder can undo the white text set for row 0.
         */
        val ordenColoresIniciales = tv_adapttartxped_orden.textColors

        val imv_estado: ImageView = itemView.findViewById(R.id.imv_estado)

        override fun onClick(v: View?) {

            try {
                // The condition passes only for positions above 0, so row 0 and NO_POSITION (-1)
                // are not sent to the callback. Any exception from the lookup or callback is
                // caught and ignored.
                if (adapterPosition > 0 && mList!![adapterPosition] != null) {
                    userClickCallbacks.onUserClickTtArtxPed(mList!![adapterPosition], isListaMarcados=isListaMarcados)
                }
            } catch (ex: Exception) {

            }


        }



    }
}
