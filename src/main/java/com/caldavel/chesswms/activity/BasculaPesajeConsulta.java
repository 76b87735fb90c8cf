/*
 * Shows the transports of the depot chosen in a spinner, with their tare and check-out data, and
 * lets the user filter them, open the weighing screen for one not yet checked out, or delete an
 * existing check-out. Pressing the search button runs task_consulta, which posts the depot id to
 * the web service and parses the JSON reply with Gson into listTtTrnChkOutsORIGINAL.
 * filtrarListadoParaMostrar then derives listTtTrnChkOutsTEMPORAL from it, and refresca_grilla
 * binds that list to the RecyclerView. The status spinner and the quick-filter box both rebuild
 * the filtered list from the original one, and two boolean flags suppress listener callbacks that
 * the code triggers itself. Deleting a check-out runs task_borrarcheckout and, on success, clears
 * the screen and repeats the query.
 */
package com.caldavel.chesswms.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtTrnChkOut;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the state shared by the nested tasks and adapters: the raw and filtered transport lists,
 * the progress dialog and the listener-suppression flags.
 */
public class BasculaPesajeConsulta extends Actividad{
    /**
     * Used as the log tag for request URLs and raw server replies.
     */
    public String TAG = "BasculaPesajeConsulta";
    Context mContext;
    DatabaseManager manager;
    /**
     * True until the status spinner's first onItemSelected call, which Android makes on its own
     * once the adapter is attached; that call is swallowed so no filtering runs before any data
     * exists.
     */
    boolean isDisparoSpnFiltroPorOnCreate;
    /**
     * Set to true just before code that clears ed_filtrorapido by itself. The next
     * afterTextChanged is then skipped instead of being treated as a user search, and the watcher
     * resets the flag after skipping once.
     */
    boolean isDisparoPorSetEmptyFromSpinnerUOnCreate;
    RecyclerView rv;
    TextView text_view_toolbar_title;
    private TextView tv_mensaje_error;
    private Spinner spn_deposito;
    private CustomAdapterDeposito adapterdepo;
    private ImageButton btn_obtenercargas;
    public EditText edtFecha_ingresoMov;
    public EditText edtFecha_ingresoMov_stock;
    public EditText ed_filtrorapido;
    private ImageButton iv_filtrorapido;
    private Spinner spn_filtro;
    int contObtener = 0;
    private CustomAdapterFiltro adapterFiltro;
    private LinearLayout ln_movimientos_pendientes_subtitulo;
    private TextView  tv_subtitulo;
    private int codtransp_selec = 0;
    private int id_depo_selec;
    private List<Deposito> listaDeposito;
    /**
     * Filtered copy shown in the grid, rebuilt by filtrarListadoParaMostrar. The row tags in
     * RVAdapter are indexes into this list.
     */
    private List<TtTrnChkOut> listTtTrnChkOutsTEMPORAL;
    /**
     * Full server result of the last query. It is null before any query and while a new one
     * starts, and an empty list when the server returned no transports or reported an error.
     */
    private List<TtTrnChkOut> listTtTrnChkOutsORIGINAL;
    /**
     * Progress dialog shared by both tasks; each task creates a new one in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog pdialog;
    private String resultadoConexion = "";
    private Deposito depo_selec;
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";

    private MovimientoStock movimientoStock_selec;

    private Dialog dialogDenuNuevo;

    private Transporte transporte_selec = null;
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_depo_dest_selec = 0;

    private int cod_depo_malest = 0;
    private int cod_prov_sele = 0;
    private Proveedor proveedor_sele = null;

    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;

    /**
     * Filter kinds for filtrarListadoParaMostrar. The first three correspond to status spinner
     * positions 0, 1 and 2. FILTRO_TEXT_INPUT combines the spinner's current status with the
     * quick-filter text.
     */
    private static final int FILTRO_SIN_CHECKOUT = 1;
    private static final int FILTRO_CON_CHECKOUT = 2;
    private static final int FILTRO_TODOS = 3;
    private static final int FILTRO_TEXT_INPUT = 4;

    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;

    private String tipomov_selec;

    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;

    private int day;
    private int month;
    private int year;
    String fecha_sele;

    List<ttDet> listaDetalleMovimientoTmp;
    List<ttCab> listaCabeceraMovimientoTmp;

    /**
     * Builds the screen: finds the views, wires the status spinner and the quick-filter watcher,
     * shows the initial prompt and loads the catalogs from the local database. When transports
     * exist it also sets up the grid, the search button, the depot spinner and the toolbar. No
     * server request is made until the search button is pressed.
     */
    @SuppressLint({"WrongConstant", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bascula_y_pesaje_consulta);
        // Obtener referencia a gestor de base de datos
        if(manager == null){
            // The manager must exist before the obtenerLista calls below. If initialisation
            // throws, manager stays null and those calls throw a NullPointerException.
            checkDatabaseManager();
        }
        mContext = getApplicationContext();

        // Both flags start true so that the callbacks fired while the views are first set up are
        // ignored.
        isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
        isDisparoSpnFiltroPorOnCreate = true;

        tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
        rv = (RecyclerView) findViewById(R.id.rv);
        btn_obtenercargas = (ImageButton) findViewById(R.id.btn_obtenercargas);

        spn_deposito = (Spinner) findViewById(R.id.spinner_deposito);
        text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);

