package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.AdapterAutoCompleteContain;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ItemAutoComplete;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the stock movement grid. It gets picked dates through
 * DatePickerDialog.OnDateSetListener, and DelayedTask calls onTaskCompleted on it.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    public String TAG = "EnvioDepositoGrilla";
    EditText codArt;
    List<ttSel> listaTtSel;
    AutoCompleteTextView editTextFiltroBusqueda;
    AdapterAutoCompleteContain adapterAutoCompleteContain;
    private ArrayList<ItemAutoComplete> itemAutoCompleteList;
    /**
     * Static, so every instance of this activity shares it. canRead sets it, and a Timer thread
     * clears it one second later.
     */
    static Boolean isReading = false;
    Context mContext;
    DatabaseManager manager;
    private MovimientoStock movimientoStock;
    private String tipoMov;

    /**
     * Strips scanner characters in the background, then looks up the article on the UI thread in
     * onPostExecute.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        String value = null;
        String sanitizedValue = null;

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "130436 SearchTask doInBackground");
            // With no argument or a null argument, it returns null without sanitizing.
            if (params == null || params.length == 0 || params[0] == null) {
                Log.e(TAG, "Search value is missing or null");
                return null;
            }
            try {
                value = params[0];
                sanitizedValue = sanitizeSearchValue(value);
            } catch (Exception e) {
                e.printStackTrace();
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
     * Removes every space, '$', newline and '#', which covers the terminators checked in
     * onTaskCompleted. For example, "7790001234567#\n" becomes "7790001234567".
     */
    private String sanitizeSearchValue(String value) {
        return value
                .replaceAll("[ $\n#]", "");
    }

    /**
     * ttcabparam keeps the header passed in, while ttcab is a separate new instance.
     */
    class task_grabar extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        ttCabV2 ttcab = new ttCabV2();

        ttCabV2 ttcabparam;

        public task_grabar(ttCabV2 ttcab) {
            this.ttcabparam = ttcab;
        }


    }


    /**
     * Merges repeated articles, then builds one row per empty (vacio) linked to them. Bottle/crate
     * empties get their bultos and pallets recalculated at the end. Any failure outside the
     * per-article handlers returns null, so callers must handle null.
     */
    private List<TtArt> ObtenerVacios(List<TtArt> _listaArticulosConteo) {
        List<TtArt> listaArticulosConVacios = new ArrayList<>();

        try {
            // Clonar la lista recibida

            List<TtArt> listaArticulosConteoClone = new ArrayList<>(_listaArticulosConteo.size());
            for (TtArt t : _listaArticulosConteo) {
                listaArticulosConteoClone.add(t.clone());
            }

            // Agrupa los articulos repetidos sumando sus cantidades
            List<TtArt> listAux = new ArrayList<>();
            for (TtArt art : listaArticulosConteoClone) {
                try {
                    // If artdb is null, setUnidxblto below throws, and this article is skipped
                    // with only a log entry.
                    Articulo artdb = manager.obtenerArticuloxId(art.getIdarticulo());
                    try {
                        // Logging failures are swallowed so they never stop the merge.
                        Log.d(TAG, "calcularEsqueletos ObtenerVacios listaArticulosConteo.art  #" + ((TtArt) art).getIdarticulo() + " " + ((TtArt) art).getDsArticulo());
                        Log.d(TAG, "calcularEsqueletos  ObtenerVacios manager->obtenerArticuloxId(" + ((TtArt) art).getIdarticulo() + ")    artdb->getUnidxblt:" + artdb.getUnidxblt() + " getBltxpallet:" + ((TtArt) art).getBltxpallet());
                    } catch (Exception e) {
                    }

                    // Units per box and boxes per pallet from the database replace the counted
                    // values before quantities are summed.
                    art.setUnidxblto(artdb.getUnidxblt());
                    art.setBltxpallet(artdb.getBltxpallet());
                    if (listAux.size() > 0) {

                        boolean encontreart = false;
                        TtArt tartAux = null;
                        // Without a break, tartAux ends as the last element, but it is only used
                        // when encontreart is true.
                        for (TtArt a : listAux) {
                            tartAux = a;
                            if (art.getIdarticulo() == a.getIdarticulo()) {
                                encontreart = true;
                                break;
                            }
                        }
                        if (encontreart) { //ya estaba en la lista, entonces se suman las cantidades


                            // Pallets, bultos and units of both rows are summed. The returned
                            // array is read as [pallets, bultos, units].
                            int[] cant = Util.reCalcularCantidades(art.getUnidades() + tartAux.getUnidades(), art.getBultos() + tartAux.getBultos(), art.getPallets() + tartAux.getPallets(), art.getUnidxblto(), art.getBltxpallet());
                            tartAux.setPallets(cant[0]);
                            tartAux.setBultos(cant[1]);
                            tartAux.setUnidades(cant[2]);

                        } else { //no lo encontre en la listaux por lo que lo agrego.
                            listAux.add(art);
                        }
                    } else {
                        listAux.add(art);
                    }
                } catch (Exception ex) {

                    Log.d(TAG, "calcularEsqueletos recalcula cantidades err" + ex.getMessage());
                }
            }

            // Second pass: each empty linked to a merged article adjusts the row that already has
            // that empty's id, or adds a new row. Two articles sharing an empty therefore end up
            // in one row.
            for (TtArt art : listAux) {
                Articulo artdb = manager.obtenerArticuloxId(art.getIdarticulo());
                List<VaciosRemito> listaVaciosRemito = manager.obtenerVaciosXiDArticulo(art.getIdarticulo());
                if (listaVaciosRemito != null && !listaVaciosRemito.isEmpty()) {
                    Boolean artEncontradoYAjustado = false;
                    for (VaciosRemito vacio : listaVaciosRemito) {
                        if (listaArticulosConVacios.size() > 0) {
                            for (TtArt temp : listaArticulosConVacios) {
                                // Reset for every row, so it only stays true when the loop leaves
                                // through the break on a match.
                                artEncontradoYAjustado = false;
                                Log.d(TAG, "calcularEsqueletos ajustarcantidades 0.1  BOTELLA/ESQUELETO  " + temp.soloxblt + "     -> vacio:" + vacio.toString());
                                if (temp.getIdarticulo() == vacio.getIdvacio()) {
                                    artEncontradoYAjustado = true;
                                    temp.soloxblt = vacio.isSoloxblt();
                                    // resLLeno is the full article's units per box.
                                    // calcularEsqueletos uses it as the size of a full crate.
                                    temp.resLLeno = artdb.getUnidxblt();

                                    Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                                    if (!vacio.isSoloxblt()) {
                                        TtArt TempResultado = ajustarcantidades(temp, art, vacio, artesquleto, "ajustarcantidades 0");
                                        temp.setPallets(TempResultado.getPallets());
                                        temp.setBultos(TempResultado.getBultos());
                                        temp.setUnidades(TempResultado.getUnidades());
                                    } else {
                                        TtArt TempResultado = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                        temp.setBultos(temp.getBultos() + TempResultado.getBultos());
                                        temp.setPallets(temp.getPallets() + TempResultado.getPallets());
                                        // Units become the pending balances of both rows added
                                        // together. The following call is used only for what it
                                        // writes into temp; its return value is ignored.
                                        temp.setUnidades(temp.getUnidadesSaldoParaCompletarCajon() + TempResultado.getUnidadesSaldoParaCompletarCajon());
                                        temp.setUnidxblto(art.getUnidxblto());
                                        //recalcula el esqueleto con las cantidades sumadas
                                        calcularEsqueletos(null, temp, vacio, artesquleto, artdb, false);
                                    }
                                    break;
                                }
                            }
                            try {
                                if (!artEncontradoYAjustado) {
                                    Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                                    if (!vacio.isSoloxblt()) {
                                        art.soloxblt = false;
                                        art.resLLeno = artdb.getUnidxblt();
                                        listaArticulosConVacios.add(ajustarcantidades(null, art, vacio, artesquleto, "ajustarcantidades 2"));

                                    } else {
                                        TtArt tempesq = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                        tempesq.soloxblt = vacio.isSoloxblt();
                                        tempesq.resLLeno = artdb.getUnidxblt();
                                        listaArticulosConVacios.add(tempesq);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Once an exception happens here, the remaining empties of this
                                // article are not processed.
                                break; //break por si tenia mas de un item de vacios no vuelve a entrar.
                            }
                        } else {

                            // Empty result list: the first row is added directly.
                            Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                            if (!vacio.isSoloxblt()) {
                                listaArticulosConVacios.add(ajustarcantidades(null, art, vacio, artesquleto, "ajustarcantidades 3"));
                            } else {
                                art.resLLeno = artdb.getUnidxblt();
                                TtArt tempesq = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                tempesq.soloxblt = vacio.isSoloxblt();
                                tempesq.resLLeno = artdb.getUnidxblt();
                                listaArticulosConVacios.add(tempesq);

                            }
                        }
                    }
                }
            }

            //Para los vacios del tipo botella/esqueleto se buscan los datos del articulo del vacio y se recalculan bultos y pallets
            for (TtArt art : listaArticulosConVacios) {
                // Third pass: for bottle/crate rows, units per box come from the empty article,
                // and the pending balance moves into units. The load-percentage rule then applies,
                // and units end at 0, so only bultos and pallets remain.
                if (art.soloxblt == true) {
                    // The row id here is already the empty's id, so the lookup goes by empty.
                    VaciosRemito vaciosaUnitario = manager.obtenerVaciosXiVacioSoloBlt(art.getIdarticulo());
                    if (vaciosaUnitario != null) {
                        Articulo artesquleto = manager.obtenerArticuloxId(vaciosaUnitario.getIdvacio());
                        art.setUnidxblto(artesquleto.getUnidxblt());
                        //Ajusta unidades de esqueleto, aunque no tenga unidades cargadas
                        if (vaciosaUnitario != null && vaciosaUnitario.isSoloxblt()) {
                            //si tiene saldo para completar cajon, ese saldo pasa a las unidades
                            if (art.getUnidxblto() != 0 && art.getUnidadesSaldoParaCompletarCajon() > 0) {
                                art.setUnidades(art.getUnidadesSaldoParaCompletarCajon());
                            }
                            TtArt TempResultado = calcularEsqueletos(listaArticulosConVacios, art, vaciosaUnitario, artesquleto, null, true);
                            art.setBultos(TempResultado.getBultos());
                            art.setPallets(TempResultado.getPallets());
                            art.setUnidades(0);
                        }
                    } else {
                        Log.d(TAG, "calcularEsqueletos     - ajusteUNIDADES esqueleto   2-    -> " + art.toString());
                    }
                }
            }

            return listaArticulosConVacios;
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras |  MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);        }

        return null;
    }

    /*
     * Calcula los vacios (esqueletos) que corresponden al articulo.
     * Si el vacio es solo por bulto, puede aplicar el porcentaje minimo de carga del parametro PARAM_MIN_PORCENTAJE_CARGA.
     */
    private TtArt calcularEsqueletos(List<TtArt> listatemp, TtArt temp, VaciosRemito vacio, Articulo artesquleto, Articulo artweb, boolean aplicaporcentajecarga) {

        // The returned row carries the empty's id and description, not the full article's.
        TtArt vTtArt = new TtArt();
        try {
            Log.d(TAG, "calcularEsqueletos ajustarcantidades 6  BOTELLA/ESQUELETO  temp.soloblt:" + temp.soloxblt + " vacio.isSoloxblt: " + vacio.isSoloxblt() + "  -> temp:" + temp.toString());

            if (vacio.isSoloxblt()) {

                // With the default of 100, a partial crate only counts when it is full. For
                // example, 9 of 12 units is 75%: dropped at 100, counted as one more bulto with a
                // parameter of 70.
                int porcentajeCarga = 100;
                movimientoStock = manager.obtenerMovimientoStockPorTipoMov(tipoMov);
                boolean usaParametroPorcentaje = false;
                try {
                    // The parameter is used only when the movement is not "DES" and its stock
                    // movement type is flagged as empty. If this throws, the default 100 stays.
                    usaParametroPorcentaje = !tipoMov.equals("DES") && movimientoStock.isVacio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (usaParametroPorcentaje) {
                    // A non-numeric preference makes parseInt throw, and the whole calculation
                    // returns null through the outer catch.
                    porcentajeCarga = Integer.parseInt(Util.cargarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "100", getApplicationContext()));
                }
                // The pending balance starts as the current units in both branches.
                temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                if (!aplicaporcentajecarga) {

                    temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                    temp.setUnidades(0);
                } else {
                    TtArt TempResultado;
                    // The empty article's units per box are overwritten with the full article's,
                    // so ajustarcantidades works with the full crate size.
                    artesquleto.setUnidxblt(temp.resLLeno);
                    TempResultado = ajustarcantidades(null, temp, vacio, artesquleto, "calcularEsqueletos 1");
                    temp.setPallets(TempResultado.getPallets());
                    temp.setBultos(TempResultado.getBultos());
                    temp.setUnidades(TempResultado.getUnidades());

                    double porcent = 0;
                    // calculatePercentage gives 0 when resLLeno is 0, so those units fall under
                    // any threshold above 0.
                    porcent = calculatePercentage(temp.getUnidades(), temp.resLLeno);

                    tipoMov.equals("CAR");
                    if (porcent < porcentajeCarga) {
                        temp.setUnidades(0);
                        temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                    } else {
                        temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                        temp.setUnidades(0);
                        // A partial crate at or above the threshold rounds up to one more bulto.
                        temp.setBultos(temp.getBultos() + 1);
                    }
                }
                TtArt TempResultado = ajustarcantidades(null, temp, vacio, artesquleto, "calcularEsqueletos 2");
                // temp's units are restored from the pending balance after the adjustment.
                temp.setUnidades(temp.getUnidadesSaldoParaCompletarCajon());

                vTtArt.setPallets(TempResultado.getPallets());
                vTtArt.setBultos(TempResultado.getBultos());
                vTtArt.setUnidades(TempResultado.getUnidades());


            } else {
                if (temp.getBultos() >= artesquleto.getBltxpallet()) {
                    vTtArt.setPallets(temp.getBultos() / temp.getBltxpallet());
                    vTtArt.setBultos(temp.getBultos() % temp.getBltxpallet());
                } else {
                    vTtArt.setPallets(temp.getPallets());
                    vTtArt.setBultos(temp.getBultos());
                }
            }
            vTtArt.setUnidades(temp.getUnidades());
            vTtArt.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
            // Units become 1 only when temp's units equal exactly one box of artweb. With artweb
            // null, they are always 0.
            if (artweb != null && temp.getUnidades() == artweb.getUnidxblt()) {
                vTtArt.setUnidades(1);
            } else {
                vTtArt.setUnidades(0);
                if (temp.getUnidades() >= 0) {

                }
            }
            vTtArt.setIdarticulo(vacio.getIdvacio());
            vTtArt.setDsArticulo(artesquleto.getDsarticulo());
            vTtArt.soloxblt = temp.soloxblt;
            // When the percentage rule applied, the result's units per box are set to 0.
            if (aplicaporcentajecarga) {
                vTtArt.setUnidxblto(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " calcularEsqueletos |  error:" + e.getMessage(), mContext, false);
            return null;
        }
        return vTtArt;

    }


    //Busca el articulo por id, por codigo de barra unitario o por codigo de barra de bulto y marca el resultado en codArt.
    private Articulo verificarExistenciaYCargarCantidades(String codArtBuscar) {
        //limpia caracteres del codigo de barras leido.
        final String codBarra = codArtBuscar.replace("$", "").replace("\n", "");
        // Only '$' and newline are stripped here; spaces and '#' stay, unlike in
        // sanitizeSearchValue. Lookup order is article id, unit barcode, box barcode, and the
        // first hit wins.
        Articulo art = null;
        if (codBarra.length() <= 7) { //porque puede ser muy largo y petar la comparacion a Int
            art = manager.obtenerArticuloxId(Integer.parseInt(codBarra.toString()));
        }
        if (art == null) { //No se cargo desde el campo id de articulo buscamos por codigo de barra unitario
            art = manager.obtenerArticuloxCodigoBarraUnitario(codBarra);
        }
        if (art == null) { //no se cargo desde el id ni tampoco por el cod barra unitario, entonces buscamos por codBarraBulto
            art = manager.obtenerArticuloxCodigoBarraBulto(codBarra);
        }
        // On a hit, codArt shows the id in green. On a miss, the typed text stays and turns red.
        if (art != null) {
            final int idarticulo = art.getIdarticulo();
            final boolean lArtAnulado = art.isAnulado();
            final String dsArticulo = art.getDsarticulo().toString();
            codArt.setText(String.valueOf(idarticulo));
            codArt.setTextColor(getResources().getColor(R.color.green_app));

        } else {
            codArt.setTextColor(getResources().getColor(R.color.red));
        }

        return art;
    }

    //Apreatando el boton FISICO BACK (principal) se volvera una vista atras segun el modo en el que te encuentes
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cambiarModoHaciaAtras();
        }
        // Returning false marks the key as not handled here.
        return false;
    }
    /*
     * consultar la informacion del documento si  ya tiene lineas y cantidades y así poder modificar
     */
    private void consultar_detalle_mov(ttCab cabeceraMov, List<ttSel> listaTtSel) {
        task_consulta conex = new task_consulta(cabeceraMov, listaTtSel);
        conex.execute();
    }

    /*
     * consultar propuesta de recarga
     */
    private void consultar_detalle_propuesta_recarga(int piTrn, int piDep, int piDepAsoc, String pcTip, int piPln, boolean plDef) {
        task_consulta_obtproprecarga conex = new task_consulta_obtproprecarga(piTrn, piDep, piDepAsoc, pcTip, piPln, plDef);
        conex.execute();
    }

    /*
     * controla el tiempo entre lecturas del scanner para que no lea dos veces
     */
    private void canRead() {
        // While the one-second window is open, a further read only shows a toast.
        if (!isReading) {
            isReading = true;
            // A new Timer is made per read, and it clears the flag after 1000 ms off the UI
            // thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, " esperando  ");
                    isReading = false;
                }

            }, 1 * 1000); //1 seg
        } else {
            Toast.makeText(EnvioDepositoGrilla.this, " Lector ocupado ", Toast.LENGTH_SHORT).show();
        }
    }

    public void dialog_lista() {


    }

    public void llamaControlDateTimePicker(Calendar cal) {
        try {
            if (cal == null)
                cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, which is what DatePickerDialog.newInstance takes.
            DatePickerDialog desiredTime = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            desiredTime.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * For example, tipo "CAR" and usuario "15" give "CAR-15-" followed by the current epoch
     * milliseconds.
     */
    private String generarIdOrigen(String tipo, String usuario) {
        StringBuilder builder = new StringBuilder();
        //El ID se forma con: Tipo de movimiento, un guion, id de usuario, un guion y un timestamp
        builder.append(tipo).append("-").append(usuario).append("-").append(String.valueOf(System.currentTimeMillis()));
        return builder.toString();
    }


    private void cerrarPDialog(ProgressDialog pdialog) {
        // Errors from dismiss are swallowed, for example when the window is already gone.
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    private void dialogMovimientoEnviado(final ttCabV2 ttcabparam) {

        AlertDialog.Builder dialogo =
                new AlertDialog.Builder(EnvioDepositoGrilla.this).setCancelable(false);
        dialogo.setMessage(getString(R.string.el_movimiento_fue_enviado))
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // "REO" goes to RecargaConsulta with only the deposit id. Every other
                            // type goes to EnvioDepositoConsulta with the header fields and the
                            // movement type.
                            if (!tipoMov.equals("REO")) {
                                Intent intent = new Intent(EnvioDepositoGrilla.this, EnvioDepositoConsulta.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("iddepo", ttcabparam.getIddepo());
                                intent.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                                intent.putExtra("ID_TRANSPORTE", ttcabparam.getIdtransporte());
                                intent.putExtra("ID_PROV", ttcabparam.getCodprov());
                                intent.putExtra("tipomov", tipoMov);
                                intent.putExtra("VUELVE_ENVIOMOV", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(EnvioDepositoGrilla.this, RecargaConsulta.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("iddepo", ttcabparam.getIddepo());
                                intent.putExtra("VUELVE_ENVIOMOV", true);
                                startActivity(intent);
                            }

                            finish();
                            dialog.dismiss();

                        } catch (Exception err) {

                        }

                    }

                });
        dialogo.create().show();

    }

    /*
     |-----------------------------------
     |  Search and filter section
     |-----------------------------------       */

    @Override
    public void onTaskCompleted() {
        // Posted with runOnUiThread so the views are touched on the UI thread whatever thread
        // calls back.
        runOnUiThread(() -> {
            try {
                String currentText = editTextFiltroBusqueda.getText().toString();
                // Re-attaching the adapter and filtering with the current text refreshes the
                // suggestions after each pause in typing.
                editTextFiltroBusqueda.setAdapter(adapterAutoCompleteContain);
                adapterAutoCompleteContain.getFilter().filter(currentText);
                if (!currentText.isEmpty()) {
                    editTextFiltroBusqueda.requestFocus();
                    editTextFiltroBusqueda.showDropDown();
                }
                // A missing or non-numeric preference leaves 0, and any value of 2 or less falls
                // back to the terminator rule below.
                int cant_caracteres_personalizada_scan = 0;
                String cant_caracteres_scan = Util.cargarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", "0", getApplicationContext());
                try {
                    cant_caracteres_personalizada_scan = Integer.parseInt(cant_caracteres_scan);
                } catch (Exception ex) {

                }
                // With a custom length, reaching that many characters counts as a complete scan,
                // with no terminator needed.
                if (cant_caracteres_personalizada_scan > 2) {
                    if (currentText.length() >= cant_caracteres_personalizada_scan) {
                        Log.d(TAG, "130436 cant_caracteres_personalizada_scan > 2");
                        try {
                            // The field is cleared before searching so the next scan starts empty.
                            // A scan that arrives inside the one-second window is dropped without
                            // a toast, because canRead is not reached.
                            editTextFiltroBusqueda.setText("");
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            if (!isReading) {
                                canRead();
                                new SearchTask().execute(currentText);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {   //to check strings good when it is «Enter», «#», «MAYUS+#», adn has more than 12 characters.
                    // The terminator stays in currentText here; sanitizeSearchValue removes it
                    // before the lookup.
                    if (currentText.length() >= 12 && (currentText.endsWith("#") || currentText.endsWith("$"))) {

                        try {

                            editTextFiltroBusqueda.setText("");
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            if (!isReading) {
                                canRead();
                                new SearchTask().execute(currentText);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void addItemToAutoCompleteList(String descripcion, String color, String idarticulo) {
        ItemAutoComplete item = new ItemAutoComplete(descripcion, color, idarticulo);
        itemAutoCompleteList.add(item);
    }

    /**
     * For example, 9 of 12 gives 75.0, and a negative currentValue gives a negative result.
     */
    public static double calculatePercentage(int currentValue, int maxValue) {
        // Check if the maximum value is zero to avoid division by zero
        if (maxValue == 0) {
            return 0.0;
        } else {
            // Calculate the percentage using the formula: (currentValue / maxValue) * 100
            double percentage = (double) currentValue / maxValue * 100.0;
            return percentage;
        }
    }
    /*
     |-------------------------
     | Utils para calculos
     |-------------------------*/

    private double redondearDecimales(double valorInicial, int numeroDecimales) {

        // Only the fractional part is rounded, half up, with Math.round. For example, 2.3456 with
        // 2 decimals: 0.3456 × 100 = 34.56 → 35 → 2.35. For negatives, floor goes down, so -2.345
        // gives -3 + 0.66 = -2.34.
        double parteEntera, resultado;

        resultado = valorInicial;

        parteEntera = Math.floor(resultado);

        resultado = (resultado - parteEntera) * Math.pow(10, numeroDecimales);

        resultado = Math.round(resultado);

        resultado = (resultado / Math.pow(10, numeroDecimales)) + parteEntera;

        return resultado;

    }


}
