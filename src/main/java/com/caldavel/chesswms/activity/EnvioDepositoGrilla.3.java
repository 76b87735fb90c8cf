package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.clases.TtPropRecarga;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that fills a stock movement's grid from a template or from a recharge proposal, and reads
 * scanner input to search articles in the list.
 */
public class EnvioDepositoGrilla extends Actividad implements  DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback{

    private Runnable searchRunnable;
    /**
     * Bound to the main looper so the delayed search runnable runs on the UI thread, where it
     * touches the field and the keyboard.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public String TAG = "EnvioDepositoGrilla";


    DatabaseManager manager;
    AutoCompleteTextView editTextFiltroBusqueda;

    private String value_editTextFiltroBusqueda;

    int cant_caracteres_personalizada_scan;

    static Boolean isReading = false;

    AlertDialog.Builder builder;
    Context mContext;

    private ttDet [] listTtDetPlantilla;
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables, listaArticulosConteoRetornablesORIGINAL;
    private MovimientoStock movimientoStock;

    /**
     * Cleans the scanned value on a background thread; onPostExecute runs on the UI thread, which
     * runs the list search.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        String value = null;
        String sanitizedValue = null;
        @Override
        protected String doInBackground(String... params) {

            Log.d(TAG, "130436 SearchTask doInBackground");

            // Get value
            String searchValue;
            if (params == null || params.length == 0 || params[0] == null) {
                Log.e(TAG, "Search value is missing or null");
                return null;
            }
            searchValue = params[0];
            try {
                // If sanitizing throws, sanitizedValue stays null and null is returned to
                // onPostExecute.
                value = searchValue;
                sanitizedValue = sanitizeSearchValue(searchValue);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return sanitizedValue;
        }

        @Override
        protected void onPostExecute(String sanitizedValue) {
            if (sanitizedValue == null || !sanitizedValue.isEmpty()) {
                buscarArticulosEnLista(sanitizedValue);
            }
        }
    }

    /**
     * Two input modes. A custom scan length above 3 waits for that many characters and then
     * searches after 500 ms. Otherwise the input needs at least 12 characters ending in '#' or
     * '$', and it goes through SearchTask.
     */
    void searchText(final String s) {

        // Clears the field before searching, and searches only while isReading is false. canRead()
        // is called before the search starts.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    editTextFiltroBusqueda.setText("");
                    Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);

