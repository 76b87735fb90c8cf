/*
 * Shows a list of TtPedidos as cards in a RecyclerView and passes taps back to a
 * UserClickSeleccionPedido callback. onCreateViewHolder inflates the card layout, loads two Roboto
 * Condensed typefaces and records the parent context in contexto. onBindViewHolder then fills each
 * ViewHolder from mList at the bound position and uses that context to look up colors. The color
 * and label of the state pill follow the order's estado, with the rearmar flag taking precedence,
 * and the print row appears only for finished orders when isTieneImpresora is true. mList is read
 * with !! everywhere, so it must be non-null by the time the RecyclerView asks for items.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.clases.TtPedidos
import com.caldavel.chesswms.clases.UserClickSeleccionPedido
import com.caldavel.chesswms.util.Util

import java.text.SimpleDateFormat
import java.util.ArrayList

class CustomAdapterPedidos (val mList: ArrayList<TtPedidos>?,
                            val userClickCallbacks: UserClickSeleccionPedido,
                            val isTieneImpresora: Boolean) : RecyclerView.Adapter<CustomAdapterPedidos.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for colors; this works because a
     * holder is created before it is bound.
     */
    lateinit var contexto: Context

    var TAG ="CustomAdapterPedidos"
    /**
     * Both typefaces stay null until the first onCreateViewHolder, and they are loaded from assets
     * again on every later call.
     */
    var typeface_roboto_bold: Typeface? = null
    var typeface_roboto_regular: Typeface? = null

    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        contexto = parent.context

        typeface_roboto_bold = Typeface.createFromAsset(parent.context.getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(parent.context.getAssets(), "RobotoCondensed-Regular.ttf");

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_servicio_pedido, parent, false)
        return ViewHolder(view)
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try{

            // Each bind gets a new drawable, so cards never share one background; whichever state
            // branch runs below paints this same object.
            var shape: GradientDrawable = GradientDrawable();

            // fecentre is parsed with this year-month-day pattern before it is formatted for
            // display.
            val sysdate = SimpleDateFormat("yyyy-MM-dd")
            val filterdate = SimpleDateFormat("dd/MM/yyyy")


            val pedidos = mList!![position]

            //**************************************************************************
            //definimos el modo tarjeta del resumen
            //**************************************************************************

            holder.canchacard_tv_fecha.setText(pedidos?.identificador);
            holder.canchacard_tv_fecha.textSize=14f;
            holder.canchacard_tv_fecha.setTypeface(typeface_roboto_bold);

            holder.canchacard_tv_idpedido.textSize=14f;
            holder.canchacard_tv_idpedido.setTypeface(typeface_roboto_bold);
            holder.canchacard_tv_idpedido.setText(pedidos?.idpedido);

            // Hidden at the start of every bind, so a recycled holder that last showed a
            // FINALIZADO card does not keep the print row; only the FINALIZADO branch can show it
            // again.
            holder.ln_print_main.setVisibility(View.GONE);


            holder.canchacard_tv_picking.setText(pedidos?.bultot.toString());

            try {
                // A null fecentre skips the let and passes null on to Util.formateaFechaSinHora; a
                // parse failure throws, is printed, and leaves identificador in place.
                val sysdateformat = pedidos?.fecentre?.let { sysdate.parse(it) }
                holder.canchacard_tv_fecha.setText(Util.formateaFechaSinHora(sysdateformat));
            }catch (e : Exception){
                e.printStackTrace()
            }



            // Each listener captures the position from this bind and reads mList at click time.
            holder.ln_print_main.setOnClickListener{
                Log.d(TAG, "holder.ln_print_main.setOnClickListener-> position:"+position);
                userClickCallbacks.onUserClickImprimirPedido(mList!![position])
            }


            // These three upper areas all fire the same onUserClickPedido callback.
            holder.canchacard_ln_superior_cancha.setOnClickListener{
                Log.d(TAG, "holder.canchacard_ln_superior_cancha.setOnClickListener-> position:"+position);
                userClickCallbacks.onUserClickPedido(mList!![position])
            }

            holder.canchacard_ln_superior_estado.setOnClickListener{
                Log.d(TAG, "holder.canchacard_ln_superior_estado.setOnClickListener-> position:"+position);
                userClickCallbacks.onUserClickPedido(mList!![position])
            }

            holder.canchacard_ln_superior_planilla.setOnClickListener{
                Log.d(TAG, "holder.canchacard_ln_superior_planilla.setOnClickListener-> position:"+position);
                userClickCallbacks.onUserClickPedido(mList!![position])
            }


            // The eight values are an x and a y radius for each of the four corners, 20 px each.
            shape.cornerRadii = floatArrayOf(20f,20f,20f,20f,20f,20f,20f,20f);

            // A null or unmatched estado matches none of the branches, so the pill keeps whatever
            // text and background it had from its previous bind.
            if(pedidos?.estado.equals("PENDIENTE")){

                shape.setColor(contexto.resources.getColor(R.color.estado_picking_pendiente))
                shape.setStroke(4, contexto.resources.getColor(R.color.estado_picking_pendiente))

                holder.btnPildora.setTextColor(contexto.resources.getColor(R.color.white))
                holder.btnPildora.setBackground(shape);
                holder.btnPildora.setText(pedidos?.estado.toString())

            }else if(pedidos?.estado.equals("FINALIZADO")){

                // The print row is shown only when the order is FINALIZADO and the adapter was
                // built with a printer.
                if(isTieneImpresora){
                    holder.ln_print_main.setVisibility(View.VISIBLE);
                }else{
                    holder.ln_print_main.setVisibility(View.GONE);
                }


                shape.setColor(contexto.resources.getColor(R.color.green))
                shape.setStroke(4, contexto.resources.getColor(R.color.green_pressed))

                holder.btnPildora.setTextColor(contexto.resources.getColor(R.color.white))
                holder.btnPildora.setBackground(shape);
                // FINALIZADO orders are labelled PREPARADO rather than with the raw estado.
                holder.btnPildora.setText("PREPARADO")


            }else if(pedidos?.estado.equals("PREPARACION")){

                shape.setColor(contexto.resources.getColor(R.color.blue))
                shape.setStroke(4, contexto.resources.getColor(R.color.blue_2))

                holder.btnPildora.setTextColor(contexto.resources.getColor(R.color.white))
                holder.btnPildora.setBackground(shape);
                holder.btnPildora.setText(pedidos?.estado.toString())
            }

            // This runs after the estado branches, so a rearmar order is always red whatever its
            // estado. Its label is reset to the raw estado, so a FINALIZADO order reads FINALIZADO
            // here, and its print row stays as set above.
            if(pedidos?.rearmar==true){

                shape.setColor(contexto.resources.getColor(R.color.quilmes_red_e91f27))
                shape.setStroke(4, contexto.resources.getColor(R.color.quilmes_red_e91f27))

                holder.btnPildora.setTextColor(contexto.resources.getColor(R.color.white))
                holder.btnPildora.setBackground(shape);
                holder.btnPildora.setText(pedidos?.estado.toString())
            }

        }catch (e: Exception) {
            // Any exception during binding is only printed, and the card is left filled up to the
            // step that failed.
            e.printStackTrace()
        }



    }

    override fun getItemCount(): Int {
        // Throws when mList is null, just as the reads in onBindViewHolder do.
        return mList!!.size
    }

    /**
     * Finds every card view once per inflated layout; the taps that reach the callback come from
     * listeners set in onBindViewHolder.
     */
    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView), View.OnClickListener {

        val canchacard_ln_contenedor: LinearLayout =itemView.findViewById(R.id.canchacard_ln_contenedor)
        val canchacard_ln_superior_cancha: LinearLayout =itemView.findViewById(R.id.canchacard_ln_superior_cancha)
        val canchacard_ln_superior_estado: LinearLayout =itemView.findViewById(R.id.canchacard_ln_superior_estado)
        val canchacard_ln_superior_planilla: LinearLayout =itemView.findViewById(R.id.canchacard_ln_superior_planilla)
        val ln_print_main: LinearLayout =itemView.findViewById(R.id.ln_print_main)

        val canchacard_tv_idpedido:TextView = itemView.findViewById(R.id.canchacard_tv_idpedido)
        val canchacard_tv_picking:TextView = itemView.findViewById(R.id.canchacard_tv_picking)
        val canchacard_tv_fecha:TextView = itemView.findViewById(R.id.canchacard_tv_fecha)

        val btnPildora : Button = itemView.findViewById(R.id.btnPildora)

        override fun onClick(v: View?) {

        }


    }
}
