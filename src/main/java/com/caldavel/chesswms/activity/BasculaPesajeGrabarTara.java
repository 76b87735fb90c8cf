/*
 * Lets a user pick a depot, load that depot's transports from a remote service, narrow them by
 * whether a tare weight is recorded and by free text, and then record or delete each transport's
 * tare. Depots come from the local DatabaseManager. The transport list comes from task_consulta
 * and is kept whole in listTransporteForListBasculasORIGINAL. The filters copy matching items into
 * listTransporteForListBasculasTEMPORAL, which refresca_grilla hands to a new RVAdapter. Tapping a
 * row leads to a weight dialog whose Ok runs task_grabartara, and the delete icon runs
 * task_borrartara; on success both reload the list through obtenerCargas. Three boolean flags make
 * some listener callbacks no-ops, so setup and programmatic changes do not re-filter the list.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtTrnChkOut;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.NumericInputFilter;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BasculaPesajeGrabarTara extends Actividad {

    /**
     * Local database access, set by checkDatabaseManager; it must be non-null before onCreate
     * reads depots and transports from it.
     */
    DatabaseManager manager;
    RecyclerView rv;
    private ImageButton btn_obtenercargas;
    private TextView tv_mensaje_error;
    private ProgressDialog pdialog;
    /**
     * Number of CONECTAR presses in the weight dialog. It is shared by every transport for the
     * life of this activity and is only ever incremented; once it reaches 3, the dialog opens with
     * the weight field enabled for manual entry.
     */
    int contObtener=0;
    private List<Deposito> listaDeposito;
    private Spinner spn_deposito;
    private Spinner spn_filtro;

    public EditText ed_filtrorapido;
    public EditText edtFecha_ingresoMov, edtFecha_ingresoMov_stock;
    private int codtransp_selec = 0;
    private String resultadoConexion = "";
    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;
    private Transporte transporte_selec = null;
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";
    private TextView tv_subtitulo;
    private LinearLayout ln_movimientos_pendientes_subtitulo;
    TextView text_view_toolbar_title;
    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;
    private String tipomov_selec;
    private int id_depo_selec;
    Context mContext;
    /**
     * referencia al adaptador GLOBAL
     */
    private CustomAdapterDeposito adapterdepo;

    private int day;
    private int month;
    private int year;
    private Deposito depo_selec;
    private Dialog dialogDenuNuevo;
    String fecha_sele;
    private MovimientoStock movimientoStock_selec;
    /**
     * Log tag for request URLs, raw service responses and depot spinner positions.
     */
    public String TAG = "BasculaPesajeGrabarTara";
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_depo_dest_selec = 0;
    private int cod_depo_malest = 0;
    private int cod_prov_sele = 0;
    private Proveedor proveedor_sele = null;

    /**
     * Holds the weight dialog currently on screen, so the CONECTAR button inside it can dismiss it
     * before the connection error notice appears.
     */
    AlertDialog dialogConectar;
    /**
     * Each flag starts true in onCreate, and the first callback of the listener it guards clears
     * it and does nothing else. The text-watcher flag is also set again before every
     * spinner-driven filter, because those filters clear the text field and that change must not
     * re-run the text filter.
     */
    boolean isDisparoPorSetEmptyFromSpinnerUOnCreate, isDisparoSpnFiltroPorOnCreate, isDisparoSpnDepoPorOnCreate;
    private ImageButton iv_filtrorapido;

    /**
     * Sets up views and listeners, then reads depots, transports and suppliers from the local
     * database. checkDatabaseManager runs first because every read below goes through manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bascula_y_pesaje_grabar_tara);
        if (manager==null){checkDatabaseManager();}
        mContext=getApplicationContext();
        tv_mensaje_error=(TextView) findViewById(R.id.tv_mensaje_error);
        rv=(RecyclerView)findViewById(R.id.rv);
        btn_obtenercargas = (ImageButton) findViewById(R.id.btn_obtenercargas);
        spn_deposito = (Spinner)findViewById(R.id.spinner_deposito);
        spn_filtro = (Spinner)findViewById(R.id.spn_filtro);
        text_view_toolbar_title=(TextView)findViewById(R.id.text_view_toolbar_title);

        iv_filtrorapido = (ImageButton)findViewById(R.id.iv_filtrorapido);
        ed_filtrorapido = (EditText)findViewById(R.id.ed_filtrorapido);
        // Armed before the listeners are attached, so the selection that each spinner reports when
        // its adapter is first set is ignored.
        isDisparoPorSetEmptyFromSpinnerUOnCreate=true;
        isDisparoSpnFiltroPorOnCreate=true;
        isDisparoSpnDepoPorOnCreate=true;
        ed_filtrorapido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Typed text re-filters the full list, combined with the current spinner choice;
                // see the text branch of filtrarListadoParaMostrar.
                if(!isDisparoPorSetEmptyFromSpinnerUOnCreate){
                    filtrarListadoParaMostrar(FILTRO_TEXT_INPUT,s.toString());
                    refresca_grilla();
                }else{isDisparoPorSetEmptyFromSpinnerUOnCreate=false;}
            }
        });
        // Until the lupa button is pressed, the list stays hidden and this hint is shown instead.
        tv_mensaje_error.setText("Presione el botón buscar (lupa) para consultar los transportes existentes");
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        tv_mensaje_error.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
        listaDeposito=manager.obtenerListaDeposito(true);
        listaTransporte=manager.obtenerListaTransporteTodos();
        listaProveedor=manager.obtenerListaProveedor();
        // Without transports in the local database the screen has nothing to show, so volver sends
        // the user back to the main menu and the rest of the setup is skipped.
        if(listaTransporte==null || listaTransporte.size()==0){
            volver(R.string.no_hay_transportistas_cargados_intente_actualizar_la_aplicaci_n);
        }else {
            // volver calls finish, but finish only takes effect after onCreate returns, so the
            // toolbar, list and spinner setup below still runs.
            if (listaDeposito == null || listaDeposito.size() == 0) {
                volver(R.string.no_hay_dep_sitos_definidos);
            }
            text_view_toolbar_title.setText("REGISTRO DE TARA");
            ln_movimientos_pendientes_subtitulo=(LinearLayout)findViewById(R.id.ln_movimientos_pendientes_subtitulo);
            tv_subtitulo=(TextView)findViewById(R.id.tv_subtitulo);
            tv_subtitulo.setText("TRANSPORTES EXISTENTES");
            rv.setHasFixedSize(true);
            LinearLayoutManager lm=new LinearLayoutManager(mContext);
            rv.setLayoutManager(lm);
            btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obtenerCargas();
                }
            });
            // cargaSpinner reloads the depot list itself and attaches the spinner listeners
            // guarded by the flags set above.
            cargaSpinner();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Recolouring the back arrow is only visual; any failure is ignored and the default
            // arrow stays.
            try {
                getSupportActionBar().setHomeAsUpIndicator(com.caldavel.chesswms.util.Util.changeBackArrowColor(this, -1));
            } catch (Exception e) {
            }
        }
    }

    //region <<<FILTROS>>>
    private static final int FILTRO_TODOS = 1;
    /**
     * Filter modes passed to filtrarListadoParaMostrar. Only FILTRO_TEXT_INPUT reads the typed
     * text; the other three clear the text field first.
     */
    private static final int FILTRO_SIN_TARA = 2;
    private static final int FILTRO_CON_TARA = 3;
    private static final int FILTRO_TEXT_INPUT = 4;

    /**
     * The list the grid shows. Each filter call rebuilds it from scratch, filling it with clones
     * of the items in the original list.
     */
    private List<TtTrnChkOut> listTransporteForListBasculasTEMPORAL;
    /**
     * Full result of the last task_consulta. It is null before any query and after a depot change,
     * and in that state filtering does nothing.
     */
    private List<TtTrnChkOut> listTransporteForListBasculasORIGINAL;

    /**
     * Rebuilds the temporary list from the original list for the given mode. If the original list
     * is null or empty it does nothing, and the previous temporary list stays in place. Callers
     * set isDisparoPorSetEmptyFromSpinnerUOnCreate before the three spinner modes, because those
     * modes clear the text field.
     */
    private void filtrarListadoParaMostrar(int tipoFilttro,String filtroRapido){
        if(listTransporteForListBasculasORIGINAL!=null&& listTransporteForListBasculasORIGINAL.size()>0){
            switch (tipoFilttro){
                // The text mode combines the typed text with the filter chosen in spn_filtro, read
                // by its label, so these labels must match the ones built in cargaSpinner.
                // Example: with CON TARA selected and the text "ab", only transports with a tare
                // above zero and "AB" in one of their searched fields are kept.
                case FILTRO_TEXT_INPUT:
                    String filtroSeleccionado = spn_filtro.getSelectedItem().toString();
                    if(filtroSeleccionado.equals("SIN TARA")) {
                        listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                        for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                            // A failing clone or text check is printed and only that item is left
                            // out; the loop goes on with the rest.
                            try {
                                if (trn.getTara() == 0 && isContieneTexto(trn, filtroRapido)) {
                                    listTransporteForListBasculasTEMPORAL.add(trn.clone());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(filtroSeleccionado.equals("CON TARA")) {
                        listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                        for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                            try {
                                if (trn.getTara() > 0 && isContieneTexto(trn, filtroRapido)) {
                                    listTransporteForListBasculasTEMPORAL.add(trn.clone());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                        for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                            try {
                                if(isContieneTexto(trn, filtroRapido)){
                                    listTransporteForListBasculasTEMPORAL.add(trn.clone());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Clearing the text fires the text watcher; the caller has armed the flag, so that
                // callback is swallowed instead of filtering again.
                case FILTRO_CON_TARA:
                    try {
                        ed_filtrorapido.setText("");
                    }catch (Exception e){e.printStackTrace();}
                    listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                    for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                        try {
                            if (trn.getTara() > 0) {
                                listTransporteForListBasculasTEMPORAL.add(trn.clone());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case FILTRO_SIN_TARA:
                    try {
                        ed_filtrorapido.setText("");
                    }catch (Exception e){e.printStackTrace();}
                    listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                    for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                        try {
                            if (trn.getTara() == 0) {
                                listTransporteForListBasculasTEMPORAL.add(trn.clone());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Copies every item, so the grid shows the whole loaded list.
                case FILTRO_TODOS:
                    try {
                        ed_filtrorapido.setText("");
                    }catch (Exception e){e.printStackTrace();}
                    listTransporteForListBasculasTEMPORAL = new ArrayList<TtTrnChkOut>();
                    for (TtTrnChkOut trn : listTransporteForListBasculasORIGINAL) {
                        try {
                            listTransporteForListBasculasTEMPORAL.add(trn.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Case-insensitive substring match over the id (prefixed with #), description, brand, model,
     * driver and plate. Example: the input "#12" matches ids 12 and 125, because "#125" contains
     * "#12"; "abc" matches the plate "XABC1". An exception thrown here is caught per item by the
     * caller, and that item is left out.
     */
    private boolean isContieneTexto(TtTrnChkOut trn,String filtroRapido){
        String entradaUpper=filtroRapido.toUpperCase();
        boolean contieneTexto =
                ("#"+trn.getIdtransporte()).toUpperCase().contains(entradaUpper)||
                        trn.getDstransporte().toUpperCase().contains(entradaUpper)||
                        trn.getMarca().toUpperCase().contains(entradaUpper)||
                        trn.getModelo().toUpperCase().contains(entradaUpper)||
                        trn.getChofer().toUpperCase().contains(entradaUpper)||
                        trn.getPlaca().toUpperCase().contains(entradaUpper);
        return contieneTexto;
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Back always opens MenuPrincipal with FLAG_ACTIVITY_CLEAR_TASK, then lets the default
        // handling finish this activity.
        Intent i = new Intent(this, MenuPrincipal.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_home_pantalla = item.getItemId();
        // The toolbar up arrow goes through the same back behaviour.
        if (id_home_pantalla == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the grid, drops the stored list and resets the filter and text, then queries the
     * server for the depot selected in spn_deposito. The reset runs before the request starts, so
     * rows from an earlier query are not shown while the new one runs.
     */
    private void obtenerCargas(){
        rv.setAdapter(null);
        rv.invalidate();
        listTransporteForListBasculasORIGINAL=null;
        try {
            spn_filtro.setSelection(0);
            ed_filtrorapido.setText("");
        }catch (Exception e){e.printStackTrace();}
        // Relies on the depot spinner having a selection. Its items are the Deposito objects
        // returned by CustomAdapterDeposito.getItem.
        int coddepo = ((Deposito)spn_deposito.getSelectedItem()).getIddepo();
        new task_consulta(coddepo).execute();
    }

    /**
     * Binds the depot spinner to the local depot list and the filter spinner to three fixed
     * labels. Each listener ignores its first call through the on-create flags. After that, a
     * depot change discards the loaded lists and asks for a new query, and a filter change
     * re-filters the loaded list.
     */
    private void cargaSpinner(){
        try {
            listaDeposito=manager.obtenerListaDeposito(true);
            if (listaDeposito != null && listaDeposito.size()>0) {
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);
                spn_deposito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(!isDisparoSpnDepoPorOnCreate){
                            Deposito depo_selec =(Deposito)spn_deposito.getSelectedItem();
                            Log.d(TAG," spn_deposito_destino-> "+"pos:"+i);
                            // Transports loaded for the previous depot no longer apply, so both
                            // lists are dropped and the user must press the lupa again.
                            listTransporteForListBasculasORIGINAL=null;
                            listTransporteForListBasculasTEMPORAL=null;
                            limpiarRecyclerYFiltros("Presione el botón buscar (lupa), para consultar los transportes para el depósito seleccionado.");
                        }else{isDisparoSpnDepoPorOnCreate=false;}
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            // Order matters. Positions 0, 1 and 2 map to the switch below, and these labels are
            // compared as text in filtrarListadoParaMostrar. Index 0, SIN TARA, is also the
            // selection restored by every reset.
            List<String> listaFiltro=new ArrayList<>();
            listaFiltro.add("SIN TARA");
            listaFiltro.add("CON TARA");
            listaFiltro.add("TODOS");
            adapterFiltro=new CustomAdapterFiltro(getApplicationContext(), listaFiltro);
            spn_filtro.setAdapter(adapterFiltro);
            spn_filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(!isDisparoSpnFiltroPorOnCreate){
                        switch (i) {
                            case 0:
                                // Armed before filtering, because the filter clears
                                // ed_filtrorapido and that change would otherwise run the text
                                // filter as well.
                                isDisparoPorSetEmptyFromSpinnerUOnCreate=true;
                                filtrarListadoParaMostrar(FILTRO_SIN_TARA,"");
                                refresca_grilla();
                                break;
                            case 1:
                                isDisparoPorSetEmptyFromSpinnerUOnCreate=true;
                                filtrarListadoParaMostrar(FILTRO_CON_TARA,"");
                                refresca_grilla();
                                break;
                            case 2:
                                isDisparoPorSetEmptyFromSpinnerUOnCreate=true;
                                filtrarListadoParaMostrar(FILTRO_TODOS,"");
                                refresca_grilla();
                                break;
                        }
                    }else{isDisparoSpnFiltroPorOnCreate=false;}
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Resets the filter and text, empties the grid and shows the given hint in its place. It is
     * used after a depot change and after a tare is saved or deleted successfully.
     */
    private void limpiarRecyclerYFiltros(String mensajeNoLimpio) {
        try {
            spn_filtro.setSelection(0);
            ed_filtrorapido.setText("");
        }catch (Exception e){e.printStackTrace();}
        rv.setAdapter(null);
        rv.invalidate();
        tv_mensaje_error.setText(mensajeNoLimpio);
        tv_mensaje_error.setTypeface(null, Typeface.NORMAL);
        rv.setVisibility(View.GONE);
        tv_mensaje_error.setVisibility(View.VISIBLE);
    }

    /**
     * Up navigation finishes this activity and opens the main menu, without the task flag that
     * onBackPressed uses.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        startActivity(new Intent(this, MenuPrincipal.class));
        return true;
    }

    /**
     * Shows the string resource as a toast, finishes and opens the main menu. If the resource id
     * is not found, the exception is printed and the screen stays open.
     */
    private void volver(int texto){
        try {
            String mensaje = getResources().getString(texto);
            Util.getToast(mensaje, -1, BasculaPesajeGrabarTara.this).show();
            finish();
            startActivity(new Intent(BasculaPesajeGrabarTara.this, MenuPrincipal.class));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    //region init y chequeos databaseManager (SINGLETON)
    @Override
    protected void onResume() {
        // Re-acquires the database manager on every resume in which the field is null.
        super.onResume();
        if(manager==null){
            checkDatabaseManager();
        }
    }
    /**
     * Initialises the DatabaseManager singleton with the application context and keeps its
     * instance. Any failure is printed and leaves manager null.
     */
    private void checkDatabaseManager() {
        try{
            if(manager==null){
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        }catch (Exception E){
            E.printStackTrace();
        }
    }

    /**
     * Grid adapter over one filtered list. Each card shows a transport. When its tare is above
     * zero, the card also shows the tare, its date and time, whether it was weighed automatically
     * or manually, and a delete icon.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the views of one card. The main layout and its three sub-layouts are all click
         * targets that start the tare flow.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            LinearLayout ln_main;
            LinearLayout ln_main_sub_1_de_3;
            LinearLayout ln_main_sub_2_de_3;
            LinearLayout ln_main_sub_3_de_3;
            LinearLayout ll_pesajes;
            ImageView iv_delete;
            TextView tv_titulo;
            TextView tv_marca;
            TextView tv_modelo;
            TextView tv_placa;
            TextView tv_formacion;
            TextView tv_tara_actual;
            TextView tv_fh_tara_actual;
            TextView tv_estado_manual_label;
            TextView tv_estado_automatico;
            TextView tv_estado_manual;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView)itemView.findViewById(R.id.cv);
                ln_main = (LinearLayout)itemView.findViewById(R.id.ln_main);
                ln_main_sub_1_de_3 = (LinearLayout)itemView.findViewById(R.id.ln_main_sub_1_de_3);
                ln_main_sub_2_de_3 = (LinearLayout)itemView.findViewById(R.id.ln_main_sub_2_de_3);
                ln_main_sub_3_de_3 = (LinearLayout)itemView.findViewById(R.id.ln_main_sub_3_de_3);
                iv_delete = (ImageView)itemView.findViewById(R.id.iv_delete);
                tv_titulo = (TextView)itemView.findViewById(R.id.tv_titulo);
                tv_marca = (TextView)itemView.findViewById(R.id.tv_marca);
                tv_modelo = (TextView)itemView.findViewById(R.id.tv_modelo);
                tv_placa = (TextView)itemView.findViewById(R.id.tv_placa);
                tv_formacion = (TextView)itemView.findViewById(R.id.tv_formacion);
                tv_tara_actual = (TextView)itemView.findViewById(R.id.tv_tara_actual);
                tv_fh_tara_actual = (TextView)itemView.findViewById(R.id.tv_fh_tara_actual);
                tv_estado_manual_label = (TextView)itemView.findViewById(R.id.tv_estado_manual_label);
                tv_estado_automatico = (TextView)itemView.findViewById(R.id.tv_estado_automatico);
                tv_estado_manual = (TextView)itemView.findViewById(R.id.tv_estado_manual);
            }



        }
        List<TtTrnChkOut> listTransporteForListBascula;
        /**
         * Last holder created; onBindViewHolder works with its own local holder instead of this
         * field.
         */
        CargaViewHolder pvh;
        RVAdapter(final List<TtTrnChkOut> listTransporteForListBascula){
            this.listTransporteForListBascula = listTransporteForListBascula;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_consultatarabascula,viewGroup,false);
            pvh = new CargaViewHolder(view);
            return pvh;
        }


        /**
         * Fills the card from item i and tags each clickable view with i. The click handlers read
         * the tag back to find the item in this adapter's list. Cards whose tare is zero hide
         * every tare view and the delete icon, so deleting is only offered when a tare exists.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final CargaViewHolder pvh = (CargaViewHolder) viewHolder;
            pvh.tv_titulo.setText(("#"+listTransporteForListBascula.get(i).getIdtransporte() + " " +listTransporteForListBascula.get(i).getDstransporte()));
            pvh.tv_marca.setText("Marca: " +listTransporteForListBascula.get(i).getMarca());
            pvh.tv_modelo.setText("Modelo: " +listTransporteForListBascula.get(i).getModelo());
            pvh.tv_placa.setText("Placa: " +listTransporteForListBascula.get(i).getPlaca());
            pvh.tv_formacion.setText("Chofer: " +listTransporteForListBascula.get(i).getChofer());
            if(listTransporteForListBascula.get(i).getTara()>0){
                pvh.tv_tara_actual.setVisibility(View.VISIBLE);pvh.tv_fh_tara_actual.setVisibility(View.VISIBLE);
                pvh.tv_tara_actual.setText("Tara(Kg.): " +listTransporteForListBascula.get(i).getTara());
                pvh.tv_fh_tara_actual.setText("Fec. hora: " +Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(listTransporteForListBascula.get(i).getFhtara()));
                pvh.tv_estado_manual_label.setVisibility(View.VISIBLE);pvh.iv_delete.setVisibility(View.VISIBLE);
                // isPesautotara decides which state label shows, automatic or manual; the other
                // one is hidden.
                if(listTransporteForListBascula.get(i).isPesautotara()){
                    pvh.tv_estado_automatico.setVisibility(View.VISIBLE);
                    pvh.tv_estado_manual.setVisibility(View.GONE);
                }else{
                    pvh.tv_estado_automatico.setVisibility(View.GONE);
                    pvh.tv_estado_manual.setVisibility(View.VISIBLE);
                }
            }else{
                pvh.tv_tara_actual.setVisibility(View.GONE);pvh.tv_fh_tara_actual.setVisibility(View.GONE);
                pvh.tv_estado_manual_label.setVisibility(View.GONE);pvh.tv_estado_automatico.setVisibility(View.GONE);
                pvh.tv_estado_manual.setVisibility(View.GONE);pvh.iv_delete.setVisibility(View.GONE);
            }
            // The same handler is attached to the main layout and to all three sub-layouts, so a
            // tap anywhere on the card leads to intentoGrabarTara.
            pvh.ln_main.setTag(i);
            pvh.ln_main.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intentoGrabarTara(v);
                }
            });
            pvh.ln_main_sub_1_de_3.setTag(i);
            pvh.ln_main_sub_1_de_3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intentoGrabarTara(v);
                }
            });
            pvh.ln_main_sub_2_de_3.setTag(i);
            pvh.ln_main_sub_2_de_3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                   intentoGrabarTara(v);
                }
            });
            pvh.ln_main_sub_3_de_3.setTag(i);
            pvh.ln_main_sub_3_de_3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intentoGrabarTara(v);
                }
            });
            pvh.iv_delete.setTag(i);
            pvh.iv_delete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    int posicionTransporte = (int)view.getTag();
                    alertEliminarTara(listTransporteForListBascula.get(posicionTransporte));
                }
            });
            // Together with getItemViewType returning the position, this keeps a bound card from
            // being reused at another position, so the visibilities set above are not carried over
            // to a different transport.
            viewHolder.setIsRecyclable(false);
        }

        /**
         * Opens the weight dialog directly for a transport with zero tare, or first asks for
         * confirmation when a tare already exists. The weight field is editable only once
         * contObtener has reached 3.
         */
        private void intentoGrabarTara(View v) {
            try {
                final int posicionTransporte = (int)v.getTag();
                if(listTransporteForListBascula.get(posicionTransporte).getTara()==0){
                    if(contObtener>=3){
                       alertTaraParaInputPeso(listTransporteForListBascula.get(posicionTransporte),"",true);
                    }else {
                       alertTaraParaInputPeso(listTransporteForListBascula.get(posicionTransporte),"", false);
                    }
                }else{
                    alertTrnYaConTara(listTransporteForListBascula.get(posicionTransporte),"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, because the exception it causes is caught here.
            try {
                return listTransporteForListBascula.size();
            }catch (Exception e){
                return 0;
            }
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Returning the position gives every row its own view type, so the RecyclerView never
         * hands a holder built for one position to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private CustomAdapterFiltro adapterFiltro;
    /**
     * Spinner adapter for the three fixed filter labels. It inflates iconrow_lista_spinner only
     * when no view is passed in for reuse.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        LayoutInflater inflater;
        private Context mContext;
        private List<String> list_items;

        public CustomAdapterFiltro(Context context, List<String> list_items) {
            mContext = context;
            this.list_items=list_items;
        }
        public View getView(final int posicion, View vista, ViewGroup parent) {
            if (vista==null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vista = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv=(TextView)vista.findViewById(R.id.tv_principal);
            // The label is set only for a non-null item; otherwise a reused view keeps its
            // previous text.
            if(list_items.get(posicion)!=null && list_items.size()>0){
                tv.setText(list_items.get(posicion));
                tv.setTextSize(15);
            }
            return vista;
        }


        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public String getItem(int i) {
            return this.list_items.get(i);
        }

        @Override
        public long getItemId(int j) {
            return j;
        }
    }


    /**
     * Spinner adapter for depots. Each entry shows # followed by the id and the description, and
     * getItem returns the Deposito itself, which obtenerCargas casts.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        LayoutInflater inflater;
        private Context mContext;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(Context context, List<Deposito> list_items) {
            mContext = context;
            this.list_items=list_items;
        }
        public View getView(final int posicion, View vista, ViewGroup parent) {
            if (vista==null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vista = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv=(TextView)vista.findViewById(R.id.tv_principal);
            if(list_items.get(posicion)!=null && list_items.size()>0){
                tv.setText("#"+list_items.get(posicion).getIddepo()+" "+list_items.get(posicion).getDsdepo());
                tv.setTextSize(15);
            }
            return vista;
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
    }
    /**
     * Loads the transports of one depot in the background. The request carries piDep and plout
     * false. The raw body, or a marker string, is kept in this task's own resultadoConexion, and
     * onPostExecute reads that field, not its argument.
     */
    class task_consulta extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        int codDepo;
        boolean isConsultaUltimos = false;
        public task_consulta(int codDepo) {
            this.codDepo=codDepo;
        }
        @Override
        protected void onPreExecute() {
            // A non-cancelable, indeterminate progress dialog blocks the screen, so the user
            // cannot start another action while the query runs.
            pdialog = new ProgressDialog(BasculaPesajeGrabarTara.this);
            pdialog.setMessage(BasculaPesajeGrabarTara.this.getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(BasculaPesajeGrabarTara.this.getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);pdialog.setIndeterminate(true);
            BasculaPesajeGrabarTara.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... aaa) {
            if(aaa.length>0){
                if(aaa[0].equals("1")){
                    isConsultaUltimos=true;
                }
            }

            try {
                // If building the JSON failed, consulta stays null, the toString call below
                // throws, and the outer catch reports error_desconocido.
                JSONObject consulta =null;
                try {
                    consulta =new JSONObject();
                    consulta.put("piDep", codDepo);
                    consulta.put("plout", false);

                } catch (JSONException e) {e.printStackTrace();}
                RequestBody consulta_data = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),consulta.toString());

                // The call runs with execute, which blocks; that is done on this worker thread so
                // the UI thread is not held up.
                Call<String> call = new PreventaServices(getApplicationContext(), 15,"wsdepv1" ).getServicioPreventa().create(progressInterface.class).erp_checkout_obttrnchkout(consulta_data);
                Log.d(TAG, String.valueOf(call.request().url()));
                Response<String> response = call.execute();
                // A non-success HTTP response is reported with the same marker string whether or
                // not it has a body, so onPostExecute shows the host connection error in both
                // cases.
                if(response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else {
                    if (response.body()!=null && response.body().toString().isEmpty()){
                        resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";
                    }
                    else{resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";}
                }
            } catch (Exception e) {
                // Any exception, including network failures and a null success body, becomes
                // error_desconocido.
                e.printStackTrace();resultadoConexion="error_desconocido";
                return "error_desconocido";
            }
        }
        @Override
        protected void onPostExecute(String aaa) {
            try {
                if(pdialog.isShowing()){
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Both lists start out empty rather than null, so every error path below leaves an
            // empty list behind.
            listTransporteForListBasculasORIGINAL= new ArrayList<TtTrnChkOut>();;
            listTransporteForListBasculasTEMPORAL=  new ArrayList<TtTrnChkOut>();;
            // Marker strings are checked first; anything else is parsed as JSON into
            // ResponsettMov.
            if (resultadoConexion.equals("error_conexion_internet")
                    || resultadoConexion.equals("java.net.UnknownHostException")
                    || resultadoConexion.contains("Error conexion con servicio progress")) {
                Util.dialogGenericoOK(BasculaPesajeGrabarTara.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            }else if (resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(BasculaPesajeGrabarTara.this,
                        getString(R.string.error), mensaje);
            } else {
                ResponsettMov rsp = new ResponsettMov();
                try {
                    Gson gson = new Gson();
                    rsp = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(BasculaPesajeGrabarTara.this,
                            getString(R.string.error), mensaje);
                    return;
                }
                if (rsp == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(BasculaPesajeGrabarTara.this,
                            getString(R.string.error), mensaje);
                } else if (rsp.response.pcErr != null&& !rsp.response.pcErr.isEmpty()) {
                    // A non-empty pcErr is translated through the known codes into string
                    // resources, and an unknown code is shown as sent. Example: " sin_licencia "
                    // trims to sin_licencia and shows el_usuario_ingresado_no_posee_licencia.
                    String mensaje = rsp.response.pcErr;
                    if(mensaje.trim().equals("sin_depositos")){
                        mensaje =  getResources().getString(R.string.sin_deposito);
                    }else if(mensaje.trim().equals("usuario_invalido")){
                        mensaje =  getResources().getString(R.string.usuario_invalido);
                    }else if(mensaje.trim().equals("usuario_inactivo")) {
                        mensaje = getResources().getString(R.string.usuario_inactivo);
                    }else if(mensaje.trim().equals("clave_caducada")){
                        mensaje =  getResources().getString(R.string.clave_caducada);
                    }else if(mensaje.trim().equals("sin_licencia")){
                        mensaje =  getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    }else if(mensaje.trim().equalsIgnoreCase("transp_no_deposito")){
                        mensaje= getResources().getString(R.string.transp_no_depo);
                    }
                    else if(mensaje.trim().equalsIgnoreCase("no_mov_stock")){
                        mensaje= getResources().getString(R.string.no_mov_stock);
                    }else if(mensaje.trim().equalsIgnoreCase("mov_ya_existe")){
                        mensaje= getResources().getString(R.string.mov_ya_existe);
                    }else if(mensaje.trim().equalsIgnoreCase("sin_articulos")){
                        mensaje= getResources().getString(R.string.sin_articulos);
                    }else if(mensaje.trim().equalsIgnoreCase("parametros_invalidos")){
                        mensaje= getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    }else if(mensaje.trim().equalsIgnoreCase("art_combo")){
                        mensaje= getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    }else if(mensaje.trim().equalsIgnoreCase("fecentre_invalida")){
                        mensaje= getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }
                    // The progress dialog was already dismissed above. This block only runs if it
                    // is still showing, and then pauses one second on the main thread before the
                    // error dialog.
                    if (pdialog.isShowing()) {try {
                        pdialog.dismiss();
                        pdialog.cancel();
                        Thread.sleep(1000);
                    } catch (Exception e) {}}
                    Util.dialogGenericoOK(BasculaPesajeGrabarTara.this,
                            getString(R.string.error), mensaje);
                }else{
                    try {
                        // A null list gives an empty grid. A non-empty list becomes the original
                        // list. An empty list leaves the original list empty and shows the raw
                        // response text in an error dialog.
                        if(rsp.response.dsTrnchkout.tttrnchkout==null){
                            listTransporteForListBasculasORIGINAL= new ArrayList<TtTrnChkOut>();
                            refresca_grilla();
                        }else {
                            if (!rsp.response.dsTrnchkout.tttrnchkout.isEmpty()) {
                                listTransporteForListBasculasORIGINAL=rsp.response.dsTrnchkout.tttrnchkout;
                            }else{
                                if(resultadoConexion!=null && !resultadoConexion.equals("")){
                                    Util.dialogGenericoOK(BasculaPesajeGrabarTara.this,
                                            getString(R.string.error), resultadoConexion);
                                }
                            }
                        }
                        // Results open on SIN TARA, matching the spinner reset in obtenerCargas.
                        // The flag is armed because this filter clears the text field.
                        isDisparoPorSetEmptyFromSpinnerUOnCreate = true;
                        filtrarListadoParaMostrar(FILTRO_SIN_TARA,"");
                        refresca_grilla();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Saves the tare of one transport. It sends the user and password stored in preferences, the
     * transport id, the weight as typed text and the automatic flag. On success the grid is
     * cleared and the depot is queried again, so the card shows the new tare.
     */
    class task_grabartara extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        int idTrn;
        String tara;
        boolean pesoAuto;
        public task_grabartara(int idTrn, String tara, boolean pesoAuto) {
            this.idTrn = idTrn;
            this.tara = tara;
            this.pesoAuto = pesoAuto;
        }
        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(BasculaPesajeGrabarTara.this);
            pdialog.setMessage(BasculaPesajeGrabarTara.this.getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);pdialog.setIndeterminate(true);
            BasculaPesajeGrabarTara.this.setProgressBarVisibility(true);
            pdialog.show();
        }
        @Override
        protected String doInBackground(String... aaa) {
            try {
                String usr = Util.cargarPreferencia("usuario", "", getApplicationContext());
                String clv = Util.cargarPreferencia("password", "", mContext);
                JSONObject objeto=null;
                try {
                    objeto =new JSONObject();
                    objeto.put("pcUsr", usr);
                    objeto.put("pcClv", clv);
                    objeto.put("piTrn", idTrn);
                    objeto.put("pdTara", tara);
                    objeto.put("plAuto", pesoAuto);
                } catch (JSONException e) {e.printStackTrace();}
                RequestBody parametros_dataset = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objeto.toString());
                Call<String> call = new PreventaServices(getApplicationContext(), 15,"wsdepv1" ).getServicioPreventa().create(progressInterface.class).erp_checkout_grabartara(parametros_dataset);
                Log.d(TAG, String.valueOf(call.request().url()));
                Response<String> response = call.execute();
                if(response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else {
                    if (response.body()!=null && response.body().toString().isEmpty()){
                        resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";
                    }
                    else{resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";}
                }
            } catch (Exception e) {
                e.printStackTrace();resultadoConexion="error_desconocido";
                return "error_desconocido";
            }
        }
        @Override
        protected void onPostExecute(String aaa) {
            try {
                if(pdialog.isShowing()){
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                // Reads response.pcErr from the body. An empty value means success. A missing key,
                // or a marker string that is not JSON, throws and ends in the generic error
                // dialog.
                JSONObject json = new JSONObject(resultadoConexion);
                JSONObject jsonjsron = new JSONObject( json.get("response").toString());
                String errString = jsonjsron.get("pcErr").toString();
                if(errString.equals("")){
                    // The old rows are hidden first; obtenerCargas then reloads them while the
                    // success message is on screen.
                    limpiarRecyclerYFiltros("Presione el botón buscar (lupa), para consultar los transportes para el depósito seleccionado.");
                    obtenerCargas();// VUELVO A DISPARAR DESDE ACA LA CONSULTA
                    Util.alertDialogGenericoOKSinTitulo(BasculaPesajeGrabarTara.this, "Se ha registrado la TARA exitosamente.");
                }else{
                    Util.alertDialogGenericoOK(BasculaPesajeGrabarTara.this, "Error inesperado", errString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.alertDialogGenericoOK(BasculaPesajeGrabarTara.this, "Error inesperado", "Ocurrió un error inesperado. Por favor vuelva a intentar grabar la TARA.");
            }
        }
    }

    /**
     * Deletes the tare of one transport. It uses the same credentials and request flow as
     * task_grabartara but sends only piTrn, and on success it also clears and reloads the grid.
     */
    class task_borrartara extends AsyncTask<String, String, String> {
        String resultadoConexion = "";
        int idTrn;
        public task_borrartara(int idTrn) {
            this.idTrn = idTrn;
        }
        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(BasculaPesajeGrabarTara.this);
            pdialog.setMessage(BasculaPesajeGrabarTara.this.getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);pdialog.setIndeterminate(true);
            BasculaPesajeGrabarTara.this.setProgressBarVisibility(true);
            pdialog.show();
        }
        @Override
        protected String doInBackground(String... aaa) {
            try {
                String usr = Util.cargarPreferencia("usuario", "", getApplicationContext());
                String clv = Util.cargarPreferencia("password", "", mContext);
                JSONObject objeto=null;
                try {
                    objeto =new JSONObject();
                    objeto.put("pcUsr", usr);
                    objeto.put("pcClv", clv);
                    objeto.put("piTrn", idTrn);
                } catch (JSONException e) {e.printStackTrace();}
                RequestBody parametros_dataset = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),objeto.toString());
                Call<String> call = new PreventaServices(getApplicationContext(), 15,"wsdepv1" ).getServicioPreventa().create(progressInterface.class).erp_checkout_borrartara(parametros_dataset);
                Log.d(TAG, String.valueOf(call.request().url()));
                Response<String> response = call.execute();
                if(response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else {
                    if (response.body()!=null && response.body().toString().isEmpty()){
                        resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";
                    }
                    else{resultadoConexion="java.net.UnknownHostException";
                        return "java.net.UnknownHostException";}
                }
            } catch (Exception e) {
                e.printStackTrace();resultadoConexion="error_desconocido";
                return "error_desconocido";
            }
        }
        @Override
        protected void onPostExecute(String aaa) {
            try {
                if(pdialog.isShowing()){
                    pdialog.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                JSONObject json = new JSONObject(resultadoConexion);
                JSONObject jsonjsron = new JSONObject( json.get("response").toString());
                // As in task_grabartara, an empty pcErr means success, and any other value is
                // shown as the error text.
                String errString = jsonjsron.get("pcErr").toString();
                if(errString.equals("")){
                    limpiarRecyclerYFiltros("Presione el botón buscar (lupa), para consultar los transportes para el depósito seleccionado.");
                    obtenerCargas();// VUELVO A DISPARAR DESDE ACA LA CONSULTA
                    Util.alertDialogGenericoOKSinTitulo(BasculaPesajeGrabarTara.this, "Se ha eliminado la TARA exitosamente.");
                }else{
                    Util.alertDialogGenericoOK(BasculaPesajeGrabarTara.this, "Error inesperado", errString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.alertDialogGenericoOK(BasculaPesajeGrabarTara.this, "Error inesperado", "Ocurrió un error inesperado. Por favor vuelva a intentar eliminar la TARA.");
            }
        }
    }

    /**
     * Shows the scale connection failure notice and, on Ok, reopens the weight dialog for the same
     * transport. Whether manual entry is enabled depends on contObtener, not on the
     * isMasTresIntentos argument.
     */
    private void alertErrorAlObtenerPeso(TtTrnChkOut trn,String pesoDefault,boolean isMasTresIntentos){
        new AlertDialog.Builder(BasculaPesajeGrabarTara.this).setCancelable(false)
                .setTitle("Check-in logístico").setMessage("Error de conexión con la báscula al obtener pesaje, por favor intente nuevamente.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoge, int whichButton) {
                        if(contObtener>=3){
                            alertTaraParaInputPeso(trn,pesoDefault,true);
                        }else{
                            alertTaraParaInputPeso(trn,pesoDefault,false);
                        }
                    }
                }).create().show();
    }

    /**
     * Builds the tare dialog in code: a label and a weight field, plus a CONECTAR button while
     * isMasTresIntentos is false. In that case the field is disabled, so the weight cannot be
     * typed. With isMasTresIntentos true the button is left out and the field can be edited.
     */
    private void alertTaraParaInputPeso(final TtTrnChkOut trn, String pesoDefault, final boolean isMasTresIntentos){
        final TextView textview_info=new TextView(BasculaPesajeGrabarTara.this);
        textview_info.setText("Tara actual:");
        LinearLayout.LayoutParams llayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llayout.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        textview_info.setLayoutParams(llayout);
        final Button btn_conectar=new Button(BasculaPesajeGrabarTara.this);
        try {
            btn_conectar.setBackgroundTintList(ContextCompat.getColorStateList(BasculaPesajeGrabarTara.this.getApplicationContext(), R.color.chronometer_azul));
            btn_conectar.setTextColor(Color.WHITE);
        }catch (Exception e){e.printStackTrace();}
        btn_conectar.setText("CONECTAR");
        LinearLayout.LayoutParams llayoutbtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llayout.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_conectar.setLayoutParams(llayoutbtn);
        // Each press counts one attempt, closes this dialog and shows the error notice, which
        // reopens the dialog. Example: presses one and two reopen it with the field disabled; the
        // third press makes contObtener 3, and the reopened dialog allows manual entry.
        btn_conectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contObtener++;
                try {
                    dialogConectar.dismiss();
                }catch (Exception e){e.printStackTrace();}
                alertErrorAlObtenerPeso(trn,pesoDefault,true);
            }
        });
        final EditText input_normal = new EditText(BasculaPesajeGrabarTara.this);
        input_normal.setText(pesoDefault);
        // region agregando filters
        ArrayList<InputFilter> iFilters = new ArrayList<InputFilter>(Arrays.asList(input_normal.getFilters()));
        // Existing filters are kept, and the numeric, all-caps and length filters are inserted
        // ahead of them in that order, limiting the field to 7 characters.
        iFilters.add(0, new NumericInputFilter());
        iFilters.add(1, new InputFilter.AllCaps());
        int maxLength = 7;
        iFilters.add(2, new InputFilter.LengthFilter(maxLength));
        input_normal.setFilters(iFilters.toArray(new InputFilter[iFilters.size()]));
        // endregion
        input_normal.setSingleLine();
        final LinearLayout ln_principal=new LinearLayout(BasculaPesajeGrabarTara.this);
        LinearLayout.LayoutParams llayoutinput = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dialog_weight_edittext), LinearLayout.LayoutParams.WRAP_CONTENT);
        llayoutinput.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);llayoutinput.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        ln_principal.setGravity(Gravity.AXIS_PULL_AFTER);
        input_normal.setLayoutParams(llayoutinput);
        ln_principal.addView(textview_info);ln_principal.addView(input_normal);
        String titulo = "Check-in logístico";
        String mensaje=null;
        if(isMasTresIntentos){
            input_normal.setEnabled(true);
            mensaje="Luego de tres intentos de comunicación, no logramos conectarnos con la báscula. Por favor registre el pesaje manualmente.";
        }else{
            input_normal.setEnabled(false);
            ln_principal.addView(btn_conectar);
            mensaje = "Por favor registre la TARA del transporte, haciendo click en el botón \"CONECTAR\" para comunicar con la balanza y autocompletar el pesaje.";
        }
        AlertDialog.Builder builder3 = new AlertDialog.Builder(BasculaPesajeGrabarTara.this)
                .setCancelable(false)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setView(ln_principal)
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The text is parsed only to check it. task_grabartara receives the original
                    // string, always with the automatic flag false. Example: "1500" parses to
                    // 1500.0 and sends "1500". An empty or unparsable text leaves the weight at 0,
                    // which reopens the dialog and shows a toast.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        double pesoIng=0.00;
                        String pesoIngTxt = input_normal.getText().toString();
                        try {
                            pesoIng = Double.parseDouble(pesoIngTxt);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if(pesoIng>0) {
                            new task_grabartara(trn.getIdtransporte(), pesoIngTxt, false).execute();
                        }else{
                            alertTaraParaInputPeso(trn,pesoDefault,isMasTresIntentos);
                            Toast.makeText(getApplicationContext(), "Debe ingresar un peso válido.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Stored in the field so the CONECTAR handler can dismiss this dialog.
        dialogConectar = builder3.create();
        dialogConectar.show();
    }

    /**
     * Asks for confirmation before replacing an existing tare. SI opens the same weight dialog
     * used for transports without a tare, and NO does nothing.
     */
    private void alertTrnYaConTara(final TtTrnChkOut trn,final String pesoDefault){
        new AlertDialog.Builder(BasculaPesajeGrabarTara.this).setCancelable(false)
                .setTitle("Advertencia").setMessage("El transporte seleccionado ya cuenta con una TARA registrada. ¿Desea registrar el pesaje nuevamente y reemplazar la tara actual?")
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogi, int a1) {
                    }
                })
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface diale, int Accion) {
                        if(contObtener>=3){
                            alertTaraParaInputPeso(trn,pesoDefault,true);
                        }else {
                            alertTaraParaInputPeso(trn,pesoDefault, false);
                        }
                    }
                })
                .create().show();
    }

    /**
     * Asks for confirmation before task_borrartara removes this transport's tare; NO closes the
     * dialog without a request.
     */
    private void alertEliminarTara(final TtTrnChkOut trn){
        new AlertDialog.Builder(BasculaPesajeGrabarTara.this).setCancelable(false)
                .setTitle("Advertencia").setMessage("¿Confirma que desea eliminar la tara registrada del transporte seleccionado?")
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogi, int a1) {
                    }
                })
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialeg, int Accion) {
                        new task_borrartara(trn.getIdtransporte()).execute();
                    }
                })
                .create().show();
    }


    /**
     * Shows the empty-list hint when no list is loaded or the filter kept nothing. Otherwise it
     * binds a new RVAdapter over the filtered list. The adapter keeps its own reference to the
     * list it was given, so the result of any later filter only appears after it comes back here.
     */
    private void refresca_grilla() {
        if (listTransporteForListBasculasORIGINAL == null || listTransporteForListBasculasTEMPORAL.isEmpty()) {
            String mensaje = "No hay transportes existentes para el depósito solicitado.";
            tv_mensaje_error.setText(mensaje);
            tv_mensaje_error.setTypeface(null, Typeface.BOLD);
            rv.setVisibility(View.GONE);
            tv_mensaje_error.setVisibility(View.VISIBLE);
        }else{
            rv.setVisibility(View.VISIBLE);
            tv_mensaje_error.setVisibility(View.GONE);
            RVAdapter ad = new RVAdapter(listTransporteForListBasculasTEMPORAL);
            rv.setAdapter(ad);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }
    }



    //endregion

}
