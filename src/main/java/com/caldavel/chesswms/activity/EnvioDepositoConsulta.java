package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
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
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ParametrosMovimiento;
import com.caldavel.chesswms.entidad.RequestGrabarMovV2;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttDetV2;
import com.caldavel.chesswms.entidad.ttPlantilla;
import com.caldavel.chesswms.entidad.ttPlantillas;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.AlphaNumericInputFilter;
import com.caldavel.chesswms.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every transport, driver, supplier and warehouse name shown or filtered here comes from the
 * DatabaseManager held in manager. That is why checkDatabaseManager runs first in onCreate, before
 * any list is loaded or any listener can use it.
 */
public class EnvioDepositoConsulta extends Actividad {
    /**
     * Prefix for Logcat lines and for the entries that the search task writes through
     * Util.guardaLog.
     */
    public String TAG ="EnvioDepositoConsulta";
    /**
     * Read from the VUELVE_ENVIOMOV extra in onCreate and false when the extra is absent. When it
     * is true, salir opens MenuPrincipal with FLAG_ACTIVITY_CLEAR_TASK after finishing; when it is
     * false, salir only finishes.
     */
    boolean isVuelveEnvioMov=false;
    /**
     * Movement type code taken from the tipomov extra. It is sent as pcTip in every search, as
     * tipomov in template requests and in new-movement intents, and RVAdapter compares it with ENS
     * and RCS to choose the card rows and the warehouse label.
     */
    private String tipomov_selec;
    /**
     * Resolved from tipomov_selec in onCreate. Its flags decide whether templates are offered,
     * whether the detail dialog offers delete or annul, whether modify is shown, and whether
     * modify must first fetch the movement with lots.
     */
    private MovimientoStock movimientoStock_selec;
    RecyclerView rv;
    private TextView tv_mensaje_error;
    private Spinner spn_deposito;
    Context mContext;
    TextView tv_titulo;
    private TextView tv_subtitulo;
    private ImageButton btn_obtenercargas,btn_obtenercargas_soloplantillas,btn_nuevomovimiento,imageviewfecha,iv_filtrorapido;
    private Dialog dialogDenuNuevo;
    /**
     * Row holding sw_mostrarplantillas. It is hidden when the movement type or the selected
     * warehouse rules out templates.
     */
    private LinearLayout ll_mostrarplantillas;
    private Switch sw_esplantilla,sw_mostrarplantillas;
    /**
     * Unfiltered copy of the last search result. The quick filter rebuilds the working list from
     * it, and the template task patches or removes entries in it so later filtering still reflects
     * the server's answer.
     */
    private List<ttCab> listaCabeceraMovimientoTmpORIGINAL;
    /**
     * Working list shown in the grid: either the whole search result or the quick filter's
     * matches. When the filter builds it, its items are clones, so changing them does not touch
     * the original list; this is why the template task updates both lists separately.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    /**
     * Details of every header returned by the last search. A card tap or a new-from-template tap
     * keeps only the rows whose idcab equals the tapped header's idcab.
     */
    private List<ttDet> listaDetalleMovimientoTmp;
    public EditText ed_filtrorapido,edtFecha_ingresoMov,edtFecha_ingresoMov_stock;
    private TextView edtFecha,edtFechaStk;
    String fecha_sele;
    private ProgressDialog pdialog;
    /**
     * Warehouses shown by the spinner. For ENS, REM, ROT and RCG it is loaded with
     * obtenerListaDeposito(false); for every other type it is loaded with true. cargaSpinner
     * reloads it with the same rule.
     */
    private List<Deposito> listaDeposito;
    /**
     * Loaded in onCreate. When it is null or empty, volver sends the user back to the main menu
     * and onCreate returns before the rest of the screen is set up.
     */
    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;
    /**
     * Sent as piTrn in each search request. Nothing shown in this class assigns it after its
     * initial 0.
     */
    private int codtransp_selec=0;
    private int codprov_selec=0;
    private String resultadoConexion = "";
    /**
     * Text of the last picked or defaulted date, formatted as two-digit day, two-digit month and
     * year separated by slashes, with a trailing space. It is written into edtFecha, which
     * task_consulta later parses.
     */
    private String aux_date_text_detalle="";
    /**
     * Built alongside aux_date_text_detalle from the same year, month and day, in year-first
     * order.
     */
    private String aux_date_text_detalle_yyyMMdd="";
    private CustomAdapterDeposito adapterdepo;
    /**
     * Id of the date dialog last created. onCreateDialog records it so that the shared date
     * listener knows which field to update. It starts equal to DATE_DIALOG_MOVIMIENTO.
     */
    private int dateDialogID=999;
    /////fecha
    private int  year;
    private int month;
    private int day;
    private Transporte transporte_selec=null;
    private int id_depo_selec;
    /**
     * Ids passed to showDialog. Only DATE_DIALOG_MOVIMIENTO is requested in this class. In the
     * listener, DATE_DIALOG_MOVIMIENTO_STK routes the date to edtFecha_ingresoMov_stock instead of
     * edtFecha.
     */
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    private Deposito depo_selec;
    private LinearLayout ln_movimientos_pendientes_subtitulo;
    private int cod_depo_selec=0,cod_trans_sele=0,cod_depo_dest_selec=0,cod_depo_malest=0,cod_prov_sele=0;
    private Proveedor proveedor_sele=null;
    DatabaseManager manager;

    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;
    /**
     * plpln is true while the template switch is on. It is sent as plPln in the search, hides the
     * date picker in favour of the quick filter, picks the empty-list message, shows the
     * new-from-template button on cards, and makes the template task drop a header instead of only
     * clearing its template fields.
     */
    private boolean plpln;
    /**
     * Computed once in onCreate from the movement type. A warehouse selection shows the template
     * row only when both this value and the warehouse's own malestado check allow it.
     */
    private boolean permiteCondiconesMovModoPlantilla;
    ImageView imgSalir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envio_deposito_consulta);
        // The database must be ready before the lookups further down. onResume repeats the same
        // check in case manager is still null when the activity comes back.
        if(manager==null){
            checkDatabaseManager();
        }
        // Application context used by the filter and switch listeners for preference reads, for
        // the template toasts, and for the layout managers of the grids.
        mContext=getApplicationContext();
        tv_mensaje_error=(TextView) findViewById(R.id.tv_mensaje_error);
        rv=(RecyclerView) findViewById(R.id.rv);
        btn_obtenercargas=(ImageButton) findViewById(R.id.btn_obtenercargas);
        btn_obtenercargas_soloplantillas=(ImageButton) findViewById(R.id.btn_obtenercargas_soloplantillas);
        btn_nuevomovimiento=(ImageButton) findViewById(R.id.btn_nuevomovimiento);
        spn_deposito=(Spinner) findViewById(R.id.spinner_deposito);
        tv_titulo=(TextView) findViewById(R.id.tv_titulo);
        imageviewfecha=(ImageButton) findViewById(R.id.imageviewfecha);
        iv_filtrorapido =(ImageButton) findViewById(R.id.iv_filtrorapido);
        ed_filtrorapido =(EditText) findViewById(R.id.ed_filtrorapido);
        ll_mostrarplantillas = (LinearLayout) findViewById(R.id.ll_mostrarplantillas);
        sw_mostrarplantillas = (Switch) findViewById(R.id.sw_mostrarplantillas);

        imgSalir = findViewById(R.id.imb_salir);
        imgSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salir();
            }
        });

        // Quick filter. Every edit rebuilds listaCabeceraMovimientoTmp from
        // listaCabeceraMovimientoTmpORIGINAL and then redraws the grid through refresca_grilla.
        ed_filtrorapido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query and each candidate text are both upper-cased, so each test is a
                // case-insensitive substring match. For example, typing tran becomes TRAN and
                // matches the status text EN TRANSITO.
                String s = editable.toString().toUpperCase(); // ignore case

                // A non-empty query keeps a header when any of its field groups contains the
                // query. The agrega flag skips the remaining groups once a header has matched, so
                // cheaper status checks run before the database lookups.
                if(s.length()>0){
                    listaCabeceraMovimientoTmp=new ArrayList<ttCab>();
                    //ARMAMOS LO DEL FILTRO.
                    if(listaCabeceraMovimientoTmpORIGINAL!=null)
                    for(ttCab item : listaCabeceraMovimientoTmpORIGINAL){
                        boolean agrega=false;
                        /////por estado
                        if(item.isAnulado()){
                            String estadoform="ANULADO";
                            estadoform= estadoform.toUpperCase(); // ignore case;

                            if (estadoform.contains(s)) {
                                listaCabeceraMovimientoTmp.add(item.clone());
                                agrega=true;
                            }
                        }else{
                            if(item.getEstado()!=null){
                                if(item.getEstado().equals("C") || item.getEstado().equals("E")){
                                    String estadoform="CONFIRMADO";
                                    estadoform= estadoform.toUpperCase(); // ignore case;

                                    if (estadoform.contains(s)) {
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                        agrega=true;
                                    }
                                }
                                else if(item.getEstado().equals("T")){
                                    String estadoform="EN TRANSITO";
                                    estadoform= estadoform.toUpperCase(); // ignore case;

                                    if (estadoform.contains(s)) {
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                        agrega=true;
                                    }
                                }
                            }
                        }
                        //////
                        if(!agrega){
                            //////busca transporte///
                            try {
                                // Looks up the transport by the header's idtransporte and matches
                                // either its code, written as plain digits, or its description.
                                Transporte oTransp=manager.obtenerTransportexID(item.getIdtransporte());
                                if(oTransp!=null){
                                    String edtnrocomp=String.valueOf(oTransp.getCodigotransporte());
                                    edtnrocomp= edtnrocomp.toUpperCase(); // ignore case;
                                    if (edtnrocomp.contains(s)) {
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                    else if(oTransp.getDstransporte().toUpperCase().contains(s)){
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //////
                        if(!agrega){
                            //////busca chofer///
                            try {
                                // Looks up the driver by idchofer and matches either the numeric
                                // driver id or the driver name.
                                Chofer oChofer=manager.obtenerChoferPorIdChofer(item.getIdchofer());
                                if(oChofer!=null) {
                                    String edtnrocomp = String.valueOf(oChofer.getIdchofer());
                                    edtnrocomp = edtnrocomp.toUpperCase(); // ignore case;
                                    if (edtnrocomp.contains(s)) {
                                        agrega = true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    } else if (oChofer.getDschofer().toUpperCase().contains(s)) {
                                        agrega = true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //////
                        if(!agrega){
                            //////busca proveedor///
                            try {
                                // Looks up the supplier by codprov and matches either the supplier
                                // code or its description.
                                Proveedor oProveedor=manager.obtenerProveedorCodProv(item.getCodprov());
                                if(oProveedor!=null){
                                    String edtnrocomp=String.valueOf(oProveedor.getCodProv());
                                    edtnrocomp= edtnrocomp.toUpperCase(); // ignore case;
                                    if (edtnrocomp.contains(s)) {
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                    else if(oProveedor.getDesProv().toUpperCase().contains(s)){
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //////
                        if(!agrega){
                            //////serie y número///
                            try{
                                // The series is matched in its 4-digit zero-padded form and the
                                // number in its 8-digit form, the same text the cards display. For
                                // example, series 3 becomes 0003 and number 125 becomes 00000125,
                                // so typing 0125 matches that number.
                                DecimalFormat formatt = new DecimalFormat("0000");
                                String edtnrocomp=String.valueOf(formatt.format(item.getSeriemov()));
                                edtnrocomp= edtnrocomp.toUpperCase(); // ignore case;
                                if (edtnrocomp.contains(s)) {
                                    agrega=true;
                                    listaCabeceraMovimientoTmp.add(item.clone());
                                }
                                DecimalFormat formatt8 = new DecimalFormat("00000000");
                                String edtnrocomp8=String.valueOf(formatt8.format(item.getNromov()));
                                edtnrocomp8= edtnrocomp8.toUpperCase(); // ignore case;
                                if (!agrega && edtnrocomp8.contains(s)) {
                                    agrega=true;
                                    listaCabeceraMovimientoTmp.add(item.clone());
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        //////
                        if(!agrega){
                            ///depósito destino///
                            try {
                                // Builds the text #id-name for the destination warehouse, the same
                                // value the card shows after its label. When the warehouse is not
                                // found the text stays empty, and an empty text cannot contain a
                                // non-empty query.
                                StringBuilder sb = new StringBuilder();
                                Deposito depdest=manager.obtenerDepositoxIdDepo(item.getIddepodest());
                                if(depdest!=null){
                                    sb.append("#");
                                    sb.append(String.valueOf(depdest.getIddepo()));
                                    sb.append("-");
                                    sb.append(depdest.getDsdepo());
                                }
                                String edtnrocomp=sb.toString();
                                edtnrocomp= edtnrocomp.toUpperCase(); // ignore case;
                                if (edtnrocomp.contains(s)) {
                                    agrega=true;
                                    listaCabeceraMovimientoTmp.add(item.clone());
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ///mvtorigen///
                        try {
                            if(!agrega){
                                // Origin movement text, checked only when it is present and
                                // non-empty.
                                String mvtorigen=item.getMvtorigen();
                                if(mvtorigen!=null && !mvtorigen.isEmpty()){
                                    String dsmvo=item.getMvtorigen();
                                    dsmvo= dsmvo.toUpperCase(); // ignore case;
                                    if (dsmvo.contains(s)) {
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            }

                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        ///fecmov///
                        try{
                            if(!agrega){
                                String fecmov=item.getFecmov();
                                // Dates are matched as dd-MM-yyyy with dashes, so a query typed
                                // with slashes does not match. fecstk is only searched when estado
                                // is C, the same condition under which the card shows it.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                if(fecmov!=null){
                                    String fm=sdf.format(Util.formateaddmmyyyyToDate(fecmov));
                                    fm= fm.toUpperCase(); // ignore case;
                                    if (fm.contains(s)) {
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                                ///fecstk///
                                String fecstk=item.getFecstk();
                                if(fecstk!=null && item.getEstado()!=null && item.getEstado().equals("C")){
                                    String fs=sdf.format(Util.formateaddmmyyyyToDate(fecstk));
                                    fs= fs.toUpperCase(); // ignore case;
                                    if (fs.contains(s)) {
                                        agrega=true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ///PLANTILLAS///
                        try {
                            if(!agrega){
                                // Only template headers (idplantilla not 0) are checked here. They
                                // match on the creator, on #id or on the description; for example
                                // template 12 matches the query #12 or the query 12.
                                int idplantilla=item.getIdplantilla();
                                if(idplantilla!=0) {
                                    String usrplantilla = item.getUsrplantilla();
                                    usrplantilla = usrplantilla.toUpperCase(); // ignore case;
                                    String idplt = "#" + item.getIdplantilla();
                                    idplt = idplt.toUpperCase(); // ignore case;
                                    String dsPlantilla = item.getDsPlantilla().toUpperCase();
                                    if (usrplantilla.contains(s)
                                            || idplt.contains(s)
                                            || dsPlantilla.contains(s)
                                    ) {
                                        agrega = true;
                                        listaCabeceraMovimientoTmp.add(item.clone());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // An empty query restores the full result as fresh clones of the original
                    // list.
                    listaCabeceraMovimientoTmp=new ArrayList<ttCab>();
                    if(listaCabeceraMovimientoTmpORIGINAL!=null && listaCabeceraMovimientoTmpORIGINAL.size()>0){
                        for(ttCab item: listaCabeceraMovimientoTmpORIGINAL){
                            listaCabeceraMovimientoTmp.add(item.clone());
                        }
                    }
                }

                // Redraws the grid for both branches, whether the list was filtered or restored.
                refresca_grilla();
            }
        });

        // Initial state of the screen: the instruction message is visible and the grid stays
        // hidden until a search returns rows.
        tv_mensaje_error.setText("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        tv_mensaje_error.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
        listaTransporte=manager.obtenerListaTransporteTodos();
        listaProveedor=manager.obtenerListaProveedor();

        // Without transports the screen cannot work. volver shows the message, finishes, and opens
        // MenuPrincipal; the return stops the rest of onCreate.
        if (listaTransporte==null || listaTransporte.size()==0){
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
            return;
        }
        tv_titulo.setText("");
        ln_movimientos_pendientes_subtitulo=(LinearLayout) findViewById(R.id.ln_movimientos_pendientes_subtitulo);
        tv_subtitulo=(TextView) findViewById(R.id.tv_subtitulo);
        tv_subtitulo.setText("MOVIMIENTOS EXISTENTES ");
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        edtFecha=(TextView)findViewById (R.id.edtFecha);
        edtFecha.setTypeface(typeface_roboto_regular);
        ////obtenemos parametros tipomov y origen de la llamada:
        if(getIntent().getExtras() !=null){
            try{
                tipomov_selec=getIntent().getExtras().getString("tipomov");
                isVuelveEnvioMov=getIntent().getExtras().getBoolean("VUELVE_ENVIOMOV");
            }catch(Exception e){
                volver(R.string.ocurrio_error_movimiento_deposito);
            }
        }

        ////obtenemos el tipo de movimiento.
        if(tipomov_selec!=null){
            // An unknown type code sends the user back. A failure in initToolbar is only printed,
            // so a bad description does not block setup.
            movimientoStock_selec= manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);
            if(movimientoStock_selec!=null){
                try {
                    initToolbar(movimientoStock_selec.getDescmov(),this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(movimientoStock_selec==null){
                volver(R.string.tipomov_inexistente);
                return;
            }
        }else{
            volver(R.string.tipomov_inexistente);
            return;
        }

        // ENS, REM, ROT and RCG load warehouses with false and every other type with true.
        // cargaSpinner repeats the same choice when it fills the spinner.
        if((movimientoStock_selec.getTipomov().equals("ENS") || movimientoStock_selec.getTipomov().equals("REM") || movimientoStock_selec.getTipomov().equals("ROT") || movimientoStock_selec.getTipomov().equals("RCG"))){
            listaDeposito=manager.obtenerListaDeposito(false);
        }else{
            listaDeposito=manager.obtenerListaDeposito(true);
        }

        // An empty warehouse list sends the user back to the main menu with its own message.
        if(listaDeposito==null || listaDeposito.size()==0){
            volver(R.string.no_hay_dep_sitos_definidos);
        }

        // Templates are not offered for types that must relate to another movement (relaciona set
        // and relopcional not set), for types with frescura, or for DES. dialogMasInfo applies the
        // same test to hide its per-movement template switch.
        if((movimientoStock_selec!=null && (movimientoStock_selec.isRelaciona() && !movimientoStock_selec.isRelopcional()))
                || movimientoStock_selec.isFrescura()
                || movimientoStock_selec.getTipomov().equals("DES")
        ){
            permiteCondiconesMovModoPlantilla=false;
            ll_mostrarplantillas.setVisibility(View.GONE);
        }else{
            permiteCondiconesMovModoPlantilla=true;
        }

        // Applies the starting plpln value, false, to the date, filter and button visibility
        // before any listener runs.
        visualizacionPantallaSegunSwitchPlantilla();


        // The template view requires the preference KEY_ES_VERSION_SUPERIOR_A_ERP_1_1 to be SI.
        // Otherwise turning the switch on is undone and the incompatibility dialog is shown; the
        // undo fires this listener again with false, which does nothing in that branch.
        sw_mostrarplantillas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // misKilometros holds that preference value, defaulting to NO when the key is
                // unset.
                String misKilometros = Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", mContext);
                if(misKilometros.equals("SI")){
                    plpln=isChecked;
                    visualizacionPantallaSegunSwitchPlantilla();
                }else{
                    if(isChecked){
                        sw_mostrarplantillas.setChecked(false);
                        mostrarDialogoIncompatibilidadERP();
                    }
                }

            }
        });

        ///FECHA CARGA
        edtFecha.setText(Util.obtenerFechaActual());

        //////FECHA/////
        edtFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EnvioDepositoConsulta.this.showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });
        imageviewfecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EnvioDepositoConsulta.this.showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });


        ////botón obtener cargas:
        btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerCargas();
            }
        });

        ////botón obtener cargas en SOLO PLANTILLAS:
        btn_obtenercargas_soloplantillas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerCargas();
            }
        });

        ////BOTÓN NUEVO MOVIMIENTO:
        btn_nuevomovimiento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try{
                    dialogDenuNuevo.cancel();
                }catch (Exception ex){}
                manager.borrarTablaArticuloMovimientos();
                manager.borrarTablaLoteRemitoDeposito();
                Intent intent=new Intent(EnvioDepositoConsulta.this, MainMovimientosPendientes.class);
                intent.putExtra("tipomov",tipomov_selec);
                // The selected item is cast to Deposito because the spinner's adapter is a
                // CustomAdapterDeposito holding Deposito objects.
                intent.putExtra("iddepo",  ((Deposito)spn_deposito.getSelectedItem()).getIddepo() );
                startActivity(intent);
            }
        });
        // Setting the adapter makes the spinner report its first item as selected. That runs
        // onItemSelected, which applies the warehouse's template rule and clears the grid.
        cargaSpinner();

    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, MenuPrincipal.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the grid and resets both header lists before starting a new search. A filter edit
     * made while the request runs therefore works on an empty original list and shows nothing.
     */
    private void obtenerCargas(){
        rv.setAdapter(null);
        rv.invalidate();
        listaCabeceraMovimientoTmp=null;
        listaCabeceraMovimientoTmpORIGINAL=new ArrayList<ttCab>();
        ////LLAMAR AL SERVCIO DE CONSULTA
        new task_consulta(((Deposito)spn_deposito.getSelectedItem()).getIddepo(), plpln).execute();
    }

    /**
     * Fills the warehouse spinner and handles selections. Any exception is only printed, which
     * leaves the spinner without an adapter.
     */
    private void cargaSpinner() {
        try {
            if(movimientoStock_selec.getTipomov().equals("ENS") || movimientoStock_selec.getTipomov().equals("REM") || movimientoStock_selec.getTipomov().equals("ROT") || movimientoStock_selec.getTipomov().equals("RCG")){
                listaDeposito=manager.obtenerListaDeposito(false);
            }else{
                listaDeposito=manager.obtenerListaDeposito(true);
            }
            if(listaDeposito!=null && listaDeposito.size()>0){
                CustomAdapterDeposito adapdepo=new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                adapterdepo=adapdepo;
                spn_deposito.setAdapter(adapdepo);
                spn_deposito.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                                // A warehouse marked malestado never allows templates. When
                                // templates are not allowed, the row is hidden and both plpln and
                                // the switch are reset, so the template view cannot stay active
                                // for such a warehouse.
                                Deposito oDep=(Deposito)spn_deposito.getSelectedItem();
                                if(oDep!=null){
                                    boolean permiteCondicionesModoPlantilla=true;
                                    if(!oDep.isMalestado()){
                                        permiteCondicionesModoPlantilla=true;
                                    }else{
                                        permiteCondicionesModoPlantilla=false;
                                    }

                                    if(permiteCondiconesMovModoPlantilla && permiteCondicionesModoPlantilla){
                                        ll_mostrarplantillas.setVisibility(View.VISIBLE);
                                    }else{
                                        ll_mostrarplantillas.setVisibility(View.GONE);
                                        plpln=false;
                                        // setChecked(false) also fires the switch listener; when
                                        // the preference is SI, that listener sets plpln to false
                                        // again and redraws.
                                        sw_mostrarplantillas.setChecked(false);
                                    }
                                }
                                // Every selection change clears the grid, because the rows on
                                // screen belong to the previously selected warehouse.
                                visualizacionPantallaSegunSwitchPlantilla();
                                Log.d(TAG, " spn_deposito_destino-> pos:"+pos);
                                if(plpln) {
                                    limpiarRecycler("Presione el botón buscar (lupa), para consultar plantillas existentes o ingrese un nuevo movimiento presionando el botón (+).");
                                }else{
                                    limpiarRecycler("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen between the dated movement search and the template search. Templates
     * hide the date and show the quick filter and the template search button; movements do the
     * opposite. Both cases clear the grid and show the matching instruction.
     */
    private void visualizacionPantallaSegunSwitchPlantilla() {
        if(plpln){
            imageviewfecha.setVisibility(View.GONE);
            edtFecha.setVisibility(View.GONE);
            iv_filtrorapido.setVisibility(View.VISIBLE);
            ed_filtrorapido.setVisibility(View.VISIBLE);
            btn_obtenercargas.setVisibility(View.GONE);
            btn_obtenercargas_soloplantillas.setVisibility(View.VISIBLE);
            tv_subtitulo.setText("PLANTILLAS EXISTENTES ");
            limpiarRecycler("Presione el botón buscar (lupa), para consultar plantillas existentes o ingrese un nuevo movimiento presionando el botón (+).");
        }
        else{
            imageviewfecha.setVisibility(View.VISIBLE);
            edtFecha.setVisibility(View.VISIBLE);
            iv_filtrorapido.setVisibility(View.GONE);
            ed_filtrorapido.setVisibility(View.GONE);
            btn_obtenercargas.setVisibility(View.VISIBLE);
            btn_obtenercargas_soloplantillas.setVisibility(View.GONE);
            tv_subtitulo.setText("MOVIMIENTOS EXISTENTES ");
            limpiarRecycler("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
        }
    }

    /**
     * Hides the grid and shows mensaje in normal weight. refresca_grilla uses bold for its
     * no-result messages, which makes the two kinds of message look different.
     */
    private void limpiarRecycler(String mensaje) {
        rv.setAdapter(null);
        rv.invalidate();
        tv_mensaje_error.setText(mensaje);
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        rv.setVisibility(View.GONE);
        tv_mensaje_error.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        startActivity(new Intent(this,MenuPrincipal.class));
        return true;
    }

    /**
     * Shows the string resource resInt as a toast, then finishes and opens MenuPrincipal. A
     * missing resource is only printed, and the activity stays open.
     */
    private void volver(int resInt) {
        try{
            Toast toast =Util.getToast(getResources().getString(resInt), -1, this);
            toast.show();
            finish();
            startActivity(new Intent(this,MenuPrincipal.class));
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(manager==null){
            checkDatabaseManager();
        }

    }

    /**
     * DatabaseManager.init must run before getInstance. Any error is printed and manager stays
     * null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable notice shown when a template feature is requested while
     * KEY_ES_VERSION_SUPERIOR_A_ERP_1_1 is not SI. Its OK button only closes it.
     */
    private void mostrarDialogoIncompatibilidadERP() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Aviso")
                .setMessage("Su aplicación se encuentra en una versión incompatible con el Sistema de Gestión Chess ERP, para poder utilizar esta y futuras mejoras deberá contactarse con mesa de ayuda para actualizar Chess ERP a versiones 1.1 o superiores.")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * Always calls finish first; the main menu is opened only when the activity was started with
     * VUELVE_ENVIOMOV true.
     */
    public void salir() {
        finish();
            if(isVuelveEnvioMov){
                Intent intent = new Intent(this, MenuPrincipal.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
    }


    /**
     * Builds the detail dialog for one header. It shows the header card (RVAdapter in isMasInfo
     * mode), its detail rows, their totals, and action buttons whose label selects the action.
     * ttCabtmp, listattDettmp and posicion are passed on to the template dialogs so the task can
     * reopen this dialog with the changed header.
     */
    private void dialogMasInfo(final ttCab ttCabtmp,final List<ttDet> listattDettmp,final int posicion) {
        try{
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_mas_info);
            dialog.setCanceledOnTouchOutside(true);
            View decorView = dialog.getWindow().getDecorView();
            final LinearLayout ln_cabecera=(LinearLayout) dialog.findViewById(R.id.root_linearlayout_id);

            // Pads the dialog's root layout by the system bar insets and consumes them, so the
            // dialog content is not drawn under the status or navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                ln_cabecera.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });

            final Button button_continuar=(Button) dialog.findViewById(R.id.button_continuar);
            final Button button_modificar=(Button) dialog.findViewById(R.id.button_modificar);
            final ImageButton btn_salir=(ImageButton) dialog.findViewById(R.id.imb_salir);
            final TextView tv_titulo = (TextView)dialog.findViewById(R.id.tv_titulo);
            final TextView  cargaview_holder_conteo_plt = (TextView)dialog.findViewById(R.id.cargaview_holder_conteo_plt);
            final TextView  cargaview_holder_conteo_blt = (TextView)dialog.findViewById(R.id.cargaview_holder_conteo_blt);
            final TextView  cargaview_holder_conteo_uni = (TextView)dialog.findViewById(R.id.cargaview_holder_conteo_uni);
            final TextView  cargaview_holder_conteo_descart = (TextView)dialog.findViewById(R.id.cargaview_holder_conteo_descart);

            final ttCab ttCabaux=ttCabtmp;
            final List<ttDet> listattDetaux=listattDettmp;

            final LinearLayout ln_modificarestadoplantilla=(LinearLayout) dialog.findViewById(R.id.ln_modificarestadoplantilla);
            // sw_esplantilla is a field rather than a local, because the confirmation dialogs and
            // the template task's onPostExecute set it after this method has returned. Each new
            // detail dialog replaces it.
            sw_esplantilla = (Switch) dialog.findViewById(R.id.sw_esplantilla);
            // Same exclusion rule as in onCreate: mandatory relation, frescura or DES hide the
            // template switch for this movement.
            if((movimientoStock_selec!=null && (movimientoStock_selec.isRelaciona() && !movimientoStock_selec.isRelopcional()))
                    ||
                    movimientoStock_selec.isFrescura()
                    || movimientoStock_selec.getTipomov().equals("DES")
            ){
                ln_modificarestadoplantilla.setVisibility(View.GONE);
            }else{

                // The starting state is set before the listener is attached, so showing the dialog
                // never starts a template request.
                if(ttCabtmp.getIdplantilla()>0){
                    sw_esplantilla.setChecked(true);
                }else{
                    sw_esplantilla.setChecked(false);
                }

                sw_esplantilla.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String misKilometros = Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", mContext);
                        if(misKilometros.equals("SI")){
                            // Acts only on a real change, that is, a template being turned off or
                            // a non-template being turned on. The later programmatic setChecked
                            // calls match neither case, so they start no new request.
                            if((ttCabtmp.getIdplantilla()>0 && !isChecked ) || (ttCabtmp.getIdplantilla()<=0 && isChecked)) {

                                if(ttCabtmp.getIdplantilla()>0){
                                    //si es plantilla y quiere quitarla: se confirma y se avisa la respuesta del servicio
                                    sw_esplantilla.setChecked(true);
                                    alertPlantillaParaQuitarPlantilla(ttCabtmp, listattDetaux, posicion, dialog);
                                }
                                else{
                                    //si no es plantilla y quiere marcarla: se pide la descripción
                                    alertPlantillaParaInputDescripcion(ttCabtmp, "",listattDetaux,posicion, dialog );
                                }
                            }

                        }else{
                            // Without the preference set to SI, turning the switch on is undone
                            // and the incompatibility notice is shown.
                            if(isChecked){
                                sw_esplantilla.setChecked(false);
                                mostrarDialogoIncompatibilidadERP();
                            }
                        }
                    }
                });

            }
            button_continuar.setVisibility(View.VISIBLE);

            // Buttons depend on estado. For E, modify is hidden and continuar reads DESCARTAR
            // unless the header is annulled, in which case continuar is hidden. Otherwise
            // continuar reads ELIMINAR when the type is eliminable, and ANULAR or DESANULAR
            // according to the header's annulled flag.
            if (!ttCabtmp.getEstado().equals("E")) {
                if (movimientoStock_selec.isEliminable()) {
                    button_continuar.setText(getResources().getString(R.string.eliminar_mayusculas));

                } else {
                    if (!ttCabtmp.isAnulado()) {
                        button_continuar.setText(getResources().getString(R.string.anular_mayusculas));
                    } else {
                        button_continuar.setText(getResources().getString(R.string.desanular_mayusculas));
                    }
                }
            }
            else{
                button_modificar.setVisibility(View.GONE);

                if (!ttCabtmp.isAnulado()) {
                    button_continuar.setText(getResources().getString(R.string.descartar_mayusculas));
                }else{
                    button_continuar.setVisibility(View.GONE);
                }
            }
            // The click handler compares the button text with the same string resources, so the
            // label chosen above is what selects the action. A label outside the three compared
            // here starts no action.
            button_continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.anular_mayusculas))){
                        dialogAnularttCab(ttCabaux,dialog);
                    }
                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.eliminar_mayusculas))){
                        dialogDeletettCab(ttCabaux,dialog);
                    }
                    if(button_continuar.getText().toString().equals(getResources().getString(R.string.desanular_mayusculas))){
                        dialogDesAnularttCab(ttCabaux,dialog);
                    }
                }
            });

            // Runs after the estado block, so this check sets the final visibility of the modify
            // button: shown when the type allows modification and the header is not annulled.
            if(movimientoStock_selec.isPuedemodificar() && !ttCabaux.isAnulado()) {
                button_modificar.setVisibility(View.VISIBLE);
            }else {
                button_modificar.setVisibility(View.GONE);
            }

            button_modificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String mensaje="";
                    // The warning text depends on whether the movement type numbers its movements.
                    if(movimientoStock_selec.isNumera()){
                        mensaje=getResources().getString(R.string.msj_cuando_mov_numero_y_se_va_a_modificar);
                    }else{
                        mensaje=getResources().getString(R.string.msj_cuando_mov_no_numero_y_se_va_a_modificar);

                    }
                    dialogModificarMov(ttCabaux,dialog,mensaje,listattDettmp);
                }
            });

            ////título:
            tv_titulo.setText(getResources().getString(R.string.titulo_consulta_movimiento));

            //RECYCLER VIEW CABECERA
            final RecyclerView rv_cab;
            rv_cab = (RecyclerView)dialog.findViewById(R.id.rv_cab);

            //obtener los datos
            List<ttCab> persons = new ArrayList<>();
            persons.add(ttCabtmp);

            // A one-element list with isMasInfo true shows the same card layout, but without the
            // info icon, without the click action and without the template row.
            RVAdapter adapter = new RVAdapter(persons,true,movimientoStock_selec.isRelaciona());

            rv_cab.setAdapter(adapter);
            rv_cab.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv_cab.setLayoutManager(llm);
            ////////////////////////////////////

            //RECYCLER VIEW detalle
            final RecyclerView rv_det;
            rv_det = (RecyclerView)dialog.findViewById(R.id.rv_det);

            // The detail rows are the ones the caller selected by idcab.
            RVAdapterTtDet adapterttdet = new RVAdapterTtDet(listattDettmp);

            rv_det.setAdapter(adapterttdet);
            rv_det.invalidate();
            rv_det.setHasFixedSize(true);
            LinearLayoutManager llm2 = new LinearLayoutManager(mContext);
            rv_det.setLayoutManager(llm2);
            ////////////////////////////////////


            btn_salir.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Totals are the sums of plt, blt and uni over the rows shown in this dialog.
            ttDet oTtdet=recalcularTotales(listattDettmp);
            cargaview_holder_conteo_descart.setText("Totales:");
            if(oTtdet!=null){
                cargaview_holder_conteo_plt.setText(String.valueOf(oTtdet.getPlt()));
                cargaview_holder_conteo_blt.setText(String.valueOf(oTtdet.getBlt()));
                cargaview_holder_conteo_uni.setText(String.valueOf(oTtdet.getUni()));
            }

            // Any failure while building the dialog is printed, and the dialog is not shown.
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for a template description. AlphaNumericInputFilter and AllCaps are placed ahead of the
     * EditText's existing filters, so only upper-case letters and digits reach the text. Cancel
     * turns the switch back off.
     */
    private void alertPlantillaParaInputDescripcion(final ttCab ttCab, final String inputDefault,final List<ttDet> listattDettmp,final int posicion ,final Dialog dialogPadre) {
        final EditText edittext = new EditText(this);
        edittext.setText(inputDefault);
        ArrayList<InputFilter> listaInputFilter = new ArrayList<InputFilter>(Arrays.asList(edittext.getFilters()));
        AlphaNumericInputFilter alphaNumericFilter = new AlphaNumericInputFilter();
        listaInputFilter.add(0, alphaNumericFilter);
        listaInputFilter.add(1, new InputFilter.AllCaps());
        edittext.setFilters(listaInputFilter.toArray(new InputFilter[listaInputFilter.size()]));
        edittext.setSingleLine();
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        edittext.setLayoutParams(params);
        container.addView(edittext);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Detalle de la plantilla")
                .setMessage("Descripción corta (A-Z 0-9):")
                .setView(container)
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sw_esplantilla.setChecked(false);
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String ds=edittext.getText().toString();
                        // An empty description shows a toast and sends nothing to the server.
                        if(ds.equals("")){
                            Toast.makeText(mContext,"Debe ingresar alguna descripción", Toast.LENGTH_LONG).show();
                        }else{
                            // A text longer than 30 characters reopens the dialog with the typed
                            // text so the user can shorten it; for example 31 characters causes
                            // the reopen and the toast, while 30 goes on to confirmation.
                            if(ds.length()>30) {
                                alertPlantillaParaInputDescripcion(ttCab, ds,listattDettmp,posicion ,dialogPadre);
                                Toast.makeText(mContext,"Superó los 30 caracteres permitidos para la descripción", Toast.LENGTH_LONG).show();
                            }else {
                                //si quiere poner true alert para confirmacion
                                alertPlantillaParaMarcarPlantilla(ttCab, ds, listattDettmp, posicion, dialogPadre);
                            }
                        }
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Confirms removing the template flag. The empty description passed to task_gestionplantilla
     * makes it send operation D and take the removal path.
     */
    private void alertPlantillaParaQuitarPlantilla(final ttCab ttCab, final List<ttDet> listattDettmp,final int posicion ,final Dialog dialogPadre) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("¿Confirma que desea quitar asignación de plantilla al movimiento seleccionado?")
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new task_gestionplantilla(ttCab, "",listattDettmp,posicion, dialogPadre).execute();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Confirms creating a template. The non-empty description makes task_gestionplantilla send
     * operation A and take the add path.
     */
    private void alertPlantillaParaMarcarPlantilla(final ttCab ttCab, final String dsPlantilla, final List<ttDet> listattDettmp,final int posicion ,final Dialog dialogPadre) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("¿Confirma que desea crear Plantilla del movimiento seleccionado?")
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new task_gestionplantilla(ttCab, dsPlantilla,listattDettmp,posicion, dialogPadre).execute();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Adds plt, blt and uni of every row into a new ttDet. With zero starting values, rows (1,2,3)
     * and (0,1,5) give (1,3,8); an empty list returns the object's starting values.
     */
    private ttDet recalcularTotales(List<ttDet> listattDet) {
        ttDet oTtdet=new ttDet();

        for(ttDet inttdet: listattDet){
            oTtdet.setPlt(oTtdet.getPlt()+inttdet.getPlt());
            oTtdet.setBlt(oTtdet.getBlt()+inttdet.getBlt());
            oTtdet.setUni(oTtdet.getUni()+inttdet.getUni());

        }
        return oTtdet;
    }

    /**
     * Dismisses the dialog only while it is showing and ignores failures, for example when its
     * window is already gone.
     */
    private void cerrarPDialog(ProgressDialog pdialog2) {
        if (pdialog2.isShowing()) {
            try {
                pdialog2.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(GregorianCalendar.YEAR);
        month = calendar.get(GregorianCalendar.MONTH);
        day = calendar.get(GregorianCalendar.DATE);

        dateDialogID=id;

        aux_date_text_detalle=null;
        // For example, day 5 with calendar month 2 gives 05/03/ followed by the year and a
        // trailing space.
        aux_date_text_detalle = Util.formatear2Dig(day) + "/"  + Util.formatear2Dig(month + 1) + "/" + year + " ";
        aux_date_text_detalle_yyyMMdd = year + " -"  + Util.formatear2Dig(month + 1) + "-" + Util.formatear2Dig(day);
        if(edtFecha!=null){
            edtFecha.setText(aux_date_text_detalle);
        }
        if(edtFecha_ingresoMov!=null){
            edtFecha_ingresoMov.setText(aux_date_text_detalle);
        }

        return new DatePickerDialog(this, datePickerListener, year,month, day);
    }

    /**
     * Stores the picked date and formats it the same way as onCreateDialog. For the movement
     * dialog it also clears the grid, because the rows on screen belong to the previous date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            aux_date_text_detalle=null;
            aux_date_text_detalle =  Util.formatear2Dig(day)+"/"+Util.formatear2Dig(month + 1)+ "/"+year+" " ;
            aux_date_text_detalle_yyyMMdd =  year+" -"+Util.formatear2Dig(month + 1)+ "-"+Util.formatear2Dig(day);

            // dateDialogID, recorded when the dialog was created, selects which field receives the
            // text.
            if(dateDialogID==DATE_DIALOG_MOVIMIENTO){
                if (edtFecha != null) {
                    edtFecha.setText(aux_date_text_detalle);
                    limpiarRecycler("Presione el botón buscar (lupa), para consultar movimientos existentes o ingrese un nuevo movimiento presionando el botón (+).");
                }
                if(edtFecha_ingresoMov!=null){
                    edtFecha_ingresoMov.setText(aux_date_text_detalle);
                }
            }else if(dateDialogID==DATE_DIALOG_MOVIMIENTO_STK){
                if(edtFecha_ingresoMov_stock!=null){
                    edtFecha_ingresoMov_stock.setText(aux_date_text_detalle);
                }
            }

        }
    };

    /**
     * Shows the grid when the working list has rows; otherwise shows a bold message chosen by
     * plpln. A new RVAdapter wraps listaCabeceraMovimientoTmp itself, so later edits to that list
     * appear at the next redraw.
     */
    private void refresca_grilla() {
        if(listaCabeceraMovimientoTmp==null || listaCabeceraMovimientoTmp.isEmpty()){

            if(plpln){
                tv_mensaje_error.setText("No hay plantillas existentes para el depósito solicitado. Para ingresar un nuevo movimiento presione el botón (+).");
            }else{
                tv_mensaje_error.setText("No hay movimientos existentes para el depósito y fecha solicitadas. Para ingresar un nuevo movimiento presione el botón (+).");
            }

            tv_mensaje_error.setTypeface(null, Typeface.BOLD);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        }else{

                rv.setVisibility(View.VISIBLE);
                tv_mensaje_error.setVisibility(View.GONE);
                RVAdapter adaptera = new RVAdapter(listaCabeceraMovimientoTmp,false, movimientoStock_selec.isRelaciona());
                rv.setAdapter(adaptera);
                rv.invalidate();
                rv.setHasFixedSize(true);

        }

    }


    /////////////////////////////////////////////
    ///////PASO1: TASK:
    ////////////
    class task_consulta extends AsyncTask<String,String,String> {
        boolean isConsultaUltimos=false;
        int codDepo;
        String resultadoConexion="";
        String fechaMov=null;//o con formato yyyy-MM-dd
        /**
         * Copy of the activity's plpln taken at construction, so changing the switch during the
         * request does not alter what is sent.
         */
        boolean plpln;

        /**
         * The warehouse id comes from the spinner selection at the moment obtenerCargas ran.
         */
        public task_consulta(int id_depo_selec, boolean plpln) {
            this.codDepo=id_depo_selec;
            this.plpln=plpln;
            ///fecha:
            try{
                fechaMov=edtFecha.getText().toString();
                // Slashes become dashes so dd-MM-yyyy can parse the text, and the result is
                // rewritten as yyyy-MM-dd. The picker's trailing space does not break parsing,
                // because SimpleDateFormat.parse stops after a full match; an unparsable or empty
                // text leaves fechaMov null.
                fechaMov=fechaMov.replace("/","-");
                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat spf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
                //normaliza la fecha.
                if(fechaMov!=null && !fechaMov.isEmpty()){
                    try {
                        Date date=spf.parse(fechaMov);
                        fechaMov=spf_yyyyMMdd.format(date);

                    }catch(ParseException ex){
                        ex.printStackTrace();
                        fechaMov=null;
                    }
                }else{
                    fechaMov=null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }


        }

        /**
         * Blocking progress dialog stored in the shared pdialog field. Every task in this class
         * writes that same field, so each onPostExecute closes whichever dialog was opened last.
         */
        protected void onPreExecute() {
            pdialog = new ProgressDialog(EnvioDepositoConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoConsulta.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        protected String doInBackground(String... campos) {
            // A first argument of 1 sets isConsultaUltimos; obtenerCargas starts the task without
            // arguments.
            if (campos.length > 0) {
                if (campos[0].equals("1")) {
                    isConsultaUltimos = true;
                }
            }

            try {

                ////SERVICIO PROGRESS PARA CONSULTAR
                ////agregar campos;

                RequestBody body = null;

                JSONObject jsonObjpiTrn = new JSONObject();
                try {
                    // piTrn is codtransp_selec, piDep the warehouse id, pdtFec the yyyy-MM-dd date
                    // or JSON null, pcTip the movement type, and plPln the template flag.
                    jsonObjpiTrn.put("piTrn", codtransp_selec);
                    jsonObjpiTrn.put("piDep", codDepo);
                    jsonObjpiTrn.put("pdtFec", fechaMov == null?JSONObject.NULL: fechaMov);
                    jsonObjpiTrn.put("pcTip", tipomov_selec);
                    jsonObjpiTrn.put("plPln", plpln);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjpiTrn.toString());

                PreventaServices servicioPreventaGsonRetrofitauxiliardepvX;
                // With KEY_ES_VERSION_SUPERIOR_A_ERP_1_1 set to SI the request goes to the wsdepv3
                // service, otherwise to wsdepv2.
                String misKilometros = Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", mContext);
                if(misKilometros.equals("SI")){
                    servicioPreventaGsonRetrofitauxiliardepvX = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                }
                else{
                    servicioPreventaGsonRetrofitauxiliardepvX = new PreventaServices(getApplicationContext(), 15, "wsdepv2");
                }

                Call<String> call = servicioPreventaGsonRetrofitauxiliardepvX.getServicioPreventa().create(progressInterface.class).erp_movimiento_consultar(body);
                // The URL and the parameters are written to the app log before the blocking call.
                Util.guardaLog(TAG + " | erp_movimiento_consultar url-> " + call.request().url(), getApplicationContext());
                Util.guardaLog(TAG + " | erp_movimiento_consultar parametros-> " + jsonObjpiTrn.toString(), getApplicationContext());
                Response<String> response = call.execute();
                // A successful body is kept as text for parsing. Any non-success status is
                // reported as java.net.UnknownHostException, so onPostExecute shows the
                // host-connection message; an exception becomes error_desconocido.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Util.guardaLog(TAG + " | erp_movimiento_consultar respuesta-> " + resultadoConexion, getApplicationContext());
                } else {
                    if (response.body() != null && response.body().toString().isEmpty()) {
                        resultadoConexion = "java.net.UnknownHostException";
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
        protected void onPostExecute(String result) {
            // The progress dialog is closed before any message is shown, ignoring failures if its
            // window is already gone.
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception e) {
            }
            // Transport failures show the host-connection message and an exception shows the
            // unknown-error message; only other text is parsed as a response.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")){
                Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if(resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
            }
            else {
                ResponsettMov objttMovimiento = new ResponsettMov();
                Gson json = new Gson();
                try {
                    // A body that is not valid JSON for ResponsettMov shows the unknown-error
                    // dialog and stops here.
                    objttMovimiento = json.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException es) {
                    es.printStackTrace();
                    String mensaje = EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
                    return;
                }

                if (objttMovimiento == null) {
                    String mensaje = EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
                } else {
                    // A non-empty pcErr is trimmed and mapped to a local message when it is a
                    // known code; unknown codes are shown exactly as the server sent them.
                    if (objttMovimiento.response.pcErr != null && !objttMovimiento.response.pcErr.isEmpty()) {
                        String mensajeError = objttMovimiento.response.pcErr;
                        if (mensajeError.trim().equals("sin_depositos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.sin_deposito);
                        } else if (mensajeError.trim().equals("usuario_invalido")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_invalido);
                        } else if (mensajeError.trim().equals("usuario_inactivo")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_inactivo);
                        } else if (mensajeError.trim().equals("clave_caducada")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.clave_caducada);
                        } else if (mensajeError.trim().equals("sin_licencia")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                        } else if (mensajeError.trim().equalsIgnoreCase("transp_no_deposito")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.transp_no_depo);
                        } else if (mensajeError.trim().equalsIgnoreCase("no_mov_stock")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.no_mov_stock);
                        } else if (mensajeError.trim().equalsIgnoreCase("mov_ya_existe")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.mov_ya_existe);
                        } else if (mensajeError.trim().equalsIgnoreCase("sin_articulos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.sin_articulos);
                        } else if (mensajeError.trim().equalsIgnoreCase("parametros_invalidos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                        } else if (mensajeError.trim().equalsIgnoreCase("art_combo")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                        } else if (mensajeError.trim().equalsIgnoreCase("fecentre_invalida")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                        }

                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                        }
                        Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensajeError);
                    }
                    else {
                        try {

                            List<TtCab> listattCab = new ArrayList<TtCab>();
                            List<TtCab> listCabeceraMovimiento = new ArrayList<TtCab>();
                            List<ttDet> listDetalleMovimientoTmp = new ArrayList<ttDet>();
                            // Headers and details come from dsMov of the response. The headers are
                            // TtCab objects, converted below into the ttCab type used by the
                            // lists.
                            listCabeceraMovimiento = objttMovimiento.response.dsMov.ttCab;

                            listDetalleMovimientoTmp = objttMovimiento.response.dsMov.ttDet;

                            // A missing or empty ttCab array is treated as "no movements", so the
                            // empty-list message is shown.
                            if(listCabeceraMovimiento==null){
                                listaCabeceraMovimientoTmp=new ArrayList<ttCab>();
                                refresca_grilla();
                            }
                            else if (listCabeceraMovimiento.isEmpty()) {
                                listaCabeceraMovimientoTmp=new ArrayList<ttCab>();
                                refresca_grilla();
                            } else {
                                listaCabeceraMovimientoTmp=new ArrayList<ttCab>();
                                // Both lists are built by separate calls from the same server
                                // headers, so the filter can rebuild the working list from the
                                // original without disturbing it.
                                listaCabeceraMovimientoTmpORIGINAL = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(listCabeceraMovimiento);
                                listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(listCabeceraMovimiento);
                                // Details are replaced only when headers came back; card taps and
                                // template launches look up rows in this list.
                                listaDetalleMovimientoTmp = listDetalleMovimientoTmp;
                            }
                            refresca_grilla();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }//////////////////////////// end ASYNK TASK
    ////////////////////////////////////////////
    ////////////PASO3: ANULAR
    /////////////////////////
    class task_anular_v2 extends AsyncTask<String,String,String>{

        String resultadoConexion="";
        Dialog dialogParaCerrarSiOK;
        ttCab ttcabparam;
        boolean isGeneraPDF=false;
        ttCabV2 ttCabV2=new ttCabV2();

        /**
         * dialogParaCerrarSiOK is the detail dialog; it is closed only after the server accepts
         * the change.
         */
        public task_anular_v2(ttCab ttcabparam,  Dialog dialogParaCerrarSiOK ) {
            this.ttcabparam=ttcabparam;
            this.dialogParaCerrarSiOK=dialogParaCerrarSiOK;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(EnvioDepositoConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Anulando movimiento");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoConsulta.this.setProgressBarVisibility(true);
            pdialog.show();

        }

        @Override
        protected String doInBackground(String... campos){
            ttCabV2 = new ttCabV2();//Objeto json general

            try{

                // The user id and password are read from shared preferences and placed in the body
                // through RequestGrabarMovV2.
                String idusuario = Util.cargarPreferencia("idusuario", "", getApplicationContext());
                String pass = Util.cargarPreferencia("password", "", getApplicationContext());
                Util.cargarPreferencia("usuario", "", getApplicationContext());

                // Only the identifying fields and the action are set: movement date, series,
                // number, supplier and type pick the movement, with no detail or relation rows.
                ttCabV2.setFecmov(ttcabparam.getFecmov());
                ttCabV2.setSeriemov(ttcabparam.getSeriemov());
                ttCabV2.setNromov(ttcabparam.getNromov());
                ttCabV2.setCodprov(ttcabparam.getCodprov());
                ttCabV2.setTipomov(ttcabparam.getTipomov());
                ttCabV2.setAnulado(ttcabparam.isAnulado());
                ttCabV2.setAccion("anu");

                List<ttDetV2> listEnviar = new ArrayList<ttDetV2>() {};
                List<ttCabV2> listEnviarCab= new ArrayList<ttCabV2>();
                listEnviarCab.add(ttCabV2);

                List<ttRelV2> listaRel = new ArrayList<ttRelV2>() {};
                RequestGrabarMovV2 objRequest = new RequestGrabarMovV2(idusuario, pass, listEnviarCab, listEnviar, listaRel);
                Gson gson = new Gson();
                String request = gson.toJson(objRequest);

                // This call uses the PreventaServices constructor without a service name, unlike
                // the search task.
                PreventaServices servicioPreventaGsonRetrofit = new PreventaServices(getApplicationContext(), 15);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
                Call<String> call = servicioPreventaGsonRetrofit.getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(body);

                // A non-success status becomes java.net.UnknownHostException and an exception
                // becomes error_desconocido, as in the search task.
                Response<String> response = call.execute();
                if (response.isSuccessful()){
                    resultadoConexion = response.body().toString();
                    return resultadoConexion;
                }else{
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }//end doInBackground

        @Override
        protected void onPostExecute(String result){
            // Closes the progress dialog through cerrarPDialog before any message.
            cerrarPDialog(pdialog);
            // Besides the search task's cases, a SocketException text also shows the
            // host-connection message.
            if (resultadoConexion.equals("error_conexion_internet")){
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),getResources().getString(R.string.error_conexion_internet));
            } else if (resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress")
                    || resultadoConexion.contains("java.net.SocketException")){
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")){
                String mensaje =getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
            }else {
                ttSincro ttSincro = new ttSincro();

                Gson json = new Gson();
                try{
                    ttSincro =  json.fromJson(resultadoConexion, ttSincro.class);
                }catch (JsonSyntaxException es){
                    es.printStackTrace();
                    String mensaje =EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
                    return;
                }
                // A null parse result shows the unknown-error message; otherwise pcErr decides
                // between the error path and the success path.
                if(ttSincro ==null){
                    String mensaje =EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
                }      else if (ttSincro.response.pcErr!=null&&!ttSincro.response.pcErr.isEmpty()){
                    String mensajeError =ttSincro.response.pcErr;

                    if (mensajeError.equals("sin_depositos")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.sin_deposito) ;
                    } else if(mensajeError.equals("usuario_invalido")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_invalido);
                    }else if(mensajeError.equals("usuario_inactivo")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_inactivo);
                    }else if(mensajeError.equals("clave_caducada")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.clave_caducada);
                    }else if(mensajeError.equals("sin_licencia")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    }else if (mensajeError.equalsIgnoreCase("transp_no_deposito")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.transp_no_depo);
                    }else if (mensajeError.equalsIgnoreCase("no_mov_stock")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.no_mov_stock);
                    }else if (mensajeError.equalsIgnoreCase("mov_ya_existe")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.mov_ya_existe);
                    }else if (mensajeError.equalsIgnoreCase("sin_articulos")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.sin_articulos);
                    }else if (mensajeError.equalsIgnoreCase("parametros_invalidos")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensajeError.equalsIgnoreCase("art_combo")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensajeError.equalsIgnoreCase("fecentre_invalida")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }
                    else if (mensajeError.equals("SIN_FECLOTE")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    }
                    else if (mensajeError.equals("REL_DEP_NO_EXISTE")) {
                        mensajeError = "REL DEP NO EXISTE";
                    }
                    else if (mensajeError.equals("art_cia")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    }
                    else if (mensajeError.equals("art_no_cia")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    }else if(mensajeError.equalsIgnoreCase("mov_modificado") ) {
                        String msg = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);

                        if (pdialog.isShowing()){
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            }catch (Exception ex){ }
                        }

                        final Dialog dialog = new Dialog(EnvioDepositoConsulta.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        dialog.setCancelable(false);

                        final TextView tv_titulo = (TextView) dialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        final TextView tv_mensaje = (TextView)dialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        final Button btn_ok = (Button)dialog.findViewById(R.id.dialog_generico_ok_ok);

                        tv_titulo.setTypeface(Actividad.typeface_roboto_bold);
                        tv_mensaje.setTypeface(Actividad.typeface_roboto_regular);
                        tv_titulo.setTextColor(getResources().getColor(R.color.red));
                        tv_titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        tv_mensaje.setText(msg);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        try{
                            dialog.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }

                    if (pdialog.isShowing()){
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        }catch (Exception ex){ }
                    }
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensajeError);
                }else{
                    Log.d(TAG," resultadoConexion: "+resultadoConexion);
                    try{
                        // The flag tested is the one sent, the state before the change, so a
                        // header that was not annulled reports Anulado and an annulled one reports
                        // Desanulado.
                        if(!ttcabparam.isAnulado()){
                            Toast.makeText(getApplicationContext(), "Anulado correctamente", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), "Desanulado correctamente", Toast.LENGTH_SHORT).show();
                        }

                        // Closes the detail dialog and reruns the search, so the grid reflects the
                        // server state; the rerun also resets both header lists.
                        if(dialogParaCerrarSiOK.isShowing()){
                            dialogParaCerrarSiOK.dismiss();
                        }
                        obtenerCargas();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /////////////////////////////////////////////
    ////////////PASO3: ELIMINAR
    /////////////////////////
    class task_eliminar_v2 extends AsyncTask<String,String,String>{

        String resultadoConexion="";
        Dialog dialogParaCerrarSiOK;
        ttCab ttcabparam;
        boolean isGeneraPDF=false;
        ttCabV2 ttCabV2=new ttCabV2();

        public task_eliminar_v2(ttCab ttcabparam,  Dialog dialogParaCerrarSiOK ) {
            this.ttcabparam=ttcabparam;
            this.dialogParaCerrarSiOK=dialogParaCerrarSiOK;
        }

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(EnvioDepositoConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Eliminando movimiento");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoConsulta.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos){
            ttCabV2 = new ttCabV2();//Objeto json general
            try{
                String idusuario = Util.cargarPreferencia("idusuario", "", getApplicationContext());
                String pass = Util.cargarPreferencia("password", "", getApplicationContext());
                Util.cargarPreferencia("usuario", "", getApplicationContext());

                ttCabV2.setFecmov(ttcabparam.getFecmov());
                ttCabV2.setSeriemov(ttcabparam.getSeriemov());
                ttCabV2.setNromov(ttcabparam.getNromov());
                ttCabV2.setCodprov(ttcabparam.getCodprov());
                ttCabV2.setTipomov(ttcabparam.getTipomov());
                // Anulado is forced to false here, whatever the header's own flag is.
                ttCabV2.setAnulado(false);
                ttCabV2.setAccion("del");
                List<ttDetV2> listEnviar = new ArrayList<ttDetV2>() {};
                List<ttCabV2> listEnviarCab= new ArrayList<ttCabV2>();
                listEnviarCab.add(ttCabV2);
                List<ttRelV2> listaRel = new ArrayList<ttRelV2>() {};

                RequestGrabarMovV2 objRequest = new RequestGrabarMovV2(idusuario, pass, listEnviarCab, listEnviar, listaRel);
                Gson gson = new Gson();
                String request = gson.toJson(objRequest);

                PreventaServices servicioPreventaGsonRetrofit = new PreventaServices(getApplicationContext(), 15);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
                Call<String> call = servicioPreventaGsonRetrofit.getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(body);

                Response<String> response = call.execute();

                if (response.isSuccessful()){
                    resultadoConexion = response.body().toString();
                    return resultadoConexion;
                }else{
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }

        @Override
        protected void onPostExecute(String result){
            // The error handling below follows task_anular_v2 case for case.
            cerrarPDialog(pdialog);
            if (resultadoConexion.equals("error_conexion_internet")){
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),getResources().getString(R.string.error_conexion_internet));
            } else if (resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress")
                    ||resultadoConexion.contains("java.net.SocketException")){
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")){
                String mensaje =getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
            }else {

                ttSincro ttSincro = new ttSincro();

                Gson json = new Gson();
                try{
                    ttSincro =  json.fromJson(resultadoConexion, ttSincro.class);
                }catch (JsonSyntaxException es){
                    es.printStackTrace();
                    String mensaje =EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
                    return;
                }
                if(ttSincro ==null){
                    String mensaje =EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensaje);
                }  else if(ttSincro.response.pcErr!=null&&!ttSincro.response.pcErr.isEmpty()){
                    String mensajeError =ttSincro.response.pcErr;

                    if (mensajeError.equals("sin_depositos")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.sin_deposito) ;
                    } else if(mensajeError.equals("usuario_invalido")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_invalido);
                    }else if(mensajeError.equals("usuario_inactivo")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_inactivo);
                    }else if(mensajeError.equals("clave_caducada")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.clave_caducada);
                    }else if(mensajeError.equals("sin_licencia")){
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    }else if (mensajeError.equalsIgnoreCase("transp_no_deposito")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.transp_no_depo);
                    }else if (mensajeError.equalsIgnoreCase("no_mov_stock")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.no_mov_stock);
                    }else if (mensajeError.equalsIgnoreCase("mov_ya_existe")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.mov_ya_existe);
                    }else if (mensajeError.equalsIgnoreCase("sin_articulos")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.sin_articulos);
                    }else if (mensajeError.equalsIgnoreCase("parametros_invalidos")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensajeError.equalsIgnoreCase("art_combo")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensajeError.equalsIgnoreCase("fecentre_invalida")) {
                        mensajeError =EnvioDepositoConsulta.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }
                    else if (mensajeError.equals("SIN_FECLOTE")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    }
                    else if (mensajeError.equals("REL_DEP_NO_EXISTE")) {
                        mensajeError = "REL DEP NO EXISTE";
                    }
                    else if (mensajeError.equals("art_cia")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    }
                    else if (mensajeError.equals("art_no_cia")) {
                        mensajeError = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    }else if(mensajeError.equalsIgnoreCase("mov_modificado") ) {
                        String msg = EnvioDepositoConsulta.this.getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);

                        if (pdialog.isShowing()){
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            }catch (Exception ex){ }
                        }

                        final Dialog dialog = new Dialog(EnvioDepositoConsulta.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        dialog.setCancelable(false);

                        final TextView tv_titulo = (TextView) dialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        final TextView tv_mensaje = (TextView)dialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        final Button btn_ok = (Button)dialog.findViewById(R.id.dialog_generico_ok_ok);

                        tv_titulo.setTypeface(Actividad.typeface_roboto_bold);
                        tv_mensaje.setTypeface(Actividad.typeface_roboto_regular);
                        tv_titulo.setTextColor(getResources().getColor(R.color.red));
                        tv_titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        tv_mensaje.setText(msg);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        try{
                            dialog.show();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }

                    if (pdialog.isShowing()){
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        }catch (Exception ex){ }
                    }
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this,getString(R.string.error),mensajeError);

                }else{
                    Log.d(TAG," resultadoConexion: "+resultadoConexion);
                    try{
                        // On success the detail dialog is closed and the search is run again,
                        // which removes the deleted header from the grid.
                        Toast.makeText(getApplicationContext(), "Eliminado correctamente", Toast.LENGTH_SHORT).show();

                        if(dialogParaCerrarSiOK.isShowing()){
                            dialogParaCerrarSiOK.dismiss();
                        }
                        obtenerCargas();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /////////////////////////////////////////////
    ////////////PASO3: TASK PARA GESTIONAR PLANTILLA
    /////////////////////////////////////////////
    class task_gestionplantilla extends AsyncTask<String,String,String> {
        ttCab ttcabparam;
        String resultadoConexion="";
        List<ttDet> listattDet;
        int posicion;
        Dialog dialogPadre;
        String dsPlantilla;

        /**
         * posicion and dialogPadre come from dialogMasInfo so the task can close and reopen that
         * dialog after the change.
         */
        public task_gestionplantilla(ttCab ttcabparam, String dsPlantilla, List<ttDet> listattDet,int posicion,Dialog dialogPadre) {
            this.ttcabparam=ttcabparam;
            this.dsPlantilla=dsPlantilla;
            this.listattDet=listattDet;
            this.posicion=posicion;
            this.dialogPadre=dialogPadre;
        }

        protected void onPreExecute() {
            pdialog = new ProgressDialog(EnvioDepositoConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoConsulta.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        protected String doInBackground(String...campos) {
            try{
                /// obtenemos parametros para el envío.
                String usuario= Util.cargarPreferencia("usuario", "", getApplicationContext());

                    JSONObject jsonObjpttMovimiento = new JSONObject();
                    try{
                        // idplantilla is the header's current value, which is 0 when the movement
                        // is not a template.
                        jsonObjpttMovimiento.put("codprov",ttcabparam.getCodprov());
                        jsonObjpttMovimiento.put("nromov",ttcabparam.getNromov());
                        jsonObjpttMovimiento.put("serie",ttcabparam.getSeriemov());
                        jsonObjpttMovimiento.put("tipomov",tipomov_selec);
                        jsonObjpttMovimiento.put("idplantilla",ttcabparam.getIdplantilla());

                        jsonObjpttMovimiento.put("dsplantilla",dsPlantilla);
                        jsonObjpttMovimiento.put("usrplantilla",usuario);
                        // A non-empty description sends operation A; an empty one, which the
                        // removal path always passes, sends D.
                        if(!dsPlantilla.equals("")){
                            jsonObjpttMovimiento.put("operacion", "A");
                        }else{
                            jsonObjpttMovimiento.put("operacion", "D");
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArrayttMovimientoAux = new JSONArray();
                    jsonArrayttMovimientoAux.put(jsonObjpttMovimiento);

                    // The body has the shape {"ttPlantillas":[{...}]} with the single movement
                    // object built above.
                    JSONObject jsonObttPlantillas = new JSONObject();
                    jsonObttPlantillas.put("ttPlantillas", jsonArrayttMovimientoAux);


                    PreventaServices servicioPreventaGsonRetrofitEnviarDepv = new PreventaServices(getApplicationContext(), 15, "wsdepv3");


                    RequestBody body=null;
                    body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObttPlantillas.toString());
                    // The call URL is logged before the blocking request.
                    Call<String> call = servicioPreventaGsonRetrofitEnviarDepv.getServicioPreventa().create(progressInterface.class).erp_movimiento_gestionplantilla(body);

                    Log.d(TAG, String.valueOf(call.request().url()));
                    Response<String> response = call.execute();
                    if (response.isSuccessful()){
                        resultadoConexion = response.body().toString();
                        Log.d(TAG, String.valueOf(resultadoConexion));
                        return resultadoConexion;
                    }else{
                        // Any non-success status is reported as java.net.UnknownHostException,
                        // which the JSON parse in onPostExecute then rejects.
                        if (response.body()!=null&&response.body().toString().isEmpty()){
                            resultadoConexion = "java.net.UnknownHostException";

                        }else{
                            resultadoConexion = "java.net.UnknownHostException";
                        }


                    }
                    return resultadoConexion;
            }
            catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";

            }
            return resultadoConexion;
        }

        /**
         * Unlike the other tasks, the result is read directly as JSON; a non-JSON body such as an
         * error marker fails in the parse and goes to the catch.
         */
        protected void onPostExecute(String result) {
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception e) {
            }

            int idplantilla=0;
            boolean respuestaValida=false;
            try {
                JSONObject jsonResponse = new JSONObject(resultadoConexion);

                JSONObject jsonObjpcErr = new JSONObject(jsonResponse.get("response").toString());
                String errServ = jsonObjpcErr.get("pcErr").toString();
                // A non-empty pcErr stops here. The switch is turned off and the server text is
                // shown as is. A missing response or pcErr key throws and lands in the catch below,
                // which reports the error and stops.
                if(!errServ.equals("")){
                    sw_esplantilla.setChecked(false);
                    Util.alertDialogGenericoOK(EnvioDepositoConsulta.this, "Error inesperado", errServ);
                    return;
                }
                // respuestaValida marks that the server reported no error. A later parse failure
                // then does not revert the switch; it continues with idplantilla 0.
                respuestaValida=true;

                Gson json = new Gson();
                String jsonString = jsonResponse.get("response").toString();
                // The response object is read as ttPlantillas and the new id is taken from its
                // first entry. An empty array throws from get(0), and the catch leaves idplantilla
                // at 0.
                ttPlantillas objttPlantillas = json.fromJson(jsonString, ttPlantillas.class);
                if(objttPlantillas.getTtPlantillas().get(0)!=null){
                    idplantilla=((ttPlantilla) objttPlantillas.getTtPlantillas().get(0)).getIdplantilla();
                }else{
                    idplantilla=0;
                }

            } catch (Exception e) {
                e.printStackTrace();
                idplantilla=0;
                if(!respuestaValida){
                    // Before a valid response, the switch returns to its state from before the
                    // tap: on for a removal (empty description) and off for a creation.
                    sw_esplantilla.setChecked(dsPlantilla.equals(""));
                    Util.alertDialogGenericoOK(EnvioDepositoConsulta.this, "Error inesperado", "Ocurrió un error inesperado. Volvé a intentar más tarde.");
                    return;
                }
            }
            // Removal path: clears the template fields of the matching header, found by idcab, in
            // the working list.
            if(dsPlantilla.equals("")){
                //quita bandera

                for(int i=0;i<listaCabeceraMovimientoTmp.size();i++){
                    if(listaCabeceraMovimientoTmp.get(i).getIdcab()==ttcabparam.getIdcab()){
                        listaCabeceraMovimientoTmp.get(i).setIdplantilla(0);
                        listaCabeceraMovimientoTmp.get(i).setDsPlantilla("");
                        listaCabeceraMovimientoTmp.get(i).setUsrplantilla("");
                        sw_esplantilla.setChecked(false);

                        if (dialogPadre.isShowing()) {
                            dialogPadre.dismiss();
                        }

                        // In the movement view the header stays and its detail dialog is reopened
                        // showing the cleared flag. In the template view the header no longer
                        // belongs in the list and is removed; the loop then breaks, so the removal
                        // during iteration is not followed by another get.
                        if(plpln==false){
                            dialogMasInfo(listaCabeceraMovimientoTmp.get(i),listattDet,posicion);
                        }else{
                            listaCabeceraMovimientoTmp.remove(i);
                        }

                        break;
                    }
                }

                // Applies the same change to the original list, so a later filter edit does not
                // bring back the old template data.
                for(int i=0;i<listaCabeceraMovimientoTmpORIGINAL.size();i++){
                    if(listaCabeceraMovimientoTmpORIGINAL.get(i).getIdcab()==ttcabparam.getIdcab()){

                        if(plpln==false){
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setIdplantilla(0);
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setDsPlantilla("");
                            listaCabeceraMovimientoTmpORIGINAL.get(i).setUsrplantilla("");
                        }else{
                            listaCabeceraMovimientoTmpORIGINAL.remove(i);
                        }

                        break;
                    }
                }

                Util.alertDialogGenericoOK(EnvioDepositoConsulta.this, "Modificación exitosa", "Se ha quitado este movimiento como plantilla de manera exitosa.");
            }
            else{
                //agrega bandera
                if(idplantilla!=0){

                    for(ttCab item: listaCabeceraMovimientoTmp){
                        if(item.getIdcab()==ttcabparam.getIdcab()){
                            // misKilometros here holds the idusuario preference, stored as the
                            // template creator on both copies of the header.
                            String misKilometros = Util.cargarPreferencia("idusuario", "",  getApplicationContext());

                            item.setIdplantilla(idplantilla);
                            item.setDsPlantilla(dsPlantilla);
                            item.setUsrplantilla(misKilometros);
                            sw_esplantilla.setChecked(true);

                            if (dialogPadre.isShowing()) {
                                dialogPadre.dismiss();
                            }
                            // Reopens the detail dialog on the updated header, so the switch and
                            // the template row show the new state.
                            dialogMasInfo(item,listattDet,posicion);
                            break;
                        }
                    }

                    // The same header in the original list gets the same id, description and
                    // creator, so the filter keeps matching it.
                    for(ttCab item: listaCabeceraMovimientoTmpORIGINAL){
                        if(item.getIdcab()==ttcabparam.getIdcab()){
                            String misKilometros = Util.cargarPreferencia("idusuario", "",  getApplicationContext());

                            item.setIdplantilla(idplantilla);
                            item.setDsPlantilla(dsPlantilla);
                            item.setUsrplantilla(misKilometros);
                            break;
                        }
                    }

                    Util.alertDialogGenericoOK(EnvioDepositoConsulta.this, "Modificación exitosa", "Se ha indicado este movimiento como plantilla de manera exitosa.");

                }else{
                    sw_esplantilla.setChecked(false);
                    Util.alertDialogGenericoOK(EnvioDepositoConsulta.this, "Error inesperado", "Ocurrió un error inesperado. Volvé a intentar más tarde.");
                }
            }
            // Redraws the grid from listaCabeceraMovimientoTmp after both the add and the removal
            // paths.
            refresca_grilla();
        }
    }
    /////////////////////////////////////////////////////////////////
    //////////////////MODIFICAR MOIVMIENTO
    //////////////////////////////////////////////////////////////////
    public void dialogModificarMov(final ttCab inmov,final Dialog dialogParaCerrarSiOK,String mensaje, List<ttDet> listattDettmp) {
        new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setTitle(getString(R.string.atenci_n)).setMessage(mensaje)
                .setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            manager.borrarTablaArticuloMovimientos();
                            manager.borrarTablaLoteRemitoDeposito();
                            Intent intent=new Intent(EnvioDepositoConsulta.this,EnvioDepositoGrilla.class);
                            try{
                                intent.putExtra("codprov",inmov.getCodprov());
                                intent.putExtra("tipomov",inmov.getTipomov());
                                intent.putExtra("serie",inmov.getSeriemov());
                                intent.putExtra("nromov",inmov.getNromov());
                                intent.putExtra("ID_TRANSPORTE", inmov.getIdtransporte());
                                intent.putExtra("EXTRA_MODIFICAR_MOVIMIENTO_IS_LLAMADO_DESDE_MODIFICAR",true);
                                ////llamar a consulta para luego ejecutar la llamada al activity y enviar los paramtros.
                                if(movimientoStock_selec.isFrescura()){
                                    llamarAlConsultaYLuegoActivity(inmov,intent);
                                }else{
                                    Gson json = new Gson();
                                    String jsonString = json.toJson(listattDettmp);
                                    intent.putExtra("EXTRA_MODIFICAR_MOVIMIENTO_TTDET",jsonString);
                                    startActivity(intent);
                                }

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancelar), null)
                .create().show();
    }

    ////////////////////////
    /////metodo llamar al consultar
    ////////////////////////
    private void llamarAlConsultaYLuegoActivity(ttCab inmov, Intent intent) {
        new task_obtMovimientoConLotes(inmov,intent).execute();
    }

    /////////////////////////////////////////////////////////////////
    //////////////////EL MOVIMIENTO MUESTRA UN DIALOGO PARA DECIDIR SI DESEA ELIMINARLO.
    //////////////////////////////////////////////////////////////////
    public void dialogDeletettCab(final ttCab inmov,Dialog dialogParaCerrarSiOK) {
        AlertDialog alertDialog = new AlertDialog.Builder(EnvioDepositoConsulta.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setTitle(getString(R.string.atenci_n))
                .setMessage(getString(R.string.desea_eliminar_el_movimiento))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            new task_eliminar_v2( inmov,dialogParaCerrarSiOK).execute("");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), null).create();
        alertDialog.show();
    }
    /////////////////////////////////////////////////////////////////
    //////////////////EL MOVIMIENTO MUESTRA UN DIALOGO PARA DECIDIR SI DESEA ANULARLO.
    //////////////////////////////////////////////////////////////////
    public void dialogAnularttCab(final ttCab inmov,final Dialog dialogParaCerrarSiOK) {
        AlertDialog alertDialog = new AlertDialog.Builder(EnvioDepositoConsulta.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setTitle(getString(R.string.atenci_n))
                .setMessage(getString(R.string.desea_anular_el_movimiento))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            new task_anular_v2( inmov,dialogParaCerrarSiOK).execute("");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), null).create();
        alertDialog.show();
    }
    /////////////////////////////////////////////////////////////////
    //////////////////EL MOVIMIENTO MUESTRA UN DIALOGO PARA DECIDIR SI DESEA DESANULARLO.
    //////////////////////////////////////////////////////////////////
    public void dialogDesAnularttCab(final ttCab inmov,final Dialog dialogParaCerrarSiOK) {
        AlertDialog alertDialog = new AlertDialog.Builder(EnvioDepositoConsulta.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setTitle(getString(R.string.atenci_n))
                .setMessage(getString(R.string._desea_desanular_el_movimiento_))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{
                            new task_anular_v2( inmov,dialogParaCerrarSiOK).execute("");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), null).create();
        alertDialog.show();
    }

    /**
     * Fetches one movement by supplier, type, series and number through erp_movimiento_obtener.
     * When details come back, it puts them as JSON into the waiting intent and starts
     * EnvioDepositoGrilla.
     */
    class task_obtMovimientoConLotes extends AsyncTask<String, String, String> {
        ttCab ttCab;
        Intent intent;
        String resultadoConexion = "";

        public task_obtMovimientoConLotes(ttCab inmov, Intent intent) {
            this.ttCab =inmov;
            this.intent=intent;
        }

        @Override
        protected void onPreExecute() {
            // Showing the progress dialog is wrapped in a try, so a failure to show it does not
            // stop the request.
            pdialog = new ProgressDialog(EnvioDepositoConsulta.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoConsulta.this.setProgressBarVisibility(true);
            try {
                pdialog.show();
            }catch (Exception e){ }
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                ParametrosMovimiento inParametrosMovimiento=new ParametrosMovimiento();
                inParametrosMovimiento.setCodprov(ttCab.getCodprov());
                inParametrosMovimiento.setSeriemov(ttCab.getSeriemov());
                inParametrosMovimiento.setNromov(ttCab.getNromov());
                inParametrosMovimiento.setTipomov(ttCab.getTipomov());
                List<ParametrosMovimiento> listaParametros=new ArrayList<ParametrosMovimiento>();
                listaParametros.add(inParametrosMovimiento);
                try {
                    Map<String, Object> postData = new HashMap<>();
                    postData.put("ttPrm", listaParametros);
                    Gson gson = new Gson();
                    String json = gson.toJson(postData);
                }catch (Exception ex){}
                JSONObject jsonObjpttCab = new JSONObject();
                try{

                    // piPrv, pcTip, piSer and piNro identify the movement to fetch.
                    jsonObjpttCab.put("piPrv",ttCab.getCodprov());
                    jsonObjpttCab.put("pcTip",ttCab.getTipomov());
                    jsonObjpttCab.put("piSer",ttCab.getSeriemov());
                    jsonObjpttCab.put("piNro",ttCab.getNromov());


                }catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body=null;
                body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObjpttCab.toString());
                PreventaServices servicioPreventaGsonRetrofit = new PreventaServices(getApplicationContext(), 15);
                Call<String> call = servicioPreventaGsonRetrofit.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtener(body);
                Response<String> response = call.execute();
                // A non-success status becomes java.net.UnknownHostException and an exception
                // becomes error_desconocido, as in the other tasks.
                if (response.isSuccessful()){
                    resultadoConexion = response.body().toString();
                }else{
                    resultadoConexion = "java.net.UnknownHostException";
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }
            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception e) {
            }
            // Same error classification as the search task, except that SocketException text is
            // not checked here.
            if (resultadoConexion.equals("error_conexion_internet")) {
                Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
            } else if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
            } else {
                ttSincro ttSincro = new ttSincro();
                Gson json = new Gson();
                try {
                    ttSincro = json.fromJson(resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException es) {
                    es.printStackTrace();
                    String mensaje = EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
                    return;
                }
                if (ttSincro == null) {
                    String mensaje = EnvioDepositoConsulta.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensaje);
                } else {
                    // A non-empty pcErr is trimmed and mapped like in the search task, then shown
                    // in an error dialog.
                    if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                        String mensajeError = ttSincro.response.pcErr;

                        if (mensajeError.trim().equals("sin_depositos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.sin_deposito);
                        } else if (mensajeError.trim().equals("usuario_invalido")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_invalido);
                        } else if (mensajeError.trim().equals("usuario_inactivo")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.usuario_inactivo);
                        } else if (mensajeError.trim().equals("clave_caducada")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.clave_caducada);
                        } else if (mensajeError.trim().equals("sin_licencia")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                        } else if (mensajeError.trim().equalsIgnoreCase("transp_no_deposito")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.transp_no_depo);
                        } else if (mensajeError.trim().equalsIgnoreCase("no_mov_stock")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.no_mov_stock);
                        } else if (mensajeError.trim().equalsIgnoreCase("mov_ya_existe")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.mov_ya_existe);
                        } else if (mensajeError.trim().equalsIgnoreCase("sin_articulos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.sin_articulos);
                        } else if (mensajeError.trim().equalsIgnoreCase("parametros_invalidos")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                        } else if (mensajeError.trim().equalsIgnoreCase("art_combo")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                        } else if (mensajeError.trim().equalsIgnoreCase("fecentre_invalida")) {
                            mensajeError = EnvioDepositoConsulta.this.getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                        }

                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                        }
                        Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), mensajeError);
                    } else {
                        try {
                            // Neither dsOut nor dsMov means nothing usable came back, which shows
                            // a toast. Only a non-empty ttDet list fills the intent and starts the
                            // activity; an empty list does nothing.
                            if (ttSincro.response.dsOut == null && ttSincro.response.dsMov == null) {
                                Toast toast = Util.getToast(EnvioDepositoConsulta.this.getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, EnvioDepositoConsulta.this);
                                toast.show();
                            } else if ((ttSincro.response.dsOut != null && ttSincro.response.dsOut.listattCab != null)
                                    ||
                                    (ttSincro.response.dsMov.ttDet != null)) {
                                if (ttSincro.response.dsMov.ttDet == null) {
                                    Toast toast = Util.getToast(EnvioDepositoConsulta.this.getResources().getString(R.string.error_procesando_datos), Toast.LENGTH_LONG, EnvioDepositoConsulta.this);
                                    toast.show();
                                } else if (!ttSincro.response.dsMov.ttDet.isEmpty()) {

                                    ////se recupera la lista segun id
                                    Gson json2 = new Gson();
                                    // Only the details are forwarded, as the
                                    // EXTRA_MODIFICAR_MOVIMIENTO_TTDET extra, in the same JSON
                                    // form the non-frescura path uses.
                                    List<ttDet> listattDettmpGET = ttSincro.response.dsMov.ttDet;
                                    List<TtCab> listttcabGET = ttSincro.response.dsMov.ttCab;
                                    String jsonString = json2.toJson(listattDettmpGET);

                                    intent.putExtra("EXTRA_MODIFICAR_MOVIMIENTO_TTDET", jsonString);
                                    startActivity(intent);

                                }
                            }
                        } catch (Exception ex) {
                            // Any failure while reading the response shows the raw response text
                            // in an error dialog.
                            ex.printStackTrace();
                            Util.dialogGenericoOK(EnvioDepositoConsulta.this, getString(R.string.error), resultadoConexion);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds headers to cards. In isMasInfo mode it renders the single header inside the detail
     * dialog. Each bind first resets the optional rows and then shows only what applies to this
     * header.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        boolean isMasInfo=false;
        public  class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            LinearLayout ln_main,ln_estado,ln_check, ln_plantilla;

            public ImageView ic_info_card;

            public ImageButton btn_nuevomovimiento_desdeplantilla;
            TextView serie, numero, tv_proveedor, tv_transporte,tv_estado,tv_chofer, tv_fecha_stk,tv_fecha_mov,tv_tipomov, tv_depositodestino,tv_mvtorigen,tv_plantilla_creadapor, tv_plantilla_id;
            public TextView tv_estado_anulado,tv_estado_transito ,tv_estado_confirmadoemitido;

            /**
             * Holds the views of one card; the CardView and ln_main come from
             * carga_view_holder_consultamov.
             */
            CargaViewHolder(View itemView) {
                super(itemView);

                cv = (CardView)itemView.findViewById(R.id.cv);
                ln_main= (LinearLayout)itemView.findViewById(R.id.ln_main);
                ic_info_card = (ImageView)itemView.findViewById(R.id.ic_info_card);
                ln_estado= (LinearLayout)itemView.findViewById(R.id.ln_estado);
                ln_check= (LinearLayout)itemView.findViewById(R.id.ln_check);
                ln_plantilla = (LinearLayout) itemView.findViewById(R.id.ln_plantilla);
                tv_estado_anulado =(TextView) itemView.findViewById(R.id.tv_estado_anulado);
                tv_estado_transito=(TextView) itemView.findViewById(R.id.tv_estado_transito);
                tv_estado_confirmadoemitido=(TextView) itemView.findViewById(R.id.tv_estado_confirmadoemitido);
                btn_nuevomovimiento_desdeplantilla = (ImageButton)itemView.findViewById(R.id.btn_nuevomovimiento_desdeplantilla);

                serie = (TextView)itemView.findViewById(R.id.serie);
                numero = (TextView)itemView.findViewById(R.id.numero);
                tv_proveedor = (TextView)itemView.findViewById(R.id.tv_proveedor);
                tv_transporte = (TextView)itemView.findViewById(R.id.transportista);
                tv_depositodestino=(TextView) itemView.findViewById(R.id.tv_depositodestino);
                tv_mvtorigen=(TextView) itemView.findViewById(R.id.tv_mvtorigen);
                tv_plantilla_creadapor = (TextView)itemView.findViewById(R.id.tv_plantilla_creadapor);
                tv_plantilla_id = (TextView)itemView.findViewById(R.id.tv_plantilla_id);
                tv_estado = (TextView)itemView.findViewById(R.id.tv_estado);
                tv_chofer = (TextView)itemView.findViewById(R.id.tv_chofer);
                tv_fecha_stk = (TextView)itemView.findViewById(R.id.tv_fecha_stk);
                tv_fecha_mov = (TextView)itemView.findViewById(R.id.tv_fecha_mov);
                tv_tipomov=(TextView) itemView.findViewById(R.id.tv_tipomov);
            }
        }

        List<ttCab> lista;
        CargaViewHolder pvh;
        boolean isRelaciona;
        Deposito depodest=null;

        /**
         * isRelaciona is stored from the movement type when the adapter is built.
         */
        RVAdapter(List<ttCab> persons, boolean isMasInfo, boolean isRelaciona){
            this.lista = persons;
            this.isMasInfo = isMasInfo;
            this.isRelaciona=isRelaciona;

        }
        @Override
        public int getItemCount() {
            // A null lista makes size() throw, which is caught and reported as zero rows.
            try{
                return lista.size();
            }catch (Exception e){
                return 0;
            }
        }

        @Override
        public RVAdapter.CargaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carga_view_holder_consultamov, parent, false);

            pvh = new  CargaViewHolder(v);

            return pvh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {

            CargaViewHolder pvh = (CargaViewHolder) holder;
            // Resets the optional rows before binding, so each bind starts from the same
            // visibility.
            pvh.tv_chofer.setVisibility(View.GONE);
            pvh.tv_proveedor.setVisibility(View.GONE);
            if(isMasInfo){
                pvh.ic_info_card.setVisibility(View.GONE);
            }else{
                pvh.ic_info_card.setVisibility(View.VISIBLE);
            }
            pvh.ln_check.setVisibility(View.GONE);
            pvh.tv_estado_anulado.setVisibility(View.GONE);
            pvh.tv_estado_transito.setVisibility(View.GONE);
            pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
            pvh.tv_transporte.setVisibility(View.GONE);
            pvh.tv_mvtorigen.setVisibility(View.GONE);
            pvh.tv_plantilla_creadapor.setVisibility(View.GONE);

            // ENS and RCS show the transport and origin-movement rows by default; the lookups
            // below still hide them when nothing is found.
            if(tipomov_selec!=null && (tipomov_selec.equals("ENS") || tipomov_selec.equals("RCS"))){
                pvh.tv_transporte.setVisibility(View.VISIBLE);
                pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
            }
            // Annulled wins over estado; otherwise C and E show the confirmed badge and T shows
            // the in-transit badge.
            if(lista.get(pos).isAnulado()){
                pvh.tv_estado_anulado.setVisibility(View.VISIBLE);
                pvh.tv_estado_transito.setVisibility(View.GONE);
                pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
            }else if(lista.get(pos).getEstado()!=null){
                if(lista.get(pos).getEstado().equals("C") || lista.get(pos).getEstado().equals("E")){
                    pvh.tv_estado_transito.setVisibility(View.GONE);
                    pvh.tv_estado_confirmadoemitido.setVisibility(View.VISIBLE);
                }else if(lista.get(pos).getEstado().equals("T")){
                    pvh.tv_estado_transito.setVisibility(View.VISIBLE);
                    pvh.tv_estado_confirmadoemitido.setVisibility(View.GONE);
                }
            }

            if(lista.get(pos).getTipomov()!=null){
                pvh.tv_tipomov.setText(lista.get(pos).getTipomov());
            }


            try {
                // A found transport is shown as #code and description for any type, and hidden
                // when the lookup returns null.
                Transporte oTransp=manager.obtenerTransportexID(lista.get(pos).getIdtransporte());
                if(oTransp!=null){
                    pvh.tv_transporte.setText("Transporte: #"+oTransp.getCodigotransporte()+" "+oTransp.getDstransporte() );
                    pvh.tv_transporte.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_transporte.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The driver row appears only when the lookup by idchofer finds a driver.
                Chofer oChofer=manager.obtenerChoferPorIdChofer(lista.get(pos).getIdchofer());
                if(oChofer!=null){
                    pvh.tv_chofer.setText("Chofer: #"+oChofer.getIdchofer()+" "+oChofer.getDschofer() );
                    pvh.tv_chofer.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_chofer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The supplier row appears only when the lookup by codprov finds a supplier.
                Proveedor oProveedor=manager.obtenerProveedorCodProv(lista.get(pos).getCodprov());
                if(oProveedor!=null){
                    pvh.tv_proveedor.setText("Proveedor: #"+oProveedor.getCodProv()+" "+oProveedor.getDesProv() );
                    pvh.tv_proveedor.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_proveedor.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                // Series padded to 4 digits and number to 8, for example 3 and 125 give 0003- and
                // 00000125.
                DecimalFormat formatt = new DecimalFormat("0000");
                pvh.serie.setText(formatt.format(lista.get(pos).getSeriemov())+"-");
                DecimalFormat formatt8 = new DecimalFormat("00000000");
                pvh.numero.setText(String.valueOf(formatt8.format(lista.get(pos).getNromov())));
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The warehouse label is DEP. ORIGEN for RCS and DEP. DESTINO for every other type.
            // The row is shown even when the warehouse is not found, with only the label.
            try {
                pvh.tv_depositodestino.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                Deposito depdest=manager.obtenerDepositoxIdDepo(lista.get(pos).getIddepodest());
                if(depdest!=null){
                    sb.append("#");
                    sb.append(String.valueOf(depdest.getIddepo()));
                    sb.append("-");
                    sb.append(depdest.getDsdepo());
                }
                if(tipomov_selec!=null && tipomov_selec.equals("ENS") ){
                    pvh.tv_depositodestino.setText("DEP. DESTINO: "+sb.toString());
                }else if(tipomov_selec!=null && tipomov_selec.equals("RCS") ){
                    pvh.tv_depositodestino.setText("DEP. ORIGEN: "+sb.toString());
                }else{
                    pvh.tv_depositodestino.setText("DEP. DESTINO: "+sb.toString());
                }
                pvh.tv_depositodestino.setVisibility(View.VISIBLE);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The related movement row is shown only for non-empty text.
                String mvtorigen=lista.get(pos).getMvtorigen();
                if(mvtorigen!=null && !mvtorigen.isEmpty()){
                    pvh.tv_mvtorigen.setText("Mvto. Rel: "+lista.get(pos).getMvtorigen());
                    pvh.tv_mvtorigen.setVisibility(View.VISIBLE);
                }else{
                    pvh.tv_mvtorigen.setVisibility(View.GONE);

                }
            }catch (Exception e) {
                e.printStackTrace();
            }


            //////fechas://////
            try{
                String fecmov=lista.get(pos).getFecmov();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                if(fecmov!=null){
                    Date datefecmov=Util.formateaddmmyyyyToDate(fecmov);
                    pvh.tv_fecha_mov.setText("Fecha Mov. : "+sdf.format(datefecmov));
                    pvh.tv_fecha_mov.setVisibility(View.VISIBLE);
                }
                else{
                    pvh.tv_fecha_mov.setVisibility(View.GONE);
                }

                String fecstk=lista.get(pos).getFecstk();
                if(fecstk!=null && lista.get(pos).getEstado()!=null && lista.get(pos).getEstado().equals("C")){
                    Date datefecstk=Util.formateaddmmyyyyToDate(fecstk);
                    pvh.tv_fecha_stk.setText("Fecha Stk. : "+sdf.format(datefecstk));
                    pvh.tv_fecha_stk.setVisibility(View.VISIBLE);
                }
                else{
                    pvh.tv_fecha_stk.setVisibility(View.GONE);
                }

            } catch (Exception e) {
            }


            // Collects the details whose idcab matches this header from the last search and opens
            // dialogMasInfo. Inside the detail dialog, and when no details are loaded, the tap
            // does nothing.
            pvh.ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isMasInfo){
                        //ya esta abierto el dialog de más info.
                        return;
                    }else{
                        List<ttDet> listttDetTemp=new ArrayList<ttDet>();
                        try {

                            if(listaDetalleMovimientoTmp==null){
                                return;
                            }

                            for(ttDet indetDet: listaDetalleMovimientoTmp){
                                if(indetDet.getIdcab()==lista.get(pos).getIdcab()){
                                    listttDetTemp.add(indetDet);
                                }
                            }
                            dialogMasInfo(lista.get(pos),listttDetTemp,pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

            /////////PLANTILLA:
            if(lista.get(pos).getIdplantilla()!=0){
                pvh.tv_plantilla_creadapor.setVisibility(View.VISIBLE);
                pvh.tv_plantilla_creadapor.setText("Creado por : "+lista.get(pos).getUsrplantilla());
                pvh.tv_plantilla_id.setVisibility(View.VISIBLE);
                pvh.tv_plantilla_id.setText("Id Plantilla : #"+lista.get(pos).getIdplantilla()+" "+lista.get(pos).getDsPlantilla());

                if(isMasInfo){
                    pvh.ln_plantilla.setVisibility(View.GONE);
                }else{
                    pvh.ln_plantilla.setVisibility(View.VISIBLE);
                    // The new-from-template button appears only in the template view. It clears
                    // the local tables and opens MainMovimientosPendientes with the header and its
                    // matching details as JSON, plus EXTRA_PLANTILLAS_IS_BASADO_EN_PLANTILLA true.
                    if(plpln){
                        pvh.btn_nuevomovimiento_desdeplantilla.setVisibility(View.VISIBLE);
                        pvh.btn_nuevomovimiento_desdeplantilla.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                    manager.borrarTablaArticuloMovimientos();
                                    manager.borrarTablaLoteRemitoDeposito();
                                    Intent intent=new Intent(EnvioDepositoConsulta.this, MainMovimientosPendientes.class);
                                    intent.putExtra("tipomov",tipomov_selec);
                                    intent.putExtra("iddepo",  ((Deposito)spn_deposito.getSelectedItem()).getIddepo() );
                                    List<ttDet> listttDetTemp=new ArrayList<ttDet>();
                                    try {
                                        // Details are selected by idcab from the last search, like
                                        // on a card tap.
                                        for(ttDet indetDet: listaDetalleMovimientoTmp){
                                            if(indetDet.getIdcab()==lista.get(pos).getIdcab()){
                                                listttDetTemp.add(indetDet);
                                            }
                                        }
                                        Gson json = new Gson();
                                        String jsonStringttCab = json.toJson(lista.get(pos));
                                        String jsonStringttDet = json.toJson(listttDetTemp);
                                        intent.putExtra("EXTRA_PLANTILLAS_IS_BASADO_EN_PLANTILLA",true);
                                        intent.putExtra("EXTRA_PLANTILLAS_TTCAB",jsonStringttCab);
                                        intent.putExtra("EXTRA_PLANTILLAS_TTDET",jsonStringttDet);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                            }
                        });
                    }else{
                        pvh.btn_nuevomovimiento_desdeplantilla.setVisibility(View.GONE);
                    }

                }

            }else{
                pvh.ln_plantilla.setVisibility(View.GONE);
                pvh.tv_plantilla_id.setVisibility(View.GONE);
                pvh.tv_plantilla_creadapor.setVisibility(View.GONE);
            }



        }//end on bind


        /**
         * Item ids are simply positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }//end clase recycler view

    /**
     * Binds the detail rows of one movement: plt, blt, uni, article description, #article id and
     * the expiry text.
     */
    public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        public  class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {
            CardView cv;
            TextView cargaview_holder_conteo_plt,cargaview_holder_conteo_blt,cargaview_holder_conteo_uni,cargaview_holder_conteo_descart,cargaview_holder_fechavenc,cargaview_holder_codart;

            LinearLayout cargaview_holder_ln_main,ln_inferior,ln_campos_fecha_vencimiento;

            CargaViewHolderTtdet_unidades(View itemView) {
                super(itemView);
                cv = (CardView)itemView.findViewById(R.id.cv);
                cargaview_holder_conteo_plt = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_plt);
                cargaview_holder_conteo_blt = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_blt);
                cargaview_holder_conteo_uni = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_uni);
                cargaview_holder_conteo_descart = (TextView)itemView.findViewById(R.id.cargaview_holder_conteo_descart);
                cargaview_holder_codart = (TextView)itemView.findViewById(R.id.cargaview_holder_codart);
                cargaview_holder_fechavenc = (TextView)itemView.findViewById(R.id.cargaview_holder_fechavenc);

                cargaview_holder_ln_main= (LinearLayout)itemView.findViewById(R.id.ln_main);

                ln_inferior= (LinearLayout)itemView.findViewById(R.id.ln_inferior);

                ln_campos_fecha_vencimiento = (LinearLayout) itemView.findViewById(R.id.ln_campos_fecha_vencimiento);
            }
        }

        List<ttDet> lista;
        ttDet ttart=null;
        RVAdapterTtDet.CargaViewHolderTtdet_unidades pvh;



        /**
         * The list is shown as given, without a copy.
         */
        RVAdapterTtDet(List<ttDet> persons){

            this.lista = persons;
        }

        @Override
        public int getItemCount() {
            try{
                return lista.size();
            }catch (Exception e){
                return 0;
            }
        }

        @Override
        public RVAdapterTtDet.CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, parent, false);

            pvh = new RVAdapterTtDet.CargaViewHolderTtdet_unidades(v);

            return pvh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {

            RVAdapterTtDet.CargaViewHolderTtdet_unidades pvh = (RVAdapterTtDet.CargaViewHolderTtdet_unidades) holder;
            // Every card gets the same light background.
            pvh.cv.setBackground(getDrawable(R.color.gray_fafafa));
            pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(pos).getPlt()));
            pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(pos).getBlt()));
            pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(pos).getUni()));
            pvh.cargaview_holder_conteo_descart.setText(lista.get(pos).getDsArticulo());
            pvh.cargaview_holder_codart.setText("#"+lista.get(pos).getIdArticulo());
            pvh.cargaview_holder_fechavenc.setText(lista.get(pos).getFecvto());

            pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);
            pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
            pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);

            // The lower block with the expiry date is shown only for a non-empty value other than
            // the text null.
            if(lista.get(pos).getFecvto()!=null && !lista.get(pos).getFecvto().isEmpty() && !lista.get(pos).getFecvto().equals("null")){
                pvh.ln_inferior.setVisibility(View.VISIBLE);
            }

        }//end on bind


        /**
         * Item ids are simply positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the position as view type, so each row has its own view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }//end clase recycler view
    /**
     * Spinner adapter for transports. It shows #code and description, plus the combo label when
     * set.
     */
    class CustomAdapterTransportista extends BaseAdapter {
        LayoutInflater inflater;
        private List<Transporte> list_items;
        private Context mContext;

        public CustomAdapterTransportista(Context context, List<Transporte> customListView) {
            this.mContext = context;
            list_items = customListView;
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
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            View vi=view;
            // Reuses the given view when present and inflates iconrow_lista_spinner only
            // otherwise.
            if(vi==null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_sugeridos_otros=(TextView) vi.findViewById(R.id.tv_sugeridos_otros);
            TextView tv_principal=(TextView) vi.findViewById(R.id.tv_principal);
            TextView tv_secundario=(TextView) vi.findViewById(R.id.tv_secundario);
            tv_secundario.setVisibility(View.VISIBLE);

            if(list_items.get(position)!=null && list_items.size()>0){
                tv_principal.setText("#"+list_items.get(position).getCodigotransporte()+" "+list_items.get(position).getDstransporte());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);

            }
            // The combo label row is shown only for a non-empty etiquetaCombo.
            if (list_items.get(position).getEtiquetaCombo()!=null && !list_items.get(position).getEtiquetaCombo().equals("")) {
                tv_sugeridos_otros.setVisibility(View.VISIBLE);
                tv_sugeridos_otros.setText(list_items.get(position).getEtiquetaCombo());
            }else{
                tv_sugeridos_otros.setVisibility(View.GONE);
            }

            return vi;
        }

    }


    /**
     * Spinner adapter for the warehouse list. getItem returns the Deposito itself, which the
     * activity casts from getSelectedItem.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        LayoutInflater inflater;
        private List<Deposito> list_items;
        private Context mContext;

        public CustomAdapterDeposito(Context context, List<Deposito> customListView) {
            this.mContext = context;
            list_items = customListView;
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
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            View vi=view;
            if(vi==null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_principal=(TextView) vi.findViewById(R.id.tv_principal);

            if(list_items.get(position)!=null && list_items.size()>0){
                tv_principal.setText("#"+list_items.get(position).getIddepo()+" "+list_items.get(position).getDsdepo());
                tv_principal.setTextSize(15);
            }

            return vi;
        }
    }//end adapter depo
    /**
     * Spinner adapter for suppliers, showing #code and description in the same row layout as the
     * other adapters.
     */
    class CustomAdapterProveedor extends BaseAdapter {
        LayoutInflater inflater;
        private List<Proveedor> list_items;
        private Context mContext;

        public CustomAdapterProveedor(Context context, List<Proveedor> customListView) {
            this.mContext = context;
            list_items = customListView;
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
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            View vi=view;
            if(vi==null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }

            TextView tv_principal=(TextView) vi.findViewById(R.id.tv_principal);
            TextView tv_secundario=(TextView) vi.findViewById(R.id.tv_secundario);
            tv_secundario.setVisibility(View.VISIBLE);

            // For a present item the secondary text is hidden, leaving one line.
            if(list_items.get(position)!=null && list_items.size()>0){
                tv_principal.setText("#"+list_items.get(position).getCodProv()+" "+list_items.get(position).getDesProv());
                tv_principal.setTextSize(15);
                tv_secundario.setVisibility(View.GONE);

            }
            return vi;
        }
    }


}
