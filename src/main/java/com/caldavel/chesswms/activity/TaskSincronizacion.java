/*
 * Runs a full master-data synchronization. A background task fetches one JSON payload from the
 * server and checks that it holds transports, articles and warehouses. It then clears the local
 * tables and reloads each non-empty list through Util.procesattSincro. Progress reaches a
 * full-screen download dialog two ways: the task's publishProgress calls set its title and text,
 * and a broadcast receiver, registered in onCreate and unregistered in onDestroy, parses
 * pipe-delimited progress strings into the same text view and arrow button. The dialog views,
 * context and database manager are static fields that the task's constructor and onPreExecute fill
 * in, so the receiver can draw only after onPreExecute has bound the views. onPostExecute turns
 * the task's result string into a success message or an error dialog.
 */
package com.caldavel.chesswms.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenjuly.library.ArrowDownloadButton;
import com.google.firebase.appdistribution.FirebaseAppDistribution;
import com.google.gson.Gson;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.FontsOverride;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The receiver, the dialog helpers and both task classes share this activity's fields; the tasks
 * are inner classes, so each one runs against a live instance of it.
 */
public class TaskSincronizacion extends Actividad {
    /**
     * Static, and stored as the application context, so it outlives this activity; the background
     * task reads preferences and writes logs through it.
     */
    public  static Context mContext;
    Dialog dialogActualizaDatos;
    /**
     * Database singleton assigned by the task constructors before any table is cleared or loaded.
     */
    public static DatabaseManager manager;
    /**
     * doInBackground checks this first; when true it returns "CANCELADO" before any network call.
     */
    private boolean cancelaProcesoActualizar = false;
    /**
     * Bound in onPreExecute to the download dialog's views; both onProgressUpdate and the
     * broadcast receiver write to them.
     */
    public static TextView dialog_actualizar_text,dialog_actualizar_title;
    /**
     * Stage label that the receiver picks from the operation key and puts in front of the "En
     * progreso x de y" text.
     */
    private String proceso_str = "";
    private List<String> mensajesError = new ArrayList<String>();
    /**
     * Loaded from assets in onCreate; the bold one styles the progress text in onPreExecute.
     */
    public static  Typeface  typeface_roboto_bold, typeface_roboto_regular;
    public ProgressDialog pdialog;
    /**
     * Current and total counts from the last broadcast; the total starts at 1, and doInBackground
     * sets the counter back to 0 after each list it loads.
     */
    private int progressbar_valorRnProceso = 0;
    private int progressbar_total = 1;
    /**
     * Activity that owns the dialogs and supplies string resources; either task constructor sets
     * it.
     */
    Activity actividad;
    /**
     * Static handle to the dialog's progress button, driven by the percentage the receiver
     * computes.
     */
    public static ArrowDownloadButton arrow_download_button;
    FirebaseAppDistribution firebaseAppDistribution = FirebaseAppDistribution.getInstance();


