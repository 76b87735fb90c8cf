/*
 * Lists the PDF files in the app's external Pictures directory, splits each file name into report
 * type, optional branch code and a readable date, and shows them newest first in a searchable
 * RecyclerView. onCreate binds the views, creates the adapter and wires the search box before
 * calling cargarReportes, which builds ReportePdf items and hands them to actualizarInterfaz.
 * Tapping an item opens its file through a FileProvider content URI in an external PDF viewer. A
 * dismissible info card stays hidden once dismissed, because that choice is kept in
 * SharedPreferences.
 */
package com.caldavel.chesswms.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.ReporteAdapter
import com.caldavel.chesswms.clases.ReportePdf

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ReportesImpresion : AppCompatActivity() {

    /**
     * Every view and adapter field is lateinit and assigned in onCreate, so touching one before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var etSearch: EditText
    private lateinit var cardEmptyState: MaterialCardView
    private lateinit var adapter: ReporteAdapter
    private lateinit var btnBack: ImageButton
    private lateinit var cardInfoStorage: MaterialCardView
    private lateinit var btnHideInfo: TextView

    private val PREFS_NAME = "PreferenciasChessWMS"
    /**
     * A missing key reads as false, so renaming this key makes the info card show again for every
     * user.
     */
    private val KEY_HIDE_PDF_INFO = "ocultar_info_almacenamiento_pdf_V1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reportes_impresion)

        // 1. Configuración de la toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Vincular las vistas del layout
        recyclerView = findViewById(R.id.recyclerViewReportes)
        etSearch = findViewById(R.id.etSearch)
        cardEmptyState = findViewById(R.id.cardEmptyState)
        btnBack = findViewById(R.id.btnBack)
        cardInfoStorage = findViewById(R.id.cardInfoStorage)
        btnHideInfo = findViewById(R.id.btnHideInfo)


        // Without a layout manager the RecyclerView lays out no items.
        recyclerView.layoutManager = LinearLayoutManager(this)

        // 2. Configuración del botón atrás
        btnBack.setOnClickListener {
            // Cierra esta pantalla y regresa a la anterior
            onBackPressedDispatcher.onBackPressed()
        }

        // ==========================================
        // Lógica del cardview informativo
        // ==========================================

        val sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default of false means the card is visible until the user dismisses it once.
        val ocultarInfo = sharedPrefs.getBoolean(KEY_HIDE_PDF_INFO, false)

        // 1. Revisar si el usuario ya ocultó el aviso anteriormente
        if (ocultarInfo) {
            cardInfoStorage.visibility = View.GONE
        } else {
            cardInfoStorage.visibility = View.VISIBLE
        }

        // 2. Configurar el botón que oculta el aviso
        btnHideInfo.setOnClickListener {
            // Guarda la preferencia
            sharedPrefs.edit().putBoolean(KEY_HIDE_PDF_INFO, true).apply()

            // Oculta la tarjeta
            cardInfoStorage.visibility = View.GONE
        }

        // Inicializar el adaptador con la acción de abrir el PDF
        adapter = ReporteAdapter(emptyList()) { reporte ->
            abrirPdf(reporte.archivo)
        }
        // The adapter starts empty and cargarReportes fills it later; each item tap passes that
        // item's file to abrirPdf.
        recyclerView.adapter = adapter

        // Buscador
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering runs on every keystroke, and the adapter gets the whole current text
                // each time.
                adapter.filtrar(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Must come last, because actualizarInterfaz uses recyclerView, cardEmptyState and
        // adapter, which are all assigned above.
        cargarReportes()
    }

    private fun cargarReportes() {
        // This can be null when external storage is unavailable; the check below then leaves the
        // list empty.
        val directorio = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val listaFinal = mutableListOf<ReportePdf>()

        if (directorio != null && directorio.exists()) {
            // Matching ignores case, so both .pdf and .PDF files are listed; listFiles returns
            // null if the path is not a readable directory, which the safe call skips.
            val archivos = directorio.listFiles { file -> file.extension.equals("pdf", ignoreCase = true) }

            archivos?.forEach { archivo ->
                val nombreSinExtension = archivo.nameWithoutExtension
                // A name shaped Type_Branch_yyMMdd_HHmmss gives four parts, and one shaped
                // Type_yyMMdd_HHmmss gives three; with five or more parts only the first four are
                // read.
                val partes = nombreSinExtension.split("_")

                // These defaults stay when the name has fewer than three parts: the whole name
                // becomes the type, with no branch and an unknown date.
                var tipoReporte = nombreSinExtension
                var sucursal: String? = null
                var fechaLegible = "Fecha desconocida"

                if (partes.size >= 4) {
                    tipoReporte = partes[0]
                    sucursal = partes[1]
                    val fechaRaw = "${partes[2]}_${partes[3]}"
                    fechaLegible = formatearFecha(fechaRaw)
                } else if (partes.size == 3) {
                    tipoReporte = partes[0]
                    val fechaRaw = "${partes[1]}_${partes[2]}"
                    fechaLegible = formatearFecha(fechaRaw)
                }

                // The original name is kept with its extension, unlike the parsed type.
                listaFinal.add(
                    ReportePdf(
                        archivo = archivo,
                        nombreTipo = tipoReporte,
                        fechaGeneracion = fechaLegible,
                        nombreArchivoOriginal = archivo.name,
                        codigoSucursal = sucursal
                    )
                )
            }
        }
        // This runs even when the directory is missing, so the empty-state card appears.
        actualizarInterfaz(listaFinal)
    }

    private fun formatearFecha(fechaString: String): String {
        return try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; only text that does not fit the pattern reaches the ParseException branch.
            val formatoEntrada = SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault())
            val formatoSalida = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            val fechaDate = formatoEntrada.parse(fechaString)
            if (fechaDate != null) formatoSalida.format(fechaDate) else "Fecha desconocida"
        } catch (e: ParseException) {
            "Fecha desconocida"
        }
    }

    private fun actualizarInterfaz(reportesList: List<ReportePdf>) {
        // When the list is empty, the adapter is not updated, so it keeps whatever it held before.
        if (reportesList.isEmpty()) {
            recyclerView.visibility = View.GONE
            cardEmptyState.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            cardEmptyState.visibility = View.GONE

            // Ordenar por fecha de modificación, los más recientes primero
            val listaOrdenada = reportesList.sortedByDescending { it.archivo.lastModified() }
            // The order uses file modification time, not the date parsed from the name, so the two
            // can disagree.
            adapter.actualizarDatos(listaOrdenada)
        }
    }

    private fun abrirPdf(archivo: File) {
        try {
            if (archivo.exists()) {
                val intent = Intent(Intent.ACTION_VIEW)
                // This authority must match a FileProvider declared for the app whose paths cover
                // the directory; otherwise getUriForFile throws, and the catch below shows the
                // error.
                val authority = "${applicationContext.packageName}.provider"
                val uri = FileProvider.getUriForFile(this, authority, archivo)

                intent.setDataAndType(uri, "application/pdf")
                // The read grant lets the viewer open the content URI without any storage
                // permission of its own.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                // If no installed app handles PDFs, this throws ActivityNotFoundException, which
                // the catch turns into a toast.
                startActivity(intent)
            } else {
                // The file was deleted after the list was loaded, and the list is not refreshed
                // here.
                Toast.makeText(this, "El archivo ya no existe", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error al abrir PDF: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
