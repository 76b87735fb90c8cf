package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.adapter.AdapterAutoCompleteContain;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.ItemAutoComplete;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttRelV2;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.OnSwipeTouchListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for stock movements sent between warehouses. It receives date picks from DatePickerDialog
 * and results from DelayedTask through the two interfaces.
 */
public class EnvioDepositoGrilla extends Actividad
        implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback{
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
    List<TtArt> listaArticulosConteoModoProductos;
    List<TtArt> listaArticulosConteoModoRetornables;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados;
    List<TtArt> listaArticulosConteoModoRetornablesCalculados_malestado;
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
    private int cod_depo_malest_selec = 0;
    private int codigo_deposito = 0;
    private int depositoDestino = 0;
    private int nserie = 0;
    private int nnumero = 0;

    /**
     * Static and boxed, so its state is shared across instances and survives recreating the
     * screen.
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
    boolean isEmitidoOTransito;
    boolean isCalculaLlenosPropuestos;
    boolean isCalculaVaciosPropuestos;
    boolean isCalculaVaciosAutomaticos;

    int plcmq;
    int piTrn;
    int idchofer;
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
    List<LoteAgregaArticulo> listaLoteArticulos;
    RecyclerView listaCantidadesSumadas;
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

    boolean isConfigCiego;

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
     * SEARCH_DELAY is declared below but is a static compile-time constant, so this still passes
     * 500 ms. Moving the task into a static field placed above SEARCH_DELAY would break that
     * guarantee.
     */
    private DelayedTask delayedTask = new DelayedTask(SEARCH_DELAY);
    private Runnable searchRunnable;
    private static final long SEARCH_DELAY = 500; // Delay in milliseconds

    int cant_caracteres_personalizada_scan;
}
