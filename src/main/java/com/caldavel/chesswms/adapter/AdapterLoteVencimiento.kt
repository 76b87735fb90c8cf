/*
 * A RecyclerView adapter that shows each LoteFrescura as a row with its expiry date and a count
 * button. A tap on the row passes the item and the stored parent position to the callback.
 * updateData swaps in a new list and redraws every row. setParentPosition changes the position
 * that later taps report. Rows that have no date and are flagged as a new lot get a separate,
 * shorter layout.
 */
package com.caldavel.chesswms.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldavel.chesswms.R
import com.caldavel.chesswms.dao.LoteFrescura
import com.caldavel.chesswms.interfaces.CallBackSeleccionItemLoteVencimiento

class AdapterLoteVencimiento( private  var dataList: List<LoteFrescura>, val call: CallBackSeleccionItemLoteVencimiento, val _posiEnListaArticulos : Int, val cuentaCiego: Boolean )  : RecyclerView.Adapter<AdapterLoteVencimiento.ViewHolderLoteVencimiento>() {
    val TAG: String = "AdapterLoteVencimiento"

    /**
     * This is a mutable copy of the constructor value. The click lambdas read it when the tap
     * happens, not when the row is bound, so setParentPosition also affects rows that are already
     * on screen.
     */
    var posiEnListaArticulos : Int = _posiEnListaArticulos

    class ViewHolderLoteVencimiento(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvLotesVencimientoTxt: TextView = itemView.findViewById(R.id.tv_lotes_vencimiento_txt)
        val tv_lotes_vencimiento_crear_lote: TextView = itemView.findViewById(R.id.tv_lotes_vencimiento_crear_lote)
        val ln_campos_fecha_vencimiento: LinearLayout = itemView.findViewById(R.id.ln_campos_fecha_vencimiento)
        val ln_lotes_vencimiento_crear_lote: LinearLayout = itemView.findViewById(R.id.ln_lotes_vencimiento_crear_lote)
        val ln_lotes_vencimiento: LinearLayout = itemView.findViewById(R.id.ln_lotes_vencimiento)
    }

    /**
     * notifyDataSetChanged rebinds every visible row with no per-item diff, so a one-item change
     * still redraws the whole list.
     */
    fun updateData(newList: List<LoteFrescura>) {
        Log.d(TAG, "updateData: new list size = ${newList.size}")
        dataList = newList.toMutableList()  // ensure it's mutable copy
        notifyDataSetChanged()
    }

    fun setParentPosition(position: Int) {
        this.posiEnListaArticulos = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderLoteVencimiento {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_lote_vencimiento, parent, false)
        return ViewHolderLoteVencimiento(view)
    }

    /**
     * Holders are recycled, so each branch must set text, size, visibility, background and
     * listener itself. Otherwise a row keeps the style from the item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolderLoteVencimiento, position: Int) {
        try {
            val data = dataList[position]
            Log.d(TAG, "Binding item at $position: $data")
            // A null fecVto gives null text, which the TextView shows as empty.
            holder.tvLotesVencimientoTxt.text = data.fecVto?.toString()

            Log.d(TAG, "data fectvo:"+data.fecVto+" isnuevolote:"+data.isNuevoLote)
            // The literal string "null" counts as no date, the same as null or empty. For example,
            // fecVto "null" with isNuevoLote true takes the new-lot layout. With isNuevoLote false
            // it falls through to the regular layout below.
            if (data.fecVto == null || data.fecVto == "" || data.fecVto == "null" || data.fecVto.isEmpty()){
                if (data.isNuevoLote){
                    holder.tv_lotes_vencimiento_crear_lote.text = "CONTAR NUEVO LOTE"
                    holder.tv_lotes_vencimiento_crear_lote.textSize = 11f
                    holder.ln_campos_fecha_vencimiento.visibility = View.GONE
                    holder.ln_lotes_vencimiento.setOnClickListener(View.OnClickListener {
                        Log.d(TAG, "Seleccion item ${data} posiArticulos: ${posiEnListaArticulos}")
                        call.onSelectItemLoteVencimiento(data, posiEnListaArticulos)
                    })
                    holder.ln_lotes_vencimiento_crear_lote.setBackgroundResource(R.drawable.selectable_rounded_seconday)
                    // Returning here skips the regular styling, so the date fields stay hidden and
                    // the secondary background stays.
                    return

                }


            }

            // The regular path restores the visible date fields, the primary background and size
            // 12 text. This undoes any new-lot styling left on a recycled holder.
            holder.tv_lotes_vencimiento_crear_lote.text = "CONTAR LOTE"
            holder.ln_campos_fecha_vencimiento.visibility = View.VISIBLE
            holder.ln_lotes_vencimiento.setOnClickListener(View.OnClickListener {
                Log.d(TAG, "Seleccion item ${data} posiArticulos: ${posiEnListaArticulos}")
                call.onSelectItemLoteVencimiento(data, posiEnListaArticulos)
            })
            holder.ln_lotes_vencimiento_crear_lote.setBackgroundResource(R.drawable.selectable_rounded_primary)
            holder.tv_lotes_vencimiento_crear_lote.textSize = 12f

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = dataList.size
}
