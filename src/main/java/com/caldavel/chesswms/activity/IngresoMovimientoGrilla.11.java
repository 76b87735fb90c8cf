package com.caldavel.chesswms.activity;
import android.os.AsyncTask;
import android.util.Log;
import com.google.gson.Gson;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.ProductoVacio;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.RequestGrabarMov;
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

import retrofit2.Response;

public class IngresoMovimientoGrilla extends Actividad {
    private DatabaseManager manager;
    MovimientoStock movStock_sele;
    private boolean modoEdit = false;
    private int esConfirmaDEPOSITO = 0;

    private String fecStrToday = "";

    private static List<ProductoVacio> listaVaciosFinal;
    Deposito deposito;

    /**
     * Sends the current movement to the server. It builds one header plus detail lines from the
     * local database, posts them as JSON and returns a result string. Failures never throw out of
     * the task; they come back as that string.
     */
    class task_EnviaMov extends AsyncTask<String, String, String>{
        String resultadoConexion = "";
        boolean isGeneraPDF =false;
        ttCab ttcab = new ttCab();
        ttCab ttcabparam;
        @Override
        protected String doInBackground(String... campos) {

            ttcab = new ttCab();

            // Only the exact string "SI" turns on isGeneraPDF. The caller must pass at least one
            // argument, or this line throws before the try.
            if(campos[0].equals("SI")){
                isGeneraPDF = true;
            }

            try {
                Util.cargarPreferencia("idusuario", "",getApplicationContext());
                String password = Util.cargarPreferencia("password", "",getApplicationContext());

                String usuario = Util.cargarPreferencia("usuario","",getApplicationContext());

                ttcab.setUsuario(usuario);
                ttcab.setPassword(password);
                // This value is replaced just below, so the empty-date rule always decides fecmov.
                ttcab.setFecmov(ttcabparam.getFecmov());

                // A null, empty or literal "null" date falls back to fecStrToday. The literal
                // check covers a "null" string stored as text.
                if (ttcabparam.getFecmov() == null || ttcabparam.getFecmov().equals("null") || ttcabparam.getFecmov().equals("")){
                    ttcab.setFecmov(fecStrToday);
                }else{
                    ttcab.setFecmov(ttcabparam.getFecmov());
                }

                if (ttcabparam.getFecstk() == null || ttcabparam.getFecstk().equals("null") || ttcabparam.getFecstk().equals("")){
                    ttcab.setFecstk(fecStrToday);
                }else{
                    ttcab.setFecstk(ttcabparam.getFecstk());
                }

                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setIdtransporte(ttcabparam.getIdtransporte());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setTipomov(ttcabparam.getTipomov());
                ttcab.setPlcmq(ttcabparam.getPlcmq());
                // The previous state is sent in estadomovimientoant, and the state being saved is
                // always "C".
                ttcab.setEstadomovimientoant(ttcabparam.getEstado());
                ttcab.setEstado("C");
                ttcab.setIddepodest(ttcabparam.getIddepodest());

                // An empty observation is not copied, so the header keeps whatever ttCab holds by
                // default.
                if (ttcabparam.getObservacion() != null && !ttcabparam.getObservacion().equals(""))
                    ttcab.setObservacion(ttcabparam.getObservacion());

                // The server is told to update in edit mode and to add otherwise.
                if(modoEdit){
                    ttcab.setAccion("upd");
                }else{
                    ttcab.setAccion("add");
                }

                List<ttCab> listaCabRequest = new ArrayList<ttCab>();
                listaCabRequest.add(ttcab);

                ArrayList<ttDet> listaDetRequest = new ArrayList<ttDet>();
                ttDet det;

                ArrayList<ttDet> listaDetVacios = new ArrayList<ttDet>();
                ttDet detVacio;

                List<ArticuloMovimiento> listaArtMovGrilla;
                List<ArticuloMovimiento> listaArtMovSinAgrupar;

                // For these movement types the grid comes grouped per article. For all others each
                // stored row is its own grid entry. A null tipomov throws here and ends in
                // "error_desconocido".
                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                        || IngresoMovimientoCabecera.getTipomov().equals("COM")  || IngresoMovimientoCabecera.getTipomov().equals("COI") || IngresoMovimientoCabecera.getTipomov().equals("RCG")){
                    listaArtMovGrilla = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo();
                }else{
                    listaArtMovGrilla = manager.obtenerTodosArticuloDeMovimiento();
                }

                // The ungrouped rows are used only to emit one line per fixed-asset unit, with its
                // serial and asset number.
                listaArtMovSinAgrupar = manager.obtenerTodosArticuloDeMovimientoNoAgrupados();

                Articulo articulo = null;

                // Line numbers are shared by both loops. Fixed assets take the first numbers, then
                // each grid article takes one number for all of its lots and its summary line.
                int nLineaDet = 1;//numero de linea detalle

                for(ArticuloMovimiento artMov: listaArtMovSinAgrupar){
                    articulo = manager.obtenerArticuloxId(artMov.getArt());

                    if (articulo != null) {

                        try {
                            if (articulo.isActivofijo()) {
                                det = new ttDet();

                                det.setIdlin(nLineaDet);
                                // Fixed-asset lines carry lot 0 and report the planned quantities
                                // as the real ones, so the difference is zero.
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(artMov.getPlt());
                                det.setReal_blt(artMov.getBlt());
                                det.setReal_uni(artMov.getUni());
                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);
                                det.setFecvto(artMov.getVto());
                                det.setVaciosauto(false);
                                det.setNumero_serie(artMov.getNumero_serie());
                                det.setNumero_activo(artMov.getNumero_activo());

                                listaDetRequest.add(det);

                                nLineaDet++;

                            }
                        } catch (Exception ex) {
                            // si falla el armado de la linea del activo fijo, se omite el articulo
                        }
                    }
                }

