/*
 * Shows the detail rows of one stock count (recuento) received in the intent. The user can search
 * and highlight an article, show only rows with differences, and run a two-step adjustment.
 * onCreate wires the views and listeners, then calls obtenerRecuentos, which asks RecuentoServ for
 * the rows; onResultadoDetRecuento stores them in listaRecuento, and refrescaGrilla builds a new
 * adapter over them. The first AJUSTAR press enters is_modo_ajuste with every differing row
 * preselected; the second sends the rows marked seleccionado to grabarRecuento, and the outcome is
 * handled in onResultadoAjustaRecuentos. The flags seleccionado, chk_sele and resaltado on the
 * rows in listaRecuento are changed in place by listeners and read back when saving.
 */
package com.caldavel.chesswms.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.AdapterRecuentoAjusteDetalle
import com.caldavel.chesswms.dao.Articulo
import com.caldavel.chesswms.dao.LoteAgregaArticulo
import com.caldavel.chesswms.dao.LoteFrescura
import com.caldavel.chesswms.dao.Stock
import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.entidad.RecuentoVO
import com.caldavel.chesswms.persistencia.DatabaseManager
import com.caldavel.chesswms.servicio.CallbackClickRecuentoCard
import com.caldavel.chesswms.servicio.CallbackRecuentos
import com.caldavel.chesswms.servicio.RecuentoServ
import com.caldavel.chesswms.util.Util
import com.caldavel.chesswms.widget.LinearRecuento

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Implements CallbackRecuentos to handle RecuentoServ results and CallbackClickRecuentoCard to
 * handle card clicks, because the adapter is built with this activity as its callback. Some of the
 * overrides here have empty bodies.
 */
class RecuentoStockAjusteDetalle : Actividad(), CallbackRecuentos, CallbackClickRecuentoCard {

    val TAG = "RecuentoStockAjusteConsulta"
    lateinit var button_ajustar: Button
    lateinit var edt_autccomplete_codbar : AutoCompleteTextView
    lateinit var btn_search : ImageButton
    lateinit var chk_selec :CheckBox
    lateinit var sw_diferencias: Switch
    lateinit var tv_texto_swich: TextView
    var tv_subtitulo: TextView? = null
    var adapter_recuento: AdapterRecuentoAjusteDetalle? = null
    var recuento: RecuentoVO? = null
    var manager: DatabaseManager? = null
    var linearRecuento: LinearRecuento? = null
    var mContext: Context? = null
    var text_view_toolbar_title: TextView? = null
    var rv: RecyclerView? = null
    private var tv_mensaje_error: TextView? = null
    var typeface_bold: Typeface? = null
    var typeface_regular: Typeface? = null
    /**
     * Copied from recuento.isPuedeajustar in onCreate. If it is false, the first AJUSTAR press
     * only shows a snackbar and adjustment mode is never entered.
     */
    var isPuedeAjustar: Boolean = false
    /**
     * Starts false and becomes true only when the "Comenzar" dialog button is pressed. While true,
     * the button saves, onResume keeps the green save look, and back or up recreate the activity,
     * which rebuilds every field with its default value.
     */
    var is_modo_ajuste: Boolean = false
    /**
     * Mirrors the switch state. refrescaGrilla reads it only when it builds the normal grid, never
     * the adjustment grid.
     */
    var is_muestra_con_diferencias: Boolean = false
    private var warningDialog: AlertDialog? = null
    /**
     * Null and false both mean no warning has been handled yet. showWarningDialog sets it to true,
     * and nothing here sets it back.
     */
    private var warningDialogShown: Boolean? = null
    /**
     * Null until onResultadoDetRecuento fills it, and reset to null at the start of
     * obtenerRecuentos. The !! uses in the AJUSTAR handler assume the rows have already arrived.
     */
    var listaRecuento: ArrayList<ttSincro.ttRus>? = null

