/*
 * Queries a remote service for REO stock movements of a chosen depot, transport and date, shows
 * them as cards, and lets a card's detail dialog delete, annul, unannul, template-mark or print a
 * movement. onCreate loads depots, transports and movement-type settings from DatabaseManager.
 * obtenerCargas runs task_consulta, whose result fills the header and detail lists that
 * refresca_grilla binds to RVAdapter. A card tap opens dialogMasInfo, whose confirmations start
 * the delete, annul or template tasks. These tasks share the pdialog field, and the template task
 * also uses sw_esplantilla from the latest detail dialog.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.RequestGrabarMovV2;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttDetV2;
import com.caldavel.chesswms.entidad.ttPlantilla;
import com.caldavel.chesswms.entidad.ttPlantillas;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every network call runs in an inner AsyncTask. Results come back on the UI thread through
 * onPostExecute, so most fields below are read and written on the main thread. The exceptions are
 * the doInBackground methods, which read tipomov_selec, mContext and preferences.
 */
public class RecargaConsulta extends Actividad {

    /**
     * Prefix for Log output and for the lines task_consulta writes through Util.guardaLog.
     */
    public String TAG = "RecargaConsulta";

    public EditText edtFecha_ingresoMov;
    public EditText edtFecha_ingresoMov_stock;
    /**
     * Dialog ids for showDialog. onCreateDialog stores the opening id in dateDialogID so
     * datePickerListener knows which field to fill. The click handlers pass the literal 999, which
     * equals DATE_DIALOG_MOVIMIENTO.
     */
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    private TextView edtFecha;
    private TextView edtFechaStk;
    /**
     * Filled from DatabaseManager in onCreate. listaDeposito is reloaded in cargaSpinner and
     * searched by validarSiVieneDeGrabarRecargaOK. listaTransporte is replaced on each depot
     * selection with that depot's transports plus a leading code 0 entry.
     */
    private List<Deposito> listaDeposito;
    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;
    private int id_depo_selec;
    String fecha_sele;
    public static final int REQUEST_ENABLE_BT = 0;
    RecyclerView rv;
    Context mContext;
    private int day;
    private int month;
    private int year;
    /**
     * Shared by all four AsyncTasks. Each onPreExecute assigns a new dialog here, and each
     * onPostExecute closes whatever this field holds at that moment.
     */
    private ProgressDialog pdialog;
    /**
     * Headers of the latest query, as shown in the main list. obtenerCargas sets it to null before
     * querying and task_consulta replaces it. task_gestionplantilla edits its entries in place,
     * and refresca_grilla treats null and empty alike.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    /**
     * Second header list built from the same server reply. The template task applies every
     * template change to it as well, matching entries by idcab.
     */
    private List<ttCab> listaCabeceraMovimientoTmpORIGINAL;
    /**
     * Detail rows for every header of the latest query that returned headers. A card tap keeps
     * only the rows whose idcab matches that card. The field keeps its old value when a query
     * returns an empty header array.
     */
    private List<ttDet> listaDetalleMovimientoTmp;
    private Spinner spn_deposito;
    private Spinner spn_transportes;
    private CustomAdapterTransportista adaptertransportista;
    private ImageButton btn_obtenercargas;
    private ImageButton btn_nuevomovimiento;
    private TextView tv_mensaje_error;
    private Dialog dialogDenuNuevo;
    /**
     * Movement type sent to the server in queries and template requests, and tested by RVAdapter.
     * onCreate sets it to REO whatever the launching intent carried.
     */
    private String tipomov_selec;
    private Deposito depo_selec;
    private CustomAdapterDeposito adapterdepo;
    private int codtransp_selec = 0;
    private int codprov_selec = 0;
    private String resultadoConexion = "";
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";
    private ImageButton imageviewfecha;
    DatabaseManager manager;
    /**
     * Records which picker produced the next onDateSet. onCreateDialog sets it from the requested
     * id.
     */
    private int dateDialogID = DATE_DIALOG_MOVIMIENTO;
    private Transporte transporte_selec = null;
    private ImageButton imv_grabarcontinuar;
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_depo_dest_selec = 0;
    private int cod_depo_malest = 0;
    private int cod_prov_sele = 0;
    private Proveedor proveedor_sele = null;
    /**
     * Settings row for REO read from the local database. isEliminable makes dialogMasInfo offer
     * delete instead of annul, and isRelaciona is handed to RVAdapter. onCreate leaves the screen
     * when no row exists, so later code reads it without a null check.
     */
    private MovimientoStock movimientoStock_selec;
    private LinearLayout ln_movimientos_pendientes_subtitulo;
    private TextView tv_subtitulo;
    /**
     * Switch of the most recently built detail dialog. The template alerts and
     * task_gestionplantilla change it through this field, so they act on whichever dialog was
     * built last.
     */
    private Switch sw_esplantilla;
    /**
     * Remote device resolved from the saved printer address in onActivityResult.
     */
    private static BluetoothDevice device;
    TextView text_view_toolbar_title;
    public BluetoothAdapter bluetooth_adapter;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Static, so the driver outlives this activity instance and is shared by later instances.
     * onCreate creates it once per process and hands it to Util for other screens.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    /**
     * PRINTER_MACADDRESS is reread from preferences in onCreate and on each print tap, and an
     * empty value means no printer is configured. PRINTER_MODEL starts empty and is assigned in
     * the print click handler, which uses it to choose the Rongta or Zebra print routine.
     */
    private String PRINTER_MACADDRESS = "";
    private String PRINTER_MODEL = "";
    /**
     * One-shot flag. validarSiVieneDeGrabarRecargaOK sets it just before selecting a depot
     * programmatically. The depot spinner listener then clears it and runs obtenerCargas, so the
     * list reloads once for that selection.
     */
    boolean isCargarGrilla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opening the database comes first because nearly every later step of onCreate reads lists
        // or settings through manager.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recarga_consulta);

        if(manager==null){
            checkDatabaseManager();
        }

        // Application context, used for layout managers, toasts and preference reads inside tasks.
        // It lives as long as the process, so keeping it in a field does not hold the activity in
        // memory.
        mContext = getApplicationContext();

        tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
        rv = (RecyclerView) findViewById(R.id.rv);

        btn_obtenercargas = (ImageButton) findViewById(R.id.btn_obtenercargas);
        btn_nuevomovimiento = (ImageButton) findViewById(R.id.btn_nuevomovimiento);

