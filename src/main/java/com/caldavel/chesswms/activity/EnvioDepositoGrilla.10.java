package com.caldavel.chesswms.activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.RequestGrabarMovV2;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttDetV2;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {
    public String TAG = "EnvioDepositoGrilla";
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables;
    private MovimientoStock movimientoStock;
    DatabaseManager manager;


    private ArrayList<ttRelV2> listaTtrelV2Seleccionados;

    private String tipoMov;
    private ProgressDialog pdialog;
    private String resultadoConexion = "";


    private int cod_depo_malest_selec = 0;

    private String fecStrToday = "";



    private boolean modoEdicionV2 = false;
    String idorigen;

    boolean isEmitidoOTransito = false;
    int plcmq = 0;
    int idchofer = 0;
    Bitmap imagenFirmaEncargado;
    Bitmap imagenFirmaTransportista;



    // Builds the stock movement request from the counted items and sends it to the server.
    class task_grabar extends AsyncTask<String,String,String> {
        /**
         * This shadows the activity field of the same name. The result reaches the caller only
         * through the return value.
         */
        String resultadoConexion = "";
        ttCabV2 ttcab = new ttCabV2();
        /**
         * Must be set before execute(). If it is null, the first access throws and the task
         * returns "error_desconocido".
         */
        ttCabV2 ttcabparam;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by touching outside it or pressing back while the
            // move is being saved.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Grabando movimiento");

            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            pdialog.setIndeterminate(true);

            setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            String usuario = "";
            String password  = "";
            List<ttDetV2> listaDetalles = new ArrayList<ttDetV2>();
            List<ttCabV2> listaCabeceras = new ArrayList<ttCabV2>();
            List<TtArt> listaProductosBuenos = new ArrayList<TtArt>();
            List<TtArt> listaProductosMalos = new ArrayList<TtArt>();


            // A fresh header is built on every run, so values from an earlier attempt are never
            // carried over.
            ttcab = new ttCabV2();


            try {

                usuario =  Util.cargarPreferencia("idusuario","",getApplicationContext());
                password = Util.cargarPreferencia("password","",getApplicationContext());
                Util.cargarPreferencia("usuario","",getApplicationContext());

                ttcab.setIdCab(0);

                // A missing date falls back to today when it is null, empty, or the literal text
                // "null". For example, "" becomes fecStrToday while a real date is copied
                // unchanged.
                if ((ttcabparam.getFecmov() == null) || (ttcabparam.getFecmov().equals("null")) || (ttcabparam.getFecmov().equals(""))) ttcab.setFecmov(fecStrToday); else ttcab.setFecmov(ttcabparam.getFecmov());

                if (ttcabparam.getFecstk() == null || (ttcabparam.getFecstk().equals("null")) || (ttcabparam.getFecstk().equals(""))) ttcab.setFecstk(fecStrToday);
                else  ttcab.setFecstk(ttcabparam.getFecstk());
                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setIdtransporte(ttcabparam.getIdtransporte());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setModdetalle(ttcabparam.isModdetalle()); //Modo detalle o por producto
                ttcab.setTipomov(tipoMov); //Tipo de movimiento
                ttcab.setEstado("C");
                ttcab.setIddepomalest(ttcabparam.getIddepomalest());

                ttcab.setIddepodest(ttcabparam.getIddepodest());

                // Signatures are attached only when the stock movement requires them and both
                // bitmaps exist. If either is missing, neither is sent.
                if (movimientoStock.isFirma() && imagenFirmaEncargado !=null && imagenFirmaTransportista != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT inserts
                    // line breaks into the encoded text.
                    imagenFirmaEncargado.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                    ttcab.setFirmaEncargado(encodedImage);

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    imagenFirmaTransportista.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                    byte[] byteArrayImage2 = baos2.toByteArray();
                    String encodedImage2 = Base64.encodeToString(byteArrayImage2, Base64.DEFAULT);
                    ttcab.setFirmaTransportista(encodedImage2);

                }


                //si no fue emitida devuelve un false y pongo add
                if (isEmitidoOTransito != false) {
                    ttcab.setAccion("upd");
                }else {
                    if (!modoEdicionV2) ttcab.setAccion("add");
                    else ttcab.setAccion("upd");
                }

                ttcab.setPlcmq(String.valueOf(plcmq));
                ttcab.setIdchofer(idchofer);
                ttcab.setUsuario(ttcabparam.getUsuario());//Usuario

                // The generated id is written back to the activity field. Running the task again
                // for the same screen reuses the same id instead of creating a new one. A null
                // idorigen throws here and ends as "error_desconocido".
                if (idorigen.equals("")) idorigen = generarIdOrigen(usuario,tipoMov);
                ttcab.setIdorigen(idorigen);//Identificador origen

                // Exactly one header is sent per request.
                listaCabeceras.add(ttcab);


                // The bad-state return path applies only to DES moves with a bad-state depot
                // selected (code above 0). It can be switched off again further down.
                boolean usarDevolucionesMalEstado = (tipoMov.equals("DES") && cod_depo_malest_selec > 0);


                /*MODO PRODUCTO*/
                for (int i = 0;  i < listaArticulosConteoModoProductos.size(); i++){

                    List<LoteAgregaArticulo> listaLotes;


                    // Lots are fetched only when at least one of the three good-state counts is
                    // positive. For example, 0 pallets, 0 bultos and 3 unidades still qualifies.
                    if (listaArticulosConteoModoProductos.get(i).getPalletsBuenEstado() > 0 || listaArticulosConteoModoProductos.get(i).getBultosBuenEstado() > 0 || listaArticulosConteoModoProductos.get(i).getUnidadesBuenEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(i).getIdarticulo(), 1);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            // Weight defaults to 0 when the lot has none or it does not parse as a
                            // float. A bad value never aborts the whole send.
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }

                            }catch (NumberFormatException e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoProductos.get(i).getIdarticulo(), loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),0, 0, 0,0,"","");
                            listaDetalles.add(tdet);
                        }


                        if (usarDevolucionesMalEstado){ //si se usan devoluciones a deposito mal estado guardar los vacios por la devolucion del buen estado
                            TtArt a = new TtArt();
                            a.setIdarticulo(listaArticulosConteoModoProductos.get(i).getIdarticulo());
                            a.setBltorigen(listaArticulosConteoModoProductos.get(i).getBltorigen());
                            a.setBltyarela(listaArticulosConteoModoProductos.get(i).getBltyarela());
                            a.setBltxpallet(listaArticulosConteoModoProductos.get(i).getBltxpallet());
                            a.setUnidxblto(listaArticulosConteoModoProductos.get(i).getUnidxblto());
                            a.setUnidades(listaArticulosConteoModoProductos.get(i).getUnidadesBuenEstado());
                            a.setPallets(listaArticulosConteoModoProductos.get(i).getPalletsBuenEstado());
                            a.setBultos(listaArticulosConteoModoProductos.get(i).getBultosBuenEstado());
                            a.setDsArticulo(listaArticulosConteoModoProductos.get(i).getDsArticulo());

                            a.setDstitcancha(listaArticulosConteoModoProductos.get(i).getDstitcancha());
                            a.setDstitalmacen(listaArticulosConteoModoProductos.get(i).getDstitalmacen());

                            listaProductosBuenos.add(a);
                        }
                    }

                    if (listaArticulosConteoModoProductos.get(i).getPalletsMalEstado() > 0 || listaArticulosConteoModoProductos.get(i).getBultosMalEstado() > 0 || listaArticulosConteoModoProductos.get(i).getUnidadesMalEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(i).getIdarticulo(), 2);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }
                            }catch (NumberFormatException e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            // Bad-state lot quantities and weight go in the second group of
                            // constructor arguments. The good-state group stays at 0, mirroring
                            // the good-state lines, which leave the second group at 0.
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoProductos.get(i).getIdarticulo(), 0, 0,0,0, "", loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),"");
                            listaDetalles.add(tdet);
                        }

                        if (usarDevolucionesMalEstado){

                            TtArt a = new TtArt();
                            a.setIdarticulo(listaArticulosConteoModoProductos.get(i).getIdarticulo());
                            a.setBltorigen(listaArticulosConteoModoProductos.get(i).getBltorigen());
                            a.setBltyarela(listaArticulosConteoModoProductos.get(i).getBltyarela());
                            a.setBltxpallet(listaArticulosConteoModoProductos.get(i).getBltxpallet());
                            a.setUnidxblto(listaArticulosConteoModoProductos.get(i).getUnidxblto());
                            a.setUnidades(listaArticulosConteoModoProductos.get(i).getUnidadesMalEstado());
                            a.setPallets(listaArticulosConteoModoProductos.get(i).getPalletsMalEstado());
                            a.setBultos(listaArticulosConteoModoProductos.get(i).getBultosMalEstado());
                            a.setDsArticulo(listaArticulosConteoModoProductos.get(i).getDsArticulo());

                            a.setDstitcancha(listaArticulosConteoModoProductos.get(i).getDstitcancha());
                            a.setDstitalmacen(listaArticulosConteoModoProductos.get(i).getDstitalmacen());

                            listaProductosMalos.add(a);
                        }

                    }
                }

                if (usarDevolucionesMalEstado){

                    // Good-state empties are also skipped when there is no bad-state line, because
                    // everything here sits under this check.
                    if (listaProductosMalos.size() > 0){ //si no hay devoluctiones a deposito de mal estado, no se completan vacios


                        //Buen estado
                        if (listaProductosBuenos.size() > 0) {
                            // Good-state empties are derived only when some good-state product was
                            // counted. Bad-state empties below always run inside this branch,
                            // since it requires at least one bad-state product.
                            List<TtArt> listaVaciosBuenEstado = ObtenerVacios(listaProductosBuenos);

                            for (int i = 0;  i < listaVaciosBuenEstado.size(); i ++){
                                // Empties built here carry "V" as the last argument, like the
                                // automatic returnables below. Lot lines pass "" there.
                                ttDetV2 tdet = new ttDetV2(0, listaVaciosBuenEstado.get(i).getIdarticulo(), listaVaciosBuenEstado.get(i).getPallets(), listaVaciosBuenEstado.get(i).getBultos(),listaVaciosBuenEstado.get(i).getUnidades(), 0, "", 0, 0,0,0,"","V");
                                listaDetalles.add(tdet);
                            }
                        }

                        //Mal estado

                        List<TtArt> listaVaciosMalEstado = ObtenerVacios(listaProductosMalos);

                        for (int i = 0;  i < listaVaciosMalEstado.size(); i ++){
                            ttDetV2 tdet = new ttDetV2(0, listaVaciosMalEstado.get(i).getIdarticulo(), 0, 0,0,0, "", listaVaciosMalEstado.get(i).getPallets(), listaVaciosMalEstado.get(i).getBultos(),listaVaciosMalEstado.get(i).getUnidades(), 0, "","V");
                            listaDetalles.add(tdet);
                        }

                    }else{
                        // sin devoluciones de mal estado los retornables automaticos se cargan como siempre
                        usarDevolucionesMalEstado = false;
                    }
                }



                /*MODO RETORNABLE*/
                for (int i = 0;  i < listaArticulosConteoModoRetornables.size(); i++){

                    List<LoteAgregaArticulo> listaLotes;

                    if ((listaArticulosConteoModoRetornables.get(i).getPalletsRetornablesAutomaticos() > 0) || (listaArticulosConteoModoRetornables.get(i).getBultosRetornablesAutomaticos() > 0) || (listaArticulosConteoModoRetornables.get(i).getUnidadesRetornablesAutomaticos() > 0)){

                        // Automatic returnables are added only when bad-state returns are not in
                        // use. Otherwise the empties were already derived from the product counts
                        // above, and adding these too would count them twice.
                        if (usarDevolucionesMalEstado == false){

                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), listaArticulosConteoModoRetornables.get(i).getPalletsRetornablesAutomaticos(), listaArticulosConteoModoRetornables.get(i).getBultosRetornablesAutomaticos(),listaArticulosConteoModoRetornables.get(i).getUnidadesRetornablesAutomaticos(),0, "", 0, 0,0,0,"","V");
                            listaDetalles.add(tdet);
                        }
                    }

                    //CARGAR VACIOS BUEN ESTADO
                    if (listaArticulosConteoModoRetornables.get(i).getPalletsBuenEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getBultosBuenEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getUnidadesBuenEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 3);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }

                            }catch (Exception e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),0, 0, 0,0,"","");
                            listaDetalles.add(tdet);
                        }

                    }

                    //CARGAR VACIOS MAL ESTADO

                    if (listaArticulosConteoModoRetornables.get(i).getPalletsMalEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getBultosMalEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getUnidadesMalEstado() > 0){
                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado

                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 5);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }
                            }catch (Exception e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            // Type 5 lots are read through their bad-state quantity getters, while
                            // types 1, 2 and 3 use the plain pallets, bultos and unidades getters.
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 0, 0,0,0, "", loteAgregado.getPalletsMalEstado(), loteAgregado.getBultosMalEstado(),loteAgregado.getUnidadesMalEstado(), pesoEntregado, loteAgregado.getFecVto(),"");
                            listaDetalles.add(tdet);
                        }
                    }
                }


                // The real password goes only into the request body. The logged copy below masks
                // it.
                RequestGrabarMovV2 grabarMovV2 = new RequestGrabarMovV2(usuario, password, listaCabeceras, listaDetalles, listaTtrelV2Seleccionados);
                Gson gsonRequest = new Gson();

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, gsonRequest.toJson(grabarMovV2));


                // A fresh service client is built on every send.
                PreventaServices pServices = new PreventaServices(getApplicationContext(), 60);

                //obtener servicio
                progressInterface service = pServices.getServicioPreventa().create(progressInterface.class);

                Call procedureCall = service.erp_movimiento_grabar(body);

                try{
                    Util.guardaLog(TAG+" task_grabar ->  url:" +procedureCall.request().toString(), getApplicationContext() );
                    // la contraseña no se escribe en el log
                    RequestGrabarMovV2 grabarMovV2Log = new RequestGrabarMovV2(usuario, "****", listaCabeceras, listaDetalles, listaTtrelV2Seleccionados);
                    Util.guardaLog(TAG+" task_grabar ->  json:" +gsonRequest.toJson(grabarMovV2Log), getApplicationContext());
                }catch(Exception e){e.printStackTrace();}



                // This is a blocking call, which is only acceptable here because doInBackground
                // runs off the main thread.
                Response response = procedureCall.execute();

                if(response.isSuccessful()){
                    resultadoConexion =  response.body().toString();
                }else {
                    // Any non-2xx status is reported with the same string as an unreachable host.
                    // An HTTP error and a lookup failure therefore look identical in the returned
                    // result.
                    resultadoConexion = "java.net.UnknownHostException";
                }


                // A logging failure is swallowed so it cannot turn a successful send into an error
                // result.
                try{ Util.guardaLog(TAG+" task_grabar ->  resultadoConexion:" +resultadoConexion, getApplicationContext()); }catch(Exception e){e.printStackTrace();}


            }catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;

        }


    }

}
