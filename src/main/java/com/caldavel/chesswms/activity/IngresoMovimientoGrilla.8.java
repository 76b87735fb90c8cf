package com.caldavel.chesswms.activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {

    LinearLayout lnMovCargado;
    TextView tv_mov_cargado;
    private boolean isFEFO = false;
    private int month;
    private int day;
    Deposito deposito;
    Deposito deposito_dest_selec;
    Transporte transporte_selec;
    MovimientoStock movStock_sele;
    Proveedor proveedor_sele;
    private int esConfirmaDEPOSITO = 0;
    AutoCompleteTextView atcDescripcion;

    private String aux_date_text_detalle;

    LoteRemitoDeposito loteMovEncontrado;
    Articulo articuloIngresado;

    private DatabaseManager manager;
    EditText fecha;
    EditText pallet, bultos, unidades, peso, codArt;
    LinearLayout lnPeso;

    private EditText edtFecha_ingresoMov;

    private int year;

    private Dialog dialog_cabecera;

    /**
     * Shows the movement header held in IngresoMovimientoCabecera as a read-only summary. Only the
     * carrier spinner stays editable, and the continue button is relabelled to close the dialog.
     */
    public void dialogCabecera() {
        dialog_cabecera = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_ingresa_movimiento, null);

        final Spinner spn_proveedor = (Spinner) v.findViewById(R.id.spinner_proveedor);
        final Spinner spn_transportista = (Spinner) v.findViewById(R.id.spinner_trasportista);
        final Spinner spn_depo_dest = (Spinner) v.findViewById(R.id.spinner_deposito_destino);

        final Button btnContinuar = (Button) v.findViewById(R.id.button_continuar);
        final Button btnBuscar = (Button) v.findViewById(R.id.button_buscar);

        final TextView tv_mov_titulo = (TextView) v.findViewById(R.id.tv_movimiento_titulo);
        final TextView tv_depo_titulo = (TextView) v.findViewById(R.id.tv_deposito_titulo);
        final TextView tv_num_titulo = (TextView) v.findViewById(R.id.tv_numero_titulo);
        final TextView tv_transportista_titulo = (TextView) v.findViewById(R.id.tv_tansportista_titulo);
        final TextView tv_proveedor_titulo = (TextView) v.findViewById(R.id.tv_proveedor_titulo);
        final TextView tv_fecha_titulo = (TextView) v.findViewById(R.id.tv_fecha_titulo);
        final TextView tv_deposito_titulo = (TextView) v.findViewById(R.id.tv_deposito_destino_titulo);

        final EditText n1 = (EditText) v.findViewById(R.id.editText_num1);
        final EditText n2 = (EditText) v.findViewById(R.id.editText_num2);
        n1.setTextColor(getResources().getColor(R.color.black));
        n2.setTextColor(getResources().getColor(R.color.black));
        final TextView tv_obs = (TextView) v.findViewById(R.id.tv_obs);
        final TextView tv_n1 = (TextView) v.findViewById(R.id.tv_num1);
        final TextView tv_n2 = (TextView) v.findViewById(R.id.tv_num2);
        edtFecha_ingresoMov = (EditText) v.findViewById(R.id.editText_fecha);
        final TextView tv_fecha = (TextView) v.findViewById(R.id.tv_fecha);

        final LinearLayout ln_edt = (LinearLayout) v.findViewById(R.id.ln_edt);
        final LinearLayout ln_tv = (LinearLayout) v.findViewById(R.id.ln_tv);
        final LinearLayout ln_depositoDestino = (LinearLayout) v.findViewById(R.id.ln_deposito_destino);
        final LinearLayout ln_obs = (LinearLayout) v.findViewById(R.id.ln_obs);

        tv_num_titulo.setTypeface(typeface_roboto_bold);
        tv_transportista_titulo.setTypeface(typeface_roboto_bold);
        tv_proveedor_titulo.setTypeface(typeface_roboto_bold);
        tv_fecha_titulo.setTypeface(typeface_roboto_bold);
        tv_deposito_titulo.setTypeface(typeface_roboto_bold);

        if (esConfirmaDEPOSITO == 1) {
            if (!IngresoMovimientoCabecera.getTipomov().equals("REM") && !IngresoMovimientoCabecera.getTipomov().equals("TTG") && !IngresoMovimientoCabecera.getTipomov().equals("COM")&& !IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
            }
        }

        // si falla incluso el aviso de error, se muestra el dialogo sin cargar los datos
        boolean errorFecha = false;
        try {
            // Day, month and four-digit year joined by dashes, with days and months below 10
            // zero-padded.
            SimpleDateFormat parseador_fec_mov_periodo = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar calendar = new GregorianCalendar();
            String fec_mov = "";
            try {
                calendar.setTime(new Date());
                fec_mov = parseador_fec_mov_periodo.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_fecha.setText(fec_mov);

        } catch (Exception e) {
            try {
                Util.getToast(getString(R.string.error_obteniendo_la_fecha), Toast.LENGTH_LONG, this).show();
                // Returning here leaves dialog_cabecera built but never shown. The dialog only
                // appears with errorFecha set when the toast itself throws.
                return;
            } catch (Exception e2) {
                errorFecha = true;
                e2.printStackTrace();
            }
        }

        // The whole block shares one try, so the first exception leaves every later control in its
        // layout default. The dialog is still shown below.
        if (!errorFecha) {
            try {
                tv_fecha.setVisibility(View.VISIBLE);

                edtFecha_ingresoMov.setVisibility(View.GONE);
                btnContinuar.setText(getString(R.string.cerrar));
                btnContinuar.setBackground(getResources().getDrawable(R.drawable.buttonstate_graydark));
                btnContinuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_cabecera.dismiss();
                    }
                });

                // The lookups by header ids may return null. The text and spinner code below
                // checks each result before reading it.
                movStock_sele = manager.obtenerMovimientoStockPorTipoMov(IngresoMovimientoCabecera.getTipomov());
                proveedor_sele = manager.obtenerProveedorCodProv(IngresoMovimientoCabecera.getCodprov());
                transporte_selec = manager.obtenerTransportexID(IngresoMovimientoCabecera.getIdtransporte());
                deposito_dest_selec = manager.obtenerDepositoxId(IngresoMovimientoCabecera.getIddepodest());
                deposito = manager.obtenerDepositoxId(IngresoMovimientoCabecera.getIddepo());


                try {
                    if (IngresoMovimientoCabecera.getObservacion() != null && !IngresoMovimientoCabecera.getObservacion().equals("")) {
                        tv_obs.setText(IngresoMovimientoCabecera.getObservacion());
                        tv_obs.setEnabled(false);
                        tv_obs.setClickable(false);
                        ln_obs.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {}

                ln_tv.setVisibility(View.VISIBLE);
                ln_edt.setVisibility(View.GONE);

                tv_num_titulo.setTextColor(Color.LTGRAY);

                // A series or number of 0 means none and leaves the text empty. Series 12 shows as
                // "0012", and number 345 shows as "00000345".
                if (IngresoMovimientoCabecera.getSeriemov() != 0) {
                    String serie = String.format("%04d", IngresoMovimientoCabecera.getSeriemov());
                    tv_n1.setText(serie.trim());

                }
                if (IngresoMovimientoCabecera.getNromov() != 0) {
                    String nromov = String.format("%08d", IngresoMovimientoCabecera.getNromov());
                    tv_n2.setText(nromov.trim());
                }

                tv_mov_titulo.setText(movStock_sele != null ? movStock_sele.getDescmov() : "");
                // A depot id of 0 is shown blank, the same as a missing depot.
                tv_depo_titulo.setText(deposito == null || deposito.getIddepo() == 0 ? "" : deposito.getDsdepo());

                tv_fecha_titulo.setTextColor(Color.GRAY);

                tv_num_titulo.setTextColor(Color.GRAY);
                tv_proveedor_titulo.setTextColor(Color.GRAY);
                tv_deposito_titulo.setTextColor(Color.GRAY);


                // Supplier code 0 means no supplier, so the spinner stays empty. Otherwise the
                // full list is loaded and matched by description, not code, and with no match it
                // stays on the first entry.
                if (IngresoMovimientoCabecera.getCodprov() == 0) {
                    spn_proveedor.setAdapter(null);
                } else {
                    List<Proveedor> list_prov = manager.obtenerListaProveedor();
                    if (list_prov != null && list_prov.size() > 0) {
                        spn_proveedor.setAdapter(new ArrayAdapter<Proveedor>(getApplicationContext(), R.layout.spinner_item_gray, list_prov));
                        int position = 0;
                        for (int i = 0; i < list_prov.size(); i++) {
                            if (proveedor_sele != null && list_prov.get(i).getDesProv().equals(proveedor_sele.getDesProv())) {
                                position = i;
                                break;
                            }
                        }
                        spn_proveedor.setSelection(position);
                    }
                }

                // The same rule applies to the destination depot, with id 0 meaning none.
                if (IngresoMovimientoCabecera.getIddepodest() == 0) {
                    spn_depo_dest.setAdapter(null);
                } else {
                    List<Deposito> list_depo_dest = manager.obtenerListaDeposito(true);
                    if (list_depo_dest != null && list_depo_dest.size() > 0) {
                        spn_depo_dest.setAdapter(new ArrayAdapter<Deposito>(getApplicationContext(), R.layout.spinner_item_gray, list_depo_dest));
                        int position = 0;
                        for (int i = 0; i < list_depo_dest.size(); i++) {
                            if (deposito_dest_selec != null && list_depo_dest.get(i).getDsdepo().equals(deposito_dest_selec.getDsdepo())) {
                                position = i;
                                break;
                            }
                        }
                        spn_depo_dest.setSelection(position);
                    }
                }

                List<Transporte> list_transp = manager.obtenerListaTransporteTodos();
                // Puts a "Sin definir" entry with code 0 at position 0. A header whose carrier
                // matches no description keeps the default position 0 and lands on it.
                list_transp.add(0, new Transporte(0, "Sin definir"));

                if (list_transp != null && list_transp.size() > 0) {
                    spn_transportista.setAdapter(new ArrayAdapter<Transporte>(getApplicationContext(), R.layout.spinner_item, list_transp));
                    int position = 0;
                    for (int i = 0; i < list_transp.size(); i++) {
                        if (transporte_selec != null && list_transp.get(i).getDstransporte().equals(transporte_selec.getDstransporte())) {
                            position = i;
                            break;
                        }
                    }
                    spn_transportista.setSelection(position);
                }
                // The carrier is the only editable field in this dialog. Each selection writes its
                // code straight into the shared header, and picking "Sin definir" stores 0.
                spn_transportista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        transporte_selec = (Transporte) spn_transportista.getSelectedItem();
                        if (transporte_selec != null)
                            IngresoMovimientoCabecera.setIdtransporte(transporte_selec.getCodigotransporte());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Supplier and destination depot are display-only here.
                spn_proveedor.setEnabled(false);
                spn_proveedor.setClickable(false);

                spn_depo_dest.setClickable(false);
                spn_depo_dest.setEnabled(false);

                btnContinuar.setVisibility(View.VISIBLE);
                btnBuscar.setVisibility(View.INVISIBLE);
                // The destination depot row is shown only for ENS movements.
                if (movStock_sele.getTipomov().equals("ENS")) {
                    ln_depositoDestino.setVisibility(View.VISIBLE);
                }

                Util.ocultarTecladoVirtual(getApplicationContext(), this);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        dialog_cabecera.setContentView(v);
        dialog_cabecera.setCancelable(true);
        dialog_cabecera.setTitle("");
        dialog_cabecera.show();
    }


    /**
     * Id 998 opens a date picker preset to today. The chosen date goes to
     * datePickerListenerFecStk.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 998:
                GregorianCalendar calendar = new GregorianCalendar();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                return new DatePickerDialog(this,
                        datePickerListenerFecStk, year, month, day);

        }
        return null;
    }

    /**
     * Date picker for a detail line. The chosen day is kept in year/month/day, so the next picker
     * opens on it.
     */
    private void setearFecha(final ArticuloMovimiento artMovModificar){

        DatePickerDialog dialog = new DatePickerDialog(IngresoMovimientoGrilla.this, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                year = selectedyear;
                month= selectedmonth;
                day = selectedday;
                aux_date_text_detalle = null;
                fecha.setText("");
                // The DatePicker month is zero-based, hence month+1. Day 7 with month index 2
                // gives "07/03/" plus the four-digit year and a trailing space. The same string is
                // the lookup key passed to the manager, so a format change alters which stored
                // rows match.
                aux_date_text_detalle = Util.formatear2Dig(day)+"/"+Util.formatear2Dig((month+1))+"/"+year + " ";
                ArticuloMovimiento artmpv= null;
                //verificar que existe un movimiento para ese dia y esa fecha
                if (artMovModificar== null) {
                    // The stored movement lookup runs only for a new line (artMovModificar null),
                    // and only when not FEFO and the article tracks freshness. A movement already
                    // loaded for that article and date fills in its quantities.
                    if (!isFEFO && articuloIngresado.isFrescura()) {
                        if (aux_date_text_detalle != null) {
                            artmpv = manager.obtenerArticuloMovimientoXFechaYCodArt(articuloIngresado.getIdarticulo(), aux_date_text_detalle);
                            if (artmpv != null) {

                                lnMovCargado.setVisibility(View.VISIBLE);
                                tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));

                                pallet.setText(String.valueOf(artmpv.getPlt()));
                                bultos.setText(String.valueOf(artmpv.getBlt()));
                                unidades.setText(String.valueOf(artmpv.getUni()));
                                fecha.setText(aux_date_text_detalle);
                            }
                        }
                    } else {
                        lnMovCargado.setVisibility(View.GONE);
                    }
                }


                // A new line with no matching movement gets its quantities cleared. When editing,
                // the quantities are kept.
                if (artmpv== null && artMovModificar==null) {
                    limpiarCantidades();
                }

                fecha.setText(aux_date_text_detalle);

            }},year,month,day);
        dialog.setTitle("Seleccione la fecha");
        dialog.show();

    }

    /**
     * Same picker, but matched against lots per depot. Here the lookup also runs while editing
     * whenever a lot is given.
     */
    private void setearFechaLoteRemitoDepo(final ArticuloMovimiento artMovModificar, final LoteRemitoDeposito loterem){

        DatePickerDialog dialog = new DatePickerDialog(IngresoMovimientoGrilla.this, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                year = selectedyear;
                month= selectedmonth;
                day = selectedday;
                aux_date_text_detalle = null;
                fecha.setText("");


                aux_date_text_detalle = Util.formatear2Dig(day)+"/"+Util.formatear2Dig((month+1))+"/"+year + " ";
                LoteRemitoDeposito loterm= null;

                //verificar que existe un movimiento para ese dia y esa fecha
                if (artMovModificar== null || loterem!=null) {
                    if (!isFEFO && articuloIngresado.isFrescura()) {
                        if (aux_date_text_detalle != null) {
                            loterm = manager.obtenerLoteRemitoDepositoPorArticuloYFecha(articuloIngresado.getIdarticulo(), aux_date_text_detalle);
                            if (loterm != null) {

                                lnMovCargado.setVisibility(View.VISIBLE);
                                tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));

                                pallet.setText(String.valueOf(loterm.getPallets()));
                                bultos.setText(String.valueOf(loterm.getBultos()));
                                unidades.setText(String.valueOf(loterm.getUnidades()));
                            }
                        }
                    } else {
                        lnMovCargado.setVisibility(View.GONE);
                    }

                    // Quantities are cleared only inside the lookup branch, and only when no lot
                    // matched.
                    if (loterm == null) {
                        limpiarCantidades();
                    }
                }

                fecha.setText(aux_date_text_detalle);

            }},year,month,day);
        dialog.setTitle("Seleccione la fecha");
        dialog.show();

    }


    /**
     * Fills the detail fields from a lot. An expiry that is null, empty or the literal text "null"
     * counts as no expiry.
     */
    private void completarCamposLoteRem (LoteRemitoDeposito loterem, boolean isFEFOLote) {
        try {
            String fecha_vto = "";
            if (loterem != null) {
                if (loterem.getFecVto() != null && !loterem.getFecVto().equals("") && !loterem.getFecVto().equals("null")) {
                    fecha_vto = loterem.getFecVto();
                }
            }

            codArt.setText(String.valueOf(loterem.getIdArticulo()));
            fecha.setText(fecha_vto);
            pallet.setText(String.valueOf(loterem.getPallets()));
            bultos.setText(String.valueOf(loterem.getBultos()));
            unidades.setText(String.valueOf(loterem.getUnidades()));

            Articulo articulo = manager.obtenerArticuloxId(loterem.getIdArticulo());
            if (articulo != null) {

                // Focus is switched off while the description is set, so the programmatic text
                // change does not open the autocomplete dropdown. It is restored right after.
                atcDescripcion.setFocusable(false);
                atcDescripcion.setFocusableInTouchMode(false);

                atcDescripcion.setText(String.valueOf(articulo.getDsarticulo()));

                atcDescripcion.setFocusable(true);
                atcDescripcion.setFocusableInTouchMode(true);

                // Weight is filled only for weighable articles. For others the weight row is
                // disabled.
                if (articulo.isPesable()) {

                    peso.setText(String.valueOf(loterem.getPeso()));
                } else {
                    lnPeso.setEnabled(false);
                }
            }

            // The date can be typed only when not FEFO and the lot carries no expiry. Otherwise
            // the lot's expiry is fixed.
            if (!isFEFO && loterem != null && fecha_vto.equals("")) {
                fecha.setEnabled(true);
            } else {
                fecha.setEnabled(false);
            }
            // A line loaded from a lot keeps its article, so code and description are locked.
            if (loterem != null) {
                codArt.setEnabled(false);
                atcDescripcion.setEnabled(false);
            }

            // Stored before activarControles runs.
            loteMovEncontrado = loterem;
            activarControles();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns a new list holding item.clone() of each element, in the same order. A null list
     * throws.
     */
    public List<ArticuloMovimiento> cloneList(List<ArticuloMovimiento> list) {
        List<ArticuloMovimiento> clone = new ArrayList<ArticuloMovimiento>(list.size());
        for (ArticuloMovimiento item : list) {
            clone.add(item.clone());
        }
        return clone;
    }

    /**
     * Print options dialog. The estiba PDF needs an app that can display PDFs; without one,
     * Util.verificarLectorPdf is called instead. The dialog closes after any choice.
     */
    public void dialogOpcionesImprimir() {
        List<String> listString = new ArrayList<String>();

            final Dialog d = new Dialog(this);
            View view_dialog = getLayoutInflater().inflate(R.layout.dialog_opciones_impresion, null);
            final ListView lv = (ListView) view_dialog.findViewById(R.id.listaDV);
            listString.add(getString(R.string.imprimir_estiba));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String string = (String) lv.getItemAtPosition(position);
                    if (string.equals(getString(R.string.imprimir_formulario))) {
                        new task_generaPDFListado().execute("");
                    } else if (string.equals(getString(R.string.imprimir_estiba))) {
                        boolean puede = Util.canDisplayPdf(IngresoMovimientoGrilla.this);
                        if (puede) {
                            new task_generaPDFEstiba(false, null).execute("");
                        } else {
                            Util.verificarLectorPdf(IngresoMovimientoGrilla.this);
                        }
                    }
                    d.cancel();
                }
            });
            lv.setAdapter(new IngresoMovimientoGrilla.CustomAdapterOpciones(getApplicationContext(), listString));
            d.setContentView(view_dialog);
            d.setCancelable(true);
            d.setTitle("");
            d.show();
    }

    private void showInputMethodPicker() {
        // getSystemService can return null, so the picker is shown only when the service exists.
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }
    /**
     * Cannot be dismissed without accepting. Accepting reopens IngresoMovimientoActivity with the
     * depot, date, carrier, supplier and type of the sent header, then finishes this activity.
     */
    private void dialogMovimientoEnviado(final ttCab ttcabparam) {
        AlertDialog alertDialog = new AlertDialog.Builder(IngresoMovimientoGrilla.this)
                .setCancelable(false)
                .setMessage(getString(R.string.el_movimiento_fue_enviado))
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Intent i = new Intent(IngresoMovimientoGrilla.this, IngresoMovimientoActivity.class);
                            i.putExtra("iddepo", ttcabparam.getIddepo());
                            i.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                            i.putExtra("ID_TRANSPORTE", ttcabparam.getIdtransporte());
                            i.putExtra("ID_PROV", ttcabparam.getCodprov());
                            i.putExtra("tipomov", ttcabparam.getTipomov());
                            startActivity(i);
                            finish();
                            dialog.dismiss();
                        }
                        catch (Exception e){}
                    }
                }).create();

        alertDialog.show();
    }
    /**
     * Does nothing for a null article. Otherwise focus goes to the date and clears it when the
     * date is editable, and to pallets when it is not.
     */
    private void controlCamposRequestFocus (Articulo article) {
        if (article != null) {

            if (fecha.isEnabled()) {
                fecha.requestFocus();
                fecha.setText("");
            } else {
                pallet.requestFocus();
            }

        }
    }

}
