package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid screen for counting articles. It keeps a products list and a returnables list, reloads
 * their quantities from the stored lots, and shows totals.
 */
@SuppressWarnings({"DuplicatedCode", "ConstantConditions"})
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {
    private TextView cargaview_holder_conteo_descart;
    private TextView cargaview_holder_conteo_plt;
    private TextView cargaview_holder_conteo_blt;
    private TextView cargaview_holder_conteo_uni;
    private LinearLayout cargaview_holder_conteo_ll_totales;
    AutoCompleteTextView editTextFiltroBusqueda;
    Context mContext;
    public MaterialEditText edtFecha;
    public String TAG = "EnvioDepositoGrilla";
    DatabaseManager manager;
    // The add and leave dialogs treat any value other than 1 as the returnables list.
    private int modoCarga = 1;/*solo productos es 1, (array --> listaArticulosConteoModoProductos), modo 2:() (array-->listaArticulosConteoModoRetornables)*/
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables;
    // Within this class, the ORIGINAL list only receives manually added items, and only in
    // returnables mode.
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;
    RVAdapterV2 adapter_ttmov;
    RecyclerView rv;
    View rootView;
    List<LoteAgregaArticulo> listaLoteArticulos;
    private MovimientoStock movimientoStock;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // DatePickerDialog reports the month zero-based, so it is shifted to 1..12 before
        // formatting. Day and month below 10 get a leading zero, which gives a dd/MM/yyyy text.
        monthOfYear = monthOfYear + 1;
        // The ternaries mix String and int, and the empty string keeps the whole expression a
        // string concatenation.
        String fecha = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "" +
                "/" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "/" + year;
        if (edtFecha != null)
            edtFecha.setText(fecha);
    }


    public void dialogMensajeConOk(String msj) {
        new AlertDialog.Builder(EnvioDepositoGrilla.this).setMessage(msj)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }).create().show();
    }


    public void dialogSalirSinGuardar(Dialog _dialogPadre, final int posicion) {
        Dialog dialogPadre = _dialogPadre;
        AlertDialog.Builder varDialog = new AlertDialog.Builder(EnvioDepositoGrilla.this).setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_));

        varDialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The filter is cleared first, so the grid is rebuilt over the whole list.
                    editTextFiltroBusqueda.setText("");

                    if (modoCarga == 1) {
                        if (listaArticulosConteoModoProductos.get(posicion).isAgregadoManualmente()) {
                            //analizar si el lote articulo no tiene unidades cargadas quiere decir que no agrego nada anteriormente
                            LoteAgregaArticulo itemLoteAgregaArticulo = manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoProductos.get(posicion).getIdarticulo());
                            // A manually added row is dropped only when no lot quantities are
                            // stored for its article. Leaving the unit dialog without saving then
                            // undoes the add, while a row that already has pallets, bultos or
                            // units stays in the grid.
                            if (itemLoteAgregaArticulo == null || ((itemLoteAgregaArticulo != null) && (itemLoteAgregaArticulo.getPallets() == 0 && itemLoteAgregaArticulo.getBultos() == 0 && itemLoteAgregaArticulo.getUnidades() == 0))) {
                                listaArticulosConteoModoProductos.remove(posicion);
                            }
                        }
                        refrescagrilla(listaArticulosConteoModoProductos, posicion);
                    } else {
                        if (listaArticulosConteoModoRetornables.get(posicion).isAgregadoManualmente()) {
                            //analizar si el lote articulo no tiene unidades cargadas quiere decir que no agrego nada anteriormente
                            LoteAgregaArticulo itemLoteAgregaArticulo1 = manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoRetornables.get(posicion).getIdarticulo());
                            if (itemLoteAgregaArticulo1 == null || ((itemLoteAgregaArticulo1 != null) && (itemLoteAgregaArticulo1.getPallets() == 0 && itemLoteAgregaArticulo1.getBultos() == 0 && itemLoteAgregaArticulo1.getUnidades() == 0))) {
                                listaArticulosConteoModoRetornables.remove(posicion);
                            }
                        }
                        refrescagrilla(listaArticulosConteoModoRetornables, posicion);
                    }

                    // The parent dialog is closed only after the list has been refreshed. Any
                    // exception above is swallowed, which leaves both dialogs open.
                    dialogPadre.dismiss();
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        varDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        AlertDialog dialog = varDialog.create();
        dialog.show();
    }

    public void dialogPreguntaSiAgregaAlListado(final TtArt ttItemConteo, final boolean isFrenteEstiba, final String mCurText) {
        AlertDialog.Builder varDialog = new AlertDialog.Builder(EnvioDepositoGrilla.this).setMessage(getString(R.string.el_art_no_se_encuentra_en_el_listado_desea_agregarlo));

        varDialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    editTextFiltroBusqueda.setText("");
                    // Both flags mark the row as added by hand. The leave dialog relies on
                    // isAgregadoManualmente to decide whether the row can be removed.
                    ttItemConteo.setAgregadoManualmente(true);
                    ttItemConteo.setMostrarAvisoAgregadoManualmente(true);

                    if (modoCarga == 1) {
                        listaArticulosConteoModoProductos.add(0, ttItemConteo);
                        refrescagrilla(listaArticulosConteoModoProductos, 0);
                    } else {
                        // In returnables mode the item goes to the front of both the ORIGINAL list
                        // and the shown list. Products mode keeps a single list.
                        listaArticulosConteoRetornablesORIGINAL.add(0, ttItemConteo);
                        listaArticulosConteoModoRetornables.add(0, ttItemConteo);
                        refrescagrilla(listaArticulosConteoModoRetornables, 0);
                    }
                    dialog.dismiss();

                    if (!isFrenteEstiba) {
                        // Outside frente estiba the unit entry dialog opens straight away for the
                        // new article. Otherwise the search is run again with the text that was
                        // typed.
                        dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttItemConteo.getIdarticulo(), 0, rootView);
                    } else {
                        buscarArticulosEnLista(mCurText);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        varDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        AlertDialog dialog = varDialog.create();
        dialog.show();
    }


    // This does the same as the "yes" branch of dialogPreguntaSiAgregaAlListado, but without
    // asking and without clearing the filter text.
    public void agregaAlListado(final TtArt ttItemConteo, final boolean isFrenteEstiba, final String mCurText) {
        try {
            ttItemConteo.setAgregadoManualmente(true);
            ttItemConteo.setMostrarAvisoAgregadoManualmente(true);

            if (modoCarga == 1) {
                listaArticulosConteoModoProductos.add(0, ttItemConteo);
                refrescagrilla(listaArticulosConteoModoProductos, 0);
            } else {
                listaArticulosConteoRetornablesORIGINAL.add(0, ttItemConteo);
                listaArticulosConteoModoRetornables.add(0, ttItemConteo);
                refrescagrilla(listaArticulosConteoModoRetornables, 0);
            }
            if (!isFrenteEstiba) {
                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttItemConteo.getIdarticulo(), 0, rootView);
            } else {
                buscarArticulosEnLista(mCurText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dialogAvisoDeCargaNoPermitida(String msj) {
        new AlertDialog.Builder(this).setMessage(msj)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                            editTextFiltroBusqueda.setText("");
                        } catch (Exception ignored) {
                        }
                    }

                }).create().show();
    }

    // This mutates and returns the same list. With zero or one lot the list comes back untouched.
    // With more lots, one totals row is appended at the end, so the list grows by one.
    private List<LoteAgregaArticulo> agregarTotalesALista(List<LoteAgregaArticulo> listaLoteArticulos, int unidadesXBulto, int bulXPallet) {
        //con mas de un lote se agrega al final una fila con los totales recalculados
        if (listaLoteArticulos.size() > 1) {
            int[] calculoCantidades;
            LoteAgregaArticulo articulo = new LoteAgregaArticulo();
            articulo.setFecVto("TOTALES");
            articulo.setId(-1); //quiere decir que es el articulo total de la lista de lotes agrega,
            articulo.setPallets(0);
            articulo.setBultos(0);
            articulo.setUnidades(0);
            for (LoteAgregaArticulo item : listaLoteArticulos) {
                int totPallets = articulo.getPallets() + item.getPallets();
                int totBultos = articulo.getBultos() + item.getBultos();
                int totUnidades = articulo.getUnidades() + item.getUnidades();
                // The running total is normalized again after each lot is added. Index 0 holds
                // pallets, 1 holds bultos and 2 holds units, as the setters below read them.
                calculoCantidades = Util.reCalcularCantidades(totUnidades, totBultos, totPallets, unidadesXBulto, bulXPallet);
                articulo.setPallets(calculoCantidades[0]);
                articulo.setBultos(calculoCantidades[1]);
                articulo.setUnidades(calculoCantidades[2]);
            }
            listaLoteArticulos.add(articulo);
        }
        return listaLoteArticulos;
    }

    // The grid is loaded before scrolling, so that the position refers to the new adapter's rows.
    private void refrescagrilla(List<TtArt> listaarticulos, int posX) {
        cargarGrilla(listaarticulos);
        cargarGrillaIrPos(posX);
        setDialog(false);
    }

    // Same as the overload above, but keeps no scroll position.
    private void refrescagrilla(List<TtArt> listaarticulos) {
        cargarGrilla(listaarticulos);
        setDialog(false);
    }


    private void cargarGrillaIrPos(int posX) {
        rv.scrollToPosition(posX);
    }

    // This rewrites the quantities of the passed TtArt objects in place, so every list that holds
    // the same objects sees the new values.
    private void cargarGrilla(List<TtArt> listaArticulos) {
        for (TtArt ttArt : listaArticulos) {
            // Rows with 0 units per bulto take the value from the stored article before anything
            // else is shown.
            if (ttArt.getUnidxblto() == 0) {
                Articulo articulo = manager.obtenerArticuloxId(ttArt.getIdarticulo());
                ttArt.setUnidxblto(articulo.getUnidxblt());
            }
        }
        try {
            // The mode is logged before loading, so a failure logged below can be matched to the
            // mode it happened in.
            Util.guardaLog(TAG + " EnvioDepositoGrilla | cargarGrilla |  modoCarga " + modoCarga, mContext, false);

            // In mode 1 the shown quantity is only what was stored by lot, or zero. In mode 2 the
            // stored quantity is added on top of the automatic returnables. Good and bad state
            // always come from the lots alone. Any other mode leaves the quantities as they are.
            switch (modoCarga) {
                case 1: {
                    //si se agrego algo manualmente, por operador se muestra aca el total por operador
                    for (int x = 0; x < listaArticulos.size(); x++) {
                        LoteAgregaArticulo itemLoteAgregaArticulo = manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulos.get(x).getIdarticulo());
                        if (itemLoteAgregaArticulo != null) {
                            listaArticulos.get(x).setPallets(itemLoteAgregaArticulo.getPallets());
                            listaArticulos.get(x).setBultos(itemLoteAgregaArticulo.getBultos());
                            listaArticulos.get(x).setUnidades(itemLoteAgregaArticulo.getUnidades());
                            listaArticulos.get(x).setPalletsBuenEstado(itemLoteAgregaArticulo.getPalletsBuenEstado());
                            listaArticulos.get(x).setBultosBuenEstado(itemLoteAgregaArticulo.getBultosBuenEstado());
                            listaArticulos.get(x).setUnidadesBuenEstado(itemLoteAgregaArticulo.getUnidadesBuenEstado());
                            listaArticulos.get(x).setPalletsMalEstado(itemLoteAgregaArticulo.getPalletsMalEstado());
                            listaArticulos.get(x).setBultosMalEstado(itemLoteAgregaArticulo.getBultosMalEstado());
                            listaArticulos.get(x).setUnidadesMalEstado(itemLoteAgregaArticulo.getUnidadesMalEstado());
                        } else {
                            listaArticulos.get(x).setPallets(0);
                            listaArticulos.get(x).setBultos(0);
                            listaArticulos.get(x).setUnidades(0);
                            listaArticulos.get(x).setPalletsBuenEstado(0);
                            listaArticulos.get(x).setBultosBuenEstado(0);
                            listaArticulos.get(x).setUnidadesBuenEstado(0);
                            listaArticulos.get(x).setPalletsMalEstado(0);
                            listaArticulos.get(x).setBultosMalEstado(0);
                            listaArticulos.get(x).setUnidadesMalEstado(0);
                        }
                    }
                }
                break;
                case 2: {
                    //se muestra automaticamente la cantidad esperada mas la que se agrego manualmente
                    for (int x = 0; x < listaArticulos.size(); x++) {
                        LoteAgregaArticulo itemLoteAgregaArticulo = manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulos.get(x).getIdarticulo());
                        if (itemLoteAgregaArticulo != null) {
                            listaArticulos.get(x).setPallets(listaArticulos.get(x).getPalletsRetornablesAutomaticos() + itemLoteAgregaArticulo.getPallets());
                            listaArticulos.get(x).setBultos(listaArticulos.get(x).getBultosRetornablesAutomaticos() + itemLoteAgregaArticulo.getBultos());
                            listaArticulos.get(x).setUnidades(listaArticulos.get(x).getUnidadesRetornablesAutomaticos() + itemLoteAgregaArticulo.getUnidades());
                            listaArticulos.get(x).setPalletsBuenEstado(itemLoteAgregaArticulo.getPalletsBuenEstado());
                            listaArticulos.get(x).setBultosBuenEstado(itemLoteAgregaArticulo.getBultosBuenEstado());
                            listaArticulos.get(x).setUnidadesBuenEstado(itemLoteAgregaArticulo.getUnidadesBuenEstado());
                            listaArticulos.get(x).setPalletsMalEstado(itemLoteAgregaArticulo.getPalletsMalEstado());
                            listaArticulos.get(x).setBultosMalEstado(itemLoteAgregaArticulo.getBultosMalEstado());
                            listaArticulos.get(x).setUnidadesMalEstado(itemLoteAgregaArticulo.getUnidadesMalEstado());
                        } else {
                            listaArticulos.get(x).setPallets(listaArticulos.get(x).getPalletsRetornablesAutomaticos());
                            listaArticulos.get(x).setBultos(listaArticulos.get(x).getBultosRetornablesAutomaticos());
                            listaArticulos.get(x).setUnidades(listaArticulos.get(x).getUnidadesRetornablesAutomaticos());
                            listaArticulos.get(x).setPalletsBuenEstado(0);
                            listaArticulos.get(x).setBultosBuenEstado(0);
                            listaArticulos.get(x).setUnidadesBuenEstado(0);
                            listaArticulos.get(x).setPalletsMalEstado(0);
                            listaArticulos.get(x).setBultosMalEstado(0);
                            listaArticulos.get(x).setUnidadesMalEstado(0);
                        }
                    }
                }
                break;
            }


            // A new adapter is built on every refresh. The previous adapter is detached before the
            // new one is set.
            adapter_ttmov = new RVAdapterV2(listaArticulos);
            rv.setAdapter(null);
            rv.setAdapter(adapter_ttmov);
            adapter_ttmov.notifyDataSetChanged();
            rv.invalidate();
            rv.setHasFixedSize(true);

            // The totals header is shown for modes 1 and 3 and hidden for any other mode.
            switch (modoCarga) {
                case 1:
                case 3: {
                    //muestro la cabecera de los totales
                    cargaview_holder_conteo_ll_totales.setVisibility(View.VISIBLE);
                    TtArt itemTtArtTotales = recalcularTotales(listaArticulos);
                    if (itemTtArtTotales != null) {
                        cargaview_holder_conteo_plt.setText(String.valueOf(itemTtArtTotales.getPallets()));
                        cargaview_holder_conteo_blt.setText(String.valueOf(itemTtArtTotales.getBultos()));
                        cargaview_holder_conteo_uni.setText(String.valueOf(itemTtArtTotales.getUnidades()));
                        cargaview_holder_conteo_descart.setText("Totales de productos:");
                    }
                }
                break;
                default: {
                    cargaview_holder_conteo_ll_totales.setVisibility(View.GONE);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " EnvioDepositoGrilla | cargarGrilla |  modoCarga " + modoCarga + " | error:" + e.getMessage(), mContext, false);
        }
    }


    // Articles that are not found, or that are marked vacio, are skipped, so empties never count
    // toward product totals. Each row is normalized with its own article's units per bulto and
    // bultos per pallet before it is added. The sums are not normalized again across articles,
    // since each article has its own ratios. The result is never null: with an empty list it is a
    // TtArt holding the default quantities.
    private TtArt recalcularTotales(List<TtArt> listaarticulo) {
        TtArt ttArt = new TtArt();
        for (TtArt item : listaarticulo) {
            Articulo itemArticulo = manager.obtenerArticuloxId(item.getIdarticulo());
            if (itemArticulo != null) {
                if (!itemArticulo.isVacio()) {
                    int[] calculoCantidades = Util.reCalcularCantidades(item.getUnidades(), item.getBultos(), item.getPallets(), itemArticulo.getUnidxblt(), itemArticulo.getBltxpallet());
                    if (calculoCantidades != null && calculoCantidades.length >= 2) {
                        ttArt.setPallets(ttArt.getPallets() + (calculoCantidades[0]));
                        ttArt.setBultos(ttArt.getBultos() + (calculoCantidades[1]));
                        ttArt.setUnidades(ttArt.getUnidades() + (calculoCantidades[2]));
                    }
                }
            }
        }
        return ttArt;
    }

    /**
     * Suma las cantidades agregadas al vacio recibido (o a uno nuevo si es null) y las normaliza.
     */
    private TtArt ajustarcantidades(TtArt itemTtArtVaciosConteoCloneAux, TtArt artAgregados, VaciosRemito ItemVaciosRemito, Articulo itemArticulo, String pref) {
        TtArt itemTtArtVaciosConteoAux1Null = itemTtArtVaciosConteoCloneAux;
        int[] calculoCantidades;
        boolean isEsxUnidad;
        try {
            // This is read first, so a null remito falls into the catch and the input comes back
            // unchanged, possibly null.
            isEsxUnidad = ItemVaciosRemito.isSoloxblt();
            if (itemTtArtVaciosConteoAux1Null != null) {
                calculoCantidades = Util.reCalcularCantidades(
                        itemTtArtVaciosConteoAux1Null.getUnidades() + (artAgregados.getUnidades()),
                        itemTtArtVaciosConteoAux1Null.getBultos() + (artAgregados.getBultos()),
                        itemTtArtVaciosConteoAux1Null.getPallets() + (artAgregados.getPallets()),
                        itemArticulo.getUnidxblt(), itemArticulo.getBltxpallet());
            } else {
                itemTtArtVaciosConteoAux1Null = new TtArt();
                calculoCantidades = Util.reCalcularCantidades(
                        artAgregados.getUnidades(),
                        artAgregados.getBultos(),
                        artAgregados.getPallets(),
                        itemArticulo.getUnidxblt(), itemArticulo.getBltxpallet());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return itemTtArtVaciosConteoAux1Null;
        }
        try {
            // When the recalculation gives no result, the quantities are zeroed but the id, the
            // description and soloxblt are still set.
            if (calculoCantidades != null) {
                itemTtArtVaciosConteoAux1Null.setPallets(calculoCantidades[0]);
                itemTtArtVaciosConteoAux1Null.setBultos(calculoCantidades[1]);
                itemTtArtVaciosConteoAux1Null.setUnidades(calculoCantidades[2]);
                itemTtArtVaciosConteoAux1Null.setIdarticulo(ItemVaciosRemito.getIdvacio());
                itemTtArtVaciosConteoAux1Null.setDsArticulo(itemArticulo.getDsarticulo());
            } else {
                itemTtArtVaciosConteoAux1Null.setPallets(0);
                itemTtArtVaciosConteoAux1Null.setBultos(0);
                itemTtArtVaciosConteoAux1Null.setUnidades(0);
                itemTtArtVaciosConteoAux1Null.setIdarticulo(ItemVaciosRemito.getIdvacio());
                itemTtArtVaciosConteoAux1Null.setDsArticulo(itemArticulo.getDsarticulo());
            }
            // soloxblt is taken from the remito entry. pref only labels the log line.
            itemTtArtVaciosConteoAux1Null.soloxblt = isEsxUnidad;
            Log.d(TAG, "calcularEsqueletos ajustarcantidades 5   BOTELLA/ESQUELETO tag: " + pref + " soloxblt:" + itemTtArtVaciosConteoAux1Null.soloxblt + " -> temp:" + itemTtArtVaciosConteoAux1Null.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemTtArtVaciosConteoAux1Null;
    }

    /**
     * Devuelve, sin repetir, los vacios relacionados a los articulos de la lista, con cantidades en cero.
     */
    private List<TtArt> ObtenerSKUVaciosRelacionados(List<TtArt> _listaArticulosConteo) {
        List<TtArt> listaArticulosConteoAux = new ArrayList<>(_listaArticulosConteo.size());
        for (TtArt myArt : _listaArticulosConteo) {
            listaArticulosConteoAux.add(myArt.clone());
        }
        List<TtArt> listaArticulosConteoPagina1 = new ArrayList<>();
        List<TtArt> listaArticulosConteoAux4 = new ArrayList<>();
        Boolean encontrado;
        for (TtArt itemTtArtVaciosConteo : listaArticulosConteoAux) {
            Articulo itemArticuloBuscado = manager.obtenerArticuloxId(itemTtArtVaciosConteo.getIdarticulo());
            itemTtArtVaciosConteo.setUnidxblto(itemArticuloBuscado.getUnidxblt());
            itemTtArtVaciosConteo.setBltxpallet(itemArticuloBuscado.getBltxpallet());

            // First pass: articles are made unique by idarticulo, and the first occurrence is
            // kept.
            if (listaArticulosConteoAux4.size() > 0) {
                encontrado = false;
                for (TtArt itemTtArtVaciosConteoAux2 : listaArticulosConteoAux4) {
                    if (itemTtArtVaciosConteo.getIdarticulo() == itemTtArtVaciosConteoAux2.getIdarticulo()) {
                        encontrado = true;
                        break;
                    }
                }
                if (!encontrado) listaArticulosConteoAux4.add(itemTtArtVaciosConteo);
            } else {
                listaArticulosConteoAux4.add(itemTtArtVaciosConteo);
            }
        }

        // Second pass: the related vacios of each distinct article are collected once per idvacio,
        // in the order they are first seen, each with zero quantities. An empty input or articles
        // without vacios give an empty list.
        for (TtArt itemTtArtVaciosConteo : listaArticulosConteoAux4) {
            List<VaciosRemito> vacios_itemTtArtVaciosConteo = manager.obtenerVaciosXiDArticulo(itemTtArtVaciosConteo.getIdarticulo());
            if (vacios_itemTtArtVaciosConteo != null && !vacios_itemTtArtVaciosConteo.isEmpty()) {
                encontrado = false;
                for (VaciosRemito ItemVaciosRemito : vacios_itemTtArtVaciosConteo) {
                    if (listaArticulosConteoPagina1.size() > 0) {
                        encontrado = false;
                        for (TtArt itemTtArtVaciosConteoAux2 : listaArticulosConteoPagina1) {
                            if (itemTtArtVaciosConteoAux2.getIdarticulo() == ItemVaciosRemito.getIdvacio()) {
                                encontrado = true;
                                break;
                            }
                        }

                        try {
                            if (!encontrado) {
                                Articulo itemArticulo = manager.obtenerArticuloxId(ItemVaciosRemito.getIdvacio());
                                TtArt itemTtArt = new TtArt();
                                itemTtArt.setPallets(0);
                                itemTtArt.setBultos(0);
                                itemTtArt.setUnidades(0);
                                itemTtArt.setIdarticulo(ItemVaciosRemito.getIdvacio());
                                itemTtArt.setDsArticulo(itemArticulo.getDsarticulo());
                                listaArticulosConteoPagina1.add(itemTtArt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while looking up one vacio stops only the remaining vacios
                            // of the current article. The outer loop goes on with the next
                            // article.
                            break;
                        }

                    } else {
                        // The very first vacio is added without the try, so a failure here leaves
                        // the method.
                        Articulo itemArticulo = manager.obtenerArticuloxId(ItemVaciosRemito.getIdvacio());
                        TtArt itemTtArt = new TtArt();
                        itemTtArt.setPallets(0);
                        itemTtArt.setBultos(0);
                        itemTtArt.setUnidades(0);
                        itemTtArt.setIdarticulo(ItemVaciosRemito.getIdvacio());
                        itemTtArt.setDsArticulo(itemArticulo.getDsarticulo());
                        listaArticulosConteoPagina1.add(itemTtArt);
                    }
                }
            }
        }
        return listaArticulosConteoPagina1;
    }


}
