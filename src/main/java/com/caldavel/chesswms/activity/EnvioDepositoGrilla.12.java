package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.clases.TtRel;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.Request;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    public String TAG = "EnvioDepositoGrilla";
    Context mContext;
    private MovimientoStock movimientoStock;
    AlertDialog.Builder builder;
    DatabaseManager manager;
    private ProgressDialog pdialog;
    List<ttSel> listaTtSel;
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables;
    private String tipoMov;

    private String resultadoConexion = "";
    boolean isCalculaLlenosPropuestos = false;

    class task_consulta extends AsyncTask<String, String, String> {

        /**
         * This field hides the activity's field of the same name. onPostExecute reads this copy,
         * which holds the same string doInBackground returns.
         */
        String resultadoConexion = "";
        ttCab cabeceraMov;
        List<ttSel> listaTtSel;

        public task_consulta(ttCab _cabeceraMov, List<ttSel> _listaTtSel) {
            this.cabeceraMov = _cabeceraMov;
            this.listaTtSel = _listaTtSel;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user and stays until onPostExecute. The second
            // setMessage replaces the first.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoGrilla.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            try {

                JSONObject parametros = new JSONObject();
                try {
                    parametros.put("pcTip", tipoMov);
                    parametros.put("ttSel", listaTtSel);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The request body is the Gson form of Request, built from the activity's tipoMov
                // and the list passed to this task.
                Request request = new Request(tipoMov, listaTtSel);
                Gson gson = new Gson();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
                PreventaServices service = new PreventaServices(getApplicationContext(), 15);
                Call call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtdetrelacion(body);

                Util.guardaLog(TAG + " | erp_movimiento_obtdetrelacion url-> " + call.request().url(), getApplicationContext());
                Util.guardaLog(TAG + " | erp_movimiento_obtdetrelacion parametros-> " + gson.toJson(request).toString(), getApplicationContext());
                // This is a blocking call. It is made here because doInBackground runs off the UI
                // thread.
                Response rp = call.execute();

                // Every unsuccessful HTTP response, with or without a body, is reported as an
                // UnknownHostException sentinel, so the user sees the host connection error.
                if (rp.isSuccessful()) {
                    resultadoConexion = rp.body().toString();
                    return resultadoConexion;
                } else {
                    if (rp.body() != null) {
                        if (rp.body().toString().isEmpty()) {
                            resultadoConexion = "java.net.UnknownHostException";
                            return resultadoConexion;
                        }
                    }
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
        protected void onPostExecute(String archivoXML) {
            // A failure while dismissing the dialog is ignored so the result is still handled.
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception ex) {
            }

            // The sentinel strings are checked before any JSON parsing, so they are never passed
            // to Gson.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                String mensaje = getResources().getString(R.string.error_conexion_host);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
            } else if (resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
            } else {
                ResponsettMov response1 = new ResponsettMov();
                Gson gson = new Gson();

                try {
                    // Malformed JSON shows the unknown error dialog and stops, so the grid keeps
                    // its previous contents.
                    response1 = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);

                    return;
                }

                if (response1 == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
                } else if (response1.response.pcErr != null && !response1.response.pcErr.isEmpty()) {
                    String mensaje = response1.response.pcErr;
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

                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception ext) {
                        }
                    }
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
                } else {
                    try {


                        List<TtRel> listaTtRel = new ArrayList<>();
                        listaTtRel = response1.response.ttRel;
                        if (listaTtRel != null && !listaTtRel.isEmpty()) {
                            if (listaTtRel.isEmpty()) {
                                if (resultadoConexion != null && !resultadoConexion.equals("")) {
                                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), resultadoConexion);
                                }
                            }
                        } else {
                            Util.getToast("La consulta no devolvió resultados",
                                    Toast.LENGTH_LONG, EnvioDepositoGrilla.this).show();
                        }
                        // The three lists are rebuilt on every query result, so earlier results
                        // are dropped.
                        listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
                        listaArticulosConteoModoProductos = new ArrayList<>();
                        listaArticulosConteoModoRetornables = new ArrayList<>();
                        String dsTitAlmacen = "";
                        String dsTitCancha = "";
                        StringBuilder sbMensajeError = new StringBuilder();
                        boolean isLoteDentro = false;
                        boolean isFrescuraDentro = false;
                        // Title rows (tipoitem 0 and 1) must come before the article rows they
                        // head. Each article row takes the latest titles, and they are then
                        // cleared, so only the first article after a title carries it.
                        for (TtRel _ttRel : listaTtRel) {
                            if (_ttRel.getTipoitem() == 2) {
                                Articulo articulo = manager.obtenerArticuloxId(_ttRel.getIdArticulo());
                                // An article that is not in the local database is skipped and gets
                                // no grid row.
                                if (articulo == null) {
                                    sbMensajeError.append(getString(R.string.art_n_existe));
                                    continue;
                                } else {
                                    TtArt ttArt = new TtArt();
                                    ttArt.setIdarticulo(_ttRel.getIdArticulo());
                                    ttArt.setBltorigen(_ttRel.getBltorigen());
                                    ttArt.setBltyarela(_ttRel.getBltyarela());
                                    ttArt.setIdTipolin(_ttRel.getIdTipolin());
                                    ttArt.setDsArticulo(_ttRel.getDsArticulo());
                                    String bultoyUnidades = new String();
                                    String bultoyUnidadesBE = new String();
                                    ttArt.setDstitcancha(dsTitCancha);
                                    ttArt.setDstitalmacen(dsTitAlmacen);
                                    // Non-empty articles go to the products list. Empty
                                    // (returnable) articles go to the original returnables list.
                                    // Only the products list is shown by refrescagrilla.
                                    if (!articulo.isVacio()) {
                                        if (isCalculaLlenosPropuestos) {
                                            if (articulo.isPesable()) {
                                                ttArt.setTienePesoSinCargar(true);
                                            }
                                            // Quantities come as "bultos.unidades"; propose what is still pending to relate
                                            String[] parts = _ttRel.getBltorigen().split("\\.");
                                            String part1Bultos = parts[0]; // 004
                                            String part2Unidades = parts[1]; // 034
                                            int o_bultos = Integer.parseInt(part1Bultos);
                                            int o_unidades = Integer.parseInt(part2Unidades);
                                            parts = _ttRel.getBltyarela().split("\\.");
                                            part1Bultos = parts[0]; // 004
                                            part2Unidades = parts[1]; // 034
                                            int d_bultos = Integer.parseInt(part1Bultos);
                                            int d_unidades = Integer.parseInt(part2Unidades);

                                            int res_bultos = o_bultos - d_bultos;
                                            int res_unidades = o_unidades - d_unidades;
                                            // A proposal is stored only when something is still
                                            // pending. An equal or over-related quantity adds no
                                            // row.
                                            if (res_bultos > 0 || (res_bultos == 0 && res_unidades > 0)) {
                                                // The pending amount is flattened to units, then
                                                // split again, so negative unit differences are
                                                // carried into bultos. In the example above,
                                                // 3*48-6=138 units become 2 bultos and 42 units.
                                                // unidxblt must not be zero.
                                                int u_unidades = res_bultos * articulo.getUnidxblt() + res_unidades;

                                                int c_bultos = u_unidades / articulo.getUnidxblt();
                                                int c_unidades = u_unidades % articulo.getUnidxblt();
                                                LoteAgregaArticulo agregaArticulo = new LoteAgregaArticulo();
                                                agregaArticulo.setIdArticulo(_ttRel.getIdArticulo());
                                                agregaArticulo.setBultos(c_bultos);
                                                agregaArticulo.setUnidades(c_unidades);
                                                agregaArticulo.setBultosBuenEstado(c_bultos);
                                                agregaArticulo.setUnidadesBuenEstado(c_unidades);
                                                // The proposal is stored locally with the whole
                                                // pending quantity counted as good condition.
                                                manager.crearLoteAgregaArticulo(agregaArticulo);

                                                // isLoteDentro is set for every stored proposal.
                                                // isFrescuraDentro is set only when the movement,
                                                // the article and detail mode all have frescura.
                                                if (movimientoStock.isFrescura() && articulo.isFrescura() && movimientoStock.isModdetalle()) {
                                                    isLoteDentro = true;
                                                    isFrescuraDentro = true;
                                                } else {
                                                    isLoteDentro = true;
                                                }
                                            }
                                        }
                                        listaArticulosConteoModoProductos.add(ttArt);
                                    } else {
                                        listaArticulosConteoRetornablesORIGINAL.add(ttArt);
                                    }
                                }
                                dsTitAlmacen = "";
                                dsTitCancha = "";
                            } else {// Titulos
                                if (_ttRel.getTipoitem() == 0) {
                                    dsTitCancha = _ttRel.getDstit();
                                }
                                if (_ttRel.getTipoitem() == 1) {
                                    dsTitAlmacen = _ttRel.getDstit();
                                }
                            }
                        }
                        // The warning appears only if at least one stored proposal met the
                        // frescura conditions.
                        if (isLoteDentro && isFrescuraDentro) {
                            Toast.makeText(mContext, "No se proponen productos que contengan frescura.", Toast.LENGTH_LONG).show();
                        }
                        refrescagrilla(listaArticulosConteoModoProductos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private class SearchTask extends AsyncTask<String, Void, String> {
        String value = null;
        String sanitizedValue = null;

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "130436 SearchTask doInBackground");
            // A call with no argument or a null argument returns null.
            if (params == null || params.length == 0) {
                Log.e(TAG, "Search value is missing or null");
                return null;
            }

            String searchValue = params[0];
            if (searchValue != null) {
                try {
                    this.value = searchValue;
                    String sanitized = sanitizeSearchValue(searchValue);
                    this.sanitizedValue = sanitized;
                } catch (Exception e) {
                    e.printStackTrace();
                    return sanitizedValue;
                }
                return sanitizedValue;
            }
            Log.e(TAG, "Search value is missing or null");
            return null;
        }

        @Override
        protected void onPostExecute(String filteredId) {
            // The search runs for a null or non-empty value. Only an empty sanitized string is
            // dropped.
            if (filteredId == null || !filteredId.isEmpty()) {
                buscarArticulosEnLista(filteredId);
            }
        }
    }

    public class RVAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<TtArt> lista;
        TtArt ttart = null;
        CargaViewHolder pvh;

        /**
         * Each item is logged once when the adapter is created. The list must not be null, because
         * both this loop and getItemCount read it.
         */
        RVAdapterV2(List<TtArt> listaTtArt) {
            this.lista = listaTtArt;
            for (TtArt ttart : lista
            ) {
                Util.guardaLog(String.valueOf(ttart.getIdarticulo() + ttart.getDsArticulo()), mContext);
            }
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens_v2, viewGroup, false);
            // pvh holds only the most recently created holder.
            pvh = new CargaViewHolder(v);

            return pvh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        }

        @Override
        public int getItemCount() {
            return lista.size();
        }
    }
}
