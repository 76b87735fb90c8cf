/*
 * Feeds a ViewPager with "sabías que" pages, each holding an image, a header and a detail text.
 * updateItems replaces the list and notifies the pager, which then calls instantiateItem per
 * visible page and destroyItem when a page leaves.
 */
package com.caldavel.chesswms.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.SabiasQueItem

class SabiasQueAdapter(private val context: Context) : PagerAdapter() {

    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var itemList: List<SabiasQueItem> = listOf()

    fun updateItems(list: List<SabiasQueItem>) {
        itemList = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = itemList.size

    /**
     * Pages are keyed by the inflated root view, so the object must be the same ConstraintLayout
     * returned from instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view == `object` as? ConstraintLayout

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = layoutInflater.inflate(R.layout.page_sabias_que, container, false)

        val imagen = view.findViewById<ImageView>(R.id.imagen_sabias_que)
        val cabecera = view.findViewById<TextView>(R.id.txt_cabecera_sabiasque)
        val detalle = view.findViewById<TextView>(R.id.txt_detalle_sabiasque)

        // Usamos directamente el nombre del recurso (String)
        val nombreImagen = itemList[position].imagen
        // The drawable is resolved by its name string at runtime, and getIdentifier returns 0 when
        // no drawable has that name.
        val resourceId = view.resources.getIdentifier(nombreImagen, "drawable", view.context.packageName)
        imagen.setImageResource(resourceId)

        cabecera.text    = itemList[position].titulo
        detalle.text     = itemList[position].descripcion

        // The page is added to the container here and returned as its own key for isViewFromObject
        // and destroyItem.
        container.addView(view)
        return view
    }
}
