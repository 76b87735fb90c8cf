/*
 * Lists the stock movements that a transport still has pending for logistic check-out, lets the
 * user tick some of them, and adds up their theoretical net load weight before handing the
 * selection to BasculaPesajeCalculo. onCreate reads the transport data from the Intent extras and
 * resolves the transport's default depot from the local database. It then starts task_consulta,
 * which posts depot and transport to a remote service. Its onPostExecute parses the reply into
 * listaCabeceraMovimientoTmp and ttPrm, then calls refresca_grilla. RVAdapter binds those same
 * header objects, so its checkbox listener changes their selection flags and
 * acumuladorNetoCargasTeroricas, which the continue button later reads. Each error path ends in
 * alertConOKYFinish, which closes the screen when OK is pressed.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.clases.TtPrm;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.TtMovChkOut;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Inherits from Actividad, whose static typeface fields are assigned in onCreate and read by the
 * detail adapter.
 */
public class BasculaPesajeSeleccion extends Actividad {


    /**
     * Tag for the request URL and the raw response body logged by task_consulta.
     */
    public String TAG = "BasculaPesajeSeleccion";
    RecyclerView rv;
    DatabaseManager manager;
    Context mContext;
    /**
     * Transport id from the "idTrn" extra; stays 0 when the extra is missing and is sent to the
     * service as piTrn.
     */
    int idTrn;
    /**
     * Default depot of the transport, set only from the local Transporte record; sent as piDep and
     * forwarded to the next screen as "extraCodDepo".
     */
    int codDepo;
    TextView tv_fechapesaje;
    TextView tv_formacion;
    TextView tv_horapesaje;
    TextView tv_marca;
    TextView tv_modelo;
    TextView tv_neto_teorico;
    TextView tv_placa;
    TextView tv_subtitulo;
    TextView tv_tara_actual;
    private TextView tv_titulo;
    private TextView tv_mensaje_error;
    Button button_continuar;
    LinearLayout ln_movimientos_pendientes_subtitulo;
    ImageButton btn_obtenercargas;
    /**
     * Header list the main grid is bound to; the checkbox listener sets selection flags on these
     * same objects and the continue button reads them back.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    private List<ttDet> listaDetalleMovimientoTmp;
    private Dialog dialogDenuNuevo;
    private ProgressDialog pdialog;
    TextView tv_titulo_trn;
    TextView text_view_toolbar_title;
    ImageButton imb_salir;
    /**
     * Parameter rows from the service reply; the first row's pallet weight must be positive or the
     * screen closes, and the list is forwarded as JSON under "extraTtPrn".
     */
    List<TtPrm> ttPrm;
    String marcaTrn;
    String modeloTrn;
    String placaTrn;
    String tituloTrn;
    String formacionTrn;
    /**
     * Read with getDouble, so a missing extra leaves 0.0.
     */
    double cargaMaximaTrn;
    /**
     * Kept as the text received, both for display and for forwarding as "extraTaraActual".
     */
    String taraActualTrn;
    String fechaPesajeTaraTrn;
    String horaPesajeTaraTrn;
    //neto acumulador de carga
    double acumuladorNetoCargasTeroricas=0;