    /**
     * Android calls this two-argument overload for activities whose persistable mode asks for it.
     * It points the three default font families at the condensed regular asset, loads both
     * typefaces and registers the receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        FontsOverride.setDefaultFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");
        typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

        // Application context, not the activity, because the field is static and shared with the
        // task.
        mContext = getApplicationContext();
        try {
            // Registers for the "KEY_BROADCAST_ACTUALIZAR" action as not exported, so only
            // broadcasts from this app reach the receiver. A registration failure is only printed,
            // leaving the dialog without receiver updates.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"),  Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recibe el avance de la sincronizacion con el formato "actual|total|tipo[|detalle]"
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Intents without the progress extra are ignored. Example: "12|48|ACTUALIZAR" gives
        // counter 12 and total 48, so the percentage is 12*100/48 = 25 by integer division.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getStringExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS") != null) {
                String callback_valor_ProgressBar_total = intent.getExtras().getString("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS");
                String[] callback_valor_ProgressBar_total_array = callback_valor_ProgressBar_total.split("\\|");
                if (callback_valor_ProgressBar_total_array != null) {
                    try{
                        // A non-numeric value or a missing second field throws here, and the outer
                        // catch prints it; if only the total fails to parse, the counter already
                        // holds the new value.
                        progressbar_valorRnProceso = Integer.parseInt(callback_valor_ProgressBar_total_array[0]);
                        progressbar_total = Integer.parseInt(callback_valor_ProgressBar_total_array[1]);
                        int porcentaje = 0;
                        try {
                            if (progressbar_total != 0) {
                                // Multiplying before dividing keeps integer precision; a total of
                                // 0 leaves the percentage at 0 instead of dividing by zero.
                                porcentaje = (progressbar_valorRnProceso * 100) / progressbar_total ;
                            }
                            // A message with only two fields throws here; the inner catch prints
                            // it and nothing on screen changes.
                            String tipoOperacion = callback_valor_ProgressBar_total_array[2];
                            try{
                                if (tipoOperacion == null) {
                                    return;
                                }
                            }  catch (Exception e){
                                return;
                            }
                            // Maps a stage-start key to a label. "ACTUALIZAR" and "VALIDACION" are
                            // not in this chain, so those messages get the generic label:
                            // "3|10|ACTUALIZAR" shows "Sincronizando ...", a line break, then "En
                            // progreso 3 de 10".
                            if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_ARTICULOS")) {
                                proceso_str = "Sincronizando artículos";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_ALMACEN")) {
                                proceso_str = "Sincronizando almacenes";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_ALMACEN_ARTICULO")) {
                                proceso_str = "Sincronizando artículos por almacenes";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_TRANSPORTE")) {
                                proceso_str = "Sincronizando transportes";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_BROADCAST_ACTUALIZAR")) {
                                proceso_str = "Sincronizando datos generales";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_VACIOSREMITO")) {
                                proceso_str = "Sincronizando vacios remito";
                            } else if (callback_valor_ProgressBar_total_array[2].equals("KEY_ACTUALIZA_INI_TTLIST")) {
                                proceso_str = "Sincronizando lista de precios";
                            }
                            else {
                                proceso_str = "Sincronizando ...";
                            }
                            // Keys containing "KEY_ACTUALIZA_INI_" are printed to standard output;
                            // they change the label but do not touch the dialog.
                            if (callback_valor_ProgressBar_total_array[2]!=null && callback_valor_ProgressBar_total_array[2].contains("KEY_ACTUALIZA_INI_")){
                                System.out.println(proceso_str);
                            }
                            // Only "ACTUALIZAR" messages redraw the counts and the button, so a
                            // stage key's label appears with the next "ACTUALIZAR" message.
                            if (callback_valor_ProgressBar_total_array[2].equals("ACTUALIZAR")) {
                                dialog_actualizar_text.setText(proceso_str + "\r\n" + "En progreso " + progressbar_valorRnProceso + " de " + progressbar_total);
                                arrow_download_button.setProgress(porcentaje);
                                // At 100 or more the button resets. From 0 to 4 it starts
                                // animating again, so a stage restarting from zero shows the
                                // animation; values in between only move the progress.
                                if (porcentaje >= 100) {
                                    arrow_download_button.reset();
                                } else if (porcentaje <= 4) {
                                    arrow_download_button.startAnimating();
                                }
                            }else if (callback_valor_ProgressBar_total_array[2].equals("VALIDACION")) {
                                // "VALIDACION" needs a fourth field; without it the access throws
                                // and the catch leaves the text unchanged, and an empty detail
                                // also leaves it unchanged.
                                String validacion = callback_valor_ProgressBar_total_array[3];
                                if (validacion!=null && !validacion.equals("")){
                                    dialog_actualizar_text.setText(" Validando " + callback_valor_ProgressBar_total_array[3]);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs one synchronization. onPreExecute builds and shows the dialog on the UI thread,
     * doInBackground does the network call and database work, onProgressUpdate shows its messages,
     * and onPostExecute decides which dialog follows.
     */
    class task_ActualizarDatos extends AsyncTask<String, String, String> {
        ObjectAnimator animation;
        int jornada = 0;
        String resultadoErrorCenso = "";
        boolean isProcesoCorrecto = true;
        int sucursal = 0;
        String pass = "";
        String msjError = "";
        /**
         * Set to 1 once the server response is stored; the next onProgressUpdate moves it to 2.
         */
        int start = 0;
        /**
         * Raw JSON body, an error marker string, or "OK" after a full load; onPostExecute compares
         * it against fixed marker strings.
         */
        String resultadoConexion = "";
        /**
         * Message naming the first required list found missing, shown in bold in the
         * processing-error dialog.
         */
        String tabla_procesada = "";


