/*
 * Runs the picking screen for one order: it times the preparation, lists the order's articles for
 * the operator to tick, and once every article is ticked lets the order be closed, a label printed
 * and the next order started. The order and picking record arrive as intent extras.
 * actualizaPickeo and the confirm button build a RegistroPickingDao and pass it, with this
 * activity, to Util.task_registrar_picking. The responses are handled in callRegistrPicking, which
 * either loads the article list or stops the chronometer and opens the next-order dialog.
 * onUserClickTtArtxPed toggles articles in listaRegistros_srv. Printing uses the saved printer
 * address and model, and print results come back through callImprimir, which uses views that exist
 * only after showDialogSiguientePedido has run.
 */
package com.caldavel.chesswms.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.CustomAdapterTtArtxPed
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

class GestionPickingRegistroPedido : Actividad(), CallbackRegistraPedido, UserClickSeleccionTtArtxPed {
    /**
     * Used both as the Logcat tag and as the prefix of the messages saved with Util.guardaLog.
     */
    var TAG: String? = "GestionPickingRegistro"
    private val KWS_SEARCH: String = "nico"
    private val KEYPHRASE: String = "comenzar"

    // Declaro los componentes visuales
    lateinit var sChronometerPlanilla: Chronometer
    lateinit var text_view_toolbar_title: TextView
    lateinit var ln_finalizar_preparacion: LinearLayout
    lateinit var tvplantilla: TextView
    var rv: RecyclerView? = null
    lateinit var tv_datos_identificador: TextView
    lateinit var tv_datos_transporte: TextView

    /**
     * Assigned only in the success branch of callRegistrPicking. onUserClickTtArtxPed calls
     * notifyDataSetChanged on it, so article clicks need a list to have been loaded first, or the
     * lateinit access throws.
     */
    lateinit var adapter_TtArtxPed: CustomAdapterTtArtxPed

    //se guarda una copia de listaRegistros para cuando se selecciona un item poder recorrerla y mostrar cuales items estan seleccionados
    private var listaRegistros_srv: ArrayList<TtArtxPed>? = null
    private var listaRegistros_app: ArrayList<TtArtxPed>? = null
    /**
     * Starts as "0" and is replaced by pedidoPicking?.plasdis.toString(), which gives the text
     * "null" when there is no order. atras sends it back as EXTRA_PLANILLA_SEL.
     */
    var id_planilla_sel: String? = "0"
    var adapter_picking: GestionPickingRegistro.RVAdapterPicking? = null
    private var manager: DatabaseManager? = null
    lateinit var mContext: Context
    private var registroPicking: RegistroPickingDao? = null
    private var pedidoPicking: TtPedidos? = null

