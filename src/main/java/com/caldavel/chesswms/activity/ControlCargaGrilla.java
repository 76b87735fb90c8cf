/*
 * Runs the count screen for one load, whose depot, transaction, series and number arrive as intent
 * extras. After the user picks counting with or without freshness (expiry dates),
 * Task_ObtenerRecuentos fetches the load's lines, rewrites the local TtArt table and fills
 * listaTtArtStockPadre. CustomAdapter_recuento shows that list one row per article, with totals
 * rebuilt from the stored LoteAgregaArticulo rows. A scan or typed code can open
 * dialogAgregarUnidadesAlArticulo, where each added quantity becomes a lot and marks the TtArt
 * rows as counted. Dialogs redraw the grid through the ACTION_REFRESCA_GRILLA_RECUENTO broadcast
 * that this activity registers, and continue serializes the parent list before opening
 * ControlCargaResumen.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.entidad.RequestConfirmaControlCarga;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so the date picker opened from the count dialog reports back
 * through onDateSet, which writes into whichever edtFecha the most recent dialog created.
 */
public class ControlCargaGrilla extends Actividad implements DatePickerDialog.OnDateSetListener {

    /**
     * Log tag, also used as the prefix of the entries written through Util.guardaLog around the
     * server call.
     */
    public String TAG = "ControlCargaGrilla";
    String resultadoConexion = "";
    /**
     * Grid position of the row whose action dialog was last opened; -1 means none, the value that
     * limpiarStockSeleccionConteo and the zero-count confirmation restore.
     */
    private int posicionStockSeleccionado = -1;
    DatabaseManager manager;
    private ListView lv;
    /**
     * Adapter for the main grid. It is null until the first successful load and is replaced by a
     * new instance on every adaptarResultadosALista call.
     */
    private CustomAdapter_recuento m_adapter;
    private Button btn_continuar;
    private ImageButton buttonCancel_descargaArticulos, buttonSearch_descargaArticulos;
    /**
     * Highlighted grid row, -1 for none. CustomAdapter_recuento declares no field of this name, so
     * its setSelectedIndex writes this field and its getView reads it to paint the highlighted
     * row.
     */
    private int selectedIndex = -1;
    /**
     * Depot looked up from piDep; its isCrtlciego flag decides whether the choices in the opening
     * dialog start the server load.
     */
    private Deposito depo_selec;
    /**
     * Static list behind the grid, one parent TtArt per article for the current series and number.
     * Being static, it is shared by every instance of the activity and outlives any one of them.
     * It is rebuilt from the database after the server load, when the count dialog is cancelled
     * and after a zero count, and it is the object the continue button serializes.
     */
    public static List<TtArt> listaTtArtStockPadre;//padres...
    /**
     * Count dialog currently open. Every dialogAgregarUnidadesAlArticulo call reassigns it, and it
     * is passed to dialogSalirSinGuardar so that the confirmation can dismiss it.
     */
    Dialog dialogCargaArticuloRec;
    ProgressDialog pdialog;
    /**
     * Load identifiers kept as the strings received in the intent. Each use parses them with
     * Integer.parseInt, so a non-numeric or missing value makes that step throw
     * NumberFormatException.
     */
    String piDep, piTrn, piSer, piNro;
    /**
     * True when the user chose 'Con Frescura'. It switches on expiry-date entry, date-filtered lot
     * lookups and per-date child rows, and it is sent in the server request and to the summary
     * screen.
     */
    boolean plFres;
    Context mContext;
    /**
     * Positions in the filtered list whose article id contains the searched text. The
     * partial-match step of buscarArticulosEnLista rebuilds it, and posicionarEnArticulo reads it
     * to jump to one match.
     */
    ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>(); //para recorrer ciclicamente
    /**
     * Search filters applied by buscarArticulosEnLista. When set, they drop rows flagged isAnulado
     * with no loaded bundles or pallets, rows with no loaded bundles or pallets, or rows whose
     * isContado is false. All three start false.
     */
    private boolean estaCheckeadoAnulado = false;
    private boolean estaCheckeadoSinStock = false;
    private boolean estaCheckeadoSoloContado = false;

    String titulo;
    AlertDialog.Builder dialog;
    //widgets

    LinearLayout ln_error, ln_btn_controlar;
    LinearLayout ln_controlar;


    RecyclerView rv;
    ListView listaArticulosRecuento;
    EditText editTextFiltroBusqueda;

    //dialog
    EditText edtCantidad, edtResto, edtPallet, edtPeso;
    /**
     * Widgets of the count dialog. They are reassigned each time the dialog is built, so
     * onDateSet, limpiarCantidades and the validation act on the most recently built dialog.
     */
    MaterialEditText edtFecha;
    TextView tvFechaVen, tvPesoCiego;
    ListView listaCantidadesSumadas;
    /**
     * Static list of parent rows, reloaded through obtenerListaTtArtPadres in
     * adaptarResultadosALista. buscarArticulosEnLista iterates it and takes the row to count from
     * it, and the back confirmation clears it.
     */
    public static List<TtArt> listaTtArtStock;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Expiry text for the detail view; limpiarCantidades clears it together with the dialog
     * quantities.
     */
    private String aux_date_text_detalle;

    /**
     * Units-per-bundle label built for the count dialog and joined with the bundles-per-pallet
     * text in the detail line.
     */
    private String bultoOPallet = "";

