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
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {

    EditText codArt, bultos, pallet, unidades, peso, nroActivo, nroSerie, fecha;
    AutoCompleteTextView atcDescripcion;
    ImageButton btnGuardar;
    Articulo articuloIngresado;
    ArticuloMovimiento artMovEncontrado;
    private String aux_date_text_detalle;
    /**
     * When true, fresh articles skip the date check and are stored one per article.
     */
    private boolean isFEFO=false;

    TextView tv_mov_cargado;
    LinearLayout lnMovCargado;

    private DatabaseManager manager;
    private List<Articulo> lista_articulos = new ArrayList<>();

    /**
     * Builds and shows the load dialog. With a null argument it creates new movements and stays
     * open after each save so more can be entered. With a movement it edits that one and closes
     * after saving.
     */
    private void dialog_cargarArticulos(final ArticuloMovimiento artMovModificar) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getApplicationContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_carga_descarga, null);
        codArt = view.findViewById(R.id.edtCodigo);
        atcDescripcion = view.findViewById(R.id.atcDescripcion);
        ImageButton btnGuardarDialogo = view.findViewById(R.id.btnGuardar);
        ImageButton btnCerrarCarga = view.findViewById(R.id.btnCerrarCarga);

        builder.setView(view).setCancelable(false);
        AlertDialog alertDialog = builder.create();
        ArrayAdapter<Articulo> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, lista_articulos);
        codArt.addTextChangedListener(leerIdArticuloIngresado);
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


        // Controls are disabled first. When editing, they are then filled from the movement.
        desactivarControles();
        if(artMovModificar!=null){
            completarCampos(artMovModificar);
        }

        // Peso: signo opcional, hasta 5 enteros y hasta 3 decimales; se rechaza lo que no cumpla.
        peso.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destinationStart, int destinationEnd) {
                CharSequence resultado = null;
                // Only insertions are checked (end > start). Deletions always pass, because
                // returning null keeps the edit as typed, while returning "" drops the inserted
                // characters.
                if (end > start) {
                    String destinoTexto = destination.toString();
                    // Builds the text as it would look after the edit: the part before the
                    // replaced range, then the new characters, then the part after. With "12345"
                    // already typed, adding "6" gives "123456", which has six integer digits and
                    // is dropped. Partial values such as "-" or "." still match.
                    String resultante = destinoTexto.substring(0, destinationStart) + source.subSequence(start, end) + destinoTexto.substring(destinationEnd);
                    if (!resultante.matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                        resultado = "";
                    }
                }
                return resultado;
            }
        } });

        // The "already loaded" notice starts hidden and is hidden again on each new lookup or save
        // attempt.
        lnMovCargado.setVisibility(View.GONE);
        codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the code field runs the same lookup as pressing TAB or ENTER. An empty
                // code clears the description, and controlCamposRequestFocus then receives null.
                if (!hasFocus) {
                    lnMovCargado.setVisibility(View.GONE);
                    Articulo art = null;
                    if (!codArt.getText().toString().equals("")) {
                        art = verificarExistenciaYCargarCantidades(codArt.getText().toString(), artMovModificar);
                    } else {
                        atcDescripcion.setText("");
                    }
                    controlCamposRequestFocus(art);
                }
            }
        });

        codArt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to TAB or ENTER on key down, but not when Shift is held. Returning false
                // leaves the event unconsumed, so the default handling, such as moving focus,
                // still happens.
                if (((keyCode == EditorInfo.IME_ACTION_SEARCH) || (keyCode == EditorInfo.IME_ACTION_DONE) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_TAB))) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) && !event.isShiftPressed()) {
                    lnMovCargado.setVisibility(View.GONE);
                    Articulo art = null;
                    if (!codArt.getText().toString().equals("")) {
                        art = verificarExistenciaYCargarCantidades(codArt.getText().toString(), artMovModificar);
                    } else {
                        atcDescripcion.setText("");
                    }
                    controlCamposRequestFocus(art);
                }
                return false;
            }
        });

        atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lnMovCargado.setVisibility(View.GONE);
                // Quantities are cleared first so the amounts of the previous article do not stay
                // with the newly picked one.
                limpiarCantidades();
                Articulo art = null;
                if (!atcDescripcion.getText().toString().equals("")) {

                    // The article is taken from the adapter position and then looked up by its id,
                    // the same way as when a code is typed.
                    articuloIngresado = adapter.getItem(position);

                    art = verificarExistenciaYCargarCantidades(String.valueOf(articuloIngresado.getIdarticulo()), artMovModificar);


                } else {
                    codArt.setText("");
                }
                controlCamposRequestFocus(art);
            }

        });

        atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == EditorInfo.IME_ACTION_SEARCH) || (keyCode == EditorInfo.IME_ACTION_DONE) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_TAB))) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) && !event.isShiftPressed()) {
                    // If the description was cleared, the code is cleared too. Focus goes to the
                    // date only when the date is enabled; otherwise the date is blanked and focus
                    // returns to the code.
                    if (atcDescripcion.getText().toString().equals("")) {
                        codArt.setText(""); //Si se borra el contenido del AutoCompleteTextView, se borra el del EditText del cod art.
                    }
                    if (fecha.isEnabled()) {
                        fecha.requestFocus();
                    } else {
                        fecha.setText("");
                        codArt.requestFocus();
                    }

                }
                return false;

            }
        });
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both focus and click open the date setter. A click on a field that already has
                // focus raises no focus change, so the click listener is needed too. Nothing
                // happens until an article is chosen.
                if (hasFocus) {
                    if (articuloIngresado != null) {
                        setearFecha(artMovModificar);
                    }
                }
            }
        });

        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articuloIngresado != null) {
                    setearFecha(artMovModificar);
                }
            }
        });

        btnGuardarDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the validity check, so whatever it writes into the fields is what
                // gets checked and saved.
                calcularCantidades(articuloIngresado);
                lnMovCargado.setVisibility(View.GONE);
                if (isValidoNuevoRegistro_movimiento(alertDialog)) {
                    codArt.setError(null);
                    atcDescripcion.setError(null);
                    bultos.setError(null);
                    pallet.setError(null);
                    unidades.setError(null);
                    fecha.setError(null);

                    String stringFecha = null;
                    // A literal "null" in the field is treated as empty, so the expiry date is
                    // stored as "".
                    if ((fecha.getText().toString() != null) && (!fecha.getText().toString().equals("")) && (!fecha.getText().toString().equals("null"))) {

                        stringFecha = fecha.getText().toString();
                    } else {
                        stringFecha = "";
                    }

                    ArticuloMovimiento artMov = new ArticuloMovimiento();
                    artMov.setArt(Integer.valueOf(codArt.getText().toString()));
                    artMov.setDes(atcDescripcion.getText().toString());

                    // Empty quantity fields count as 0.
                    int plt = 0;
                    int blt = 0;
                    int uni = 0;

                    if (!pallet.getText().toString().equals("")) {
                        plt = Integer.valueOf(pallet.getText().toString());
                    }
                    if (!bultos.getText().toString().equals("")) {
                        blt = Integer.valueOf(bultos.getText().toString());
                    }
                    if (!unidades.getText().toString().equals("")) {
                        uni = Integer.valueOf(unidades.getText().toString());
                    }

                    float pesoM = 0;
                    // A partial value like "-" or "." passes the filter, but parseFloat throws on
                    // it. The exception is caught, so the weight stays 0.
                    if (!peso.getText().toString().equals("")) {
                        try {
                            pesoM = Float.parseFloat(peso.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    artMov.setPlt(plt);
                    artMov.setBlt(blt);
                    artMov.setUni(uni);
                    artMov.setVto(stringFecha);
                    artMov.setUnidxblt(articuloIngresado.getUnidxblt());
                    artMov.setBltoxpal(articuloIngresado.getBltxpallet());
                    artMov.setContado(true);
                    artMov.setPeso(pesoM);


                    // Where a movement is stored depends on the article. A fixed asset is matched
                    // by article, serial and asset number. A non-FEFO fresh article is matched by
                    // article and date. Any other article keeps one row per article code.
                    if (articuloIngresado != null && articuloIngresado.isActivofijo()) {
                        artMov.setNumero_activo(nroActivo.getText().toString().equals("") ? "" : nroActivo.getText().toString().replaceAll("\\s+", "").toString()); //No hay cuitados con los espcacios últimos o de los costados del nro serie.
                        // All whitespace is removed, not just trimmed: "AB 12 34" is stored as
                        // "AB1234". The duplicate lookup below uses these stripped values.
                        artMov.setNumero_serie(nroSerie.getText().toString().equals("") ? "" : nroSerie.getText().toString().replaceAll("\\s+", "").toString());
                        ArticuloMovimiento auxArtMov = null;
                        auxArtMov = manager.obtenerArticuloMovimientoXNroSerieYnroActivoYCodArt(artMov.getArt(), artMov.getNumero_serie(), artMov.getNumero_activo());
                        // When the asset is already loaded and this is a new entry, a message is
                        // shown and the method returns. The dialog stays open with the fields as
                        // typed.
                        if (auxArtMov != null) {
                            if (artMovModificar == null) {
                                lnMovCargado.setVisibility(View.VISIBLE);
                                tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_activo));
                                return;
                            }
                        } else {
                            if (artMovModificar == null) {
                                //1er if en caso de cargar un art fijo nuevo.
                                manager.crearOModificarArticuloMovimiento(artMov);
                            } else {
                                //Cuando no se carga un art. fijo nuevo.
                                artMovModificar.setNumero_activo(nroActivo.getText().toString().equals("") ? "" : nroActivo.getText().toString().replaceAll("\\s+", "").toString());
                                artMovModificar.setNumero_serie(nroSerie.getText().toString().equals("") ? "" : nroSerie.getText().toString().replaceAll("\\s+", "").toString());
                                manager.crearOModificarArticuloMovimiento(artMovModificar);
                            }
                        }
                    } else if (articuloIngresado.isFrescura()) {
                        if(!isFEFO) {
                            ArticuloMovimiento articuloMovimiento = null;
                            articuloMovimiento = manager.obtenerArticuloMovimientoXFechaYCodArt(artMov.getArt(), fecha.getText().toString());
                            if (articuloMovimiento == null) {
                                if (artMovModificar == null) {
                                    manager.crearOModificarArticuloMovimiento(artMov);
                                } else {
                                    artMovModificar.setPlt(artMov.getPlt());
                                    artMovModificar.setBlt(artMov.getBlt());
                                    artMovModificar.setUni(artMov.getUni());
                                    artMovModificar.setVto(artMov.getVto());
                                    artMovModificar.setPeso(artMov.getPeso());
                                    manager.crearOModificarArticuloMovimiento(artMovModificar);
                                }
                            }
                            manager.crearOModificarArticuloMovimiento(artMov);
                        }else {
                            // FEFO fresh articles are stored like plain ones: one row per article.
                            // An existing row has its quantities, date and weight replaced, not
                            // added to. If 5 bultos are stored and 3 are entered, the row ends
                            // with 3.
                            ArticuloMovimiento articuloMovimiento = manager.obtenerArticuloMovimientoXart(artMov.getArt());
                            if (articuloMovimiento == null) {
                                manager.crearOModificarArticuloMovimiento(artMov);
                            } else {
                                articuloMovimiento.setPlt(artMov.getPlt());
                                articuloMovimiento.setBlt(artMov.getBlt());
                                articuloMovimiento.setUni(artMov.getUni());
                                articuloMovimiento.setVto(artMov.getVto());
                                articuloMovimiento.setPeso(artMov.getPeso());
                                manager.crearOModificarArticuloMovimiento(articuloMovimiento);
                            }
                        }

                    } else {
                        // Same overwrite rule as above. Entering an article again replaces its
                        // counts.
                        ArticuloMovimiento articuloMovimiento = manager.obtenerArticuloMovimientoXart(artMov.getArt());
                        if (articuloMovimiento == null) {
                            manager.crearOModificarArticuloMovimiento(artMov);
                        } else {
                            articuloMovimiento.setPlt(artMov.getPlt());
                            articuloMovimiento.setBlt(artMov.getBlt());
                            articuloMovimiento.setUni(artMov.getUni());
                            articuloMovimiento.setVto(artMov.getVto());
                            articuloMovimiento.setPeso(artMov.getPeso());
                            manager.crearOModificarArticuloMovimiento(articuloMovimiento);
                        }
                    }


                    // Per-entry state is reset so the next entry starts without a found movement
                    // or a pending date.
                    artMovEncontrado = null;
                    aux_date_text_detalle = null;

                    // In edit mode the dialog closes and the grid is asked to reload through a
                    // broadcast.
                    if (artMovModificar == null) { //Sin movimiento a modificar se limpian todos los campos para un nuevo ingreso.
                        limpiarCampos();
                    } else {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Intent intent = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        intent.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        getApplicationContext().sendBroadcast(intent);
                    }

                    // Focus goes back to the code for the next entry.
                    codArt.requestFocus();

                } else {
                    try {
                        if (articuloIngresado != null && articuloIngresado.isActivofijo()) {
                            // A serial is required and must have at least 6 characters once
                            // whitespace is removed, so "12 345" counts as 5 and is rejected. The
                            // asset number is checked only if the article demands one, and it must
                            // have exactly 10 characters.
                            if (nroSerie.getText().toString().equals("") || nroSerie.getText().toString().replaceAll("\\s+", "").toString().length() < 6) {
                                nroSerie.setError(getString(R.string.capor_requerido_serie));
                            }
                            if (articuloIngresado.isNumeroactivo() && (nroActivo.getText().toString().equals("") || nroActivo.getText().toString().replaceAll("\\s+", "").toString().length() != 10)) {
                                nroActivo.setError(getString(R.string.capo_requerido_activo));
                            }

                        } else {
                            // The date is required only for fresh articles outside FEFO.
                            if (articuloIngresado != null && articuloIngresado.isFrescura() && !isFEFO) {
                                if (!fecha.getText().toString().equals("")) {

                                    //Se toma el final del día indicado para compararlo con el momento actual.
                                    Date date2 = new SimpleDateFormat("dd/MM/yyyy").parse(fecha.getText().toString());
                                    date2.setHours(23);
                                    date2.setMinutes(59);
                                    date2.setSeconds(59);

                                    // The entered day is moved to 23:59:59, so today's date is not
                                    // earlier than now. At 15:00, today's date passes and
                                    // yesterday's date fails.
                                    Date hoy = Calendar.getInstance().getTime();
                                    if (articuloIngresado != null && articuloIngresado.isFrescura() && !isFEFO) {
                                        if (date2.compareTo(hoy) < 0) {
                                            fecha.setError(getString(R.string.error_la_fecha_debe_ser_mayor_o_igual_a_la_de_hoy_));
                                        }
                                    }

                                } else {
                                    fecha.setError(getString(R.string.campo_requerido));
                                }
                            }
                            if (codArt.getText().toString().equals("")) {
                                codArt.setError(getString(R.string.campo_requerido));
                            }
                            if (atcDescripcion.getText().toString().equals("")) {
                                atcDescripcion.setError(getString(R.string.campo_requerido));
                            }
                            // Each empty quantity field gets the same message, so all three can be
                            // marked at once.
                            if (bultos.getText().toString().equals("")) {
                                bultos.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }
                            if (pallet.getText().toString().equals("")) {
                                pallet.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }
                            if (unidades.getText().toString().equals("")) {
                                unidades.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });

        btnCerrarCarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only if the dialog is still showing. The grid is then told to reload.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // Moving focus to the activity's filter field is best effort; any failure is
                // ignored.
                try {
                    EditText edt = findViewById(R.id.editTextFiltroBusqueda);
                    edt.requestFocus();
                } catch (Exception e) {
                }

                Intent intent = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                intent.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(intent);

            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent("REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                intent.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(intent);
            }
        });

        alertDialog.show();
    }

    private TextWatcher leerIdArticuloIngresado = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