        spn_deposito = (Spinner) findViewById(R.id.spinner_deposito);
        spn_transportes = (Spinner) findViewById(R.id.spn_transportes);
        text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);
        imageviewfecha = (ImageButton) findViewById(R.id.imageviewfecha);

        // Starting hint while the list is hidden. limpiarRecycler restores the same text whenever
        // the depot or the date changes.
        tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        tv_mensaje_error.setVisibility(View.VISIBLE);

        rv.setVisibility(View.GONE);

        // Obtiene lista de depositos y transportes
        listaDeposito = manager.obtenerListaDeposito(true);
        // The full transport list is used here only for the emptiness check below. cargaSpinner
        // replaces it with the selected depot's transports.
        listaTransporte = manager.obtenerListaTransporteTodos();
        listaProveedor = manager.obtenerListaProveedor();

        //mostrar mensjae de error al usuario
        if (listaTransporte == null || listaTransporte.size() == 0) {
            // volver shows the message, finishes the activity and opens the main menu. The return
            // keeps the rest of setup from running against an empty transport list.
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
            return;
        }

        //mostrar mensjae de error al usuario
        if (listaDeposito == null || listaDeposito.size() == 0) {
            // Setup carries on after this call while the activity is finishing. cargaSpinner
            // attaches no depot adapter when the depot list is null or empty.
            volver(R.string.no_hay_dep_sitos_definidos);
        }

        text_view_toolbar_title.setText("");

        ln_movimientos_pendientes_subtitulo = (LinearLayout) findViewById(R.id.ln_movimientos_pendientes_subtitulo);
        tv_subtitulo = (TextView) findViewById(R.id.tv_subtitulo);
        tv_subtitulo.setText("MOVIMIENTOS EXISTENTES ");

        // Configura recycler view
        rv.setHasFixedSize(true);
        // Uses the application context. The adapter itself is attached later by refresca_grilla
        // once a query returns headers.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);

        // Inicializo textview del header
        edtFecha = (TextView) findViewById(R.id.edtFecha);
        edtFecha.setTypeface(typeface_roboto_regular);

        try {
            // Reads an optional tipomov extra. Any failure while reading it sends the user back to
            // the main menu.
            if ( getIntent().getExtras() != null ) {
                tipomov_selec = getIntent().getExtras().getString("tipomov");
            }
        }
        catch (Exception exception){
            volver(R.string.ocurrio_error_movimiento_deposito);
        }

        // Overrides whatever the extra held, so every later settings lookup, query, template
        // request and RVAdapter check uses REO.
        tipomov_selec = "REO";

        // Busca parametro para tipo movimiento
        movimientoStock_selec = manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);

        if (movimientoStock_selec!=null){
            try {
                initToolbar(movimientoStock_selec.getDescmov(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (movimientoStock_selec==null){
            volver(R.string.tipomov_inexistente);
            return;
        }

        // Defaults the search date to today as formatted by Util. task_consulta later reads this
        // text and converts it from dd/MM/yyyy to yyyy-MM-dd before sending.
        edtFecha.setText(Util.obtenerFechaActual());
        edtFecha.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens the managed date picker built by onCreateDialog. 999 is
                // DATE_DIALOG_MOVIMIENTO, so the picked date is written to edtFecha.
                showDialog(999);
            }
        });

        imageviewfecha.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(999);
            }
        });

        //obtiene las cargas
        btn_obtenercargas.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts a fresh query with the depot, transport and date selected at the moment
                // of the tap.
                obtenerCargas();
            }
        });

        //Muestra cuadro de nuevo movimiento.
        btn_nuevomovimiento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Transporte t = (Transporte) spn_transportes.getSelectedItem();

                try {
                    // Wrapped in a try so that a dialog that was never created, leaving the field
                    // null, does not stop the button from opening the entry screen.
                    dialogDenuNuevo.cancel();
                } catch (Exception e){
                }

                // Empties the local article and lot tables so the new-movement screen starts
                // without rows left from an earlier entry.
                manager.borrarTablaArticuloMovimientos();
                manager.borrarTablaLoteRemitoDeposito();

                // Opens the entry screen for a REO movement with the selected depot id and
                // transport code. This activity stays on the back stack, and onResume runs again
                // on return.
                Intent intent = new Intent(RecargaConsulta.this, MainMovimientosPendientes.class);
                intent.putExtra("tipomov","REO");
                intent.putExtra("iddepo", ((Deposito) spn_deposito.getSelectedItem()).getIddepo());
                intent.putExtra("ID_TRANSPORTE",((Transporte) spn_transportes.getSelectedItem()).getCodigotransporte());
                startActivity(intent);
            }
        });

        // Attaching the depot adapter makes the spinner report its first selection once laid out.
        // That event loads the transports for the first depot.
        cargaSpinner();


        try {
            // Printer setup runs only when a printer address has been saved in preferences. Any
            // exception is logged and setup of the screen continues.
            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
            if (!PRINTER_MACADDRESS.equals("")) {

                bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                // Si Bluetooth está apagado, solicita activarlo
                if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    // The first pass in the process creates the shared driver and routes its
                    // messages to a BluetoothHandler that holds this activity only weakly.
                    if (BLUETOOTH_PRINTER==null){
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        // With an existing driver that reports no connection, a result intent is
                        // set whose extra key and value are both the saved address. This is the
                        // same shape onActivityResult reads for REQUEST_CONNECT_DEVICE.
                        if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            Intent data = new Intent();
                            data.putExtra(
                                    Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()),
                                    PRINTER_MACADDRESS
                            );
                            setResult(Activity.RESULT_OK, data);
                        } else {
                            if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                BLUETOOTH_PRINTER.stop();
                                Intent data = new Intent();
                                data.putExtra(
                                        Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()),
                                        PRINTER_MACADDRESS
                                );
                                setResult(Activity.RESULT_OK, data);
                            }
                        }
                    }
                }
                //GUARDO INSTANCIAS GLOBALES PARA QUE SEAN ACCESIBLES DESDE UNA ACTIVITY
                Util.setBluetoothPrinter(BLUETOOTH_PRINTER);
                Util.setBluetooth_adapter(bluetooth_adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The toolbar becomes the action bar after initToolbar has been called. The up arrow is
        // handled by onSupportNavigateUp.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            // Tinting the arrow white is cosmetic, so any failure here is ignored.
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(RecargaConsulta.this, Color.WHITE));
        } catch (Exception e) {
        }

    }

    /**
     * Called from onResume. When the launching intent carries a non-zero iddepo that matches a
     * loaded depot, it selects that depot and flags the list to reload. Otherwise it does nothing,
     * and exceptions are only logged.
     */
    private void validarSiVieneDeGrabarRecargaOK() {
        try {
            if ( getIntent().getExtras() != null ) {

                Bundle extras = getIntent().getExtras();
                // 0 is both the default for a missing extra and the value that skips the lookup.
                int iddepo = extras.getInt("iddepo",0);

                if (iddepo!=0){
                    if (listaDeposito!=null && listaDeposito.size()>0){
                        if (spn_deposito!=null){
                            for (int i =0;i<listaDeposito.size();i++){
                                if (listaDeposito.get(i).getIddepo() == iddepo) {
                                    // The flag is set before setSelection so the spinner listener
                                    // sees it. The intent keeps its extras, so each later resume
                                    // repeats this selection.
                                    isCargarGrilla = true;
                                    spn_deposito.setSelection(i);
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the adapter and the header reference before querying. A failed query therefore leaves
     * no old cards on screen, and an empty reply reaches refresca_grilla with a null list.
     */
    private void obtenerCargas(){
        rv.setAdapter(null);
        rv.invalidate();
        listaCabeceraMovimientoTmp = null;
        // Both spinner items are cast directly, so both spinners must already have adapters. false
        // leaves plPln off, and the empty execute argument leaves isConsultaUltimos off.
        task_consulta localTask = new task_consulta(((Deposito) spn_deposito.getSelectedItem()).getIddepo(), ((Transporte) spn_transportes.getSelectedItem()).getCodigotransporte(), false);
        localTask.execute("");
    }

    //CARGO LOS SPINNERS DE DEPOSITO DISPONIBLES
    private void cargaSpinner() {
        try {

            // Obtiene lista de depositos y transportes
            listaDeposito = manager.obtenerListaDeposito(true);
            if (listaDeposito != null && listaDeposito.size() > 0) {
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);
                spn_deposito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        Deposito depo = (Deposito) spn_deposito.getSelectedItem();
                        if (depo != null) {
                            cod_depo_selec = depo.getIddepo();
                            // Each depot change replaces the transport list with that depot's
                            // transports and builds a new adapter. The new adapter starts the
                            // transport spinner at its first entry.
                            listaTransporte = manager.obtenerListaTransportePorDepoDefault(depo.getIddepo());
                            Transporte aux_trans = new Transporte(0, getResources().getString(R.string.todos_mayusculas));
                            listaTransporte.add(0, aux_trans);
                            adaptertransportista = new CustomAdapterTransportista(getApplicationContext(), listaTransporte);
                            spn_transportes.setAdapter(adaptertransportista);

                            // Consumes the one-shot flag. obtenerCargas runs after the new
                            // transport adapter is set, so this reload queries with the first
                            // transport entry, code 0.
                            if (isCargarGrilla){
                                isCargarGrilla = false;
                                obtenerCargas();
                            }

                        }

                        Log.d(TAG, " spn_deposito_destino-> pos:" + pos);
                        // Runs right after the optional reload on the same thread. The query's
                        // results arrive later through onPostExecute, so this clearing does not
                        // wipe them.
                        limpiarRecycler("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    } //cargaSpinner()

    // limpia recycler
    private void limpiarRecycler(String str_msg) {
        // Removes the adapter but not the header list. listaCabeceraMovimientoTmp keeps the old
        // results until the next query replaces it.
        rv.setAdapter(null);
        rv.invalidate();
        tv_mensaje_error.setText(str_msg);
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        rv.setVisibility(View.GONE);
        tv_mensaje_error.setVisibility(View.VISIBLE);
    }


    /**
     * Al navegar hacia atras vuelve al menu principal
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Finishes first and then starts the main menu as a new activity, rather than going back
        // through the stack.
        finish();
        startActivity(new Intent(this, MenuPrincipal.class));
        return true;
    }

    /**
     * @param resInt recibe identificador resource con el mensaje
     */
    private void volver(int resInt) {
        // If the string resource is missing, getString throws before finish. In that case the
        // exception is logged and the screen stays open.
        try{
            Util.getToast(getResources().getString(resInt), -1, this).show();
            finish();
            startActivity(new Intent(this, MenuPrincipal.class));
        }
        catch(Resources.NotFoundException e){
            e.printStackTrace();
        }

    }//volver()

    @Override
    protected void onResume() {
        // Reopens the database when manager is still unset at resume time.
        super.onResume();
        if(manager == null) {
            checkDatabaseManager();
        }

        // Applies a depot passed in the intent. Through the spinner listener this reloads the list
        // on each resume.
        validarSiVieneDeGrabarRecargaOK();
    }

    /**
     * Instancia del manager de la base de datos. Llamar antes de realizar ops con la BD.
     */
    private void checkDatabaseManager() {
        // Initialises the singleton with the application context and keeps the instance. A failure
        // is only logged, which leaves manager null for the caller.
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        }
        catch(Exception e){ e.printStackTrace();}
    }

    /**
     * Builds the full-screen detail dialog for one header: the header card with its print button,
     * the detail rows, the totals, the template switch and the action button. posicion is only
     * carried through so the dialog can be rebuilt after a template change. Any exception is
     * logged and no dialog is shown.
     */
    private void dialogMasInfo(final ttCab inmov, final List<ttDet> listattDet, final int posicion){
        try {
            final Dialog dialog =  new Dialog(this, R.style.ThemeOverlay_MaterialComponents);

            dialog.setContentView(R.layout.dialog_mas_info);
            dialog.setCanceledOnTouchOutside(true);

            Button button_continuar = (Button) dialog.findViewById(R.id.button_continuar);
            Button button_modificar = (Button) dialog.findViewById(R.id.button_modificar);
            ImageButton imb_salir = (ImageButton) dialog.findViewById(R.id.imb_salir);
            TextView tv_titulo = (TextView) dialog.findViewById(R.id.tv_titulo);
            TextView cargaview_holder_conteo_plt= (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_plt);
            TextView cargaview_holder_conteo_blt= (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_blt);
            TextView cargaview_holder_conteo_uni= (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_uni);
            TextView cargaview_holder_conteo_descart= (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_descart);
            sw_esplantilla = (Switch) dialog.findViewById(R.id.sw_esplantilla);
            // The switch starts checked when the header already has a template id above 0.
            if (inmov.getIdplantilla()>0){
                sw_esplantilla.setChecked(true);
            } else{
                sw_esplantilla.setChecked(false);
            }
            sw_esplantilla.setOnCheckedChangeListener
                (
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Acts only when the new switch state disagrees with the header:
                            // unchecking a header that has a template, or checking one that has
                            // none.
                            if (((inmov.getIdplantilla()>0) && !isChecked) ||
                                (inmov.getIdplantilla()<=0) && isChecked) {
                                if (inmov.getIdplantilla()>0) {
                                    // Turns the switch back on at once, because removal waits for
                                    // confirmation. The nested change re-enters this listener with
                                    // isChecked true and a template id above 0. That matches
                                    // neither case, so it does nothing.
                                    sw_esplantilla.setChecked(true);
                                    alertPlantillaParaQuitarPlantilla(inmov, listattDet, posicion, dialog);
                                } else {
                                    // Asks for a description. The prompt's cancel button turns the
                                    // switch off again.
                                    alertPlantillaParaInputDescripcion(inmov, "", listattDet, posicion, dialog);
                                }
                            }
                        }
                    }
                );
                    button_continuar.setVisibility(View.VISIBLE);

                    // Headers not in state E get delete when the movement type is deletable.
                    // Otherwise they get annul or unannul, chosen by the current anulado flag. In
                    // state E the modify button is hidden, and the button offers discard while the
                    // header is not annulled and is hidden once it is annulled.
                    if(!inmov.getEstado().equals("E")) {
                        if(movimientoStock_selec.isEliminable()){
                            //SI ES ELIMINABLE MOSTRAR ELIMINAR
                            button_continuar.setText(getResources().getString(R.string.eliminar_mayusculas));
                        } else {
                            if (inmov.isAnulado() == false) {
                                //SI NO ESTA ANULADO MOSTRAR ANULAR
                                button_continuar.setText(getResources().getString(R.string.anular_mayusculas));
                            } else {
                                //SI SI ESTA ANULADO MOSTRAR DES ANULAR
                                button_continuar.setText(getResources().getString(R.string.desanular_mayusculas));
                            }
                        }
                    } else {
                        button_modificar.setVisibility(View.GONE);
                        if(inmov.isAnulado() == false) {
                            button_continuar.setText(getResources().getString(R.string.descartar_mayusculas));
                        } else {
                            button_continuar.setVisibility(View.GONE);
                        }
                    }


            // Chooses the action by comparing the button label with the same string resources used
            // above. Labels and checks must therefore stay in step; a label matching none of the
            // three starts nothing.
            button_continuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.anular_mayusculas))){
                        RecargaConsulta.this.dialogAnularttCab(inmov,dialog);
                    }

                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.eliminar_mayusculas))){
                        RecargaConsulta.this.dialogDeletettCab(inmov,dialog);
                    }

                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.desanular_mayusculas))){
                        RecargaConsulta.this.dialogDesAnularttCab(inmov,dialog);
                    }

                }
            });

            // Hidden regardless of the state branch above. Its click handler only shows a toast.
            button_modificar.setVisibility(View.GONE);
            button_modificar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Toast.makeText(mContext, "En desarrollo", Toast.LENGTH_LONG).show();
                }
            });

            tv_titulo.setText(getResources().getString(R.string.titulo_consulta_movimiento));

            RecyclerView recycler_view_cab = (RecyclerView) dialog.findViewById(R.id.rv_cab);
            List<ttCab> listacab = new ArrayList<ttCab>();
            listacab.add(inmov);
            // A one-element header list for the card adapter. isMasInfo true hides the info icon,
            // enables printing for REO and disables the card's own tap. The detail rows go along
            // for the printout.
            RVAdapter adapter_cab = new RVAdapter(listacab,true, movimientoStock_selec.isRelaciona(),listattDet);
            recycler_view_cab.setAdapter(adapter_cab);
            recycler_view_cab.setHasFixedSize(true);
            recycler_view_cab.setLayoutManager(new LinearLayoutManager(mContext));

            RecyclerView recycler_view_det = (RecyclerView) dialog.findViewById(R.id.rv_det);

            // Detail rows of this header only, as filtered by the card tap in RVAdapter.
            RVAdapterTtDet adapter_det = new RVAdapterTtDet(listattDet);
            recycler_view_det.setAdapter(adapter_det);
            recycler_view_det.invalidate();
            recycler_view_det.setHasFixedSize(true);
            recycler_view_det.setLayoutManager(new LinearLayoutManager(mContext));

            imb_salir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            // Sums of the plt, blt and uni columns for the footer. For example, rows with uni 4
            // and 6 show 10.
            ttDet ttdettotales = recalcularTotales(listattDet);
            cargaview_holder_conteo_descart.setText("Totales:");

            if(ttdettotales!=null) {
                cargaview_holder_conteo_plt.setText(String.valueOf(ttdettotales.getPlt()));
                cargaview_holder_conteo_blt.setText(String.valueOf(ttdettotales.getBlt()));
                cargaview_holder_conteo_uni.setText(String.valueOf(ttdettotales.getUni()));
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//dialogMasInfo

    /**
     * Confirms template removal. Yes starts task_gestionplantilla with an empty description, which
     * the task sends as operacion D. No leaves the switch checked as the listener restored it.
     */
    private void alertPlantillaParaQuitarPlantilla(final ttCab inmov, final List<ttDet> listattDet, final int posicion, final Dialog dialogPadre){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("¿Confirma que desea quitar asignación de plantilla al movimiento seleccionado?")
                .setCancelable(false)
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        task_gestionplantilla task = new
                                task_gestionplantilla(inmov, "", listattDet, posicion, dialogPadre);
                        task.execute("");
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Prompts for a template description in a single-line field that keeps only letters, digits
     * and spaces, upper-cased. Empty input only shows a toast. More than 30 characters reopens
     * this prompt with the text kept. Anything else goes to the final confirmation.
     */
    private void alertPlantillaParaInputDescripcion(final ttCab inmov, final String inputDefault, final List<ttDet> listattDet, final int posicion, final Dialog dialogPadre){
        final EditText edittext = new EditText(this);
        edittext.setText(inputDefault);

        ArrayList<InputFilter> listofInputFilter = new
                ArrayList<InputFilter>(Arrays.asList(edittext.getFilters()));

        // Both filters go ahead of any existing ones. The alphanumeric filter drops other
        // characters first, then AllCaps upper-cases the rest, so typing ab-1 yields AB1.
        listofInputFilter.add(0,new AlphaNumericInputFilter());
        listofInputFilter.add(1,new InputFilter.AllCaps());

        edittext.setFilters(listofInputFilter.toArray(new InputFilter[listofInputFilter.size()]));
        edittext.setSingleLine();

        // Wrapping the field in a FrameLayout lets the dialog_margin side margins apply inside the
        // alert.
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        edittext.setLayoutParams(params);
        container.addView(edittext);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false)
            .setTitle("Detalle de la plantilla")
            .setMessage("Descripción corta (A-Z 0-9):")
            .setView(container)
            .setNegativeButton(getString(R.string.cancelar),
                new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling turns the switch back off. The header still has no template, so
                    // the change matches neither listener case and prompts nothing.
                    sw_esplantilla.setChecked(false);
                }}
            )
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String dsPlantilla = edittext.getText().toString();
                // Empty input only shows a toast. The alert closes and the switch is left as it
                // is.
                if (dsPlantilla.equals("")){
                    Toast.makeText(mContext, "Debe ingresar alguna descripción", Toast.LENGTH_LONG).show();
                } else {
                    // 31 characters or more reopen the prompt prefilled with the same text so the
                    // user can shorten it. The toast explains the limit.
                    if (dsPlantilla.length()>30){
                        alertPlantillaParaInputDescripcion(inmov, dsPlantilla, listattDet, posicion, dialogPadre);
                        Toast.makeText(mContext, "Superó los 30 caracteres permitidos para la descripción", Toast.LENGTH_LONG).show();
                    } else {
                        alertPlantillaParaMarcarPlantilla(inmov, dsPlantilla, listattDet, posicion, dialogPadre);
                    }
                }
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Last confirmation before the server call. Yes starts task_gestionplantilla with the
     * description, sent as operacion A. No leaves the switch checked with no template id on the
     * header.
     */
    private void alertPlantillaParaMarcarPlantilla(final ttCab inmov, final String dsPlantilla, final List<ttDet> listattDet, final int posicion, final Dialog dialogPadre){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("¿Confirma que desea crear Plantilla del movimiento seleccionado?")
            .setCancelable(false)
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
            })
            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                task_gestionplantilla task = new
                        task_gestionplantilla(inmov, dsPlantilla, listattDet, posicion, dialogPadre);
                task.execute("");
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Adds each row's plt, blt and uni onto a freshly constructed ttDet and returns it. An empty
     * list returns that fresh object unchanged, so the result is never null.
     */
    private ttDet recalcularTotales(List<ttDet> listattdet){
        ttDet ttdettotales = new ttDet();

        for (ttDet ttdet: listattdet) {
            ttdettotales.setPlt(ttdettotales.getPlt() + ttdet.getPlt());
            ttdettotales.setBlt(ttdettotales.getBlt() + ttdet.getBlt());
            ttdettotales.setUni(ttdettotales.getUni() + ttdet.getUni());
        }

        return ttdettotales;
    }

    /**
     * Dismisses only while the dialog is showing and ignores any failure from dismiss, so a dialog
     * whose window is already gone does not break onPostExecute.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Deletes one movement on the server with a save request whose single header has accion del
     * and whose detail and relation lists are empty. On success it closes the given dialog and
     * reruns the query. Otherwise it turns the failure into an error dialog.
     */
    class task_eliminar_v2 extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        ttCabV2 ttCabV2 = new ttCabV2();
        ttCab ttcabparam;
        Dialog dialogParaCerrarSiOK;
        boolean isGeneraPDF = false;

        public task_eliminar_v2(ttCab paramttCab, Dialog dialogParaCerrarSiOK) {
            this.ttcabparam = paramttCab;
            this.dialogParaCerrarSiOK = dialogParaCerrarSiOK;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared progress dialog with an indeterminate bar. The number and
            // percent formats are cleared, so only the message shows.
            pdialog = new ProgressDialog(RecargaConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Eliminando movimiento");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
        }

        protected String doInBackground(String... campos) {
            // The field initialiser already built one. This fresh instance is the one the request
            // carries.
            ttCabV2 = new ttCabV2();

            try {
                // The id and password from preferences travel inside the JSON body. The usuario
                // value read on the next line is discarded.
                String usuario  = Util.cargarPreferencia("idusuario","",getApplicationContext());
                String passw    = Util.cargarPreferencia("password","",getApplicationContext());
                Util.cargarPreferencia("usuario","",getApplicationContext());

                ttCabV2.setFecmov(ttcabparam.getFecmov());
                ttCabV2.setSeriemov(ttcabparam.getSeriemov());
                ttCabV2.setNromov(ttcabparam.getNromov());
                ttCabV2.setCodprov(ttcabparam.getCodprov());
                ttCabV2.setTipomov(ttcabparam.getTipomov());
                // The server identifies the header by date, series, number, supplier code and
                // type. anulado false together with accion del asks for deletion.
                ttCabV2.setAnulado(false);
                ttCabV2.setAccion("del");

                List<ttCabV2> list_ttcabv2 = new ArrayList<ttCabV2>();
                list_ttcabv2.add(ttCabV2);

                List<ttDetV2> list_ttdetv2 = new ArrayList<ttDetV2>() {};
                List<ttRelV2> list_ttrelv2 = new ArrayList<ttRelV2>() {};

                RequestGrabarMovV2 request = new RequestGrabarMovV2(
                        usuario,
                        passw,
                        list_ttcabv2,
                        list_ttdetv2,
                        list_ttrelv2);

                Gson gson = new Gson();
                String json = gson.toJson(request);

                // Sends the Gson output as application/json in UTF-8.
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json);

                //PreventaServices
                try {
                    Context c = getApplicationContext();
                    // erp_movimiento_grabar is also the endpoint task_anular_v2 uses; the accion
                    // field tells the two requests apart.
                    PreventaServices service = new PreventaServices(c, 15);
                    Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(requestBody);
                    Response<String> listaDepoService = call.execute();

                    // A non-2xx answer becomes the UnknownHostException sentinel, so onPostExecute
                    // reports it as a host connection error. Exceptions, including a null body,
                    // become error_desconocido.
                    if (listaDepoService.isSuccessful()) {
                        resultadoConexion = listaDepoService.body().toString();
                    } else {
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultadoConexion = "error_desconocido";
                }
            } catch(Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String result) {
            cerrarPDialog(pdialog);

            // Sentinel strings from doInBackground are tested before any JSON parsing, so a reply
            // equal to one of them is never parsed. Everything else is treated as the server's
            // JSON reply.
            if (resultadoConexion.equals("error_conexion_internet")) {
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if(resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress")
                    || resultadoConexion.contains("java.net.SocketException")) {
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if(resultadoConexion.equals("error_desconocido")){
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
            } else {

                ttSincro ttSincro = new ttSincro();
                Gson gson = new Gson();

                try {
                    // Malformed JSON and a null parse result, as Gson gives for an empty body,
                    // both end in the unknown-error dialog.
                    ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                if (ttSincro == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                // A non-empty pcErr means the server refused the request. Known codes are swapped
                // for localized text, and any other code is shown as received.
                if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                    String mensaje = ttSincro.response.pcErr;

                    if (mensaje.equals("sin_depositos")) {
                        mensaje = getResources().getString(R.string.sin_deposito);

                    } else if (mensaje.equals("usuario_invalido")) {
                        mensaje = getResources().getString(R.string.usuario_invalido);

                    } else if (mensaje.equals("usuario_inactivo")) {
                        mensaje = getResources().getString(R.string.usuario_inactivo);

                    } else if (mensaje.equals("clave_caducada")) {
                        mensaje = getResources().getString(R.string.clave_caducada);

                    } else if (mensaje.equals("sin_licencia")) {
                        mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (mensaje.equalsIgnoreCase("transp_no_deposito")) {
                        mensaje = getResources().getString(R.string.transp_no_depo);
                    } else if (mensaje.equalsIgnoreCase("no_mov_stock")) {
                        mensaje = getResources().getString(R.string.no_mov_stock);
                    } else if (mensaje.equalsIgnoreCase("mov_ya_existe")) {
                        mensaje = getResources().getString(R.string.mov_ya_existe);
                    } else if (mensaje.equalsIgnoreCase("sin_articulos")) {
                        mensaje = getResources().getString(R.string.sin_articulos);
                    } else if (mensaje.equalsIgnoreCase("parametros_invalidos")) {
                        mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensaje.equalsIgnoreCase("art_combo")) {
                        mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensaje.equalsIgnoreCase("fecentre_invalida")) {
                        mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    } else if (mensaje.equals("SIN_FECLOTE")) {
                        mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    } else if (mensaje.equals("REL_DEP_NO_EXISTE")) {
                        mensaje = "REL DEP NO EXISTE";
                    } else if (mensaje.equals("art_cia")) {
                        mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    } else if (mensaje.equals("art_no_cia")) {
                        mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    } else if (mensaje.equalsIgnoreCase("mov_modificado")) {
                        // mov_modificado gets its own dialog with a red title and then returns,
                        // skipping the generic error dialog below.
                        String msg_mov_modificado_por_otro_usuario = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        final Dialog cdialog = new Dialog(RecargaConsulta.this);
                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//THIS LINE HAS TO COME BEFORE setContentView OR APP WILL CRASH
                        cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        cdialog.setCancelable(false);
                        TextView dialog_generico_ok_textview_title = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        TextView dialog_generico_ok_textview_text = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        Button dialog_generico_ok_ok = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                        dialog_generico_ok_textview_title.setTypeface(Actividad.typeface_roboto_bold);
                        dialog_generico_ok_textview_text.setTypeface(Actividad.typeface_roboto_regular);
                        dialog_generico_ok_textview_title.setTextColor(getResources().getColor(R.color.red));
                        dialog_generico_ok_textview_title.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        dialog_generico_ok_textview_text.setText(msg_mov_modificado_por_otro_usuario);
                        dialog_generico_ok_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                cdialog.cancel();
                            }
                        });
                        try {
                            cdialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Reached for every pcErr except mov_modificado. cerrarPDialog has already
                    // closed the progress dialog, so this block is normally skipped and the mapped
                    // message goes straight to the error dialog.
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                } else {
                    Log.d(TAG," resultadoConexion: " + resultadoConexion);

                    //FINALMENTE MUESTRO TOAST SI TODOS FUERON OK
                    try {
                        // Success means an empty pcErr. The toast comes first, then the dialog
                        // passed in is closed, and the list is queried again so the deleted card
                        // disappears.
                        Toast.makeText(getApplicationContext(), "Eliminado correctamente", Toast.LENGTH_SHORT).show();

                        if (dialogParaCerrarSiOK.isShowing()) {
                            dialogParaCerrarSiOK.dismiss();
                        }

                        obtenerCargas();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    /**
     * Adds or removes the template mark of one movement through erp_movimiento_gestionplantilla. A
     * non-empty description means add and an empty one means remove. On success both header lists
     * are patched in place by idcab, the detail dialog is rebuilt and the main list redrawn,
     * without a new query.
     */
    class task_gestionplantilla extends AsyncTask<String, String, String> {
        ttCab ttcabparam;
        String dsPlantilla;
        String resultadoConexion = "";
        Dialog dialogPadre;
        List<ttDet> listattDet;
        int posicion;

        public task_gestionplantilla(ttCab paramttCab, String dsPlantilla, List<ttDet> listattDet, int posicion, Dialog dialogPadre) {
            this.ttcabparam = paramttCab;
            this.dsPlantilla = dsPlantilla;
            this.listattDet = listattDet;
            this.posicion = posicion;
            this.dialogPadre = dialogPadre;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(RecargaConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");

            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();

        }

        protected String doInBackground(String... campos) {
            try {
                // Sent as usrplantilla, the user recorded against the template on the server.
                String userlogueado = Util.cargarPreferencia("usuario","",getApplicationContext());

                JSONObject ssincro1_json_object = new JSONObject();

                try {
                    ssincro1_json_object.put("codprov",ttcabparam.getCodprov());
                    ssincro1_json_object.put("nromov",ttcabparam.getNromov());
                    ssincro1_json_object.put("serie",ttcabparam.getSeriemov());
                    ssincro1_json_object.put("tipomov",tipomov_selec);
                    ssincro1_json_object.put("idplantilla",ttcabparam.getIdplantilla());
                    ssincro1_json_object.put("dsplantilla",dsPlantilla);
                    ssincro1_json_object.put("usrplantilla",userlogueado);
                    // operacion A adds and D removes. The current idplantilla goes along either
                    // way, 0 for a header without a template.
                    if (!dsPlantilla.equals("")){
                        ssincro1_json_object.put("operacion","A");
                    } else {
                        ssincro1_json_object.put("operacion","D");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Wraps the single row as an object whose ttPlantillas member is a one-element
                // array.
                JSONArray ssincro_json = new JSONArray();

                ssincro_json.put(ssincro1_json_object);

                JSONObject ssincro_obj = new JSONObject();

                ssincro_obj.put("ttPlantillas",ssincro_json);

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        ssincro_obj.toString());


                // Always targets the wsdepv3 service, while task_consulta chooses between wsdepv3
                // and wsdepv2 by a preference.
                PreventaServices service = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_gestionplantilla(requestBody);
                Log.d(TAG, String.valueOf(call.request().url()));
                Response<String> listaDepoService = call.execute();

                if(listaDepoService.isSuccessful()){
                    resultadoConexion = listaDepoService.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Closes the progress dialog inline, with the same effect as cerrarPDialog.
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }

            String pcErr = null;
            int nuevaplantilla = 0;

            try {
                // Parses the reply's response member as its own object to read pcErr. A missing
                // key or a non-JSON reply, including the sentinel strings, throws into the catch
                // below.
                JSONObject jsonObject = new JSONObject(new JSONObject(resultadoConexion).get("response").toString());

                pcErr = jsonObject.get("pcErr").toString();

                // A server error turns the switch off and shows pcErr as received. Neither list is
                // changed and the grid is not redrawn.
                if (!pcErr.equals("")){
                    sw_esplantilla.setChecked(false);

                    Util.alertDialogGenericoOK(RecargaConsulta.this,
                            "Error inesperado",
                            pcErr
                    );
                    return;
                }

                // Maps the same response object with Gson, and the first entry's idplantilla
                // becomes the new template id. An empty list makes get(0) throw into the catch.
                ttPlantillas ttpl = new Gson().fromJson(new JSONObject(resultadoConexion).get("response").toString(), ttPlantillas.class);

                if (ttpl.getTtPlantillas().get(0)!=null){
                    nuevaplantilla = ((ttPlantilla) ttpl.getTtPlantillas().get(0)).getIdplantilla();
                }
            } catch ( Exception e) {
                e.printStackTrace();
                nuevaplantilla = 0;
                // After a failure, a removal request stops here with a generic error. An add
                // request falls through with id 0 and gets the generic error in the add branch
                // below.
                if (pcErr == null && dsPlantilla.equals("")) {
                    Util.alertDialogGenericoOK(RecargaConsulta.this,
                            "Error inesperado",
                            "Ocurrió un error inesperado. Volvé a intentar más tarde."
                    );
                    return;
                }
            }

            // Removal path: the header with the matching idcab loses its template id, description
            // and user. The old detail dialog is closed and a new one is built from that header,
            // so the switch and card reflect the change.
            if (dsPlantilla.equals("")){
                for (int i=0; i<listaCabeceraMovimientoTmp.size(); i++) {
                    if (listaCabeceraMovimientoTmp.get(i).getIdcab()==ttcabparam.getIdcab()){
                        listaCabeceraMovimientoTmp.get(i).setIdplantilla(0);
                        listaCabeceraMovimientoTmp.get(i).setDsPlantilla("");
                        listaCabeceraMovimientoTmp.get(i).setUsrplantilla("");

                        // The header is already at id 0 when the old dialog's switch is unchecked
                        // here. isChecked false with id 0 matches neither listener case, so no
                        // prompt appears.
                        sw_esplantilla.setChecked(false);

                        if (dialogPadre.isShowing()) {
                            dialogPadre.dismiss();
                        }

                        dialogMasInfo(listaCabeceraMovimientoTmp.get(i), listattDet, posicion);

                        break;
                    }
                }

                // Applies the same reset to the second header list, matched by idcab.
                for (int i=0; i<listaCabeceraMovimientoTmpORIGINAL.size(); i++) {
                    if (listaCabeceraMovimientoTmpORIGINAL.get(i).getIdcab()==ttcabparam.getIdcab()){
                        listaCabeceraMovimientoTmpORIGINAL.get(i).setIdplantilla(0);
                        listaCabeceraMovimientoTmpORIGINAL.get(i).setDsPlantilla("");
                        listaCabeceraMovimientoTmpORIGINAL.get(i).setUsrplantilla("");

                        break;
                    }
                }

                Util.alertDialogGenericoOK(RecargaConsulta.this,
                        "Modificación exitosa",
                    "Se ha quitado este movimiento como plantilla de manera exitosa."
                );
            } else {

                // Add path: a non-zero id from the server is written, together with the
                // description and the idusuario preference, into the matching header of both lists
                // before the dialog is rebuilt.
                if (nuevaplantilla!=0){
                    for (ttCab paramttCab: listaCabeceraMovimientoTmp) {
                        if (paramttCab.getIdcab()==ttcabparam.getIdcab()){
                            String userlogueado = Util.cargarPreferencia("idusuario","",getApplicationContext());
                            paramttCab.setIdplantilla(nuevaplantilla);
                            paramttCab.setDsPlantilla(dsPlantilla);
                            paramttCab.setUsrplantilla(userlogueado);

                            // The header already has the new id, so checking the switch matches
                            // neither listener case and prompts nothing.
                            sw_esplantilla.setChecked(true);

                            if (dialogPadre.isShowing()) {
                                dialogPadre.dismiss();
                            }
                            dialogMasInfo(paramttCab, listattDet, posicion);
                            break;
                        }
                    }

                    for (int i=0; i<listaCabeceraMovimientoTmpORIGINAL.size(); i++) {
                        if (listaCabeceraMovimientoTmpORIGINAL.get(i).getIdcab()==ttcabparam.getIdcab()){
                            String userlogueado = Util.cargarPreferencia("idusuario","",getApplicationContext());
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setIdplantilla(nuevaplantilla);
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setDsPlantilla(dsPlantilla);
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setUsrplantilla(userlogueado);

                            break;
                        }
                    }

                    Util.alertDialogGenericoOK(RecargaConsulta.this,
                            "Modificación exitosa",
                            "Se ha indicado este movimiento como plantilla de manera exitosa."
                    );
                }
                else {
                    // An add that produced no id turns the switch back off and shows a generic
                    // error.
                    sw_esplantilla.setChecked(false);
                    Util.alertDialogGenericoOK(RecargaConsulta.this,
                            "Error inesperado",
                            "Ocurrió un error inesperado. Volvé a intentar más tarde."
                    );
                }
            }
            // Redraws the main list from the edited headers, so each card's template row appears
            // or disappears without a new query.
            refresca_grilla();
        }
    }



    /**
     * Shows either the no-results text in bold or a new card adapter over
     * listaCabeceraMovimientoTmp; null and empty lists both give the message. Cards get null
     * details because each gathers its own rows from listaDetalleMovimientoTmp when tapped.
     */
    private void refresca_grilla(){
        if(listaCabeceraMovimientoTmp == null || listaCabeceraMovimientoTmp.isEmpty()) { //Si no hay movimientos
            tv_mensaje_error.setText("No hay movimientos existentes para el depósito, transporte y fecha solicitadas. Para ingresar un nuevo movimiento presione el botón (+).");
            tv_mensaje_error.setTypeface(null, Typeface.BOLD);

            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        } else { //Si Hay movimientos
            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            RVAdapter adapter = new RVAdapter(listaCabeceraMovimientoTmp, false, movimientoStock_selec.isRelaciona(),null);
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }
    }

    /**
     * Confirmation before task_eliminar_v2. The dialog passed in is closed only after the server
     * reports success.
     */
    public void dialogDeletettCab(final ttCab inmov, Dialog dialogParaCerrarSiOK) {
        new AlertDialog.Builder(this)
            .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
            .setTitle(getString(R.string.atenci_n))
            .setMessage(getString(R.string.desea_eliminar_el_movimiento))
            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        task_eliminar_v2 task_eliminar_v2 = new task_eliminar_v2(inmov, dialogParaCerrarSiOK);
                        task_eliminar_v2.execute("");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })
            .setNegativeButton(getString(R.string.no), null)
            .create()
            .show();
    }

    /**
     * Confirmation before task_anular_v2 for a header that is not annulled.
     */
    public void dialogAnularttCab(final ttCab inmov,final Dialog dialogParaCerrarSiOK) {
        new AlertDialog.Builder(this)
            .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
            .setTitle(getString(R.string.atenci_n))
            .setMessage(getString(R.string.desea_anular_el_movimiento))
            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        task_anular_v2 task_anular_v2 = new task_anular_v2(inmov, dialogParaCerrarSiOK);
                        task_anular_v2.execute("");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })
            .setNegativeButton(getString(R.string.no), null)
            .create()
            .show();
    }

    /**
     * Uses the same task_anular_v2 as annulling. The task sends the header's current anulado flag,
     * which is true on this path.
     */
    public void dialogDesAnularttCab(final ttCab inmov, final Dialog dialogParaCerrarSiOK) {
        new AlertDialog.Builder(this)
            .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
            .setTitle(getString(R.string.atenci_n))
            .setMessage(getString(R.string._desea_desanular_el_movimiento_))
            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        task_anular_v2 task_anular_v2 = new task_anular_v2(inmov, dialogParaCerrarSiOK);
                        task_anular_v2.execute("");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })
            .setNegativeButton(getString(R.string.no), null)
            .create()
            .show();
    }

    /**
     * Handles the printer-connect and Bluetooth-enable results. Both branches act only when
     * PRINTER_MODEL is MODEL_RONGTA; other request codes fall through the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        // Reads the address from an extra whose key is the saved printer address,
                        // the same key and value shape onCreate uses when it sets a result.
                        String address = data.getExtras()
                                .getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()));
                        device = bluetooth_adapter.getRemoteDevice(address);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                // A successful enable prompt creates the shared driver and its handler, and a
                // refusal shows a toast. Both happen only for the Rongta model.
                if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    if (resultCode == Activity.RESULT_OK) {
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Annuls or unannuls one movement with a single-header save request of accion anu that carries
     * the header's current anulado flag. Error mapping and the requery on success follow the same
     * steps as task_eliminar_v2.
     */
    class task_anular_v2 extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        ttCabV2 ttCabV2 = new ttCabV2();
        ttCab ttcabparam;
        Dialog dialogParaCerrarSiOK;
        boolean isGeneraPDF = false;

        public task_anular_v2(ttCab paramttCab, Dialog dialogParaCerrarSiOK) {
            this.ttcabparam = paramttCab;
            this.dialogParaCerrarSiOK = dialogParaCerrarSiOK;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(RecargaConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Anulando movimiento");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
        }

        protected String doInBackground(String... campos) {
            ttCabV2 = new ttCabV2();

            try {
                String usuario  = Util.cargarPreferencia("idusuario","",getApplicationContext());
                String passw    = Util.cargarPreferencia("password","",getApplicationContext());
                Util.cargarPreferencia("usuario","",getApplicationContext());

                ttCabV2.setFecmov(ttcabparam.getFecmov());
                ttCabV2.setSeriemov(ttcabparam.getSeriemov());
                ttCabV2.setNromov(ttcabparam.getNromov());
                ttCabV2.setCodprov(ttcabparam.getCodprov());
                ttCabV2.setTipomov(ttcabparam.getTipomov());
                // The flag before the change goes to the server as it is. The task never modifies
                // ttcabparam, so onPostExecute reads the same value when choosing its toast.
                ttCabV2.setAnulado(ttcabparam.isAnulado());
                ttCabV2.setAccion("anu");

                List<ttCabV2> list_ttcabv2 = new ArrayList<ttCabV2>();
                list_ttcabv2.add(ttCabV2);

                List<ttDetV2> list_ttdetv2 = new ArrayList<ttDetV2>() {};
                List<ttRelV2> list_ttrelv2 = new ArrayList<ttRelV2>() {};

                RequestGrabarMovV2 request = new RequestGrabarMovV2(
                        usuario,
                        passw,
                        list_ttcabv2,
                        list_ttdetv2,
                        list_ttrelv2);

                Gson gson = new Gson();
                String json = gson.toJson(request);

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json);

                //PreventaServices
                try {
                    Context c = getApplicationContext();
                    PreventaServices service = new PreventaServices(c, 15);
                    Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(requestBody);
                    Response<String> listaDepoService = call.execute();

                    if (listaDepoService.isSuccessful()) {
                        resultadoConexion = listaDepoService.body().toString();
                    } else {
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultadoConexion = "error_desconocido";
                }
            } catch(Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String result) {
            cerrarPDialog(pdialog);

            if (resultadoConexion.equals("error_conexion_internet")) {
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if(resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress")
                    || resultadoConexion.contains("java.net.SocketException")) {
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if(resultadoConexion.equals("error_desconocido")){
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
            } else {

                ttSincro ttSincro = new ttSincro();
                Gson gson = new Gson();

                try {
                    ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                if (ttSincro == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                    String mensaje = ttSincro.response.pcErr;

                    if (mensaje.equals("sin_depositos")) {
                        mensaje = getResources().getString(R.string.sin_deposito);

                    } else if (mensaje.equals("usuario_invalido")) {
                        mensaje = getResources().getString(R.string.usuario_invalido);

                    } else if (mensaje.equals("usuario_inactivo")) {
                        mensaje = getResources().getString(R.string.usuario_inactivo);

                    } else if (mensaje.equals("clave_caducada")) {
                        mensaje = getResources().getString(R.string.clave_caducada);

                    } else if (mensaje.equals("sin_licencia")) {
                        mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (mensaje.equalsIgnoreCase("transp_no_deposito")) {
                        mensaje = getResources().getString(R.string.transp_no_depo);
                    } else if (mensaje.equalsIgnoreCase("no_mov_stock")) {
                        mensaje = getResources().getString(R.string.no_mov_stock);
                    } else if (mensaje.equalsIgnoreCase("mov_ya_existe")) {
                        mensaje = getResources().getString(R.string.mov_ya_existe);
                    } else if (mensaje.equalsIgnoreCase("sin_articulos")) {
                        mensaje = getResources().getString(R.string.sin_articulos);
                    } else if (mensaje.equalsIgnoreCase("parametros_invalidos")) {
                        mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensaje.equalsIgnoreCase("art_combo")) {
                        mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensaje.equalsIgnoreCase("fecentre_invalida")) {
                        mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    } else if (mensaje.equals("SIN_FECLOTE")) {
                        mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    } else if (mensaje.equals("REL_DEP_NO_EXISTE")) {
                        mensaje = "REL DEP NO EXISTE";
                    } else if (mensaje.equals("art_cia")) {
                        mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    } else if (mensaje.equals("art_no_cia")) {
                        mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    } else if (mensaje.equalsIgnoreCase("mov_modificado")) {
                        String msg_mov_modificado_por_otro_usuario = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        final Dialog cdialog = new Dialog(RecargaConsulta.this);
                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//THIS LINE HAS TO COME BEFORE setContentView OR APP WILL CRASH
                        cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        cdialog.setCancelable(false);
                        TextView dialog_generico_ok_textview_title = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        TextView dialog_generico_ok_textview_text = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        Button dialog_generico_ok_ok = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                        dialog_generico_ok_textview_title.setTypeface(Actividad.typeface_roboto_bold);
                        dialog_generico_ok_textview_text.setTypeface(Actividad.typeface_roboto_regular);
                        dialog_generico_ok_textview_title.setTextColor(getResources().getColor(R.color.red));
                        dialog_generico_ok_textview_title.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        dialog_generico_ok_textview_text.setText(msg_mov_modificado_por_otro_usuario);
                        dialog_generico_ok_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                cdialog.cancel();
                            }
                        });
                        try {
                            cdialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                } else {
                    Log.d(TAG," resultadoConexion: " + resultadoConexion);

                    //FINALMENTE MUESTRO TOAST SI TODOS FUERON OK
                    try {
                        // false before the call gives the annulled toast, and true gives the
                        // unannulled one.
                        if(ttcabparam.isAnulado() == false){
                            Toast.makeText(getApplicationContext(), "Anulado correctamente", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Desanulado correctamente", Toast.LENGTH_SHORT).show();
                        }

                        if (dialogParaCerrarSiOK.isShowing()) {
                            dialogParaCerrarSiOK.dismiss();
                        }

                        obtenerCargas();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    // ###########################################################################################
    //  TASK
    //  tarea asincronica de consulta de movimientos existentes
    // ###########################################################################################

    class task_consulta extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        /**
         * Set only when the first execute argument is "1"; obtenerCargas passes an empty string.
         * The flag is not part of the request.
         */
        boolean isConsultaUltimos = false;
        int codDepo;
        int codTrn;
        /**
         * Sent as plPln; obtenerCargas passes false.
         */
        boolean plpln;
        String fechaMov;

        /**
         * Runs on the thread that creates the task, the UI thread here, so reading edtFecha is
         * allowed. Text such as 07/04/YYYY becomes YYYY-04-07. The trailing space left by the date
         * picker is ignored because parse stops after the match. If parsing fails, the dashed
         * dd-MM-yyyy text is sent as it is.
         */
        public task_consulta(int coddepo, int codtrn, boolean plpln) {
            this.codDepo = coddepo;
            this.codTrn = codtrn;
            this.plpln = plpln;

            try{
                fechaMov = edtFecha.getText().toString().replace("/","-");
                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat simpledateformat2aaaammdd = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = simpledateformat.parse(fechaMov);
                    fechaMov = simpledateformat2aaaammdd.format(date);
                }catch(ParseException e) {
                    e.printStackTrace();
                }

            }catch(Exception e){
                e.printStackTrace();

            }

            // Keeps fechaMov non-null for the emptiness test in doInBackground, which turns an
            // empty date into JSON null.
            if (fechaMov==null){
                fechaMov="";
            }
        }

        @Override
        protected void onPreExecute() {
            // Same shared progress-dialog setup as the other tasks, showing the
            // procesando_consulta message.
            pdialog = new ProgressDialog(RecargaConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));

            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();

        }

        protected String doInBackground(String... campos) {
            if (campos.length > 0 && campos[0].equals("1")) {
                this.isConsultaUltimos = true;
            }

            try {
                if (fechaMov==null || fechaMov.isEmpty()){
                    fechaMov=null;
                }

                JSONObject ssincro1_json_object = new JSONObject();

                try {
                    ssincro1_json_object.put("piTrn",codTrn);
                    ssincro1_json_object.put("piDep",codDepo);
                    ssincro1_json_object.put("pdtFec",fechaMov);

                    // Overwrites the pdtFec put just above so that a missing date is sent as JSON
                    // null. A plain Java null would leave the key out.
                    ssincro1_json_object.put("pdtFec",fechaMov==null ? JSONObject.NULL: fechaMov);

                    ssincro1_json_object.put("pcTip",tipomov_selec);
                    ssincro1_json_object.put("plPln",plpln);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        ssincro1_json_object.toString());

                // The version preference picks the service: SI selects wsdepv3, and anything else,
                // including the default NO, selects wsdepv2.
                boolean isVersionMayorA1Y1 = Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1","NO",mContext).equals("SI");

                PreventaServices service = null;

                if(isVersionMayorA1Y1) {
                    service = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                } else {
                    service = new PreventaServices(getApplicationContext(), 15, "wsdepv2");
                }

                Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_consultar(requestBody);
                // Writes the request URL and body to the app log before the call.
                Util.guardaLog(TAG+"|task_consulta movimiento/consultar - url:"+call.request().url(), getApplicationContext());
                Util.guardaLog(TAG+"|task_consulta movimiento/consultar - json:"+ssincro1_json_object.toString(), getApplicationContext());

                Response<String> listaDepoService = call.execute();

                // A non-2xx status becomes the UnknownHostException sentinel. Any exception,
                // including one from a null body, becomes error_desconocido.
                if(listaDepoService.isSuccessful()){
                    resultadoConexion = listaDepoService.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }

            // All three connection sentinels lead to the same host-connection message.
            if (resultadoConexion.equals("error_conexion_internet")
                    || resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress") ) {
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if(resultadoConexion.equals("error_desconocido")){
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
            } else {

                ResponsettMov ttDisp = new ResponsettMov();
                Gson gson = new Gson();

                try {
                    ttDisp = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                if (ttDisp == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                // Codes are trimmed before matching, and this list is shorter than the one in the
                // delete and annul tasks. Any code not listed is shown as received.
                if (ttDisp.response.pcErr != null && !ttDisp.response.pcErr.isEmpty()) {
                    String mensaje = ttDisp.response.pcErr;

                    if (mensaje.trim().equals("sin_depositos")) {
                        mensaje = getResources().getString(R.string.sin_deposito);
                    } else if (mensaje.trim().equals("usuario_invalido")) {
                        mensaje = getResources().getString(R.string.usuario_invalido);
                    } else if (mensaje.trim().equals("usuario_inactivo")) {
                        mensaje = getResources().getString(R.string.usuario_inactivo);
                    } else if (mensaje.trim().equals("clave_caducada")) {
                        mensaje = getResources().getString(R.string.clave_caducada);
                    } else if (mensaje.trim().equals("sin_licencia")) {
                        mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (mensaje.trim().equalsIgnoreCase("transp_no_deposito")) {
                        mensaje = getResources().getString(R.string.transp_no_depo);
                    } else if (mensaje.trim().equalsIgnoreCase("no_mov_stock")) {
                        mensaje = getResources().getString(R.string.no_mov_stock);
                    } else if (mensaje.trim().equalsIgnoreCase("mov_ya_existe")) {
                        mensaje = getResources().getString(R.string.mov_ya_existe);
                    } else if (mensaje.trim().equalsIgnoreCase("sin_articulos")) {
                        mensaje = getResources().getString(R.string.sin_articulos);
                    } else if (mensaje.trim().equalsIgnoreCase("parametros_invalidos")) {
                        mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensaje.trim().equalsIgnoreCase("art_combo")) {
                        mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensaje.trim().equalsIgnoreCase("fecentre_invalida")) {
                        mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }

                    // The top of onPostExecute already dismissed pdialog, so this block is
                    // normally skipped before the error dialog appears.
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), mensaje);
                } else {
                    try {

                        List<TtCab> lstcabs  = new ArrayList<TtCab>();
                        List<ttDet> listadet = new ArrayList<ttDet>();

                        // dsMov.ttCab holds the server's headers, which Util converts into the
                        // local ttCab type. The ttDet rows are kept as they arrive.
                        lstcabs  = ttDisp.response.dsMov.ttCab;
                        listadet = ttDisp.response.dsMov.ttDet;

                        // No header array at all gives an empty list and the no-results message.
                        if (lstcabs == null){
                            listaCabeceraMovimientoTmp = new ArrayList<ttCab>();
                            refresca_grilla();
                        } else if(!lstcabs .isEmpty()){

                            // The same server headers are converted twice, once into each list.
                            // The template task keeps the two lists in step by idcab. The detail
                            // list is replaced only on this branch.
                            listaCabeceraMovimientoTmp = new ArrayList<ttCab>();
                            listaCabeceraMovimientoTmpORIGINAL = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(lstcabs);
                            listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(lstcabs);

                            listaDetalleMovimientoTmp = listadet;
                        } else {
                            // An empty header array shows the raw reply in an error dialog. The
                            // header list is still null from obtenerCargas, so the refresca_grilla
                            // call below shows the no-results message.
                            if(resultadoConexion != null  && !resultadoConexion.equals("")){
                                Util.dialogGenericoOK(RecargaConsulta.this, getString(R.string.error), resultadoConexion);
                            }
                        }

                        refresca_grilla();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Binds movement headers to cards, both in the main list and as the single card inside
     * dialogMasInfo. isMasInfo selects dialog mode, where REO cards get a print button and taps
     * are ignored; in list mode a tap opens the detail dialog. Transport, driver, supplier and
     * depot names are looked up in the local database while binding.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ttCab> lista;
        CargaViewHolder pvh;
        Deposito depodest = null;
        boolean isMasInfo;
        boolean isRelaciona;
        List<ttDet> listaTtdet;

        /**
         * listaTtdet is used only to print in dialog mode; refresca_grilla passes null for the
         * main list.
         */
        RVAdapter(List<ttCab> persons, boolean isMasInfo, boolean isRelaciona, List<ttDet> listaTtdet){
            this.lista = persons;
            this.listaTtdet = listaTtdet;
            this.isMasInfo = isMasInfo;
            this.isRelaciona = isRelaciona;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultamov, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }


        /**
         * The card is filled from position. The holder fields come from the holder being
         * bound. The lines below hide optional rows first, then show each one only
         * when its data exists.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final CargaViewHolder pvh = (CargaViewHolder) viewHolder;
            // These two rows are hidden first and shown again below only when the database lookup
            // finds a driver or a supplier.
            pvh.tv_chofer.setVisibility(View.GONE);
            pvh.tv_proveedor.setVisibility(View.GONE);

            if (isMasInfo){
                pvh.ic_info_card.setVisibility(View.GONE);
                // REO is the value onCreate fixes, so the print row is shown in dialog mode.
                if (tipomov_selec != null && tipomov_selec.equals("REO")){
                    pvh.ln_imprimir.setVisibility(View.VISIBLE);
                    //IMPRIMIR
                    pvh.imageButton_imprimir.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // The saved address is reread on each tap, so a printer configured
                            // after this dialog opened is still picked up.
                            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext.getApplicationContext());

                            if (!PRINTER_MACADDRESS.equals("")) {

                                // The printout reuses the text already bound to this card. Series
                                // 12 and number 345 give the title RECARGA DE MERCADERIA
                                // 0012-00000345, and the dates carry their Fecha labels.
                                final String titulo = "RECARGA DE MERCADERIA " + pvh.serie.getText().toString() + pvh.numero.getText().toString();
                                String fecha_mov = pvh.tv_fecha_mov.getText().toString();
                                String fecha_stk = pvh.tv_fecha_stk.getText().toString();
                                String str_transporte = pvh.tv_transporte.getText().toString();
                                String str_chofer = pvh.tv_chofer.getText().toString();

                                // MODEL_RONGTA selects the Rongta routine. Any other value,
                                // including empty, selects the Zebra routine. Print failures are
                                // only logged.
                                PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext.getApplicationContext());
                                if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                    try {
                                        Util.imprimirRecargaRepartoRogna(null, null, PRINTER_MACADDRESS, RecargaConsulta.this, titulo, fecha_mov, fecha_stk, str_transporte, str_chofer, listaTtdet);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Util.imprimirRecargaRepartoZebra(null, null, PRINTER_MACADDRESS, RecargaConsulta.this, titulo, fecha_mov, fecha_stk, str_transporte, str_chofer, listaTtdet);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Toast.makeText(mContext, "Por favor configure su impresora", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                } else {
                    pvh.ln_imprimir.setVisibility(View.GONE);
                }
            } else {
                pvh.ic_info_card.setVisibility(View.VISIBLE);
            }

            pvh.ln_check.setVisibility(View.GONE);

            //MOSTRAR ESTADO DE PLANTILLA
            if(lista.get(position).getIdplantilla()>0) {
                pvh.ln_plantilla.setVisibility(View.VISIBLE);
            } else{
                pvh.ln_plantilla.setVisibility(View.GONE);
            }

            // All state labels and the transport and related-movement rows start hidden. The steps
            // below switch on the ones that apply, and later steps override earlier ones.
            pvh.tv_estado_anulado.setVisibility(View.GONE);
            pvh.tv_estado_transito.setVisibility(View.GONE);
            pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
            pvh.tv_transporte.setVisibility(View.GONE);
            pvh.tv_mvtorigen.setVisibility(View.GONE);

            if(lista.get(position).getIdplantilla()!= 0){
                pvh.tv_plantilla_creadapor.setVisibility(View.VISIBLE);
                pvh.tv_plantilla_creadapor.setText("Creado por : " + lista.get(position).getUsrplantilla());
                pvh.tv_plantilla_id.setVisibility(View.VISIBLE);
                pvh.tv_plantilla_id.setText("Id Plantilla : #" + lista.get(position).getIdplantilla() + " " + lista.get(position).getDsPlantilla());
            } else {
                pvh.tv_plantilla_creadapor.setVisibility(View.GONE);
                pvh.tv_plantilla_id.setVisibility(View.GONE);
            }

            if (tipomov_selec != null && (tipomov_selec.equals("ENS") || tipomov_selec.equals("RCS"))) {
                pvh.tv_transporte.setVisibility(View.VISIBLE);
                pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
            }

            // Annulled takes precedence over any state. Otherwise C or E show the
            // confirmed/emitted label and T the in-transit label, while a null or other state
            // shows none.
            if (lista.get(position).isAnulado() == true) {
                pvh.tv_estado_anulado.setVisibility(View.VISIBLE);
                pvh.tv_estado_transito.setVisibility(View.GONE);
                pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
            } else if(lista.get(position).getEstado() != null){
                if (lista.get(position).getEstado().equals("C") || lista.get(position).getEstado().equals("E")) {
                    pvh.tv_estado_transito.setVisibility(View.GONE);
                    pvh.tv_estado_confirmadoemitido.setVisibility(View.VISIBLE);
                } else if  (lista.get(position).getEstado().equals("T")) {
                    pvh.tv_estado_transito.setVisibility(View.VISIBLE);
                    pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
                }
            }

            if(lista.get(position).getTipomov() != null)
                pvh.tv_tipomov.setText(lista.get(position).getTipomov());


            try {
                // Each lookup has its own try, so a failure on one field is logged and the
                // remaining fields still bind.
                Transporte trnsp = manager.obtenerTransportexID(lista.get(position).getIdtransporte());
                if (trnsp != null) {
                    pvh.tv_transporte.setText("Transporte: #" + trnsp.getCodigotransporte() + " " + trnsp.getDstransporte());
                    pvh.tv_transporte.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_transporte.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Chofer chofer = manager.obtenerChoferPorIdChofer(lista.get(position).getIdchofer());
                if (chofer != null) {
                    pvh.tv_chofer.setText("Chofer: #" + chofer.getIdchofer() + " " + chofer.getDschofer());
                    pvh.tv_chofer.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_chofer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Proveedor proveedor = manager.obtenerProveedorCodProv(lista.get(position).getCodprov());
                if (proveedor != null) {
                    pvh.tv_proveedor.setText("Proveedor: #" + proveedor.getCodProv() + " " + proveedor.getDesProv());
                    pvh.tv_proveedor.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_proveedor.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Pads the series to 4 digits plus a dash and the number to 8 digits, so series 12
                // and number 345 show as 0012- and 00000345.
                DecimalFormat formatoSerie = new DecimalFormat("0000");
                pvh.serie.setText(formatoSerie.format(lista.get(position).getSeriemov()) + "-");
                DecimalFormat formatoNumero = new DecimalFormat("00000000");
                pvh.numero.setText(String.valueOf(formatoNumero.format(lista.get(position).getNromov())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Obtiene y muestra nombre deposito destino
            try {
                // The prefix reads DEP. ORIGEN only for RCS and DEP. DESTINO otherwise. The row is
                // shown even when no depot matched, with only the prefix.
                pvh.tv_depositodestino.setVisibility(View.GONE);
                StringBuilder builder = new StringBuilder();

                Deposito depo = manager.obtenerDepositoxIdDepo(lista.get(position).getIddepodest());
                if (depo!=null){
                    builder.append("#");
                    builder.append(String.valueOf(depo.getIddepo()));
                    builder.append("-");
                    builder.append(depo.getDsdepo());
                }

                if (tipomov_selec != null && tipomov_selec.equals("ENS")) {
                    pvh.tv_depositodestino.setText("DEP. DESTINO: " + builder.toString());
                } else if (tipomov_selec != null && tipomov_selec.equals("RCS")) {
                    pvh.tv_depositodestino.setText("DEP. ORIGEN: " + builder.toString());
                } else {
                    pvh.tv_depositodestino.setText("DEP. DESTINO: " + builder.toString());
                }

                pvh.tv_depositodestino.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Shown only when the header carries a non-empty related-movement reference.
                if (lista.get(position).getMvtorigen() != null && !lista.get(position).getMvtorigen().isEmpty()) {
                    pvh.tv_mvtorigen.setText("Mvto. Rel: " + lista.get(position).getMvtorigen());
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_mvtorigen.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Dates arrive as text, are parsed by Util.formateaddmmyyyyToDate and are shown as
                // dd-MM-yyyy. A parse failure lands in the empty catch and leaves the date rows as
                // they were.
                String strfec = lista.get(position).getFecmov();
                Date fechaold ;
                SimpleDateFormat fmt1 = new SimpleDateFormat("dd-MM-yyyy");

                if(strfec != null){
                    fechaold = Util.formateaddmmyyyyToDate(strfec);
                    pvh.tv_fecha_mov.setText("Fecha Mov. : " + fmt1.format(fechaold));
                    pvh.tv_fecha_mov.setVisibility(View.VISIBLE);
                }
                else{
                    pvh.tv_fecha_mov.setVisibility(View.GONE);
                }

                // Cuando el estado es confirmado
                String strfecstk = lista.get(position).getFecstk();

                // The stock date is shown only for state C, not for state E.
                if(strfecstk != null && lista.get(position).getEstado() != null &&
                        (lista.get(position).getEstado().equals("C") ))
                {
                    fechaold = Util.formateaddmmyyyyToDate(strfecstk);
                    pvh.tv_fecha_stk.setText("Fecha Stk. : " + fmt1.format(fechaold));
                    pvh.tv_fecha_stk.setVisibility(View.VISIBLE);
                } else{
                    pvh.tv_fecha_stk.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }


            // Recreated on every bind with the current position captured. Cards inside the detail
            // dialog return at once, so a dialog never opens another.
            pvh.ln_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isMasInfo) {
                        return;
                    }

                    List<ttDet>  listattDet = new ArrayList();
                    ttDet ttdet;

                    try {

                        int i;

                        // Before any query has returned headers the detail list is null, and the
                        // tap does nothing.
                        if (listaDetalleMovimientoTmp==null){
                            return;
                        }

                        // Linear scan keeping rows whose idcab matches the card. Details with
                        // idcab 7, 7 and 9 and a card with idcab 7 give two rows.
                        for (i = 0; i < listaDetalleMovimientoTmp.size(); i++) {
                            ttdet = listaDetalleMovimientoTmp.get(i);

                            if (ttdet.getIdcab() == lista.get(position).getIdcab()) {
                                listattDet.add(ttdet);
                            }
                        }

                        dialogMasInfo(lista.get(position), listattDet, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }//onclick
            });

        }//onBindViewHolder

        /**
         * A null list makes size() throw, which is caught and reported as 0 items.
         */
        @Override
        public int getItemCount() {
            try{
                return lista.size();
            }catch(Exception e){
                return 0;
            }
        }

        @Override
        public long getItemId(int position) { return position; }

        /**
         * Returning the position as the view type gives each row its own type. RecyclerView then
         * reuses a holder only for the same position, so state left on a holder by one row never
         * shows on another.
         */
        @Override
        public int getItemViewType(int position) { return position; }


        /**
         * Looks up the card's views once per holder so binding does not repeat findViewById.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView   cv;

            LinearLayout ln_main;
            ImageView ic_info_card;
            LinearLayout ln_estado;
            LinearLayout ln_check;
            LinearLayout ln_plantilla;
            TextView tv_estado_anulado;
            TextView tv_estado_transito;
            TextView tv_estado_confirmadoemitido;
            ImageButton btn_nuevomovimiento_desdeplantilla;
            TextView serie;
            TextView numero;
            TextView tv_proveedor;
            TextView tv_transporte;
            TextView tv_depositodestino;
            TextView tv_mvtorigen;
            TextView tv_plantilla_creadapor;
            TextView tv_plantilla_id;
            TextView tv_estado;
            TextView tv_chofer;
            TextView tv_fecha_stk;
            TextView tv_fecha_mov;
            TextView tv_tipomov;

            LinearLayout ln_imprimir;
            ImageButton imageButton_imprimir;



            CargaViewHolder(View itemView) {
                super(itemView);
                cv            = (CardView)itemView.findViewById(R.id.cv);
                ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                ic_info_card = (ImageView) itemView.findViewById(R.id.ic_info_card);
                ln_estado = (LinearLayout) itemView.findViewById(R.id.ln_estado);
                ln_check = (LinearLayout) itemView.findViewById(R.id.ln_check);
                ln_plantilla = (LinearLayout) itemView.findViewById(R.id.ln_plantilla);
                tv_estado_anulado = (TextView) itemView.findViewById(R.id.tv_estado_anulado);
                tv_estado_transito = (TextView) itemView.findViewById(R.id.tv_estado_transito);
                tv_estado_confirmadoemitido = (TextView) itemView.findViewById(R.id.tv_estado_confirmadoemitido);
                btn_nuevomovimiento_desdeplantilla = (ImageButton) itemView.findViewById(R.id.btn_nuevomovimiento_desdeplantilla);
                serie = (TextView) itemView.findViewById(R.id.serie);
                numero = (TextView) itemView.findViewById(R.id.numero);
                tv_proveedor = (TextView) itemView.findViewById(R.id.tv_proveedor);
                tv_transporte = (TextView) itemView.findViewById(R.id.transportista);
                tv_depositodestino = (TextView) itemView.findViewById(R.id.tv_depositodestino);
                tv_mvtorigen = (TextView) itemView.findViewById(R.id.tv_mvtorigen);
                tv_plantilla_creadapor = (TextView) itemView.findViewById(R.id.tv_plantilla_creadapor);
                tv_plantilla_id = (TextView) itemView.findViewById(R.id.tv_plantilla_id);
                tv_estado = (TextView) itemView.findViewById(R.id.tv_estado);
                tv_chofer = (TextView) itemView.findViewById(R.id.tv_chofer);
                tv_fecha_stk = (TextView) itemView.findViewById(R.id.tv_fecha_stk);
                tv_fecha_mov = (TextView) itemView.findViewById(R.id.tv_fecha_mov);
                tv_tipomov = (TextView) itemView.findViewById(R.id.tv_tipomov);
                ln_imprimir = (LinearLayout) itemView.findViewById(R.id.ln_imprimir);
                imageButton_imprimir = (ImageButton) itemView.findViewById(R.id.imageButton_imprimir);
            }
        }
    }

    /**
     * Shows a movement's detail rows in the detail dialog, one card per article with its plt, blt
     * and uni counts, code, description and expiry.
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ttDet> lista;
        CargaViewHolderTtdet_unidades pvh;
        ttDet ttart = null;

        RVAdapterTtDet(List<ttDet> persons){
            this.lista = persons;
        }

        @Override
        public CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            pvh = new CargaViewHolderTtdet_unidades(v);
            return pvh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final CargaViewHolderTtdet_unidades pvh = (CargaViewHolderTtdet_unidades) viewHolder;
            // Resolves the color resource as a drawable on every bind to give each card a light
            // gray background.
            pvh.cv.setBackground(RecargaConsulta.this.getDrawable(R.color.gray_fafafa));

            pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(position).getPlt()));
            pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(position).getBlt()));
            pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(position).getUni()));
            pvh.cargaview_holder_conteo_descart.setText(lista.get(position).getDsArticulo());
            pvh.cargaview_holder_codart.setText("#"+lista.get(position).getIdArticulo());
            pvh.cargaview_holder_fechavenc.setText(lista.get(position).getFecvto());

            pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);

            pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);

            // The lower expiry row is shown only for a usable expiry value. Null, empty text and
            // the literal text null are all treated as missing.
            if (lista.get(position).getFecvto() != null && !lista.get(position).getFecvto().isEmpty() && !lista.get(position).getFecvto().equals("null")){
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }

        }//onBindViewHolder

        @Override
        public int getItemCount() {
            try{
                return lista.size();
            }catch(Exception e){
                return 0;
            }
        }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public int getItemViewType(int position) { return position; }


        public class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {
            CardView   cv;
            TextView   cargaview_holder_conteo_plt;
            TextView   cargaview_holder_conteo_blt;
            TextView   cargaview_holder_conteo_uni;
            TextView   cargaview_holder_conteo_descart;
            TextView   cargaview_holder_codart;
            TextView   cargaview_holder_fechavenc;
            LinearLayout cargaview_holder_ln_main;
            LinearLayout ln_inferior;
            LinearLayout ln_campos_fecha_vencimiento;

            CargaViewHolderTtdet_unidades(View itemView) {
                super(itemView);
                cv                = (CardView)itemView.findViewById(R.id.cv);
                cargaview_holder_conteo_plt = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_plt);
                cargaview_holder_conteo_blt = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_blt);
                cargaview_holder_conteo_uni = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_uni);
                cargaview_holder_conteo_descart = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_descart);
                cargaview_holder_codart = (TextView)itemView.findViewById(R.id.cargaview_holder_codart);
                cargaview_holder_fechavenc = (TextView)itemView.findViewById(R.id.cargaview_holder_fechavenc);
                cargaview_holder_ln_main = (LinearLayout)itemView.findViewById(R.id.ln_main);
                ln_inferior = (LinearLayout)itemView.findViewById(R.id.ln_inferior);
                ln_campos_fecha_vencimiento = (LinearLayout)itemView.findViewById(R.id.ln_campos_fecha_vencimiento);
            }
        }
    }

    /**
     * Spinner adapter for transports. Each row shows #code and description, with the etiquetaCombo
     * tag above it when non-empty. BaseAdapter builds dropdown rows with getView too, so both look
     * the same.
     */
    class CustomAdapterTransportista extends BaseAdapter
    {
        private Context mContext;
        private List<Transporte> list_items = null;
        LayoutInflater inflater;


        public CustomAdapterTransportista(Context context, List<Transporte> items)
        {
            mContext = context;
            list_items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflate the layout of the row if needed
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_eti = (TextView) convertView.findViewById(R.id.tv_sugeridos_otros);
            TextView prin_tv = (TextView)convertView.findViewById(R.id.tv_principal);
            TextView sec_tv = (TextView)convertView.findViewById(R.id.tv_secundario);
            sec_tv.setVisibility(View.VISIBLE);

            if (list_items.get(position) != null && list_items.size() > 0){
                prin_tv.setText("#" + list_items.get(position).getCodigotransporte() + " " + list_items.get(position).getDstransporte());
                prin_tv.setTextSize(15);
                sec_tv.setVisibility(View.GONE);
            }

            // The tag row is hidden when there is no tag because a reused row view may still show
            // the previous item's tag.
            if (list_items.get(position).getEtiquetaCombo()!=null && !list_items.get(position).getEtiquetaCombo().equals("")){
                tv_eti.setVisibility(View.VISIBLE);
                tv_eti.setText(list_items.get(position).getEtiquetaCombo());
            } else {
                tv_eti.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount()
        {
            return list_items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Spinner adapter showing suppliers as #code and description, built like the transport adapter
     * but without the tag row.
     */
    class CustomAdapterProveedor extends BaseAdapter
    {
        private Context mContext;
        private List<Proveedor> list_items = null;
        LayoutInflater inflater;


        public CustomAdapterProveedor(Context context, List<Proveedor> items)
        {
            mContext = context;
            list_items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflate the layout of the row if needed
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView prin_tv = (TextView)convertView.findViewById(R.id.tv_principal);
            TextView sec_tv = (TextView)convertView.findViewById(R.id.tv_secundario);
            sec_tv.setVisibility(View.VISIBLE);

            if (list_items.get(position) != null && list_items.size() > 0){
                prin_tv.setText("#" + list_items.get(position).getCodProv() + " " + list_items.get(position).getDesProv());
                prin_tv.setTextSize(15);
                sec_tv.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount()
        {
            return list_items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Spinner adapter for depots, each row showing #iddepo and description. It wraps listaDeposito
     * directly, so spinner positions match list indexes as validarSiVieneDeGrabarRecargaOK
     * expects.
     */
    class CustomAdapterDeposito extends BaseAdapter
    {
        private Context mContext;
        private List<Deposito> list_items = null;

        LayoutInflater inflater;


        public CustomAdapterDeposito(Context context, List<Deposito> items)
        {
            mContext = context;
            list_items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflate the layout of the row if needed
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView prin_tv = (TextView)convertView.findViewById(R.id.tv_principal);
            if (list_items.get(position) != null && list_items.size() > 0){
                prin_tv.setText("#" + list_items.get(position).getIddepo() + " " + list_items.get(position).getDsdepo());
                prin_tv.setTextSize(15);
            }

            return convertView;
        }

        @Override
        public int getCount()
        {
            return list_items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Keeps letters, digits and space characters from each edit. Returning null accepts the input
     * unchanged; otherwise the filtered text replaces it. Character.isLetterOrDigit accepts
     * letters of any script, so accented letters pass.
     */
    private class AlphaNumericInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = sourceStart; i < sourceEnd; i++) {
                char currentCharacter = source.charAt(i);
                if (Character.isLetterOrDigit(currentCharacter) || Character.isSpaceChar(currentCharacter)
                ){
                    stringBuilder.append(currentCharacter);
                }
            }
            // Equal lengths mean nothing was dropped. Pasting AB 12 keeps all five characters and
            // returns null, while AB-12 returns AB12.
            if (stringBuilder.length() == sourceEnd - sourceStart) {
                return null;
            } else{
                return stringBuilder.toString();
            }
        }
    }

    /**
     * Builds the managed date dialog. Activity.showDialog creates it once per id and reuses it
     * afterwards, so the reset of the date fields below happens only on the first open.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        GregorianCalendar cal = new GregorianCalendar();
        year  = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day   = cal.get(Calendar.DAY_OF_MONTH);

        dateDialogID = id;

        aux_date_text_detalle = null;

        // Today in dd/MM/yyyy followed by a space; day 5 and month index 2 give 05/03/ followed by
        // the year. Calendar months count from 0, hence month + 1.
        aux_date_text_detalle =
                Util.formatear2Dig(day)   + "/"
                        + Util.formatear2Dig(month + 1) + "/"
                        + year + " " ;

        aux_date_text_detalle_yyyMMdd =  year + " -"
                + Util.formatear2Dig(month + 1)   + "-"
                + Util.formatear2Dig(day);

        // The search field is set to today before the user picks anything. On the first open the
        // query date therefore becomes today even if the picker is dismissed.
        if(edtFecha != null){
            edtFecha.setText(aux_date_text_detalle);
        }

        if(edtFecha_ingresoMov != null){
            edtFecha_ingresoMov            .setText(aux_date_text_detalle );
        }

        // The picker opens on today, and the listener below applies the chosen date.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    /**
     * Stores the picked date and writes it, in the same dd/MM/yyyy text form, into the field
     * chosen by dateDialogID.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year   = selectedYear;
            month  = selectedMonth;
            day    = selectedDay;

            aux_date_text_detalle = null;

            aux_date_text_detalle =
                    Util.formatear2Dig(day)   + "/"
                            + Util.formatear2Dig(month + 1) + "/"
                            + year + " " ;

            aux_date_text_detalle_yyyMMdd =  year + " -"
                    + Util.formatear2Dig(month + 1)   + "-"
                    + Util.formatear2Dig(day);

            // Changing the search date clears the list so cards from the previous date do not stay
            // on screen. The user must search again.
            if(dateDialogID == DATE_DIALOG_MOVIMIENTO){
                if(edtFecha != null){
                    edtFecha.setText(aux_date_text_detalle);
                    limpiarRecycler("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
                }

                if(edtFecha_ingresoMov != null){
                    edtFecha_ingresoMov            .setText(aux_date_text_detalle);
                }
            } else if (dateDialogID == DATE_DIALOG_MOVIMIENTO_STK) {
                if (edtFecha_ingresoMov_stock != null) {
                    edtFecha_ingresoMov_stock      .setText(aux_date_text_detalle);
                }
            }
        }
    };//datePickerListener

    /**
     * Static and holding only a weak reference, so the printer driver's handler does not keep a
     * closed activity in memory. Messages arriving after the activity is collected are dropped.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<RecargaConsulta> myWeakReference;

        BluetoothHandler(RecargaConsulta weakReference) {
            myWeakReference = new WeakReference<RecargaConsulta>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            RecargaConsulta activity = myWeakReference.get();

            if(activity != null){
                super.handleMessage(msg);
                Bundle data = msg.getData();

                if (data.getInt("flag") == 32) {
                    data.getInt("state");
                }
            }
        }
    }


}
