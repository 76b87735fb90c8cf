/*
 * Lets the user choose earlier stock movements to link, collects the new movement's header in a
 * dialog, and passes everything to the next screen as intent extras. onCreate loads the movement
 * type, origin depot and transporter lists from DatabaseManager. Each onResume calls initialize,
 * which either wires the search button to task_consulta or opens dialogLista_ttCab at once.
 * task_consulta fills listaCabeceraMovimientoTmp, which RVAdapter shows and whose selection flags
 * its checkboxes edit. The Continue button reads those flags to open dialogLista_ttCab, whose own
 * Continue validates the input, clears two local tables and starts the next activity;
 * task_descartar_v2 annuls a movement and reruns the query.
 */
package com.caldavel.chesswms.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.dao.ttTiposViajes;
import com.caldavel.chesswms.entidad.RequestGrabarMovV2;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttDetV2;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

// Muestra los movimientos posibles a relacionar y, al continuar, pasa a la carga del nuevo movimiento (EnvioDepositoGrilla o RecargaSeleccionModo).
public class MainMovimientosPendientes extends Actividad {

    /**
     * Prefix for the logcat line and the two Util.guardaLog entries that task_consulta writes
     * before each request, so the request URL and its parameters appear together under one tag.
     */
    public String TAG = "EnvioDepositoConsulta";
    /**
     * Request ids for showDialog. onCreateDialog copies the id it was built for into dateDialogID,
     * and datePickerListener reads that field to decide where the picked date goes: the
     * movement-date box (999) or the stock-date box (1000), which also has a range check.
     */
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    Context mContext;
    /**
     * Local database facade behind every lookup on this screen. onCreate creates it through
     * checkDatabaseManager before anything else uses it. If init throws, the exception is only
     * printed and the field stays null.
     */
    DatabaseManager manager;

    RecyclerView rv;
    /**
     * Depot code the search button actually sends. It is a copy of cod_depo_selec, replaced by 0
     * for DES when the all-depots box is ticked; task_consulta treats 0 as every depot.
     */
    int val_cod_depo_selec = 0;

    private TextView edtFechaStk;
    private TextView tv_titulo;

    TextView button_continuar, tv_deposito_seleccionado, tv_movimientos_pendientes_subtitulo, tv_subtitulo;
    ImageButton btn_obtenercargas, imb_salir;
    /**
     * Definition of the movement type being created, looked up by tipomov_selec. Its flags
     * (relaciona, relopcional, numera, pidefle, pidprov, pidefec, fleteacarreo, tipodeposito,
     * diasatras, diasadelante) decide almost every branch in this class. dialogLista_ttCab reloads
     * it from the database each time it opens.
     */
    private MovimientoStock movimientoStock_selec;
    /**
     * Movement type code from the 'tipomov' extra. It is compared with literal codes such as DES,
     * ENS, REM, ROT, RCG, REO, RCS, JOR and ORD throughout, and is sent as pcTip in the
     * pending-movements query.
     */
    private String tipomov_selec;
    private List<Deposito> listaDeposito;
    public EditText edtFecha_ingresoMov, edtFecha_ingresoMov_stock;
    /**
     * Progress dialog shared by task_consulta and task_descartar_v2. Each onPreExecute replaces it
     * with a new instance, so the field always points at the dialog of the task started last.
     */
    private ProgressDialog pdialog;
    /**
     * depositoSeleccionado is the origin depot resolved from the 'iddepo' extra; the DES label and
     * the dialog's origin list use it without a null check. depo_selec is only read: by the ENS
     * same-depot check in the dialog and by CustomAdapterDeposito to highlight a matching row.
     */
    private Deposito depositoSeleccionado, depo_selec;
    private Spinner spn_transportista;

    private CustomAdapterDeposito adapterdepo;
    private String fecha_sele_mov, fecha_sele_stk;
    /**
     * Working stock-date calendar. dialogLista_ttCab, the 'stock date today' checkbox and
     * onCreateDialog each rebuild it from FECHA_STOCK, from today, or from tomorrow, before
     * formatting it as text.
     */
    private GregorianCalendar cFechaStock;
    /**
     * Date parts for the pickers. month follows Calendar and counts from zero, which is why every
     * formatter adds 1 before printing it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Shown only for DES. When it is ticked at search time, the query is sent with depot 0 instead
     * of the origin depot.
     */
    CheckBox cb_ver_planillas_todos_depositos;

    private int cod_depo_selec = 0, cod_trans_sele = 0;
    private List<Transporte> listaTransporteParaDialogoTtCab;
    private List<Transporte> listaTransporteParaListadoPosiblesRelacionado;
    /**
     * True when the screen is started from a template. The relation search is skipped, the dialog
     * opens on every resume, and the template JSON is forwarded unchanged.
     */
    private boolean isBasadoEnPlantilla = false;

    /**
     * Destination depot code sent as ID_DEPOSITO_DESTINO. It stays 0 until the destination spinner
     * reports a depot different from the origin; the REO and ENS checks read the spinner directly.
     */
    private int cod_depo_dest_selec = 0;
    /**
     * Template header and detail JSON from the intent. They are only stored and passed on as
     * EXTRA_PLANTILLAS_TTCAB and EXTRA_PLANTILLAS_TTDET.
     */
    private String jsonTtCab, jsonTtDet;

