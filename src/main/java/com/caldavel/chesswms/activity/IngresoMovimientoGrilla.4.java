package com.caldavel.chesswms.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {
    ImageButton btnGuardar, btnCerrar;
    Deposito deposito;

    EditText codArt, pallet, bultos, unidades, peso, fecha;
    AutoCompleteTextView atcDescripcion;

    LinearLayout lnMovCargado, lnPeso,ln_codigo;
    TextView tv_mov_cargado;
    boolean isCargaPorCodigo;
    Articulo articuloIngresado;
    ArticuloMovimiento artMovEncontrado;

    private DatabaseManager manager;
    private String aux_date_text_detalle;
    private boolean isFEFO= false;
    private int esConfirmaDEPOSITO =0;

    private TextWatcher leerIdArticuloIngresado = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Non-cancelable dialog for entering counted quantities of one article. A non-null
     * artMovModificar means editing: the form is prefilled from it, or from loterem when that is
     * given.
     */
    private void dialog_cargarArticulosConfirmadosEnDeposito(final ArticuloMovimiento artMovModificar, final LoteRemitoDeposito loterem, boolean isAgregaLoteRem) {
        isCargaPorCodigo = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_carga_articulo_mov, null);

        codArt = (EditText) view.findViewById(R.id.edtCodigo);
        atcDescripcion = (AutoCompleteTextView) view.findViewById(R.id.atcDescripcion);
        fecha = (EditText)view.findViewById(R.id.edtFecha);

        pallet = (EditText) view.findViewById(R.id.edtPallet);
        bultos = (EditText) view.findViewById(R.id.edtBultos);
        unidades = (EditText) view.findViewById(R.id.edtUnidades);
        peso = (EditText) view.findViewById(R.id.edtPeso);
        lnPeso = (LinearLayout) view.findViewById(R.id.lnPeso);

        btnGuardar = (ImageButton) view.findViewById(R.id.btnGuardar);
        btnCerrar = (ImageButton) view.findViewById(R.id.btnCerrarCarga);
        lnMovCargado = (LinearLayout) view.findViewById(R.id.lnmovCargado);
        tv_mov_cargado = (TextView) view.findViewById(R.id.tv_mov_cargado);
        ln_codigo = (LinearLayout) view.findViewById(R.id.ln_codigo);

        // Back and outside touches do not close the dialog. It closes only through btnCerrar or
        // through a save while editing.
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(IngresoMovimientoGrilla.this).setView(view).setCancelable(false).create();

        // The pallet field is hidden, so counts are entered as packages and units only.
        pallet.setVisibility(View.GONE);

        List<Articulo> articulos = manager.obtenerTodosLosArticulos();
        final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, articulos);

        atcDescripcion.addTextChangedListener(leerIdArticuloIngresado);
        atcDescripcion.setHint(R.string.filtrar_busqueda);
        atcDescripcion.setAdapter(adapter);

        codArt.setTextColor(getResources().getColor(R.color.darkergray2));
        atcDescripcion.setTextColor(getResources().getColor(R.color.darkergray2));
        fecha.setTextColor(getResources().getColor(R.color.darkergray2));
        pallet.setTextColor(getResources().getColor(R.color.darkergray2));
        bultos.setTextColor(getResources().getColor(R.color.darkergray2));
        fecha.setTextColor(getResources().getColor(R.color.darkergray2));
        unidades.setTextColor(getResources().getColor(R.color.darkergray2));

        codArt.setHighlightColor(getResources().getColor(R.color.darkergray2));
        atcDescripcion.setHighlightColor(getResources().getColor(R.color.darkergray2));
        fecha.setHighlightColor(getResources().getColor(R.color.darkergray2));
        pallet.setHighlightColor(getResources().getColor(R.color.darkergray2));
        bultos.setHighlightColor(getResources().getColor(R.color.darkergray2));
        fecha.setHighlightColor(getResources().getColor(R.color.darkergray2));
        unidades.setHighlightColor(getResources().getColor(R.color.darkergray2));

        desactivarControles();
        if(artMovModificar != null && loterem == null) {
            completarCampos(artMovModificar);
        }else if(artMovModificar != null && loterem != null){
            completarCamposLoteRem(loterem,isFEFO);
        } else if(artMovModificar != null && loterem == null && isAgregaLoteRem){
            Articulo articuloMap = manager.obtenerArticuloxId(artMovModificar.getArt());
            if(articuloMap != null) {
                atcDescripcion.setFocusable(false);
                atcDescripcion.setFocusableInTouchMode(false);
                atcDescripcion.setText(String.valueOf(articuloMap.getDsarticulo()));
                atcDescripcion.setFocusable(true);
                atcDescripcion.setFocusableInTouchMode(true);
                codArt.setText(String.valueOf(articuloMap.getIdarticulo()));
            }
        }


        // Weight accepts an optional minus, up to 5 integer digits and up to 3 decimals.
        // "12345.678" passes and "123456" is rejected. Returning "" drops the keystroke, and null
        // keeps it.
        peso.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        // The check runs only when text is inserted, so deleting characters is
                        // never blocked.
                        if (end > start) {
                            String destTxt = dest.toString();
                            String resultingTxt = destTxt.substring(0, dstart)
                                    + source.subSequence(start, end)
                                    + destTxt.substring(dend);
                            if (!resultingTxt
                                    .matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                                return "";
                            }
                        }
                        return null;
                    }

                }
        });

        lnMovCargado.setVisibility(View.GONE);

        // Entering the code field with a code re-runs the lookup. An empty code empties the
        // description so the two stay paired.
        codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if (!codArt.getText().toString().equals("")) {
                        verificarExistenciasLoteRemitoDeposito(codArt.getText().toString(),artMovModificar,loterem);

                    }else{
                        atcDescripcion.setText("");
                    }
                }
            }
        });

        codArt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        keyCode == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_TAB ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // the user is done typing.
                    if (!event.isShiftPressed()) {

                        lnMovCargado.setVisibility(View.GONE);

                        if (!codArt.getText().toString().equals("")) {
                            verificarExistenciasLoteRemitoDeposito(codArt.getText().toString(),artMovModificar,loterem);

                        }
                    }else{
                        atcDescripcion.setText("");
                    }

                    // After a lookup, focus goes to the date and the date is emptied so a previous
                    // article's date is not kept.
                    if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                        fecha.requestFocus();
                        fecha.setText("");
                    } else {//sino vuelvo al codigo
                        codArt.requestFocus();
                    }

                }


                // Returning false leaves the key event unconsumed, so its default handling still
                // runs.
                return false;
            }
        });

        atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {


                lnMovCargado.setVisibility(View.GONE);
                // Picking another article discards quantities typed for the previous one.
                limpiarCantidades();

                if (!atcDescripcion.getText().toString().equals("")) {

                    // The item is read from the adapter, so position refers to the list shown in
                    // the dropdown.
                    articuloIngresado = (Articulo) adapter.getItem(position);
                    verificarExistenciasLoteRemitoDeposito(String.valueOf(articuloIngresado.getIdarticulo()),artMovModificar,loterem);

                } else {
                    codArt.setText("");
                }

                if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                    fecha.requestFocus();
                } else {//sino voy a bultos
                    // A disabled date field is emptied so no date is saved for this article.
                    fecha.setText("");
                    bultos.requestFocus();
                }
            }
        });

        atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        keyCode == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_TAB ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!event.isShiftPressed()) {//SI NO PRESIONO LA TECLA SHIFT

                        // the user is done typing.
                        if (atcDescripcion.getText().toString().equals("")) {//no ingreso ni siquiera una letra
                            // An empty description also empties the code so no code is left
                            // without an article.
                            codArt.setText("");
                        }

                        if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                            fecha.requestFocus();
                        } else {//sino voy a bultos
                            fecha.setText("");
                            bultos.requestFocus();
                        }
                    }
                }

                return false;
            }
        });
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {

                    // The expiry is set up only once an article is chosen.
                    if(articuloIngresado != null){
                        setearFechaLoteRemitoDepo(artMovModificar,loterem);
                    }


                }
            }
        });
        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(articuloIngresado != null){
                    setearFechaLoteRemitoDepo(artMovModificar,loterem);
                }

            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Quantities are derived before validation so the check sees the values that will
                // be saved.
                calcularCantidadesSinPallets(articuloIngresado);

                if (isValidoNuevoRegistro_movimiento(alertDialog)) {

                    codArt.setError(null);
                    fecha.setError(null);
                    atcDescripcion.setError(null);
                    bultos.setError(null);
                    unidades.setError(null);


                    ArticuloMovimiento artMov = new ArticuloMovimiento();
                    artMov.setArt(Integer.valueOf(codArt.getText().toString()));
                    artMov.setDes(atcDescripcion.getText().toString());
                    int real_blt = 0;
                    int real_uni = 0;
                    // An empty package or unit field is stored as 0.
                    if (!bultos.getText().toString().equals("")) {
                        real_blt = Integer.valueOf(bultos.getText().toString());
                    }
                    if (!unidades.getText().toString().equals("")) {
                        real_uni = Integer.valueOf(unidades.getText().toString());
                    }

                    artMov.setReal_blt(real_blt);
                    artMov.setReal_uni(real_uni);
                    artMov.setVto(fecha.getText().toString());
                    // articuloIngresado must already be set by a code lookup or a list selection
                    // at this point.
                    artMov.setUnidxblt(articuloIngresado.getUnidxblt());
                    artMov.setBltoxpal(articuloIngresado.getBltxpallet());
                    //marco el articulo como contado
                    artMov.setContado(true);
                    ArticuloMovimiento aux = manager.obtenerArticuloMovimientoXart(articuloIngresado.getIdarticulo());

                    // When confirming in the deposit for REM, TTG, COM or RCG, the first row of
                    // the grouped-by-article list replaces the single lookup as the row to update.
                    if (esConfirmaDEPOSITO == 1 &&(Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                        List<ArticuloMovimiento> artDb = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(articuloIngresado.getIdarticulo());
                        if(artDb != null && !artDb.isEmpty()){
                           aux = artDb.get(0);
                        }
                    }

                    // The article is already in the movement. Counted quantities replace the
                    // stored ones and are not added to them.
                    if (aux != null) { //si el articulo ya existe en el movimiento, guardo la cantidad ingresada con el dialog de carga
                     // With no date, an article without freshness, or FEFO, only the movement row
                     // changes. Otherwise the lot keyed by article and date is created or updated,
                     // and the movement row stays as it is.
                     if(fecha.getText().toString() == null || fecha.getText().toString().equals("") ||
                        !articuloIngresado.isFrescura() || isFEFO){// sin fecha de vencimiento, sin frescura o FEFO: solo actualizo los valores
                         aux.setReal_blt(real_blt);
                         aux.setReal_uni(real_uni);
                         aux.setContado(true);
                         manager.crearOModificarArticuloMovimiento(aux);

                     }else{//si no es FEFO, es frescura y tiene fecha de vencimiento, creo o actualizo el lote
                         LoteRemitoDeposito loteDb = manager.obtenerLoteRemitoDepositoPorArticuloYFecha(artMov.getArt(),fecha.getText().toString());
                         if(loteDb == null){

                             CreaLoteRemitoDeposito(artMov,false,false,null,articuloIngresado);
                         }
                         else{
                         CreaLoteRemitoDeposito(artMov,false,true,loteDb,articuloIngresado);
                         }
                     }
                    }else{
                        /**SI SE CUMPLE ESTE CASO, QUIERE DECIR QUE TODAVIA NO FUE CONTADO EL ARTICULO EN EL REMITO**/
                        CreaLoteRemitoDeposito(artMov,true,false,null,articuloIngresado);
                    }

                    // Clearing the found movement and date keeps the next entry from reusing them.
                    artMovEncontrado=null;
                    aux_date_text_detalle=null;

                    // While editing, one save closes the dialog and asks the grid to refresh. For
                    // new entries the dialog stays open with the fields cleared for the next
                    // article.
                    if(artMovModificar != null){
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        final Intent i = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        getApplicationContext().sendBroadcast(i);

                    }else{
                        limpiarCampos();
                    }

                    codArt.requestFocus();
                } else {//si no es valido, marco los campos con error

                        // A date that does not parse as dd/MM/yyyy throws here, and the catch then
                        // skips every field mark below it.
                        try {
                            // Only fresh-dated articles outside FEFO need a date. The date is
                            // moved to 23:59:59 so any time today still passes: a date of today
                            // entered at 10:00 becomes today 23:59:59, which is after now, so no
                            // error is set.
                            if(articuloIngresado.isFrescura() && !isFEFO) {
                                if(!fecha.getText().toString().equals("")) {
                                    Date inputDateInput = new SimpleDateFormat("dd/MM/yyyy").parse(fecha.getText().toString());


                                    inputDateInput.setHours(23);
                                    inputDateInput.setMinutes(59);
                                    inputDateInput.setSeconds(59);

                                    Date cal = Calendar.getInstance().getTime();
                                    if (articuloIngresado.isFrescura() && !isFEFO && inputDateInput.compareTo(cal) < 0) {
                                        fecha.setError(getString(R.string.error_la_fecha_debe_ser_mayor_o_igual_a_la_de_hoy_));
                                    }
                                }else{
                                    fecha.setError(getString(R.string.campo_requerido));
                                }
                            }

                            if(codArt.getText().toString().equals("")){
                                codArt.setError(getString(R.string.campo_requerido));
                            }

                            if(atcDescripcion.getText().toString().equals("")){
                                atcDescripcion.setError(getString(R.string.campo_requerido));
                            }

                            if(bultos.getText().toString().equals("")){
                                bultos.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }

                            if(unidades.getText().toString().equals("")){
                                unidades.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                }
                // The loaded-movement panel is hidden after every save attempt, valid or not.
                lnMovCargado.setVisibility(View.GONE);
            }

            // Copies the counted pallets, packages, units and expiry into the lot. The lot is
            // stored only for fresh-dated articles. With creaArtMov the movement is also stored as
            // a manual count whose expected quantities are zero.
            private void CreaLoteRemitoDeposito(ArticuloMovimiento artMov,boolean creaArtMov, boolean existem, LoteRemitoDeposito loteDb,Articulo articuloAux) {
                if(loteDb == null) {
                    loteDb = new LoteRemitoDeposito();
                    loteDb.setIdArticulo(artMov.getArt());
                }
                loteDb.setPallets(artMov.getReal_plt());
                loteDb.setBultos(artMov.getReal_blt());
                loteDb.setUnidades(artMov.getReal_uni());
                loteDb.setFecVto(artMov.getVto());

                //Solo se guarda el lote si el articulo es de frescura
                if(articuloAux.isFrescura()) {
                    manager.crearOModificarLoteRemitoDeposito(loteDb);
                }
                if(creaArtMov){
                    artMov.setReal_plt(artMov.getReal_plt());
                    artMov.setReal_blt(artMov.getReal_blt());
                    artMov.setReal_uni(artMov.getReal_uni());

                    artMov.setPlt(0);
                    artMov.setBlt(0);
                    artMov.setUni(0);
                    // The expiry stays on the lot, so the new movement row is saved without one.
                    artMov.setVto("");
                    artMov.setCargaManual(true);
                    artMov.setContado(true);
                    manager.crearOModificarArticuloMovimiento(artMov);
                }

            }
        });

        // Closing sends the refresh under the ACTION_ name. The dismiss listener then sends a
        // second refresh under the name without the prefix, so receivers of either action are
        // notified.
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                final Intent i = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(i);

            }
        });

        // Runs on every dismissal, including the one after saving an edit.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final Intent i = new Intent("REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(i);
            }
        });

        alertDialog.show();
    }
}
