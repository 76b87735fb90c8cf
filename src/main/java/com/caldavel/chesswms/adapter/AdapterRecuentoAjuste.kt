/*
 * Shows a list of RecuentoVO records as cards in a RecyclerView and passes taps back through
 * CallbackClickRecuentoCard. onCreateViewHolder inflates card_recuentoajuste and fills the
 * adapter-level context, typefaces and colours, which onBindViewHolder then reads, so every bind
 * depends on at least one holder having been created first. Binding builds a two-colour code from
 * the deposit and the record number, the date, a type icon, a freshness icon, an adjustment label
 * and a SKU-difference pill. Taps on the card body reach the callback with false as the first
 * argument, while ViewHolder.onClick passes true.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.entidad.RecuentoVO
import com.caldavel.chesswms.servicio.CallbackClickRecuentoCard
import com.caldavel.chesswms.util.Util

import java.text.SimpleDateFormat

/**
 * mList may be null, and getItemCount then reports zero rows; isValidaversionerp62 decides whether
 * the card shows nrorecuento or secuencia as the record number.
 */
class AdapterRecuentoAjuste(
    val mList: java.util.ArrayList<RecuentoVO>?,
    val callback: CallbackClickRecuentoCard,
    val isValidaversionerp62: Boolean
) : RecyclerView.Adapter<AdapterRecuentoAjuste.ViewHolder>() {

    /**
     * Both typefaces are loaded from assets again on every onCreateViewHolder call and are shared
     * by all holders.
     */
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null
    var TAG = "AdapterRecuentoAjuste"
    /**
     * Holds the card most recently inflated by onCreateViewHolder.
     */
    lateinit var view: View
    /**
     * color_green and color_gray are resolved in onCreateViewHolder and tint the type and
     * freshness icons during binding.
     */
    var color_green = 0
    var color_gray = 0
    /**
     * Assigned in onCreateViewHolder, so reading it before any holder exists throws, and the outer
     * catch in onBindViewHolder absorbs that.
     */
    lateinit var contexto: Context
    var primeroEnLista = 0
    private val selectedPos = -1
    /**
     * When true, every bound card hides ic_info_card; when false it is shown.
     */
    var isMasInfo = false
    var isScannerActivado = false
    var posiItemSelected = 0

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        var cv: CardView? = null
        var tv_label_secuencia: TextView? = null
        var tv_secuencia: TextView? = null
        var tv_fecha: TextView? = null
        var tv_tipo: TextView? = null
        var tv_usuario: TextView? = null
        var tv_frescura: TextView? = null
        var tv_si_ajusta: TextView? = null
        var tv_cant_dif_sku: TextView? = null
        var ln_check: LinearLayout? = null
        var ln_main: LinearLayout? = null
        var ln_estado: LinearLayout? = null
        var tv_proveedor: TextView? = null
        var tv_transporte: TextView? = null
        var tv_depositodestino: TextView? = null
        var tv_mvtorigen: TextView? = null
        var tv_estado: TextView? = null
        var tv_chofer: TextView? = null
        var tv_origen_valor: TextView? = null
        var tv_origen: TextView? = null
        var tv_estado_anulado: TextView? = null
        var tv_estado_transito: TextView? = null
        var tv_estado_confirmadoemitido: TextView? = null
        var tv_fecha_stk: TextView? = null
        var tv_fecha_mov: TextView? = null
        var ic_info_card: ImageView? = null
        var imv_tipo: ImageView? = null
        var imv_frescura: ImageView? = null
        /**
         * Declared non-null, unlike the other views, so onBindViewHolder attaches the click
         * listener without a safe call.
         */
        val ln_main_card_adapter: LinearLayout = itemView.findViewById(R.id.ln_main_card_adapter)

        init {
            cv = itemView.findViewById(R.id.cv)
            tv_label_secuencia = itemView.findViewById(R.id.tv_label_secuencia)
            tv_secuencia = itemView.findViewById(R.id.tv_secuencia)
            tv_fecha = itemView.findViewById(R.id.tv_fecha)
            tv_tipo = itemView.findViewById(R.id.tv_tipo)
            tv_usuario = itemView.findViewById(R.id.tv_usuario)
            tv_frescura = itemView.findViewById(R.id.tv_frescura)
            tv_si_ajusta = itemView.findViewById(R.id.tv_si_ajusta)
            tv_cant_dif_sku = itemView.findViewById(R.id.tv_cant_dif_sku)
            ln_check = itemView.findViewById(R.id.ln_check)
            ln_main = itemView.findViewById(R.id.ln_main)
            ln_estado = itemView.findViewById(R.id.ln_estado)
            tv_proveedor = itemView.findViewById(R.id.tv_proveedor)
            tv_transporte = itemView.findViewById(R.id.tv_transporte)
            tv_depositodestino = itemView.findViewById(R.id.tv_depositodestino)
            tv_mvtorigen = itemView.findViewById(R.id.tv_mvtorigen)
            tv_estado = itemView.findViewById(R.id.tv_estado)
            tv_chofer = itemView.findViewById(R.id.tv_chofer)
            tv_origen_valor = itemView.findViewById(R.id.tv_origen_valor)
            tv_origen = itemView.findViewById(R.id.tv_origen)
            tv_estado_anulado = itemView.findViewById(R.id.tv_estado_anulado)
            tv_estado_transito = itemView.findViewById(R.id.tv_estado_transito)
            tv_estado_confirmadoemitido = itemView.findViewById(R.id.tv_estado_confirmadoemitido)
            tv_fecha_stk = itemView.findViewById(R.id.tv_fecha_stk)
            tv_fecha_mov = itemView.findViewById(R.id.tv_fecha_mov)
            ic_info_card = itemView.findViewById(R.id.ic_info_card)
            imv_tipo = itemView.findViewById(R.id.imv_tipo)
            imv_frescura = itemView.findViewById(R.id.imv_frescura)
        }

        override fun onClick(v: View) {
            try {
                // Only positions above zero pass, so the first row and RecyclerView.NO_POSITION
                // (-1) never reach the callback; a null mList throws here and the empty catch
                // swallows it.
                if (this.adapterPosition > 0 && mList!!.get(this.adapterPosition) != null) {
                    callback.onClickRecuentoCard(true, "", mList.get(this.adapterPosition))
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Every created holder also refreshes the shared context, fonts and colours that binding
     * reads.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        contexto = parent.context
        typeface_roboto_bold =
            Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Bold.ttf")
        typeface_roboto_regular =
            Typeface.createFromAsset(parent.context.assets, "RobotoCondensed-Regular.ttf")
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_recuentoajuste, parent, false)
        color_green = contexto.getColor(R.color.green_app)
        color_gray = contexto.getColor(R.color.darkergray)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: AdapterRecuentoAjuste.ViewHolder,
        position: Int
    ) {

        if (isMasInfo) {
            holder.ic_info_card?.visibility = View.GONE
        } else {
            holder.ic_info_card?.visibility = View.VISIBLE
        }

        // The label is always "REC", whatever the record holds.
        holder.tv_label_secuencia?.setText("REC")
        holder.tv_label_secuencia?.setTypeface(typeface_roboto_bold)
        try {
            val cadena = SpannableStringBuilder()
            val color2: Int = contexto.getResources().getColor(R.color.darkergray)
            val color: Int = contexto.getResources().getColor(R.color.quilmes_blue)
            val iddepo = mList?.get(position)?.iddepo
            // iddepo is converted with toString before padding to width 4, so a null deposit
            // becomes the text "null".
            val iddepoRellenadoUP = Util.rellenarCerosIzq(iddepo.toString(), 4)
            val iddepoSS = SpannableString(iddepoRellenadoUP)
            // The chosen number is padded to width 8 in the same way as the deposit; a null value
            // also turns into "null".
            val nroRTxt = if (isValidaversionerp62) mList?.get(position)?.nrorecuento else mList?.get(position)?.secuencia
            val nroRTxtRLU = Util.rellenarCerosIzq(nroRTxt.toString(), 8)
            val nroRTxtSS = SpannableString(nroRTxtRLU)
            // Each span covers its whole string and is exclusive at both ends, so the spaces
            // appended between and after the parts stay uncoloured: gray deposit, blue number.
            iddepoSS.setSpan(ForegroundColorSpan(color2), 0, iddepoSS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            nroRTxtSS.setSpan(ForegroundColorSpan(color), 0, nroRTxtSS.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val cadenaP = SpannableStringBuilder().append(iddepoSS).append(" ").append(nroRTxtSS).append(" ")
            holder.tv_secuencia?.setText(cadenaP)
            holder.tv_secuencia?.setTypeface(typeface_roboto_bold)

            try {
                val strOrigen = mList?.get(position)?.origen_recuento
                // Only the visibility of the origin label and value follows origin_recuento; a
                // null or empty string hides both, and no text is set on them here.
                if (strOrigen != null && strOrigen.isNotEmpty()) {
                    holder.tv_origen?.visibility = View.VISIBLE
                    holder.tv_origen_valor?.visibility = View.VISIBLE
                } else {
                    holder.tv_origen?.visibility = View.GONE
                    holder.tv_origen_valor?.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {

            }

            // A null fecrec is passed on as an empty string; anything thrown by parsing or
            // formatting skips all the remaining steps and ends in the outer catch.
            val fecrec = mList?.get(position)?.fecrec ?: ""
            // The parsed date is always shown as day-month-year with dashes, for example
            // 05-03-2024.
            val outputFormat = SimpleDateFormat("dd-MM-yyyy")
            val googleDate = Util.formateaddmmyyyyToDate(fecrec)
            holder.tv_fecha!!.setText("Fecha Rec. : " + outputFormat.format(googleDate))
            holder.tv_fecha!!.visibility = View.VISIBLE

            holder.tv_tipo!!.setText("Tipo:")
            holder.imv_tipo?.setColorFilter(color_gray)
            // Only canrec equal to 1 selects the single-person icon; any other value, including
            // null, shows the group icon.
            if(mList?.get(position)?.canrec==1){
                holder.imv_tipo?.setImageDrawable(contexto.getDrawable(R.drawable.person_24))
            }else{
                holder.imv_tipo?.setImageDrawable(contexto.getDrawable(R.drawable.persons_24))
            }
            holder.tv_usuario!!.setText("Usuario: " +mList?.get(position)?.usuario)

            //Frescura
            holder.tv_frescura!!.setText("Frescura:")
            // A null record or a null flag counts as not fresh and gets the gray close icon.
            val isFrescura = mList?.get(position)?.isFrescura ?: false
            if(isFrescura){
                holder.imv_frescura?.setColorFilter(color_green)
                holder.imv_frescura?.setImageDrawable(contexto.getDrawable(R.drawable.done_circle_24))
            }else{
                holder.imv_frescura?.setColorFilter(color_gray)
                holder.imv_frescura?.setImageDrawable(contexto.getDrawable(R.drawable.close_circle_24))
            }

            //AJusta
            val isAjusta = mList?.get(position)?.isAjustado ?: false
            // The green pill set here is overwritten just below, because the difference branch
            // always restyles tv_cant_dif_sku.
            if (isAjusta) {
                holder.tv_si_ajusta!!.visibility = View.VISIBLE
                holder.tv_cant_dif_sku?.setTextColor(contexto.getResources().getColor(R.color.white))
                holder.tv_cant_dif_sku?.setBackgroundResource(R.drawable.pildora_green)
            } else {
                holder.tv_si_ajusta!!.visibility = View.GONE
            }

            //dif_sku
            holder.tv_cant_dif_sku!!.setText("DIF. SKU: "+mList?.get(position)?.diferencia)
            // The pill starts hidden, but both branches below make it visible again, so the
            // difference pill is always shown.
            holder.tv_cant_dif_sku!!.visibility = View.GONE
            // A difference of 0 means no difference; a null difference is not equal to 0, so it
            // takes the red branch and shows "DIF. SKU: null". For example, diferencia 3 shows
            // "DIF. SKU: 3" on red.
            val isSinDiferencia = if (mList?.get(position)?.diferencia == 0) true else false
            if (isSinDiferencia == false) {
                holder.tv_cant_dif_sku!!.visibility = View.VISIBLE
                holder.tv_cant_dif_sku!!.setTypeface(null, Typeface.BOLD)
                holder.tv_cant_dif_sku?.setTextColor(contexto.getResources().getColor(R.color.white))
                holder.tv_cant_dif_sku?.setBackgroundResource(R.drawable.pildora_red)
            } else {
                // This replaces the difference text set above with a fixed green "SIN DIF. SKU".
                holder.tv_cant_dif_sku!!.setText("SIN DIF. SKU")
                holder.tv_cant_dif_sku!!.visibility = View.VISIBLE
                holder.tv_cant_dif_sku!!.setTypeface(null, Typeface.BOLD)
                holder.tv_cant_dif_sku?.setTextColor(contexto.getResources().getColor(R.color.white))
                holder.tv_cant_dif_sku?.setBackgroundResource(R.drawable.pildora_green)
            }

            // The lambda reads the list with the position captured at bind time rather than the
            // holder's current position, and passes false as the first argument.
            holder.ln_main_card_adapter.setOnClickListener {
                callback.onClickRecuentoCard(false, "",mList?.get(position))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null list counts as empty; any exception while reading the size also yields 0.
     */
    override fun getItemCount(): Int {
        if (mList == null) {
            return 0
        }
        try {
            return mList.size
        } catch (e: java.lang.Exception) {
            return 0
        }

    }

}
