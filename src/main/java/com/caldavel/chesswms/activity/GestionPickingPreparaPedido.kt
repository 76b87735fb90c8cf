/*
 * Two-level list screen for order picking: first the pending preloads of a depot and optional
 * date, then the pending orders of one preload. showDialogInicial collects depot and date.
 * Task_obtenerPrecargas and Task_obtenerPedidos both call consultarPicking on a background thread
 * and pass the outcome back through the callback interfaces this activity implements. iddepo_sel,
 * fecha_sel and plasdis_sel are the shared selection every request reads, and isMuestraPedidos
 * records the level shown so back steps from orders to preloads. Tapping an order opens the helper
 * dialog, whose start button registers the picking start through Util; on success the scan screen
 * opens and this one finishes.
 */
package com.caldavel.chesswms.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.CustomAdapterPedidos
import com.caldavel.chesswms.adapter.CustomAdapterPlanilla
import com.caldavel.chesswms.clases.CallbackObtenerPedidos
import com.caldavel.chesswms.clases.CallbackObtenerPrecargas
import com.caldavel.chesswms.clases.CallbackRegistraPedido
import com.caldavel.chesswms.clases.ResponsettMov
import com.caldavel.chesswms.clases.ResultadoImpresion
import com.caldavel.chesswms.clases.TtArtxPed
import com.caldavel.chesswms.clases.TtPedidos
import com.caldavel.chesswms.clases.TtPreCarga
import com.caldavel.chesswms.clases.UserClickSeleccionPedido
import com.caldavel.chesswms.clases.UserClickSeleccionPlanilla
import com.caldavel.chesswms.clases.UtilImpresion
import com.caldavel.chesswms.dao.Deposito
import com.caldavel.chesswms.dao.PersonalPickingDao
import com.caldavel.chesswms.dao.RegistroPickingDao
import com.caldavel.chesswms.persistencia.DatabaseManager
import com.caldavel.chesswms.servicio.retrofit.PreventaServices
import com.caldavel.chesswms.servicio.retrofit.progressInterface
import com.caldavel.chesswms.util.Util

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Picking de pedidos: lista las precargas del depósito y la fecha elegidos, luego los pedidos de
 * una precarga; un pedido se inicia con sus ayudantes y se prepara en GestionPickingRegistroPedidoScan.
 */
