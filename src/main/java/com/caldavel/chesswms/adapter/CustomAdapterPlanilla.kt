/*
 * Shows each TtPreCarga record as a card in a RecyclerView, with its transporte, an optional
 * precarga label, prepared-versus-total order counts, a colored state pill and a circular progress
 * percentage. onCreateViewHolder stores the parent context and both typefaces in adapter fields,
 * and onBindViewHolder reads them. Binding therefore relies on RecyclerView creating a holder
 * before it binds one. A tap on a card's container sends the item at the bound position, and its
 * holder, to the UserClickSeleccionPlanilla callback. mList is held by reference, so both the item
 * count and the click lookup follow its current contents.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.TtPreCarga
import com.caldavel.chesswms.clases.UserClickSeleccionPlanilla

import java.util.ArrayList

class CustomAdapterPlanilla(val mList: ArrayList<TtPreCarga>, val userClickCallbacks: UserClickSeleccionPlanilla): RecyclerView.Adapter<CustomAdapterPlanilla.ViewHolder>() {
    /**
     * Log tag, written only by the click handler.
     */
    var TAG = "CustomAdapterServicios"
    /**
     * Reassigned in every onCreateViewHolder; being lateinit, it throws
     * UninitializedPropertyAccessException if read before any holder is created.
     */
    lateinit var contexto: Context
    /**
     * Both typefaces stay null until the first onCreateViewHolder; a null typeface leaves the
     * TextView with its default font.
     */
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null
    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the item layout
        // that is used to hold list item
        contexto = parent.context
        // Runs for every new holder, so both font assets are read again and replace the previous
        // Typeface objects.
        typeface_roboto_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_servicio_planilla, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gradientDrawable = GradientDrawable()
        // position must be in 0 until mList.size.
        val carga: TtPreCarga = mList[position]
        // sets the text to the textview from our itemHolder class
        holder.canchacard_ln_superior_cancha_tv_transporte.text = carga.transporte.toString()
        holder.canchacard_ln_superior_cancha_tv_transporte.apply {
            textSize = 12f
            typeface = typeface_roboto_bold
        }
        // A plasdis of 0 blanks the label; any other value, for example 7, shows "Precarga 7".
        if (carga.plasdis == 0) {
                holder.canchacard_ln_superior_cancha_tv_precarga.text = ""
        } else {
            holder.canchacard_ln_superior_cancha_tv_precarga.text = "Precarga ${carga.plasdis}"
        }

        // For example, cantpedprep 3 and cantpedidos 10 show "3 de 10", and the second field shows
        // just 10.
        holder.canchacard_ln_superior_planilla_tv_text.text = "${carga.cantpedprep} de ${carga.cantpedidos}"
        holder.canchacard_ln_superior_blt_tv_text.text = carga.cantpedidos.toString()
        // The lambda captures the position from bind time and reads mList at that index only when
        // the card is tapped.
        holder.canchacard_ln_contenedor.setOnClickListener {
            Log.d(TAG, "holder.canchacard_ln_contenedor.setOnClickListener-> position:$position")
            userClickCallbacks.onUserClickPrecarga(mList[position], holder)
        }

        // Eight values, an x and y radius for each of the four corners, so every corner is rounded
        // by 20 px.
        gradientDrawable.cornerRadii = floatArrayOf(20f,20f,20f,20f,20f,20f,20f,20f)

        // Set on every bind, so a recycled holder always shows this container.
        holder.ln_pindora.visibility = View.VISIBLE
        // state names are compared ignoring case
        val estado = carga.estado?.trim()
        // Every bind builds a fresh GradientDrawable, so a state matching no branch, null
        // included, gets a pill with no fill and no stroke. Each matched state gets a 4 px stroke.
        when {
            estado.equals("PENDIENTE", true) -> {
                gradientDrawable.setColor(contexto.resources.getColor(R.color.estado_picking_pendiente))
                gradientDrawable.setStroke(4,contexto.resources.getColor(R.color.estado_picking_pendiente))
            }
            estado.equals("PREPARACION", true) -> {
                gradientDrawable.setColor(contexto.resources.getColor(R.color.blue))
                gradientDrawable.setStroke(4,contexto.resources.getColor(R.color.blue_2))
            }
            estado.equals("FINALIZADO", true) -> {
                gradientDrawable.setColor(contexto.resources.getColor(R.color.green))
                gradientDrawable.setStroke(4,contexto.resources.getColor(R.color.green_pressed))
            }
            estado.equals("RE-ARMAR", true) -> {
                gradientDrawable.setColor(contexto.resources.getColor(R.color.quilmes_red_e91f27))
                gradientDrawable.setStroke(4,contexto.resources.getColor(R.color.quilmes_red_e91f27))
            }
        }

        // The pill text is white whatever the state.
        holder.btnPildora.setTextColor(contexto.resources.getColor(R.color.white))
        holder.btnPildora.background = gradientDrawable
        // Shows the untrimmed estado; a null estado is rendered as the text "null".
        holder.btnPildora.text = carga.estado.toString()

        val drawable = contexto.resources.getDrawable(R.drawable.circularprogress)
        holder.circularProgressbar.progressDrawable = drawable
        // toInt truncates, so 67.9 becomes 67; ProgressBar clamps the value into its range, and
        // max is already 100 by default.
        holder.circularProgressbar.progress = carga.porcentaje.toInt()
        // Secondary progress at 100 fills the whole track behind the primary arc.
        holder.circularProgressbar.secondaryProgress = 100
        holder.circularProgressbar.max = 100


        // Uses the same truncated value as the bar, for example "67%", but is not clamped, so
        // 120.0 shows "120%".
        holder.canchacard_tv_progreso.text = "${carga.porcentaje.toInt()}%"

    }

    // return the number of the items in the list
    override fun getItemCount(): Int {
        return mList.size
    }

    // Holds the views for adding it to image and text
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView),
            View.OnClickListener {
        /**
         * Each view is looked up once per holder; an id missing from card_view_servicio_planilla
         * makes the non-null assignment throw a NullPointerException when the holder is built.
         */
        val canchacard_ln_contenedor: LinearLayout = itemView.findViewById(R.id.canchacard_ln_contenedor)
        val canchacard_ln_superior_cancha_tv_transporte: TextView = itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_transporte)
        val canchacard_ln_superior_cancha_tv_precarga: TextView = itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_precarga)
        val canchacard_ln_superior_planilla_tv_text: TextView = itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_text)
        val canchacard_ln_progreso: LinearLayout = itemView.findViewById(R.id.canchacard_ln_progreso)
        val ln_pindora: LinearLayout = itemView.findViewById(R.id.ln_pindora)

        val canchacard_ln_superior_blt_tv_text: TextView = itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_text)
        val canchacard_ln_superior_planilla_tv_desc: TextView = itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_desc)
        val canchacard_ln_superior_blt_tv_desc: TextView = itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_desc)

        val circularProgressbar: ProgressBar = itemView.findViewById(R.id.circularProgressbar)

        val imv_arrow: ImageView = itemView.findViewById(R.id.imv_arrow)

        val btnPildora: Button = itemView.findViewById(R.id.btnPildora)
        val canchacard_tv_progreso: TextView = itemView.findViewById(R.id.canchacard_tv_progreso)

        override fun onClick(v: View?) {
        }

    }

}
