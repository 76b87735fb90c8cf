package com.caldavel.chesswms.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class IngresoMovimientoGrilla extends Actividad {

    /**
     * Shared by both tasks: each completion handler closes and tests whichever progress dialog was
     * last stored here.
     */
    private ProgressDialog pdialog;




    /**
     * Handles the server's reply to sending a movement and turns sentinel values or server error
     * codes into dialogs.
     */
    class task_EnviaMov extends AsyncTask<String,String,String> {

        String resultadoConexion="";

        ttCab ttcabparam;

        @Override
        protected void onPostExecute(String params) {

            cerrarPDialog(pdialog);

            // The result string is checked against fixed sentinel values first. Only when none
            // match is it treated as the server's JSON reply.
            if (resultadoConexion.equals("error_conexion_internet")){
                Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
            }else {
                // Besides the host sentinel, any text containing the service-error phrase or
                // SocketException gets the host-connection message here.
                if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress") || resultadoConexion.contains("java.net.SocketException")){
                    Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
                }else {
                    if (resultadoConexion.equals("error_desconocido")) {
                        String mensajeError=getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                    }else {

                        //Parseo de JSon
                        ttSincro ttSincro = new ttSincro(); //Instancia Sincro
                        Gson gson = new Gson();

                        try {

                            ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);

                        } catch (JsonSyntaxException sytaxException) {
                            sytaxException.printStackTrace();
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                            return;
                        }

                        // A null parse result is handled the same way as a syntax error. A
                        // non-null reply is expected to carry a non-null response.
                        if (ttSincro == null) {
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                        } else if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                            String idError = ttSincro.response.pcErr;
                            String mensaje = idError;
                            if (idError.equals("sin_depositos")) {
                                mensaje = getResources().getString(R.string.sin_deposito);
                            } else if (idError.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            } else if (idError.equals("usuario_inactivo")) {
                                mensaje = getResources().getString(R.string.usuario_inactivo);
                            } else if (idError.equals("clave_caducada")) {
                                mensaje = getResources().getString(R.string.clave_caducada);
                            } else if (idError.equals("sin_licencia")) {
                                mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                            } else if (idError.equalsIgnoreCase("transp_no_deposito")) {
                                mensaje = getResources().getString(R.string.transp_no_depo);
                            } else if (idError.equalsIgnoreCase("no_mov_stock")) {
                                mensaje = getResources().getString(R.string.no_mov_stock);
                            } else if (idError.equalsIgnoreCase("mov_ya_existe")) {
                                mensaje = getResources().getString(R.string.mov_ya_existe);
                            } else if (idError.equalsIgnoreCase("sin_articulos")) {
                                mensaje = getResources().getString(R.string.sin_articulos);
                            } else if (idError.equalsIgnoreCase("parametros_invalidos")) {
                                mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                            } else if (idError.equalsIgnoreCase("art_combo")) {
                                mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                            } else if (idError.equalsIgnoreCase("fecentre_invalida")) {
                                mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                            } else if (idError.equals("SIN_FECLOTE")) {
                                mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                            } else if (idError.equals("REL_DEP_NO_EXISTE")) {
                                mensaje = "REL DEP NO EXISTE";
                            } else if (idError.equals("art_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                            } else if (idError.equals("art_no_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                            } else if (idError.equalsIgnoreCase("mov_modificado")) {
                                mensaje = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);

                                if (pdialog.isShowing()) {
                                    try {
                                        pdialog.dismiss();
                                        pdialog.cancel();
                                        // onPostExecute runs on the main thread, so this pause
                                        // holds the UI for one second before the next dialog
                                        // appears. Any exception, including an interrupt, is
                                        // ignored.
                                        Thread.sleep(1000);
                                    } catch (Exception e) {

                                    }
                                }

                                final Dialog cdialog = new Dialog(IngresoMovimientoGrilla.this);
                                cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                                cdialog.setCancelable(false);
                                TextView titulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                                TextView texto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                                Button boton = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                                titulo.setTypeface(IngresoMovimientoGrilla.typeface_roboto_bold);
                                texto.setTypeface(IngresoMovimientoGrilla.typeface_roboto_regular);
                                titulo.setTextColor(getResources().getColor(R.color.red));

                                titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                                texto.setText(mensaje);
                                boton.setOnClickListener(new View.OnClickListener() {
                                    @Override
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

                            // cerrarPDialog already ran at the top; this only dismisses the
                            // progress dialog if it is still showing.
                            if (pdialog.isShowing()) {
                                try {
                                    pdialog.dismiss();
                                    pdialog.cancel();
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                            }
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensaje);

                        } else  {

                            // Logs the full server reply.
                            Log.d(TAG, " resultadoConexion: "+resultadoConexion);
                            try {
                                // Success path. Exceptions from the confirmation dialog are only
                                // logged, so the user may see nothing.
                                dialogMovimientoEnviado(ttcabparam);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * Asks the server to undo the confirmation of the movement in ttcabparam. On success it
     * reopens the entry screen for the same movement.
     */
    class task_Desconfirma extends AsyncTask<String,String,String> {

        String resultadoConexion="";

        ttCab ttcabparam;
        boolean isGeneraPDF=false;

        /**
         * Keeps the header whose fields fill the request and the extras of the follow-up screen.
         */
        public task_Desconfirma(ttCab ttcabparametro){
            this.ttcabparam=ttcabparametro;
        }

        @Override
        protected void onPreExecute() {

            // Not cancellable, and no touch outside closes it, so the user cannot leave it while
            // the request runs.
            pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            // Null formats hide the number and percent counters of the horizontal indeterminate
            // bar.
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            // This replaces the message set a few lines above, so only the sending text is shown.
            pdialog.setMessage(getString(R.string.enviando_movimiento));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            pdialog.show();

        }


        @Override
        protected String doInBackground(String... params) {

            // params[0] is read before the try, so execute must be given at least one argument;
            // only the exact, case-sensitive "SI" sets isGeneraPDF.
            if (params[0].equals("SI")){
                isGeneraPDF=true;
            }

            try {

                //Recupero datos de configuracion de la propia tablet: id, usuario, password.
                Util.cargarPreferencia("idusuario", "", getApplicationContext());
                String password = Util.cargarPreferencia("password", "", getApplicationContext());
                String usrwms = Util.cargarPreferencia("usuario", "", getApplicationContext());

                List<ttCab> listTTCab = new ArrayList<ttCab>();

                //Lista de cabeceras con los datos por referencia.

                ttCab ttcab = new ttCab();
                ttcab.setFecmov(ttcabparam.getFecmov());
                ttcab.setUsuario(usrwms);
                ttcab.setPassword(password);
                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setEstado(ttcabparam.getEstado());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setTipomov(ttcabparam.getTipomov());
                ttcab.setPlcmq(ttcabparam.getPlcmq());
                // The previous state is taken from the same estado value as the current state.
                ttcab.setEstadomovimientoant(ttcabparam.getEstado());
                // Observacion is copied only when it is non-null and non-empty.
                if (!(ttcabparam.getObservacion()==null) && !ttcabparam.getObservacion().equals("")) {
                    ttcab.setObservacion(ttcabparam.getObservacion());
                }

                listTTCab.add(ttcab);

                JSONObject objetoMovs = new JSONObject();
                try {

                    // Keys are sent exactly as written, trailing space included. Changing them
                    // changes the request the server receives.
                    objetoMovs.put("pcUsr ", usrwms);
                    // piPrv carries the transport id, not codprov.
                    objetoMovs.put("piPrv ", ttcabparam.getIdtransporte());
                    objetoMovs.put("pcTip ", ttcabparam.getTipomov());
                    objetoMovs.put("piSer ", ttcabparam.getSeriemov());
                    objetoMovs.put("piNro ", ttcabparam.getNromov());
                    objetoMovs.put("pcEst ", ttcabparam.getEstado());

                } catch (JSONException e1) {

                    e1.printStackTrace();

                }

                //Cuerpo JSON de la solicitud de desconfirmacion
                RequestBody body =
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                objetoMovs.toString());

                PreventaServices servicio = new PreventaServices(getApplicationContext(),15);
                // execute is synchronous, which is why it runs in doInBackground.
                Response execute = servicio.getServicioPreventa()
                        .create(progressInterface.class)
                        .erp_movimiento_desconfirmar(body)
                        .execute();

                if (execute.isSuccessful()) {
                    //nota: resultado JSON
                    resultadoConexion = execute.body().toString();
                } else {
                    //error: indicando http incorrecto 401,404,500,etc.
                    resultadoConexion = "java.net.UnknownHostException";
                }
            }catch (Exception e) {
                //Falla de conexion con el servidor
                e.printStackTrace();
                // Any exception from building or running the call ends up here and is shown as an
                // unknown error.
                resultadoConexion="error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String s) {

            cerrarPDialog(pdialog);

            // Same sentinel-first order as the save handler.
            if (resultadoConexion.equals("error_conexion_internet")){

                Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            }else {

                // Unlike the save handler, a SocketException text is not matched here and is
                // parsed as JSON instead.
                if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                    Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

                } else {

                    if (resultadoConexion.equals("error_desconocido")) {
                        String mensajeError=getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                    } else {

                        //Parseo de JSon
                        ttSincro ttSincro = new ttSincro(); //Instancia Sincro
                        Gson gson = new Gson();

                        try {

                            ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);

                        } catch (JsonSyntaxException sytaxException) {
                            sytaxException.printStackTrace();
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                            return;
                        }

                        if (ttSincro == null) {
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                        } else if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                            String idError = ttSincro.response.pcErr;
                            String mensaje = idError;
                            if (idError.equals("sin_depositos")) {
                                mensaje = getResources().getString(R.string.sin_deposito);
                            } else if (idError.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            } else if (idError.equals("usuario_inactivo")) {
                                mensaje = getResources().getString(R.string.usuario_inactivo);
                            } else if (idError.equals("clave_caducada")) {
                                mensaje = getResources().getString(R.string.clave_caducada);
                            } else if (idError.equals("sin_licencia")) {
                                mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                            } else if (idError.equalsIgnoreCase("transp_no_deposito")) {
                                mensaje = getResources().getString(R.string.transp_no_depo);
                            } else if (idError.equalsIgnoreCase("no_mov_stock")) {
                                mensaje = getResources().getString(R.string.no_mov_stock);
                            } else if (idError.equalsIgnoreCase("mov_ya_existe")) {
                                mensaje = getResources().getString(R.string.mov_ya_existe);
                            } else if (idError.equalsIgnoreCase("sin_articulos")) {
                                mensaje = getResources().getString(R.string.sin_articulos);
                            } else if (idError.equalsIgnoreCase("parametros_invalidos")) {
                                mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                            } else if (idError.equalsIgnoreCase("art_combo")) {
                                mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                            } else if (idError.equalsIgnoreCase("fecentre_invalida")) {
                                mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                            } else if (idError.equals("SIN_FECLOTE")) {
                                mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                            } else if (idError.equals("REL_DEP_NO_EXISTE")) {
                                mensaje = "REL DEP NO EXISTE";
                            } else if (idError.equals("art_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                            } else if (idError.equals("art_no_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                            } else if (idError.equalsIgnoreCase("mov_modificado")) {
                                mensaje = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                            } else {

                                // In the undo path only codes that match none of the branches
                                // above reach this dialog. It shows the raw server code, and its
                                // button also closes this screen. Codes that do match fall through
                                // to the plain error dialog below.
                                if (pdialog.isShowing()) {
                                    try {
                                        pdialog.dismiss();
                                        pdialog.cancel();
                                        Thread.sleep(1000);
                                    } catch (Exception e) {

                                    }
                                }

                                final Dialog cdialog = new Dialog(IngresoMovimientoGrilla.this);
                                cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                                cdialog.setCancelable(false);
                                TextView titulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                                TextView texto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                                Button boton = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                                titulo.setTypeface(IngresoMovimientoGrilla.typeface_roboto_bold);
                                texto.setTypeface(IngresoMovimientoGrilla.typeface_roboto_regular);
                                titulo.setTextColor(getResources().getColor(R.color.red));

                                titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                                texto.setText(mensaje);
                                boton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cdialog.cancel();
                                        finish();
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
                                    // The same one-second main-thread pause as in the save
                                    // handler.
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                            }
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensaje);

                        } else{

                            try {

                                // Success: after the toast, the entry screen is started with this
                                // movement's depot, date, transport, supplier and type. Then this
                                // screen finishes so it leaves the back stack.
                                Util.getToast(getString(R.string.el_movimiento_fu_desconfirmado_correctamente), -1, IngresoMovimientoGrilla.this).show();

                                Intent intent = new Intent(IngresoMovimientoGrilla.this,IngresoMovimientoActivity.class);
                                // Extra keys mix lower and upper case; the receiving screen must
                                // read them with these exact names.
                                intent.putExtra("iddepo",ttcabparam.getIddepo());
                                intent.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                                intent.putExtra("ID_TRANSPORTE",ttcabparam.getIdtransporte());
                                intent.putExtra("ID_PROV", ttcabparam.getCodprov());
                                intent.putExtra("tipomov", ttcabparam.getTipomov());
                                startActivity(intent);

                                finish();

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Grid adapter over the movement's articles.
     */
    private class GridAdapter_realDif extends BaseAdapter implements PendingIntent.OnFinished {

        Articulo articulo;
        List<ArticuloMovimiento> lista;
        List<LoteRemitoDeposito> listaAgrupacion;
        private int selectedIndex;
        View mView;

        public GridAdapter_realDif(Context context, List<ArticuloMovimiento> lista) {

            this.lista = lista;
            // -1 means no row is selected yet.
            selectedIndex = -1;
        }
    }
}
