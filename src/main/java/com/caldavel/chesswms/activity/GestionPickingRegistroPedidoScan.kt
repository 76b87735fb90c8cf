/*
 * Runs the picking of one order's articles. It reads the order and its registration from the
 * launching intent, registers the start through Util.task_registrar_picking, and receives the
 * article list in callRegistrPicking. The PARAM_RESPETA_ORDEN preference picks the mode. In
 * one-at-a-time mode a single big card in rv_scan_artxart is checked against the ZBar camera or
 * typed codes. In list mode the whole list in rv is searched or tapped. Marking, counting and the
 * finish button all read and change the flags of the items in listaRegistros_srv in place. When
 * every article is marked, the finish dialog sends a package count, and the server's answer opens
 * the next-order dialog, which can print a label over Bluetooth.
 */
package com.caldavel.chesswms.activity

import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.CustomAdapterTtArtxPed
import com.caldavel.chesswms.adapter.CustomAdapterTtArtxPedBig
import com.caldavel.chesswms.clases.CallbackRegistraPedido
import com.caldavel.chesswms.clases.ResultadoImpresion
import com.caldavel.chesswms.clases.TtArtxPed
import com.caldavel.chesswms.clases.TtPedidos
import com.caldavel.chesswms.clases.UserClickSeleccionTtArtxPed
import com.caldavel.chesswms.clases.UtilImpresion
import com.caldavel.chesswms.dao.RegistroPickingDao
import com.caldavel.chesswms.persistencia.DatabaseManager
import com.caldavel.chesswms.util.Util

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class GestionPickingRegistroPedidoScan : Actividad(), CallbackRegistraPedido, UserClickSeleccionTtArtxPed, ZBarScannerView.ResultHandler {
    
    /**
     * Bound only when showDialogSiguientePedido builds the next-order dialog. callImprimir uses
     * it, together with the two layouts below, to restore the print button after a print result,
     * so that dialog must exist before any print result arrives.
     */
    lateinit var _ln_imprimir_content: LinearLayout
    
    lateinit var _ln_imprimir_etiqueta: LinearLayout
    
    lateinit var _ln_imprimir_progress_content: LinearLayout
    
    /**
     * Single-item adapter holding only the current article in one-at-a-time mode. It is rebuilt
     * whenever the current article changes and stays uninitialized until a list with at least one
     * article arrives. That is why the scanner toggle checks isInitialized before touching it.
     */
    lateinit var adapter_big: CustomAdapterTtArtxPedBig
    
    /**
     * Adapter over the whole listaRegistros_srv in list mode. It is rebuilt when a list arrives
     * and on each advance in obtenerSiguienteListado.
     */
    lateinit var adapter_normal: CustomAdapterTtArtxPed
    var adapter_picking: GestionPickingRegistro.RVAdapterPicking? = null
    /**
     * Obtained lazily in iniciaImpresora, and only when a printer MAC address is stored.
     */
    var bluetooth_adapter: BluetoothAdapter? = null
    
    /**
     * Printer resolved from PRINTER_MACADDRESS. With bluetooth_adapter and hs_bt_printerdriver it
     * must be non-null before the MODEL_RONGTA label path prints anything.
     */
    var bt_device: BluetoothDevice? = null
    
    lateinit var btn_search: ImageButton
    
    /**
     * A new dialog is built on every call to showDialogSiguientePedido. The old one is only
     * replaced, not reused.
     */
    lateinit var dialog_siguientePedido: Dialog
    
    /**
     * Takes typed codes. Enter and IME Done both press btn_search. Every successful mark clears it
     * and returns focus here, so the next code can be entered at once.
     */
    lateinit var edt_autccomplete_codbar: AutoCompleteTextView
    
    lateinit var gestionpicking_ln_canchas: LinearLayout
    
    lateinit var gestionpicking_ln_canchas_titulos: LinearLayout
    /**
     * Driver singleton. iniciaImpresora and onActivityResult give it a BluetoothHandler tied
     * weakly to this activity.
     */
    var hs_bt_printerdriver: HsBluetoothPrintDriver? = null
    
    lateinit var imv_listapreparados: ImageView
    
    lateinit var imv_scanner: ImageView
    /**
     * True during the 2000 ms window after a first back press. A second press inside that window
     * finishes the activity.
     */
    private var isExit: Boolean = false
    /**
     * Set true only when iniciaImpresora finds a stored printer MAC. The print button refuses to
     * print while it is false.
     */
    var isTieneImpresora = false
    
    lateinit var lin_busqueda: LinearLayout
    var listaRegistros: ArrayList<TtArtxPed>? = null
    private var listaRegistros_app: ArrayList<TtArtxPed>? = null
    /**
     * The article list from the latest server reply in callRegistrPicking. Marking, counting,
     * advancing and the picked-items dialog all change the marcado and resaltado flags of its
     * items in place. It stays null until the first reply, so the finish button does nothing
     * before then.
     */
    private var listaRegistros_srv: ArrayList<TtArtxPed>? = null
    
    lateinit var ln_aguarde: LinearLayout
    
    lateinit var ln_artxart: LinearLayout
    
    lateinit var ln_camscanner: LinearLayout
    
    lateinit var ln_error_contenedor: LinearLayout
    
    lateinit var ln_finalizar_preparacion: LinearLayout
    
    lateinit var ln_listado: LinearLayout
    
    lateinit var ln_scan_view: LinearLayout
    
    lateinit var ln_todos: LinearLayout
    
    lateinit var mContext: Context
    /**
     * Created in onCreate and placed inside ln_scan_view once a list arrives. onPause stops it.
     * callRegistrPicking and the timer in validaArticuloYMarca start it again, each time naming
     * this activity as the result handler.
     */
    var mScannerView: ZBarScannerView? = null
    /**
     * Not used here except to be passed to each registration task.
     */
    private var manager: DatabaseManager? = null
    
    /**
     * Handed to Util.playBeep and Util.playBeepErr for the OK and error sounds.
     */
    var mp: MediaPlayer? = null
    
    /**
     * The order from EXTRA_TTPEDIDO. callRegistrPicking replaces it with the server's order when
     * ttSig is true. Its plasdis and idcancha feed every new registration request, with 0 used
     * when it is missing.
     */
    private var pedidoPicking: TtPedidos? = null
    
    /**
     * From EXTRA_TTREGISTRO. It supplies the imei and the two helper ids to every new
     * RegistroPickingDao. Its isRearma flag makes onCreate show the rework warning before the
     * chronometer starts.
     */
    private var registroPicking: RegistroPickingDao? = null
    
    var rv: RecyclerView? = null
    
    var rv_scan_artxart: RecyclerView? = null
    
    lateinit var sChronometerPlanilla: Chronometer
    
    lateinit var text_view_toolbar_title: TextView
    /**
     * The article expected next in one-at-a-time mode. Scans are checked against it first, and its
     * lecturas count decides when tapping or "pick anyway" is allowed. callRegistrPicking sets it
     * to the first unmarked article, and obtenerSiguienteScan moves it forward in orden.
     */
    var ttartxped_actual: TtArtxPed? = null
    
    lateinit var tv_datos_identificador: TextView
    
    lateinit var tv_datos_transporte: TextView
    
    lateinit var tv_error_mensaje: TextView
    
    lateinit var tv_finalizar_avance: TextView
    
    lateinit var tv_finalizar_prep_titulo: TextView
    
    lateinit var tvplantilla: TextView
    /**
     * Request code compared in onActivityResult. The private setter keeps it writable only inside
     * this class.
     */
    var REQUEST_ENABLE_BT = 0
        private set
    var TAG: String = "GestionPickingRegistro"
    /**
     * The order's plasdis as text, sent back as EXTRA_PLANILLA_SEL by atras. It starts as "0"
     * until onCreate reads the order.
     */
    var id_planilla_sel: String? = "0"
    /**
     * Request code compared in onActivityResult for the result of picking a printer device.
     */
    val REQUEST_CONNECT_DEVICE = 1
    /**
     * Loaded from KEY_PRINTER_MACADDRESS. The empty string means no printer is configured, which
     * turns off all printing.
     */
    private var PRINTER_MACADDRESS: String = ""
    /**
     * The value "MODEL_RONGTA" selects the driver-based print path and the onActivityResult
     * handling. Any other stored model prints through UtilImpresion using only the MAC address.
     */
    private var PRINTER_MODEL: String? = ""
    /**
     * Mode flag set once in onCreate. True means one article at a time, in orden, with the camera.
     * False means the whole list with search. Several methods use whichever adapter matches this
     * mode, so it must not change after a list is loaded.
     */
    var isArticuloXArticulo = true
    /**
     * Requested by checkPermissions, which runs only when no printer MAC is stored.
     */
    private val PERMISSIONS_LOCATION = arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scanner view is created before any list exists, so onPause can stop it and
        // callRegistrPicking can insert it later.
        mScannerView = ZBarScannerView(this)
        setContentView(com.caldavel.chesswms.R.layout.activity_gestion_picking_registro_pedido)
        this.manager = DatabaseManager.getInstance()
        this.mContext = applicationContext
        // Only the stored text "true" selects one-at-a-time mode. The default value passed is the
        // key name itself, so a device without this preference gets list mode.
        if (Util.cargarPreferencia("PARAM_RESPETA_ORDEN", "PARAM_RESPETA_ORDEN", applicationContext) == "true") {
            isArticuloXArticulo = true
        } else {
            isArticuloXArticulo = false
        }

        this.lin_busqueda = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.lin_busqueda)
        this.tvplantilla = findViewById<TextView>(com.caldavel.chesswms.R.id.tvplantilla)
        this.sChronometerPlanilla = findViewById<Chronometer>(com.caldavel.chesswms.R.id.sChronometerPlanilla)
        this.ln_finalizar_preparacion = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_finalizar_preparacion)
        this.tv_datos_identificador = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_datos_identificador)
        this.tv_datos_transporte = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_datos_transporte)
        this.tv_finalizar_prep_titulo = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_finalizar_prep_titulo)
        this.tv_finalizar_avance = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_finalizar_avance)
        this.ln_aguarde = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_aguarde)

        this.gestionpicking_ln_canchas_titulos = findViewById(R.id.gestionpicking_ln_canchas_titulos)
        this.gestionpicking_ln_canchas = findViewById(R.id.gestionpicking_ln_canchas)
        this.imv_listapreparados = findViewById(R.id.imv_listapreparados)

        this.ln_error_contenedor = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_error_contenedor)
        this.tv_error_mensaje = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_error_mensaje)

        this.imv_scanner = findViewById<ImageView>(com.caldavel.chesswms.R.id.imv_scanner)
        this.ln_scan_view = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_scan_view)

        this.ln_todos = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_todos)
        this.ln_artxart = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_artxart)
        this.ln_listado = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_listado)
        this.ln_camscanner = findViewById<LinearLayout>(com.caldavel.chesswms.R.id.ln_camscanner)
        this.edt_autccomplete_codbar = findViewById<AutoCompleteTextView>(com.caldavel.chesswms.R.id.edt_autccomplete_codbar)
        this.btn_search = findViewById<ImageButton>(com.caldavel.chesswms.R.id.btn_search)

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        val linearLayoutManager = LinearLayoutManager(this.mContext)
        this.rv = findViewById<RecyclerView>(com.caldavel.chesswms.R.id.rv)
        this.rv!!.setHasFixedSize(true)
        this.rv!!.setLayoutManager(linearLayoutManager)

        val linearLayoutManagerScan = LinearLayoutManager(this.mContext)
        this.rv_scan_artxart = findViewById<RecyclerView>(com.caldavel.chesswms.R.id.rv_scan_artxart)
        this.rv_scan_artxart!!.setHasFixedSize(true)
        this.rv_scan_artxart!!.setLayoutManager(linearLayoutManagerScan)
        // Without extras the activity asks to finish, but finish() does not return, so the rest of
        // onCreate still runs with a null order and registration.
        if (intent != null && intent.extras != null) {
            // Both extras are cast to nullable types, so a missing extra gives null instead of a
            // cast failure. The planilla id is then the text of plasdis, or "null" when the order
            // is missing, since Kotlin's toString on a null value gives that text.
            this.registroPicking = intent.getSerializableExtra("EXTRA_TTREGISTRO") as RegistroPickingDao?
            this.pedidoPicking = intent.getSerializableExtra("EXTRA_TTPEDIDO") as TtPedidos?
            this.id_planilla_sel = this.pedidoPicking?.getPlasdis().toString()
        } else {
            finish()
        }

        Log.d(this.TAG, "registroPicking: " + this.registroPicking)
        Log.d(this.TAG, "pedidoPicking: " + this.pedidoPicking)
        Log.d(this.TAG, "pedidoPicking fhinipreparacion: " + this.pedidoPicking?.getFhinipreparacion())
        // transcurrido is the wall-clock time in milliseconds since fhinipreparacion, or 0 if the order has
        // no start time. The chronometer starts from this value.
        var transcurrido: Long = 0
        if (this.pedidoPicking?.getFhinipreparacion() != null) {
            val d = Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(this.pedidoPicking?.getFhinipreparacion())
            // Example: the order started at 10:00:00 and the time is now 10:05:30. Then
            // transcurrido is 330000, diffseconds is 330 and diffmin is 5, and the chronometer
            // opens showing five and a half minutes.
            transcurrido = Calendar.getInstance().getTime().getTime() - d.getTime()
            val diffseconds = transcurrido / 1000
            val diffmin = diffseconds / 60
            Log.d(this.TAG, "pedidoPicking  Calendar.getInstance().time: " + Calendar.getInstance().getTime())
            Log.d(this.TAG, "pedidoPicking diffseconds: " + diffseconds)
            Log.d(this.TAG, "pedidoPicking diffmin: " + diffmin)
        }

        val registroPickingDao = this.registroPicking
        // In a rework the chronometer waits until the operator accepts the warning. In every other
        // case it starts at once.
        if (registroPickingDao != null && registroPickingDao.isRearma()) {
            val builder = AlertDialog.Builder(this).setCancelable(false)
            val numero_prep = this.pedidoPicking?.getNropreparacion()
            builder.setMessage("Se dispone a volver a preparar el pedido con n\u00famero de preparaci\u00f3n $numero_prep debido a que el mismo ha sufrido cambios. Ub\u00edquelo y des\u00e1rmelo para poder prepararlo nuevamente.").setPositiveButton("Aceptar") { dialog, which ->
                iniciaCrono(transcurrido)
            }.create().show()
        } else {
            iniciaCrono(transcurrido)
        }
        this.tv_datos_identificador.setText("Identificador:" + this.pedidoPicking?.getIdentificador())
        this.tv_datos_transporte.setText("Cancha:" + this.pedidoPicking?.getIdcancha().toString())
        this.text_view_toolbar_title = findViewById<TextView>(com.caldavel.chesswms.R.id.tv_titulo)
        this.text_view_toolbar_title.setText("PICKING")
        val imbSalir = findViewById<ImageButton>(com.caldavel.chesswms.R.id.imb_salir)
        imbSalir.setOnClickListener(View.OnClickListener { view2 ->
            atras("toolbar->setNavigationOnClickListener")
        })
        // Registers the start of preparation. The articles come back later in callRegistrPicking,
        // so the list, adapters and current article are all unset until that reply.
        actualizaPickeo(true, false, 0, null)
        this.ln_finalizar_preparacion.setOnClickListener(View.OnClickListener { view42 ->
            this.ln_error_contenedor.setVisibility(View.GONE)
            Log.d(this.TAG, "ln_finalizar_preparacion.getTag() " + this.ln_finalizar_preparacion.getTag())
            // In one-at-a-time mode the button's tag is the gate for advancing. marcarArticulo
            // sets it to true or false as the article is marked or unmarked, the "pick anyway"
            // path in validaArticuloYMarca sets it to true, and obtenerSiguienteListado sets it
            // back to false. Because the tag starts as null, a tap before any mark only shows the
            // hint.
            if (this.isArticuloXArticulo && (this.ln_finalizar_preparacion.getTag() == null || this.ln_finalizar_preparacion.getTag() == false)) {
                Snackbar.make(this.ln_finalizar_preparacion, "Marcar pickeado en la tarjeta para avanzar al siguiente", -1).show()
            } else if (this.listaRegistros_srv != null) {
                this.listaRegistros_srv?.forEach { ttArtxPed ->
                    ttArtxPed.getMarcado() == true
                }
                // obtenerSiguienteListado marks the first unmarked article before the count below
                // runs, so the count includes this step. Example in list mode: with 5 articles and
                // 2 marked, a tap leaves 3 marked and the label reads "4 de 5".
                obtenerSiguienteListado()
                var cantpickeados = 0
                this.listaRegistros_srv?.forEach { ttArtxPed2 ->
                    if (ttArtxPed2.getMarcado() == true) {
                        cantpickeados++
                    }
                }
                this.ln_finalizar_preparacion.setBackground(applicationContext.getDrawable(com.caldavel.chesswms.R.drawable.selectable_rounded_seconday))
                // listaRegistros_srv is only set when the server response arrives; before that
                // the tap does nothing.
                val cantidad_registros = this.listaRegistros_srv!!.size
                // All marked shows FINALIZAR, opens the package dialog and turns the button green,
                // for example "5 de 5". None marked shows "1 de N". Otherwise the label shows the
                // position of the next article, which is the count plus one.
                if (cantpickeados == cantidad_registros) {
                    this.tv_finalizar_prep_titulo.setText("FINALIZAR")
                    dialogFinalizarPreparacion(this.pedidoPicking)
                    this.tv_finalizar_avance.setText("" + cantpickeados + " de " + this.listaRegistros_srv?.size)
                    this.ln_finalizar_preparacion.setBackground(applicationContext.getDrawable(com.caldavel.chesswms.R.drawable.gradient_rounded_green))
                } else if (cantpickeados == 0) {
                    this.tv_finalizar_prep_titulo.setText("SIGUIENTE")
                    this.tv_finalizar_avance.setText("1  de " + this.listaRegistros_srv?.size)
                } else {
                    this.tv_finalizar_prep_titulo.setText("SIGUIENTE")
                    this.tv_finalizar_avance.setText("" + (cantpickeados + 1) + " de " + this.listaRegistros_srv?.size)
                }
            }
        })
        // The printer connection is opened here, so it is ready when a label is printed from the
        // next-order dialog.
        iniciaImpresora()
        // Flips KEY_SCANNER_PICKING_ACTIVADO between "1" and "0" and shows or hides the camera to
        // match. handleResult acts on camera reads only while the value is "1".
        this.imv_scanner.setOnClickListener(View.OnClickListener { view42 ->
            if (Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext) == "1") {
                Util.guardarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
                this.imv_scanner.setColorFilter(ContextCompat.getColor(applicationContext, com.caldavel.chesswms.R.color.texto_principal_azul), PorterDuff.Mode.SRC_IN)
                this.imv_scanner.setBackgroundColor(ContextCompat.getColor(applicationContext, com.caldavel.chesswms.R.color.darkergray0))
                this.ln_scan_view.setVisibility(View.GONE)
            } else {
                Util.guardarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "1", applicationContext)
                this.imv_scanner.setColorFilter(ContextCompat.getColor(applicationContext, com.caldavel.chesswms.R.color.white), PorterDuff.Mode.SRC_IN)
                this.imv_scanner.setBackgroundColor(ContextCompat.getColor(applicationContext, com.caldavel.chesswms.R.color.texto_principal_azul))
                this.ln_scan_view.setVisibility(View.VISIBLE)
            }
            // The big adapter is detached and reattached to force the single-article card to
            // redraw. Until a list has been loaded there is no adapter to redraw.
            if (this.isArticuloXArticulo) {
                if (!this::adapter_big.isInitialized) return@OnClickListener
                this.rv_scan_artxart?.setVisibility(View.GONE)
                this.rv_scan_artxart?.setVisibility(View.VISIBLE)
                this.rv_scan_artxart?.setAdapter(null)
                this.rv_scan_artxart?.invalidate()
                this.adapter_big.notifyDataSetChanged()
                this.rv_scan_artxart?.setAdapter(this.adapter_big)
                this.rv_scan_artxart?.invalidate()
                this.rv_scan_artxart?.setHasFixedSize(true)
                return@OnClickListener
            }
            if (!this::adapter_normal.isInitialized) return@OnClickListener
            this.adapter_normal.notifyDataSetChanged()
            this.rv?.setAdapter(this.adapter_normal)
            this.rv?.invalidate()
            this.rv?.setHasFixedSize(true)
        })
        this.btn_search.setOnClickListener(View.OnClickListener { view42 ->
            this.ln_error_contenedor.setVisibility(View.GONE)
            // The search button follows the mode. The Enter key and IME Done below press it.
            if (!this.isArticuloXArticulo) {
                // List mode searches the whole list and marks the match. One-at-a-time mode checks
                // the input against the current article.
                buscarArticulosEnLista(this.edt_autccomplete_codbar.getText().toString(), true)
            }
            else
            {
                validaArticuloYMarca(this.edt_autccomplete_codbar.getText().toString())
            }
        })

        // Only the key-down of Enter triggers the search, so the matching key-up does not search a
        // second time. Returning true consumes the key.
        this.edt_autccomplete_codbar.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                this.btn_search.performClick()
                true
            } else {
                false
            }
        }

        // IME Done triggers the same search as Enter. Every other editor action is left to the
        // default handling.
        this.edt_autccomplete_codbar.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    this.btn_search.performClick()
                    true
                }
                else -> false
            }
        }

        this.imv_listapreparados.setOnClickListener(View.OnClickListener { view39 ->
            // EVENTO PARA MOSTRAR DIALOG LISTA COMPLETA DE ARTICULOS PREPARADOS
            dialogListaArticulosPreparados()
        })

        // The search bar stays visible only in one-at-a-time mode.
        if(!this.isArticuloXArticulo)
        {
            lin_busqueda.visibility = View.GONE
        }
}


    //
    // BUSCAR ARTICULOS EN LISTA POR CODIGO DE BARRAS
    // HACE SPLIT DE CARACTERES EN BLANCO
    //
    fun buscarArticulosEnLista(textoIngresado: String, hacesplit: Boolean) {
        // The input is split on single spaces, trailing empty pieces are dropped, and only the
        // first piece is used. Example: "7791234 x2" searches for "7791234". Input that starts
        // with a space gives an empty first piece, which only hides the error box.
        try {
            // Se toma la primera parte del texto separado por espacios
            val codigobarras = Regex(" ").split(textoIngresado, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            val codigoingresado = codigobarras[0]

            if(codigoingresado.length == 0)
            {
                ln_error_contenedor.setVisibility(View.GONE)
                return
            }
            // A code that matches no article vibrates and shows a toast, and the input is left as
            // typed so it can be corrected.
            val codigoverificado = validarArtEscaneadoEnListado(codigoingresado)
            if(codigoverificado == null)
            {
                Util.vibrate("ERROR", this)
                Toast.makeText(this.applicationContext, "Art\u00edculo no encontrado", Toast.LENGTH_SHORT).show()
                return
            }
            if (this.listaRegistros_srv != null)
            {
                Log.d(this.TAG, "buscarArticulosEnLista " + codigoverificado)
                // marcarArticulo toggles the mark, so entering the code of an article that is
                // already marked unmarks it.
                marcarArticulo(codigoverificado, false)
            }
            edt_autccomplete_codbar.setText("")
            edt_autccomplete_codbar.requestFocus()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    //
    // VALIDA EL CODIGO ESCANEADO CONTRA EL ARTICULO SUGERIDO
    // VALIDO PARA BUSQUEDA DE ARTICULO SCANEADOS POR CODIGO DE BARRAS
    //
    fun validarArtEscaneadoContraElSugerido(
        textoIngresado: String
    ): TtArtxPed? {
        // The cleaned text below is used only for the length test. Every comparison uses the raw
        // textoIngresado.
        try {
            Log.d(this.TAG, "buscarArticulo -" + textoIngresado)
            var resultado_buscarart: TtArtxPed? = null
            // Removes spaces, "$", newlines and "#". Example: " 12345#$ " becomes "12345", whose
            // length 5 skips the barcode comparison.
            var modificado = textoIngresado.trim { it <= ' ' }.replace(" ", "")
            modificado = modificado.replace("$", "")
            modificado = modificado.replace("\n", "")
            val replace = Pattern.compile("#").matcher(modificado).replaceAll("")

            val modificado_len = replace.length
            // Requires a current article. If there is none, the !! throws, the catch prints it,
            // and the method returns null.
            val actual = this.ttartxped_actual!!
            // Every call adds one reading to the current article, matched or not. Two readings
            // unlock tapping in onUserClickTtArtxPed and the "pick anyway" message in
            // validaArticuloYMarca.
            actual.setLecturas((actual.getLecturas() ?: 0) + 1)
            Log.d(
                this.TAG,
                "buscarArticulo -" + textoIngresado + " lecturas " + this.ttartxped_actual?.getLecturas()
            )

            // When the cleaned code has at least 6 characters it must equal the lot barcode or the
            // unit barcode of the current article exactly. The lot barcode is checked first.
            if (modificado_len >= 6) {
                val artxped = this.ttartxped_actual
                val cod = artxped?.getCodbarblt()
                if (cod != null && cod == textoIngresado) {
                    resultado_buscarart = this.ttartxped_actual
                }
                if (resultado_buscarart == null) {
                    val codUni = this.ttartxped_actual?.getCodbaruni()
                    if (codUni != null && codUni == textoIngresado) {
                        resultado_buscarart = this.ttartxped_actual
                    }
                }
                if (resultado_buscarart != null) {
                    return resultado_buscarart
                }
            }

            // Otherwise the first article in the whole list whose codart contains the input is
            // returned, and it may be an article other than the current one. Example: input "105"
            // matches codart "1050". When nothing matches, get(0) throws and the catch turns that
            // into a null result.
            val porCodigo = this.listaRegistros_srv?.filter { "${it.getCodart()}".contains(textoIngresado) }?.get(0)

            if (porCodigo != null) {
                return porCodigo
            }

            return null
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return null
    }

    //
    // VALIDAR ARTICULOS ESCANEADOS POR CODIGO DE BARRAS
    // VALIDO PARA BUSQUEDA DE ARTICULO SCANEADOS POR CODIGO DE BARRAS
    //
    fun validarArtEscaneadoEnListado(textoIngresado: String): TtArtxPed? {
        // Tries, in order: lot barcode, unit barcode, codart, then description. Each test is a
        // "contains" on the raw input, and the first article in list order wins, so a short input
        // such as "12" takes the first article whose code contains "12".
        try {
            Log.d(this.TAG, "buscarArticulo -" + textoIngresado)
            
            if (textoIngresado.length == 0)
            {
                return null
            }
            val textoIngresado_art = textoIngresado.trim { it <= ' ' }
            val textoIngresado_dsart = textoIngresado.trim { it <= ' ' }
            
            var match_resu: TtArtxPed? = null
            var modificado = textoIngresado_art.replace(" ", "")
            modificado = modificado.replace("$", "")
            modificado = modificado.replace("\n", "")
            val cadena_sin_espacios = Pattern.compile("#").matcher(modificado).replaceAll("")

            val len_sin_espacios = cadena_sin_espacios.length

            // Barcodes are tried only when the cleaned text is longer than 6 characters. Example:
            // a 13-digit code is tried against both barcodes, while "ARROZ" goes straight to
            // codart.
            if (len_sin_espacios > 6) {
                match_resu = this.listaRegistros_srv?.filter { "${it.getCodbarblt()}".contains(textoIngresado) }?.firstOrNull()
                    
                if (match_resu != null) {
                    return match_resu
                }
                match_resu = this.listaRegistros_srv?.filter { "${it.getCodbaruni()}".contains(textoIngresado) }?.firstOrNull()
                if (match_resu != null) {
                    return match_resu
                }
            }
            match_resu = this.listaRegistros_srv?.filter { "${it.getCodart()}".contains(textoIngresado) }?.firstOrNull()
            if (match_resu != null) {
                return match_resu
            }
            // The description check keeps inner spaces when measuring length. Example: "ARROZ 1KG"
            // has length 9, so the description is searched for that text.
            modificado = textoIngresado_dsart.replace("$", "")
            modificado = modificado.replace("\n", "")
            val cadena_sin_espacios_dsart = Pattern.compile("#").matcher(modificado).replaceAll("")
            if (cadena_sin_espacios_dsart.length > 3) {
                try {
                    // If no description contains the text, get(0) throws, and the inner catch
                    // returns null.
                    match_resu = this.listaRegistros_srv?.filter { "${it.getDsart()}".contains(textoIngresado) }?.get(0)
                    if (match_resu != null) {
                        return match_resu
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    return null
                }
            }

            return null
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return null
    }

    fun showDialogFinalizaPicking(inicial: Boolean) {
        // Inflate and set the layout for the dialog.
        // Pass null as the parent view because it's going in the dialog layout.
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.picking_dialog, null)
        builder.setView(dialogLayout)
        builder.setCancelable(false)
        val spDeposito = dialogLayout.findViewById<Spinner>(R.id.spDeposito)
        val radioGroupPendientes = dialogLayout.findViewById<RadioGroup>(R.id.radioGroupPendientes)
        val rb_todos = dialogLayout.findViewById<RadioButton>(R.id.rb_todos)
        val rb_porfecha = dialogLayout.findViewById<RadioButton>(R.id.rb_porfecha)
        builder.setIcon(resources.getDrawable(R.mipmap.ic_iconapp))
        builder.setTitle(R.string.planillas_pendientes)
        builder.setPositiveButton("Seleccionar", null as DialogInterface.OnClickListener?)
        // Salir closes the dialog and finishes the activity, and any failure while doing so is
        // ignored.
        builder.setNegativeButton("Salir") { dialog2, which ->
            try {
                dialog2.dismiss()
                finish()
            } catch (e2: Exception) {
            }
        }
        val dialog = builder.create()
        // Setting the positive button's listener after the dialog is shown replaces the built-in
        // one, so pressing Seleccionar no longer closes the dialog by itself.
        dialog.setOnShowListener { view17 ->
            dialog.getButton(-1).setOnClickListener { view18 -> }
        }
        dialog.show()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera when the screen is left. Only callRegistrPicking and the scan timer
        // start it again; onResume does not.
        this.mScannerView!!.stopCamera()
    }

    fun iniciaImpresora() {
        this.PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", applicationContext)
        this.PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", applicationContext)
        // A stored MAC address starts the Bluetooth connection. Without one, the method only
        // checks for the Bluetooth permissions.
        if (this.PRINTER_MACADDRESS != "") {
            this.isTieneImpresora = true
            if (this.bluetooth_adapter == null) {
                this.bluetooth_adapter = BluetoothAdapter.getDefaultAdapter()
            }
            // The driver is a shared singleton. Giving it a new BluetoothHandler points its
            // messages at this activity, held weakly.
            val instance = HsBluetoothPrintDriver.getInstance()
            this.hs_bt_printerdriver = instance
            instance?.setHandler(BluetoothHandler(this))
            try {
                val hs_bt_printerdriver = this.hs_bt_printerdriver
                // A driver that reports no connection is stopped first, so the start and connect
                // calls below begin from a stopped driver. Errors while stopping are ignored.
                if (hs_bt_printerdriver != null && hs_bt_printerdriver.IsNoConnection()) {
                    this.hs_bt_printerdriver?.stop()
                }
            } catch (e: Exception) {
            }
            val bluetoothAdapter = this.bluetooth_adapter
            // On a device without Bluetooth the adapter is null, which leaves bt_device null and
            // skips the MODEL_RONGTA print path later.
            this.bt_device = bluetoothAdapter?.getRemoteDevice(this.PRINTER_MACADDRESS)
            this.hs_bt_printerdriver?.start()
            this.hs_bt_printerdriver?.connect(this.bt_device)
            return
        }
        checkPermissions()
    }

    private fun checkPermissions() {
        // Compares the result with the granted value and, if BLUETOOTH_SCAN is missing, asks for
        // both permissions in PERMISSIONS_LOCATION together.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") != 0) {
            ActivityCompat.requestPermissions(this, this.PERMISSIONS_LOCATION, 1)
        }
    }

    private fun iniciaCrono(diff: Long) {
        // Moving the base back by diff makes the elapsed time include the preparation already done
        // before this screen opened. Example: with a diff of 330000 the display starts at five and
        // a half minutes.
        this.sChronometerPlanilla.setBase(SystemClock.elapsedRealtime() - diff)
        this.sChronometerPlanilla.setOnChronometerTickListener(Chronometer.OnChronometerTickListener { chronometer ->
            try {
                val elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase()
                // Example: for elapsedMillis 3725000, hours is 1, minutes is (3725000 - 3600000) /
                // 60000 = 2 and seconds is (3725000 - 120000 - 3600000) / 1000 = 5, giving
                // "01H:02M:05S".
                val hours = elapsedMillis / 3600000
                val minutes = (elapsedMillis - (3600000 * hours)) / 60000
                val seconds = ((elapsedMillis - (60000 * minutes)) - (3600000 * hours)) / 1000
                val hhs: String
                val mms: String
                if (hours < 10) {
                    hhs = "0$hours"
                } else {
                    hhs = hours.toString()
                }
                if (minutes < 10) {
                    mms = "0$minutes"
                } else {
                    mms = minutes.toString()
                }
                val sss = if (seconds < 10) "0$seconds" else seconds.toString()
                // Below 99 hours the text uses two-digit hours. From 99 to 998 hours the second
                // branch runs. From 999 hours on, the text is no longer updated.
                if (hours < 99) {
                    val hhmmss = hhs + "H:" + mms + "M:" + sss + "S"
                    val spannable = SpannableString(hhmmss)
                    spannable.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 2, 3, 0)
                    spannable.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 6, 7, 0)
                    spannable.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 10, 11, 0)
                    spannable.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0)
                    spannable.setSpan(RelativeSizeSpan(0.5f), 6, 7, 0)
                    spannable.setSpan(RelativeSizeSpan(0.5f), 10, 11, 0)
                    chronometer.setText(spannable.toString())
                } else if (hours < 999) {
                    val hhmmss2 = hhs + "H:" + mms + "M:" + sss + "S"
                    val spannable2 = SpannableString(hhmmss2)
                    // For three-digit hours, such as "100H:00M:00S", the H, M and S letters sit at
                    // indices 3, 7 and 11, and these spans turn them grey and half size.
                    spannable2.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 3, 4, 0)
                    spannable2.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 7, 8, 0)
                    spannable2.setSpan(ForegroundColorSpan(this@GestionPickingRegistroPedidoScan.getResources().getColor(R.color.very_light_gray)), 11, 12, 0)
                    spannable2.setSpan(RelativeSizeSpan(0.5f), 3, 4, 0)
                    spannable2.setSpan(RelativeSizeSpan(0.5f), 7, 8, 0)
                    spannable2.setSpan(RelativeSizeSpan(0.5f), 11, 12, 0)
                    chronometer.setText(spannable2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Util.guardaLog("" + this@GestionPickingRegistroPedidoScan.TAG + "|chronometerTotal->setOnChronometerTickListener - err :" + e.message, this@GestionPickingRegistroPedidoScan.applicationContext)
            }
        })
        try {
            // A failure to start is logged through Util.guardaLog, and the screen stays open.
            this.sChronometerPlanilla.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Util.guardaLog("" + this.TAG + " | start->chronometerTotal chronometerPlanilla  error:" + e.message, applicationContext)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the item with this id goes back through atras. Every other item returns false.
        if (item.itemId != 16908332) {
            return false
        }
        atras("onOptionsItemSelected")
        return true
    }

    fun atras(tag: String) {
        Log.d(this.TAG, " tag->" + tag)

        // Rebuilds the return to GestionPickingPreparaPedido from the selection stored in
        // preferences, adds this planilla and EXTRA_VUELVE_PICKEO, and then finishes, so this
        // screen is not left under the list.
        val resultIntent = Intent(this, GestionPickingPreparaPedido::class.java)
        val cancha_sel = Util.cargarPreferencia("KEY_PICKING_ID_CANCHA","", this.mContext)
        val fecha_sel =  Util.cargarPreferencia("KEY_PICKING_FECHA","", this.mContext)
        val encargado_desc =  Util.cargarPreferencia("KEY_PICKING_DESC_TRANSPORTE","", this.mContext)

        resultIntent.putExtra("EXTRA_CANCHA_SEL", cancha_sel)
        resultIntent.putExtra("EXTRA_PLANILLA_SEL", this.id_planilla_sel)
        resultIntent.putExtra("EXTRA_FECHA_SEL", fecha_sel)
        resultIntent.putExtra("EXTRA_TRANSPORTE", encargado_desc)
        resultIntent.putExtra("EXTRA_VUELVE_PICKEO", true)
        startActivity(resultIntent)

        finish()
    }

    fun volver(resInt: Int, salir: Boolean) {
        // Goes back only when salir is true. Otherwise the call has no effect.
        if (salir) {
            atras("volver")
        }
    }

    fun actualizaPickeo(enProcesoPreparacionPedido: Boolean, cierraPedido_plsig: Boolean, cantidad_pquetes: Int, dialogFinalizaPrep: AlertDialog?) {
        Log.d(this.TAG, "actualizaPickeo")
        
        val tsv = Util.cargarPreferencia("KEY_PICKING_FECHA","", applicationContext)
        // Builds a new registration from the last user, upper-cased with the default locale, the
        // order's plasdis and idcancha (0 when missing), and the imei and helper ids from
        // registroPicking. onCreate calls this to start picking, and the finish dialog calls it
        // with the package count.
        val ttRegistro = RegistroPickingDao()
        val cod_usr: String = Util.cargarPreferencia("ULTIMOUSUARIO","", mContext)
        ttRegistro.setEncargado(cod_usr.uppercase(Locale.getDefault()))

        ttRegistro.setNumero(this.pedidoPicking?.getPlasdis() ?: 0)
        ttRegistro.setIdcancha(this.pedidoPicking?.getIdcancha() ?: 0)
        ttRegistro.setImei(this.registroPicking?.getImei())
        ttRegistro.setIdayudante1(this.registroPicking?.getIdayudante1() ?: 0)
        ttRegistro.setIdayudante2(this.registroPicking?.getIdayudante2() ?: 0)
        ttRegistro.setInicia(true)
        // The activity is passed into the task, and the finish dialog is handed over as is, so
        // this method never closes that dialog itself.
        Util.task_registrar_picking(ttRegistro, this.pedidoPicking, false, this, "Aguarde", this.manager, this, null, enProcesoPreparacionPedido, null, null, cierraPedido_plsig, tsv, cantidad_pquetes, dialogFinalizaPrep).execute()
    }

    override fun callRegistrPicking(ttPedidoSrv: TtPedidos?, ttRegistroSrv: RegistroPickingDao?, listaRegistros: ArrayList<TtArtxPed>?, mensajeRes: String?, finalizaPreparacionPedido: Boolean?, dialogFinalizaPrep: AlertDialog?, ttSig: Boolean) {
        Log.d(this.TAG, " listaRegistros->" + listaRegistros)
        // A finishing reply stops the chronometer and opens the next-order dialog. The current
        // list and adapters are left untouched.
        if(finalizaPreparacionPedido == true)
        {
            sChronometerPlanilla.stop()
            this.showDialogSiguientePedido(ttPedidoSrv)
        }
        else
        {
            try {
                // Three outcomes: no list and no message shows a generated notice and finishes on
                // Aceptar; a message is shown while the screen stays open; otherwise the list is
                // loaded below.
                if (listaRegistros == null && (mensajeRes == null || mensajeRes == "")) {
                    try {
                        var mensaje = mensajeRes
                        if (mensajeRes == null) {
                            mensaje = "El pedido " + ttPedidoSrv?.getIdpedido() + " no devolvi\u00f3 art\u00edculos. "
                        }
                        AlertDialog.Builder(this).setCancelable(false).setMessage(mensaje).setPositiveButton("Aceptar") { dialog, which ->
                            finish()
                        }.create().show()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                } else if (mensajeRes != null && mensajeRes != "") {
                    try {
                        AlertDialog.Builder(this).setCancelable(false).setMessage(mensajeRes.toString()).setPositiveButton("Aceptar") { dialog3, which ->
                        }.create().show()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                } else {
                    // The Aceptar handler runs after the lines below have run. So when ttSig is
                    // true it reads the new pedidoPicking assigned further down, and it starts the
                    // chronometer from that order's start time.
                    if (ttPedidoSrv?.getRearmar() == true) {
                        AlertDialog.Builder(this).setCancelable(false).setMessage("Se dispone a volver a preparar el pedido con n\u00famero de preparaci\u00f3n " + ttPedidoSrv?.getNropreparacion() + " debido a que el mismo ha sufrido cambios. Ub\u00edquelo y des\u00e1rmelo para poder prepararlo nuevamente.").setPositiveButton("Aceptar") { dialog4, which ->
                            var transcurrido: Long = 0
                            if (this.pedidoPicking?.getFhinipreparacion() != null) {
                                val d = Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(this.pedidoPicking?.getFhinipreparacion())
                                transcurrido = Calendar.getInstance().getTime().getTime() - d.getTime()
                                val diffseconds = transcurrido / 1000
                                val diffmin = diffseconds / 60
                            }
                            this.iniciaCrono(transcurrido)
                        }.create().show()
                    } else if (ttSig) {
                        iniciaCrono(0)
                    }
                    // A next order replaces pedidoPicking and the header, so later registrations
                    // use the new order's plasdis and idcancha.
                    if (ttSig)
                    {
                        this.tv_datos_identificador.setText("Identificador:" + ttPedidoSrv?.getIdentificador())
                        this.tv_datos_transporte.setText("Cancha:" + ttPedidoSrv?.getIdcancha().toString())
                        this.pedidoPicking = ttPedidoSrv
                    }
                    // The field now refers to the list object in the reply. Every later mark
                    // changes the items of that same list.
                    this.listaRegistros_srv = listaRegistros
                    this.ln_aguarde.setVisibility(View.GONE)
                    if (this.isArticuloXArticulo) {
                        this.ln_artxart.setVisibility(View.VISIBLE)
                        this.ln_todos.setVisibility(View.GONE)
                        this.imv_scanner.setVisibility(View.VISIBLE)
                        // Sorting in place by orden makes list order the picking order.
                        // obtenerSiguienteScan depends on this, because it takes the first article
                        // whose orden is greater than the current one.
                        this.listaRegistros_srv?.sortBy { it.getOrden() }
                        // The first unmarked article becomes the current one, so a list that comes
                        // back with some articles already marked resumes at the first pending one.
                        this.ttartxped_actual = this.listaRegistros_srv?.firstOrNull {it.getMarcado() == false || it.getMarcado() == null}

                        // Each loaded list starts with the camera toggle off and the camera view
                        // hidden.
                        Util.guardarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
                        Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
                        this.imv_scanner.setColorFilter(ContextCompat.getColor(applicationContext, R.color.texto_principal_azul), PorterDuff.Mode.SRC_IN)
                        this.imv_scanner.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.darkergray0))
                        this.ln_scan_view.setVisibility(View.GONE)

                        val list = ArrayList<TtArtxPed>()
                        // When every article is already marked, the first one in orden is shown
                        // instead.
                        val primero = this.ttartxped_actual ?: this.listaRegistros_srv?.get(0)
                        if (primero != null) {
                            primero.setResaltado(true)
                            // The scanner view is removed before it is added again, because a view
                            // that already has a parent cannot be added a second time.
                            if (mScannerView != null) {
                                this.ln_scan_view.removeAllViews()
                                this.ln_scan_view.addView(mScannerView)
                            }

                            list.add(primero)
                            this.adapter_big = CustomAdapterTtArtxPedBig(list, this, false)

                            this.rv_scan_artxart?.setVisibility(View.VISIBLE)
                            this.rv_scan_artxart?.setAdapter(this.adapter_big)
                            this.rv_scan_artxart?.invalidate()
                            this.rv_scan_artxart?.setHasFixedSize(true)

                            // Autofocus is turned off before the camera starts and on again after,
                            // with this activity set as the receiver of results.
                            try {
                                if (mScannerView != null) {
                                    mScannerView?.setAutoFocus(false)
                                    mScannerView?.setResultHandler(this)
                                    mScannerView?.startCamera()
                                    mScannerView?.setAutoFocus(true)
                                }
                            } catch (e2: Exception) {
                                e2.printStackTrace()
                            }
                        } else {
                            Snackbar.make(this.gestionpicking_ln_canchas, "No se encontraron art\u00edculos para preparar", 0).show()
                        }
                    }
                    else
                    {
                        // List mode shows every article at once in rv, using the normal adapter.
                        this.adapter_normal = CustomAdapterTtArtxPed(this.listaRegistros_srv, this, false)
                        this.rv?.setVisibility(View.VISIBLE)
                        this.rv?.setAdapter(this.adapter_normal)
                        this.rv?.invalidate()
                        this.rv?.setHasFixedSize(true)
                    }
                    if (this.listaRegistros_srv != null) {
                        // Every newly loaded list resets the progress label to "1 de N" and the
                        // title to SIGUIENTE.
                        this.tv_finalizar_avance.setText("1 de " + this.listaRegistros_srv?.size)
                        this.tv_finalizar_prep_titulo.setText("SIGUIENTE")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun callImprimir(pedidoSrv: TtPedidos?, result: ResultadoImpresion?) {
        // Makes the print button usable again and swaps the progress view back to the content.
        // Both views come from the next-order dialog.
        this._ln_imprimir_etiqueta.setFocusable(true)
        this._ln_imprimir_etiqueta.setClickable(true)
        this._ln_imprimir_progress_content.setVisibility(View.GONE)
        this._ln_imprimir_content.setVisibility(View.VISIBLE)
        val log_msg_err: String = "callImprimir -pedido - " + pedidoSrv
        Util.guardaLog(log_msg_err, applicationContext)
        if (result != null) {
            // A successful print shows the message. A failed print shows it in a red snackbar and
            // calls iniciaImpresora, so the next try starts from a new connection.
            if (result.getResultadoImpresionCorecto() == true) {
                Snackbar.make(this._ln_imprimir_content, result.getMensaje(), 0).show()
            } else {
                val snackbar = Snackbar.make(this._ln_imprimir_content, result.getMensaje(), -1)
                val snackbar_view = snackbar.getView()
                snackbar_view.setBackgroundColor(applicationContext.getResources().getColor(R.color.bordo))
                val mainTextView = snackbar_view.findViewById<View>(R.id.snackbar_text) as TextView
                mainTextView.setTextColor(getResources().getColor(R.color.white))
                mainTextView.setTextSize(16.0f)
                snackbar.show()
                iniciaImpresora()
            }
        }
    }

    fun showDialogSiguientePedido(ttPedidoSrv: TtPedidos?) {
        try {
            val tsv = Util.cargarPreferencia("KEY_PICKING_FECHA","", applicationContext)
            
            // The dialog cannot be cancelled, so the operator must choose between going back to
            // the list, printing and confirming.
            this.dialog_siguientePedido = Dialog(this)
            this.dialog_siguientePedido.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.dialog_siguientePedido.setCancelable(false)
            this.dialog_siguientePedido.setContentView(R.layout.picking_cierra_pedido_dialog)
            val ln_volver_listado = this.dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_volver_listado)
            val ln_confirmar = this.dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_confirmar)
            val tv_num_preparado = this.dialog_siguientePedido.findViewById<TextView>(R.id.tv_num_preparado)
            // These print widgets are stored in fields so that callImprimir can reset them after a
            // print result.
            this._ln_imprimir_progress_content = this.dialog_siguientePedido.findViewById(R.id.ln_imprimir_progress_content)
            this._ln_imprimir_content = this.dialog_siguientePedido.findViewById(R.id.ln_imprimir_content)
            this._ln_imprimir_etiqueta = this.dialog_siguientePedido.findViewById(R.id.ln_imprimir_etiqueta)
            val tv_confirmar = this.dialog_siguientePedido.findViewById<TextView>(R.id.tv_confirmar)
            tv_confirmar.setVisibility(View.VISIBLE)
            tv_num_preparado.setText(ttPedidoSrv?.getNropreparacion().toString())
            this._ln_imprimir_progress_content.setVisibility(View.GONE)
            this._ln_imprimir_content.setVisibility(View.VISIBLE)

            // Going back to the list dismisses the dialog and leaves through atras.
            ln_volver_listado.setOnClickListener(View.OnClickListener { view19 ->
                try {
                    dialog_siguientePedido.dismiss()
                    atras("showDialogSiguientePedido")
                } catch (e2: Exception) {
                }
            })

            this._ln_imprimir_etiqueta.setOnClickListener(View.OnClickListener { view282 ->
                if (!this.isTieneImpresora || ttPedidoSrv == null) {
                    Snackbar.make(this.rv!!, "No pudimos iniciar la impresi\u00f3n", -1).show()
                    Util.guardaLog("GestionPickingRegistro -showDialogSiguientePedido -No pudimos iniciar la impresi\u00f3n", this)
                } else if (this.PRINTER_MODEL == "MODEL_RONGTA" && this.PRINTER_MACADDRESS != "") {
                    if (this.bluetooth_adapter != null && this.hs_bt_printerdriver != null && this.bt_device != null) {
                        val this_context = this.applicationContext
                        val bluetooth_adapter2 = this.bluetooth_adapter!!
                        val hs_bt_printerdriver2 = this.hs_bt_printerdriver!!
                        val bt_device2 = this.bt_device!!
                        UtilImpresion(this_context, this, bluetooth_adapter2, hs_bt_printerdriver2, bt_device2, this.PRINTER_MACADDRESS).imprimir_etiqueta(ttPedidoSrv, this)
                    }
                } else if (this.PRINTER_MACADDRESS != "") {
                    UtilImpresion(this.applicationContext, this, this.PRINTER_MACADDRESS).imprimir_etiqueta(ttPedidoSrv, this)
                }
            })

            // Confirming shows the waiting view, hides the list and registers again for the
            // current pedidoPicking, with both flags set to true. The reply arrives in
            // callRegistrPicking.
            ln_confirmar.setOnClickListener(View.OnClickListener { view28 ->
                this.dialog_siguientePedido.dismiss()
                this.ln_aguarde.setVisibility(View.VISIBLE)
                this.rv?.setVisibility(View.GONE)

                val ttRegistro = RegistroPickingDao()
                val cod_usr: String = Util.cargarPreferencia("ULTIMOUSUARIO","", mContext)
                ttRegistro.setEncargado(cod_usr.uppercase(Locale.getDefault()))
                ttRegistro.setNumero(this.pedidoPicking?.getPlasdis() ?: 0)
                ttRegistro.setIdcancha(this.pedidoPicking?.getIdcancha() ?: 0)
                ttRegistro.setImei(registroPicking?.getImei())
                ttRegistro.setIdayudante1(registroPicking?.getIdayudante1() ?: 0)
                ttRegistro.setIdayudante2(registroPicking?.getIdayudante2() ?: 0)
                ttRegistro.setInicia(true)
                Util.task_registrar_picking(ttRegistro, this.pedidoPicking, false, this, "Aguarde", this.manager, this, null, true, null, null,true, tsv, 0, null).execute()
            })

            this.dialog_siguientePedido.setOnCancelListener(DialogInterface.OnCancelListener { dialogInterface ->
                Log.d(this@GestionPickingRegistroPedidoScan.TAG, "setOnCancelListener")
            })

            this.dialog_siguientePedido.setOnDismissListener(DialogInterface.OnDismissListener { dialogInterface ->
                Log.d(this@GestionPickingRegistroPedidoScan.TAG, "setOnDismissListener")
            })
            this.dialog_siguientePedido.show()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun callRegistrPickingFinPreparaciones(ttPedidoSrv: TtPedidos?, ttRegistroSrv: RegistroPickingDao?, listaRegistros: ArrayList<TtArtxPed>?, mensajeRes: String?) {
        // Example: plasdis 4521 ends the message with "4521". A plasdis of 0, or a missing order,
        // ends it with "PENDIENTE DE DISTRIBUCIÓN".
        val msg = StringBuilder("Ya est\u00e1n preparados todos los pedidos de la precarga ")
        val plasdis = ttPedidoSrv?.getPlasdis() ?: 0
        if (plasdis != 0) {
            msg.append(plasdis.toString())
        } else {
            msg.append("PENDIENTE DE DISTRIBUCI\u00d3N")
        }
        // The only button returns to the list through atras, and any failure while doing so is
        // ignored.
        AlertDialog.Builder(this).setCancelable(false).setMessage(msg.toString()).setPositiveButton("Volver al listado") { dialog5, which ->
            try {
                atras("callRegistrPickingFinPreparaciones")
            } catch (e2: Exception) {
            }
        }.create().show()
    }

    override fun onUserClickTtArtxPed(ttart: TtArtxPed?, isVieneDeDialogListado: Boolean) {
        Log.d(this.TAG, "onUserClickCancha " + ttart)
        // Taps coming from the picked-items dialog, and null articles, are ignored. In list mode
        // any tap toggles the article.
        if (ttart != null && !isVieneDeDialogListado) {
            try {
                if (this.isArticuloXArticulo) {
                    // Con menos de dos lecturas, un articulo con codigo de barras solo se pickea con el lector
                    if ((ttart.getLecturas() == null || ttart.getLecturas()!! < 2)
                        &&
                        (!ttart.getCodbarblt().isNullOrEmpty()
                        ||
                        !ttart.getCodbaruni().isNullOrEmpty())
                    ) {
                        Snackbar.make(this.ln_finalizar_preparacion, "Para pickear, utilice el lector de c\u00f3digos de barras.", -1).show()
                    } else {
                        // An article with no barcode can be tapped at once. Readings grow only
                        // through validarArtEscaneadoContraElSugerido, which counts them on the
                        // current article.
                        marcarArticulo(ttart, false)
                    }
                } 
                else
                {
                    marcarArticulo(ttart, false)
                }

            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    fun marcarArticulo(
        ttart: TtArtxPed,
        isResaltaElSiguiente: Boolean
    ) {
        //MARCADO CON TAG
        this.listaRegistros_srv?.forEach { it2 ->
            if (it2.codart == ttart.codart) {
                // The toggle matches by codart, so every row with that codart flips, and the tag
                // follows the last row flipped. Example: a first scan marks the article and sets
                // the tag to true; scanning it again unmarks it and sets the tag to false.
                it2.setMarcado(!(it2.getMarcado() == true))
                if (it2.getMarcado() == true) {
                    this.ln_finalizar_preparacion.setTag(true)
                } else {
                    this.ln_finalizar_preparacion.setTag(false)
                }
            }
        }
        //DESMARCADO TOTAL RESALTADO
        this.listaRegistros_srv?.forEach { it2 ->
            it2.setResaltado(false)
        }

        // When isResaltaElSiguiente is false, every highlight stays cleared after the mark.
        if (isResaltaElSiguiente) {
            this.listaRegistros_srv?.firstOrNull {it2 -> it2.getMarcado() == false || it2.getMarcado() == null}?.setResaltado(true)
        }

        // Only the adapter for the current mode is refreshed. The other one may never have been
        // initialized.
        if (this.isArticuloXArticulo) {
            this.adapter_big.notifyDataSetChanged()
        } 
        else
        {
            this.adapter_normal.notifyDataSetChanged()
        }

        var cantpickeados = 0
        this.listaRegistros_srv?.forEach { it2 ->
            if (it2.getMarcado() == true) {
                ++cantpickeados
            }
        }
        Util.playBeep("OK", mp, mContext)
        
        this.edt_autccomplete_codbar.setText("")
        this.edt_autccomplete_codbar.requestFocus()

        this.ln_finalizar_preparacion
            .setBackground(applicationContext.getDrawable(com.caldavel.chesswms.R.drawable.selectable_rounded_seconday))

        try {
            // A null list makes the !! throw, and the empty catch below skips the label update.
            val cantidad_registros = this.listaRegistros_srv!!.size
            // All marked shows FINALIZAR in green without opening the finish dialog, so the
            // operator still taps the button. None marked shows "1 de N". A partial count in list
            // mode shows the count itself, for example "2 de 4", while in one-at-a-time mode a
            // partial count leaves the label as it was.
            if (cantpickeados == cantidad_registros) {
                this.tv_finalizar_prep_titulo.setText("FINALIZAR")
                this.tv_finalizar_avance.setText("" + cantpickeados + " de " + this.listaRegistros_srv?.size)
                this.ln_finalizar_preparacion.setBackground(applicationContext.getDrawable(com.caldavel.chesswms.R.drawable.gradient_rounded_green))
            } 
            else if (cantpickeados == 0)
            {
                this.tv_finalizar_prep_titulo.setText("SIGUIENTE")
                this.tv_finalizar_avance.setText("1 de " + this.listaRegistros_srv?.size)
            }
            else if (!this.isArticuloXArticulo) {
                this.tv_finalizar_prep_titulo.setText("SIGUIENTE")
                this.tv_finalizar_avance.setText("" + cantpickeados + " de " + this.listaRegistros_srv?.size)
            }
        } catch (e2: Exception) {
        }
    }

    fun dialogListaArticulosPreparados() {
        try {
            // Inflate and set the layout for the dialog.
            // Pass null as the parent view because it's going in the dialog layout.
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(R.layout.picking_lista_pickeo, null)
            builder.setView(dialogLayout)
            builder.setCancelable(true)

            val ln_close = dialogLayout.findViewById<LinearLayout>(R.id.ln_close)
            val tv_detalle = dialogLayout.findViewById<TextView>(R.id.tv_detalle)
            val rv = dialogLayout.findViewById<RecyclerView>(R.id.rv)
            val ln_error_contenedor = dialogLayout.findViewById<LinearLayout>(R.id.ln_error_contenedor)

            val linearLayoutManager = LinearLayoutManager(this)
            rv.setHasFixedSize(true)
            rv.setLayoutManager(linearLayoutManager)

            val list = ArrayList<TtArtxPed>()
            var cant_pickeados = 0
            // Collects only the marked articles. With 3 of 7 marked, the header reads "Items
            // pickeados: 3 de 7", and with none marked the empty-state box is shown.
            this.listaRegistros_srv?.forEach { it ->
                if (it.getMarcado() == true) {
                    ++cant_pickeados
                    list.add(it)
                }
            }
            if (cant_pickeados <= 0) {
                ln_error_contenedor.setVisibility(View.VISIBLE)
            }

            // Sorting by orden in descending order puts the articles latest in the picking order
            // at the top.
            val list1 = list.sortedByDescending { it.getOrden() }.toList()
            rv.setAdapter(CustomAdapterTtArtxPed(ArrayList(list1), this, true))

            tv_detalle.setText("Items pickeados: " + cant_pickeados + " de " + this.listaRegistros_srv?.size)

            val dialog = builder.create()
            ln_close.setOnClickListener(View.OnClickListener { view ->
                dialog.dismiss()
            })
            if (!dialog.isShowing()) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dialogFinalizarPreparacion(pedido: TtPedidos?) {
        // The package count lives in this closure. It starts at 1, and the plus and minus buttons
        // keep it between 1 and 99, so pressing plus at 99 leaves 99.
        var cantidad_paquetes: Int = 1

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater

        val dialogLayout = inflater.inflate(R.layout.picking_finaliza, null)
        builder.setView(dialogLayout)
        builder.setCancelable(false)

        val ln_menos = dialogLayout.findViewById<LinearLayout>(R.id.ln_menos)
        val ln_mas = dialogLayout.findViewById<LinearLayout>(R.id.ln_mas)
        val tv_cant = dialogLayout.findViewById<TextView>(R.id.tv_cant)
        val ln_confirmar_dialog = dialogLayout.findViewById<LinearLayout>(R.id.ln_confirmar)
        val ln_cancelar_dialog = dialogLayout.findViewById<LinearLayout>(R.id.ln_cancelar)
        val ln_close = dialogLayout.findViewById<LinearLayout>(R.id.ln_close)

        ln_mas.setOnClickListener(View.OnClickListener { view39 ->
            if (cantidad_paquetes < 99) {
                cantidad_paquetes++
            }
            tv_cant.setText(cantidad_paquetes.toString())
        })
        ln_menos.setOnClickListener(View.OnClickListener { view3777 ->
            if (cantidad_paquetes > 1) {
                cantidad_paquetes--
            } else {
                cantidad_paquetes = 1
            }
            tv_cant.setText(cantidad_paquetes.toString())
        })

        val dialogbuilderfinaliza = builder.create()

        // Closing and cancelling only dismiss the dialog. The marks and the list stay as they
        // were, so FINALIZAR can be tapped again.
        ln_close.setOnClickListener(View.OnClickListener { view39 -> dialogbuilderfinaliza.dismiss() })
        ln_cancelar_dialog.setOnClickListener(View.OnClickListener { view3666 -> dialogbuilderfinaliza.dismiss() })

        // Confirming sends the package count with enProcesoPreparacionPedido set to false and
        // hands over this dialog. The dialog is not dismissed here.
        ln_confirmar_dialog.setOnClickListener(View.OnClickListener { view24 ->
            this.actualizaPickeo(false, false, cantidad_paquetes, dialogbuilderfinaliza)
        })
        dialogbuilderfinaliza.show()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A successful device pick restarts and reconnects the driver, for MODEL_RONGTA only.
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == RESULT_OK) {
                if (this.PRINTER_MODEL == "MODEL_RONGTA") {
                    val macAddress = data?.getExtras()!!.getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext))
                    val bluetoothAdapter = this.bluetooth_adapter!!
                    this.bt_device = bluetoothAdapter.getRemoteDevice(macAddress)
                    this.hs_bt_printerdriver?.start()
                    this.hs_bt_printerdriver?.connect(this.bt_device)
                }
            }
        } else if (requestCode == this.REQUEST_ENABLE_BT) {
            // For MODEL_RONGTA, Bluetooth turned on gets a fresh driver and handler, and a refusal
            // shows a toast and finishes the activity. Other models ignore this result.
            if (this.PRINTER_MODEL == "MODEL_RONGTA") {
                if (resultCode == RESULT_OK) {
                    this.hs_bt_printerdriver = HsBluetoothPrintDriver.getInstance()
                    this.hs_bt_printerdriver?.setHandler(BluetoothHandler(this))
                    return
                }
                Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The view visibility is set again on every resume from the mode. The finish button is
        // visible in both modes.
        if (this.isArticuloXArticulo) {
            this.ln_artxart.setVisibility(View.VISIBLE)
            this.ln_todos.setVisibility(View.GONE)
            this.ln_finalizar_preparacion.setVisibility(View.VISIBLE)
            this.gestionpicking_ln_canchas_titulos.setVisibility(View.GONE)

            this.ln_listado.setVisibility(View.VISIBLE)
            this.ln_camscanner.setVisibility(View.VISIBLE)

        } else {
            this.ln_artxart.setVisibility(View.GONE)
            this.ln_todos.setVisibility(View.VISIBLE)
            this.ln_finalizar_preparacion.setVisibility(View.VISIBLE)
            this.ln_listado.setVisibility(View.GONE)
            this.ln_camscanner.setVisibility(View.GONE)
        }
        // Hides the soft keyboard from the code box each time the screen comes back.
        val mInputMethodManager = getSystemService("input_method") as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(this.edt_autccomplete_codbar.getWindowToken(), 0)
    }

    private fun exitBy2Click() {
        // Example: a press at 0 s shows the toast, and a press at 1.5 s finishes. A press at 2.5 s
        // shows the toast again, because the timer has already reset the flag on its own thread.
        if (!this.isExit) {
            this.isExit = true
            Toast.makeText(this, "Presione nuevamente para Salir", Toast.LENGTH_SHORT).show()
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    this@GestionPickingRegistroPedidoScan.isExit = false
                }
            }, 2000)
        } else {
            // This exit calls finish directly instead of atras, so no return intent to the list is
            // started.
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 4 goes through the double-press exit. The method returns false for every key.
        if (keyCode != 4) {
            return false
        }
        exitBy2Click()
        return false
    }

    override fun onBackPressed() {
        // Back presses use the same double-press rule as onKeyDown.
        exitBy2Click()
    }

    override fun handleResult(rawResult: Result?) {
        Log.d(this.TAG, "handleResult: ")
        this.ln_error_contenedor.setVisibility(View.GONE)

        Log.v("kkkk", rawResult?.getContents().toString())

        val formatName = rawResult?.getBarcodeFormat()?.getName()
        Log.v("uuuu", formatName.toString())

        // Camera reads are acted on only while the scanner toggle is stored as "1". A null result
        // would be passed on as the text "null".
        val isScannerActivado = Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
        if (isScannerActivado != null && isScannerActivado == "1") {
            validaArticuloYMarca(rawResult?.getContents().toString())
        }
    }

    fun validaArticuloYMarca(entrada: String) {
        // Empty input only hides the error box.
        if (entrada.length == 0) {
            this.ln_error_contenedor.setVisibility(View.GONE)
            return
        }

        if (this.isArticuloXArticulo) {
            // The code is checked against the current article. A match toggles it, and a miss
            // shows the error box with a vibration and an error beep.
            val codigoverificado = validarArtEscaneadoContraElSugerido(entrada)
            if (codigoverificado != null) {
                marcarArticulo(codigoverificado, false)
            } else {
                try {
                    this.ln_error_contenedor.setVisibility(View.VISIBLE)
                    Util.vibrate("ERROR", this)
                    Util.playBeepErr("ERROR", this.mp, this.mContext)
                    // Readings were already counted during the check above. Example: the first
                    // miss leaves 1 reading and asks for a rescan. The second miss reaches 2,
                    // offers "pick anyway" and sets the tag to true, so the finish button can then
                    // advance.
                    if (this.ttartxped_actual?.getLecturas()!!.compareTo(2) >= 0) {
                        this.ln_finalizar_preparacion.setVisibility(View.VISIBLE)
                        this.ln_error_contenedor.setBackground(resources.getDrawable(R.drawable.box_solid_primary))
                        this.tv_error_mensaje.setText("C\u00f3digo no encontrado, pickear igualmente y avanzar al siguiente")
                        this.ln_finalizar_preparacion.setTag(true)
                    } else {
                        this.ln_error_contenedor.setBackground(resources.getDrawable(R.drawable.box_solid_alert))
                        this.tv_error_mensaje.setText("C\u00f3digo no verificado, escanear nuevamente")
                    }
                } catch (e1: Exception) {
                }
            }
            // The error box hides after 500 ms on a match, or 5000 ms on a failure, giving time to
            // read the message. The camera is then restarted with this activity as the result
            // handler, so the next scan is delivered. The views are touched on the UI thread.
            Timer().schedule(object : TimerTask() {
                override fun run() = this@GestionPickingRegistroPedidoScan.runOnUiThread {
                    try {
                        this@GestionPickingRegistroPedidoScan.ln_error_contenedor.setVisibility(View.GONE)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    try {
                        if (this@GestionPickingRegistroPedidoScan.mScannerView != null && this@GestionPickingRegistroPedidoScan.isArticuloXArticulo) {
                            this@GestionPickingRegistroPedidoScan.mScannerView?.setAutoFocus(false)
                            this@GestionPickingRegistroPedidoScan.mScannerView?.setResultHandler(this@GestionPickingRegistroPedidoScan)
                            this@GestionPickingRegistroPedidoScan.mScannerView?.startCamera()
                            this@GestionPickingRegistroPedidoScan.mScannerView?.setAutoFocus(true)
                            val p = LinearLayout.LayoutParams(-2, -1)
                            this@GestionPickingRegistroPedidoScan.ln_scan_view.setLayoutParams(p)
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    try {
                        // After a successful check, a toggle that is on is switched back off and
                        // the camera view is hidden, so the next article needs the toggle again.
                        if (codigoverificado != null) {
                            if (Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", this@GestionPickingRegistroPedidoScan.applicationContext) == "1") {
                                Util.guardarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", this@GestionPickingRegistroPedidoScan.applicationContext)
                                this@GestionPickingRegistroPedidoScan.imv_scanner.setColorFilter(ContextCompat.getColor(this@GestionPickingRegistroPedidoScan.applicationContext, R.color.texto_principal_azul), PorterDuff.Mode.SRC_IN)
                                this@GestionPickingRegistroPedidoScan.imv_scanner.setBackgroundColor(ContextCompat.getColor(this@GestionPickingRegistroPedidoScan.applicationContext, R.color.darkergray0))
                                this@GestionPickingRegistroPedidoScan.ln_scan_view.setVisibility(View.GONE)
                            }
                        }
                    } catch (e3: Exception) {
                        e3.printStackTrace()
                    }
                }
            }, if (codigoverificado != null) 500L else 5000L)
        } else {
            if (marcarLeidoArtActual(entrada) != null) {
                obtenerSiguienteScan()
            }
        }
    }

    //
    // VALIDAR ARTICULOS ESCANEADOS POR CODIGO DE BARRAS
    //
    fun marcarLeidoArtActual(barcode: String): TtArtxPed? {
        if (this.isArticuloXArticulo) {
            validarArtEscaneadoContraElSugerido(barcode)
        }
        else
        {
            validarArtEscaneadoEnListado(barcode)
        }
        return null
    }

    fun obtenerSiguienteListado() {
        //RESALTADO SIGUIENTE

        if(this.isArticuloXArticulo)
        {
            // Resets the gate, so in one-at-a-time mode the next advance needs a fresh mark first.
            this.ln_finalizar_preparacion.setTag(false) // Marcando TAG
        }
        this.listaRegistros_srv?.sortedBy { it.getResaltado() }

        //DESMARCADO TOTAL RESALTADO
        this.listaRegistros_srv?.forEach { it ->
            it.setResaltado(false)
        }
        // Marks the first unmarked article in list order, then highlights the next unmarked one.
        // Example: marks [T,T,F,F] become [T,T,T,F], and the item at index 3 is highlighted.
        this.listaRegistros_srv?.firstOrNull {it.getMarcado() == false || it.getMarcado() == null}?.setMarcado(true)
        this.listaRegistros_srv?.firstOrNull {it.getMarcado() == false || it.getMarcado() == null}?.setResaltado(true)

        if (this.isArticuloXArticulo) {
            obtenerSiguienteScan()
        } else {
            // List mode rebuilds the adapter and scrolls to the position the adapter reports as
            // selected. A failed scroll is ignored.
            this.adapter_normal = CustomAdapterTtArtxPed(this.listaRegistros_srv, this, false)
            this.ln_aguarde.setVisibility(View.GONE)
            this.rv?.setVisibility(View.VISIBLE)
            this.rv?.setAdapter(this.adapter_normal)
            try {
                this.rv?.smoothScrollToPosition(this.adapter_normal.getPositionItemSelected())
            } catch (e2: Exception) {
            }
            this.rv?.invalidate()
            this.rv?.setHasFixedSize(true)
        }
    }

    fun obtenerSiguienteScan() {
        val siguienteScan = ArrayList<TtArtxPed>()
        val isScannerActivado = Util.cargarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
        var resultado_buscarart: TtArtxPed? = null
        // With no current article, the first unmarked one is taken. Otherwise the first article
        // whose orden is greater than the current one's is taken. Example: orden values 10, 20 and
        // 30 with the current at 20 give 30.
        if (this.ttartxped_actual == null) {
            this.listaRegistros_srv?.sortedBy { it.getOrden() }?.toCollection(ArrayList())
            resultado_buscarart = this.listaRegistros_srv?.firstOrNull { it.getMarcado() == false || it.getMarcado() == null }
        } else {
            resultado_buscarart = this.listaRegistros_srv?.firstOrNull { it.getOrden()!! > this.ttartxped_actual!!.getOrden()!! }
        }
        this.ttartxped_actual = resultado_buscarart
        if (this.ttartxped_actual != null) {
            // The new current article is set to unmarked, so it shows as pending even if it was
            // marked earlier. When no next article exists, adapter_big is not replaced and the old
            // card stays shown.
            this.ttartxped_actual?.setMarcado(false)
            this.ttartxped_actual?.let { siguienteScan.add(it) }
            this.adapter_big = CustomAdapterTtArtxPedBig(siguienteScan, this, false)
        }
        try {
            this.ln_aguarde.setVisibility(View.GONE)
            this.rv_scan_artxart?.setVisibility(View.VISIBLE)
            this.rv_scan_artxart?.setAdapter(this.adapter_big)
            this.rv_scan_artxart?.invalidate()
            this.rv_scan_artxart?.setHasFixedSize(true)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        try {
            // An advance switches the camera toggle back off and hides the camera view.
            if (isScannerActivado != null && isScannerActivado == "1") {
                Util.guardarPreferencia("KEY_SCANNER_PICKING_ACTIVADO", "0", applicationContext)
                this.imv_scanner.setColorFilter(ContextCompat.getColor(applicationContext, R.color.texto_principal_azul), PorterDuff.Mode.SRC_IN)
                this.imv_scanner.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.darkergray0))
                this.ln_scan_view.setVisibility(View.GONE)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * The handler holds the activity through a WeakReference, so a pending message does not keep a
     * closed screen in memory. Messages that arrive after the activity has been collected are
     * ignored.
     */
    class BluetoothHandler(weakReference: GestionPickingRegistroPedidoScan) : Handler() {
        private val myWeakReference: WeakReference<GestionPickingRegistroPedidoScan> = WeakReference(weakReference)

        override fun handleMessage(msg: Message) {
            val activity = myWeakReference.get()
            if (activity != null) {
                super.handleMessage(msg)

                val b = msg.getData()
                when (b.getInt("flag")) {
                    32 -> {
                        b.getInt("state")
                    }
                }
            }
        }
    }

}
