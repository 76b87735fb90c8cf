/*
 * Shows the stock recounts that exist for a depot and lets the user start a new one. onCreate
 * reads depots, transports and providers from DatabaseManager, closes the screen through volver
 * when transports are missing, and fills the depot spinner. Choosing a depot or tapping the
 * refresh button runs obtenerRecuentos, which starts task_obtenerRecuentos. That task posts the
 * depot id to a remote service, turns error strings into dialogs and parses the JSON reply with
 * Gson. The records become RecuentoVO objects in the static listaRecuento, which refresca_grilla
 * shows through RVAdapter; dialogMasInfo shows one recount with its detail rows and totals.
 */
package com.caldavel.chesswms.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.RecuentoVO;
import com.caldavel.chesswms.entidad.RequestDetRecuentos;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds view references and selection state for the screen. The recount list is kept in a static
 * field that both background tasks write and refresca_grilla reads.
 */
public class RecuentoStockConsulta extends Actividad {
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    /**
     * Static, so it outlives any one instance of the screen; obtenerRecuentos sets it to null
     * before each fetch, and each successful task replaces it with a fresh list before
     * refresca_grilla runs.
     */
    public static List<RecuentoVO> listaRecuento;
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    /**
     * Used as the prefix of Log output and of the messages written with Util.guardaLog.
     */
    public String TAG = "RecuentoStockConsulta";
    public EditText edtFecha_ingresoMov;
    public EditText edtFecha_ingresoMov_stock;
    String fecha_sele;
    Context mContext;
    DatabaseManager manager;
    RecyclerView rv;
    TextView text_view_toolbar_title;
    private CustomAdapterDeposito adapterdepo;
    private ImageButton btn_nuevomovimiento;
    private ImageButton btn_obtenercargas;
    private Dialog dialogDenuNuevo;
    private int id_depo_selec;
    private List<Deposito> listaDeposito;
    private List<Proveedor> listaProveedor;
    private List<Transporte> listaTransporte;
    private LinearLayout ln_movimientos_pendientes_subtitulo;
    private ProgressDialog pdialog;
    private Spinner spn_deposito;
    private String tipomov_selec;
    private TextView tv_mensaje_error;
    private TextView tv_subtitulo;
    private int codtransp_selec = 0;
    private int codprov_selec = 0;
    /**
     * Both task classes declare their own field with this name, which hides this one inside them,
     * so replies from the server never land here.
     */
    private String resultadoConexion = "";
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";
    /**
     * Starts at the first dialog constant (999); the second constant (1000) is the other value it
     * can be compared with.
     */
    private int dateDialogID = DATE_DIALOG_MOVIMIENTO;
    private Transporte transporte_selec = null;
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_depo_dest_selec = 0;
    private int cod_depo_malest = 0;
    private int cod_prov_sele = 0;
    private Proveedor proveedor_sele = null;
    private MovimientoStock movimientoStock_selec;
    private Deposito depo_selec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups would find
        // nothing.
        setContentView(R.layout.activity_recuento_stock_consulta);

