/*
 * Lists stock movement headers for a chosen deposit and date, fetched from a remote movement
 * service, and lets the user create, open, confirm, annul or re-assign them. onCreate loads
 * deposits, movement types, transports and providers through DatabaseManager. task_consulta then
 * posts the filters, parses the reply into ttSincro and fills listaCabeceraMovimientoTmp, which
 * refresca_grilla shows through RVAdapter. Tapping a card runs task_obtMovimiento, which opens
 * IngresoMovimientoGrilla or a detail dialog. New movements go through irNuevoMovimiento and
 * dialogLista_ttCab, whose search button loads plant remitos into dialogLista_detalle for
 * confirmation. Selections live in fields that listeners write and later steps read, so call order
 * matters.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.ParametrosMovimiento;
import com.caldavel.chesswms.entidad.RequestGrabarMov;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class IngresoMovimientoActivity extends AppCompactActividad {


    /**
     * Log tag used by task_consulta when it writes the request URL and the raw reply to the debug
     * log.
     */
    public String TAG = "IngresoMovimientoActivity";


    /**
     * Dialog id passed to showDialog by both date fields. onCreateDialog stores whatever id it
     * receives in dateDialogID, and datePickerListener only writes the chosen date into the text
     * fields when that stored id equals this constant.
     */
    static final int DATE_DIALOG_MOVIMIENTO = 999;

    /* date */
    private int year;
    /**
     * Month is kept 0-based, as Calendar and DatePicker use it, so every place that prints it adds
     * 1. task_entransito also overwrites year, month and day from a background thread, which
     * changes the fields the picker listener last set.
     */
    private int month;
    private int day;

    /**
     * Passed as the date argument of the ttCab built in the continue handler of dialogLista_ttCab.
     * The local variables named fecha inside the consult and new-movement handlers shadow this
     * field and do not change it.
     */
    private String fecha = "";

    /**
     * Picked date as two-digit day, slash, two-digit month, slash, year and a trailing space. For
     * example, day 5 and month index 2 give "05/03/" followed by the year and a space. This is the
     * text both date fields show.
     */
    private String aux_date_text_detalle = "";
    /**
     * Same date with the year first, then a space and a hyphen, then the two-digit month, a hyphen
     * and the two-digit day. Month index 2 and day 5 give the year followed by " -03-05".
     */
    private String aux_date_text_detalle_yyyMMdd = "";

    private int itemSeleccionado = 0;
    private String transporte = "";
    private String proveedor = "";

    /**
     * Transport id that the consult button sends as the transport filter, and that the load/unload
     * hand-off in irNuevoMovimiento sends as ID_TRANSPORTE.
     */
    int codtransp = 0;
    private int iddepo_sele = 0;
    /**
     * Movement type code. It stays empty until the incoming intent carries a "tipomov" extra.
     * irNuevoMovimiento refuses to continue while it is empty, and cargaSpinner and the ENS branch
     * use it to choose which deposit list to load.
     */
    private String tipoMov = "";
    /**
     * Description of the movement type from the intent lookup. The continue handler of
     * dialogLista_ttCab sends it as DESC_MOVIMIENTO.
     */
    private String desc_mov_sele = "";
    /**
     * Shown as the movement title in dialogLista_ttCab and sent as DESC_MOVIMIENTO by the edit
     * paths (TaskEnDeposito and task_obtMovimiento).
     */
    private String des_mov_sele = "";
    /**
     * Origin deposit id. The spinner listener, cargaSpinner, the intent extras and the text match
     * in the consult and new buttons all write it. Every task that needs a deposit reads whichever
     * of these wrote last.
     */
    private int cod_depo_selec = 0;

    /**
     * Transport chosen for a new movement. It comes from the ID_TRANSPORTE extra or from the
     * transport spinner in dialogLista_ttCab.
     */
    private int cod_trans_sele = 0;

    /**
     * Destination deposit for ENS movements. A value of 0 means none chosen, and the continue
     * handler rejects it, just as it rejects a destination equal to cod_depo_selec.
     */
    private int cod_depo_dest_selec = 0;

    private String des_depo_selec = "";
    /**
     * Provider code for the movement. A value of 0 means none, and the continue handler blocks a
     * new movement with 0 while the provider spinner is enabled.
     */
    private int cod_prov_sele = 0;

    /**
     * Last id received by onCreateDialog. Only DATE_DIALOG_MOVIMIENTO makes datePickerListener
     * copy the date into the text fields.
     */
    private int dateDialogID = 999;

    /**
     * The three selections below survive between openings of dialogLista_ttCab. That is how the
     * spinners restore the previous transport and provider by matching descriptions.
     */
    private Transporte transporte_selec = null;
    private Deposito deposito_dest_selec = null;
    private Proveedor proveedor_sele = null;
    /**
     * State sent as ESTADOMOVIMIENTO when task_obtMovimiento opens an existing movement for
     * editing.
     */
    private String estadoMovimiento = "C";

    /**
     * Receives the date chosen in the picker, rebuilds both text forms of it, and writes it into
     * every date field that currently exists.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The display form ends in a space. Readers that parse it with a dd-MM-yyyy pattern
            // after replacing slashes still succeed, because SimpleDateFormat.parse ignores
            // trailing text.
            aux_date_text_detalle = null;
            aux_date_text_detalle = Util.formatear2Dig(day) + "/" + Util.formatear2Dig((month + 1)) + "/" + year + " ";
            aux_date_text_detalle_yyyMMdd = year + " -" + Util.formatear2Dig((month + 1)) + "-" + Util.formatear2Dig(day);

            // Any other dialog id leaves the text fields untouched, even though the date fields
            // above were already updated.
            if (dateDialogID == DATE_DIALOG_MOVIMIENTO) {

                // edtFecha is the main screen's date and is set in onCreate. edtFecha_ingresoMov
                // only exists after dialogLista_ttCab has been opened, hence the separate null
                // checks.
                if (edtFecha != null)
                    edtFecha.setText(aux_date_text_detalle);

                if (edtFecha_ingresoMov != null)
                    edtFecha_ingresoMov.setText(aux_date_text_detalle);
            }

        }
    };


    /**
     * Adapters kept as fields so cargaSpinner and the ENS destination spinner can replace them
     * whenever the deposit list is reloaded.
     */
    private CustomAdapterTrasnportista adapterTrasnportista;
    private CustomAdapterDeposito adapterdepo;


    private Spinner spn_deposito;
    private ImageButton imb_nuevo;
    private ImageButton imb_consulta;
    /**
     * Date field of the most recent dialogLista_ttCab. It is reassigned each time the dialog is
     * built, and onCreateDialog and datePickerListener write into it.
     */
    public EditText edtFecha_ingresoMov;
    /**
     * Main date, shown as dd/MM/yyyy. The consult and new buttons convert it to yyyy-MM-dd before
     * sending it anywhere.
     */
    private TextView edtFecha;
    /**
     * Deposit that cargaSpinner selects. Its position in listaDeposito drives the spinner
     * selection.
     */
    private Deposito depo_selec;
    private DatabaseManager manager;


    /**
     * Loaded in onCreate. listaDeposito is reloaded by cargaSpinner and by the ENS branch of
     * dialogLista_ttCab, so the consult and new buttons always scan the latest load.
     */
    private List<Deposito> listaDeposito;
    private List<Transporte> listaTransporte;
    private List<MovimientoStock> listaMovimientos;
    private List<Proveedor> listaProveedor;
    /**
     * Movement type found from the "tipomov" extra. dialogLista_ttCab, the confirm buttons and the
     * consult call in onCreate all dereference it, so they need that extra to have been present.
     */
    private MovimientoStock movStock_sele;
    /**
     * Only read by CustomAdapterTrasnportista to colour the row whose transport code matches it.
     */
    private Transporte transporte_sele;

    /**
     * Message area that replaces the grid when there is nothing to show or an error occurred. See
     * muestraErrorTextView.
     */
    private TextView tv_mensaje_error;

    private Context mContext;
    /**
     * Progress dialog shared by every task. Each onPreExecute replaces it, so a task that finishes
     * after another has started dismisses the newer dialog.
     */
    private ProgressDialog pdialog;
    /**
     * Header and line lists from the last plant remito or movement fetch. The confirm buttons and
     * CustomAdapterCabecera link them by matching getIdcab values.
     */
    private List<ttCab> listattCab;
    private List<ttDet> listattDet;
    /**
     * Headers of the movement fetched by task_obtMovimiento. The first one feeds
     * dialogMasInfoTtCab.
     */
    private List<TtCab> listaTtCab;
    /**
     * Header picked in the remito dialog. The confirm buttons do nothing while it is null.
     */
    private ttCab ttCab_sele;
    private ListView lvDetalle;
    private Button btn_confirma_trans;
    private Button btn_confirma_depo;
    /**
     * Lines of the selected remito header as ArticuloMovimiento. CustomAdapterDetalle draws them,
     * both confirm buttons refuse to proceed if any line is inactive, and task_entransito sends
     * them.
     */
    private List<ArticuloMovimiento> listaDetalleMovimiento;

    /**
     * Message that task_entransito shows in the error area after connection failures.
     */
    public static String mensajeError;

    /**
     * Backing list of the main grid. task_consulta replaces it, refresca_grilla sorts it, and
     * task_CambiarChofer patches a driver in it by position.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    private List<ttDet> listaDetalleMovimientoTmp;

    RecyclerView rv;
    /**
     * Only checked for null by task_consulta before it clears ttCab_sele.
     */
    private Menu menu;


    /**
     * Static so that the adapters and other classes can read the fonts. They are loaded at the
     * start of onCreate, before any adapter draws.
     */
    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;
    /**
     * JSON strings the deposit-confirm button builds for the selected header and its lines. They
     * are passed to dialogConfirmaENDEPOSITO as JARRAY_CAB and JARRAY_DET.
     */
    String ttcab_sele_dialog ;
    String ttdet_sele_dialog ;



    /**
     * Builds the screen, loads reference lists from the local database and wires the buttons. It
     * then either queries movements using the filters in the intent extras or shows a
     * tap-to-create message, and finally fills the deposit spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimiento);

        // Fonts must be loaded before the adapters below use them for text.
        typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);

        // The reference lists come from the local database. The three checks below close the
        // screen when any of the first three is missing or empty.
        manager = DatabaseManager.getInstance();
        mContext = getApplicationContext();

        listaDeposito = manager.obtenerListaDeposito(true);
        listaMovimientos = manager.obtenerListaMovimiento_Stock();
        listaTransporte= manager.obtenerListaTransporteTodos();
        listaProveedor= manager.obtenerListaProveedor();


        // volver calls finish, but onCreate keeps running to the end, so views are still wired on
        // a screen that is about to close.
        if (listaDeposito == null || listaDeposito.size() == 0) {
            volver(R.string.no_hay_dep_sitos_definidos);
        }


        if (listaMovimientos == null || listaMovimientos.size() == 0) {
            volver(R.string.no_hay_tipos_de_movimientos_definidos);
        }

        if (listaTransporte == null || listaTransporte.size() == 0) {
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
        }


        tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);

        imb_nuevo = (ImageButton) findViewById(R.id.btn_nuevomovimiento);
        imb_consulta = (ImageButton) findViewById(R.id.btn_obtenercargas);

        spn_deposito= (Spinner) findViewById(R.id.spinner_deposito);


        edtFecha = (TextView) findViewById(R.id.edtFecha);
        edtFecha.setTypeface(typeface_roboto_regular);

        // Starts the new-movement flow, which depends on tipoMov having been set from the intent.
        imb_nuevo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                irNuevoMovimiento();
            }
        });

        // Converts the screen date from dd/MM/yyyy to yyyy-MM-dd, resolves the deposit chosen in
        // the spinner and re-runs the movement query. If parsing fails, the slash-to-hyphen text
        // is sent as it is.
        imb_consulta.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                    String fecha = edtFecha.getText().toString().replace("/", "-");
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat formatter2=new SimpleDateFormat("yyyy-MM-dd");

                    try {
                        Date date = formatter1.parse(fecha);
                        fecha = formatter2.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                // Matches the spinner's selected item, through its toString, against each deposit
                // description. If nothing matches, cod_depo_selec keeps its previous value.
                for (Deposito deposito : listaDeposito) {

                    if (spn_deposito.getSelectedItem().toString().equals(deposito.getDsdepo())) {
                        cod_depo_selec = deposito.getIddepo();
                        des_depo_selec = deposito.getDsdepo();
                        break;
                    }
                }

                    // The grid is hidden and emptied first, so an error reply leaves no stale
                    // rows. refresca_grilla shows it again on success.
                    rv.setVisibility(View.GONE);
                rv.setAdapter(null);


                    // The query sends no provider (0) and uses the transport in codtransp and the
                    // type in tipoMov.
                    new task_consulta(cod_depo_selec, tipoMov, fecha,0,codtransp).execute("");



            }
        });

        // Starts on the current date in Util's format. The field cannot be typed into; a tap opens
        // the date picker.
        edtFecha.setText(Util.obtenerFechaActual());
        edtFecha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });

        // Extras come from a screen returning here. They restore deposit, transport, provider,
        // date and movement type, then query unless NUEVO_MOV is set.
        if (getIntent().getExtras() != null) {
            try {

                // Bundle.getInt returns 0 for a missing key, so absent ids become 0, which the
                // query treats as no filter value.
                cod_depo_selec = getIntent().getExtras().getInt("iddepo");

                cod_trans_sele=getIntent().getExtras().getInt("ID_TRANSPORTE");
                cod_prov_sele= getIntent().getExtras().getInt("ID_PROV");

                String fechaMov = getIntent().getExtras().getString("FECHA_MOVIMIENTO");

                // Without a date extra, the screen date is converted from dd/MM/yyyy to
                // yyyy-MM-dd. On a parse error, the hyphenated text is used as it is.
                if (fechaMov == null) {
                    fechaMov = edtFecha.getText().toString();
                    try {
                        fechaMov = fechaMov.replace("/", "-");
                        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = formatter1.parse(fechaMov);//text viene con el formato dd-MM-yyyy
                        fechaMov = formatter2.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                // The type code is resolved to a MovimientoStock that the rest of the screen
                // needs. If the lookup gives null, the dereference throws and the outer catch
                // skips the rest of this block.
                String id_movimiento = getIntent().getExtras().getString("tipomov");
                if (id_movimiento != null) {
                    movStock_sele = manager.obtenerMovimientoStockPorTipoMov(id_movimiento);
                    tipoMov = movStock_sele.getTipomov();
                    desc_mov_sele = movStock_sele.getDescmov();
                }


                if (getIntent().getExtras().getString("NUEVO_MOV") == null) {
                    // Requires movStock_sele. Without a "tipomov" extra this line throws, the
                    // catch below swallows it, and no query runs.
                    new task_consulta(cod_depo_selec, movStock_sele.getTipomov(), fechaMov,cod_prov_sele,cod_trans_sele).execute("");
                } else {
                    muestraErrorTextView("No hay movimientos existentes para el depósito y fecha solicitadas. Para comenzar presione nuevo (+). ", true);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else {
            // With no extras there are no filters, so the screen invites the user to tap the
            // message or the new button.
            muestraErrorTextView("No hay movimientos existentes para el depósito y fecha solicitadas. Para comenzar presione nuevo (+). ", true);
        }



        // Runs after the query has been started. It rebuilds the deposit spinner and selects
        // cod_depo_selec, which updates the deposit the next button press uses.
        cargaSpinner(cod_depo_selec);

    }


    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Both up-navigation callbacks just close the screen and report the event as handled.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the screen date as yyyy-MM-dd and the chosen deposit, then branches on the movement
     * type. Loads and unloads are handed to PredescargaArticulo; every other type opens
     * dialogLista_ttCab.
     */
    private void irNuevoMovimiento(){

            String fechaMov = edtFecha.getText().toString().replace("/", "-");
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat formatter2=new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = formatter1.parse(fechaMov);
                fechaMov = formatter2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        // Same description match as the consult button. It also fills des_depo_selec, which
        // dialogLista_ttCab shows as the deposit title.
        for (Deposito deposito : listaDeposito) {

            if (spn_deposito.getSelectedItem().toString().equals(deposito.getDsdepo())) {
                cod_depo_selec = deposito.getIddepo();
                des_depo_selec = deposito.getDsdepo();
                break;
            }
        }

            // A type is only known when the intent supplied "tipomov", so without it the user is
            // told to pick one and nothing opens.
            if (tipoMov == null || tipoMov.equals("")) {
                Util.getToast(getResources().getString(R.string.debe_seleccionar_un_tipo_de_movimiento_antes_de_consultar), Toast.LENGTH_LONG, this).show();
                return;
            } else {

                if (tipoMov.equals("CAR") || tipoMov.equals("DES")) {

                    // Las cargas y descargas se gestionan desde la predescarga
                    Intent intent = new Intent(this, PredescargaArticulo.class);

                    // The same deposit id goes out under two keys, and this screen closes after
                    // starting the next one.
                    intent.putExtra("ID_TRANSPORTE", codtransp);
                    intent.putExtra("ID_DEPOSITO_DESCARGA", cod_depo_selec);
                    intent.putExtra("COD_DEPOSITO", cod_depo_selec);

                    intent.putExtra("FECHA_CONSULTA_PREDESCARGA", fechaMov);
                    startActivity(intent);
                    finish();


                } else {

                    // Cualquier otro tipo de movimiento se crea desde el dialogo de ingreso
                    dialogLista_ttCab();

                }

            }
    }


    /**
     * Fills the deposit spinner: deposits in good state for loads and unloads, otherwise the full
     * list. It defaults to the first deposit and then, unless the argument is -1, reselects the
     * requested one.
     */
    private void cargaSpinner(int iddeposele) {

        try {

            if (tipoMov.equals("DES") || tipoMov.equals("CAR")) {
                listaDeposito = manager.obtenerListaDepositoBuenEstado();
            } else {
                listaDeposito = manager.obtenerListaDeposito(true);
            }

            if (listaDeposito != null && listaDeposito.size() > 0) {
                try {
                    // Defaults both the selection and cod_depo_selec to the first deposit before
                    // any requested id is looked up.
                    depo_selec = listaDeposito.get(0);
                    cod_depo_selec = depo_selec.getIddepo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);

                // Android calls this after setAdapter and setSelection once layout runs. It
                // therefore overwrites cod_depo_selec with the deposit finally shown, later than
                // the direct assignments above.
                spn_deposito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            Deposito p = (Deposito) parent.getItemAtPosition(position);
                            cod_depo_selec = p.getIddepo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }


            // Any argument other than -1 reloads the list a second time and selects the deposit
            // with that id, or the first one when none has it.
            if (iddeposele != -1) {

                try {

                    if (tipoMov.equals("DES") || tipoMov.equals("CAR")) {
                        listaDeposito = manager.obtenerListaDepositoBuenEstado();
                    } else {
                        listaDeposito = manager.obtenerListaDeposito(true);
                    }
                    if (listaDeposito != null && listaDeposito.size() > 0) {

                        // Scans the reloaded list for the requested id. If several match, the last
                        // one wins. With no match, depo_selec keeps the deposit chosen in the
                        // first pass.
                        for (Deposito depo : listaDeposito) {
                            if (depo.getIddepo() == iddeposele) {
                                iddeposele = depo.getIddepo();
                                depo_selec = depo;
                            }

                        }
                        adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                        spn_deposito.setAdapter(adapterdepo);

                    }
                    // When a match was found, depo_selec belongs to the reloaded list, so indexOf
                    // gives its position. A null list makes this throw into the catch below.
                    spn_deposito.setSelection(listaDeposito.indexOf(depo_selec));
                } catch (Exception selectex) {
                    selectex.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the grid list in place in descending order using the elements' natural ordering, then
     * shows it and hides the message area. The list must not be null, and its ttCab elements must
     * be Comparable.
     */
    private void refresca_grilla() {

        Collections.sort(listaCabeceraMovimientoTmp, Collections.reverseOrder());
        RVAdapter adapter = new RVAdapter(listaCabeceraMovimientoTmp);
        rv.setAdapter(adapter);
        rv.invalidate();
        rv.setHasFixedSize(true);
        tv_mensaje_error.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);

    }

/**
 * Inner adapter, so it uses the activity's resources for colours. Each row reads "#" followed by
 * the deposit id, a space and the description; for example, id 3 gives "#3 " and then the name.
 */
class CustomAdapterDeposito extends BaseAdapter{

    private List<Deposito> list_items;
    private Context mContext;

    public CustomAdapterDeposito(Context context, List<Deposito> list_items) {
        this.mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.iconrow_lista_spinner, null);

        }
        TextView tv_uno = (TextView) v.findViewById(R.id.tv_principal);

        // The item is fetched before the size check, so this guard only filters null entries. An
        // empty list never reaches getView because getCount returns 0.
        if (list_items.get(position) != null && list_items.size() > 0) {
            tv_uno.setText("#"+list_items.get(position).getIddepo() + " " + list_items.get(position).getDsdepo());
            tv_uno.setTextSize(12);
            tv_uno.setTextColor(getResources().getColor(R.color.darkergray));

        }

        return v;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public Object getItem(int position) {
        return list_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position is used as the id, so ids change whenever the list is reloaded.
        return position;
    }

}

    /**
     * Transport rows show the code, " - " and the description. The row whose code equals that of
     * transporte_sele gets the highlight colour.
     */
    class CustomAdapterTrasnportista extends BaseAdapter{

    private Context mContext;
    private List<Transporte> list_items;

    public CustomAdapterTrasnportista(Context context, List<Transporte> list_items) {
        this.mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.iconrow_lista_spinner, null);

        }
        TextView tv_uno = (TextView) v.findViewById(R.id.tv_principal);

        if (list_items.get(position) != null && list_items.size() > 0) {
            tv_uno.setText(list_items.get(position).getCodigotransporte() + " - " + list_items.get(position).getDstransporte());
            tv_uno.setTypeface(typeface_roboto_regular);
            tv_uno.setTextColor(getResources().getColor(R.color.darkergray));

            if (transporte_sele != null) {

                if (list_items.get(position).getCodigotransporte() == transporte_sele.getCodigotransporte()) {
                    tv_uno.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                }
            }

        }
        return v;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public Object getItem(int position) {
        return list_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

    /**
     * Shows plant remito headers on top and the lines of the picked header below. The two confirm
     * buttons stay hidden until CustomAdapterCabecera reports a selection.
     */
    public void dialogLista_detalle(final List<ttCab> ListaCabecera, boolean isTransito) {


        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_remitos_emitidos_x_compania, null);

        final LinearLayout lnCabecera = (LinearLayout) dialoglayout.findViewById(R.id.lnCabecera);
        final LinearLayout lnDetalle = (LinearLayout) dialoglayout.findViewById(R.id.lnDetalle);

        TextView tvTitulo = (TextView) dialoglayout.findViewById(R.id.tvTitulo);

        ListView lvCabecera = (ListView) dialoglayout.findViewById(R.id.listaCabecera);
        lvDetalle = (ListView) dialoglayout.findViewById(R.id.listaDetalle);
        btn_confirma_trans = (Button) dialoglayout.findViewById(R.id.btn_entransito);
        btn_confirma_depo = (Button) dialoglayout.findViewById(R.id.btn_endeposito);
        TextView tvCodArt = (TextView) dialoglayout.findViewById(R.id.textViewCodArtCiaRemito);
        TextView tvDesArt = (TextView) dialoglayout.findViewById(R.id.textViewDesArtCiaRemito);


        // The in-transit flows receive this dialog and dismiss it themselves once the user
        // confirms.
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this).setView(dialoglayout).setCancelable(true).create();


        // Hidden until a header row is tapped, so neither confirm action can run without
        // ttCab_sele.
        btn_confirma_trans.setVisibility(View.GONE);
        btn_confirma_depo.setVisibility(View.GONE);


        // Blocks when any line is inactive, asks again when the header's type differs from
        // movStock_sele, and then picks confirm or unconfirm from the button label that
        // CustomAdapterCabecera set from the header state.
        btn_confirma_trans.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validamos si hay algún error antes de confirmar el movimiento
                if (listaDetalleMovimiento != null) {
                    for (ArticuloMovimiento det : listaDetalleMovimiento) {
                        // Si existe un detalle de movimiento inactivo no se confirma
                        if (det.isInactivo()) {
                            Toast.makeText(getApplicationContext(), R.string.remito_con_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                if (ttCab_sele != null ) {

                    // movStock_sele must be set here. It comes only from the "tipomov" intent
                    // extra.
                    if (movStock_sele.getTipomov().equals(ttCab_sele.getTipomov()) == false) {
                        new AlertDialog.Builder(IngresoMovimientoActivity.this).setMessage(getString(R.string.el_movimiento_seleccionado_difiere_del_movimiento_que_esta_por_realizar_desea_continuar_))
                                .setPositiveButton(getString(R.string.confirmar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                // Realizamos el movimiento igualmente (se utilizó el botón desconfirmar)
                                                if (btn_confirma_trans.getText().equals(getResources().getString(R.string.desconfirmar))) {
                                                    dialogDES_ConfirmaENTRANSITO(ttCab_sele, alertDialog);
                                                }
                                                // Se utilizó el botón confirmar
                                                else {
                                                    dialogConfirmaENTRANSITO(ttCab_sele, alertDialog);
                                                }

                                            }
                                        })
                                .setNegativeButton(getString(R.string.no), null)
                                .create().show();

                        // Movimiento igual (se utilizó el botón desconfirmar)
                    } else if (btn_confirma_trans.getText().equals(getResources().getString(R.string.desconfirmar))) {
                        dialogDES_ConfirmaENTRANSITO(ttCab_sele, alertDialog);

                        // Movimiento igual (se utilizó el botón confirmar)
                    } else {
                        dialogConfirmaENTRANSITO(ttCab_sele, alertDialog);
                    }

                }

            }
        });

        // Blocks on inactive lines, then serialises the selected header and its lines as two JSON
        // strings and asks for confirmation before opening the grid in edit mode.
        btn_confirma_depo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validamos si hay algún error antes de confirmar el movimiento
                if (listaDetalleMovimiento != null) {
                    for (ArticuloMovimiento det : listaDetalleMovimiento) {
                        // Si existe un detalle de movimiento inactivo no se confirma
                        if (det.isInactivo()) {
                            Toast.makeText(getApplicationContext(), R.string.remito_con_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                if (ttCab_sele != null) {

                    // LinkedHashMap keeps the single key, so the JSON is an object whose "ttCab"
                    // key holds the matching headers. Every header with the same idcab is
                    // included, duplicates too.
                    LinkedHashMap<String, Object> mapa_cab = new LinkedHashMap<String, Object>();
                    List<ttCab> listaCab_ingresar = new ArrayList<>();
                    for (ttCab cab : listattCab) {
                        if(ttCab_sele.getIdcab() == cab.getIdcab()){
                            listaCab_ingresar.add(cab);
                        }
                    }
                    mapa_cab.put("ttCab", listaCab_ingresar);


                    ttcab_sele_dialog= new Gson().toJson(mapa_cab);


                    //detalle
                    LinkedHashMap<String, Object> mapa = new LinkedHashMap<String, Object>();
                    // Collects every line whose idcab equals the selected header's into an object
                    // keyed "ttDet".
                    List<ttDet> listaDet_ingresar = new ArrayList<>();
                    for (ttDet det : listattDet) {
                        if(ttCab_sele.getIdcab() == det.getIdcab()){
                            listaDet_ingresar.add(det);
                        }
                    }
                    mapa.put("ttDet", listaDet_ingresar);

                    ttdet_sele_dialog= new Gson().toJson(mapa);
                    System.out.println( ttcab_sele_dialog.toString());






                    // Same type check as the transit button. Either way, the confirmed action
                    // opens the grid with the JSON built above.
                    if (movStock_sele.getTipomov().equals(ttCab_sele.getTipomov()) == false) {
                        new AlertDialog.Builder(IngresoMovimientoActivity.this).setMessage(getString(R.string.el_movimiento_seleccionado_difiere_del_movimiento_que_esta_por_realizar_desea_continuar_))
                                .setPositiveButton(getString(R.string.confirmar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                // Realizamos el movimiento igualmente
                                                dialogConfirmaENDEPOSITO(ttCab_sele,ttcab_sele_dialog,ttdet_sele_dialog);

                                            }
                                        })
                                .setNegativeButton(getString(R.string.no), null)
                                .create().show();
                    } else {

                        dialogConfirmaENDEPOSITO(ttCab_sele,ttcab_sele_dialog,ttdet_sele_dialog);
                    }
                }

            }
        });




        // The detail list is cleared so the lower list shows zero rows until a header is picked.
        // CustomAdapterDetalle.getCount returns 0 on null.
        if (ListaCabecera != null) {

            CustomAdapterCabecera cab = new CustomAdapterCabecera(getApplicationContext(), ListaCabecera);
            lvCabecera.setAdapter(cab);

            listaDetalleMovimiento = null;
            CustomAdapterDetalle detalle = new CustomAdapterDetalle(getApplicationContext());

            lvDetalle.setAdapter(detalle);

        }

        alertDialog.show();


    }

    /**
     * Binds each movement header to a card with its state, type, transport, driver, provider,
     * number, related movement and dates. Tapping a card fetches that movement for read-only
     * viewing.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ttCab> lista;
        Deposito depodest = null;


        RVAdapter(List<ttCab> lista) {
            this.lista = lista;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultamov, viewGroup, false);
            // pvh always holds the last holder created or bound. onBindViewHolder reassigns it
            // from its argument before any use.
            pvh = new CargaViewHolder(v);

            return pvh;
        }

        CargaViewHolder pvh;

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            pvh = (CargaViewHolder) viewHolder;

            // Optional views are hidden first, so the state checks below only need to switch on
            // what applies.
            pvh.tv_chofer.setVisibility(View.GONE);
            pvh.tv_proveedor.setVisibility(View.GONE);
            pvh.ln_info_estado.setVisibility(View.GONE);
            pvh.tv_depositodestino.setVisibility(View.VISIBLE);

            pvh.tv_estado_anulado.setVisibility(View.GONE);
            pvh.tv_estado_transito.setVisibility(View.GONE);
            pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);

            pvh.tv_transporte.setVisibility(View.GONE);

            pvh.tv_mvtorigen.setVisibility(View.GONE);


            // Annulled takes precedence. Otherwise "C" shows the confirmed badge, "T" shows the
            // transit badge, and any other or null state shows none.
            if (lista.get(i).isAnulado()){
                pvh.tv_estado_anulado.setVisibility(View.VISIBLE);
                pvh.tv_estado_transito.setVisibility(View.GONE);
                pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);

            }else{
                if (lista.get(i).getEstado() != null) {
                    if (lista.get(i).getEstado().equals("C")) {

                        pvh.tv_estado_transito.setVisibility(View.GONE);
                        pvh.tv_estado_confirmadoemitido.setVisibility(View.VISIBLE);

                    } else if (lista.get(i).getEstado().equals("T")) {

                        pvh.tv_estado_transito.setVisibility(View.VISIBLE);
                        pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);

                    }
                }
            }


            if(lista.get(i).getTipomov() !=null){
                pvh.tv_tipomov.setText(lista.get(i).getTipomov());
            }

            try {
                // The transport line is always shown, with the "no asignado" text when the id has
                // no local match. A lookup exception skips the line and leaves it hidden.
                Transporte Transporte = manager.obtenerTransportexID(lista.get(i).getIdtransporte());
                if (Transporte != null) {
                    pvh.tv_transporte.setText("Transporte:#" + Transporte.getCodigotransporte()+ " " +Transporte.getDstransporte());
                    pvh.tv_transporte.setVisibility(View.VISIBLE);
                }else {
                    pvh.tv_transporte.setText("Transporte: " + getString(R.string.no_asignado));
                    pvh.tv_transporte.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same fallback for the driver. The driver line becomes visible even when no
                // driver matches.
                Chofer Chofer = manager.obtenerChoferPorIdChofer(lista.get(i).getIdchofer());
                if (Chofer != null) {
                    pvh.tv_chofer.setText("Chofer:#" +Chofer.getIdchofer() + " " +Chofer.getDschofer());
                    pvh.tv_chofer.setVisibility(View.VISIBLE);
                }
                else {

                    pvh.tv_chofer.setText("Chofer: " + getString(R.string.no_asignado));
                    pvh.tv_chofer.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // The provider line is only shown when the code resolves to a local provider.
                Proveedor proveedor = manager.obtenerProveedorCodProv(lista.get(i).getCodprov());
                if (proveedor != null) {
                    pvh.tv_proveedor.setText("Proveedor:#" + proveedor.getCodProv() + " "+proveedor.getDesProv());
                    pvh.tv_proveedor.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }





            try {
                // Series is zero-padded to 4 digits plus a hyphen, and the number to 8 digits.
                // Series 1 and number 123 give "0001-" and "00000123".
                DecimalFormat df = new DecimalFormat("0000");
                pvh.serie.setText(df.format(lista.get(i).getSeriemov())+"-");

                df = new DecimalFormat("00000000");
                pvh.numero.setText(String.valueOf(df.format(lista.get(i).getNromov())));

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Deposito depodest = manager.obtenerDepositoxIdDepo(lista.get(i).getIddepodest());
                if (depodest != null) {
                    String coddepodest = String.valueOf(depodest.getIddepo());
                    String desdepodest = depodest.getDsdepo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Shows the related movement reference, or "no asignado" when it is null or empty.
                if (lista.get(i).getMvtorigen() != null && lista.get(i).getMvtorigen().isEmpty() == false) {
                    pvh.tv_mvtorigen.setText("Mvto. Rel:"+ lista.get(i).getMvtorigen());
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_mvtorigen.setText("Mvto. Rel: " + getString(R.string.no_asignado));
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Movement date is parsed with Util.formateaddmmyyyyToDate and reprinted as
                // dd-MM-yyyy. The empty catch below skips the rest of the date handling on a parse
                // error.
                String fechaStock = lista.get(i).getFecmov();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                if(fechaStock != null){
                    Date date = Util.formateaddmmyyyyToDate(fechaStock);
                    pvh.tv_fecha_mov.setText("Fecha Mov. :"+ formatter.format(date));
                    pvh.tv_fecha_stk.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_fecha_stk.setVisibility(View.GONE);
                }

                fechaStock = lista.get(i).getFecstk();


                // The stock date only appears on confirmed ("C") movements that have one.
                if (fechaStock != null && lista.get(i).getEstado() != null && lista.get(i).getEstado().equals("C")) {


                    Date date = Util.formateaddmmyyyyToDate(fechaStock);
                    pvh.tv_fecha_stk.setText("Fecha Stk. :"+ formatter.format(date));
                    pvh.tv_fecha_stk.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_fecha_stk.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            // Fetches the full movement with read-only off and consult mode on. task_obtMovimiento
            // then shows dialogMasInfoTtCab instead of opening the grid.
            pvh.ln_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle b = new Bundle();
                        new task_obtMovimiento(lista.get(i), false, true).execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                // A null list is caught and counted as zero rows.
                return lista.size();
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Each position is its own view type, so RecyclerView never hands a holder bound for one
         * position to another.
         */
        @Override
        public int getItemViewType(final int position) {
            return position;
        }


        /**
         * Holds the views of one card layout, looked up once per created holder.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;

            LinearLayout ln_main;
            LinearLayout ln_estado;
            LinearLayout ln_info_estado;

            TextView tv_estado_anulado;
            TextView tv_estado_transito;
            TextView tv_estado_confirmadoemitido;


            TextView serie;
            TextView numero;
            TextView tv_proveedor;

            TextView tv_transporte;
            TextView tv_depositodestino;
            TextView tv_mvtorigen;
            TextView tv_estado;
            TextView tv_chofer;
            TextView tv_fecha_stk;
            TextView tv_fecha_mov;
            TextView tv_tipomov;

            CargaViewHolder(View itemView) {
                super(itemView);

                cv = (CardView) itemView.findViewById(R.id.cv);
                ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                ln_estado = (LinearLayout) itemView.findViewById(R.id.ln_estado);
                ln_info_estado = (LinearLayout) itemView.findViewById(R.id.ln_info_estado);

                tv_estado_anulado = (TextView) itemView.findViewById(R.id.tv_estado_anulado);
                tv_estado_transito = (TextView) itemView.findViewById(R.id.tv_estado_transito);
                tv_estado_confirmadoemitido = (TextView) itemView.findViewById(R.id.tv_estado_confirmadoemitido);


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
            }
        }
    }

    /**
     * Queries movement headers by deposit, transport, date and type, and fills the main grid.
     * Server error codes are translated to localized messages and shown both as a dialog and in
     * the message area.
     */
    class task_consulta extends AsyncTask<String, String, String> {

        String resultadoConexion = "";
        boolean isConsultaUltimos = false;
        int codDepo;
        String tipoMov;
        String fechaMov;
        int codProv;
        int idTrans;

        public task_consulta(int coddepo, String tipoMov, String fechaMov, int codprov,int idTrans) {

            this.codDepo = coddepo;
            this.tipoMov = tipoMov;
            this.fechaMov = fechaMov;
            this.codProv=codprov;
            this.idTrans=idTrans;
        }

        @Override
        protected void onPreExecute() {

            // Indeterminate and not cancelable, so the user waits for the reply. onPostExecute
            // dismisses it first thing.
            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);

            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);


            pdialog.show();

            // The selection is only cleared when menu has been set.
            if (menu != null) {
                ttCab_sele =null;

            }
        }

        @Override
        protected String doInBackground(String... campos) {

            // An argument "1" marks a request for the latest movements. Every shown caller passes
            // "".
            if (campos.length > 0 && campos[0].equals("1")) {
                isConsultaUltimos = true;
            }

            try {

                // An empty date becomes null so it is sent as JSON null below.
                if (this.fechaMov == null || this.fechaMov.isEmpty()) {
                    this.fechaMov = null;
                }

                JSONObject json2 = new JSONObject();
                try {

                    json2.put("piDep", codDepo);
                    json2.put("piTrn", idTrans);

                    json2.put("pdtFec", this.fechaMov);
                    // This second put replaces the first. org.json drops a key when put with a
                    // Java null, so JSONObject.NULL is needed to keep "pdtFec" present with a null
                    // value.
                    json2.put("pdtFec", (this.fechaMov==null) ? JSONObject.NULL:this.fechaMov  );

                    json2.put("pcTip", this.tipoMov);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        json2.toString());


                Call<String> call = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_movimiento_obtener(body);
                Log.d(TAG, call.request().url() + "");

                // Synchronous call, allowed because doInBackground runs off the main thread.
                Response<String> response = call.execute();

                // Any non-success reply is turned into the UnknownHostException marker, so
                // onPostExecute shows the host-connection error for it.
                if (response.isSuccessful()) {
                    resultadoConexion = (String) response.body().toString();
                    Log.d(TAG, resultadoConexion+"");

                } else if (response.body() != null && response.body().toString().isEmpty()) {

                    resultadoConexion = "java.net.UnknownHostException";
                } else {

                    resultadoConexion = "java.net.UnknownHostException";
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a timeout or a null body, is reported as
                // "error_desconocido".
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String campos) {


            try {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }

            } catch (Exception e) {
            }

            // Marker strings set in doInBackground choose the message. Anything else is treated as
            // a JSON reply.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

            } else {

                ttSincro sincro = null;

                Gson g = new Gson();
                try {
                    sincro = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (sincro == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (sincro.response.pcErr != null && sincro.response.pcErr.isEmpty() == false) {
                    String m = sincro.response.pcErr;

                    if (m != null) {

                        if (m.trim().equals("sin_depositos")) {
                            m = getResources().getString(R.string.sin_deposito);
                        } else if (m.trim().equals("usuario_invalido")) {
                            m = getResources().getString(R.string.usuario_invalido);
                        } else if (m.trim().equals("usuario_inactivo")) {
                            m = getResources().getString(R.string.usuario_inactivo);
                        } else if (m.trim().equals("clave_caducada")) {
                            m = getResources().getString(R.string.clave_caducada);
                        } else if (m.trim().equals("sin_licencia")) {
                            m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);

                        }else if (m.trim().equalsIgnoreCase("transp_no_deposito")){
                            m= getResources().getString(R.string.transp_no_depo);
                        }else if (m.trim().equalsIgnoreCase("no_mov_stock")){
                            m= getResources().getString(R.string.no_mov_stock);
                        }else if (m.trim().equalsIgnoreCase("mov_ya_existe")){
                            m= getResources().getString(R.string.mov_ya_existe);
                        }else if (m.trim().equalsIgnoreCase("sin_articulos")){
                            m= getResources().getString(R.string.sin_articulos);
                        }else if (m.trim().equalsIgnoreCase("parametros_invalidos")){
                            m= getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);

                        }else if (m.trim().equalsIgnoreCase("art_combo")){

                            m= getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);

                        }else if (m.trim().equalsIgnoreCase("fecentre_invalida")){

                            m= getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                        }



                        // If the dialog is still up it is dismissed and cancelled, and the main
                        // thread then sleeps one second before the error dialog appears.
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                        // The message also replaces the grid. Passing false makes the message area
                        // not open the new-movement flow when tapped.
                        muestraErrorTextView(m, false);

                    }

                } else {
                    try {

                        // A null ttMov list only shows a toast. An empty list empties the grid;
                        // a non-empty list replaces its contents.
                        List<ttSincro.ttMov> list = new ArrayList<>();

                        if(sincro  != null){
                            list = sincro.response.dsOut.ttMov;
                        }else{
                            list =null;
                        }


                        if (list == null) {
                            Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();

                        } else if (list.isEmpty() == false) {
                            listaCabeceraMovimientoTmp = new ArrayList<>();
                            // Util.procesaJsonIngresoMovimiento turns the reply rows into ttCab
                            // headers for the grid.
                            listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento(list);
                            refresca_grilla();

                        } else {
                            listaCabeceraMovimientoTmp = new ArrayList<>();
                            refresca_grilla();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Shows a message in place of the grid. When irMenu is true the message becomes clickable and
     * a tap starts irNuevoMovimiento. A failure is caught and only printed.
     */
    private void muestraErrorTextView(String msg, final boolean irMenu) {

        try {
            tv_mensaje_error.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);

            CharSequence cs = msg;

            tv_mensaje_error.setText(cs);
            tv_mensaje_error.setClickable(irMenu);

            tv_mensaje_error.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (irMenu) {
                        try {
                            irNuevoMovimiento();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
        e.printStackTrace();
    }

    }

    /**
     * Offers every known driver plus a "No Asignar" entry with id 0, minus the one currently
     * assigned. Picking one writes its id into the header and sends the change with
     * task_CambiarChofer.
     */
    public void dialogCambiarChofer(final ttCab movimiento, final int posicion) {

        List<Chofer> listaChoferes = new ArrayList<>();
        final Dialog dialog = new Dialog(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_opciones_lista, null);
        final ListView lv = (ListView) dialoglayout.findViewById(R.id.listaDV);

        try {
            TextView tvSubtitulo = (TextView) dialoglayout.findViewById(R.id.textview_subtitle);
            tvSubtitulo.setVisibility(View.VISIBLE);

            // If no local driver matches, choferActual is null. The removal loop below then throws
            // on its first step, and the catch leaves the full list, already headed by "No
            // Asignar".
            Chofer choferActual = manager.obtenerChoferPorIdChofer(movimiento.getIdchofer());
            String nombreChofer = String.valueOf(movimiento != null && choferActual != null ? choferActual.getDschofer() : "No Asignado");
            tvSubtitulo.setText("Cambiar Chofer: " + nombreChofer);

            listaChoferes = manager.obtenerListaChoferes();

            // Opcion para quitar el chofer asignado
            Chofer sinChofer = new Chofer();
            sinChofer.setIdchofer(0);
            sinChofer.setDschofer("No Asignar");
            // Inserted at index 0 so the clear-driver option always appears first.
            listaChoferes.add(0, sinChofer);

            // Se quita de la lista el chofer ya asignado
            Iterator<Chofer> iterator = listaChoferes.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getIdchofer() == choferActual.getIdchofer()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chofer choferSeleccionado = (Chofer) lv.getItemAtPosition(position);
                if (movimiento != null) {
                    movimiento.setIdchofer(choferSeleccionado.getIdchofer());
                    // The thread-pool executor lets this run alongside other AsyncTasks instead of
                    // waiting in the default serial queue.
                    new task_CambiarChofer(movimiento, posicion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                dialog.cancel();
            }
        });

        lv.setAdapter(new CustomAdapterOpcionesCarga(getApplicationContext(), listaChoferes));
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Draws the plant remito headers and handles their selection. A tap marks one header, stores
     * it in ttCab_sele and reveals the confirm buttons. Drawing the selected row rebuilds
     * listaDetalleMovimiento and reloads the detail list.
     */
    class CustomAdapterCabecera extends BaseAdapter {

        private Context mContext;
        private List<ttCab> list_items_cab;

        public CustomAdapterCabecera(Context context, List<ttCab> list_items_cab) {
            this.mContext = context;
            this.list_items_cab = list_items_cab;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(R.layout.iconrow_adapter_lista_cabecera, null);
            }

            TextView tvTipo = (TextView) v.findViewById(R.id.tvTipo);
            TextView tvSerie = (TextView) v.findViewById(R.id.tvSerie);
            TextView tvNumero = (TextView) v.findViewById(R.id.tvNumero);
            TextView tvProveedor = (TextView) v.findViewById(R.id.tvProveedor);
            TextView tvFecha = (TextView) v.findViewById(R.id.tvFecha);
            TextView tvPlanilla = (TextView) v.findViewById(R.id.tvPlanilla);
            TextView tvEstado = (TextView) v.findViewById(R.id.tvEstado);

            LinearLayout lnCabecera = (LinearLayout) v.findViewById(R.id.lnCabecera);

            // Text size is 13, or 18 when Util.isTablet reports a tablet.
            int tamanio = 13;

            try {
                if (Util.isTablet(getApplicationContext())) {
                    tamanio = 18;
                }

                tvTipo.setTextSize(tamanio);
                tvFecha.setTextSize(tamanio);
                tvNumero.setTextSize(tamanio);
                tvSerie.setTextSize(tamanio);
                tvPlanilla.setTextSize(tamanio);
                tvEstado.setTextSize(tamanio);


                tvTipo.setTypeface(typeface_roboto_regular);
                tvFecha.setTypeface(typeface_roboto_regular);
                tvNumero.setTypeface(typeface_roboto_regular);
                tvProveedor.setTypeface(typeface_roboto_regular);
                tvSerie.setTypeface(typeface_roboto_regular);
                tvPlanilla.setTypeface(typeface_roboto_regular);
                tvEstado.setTypeface(typeface_roboto_regular);

            } catch (Exception x) {
            }

            lnCabecera.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        if (list_items_cab.get(position) != null) {

                            // Every flag is cleared first, so only one header is ever selected.
                            // Because the tapped one is also cleared here, the toggle below always
                            // sets it to true.
                            for (ttCab o : list_items_cab) {

                                o.setEstaSeleccionado(false);

                            }

                            ttCab_sele = list_items_cab.get(position);


                            if (list_items_cab.get(position).isEstaSeleccionado()) {
                                list_items_cab.get(position).setEstaSeleccionado(false);
                            } else {

                                list_items_cab.get(position).setEstaSeleccionado(true);
                            }

                            btn_confirma_trans.setVisibility(View.VISIBLE);
                            btn_confirma_depo.setVisibility(View.VISIBLE);

                            // Header state "T" labels the transit button as unconfirm, anything
                            // else as in transit. The button's click handler reads this label to
                            // choose the flow; a null state throws into the catch.
                            if (ttCab_sele.getEstado().equals("T"))
                                btn_confirma_trans.setText(R.string.desconfirmar);
                            else
                                btn_confirma_trans.setText(R.string.en_tr_nsito);

                            // Redraws every row. getView of the now-selected row is what loads its
                            // lines into the detail list.
                            notifyDataSetChanged();
                        }

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            });

            if (list_items_cab.get(position) != null) {

                if ( list_items_cab.get(position).isEstaSeleccionado()) {
                    v.findViewById(R.id.lnCabecera).setBackgroundColor(getResources().getColor(R.color.silver_claro));

                    // Recreated on each draw of the selected row from the lines in listattDet
                    // whose idcab matches.
                    listaDetalleMovimiento = new ArrayList<>();

                    for (ttDet det : listattDet) {
                        if(list_items_cab.get(position).getIdcab()== det.getIdcab()) {
                            ArticuloMovimiento mov = new ArticuloMovimiento(det.getIdArticulo(), det.getDsArticulo(), det.getFecvto(), det.getPlt(), det.getBlt(), det.getUni(), det.getPesoFloat(), det.getReal_plt(), det.getReal_blt(), det.getReal_uni(), 0, 0, 0, false, false, det.getIdcab(), det.getIdlin(), det.getIdlot(), det.getNumero_serie(), det.getNumero_activo(), det.getCodestadistico(), det.getDsestadistico(), det.getWrn(), det.isInactivo());
                            listaDetalleMovimiento.add(mov);
                        }
                    }

                    CustomAdapterDetalle detalle = new CustomAdapterDetalle(getApplicationContext());

                    lvDetalle.setAdapter(detalle);
                    detalle.notifyDataSetChanged();

                } else {
                    v.findViewById(R.id.lnCabecera).setBackgroundColor(getResources().getColor(R.color.quilmes_gray_f5f5f5));

                }
            }

            if (list_items_cab.get(position) != null && list_items_cab.size() > 0) {

                String movimiento = "";

                for (MovimientoStock aux : listaMovimientos) {
                    if (aux.getTipomov().equals(list_items_cab.get(position).getTipomov())) {
                        try {
                            // Shows the first 15 characters of the type description. When
                            // substring throws, as for any description under 15 characters, the
                            // cell shows "ERR".
                            movimiento = aux.getDescmov().substring(0, 15);

                        } catch (Exception e) {
                            movimiento = "ERR";
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                String proveedor = "";

                // Provider name comes from the provider list loaded in onCreate. The cell stays
                // empty when the code has no match.
                for (Proveedor aux : listaProveedor) {
                    if (aux.getCodProv() == list_items_cab.get(position).getCodprov()) {
                        try {
                            proveedor = aux.getDesProv();

                        } catch (Exception e) {
                            proveedor = "ERR";
                            e.printStackTrace();
                        }
                        break;
                    }
                }



                tvTipo.setText(movimiento);
                // String.format pads to 4 and 8 digits; series 7 gives "0007".
                tvSerie.setText(String.valueOf(String.format("%04d", list_items_cab.get(position).getSeriemov()).trim()));
                tvNumero.setText(String.valueOf(String.format("%08d", list_items_cab.get(position).getNromov()).trim()));
                tvProveedor.setText(proveedor);
                tvPlanilla.setText(String.valueOf(list_items_cab.get(position).getPlcmq()));

                tvFecha.setText(list_items_cab.get(position).getFecmov());


                if (list_items_cab.get(position).getEstado() != null) {



                    // "T" paints the row in the transit colour and "E" in the emitted colour. Any
                    // other non-null state shows a blank status with black text.
                    if (list_items_cab.get(position).getEstado().equals("T")) {

                        tvEstado.setText("TRANSITO");
                        tvEstado.setTextColor(mContext.getResources().getColor(R.color.color_entransito));


                        tvTipo.setTextColor(mContext.getResources().getColor(R.color.color_entransito));
                        tvSerie.setTextColor(mContext.getResources().getColor(R.color.color_entransito));
                        tvNumero.setTextColor(mContext.getResources().getColor(R.color.color_entransito));
                        tvPlanilla.setTextColor(mContext.getResources().getColor(R.color.color_entransito));
                        tvProveedor.setTextColor(mContext.getResources().getColor(R.color.color_entransito));
                        tvFecha.setTextColor(mContext.getResources().getColor(R.color.color_entransito));

                    } else if (list_items_cab.get(position).getEstado().equals("E")) {

                        tvEstado.setText("EMITIDO");
                        tvEstado.setTextColor(mContext.getResources().getColor(R.color.color_emitido));


                        tvTipo.setTextColor(mContext.getResources().getColor(R.color.color_emitido));
                        tvSerie.setTextColor(mContext.getResources().getColor(R.color.color_emitido));
                        tvNumero.setTextColor(mContext.getResources().getColor(R.color.color_emitido));
                        tvPlanilla.setTextColor(mContext.getResources().getColor(R.color.color_emitido));
                        tvProveedor.setTextColor(mContext.getResources().getColor(R.color.color_emitido));
                        tvFecha.setTextColor(mContext.getResources().getColor(R.color.color_emitido));

                    } else {
                        tvEstado.setText(" ");
                        tvTipo.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvSerie.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvNumero.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvPlanilla.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvProveedor.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvFecha.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }


            }
            return v;
        }


        @Override
        public int getCount() {
            return list_items_cab.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items_cab.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Shows the given string resource through Util.getToast and closes the screen. Callers in
     * onCreate continue running after it returns.
     */
    private void volver(int volver) {
        Util.getToast(getResources().getString(volver), -1, this).show();
        finish();
    }

    /**
     * Driver rows for dialogCambiarChofer, showing the name in upper case at size 20.
     */
    class CustomAdapterOpcionesCarga extends BaseAdapter {

        private Context mContext;
        private List<Chofer> list_items;

        public CustomAdapterOpcionesCarga(Context context, List<Chofer> list_items) {
            this.mContext = context;
            this.list_items = list_items;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(R.layout.iconrow_opciones_resumen, null);
            }
            TextView tv_opcion = (TextView) v.findViewById(R.id.tv_diavisita);

            if (list_items.get(position) != null && list_items.size() > 0) {
                tv_opcion.setText(list_items.get(position).getDschofer().toUpperCase());
                tv_opcion.setTextSize(20);
                tv_opcion.setTypeface(typeface_roboto_regular);
            }
            return v;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Same row layout as the driver adapter, for plain strings in upper case.
     */
    class CustomAdapterOpciones extends BaseAdapter {

        private Context mContext;
        private List<String> list_items;

        public CustomAdapterOpciones(Context context, List<String> list_items) {
            this.mContext = context;
            this.list_items = list_items;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(R.layout.iconrow_opciones_resumen, null);
            }
            TextView tv_opcion = (TextView) v.findViewById(R.id.tv_diavisita);

            if (list_items.get(position) != null && list_items.size() > 0) {
                tv_opcion.setText(list_items.get(position).toUpperCase());
                tv_opcion.setTextSize(20);
                tv_opcion.setTypeface(typeface_roboto_regular);
            }
            return v;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Reads the activity field listaDetalleMovimiento at draw time instead of keeping its own
     * list, so replacing that field and notifying is enough to change what it shows.
     */
    class CustomAdapterDetalle extends BaseAdapter {

        private Context mContext;


        public CustomAdapterDetalle(Context context) {
            this.mContext = context;


        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(R.layout.iconrow_adapter_lista_detalle, null);
            }


            TextView tvCodigoCia = (TextView) v.findViewById(R.id.dCodigoCia);
            TextView tvDesCia = (TextView) v.findViewById(R.id.dDesCia);
            TextView tvCodigo = (TextView) v.findViewById(R.id.dCodigo);
            TextView tvDescripcion = (TextView) v.findViewById(R.id.dDescripcion);
            TextView tvBultos = (TextView) v.findViewById(R.id.dBultos);
            TextView tvUnidades = (TextView) v.findViewById(R.id.dUnidades);
            ImageButton btnNoAutoconvierte = (ImageButton) v.findViewById(R.id.noautoconvierte);


            int tamanioEntero = 13;

            try {
                if (Util.isTablet(getApplicationContext())) {
                    tamanioEntero = 18;
                }

                if (listaDetalleMovimiento.get(position) != null && listaDetalleMovimiento.size() > 0) {

                    int idArticulo = listaDetalleMovimiento.get(position).getArt();

                    // The code column prefers the local article's id and falls back to the line's
                    // own article id when there is no local match.
                    Articulo art = manager.obtenerArticuloxId(idArticulo);

                    tvCodigoCia.setText(String.valueOf(listaDetalleMovimiento.get(position).getCodestadistico()));
                    tvDesCia.setText(listaDetalleMovimiento.get(position).getDsestadistico());
                    tvCodigo.setText(String.valueOf(art != null ? art.getIdarticulo() : idArticulo));
                    tvDescripcion.setText(String.valueOf(listaDetalleMovimiento.get(position).getDes()));
                    tvBultos.setText(String.valueOf(listaDetalleMovimiento.get(position).getBlt()));
                    tvUnidades.setText(String.valueOf(listaDetalleMovimiento.get(position).getUni()));

                    // The warning icon stays invisible unless the line has a non-empty warning. It
                    // then shows a cancel icon for inactive lines and an outline icon otherwise,
                    // and a tap shows the warning text.
                    btnNoAutoconvierte.setVisibility(View.INVISIBLE);

                    if (listaDetalleMovimiento.get(position).getWrn() != null && listaDetalleMovimiento.get(position).getWrn().equals("") == false) {
                        btnNoAutoconvierte.setVisibility(View.VISIBLE);
                        btnNoAutoconvierte.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Toast.makeText(mContext, listaDetalleMovimiento.get(position).getWrn(), Toast.LENGTH_LONG).show();
                            }
                        });

                        if (listaDetalleMovimiento.get(position).isInactivo()) {
                            btnNoAutoconvierte.setImageResource(R.drawable.ic_cancel_black_24dp);
                        } else {

                            btnNoAutoconvierte.setImageResource(R.drawable.ic_error_outline_black_24dp);
                        }
                    }
                }


                tvCodigoCia.setTextSize(tamanioEntero);
                tvDesCia.setTextSize(tamanioEntero);
                tvCodigo.setTextSize(tamanioEntero);
                tvDescripcion.setTextSize(tamanioEntero);
                tvBultos.setTextSize(tamanioEntero);
                tvUnidades.setTextSize(tamanioEntero);

                tvCodigoCia.setTypeface(typeface_roboto_regular);
                tvDesCia.setTypeface(typeface_roboto_regular);
                tvCodigo.setTypeface(typeface_roboto_regular);
                tvDescripcion.setTypeface(typeface_roboto_regular);
                tvBultos.setTypeface(typeface_roboto_regular);
                tvUnidades.setTypeface(typeface_roboto_regular);


            } catch (Exception x) {
                x.printStackTrace();
            }


            return v;
        }

        @Override
        public int getCount() {
            if (listaDetalleMovimiento != null)
                return listaDetalleMovimiento.size();
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            return listaDetalleMovimiento.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Asks for confirmation, then closes the remito dialog and sends the header as in transit
     * through task_entransito with "CONFIRMAR".
     */
    public void dialogConfirmaENTRANSITO(final ttCab inmov, final AlertDialog dialogToDismiss) {

        new AlertDialog.Builder(this).setMessage(getString(R.string._desea_confirmar_el_movimiento_como_en_tr_nsito_))
                .setPositiveButton(getString(R.string.confirmar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {

                                    dialogToDismiss.dismiss();

                                    new task_entransito(inmov).execute("CONFIRMAR");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    /**
     * Asks for confirmation, then closes the remito dialog and reverts the movement through
     * task_entransito with "DESCONFIRMAR".
     */
    public void dialogDES_ConfirmaENTRANSITO(final ttCab inmov, final AlertDialog dialogToDismiss) {

        new AlertDialog.Builder(this).setMessage(getString(R.string._desea_desconfirmar_el_movimiento_))
                .setPositiveButton(getString(R.string.desconfirmar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {

                                    dialogToDismiss.dismiss();

                                    new task_entransito(inmov).execute("DESCONFIRMAR");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    /**
     * On confirmation, a local task clears the working tables, fills the grid intent with the
     * header fields and the two JSON strings, and then closes this screen while opening
     * IngresoMovimientoGrilla in edit mode.
     */
    public void dialogConfirmaENDEPOSITO(final ttCab inmov, final String ttcab, final String ttdet) {

        new AlertDialog.Builder(this).setMessage(getString(R.string._desea_confirmar_el_movimiento_en_dep_sito_))
                .setPositiveButton(getString(R.string.confirmar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Prepara la grilla de edicion con la cabecera y el detalle seleccionados
                                class TaskEnDeposito extends AsyncTask<String, Integer, String> {

                                    Intent intent = new Intent(IngresoMovimientoActivity.this, IngresoMovimientoGrilla.class);

                                    @Override
                                    protected void onPreExecute() {
                                        pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
                                        pdialog.setMessage(getString(R.string.por_favor_aguarde));
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.setProgress(5);
                                        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        pdialog.setIndeterminate(true);
                                        setProgressBarVisibility(false);
                                        pdialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... aux) {
                                        try {
                                            // Both tables are cleared off the main thread so the
                                            // grid starts without lines from an earlier movement.
                                            manager.borrarTablaLoteRemitoDeposito();
                                            manager.borrarTablaArticuloMovimientos();

                                            intent.putExtra("MODO", "EDIT");
                                            intent.putExtra("ESTADOMOVIMIENTO", inmov.getEstado());
                                            intent.putExtra("TIPO_GRILLA", 1);
                                            intent.putExtra("ID_MOVIMIENTO", inmov.getTipomov());
                                            intent.putExtra("DESC_MOVIMIENTO", des_mov_sele);
                                            intent.putExtra("COD_DEPOSITO", cod_depo_selec);
                                            intent.putExtra("ID_PROV", cod_prov_sele);
                                            intent.putExtra("OBSERBACION", inmov.getObservacion());
                                            intent.putExtra("NUMSERIE", inmov.getSeriemov());
                                            intent.putExtra("NROMOV", inmov.getNromov());
                                            System.out.println(ttcab);
                                            intent.putExtra("JARRAY_CAB", ttcab);
                                            intent.putExtra("JARRAY_DET", ttdet);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return "";
                                    }

                                    @Override
                                    protected void onPostExecute(String res) {
                                        // finish only schedules the close, so startActivity on the
                                        // next line still launches the grid.
                                        cerrarPDialog(pdialog);
                                        finish();
                                        startActivity(intent);
                                    }
                                }

                                new TaskEnDeposito().execute("");

                            }
                        })
                .setNegativeButton(getString(R.string.no), null)
                .create().show();
    }

    /**
     * Changes the transit state of a plant remito. "CONFIRMAR" saves the header as "T" with its
     * lines through erp_movimiento_grabar; any other argument calls erp_movimiento_desconfirmar.
     * On success it re-queries the grid with the movement's own filters.
     */
    class task_entransito extends AsyncTask<String, String, String> {
        ttCab ingresoMov;
        String resultadoConexion = "";
        boolean esCONFIRMAR = false;


        public task_entransito(ttCab inmov) {
            this.ingresoMov = inmov;
        }

        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);

            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            pdialog.show();

        }

        @Override
        protected String doInBackground(String... campos) {

            if (campos.length > 0) {
                // Any argument other than "CONFIRMAR", including no argument, leads to the
                // unconfirm branch.
                esCONFIRMAR = campos[0].equals("CONFIRMAR") ? true : false;

            }


            try {

                LinkedHashMap<String, Object> mapa = new LinkedHashMap<String, Object>();

                List<ttCab> listaCab = new ArrayList<>();

                Util.cargarPreferencia("idusuario", "", getApplicationContext());
                // Credentials stored in preferences are attached to the header. An empty default
                // is used when they are missing.
                String Clave= Util.cargarPreferencia("password", "", getApplicationContext());
                String Usuario= Util.cargarPreferencia("usuario", "", getApplicationContext());

                if (esCONFIRMAR) {

                    ttCab cab = new ttCab();
                    cab.setIdcab(ingresoMov.getIdcab());
                    cab.setUsuario(Usuario);
                    cab.setPassword(Clave);
                    cab.setCodprov(ingresoMov.getCodprov());
                    cab.setSeriemov(ingresoMov.getSeriemov());
                    cab.setNromov(ingresoMov.getNromov());
                    cab.setIddepo(cod_depo_selec);
                    cab.setIdtransporte(ingresoMov.getIdtransporte());
                    // The header carries its previous state, the new state "T" and the action
                    // "upd".
                    cab.setEstadomovimientoant(ingresoMov.getEstado());
                    cab.setEstado("T");
                    cab.setTipomov(ingresoMov.getTipomov());

                    cab.setPlcmq(ingresoMov.getPlcmq());
                    cab.setFecmov(ingresoMov.getFecmov());
                    cab.setObservacion(ingresoMov.getObservacion());

                    cab.setAccion("upd");
                    try{
                        cab.setMvtorigen(ingresoMov.getMvtorigen());
                    }catch (Exception e){
                        e.printStackTrace();
                    }



                    // traerFechaPedido returns dd-MM-yyyy. Characters 6–9 hold the year, 3–4 the
                    // month and 0–1 the day. The month is lowered by 1 and raised back when
                    // printed as dd/MM/yyyy with a trailing space.
                    String fecha = traerFechaPedido();

                    year = Integer.valueOf(fecha.substring(6, 10));

                    month = Integer.valueOf(fecha.substring(3, 5)) - 1;

                    day = Integer.valueOf(fecha.substring(0, 2));
                    String fechaPickeada = Util.formatear2Dig(day) + "/" + Util.formatear2Dig((month + 1)) + "/" + year + " ";


                    // A stock date that is null, the text "null" or empty is replaced by today's
                    // date. Otherwise the header keeps its own.
                    if(ingresoMov.getFecstk() == null || ingresoMov.getFecstk().equals("null") || ingresoMov.getFecstk().equals("") ){
                        cab.setFecstk(fechaPickeada);
                    }else{
                        cab.setFecstk(ingresoMov.getFecstk());
                    }


                    listaCab.add(cab);

                    //detalle

                    List<ttDet> listaDet = new ArrayList<>();
                    // The local table is rebuilt from the lines not marked vaciosauto. Each row
                    // returned by obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloEInsertar
                    // then becomes one line to send.
                    manager.borrarTablaArticuloMovimientos();
                    for (ArticuloMovimiento det : listaDetalleMovimiento) {
                        if (det.isVaciosauto() == false) {
                            try {
                                // When a line has no warning, its article id and description are
                                // taken from the statistic code and description instead of art and
                                // des.
                                ArticuloMovimiento artmov = new ArticuloMovimiento(det.getWrn() == null ? det.getCodestadistico() : det.getArt(),
                                        det.getWrn() == null ? det.getDsestadistico() : det.getDes(), det.getVto(), det.getPlt(), det.getBlt(), det.getUni(), det.getPeso(), det.getReal_plt(), det.getReal_blt(), det.getReal_uni(), 0, 0, 0, false, false, det.getIdCab(), det.getIdlin(), det.getIdlot(), det.getNumero_serie(), det.getNumero_activo(), det.getCodestadistico(), det.getDsestadistico(), det.getWrn(), det.isInactivo());
                                manager.crearOModificarArticuloMovimiento(artmov);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    List<ArticuloMovimiento> listaarticulomovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloEInsertar();

                    for (ArticuloMovimiento det2 : listaarticulomovimiento) {
                        ttDet detalle = new ttDet();
                        detalle.setIdcab(det2.getIdCab());
                        detalle.setIdlot(det2.getIdlot());
                        detalle.setIdlin(det2.getIdlin());
                        detalle.setPlt(det2.getPlt());
                        detalle.setBlt(det2.getBlt());
                        detalle.setUni(det2.getUni());
                        detalle.setIdArticulo(det2.getArt());
                        detalle.setReal_plt(det2.getReal_plt());
                        detalle.setReal_blt(det2.getReal_blt());
                        detalle.setReal_uni(det2.getReal_uni());
                        detalle.setDsArticulo(det2.getDes());
                        detalle.setPesable(det2.isPesable());
                        detalle.setFecvto(det2.getVto());
                        // Every line goes out with vaciosauto false.
                        detalle.setVaciosauto(false);
                        listaDet.add(detalle);
                    }

                    try {
                        mapa = new LinkedHashMap<String, Object>();
                        mapa.put("ttCab", listaCab);
                        mapa.put("ttDet", listaDet);
                        String jParams = new Gson().toJson(mapa);
                    } catch (Exception e) {
                    }

                    ArrayList<ttDet> listaDetEliminar = new ArrayList<>();

                    // The request carries the header, the lines and an empty list of lines to
                    // delete.
                    RequestGrabarMov mov = new RequestGrabarMov(listaCab, listaDet, listaDetEliminar);

                    Gson g = new Gson();

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), g.toJson(mov));

                    Response response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(body).execute();

                    if (response.isSuccessful()) {

                        resultadoConexion = response.body().toString();
                    } else {

                        resultadoConexion = "java.net.UnknownHostException";
                    }

                }else{

                    ttCab cab = new ttCab();
                    cab.setUsuario(Usuario)  ;
                    cab.setPassword(Clave)  ;

                    cab.setSeriemov(ingresoMov.getSeriemov())  ;
                    cab.setNromov(ingresoMov.getNromov())  ;
                    cab.setIddepo(cod_depo_selec);

                    cab.setEstado(ingresoMov.getEstado()) ;

                    cab.setCodprov(ingresoMov.getCodprov());

                    cab.setTipomov(ingresoMov.getTipomov());
                    cab.setIdtransporte(ingresoMov.getIdtransporte());
                    try{
                        cab.setMvtorigen(ingresoMov.getMvtorigen());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String fecha = traerFechaPedido();

                    year = Integer.valueOf(fecha.substring(6, 10));

                    month = Integer.valueOf(fecha.substring(3, 5)) - 1;

                    day = Integer.valueOf(fecha.substring(0, 2));

                    String fechaPickeada = Util.formatear2Dig(day) + "/" + Util.formatear2Dig((month + 1)) + "/" + year + " ";

                    if(cab.getFecstk() == null || cab.getFecstk().equals("null") || cab.getFecstk().equals("") ){
                        cab.setFecstk(fechaPickeada);
                    }else{
                        cab.setFecstk(cab.getFecstk());
                    }

                    listaCab.add(cab);

                    try {
                        mapa = new LinkedHashMap<String, Object>();
                        mapa.put("ttCab", listaCab);

                        String jParams = new Gson().toJson(mapa);
                    } catch (Exception e) {
                    }

                    // The unconfirm call sends only user, provider, type, series, number and
                    // current state as a flat JSON object.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pcUsr", Usuario);
                        json.put("piPrv", ingresoMov.getCodprov());
                        json.put("pcTip", ingresoMov.getTipomov());
                        json.put("piSer", ingresoMov.getSeriemov());
                        json.put("piNro", ingresoMov.getNromov());
                        json.put("pcEst", ingresoMov.getEstado());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                    Response response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_movimiento_desconfirmar(body).execute();

                    if (response.isSuccessful()) {

                        resultadoConexion = response.body().toString();
                    } else {
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String campos) {


           cerrarPDialog(pdialog);


            // Connection errors also write mensajeError into the message area, which hides the
            // grid.
            if (resultadoConexion.equals("error_conexion_internet")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
                muestraErrorTextView(mensajeError, false);


            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
                muestraErrorTextView(mensajeError, false);

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                muestraErrorTextView(m, false);

            } else {

                ttSincro sincro = null;

                Gson g = new Gson();
                try {
                    sincro = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (sincro == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (sincro.response.pcErr != null && sincro.response.pcErr.isEmpty() == false) {
                    String m = sincro.response.pcErr;

                    if (m != null) {

                        if (m.trim().equals("sin_depositos")) {
                            m = getResources().getString(R.string.sin_deposito);
                        } else if (m.trim().equals("usuario_invalido")) {
                            m = getResources().getString(R.string.usuario_invalido);
                        } else if (m.trim().equals("usuario_inactivo")) {
                            m = getResources().getString(R.string.usuario_inactivo);
                        } else if (m.trim().equals("clave_caducada")) {
                            m = getResources().getString(R.string.clave_caducada);
                        } else if (m.trim().equals("sin_licencia")) {
                            m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);

                        } else if (m.trim().equalsIgnoreCase("transp_no_deposito")) {
                            m = getResources().getString(R.string.transp_no_depo);
                        } else if (m.trim().equalsIgnoreCase("no_mov_stock")) {
                            m = getResources().getString(R.string.no_mov_stock);
                        } else if (m.trim().equalsIgnoreCase("mov_ya_existe")) {
                            m = getResources().getString(R.string.mov_ya_existe);
                        } else if (m.trim().equalsIgnoreCase("sin_articulos")) {
                            m = getResources().getString(R.string.sin_articulos);
                        } else if (m.trim().equalsIgnoreCase("parametros_invalidos")) {
                            m = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);

                        } else if (m.trim().equalsIgnoreCase("art_combo")) {

                            m = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);

                        } else if (m.trim().equalsIgnoreCase("fecentre_invalida")) {

                            m = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                        }

                        // Same dismiss-and-wait step as in task_consulta, blocking the main thread
                        // for one second if the dialog is still showing.
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }

                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                    }

                } else {
                    try {
                        if (esCONFIRMAR) {
                            Util.getToast(getString(R.string.el_movimiento_fue_confirmado_transito), -1, IngresoMovimientoActivity.this).show();
                        } else {
                            Util.getToast(getString(R.string.el_movimiento_fue_desconfirmado), -1, IngresoMovimientoActivity.this).show();
                        }

                        // Re-queries using the movement's own deposit, type, date and transport
                        // with no provider, so the grid reflects the new state.
                        task_consulta task = new task_consulta(ingresoMov.getIddepo(),ingresoMov.getTipomov(),ingresoMov.getFecmov(),0,ingresoMov.getIdtransporte());
                        task.execute("");
                        listaCabeceraMovimientoTmp=null;
                        refresca_grilla();



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends a driver change for one header to erp_carga_modchofer. When the reply contains "ttOk"
     * it also updates the cached grid header at the given position.
     */
    class task_CambiarChofer extends AsyncTask<String, String, String> {
        ttCab ingresoMov;
        int posicion;
        String resultadoConexion = "";



        public task_CambiarChofer(ttCab i, int posicion) {
            this.ingresoMov = i;
            this.posicion=posicion;
        }

        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.modificar_chofer));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            pdialog.show();

        }

        @Override
        protected String doInBackground(String... campos) {


            try {

                JSONObject json = new JSONObject();
                try {
                    // Identifies the movement by provider, type, series and number, with the new
                    // driver id in "piChf".
                    json.put("piPrv", ingresoMov.getCodprov());
                    json.put("pcTip", ingresoMov.getTipomov());
                    json.put("piSer", ingresoMov.getSeriemov());
                    json.put("piNro", ingresoMov.getNromov());
                    json.put("piChf", ingresoMov.getIdchofer());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                Response response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_carga_modchofer(body).execute();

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

        @Override
        protected void onPostExecute(String campos) {

            cerrarPDialog(pdialog);

            if (resultadoConexion.equals("error_conexion_internet")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexión con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

            } else {

                ttSincro sincro = null;

                Gson g = new Gson();
                try {
                    sincro = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (sincro == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (sincro.response.pcErr != null && sincro.response.pcErr.isEmpty() == false) {
                    String m = sincro.response.pcErr;

                    if (m.trim().equals("sin_depositos")) {
                        m = getResources().getString(R.string.sin_deposito);
                    } else if (m.trim().equals("usuario_invalido")) {
                        m = getResources().getString(R.string.usuario_invalido);
                    } else if (m.trim().equals("usuario_inactivo")) {
                        m = getResources().getString(R.string.usuario_inactivo);
                    } else if (m.trim().equals("clave_caducada")) {
                        m = getResources().getString(R.string.clave_caducada);
                    } else if (m.trim().equals("sin_licencia")) {
                        m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (m.trim().equalsIgnoreCase("transp_no_deposito")) {
                        m = getResources().getString(R.string.transp_no_depo);
                    } else if (m.trim().equalsIgnoreCase("no_mov_stock")) {
                        m = getResources().getString(R.string.no_mov_stock);
                    } else if (m.trim().equalsIgnoreCase("mov_ya_existe")) {
                        m = getResources().getString(R.string.mov_ya_existe);
                    } else if (m.trim().equalsIgnoreCase("sin_articulos")) {
                        m = getResources().getString(R.string.sin_articulos);
                    } else if (m.trim().equalsIgnoreCase("parametros_invalidos")) {
                        m = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (m.trim().equalsIgnoreCase("art_combo")) {
                        m = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (m.trim().equalsIgnoreCase("fecentre_invalida")) {
                        m = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }

                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else {
                    try {

                        if (resultadoConexion != null && resultadoConexion.contains("ttOk")) {

                            // posicion indexes listaCabeceraMovimientoTmp; a missing list or an
                            // out-of-range position is caught and only printed.
                            listaCabeceraMovimientoTmp.get(posicion).setIdchofer(ingresoMov.getIdchofer());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        }

    }

    /**
     * Dismisses the given dialog only when it is showing. The argument must not be null.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches one movement's header and lines by provider, type, series and number. It either
     * opens it in IngresoMovimientoGrilla, read-only when required, or shows it in a detail dialog
     * when called in consult mode.
     */
    class task_obtMovimiento extends AsyncTask<String, String, String> {
        ttCab ttCab;
        String resultadoConexion = "";
        boolean isConsultaRemitoSoloLectura = false;
        boolean isConsultaMov = false;


        public task_obtMovimiento(ttCab ttCab, boolean isConsultaRemitoSoloLectura, boolean isConsultaMov) {
            this.ttCab = ttCab;
            this.isConsultaMov = isConsultaMov;
            this.isConsultaRemitoSoloLectura = isConsultaRemitoSoloLectura;
        }

        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);

            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            try {
                pdialog.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected String doInBackground(String... campos) {


            try {

                ParametrosMovimiento param=new ParametrosMovimiento();

                param.setCodprov(this.ttCab.getCodprov());
                param.setSeriemov(this.ttCab.getSeriemov());
                param.setNromov(this.ttCab.getNromov());
                param.setTipomov(this.ttCab.getTipomov());

                List<ParametrosMovimiento> listaParam=new ArrayList<>();

                listaParam.add(param);

                LinkedHashMap<String, Object> mapa;

                try {
                    mapa = new LinkedHashMap<String, Object>();
                    mapa.put("ttPrm", listaParam);

                    String jParams = new Gson().toJson(mapa);
                } catch (Exception e) {
                }

                // The server receives only these four identifiers as a flat JSON object.
                JSONObject json = new JSONObject();
                try {
                    json.put("piPrv", this.ttCab.getCodprov());
                    json.put("pcTip", this.ttCab.getTipomov());
                    json.put("piSer", this.ttCab.getSeriemov());
                    json.put("piNro", this.ttCab.getNromov());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                Response<String> response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_movimiento_obtener(body).execute();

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

        @Override
        protected void onPostExecute(String campos) {

            try {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }

            } catch (Exception e) {
            }

            if (resultadoConexion.equals("error_conexion_internet")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

            } else {

                ttSincro ingresoMov = null;

                Gson g = new Gson();
                try {
                    ingresoMov = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (ingresoMov == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                // A reply without a response object is reported as an unknown error.
                if (ingresoMov.response == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (ingresoMov.response.pcErr != null && ingresoMov.response.pcErr.isEmpty() == false) {
                    String m = ingresoMov.response.pcErr;

                    if (m != null) {

                        if (m.trim().equals("sin_depositos")) {
                            m = getResources().getString(R.string.sin_deposito);
                        } else if (m.trim().equals("usuario_invalido")) {
                            m = getResources().getString(R.string.usuario_invalido);
                        } else if (m.trim().equals("usuario_inactivo")) {
                            m = getResources().getString(R.string.usuario_inactivo);
                        } else if (m.trim().equals("clave_caducada")) {
                            m = getResources().getString(R.string.clave_caducada);
                        } else if (m.trim().equals("sin_licencia")) {
                            m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);

                        }else if (m.trim().equalsIgnoreCase("transp_no_deposito")){
                            m= getResources().getString(R.string.transp_no_depo);
                        }else if (m.trim().equalsIgnoreCase("no_mov_stock")){
                            m= getResources().getString(R.string.no_mov_stock);
                        }else if (m.trim().equalsIgnoreCase("mov_ya_existe")){
                            m= getResources().getString(R.string.mov_ya_existe);
                        }else if (m.trim().equalsIgnoreCase("sin_articulos")){
                            m= getResources().getString(R.string.sin_articulos);
                        }else if (m.trim().equalsIgnoreCase("parametros_invalidos")){
                            m= getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);

                        }else if (m.trim().equalsIgnoreCase("art_combo")){

                            m= getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);

                        }else if (m.trim().equalsIgnoreCase("fecentre_invalida")){

                            m= getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                        }



                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }

                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                    }

                } else {
                    try {

                        // Both datasets missing means the reply is unusable.
                        if (ingresoMov.response.dsOut == null && ingresoMov.response.dsMov == null) {
                            Util.getToast(getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                            return;
                        }

                        if ((ingresoMov.response.dsOut != null && ingresoMov.response.dsOut.listattCab != null) || (ingresoMov.response.dsMov.ttDet != null)) {


                            // Lines are read from dsMov only. An empty line list does nothing at
                            // all.
                            if (ingresoMov.response.dsMov.ttDet == null) {
                                Util.getToast(getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                                return;
                            }



                            if (ingresoMov.response.dsMov.ttDet.isEmpty() == false) {

                                listattDet = ingresoMov.response.dsMov.ttDet;
                                listaTtCab = ingresoMov.response.dsMov.ttCab;

                                // Working tables are cleared before the grid opens, so it starts
                                // from the fetched movement alone.
                                manager.borrarTablaArticuloMovimientos();
                                manager.borrarTablaLoteRemitoDeposito();

                                Intent intent = new Intent(IngresoMovimientoActivity.this, IngresoMovimientoGrilla.class);

                                // Read-only applies when the header has a non-zero planilla and
                                // state "C", when it is automatic, or when the caller asked for
                                // it.
                                if (ttCab.getPlcmq() != 0 && ttCab.getEstado().equals("C")) {
                                    intent.putExtra("MODOLECTURA", "SI");
                                }
                                if (ttCab.isAutomatico()) {
                                    intent.putExtra("MODOLECTURA", "SI");
                                }

                                if (isConsultaRemitoSoloLectura) {
                                    intent.putExtra("MODOLECTURA", "SI");
                                }

                                // Edit mode passes this screen's type, deposit, provider and state
                                // to the grid and closes this screen. Consult mode shows the first
                                // fetched header and its lines instead.
                                if (isConsultaMov == false) {

                                    intent.putExtra("OBSERBACION", ttCab.getObservacion());
                                    intent.putExtra("MODO", "EDIT");
                                    intent.putExtra("ID_MOVIMIENTO", tipoMov);
                                    intent.putExtra("DESC_MOVIMIENTO", des_mov_sele);

                                    intent.putExtra("COD_DEPOSITO", cod_depo_selec);

                                    intent.putExtra("ID_PROV", cod_prov_sele);

                                    intent.putExtra("ESTADOMOVIMIENTO", estadoMovimiento);
                                    intent.putExtra("FEC_STK", ttCab.getFecstk());


                                    startActivity(intent);
                                    finish();
                                } else {

                                    dialogMasInfoTtCab(listaTtCab.get(0), listattDet ,0);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any failure while handling the reply shows the raw reply text in the
                        // error dialog.
                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), resultadoConexion);
                    }

                }
            }


        }

    }

    /**
     * Form to start a new movement of type movStock_sele. It collects series and number unless the
     * type numbers itself, a transport and a provider when the type asks for them, a date, and for
     * ENS a destination deposit. Types REM, COM, RCG and TTG can instead search plant remitos.
     */
    public void dialogLista_ttCab() {


        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_ingresa_movimiento, null);

        Spinner spn_proveedor = (Spinner) dialoglayout.findViewById(R.id.spinner_proveedor);
        Spinner spn_transportista = (Spinner) dialoglayout.findViewById(R.id.spinner_trasportista);
        final Spinner spn_deposito_dest = (Spinner) dialoglayout.findViewById(R.id.spinner_deposito_destino);


        final EditText editText_n1 = (EditText) dialoglayout.findViewById(R.id.editText_num1);
        final EditText editText_n2 = (EditText) dialoglayout.findViewById(R.id.editText_num2);


        Button btn_continuar = (Button) dialoglayout.findViewById(R.id.button_continuar);
        Button btnbuscar = (Button) dialoglayout.findViewById(R.id.button_buscar);
        edtFecha_ingresoMov = (EditText) dialoglayout.findViewById(R.id.editText_fecha);

        TextView tv_n1 = (TextView) dialoglayout.findViewById(R.id.tv_num1);
        TextView tv_n2 = (TextView) dialoglayout.findViewById(R.id.tv_num2);

        LinearLayout ln_edt = (LinearLayout) dialoglayout.findViewById(R.id.ln_edt);
        LinearLayout ln_tv = (LinearLayout) dialoglayout.findViewById(R.id.ln_tv);

        TextView tv_tipomovimiento = (TextView) dialoglayout.findViewById(R.id.tv_movimiento_titulo);
        TextView tv_depo = (TextView) dialoglayout.findViewById(R.id.tv_deposito_titulo);
        TextView tv_num = (TextView) dialoglayout.findViewById(R.id.tv_numero_titulo);
        TextView tv_trans = (TextView) dialoglayout.findViewById(R.id.tv_tansportista_titulo);
        TextView tv_prov = (TextView) dialoglayout.findViewById(R.id.tv_proveedor_titulo);
        TextView tv_fecha = (TextView) dialoglayout.findViewById(R.id.tv_fecha_titulo);


        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this).setView(dialoglayout).setCancelable(true).create();
        edtFecha_ingresoMov = (EditText) dialoglayout.findViewById(R.id.editText_fecha);


        tv_num.setTypeface(Actividad.typeface_roboto_bold);
        tv_trans.setTypeface(Actividad.typeface_roboto_bold);
        tv_prov.setTypeface(Actividad.typeface_roboto_bold);
        tv_fecha.setTypeface(Actividad.typeface_roboto_bold);

        tv_tipomovimiento.setText(des_mov_sele);
        tv_depo.setText(des_depo_selec);

        // getNumera true means series and number are assigned automatically. The inputs are
        // disabled, which also makes the continue handler skip parsing and validating them.
        if (movStock_sele.getNumera() == true) {
            // El movimiento se numera automaticamente: no se ingresan serie y numero

            ln_tv.setVisibility(View.VISIBLE);
            ln_edt.setVisibility(View.GONE);

            tv_num.setTextColor(Color.LTGRAY);
            editText_n1.setEnabled(false);
            editText_n2.setEnabled(false);

        } else {
            ln_edt.setVisibility(View.VISIBLE);
            ln_tv.setVisibility(View.GONE);

            editText_n1.setEnabled(true);
            editText_n2.setEnabled(true);

        }

        try {

            // Copies the screen date with hyphens turned into slashes. On failure the dialog is
            // not shown.
            String aux = edtFecha.getText().toString();
            aux = aux.replace("-", "/");
            edtFecha_ingresoMov.setText(aux);
        } catch (Exception e) {
            Util.getToast(getString(R.string.error_obteniendo_la_fecha), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
            return;
        }
        // Not focusable, so it cannot be typed into. The date can only change through the picker,
        // whose listener writes it back here.
        edtFecha_ingresoMov.setFocusable(false);

        edtFecha_ingresoMov.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });

        // Types whose getPidefle is false get no transport. The spinner is disabled and
        // cod_trans_sele keeps its previous value.
        if (!movStock_sele.getPidefle()){
            spn_transportista.setEnabled(false);
            spn_transportista.setAdapter(null);

            tv_trans.setTextColor(Color.LTGRAY);
        }else {

            if (listaTransporte != null && listaTransporte.size() > 0) {
                // Overwrites the description of the first shared transport object, so it reads as
                // "sin definir" for the rest of this screen's life.
                listaTransporte.get(0).setDstransporte(getString(R.string.sin_definir));
                spn_transportista.setAdapter(new ArrayAdapter<Transporte>(getApplicationContext(), R.layout.spinner_item, listaTransporte));

                int aux = 0;
                // Restores the previous choice by description. Without one, the loop stops
                // immediately and index 0 is selected.
                for (int i = 0; i < listaTransporte.size(); i++) {
                    if (transporte_selec != null) {
                        if (listaTransporte.get(i).getDstransporte().equals(transporte_selec.getDstransporte())) {
                            aux = i;

                            break;
                        }
                    } else {
                        break;
                    }
                }
                spn_transportista.setSelection(aux);
            }

            spn_transportista.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    transporte_selec = (Transporte) spn_transportista.getSelectedItem();
                    if (transporte_selec != null) {
                        cod_trans_sele = transporte_selec.getCodigotransporte();
                    }
                }

                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }



        // Types whose getPidprov is false get no provider spinner. Because it is disabled, the
        // continue handler does not require a provider.
        if (!movStock_sele.getPidprov()){

            spn_proveedor.setEnabled(false);
            tv_prov.setTextColor(Color.LTGRAY);
            spn_proveedor.setAdapter(null);
        }else{
            if (listaProveedor != null && listaProveedor.size() > 0) {

                spn_proveedor.setAdapter(new ArrayAdapter<Proveedor>(getApplicationContext(), R.layout.spinner_item, listaProveedor));

                int aux = 0;
                for (int i = 0; i < listaProveedor.size(); i++) {
                    if (proveedor_sele != null) {
                        if (listaProveedor.get(i).getDesProv().equals(proveedor_sele.getDesProv())) {
                            aux = i;

                            break;
                        }
                    } else {
                        break;
                    }
                }
                spn_proveedor.setSelection(aux);
            }

            spn_proveedor.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    proveedor_sele = (Proveedor) spn_proveedor.getSelectedItem();
                    if (proveedor_sele != null) {
                        cod_prov_sele = proveedor_sele.getCodProv();
                    }
                }

                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }
        // The search button only appears for the four types listed below.
        btnbuscar.setVisibility(View.INVISIBLE);

        if(movStock_sele.getTipomov().equals("REM") ||

                movStock_sele.getTipomov().equals("COM") ||
                movStock_sele.getTipomov().equals("RCG") ||
                movStock_sele.getTipomov().equals("TTG")){
            btnbuscar.setVisibility(View.VISIBLE);

        }

        //Si el movimiento es ENS entonces en esta ventana debe solicitarse el deposito destino
        if (movStock_sele.getTipomov().equals("ENS")) {

            TextView tv_deposito_dest = (TextView) dialoglayout.findViewById(R.id.tv_deposito_destino_titulo);
            tv_deposito_dest.setTypeface(Actividad.typeface_roboto_bold);

            LinearLayout ln_dep_dest = (LinearLayout) dialoglayout.findViewById(R.id.ln_deposito_destino);
            ln_dep_dest.setVisibility(View.VISIBLE);

            // Reloads listaDeposito for the destination spinner. This replaces the list the
            // consult and new buttons scan and the adapter field cargaSpinner set.
            if (tipoMov.equals("DES") || tipoMov.equals("CAR")) {
                listaDeposito = manager.obtenerListaDepositoBuenEstado();
            } else {
                listaDeposito = manager.obtenerListaDeposito(true);
            }

            if (listaDeposito != null && listaDeposito.size() > 0) {
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito_dest.setAdapter(adapterdepo);

            }

            spn_deposito_dest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Deposito p = (Deposito) spn_deposito_dest.getSelectedItem();
                        deposito_dest_selec = p;
                        cod_depo_dest_selec = p.getIddepo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        }


        btn_continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The form closes before validation, so a failed check below only shows a
                    // toast and the user must open the form again.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String tipomovimiento = movStock_sele.getTipomov();

                int num1 = 0;
                int num2 = 0;

                editText_n1.setError(null);
                editText_n2.setError(null);
                // ENS needs a destination (not 0) that differs from the origin deposit.
                if (movStock_sele.getTipomov().equals("ENS")) {

                    if (cod_depo_dest_selec == 0) {

                        Util.getToast(getString(R.string.debe_ingresar_un_deposito_destino), -1, IngresoMovimientoActivity.this).show();
                        return;

                    } else {
                        if (cod_depo_dest_selec == cod_depo_selec) {

                            Util.getToast(getString(R.string.el_deposito_destino_no_debe_ser_igual), -1, IngresoMovimientoActivity.this).show();
                            return;

                        }
                    }

                }


                // Series and number are parsed only when the inputs are enabled. Text that is not
                // an integer marks the field and stops.
                if (editText_n1.isEnabled()) {

                    try {
                        num1 = Integer.parseInt(editText_n1.getText().toString());
                    } catch (Exception e) {
                        editText_n1.setError(getString(R.string.debe_completar_este_campo_con_un_n_mero_de_serie));
                        Util.getToast(getString(R.string.debe_completar_este_campo_con_un_n_mero_de_serie), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                        return;

                    }
                    try {
                        num2 = Integer.parseInt(editText_n2.getText().toString());
                    } catch (Exception e) {
                        editText_n2.setError(getString(R.string.debe_completar_este_campo_con_un_n_mero));
                        Util.getToast(getString(R.string.debe_completar_este_campo_con_un_n_mero), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                        return;

                    }

                }


                // With the provider spinner enabled, provider 0 (none picked) stops the flow.
                if (spn_proveedor.isEnabled() && cod_prov_sele == 0) {
                    Util.getToast(getString(R.string.seleccione_un_proveedor_para_continuar), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                    return;
                }


                Intent intent = new Intent(IngresoMovimientoActivity.this, IngresoMovimientoGrilla.class);

                intent.putExtra("DESC_MOVIMIENTO", desc_mov_sele);
                intent.putExtra("ID_PROV", cod_prov_sele);

                intent.putExtra("ID_TRANSPORTE", cod_trans_sele);


                intent.putExtra("ID_DEPOSITO_DESTINO", cod_depo_dest_selec);
                intent.putExtra("ID_MOVIMIENTO", tipomovimiento);

                intent.putExtra("FECHA_MOVIMIENTO", edtFecha_ingresoMov.getText().toString());

                intent.putExtra("COD_DEPOSITO", cod_depo_selec);


                // This check runs after the intent has been filled, but before anything is
                // started.
                if (edtFecha_ingresoMov.getText().toString().equals("")) {
                    Util.getToast(getString(R.string.debe_ingresar_una_fecha_valida), -1, IngresoMovimientoActivity.this).show();
                    return;
                }

                if (editText_n1.isEnabled()) {


                    if (validaRemito(num1, num2)) {

                        // The new header is handed to the grid through the static
                        // Actividad.IngresoMovimientoCabecera, using the deposit, type, series,
                        // number, provider, transport and the fecha field.
                        Actividad.IngresoMovimientoCabecera = new ttCab(cod_depo_selec, tipomovimiento, num1, num2, cod_prov_sele, cod_trans_sele, fecha, 0, null);


                        intent.putExtra("ID_TRANSPORTE", cod_trans_sele);


                        //Borra la tabla cada vez que ingresamos a un movimiento
                        manager.borrarTablaArticuloMovimientos();
                        manager.borrarTablaLoteRemitoDeposito();
                        startActivity(intent);
                        finish();
                    } else {
                        Util.getToast(getString(R.string.debe_completar_los_campos_serie_y_n_mero_para_continuar_), -1, IngresoMovimientoActivity.this).show();
                        return;
                    }


                } else {

                    Actividad.IngresoMovimientoCabecera = new ttCab(cod_depo_selec, tipomovimiento, num1, num2, cod_prov_sele, cod_trans_sele, fecha, 0, null);


                    intent.putExtra("ID_PROV", cod_prov_sele);


                    //Borra la tabla cada vez que ingresamos a un movimiento
                    manager.borrarTablaArticuloMovimientos();
                    manager.borrarTablaLoteRemitoDeposito();
                    startActivity(intent);
                    finish();
                }


            }

            // Accepts any pair where neither value is 0. For example (0, 5) and (1, 0) fail, while
            // (1, 5) and (-1, 5) pass.
            private boolean validaRemito(int num1, int num2) {

                boolean result = true;

                if (num1 == 0) {
                    return false;
                } else if (num2 == 0) {
                    return false;
                }

                return result;
            }
        });


        // Runs task_obtRemitoPlanta, which opens dialogLista_detalle when the plant returns
        // headers with lines.
        btnbuscar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new task_obtRemitoPlanta().execute("");

            }
        });




        Util.ocultarTecladoVirtual(getApplicationContext(), IngresoMovimientoActivity.this);


        alertDialog.show();
    }

    /**
     * Fetches remitos emitted by the plant, stores their headers and lines in listattCab and
     * listattDet, converts the lines with Util into listaDetalleMovimiento, and opens
     * dialogLista_detalle when both lists are non-empty.
     */
    class task_obtRemitoPlanta extends AsyncTask<String, String, String> {

        String resultadoConexion = "";
        ttCab ingresoMov;
        String estadoMovimiento = "C";


        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);

            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            pdialog.show();

        }

        @Override
        protected String doInBackground(String... campos) {


            try {

                // The service code comes from the COD_SERVICIO preference, with the literal shown
                // here as its default.
                Response response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp("dep", "3.0", "obtRemitoPlanta", Util.cargarPreferencia("COD_SERVICIO", "asdplus", getApplicationContext()), " ", " ").execute();

                if (response.isSuccessful()) {

                    resultadoConexion = response.body().toString();

                    String a = resultadoConexion;

                    if (a != null && a.equals("") == false) {
                        // The body arrives with Java-style escapes. StringEscapeUtils.unescapeJava
                        // restores them, for example turning an escaped quote back into a quote,
                        // so Gson can parse it.
                        a = StringEscapeUtils.unescapeJava(a);
                        resultadoConexion = a;
                    }
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String campos) {


            try {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }

            } catch (Exception e) {
            }

            if (resultadoConexion.equals("error_conexion_internet")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

            } else {

                ttSincro sincro = null;

                Gson g = new Gson();
                try {
                    sincro = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (sincro == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (sincro.response.pcErr != null && sincro.response.pcErr.isEmpty() == false) {
                    String m = sincro.response.pcErr;

                    if (m != null) {

                        if (m.trim().equals("sin_depositos")) {
                            m = getResources().getString(R.string.sin_deposito);
                        } else if (m.trim().equals("usuario_invalido")) {
                            m = getResources().getString(R.string.usuario_invalido);
                        } else if (m.trim().equals("usuario_inactivo")) {
                            m = getResources().getString(R.string.usuario_inactivo);
                        } else if (m.trim().equals("clave_caducada")) {
                            m = getResources().getString(R.string.clave_caducada);
                        } else if (m.trim().equals("sin_licencia")) {
                            m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);

                        }else if (m.trim().equalsIgnoreCase("transp_no_deposito")){
                            m= getResources().getString(R.string.transp_no_depo);
                        }else if (m.trim().equalsIgnoreCase("no_mov_stock")){
                            m= getResources().getString(R.string.no_mov_stock);
                        }else if (m.trim().equalsIgnoreCase("mov_ya_existe")){
                            m= getResources().getString(R.string.mov_ya_existe);
                        }else if (m.trim().equalsIgnoreCase("sin_articulos")){
                            m= getResources().getString(R.string.sin_articulos);
                        }else if (m.trim().equalsIgnoreCase("parametros_invalidos")){
                            m= getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);

                        }else if (m.trim().equalsIgnoreCase("art_combo")){

                            m= getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);

                        }else if (m.trim().equalsIgnoreCase("fecentre_invalida")){

                            m= getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                        }

                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }

                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                    }

                } else {
                    try {

                        listattDet = sincro.response.dsOut.listattDet;

                        listattCab=new ArrayList<>();
                        listattCab=sincro.response.dsOut.listattCab;
                        // The second string returned by Util.procesaJsonCabecera_Detalle is the
                        // line JSON that Util.procesaJsonttDet turns into listaDetalleMovimiento.
                        String[] responses=Util.procesaJsonCabecera_Detalle(listattCab,listattDet);
                        listaDetalleMovimiento=Util.procesaJsonttDet(responses[1],manager);

                            // Null headers show a processing error. Empty headers report that the
                            // plant emitted no movements. Headers with null lines show the
                            // processing error. Empty lines do nothing.
                            if (listattCab == null) {
                                Util.getToast(getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                                return;
                            }



                            if (listattCab.isEmpty() == false) {

                                if (listattDet == null) {
                                    Util.getToast(getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, IngresoMovimientoActivity.this).show();
                                } else if (listattDet.isEmpty() == false) {
                                    dialogLista_detalle(listattCab,false);
                                }

                            } else {

                                if (resultadoConexion != null && resultadoConexion.equals("") == false) {
                                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error),getString(R.string.no_se_encontraron_movimientos_emitidos_por_planta));
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        }


    }

    /**
     * Shows the fetched movement's lines in a dialog titled with its type, series and number. Its
     * main button, relabelled as annul, hands the header to dialogDeletettCab.
     */
    private void dialogMasInfoTtCab(final TtCab ttCab, final List<ttDet> listattDet,int posicion){

        Dialog d = null;

        try {
            d = new Dialog(this);
            d.setContentView(R.layout.dialog_mas_info);
            d.setCanceledOnTouchOutside(true);



            Button button_continuar = (Button) d.findViewById(R.id.button_continuar);
            ImageButton btnsalir = (ImageButton) d.findViewById(R.id.imb_salir);
            final TextView tvtitulo= (TextView) d.findViewById(R.id.tv_titulo);

            button_continuar.setText(getResources().getString(R.string.anular));

            button_continuar.setVisibility(View.VISIBLE);
            button_continuar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDeletettCab(ttCab);
                }
            });

            try{

                // Type "ENS", series 2 and number 45 give the title "DETALLE ENS 0002-00000045".
                String detalle= "DETALLE "+ttCab.getTipomov()+" ";
                DecimalFormat df = new DecimalFormat("0000");
                String serie= df.format(ttCab.getSeriemov())+"-";
                df = new DecimalFormat("00000000");
                String numero=df.format(ttCab.getNromov());

                String titulo=detalle+serie+numero;
                tvtitulo.setText(titulo);
            }
            catch (Exception e){
                e.printStackTrace();
            }




            RecyclerView rv=(RecyclerView) d.findViewById(R.id.rv);
            rv.setHasFixedSize(true);
            // Lines are drawn by RVAdapterTtDet in a vertical list inside the dialog.
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv.setLayoutManager(llm);


            RVAdapterTtDet adapter = new RVAdapterTtDet(listattDet);
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);

            // A final copy is needed because the listener reads the dialog and d is not final.
            final Dialog finalD = d;
            btnsalir.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (finalD.isShowing()) {
                        finalD.dismiss();
                    }
                }
            });

            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to annul or un-annul based on getAnulado: the text "false" asks to annul,
     * anything else, null included, asks to un-annul. "Yes" sends the request through
     * task_AnulaMovimiento.
     */
    public void dialogDeletettCab(final TtCab inmov) {

        String Title = "";


        try {
            if (inmov.getAnulado() != null && inmov.getAnulado().equals("false")) {

                Title = getString(R.string.desea_anular_el_movimiento);

            } else {

                Title = getString(R.string._desea_desanular_el_movimiento_);

            }

        } catch (Exception e) {

        }

        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setMessage(Title)
                .setPositiveButton(getString(R.string.si),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {


                                    new task_AnulaMovimiento(inmov).execute("");
                                    // Redraws the grid right away from the cached list, before the
                                    // server has answered. The task redraws again on success.
                                    refresca_grilla();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        null).create().show();
    }

    /**
     * Sends the annul request with the stored user, password and movement number. On success it
     * redraws the grid from the cached list without querying again.
     */
    class task_AnulaMovimiento extends AsyncTask<String, String, String> {
        /**
         * Its own progress dialog, separate from the activity's pdialog, so other tasks do not
         * replace it.
         */
        ProgressDialog pdialog;
        TtCab ingresoMov;
        String resultadoConexion = "";

        public task_AnulaMovimiento(TtCab i) {

            this.ingresoMov = i;
        }

        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoActivity.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);

            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();

        }

        @Override
        protected String doInBackground(String... campos) {


            try {

                String Clave = Util.cargarPreferencia("password", "", getApplicationContext());

                String Usuario = Util.cargarPreferencia("usuario", "", getApplicationContext());


                JSONObject json = new JSONObject();
                try {
                    json.put("pcUsr", Usuario);
                    json.put("pcClv", Clave);
                    // Only the movement number identifies the movement in this request.
                    json.put("piMov", ingresoMov.getNromov());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                Response response = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_descarga_anular(body).execute();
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

        @Override
        protected void onPostExecute(String campos) {


            cerrarPDialog(pdialog);


            if (resultadoConexion.equals("error_conexion_internet")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

            } else if (resultadoConexion.equals("error_desconocido")) {

                String m = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

            } else {

                ttSincro sincro = null;

                Gson g = new Gson();
                try {
                    sincro = g.fromJson(resultadoConexion, ttSincro.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);
                    return;
                }

                if (sincro == null) {

                    String m = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                } else if (sincro.response.pcErr != null && sincro.response.pcErr.isEmpty() == false) {
                    String m = sincro.response.pcErr;

                    if (m != null) {


                        if (m.trim().equals("sin_depositos")) {
                            m = getResources().getString(R.string.sin_deposito);
                        } else if (m.trim().equals("usuario_invalido")) {
                            m = getResources().getString(R.string.usuario_invalido);
                        } else if (m.trim().equals("usuario_inactivo")) {
                            m = getResources().getString(R.string.usuario_inactivo);
                        } else if (m.trim().equals("clave_caducada")) {
                            m = getResources().getString(R.string.clave_caducada);
                        } else if (m.trim().equals("sin_licencia")) {
                            m = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);

                        }else if (m.trim().equalsIgnoreCase("transp_no_deposito")){
                            m= getResources().getString(R.string.transp_no_depo);
                        }else if (m.trim().equalsIgnoreCase("no_mov_stock")){
                            m= getResources().getString(R.string.no_mov_stock);
                        }else if (m.trim().equalsIgnoreCase("mov_ya_existe")){
                            m= getResources().getString(R.string.mov_ya_existe);
                        }else if (m.trim().equalsIgnoreCase("sin_articulos")){
                            m= getResources().getString(R.string.sin_articulos);
                        }else if (m.trim().equalsIgnoreCase("parametros_invalidos")){
                            m= getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);

                        }else if (m.trim().equalsIgnoreCase("art_combo")){

                            m= getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);

                        }else if (m.trim().equalsIgnoreCase("fecentre_invalida")){

                            m= getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);

                        }


                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        Util.dialogGenericoOK(IngresoMovimientoActivity.this, getString(R.string.error), m);

                    }

                } else {
                    try {

                        refresca_grilla();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    /**
     * Draws one card per movement line with pallets, packages, units, description, "#" plus the
     * article id and expiry date.
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ttDet> lista;

        ttDet ttart = null;


        RVAdapterTtDet(List<ttDet> persons) {
            this.lista = persons;
        }

        @Override
        public CargaViewHolderTtdet_unidades onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);
            pvh = new CargaViewHolderTtdet_unidades(v);

            return pvh;
        }

        CargaViewHolderTtdet_unidades pvh;

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            pvh = (CargaViewHolderTtdet_unidades) viewHolder;

            // Every card gets the same light background.
            pvh.cv.setBackground(getDrawable(R.color.gray_fafafa));

            pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPlt()));
            pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBlt()));
            pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(i).getUni()));
            pvh.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
            pvh.cargaview_holder_codart.setText("#" + lista.get(i).getIdArticulo());
            pvh.cargaview_holder_fechavenc.setText(lista.get(i).getFecvto());

            pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);

            pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);

            // The lower section with the expiry date only appears when the date is present,
            // non-empty and not the text "null".
            if (lista.get(i).getFecvto() != null && lista.get(i).getFecvto().isEmpty() == false && lista.get(i).getFecvto().equals("null") == false) {
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public int getItemCount() {
            try {
                return lista.size();
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * One view type per position, so a holder is never reused for another line and the expiry
         * section cannot carry over.
         */
        @Override
        public int getItemViewType(final int position) {
            return position;
        }


        public class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {
            CardView cv;

            LinearLayout cargaview_holder_ln_main;
            LinearLayout ln_inferior;
            LinearLayout ln_campos_fecha_vencimiento;


            TextView cargaview_holder_conteo_plt;
            TextView cargaview_holder_conteo_blt;
            TextView cargaview_holder_conteo_uni;
            TextView cargaview_holder_conteo_descart;
            TextView cargaview_holder_codart;
            TextView cargaview_holder_fechavenc;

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


    /**
     * Spinner adapter whose dropdown rows use the spinner_item layout and put each string in its
     * title view. The closed view uses the ArrayAdapter default and logs the label it was given.
     */
    public class StringAdapter extends ArrayAdapter<String> {

        private Activity context;
        String spinner;

        List<String> data;

        public StringAdapter(Activity context, int layoutResourceId, List<String> data, String nada) {

            super(context, layoutResourceId, data);

            this.context = context;
            this.data = data;
            this.spinner = nada;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            System.out.println("spinner " + spinner);

            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.spinner_item, parent, false);//inflar un layout personalizado

            }

            String msg = data.get(position);

            if (msg != null) {
                TextView name = (TextView) row.findViewById(R.id.title);//obtener referencia al textview
                name.setText(msg);
            }

            return row;
        }
    }


    /**
     * Activity.showDialog calls this only the first time an id is used. On that call both date
     * fields are set to today and a picker opens on today. Later openings reuse the same picker
     * with its last chosen date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        final GregorianCalendar c = new GregorianCalendar();

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Stored so datePickerListener knows which request the picker is answering.
        this.dateDialogID = id;

        aux_date_text_detalle = null;


        aux_date_text_detalle = Util.formatear2Dig(day) + "/" + Util.formatear2Dig((month + 1)) + "/" + year + " ";
        aux_date_text_detalle_yyyMMdd = year + " -" + Util.formatear2Dig((month + 1)) + "-" + Util.formatear2Dig(day);


        if (edtFecha != null)
            edtFecha.setText(aux_date_text_detalle);
        if (edtFecha_ingresoMov != null)
            edtFecha_ingresoMov.setText(aux_date_text_detalle);


        return new DatePickerDialog(this, datePickerListener, year, month,
                day);


    }

    /**
     * Returns today's device date as dd-MM-yyyy, or an empty string if formatting fails. With an
     * empty string, the substring calls in task_entransito throw, and that task reports an unknown
     * error.
     */
    private String traerFechaPedido() {
        String traerFechaOperativa = "";
        SimpleDateFormat sdf;

        try {
            sdf = new SimpleDateFormat("dd-MM-yyyy");

            GregorianCalendar calendario = new GregorianCalendar();
            Date fecha;
            try {
                fecha = new Date();
                calendario.setTime(fecha);
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            }

            traerFechaOperativa = sdf.format(calendario.getTime());


        } catch (Exception ex) {
        }

        return traerFechaOperativa;
    }

}
