/*
 * Shows a modal Android dialog where an operator records counted pallets, floors, bultos, units
 * and weight for one article, optionally tied to an expiry-date lot, and stores each entry through
 * DatabaseManager. The constructor wires the views and listeners and lists the article's saved
 * LoteAgregaArticulo rows, appending a synthetic TOTALES row when there are several. Tapping a row
 * goes through onSelectItemLote, which refills the form and marks that row to be replaced on the
 * next save. Saving runs guardarRegistro, then isValidoNuevoRegistro, then any confirmation
 * dialogs, then continuarGuardado, which normalizes quantities, checks the average weight, writes
 * rows, resets Stock counts and rebuilds the list. A static flag keeps a second instance from
 * being shown while one is open, and the cancel and save buttons mark the article's lots and stock
 * as counted before notifying CallBackAccessoFuncionesDialog and dismissing.
 */
package com.caldavel.chesswms.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.interfaces.CallBackAccessoFuncionesDialog;
import com.caldavel.chesswms.interfaces.CallBackSeleccionItemLote;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the row-selection callback for its own list adapter and as the listener for the
 * date picker, so taps on rows and picked dates both report back into this dialog's form fields.
 */
public class CustomDialogAgregaUnidadesArticulo extends Dialog implements CallBackSeleccionItemLote,
        DatePickerDialog.OnDateSetListener{

    public String TAG = "CustomDialogAgregaUnidadesArticulo";
    /**
     * Id of the list row chosen through onSelectItemLote, or -1 when none is chosen. While it is
     * set, continuarGuardado deletes that row after writing the new one, which turns a save into
     * an edit. limpiarCantidades sets it back to -1.
     */
    int idPosiSelected = -1;
    /**
     * Receiver that is told, with the list position passed to the constructor, when the cancel or
     * save button closes the dialog.
     */
    CallBackAccessoFuncionesDialog callBackAccessoFuncionesDialog;

    //add_count_dialog
    EditText edtPallet,edtPiso,edtCantidad,edtResto,edtPeso;
    MaterialEditText edtFecha;
    ImageView imv_vt_sumarArticulo;
    ListView listaCantidadesSumadas;
    Button buttonSumar_sumarArticulo;
    List<LoteAgregaArticulo> listaLoteArticulos;
    Context mContext;
    Activity actividad;
    /**
     * Copied from the constructor's _isFrescura. It gates date validation, the zero-count block,
     * the existing-lot prompt and the removal of same-date rows on save.
     */
    boolean isFrescura;
    /**
     * Shared by every instance. It is set when a dialog starts building, and it is cleared on
     * dismiss, on the early return paths and when construction fails. A dialog constructed while
     * another is visible therefore returns before show() is ever reached.
     */
    private static boolean isVisible = false;

    BaseAdapter m_adapter_grilla_carga;

    LinearLayout ln_nuevo_lote,ln_campos_frescura;
    TextView dialog_textview_title,dialog_textview_title_subtl;
    ImageButton imageButtonFecha_sumarArticulo;

    private String aux_date_text_detalle;

    public CustomDialogAgregaUnidadesArticulo(final Context context, View vista,
                                              final Stock stock, final boolean isLote, final LoteFrescura loteSeleccionado,
                                              final int pos, String fecart_final,final int uniXBul, final int bulXPallet,
                                              final String fechaLote, DatabaseManager manager, final boolean _isFrescura,
                                              Activity _actividad, boolean isValorizaStock,
                                              CallBackAccessoFuncionesDialog _callBackAccessoFuncionesDialog, final boolean cuentaCiego) {
        // The Dialog constructor must run before the guard below, so a rejected instance still
        // exists but never gets content and is never shown.
        super(context);

        if (isVisible) {
            Log.w(TAG, "Se intentó abrir un diálogo que ya estaba visible. Operación cancelada.");
            return;
        }
        isVisible = true;

        try {
            // The layout must be set before the findViewById calls below, which would otherwise
            // return null views.
            setContentView(R.layout.dialog_suma_articulos_rec);
            setTitle(R.string.recuento);
            // Neither back nor an outside tap closes the dialog. In this code only the cancel and
            // save buttons call dismiss, and so only they trigger the listener that clears
            // isVisible.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setOnDismissListener((new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    isVisible = false;

                }
            }));

            isFrescura = _isFrescura;
            callBackAccessoFuncionesDialog = _callBackAccessoFuncionesDialog;

            edtPallet = (EditText) findViewById(R.id.EditTextPallet_sumarArticulo);
            edtPiso = (EditText) findViewById(R.id.EditTextPiso_sumarArticulo);
            edtCantidad = (EditText) findViewById(R.id.EditTextCantidad_sumarArticulo);
            edtResto = (EditText) findViewById(R.id.EditTextResto_sumarArticulo);
            edtFecha = (MaterialEditText) findViewById(R.id.EditTextFecha_sumarArticulo);
            imageButtonFecha_sumarArticulo = (ImageButton) findViewById(R.id.ImageButtonFecha_sumarArticulo);
            edtPeso = (EditText) findViewById(R.id.EditTextPeso_sumarArticulo);
            imv_vt_sumarArticulo = (ImageView) findViewById(R.id.imv_vto_sumarArticulo);
            TextView textViewStockResto = (TextView) findViewById(R.id.textViewStockResto);

            // Text colors are forced to black in code, whatever the layout or theme would set.
            edtPiso.setTextColor(context.getResources().getColor(R.color.black));
            edtCantidad.setTextColor(context.getResources().getColor(R.color.black));
            edtResto.setTextColor(context.getResources().getColor(R.color.black));
            edtPallet.setTextColor(context.getResources().getColor(R.color.black));
            edtFecha.setTextColor(context.getResources().getColor(R.color.black));
            edtPeso.setTextColor(context.getResources().getColor(R.color.black));

            TextView textViewStockPeso = (TextView) findViewById(R.id.textViewStockPeso);

            listaCantidadesSumadas = (ListView) findViewById(R.id.listViewCantidadesSumadas);
            ln_nuevo_lote = (LinearLayout)findViewById(R.id.ln_nuevo_lote);
            ln_campos_frescura = (LinearLayout)findViewById(R.id.ln_campos_frescura);
            dialog_textview_title = findViewById(R.id.dialog_textview_title);
            dialog_textview_title_subtl = findViewById(R.id.dialog_textview_title_subtl);

            buttonSumar_sumarArticulo = (Button) findViewById(R.id.buttonSumar_sumarArticulo);

            LinearLayout lnCamposUni = (LinearLayout) findViewById(R.id.ln_campos_uni);
            LinearLayout lnCamposPso = (LinearLayout) findViewById(R.id.ln_campos_pso);

            TextView textViewDetalle = (TextView) findViewById(R.id.textViewDetalleArticulo);
            TextView textViewMasInfo = (TextView) findViewById(R.id.textViewDetalleArticulo_masinfo);
            TextView textViewSubtotal = (TextView) findViewById(R.id.textViewDetalleArticulo_subtotal);


            int idArticulo;

            // The article comes from the selected lote when isLote is set and a lote is given;
            // otherwise it comes from stock. A caller that passes neither must therefore pass a
            // non-null stock.
            if (isLote && loteSeleccionado != null) {
                idArticulo = loteSeleccionado.getIdArticulo();
            } else {
                idArticulo = stock.getIdArticulo();
            }

            // The new-lote block starts hidden unless the selected lote is flagged isNuevoLote. A
            // non-frescura article reopens it further down regardless of this.
            if(loteSeleccionado == null || !loteSeleccionado.isNuevoLote){
                ln_nuevo_lote.setVisibility(View.GONE);
            }


            // These are the saved rows for the article. agregarTotalesALista adds a TOTALES row
            // when there are two or more, and the same pair of calls rebuilds the list after each
            // save.
            listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(idArticulo);

            listaLoteArticulos = agregarTotalesALista(listaLoteArticulos,uniXBul,bulXPallet);

            Adapter_dialog_carga adapter_dialog_carga;

            mContext = context;
            actividad = _actividad;
            // Passing this as CallBackSeleccionItemLote makes a tap on a row's date or quantity
            // cell call onSelectItemLote on this dialog.
            adapter_dialog_carga = new Adapter_dialog_carga(context, listaLoteArticulos, this,manager);
            listaCantidadesSumadas.setAdapter(adapter_dialog_carga);
            adapter_dialog_carga.notifyDataSetChanged();

            final Articulo art = manager.obtenerArticuloxId(idArticulo);

            String peso = "";

            // Enter in the bultos field consumes the key and moves focus to weight for a pesable
            // article, or to units otherwise. This matches which of the two field groups is made
            // visible below.
            edtCantidad.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // If the event is a key-down event on the "enter" button
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        if(art.isPesable()){
                            edtCantidad.clearFocus();
                            edtPeso.requestFocus();
                        }else{
                            edtCantidad.clearFocus();
                            edtResto.requestFocus();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // The date field and its image button both open the same picker starting from today;
            // the chosen date comes back through onDateSet.
            edtFecha.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    llamaControlDateTimePicker(null,actividad);
                }
            });

            try{
                imageButtonFecha_sumarArticulo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        llamaControlDateTimePicker(null,actividad);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            // Quantities from the selected lote are copied in only when cuentaCiego is false and
            // at least one of pallets, bultos or units is non-zero, so an all-zero lote leaves the
            // count fields empty.
            if (loteSeleccionado != null) {
                if (loteSeleccionado.getFecVto() != null) {
                    //no permitir editar fecha vto si no es nuevo lote acumulado
                    edtFecha.setEnabled(loteSeleccionado.isNuevoLote);
                    edtFecha.setText(loteSeleccionado.getFecVto());
                    if(!cuentaCiego) {
                        if (loteSeleccionado.getPallets() != 0 || loteSeleccionado.getBultos() != 0 || loteSeleccionado.getUnidades() != 0) {
                            edtPallet.setText(String.valueOf(loteSeleccionado.getPallets()));
                            edtCantidad.setText(String.valueOf(loteSeleccionado.getBultos()));
                            edtResto.setText(String.valueOf(loteSeleccionado.getUnidades()));
                        }
                    }
                }
            }

            imv_vt_sumarArticulo.setVisibility(View.GONE);

            // A missing article resets the shared flag and returns before show(), so no dialog
            // appears. The listeners set above have only been attached, not run.
            if(art == null) { isVisible = false; return; }//saliendo si articulo es null

            // In frescura mode, a non-empty fechaLote from the caller overrides the date taken
            // from the selected lote.
            if (isFrescura && art.isFrescura() && !fechaLote.isEmpty()) {
                edtFecha.setText(fechaLote);
            }

            // Without bultos per pallet a pallet count cannot be converted, so the field is fixed
            // at 0 and disabled.
            if (art.getBltxpallet() == 0) {
                edtPallet.setText("0");
                edtPallet.setEnabled(false);
            }

            // Pesable articles swap the units group for the weight group and relabel the stock
            // column to match.
            if (art.isPesable()) {
                lnCamposPso.setVisibility(View.VISIBLE);
                lnCamposUni.setVisibility(View.GONE);
                textViewStockResto.setText(context.getResources().getString(R.string.peso));
            } else {
                lnCamposPso.setVisibility(View.GONE);
                lnCamposUni.setVisibility(View.VISIBLE);
                textViewStockResto.setText(context.getResources().getString(R.string.unidades));
            }

            // Weight comes from the stock row when there is one, and is then editable. With no
            // stock, the selected lote's weight is shown read-only. Any failure while reading it
            // falls back to an empty weight.
            if (art.isPesable() && (isLote || stock != null)) {
                try {
                    if (stock == null) {
                        peso = loteSeleccionado.getPeso();
                        edtPeso.setEnabled(false);
                    } else {
                        peso = stock.getPeso();
                        edtPeso.setVisibility(View.VISIBLE);
                        textViewStockPeso.setVisibility(View.VISIBLE);
                        edtPeso.setEnabled(true);
                    }
                } catch (Exception e2) {
                    peso = "";
                }

                try {
                    // A stored weight of exactly "0.000" is shown as empty, so the operator types
                    // a fresh value rather than editing zeros.
                    edtPeso.setText("0.000".equals(peso) ? "" : String.valueOf(peso));

                } catch (Exception e2) {
                    isVisible = false;
                    e2.printStackTrace();
                    return;
                }

            } else {
                edtPeso.setEnabled(false);
            }
            String und_blto = "Und. x Bulto: " + art.getUnidxblt();
            // The subtotal is formatted with German number conventions, dot for thousands and
            // comma for decimals, so 1234.5 shows as $1.234,50. This path reads stock, so
            // isValorizaStock needs a non-null stock.
            if (isValorizaStock) {
                Double roundValue = stock.getSubtotal();
                textViewSubtotal.setText("Subtotal: $" + String.format(Locale.GERMAN, "%,.2f", roundValue));
            }

            // The info line shows units per bulto, bultos per pallet and floors. These are the
            // three ratios used by the conversions in guardarRegistro and continuarGuardado.
            textViewDetalle.setText(art.getDsarticulo());
            textViewMasInfo.setText(und_blto + "  |  Bultos x Pallet: " + art.getBltxpallet() + "  |  Pisos: " + art.getPiso());
            // An article with no floors per pallet cannot convert floors into pallets and bultos,
            // so the floor field is disabled.
            if (art.getPiso() == 0) {
                edtPiso.setEnabled(false);
            }

            dialog_textview_title.setText(context.getString(R.string.agregar_unidades));
            ln_campos_frescura.setVisibility(View.VISIBLE);
            // Articles without frescura hide the expiry fields and show the new-lote block with an
            // orange subtitle. Both ways of picking a date are disabled, so the date cannot be
            // changed from this dialog.
            if(!art.isFrescura()){
                ln_campos_frescura.setVisibility(View.GONE);
                ln_nuevo_lote.setVisibility(View.VISIBLE);
                dialog_textview_title_subtl.setText(Html.fromHtml("Nuevo lote - <b>Artículo sin frescura</b>",0));
                dialog_textview_title_subtl.setTextColor(ContextCompat.getColor(context, R.color.orange));
                edtFecha.setEnabled(false);
                imageButtonFecha_sumarArticulo.setEnabled(false);
            }else{
                dialog_textview_title_subtl.setText(Html.fromHtml("Nuevo Lote para el artículo"));

            }

            // Rejects any insertion whose resulting text would not be an optional minus, then up
            // to five integer digits and, after a dot, up to three decimals. For example,
            // "12345.678" is accepted, while "123456" and "1.2345" are not. Returning "" drops the
            // typed characters; returning null keeps them.
            edtPeso.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Deletions have end equal to start and always pass, so the field can always
                    // be cleared.
                    if(end > start) {
                        String destTxt = dest.toString();
                        String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                        if (!resultingTxt.matches ("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                            return "";
                        }
                    }
                    return null;
                }
            } });

            // The add button runs the full validate-and-save path without closing the dialog, so
            // several lots can be entered one after another.
            buttonSumar_sumarArticulo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    guardarRegistro(art, stock, manager, loteSeleccionado, cuentaCiego);
                }
            });

            ImageButton btnSUmarArticuloCancelar = (ImageButton) findViewById(R.id.btnSumarArticuloCancelar);

            // Cancel marks every frescura lot of the article as counted, zeroes and marks its
            // stock row, then notifies the caller and dismisses. The save button below runs
            // exactly the same steps, because entries have already been written by the add
            // button's path.
            btnSUmarArticuloCancelar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Articulo articulo = art;
                    if (articulo != null) {
                        List<LoteFrescura> loteFrescuras = manager.obtenerTodosLoteFrescuraPorArticulo(articulo.getIdarticulo());
                        for (LoteFrescura loteFrescura : loteFrescuras) {
                            loteFrescura.setContado(true);
                            manager.actualizarLoteFrescura(loteFrescura);
                        }
                        // Stock is looked up again by article id here, and this shadows the
                        // constructor's stock parameter inside the listener.
                        Stock stock = manager.obtenerStockXCodArt(art.getIdarticulo());
                        if (stock != null) {
                            stock.setContado(true);
                            stock.setPallets(0);
                            stock.setBultos(0);
                            stock.setUnidades(0);
                            stock.setPeso("");
                            manager.actualizarStock(stock);
                        }
                    }
                    callBackAccessoFuncionesDialog.onSalirGuardarDialogCargaArticuloRec(pos);
                    CustomDialogAgregaUnidadesArticulo.this.dismiss();
                }
            });

            Button btnSUmarArticuloGuardar = (Button) findViewById(R.id.btnSumarArticuloGuardar);

            btnSUmarArticuloGuardar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Articulo articulo = art;
                    if (articulo != null) {
                        List<LoteFrescura> loteFrescuras = manager.obtenerTodosLoteFrescuraPorArticulo(articulo.getIdarticulo());
                        for (LoteFrescura loteFrescura : loteFrescuras) {
                            loteFrescura.setContado(true);
                            manager.actualizarLoteFrescura(loteFrescura);
                        }
                        Stock stock = manager.obtenerStockXCodArt(art.getIdarticulo());
                        if (stock != null) {
                            stock.setContado(true);
                            stock.setPallets(0);
                            stock.setBultos(0);
                            stock.setUnidades(0);
                            stock.setPeso("");
                            manager.actualizarStock(stock);
                        }
                    }
                    callBackAccessoFuncionesDialog.onSalirGuardarDialogCargaArticuloRec(pos);
                    CustomDialogAgregaUnidadesArticulo.this.dismiss();
                }
            });

            ImageButton imageButtonBorrarCantidades = (ImageButton) findViewById(R.id.imageButtonBorrarCantidades);

            imageButtonBorrarCantidades.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int idArticulo;

                    if (isLote) {
                        idArticulo = loteSeleccionado.getIdArticulo();
                    } else {
                        idArticulo = stock.getIdArticulo();
                    }

                    manager.obtenerArticuloxId(idArticulo);
                }
            });

            // show() is reached only when every setup step has succeeded. Any exception skips it,
            // and the catch clears isVisible.
            show();

        } catch (Exception e) {
            isVisible = false;
            e.printStackTrace();
        }
    }

    /**
     * Reads the form, folds floors into pallets and bultos, and then blocks the save, asks the
     * operator, or calls continuarGuardado directly. When validation fails it only flags the empty
     * required fields. Apart from the zero-count block, it ends by hiding the soft keyboard.
     */
    public void guardarRegistro(Articulo art, Stock stock, DatabaseManager manager, LoteFrescura _loteSeleccionado, boolean cuentaCiego) {

        // Empty fields count as zero, and an empty weight or date stays as an empty string.
        int pllt = 0, piso = 0, blto = 0, unid = 0;
        String pso = "", fecha = "";

        if (isValidoNuevoRegistro(art.getIdarticulo(), manager, isFrescura)) {

            edtPallet.setError(null);
            edtPiso.setError(null);
            edtCantidad.setError(null);
            edtResto.setError(null);
            edtFecha.setError(null);

            if (!edtPallet.getText().toString().equals("")) {
                pllt = Integer.valueOf(edtPallet.getText().toString());
            }
            if (!edtPiso.getText().toString().equals("")) {
                piso = Integer.valueOf(edtPiso.getText().toString());
            }
            if (!edtCantidad.getText().toString().equals("")) {
                blto = Integer.valueOf(edtCantidad.getText().toString());
            }
            if (!edtPeso.getText().toString().equals("")) {
                pso = edtPeso.getText().toString();
            }
            if (!edtResto.getText().toString().equals("")) {
                unid = Integer.valueOf(edtResto.getText().toString());
            }
            if (!edtFecha.getText().toString().equals("")) {
                fecha = edtFecha.getText().toString();
            }
            if (art != null) {
                try {
                    // Floors become whole pallets plus leftover bultos. With 5 floors and 40
                    // bultos per pallet, 7 floors add 1 pallet and 2 × 8 = 16 bultos. With zero
                    // floors per article the division throws and is caught, so pallets and bultos
                    // keep their typed values.
                    pllt += piso / art.getPiso();
                    blto += piso % art.getPiso() * (art.getBltxpallet() / art.getPiso());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            // Final copies are needed because the dialog button listeners below capture them.
            final int finalBlto = blto;
            final int finalPllt = pllt;
            final int finalUnid = unid;
            final String finalPso = pso;
            final int finalPiso = piso;
            final String finalFecha = fecha;

            // In frescura mode, a frescura article cannot be saved with zero pallets, bultos and
            // units after the floor conversion. The operator gets an alert and nothing is written;
            // weight alone does not count.
            if (finalPllt == 0 && finalBlto == 0 && finalUnid == 0 && art != null && art.isFrescura() && isFrescura) {
                if (isFrescura && art.isFrescura()) {
                    final AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.no_conteo_confrescura_0)
                            .setPositiveButton(getContext().getString(R.string.si), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                    return;
                }
            }

            // In frescura mode, any positive count checks for a lot already stored from the app
            // for the same article and date. Only the first match is offered for accumulation or
            // replacement, and an article without frescura still takes this path.
            if ((finalPllt > 0 || finalBlto > 0 || finalUnid > 0) && art != null && isFrescura) {
                List<LoteFrescura> currentLotsFrescura = manager.obtenerLoteFrescuraAcumFromAppPorArticuloYFecha(art.getIdarticulo(), finalFecha);
                if (currentLotsFrescura != null && !currentLotsFrescura.isEmpty()) {
                    final LoteFrescura finalCurrentAccumulatedLote = currentLotsFrescura.get(0);

                    String msg = "Ya dispone de un conteo para el lote <b>" + finalCurrentAccumulatedLote.getFecVto() + "</b>:<br>" +
                            "<b>Pallets:</b> " + finalCurrentAccumulatedLote.getPallets() + "<br>" +
                            "<b>Bultos:</b> " + finalCurrentAccumulatedLote.getBultos() + "<br>" +
                            "<b>Unidades:</b> " + finalCurrentAccumulatedLote.getUnidades();

                    // Weight is listed in the message only when the stored lot has a positive
                    // weight.
                    if (finalCurrentAccumulatedLote.getPeso() != null && !finalCurrentAccumulatedLote.getPeso().isEmpty() && Double.parseDouble(finalCurrentAccumulatedLote.getPeso()) > 0) {
                        msg += "<br><b>Peso:</b> " + finalCurrentAccumulatedLote.getPeso();
                    }
                    msg += "<br><br>¿Desea <b>acumular</b> el nuevo conteo o <b>reemplazar</b> el existente?";

                    AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                    builder.setTitle("Conteo Existente");
                    builder.setMessage(Html.fromHtml(msg,0));

                    // Define positive button for "Accumulate"
                    builder.setPositiveButton("Acumular", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                // Calculate and continue saving with accumulated totals
                                int totalPallets = finalPllt + finalCurrentAccumulatedLote.getPallets();
                                int totalBultos = finalBlto + finalCurrentAccumulatedLote.getBultos();
                                int totalUnidades = finalUnid + finalCurrentAccumulatedLote.getUnidades();

                                // Weights are summed as doubles. A new "2.5" plus an existing
                                // "3.0" gives 5.5, passed on as "5.5"; with both empty the result
                                // passed on is "0.0".
                                double totalPesoValue = 0.0;
                                try {
                                    // Add new peso if it's valid
                                    totalPesoValue = (finalPso != null && !finalPso.isEmpty()) ? Double.parseDouble(finalPso) : 0.0;
                                    // Add existing accumulated peso if it's valid
                                    totalPesoValue += (finalCurrentAccumulatedLote.getPeso() != null && !finalCurrentAccumulatedLote.getPeso().isEmpty()) ? Double.parseDouble(finalCurrentAccumulatedLote.getPeso()) : 0.0;
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, "Error parsing peso for accumulation: " + e.getMessage());
                                    // Fallback: sum only the peso values that can be parsed
                                    if (finalCurrentAccumulatedLote.getPeso() != null && !finalCurrentAccumulatedLote.getPeso().isEmpty()) {
                                        try { totalPesoValue = Double.parseDouble(finalCurrentAccumulatedLote.getPeso()); } catch (NumberFormatException ex) { /* ignore */ }
                                    }
                                    if (finalPso != null && !finalPso.isEmpty()) {
                                        try { totalPesoValue += Double.parseDouble(finalPso); } catch (NumberFormatException ex) { /* ignore */ }
                                    }
                                }

                                // Recalculate quantities for consistency
                                int[] totalesCargados = Util.reCalcularCantidades(totalUnidades, totalBultos, totalPallets, art.getUnidxblt(), art.getBltxpallet());
                                // The summed counts are renormalized, and the result is read as
                                // pallets, bultos and units in that order, as the call below
                                // shows.
                                Log.d(TAG, "totalesCargados: " + totalesCargados[0] + " " + totalesCargados[1] + " " + totalesCargados[2]);

                                // Accumulation passes the summed totals. continuarGuardado deletes
                                // the old same-date row before inserting, so the stored row ends
                                // up holding the combined count rather than a second entry.
                                continuarGuardado(art, stock, manager, null, cuentaCiego, totalesCargados[0], finalPiso, totalesCargados[1], totalesCargados[2], String.valueOf(totalPesoValue), finalFecha);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(TAG, "Error accumulating LoteFrescura: " + ex.getMessage());
                            }
                        }
                    });

                    // Define negative button for "Replace" - now with confirmation
                    builder.setNegativeButton("Reemplazar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Show confirmation dialog for replacing LoteFrescura
                            AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(actividad);
                            confirmationBuilder.setTitle(Html.fromHtml("<font color='#D32F2F'><b>Confirmar Reemplazo</b></font>",0));
                            confirmationBuilder.setMessage(Html.fromHtml("¿Está seguro de que desea reemplazar el conteo existente? <b>Esta acción no se puede deshacer.</b>", 0));

                            // Set positive button for confirmation to proceed with replacing
                            confirmationBuilder.setPositiveButton("Sí, Reemplazar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                                    // Replacement saves only the form values. The same-date
                                    // deletions inside continuarGuardado remove the earlier count.
                                    try {
                                        // Proceed with the original replacement logic, using the values from the form

                                        continuarGuardado(art, stock, manager, null, cuentaCiego, finalPllt, finalPiso, finalBlto, finalUnid, finalPso, finalFecha);

                                        dialog.dismiss(); // Dismiss the original "Existing conteo" dialog

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Log.e(TAG, "Error replacing LoteFrescura: " + ex.getMessage());
                                    }
                                }
                            });

                            // Set negative button for confirmation to cancel the replacement
                            confirmationBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                                    confirmDialog.dismiss(); // Dismiss the confirmation dialog
                                }
                            });

                            // Create and show the confirmation dialog
                            final AlertDialog confirmationAlert = confirmationBuilder.create();
                            // The button color can only be applied once the dialog is shown,
                            // because AlertDialog.getButton returns null before that.
                            confirmationAlert.setOnShowListener(di -> {
                                Button pbtn = confirmationAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                                if (pbtn != null) pbtn.setTextColor(ContextCompat.getColor(actividad, R.color.blue));
                            });

                            confirmationAlert.show();
                        }
                    });

                    // Define neutral button for "Cancel" (for the "existing conteo" dialog itself)
                    builder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling leaves the form filled, so the operator can adjust the
                            // values and press add again.
                            Log.d(TAG, "LoteFrescura save cancelled by user.");
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button pbtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            if (pbtn != null) {
                                pbtn.setTextColor(ContextCompat.getColor(actividad, R.color.blue));
                            }
                            Button nbtn = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                            if (nbtn != null) {
                                nbtn.setTextColor(ContextCompat.getColor(actividad, android.R.color.darker_gray));
                            }
                        }
                    });
                    alert.show();

                } else {

                    // There is no earlier lot for this date, so the form values are saved as they
                    // are.
                    continuarGuardado(art, stock, manager, null, cuentaCiego, finalPllt, finalPiso, finalBlto, finalUnid, finalPso, finalFecha);

                }

            }else{

                // In non-frescura mode, or with all counts at zero, the values go straight to
                // continuarGuardado unchanged.
                continuarGuardado(art, stock, manager, null, cuentaCiego, finalPllt, finalPiso, finalBlto, finalUnid, finalPso, finalFecha);

            }

        } else {

            // On an invalid form, every empty count field is flagged as required. The date is also
            // flagged when both the mode and the article are frescura; weight is never flagged.
            try {
                if (edtPallet.getText().toString().equals("")) {
                    edtPallet.setError(getContext().getString(R.string.campo_requerido));
                }
                if (edtPiso.getText().toString().equals("")) {
                    edtPiso.setError(getContext().getString(R.string.campo_requerido));
                }
                if (edtCantidad.getText().toString().equals("")) {
                    edtCantidad.setError(getContext().getString(R.string.campo_requerido));
                }
                if (edtResto.getText().toString().equals("")) {
                    edtResto.setError(getContext().getString(R.string.campo_requerido));
                }

                if (isFrescura && art != null && art.isFrescura()) {
                    if (edtFecha.getText().toString().equals("")) {
                        edtFecha.setError(getContext().getString(R.string.campo_requerido));
                    }
                }

            } catch (Exception e2) {

            }
        }

        // The keyboard is also hidden after failed validation, not only after a save.
        try {
            Util.ocultarTecladoVirtual(mContext,actividad);
        }catch (Exception ex){

        }
    }

    /**
     * Final save step shared by every branch of guardarRegistro. It validates the average weight
     * for pesable articles and normalizes units and bultos upward, then writes the
     * LoteAgregaArticulo row and, for frescura articles, its LoteFrescura copy. Finally it resets
     * stock, drops the row being edited and rebuilds the list.
     */
    private void continuarGuardado(Articulo art, Stock stock, DatabaseManager manager, LoteAgregaArticulo loteSeleccionado, boolean cuentaCiego, int _pllt, int _piso, int _blto, int _unid, String _peso, String fecha){

        if(art != null){
            try {
                if (art.isPesable()) {

                    // Average weight per bulto uses the renormalized totals, read as pallets,
                    // bultos and units. With 2 pallets, 40 bultos per pallet and 5 bultos,
                    // totalCargado is 85, and a weight of 850 gives 10 per bulto. Without pallets
                    // or bultos per pallet, only the bultos count is used.
                    int[] totalesCargados = Util.reCalcularCantidades(_unid,_blto,_pllt,art.getUnidxblt(),art.getBltxpallet());
                    double pesoDouble;
                    // An empty or malformed weight on a pesable article stops the save with a
                    // format message, since Double.parseDouble rejects it.
                    try {
                        pesoDouble = Double.parseDouble(_peso);
                    } catch (NumberFormatException e) {
                        dialogMensajeConOk("El formato del peso, no es el correcto.",getContext());
                        return;
                    }
                    double totalCargado;
                    if (art.getBltxpallet() > 0 && totalesCargados[0] > 0) {

                        totalCargado = totalesCargados[0] * art.getBltxpallet() + totalesCargados[1];

                    } else {

                        totalCargado = totalesCargados[1];

                    }
                    Log.d(TAG," pesoDouble:" + pesoDouble + " totalCargado:" + totalCargado);
                    double proPesoXBlt = pesoDouble / totalCargado;
                    Log.d(TAG," proPesoXBlt:" + proPesoXBlt + " pesoDouble:" + pesoDouble + " totalCargado:" + totalesCargados[1]);

                    // The range check is widened by 0.001 on each side, so an average of 9.9995
                    // still passes for a lower bound of 10. Outside the range, a dialog shows the
                    // rounded average and the bounds, and nothing is written.
                    if (proPesoXBlt < (art.getPesodesde() - (double) 0.001) || proPesoXBlt > (art.getPesohasta() + (double) 0.001)) {
                        String pesoPromedioFormateado = "<b>" + redondearDecimales(proPesoXBlt, 3) + "</b>";
                        String pesoDesdeFormateado = "<b>" + art.getPesodesde() + "</b>";
                        String pesoHastaFormateado = "<b>" + art.getPesohasta() + "</b>";

                        String msg = "El peso promedio por bulto calculado (" + pesoPromedioFormateado + ") no se encuentra dentro de la cota fijada.<br><br>" +
                                "Debe estar entre " + pesoDesdeFormateado + " y " + pesoHastaFormateado + " por bulto.";

                        AlertDialog.Builder pesoErrorBuilder = new AlertDialog.Builder(getContext());
                        pesoErrorBuilder.setTitle("Peso Fuera de Rango");
                        pesoErrorBuilder.setMessage(Html.fromHtml(msg, 0));

                        pesoErrorBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    Log.e(TAG, "Error dismissing weight validation dialog", ex);
                                }
                            }
                        });

                        final AlertDialog pesoErrorDialog = pesoErrorBuilder.create();
                        pesoErrorDialog.setOnShowListener(di -> pesoErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE));
                        pesoErrorDialog.show();
                        return;
                    }
                }
            }catch (Exception ex){

                // Any other failure in the weight check is only logged, and the save continues.
                Util.guardaLog(TAG + " guardarRegistro err " + ex.getMessage(),getContext());

            }
        }

        // Units beyond a full bulto roll into bultos, then bultos beyond a full pallet roll into
        // pallets. With 12 units per bulto, 30 units and 2 bultos become 6 units and 4 bultos;
        // with 40 bultos per pallet, 85 bultos become 5 bultos and 2 more pallets. A zero ratio
        // skips that step.
        if ((_pllt!= 0 || _blto!= 0 || _unid !=0) && art != null) {

            if(art.getUnidxblt() != 0 && _unid >= art.getUnidxblt()){

                int unidadesRecalculadas = _unid  % art.getUnidxblt();
                int  unidadesPorBlto = _unid - unidadesRecalculadas;
                int bultos = (unidadesPorBlto) / art.getUnidxblt();
                _unid = unidadesRecalculadas;
                _blto = _blto + bultos;
            }

            if(art.getBltxpallet() != 0 && _blto >= art.getBltxpallet()) {

                int bultosRecalculados = _blto % art.getBltxpallet(); //me quedo con los bultos que sobraron al restar los pallets
                int bultosPorPllt = _blto - bultosRecalculados; // Total de bultos de los pallets
                int pallets = (bultosPorPllt) / art.getBltxpallet();
                _pllt = _pllt + pallets;
                _blto = bultosRecalculados;

            }

        }



        // In frescura mode, any existing row for this article and date is removed first, so saving
        // replaces the row for that date instead of adding a second one.
        if (isFrescura) {
            manager.eliminarLoteAgregaArticuloPorArticuloYFecha(art.getIdarticulo(), fecha);
        }

        LoteAgregaArticulo loteArticulo = new LoteAgregaArticulo();
        loteArticulo.setIdArticulo(art.getIdarticulo());
        loteArticulo.setFecVto(fecha);
        loteArticulo.setPallets(_pllt);
        loteArticulo.setBultos(_blto);
        loteArticulo.setUnidades(_unid);
        loteArticulo.setPeso(_peso);

        new ArrayList<>();

        // The row is inserted before the zero-count cleanup calls for this article run.
        manager.crearLoteAgregaArticulo(loteArticulo);

        //ELIMINANDO AGREGA ARTICULO CON CONTADOS = 0
        manager.eliminarLoteAgregaArticuloConteoEnCeroPorArticulo(art.getIdarticulo());

        //ELIMINANDO LOTE FRESCURA ACUM APP CON CONTADOS = 0
        manager.eliminarLoteFrescuraConteEnCeroPorArticuloDesdeLaApp(art.getIdarticulo());

        // Frescura articles in frescura mode also get a LoteFrescura copy flagged as counted and
        // coming from the app, not the server, after app-loaded lots for the same date are
        // removed. The article's stock row, fetched fresh, is zeroed and marked counted.
        // Otherwise, the stock passed in, if any, gets the same reset.
        if (art.isFrescura() && isFrescura) {
            manager.eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(art.getIdarticulo(), fecha);
            LoteFrescura loteFrescura = new LoteFrescura();
            loteFrescura.setIdArticulo(art.getIdarticulo());
            loteFrescura.setFecVto(fecha);
            loteFrescura.setPallets(_pllt);
            loteFrescura.setBultos(_blto);
            loteFrescura.setUnidades(_unid);
            loteFrescura.setPeso(_peso);
            loteFrescura.setContado(true);
            loteFrescura.setFromServer(false);
            loteFrescura.setFromApp(true);
            manager.crearLoteFrescura(loteFrescura);
            Stock stock2 = manager.obtenerStockXCodArt(art.getIdarticulo());
            if (stock2 != null) {
                stock2.setContado(true);
                stock2.setPallets(0);
                stock2.setBultos(0);
                stock2.setUnidades(0);
                stock2.setPeso("");
                manager.actualizarStock(stock2);
            }
        } else {
            if (stock != null) {
                stock.setContado(true);
                stock.setPallets(0);
                stock.setBultos(0);
                stock.setUnidades(0);
                stock.setPeso("");
                manager.actualizarStock(stock);
            }
        }

        // When the form was filled from a list row, that row is deleted now that its replacement
        // exists. Its app-loaded frescura lots for its date are deleted too, when it had a date.
        if (idPosiSelected != -1) {
            LoteAgregaArticulo loteSeleccionadoEliminadoMain = manager.obtenerLoteAgregaArticuloxId(idPosiSelected);
            manager.eliminarLoteAgregaArticulo(idPosiSelected);
            //BORRANDO LOTES ACUMULADOS DEL LOTE AGREGA ARTICULOS SELECIONADO
            if (loteSeleccionadoEliminadoMain != null && loteSeleccionadoEliminadoMain.getFecVto() != null && !loteSeleccionadoEliminadoMain.getFecVto().isBlank()) {
                manager.eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(loteSeleccionadoEliminadoMain.getIdArticulo(), loteSeleccionadoEliminadoMain.getFecVto());
            }
        }

        // The form is cleared, which also resets idPosiSelected, and the list is rebuilt from the
        // database with its totals row.
        limpiarCantidades();
        List<LoteAgregaArticulo> listaLotesUpdate = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo());
        listaLotesUpdate = agregarTotalesALista(listaLotesUpdate,art.getUnidxblt(),art.getBltxpallet());
        Adapter_dialog_carga adapter_dialog_carga = new Adapter_dialog_carga(getContext(), listaLotesUpdate, this,manager);
        listaCantidadesSumadas.setAdapter(adapter_dialog_carga);

    }

    /**
     * Called by the adapter when a row cell is tapped. It copies the row's date in frescura mode
     * and its counts when any count is non-zero, but not its weight. It also remembers the row's
     * id, so the next save replaces that row.
     */
    @Override
    public void onSelectItemLote(int posi, LoteAgregaArticulo lote) {
        try {

            Log.d("CustomDialog", "POSI " + posi + "  lote:" + lote.toString());

            if (isFrescura) {
                if (edtFecha != null) {
                    edtFecha.setText(lote.getFecVto());
                }

            }
            if (lote.getPallets() != 0 || lote.getBultos() != 0 || lote.getUnidades() != 0) {
                edtPallet.setText(String.valueOf(lote.getPallets()));
                edtCantidad.setText(String.valueOf(lote.getBultos()));
                edtResto.setText(String.valueOf(lote.getUnidades()));
            }

            idPosiSelected = lote.getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds LoteAgregaArticulo rows to the carga layout. The row with id -1 is drawn as the
     * highlighted totals row, with no delete button and no listeners set. Every other row can be
     * deleted, or tapped to load it into the form.
     */
    private class Adapter_dialog_carga extends BaseAdapter implements PendingIntent.OnFinished {
        /**
         * selectedIndex is only stored and returned by its accessors; getView does not read it.
         */
        private int selectedIndex;
        List<LoteAgregaArticulo> lista;
        CallBackSeleccionItemLote call;
        Context mContext;
        View mView;
        DatabaseManager manager;

        public Adapter_dialog_carga(final Context _mContext, List<LoteAgregaArticulo> lista, CallBackSeleccionItemLote _call,
                                    DatabaseManager _manager) {
            this.lista = lista;
            this.selectedIndex = -1;
            this.call = _call;
            this.mContext = _mContext;
            this.manager = _manager;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused. The layout is inflated, with no parent, only when no
            // view is supplied.
            mView = convertView;
            double peso = 0;

            try {
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = vi.inflate(R.layout.adapter_carga_recuento_dialog, null);
                }
                System.out.println("itemLista:" + position + "/" + lista.size());
                if (mView != null) {
                    CardView cv = (CardView) mView.findViewById(R.id.cv);
                    TextView tv_vto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                    TextView tv_plt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                    TextView tv_blt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                    TextView tv_uni = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                    ImageView imv_delete = (ImageView) mView.findViewById(R.id.imageView_adapter_delete);

                    tv_vto.setText(lista.get(position).getFecVto());
                    tv_plt.setText(String.valueOf(lista.get(position).getPallets()));
                    tv_blt.setText(String.valueOf(lista.get(position).getBultos()));
                    // The units column shows weight instead when the row's weight parses to a
                    // positive number. It shows units when the weight is empty, malformed or not
                    // positive.
                    try {
                        peso = Double.parseDouble(lista.get(position).getPeso());
                    } catch (Exception e) {
                        peso = 0;
                    }
                    if (peso <= 0) {
                        tv_uni.setText(String.valueOf(lista.get(position).getUnidades()));
                    } else {
                        tv_uni.setText(String.valueOf(lista.get(position).getPeso()));
                    }

                    // Rows are told apart by id: -1 is the synthetic TOTALES row from
                    // agregarTotalesALista.
                    LinearLayout mainLayout = (LinearLayout) mView.findViewById(R.id.ll_data);

                    //BOTON DELETE
                    if (lista.get(position).getId() == -1) {
                        imv_delete.setVisibility(View.INVISIBLE);
                        tv_vto.setBackgroundColor(mContext.getResources().getColor(R.color.quilmes_blue));
                        tv_vto.setTextColor(mContext.getResources().getColor(R.color.white));

                    } else {
                        imv_delete.setVisibility(View.VISIBLE);
                        tv_vto.setBackground(mContext.getResources().getDrawable(R.drawable.shape_azul));
                        tv_vto.setTextColor(mContext.getResources().getColor(R.color.darkergray2));

                        imv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Deletion is confirmed in a dialog before anything is removed.
                                dialogEliminarArticuloAcumulado(lista.get(position).getId(), lista.size(), manager);

                            }
                        });

                        // Tapping any of the four cells selects the row for editing through the
                        // callback.
                        tv_plt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                call.onSelectItemLote(position,lista.get(position));
                            }
                        });
                        tv_blt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                call.onSelectItemLote(position,lista.get(position));
                            }
                        });
                        tv_uni.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                call.onSelectItemLote(position,lista.get(position));
                            }
                        });
                        tv_vto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                call.onSelectItemLote(position,lista.get(position));
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mView;
        }

        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * An adapter built with a null list shows no rows.
         */
        public int getCount() {
            if (lista != null)
                return lista.size();
            else
                return 0;
        }

        /**
         * An out-of-range position returns null instead of throwing.
         */
        public Object getItem(int position) {
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The position itself is used as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        public boolean isEnabled(int position) {
            return true;

        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {

        }
    }

    /**
     * Appends one synthetic TOTALES row, with id -1, to the given list and returns the same list;
     * this happens only when the list holds two or more rows. Counts are summed row by row and
     * renormalized after each addition with the given units per bulto and bultos per pallet.
     */
    private List<LoteAgregaArticulo> agregarTotalesALista(List<LoteAgregaArticulo> listaLoteArticulos, int uniXBulto, int bulXPallet) {

        if (listaLoteArticulos.size() > 1) {

            LoteAgregaArticulo l = new LoteAgregaArticulo();
            l.setFecVto("TOTALES");
            l.setId(-1);
            l.setPallets(0);
            l.setBultos(0);
            l.setUnidades(0);

            for (LoteAgregaArticulo lote : listaLoteArticulos) {
                int pallets, bultos, unidades;

                pallets = l.getPallets() + lote.getPallets();
                bultos = l.getBultos() + lote.getBultos();
                unidades = l.getUnidades() + lote.getUnidades();
                double peso = 0;

                // The first addition starts from the row's own weight while the totals row has no
                // weight set. A weight that does not parse leaves the running weight unchanged for
                // that step.
                try {
                    if (l.getPeso() != null) {
                        peso = Double.parseDouble(l.getPeso()) + Double.parseDouble(lote.getPeso());
                    } else {
                        peso = Double.parseDouble(lote.getPeso());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int[] totalesCargados = Util.reCalcularCantidades(unidades, bultos, pallets, uniXBulto, bulXPallet);

                l.setPallets(totalesCargados[0]);
                l.setBultos(totalesCargados[1]);
                l.setUnidades(totalesCargados[2]);

                // A zero sum is not stored, so a list without weights leaves the totals row's
                // weight unset. Non-zero sums are stored rounded through Util.roundTwoDecimals.
                if (peso != 0) {
                    try {
                        l.setPeso(String.valueOf(Util.roundTwoDecimals(peso)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            listaLoteArticulos.add(l);
        }
        return listaLoteArticulos;
    }

    /**
     * Rounds only the fractional part to the given number of decimals. For example, 10.12345 with
     * 3 gives 10 + 0.123 = 10.123. For negative values the floor is taken first, so -1.25 splits
     * as -2 + 0.75.
     */
    private double redondearDecimales(double valorInicial, int numeroDecimales) {
        double parteEntera, resultado;
        parteEntera = Math.floor(valorInicial);
        resultado = valorInicial - parteEntera;
        double potencia = Math.pow(10, numeroDecimales);
        resultado = Math.round(resultado * potencia);
        resultado = resultado / potencia;
        return parteEntera + resultado;
    }

    /**
     * A plain message box with a single OK button, used here when a weight cannot be parsed.
     */
    public void dialogMensajeConOk(String msj, Context mContext) {
        final AlertDialog msjBox = new AlertDialog.Builder(mContext)
                .setMessage(msj)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            dialog.dismiss();
                        }catch (Exception ex){

                        }
                    }
                })
                .create();
        msjBox.show();
    }
    /**
     * A save is valid only when at least one of pallets, floors, bultos or units is filled in,
     * subject to the date rule below. Weight alone is not enough, and any exception, such as a
     * missing article, counts as invalid.
     */
    private boolean isValidoNuevoRegistro(int idArt, DatabaseManager manager, Boolean isFrescura) {
        try {
            Articulo articulo = manager.obtenerArticuloxId(idArt);
            if (!edtPallet.getText().toString().equals("") || !edtPiso.getText().toString().equals("")
                    || !edtCantidad.getText().toString().equals("") || !edtResto.getText().toString().equals("")) {
                // con frescura, un articulo con frescura requiere fecha de vencimiento
                if (isFrescura) {
                    if (articulo.isFrescura() && edtFecha.getText().toString().equals("")) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the date picker at the given calendar's date, or at today when it is null, with this
     * dialog as the listener. It needs an Activity because the picker is shown through that
     * Activity's fragment manager.
     */
    public void llamaControlDateTimePicker(Calendar ca, Activity actividad) {

        try {
            if (ca == null) {
                ca = Calendar.getInstance();
            }
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, ca.get(Calendar.YEAR),
                    ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
            Calendar calendarMax = Calendar.getInstance();
            // Calendar months are zero-based, so 11 is December and the cap is the last day of
            // that year.
            calendarMax.set(2049, 11, 31);
            datePickerDialog.setMaxDate(calendarMax);
            datePickerDialog.show(actividad.getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the picked date as dd/MM/yyyy with zero padding. The picker's month is zero-based, so
     * day 5 and month 2 become "05/03/" followed by the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int selectedyear, int selectedmonth, int selectedday) {

        selectedmonth += 1;
        String date = "" + (selectedday < 10 ? "0" + selectedday : selectedday) + "/"
                + (selectedmonth < 10 ? "0" + selectedmonth : selectedmonth) + "/" + selectedyear;

        if (edtFecha != null) {
            edtFecha.setText(date);
        }

    }
    /**
     * Empties every count field and the weight but keeps the date, so the next lot for the same
     * date can be typed straight away. Focus returns to pallets and any row selection is dropped.
     */
    private void limpiarCantidades(){

        aux_date_text_detalle = null;
        edtPallet.setText("");
        edtPiso.setText("");
        edtCantidad.setText("");
        edtResto.setText("");
        edtPeso.setText("");
        edtPallet.requestFocus();
        idPosiSelected = -1;

    }

    /**
     * Asks before deleting one stored row by id. On yes, the app-loaded frescura lots for that
     * row's article and date are removed first, then the row itself, and the list is rebuilt from
     * the database. This rebuild does not go through agregarTotalesALista, so no TOTALES row is
     * appended here.
     */
    public void dialogEliminarArticuloAcumulado(final int idLoteCuenta, final int cantLotesAAgregar, DatabaseManager manager) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.eliminar_conteo))
                .setPositiveButton(getContext().getString(R.string.si), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            String fecVtoDelete = "";
                            int idArtEdeleteCuenta = 0;
                            //BORRANDO LOTES ACUMULADOS DEL LOTE AGREGA ARTICULOS SELECIONADO
                            LoteAgregaArticulo loteSeleccionadoDeleteMain = manager.obtenerLoteAgregaArticuloxId(idLoteCuenta);
                            if (loteSeleccionadoDeleteMain != null) {
                                idArtEdeleteCuenta = loteSeleccionadoDeleteMain.getIdArticulo();
                                if (loteSeleccionadoDeleteMain.getFecVto() != null && !loteSeleccionadoDeleteMain.getFecVto().isBlank()) {
                                    fecVtoDelete = loteSeleccionadoDeleteMain.getFecVto();
                                }
                                manager.eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(idArtEdeleteCuenta, fecVtoDelete);
                            }
                            manager.eliminarLoteAgregaArticulo(idLoteCuenta);

                            Articulo articulo = manager.obtenerArticuloxId(idArtEdeleteCuenta);
                            List<LoteAgregaArticulo> listaLotesUpdate = manager.obtenerTodosLoteAgregaArticuloPorArticulo(articulo.getIdarticulo());

                            Adapter_dialog_carga adapter_dialog_carga = new Adapter_dialog_carga(getContext(), listaLotesUpdate, CustomDialogAgregaUnidadesArticulo.this, manager);
                            listaCantidadesSumadas.setAdapter(adapter_dialog_carga);
                            dialog.dismiss();

                        } catch (final Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                })
                .create();
        dialog.show();
    }

}
