package com.caldavel.chesswms.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.AdapterAutoCompleteContain;
import com.caldavel.chesswms.clases.DateValidatorUsingDateFormat;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ItemAutoComplete;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.clases.TtPropRecarga;
import com.caldavel.chesswms.clases.TtRel;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.Request;
import com.caldavel.chesswms.entidad.RequestGrabarMovV2;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttCabV2;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttDetV2;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.OnSwipeTouchListener;
import com.caldavel.chesswms.util.SnackBarUtils;
import com.caldavel.chesswms.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for stock movements sent between warehouses. It receives date picks from DatePickerDialog
 * and results from DelayedTask through the two interfaces.
 *
 * Counting screen for a stock movement, with three modes held in modoCarga: 1 is full items, 2 is
 * returnables and 3 is the summary. Tabs, swipes and the continue button move between them one
 * step at a time. The movement header is built from the intent extras in onCreate.
 *
 * Screen that fills a stock movement's grid from a template or from a recharge proposal, and reads
 * scanner input to search articles in the list.
 *
 * Grid screen for counting articles. It keeps a products list and a returnables list, reloads
 * their quantities from the stored lots, and shows totals.
 *
 * Screen that asks the server for a reload proposal and shows the result of saving a movement.
 * Server error codes come back in response.pcErr and are mapped to localized messages before they
 * are shown.
 */
