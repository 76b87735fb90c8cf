/*
 * Lists PDF reports with a print button on each and supports a text search over them. The adapter
 * keeps the full list and a filtered view of it. filtrar rebuilds the filtered view and refreshes
 * all rows, and actualizarDatos swaps in a new full list and then clears the filter.
 */
package com.caldavel.chesswms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.ReportePdf

class ReporteAdapter(
    private var listaOriginal: List<ReportePdf>,
    private val onImprimirClick: (ReportePdf) -> Unit
) : RecyclerView.Adapter<ReporteAdapter.ReporteViewHolder>() {

    /**
     * Starts as a copy of listaOriginal, and binding and counting read only this list.
     */
    private var listaFiltrada: List<ReportePdf> = listaOriginal.toList()

    class ReporteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTipo: TextView = view.findViewById(R.id.tvTipoReporte)
        val tvNumero: TextView = view.findViewById(R.id.tvNumeroReporte)
        val tvFecha: TextView = view.findViewById(R.id.tvFechaReporte)
        val btnImprimir: MaterialButton = view.findViewById(R.id.btnImprimir)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReporteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reporte_pdf, parent, false)
        return ReporteViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReporteViewHolder, position: Int) {
        val pdf = listaFiltrada[position]

        holder.tvTipo.text = pdf.tipo.uppercase()

        // Ocultar número si no tiene valor para evitar el "#" suelto
        if (pdf.numero?.isNotEmpty() == true) {
            holder.tvNumero.text = "#${pdf.numero}"
            holder.tvNumero.visibility = View.VISIBLE
        } else {
            holder.tvNumero.visibility = View.GONE
        }

        holder.tvFecha.text = pdf.fechaFormateada

        holder.btnImprimir.setOnClickListener { onImprimirClick(pdf) }
    }

    override fun getItemCount() = listaFiltrada.size

    // Función de búsqueda por tipo, número o fecha
    fun filtrar(texto: String) {
        // Empty text restores the full list. Otherwise tipo and fechaFormateada match
        // case-insensitively while numero matches case-sensitively, so "ent" matches tipo
        // "ENTRADA".
        listaFiltrada = if (texto.isEmpty()) {
            listaOriginal
        } else {
            listaOriginal.filter { pdf ->
                pdf.tipo.contains(texto, ignoreCase = true) ||
                        pdf.numero?.contains(texto) == true ||
                        pdf.fechaFormateada.contains(texto, ignoreCase = true)
            }
        }
        // The whole list is redrawn because the filtered result can differ anywhere.
        notifyDataSetChanged()
    }

    // Reemplaza la lista original con los nuevos datos
    fun actualizarDatos(nuevaLista: List<ReportePdf>) {
        this.listaOriginal = nuevaLista
        filtrar("") // Refresca la vista con los nuevos datos
    }
}
