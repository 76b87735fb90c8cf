package com.caldavel.chesswms.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "BooleanMethodIsAlwaysInverted"})
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    //region DECLARACION VARIABLES
    AlertDialog.Builder builder;

    // This is queried while binding rows, for frescura flags and bltxpallet refreshes.
    DatabaseManager manager;

    // This is indexed by adapter position when a row is clicked in mode 1.
    List<TtArt> listaArticulosConteoModoProductos;

    // This is indexed by adapter position when a row is clicked in mode 2.
    List<TtArt> listaArticulosConteoModoRetornables;

    // 0 means no recharge template was entered, and the "REO" view then shows nothing for the
    // rows.
    int piPln;

    View rootView;

    // isModdetalle, isFrescura and isRelaciona control both binding and clicks, so this must be
    // set before the list is bound.
    private MovimientoStock movimientoStock;

    // This is compared with "REO" while binding modes 1 and 2, so it must be non-null by then.
    private String tipoMov;

    List<ttSel> listaTtSel;

    // 0 means no deposit is selected. Any positive value shows the "BUEN ESTADO" header.
    private int cod_depo_malest_selec = 0;

    // Modes 1 and 2 open dialogs on click, and mode 3 only displays. Any other value falls through
    // every switch in the adapter.
    private int modoCarga = 1;

    // This is read only in mode 2.
    boolean isCalculaVaciosAutomaticos = false;

    //region ADAPTER DE GRILLA - (RVAdapterV2) - CargaViewHolder
    public class RVAdapterV2
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<TtArt> lista;

        /**
         * onBindViewHolder writes only through this field, never through its viewHolder argument,
         * so this field must refer to the holder being bound.
         */
        CargaViewHolder pvh;

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            // Holders bound here are kept out of the recycle pool. Visibility and colours set by
            // an earlier bind of the same holder stay in place unless this bind overwrites them.
            viewHolder.setIsRecyclable(false);

            // Null and empty titles both hide the label.
            if (lista.get(i).getDstitcancha() != null) {
                if(!lista.get(i).getDstitcancha().equals("")) {
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.VISIBLE);
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setText(lista.get(i).getDstitcancha());
                } else {
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.GONE);
                }
            } else {
                pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.GONE);
            }

            if (lista.get(i).getDstitalmacen() != null) {
                if(!lista.get(i).getDstitalmacen().equals("")) {
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.VISIBLE);
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setText(lista.get(i).getDstitalmacen());
                } else {
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.GONE);
                }
            } else {
                pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.GONE);
            }

            // region CARD VIEW - ON CLICK
            pvh.cargaview_holder_conteo_ens_v2_cv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {

                    // region Si no se puede modificar el detalle, no seguir...
                    if (!movimientoStock.isModdetalle()) {
                        // The detail check comes first, so a movement that disallows detail
                        // changes blocks both the weight prompt and the unit dialog.
                        Toast.makeText(getApplicationContext(), "Este movimiento no tiene permitido modificar el detalle.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // endregion

                    switch (modoCarga) {

                        // region MODO 1
                        case 1:

                            // region (PESABLES) Si tiene marcado peso sin cargar, le seguimos el juego
                            if (listaArticulosConteoModoProductos.get(i).isTienePesoSinCargar()) {
                                // A row with a pending weight opens the weight prompt with an
                                // empty starting value instead of the unit dialog.
                                alertDialogoInputPeso(i, "", movimientoStock.isFrescura());
                                return;
                            }
                            // endregion

                            int idsarticulo = listaArticulosConteoModoProductos.get(i).getIdarticulo();
                            // Position i indexes listaArticulosConteoModoProductos here, not
                            // lista, so both must hold the same rows in the same order. Mode 3 has
                            // no case, so in that mode a click does nothing after the check above.
                            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), idsarticulo, i, rootView);

                            break;
                        // endregion

                        case 2:
                                // Same rule for mode 2, with listaArticulosConteoModoRetornables
                                // aligned to lista by position.
                                int idsarticuloModo2 = listaArticulosConteoModoRetornables.get(i).getIdarticulo();
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), idsarticuloModo2, i, rootView);
                            break;
                    }
                }
            });
            // endregion

            pvh.cargaview_holder_conteo_ens_v2_descart.setText(lista.get(i).getDsArticulo());
            pvh.cargaview_holder_conteo_ens_v2_codart.setText("#" + lista.get(i).getIdarticulo());

            // region ESTILO DE TEXTO SEGUN MODO
            switch (modoCarga) {
                // Modes 1 and 2 wrap long descriptions at size 18, and mode 3 forces a single line
                // at size 14. Any other mode leaves the previous style.
                case 1:
                case 2:
                    pvh.cargaview_holder_conteo_ens_v2_descart.setTextSize(18);
                    pvh.cargaview_holder_conteo_ens_v2_descart.setSingleLine(false);
                    break;

                case 3:
                    pvh.cargaview_holder_conteo_ens_v2_descart.setTextSize(14);
                    pvh.cargaview_holder_conteo_ens_v2_descart.setSingleLine(true);
                    break;
            }
            // endregion

            // region ICONO FRESH
            if (movimientoStock.isFrescura()) {
                // This does one database lookup per bind in frescura movements. The result is used
                // directly, so every article id in the list must resolve to an article.
                Articulo articuloFresco = manager.obtenerArticuloxId(lista.get(i).getIdarticulo());
                if (articuloFresco.isFrescura())
                    pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.VISIBLE);
                else
                    pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.GONE);
            } else {
                pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.GONE);
            }
            // endregion

            // region BULTOS X PALLET - Se obtiene el registro del articulo si este vale 0 o 1
            if(lista.get(i).getBltxpallet() == 0 || lista.get(i).getBltxpallet() == 1) {
                Articulo articulo = manager.obtenerArticuloxId(lista.get(i).getIdarticulo());
                lista.get(i).setBltxpallet(articulo.getBltxpallet());
            }
            // endregion

            // region DEPOSITO (B - M)

            // region Si el depositante tiene configurados depositos, mostramos los titulos B y M
            pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);

            // The good-condition header starts visible and each mode then decides. The
            // automatic-empties row starts hidden, and only mode 2 with isCalculaVaciosAutomaticos
            // shows it.
            pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.GONE);

            switch (modoCarga) {

                case 1: // region CALCULA PALL X BLTS X UN

                    // region Si tiene un deposito buen estado seleccionado, escribirlo
                    if (cod_depo_malest_selec > 0) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("BUEN ESTADO");
                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // LV con los pallets de buen estado
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.GONE);

                    int bultosTotales = 0;

                    // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                    if (lista.get(i).getBltxpallet() != 0) {
                        bultosTotales = (lista.get(i).getPalletsBuenEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosBuenEstado();
                    } else {
                        bultosTotales = lista.get(i).getPalletsBuenEstado() + lista.get(i).getBultosBuenEstado();
                    }
                    // endregion

                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(bultosTotales));
                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidadesBuenEstado()));

                    // region Renombramos el texto del deposito de mal estado
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setText("MAL ESTADO");
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setTextColor(getResources().getColor(R.color.red));
                    // endregion

                    // region Si el deposito de mal estado esta cargado con datos, mostrar el layout
                    if ((lista.get(i).getPalletsMalEstado() > 0 || lista.get(i).getBultosMalEstado() > 0 || lista.get(i).getUnidadesMalEstado() > 0)) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado.setText(String.valueOf(lista.get(i).getPalletsMalEstado()));

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // bultosTotales is reused for the bad-condition total after the
                            // good-condition value has already been written to its view.
                            bultosTotales = (lista.get(i).getPalletsMalEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosMalEstado();
                        } else {
                            bultosTotales = lista.get(i).getPalletsMalEstado() + lista.get(i).getBultosMalEstado();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado.setText(String.valueOf(bultosTotales));
                        pvh.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado.setText(String.valueOf(lista.get(i).getUnidadesMalEstado()));

                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // region Envio Deposito - Origen | Relacionado
                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                    // tipoMov must be non-null here. "REO" replaces the origin comparison with the
                    // recharge-template view below.
                    if (!tipoMov.equals("REO")) {

                        // Taken together, this needs getBltorigen() to be non-null, not "" and not
                        // "0.000", and the movement to have isRelaciona(). Otherwise the
                        // comparison panel stays hidden from the line above.
                        if (lista.get(i).getBltorigen() != null &&
                                (lista.get(i).getBltorigen() == null ||
                                        (!lista.get(i).getBltorigen().equals("") && !lista.get(i).getBltorigen().equals("0.000"))) &&
                                movimientoStock.isRelaciona()) {

                            // The comparison panel only shows when listaTtSel holds at least one
                            // entry.
                            if (listaTtSel != null && !listaTtSel.isEmpty()) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);

                                if (lista.get(i).getBltorigen() != null &&
                                        (lista.get(i).getBltorigen() == null ||
                                                !lista.get(i).getBltorigen().equals("")))
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.transparent));
                                else {
                                    lista.get(i).setBltorigen("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                }

                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(String.valueOf(lista.get(i).getBltorigen()));

                                // The "0.000" default is written back into the row, so the split
                                // below always finds a dot when the value was null or empty.
                                if (lista.get(i).getBltyarela() == null || (lista.get(i).getBltyarela() != null && lista.get(i).getBltyarela().equals("")))
                                    lista.get(i).setBltyarela("0.000");

                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(String.valueOf(lista.get(i).getBltyarela()));

                                String strDiferencia = "";

                                // region Dividir para guardar en un array la parte entera y la parte decimal. (Uno por cada punto)
                                String[] parteEnteroDecimalBltOrigen = lista.get(i).getBltorigen().split("\\.");
                                // Both strings must contain a dot, because with no dot the [1]
                                // index below throws. A part that is not a number makes parseInt
                                // throw NumberFormatException. Anything after a second dot is
                                // ignored.
                                String[] parteEnteroDecimalBltYaRelacionado = lista.get(i).getBltyarela().split("\\.");
                                // endregion

                                // region Parte enteros
                                int parteEnteroOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[0]);
                                int parteEnteroAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[0]);
                                // endregion

                                // region Parte decimales
                                int parteDecimalOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[1]);
                                // The part after the dot is read as a plain count of units, so
                                // "5.3" and "5.003" both mean 3 units, while "5.300" means 300.
                                int parteDecimalAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[1]);
                                // endregion

                                // region El primer valor menos el segundo
                                int parteEnteroDiferenciaBuenEstado = parteEnteroOrigenAuxForDiferenciaBuenEstado - parteEnteroAlmaceneroAuxForDiferenciaBuenEstado;
                                // Whole and unit parts are subtracted separately, so the unit part
                                // can go negative, and the conversion to units below absorbs it.
                                // For example, "5.001" minus "2.010" at 12 per bulto gives 3 and
                                // -9, that is 27 units, shown as "2.003".
                                int parteDecimalDiferenciaBuenEstado = parteDecimalOrigenAuxForDiferenciaBuenEstado - parteDecimalAlmaceneroAuxForDiferenciaBuenEstado;
                                // endregion

                                // region Convertimos la diferencia a unidades para luego volver a llevar a formato X.00X
                                int unidadesTotalesDiferenciaBuenEstado = (lista.get(i).getUnidxblto() * parteEnteroDiferenciaBuenEstado) + parteDecimalDiferenciaBuenEstado;
                                // endregion

                                // region Nuevamente transformamos a formato X.00X
                                int parteEnteroNuevaDiferencia = unidadesTotalesDiferenciaBuenEstado / lista.get(i).getUnidxblto();
                                // getUnidxblto() must not be zero, or this division and the
                                // remainder throw ArithmeticException. Only the whole part keeps
                                // the sign; the units are printed as an absolute value.
                                int parteDecimalNuevaDiferencia = Math.abs(unidadesTotalesDiferenciaBuenEstado % lista.get(i).getUnidxblto());
                                // Worked example of the X.YYY format, where the part before the
                                // dot is bultos and the three digits after it are units: origin
                                // "5.003" and already related "2.001" at 12 units per bulto give 3
                                // bultos and 2 units, that is 38 units, shown as "3.002". Integer
                                // division truncates toward zero, so -17 units gives -1 and a
                                // remainder of 5, shown as "-1.005".
                                strDiferencia = parteEnteroNuevaDiferencia + "." + String.format("%03d", parteDecimalNuevaDiferencia);
                                // endregion

                                // Si la cantidad de la Unidad + Bulto + Pallet son iguales a cero...
                                if ((lista.get(i).getPallets() <= 0 &&
                                        lista.get(i).getBultos() <= 0 &&
                                        lista.get(i).getUnidades() <= 0)) {
                                    // With nothing entered (all three counts zero or negative),
                                    // the current column shows "0.000" and the difference is
                                    // origin minus already related. It always gets a yellow
                                    // background, even when it is zero or negative.
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                } else {
                                    String strBultoActualAux = "";

                                    // This sum has no check for a getBltxpallet() of 0, so in that
                                    // case pallets add nothing: 2 pallets and 3 bultos at 0 per
                                    // pallet give 3.
                                    int bultoActualAux = (lista.get(i).getPallets() * lista.get(i).getBltxpallet()) + lista.get(i).getBultos();

                                    // Units are zero-padded to three digits, so 2 bultos and 4
                                    // units show as "2.004". 1000 or more units print with four or
                                    // more digits.
                                    strBultoActualAux = bultoActualAux + "." + String.format("%03d", lista.get(i).getUnidades());

                                    // StockBuenEstado
                                    int unidadesTotalesOrigenMalEstado = (parteEnteroDiferenciaBuenEstado * lista.get(i).getUnidxblto()) + parteDecimalDiferenciaBuenEstado;
                                    int unidadesTotalesAlmaceneroIngresadasAuxMalEstado = (bultoActualAux * lista.get(i).getUnidxblto()) + lista.get(i).getUnidades();
                                    // The entered quantity in units is subtracted from the
                                    // origin-minus-related difference. For example, a difference
                                    // of "3.002" is 38 units at 12 per bulto, and entering 0
                                    // pallets, 2 bultos and 4 units is 28 units. That leaves 10,
                                    // shown as "0.010" on yellow.
                                    int unidadesDiferenciasBuenEstado = unidadesTotalesOrigenMalEstado - unidadesTotalesAlmaceneroIngresadasAuxMalEstado;

                                    int parteEnteroNuevaDiferenciaAux = unidadesDiferenciasBuenEstado / lista.get(i).getUnidxblto();
                                    int parteDecimalNuevaDiferenciaAux = Math.abs(unidadesDiferenciasBuenEstado % lista.get(i).getUnidxblto());

                                    // A negative result smaller than one bulto prints with no
                                    // minus sign: -5 units at 12 per bulto prints "0.005". Only
                                    // the background colour, chosen from the unit total, marks it
                                    // as negative.
                                    strDiferencia = parteEnteroNuevaDiferenciaAux + "." + String.format("%03d", parteDecimalNuevaDiferenciaAux);

                                    // The background is green only when the text is exactly
                                    // "0.000", blue when the unit difference is negative, and
                                    // yellow otherwise.
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(strBultoActualAux);

                                    // region Si la diferencia es positiva, pintar el lbl de color amarillo. Si es negativa, pintarlo con azul claro
                                    if (strDiferencia.equals("0.000"))
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.verde_transparente));
                                    else if (unidadesDiferenciasBuenEstado < 0)
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                    else
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    // endregion

                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                }
                            }
                        }
                    } else {
                        // Solo si ingresó una plantilla de recarga...
                        if (piPln != 0) {

                            // Solo si en los detalles de esta planilla obtuvimos una relación con el stock...
                            if (lista.get(i).getRecargabltstkdepo() != null && !lista.get(i).getRecargabltstkdepo().equals("")) {

                                // This only runs with a template (piPln non-zero) and stock data
                                // for the row. With piPln 0 nothing in this branch runs, so the
                                // comparison panel stays hidden and the manual-add note keeps
                                // whatever visibility it had.
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.GONE);

                                // Label stock
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_origen.setText("Stock");

                                // Label transporte
                                pvh.cargaview_holder_conteo_ens_v2_tv_ya_relacionado.setText("Transporte");

                                // Label plantillas
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_actual.setText("Plantilla");

                                // Label a recargar
                                pvh.cargaview_holder_conteo_ens_v2_tv_diferencia.setText("A recargar");

                                // In mode 1 the Stock field gets getRecargabltstkdepo() and the
                                // Transporte field gets getRecargabltstk(). Mode 2 fills the same
                                // two fields the other way round.
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(lista.get(i).getRecargabltstkdepo());
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(lista.get(i).getRecargabltstk());
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(lista.get(i).getRecargabltpln());
                                pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(lista.get(i).getRecargabltrec());

                                // Values other than 0, 1 and 2 leave the text colours and the
                                // warning icon as they were before this bind.
                                switch (lista.get(i).getRecargaadvertencia()) {

                                    // Se acabó el stock...
                                    case 1:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Transporte tiene more
                                    case 2:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Nada
                                    case 0:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.GONE);
                                        break;
                                }

                            } else {
                                // A template is loaded but this row has no stock relation, so the
                                // manual-add note takes the place of the comparison panel.
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // endregion

                    // region Icono Warning (pesables sin cargar)
                    if (lista.get(i).isTienePesoSinCargar())
                        pvh.cargaview_holder_conteo_ens_v2_ln_warning.setVisibility(View.VISIBLE);
                    else
                        pvh.cargaview_holder_conteo_ens_v2_ln_warning.setVisibility(View.GONE);
                    // endregion

                    break;

                case 2: // region CALCULA VACIOS X PALL AUTOMATICOS | MANUAL (X)

                    if (isCalculaVaciosAutomaticos) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.VISIBLE);

                        // VACIOS AUTOMATICOS
                        pvh.cargaview_holder_conteo_ens_v2_tv_automaticos.setText("AUTOM.");

                        // PALLETS Y BULTOS
                        pvh.cargaview_holder_conteo_ens_v2_lv_plt_automaticos.setVisibility(View.GONE);

                        // Bultos totales
                        int bultosOAutomaticos = 0;

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // For example, 1 pallet and 3 bultos at 20 per pallet give 23. With
                            // bltxpallet 0 the same counts give 4.
                            bultosOAutomaticos = (lista.get(i).getPalletsRetornablesAutomaticos() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosRetornablesAutomaticos();
                        } else {
                            bultosOAutomaticos = lista.get(i).getPalletsRetornablesAutomaticos() + lista.get(i).getBultosRetornablesAutomaticos();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_automaticos.setText(String.valueOf(bultosOAutomaticos));
                        // UNIDADES
                        pvh.cargaview_holder_conteo_ens_v2_uni_automaticos.setText(String.valueOf(lista.get(i).getUnidadesRetornablesAutomaticos()));
                    } else
                        pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.GONE);


                    // region Si tiene un deposito buen estado seleccionado, escribirlo
                    if (cod_depo_malest_selec > 0) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("BUEN ESTADO");
                    } else if (isCalculaVaciosAutomaticos) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("MANUAL");
                    }
                    else {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // LV con los pallets de buen estado
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.GONE);

                    // Bultos totales
                    int bultosOManuales = 0;

                    // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                    if (lista.get(i).getBltxpallet() != 0) {
                        // Same pallet rule as in mode 1: with bltxpallet 0, pallets are added as
                        // bultos.
                        bultosOManuales = (lista.get(i).getPalletsBuenEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosBuenEstado();
                    } else {
                        bultosOManuales = lista.get(i).getPalletsBuenEstado() + lista.get(i).getBultosBuenEstado();
                    }
                    // endregion

                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(bultosOManuales));

                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidadesBuenEstado()));

                    // region Renombramos el texto del deposito de mal estado
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setText("MAL ESTADO");
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setTextColor(getResources().getColor(R.color.red));
                    // endregion

                    // VACIOS MALOS Y BUENOS
                    // region Si el deposito de mal estado esta cargado con datos, mostrar el layout
                    if (lista.get(i).getPalletsMalEstado() > 0 ||
                            lista.get(i).getBultosMalEstado() > 0 ||
                            lista.get(i).getUnidadesMalEstado() > 0) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado.setText(String.valueOf(lista.get(i).getPalletsMalEstado()));

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // bultosOManuales is reused for the bad-condition total after the
                            // good-condition value has been written.
                            bultosOManuales = (lista.get(i).getPalletsMalEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosMalEstado();
                        } else {
                            bultosOManuales = lista.get(i).getPalletsMalEstado() + lista.get(i).getBultosMalEstado();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado.setText(String.valueOf(bultosOManuales));
                        pvh.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado.setText(String.valueOf(lista.get(i).getUnidadesMalEstado()));

                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // region Envío Deposito - Origen | Relacionado
                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                    if (!tipoMov.equals("REO")) {
                        // This uses the same conditions and X.YYY arithmetic as the mode 1 block.
                        // It needs an origin value other than "" and "0.000", isRelaciona(), a
                        // non-empty listaTtSel, a dot in both strings and non-zero units per
                        // bulto.
                        if (lista.get(i).getBltorigen() != null &&
                                (lista.get(i).getBltorigen() == null ||
                                        (!lista.get(i).getBltorigen().equals("") && !lista.get(i).getBltorigen().equals("0.000"))) &&
                                movimientoStock.isRelaciona()) {

                            // Se puede seleccionar mvto. origen con información...
                            if (listaTtSel != null && !listaTtSel.isEmpty()) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                if (lista.get(i).getBltorigen() != null &&
                                        (lista.get(i).getBltorigen() == null ||
                                                !lista.get(i).getBltorigen().equals("")))
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.transparent));
                                else {
                                    lista.get(i).setBltorigen("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                }
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(String.valueOf(lista.get(i).getBltorigen()));

                                if (lista.get(i).getBltyarela() == null || (lista.get(i).getBltyarela() != null && lista.get(i).getBltyarela().equals("")))
                                    lista.get(i).setBltyarela("0.000");
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(String.valueOf(lista.get(i).getBltyarela()));

                                String strDiferencia = "";
                                // region Dividir para guardar en un array la parte entera y la parte decimal. (Uno por cada punto)
                                String[] parteEnteroDecimalBltOrigen = lista.get(i).getBltorigen().split("\\.");
                                String[] parteEnteroDecimalBltYaRelacionado = lista.get(i).getBltyarela().split("\\.");
                                // endregion

                                // region Parte enteros
                                int parteEnteroOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[0]);
                                int parteEnteroAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[0]);
                                // endregion

                                // region Parte decimales
                                int parteDecimalOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[1]);
                                int parteDecimalAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[1]);
                                // endregion

                                // region El primer valor menos el segundo
                                int parteEnteroDiferenciaBuenEstado = parteEnteroOrigenAuxForDiferenciaBuenEstado - parteEnteroAlmaceneroAuxForDiferenciaBuenEstado;
                                int parteDecimalDiferenciaBuenEstado = parteDecimalOrigenAuxForDiferenciaBuenEstado - parteDecimalAlmaceneroAuxForDiferenciaBuenEstado;
                                // endregion

                                // region Convertimos la diferencia a unidades para luego volver a llevar a formato X.00X
                                int unidadesTotalesDiferenciaBuenEstado = (lista.get(i).getUnidxblto() * parteEnteroDiferenciaBuenEstado) + parteDecimalDiferenciaBuenEstado;
                                // endregion

                                // region Nuevamente transformamos a formato X.00X
                                int parteEnteroNuevaDiferencia = unidadesTotalesDiferenciaBuenEstado / lista.get(i).getUnidxblto();
                                int parteDecimalNuevaDiferencia = Math.abs(unidadesTotalesDiferenciaBuenEstado % lista.get(i).getUnidxblto());
                                strDiferencia = parteEnteroNuevaDiferencia + "." + String.format("%03d", parteDecimalNuevaDiferencia);
                                // endregion

                                // Si la cantidad de la Unidad + Bulto + Pallet son iguales a cero...
                                if ((lista.get(i).getPallets() <= 0 &&
                                        lista.get(i).getBultos() <= 0 &&
                                        lista.get(i).getUnidades() <= 0)) {
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                } else {
                                    String strBultoActualAux = "";

                                    int bultoActualAux = (lista.get(i).getPallets() * lista.get(i).getBltxpallet()) + lista.get(i).getBultos();

                                    strBultoActualAux = bultoActualAux + "." + String.format("%03d", lista.get(i).getUnidades());

                                    // StockBuenEstado
                                    int unidadesTotalesOrigenMalEstado = (parteEnteroDiferenciaBuenEstado * lista.get(i).getUnidxblto()) + parteDecimalDiferenciaBuenEstado;
                                    int unidadesTotalesAlmaceneroIngresadasAuxMalEstado = (bultoActualAux * lista.get(i).getUnidxblto()) + lista.get(i).getUnidades();
                                    int unidadesDiferenciasBuenEstado = unidadesTotalesOrigenMalEstado - unidadesTotalesAlmaceneroIngresadasAuxMalEstado;

                                    int parteEnteroNuevaDiferenciaAux = unidadesDiferenciasBuenEstado / lista.get(i).getUnidxblto();
                                    int parteDecimalNuevaDiferenciaAux = Math.abs(unidadesDiferenciasBuenEstado % lista.get(i).getUnidxblto());

                                    strDiferencia = parteEnteroNuevaDiferenciaAux + "." + String.format("%03d", parteDecimalNuevaDiferenciaAux);

                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(strBultoActualAux);

                                    // region Si la diferencia es positiva, pintar el lbl de color amarillo. Si es negativa, pintarlo con azul claro
                                    if (strDiferencia.equals("0.000"))
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.verde_transparente));
                                    else if (unidadesDiferenciasBuenEstado < 0)
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                    else
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    // endregion

                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                }
                            }
                        }
                    } else {
                        // Solo si ingresó una plantilla de recarga...
                        if (piPln != 0) {

                            // Solo si en los detalles de esta planilla obtuvimos una relación con el stock...
                            if (lista.get(i).getRecargabltstkdepo() != null && !lista.get(i).getRecargabltstkdepo().equals("")) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.GONE);

                                // Label stock
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_origen.setText("Stock");

                                // Label transporte
                                pvh.cargaview_holder_conteo_ens_v2_tv_ya_relacionado.setText("Transporte");

                                // Label plantillas
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_actual.setText("Plantilla");

                                // Label a recargar
                                pvh.cargaview_holder_conteo_ens_v2_tv_diferencia.setText("A recargar");

                                // In this mode the Stock field gets getRecargabltstk() and the
                                // Transporte field gets getRecargabltstkdepo(), the reverse of
                                // mode 1.
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(lista.get(i).getRecargabltstk());
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(lista.get(i).getRecargabltstkdepo());
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(lista.get(i).getRecargabltpln());
                                pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(lista.get(i).getRecargabltrec());

                                switch (lista.get(i).getRecargaadvertencia()) {

                                    // Se acabó el stock...
                                    case 1:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Transporte tiene more
                                    case 2:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Nada
                                    case 0:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // endregion

                    break;

                // Mode 3 shows the raw pallets, bultos and units with no conversion, and hides the
                // bad-condition row and the comparison panel.
                case 3: // region CALCULA VACIOS X UN
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    // Pallets o bultos
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.VISIBLE);

                    pvh.cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado.setText(String.valueOf(lista.get(i).getPallets()));
                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(lista.get(i).getBultos()));
                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidades()));

                    pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);

                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);

                    break;
            }
            // endregion
            // endregion

        }
    }
    //endregion

    //endregion
}