    private MediaPlayer mp;
    String deposito;
    /**
     * Scanner debounce shared by all instances. canRead sets it and a Timer resets it after 1000
     * ms, and the text watcher skips reads while it is true.
     */
    private static Boolean isReading = false; //evita lecturas seguidas del lector.
    AudioManager audio;
    int currentVolume;
    int maxVolume;
    int seventyVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_carga_grilla);

        // The manager must exist before the depot lookup below; onResume repeats the same check.
        if (manager == null) {
            checkDatabaseManager();
        }

        // Application context that both adapters use to get the layout inflater, and that the
        // count dialog passes to its lot list adapter.
        mContext = getApplicationContext();

        listaArticulosRecuento = (ListView) findViewById(R.id.list);
        editTextFiltroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);

        buttonCancel_descargaArticulos = (ImageButton) findViewById(R.id.buttonCancel_descargaArticulos);
        buttonSearch_descargaArticulos = (ImageButton) findViewById(R.id.searchBtn);

        btn_continuar = (Button) findViewById(R.id.btn_obtenercargas);

        // lv and listaArticulosRecuento are the same ListView (R.id.list): visibility changes go
        // through lv, while the adapter and the selection go through listaArticulosRecuento.
        lv = (ListView) findViewById(R.id.list);
        ln_error = (LinearLayout) findViewById(R.id.ln_error);

        if (ln_btn_controlar != null)
            ln_btn_controlar.setVisibility(View.VISIBLE);

        // Without extras the whole setup block is skipped, but the listeners and the toolbar below
        // are still installed.
        if (getIntent().getExtras() != null) {

            piDep = getIntent().getExtras().getString("piDep", null);
            piNro = getIntent().getExtras().getString("piNro", null);
            piSer = getIntent().getExtras().getString("piSer", null);
            piTrn = getIntent().getExtras().getString("piTrn", null);
            // A missing or non-numeric piDep makes parseInt throw NumberFormatException. It is
            // caught here, depo_selec stays null, and the check below then closes the screen
            // through volver.
            try {
                depo_selec = manager.obtenerDepositoxIdDepo(Integer.parseInt(piDep));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // All four identifiers and the depot must be present; otherwise the screen finishes
            // without loading anything.
            if (piDep != null && piNro != null && piSer != null && piTrn != null && depo_selec != null) {
                depo_selec = manager.obtenerDepositoxIdDepo(Integer.parseInt(piDep));
                titulo = getResources().getString(R.string.control_de_carga);

                // The message ends with the load's series and number; for example, series 3 and
                // number 1520 append ' Num: 3 - 1520'.
                StringBuilder builder = new StringBuilder();
                builder.append((getString(R.string.como_va_a_realizar_el_control_de_carga)));
                builder.append(" Num: " + piSer + " - " + piNro);

                dialog = new AlertDialog.Builder(this);
                // The dialog can't be cancelled, so the user has to pick a freshness mode or go
                // back before any data is loaded.
                dialog.setCancelable(false);
                dialog.setTitle(titulo);
                dialog.setMessage(builder);
                // Both choices store plFres and then start the server load, except when the
                // depot's isCrtlciego flag is set. In that case nothing is fetched and the grid
                // keeps whatever it showed.
                dialog.setPositiveButton("Con Frescura", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        plFres = true;
                        if (!depo_selec.isCrtlciego()) {
                            new Task_ObtenerRecuentos().execute();
                        }

                    }
                });
                dialog.setNegativeButton("Sin Frescura", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        plFres = false;
                        if (!depo_selec.isCrtlciego()) {
                            new Task_ObtenerRecuentos().execute();
                        }

                    }
                });

                // 'Volver' opens the filter screen and finishes this one, so back navigation from
                // there doesn't return here.
                dialog.setNeutralButton("Volver", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(ControlCargaGrilla.this, ControlCargaFiltro.class);
                        startActivity(it);
                        ControlCargaGrilla.this.finish();
                    }
                }).create();
                dialog.show();
                // The error panel reopens the same choice dialog, letting the user retry after an
                // empty or failed load; each choice starts a new task.
                ln_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();
                    }
                });


                // Continue writes listaTtArtStockPadre to listarecuentocontrolcarga.ser under
                // Constantes.RUTA_COMPLETA, then opens the summary with the load identifiers and
                // plFres.
                btn_continuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(ControlCargaGrilla.this, ControlCargaResumen.class);

                        bundle = new Bundle();
                        bundle.putString("LINEAS_RECUENTO", "LINEAS_RECUENTO");

                        ObjectOutputStream out = null;
                        try {

                            // Any old file is deleted and created again, so the stream starts from
                            // an empty file. ObjectOutputStream needs every element to be
                            // Serializable. Any exception is only printed: the LINEAS_RECUENTO
                            // bundle is then not attached, but the summary screen still opens.
                            File archivoSerializado = new File(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
                            if (archivoSerializado.exists()) {
                                archivoSerializado.delete();
                            }
                            archivoSerializado.createNewFile();
                            if (archivoSerializado.exists()) {
                                FileOutputStream fileOut = new FileOutputStream(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
                                out = new ObjectOutputStream(fileOut);
                                out.writeObject(listaTtArtStockPadre);
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                }
                            }
                            intent.putExtras(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These extras are added whether serialization succeeded or not.
                        intent.putExtra("piTrn", piTrn);
                        intent.putExtra("piSer", piSer);
                        intent.putExtra("piNro", piNro);
                        intent.putExtra("piDep", piDep);
                        intent.putExtra("plFres", plFres);
                        startActivity(intent);

                    }
                });
            } else {
                // volver ignores the message id and only finishes the activity.
                volver(R.string.ups_ocurrio_un_problema_al_cargar_la_info);
                return;
            }
        }

        /*************************************
         *
         *            listeners
         *
         */

        editTextFiltroBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Twelve or more characters are taken as a complete scan. Clearing the field calls
                // this callback again with empty text, which fails the length test, so it doesn't
                // recurse.
                if (s.toString().length() >= 12) {
                    try {
                        String barCode = s.toString();
                        EditText filtro = (EditText) findViewById(R.id.editTextFiltroBusqueda);
                        filtro.setText("");
                        Util.ocultarTecladoVirtual(getApplicationContext(), ControlCargaGrilla.this);
                        // While a read is in progress the scan is dropped silently. canRead runs
                        // before the search, so any further scan within one second is also
                        // ignored.
                        if (!isReading) {
                            canRead();
                            buscarArticulosEnLista(barCode, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Redraws the grid on request. Senders put the action name in the REFRESCA_GRILLA_RECUENTO
        // extra and the row to select in REFRESCA_GRILLA_RECUENTOPOS. Bundle.getInt returns 0 when
        // the position is missing.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = null;
                // Intents without the REFRESCA_GRILLA_RECUENTO extra are ignored.
                if (intent != null && intent.getStringExtra("REFRESCA_GRILLA_RECUENTO") != null) {
                    action = intent.getExtras().getString("REFRESCA_GRILLA_RECUENTO");
                    //posicion del articulo a seleccionar al refrescar
                    int posicion = intent.getExtras().getInt("REFRESCA_GRILLA_RECUENTOPOS");
                    if (action != null) {
                        try {
                            ln_error.setVisibility(View.GONE);

                            if (action.equals("REFRESCA_GRILLA_RECUENTO")) {
                                // A null or empty parent list hides the grid and shows the error
                                // panel; tapping that panel reopens the mode dialog.
                                if (listaTtArtStockPadre != null && !listaTtArtStockPadre.isEmpty()) {
                                    lv.setVisibility(View.VISIBLE);
                                    adaptarResultadosALista(posicion);
                                } else {
                                    lv.setVisibility(View.GONE);
                                    ln_error.setVisibility(View.VISIBLE);
                                }
                                editTextFiltroBusqueda.requestFocus();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // From API 33, a receiver registered at runtime must state an export flag, and this one is
        // exported. The refresh broadcasts come from this screen through the application context,
        // using the same action string.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_RECUENTO"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_RECUENTO"));
        }

        buttonSearch_descargaArticulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button bypasses the isReading debounce and passes the typed text as
                // it is. buscarArticulosEnLista needs at least 13 characters once spaces and
                // symbols are removed.
                buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString(), false);
            }
        });

        // Clears the filter and the highlighted row; the adapter repaints with selectedIndex set
        // to -1.
        buttonCancel_descargaArticulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limpiar id articulo
                editTextFiltroBusqueda.setText("");
                editTextFiltroBusqueda.requestFocus();
                selectedIndex = -1;
                if (m_adapter != null) {
                    m_adapter.setSelectedIndex(selectedIndex);
                    m_adapter.notifyDataSetChanged();
                }
            }
        });

        //cargar el tituloToolbar
        initToolbar(getString(R.string.control_de_carga), ControlCargaGrilla.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        dialogSalirPantallaBack();
    }

    /**
     * Confirms with the user before leaving. On yes, it clears listaTtArtStock, finishes and opens
     * RecuentoStockFiltro; any exception in that handler is swallowed.
     */
    public void dialogSalirPantallaBack() {
        new AlertDialog.Builder(ControlCargaGrilla.this)
                .setTitle(R.string.atenci_n_mas_mas_signo_admiración)
                .setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_4))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            if (listaTtArtStock != null)
                                listaTtArtStock.clear();
                            dialog.dismiss();
                            ControlCargaGrilla.this.finish();
                            Intent update = new Intent(ControlCargaGrilla.this, RecuentoStockFiltro.class);
                            startActivity(update);
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    /**
     * Opens the one-second debounce window. If a read is still in progress, it only shows a
     * 'Lector ocupado' toast.
     */
    private void canRead() {
        if (!isReading) {
            // Se configura el activador de boolean;
            isReading = true;
            Timer timer = new Timer();
            // Libera el lector pasado 1 segundo
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, " esperando  ");
                    // Runs on the Timer's own thread, not the UI thread, and only resets the flag.
                    isReading = false;
                }
            }, 1000);
        } else {
            Toast.makeText(this, " Lector ocupado ", Toast.LENGTH_SHORT).show();
        }
    }

    private void volver(int resInt) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the null check from onCreate each time the screen returns to the foreground.
        if (manager == null)
            checkDatabaseManager();
    }

    /**
     * init must run before getInstance. A failure is printed and leaves manager null, so every
     * later manager call would throw NullPointerException.
     */
    private void checkDatabaseManager() {
        try {

            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the dialog only while it is showing, and swallows any exception from isShowing or
     * dismiss.
     */
    private void cerrarPDialog(ProgressDialog mDialog) {
        try {
            if (mDialog.isShowing())
                mDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Rebinds the grid and highlights row posicion. listaTtArtStock is reloaded from the parent
     * rows in the database and only decides between the grid and the error panel. The new adapter
     * is built on listaTtArtStockPadre, so callers must rebuild that list first when the data has
     * changed.
     */
    private void adaptarResultadosALista(int posicion) {

        // tvFechaVen is changed only when it has been assigned.
        if (plFres) {
            if (tvFechaVen != null)
                tvFechaVen.setVisibility(View.VISIBLE);
        } else {
            if (tvFechaVen != null)
                tvFechaVen.setVisibility(View.GONE);
        }

        listaTtArtStock = manager.obtenerListaTtArtPadres();//buscamos solo los padres
        if (listaTtArtStock != null && !listaTtArtStock.isEmpty()) {

            lv.setVisibility(View.VISIBLE);
            ln_error.setVisibility(View.GONE);
            // The new adapter wraps the TtArt objects already in listaTtArtStockPadre, so the
            // expand flags stored on them survive the rebind unless that list has been rebuilt.
            m_adapter = new CustomAdapter_recuento(this, listaTtArtStockPadre);

            listaArticulosRecuento.setAdapter(m_adapter);

            // Highlight, scroll and focus come after setAdapter, because setSelection applies to
            // the adapter currently attached.
            m_adapter.setSelectedIndex(posicion);
            m_adapter.notifyDataSetChanged();
            listaArticulosRecuento.setSelection(posicion);
            listaArticulosRecuento.requestFocus();

        } else {
            lv.setVisibility(View.GONE);
            ln_error.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Shown by the progress dialog's Cancelar button; accepting it finishes the activity.
     */
    private void cancelarProgressDialog() {
        new AlertDialog.Builder(ControlCargaGrilla.this)
                .setMessage(R.string.se_cancel_la_comunicaci_n_intente_nuevamente_)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ControlCargaGrilla.this.finish();
                    }
                }).create().show();
    }

    /**
     * Shows a server or data error message and finishes the screen when it is accepted.
     */
    private void cerrarConMensajeError(String mensaje) {
        new AlertDialog.Builder(ControlCargaGrilla.this)
                .setMessage(mensaje)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ControlCargaGrilla.this.finish();
                    }
                }).create().show();
    }

    /*
     * Busca el dato leido (codigo numerico, codigo de barras o frente de estiba) en la lista
     * y abre el dialogo de conteo del articulo encontrado.
     * parametro isCancelaBusqueda -> no muestra el aviso de dato no encontrado.
     * */
    public void buscarArticulosEnLista(String textoIngresado, boolean isCancelaBusqueda) {

        try {

            Log.d(TAG, "buscarArticulosEnLista -" + textoIngresado);

            // The raw text is trimmed, then spaces, '$', line feeds and '#' are removed, so
            // scanner prefixes and suffixes don't reach the parsing below.
            String textoBusqueda = textoIngresado.trim();

            TtArt articulo = new TtArt();

            textoBusqueda.trim();
            //Borro espacios
            textoIngresado = textoBusqueda.replace(" ", "");
            textoIngresado = textoIngresado.replace("$", "");
            textoIngresado = textoIngresado.replace("\n", ""); //ENTER
            textoIngresado = textoIngresado.replaceAll("#", "");

            // Characters 1 to 6 are read as the article id and 7 to 12 as a ddMMyy expiry. Input
            // shorter than 13 characters makes substring throw, and the outer catch then ends the
            // search with nothing shown.
            String idArticulo = textoIngresado.substring(1, 7);
            String fecArticulo = textoIngresado.substring(7, 13);
            String fecArt_final = null;
            // substring doesn't return null, so this block runs every time. An unparsable date is
            // printed and leaves fecArt_final null.
            if (fecArticulo != null) {
                // With a two-digit year pattern, SimpleDateFormat places the year within 80 years
                // before and 20 years after the current date. The output carries a four-digit
                // year.
                SimpleDateFormat formatoEntrada = new SimpleDateFormat("ddMMyy");
                SimpleDateFormat formatSalida = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    fecArt_final = formatSalida.format(formatoEntrada.parse(fecArticulo));
                } catch (ParseException e) {

                    e.printStackTrace();
                }
            }
            if (idArticulo != null) {

                // The id segment must be all digits. Otherwise parseInt throws and the whole
                // search stops silently in the outer catch, whatever kind of code was read.
                int idart = Integer.parseInt(idArticulo);

                Articulo art = manager.obtenerArticuloxId(idart);

                int i = 0;
                int posicion = 0;
                //lista a mostrar
                limpiarStockSeleccionConteo();

                // Util.procesarCadena classifies the cleaned text. The branches below compare its
                // trimmed result with INGRESO_CODIGONUMERICO, INGRESO_CODIGOBARRA, INGRESO_EAN13
                // and INGRESO_FRENTE_ESTIBA.
                String testying = Util.procesarCadena(textoIngresado, this.manager);
                boolean articuloEncontrado = false;


                // Builds the list searched below from listaTtArtStock, applying the three checkbox
                // filters. A row that throws while it is being tested is left out.
                List<TtArt> listaFiltrada = new ArrayList<>();
                for (TtArt ttArt : listaTtArtStock) {
                    try {
                        boolean agregar = true;

                        if (estaCheckeadoAnulado && ttArt.isAnulado() && ttArt.getCrgbultos() == 0 && ttArt.getCrgpallets() == 0)//isAnulado
                            agregar = false;

                        if (estaCheckeadoSinStock && ttArt.getCrgbultos() == 0 && ttArt.getCrgpallets() == 0)
                            agregar = false;

                        if (estaCheckeadoSoloContado && !ttArt.isContado())
                            agregar = false;

                        if (agregar) {
                            listaFiltrada.add(ttArt);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Numeric code: each article id is compared with the whole cleaned text read as an
                // integer. posicion counts through listaFiltrada, and that same index highlights
                // the grid row and picks the row from listaTtArtStock for the count dialog.
                if (testying.trim().equals("INGRESO_CODIGONUMERICO")) {

                    for (TtArt unstock : listaFiltrada) {
                        if (unstock.getIdarticulo() == Integer.valueOf(textoIngresado.trim())) {
                            selectedIndex = posicion;
                            m_adapter.setSelectedIndex(posicion);
                            m_adapter.notifyDataSetChanged();
                            listaArticulosRecuento.setSelection(posicion);
                            listaArticulosRecuento.requestFocus();
                            articuloEncontrado = true;
                            break;
                        }
                        posicion++;
                    }
                    // -1 marks that nothing matched, so the count dialog is not opened.
                    if (!articuloEncontrado)
                        posicion = -1;
                    if (posicion >= 0)
                        dialogAgregarUnidadesAlArticulo(null, listaTtArtStock.get(posicion), false, null, posicion, null);
                    editTextFiltroBusqueda.setText("");
                    editTextFiltroBusqueda.requestFocus();
                } else if (testying.trim().equals("INGRESO_CODIGOBARRA") || testying.trim().equals("INGRESO_EAN13")) {
                    //busca el articulo por codigo de barra unitario o de bulto
                    art = manager.obtenerArticuloxCodigoBarraUnitario(textoIngresado.trim());
                    if (art == null)
                        art = manager.obtenerArticuloxCodigoBarraBulto(textoIngresado.trim());
                    if (art != null) {
                        for (TtArt unstock : listaFiltrada) {
                            if (unstock.getIdarticulo() == art.getIdarticulo()) {
                                selectedIndex = posicion;
                                m_adapter.setSelectedIndex(posicion);
                                m_adapter.notifyDataSetChanged();
                                listaArticulosRecuento.setSelection(posicion);
                                listaArticulosRecuento.requestFocus();
                                articuloEncontrado = true;
                                break;
                            }
                            posicion++;
                        }
                        if (!articuloEncontrado)
                            posicion = -1;
                        if (posicion >= 0) {
                            dialogAgregarUnidadesAlArticulo(null, listaTtArtStock.get(posicion), false, null, posicion, null);
                        }

                    }

                    editTextFiltroBusqueda.setText("");
                    editTextFiltroBusqueda.requestFocus();
                } else if (testying.trim().equals("INGRESO_FRENTE_ESTIBA")) {

                    art = manager.obtenerArticuloxId(idart);
                    if (art == null) {
                        Util.vibrate("ERROR", this);
                        Util.playBeepErr("ERROR", mp, mContext);
                        Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    articulo = new TtArt();
                    articulo.setIdarticulo(art.getIdarticulo());
                    articulo.setFecVto(fecArt_final);
                    // This is set to true here but set to false further down. When no exception
                    // interrupts, the line is therefore stored as not counted until quantities are
                    // added.
                    articulo.setContado(true);
                    try {
                        // Units per bundle come from the article when it has a positive value,
                        // otherwise from the new line itself.
                        int unidadesXbulto = articulo.getUnidxblto();
                        Articulo at = manager.obtenerArticuloxId(articulo.getIdarticulo());
                        if (at != null && at.getUnidxblt() > 0) {
                            unidadesXbulto = at.getUnidxblt();
                        }
                        try {
                            articulo.setSerie(Integer.parseInt(piSer));
                            articulo.setNumero(Integer.parseInt(piNro));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        articulo.setUnidxblto(unidadesXbulto);
                        articulo.setBltxpallet(at.getBltxpallet());
                        articulo.setContado(false);
                        try {
                            // Rewrites a yyyy-MM-dd fecstock as dd/MM/yyyy: formatoEnviar parses
                            // and formatoEntrada formats. A value in any other form throws
                            // ParseException and stays unchanged.
                            SimpleDateFormat formatoEntrada = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat formatoEnviar = new SimpleDateFormat("yyyy-MM-dd");
                            if (articulo.getFecstock() != null) {
                                articulo.setFecstock(formatoEntrada.format(formatoEnviar.parse(articulo.getFecstock())));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                    }
                    try {
                        manager.actualizarOCrearTtArt(articulo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                    }
                    //dialog agregar
                    dialogAgregarUnidadesAlArticulo(null, articulo, false, null, 0, fecArt_final);

                } else if (!isCancelaBusqueda) {
                    Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
                    EditText filtro = (EditText) findViewById(R.id.editTextFiltroBusqueda);
                    filtro.setText("");
                } else {
                    editTextFiltroBusqueda.setText("");
                    editTextFiltroBusqueda.requestFocus();
                }
                //Buscar coincidencia exacta numerica.
                if (!articuloEncontrado)
                    if (testying.trim().equals("INGRESO_CODIGONUMERICO")) {
                        // Fallback for numeric input that the first loop didn't match. It compares
                        // the decimal text of each id with the input, ignoring case, and only
                        // highlights the row, without opening a dialog.
                        i = 0;

                        for (TtArt unstock : listaFiltrada) {
                            if (unstock != null && String.valueOf(unstock.getIdarticulo()).equalsIgnoreCase(textoIngresado.trim())) {
                                selectedIndex = i;
                                m_adapter.setSelectedIndex(i);
                                m_adapter.notifyDataSetChanged();
                                listaArticulosRecuento.setSelection(i);
                                listaArticulosRecuento.requestFocus();
                                articuloEncontrado = true;
                                break;
                            }
                            i++;
                        }
                    }

                //Buscar coincidencia parcial numerica.
                if (!articuloEncontrado)
                    try {
                        posicionArticuloEncontrado.clear();
                        i = 0;
                        for (TtArt unstock : listaFiltrada) {
                            if (String.valueOf(unstock.getIdarticulo()).contains(textoIngresado.trim())) {
                                posicionArticuloEncontrado.add(i);
                            }
                            i++;
                        }

                        if (posicionArticuloEncontrado.size() == 0 && !isCancelaBusqueda) {
                            Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
                            EditText filtro = (EditText) findViewById(R.id.editTextFiltroBusqueda);
                            filtro.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                editTextFiltroBusqueda.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to the i-th partial match recorded by the last search. i must be a valid index into
     * posicionArticuloEncontrado, otherwise get throws IndexOutOfBoundsException.
     */
    private void posicionarEnArticulo(int i) {
        selectedIndex = posicionArticuloEncontrado.get(i);
        m_adapter.setSelectedIndex(posicionArticuloEncontrado.get(i));
        m_adapter.notifyDataSetChanged();
        listaArticulosRecuento.setSelection(posicionArticuloEncontrado.get(i));
        listaArticulosRecuento.requestFocus();
    }

    /*
     * Reinicia la posicion del stock seleccionado.
     * */
    private void limpiarStockSeleccionConteo() {
        posicionStockSeleccionado = -1;
    }

    /**
     * Muestra el dialogo para sumar pallets, bultos y unidades al articulo.
     */

    private void dialogAgregarUnidadesAlArticulo(final View v, final TtArt stock, final boolean isLote, final TtArt ttArtSeleccionado, final int pos, final String fecart_final) {
        // v only supplies the dialog's context. For a plain row the caller passes stock; with
        // isLote true it passes ttArtSeleccionado. The one chosen must be non-null, because its
        // article id drives everything below.
        try {
            if (v != null)
                dialogCargaArticuloRec = new Dialog(v.getContext());
            else
                dialogCargaArticuloRec = new Dialog(this);
            dialogCargaArticuloRec.setContentView(R.layout.dialog_suma_articulos_rec);
            dialogCargaArticuloRec.setTitle(R.string.recuento);
            // Neither outside taps nor back close the dialog. The cancel button is the way out,
            // and it also triggers the grid refresh.
            dialogCargaArticuloRec.setCanceledOnTouchOutside(false);
            dialogCargaArticuloRec.setCancelable(false);

            //instancio todos los componentes del dialog/sumar articulo
            edtPallet = (EditText) dialogCargaArticuloRec.findViewById(R.id.EditTextPallet_sumarArticulo);
            edtCantidad = (EditText) dialogCargaArticuloRec.findViewById(R.id.EditTextCantidad_sumarArticulo);
            edtResto = (EditText) dialogCargaArticuloRec.findViewById(R.id.EditTextResto_sumarArticulo);
            edtFecha = (MaterialEditText) dialogCargaArticuloRec.findViewById(R.id.EditTextFecha_sumarArticulo);
            edtPeso = (EditText) dialogCargaArticuloRec.findViewById(R.id.EditTextPeso_sumarArticulo);
            edtCantidad.setTextColor(getResources().getColor(R.color.black));
            edtResto.setTextColor(getResources().getColor(R.color.black));
            edtPallet.setTextColor(getResources().getColor(R.color.black));
            edtFecha.setTextColor(getResources().getColor(R.color.black));
            edtPeso.setTextColor(getResources().getColor(R.color.black));

            listaCantidadesSumadas = (ListView) dialogCargaArticuloRec.findViewById(R.id.listViewCantidadesSumadas);
            TextView tvDescarticulo = (TextView) dialogCargaArticuloRec.findViewById(R.id.textViewDetalleArticulo);
            TextView tvDetalleArticulo = (TextView) dialogCargaArticuloRec.findViewById(R.id.textViewDetalleArticulo_masinfo);

            //inicializo codigo de articulo
            int actxart;
            if (isLote)
                actxart = ttArtSeleccionado.getIdarticulo();
            else
                actxart = stock.getIdarticulo();

            final int actxart_final = actxart;
            //seteo en editText el dialog de DatePicker
            edtFecha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date field opens the picker at today's date; the chosen date comes back
                    // through onDateSet into edtFecha.
                    llamaControlDateTimePicker(null);
                }
            });

            // Everything below needs the article record; for an id unknown to the article table,
            // the dialog is never shown.
            final Articulo art = manager.obtenerArticuloxId(actxart_final);
            if (art != null) {

                String fecha = "";
                // With freshness on and a perishable article, the date is filled in beforehand:
                // the scanned label's date wins, otherwise the row's FecVto is used. Without
                // freshness the date field is disabled and stays empty.
                if (plFres && art.isFrescura()) {
                    if (fecart_final != null)
                        fecha = fecart_final;
                    else {
                        if (isLote) {
                            if (ttArtSeleccionado.getFecVto() != null)
                                fecha = ttArtSeleccionado.getFecVto();
                        } else {
                            if (stock.getFecVto() != null)
                                fecha = stock.getFecVto();
                        }

                        // The parse only checks the dd/MM/yyyy format; a failure is printed and
                        // the text is still shown.
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        if (fecha != null && !fecha.equals("")) {
                            try {
                                df.parse(fecha);
                                Calendar fec = Calendar.getInstance();
                                int año = fec.get(Calendar.YEAR);
                                int mes = fec.get(Calendar.MONTH);
                                int dia = fec.get(Calendar.DAY_OF_MONTH);


                                fec.set(Calendar.YEAR, año);
                                fec.set(Calendar.MONTH, mes);
                                fec.set(Calendar.DAY_OF_MONTH, dia);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    edtFecha.setText(fecha);
                } else {
                    edtFecha.setEnabled(false);
                }

                // Weight entry is enabled only for weighable articles opened from a stock row.
                // With isLote and no stock row it is disabled, and the field is cleared whenever
                // the article is weighable.
                if (art.isPesable() && (isLote || stock != null)) {
                    if (stock == null) {
                        try {
                            edtPeso.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    edtPeso.setText("");
                } else {
                    edtPeso.setEnabled(false);
                }

                // Shows the article description and its packing; for example, 12 units per bundle
                // and 40 bundles per pallet give 'Unidades X Bulto:12-- Bultos X Pallet:40'.
                bultoOPallet = "Unidades X Bulto:" + art.getUnidxblt();

                tvDescarticulo.setText(art.getDsarticulo());
                tvDetalleArticulo.setText(bultoOPallet + "-- Bultos X Pallet:" + art.getBltxpallet());
                TextView textYear = (TextView) dialogCargaArticuloRec.findViewById(R.id.dialog_textview_title);
                textYear.setText(getString(R.string.agregar_unidades));

                String fechaVto_final = fecha;
                List<LoteAgregaArticulo> listaLotes = null;
                // The lots listed under the form belong to this series and number. In freshness
                // mode they are limited to the date filled in above, and an empty date is looked
                // up as ''.
                if (plFres && art.isFrescura())
                    listaLotes = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(art.getIdarticulo(), fechaVto_final, piSer, piNro);
                else
                    listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo(), piSer, piNro);

                Adapter_dialog_carga adapter = new Adapter_dialog_carga(ControlCargaGrilla.this, listaLotes);
                listaCantidadesSumadas.setAdapter(adapter);

                ImageButton ibSumar = (ImageButton) dialogCargaArticuloRec.findViewById(R.id.buttonSumar_sumarArticulo);

                //Listener filtro edtPeso input
                edtPeso.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Weight filter: it splices the typed text into the current value and
                        // rejects the edit by returning '' unless the result is an optional minus
                        // sign, up to five integer digits and, optionally, a point with up to
                        // three decimals. For example, '12345.678' passes, while '123456' or
                        // '1.2345' is refused. Deletions insert nothing and always pass.
                        if (end > start)
                        {
                            String destTxt = dest.toString();
                            String resultingTxt = destTxt.substring(0, dstart) +
                                    source.subSequence(start, end) +
                                    destTxt.substring(dend);
                            if (!resultingTxt.matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$"))
                                return "";
                        }
                        return null;
                    }
                }});


                // Saves one lot from the form once isValidoNuevoRegistro passes; the dialog stays
                // open for further entries.
                ibSumar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //validar campos texto
                        if (isValidoNuevoRegistro(art.getIdarticulo())) {
                            //limpiar campos de error
                            edtPallet.setError(null);
                            edtCantidad.setError(null);
                            edtResto.setError(null);
                            edtFecha.setError(null);

                            int pallet = 0;
                            int cantidad = 0;
                            int resto = 0;
                            String vtofecha = "";
                            // Empty fields count as 0.
                            if (!(edtPallet.getText().toString().equals("")))
                                pallet = Integer.valueOf(edtPallet.getText().toString());
                            if (!(edtCantidad.getText().toString().equals("")))
                                cantidad = Integer.valueOf(edtCantidad.getText().toString());
                            if (!(edtResto.getText().toString().equals("")))
                                resto = Integer.valueOf(edtResto.getText().toString());
                            if (!(edtFecha.getText().toString().equals("")))
                                vtofecha = edtFecha.getText().toString();

                            //no se permite guardar 0 en un articulo con frescura
                            if (pallet == 0 && cantidad == 0 && resto == 0) {
                                // A lot with all three quantities at zero is refused for
                                // perishable articles in freshness mode; otherwise a zero lot is
                                // saved.
                                if (art != null && art.isFrescura() && plFres) {
                                    new AlertDialog.Builder(ControlCargaGrilla.this)
                                            .setMessage(R.string.no_conteo_confrescura_0)
                                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                    return;
                                }
                            }
                            // Carries overflow upward. With 10 units per bundle and resto 25, 25 %
                            // 10 = 5 units remain and (25 - 5) / 10 = 2 bundles are added. Then,
                            // with 8 bundles per pallet and 19 bundles, 3 bundles remain and 2
                            // pallets are added. A packing factor of zero skips its step.
                            if (pallet != 0 || cantidad != 0 || resto != 0) {
                                if (art != null) {
                                    if (art.getUnidxblt() != 0 && resto >= art.getUnidxblt()) {
                                        //10 unidades x bulto -> tengo 15 unidades -> agrego un bulto y 5 unidades...
                                        int sobranteUnidadesBulto = resto % art.getUnidxblt();
                                        int cantidadBultosNuevos = (resto - sobranteUnidadesBulto) / art.getUnidxblt();
                                        cantidad += cantidadBultosNuevos;
                                        resto = sobranteUnidadesBulto;
                                    }
                                    if (art.getBltxpallet() != 0 && cantidad >= art.getBltxpallet()) {
                                        int sobranteBultoPallet = cantidad % art.getBltxpallet();
                                        int cantidadPalletsNuevos = (cantidad - sobranteBultoPallet) / art.getBltxpallet();
                                        pallet += cantidadPalletsNuevos;
                                        cantidad = sobranteBultoPallet;
                                    }
                                }
                            }
                            //creo un nuevo registro con las unidades

                            LoteAgregaArticulo lote = new LoteAgregaArticulo();
                            // The lot stores the normalized quantities, the expiry text, the
                            // weight if one was typed, and the load's series and number. An
                            // unparsable series or number leaves those two fields unset.
                            lote.setIdArticulo(art.getIdarticulo());
                            lote.setFecVto(vtofecha);

                            lote.setPallets(pallet);
                            lote.setBultos(cantidad);
                            lote.setUnidades(resto);
                            if (!(edtPeso.getText().toString().equals("")))
                                lote.setPeso(edtPeso.getText().toString());
                            try {
                                lote.setSerie(Integer.parseInt(piSer));
                                lote.setNumero(Integer.parseInt(piNro));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            List<LoteAgregaArticulo> contacausal = new ArrayList<>();
                            //Creo el lote para el articulo seleccionado en "Cargas", escribo en lista para que acumule cantidades fraccionales.
                            manager.crearLoteAgregaArticulo(lote);

                            // After saving, the list under the form is reloaded with all of the
                            // article's lots for this load, not only those of the current date.
                            List<LoteAgregaArticulo> listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo(), piSer, piNro);
                            Adapter_dialog_carga adapter = new Adapter_dialog_carga(mContext, listaLotes);
                            listaCantidadesSumadas.setAdapter(adapter);
                            // Freshness mode keeps one child TtArt per expiry date. If a child for
                            // this date exists, it is marked counted with zero quantities; failing
                            // that, the selected child is used when it has an id and a date;
                            // otherwise a new counted child is created. Quantities stay zero
                            // because the grid adds the lot sums on top of each row's own values.
                            if (art.isFrescura() && plFres) {
                                TtArt ttartgenerado = manager.obtenerTtArtPorArticuloYFecha(art.getIdarticulo(), vtofecha, piSer, piNro);
                                if ((ttArtSeleccionado != null && ttArtSeleccionado.getId() != 0 && ttArtSeleccionado.getFecVto() != null && !ttArtSeleccionado.getFecVto().equals("")) || ttartgenerado != null) {
                                    if (ttartgenerado != null) {
                                        ttartgenerado.setContado(true);
                                        ttartgenerado.setPallets(0);
                                        ttartgenerado.setBultos(0);
                                        ttartgenerado.setUnidades(0);
                                        manager.actualizarTtArt(ttartgenerado);
                                    } else {
                                        ttArtSeleccionado.setContado(true);
                                        ttArtSeleccionado.setPallets(0);
                                        ttArtSeleccionado.setBultos(0);
                                        ttArtSeleccionado.setUnidades(0);
                                        ttArtSeleccionado.setFecVto(vtofecha);
                                        manager.actualizarTtArt(ttArtSeleccionado);
                                    }
                                } else {
                                    TtArt titnueva = new TtArt();
                                    titnueva.setIdarticulo(art.getIdarticulo());
                                    titnueva.setFecVto(vtofecha);
                                    titnueva.setContado(true);
                                    manager.crearTtart(titnueva);
                                }
                                // The article's parent row is fetched or created and stored as
                                // counted with zero quantities, so the grid shows it in bold and
                                // takes its totals from the lots.
                                TtArt grupo = manager.obtenerTtArtXCodArtPadre(art.getIdarticulo(), piSer, piNro);
                                if (grupo == null)
                                    grupo = new TtArt();
                                grupo.setIdarticulo(art.getIdarticulo());
                                grupo.setDsArticulo(art.getDsarticulo());
                                grupo.setContado(true);
                                grupo.setPadre(true);
                                grupo.setPallets(0);
                                grupo.setBultos(0);
                                grupo.setUnidades(0);
                                manager.actualizarOCrearTtArt(grupo);
                            } else {
                                // Without freshness, the stock row itself is marked counted with
                                // zero quantities, and the parent row is then upserted as in the
                                // freshness branch.
                                if (stock != null) {
                                    stock.setContado(true);
                                    stock.setPallets(0);
                                    stock.setBultos(0);
                                    stock.setUnidades(0);
                                    manager.actualizarTtArt(stock);
                                }
                                TtArt grupo = manager.obtenerTtArtXCodArtPadre(art.getIdarticulo(), piSer, piNro);
                                if (grupo == null)
                                    grupo = new TtArt();
                                grupo.setIdarticulo(art.getIdarticulo());
                                grupo.setDsArticulo(art.getDsarticulo());
                                grupo.setContado(true);
                                grupo.setPadre(true);
                                grupo.setPallets(0);
                                grupo.setBultos(0);
                                grupo.setUnidades(0);
                                manager.actualizarOCrearTtArt(grupo);
                            }
                            //refrescar cantidades
                            limpiarCantidades();

                            //elimina los registros de conteo en cero
                            List<TtArt> hijos = manager.obtenerTodos_TtArtHijo_PorArticulo(art.getIdarticulo());
                            // A real entry replaces any zero-count placeholder: children and lots
                            // dated '--/--/--', written by sumarLote_conteoCero, are deleted.
                            // Children are fetched by article only, lots by article, series and
                            // number.
                            for (TtArt hijo :
                                    hijos) {
                                if (hijo.getFecVto() != null && hijo.getFecVto().equals("--/--/--")) {
                                    manager.eliminarTtArt(hijo.getId());
                                }
                            }
                            List<LoteAgregaArticulo> lotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo(), piSer, piNro);
                            for (LoteAgregaArticulo lote2 : lotes) {
                                if (lote2.getFecVto() != null && lote2.getFecVto().equals("--/--/--")) {
                                    manager.eliminarLoteAgregaArticulo(lote2.getId());
                                }
                            }
                        } else {
                            // Validation failed: each empty quantity field is flagged as required,
                            // and so is an empty date for a perishable article in freshness mode.
                            try {
                                if (edtPallet.getText().toString().equals(""))
                                    edtPallet.setError(getString(R.string.campo_requerido));
                                if (edtCantidad.getText().toString().equals(""))
                                    edtCantidad.setError(getString(R.string.campo_requerido));
                                if (edtResto.getText().toString().equals(""))
                                    edtResto.setError(getString(R.string.campo_requerido));
                                if (plFres && art != null && art.isFrescura()) {
                                    if (edtFecha.getText().toString().equals(""))
                                        edtFecha.setError(getString(R.string.campo_requerido));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });

                ImageButton ibCancelar = (ImageButton) dialogCargaArticuloRec.findViewById(R.id.btnSumarArticuloCancelar);

                // Cancel asks for confirmation when any quantity field holds text. Otherwise it
                // closes the dialog, rebuilds listaTtArtStockPadre so the grid reflects the new
                // counted flags, clears the filter and broadcasts a refresh that reselects row
                // pos.
                ibCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        //si se hicieron modificaciones mostrar un aviso...
                        if (edtPallet.getText().toString().length() > 0 || edtCantidad.getText().toString().length() > 0 || edtResto.getText().toString().length() > 0) {
                            dialogSalirSinGuardar(dialogCargaArticuloRec);
                        } else {
                            try {
                                dialogCargaArticuloRec.dismiss();
                            } catch (Exception e) {
                            }
                            listaTtArtStockPadre = manager.obtenerListaTtArtAgrupadaPorIdArticulo(piSer, piNro);
                            editTextFiltroBusqueda.setText("");
                            Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
                            intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
                            intent.putExtra("REFRESCA_GRILLA_RECUENTOPOS", pos);
                            getApplicationContext().sendBroadcast(intent);
                        }
                    }
                });

                ImageButton ibBorrarCantidades = (ImageButton) dialogCargaArticuloRec.findViewById(R.id.imageButtonBorrarCantidades);
                // Asks to delete every accumulated lot of this article, looking the article up
                // again from the same source row the dialog was opened for.
                ibBorrarCantidades.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //articulo
                        int actxart;
                        if (isLote)
                            actxart = ttArtSeleccionado.getIdarticulo();
                        else
                            actxart = stock.getIdarticulo();
                        Articulo art = manager.obtenerArticuloxId(actxart);
                        dialogEliminarArticulosAcumulados(ttArtSeleccionado, stock, art);

                    }
                });

                // Shows the dialog, then hides the soft keyboard using the context the dialog was
                // created with.
                dialogCargaArticuloRec.show();
                if (v == null)
                    Util.ocultarTecladoVirtual(mContext, ControlCargaGrilla.this);
                else
                    Util.ocultarTecladoVirtual(v.getContext(), ControlCargaGrilla.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Resets the form after a save and gives edtPallet the focus for the next entry.
     */
    private void limpiarCantidades() {
        //vencimiento
        aux_date_text_detalle = null;
        edtPallet.setText("");
        edtCantidad.setText("");
        edtResto.setText("");
        edtPeso.setText("");
        edtFecha.setText("");

        edtPallet.requestFocus();
    }

    /**
     * Lists the lots stored for the article in the count dialog, one row per lot with expiry,
     * pallets, bundles, units and weight. Tapping a row offers to delete that lot by its id.
     */
    private class Adapter_dialog_carga extends android.widget.BaseAdapter implements PendingIntent.OnFinished {

        View mView;
        private int selectedIndex;
        List<LoteAgregaArticulo> lista;

        public Adapter_dialog_carga(Context context, List<LoteAgregaArticulo> lista) {
            this.lista = lista;
            selectedIndex = -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when the list supplies one; otherwise inflates the lot
            // row layout.
            mView = convertView;
            try {
                if (mView == null) {
                    LayoutInflater ll = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = ll.inflate(R.layout.adapter_carga_recuento_dialog, null);
                }

                System.out.println("itemLista:" + position + "/" + lista.size());
                if (mView == null)
                    return mView;

                TextView textViewVto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                TextView textViewPlt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                TextView textViewBlt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                TextView textViewUni = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                TextView textViewPeso = (TextView) mView.findViewById(R.id.textView_adapter_pso);

                textViewVto.setTypeface(typeface_roboto_regular);
                textViewPlt.setTypeface(typeface_roboto_regular);
                textViewBlt.setTypeface(typeface_roboto_regular);
                textViewUni.setTypeface(typeface_roboto_regular);
                textViewPeso.setTypeface(typeface_roboto_regular);
                textViewVto.setText(lista.get(position).getFecVto());
                textViewPlt.setText(String.valueOf(lista.get(position).getPallets()));
                textViewBlt.setText(String.valueOf(lista.get(position).getBultos()));
                textViewUni.setText(String.valueOf(lista.get(position).getUnidades()));
                textViewPeso.setText(String.valueOf(lista.get(position).getPeso()));

                LinearLayout llData = (LinearLayout) mView.findViewById(R.id.ll_data);

                // The text set just above is replaced with the lot's own weight string whenever
                // one is stored.
                if (lista.get(position).getPeso() != null)
                    textViewPeso.setText(lista.get(position).getPeso());

                // Each bind attaches a new listener that captures this position's lot id, so a
                // recycled view deletes the lot it now shows.
                llData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogEliminarArticuloAcumulado(lista.get(position).getId());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mView;
        }

        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }


        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * A null list shows as empty.
         */
        @Override
        public int getCount() {
            if (lista != null)
                return lista.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode,
                                   String resultData, Bundle resultExtras) {

        }

    }

    /**
     * Draws the main grid: one row per parent TtArt, with article code, description, expiry and
     * totals. A row is bold when counted and uses the highlight color when it matches the
     * activity's selectedIndex. Rows with children can expand to list one line per expiry date,
     * and tapping a row opens the action dialog.
     */
    private class CustomAdapter_recuento extends android.widget.BaseAdapter implements PendingIntent.OnFinished {

        View mView;
        List<TtArt> lista;


        public CustomAdapter_recuento(Context context, List<TtArt> lista) {
            this.lista = lista;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mView = convertView;
            try {
                if (mView == null) {
                    LayoutInflater ll = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = ll.inflate(R.layout.adapter_table_recuento_ciego, null);
                }


                System.out.println("itemLista:" + position + "/" + lista.size());
                if (mView == null)
                    return mView;

                ImageButton ibExpandir = (ImageButton) mView.findViewById(R.id.imb_expandir);
                TextView textViewArticulo = (TextView) mView.findViewById(R.id.textView_adapter_art);
                TextView textViewDescripcion = (TextView) mView.findViewById(R.id.textView_adapter_des);
                final TextView textViewVto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                final TextView textViewPlt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                final TextView textViewBlt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                final TextView textViewUni = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                final TextView textViewPeso = (TextView) mView.findViewById(R.id.textView_adapter_pso);

                final LinearLayout ln_data = (LinearLayout) mView.findViewById(R.id.ll_data);
                final LinearLayout ln_databus = (LinearLayout) mView.findViewById(R.id.ll_data);

                textViewArticulo.setTextSize(16);
                textViewDescripcion.setTextSize(16);
                textViewVto.setTextSize(16);
                textViewPlt.setTextSize(16);
                textViewBlt.setTextSize(16);
                textViewUni.setTextSize(16);
                textViewPeso.setTextSize(16);

                if (lista.get(position).isContado()) {
                    textViewArticulo.setTypeface(typeface_roboto_bold);
                    textViewDescripcion.setTypeface(typeface_roboto_bold);
                    textViewVto.setTypeface(typeface_roboto_bold);
                    textViewPlt.setTypeface(typeface_roboto_bold);
                    textViewBlt.setTypeface(typeface_roboto_bold);
                    textViewUni.setTypeface(typeface_roboto_bold);
                    textViewPeso.setTypeface(typeface_roboto_bold);
                } else {
                    textViewArticulo.setTypeface(typeface_roboto_regular);
                    textViewDescripcion.setTypeface(typeface_roboto_regular);
                    textViewVto.setTypeface(typeface_roboto_regular);
                    textViewPlt.setTypeface(typeface_roboto_regular);
                    textViewBlt.setTypeface(typeface_roboto_regular);
                    textViewUni.setTypeface(typeface_roboto_regular);
                    textViewPeso.setTypeface(typeface_roboto_regular);
                }

                // The description comes from the local article table. For an article missing
                // there, this line throws; the catch at the end prints it and returns the view
                // partly bound.
                Articulo articulo = manager.obtenerArticuloxId(lista.get(position).getIdarticulo());
                textViewArticulo.setText(String.valueOf(lista.get(position).getIdarticulo()));
                textViewDescripcion.setText(articulo.getDsarticulo());

                // The literal string 'null' is treated like a missing date.
                if (lista.get(position).getFecVto() != null && !lista.get(position).getFecVto().equals("null"))
                    textViewVto.setText("" + lista.get(position).getFecVto());
                else
                    textViewVto.setText("");
                // The expiry column shows only in freshness mode, and the weight column is hidden
                // in the grid.
                textViewVto.setVisibility(plFres ? View.VISIBLE : View.GONE);
                textViewPeso.setVisibility(View.GONE);
                if (selectedIndex != -1 && position == selectedIndex) {


                    ln_data.setBackgroundColor(getResources().getColor(R.color.quilmes_gray_c2c2c2));

                } else {
                    ln_data.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // listaAgrupacion_ttArt is reassigned on every bind, so after drawing it holds the
                // children of the last row bound; expandCollapsLines reloads it before using it.
                int palletes = 0, bulto = 0, unidades = 0;
                //Lista de articulos agrupados...
                listaAgrupacion_ttArt = manager.obtenerTodos_TtArtHijo_PorArticulo(lista.get(position).getIdarticulo());
                // Grouped article: for each child, its lots are summed, using the lots of the
                // child's date in freshness mode or else all of the article's lots for this load,
                // and the sums are added to the child's own quantities. Util.reCalcularCantidades
                // then normalizes units, bundles and pallets with the parent's packing and returns
                // them as pallets, bundles and units. Children are changed only in memory.
                if (listaAgrupacion_ttArt.size() > 0) {
                    textViewVto.setText("");//si hay expanse no mostramos la fecha
                    int palletes_final = 0, bulto_final = 0, unidad_final = 0;
                    List<LoteAgregaArticulo> listaLotes = null;
                    String fechaVto = "";
                    for (int i = 0; i < listaAgrupacion_ttArt.size(); i++) {

                        palletes = listaAgrupacion_ttArt.get(i).getPallets();
                        bulto = listaAgrupacion_ttArt.get(i).getBultos();
                        unidades = listaAgrupacion_ttArt.get(i).getUnidades();
                        listaLotes = new ArrayList<>();
                        boolean id = listaAgrupacion_ttArt.get(i).isContado();
                        if (listaAgrupacion_ttArt.get(i).getFecVto() != null)
                            fechaVto = listaAgrupacion_ttArt.get(i).getFecVto();
                        else
                            fechaVto = "";
                        if (plFres && articulo.isFrescura())
                            listaLotes = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(lista.get(position).getIdarticulo(), fechaVto, piSer, piNro);
                        else {
                            listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(lista.get(position).getIdarticulo(), piSer, piNro);
                        }
                        if (listaLotes != null && listaLotes.size() > 0) {
                            for (LoteAgregaArticulo lote : listaLotes) {
                                palletes_final = palletes_final + lote.getPallets();
                                bulto_final = bulto_final + lote.getBultos();
                                unidad_final = unidad_final + lote.getUnidades();
                            }
                        } else {
                            palletes_final = 0;
                            bulto_final = 0;
                            unidad_final = 0;
                        }

                        int[] resto = Util.reCalcularCantidades(unidades + unidad_final, bulto + bulto_final, palletes + palletes_final, lista.get(position).getUnidxblto(), lista.get(position).getBltxpallet());

                        int plt_final = resto[0];
                        int blt_final = resto[1];
                        int und_final = resto[2];
                        listaAgrupacion_ttArt.get(i).setPallets(plt_final);
                        listaAgrupacion_ttArt.get(i).setBultos(blt_final);
                        listaAgrupacion_ttArt.get(i).setUnidades(und_final);
                        palletes_final = 0;
                        bulto_final = 0;
                        unidad_final = 0;

                    }
                    // Adds the normalized children into the parent, both the counted quantities
                    // and the loaded ones (the crg fields). Each triple is normalized again and
                    // stored on the in-memory parent row.
                    int pallet = 0, cantidad = 0, resto = 0, palletc = 0, cantidadc = 0, restoc = 0;
                    for (TtArt d : listaAgrupacion_ttArt) {
                        pallet += d.getPallets();
                        cantidad += d.getBultos();
                        resto += d.getUnidades();
                        palletc += d.getCrgpallets();
                        cantidadc += d.getCrgbultos();
                        restoc += d.getCrgunidades();
                    }
                    int[] resto2 = Util.reCalcularCantidades(resto, cantidad, pallet, lista.get(position).getUnidxblto(), lista.get(position).getBltxpallet());
                    pallet = resto2[0];
                    cantidad = resto2[1];
                    resto = resto2[2];
                    lista.get(position).setPallets(pallet);
                    lista.get(position).setBultos(cantidad);
                    lista.get(position).setUnidades(resto);

                    int[] resto3 = Util.reCalcularCantidades(restoc, cantidadc, palletc, lista.get(position).getUnidxblto(), lista.get(position).getBltxpallet());

                    palletc = resto3[0];
                    cantidadc = resto3[1];
                    restoc = resto3[2];
                    lista.get(position).setCrgpallets(palletc);
                    lista.get(position).setCrgbultos(cantidadc);
                    lista.get(position).setCrgunidades(restoc);

                    palletes = lista.get(position).getPallets();
                    bulto = lista.get(position).getBultos();
                    unidades = lista.get(position).getUnidades();
                } else {//Lista de articulos  NO agrupados
                    //limpiar fechas
                    if (lista.get(position).getFecVto() != null && !lista.get(position).getFecVto().equals("null"))
                        textViewVto.setText("" + lista.get(position).getFecVto());
                    else textViewVto.setText("");
                    // Ungrouped article: a counted row shows the sum of its lots when any were
                    // found, and its stored quantities otherwise; an uncounted row shows its
                    // stored quantities.
                    List<LoteAgregaArticulo> listaLotes = null;
                    ibExpandir.setBackgroundColor(Color.TRANSPARENT);
                    if (lista.get(position).isContado()) {
                        String fecVto="";
                        if (plFres && articulo.isFrescura()) {
                            //si el articulo tiene frescura (vencimiento), se obtienen los lotes de su fecha
                            if(listaAgrupacion_ttArt==null){
                                if (lista.get(position).getFecVto() != null )
                                    fecVto = lista.get(position).getFecVto();
                                listaLotes = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(lista.get(position).getIdarticulo(), fecVto, piSer, piNro);

                            }
                        } else {//si no tiene frescura, se deben obtener todos los lotes para el articulo
                            listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(lista.get(position).getIdarticulo(), piSer, piNro);
                        }
                        if (listaLotes != null && listaLotes.size() > 0) {
                            for (LoteAgregaArticulo lote : listaLotes) {
                                palletes = palletes + lote.getPallets();
                                bulto = bulto + lote.getBultos();
                                unidades = unidades + lote.getUnidades();
                            }
                        } else {
                            palletes = lista.get(position).getPallets();
                            bulto = lista.get(position).getBultos();
                            unidades = lista.get(position).getUnidades();
                        }
                    } else {
                        palletes =lista.get(position).getPallets();
                        bulto = lista.get(position).getBultos();
                        unidades = lista.get(position).getUnidades();
                    }
                }
                // Uncounted rows show blank quantity cells instead of zeros, so zero counts and
                // pending rows look different.
                if (lista.get(position).isContado()) {
                    textViewPlt.setText(String.valueOf(palletes));
                    textViewBlt.setText(String.valueOf(bulto));
                    textViewUni.setText(String.valueOf(unidades));
                } else {
                    textViewPlt.setText("");
                    textViewBlt.setText("");
                    textViewUni.setText("");
                }
                //si esta expandido muestra las lineas por vencimiento
                if (listaAgrupacion_ttArt.size() > 0) {
                    // Expansion uses the isExpand flag kept on the TtArt itself. Each child is
                    // drawn by inflating the same row layout with code and description blanked,
                    // showing its date and normalized quantities in italic, or bold italic when
                    // counted.
                    if(lista.get(position).isExpand()){
                        Log.d(TAG, "listaAgrupacion_ttArt idart:"+listaAgrupacion_ttArt.get(0).getIdarticulo()+" size"+listaAgrupacion_ttArt.size());
                        Log.d(TAG, "Lista TtArt idart:"+lista.get(position).getIdarticulo()+" size"+lista.size());
                        ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_36dp));
                        // Old child lines are removed first because the view may have been
                        // recycled from another row.
                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.VISIBLE);
                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                        LinearLayout main = new LinearLayout(ControlCargaGrilla.this);
                        LinearLayout ln_datavto = new LinearLayout(ControlCargaGrilla.this);
                        ln_datavto.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        ln_datavto.setGravity(Gravity.CENTER_VERTICAL);
                        ln_datavto.setOrientation(LinearLayout.VERTICAL);
                        if (listaAgrupacion_ttArt != null && listaAgrupacion_ttArt.size() > 0) {
                            for (int i = 0; i < listaAgrupacion_ttArt.size(); i++) {
                                TtArt item = listaAgrupacion_ttArt.get(i);
                                View itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_table_recuento_ciego, null);
                                ImageButton ibExpandirItem = (ImageButton) itemView.findViewById(R.id.imb_expandir);
                                TextView textViewArticuloItem = (TextView) itemView.findViewById(R.id.textView_adapter_art);
                                TextView textViewDescripcionItem = (TextView) itemView.findViewById(R.id.textView_adapter_des);

                                TextView textViewVtoItem = (TextView) itemView.findViewById(R.id.textView_adapter_vto);
                                TextView textViewPltItem = (TextView) itemView.findViewById(R.id.textView_adapter_plt);
                                TextView textViewBltItem = (TextView) itemView.findViewById(R.id.textView_adapter_blt);
                                TextView textViewUniItem = (TextView) itemView.findViewById(R.id.textView_adapter_uni);
                                TextView textViewPesoItem = (TextView) itemView.findViewById(R.id.textView_adapter_pso);
                                if (!item.isContado()) {
                                    textViewArticuloItem.setTypeface(typeface_roboto_italic);
                                    textViewDescripcionItem.setTypeface(typeface_roboto_italic);
                                    textViewVtoItem.setTypeface(typeface_roboto_italic);
                                    textViewPltItem.setTypeface(typeface_roboto_italic);
                                    textViewBltItem.setTypeface(typeface_roboto_italic);
                                    textViewUniItem.setTypeface(typeface_roboto_italic);
                                    textViewPesoItem.setTypeface(typeface_roboto_italic);
                                } else {
                                    textViewArticuloItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewDescripcionItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewVtoItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewPltItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewBltItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewUniItem.setTypeface(typeface_bold_roboto_italic);
                                    textViewPesoItem.setTypeface(typeface_bold_roboto_italic);
                                }
                                ibExpandirItem.setBackgroundColor(Color.TRANSPARENT);
                                textViewArticuloItem.setText("");
                                textViewDescripcionItem.setText("");
                                if (item.getFecVto() != null && !item.getFecVto().equals("null"))
                                    textViewVtoItem.setText("" + item.getFecVto());
                                else textViewVtoItem.setText("");
                                textViewPeso.setVisibility(View.GONE);
                                textViewPltItem.setText(String.valueOf(item.getPallets()));
                                textViewBltItem.setText(String.valueOf(item.getBultos()));
                                textViewUniItem.setText(String.valueOf(item.getUnidades()));
                                textViewPesoItem.setVisibility(View.GONE);
                                ln_datavto.addView(itemView);

                            }
                            ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).addView(ln_datavto);
                            mView.findViewById(R.id.ln_datos_vencimientos).setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        }  else ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.noicon));

                    }else {
                        // A collapsed row keeps the arrow visible but empties the child container.
                        mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                    }
                }else {
                    // No children: the arrow is hidden and the container emptied, again because of
                    // view recycling.
                    mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                    mView.findViewById(R.id.imb_expandir).setVisibility(View.GONE);
                    ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                    mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                }


                // Every bind installs listeners bound to this position.
                ibExpandir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandCollapsLines(position);
                    }
                });

                // ln_databus is the same ll_data view as ln_data, so this is the row's tap
                // listener. It records the position and opens the action dialog for that row's
                // article.
                ln_databus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        posicionStockSeleccionado = position;
                        dialogAccionesSobreElArticulo(lista.get(posicionStockSeleccionado).getIdarticulo(), false, null, lista.get(posicionStockSeleccionado), posicionStockSeleccionado);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mView;
        }

        /**
         * This class has no field of its own with this name, so this writes the activity's
         * selectedIndex, which getView compares with each position; notifyDataSetChanged then
         * repaints.
         */
        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }


        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            if (lista != null)
                return lista.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode,
                                   String resultData, Bundle resultExtras) {
            System.out.println("itemLista 1 ->FINISH LOADING");
        }

      /**
       * Toggles expansion for an article that has children, and otherwise only records the
       * position. The repaint redraws every row from the updated flags.
       */
      public void expandCollapsLines(int position) {
            listaAgrupacion_ttArt = manager.obtenerTodos_TtArtHijo_PorArticulo(lista.get(position).getIdarticulo());

            if (listaAgrupacion_ttArt.size() > 0) {
                if(!lista.get(position).isExpand())
                    lista.get(position).setExpand(true);
                else lista.get(position).setExpand(false);
            } else {
                posicionStockSeleccionado = position;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the article's counted lots after confirmation. In freshness mode, only the lots and
     * TtArt rows of ttart's expiry date are removed. Otherwise every lot carrying that article
     * code is removed, selected by article code alone.
     */
    public void dialogEliminarArticulosAcumulados(final TtArt ttArtSeleccionado, final TtArt ttart, final Articulo art) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.eliminar_conteo))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            if (plFres && art != null && art.isFrescura()) {
                                manager.eliminarLoteAgregaArticuloPorArticuloYFecha(art.getIdarticulo(), ttart.getFecVto());
                                manager.eliminarTtArtPorArticuloYFecha(art.getIdarticulo(), ttart.getFecVto(), piSer, piNro);
                            } else {
                                manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(art.getIdarticulo());
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }).create().show();
    }

    /**
     * Deletes one lot by id after confirmation. The lot is read first to get its article and date,
     * which also drive eliminarLoteFrescuraPorArticuloYFecha. The dialog list is then reloaded
     * with the article's lots for this load, and any exception is swallowed.
     */
    public void dialogEliminarArticuloAcumulado(final int idlote) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.eliminar_conteo))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            int actxart = 0;
                            String fecvto = "";
                            LoteAgregaArticulo lote = manager.obtenerLoteAgregaArticuloxId(idlote);
                            if (lote != null) {
                                actxart = lote.getIdArticulo();
                                if (lote.getFecVto() != null)
                                    fecvto = lote.getFecVto();
                                manager.eliminarLoteFrescuraPorArticuloYFecha(actxart, fecvto);
                            }
                            manager.eliminarLoteAgregaArticulo(idlote);
                            Articulo art = manager.obtenerArticuloxId(actxart);
                            List<LoteAgregaArticulo> listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo(), piSer, piNro);
                            Adapter_dialog_carga adapter = new Adapter_dialog_carga(mContext, listaLotes);
                            listaCantidadesSumadas.setAdapter(adapter);
                            dialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }).create().show();
    }


    /**
     * Confirms discarding the form. On yes, it clears the filter, broadcasts a refresh without a
     * position (which the receiver reads as row 0) and closes both the confirmation and the count
     * dialog. Unlike the plain cancel path, it doesn't rebuild listaTtArtStockPadre first.
     */
    public void dialogSalirSinGuardar(final Dialog dialogPadre) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {

                            editTextFiltroBusqueda.setText("");
                            Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
                            intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
                            getApplicationContext().sendBroadcast(intent);
                            m_adapter.notifyDataSetChanged();
                            dialogPadre.dismiss();
                            dialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }).create().show();
    }

    /**
     * Downloads the load's lines on a background thread, then replaces the local TtArt table with
     * them on the UI thread. The activity fields piTrn, piDep, piSer, piNro and plFres must be set
     * before execute.
     */
    class Task_ObtenerRecuentos extends AsyncTask<String, String, ResponsettMov> {

        /**
         * Separate from the activity's field of the same name; it holds the raw response text.
         */
        String resultadoConexion = "";
        ResponsettMov responsettMov = new ResponsettMov();

        @Override
        protected void onPreExecute() {
            // The progress dialog's Cancelar button leads to cancelarProgressDialog, which
            // finishes the screen.
            pdialog = new ProgressDialog(ControlCargaGrilla.this);

            pdialog.setMessage(getString(R.string.por_favor_aguarde_este_proceso_puede_demorar_varios_minutos));
            pdialog.setCanceledOnTouchOutside(false);

            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                        DialogInterface dialog, int which) {

                    cancelarProgressDialog();    //cancelar proceso indicado...

                }
            });
            pdialog.show();
        }

        @Override
        protected ResponsettMov doInBackground(String... campos) {
            try {
                // The saved user name goes into the request; an empty string is used when none is
                // saved.
                String usuario = Util.cargarPreferencia("usuario", "", getApplicationContext());
                // Builds the Retrofit interface through PreventaServices with the application
                // context.
                progressInterface servicio = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class);
                RequestConfirmaControlCarga requestConfirma = new RequestConfirmaControlCarga();
                requestConfirma.setPcUsr(usuario);
                requestConfirma.setPiTrn(Integer.parseInt(piTrn));
                requestConfirma.setPiDep(Integer.parseInt(piDep));
                requestConfirma.setPiSer(Integer.parseInt(piSer));
                requestConfirma.setPiNro(Integer.parseInt(piNro));

                requestConfirma.setPlFres(plFres);

                // The request carries an empty ttArt list; the lines to count come back in the
                // response.
                List<TtArt> lista = new ArrayList<TtArt>();
                requestConfirma.setTtArt(lista);
                Gson gson = new Gson();
                String json = gson.toJson(requestConfirma);


                // execute blocks until the server answers, so it has to stay in doInBackground,
                // off the UI thread.
                Call responseBodyCall = servicio.erp_cargas_detacontrolar(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                Response response = responseBodyCall.execute();
                Util.guardaLog(TAG + " | erp_cargas_detacontrolar  url-> " + responseBodyCall.request().url(), ControlCargaGrilla.this.getApplicationContext());

                if (response.isSuccessful()) {
                    // The body's toString is parsed back with Gson. A blank body becomes
                    // ERROR_SINDATOS, a non-2xx status the text 'java.net.UnknownHostException',
                    // and any thrown exception the error_conexion_host message, so onPostExecute
                    // receives a non-null result with pcErr set on failure.
                    resultadoConexion = response.body().toString();
                    Util.guardaLog(TAG + " | erp_cargas_detacontrolar  resultado-> " + resultadoConexion, ControlCargaGrilla.this.getApplicationContext());

                    if (resultadoConexion != null && !resultadoConexion.isEmpty()) {
                        responsettMov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                    } else {
                        responsettMov = new ResponsettMov();
                        responsettMov.response = new ResponsettMov.response();
                        responsettMov.response.pcErr = "ERROR_SINDATOS";
                    }
                } else {
                    responsettMov = new ResponsettMov();
                    responsettMov.response = new ResponsettMov.response();
                    responsettMov.response.pcErr = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                e.printStackTrace();
                responsettMov = new ResponsettMov();
                responsettMov.response = new ResponsettMov.response();
                responsettMov.response.pcErr = getString(R.string.error_conexion_host);
            }
            return responsettMov;
        }

        @Override
        protected void onPostExecute(ResponsettMov sincro) {

            // A null result, or one with pcErr set, shows a message and closes the screen.
            if (sincro == null) {
                cerrarPDialog(pdialog);
                cerrarConMensajeError("La consulta no devolvió datos");
            } else if (sincro.response != null && (sincro.response.pcErr == null || sincro.response.pcErr.isEmpty())) {

                // Success means a response whose pcErr is empty. A null ttArt list is treated as
                // an unknown error and closes the screen.
                try {
                    if (sincro.response.ttArt == null) {
                        String msg = getResources().getString(R.string.error_desconocido);
                        cerrarConMensajeError(msg);
                    } else {

                        // Every local TtArt row is deleted before the new lines are inserted,
                        // while LoteAgregaArticulo rows are kept. That lets counts already entered
                        // for this series and number reappear below, when parents are matched to
                        // their lots.
                        manager.eliminarTodosTtArt();
                        if (sincro.response.ttArt != null) {

                            for (TtArt ttart : sincro.response.ttArt) {
                                try {

                                    // Each line is completed locally: units per bundle from the
                                    // article when positive, the load's series and number, bundles
                                    // per pallet, contado false, and fecstock rewritten from
                                    // yyyy-MM-dd to dd/MM/yyyy. If the article is missing, reading
                                    // its bundles per pallet throws and the steps after it in this
                                    // block are skipped.
                                    int unidadesXbulto = ttart.getUnidxblto();
                                    Articulo art = manager.obtenerArticuloxId(ttart.getIdarticulo());
                                    if (art != null && art.getUnidxblt() > 0) {
                                        unidadesXbulto = art.getUnidxblt();
                                    }
                                    try {
                                        ttart.setSerie(Integer.parseInt(piSer));
                                        ttart.setNumero(Integer.parseInt(piNro));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    ttart.setUnidxblto(unidadesXbulto);
                                    ttart.setBltxpallet(art.getBltxpallet());
                                    ttart.setContado(false);
                                    try {
                                        SimpleDateFormat formatoEntrada = new SimpleDateFormat("dd/MM/yyyy");
                                        SimpleDateFormat formatoEnviar = new SimpleDateFormat("yyyy-MM-dd");
                                        if (ttart.getFecstock() != null)
                                            ttart.setFecstock(formatoEntrada.format(formatoEnviar.parse(ttart.getFecstock())));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, e.getMessage());
                                }
                                try {
                                    if (ttart != null) {
                                        manager.actualizarOCrearTtArt(ttart);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, e.getMessage());
                                }
                            }
                            // Groups the stored lines into one parent per article for this load. A
                            // parent that has lots for this series and number is marked counted
                            // and updated; any other parent is stored through crearTtart.
                            listaTtArtStockPadre = manager.obtenerListaTtArtAgrupadaPorIdArticulo(piSer, piNro);
                            if (listaTtArtStockPadre != null && !listaTtArtStockPadre.isEmpty()) {
                                for (TtArt padre : listaTtArtStockPadre) {
                                    if (padre != null) {
                                        try {
                                            //chequeo si el padre tiene lotes cargados para marcarlo como contado
                                            List<LoteAgregaArticulo> listaHijos = manager.obtenerLoteAgregaArticuloxIdSerieNumero(padre.getIdarticulo(), piSer, piNro);
                                            if (listaHijos != null && !listaHijos.isEmpty()) {
                                                padre.setContado(true);
                                                manager.actualizarTtArt(padre);
                                            } else {
                                                manager.crearTtart(padre);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                // The grid is bound only when the grouped list is non-empty; an
                                // empty result just closes the progress dialog in the finally
                                // block.
                                adaptarResultadosALista(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                } finally {
                    cerrarPDialog(pdialog);
                }

            } else {
                // The pcErr text is shown, and the screen finishes once the message is accepted.
                cerrarPDialog(pdialog);
                cerrarConMensajeError(sincro.response.pcErr);
            }

        }
    }

    /**
     * Wipes every stored lot, every TtArt row and the serialized grid file, across all loads.
     */
    private void borrarTablasTemporales() {
        List<LoteAgregaArticulo> lotes = manager.obtenerTodosLosLoteAgregaArticulo();
        manager.eliminarTodosLoteAgregaArticulo(lotes);
        manager.eliminarTodosTtArt();
        try {
            File archivoSerializado = new File(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
            if (archivoSerializado.exists()) {
                archivoSerializado.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the date picker at the given date, or at today's when none is given; DatePickerDialog
     * takes the 0-based Calendar month as it is.
     */
    public void llamaControlDateTimePicker(Calendar fecha) {
        try {
            if (fecha == null)
                fecha = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String fechaSelecFinalStr = "";
        // The picker's month is 0-based, so one is added, and day and month are zero-padded into
        // dd/MM/yyyy; for example, day 5 and month index 2 give the prefix '05/03/'.
        monthOfYear += 1;
        if (dayOfMonth < 10)
            fechaSelecFinalStr += "0" + dayOfMonth + "/";
        else fechaSelecFinalStr += dayOfMonth + "/";
        if (monthOfYear < 10)
            fechaSelecFinalStr += "0" + monthOfYear + "/" + year;
        else fechaSelecFinalStr += monthOfYear + "/" + year;

        // Writes only once a count dialog has created edtFecha.
        if (edtFecha != null)
            edtFecha.setText(fechaSelecFinalStr);
    }

    /**
     * Requires at least one quantity field to hold text. Without freshness that is enough. With
     * freshness, a perishable article also needs a date, and a non-perishable one passes. In
     * freshness mode, a null article makes the expression throw; the catch prints it and the
     * result is false.
     */
    private boolean isValidoNuevoRegistro(int actxart) {
        try {
            boolean resultado = false;
            Articulo art = manager.obtenerArticuloxId(actxart);
            //Requiere alguna cantidad y, con frescura, la fecha de vencimiento
            if (!(edtPallet.getText().toString().equals("")) || !(edtCantidad.getText().toString().equals("")) || !(edtResto.getText().toString().equals("")))
                if (!plFres || (plFres && (art != null && art.isFrescura() && !(edtFecha.getText().toString().equals("")) || !art.isFrescura())))
                    resultado = true;

            return resultado;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Action menu for a grid row. Count opens the quantity dialog; exit closes the menu and
     * refreshes the grid at the same position; delete count clears the article's count; count zero
     * records an explicit zero after confirmation. The exact-count option is hidden.
     */
    private void dialogAccionesSobreElArticulo(final int idarticulo, final boolean isLote, final TtArt tttArtSeleccionado, final TtArt stockSeleccionado, final int posicion) {
        try {
            final Dialog ld = new Dialog(ControlCargaGrilla.this);
            ld.setContentView(R.layout.dialog_seleccionar_stock);
            ld.setCanceledOnTouchOutside(true);
            LinearLayout btnConteoExacto = (LinearLayout) ld.findViewById(R.id.ln_conteo_exacto);
            LinearLayout btnContar0 = (LinearLayout) ld.findViewById(R.id.ln_contar0);
            LinearLayout ln_conteo = (LinearLayout) ld.findViewById(R.id.ln_conteo);
            LinearLayout lnBorrarconteo = (LinearLayout) ld.findViewById(R.id.ln_borrar_conteo);
            ImageButton ibSalir = (ImageButton) ld.findViewById(R.id.imb_salir);
            TextView tvdetallexArticulo = (TextView) ld.findViewById(R.id.textView1_conteoexacto);
            TextView tv_Titulo = (TextView) ld.findViewById(R.id.tv_titulo);

            try {
                Articulo articulo = manager.obtenerArticuloxId(idarticulo);
                tv_Titulo.setText("#" + idarticulo + " " + articulo.getDsarticulo());

            } catch (Exception e) {
                e.printStackTrace();
            }

            btnConteoExacto.setVisibility(View.GONE);
            ln_conteo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The quantity dialog opens only when there is a row to count: the child row
                    // when isLote is true, the stock row otherwise.
                    if (stockSeleccionado != null || tttArtSeleccionado != null) {//pasas el stock o el articulo seleccionado de los hijos...
                        if (isLote)
                            dialogAgregarUnidadesAlArticulo(null, null, isLote, tttArtSeleccionado, posicion, null);
                        else
                            dialogAgregarUnidadesAlArticulo(null, stockSeleccionado, isLote, null, posicion, null);
                    }
                    if (ld.isShowing()) {
                        ld.dismiss();
                    }
                }
            });

            ibSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (ld.isShowing()) {
                        ld.dismiss();
                        Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
                        intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
                        intent.putExtra("REFRESCA_GRILLA_RECUENTOPOS", posicion);
                        getApplicationContext().sendBroadcast(intent);
                    }
                }
            });

            lnBorrarconteo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Errors are printed, and the menu still closes.
                        eliminarConteo(idarticulo, posicion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ld.isShowing()) {
                        ld.dismiss();
                    }
                }
            });

            btnContar0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ld.isShowing()) {
                        ld.dismiss();
                    }
                    try {
                        if (stockSeleccionado != null || stockSeleccionado.getIdarticulo() != 0) {
                            int idart = stockSeleccionado.getIdarticulo();
                            final List<TtArt> ttartS = manager.obtenerTodos_TtArtHijo_PorArticulo(idart);
                            final TtArt grupo = manager.obtenerTtArtXCodArtPadre(idart, piSer, piNro);
                            final Articulo art = manager.obtenerArticuloxId(idart);

                            // Confirmation is asked only when the article has child rows or a
                            // parent row; otherwise the tap does nothing more.
                            if ((ttartS != null && !ttartS.isEmpty()) || grupo != null) {
                                new AlertDialog.Builder(ControlCargaGrilla.this)
                                        .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                                        .setTitle("Confirmar conteo en 0")
                                        .setMessage(getString(R.string.eliminar_conteo_todos))
                                        .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                try {
                                                    posicionStockSeleccionado = -1;
                                                    // From the grid this menu receives
                                                    // tttArtSeleccionado as null, so in freshness mode
                                                    // an article with children is cleared through
                                                    // eliminarConteo. Without freshness, the stock row
                                                    // becomes a counted zero and every lot with that
                                                    // article code is deleted. Either way,
                                                    // sumarLote_conteoCero then stores the zero lot.
                                                    if (plFres && art.isFrescura()) {
                                                        List<TtArt> lote = manager.obtenerTodos_TtArtHijo_PorArticulo(idart);
                                                        if ((tttArtSeleccionado == null && lote != null && lote.size() != 0)) {
                                                            eliminarConteo(idart, posicion);
                                                        } else {
                                                            eliminarStockSeleccionado(tttArtSeleccionado, tttArtSeleccionado.isPadre());
                                                        }
                                                    } else {
                                                        if (stockSeleccionado != null) {
                                                            stockSeleccionado.setPallets(0);
                                                            stockSeleccionado.setBultos(0);
                                                            stockSeleccionado.setUnidades(0);
                                                            stockSeleccionado.setContado(true);
                                                            manager.actualizarTtArt(stockSeleccionado);
                                                            manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(idart);
                                                        }
                                                    }
                                                    sumarLote_conteoCero(idart, posicion);
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }).create().show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ld.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Zeroes a row and marks it as not counted; for a parent row, the lots of its expiry date are
     * deleted as well.
     */
    private void eliminarStockSeleccionado(TtArt tttArtSeleccionado, boolean isPadre) {
        if (isPadre) {
            tttArtSeleccionado.setPallets(0);
            tttArtSeleccionado.setBultos(0);
            tttArtSeleccionado.setUnidades(0);
            tttArtSeleccionado.setContado(false);
            manager.actualizarTtArt(tttArtSeleccionado);
            manager.eliminarLoteAgregaArticuloPorArticuloYFecha(tttArtSeleccionado.getIdarticulo(), tttArtSeleccionado.getFecVto());
        } else {
            tttArtSeleccionado.setPallets(0);
            tttArtSeleccionado.setBultos(0);
            tttArtSeleccionado.setUnidades(0);
            tttArtSeleccionado.setContado(false);
            manager.actualizarTtArt(tttArtSeleccionado);
        }

        m_adapter.notifyDataSetChanged();
    }


    /**
     * Clears an article's count. It deletes the article's lots for this load, zeroes and unmarks
     * each child with a non-empty date, and resets the parent row. It also resets the matching
     * entry of listaTtArtStockPadre in memory, so the grid redraws it blank without a reload.
     * Children with an empty date are left as they are.
     */
    private void eliminarConteo(int idart, int posicion) {
        manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(idart, piSer, piNro);//eliminamos lotes nuevos con y sin fecha...

        List<TtArt> items = manager.obtenerTodos_TtArtHijo_PorArticulo(idart);
        if (items != null && items.size() > 0) {
            for (TtArt item : items) {
                //pone en cero los hijos con fecha de vencimiento
                if (item.getFecVto() != null && !item.getFecVto().equals("")) {
                    item.setPallets(0);
                    item.setBultos(0);
                    item.setUnidades(0);
                    item.setContado(false);
                    manager.actualizarTtArt(item);
                }
            }
        }
        //buscar el articulo
        TtArt grupo = manager.obtenerTtArtXCodArtPadre(idart, piSer, piNro);
        if (grupo != null) {
            grupo.setContado(false);
            grupo.setPallets(0);
            grupo.setBultos(0);
            grupo.setUnidades(0);
            manager.actualizarTtArt(grupo);
        }
        //Actualizamos lista....
        if (listaTtArtStockPadre != null && listaTtArtStockPadre.size() > 0)
            for (TtArt padre : listaTtArtStockPadre) {
                if (padre.getIdarticulo() == idart) {
                    padre.setPallets(0);
                    padre.setBultos(0);
                    padre.setUnidades(0);
                    padre.setContado(false);
                    break;
                }
            }

        // Keeps the same row highlighted and in view after the repaint.
        m_adapter.setSelectedIndex(posicion);
        m_adapter.notifyDataSetChanged();
        listaArticulosRecuento.setSelection(posicion);
        listaArticulosRecuento.requestFocus();
    }

    /**
     * Records an explicit count of zero. It stores a zero lot dated '--/--/--' for perishable
     * articles in freshness mode and '' otherwise; in freshness mode it also adds a counted child
     * with that date. The parent row is set to a counted zero. The next real entry from the count
     * dialog deletes the '--/--/--' placeholders.
     */
    public void sumarLote_conteoCero(int idart, int posicion) {

        Articulo art = manager.obtenerArticuloxId(idart);

        String vtofecha;
        if (plFres && art.isFrescura()) {
            vtofecha = "--/--/--";
        } else
            vtofecha = "";
        //Crea un lote para el stock cero dejando en pallets/bultos/unidades en 0
        LoteAgregaArticulo lote = new LoteAgregaArticulo();
        lote.setIdArticulo(idart);
        lote.setFecVto(vtofecha);
        lote.setPallets(0);
        lote.setBultos(0);
        lote.setUnidades(0);
        try {
            lote.setSerie(Integer.parseInt(piSer));
            lote.setNumero(Integer.parseInt(piNro));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //Guarda el registro "0" en la tabla de LoteAgregaArticulo.
        manager.crearLoteAgregaArticulo(lote);
        if (art.isFrescura() && plFres) {
            TtArt titnueva = new TtArt();
            titnueva.setIdarticulo(art.getIdarticulo());
            titnueva.setFecVto(vtofecha);
            titnueva.setContado(true);
            manager.crearTtart(titnueva);
        }

        //Busca el padre y lo pone en "0".
        TtArt grupo = manager.obtenerTtArtXCodArtPadre(idart, piSer, piNro);
        if (grupo != null) {
            grupo.setContado(true);
            grupo.setPallets(0);
            grupo.setBultos(0);
            grupo.setUnidades(0);
            manager.actualizarTtArt(grupo);
        }
        //Actualiza la lista de articulos segun los nuevos valores, poniendo el articulo en cero...
        try {
            // m_adapter keeps the list object it was constructed with; adaptarResultadosALista
            // builds a new adapter over whatever listaTtArtStockPadre holds at that time.
            listaTtArtStockPadre = manager.obtenerListaTtArtAgrupadaPorIdArticulo(piSer, piNro);

            if (listaTtArtStockPadre != null && listaTtArtStockPadre.size() > 0) {
                for (TtArt padre : listaTtArtStockPadre) {
                    if (padre.getIdarticulo() == art.getIdarticulo()) {
                        padre.setPallets(0);
                        padre.setBultos(0);
                        padre.setUnidades(0);
                        padre.setContado(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the filter starts no search, because the text watcher ignores text shorter than
        // 12 characters.
        editTextFiltroBusqueda.setText("");


        m_adapter.setSelectedIndex(posicion);
        m_adapter.notifyDataSetChanged();
        listaArticulosRecuento.setSelection(posicion);
        listaArticulosRecuento.requestFocus();
    }
}
