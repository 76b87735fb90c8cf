package com.caldavel.chesswms.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtPropRecarga;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen that asks the server for a reload proposal and shows the result of saving a movement.
 * Server error codes come back in response.pcErr and are mapped to localized messages before they
 * are shown.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    public String TAG = "EnvioDepositoGrilla";
    private String resultadoConexion = "";
    DatabaseManager manager;
    private ProgressDialog pdialog;
    String dsPln;
    private Transporte transporte_selec;

    /**
     * Activity-level copies of the proposal query parameters. task_consulta_obtproprecarga keeps
     * its own fields with the same names, and those are the ones it sends.
     */
    int piTrn;
    int piDep;
    int piDepAsoc;
    String pcTip;
    int piPln;
    boolean plDef;

    /**
     * Handles the outcome of saving a movement. It reads its own resultadoConexion, which hides
     * the activity field of the same name, and ignores the result argument.
     */
    class task_grabar extends AsyncTask<String, String, String> {
        ttCabV2 ttcabparam;
        String resultadoConexion = "";

        @Override
        protected void onPostExecute(String result) {
            cerrarPDialog(pdialog);
            // The connection sentinel strings are tested before any JSON parsing. Any value that
            // matches none of them is treated as a ttSincro JSON body.
            if (this.resultadoConexion.equals("error_conexion_internet")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
            } else if (this.resultadoConexion.equals("java.net.UnknownHostException") || this.resultadoConexion.contains("Error conexion con servicio progress") || this.resultadoConexion.contains("java.net.SocketException")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (this.resultadoConexion.equals("error_desconocido")) {
                String msj_error = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
            } else {
                ttSincro tt_ttSincro = new ttSincro();
                Gson gson = new Gson();
                try {
                    tt_ttSincro = gson.fromJson(this.resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                    return;
                }
                if (tt_ttSincro == null) {
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else if (tt_ttSincro.response.pcErr != null && !tt_ttSincro.response.pcErr.isEmpty()) {
                    String msj_error = tt_ttSincro.response.pcErr;

                    // Known codes are replaced by string resources. Some comparisons are
                    // case-sensitive and some are not. A code that matches nothing is shown to the
                    // user exactly as received.
                    if (msj_error.equals("sin_depositos")) {
                        msj_error = getResources().getString(R.string.sin_deposito);
                    } else if (msj_error.equals("usuario_invalido")) {
                        msj_error = getResources().getString(R.string.usuario_invalido);
                    } else if (msj_error.equals("usuario_inactivo")) {
                        msj_error = getResources().getString(R.string.usuario_inactivo);
                    } else if (msj_error.equals("clave_caducada")) {
                        msj_error = getResources().getString(R.string.clave_caducada);
                    } else if (msj_error.equals("sin_licencia")) {
                        msj_error = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (msj_error.equalsIgnoreCase("transp_no_deposito")) {
                        msj_error = getResources().getString(R.string.transp_no_depo);
                    } else if (msj_error.equalsIgnoreCase("no_mov_stock")) {
                        msj_error = getResources().getString(R.string.no_mov_stock);
                    } else if (msj_error.equalsIgnoreCase("mov_ya_existe")) {
                        msj_error = getResources().getString(R.string.mov_ya_existe);
                    } else if (msj_error.equalsIgnoreCase("sin_articulos")) {
                        msj_error = getResources().getString(R.string.sin_articulos);
                    } else if (msj_error.equalsIgnoreCase("parametros_invalidos")) {
                        msj_error = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (msj_error.equalsIgnoreCase("art_combo")) {
                        msj_error = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (msj_error.equalsIgnoreCase("fecentre_invalida")) {
                        msj_error = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    } else if (msj_error.equals("SIN_FECLOTE")) {
                        msj_error = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    } else if (msj_error.equals("REL_DEP_NO_EXISTE")) {
                        msj_error = "REL DEP NO EXISTE";
                    } else if (msj_error.equals("art_cia")) {
                        msj_error = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    } else if (msj_error.equals("art_no_cia")) {
                        msj_error = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    } else if (msj_error.equalsIgnoreCase("mov_modificado")) {
                        msj_error = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                        // onPostExecute runs on the main thread, so this sleep holds the UI for
                        // one second after the progress dialog closes. Any exception here is
                        // ignored.
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        final Dialog cdialog = new Dialog(EnvioDepositoGrilla.this);
                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        // The dialog cannot be dismissed with back or an outside touch. Only the
                        // OK button closes it.
                        cdialog.setCancelable(false);
                        TextView dialog_generico_ok_textview_title = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        TextView dialog_generico_ok_textview_text = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        Button dialog_generico_ok_ok = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                        dialog_generico_ok_textview_title.setTypeface(Actividad.typeface_roboto_bold);
                        dialog_generico_ok_textview_text.setTypeface(Actividad.typeface_roboto_regular);
                        dialog_generico_ok_textview_title.setTextColor(getResources().getColor(R.color.red));
                        dialog_generico_ok_textview_title.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        dialog_generico_ok_textview_text.setText(msj_error);
                        dialog_generico_ok_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cdialog.cancel();
                            }
                        });
                        // Dialog.show() throws if the activity window is no longer valid. That
                        // error is logged and no dialog appears.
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
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else {
                    Log.d(TAG, " resultadoConexion: " + this.resultadoConexion);
                    try {
                        // An empty or null pcErr means success.
                        dialogMovimientoEnviado(this.ttcabparam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Queries the server for a reload proposal. All request parameters are fixed when the task is
     * constructed.
     */
    class task_consulta_obtproprecarga extends AsyncTask<String, String, String> {

        int piTrn;
        int piDep;
        int piDepAsoc;
        String pcTip;
        int piPln;
        boolean plDef;

        String resultadoConexion = "";


        public task_consulta_obtproprecarga(int piTrn, int piDep, int piDepAsoc, String pcTip, int piPln, boolean plDef) {
            this.piTrn = piTrn;
            this.piDep = piDep;
            this.piDepAsoc = piDepAsoc;
            this.pcTip = pcTip;
            this.piPln = piPln;
            this.plDef = plDef;
        }

        @Override
        protected void onPreExecute() {
            // Each run replaces the shared pdialog field. Any later code that reads pdialog,
            // task_grabar included, sees this instance.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            // This replaces the message set a few lines above, so the earlier text is never
            // displayed.
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar is indeterminate. Nulling the number and percent formats hides the counters
            // that a horizontal style would otherwise show.
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If put fails, the exception is only logged and the request goes out with
                // whatever keys were already added.
                JSONObject parametros = new JSONObject();
                try {
                    parametros.put("piTrn", piTrn);
                    parametros.put("piDep", piDep);
                    parametros.put("piDepAsoc", piDepAsoc);
                    parametros.put("pcTip", pcTip);
                    parametros.put("piPln", piPln);
                    parametros.put("plDef", plDef);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametros.toString());
                PreventaServices service = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                final Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtproprecarga(body);

                Log.d(TAG, String.valueOf(call.request().url()));
                // execute() is synchronous. That is acceptable here because doInBackground runs
                // off the main thread.
                Response<String> execute = call.execute();
                // Both non-success branches return the same sentinel. Any HTTP failure status
                // therefore appears as a host-connection error.
                if (execute.isSuccessful()) {
                    resultadoConexion = execute.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else if (execute.body() != null && execute.body().toString().isEmpty()) {
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissing can throw once the activity's window is gone, so the call is guarded
                // and failures are ignored.
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception e) {
            }
            // doInBackground only ever returns a JSON body, "java.net.UnknownHostException" or
            // "error_desconocido". The other texts listed here never come from this task.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")) {
                String msj_error = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
            } else {
                ResponsettMov tt_ttMov = new ResponsettMov();
                Gson gson = new Gson();
                try {
                    tt_ttMov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                    return;
                }
                if (tt_ttMov == null) {
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else if (tt_ttMov.response.pcErr != null && !tt_ttMov.response.pcErr.isEmpty()) {
                    String msj_error = tt_ttMov.response.pcErr;
                    // Codes are trimmed before they are compared, so surrounding whitespace from
                    // the server does not prevent a match. Codes that match nothing are shown as
                    // received.
                    if (msj_error.trim().equals("sin_depositos")) {
                        msj_error = getResources().getString(R.string.sin_deposito);
                    } else if (msj_error.trim().equals("usuario_invalido")) {
                        msj_error = getResources().getString(R.string.usuario_invalido);
                    } else if (msj_error.trim().equals("usuario_inactivo")) {
                        msj_error = getResources().getString(R.string.usuario_inactivo);
                    } else if (msj_error.trim().equals("clave_caducada")) {
                        msj_error = getResources().getString(R.string.clave_caducada);
                    } else if (msj_error.trim().equals("sin_licencia")) {
                        msj_error = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (msj_error.trim().equalsIgnoreCase("transp_no_deposito")) {
                        msj_error = getResources().getString(R.string.transp_no_depo);
                    } else if (msj_error.trim().equalsIgnoreCase("no_mov_stock")) {
                        msj_error = getResources().getString(R.string.no_mov_stock);
                    } else if (msj_error.trim().equalsIgnoreCase("mov_ya_existe")) {
                        msj_error = getResources().getString(R.string.mov_ya_existe);
                    } else if (msj_error.trim().equalsIgnoreCase("sin_articulos")) {
                        msj_error = getResources().getString(R.string.sin_articulos);
                    } else if (msj_error.trim().equalsIgnoreCase("parametros_invalidos")) {
                        msj_error = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (msj_error.trim().equalsIgnoreCase("art_combo")) {
                        msj_error = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (msj_error.trim().equalsIgnoreCase("fecentre_invalida")) {
                        msj_error = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }
                    // The dialog was normally dismissed at the start of onPostExecute, so this
                    // branch usually finds it hidden and skips the sleep.
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else {
                    try {
                        List<TtPropRecarga> lista_ttPropRecarga = tt_ttMov.response.ttPropRecarga;
                        // A null list shows a toast and an empty list shows a dialog. In both
                        // cases execution continues, and the proposal step below receives the list
                        // unchanged, null included.
                        if (lista_ttPropRecarga == null) {
                            Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, EnvioDepositoGrilla.this).show();
                        } else {
                            if (lista_ttPropRecarga.isEmpty()) {
                                if (this.resultadoConexion != null && !this.resultadoConexion.equals(""))
                                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), this.resultadoConexion);
                            }
                        }

                        try {
                            // When plDef is set, the requested plan is stored as the transport
                            // default. piPln comes from the task, while dsPln comes from the
                            // activity field. If saving fails, the error is only logged and the
                            // proposal still runs.
                            if (plDef) {
                                transporte_selec.setIdplndefault(piPln);
                                transporte_selec.setDsplndefault(dsPln);
                                manager.actualizarTransporte(transporte_selec);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        procesoProponerLlenosYVaciosDeRecarga(lista_ttPropRecarga);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