    private int dateDialogID = DATE_DIALOG_MOVIMIENTO;
    /**
     * Scratch text for the last formatted date. The movement date built when the dialog opens, and
     * every date picked in datePickerListener, carry a trailing space after the year, and the
     * field text is forwarded as it stands.
     */
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";
    private TextView tv_mensaje_error;
    /**
     * Headers from the last successful query, each with an estaSeleccionado flag. RVAdapter shares
     * this same list, so checking a row updates the flags that the Continue button, the provider
     * default in dialogLista_ttCab and the relation extras read.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    /**
     * Details from the last query. A card tap filters them by idcab to show the lines of a single
     * movement.
     */
    private List<ttDet> listaDetalleMovimientoTmp;
    private List<Proveedor> listaProveedor;
    /**
     * Provider for the new movement: by default the one of the first selected row or of an emitted
     * header, otherwise the one chosen in the search. Both fields outlive the dialog, so a later
     * opening starts from the previous choice; cod_prov_sele 0 means none.
     */
    private Proveedor proveedor_sele = null;
    private int cod_prov_sele = 0;
    /**
     * FECHA_STOCK extra, expected as dd/MM/yyyy. When present it seeds the stock date; when it
     * cannot be parsed, the code falls back to today or tomorrow.
     */
    private String fechaStockIntent = null;
    LinearLayout ln_movimientos_pendientes_subtitulo;
    LinearLayout ln_deposito_seleccionado;
    LinearLayout ln_campos_transportista;
    /**
     * Whether the explanatory subtitle shows every line (true) or at most three (false).
     */
    private boolean isExpanded = false;
    /**
     * Transporter chosen in the dialog, or preloaded from cod_trans_sele when the dialog opens.
     * The dialog's Continue button takes the transporter code only from here.
     */
    private Transporte transporte_sele_dialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_movimientos_pendientes);

        // A fresh activity has no manager yet, so this always runs. It must come before the
        // transporter and provider lookups just below.
        if (manager == null) {
            checkDatabaseManager();
        }

        mContext = getApplicationContext();

        ln_movimientos_pendientes_subtitulo = (LinearLayout) findViewById(R.id.ln_movimientos_pendientes_subtitulo);
        tv_subtitulo = (TextView) findViewById(R.id.tv_subtitulo);
        ln_campos_transportista = (LinearLayout) findViewById(R.id.ln_campos_transportista);
        spn_transportista = (Spinner) findViewById(R.id.spinner_trasportista);
        tv_deposito_seleccionado = (TextView) findViewById(R.id.tv_deposito_seleccionado);
        ln_deposito_seleccionado = (LinearLayout) findViewById(R.id.ln_deposito_seleccionado);
        cb_ver_planillas_todos_depositos = (CheckBox) findViewById(R.id.cb_ver_planillas_todos_depositos);
        tv_titulo = (TextView) findViewById(R.id.tv_titulo);
        btn_obtenercargas = (ImageButton) findViewById(R.id.btn_obtenercargas);
        // The info header is forced visible, full width and vertical regardless of the layout
        // file. It is hidden again further down only for types that relate in neither way.
        ln_movimientos_pendientes_subtitulo.setVisibility(View.VISIBLE);
        ln_movimientos_pendientes_subtitulo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ln_movimientos_pendientes_subtitulo.setMinimumHeight(60);
        ln_movimientos_pendientes_subtitulo.setOrientation(LinearLayout.VERTICAL);

        imb_salir = (ImageButton) findViewById(R.id.imb_salir);
        // Depot 0 and an empty freight type are passed here only to test whether any transporter
        // exists locally. A null or empty result sends the user back through volver, and all other
        // setup is skipped because it sits in the else branch.
        List<Transporte> listTransportes = manager.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(0, "");
        // Provider list kept for the provider default and the search dialog in dialogLista_ttCab.
        listaProveedor = manager.obtenerListaProveedor();

        if (listTransportes == null || listTransportes.size() == 0) {
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
        } else {
            tv_movimientos_pendientes_subtitulo = (TextView) findViewById(R.id.tv_movimientos_pendientes_subtitulo);
            final ImageButton toggleButton = (ImageButton) findViewById(R.id.btn_toggle_info);
            final LinearLayout llInfoHeader = (LinearLayout) findViewById(R.id.ll_info_header);
            button_continuar = (TextView) findViewById(R.id.button_continuar);

            // The regular typeface is loaded once from assets into a field not declared in this
            // class, and adapters and dialogs reuse it. The bold typeface those views also use is
            // not assigned here.
            typeface_roboto_regular = Typeface.createFromAsset(MainMovimientosPendientes.this.getAssets(), "RobotoCondensed-Regular.ttf");
            tv_movimientos_pendientes_subtitulo.setTypeface(typeface_roboto_regular);

            tv_movimientos_pendientes_subtitulo.setVisibility(View.VISIBLE);
            button_continuar.setVisibility(View.VISIBLE);

            //Botones
            imb_salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The arrow button and the header row carry the same toggle. Each click flips
            // isExpanded, then either lifts the line limit and shows the up arrow, or limits the
            // subtitle to three lines and shows the down arrow. Both listeners change the same
            // flag, so they stay in step.
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isExpanded = !isExpanded;

                    if (isExpanded) {
                        tv_movimientos_pendientes_subtitulo.setMaxLines(Integer.MAX_VALUE);
                        tv_movimientos_pendientes_subtitulo.setSingleLine(false);
                        toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);
                    } else {
                        tv_movimientos_pendientes_subtitulo.setMaxLines(3);
                        toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp);
                    }
                }
            });
            llInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isExpanded = !isExpanded;

                    if (isExpanded) {
                        tv_movimientos_pendientes_subtitulo.setMaxLines(Integer.MAX_VALUE);
                        tv_movimientos_pendientes_subtitulo.setSingleLine(false);
                        toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_36dp);
                    } else {
                        tv_movimientos_pendientes_subtitulo.setMaxLines(3);
                        toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_36dp);
                    }
                }
            });
            // Decides how the new-movement dialog opens from the current selection. Each branch
            // looks only at the first selected header: if it is emitted (E) or in transit (T) and
            // of the same type being created, it is passed on so the dialog takes dates, series
            // and number from it.
            button_continuar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ttCab cabeceraEmitidaOEnTransito = null;
                    boolean isMostraSelecTransporte = false;
                    boolean isEditaTransporte = true;
                    boolean isPermitido = true;
                    boolean isAlgunoSeleccionado = false;
                    int cantJornadasSeleccionadas = 0;
                    int cantSeleccionados = 0;
                    // Four cases by the type's flags: relation required, relation optional,
                    // optional without the relation flag, and neither. Only the first case refuses
                    // to continue when nothing is selected.
                    if (movimientoStock_selec.isRelaciona() && !movimientoStock_selec.isRelopcional()) { //SOLO Relaciona
                        if (listaCabeceraMovimientoTmp != null && listaCabeceraMovimientoTmp.size() > 0) {

                            // The loop stops at the first selected row. With several rows checked,
                            // only the first one decides whether an emitted header is passed, and
                            // any selected row turns isAlgunoSeleccionado true.
                            for (ttCab tmp : listaCabeceraMovimientoTmp) {
                                if (tmp.isEstaSeleccionado()) {
                                    if (tmp.getEstado().equals("E") || tmp.getEstado().equals("T")) {
                                        if (tmp.getTipomov().equals(movimientoStock_selec.getTipomov())) {
                                            isMostraSelecTransporte = true; //El transporte se muestra editable porque ya está emitido o en tránsito
                                            cabeceraEmitidaOEnTransito = tmp;//Para determinar el código del transporte de los emitidos o en tránsito.
                                        }
                                    }
                                    isAlgunoSeleccionado = true;
                                    break;
                                }
                            }
                        }

                        try {
                            if (isAlgunoSeleccionado) {
                                // In this branch the emitted-or-in-transit flag is passed as the
                                // dialog's transporter-editable argument. So, once a transporter
                                // code is set, the dialog's transporter search stays enabled only
                                // when the first selected row is an emitted or in-transit movement
                                // of this type.
                                dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), isMostraSelecTransporte, cabeceraEmitidaOEnTransito);
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.debes_seleccionar_al_menos_un_movimiento), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ignored) {
                        }

                    } else if (movimientoStock_selec.isRelaciona() && movimientoStock_selec.isRelopcional()) { //Relaciona y es opcional.

                        if (listaCabeceraMovimientoTmp != null && listaCabeceraMovimientoTmp.size() > 0) {

                            for (ttCab tmp : listaCabeceraMovimientoTmp) {
                                if (tmp.isEstaSeleccionado()) {

                                    // The transporter is editable only while no transporter code
                                    // is set; the spinner or a row checkbox may already have set
                                    // one. With no row selected, the flag keeps its default of
                                    // true.
                                    if (cod_trans_sele == 0) //Si no hay transporte elegido, se permite editarlo
                                        isEditaTransporte = true;
                                    else
                                        isEditaTransporte = false;

                                    if (tmp.getEstado().equals("E") || tmp.getEstado().equals("T")) {
                                        if (tmp.getTipomov().equals(movimientoStock_selec.getTipomov())) {
                                            isMostraSelecTransporte = true;
                                            cabeceraEmitidaOEnTransito = tmp;
                                        }
                                    }
                                    break;
                                }
                            }

                            //Cuenta los seleccionados y cuántos de ellos son jornadas
                            for (ttCab tmp : listaCabeceraMovimientoTmp) {
                                if (tmp.isEstaSeleccionado()) {
                                    cantSeleccionados++;
                                    if (tmp.getTipomov().equals("JOR")){
                                        cantJornadasSeleccionadas++;
                                    }
                                }
                            }

                            //Se permite una única jornada sola, o ninguna jornada entre los seleccionados
                            if ((cantJornadasSeleccionadas == 1 && cantSeleccionados == 1) || cantJornadasSeleccionadas == 0) {
                                // Allowed: no JOR among the selected rows, or a single JOR
                                // selected alone. Three ordinary rows pass, and one JOR alone
                                // passes. One JOR plus one ordinary row (2 selected, 1 JOR) or two
                                // JOR rows are refused with the snackbar. With a null or empty
                                // list, isPermitido keeps its default of true.
                                isPermitido = true;
                            } else
                                isPermitido = false;
                        }

                        try {
                            if (isPermitido) {
                                dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), isEditaTransporte, cabeceraEmitidaOEnTransito);
                            } else {
                                Snackbar snackbar = Snackbar.make(v, "No está permitido que en la descarga se pueda seleccionar más de una jornada o una jornada y otro movimiento.", Snackbar.LENGTH_LONG).setDuration(0);
                                // The message is long, so the snackbar text view may use up to
                                // five lines instead of its default limit.
                                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                tv.setMaxLines(5);
                                snackbar.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (!movimientoStock_selec.isRelaciona() && movimientoStock_selec.isRelopcional()) { //Solo opcional

                        // Optional relation without the relation flag. The dialog opens whether or
                        // not rows are selected; the loop only sets transporter editing and the
                        // emitted header.
                        if (listaCabeceraMovimientoTmp != null && listaCabeceraMovimientoTmp.size() > 0) {

                            for (ttCab tmp : listaCabeceraMovimientoTmp) {

                                if (tmp.isEstaSeleccionado()) {

                                    if (cod_trans_sele == 0) //Si no hay transporte elegido, se permite editarlo
                                        isEditaTransporte = true;
                                    else
                                        isEditaTransporte = false;

                                    if (tmp.getEstado().equals("E") || tmp.getEstado().equals("T")) {
                                        if (tmp.getTipomov().equals(movimientoStock_selec.getTipomov())) {
                                            isMostraSelecTransporte = true;
                                            cabeceraEmitidaOEnTransito = tmp;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        try {
                            dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), isEditaTransporte, cabeceraEmitidaOEnTransito);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else { // Ni relaciona ni opcional
                        // A type that relates in neither way. initialize does not wire the search
                        // for types without relaciona, so no query fills the list here and the
                        // dialog opens with the default flags.
                        if (listaCabeceraMovimientoTmp != null && listaCabeceraMovimientoTmp.size() > 0) {

                            for (ttCab tmp : listaCabeceraMovimientoTmp) {
                                if (tmp.isEstaSeleccionado()) {

                                    if (cod_trans_sele == 0) //Si no hay transporte elegido, se permite editarlo
                                        isEditaTransporte = true;
                                    else
                                        isEditaTransporte = false;

                                    if (tmp.getEstado().equals("E") || tmp.getEstado().equals("T")) {
                                        if (tmp.getTipomov().equals(movimientoStock_selec.getTipomov())) {
                                            isMostraSelecTransporte = true;
                                            cabeceraEmitidaOEnTransito = tmp;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        try {
                            dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), isEditaTransporte, cabeceraEmitidaOEnTransito);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
            rv = (RecyclerView) findViewById(R.id.rv);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv.setLayoutManager(llm);
            // Initial state: no query has run yet, so a prompt to press search replaces the empty
            // list.
            tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar movimientos existentes.");
            tv_mensaje_error.setTypeface(null, Typeface.NORMAL);

            // All movement-specific setup depends on the extras. Without them, tipomov_selec and
            // movimientoStock_selec stay unset.
            if (getIntent().getExtras() != null) {
                try {
                    tipomov_selec = getIntent().getExtras().getString("tipomov");
                    // getInt returns 0 for a missing key, so an absent ID_TRANSPORTE reads as no
                    // transporter.
                    cod_depo_selec = getIntent().getExtras().getInt("iddepo");
                    cod_trans_sele = getIntent().getExtras().getInt("ID_TRANSPORTE");
                    depositoSeleccionado = manager.obtenerDepositoxId(cod_depo_selec);

                    // Template flag, plus the template JSON strings, which are read only when the
                    // flag is true.
                    isBasadoEnPlantilla = getIntent().getExtras().getBoolean("EXTRA_PLANTILLAS_IS_BASADO_EN_PLANTILLA");

                    if (getIntent().getExtras().getString("FECHA_STOCK") != null) {
                        fechaStockIntent = getIntent().getExtras().getString("FECHA_STOCK");
                    }
                    if (isBasadoEnPlantilla) {
                        jsonTtCab = getIntent().getExtras().getString("EXTRA_PLANTILLAS_TTCAB");
                        jsonTtDet = getIntent().getExtras().getString("EXTRA_PLANTILLAS_TTDET");
                    }
                    // Unknown movement type: volver leaves for the consult screen, and return
                    // stops the setup here.
                    movimientoStock_selec = manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);

                    if (movimientoStock_selec == null) {
                        volver(R.string.tipomov_inexistente);
                        return;
                    }

                    if (movimientoStock_selec != null) {
                        tv_titulo.setText(movimientoStock_selec.getDescmov());

                        // ENS, REM, ROT and RCG ask obtenerListaDeposito with false, and every
                        // other type with true. The result is only checked for emptiness; an empty
                        // list calls volver, and this method keeps running afterwards.
                        if (!movimientoStock_selec.getTipomov().equals("ENS") &&
                            !movimientoStock_selec.getTipomov().equals("REM") &&
                            !movimientoStock_selec.getTipomov().equals("ROT") &&
                            !movimientoStock_selec.getTipomov().equals("RCG")) { //Devoluciones, etc.
                            listaDeposito = manager.obtenerListaDeposito(true);
                        } else { //Envios
                            listaDeposito = manager.obtenerListaDeposito(false);
                        }
                        if (listaDeposito == null || listaDeposito.size() == 0) {
                            volver(R.string.no_hay_dep_sitos_definidos);
                        }

                    }

                    //Obtiene por depo default
                    listaTransporteParaListadoPosiblesRelacionado = manager.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(cod_depo_selec, movimientoStock_selec.getTipoFlete());
                    //Lista de transportistas para el dialog de la selección de TTCAB
                    listaTransporteParaDialogoTtCab = new ArrayList<Transporte>();
                    listaTransporteParaDialogoTtCab.addAll(listaTransporteParaListadoPosiblesRelacionado);

                    Transporte objaux = new Transporte(0, getResources().getString(R.string.todos_mayusculas));
                    listaTransporteParaListadoPosiblesRelacionado.add(0, objaux);

                    tv_subtitulo.setText("POSIBLES MOVIMIENTOS A RELACIONAR");

                    // The help text follows the same four flag cases as the Continue button. Both
                    // optional cases share one text, and a type that relates in neither way hides
                    // the header.
                    if (movimientoStock_selec.isRelaciona() && !movimientoStock_selec.isRelopcional())
                        tv_movimientos_pendientes_subtitulo.setText("El movimiento que intenta crear DEBE relacionarse con uno o más Movimientos orígen previos. Seleccionelos de la lista y presione Continuar.");
                    else if (movimientoStock_selec.isRelaciona() && movimientoStock_selec.isRelopcional())
                        tv_movimientos_pendientes_subtitulo.setText("El movimiento que intenta crear PUEDE relacionarse con uno o más Movimientos orígen previos. Si es así, seleccionelos de la lista y continúe. Si desea crear un nuevo Movimiento que no tiene relación con un Movimiento origen continúe sin seleccionar ninguno.");
                    else if (!movimientoStock_selec.isRelaciona() && movimientoStock_selec.isRelopcional())
                        tv_movimientos_pendientes_subtitulo.setText("El movimiento que intenta crear PUEDE relacionarse con uno o más Movimientos orígen previos. Si es así, seleccionelos de la lista y continúe. Si desea crear un nuevo Movimiento que no tiene relación con un Movimiento origen continúe sin seleccionar ninguno.");
                    else { //No relaciona, no relación opcional

                        ln_movimientos_pendientes_subtitulo.setVisibility(View.GONE);
                    }

                    //Solo para salida de mercadería:
                    if (movimientoStock_selec.getTipomov().equals("DES")) {
                        // DES only: shows the origin depot as '#' followed by code and name with
                        // no separator (code 7 and name ABC give '#7ABC'), and shows the
                        // all-depots checkbox.
                        ln_deposito_seleccionado.setVisibility(View.VISIBLE);
                        cb_ver_planillas_todos_depositos.setVisibility(View.VISIBLE);
                        String aux1 = String.valueOf(depositoSeleccionado.getIddepo());
                        String aux2 = String.valueOf(depositoSeleccionado.getDsdepo());
                        tv_deposito_seleccionado.setText("#" + aux1 + aux2);
                    }

                    ln_campos_transportista.setVisibility(View.VISIBLE);
                    if (listaTransporteParaListadoPosiblesRelacionado != null && listaTransporteParaListadoPosiblesRelacionado.size() > 0) {
                        final CustomAdapterTransportista customAdapterDepo = new CustomAdapterTransportista(getApplicationContext(), listaTransporteParaListadoPosiblesRelacionado);
                        spn_transportista.setAdapter(customAdapterDepo);
                        // Choosing a transporter stores its code, clears the shown results and
                        // restores the search prompt. The header list itself is kept until the
                        // next query replaces it, and that query warns through
                        // alertInfoSeBorranCheck if rows of the old list were still selected.
                        spn_transportista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                Transporte addelemento = (Transporte) spn_transportista.getSelectedItem();

                                if (addelemento != null) {
                                    cod_trans_sele = addelemento.getCodigotransporte();
                                    //Resetea el rv.
                                    rv.setAdapter(null);
                                    rv.invalidate();
                                    tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar movimientos existentes.");
                                    tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
                                    tv_mensaje_error.setVisibility(View.VISIBLE);
                                    rv.setVisibility(View.GONE);

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }


                } catch (Exception ex) {
                    // Any failure during setup is reported with one generic message and sends the
                    // user back through volver.
                    volver(R.string.ocurrio_error_movimiento_deposito);
                }
            }
        }
    }

    /**
     * Runs on every onResume. Without a template and with relaciona, it only wires the search
     * button, so the user first looks up movements. Otherwise it opens the new-movement dialog at
     * once, with an editable transporter and no emitted header; because this repeats on each
     * resume, coming back to this screen reopens the dialog for such types.
     */
    private void initialize() {
        if (!isBasadoEnPlantilla) { //Muestra los movimientos a relacionar sólo si NO es basado en una plantilla
            if (movimientoStock_selec.isRelaciona()) {
                btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        val_cod_depo_selec = cod_depo_selec;

                        // For DES with the all-depots box ticked, depot 0 is sent so the query
                        // covers every depot. Other types always send the origin depot.
                        if (movimientoStock_selec.getTipomov().equals("DES"))//Solo para las salidas: consulta todos los depósitos si está marcado.
                            if (cb_ver_planillas_todos_depositos.isChecked())
                                val_cod_depo_selec = 0;

                        new task_consulta(val_cod_depo_selec, tipomov_selec, cod_trans_sele).execute();
                    }
                });
            } else {
                dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), true, null); //Transportista del dialog editable
            }
        } else //Basado en una plantilla
        {
            dialogLista_ttCab(movimientoStock_selec, spn_transportista.getSelectedItemPosition(), true, null); //Transportista del dialog editable, sin movimiento relacionado.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialize();
    }

    //El botón atrás cierra la pantalla
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through onSupportNavigateUp, which finishes the activity. Returning false
        // leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSupportNavigateUp();
        }
        return false;
    }

    /**
     * Shows the message, finishes this screen and opens EnvioDepositoConsulta with the current
     * type code. That code is still null when the failure came before the extras were read. Only a
     * missing string resource is caught.
     */
    private void volver(int resInt) {
        try {
            Util.getToast(getResources().getString(resInt), -1, MainMovimientosPendientes.this).show();
            finish();
            Intent intent = new Intent(MainMovimientosPendientes.this, EnvioDepositoConsulta.class);
            intent.putExtra("tipomov", tipomov_selec);
            startActivity(intent);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish(); //Back button
        return true;
    }

    /**
     * Muestra la ventana de detalle para un ttCab
     *
     * @param ttCab      cabecera a visualizar
     * @param listattDet lista de detalle
     * @param posicion   posición de la cabecera en la lista
     * @param isMasInfo  si muestra el icono de más información
     */
    private void dialogMasInfo(final ttCab ttCab, final List<ttDet> listattDet, final int posicion, final boolean isMasInfo, final boolean isShowCheckBox) {
        // Builds a detail dialog with one header card above its lines. The discard button appears
        // only for emitted (E) movements or the ORD type; it asks for confirmation, and on success
        // task_descartar_v2 closes this dialog.
        try {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_mas_info);
            dialog.setCanceledOnTouchOutside(true);

            Button btnContinuar = (Button) dialog.findViewById(R.id.button_continuar);
            final Button btnModificar = (Button) dialog.findViewById(R.id.button_modificar);
            ImageButton btnSalir = (ImageButton) dialog.findViewById(R.id.imb_salir);
            final TextView tvTitulo = (TextView) dialog.findViewById(R.id.tv_titulo);
            btnModificar.setVisibility(View.GONE);

            // The same button widget serves as the discard action here; otherwise it is hidden.
            if (ttCab.getEstado().equals("E") || ttCab.getTipomov().equals("ORD")) {
                btnContinuar.setVisibility(View.VISIBLE);
                btnContinuar.setText(getResources().getString(R.string.descartar_mayusculas));
                btnContinuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDescartarttCab(ttCab, dialog);
                    }
                });
            } else
                btnContinuar.setVisibility(View.GONE);

            tvTitulo.setText(getResources().getString(R.string.detalle_movimiento));

            RecyclerView rvCab = (RecyclerView) dialog.findViewById(R.id.rv_cab);
            List<ttCab> lista = new ArrayList<>();
            lista.add(ttCab);
            // The header is shown through RVAdapter with a one-item list. The card-tap caller
            // passes false for both flags, so the card has no info icon and no checkbox, and
            // ignores taps.
            RVAdapter adapter = new RVAdapter(lista, isMasInfo, isShowCheckBox);
            rvCab.setAdapter(adapter);
            rvCab.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rvCab.setLayoutManager(llm);

            RecyclerView rvDet = (RecyclerView) dialog.findViewById(R.id.rv_det);
            // The caller has already filtered these lines down to this header's idcab.
            RVAdapterTtDet adapter_rvDet = new RVAdapterTtDet(listattDet);
            rvDet.setAdapter(adapter_rvDet);
            rvDet.invalidate();
            rvDet.setHasFixedSize(true);

            LinearLayoutManager llm_rv_det = new LinearLayoutManager(mContext);
            rvDet.setLayoutManager(llm_rv_det);

            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cierra el diálogo de progreso
     */
    private void cerrarPDialog(ProgressDialog dialog) {
        // Dismisses the dialog only while it is still showing, and swallows any exception from
        // dismiss.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * DatabaseManager needs init with a context before getInstance. Errors are only printed and
     * leave manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the full-screen dialog that collects the new movement's header: dates,
     * series and number, origin, destination and bad-state depots, transporter, provider and
     * freight data. indexSpTransporte is the main spinner position, and isMuestraEditTransport
     * decides whether the transporter search stays enabled. A non-null cabeceraEmitidaOEnTransito
     * fixes the dates, series and number from an already emitted or in-transit movement. Its
     * Continue button validates the input and starts the next screen.
     */
    public void dialogLista_ttCab(final MovimientoStock movStock_sele, int indexSpTransporte, boolean isMuestraEditTransport, ttCab cabeceraEmitidaOEnTransito) {


        if (indexSpTransporte == 0) { //TODOS

            //Verifica si el transporte seleccionado está en la lista
            boolean isExisteEmitidoTransporte = false;
            for (int i = 1; i < listaTransporteParaListadoPosiblesRelacionado.size(); i++) {
                if (cod_trans_sele == listaTransporteParaListadoPosiblesRelacionado.get(i).getCodigotransporte()) {
                    isExisteEmitidoTransporte = true;
                    break;
                }
            }

            //El transporte no es editable y no corresponde al tipo de flete
            if (!isMuestraEditTransport && !isExisteEmitidoTransporte && cod_trans_sele != 0)
            {
                // A locked transporter that is set but missing from that list is treated as one of
                // another freight type, and the dialog is not opened. For example, a selected
                // emitted row set cod_trans_sele to 45, the list holds 12 and 30, and the
                // transporter is not editable, so the alert shows and the method returns.
                String msj = getResources().getString(R.string.validacion_fletero_otro_tipo);
                alertConOK(msj);
                return;
            }
        }

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_nuevo_movimiento, null);

        TextView editText_fecha_stk = dialogLayout.findViewById(R.id.editText_fecha_stk);
        CheckBox chk_usar_fecha_stock_hoy = dialogLayout.findViewById(R.id.chk_usar_fecha_stock_hoy);
        LinearLayout lnCamposFechaStockEdittext = dialogLayout.findViewById(R.id.ln_campos_fecha_stock_edittext);
        TextView tv_ayuda_fecha_stk = dialogLayout.findViewById(R.id.tv_ayuda_fecha_stk);
        LinearLayout ln_campos_fecha_stock_chk = dialogLayout.findViewById(R.id.ln_campos_fecha_stock_chk);
        TextView tv_fecha_titulo_stock_edittext = dialogLayout.findViewById(R.id.tv_fecha_titulo_stock_edittext);
        LinearLayout lnCamposDepositoOrigen = dialogLayout.findViewById(R.id.ln_campos_deposito_origen);
        LinearLayout ln_campos_deposito_mal_estado = dialogLayout.findViewById(R.id.ln_campos_deposito_mal_estado);
        LinearLayout lnCamposDeposito = dialogLayout.findViewById(R.id.ln_campos_deposito);
        LinearLayout lnCamposFechaMvto = dialogLayout.findViewById(R.id.ln_campos_fecha_mvto);
        LinearLayout lnCamposFechaStock = dialogLayout.findViewById(R.id.ln_campos_fecha_stock);
        LinearLayout lnCamposProveedor = dialogLayout.findViewById(R.id.ln_campos_proveedor);
        LinearLayout lnCamposSerienum = dialogLayout.findViewById(R.id.ln_campos_serienum);
        LinearLayout lnCamposTransportista = dialogLayout.findViewById(R.id.ln_campos_transportista);
        TextView selectedProveedor = dialogLayout.findViewById(R.id.tv_selected_proveedor);
        ImageView btnSearchProveedor = dialogLayout.findViewById(R.id.btn_search_proveedor);
        TextView selectedTransportista = dialogLayout.findViewById(R.id.tv_selected_transportista);
        ImageView btnSearchTransportista = dialogLayout.findViewById(R.id.btn_search_transportista);
        LinearLayout lnCamposProveedorSearch = dialogLayout.findViewById(R.id.ln_campos_proveedor_search);
        LinearLayout lnCamposTransportistaSearch = dialogLayout.findViewById(R.id.ln_campos_transportista_search);
        final Spinner spinner_deposito_origen = (Spinner) dialogLayout.findViewById(R.id.spinner_deposito_origen);
        final Spinner spinner_deposito_mal_estado = (Spinner) dialogLayout.findViewById(R.id.spinner_deposito_mal_estado);
        final Spinner spn_deposito_destino = (Spinner) dialogLayout.findViewById(R.id.spinner_deposito_destino);
        final EditText serie = (EditText) dialogLayout.findViewById(R.id.edt_serie);
        final EditText numero = (EditText) dialogLayout.findViewById(R.id.edt_num);
        Button button_continuar_dialog = (Button) dialogLayout.findViewById(R.id.button_continuar_dialog);
        ImageButton imb_salir_dialog = (ImageButton) dialogLayout.findViewById(R.id.imb_salir);
        LinearLayout ll_devenga_flete = (LinearLayout) dialogLayout.findViewById(R.id.ll_devenga_flete);
        final Switch s = (Switch) dialogLayout.findViewById(R.id.switch_devenga_flete);
        final TextView tv_identificador_viaje = (TextView) dialogLayout.findViewById(R.id.tv_identificador_viaje);
        final EditText et_identificador_viaje = (EditText) dialogLayout.findViewById(R.id.et_identificador_viaje);
        final TextView tv_centro_carga = (TextView) dialogLayout.findViewById(R.id.tv_centro_carga);
        final Spinner spinner_centro_carga = (Spinner) dialogLayout.findViewById(R.id.spinner_centro_carga);
        final TextView tv_tipo_viaje = (TextView) dialogLayout.findViewById(R.id.tv_tipo_viaje);
        final Spinner spinner_tipo_viaje = (Spinner) dialogLayout.findViewById(R.id.spinner_tipo_viaje);
        final TextView tv_subtitulo = (TextView) dialogLayout.findViewById(R.id.tv_subtitulo);
        final TextView tv_deposito_origen = (TextView) dialogLayout.findViewById(R.id.tv_deposito_origen);
        final TextView tv_deposito_mal_estado = (TextView) dialogLayout.findViewById(R.id.tv_deposito_mal_estado);
        final TextView tv_deposito_destino = (TextView) dialogLayout.findViewById(R.id.tv_deposito_destino);
        final TextView tv_tansportista_titulo = (TextView) dialogLayout.findViewById(R.id.tv_tansportista_titulo);
        final TextView tv_fecha_titulo_mvto = dialogLayout.findViewById(R.id.tv_fecha_titulo_mvto);
        final TextView tv_fecha_titulo_stock = dialogLayout.findViewById(R.id.tv_fecha_titulo_stock);
        final TextView tv_proveedor_titulo = dialogLayout.findViewById(R.id.tv_proveedor_titulo);

        // Section titles use the bold typeface.
        tv_deposito_destino.setTypeface(typeface_roboto_bold);
        tv_tansportista_titulo.setTypeface(typeface_roboto_bold);
        tv_fecha_titulo_mvto.setTypeface(typeface_roboto_bold);
        tv_fecha_titulo_stock.setTypeface(typeface_roboto_bold);
        tv_proveedor_titulo.setTypeface(typeface_roboto_bold);
        tv_identificador_viaje.setTypeface(typeface_roboto_bold);
        s.setTypeface(typeface_roboto_bold);
        tv_tipo_viaje.setTypeface(typeface_roboto_bold);
        tv_deposito_origen.setTypeface(typeface_roboto_bold);
        tv_deposito_mal_estado.setTypeface(typeface_roboto_bold);
        tv_centro_carga.setTypeface(typeface_roboto_bold);

        // Every optional block is first made visible. The type rules below then hide what does not
        // apply, so these steps must stay in this order.
        lnCamposDeposito.setVisibility(View.VISIBLE);
        tv_deposito_mal_estado.setVisibility(View.VISIBLE);
        spinner_deposito_mal_estado.setVisibility(View.VISIBLE);

        lnCamposSerienum.setVisibility(View.VISIBLE);
        lnCamposTransportista.setVisibility(View.VISIBLE);
        lnCamposProveedor.setVisibility(View.VISIBLE);

        ll_devenga_flete.setVisibility(View.VISIBLE);
        s.setVisibility(View.VISIBLE);
        tv_identificador_viaje.setVisibility(View.VISIBLE);
        et_identificador_viaje.setVisibility(View.VISIBLE);
        tv_centro_carga.setVisibility(View.VISIBLE);
        spinner_centro_carga.setVisibility(View.VISIBLE);
        tv_tipo_viaje.setVisibility(View.VISIBLE);
        spinner_tipo_viaje.setVisibility(View.VISIBLE);

        chk_usar_fecha_stock_hoy.setVisibility(View.VISIBLE);
        lnCamposFechaStockEdittext.setVisibility(View.VISIBLE);
        editText_fecha_stk.setVisibility(View.VISIBLE);
        tv_ayuda_fecha_stk.setVisibility(View.VISIBLE);
        ln_campos_fecha_stock_chk.setVisibility(View.VISIBLE);
        tv_fecha_titulo_stock_edittext.setVisibility(View.VISIBLE);

        // The dialog is created now but shown only at the end, after all fields and listeners are
        // in place.
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogLayout)
                .setCancelable(true)
                .create();

        // The date fields are kept in activity fields because datePickerListener, outside this
        // method, writes the picked dates into them.
        edtFecha_ingresoMov = (EditText) dialogLayout.findViewById(R.id.editText_fecha_mvto);
        edtFecha_ingresoMov_stock = (EditText) dialogLayout.findViewById(R.id.editText_fecha_stk);

        // Reloads the type definition by code; its description becomes the dialog subtitle.
        // Numbered types then lock the movement date.
        movimientoStock_selec = manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);
        if (movimientoStock_selec != null)
            tv_subtitulo.setText(movimientoStock_selec.getDescmov());

        //Los movimientos numerados no permiten editar la fecha de movimiento
        if (movimientoStock_selec.isNumera())
            edtFecha_ingresoMov.setEnabled(false);

        // The destination depot block appears only for ENS, and the bad-state depot selector only
        // for DES.
        lnCamposDeposito.setVisibility(View.GONE);
        if (tipomov_selec != null && tipomov_selec.equals("ENS"))
            lnCamposDeposito.setVisibility(View.VISIBLE);

        tv_deposito_mal_estado.setVisibility(View.GONE);
        spinner_deposito_mal_estado.setVisibility(View.GONE);
        if (tipomov_selec != null && tipomov_selec.equals("DES")) {
            tv_deposito_mal_estado.setVisibility(View.VISIBLE);
            spinner_deposito_mal_estado.setVisibility(View.VISIBLE);
        }

        // The series/number, transporter and provider blocks follow the type's numera, pidefle and
        // pidprov flags. Series/number visibility is set again after the dates are filled.
        lnCamposSerienum.setVisibility(movStock_sele.getNumera() ? View.VISIBLE : View.GONE);
        lnCamposTransportista.setVisibility(movStock_sele.getPidefle() ? View.VISIBLE : View.GONE);
        lnCamposProveedor.setVisibility(movStock_sele.getPidprov() ? View.VISIBLE : View.GONE);

        // REO also offers 'use today as stock date' with its help text. Other types keep only the
        // stock date field.
        if (tipomov_selec != null && tipomov_selec.equals("REO")) { //Recarga posterior
            chk_usar_fecha_stock_hoy.setVisibility(View.VISIBLE);
            lnCamposFechaStockEdittext.setVisibility(View.VISIBLE);
            editText_fecha_stk.setVisibility(View.VISIBLE);
            tv_ayuda_fecha_stk.setVisibility(View.VISIBLE);
            ln_campos_fecha_stock_chk.setVisibility(View.VISIBLE);
            tv_fecha_titulo_stock_edittext.setVisibility(View.VISIBLE);

        } else {
            chk_usar_fecha_stock_hoy.setVisibility(View.GONE);
            lnCamposFechaStockEdittext.setVisibility(View.VISIBLE);
            editText_fecha_stk.setVisibility(View.VISIBLE);
            tv_ayuda_fecha_stk.setVisibility(View.GONE);
            ln_campos_fecha_stock_chk.setVisibility(View.GONE);
            tv_fecha_titulo_stock_edittext.setVisibility(View.GONE);

        }

        // New movement: the movement date is today. The stock date comes from FECHA_STOCK when it
        // parses; if it fails to parse, today is used, moved one day ahead when
        // Util.isVersion5DeERP is true; without FECHA_STOCK it is today, or tomorrow for REO.
        if (cabeceraEmitidaOEnTransito == null) {

            try {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                year = gregorianCalendar.get(Calendar.YEAR);
                month = gregorianCalendar.get(Calendar.MONTH);
                day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

                // Month counts from zero, hence month + 1. The format leaves a trailing space
                // after the year, and that space stays in the field text.
                aux_date_text_detalle = String.format("%02d/%02d/%04d ", day, month + 1, year);

                fecha_sele_mov = aux_date_text_detalle.replace("-", "/");
                edtFecha_ingresoMov.setText(fecha_sele_mov);

                //Inicialización de fecha stock
                if (fechaStockIntent != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    try {
                        cFechaStock = new GregorianCalendar();
                        cFechaStock.setTime(dateFormat.parse(fechaStockIntent));
                    } catch (ParseException e) {
                        cFechaStock = new GregorianCalendar();
                        if (Util.isVersion5DeERP(getApplicationContext()))
                            cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    cFechaStock = new GregorianCalendar();
                    if (tipomov_selec != null && tipomov_selec.equals("REO"))
                        cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                }

                // Same dd/MM/yyyy layout for the stock date, this time without a trailing space.
                String aux_date_text_stock = String.format("%02d/%02d/%04d", cFechaStock.get(Calendar.DAY_OF_MONTH),
                        cFechaStock.get(Calendar.MONTH) + 1,
                        cFechaStock.get(Calendar.YEAR));

                aux_date_text_detalle = aux_date_text_stock;
                fecha_sele_stk = aux_date_text_detalle;

                edtFecha_ingresoMov_stock.setText(fecha_sele_stk);

            } catch (Exception ex) {
                Util.getToast(getString(R.string.error_obteniendo_la_fecha), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
            }
        } else { //El movimiento está en tránsito o emitido
            // Emitted or in-transit header: its movement date is copied with dashes turned into
            // slashes and then locked. The stock date is worked out the same way as for a new
            // movement.
            try {
                fecha_sele_mov = cabeceraEmitidaOEnTransito.getFecmov().replace("-", "/");
                edtFecha_ingresoMov.setText(fecha_sele_mov);
                edtFecha_ingresoMov.setEnabled(false);

                //Inicialización de fecha stock
                if (fechaStockIntent != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    try {
                        cFechaStock = new GregorianCalendar();
                        cFechaStock.setTime(dateFormat.parse(fechaStockIntent));
                    } catch (ParseException e) {

                        cFechaStock = new GregorianCalendar();
                        if (Util.isVersion5DeERP(getApplicationContext()))
                            cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    cFechaStock = new GregorianCalendar();

                    if (tipomov_selec != null && tipomov_selec.equals("REO"))
                        cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                }

                int anioStock = cFechaStock.get(Calendar.YEAR);
                int mesStock = cFechaStock.get(Calendar.MONTH);
                int diaStock = cFechaStock.get(Calendar.DAY_OF_MONTH);

                // Day and month are padded through Util.formatear2Dig; the year is appended as it
                // is.
                aux_date_text_detalle = new StringBuilder().append(Util.formatear2Dig(diaStock)).append("/")
                        .append(Util.formatear2Dig(mesStock + 1)).append("/").append(anioStock).toString();

                fecha_sele_stk = aux_date_text_detalle;
                fecha_sele_stk = fecha_sele_stk.replace("-", "/");
                edtFecha_ingresoMov_stock.setText(fecha_sele_stk);

            } catch (Exception ex) {
                Util.getToast(getString(R.string.error_obteniendo_la_fecha), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                // Unlike the new-movement branch, a failure here returns, so the dialog is never
                // shown.
                return;
            }
        }

        // Not focusable, so a tap opens the date picker instead of the keyboard.
        // Activity.showDialog builds each id's dialog through onCreateDialog only the first time
        // and reuses it afterwards.
        edtFecha_ingresoMov.setFocusable(false);
        edtFecha_ingresoMov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialogID = DATE_DIALOG_MOVIMIENTO;
                showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });

        edtFecha_ingresoMov_stock.setFocusable(false);
        edtFecha_ingresoMov_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialogID = DATE_DIALOG_MOVIMIENTO_STK;
                showDialog(DATE_DIALOG_MOVIMIENTO_STK);
            }
        });

        // Series and number are asked for when the type does not number itself, or when an emitted
        // header supplies them.
        lnCamposSerienum.setVisibility(View.GONE);
        lnCamposFechaStock.setVisibility(View.VISIBLE);
        //En caso de no numerar o de estar emitido, pide la serie:
        if (!movStock_sele.getNumera() || cabeceraEmitidaOEnTransito != null)
            lnCamposSerienum.setVisibility(View.VISIBLE);

        // Copies the emitted header's series and number, zero-padded to 4 and 8 digits (series 12
        // gives '0012', number 345 gives '00000345'), and locks both so the new movement keeps
        // them.
        if (cabeceraEmitidaOEnTransito != null) {
            serie.setText(String.format("%04d", cabeceraEmitidaOEnTransito.getSeriemov()));
            serie.setEnabled(false);
            numero.setText(String.format("%08d", cabeceraEmitidaOEnTransito.getNromov()));
            numero.setEnabled(false);
        }

        // The movement date block is shown only when the type asks for a date.
        if (movStock_sele.isPidefec()) {
            lnCamposFechaMvto.setVisibility(View.VISIBLE);
        }

        if (!movStock_sele.getPidprov()) // No pide proveedor: se deshabilita la búsqueda
        {
            // Without pidprov the provider search row is disabled. The Continue check reads this
            // enabled state, so it then skips the provider requirement.
            lnCamposProveedorSearch.setEnabled(false);
        } else {


            //Proveedor del primer movimiento seleccionado en la lista.
            try {
                // Default provider: the code of the first selected header, matched against the
                // local provider list. When nothing is selected, cod_prov_sele keeps whatever it
                // held before.
                if (listaCabeceraMovimientoTmp != null && !listaCabeceraMovimientoTmp.isEmpty()) {
                    for (int i = 0; i < listaCabeceraMovimientoTmp.size(); i++) {
                        if (listaCabeceraMovimientoTmp.get(i).isEstaSeleccionado()) {
                            cod_prov_sele = listaCabeceraMovimientoTmp.get(i).getCodprov();
                            break;
                        }
                    }
                    for (int j = 0; j < listaProveedor.size(); j++) {
                        if (listaProveedor.get(j).getCodProv() == cod_prov_sele) {
                            proveedor_sele = listaProveedor.get(j);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Decide el proveedor para visualizar.
            if (cabeceraEmitidaOEnTransito == null && proveedor_sele != null) {
                // A provider found for a new movement, or the emitted header's provider, is shown
                // and locks the search row. Otherwise the row stays enabled and the user must pick
                // one.
                selectedProveedor.setText(proveedor_sele.getDesProv());
                lnCamposProveedorSearch.setEnabled(false);
            } else if (cabeceraEmitidaOEnTransito != null) {
                for (int j = 0; j < listaProveedor.size(); j++) {
                    if (listaProveedor.get(j).getCodProv() == cabeceraEmitidaOEnTransito.getCodprov()) {
                        proveedor_sele = listaProveedor.get(j);
                        break;
                    }
                }
                if (proveedor_sele != null)
                    selectedProveedor.setText(proveedor_sele.getDesProv());
                lnCamposProveedorSearch.setEnabled(false);
            }

            // Al elegir proveedor se recargan los centros de carga del mismo
            final TextView tv_selected_proveedor = selectedProveedor;
            // Picking a provider stores it in both activity fields, shows '#code name', and
            // reloads the loading centres for that provider.
            lnCamposProveedorSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the row is disabled.
                    if (!v.isEnabled()) {
                        return;
                    }
                    showProveedorSearchDialog(listaProveedor, new OnSearchItemSelected() {
                        @Override
                        public void onItemSelected(Object item) {
                            MainMovimientosPendientes.this.proveedor_sele = (Proveedor) item;
                            MainMovimientosPendientes.this.cod_prov_sele = MainMovimientosPendientes.this.proveedor_sele.getCodProv();
                            tv_selected_proveedor.setText("#" + MainMovimientosPendientes.this.proveedor_sele.getCodProv() + " " + MainMovimientosPendientes.this.proveedor_sele.getDesProv());

                            // A 'SIN DEFINIR' entry with id 0 is put first, so the freight check
                            // at Continue can tell that no centre was chosen. A null list leaves
                            // the previous adapter in place.
                            List<ttCentrosCarga> lista = manager.obtenerTodosttCentrosCargaPorProveedor(cod_prov_sele);
                            if (lista != null) {

                                //Primer item con IDCTROCARGA = 0: 'SIN DEFINIR'
                                lista.add(0, new ttCentrosCarga(0,"SIN DEFINIR"));
                                CustomAdapterCentrosCarga cusotmAdapterCentrosCarga = new CustomAdapterCentrosCarga(getApplicationContext(), lista);
                                spinner_centro_carga.setAdapter(cusotmAdapterCentrosCarga);
                            }
                        }
                    });
                }
            });
        }

        //Salir
        imb_salir_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit: for a relating type without a template, only the dialog closes and the
                // movement list is shown again. Otherwise there is no list behind the dialog, so
                // the whole activity finishes.
                try {
                    if (!isBasadoEnPlantilla) { //Si NO es basado en plantilla
                        if (movimientoStock_selec.isRelaciona()) {
                            alertDialog.dismiss();
                        } else
                            finish();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //Cuando se selecciona el check de fecha de stock hoy
        chk_usar_fecha_stock_hoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Ticking or unticking resets the movement date to today, with the trailing space.
            // When ticked, the stock date is today and its field is hidden. When unticked, the
            // stock date returns to FECHA_STOCK if it parses; otherwise it is today, or tomorrow
            // when isVersion5DeERP; without FECHA_STOCK it becomes tomorrow for REO.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cFechaStock = new GregorianCalendar();//resetea a hoy
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                year = gregorianCalendar.get(Calendar.YEAR);
                month = gregorianCalendar.get(Calendar.MONTH);
                day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

                String aux_date_text_detalle = String.format("%02d/%02d/%04d ", day, month + 1, year);

                fecha_sele_mov = aux_date_text_detalle.replace("-", "/");
                edtFecha_ingresoMov.setText(fecha_sele_mov);
                if (isChecked) {
                    lnCamposFechaStockEdittext.setVisibility(View.INVISIBLE);
                } else {//resetea a recarga posterior
                    lnCamposFechaStockEdittext.setVisibility(View.VISIBLE);

                    //Inicialización de fecha stock
                    if (fechaStockIntent != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        try {
                            cFechaStock.setTime(dateFormat.parse(fechaStockIntent));
                        } catch (ParseException e) {
                            cFechaStock = new GregorianCalendar();
                            if (Util.isVersion5DeERP(getApplicationContext()))
                                cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                        }
                    } else {
                        if (tipomov_selec != null && tipomov_selec.equals("REO")) {
                            cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
                        }
                    }
                }
                String aux_date_text_stock = String.format("%02d/%02d/%04d", cFechaStock.get(Calendar.DAY_OF_MONTH),
                        cFechaStock.get(Calendar.MONTH) + 1,
                        cFechaStock.get(Calendar.YEAR));
                fecha_sele_stk = aux_date_text_stock;
                edtFecha_ingresoMov_stock.setText(fecha_sele_stk);
            }
        });

        final Spinner spn_centro_carga_final = spinner_centro_carga;
        final Spinner spn_tipo_viaje_final = spinner_tipo_viaje;
        final EditText edt_serie_final = serie;
        final EditText edt_num_final = numero;
        final LinearLayout lnCamposProveedor_final = lnCamposProveedorSearch;
        // Validation order: series and number, transporter, provider, REO destination and
        // transporter depot, ENS destination, freight data. Then the intent is filled and the last
        // date and depot checks run. Each failure shows a message and returns, leaving the dialog
        // open.
        button_continuar_dialog.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                final String ID_MOVIMIENTO = movStock_sele.getTipomov();
                int snumero = 0;
                int nnumero = 0;

                edt_serie_final.setError(null);
                edt_num_final.setError(null);

                // A numbered type without an emitted header sends 0 for both series and number.
                if (movStock_sele.getNumera() && cabeceraEmitidaOEnTransito == null) { // numerado y sin movimiento emitido: no pide serie ni número
                    snumero = 0;
                    nnumero = 0;
                } else {

                    // An empty or non-numeric series stops here. Leading zeros are accepted, so
                    // '0012' becomes 12.
                    try {
                        snumero = Integer.parseInt(edt_serie_final.getText().toString());
                    } catch (Exception exception) {
                        edt_serie_final.setError(getString(R.string.debe_completar_este_campo_con_un_n_mero_de_serie));
                        Util.getToast(getString(R.string.debe_completar_este_campo_con_un_n_mero_de_serie), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                            return;

                    }

                    try {
                        nnumero = Integer.parseInt(edt_num_final.getText().toString());

                    } catch (Exception exception) {
                        edt_num_final.setError(getString(R.string.debe_completar_este_campo_con_un_n_mero));
                        Util.getToast(getString(R.string.debe_completar_este_campo_con_un_n_mero), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                            return;

                    }
                }

                try {
                    // The transporter code is reset and taken only from the dialog's selection.
                    // For types that ask for a transporter, having none (or code 0) stops here;
                    // other types go on with 0.
                    cod_trans_sele = 0;
                    if (movStock_sele.getPidefle()) {

                        if (transporte_sele_dialogo != null)
                            cod_trans_sele = transporte_sele_dialogo.getCodigotransporte();

                        if (cod_trans_sele == 0) {
                            Util.getToast(getString(R.string.seleccione_un_transportista_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A provider is required only while the search row is enabled, that is, when the
                // type asks for one and no selected or emitted header fixed it.
                if (lnCamposProveedor_final.isEnabled())
                    if (cod_prov_sele == 0) {
                        Util.getToast(getString(R.string.seleccione_un_proveedor_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                        return;
                    }

                try {

                    // REO: a destination with code 0 stops the flow. The transporter check is
                    // repeated, and the chosen transporter's associated depot must exist locally.
                    if (tipomov_selec != null && tipomov_selec.equals("REO")) {
                        cod_depo_dest_selec = ((Deposito) spn_deposito_destino.getSelectedItem()).getIddepo();


                        if (cod_depo_dest_selec == 0){
                            Util.getToast(getString(R.string.seleccione_un_proveedor_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                            return;
                        }

                        try {
                            cod_trans_sele = 0;
                            if (movStock_sele.getPidefle()) {

                                if (transporte_sele_dialogo != null)
                                    cod_trans_sele = transporte_sele_dialogo.getCodigotransporte();

                                if (cod_trans_sele == 0) {
                                    Util.getToast(getString(R.string.seleccione_un_transportista_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                                    return;
                                }

                                //Valida si el transportista tiene depósito asociado
                                int auxiddepoasoc = transporte_sele_dialogo.getIddepoasoc();
                                Deposito objaux = manager.obtenerDepositoxIdDepo(auxiddepoasoc);
                                if (objaux == null) {
                                    Util.getToast(getString(R.string.no_depo_asociado), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // ENS: a destination with code 0 stops the flow, and so does a destination
                    // equal to the origin when depo_selec is set.
                    if (tipomov_selec != null && tipomov_selec.equals("ENS")) {
                        cod_depo_dest_selec = ((Deposito) spn_deposito_destino.getSelectedItem()).getIddepo();


                        if (cod_depo_dest_selec == 0){
                            Util.getToast(getString(R.string.seleccione_un_proveedor_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                            return;
                        }

                        if (depo_selec != null && cod_depo_dest_selec == cod_depo_selec) {
                            // si es la misma genera mensaje de error
                            Toast.makeText(getApplicationContext(), "El depósito destino seleccionado debe ser diferente al depósito Origen", Toast.LENGTH_SHORT).show();
                                return;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With freight switched on, both the centre and the trip type must differ from the
                // 'SIN DEFINIR' id 0. Any exception in this block is only printed, and the flow
                // continues.
                try {
                    if (movStock_sele.isFleteacarreo()) {
                        if (s.isChecked()) {

                            int idctrocarga = ((ttCentrosCarga) spn_centro_carga_final.getSelectedItem()).getIdctrocarga();
                            int idtipoviaje = ((ttTiposViajes) spn_tipo_viaje_final.getSelectedItem()).getIdtipoviaje();

                            if (idctrocarga == 0) {
                                Util.getToast(getString(R.string.seleccione_un_centro_de_carga_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                                return;
                            }

                            if (idtipoviaje == 0) {
                                Util.getToast(getString(R.string.seleccione_un_tipo_viaje_para_continuar), Toast.LENGTH_LONG, MainMovimientosPendientes.this).show();
                                return;
                            }



                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // REO goes to RecargaSeleccionModo with an explicit tipomov; every other type goes
                // to EnvioDepositoGrilla.
                Intent intent;
                if (tipomov_selec != null && tipomov_selec.equals("REO")) {
                    intent = new Intent(MainMovimientosPendientes.this, RecargaSeleccionModo.class);
                    intent.putExtra("tipomov", "REO");
                } else {
                    intent = new Intent(MainMovimientosPendientes.this, EnvioDepositoGrilla.class);
                }

                // Despite its key name, DESC_MOVIMIENTO carries the type code.
                intent.putExtra("DESC_MOVIMIENTO", tipomov_selec);
                try {
                    if (proveedor_sele != null)
                        intent.putExtra("ID_PROV", proveedor_sele.getCodProv());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Pasa los movimientos relacionados en el mismo orden en que están en el RV
                if (listaCabeceraMovimientoTmp != null && !listaCabeceraMovimientoTmp.isEmpty()) {
                    // Relation extras are added whenever a query returned rows, even when none is
                    // checked, in which case the lists are empty. For each selected header, in
                    // list order, parallel string lists carry provider, type, series and number,
                    // and a ttRelV2 list carries the same data as JSON. plcmq and driver come from
                    // the last selected header.
                    ArrayList<String> codprov = new ArrayList<>();
                    ArrayList<String> serie = new ArrayList<>();
                    ArrayList<String> nromov = new ArrayList<>();
                    ArrayList<String> tipomov = new ArrayList<>();
                    ArrayList<ttRelV2> listttrelv2 = new ArrayList<>();

                    int plcmq_sele = 0;
                    int cod_chofer_sele = 0;
                    boolean isemitidootransito = false;

                    for (ttCab objp : listaCabeceraMovimientoTmp) {
                        if (objp.isEstaSeleccionado()) {

                            if (objp.getEstado().equals("E") || objp.getEstado().equals("T")) {
                                if (objp.getTipomov().equals(movimientoStock_selec.getTipomov())) {
                                    // isemitidootransito turns true when any selected header is E
                                    // or T of the type being created.
                                    isemitidootransito = true;
                                }
                            }

                            String codaux = String.valueOf(objp.getCodprov());
                            String serieaux = String.valueOf(objp.getSeriemov());
                            String nroaux = String.valueOf(objp.getNromov());
                            String tipomviaux = objp.getTipomov();
                            plcmq_sele = objp.getPlcmq(); //Queda el del último seleccionado
                            cod_chofer_sele = objp.getIdchofer(); //Queda el del último seleccionado
                            codprov.add(codaux);
                            serie.add(serieaux);
                            nromov.add(nroaux);
                            tipomov.add(tipomviaux);
                            // Every relation starts with 0 as its first argument; the other fields
                            // copy the header.
                            listttrelv2.add(new ttRelV2(0, objp.getTipomov(), objp.getSeriemov(), objp.getNromov(), objp.getCodprov(), objp.getPlcmq()));
                        }
                    }

                    String jsondetaildata_parame_sele_voladas = new Gson().toJson(listttrelv2);
                    intent.putExtra("list_ttrelv2_json", jsondetaildata_parame_sele_voladas);

                    intent.putStringArrayListExtra("codprov", codprov);
                    intent.putStringArrayListExtra("tipomov", tipomov);
                    intent.putStringArrayListExtra("serie", serie);
                    intent.putStringArrayListExtra("nromov", nromov);
                    intent.putExtra("isemitidootransito", isemitidootransito);
                    intent.putExtra("plcmq_del_ttrel", plcmq_sele);
                    intent.putExtra("chofer_del_ttrel", cod_chofer_sele);
                }

                //Datos por Extras
                intent.putExtra("ID_TRANSPORTE", cod_trans_sele);
                // Common extras. Dates are sent as the field text, including any trailing space.
                intent.putExtra("ID_MOVIMIENTO", ID_MOVIMIENTO);
                intent.putExtra("SNUMERO", snumero);
                intent.putExtra("NNUMERO", nnumero);
                intent.putExtra("FECHA_MOVIMIENTO", edtFecha_ingresoMov.getText().toString());
                intent.putExtra("FECHA_STOCK", edtFecha_ingresoMov_stock.getText().toString());
                intent.putExtra("iddepo", cod_depo_selec);

                try {
                    // Bad-state depot from its spinner. When nothing is selected, the null item
                    // throws and 0 is sent instead.
                    Deposito auxSpinner = ((Deposito) spinner_deposito_mal_estado.getSelectedItem());
                    intent.putExtra("ID_DEPOSITO_MAL_ESTADO", auxSpinner.getIddepo());
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.putExtra("ID_DEPOSITO_MAL_ESTADO", 0);
                }
                intent.putExtra("ID_DEPOSITO_DESTINO", cod_depo_dest_selec);

                //Validaciones
                if (movStock_sele.isPidefec() && edtFecha_ingresoMov.getText().toString().equals("")) {
                    // Checked only after the intent is built: a required movement date must not be
                    // empty, and for every type except REO the destination and origin must differ.
                    // Origin 3 with cod_depo_dest_selec also 3 stops here, while a destination
                    // still at 0 with origin 3 passes.
                    Util.getToast(getString(R.string.debe_ingresar_una_fecha_valida), -1, MainMovimientosPendientes.this).show();
                        return;

                } else if (cod_depo_dest_selec == cod_depo_selec &&
                        (tipomov_selec == null || !tipomov_selec.equals("REO"))) {
                    Util.getToast(getString(R.string.debe_ingresar_un_deposito_destino_distinto_al_origen), -1, MainMovimientosPendientes.this).show();
                        return;
                }
                // The dialog closes and the local article-movement and lot tables are emptied only
                // after every check has passed, so a rejected attempt leaves those tables as they
                // were.
                try {
                    alertDialog.cancel();
                } catch (Exception ex) {

                }
                //Borra
                manager.borrarTablaArticuloMovimientos();
                manager.borrarTablaLoteRemitoDeposito();

                // Si es basado en plantilla
                if (isBasadoEnPlantilla) {
                    // Template data passes through unchanged, together with the flag that marks
                    // it.
                    intent.putExtra("EXTRA_PLANTILLAS_IS_BASADO_EN_PLANTILLA", true);
                    intent.putExtra("EXTRA_PLANTILLAS_TTCAB", jsonTtCab);
                    intent.putExtra("EXTRA_PLANTILLAS_TTDET", jsonTtDet);
                }
                startActivity(intent);
                // This screen finishes, so pressing back in the next screen does not return here.
                finish();
            }

            // Valida serie y número del remito.
            private boolean validaRemito(int nserie, int nnumero) {

                // True only when both series and number are non-zero: (1, 0) gives false and (1,
                // 25) gives true.
                if (nserie == 0)
                    return false;

                return (nnumero != 0);
            }
        });

        //flete
        if (movimientoStock_selec.isFleteacarreo()) {
            // Freight block: the switch is shown only for types with fleteacarreo. The trip id,
            // centre and trip type stay hidden until the switch is turned on.
            ll_devenga_flete.setVisibility(View.VISIBLE);
            s.setVisibility(View.VISIBLE);
            tv_identificador_viaje.setVisibility(View.GONE);
            et_identificador_viaje.setVisibility(View.GONE);
            tv_centro_carga.setVisibility(View.GONE);
            spinner_centro_carga.setVisibility(View.GONE);
            tv_tipo_viaje.setVisibility(View.GONE);
            spinner_tipo_viaje.setVisibility(View.GONE);
        } else {
            ll_devenga_flete.setVisibility(View.GONE);
            s.setVisibility(View.GONE);
            tv_identificador_viaje.setVisibility(View.GONE);
            et_identificador_viaje.setVisibility(View.GONE);
            tv_centro_carga.setVisibility(View.GONE);
            spinner_centro_carga.setVisibility(View.GONE);
            tv_tipo_viaje.setVisibility(View.GONE);
            spinner_tipo_viaje.setVisibility(View.GONE);
        }
        final LinearLayout ll_devenga_flete_final = ll_devenga_flete;
        final Switch s_final = s;
        final TextView tv_identificador_viaje_final = tv_identificador_viaje;
        final EditText et_identificador_viaje_final = et_identificador_viaje;
        final TextView tv_centro_carga_final = tv_centro_carga;
        final Spinner spinner_centro_carga_final = spinner_centro_carga;
        final TextView tv_tipo_viaje_final = tv_tipo_viaje;
        final Spinner spinner_tipo_viaje_final = spinner_tipo_viaje;
        // Switching on shows the trip id, loading centre and trip type. Switching off hides them
        // again but keeps the switch itself visible.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_devenga_flete_final.setVisibility(View.VISIBLE);
                    s_final.setVisibility(View.VISIBLE);
                    tv_identificador_viaje_final.setVisibility(View.VISIBLE);
                    et_identificador_viaje_final.setVisibility(View.VISIBLE);
                    tv_centro_carga_final.setVisibility(View.VISIBLE);
                    spinner_centro_carga_final.setVisibility(View.VISIBLE);
                    tv_tipo_viaje_final.setVisibility(View.VISIBLE);
                    spinner_tipo_viaje_final.setVisibility(View.VISIBLE);
                } else {
                    ll_devenga_flete_final.setVisibility(View.VISIBLE);
                    s_final.setVisibility(View.VISIBLE);
                    tv_identificador_viaje_final.setVisibility(View.GONE);
                    et_identificador_viaje_final.setVisibility(View.GONE);
                    tv_centro_carga_final.setVisibility(View.GONE);
                    spinner_centro_carga_final.setVisibility(View.GONE);
                    tv_tipo_viaje_final.setVisibility(View.GONE);
                    spinner_tipo_viaje_final.setVisibility(View.GONE);
                }
            }

        });

        //tipo viaje
        List<ttTiposViajes> lista2 = manager.obtenerTodosttTiposViajesDao();
        // Trip types get a 'SIN DEFINIR' entry with id 0 first, and only when the list is not
        // empty. The loading-centre spinner gets entries only after a provider is picked in the
        // search.
        if (lista2 != null && lista2.size() > 0) {
            lista2.add(0, new ttTiposViajes(0,"SIN DEFINIR"));
            CustomAdapterTiposViaje cusotmAdapterTiposViaje = new CustomAdapterTiposViaje(getApplicationContext(), lista2);
            spinner_tipo_viaje.setAdapter(cusotmAdapterTiposViaje);
        }

        // Types that do not ask for a transporter disable the search row.
        if (!movStock_sele.getPidefle()) {
            lnCamposTransportistaSearch.setEnabled(false);
        }
        // When a transporter code is already set, it is looked up and shown. RCS keeps the search
        // locked; other types enable it according to isMuestraEditTransport. With code 0,
        // transporte_sele_dialogo keeps whatever it held from an earlier opening.
        if (cod_trans_sele != 0) {
            transporte_sele_dialogo = manager.obtenerTransportexID(cod_trans_sele);
            if (transporte_sele_dialogo != null) {
                selectedTransportista.setText("#" + transporte_sele_dialogo.getCodigotransporte() + " " + transporte_sele_dialogo.getDstransporte());
            }
            if (!movStock_sele.getTipomov().equals("RCS")) //Los recibos siempre tienen el transporte bloqueado
            {
                lnCamposTransportistaSearch.setEnabled(isMuestraEditTransport);
            } else {
                lnCamposTransportistaSearch.setEnabled(false);
            }
        }

        final TextView tv_selected_transportista = selectedTransportista;
        // Picking from the search updates both the dialog selection and cod_trans_sele. The
        // offered list is listaTransporteParaDialogoTtCab as it stands at click time.
        lnCamposTransportistaSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isEnabled()) {
                    return;
                }
                showTransportistaSearchDialog(listaTransporteParaDialogoTtCab, new OnSearchItemSelected() {
                    @Override
                    public void onItemSelected(Object item) {
                        transporte_sele_dialogo = (Transporte) item;
                        cod_trans_sele = transporte_sele_dialogo.getCodigotransporte();
                        tv_selected_transportista.setText("#" + transporte_sele_dialogo.getCodigotransporte() + " " + transporte_sele_dialogo.getDstransporte());
                    }
                });
            }
        });

        //Lista de depósitos según el tipo de depósito o de movimiento
        List<Deposito> lista1;
        // Origin candidates: tipodeposito 'B' uses good-state depots, 'M' bad-state ones, and any
        // other non-empty value the list with flag true. With no tipodeposito, the choice follows
        // the ENS/REM/ROT/RCG rule used in onCreate.
        if (movimientoStock_selec.getTipodeposito() != null && !movimientoStock_selec.getTipodeposito().equals("")) {
            if (movimientoStock_selec.getTipodeposito().equals("B")) {
                lista1 = manager.obtenerListaDepositosBuenEstado();
            } else {
                if (movimientoStock_selec.getTipodeposito().equals("M")) {
                    lista1 = manager.obtenerListaDepositosMalEstado();
                } else {
                    lista1 = manager.obtenerListaDeposito(true);
                }
            }
        } else {
            if (movimientoStock_selec.getTipomov().equals("ENS") ||
                movimientoStock_selec.getTipomov().equals("REM") ||
                movimientoStock_selec.getTipomov().equals("ROT") ||
                movimientoStock_selec.getTipomov().equals("RCG")) {
                lista1 = manager.obtenerListaDeposito(false);
            } else
                lista1 = manager.obtenerListaDeposito(true);
        }

        //Como origen sólo se muestra el depósito seleccionado
        ArrayList<Deposito> listaAuxDepositoOrigen =new ArrayList<>();
        // Only the depot passed in the intent is offered as origin. If it is not among the
        // candidates, the spinner gets no adapter, its listener never fires, and the bad-state
        // list is not built.
        for (Deposito tmpTmpDeposito : lista1) {
            if (tmpTmpDeposito.getIddepo() == depositoSeleccionado.getIddepo())
            {
                listaAuxDepositoOrigen.add(tmpTmpDeposito);
                break;
            }
        }
        if (listaAuxDepositoOrigen.size() > 0) {
            spinner_deposito_origen.setAdapter(new CustomAdapterDeposito(getApplicationContext(), listaAuxDepositoOrigen));
            spinner_deposito_origen.setSelection(0);
        }


        final Spinner spn_deposito_origen_final = spinner_deposito_origen;
        // Runs once the origin spinner has its item. It sets cod_depo_selec, builds the DES
        // bad-state list and, for editable transporters, reloads the transporter list for that
        // depot.
        spinner_deposito_origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Falls back to the spinner's item only when the intent lookup found nothing.
                if (depositoSeleccionado == null)
                    depositoSeleccionado = (Deposito) spn_deposito_origen_final.getSelectedItem();

                cod_depo_selec = depositoSeleccionado.getIddepo();

                //Depósitos de mal estado, sólo para DES
                if (tipomov_selec != null && tipomov_selec.equals("DES")) {
                    // DES: the bad-state options are 'SIN DEFINIR' (id 0) followed by the depots
                    // listed in the origin's comma-separated depmalest codes. '4,,7' skips the
                    // empty entry and yields SIN DEFINIR, 4, 7. '4' alone yields two entries, so
                    // depot 4 is preselected. Codes with no local depot are left out.
                    ArrayList<Deposito> listaAuxDepositoMalEstado = new ArrayList<Deposito>();

                    //DEPOSITO SIN DEFINIR EN PRIMER ITEM
                    Deposito aux = new Deposito();
                    aux.setId(0);
                    aux.setDsdepo("SIN DEFINIR");
                    listaAuxDepositoMalEstado.add(aux);

                    String[] listaCodigosDepoMalEstado = null;
                    try {
                        listaCodigosDepoMalEstado = depositoSeleccionado.getDepmalest().split(",");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (listaCodigosDepoMalEstado != null && listaCodigosDepoMalEstado.length > 0) {
                        Deposito ptrObjDepositoMalEstado;
                        for (int j = 0; j < listaCodigosDepoMalEstado.length; j++) {
                            if (listaCodigosDepoMalEstado[j].trim().isEmpty())
                                continue;
                            ptrObjDepositoMalEstado = manager.obtenerDepositoxId(Integer.parseInt(listaCodigosDepoMalEstado[j]));
                            if (ptrObjDepositoMalEstado != null)
                                listaAuxDepositoMalEstado.add(ptrObjDepositoMalEstado);
                        }

                        //Si hay un único depósito de mal estado, queda seleccionado
                        CustomAdapterDeposito customAdapterDepo2 = new CustomAdapterDeposito(getApplicationContext(), listaAuxDepositoMalEstado);
                        spinner_deposito_mal_estado.setAdapter(customAdapterDepo2);
                        if (listaAuxDepositoMalEstado.size() == 2)
                            spinner_deposito_mal_estado.setSelection(1);
                    }

                } //DES

                //Filtra la lista de transportistas de acuerdo al depósito seleccionado.
                if (movStock_sele.getPidefle() && isMuestraEditTransport) {
                    // The transporter list is reloaded for the origin depot and freight type, and
                    // the dialog's search offers this list from then on.
                    listaTransporteParaDialogoTtCab = manager.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(depositoSeleccionado.getIddepo(), movStock_sele.getTipoFlete());

                    for (int i = 0; i < listaTransporteParaDialogoTtCab.size(); i++) {
                        if (cod_trans_sele == listaTransporteParaDialogoTtCab.get(i).getCodigotransporte()) {
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // RCS keeps the origin depot locked.
        if (movStock_sele.getTipomov().equals("RCS"))//En recibos el depósito origen siempre está bloqueado
            spinner_deposito_origen.setEnabled(false);


        //Depósito destino
        if (!movimientoStock_selec.getTipomov().equals("ENS") &&
                !movimientoStock_selec.getTipomov().equals("REM") &&
                !movimientoStock_selec.getTipomov().equals("ROT") &&
                !movimientoStock_selec.getTipomov().equals("RCG"))
            lista1 = manager.obtenerListaDeposito(true);
        else
            lista1 = manager.obtenerListaDeposito(false);
        // Destination candidates were chosen just above by the ENS/REM/ROT/RCG rule alone, without
        // looking at tipodeposito.
        if (lista1 != null && lista1.size() > 0) {
            CustomAdapterDeposito customAdapterDepo = new CustomAdapterDeposito(getApplicationContext(), lista1);
            spn_deposito_destino.setAdapter(customAdapterDepo);
        }
        final Spinner spinnerDepositoDestinoAux = spn_deposito_destino;
        // A destination equal to the origin only shows a toast and leaves cod_depo_dest_selec at
        // its previous value; any other depot is stored.
        spn_deposito_destino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Deposito auxdepositoaux = (Deposito) spinnerDepositoDestinoAux.getSelectedItem();

                //El depósito destino no puede ser el mismo que el origen
                if (auxdepositoaux != null && auxdepositoaux.getIddepo() == cod_depo_selec) {
                    Toast.makeText(getApplicationContext(), "El depósito destino seleccionado debe ser diferente al depósito Origen", Toast.LENGTH_SHORT).show();
                } else {
                    cod_depo_dest_selec = auxdepositoaux.getIddepo();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        try {
            // Shown full screen on a transparent window background, so only the layout's own
            // background is visible.
            alertDialog.show();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snackbar of 5000 ms anchored to the results list.
     */
    public void SnackReintenta(String msg) {
        Snackbar snackbar = Snackbar.make(rv, msg, 5000);
        snackbar.show();
    }

    /**
     * RV Adapter
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * When built by refresca_grilla, this is the same list object the activity holds in
         * listaCabeceraMovimientoTmp, so checkbox changes write the estaSeleccionado flags
         * straight into it.
         */
        List<ttCab> lista;
        /**
         * Holder created most recently by onCreateViewHolder. onBindViewHolder fills views through
         * this field; getItemViewType returns the position, so every row has its own view type and
         * gets a holder created just before it is bound.
         */
        CargaViewHolder holder;
        /**
         * isMasInfo shows the info icon and enables the card tap that opens details;
         * isShowCheckBox shows the selection checkbox.
         */
        boolean isMasInfo;
        boolean isShowCheckBox;

        /**
         * True while an emitted or in-transit header is selected; ordinary rows cannot be checked
         * then. It is recomputed at each holder creation and updated by the checkbox listener.
         */
        boolean isCheckedUnEmitido;
        Deposito depodest = null;

        RVAdapter(final List<ttCab> persons, boolean isMasInfo, boolean isShowCheckBox) {
            this.lista = persons;
            this.isMasInfo = isMasInfo;
            this.isShowCheckBox = isShowCheckBox;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Scans the whole list for a selected header in state E or T.
         */
        private boolean hayEmitidoSeleccionado() {
            for (ttCab tmp : lista) {
                if (tmp.isEstaSeleccionado() && ("E".equals(tmp.getEstado()) || "T".equals(tmp.getEstado())))
                    return true;
            }
            return false;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultamov, viewGroup, false);
            isCheckedUnEmitido = hayEmitidoSeleccionado();
            holder = new CargaViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder mainHolder, final int i) {

            // Driver, provider and status labels start hidden; the row's data and state then
            // decide which ones show.
            holder.tv_chofer.setVisibility(View.GONE);

            holder.tv_proveedor.setVisibility(View.GONE);
            holder.tv_depositodestino.setVisibility(View.VISIBLE);

            holder.tv_estado_anulado.setVisibility(View.GONE);
            holder.tv_estado_transito.setVisibility(View.GONE);
            holder.tv_estado_confirmadoemitido.setVisibility(View.GONE);


            //Icono para las jornadas
            if (lista.get(i) != null && lista.get(i).getTipomov() != null && lista.get(i).getTipomov().equals("JOR")){
                // JOR rows get an extra icon and, further down, their planillas summary.
                holder.ic_info_logoentrega.setVisibility(View.VISIBLE);
            }else
                holder.ic_info_logoentrega.setVisibility(View.GONE);

            //Icono de más información
            if (isMasInfo) {
                holder.ic_info_card.setVisibility(View.VISIBLE);
            } else {
                holder.ic_info_card.setVisibility(View.GONE);
            }

            if (isShowCheckBox) {
                holder.ln_check.setVisibility(View.VISIBLE);
            } else {
                holder.ln_check.setVisibility(View.GONE);
            }


            // An annulled header shows only the annulled label. Otherwise C shows confirmed, T in
            // transit and E emitted; any other state leaves the labels as set above.
            if (lista.get(i).isAnulado()) {
                holder.ln_campos_estado.setVisibility(View.VISIBLE);
                holder.tv_estado_anulado.setVisibility(View.VISIBLE);

                holder.tv_estado_transito.setVisibility(View.GONE);
                holder.tv_estado_confirmadoemitido.setVisibility(View.GONE);
            } else {

                if (lista.get(i).getEstado() != null) {
                    if (lista.get(i).getEstado().equals("C")) {
                        holder.tv_estado_transito.setVisibility(View.GONE);
                        holder.tv_estado_confirmadoemitido.setVisibility(View.VISIBLE);
                        holder.tv_estado_emitido.setVisibility(View.GONE);

                    } else if (lista.get(i).getEstado().equals("T")) {
                        holder.tv_estado_transito.setVisibility(View.VISIBLE);
                        holder.tv_estado_confirmadoemitido.setVisibility(View.GONE);
                        holder.tv_estado_emitido.setVisibility(View.GONE);

                    } else if (lista.get(i).getEstado().equals("E")) {
                        holder.tv_estado_transito.setVisibility(View.GONE);
                        holder.tv_estado_confirmadoemitido.setVisibility(View.GONE);
                        holder.tv_estado_emitido.setVisibility(View.VISIBLE);
                    }
                }
            }

            try {
                if (lista.get(i).getMvtorigen() != null && !lista.get(i).getMvtorigen().isEmpty()) {
                    holder.tv_mvtorigen.setText("Mvto. Rel: " + lista.get(i).getMvtorigen());
                    holder.tv_mvtorigen.setVisibility(View.VISIBLE);
                } else
                    holder.tv_mvtorigen.setVisibility(View.GONE);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (lista.get(i).getTipomov() != null) {
                holder.tv_tipomov.setText(lista.get(i).getTipomov());
            }

            // For DES the box mirrors the stored flag; it is set again below for every type.
            if (tipomov_selec != null && tipomov_selec.equals("DES"))
            {
                holder.checkBox_vincular.setChecked(lista.get(i).isEstaSeleccionado());

            }

            //Busco el transportista para mostrarlo
            try {
                // Each bind runs database lookups for transporter, driver and provider. A missing
                // record simply hides that line.
                Transporte ptrObjTransportista = manager.obtenerTransportexID(lista.get(i).getIdtransporte());
                if (ptrObjTransportista != null) {
                    holder.tv_transporte.setText("Transporte: #" + ptrObjTransportista.getCodigotransporte() + " " + ptrObjTransportista.getDstransporte());
                    holder.tv_transporte.setVisibility(View.VISIBLE);
                } else
                    holder.tv_transporte.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Busco el chofer para mostrarlo
            try {
                Chofer ptrObjChofer = manager.obtenerChoferPorIdChofer(lista.get(i).getIdchofer());
                if (ptrObjChofer != null) {
                    holder.tv_chofer.setText("Chofer: #" + ptrObjChofer.getIdchofer() + " " + ptrObjChofer.getDschofer());
                    holder.tv_chofer.setVisibility(View.VISIBLE);
                } else
                    holder.tv_chofer.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Busco el proveedor para mostrarlo
            try {
                Proveedor ptrObjProveedor = manager.obtenerProveedorCodProv(lista.get(i).getCodprov());
                if (ptrObjProveedor != null) {
                    holder.tv_proveedor.setText("Proveedor: #" + ptrObjProveedor.getCodProv() + " " + ptrObjProveedor.getDesProv());
                    holder.tv_proveedor.setVisibility(View.VISIBLE);
                } else
                    holder.tv_proveedor.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Serie y número con ceros a la izquierda
            try {
                // Zero-padded series and number: series 3 and number 1234 give '0003-' and
                // '00001234'.
                DecimalFormat formaterSerie = new DecimalFormat("0000");
                holder.serie.setText(formaterSerie.format(lista.get(i).getSeriemov()) + "-");

                DecimalFormat formatterNumero = new DecimalFormat("00000000");
                holder.numero.setText(String.valueOf(formatterNumero.format(lista.get(i).getNromov())));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The depot line shows the destination (iddepodest) for every type except RCS, where
            // the header's iddepo is shown as origin. When the depot is not found, the line shows
            // only its prefix.
            try {
                //Depósito destino (u origen en recibos)
                holder.tv_depositodestino.setVisibility(View.GONE);

                if (tipomov_selec != null && tipomov_selec.equals("ENS")) {
                    Deposito ptrAux;
                    StringBuilder stringB = new StringBuilder();
                    ptrAux = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepodest());
                    if (ptrAux != null) {
                        stringB.append("#");
                        stringB.append(String.valueOf(ptrAux.getIddepo()));
                        stringB.append("-");
                        stringB.append(ptrAux.getDsdepo());
                    }

                    holder.tv_depositodestino.setText("DEP. DESTINO: " + stringB.toString());
                    holder.tv_depositodestino.setVisibility(View.VISIBLE);
                } else {
                    if (tipomov_selec != null && tipomov_selec.equals("RCS")) {
                        Deposito ptrAux;
                        StringBuilder stringB = new StringBuilder();

                        //En el recibo el depósito viene en IDDEPO
                        ptrAux = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepo());
                        if (ptrAux != null) {
                            stringB.append("#");
                            stringB.append(String.valueOf(ptrAux.getIddepo()));
                            stringB.append("-");
                            stringB.append(ptrAux.getDsdepo());
                        }

                        holder.tv_depositodestino.setText("DEP. ORIGEN: " + stringB.toString());
                        holder.tv_depositodestino.setVisibility(View.VISIBLE);
                    } else {//En los demás casos, es el iddepodest

                        Deposito ptrAux;
                        StringBuilder stringB = new StringBuilder();
                        ptrAux = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepodest());
                        if (ptrAux != null) {
                            stringB.append("#");
                            stringB.append(String.valueOf(ptrAux.getIddepo()));
                            stringB.append("-");
                            stringB.append(ptrAux.getDsdepo());
                        }

                        holder.tv_depositodestino.setText("DEP. DESTINO: " + stringB.toString());
                        holder.tv_depositodestino.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Info Carga si tipomov = JOR
            try {
                // JOR rows show the planillas summary text that came with the header.
                if (lista.get(i).getTipomov() != null && !lista.get(i).getTipomov().isEmpty() && lista.get(i).getTipomov().equals("JOR")) {
                    holder.ln_info_carga.setVisibility(View.VISIBLE);
                    String detallePlanillas = lista.get(i).getDetalleplanillasjornada();
                    holder.tv_info_carga.setText(detallePlanillas);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Label Movimiento Relacionado
            try {
                if (lista.get(i).getMvtorigen() != null && !lista.get(i).getMvtorigen().isEmpty()) {
                    holder.tv_mvtorigen.setText("Mvto. Rel:" + lista.get(i).getMvtorigen());
                    holder.tv_mvtorigen.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Carga de Fecha MOV y STK
            try {
                // Dates arrive in the format read by Util.formateaddmmyyyyToDate and are shown as
                // dd-MM-yyyy. Any parsing failure is swallowed and leaves the remaining date views
                // as they were.
                String fecMov = lista.get(i).getFecmov();
                SimpleDateFormat mSimpleDateFormatToshow = new SimpleDateFormat("dd-MM-yyyy"); //Formato de visualización
                if (fecMov != null) {
                    Date fechaToDate = Util.formateaddmmyyyyToDate(fecMov); //Formato ERP
                    String auxString = mSimpleDateFormatToshow.format(fechaToDate);
                    holder.tv_fecha_mov.setText("Fecha Mov. :" + auxString);
                    holder.tv_fecha_mov.setVisibility(View.VISIBLE);
                } else
                    holder.tv_fecha_mov.setVisibility(View.GONE);

                String fecStk = lista.get(i).getFecstk();
                if (fecStk != null && !fecStk.equals("")) {
                    Date fechaToDate = Util.formateaddmmyyyyToDate(fecStk); //Formato ERP
                    String auxString = mSimpleDateFormatToshow.format(fechaToDate);
                    holder.tv_fecha_stk.setText("Fecha Stk. :" + auxString);
                    holder.tv_fecha_stk.setVisibility(View.VISIBLE);
                } else
                    holder.tv_fecha_stk.setVisibility(View.GONE);
            } catch (Exception ex) {
            }


            //Al tocar la tarjeta se muestra el detalle del movimiento
            holder.ln_main.setTag(i);
            // The position is stored as a tag and read back on click. A tap works only in the main
            // list (isMasInfo): it collects the lines with the same idcab and opens dialogMasInfo
            // without checkbox or info icon. A null detail list does nothing.
            holder.ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = (int) v.getTag();

                        if (!isMasInfo)
                            return;

                        List<ttDet> listaDetalleMovimiento = new ArrayList<>();
                        if (pos >= 0) {

                            if (listaDetalleMovimientoTmp == null)
                                return;

                            for (ttDet tmp : listaDetalleMovimientoTmp) {
                                if (tmp.getIdcab() == lista.get(pos).getIdcab())
                                    listaDetalleMovimiento.add(tmp);
                            }
                            dialogMasInfo(lista.get(pos), listaDetalleMovimiento, pos, false, false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });



            // Rows are not recycled, so each bound row keeps its own holder and listeners.
            mainHolder.setIsRecyclable(false);
            final ttCab objIncome = (ttCab) lista.get(i);
            //listener del checkbox
            holder.checkBox_vincular.setChecked(lista.get(i).isEstaSeleccionado());
            // The box was set from the stored flag before any listener is attached, so that step
            // does not trigger the checks below.
            holder.checkBox_vincular.setTag(i);
            holder.checkBox_vincular.setOnCheckedChangeListener(null);


            // Selection rules. An emitted or in-transit header may be selected only when nothing
            // else is. An ordinary header may be selected only when no emitted one is selected and
            // it matches the others' transporter, driver and, for types asking for a provider,
            // provider.
            holder.checkBox_vincular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {

                        //Un emitido o en tránsito sólo puede seleccionarse solo
                        if (objIncome.getEstado().equals("E") || objIncome.getEstado().equals("T")) {
                            // Checking an E/T row also copies its transporter into cod_trans_sele,
                            // which the Continue button and dialogLista_ttCab then use to lock or
                            // check the dialog transporter.
                            if (isChecked) {
                                for (ttCab tmp : lista) { //Valida que no haya otro seleccionado
                                    if (tmp.isEstaSeleccionado()) {
                                        // The listener is detached while the box is reverted, so
                                        // the unchecking path below does not run for it.
                                        buttonView.setOnCheckedChangeListener(null);
                                        buttonView.setChecked(!isChecked);
                                        buttonView.setOnCheckedChangeListener(this);
                                        if (tmp.getEstado().equals("E")) {
                                            Toast.makeText(mContext, getResources().getString(R.string.debe_seleccionar_moviminetos_de_unico_en_estado_emitido), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(mContext, getResources().getString(R.string.debe_seleccionar_moviminetos_de_unico_en_estado_en_transito), Toast.LENGTH_LONG).show();
                                        }
                                        return;
                                    }
                                }
                                objIncome.setEstaSeleccionado(isChecked);
                                cod_trans_sele = objIncome.getIdtransporte();//Código del transporte de los emitidos o en tránsito.
                                isCheckedUnEmitido = true;

                            } else {
                                // Unchecking also copies the row's transporter and clears the
                                // emitted-selected flag.
                                objIncome.setEstaSeleccionado(isChecked);
                                cod_trans_sele = objIncome.getIdtransporte();
                                isCheckedUnEmitido = false;

                            }

                        } else { //El transportista, el chofer y el proveedor deben ser los mismos
                            if (isChecked) {
                                if (!isCheckedUnEmitido) {
                                    boolean isLoop = true;
                                    boolean isOKTranspFletero = true;

                                    for (ttCab tmp : lista) {
                                        // && binds tighter than ||, so a selected row blocks the
                                        // check when it differs in transporter or in driver.
                                        // Selected row with transporter 10 and driver 5, new row
                                        // with transporter 10 and driver 6: refused.
                                        if (tmp.isEstaSeleccionado() && tmp.getIdtransporte() != objIncome.getIdtransporte()
                                                || tmp.isEstaSeleccionado() && tmp.getIdchofer() != objIncome.getIdchofer()) {
                                            isLoop = false;
                                            break;
                                        }
                                        // A provider mismatch counts only for selected rows with a
                                        // positive provider code; code 0 does not block.
                                        if (tmp.isEstaSeleccionado() && movimientoStock_selec.getPidprov())
                                            if (tmp.getCodprov() > 0 && tmp.getCodprov() != objIncome.getCodprov()) {
                                                isOKTranspFletero = false; //Proveedores distintos
                                                break;
                                            }

                                    }
                                    if (isLoop) { //Mismo transporte y chofer
                                        if (isOKTranspFletero) {
                                            objIncome.setEstaSeleccionado(isChecked);
                                            cod_trans_sele = objIncome.getIdtransporte();
                                        } else {
                                            // The revert happens with the listener still attached,
                                            // so this method runs again with false; that takes the
                                            // unchecked branch and leaves the flag false.
                                            buttonView.setChecked(!isChecked);
                                            String msjalternativo = getResources().getString(R.string.debe_seleccionar_moviminetos_de_unico_proveedor);
                                            Toast.makeText(mContext, msjalternativo, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        buttonView.setChecked(!isChecked);
                                        String msjalternativo = getResources().getString(R.string.debe_seleccionar_moviminetos_de_unico_trans);
                                        Toast.makeText(mContext, msjalternativo, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    buttonView.setChecked(!isChecked);
                                    Toast.makeText(mContext, getResources().getString(R.string.debe_seleccionar_moviminetos_de_unico_en_estado_emitido), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // Unchecking an ordinary row only clears its flag; cod_trans_sele
                                // keeps its value.
                                objIncome.setEstaSeleccionado(isChecked);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * A null list counts as zero rows.
         */
        @Override
        public int getItemCount() {
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public class CargaViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            LinearLayout ln_campos_estado, ln_estado;
            LinearLayout ln_info_carga;

            TextView tv_info_carga;
            TextView tv_estado_anulado;
            TextView tv_estado_transito;
            TextView tv_estado_confirmadoemitido;
            TextView tv_estado_emitido;
            TextView serie;
            TextView numero;
            TextView tv_proveedor;
            TextView tv_transporte;
            TextView tv_depositodestino, tv_mvtorigen;
            TextView tv_estado;
            TextView tv_chofer;
            TextView tv_fecha_stk;
            TextView tv_fecha_mov;
            TextView tv_tipomov;

            LinearLayout ln_main;
            ImageView ic_info_card;
            ImageView ic_info_logoentrega;
            LinearLayout ln_check;
            CheckBox checkBox_vincular;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                ln_campos_estado = (LinearLayout) itemView.findViewById(R.id.ln_campos_estado);
                ln_estado = (LinearLayout) itemView.findViewById(R.id.ln_estado);
                ln_info_carga = (LinearLayout) itemView.findViewById(R.id.ln_info_carga);
                tv_info_carga = (TextView) itemView.findViewById(R.id.tv_info_carga);
                tv_estado_anulado = (TextView) itemView.findViewById(R.id.tv_estado_anulado);
                tv_estado_transito = (TextView) itemView.findViewById(R.id.tv_estado_transito);
                tv_estado_confirmadoemitido = (TextView) itemView.findViewById(R.id.tv_estado_confirmadoemitido);
                tv_estado_emitido = (TextView) itemView.findViewById(R.id.tv_estado_emitido);
                serie = (TextView) itemView.findViewById(R.id.serie);
                numero = (TextView) itemView.findViewById(R.id.numero);
                tv_proveedor = (TextView) itemView.findViewById(R.id.tv_proveedor);
                tv_transporte = (TextView) itemView.findViewById(R.id.transportista);
                tv_depositodestino = (TextView) itemView.findViewById(R.id.tv_depositodestino);
                tv_mvtorigen = (TextView) itemView.findViewById(R.id.tv_mvtorigen);

                tv_estado = (TextView) itemView.findViewById(R.id.tv_estado);
                tv_chofer = (TextView) itemView.findViewById(R.id.tv_chofer);

                tv_fecha_stk = (TextView) itemView.findViewById(R.id.tv_fecha_stk);
                tv_fecha_mov = (TextView) itemView.findViewById(R.id.tv_fecha_mov);
                tv_tipomov = (TextView) itemView.findViewById(R.id.tv_tipomov);
                ic_info_card = (ImageView) itemView.findViewById(R.id.ic_info_card);
                ic_info_logoentrega = (ImageView) itemView.findViewById(R.id.ic_info_logoentrega);
                ln_check = (LinearLayout) itemView.findViewById(R.id.ln_check);
                checkBox_vincular = (CheckBox) itemView.findViewById(R.id.checkBox_vincular);
            }
        }

    }

    /**
     * TASK consultar movimientos pendientes
     */
    class task_consulta extends AsyncTask<String, String, String> {

        /**
         * onPostExecute reads this field rather than its result argument; both hold the same
         * value.
         */
        String resultadoConexion = "";
        int codDepo, codTrn;
        String tipomov;

        public task_consulta(int coddepo, String tipomov, int codTrn) {
            this.codDepo = coddepo; //Si es 0, obtiene todas las planillas.
            this.codTrn = codTrn;
            this.tipomov = tipomov;
        }

        @Override
        protected void onPreExecute() {
            // Back may cancel this progress dialog; a touch outside cannot.
            pdialog = new ProgressDialog(MainMovimientosPendientes.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);


            pdialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Request body with piDep (depot), pcTip (type code) and piTrn (transporter), for
                // example depot 3, type DES and transporter 0.
                JSONObject objJSON = new JSONObject();
                try {
                    objJSON.put("piDep", codDepo);
                    objJSON.put("pcTip", tipomov);
                    objJSON.put("piTrn", codTrn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objJSON.toString());
                PreventaServices servicio = new PreventaServices(getApplicationContext(), 15);
                Call call = servicio.getServicioPreventa().create(progressInterface.class).erp_movimiento_pendientes(requestBody);
                // URL and parameters are written to the app log before the call.
                Util.guardaLog(TAG + " | erp_movimiento_pendientes url-> " + call.request().url(), getApplicationContext());
                Util.guardaLog(TAG + " | erp_movimiento_pendientes parametros-> " + objJSON.toString(), getApplicationContext());

                Log.d(TAG, String.valueOf(call.request().url()));
                // Llamada sincrónica
                Response response = call.execute();

                // The call above blocks, which is allowed here because doInBackground runs off the
                // main thread. A successful body's toString is taken as the JSON text; any
                // unsuccessful status is reported with the host-error marker, and any exception as
                // error_desconocido.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    return resultadoConexion;
                } else {
                    if (response.body() != null && response.body().toString().isEmpty()) {
                        resultadoConexion = "java.net.UnknownHostException";
                        return resultadoConexion;
                    }
                    resultadoConexion = "java.net.UnknownHostException"; //se trata igual que un error de conexión
                    return resultadoConexion;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }

        /**
         * Dismisses the progress dialog, then sorts the result: connection markers show the host
         * message, error_desconocido a generic one, and anything else is parsed as ResponsettMov.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception ex) {
            }

            //PROBLEMA DE CONEXION
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") ||
                    resultadoConexion.contains("Error conexion con servicio progress")) {
                String msj = getResources().getString(R.string.error_conexion_host);
                Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
            } else if (resultadoConexion.equals("error_desconocido")) {
                String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
            } else {
                ResponsettMov responsettMov = new ResponsettMov();

                Gson gson = new Gson();
                try {
                    // Malformed JSON shows the generic error and stops.
                    responsettMov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
                    return;
                }
                // A parsed response with a non-empty pcErr is an application error. Known codes,
                // compared after trimming and some of them case-insensitively, map to localized
                // messages; unknown codes are shown as received.
                if (responsettMov == null) {
                    String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
                } else if (responsettMov.response.pcErr != null && !responsettMov.response.pcErr.isEmpty()) {
                    String pcErr = responsettMov.response.pcErr;
                    if (pcErr.trim().equals("sin_depositos"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.sin_deposito);
                    else if (pcErr.trim().equals("usuario_invalido"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.usuario_invalido);
                    else if (pcErr.trim().equals("usuario_inactivo"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.usuario_inactivo);
                    else if (pcErr.trim().equals("clave_caducada"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.clave_caducada);
                    else if (pcErr.trim().equals("sin_licencia"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    else if (pcErr.trim().equalsIgnoreCase("transp_no_deposito"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.transp_no_depo);
                    else if (pcErr.trim().equalsIgnoreCase("no_mov_stock"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.no_mov_stock);
                    else if (pcErr.trim().equalsIgnoreCase("mov_ya_existe"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.mov_ya_existe);
                    else if (pcErr.trim().equalsIgnoreCase("sin_articulos"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.sin_articulos);
                    else if (pcErr.trim().equalsIgnoreCase("parametros_invalidos"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    else if (pcErr.trim().equalsIgnoreCase("art_combo"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    else if (pcErr.trim().equalsIgnoreCase("fecentre_invalida"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                    // cerrar el dialog
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                        }
                    }

                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), pcErr);
                } else {
                    try {

                        // A null ttCab means no movements: the list becomes empty and the 'no
                        // movements' message shows. An empty list instead shows a snackbar and
                        // keeps the previous results. Otherwise the new headers replace the old
                        // ones, and with them any previous selection.
                        List<TtCab> ttCabArrayList = responsettMov.response.dsMov.ttCab;
                        List<ttDet> ttDetArrayList_Sele_ttcab = responsettMov.response.dsMov.ttDet;

                        if (ttCabArrayList == null) {
                            listaCabeceraMovimientoTmp = new ArrayList<>();
                            refresca_grilla();
                        } else if (ttCabArrayList.isEmpty()) {
                            if (resultadoConexion != null && !resultadoConexion.equals(""))
                                SnackReintenta(getString(R.string.error));
                        } else {

                            // Si existe algún elemento marcado, informa que se van a borrar los check
                            if (listaCabeceraMovimientoTmp != null) {
                                // Warns before replacing the list when any row of the previous
                                // results was still selected.
                                if (listaCabeceraMovimientoTmp.size() > 0)
                                    for (ttCab itemChek : listaCabeceraMovimientoTmp) {
                                        if (itemChek.isEstaSeleccionado()) {
                                            alertInfoSeBorranCheck();
                                            break;
                                        }
                                    }
                            }

                            listaCabeceraMovimientoTmp = new ArrayList<>();

                            // The response headers are converted into ttCab rows; the details are
                            // kept as received.
                            listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(ttCabArrayList);
                            listaDetalleMovimientoTmp = ttDetArrayList_Sele_ttcab;
                            refresca_grilla();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Shows the no-movements message for a null or empty list. Otherwise it builds a new RVAdapter
     * over that same list, with info icon and checkboxes enabled.
     */
    private void refresca_grilla() {

        if (listaCabeceraMovimientoTmp == null || listaCabeceraMovimientoTmp.isEmpty()) {
            String msj2 = "No hay movimientos existentes para el transportista seleccionado.";
            tv_mensaje_error.setText(msj2);
            tv_mensaje_error.setTypeface(null, Typeface.BOLD_ITALIC);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        } else //Completa el RV con los resultados
        {
            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            RVAdapter adapter = new RVAdapter(listaCabeceraMovimientoTmp, true, true);
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }
    }

    /**
     * Only tells the user that the previous selection is gone; OK does nothing else.
     */
    private void alertInfoSeBorranCheck() {

        new AlertDialog.Builder(MainMovimientosPendientes
                .this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setMessage(getResources().getString(R.string.se_eliminaron_los_movimientos_seleccionados_del_anterior_transportista))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .create().show();
    }

    /**
     * Plain message with one OK button that just closes it.
     */
    private void alertConOK(String msj) {

        new AlertDialog.Builder(MainMovimientosPendientes
                .this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setMessage(msj)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .create().show();
    }

    //Igual que alertConOK pero además cierra el diálogo recibido al aceptar
    private void alertValidacionFleteroOtroTipo(final Dialog dialogDenuNuevo, String msj) {

        // Like alertConOK, but OK also dismisses the given dialog.
        new AlertDialog.Builder(MainMovimientosPendientes
                .this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setMessage(msj)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialogDenuNuevo.dismiss();
                            }
                        })
                .create().show();
    }

    /**
     * Asks for confirmation. Yes starts task_descartar_v2, which closes dialogParaCerrarSiOK on
     * success; No closes only the question.
     */
    public void dialogDescartarttCab(final ttCab inmov, final Dialog dialogParaCerrarSiOK) {

        new AlertDialog.Builder(MainMovimientosPendientes.this).setIcon(getResources().getDrawable(R.mipmap.ic_iconapp)).setTitle(getString(R.string.atenci_n))
                .setMessage(getString(R.string._desea_descartar_el_movimiento_))
                .setPositiveButton(getString(R.string.si),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {


                                try {
                                    task_descartar_v2 verCuenta = new task_descartar_v2(inmov, dialogParaCerrarSiOK);
                                    verCuenta.execute("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.no), null).create().show();
    }

    /**
     * TASK Descarta (anula) un movimiento en el servidor
     */
    class task_descartar_v2 extends AsyncTask<String, String, String> {

        /**
         * Read by onPostExecute instead of the result argument.
         */
        String resultadoConexion = "";
        boolean isGeneraPDF = false;
        /**
         * Header sent to the server; doInBackground builds it again before use.
         */
        ttCabV2 ttCabV2 = new ttCabV2();
        ttCab ttcabparam;
        /**
         * Detail dialog to close after a successful discard.
         */
        Dialog dialogParaCerrarSiOK;


        /**
         * Constructor
         */
        public task_descartar_v2(ttCab ttcabparam, final Dialog dialogParaCerrarSiOK) {
            this.ttcabparam = ttcabparam;
            this.dialogParaCerrarSiOK = dialogParaCerrarSiOK;
        }

        @Override
        protected void onPreExecute() {

            // This progress dialog cannot be cancelled at all while the discard runs.
            pdialog = new ProgressDialog(MainMovimientosPendientes.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Descartando movimiento");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);


            pdialog.show();
        }

        @Override
        protected String doInBackground(String... params) {


            ttCabV2 = new ttCabV2();
            try {

                // The user id and password stored in preferences go into the request.
                String usuarioID = Util.cargarPreferencia("idusuario", "", getApplicationContext());
                String passwdOk = Util.cargarPreferencia("password", "", getApplicationContext());
                Util.cargarPreferencia("usuario", "", getApplicationContext());

                // Only identifying fields are copied: date, series, number, provider and type.
                // Action 'anu' with anulado false marks this as an annul request, and estado E is
                // copied only for emitted headers.
                ttCabV2.setFecmov(ttcabparam.getFecmov());
                ttCabV2.setSeriemov(ttcabparam.getSeriemov());
                ttCabV2.setNromov(ttcabparam.getNromov());
                ttCabV2.setCodprov(ttcabparam.getCodprov());
                ttCabV2.setTipomov(ttcabparam.getTipomov());

                ttCabV2.setAnulado(false);
                ttCabV2.setAccion("anu");
                if (ttcabparam.getEstado().equals("E"))
                    ttCabV2.setEstado("E");

                // Arma la cabecera; detalle y relaciones van sin elementos
                ArrayList<ttDetV2> list_detalle_Det_v2 = new ArrayList<ttDetV2>() {};
                ArrayList<ttCabV2> list_detalle_Cab_v2 = new ArrayList<ttCabV2>();
                ArrayList<ttRelV2> list_detalle_Rel_v2 = new ArrayList<ttRelV2>() {};

                // The request carries this single header with empty detail and relation lists.
                list_detalle_Cab_v2.add(ttCabV2);
                RequestGrabarMovV2 requestGrabarMovV2 = new RequestGrabarMovV2(usuarioID, passwdOk, list_detalle_Cab_v2, list_detalle_Det_v2, list_detalle_Rel_v2);
                Gson gson = new Gson();

                // Serialized with Gson and posted to erp_movimiento_grabar; the call blocks on
                // this background thread.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestGrabarMovV2));

                PreventaServices servicio = new PreventaServices(getApplicationContext(), 15);

                Call call = servicio.getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(requestBody);
                // Llamada sincrónica
                Response response = call.execute();
                // A non-success status is treated as a host error, and exceptions become
                // error_desconocido.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }
            return resultadoConexion;
        }

        /**
         * Unlike task_consulta, this gives error_conexion_internet its own message and also treats
         * SocketException text as a host error.
         */
        @Override
        protected void onPostExecute(String result) {

            // cerrar el dialog
            cerrarPDialog(pdialog);

            //PROBLEMA DE CONEXION
            if (resultadoConexion.equals("error_conexion_internet")) {
                String msj = getResources().getString(R.string.error_conexion_internet);
                Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress") ||
                    resultadoConexion.contains("java.net.SocketException")) {
                String msj = getResources().getString(R.string.error_conexion_host);
                Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
            } else if (resultadoConexion.equals("error_desconocido")) {
                String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
            } else {
                ttSincro sincro = new ttSincro();
                Gson gson = new Gson();
                try {
                    sincro = gson.fromJson(resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
                    return;
                }
                if (sincro == null) {
                    String msj = MainMovimientosPendientes.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), msj);
                } else if (sincro.response.pcErr != null && !sincro.response.pcErr.isEmpty()) {

                    // pcErr codes map to localized messages. Here they are not trimmed, and the
                    // first five are compared case-sensitively; unknown codes are shown as
                    // received.
                    String pcErr = sincro.response.pcErr;
                    if (pcErr.equals("sin_depositos")) {
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.sin_deposito);
                    } else if (pcErr.equals("usuario_invalido"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.usuario_invalido);
                    else if (pcErr.equals("usuario_inactivo"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.usuario_inactivo);
                    else if (pcErr.equals("clave_caducada"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.clave_caducada);
                    else if (pcErr.equals("sin_licencia"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    else if (pcErr.equalsIgnoreCase("transp_no_deposito"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.transp_no_depo);
                    else if (pcErr.equalsIgnoreCase("no_mov_stock"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.no_mov_stock);
                    else if (pcErr.equalsIgnoreCase("mov_ya_existe"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.mov_ya_existe);
                    else if (pcErr.equalsIgnoreCase("sin_articulos"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.sin_articulos);
                    else if (pcErr.equalsIgnoreCase("parametros_invalidos"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    else if (pcErr.equalsIgnoreCase("art_combo"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    else if (pcErr.equalsIgnoreCase("fecentre_invalida"))
                        pcErr = MainMovimientosPendientes.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    else if (pcErr.equals("SIN_FECLOTE"))
                        pcErr = MainMovimientosPendientes.this.getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    else if (pcErr.equals("REL_DEP_NO_EXISTE"))
                        pcErr = "REL DEP NO EXISTE";

                    else if (pcErr.equals("art_cia"))
                        pcErr = MainMovimientosPendientes.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    else if (pcErr.equals("art_no_cia"))
                        pcErr = MainMovimientosPendientes.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    else if (pcErr.equalsIgnoreCase("mov_modificado")) {
                        // mov_modificado gets its own non-cancelable dialog with a red error
                        // title, and the method returns without the generic error dialog.
                        String msj = MainMovimientosPendientes.this.getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);

                        // cerrar el dialog
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                        }
                        final Dialog cdialog = new Dialog(MainMovimientosPendientes.this);
                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        cdialog.setCancelable(false);

                        TextView titulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        TextView tv_texto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        Button aceptar = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                        titulo.setTypeface(typeface_roboto_bold);
                        tv_texto.setTypeface(typeface_roboto_regular);
                        titulo.setTextColor(getResources().getColor(R.color.red));
                        titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        tv_texto.setText(msj);
                        aceptar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cdialog.cancel();
                            }
                        });
                        try {
                            cdialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // cerrar el dialog
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                        }
                    }

                    Util.dialogGenericoOK(MainMovimientosPendientes.this, getString(R.string.error), pcErr);

                } else {

                    // Success: a toast confirms, the detail dialog closes, and the query runs
                    // again with the current origin depot, type and transporter, so the list
                    // reflects the annulled movement.
                    Log.d(TAG, " resultadoConexion: " + resultadoConexion);
                    try {

                        Toast toastTmp = Toast.makeText(getApplicationContext(), "Descartado correctamente", Toast.LENGTH_SHORT);
                        toastTmp.show();

                        if (dialogParaCerrarSiOK.isShowing())
                            dialogParaCerrarSiOK.dismiss();

                        //Repite la consulta
                        new task_consulta(cod_depo_selec, tipomov_selec, cod_trans_sele).execute();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * showDialog calls this only the first time each id is shown. The picker starts at the
     * stock-date calendar: FECHA_STOCK when it parses, otherwise tomorrow; without FECHA_STOCK,
     * today, or tomorrow for REO. The movement and stock pickers both start from that same date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (fechaStockIntent != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            try {
                cFechaStock = new GregorianCalendar();
                cFechaStock.setTime(dateFormat.parse(fechaStockIntent));
            } catch (ParseException e) {
                cFechaStock = new GregorianCalendar();
                cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            cFechaStock = new GregorianCalendar();

            if (tipomov_selec != null && tipomov_selec.equals("REO"))
                cFechaStock.add(Calendar.DAY_OF_MONTH, 1);
        }

        year = cFechaStock.get(Calendar.YEAR);
        month = cFechaStock.get(Calendar.MONTH);
        day = cFechaStock.get(Calendar.DAY_OF_MONTH);

        // Records which field this picker serves; the click handlers also set it before calling
        // showDialog.
        dateDialogID = id;

        return new DatePickerDialog(this,
                datePickerListener,
                year, month, day);
    }


    /**
     * Formats the picked date as dd/MM/yyyy with a trailing space, then checks it against the
     * rules of the field being edited.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            aux_date_text_detalle = null;

            aux_date_text_detalle = Util.formatear2Dig(day) + "/" + Util.formatear2Dig(month + 1) + "/" + year + " ";
            aux_date_text_detalle_yyyMMdd = year + " -" + Util.formatear2Dig(month + 1) + "-" + Util.formatear2Dig(day);

            // The calendar keeps the current time of day; only year, month and day are replaced.
            Calendar calendario_seleccionado = Calendar.getInstance();
            calendario_seleccionado.set(Calendar.YEAR, year);
            calendario_seleccionado.set(Calendar.MONTH, month);
            calendario_seleccionado.set(Calendar.DATE, day);

            if (dateDialogID == DATE_DIALOG_MOVIMIENTO) {
                if (edtFecha_ingresoMov != null) {

                    // The movement date only warns: more than 10 days back or more than 5 days
                    // ahead shows an alert, but the date is written anyway. Picking 12 days back
                    // shows the first alert and still fills the field.
                    Calendar now_minus_10 = Calendar.getInstance(); //Hoy menos 10 días
                    now_minus_10.add(Calendar.DATE, -10);
                    if (now_minus_10.after(calendario_seleccionado)) {
                        alertConOK(getString(R.string.te_informamos_que_la_fecha_ingresada_es_superior_a_10_dias_para_atras));

                    }
                    Calendar now_plus_5 = Calendar.getInstance(); //Hoy más 5 días
                    now_plus_5.add(Calendar.DATE, 5);
                    if (now_plus_5.before(calendario_seleccionado)) {
                        alertConOK(getString(R.string.te_informamos_que_la_fecha_ingresada_es_superior_a_5_dias_para_adelante));

                    }
                    edtFecha_ingresoMov.setText(aux_date_text_detalle);
                }
            } else if (dateDialogID == DATE_DIALOG_MOVIMIENTO_STK) {
                if (edtFecha_ingresoMov_stock != null) {

                    //Rango permitido según el tipo de movimiento
                    Calendar nowMinus = Calendar.getInstance();
                    // The stock date must lie within diasatras days back and diasadelante days
                    // ahead of now. Outside that range an alert shows the allowed dates and the
                    // field keeps its old value. With diasatras 2 and diasadelante 1, picking five
                    // days ahead is refused.
                    nowMinus.add(Calendar.DATE, -movimientoStock_selec.getDiasatras());

                    Calendar nowPlus = Calendar.getInstance();
                    nowPlus.add(Calendar.DATE, movimientoStock_selec.getDiasadelante());


                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String dateStringMinus = sdf.format(nowMinus.getTime());
                    String dateStringPlus = sdf.format(nowPlus.getTime());

                    if (nowMinus.after(calendario_seleccionado)) {
                        alertConOK("Para este tipo de movimiento la fecha de stock permitida es entre el " + dateStringMinus + " y el " + dateStringPlus + ".");
                    } else if (nowPlus.before(calendario_seleccionado)) {
                        alertConOK("Para este tipo de movimiento la fecha de stock permitida es entre el " + dateStringMinus + " y el " + dateStringPlus + ".");
                    } else {
                        edtFecha_ingresoMov_stock.setText(aux_date_text_detalle);
                    }
                }
            } //DATE MOVIMIENTO_STK
        }
    };

    /**
     * ADAPTADORES
     */
    class CustomAdapterDeposito extends BaseAdapter {

        /**
         * Spinner adapter for depots. BaseAdapter's default getDropDownView calls getView, so the
         * open list uses this same row.
         */
        private Context mContext;
        LayoutInflater inflater;
        private List<Deposito> list_items = null;

        public CustomAdapterDeposito(Context context, List<Deposito> objects) {
            this.mContext = context;
            this.list_items = objects;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View vi = view;
            if (view == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_principal = (TextView) vi.findViewById(R.id.tv_principal);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {
                // Row text is '#code name'; the depot matching depo_selec is drawn in a highlight
                // color.
                tv_principal.setText("#" + list_items.get(position).getIddepo() + " " + list_items.get(position).getDsdepo());
                tv_principal.setTextSize(15);
                //el depósito por defecto se muestra de otro color
                if (depo_selec != null) {
                    if (list_items.get(position).getIddepo() == depo_selec.getIddepo())
                        tv_principal.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                }
            }


            return vi;
        }
    }

    /**
     * Transporter spinner adapter. The closed spinner shows '#code name', and the open list also
     * shows the transporter's combo label when it has one.
     */
    class CustomAdapterTransportista extends BaseAdapter implements SpinnerAdapter {

        private Context mContext;
        LayoutInflater inflater;
        private List<Transporte> list_items = null;

        public CustomAdapterTransportista(Context context, List<Transporte> objects) {
            this.mContext = context;
            this.list_items = objects;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View vi = view;
            if (view == null) {

                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_sugeridos = (TextView) vi.findViewById(R.id.tv_sugeridos_otros);
            TextView tv_principal = (TextView) vi.findViewById(R.id.tv_principal);
            TextView tv_secundario = (TextView) vi.findViewById(R.id.tv_secundario);
            tv_secundario.setVisibility(View.VISIBLE);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_principal.setText("#" + list_items.get(position).getCodigotransporte() + " " + list_items.get(position).getDstransporte());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);
            }

            tv_sugeridos.setVisibility(View.GONE);

            return vi;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup Groupviewparent) {

            if (view == null) {

                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_sugeridos = (TextView) view.findViewById(R.id.tv_sugeridos_otros);
            TextView tv_principal = (TextView) view.findViewById(R.id.tv_principal);
            TextView tv_secundario = (TextView) view.findViewById(R.id.tv_secundario);
            tv_secundario.setVisibility(View.VISIBLE);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_principal.setText("#" + list_items.get(position).getCodigotransporte() + " " + list_items.get(position).getDstransporte());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);
            }

            //La etiqueta se muestra cuando no está vacía
            if (list_items.get(position).getEtiquetaCombo() != null && !list_items.get(position).getEtiquetaCombo().equals("")) {
                tv_sugeridos.setVisibility(View.VISIBLE);
                tv_sugeridos.setText(list_items.get(position).getEtiquetaCombo());
            } else
                tv_sugeridos.setVisibility(View.GONE);

            return view;
        }
    }

    /**
     * Provider rows shown as '#code name' in a spinner.
     */
    class CustomAdapterProveedor extends BaseAdapter {

        private Context mContext;
        LayoutInflater inflater;
        private List<Proveedor> list_items = null;

        public CustomAdapterProveedor(Context context, List<Proveedor> objects) {
            this.mContext = context;
            this.list_items = objects;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View vi = view;
            if (view == null) {

                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_principal = (TextView) vi.findViewById(R.id.tv_principal);
            TextView tv_secundario = (TextView) vi.findViewById(R.id.tv_secundario);
            tv_secundario.setVisibility(View.VISIBLE);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_principal.setText("#" + list_items.get(position).getCodProv() + " " + list_items.get(position).getDesProv());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);
            }

            return vi;
        }
    }


    /**
     * Trip-type rows shown as '#id name'; the 'SIN DEFINIR' entry appears as '#0 SIN DEFINIR'.
     */
    class CustomAdapterTiposViaje extends BaseAdapter {

        private Context mContext;
        LayoutInflater inflater;
        private List<ttTiposViajes> list_items = null;

        public CustomAdapterTiposViaje(Context context, List<ttTiposViajes> objects) {
            this.mContext = context;
            this.list_items = objects;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View vi = view;
            if (view == null) {

                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_principal = (TextView) vi.findViewById(R.id.tv_principal);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_principal.setText("#" + list_items.get(position).getIdtipoviaje() + " " + list_items.get(position).getDstipoviaje());
                tv_principal.setTextSize(15);
            }

            return vi;
        }
    }

    /**
     * Loading-centre rows shown as '#id name', including the 'SIN DEFINIR' entry with id 0.
     */
    class CustomAdapterCentrosCarga extends BaseAdapter {

        private Context mContext;
        LayoutInflater inflater;
        private List<ttCentrosCarga> list_items = null;

        public CustomAdapterCentrosCarga(Context context, List<ttCentrosCarga> objects) {
            this.mContext = context;
            this.list_items = objects;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View vi = view;
            if (view == null) {

                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = mLayoutInflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_principal = (TextView) vi.findViewById(R.id.tv_principal);

            //Carga los datos en el item

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_principal.setText("#" + list_items.get(position).getIdctrocarga() + " " + list_items.get(position).getDsctrocarga());
                tv_principal.setTextSize(15);
            }

            return vi;
        }
    }


    /**
     * RV ADAPTADOR DETALLE UNIDADES
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Lines of one movement, for the detail dialog.
         */
        List<ttDet> lista;
        CargaViewHolderTtdet_unidades holder;
        ttDet ttdetAux = null;

        //constructor
        RVAdapterTtDet(List<ttDet> lista) {
            this.lista = lista;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The position is the view type, so each line gets its own holder.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }


        @Override
        public CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            holder = new CargaViewHolderTtdet_unidades(v);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            final CargaViewHolderTtdet_unidades holder = (CargaViewHolderTtdet_unidades) viewHolder;
            holder.cv.setBackground(getDrawable(R.color.gray_fafafa));

            //Carga los datos
            holder.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPlt()));
            holder.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBlt()));
            holder.cargaview_holder_conteo_uni.setText(String.valueOf((lista.get(i).getUni())));
            holder.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
            holder.cargaview_holder_codart.setText("#" + lista.get(i).getIdArticulo());
            // The expiry text is always set; its lower block is shown only when the date is not
            // empty and not the literal text 'null'.
            holder.cargaview_holder_fechavenc.setText(lista.get(i).getFecvto());

            holder.cargaview_holder_conteo_plt.setTypeface(typeface_roboto_bold);
            holder.cargaview_holder_conteo_blt.setTypeface(typeface_roboto_bold);
            holder.cargaview_holder_conteo_uni.setTypeface(typeface_roboto_bold);
            holder.cargaview_holder_conteo_descart.setTypeface(typeface_roboto_regular);
            holder.cargaview_holder_codart.setTypeface(typeface_roboto_regular);
            holder.cargaview_holder_fechavenc.setTypeface(typeface_roboto_regular);

            //Muestra la fecha de vencimiento sólo si viene informada
            if (lista.get(i).getFecvto() != null && !lista.get(i).getFecvto().isEmpty() && !lista.get(i).getFecvto().equals("null"))
                holder.ln_inferior.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero lines.
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {

            CardView cv;
            LinearLayout ln_inferior;
            LinearLayout ln_campos_fecha_vencimiento;

            TextView cargaview_holder_conteo_plt;
            TextView cargaview_holder_conteo_blt;
            TextView cargaview_holder_conteo_uni;
            TextView cargaview_holder_conteo_descart;
            TextView cargaview_holder_codart;
            TextView cargaview_holder_fechavenc;
            LinearLayout cargaview_holder_ln_main;

            CargaViewHolderTtdet_unidades(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                cargaview_holder_conteo_plt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_plt);
                cargaview_holder_conteo_blt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_blt);
                cargaview_holder_conteo_uni = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_uni);
                cargaview_holder_conteo_descart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_descart);
                cargaview_holder_codart = (TextView) itemView.findViewById(R.id.cargaview_holder_codart);
                cargaview_holder_fechavenc = (TextView) itemView.findViewById(R.id.cargaview_holder_fechavenc);

                cargaview_holder_ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                ln_inferior = (LinearLayout) itemView.findViewById(R.id.ln_inferior);
                ln_campos_fecha_vencimiento = (LinearLayout) itemView.findViewById(R.id.ln_campos_fecha_vencimiento);

            }
        }

    }

    //ADAPTER PARA EL SEARCH DE PROVEEDOR Y TRANSPORTISTA
    public interface OnSearchItemSelected {
        /**
         * Callback for the search dialogs; the item is a Proveedor or a Transporte, depending on
         * the dialog.
         */
        void onItemSelected(Object item);
    }

    /**
     * Builds a search dialog in code: a text box above a list. The adapter's click callback
     * forwards the chosen item and dismisses the dialog, and every text change filters the list
     * again. Padding values are in pixels.
     */
    private void showProveedorSearchDialog(final List<Proveedor> items, final OnSearchItemSelected listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Buscar Proveedor");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        final EditText edtBuscar = new EditText(this);
        edtBuscar.setHint("Buscar por código o nombre...");
        layout.addView(edtBuscar);

        final RecyclerView rvResultados = new RecyclerView(this);
        layout.addView(rvResultados);

        builder.setView(layout);
        builder.setNegativeButton("Cancelar", null);

        final AlertDialog dialog = builder.create();

        rvResultados.setLayoutManager(new LinearLayoutManager(this));
        final ProveedorSearchAdapter adapter = new ProveedorSearchAdapter(this, items, new OnSearchItemSelected() {
            @Override
            public void onItemSelected(Object item) {
                listener.onItemSelected(item);
                dialog.dismiss();
            }
        });
        rvResultados.setAdapter(adapter);

        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }

    /**
     * Same dialog as the provider search, over transporters.
     */
    private void showTransportistaSearchDialog(final List<Transporte> items, final OnSearchItemSelected listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Buscar Transportista");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);

        final EditText edtBuscar = new EditText(this);
        edtBuscar.setHint("Buscar por código o nombre...");
        layout.addView(edtBuscar);

        final RecyclerView rvResultados = new RecyclerView(this);
        layout.addView(rvResultados);

        builder.setView(layout);
        builder.setNegativeButton("Cancelar", null);

        final AlertDialog dialog = builder.create();

        rvResultados.setLayoutManager(new LinearLayoutManager(this));
        final TransportistaSearchAdapter adapter = new TransportistaSearchAdapter(this, items, new OnSearchItemSelected() {
            @Override
            public void onItemSelected(Object item) {
                listener.onItemSelected(item);
                dialog.dismiss();
            }
        });
        rvResultados.setAdapter(adapter);

        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }

    /**
     * mItems stays the full list and mItemsFiltered is the shown subset, which starts as a copy of
     * all items.
     */
    class TransportistaSearchAdapter extends RecyclerView.Adapter<TransportistaSearchAdapter.ViewHolder> implements Filterable {
        private Context mContext;
        private List<Transporte> mItems;
        private List<Transporte> mItemsFiltered;
        private OnSearchItemSelected mListener;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(android.R.id.text1);
            }
        }

        public TransportistaSearchAdapter(Context context, List<Transporte> items, OnSearchItemSelected listener) {
            mContext = context;
            mItems = items;
            mItemsFiltered = new ArrayList<>(items);
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binds from the filtered list, so a click reports the item actually shown.
            final Transporte item = mItemsFiltered.get(position);
            holder.textView.setText("#" + item.getCodigotransporte() + " " + item.getDstransporte());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItemsFiltered.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each keystroke. Matching is a case-insensitive substring
            // test on the code text or the name: '12' matches codes 12 and 112 and any name
            // containing 12, and empty text restores every item. performFiltering runs on a worker
            // thread and already assigns mItemsFiltered; publishResults assigns it again on the
            // main thread and redraws.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString().toLowerCase();
                    if (charString.isEmpty()) {
                        mItemsFiltered = new ArrayList<>(mItems);
                    } else {
                        List<Transporte> filteredList = new ArrayList<>();
                        for (Transporte row : mItems) {
                            if (String.valueOf(row.getCodigotransporte()).toLowerCase().contains(charString)
                                    || row.getDstransporte().toLowerCase().contains(charString)) {
                                filteredList.add(row);
                            }
                        }
                        mItemsFiltered = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = mItemsFiltered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mItemsFiltered = (ArrayList<Transporte>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Provider counterpart of TransportistaSearchAdapter, with the same filtering rules on code
     * and name.
     */
    class ProveedorSearchAdapter extends RecyclerView.Adapter<ProveedorSearchAdapter.ViewHolder> implements Filterable {
        private Context mContext;
        private List<Proveedor> mItems;
        private List<Proveedor> mItemsFiltered;
        private OnSearchItemSelected mListener;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(android.R.id.text1);
            }
        }

        public ProveedorSearchAdapter(Context context, List<Proveedor> items, OnSearchItemSelected listener) {
            mContext = context;
            mItems = items;
            mItemsFiltered = new ArrayList<>(items);
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Proveedor item = mItemsFiltered.get(position);
            holder.textView.setText("#" + item.getCodProv() + " " + item.getDesProv());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItemsFiltered.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString().toLowerCase();
                    if (charString.isEmpty()) {
                        mItemsFiltered = new ArrayList<>(mItems);
                    } else {
                        List<Proveedor> filteredList = new ArrayList<>();
                        for (Proveedor row : mItems) {
                            if (String.valueOf(row.getCodProv()).toLowerCase().contains(charString)
                                    || row.getDesProv().toLowerCase().contains(charString)) {
                                filteredList.add(row);
                            }
                        }
                        mItemsFiltered = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = mItemsFiltered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mItemsFiltered = (ArrayList<Proveedor>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }
}
