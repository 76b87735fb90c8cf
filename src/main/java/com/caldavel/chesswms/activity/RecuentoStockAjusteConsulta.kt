/*
 * Lists the stock counts of the deposit chosen in a spinner. onCreate reads the deposits from
 * DatabaseManager and leaves at once when there are none. Each spinner selection or refresh press
 * calls obtenerRecuentos, which asks RecuentoServ for the list and receives it through
 * onResultadoRecuentos. A tapped card opens the detail screen for a result, and a RESULT_OK coming
 * back triggers a new query. Back, from the toolbar or the device, goes to MenuPrincipal.
 */
package com.caldavel.chesswms.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.AdapterRecuentoAjuste
import com.caldavel.chesswms.dao.Deposito
import com.caldavel.chesswms.dao.ttSincro
import com.caldavel.chesswms.entidad.RecuentoVO
import com.caldavel.chesswms.persistencia.DatabaseManager
import com.caldavel.chesswms.servicio.CallbackClickRecuentoCard
import com.caldavel.chesswms.servicio.CallbackRecuentos
import com.caldavel.chesswms.servicio.RecuentoServ
import com.caldavel.chesswms.util.Util

/**
 * Recuentos existentes del depósito elegido (recuento/obtrecuentos por RecuentoServ). Un recuento
 * se abre en RecuentoStockAjusteDetalle; nuevo (+) comienza otro en RecuentoStockFiltro.
 */
class RecuentoStockAjusteConsulta : Actividad(), CallbackRecuentos, CallbackClickRecuentoCard {

    /**
     * Request code matched in onActivityResult to recognise a return from the detail screen.
     */
    val REQUEST_DETALLE = 1
    var manager: DatabaseManager? = null
    var rv: RecyclerView? = null
    var tv_mensaje_error: TextView? = null
    lateinit var spn_deposito: Spinner
    var listaDeposito: List<Deposito>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recuento_stock_ajuste_consulta)
        manager = DatabaseManager.getInstance()
        initToolbar(getString(R.string.recuento_de_stock), this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        try {
            supportActionBar?.setHomeAsUpIndicator(Util.changeBackArrowColor(this, -0x1))
        } catch (_: Exception) {
        }

        tv_mensaje_error = findViewById(R.id.tv_mensaje_error)
        rv = findViewById(R.id.rv)
        rv?.setHasFixedSize(true)
        rv?.layoutManager = LinearLayoutManager(applicationContext)
        spn_deposito = findViewById(R.id.spinner_deposito)

        // The spinner is built from this same list, so spinner position i always points at
        // listaDeposito[i]; obtenerRecuentos depends on that.
        listaDeposito = manager?.obtenerListaDeposito(false)
        // Leaves before the spinner listener is attached, so no query is ever made without
        // deposits.
        if (listaDeposito.isNullOrEmpty()) {
            Util.getToast(getString(R.string.no_hay_dep_sitos_definidos), -1, this).show()
            finish()
            return
        }
        spn_deposito.adapter = ArrayAdapter(this, R.layout.spinner_item, listaDeposito!!.map { it.dsdepo })
        // la selección inicial del spinner hace la primera consulta
        spn_deposito.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                obtenerRecuentos()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<ImageButton>(R.id.btn_obtenercargas).setOnClickListener { obtenerRecuentos() }
        findViewById<ImageButton>(R.id.btn_nuevomovimiento).setOnClickListener {
            startActivity(Intent(this, RecuentoStockFiltro::class.java))
        }
    }

    fun obtenerRecuentos() {
        // Clears the old adapter first so the previous deposit's counts are not shown while the
        // new request is pending.
        rv?.adapter = null
        val iddepo = listaDeposito!![spn_deposito.selectedItemPosition].iddepo
        // This activity is passed as the callback, so the answer arrives in onResultadoRecuentos.
        RecuentoServ(iddepo, null, this, applicationContext, this).obtenerRecuentos()
    }

    override fun onResultadoRecuentos(resultadoCorrecto: Boolean, mensaje: String?, listarecuento: ArrayList<RecuentoVO>?) {
        // resultadoCorrecto and mensaje aren't read; a null or empty list, whatever its cause,
        // shows the no-counts text and hides the list.
        if (listarecuento.isNullOrEmpty()) {
            tv_mensaje_error?.text = getString(R.string.no_hay_recuentos_existentes)
            tv_mensaje_error?.visibility = View.VISIBLE
            rv?.visibility = View.GONE
        } else {
            tv_mensaje_error?.visibility = View.GONE
            rv?.visibility = View.VISIBLE
            rv?.adapter = AdapterRecuentoAjuste(listarecuento, this, Util.validaVersionERP_6_2(applicationContext))
        }
    }

    override fun onClickRecuentoCard(resultadoCorrecto: Boolean, mensaje: String?, recuento: RecuentoVO?) {
        val intent = Intent(this, RecuentoStockAjusteDetalle::class.java)
        intent.putExtra("KEY_RECUENTO", recuento)
        // Started for a result so onActivityResult can refresh the list when the detail screen
        // returns.
        startActivityForResult(intent, REQUEST_DETALLE)
    }

    /** un ajuste grabado en el detalle cambia el recuento: se vuelve a consultar */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the detail with RESULT_CANCELED, leaves the
        // current list untouched.
        if (requestCode == REQUEST_DETALLE && resultCode == Activity.RESULT_OK) {
            obtenerRecuentos()
        }
    }

    /**
     * Required by CallbackRecuentos and CallbackClickRecuentoCard; this screen only handles the
     * list result and the card click, so these callbacks do nothing.
     */
    override fun onResultadoDetRecuento(resultadoCorrecto: Boolean, mensaje: String?, listarecuento: ArrayList<RecuentoVO>?,
                                        listaRus: ArrayList<ttSincro.ttRus>, mensajeWarnings: String?) {
    }

    override fun onResultadoAjustaRecuentos(dsout: String?, pcerr: String?, pcwrn: String?) {
    }

    override fun onClickRecuentoDetalleCard(resultadoCorrecto: Boolean, mensaje: String?, rus: ttSincro.ttRus?) {
    }

    override fun onClickRecuentoDetalleCardChkSele(resultadoCorrecto: Boolean, mensaje: String?, rus: ttSincro.ttRus?,
                                                   listaRus: ArrayList<ttSincro.ttRus>?, position: Int) {
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar arrow goes through onBackPressed, so both ways out lead to MenuPrincipal.
        onBackPressed()
        return true
    }

    /** como la lista anterior de recuentos, vuelve al menú principal */
    override fun onBackPressed() {
        // MenuPrincipal is started before super.onBackPressed, which then finishes this screen.
        val intent = Intent(this, MenuPrincipal::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        super.onBackPressed()
    }
}
