/*
 * A RecyclerView adapter that draws each TtCanchas as a card with its description, "#" plus its
 * id, and a circular progress ring with a percent label taken from porcentaje. A tap on the card
 * container sends the item to onUserClickCancha. onCreateViewHolder stores the context and loads
 * the two fonts, and onBindViewHolder then uses them, so binding depends on at least one holder
 * having been created. RecyclerView always creates a holder before it binds one. mList is
 * dereferenced with !!, so a null list throws as soon as the count or a row is asked for.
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
import com.caldavel.chesswms.clases.TtCanchas
import com.caldavel.chesswms.clases.UserClickSeleccionCancha

class CustomAdapterCanchas(val mList: ArrayList<TtCanchas>?, val userClickCallbacks: UserClickSeleccionCancha) : RecyclerView.Adapter<CustomAdapterCanchas.ViewHolder>() {
    var TAG: String = "CustomAdapterServicios"
    /**
     * This is set on every onCreateViewHolder. Reading it before the first holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexto : Context
    /**
     * Both fonts stay null until the first holder is created. A null typeface makes the TextView
     * use its default font.
     */
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null

    /**
     * The class is inner so that it can read the adapter's TAG. Its onClick only writes a log
     * line.
     */
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView), View.OnClickListener {

        val canchacard_ln_contenedor: LinearLayout = itemView.findViewById(R.id.canchacard_ln_contenedor)
        val canchacard_ln_superior_cancha_tv_transporte: TextView = itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_transporte)
        val canchacard_ln_superior_cancha_tv_precarga: TextView = itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_precarga)
        val canchacard_ln_superior_planilla_tv_text: TextView = itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_text)
        val canchacard_ln_progreso: LinearLayout = itemView.findViewById(R.id.canchacard_ln_progreso)
        val canchacard_ln_superior_blt_tv_text: TextView = itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_text)
        val canchacard_ln_superior_planilla_tv_desc: TextView = itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_desc)
        val canchacard_ln_superior_blt_tv_desc: TextView = itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_desc)
        val circularProgressbar: ProgressBar = itemView.findViewById(R.id.circularProgressbar)
        val imv_arrow: ImageView = itemView.findViewById(R.id.imv_arrow)
        val btnPildora: Button = itemView.findViewById(R.id.btnPildora)
        val canchacard_tv_progreso: TextView = itemView.findViewById(R.id.canchacard_tv_progreso)

        override fun onClick(v: View) {
            Log.d(TAG, "ViewHolder->override->onClick")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        contexto = parent.context
        // Each holder creation loads both fonts from assets again and replaces the previous
        // Typeface objects.
        typeface_roboto_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_view_servicio_planilla, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shape = GradientDrawable()
        val radius = 20f
        val tt_canchas = mList!![position]
        holder.canchacard_ln_superior_cancha_tv_transporte.text = tt_canchas.dscancha
        holder.canchacard_ln_superior_cancha_tv_transporte.textSize = 12f
        holder.canchacard_ln_superior_cancha_tv_transporte.typeface = typeface_roboto_bold
        holder.canchacard_ln_superior_cancha_tv_transporte.setLines(1)
        holder.canchacard_ln_superior_cancha_tv_precarga.text = "#"+tt_canchas.idcancha
        // The planilla text and the two description fields are cleared or hidden on every bind, so
        // recycled cards never show old values there.
        holder.canchacard_ln_superior_planilla_tv_text.text = ""
        holder.canchacard_ln_superior_planilla_tv_desc.visibility = View.INVISIBLE
        holder.canchacard_ln_superior_blt_tv_desc.visibility = View.INVISIBLE

        // The lambda captures the position at bind time and looks the item up in mList again when
        // the tap happens.
        holder.canchacard_ln_contenedor.setOnClickListener(View.OnClickListener {
            Log.d(TAG, "holder.canchacard_ln_contenedor.setOnClickListener-> position:"+position)
            userClickCallbacks.onUserClickCancha(mList!![position])
        })

        // The pill stays GONE. The styling below only sets its text, colour and background and
        // never changes this visibility.
        holder.btnPildora.visibility = View.GONE

        // The array holds eight values, one x/y radius pair for each of the four corners, so every
        // corner is rounded by 20 px.
        shape.setCornerRadii( floatArrayOf( radius, radius, radius, radius,
                    radius, radius, radius, radius ))
        // The white fill, the blue 4 px stroke and the "SELECCIONAR" label are applied only when
        // estado is non-null. When it is null, the shape has no fill and the button keeps the text
        // and colour from its last bind.
        if (tt_canchas.estado != null ){
            if (tt_canchas.estado != null){
                shape.setColor(contexto.resources.getColor(R.color.white))
                shape.setStroke(4,contexto.resources.getColor(R.color.blue_2))
                holder.btnPildora.setTextColor( contexto.resources.getColor(R.color.blue_2))
                holder.btnPildora.background = shape
                holder.btnPildora.text = "SELECCIONAR"


            }
        }

        var drawable = contexto.getResources().getDrawable(R.drawable.circularprogress)

        holder.circularProgressbar.setProgressDrawable(drawable)
        // The ring and the label both use porcentaje.toInt(), so they always show the same whole
        // number. For example, 45 fills 45 of the 100 units and reads "45%".
        holder.circularProgressbar.setProgress(tt_canchas!!.porcentaje.toInt())
        holder.circularProgressbar.setSecondaryProgress(100)
        // ProgressBar starts with a max of 100, so calling setMax after setProgress leaves the
        // progress value unchanged here.
        holder.circularProgressbar.setMax(100)

        holder.canchacard_tv_progreso.text  = tt_canchas.porcentaje.toInt().toString() +"%"

    }

    /**
     * This throws a NullPointerException if the adapter was built with a null list.
     */
    override fun getItemCount(): Int {
        return mList!!.size
    }
}