        spn_filtro = (Spinner) findViewById(R.id.spn_filtro);
        iv_filtrorapido = (ImageButton) findViewById(R.id.iv_filtrorapido);
        ed_filtrorapido = (EditText) findViewById(R.id.ed_filtrorapido);

        // These labels are compared literally in the FILTRO_TEXT_INPUT branch of
        // filtrarListadoParaMostrar, so a changed label here must be changed there as well.
        List<String> items_tipomov = new ArrayList<String>();
        items_tipomov.add("SIN CHECK-OUT");
        items_tipomov.add("CON CHECK-OUT");
        items_tipomov.add("TODOS");
        adapterFiltro = new CustomAdapterFiltro(getApplicationContext(), items_tipomov);
        spn_filtro.setAdapter(adapterFiltro);
        spn_filtro.setAdapter(adapterFiltro);
        spn_filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(isDisparoSpnFiltroPorOnCreate){
                    // Se evita lo primero que se dispara al ingresar al activity
                    isDisparoSpnFiltroPorOnCreate = false;
                }else{
                    // Each position arms the text-watcher flag first. filtrarListadoParaMostrar
                    // clears the quick-filter box when it has data, and that clear must not be
                    // handled as a second, text-driven filtering pass.
                    switch (position){
                        case 0:
                            // SIN CHECK_OUT
                            isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
                            filtrarListadoParaMostrar(FILTRO_SIN_CHECKOUT, "");
                            refresca_grilla();
                            break;

                        case 1:
                            // CON CHECK_OUT
                            isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
                            filtrarListadoParaMostrar(FILTRO_CON_CHECKOUT, "");
                            refresca_grilla();
                            break;

                        case 2:
                            // TODOS
                            isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
                            filtrarListadoParaMostrar(FILTRO_TODOS, "");
                            refresca_grilla();
                            break;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ed_filtrorapido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that is not a programmatic clear re-filters from the original list.
                // It uses the current status spinner value and the whole box text, so typing "ab"
                // filters by "ab", not only by the last character.
                if(isDisparoPorSetEmptyFromSpinnerUOnCreate){
                    isDisparoPorSetEmptyFromSpinnerUOnCreate = false;
                }else{
                    filtrarListadoParaMostrar(FILTRO_TEXT_INPUT, s.toString());
                    refresca_grilla();
                }
            }
        });

        // Initial state: the prompt is visible and the grid is hidden until a query completes.
        tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar los transportes disponibles.");
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        tv_mensaje_error.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);

        // Depots, transports and providers are read from the local database. Of these, the
        // transport list only decides here whether the screen may open.
        listaDeposito = manager.obtenerListaDeposito(true);
        listaTransporte = manager.obtenerListaTransporteTodos();
        listaProveedor = manager.obtenerListaProveedor();

        // With no transports the screen shows a toast and returns to the main menu, and none of
        // the setup in the else branch runs.
        if (listaTransporte == null || listaTransporte.isEmpty()){
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
        }else{
                // volver also leaves the screen when there are no depots. The rest of this branch
                // still executes, and cargaSpinner attaches no adapter for an empty list.
                if (listaDeposito == null || listaDeposito.size() == 0 ) {
                    volver(R.string.no_hay_dep_sitos_definidos);
                }

                // Toolbar setup
                text_view_toolbar_title.setText("CHECK-OUT LOGÍSTICO");
                ln_movimientos_pendientes_subtitulo = findViewById(R.id.ln_movimientos_pendientes_subtitulo);
                tv_subtitulo = findViewById(R.id.tv_subtitulo);
                tv_subtitulo.setText("TRANSPORTES EXISTENTES");
                rv.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(mContext);
                rv.setLayoutManager(llm);

                btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obtenerCargas();
                    }
                });

                // cargaSpinner reloads the depot list itself and installs the listener that clears
                // the grid whenever a depot is selected.
                cargaSpinner();

                setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                final Drawable backArrow;
                // Recolouring the back arrow is optional; any failure keeps the default indicator.
                try{
                    backArrow = Util.changeBackArrowColor(this, Color.WHITE);
                    getSupportActionBar().setHomeAsUpIndicator(backArrow);
                }catch(Exception e){}
        }
    }

    /**
     * Back opens the main menu activity and then lets the default handling finish this one.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(BasculaPesajeConsulta.this,MenuPrincipal.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * The home button goes through onBackPressed so that it behaves like Back; every item still
     * reaches the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a fresh query for the depot currently selected in spn_deposito, so a depot must be
     * selected. The grid and the original list are cleared first, so any filter callback triggered
     * by the resets below finds no data to show.
     */
    private void obtenerCargas() {
        // Se limpia el recycler
        rv.setAdapter(null);
        rv.invalidate();
        listTtTrnChkOutsORIGINAL = null;

        // Se resetea la seleccion del filtro
        try{
            // Resetting to the first status and an empty box makes the view start at SIN
            // CHECK-OUT. That matches the filter task_consulta applies to the new results.
            spn_filtro.setSelection(0);
            ed_filtrorapido.setText("");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Se realiza la consulta
        new task_consulta(((Deposito) spn_deposito.getSelectedItem()).getIddepo()).execute();
    }

    /**
     * Works like limpiarRecycler but also resets the status spinner and the quick-filter text; it
     * is used after a successful check-out deletion.
     */
    private void limpiarRecyclerYFiltros(String mensaje) {
        // Se resetea la seleccion del filtro
        try{
            spn_filtro.setSelection(0);
            ed_filtrorapido.setText("");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Se limpia el recycler
        rv.setAdapter(null);
        rv.invalidate();
        // Mensaje
        tv_mensaje_error.setText(mensaje);
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        rv.setVisibility(View.GONE);
        tv_mensaje_error.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the check-out of one transport on the server. The request carries the stored user
     * name and password and the transport id. The reply must be JSON with a response object whose
     * pcErr is empty on success.
     */
    class task_borrarcheckout extends AsyncTask<String,String,String> {
        String resultadoConexion="";
        int idTrn;

        public task_borrarcheckout(int idTrn){
            this.idTrn = idTrn;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancellable so the user can't act on the list while the
            // request runs.
            pdialog = new ProgressDialog(BasculaPesajeConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            BasculaPesajeConsulta.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            try {

                // Credentials come from saved preferences and default to an empty string when they
                // are absent.
                String usuario=Util.cargarPreferencia("usuario", "", getApplicationContext());
                String password=Util.cargarPreferencia("password", "", mContext);

                JSONObject json;
                json = new JSONObject();
                try {
                    json.put("pcUsr", usuario);
                    json.put("pcClv", password);
                    json.put("piTrn", idTrn);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException while filling the object is only logged, so the body is then
                // sent with whatever fields were already put.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json.toString()));

                PreventaServices servicioPreventaServices = new PreventaServices(getApplicationContext(), 15, "wsdepv1");

                // VERSION RETROFIT
                progressInterface service = servicioPreventaServices.getServicioPreventa().create(progressInterface.class);
                // call.execute() below is a synchronous request; that is possible because
                // doInBackground runs off the main thread.
                Call<String> call = service.erp_checkout_borrarcheckout(body);
                Log.d(TAG, String.valueOf(call.request().url()));

                //synchronous call
                Response<String> response = call.execute();

                // An unsuccessful HTTP response becomes a sentinel string, and any exception
                // becomes error_desconocido. Neither parses as JSON in onPostExecute, so both end
                // in the generic error dialog.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                }else{
                    if ((response.body()!=null) && (response.body().toString().isEmpty()) ) {
                        resultadoConexion = "java.net.UnknownHostException";
                    }else{
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }
            return resultadoConexion;
        }

        /**
         * Reads the task's own resultadoConexion, which holds the same value as the campos
         * parameter. Example: the reply {"response":{"pcErr":""}} takes the success path, while a
         * non-empty pcErr is shown as it is in an error dialog.
         */
        @Override
        protected void onPostExecute(String campos) {
            try{
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }catch (Exception e){}

            try{
                JSONObject json = new JSONObject(resultadoConexion);
                JSONObject jsonResponse = new JSONObject(("" + json.get("response")));

                String strMsgError = jsonResponse.get("pcErr").toString();
                if(!strMsgError.equals("")){
                    Util.alertDialogGenericoOK(BasculaPesajeConsulta.this, "Error inesperado", strMsgError);
                }else{
                    // Se limpia el recycler y los filtros
                    limpiarRecyclerYFiltros("Presione el botón buscar (lupa), para consultar los transportes para el depósito seleccionado.");

                    // The grid and filters are cleared first, then the depot's list is queried
                    // again so that the grid shows the server state after the deletion. The
                    // confirmation dialog opens while that query runs.
                    obtenerCargas();

                    Util.alertDialogGenericoOKSinTitulo(BasculaPesajeConsulta.this, "Se ha eliminado el check-out exitosamente.");
                }

            }catch (Exception e){
                e.printStackTrace();
                Util.alertDialogGenericoOK(BasculaPesajeConsulta.this, "Error inesperado", "Ocurrió un error inesperado. Por favor vuelva a intentar eliminar el check-out.");
            }
        }
    }

    /**
     * Fetches the transports of one depot with their check-out state. doInBackground returns the
     * raw body or a sentinel string. onPostExecute sorts it into a connection error, an unknown
     * error, a server error code or a list to display.
     */
    class task_consulta extends AsyncTask<String,String,String> {
        String resultadoConexion="";
        int codDepo;
        /**
         * Set only when the first execute argument is "1"; obtenerCargas calls execute() with no
         * arguments, so the flag stays false there.
         */
        boolean isConsultaUltimos = false;

        public task_consulta(int coddepo){
            this.codDepo = coddepo;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(BasculaPesajeConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            BasculaPesajeConsulta.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            if(campos.length > 0 && campos[0].equals("1")){
                // Si el parametro es "1", la consulta es para los ultimos
                isConsultaUltimos = true;
            }

            try {
                JSONObject json;

                json = new JSONObject();
                try {
                    // piDep is the depot id taken from the spinner; plout is sent as true in every
                    // request.
                    json.put("piDep", this.codDepo);
                    json.put("plout",  true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json.toString()));

                PreventaServices servicioPreventaServices = new PreventaServices(getApplicationContext(), 15, "wsdepv1");

                // VERSION RETROFIT
                progressInterface service = servicioPreventaServices.getServicioPreventa().create(progressInterface.class);
                Call<String> call = service.erp_checkout_obttrnchkout(body);
                Log.d(TAG, String.valueOf(call.request().url()));

                //synchronous call
                Response<String> response = call.execute();

                // An unsuccessful HTTP response is mapped to the same sentinel as a host failure,
                // and any exception to error_desconocido, so onPostExecute can branch on plain
                // strings.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                }else{
                    if ((response.body()!=null) && (response.body().toString().isEmpty()) ) {
                        resultadoConexion = "java.net.UnknownHostException";
                    }else{
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }
            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String campos) {
            try{
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }catch (Exception e){}

            // Both lists are replaced before any branch runs. After an error, a later filter
            // change therefore finds an empty original list and shows the empty-result message
            // instead of older data.
            listTtTrnChkOutsORIGINAL = new ArrayList<>();
            listTtTrnChkOutsTEMPORAL = new ArrayList<>();

            // Connection problems are recognised by the sentinel strings or by server text
            // containing "Error conexion con servicio progress"; all of them show the host
            // connection error.
            if(resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")){
                Util.dialogGenericoOK(BasculaPesajeConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            }else if(resultadoConexion.equals("error_desconocido")){
                String mensaje = BasculaPesajeConsulta.this.getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(BasculaPesajeConsulta.this, getString(R.string.error), mensaje);
            }else{
                // respuesta conexion
                ResponsettMov tt = new ResponsettMov();//The gson class
                Gson gson = new Gson();//Create the gson object
                // A body that is not valid JSON for ResponsettMov shows the unknown-error dialog
                // and returns early, leaving both lists empty.
                try{
                    tt = gson.fromJson(resultadoConexion, ResponsettMov.class);
                }catch (JsonSyntaxException ex){
                    ex.printStackTrace();
                    String mensaje = BasculaPesajeConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(BasculaPesajeConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                // Gson returns null for an empty body, and that case is also reported as an
                // unknown error.
                if(tt == null){
                    String mensaje = BasculaPesajeConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(BasculaPesajeConsulta.this, getString(R.string.error), mensaje);
                }else{
                    // A non-empty pcErr means the server rejected the query. Known codes are
                    // compared after trimming and replaced by localized strings; any other code is
                    // shown verbatim. The first five comparisons are case-sensitive and the rest
                    // ignore case. Example: " usuario_invalido " maps to
                    // R.string.usuario_invalido.
                    if(tt.response.pcErr!=null && !tt.response.pcErr.isEmpty()){
                        String msgError = tt.response.pcErr;
                        if(msgError.trim().equals("sin_depositos")){
                            msgError = getResources().getString(R.string.sin_deposito);
                        }else if(msgError.trim().equals("usuario_invalido")){
                            msgError = getResources().getString(R.string.usuario_invalido);
                        }else if(msgError.trim().equals("usuario_inactivo")){
                            msgError = getResources().getString(R.string.usuario_inactivo);
                        }else if(msgError.trim().equals("clave_caducada")){
                            msgError = getResources().getString(R.string.clave_caducada);
                        }else if(msgError.trim().equals("sin_licencia")){
                            msgError = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                        }else if(msgError.trim().equalsIgnoreCase("transp_no_deposito")) {
                            msgError = getResources().getString(R.string.transp_no_depo);
                        }else if(msgError.trim().equalsIgnoreCase("no_mov_stock")) {
                            msgError = getResources().getString(R.string.no_mov_stock);
                        }else if(msgError.trim().equalsIgnoreCase("mov_ya_existe")) {
                            msgError = getResources().getString(R.string.mov_ya_existe);
                        }else if(msgError.trim().equalsIgnoreCase("sin_articulos")) {
                            msgError = getResources().getString(R.string.sin_articulos);
                        }else if(msgError.trim().equalsIgnoreCase("parametros_invalidos")) {
                            msgError = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                        }else if(msgError.trim().equalsIgnoreCase("art_combo")) {
                            msgError = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                        }else if(msgError.trim().equalsIgnoreCase("fecentre_invalida")) {
                            msgError = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                        }


                        // Runs only if the progress dialog is still showing. In that case the
                        // dialog is closed and the UI thread pauses one second before the error
                        // dialog appears.
                        if(pdialog.isShowing()){
                            try{
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            }catch(Exception e){}
                        }
                        Util.dialogGenericoOK(BasculaPesajeConsulta.this, getString(R.string.error), msgError);


                    }else{
                        // An empty list and a missing list are both a valid "no transports" answer:
                        // the grid shows the empty message. A null dsTrnchkout throws and is
                        // caught here, leaving the grid as it was.
                        try {
                            // Obtencion de la lista de transportes
                            if(tt.response.dsTrnchkout.tttrnchkout != null && tt.response.dsTrnchkout.tttrnchkout.isEmpty()){
                                // La conexion se realizo con exito, pero sin embargo no se retorno ningun transporte
                                listTtTrnChkOutsORIGINAL = new ArrayList<>();
                                refresca_grilla();
                            }else if(tt.response.dsTrnchkout.tttrnchkout == null){
                                // La consulta se realizo correctamente, pero no existen transportes existentes para el deposito solicitado
                                listTtTrnChkOutsORIGINAL = new ArrayList<>();
                                refresca_grilla();
                            }else{
                                // Existieron transportes existentes para el deposito solicitado
                                listTtTrnChkOutsORIGINAL = tt.response.dsTrnchkout.tttrnchkout;
                            }

                            // Arming the flag before filtering keeps the quick-filter clear inside
                            // filtrarListadoParaMostrar from being handled as a text search. New
                            // results always open in the SIN CHECK-OUT view. Example: three
                            // transports with one checked out show two rows.
                            isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
                            filtrarListadoParaMostrar(FILTRO_SIN_CHECKOUT, "");
                            refresca_grilla();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Up navigation from the toolbar finishes this screen and opens the main menu.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        startActivity(new Intent(BasculaPesajeConsulta.this, MenuPrincipal.class));
        return true;
    }

    /**
     * Shows the string resource as a toast, then closes the screen and opens the main menu. An
     * unknown resource id is only logged, and the screen stays open.
     */
    private void volver(int codMensaje) {
        try{
            Util.getToast(getResources().getString(codMensaje), -1, this).show();
            finish();
            startActivity(new Intent(BasculaPesajeConsulta.this, MenuPrincipal.class));
        }catch (Resources.NotFoundException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Recreates the database manager if it is still missing, for example after an initialisation
     * failure in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(manager == null){
            checkDatabaseManager();
        }
    }

    /**
     * Initialises the DatabaseManager singleton with the application context and keeps its
     * instance. Exceptions are logged and leave manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds listTtTrnChkOutsTEMPORAL from the original list according to tipoFiltro; cadena is
     * read only by FILTRO_TEXT_INPUT. Matching entries are added as trn.clone() results. With a
     * null or empty original list nothing happens: the filtered list keeps its previous content
     * and the text box is not cleared.
     */
    private void filtrarListadoParaMostrar(int tipoFiltro, String cadena){
        if(listTtTrnChkOutsORIGINAL != null && listTtTrnChkOutsORIGINAL.size() > 0){
            switch (tipoFiltro){
                case FILTRO_SIN_CHECKOUT:
                    // Status filters clear the quick-filter box. Callers arm
                    // isDisparoPorSetEmptyFromSpinnerUOnCreate first so that this clear does not
                    // re-enter filtering through the watcher.
                    try{
                        ed_filtrorapido.setText("");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                    for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                        // A failure on one entry, in the clone or in a getter, is logged and only
                        // that entry is left out of the filtered list.
                        try {
                            if(!trn.isCheckedout())
                                listTtTrnChkOutsTEMPORAL.add(trn.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case FILTRO_CON_CHECKOUT:
                    try{
                        ed_filtrorapido.setText("");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                    for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                        try {
                            if(trn.isCheckedout())
                                listTtTrnChkOutsTEMPORAL.add(trn.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case FILTRO_TODOS:
                    try{
                        ed_filtrorapido.setText("");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                    for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                        try {
                            listTtTrnChkOutsTEMPORAL.add(trn.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case FILTRO_TEXT_INPUT:
                    // The status part of a text search is taken from the spinner's displayed
                    // label, so typing keeps the current status filter. Any label other than the
                    // first two falls into the all-transports branch.
                    String selectedItem = (String) spn_filtro.getSelectedItem();
                    if(selectedItem.equals("SIN CHECK-OUT")){
                        listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                        for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                            try {
                                if(!trn.isCheckedout() && isContieneTexto(trn, cadena))
                                    listTtTrnChkOutsTEMPORAL.add(trn.clone());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(selectedItem.equals("CON CHECK-OUT")){
                        listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                        for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                            try {
                                if(trn.isCheckedout() && isContieneTexto(trn, cadena))
                                    listTtTrnChkOutsTEMPORAL.add(trn.clone());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        listTtTrnChkOutsTEMPORAL = new ArrayList<>();
                        for (TtTrnChkOut trn: listTtTrnChkOutsORIGINAL) {
                            try {
                                if(isContieneTexto(trn, cadena))
                                    listTtTrnChkOutsTEMPORAL.add(trn.clone());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Case-insensitive substring search over the "#"-prefixed id and the getDstransporte,
     * getMarca, getModelo, getChofer and getPlaca values. Example: "#12" matches id 12 and id 123,
     * and an empty cadena matches every transport. A null field throws only if no earlier field
     * matched; the caller's loop catches it and drops that entry.
     */
    private boolean isContieneTexto(TtTrnChkOut trn, String cadena) {
        String upperCadena = cadena.toUpperCase();

        return "#".concat(String.valueOf(trn.getIdtransporte())).toUpperCase().contains(upperCadena)
                || trn.getDstransporte().toUpperCase().contains(upperCadena)
                || trn.getMarca().toUpperCase().contains(upperCadena)
                || trn.getModelo().toUpperCase().contains(upperCadena)
                || trn.getChofer().toUpperCase().contains(upperCadena)
                || trn.getPlaca().toUpperCase().contains(upperCadena);
    }

    /**
     * Shows the empty-result message when no query has completed (original list null) or the
     * filtered list is empty. Otherwise it binds a newly created RVAdapter over the filtered list,
     * so each call shows the latest filter result.
     */
    private void refresca_grilla() {
        if(listTtTrnChkOutsORIGINAL == null || listTtTrnChkOutsTEMPORAL.isEmpty()){
            tv_mensaje_error.setText("No hay transportes existentes para el depósito solicitado.");
            tv_mensaje_error.setTypeface(null, Typeface.BOLD);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        }else{
            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            RVAdapter adapter = new RVAdapter(listTtTrnChkOutsTEMPORAL);
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }
    }

    /**
     * Binds the filtered transports to cards. Row positions are stored as view tags, and the click
     * handlers look them up in the activity's listTtTrnChkOutsTEMPORAL, the same list
     * refresca_grilla passed in.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<TtTrnChkOut> listTtTrnChkOut;

        RVAdapter(final List<TtTrnChkOut> listTtTrnChkOut){
            this.listTtTrnChkOut = listTtTrnChkOut;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position as the view type gives every row its own type, so RecyclerView
         * does not hand one row's holder to another position. Together with
         * setIsRecyclable(false), each card keeps the visibility states set when it was bound.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultabascula, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        CargaViewHolder pvh;

        /**
         * Binding writes into the holder given, also when it was not the last one created (a
         * holder prefetched and bound later).
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            // Fills the card from the transport at position i. The weighing-type badges and the
            // check-out section depend on the transport's boolean flags.
            final CargaViewHolder pvh = (CargaViewHolder) viewHolder;
            pvh.tv_titulo.setText("#" + listTtTrnChkOut.get(i).getIdtransporte() + " " + listTtTrnChkOut.get(i).getDstransporte());
            pvh.tv_marca.setText("Marca: " + listTtTrnChkOut.get(i).getMarca());
            pvh.tv_modelo.setText("Modelo: " + listTtTrnChkOut.get(i).getModelo());
            pvh.tv_placa.setText("Placa: " + listTtTrnChkOut.get(i).getPlaca());
            pvh.tv_formacion.setText("Chofer: " + listTtTrnChkOut.get(i).getChofer());

            pvh.tv_tara_actual.setText("Tara (Kg.): " + listTtTrnChkOut.get(i).getTara());
            // Server timestamps are reformatted by Util before they are displayed.
            pvh.tv_fh_tara_actual.setText("Fec. Tara: " + Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(listTtTrnChkOut.get(i).getFhtara()));

            // Pesadas por: MANUAL O AUTOMATICO
            if(listTtTrnChkOut.get(i).isPesautotara()){
                // Exactly one of the two tare badges is visible, chosen by isPesautotara.
                pvh.tv_estado_automatico_tipo_peso_tara.setVisibility(View.VISIBLE);
                pvh.tv_estado_manual_tipo_peso_tara.setVisibility(View.GONE);
            }else{
                pvh.tv_estado_automatico_tipo_peso_tara.setVisibility(View.GONE);
                pvh.tv_estado_manual_tipo_peso_tara.setVisibility(View.VISIBLE);
            }
            // Checked-out transports show their check-out block and hide the arrow that leads to
            // the weighing screen. The others hide the whole check-out block and the delete icon.
            if(listTtTrnChkOut.get(i).isCheckedout()){
                pvh.ll_arrow.setVisibility(View.GONE);
                pvh.tv_neto_teorico_carga.setVisibility(View.VISIBLE);
                pvh.tv_neto_real_carga.setVisibility(View.VISIBLE);
                pvh.tv_estado_label_tipo_peso_neto.setVisibility(View.VISIBLE);
                pvh.tv_fh_checkout_actual.setVisibility(View.VISIBLE);
                pvh.tv_diferencia.setVisibility(View.VISIBLE);

                pvh.tv_neto_teorico_carga.setText("Neto teórico carga (Kg.): " + listTtTrnChkOut.get(i).getNetteocar());
                pvh.tv_neto_real_carga.setText("Neto real carga (Kg.): " + listTtTrnChkOut.get(i).getNetreacar());
                pvh.tv_fh_checkout_actual.setText("Fec. check-out: " + Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(listTtTrnChkOut.get(i).getFhchkout()));
                pvh.tv_diferencia.setText("Dif. (Kg.): " + listTtTrnChkOut.get(i).getDifchkout());

                try{
                    // The difference field gets one background colour when getPesoexcedido is
                    // positive and another for zero or negative values; a colour parse failure is
                    // only logged.
                    if(listTtTrnChkOut.get(i).getPesoexcedido() > 0){
                        pvh.tv_diferencia.setBackgroundColor(Color.parseColor("#e81f27"));
                    }else{
                        pvh.tv_diferencia.setBackgroundColor(Color.parseColor("#00AE53"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Pesadas por: MANUAL O AUTOMATICO
                if(listTtTrnChkOut.get(i).isPesautochkout()){
                    pvh.tv_estado_automatico_tipo_peso_neto.setVisibility(View.VISIBLE);
                    pvh.tv_estado_manual_tipo_peso_neto.setVisibility(View.GONE);
                }else{
                    pvh.tv_estado_automatico_tipo_peso_neto.setVisibility(View.GONE);
                    pvh.tv_estado_manual_tipo_peso_neto.setVisibility(View.VISIBLE);
                }
            }else{
                pvh.ll_arrow.setVisibility(View.VISIBLE);
                pvh.tv_fh_checkout_actual.setVisibility(View.GONE);
                pvh.tv_estado_label_tipo_peso_neto.setVisibility(View.GONE);
                pvh.tv_neto_teorico_carga.setVisibility(View.GONE);
                pvh.tv_neto_real_carga.setVisibility(View.GONE);
                pvh.tv_estado_label_tipo_peso_neto.setVisibility(View.GONE);
                pvh.tv_estado_manual_tipo_peso_neto.setVisibility(View.GONE);
                pvh.tv_estado_automatico_tipo_peso_neto.setVisibility(View.GONE);
                pvh.tv_diferencia.setVisibility(View.GONE);
                pvh.iv_delete.setVisibility(View.GONE);
            }
            // Four areas of the card open the weighing screen. Each carries the row position as
            // its tag, because intentHaciaSeleccion reads the index from the clicked view.
            pvh.ll_title.setTag(i);
            pvh.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentHaciaSeleccion(v);
                }
            });

            pvh.ln_main_sub_1_de_3.setTag(i);
            pvh.ln_main_sub_1_de_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentHaciaSeleccion(v);
                }
            });

            pvh.ln_main_sub_2_de_3.setTag(i);
            pvh.ln_main_sub_2_de_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentHaciaSeleccion(v);
                }
            });

            pvh.ln_main_sub_3_de_3.setTag(i);
            pvh.ln_main_sub_3_de_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentHaciaSeleccion(v);
                }
            });

            pvh.iv_delete.setTag(i);
            pvh.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set during binding is the index into the filtered list, which
                    // identifies the transport whose check-out will be deleted.
                    int index = (int) v.getTag();
                    alertEliminarTara(listTtTrnChkOutsTEMPORAL.get(index));
                }
            });

            // Marking the holder non-recyclable keeps it from being reused for another row, along
            // with the per-position view types above.
            viewHolder.setIsRecyclable(false);
        }

        /**
         * Asks for confirmation before deleting. NO only closes the dialog; SI starts
         * task_borrarcheckout with the transport's id.
         */
        private void alertEliminarTara(final TtTrnChkOut trn) {
            new AlertDialog.Builder(BasculaPesajeConsulta.this)
                    .setCancelable(false)
                    .setTitle("Advertencia")
                    .setMessage("¿Confirma que desea eliminar el check-out registrado del transporte seleccionado?")
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    new task_borrarcheckout(trn.getIdtransporte()).execute();
                }
            })
                    .create().show();
        }

        /**
         * Opens BasculaPesajeSeleccion only for a transport without a check-out, passing its
         * display data and tare values as extras; a checked-out transport gets a toast instead.
         */
        private void intentHaciaSeleccion(View v) {
            int index = (int) v.getTag();
            if(!listTtTrnChkOutsTEMPORAL.get(index).isCheckedout()){
                try {
                    Intent i = new Intent(BasculaPesajeConsulta.this, BasculaPesajeSeleccion.class);
                    i.putExtra("idTrn", listTtTrnChkOutsTEMPORAL.get(index).getIdtransporte());
                    i.putExtra("tituloTrn", "#" + listTtTrnChkOutsTEMPORAL.get(index).getIdtransporte() + " " + listTtTrnChkOutsTEMPORAL.get(index).getDstransporte());
                    i.putExtra("marcaTrn", listTtTrnChkOutsTEMPORAL.get(index).getMarca());
                    i.putExtra("modeloTrn", listTtTrnChkOutsTEMPORAL.get(index).getModelo());
                    i.putExtra("placaTrn", listTtTrnChkOutsTEMPORAL.get(index).getPlaca());
                    i.putExtra("formacionTrn", listTtTrnChkOutsTEMPORAL.get(index).getChofer());
                    i.putExtra("cargaMaximaTrn", listTtTrnChkOutsTEMPORAL.get(index).getCargamax());
                    i.putExtra("taraActualTrn", String.valueOf(listTtTrnChkOutsTEMPORAL.get(index).getTara()));
                    // The formatted tare timestamp is split on spaces: part 0 becomes the date
                    // extra and part 1 the time extra. A formatted value without a space throws at
                    // index 1, which is caught and logged, and the screen does not open.
                    i.putExtra("fechaPesajeTaraTrn", Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(listTtTrnChkOutsTEMPORAL.get(index).getFhtara()).split(" ")[0]);
                    i.putExtra("horaPesajeTaraTrn", Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(listTtTrnChkOutsTEMPORAL.get(index).getFhtara()).split(" ")[1]);
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else{
                Toast.makeText(getApplicationContext(), "El transporte ya posee un check-out.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * If size() throws, for example on a null list, the catch reports zero rows.
         */
        @Override
        public int getItemCount() {
            try{
                return listTtTrnChkOut.size();
            }catch(Exception e){
                return 0;
            }
        }

        /**
         * Caches the view references of one transport card so that binding does not repeat the
         * lookups.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            LinearLayout ln_main;
            LinearLayout ll_arrow;
            LinearLayout ln_main_sub_1_de_3;
            LinearLayout ln_main_sub_2_de_3;
            LinearLayout ln_main_sub_3_de_3;
            LinearLayout ll_pesajes;
            LinearLayout ll_title;
            ImageView iv_delete;

            TextView tv_titulo;
            TextView tv_marca;
            TextView tv_modelo;
            TextView tv_placa;
            TextView tv_formacion;
            TextView tv_fh_tara_actual;
            TextView tv_estado_label_tipo_peso_tara;
            TextView tv_estado_manual_tipo_peso_tara;

            TextView tv_estado_automatico_tipo_peso_tara;
            TextView tv_neto_teorico_carga;
            TextView tv_neto_real_carga;
            TextView tv_estado_label_tipo_peso_neto;

            TextView tv_estado_manual_tipo_peso_neto;
            TextView tv_estado_automatico_tipo_peso_neto;
            TextView tv_fh_checkout_actual;
            TextView tv_tara_actual;
            TextView tv_diferencia;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                ll_arrow = (LinearLayout) itemView.findViewById(R.id.ll_arrow);
                ln_main_sub_1_de_3 = (LinearLayout) itemView.findViewById(R.id.ln_main_sub_1_de_3);
                ln_main_sub_2_de_3 = (LinearLayout) itemView.findViewById(R.id.ln_main_sub_2_de_3);
                ln_main_sub_3_de_3 = (LinearLayout) itemView.findViewById(R.id.ln_main_sub_3_de_3);
                ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
                iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
                tv_titulo = (TextView) itemView.findViewById(R.id.tv_titulo);
                tv_marca = (TextView) itemView.findViewById(R.id.tv_marca);
                tv_modelo = (TextView) itemView.findViewById(R.id.tv_modelo);
                tv_placa = (TextView) itemView.findViewById(R.id.tv_placa);
                tv_formacion = (TextView) itemView.findViewById(R.id.tv_formacion);
                tv_fh_tara_actual = (TextView) itemView.findViewById(R.id.tv_fh_tara_actual);
                tv_estado_label_tipo_peso_tara = (TextView) itemView.findViewById(R.id.tv_estado_label_tipo_peso_tara);
                tv_estado_manual_tipo_peso_tara = (TextView) itemView.findViewById(R.id.tv_estado_manual_tipo_peso_tara);
                tv_estado_automatico_tipo_peso_tara = (TextView) itemView.findViewById(R.id.tv_estado_automatico_tipo_peso_tara);
                // tv_neto_teorico_carga is looked up under the layout id ed_neto_teorico_carga.
                tv_neto_teorico_carga = (TextView) itemView.findViewById(R.id.ed_neto_teorico_carga);
                tv_neto_real_carga = (TextView) itemView.findViewById(R.id.tv_neto_real_carga);
                tv_estado_label_tipo_peso_neto = (TextView) itemView.findViewById(R.id.tv_estado_label_tipo_peso_neto);
                tv_estado_manual_tipo_peso_neto = (TextView) itemView.findViewById(R.id.tv_estado_manual_tipo_peso_neto);
                tv_estado_automatico_tipo_peso_neto = (TextView) itemView.findViewById(R.id.tv_estado_automatico_tipo_peso_neto);
                tv_fh_checkout_actual = (TextView) itemView.findViewById(R.id.tv_fh_checkout_actual);
                tv_tara_actual = (TextView) itemView.findViewById(R.id.tv_tara_actual);
                tv_diferencia = (TextView) itemView.findViewById(R.id.tv_diferencia);

            }
        }
    }

    /**
     * Spinner adapter for the status labels. getItem returns the label String, which
     * filtrarListadoParaMostrar casts and compares.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private Context mContext;
        private List<String> list_items;

        LayoutInflater inflater;

        public CustomAdapterFiltro(Context applicationContext, List<String> list_items) {
            this.mContext = applicationContext;
            this.list_items = list_items;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public String getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View viewitem = view;
            // Reuses the recycled row view when Android supplies one and inflates
            // iconrow_lista_spinner only otherwise.
            if (viewitem == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewitem = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_principal = (TextView) viewitem.findViewById(R.id.tv_principal);
            if (list_items.get(position) != null && list_items.size() > 0) {
                tv_principal.setText(list_items.get(position));
                tv_principal.setTextSize(15);
            }
            return viewitem;
        }
    }

    /**
     * Spinner adapter for depots. getItem returns the Deposito that obtenerCargas casts to read
     * the depot id.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        private Context mContext;
        private List<Deposito> list_items;

        LayoutInflater inflater;

        public CustomAdapterDeposito(Context applicationContext, List<Deposito> list_items) {
            this.mContext = applicationContext;
            this.list_items = list_items;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View viewitem = view;
            if (viewitem == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewitem = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_principal = (TextView) viewitem.findViewById(R.id.tv_principal);
            if (list_items.get(position) != null && list_items.size() > 0) {
                // Each row shows "#", the depot id, a space and the depot description.
                tv_principal.setText("#"+list_items.get(position).getIddepo()+" "+list_items.get(position).getDsdepo());
                tv_principal.setTextSize(15);
            }
            return viewitem;
        }
    }

    /**
     * Fills the depot spinner from the local database. With a null or empty list no adapter or
     * listener is set, so the spinner stays empty; any exception is logged.
     */
    private void cargaSpinner() {
        // DEPOSITOS

        try{
            listaDeposito = manager.obtenerListaDeposito(true);

            if (listaDeposito != null && listaDeposito.size() > 0) {
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);

                // Any selection, including the first one Android reports when the adapter is
                // attached, clears the grid and shows the search prompt, so results shown for the
                // previous depot are removed.
                spn_deposito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Deposito itemDepo_sel = (Deposito) spn_deposito.getSelectedItem();
                        Log.d(TAG, " spn_deposito_destino-> pos:"+position);
                        limpiarRecycler("Presione el botón buscar (lupa), para consultar los transportes para el depósito seleccionado.");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Empties the grid and shows mensaje in the normal typeface. Unlike limpiarRecyclerYFiltros,
     * it leaves the filters and both transport lists as they are.
     */
    private void limpiarRecycler(String mensaje) {
        // Se limpia el recycler
        rv.setAdapter(null);
        rv.invalidate();

        tv_mensaje_error.setText(mensaje);
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        rv.setVisibility(View.GONE);
        tv_mensaje_error.setVisibility(View.VISIBLE);
    }

}
