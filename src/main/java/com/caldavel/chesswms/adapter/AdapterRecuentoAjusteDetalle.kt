/*
 * Binds a list of stock recount rows to cards in a RecyclerView. Each card shows the article code
 * and description, an optional expiry, and the recounted (rec), stock (stk) and difference (dif)
 * figures for pallets, bultos, unidades and peso. Zero differences are coloured green and non-zero
 * ones red. When isGrillaAjusta is set, the card also shows a checkbox and adjusted markers.
 * Ticking the box writes the choice into every row of mList that shares the article, then hands
 * the list to CallbackClickRecuentoCard. onCreateViewHolder must run before onBindViewHolder or
 * blinkRow, because it initialises the shared contexto and the typefaces they use.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.servicio.CallbackClickRecuentoCard
import com.caldavel.chesswms.util.Util

import java.util.ArrayList

/**
 * mList is read and also mutated in place by the checkbox listener, so the caller sees selection
 * changes through its own list reference. getItemCount treats a null list as empty.
 */
class AdapterRecuentoAjusteDetalle( val mList: ArrayList<ttSincro.ttRus>?
                                  , val callback: CallbackClickRecuentoCard
                                  , val isGrillaAjusta : Boolean
                                  , val mRecyclerList: RecyclerView
) : RecyclerView.Adapter<AdapterRecuentoAjusteDetalle.ViewHolder>() {

    var isMasInfo : Boolean = false
    var primeroEnLista : Int = 0
    lateinit var view: View
    private val selectedPos = RecyclerView.NO_POSITION
    var typeface_roboto_bold : Typeface? = null
    var typeface_roboto_regular : Typeface? = null
    var color_green : Int = 0
    var color_gray : Int = 0
    var posiItemSelected : Int = 0
    var TAG: String = "AdapterRecuentoAjuste"
    var isScannerActivado : Boolean = false
    lateinit var contexto: Context

    /**
     * Each call reloads both typefaces and replaces contexto and view. These fields are shared by
     * every holder, so the most recently created holder's context is the one all bindings use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        contexto = parent.context
        typeface_roboto_bold = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        view = LayoutInflater.from(parent.context).inflate(R.layout.card_recuento_detalle, parent, false)

        contexto.getColor(R.color.green_app)
        contexto.getColor(R.color.darkergray)

        return ViewHolder(view)

    }

    /**
     * Every visual property is first reset to a default and then overridden per case, because
     * recycled holders keep the state of the previous row. Any exception thrown while binding is
     * printed and leaves the card partly bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {

            val item = mList?.get(position)
            val cambioColor = SpannableStringBuilder()
            val darkerGray = contexto.resources.getColor(R.color.darkergray)
            val bluesito = contexto.resources.getColor(R.color.quilmes_blue)

            val stringArticulo = Util.rellenarCerosIzq(item?.idArticulo.toString(), 5)
            val spanArticulo = SpannableString(stringArticulo)

            val stringDescripcion = item?.dsArticulo.toString()
            val spanDescripcion = SpannableString(stringDescripcion)

            val stringVto = item?.fecVto.toString()
            val spanVto = SpannableString(stringVto)

            spanArticulo.setSpan(ForegroundColorSpan(darkerGray), 0, spanArticulo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanDescripcion.setSpan(ForegroundColorSpan(bluesito), 0, spanDescripcion.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanVto.setSpan(ForegroundColorSpan(bluesito), 0, spanVto.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The article text is built as the code result, a space, then the description, e.g.
            // "01234 ACEITE" with the code in dark gray and the description in blue.
            val builderSpan = SpannableStringBuilder()
            builderSpan.append(spanArticulo).append(" ").append(spanDescripcion)
            holder.tv_ds_articulo?.text = builderSpan
            holder.tv_ds_articulo?.typeface = typeface_roboto_bold

            val builderSpan2 = SpannableStringBuilder()
            // The view is hidden first so that a recycled card whose previous row had an expiry
            // doesn't keep showing it.
            holder.tv_vto_articulo?.visibility = View.GONE
            if (!stringVto.isNullOrEmpty()){
                builderSpan2.append(" vto:").append(spanVto)
                holder.tv_vto_articulo?.text = builderSpan2
                holder.tv_vto_articulo?.typeface = typeface_roboto_regular
                holder.tv_vto_articulo?.visibility = View.VISIBLE
            }

            holder.chk_ajustado?.visibility = View.INVISIBLE

            // The checkbox state is resolved in this order: an explicit seleccionado value of true
            // or false wins. Otherwise a row with zero pallet, bulto and unit differences is shown
            // ticked and locked, because there is nothing to adjust. peso is not part of this
            // check.
            if(isGrillaAjusta){
                holder.chk_ajustado?.visibility = View.VISIBLE
                holder.chk_ajustado?.isEnabled = true
                if(item?.seleccionado == true){
                    holder.chk_ajustado?.isChecked = true
                }else if(item?.seleccionado == false){
                    holder.chk_ajustado?.isChecked = false
                }else if(item?.difpallets==0 && item?.difbultos == 0 && item?.difunidades==0){
                    holder.chk_ajustado?.isChecked = true
                    holder.chk_ajustado?.isEnabled = false
                }
            }

            // The weight cells are shown only for pesable rows. INVISIBLE keeps their space, so
            // the columns line up across cards.
            holder.tv_labels_pso?.visibility = if (item?.pesable ==true) View.VISIBLE  else View.INVISIBLE
            holder.tv_labels_pso_rec?.visibility = if (item?.pesable ==true) View.VISIBLE  else View.INVISIBLE
            holder.tv_labels_pso_fis?.visibility = if (item?.pesable ==true) View.VISIBLE  else View.INVISIBLE
            holder.tv_labels_pso_dif?.visibility = if (item?.pesable ==true) View.VISIBLE  else View.INVISIBLE

            holder.tv_labels_plt_rec?.text = "${item?.recpallets}"
            holder.tv_labels_bult_rec?.text = "${item?.recbultos}"
            holder.tv_labels_uni_rec?.text = "${item?.recunidades}"
            holder.tv_labels_pso_rec?.text = "${item?.recpeso}"

            holder.tv_labels_plt_fis?.text = "${item?.stkpallets}"
            holder.tv_labels_bult_fis?.text = "${item?.stkbultos}"
            holder.tv_labels_uni_fis?.text = "${item?.stkunidades}"
            holder.tv_labels_pso_fis?.text = "${item?.stkpeso}"

            holder.tv_labels_plt_dif?.text = "${item?.difpallets}"
            holder.tv_labels_bult_dif?.text = "${item?.difbultos}"
            holder.tv_labels_uni_dif?.text = "${item?.difunidades}"
            holder.tv_labels_pso_dif?.text = "${item?.difpeso}"

            // The regular typeface is reapplied to all twelve figures before the difference
            // branch. Without this, a recycled card that was bold red for a non-zero difference
            // would stay bold when reused for a matching row.
            holder.tv_labels_plt_rec?.typeface = typeface_roboto_regular
            holder.tv_labels_bult_rec?.typeface = typeface_roboto_regular
            holder.tv_labels_uni_rec?.typeface = typeface_roboto_regular
            holder.tv_labels_pso_rec?.typeface = typeface_roboto_regular
            holder.tv_labels_plt_fis?.typeface = typeface_roboto_regular
            holder.tv_labels_bult_fis?.typeface = typeface_roboto_regular
            holder.tv_labels_uni_fis?.typeface = typeface_roboto_regular
            holder.tv_labels_pso_fis?.typeface = typeface_roboto_regular
            holder.tv_labels_plt_dif?.typeface = typeface_roboto_regular
            holder.tv_labels_bult_dif?.typeface = typeface_roboto_regular
            holder.tv_labels_uni_dif?.typeface = typeface_roboto_regular
            holder.tv_labels_pso_dif?.typeface = typeface_roboto_regular

            // The pill defaults to gray text on the white background, and the branch below
            // recolours it.
            holder.tv_pildora_direrencia?.setTextColor(contexto.resources.getColor(R.color.darkergray))
            holder?.ln_pildora_direrencia?.setBackgroundDrawable(contexto.resources.getDrawable(R.drawable.gradient_rounded_white_b))

            // A row counts as matching only when all four differences are zero, including peso
            // compared exactly with 0.0. For example, difpallets 0, difbultos 0, difunidades 0 and
            // difpeso 0.5 still takes the red branch.
            if(item != null && item?.difpallets==0 &&  item?.difbultos==0 && item?.difunidades==0 && item?.difpeso==0.0 ){

                holder.tv_labels_plt_dif?.setTextColor(contexto.resources.getColor(R.color.green_app))
                holder.tv_labels_bult_dif?.setTextColor(contexto.resources.getColor(R.color.green_app))
                holder.tv_labels_uni_dif?.setTextColor(contexto.resources.getColor(R.color.green_app))
                holder.tv_labels_pso_dif?.setTextColor(contexto.resources.getColor(R.color.green_app))

                holder?.ln_pildora_direrencia?.setBackgroundDrawable(contexto.resources.getDrawable(R.drawable.gradient_rounded_white_b))
                holder.tv_pildora_direrencia?.setTextColor(contexto.resources.getColor(R.color.green_app))

            }else{

                holder.tv_labels_plt_dif?.typeface = typeface_roboto_bold
                holder.tv_labels_bult_dif?.typeface = typeface_roboto_bold
                holder.tv_labels_uni_dif?.typeface = typeface_roboto_bold
                holder.tv_labels_pso_dif?.typeface = typeface_roboto_bold
                holder.tv_labels_plt_dif?.setTextColor(contexto.resources.getColor(R.color.red))
                holder.tv_labels_bult_dif?.setTextColor(contexto.resources.getColor(R.color.red))
                holder.tv_labels_uni_dif?.setTextColor(contexto.resources.getColor(R.color.red))
                holder.tv_labels_pso_dif?.setTextColor(contexto.resources.getColor(R.color.red))

                holder?.ln_pildora_direrencia?.setBackgroundDrawable(contexto.resources.getDrawable(R.drawable.gradient_rounded_white_b_red))
                holder.tv_pildora_direrencia?.setTextColor(contexto.resources.getColor(R.color.white))
            }

            // The adjusted marker and pill are hidden by default. They appear only in the adjust
            // grid for rows whose ajustado is true.
            holder.ln_marcador_ajustado?.visibility = View.INVISIBLE
            holder.ln_pildora_ajustado?.visibility = View.INVISIBLE
            if(isGrillaAjusta){
                if(mList?.get(position)!!.ajustado){
                    holder.ln_marcador_ajustado?.visibility = View.VISIBLE
                    holder.ln_pildora_ajustado?.visibility = View.VISIBLE
                }
            }

            // The listener captures the position at bind time and reports that item to the
            // callback with flag false and an empty string.
            holder.ln_main_card_adapter?.setOnClickListener ( View.OnClickListener {
                callback.onClickRecuentoDetalleCard(false,"",mList?.get(position))
            })

            // The listener only acts while the checkbox isShown, i.e. it and all its ancestors are
            // visible and attached. So a change made to a hidden or detached checkbox doesn't
            // write into mList or reach the callback.
            holder.chk_ajustado?.setOnCheckedChangeListener { compoundButton, chk_sele ->
                if(compoundButton.isShown) {

                    mList?.get(position)!!.chk_sele = chk_sele
                    mList?.get(position)!!.seleccionado = chk_sele

                    Log.d(TAG, "holder.chk_ajustado  ITEM ${mList?.get(position).toString()}")
                    val idArticulo = mList?.get(position)!!.idArticulo
                    // Propaga la selección a todas las filas del mismo artículo
                    mList?.forEach {

                        if (it.idArticulo == idArticulo) {
                            it.chk_sele = chk_sele
                            it.seleccionado = chk_sele
                        }

                    }

                    // The callback receives the tapped item, the whole mutated list and the bound
                    // position, so it can act on all rows of the article at once.
                    callback.onClickRecuentoDetalleCardChkSele(false,"",mList?.get(position),mList, position)

                }

            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    /**
     * A null mList makes the !! throw, and the catch turns that into a count of 0.
     */
    override fun getItemCount(): Int {

        return try {
            mList!!.size
        } catch (e: Exception) {
            0
        }

    }

    /**
     * The holder is an inner class so onClick can read the adapter's mList and callback. All child
     * views are looked up once in init and may be null if the layout lacks an id, which is why
     * every use goes through ?.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var ln_main_card_adapter: LinearLayout? = null
        var tv_ds_articulo: TextView? = null
        var tv_labels_pso: TextView? = null
        var tv_vto_articulo: TextView? = null
        var chk_ajustado: CheckBox? = null

        var ln_pildora_direrencia: LinearLayout? = null
        var tv_pildora_direrencia: TextView? = null
        var tv_labels_plt_rec: TextView? = null
        var tv_labels_bult_rec: TextView? = null
        var tv_labels_uni_rec: TextView? = null
        var tv_labels_pso_rec: TextView? = null
        var ln_pildora_recuento: LinearLayout? = null
        var tv_labels_plt_fis: TextView? = null
        var tv_labels_bult_fis: TextView? = null
        var tv_labels_uni_fis: TextView? = null
        var tv_labels_pso_fis: TextView? = null
        var tv_labels_plt_dif: TextView? = null
        var tv_labels_bult_dif: TextView? = null
        var tv_labels_uni_dif: TextView? = null
        var tv_labels_pso_dif: TextView? = null

        var ln_marcador_ajustado: LinearLayout? = null
        var ln_pildora_ajustado: LinearLayout? = null

        init {
            ln_main_card_adapter = itemView.findViewById(R.id.ln_main_card_adapter)
            tv_ds_articulo = itemView.findViewById(R.id.tv_ds_articulo)
            tv_labels_pso = itemView.findViewById(R.id.tv_labels_pso)
            tv_vto_articulo = itemView.findViewById(R.id.tv_vto_articulo)
            chk_ajustado = itemView.findViewById(R.id.chk_ajustado)

            tv_pildora_direrencia = itemView.findViewById(R.id.tv_pildora_direrencia)
            ln_pildora_direrencia = itemView.findViewById(R.id.ln_pildora_direrencia)
            tv_labels_plt_rec = itemView.findViewById(R.id.tv_labels_plt_rec)
            tv_labels_bult_rec = itemView.findViewById(R.id.tv_labels_bult_rec)
            tv_labels_uni_rec = itemView.findViewById(R.id.tv_labels_uni_rec)
            tv_labels_pso_rec = itemView.findViewById(R.id.tv_labels_pso_rec)
            ln_pildora_recuento = itemView.findViewById(R.id.ln_pildora_recuento)
            tv_labels_plt_fis = itemView.findViewById(R.id.tv_labels_plt_fis)
            tv_labels_bult_fis = itemView.findViewById(R.id.tv_labels_bult_fis)
            tv_labels_uni_fis = itemView.findViewById(R.id.tv_labels_uni_fis)
            tv_labels_pso_fis = itemView.findViewById(R.id.tv_labels_pso_fis)
            tv_labels_plt_dif = itemView.findViewById(R.id.tv_labels_plt_dif)
            tv_labels_bult_dif = itemView.findViewById(R.id.tv_labels_bult_dif)
            tv_labels_uni_dif = itemView.findViewById(R.id.tv_labels_uni_dif)
            tv_labels_pso_dif = itemView.findViewById(R.id.tv_labels_pso_dif)

            ln_marcador_ajustado = itemView.findViewById(R.id.ln_marcador_ajustado)
            ln_pildora_ajustado = itemView.findViewById(R.id.ln_pildora_ajustado)

        }

        /**
         * Reports the item at the holder's current adapter position to the callback with flag
         * true, unlike the card listener set in onBindViewHolder, which passes false. Any
         * exception raised here is swallowed silently.
         */
        override fun onClick(v: View) {
            try {

                if (adapterPosition > 0 && mList!![adapterPosition] != null) {

                    callback.onClickRecuentoDetalleCard(true, "", mList!![adapterPosition])

                }

            } catch (e: Exception) {

            }
        }

    }

    /**
     * Returns the index of the first row whose resaltado is true, or -1 when no row has it. For
     * example, flags [false, false, true] give 2. A null mList skips the loop and returns 0.
     */
    fun getPositionItemSelected (): Int{

        var posicion = 0
        mList?.let {
            for(item in it){
                if(item.resaltado) {
                    return posicion
                }else
                    posicion++

            }
            return -1
        }
        return posicion

    }

    /**
     * The card background fades from white to quilmes_blue_2 over 1000 ms. After 1500 ms it fades
     * back to white over another 1000 ms, so a blink lasts about 2.5 s. The cast needs a holder
     * created by this adapter; a null or foreign holder, or a call before contexto is set, throws
     * and is printed by the catch.
     */
    fun blinkRow(pos: Int, view: RecyclerView.ViewHolder?) {

        try {

            val trans1 = arrayOf<Drawable>(ColorDrawable(Color.WHITE), ColorDrawable(contexto.resources.getColor(R.color.quilmes_blue_2)))
            val trans2 = arrayOf<Drawable>(ColorDrawable(contexto.resources.getColor(R.color.quilmes_blue_2)), ColorDrawable(Color.WHITE))
            val td1 = TransitionDrawable(trans1)
            val td2 = TransitionDrawable(trans2)
            val holder = view as ViewHolder
            holder?.ln_main_card_adapter?.background = td1
            td1.startTransition( 1000)

            // Handler() binds to the calling thread's Looper, so blinkRow has to be called from a
            // thread with a Looper, normally the main thread, for the delayed fade-back to run
            // there.
            Handler().postDelayed({
                holder?.ln_main_card_adapter?.background = td2
                td2.startTransition( 1000)

            }, (1000 * 1.5).toLong())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }


}