                // The loop stops at the first fixed-asset article. Any grid rows after it are not
                // sent, so the query order decides what is included.
                for(ArticuloMovimiento artMov: listaArtMovGrilla){
                    articulo = manager.obtenerArticuloxId(artMov.getArt());

                    // al llegar a un activo fijo se deja de recorrer la grilla
                    if (articulo != null && articulo.isActivofijo()){
                        break;
                    }

                    try {

                        // Zero means a normal entry, rebuilt from the stored lots. Any other value
                        // means a confirmation from the warehouse, rebuilt from the warehouse lot
                        // table.
                        if (esConfirmaDEPOSITO == 0){
                            /*Si no viene desde deposito*/
                            /*Recorro los lotes por articulo para rearmar el detalle original*/
                            List<ArticuloMovimiento> listaArtLote = manager.obtenerArticuloMovimientoXiDArticulo(artMov.getArt());

                            int totpall = 0;
                            int totbltos = 0;
                            int totartculos = 0;
                            // Lots are numbered from 1, because lot 0 is kept for the per-article
                            // summary line added after the loop.
                            int lote = 0;

                            if (listaArtLote != null && listaArtLote.size() > 0) {
                                for (ArticuloMovimiento artLote : listaArtLote) {

                                    lote++;

                                    totpall += artLote.getPlt();
                                    totbltos += artLote.getBlt();
                                    totartculos += artLote.getUni();

                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(lote);
                                    det.setIdArticulo(artLote.getArt());
                                    det.setDsArticulo(artLote.getDes());
                                    det.setPesable(artLote.isPesable());
                                    det.setPlt(artLote.getPlt());
                                    det.setBlt(artLote.getBlt());
                                    det.setUni(artLote.getUni());
                                    det.setReal_plt(artLote.getPlt());
                                    det.setReal_blt(artLote.getBlt());
                                    det.setReal_uni(artLote.getUni());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);

                                    // A failure while setting the weight only skips the weight,
                                    // not the lot line.
                                    try {
                                        det.setPeso(String.valueOf(artLote.getPeso()));
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                    det.setFecvto(artLote.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                }//for

                                // Arguments go in as units, packages and pallets, but the result
                                // comes back as [0] pallets, [1] packages and [2] units.
                                int[] resultado = Util.reCalcularCantidades(totartculos, totbltos, totpall, articulo.getUnidxblt(), articulo.getBltxpallet());

                                int pall = resultado[0];
                                int blto = resultado[1];
                                int unit = resultado[2];

                                det = new ttDet();

                                det.setIdlin(nLineaDet);
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                // The summary line has no expiry date. It keeps the planned
                                // quantities of the grid row and takes the recomputed lot totals
                                // as the real quantities.
                                det.setFecvto("");
                                det.setVaciosauto(false);
                                det.setPeso(String.valueOf(artMov.getPeso()));
                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(pall);
                                det.setReal_blt(blto);
                                det.setReal_uni(unit);

                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);

                                listaDetRequest.add(det);

                            } else {
                                /*Sino encuentro los lotes por articulo, no puedo rearmar el detalle original y se
                                 * arma sin lotes considerando al articulo como lote*/
                                if(artMov.getPlt() != 0 ||
                                        artMov.getBlt() != 0 ||
                                        artMov.getUni() != 0) {

                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    // With no stored lots the article is sent as a single lot 1,
                                    // using its own real quantities.
                                    det.setIdlot(1);
                                    det.setIdArticulo(artMov.getArt());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(artMov.isPesable());
                                    det.setPlt(artMov.getPlt());
                                    det.setBlt(artMov.getBlt());
                                    det.setUni(artMov.getUni());
                                    det.setReal_plt(artMov.getReal_plt());
                                    det.setReal_blt(artMov.getReal_blt());
                                    det.setReal_uni(artMov.getReal_uni());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);
                                    det.setFecvto(artMov.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                } else {
                                    // An article with nothing planned is skipped without using up
                                    // a line number.
                                    continue;
                                }
                            }
                        }else{
                            /*Viene de la confirmacion desde deposito*/
                            List<LoteRemitoDeposito> listaLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(artMov.getArt());

                            if (listaLoteRemitoDeposito != null && listaLoteRemitoDeposito.size() > 0){
                                int unidades = 0;
                                int bultos = 0;
                                int pallet = 0;

                                int nroLote = 0;
                                for (LoteRemitoDeposito loteRemitoDeposito : listaLoteRemitoDeposito) {

                                    nroLote++;

                                    pallet += loteRemitoDeposito.getPallets();
                                    bultos += loteRemitoDeposito.getBultos();
                                    unidades += loteRemitoDeposito.getUnidades();

                                    // Warehouse lots report nothing planned. Only the counted
                                    // pallets, packages and units are filled, and the line is
                                    // never weighable.
                                    det = new ttDet();
                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(nroLote);
                                    det.setIdArticulo(loteRemitoDeposito.getIdArticulo());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(false);
                                    det.setPlt(0);
                                    det.setBlt(0);
                                    det.setUni(0);
                                    det.setReal_plt(loteRemitoDeposito.getPallets());
                                    det.setReal_blt(loteRemitoDeposito.getBultos());
                                    det.setReal_uni(loteRemitoDeposito.getUnidades());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);
                                    det.setFecvto(loteRemitoDeposito.getFecVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                }

                                int[] resultado = Util.reCalcularCantidades(unidades, bultos, pallet, articulo.getUnidxblt(), articulo.getBltxpallet());

                                pallet = resultado[0];
                                bultos = resultado[1];
                                unidades = resultado[2];

                                det = new ttDet();
                                det.setIdlin(nLineaDet);
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                det.setFecvto("");
                                det.setVaciosauto(false);

                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(pallet);
                                det.setReal_blt(bultos);
                                det.setReal_uni(unidades);
                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);

                                listaDetRequest.add(det);

                            }else{
                                // A row is sent only if one of these five quantities is nonzero.
                                if(artMov.getPlt() != 0 ||
                                        artMov.getBlt() != 0 ||
                                        artMov.getUni() != 0 ||
                                        artMov.getReal_blt() != 0 ||
                                        artMov.getReal_uni() != 0 ) {

                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(1);
                                    det.setIdArticulo(artMov.getArt());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(artMov.isPesable());
                                    det.setPlt(artMov.getPlt());
                                    det.setBlt(artMov.getBlt());
                                    det.setUni(artMov.getUni());
                                    det.setReal_plt(artMov.getReal_plt());
                                    det.setReal_blt(artMov.getReal_blt());
                                    det.setReal_uni(artMov.getReal_uni());
                                    // Only this path copies the differences from the grid row.
                                    // Every other line sends zero differences.
                                    det.setDif_plt(artMov.getDif_plt());
                                    det.setDif_blt(artMov.getDif_blt());
                                    det.setDif_uni(artMov.getDif_uni());
                                    det.setFecvto(artMov.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                } else {
                                    continue;
                                }
                            }
                        }
                        // Advanced once per article after all of its lines. It is not advanced
                        // when a row is skipped or an exception is caught below.
                        nLineaDet++;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }/********************FOR-ArticuloMovimiento********************************************/

                // Empty containers are added only when the selected movement type is marked as
                // handling them.
                if(movStock_sele != null && movStock_sele.getVacio() == true){

                    calculaVaciosAuto();

                    Articulo articulovacio;

                    // listaVaciosFinal is static, so it outlives this activity. When it is still
                    // null, no empty-container lines are sent.
                    if(listaVaciosFinal == null){
                        listaVaciosFinal = new ArrayList<ProductoVacio>();
                    }

                    for(ProductoVacio productoVacio: listaVaciosFinal){

                        try {
                            articulovacio = manager.obtenerArticuloxId(productoVacio.getIdarticulo_vacio());

                            // Only products with some pallets, quantity or remainder are sent.
                            if((productoVacio.getPall() != 0 ) || (productoVacio.getCant() != 0 ) || (productoVacio.getRes() != 0 )) {

                                detVacio = new ttDet();

                                // Empty-container lines carry the header id instead of a line and
                                // lot number. They go in their own list, separate from the detail.
                                detVacio.setIdcab(IngresoMovimientoCabecera.getIdcab());
                                detVacio.setIdArticulo(productoVacio.getIdarticulo_vacio());
                                // If the empty-container article is not found locally, this throws
                                // and only that product is dropped.
                                detVacio.setDsArticulo(articulovacio.getDsarticulo());
                                detVacio.setPesable(false);
                                detVacio.setPlt(productoVacio.getPall());
                                detVacio.setBlt(productoVacio.getCant());
                                detVacio.setUni(productoVacio.getRes());
                                detVacio.setReal_plt(productoVacio.getPall());
                                detVacio.setReal_blt(productoVacio.getCant());
                                detVacio.setReal_uni(productoVacio.getRes());
                                detVacio.setVaciosauto(false);

                                listaDetVacios.add(detVacio);
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }

                RequestGrabarMov request = new RequestGrabarMov(listaCabRequest, listaDetRequest, listaDetVacios);

                Gson gson = new Gson();
                // The whole request, header list, detail list and empty-container list, is sent as
                // one JSON body.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
                // A blocking call is acceptable here because doInBackground runs off the main
                // thread.
                Response resp = new PreventaServices(getApplicationContext(),15).getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(body).execute();
                if(resp.isSuccessful()) {
                    resultadoConexion = resp.body().toString();
                    Log.d(TAG, " task_EnviaMov resultadoConexion:" + resultadoConexion);
                }else{
                    // Any non-success HTTP status is reported with the same text as an unknown
                    // host.
                    resultadoConexion = "java.net.UnknownHostException";
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any exception while building or sending the request, including one from a null
                // parameter, ends up as this single code.
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }
    }
}