                    if(!isReading) {
                        canRead();
                        buscarArticulosEnLista(value_editTextFiltroBusqueda = s.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // A custom length of 3 or less falls back to the default scanner rule below.
        if (cant_caracteres_personalizada_scan > 3){
            if(s.toString().length() >= cant_caracteres_personalizada_scan) {
                handler.postDelayed(searchRunnable, 500);
            }
        }else{
            if (s.length() >= 12  ) {
                if (s.endsWith("#") || s.endsWith("$") ) {
                    try {
                        Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                        Util.guardaLog(TAG + " searchText -  SCANNER INPUT " + s, getApplicationContext());
                        new SearchTask().execute(s.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Propone los artículos de la plantilla y crea sus lotes.
    private void procesoProponerLlenosYVaciosAPartirDePlantilla(){

        // All three lists are rebuilt on every call, so an earlier proposal is dropped even if the
        // expiry check below stops the load.
        listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
        listaArticulosConteoModoProductos = new ArrayList<>();
        listaArticulosConteoModoRetornables = new ArrayList<>();

        boolean inexistencia = false;
        boolean anulado = false;
        boolean presenciaDePesables = false;
        try {

            //HAY FRESCURA NO PUEDE CARGAR
            if(movimientoStock.isFrescura()){
                Util.alertDialogGenericoOK(this,"Información importante","No se pueden cargar los artículos de la plantilla en movimientos que llevan fecha de vencimiento.");
                return;
            }

            StringBuilder stringInexistencia = new StringBuilder();

            StringBuilder articulosAnulados = new StringBuilder();

            for (ttDet ttDet: listTtDetPlantilla
            ) {

                // A null article means the template line points to an article that no longer
                // exists; that line is reported, not loaded.
                final Articulo articulo = manager.obtenerArticuloxId(ttDet.getIdArticulo());

                // Validación que lo articulos de la plantilla existan muy necesaria.
                if (articulo != null) {
                    if(articulo.isAnulado()){
                        anulado = true;

                        //AL PRIMERO LO AGREGAMOS SIN "," DELANTE
                        if(articulosAnulados.length() == 0){
                            articulosAnulados.append(articulo.getIdarticulo());
                        }else{
                            articulosAnulados.append(", ").append(articulo.getIdarticulo());
                        }

                        break;

                    }



                    if (ttDet.getIdTipolin() != null && ttDet.getIdTipolin().equals("V")) {
                        break;
                    }
                    TtArt artConteo = new TtArt();
                    artConteo.setIdarticulo(ttDet.getIdArticulo());
                    artConteo.setIdTipolin(ttDet.getIdTipolin());
                    artConteo.setDsArticulo(ttDet.getDsArticulo());
                    // auxTotalUnidades first holds bultos, then is turned into loose units.
                    int bultos, unidades, auxTotalUnidades = 0;

                    /*aca carga retornabels y prods*/
                    if (!articulo.isVacio()) {
                        if(articulo.isPesable()){
                            artConteo.setTienePesoSinCargar(true);
                            presenciaDePesables = true;
                        }
                        // A bltxpallet of 0 counts each pallet as one bulto. For example, plt 2,
                        // bltxpallet 10 and blt 3 give 23 bultos.
                        if (articulo.getBltxpallet() != 0) {
                            auxTotalUnidades = (ttDet.getPlt() * articulo.getBltxpallet() + ttDet.getBlt());
                        } else {
                            auxTotalUnidades = (ttDet.getPlt() + ttDet.getBlt());
                        }
                        int auxUnidades = ttDet.getUni();
                        // Only lines with some quantity create a lote; an empty line still adds
                        // the article to the list.
                        if (auxTotalUnidades > 0 || (auxTotalUnidades == 0 && auxUnidades > 0)) {

                            // Normalizes units over whole bultos. With 23 bultos, unidxblt 12 and
                            // uni 15, this gives 291 units, which is 24 bultos and 3 units.
                            // unidxblt must not be 0, or the division throws and the outer catch
                            // shows the error dialog.
                            auxTotalUnidades = auxTotalUnidades*articulo.getUnidxblt() + auxUnidades;
                            bultos = auxTotalUnidades / articulo.getUnidxblt();
                            unidades = auxTotalUnidades % articulo.getUnidxblt();

                            LoteAgregaArticulo l = new LoteAgregaArticulo();
                            l.setIdArticulo(ttDet.getIdArticulo());
                            l.setBultos(bultos);
                            l.setUnidades(unidades);
                            // The whole quantity is proposed as in good condition.
                            l.setBultosBuenEstado(bultos);
                            l.setUnidadesBuenEstado(unidades);
                            manager.crearLoteAgregaArticulo(l);
                        }
                        listaArticulosConteoModoProductos.add(artConteo);
                    } else {
                        //es retornable
                        if(articulo.isPesable()){
                            artConteo.setTienePesoSinCargar(true);
                        }

                        if (articulo.getBltxpallet() != 0) {
                            auxTotalUnidades = (ttDet.getPlt() * articulo.getBltxpallet() + ttDet.getBlt());
                        } else {
                            auxTotalUnidades = (ttDet.getPlt() + ttDet.getBlt());
                        }
                        int auxUnidades = ttDet.getUni();
                        if (auxTotalUnidades > 0 || (auxTotalUnidades == 0 && auxUnidades > 0)) {

                            auxTotalUnidades = auxTotalUnidades*articulo.getUnidxblt() + auxUnidades;
                            bultos = auxTotalUnidades / articulo.getUnidxblt();
                            unidades = auxTotalUnidades % articulo.getUnidxblt();

                            LoteAgregaArticulo l = new LoteAgregaArticulo();
                            l.setIdArticulo(ttDet.getIdArticulo());
                            l.setBultos(bultos);
                            l.setUnidades(unidades);
                            l.setBultosBuenEstado(bultos);
                            l.setUnidadesBuenEstado(unidades);

                            manager.crearLoteAgregaArticulo(l);



                            // Returnables also carry the quantity on the grid row. Units here are
                            // the template's uni as given, not the normalized remainder stored in
                            // the lote.
                            artConteo.setBultos(bultos);
                            artConteo.setBultosBuenEstado(bultos);
                            artConteo.setUnidades(auxUnidades);
                            artConteo.setUnidadesBuenEstado(auxUnidades);



                            // Returnables go only to the ORIGINAL list, and only when they had a
                            // quantity. listaArticulosConteoModoRetornables is left empty by this
                            // method.
                            listaArticulosConteoRetornablesORIGINAL.add(artConteo);

                        }

                    }
                } else {
                    inexistencia = true;
                    // Selecciona algunos articulos que no existen
                    stringInexistencia.append(getString(R.string.art_n_existe));
                }

            }

            if(inexistencia && anulado){
                Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado. Y Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

            }else if(inexistencia){
                Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado.");

            }else if(anulado){
                Util.alertDialogGenericoOK(this,"Información importante","Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

            }


        } catch (Exception ex) {
            ex.printStackTrace();

            // Lotes created before the exception are kept, and the method goes on to the pesable
            // warning and the grid refresh.
            Util.alertDialogGenericoOK(this,"Información importante","Ocurrió un error cargando la plantilla. Comunicarse con soporte.");
        }

            // Outside the try, so this warning also shows after an error.
            if(presenciaDePesables){
                Util.alertDialogGenericoOK(this,"Información importante","Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");
            }

            // Only the product list refreshes the grid; if it is empty, the grid is left as it
            // was.
            if(listaArticulosConteoModoProductos.size() != 0){
                refrescagrilla(listaArticulosConteoModoProductos);
            }
    }

    /**
     * Proposes a recharge per article. In units, recarga is plantilla minus transporte, and the
     * lote is capped at the deposit stock. The advertencia code on each row is 0 for none, 1 for
     * short deposit and 2 for transport above template.
     */
    private void procesoProponerLlenosYVaciosDeRecarga(final List<TtPropRecarga> lista_ttPropRecarga) {

        boolean inexistencia = false;
        boolean depositoInsuficiente = false;
        boolean anulado = false;
        boolean presenciaDePesables = false;
        boolean advertenciaTransporteMayor = false;


        // A null or empty proposal only shows a notice and leaves the lists untouched.
        if(lista_ttPropRecarga != null && lista_ttPropRecarga.size() > 0) {

            listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
            listaArticulosConteoModoProductos = new ArrayList<>();
            listaArticulosConteoModoRetornables = new ArrayList<>();
            try {



                //HAY FRESCURA NO PUEDE CARGAR
                if(movimientoStock.isFrescura()){
                    Util.alertDialogGenericoOK(this,"Información importante","No se pueden recargar los artículos de la plantilla en movimientos que llevan fecha de vencimiento.");
                    return;
                }

                StringBuilder articulosAnulados = new StringBuilder();
                StringBuilder stringInexistencia = new StringBuilder();

                for (TtPropRecarga ttPropRecarga : lista_ttPropRecarga) {

                    final Articulo articulo = manager.obtenerArticuloxId(ttPropRecarga.getIdArticulo());

                    // Validación que lo articulos de la plantilla existan muy necesaria.
                    if (articulo != null) {
                        if(articulo.isAnulado()){
                            anulado = true;

                            //AL PRIMERO LO AGREGAMOS SIN "," DELANTE
                            if(articulosAnulados.length() == 0){
                                articulosAnulados.append(articulo.getIdarticulo());
                            }else{
                                articulosAnulados.append(", ").append(articulo.getIdarticulo());
                            }

                            break;
                        }else{

                            TtArt artConteo = new TtArt();
                            artConteo.setIdarticulo(ttPropRecarga.getIdArticulo());
                            artConteo.setDsArticulo(ttPropRecarga.getDsArticulo());
                            artConteo.setRecargaadvertencia(0);

                            int bultos, unidades, bultosTotal, unidadesTotal,auxTotalUnidades = 0;

                            // Quantities arrive as "bultos.unidades" text, split on a literal dot.
                            // A value with no dot throws, and the outer catch handles it. "5.003"
                            // parses as 5 bultos and 3 units.
                            bultos = Integer.parseInt(ttPropRecarga.getBltpln().split("\\.")[0]);
                            unidades = Integer.parseInt(ttPropRecarga.getBltpln().split("\\.")[1]);
                            // With unidxblt 12, "5.003" is 63 units.
                            int plantillaStockArt = (bultos * articulo.getUnidxblt() + unidades);

                            bultosTotal = Integer.parseInt(ttPropRecarga.getBltdep().split("\\.")[0]);
                            unidadesTotal = Integer.parseInt(ttPropRecarga.getBltdep().split("\\.")[1]);
                            int depositoStockArt = bultosTotal * articulo.getUnidxblt() + unidadesTotal;
                            int recarga = 0;

                            bultosTotal = Integer.parseInt(ttPropRecarga.getBltstk().split("\\.")[0]);
                            unidadesTotal = Integer.parseInt(ttPropRecarga.getBltstk().split("\\.")[1]);
                            int transporteStockArt = bultosTotal * articulo.getUnidxblt() + unidadesTotal;

                            // The default "SI" keeps loose units in the recharge as they are.
                            if(Util.cargarPreferencia("KEY_ES_RECARGA_SUELTA","SI",mContext).equals("SI")){
                                recarga =  plantillaStockArt - transporteStockArt;
                            }else {
                                // The default of 100 is the percentage of a bulto that loose units
                                // must reach to be rounded up.
                                int parametroindicePorcentaje = Integer.parseInt(Util.cargarPreferencia("KEY_RECARGA_PORCENTAJE_UNIDADES_SUELTAS","100",mContext));
                                recarga =  plantillaStockArt - transporteStockArt;
                                bultos = (recarga) / articulo.getUnidxblt();
                                unidades = recarga % articulo.getUnidxblt();

                                // With unidxblt 12 and recarga 63 (5 bultos, 3 units), 3 units is
                                // 25%. If the parameter is 25 or less, recarga becomes 75 - 3 =
                                // 72, which is 6 bultos. Otherwise it becomes 63 - 3 = 60, which
                                // is 5 bultos. With the default of 100, loose units are always
                                // dropped.
                                int unidadesCompletar = (unidades * 100 / articulo.getUnidxblt());

                                if(unidadesCompletar >= parametroindicePorcentaje){
                                    auxTotalUnidades = recarga + articulo.getUnidxblt();
                                }else {
                                    auxTotalUnidades = recarga;
                                }

                                recarga = auxTotalUnidades - unidades;
                            }

                            // Recomputed because the rounding above may have changed recarga.
                            bultos = (recarga) / articulo.getUnidxblt();
                            unidades = recarga % articulo.getUnidxblt();

                            String bultosRec = String.valueOf(bultos);
                            // Units are padded to three digits. Negative units keep their sign
                            // inside the padding; -7 formats as "-07".
                            String unidadesRec = String.format("%03d", unidades);

                            // El signo negativo se muestra solo delante de los bultos
                            if(bultosRec.contains("-") && unidadesRec.contains("-")){
                                unidadesRec = unidadesRec.replace("-","");
                            }else if(!bultosRec.contains("-") && unidadesRec.contains("-")){
                                bultosRec = "-"+bultosRec;
                                unidadesRec = unidadesRec.replace("-","");
                            }

                            String nuevoPlnRec = bultosRec+"."+unidadesRec;

                            // The row keeps the original deposit, transport and template texts
                            // next to the computed recharge text.
                            artConteo.setRecargabltstkdepo(ttPropRecarga.getBltdep());
                            artConteo.setRecargabltstk(ttPropRecarga.getBltstk());
                            artConteo.setRecargabltpln(ttPropRecarga.getBltpln());
                            artConteo.setRecargabltrec(nuevoPlnRec);


                            if(!articulo.isVacio()){
                                if(articulo.isPesable()){
                                    artConteo.setTienePesoSinCargar(true);
                                    presenciaDePesables = true;
                                }

                                // A template quantity of 0 proposes nothing and raises no warning.
                                if(plantillaStockArt > 0){

                                    if (plantillaStockArt > transporteStockArt) {

                                        if(recarga <= depositoStockArt){
                                            bultos = (recarga) / articulo.getUnidxblt();
                                            unidades = recarga % articulo.getUnidxblt();
                                            crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);

                                        }else{

                                            // No alcanza el depósito para completar la carag.
                                            depositoInsuficiente = true;
                                            // The deposit cannot cover the recharge, so whatever
                                            // stock it holds is loaded instead.
                                            artConteo.setRecargaadvertencia(1);

                                            // Se carga una recarga con todo lo que haya en el depósito.
                                            if(depositoStockArt>0){
                                                bultos = (depositoStockArt) / articulo.getUnidxblt();
                                                unidades = depositoStockArt % articulo.getUnidxblt();
                                                crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                            }

                                        }
                                    }else if (plantillaStockArt < transporteStockArt) {
                                        // Transport above template only warns; no negative lote is
                                        // ever proposed.
                                        advertenciaTransporteMayor = true;
                                        artConteo.setRecargaadvertencia(2);
                                    }
                                }
                                // Every non-returnable article reaches the product list, whatever
                                // the outcome above.
                                listaArticulosConteoModoProductos.add(artConteo);

                            }else{
                                //es retornable
                                if(articulo.isPesable()){
                                    artConteo.setTienePesoSinCargar(true);
                                }

                                if(plantillaStockArt > 0){

                                    if (plantillaStockArt > transporteStockArt ) {

                                        if(recarga <= depositoStockArt){
                                            bultos = (recarga) / articulo.getUnidxblt();
                                            unidades = recarga % articulo.getUnidxblt();
                                            crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                            artConteo.setBultos(bultos);
                                            artConteo.setBultosBuenEstado(bultos);
                                            artConteo.setUnidades(unidades);
                                            artConteo.setUnidadesBuenEstado(unidades);
                                            // A returnable enters the ORIGINAL list only when a
                                            // lote was created for it.
                                            listaArticulosConteoRetornablesORIGINAL.add(artConteo);
                                        }else{

                                            // No alcanza el depósito para completar la carga.
                                            depositoInsuficiente = true;

                                            if(depositoStockArt>0){
                                                bultos = (depositoStockArt) / articulo.getUnidxblt();
                                                unidades = depositoStockArt % articulo.getUnidxblt();
                                                crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                                artConteo.setBultos(bultos);
                                                artConteo.setBultosBuenEstado(bultos);
                                                artConteo.setUnidades(unidades);
                                                artConteo.setUnidadesBuenEstado(unidades);
                                                listaArticulosConteoRetornablesORIGINAL.add(artConteo);
                                            }

                                        }

                                    }else if (plantillaStockArt < transporteStockArt) {
                                        advertenciaTransporteMayor = true;
                                    }
                                }
                            }
                        }

                    } else {
                        inexistencia = true;
                        // Selecciona algunos articulos que no existen
                        stringInexistencia.append(getString(R.string.art_n_existe));
                    }



                }
                if(inexistencia && anulado){
                    Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado. Y Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

                }else if(inexistencia){
                    Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado.");

                }else if(anulado){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

                }

                if(depositoInsuficiente){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen uno o más artículos donde el stock disponible en depósito es menor a la cantidad a Recargar. Se ajustara la recarga al stock disponible.");
                }

                if(advertenciaTransporteMayor){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen uno o más artículos donde, el stock del transporte es mayor a la plantilla que intenta utilizar. No se propondrán descargas del excedente. Deberá hacerlo con un movimiento manual.");
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                Util.alertDialogGenericoOK(this,"Información importante","Ocurrió un error cargando la plantilla. Comunicarse con soporte.");
            }

            // Outside the try, so pesable articles loaded before an error are still announced.
            if(presenciaDePesables){
                Util.alertDialogGenericoOK(this,"Información importante","Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");

            }


            if(listaArticulosConteoModoProductos.size() != 0){
                refrescagrilla(listaArticulosConteoModoProductos);
            }

        }else {
            Util.alertDialogGenericoOK(this, "Aviso", "No se han propuestos los artículos por algún error.");
        }

    }

}