    /** imprimir */
    var isTieneImpresora: Boolean = false
    /**
     * Both Bluetooth runtime permissions are requested together by checkPermissions, but only
     * BLUETOOTH_SCAN is checked before the request.
     */
    private val PERMISSIONS_LOCATION = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    )

    /**
     * These dialog views are lateinit and are assigned in showDialogSiguientePedido. callImprimir
     * and the print click handler touch them, so those paths depend on the dialog having been
     * built first.
     */
    lateinit var dialog_siguientePedido: Dialog
    lateinit var _ln_imprimir_progress_content: LinearLayout
    lateinit var _ln_imprimir_content: LinearLayout
    lateinit var _ln_imprimir_etiqueta: LinearLayout
    lateinit var ln_aguarde: LinearLayout

    //IMPRESION
    var REQUEST_ENABLE_BT = 0
        /**
         * Request code compared in onActivityResult. Its value 0 is distinct from
         * REQUEST_CONNECT_DEVICE (1), which keeps the two result branches apart.
         */
        private set
    var bluetooth_adapter: BluetoothAdapter? = null
    var bt_device: BluetoothDevice? = null
    var hs_bt_printerdriver: HsBluetoothPrintDriver? = null

    //IMPRESION Fin
    val REQUEST_CONNECT_DEVICE = 1
    /**
     * Filled from preferences by iniciaImpresora. The printing paths compare it with "" to decide
     * whether a printer has been set up.
     */
    private var PRINTER_MACADDRESS = ""
    private var PRINTER_MODEL: String? = ""


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestion_picking_registro_pedido)
        // The shared database manager is kept so it can be handed to every
        // Util.task_registrar_picking call.
        this@GestionPickingRegistroPedido.manager = DatabaseManager.getInstance()
        // The application context, not the activity, is used for preference reads and logs, so
        // those calls do not hold on to this screen.
        mContext =
            applicationContext
        tvplantilla = findViewById(R.id.tvplantilla)
        sChronometerPlanilla = findViewById(R.id.sChronometerPlanilla)

        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title)
        ln_finalizar_preparacion = findViewById(R.id.ln_finalizar_preparacion)
        tv_datos_identificador = findViewById(R.id.tv_datos_identificador)
        tv_datos_transporte = findViewById(R.id.tv_datos_transporte)
        ln_aguarde = findViewById(R.id.ln_aguarde)

        rv = findViewById(R.id.rv)
        rv!!.setHasFixedSize(true)

        val llm: LinearLayoutManager = LinearLayoutManager(mContext)
        rv!!.setLayoutManager(llm)
        // The finish button stays hidden until onUserClickTtArtxPed finds every article marked.
        ln_finalizar_preparacion.setVisibility(View.GONE)

        // inicializacion de variables con datos externos y  locales
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The casts to nullable types make a missing extra yield null instead of throwing a
            // cast exception.
            registroPicking = getIntent().getSerializableExtra("EXTRA_TTREGISTRO") as RegistroPickingDao?
            pedidoPicking = getIntent().getSerializableExtra("EXTRA_TTPEDIDO") as TtPedidos?
            id_planilla_sel = pedidoPicking?.plasdis.toString()
        } else {
            finish()
        }
        Log.d(TAG, "registroPicking: " + registroPicking)
        Log.d(TAG, "pedidoPicking: " + pedidoPicking)
        Log.d(
            TAG,
            "pedidoPicking fhinipreparacion: " + pedidoPicking?.fhinipreparacion
        )


        //Manejo del cronometro
        var diffmin: Long = 0L
        var diffseconds: Long = 0L
        var tiempo_a_restar: Long = 0L
        if (pedidoPicking?.fhinipreparacion != null) {
            val createdAt = Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(pedidoPicking?.fhinipreparacion)
            val date2 = Calendar.getInstance().time
            diffmin = date2.time - createdAt.time
            diffseconds = diffmin / 1000
            diffmin = diffseconds / 60
            tiempo_a_restar = date2.time - createdAt.time
            Log.d(TAG, "pedidoPicking  Calendar.getInstance().time: " + Calendar.getInstance().time)
            Log.d(TAG, "pedidoPicking diffseconds: " + diffseconds)
            Log.d(TAG, "pedidoPicking diffmin: " + diffmin)
        }

        // For a re-pack order the chronometer starts only after the operator accepts the
        // non-cancelable warning. Otherwise it starts at once. In both cases the elapsed time
        // computed above is carried over.
        if (registroPicking != null && registroPicking!!.isRearma) {
            val builder = android.app.AlertDialog.Builder(
                this
            )
                .setCancelable(
                    false
                )
            builder.setMessage(
                "Se dispone a volver a preparar el pedido con número de preparación " + pedidoPicking?.nropreparacion + " debido a que el mismo ha sufrido cambios. Ubíquelo y desármelo para poder prepararlo nuevamente."
            ).setPositiveButton(
                "Aceptar"
            ) { dialog, which ->
                iniciaCrono(tiempo_a_restar)
            }.create().show()
        } else {
            iniciaCrono(tiempo_a_restar)
        }


        //DATOS x PREPARAR - identificador / transporte
        tv_datos_identificador.text = "Identificador:" + pedidoPicking?.identificador
        tv_datos_transporte.text = "Cancha:" + pedidoPicking?.idcancha
        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title)
        text_view_toolbar_title.setText("PICKING")
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The toolbar arrow goes through atras, so it reopens the order list instead of simply
        // popping this activity.
        toolbar.setNavigationOnClickListener { atras("toolbar->setNavigationOnClickListener") }
        setSupportActionBar(toolbar)

        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setDisplayShowHomeEnabled(true)
        // Any failure while tinting the arrow white is ignored and leaves the default indicator.
        try {
            getSupportActionBar()?.setHomeAsUpIndicator(
                Util.changeBackArrowColor(
                    this,
                    0xFFFFFFFF.toInt()
                )
            )
        } catch (ex: Exception) {
        }
        // The initial load: enProcesoPreparacionPedido is true and cierraPedido_plsig is false.
        // The article list then appears through callRegistrPicking.
        actualizaPickeo(true, false)
        // Confirming sends enProcesoPreparacionPedido false to mark the order as prepared.
        // Cancelling does nothing.
        ln_finalizar_preparacion.setOnClickListener {
            try {
                android.app.AlertDialog.Builder(this)
                    .setCancelable(
                        false
                    )
                    .setMessage(
                        "Finalizar preparación del pedido"
                    ).setPositiveButton(
                        "Aceptar"
                    ) { dialog, which ->
                        actualizaPickeo(false, false)
                    }
                    .setNegativeButton(
                        "Cancelar"
                    ) { dialog, which -> }.create().show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //IMPRESION
        iniciaImpresora()
        //IMPRESION FIN
    }

    /** inicializa impresiora con los datos locales**/
    fun iniciaImpresora(){
        //IMPRESION
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", applicationContext)
        // The model is read together with the address because the print click and onActivityResult
        // pick the driver-based path only when PRINTER_MODEL equals "MODEL_RONGTA".
        PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", applicationContext)
        // With a saved address the printer driver is prepared and connected. Without one, only the
        // Bluetooth permissions are checked.
        if(PRINTER_MACADDRESS != ""){
            isTieneImpresora = true
            // The default adapter is fetched once and then reused by later reconnects, such as the
            // one callImprimir starts after a failed print.
            if(bluetooth_adapter == null) bluetooth_adapter = BluetoothAdapter.getDefaultAdapter()
            hs_bt_printerdriver = HsBluetoothPrintDriver.getInstance()
            // The handler keeps only a weak reference to this activity, so messages from the
            // driver singleton do not keep a closed screen in memory.
            if(hs_bt_printerdriver != null)  hs_bt_printerdriver!!.setHandler(BluetoothHandler(this))
            try {
                if(hs_bt_printerdriver != null)
                    // When IsNoConnection() returns true, the driver is stopped before start() and
                    // connect() below. Any exception from this check is ignored.
                    if(hs_bt_printerdriver != null && hs_bt_printerdriver!!.IsNoConnection()) hs_bt_printerdriver!!.stop()
            } catch (ex: Exception){}

            // getRemoteDevice needs a well-formed Bluetooth hardware address, so the stored
            // preference must hold one.
            bt_device = bluetooth_adapter?.getRemoteDevice(PRINTER_MACADDRESS)
            if(hs_bt_printerdriver != null) hs_bt_printerdriver!!.start()
            if(hs_bt_printerdriver != null)  hs_bt_printerdriver!!.connect(bt_device)
        }else{
            // Android 12 and later require BLUETOOTH_SCAN and BLUETOOTH_CONNECT at run time, so
            // they are requested here for later printer setup.
            checkPermissions()
        }
        //IMPRESION FIN
    }

    /** crono **/
    private fun iniciaCrono(tiempo_a_restar:Long){
        // Moving the base back by the elapsed time makes the display continue from the real start.
        // Example: tiempo_a_restar 90000 shows 00H:01M:30S straight away.
        sChronometerPlanilla.base = SystemClock.elapsedRealtime()-tiempo_a_restar
        sChronometerPlanilla.onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
            try {
                // Hours, minutes and seconds are derived by integer division. Example: 3,725,000
                // ms gives hh 1, mm (3,725,000 − 3,600,000) / 60000 = 2, ss (125,000 − 120,000) /
                // 1000 = 5, which is shown as "01H:02M:05S".
                val elapsedMillis = SystemClock.elapsedRealtime() - chronometer.base
                val hh = (elapsedMillis / 3600000).toInt()
                val mm = (elapsedMillis - hh * 3600000).toInt() / 60000
                val ss = (elapsedMillis - hh * 3600000 - mm * 60000).toInt() / 1000
                val hhs = if (hh < 10) "0$hh" else hh.toString()
                val mms = if (mm < 10) "0$mm" else mm.toString()
                val sss = if (ss < 10) "0$ss" else ss.toString()
                // With two-digit hours the letters H, M and S sit at indices 2, 6 and 10 of
                // "01H:02M:05S". These spans grey them out and halve their size.
                if (hh < 99) {
                    val ss2 = SpannableString("$hhs" + "H:" + "$mms" + "M:" + "$sss" + "S")
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        2,
                        3,
                        0
                    ) // set color
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        6,
                        7,
                        0
                    ) // set color
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        10,
                        11,
                        0
                    ) // set color
                    ss2.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0) // set size
                    ss2.setSpan(RelativeSizeSpan(0.5f), 6, 7, 0) // set size
                    ss2.setSpan(RelativeSizeSpan(0.5f), 10, 11, 0) // set size
                    chronometer.text = ss2
                } else if (hh < 999) {
                    val ss2 = SpannableString("$hhs" + "H:" + "$mms" + "M:" + "$sss" + "S")
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        3,
                        4,
                        0
                    ) // set color
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        7,
                        8,
                        0
                    ) // set color
                    ss2.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.very_light_gray)),
                        11,
                        12,
                        0
                    ) // set color
                    ss2.setSpan(RelativeSizeSpan(0.5f), 3, 4, 0) // set size
                    ss2.setSpan(RelativeSizeSpan(0.5f), 7, 8, 0) // set size
                    ss2.setSpan(RelativeSizeSpan(0.5f), 11, 12, 0) // set size
                    chronometer.text = ss2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Util.guardaLog(
                    TAG + "|chronometerTotal->setOnChronometerTickListener - err :" + e.message,
                    applicationContext
                )
            }
        }
        try {
            sChronometerPlanilla.start()
        }catch (ex:Exception){
            ex.printStackTrace()
            Util.guardaLog(TAG + " | start->chronometerTotal chronometerPlanilla  error:" + ex.message, applicationContext)
        }
    }


    /**
     * Back uses the same route as the toolbar arrow, reopening the list with the saved filters.
     */
    override fun onBackPressed() {
        atras("onBackPressed")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // la flecha de la barra vuelve atras
        val id = item.itemId
        if (id == android.R.id.home) {
            atras("onOptionsItemSelected")
            return true
        }
        return false
    }

    /**
     * Rebuilds the extras that GestionPickingPreparaPedido expects. The court, date and transport
     * come from saved preferences, the sheet comes from id_planilla_sel, and EXTRA_VUELVE_PICKEO
     * is set to true. finish() then removes this screen from the back stack.
     */
    fun atras(tag: String) {
        Log.d(TAG, " tag->$tag")
        val i = Intent(this, GestionPickingPreparaPedido::class.java)

        val id_cancha_sel =
            Util.cargarPreferencia("KEY_PICKING_ID_CANCHA", "", mContext)
        val fecha =
            Util.cargarPreferencia("KEY_PICKING_FECHA", "", mContext)
        val transporte =
            Util.cargarPreferencia("KEY_PICKING_DESC_TRANSPORTE", "", mContext)
        i.putExtra(
            "EXTRA_CANCHA_SEL",
            id_cancha_sel
        )
        i.putExtra("EXTRA_PLANILLA_SEL", id_planilla_sel)
        i.putExtra("EXTRA_FECHA_SEL", fecha)
        i.putExtra("EXTRA_TRANSPORTE", transporte)
        i.putExtra("EXTRA_VUELVE_PICKEO", true)
        startActivity(i)
        finish()
    }


    /** cuando el mensaje es vuelta se vuelve al picking */
    fun volver(resInt: Int, salir: Boolean) {
            // resInt is not read. The screen goes back only when salir is true.
            if (salir) atras("volver")
    }


    /** registra el pickeo del pedido en curso **/
    fun actualizaPickeo(
        enProcesoPreparacionPedido: Boolean,
        cierraPedido_plsig: Boolean
    ) {
        // Builds the request from the saved user and from the current order and record. A missing
        // order yields numero and idcancha 0, and missing helpers yield 0. isInicia is always
        // true; the two flags decide whether this is a load, a finish, or a close and move on.
        Log.d(TAG, "actualizaPickeo")
        Util.guardaLog("GestionPickingRegistro -  (actualizaPickeo)  llamado a task_registrar_picking", this)
        val fecha =
            Util.cargarPreferencia("KEY_PICKING_FECHA", "", applicationContext)
        val dao = RegistroPickingDao()
        val usuario: String =
            Util.cargarPreferencia("ULTIMOUSUARIO", "", mContext)
        // The stored user name is upper-cased with the device locale before it is sent as
        // encargado.
        dao.encargado = usuario.uppercase(Locale.getDefault())
        dao.numero = pedidoPicking?.plasdis ?: 0
        dao.idcancha = pedidoPicking?.idcancha ?: 0
        dao.imei = registroPicking?.imei
        dao.idayudante1 = registroPicking?.idayudante1 ?: 0
        dao.idayudante2 = registroPicking?.idayudante2 ?: 0
        dao.isInicia = true
        Util.task_registrar_picking(dao, pedidoPicking, false, this, "Aguarde",
            manager, this, null, enProcesoPreparacionPedido,
            null, null, cierraPedido_plsig, fecha, 0, null)
            .execute()
    }



    /**
     * Undoes what the print click did: it makes the label button clickable again and swaps the
     * progress view back for the content. It reads the dialog views, so it must only run after
     * showDialogSiguientePedido.
     */
    override fun callImprimir(pedido: TtPedidos?, res: ResultadoImpresion?) {
        _ln_imprimir_etiqueta.focusable = View.FOCUSABLE
        _ln_imprimir_etiqueta.isClickable = true
        _ln_imprimir_progress_content.visibility = View.GONE
        _ln_imprimir_content.visibility = View.VISIBLE


        Log.d(TAG, "callImprimir : $res")
        Util.guardaLog("callImprimir->$pedido",mContext)
        if (res != null) {
            // Success shows the result message in a long snackbar. A failure shows a dark-red
            // short snackbar and calls iniciaImpresora to connect to the printer again before the
            // next attempt.
            if(res.getResultadoImpresionCorecto()){
                Snackbar.make(_ln_imprimir_content, res.getMensaje(), Snackbar.LENGTH_LONG).show()
            }else{
                val snackbar = Snackbar.make(_ln_imprimir_content, res.getMensaje(), Snackbar.LENGTH_SHORT)
                val sbView = snackbar.view
                sbView.setBackgroundColor(applicationContext.resources.getColor(R.color.bordo))
                val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                textView.setTextColor(resources.getColor(R.color.white))
                textView.textSize = 16f
                snackbar.show()
                iniciaImpresora()
            }
        }
    }



    /**
     * Builds a non-cancelable dialog offering three actions: back to the list, print the order's
     * label, or confirm and continue with the next order. It stores the print views in fields so
     * callImprimir can reach them. Any exception while building it is only printed, and no dialog
     * appears.
     */
    fun showDialogSiguientePedido(ttPedido:TtPedidos?) {
        try{
        val fecha = Util.cargarPreferencia("KEY_PICKING_FECHA", "", applicationContext)
        dialog_siguientePedido = Dialog(this)
        dialog_siguientePedido.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_siguientePedido.setCancelable(false)
        dialog_siguientePedido.setContentView(R.layout.picking_cierra_pedido_dialog)
        val ln_volver_listado = dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_volver_listado)
        val ln_confirmar = dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_confirmar)
        val tv_num_preparado = dialog_siguientePedido.findViewById<TextView>(R.id.tv_num_preparado)
        _ln_imprimir_progress_content = dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_imprimir_progress_content)
        _ln_imprimir_content = dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_imprimir_content)
        _ln_imprimir_etiqueta = dialog_siguientePedido.findViewById<LinearLayout>(R.id.ln_imprimir_etiqueta)
        val tv_confirmar = dialog_siguientePedido.findViewById<TextView>(R.id.tv_confirmar)
        tv_confirmar.visibility = View.VISIBLE

        // A null order shows the text "null" here, because toString is called on a nullable value.
        tv_num_preparado.text = ttPedido?.nropreparacion.toString()
        _ln_imprimir_progress_content.visibility = View.GONE
        _ln_imprimir_content.visibility = View.VISIBLE

        ln_volver_listado.setOnClickListener {
            try {
                dialog_siguientePedido.dismiss()
                atras("showDialogSiguientePedido")
            }catch (ex:Exception){}
        }

        // Printing needs a configured printer and a non-null order. For the "MODEL_RONGTA" model
        // the driver-based UtilImpresion is used, and only when the adapter, driver and device all
        // exist. For any other model the address-only constructor is used.
        _ln_imprimir_etiqueta.setOnClickListener {
            /** imprimir **/
            if (isTieneImpresora && ttPedido != null) {
                if (PRINTER_MODEL == "MODEL_RONGTA" && PRINTER_MACADDRESS != "") {
                    if (bluetooth_adapter != null && hs_bt_printerdriver!= null && bt_device != null) {
                        UtilImpresion(
                            applicationContext, this,
                            bluetooth_adapter!!,
                            hs_bt_printerdriver!!,
                            bt_device!!,
                            PRINTER_MACADDRESS
                        )
                            .imprimir_etiqueta(ttPedido, this)
                    }
                } else if (PRINTER_MACADDRESS != "") {
                    UtilImpresion(applicationContext, this, PRINTER_MACADDRESS)
                        .imprimir_etiqueta(ttPedido, this)
                }
                // The label button is disabled after either printer branch so it cannot be pressed
                // twice. callImprimir enables it again.
                _ln_imprimir_etiqueta.focusable = View.NOT_FOCUSABLE
                _ln_imprimir_etiqueta.isClickable = false
            }else{
                // The snackbar is anchored to the list view because the dialog's own views may not
                // be the ones on screen.
                Snackbar.make(rv!!, "No pudimos iniciar la impresión", Snackbar.LENGTH_SHORT).show()
                Util.guardaLog("GestionPickingRegistro -showDialogSiguientePedido -No pudimos iniciar la impresión", this)
            }
        }



        // Closes the dialog, shows the wait panel in place of the list, and sends the same request
        // as actualizaPickeo but with enProcesoPreparacionPedido and cierraPedido_plsig both true.
        // The reply is handled by callRegistrPicking.
        ln_confirmar.setOnClickListener{
            Util.guardaLog("GestionPickingRegistro -showDialogSiguientePedido - (ln_confirmar) ir siguiente pedido!", this)
            dialog_siguientePedido.dismiss()
            ln_aguarde.setVisibility(View.VISIBLE)
            rv?.visibility = View.GONE
            val dao = RegistroPickingDao()
            val usuario: String =
                Util.cargarPreferencia("ULTIMOUSUARIO", "", mContext)
            dao.encargado = usuario.uppercase(Locale.getDefault())
            dao.numero = pedidoPicking?.plasdis ?: 0
            dao.idcancha = pedidoPicking?.idcancha ?: 0
            dao.imei = registroPicking?.imei
            dao.idayudante1 = registroPicking?.idayudante1 ?: 0
            dao.idayudante2 = registroPicking?.idayudante2 ?: 0
            dao.isInicia = true
            Util.task_registrar_picking(
                dao, pedidoPicking, false, this, "Aguarde", manager, this,
                null, true, null, null, true, fecha, 0, null)
                .execute()

        }
        // Both listeners only log. The dialog is not cancelable, so leaving it goes through one of
        // the three buttons.
        dialog_siguientePedido.setOnCancelListener { dialog -> Log.d(TAG, "setOnCancelListener")
        }
        dialog_siguientePedido.setOnDismissListener { dialog -> Log.d(TAG, "setOnDismissListener") }
        dialog_siguientePedido.show()
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Required by CallbackRegistraPedido; this screen takes no action for the end-of-preparations
     * result.
     */
    override fun callRegistrPickingFinPreparaciones(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>?,
        mensajeError: String?
    ){}


    /** recibe el pedido y sus articulos
     * finalizaPreparacionPedido: true detiene el cronometro y muestra el dialogo de siguiente pedido */
    override fun callRegistrPicking(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>?,
        mensajeError: String?,
        finalizaPreparacionPedido: Boolean?,
        dialogayudantes: AlertDialog?,
        inicia_preparacion: Boolean
    ) {
        // Decisions run in order: a finish result first, then a null article list (alert, then
        // close), then a non-empty error message (alert, then close), and only then the normal
        // load. Example: a non-null list with mensajeError "" reaches the load branch.
        Log.d(TAG, " listaRegistros->$listaRegistros")
        // The flag is nullable, so only an explicit true counts; null or false falls through to
        // the list handling.
        if(finalizaPreparacionPedido != null && finalizaPreparacionPedido == true){////////fin x pickear
            sChronometerPlanilla.stop()
            showDialogSiguientePedido(pedido)
        }
        else{
            if (listaRegistros == null ) {
                try {
                    val alert = android.app.AlertDialog.Builder(this)
                    alert.setCancelable(false)
                    // Without an error text, the default message includes the order id returned by
                    // getIdpedido().
                    alert.setMessage(mensajeError?.toString() ?: "El pedido ${pedido?.getIdpedido()} no devolvió artículos. " ).setPositiveButton("Aceptar") { dialog, which -> finish() }.create().show()
                }catch (ex: Exception){ex.printStackTrace()}
            }
            else if( mensajeError != null && mensajeError != ""){
                try{
                    val alert = android.app.AlertDialog.Builder(this)
                    alert.setCancelable(false)
                    alert.setMessage(mensajeError?.toString() ?: "Error al cargar el detalle del pedido (2)" ).setPositiveButton("Aceptar") { dialog, which -> finish() }.create().show()
                }catch (ex: Exception){ex.printStackTrace()}
            }
            else {
                if(pedido?.rearmar == true){
                    val builder = android.app.AlertDialog.Builder(this)
                        .setCancelable(false)
                    builder.setMessage("Se dispone a volver a preparar el pedido con número de preparación "+pedido.nropreparacion+" debido a que el mismo ha sufrido cambios. Ubíquelo y desármelo para poder prepararlo nuevamente.")
                        .setPositiveButton("Aceptar") { dialog, which ->
                            var tiempo_a_restar:Long = 0L
                            if (pedidoPicking!=null && pedidoPicking!!.fhinipreparacion!=null) {
                                val createdAt =  Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(pedidoPicking!!.fhinipreparacion)
                                val date2 = Calendar.getInstance().getTime()
                                tiempo_a_restar = date2.time - createdAt.time
                            }
                            iniciaCrono(tiempo_a_restar)
                        }.create().show()
                }
                else if(inicia_preparacion) iniciaCrono(0)

                // A new order replaces the shown one: the finish button is hidden again, the
                // labels are refreshed and pedidoPicking is switched, so later requests refer to
                // this order.
                if(inicia_preparacion) {
                    ln_finalizar_preparacion.visibility = View.GONE
                    tv_datos_identificador.text = "Identificador:" + pedido?.identificador
                    tv_datos_transporte.text = "Cancha:" + pedido?.idcancha
                    this.pedidoPicking = pedido
                }

                // onUserClickTtArtxPed toggles entries of this list and then counts them to decide
                // whether the finish button shows.
                listaRegistros_srv = listaRegistros

                // A new adapter is built for each load, so marks shown for a previous order are
                // not carried over.
                adapter_TtArtxPed = CustomAdapterTtArtxPed(listaRegistros_srv, this, false)
                // Reverses what the confirm button did: the wait panel is hidden and the list is
                // shown again.
                ln_aguarde.setVisibility(View.GONE)
                rv?.visibility = View.VISIBLE
                if (rv != null) rv!!.setAdapter(adapter_TtArtxPed)
                if (rv != null) rv!!.invalidate()
                if (rv != null) rv!!.setHasFixedSize(true)
            }
        }
    }


    /** selecciona desmarca un articulo **/
    override fun onUserClickTtArtxPed(ttart: TtArtxPed?, isVieneDialogLista: Boolean) {
        // Every entry whose codart equals the clicked one is flipped, so duplicate codes toggle
        // together. A null marcado becomes true, because null != true.
        Log.d(TAG, "onUserClickCancha $ttart")
        if (listaRegistros_srv != null) {
            for (ped in listaRegistros_srv!!) {
                if (ped.codart == ttart?.codart) {
                    ped.marcado = ped.marcado != true
                }
            }
        }
        // Redraws the whole list, since any number of entries may have changed.
        adapter_TtArtxPed.notifyDataSetChanged()
        // Counts the marked entries to compare them with the list size.
        var seleccionados = 0
        if (listaRegistros_srv != null) {
            for (ped in listaRegistros_srv!!) {
                if (ped.marcado == true) {
                    seleccionados++
                }
            }
        }
        // The button is shown only when every entry is marked. An empty list gives 0 == 0 and
        // shows it. A null list compares 0 with null and keeps it hidden.
        ln_finalizar_preparacion.setVisibility(View.GONE)
        if (seleccionados == listaRegistros_srv?.size) {
            ln_finalizar_preparacion.setVisibility(View.VISIBLE)
        }
        if (rv != null) rv!!.invalidate()
    }


    /** en construccion **/
    fun dialogFinalizarPreparacion(pedido:TtPedidos?) {
        val builder = android.app.AlertDialog.Builder(this)
        // Get the layout inflater
        val inflater = layoutInflater
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.dialog_finaliza_pedido, null))
        // Add action buttons
        builder.setCancelable(false)
            .setPositiveButton(mContext.getString(R.string.comenzar), null)
    }


    //IMPRESION
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Only a successful result for the "MODEL_RONGTA" model is handled: a device is looked up
        // from the returned extras, then the driver is started and connected to it.
        if(requestCode == REQUEST_CONNECT_DEVICE){
            if(resultCode == Activity.RESULT_OK) {
                if (PRINTER_MODEL != null && PRINTER_MODEL == "MODEL_RONGTA") {
                    val macAddress =
                        data?.getExtras()!!.getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext))
                    bt_device = bluetooth_adapter!!.getRemoteDevice(macAddress)
                    if (hs_bt_printerdriver != null) hs_bt_printerdriver!!.start()
                    if (hs_bt_printerdriver != null) hs_bt_printerdriver!!.connect(bt_device)
                }
            }
        }else if (requestCode == REQUEST_ENABLE_BT) {
            // For that model, enabling Bluetooth re-attaches a fresh handler to the driver
            // singleton. A refusal shows a toast and closes the screen. Other models ignore this
            // result.
            if (PRINTER_MODEL != null && PRINTER_MODEL == "MODEL_RONGTA") {
                if (resultCode == Activity.RESULT_OK) {
                    hs_bt_printerdriver = HsBluetoothPrintDriver.getInstance()
                    if(hs_bt_printerdriver != null)  hs_bt_printerdriver!!.setHandler( BluetoothHandler(this) )
                } else {
                    Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Receives messages from the printer driver while holding the activity weakly, so a pending
     * message neither keeps it alive nor reaches it after it is collected.
     */
    class BluetoothHandler : Handler {
        private val myWeakReference: WeakReference<GestionPickingRegistroPedido>

        constructor(weakReference: GestionPickingRegistroPedido) {
            myWeakReference = WeakReference(weakReference)
        }

        override fun handleMessage(msg: Message) {
            // Once the activity has been collected, the message is dropped.
            if (myWeakReference.get() == null) {
            } else {
                super.handleMessage(msg)
                val myData = msg.getData()
                // estado de la conexion de la impresora
                if (myData.getInt("flag") == 32) {
                    myData.getInt("state")
                }
            }
        }
    }


    /**
     * Runs only when no printer address is saved. It requests both permissions with request code 1
     * when BLUETOOTH_SCAN is not granted, and does nothing otherwise.
     */
    private fun checkPermissions(){
        if (ActivityCompat.checkSelfPermission(
                this , Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 1)
        }
    }


}