@SuppressWarnings({"DuplicatedCode", "ConstantConditions", "FieldCanBeLocal", "BooleanMethodIsAlwaysInverted"})
public class EnvioDepositoGrilla extends Actividad
        implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback{
    //region DECLARACION VARIABLES
    public String TAG = "EnvioDepositoGrilla";

    RecyclerView rv;
    EditText codArt;
    String dsPln;
    String idorigen;
    View rootView;

    /**
     * Hex colour strings in #RRGGBB form, for example #FF0000 for red.
     */
    private static final String COLOR_ANULADO = "#FF0000";
    private static final String COLOR_ART_PROVEEDOR = "#522E97";
    private static final String COLOR_NO_ANULADO = "#000000";
    /**
     * Both date dialogs report through the one OnDateSetListener callback. The two IDs must stay
     * distinct values.
     */
    private static final int DATE_DIALOG_MOVIMIENTO = 999;
    private static final int DATE_DIALOG_MOVIMIENTO_STK = 1000;

    private int day;
    private int month;
    private int year;
    private String fechaMovimiento;
    private String fechaStock;
    private String fecha_sele;
    private Proveedor proveedor_sele;
    private Transporte transporte_selec;
    private Deposito depo_origen_selec;
    private Deposito depo_destino_selec;
    private MovimientoStock movimientoStock_selec;
    // isModdetalle, isFrescura and isRelaciona control both binding and clicks, so this must be
    // set before the list is bound.
    private MovimientoStock movimientoStock;
    private int idprov;
    private int idTransportista;
    private ArrayList<ItemAutoComplete> itemAutoCompleteList;
    private ArrayList<String> listaNroMovSeleccionados;
    private ArrayList<String> listaSerieMovSeleccionados;
    private ArrayList<String> listaCodProvSeleccionados;
    private ArrayList<String> listaTipoMovSeleccionados;
    private ArrayList<String> arrListSeleccionEstado;
    private ArrayList<String> arrListSeleccionFechaMov;
    private ArrayList<ttRelV2> listaTtrelV2Seleccionados;
    // This is compared with "REO" while binding modes 1 and 2, so it must be non-null by then.
    private String tipoMov;
    private String mtoOrigen;
    private List<Transporte> listaTransporte;
    private List<Proveedor> listaProveedor;
    public MaterialEditText edtFecha;

    public EditText edtFecha_ingresoMov;

    public TextView text_view_toolbar_title;
    public TextView tv_fecha_vencimiento;
    /**
     * Static, so these typefaces are loaded once and shared by all instances.
     */
    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;

    // This is queried while binding rows, for frescura flags and bltxpallet refreshes.
    DatabaseManager manager;
    /**
     * Static, so every instance of this screen shares one header. A new instance overwrites the
     * value left by an earlier one.
     */
    public static ttCab cabeceraMov;
    private ttCab ttCabPlantilla;
    private ttDet[] listTtDetModificarMov;
    private ttDet[] listTtDetPlantilla;

    List<ttSel> listaTtSel;
    // This is indexed by adapter position when a row is clicked in mode 1.
    List<TtArt> listaArticulosConteoModoProductos;
    // This is indexed by adapter position when a row is clicked in mode 2.
    List<TtArt> listaArticulosConteoModoRetornables;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados_malestado;
    /**
     * In "DES" movements, a returnable inserted from a frente de estiba that is not yet here is
     * added at index 0.
     */
    List<TtArt> listaArticulosConteoRetornablesORIGINAL;

    private ProgressDialog pdialog;
    /**
     * Starts empty rather than null, so string methods can be called before the first connection
     * result arrives.
     */
    private String resultadoConexion = "";
    private String aux_date_text_detalle = "";
    /**
     * Starts on the movement-date dialog until another ID is assigned.
     */
    private int dateDialogID = DATE_DIALOG_MOVIMIENTO;

    List<TtArt> listaArticulosConteoModoResumen;

    /**
     * These codes start at 0 until a selection assigns them.
     */
    private int cod_depo_selec = 0;
    private int cod_trans_sele = 0;
    private int cod_depo_dest_selec = 0;
    // 0 means no deposit is selected. Any positive value shows the "BUEN ESTADO" header.
    private int cod_depo_malest_selec = 0;
    private int codigo_deposito = 0;
    private int depositoDestino = 0;
    private int nserie = 0;
    private int nnumero = 0;

    /**
     * Static and boxed, so its state is shared across instances and survives recreating the
     * screen.
     *
     * Static, so every instance of this activity shares it. canRead sets it, and a Timer thread
     * clears it one second later.
     */
    static Boolean isReading = false;
    private String aux_date_text_detalle_yyyMMdd = "";

    private ImageButton imv_nuevomovimiento;
    private ImageButton imv_refresca;
    private ImageButton imv_scanner;
    private LinearLayout btn_resumen;

    private LinearLayout btn_llenos;
    private LinearLayout btn_vacios;

    private CheckBox chk_activar_modocodigobarra;

    private Button imv_grabarcontinuar;
    private LinearLayout cargaview_holder_conteo_ll_totales;

    boolean plDef;
    boolean isEmitidoOTransito = false;
    boolean isCalculaLlenosPropuestos = false;
    /**
     * Turns on the proposed-returnables calculation when entering mode 2.
     */
    boolean isCalculaVaciosPropuestos = false;
    boolean isCalculaVaciosAutomaticos = false;

    int plcmq = 0;
    /**
     * Activity-level copies of the proposal query parameters. task_consulta_obtproprecarga keeps
     * its own fields with the same names, and those are the ones it sends.
     */
    int piTrn;
    int idchofer = 0;
    // 0 means no recharge template was entered, and the "REO" view then shows nothing for the
    // rows.
    int piPln;
    int piDep;
    int piDepAsoc;
    String pcTip;

    private static final int MODO_CARGA_PRODUCTO = 1;
    private static final int MODO_CARGA_RETORNABLES = 2;
    private static final int MODO_CARGA_RESUMEN = 3;
    private boolean modoEdicionV2 = false;

    private Dialog dialogDenuNuevo;
    Dialog dialogCambioModo;

    /**
     * Holds one of the MODO_CARGA_* values, 1 to 3. It starts in product mode.
     * The add and leave dialogs treat any value other than 1 as the returnables list.
     * Modes 1 and 2 open dialogs on click, and mode 3 only displays. Any other value falls through
     * every switch in the adapter.
     */
    private int modoCarga = MODO_CARGA_PRODUCTO;

    String codigoArticuloIngresado = "";

    int currentVolume;
    int maxVolume;
    int seventyVolume;
    private MediaPlayer mp;
    AudioManager mAudioManager;
    AudioManager audio;

    GestureDetector detector;
    OnSwipeTouchListener onTouchListener;

    LinearLayout linearListaContenido;
    /**
     * Replaced with a fresh database read after each lot inserted from a frente de estiba, so it
     * only holds the lots of the last article touched.
     */
    List<LoteAgregaArticulo> listaLoteArticulos;
    RecyclerView listaCantidadesSumadas;
    /**
     * Both adapters read resources and show toasts through this field and ignore the Context
     * passed to their constructors, so it must be assigned before any row is bound.
     */
    Context mContext;
    private String fecStrToday="";

    private TextView cargaview_holder_conteo_blt;
    private TextView cargaview_holder_conteo_plt;
    private TextView cargaview_holder_conteo_uni;
    private TextView cargaview_holder_conteo_descart;

    private ImageButton searchBtn;

    Bitmap imagenFirmaEncargado;
    Bitmap imagenFirmaTransportista;

    AutoCompleteTextView editTextFiltroBusqueda;
    private String value_editTextFiltroBusqueda;

    boolean isConfigCiego = false;

    RVAdapterV2 adapter_ttmov;
    AdapterAutoCompleteContain adapterAutoCompleteContain;

    private boolean isBasadoEnPlantilla = false;

    AlertDialog.Builder builder;

    /**
     * Bound to the main looper, so runnables posted here, such as searchRunnable, run on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This activity is the callback passed to startDelayedTask, so the search runs through
     * DelayedTask.TaskCallback 500 ms after a keystroke.
     *
     * SEARCH_DELAY is declared below but is a static compile-time constant, so this still passes
     * 500 ms. Moving the task into a static field placed above SEARCH_DELAY would break that
     * guarantee.
     */
    private DelayedTask delayedTask = new DelayedTask(SEARCH_DELAY);
    private Runnable searchRunnable;
    private static final long SEARCH_DELAY = 500; // Delay in milliseconds

    int cant_caracteres_personalizada_scan;
    //endregion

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

    /**
     * Cleans the scanned value on a background thread; onPostExecute runs on the UI thread, which
     * runs the list search.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        String value = null;
        String sanitizedValue = null;
        @Override
        protected String doInBackground(String... params) {

            Log.d(TAG, "130436 SearchTask doInBackground");

            // Get value
            String searchValue;
            // With no argument or a null argument, it returns null without sanitizing.
            if (params == null || params.length == 0 || params[0] == null) {
                Log.e(TAG, "Search value is missing or null");
                return null;
            }
            searchValue = params[0];
            try {
                // If sanitizing throws, sanitizedValue stays null and null is returned to
                // onPostExecute.
                value = searchValue;
                sanitizedValue = sanitizeSearchValue(searchValue);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return sanitizedValue;
        }

        @Override
        protected void onPostExecute(String sanitizedValue) {
            // The search runs for a null or non-empty value. Only an empty sanitized string is
            // dropped.
            if (sanitizedValue == null || !sanitizedValue.isEmpty()) {
                buscarArticulosEnLista(sanitizedValue);
            }
        }
    }

    /**
     * Two input modes. A custom scan length above 3 waits for that many characters and then
     * searches after 500 ms. Otherwise the input needs at least 12 characters ending in '#' or
     * '$', and it goes through SearchTask.
     */
    void searchText(final String s) {

        // Clears the field before searching, and searches only while isReading is false. canRead()
        // is called before the search starts.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    editTextFiltroBusqueda.setText("");
                    Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);

                    if(!isReading) {
                        canRead();
                        buscarArticulosEnLista(value_editTextFiltroBusqueda = s.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // A custom length of 3 or less falls back to the default scanner rule below.
        if (cant_caracteres_personalizada_scan > 3){
            if(s.toString().length() >= cant_caracteres_personalizada_scan) {
                handler.postDelayed(searchRunnable, 500);
            }
        }else{
            if (s.length() >= 12  ) {
                if (s.endsWith("#") || s.endsWith("$") ) {
                    try {
                        Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                        Util.guardaLog(TAG + " searchText -  SCANNER INPUT " + s, getApplicationContext());
                        new SearchTask().execute(s.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Propone los artículos de la plantilla y crea sus lotes.
    private void procesoProponerLlenosYVaciosAPartirDePlantilla(){

        // All three lists are rebuilt on every call, so an earlier proposal is dropped even if the
        // expiry check below stops the load.
        listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
        listaArticulosConteoModoProductos = new ArrayList<>();
        listaArticulosConteoModoRetornables = new ArrayList<>();

        boolean inexistencia = false;
        boolean anulado = false;
        boolean presenciaDePesables = false;
        try {

            //HAY FRESCURA NO PUEDE CARGAR
            if(movimientoStock.isFrescura()){
                Util.alertDialogGenericoOK(this,"Información importante","No se pueden cargar los artículos de la plantilla en movimientos que llevan fecha de vencimiento.");
                return;
            }

            StringBuilder stringInexistencia = new StringBuilder();

            StringBuilder articulosAnulados = new StringBuilder();

            for (ttDet ttDet: listTtDetPlantilla
            ) {

                // A null article means the template line points to an article that no longer
                // exists; that line is reported, not loaded.
                final Articulo articulo = manager.obtenerArticuloxId(ttDet.getIdArticulo());

                // Validación que lo articulos de la plantilla existan muy necesaria.
                if (articulo != null) {
                    if(articulo.isAnulado()){
                        anulado = true;

                        //AL PRIMERO LO AGREGAMOS SIN "," DELANTE
                        if(articulosAnulados.length() == 0){
                            articulosAnulados.append(articulo.getIdarticulo());
                        }else{
                            articulosAnulados.append(", ").append(articulo.getIdarticulo());
                        }

                        continue;

                    }



                    if (ttDet.getIdTipolin() != null && ttDet.getIdTipolin().equals("V")) {
                        continue;
                    }
                    TtArt artConteo = new TtArt();
                    artConteo.setIdarticulo(ttDet.getIdArticulo());
                    artConteo.setIdTipolin(ttDet.getIdTipolin());
                    artConteo.setDsArticulo(ttDet.getDsArticulo());
                    // auxTotalUnidades first holds bultos, then is turned into loose units.
                    int bultos, unidades, auxTotalUnidades = 0;

                    /*aca carga retornabels y prods*/
                    if (!articulo.isVacio()) {
                        if(articulo.isPesable()){
                            artConteo.setTienePesoSinCargar(true);
                            presenciaDePesables = true;
                        }
                        // A bltxpallet of 0 counts each pallet as one bulto. For example, plt 2,
                        // bltxpallet 10 and blt 3 give 23 bultos.
                        if (articulo.getBltxpallet() != 0) {
                            auxTotalUnidades = (ttDet.getPlt() * articulo.getBltxpallet() + ttDet.getBlt());
                        } else {
                            auxTotalUnidades = (ttDet.getPlt() + ttDet.getBlt());
                        }
                        int auxUnidades = ttDet.getUni();
                        // Only lines with some quantity create a lote; an empty line still adds
                        // the article to the list.
                        if (auxTotalUnidades > 0 || (auxTotalUnidades == 0 && auxUnidades > 0)) {

                            // Normalizes units over whole bultos. With 23 bultos, unidxblt 12 and
                            // uni 15, this gives 291 units, which is 24 bultos and 3 units.
                            // unidxblt must not be 0, or the division throws and the outer catch
                            // shows the error dialog.
                            auxTotalUnidades = auxTotalUnidades*articulo.getUnidxblt() + auxUnidades;
                            bultos = auxTotalUnidades / articulo.getUnidxblt();
                            unidades = auxTotalUnidades % articulo.getUnidxblt();

                            LoteAgregaArticulo l = new LoteAgregaArticulo();
                            l.setIdArticulo(ttDet.getIdArticulo());
                            l.setBultos(bultos);
                            l.setUnidades(unidades);
                            // The whole quantity is proposed as in good condition.
                            l.setBultosBuenEstado(bultos);
                            l.setUnidadesBuenEstado(unidades);
                            manager.crearLoteAgregaArticulo(l);
                        }
                        listaArticulosConteoModoProductos.add(artConteo);
                    } else {
                        //es retornable
                        if(articulo.isPesable()){
                            artConteo.setTienePesoSinCargar(true);
                        }

                        if (articulo.getBltxpallet() != 0) {
                            auxTotalUnidades = (ttDet.getPlt() * articulo.getBltxpallet() + ttDet.getBlt());
                        } else {
                            auxTotalUnidades = (ttDet.getPlt() + ttDet.getBlt());
                        }
                        int auxUnidades = ttDet.getUni();
                        if (auxTotalUnidades > 0 || (auxTotalUnidades == 0 && auxUnidades > 0)) {

                            auxTotalUnidades = auxTotalUnidades*articulo.getUnidxblt() + auxUnidades;
                            bultos = auxTotalUnidades / articulo.getUnidxblt();
                            unidades = auxTotalUnidades % articulo.getUnidxblt();

                            LoteAgregaArticulo l = new LoteAgregaArticulo();
                            l.setIdArticulo(ttDet.getIdArticulo());
                            l.setBultos(bultos);
                            l.setUnidades(unidades);
                            l.setBultosBuenEstado(bultos);
                            l.setUnidadesBuenEstado(unidades);

                            manager.crearLoteAgregaArticulo(l);



                            // Returnables also carry the quantity on the grid row. Units here are
                            // the template's uni as given, not the normalized remainder stored in
                            // the lote.
                            artConteo.setBultos(bultos);
                            artConteo.setBultosBuenEstado(bultos);
                            artConteo.setUnidades(auxUnidades);
                            artConteo.setUnidadesBuenEstado(auxUnidades);



                            // Returnables go only to the ORIGINAL list, and only when they had a
                            // quantity. listaArticulosConteoModoRetornables is left empty by this
                            // method.
                            listaArticulosConteoRetornablesORIGINAL.add(artConteo);

                        }

                    }
                } else {
                    inexistencia = true;
                    // Selecciona algunos articulos que no existen
                    stringInexistencia.append(getString(R.string.art_n_existe));
                }

            }

            if(inexistencia && anulado){
                Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado. Y Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

            }else if(inexistencia){
                Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado.");

            }else if(anulado){
                Util.alertDialogGenericoOK(this,"Información importante","Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

            }


        } catch (Exception ex) {
            ex.printStackTrace();

            // Lotes created before the exception are kept, and the method goes on to the pesable
            // warning and the grid refresh.
            Util.alertDialogGenericoOK(this,"Información importante","Ocurrió un error cargando la plantilla. Comunicarse con soporte.");
        }

            // Outside the try, so this warning also shows after an error.
            if(presenciaDePesables){
                Util.alertDialogGenericoOK(this,"Información importante","Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");
            }

            // Only the product list refreshes the grid; if it is empty, the grid is left as it
            // was.
            if(listaArticulosConteoModoProductos.size() != 0){
                refrescagrilla(listaArticulosConteoModoProductos);
            }
    }

    /**
     * Proposes a recharge per article. In units, recarga is plantilla minus transporte, and the
     * lote is capped at the deposit stock. The advertencia code on each row is 0 for none, 1 for
     * short deposit and 2 for transport above template.
     */
    private void procesoProponerLlenosYVaciosDeRecarga(final List<TtPropRecarga> lista_ttPropRecarga) {

        boolean inexistencia = false;
        boolean depositoInsuficiente = false;
        boolean anulado = false;
        boolean presenciaDePesables = false;
        boolean advertenciaTransporteMayor = false;


        // A null or empty proposal only shows a notice and leaves the lists untouched.
        if(lista_ttPropRecarga != null && lista_ttPropRecarga.size() > 0) {

            listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
            listaArticulosConteoModoProductos = new ArrayList<>();
            listaArticulosConteoModoRetornables = new ArrayList<>();
            try {



                //HAY FRESCURA NO PUEDE CARGAR
                if(movimientoStock.isFrescura()){
                    Util.alertDialogGenericoOK(this,"Información importante","No se pueden recargar los artículos de la plantilla en movimientos que llevan fecha de vencimiento.");
                    return;
                }

                StringBuilder articulosAnulados = new StringBuilder();
                StringBuilder stringInexistencia = new StringBuilder();

                for (TtPropRecarga ttPropRecarga : lista_ttPropRecarga) {

                    final Articulo articulo = manager.obtenerArticuloxId(ttPropRecarga.getIdArticulo());

                    // Validación que lo articulos de la plantilla existan muy necesaria.
                    if (articulo != null) {
                        if(articulo.isAnulado()){
                            anulado = true;

                            //AL PRIMERO LO AGREGAMOS SIN "," DELANTE
                            if(articulosAnulados.length() == 0){
                                articulosAnulados.append(articulo.getIdarticulo());
                            }else{
                                articulosAnulados.append(", ").append(articulo.getIdarticulo());
                            }

                            continue;
                        }else{

                            TtArt artConteo = new TtArt();
                            artConteo.setIdarticulo(ttPropRecarga.getIdArticulo());
                            artConteo.setDsArticulo(ttPropRecarga.getDsArticulo());
                            artConteo.setRecargaadvertencia(0);

                            int bultos, unidades, bultosTotal, unidadesTotal,auxTotalUnidades = 0;

                            // Quantities arrive as "bultos.unidades" text, split on a literal dot.
                            // A value with no dot throws, and the outer catch handles it. "5.003"
                            // parses as 5 bultos and 3 units.
                            bultos = Integer.parseInt(ttPropRecarga.getBltpln().split("\\.")[0]);
                            unidades = Integer.parseInt(ttPropRecarga.getBltpln().split("\\.")[1]);
                            // With unidxblt 12, "5.003" is 63 units.
                            int plantillaStockArt = (bultos * articulo.getUnidxblt() + unidades);

                            bultosTotal = Integer.parseInt(ttPropRecarga.getBltdep().split("\\.")[0]);
                            unidadesTotal = Integer.parseInt(ttPropRecarga.getBltdep().split("\\.")[1]);
                            int depositoStockArt = bultosTotal * articulo.getUnidxblt() + unidadesTotal;
                            int recarga = 0;

                            bultosTotal = Integer.parseInt(ttPropRecarga.getBltstk().split("\\.")[0]);
                            unidadesTotal = Integer.parseInt(ttPropRecarga.getBltstk().split("\\.")[1]);
                            int transporteStockArt = bultosTotal * articulo.getUnidxblt() + unidadesTotal;

                            // The default "SI" keeps loose units in the recharge as they are.
                            if(Util.cargarPreferencia("KEY_ES_RECARGA_SUELTA","SI",mContext).equals("SI")){
                                recarga =  plantillaStockArt - transporteStockArt;
                            }else {
                                // The default of 100 is the percentage of a bulto that loose units
                                // must reach to be rounded up.
                                int parametroindicePorcentaje = Integer.parseInt(Util.cargarPreferencia("KEY_RECARGA_PORCENTAJE_UNIDADES_SUELTAS","100",mContext));
                                recarga =  plantillaStockArt - transporteStockArt;
                                bultos = (recarga) / articulo.getUnidxblt();
                                unidades = recarga % articulo.getUnidxblt();

                                // With unidxblt 12 and recarga 63 (5 bultos, 3 units), 3 units is
                                // 25%. If the parameter is 25 or less, recarga becomes 75 - 3 =
                                // 72, which is 6 bultos. Otherwise it becomes 63 - 3 = 60, which
                                // is 5 bultos. With the default of 100, loose units are always
                                // dropped.
                                int unidadesCompletar = (unidades * 100 / articulo.getUnidxblt());

                                if(unidadesCompletar >= parametroindicePorcentaje){
                                    auxTotalUnidades = recarga + articulo.getUnidxblt();
                                }else {
                                    auxTotalUnidades = recarga;
                                }

                                recarga = auxTotalUnidades - unidades;
                            }

                            // Recomputed because the rounding above may have changed recarga.
                            bultos = (recarga) / articulo.getUnidxblt();
                            unidades = recarga % articulo.getUnidxblt();

                            String bultosRec = String.valueOf(bultos);
                            // Units are padded to three digits. Negative units keep their sign
                            // inside the padding; -7 formats as "-07".
                            String unidadesRec = String.format("%03d", unidades);

                            // El signo negativo se muestra solo delante de los bultos
                            if(bultosRec.contains("-") && unidadesRec.contains("-")){
                                unidadesRec = unidadesRec.replace("-","");
                            }else if(!bultosRec.contains("-") && unidadesRec.contains("-")){
                                bultosRec = "-"+bultosRec;
                                unidadesRec = unidadesRec.replace("-","");
                            }

                            String nuevoPlnRec = bultosRec+"."+unidadesRec;

                            // The row keeps the original deposit, transport and template texts
                            // next to the computed recharge text.
                            artConteo.setRecargabltstkdepo(ttPropRecarga.getBltdep());
                            artConteo.setRecargabltstk(ttPropRecarga.getBltstk());
                            artConteo.setRecargabltpln(ttPropRecarga.getBltpln());
                            artConteo.setRecargabltrec(nuevoPlnRec);


                            if(!articulo.isVacio()){
                                if(articulo.isPesable()){
                                    artConteo.setTienePesoSinCargar(true);
                                    presenciaDePesables = true;
                                }

                                // A template quantity of 0 proposes nothing and raises no warning.
                                if(plantillaStockArt > 0){

                                    if (plantillaStockArt > transporteStockArt) {

                                        if(recarga <= depositoStockArt){
                                            bultos = (recarga) / articulo.getUnidxblt();
                                            unidades = recarga % articulo.getUnidxblt();
                                            crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);

                                        }else{

                                            // No alcanza el depósito para completar la carag.
                                            depositoInsuficiente = true;
                                            // The deposit cannot cover the recharge, so whatever
                                            // stock it holds is loaded instead.
                                            artConteo.setRecargaadvertencia(1);

                                            // Se carga una recarga con todo lo que haya en el depósito.
                                            if(depositoStockArt>0){
                                                bultos = (depositoStockArt) / articulo.getUnidxblt();
                                                unidades = depositoStockArt % articulo.getUnidxblt();
                                                crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                            }

                                        }
                                    }else if (plantillaStockArt < transporteStockArt) {
                                        // Transport above template only warns; no negative lote is
                                        // ever proposed.
                                        advertenciaTransporteMayor = true;
                                        artConteo.setRecargaadvertencia(2);
                                    }
                                }
                                // Every non-returnable article reaches the product list, whatever
                                // the outcome above.
                                listaArticulosConteoModoProductos.add(artConteo);

                            }else{
                                //es retornable
                                if(articulo.isPesable()){
                                    artConteo.setTienePesoSinCargar(true);
                                }

                                if(plantillaStockArt > 0){

                                    if (plantillaStockArt > transporteStockArt ) {

                                        if(recarga <= depositoStockArt){
                                            bultos = (recarga) / articulo.getUnidxblt();
                                            unidades = recarga % articulo.getUnidxblt();
                                            crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                            artConteo.setBultos(bultos);
                                            artConteo.setBultosBuenEstado(bultos);
                                            artConteo.setUnidades(unidades);
                                            artConteo.setUnidadesBuenEstado(unidades);
                                            // A returnable enters the ORIGINAL list only when a
                                            // lote was created for it.
                                            listaArticulosConteoRetornablesORIGINAL.add(artConteo);
                                        }else{

                                            // No alcanza el depósito para completar la carga.
                                            depositoInsuficiente = true;

                                            if(depositoStockArt>0){
                                                bultos = (depositoStockArt) / articulo.getUnidxblt();
                                                unidades = depositoStockArt % articulo.getUnidxblt();
                                                crearLoteComoSiFueraManual(ttPropRecarga.getIdArticulo(), 0, bultos, unidades);
                                                artConteo.setBultos(bultos);
                                                artConteo.setBultosBuenEstado(bultos);
                                                artConteo.setUnidades(unidades);
                                                artConteo.setUnidadesBuenEstado(unidades);
                                                listaArticulosConteoRetornablesORIGINAL.add(artConteo);
                                            }

                                        }

                                    }else if (plantillaStockArt < transporteStockArt) {
                                        advertenciaTransporteMayor = true;
                                    }
                                }
                            }
                        }

                    } else {
                        inexistencia = true;
                        // Selecciona algunos articulos que no existen
                        stringInexistencia.append(getString(R.string.art_n_existe));
                    }



                }
                if(inexistencia && anulado){
                    Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado. Y Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

                }else if(inexistencia){
                    Util.alertDialogGenericoOK(this,"Información importante","Alguno de los artículos de la plantilla no existe más. En estos caso no se agrega al listado.");

                }else if(anulado){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen artículos anulados dentro de la plantilla que intenta utilizar, no se agregaron los siguientes SKU: "+articulosAnulados.toString()+".");

                }

                if(depositoInsuficiente){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen uno o más artículos donde el stock disponible en depósito es menor a la cantidad a Recargar. Se ajustara la recarga al stock disponible.");
                }

                if(advertenciaTransporteMayor){
                    Util.alertDialogGenericoOK(this,"Información importante","Existen uno o más artículos donde, el stock del transporte es mayor a la plantilla que intenta utilizar. No se propondrán descargas del excedente. Deberá hacerlo con un movimiento manual.");
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                Util.alertDialogGenericoOK(this,"Información importante","Ocurrió un error cargando la plantilla. Comunicarse con soporte.");
            }

            // Outside the try, so pesable articles loaded before an error are still announced.
            if(presenciaDePesables){
                Util.alertDialogGenericoOK(this,"Información importante","Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");

            }


            if(listaArticulosConteoModoProductos.size() != 0){
                refrescagrilla(listaArticulosConteoModoProductos);
            }

        }else {
            Util.alertDialogGenericoOK(this, "Aviso", "No se han propuestos los artículos por algún error.");
        }

    }

	/**
	 * Turns the rows of an existing movement into proposed productos and retornables with their
	 * lots. Missing, voided and undated articles are left out, and the user is told about them.
	 */
	private void procesoProponerLlenosYVaciosPorModificaionDeMovimiento(ttDet[] lista_ttDet){
		// With a null or empty array, the three lists are not rebuilt and keep their earlier
		// contents.
		if(lista_ttDet != null && lista_ttDet.length > 0){
			listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
			listaArticulosConteoModoProductos = new ArrayList<>();
			listaArticulosConteoModoRetornables = new ArrayList<>();

            LoteAgregaArticulo loteAgregaArticulo;

            boolean hayPesables = false;

            try {

                //variables creadas para poder agregar un resumen de Sku nos encontrados y largos de fecha
				StringBuilder listaSKUSnoEncontrados = new StringBuilder();
				StringBuilder listaSKUvencidos = new StringBuilder();
				StringBuilder listaSKUsnoexiste = new StringBuilder();

                boolean mostrarMensajeSINFecha = false;
                boolean mostrarMensajeArticuloAnulado = false;
                boolean mostrarMensajeArticuloNoExiste = false;

                TtArt articuloModoProductos;
                TtArt articuloModoRetornables;

				//valida que por cada SKU si no tiene fecha de vencimiento se informe en un mensaje, no se agrega
				for (ttDet ttDet : lista_ttDet) {
					if ("V".equals(ttDet.getIdTipolin())) continue;

					Articulo articulo = manager.obtenerArticuloxId(ttDet.getIdArticulo());

					if(articulo != null){

						try {
							//convierte bultos enteros que vienen como bultos a pallets y bultos
							if (articulo.getBltxpallet() != 0 && ttDet.getBlt() >= articulo.getBltxpallet()) {
								ttDet.setPlt(ttDet.getBlt() / articulo.getBltxpallet());
								ttDet.setBlt(ttDet.getBlt() % articulo.getBltxpallet());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Only applies when both the movement and the article use freshness. This
						// branch does not check isAnulado or isVacio, and every such article is
						// listed under productos.
						if(movimientoStock.isFrescura() && articulo.isFrescura()) {
							if (ttDet.getFecvto() != null && !ttDet.getFecvto().equals("")) {

								//se agregan los sku al lote
								loteAgregaArticulo = new LoteAgregaArticulo();
								loteAgregaArticulo.setIdArticulo(articulo.getIdarticulo());
								loteAgregaArticulo.setFecVto(ttDet.getFecvto());
								loteAgregaArticulo.setPallets(ttDet.getPlt());
								loteAgregaArticulo.setBultos(ttDet.getBlt());
								loteAgregaArticulo.setUnidades(ttDet.getUni());
								loteAgregaArticulo.setPeso(ttDet.getPeso());

								// All proposed quantities are recorded as being in good condition.
								loteAgregaArticulo.setPalletsBuenEstado(ttDet.getPlt());
								loteAgregaArticulo.setBultosBuenEstado(ttDet.getBlt());
								loteAgregaArticulo.setUnidadesBuenEstado(ttDet.getUni());

								manager.crearLoteAgregaArticulo(loteAgregaArticulo);

								//se agregan los sku al articulo, con solo dato basico y el id del sku
								TtArt ttArt = new TtArt();
								ttArt.setIdarticulo(articulo.getIdarticulo());
								ttArt.setDsArticulo(articulo.getDsarticulo());
								ttArt.setBltorigen("0.000");
								ttArt.setBltyarela("0.000");
								ttArt.setIdTipolin("");
								ttArt.setAgregadoManualmente(true);
								ttArt.setMostrarAvisoAgregadoManualmente(true);

								// One grid row per article id. Each repeated row with a date still
								// creates its own lot, and the grid row carries no quantities,
								// only the id and description.
								boolean yaCargado = false;
								if(listaArticulosConteoModoProductos.size() > 0) {
									for (TtArt ttArt1 : listaArticulosConteoModoProductos) {
										if (ttArt1.getIdarticulo() == articulo.getIdarticulo()) {
											yaCargado = true;
											break;
										}
									}
								}
								if(!yaCargado) {
									listaArticulosConteoModoProductos.add(ttArt);
								}

							}else{
								//no hay fecha
								if(listaSKUvencidos.length() == 0) {
									listaSKUvencidos.append(articulo.getIdarticulo());
								}else{
									listaSKUvencidos.append(", ").append(articulo.getIdarticulo());
								}

								mostrarMensajeSINFecha = true;
							}
						}else{
							if(articulo.isAnulado()){

								if(listaSKUsnoexiste.length() == 0) {
									listaSKUsnoexiste.append(articulo.getIdarticulo());
								}else{
									listaSKUsnoexiste.append(", ").append(articulo.getIdarticulo());
								}

								mostrarMensajeArticuloAnulado = true;

							}else{

								articuloModoProductos = new TtArt();
								articuloModoProductos.setIdarticulo(ttDet.getIdArticulo());
								articuloModoProductos.setDsArticulo(ttDet.getDsArticulo());

								articuloModoRetornables = new TtArt();
								articuloModoRetornables.setIdarticulo(ttDet.getIdArticulo());
								articuloModoRetornables.setDsArticulo(ttDet.getDsArticulo());

								if(!articulo.isVacio()){

									if (articulo.isPesable()){
										articuloModoProductos.setTienePesoSinCargar(true);
										// This is set before the zero-quantity check, so the
										// weight warning appears even if the row is then skipped.
										// Pesable vacíos never set this flag.
										hayPesables = true;
									}
									// Rows with zero pallets, bultos and unidades create no lot
									// and no grid row.
									if(ttDet.getPlt() > 0 || ttDet.getBlt() > 0 || ttDet.getUni() > 0) {
										crearLoteComoSiFueraManual(ttDet.getIdArticulo(),ttDet.getPlt(), ttDet.getBlt(), ttDet.getUni());

										articuloModoProductos.setPallets(ttDet.getPlt());
										articuloModoProductos.setPalletsBuenEstado(ttDet.getPlt());

										articuloModoProductos.setBultos(ttDet.getBlt());
										articuloModoProductos.setBultosBuenEstado(ttDet.getBlt());

										articuloModoProductos.setUnidades(ttDet.getUni());
										articuloModoProductos.setUnidadesBuenEstado(ttDet.getUni());

										listaArticulosConteoModoProductos.add(articuloModoProductos);
									}
								}else{

									if (articulo.isPesable()) {
										articuloModoRetornables.setTienePesoSinCargar(true);
									}

									if(ttDet.getPlt() > 0 || ttDet.getBlt() > 0 || ttDet.getUni() > 0){
										crearLoteComoSiFueraManual(ttDet.getIdArticulo(),ttDet.getPlt(), ttDet.getBlt(), ttDet.getUni());

										articuloModoRetornables.setPallets(ttDet.getPlt());
										articuloModoRetornables.setPalletsBuenEstado(ttDet.getPlt());

										articuloModoRetornables.setBultos(ttDet.getBlt());
										articuloModoRetornables.setBultosBuenEstado(ttDet.getBlt());

										articuloModoRetornables.setUnidades(ttDet.getUni());
										articuloModoRetornables.setUnidadesBuenEstado(ttDet.getUni());
										// The same TtArt instance goes into both retornables
										// lists, so a later change made through one list shows in
										// the other.
										listaArticulosConteoRetornablesORIGINAL.add(articuloModoRetornables);

										listaArticulosConteoModoRetornables.add(articuloModoRetornables);
									}
								}
							}
						}
					}else{

						listaSKUSnoEncontrados.append(getString(R.string.art_n_existe));
						mostrarMensajeArticuloNoExiste = true;
					}
				}

				// Each condition opens its own dialog, so several can stack up.
				if(mostrarMensajeSINFecha) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"No se propusieron los artículos del movimientos que llevan fecha de vencimiento y la misma no estaba cargada"
									+" SKU: "+listaSKUvencidos.toString()+".");
				}

				if(mostrarMensajeArticuloNoExiste && mostrarMensajeArticuloAnulado) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"Alguno de los artículos del movimiento" + " " + "no existe más" +
									". En estos caso no se agrega al listado. Y" + " " + "Existen artículos anulados dentro del movimiento que intenta utilizar," + " " +
									"no se agregaron los siguientes SKU:"+" "+listaSKUsnoexiste.toString() +".");
				} else if(mostrarMensajeArticuloNoExiste && !mostrarMensajeArticuloAnulado) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"Alguno de los artículos del movimiento" + " " + "no existe más" +
									". En estos caso no se agrega al listado.");
				}else if(!mostrarMensajeArticuloNoExiste && mostrarMensajeArticuloAnulado){
					Util.alertDialogGenericoOK(this, "Información importante",
							"Existen artículos anulados dentro del movimiento que intenta modificar," + " " +
									"no se agregaron los siguientes SKU:"+" "+listaSKUsnoexiste.toString()+".");
				}
            } catch (Exception e) {
                e.printStackTrace();
				Util.alertDialogGenericoOK(this, "Información importante",
						"Ocurrió un error cargando los SKU del movimiento. Comunicarse con mesa de ayuda.");
            }

			if(hayPesables){
				Util.alertDialogGenericoOK(this, "Información importante",
						"Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");
			}

			// Only productos are shown at first. Retornables appear when switching to mode 2, and
			// an empty productos list leaves the grid untouched.
			if(listaArticulosConteoModoProductos.size() != 0) {
				refrescagrilla(listaArticulosConteoModoProductos);
			}

		}else{
			Util.alertDialogGenericoOK(this, "Aviso", "" +
					"No se han propuestos los artículos por algún error. Comunicarse con mesa de ayuda.");
		}
	}

	// siempre se crea un lote cuando se selecciona un articulo manualmente
	private void crearLoteComoSiFueraManual(int IdArticulo,int pallets, int bultos, int unidades){
        LoteAgregaArticulo loteAgregaArticulo;

        //se agregan los sku al lote
        loteAgregaArticulo = new LoteAgregaArticulo();
        loteAgregaArticulo.setIdArticulo(IdArticulo);
        loteAgregaArticulo.setPallets(pallets);
        loteAgregaArticulo.setBultos(bultos);
        loteAgregaArticulo.setUnidades(unidades);

        loteAgregaArticulo.setPalletsBuenEstado(pallets);
        loteAgregaArticulo.setBultosBuenEstado(bultos);
        loteAgregaArticulo.setUnidadesBuenEstado(unidades);

        manager.crearLoteAgregaArticulo(loteAgregaArticulo);
    }

	// muestra el dialogo de cambio de modo, o lo oculta con un retardo
    private void setDialog(boolean show) {
        if(show) {
            dialogCambioModo.show();
        }else {
            // The Handler is bound to the looper of the calling thread, so dismiss runs there
            // about 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogCambioModo.dismiss();
                }
            }, 200);
        }
    }

	/**
	 * Steps back one mode: resumen goes to retornables, retornables goes to productos, and from
	 * productos the user is asked to confirm leaving the activity.
	 */
	private void cambiarModoHaciaAtras() {

		switch (modoCarga) {
			case 1:

				try {
					setDialog(true);

					btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					// desde el primer modo se pregunta si se desea salir
					new AlertDialog.Builder(this)
							.setMessage("Al salir perderá las modificaciones del movimiento en curso. ¿DESEA SALIR?")
							.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Choosing "no" keeps the screen in mode 1 and only closes the
									// mode-change dialog.
									dialogCambioModo.dismiss();
								}
							})
							.setCancelable(false).create().show();

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_PRODUCTO | error:" + e.getMessage(), mContext, false);
				}

				break;

			case 2:

				// The mode changes before the UI work, so it stays changed even if the refresh
				// throws.
				modoCarga = 1;

				try {
					setDialog(true);

					btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					refrescagrilla(listaArticulosConteoModoProductos);

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);
				}

				break;

			case 3:

				modoCarga = 2;

				try {
					setDialog(true);

					// Leaving the resumen puts the main button back to CONTINUAR.
					imv_grabarcontinuar.setText("CONTINUAR");

					btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					refrescagrilla(listaArticulosConteoModoRetornables);

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_RESUMEN | error:" + e.getMessage(), mContext, false);
				}

				break;

		}
	}

    /**
     * Moves one step forward: products (1) to returnables (2), returnables to summary (3), and
     * summary to save. Each step shows its tab and the label of the action button.
     */
    private void cambiarModoHaciaAdelante() {
        switch (modoCarga) {
            case 1: // carga de productos
                try {
                    // puede ser con o sin peso
                    boolean isCargoPeso = true;
                    // Advancing is blocked while any product still has weight pending.
                    for (TtArt obj : listaArticulosConteoModoProductos) {
                        if (obj.isTienePesoSinCargar()){
                            isCargoPeso= false;
                            break;
                        }
                    }

                    if (isCargoPeso==false) {
                        //quiere decir que no cargó peso, no dejarlo continuar
                        Util.alertDialogGenericoOK(this,"Antes de continuar","Debe ingresar los pesos de algunos art\u00edculos.");
                        return;
                    }


                    // The mode changes before the returnables list is built, so a failure inside
                    // this block still leaves the screen in mode 2.
                    modoCarga=2;
                    // cambiar numeros de grilla con valores predeterminados de los calculados
                    btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_vacios.setBackgroundResource(R.mipmap.tab_habilitado);
                    btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    imv_grabarcontinuar.setText("CONTINUAR");

                    setDialog(true);
                    // The returnables list is rebuilt from the ORIGINAL list every time this step
                    // is entered, so anything entered earlier in mode 2 is replaced.
                    listaArticulosConteoModoRetornables = new ArrayList<>();

                    if (movimientoStock.getVacio()) {
                        if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                            for (TtArt obj : listaArticulosConteoRetornablesORIGINAL) {
                                listaArticulosConteoModoRetornables.add(obj.clone());
                            }
                        }

                        // Computed returnables are matched to existing rows by idarticulo. A
                        // matching row only gets its automatic values. A new article is added, and
                        // its own pallets, bultos and units are copied into the automatic fields.
                        listaArticulosConteoModoRetornablesCalculados = ObtenerVacios(listaArticulosConteoModoProductos);
                        listaArticulosConteoModoRetornablesCalculados_malestado = ObtenerVacios(listaArticulosConteoModoProductos);
                        if (listaArticulosConteoModoRetornablesCalculados.size()>0) {
                            boolean isExisteArt = false;
                            for (TtArt art : listaArticulosConteoModoRetornablesCalculados) {
                                isExisteArt=false;
                                for (TtArt obj : listaArticulosConteoModoRetornables) {
                                    if (art.getIdarticulo()==obj.getIdarticulo()) {
                                        //Alteramos
                                        obj.setPalletsRetornablesAutomaticos(art.getPallets());
                                        obj.setBultosRetornablesAutomaticos(art.getBultos());
                                        obj.setUnidadesRetornablesAutomaticos(art.getUnidades());
                                        isExisteArt=true;
                                        break;
                                    }
                                }

                                if (isExisteArt==false) {
                                    //Si no existe agregamos, no nos pueden sumar nuevos artículos
                                    art.setPalletsRetornablesAutomaticos(art.getPallets());
                                    art.setBultosRetornablesAutomaticos(art.getBultos());
                                    art.setUnidadesRetornablesAutomaticos(art.getUnidades());
                                    listaArticulosConteoModoRetornables.add(art);
                                }
                            }

                        }



                    } else {
                        if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                            for (TtArt obj : listaArticulosConteoRetornablesORIGINAL) {
                                listaArticulosConteoModoRetornables.add(obj.clone());
                            }
                        }


                    }

                    // The proposed-returnables calculation runs only when the flag is on and there
                    // are selected relations.
                    if (isCalculaVaciosPropuestos&&listaTtrelV2Seleccionados!=null &&!listaTtrelV2Seleccionados.isEmpty()) {
                        try {
                            //CONTEMPLAR LOTES AGREGADOS
                            int Bto=0,Unid=0;
                            int gbBltyarela=0, gbUnidyaRela=0;
                            int gbBltOrigen_PorArt = 0 ;
                            int gbBthOrigen_PorArt = 0 ;
                            boolean isLimiteExcedido = false;
                            if (listaArticulosConteoRetornablesORIGINAL!=null && listaArticulosConteoRetornablesORIGINAL.size()>0) {
                                for (TtArt original : listaArticulosConteoRetornablesORIGINAL) {
                                    Bto=0;
                                    Unid=0;
                                    gbBltOrigen_PorArt = 0;
                                    gbBthOrigen_PorArt = 0;

                                    // With vacío on, the automatic amount for the article comes
                                    // from its matching row in the returnables tab; only the first
                                    // match is used.
                                    if (movimientoStock.getVacio()) {
                                        for (TtArt seleccionado : listaArticulosConteoModoRetornables) {
                                            if ( original.getIdarticulo() == seleccionado.getIdarticulo() ) {
                                                if (seleccionado.getPalletsRetornablesAutomaticos() > 0 || seleccionado.getBultosRetornablesAutomaticos() > 0 || seleccionado.getUnidadesRetornablesAutomaticos() > 0) {
                                                    Articulo art = manager.obtenerArticuloxId(original.getIdarticulo());
                                                    // A row with no automatic amounts leaves both
                                                    // automatic totals at 0.
                                                    gbBltOrigen_PorArt = seleccionado.getPalletsRetornablesAutomaticos()*art.getBltxpallet() + seleccionado.getBultosRetornablesAutomaticos();
                                                    Log.d(TAG, "art:" + art.getIdarticulo() + " bltCalculadoaAutomaticamente: " + gbBltOrigen_PorArt);
                                                    gbBthOrigen_PorArt = seleccionado.getUnidadesRetornablesAutomaticos();
                                                }
                                                break;
                                            }
                                        }
                                    }else{
                                        //vacio false
                                        boolean yaAgregado = false;
                                        for (TtArt existente : listaArticulosConteoModoRetornables) {
                                            if (original.getIdarticulo() == existente.getIdarticulo()) {
                                                yaAgregado = true;
                                                break;
                                            }
                                        }
                                        if (!yaAgregado) listaArticulosConteoModoRetornables.add(original.clone());
                                    }

                                    // Bltorigen and Bltyarela are read as "bultos.units" and split
                                    // on a literal dot, so "0.000" parses to 0 and 0. A value
                                    // without a dot throws ArrayIndexOutOfBoundsException, which
                                    // the catch below does not handle, so it goes to the outer
                                    // catch and the tab is left half built.
                                    String[] bltorigen_part = original.getBltorigen().split("\\.");
                                    Bto = Integer.parseInt(bltorigen_part[0]);
                                    Unid = Integer.parseInt(bltorigen_part[1]);

                                    String[] gbBltyarela_part = original.getBltyarela().split("\\.");
                                    gbBltyarela = Integer.parseInt(gbBltyarela_part[0]);
                                    gbUnidyaRela = Integer.parseInt(gbBltyarela_part[1]);

                                    // The proposed amount is what remains of the origin after
                                    // subtracting what is already related and what was computed
                                    // automatically. For example, origin 10 bultos, 4 already
                                    // related and 3 automatic leaves 3.
                                    int bultoCalculadoPorArt = Bto - gbBltyarela - gbBltOrigen_PorArt;
                                    int bthCalculadoPorArt = Unid - gbUnidyaRela - gbBthOrigen_PorArt;

                                    //SACAMOS LOTES MANUALES DEL ARTÍCULO
                                    List<LoteAgregaArticulo> listaBultos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(original.getIdarticulo(), 3);
                                    // Earlier manual lots of load type 3 are removed only when the
                                    // origin has a nonzero amount, so they do not add to the new
                                    // proposal.
                                    if (listaBultos!=null && listaBultos.size()>0) {
                                        if (Bto != 0 || Unid != 0) {
                                            //Quiere decir que el movimiento origen tiene vacíos originales, entonces borrar aporte manual anterior.
                                            for (LoteAgregaArticulo obj : listaBultos) {
                                                manager.eliminarLoteAgregaArticulo(obj.getId());
                                            }
                                        }
                                    }


                                    // The same clean-up applies to lots of load type 5.
                                    List<LoteAgregaArticulo> listaUnidades = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(original.getIdarticulo(), 5);
                                    if (listaUnidades!=null && listaUnidades.size()>0) {
                                        if (Bto != 0 || Unid != 0) {
                                            //Quiere decir que el movimiento origen tiene vacíos originales, entonces borrar aporte manual anterior.
                                            for (LoteAgregaArticulo obj : listaUnidades) {
                                                manager.eliminarLoteAgregaArticulo(obj.getId());
                                            }
                                        }
                                    }

                                    // A lot is proposed only for a positive remainder: positive
                                    // bultos, or zero bultos with positive units.
                                    if (bultoCalculadoPorArt > 0 || (bultoCalculadoPorArt==0&& bthCalculadoPorArt>0)) {
                                        // recalcula unidades parciales sin superar unidxblt
                                        Articulo art = manager.obtenerArticuloxId(original.getIdarticulo());
                                        // Bultos and units are folded into a single unit count and
                                        // split again, so the units never reach unidxblt. For
                                        // example, with 2 bultos, 14 units and unidxblt 12, the
                                        // total is 38, which gives 3 bultos and 2 units. An
                                        // unidxblt of 0 throws ArithmeticException, which escapes
                                        // the catches below and ends the step at the outer catch.
                                        int totalUnidades = (bultoCalculadoPorArt*art.getUnidxblt())+bthCalculadoPorArt;
                                        int nuevobulto = totalUnidades/art.getUnidxblt();
                                        int nuevaunidad =totalUnidades%art.getUnidxblt();
                                        LoteAgregaArticulo lote = new LoteAgregaArticulo();
                                        lote.setIdArticulo(original.getIdarticulo());
                                        lote.setFecVto(original.getFecVto());
                                        lote.setBultos(nuevobulto);
                                        lote.setUnidades(nuevaunidad);
                                        lote.setPeso(String.valueOf(original.getPeso()));
                                        // The whole proposed amount is also recorded as good
                                        // condition.
                                        lote.setBultosBuenEstado(nuevobulto);
                                        lote.setUnidadesBuenEstado(nuevaunidad);

                                        manager.crearLoteAgregaArticulo(lote);

                                    } else {
                                        // The limit warning is raised only when the origin had an
                                        // amount and both remainders are nonzero.
                                        if (Bto != 0 || Unid != 0) {
                                            if (bultoCalculadoPorArt!=0 && bthCalculadoPorArt!=0) {
                                                isLimiteExcedido=true;
                                            }
                                        }
                                    }
                                }

                                if (isLimiteExcedido) {
                                    Util.dialogGenericoOK(this, "Retornables propuestos", "Se excedi\u00f3 el total de vac\u00edos\u00a0propuestos en algunos art\u00edculos. Seg\u00fan movimiento origen y la/s descarga/s relacionada/s. Solo se proponen vac\u00edos\u00a0con diferencia positiva.");
                                }
                            }
                            // This dialog is shown after the block even when the limit-exceeded
                            // dialog was shown too.
                            Util.dialogGenericoOK(this, "Retornables propuestos", this.getResources().getString(R.string.se_ejecuto_vaios_propuetos));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }


                        // SKU returnables related to the products are added only for articles not
                        // already listed. When ORIGINAL is null, they are all added without that
                        // check and ORIGINAL becomes an empty list.
                        try {
                            List<TtArt> listaArticulosConteoRetornablesSKUVacios = ObtenerSKUVaciosRelacionados(listaArticulosConteoModoProductos);
                            if (listaArticulosConteoRetornablesSKUVacios.size()>0) {
                                if (listaArticulosConteoRetornablesORIGINAL==null) {
                                    listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
                                    for (TtArt obj : listaArticulosConteoRetornablesSKUVacios) {
                                        listaArticulosConteoModoRetornables.add(obj);
                                    }
                                } else {
                                    boolean isExiste=false;
                                    for (TtArt agregar : listaArticulosConteoRetornablesSKUVacios) {
                                        isExiste=false;

                                        for (TtArt art : listaArticulosConteoModoRetornables) {
                                            if (agregar.getIdarticulo() == art.getIdarticulo()){
                                                isExiste= true;
                                                break;
                                            }
                                        }
                                        if (isExiste==false) {
                                            listaArticulosConteoModoRetornables.add(agregar);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // remover los que quedaron en cero
                    List<TtArt> listaNueva = new ArrayList<>();
                    for (int i = 0; i < listaArticulosConteoModoRetornables.size(); i++) {
                        if (
                                listaArticulosConteoModoRetornables.get(i).getPallets() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getBultos() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getUnidades() != 0
                                || listaArticulosConteoModoRetornables.get(i).getPalletsBuenEstado() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getBultosBuenEstado() != 0 ||
                                        listaArticulosConteoModoRetornables.get(i).getUnidadesBuenEstado() != 0 || (listaArticulosConteoModoRetornables.get(i).getBltorigen() != null && ! listaArticulosConteoModoRetornables.get(i).getBltorigen().equals("0.000"))  // por q por defecto se coloca 0.000
                                ) {
                            listaNueva.add(listaArticulosConteoModoRetornables.get(i));
                        }
                    }

                    listaArticulosConteoModoRetornables = listaNueva;


                    refrescagrilla(listaArticulosConteoModoRetornables);

                    // This recursion runs with modoCarga already set to 2, so an empty returnables
                    // tab goes straight on to the summary. It cannot loop, because case 2 always
                    // moves to 3.
                    if(listaArticulosConteoModoRetornables==null|| listaArticulosConteoModoRetornables.size()==0)
                        cambiarModoHaciaAdelante();

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_PRODUCTO | error:" + e.getMessage(), mContext, false);
                }
                break;

            case 2: // carga de retornables
                try {
                    // crear objeto resumen
                    modoCarga=3;
                    imv_grabarcontinuar.setText("GRABAR");

                    btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
                    btn_resumen.setBackgroundResource(R.mipmap.tab_habilitado);
                    setDialog(true);

                    // The summary holds the same TtArt objects as the two tabs, products first and
                    // then returnables, but only rows with a positive pallet, bultos or unit
                    // count.
                    listaArticulosConteoModoResumen = new ArrayList<>();

                    for (TtArt obj : listaArticulosConteoModoProductos) {
                        if (obj.getPallets() > 0 || obj.getBultos() > 0 || obj.getUnidades() > 0) {
                            listaArticulosConteoModoResumen.add(obj);
                        }
                    }

                    for (TtArt obj : listaArticulosConteoModoRetornables) {
                        if (obj.getPallets() > 0 || obj.getBultos() > 0 || obj.getUnidades() > 0) {
                            listaArticulosConteoModoResumen.add(obj);
                        }
                    }

                    refrescagrilla(listaArticulosConteoModoResumen);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);
                }
                break;

            case 3: // resumen


                try {
                    // An empty summary blocks saving.
                    if (listaArticulosConteoModoResumen != null && listaArticulosConteoModoResumen.size()>0) {
                        // When the master record needs no signature, saving goes directly to
                        // confirmation.
                        if(movimientoStock.isFirma()==false){ //si no hay firma en el maestro
                            dialogoConfirmacionGrabar();
                        }else{
                            // If either signature is missing, capture starts again from the
                            // manager's signature (request 1), which then leads on to the
                            // carrier's (request 2) and to the confirmation.
                            if (imagenFirmaEncargado == null || imagenFirmaTransportista == null) {
                                Intent intent = new Intent(this, FirmaResumen.class);
                                intent.putExtra("titulo", "REGISTRE LA FIRMA DEL ENCARGADO");
                                this.startActivityForResult(intent, 1);
                            }else{
                                Toast.makeText(mContext,"Ya detectamos las firmas OK",Toast.LENGTH_LONG).show();
                                dialogoConfirmacionGrabar();
                            }
                        }

                    }else{
                        Util.dialogGenericoOK(this,"Infomaci\u00f3n","Deb\u00e9s ingresar al menos un producto o retornable.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG+" EnvioDepositoGrilla | cambiarModoHaciaAdelante |  MODO_CARGA_RESUMEN | error:" + e.getMessage(), mContext, false);
                }
                break;
        }

    }



    /**
     * Confirmation before saving. The save runs only when cabeceraMov is not null, and the dialog
     * is closed either way. Errors from building the header are ignored.
     */
    private void dialogoConfirmacionGrabar() {
        AlertDialog dialogoConfirmacion;
        dialogoConfirmacion = new AlertDialog.Builder(this)
                .setMessage("Confirmar guardar movimiento")
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            if (cabeceraMov !=null) {
                                // The header id is 0. The user comes from the "usuario"
                                // preference, the driver from idchofer, and plcmq is passed as
                                // text.
                                ttCabV2 cabecera = new ttCabV2(
                                        0,
                                        cabeceraMov.getCodprov(),
                                        cabeceraMov.getSeriemov(),
                                        cabeceraMov.getNromov(),
                                        cabeceraMov.getIddepo(),
                                        cabeceraMov.getIddepodest(),
                                        cabeceraMov.getIddepomalest(),
                                        cabeceraMov.getIdtransporte(),
                                        cabeceraMov.getTipomov(),
                                        cabeceraMov.getFecmov(),
                                        cabeceraMov.getFecstk(),
                                        cabeceraMov.getEstado(),
                                        cabeceraMov.getAccion(),
                                        Util.cargarPreferencia("usuario", "", mContext),
                                        idchofer,
                                        "",
                                        "",
                                        String.valueOf(plcmq),
                                        movimientoStock.isModdetalle()
                                );

                                // The header goes to the task through its constructor, so execute
                                // gets no arguments.
                                task_grabar obj = new task_grabar(cabecera);
                                obj.execute(new String[0]);
                            }
                            dialog.dismiss();
                        } catch (Exception e) {}
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {}
                    }
                })
                .create();

        dialogoConfirmacion.show();
    }



    /**
     * Only RESULT_OK is handled; a cancelled signature or scan does nothing, and capture stops at
     * that point.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                Resources r = this.getResources();
                ImageView imv_imagen = (ImageView) findViewById(R.id.imageViewSign);
                ImageView imv_imagen2 = (ImageView) findViewById(R.id.imageViewSignEncargado);

                switch (requestCode) {
                    // The manager's bitmap is stored before the carrier's signature is requested,
                    // so both are present when confirmation is reached.
                    case 1: // firma del encargado
                        try {
                            Gesture gesture2 = null;
                            Bitmap bmp;
                            if (bundle.get("GestureTitle") != null) {
                                gesture2 = (Gesture) bundle.get("GestureTitle");
                                // The thumbnail is square, with its size and inset taken from
                                // dimension resources.
                                float longSide = r.getDimension(R.dimen.gesture_thumbnail_inset);
                                int width = (int) r.getDimension(R.dimen.gesture_thumbnail_size);
                                int height = width;
                                if (gesture2 != null) {
                                        bmp = gesture2.toBitmap(width, height, (int) longSide, Color.BLACK);

                                        imagenFirmaEncargado = bmp;

                                        Intent intent = new Intent(this, FirmaResumen.class);
                                        intent.putExtra("titulo", "REGISTRE LA FIRMA DEL TRANSPORTISTA");
                                        this.startActivityForResult(intent, 2);

                                } else {
                                    Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del Encargado", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        break;
                    case 2: // firma del transportista
                        try {
                            Gesture gesture = null;
                            if (bundle.get("GestureTitle") != null) {
                                gesture = (Gesture) bundle.get("GestureTitle");
                                float longSide = r.getDimension(R.dimen.gesture_thumbnail_inset);
                                int width = (int) r.getDimension(R.dimen.gesture_thumbnail_size);
                                int height = width;
                                if (gesture != null) {
                                        // Confirmation is opened only after the carrier's bitmap
                                        // has been stored.
                                        imagenFirmaTransportista = gesture.toBitmap(width, height, (int) longSide, Color.BLACK);
                                        dialogoConfirmacionGrabar();

                                } else {
                                    Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Ocurri\u00f3 un error en la firma del transportista", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        break;

                    case 49374: // lectura de codigo de barras
                        // Only the first space-separated token of the scanned text is searched.
                        String scanContent = data.getStringExtra("SCAN_RESULT");
                        try {
                            editTextFiltroBusqueda.setText(scanContent);
                            if(editTextFiltroBusqueda != null) {
                                if(!editTextFiltroBusqueda.getText().toString().equals(""))
                                    buscarArticulosEnLista(editTextFiltroBusqueda.getText().toString().split(" ")[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                break;
        }
    }



    /**
     * Up navigation goes back one step instead of closing the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        cambiarModoHaciaAtras();
        return true;
    }

    /**
     * Handles a scan or typed search. Only the text before the first space is used as the article
     * code, so "123 Some description" looks up "123". Any exception is printed and the scan is
     * dropped.
     */
    public void buscarArticulosEnLista(final String textoIngresado){
        try {
            // Movements without detail editing reject every scan before any lookup.
            if (!movimientoStock.isModdetalle()) {
                Toast.makeText(getApplicationContext(), "Este movimiento no tiene permitido modificar el detalle.", Toast.LENGTH_SHORT).show();
                return;
            }

            String idStr = textoIngresado.split(" ")[0];

            Articulo ttArtScaneado = super.buscarArticulo(idStr, idprov, manager);

            if (ttArtScaneado == null) {//no se encontro el articulo
                Util.vibrate("ERROR", EnvioDepositoGrilla.this);
                Util.playBeepErr("ERROR", mp, mContext);
                Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each step matches on article id against its own list only. A hit updates that row; a
            // miss may add a new row, except in the summary step.
            switch (modoCarga) {
                case 1:
                    for (int p = 0; p < listaArticulosConteoModoProductos.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoProductos.get(p).getIdarticulo()) {
                            // A frente de estiba scan creates a one-pallet lot with no dialog. Any
                            // other code opens the quantity dialog for row p.
                            if (isFrenteEstiba(idStr)) {
                                insertarLoteDirectamentePorLeerFrenteEstiba(movimientoStock.isFrescura(), ttArtScaneado, p);
                            } else {
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttArtScaneado.getIdarticulo(), p, rootView);
                            }
                            // Wrapped so a failure in clearing, hiding the keyboard or the beep
                            // still reaches the return and never falls through to adding a
                            // duplicate row.
                            try {
                                editTextFiltroBusqueda.setText("");
                                editTextFiltroBusqueda.clearFocus();
                                Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                                Util.playBeep("OK", mp, mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                    // The returnable check comes before the annulled check, so an annulled
                    // returnable gets the returnable message in this step.
                    if (ttArtScaneado.isVacio()) {
                        //por las dudas, para no permitir que cargue un articulo vacio en el paso
                        //de productos, si llega aca no va a estar en el listado porque si no
                        // hubiese sido encontrado arriba, se avisa y se sale.
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" es un producto RETORNABLE, se debe ingresar en el siguiente paso.");
                        return;
                    } else if (ttArtScaneado.isAnulado()) {
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" se encuentra anulado.");
                        return;
                    }

                    //no se encontro, hay que agregarlo al conteo
                    TtArt nuevoArticulo = new TtArt();
                    nuevoArticulo.setIdarticulo(ttArtScaneado.getIdarticulo());
                    nuevoArticulo.setDsArticulo(ttArtScaneado.getDsarticulo());
                    nuevoArticulo.setBltorigen("0.000");
                    nuevoArticulo.setBltyarela("0.000");
                    nuevoArticulo.setIdTipolin("");

                    editTextFiltroBusqueda.setText("");

                    if (!isFrenteEstiba(idStr)) {
                        agregaAlListado(nuevoArticulo, false, "");
                    } else {
                        agregaAlListado(nuevoArticulo, true, idStr);
                    }

                    break;

                case 2:// retornables
                    for (int p = 0; p < listaArticulosConteoModoRetornables.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoRetornables.get(p).getIdarticulo()) {
                            if (!isFrenteEstiba(idStr)) {
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), ttArtScaneado.getIdarticulo(), p, rootView);
                            } else {
                                insertarLoteDirectamentePorLeerFrenteEstiba(movimientoStock.isFrescura(), ttArtScaneado, p);
                            }

                            editTextFiltroBusqueda.setText("");
                            editTextFiltroBusqueda.clearFocus();
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            Util.playBeep("OK", mp, mContext);
                            return;
                        }

                    // Mirror of the products step: only returnables are accepted here. The
                    // annulled check is only reached for returnables.
                    if (!ttArtScaneado.isVacio()) {
                        //por las dudas, para no permitir que cargue un articulo NO RETORNABLE en el paso
                        //de retornables, si llega aca no va a estar en el listado porque si no
                        // hubiese sido encontrado arriba, se avisa y se sale.
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" es un producto NO RETORNABLE, se debe ingresar en el anterior paso.");
                        return;
                    } else if (ttArtScaneado.isAnulado()) {
                        dialogAvisoDeCargaNoPermitida("Ups! \"" + ttArtScaneado.getDsarticulo() + "\" se encuentra anulado.");
                        return;
                    }

                    nuevoArticulo = new TtArt();
                    nuevoArticulo.setIdarticulo(ttArtScaneado.getIdarticulo());
                    nuevoArticulo.setDsArticulo(ttArtScaneado.getDsarticulo());
                    nuevoArticulo.setBltorigen("0.000");
                    nuevoArticulo.setBltyarela("0.000");
                    nuevoArticulo.setIdTipolin("");

                    editTextFiltroBusqueda.setText("");

                    if (!isFrenteEstiba(idStr)) {
                        agregaAlListado(nuevoArticulo, false, "");
                    } else {
                        agregaAlListado(nuevoArticulo, true, idStr);
                    }

                    break;

                // The summary step never adds rows. It only scrolls or refreshes to the matching
                // row.
                case 3:// resumen
                    for (int p = 0; p < listaArticulosConteoModoResumen.size(); p++)
                        if (ttArtScaneado.getIdarticulo() == listaArticulosConteoModoResumen.get(p).getIdarticulo()) {
                            refrescagrilla(listaArticulosConteoModoResumen, p);
                            editTextFiltroBusqueda.setText("");
                            editTextFiltroBusqueda.clearFocus();
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            Util.playBeep("OK", mp, mContext);
                            return;
                        }
                    //el articulo no esta en el listado de resumen
                    dialogMensajeConOk("El artículo no se encuentra en la lista.");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a lot of exactly one pallet for the article at posicion in the current step's list.
     * It falls back to the manual quantity dialog whenever the scan alone cannot supply the data.
     */
    private void insertarLoteDirectamentePorLeerFrenteEstiba(final boolean isMovFrescura, final Articulo articulo, final int posicion) {

        final Articulo artFromBD = manager.obtenerArticuloxId( articulo.getIdarticulo());
        // Article missing from the local table: nothing to validate against, so the user enters
        // the lot by hand.
        if (artFromBD == null) {
            //no se encontró el art
            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
            return;
        }

        // A freshness movement on a freshness article needs an expiry date. Without one on the
        // scanned article, the lot cannot be created automatically.
        if (isMovFrescura && artFromBD.isFrescura() && (articulo.getFecvtolote() == null || articulo.getFecvtolote().equals(""))) {
            Toast.makeText(mContext, getResources().getString(R.string.frente_estiba_sin_fecha), Toast.LENGTH_LONG).show();
            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
            return;
        }

        if (artFromBD != null) {
            // Weighable articles need a weight, which a frente de estiba scan does not carry.
            if (artFromBD.isPesable()) {
                Toast.makeText(mContext, getResources().getString(R.string.articulo_pesable), Toast.LENGTH_LONG).show();
                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), articulo.getIdarticulo(), posicion, rootView);
                return;
            }
        }


        LoteAgregaArticulo lote = new LoteAgregaArticulo();
        lote.setIdArticulo(artFromBD.getIdarticulo());

        // The expiry date is stored only when both the movement and the article track freshness.
        // Otherwise it is left empty.
        if (isMovFrescura && artFromBD.isFrescura())
            lote.setFecVto(articulo.getFecvtolote());
        else
            lote.setFecVto("");

        lote.setPallets(1);//se inicializa siempre en 1
        lote.setBultos(0);
        lote.setUnidades(0);
        lote.setPeso("");
        // Load type 1 is used for the products step and load type 3 for the returnables step.
        // "DES" movements in the returnables step also register the article in the original
        // returnables list.
        if (tipoMov.equals("DES")) {

            if (modoCarga != 1) {
                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 3);

                // si el articulo no esta en listaArticulosConteoRetornablesORIGINAL, se agrega al principio
                boolean encontrado = false;

                TtArt nuevoArticulo = new TtArt();
                nuevoArticulo.setIdarticulo(artFromBD.getIdarticulo());
                nuevoArticulo.setDsArticulo(artFromBD.getDsarticulo());
                nuevoArticulo.setBltorigen("");
                nuevoArticulo.setBltyarela("");
                nuevoArticulo.setIdTipolin("");

                // Linear search by id keeps the original list free of duplicates.
                for (TtArt articuloNoEncontrado : listaArticulosConteoRetornablesORIGINAL) {
                    if (articuloNoEncontrado.getIdarticulo() == nuevoArticulo.getIdarticulo()) {
                        encontrado = true;
                        break;
                    }
                }

                if (!encontrado) {
                    listaArticulosConteoRetornablesORIGINAL.add(0, nuevoArticulo);
                }

            } else {

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 1);

            }


        } else {

            if (modoCarga == 1) {// en el paso productos

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);

                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 1);

            } else {// en el paso retornables

                lote.setPalletsBuenEstado(1);
                lote.setBultosBuenEstado(0);
                lote.setUnidadesBuenEstado(0);
                manager.crearLoteAgregaArticulo(lote);
                listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(articulo.getIdarticulo(), 3);

            }


        }
        // Refreshes the row that triggered the insert. posicion must index the list of the current
        // step.
        if (modoCarga == 1) {
            refrescagrilla(listaArticulosConteoModoProductos, posicion);
        } else {
            refrescagrilla(listaArticulosConteoModoRetornables, posicion);
        }
    }

    // DETECTA SI EL STRING ESCANEADO CORRESPONDE A UN FRENTE DE ESTIBA
    private boolean isFrenteEstiba(String numeroArticulo) {

        numeroArticulo = numeroArticulo.trim().replace(" ", "").replace("$", "").replace("\n", "").replace("\n", "").replaceAll("#", "");

        //un frente de estiba tiene 14 caracteres, con la fecha de vencimiento (ddMMyy) en las posiciones 7 a 12
        if (numeroArticulo != null && numeroArticulo.length() == 14) {

            // For length 14: start = 14 - 7 = 7 and end = 6 + 7 = 13, so substring(7, 13) takes
            // the six characters at indices 7 to 12.
            int largoParteNoUsar = numeroArticulo.length() - 7;
            int indicePrecioIngresado = largoParteNoUsar - 1;//le resto 1 porque la posicion arranca de 0 y la restada de longitud cuenta los lugares

            String partePrecioIngresado = numeroArticulo.substring(1, 7);

            String fechaVtoIngresada = numeroArticulo.substring(largoParteNoUsar, indicePrecioIngresado + 7);

            if (fechaVtoIngresada != null) {
                SimpleDateFormat format1 = new SimpleDateFormat("ddMMyy");
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    DateValidatorUsingDateFormat objDate = new DateValidatorUsingDateFormat("ddMMyy");

                    return objDate.isValid(fechaVtoIngresada) || fechaVtoIngresada.equals("000000");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //no es frente de estiba
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initializes the database manager only if it is still null, so it is not recreated on
        // every resume.
        if (manager == null) {
            checkDatabaseManager();
        }
    }

    private void checkDatabaseManager() {
        // Exceptions are swallowed, leaving manager null. Later calls on it would then fail inside
        // their own try blocks.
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
     * Asks for the total weight of the products-step row at index, plus an expiry date when both
     * the movement and the article track freshness. index always refers to
     * listaArticulosConteoModoProductos.
     */
    private void alertDialogoInputPeso(final int index, String inputDefault, final boolean frescura) {
        //artículo que se va a pesar, obtenido de la base
        Articulo articulo;
        try {
            articulo = manager.obtenerArticuloxId(listaArticulosConteoModoProductos.get(index).getIdarticulo());
            if (articulo == null) {
                Toast.makeText(this, "Error: No se pudieron obtener los datos del artículo.", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Ocurrió un error al cargar los datos.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Util.guardaLog(TAG + " alertDialogoInputPeso() err " + e.getMessage(), getApplicationContext());
            return;
        }

        if (articulo == null) return;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.setMargins(margin, 0, margin, 0);

        final EditText editText = new EditText(this);
        editText.setHint("Peso total");
        editText.setText(inputDefault);
        // Checks the text as it would look after the edit and rejects the edit if it doesn't fit.
        // The allowed form is an optional '-', up to 5 integer digits and an optional '.' with up
        // to 3 decimals. "12345.678" passes; "123456" and "1.2345" are refused. Deletions (end ==
        // start) always pass.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart)
                            + source.subSequence(start, end)
                            + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        editText.setSingleLine();
        editText.setLayoutParams(params);
        layout.addView(editText);

        final EditText getFechaDialog = new EditText(this);

        if (frescura && articulo.isFrescura()) {
            getFechaDialog.setHint("Fecha de Vencimiento (dd/mm/aaaa)");
            // Not focusable, so the date can only be set through the picker, always in dd/MM/yyyy.
            getFechaDialog.setFocusable(false);
            getFechaDialog.setLayoutParams(params);
            layout.addView(getFechaDialog);

            getFechaDialog.setOnClickListener(view -> {
                final Calendar CalendarioCliente = Calendar.getInstance();
                DatePickerDialog.newInstance((datePicker, year, month, day) -> {
                    // Picker months are zero-based. Day 5 with month index 2 is written as
                    // "05/03/" followed by the year.
                    int mes = month + 1;
                    getFechaDialog.setText((day < 10 ? "0" + day : day) + "/" + (mes < 10 ? "0" + mes : mes) + "/" + year);
                },
                        CalendarioCliente.get(Calendar.YEAR),
                        CalendarioCliente.get(Calendar.MONTH),
                        CalendarioCliente.get(Calendar.DAY_OF_MONTH)
                ).show(getFragmentManager(), "DatePickerDialogPeso");
            });
        }

        final TextView textoerror = new TextView(this);
        textoerror.setTextColor(Color.RED);
        textoerror.setVisibility(View.GONE);
        textoerror.setLayoutParams(params);
        layout.addView(textoerror);

        AlertDialog dialog = new AlertDialog.Builder(EnvioDepositoGrilla.this)
                .setCancelable(false)
                .setTitle("Ingresar peso")
                .setMessage("Debe cargar el peso total de los artículos a ingresar.")
                .setView(layout)
                .setNegativeButton(getString(R.string.cancelar), (dialog1, which) -> {
                })
                .setPositiveButton(getString(R.string.ok), null)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            Button ok_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ok_button.setOnClickListener(view -> {
                textoerror.setVisibility(View.GONE);
                String inputPeso = editText.getText().toString();
                String fechaVto = "";
                if (frescura && articulo.isFrescura()) fechaVto = getFechaDialog.getText().toString();

                if (inputPeso.isEmpty()) {
                    textoerror.setText("Debe ingresar algún peso.");
                    textoerror.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    return;
                }

                if (frescura && fechaVto.isEmpty() && articulo.isFrescura()) {
                    textoerror.setText("Debe ingresar una fecha de vencimiento.");
                    textoerror.setVisibility(View.VISIBLE);
                    return;
                }

                // The filter still allows partial text such as "-" or ".", so parsing can fail and
                // is reported as a format error.
                double inputPesoDouble;
                try {
                    inputPesoDouble = Double.parseDouble(inputPeso);
                } catch (NumberFormatException e) {
                    textoerror.setText("El formato del peso es incorrecto.");
                    textoerror.setVisibility(View.VISIBLE);
                    return;
                }

                //Validación de peso
                try {
                    int[] valores = Util.reCalcularCantidades(
                            listaArticulosConteoModoProductos.get(index).getUnidades(),
                            listaArticulosConteoModoProductos.get(index).getBultos(),
                            listaArticulosConteoModoProductos.get(index).getPallets(),
                            articulo.getUnidxblt(), articulo.getBltxpallet());

                    // Pallets are converted to bulk units only when the article has a
                    // units-per-pallet ratio. With 2 pallets of 10 bultos plus 3 bultos, the total
                    // is 23; a weight of 460 gives an average of 20 per bulto.
                    double cantidadTotalBultos = 0;
                    if (articulo.getBltxpallet() > 0 && valores[0] > 0) {
                        cantidadTotalBultos = ((double) valores[0] * articulo.getBltxpallet()) + valores[1];
                    } else {
                        cantidadTotalBultos = valores[1];
                    }

                    // With no bultos there is nothing to average, so any weight is accepted.
                    if (cantidadTotalBultos > 0) {
                        double pesoPromedio = inputPesoDouble / cantidadTotalBultos;
                        // The lower bound allows 0.001 of slack for rounding; the upper bound does
                        // not.
                        if (pesoPromedio < articulo.getPesodesde() - 0.001 || pesoPromedio > articulo.getPesohasta()) {
                            textoerror.setText("El peso promedio por bulto (" + redondearDecimales(pesoPromedio, 3) + ") está fuera de la cota fijada (" + articulo.getPesodesde() + " - " + articulo.getPesohasta() + ").");
                            textoerror.setVisibility(View.VISIBLE);
                            editText.requestFocus();
                            editText.selectAll();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG + " dialog(Ingresar peso) err " + e.getMessage(), getApplicationContext());
                }

                try {
                    List<LoteAgregaArticulo> lista = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(index).getIdarticulo(), 1);
                    if (lista == null || lista.isEmpty()) {
                        Toast.makeText(mContext, "Error: No se encontró el lote para actualizar.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the first products-step lot of the article gets the weight.
                    LoteAgregaArticulo actualizarLote = lista.get(0);

                    // Borro el registro y lo vuelvo a crear porque los datos fueron modificados.
                    manager.eliminarLoteAgregaArticulo(actualizarLote.getId());
                    actualizarLote.setPeso(String.valueOf(inputPesoDouble));
                    if (frescura) actualizarLote.setFecVto(fechaVto);
                    manager.crearLoteAgregaArticulo(actualizarLote);

                    // The row keeps the weight as a float and is no longer flagged as missing a
                    // weight.
                    listaArticulosConteoModoProductos.get(index).setPeso((float) inputPesoDouble);
                    listaArticulosConteoModoProductos.get(index).setTienePesoSinCargar(false);
                    refrescagrilla(listaArticulosConteoModoProductos, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Ocurrió un error al actualizar el peso. Vuelva a intentarlo.", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
            });
        });
        dialog.show();
    }

	/**
	 * This opens a dialog to add lots (pallets, bultos, units, optional weight and expiry) for
	 * article idArt at posicion of the current list. Each accepted lot is persisted through
	 * manager, and the list of lots is reloaded with a totals row.
	 */
	private void dialogAgregarUnidadesAlArticuloXLote(final boolean isMovFrescura,
													  final int idArt,  final int posicion,
													  View rootView) {
		try {
			// If the article is unknown, only a toast is shown and no dialog is built.
			Articulo art = manager.obtenerArticuloxId(idArt);
			if (art == null) {
				Toast.makeText(mContext, "Error: No se pudo encontrar el artículo #"+idArt, Toast.LENGTH_LONG).show();
				return;
			}

			// The dialog cannot be cancelled with back or an outside touch, so closing always goes
			// through the cancel button and its pending-input check.
			final Dialog dialogCargaArticuloXLotes = new Dialog(this);
			dialogCargaArticuloXLotes.setContentView(R.layout.dialog_suma_articulos_x_lote);
			dialogCargaArticuloXLotes.setTitle(R.string.movimiento_stock);
			dialogCargaArticuloXLotes.setCanceledOnTouchOutside(false);
			dialogCargaArticuloXLotes.setCancelable(false);
			final LinearLayout ll_aviso_art_agregado = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ll_aviso_art_agregado);

			final EditText edtPallet = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextPallet_sumarArticulo);
			final EditText edtCantidad = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextCantidad_sumarArticulo);
			final EditText edtResto = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextResto_sumarArticulo);
			// This is kept in the activity field, so it always refers to the most recently opened
			// dialog.
			edtFecha = (MaterialEditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextFecha_sumarArticulo);
			final ImageButton imbFecha = (ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.ImageButtonFecha_sumarArticulo);
			final EditText edtPeso = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextPeso_sumarArticulo);
			final ImageView imvVto = (ImageView) dialogCargaArticuloXLotes.findViewById(R.id.imv_vto_sumarArticulo);
			final LinearLayout ln_campos_uni = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ln_campos_uni);
			final LinearLayout ln_campos_pso = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ln_campos_pso);
			final TextView tv_detalle_sku_barra = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.tv_detalle_sku_barra);
			final TextView textViewStockResto = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewStockResto);
			final TextView textViewStockPeso = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewStockPeso);
			listaCantidadesSumadas = (RecyclerView) dialogCargaArticuloXLotes.findViewById(R.id.listViewCantidadesSumadas);
			listaCantidadesSumadas.setLayoutManager(new LinearLayoutManager(EnvioDepositoGrilla.this));

			final TextView textViewDetalleArticulo = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewDetalleArticulo);
			final TextView textViewDetalleArticulo_masinfo = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewDetalleArticulo_masinfo);

			final View view_divisor_estado_mercaderia = (View) dialogCargaArticuloXLotes.findViewById(R.id.view_divisor_estado_mercaderia);
			final RadioGroup rg_estado_mercaderia = (RadioGroup) dialogCargaArticuloXLotes.findViewById(R.id.rg_estado_mercaderia);

			//Verificar Aviso:
			if(modoCarga==1 &&
					listaArticulosConteoModoProductos!=null &&
					listaArticulosConteoModoProductos.size()>0) {
				// The warning is shown once: the flag is cleared as soon as it is displayed, so
				// reopening the same row hides it.
				if (listaArticulosConteoModoProductos.get(posicion).isMostrarAvisoAgregadoManualmente()) {
					ll_aviso_art_agregado.setVisibility(View.VISIBLE);
					listaArticulosConteoModoProductos.get(posicion).setMostrarAvisoAgregadoManualmente(false);
				}else{
					ll_aviso_art_agregado.setVisibility(View.GONE);
				}
			}else{
				if(listaArticulosConteoModoRetornables!=null &&
						listaArticulosConteoModoRetornables.size()>0) {
					if (listaArticulosConteoModoRetornables.get(posicion).isMostrarAvisoAgregadoManualmente()) {
						ll_aviso_art_agregado.setVisibility(View.VISIBLE);
						listaArticulosConteoModoRetornables.get(posicion).setMostrarAvisoAgregadoManualmente(false);
					}else{
						ll_aviso_art_agregado.setVisibility(View.GONE);
					}
				}
			}

			// ignora el primer disparo del listener de estado
			final boolean isInitialTrigger[] = {true};

			// This is the load type passed to the adapter. In product mode good state is 1 and bad
			// state is 2, in returnables mode good is 3 and bad is 5, and 4 is used when tipoMov
			// is not "DES". Only 4 is never queried by type.
			int tipoCarga;
			if(tipoMov.equals("DES")){
				if(modoCarga==1){
					if(cod_depo_malest_selec>0) {//hay depo de mal estado configurado
						view_divisor_estado_mercaderia.setVisibility(View.VISIBLE);
						rg_estado_mercaderia.setVisibility(View.VISIBLE);

						rg_estado_mercaderia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup grupo, int opcionSeleccionada) {
								// Product mode skips the first change the group reports. The
								// returnables listener below has no such flag and reacts to every
								// change.
								if(isInitialTrigger[0]) {
									isInitialTrigger[0]=false;
								} else{
									RadioButton btn2 = (RadioButton) rg_estado_mercaderia.getChildAt(1);
									switch (opcionSeleccionada) {
										case R.id.rb_buen_estado:
											btn2.setTextColor(getResources().getColor(R.color.black));
											btn2.setTypeface(null, Typeface.NORMAL);
											listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
													idArt,
													1);
											listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
											Adapter_dialog_carga_x_lote adapter4 = new Adapter_dialog_carga_x_lote(
													mContext,
													listaLoteArticulos,
													1,
													art);
											listaCantidadesSumadas.setAdapter(adapter4);
											adapter4.notifyDataSetChanged();
											break;
										case R.id.rb_mal_estado:
											btn2.setTextColor(getResources().getColor(R.color.red));
											btn2.setTypeface(null, Typeface.BOLD);
											listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
													idArt,
													2);
											listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
											Adapter_dialog_carga_x_lote adapter5 = new Adapter_dialog_carga_x_lote(
													mContext,
													listaLoteArticulos,
													2,
													art);
											listaCantidadesSumadas.setAdapter(adapter5);
											adapter5.notifyDataSetChanged();
											break;
									}
								}
							}
						});

						// The first load follows whichever button is checked when the dialog
						// opens; the listener only handles later changes.
						RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
						if(rb_buen_estado.isChecked()) {
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									1);
							tipoCarga=1;
						}else{
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									2);
							tipoCarga=2;
						}

					}else{
						view_divisor_estado_mercaderia.setVisibility(View.GONE);
						rg_estado_mercaderia.setVisibility(View.GONE);
						listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
								idArt,
								1);
						tipoCarga=1;
					}
				}else{//modo retornables
					if(cod_depo_malest_selec>0) {//hay depo de mal estado configurado
						view_divisor_estado_mercaderia.setVisibility(View.VISIBLE);
						rg_estado_mercaderia.setVisibility(View.VISIBLE);

						rg_estado_mercaderia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup grupo, int opcionSeleccionada) {
								RadioButton btn2 = (RadioButton) rg_estado_mercaderia.getChildAt(1);
								switch (opcionSeleccionada) {
									case R.id.rb_buen_estado:
										btn2.setTextColor(getResources().getColor(R.color.black));
										btn2.setTypeface(null, Typeface.NORMAL);
										listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
												idArt,
												3);
										listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
										Adapter_dialog_carga_x_lote adapter4 = new Adapter_dialog_carga_x_lote(
												mContext,
												listaLoteArticulos,
												3,
												art);
										listaCantidadesSumadas.setAdapter(adapter4);
										adapter4.notifyDataSetChanged();
										break;
									case R.id.rb_mal_estado:
										btn2.setTextColor(getResources().getColor(R.color.red));
										btn2.setTypeface(null, Typeface.BOLD);
										listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
												idArt,
												5);
										listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
										Adapter_dialog_carga_x_lote adapter5 = new Adapter_dialog_carga_x_lote(
												mContext,
												listaLoteArticulos,
												5,
												art);
										listaCantidadesSumadas.setAdapter(adapter5);
										adapter5.notifyDataSetChanged();
										break;
								}
							}
						});

						RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
						if(rb_buen_estado.isChecked()) {
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									3);
							tipoCarga=3;
						}else{
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									5);
							tipoCarga=5;
						}

					}else{
						view_divisor_estado_mercaderia.setVisibility(View.GONE);
						rg_estado_mercaderia.setVisibility(View.GONE);
						listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
								idArt,
								3);
						tipoCarga=3;
					}

				}

			}else{
				view_divisor_estado_mercaderia.setVisibility(View.GONE);
				rg_estado_mercaderia.setVisibility(View.GONE);
				listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(idArt);
				tipoCarga=4;
			}

			//AGREGO LINEA DE TOTALES
			listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
			Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(
					mContext,
					listaLoteArticulos,
					tipoCarga,
					art);
			listaCantidadesSumadas.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			View.OnKeyListener onKeyListener=new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					boolean resultado=false;
					// Only the Enter key-down moves focus, to the weight field for pesable
					// articles and to units otherwise. Returning true consumes it, so the Enter
					// does not reach the field itself.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						Log.d(TAG, "edtCantidad.setOnKeyListener->edtCantidad");
						try {
							if(art.isPesable()) {
								edtCantidad.clearFocus();
								edtPeso.requestFocus();
							}else{
								edtCantidad.clearFocus();
								edtResto.requestFocus();
							}
						}catch (Exception ex ){
							ex.printStackTrace();
						}
						resultado=true;
					}

					return resultado;
				}
			};

			edtCantidad.setOnKeyListener(onKeyListener);
			edtFecha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					llamaControlDateTimePicker(null);
				}
			});
			try {
				imbFecha.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						llamaControlDateTimePicker(null);
					}
				});
			}catch (Exception ex){
				ex.printStackTrace();
			}
			imvVto.setVisibility(View.GONE);
			if (art != null) {
				// The expiry date can only be entered when both the movement and the article are
				// frescura.
				if(isMovFrescura && art.isFrescura()) {
					imvVto.setVisibility(View.VISIBLE);
				}else{
					edtFecha.setEnabled(false);
					imbFecha.setEnabled(false);
				}

				// An article with no bultos per pallet cannot take pallets, so the field is
				// cleared and disabled.
				if(art.getBltxpallet()==0) {
					edtPallet.setText("");
					edtPallet.setEnabled(false);
				}

				// Pesable articles show the weight fields in place of the unit fields.
				if(art.isPesable()) {
					ln_campos_pso.setVisibility(View.VISIBLE);
					ln_campos_uni.setVisibility(View.GONE);
					textViewStockResto.setText(getResources().getString(R.string.peso));
				}else{
					ln_campos_pso.setVisibility(View.GONE);
					ln_campos_uni.setVisibility(View.VISIBLE);
					textViewStockResto.setText(getResources().getString(R.string.unidades));
				}
			}
			textViewDetalleArticulo.setText(art.getDsarticulo());
			textViewDetalleArticulo_masinfo.setText(
					"Und. x Bulto: "+art.getUnidxblt()+"  |  "+
							"Bultos x Pallet: "+art.getBltxpallet()+"  |  "+
							"Pisos: "+art.getPiso() );
			SpannableStringBuilder textoSku_Blt = new SpannableStringBuilder();
			int color_gray = getApplicationContext().getResources().getColor(R.color.darkergray);
			int color_blue = getApplicationContext().getResources().getColor(R.color.quilmes_blue);
			String textSKU = "SKU:"+art.getIdarticulo();
			SpannableString spannableStringSKU = new SpannableString( textSKU );
			String textBLT = " | COD. BARRA BLT:"+art.getCodbarrablt();
			SpannableString spannableStringBLT = new SpannableString( textBLT );
			// Agrego
			textoSku_Blt.append( spannableStringSKU );
			textoSku_Blt.append( spannableStringBLT );
			tv_detalle_sku_barra.setText(textoSku_Blt);
			final Dialog dialogCargaArticuloXLotes1 = dialogCargaArticuloXLotes;
			((TextView)dialogCargaArticuloXLotes.findViewById(R.id.dialog_textview_title)).setText(getString(R.string.agregar_unidades));
			final ImageButton imageButtonSumar_sumarArticulo = (ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.imageButtonSumar_sumarArticulo);
			imageButtonSumar_sumarArticulo.setColorFilter(Color.argb(255, 0, 150, 136));

			InputFilter filtroPeso = new InputFilter() {

				public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
					String checkMe = null;
					// Only insertions are checked; deletions (end == start) always pass. Returning
					// "" drops the typed text and returning null keeps it.
					if (end > start) {

						String destTxt = dst.toString();
						String resultingTxt = destTxt.substring(0, dstart) + src.subSequence(start, end) + destTxt.substring(dend);
						// The whole resulting text must be an optional minus, up to 5 integer
						// digits, and optionally a dot with up to 3 decimals. "12345.678" passes,
						// while "123456" and "1.2345" are refused. Partial text such as "-" or "."
						// also matches, and parseDouble later rejects it with a message.
						if (!resultingTxt.matches ("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
							checkMe = "";
						}
					}
					return checkMe;
				}
			};
			InputFilter[] filters = new InputFilter[1];
			filters[0] = filtroPeso;
			edtPeso.setFilters(filters);

			imageButtonSumar_sumarArticulo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isValidoNuevoRegistro(art)) {
						edtPallet.setError(null);
						edtCantidad.setError(null);
						edtResto.setError(null);
						edtFecha.setError(null);

						int pallet = 0;
						int cantidad = 0;
						int resto = 0;
						String peso = "";
						String fecha = "";
						// An empty field counts as 0, or as "" for weight and date.
						if (!edtPallet.getText().toString().equals("")) {
							pallet = Integer.valueOf(edtPallet.getText().toString());
						}
						if (!edtCantidad.getText().toString().equals("")) {
							cantidad = Integer.valueOf(edtCantidad.getText().toString());
						}
						if (!edtPeso.getText().toString().equals("")) {
							peso = edtPeso.getText().toString();
						}
						if (!edtResto.getText().toString().equals("")) {
							resto = Integer.valueOf(edtResto.getText().toString());
						}
						if (!edtFecha.getText().toString().equals("")) {
							fecha = edtFecha.getText().toString();
						}

						//ULTIMA VALIDACION AL TOQUE DE GUARDAR
						if ((pallet == 0 && cantidad == 0 && resto == 0) &&
								(art != null && art.isFrescura())) {
							if (isMovFrescura && isMovFrescura && art.isFrescura()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(EnvioDepositoGrilla.this);
								builder.setMessage(R.string.no_conteo_confrescura_0)
										.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();
											}
										}).create().show();
								return;
							}
						}

						//PESABLE
						try {
							if (art != null && art.isPesable()) {
								Log.d(TAG, " reCalcularCantidades  art  #"+art.getIdarticulo() +" "+art.getDsarticulo());
								// The code reads arrayAux[0] as whole pallets and arrayAux[1] as
								// loose bultos, and divides the weight by their sum in bultos. For
								// example, with {2, 5} and bltxpallet 10 that is 25 bultos, so 500
								// of weight averages 20 per bulto.
								int[] arrayAux = Util.reCalcularCantidades(resto, cantidad, pallet, art.getUnidxblt(), art.getBltxpallet());
								double pesoDouble=0;
								try {
									pesoDouble = Double.parseDouble(peso);
								} catch (Exception e) {
									dialogMensajeConOk("El formato del peso, no es el correcto.");
									return;
								}

								double proPesoXBlt=0;
								double totalCargado=0;
								if(art.getBltxpallet()>0 && arrayAux[0]>0) {
									totalCargado=(double) arrayAux[0]*art.getBltxpallet();
								}
								totalCargado=totalCargado+arrayAux[1];
								// This is a double division, so zero bultos does not throw; a
								// non-zero weight over zero gives Infinity, which falls above
								// pesohasta.
								proPesoXBlt= pesoDouble / totalCargado;
								Log.d(TAG, " proPesoXBlt:"+proPesoXBlt +" pesoDouble:"+pesoDouble+" totalCargado:"+totalCargado);
								// The lower bound allows 0.001 of tolerance and the upper bound is
								// exact, so an average of exactly pesodesde - 0.001 still passes.
								if (proPesoXBlt < art.getPesodesde()-0.001 || proPesoXBlt > art.getPesohasta()) {
									dialogMensajeConOk("El peso promedio por bulto calculado para la cantidad ingresada ("+ redondearDecimales(proPesoXBlt,3)+") no se encuentra dentro de la cota fijada (Entre "+ art.getPesodesde() + " y " + art.getPesohasta() +" x bulto)");
									return;
								}
							}
						}catch (Exception ex){
							// Any other failure in the weight check is only logged, and the lot is
							// still saved.
							Util.guardaLog(TAG + " dialog(Ingresar peso) err " + ex.getMessage(), getApplicationContext());
						}

						//ANALIZAR CANT/BULTOS/PALLETS
						if ((pallet !=0 || cantidad !=0 || resto != 0) && art != null) {//pasa los excedentes a la unidad mayor
							if(art.getUnidxblt()!=0) {
								if (resto  >= art.getUnidxblt()) {
									int unidadesSobrantes=resto%art.getUnidxblt();
									cantidad+=(resto-unidadesSobrantes)/art.getUnidxblt();
									resto=unidadesSobrantes;
								}
							}
							if(art.getBltxpallet()!=0) {
								if (cantidad >= art.getBltxpallet()) {
									int cantidadSobrantes=cantidad%art.getBltxpallet();
									pallet+=(cantidad-cantidadSobrantes)/art.getBltxpallet();
									cantidad=cantidadSobrantes;
								}
							}
						}

						// The normalized counts are stored, while the weight is kept as the text
						// that was typed.
						LoteAgregaArticulo loteArticulo = new LoteAgregaArticulo();
						loteArticulo.setIdArticulo(art.getIdarticulo());
						loteArticulo.setFecVto(fecha);
						loteArticulo.setPallets(pallet);
						loteArticulo.setBultos(cantidad);
						loteArticulo.setUnidades(resto);
						loteArticulo.setPeso(peso);

						// Returnables in good state keep this default of 3. Every other branch
						// overrides it to match the query it reloads.
						int tipoCargaLista = 3;
						if(tipoMov.equals("DES")) {
							// The checked state decides the state bucket even when the radio group
							// is hidden because no bad-state depot is configured.
							RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
							if(modoCarga!=1){//modo retornables
								if(rb_buen_estado.isChecked()){//buen estado
									loteArticulo.setPalletsBuenEstado(pallet);
									loteArticulo.setBultosBuenEstado(cantidad);
									loteArticulo.setUnidadesBuenEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											3);
								}else{
									loteArticulo.setPalletsMalEstado(pallet);
									loteArticulo.setBultosMalEstado(cantidad);
									loteArticulo.setUnidadesMalEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											5);
									tipoCargaLista = 5;
								}
								TtArt ttArt = new TtArt();
								ttArt.setIdarticulo(art.getIdarticulo());
								ttArt.setDsArticulo(art.getDsarticulo());
								ttArt.setBltorigen("");
								ttArt.setBltyarela("");
								ttArt.setIdTipolin("");
								boolean itemYaEstaEnLista=false;

								// The article is put at the front of the original returnables list
								// only if no entry with the same id is already there.
								for (TtArt ttart: listaArticulosConteoRetornablesORIGINAL
								) {
									if(ttart.getIdarticulo()==ttArt.getIdarticulo()){
										itemYaEstaEnLista=true;
										break;
									}
								}
								if(!itemYaEstaEnLista){
									listaArticulosConteoRetornablesORIGINAL.add(0,ttArt);
								}
							}else{
								if(rb_buen_estado.isChecked()){//buen estado
									loteArticulo.setPalletsBuenEstado(pallet);
									loteArticulo.setBultosBuenEstado(cantidad);
									loteArticulo.setUnidadesBuenEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											1);
									tipoCargaLista = 1;
								}else{
									loteArticulo.setPalletsMalEstado(pallet);
									loteArticulo.setBultosMalEstado(cantidad);
									loteArticulo.setUnidadesMalEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											2);
									tipoCargaLista = 2;
								}
							}

						}else{
							if(modoCarga==1){
								loteArticulo.setPalletsBuenEstado(pallet);
								loteArticulo.setBultosBuenEstado(cantidad);
								loteArticulo.setUnidadesBuenEstado(resto);
								manager.crearLoteAgregaArticulo(loteArticulo);
								listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
										idArt,
										1);
								tipoCargaLista = 1;
							}else{//modo retornables
								loteArticulo.setPalletsBuenEstado(pallet);
								loteArticulo.setBultosBuenEstado(cantidad);
								loteArticulo.setUnidadesBuenEstado(resto);
								manager.crearLoteAgregaArticulo(loteArticulo);
								listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
										idArt,
										3);
							}
						}

						//AGREGO LINEA DE TOTALES
						listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());

						Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(
								mContext,
								listaLoteArticulos,
								tipoCargaLista,
								art);
						listaCantidadesSumadas.setAdapter(adapter);

						// After a save all inputs are cleared and focus goes back to pallet, ready
						// for the next lot.
						aux_date_text_detalle = null;
						edtPallet.setText("");
						edtCantidad.setText("");
						edtResto.setText("");
						edtPeso.setText("");
						edtFecha.setText("");
						edtPallet.requestFocus();

					}else {
						try {
							// These error marks mirror the validity rules. The pallet field is
							// skipped when it is disabled because the article has no bultos per
							// pallet.
							if(edtPallet.isEnabled() &&
									edtPallet.getText().toString().equals("")) {
								edtPallet.setError(getString(R.string.campo_requerido));
							}
							if(edtCantidad.getText().toString().equals("")) {
								edtCantidad.setError(getString(R.string.campo_requerido));
							}
							if(edtResto.getText().toString().equals("")) {
								edtResto.setError(getString(R.string.campo_requerido));
							}
							if(isMovFrescura && (art!=null && art.isFrescura() && edtFecha.getText().toString().equals(""))
							){
								edtFecha.setError(getString(R.string.campo_requerido));
							}
						}catch(Exception ex){
							ex.getMessage();
						}
					}
				}

				// A lot is valid when at least one of pallet, bultos or units has text. A date is
				// also required only when both the movement and the article are frescura. Any
				// exception makes the lot invalid.
				private boolean isValidoNuevoRegistro(Articulo art) {
					boolean result=false;
					try {
						if(!edtPallet.getText().toString().equals("")
								|| !edtCantidad.getText().toString().equals("")
								|| !edtResto.getText().toString().equals("")
						){
							if(!isMovFrescura || (isMovFrescura && art!=null && art.isFrescura() && !edtFecha.getText().toString().equals(""))
									|| !art.isFrescura()) {
								result=true;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						result=false;
					}
					return result;
				}
			});

			final ImageButton btnSumarArticuloCancelar =
					(ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.btnSumarArticuloCancelar);
			btnSumarArticuloCancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Focus returns to the search field before the dialog is dismissed.
						editTextFiltroBusqueda.requestFocus();
					} catch (Exception ex) {
					}

					// Only the three count fields decide whether there is pending input. With
					// weight or date alone the dialog closes directly, and anything else goes to
					// the leave-without-saving confirmation.
					if (edtPallet.getText().toString().length() <= 0 &&
							edtCantidad.getText().toString().length() <= 0 &&
							edtResto.getText().toString().length() <= 0) {
						try {
							dialogCargaArticuloXLotes1.dismiss();
						} catch (Exception ex) {
						}
						editTextFiltroBusqueda.setText("");

						//verifico si fue agregado manualmente y agregonada
						try {
							if(modoCarga==1) {
								// A manually added article that ends with no lots, or with all
								// totals zero, is removed from the grid when the dialog is closed.
								if(listaArticulosConteoModoProductos.get(posicion).isAgregadoManualmente()){
									LoteAgregaArticulo loteAgregaArticulo_totales =
											manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoProductos.get(posicion).getIdarticulo());

									if(loteAgregaArticulo_totales == null ||
											(loteAgregaArticulo_totales!=null &&
													loteAgregaArticulo_totales.getPallets()==0 &&
													loteAgregaArticulo_totales.getBultos()==0 &&
													loteAgregaArticulo_totales.getUnidades()==0)){
										listaArticulosConteoModoProductos.remove(posicion);
									}
								}
								refrescagrilla(listaArticulosConteoModoProductos,posicion);
							}else{//modo retornables
								//verifico si fue agregado manualmente y agregonada
								if(listaArticulosConteoModoRetornables.get(posicion).isAgregadoManualmente()){
									LoteAgregaArticulo loteAgregaArticulo_totales =
											manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoRetornables.get(posicion).getIdarticulo());

									if(loteAgregaArticulo_totales == null ||
											(loteAgregaArticulo_totales!=null &&
													loteAgregaArticulo_totales.getPallets()==0 &&
													loteAgregaArticulo_totales.getBultos()==0 &&
													loteAgregaArticulo_totales.getUnidades()==0)){
										TtArt retornableQuitado = listaArticulosConteoModoRetornables.remove(posicion);
										// The article is removed from the original list by its id,
										// whatever position it holds there.
										for (int k = 0; k < listaArticulosConteoRetornablesORIGINAL.size(); k++) {
											if (listaArticulosConteoRetornablesORIGINAL.get(k).getIdarticulo() == retornableQuitado.getIdarticulo()) {
												listaArticulosConteoRetornablesORIGINAL.remove(k);
												break;
											}
										}
									}
								}
								refrescagrilla(listaArticulosConteoModoRetornables,posicion);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						dialogSalirSinGuardar(dialogCargaArticuloXLotes,posicion);
					}
				}
			});

			dialogCargaArticuloXLotes.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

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

    /**
     * Removes every space, '$', newline and '#', which covers the terminators checked in
     * onTaskCompleted. For example, "7790001234567#\n" becomes "7790001234567".
     */
    private String sanitizeSearchValue(String value) {
        return value
                .replaceAll("[ $\n#]", "");
    }

    /**
     * Builds the stock movement request from the counted items and sends it to the server.
     *
     * ttcabparam keeps the header passed in, while ttcab is a separate new instance.
     *
     * Handles the outcome of saving a movement. It reads its own resultadoConexion, which hides
     * the activity field of the same name, and ignores the result argument.
     */
    class task_grabar extends AsyncTask<String, String, String> {
        /**
         * This shadows the activity field of the same name. The result reaches the caller only
         * through the return value.
         */
        String resultadoConexion = "";
        ttCabV2 ttcab = new ttCabV2();
        /**
         * Must be set before execute(). If it is null, the first access throws and the task
         * returns "error_desconocido".
         */
        ttCabV2 ttcabparam;

        public task_grabar(ttCabV2 ttcab) {
            this.ttcabparam = ttcab;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by touching outside it or pressing back while the
            // move is being saved.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Grabando movimiento");

            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            pdialog.setIndeterminate(true);

            setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            String usuario = "";
            String password  = "";
            List<ttDetV2> listaDetalles = new ArrayList<ttDetV2>();
            List<ttCabV2> listaCabeceras = new ArrayList<ttCabV2>();
            List<TtArt> listaProductosBuenos = new ArrayList<TtArt>();
            List<TtArt> listaProductosMalos = new ArrayList<TtArt>();


            // A fresh header is built on every run, so values from an earlier attempt are never
            // carried over.
            ttcab = new ttCabV2();


            try {

                usuario =  Util.cargarPreferencia("idusuario","",getApplicationContext());
                password = Util.cargarPreferencia("password","",getApplicationContext());
                Util.cargarPreferencia("usuario","",getApplicationContext());

                ttcab.setIdCab(0);

                // A missing date falls back to today when it is null, empty, or the literal text
                // "null". For example, "" becomes fecStrToday while a real date is copied
                // unchanged.
                if ((ttcabparam.getFecmov() == null) || (ttcabparam.getFecmov().equals("null")) || (ttcabparam.getFecmov().equals(""))) ttcab.setFecmov(fecStrToday); else ttcab.setFecmov(ttcabparam.getFecmov());

                if (ttcabparam.getFecstk() == null || (ttcabparam.getFecstk().equals("null")) || (ttcabparam.getFecstk().equals(""))) ttcab.setFecstk(fecStrToday);
                else  ttcab.setFecstk(ttcabparam.getFecstk());
                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setIdtransporte(ttcabparam.getIdtransporte());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setModdetalle(ttcabparam.isModdetalle()); //Modo detalle o por producto
                ttcab.setTipomov(tipoMov); //Tipo de movimiento
                ttcab.setEstado("C");
                ttcab.setIddepomalest(ttcabparam.getIddepomalest());

                ttcab.setIddepodest(ttcabparam.getIddepodest());

                // Signatures are attached only when the stock movement requires them and both
                // bitmaps exist. If either is missing, neither is sent.
                if (movimientoStock.isFirma() && imagenFirmaEncargado !=null && imagenFirmaTransportista != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT inserts
                    // line breaks into the encoded text.
                    imagenFirmaEncargado.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                    ttcab.setFirmaEncargado(encodedImage);

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    imagenFirmaTransportista.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                    byte[] byteArrayImage2 = baos2.toByteArray();
                    String encodedImage2 = Base64.encodeToString(byteArrayImage2, Base64.DEFAULT);
                    ttcab.setFirmaTransportista(encodedImage2);

                }


                //si no fue emitida devuelve un false y pongo add
                if (isEmitidoOTransito != false) {
                    ttcab.setAccion("upd");
                }else {
                    if (!modoEdicionV2) ttcab.setAccion("add");
                    else ttcab.setAccion("upd");
                }

                ttcab.setPlcmq(String.valueOf(plcmq));
                ttcab.setIdchofer(idchofer);
                ttcab.setUsuario(ttcabparam.getUsuario());//Usuario

                // The generated id is written back to the activity field. Running the task again
                // for the same screen reuses the same id instead of creating a new one. A null
                // idorigen throws here and ends as "error_desconocido".
                if (idorigen.equals("")) idorigen = generarIdOrigen(usuario,tipoMov);
                ttcab.setIdorigen(idorigen);//Identificador origen

                // Exactly one header is sent per request.
                listaCabeceras.add(ttcab);


                // The bad-state return path applies only to DES moves with a bad-state depot
                // selected (code above 0). It can be switched off again further down.
                boolean usarDevolucionesMalEstado = (tipoMov.equals("DES") && cod_depo_malest_selec > 0);


                /*MODO PRODUCTO*/
                for (int i = 0;  i < listaArticulosConteoModoProductos.size(); i++){

                    List<LoteAgregaArticulo> listaLotes;


                    // Lots are fetched only when at least one of the three good-state counts is
                    // positive. For example, 0 pallets, 0 bultos and 3 unidades still qualifies.
                    if (listaArticulosConteoModoProductos.get(i).getPalletsBuenEstado() > 0 || listaArticulosConteoModoProductos.get(i).getBultosBuenEstado() > 0 || listaArticulosConteoModoProductos.get(i).getUnidadesBuenEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(i).getIdarticulo(), 1);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            // Weight defaults to 0 when the lot has none or it does not parse as a
                            // float. A bad value never aborts the whole send.
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }

                            }catch (NumberFormatException e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoProductos.get(i).getIdarticulo(), loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),0, 0, 0,0,"","");
                            listaDetalles.add(tdet);
                        }


                        if (usarDevolucionesMalEstado){ //si se usan devoluciones a deposito mal estado guardar los vacios por la devolucion del buen estado
                            TtArt a = new TtArt();
                            a.setIdarticulo(listaArticulosConteoModoProductos.get(i).getIdarticulo());
                            a.setBltorigen(listaArticulosConteoModoProductos.get(i).getBltorigen());
                            a.setBltyarela(listaArticulosConteoModoProductos.get(i).getBltyarela());
                            a.setBltxpallet(listaArticulosConteoModoProductos.get(i).getBltxpallet());
                            a.setUnidxblto(listaArticulosConteoModoProductos.get(i).getUnidxblto());
                            a.setUnidades(listaArticulosConteoModoProductos.get(i).getUnidadesBuenEstado());
                            a.setPallets(listaArticulosConteoModoProductos.get(i).getPalletsBuenEstado());
                            a.setBultos(listaArticulosConteoModoProductos.get(i).getBultosBuenEstado());
                            a.setDsArticulo(listaArticulosConteoModoProductos.get(i).getDsArticulo());

                            a.setDstitcancha(listaArticulosConteoModoProductos.get(i).getDstitcancha());
                            a.setDstitalmacen(listaArticulosConteoModoProductos.get(i).getDstitalmacen());

                            listaProductosBuenos.add(a);
                        }
                    }

                    if (listaArticulosConteoModoProductos.get(i).getPalletsMalEstado() > 0 || listaArticulosConteoModoProductos.get(i).getBultosMalEstado() > 0 || listaArticulosConteoModoProductos.get(i).getUnidadesMalEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoProductos.get(i).getIdarticulo(), 2);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }
                            }catch (NumberFormatException e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            // Bad-state lot quantities and weight go in the second group of
                            // constructor arguments. The good-state group stays at 0, mirroring
                            // the good-state lines, which leave the second group at 0.
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoProductos.get(i).getIdarticulo(), 0, 0,0,0, "", loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),"");
                            listaDetalles.add(tdet);
                        }

                        if (usarDevolucionesMalEstado){

                            TtArt a = new TtArt();
                            a.setIdarticulo(listaArticulosConteoModoProductos.get(i).getIdarticulo());
                            a.setBltorigen(listaArticulosConteoModoProductos.get(i).getBltorigen());
                            a.setBltyarela(listaArticulosConteoModoProductos.get(i).getBltyarela());
                            a.setBltxpallet(listaArticulosConteoModoProductos.get(i).getBltxpallet());
                            a.setUnidxblto(listaArticulosConteoModoProductos.get(i).getUnidxblto());
                            a.setUnidades(listaArticulosConteoModoProductos.get(i).getUnidadesMalEstado());
                            a.setPallets(listaArticulosConteoModoProductos.get(i).getPalletsMalEstado());
                            a.setBultos(listaArticulosConteoModoProductos.get(i).getBultosMalEstado());
                            a.setDsArticulo(listaArticulosConteoModoProductos.get(i).getDsArticulo());

                            a.setDstitcancha(listaArticulosConteoModoProductos.get(i).getDstitcancha());
                            a.setDstitalmacen(listaArticulosConteoModoProductos.get(i).getDstitalmacen());

                            listaProductosMalos.add(a);
                        }

                    }
                }

                if (usarDevolucionesMalEstado){

                    // Good-state empties are also skipped when there is no bad-state line, because
                    // everything here sits under this check.
                    if (listaProductosMalos.size() > 0){ //si no hay devoluctiones a deposito de mal estado, no se completan vacios


                        //Buen estado
                        if (listaProductosBuenos.size() > 0) {
                            // Good-state empties are derived only when some good-state product was
                            // counted. Bad-state empties below always run inside this branch,
                            // since it requires at least one bad-state product.
                            List<TtArt> listaVaciosBuenEstado = ObtenerVacios(listaProductosBuenos);

                            for (int i = 0;  i < listaVaciosBuenEstado.size(); i ++){
                                // Empties built here carry "V" as the last argument, like the
                                // automatic returnables below. Lot lines pass "" there.
                                ttDetV2 tdet = new ttDetV2(0, listaVaciosBuenEstado.get(i).getIdarticulo(), listaVaciosBuenEstado.get(i).getPallets(), listaVaciosBuenEstado.get(i).getBultos(),listaVaciosBuenEstado.get(i).getUnidades(), 0, "", 0, 0,0,0,"","V");
                                listaDetalles.add(tdet);
                            }
                        }

                        //Mal estado

                        List<TtArt> listaVaciosMalEstado = ObtenerVacios(listaProductosMalos);

                        for (int i = 0;  i < listaVaciosMalEstado.size(); i ++){
                            ttDetV2 tdet = new ttDetV2(0, listaVaciosMalEstado.get(i).getIdarticulo(), 0, 0,0,0, "", listaVaciosMalEstado.get(i).getPallets(), listaVaciosMalEstado.get(i).getBultos(),listaVaciosMalEstado.get(i).getUnidades(), 0, "","V");
                            listaDetalles.add(tdet);
                        }

                    }else{
                        // sin devoluciones de mal estado los retornables automaticos se cargan como siempre
                        usarDevolucionesMalEstado = false;
                    }
                }



                /*MODO RETORNABLE*/
                for (int i = 0;  i < listaArticulosConteoModoRetornables.size(); i++){

                    List<LoteAgregaArticulo> listaLotes;

                    if ((listaArticulosConteoModoRetornables.get(i).getPalletsRetornablesAutomaticos() > 0) || (listaArticulosConteoModoRetornables.get(i).getBultosRetornablesAutomaticos() > 0) || (listaArticulosConteoModoRetornables.get(i).getUnidadesRetornablesAutomaticos() > 0)){

                        // Automatic returnables are added only when bad-state returns are not in
                        // use. Otherwise the empties were already derived from the product counts
                        // above, and adding these too would count them twice.
                        if (usarDevolucionesMalEstado == false){

                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), listaArticulosConteoModoRetornables.get(i).getPalletsRetornablesAutomaticos(), listaArticulosConteoModoRetornables.get(i).getBultosRetornablesAutomaticos(),listaArticulosConteoModoRetornables.get(i).getUnidadesRetornablesAutomaticos(),0, "", 0, 0,0,0,"","V");
                            listaDetalles.add(tdet);
                        }
                    }

                    //CARGAR VACIOS BUEN ESTADO
                    if (listaArticulosConteoModoRetornables.get(i).getPalletsBuenEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getBultosBuenEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getUnidadesBuenEstado() > 0){

                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado
                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 3);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }

                            }catch (Exception e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), loteAgregado.getPallets(), loteAgregado.getBultos(),loteAgregado.getUnidades(),pesoEntregado, loteAgregado.getFecVto(),0, 0, 0,0,"","");
                            listaDetalles.add(tdet);
                        }

                    }

                    //CARGAR VACIOS MAL ESTADO

                    if (listaArticulosConteoModoRetornables.get(i).getPalletsMalEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getBultosMalEstado() > 0 || listaArticulosConteoModoRetornables.get(i).getUnidadesMalEstado() > 0){
                        //1 buen estado 2 mal estado 3 retornable buen estado 5 retornable mal estado

                        listaLotes = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 5);

                        for (LoteAgregaArticulo loteAgregado : listaLotes) {
                            float pesoEntregado = 0;
                            try {
                                if (loteAgregado.getPeso() != null && !loteAgregado.getPeso().isEmpty()) {
                                    pesoEntregado = Float.parseFloat(loteAgregado.getPeso());
                                }
                            }catch (Exception e) {
                                pesoEntregado = 0;
                                e.printStackTrace();
                            }
                            // Type 5 lots are read through their bad-state quantity getters, while
                            // types 1, 2 and 3 use the plain pallets, bultos and unidades getters.
                            ttDetV2 tdet = new ttDetV2(0, listaArticulosConteoModoRetornables.get(i).getIdarticulo(), 0, 0,0,0, "", loteAgregado.getPalletsMalEstado(), loteAgregado.getBultosMalEstado(),loteAgregado.getUnidadesMalEstado(), pesoEntregado, loteAgregado.getFecVto(),"");
                            listaDetalles.add(tdet);
                        }
                    }
                }


                // The real password goes only into the request body. The logged copy below masks
                // it.
                RequestGrabarMovV2 grabarMovV2 = new RequestGrabarMovV2(usuario, password, listaCabeceras, listaDetalles, listaTtrelV2Seleccionados);
                Gson gsonRequest = new Gson();

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, gsonRequest.toJson(grabarMovV2));


                // A fresh service client is built on every send.
                PreventaServices pServices = new PreventaServices(getApplicationContext(), 60);

                //obtener servicio
                progressInterface service = pServices.getServicioPreventa().create(progressInterface.class);

                Call procedureCall = service.erp_movimiento_grabar(body);

                try{
                    Util.guardaLog(TAG+" task_grabar ->  url:" +procedureCall.request().toString(), getApplicationContext() );
                    // la contraseña no se escribe en el log
                    RequestGrabarMovV2 grabarMovV2Log = new RequestGrabarMovV2(usuario, "****", listaCabeceras, listaDetalles, listaTtrelV2Seleccionados);
                    Util.guardaLog(TAG+" task_grabar ->  json:" +gsonRequest.toJson(grabarMovV2Log), getApplicationContext());
                }catch(Exception e){e.printStackTrace();}



                // This is a blocking call, which is only acceptable here because doInBackground
                // runs off the main thread.
                Response response = procedureCall.execute();

                if(response.isSuccessful()){
                    resultadoConexion =  response.body().toString();
                }else {
                    // Any non-2xx status is reported with the same string as an unreachable host.
                    // An HTTP error and a lookup failure therefore look identical in the returned
                    // result.
                    resultadoConexion = "java.net.UnknownHostException";
                }


                // A logging failure is swallowed so it cannot turn a successful send into an error
                // result.
                try{ Util.guardaLog(TAG+" task_grabar ->  resultadoConexion:" +resultadoConexion, getApplicationContext()); }catch(Exception e){e.printStackTrace();}


            }catch (Exception e){
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;

        }

        @Override
        protected void onPostExecute(String result) {
            cerrarPDialog(pdialog);
            // The connection sentinel strings are tested before any JSON parsing. Any value that
            // matches none of them is treated as a ttSincro JSON body.
            if (this.resultadoConexion.equals("error_conexion_internet")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
            } else if (this.resultadoConexion.equals("java.net.UnknownHostException") || this.resultadoConexion.contains("Error conexion con servicio progress") || this.resultadoConexion.contains("java.net.SocketException")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (this.resultadoConexion.equals("error_desconocido")) {
                String msj_error = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
            } else {
                ttSincro tt_ttSincro = new ttSincro();
                Gson gson = new Gson();
                try {
                    tt_ttSincro = gson.fromJson(this.resultadoConexion, ttSincro.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                    return;
                }
                if (tt_ttSincro == null) {
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else if (tt_ttSincro.response.pcErr != null && !tt_ttSincro.response.pcErr.isEmpty()) {
                    String msj_error = tt_ttSincro.response.pcErr;

                    // Known codes are replaced by string resources. Some comparisons are
                    // case-sensitive and some are not. A code that matches nothing is shown to the
                    // user exactly as received.
                    if (msj_error.equals("sin_depositos")) {
                        msj_error = getResources().getString(R.string.sin_deposito);
                    } else if (msj_error.equals("usuario_invalido")) {
                        msj_error = getResources().getString(R.string.usuario_invalido);
                    } else if (msj_error.equals("usuario_inactivo")) {
                        msj_error = getResources().getString(R.string.usuario_inactivo);
                    } else if (msj_error.equals("clave_caducada")) {
                        msj_error = getResources().getString(R.string.clave_caducada);
                    } else if (msj_error.equals("sin_licencia")) {
                        msj_error = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (msj_error.equalsIgnoreCase("transp_no_deposito")) {
                        msj_error = getResources().getString(R.string.transp_no_depo);
                    } else if (msj_error.equalsIgnoreCase("no_mov_stock")) {
                        msj_error = getResources().getString(R.string.no_mov_stock);
                    } else if (msj_error.equalsIgnoreCase("mov_ya_existe")) {
                        msj_error = getResources().getString(R.string.mov_ya_existe);
                    } else if (msj_error.equalsIgnoreCase("sin_articulos")) {
                        msj_error = getResources().getString(R.string.sin_articulos);
                    } else if (msj_error.equalsIgnoreCase("parametros_invalidos")) {
                        msj_error = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (msj_error.equalsIgnoreCase("art_combo")) {
                        msj_error = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (msj_error.equalsIgnoreCase("fecentre_invalida")) {
                        msj_error = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    } else if (msj_error.equals("SIN_FECLOTE")) {
                        msj_error = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                    } else if (msj_error.equals("REL_DEP_NO_EXISTE")) {
                        msj_error = "REL DEP NO EXISTE";
                    } else if (msj_error.equals("art_cia")) {
                        msj_error = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                    } else if (msj_error.equals("art_no_cia")) {
                        msj_error = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                    } else if (msj_error.equalsIgnoreCase("mov_modificado")) {
                        msj_error = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                        // onPostExecute runs on the main thread, so this sleep holds the UI for
                        // one second after the progress dialog closes. Any exception here is
                        // ignored.
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }
                        final Dialog cdialog = new Dialog(EnvioDepositoGrilla.this);
                        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                        // The dialog cannot be dismissed with back or an outside touch. Only the
                        // OK button closes it.
                        cdialog.setCancelable(false);
                        TextView dialog_generico_ok_textview_title = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                        TextView dialog_generico_ok_textview_text = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                        Button dialog_generico_ok_ok = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                        dialog_generico_ok_textview_title.setTypeface(Actividad.typeface_roboto_bold);
                        dialog_generico_ok_textview_text.setTypeface(Actividad.typeface_roboto_regular);
                        dialog_generico_ok_textview_title.setTextColor(getResources().getColor(R.color.red));
                        dialog_generico_ok_textview_title.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                        dialog_generico_ok_textview_text.setText(msj_error);
                        dialog_generico_ok_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cdialog.cancel();
                            }
                        });
                        // Dialog.show() throws if the activity window is no longer valid. That
                        // error is logged and no dialog appears.
                        try {
                            cdialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else {
                    Log.d(TAG, " resultadoConexion: " + this.resultadoConexion);
                    try {
                        // An empty or null pcErr means success.
                        dialogMovimientoEnviado(this.ttcabparam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Merges repeated articles, then builds one row per empty (vacio) linked to them. Bottle/crate
     * empties get their bultos and pallets recalculated at the end. Any failure outside the
     * per-article handlers returns null, so callers must handle null.
     */
    private List<TtArt> ObtenerVacios(List<TtArt> _listaArticulosConteo) {
        List<TtArt> listaArticulosConVacios = new ArrayList<>();

        try {
            // Clonar la lista recibida

            List<TtArt> listaArticulosConteoClone = new ArrayList<>(_listaArticulosConteo.size());
            for (TtArt t : _listaArticulosConteo) {
                listaArticulosConteoClone.add(t.clone());
            }

            // Agrupa los articulos repetidos sumando sus cantidades
            List<TtArt> listAux = new ArrayList<>();
            for (TtArt art : listaArticulosConteoClone) {
                try {
                    // If artdb is null, setUnidxblto below throws, and this article is skipped
                    // with only a log entry.
                    Articulo artdb = manager.obtenerArticuloxId(art.getIdarticulo());
                    try {
                        // Logging failures are swallowed so they never stop the merge.
                        Log.d(TAG, "calcularEsqueletos ObtenerVacios listaArticulosConteo.art  #" + ((TtArt) art).getIdarticulo() + " " + ((TtArt) art).getDsArticulo());
                        Log.d(TAG, "calcularEsqueletos  ObtenerVacios manager->obtenerArticuloxId(" + ((TtArt) art).getIdarticulo() + ")    artdb->getUnidxblt:" + artdb.getUnidxblt() + " getBltxpallet:" + ((TtArt) art).getBltxpallet());
                    } catch (Exception e) {
                    }

                    // Units per box and boxes per pallet from the database replace the counted
                    // values before quantities are summed.
                    art.setUnidxblto(artdb.getUnidxblt());
                    art.setBltxpallet(artdb.getBltxpallet());
                    if (listAux.size() > 0) {

                        boolean encontreart = false;
                        TtArt tartAux = null;
                        // Without a break, tartAux ends as the last element, but it is only used
                        // when encontreart is true.
                        for (TtArt a : listAux) {
                            tartAux = a;
                            if (art.getIdarticulo() == a.getIdarticulo()) {
                                encontreart = true;
                                break;
                            }
                        }
                        if (encontreart) { //ya estaba en la lista, entonces se suman las cantidades


                            // Pallets, bultos and units of both rows are summed. The returned
                            // array is read as [pallets, bultos, units].
                            int[] cant = Util.reCalcularCantidades(art.getUnidades() + tartAux.getUnidades(), art.getBultos() + tartAux.getBultos(), art.getPallets() + tartAux.getPallets(), art.getUnidxblto(), art.getBltxpallet());
                            tartAux.setPallets(cant[0]);
                            tartAux.setBultos(cant[1]);
                            tartAux.setUnidades(cant[2]);

                        } else { //no lo encontre en la listaux por lo que lo agrego.
                            listAux.add(art);
                        }
                    } else {
                        listAux.add(art);
                    }
                } catch (Exception ex) {

                    Log.d(TAG, "calcularEsqueletos recalcula cantidades err" + ex.getMessage());
                }
            }

            // Second pass: each empty linked to a merged article adjusts the row that already has
            // that empty's id, or adds a new row. Two articles sharing an empty therefore end up
            // in one row.
            for (TtArt art : listAux) {
                Articulo artdb = manager.obtenerArticuloxId(art.getIdarticulo());
                List<VaciosRemito> listaVaciosRemito = manager.obtenerVaciosXiDArticulo(art.getIdarticulo());
                if (listaVaciosRemito != null && !listaVaciosRemito.isEmpty()) {
                    Boolean artEncontradoYAjustado = false;
                    for (VaciosRemito vacio : listaVaciosRemito) {
                        if (listaArticulosConVacios.size() > 0) {
                            for (TtArt temp : listaArticulosConVacios) {
                                // Reset for every row, so it only stays true when the loop leaves
                                // through the break on a match.
                                artEncontradoYAjustado = false;
                                Log.d(TAG, "calcularEsqueletos ajustarcantidades 0.1  BOTELLA/ESQUELETO  " + temp.soloxblt + "     -> vacio:" + vacio.toString());
                                if (temp.getIdarticulo() == vacio.getIdvacio()) {
                                    artEncontradoYAjustado = true;
                                    temp.soloxblt = vacio.isSoloxblt();
                                    // resLLeno is the full article's units per box.
                                    // calcularEsqueletos uses it as the size of a full crate.
                                    temp.resLLeno = artdb.getUnidxblt();

                                    Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                                    if (!vacio.isSoloxblt()) {
                                        TtArt TempResultado = ajustarcantidades(temp, art, vacio, artesquleto, "ajustarcantidades 0");
                                        temp.setPallets(TempResultado.getPallets());
                                        temp.setBultos(TempResultado.getBultos());
                                        temp.setUnidades(TempResultado.getUnidades());
                                    } else {
                                        TtArt TempResultado = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                        temp.setBultos(temp.getBultos() + TempResultado.getBultos());
                                        temp.setPallets(temp.getPallets() + TempResultado.getPallets());
                                        // Units become the pending balances of both rows added
                                        // together. The following call is used only for what it
                                        // writes into temp; its return value is ignored.
                                        temp.setUnidades(temp.getUnidadesSaldoParaCompletarCajon() + TempResultado.getUnidadesSaldoParaCompletarCajon());
                                        temp.setUnidxblto(art.getUnidxblto());
                                        //recalcula el esqueleto con las cantidades sumadas
                                        calcularEsqueletos(null, temp, vacio, artesquleto, artdb, false);
                                    }
                                    break;
                                }
                            }
                            try {
                                if (!artEncontradoYAjustado) {
                                    Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                                    if (!vacio.isSoloxblt()) {
                                        art.soloxblt = false;
                                        art.resLLeno = artdb.getUnidxblt();
                                        listaArticulosConVacios.add(ajustarcantidades(null, art, vacio, artesquleto, "ajustarcantidades 2"));

                                    } else {
                                        TtArt tempesq = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                        tempesq.soloxblt = vacio.isSoloxblt();
                                        tempesq.resLLeno = artdb.getUnidxblt();
                                        listaArticulosConVacios.add(tempesq);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Once an exception happens here, the remaining empties of this
                                // article are not processed.
                                break; //break por si tenia mas de un item de vacios no vuelve a entrar.
                            }
                        } else {

                            // Empty result list: the first row is added directly.
                            Articulo artesquleto = manager.obtenerArticuloxId(vacio.getIdvacio());
                            if (!vacio.isSoloxblt()) {
                                listaArticulosConVacios.add(ajustarcantidades(null, art, vacio, artesquleto, "ajustarcantidades 3"));
                            } else {
                                art.resLLeno = artdb.getUnidxblt();
                                TtArt tempesq = calcularEsqueletos(listaArticulosConVacios, art, vacio, artesquleto, artdb, false);
                                tempesq.soloxblt = vacio.isSoloxblt();
                                tempesq.resLLeno = artdb.getUnidxblt();
                                listaArticulosConVacios.add(tempesq);

                            }
                        }
                    }
                }
            }

            //Para los vacios del tipo botella/esqueleto se buscan los datos del articulo del vacio y se recalculan bultos y pallets
            for (TtArt art : listaArticulosConVacios) {
                // Third pass: for bottle/crate rows, units per box come from the empty article,
                // and the pending balance moves into units. The load-percentage rule then applies,
                // and units end at 0, so only bultos and pallets remain.
                if (art.soloxblt == true) {
                    // The row id here is already the empty's id, so the lookup goes by empty.
                    VaciosRemito vaciosaUnitario = manager.obtenerVaciosXiVacioSoloBlt(art.getIdarticulo());
                    if (vaciosaUnitario != null) {
                        Articulo artesquleto = manager.obtenerArticuloxId(vaciosaUnitario.getIdvacio());
                        art.setUnidxblto(artesquleto.getUnidxblt());
                        //Ajusta unidades de esqueleto, aunque no tenga unidades cargadas
                        if (vaciosaUnitario != null && vaciosaUnitario.isSoloxblt()) {
                            //si tiene saldo para completar cajon, ese saldo pasa a las unidades
                            if (art.getUnidxblto() != 0 && art.getUnidadesSaldoParaCompletarCajon() > 0) {
                                art.setUnidades(art.getUnidadesSaldoParaCompletarCajon());
                            }
                            TtArt TempResultado = calcularEsqueletos(listaArticulosConVacios, art, vaciosaUnitario, artesquleto, null, true);
                            art.setBultos(TempResultado.getBultos());
                            art.setPallets(TempResultado.getPallets());
                            art.setUnidades(0);
                        }
                    } else {
                        Log.d(TAG, "calcularEsqueletos     - ajusteUNIDADES esqueleto   2-    -> " + art.toString());
                    }
                }
            }

            return listaArticulosConVacios;
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras |  MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);        }

        return null;
    }

    /*
     * Calcula los vacios (esqueletos) que corresponden al articulo.
     * Si el vacio es solo por bulto, puede aplicar el porcentaje minimo de carga del parametro PARAM_MIN_PORCENTAJE_CARGA.
     */
    private TtArt calcularEsqueletos(List<TtArt> listatemp, TtArt temp, VaciosRemito vacio, Articulo artesquleto, Articulo artweb, boolean aplicaporcentajecarga) {

        // The returned row carries the empty's id and description, not the full article's.
        TtArt vTtArt = new TtArt();
        try {
            Log.d(TAG, "calcularEsqueletos ajustarcantidades 6  BOTELLA/ESQUELETO  temp.soloblt:" + temp.soloxblt + " vacio.isSoloxblt: " + vacio.isSoloxblt() + "  -> temp:" + temp.toString());

            if (vacio.isSoloxblt()) {

                // With the default of 100, a partial crate only counts when it is full. For
                // example, 9 of 12 units is 75%: dropped at 100, counted as one more bulto with a
                // parameter of 70.
                int porcentajeCarga = 100;
                MovimientoStock movimientoStock = manager.obtenerMovimientoStockPorTipoMov(tipoMov);
                boolean usaParametroPorcentaje = false;
                try {
                    // The parameter is used only when the movement is not "DES" and its stock
                    // movement type is flagged as empty. If this throws, the default 100 stays.
                    usaParametroPorcentaje = !tipoMov.equals("DES") && movimientoStock.isVacio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (usaParametroPorcentaje) {
                    // A non-numeric preference makes parseInt throw, and the whole calculation
                    // returns null through the outer catch.
                    porcentajeCarga = Integer.parseInt(Util.cargarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "100", getApplicationContext()));
                }
                // The pending balance starts as the current units in both branches.
                temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                if (!aplicaporcentajecarga) {

                    temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                    temp.setUnidades(0);
                } else {
                    TtArt TempResultado;
                    // The empty article's units per box are overwritten with the full article's,
                    // so ajustarcantidades works with the full crate size.
                    artesquleto.setUnidxblt(temp.resLLeno);
                    TempResultado = ajustarcantidades(null, temp, vacio, artesquleto, "calcularEsqueletos 1");
                    temp.setPallets(TempResultado.getPallets());
                    temp.setBultos(TempResultado.getBultos());
                    temp.setUnidades(TempResultado.getUnidades());

                    double porcent = 0;
                    // calculatePercentage gives 0 when resLLeno is 0, so those units fall under
                    // any threshold above 0.
                    porcent = calculatePercentage(temp.getUnidades(), temp.resLLeno);

                    tipoMov.equals("CAR");
                    if (porcent < porcentajeCarga) {
                        temp.setUnidades(0);
                        temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                    } else {
                        temp.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
                        temp.setUnidades(0);
                        // A partial crate at or above the threshold rounds up to one more bulto.
                        temp.setBultos(temp.getBultos() + 1);
                    }
                }
                TtArt TempResultado = ajustarcantidades(null, temp, vacio, artesquleto, "calcularEsqueletos 2");
                // temp's units are restored from the pending balance after the adjustment.
                temp.setUnidades(temp.getUnidadesSaldoParaCompletarCajon());

                vTtArt.setPallets(TempResultado.getPallets());
                vTtArt.setBultos(TempResultado.getBultos());
                vTtArt.setUnidades(TempResultado.getUnidades());


            } else {
                if (temp.getBultos() >= artesquleto.getBltxpallet()) {
                    vTtArt.setPallets(temp.getBultos() / temp.getBltxpallet());
                    vTtArt.setBultos(temp.getBultos() % temp.getBltxpallet());
                } else {
                    vTtArt.setPallets(temp.getPallets());
                    vTtArt.setBultos(temp.getBultos());
                }
            }
            vTtArt.setUnidades(temp.getUnidades());
            vTtArt.setUnidadesSaldoParaCompletarCajon(temp.getUnidades());
            // Units become 1 only when temp's units equal exactly one box of artweb. With artweb
            // null, they are always 0.
            if (artweb != null && temp.getUnidades() == artweb.getUnidxblt()) {
                vTtArt.setUnidades(1);
            } else {
                vTtArt.setUnidades(0);
                if (temp.getUnidades() >= 0) {

                }
            }
            vTtArt.setIdarticulo(vacio.getIdvacio());
            vTtArt.setDsArticulo(artesquleto.getDsarticulo());
            vTtArt.soloxblt = temp.soloxblt;
            // When the percentage rule applied, the result's units per box are set to 0.
            if (aplicaporcentajecarga) {
                vTtArt.setUnidxblto(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(TAG + " calcularEsqueletos |  error:" + e.getMessage(), mContext, false);
            return null;
        }
        return vTtArt;

    }


    //Busca el articulo por id, por codigo de barra unitario o por codigo de barra de bulto y marca el resultado en codArt.
    private Articulo verificarExistenciaYCargarCantidades(String codArtBuscar) {
        //limpia caracteres del codigo de barras leido.
        final String codBarra = codArtBuscar.replace("$", "").replace("\n", "");
        // Only '$' and newline are stripped here; spaces and '#' stay, unlike in
        // sanitizeSearchValue. Lookup order is article id, unit barcode, box barcode, and the
        // first hit wins.
        Articulo art = null;
        if (codBarra.length() <= 7) { //porque puede ser muy largo y petar la comparacion a Int
            art = manager.obtenerArticuloxId(Integer.parseInt(codBarra.toString()));
        }
        if (art == null) { //No se cargo desde el campo id de articulo buscamos por codigo de barra unitario
            art = manager.obtenerArticuloxCodigoBarraUnitario(codBarra);
        }
        if (art == null) { //no se cargo desde el id ni tampoco por el cod barra unitario, entonces buscamos por codBarraBulto
            art = manager.obtenerArticuloxCodigoBarraBulto(codBarra);
        }
        // On a hit, codArt shows the id in green. On a miss, the typed text stays and turns red.
        if (art != null) {
            final int idarticulo = art.getIdarticulo();
            final boolean lArtAnulado = art.isAnulado();
            final String dsArticulo = art.getDsarticulo().toString();
            codArt.setText(String.valueOf(idarticulo));
            codArt.setTextColor(getResources().getColor(R.color.green_app));

        } else {
            codArt.setTextColor(getResources().getColor(R.color.red));
        }

        return art;
    }

    //Apreatando el boton FISICO BACK (principal) se volvera una vista atras segun el modo en el que te encuentes
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cambiarModoHaciaAtras();
        }
        // Returning false marks the key as not handled here.
        return false;
    }
    /*
     * consultar la informacion del documento si  ya tiene lineas y cantidades y así poder modificar
     */
    private void consultar_detalle_mov(ttCab cabeceraMov, List<ttSel> listaTtSel) {
        task_consulta conex = new task_consulta(cabeceraMov, listaTtSel);
        conex.execute();
    }

    /*
     * consultar propuesta de recarga
     */
    private void consultar_detalle_propuesta_recarga(int piTrn, int piDep, int piDepAsoc, String pcTip, int piPln, boolean plDef) {
        task_consulta_obtproprecarga conex = new task_consulta_obtproprecarga(piTrn, piDep, piDepAsoc, pcTip, piPln, plDef);
        conex.execute();
    }

    /*
     * controla el tiempo entre lecturas del scanner para que no lea dos veces
     */
    private void canRead() {
        // While the one-second window is open, a further read only shows a toast.
        if (!isReading) {
            isReading = true;
            // A new Timer is made per read, and it clears the flag after 1000 ms off the UI
            // thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, " esperando  ");
                    isReading = false;
                }

            }, 1 * 1000); //1 seg
        } else {
            Toast.makeText(EnvioDepositoGrilla.this, " Lector ocupado ", Toast.LENGTH_SHORT).show();
        }
    }

    public void dialog_lista() {


    }

    public void llamaControlDateTimePicker(Calendar cal) {
        try {
            if (cal == null)
                cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, which is what DatePickerDialog.newInstance takes.
            DatePickerDialog desiredTime = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            desiredTime.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * For example, tipo "CAR" and usuario "15" give "CAR-15-" followed by the current epoch
     * milliseconds.
     */
    private String generarIdOrigen(String tipo, String usuario) {
        StringBuilder builder = new StringBuilder();
        //El ID se forma con: Tipo de movimiento, un guion, id de usuario, un guion y un timestamp
        builder.append(tipo).append("-").append(usuario).append("-").append(String.valueOf(System.currentTimeMillis()));
        return builder.toString();
    }


    private void cerrarPDialog(ProgressDialog pdialog) {
        // Errors from dismiss are swallowed, for example when the window is already gone.
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    private void dialogMovimientoEnviado(final ttCabV2 ttcabparam) {

        AlertDialog.Builder dialogo =
                new AlertDialog.Builder(EnvioDepositoGrilla.this).setCancelable(false);
        dialogo.setMessage(getString(R.string.el_movimiento_fue_enviado))
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // "REO" goes to RecargaConsulta with only the deposit id. Every other
                            // type goes to EnvioDepositoConsulta with the header fields and the
                            // movement type.
                            if (!tipoMov.equals("REO")) {
                                Intent intent = new Intent(EnvioDepositoGrilla.this, EnvioDepositoConsulta.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("iddepo", ttcabparam.getIddepo());
                                intent.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                                intent.putExtra("ID_TRANSPORTE", ttcabparam.getIdtransporte());
                                intent.putExtra("ID_PROV", ttcabparam.getCodprov());
                                intent.putExtra("tipomov", tipoMov);
                                intent.putExtra("VUELVE_ENVIOMOV", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(EnvioDepositoGrilla.this, RecargaConsulta.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("iddepo", ttcabparam.getIddepo());
                                intent.putExtra("VUELVE_ENVIOMOV", true);
                                startActivity(intent);
                            }

                            finish();
                            dialog.dismiss();

                        } catch (Exception err) {

                        }

                    }

                });
        dialogo.create().show();

    }

    /*
     |-----------------------------------
     |  Search and filter section
     |-----------------------------------       */

    @Override
    public void onTaskCompleted() {
        // Posted with runOnUiThread so the views are touched on the UI thread whatever thread
        // calls back.
        runOnUiThread(() -> {
            try {
                String currentText = editTextFiltroBusqueda.getText().toString();
                // Re-attaching the adapter and filtering with the current text refreshes the
                // suggestions after each pause in typing.
                editTextFiltroBusqueda.setAdapter(adapterAutoCompleteContain);
                adapterAutoCompleteContain.getFilter().filter(currentText);
                if (!currentText.isEmpty()) {
                    editTextFiltroBusqueda.requestFocus();
                    editTextFiltroBusqueda.showDropDown();
                }
                // A missing or non-numeric preference leaves 0, and any value of 2 or less falls
                // back to the terminator rule below.
                int cant_caracteres_personalizada_scan = 0;
                String cant_caracteres_scan = Util.cargarPreferencia("KEY_CONTROLCARGA_CANT_LECTURACACTERES_SCANNER", "0", getApplicationContext());
                try {
                    cant_caracteres_personalizada_scan = Integer.parseInt(cant_caracteres_scan);
                } catch (Exception ex) {

                }
                // With a custom length, reaching that many characters counts as a complete scan,
                // with no terminator needed.
                if (cant_caracteres_personalizada_scan > 2) {
                    if (currentText.length() >= cant_caracteres_personalizada_scan) {
                        Log.d(TAG, "130436 cant_caracteres_personalizada_scan > 2");
                        try {
                            // The field is cleared before searching so the next scan starts empty.
                            // A scan that arrives inside the one-second window is dropped without
                            // a toast, because canRead is not reached.
                            editTextFiltroBusqueda.setText("");
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            if (!isReading) {
                                canRead();
                                new SearchTask().execute(currentText);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {   //to check strings good when it is «Enter», «#», «MAYUS+#», adn has more than 12 characters.
                    // The terminator stays in currentText here; sanitizeSearchValue removes it
                    // before the lookup.
                    if (currentText.length() >= 12 && (currentText.endsWith("#") || currentText.endsWith("$"))) {

                        try {

                            editTextFiltroBusqueda.setText("");
                            Util.ocultarTecladoVirtual(getApplicationContext(), EnvioDepositoGrilla.this);
                            if (!isReading) {
                                canRead();
                                new SearchTask().execute(currentText);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void addItemToAutoCompleteList(String descripcion, String color, String idarticulo) {
        ItemAutoComplete item = new ItemAutoComplete(descripcion, color, idarticulo);
        itemAutoCompleteList.add(item);
    }

    /**
     * For example, 9 of 12 gives 75.0, and a negative currentValue gives a negative result.
     */
    public static double calculatePercentage(int currentValue, int maxValue) {
        // Check if the maximum value is zero to avoid division by zero
        if (maxValue == 0) {
            return 0.0;
        } else {
            // Calculate the percentage using the formula: (currentValue / maxValue) * 100
            double percentage = (double) currentValue / maxValue * 100.0;
            return percentage;
        }
    }
    /*
     |-------------------------
     | Utils para calculos
     |-------------------------*/

    private double redondearDecimales(double valorInicial, int numeroDecimales) {

        // Only the fractional part is rounded, half up, with Math.round. For example, 2.3456 with
        // 2 decimals: 0.3456 × 100 = 34.56 → 35 → 2.35. For negatives, floor goes down, so -2.345
        // gives -3 + 0.66 = -2.34.
        double parteEntera, resultado;

        resultado = valorInicial;

        parteEntera = Math.floor(resultado);

        resultado = (resultado - parteEntera) * Math.pow(10, numeroDecimales);

        resultado = Math.round(resultado);

        resultado = (resultado / Math.pow(10, numeroDecimales)) + parteEntera;

        return resultado;

    }

    /**
     * Queries the server for a reload proposal. All request parameters are fixed when the task is
     * constructed.
     */
    class task_consulta_obtproprecarga extends AsyncTask<String, String, String> {

        int piTrn;
        int piDep;
        int piDepAsoc;
        String pcTip;
        int piPln;
        boolean plDef;

        String resultadoConexion = "";


        public task_consulta_obtproprecarga(int piTrn, int piDep, int piDepAsoc, String pcTip, int piPln, boolean plDef) {
            this.piTrn = piTrn;
            this.piDep = piDep;
            this.piDepAsoc = piDepAsoc;
            this.pcTip = pcTip;
            this.piPln = piPln;
            this.plDef = plDef;
        }

        @Override
        protected void onPreExecute() {
            // Each run replaces the shared pdialog field. Any later code that reads pdialog,
            // task_grabar included, sees this instance.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            // This replaces the message set a few lines above, so the earlier text is never
            // displayed.
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar is indeterminate. Nulling the number and percent formats hides the counters
            // that a horizontal style would otherwise show.
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If put fails, the exception is only logged and the request goes out with
                // whatever keys were already added.
                JSONObject parametros = new JSONObject();
                try {
                    parametros.put("piTrn", piTrn);
                    parametros.put("piDep", piDep);
                    parametros.put("piDepAsoc", piDepAsoc);
                    parametros.put("pcTip", pcTip);
                    parametros.put("piPln", piPln);
                    parametros.put("plDef", plDef);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametros.toString());
                PreventaServices service = new PreventaServices(getApplicationContext(), 15, "wsdepv3");
                final Call<String> call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtproprecarga(body);

                Log.d(TAG, String.valueOf(call.request().url()));
                // execute() is synchronous. That is acceptable here because doInBackground runs
                // off the main thread.
                Response<String> execute = call.execute();
                // Both non-success branches return the same sentinel. Any HTTP failure status
                // therefore appears as a host-connection error.
                if (execute.isSuccessful()) {
                    resultadoConexion = execute.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else if (execute.body() != null && execute.body().toString().isEmpty()) {
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                } else {
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissing can throw once the activity's window is gone, so the call is guarded
                // and failures are ignored.
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception e) {
            }
            // doInBackground only ever returns a JSON body, "java.net.UnknownHostException" or
            // "error_desconocido". The other texts listed here never come from this task.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")) {
                String msj_error = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
            } else {
                ResponsettMov tt_ttMov = new ResponsettMov();
                Gson gson = new Gson();
                try {
                    tt_ttMov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                    return;
                }
                if (tt_ttMov == null) {
                    String msj_error = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else if (tt_ttMov.response.pcErr != null && !tt_ttMov.response.pcErr.isEmpty()) {
                    String msj_error = tt_ttMov.response.pcErr;
                    // Codes are trimmed before they are compared, so surrounding whitespace from
                    // the server does not prevent a match. Codes that match nothing are shown as
                    // received.
                    if (msj_error.trim().equals("sin_depositos")) {
                        msj_error = getResources().getString(R.string.sin_deposito);
                    } else if (msj_error.trim().equals("usuario_invalido")) {
                        msj_error = getResources().getString(R.string.usuario_invalido);
                    } else if (msj_error.trim().equals("usuario_inactivo")) {
                        msj_error = getResources().getString(R.string.usuario_inactivo);
                    } else if (msj_error.trim().equals("clave_caducada")) {
                        msj_error = getResources().getString(R.string.clave_caducada);
                    } else if (msj_error.trim().equals("sin_licencia")) {
                        msj_error = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (msj_error.trim().equalsIgnoreCase("transp_no_deposito")) {
                        msj_error = getResources().getString(R.string.transp_no_depo);
                    } else if (msj_error.trim().equalsIgnoreCase("no_mov_stock")) {
                        msj_error = getResources().getString(R.string.no_mov_stock);
                    } else if (msj_error.trim().equalsIgnoreCase("mov_ya_existe")) {
                        msj_error = getResources().getString(R.string.mov_ya_existe);
                    } else if (msj_error.trim().equalsIgnoreCase("sin_articulos")) {
                        msj_error = getResources().getString(R.string.sin_articulos);
                    } else if (msj_error.trim().equalsIgnoreCase("parametros_invalidos")) {
                        msj_error = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (msj_error.trim().equalsIgnoreCase("art_combo")) {
                        msj_error = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (msj_error.trim().equalsIgnoreCase("fecentre_invalida")) {
                        msj_error = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }
                    // The dialog was normally dismissed at the start of onPostExecute, so this
                    // branch usually finds it hidden and skips the sleep.
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), msj_error);
                } else {
                    try {
                        List<TtPropRecarga> lista_ttPropRecarga = tt_ttMov.response.ttPropRecarga;
                        // A null list shows a toast and an empty list shows a dialog. In both
                        // cases execution continues, and the proposal step below receives the list
                        // unchanged, null included.
                        if (lista_ttPropRecarga == null) {
                            Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, EnvioDepositoGrilla.this).show();
                        } else {
                            if (lista_ttPropRecarga.isEmpty()) {
                                if (this.resultadoConexion != null && !this.resultadoConexion.equals(""))
                                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), this.resultadoConexion);
                            }
                        }

                        try {
                            // When plDef is set, the requested plan is stored as the transport
                            // default. piPln comes from the task, while dsPln comes from the
                            // activity field. If saving fails, the error is only logged and the
                            // proposal still runs.
                            if (plDef) {
                                transporte_selec.setIdplndefault(piPln);
                                transporte_selec.setDsplndefault(dsPln);
                                manager.actualizarTransporte(transporte_selec);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        procesoProponerLlenosYVaciosDeRecarga(lista_ttPropRecarga);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    class task_consulta extends AsyncTask<String, String, String> {

        /**
         * This field hides the activity's field of the same name. onPostExecute reads this copy,
         * which holds the same string doInBackground returns.
         */
        String resultadoConexion = "";
        ttCab cabeceraMov;
        List<ttSel> listaTtSel;

        public task_consulta(ttCab _cabeceraMov, List<ttSel> _listaTtSel) {
            this.cabeceraMov = _cabeceraMov;
            this.listaTtSel = _listaTtSel;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user and stays until onPostExecute. The second
            // setMessage replaces the first.
            pdialog = new ProgressDialog(EnvioDepositoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.procesando_consulta));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            EnvioDepositoGrilla.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            try {

                JSONObject parametros = new JSONObject();
                try {
                    parametros.put("pcTip", tipoMov);
                    parametros.put("ttSel", listaTtSel);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The request body is the Gson form of Request, built from the activity's tipoMov
                // and the list passed to this task.
                Request request = new Request(tipoMov, listaTtSel);
                Gson gson = new Gson();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
                PreventaServices service = new PreventaServices(getApplicationContext(), 15);
                Call call = service.getServicioPreventa().create(progressInterface.class).erp_movimiento_obtdetrelacion(body);

                Util.guardaLog(TAG + " | erp_movimiento_obtdetrelacion url-> " + call.request().url(), getApplicationContext());
                Util.guardaLog(TAG + " | erp_movimiento_obtdetrelacion parametros-> " + gson.toJson(request).toString(), getApplicationContext());
                // This is a blocking call. It is made here because doInBackground runs off the UI
                // thread.
                Response rp = call.execute();

                // Every unsuccessful HTTP response, with or without a body, is reported as an
                // UnknownHostException sentinel, so the user sees the host connection error.
                if (rp.isSuccessful()) {
                    resultadoConexion = rp.body().toString();
                    return resultadoConexion;
                } else {
                    if (rp.body() != null) {
                        if (rp.body().toString().isEmpty()) {
                            resultadoConexion = "java.net.UnknownHostException";
                            return resultadoConexion;
                        }
                    }
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = "error_desconocido";
                return resultadoConexion;
            }
        }

        @Override
        protected void onPostExecute(String archivoXML) {
            // A failure while dismissing the dialog is ignored so the result is still handled.
            try {
                if (pdialog.isShowing())
                    pdialog.dismiss();
            } catch (Exception ex) {
            }

            // The sentinel strings are checked before any JSON parsing, so they are never passed
            // to Gson.
            if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                String mensaje = getResources().getString(R.string.error_conexion_host);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
            } else if (resultadoConexion.equals("error_desconocido")) {
                String mensaje = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
            } else {
                ResponsettMov response1 = new ResponsettMov();
                Gson gson = new Gson();

                try {
                    // Malformed JSON shows the unknown error dialog and stops, so the grid keeps
                    // its previous contents.
                    response1 = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);

                    return;
                }

                if (response1 == null) {
                    String mensaje = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
                } else if (response1.response.pcErr != null && !response1.response.pcErr.isEmpty()) {
                    String mensaje = response1.response.pcErr;
                    if (mensaje.trim().equals("sin_depositos")) {
                        mensaje = getResources().getString(R.string.sin_deposito);
                    } else if (mensaje.trim().equals("usuario_invalido")) {
                        mensaje = getResources().getString(R.string.usuario_invalido);
                    } else if (mensaje.trim().equals("usuario_inactivo")) {
                        mensaje = getResources().getString(R.string.usuario_inactivo);
                    } else if (mensaje.trim().equals("clave_caducada")) {
                        mensaje = getResources().getString(R.string.clave_caducada);
                    } else if (mensaje.trim().equals("sin_licencia")) {
                        mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    } else if (mensaje.trim().equalsIgnoreCase("transp_no_deposito")) {
                        mensaje = getResources().getString(R.string.transp_no_depo);
                    } else if (mensaje.trim().equalsIgnoreCase("no_mov_stock")) {
                        mensaje = getResources().getString(R.string.no_mov_stock);
                    } else if (mensaje.trim().equalsIgnoreCase("mov_ya_existe")) {
                        mensaje = getResources().getString(R.string.mov_ya_existe);
                    } else if (mensaje.trim().equalsIgnoreCase("sin_articulos")) {
                        mensaje = getResources().getString(R.string.sin_articulos);
                    } else if (mensaje.trim().equalsIgnoreCase("parametros_invalidos")) {
                        mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                    } else if (mensaje.trim().equalsIgnoreCase("art_combo")) {
                        mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                    } else if (mensaje.trim().equalsIgnoreCase("fecentre_invalida")) {
                        mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                    }

                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception ext) {
                        }
                    }
                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), mensaje);
                } else {
                    try {


                        List<TtRel> listaTtRel = new ArrayList<>();
                        listaTtRel = response1.response.ttRel;
                        if (listaTtRel != null && !listaTtRel.isEmpty()) {
                            if (listaTtRel.isEmpty()) {
                                if (resultadoConexion != null && !resultadoConexion.equals("")) {
                                    Util.dialogGenericoOK(EnvioDepositoGrilla.this, getString(R.string.error), resultadoConexion);
                                }
                            }
                        } else {
                            Util.getToast("La consulta no devolvió resultados",
                                    Toast.LENGTH_LONG, EnvioDepositoGrilla.this).show();
                        }
                        // The three lists are rebuilt on every query result, so earlier results
                        // are dropped.
                        listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
                        listaArticulosConteoModoProductos = new ArrayList<>();
                        listaArticulosConteoModoRetornables = new ArrayList<>();
                        String dsTitAlmacen = "";
                        String dsTitCancha = "";
                        StringBuilder sbMensajeError = new StringBuilder();
                        boolean isLoteDentro = false;
                        boolean isFrescuraDentro = false;
                        // Title rows (tipoitem 0 and 1) must come before the article rows they
                        // head. Each article row takes the latest titles, and they are then
                        // cleared, so only the first article after a title carries it.
                        for (TtRel _ttRel : listaTtRel) {
                            if (_ttRel.getTipoitem() == 2) {
                                Articulo articulo = manager.obtenerArticuloxId(_ttRel.getIdArticulo());
                                // An article that is not in the local database is skipped and gets
                                // no grid row.
                                if (articulo == null) {
                                    sbMensajeError.append(getString(R.string.art_n_existe));
                                    continue;
                                } else {
                                    TtArt ttArt = new TtArt();
                                    ttArt.setIdarticulo(_ttRel.getIdArticulo());
                                    ttArt.setBltorigen(_ttRel.getBltorigen());
                                    ttArt.setBltyarela(_ttRel.getBltyarela());
                                    ttArt.setIdTipolin(_ttRel.getIdTipolin());
                                    ttArt.setDsArticulo(_ttRel.getDsArticulo());
                                    String bultoyUnidades = new String();
                                    String bultoyUnidadesBE = new String();
                                    ttArt.setDstitcancha(dsTitCancha);
                                    ttArt.setDstitalmacen(dsTitAlmacen);
                                    // Non-empty articles go to the products list. Empty
                                    // (returnable) articles go to the original returnables list.
                                    // Only the products list is shown by refrescagrilla.
                                    if (!articulo.isVacio()) {
                                        if (isCalculaLlenosPropuestos) {
                                            if (articulo.isPesable()) {
                                                ttArt.setTienePesoSinCargar(true);
                                            }
                                            // Quantities come as "bultos.unidades"; propose what is still pending to relate
                                            String[] parts = _ttRel.getBltorigen().split("\\.");
                                            String part1Bultos = parts[0]; // 004
                                            String part2Unidades = parts[1]; // 034
                                            int o_bultos = Integer.parseInt(part1Bultos);
                                            int o_unidades = Integer.parseInt(part2Unidades);
                                            parts = _ttRel.getBltyarela().split("\\.");
                                            part1Bultos = parts[0]; // 004
                                            part2Unidades = parts[1]; // 034
                                            int d_bultos = Integer.parseInt(part1Bultos);
                                            int d_unidades = Integer.parseInt(part2Unidades);

                                            int res_bultos = o_bultos - d_bultos;
                                            int res_unidades = o_unidades - d_unidades;
                                            // A proposal is stored only when something is still
                                            // pending. An equal or over-related quantity adds no
                                            // row.
                                            if (res_bultos > 0 || (res_bultos == 0 && res_unidades > 0)) {
                                                // The pending amount is flattened to units, then
                                                // split again, so negative unit differences are
                                                // carried into bultos. In the example above,
                                                // 3*48-6=138 units become 2 bultos and 42 units.
                                                // unidxblt must not be zero.
                                                int u_unidades = res_bultos * articulo.getUnidxblt() + res_unidades;

                                                int c_bultos = u_unidades / articulo.getUnidxblt();
                                                int c_unidades = u_unidades % articulo.getUnidxblt();
                                                LoteAgregaArticulo agregaArticulo = new LoteAgregaArticulo();
                                                agregaArticulo.setIdArticulo(_ttRel.getIdArticulo());
                                                agregaArticulo.setBultos(c_bultos);
                                                agregaArticulo.setUnidades(c_unidades);
                                                agregaArticulo.setBultosBuenEstado(c_bultos);
                                                agregaArticulo.setUnidadesBuenEstado(c_unidades);
                                                // The proposal is stored locally with the whole
                                                // pending quantity counted as good condition.
                                                manager.crearLoteAgregaArticulo(agregaArticulo);

                                                // isLoteDentro is set for every stored proposal.
                                                // isFrescuraDentro is set only when the movement,
                                                // the article and detail mode all have frescura.
                                                if (movimientoStock.isFrescura() && articulo.isFrescura() && movimientoStock.isModdetalle()) {
                                                    isLoteDentro = true;
                                                    isFrescuraDentro = true;
                                                } else {
                                                    isLoteDentro = true;
                                                }
                                            }
                                        }
                                        listaArticulosConteoModoProductos.add(ttArt);
                                    } else {
                                        listaArticulosConteoRetornablesORIGINAL.add(ttArt);
                                    }
                                }
                                dsTitAlmacen = "";
                                dsTitCancha = "";
                            } else {// Titulos
                                if (_ttRel.getTipoitem() == 0) {
                                    dsTitCancha = _ttRel.getDstit();
                                }
                                if (_ttRel.getTipoitem() == 1) {
                                    dsTitAlmacen = _ttRel.getDstit();
                                }
                            }
                        }
                        // The warning appears only if at least one stored proposal met the
                        // frescura conditions.
                        if (isLoteDentro && isFrescuraDentro) {
                            Toast.makeText(mContext, "No se proponen productos que contengan frescura.", Toast.LENGTH_LONG).show();
                        }
                        refrescagrilla(listaArticulosConteoModoProductos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //region ADAPTER DE GRILLA - (RVAdapterV2) - CargaViewHolder
    /**
     * Rows are backed by the lista field, which is assigned from outside this class.
     */
    public class RVAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<TtArt> lista;
        TtArt ttart = null;

        /**
         * onBindViewHolder writes only through this field, never through its viewHolder argument,
         * so this field must refer to the holder being bound.
         */
        CargaViewHolder pvh;

        /**
         * Each item is logged once when the adapter is created. The list must not be null, because
         * both this loop and getItemCount read it.
         */
        RVAdapterV2(List<TtArt> listaTtArt) {
            this.lista = listaTtArt;
            for (TtArt ttart : lista
            ) {
                Util.guardaLog(String.valueOf(ttart.getIdarticulo() + ttart.getDsArticulo()), mContext);
            }
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens_v2, viewGroup, false);
            // pvh holds only the most recently created holder.
            pvh = new CargaViewHolder(v);

            return pvh;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            final CargaViewHolder pvh = (CargaViewHolder) viewHolder;
            // Holders bound here are kept out of the recycle pool. Visibility and colours set by
            // an earlier bind of the same holder stay in place unless this bind overwrites them.
            viewHolder.setIsRecyclable(false);

            // Null and empty titles both hide the label.
            if (lista.get(i).getDstitcancha() != null) {
                if(!lista.get(i).getDstitcancha().equals("")) {
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.VISIBLE);
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setText(lista.get(i).getDstitcancha());
                } else {
                    pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.GONE);
                }
            } else {
                pvh.cargaview_holder_conteo_ens_v2_et_dscancha.setVisibility(View.GONE);
            }

            if (lista.get(i).getDstitalmacen() != null) {
                if(!lista.get(i).getDstitalmacen().equals("")) {
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.VISIBLE);
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setText(lista.get(i).getDstitalmacen());
                } else {
                    pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.GONE);
                }
            } else {
                pvh.cargaview_holder_conteo_ens_v2_et_dsalmacen.setVisibility(View.GONE);
            }

            // region CARD VIEW - ON CLICK
            pvh.cargaview_holder_conteo_ens_v2_cv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {

                    // region Si no se puede modificar el detalle, no seguir...
                    if (!movimientoStock.isModdetalle()) {
                        // The detail check comes first, so a movement that disallows detail
                        // changes blocks both the weight prompt and the unit dialog.
                        Toast.makeText(getApplicationContext(), "Este movimiento no tiene permitido modificar el detalle.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // endregion

                    switch (modoCarga) {

                        // region MODO 1
                        case 1:

                            // region (PESABLES) Si tiene marcado peso sin cargar, le seguimos el juego
                            if (listaArticulosConteoModoProductos.get(i).isTienePesoSinCargar()) {
                                // A row with a pending weight opens the weight prompt with an
                                // empty starting value instead of the unit dialog.
                                alertDialogoInputPeso(i, "", movimientoStock.isFrescura());
                                return;
                            }
                            // endregion

                            int idsarticulo = listaArticulosConteoModoProductos.get(i).getIdarticulo();
                            // Position i indexes listaArticulosConteoModoProductos here, not
                            // lista, so both must hold the same rows in the same order. Mode 3 has
                            // no case, so in that mode a click does nothing after the check above.
                            dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), idsarticulo, i, rootView);

                            break;
                        // endregion

                        case 2:
                                // Same rule for mode 2, with listaArticulosConteoModoRetornables
                                // aligned to lista by position.
                                int idsarticuloModo2 = listaArticulosConteoModoRetornables.get(i).getIdarticulo();
                                dialogAgregarUnidadesAlArticuloXLote(movimientoStock.isFrescura(), idsarticuloModo2, i, rootView);
                            break;
                    }
                }
            });
            // endregion

            pvh.cargaview_holder_conteo_ens_v2_descart.setText(lista.get(i).getDsArticulo());
            pvh.cargaview_holder_conteo_ens_v2_codart.setText("#" + lista.get(i).getIdarticulo());

            // region ESTILO DE TEXTO SEGUN MODO
            switch (modoCarga) {
                // Modes 1 and 2 wrap long descriptions at size 18, and mode 3 forces a single line
                // at size 14. Any other mode leaves the previous style.
                case 1:
                case 2:
                    pvh.cargaview_holder_conteo_ens_v2_descart.setTextSize(18);
                    pvh.cargaview_holder_conteo_ens_v2_descart.setSingleLine(false);
                    break;

                case 3:
                    pvh.cargaview_holder_conteo_ens_v2_descart.setTextSize(14);
                    pvh.cargaview_holder_conteo_ens_v2_descart.setSingleLine(true);
                    break;
            }
            // endregion

            // region ICONO FRESH
            if (movimientoStock.isFrescura()) {
                // This does one database lookup per bind in frescura movements. The result is used
                // directly, so every article id in the list must resolve to an article.
                Articulo articuloFresco = manager.obtenerArticuloxId(lista.get(i).getIdarticulo());
                if (articuloFresco.isFrescura())
                    pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.VISIBLE);
                else
                    pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.GONE);
            } else {
                pvh.cargaview_holder_conteo_ens_v2_ic_frescura.setVisibility(View.GONE);
            }
            // endregion

            // region BULTOS X PALLET - Se obtiene el registro del articulo si este vale 0 o 1
            if(lista.get(i).getBltxpallet() == 0 || lista.get(i).getBltxpallet() == 1) {
                Articulo articulo = manager.obtenerArticuloxId(lista.get(i).getIdarticulo());
                lista.get(i).setBltxpallet(articulo.getBltxpallet());
            }
            // endregion

            // region DEPOSITO (B - M)

            // region Si el depositante tiene configurados depositos, mostramos los titulos B y M
            pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);

            // The good-condition header starts visible and each mode then decides. The
            // automatic-empties row starts hidden, and only mode 2 with isCalculaVaciosAutomaticos
            // shows it.
            pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.GONE);

            switch (modoCarga) {

                case 1: // region CALCULA PALL X BLTS X UN

                    // region Si tiene un deposito buen estado seleccionado, escribirlo
                    if (cod_depo_malest_selec > 0) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("BUEN ESTADO");
                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // LV con los pallets de buen estado
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.GONE);

                    int bultosTotales = 0;

                    // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                    if (lista.get(i).getBltxpallet() != 0) {
                        bultosTotales = (lista.get(i).getPalletsBuenEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosBuenEstado();
                    } else {
                        bultosTotales = lista.get(i).getPalletsBuenEstado() + lista.get(i).getBultosBuenEstado();
                    }
                    // endregion

                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(bultosTotales));
                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidadesBuenEstado()));

                    // region Renombramos el texto del deposito de mal estado
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setText("MAL ESTADO");
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setTextColor(getResources().getColor(R.color.red));
                    // endregion

                    // region Si el deposito de mal estado esta cargado con datos, mostrar el layout
                    if ((lista.get(i).getPalletsMalEstado() > 0 || lista.get(i).getBultosMalEstado() > 0 || lista.get(i).getUnidadesMalEstado() > 0)) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado.setText(String.valueOf(lista.get(i).getPalletsMalEstado()));

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // bultosTotales is reused for the bad-condition total after the
                            // good-condition value has already been written to its view.
                            bultosTotales = (lista.get(i).getPalletsMalEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosMalEstado();
                        } else {
                            bultosTotales = lista.get(i).getPalletsMalEstado() + lista.get(i).getBultosMalEstado();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado.setText(String.valueOf(bultosTotales));
                        pvh.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado.setText(String.valueOf(lista.get(i).getUnidadesMalEstado()));

                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // region Envio Deposito - Origen | Relacionado
                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                    // tipoMov must be non-null here. "REO" replaces the origin comparison with the
                    // recharge-template view below.
                    if (!tipoMov.equals("REO")) {

                        // Taken together, this needs getBltorigen() to be non-null, not "" and not
                        // "0.000", and the movement to have isRelaciona(). Otherwise the
                        // comparison panel stays hidden from the line above.
                        if (lista.get(i).getBltorigen() != null &&
                                (lista.get(i).getBltorigen() == null ||
                                        (!lista.get(i).getBltorigen().equals("") && !lista.get(i).getBltorigen().equals("0.000"))) &&
                                movimientoStock.isRelaciona()) {

                            // The comparison panel only shows when listaTtSel holds at least one
                            // entry.
                            if (listaTtSel != null && !listaTtSel.isEmpty()) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);

                                if (lista.get(i).getBltorigen() != null &&
                                        (lista.get(i).getBltorigen() == null ||
                                                !lista.get(i).getBltorigen().equals("")))
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.transparent));
                                else {
                                    lista.get(i).setBltorigen("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                }

                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(String.valueOf(lista.get(i).getBltorigen()));

                                // The "0.000" default is written back into the row, so the split
                                // below always finds a dot when the value was null or empty.
                                if (lista.get(i).getBltyarela() == null || (lista.get(i).getBltyarela() != null && lista.get(i).getBltyarela().equals("")))
                                    lista.get(i).setBltyarela("0.000");

                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(String.valueOf(lista.get(i).getBltyarela()));

                                String strDiferencia = "";

                                // region Dividir para guardar en un array la parte entera y la parte decimal. (Uno por cada punto)
                                String[] parteEnteroDecimalBltOrigen = lista.get(i).getBltorigen().split("\\.");
                                // Both strings must contain a dot, because with no dot the [1]
                                // index below throws. A part that is not a number makes parseInt
                                // throw NumberFormatException. Anything after a second dot is
                                // ignored.
                                String[] parteEnteroDecimalBltYaRelacionado = lista.get(i).getBltyarela().split("\\.");
                                // endregion

                                // region Parte enteros
                                int parteEnteroOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[0]);
                                int parteEnteroAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[0]);
                                // endregion

                                // region Parte decimales
                                int parteDecimalOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[1]);
                                // The part after the dot is read as a plain count of units, so
                                // "5.3" and "5.003" both mean 3 units, while "5.300" means 300.
                                int parteDecimalAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[1]);
                                // endregion

                                // region El primer valor menos el segundo
                                int parteEnteroDiferenciaBuenEstado = parteEnteroOrigenAuxForDiferenciaBuenEstado - parteEnteroAlmaceneroAuxForDiferenciaBuenEstado;
                                // Whole and unit parts are subtracted separately, so the unit part
                                // can go negative, and the conversion to units below absorbs it.
                                // For example, "5.001" minus "2.010" at 12 per bulto gives 3 and
                                // -9, that is 27 units, shown as "2.003".
                                int parteDecimalDiferenciaBuenEstado = parteDecimalOrigenAuxForDiferenciaBuenEstado - parteDecimalAlmaceneroAuxForDiferenciaBuenEstado;
                                // endregion

                                // region Convertimos la diferencia a unidades para luego volver a llevar a formato X.00X
                                int unidadesTotalesDiferenciaBuenEstado = (lista.get(i).getUnidxblto() * parteEnteroDiferenciaBuenEstado) + parteDecimalDiferenciaBuenEstado;
                                // endregion

                                // region Nuevamente transformamos a formato X.00X
                                int parteEnteroNuevaDiferencia = unidadesTotalesDiferenciaBuenEstado / lista.get(i).getUnidxblto();
                                // getUnidxblto() must not be zero, or this division and the
                                // remainder throw ArithmeticException. Only the whole part keeps
                                // the sign; the units are printed as an absolute value.
                                int parteDecimalNuevaDiferencia = Math.abs(unidadesTotalesDiferenciaBuenEstado % lista.get(i).getUnidxblto());
                                // Worked example of the X.YYY format, where the part before the
                                // dot is bultos and the three digits after it are units: origin
                                // "5.003" and already related "2.001" at 12 units per bulto give 3
                                // bultos and 2 units, that is 38 units, shown as "3.002". Integer
                                // division truncates toward zero, so -17 units gives -1 and a
                                // remainder of 5, shown as "-1.005".
                                strDiferencia = parteEnteroNuevaDiferencia + "." + String.format("%03d", parteDecimalNuevaDiferencia);
                                // endregion

                                // Si la cantidad de la Unidad + Bulto + Pallet son iguales a cero...
                                if ((lista.get(i).getPallets() <= 0 &&
                                        lista.get(i).getBultos() <= 0 &&
                                        lista.get(i).getUnidades() <= 0)) {
                                    // With nothing entered (all three counts zero or negative),
                                    // the current column shows "0.000" and the difference is
                                    // origin minus already related. It always gets a yellow
                                    // background, even when it is zero or negative.
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                } else {
                                    String strBultoActualAux = "";

                                    // This sum has no check for a getBltxpallet() of 0, so in that
                                    // case pallets add nothing: 2 pallets and 3 bultos at 0 per
                                    // pallet give 3.
                                    int bultoActualAux = (lista.get(i).getPallets() * lista.get(i).getBltxpallet()) + lista.get(i).getBultos();

                                    // Units are zero-padded to three digits, so 2 bultos and 4
                                    // units show as "2.004". 1000 or more units print with four or
                                    // more digits.
                                    strBultoActualAux = bultoActualAux + "." + String.format("%03d", lista.get(i).getUnidades());

                                    // StockBuenEstado
                                    int unidadesTotalesOrigenMalEstado = (parteEnteroDiferenciaBuenEstado * lista.get(i).getUnidxblto()) + parteDecimalDiferenciaBuenEstado;
                                    int unidadesTotalesAlmaceneroIngresadasAuxMalEstado = (bultoActualAux * lista.get(i).getUnidxblto()) + lista.get(i).getUnidades();
                                    // The entered quantity in units is subtracted from the
                                    // origin-minus-related difference. For example, a difference
                                    // of "3.002" is 38 units at 12 per bulto, and entering 0
                                    // pallets, 2 bultos and 4 units is 28 units. That leaves 10,
                                    // shown as "0.010" on yellow.
                                    int unidadesDiferenciasBuenEstado = unidadesTotalesOrigenMalEstado - unidadesTotalesAlmaceneroIngresadasAuxMalEstado;

                                    int parteEnteroNuevaDiferenciaAux = unidadesDiferenciasBuenEstado / lista.get(i).getUnidxblto();
                                    int parteDecimalNuevaDiferenciaAux = Math.abs(unidadesDiferenciasBuenEstado % lista.get(i).getUnidxblto());

                                    // A negative result smaller than one bulto prints with no
                                    // minus sign: -5 units at 12 per bulto prints "0.005". Only
                                    // the background colour, chosen from the unit total, marks it
                                    // as negative.
                                    strDiferencia = parteEnteroNuevaDiferenciaAux + "." + String.format("%03d", parteDecimalNuevaDiferenciaAux);

                                    // The background is green only when the text is exactly
                                    // "0.000", blue when the unit difference is negative, and
                                    // yellow otherwise.
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(strBultoActualAux);

                                    // region Si la diferencia es positiva, pintar el lbl de color amarillo. Si es negativa, pintarlo con azul claro
                                    if (strDiferencia.equals("0.000"))
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.verde_transparente));
                                    else if (unidadesDiferenciasBuenEstado < 0)
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                    else
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    // endregion

                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                }
                            }
                        }
                    } else {
                        // Solo si ingresó una plantilla de recarga...
                        if (piPln != 0) {

                            // Solo si en los detalles de esta planilla obtuvimos una relación con el stock...
                            if (lista.get(i).getRecargabltstkdepo() != null && !lista.get(i).getRecargabltstkdepo().equals("")) {

                                // This only runs with a template (piPln non-zero) and stock data
                                // for the row. With piPln 0 nothing in this branch runs, so the
                                // comparison panel stays hidden and the manual-add note keeps
                                // whatever visibility it had.
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.GONE);

                                // Label stock
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_origen.setText("Stock");

                                // Label transporte
                                pvh.cargaview_holder_conteo_ens_v2_tv_ya_relacionado.setText("Transporte");

                                // Label plantillas
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_actual.setText("Plantilla");

                                // Label a recargar
                                pvh.cargaview_holder_conteo_ens_v2_tv_diferencia.setText("A recargar");

                                // In mode 1 the Stock field gets getRecargabltstkdepo() and the
                                // Transporte field gets getRecargabltstk(). Mode 2 fills the same
                                // two fields the other way round.
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(lista.get(i).getRecargabltstkdepo());
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(lista.get(i).getRecargabltstk());
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(lista.get(i).getRecargabltpln());
                                pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(lista.get(i).getRecargabltrec());

                                // Values other than 0, 1 and 2 leave the text colours and the
                                // warning icon as they were before this bind.
                                switch (lista.get(i).getRecargaadvertencia()) {

                                    // Se acabó el stock...
                                    case 1:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Transporte tiene more
                                    case 2:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Nada
                                    case 0:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.GONE);
                                        break;
                                }

                            } else {
                                // A template is loaded but this row has no stock relation, so the
                                // manual-add note takes the place of the comparison panel.
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // endregion

                    // region Icono Warning (pesables sin cargar)
                    if (lista.get(i).isTienePesoSinCargar())
                        pvh.cargaview_holder_conteo_ens_v2_ln_warning.setVisibility(View.VISIBLE);
                    else
                        pvh.cargaview_holder_conteo_ens_v2_ln_warning.setVisibility(View.GONE);
                    // endregion

                    break;

                case 2: // region CALCULA VACIOS X PALL AUTOMATICOS | MANUAL (X)

                    if (isCalculaVaciosAutomaticos) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.VISIBLE);

                        // VACIOS AUTOMATICOS
                        pvh.cargaview_holder_conteo_ens_v2_tv_automaticos.setText("AUTOM.");

                        // PALLETS Y BULTOS
                        pvh.cargaview_holder_conteo_ens_v2_lv_plt_automaticos.setVisibility(View.GONE);

                        // Bultos totales
                        int bultosOAutomaticos = 0;

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // For example, 1 pallet and 3 bultos at 20 per pallet give 23. With
                            // bltxpallet 0 the same counts give 4.
                            bultosOAutomaticos = (lista.get(i).getPalletsRetornablesAutomaticos() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosRetornablesAutomaticos();
                        } else {
                            bultosOAutomaticos = lista.get(i).getPalletsRetornablesAutomaticos() + lista.get(i).getBultosRetornablesAutomaticos();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_automaticos.setText(String.valueOf(bultosOAutomaticos));
                        // UNIDADES
                        pvh.cargaview_holder_conteo_ens_v2_uni_automaticos.setText(String.valueOf(lista.get(i).getUnidadesRetornablesAutomaticos()));
                    } else
                        pvh.cargaview_holder_conteo_ens_v2_ln_automaticos.setVisibility(View.GONE);


                    // region Si tiene un deposito buen estado seleccionado, escribirlo
                    if (cod_depo_malest_selec > 0) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("BUEN ESTADO");
                    } else if (isCalculaVaciosAutomaticos) {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setText("MANUAL");
                    }
                    else {
                        pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // LV con los pallets de buen estado
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.GONE);

                    // Bultos totales
                    int bultosOManuales = 0;

                    // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                    if (lista.get(i).getBltxpallet() != 0) {
                        // Same pallet rule as in mode 1: with bltxpallet 0, pallets are added as
                        // bultos.
                        bultosOManuales = (lista.get(i).getPalletsBuenEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosBuenEstado();
                    } else {
                        bultosOManuales = lista.get(i).getPalletsBuenEstado() + lista.get(i).getBultosBuenEstado();
                    }
                    // endregion

                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(bultosOManuales));

                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidadesBuenEstado()));

                    // region Renombramos el texto del deposito de mal estado
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setText("MAL ESTADO");
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado.setTextColor(getResources().getColor(R.color.red));
                    // endregion

                    // VACIOS MALOS Y BUENOS
                    // region Si el deposito de mal estado esta cargado con datos, mostrar el layout
                    if (lista.get(i).getPalletsMalEstado() > 0 ||
                            lista.get(i).getBultosMalEstado() > 0 ||
                            lista.get(i).getUnidadesMalEstado() > 0) {

                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.VISIBLE);
                        pvh.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado.setText(String.valueOf(lista.get(i).getPalletsMalEstado()));

                        // region Si los bultos por pallet ("bltxpallet") es "0", mantener los bultos como numeros. No usar la multiplicación por (x)
                        if (lista.get(i).getBltxpallet() != 0) {
                            // bultosOManuales is reused for the bad-condition total after the
                            // good-condition value has been written.
                            bultosOManuales = (lista.get(i).getPalletsMalEstado() * lista.get(i).getBltxpallet()) + lista.get(i).getBultosMalEstado();
                        } else {
                            bultosOManuales = lista.get(i).getPalletsMalEstado() + lista.get(i).getBultosMalEstado();
                        }
                        // endregion

                        pvh.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado.setText(String.valueOf(bultosOManuales));
                        pvh.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado.setText(String.valueOf(lista.get(i).getUnidadesMalEstado()));

                    } else {
                        pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);
                    }
                    // endregion

                    // region Envío Deposito - Origen | Relacionado
                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                    if (!tipoMov.equals("REO")) {
                        // This uses the same conditions and X.YYY arithmetic as the mode 1 block.
                        // It needs an origin value other than "" and "0.000", isRelaciona(), a
                        // non-empty listaTtSel, a dot in both strings and non-zero units per
                        // bulto.
                        if (lista.get(i).getBltorigen() != null &&
                                (lista.get(i).getBltorigen() == null ||
                                        (!lista.get(i).getBltorigen().equals("") && !lista.get(i).getBltorigen().equals("0.000"))) &&
                                movimientoStock.isRelaciona()) {

                            // Se puede seleccionar mvto. origen con información...
                            if (listaTtSel != null && !listaTtSel.isEmpty()) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                if (lista.get(i).getBltorigen() != null &&
                                        (lista.get(i).getBltorigen() == null ||
                                                !lista.get(i).getBltorigen().equals("")))
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.transparent));
                                else {
                                    lista.get(i).setBltorigen("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                }
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(String.valueOf(lista.get(i).getBltorigen()));

                                if (lista.get(i).getBltyarela() == null || (lista.get(i).getBltyarela() != null && lista.get(i).getBltyarela().equals("")))
                                    lista.get(i).setBltyarela("0.000");
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(String.valueOf(lista.get(i).getBltyarela()));

                                String strDiferencia = "";
                                // region Dividir para guardar en un array la parte entera y la parte decimal. (Uno por cada punto)
                                String[] parteEnteroDecimalBltOrigen = lista.get(i).getBltorigen().split("\\.");
                                String[] parteEnteroDecimalBltYaRelacionado = lista.get(i).getBltyarela().split("\\.");
                                // endregion

                                // region Parte enteros
                                int parteEnteroOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[0]);
                                int parteEnteroAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[0]);
                                // endregion

                                // region Parte decimales
                                int parteDecimalOrigenAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltOrigen[1]);
                                int parteDecimalAlmaceneroAuxForDiferenciaBuenEstado = Integer.parseInt(parteEnteroDecimalBltYaRelacionado[1]);
                                // endregion

                                // region El primer valor menos el segundo
                                int parteEnteroDiferenciaBuenEstado = parteEnteroOrigenAuxForDiferenciaBuenEstado - parteEnteroAlmaceneroAuxForDiferenciaBuenEstado;
                                int parteDecimalDiferenciaBuenEstado = parteDecimalOrigenAuxForDiferenciaBuenEstado - parteDecimalAlmaceneroAuxForDiferenciaBuenEstado;
                                // endregion

                                // region Convertimos la diferencia a unidades para luego volver a llevar a formato X.00X
                                int unidadesTotalesDiferenciaBuenEstado = (lista.get(i).getUnidxblto() * parteEnteroDiferenciaBuenEstado) + parteDecimalDiferenciaBuenEstado;
                                // endregion

                                // region Nuevamente transformamos a formato X.00X
                                int parteEnteroNuevaDiferencia = unidadesTotalesDiferenciaBuenEstado / lista.get(i).getUnidxblto();
                                int parteDecimalNuevaDiferencia = Math.abs(unidadesTotalesDiferenciaBuenEstado % lista.get(i).getUnidxblto());
                                strDiferencia = parteEnteroNuevaDiferencia + "." + String.format("%03d", parteDecimalNuevaDiferencia);
                                // endregion

                                // Si la cantidad de la Unidad + Bulto + Pallet son iguales a cero...
                                if ((lista.get(i).getPallets() <= 0 &&
                                        lista.get(i).getBultos() <= 0 &&
                                        lista.get(i).getUnidades() <= 0)) {
                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText("0.000");
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                } else {
                                    String strBultoActualAux = "";

                                    int bultoActualAux = (lista.get(i).getPallets() * lista.get(i).getBltxpallet()) + lista.get(i).getBultos();

                                    strBultoActualAux = bultoActualAux + "." + String.format("%03d", lista.get(i).getUnidades());

                                    // StockBuenEstado
                                    int unidadesTotalesOrigenMalEstado = (parteEnteroDiferenciaBuenEstado * lista.get(i).getUnidxblto()) + parteDecimalDiferenciaBuenEstado;
                                    int unidadesTotalesAlmaceneroIngresadasAuxMalEstado = (bultoActualAux * lista.get(i).getUnidxblto()) + lista.get(i).getUnidades();
                                    int unidadesDiferenciasBuenEstado = unidadesTotalesOrigenMalEstado - unidadesTotalesAlmaceneroIngresadasAuxMalEstado;

                                    int parteEnteroNuevaDiferenciaAux = unidadesDiferenciasBuenEstado / lista.get(i).getUnidxblto();
                                    int parteDecimalNuevaDiferenciaAux = Math.abs(unidadesDiferenciasBuenEstado % lista.get(i).getUnidxblto());

                                    strDiferencia = parteEnteroNuevaDiferenciaAux + "." + String.format("%03d", parteDecimalNuevaDiferenciaAux);

                                    pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(strBultoActualAux);

                                    // region Si la diferencia es positiva, pintar el lbl de color amarillo. Si es negativa, pintarlo con azul claro
                                    if (strDiferencia.equals("0.000"))
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.verde_transparente));
                                    else if (unidadesDiferenciasBuenEstado < 0)
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.azul_transparente));
                                    else
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setBackgroundColor(getResources().getColor(R.color.amarillo_transparente));
                                    // endregion

                                    pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(strDiferencia);
                                }
                            }
                        }
                    } else {
                        // Solo si ingresó una plantilla de recarga...
                        if (piPln != 0) {

                            // Solo si en los detalles de esta planilla obtuvimos una relación con el stock...
                            if (lista.get(i).getRecargabltstkdepo() != null && !lista.get(i).getRecargabltstkdepo().equals("")) {

                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.VISIBLE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.GONE);

                                // Label stock
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_origen.setText("Stock");

                                // Label transporte
                                pvh.cargaview_holder_conteo_ens_v2_tv_ya_relacionado.setText("Transporte");

                                // Label plantillas
                                pvh.cargaview_holder_conteo_ens_v2_tv_mvto_actual.setText("Plantilla");

                                // Label a recargar
                                pvh.cargaview_holder_conteo_ens_v2_tv_diferencia.setText("A recargar");

                                // In this mode the Stock field gets getRecargabltstk() and the
                                // Transporte field gets getRecargabltstkdepo(), the reverse of
                                // mode 1.
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setText(lista.get(i).getRecargabltstk());
                                pvh.cargaview_holder_conteo_ens_v2_et_ya_relacionado.setText(lista.get(i).getRecargabltstkdepo());
                                pvh.cargaview_holder_conteo_ens_v2_et_mvto_actual.setText(lista.get(i).getRecargabltpln());
                                pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setText(lista.get(i).getRecargabltrec());

                                switch (lista.get(i).getRecargaadvertencia()) {

                                    // Se acabó el stock...
                                    case 1:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Transporte tiene more
                                    case 2:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.red));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.VISIBLE);
                                        break;

                                    // Nada
                                    case 0:
                                        pvh.cargaview_holder_conteo_ens_v2_et_mvto_origen.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_et_diferencia.setTextColor(getResources().getColor(R.color.darkergray3));
                                        pvh.cargaview_holder_conteo_ens_v2_ic_diferencia_warning.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);
                                pvh.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // endregion

                    break;

                // Mode 3 shows the raw pallets, bultos and units with no conversion, and hides the
                // bad-condition row and the comparison panel.
                case 3: // region CALCULA VACIOS X UN
                    pvh.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado.setVisibility(View.GONE);
                    // Pallets o bultos
                    pvh.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado.setVisibility(View.VISIBLE);

                    pvh.cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado.setText(String.valueOf(lista.get(i).getPallets()));
                    pvh.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado.setText(String.valueOf(lista.get(i).getBultos()));
                    pvh.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado.setText(String.valueOf(lista.get(i).getUnidades()));

                    pvh.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado.setVisibility(View.GONE);

                    pvh.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero.setVisibility(View.GONE);

                    break;
            }
            // endregion
            // endregion

        }

        @Override
        public int getItemCount() {
            // Any exception yields zero rows. This includes lista still being null before it is
            // assigned, so the list shows as empty instead of crashing during layout.
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so it follows the slot and not the TtArt. When items are
            // inserted or removed, the same article gets a different id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only ever reused for the same
            // position. Rows never share recycled views, and every distinct position inflates its
            // own layout.
            return position;
        }

        public class CargaViewHolder extends RecyclerView.ViewHolder {
            TextView cargaview_holder_conteo_ens_v2_et_dscancha,
                    cargaview_holder_conteo_ens_v2_et_dsalmacen,
                    cargaview_holder_conteo_ens_v2_descart,
                    cargaview_holder_conteo_ens_v2_codart,
                    cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_tv_automaticos,
                    cargaview_holder_conteo_ens_v2_plt_automaticos,
                    cargaview_holder_conteo_ens_v2_blt_automaticos,
                    cargaview_holder_conteo_ens_v2_uni_automaticos,
                    cargaview_holder_conteo_ens_v2_tv_mvto_origen,
                    cargaview_holder_conteo_ens_v2_et_mvto_origen,
                    cargaview_holder_conteo_ens_v2_tv_ya_relacionado,
                    cargaview_holder_conteo_ens_v2_et_ya_relacionado,
                    cargaview_holder_conteo_ens_v2_tv_mvto_actual,
                    cargaview_holder_conteo_ens_v2_et_mvto_actual,
                    cargaview_holder_conteo_ens_v2_tv_diferencia,
                    cargaview_holder_conteo_ens_v2_et_diferencia;
            CardView cargaview_holder_conteo_ens_v2_cv;
            LinearLayout cargaview_holder_conteo_ens_v2_ln_main,
                    cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_ln_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_plt_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_blt_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_uni_automaticos,
                    cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero,
                    cargaview_holder_conteo_ens_v2_ln_warning,
                    cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual;
            ImageView cargaview_holder_conteo_ens_v2_ic_frescura,
                    cargaview_holder_conteo_ens_v2_ic_diferencia_warning;

            /**
             * All child views are looked up once per holder, so binding does not repeat
             * findViewById. A field is null if its id is missing from the inflated layout.
             */
            CargaViewHolder(View itemView) {
                super(itemView);

                cargaview_holder_conteo_ens_v2_et_dscancha = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_dscancha);
                cargaview_holder_conteo_ens_v2_et_dsalmacen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_dsalmacen);
                cargaview_holder_conteo_ens_v2_cv = (CardView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_cv);
                cargaview_holder_conteo_ens_v2_ln_main = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_main);
                cargaview_holder_conteo_ens_v2_descart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_descart);
                cargaview_holder_conteo_ens_v2_codart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_codart);
                cargaview_holder_conteo_ens_v2_ic_frescura = (ImageView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ic_frescura);
                cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_tv_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_automaticos);
                cargaview_holder_conteo_ens_v2_ln_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_automaticos);
                cargaview_holder_conteo_ens_v2_lv_plt_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_automaticos);
                cargaview_holder_conteo_ens_v2_plt_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_automaticos);
                cargaview_holder_conteo_ens_v2_lv_blt_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_automaticos);
                cargaview_holder_conteo_ens_v2_blt_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_automaticos);
                cargaview_holder_conteo_ens_v2_lv_uni_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_automaticos);
                cargaview_holder_conteo_ens_v2_uni_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_automaticos);
                cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero);
                cargaview_holder_conteo_ens_v2_tv_mvto_origen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_mvto_origen);
                cargaview_holder_conteo_ens_v2_et_mvto_origen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_mvto_origen);
                cargaview_holder_conteo_ens_v2_tv_ya_relacionado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_ya_relacionado);
                cargaview_holder_conteo_ens_v2_et_ya_relacionado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_ya_relacionado);
                cargaview_holder_conteo_ens_v2_tv_mvto_actual = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_mvto_actual);
                cargaview_holder_conteo_ens_v2_et_mvto_actual = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_mvto_actual);
                cargaview_holder_conteo_ens_v2_tv_diferencia = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_diferencia);
                cargaview_holder_conteo_ens_v2_et_diferencia = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_diferencia);
                cargaview_holder_conteo_ens_v2_ic_diferencia_warning = (ImageView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ic_diferencia_warning);
                cargaview_holder_conteo_ens_v2_ln_warning = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_warning);
                cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual);
            }
        }
    }
    //endregion

    /**
     * Spinner adapter over Deposito entries that shows each one as its id and description.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        LayoutInflater inflater;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(List<Deposito> s) {
            // The caller's list is kept by reference, not copied. Changes the caller makes to it
            // appear after notifyDataSetChanged.
            list_items = s;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // The row view is reused when Android passes one in. Every branch below must therefore
            // set the text, or values from a previous position show through.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent ignores the layout params declared on the layout's
                // root element.
                v = vi.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_depo = (TextView) v.findViewById(R.id.tv_principal);
            // A null entry skips setText, so a recycled row keeps the text it showed for an
            // earlier item. A fresh row keeps the layout's default text.
            if (list_items.get(position) != null){
                if (list_items.size() > 0){
                    // Label format is "#" + iddepo + " " + dsdepo. For example, iddepo 12 and
                    // dsdepo "Central" give "#12 Central".
                    tv_depo.setText("#"+list_items.get(position).getIddepo()+" "+list_items.get(position).getDsdepo());
                    // The size is in scaled pixels, the single-argument setTextSize unit. It is
                    // reapplied on every bind, so reused rows match new ones.
                    tv_depo.setTextSize(15);
                }
            }
            return v;
        }

        @Override
        public int getCount() {
            // There is no null guard here, unlike RVAdapterV2. The constructor must receive a
            // non-null list.
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Deposito at that position, so callers cast the result back to Deposito.
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching getItem's indexing.
            return position;
        }
    }

    /**
     * BaseAdapter that draws the same row layout as the RecyclerView adapter below. A confirmed
     * delete replaces the grid's adapter with that RecyclerView adapter.
     */
    private class Adapter_dialog_carga_x_lote2 extends BaseAdapter implements
            PendingIntent.OnFinished {

        List<LoteAgregaArticulo> lista;
        private int selectedIndex;
        View mView;
        int tipoCarga;

        public Adapter_dialog_carga_x_lote2(Context con, List<LoteAgregaArticulo> lista, int tipoCarga) {
            this.lista = lista;
            // -1 means no row is selected.
            selectedIndex = -1;
            this.tipoCarga = tipoCarga;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Keeps the recycled view when there is one, so a row is only inflated when the list
            // has none to reuse.
            mView = convertView;
            try {
                if (mView == null) {
                    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    mView = inflater.inflate(R.layout.adapter_carga_x_lote_dialog, parent, false);
                }

                System.out.println("itemLista:" + position + "/" + lista.size());
                if (mView != null) {
                    LinearLayout ll_data = (LinearLayout) mView
                            .findViewById(R.id.ll_data);
                    TextView textView_adapter_vto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                    TextView textView_adapter_plt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                    TextView textView_adapter_blt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                    TextView textView_adapter_uni_peso = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                    ImageView imageView_adapter_delete = (ImageView) mView.findViewById(R.id.imageView_adapter_delete);
                    textView_adapter_vto.setTypeface(typeface_roboto_regular);
                    textView_adapter_plt.setTypeface(typeface_roboto_regular);
                    textView_adapter_blt.setTypeface(typeface_roboto_regular);
                    textView_adapter_uni_peso.setTypeface(typeface_roboto_regular);
                    textView_adapter_vto.setText(lista.get(position).getFecVto());
                    textView_adapter_plt.setText(String.valueOf(lista.get(position).getPallets()));
                    textView_adapter_blt.setText(String.valueOf(lista.get(position).getBultos()));
                    // A null, empty or unparsable weight stays 0 and the units are shown, so "abc"
                    // or "0" shows units while "2.5" shows the weight.
                    double peso = 0;
                    try {
                        if(lista.get(position).getPeso()!=null && !lista.get(position).getPeso().isEmpty())
                            peso = Double.parseDouble(lista.get(position).getPeso());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Shows the weight when there is one, otherwise the units
                    if(peso <= 0){
                        textView_adapter_uni_peso.setText(String.valueOf(lista.get(position).getUnidades()));
                    }
                    else{
                        // Shows the weight string as stored, so "2.50" appears exactly as typed,
                        // not as the parsed 2.5.
                        textView_adapter_uni_peso.setText(String.valueOf(lista.get(position).getPeso()));
                    }
                    // Id -1 marks the totals row, which cannot be deleted
                    if (lista.get(position).getId() == -1) {
                        // INVISIBLE keeps the icon's space, so the totals row lays out like the
                        // other rows.
                        imageView_adapter_delete.setVisibility(View.INVISIBLE);
                        textView_adapter_vto.setBackgroundColor(mContext.getResources().getColor(R.color.quilmes_blue));
                        textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.white));
                        // Rows are recycled, so the click handler must be cleared here or a view
                        // last used by a deletable entry would still open the delete dialog.
                        ll_data.setOnClickListener(null);
                    } else {
                        imageView_adapter_delete.setVisibility(View.VISIBLE);
                        textView_adapter_vto.setBackground(mContext.getResources().getDrawable(R.drawable.shape_azul));
                        textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.darkergray2));

                        ll_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The article is looked up again on each click. When it is not
                                // found, a toast is shown and nothing is deleted.
                                Articulo art = manager.obtenerArticuloxId(lista.get(position).getIdArticulo());
                                if (art == null) {
                                    Toast.makeText(mContext, "Error: No se pudo encontrar el art\u00edculo para eliminar.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                dialogEliminarArticuloAcumulado(lista.get(position).getId(), art, tipoCarga, position);
                            }
                        });
                    }

                } else return mView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mView;
        }

        /**
         * Deletes one entry by its record id, then reloads the article's entries and rebuilds the
         * grid so the totals row matches what remains.
         */
        public void dialogEliminarArticuloAcumulado(final int idLoteCuenta, final Articulo art, int tipoCarga, final int position) {

            new AlertDialog.Builder(EnvioDepositoGrilla.this)

                    .setMessage(getString(R.string.eliminar_producto_x_lote))
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            try {
                                manager.eliminarLoteAgregaArticulo(idLoteCuenta);
                                // Types 1, 2, 3 and 5 reload only the entries of that load type.
                                // Type 4 reloads every entry of the article. Any other value
                                // leaves listaLoteArticulos as it was before totals are added.
                                switch (tipoCarga) {
                                    case 1:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 1);
                                        break;
                                    case 2:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 2);
                                        break;
                                    case 3:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 3);
                                        break;
                                    case 4:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo());
                                        break;
                                    case 5:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 5);
                                        break;
                                    default:
                                        break;
                                }
                                // Totals are added only after the reload, so they are computed
                                // from the list with the deleted entry already removed.
                                listaLoteArticulos = agregarTotalesALista(listaLoteArticulos, art.getUnidxblt(), art.getBltxpallet());
                                // A new adapter is needed because the RecyclerView adapter's list
                                // is final. From here on the grid is driven by that adapter, not
                                // this one.
                                Adapter_dialog_carga_x_lote adapterDialogoCarga = new Adapter_dialog_carga_x_lote(mContext, listaLoteArticulos, tipoCarga, art);
                                listaCantidadesSumadas.setAdapter(adapterDialogoCarga);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e10) {
                    }
                }
            }).create().show();
        }

        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            // Redraws every row so the new selection shows.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty grid.
            return (lista != null ? lista.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with an entry when the list changes.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {

        }
    }

    /**
     * RecyclerView adapter for the lot grid. It keeps the article and load type so a delete can
     * reload the list without looking them up again.
     */
    private class Adapter_dialog_carga_x_lote extends RecyclerView.Adapter<Adapter_dialog_carga_x_lote.ViewHolder> {

        private final List<LoteAgregaArticulo> lista;
        private final int tipoCarga;
        private final Articulo art;

        public Adapter_dialog_carga_x_lote(Context context, List<LoteAgregaArticulo> lista, int tipoCarga, Articulo art) {
            this.lista = lista;
            this.tipoCarga = tipoCarga;
            this.art = art;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_carga_x_lote_dialog, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LoteAgregaArticulo item = lista.get(position);

            // Typeface, colors and click handler are set on every bind because holders are reused
            // across entries.
            holder.textView_adapter_vto.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_plt.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_blt.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_uni_peso.setTypeface(typeface_roboto_regular);

            holder.textView_adapter_vto.setText(item.getFecVto());
            holder.textView_adapter_plt.setText(String.valueOf(item.getPallets()));
            holder.textView_adapter_blt.setText(String.valueOf(item.getBultos()));

            double peso = 0;
            try {
                if (item.getPeso() != null && !item.getPeso().isEmpty())
                    peso = Double.parseDouble(item.getPeso());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (peso <= 0) {
                holder.textView_adapter_uni_peso.setText(String.valueOf(item.getUnidades()));
            } else {
                holder.textView_adapter_uni_peso.setText(String.valueOf(item.getPeso()));
            }

            // Id -1 marks the totals row; it gets no delete icon and no click handler.
            if (item.getId() == -1) {
                holder.imageView_adapter_delete.setVisibility(View.INVISIBLE);
                holder.textView_adapter_vto.setBackgroundColor(mContext.getResources().getColor(R.color.quilmes_blue));
                holder.textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.white));
                // Cleared so a holder reused from a deletable entry does not keep its delete
                // handler.
                holder.ll_data.setOnClickListener(null);
            } else {
                holder.imageView_adapter_delete.setVisibility(View.VISIBLE);
                holder.textView_adapter_vto.setBackground(mContext.getResources().getDrawable(R.drawable.shape_azul));
                holder.textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.darkergray2));
                holder.ll_data.setOnClickListener(v -> {
                    dialogEliminarArticuloAcumulado(item.getId(), art, tipoCarga, position);
                });
            }
        }

        @Override
        public int getItemCount() {
            return lista != null ? lista.size() : 0;
        }

        /**
         * Deletes one entry by its record id, then rebuilds the grid from the database with the
         * totals row added again.
         */
        public void dialogEliminarArticuloAcumulado(final int idLoteCuenta, final Articulo art, int tipoCarga, final int position) {
            new AlertDialog.Builder(EnvioDepositoGrilla.this)
                    .setMessage(getString(R.string.eliminar_producto_x_lote))
                    .setPositiveButton(getString(R.string.si), (dialog, whichButton) -> {
                        try {
                            manager.eliminarLoteAgregaArticulo(idLoteCuenta);
                            // This reload always takes every entry of the article whatever
                            // tipoCarga is; tipoCarga is only handed on to the new adapter.
                            listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo());
                            listaLoteArticulos = agregarTotalesALista(listaLoteArticulos, art.getUnidxblt(), art.getBltxpallet());
                            // The list field is final, so the refreshed data needs a new adapter,
                            // not a notify call.
                            Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(mContext, listaLoteArticulos, tipoCarga, art);
                            listaCantidadesSumadas.setAdapter(adapter);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).setNegativeButton(getString(R.string.no), (dialog, whichButton) -> dialog.dismiss()).create().show();
        }

        /**
         * Looks up a row's views once when it is inflated, so binding does not repeat
         * findViewById.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_data;
            TextView textView_adapter_vto;
            TextView textView_adapter_plt;
            TextView textView_adapter_blt;
            TextView textView_adapter_uni_peso;
            ImageView imageView_adapter_delete;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_data = itemView.findViewById(R.id.ll_data);
                textView_adapter_vto = itemView.findViewById(R.id.textView_adapter_vto);
                textView_adapter_plt = itemView.findViewById(R.id.textView_adapter_plt);
                textView_adapter_blt = itemView.findViewById(R.id.textView_adapter_blt);
                textView_adapter_uni_peso = itemView.findViewById(R.id.textView_adapter_uni);
                imageView_adapter_delete = itemView.findViewById(R.id.imageView_adapter_delete);
            }
        }
    }
}