        /**
         * Used when the task runs inside this activity itself: the dialog belongs to it. Util is
         * initialized if needed because the background work reads preferences and writes logs
         * through it.
         */
        public task_ActualizarDatos() {
            mContext = getApplicationContext();
            manager = DatabaseManager.getInstance();
            if (Util.getInstanceUtil() == null) {
                Util.init(getApplicationContext());
            }
            dialogActualizaDatos = new Dialog(TaskSincronizacion.this);
            actividad = TaskSincronizacion.this;
        }

        /**
         * Lets another activity host the dialogs, while progress still arrives through this
         * instance's receiver and fields.
         */
        public task_ActualizarDatos(Activity activi) {
            actividad = activi;
            mContext = actividad.getApplicationContext();
            manager = DatabaseManager.getInstance();
            if (Util.getInstanceUtil() == null) {
                Util.init(actividad.getApplicationContext());
            }
            dialogActualizaDatos = new Dialog(actividad);
        }

        @Override
        protected void onPreExecute() {
            // Raises the inherited estaActualizando flag; onPostExecute lowers it.
            estaActualizando = true;
            if (receiver == null) {
                try {
                    if (Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"));
                    }
                } catch (Exception e) {

                }
            }
            // Starting a new run clears the error list and counter left by a previous run.
            mensajesError = new ArrayList<String>();
            progressbar_valorRnProceso = 0;

            // requestWindowFeature has to come before setContentView, or Android throws.
            dialogActualizaDatos.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogActualizaDatos.setContentView(R.layout.dialog_download);
            // Neither an outside touch nor the back key closes it, so it stays up until
            // onPostExecute or the OK button dismisses it.
            dialogActualizaDatos.setCanceledOnTouchOutside(false);
            dialogActualizaDatos.setCancelable(false);

            if (dialogActualizaDatos.getWindow() != null) {
                dialogActualizaDatos.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // Storing these views in the static fields is what lets the broadcast receiver write
            // into this dialog.
            dialog_actualizar_text = (TextView) dialogActualizaDatos.findViewById(R.id.tv_datos);
            dialog_actualizar_title = (TextView) dialogActualizaDatos.findViewById(R.id.tv_titulo);
            arrow_download_button = dialogActualizaDatos.findViewById(R.id.arrow_download_button);
            dialog_actualizar_title.setText(R.string.en_preparaci_n);
            dialog_actualizar_text.setText(R.string.aguarde);
            dialog_actualizar_text.setTypeface(typeface_roboto_bold);
            dialog_actualizar_text.setTypeface(typeface_roboto_bold);
            arrow_download_button.startAnimating();
            try {
                // Showing can fail if the window is no longer valid; the failure is printed and
                // the task still runs.
                dialogActualizaDatos.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            System.out.println("asynctack cancelled.....");
            cancel(true);
        }

        /**
         * Returns "CANCELADO", "ERROR_PROCESANDODATOS", "OK" or "error_desconocido"; onPostExecute
         * acts on that value together with resultadoConexion.
         */
        @Override
        protected String doInBackground(String... campos) {
            if (cancelaProcesoActualizar) {
                cerrarPDialog(pdialog);
                return "CANCELADO";
            }
            // The first argument goes to the dialog text and the second to the title; an empty one
            // leaves that view as it was.
            publishProgress(actividad.getString(R.string.conectando), actividad.getString(R.string.aguarde));
            try {
                Call<String> call;
                // A stored "SI" for this preference picks the PUT call on "wsdepv3", and anything
                // else the call on "wsdepv2"; each request URL is logged before it runs.
                if(Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", mContext).equals("SI")){
                    call = new PreventaServices(actividad, 90, "wsdepv3").getServicioPreventa().create(progressInterface.class).erp_actualizar_put();
                    Util.guardaLog(TAG + " | actualizar/actualizar url-> " + call.request().url(), mContext);
                }else{
                    call = new PreventaServices(actividad, 90, "wsdepv2").getServicioPreventa().create(progressInterface.class).erp_actualizar();
                    Util.guardaLog(TAG + " | actualizar/actualizar url-> " + call.request().url(), mContext);
                }
                // execute() is synchronous and blocks this background thread. A network failure
                // throws to the catch with resultadoConexion still "", and onPostExecute then
                // shows the connection error.
                Response<String> response = call.execute();
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                } else {
                    // A non-successful HTTP status is recorded as this marker. resultadoConexion
                    // only becomes "OK" at the end of a full load, so onPostExecute's first check
                    // finds the marker and shows the host-connection error.
                    resultadoConexion = "java.net.UnknownHostException";
                }
                proceso_str = "";
                start = 1;
                publishProgress("Validando datos de actualización", "Validación");
                ttSincro ttSincro_1 = new ttSincro();
                // Gson maps the body onto ttSincro; validation reads response.dsOut directly, so a
                // payload without those objects throws to the catch.
                ttSincro_1 = new Gson().fromJson(resultadoConexion, ttSincro.class);
                // Validation comes before any table is cleared, so a payload missing a required
                // list leaves the existing local data in place.
                if (!(validaDatosActualizacion(ttSincro_1))) {
                    return "ERROR_PROCESANDODATOS";
                }

                // Every table is cleared before anything is inserted. If an insert fails later,
                // the tables stay partly loaded, and onPostExecute's fallback path then clears the
                // transport, article, warehouse and filter tables.
                manager.borrarTablaCentroCarga();
                manager.borrarTablaTipoViaje();
                manager.borrarTablaTransportista();
                // The transport table is also rebuilt through reCreateTablaTransportista after
                // being cleared.
                manager.reCreateTablaTransportista();
                manager.borrarTablaArticulo();
                manager.borrarTablaAlmacen();
                manager.borrarTablaAlmacenArticulo();
                manager.borrarTablaFiltro();
                manager.borrarTablaProveedor();
                manager.borrarTablaVaciosRemito();
                manager.borrarTablaChofer();
                manager.borrarTablaPersoPicking();
                manager.borrarTtList();
                manager.borrarTablaProveedorArticulo();
                manager.borrarTablaPresentaciones();
                publishProgress("Actualizando datos", "Actualizando");
                // Each list is loaded only when present and non-empty, by passing the whole
                // payload to Util.procesattSincro with its own numeric code. The order of these
                // blocks sets the load order, and the counter goes back to 0 between lists.
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttList != null && !ttSincro_1.response.dsOut.ttList.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 70);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttCentrosCarga != null && !ttSincro_1.response.dsOut.ttCentrosCarga.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 68);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttTiposViajes != null && !ttSincro_1.response.dsOut.ttTiposViajes.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 69);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttPersonalPicking != null && !ttSincro_1.response.dsOut.ttPersonalPicking.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 5);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttAlm != null && !ttSincro_1.response.dsOut.ttAlm.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 2);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttAra != null && !ttSincro_1.response.dsOut.ttAra.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 61);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttTrn != null && !ttSincro_1.response.dsOut.ttTrn.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 1);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttChf != null && !ttSincro_1.response.dsOut.ttChf.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 3);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttArt != null && !ttSincro_1.response.dsOut.ttArt.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 0);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttFil != null && !ttSincro_1.response.dsOut.ttFil.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 62);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttPrv != null && !ttSincro_1.response.dsOut.ttPrv.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 63);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttPrm != null && !ttSincro_1.response.dsOut.ttPrm.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 64);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttVac != null && !ttSincro_1.response.dsOut.ttVac.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 60);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttrlarticulosproveedor != null && !ttSincro_1.response.dsOut.ttrlarticulosproveedor.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 72);
                    progressbar_valorRnProceso = 0;
                }
                if (ttSincro_1 != null && ttSincro_1.response.dsOut.ttPresentaciones != null && !ttSincro_1.response.dsOut.ttPresentaciones.isEmpty()) {
                    Util.procesattSincro(ttSincro_1, manager, mContext, 71);
                    progressbar_valorRnProceso = 0;
                }
                // Setting "OK" here keeps onPostExecute's marker checks from matching.
                resultadoConexion = "OK";
                return "OK";
            } catch (Exception e) {
                // Any failure, network, parsing or database, is logged with its message and
                // reported as "error_desconocido".
                Util.guardaLog(TAG + " actualizar/actualizar error:" + e.getMessage(), mContext);
                return "error_desconocido";
            }
        }

        /**
         * Verifica que la respuesta traiga transportes, articulos y almacenes
         *
         * @param ttSincro_1 datos recibidos del servidor
         * @return boolean(true:si todo esta correcto - false:cuando encuentra algún error
         */
        private boolean validaDatosActualizacion(ttSincro ttSincro_1) {
            // Each step stores the message for the next list before checking the current one. So
            // on false it names the first missing list: transports present but articles empty
            // leaves "No existen articulos definidos". The result depends only on transports,
            // articles and warehouses.
            tabla_procesada = "No existen transportes definidos";
            if (ttSincro_1.response.dsOut.ttTrn != null && !ttSincro_1.response.dsOut.ttTrn.isEmpty()) {
                tabla_procesada = "No existen articulos definidos";
                if (ttSincro_1.response.dsOut.ttArt != null && !ttSincro_1.response.dsOut.ttArt.isEmpty()) {
                    tabla_procesada = "No existen almacenes definidos";
                    if (ttSincro_1.response.dsOut.ttAlm != null && !ttSincro_1.response.dsOut.ttAlm.isEmpty()) {
                        tabla_procesada = "No existen filtros definidos";
                        if (ttSincro_1.response.dsOut.ttFil != null && !ttSincro_1.response.dsOut.ttFil.isEmpty()) {
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * An empty or null argument leaves its view unchanged; the title comes from the second
         * argument, the text from the first.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                if (values.length>1){
                    String tituloTemp= values[1];
                    if (tituloTemp!=null && !tituloTemp.equals("")){
                        dialog_actualizar_title.setText(values[1]);
                    }
                }

            }  catch (Exception e){
                e.printStackTrace();
            }
            // The first progress update after the server response moves the marker from 1 to 2.
            if (start == 1) {
                start = 2;
            }
            try {
                String tempText =  values[0];
                if (tempText!=null && !tempText.equals("")){
                    String titulo = values[0];
                    dialog_actualizar_text.setText(titulo);
                }
            } catch (Exception e){
            }

        }

        /**
         * Checks in order: connection markers, processing error, JSON error, then success;
         * anything else falls to the fallback path. For example, s "error_desconocido" with
         * resultadoConexion still "" stops at the first check.
         */
        @Override
        protected void onPostExecute(String s) {
            estaActualizando = false;
            StringBuilder mensajeerror = new StringBuilder();
            try {
                // Stops the button animation before any result dialog appears.
                arrow_download_button.reset();
                if (resultadoConexion.equals("") || resultadoConexion.equals("error_conexion_internet")
                        || resultadoConexion.equals("error_timeout")
                        || resultadoConexion.equals("java.net.SocketException")
                        || resultadoConexion.equals("java.net.UnknownHostException")
                        || s.equals("java.net.UnknownHostException") || resultadoConexion.equals("error_desconocido")) {
                    Util.getDialog_errorJSON(Html.fromHtml(mensajeerror.append("<BR>" + mContext.getResources().getString(R.string.error_conexion_host) + "<BR>").toString()), actividad);
                    cerrarDialog(dialogActualizaDatos);
                    return;
                }
                // For example, a payload with transports and articles but no warehouses shows the
                // support message followed by "ERROR:" and "No existen almacenes definidos" in
                // bold.
                if (resultadoConexion.equals("ERROR_PROCESANDODATOS") || s.equals("ERROR_PROCESANDODATOS")) {
                    Spanned mensajeError = Html.fromHtml(mensajeerror.append("<BR>").append(mContext.getResources().getString(R.string.ocurri_un_error_procesando_los_datos_del_servidor_contactese_con_soporte_para_solucionar_el_inconveniente_)).append("<BR>ERROR:<B>" + tabla_procesada + "" +
                            "</B>").toString());
                    cerrarDialog(dialogActualizaDatos);
                    Util.getDialog_errorJSON(mensajeError, actividad);
                    return;
                }
                if (s.equals("ERROR_JSON") || resultadoConexion.equals("ERROR_JSON")) {
                    Util.getDialog_errorJSON(Html.fromHtml("<B>" + mContext.getResources().getString(R.string.error) + "</B>:" + resultadoConexion), actividad);
                    cerrarDialog(dialogActualizaDatos);
                    return;
                }
                // On success the sync timestamp is saved, and the progress dialog stays open
                // behind the message until its OK button is pressed.
                if (s.equals("OK")) {
                    mostrarMensaje_simple("Actualización exitosa", dialogActualizaDatos, actividad);
                    Util.guardarPreferencia("FECHA_ULTIMA_SINCRO_DATOS", Util.convertirFechaDateAString_YYYYMMDDHHmm(), actividad);
                } else {
                    // Borra las tablas principales tras un error desconocido
                    new task_borrarTablas_actualiza(false).execute("error_desconocido", "");
                    // The clearing task runs asynchronously, so this error dialog can appear
                    // before the tables have been cleared.
                    cerrarDialog(dialogActualizaDatos);
                    Util.getDialog_errorJSON(Html.fromHtml("Error al Sincronizar datos, intente nuevamente"), actividad);
                }
            } catch (Exception e) {
                // If a branch throws, the simple message dialog shows the error text; its OK
                // button still closes the progress dialog.
                mostrarMensaje_simple("Error al Sincronizar datos, intente nuevamente", dialogActualizaDatos, actividad);
            }

        }
    }
    /**
     * Dismisses only a dialog that is showing; an exception, for example from a window already
     * gone, is ignored.
     */
    private void cerrarDialog(Dialog dialogActualizaDatos) {
        try{
            if (dialogActualizaDatos.isShowing()) {
                dialogActualizaDatos.dismiss();
            }
        } catch (Exception e){
        }

    }
    /**
     * Builds a full-screen dialog with a transparent background on the given activity; closing it
     * also closes the progress dialog passed in.
     */
    private void mostrarMensaje_simple(String msg, final Dialog dialogActualizaDatos, final Activity actividad) {
        final Dialog dialogMensaje = new Dialog(actividad);
        dialogMensaje.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMensaje.setContentView(R.layout.dialog_generico_ok_exitoso);
        dialogMensaje.setCancelable(false);
        if (dialogMensaje.getWindow() != null) {
            dialogMensaje.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialogMensaje.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView dialog_actualizar_text = (TextView) dialogMensaje.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView dialog_actualizar_title = (TextView) dialogMensaje.findViewById(R.id.dialog_generico_ok_textview_text);
        Button btn_ok = (Button) dialogMensaje.findViewById(R.id.dialog_generico_ok_ok);

        // The fixed completion string goes into the view with the title id, and msg into the view
        // with the text id.
        dialog_actualizar_text.setText(actividad.getString(R.string.actualizaci_n_completa));
        dialog_actualizar_title.setText(msg);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isMuestraChangelog allows it, SabiasQue opens before both dialogs
                // close.
                if (Util.isMuestraChangelog(actividad)) {
                    Intent actividadDetalle = new Intent(actividad, SabiasQue.class);
                    actividad.startActivity(actividadDetalle);
                }
                if (dialogMensaje.isShowing()) {
                    dialogMensaje.cancel();
                }
                cerrarDialog(dialogActualizaDatos);
            }
        });
        try {
            dialogMensaje.show();
        } catch (Exception e) {
        }
    }

    /**
     * Puts a bold heading in front of each collected error, each followed by the system line
     * separator, and shows the result through Util.getDialog_errorJSON; an empty list shows the
     * heading alone.
     */
    private void mostrarMensajesError(Activity actividad) {
        StringBuilder mensajeerror = new StringBuilder("<B>").append(getString(R.string.encontraron_errores)).append("</B>:");
        for (int i = 0; i < mensajesError.size(); i++) {
            mensajeerror.append(mensajesError.get(i)).append(System.getProperty("line.separator"));
        }
        Util.getDialog_errorJSON(Html.fromHtml(mensajeerror.toString()), actividad);
    }

    /**
     * Clears the transport, article, warehouse and filter tables off the UI thread; onPostExecute
     * starts it after a failed synchronization.
     */
    class task_borrarTablas_actualiza extends AsyncTask<String, String, String> {
        String[] campos;
        String resultadoConexion = "";
        boolean isActualiza;

        public task_borrarTablas_actualiza(boolean isActualiza) {
            this.isActualiza = isActualiza;
        }

        @Override
        protected String doInBackground(String... campos) {
            manager.borrarTablaTransportista();
            manager.borrarTablaArticulo();
            manager.borrarTablaAlmacen();
            manager.borrarTablaFiltro();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
        }

    }

    /**
     * Null-safe dismissal; the cancelled path in doInBackground calls it before returning
     * "CANCELADO".
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        try {
            if (pdialog != null) {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver; Android throws if it was never registered, and that exception is
     * ignored here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e){}
    }
}