    override fun onCreate(savedInstanceState: Bundle?) 
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recuento_stock_detalle)

        manager = DatabaseManager.getInstance()
        mContext = applicationContext
        typeface_bold = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        typeface_regular = Typeface.createFromAsset(assets, "OpenSans-Semibold.ttf")



        if (manager == null) {
            checkDatabaseManager()
        }
        mContext = applicationContext
        recuento = intent.getParcelableExtra("KEY_RECUENTO")
        // The !! throws a NullPointerException when the intent carries no KEY_RECUENTO, so the
        // activity needs that extra to start.
        isPuedeAjustar         = recuento?.isPuedeajustar!!
        button_ajustar         = findViewById(R.id.button_ajustar)
        sw_diferencias         = findViewById(R.id.sw_diferencias)
        tv_texto_swich         = findViewById(R.id.tv_texto_swich)
        chk_selec              = findViewById(R.id.chk_selec)
        rv                     = findViewById(R.id.rv)
        edt_autccomplete_codbar               = findViewById(R.id.edt_autccomplete_codbar)
        btn_search             = findViewById(R.id.btn_search)
        tv_mensaje_error       = findViewById(R.id.tv_mensaje_error)
        text_view_toolbar_title      = findViewById(R.id.text_view_toolbar_title)
        tv_subtitulo      		= findViewById(R.id.tv_subtitulo)
        linearRecuento      = findViewById(R.id.ln_linear_recuento)
        // The header view is filled only when a count was received. It is built with the ERP 6.2
        // check taken from Util.
        if (recuento != null) {
            linearRecuento?.setRecuento(recuento)
            linearRecuento?.setValidaVersionErp62(Util.validaVersionERP_6_2(applicationContext))
            linearRecuento?.loadView(true)
        }

        try {
            text_view_toolbar_title?.text = "Recuento "
        } catch (_: Exception) {
        }
        tv_subtitulo?.text = "Detalle "+"recuento"
        tv_subtitulo?.typeface = typeface_roboto_bold

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        try {
            supportActionBar!!.setHomeAsUpIndicator(Util.changeBackArrowColor(this, -0x1))
        } catch (_: Exception) {
        }
        rv?.setHasFixedSize(true)
        // This local val shadows the DatabaseManager field of the same name. It holds only the
        // layout manager for the RecyclerView.
        val manager = LinearLayoutManager(mContext)
        rv?.layoutManager = manager
        
        btn_search.setOnClickListener {
                    tv_mensaje_error?.visibility = View.GONE
                    buscarArticulosEnLista(edt_autccomplete_codbar.text.toString(), true)
                ; }

        // Only ACTION_DOWN is handled, so one Enter key press gives one search and not two.
        // Returning true consumes the key so the field does not process it as well.
        edt_autccomplete_codbar.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                buscarArticulosEnLista(edt_autccomplete_codbar.text.toString(), true)
                true
            } else {
                false
            }
        }

        edt_autccomplete_codbar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                buscarArticulosEnLista(edt_autccomplete_codbar.text.toString(), true)
                true // devuelve true para indicar que has manejado la acción
            } else {
                false
            }
        }
        sw_diferencias.isChecked = false
        // Rebuilds the grid from the full listaRecuento with isGrillaAjusta false, so the
        // difference filter is applied again. Nothing is rebuilt while the rows have not arrived
        // or the list is empty.
        sw_diferencias.setOnCheckedChangeListener { _, isChecked ->
            is_muestra_con_diferencias = isChecked
            listaRecuento?.let {
                if (it.isNotEmpty()) {
                    refrescaGrilla("", listaRecuento, false)
                }
            }

        }
        // A row is marked with the new check state when any of pallets, bultos, unidades or peso
        // differs from zero. The grid is then rebuilt in adjustment mode with only those rows.
        // Example: 10 rows, 3 with differences; checking the box shows "3 de 3" and unchecking it
        // shows "0 de 3". The grid is rebuilt only if at least one row differs.
        chk_selec.setOnCheckedChangeListener { _, isChecked ->
            val listaSeleccionados = ArrayList<ttSincro.ttRus>()
            listaRecuento?.forEach {
                if (it.difpallets != 0 ||
                    it.difbultos != 0 ||
                    it.difunidades != 0 ||
                    it.difpeso != 0.0)
                {
                    it.seleccionado = isChecked
                    listaSeleccionados.add(it)
                }
            }
            if (listaRecuento != null) {
                if (listaSeleccionados.isNotEmpty())
                    refrescaGrilla("",listaSeleccionados,true)
                if(isChecked){
                    tv_texto_swich.text = "Artículos seleccionados ${listaSeleccionados.size} de ${listaSeleccionados.size}"
                } else {
                    tv_texto_swich.text = "Artículos seleccionados 0 de ${listaSeleccionados.size}"
                }
            }

        }

        // The same button has two roles. Outside adjustment mode it starts the mode; inside it, it
        // saves the selected rows.
        button_ajustar.setOnClickListener {


            // "AJUSTAR"
            if (!is_modo_ajuste) {
                    if (isPuedeAjustar) {
                        // Every differing row is preselected before the confirmation dialog
                        // appears. Pressing Cancelar leaves those seleccionado flags set to true.
                        val listaSeleccionados = ArrayList<ttSincro.ttRus>()
                        listaRecuento!!.forEach {
                            if (it.difpallets != 0 ||
                                it.difbultos != 0 ||
                                it.difunidades != 0 ||
                                it.difpeso != 0.0) {
                                it.seleccionado = true
                                listaSeleccionados.add(it)
                            }
                        }
                        // An empty list means no row has any difference, and the snackbar reports
                        // this as a count that was already adjusted.
                        if (listaSeleccionados.size > 0) {
                            AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setTitle("¿Iniciar proceso de Ajuste? ")
                                .setMessage("En el siguiente modo tendrá que seleccionar los artículos a ajustar")
                                .setNegativeButton("Cancelar") { _, _ -> }
                                .setPositiveButton("Comenzar") { _, _ ->
                                    chk_selec.visibility = View.VISIBLE
                                    // If the box was unchecked, this change fires the chk_selec
                                    // listener, which marks the rows and rebuilds the grid. The
                                    // block below then sets the label and rebuilds the grid a
                                    // second time.
                                    chk_selec.isChecked = true
                                    is_modo_ajuste = true
                                    button_ajustar.text = "GRABAR AJUSTE"
                                    button_ajustar.background = applicationContext.resources.getDrawable(R.drawable.gradient_rounded_green)
                                    sw_diferencias.visibility = View.GONE

                                    if (listaSeleccionados.isNotEmpty()){
                                        tv_texto_swich.text = "Artículos seleccionados ${listaSeleccionados.size} de ${listaSeleccionados.size}"
                                        refrescaGrilla("", listaSeleccionados,true)
                                    }
                                }.create()
                                .show()
                        } else {
                            Snackbar.make(button_ajustar, "El recuento que intenta ajustar, ya ha sido ajustado. No es posible continuar.", Snackbar.LENGTH_LONG)
                                .show()
                        }

                    } else {
                        Snackbar.make(button_ajustar, "Usted no se encuentra habilitado para realizar ajustes de stock. Consulte al administrador del Sistema.", Snackbar.LENGTH_LONG)
                            .show()
                    }
                }else {
                    // The loop reads the frescura flag of every row in listaRecuento, whether or
                    // not the row is selected. It stops changing the result once one row is found
                    // true.
                    var hayAlgunaFrescuraSeleccionada = false
                    listaRecuento!!.forEach {
                        if (!hayAlgunaFrescuraSeleccionada) {
                            hayAlgunaFrescuraSeleccionada = it.frescura
                        }
                    }
                    // The FEFO warning appears only when some row has frescura and the count
                    // itself is not marked isFrescura. A null isFrescura also counts as not
                    // marked.
                    if (hayAlgunaFrescuraSeleccionada && recuento?.isFrescura != true) {
                        AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("  Atención ")
                            .setMessage("Ha seleccionado para ajustar algunos artículos para los que lleva frescura pero el recuento se hizo sin frescura. El Sistema ajustará automáticamente los lotes más próximos a vencer utilizando FEFO. Desea continuar?")
                            .setNegativeButton("Cancelar") { _, _ -> }
                            .setPositiveButton("Continuar") { _, _ ->
                                val serv = RecuentoServ(
                                    recuento?.iddepo,
                                    null,
                                    this,
                                    applicationContext,
                                    this
                                )
                                // This path passes user, sequence, date, secactual and number to
                                // the service. Unlike the plain confirmation below, it does not
                                // call setFrescura.
                                serv.setUsuario(recuento!!.usuario)
                                serv.setSecuencia(recuento!!.secuencia)
                                serv.setFecrec(recuento!!.fecrec)
                                serv.setSecactual(recuento!!.secactual)
                                serv.setNrorecuento(recuento!!.nrorecuento)
                                // Only rows whose seleccionado flag is true are sent. The flag is
                                // set by the preselection, by the chk_selec box, or by the card
                                // checkboxes in onClickRecuentoDetalleCardChkSele.
                                val listaSeleccionados = ArrayList<ttSincro.ttRus>()
                                listaRecuento?.forEach {
                                    if (it.seleccionado) {
                                        listaSeleccionados.add(it)
                                    }
                                }
                                serv.setListaRus(listaSeleccionados)
                                // This call passes false. The retry made after a warning is
                                // accepted, in onResultadoAjustaRecuentos, passes true.
                                serv.grabarRecuento(false)


                            }.create()
                            .show()
                    } else {
                        AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Grabar Ajuste ")
                            .setMessage("¿Desea grabar el ajuste?")
                            .setNegativeButton("NO") { _, _ -> }
                            .setPositiveButton("SI") { _, _ ->
                                val serv = RecuentoServ(
                                    recuento?.iddepo,
                                    null,
                                    this,
                                    applicationContext,
                                    this
                                )
                                serv.setUsuario(recuento!!.usuario)
                                serv.setSecuencia(recuento!!.secuencia)
                                serv.setFecrec(recuento!!.fecrec)
                                serv.setSecactual(recuento!!.secactual)
                                serv.setFrescura(recuento!!.isFrescura)
                                serv.setNrorecuento(recuento!!.nrorecuento)
                                val listaSeleccionados = ArrayList<ttSincro.ttRus>()
                                listaRecuento?.forEach {
                                    if (it.seleccionado) {
                                        listaSeleccionados.add(it)
                                    }
                                }
                                serv.setListaRus(listaSeleccionados)
                                serv.grabarRecuento(false)
                            }.create()
                            .show()
                    }
                }
            }
            // The nested checks run in this order: an adjusted count shows a toast; an empty or
            // null idorigen shows the cannot-edit dialog; pending local count data shows the
            // recovery dialog; otherwise editarRecuento runs. recuento must be non-null here
            // because the first test dereferences it with !!.
            linearRecuento?.setOnEditClickListener {
                Log.d(TAG, "recuento "+recuento)
                if (!recuento!!.isAjustado)
                    if (recuento != null)
                        if (recuento?.idorigen != null && recuento?.idorigen!!.isNotEmpty())
                            if (this.manager!!.hayDatosDeRecuentoPendientes(mContext)) {
                                mostrarDialogoRecuperacion()
                            } else {
                                editarRecuento()
                            }
                        else AlertDialog.Builder(this)
                                .setTitle(R.string.atenci_n)
                                .setMessage(R.string.recuento_no_es_posible_editar)
                                .setPositiveButton(R.string.aceptar) { dialog, _ -> dialog?.cancel() }
                                .setCancelable(false)
                                .create().show()
                    else
                        AlertDialog.Builder(this)
                                .setTitle(R.string.atenci_n)
                                .setMessage(R.string.recuento_no_es_posible_editar)
                                .setPositiveButton(R.string.aceptar
                                ) { dialog, _ -> dialog?.cancel() }
                                .setCancelable(false)
                                .create().show()
                else
                    Toast.makeText(applicationContext, "No es posible editar. El recuento ya fué ajustado" , Toast.LENGTH_SHORT).show()
            }
        // Starts loading the detail rows once every view and listener is in place.
        obtenerRecuentos()
    }
    /**
     * Outside adjustment mode this restores the primary AJUSTAR look, the switch label and the
     * hidden checkbox. In adjustment mode the green GRABAR AJUSTE state set by the dialog is kept.
     */
    override fun onResume() {
        super.onResume()
        button_ajustar.visibility = View.VISIBLE
        button_ajustar.setTextColor(applicationContext.resources.getColor(R.color.white))
        if (!is_modo_ajuste) {
            // "AJUSTAR"
            button_ajustar.background = applicationContext.resources.getDrawable(R.drawable.gradient_rounded_primary)
            button_ajustar.text = "AJUSTAR"
            button_ajustar.invalidate()
            button_ajustar.forceLayout()
            tv_texto_swich.text = "Mostrar solo diferencias:"
            chk_selec.visibility = View.GONE
        }
    }
    /**
     * The lookup runs in this order: box barcode, then unit barcode (only for 6 or more
     * characters), then numeric article id, then description (only for more than 2 characters).
     * Example: "45" skips the barcode lookups and tries obtenerArticuloxId(45); if that finds
     * nothing, 2 characters is too short for the description search, so "Artículo no encontrado"
     * is shown.
     */
    fun buscarArticulosEnLista(textoIngresado : String, hacesplit:Boolean) {
        try {
            textoIngresado.trim()

            if (textoIngresado.isEmpty()) {
                tv_mensaje_error?.visibility = View.GONE
                return
            }

            var ttarticulo_aux: ttSincro.ttRus? = null

            //obtengo el artículo de la base por su codigo barrabulto o unitario
            var art: Articulo? = null
            // A barcode match still has to be found among the count rows through
            // validarArtEscaneadoEnListado. A barcode of an article that is not in this count
            // falls through to the next step.
            if (textoIngresado.length >= 6) {
                art = manager?.obtenerArticuloxCodigoBarraBulto(textoIngresado)
                if (art == null) {
                    art = manager?.obtenerArticuloxCodigoBarraUnitario(textoIngresado)
                }
                if (art != null) {
                    ttarticulo_aux = validarArtEscaneadoEnListado(art.getIdarticulo().toString())
                }
            }


            //Si no lo encuentro, valido si es codigo de articulo
            if (ttarticulo_aux == null) {
                // toIntOrNull is null for text with letters and for numbers beyond the Int range.
                // Such input skips the id lookup and goes on to the description search.
                if (textoIngresado.length >= 1 && textoIngresado.toIntOrNull() != null) {
                    try {
                        art =  manager?.obtenerArticuloxId(textoIngresado.toInt())
                        if (art != null) {
                            val idart = art.getIdarticulo().toString()
                            ttarticulo_aux = validarArtEscaneadoEnListado(idart)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Si no lo encuentro, busco por descripción
            if (ttarticulo_aux == null) {
                if (textoIngresado.length > 2) {
                    ttarticulo_aux = validarArtEscaneadoEnListado(textoIngresado)
                }
            }

            if (ttarticulo_aux != null && listaRecuento!=null) {
                Log.d(TAG, "buscarArticulosEnLista "+ttarticulo_aux)
                // recorre lista y destaca la fila
                filtrarLista(ttarticulo_aux)

            }

            // On a miss the text stays in the field so the user can correct it. On a hit the field
            // is cleared and focused for the next scan.
            if (ttarticulo_aux == null)
            {
                Util.vibrate("ERROR", this)
                Toast.makeText(applicationContext, "Artículo no encontrado", Toast.LENGTH_SHORT).show()
                return
            } else
            {
                edt_autccomplete_codbar.setText("")
                edt_autccomplete_codbar.requestFocus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Clears every highlight, then highlights each row with the same idArticulo. One article can
     * appear in several rows, for example one per expiry date, so the scroll and blink run once
     * for each matching row. The adapter holds the same row objects, so notifyDataSetChanged shows
     * the new flags.
     */
    fun filtrarLista(ttart: ttSincro.ttRus) {
        listaRecuento?.forEach { it.resaltado = false }
        listaRecuento?.forEach {
            if (it.idArticulo == ttart.idArticulo) {
                it.resaltado = true


                try {
                    rv?.let {
                        // The !! throws when no adapter exists yet. The catch below then tries a
                        // smooth scroll, and its own failure is swallowed.
                        it.scrollToPosition(adapter_recuento?.getPositionItemSelected()!!)
                    }

                    // en el handler me aseguro que ya haya hecho el scroll de la lista
                    Handler().postDelayed({
                        adapter_recuento?.let {
                            val positionSelected = it.getPositionItemSelected()
                            it.blinkRow(positionSelected,
                                rv?.findViewHolderForAdapterPosition(it.getPositionItemSelected()))
                        }
                    }, 600)
                } catch (ex: Exception) {
                    try {
                        rv?.let {
                            it.smoothScrollToPosition(adapter_recuento?.getPositionItemSelected()!!)
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        }
        adapter_recuento?.notifyDataSetChanged()


        edt_autccomplete_codbar.setText("")
        edt_autccomplete_codbar.requestFocus()

    }
    /**
     * Returns the first row of listaRecuento that matches, or null. The id match uses the raw
     * text. The description match uses the text trimmed and stripped of "$", "#" and line breaks,
     * and compares it without regard to case.
     */
    fun validarArtEscaneadoEnListado(textoIngresado: String): ttSincro.ttRus? {
        try {
            Log.d(TAG, "buscarArticulo -" + textoIngresado)
            if (textoIngresado.isEmpty()) {
                return null
            }
            var art: ttSincro.ttRus? = null
            var txt_limpio = textoIngresado.trim().replace(" ", "").replace("\$", "").replace("\n", "")
            txt_limpio = txt_limpio.replace("#", "")
            var txt = textoIngresado.trim().replace("\$", "").replace("\n", "")
            txt = txt.replace("#", "")
            try {
                // An exact id match wins. Otherwise matches by substring of the id's digits, and
                // the first row in list order wins: "12" matches ids 112 or 1203. get(0) throws
                // when nothing matches; that is caught, and the search falls through to the
                // description.
                art = listaRecuento?.firstOrNull { it.idArticulo.toString() == textoIngresado }
                    ?: listaRecuento?.filter { it.idArticulo.toString().contains(textoIngresado) }?.get(0)
                if (art != null) return art
            } catch (e: IndexOutOfBoundsException) {
            }
            try {
                // Text of 2 characters or fewer after cleaning skips the description search, so
                // the method returns null. If no description matches, get(0) throws; the exception
                // is caught, printed, and null is returned.
                if (txt.length > 2) {
                    art = listaRecuento?.filter {
                        Log.d(TAG, it.toString())
                        it.dsArticulo.uppercase().contains(txt.uppercase()) }?.get(0)
                    return art
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Clears the adapter and listaRecuento first, so stale rows are neither shown nor used while
     * the request runs. secuencia and nrorecuento are read with !!, so recuento must be set.
     */
    private fun obtenerRecuentos(){
        Log.d(TAG, "ObtenerRecuentos")
        rv!!.adapter = null
        rv!!.invalidate()
        listaRecuento = null
        val serv = RecuentoServ(recuento?.iddepo, null, this, applicationContext, this)
        serv.setFecrec(recuento?.fecrec ?: "")
        serv.setUsuario(recuento?.usuario ?: "")
        serv.setSecuencia(recuento!!.secuencia)
        serv.setNrorecuento(recuento!!.nrorecuento)
        serv.obtenerDetRecuentos()
    }

    //region "Database / Manejo de errores
    private fun checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(applicationContext)
                manager = DatabaseManager.getInstance()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    //endregion
    override fun onResultadoAjustaRecuentos(pcout: String?, pcerr:String?, pcwrn:String?){
        var mensaje = ""
        if (!pcerr.isNullOrEmpty())
            mensaje = pcerr
        else
        if (!pcout.isNullOrEmpty())
            mensaje = pcout

        var warningMessage = ""
        if (!pcwrn.isNullOrEmpty())
            warningMessage = pcwrn


        val grabaAjuste = pcerr.isNullOrEmpty() && !pcout.isNullOrEmpty()


        // Accepting the warning resends the currently selected rows with grabarRecuento(true). The
        // result of that call comes back to this same method.
        if (warningMessage.isNotEmpty() &&!grabaAjuste) {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Advertencia!")
                .setMessage(pcwrn)
                .setPositiveButton("¿Desea continuar?") { _, _ ->
                    val serv = RecuentoServ(recuento?.iddepo, null, this, applicationContext, this)
                    serv.setUsuario(recuento!!.usuario)
                    serv.setSecuencia(recuento!!.secuencia)
                    serv.setFecrec(recuento!!.fecrec)
                    serv.setSecactual(recuento!!.secactual)
                    serv.setFrescura(recuento!!.isFrescura)
                    serv.setNrorecuento(recuento!!.nrorecuento)
                    val listaSeleccionados = ArrayList<ttSincro.ttRus>()
                    listaRecuento?.forEach {
                        if (it.seleccionado) {
                            listaSeleccionados.add(it)
                        }
                    }
                    serv.setListaRus(listaSeleccionados)


                    serv.grabarRecuento(true)
                }.setNegativeButton("Cancelar") { dialog, _ ->
                    dialog.dismiss()  // Cancela el diálogo de advertencia si se selecciona "Cancelar"
                }.create()
                .show()
        } else {
            // A failure with no warning shows mensaje under the failure title. Pressing Aceptar
            // then only closes the dialog, and the activity stays in adjustment mode.
            val builder = AlertDialog.Builder(this).setCancelable(false)
            val titulo: String = if (grabaAjuste) {
                "El ajuste fué grabado correctamente"
            } else {
                " Ups! no pudimos realizar el ajuste"
            }
            builder.setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar") { _, _ ->
                    if (grabaAjuste) {
                        val _data = Intent()
                        // putExtra returns this same Intent, so putExtras copies its extras onto
                        // itself. The result carries KEY = 99 together with RESULT_OK.
                        _data.putExtras(_data.putExtra("KEY", 99))
                        setResult(Activity.RESULT_OK, _data)
                        finish()
                    }
                }
                .create()
                .show()
        }
    }

    /**
     * Replaces recuento with the first count from the service but keeps the earlier isAjustado
     * value. A null list leaves recuento null, and an empty one throws at get(0).
     */
    override fun onResultadoDetRecuento(
        resultadoCorrecto: Boolean,
        mensaje: String?,
        _listarecuento: ArrayList<RecuentoVO>?,
        _listaRus: ArrayList<ttSincro.ttRus>,
        mensajeWarnings: String?
    ) {
        Log.d(TAG, " onResultadoDetRecuento ")
        val _recuento = recuento

        val newRecuento = _listarecuento?.get(0)?.apply {
            if (_recuento != null) isAjustado = _recuento.isAjustado
        }
        recuento = newRecuento

        // A new list holds the same row objects, so flags set on listaRecuento are also seen by
        // the adapter built from it.
        listaRecuento = ArrayList()
        for (rus in _listaRus) {
            listaRecuento?.add(rus)
        }
        refrescaGrilla(mensaje, _listaRus, false)

        if (!mensajeWarnings.isNullOrBlank()) {
            showWarningDialog(mensajeWarnings)
        }
    }

    /**
     * Returns at once while warningDialog is showing or after the first call. From then on
     * warningDialogShown stays true.
     */
    private fun showWarningDialog(warningMessage: String?) {
            if (warningDialog?.isShowing == true || warningDialogShown == true) {
                return
            }
            warningDialogShown = true
    }

    /**
     * The sort always reads listaRecuento, not listaRus. listaRus decides the empty message and is
     * what the adapter shows in the adjustment grid. The normal grid instead shows the sorted
     * listaRecuento, filtered by differences when the switch is on.
     */
    private fun refrescaGrilla(
        s: String?,
        listaRus: ArrayList<ttSincro.ttRus>?,
        isGrillaAjusta: Boolean
    ) {
        Log.d(TAG, "refresca_grilla->TAG:" + s)
        var listaRts: ArrayList<ttSincro.ttRus>

        if (listaRus == null || listaRus.isEmpty()) {
            tv_mensaje_error!!.text = "No hay recuentos existentes para el depósito. " +
                                        " Para comenzar un nuevo recuento presione (+)."
            rv!!.visibility = View.GONE
            tv_mensaje_error!!.visibility = View.VISIBLE
            return
        }
        // Ordenar por fecha de vencimiento
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        try {
            // Rows are grouped by whether fecVto is empty, and each group is sorted by date, with
            // an empty date parsed as a fixed early date. The groups are joined and then stably
            // sorted by idArticulo. Within one article, rows keep the order they had after
            // grouping: the group met first in listaRecuento comes first, and dated rows are in
            // date order.
            listaRts = ArrayList(listaRecuento!!.groupBy {it.fecVto.isNullOrEmpty()}.let { ls ->
                ls.flatMap { (_, v) ->
                    v.sortedBy { LocalDate.parse(if (it.fecVto.isNullOrEmpty()) "01/01/2000" else it.fecVto, formatter) } }
            }.sortedBy { it.idArticulo })
        } catch (e: Exception) {
            e.printStackTrace()
            // A fecVto that does not parse as dd/MM/yyyy lands here, and listaRecuento is used in
            // its received order.
            listaRts = listaRecuento!!
        }
        var listaAdapter: ArrayList<ttSincro.ttRus> = listaRus
        if (!isGrillaAjusta) {
            listaAdapter = ArrayList(listaRts.filter {
                if (is_muestra_con_diferencias) {
                    it.difpallets!=0 ||
                    it.difbultos!=0 ||
                    it.difunidades!=0 ||
                    it.difpeso!=0.00}
                else true
            })
            // This empty message differs from the one above: here rows exist, but none passes the
            // difference filter.
            if (listaAdapter.isEmpty())
            {
                tv_mensaje_error!!.text = "No hay registros para el recuento seleccionado.  "
                rv!!.visibility = View.GONE
                tv_mensaje_error!!.visibility = View.VISIBLE
                return
            }
        }
        rv!!.visibility = View.VISIBLE
        tv_mensaje_error!!.visibility = View.GONE
        // Each refresh creates a new adapter with this activity as its click callback. Any
        // selection position the old adapter held is lost.
        adapter_recuento = AdapterRecuentoAjusteDetalle(listaAdapter, this, isGrillaAjusta, rv!!)
        rv!!.adapter = adapter_recuento
        rv!!.invalidate()
        rv!!.setHasFixedSize(true)
    }

    override fun onClickRecuentoDetalleCard(resultadoCorrecto: Boolean,
                                            mensaje: String?,
                                            rus: ttSincro.ttRus?) {
        Log.d(TAG, "onClickRecuentoDetalleCard->rus:" + rus)
    }

    /**
     * Copies the card's chk_sele state to every row with the same idArticulo, so all rows of one
     * article toggle together. It then counts the selected rows among the rows with differences.
     * Example: 4 rows with differences and 2 of them selected give "2 de 4".
     */
    override fun onClickRecuentoDetalleCardChkSele(resultadoCorrecto: Boolean,
                                                   mensaje: String?,
                                                   rus: ttSincro.ttRus?,
                                                   _listaRus: ArrayList<ttSincro.ttRus>?,
                                                   position: Int) {

        var listaRts = ArrayList<ttSincro.ttRus>()
        var seleccionados = 0
        val pos = rus!!.idArticulo
        Log.d(TAG, "onClickRecuentoDetalleCardChkSele->rus:" + rus)
        listaRecuento?.forEach {
            if (it.idArticulo == pos) {
                it.seleccionado = rus.chk_sele
                it.chk_sele = rus.chk_sele
            }
        }


        listaRecuento!!.forEach {

            if (it.difpallets != 0 ||
                it.difbultos != 0 ||
                it.difunidades != 0 ||
                it.difpeso != 0.00)
            {
                if (it.seleccionado) {
                    seleccionados++
                }
                listaRts.add(it)
            }
        }
        tv_texto_swich.text = "Artículos seleccionados $seleccionados de ${listaRts.size}"
        Log.d(TAG, "onClickRecuentoDetalleCardChkSele->Artículos seleccionados:" + seleccionados)
    }

    override fun onClickRecuentoCard(resultadoCorrecto: Boolean, mensaje: String?, recuento: RecuentoVO?) {
    }

    override fun onResultadoRecuentos(resultadoCorrecto: Boolean, mensaje: String?, listarecuento: ArrayList<RecuentoVO>?) {
    }

    /**
     * In adjustment mode, recreate discards the selection and adjustment state and reloads the
     * rows without saving anything.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (is_modo_ajuste) {
            recreate()
        } else
            finish()
        return true
    }

    /**
     * Same choice as the up button, but super.onBackPressed also runs after recreate or finish.
     */
    override fun onBackPressed() {
        if (is_modo_ajuste) {
            recreate()
        } else
            finish()
        super.onBackPressed()
    }
    /**
     * Shown when the database reports pending count data. Continuing calls editarRecuento, which
     * may delete the local backups, as described there.
     */
    private fun mostrarDialogoRecuperacion() {
        AlertDialog.Builder(this)
                .setTitle(R.string.recuento_pendiente)
                .setMessage(R.string.recuento_pendiente_mensaje_al_editar)
                .setPositiveButton(R.string.continuar_editando) { _, _ -> editarRecuento() }
                .setNegativeButton(R.string.cancelar
                ) { dialog, _ -> dialog?.cancel() }
                .setCancelable(false)
                .create().show()
    }
    /**
     * editold becomes true when the stored PENDING_NRORECUENTO equals this count's nrorecuento, or
     * when nrorecuento is null; then the local data is kept. Otherwise the stock, lot and frescura
     * tables are emptied and rebuilt from listaRecuento. An exception also leads to a rebuild.
     */
    private fun editarRecuento() {
        var editold = false
        if (!is_modo_ajuste) {

            try {
                val uuidpend = Util.cargarPreferencia("PENDING_NRORECUENTO", "", mContext)
                if (recuento?.nrorecuento != null) {
                    if (!(uuidpend.isNotEmpty() && uuidpend == recuento?.nrorecuento)) {
                        //Borrar todos los backups
                        this.manager!!.borrarStock()
                        this.manager!!.borrarLotAgregaArticulo()
                        this.manager!!.borrarLoteFrescura()
                        Util.guardarPreferencia("PENDING_NRORECUENTO", "", mContext)

                        editold = false
                    } else
                        editold = true
                } else
                    editold = true
            } catch (e: Exception) {
                e.printStackTrace()
                editold = false
            }
            listaRecuento.toString()
            if(recuento!=null) {
                val iddep:Int? = recuento?.iddepo
                val filtro = getString(R.string.sin_definir)
                val almacen = getString(R.string.sin_definir)
                if (!editold) {
                    val dformat = SimpleDateFormat("yyyy-MM-dd")
                    val dformatfecstock = SimpleDateFormat("dd/MM/yyyy")
                    // Rows whose article is not found in the database are skipped completely.
                    for (rs in listaRecuento!!) {
                        val art: Articulo? = this.manager?.obtenerArticuloxId(rs.idArticulo)
                        if (art != null) {
                            val item = LoteAgregaArticulo()
                            item.setIdArticulo(rs.idArticulo)
                            item.setFecVto(rs.fecVto)
                            item.setPallets(rs.recpallets)
                            item.setBultos(rs.recbultos)
                            item.setUnidades(rs.recunidades)
                            item.setPeso(rs.recpeso.toString())
                            val ltfr = ArrayList<Any>()
                            // A LoteAgregaArticulo is skipped only when the article has frescura,
                            // the count has frescura, and fecVto is an empty string. Every other
                            // case creates one.
                            if (!art.isFrescura) {
                                this.manager!!.crearLoteAgregaArticulo(item)
                            } else {
                                if ((recuento != null && recuento!!.isFrescura) && rs.fecVto != null) {
                                    if (rs.fecVto.isNotEmpty())
                                        this.manager!!.crearLoteAgregaArticulo(item)
                                } else
                                    this.manager!!.crearLoteAgregaArticulo(item)
                            }
                            // A LoteFrescura is written only when the article has frescura, the
                            // count has frescura, and fecVto is non-empty. It is marked as counted
                            // and as coming from the app.
                            if (art.isFrescura) {
                                /****************** SOLO PARA ARTICULOS QUE LLEVEN FRESCURA*****************/
                                if ((recuento != null && recuento!!.isFrescura)
                                        && (rs.fecVto != null && rs.fecVto.length > 0)) {
                                    val lote = LoteFrescura()
                                    lote.setIdArticulo(rs.idArticulo)
                                    lote.setFecVto(rs.fecVto)
                                    lote.setPallets(rs.recpallets)
                                    lote.setBultos(rs.recbultos)
                                    lote.setUnidades(rs.recunidades)
                                    lote.setPeso(rs.recpeso.toString())
                                    lote.setContado(true)
                                    lote.setFromServer(false)
                                    lote.setFromApp(true)
                                    try {
                                        lote.setFecstock(recuento?.fecrec)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }

                                    this.manager!!.crearLoteFrescura(lote)
                                }
                            }
                            // One stock row per article is written with zero quantities. If a
                            // stock row already exists for the article, its id is reused and the
                            // row is updated instead of created. Several rows of the same article
                            // update the same stock entry again.
                            if (rs.idArticulo != 0) {
                                val stock = Stock()
                                val itemStock = this.manager!!.obtenerStockXCodArt(rs.idArticulo)
                                itemStock?.let {
                                    stock.setId(itemStock.getId())
                                }
                                stock.setUnidxblto(art.getUnidxblt())
                                stock.setBltxpallet(art.getBltxpallet())
                                stock.setContado(true)
                                stock.setPallets(0)
                                stock.setBultos(0)
                                stock.setUnidades(0)
                                stock.setIdTipolin("A")
                                stock.setDsArticulo(art.getDsarticulo())
                                stock.setIdArticulo(rs.idArticulo)
                                stock.setFecStock(recuento?.fecrec)
                                if (itemStock == null)
                                    this.manager!!.crearStock(stock)
                                else
                                    this.manager!!.actualizarStock(stock)
                            }
                        }
                    }
                    // These preferences are written only when the local data was rebuilt.
                    // COD_ALMACEN and COD_FILTRO both get the sin_definir text.
                    Util.guardarPreferencia("PENDING_RECUENTO_DEPOSITO", iddep.toString(), mContext)
                    Util.guardarPreferencia("PENDING_RECUENTO_FRESCURA", recuento
                            ?.isFrescura.toString() , mContext)
                    Util.guardarPreferencia("COD_ALMACEN", almacen, mContext)
                    Util.guardarPreferencia("COD_FILTRO", filtro, mContext)
                }
                val uuid = recuento?.idorigen
                val nrorecuento = recuento?.nrorecuento
                // Always runs before leaving: it stores idorigen as PENDING_UUID and clears
                // PENDING_NRORECUENTO.
                Util.guardarPreferencia("PENDING_UUID", uuid, mContext)
                Util.guardarPreferencia("PENDING_NRORECUENTO", "", mContext)
                Log.d(TAG, " | editarRecuento  idorigen->"+nrorecuento)
                Log.d(TAG, " | editarRecuento  uuid->"+uuid)
                val it = Intent(this, RecuentoStockGrilla::class.java)
                it.putExtra("SELECCION_RECUENTOFILTRO_ALMACEN", 0)
                it.putExtra("SELECCION_RECUENTOFILTRO_FILTRO", 0)
                // The casts to Serializable? pick the putExtra(String, Serializable) overload for
                // the nullable Int and Boolean values.
                it.putExtra("SELECCION_RECUENTOFILTRO_DEPOSITO", iddep as Serializable?)
                it.putExtra("SELECCION_RECUENTOFILTRO_FRESCURA", recuento?.isFrescura as Serializable?)
                it.putExtra("PENDING_UUID", uuid)
                it.putExtra("SELECCION_RECUENTO_NRORECUENTO", nrorecuento)
                it.putExtra("ACTION_EDITA_RECUENTO", true)
                startActivity(it)
                finish()
            }
        } else {
                // Editing is refused while adjustment mode is active, so an edit cannot start on
                // half-selected rows.
                Toast.makeText(applicationContext,
                        "No se puede editar en modo ajuste", Toast.LENGTH_SHORT).show()
            }
    }

}
