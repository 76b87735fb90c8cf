package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DateValidatorUsingDateFormat;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Grid screen for loading a deposit shipment in three steps chosen by modoCarga: products,
 * returnables, then a read-only summary. Scanned articles are matched against the list of the
 * current step.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener,
        DelayedTask.TaskCallback {

    Context mContext;
    private MediaPlayer mp;
    DatabaseManager manager;
    public String TAG = "EnvioDepositoGrilla";

    View rootView;
    List<TtArt> listaArticulosConteoModoResumen;
    List<TtArt> listaArticulosConteoModoProductos;
    /**
     * In "DES" movements, a returnable inserted from a frente de estiba that is not yet here is
     * added at index 0.
     */
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;
    List<TtArt> listaArticulosConteoModoRetornables;

    /**
     * Replaced with a fresh database read after each lot inserted from a frente de estiba, so it
     * only holds the lots of the last article touched.
     */
    List<LoteAgregaArticulo> listaLoteArticulos;

    private MovimientoStock movimientoStock;
    private String tipoMov;

    private int modoCarga = 1;// 1=Productos 2=Retornables 3=Resumen

    AutoCompleteTextView editTextFiltroBusqueda;

    /**
     * Handles a scan or typed search. Only the text before the first space is used as the article
     * code, so "123 Some description" looks up "123". Any exception is printed and the scan is
     * dropped.
     */
    public void buscarArticulosEnLista(final String textoIngresado){
        try {
            // Movements without detail editing reject every scan before any lookup.
            if (!movimientoStock.isModdetalle()) {
                Toast.makeText(getApplicationContext(), "Este movimiento no tiene permitido modificar el detalle.", Toast.LENGTH_SHORT).show();
                return;
            }

            String idStr = textoIngresado.split(" ")[0];

            Articulo ttArtScaneado = super.buscarArticulo(idStr, idprov, manager);

            if (ttArtScaneado == null) {//no se encontro el articulo
                Util.vibrate("ERROR", EnvioDepositoGrilla.this);
                Util.playBeepErr("ERROR", mp, mContext);
                Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each step matches on article id against its own list only. A hit updates that row; a
            // miss may add a new row, except in the summary step.
            switch (modoCarga) {
                case 1:
                    for (int p = 0; p < listaArticulosConteoModoProductos.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoProductos.get(p).getIdarticulo()) {
                            // A frente de estiba scan creates a one-pallet lot with no dialog. Any
                            // other code opens the quantity dialog for row p.
                            if (isFrenteEstiba(idStr)) {
                                insertarLoteDirectamentePorLeerFrenteEstiba(movimientoStock.isFrescura(), ttArtScaneado, p);
                            } else {
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttArtScaneado.getIdarticulo(), p, rootView);
                            }
                            // Wrapped so a failure in clearing, hiding the keyboard or the beep
                            // still reaches the return and never falls through to adding a
                            // duplicate row.
                            try {
                                editTextFiltroBusqueda.setText("");
                                editTextFiltroBusqueda.clearFocus();
                                Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                                Util.playBeep("OK", mp, mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                    // The returnable check comes before the annulled check, so an annulled
                    // returnable gets the returnable message in this step.
                    if (ttArtScaneado.isVacio()) {
                        //por las dudas, para no permitir que cargue un articulo vacio en el paso
                        //de productos, si llega aca no va a estar en el listado porque si no
                        // hubiese sido encontrado arriba, se avisa y se sale.
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" es un producto RETORNABLE, se debe ingresar en el siguiente paso.");
                        return;
                    } else if (ttArtScaneado.isAnulado()) {
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" se encuentra anulado.");
                        return;
                    }

                    //no se encontro, hay que agregarlo al conteo
                    TtArt nuevoArticulo = new TtArt();
                    nuevoArticulo.setIdarticulo(ttArtScaneado.getIdarticulo());
                    nuevoArticulo.setDsArticulo(ttArtScaneado.getDsarticulo());
                    nuevoArticulo.setBltorigen("0.000");
                    nuevoArticulo.setBltyarela("0.000");
                    nuevoArticulo.setIdTipolin("");

                    editTextFiltroBusqueda.setText("");

                    if (!isFrenteEstiba(idStr)) {
                        agregaAlListado(nuevoArticulo, false, "");
                    } else {
                        agregaAlListado(nuevoArticulo, true, idStr);
                    }

                    break;

                case 2:// retornables
                    for (int p = 0; p < listaArticulosConteoModoRetornables.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoRetornables.get(p).getIdarticulo()) {
                            if (!isFrenteEstiba(idStr)) {
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttArtScaneado.getIdarticulo(), p, rootView);
                            } else {
                                insertarLoteDirectamentePorLeerFrenteEstiba(movimientoStock.isFrescura(), ttArtScaneado, p);
                            }

                            editTextFiltroBusqueda.setText("");
                            editTextFiltroBusqueda.clearFocus();
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            Util.playBeep("OK", mp, mContext);
                            return;
                        }

                    // Mirror of the products step: only returnables are accepted here. The
                    // annulled check is only reached for returnables.
                    if (!ttArtScaneado.isVacio()) {
                        //por las dudas, para no permitir que cargue un articulo NO RETORNABLE en el paso
                        //de retornables, si llega aca no va a estar en el listado porque si no
                        // hubiese sido encontrado arriba, se avisa y se sale.
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" es un producto NO RETORNABLE, se debe ingresar en el anterior paso.");
                        return;
                    } else if (ttArtScaneado.isAnulado()) {
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" se encuentra anulado.");
                        return;
                    }

                    nuevoArticulo = new TtArt();
                    nuevoArticulo.setIdarticulo(ttArtScaneado.getIdarticulo());
                    nuevoArticulo.setDsArticulo(ttArtScaneado.getDsarticulo());
                    nuevoArticulo.setBltorigen("0.000");
                    nuevoArticulo.setBltyarela("0.000");
                    nuevoArticulo.setIdTipolin("");

                    editTextFiltroBusqueda.setText("");

                    if (!isFrenteEstiba(idStr)) {
                        agregaAlListado(nuevoArticulo, false, "");
                    } else {
                        agregaAlListado(nuevoArticulo, true, idStr);
                    }

                    break;

                // The summary step never adds rows. It only scrolls or refreshes to the matching
                // row.
                case 3:// resumen
                    for (int p = 0; p < listaArticulosConteoModoResumen.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoResumen.get(p).getIdarticulo()) {
                            refrescagrilla(listaArticulosConteoModoResumen, p);
                            editTextFiltroBusqueda.setText("");
                            editTextFiltroBusqueda.clearFocus();
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            Util.playBeep("OK", mp, mContext);
                            return;
                        }
                    //el articulo no esta en el listado de resumen
                    dialogMensajeConOk("El artículo no se encuentra en la lista.");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a lot of exactly one pallet for the article at posicion in the current step's list.
     * It falls back to the manual quantity dialog whenever the scan alone cannot supply the data.
     */
    private void insertarLoteDirectamentePorLeerFrenteEstiba(final boolean isMovFrescura, final Articulo articulo, final int posicion) {

        final Articulo artFromBD = manager.obtenerArticuloxId( articulo.getIdarticulo());
        // Article missing from the local table: nothing to validate against, so the user enters
        // the lot by hand.
        if (artFromBD == null) {
            //no se encontró el art
            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
            return;
        }

        // A freshness movement on a freshness article needs an expiry date. Without one on the
        // scanned article, the lot cannot be created automatically.
        if (isMovFrescura && artFromBD.isFrescura() && (articulo.getFecvtolote() == null || articulo.getFecvtolote().equals(""))) {
            Toast.makeText(mContext, getResources().getString(R.string.frente_estiba_sin_fecha), Toast.LENGTH_LONG).show();
            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
            return;
        }

        if (artFromBD != null) {
            // Weighable articles need a weight, which a frente de estiba scan does not carry.
            if (artFromBD.isPesable()) {
                Toast.makeText(mContext, getResources().getString(R.string.articulo_pesable), Toast.LENGTH_LONG).show();
                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
                return;
            }
        }


        LoteAgregaArticulo lote = new LoteAgregaArticulo();
        lote.setIdArticulo(artFromBD.getIdarticulo());

        // The expiry date is stored only when both the movement and the article track freshness.
        // Otherwise it is left empty.
        if (isMovFrescura && artFromBD.isFrescura())
            lote.setFecVto(articulo.getFecvtolote());
        else
            lote.setFecVto("");

        lote.setPallets(1);//se inicializa siempre en 1
        lote.setBultos(0);
        lote.setUnidades(0);
        lote.setPeso("");
        // Load type 1 is used for the products step and load type 3 for the returnables step.
        // "DES" movements in the returnables step also register the article in the original
        // returnables list.
        if (tipoMov.equals("DES")) {

            if (modoCarga != 1) {
                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 3);

                // si el articulo no esta en listaArticulosConteoRetornablesORIGINAL, se agrega al principio
                boolean encontrado = false;

                TtArt nuevoArticulo = new TtArt();
                nuevoArticulo.setIdarticulo(artFromBD.getIdarticulo());
                nuevoArticulo.setDsArticulo(artFromBD.getDsarticulo());
                nuevoArticulo.setBltorigen("");
                nuevoArticulo.setBltyarela("");
                nuevoArticulo.setIdTipolin("");

                // Linear search by id keeps the original list free of duplicates.
                for (TtArt articuloNoEncontrado : listaArticulosConteoRetornablesORIGINAL) {
                    if (articuloNoEncontrado.getIdarticulo() == nuevoArticulo.getIdarticulo()) {
                        encontrado = true;
                        break;
                    }
                }

                if (!encontrado) {
                    listaArticulosConteoRetornablesORIGINAL.add(0, nuevoArticulo);
                }

            } else {

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 1);

            }


        } else {

            if (modoCarga == 1) {// en el paso productos

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 1);

            } else {// en el paso retornables

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);
                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 3);

            }


        }
        // Refreshes the row that triggered the insert. posicion must index the list of the current
        // step.
        if (modoCarga == 1) {
            refrescagrilla(listaArticulosConteoModoProductos, posicion);
        } else {
            refrescagrilla(listaArticulosConteoModoRetornables, posicion);
        }
    }

    // DETECTA SI EL STRING ESCANEADO CORRESPONDE A UN FRENTE DE ESTIBA
    private boolean isFrenteEstiba(String numeroArticulo) {

        numeroArticulo = numeroArticulo.trim().replace(" ", "").replace("$", "").replace("\n", "").replace("\n", "").replaceAll("#", "");

        //un frente de estiba tiene 14 caracteres, con la fecha de vencimiento (ddMMyy) en las posiciones 7 a 12
        if (numeroArticulo != null && numeroArticulo.length() == 14) {

            // For length 14: start = 14 - 7 = 7 and end = 6 + 7 = 13, so substring(7, 13) takes
            // the six characters at indices 7 to 12.
            int largoParteNoUsar = numeroArticulo.length() - 7;
            int indicePrecioIngresado = largoParteNoUsar - 1;//le resto 1 porque la posicion arranca de 0 y la restada de longitud cuenta los lugares

            String partePrecioIngresado = numeroArticulo.substring(1, 7);

            String fechaVtoIngresada = numeroArticulo.substring(largoParteNoUsar, indicePrecioIngresado + 7);

            if (fechaVtoIngresada != null) {
                SimpleDateFormat format1 = new SimpleDateFormat("ddMMyy");
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    DateValidatorUsingDateFormat objDate = new DateValidatorUsingDateFormat("ddMMyy");

                    return objDate.isValid(fechaVtoIngresada) || fechaVtoIngresada.equals("000000");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //no es frente de estiba
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initializes the database manager only if it is still null, so it is not recreated on
        // every resume.
        if (manager == null) {
            checkDatabaseManager();
        }
    }

    private void checkDatabaseManager() {
        // Exceptions are swallowed, leaving manager null. Later calls on it would then fail inside
        // their own try blocks.
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private int idprov;


    /**
     * Asks for the total weight of the products-step row at index, plus an expiry date when both
     * the movement and the article track freshness. index always refers to
     * listaArticulosConteoModoProductos.
     */
    private void alertDialogoInputPeso(final int index, String inputDefault, final boolean frescura) {
        //artículo que se va a pesar, obtenido de la base
        Articulo articulo;
        try {
            articulo = manager.obtenerArticuloxId(listaArticulosConteoModoProductos.get(index).getIdarticulo());
            if (articulo == null) {
                Toast.makeText(this, "Error: No se pudieron obtener los datos del artículo.", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Ocurrió un error al cargar los datos.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Util.guardaLog(TAG + " alertDialogoInputPeso() err " + e.getMessage(), getApplicationContext());
            return;
        }

        if (articulo == null) return;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.setMargins(margin, 0, margin, 0);

        final EditText editText = new EditText(this);
        editText.setHint("Peso total");
        editText.setText(inputDefault);
        // Checks the text as it would look after the edit and rejects the edit if it doesn't fit.
        // The allowed form is an optional '-', up to 5 integer digits and an optional '.' with up
        // to 3 decimals. "12345.678" passes; "123456" and "1.2345" are refused. Deletions (end ==
        // start) always pass.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart)
                            + source.subSequence(start, end)
                            + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        editText.setSingleLine();
        editText.setLayoutParams(params);
        layout.addView(editText);

        final EditText getFechaDialog = new EditText(this);

        if (frescura && articulo.isFrescura()) {
            getFechaDialog.setHint("Fecha de Vencimiento (dd/mm/aaaa)");
            // Not focusable, so the date can only be set through the picker, always in dd/MM/yyyy.
            getFechaDialog.setFocusable(false);
            getFechaDialog.setLayoutParams(params);
            layout.addView(getFechaDialog);

            getFechaDialog.setOnClickListener(view -> {
                final Calendar CalendarioCliente = Calendar.getInstance();
                DatePickerDialog.newInstance((datePicker, year, month, day) -> {
                    // Picker months are zero-based. Day 5 with month index 2 is written as
                    // "05/03/" followed by the year.
                    int mes = month + 1;
                    getFechaDialog.setText((day < 10 ? "0" + day : day) + "/" + (mes < 10 ? "0" + mes : mes) + "/" + year);
                },
                        CalendarioCliente.get(Calendar.YEAR),
                        CalendarioCliente.get(Calendar.MONTH),
                        CalendarioCliente.get(Calendar.DAY_OF_MONTH)
                ).show(getFragmentManager(), "DatePickerDialogPeso");
            });
        }

        final TextView textoerror = new TextView(this);
        textoerror.setTextColor(Color.RED);
        textoerror.setVisibility(View.GONE);
        textoerror.setLayoutParams(params);
        layout.addView(textoerror);

        AlertDialog dialog = new AlertDialog.Builder(EnvioDepositoGrilla.this)
                .setCancelable(false)
                .setTitle("Ingresar peso")
                .setMessage("Debe cargar el peso total de los artículos a ingresar.")
                .setView(layout)
                .setNegativeButton(getString(R.string.cancelar), (dialog1, which) -> {
                })
                .setPositiveButton(getString(R.string.ok), null)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            Button ok_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ok_button.setOnClickListener(view -> {
                textoerror.setVisibility(View.GONE);
                String inputPeso = editText.getText().toString();
                String fechaVto = "";
                if (frescura && articulo.isFrescura()) fechaVto = getFechaDialog.getText().toString();

                if (inputPeso.isEmpty()) {
                    textoerror.setText("Debe ingresar algún peso.");
                    textoerror.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    return;
                }

                if (frescura && fechaVto.isEmpty() && articulo.isFrescura()) {
                    textoerror.setText("Debe ingresar una fecha de vencimiento.");
                    textoerror.setVisibility(View.VISIBLE);
                    return;
                }

                // The filter still allows partial text such as "-" or ".", so parsing can fail and
                // is reported as a format error.
                double inputPesoDouble;
                try {
                    inputPesoDouble = Double.parseDouble(inputPeso);
                } catch (NumberFormatException e) {
                    textoerror.setText("El formato del peso es incorrecto.");
                    textoerror.setVisibility(View.VISIBLE);
                    return;
                }

                //Validación de peso
                try {
                    int[] valores = Util.reCalcularCantidades(
                            listaArticulosConteoModoProductos.get(index).getUnidades(),
                            listaArticulosConteoModoProductos.get(index).getBultos(),
                            listaArticulosConteoModoProductos.get(index).getPallets(),
                            articulo.getUnidxblt(), articulo.getBltxpallet());

                    // Pallets are converted to bulk units only when the article has a
                    // units-per-pallet ratio. With 2 pallets of 10 bultos plus 3 bultos, the total
                    // is 23; a weight of 460 gives an average of 20 per bulto.
                    double cantidadTotalBultos = 0;
                    if (articulo.getBltxpallet() > 0 && valores[0] > 0) {
                        cantidadTotalBultos = ((double) valores[0] * articulo.getBltxpallet()) + valores[1];
                    } else {
                        cantidadTotalBultos = valores[1];
                    }

                    // With no bultos there is nothing to average, so any weight is accepted.
                    if (cantidadTotalBultos > 0) {
                        double pesoPromedio = inputPesoDouble / cantidadTotalBultos;
                        // The lower bound allows 0.001 of slack for rounding; the upper bound does
                        // not.
                        if (pesoPromedio < articulo.getPesodesde() - 0.001 || pesoPromedio > articulo.getPesohasta()) {
                            textoerror.setText("El peso promedio por bulto (" + redondearDecimales(pesoPromedio, 3) + ") está fuera de la cota fijada (" + articulo.getPesodesde() + " - " + articulo.getPesohasta() + ").");
                            textoerror.setVisibility(View.VISIBLE);
                            editText.requestFocus();
                            editText.selectAll();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG + " dialog(Ingresar peso) err " + e.getMessage(), getApplicationContext());
                }

                try {
                    List<LoteAgregaArticulo> lista = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(index).getIdarticulo(), 1);
                    if (lista == null || lista.isEmpty()) {
                        Toast.makeText(mContext, "Error: No se encontró el lote para actualizar.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the first products-step lot of the article gets the weight.
                    LoteAgregaArticulo actualizarLote = lista.get(0);

                    // Borro el registro y lo vuelvo a crear porque los datos fueron modificados.
                    manager.eliminarLoteAgregaArticulo(actualizarLote.getId());
                    actualizarLote.setPeso(String.valueOf(inputPesoDouble));
                    if (frescura) actualizarLote.setFecVto(fechaVto);
                    manager.crearLoteAgregaArticulo(actualizarLote);

                    // The row keeps the weight as a float and is no longer flagged as missing a
                    // weight.
                    listaArticulosConteoModoProductos.get(index).setPeso((float) inputPesoDouble);
                    listaArticulosConteoModoProductos.get(index).setTienePesoSinCargar(false);
                    refrescagrilla(listaArticulosConteoModoProductos, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Ocurrió un error al actualizar el peso. Vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
            });
        });
        dialog.show();
    }
}