    /**
     * Order matters here: views are bound and listeners attached first, then the extras are read
     * and the depot is resolved, then the labels are filled and the query starts. The depot step
     * can end the screen early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bascula_movimientos_pendientes);

        // The manager must exist before obtenerTransportexID below and before any row binds,
        // because binding also looks up drivers, suppliers and depots.
        if (manager == null) checkDatabaseManager();

        // The application context feeds the layout manager here and PreventaServices in the
        // background task.
        mContext = getApplicationContext();

        ln_movimientos_pendientes_subtitulo = findViewById(R.id.ln_movimientos_pendientes_subtitulo);
        tv_subtitulo = findViewById(R.id.tv_subtitulo);
        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title);
        tv_titulo = findViewById(R.id.tv_titulo);
        btn_obtenercargas = findViewById(R.id.btn_obtenercargas);
        button_continuar = findViewById(R.id.button_continuar);
        imb_salir = findViewById(R.id.imb_salir);
        text_view_toolbar_title.setText("CHECK-OUT LOGÍSTICO");


        tv_titulo_trn = findViewById(R.id.tv_titulo_trn);
        tv_marca = findViewById(R.id.tv_marca);
        tv_modelo = findViewById(R.id.tv_modelo);
        tv_placa = findViewById(R.id.tv_placa);
        tv_formacion = findViewById(R.id.tv_formacion);
        tv_tara_actual = findViewById(R.id.tv_tara_actual);
        tv_fechapesaje = findViewById(R.id.tv_fechapesaje);
        tv_horapesaje = findViewById(R.id.tv_horapesaje);
        tv_neto_teorico = findViewById(R.id.tv_neto_teorico);

        ln_movimientos_pendientes_subtitulo.setVisibility(View.VISIBLE);
        // Replaces the subtitle container's layout params with full width and content height
        // before making it vertical.
        ln_movimientos_pendientes_subtitulo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ln_movimientos_pendientes_subtitulo.setMinimumHeight(60);
        ln_movimientos_pendientes_subtitulo.setOrientation(LinearLayout.VERTICAL);

        // Only the regular face is loaded here, into the inherited static field that
        // RVAdapterTtDet applies to article text.
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

        imb_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Finalizo la activity
                finish();
            }
        });

        // Builds the check-out selection and opens the weighing calculation screen, or shows a
        // warning when nothing with weight is ticked.
        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //verifico lista de cabeceras
                // The total is compared in hundredths, as it is shown: ticking and unticking rows
                // can leave a tiny remainder in the double.
                if (listaCabeceraMovimientoTmp != null && listaCabeceraMovimientoTmp.size() > 0 && Math.round(acumuladorNetoCargasTeroricas * 100) > 0) {
                    // Collects only the headers flagged by the row checkbox listener. That
                    // listener sets the flag on a tick only when netoteorcarga is above zero, so
                    // every entry here had a positive theoretical net when it was ticked.
                    List<TtMovChkOut> ttMovChkOuts =  new ArrayList<>();
                    for (ttCab incomeCab : listaCabeceraMovimientoTmp) {
                        if (incomeCab.isEstaSeleccionado()) {
                            //recreo la lista con los items seleccionados
                            ttMovChkOuts.add(new TtMovChkOut(incomeCab.getTipomov(),incomeCab.getSeriemov(),incomeCab.getNromov(),incomeCab.getCodprov()));
                        }
                    }
                      //siguiente pantalla: calculo de cargas
                      Intent i = new Intent(BasculaPesajeSeleccion.this, BasculaPesajeCalculo.class);
                        // The movement keys and the parameters travel as Gson JSON strings, so the
                        // receiving screen must parse them with matching field names.
                        i.putExtra("extraCodDepo", codDepo);
                        i.putExtra("extraIdTrn", idTrn);
                        i.putExtra("extraJsonTtmovchkout", new Gson().toJson(ttMovChkOuts));
                        i.putExtra("extraTtPrn", new Gson().toJson(ttPrm));
                        // Uses the title as currently shown, which holds tituloTrn.
                        i.putExtra("extraTituloTrn", tv_titulo_trn.getText().toString());
                        i.putExtra("extraCargaMax", cargaMaximaTrn);
                        i.putExtra("extraTaraActual", taraActualTrn);
                        // Sends the raw accumulated double, not the rounded text from the label.
                        i.putExtra("extraNetoTeoricoCarga", acumuladorNetoCargasTeroricas);
                        // This screen is not finished here, so going back returns to it with the
                        // ticks and the total still in place.
                        startActivity(i);
                } else {
                    // Reached when there are no headers or the total rounds to zero hundredths.
                    // For example, 0.004 gives Math.round(0.4) = 0, so the user sees this warning.
                    Util.alertDialogGenericoOKSinTitulo(BasculaPesajeSeleccion.this, "Debe seleccionar al menos un movimiento para continuar con el check-out.");
                }


            }
        });

        tv_mensaje_error = findViewById(R.id.tv_mensaje_error);
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        // Placeholder text shown until refresca_grilla replaces it with the grid or with the empty
        // message.
        tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar movimientos existentes.");
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);

        // Without extras the fields keep their defaults (ids 0, strings null), and the labels and
        // the query below still run with them.
        if (getIntent().getExtras() != null) {

            try {
                // getInt returns 0 when the key is absent.
                idTrn = getIntent().getExtras().getInt("idTrn");
                tituloTrn = getIntent().getExtras().getString("tituloTrn");
                marcaTrn = getIntent().getExtras().getString("marcaTrn");
                modeloTrn = getIntent().getExtras().getString("modeloTrn");
                placaTrn = getIntent().getExtras().getString("placaTrn");
                formacionTrn = getIntent().getExtras().getString("formacionTrn");
                cargaMaximaTrn = getIntent().getExtras().getDouble("cargaMaximaTrn");
                taraActualTrn = getIntent().getExtras().getString("taraActualTrn");
                fechaPesajeTaraTrn = getIntent().getExtras().getString("fechaPesajeTaraTrn");
                horaPesajeTaraTrn = getIntent().getExtras().getString("horaPesajeTaraTrn");


                //Recupero deposito por default del transporte
                Transporte transporte = manager.obtenerTransportexID(idTrn);
                // A transport without a positive default depot closes the screen before any query.
                if (transporte != null && transporte.getIddepodefault() > 0) {
                    // Only a positive default depot id is accepted; null or non-positive goes to
                    // the else branch.
                    codDepo = transporte.getIddepodefault();
                } else {
                    // volver finishes the activity, but finish does not stop onCreate, so the
                    // return is what keeps the query from being launched.
                    volver(R.string.ocurrio_error_al_recuperar_el_deposito_por_default_del_transporte);
                    return;
                }

            } catch (Exception e) {
                // Catches any failure while reading extras or looking up the transport, for
                // example a null manager when database init failed.
                volver(R.string.ocurrio_error_al_recuperar_los_datos);
                return;
            }
        }

        tv_titulo_trn.setText(tituloTrn);
        tv_marca.setText("Marca: " + marcaTrn);
        tv_modelo.setText("Modelo: " + modeloTrn);
        tv_placa.setText("Placa: " + placaTrn);
        tv_formacion.setText("Chofer: " + formacionTrn);
        tv_tara_actual.setText("Tara actual (Kg.): " + taraActualTrn);
        tv_fechapesaje.setText("Fecha pesaje: " + fechaPesajeTaraTrn);
        tv_horapesaje.setText("Hora: " + horaPesajeTaraTrn);
        // Starts at "0.0" to match the accumulator's initial value of 0.
        tv_neto_teorico.setText("Neto teórico (Kg.): " + "0.0");

        //consulto los movimientos por transp
        new task_consulta(codDepo, idTrn).execute();


    }

    /**
     * Back closes the screen. The method returns false for every key, including back, so the event
     * is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Shows the string resource as a toast and closes the screen. If the resource id is not found,
     * the exception is caught before finish, so the screen stays open.
     */
    private void volver(int resInt) {
        try {
            Util.getToast(getResources().getString(resInt), -1, this).show();
            finish();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar up arrow just closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Background query for the pending movements. It takes its inputs through the constructor
     * rather than execute arguments, and it passes its outcome to onPostExecute through
     * resultadoConexion.
     */
    class task_consulta extends AsyncTask<String, String, String> {


        /**
         * Holds the reply body on success, "java.net.UnknownHostException" on any non-2xx reply,
         * or "error_desconocido" on any exception; onPostExecute branches only on this field.
         */
        String resultadoConexion = "";
        int codTrn;
        /**
         * Shadows the activity's codDepo; holds the value captured when the task was created.
         */
        int codDepo;

        public task_consulta(int coddepo, int codTrn) {
            this.codDepo = coddepo;
            this.codTrn = codTrn;
        }

        /**
         * Runs on the UI thread before the request. It stores the dialog in the activity field
         * pdialog so onPostExecute can dismiss it. Cancelling the dialog does not cancel the task.
         */
        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(BasculaPesajeSeleccion.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            // Overrides the message set a few lines earlier; this one is what the user sees.
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            BasculaPesajeSeleccion.this.setProgressBarVisibility(true);
            pdialog.show();

        }

        /**
         * Builds {"piDep": depot, "piTrn": transport} as JSON, posts it through the Retrofit
         * service synchronously, and turns every outcome into one string marker or the reply body.
         */
        @Override
        protected String doInBackground(String... campos) {
            String resul = "";
            Response<String> result;
            try {
                //realizo esto cada vez que procedo a impactar contra el progress
                JSONObject postData = new JSONObject();
                // If a put fails, the exception is only logged and the request is still sent with
                // whatever keys were added.
                try {
                    postData.put("piDep", codDepo);
                    postData.put("piTrn", codTrn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the JSON text as the raw request body with a UTF-8 JSON media type.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());

                PreventaServices preventaServices = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                //consumir servicio retrofit (progress openedge)
                Call<String> loginCall = preventaServices.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtmovcheckout(body);
                Log.d(TAG, String.valueOf(loginCall.request().url()));

                // The synchronous call is acceptable here only because doInBackground runs off the
                // UI thread.
                result = loginCall.execute();
                if (result.isSuccessful()) {
                    // A successful reply with a null body throws here and ends in the catch, which
                    // yields "error_desconocido".
                    resul = result.body().toString();
                    this.resultadoConexion = resul;
                    Log.d(TAG, String.valueOf(resul));
                    return resul;
                } else {
                    // Every non-2xx outcome, whatever the body, collapses to the same host marker,
                    // so the UI shows the host-connection message for HTTP errors too.
                    resul = "java.net.UnknownHostException";
                    if (result.body() != null) {
                        if (result.body().toString().isEmpty()) {
                            resul = "java.net.UnknownHostException";
                            this.resultadoConexion = resul;
                            return resultadoConexion;

                        } else {
                            resul = "java.net.UnknownHostException";
                            this.resultadoConexion = "java.net.UnknownHostException";
                            return resultadoConexion;
                        }
                    } else {
                        resultadoConexion = "java.net.UnknownHostException";
                        return resultadoConexion;
                    }
                }
            } catch (Exception e) {
                // Network failures and parsing of the call both land here and become
                // "error_desconocido".
                e.printStackTrace();
                resul = "error_desconocido";
                this.resultadoConexion = resul;

                return resultadoConexion;
            }
        }


        /**
         * Ignores its parameter and reads resultadoConexion. It checks the markers first, then
         * parses JSON, then the server error code, then the parameters, and only then the movement
         * list.
         */
        @Override
        protected void onPostExecute(String campos) {

            try {
                // Dismissal errors, for example when the window is already gone, are swallowed so
                // that result handling still runs.
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }


            if (this.resultadoConexion.equals("error_conexion_internet") || this.resultadoConexion.equals("java.net.UnknownHostException")) {

                // Both connection markers show the same host-connection message and close the
                // screen on OK.
                alertConOKYFinish(getResources().getString(R.string.error_conexion_host));

            } else if (this.resultadoConexion.contains("Error conexion con servicio progress")) {

                // This is a substring test, so any body containing that text is treated as a
                // connection error before JSON parsing is tried.
                alertConOKYFinish(getResources().getString(R.string.error_conexion_host));

            } else if (this.resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                alertConOKYFinish("Error al recuperar movimientos pendientes de check-out para el transportista seleccionado. Error: " + mensaje);
            } else {

                ResponsettMov result = new ResponsettMov();
                Gson gson = new Gson();
                try {
                    // Malformed JSON throws JsonSyntaxException and is reported as an unknown
                    // error; Gson returns null when the body holds no JSON value, which is handled
                    // just below.
                    result = gson.fromJson(this.resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    alertConOKYFinish("Error al recuperar movimientos pendientes de check-out para el transportista seleccionado. Error: " + mensaje);
                    return;
                }

                if (result == null) {

                    String mensaje = getResources().getString(R.string.error_desconocido);
                    alertConOKYFinish("Error al recuperar movimientos pendientes de check-out para el transportista seleccionado. Error: " + mensaje);

                } else {

                    // A non-empty pcErr means the server reported an error code instead of data;
                    // known codes are replaced by localized strings and unknown ones are shown as
                    // received.
                    if (result.response.pcErr != null && !result.response.pcErr.isEmpty()) {

                        //Utilizo recursos
                        String mensajeProgress = result.response.pcErr;

                        // Every comparison trims first. The first five codes must match case
                        // exactly, while the rest ignore case. For example, " SIN_ARTICULOS " maps
                        // to sin_articulos, but "SIN_DEPOSITOS" does not match and is shown raw.
                        if (mensajeProgress.trim().equals("sin_depositos")) {
                            mensajeProgress = getResources().getString(R.string.sin_deposito);
                        } else if (mensajeProgress.trim().equals("usuario_invalido")) {
                            mensajeProgress = getResources().getString(R.string.usuario_invalido);
                        } else if (mensajeProgress.trim().equals("usuario_inactivo")) {
                            mensajeProgress = getResources().getString(R.string.usuario_inactivo);
                        } else if (mensajeProgress.trim().equals("clave_caducada")) {
                            mensajeProgress = getResources().getString(R.string.clave_caducada);
                        } else if (mensajeProgress.trim().equals("sin_licencia")) {
                            mensajeProgress = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("transp_no_deposito")) {
                            mensajeProgress = getResources().getString(R.string.transp_no_depo);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("no_mov_stock")) {
                            mensajeProgress = getResources().getString(R.string.no_mov_stock);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("mov_ya_existe")) {
                            mensajeProgress = getResources().getString(R.string.mov_ya_existe);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("sin_articulos")) {
                            mensajeProgress = getResources().getString(R.string.sin_articulos);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("parametros_invalidos")) {
                            mensajeProgress = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("art_combo")) {
                            mensajeProgress = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                        } else if (mensajeProgress.trim().equalsIgnoreCase("fecentre_invalida")) {
                            mensajeProgress = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                        }
                        // pdialog was normally dismissed at the top of onPostExecute, so this
                        // block usually does not run. If it does, the one-second sleep runs on the
                        // UI thread.
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                        }
                        // Shows the mapped error and closes the screen when OK is pressed.
                        alertConOKYFinish("Error al recuperar movimientos pendientes de check-out para el transportista seleccionado. Error: " + mensajeProgress);
                    } else {

                        try {

                            List<ttCab> listattCab = new ArrayList<ttCab>();
                            List<ttDet> listattDetMasInfo = new ArrayList<ttDet>();

                            // A missing dsMov makes this throw, which the catch below reports as
                            // "no pending movements".
                            List<TtCab> listaCab = result.response.dsMov.ttCab;
                            List<ttDet> listaDet = result.response.dsMov.ttDet;
                            // Stored in the activity field before validation, so the value is in
                            // place for the continue button once the checks pass.
                            ttPrm = result.response.dsMov.ttPrm;

                            //obtengo de la tabla parametros config.propiedades los pesos y cotas del pallet results
                            if (ttPrm == null || ttPrm.isEmpty() || ttPrm.size() == 0 || ttPrm.get(0).getPesopallet() <= 0) {

                                // The parameter check runs before the headers are looked at, so a
                                // reply with movements but a pallet weight of 0 still closes the
                                // screen.
                                String mensajeError = getString(R.string.no_se_pudieron_procesar_correctamente_los_parametros_de_cotas_y_peso_de_los_pallets);
                                alertConOKYFinish(mensajeError);
                                // An empty list makes refresca_grilla show the "no movements" text
                                // behind the closing alert.
                                listaCabeceraMovimientoTmp = new ArrayList<>();
                                refresca_grilla();
                                return;
                            }
                            // A null header list and an empty one behave differently. Null shows
                            // the alert and an empty grid. Empty shows the alert only when
                            // resultadoConexion is non-empty, which holds once JSON was parsed,
                            // and leaves the placeholder text in place.
                            if (listaCab == null) {
                                alertConOKYFinish("No existen movimientos pendientes de check-out para el transportista seleccionado.");
                                listaCabeceraMovimientoTmp = new ArrayList<>();
                                refresca_grilla();
                            } else {
                                if (!listaCab.isEmpty()) {
                                    //ordeno cabecera y detalle lo guardo en variable para poder recuperar luego
                                    listaCabeceraMovimientoTmp = new ArrayList<>();
                                    // Converts the reply's TtCab rows into ttCab entities through
                                    // Util; the entities carry the selection flag the checkboxes
                                    // use.
                                    listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(listaCab);
                                    listaDetalleMovimientoTmp = listaDet;
                                    // Rebuilds the grid with a fresh adapter over the new list.
                                    refresca_grilla();
                                } else {
                                    if (resultadoConexion != null && !resultadoConexion.equals("")) {
                                        alertConOKYFinish("No existen movimientos pendientes de check-out para el transportista seleccionado.");
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any failure while reading the data set or building the grid is
                            // reported as "no pending movements" and closes the screen on OK.
                            e.printStackTrace();
                            alertConOKYFinish("No existen movimientos pendientes de check-out para el transportista seleccionado.");
                        }
                    }
                }
            }
            return;
        }

    }

    /**
     * Binds ttCab headers to cards. It keeps a reference to the caller's list, so ticks change the
     * same objects the continue button scans. It is used for the main grid and for the
     * single-header list in dialogMasInfo.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        boolean isMasInfo;
        boolean isShowCheckBox;
        List<ttCab> lista;
        CargaViewHolder pvh;
        Deposito depodest = null;

        RVAdapter(final List<ttCab> persons, boolean isMasInfo, boolean isShowCheckBox) {
            this.lista = persons;
            this.isMasInfo = isMasInfo;
            this.isShowCheckBox = isShowCheckBox;
        }

        /**
         * Inflates the card layout and remembers the last holder in pvh; binding uses the holder
         * passed in instead.
         */
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultamov, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        /**
         * Each bind first hides the optional fields and then turns on only those the row's data
         * supports, so a card never keeps fields from an earlier state.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            final CargaViewHolder pvh = (CargaViewHolder) viewHolder;
            pvh.tv_chofer.setVisibility(View.GONE);
            pvh.tv_proveedor.setVisibility(View.GONE);
            pvh.tv_depositodestino.setVisibility(View.VISIBLE);
            pvh.tv_estado_anulado.setVisibility(View.GONE);
            pvh.tv_estado_transito.setVisibility(View.GONE);
            pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);

            // Either value of isMasInfo hides the info icon.
            if (isMasInfo) {
                pvh.ic_info_card.setVisibility(View.GONE);
            } else {
                pvh.ic_info_card.setVisibility(View.GONE);
            }



            // The tick row appears only when the adapter was built with isShowCheckBox true.
            if (isShowCheckBox) {
                pvh.ln_check.setVisibility(View.VISIBLE);
            } else {
                pvh.ln_check.setVisibility(View.GONE);
            }
            pvh.ln_estado.setVisibility(View.GONE);
            pvh.tv_estado_pendiente.setVisibility(View.GONE);

            try {
                // The related-movement label is written again further down with "Mvto. Rel:" and
                // no space, so when it is present that later text is what shows.
                if (lista.get(i).getMvtorigen() != null && !lista.get(i).getMvtorigen().isEmpty()) {
                    pvh.tv_mvtorigen.setText("Mvto. Rel: " + lista.get(i).getMvtorigen());
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_mvtorigen.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null type leaves the text from the layout untouched.
            if (lista.get(i).getTipomov() != null) {
                pvh.tv_tipomov.setText(lista.get(i).getTipomov());
            }

            //Asigno chofer
            try {
                // Driver, supplier and depot come from the local database on every bind; a failed
                // lookup only logs, so the rest of the card still fills.
                Chofer chofer = manager.obtenerChoferPorIdChofer(lista.get(i).getIdchofer());
                if (chofer != null) {
                    pvh.tv_chofer.setText("Chofer: #" + chofer.getIdchofer() + " " + chofer.getDschofer());
                    pvh.tv_chofer.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_chofer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Asigno codigo y desc. proveedor
            try {
                Proveedor proveedor = manager.obtenerProveedorCodProv(lista.get(i).getCodprov());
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
                // Pads the series to 4 digits and the number to 8; for example, series 12 and
                // number 345 show as "0012-" and "00000345".
                DecimalFormat formateador_serie = new DecimalFormat("0000");
                pvh.serie.setText(formateador_serie.format(lista.get(i).getSeriemov()) + "-");
                DecimalFormat formateador_numero = new DecimalFormat("00000000");
                pvh.numero.setText(String.valueOf(formateador_numero.format(lista.get(i).getNromov())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // The depot label starts hidden and each branch shows it again. ENS uses the
                // destination depot, RCS the origin depot, and any other type the destination. A
                // null type throws and leaves it hidden.
                pvh.tv_depositodestino.setVisibility(View.GONE);

                if (lista.get(i).getTipomov().equals("ENS")) {
                    StringBuilder descDep = new StringBuilder();
                    Deposito dep = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepodest());
                    // An unknown depot id leaves the label with only its prefix.
                    if (dep != null) {
                        descDep.append("#").append(String.valueOf(dep.getIddepo())).append("-").append(dep.getDsdepo());
                    }
                    pvh.tv_depositodestino.setText("DEP. DESTINO: " + descDep.toString());
                    pvh.tv_depositodestino.setVisibility(View.VISIBLE);

                } else if (lista.get(i).getTipomov().equals("RCS")) {
                    StringBuilder descDep = new StringBuilder();
                    Deposito dep = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepo());
                    if (dep != null) {
                        descDep.append("#").append(String.valueOf(dep.getIddepo())).append("-").append(dep.getDsdepo());
                    }
                    pvh.tv_depositodestino.setText("DEP. ORIGEN: " + descDep.toString());
                    pvh.tv_depositodestino.setVisibility(View.VISIBLE);

                } else {
                    StringBuilder descDep = new StringBuilder();
                    Deposito dep = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepodest());
                    if (dep != null) {
                        descDep.append("#").append(String.valueOf(dep.getIddepo())).append("-").append(dep.getDsdepo());
                    }
                    pvh.tv_depositodestino.setText("DEP. DESTINO: " + descDep.toString());
                    pvh.tv_depositodestino.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                if (lista.get(i).getMvtorigen() != null && !lista.get(i).getMvtorigen().isEmpty()) {
                    pvh.tv_mvtorigen.setText("Mvto. Rel:" + lista.get(i).getMvtorigen());
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Both dates are parsed by Util and printed as dd-MM-yyyy. The movement date is
                // checked only for null, while the stock date is also checked for empty text. A
                // parse failure is swallowed and leaves the remaining views as they were.
                String fechaInput = lista.get(i).getFecmov();
                String fechaInputStk = lista.get(i).getFecstk();
                SimpleDateFormat formatterSalida = new SimpleDateFormat("dd-MM-yyyy");
                if (fechaInput != null) {
                    Date date = Util.formateaddmmyyyyToDate(fechaInput);
                    pvh.tv_fecha_mov.setText("Fecha Mov. :" + formatterSalida.format(date));
                    pvh.tv_fecha_mov.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_fecha_mov.setVisibility(View.GONE);
                }

                if (fechaInputStk != null && !fechaInputStk.equals("")) {
                    Date date = Util.formateaddmmyyyyToDate(fechaInputStk);
                    pvh.tv_fecha_stk.setText("Fecha Stk. :" + formatterSalida.format(date));
                    pvh.tv_fecha_stk.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_fecha_stk.setVisibility(View.GONE);
                }


            } catch (Exception e1) {
            }


            pvh.tv_neto_teorico.setVisibility(View.VISIBLE);
            // Zero shows dashes; any other value, negatives included, is printed as is.
            if (lista.get(i).getNetoteorcarga() != 0) {

                pvh.tv_neto_teorico.setText("Neto teórico carga(Kg.): " + lista.get(i).getNetoteorcarga());

            } else {

                pvh.tv_neto_teorico.setText("Neto teórico carga(Kg.): -------");
            }

            // The row keeps its position as a tag; its click listener does nothing.
            pvh.ln_main.setTag(i);
            pvh.ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //Asignar el resto de los datos de la lista a las celdas del MODELO ********************************************************

            viewHolder.setIsRecyclable(false);
            // These holders are marked non-recyclable, and getItemViewType returns the position,
            // so no holder is reused for another row and the final capture of this object stays
            // valid.
            final ttCab objIncome = lista.get(i);
            // The saved flag is applied before the new listener is attached, so restoring a tick
            // here does not add to the total a second time.
            pvh.checkBox_vincular.setChecked(lista.get(i).isEstaSeleccionado());
            pvh.checkBox_vincular.setTag(i);
            pvh.checkBox_vincular.setOnCheckedChangeListener(null);
            // Ticking adds the row's theoretical net to the activity total only when it is
            // positive; otherwise it unticks the box and lists the SKUs without weight. Unticking
            // clears the flag and subtracts.
            pvh.checkBox_vincular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        //agrego acumulador de neto teorico carga al dar check!!
                        if (b) {
                            //solo se selecciona si el movimiento tiene peso teorico de carga
                            if(objIncome.getNetoteorcarga()>0 ){
                                objIncome.setEstaSeleccionado(b);
                                // Worked example: ticking 1200.5 and 800.25 gives 2000.75;
                                // unticking the first leaves 800.25.
                                acumuladorNetoCargasTeroricas += objIncome.getNetoteorcarga();
                            }else{
                                // setChecked(false) re-enters this listener with b false, which
                                // runs the untick branch. For a row whose value is 0 that
                                // subtracts 0, so the total is unchanged.
                                compoundButton.setChecked(!b);
                                Util.alertDialogGenericoOK(BasculaPesajeSeleccion.this,"Advertencia","No se puede avanzar para calcular pesajes. Existen artículos sin peso, por favor dirijase al ERP/GESTIÓN DE ARTÍCULOS/VENTA/PESO y luego vuelva a generar el check-out logístico. Artículos sin peso: "+objIncome.getSkussinpeso()+".");
                            }
                        } else {
                            objIncome.setEstaSeleccionado(b);
                            acumuladorNetoCargasTeroricas -= objIncome.getNetoteorcarga();
                        }
                        // "#.##" rounds to two decimals and drops trailing zeros, so 2000.75 shows
                        // as "2000.75" and 1500.0 as "1500". Removing "-" turns a tiny negative
                        // remainder such as -0.001 (formatted "-0") into "0".
                        tv_neto_teorico.setText("Neto teórico (Kg.): " + new DecimalFormat("#.##").format(acumuladorNetoCargasTeroricas).replace("-", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                // A null list throws here and is reported as zero rows.
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every row its own view type, so holders are never shared
         * between positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Caches the card's views once per inflated row so binding does not repeat findViewById.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            LinearLayout ln_main, ln_estado;
            TextView tv_estado_anulado, tv_estado_transito, tv_estado_pendiente, tv_estado_confirmadoemitido, tv_estado_emitido, serie, numero, tv_proveedor, tv_transporte, tv_depositodestino, tv_mvtorigen, tv_estado, tv_chofer,tv_neto_teorico,tv_fecha_stk,tv_fecha_mov,tv_tipomov;
            ImageView ic_info_card;
            LinearLayout ln_check;
            CheckBox checkBox_vincular;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                ln_main = itemView.findViewById(R.id.ln_main);
                ln_estado = itemView.findViewById(R.id.ln_estado);

                tv_estado_anulado = itemView.findViewById(R.id.tv_estado_anulado);
                tv_estado_transito = itemView.findViewById(R.id.tv_estado_transito);
                tv_estado_pendiente = itemView.findViewById(R.id.tv_estado_pendiente);
                tv_estado_confirmadoemitido = itemView.findViewById(R.id.tv_estado_confirmadoemitido);
                tv_estado_emitido = itemView.findViewById(R.id.tv_estado_emitido);


                serie = itemView.findViewById(R.id.serie);
                numero = itemView.findViewById(R.id.numero);
                tv_proveedor = itemView.findViewById(R.id.tv_proveedor);
                tv_transporte = itemView.findViewById(R.id.transportista);
                tv_depositodestino = itemView.findViewById(R.id.tv_depositodestino);
                tv_mvtorigen = itemView.findViewById(R.id.tv_mvtorigen);
                tv_estado = itemView.findViewById(R.id.tv_estado);
                tv_chofer = itemView.findViewById(R.id.tv_chofer);
                tv_neto_teorico = itemView.findViewById(R.id.tv_neto_teorico);
                tv_fecha_stk = itemView.findViewById(R.id.tv_fecha_stk);
                tv_fecha_mov = itemView.findViewById(R.id.tv_fecha_mov);
                tv_tipomov = itemView.findViewById(R.id.tv_tipomov);
                ic_info_card = itemView.findViewById(R.id.ic_info_card);
                ln_check = itemView.findViewById(R.id.ln_check);
                checkBox_vincular = itemView.findViewById(R.id.checkBox_vincular);

            }
        }
    }


    //Dialog mas info del movimiento
    private void dialogMasInfo(final ttCab ttCab, final List<ttDet> listattDet, final int posicion, final boolean isMasInfo, final boolean isShowCheckBox) {
        // Opens a dialog for one movement: its header in a one-row RVAdapter and its detail lines
        // in RVAdapterTtDet. Any failure while building it is logged and no dialog is shown.
        try {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_mas_info);
            dialog.setCanceledOnTouchOutside(true);

            Button button = dialog.findViewById(R.id.button_continuar);
            Button buttonModificar = dialog.findViewById(R.id.button_modificar);
            ImageButton buttonSalir = dialog.findViewById(R.id.imb_salir);
            TextView tv_tituloDialog = dialog.findViewById(R.id.tv_titulo);

            // The dialog's continue and modify buttons are hidden; only the close button remains.
            buttonModificar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            tv_tituloDialog.setText(getResources().getString(R.string.detalle_movimiento));

            //CABECERA

            RecyclerView rv_cab = dialog.findViewById(R.id.rv_cab);
            List<ttCab> listattCabMasInfo = new ArrayList<ttCab>();
            listattCabMasInfo.add(ttCab);
            // The header card uses the same adapter, so if its checkbox is shown, ticking it also
            // changes the activity's total.
            rv_cab.setAdapter(new RVAdapter(listattCabMasInfo, isMasInfo, isShowCheckBox));
            rv_cab.setHasFixedSize(true);
            rv_cab.setLayoutManager(new LinearLayoutManager(mContext));

            //FIN CABECERA

            RecyclerView rv_det = dialog.findViewById(R.id.rv_det);
            // Detail rows are bound from the list passed in, not from listaDetalleMovimientoTmp.
            rv_det.setAdapter(new BasculaPesajeSeleccion.RVAdapterTtDet(listattDet));
            rv_det.invalidate();
            rv_det.setHasFixedSize(true);
            rv_det.setLayoutManager(new LinearLayoutManager(mContext));


            // Closes only the dialog; the activity stays open.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds movement detail lines: pallet, bulk and unit counts, article code and description, and
     * expiry date.
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ttDet> lista;
        BasculaPesajeSeleccion.RVAdapterTtDet.CargaViewHolderTtdet_unidades pvh;
        ttDet ttart = null;

        RVAdapterTtDet(List<ttDet> persons) {

            this.lista = persons;
        }

        @Override
        public BasculaPesajeSeleccion.RVAdapterTtDet.CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            pvh = new BasculaPesajeSeleccion.RVAdapterTtDet.CargaViewHolderTtdet_unidades(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            final CargaViewHolderTtdet_unidades pvh = (CargaViewHolderTtdet_unidades) viewHolder;
            // Paints the card from a color resource, turned into a drawable by getDrawable.
            pvh.cv.setBackground(BasculaPesajeSeleccion.this.getDrawable(R.color.gray_fafafa));

            pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPlt()));
            pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBlt()));
            pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(i).getUni()));
            pvh.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
            pvh.cargaview_holder_codart.setText("#" + lista.get(i).getIdArticulo());
            // The expiry text is set as received, even when it is null or empty.
            pvh.cargaview_holder_fechavenc.setText(lista.get(i).getFecvto());

            pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);


            // The lower section is shown only for an expiry that is non-null, non-empty and not
            // the literal text "null". It is never hidden here, so in other cases it keeps its
            // layout default.
            if (lista.get(i).getFecvto() != null && !lista.get(i).getFecvto().isEmpty() && !lista.get(i).getFecvto().equals("null")) {
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // A null detail list is reported as zero rows.
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Position used as view type, as in RVAdapter, so each row inflates its own holder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {

            CardView cv;
            TextView cargaview_holder_conteo_plt;
            TextView cargaview_holder_conteo_blt;
            TextView cargaview_holder_conteo_uni;
            TextView cargaview_holder_conteo_descart;
            TextView cargaview_holder_codart;
            TextView cargaview_holder_fechavenc;
            LinearLayout cargaview_holder_ln_main;
            LinearLayout ln_inferior;
            LinearLayout ln_campos_fecha_vencimiento;
            CargaViewHolderTtdet_unidades(View itemView) {
                super(itemView);

                cv = itemView.findViewById(R.id.cv);
                cargaview_holder_conteo_plt = itemView.findViewById(R.id.cargaview_holder_conteo_plt);
                cargaview_holder_conteo_blt = itemView.findViewById(R.id.cargaview_holder_conteo_blt);
                cargaview_holder_conteo_uni = itemView.findViewById(R.id.cargaview_holder_conteo_uni);
                cargaview_holder_conteo_descart = itemView.findViewById(R.id.cargaview_holder_conteo_descart);
                cargaview_holder_codart = itemView.findViewById(R.id.cargaview_holder_codart);
                cargaview_holder_fechavenc = itemView.findViewById(R.id.cargaview_holder_fechavenc);
                cargaview_holder_ln_main = itemView.findViewById(R.id.ln_main);
                ln_inferior = itemView.findViewById(R.id.ln_inferior);
                ln_campos_fecha_vencimiento = itemView.findViewById(R.id.ln_campos_fecha_vencimiento);
            }
        }

    }


    /**
     * Dismisses the given dialog only while it is showing and swallows dismissal errors.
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
     * Initializes the DatabaseManager singleton with the application context and keeps its
     * instance. A failure is only logged and leaves manager null, which later makes onCreate's
     * lookup fail into its catch.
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
     * Shows the message for 5000 ms, anchored to the movements list.
     */
    public void SnackReintenta(String mensaje) {
        Snackbar.make(rv, mensaje, 5000).show();
    }


    /**
     * Shows the list, or an explanatory text when there is nothing to list.
     */
    private void refresca_grilla() {


        // Null or empty shows the bold-italic "no movements" text and hides the list.
        if (listaCabeceraMovimientoTmp == null || listaCabeceraMovimientoTmp.isEmpty()) {

            String mensaje = "No hay movimientos existentes para el transportista seleccionado.";
            tv_mensaje_error.setText(mensaje);
            tv_mensaje_error.setTypeface(null, Typeface.BOLD_ITALIC);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);

        } else {

            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            // Each refresh builds a new adapter over the current list object, with checkboxes and
            // the more-info flag on.
            RVAdapter adapter = new RVAdapter(listaCabeceraMovimientoTmp, true, true);
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }
    }


    /**
     * Shows the message with the app icon and an OK button that closes the activity. The dialog
     * keeps the default cancelable setting, so dismissing it with back leaves the screen open.
     */
    private void alertConOKYFinish(String msj) {
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setMessage(msj)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).create().show();
    }


}
