/*
 * Shows one recuento as a card with a folding detail panel, a coloured sequence number and a
 * button for a locally stored PDF. The constructor inflates the layout, binds the child views and
 * wires the header toggle. The toggle runs ExpandAnimation or CollapseAnimation on ln_detalle and
 * then flips isExpanded. Callers set the recuento and the version flag first, then call loadView,
 * which fills the texts and icons and ends with checkAndSetPdfButton. The edit listener and the
 * edit button's visibility can be set separately.
 */
package com.caldavel.chesswms.widget

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.caldavel.chesswms.R
import com.caldavel.chesswms.entidad.RecuentoVO
import com.caldavel.chesswms.util.Util

import java.io.File

/**
 * Uses the two-argument constructor that XML inflation calls; with a null context nothing is
 * inflated and every view field stays null.
 */
class LinearRecuento(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Must be set before loadView; with it null, the labels show the text null.
     */
    var recuento: RecuentoVO? = null
    val LAYOUT_ID = R.layout.widget_recuento;

    /**
     * Starts true because the panel is expanded right after inflation; each header click negates
     * it after starting the matching animation.
     */
    var isExpanded: Boolean? = true

    /**
     * Resolved once at construction; null only when the context is null.
     */
    val color_green = context?.getColor(R.color.green_app)
    val color_gray = context?.getColor(R.color.darkergray)

    /**
     * Chooses getNrorecuento over getSecuencia as the number that is displayed and matched against
     * PDF names, and gates the edit button in loadView.
     */
    var isValidaVersionErp62 : Boolean = false

    // Called as setX() by RecuentoStockAjusteDetalle; @JvmName avoids a clash with the property setters.
    @JvmName("recuento") fun setRecuento(_recuento: RecuentoVO?) { recuento = _recuento }
    @JvmName("validaVersionErp62") fun setValidaVersionErp62(_valida: Boolean) { isValidaVersionErp62 = _valida }

    var typeface_bold: Typeface? = null
    var typeface_regular: Typeface? = null


    /**
     * The folding panel; both animation classes resize it through this field.
     */
    var ln_detalle: RelativeLayout? = null
    var ln_expand: LinearLayout? = null
    var imv_arrow: ImageView? = null

    var btn_ver_pdf_recuento: Button? = null
    var tv_label_secuencia: TextView? = null
    var tv_secuencia: TextView? = null
    var tv_fecha: TextView? = null
    var tv_usuario: TextView? = null
    var imv_frescura: ImageView? = null
    var tv_orden: TextView? = null
    var btn_editar_recuento: Button? = null

    init {
        if (context != null) {
        try {
            // Both fonts are read from the app assets; a missing file throws, and the catch below
            // leaves the remaining views unbound.
            typeface_bold = Typeface.createFromAsset(context?.assets, "RobotoCondensed-Bold.ttf")
            typeface_regular = Typeface.createFromAsset(context?.assets, "RobotoCondensed-Regular.ttf")

            // Inflates into this layout itself, so the lookups below search its new children; each
            // cast throws if an id is missing or has another type, which ends setup early.
            LinearLayout.inflate(context, R.layout.widget_recuento, this)
            ln_detalle = findViewById<View>(R.id.ln_detalle) as RelativeLayout
            ln_expand = findViewById<View>(R.id.ln_expand) as LinearLayout
            imv_arrow = findViewById<View>(R.id.imv_arrow) as ImageView
            btn_ver_pdf_recuento = findViewById<View>(R.id.btn_ver_pdf_recuento) as Button
            tv_label_secuencia = findViewById<View>(R.id.tv_label_secuencia) as TextView
            tv_label_secuencia?.setTypeface(typeface_bold)
            tv_secuencia = findViewById<View>(R.id.tv_secuencia) as TextView
            tv_secuencia?.setTypeface(typeface_bold)
            tv_fecha = findViewById<View>(R.id.tv_fecha) as TextView
            tv_usuario = findViewById<View>(R.id.tv_usuario) as TextView
            imv_frescura = findViewById<View>(R.id.imv_frescura) as ImageView
            tv_orden = findViewById<View>(R.id.tv_orden) as TextView
            btn_editar_recuento = findViewById<View>(R.id.btn_editar_recuento) as Button

            // isExpanded is always true at this point, so the up arrow is shown first, tinted
            // white.
            if (isExpanded == true)
            {
                imv_arrow?.setImageDrawable(context?.getDrawable(R.drawable.ic_keyboard_arrow_up_black_36dp))
                imv_arrow?.setColorFilter(context.getColor(R.color.white))
            }
            else
            {
                imv_arrow?.setImageDrawable(context?.getDrawable(R.drawable.ic_keyboard_arrow_down_black_36dp))
                imv_arrow?.setColorFilter(context.getColor(R.color.white))
            }

            ln_expand?.setOnClickListener {
                if (isExpanded == true)
                {
                    imv_arrow?.setImageDrawable(context?.getDrawable(R.drawable.ic_keyboard_arrow_down_black_36dp))
                    imv_arrow?.setColorFilter(context?.getColor(R.color.white)!!)

                    // The panel's current on-screen height is where the collapse starts.
                    val viewHeight = ln_detalle?.measuredHeight
                    val a = CollapseAnimation(this, viewHeight)

                    if (viewHeight != null) {
                        // Duration in ms equals the height in dp, so panels of any size move at
                        // the same speed: 480 px at density 3.0 gives 160 ms.
                        a.duration = (viewHeight / ln_detalle?.context!!.resources.displayMetrics!!.density  ).toLong()
                    }

                    ln_detalle?.startAnimation(a)
                }
                else
                {
                    imv_arrow?.setImageDrawable(context?.getDrawable(R.drawable.ic_keyboard_arrow_up_black_36dp))
                    imv_arrow?.setColorFilter(context?.getColor(R.color.white)!!)

                    // Measures the panel at the parent's exact width with unbounded height to get
                    // its full content height, because while collapsed its laid-out height cannot
                    // be used.
                    val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec((ln_detalle?.getParent() as View).getWidth(), View.MeasureSpec.EXACTLY)
                    val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    ln_detalle?.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
                    val targetHeight = ln_detalle?.measuredHeight

                    val a = ExpandAnimation(targetHeight,this)

                    if (targetHeight != null) {
                        a.duration = (targetHeight / ln_detalle?.context!!.resources.displayMetrics!!.density  ).toLong()
                    }

                    ln_detalle?.startAnimation(a)
                }

                // Flipped as soon as the animation starts, without waiting for it to end, so the
                // next click takes the other branch even mid-animation.
                isExpanded = if (isExpanded == true) false else true
            }

        } catch (e: Exception) {
            // Any setup failure is only logged, leaving the widget partly bound with the remaining
            // fields null.
            e.printStackTrace()
        }
        }


    }



        /**
         * Replaces any earlier listener on the edit button; does nothing if the button was never
         * bound.
         */
        fun setOnEditClickListener(listener: View.OnClickListener) {
        Log.d("LinearRecuento","(2) " + recuento)

        btn_editar_recuento?.setOnClickListener(listener)
    }

    fun setEditButtonVisible(isVisible: Boolean) {
        btn_editar_recuento?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Refreshes every label from recuento; call it again after changing recuento or the version
     * flag.
     */
    fun loadView(isEditable: Boolean){

        tv_fecha?.setText( "Fecha Recuento:" + recuento?.getFecrec())
        tv_usuario?.setText("Usuario:" + recuento?.getUsuario())
        tv_orden?.setText("Orden:")
        if (recuento?.isFrescura() == true)
        {
            color_green?.let { imv_frescura?.setColorFilter(it) }
            imv_frescura?.setImageDrawable(context.getDrawable(R.drawable.done_circle_24))
        }
        else
        {
            color_gray?.let { imv_frescura?.setColorFilter(it) }
            imv_frescura?.setImageDrawable(context.getDrawable(R.drawable.close_circle_24))
        }

       // Editable with the version flag gives VISIBLE; editable without the flag leaves the
       // current visibility as it is; not editable gives INVISIBLE, which keeps the button's
       // space.
       if (isEditable == true) {
           if (isValidaVersionErp62 == true) {
               btn_editar_recuento?.visibility = (View.VISIBLE);
           }
       }
        else {
           btn_editar_recuento?.visibility = (View.INVISIBLE);
       }

        /*Formateando las secuencias del recuento*/
        try {
            val ssb = SpannableStringBuilder()
            val color1 = context.resources.getColor( R.color.darkergray)
            val color2 = context.resources.getColor( R.color.quilmes_blue)


            // The depot id goes to Util.rellenarCerosIzq with width 4 and the count number with
            // width 8; a null recuento turns each into the text null first.
            val id_deposito = Util.rellenarCerosIzq(recuento?.getIddepo().toString(), 4)
            val deposito = SpannableString(id_deposito)

            val nro_recrteo = if (isValidaVersionErp62) Util.rellenarCerosIzq(recuento?.getNrorecuento().toString(), 8) else Util.rellenarCerosIzq(recuento?.getSecuencia().toString(), 8)
            val num = SpannableString(nro_recrteo)

            // Each part gets its own colour span before the two are joined with a single space.
            deposito.setSpan(ForegroundColorSpan(color1), 0, deposito.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            num.setSpan(ForegroundColorSpan(color2), 0, num.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val cs = SpannableStringBuilder()
            cs.append(deposito)
            cs.append(" ")
            cs.append(num)

            this@LinearRecuento.tv_secuencia?.setText(cs)
        } catch (e: Exception) {
            // A formatting failure is only logged, leaving tv_secuencia unchanged.
            e.printStackTrace()
        }

        // Runs on every load so the button follows the files currently on disk.
        checkAndSetPdfButton()

        Log.d("LinearRecuento","(1) " + recuento)
    }

    fun checkAndSetPdfButton() {
        val context = getContext() ?: return
        // Without the version flag, a null recuento ends the check early; with the flag, a null
        // count number is still used in the name pattern.
        val numeroRecuento = if (isValidaVersionErp62) recuento?.getNrorecuento() else (recuento ?: return).getSecuencia()

        // App-specific external pictures directory; if it is unavailable or missing, the button
        // keeps whatever visibility it had.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir != null && storageDir.exists()) {
            // Takes the first PDF whose name holds the number between underscores: for 123,
            // R_123_a.pdf matches but R_1234_a.pdf does not; when several match, the listing order
            // decides.
            val pdfFile = storageDir.listFiles { file: File ->
                file.extension.equals("pdf", ignoreCase = true) &&
                        file.name.contains("_${numeroRecuento}_")
            }?.firstOrNull()

            if (pdfFile != null) {
                btn_ver_pdf_recuento?.visibility = View.VISIBLE
                btn_ver_pdf_recuento?.setOnClickListener {
                    abrirPdfLocal(pdfFile)
                }
            } else {
                btn_ver_pdf_recuento?.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the file in an external viewer through a content URI, since a plain file URI cannot be
     * shared with other apps.
     */
    private fun abrirPdfLocal(file: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Must equal the authority declared for a FileProvider of this package, otherwise
            // getUriForFile throws and the toast below is shown.
            val authority = context.packageName + ".provider"
            val uri = FileProvider.getUriForFile(context, authority, file)
            intent.setDataAndType(uri, "application/pdf")
            // Grants the viewer read access to the URI; NEW_TASK lets the start work when the
            // context is not an Activity.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            // Also shown when no installed app can display PDFs.
            Toast.makeText(context, "No se pudo abrir el PDF", Toast.LENGTH_SHORT).show()
        }
    }
}