        // A new instance always has a null manager here, so this call sets it up before
        // obtenerListaDeposito and the other reads below use it.
        if (manager == null) {
            checkDatabaseManager();
        }
        // The application context is kept for toasts, layout managers and Util.guardaLog, which
        // may run after the activity's own context is gone.
        mContext = getApplicationContext();
        tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
        rv = (RecyclerView) findViewById(R.id.rv);
        btn_obtenercargas = (ImageButton) findViewById(R.id.btn_obtenercargas);
        btn_nuevomovimiento = (ImageButton) findViewById(R.id.btn_nuevomovimiento);
        spn_deposito = (Spinner) findViewById(R.id.spinner_deposito);
        text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);

        // Depots, transports and providers are read once at start; only the transport and depot
        // lists decide whether the screen can stay open.
        listaDeposito = manager.obtenerListaDeposito(true);
        listaTransporte = manager.obtenerListaTransporteTodos();
        listaProveedor = manager.obtenerListaProveedor();

        // With no transports the screen closes at once and none of the views below get listeners
        // or adapters.
        if (listaTransporte == null || listaTransporte.size() == 0) {
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
        } else {
            // volver calls finish(), which does not return from onCreate, so the setup below still
            // runs after this toast.
            if (listaDeposito == null || listaDeposito.size() == 0) {
                volver(R.string.no_hay_dep_sitos_definidos);
            }

            text_view_toolbar_title.setText("Recuento de stock");
            ln_movimientos_pendientes_subtitulo = (LinearLayout) findViewById(R.id.ln_movimientos_pendientes_subtitulo);
            tv_subtitulo = (TextView) findViewById(R.id.tv_subtitulo);
            tv_subtitulo.setText("RECUENTOS EXISTENTES");

            // A fixed size lets RecyclerView skip measuring itself again each time its adapter
            // changes.
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv.setLayoutManager(llm);

            // The "tipomov" extra is kept in tipomov_selec; any exception while reading it closes
            // the screen through volver.
            if (getIntent().getExtras() != null) {
                try {
                    tipomov_selec = getIntent().getExtras().getString("tipomov");
                } catch (Exception e) {
                    volver(R.string.ocurrio_error_movimiento_deposito);
                }
            }

            // Fetches again for whichever depot the spinner shows now, through the same path as a
            // spinner selection.
            btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obtenerRecuentos();
                }
            });

            // Opens RecuentoStockFiltro on top of this screen, so returning from it lands here
            // again. It first tries to cancel dialogDenuNuevo and ignores any failure.
            btn_nuevomovimiento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialogDenuNuevo.cancel();
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(RecuentoStockConsulta.this, RecuentoStockFiltro.class);
                    startActivity(intent);
                }
            });

            // Spinner reports its first selection through onItemSelected once it is laid out, so
            // the recounts of the first depot load without any tap.
            cargaSpinner();

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar becomes the action bar so that its up arrow reaches
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            try {
                // Tints the up arrow white; if that fails the default arrow stays.
                getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(RecuentoStockConsulta.this, Color.WHITE));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it leads to MenuPrincipal just
        // like the device back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens MenuPrincipal with FLAG_ACTIVITY_CLEAR_TASK, then lets super.onBackPressed finish this
     * activity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuPrincipal.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    private void obtenerRecuentos() {
        // The old adapter and list are cleared first, so rows from the previous depot are not
        // shown while the new fetch runs.
        rv.setAdapter(null);
        rv.invalidate();
        listaRecuento = null;
        // The spinner's item comes from CustomAdapterDeposito.getItem, so it is a Deposito and its
        // iddepo is the value sent to the server.
        Deposito depositoSelected = (Deposito) spn_deposito.getSelectedItem();

        // AsyncTask runs doInBackground off the UI thread and then delivers the result to
        // onPostExecute on the UI thread.
        new RecuentoStockConsulta.task_obtenerRecuentos(depositoSelected.getIddepo()).execute();
    }

    private void cargaSpinner() {
        try {
            //cargo deposito
            listaDeposito = manager.obtenerListaDeposito(false);
            if (listaDeposito != null && listaDeposito.size() > 0) {
                //agrego los datos al spinner
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);
                // Fires when the selection changes and once when the spinner first lays out;
                // picking the item that is already selected does not fire it.
                spn_deposito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        Log.d(TAG, " spn_deposito_destino-> pos:" + pos);
                        obtenerRecuentos();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception e) {
            // Any failure here leaves the spinner without an adapter; only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Unlike onBackPressed, this only finishes the activity and does not start MenuPrincipal.
        finish();
        return true;
    }

    /**
     * Shows the given string resource as a toast and closes the screen.
     */
    private void volver(int resInt) {
        try {
            // getString throws Resources.NotFoundException for an unknown id before finish() runs,
            // so in that case neither the toast nor the close happens.
            Util.getToast(getResources().getString(resInt), -1, this).show();
            finish();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the database manager only when it is null, using the same guarded path as
        // onCreate.
        if (manager == null) {
            checkDatabaseManager();
        }
    }

    private void checkDatabaseManager() {
        // init must run before getInstance; if either throws, manager stays null and only the
        // stack trace is printed.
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
     * Builds a new dialog on each call: a header card made from the single RecuentoVO, a list of
     * its detail rows, and summed pallet, bulk and unit counts. The dialog closes through
     * imb_salir or a touch outside it.
     */
    private void dialogMasInfo(final RecuentoVO RecuentoVO, final List<ttDet> listattDet, final int posicion) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_mas_info);
            dialog.setCanceledOnTouchOutside(true);
            Button button_continuar = (Button) dialog.findViewById(R.id.button_continuar);
            Button button_modificar = (Button) dialog.findViewById(R.id.button_modificar);
            ImageButton imb_salir = (ImageButton) dialog.findViewById(R.id.imb_salir);
            TextView tv_titulo = (TextView) dialog.findViewById(R.id.tv_titulo);
            TextView tv_conteo_plt = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_plt);
            TextView tv_conteo_blt = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_blt);
            TextView tv_conteo_uni = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_uni);
            TextView tv_conteo_descart = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_descart);

            if (movimientoStock_selec.isEliminable()) {
                button_continuar.setText(getResources().getString(R.string.eliminar_mayusculas));
            } else {
                button_continuar.setText(getResources().getString(R.string.anular_mayusculas));
            }
            button_continuar.setVisibility(View.VISIBLE);
            button_continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "En desarrollo", Toast.LENGTH_LONG).show();
                }
            });

            if (movimientoStock_selec.isPuedemodificar()) {
                button_modificar.setVisibility(View.VISIBLE);
            } else {
                button_modificar.setVisibility(View.GONE);
            }
            button_modificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "En desarrollo", Toast.LENGTH_LONG).show();
                }
            });

            tv_titulo.setText(getResources().getString(R.string.titulo_consulta_movimiento));
            // The header reuses RVAdapter with a one-item list; isMasInfo true hides the info icon
            // on that card.
            RecyclerView rv_cab = (RecyclerView) dialog.findViewById(R.id.rv_cab);
            List<RecuentoVO> lista_aux = new ArrayList<RecuentoVO>();
            lista_aux.add(RecuentoVO);
            RVAdapter rvAdapter = new RVAdapter(lista_aux, true);

            rv_cab.setAdapter(rvAdapter);
            rv_cab.setHasFixedSize(true);
            LinearLayoutManager llm_cab = new LinearLayoutManager(mContext);
            rv_cab.setLayoutManager(llm_cab);

            RecyclerView rv_det = (RecyclerView) dialog.findViewById(R.id.rv_det);
            // Detail rows are bound by RVAdapterTtDet from the list passed in.
            RVAdapterTtDet rvAdapterDet = new RVAdapterTtDet(listattDet);
            rv_det.setAdapter(rvAdapterDet);
            rv_det.invalidate();
            rv_det.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv_det.setLayoutManager(llm);

            imb_salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });

            // Totals are computed from the same list the detail RecyclerView shows, so they always
            // match the rows listed.
            ttDet ttdet_total = recalcularTotales(listattDet);
            // The description column of the totals row holds the "Totales:" label, while the count
            // columns hold the sums.
            tv_conteo_descart.setText("Totales:");
            if (ttdet_total != null) {
                tv_conteo_plt.setText(String.valueOf(ttdet_total.getPlt()));
                tv_conteo_blt.setText(String.valueOf(ttdet_total.getBlt()));
                tv_conteo_uni.setText(String.valueOf(ttdet_total.getUni()));
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each row's plt, blt and uni onto a new ttDet. For example, rows with plt 2 and 3 and
     * uni 10 and 5 add 5 to plt and 15 to uni. A null list throws before anything is returned.
     */
    private ttDet recalcularTotales(List<ttDet> listattDet) {
        ttDet ttdet_total = new ttDet();
        for (ttDet ttdet : listattDet) {
            ttdet_total.setPlt(ttdet_total.getPlt() + ttdet.getPlt());
            ttdet_total.setBlt(ttdet_total.getBlt() + ttdet.getBlt());
            ttdet_total.setUni(ttdet_total.getUni() + ttdet.getUni());
        }
        return ttdet_total;
    }

    /**
     * Dismisses the given dialog only while it is showing and swallows any error from dismiss.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void refresca_grilla() {
        // An empty or missing list shows a message instead of the RecyclerView, and the two views
        // swap visibility again when there are rows.
        if (RecuentoStockConsulta.listaRecuento == null || RecuentoStockConsulta.listaRecuento.isEmpty()) {
            String mensaje = "No hay recuentos existentes para el depósito. Para comenzar presione nuevo (+). ";
            tv_mensaje_error.setText(mensaje);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            // A new adapter is built on every refresh rather than notifying the old one, so each
            // refresh binds the whole list again.
            RVAdapter rvAdapter = new RVAdapter(RecuentoStockConsulta.listaRecuento, false);
            rv.setAdapter(rvAdapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }

    }

    /**
     * Fetches the recounts of one depot. onPreExecute shows a progress dialog, doInBackground
     * makes the blocking call and keeps the reply text, and onPostExecute closes the dialog and
     * turns that text into either an error dialog or a refreshed grid.
     */
    class task_obtenerRecuentos extends AsyncTask<String, String, String> {
        int iddepo;
        ProgressDialog pdialog;
        /**
         * Starts empty and is written only by doInBackground; onPostExecute reads this field
         * rather than its parameter, and both hold the same value.
         */
        String resultadoConexion = "";
        String msjError;
        int status = 0;

        public task_obtenerRecuentos(int value_iddepo) {
            this.iddepo = value_iddepo;
        }

        @Override
        protected void onPreExecute() {
            // Outside touches cannot close the dialog; onPostExecute closes it before any result
            // is handled.
            pdialog = new ProgressDialog(RecuentoStockConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIcon(getResources().getDrawable(android.R.drawable.ic_popup_sync));
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                // The request body is an object with one field, so depot 3 is sent as {"piDep":3}.
                JSONObject jsonobjGen = new JSONObject();
                try {
                    jsonobjGen.put("piDep", iddepo);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobjGen.toString());

                // execute() blocks until the reply arrives, which is allowed here because
                // doInBackground runs off the UI thread.
                Response response = new PreventaServices(getApplicationContext(), 25).getServicioPreventa().create(progressInterface.class).erp_recuento_obtrecuentos(body).execute();

                // The successful body's toString becomes the text that onPostExecute parses. A
                // non-successful HTTP reply becomes the string "java.net.UnknownHostException",
                // which onPostExecute shows as a download error.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                // A thrown exception leaves resultadoConexion as it was before the call.
                e.printStackTrace();
            }
            return resultadoConexion;
        }


        @Override
        protected void onPostExecute(String response) {
            System.out.println("response:" + response);
            try {
                pdialog.dismiss();
            } catch (Exception ignored) {
            }

            // Known error strings are checked before any JSON parsing. A null result,
            // "error_conexion_internet" and "java.net.UnknownHostException" all show the same
            // download-error message.
            if (resultadoConexion == null) {
                Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
            } else {
                if (resultadoConexion.equals("error_conexion_internet")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));

                } else if (resultadoConexion.equals("java.net.UnknownHostException")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));

                } else if (resultadoConexion.equals("dep_no_existe")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), "El depósito seleccionado no existe.");
                } else if (resultadoConexion.equals("error_desconocido")) {

                    // The tag err-7 is added both to the text shown and to the logged line, so the
                    // two can be matched.
                    String mensaje = getResources().getString(R.string.error_desconocido) + " (erp_recuento_obtrecuentos-err-7)";
                    Util.guardaLog(TAG + "- erp_recuento_obtrecuentos- error_desconocido (erp_recuento_obtrecuentos-err-7)", mContext);
                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);

                } else {
                    ttSincro ttSincro = new ttSincro();

                    // The same boolean adapter from Util is registered for boxed and primitive
                    // booleans, so both kinds of field in ttSincro are read by it.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
                            .registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter)
                            .create();
                    try {
                        // Malformed JSON shows error err-5 and the return skips the rest of the
                        // handling.
                        ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        String mensaje = getResources().getString(R.string.error_desconocido) + " (erp_recuento_obtrecuentos-err-5)";
                        Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-" + e.getMessage(), mContext);
                        Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);
                        return;
                    }
                    // A parse that yields null shows error err-6.
                    if (ttSincro == null) {
                        String mensaje = getResources().getString(R.string.error_desconocido) + " (erp_recuento_obtrecuentos-err-6)";
                        Util.guardaLog(TAG + "- erp_recuento_obtrecuentos- sincro null", mContext);
                        Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);
                    } else {
                        // A non-empty pcErr wins over any data in the reply. "usuario_invalido" is
                        // replaced by its localized text; any other code is shown as it arrives,
                        // and every code is logged.
                        if (ttSincro.response != null && ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                            String mensaje = ttSincro.response.pcErr;
                            if (mensaje.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            }
                            Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-" + ttSincro.response.pcErr, mContext);
                            Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);

                        } else {
                            // A reply without dsRec shows the "Ups" dialog. A null ttRec list and
                            // an empty one each show only a toast; in those cases refresca_grilla
                            // is not called, so the grid stays as obtenerRecuentos cleared it.
                            if (ttSincro.response != null && ttSincro.response.dsRec != null) {
                                if (ttSincro.response.dsRec != null) {
                                    List<ttSincro.ttRec> listttRec = new ArrayList<ttSincro.ttRec>();
                                    listttRec = ttSincro.response.dsRec.ttRec;
                                    if (listttRec == null) {
                                        Util.getToast("La consulta no devolvió resultados", 1, RecuentoStockConsulta.this).show();
                                    } else {
                                        if (listttRec.isEmpty()) {
                                            Util.getToast(getResources().getString(R.string.no_se_encontraron_recuentos), 1,
                                                    RecuentoStockConsulta.this).show();
                                        } else {
                                            // A fresh list replaces the shared static one before
                                            // the records are added.
                                            RecuentoStockConsulta.listaRecuento = new ArrayList<>();
                                            for (ttSincro.ttRec ttRec : listttRec) {
                                                try {
                                                    // Each record is turned into a JsonElement tree and
                                                    // read back as a RecuentoVO, so fields whose JSON
                                                    // names match carry over. This Gson has no boolean
                                                    // adapter registered.
                                                    Gson gson_aux2 = new GsonBuilder().create();
                                                    JsonElement jsonTree = gson_aux2.toJsonTree(ttRec, ttSincro.ttRec.class);
                                                    RecuentoVO RecuentoVO = gson_aux2.fromJson(jsonTree, RecuentoVO.class);
                                                    // diferencia y ajuste se asignan con valores aleatorios
                                                    RecuentoVO.setDiferencia(getRandomNumber(0, 10));
                                                    RecuentoVO.setAjustado(getRandomNumber(0, 1) == 0);
                                                    RecuentoStockConsulta.listaRecuento.add(RecuentoVO);
                                                } catch (JsonSyntaxException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Runs only after at least one record was returned,
                                            // though all of them may have failed to convert, which
                                            // leaves the list empty.
                                            refresca_grilla();
                                        }
                                    }
                                }
                            } else {
                                Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), " Ups! la consulta no devolvió resultados");
                            }
                        }
                    }
                }
            }

        }

        /**
         * Gives a number from min to max, both included. For (0, 10), nextInt(11) yields 0 to 10;
         * for (0, 1) it yields 0 or 1, so comparing with 0 gives true about half the time.
         */
        private int getRandomNumber(int min, int max) {
            return (new Random()).nextInt((max - min) + 1) + min;
        }
    }

    /**
     * Works like task_obtenerRecuentos, but calls erp_recuento_detrecuentos with a body built from
     * RequestDetRecuentos. Its errors carry the tags recuento_detrecuentos-err-1 to err-3. On
     * success it also replaces listaRecuento and refreshes the main grid.
     */
    class task_erp_recuento_detrecuentos extends AsyncTask<String, String, String> {
        RecuentoVO recuentoVO;
        ProgressDialog pdialog;
        String resultadoConexion = "";
        String msjError;
        int status = 0;

        public task_erp_recuento_detrecuentos(RecuentoVO RecuentoVO) {
            this.recuentoVO = RecuentoVO;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(RecuentoStockConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIcon(getResources().getDrawable(android.R.drawable.ic_popup_sync));
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                ArrayList<ttSincro.ttRec> listaAux = new ArrayList<>();

                // The list is wrapped in RequestDetRecuentos and written with a plain Gson, so the
                // JSON keys follow that class's field names.
                RequestDetRecuentos RequestDetRecuentos = new RequestDetRecuentos(listaAux);
                Gson gson = new Gson();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(RequestDetRecuentos));

                Response response = new PreventaServices(getApplicationContext(), 25).getServicioPreventa().create(progressInterface.class).erp_recuento_detrecuentos(body).execute();

                if (response.isSuccessful()) {
                    // As in task_obtenerRecuentos, a non-successful HTTP reply becomes the string
                    // "java.net.UnknownHostException", which onPostExecute shows as a download
                    // error.
                    resultadoConexion = response.body().toString();
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultadoConexion;
        }


        @Override
        protected void onPostExecute(String response) {
            System.out.println("response:" + response);
            try {
                pdialog.dismiss();
            } catch (Exception ignored) {
            }

            if (resultadoConexion == null) {
                Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
            } else {
                if (resultadoConexion.equals("error_conexion_internet")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));

                } else if (resultadoConexion.equals("java.net.UnknownHostException")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));

                } else if (resultadoConexion.equals("dep_no_existe")) {

                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), "El depósito seleccionado no existe.");
                } else if (resultadoConexion.equals("error_desconocido")) {

                    String mensaje = getResources().getString(R.string.error_generico_descarga);
                    // This second assignment replaces the first; the tag err-3 is both logged and
                    // shown.
                    mensaje = getResources().getString(R.string.error_desconocido) + " (recuento_detrecuentos-err-3)";
                    Util.guardaLog(TAG + "- task_erp_recuento_detrecuentos-" + mensaje, mContext);
                    Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);

                } else {
                    ttSincro ttSincro = new ttSincro();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
                            .registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter)
                            .create();
                    try {
                        // Malformed JSON shows error err-2 and returns at once.
                        ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        String mensaje = getResources().getString(R.string.error_desconocido) + " (recuento_detrecuentos-err-2)";
                        Util.guardaLog(TAG + "- task_erp_recuento_detrecuentos-" + e.getMessage(), mContext);
                        Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);
                        return;
                    }

                    // A parse that yields null shows error err-1.
                    if (ttSincro == null) {
                        String mensaje = getResources().getString(R.string.error_desconocido) + " (recuento_detrecuentos-err-1)";
                        Util.guardaLog(TAG + "- task_erp_recuento_detrecuentos- error al procesar sincro", mContext);
                        Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);
                    } else {
                        // As in the other task, "usuario_invalido" is replaced by its localized
                        // text, but here the pcErr code is shown without being written to the log.
                        if (ttSincro.response != null && ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {

                            String mensaje = ttSincro.response.pcErr;
                            if (mensaje.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            }

                            Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), mensaje);

                        } else {
                            if (ttSincro.response != null && ttSincro.response.dsRec != null) {
                                if (ttSincro.response.dsRec != null) {
                                    List<ttSincro.ttRec> listttRec = new ArrayList<ttSincro.ttRec>();
                                    listttRec = ttSincro.response.dsRec.ttRec;
                                    if (listttRec == null) {
                                        Util.getToast("La consulta no devolvió resultados", 1, RecuentoStockConsulta.this).show();
                                    } else {
                                        if (listttRec.isEmpty()) {
                                            Util.getToast(getResources().getString(R.string.no_se_encontraron_recuentos), 1,
                                                    RecuentoStockConsulta.this).show();
                                        } else {
                                            // This result overwrites the same shared list that
                                            // task_obtenerRecuentos fills, so whichever task
                                            // finishes last sets what the grid shows.
                                            RecuentoStockConsulta.listaRecuento = new ArrayList<>();
                                            for (ttSincro.ttRec ttRec : listttRec) {
                                                try {
                                                    Gson gson_aux2 = new GsonBuilder().create();
                                                    JsonElement jsonTree = gson_aux2.toJsonTree(ttRec, ttSincro.ttRec.class);
                                                    RecuentoVO RecuentoVO = gson_aux2.fromJson(jsonTree, RecuentoVO.class);
                                                    // diferencia y ajuste se asignan con valores aleatorios
                                                    RecuentoVO.setDiferencia(getRandomNumber(0, 10));
                                                    RecuentoVO.setAjustado(getRandomNumber(0, 1) == 0);
                                                    RecuentoStockConsulta.listaRecuento.add(RecuentoVO);
                                                } catch (JsonSyntaxException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            refresca_grilla();
                                        }
                                    }
                                }
                            } else {
                                Util.dialogGenericoOK(RecuentoStockConsulta.this, getString(R.string.error), " Ups! la consulta no devolvió resultados");
                            }
                        }
                    }
                }
            }

        }

        /**
         * Same inclusive range as in the other task: (0, 10) gives 0 to 10 and (0, 1) gives 0 or
         * 1.
         */
        private int getRandomNumber(int min, int max) {
            return (new Random()).nextInt((max - min) + 1) + min;
        }
    }

    /**
     * Binds RecuentoVO items to recount cards. The main grid and the header of dialogMasInfo both
     * use it; the isMasInfo flag marks the dialog case.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<RecuentoVO> listaRecuentos;
        boolean isMasInfo;
        /**
         * Keeps the most recently created holder; onBindViewHolder uses its own local holder
         * instead.
         */
        RecuentoStockConsulta.RVAdapter.CargaViewHolder pvh;

        RVAdapter(List<RecuentoVO> persons, boolean isMasInfo) {
            this.listaRecuentos = persons;
            this.isMasInfo = isMasInfo;
        }

        @Override
        public RecuentoStockConsulta.RVAdapter.CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for correct layout params, but not attached, because
            // RecyclerView adds the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consulta_rec, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so an item's id changes whenever the rows before it change.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type makes every row a type of its own, and
            // RecyclerView only reuses a holder at a position with the same type. Each card is
            // therefore built for a single position, at the cost of one inflation per row.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            CargaViewHolder pvh = (CargaViewHolder) viewHolder;

            // The info icon is hidden in the dialog header and shown in the main list, before the
            // final lines below set it again.
            if (isMasInfo) {
                pvh.ic_info_card.setVisibility(View.GONE);
            } else {
                pvh.ic_info_card.setVisibility(View.VISIBLE);
            }
            pvh.tv_label_secuencia.setText("SECUENCIA");
            pvh.tv_secuencia.setText(String.valueOf(listaRecuentos.get(i).getSecuencia()));

            try {
                // fecrec is read by Util.formateaddmmyyyyToDate and shown as dd-MM-yyyy; a null
                // date hides the row. Any parse exception is ignored, which leaves the text and
                // visibility the holder already had.
                String fecrec = listaRecuentos.get(i).getFecrec();
                SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy");
                Date fechaDate = null;
                if (fecrec != null) {
                    fechaDate = Util.formateaddmmyyyyToDate(fecrec);
                    pvh.tv_fecha.setText("Fecha Rec. : " + formateador.format(fechaDate));
                    pvh.tv_fecha.setVisibility(View.VISIBLE);
                } else {
                    pvh.tv_fecha.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }

            // A count of 1 is labelled Simple; any other value, such as 2 or 0, is labelled
            // Cruzado.
            if (listaRecuentos.get(i).getCanrec() == 1) {
                pvh.tv_tipo.setText("Tipo: Simple");
            } else {
                pvh.tv_tipo.setText("Tipo: Cruzado");
            }

            pvh.tv_usuario.setText("Usuario: " + listaRecuentos.get(i).getUsuario());

            // The frescura flag becomes a plain SI or NO label.
            if (listaRecuentos.get(i).isFrescura()) {
                pvh.tv_frescura.setText("Frescura: SI");
            } else {
                pvh.tv_frescura.setText("Frescura: NO");
            }

            if (listaRecuentos.get(i).isAjustado()) {
                pvh.tv_si_ajusta.setVisibility(View.VISIBLE);
                pvh.tv_no_ajusta.setVisibility(View.GONE);
            } else {
                pvh.tv_si_ajusta.setVisibility(View.GONE);
                pvh.tv_no_ajusta.setVisibility(View.VISIBLE);
            }

            // A non-zero difference, such as 4, is shown in bold red; zero is shown in normal dark
            // gray.
            pvh.tv_cant_dif_sku.setText("Dif. SKU: " + listaRecuentos.get(i).getDiferencia());
            if (listaRecuentos.get(i).getDiferencia() != 0) {
                pvh.tv_cant_dif_sku.setTypeface(null, Typeface.BOLD);
                pvh.tv_cant_dif_sku.setTextColor(getResources().getColor(R.color.red));
            } else {
                pvh.tv_cant_dif_sku.setTypeface(null, Typeface.NORMAL);
                pvh.tv_cant_dif_sku.setTextColor(getResources().getColor(R.color.grayDark));
            }


            pvh.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // ajuste, diferencia e icono de info quedan siempre ocultos
            pvh.tv_si_ajusta.setVisibility(View.GONE);
            pvh.tv_no_ajusta.setVisibility(View.GONE);
            pvh.tv_cant_dif_sku.setVisibility(View.GONE);
            pvh.ic_info_card.setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            // A null list makes size() throw, which is caught here and reported as zero rows.
            try {
                return listaRecuentos.size();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Holds the card's views for one row.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView tv_label_secuencia;
            TextView tv_secuencia;
            TextView tv_fecha;
            TextView tv_tipo;
            TextView tv_usuario;
            TextView tv_frescura;
            TextView tv_si_ajusta;
            TextView tv_no_ajusta;
            TextView tv_cant_dif_sku;
            TextView tv_proveedor;
            TextView tv_transporte;
            TextView tv_depositodestino;
            TextView tv_fecha_mov;
            TextView tv_fecha_stk;
            TextView tv_chofer;
            TextView tv_estado;
            LinearLayout ln_main;
            TextView tv_estado_anulado;
            TextView tv_mvtorigen;
            TextView tv_estado_transito;
            TextView tv_estado_confirmadoemitido;
            LinearLayout ln_estado;
            ImageView ic_info_card;
            LinearLayout ln_check;

            /**
             * Looks up the card and the views that onBindViewHolder fills.
             */
            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                tv_label_secuencia = (TextView) itemView.findViewById(R.id.tv_label_secuencia);
                tv_secuencia = (TextView) itemView.findViewById(R.id.tv_secuencia);
                tv_fecha = (TextView) itemView.findViewById(R.id.tv_fecha);
                tv_tipo = (TextView) itemView.findViewById(R.id.tv_tipo);
                tv_usuario = (TextView) itemView.findViewById(R.id.tv_usuario);
                tv_frescura = (TextView) itemView.findViewById(R.id.tv_frescura);
                tv_si_ajusta = (TextView) itemView.findViewById(R.id.tv_si_ajusta);
                tv_no_ajusta = (TextView) itemView.findViewById(R.id.tv_no_ajusta);
                tv_cant_dif_sku = (TextView) itemView.findViewById(R.id.tv_cant_dif_sku);
                ic_info_card = (ImageView) itemView.findViewById(R.id.ic_info_card);
            }
        }
    }

    /**
     * Spinner adapter for transports, built on the shared iconrow_lista_spinner row layout.
     */
    class CustomAdapterTransportista extends BaseAdapter {
        LayoutInflater inflater;
        private Context mContext;
        private List<Transporte> list_items;

        public CustomAdapterTransportista(Context context, List<Transporte> list_items) {
            this.mContext = context;
            this.list_items = list_items;
        }

        @Override
        public View getView(final int index, View view, ViewGroup arg2) {

            View v = view;
            // A view handed back by the spinner is reused; a new row is inflated only when none is
            // given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_lista_spinner, null);

            }
            final TextView tv_sugeridos_otros = (TextView) v.findViewById(R.id.tv_sugeridos_otros);
            final TextView tv_principal = (TextView) v.findViewById(R.id.tv_principal);
            final TextView tv_secundario = (TextView) v.findViewById(R.id.tv_secundario);
            // The secondary line is made visible first and then hidden again whenever the item is
            // present, so for a present item it ends up hidden.
            tv_secundario.setVisibility(View.VISIBLE);
            if (list_items.get(index) != null && list_items.size() > 0) {
                // Shows the code and the name, so code 12 with name Norte reads "#12 Norte".
                tv_principal.setText("#" + list_items.get(index).getCodigotransporte()
                        + " "
                        + list_items.get(index).getDstransporte());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);
            }
            // The extra tag line appears only for a non-empty etiquetaCombo and is hidden
            // otherwise, so a reused row never keeps an earlier item's tag.
            if (list_items.get(index).getEtiquetaCombo() != null && !list_items.get(index).getEtiquetaCombo().equals("")) {
                tv_sugeridos_otros.setVisibility(View.VISIBLE);
                tv_sugeridos_otros.setText(list_items.get(index).getEtiquetaCombo());
            } else {
                tv_sugeridos_otros.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public int getCount() {
            // Reads the list passed to the constructor directly, so changes to that list show up
            // the next time the spinner asks for its rows.
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the Transporte itself, so callers can cast the spinner's selected item back
            // to Transporte.
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Spinner adapter for depots; its getItem returns the Deposito that obtenerRecuentos casts and
     * reads iddepo from.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        LayoutInflater inflater;
        private Context mContext;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(Context context, List<Deposito> list_items) {
            this.mContext = context;
            this.list_items = list_items;
        }

        @Override
        public View getView(final int index, View view, ViewGroup arg2) {

            View v = view;
            // As in the transport adapter, a row is reused when one is given and inflated only
            // when none is.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_lista_spinner, null);

            }

            final TextView tv_principal = (TextView) v.findViewById(R.id.tv_principal);
            if (list_items.get(index) != null && list_items.size() > 0) {
                // Shows the id and the description, so depot 5 named Central reads "#5 Central".
                tv_principal.setText("#" + list_items.get(index).getIddepo() + " " + list_items.get(index).getDsdepo());
                tv_principal.setTextSize(15);

            }

            return v;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the Deposito itself, which is what spn_deposito.getSelectedItem hands to
            // obtenerRecuentos.
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Binds ttDet detail rows (counts, item code, description and expiry date) to cards in the
     * detail list of dialogMasInfo.
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ttDet> lista;
        CargaViewHolderTtdet_unidades pvh;
        ttDet ttart = null;

        RVAdapterTtDet(List<ttDet> persons) {
            this.lista = persons;
        }

        @Override
        public RecuentoStockConsulta.RVAdapterTtDet.CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            // Keeps the most recently created holder; onBindViewHolder uses its own local holder
            // instead.
            pvh = new CargaViewHolderTtdet_unidades(v);
            return pvh;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // As in RVAdapter, each position gets a view type of its own, so holders are never
            // reused across rows.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            CargaViewHolderTtdet_unidades pvh = (CargaViewHolderTtdet_unidades) viewHolder;

            // Each card gets the same light gray background drawable from the color resource.
            pvh.cv.setBackground(getDrawable(R.color.gray_fafafa));
            // The pallet, bulk and unit counts are shown as plain numbers, the same fields that
            // recalcularTotales sums.
            pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPlt()));
            pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBlt()));
            pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(i).getUni()));

            pvh.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
            // The item id is shown with a leading "#", so item 345 reads "#345".
            pvh.cargaview_holder_codart.setText("#" + lista.get(i).getIdArticulo());

            pvh.cargaview_holder_fechavenc.setText(lista.get(i).getFecvto());

            // The typefaces come from the static fields of Actividad; the same-named static fields
            // declared on this activity are not the ones read here.
            pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);

            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);

            // The lower section appears only for a real expiry date, so null, empty and the
            // literal text "null" all count as missing. Binding never hides it, so its hidden
            // state comes only from the layout.
            if (lista.get(i).getFecvto() != null && !lista.get(i).getFecvto().isEmpty() && !lista.get(i).getFecvto().equals("null")) {
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public int getItemCount() {
            try {
                // A null list is reported as zero rows instead of throwing.
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Holds the views of one detail card, including the lower section that onBindViewHolder
         * shows when there is an expiry date.
         */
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
}
