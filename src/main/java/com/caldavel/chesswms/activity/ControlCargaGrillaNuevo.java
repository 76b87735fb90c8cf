/*
 * Runs the load check for one load, identified by the deposit, series, number and transaction
 * strings that arrive as intent extras. A start dialog first sets plFres, which decides whether
 * expiry dates are captured. Unless the deposit is a blind check, Task_ObtenerRecuentos then
 * fetches the expected article rows from a remote service and shows them uncounted in a
 * RecyclerView. Reads come from the filter field, a barcode broadcast or a camera scan, and all go
 * through buscarArticulosEnLista. That method resolves the code against DatabaseManager and either
 * puts a counted row at the top of listaArticulosConteo or opens dialogLista_conteo to enter
 * quantities. The menu action writes that shared list to a file and opens ControlCargaResumen with
 * the load's identifiers.
 */
package com.caldavel.chesswms.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.RequestConfirmaControlCarga;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Implements OnDateSetListener so the material date picker opened by llamaControlDateTimePicker
 * reports back to onDateSet, which writes the chosen date into the open count dialog.
 */
public class ControlCargaGrillaNuevo extends Actividad implements DatePickerDialog.OnDateSetListener {

    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};
    public static Typeface typeface_roboto_regular, typeface_roboto_bold;
    /**
     * Log tag used by the lookup, the broadcast receiver, the read debounce and the fetch task.
     */
    public String TAG = "ControlCargaGrillaNuevo";
    Context mContext;
    /**
     * Created lazily by checkDatabaseManager. Every article, presentation and ttArt lookup in this
     * class goes through it, so it must be set before any read is processed.
     */
    DatabaseManager manager;
    RecyclerView rv;
    /**
     * The adapter bound in onCreate. Later refreshes install a new RVAdapter over
     * listaArticulosConteo instead of notifying this one. After Task_ObtenerRecuentos assigns a
     * new list, this instance still holds the list it was built with.
     */
    RVAdapter adapter_ttmov;
    /**
     * Points at the expiry TextView of the most recently built count dialog. onDateSet writes into
     * it and the dialog's save button reads it back.
     */
    public TextView tv_fecha_vencimiento;
    public TextView text_view_toolbar_title;
    private AutoCompleteTextView atcDescripcion;
    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;
    private String fechaStock;
    private String mtoOrigen;
    EditText codArt, editTextFiltroBusqueda;
    public EditText edtFecha_ingresoMov;
    /**
     * The single count dialog. dialogLista_conteo returns early while it is showing, so at most
     * one is open at a time.
     */
    private Dialog dialogDenuNuevo;
    AlertDialog.Builder dialog;
    private Menu menu;
    private ProgressDialog pdialog;
    /**
     * Set in the task's onPreExecute so cancelarProgressDialog can cancel the running fetch.
     */
    private AsyncTask<?, ?, ?> tareaEnCurso;
    private String resultadoConexion = "";
    private int idprov;
    private int idTransportista;
    private String fechaMovimiento;
    private String tipoMov;
    private String fecha_sele;
    private String aux_date_text_detalle = "";
    private int dateDialogID = 999;
    private int year, month, day;
    private static final int DATE_DIALOG_MOVIMIENTO = 999;
    private static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    private Transporte transporte_selec;
    private Proveedor proveedor_sele;
    private Deposito depo_selec;
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_prov_sele = 0;
    private int cod_depo_dest_selec = 0;
    /**
     * Static movement header filled in onCreate from the intent extras. It lives on the class, so
     * a new instance of the activity replaces it.
     */
    public static ttCab cabeceraMov;
    private int codigo_deposito = 0;
    private int nserie = 0;
    private int nnumero = 0;
    /**
     * Set by every barcode lookup in buscarArticulosEnLista, to null when no presentation matches,
     * and kept until the next one. When an existing row is edited, dialogLista_conteo shows this
     * presentation's description instead of the article's whenever it is non-null.
     */
    private Presentaciones presentacion;
    private String aux_date_text_detalle_yyyMMdd = "";
    String codigoArticuloIngresado = "";
    /**
     * Rows shown in the grid. Reads and manual entries are inserted at index 0, so the newest
     * entry is on top; rows from the server are marked not counted.
     */
    List<TtArt> listaArticulosConteo;
    private String fecStrToday = "";
    private boolean modoEdit = false;
    private MediaPlayer mp;
    private ImageButton imv_agregaArticulo, imv_grabarcontinuar;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Debounce flag for scanner input, set by canRead and cleared by a Timer after 1000 ms. Being
     * static, it is shared by every instance of this activity.
     */
    private static Boolean isReading = false;
    ImageButton imv_scanner;
    ImageButton buttonSearch_descargaArticulos;
    AudioManager audio;
    int seventyVolume;
    int currentVolume;
    int maxVolume;
    AudioManager mAudioManager;

    private ImageButton imb_config_scaner_op;

    /**
     * piDep, piNro, piSer and piTrn are the load's identifiers as strings. They are parsed to int
     * only when the request is built and when serie and numero are stamped on server rows.
     */
    String deposito;
    String titulo;
    String piDep;
    String piNro;
    String piSer;
    String piTrn;
    /**
     * Chosen in the start dialog. It controls whether the expiry field is shown and required, and
     * whether a read opens the count dialog or adds a row directly.
     */
    boolean plFres;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkDatabaseManager must run before the deposit lookup just below, because that lookup
        // uses manager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_carga_grilla_v2);
        //leo los parametros pasador por el intent

        checkDatabaseManager();
        // The application context, used for the layout manager and for the beep calls.
        mContext = getApplicationContext();

        imv_scanner = (ImageButton) findViewById(R.id.imv_scanner);
        imb_config_scaner_op = (ImageButton) findViewById(R.id.imb_config_scaner_op);

        // getExtras() is dereferenced without a check here. The four pi* values are the required
        // inputs of this screen.
        piDep = getIntent().getExtras().getString("piDep", null);
        piNro = getIntent().getExtras().getString("piNro", null);
        piSer = getIntent().getExtras().getString("piSer", null);
        piTrn = getIntent().getExtras().getString("piTrn", null);

        // Integer.parseInt(null) throws NumberFormatException too, so a missing or non-numeric
        // piDep leaves depo_selec null, and the check below then catches it.
        try {
            depo_selec = manager.obtenerDepositoxIdDepo(Integer.parseInt(piDep));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //pregunto primero si los parametros llegaron correctamente, sino salgo.
        if (piDep == null || piNro == null || piSer == null || piTrn == null || depo_selec == null) {
            // finish() only schedules the close. The rest of onCreate still runs after it.
            finish();
        }

        //TITULO Y MENSAJE MOSTRADO AL INICIO

        titulo = getResources().getString(R.string.control_de_carga);
        // With piSer "1" and piNro "250", the appended text reads " Num: 1 - 250".
        StringBuilder mensajeEncabezado = new StringBuilder(getString(R.string.como_va_a_realizar_el_control_de_carga));
        mensajeEncabezado.append(" Num: " + piSer + " - " + piNro);

        buttonSearch_descargaArticulos = (ImageButton) findViewById(R.id.searchBtn);
        // The search button runs the same lookup as a scan, on whatever is typed in the filter
        // field.
        buttonSearch_descargaArticulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString(), false);
            }
        });

        imv_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Camera scan through the ZXing IntentIntegrator. Its result comes back in
                    // onActivityResult under IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator integrator = new IntentIntegrator(ControlCargaGrillaNuevo.this);
                    integrator.setOrientationLocked(true);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.initiateScan();
                } catch (Exception e) {
                    // If starting the scan throws, the market page of the ZXing scanner app is
                    // opened instead.
                    Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                }
            }
        });


        // Lets the user fix how many characters make up one scanner read. The value is saved under
        // KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER and read again by the filter field's
        // watcher on every edit.
        imb_config_scaner_op.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog = new AlertDialog.Builder(ControlCargaGrillaNuevo.this);
                dialog.setCancelable(false);
                dialog.setIcon(getResources().getDrawable(R.mipmap.ic_iconapp));
                dialog.setTitle("Personalización de lectura de escaner");
                dialog.setMessage("Ingrese la cantidad de caracteres para escaneo de artículo. Para volver a utilizar la funcionalidad por defecto deje este valor en  0.");

                final EditText input = new EditText(ControlCargaGrillaNuevo.this);
                input.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                int margenGlobal = 20;
                lp.topMargin = margenGlobal;
                lp.bottomMargin = margenGlobal;
                lp.leftMargin = margenGlobal;
                lp.rightMargin = margenGlobal;


                input.setLayoutParams(lp);
                FrameLayout container = new FrameLayout(ControlCargaGrillaNuevo.this);
                container.addView(input);

                // The field is prefilled with the saved count, or "0" when nothing was saved.
                String cantidad_caracteres_default = Util.cargarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", "0", getApplicationContext());
                input.setText(cantidad_caracteres_default);

                dialog.setView(container);
                dialog.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // An empty entry is stored as "0", which switches the watcher back to
                        // detecting reads by their final character.
                        if (input.getText().toString() != null
                                && !input.getText().toString().isEmpty()) {
                            Util.guardarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", input.getText().toString(), getApplicationContext());
                        } else {
                            Util.guardarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", "0", getApplicationContext());
                        }
                    }
                });
                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                dialog.show();

            }
        });

        // Non-cancelable start dialog. Both answers set plFres, and both fetch the expected rows
        // unless the deposit is a blind check, in which case the grid starts empty and fills only
        // from reads. "Volver" returns to ControlCargaFiltro.
        dialog = new AlertDialog.Builder(ControlCargaGrillaNuevo.this);
        dialog.setCancelable(false);
        dialog.setIcon(getResources().getDrawable(R.mipmap.ic_iconapp));
        dialog.setTitle(titulo);
        dialog.setMessage(mensajeEncabezado);
        dialog.setPositiveButton("Con Frescura", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                plFres = true;
                // In a blind check (isCrtlciego) no rows are requested from the server.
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

        dialog.setNeutralButton("Volver", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent newIntent = new Intent(ControlCargaGrillaNuevo.this, ControlCargaFiltro.class);
                startActivity(newIntent);
                finish();
            }
        }).create();
        dialog.show();

        //COMIENZO DE PROGRAMA -----------------------------------------------------------------------------------------------------------------------------------

        rv = (RecyclerView) findViewById(R.id.rv);
        // Fixed size lets the RecyclerView skip relayout of itself when its content changes.
        rv.setHasFixedSize(true);
        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title);
        text_view_toolbar_title.setText("DETALLE");

        imv_agregaArticulo = (ImageButton) findViewById(R.id.imv_agregaArticulo);
        imv_grabarcontinuar = (ImageButton) findViewById(R.id.imv_grabarcontinuar);
        editTextFiltroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);

        //inicio el audio
        audio = null;
        // The volume read sits in its own try, so any exception is printed and setup continues.
        try {
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fin del audio

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("MODO") != null) {
                if (getIntent().getExtras().getString("MODO").equals("EDIT")) {
                    modoEdit = true;
                }
            }
            if (getIntent().getExtras().getString("ID_MOVIMIENTO") != null) {
                try {
                    tipoMov = getIntent().getExtras().getString("ID_MOVIMIENTO");
                } catch (Exception e) {
                    tipoMov = null;
                }
            }
            if (getIntent().getExtras().getInt("ID_PROV") != 0) {
                idprov = getIntent().getExtras().getInt("ID_PROV");
            }
            if (getIntent().getExtras().getInt("ID_TRANSPORTE") != 0) {
                idTransportista = getIntent().getExtras().getInt("ID_TRANSPORTE");
            }
            if (getIntent().getExtras().getString("FECHA_MOVIMIENTO") != null) {
                fechaMovimiento = getIntent().getExtras().getString("FECHA_MOVIMIENTO");
            }
            if (getIntent().getExtras().getString("FEC_STK") != null) {
                fechaStock = getIntent().getExtras().getString("FEC_STK");
            }
            if (getIntent().getExtras().getInt("iddepo") != 0) {
                codigo_deposito = getIntent().getExtras().getInt("iddepo");
            }
            if (getIntent().getExtras().getInt("SNUMERO") != 0) {
                nserie = getIntent().getExtras().getInt("SNUMERO");
            }
            if (getIntent().getExtras().getInt("NNUMERO") != 0) {
                nnumero = getIntent().getExtras().getInt("NNUMERO");
            }
            if (getIntent().getExtras().getString("ID_MVTOORIGEN") != null) {
                mtoOrigen = getIntent().getExtras().getString("ID_MVTOORIGEN");
            }
            // This check differs from the others: a missing ID_PROV reads as 0, which is not -1,
            // so cod_prov_sele becomes 0.
            if (getIntent().getExtras().getInt("ID_PROV") != -1) {
                cod_prov_sele = getIntent().getExtras().getInt("ID_PROV");
            }
        }

        //INICIO DE CABECERAS DE MOVIMIENTO CON LA INFORMACION QUE LLEGA DEL ACTIVITY PRINCIPAL
        //A TRAVES DEL INTENT Y LJENADO DE CABECERA
        cabeceraMov = new ttCab();
        // setCodprov is called twice in this block. The later call with cod_prov_sele wins over
        // idprov.
        cabeceraMov.setIdcab(0);
        cabeceraMov.setIddepo(codigo_deposito);
        cabeceraMov.setCodprov(idprov);
        cabeceraMov.setTipomov(tipoMov);
        cabeceraMov.setIdtransporte(idTransportista);
        cabeceraMov.setFecmov(fechaMovimiento);
        cabeceraMov.setFecstk(fechaStock);
        cabeceraMov.setCodprov(cod_prov_sele);
        cabeceraMov.setSeriemov(nserie);
        cabeceraMov.setNromov(nnumero);
        cabeceraMov.setMvtorigen(mtoOrigen);

        //FIN LLENADO DE CABECERA MOV

        //TRAIGO FECHA PARA STOCK Y LA FORMATEO
        new GregorianCalendar();
        // Today's date from Util, kept in fecStrToday.
        fecStrToday = Util.traerFechaPedido_ddMMyyyy();

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);

        //EDIT TEXT FILTRO DE BUSQUEDA CON load para detectar el scanner y su entrada en .Text
        editTextFiltroBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String key_cantidad_caracteres_codbarra = Util.cargarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", "0", getApplicationContext());
                int cantidad_caracteres_codbarra = 0;

                if (key_cantidad_caracteres_codbarra != null
                        && !key_cantidad_caracteres_codbarra.isEmpty()
                        && !key_cantidad_caracteres_codbarra.equals("0")) {
                    try {
                        // A saved value that is not a number leaves the count at 0, which falls
                        // back to terminator detection.
                        cantidad_caracteres_codbarra = Integer.parseInt(key_cantidad_caracteres_codbarra);
                    } catch (Exception e) {
                    }
                }

                if (cantidad_caracteres_codbarra > 0) {

                    if (editable.toString().length() >= cantidad_caracteres_codbarra) {
                        try {
                            String result = editable.toString();
                            // Clearing the field calls afterTextChanged again with empty text.
                            // That matches neither branch, so the watcher does not loop.
                            editTextFiltroBusqueda.setText("");
                            Util.ocultarTecladoVirtual(getApplicationContext(), ControlCargaGrillaNuevo.this);
                            // Reads within 1000 ms of the last accepted one are dropped, though
                            // the field has already been cleared.
                            if (!isReading) {
                                canRead();
                                buscarArticulosEnLista(result, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (editable.toString().length() > 12) {

                        if (editable.toString().endsWith("#")
                                || editable.toString().endsWith("$")) {
                            try {
                                //leo el campo
                                String result = editable.toString();

                                editTextFiltroBusqueda.setText("");
                                Util.ocultarTecladoVirtual(getApplicationContext(), ControlCargaGrillaNuevo.this);
                                if (!isReading) {
                                    canRead();
                                    buscarArticulosEnLista(result, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        //CODIGO PARA INGRESO DE ITEMNS POR EDIT TEXT Y NO ESCANER

        imv_agregaArticulo.setVisibility(View.VISIBLE);
        imv_agregaArticulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Manual entry opens the count dialog as a new article with id 0. Saving therefore
                // inserts a row at the top, and the code and description fields start empty.
                TtArt ttArt = new TtArt();
                ttArt.setIdarticulo(0);
                try {
                    dialogLista_conteo(ttArt, true, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //ACA SE CARGAN LAS CARGAS EN LA LISTA RV
        listaArticulosConteo = new ArrayList<>();
        // The adapter keeps a reference to this same list, so rows added to it appear once the
        // adapter is rebuilt.
        adapter_ttmov = new RVAdapter(listaArticulosConteo);
        rv.setAdapter(adapter_ttmov);
        rv.invalidate();
        rv.setHasFixedSize(true);

        editTextFiltroBusqueda.setFocusable(true);
        editTextFiltroBusqueda.requestFocus();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // Swapping in a white back arrow is cosmetic, so a failure there is ignored.
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));
        } catch (Exception e) {

        }

        //read barCode iNTENT
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getStringExtra("KEY_BROADCAST_BARCODE") != null) {
                    Log.d(TAG, "KEY_BROADCAST_BARCODE:" + intent.getStringExtra("KEY_BROADCAST_BARCODE"));

                    String result = intent.getStringExtra("KEY_BROADCAST_BARCODE");

                    // setText also runs the filter watcher. If the code already matches the
                    // watcher's rule, the watcher looks it up and clears the field, so the check
                    // below finds it empty and skips a second lookup.
                    editTextFiltroBusqueda.setText(result);

                    if (editTextFiltroBusqueda != null && !editTextFiltroBusqueda.getText().toString().equals("")) {
                        // Only the text before the first space is looked up; "123 ABC" searches
                        // "123".
                        buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString().split(" ")[0], false);
                    }
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        this.registerReceiver(broadcastReceiver, new IntentFilter("KEY_BROADCAST_CARGA"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_control_carga_resumen, menu);
        // The menu is shared with the summary screen. Here the save item is relabeled "CONTROLAR"
        // and the control item is hidden, leaving one entry that moves on.
        this.menu = menu;
        this.menu.findItem(R.id.control_carga_grabar_recuento).setTitle("CONTROLAR");
        this.menu.findItem(R.id.control_carga_controlar_recuento).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Writes the current rows to a file, replacing any previous one, then opens
        // ControlCargaResumen with the load identifiers, plFres, the blind-check flag and
        // isControlaCantidades set to true. If writing fails, the summary still opens, but without
        // the LINEAS_RECUENTO bundle, because putExtras sits after the write inside the try.
        if (item.getItemId() == R.id.control_carga_grabar_recuento) {
            Intent intent;
            Bundle bundle = new Bundle();
            bundle = new Bundle();
            intent = new Intent(ControlCargaGrillaNuevo.this, ControlCargaResumen.class);
            bundle.putString("LINEAS_RECUENTO", "LINEAS_RECUENTO");

            try {
                File f = new File(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();

                //write the bean object
                ObjectOutputStream oos = null;
                if (f.exists()) {
                    FileOutputStream fos = new FileOutputStream(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
                    oos = new ObjectOutputStream(fos);
                    // writeObject needs the list and every TtArt in it to be Serializable;
                    // otherwise it throws and the catch below prints the error.
                    oos.writeObject(listaArticulosConteo);
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (Exception e) {
                    }
                }
                intent.putExtras(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("piTrn", piTrn);
            intent.putExtra("piSer", piSer);
            intent.putExtra("piNro", piNro);
            intent.putExtra("piDep", piDep);
            intent.putExtra("plFres", plFres);
            intent.putExtra("ctrlciego", depo_selec.isCrtlciego());
            intent.putExtra("isControlaCantidades", true);
            startActivity(intent);
        }
        // false is returned for every item, including the one handled above.
        return false;
    }

    /**
     * Turns one read or typed code into a grid row or a count dialog. The text is normalized, then
     * classified by Util.procesarCadena, then resolved by the branch for that class. Any exception
     * escaping a branch ends in the error vibration and beep.
     */
    public void buscarArticulosEnLista(String textoIngresado, boolean isCancelabusqueda) {

        try {
            //aca voy a hacer personalmente una busqueda local y despues en TTART  para ver si existe el articulo
            //y agregarlo o no agregarlo y titilar en rojo

            Log.d(TAG, "buscarArticulosEnLista -" + textoIngresado);

            String tag = textoIngresado;
            tag = tag.trim();
            tag.trim();
            // Removes spaces, '$', newlines and '#'; for example "12345 678$" becomes "12345678".
            // The cleaned tag is what all the lookups below receive.
            tag = tag.replace(" ", "").replace("$", "").replace("\n", "").replaceAll("#", "");

            // Util.procesarCadena returns the label of the kind of code (pallet-front label,
            // barcode, EAN-13, description or numeric). Any other label ends in "Artículo no
            // encontrado".
            String cadenaid = Util.procesarCadena(tag, manager);
            TtArt itemFiltrado = new TtArt();


            if (cadenaid.trim().equals("INGRESO_FRENTE_ESTIBA")) {

                // A pallet-front code carries the article id in characters 1 to 6 and a ddMMyy
                // date in characters 7 to 12. Shorter input throws
                // StringIndexOutOfBoundsException, which reaches the outer catch as an error read.
                // For example, "001234" in those id positions gives article 1234.
                String crt = tag.substring(1, 7);
                String fecha = tag.substring(7, 13);

                if (fecha != null) {
                    String inputString = fecha;

                    // SimpleDateFormat is lenient by default, so out-of-range day or month digits
                    // roll over instead of failing. Only text that cannot be parsed at all sets
                    // fecha to null.
                    SimpleDateFormat input = new SimpleDateFormat("ddMMyy");
                    SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date oneWayTripDate = input.parse(inputString);                 // parse input
                        fecha = output.format(oneWayTripDate);    // format output
                    } catch (ParseException e) {
                        e.printStackTrace();
                        fecha = null;
                    }
                } else {
                    fecha = null;
                }

                if (crt != null) {

                    // Non-digit characters in the id part throw here and end in the outer error
                    // feedback.
                    int id_art = Integer.parseInt(crt);

                    Articulo articulo = manager.obtenerArticuloxId(id_art);

                    if (articulo == null) {
                        Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
                        Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        itemFiltrado.setIdarticulo(id_art);
                        itemFiltrado.setDsArticulo(articulo.getDsarticulo());
                    }

                    //SI EL ARTICULO NO TIENE CONFIGURADA CANTIDAD DE BULTOS POR PALLET LANZO MENSAJE, por que no se pueden leer bultos.
                    if (articulo.getBltxpallet() == 0 && plFres && fecha != null) {
                        Toast.makeText(getApplicationContext(), "El artículo no dispone de bultos por pallet configurado.", Toast.LENGTH_SHORT).show();

                        itemFiltrado.setPallets(0);
                        itemFiltrado.setBultos(1);
                        itemFiltrado.setUnidades(0);
                        itemFiltrado.setFecVto(fecha);
                        editTextFiltroBusqueda.setText("");
                        Util.ocultarTecladoVirtual(getApplicationContext(), ControlCargaGrillaNuevo.this);


                        // Any open count dialog is closed first, because dialogLista_conteo does
                        // nothing while one is showing.
                        if ((dialogDenuNuevo != null) && (dialogDenuNuevo.isShowing())) {
                            dialogDenuNuevo.dismiss();
                        }

                        //lanzo el dialogo
                        dialogLista_conteo(itemFiltrado, false, -1);

                        Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                        Util.playBeep("OK", mp, mContext);
                        return;

                    } else if (articulo != null && plFres && fecha == null) {

                        itemFiltrado.setPallets(1);
                        itemFiltrado.setBultos(0);
                        itemFiltrado.setUnidades(0);

                        //lanzo el dialogo
                        dialogLista_conteo(itemFiltrado, false, -1);
                        Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                        Util.playBeep("OK", mp, mContext);
                        return;

                    } else {
                        itemFiltrado.setPallets(1);
                        itemFiltrado.setBultos(0);
                        itemFiltrado.setUnidades(0);
                        itemFiltrado.setFecVto(fecha);
                        itemFiltrado.setContado(true);
                        listaArticulosConteo.add(0, itemFiltrado);
                        Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                        Util.playBeep("OK", mp, mContext);
                        // The adapter is replaced rather than notified, so the whole grid is
                        // rebound over the updated list.
                        rv.setAdapter(null);
                        rv.setAdapter(new RVAdapter(listaArticulosConteo));
                        rv.invalidate();
                        rv.smoothScrollToPosition(0);
                        return;
                    }

                }
                return;
            }

            if (cadenaid.trim().equals("INGRESO_CODIGOBARRA") || cadenaid.trim().equals("INGRESO_EAN13")) {
                try {

                    //voy a buscar la presentacion de la base
                    presentacion = manager.obtenerPresentacionXCodBarra(tag);
                    Articulo articulo = null;
                    if (presentacion != null) {
                        articulo = manager.obtenerArticuloxId(presentacion.codart);
                    } else {
                        articulo = manager.obtenerArticuloxCodigoBarraBulto(tag);
                    }

                    if (articulo == null) {
                        articulo = manager.obtenerArticuloxCodigoBarraUnitario(tag);
                    }

                    if (articulo != null) {
                        editTextFiltroBusqueda.setText("");

                        Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                        Util.playBeep("OK", mp, mContext);
                        itemFiltrado.setIdarticulo(articulo.getIdarticulo());
                        itemFiltrado.setDsArticulo(articulo.getDsarticulo());

                        // Without frescura a read is added at once as a counted row at the top.
                        // With frescura the count dialog opens for the read (position -1), so the
                        // quantities and expiry date can be entered before it is added.
                        if (!plFres) {
                            if (presentacion != null) {
                                // Converts the presentation's quantity into the pallets, bultos
                                // and units of the returned array, in that index order, using the
                                // article's units per bulto and bultos per pallet.
                                int[] cant_PPP_UUU_BU = Util.calcularPalletsCantidadesYresto(0, 0, presentacion.getCant(), articulo.getUnidxblt(), articulo.getBltxpallet());
                                itemFiltrado.setPallets(cant_PPP_UUU_BU[0]);
                                itemFiltrado.setBultos(cant_PPP_UUU_BU[1]);
                                itemFiltrado.setUnidades(cant_PPP_UUU_BU[2]);
                            } else {
                                // A plain bulto or unit barcode without a presentation counts as
                                // one pallet.
                                itemFiltrado.setPallets(1);
                                itemFiltrado.setUnidades(0);
                                itemFiltrado.setBultos(0);
                            }
                            itemFiltrado.setFecVto(null);
                            itemFiltrado.setContado(true);
                            listaArticulosConteo.add(0, itemFiltrado);
                            rv.setAdapter(null);
                            rv.setAdapter(new RVAdapter(listaArticulosConteo));
                            rv.invalidate();
                            rv.smoothScrollToPosition(0);
                        } else {
                            dialogLista_conteo(itemFiltrado, false, -1);
                        }
                    } else {
                        Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
                        Util.playBeepErr("ERROR", mp, mContext);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
                    Util.playBeepErr("ERROR", mp, mContext);
                }


            } else if (cadenaid.trim().equals("INGRESO_CODIGODESCRIPCION")) {
                Articulo articulo = manager.obtenerArticuloxDescripcion(tag);
                if (articulo != null) {
                    editTextFiltroBusqueda.setText("");
                    Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                    Util.playBeep("OK", mp, mContext);
                    itemFiltrado.setIdarticulo(articulo.getIdarticulo());
                    itemFiltrado.setDsArticulo(articulo.getDsarticulo());

                    if (!plFres) {

                        itemFiltrado.setPallets(1);
                        itemFiltrado.setBultos(0);
                        itemFiltrado.setUnidades(0);
                        itemFiltrado.setFecVto(null);
                        itemFiltrado.setContado(true);
                        listaArticulosConteo.add(0, itemFiltrado);
                        rv.setAdapter(null);
                        rv.setAdapter(new RVAdapter(listaArticulosConteo));
                        rv.invalidate();
                        rv.smoothScrollToPosition(0);
                    } else {
                        dialogLista_conteo(itemFiltrado, false, -1);
                    }
                } else {
                    Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
                    Util.playBeepErr("ERROR", mp, mContext);
                }
            } else if (cadenaid.trim().equals("INGRESO_CODIGONUMERICO")) {

                Articulo articulo = null;
                try {
                    // A tag that does not parse as an int leaves articulo null, which ends in the
                    // error beep below.
                    articulo = manager.obtenerArticuloxId(Integer.parseInt(tag));
                } catch (Exception e) {
                }

                if (articulo != null) {
                    editTextFiltroBusqueda.setText("");
                    Util.vibrate("OK", ControlCargaGrillaNuevo.this);
                    Util.playBeep("OK", mp, mContext);
                    itemFiltrado.setIdarticulo(articulo.getIdarticulo());
                    itemFiltrado.setDsArticulo(articulo.getDsarticulo());

                    if (!plFres) {

                        itemFiltrado.setPallets(1);
                        itemFiltrado.setBultos(0);
                        itemFiltrado.setUnidades(0);
                        itemFiltrado.setFecVto(null);
                        itemFiltrado.setContado(true);
                        listaArticulosConteo.add(0, itemFiltrado);
                        rv.setAdapter(null);
                        rv.setAdapter(new RVAdapter(listaArticulosConteo));
                        rv.invalidate();
                        rv.smoothScrollToPosition(0);
                    } else {

                        // With frescura, a numeric code already in the list is opened prefilled
                        // with that row's counts and date, with add false. Only an article not yet
                        // listed opens as new, which resets the counts. The dialog receives
                        // the position of the matching row.
                        boolean add = true;
                        int posicion = 0;

                        if (listaArticulosConteo.size() > 0) {
                            // For example, if article 1234 sits at index 3, its counts and date
                            // are copied into itemFiltrado and the dialog opens with add false and
                            // position 3. Saving then overwrites index 3.
                            for (int i = 0; i < listaArticulosConteo.size(); i++) {
                                if (listaArticulosConteo.get(i).getIdarticulo() == itemFiltrado.getIdarticulo()) {
                                    try {
                                        TtArt ttArtBuscado = listaArticulosConteo.get(i);
                                        itemFiltrado.setPallets(ttArtBuscado.getPallets());
                                        itemFiltrado.setBultos(ttArtBuscado.getBultos());
                                        itemFiltrado.setUnidades(ttArtBuscado.getUnidades());
                                        itemFiltrado.setFecVto(ttArtBuscado.getFecVto());
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    add = false;
                                    posicion = i;
                                    break;
                                }
                            }
                        }
                        dialogLista_conteo(itemFiltrado, add, posicion);

                    }
                } else {

                    Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
                    Util.playBeepErr("ERROR", mp, mContext);

                }
            } else {
                // Reached when procesarCadena returns none of the labels handled above.
                Snackbar.make(rv, "Artículo no encontrado", Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.vibrate("ERROR", ControlCargaGrillaNuevo.this);
            Util.playBeepErr("ERROR", mp, mContext);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the same exit confirmation as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        dialogSalirPantallaBack();
    }

    public void dialogSalirPantallaBack() {
        // Any rows at all, including uncounted ones loaded from the server, trigger the warning
        // that entered data will be lost. With an empty list the screen closes at once and returns
        // to ControlCargaFiltro, passing tipoMov.
        if (listaArticulosConteo != null && listaArticulosConteo.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.atenci_n_mas_mas_signo_admiración)
                    .setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_5))
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (listaArticulosConteo != null) {
                                    // Confirming clears the rows, closes this screen and reopens
                                    // the filter screen, without passing tipoMov.
                                    listaArticulosConteo.clear();
                                }
                                dialog.dismiss();
                                finish();
                                startActivity(new Intent(ControlCargaGrillaNuevo.this, ControlCargaFiltro.class));
                            } catch (Exception e) {

                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .create()
                    .show();
        } else {
            finish();
            Intent intent = new Intent(ControlCargaGrillaNuevo.this, ControlCargaFiltro.class);
            intent.putExtra("tipomov", tipoMov);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the database manager if it is still null when the screen comes back.
        checkDatabaseManager();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void checkDatabaseManager() {
        // Initializes the singleton with the application context and keeps the instance. Any
        // failure is printed and leaves manager null.
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based. Day and month are padded to two digits, so day 5 gives
        // "05" and monthOfYear 8 gives "09", and the result is dd/MM/yyyy.
        int nmonth = monthOfYear + 1;
        String date = new StringBuilder()
                .append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth).append("/")
                .append(nmonth < 10 ? "0" + nmonth : nmonth).append("/")
                .append(year).toString();
        // Only the field of the most recent count dialog is updated.
        if (tv_fecha_vencimiento != null) {
            tv_fecha_vencimiento.setText(date);
        }
    }

    //DIALOG PARA INGRESO CONTEOS DE LISTA DE CONTEOS CON TECLADO MANUAL
    public void dialogLista_conteo(final TtArt ttItemConteo, final boolean isNuevoArticulo, final int position) {

        // Builds a new count dialog on every call. ttItemConteo is the row being entered or
        // edited. isNuevoArticulo chooses between resetting it and prefilling from it. position is
        // the row's index in the list, or -1 for a read not yet listed.
        try {

            // A second call while the dialog is open is ignored, and the item passed in is left
            // untouched.
            if ((dialogDenuNuevo != null) && (dialogDenuNuevo.isShowing())) {
                return;
            }

            //cargo articulos
            final List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();

            dialogDenuNuevo = new Dialog(this);
            dialogDenuNuevo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDenuNuevo.setContentView(R.layout.dialog_conteo);
            dialogDenuNuevo.setCanceledOnTouchOutside(false);
            TextView tv_cod_titulo_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_cod_titulo);
            TextView tv_desc_titulo_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_desc_titulo);
            TextView tv_titulo_plt_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_titulo_plt);
            TextView tv_titulo_blt_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_titulo_blt);
            TextView tv_titulo_uni_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_titulo_uni);
            EditText editText_plt = (EditText) dialogDenuNuevo.findViewById(R.id.editText_plt);
            EditText editText_blt = (EditText) dialogDenuNuevo.findViewById(R.id.editText_blt);
            EditText editText_uni = (EditText) dialogDenuNuevo.findViewById(R.id.editText_uni);

            LinearLayout ln_borrar_item = (LinearLayout) dialogDenuNuevo.findViewById(R.id.ln_borrar_item);

            final LinearLayout ln_error = (LinearLayout) dialogDenuNuevo.findViewById(R.id.ln_error);
            final TextView tv_error = (TextView) dialogDenuNuevo.findViewById(R.id.tv_error);

            final LinearLayout ln_campos_fecha_vencimiento = (LinearLayout) dialogDenuNuevo.findViewById(R.id.ln_campos_fecha_vencimiento_main);
            // This first setting follows plFres only; it is narrowed per article below.
            ln_campos_fecha_vencimiento.setVisibility((plFres) ? View.VISIBLE : View.INVISIBLE);

            tv_fecha_vencimiento = (TextView) dialogDenuNuevo.findViewById(R.id.tv_fecha_vencimiento);
            TextView tv_fecha_titulo_vencimiento = (TextView) dialogDenuNuevo.findViewById(R.id.tv_fecha_titulo_vencimiento);
            TextView tv_titulo_agrega_modifica_p = (TextView) dialogDenuNuevo.findViewById(R.id.tv_titulo_agrega_modifica);

            tv_cod_titulo_p.setTypeface(Actividad.typeface_roboto_bold);
            tv_desc_titulo_p.setTypeface(Actividad.typeface_roboto_bold);
            tv_titulo_plt_p.setTypeface(Actividad.typeface_roboto_bold);
            tv_titulo_blt_p.setTypeface(Actividad.typeface_roboto_bold);
            tv_titulo_uni_p.setTypeface(Actividad.typeface_roboto_bold);
            tv_fecha_titulo_vencimiento.setTypeface(Actividad.typeface_roboto_bold);
            tv_error.setTypeface(Actividad.typeface_roboto_regular);
            //-----------------------CODIGO PARA AUTOCOMPLETE TEXTVIEXT
            codArt = (EditText) dialogDenuNuevo.findViewById(R.id.edtCodigo);

            atcDescripcion = (AutoCompleteTextView) dialogDenuNuevo.findViewById(R.id.atcDescripcion);
            //-----------------------TERMINA CODIGO PARA AUTOCOMPLETE TEXTVIEXR
            Button btnGuardar = (Button) dialogDenuNuevo.findViewById(R.id.btnGuardar);
            ImageButton btnCerrarCarga = (ImageButton) dialogDenuNuevo.findViewById(R.id.btnCerrarCarga);
            ImageButton btnLimpiar = (ImageButton) dialogDenuNuevo.findViewById(R.id.dialog_conteo_imv_limpiar_ed);

            LinearLayout ln_campos_deposito = (LinearLayout) dialogDenuNuevo.findViewById(R.id.ln_campos_deposito);

            ln_campos_deposito.setVisibility(View.GONE);

            // Delete is offered only for rows that are not new.
            ln_borrar_item.setVisibility((isNuevoArticulo) ? View.INVISIBLE : View.VISIBLE);

            if (isNuevoArticulo) {
                // A new entry is reset to counted, no date and zero quantities, so any counts
                // already on the passed item are dropped.
                ttItemConteo.setContado(true);
                ttItemConteo.setFecVto(null);
                ttItemConteo.setPallets(0);
                ttItemConteo.setBultos(0);
                ttItemConteo.setUnidades(0);
                if (ttItemConteo != null && ttItemConteo.getIdarticulo() != 0) {
                    codArt.setText(String.valueOf(ttItemConteo.getIdarticulo()));
                    atcDescripcion.setText(String.valueOf(ttItemConteo.getDsArticulo()));
                }
            } else {
                // For an existing row the saved quantities and date are prefilled, and the code
                // and description are locked.
                editText_plt.setText(String.valueOf(ttItemConteo.getPallets()));
                editText_blt.setText(String.valueOf(ttItemConteo.getBultos()));
                editText_uni.setText(String.valueOf(ttItemConteo.getUnidades()));
                tv_fecha_vencimiento.setText(String.valueOf((ttItemConteo.getFecVto() != null && !ttItemConteo.getFecVto().isEmpty()) ? ttItemConteo.getFecVto() : ""));
                codArt.setText(String.valueOf(ttItemConteo.getIdarticulo()));
                tv_titulo_agrega_modifica_p.setText(ttItemConteo.getDsArticulo());
                codArt.setEnabled(false);
                atcDescripcion.setEnabled(false);

                Articulo articulo = manager.obtenerArticuloxId(ttItemConteo.getIdarticulo());

                if (articulo != null) {

                    // Articles without bultos per pallet cannot take pallets, so the pallet field
                    // is forced to 0 and disabled.
                    if (articulo.getBltxpallet() == 0) {
                        editText_plt.setText("0");
                        editText_plt.setEnabled(false);
                    }

                    if (presentacion != null) {
                        atcDescripcion.setText(presentacion.getDescripcion());
                    } else {
                        atcDescripcion.setText(articulo.getDsarticulo());
                    }
                    tv_fecha_vencimiento.setVisibility(View.VISIBLE);
                    // The date section is hidden first and shown again only when frescura is on
                    // and the article itself uses frescura.
                    ln_campos_fecha_vencimiento.setVisibility(View.INVISIBLE);

                    if (plFres) {
                        ln_campos_fecha_vencimiento.setVisibility((articulo.isFrescura() ? View.VISIBLE : View.INVISIBLE));
                    }
                }
            }

            // These calls override the enable states set in both branches above.
            codArt.setEnabled(isNuevoArticulo);
            atcDescripcion.setEnabled(isNuevoArticulo);

            // Tapping the date section opens the picker on today's date; the chosen date arrives
            // through onDateSet.
            ln_campos_fecha_vencimiento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlCargaGrillaNuevo.this.llamaControlDateTimePicker(null);
                }
            });

            ln_borrar_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Only listed rows are removed. A remove outside the list's range throws
                        // and is printed, and the dialog still closes.
                        if (position != -1) {
                            try {
                                listaArticulosConteo.remove(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rv.setAdapter(null);
                            rv.setAdapter(new RVAdapter(listaArticulosConteo));
                            adapter_ttmov.notifyDataSetChanged();
                            rv.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dialogDenuNuevo.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Keeps codigoArticuloIngresado in step with the code field's text.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    codigoArticuloIngresado = editable.toString();
                }
            };

            // ArrayAdapter shows each Articulo by its toString() in the suggestion list.
            ArrayAdapter<Articulo> spinnerArrayAdapter = new ArrayAdapter<Articulo>(getApplicationContext(), R.layout.spinner_item, listaArticulos);

            codArt.addTextChangedListener(textWatcher);
            codArt.setTextColor(getResources().getColor(R.color.darkergray2));
            codArt.setHighlightColor(getResources().getColor(R.color.darkergray2));
            codArt.clearFocus();
            atcDescripcion.clearFocus();
            Util.ocultarTecladoVirtual(getApplicationContext(), ControlCargaGrillaNuevo.this);


            atcDescripcion.setHint(R.string.filtrar_busqueda);

            atcDescripcion.setAdapter(spinnerArrayAdapter);
            atcDescripcion.setTextColor(getResources().getColor(R.color.darkergray2));
            atcDescripcion.setHighlightColor(getResources().getColor(R.color.darkergray2));

            // When the code field loses focus, the code is resolved by
            // verificarExistenciaYCargarCantidades and the item's id and description are updated.
            // Here the bultos-per-pallet check runs only inside the annulled-article case, while
            // the key listener below checks it for every article it finds.
            codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        if (!codArt.getText().toString().equals("")) {
                            Articulo result_articulo = verificarExistenciaYCargarCantidades(codArt.getText().toString());

                            if (result_articulo != null) {
                                ttItemConteo.setIdarticulo(result_articulo.getIdarticulo());
                                ttItemConteo.setDsArticulo(result_articulo.getDsarticulo());
                                ln_campos_fecha_vencimiento.setVisibility((plFres && result_articulo.isFrescura()) ? View.VISIBLE : View.INVISIBLE);
                            }

                            boolean isError = false;
                            StringBuilder mensajeError = new StringBuilder();
                            if (result_articulo == null) {
                                mensajeError.append(getString(R.string.art_n_existe));
                                isError = true;
                            }
                            if (result_articulo != null && result_articulo.isAnulado()) {
                                mensajeError.append("El artículo está anulado.");
                                isError = true;

                                if (result_articulo.getBltxpallet() == 0) {
                                    mensajeError.append("El artículo no dispone de bultos por pallet configurado.");
                                    editText_plt.setText("0");
                                    editText_plt.setEnabled(false);
                                } else {
                                    editText_plt.setEnabled(true);
                                }
                            }

                            ln_error.setVisibility((isError) ? View.VISIBLE : View.INVISIBLE);
                            tv_error.setText(mensajeError.toString());

                        } else {
                            // An empty code clears the description and resets the item's id, so
                            // saving then fails validation.
                            atcDescripcion.setText("");
                            ttItemConteo.setIdarticulo(0);
                            ttItemConteo.setDsArticulo("");
                            ln_campos_fecha_vencimiento.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            codArt.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Handles Tab and Enter presses, and key codes equal to the IME search or done
                    // constants, without Shift. Every path returns false, so the key event still
                    // reaches the field.
                    if (keyCode == EditorInfo.IME_ACTION_SEARCH
                            || keyCode == EditorInfo.IME_ACTION_DONE
                            || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB
                            || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (!event.isShiftPressed()) {
                            try {
                                if (!codArt.getText().toString().equals("")) {

                                    Articulo result_articulo = verificarExistenciaYCargarCantidades(codArt.getText().toString());

                                    if (result_articulo != null) {
                                        ttItemConteo.setIdarticulo(result_articulo.getIdarticulo());
                                        ttItemConteo.setDsArticulo(result_articulo.getDsarticulo());
                                        ln_campos_fecha_vencimiento.setVisibility((plFres && result_articulo.isFrescura()) ? View.VISIBLE : View.INVISIBLE);
                                    }

                                    boolean isError = false;
                                    StringBuilder mensajeError = new StringBuilder();
                                    if (result_articulo == null) {
                                        mensajeError.append(getString(R.string.art_n_existe));
                                        isError = true;
                                    }
                                    if (result_articulo != null && result_articulo.isAnulado()) {
                                        mensajeError.append("El artículo está anulado.");
                                        isError = true;
                                    }

                                    if (result_articulo != null && result_articulo.getBltxpallet() == 0) {
                                        mensajeError.append("El artículo no dispone de bultos por pallet configurado.");
                                        editText_plt.setText("0");
                                        editText_plt.setEnabled(false);
                                        isError = true;
                                    } else {
                                        editText_plt.setEnabled(true);
                                    }

                                    ln_error.setVisibility((isError) ? View.VISIBLE : View.INVISIBLE);
                                    tv_error.setText(mensajeError.toString());

                                } else {
                                    atcDescripcion.setText("");
                                    ttItemConteo.setIdarticulo(0);
                                    ttItemConteo.setDsArticulo("");
                                    ln_campos_fecha_vencimiento.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }
                    return false;
                }
            });

            atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!atcDescripcion.getText().toString().equals("")) {

                            // The chosen suggestion's id is written to the code field and to the
                            // item, and the pallet field and date section are set up for that
                            // article.
                            Articulo item = (Articulo) spinnerArrayAdapter.getItem(position);

                            codArt.setText(String.valueOf(item.getIdarticulo()));
                            ttItemConteo.setIdarticulo(item.getIdarticulo());
                            ttItemConteo.setDsArticulo(item.getDsarticulo());

                            if (item != null) {
                                if (item.getBltxpallet() == 0) {
                                    editText_plt.setText("0");
                                    editText_plt.setEnabled(false);
                                } else {
                                    editText_plt.setEnabled(true);
                                }
                            }
                            ln_campos_fecha_vencimiento.setVisibility((plFres && item.isFrescura()) ? View.VISIBLE : View.INVISIBLE);

                        } else {
                            atcDescripcion.setText("");
                            ttItemConteo.setIdarticulo(0);
                            ttItemConteo.setDsArticulo("");
                            ln_campos_fecha_vencimiento.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        if (keyCode == EditorInfo.IME_ACTION_SEARCH
                                || keyCode == EditorInfo.IME_ACTION_DONE
                                || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB
                                || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!event.isShiftPressed()) {
                                // Confirming an empty description clears the code and resets the
                                // item.
                                if (atcDescripcion.getText().toString().equals("")) {
                                    codArt.setText("");
                                    ttItemConteo.setIdarticulo(0);
                                    ttItemConteo.setDsArticulo("");
                                    ln_campos_fecha_vencimiento.setVisibility(View.INVISIBLE);
                                }
                                return false;
                            } else {
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            //CONFIGURACION BOTON ACEPTAR GUARDAR VALORES INGRESOS POR TECLADO DEL USUARIO
            btnGuardar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // An empty field counts as 0.
                    int plt_Ingresado = Integer.parseInt((editText_plt.getText().toString() != null && !editText_plt.getText().toString().isEmpty()) ? editText_plt.getText().toString() : "0");
                    int blt_Ingresado = Integer.parseInt((editText_blt.getText().toString() != null && !editText_blt.getText().toString().isEmpty()) ? editText_blt.getText().toString() : "0");
                    int uni_Ingresado = Integer.parseInt((editText_uni.getText().toString() != null && !editText_uni.getText().toString().isEmpty()) ? editText_uni.getText().toString() : "0");

                    String fecha_vencimiento = tv_fecha_vencimiento.getText().toString();

                    boolean isError = false;

                    StringBuilder mensajeError = new StringBuilder();

                    // A save is refused when the code is empty or all three quantities are zero.
                    if (codArt.getText().toString().isEmpty()
                            || (plt_Ingresado == 0 && uni_Ingresado == 0 && blt_Ingresado == 0)) {
                        mensajeError.append("Ups! parece que no ingresaste conteo.");
                        isError = true;
                    }

                    // The article comes from ttItemConteo's id, which the listeners above set on
                    // focus loss, Enter/Tab or a suggestion pick, and not from the code text
                    // itself.
                    Articulo result_articulo = manager.obtenerArticuloxId(ttItemConteo.getIdarticulo());

                    if (result_articulo == null) {
                        mensajeError.append(getString(R.string.art_n_existe));
                        isError = true;
                    }

                    // An expiry date is required only when frescura is on and the article uses
                    // frescura.
                    if (result_articulo != null && plFres && result_articulo.isFrescura() && tv_fecha_vencimiento.getText().toString().isEmpty()) {
                        mensajeError.append("Ups! parece que no ingresaste fecha vencimiento.");
                        isError = true;
                    }

                    //REVISO SI HAY ERROR
                    ln_error.setVisibility((isError) ? View.VISIBLE : View.INVISIBLE);
                    tv_error.setText(mensajeError.toString());

                    //CORTO SI HAY ERRORES
                    if (isError) {
                        return;
                    }

                    // The entered quantities are normalized with the article's units per bulto and
                    // bultos per pallet. The result is read as pallets, bultos and units, in that
                    // order.
                    int[] cant_PPP_UUU_BU = Util.reCalcularCantidades(uni_Ingresado, blt_Ingresado, plt_Ingresado, result_articulo.getUnidxblt(), result_articulo.getBltxpallet());
                    ttItemConteo.setPallets(cant_PPP_UUU_BU[0]);
                    ttItemConteo.setBultos(cant_PPP_UUU_BU[1]);
                    ttItemConteo.setUnidades(cant_PPP_UUU_BU[2]);

                    ttItemConteo.setContado(true);
                    ttItemConteo.setFecVto(fecha_vencimiento);

                    try {
                        // New entries go to the top. An existing row with a real position is
                        // updated in place. A read opened at position -1 is inserted at the top.
                        if (isNuevoArticulo) {
                            listaArticulosConteo.add(0, ttItemConteo);
                        } else {
                            if (position != -1 && !listaArticulosConteo.isEmpty()) {
                                // The update goes through the list element, because the dialog's
                                // item can be a separate copy, as with the numeric-code path.
                                listaArticulosConteo.get(position).setPallets(cant_PPP_UUU_BU[0]);
                                listaArticulosConteo.get(position).setBultos(cant_PPP_UUU_BU[1]);
                                listaArticulosConteo.get(position).setUnidades(cant_PPP_UUU_BU[2]);
                                listaArticulosConteo.get(position).setFecVto(fecha_vencimiento);
                                listaArticulosConteo.get(position).setContado(true);
                            } else {
                                listaArticulosConteo.add(0, ttItemConteo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebuilds the grid over the updated list, then moves to the edited row.
                    rv.setAdapter(null);
                    rv.setAdapter(new RVAdapter(listaArticulosConteo));
                    rv.invalidate();
                    rv.scrollToPosition(position);
                    if (dialogDenuNuevo.isShowing()) {
                        dialogDenuNuevo.dismiss();
                    }

                }
            });

            btnCerrarCarga.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing discards the typed quantities, but id and description already set on
                    // the item by the listeners stay set.
                    if (dialogDenuNuevo.isShowing()) {
                        dialogDenuNuevo.dismiss();
                    }
                }
            });

            btnLimpiar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the two article fields are cleared; the quantities and the date are
                    // kept.
                    codArt.setText("");
                    atcDescripcion.setText("");
                }
            });
            if (!dialogDenuNuevo.isShowing()) {
                dialogDenuNuevo.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a typed or scanned code to an article and shows the result in the dialog's code and
     * description fields. Codes of up to 7 characters are tried as an article id first; longer
     * ones go straight to the barcode lookups. For example, "1234$" becomes "1234" and is looked
     * up as id 1234, while a 13-digit code skips the id lookup.
     */
    private Articulo verificarExistenciaYCargarCantidades(String codArtBuscar) {
        Articulo result_articulo = null;
        String codbarra_filtrado = codArtBuscar.replace("$", "").replace("\n", "");

        //primero busco por id de articulo ya que los codigos de barra tienen 13 caracteres maximo
        if (codbarra_filtrado != null && (codbarra_filtrado.length() <= 7)) {
            try {
                result_articulo = manager.obtenerArticuloxId(Integer.parseInt(codbarra_filtrado.toString()));
            } catch (NumberFormatException e) {
            }
        }


        // Unit barcode first, then bulto barcode; this order is the reverse of the barcode branch
        // in buscarArticulosEnLista.
        if (result_articulo == null) {
            //busco por unidad entonces hago una busqueda de codigo de barra.
            result_articulo = manager.obtenerArticuloxCodigoBarraUnitario(codbarra_filtrado);
        }

        if (result_articulo == null) {
            result_articulo = manager.obtenerArticuloxCodigoBarraBulto(codbarra_filtrado);
        }

        //si lo encontre por codigo articulo, por codigo bulto unitario o por codigo bulto
        if (result_articulo != null) {
            String ds_art = ""; //TEXTO DESCRIPCIO
            int id = result_articulo.getIdarticulo();
            result_articulo.isAnulado();

            ds_art = ds_art + result_articulo.getDsarticulo().toString();

            codArt.setText(String.valueOf(id));
            // Focus is dropped around setText so the text set by code is not handled as typing
            // that opens the suggestion list.
            atcDescripcion.setFocusable(false);
            atcDescripcion.setFocusableInTouchMode(false); ///<-- THIS IS IMPORTANT
            atcDescripcion.setText(ds_art);
            atcDescripcion.setFocusable(true);
            atcDescripcion.setFocusableInTouchMode(true); ///<-- THIS IS IMPORTANT

            // Green marks a match. On a miss the code turns red and the description is cleared.
            codArt.setTextColor(getResources().getColor(R.color.green_app));
            atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));
        } else {
            codArt.setTextColor(getResources().getColor(R.color.red));
            atcDescripcion.setText("");
        }

        return result_articulo;
    }

    //CLASE ADAPTER PARA RECYCLER VIEW
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        TtArt ttart = null;
        List<TtArt> lista;
        /**
         * Holds the holder created or bound most recently.
         */
        CargaViewHolder pvh;

        RVAdapter(List<TtArt> persons) {
            // Keeps a reference to the caller's list itself, so later changes to that list show up
            // on the next bind.
            this.lista = persons;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

            pvh = (CargaViewHolder) holder;

            if (lista.get(i).isContado()) {
                pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPallets()));
                pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBultos()));
                pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(i).getUnidades()));

                pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
                pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
                pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);
                pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_bold);

            } else {
                pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_regular);
                pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_regular);
                pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_regular);
                pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
            }
            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);

            pvh.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
            pvh.cargaview_holder_codart.setText("#" + lista.get(i).getIdarticulo());
            pvh.cargaview_holder_fechavenc.setText(lista.get(i).getFecVto());

            // A date that is missing, empty or the literal string "null" leaves the lower section
            // in its layout default. The section is only ever set visible here, which is enough
            // because holders stay tied to one position.
            if (lista.get(i).getFecVto() != null && !lista.get(i).getFecVto().isEmpty() && !lista.get(i).getFecVto().equals("null")) {
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }

            pvh.cargaview_holder_ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tapping a row opens the count dialog to edit that row in place at index
                        // i.
                        dialogLista_conteo(lista.get(i), false, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The date is hidden in the grid when frescura is off.
            pvh.cargaview_holder_fechavenc.setVisibility((plFres == false) ? View.INVISIBLE : View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            try {
                // A null list counts as zero rows.
                return lista.size();
            } catch (Exception e) {
                return 0;
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class CargaViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            TextView cargaview_holder_conteo_plt;
            TextView cargaview_holder_conteo_blt;
            TextView cargaview_holder_conteo_uni;
            TextView cargaview_holder_conteo_descart;
            TextView cargaview_holder_codart;
            TextView cargaview_holder_fechavenc;
            LinearLayout cargaview_holder_ln_main;
            LinearLayout ln_inferior, ln_campos_fecha_vencimiento;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);

                cargaview_holder_conteo_plt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_plt);
                cargaview_holder_conteo_blt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_blt);
                cargaview_holder_conteo_uni = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_uni);
                cargaview_holder_conteo_descart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_descart);
                cargaview_holder_codart = (TextView) itemView.findViewById(R.id.cargaview_holder_codart);
                cargaview_holder_fechavenc = (TextView) itemView.findViewById(R.id.cargaview_holder_fechavenc);
                cargaview_holder_ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);

                ln_inferior = (LinearLayout) itemView.findViewById(R.id.ln_inferior);
                ln_campos_fecha_vencimiento = (LinearLayout) itemView.findViewById(R.id.ln_campos_fecha_vencimiento);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key asks for the same exit confirmation. false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogSalirPantallaBack();
        }


        return false;
    }

    private void canRead() {
        // Accepts one read and blocks further reads until the Timer thread clears the flag 1000 ms
        // later; for example, a second read 400 ms after the first is dropped. The toast appears
        // only if it is called while the flag is still set.
        if (!isReading) {
            isReading = true;
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    Log.d(TAG, " esperando  ");
                    isReading = false;
                }
            }, 1000);
        } else {
            Toast.makeText(ControlCargaGrillaNuevo.this, " Lector ocupado ", Toast.LENGTH_SHORT).show();
        }
    }


    public void llamaControlDateTimePicker(Calendar mcurrentDate) {
        try {
            // A null calendar means today. Calendar.MONTH is zero-based, as the picker expects.
            if (mcurrentDate == null) {
                mcurrentDate = Calendar.getInstance();
            }

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show(this.getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cerrarPDialog(ProgressDialog pdialog) {
        // pdialog must be non-null here. Dismiss errors are ignored.
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the load's expected rows. onPreExecute shows a cancelable progress dialog.
     * doInBackground posts the request and turns every failure into a response whose pcErr holds
     * the message. onPostExecute rebuilds the grid, or shows the error and finishes.
     */
    class Task_ObtenerRecuentos extends AsyncTask<String, String, ResponsettMov> {

        String resultadoConexion = "";
        ResponsettMov responsettMov = new ResponsettMov();

        @Override
        protected void onPreExecute() {
            tareaEnCurso = this;
            pdialog = new ProgressDialog(ControlCargaGrillaNuevo.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde_este_proceso_puede_demorar_varios_minutos));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelarProgressDialog();
                }
            });
            pdialog.show();
        }

        @Override
        protected ResponsettMov doInBackground(String... strings) {

            progressInterface service;
            try {

                // The request carries the user saved in preferences, the four load identifiers as
                // ints and the plFres choice.
                String usuario = Util.cargarPreferencia("usuario", "", getApplicationContext());
                service = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class);
                RequestConfirmaControlCarga requestConfirmaControlCarga = new RequestConfirmaControlCarga();
                requestConfirmaControlCarga.setPcUsr(usuario);
                requestConfirmaControlCarga.setPiTrn(Integer.parseInt(piTrn));
                requestConfirmaControlCarga.setPiDep(Integer.parseInt(piDep));
                requestConfirmaControlCarga.setPiSer(Integer.parseInt(piSer));
                requestConfirmaControlCarga.setPiNro(Integer.parseInt(piNro));
                requestConfirmaControlCarga.setPlFres(plFres);
                // An empty article list is sent; the rows come back in response.ttArt.
                requestConfirmaControlCarga.setTtArt(new ArrayList<>());

                Gson gson = new Gson();


                Response call_carga_detacontrolar = service.erp_cargas_detacontrolar(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestConfirmaControlCarga))
                ).execute();
                if (call_carga_detacontrolar.isSuccessful()) {

                    //guardo en una var.
                    resultadoConexion = call_carga_detacontrolar.body().toString();
                    if (resultadoConexion != null && !resultadoConexion.isEmpty()) {
                        //Parseo a objeto
                        responsettMov = gson.fromJson(resultadoConexion, ResponsettMov.class);

                    } else {
                        responsettMov = new ResponsettMov();
                        responsettMov.response = new ResponsettMov.response();
                        responsettMov.response.pcErr = "ERROR_SINDATOS";
                    }
                } else {
                    // A non-successful HTTP response is reported with pcErr
                    // "java.net.UnknownHostException", which onPostExecute then shows as the
                    // message.
                    responsettMov = new ResponsettMov();
                    responsettMov.response = new ResponsettMov.response();
                    responsettMov.response.pcErr = "java.net.UnknownHostException";

                }
            } catch (Exception e) {
                // An exception is reported as not reaching the host.
                e.printStackTrace();
                responsettMov = new ResponsettMov();
                responsettMov.response = new ResponsettMov.response();
                responsettMov.response.pcErr = getString(R.string.error_conexion_host);
            }


            return responsettMov;
        }

        @Override
        protected void onPostExecute(ResponsettMov sincro) {

            if (sincro == null) {
                cerrarPDialog(pdialog);
                cerrarConMensajeError("La consulta no devolvió datos");
            } else {
                // Success means a response is present and pcErr is null or empty.
                if (sincro.response != null && (sincro.response.pcErr == null || sincro.response.pcErr.isEmpty())) {

                    try {

                        // A successful response without ttArt ends the screen with a generic
                        // error. The finally block still closes the progress dialog.
                        if (sincro.response.ttArt == null) {
                            String mensaje = getResources().getString(R.string.error_desconocido);
                            cerrarConMensajeError(mensaje);
                            return;
                        }

                        // The local ttArt table is emptied before the new rows are loaded.
                        manager.eliminarTodosTtArt();

                        if (sincro.response.ttArt != null && sincro.response.ttArt != null && sincro.response.ttArt != null) {

                            // A new list object replaces the old one.
                            listaArticulosConteo = new ArrayList<>();
                            try {
                                for (TtArt ttArtMovimiento : sincro.response.ttArt) {

                                    try {

                                        // The units per bulto from the server are kept unless the
                                        // local article has a positive value, which then replaces
                                        // them.
                                        int unidxbltoAreemplazar = ttArtMovimiento.getUnidxblto();
                                        Articulo articulo = manager.obtenerArticuloxId(ttArtMovimiento.getIdarticulo());
                                        if (articulo != null && articulo.getUnidxblt() > 0) {
                                            unidxbltoAreemplazar = articulo.getUnidxblt();
                                        }

                                        try {
                                            ttArtMovimiento.setSerie(Integer.parseInt(piSer));
                                            ttArtMovimiento.setNumero(Integer.parseInt(piNro));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        ttArtMovimiento.setUnidxblto(unidxbltoAreemplazar);
                                        // If the article is not in the local database this call
                                        // throws. The catch below logs it, and the row is still
                                        // added with the fields set so far.
                                        ttArtMovimiento.setBltxpallet(articulo.getBltxpallet());
                                        ttArtMovimiento.setContado(false);
                                        ttArtMovimiento.setDsArticulo(articulo.getDsarticulo());

                                        try {
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            String una_fecha = "";
                                            if (ttArtMovimiento.getFecstock() != null) {
                                                // The stock date goes from yyyy-MM-dd to dd/MM/yyyy;
                                                // a parse failure keeps the original text.
                                                una_fecha = inputFormat.format(oldFormat.parse(ttArtMovimiento.getFecstock()));
                                                ttArtMovimiento.setFecstock(una_fecha);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d(TAG, e.getMessage());
                                    }
                                    try {
                                        if (ttArtMovimiento != null) {
                                            // Each row is inserted at index 0, so the grid shows
                                            // the server's order reversed: A, B, C appear as C, B,
                                            // A.
                                            listaArticulosConteo.add(0, ttArtMovimiento); //ACA SE CARGAN LAS CARGAS EN LA LISTA RV
                                        }
                                        // The adapter is rebuilt and the filter field refocused
                                        // after every row, so the screen is ready for scanning
                                        // when the loop ends.
                                        rv.setAdapter(null);
                                        rv.setAdapter(new RVAdapter(listaArticulosConteo)); //ACA SE CARGAN LAS CARGAS EN LA LISTA RV
                                        rv.invalidate();
                                        editTextFiltroBusqueda.setFocusable(true);
                                        editTextFiltroBusqueda.requestFocus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d(TAG, e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(TAG, e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                    } finally {
                        // Closes the progress dialog on every path through the success branch,
                        // including the early return above.
                        cerrarPDialog(pdialog);
                    }

                } else {
                    cerrarPDialog(pdialog);
                    // The server's error text is shown, and accepting it closes the screen.
                    cerrarConMensajeError(sincro.response.pcErr);
                }
            }
        }
    }

    /**
     * Cancelling the progress dialog asks for confirmation, then cancels the running task and
     * finishes the activity.
     */
    private void cancelarProgressDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.se_cancel_la_comunicaci_n_intente_nuevamente_)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (tareaEnCurso != null) {
                            // cancel(true) interrupts the worker thread; AsyncTask does not call
                            // onPostExecute for a cancelled task.
                            tareaEnCurso.cancel(true);
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void cerrarConMensajeError(String mensaje) {
        // Shows the message with a single button that closes this screen.
        new AlertDialog.Builder(this)
                .setMessage(mensaje)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void dialogMovimientoEnviado(final ttCab ttcabparam) {
        // Non-cancelable confirmation. Accepting it opens EnvioDepositoConsulta with the header's
        // deposit, movement date, transport and provider plus tipoMov, then closes this screen.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.el_movimiento_fue_enviado))
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Intent intent = new Intent(ControlCargaGrillaNuevo.this, EnvioDepositoConsulta.class);
                            intent.putExtra("iddepo", ttcabparam.getIddepo());
                            intent.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                            intent.putExtra("ID_TRANSPORTE", ttcabparam.getIdtransporte());
                            intent.putExtra("ID_PROV", ttcabparam.getCodprov());
                            intent.putExtra("tipomov", tipoMov);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }).create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        String value = "";
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // ZXing returns the read under "SCAN_RESULT". As with the broadcast, setText may
            // already have triggered a lookup through the watcher, in which case the field is
            // empty and the second lookup is skipped.
            value = data.getStringExtra("SCAN_RESULT");
            try {
                editTextFiltroBusqueda.setText(value);
                if (editTextFiltroBusqueda != null && !editTextFiltroBusqueda.getText().toString().equals("")) {
                    buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