class GestionPickingPreparaPedido : Actividad(), CallbackObtenerPrecargas, CallbackObtenerPedidos,
    UserClickSeleccionPlanilla, UserClickSeleccionPedido, CallbackRegistraPedido {

    lateinit var text_view_toolbar_title: TextView
    lateinit var tv_subtitulo: TextView
    lateinit var tv_mensaje_error: TextView
    var rv: RecyclerView? = null
    private var manager: DatabaseManager? = null

    /**
     * The task fills this before calling back with success, so resultadoObtenerPrecargas can
     * assert it non-null.
     */
    private var listaPrecargas: ArrayList<TtPreCarga>? = null
    /**
     * The same arrangement as the preload list: Task_obtenerPedidos fills it before reporting
     * success.
     */
    private var listaPedidos: ArrayList<TtPedidos>? = null
    /**
     * Kept because callRegistrPickingFinPreparaciones gets no dialog argument but still has to
     * close the helper dialog.
     */
    private var dialogAyudantes: AlertDialog? = null
    /**
     * Set by the first dialog or restored from KEY_DEPO_PICKING. It also preselects the spinner
     * the next time the dialog opens.
     */
    var iddepo_sel: Int = 0
    /**
     * dd/MM/yyyy as built by the date picker, or empty for all dates; fechaServicio converts it
     * for each request.
     */
    var fecha_sel: String = ""
    /**
     * Sent as piPla only when orders are queried; set when a preload is tapped or restored from
     * the intent.
     */
    var plasdis_sel: Int = 0
    /**
     * The result callbacks set this even when the call fails, so back follows the level last
     * requested.
     */
    var isMuestraPedidos = false
    /**
     * Empty when no printer was saved; the order adapter is told whether it is non-empty.
     */
    private var PRINTER_MACADDRESS = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestion_picking_prepara_pedido)
        TAG = "GestionPickingPreparaPedido"
        manager = DatabaseManager.getInstance()
        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title)
        tv_subtitulo = findViewById(R.id.tv_subtitulo)
        tv_mensaje_error = findViewById(R.id.tv_mensaje_error)
        rv = findViewById(R.id.rv)
        rv!!.setHasFixedSize(true)
        rv!!.layoutManager = LinearLayoutManager(applicationContext)

        text_view_toolbar_title.text = "PICKING DE PEDIDOS"
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        try {
            // The tinted arrow is optional; if it fails, the default indicator stays.
            supportActionBar?.setHomeAsUpIndicator(Util.changeBackArrowColor(this, 0xFFFFFFFF.toInt()))
        } catch (ex: Exception) {
        }
        // Toolbar up goes through onBackPressed, so it follows the same orders-to-preloads rule as
        // the back key.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Tapping the subtitle reopens the depot and date dialog at either level.
        tv_subtitulo.setOnClickListener { showDialogInicial() }
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", applicationContext)

        // vuelve del pickeo de un pedido: se muestran los pedidos de la misma precarga
        if (intent.getBooleanExtra("EXTRA_VUELVE_PICKEO", false)) {
            // The depot comes from the preference saved in showDialogInicial, while date, preload,
            // court and transport come from the intent. A missing or non-numeric value becomes 0.
            iddepo_sel = Util.cargarPreferencia("KEY_DEPO_PICKING", "0", applicationContext).toIntOrNull() ?: 0
            fecha_sel = intent.getStringExtra("EXTRA_FECHA_SEL") ?: ""
            plasdis_sel = intent.getStringExtra("EXTRA_PLANILLA_SEL")?.toIntOrNull() ?: 0
            tv_subtitulo.text = "Cancha: " + intent.getStringExtra("EXTRA_CANCHA_SEL") + " - " + intent.getStringExtra("EXTRA_TRANSPORTE")
            // Goes straight to that preload's orders, skipping the dialog and the preload query.
            Task_obtenerPedidos(this).execute()
        } else {
            showDialogInicial()
        }
    }

    /** pide depósito y fecha, y consulta las precargas */
    fun showDialogInicial() {
        // With no depots the activity ends, since no request can be built without one.
        val listaDepos: List<Deposito> = manager!!.obtenerListaDeposito(true) ?: ArrayList()
        if (listaDepos.isEmpty()) {
            Util.getToast(getString(R.string.no_hay_dep_sitos_definidos), -1, this).show()
            finish()
            return
        }
        val alertLayout = layoutInflater.inflate(R.layout.picking_dialog, null)
        val spinner = alertLayout.findViewById<Spinner>(R.id.spDeposito)
        val rgPendientes = alertLayout.findViewById<RadioGroup>(R.id.radioGroupPendientes)
        val rbTodos = alertLayout.findViewById<RadioButton>(R.id.rb_todos)
        val edtFecha = alertLayout.findViewById<EditText>(R.id.ed_porfecha)

        val nombres = ArrayList<String>()
        // Stays 0 when no depot has iddepo_sel's id, as on first open, so the first depot is
        // preselected.
        var posSele = 0
        listaDepos.forEachIndexed { i, depo ->
            nombres.add("#" + depo.iddepo + " " + depo.dsdepo)
            if (depo.iddepo == iddepo_sel) posSele = i
        }
        // The Ref holder lets the separate spinner listener update the choice that the positive
        // button reads later.
        val depoSele = Ref.ObjectRef<Deposito>()
        // Set explicitly so the positive button finds a depot even if the spinner's selection
        // callback has not run yet.
        depoSele.element = listaDepos[posSele]
        spinner.adapter = ArrayAdapter(this, R.layout.spinner_item, nombres)
        spinner.setSelection(posSele)
        spinner.onItemSelectedListener = GestionPickingPreparaPedidoSeleccionDeposito(depoSele, listaDepos)

        // An empty saved date checks "all" and hides the date field; a saved date reopens showing
        // that date.
        rbTodos.isChecked = fecha_sel.isEmpty()
        edtFecha.setText(fecha_sel)
        edtFecha.visibility = if (fecha_sel.isEmpty()) View.GONE else View.VISIBLE
        // Changing the radio choice always clears the date, so choosing "all" after picking a date
        // sends no date.
        rgPendientes.setOnCheckedChangeListener { _, checkedId ->
            edtFecha.setText("")
            edtFecha.visibility = if (checkedId == rbTodos.id) View.GONE else View.VISIBLE
        }
        // Not focusable, so no keyboard opens; the text comes only from the picker.
        edtFecha.isFocusable = false
        edtFecha.setOnClickListener {
            val c = Calendar.getInstance()
            // The picker's months are zero-based, hence month + 1. Day 5 with month index 2
            // becomes 05/03/ followed by the year.
            DatePickerDialog(this, { _, year, month, day ->
                edtFecha.setText(Util.formatear2Dig(day) + "/" + Util.formatear2Dig(month + 1) + "/" + year)
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Not cancelable, so the user must either select or leave the screen.
        AlertDialog.Builder(this)
            .setView(alertLayout)
            .setCancelable(false)
            .setIcon(resources.getDrawable(R.mipmap.ic_iconapp))
            .setTitle(R.string.planillas_pendientes)
            .setPositiveButton("Seleccionar") { _, _ ->
                iddepo_sel = depoSele.element.iddepo
                fecha_sel = edtFecha.text.toString().trim()
                // The depot saved here is the one onCreate reads when it returns from picking.
                Util.guardarPreferencia("KEY_DEPO_PICKING", "" + iddepo_sel, applicationContext)
                Util.guardarPreferencia("KEY_PICKING_FECHA", fecha_sel, applicationContext)
                tv_subtitulo.text = depoSele.element.dsdepo + " - " + (if (fecha_sel.isEmpty()) getString(R.string.toas_las_planillas_picking) else fecha_sel)
                // Passing this routes the result to resultadoObtenerPrecargas.
                Task_obtenerPrecargas(this).execute()
            }
            .setNegativeButton("Salir") { _, _ -> finish() }
            .create().show()
    }

    /** fecha dd/MM/yyyy de la pantalla a yyyy-MM-dd del servicio; vacía va como null */
    private fun fechaServicio(): Any {
        // JSONObject.NULL is used because org.json's put with a null value removes the key instead
        // of sending null.
        if (fecha_sel.isEmpty()) return JSONObject.NULL
        // Text that does not parse as dd/MM/yyyy is sent unchanged.
        return try {
            SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("dd/MM/yyyy").parse(fecha_sel))
        } catch (e: Exception) {
            fecha_sel
        }
    }

    /** llama al servicio y deja la respuesta ya leída, o null con el mensaje de error */
    private fun consultarPicking(pedidos: Boolean): ResponsettMov? {
        // Preloads are queried with depot and date; orders also add the preload number as piPla.
        val root = JSONObject()
        root.put("piDep", iddepo_sel)
        root.put("pdtFec", fechaServicio())
        if (pedidos) root.put("piPla", plasdis_sel)
        root.put("pcUsr", Util.cargarPreferencia("usuario", "", applicationContext))
        // The log is written before pcClv is put, so the logged JSON carries the user but not
        // pcClv.
        Util.guardaLog("$TAG|picking pedidos:$pedidos json:$root", applicationContext)
        root.put("pcClv", Util.cargarPreferencia("password", "", applicationContext))
        val body = root.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val interfaz = PreventaServices(applicationContext, 15).getServicioPreventa().create(progressInterface::class.java)
        // Both levels use the same body and parsing; only the endpoint differs.
        val call = if (pedidos) interfaz.erp_picking_pedidosPendientes(body) else interfaz.erp_picking_precargasPendientes(body)
        val resp = call.execute()
        // A non-2xx reply returns null, which the tasks report exactly like a thrown exception.
        if (!resp.isSuccessful) return null
        // A body Gson cannot parse throws here and ends up in the calling task's catch.
        return Gson().fromJson(resp.body().toString(), ResponsettMov::class.java)
    }

    /**
     * The two tasks differ only in the flag passed to consultarPicking, the list they fill and the
     * callback they call.
     */
    inner class Task_obtenerPrecargas(val callback: CallbackObtenerPrecargas) : AsyncTask<String?, String?, ResponsettMov?>() {
        var pdialog: ProgressDialog? = null

        override fun onPreExecute() {
            pdialog = ProgressDialog(this@GestionPickingPreparaPedido)
            pdialog!!.setMessage(getString(R.string.por_favor_aguarde))
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): ResponsettMov? {
            try {
                return consultarPicking(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(mov: ResponsettMov?) {
            try {
                pdialog?.dismiss()
            } catch (e: Exception) {
            }
            // A null result (an exception or a non-2xx reply) becomes the connection message;
            // pcErr text from the server is shown as it is.
            if (mov?.response == null) {
                callback.resultadoObtenerPrecargas(false, getString(R.string.error_conexion_host))
            } else if (!mov.response.pcErr.isNullOrEmpty()) {
                callback.resultadoObtenerPrecargas(false, mov.response.pcErr)
            } else {
                // A missing list becomes empty, so the success callback's non-null assertion holds
                // and the empty message shows.
                listaPrecargas = ArrayList(mov.response.ttPreCargas ?: ArrayList())
                callback.resultadoObtenerPrecargas(true, null)
            }
        }
    }

    inner class Task_obtenerPedidos(val callback: CallbackObtenerPedidos) : AsyncTask<String?, String?, ResponsettMov?>() {
        var pdialog: ProgressDialog? = null

        override fun onPreExecute() {
            pdialog = ProgressDialog(this@GestionPickingPreparaPedido)
            pdialog!!.setMessage(getString(R.string.por_favor_aguarde))
            pdialog!!.setCanceledOnTouchOutside(false)
            pdialog!!.show()
        }

        override fun doInBackground(vararg params: String?): ResponsettMov? {
            try {
                return consultarPicking(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(mov: ResponsettMov?) {
            try {
                pdialog?.dismiss()
            } catch (e: Exception) {
            }
            if (mov?.response == null) {
                callback.onResultadoObtenerPedidos(false, getString(R.string.error_conexion_host))
            } else if (!mov.response.pcErr.isNullOrEmpty()) {
                callback.onResultadoObtenerPedidos(false, mov.response.pcErr)
            } else {
                listaPedidos = ArrayList(mov.response.ttPedidos ?: ArrayList())
                callback.onResultadoObtenerPedidos(true, null)
            }
        }
    }

    override fun resultadoObtenerPrecargas(resultadoCorrecto: Boolean, mensaje: String?) {
        isMuestraPedidos = false
        if (!resultadoCorrecto) {
            Util.dialogGenericoOK(this, getString(R.string.error), mensaje)
            return
        }
        muestraLista(listaPrecargas!!.isEmpty(), getString(R.string.no_hay_precargas_pendientes))
        rv?.adapter = CustomAdapterPlanilla(listaPrecargas!!, this)
    }

    override fun onResultadoObtenerPedidos(resultadoCorrecto: Boolean, mensaje: String?) {
        isMuestraPedidos = true
        if (!resultadoCorrecto) {
            Util.dialogGenericoOK(this, getString(R.string.error), mensaje)
            return
        }
        muestraLista(listaPedidos!!.isEmpty(), getString(R.string.no_hay_pedidos_pendientes))
        // The third argument tells the adapter whether a printer address is configured.
        rv?.adapter = CustomAdapterPedidos(listaPedidos, this, PRINTER_MACADDRESS != "")
    }

    /**
     * Exactly one of the message and the list is visible.
     */
    private fun muestraLista(vacia: Boolean, mensaje: String) {
        tv_mensaje_error.text = mensaje
        tv_mensaje_error.visibility = if (vacia) View.VISIBLE else View.GONE
        rv?.visibility = if (vacia) View.GONE else View.VISIBLE
    }

    /** precarga elegida: se guardan cancha, transporte y fecha para volver a ella y se listan sus pedidos */
    override fun onUserClickPrecarga(ttPreCarga: TtPreCarga, holder: CustomAdapterPlanilla.ViewHolder) {
        Log.d(TAG, "onUserClickPrecarga $ttPreCarga")
        // A preload without a number falls back to 0, which is then sent as piPla.
        plasdis_sel = ttPreCarga.plasdis ?: 0
        Util.guardarPreferencia("KEY_PICKING_ID_CANCHA", ttPreCarga.idcancha ?: "", applicationContext)
        Util.guardarPreferencia("KEY_PICKING_FECHA", fecha_sel, applicationContext)
        Util.guardarPreferencia("KEY_PICKING_DESC_TRANSPORTE", ttPreCarga.transporte ?: "", applicationContext)
        tv_subtitulo.text = "Cancha: " + ttPreCarga.idcancha + " - " + ttPreCarga.transporte
        Task_obtenerPedidos(this).execute()
    }

    override fun onUserClickPedido(pedido: TtPedidos) {
        dialogSeleccionarAyudantes(pedido)
    }

    /** elige hasta dos ayudantes y registra el inicio de la preparación del pedido */
    fun dialogSeleccionarAyudantes(pedido: TtPedidos) {
        val v = layoutInflater.inflate(R.layout.ayudantes_picking_dialog, null)
        val tituloAyudantes = v.findViewById<TextView>(R.id.tituloAyudantes)
        val spinnerA1 = v.findViewById<Spinner>(R.id.spAyudante1)
        val spinnerA2 = v.findViewById<Spinner>(R.id.spAyudante2)
        tituloAyudantes.text = getString(R.string.titulo_seleccion_ayudantes, pedido.idpedido)

        // A placeholder with id 0 is inserted at index 0 to mean no helper, and both spinners
        // start on it.
        val list: MutableList<PersonalPickingDao> = manager!!.obtenerTodasPersoPicking() ?: ArrayList()
        list.add(0, PersonalPickingDao(0, getString(R.string.sin_ayudantes)))
        val arrayAdapter = ArrayAdapter(applicationContext, R.layout.spinner_item, list)
        spinnerA1.adapter = arrayAdapter
        spinnerA2.adapter = arrayAdapter
        // Starts disabled, so unless its listener enables it, idayudante2 stays 0 from the
        // placeholder.
        spinnerA2.isEnabled = false
        spinnerA1.onItemSelectedListener = GestionPickingPreparaPedidoDialogSeleccionarAyudantes1(spinnerA2, spinnerA1)
        spinnerA2.onItemSelectedListener = GestionPickingPreparaPedidoDialogSeleccionarAyudantes2(spinnerA2, spinnerA1)

        // el botón se conecta en onShow para que el diálogo siga abierto hasta la respuesta
        val dialog = AlertDialog.Builder(this)
            .setView(v)
            .setIcon(resources.getDrawable(R.mipmap.ic_iconapp))
            .setTitle(R.string.seleccion_ayudantes)
            .setPositiveButton(getString(R.string.comenzar), null)
            .setNegativeButton(getString(R.string.cancelar), null)
            .create()
        // getButton returns the button only once the dialog is shown, so the listener can be
        // attached no earlier.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val dao = RegistroPickingDao()
                // The last user is upper-cased with the device locale and sent as encargado.
                dao.encargado = Util.cargarPreferencia("ULTIMOUSUARIO", "", applicationContext).uppercase(Locale.getDefault())
                dao.numero = pedido.plasdis ?: 0
                dao.idcancha = pedido.idcancha ?: 0
                // The Android ID is what goes in the imei field.
                dao.imei = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                dao.idayudante1 = (spinnerA1.selectedItem as PersonalPickingDao).idpersopicking
                dao.idayudante2 = (spinnerA2.selectedItem as PersonalPickingDao).idpersopicking
                dao.isInicia = true
                // rearmar is nullable; only an explicit true marks a rebuild.
                dao.isRearma = pedido.rearmar == true
                // The open dialog is passed to the registration task, and callRegistrPicking
                // dismisses whichever dialog it receives.
                Util.task_registrar_picking(dao, pedido, false, this, "Aguarde", manager, this,
                    null, true, this, dialog, false, fecha_sel, 0, null)
                    .execute()
            }
        }
        dialogAyudantes = dialog
        dialog.show()
    }

    /** respuesta del inicio: abre la preparación del pedido o muestra el error */
    override fun callRegistrPicking(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>?,
        mensajeError: String?,
        finalizaPreparacionPedido: Boolean?,
        dialogayudantes: AlertDialog?,
        plsig: Boolean
    ) {
        // Dismissed first so the error or the next screen is not left behind the helper dialog.
        dialogayudantes?.dismiss()
        if (!mensajeError.isNullOrEmpty()) {
            // On error the user stays on this screen; the action object decides what happens after
            // accept.
            dialog(mensajeError, GestionPickingPreparaPedidoCallRegistrPickingDialogAction)
            return
        }
        // This screen finishes, so a later return rebuilds it from intent extras in the
        // EXTRA_VUELVE_PICKEO branch of onCreate.
        val i = Intent(this, GestionPickingRegistroPedidoScan::class.java)
        i.putExtra("EXTRA_TTREGISTRO", registro)
        i.putExtra("EXTRA_TTPEDIDO", pedido)
        startActivity(i)
        finish()
    }

    override fun callRegistrPickingFinPreparaciones(
        pedido: TtPedidos?,
        registro: RegistroPickingDao?,
        listaRegistros: ArrayList<TtArtxPed>?,
        mensajeError: String?
    ) {
        // After accept, the orders of the current preload are queried again from the server.
        dialogAyudantes?.dismiss()
        dialog(getString(R.string.pedido_ya_preparado)) { Task_obtenerPedidos(this).execute() }
    }

    private fun dialog(mensaje: String?, action: () -> Unit) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(mensaje)
            .setPositiveButton(getString(R.string.aceptar)) { _, _ -> action() }
            .create().show()
    }

    /** imprime la etiqueta de un pedido preparado */
    override fun onUserClickImprimirPedido(pedido: TtPedidos) {
        // For MODEL_RONGTA the Bluetooth driver is started and connected to the saved address
        // before printing; any other model gets only the address.
        if (Util.cargarPreferencia("KEY_PRINTER_MODEL", "", applicationContext) == "MODEL_RONGTA") {
            val bluetooth_adapter = BluetoothAdapter.getDefaultAdapter()
            val hs_bt_printerdriver = HsBluetoothPrintDriver.getInstance()
            // Without a Bluetooth adapter or driver nothing prints and no message is shown.
            if (bluetooth_adapter != null && hs_bt_printerdriver != null) {
                hs_bt_printerdriver.start()
                hs_bt_printerdriver.connect(bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS))
                UtilImpresion(applicationContext, this, bluetooth_adapter, hs_bt_printerdriver,
                    bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS), PRINTER_MACADDRESS)
                    .imprimir_etiqueta(pedido, this)
            }
        } else {
            UtilImpresion(applicationContext, this, PRINTER_MACADDRESS).imprimir_etiqueta(pedido, this)
        }
    }

    override fun callImprimir(pedido: TtPedidos?, resultadoImpresion: ResultadoImpresion?) {
        // The result is logged even when it is null, in which case no snackbar appears.
        Util.guardaLog("$TAG callImprimir->$resultadoImpresion", applicationContext)
        if (resultadoImpresion != null) {
            Snackbar.make(rv!!, resultadoImpresion.getMensaje(), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * From the preloads, back leaves the screen; going back from orders queries the preloads again
     * instead of reusing the old list.
     */
    override fun onBackPressed() {
        // desde los pedidos se vuelve a las precargas
        if (isMuestraPedidos) {
            Task_obtenerPrecargas(this).execute()
        } else {
            finish()
        }
    }
}
