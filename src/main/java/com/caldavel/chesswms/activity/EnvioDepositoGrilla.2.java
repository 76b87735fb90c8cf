package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.AdapterAutoCompleteContain;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ItemAutoComplete;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.OnSwipeTouchListener;
import com.caldavel.chesswms.util.SnackBarUtils;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Counting screen for a stock movement, with three modes held in modoCarga: 1 is full items, 2 is
 * returnables and 3 is the summary. Tabs, swipes and the continue button move between them one
 * step at a time. The movement header is built from the intent extras in onCreate.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    public TextView text_view_toolbar_title;
    private ttCab ttCabPlantilla;
    private ttDet[] listTtDetPlantilla;
    private ttDet[] listTtDetModificarMov;
    DatabaseManager manager;
    RecyclerView rv;
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;

    RVAdapterV2 adapter_ttmov;

    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados_malestado;

    private int cod_depo_malest_selec = 0;
    private Transporte transporte_selec;
    private int codigo_deposito = 0;
    private int depositoDestino = 0;
    private int idprov;
    private String fechaMovimiento;
    private String fechaStock;
    private int idTransportista;
    private String tipoMov;
    private String mtoOrigen;
    private int nserie = 0;
    private int nnumero = 0;

    private MovimientoStock movimientoStock;


    private ImageButton imv_nuevomovimiento;
    private Button imv_grabarcontinuar;
    String idorigen;
    private ImageButton imv_scanner;
    private ImageButton imv_refresca;
    private String fecStrToday = "";

    private ImageButton searchBtn;
    private LinearLayout btn_llenos;
    private LinearLayout btn_vacios;
    private LinearLayout btn_resumen;
    private CheckBox chk_activar_modocodigobarra;
    LinearLayout linearListaContenido;
    private TextView cargaview_holder_conteo_plt;
    private TextView cargaview_holder_conteo_blt;
    private TextView cargaview_holder_conteo_uni;
    private TextView cargaview_holder_conteo_descart;
    private LinearLayout cargaview_holder_conteo_ll_totales;
    Context mContext;

    AutoCompleteTextView editTextFiltroBusqueda;
    AdapterAutoCompleteContain adapterAutoCompleteContain;

    View rootView;
    OnSwipeTouchListener onTouchListener;

    AlertDialog.Builder builder;
    Dialog dialogCambioModo;

    List<ttSel> listaTtSel;
    private ArrayList<ttRelV2> listaTtrelV2Seleccionados;

    private ArrayList<String> listaTipoMovSeleccionados;
    private ArrayList<String> listaCodProvSeleccionados;
    private ArrayList<String> listaSerieMovSeleccionados;
    private ArrayList<String> listaNroMovSeleccionados;

    AudioManager audio;
    int currentVolume;

    private boolean modoEdicionV2 = false;
    /**
     * 1 = full items, 2 = returnables, 3 = summary, matching the cases in the tab listeners.
     */
    private int modoCarga = 1;
    boolean isEmitidoOTransito = false;
    boolean isCalculaLlenosPropuestos = false;
    boolean isCalculaVaciosPropuestos = false;
    boolean isCalculaVaciosAutomaticos = false;
    boolean isConfigCiego = false;

    int idchofer = 0;
    int plcmq = 0;

    String dsPln;
    int piDepAsoc;
    String pcTip;
    int piDep;
    int piPln;
    int piTrn;
    boolean plDef;
    private Deposito depo_origen_selec;
    private Deposito depo_destino_selec;
    private boolean isBasadoEnPlantilla = false;

    private ArrayList<ItemAutoComplete> itemAutoCompleteList;
    /**
     * This activity is the callback passed to startDelayedTask, so the search runs through
     * DelayedTask.TaskCallback 500 ms after a keystroke.
     */
    private DelayedTask delayedTask = new DelayedTask(500); //tarea programada para que ejecute una busqueda a los 500ms

    /**
     * Static, so code outside this activity can reach the header. Every onCreate replaces it, so
     * it always holds the header of the most recently created instance.
     */
    public static ttCab cabeceraMov;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envio_deposito_grilla);


        if (manager == null) {
            checkDatabaseManager();
        }

        mContext = getApplicationContext();

        idorigen = "";

        listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
        listaArticulosConteoModoProductos = new ArrayList<>();
        listaArticulosConteoModoRetornables = new ArrayList<>();

        List<LoteAgregaArticulo> lotesAgregaArticulo = manager.obtenerTodosLosLoteAgregaArticulo();
        // Runs on every open, so lot rows left from an earlier session never carry into this
        // movement. The field manager is used here, so it must already be set by the check above.
        manager.eliminarTodosLoteAgregaArticulo(lotesAgregaArticulo); //siempre que se abre la activity borra todos los registros de la tabla loteagregaarticulo

        linearListaContenido = findViewById(R.id.linearListaContenido);
        rv = findViewById(R.id.rv);
        imv_nuevomovimiento = findViewById(R.id.imv_nuevomovimiento);
        imv_grabarcontinuar = findViewById(R.id.button_continuar);

        chk_activar_modocodigobarra = findViewById(R.id.chk_activar_modocodigobarra);
        chk_activar_modocodigobarra.setVisibility(View.GONE);

        rootView = findViewById(android.R.id.content);
        // Swipe right goes back one mode and swipe left goes forward one. Vertical swipes do
        // nothing.
        onTouchListener = new OnSwipeTouchListener(EnvioDepositoGrilla.this) {

            public void onSwipeRight() {
                cambiarModoHaciaAtras();
            }

            public void onSwipeLeft() {
                cambiarModoHaciaAdelante();
            }

            public void onSwipeBottom() {
            }

            public void onSwipeTop() {
            }
        };

        // Built once with the progress layout and kept for reuse during mode changes.
        builder = new AlertDialog.Builder(EnvioDepositoGrilla.this);
        builder.setView(R.layout.progressbarcustom);
        dialogCambioModo = builder.create();


        cargaview_holder_conteo_ll_totales = findViewById(R.id.cargaview_holder_conteo_ll_totales);
        cargaview_holder_conteo_plt = findViewById(R.id.cargaview_holder_conteo_plt);
        cargaview_holder_conteo_blt = findViewById(R.id.cargaview_holder_conteo_blt);
        cargaview_holder_conteo_uni = findViewById(R.id.cargaview_holder_conteo_uni);
        cargaview_holder_conteo_descart = findViewById(R.id.cargaview_holder_conteo_descart);

        btn_vacios = findViewById(R.id.btn_vacios);
        btn_llenos = findViewById(R.id.btn_llenos);
        btn_resumen = findViewById(R.id.btn_resumen);

        imv_scanner = findViewById(R.id.imv_scanner);
        imv_scanner.setVisibility(View.VISIBLE);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.VISIBLE);
        imv_nuevomovimiento.setVisibility(View.GONE);

        imv_refresca = findViewById(R.id.imv_refresca);
        imv_refresca.setVisibility(View.GONE);

        btn_llenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs only chain single steps. Going from summary to full items passes through
                // returnables, so any work done on each step runs twice.
                switch (modoCarga) {
                    case 1: //estamos en llenos
                        break;
                    case 2: //estamos en vacios
                        cambiarModoHaciaAtras();
                        break;
                    case 3://estamos en el resumen
                        cambiarModoHaciaAtras();
                        cambiarModoHaciaAtras();
                        break;
                    default:
                        break;
                }
            }
        });

        btn_vacios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (modoCarga) {
                    case 1: //estamos en llenos
                        cambiarModoHaciaAdelante();
                        break;
                    case 2: //estamos en vacios
                        break;
                    case 3://estamos en el resumen
                        cambiarModoHaciaAtras();
                        break;
                    default:
                        break;
                }
            }
        });

        // From full items the summary is two forward steps, so the returnables step runs first.
        btn_resumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (modoCarga) {
                    case 1: //estamos en llenos
                        cambiarModoHaciaAdelante();
                        cambiarModoHaciaAdelante();
                        break;
                    case 2: //estamos en vacios
                        cambiarModoHaciaAdelante();
                        break;
                    case 3://estamos en el resumen
                        break;
                    default:
                        break;
                }
            }
        });

        // Starting tab state matches modoCarga = 1 (full items selected).
        btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
        btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
        btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

        btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
        btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
        btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

        imv_refresca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Mode 1 reloads the products list. Modes 2 and 3 both reload the returnables
                // list.
                if (modoCarga == 1) {
                    try {
                        if (adapter_ttmov != null) {
                            if (listaArticulosConteoModoProductos != null) {
                                refrescagrilla(listaArticulosConteoModoProductos);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (adapter_ttmov != null) {
                            if (listaArticulosConteoModoRetornables != null) {
                                refrescagrilla(listaArticulosConteoModoRetornables);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        audio = null;
        try {
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }

        //region cargo variables si se viene de otra activity
        if(getIntent() != null) {
            if (getIntent().getExtras() != null) {

                // Bundle.getString returns null and getInt returns 0 for a missing key. These
                // guards therefore keep the field defaults (null or 0) when an extra is absent.
                if (getIntent().getExtras().getString("ID_MOVIMIENTO") != null) {
                    try {
                        tipoMov = getIntent().getExtras().getString("ID_MOVIMIENTO"); //el tipo de movimiento
                    } catch (Exception e) {
                        tipoMov = null;
                    }
                }

                if (getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO", 0) != 0) {
                    try {
                        depositoDestino = getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO", 0); //el deposito destino
                    } catch (Exception e) {
                        depositoDestino = 0;
                    }
                }

                // Both 0 and -1 leave idprov at its default of 0.
                if (getIntent().getExtras().getInt("ID_PROV") != 0 && getIntent().getExtras().getInt("ID_PROV") != -1) {
                    idprov = getIntent().getExtras().getInt("ID_PROV");
                }

                if (getIntent().getExtras().getInt("ID_TRANSPORTE") != 0) {
                    idTransportista = getIntent().getExtras().getInt("ID_TRANSPORTE");
                }

                if (getIntent().getExtras().getString("FECHA_MOVIMIENTO") != null) {
                    fechaMovimiento = getIntent().getExtras().getString("FECHA_MOVIMIENTO");
                }

                if (getIntent().getExtras().getString("FECHA_STOCK") != null) {
                    fechaStock = getIntent().getExtras().getString("FECHA_STOCK");
                }

                if (getIntent().getExtras().getInt("iddepo") != 0) {
                    codigo_deposito = getIntent().getExtras().getInt("iddepo");
                }
                //endregion

                if (getIntent().getExtras().getInt("SNUMERO") != 0) {
                    nserie = getIntent().getExtras().getInt("SNUMERO");
                }

                if (getIntent().getExtras().getInt("NNUMERO") != 0) {
                    nnumero = getIntent().getExtras().getInt("NNUMERO");
                }

                if (getIntent().getExtras().getString("ID_MVTOORIGEN") != null) {
                    mtoOrigen = getIntent().getExtras().getString("ID_MVTOORIGEN");
                }

                // Only -1 is skipped. A missing key reads as 0, which equals the default anyway.
                if (getIntent().getExtras().getInt("ID_DEPOSITO_MAL_ESTADO") != -1) {
                    cod_depo_malest_selec = getIntent().getExtras().getInt("ID_DEPOSITO_MAL_ESTADO");
                }

                // If any read here throws, isEmitidoOTransito stays false and the later values
                // keep 0.
                isEmitidoOTransito = false;
                try {
                    isEmitidoOTransito = getIntent().getExtras().getBoolean("isemitidootransito");
                    plcmq = getIntent().getExtras().getInt("plcmq_del_ttrel");
                    idchofer = getIntent().getExtras().getInt("chofer_del_ttrel");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parallel lists: index i in each of the four lists describes the same selected
                // movement. Any of them is null when the extra was not sent.
                listaTipoMovSeleccionados = getIntent().getStringArrayListExtra("tipomov");
                listaCodProvSeleccionados = getIntent().getStringArrayListExtra("codprov");
                listaSerieMovSeleccionados = getIntent().getStringArrayListExtra("serie");
                listaNroMovSeleccionados = getIntent().getStringArrayListExtra("nromov");

                String listaTtrelV2Json = getIntent().getExtras().getString("list_ttrelv2_json");
                Gson gson1 = new Gson();
                // Gson returns null for a null JSON string, so this list is null when the extra is
                // missing.
                listaTtrelV2Seleccionados = gson1.fromJson(listaTtrelV2Json, new TypeToken<ArrayList<ttRelV2>>() {
                }.getType());

                //region Extraigo los datos de la plantilla seleccionada
                isBasadoEnPlantilla = getIntent().getExtras().getBoolean("EXTRA_PLANTILLAS_IS_BASADO_EN_PLANTILLA");
                // Template header and detail rows arrive as JSON and are only parsed when the
                // template flag is set.
                if (isBasadoEnPlantilla) {
                    String ttCabPlantillaJson = getIntent().getExtras().getString("EXTRA_PLANTILLAS_TTCAB");
                    String ttDetPlantillaJson = getIntent().getExtras().getString("EXTRA_PLANTILLAS_TTDET");
                    Gson gson = new Gson();
                    ttCabPlantilla = gson.fromJson(ttCabPlantillaJson, ttCab.class); //cargo cabecera
                    listTtDetPlantilla = new Gson().fromJson(ttDetPlantillaJson, ttDet[].class);
                }
                //endregion

                //region Extraigo los datos para modificar el movimiento
                modoEdicionV2 = getIntent().getExtras().getBoolean("EXTRA_MODIFICAR_MOVIMIENTO_IS_LLAMADO_DESDE_MODIFICAR");
                // Edit mode overwrites the provider, type, series and number read above with
                // single values. It uses the same key names that also carry the selection lists.
                if (modoEdicionV2) {
                    idprov = getIntent().getExtras().getInt("codprov");
                    tipoMov = getIntent().getExtras().getString("tipomov");
                    nserie = getIntent().getExtras().getInt("serie");
                    nnumero = getIntent().getExtras().getInt("nromov");

                    String ttDetModificarJson = getIntent().getExtras().getString("EXTRA_MODIFICAR_MOVIMIENTO_TTDET");
                    listTtDetModificarMov = new Gson().fromJson(ttDetModificarJson, ttDet[].class);
                }
                //endregion

                //region verificacion de datos de Plantilla
                if (tipoMov.equals("REO")) {
                    try {
                        piTrn = getIntent().getExtras().getInt("ID_TRANSPORTE");                // (Código de transporte de la plantilla)
                        piDep = getIntent().getExtras().getInt("iddepo");                       // (Código de depósito de la Plantilla)
                        piDepAsoc = getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO");      // (Código de depósito asociado de la Plantilla)
                        pcTip = tipoMov; //(Código de tipo de movimiento si corresponde operatoria REO (Reposición de Envases)
                        piPln = getIntent().getExtras().getInt("ID_PLANTILLA");                 // (Código de referencia a la Plantilla)
                        dsPln = getIntent().getExtras().getString("DS_PLANTILLA");              // (Descripción de la Plantilla)
                        plDef = getIntent().getExtras().getBoolean("CHECKED_PLANTILLA_POR_DEFECTO");// (Valor constante (True / False) que indica si la plantilla se encuentra marcada por defecto)

                        depo_origen_selec = manager.obtenerDepositoxIdDepo(piDep);
                        depo_destino_selec = manager.obtenerDepositoxIdDepo(piDepAsoc);
                        transporte_selec = manager.obtenerTransportexID(piTrn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //endregion
            }
        }

        editTextFiltroBusqueda = findViewById(R.id.editTextFiltroBusqueda);

        //region creamos lista autocompleteItem
        itemAutoCompleteList = new ArrayList<>();
        // One suggestion per article, in red when the article is cancelled and black otherwise.
        // There is also one suggestion per provider code of that article, in red or #522E97. Both
        // kinds carry the article id, so picking either searches the same article. The loop runs
        // once per article for each provider row.
        List<Articulo> articulos = manager.obtenerTodosLosArticulos();

        List<ProveedorArticulo> proveedoresArticulo = manager.obtenerTodosLosArticuloxCodArticuloProveedor(idprov);
        for (Articulo articulo : articulos) {
            addItemToAutoCompleteList(articulo.getIdarticulo() + " " + articulo.getDsarticulo(),
                    articulo.isAnulado() ? "#FF0000" : "#000000",
                    String.valueOf(articulo.getIdarticulo())
            );

            if (proveedoresArticulo != null) {
                for (ProveedorArticulo proveedorArticulo : proveedoresArticulo) {
                    if (proveedorArticulo.getcodart() == articulo.getIdarticulo()) {
                        addItemToAutoCompleteList(proveedorArticulo.getcodartprov() + " (" + articulo.getIdarticulo() + ") " + articulo.getDsarticulo(),
                                articulo.isAnulado() ? "#FF0000" : "#522E97",
                                String.valueOf(articulo.getIdarticulo())
                        );
                    }
                }
            }
        }
        //endregion

        adapterAutoCompleteContain = new AdapterAutoCompleteContain(EnvioDepositoGrilla.this,
                android.R.layout.simple_list_item_1,
                itemAutoCompleteList);

        rv.setHasFixedSize(true); //esto es para que no me cambien el tamaño de las casillas solo es necesario eso

        //region genero cabecera
        cabeceraMov = new ttCab(); //en una nueva clase creo un objeto ttcab
        cabeceraMov.setIdcab(0); //le seteo el idmovimiento de cabecera
        cabeceraMov.setIddepomalest(cod_depo_malest_selec);                    // (Código de depósito de mal estado)
        cabeceraMov.setIddepo(codigo_deposito);                    // (Código de depósito)
        cabeceraMov.setCodprov(idprov); //le seteo el codigo de proveedor que tengo a una cabecera que voy a instanciar
        cabeceraMov.setTipomov(tipoMov);
        cabeceraMov.setIdtransporte(idTransportista); //le seteo el idtransporte a esta cabecera que voy a instanciar
        cabeceraMov.setFecmov(fechaMovimiento); //le seteo la fecha del movimiento
        cabeceraMov.setFecstk(fechaStock); //le seteo la fecha del stock
        cabeceraMov.setIddepodest(depositoDestino);
        cabeceraMov.setSeriemov(nserie); //le seteo el valor de la serie del movimiento
        cabeceraMov.setNromov(nnumero); //le seteo el valor del numero del movimiento
        cabeceraMov.setMvtorigen(mtoOrigen);
        //endregion

        //region debo generar lista Tt_sel para cuando se seleccionaron movimientos desde seleccionarMovimiento
        try {
            // The selection list is built only when the type and number lists are non-null, the
            // same size and not empty. The provider and series lists are indexed by the same
            // position. A non-numeric entry or a list mismatch throws, and the catch below leaves
            // listaTtSel filled up to that point.
            if (listaTipoMovSeleccionados != null && listaNroMovSeleccionados != null) {
                if (listaTipoMovSeleccionados.size() == listaNroMovSeleccionados.size()) {
                    if (listaTipoMovSeleccionados.size() > 0) {
                        listaTtSel = new ArrayList<>();
                        for (int i = 0; i < listaTipoMovSeleccionados.size(); i++) {
                            ttSel nuevoSel = new ttSel();
                            listaTtSel.add(nuevoSel);
                        }

                        for (int i = 0; i < listaTipoMovSeleccionados.size(); i++) {
                            listaTtSel.get(i).tipomov = listaTipoMovSeleccionados.get(i);
                        }
                        for (int i = 0; i < listaCodProvSeleccionados.size(); i++) {
                            listaTtSel.get(i).codprov = Integer.parseInt(listaCodProvSeleccionados.get(i));
                        }
                        for (int i = 0; i < listaSerieMovSeleccionados.size(); i++) {
                            listaTtSel.get(i).serie = Integer.parseInt(listaSerieMovSeleccionados.get(i));
                        }
                        for (int i = 0; i < listaNroMovSeleccionados.size(); i++) {
                            listaTtSel.get(i).nromov = Integer.parseInt(listaNroMovSeleccionados.get(i));
                        }

                        // For DES the order is 2 when KEY_ORDEN_DESCARGA_POR_CANCHA_Y_ALMACEN is
                        // "SI", and an unset preference counts as "SI". It is 1 otherwise. Every
                        // other type gets 0.
                        if (tipoMov != null && tipoMov.equals("DES")) {
                            if (Util.cargarPreferencia("KEY_ORDEN_DESCARGA_POR_CANCHA_Y_ALMACEN", "SI", getApplicationContext()).equals("SI")) {
                                for (int i = 0; i < listaNroMovSeleccionados.size(); i++) {
                                    listaTtSel.get(i).orden = 2;
                                }
                            } else {
                                for (int i = 0; i < listaNroMovSeleccionados.size(); i++) {
                                    listaTtSel.get(i).orden = 1;
                                }
                            }
                        } else {
                            for (int i = 0; i < listaNroMovSeleccionados.size(); i++) {
                                listaTtSel.get(i).orden = 0;
                            }//no me interesa ningun orden
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //endregion

        movimientoStock = manager.obtenerMovimientoStockPorTipoMov(tipoMov); //busco en la lista de prefijos que tengo el que tipomov entro por parametro
        try {
            if (this.tipoMov.equals("REO")) {
                // REO always allows editing the detail, whatever the stored configuration says.
                movimientoStock.setModdetalle(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        text_view_toolbar_title = findViewById(R.id.text_view_toolbar_title);
        text_view_toolbar_title.setText(movimientoStock.getDescmov());

        isCalculaLlenosPropuestos = movimientoStock.isLlenosprop();
        isCalculaVaciosPropuestos = movimientoStock.isVaciosprop();
        isCalculaVaciosAutomaticos = movimientoStock.isVacio();
        isConfigCiego = movimientoStock.isConfciego();

        // Neither proposed nor automatic returnables are calculated, so the user is told up front.
        if (!isCalculaVaciosPropuestos && !isCalculaVaciosAutomaticos) {
            SnackBarUtils.getInstance().showProblemSnackBar(this, getResources().getString(R.string.no_se_calcula_retonables_automaticamente), true);
        }
        //region obtener fechas
        //Obteniendo fecha actual
        GregorianCalendar calendar = new GregorianCalendar();
        fecStrToday = Util.traerFechaPedido_ddMMyyyy();

        //endregion

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);

        //region Toolbar
        imv_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { //apply the exception handling
                    // The ZXing scan result comes back through onActivityResult. If starting the
                    // scan throws, the store page for the ZXing scanner app opens instead.
                    IntentIntegrator integrator = new IntentIntegrator(EnvioDepositoGrilla.this);
                    integrator.setOrientationLocked(true);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.initiateScan();
                } catch (Exception e) {
                    Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent); //Set new intent to download the barcode reader apk application
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextFiltroBusqueda != null) {
                    if (!editTextFiltroBusqueda.getText().toString().equals("")) {
                        // Only the first space-separated token is searched. For a plain suggestion
                        // that token is the article id; for a provider suggestion it is the
                        // provider code. Enter and Done pass the whole text instead.
                        buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString().split(" ")[0]);
                    }
                }
            }
        });

        editTextFiltroBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides the suggestion list and schedules the search. Clearing the field to
                // empty schedules nothing.
                if (s.length() > 0) {
                    editTextFiltroBusqueda.setAdapter(null); //esto hace que desaparezca la lista
                    delayedTask.startDelayedTask(EnvioDepositoGrilla.this); //ejecutamos la busqueda a los 500ms
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //region Botones autocompletetext
        editTextFiltroBusqueda.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key-down, so one Enter press searches once. Returning true
                // consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //KEYCODE_ENTER  66
                    try {
                        buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        editTextFiltroBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false so the keyboard's default Done handling still runs after the
                // search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString());
                }
                return false;
            }
        });

        editTextFiltroBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editTextFiltroBusqueda != null) {
                    if (!editTextFiltroBusqueda.getText().toString().equals("")) {
                        // The clicked position is read from itemAutoCompleteList, so the shown
                        // suggestions must keep the same order as that list.
                        ItemAutoComplete clickedItem = itemAutoCompleteList.get(position);
                        buscarArticulosEnLista(clickedItem.getIdarticulo());
                    }
                }
            }
        });

        //endregion
        //endregion

        imv_grabarcontinuar.setVisibility(View.VISIBLE);
        // Continue advances exactly one mode, the same as a left swipe.
        imv_grabarcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarModoHaciaAdelante();
            }
        });

        listaArticulosConteoModoRetornables = new ArrayList<TtArt>();
        listaArticulosConteoModoRetornablesCalculados = new ArrayList<TtArt>();
        listaArticulosConteoModoRetornablesCalculados_malestado = new ArrayList<TtArt>();
        listaArticulosConteoModoProductos = new ArrayList<TtArt>();

        // Precedence: a template comes first, then edit mode, and only a new movement queries the
        // service. REO queries only with a non-zero template code. Other types query only when the
        // configuration is not blind, the movement type relates to others, and movements were
        // selected.
        if (isBasadoEnPlantilla){
            procesoProponerLlenosYVaciosAPartirDePlantilla();
        }
        else{
            if(!modoEdicionV2){ //si modoEdicionV2 es falso; es decir, NO estoy editando un movimiento
                //region Si el tipo de movimiento es REO o podemos relacionar llamo al WS para que me traiga el detale
                if (this.tipoMov.equals("REO")) { //si el tipo del movimiento es REO
                    if (this.piPln != 0) { //si el codigo de la plantilla no es cero entro en esta condicion
                        consultar_detalle_propuesta_recarga(piTrn, piDep, piDepAsoc, pcTip, piPln, plDef);
                    }
                } else {
                    if (!isConfigCiego && movimientoStock.isRelaciona()) {
                        if (listaTtSel != null && !listaTtSel.isEmpty()) {
                            consultar_detalle_mov(cabeceraMov, listaTtSel);
                        }
                    }
                }
                //endregion
            }
            else{
                procesoProponerLlenosYVaciosPorModificaionDeMovimiento(listTtDetModificarMov);
            }
        }


        // The back arrow is recoloured white. If that fails, the default arrow stays.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //boton de retroceso

        try {
            final Drawable upArrow = Util.changeBackArrowColor(EnvioDepositoGrilla.this, Color.WHITE); //creo una flecha con el seteo de color que quiero
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e) {

        }
    } //fin OnCreate()


}
