/*
 * Runs the stock recount grid. Task_ObtenerRecuentos posts the selected deposit, almacen, filter
 * and mode flags to the server and stores the returned ttStk lines and ttLot lots in the local
 * tables through DatabaseManager. adaptarResultadosALista then reads them back, under the two
 * spinner filters, into the static listaRecuentoStock, and loadMoreItems hands that list to
 * CustomAdapter_recuento in pages of PAGE_SIZE; a trailing btnMostrarMas row asks for the next
 * page through onVerMas. A typed or scanned code goes through buscarArticulosEnLista to its row
 * and opens CustomDialogAgregaUnidadesArticulo, while a tap on a row or lot opens
 * dialogAccionesSobreElArticulo for counting, exact count, zero count or deleting the count. After
 * a change the grid is rebuilt either directly or through the ACTION_REFRESCA_GRILLA_RECUENTO
 * broadcast, and leaving the screen either keeps the local tables for a later edit or recovery
 * start, or wipes them together with the PENDING_ preferences.
 */
package com.caldavel.chesswms.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.AdapterAutoCompleteContain;
import com.caldavel.chesswms.adapter.AdapterLoteVencimiento;
import com.caldavel.chesswms.clases.CallBackVerMas;
import com.caldavel.chesswms.clases.CallbackArticuloStock;
import com.caldavel.chesswms.clases.CustomDialogAgregaUnidadesArticulo;
import com.caldavel.chesswms.clases.DateValidatorUsingDateFormat;
import com.caldavel.chesswms.clases.ItemAutoComplete;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.TtList;
import com.caldavel.chesswms.dao.TtTotal;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.interfaces.CallBackAccessoFuncionesDialog;
import com.caldavel.chesswms.interfaces.CallBackSeleccionItemLote;
import com.caldavel.chesswms.interfaces.CallBackSeleccionItemLoteVencimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides being the screen, the activity is the callback target for the date picker (onDateSet
 * writes into edtFecha), the 'ver más' row (onVerMas), the add-units dialog
 * (onSalirGuardarDialogCargaArticuloRec) and the lot list inside each row
 * (onSelectItemLoteVencimiento). The lot-add callbacks onSelectItemLote and
 * onEliminaArticuloAcumulado have empty bodies here.
 */
public class RecuentoStockGrilla extends Actividad implements  DatePickerDialog.OnDateSetListener, CallBackVerMas,CallBackSeleccionItemLote,CallBackAccessoFuncionesDialog, CallBackSeleccionItemLoteVencimiento {

    /**
     * Holds the application context, not the activity; it serves preferences, log writes and the
     * error beep, while dialogs are built on RecuentoStockGrilla.this.
     */
    private Context mContext;
    /**
     * Single DatabaseManager instance behind every local table read or write on this screen; it is
     * taken in onCreate right after DatabaseManager.init, so it can be used only from then on.
     */
    private DatabaseManager manager;
    private RecyclerView listaArticulosRecuento;
    private LinearLayout ln_busqueda_principal;
    private Spinner spn_filtro1;
    private Spinner spn_filtro2;
    AutoCompleteTextView campoBusquedaEnLista;
    private ImageButton buttonSearch_descargaArticulos;
    private ImageButton buttonCancel_descargaArticulos;
    private ImageButton imv_scanner;
    /**
     * Only checked before opening the summary, through verificarPermisos; on API 33 and later that
     * check is skipped.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Both flags stay true until the first onItemSelected of each spinner, the event a Spinner
     * fires for its initial item after setAdapter in cargarSpinner. That first call only clears
     * the flag, so the initial selection does not rebuild the grid.
     */
    boolean isDisparoSpnFiltro1PorOnCreate,isDisparoSpnFiltro2PorOnCreate;
    private CustomAdapter_recuento m_adapter;
    Dialog dialogCargaArticuloRec;
    /**
     * Sent as piAlm and piFil in the download request. They come from the intent on a fresh start,
     * or from the PENDING_RECUENTO_ALMACEN and PENDING_RECUENTO_FILTRO preferences on edit or
     * recovery, and otherwise stay at 0.
     */
    private int codigoAlmacenSeleccionado = 0, codigoFiltroSeleccionado = 0;
    /**
     * Options set by dialogOpcionesRecuento; buscarArticulosEnListaAnterior is the method that
     * reads them, to drop rows from the list it searches.
     */
    private boolean estaCheckeadoAnulado = false, estaCheckeadoSinStock = false,estaCheckeadoSoloContado = false;
    /**
     * Row position last tapped in the grid; -1 means none, and limpiarStockSeleccionConteo puts it
     * back to -1 after each count action.
     */
    private int posicionStockSeleccionado = -1;
    ImageView imv_valoriza_btn;
    TextView tv_valoriza_btn;
    /**
     * Positions, inside the filtered list of buscarArticulosEnListaAnterior, of rows whose id or
     * description partly matches the search; posicionarEnArticulo moves the highlight to one of
     * them by index.
     */
    ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>();
    int coincidenciaSeleccionada = 0;
    /**
     * Recount number. An edit start finishes the screen when it is missing, Guardar y Salir stores
     * it as PENDING_NRORECUENTO, and the summary receives it only in edit mode.
     */
    private String nroRecuento;
    /**
     * Blind count mode, read from the CUENTA_CIEGO preference or from the intent. It hides the
     * exact-count action and the stock columns, and counted quantities are shown only for rows
     * already counted.
     */
    private boolean cuentaCiego = false;
    /**
     * Sent as plVac in the download request.
     */
    private boolean isEnvases;
    private String bultoOPallet = "";
    boolean existenPesables = true;
    //contadores
    private int day;
    private int month;
    private int year;
    EditText edtCantidad, edtPeso, edtPiso, edtResto, edtPallet;
    ListView listaCantidadesSumadas;
    /**
     * Works the recount per expiry lot: each row gets a nested lot list, the fecVto column becomes
     * visible, the exact-count action is hidden, and the flag is sent as plFre.
     */
    private boolean isFrescura = false;
    MaterialEditText edtFecha;
    public String TAG = "RecuentoStockGrilla";
    public static String archivo_reportepdf = "";
    public static final int MENU_OPCIONES = 1;
    TextView tvPesoCiego, tvFechaVen;
    LinearLayout ln_main_valoriza_stock, ln_valoriza_stock,ln_stock_valorizado;
    /**
     * Adapters for the two filter spinners; the position switches in cargarSpinner depend on the
     * order in which their texts are added.
     */
    CustomAdapterFiltro adapterFiltro1,adapterFiltro2;
    /**
     * Listens for ACTION_REFRESCA_GRILLA_RECUENTO; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Passed to Util.playBeepErr when a searched article is not found in the local database.
     */
    private MediaPlayer mp;
    private CallBackVerMas callBackVerMas = null;
    /**
     * Highlighted row index in the adapter's list, -1 for none. The adapter's setSelectedIndex
     * writes this same field and onBindViewHolder compares each bound position against it.
     */
    private int selectedIndex = -1;
    /**
     * True only when the KEY_VALORIZA_STOCK preference is SI; it decides whether the valuation bar
     * is visible at all.
     */
    boolean prm_valorizaStock_activado;
    /**
     * Mirror of the modocodigobarra checkbox; buscarArticulosEnListaAnterior reads it to treat any
     * input as a barcode.
     */
    boolean chk_activar_modocodigobarra = false;
    TextView textView_valorizastock_val;
    /**
     * Turned on by Confirmar and off by Cancelar in the valuation dialog; while on, each row shows
     * its subtotal and a download fills the total bar from ttTotal.
     */
    boolean isValorizaStock;
    CheckBox modocodigobarra;
    /**
     * Last total text read from ttTotal, parsed to a whole number before it is shown.
     */
    String total_stock_valorizado = "";
    /**
     * Start modes read from the intent in onCreate; isEdita also decides whether Salir sin guardar
     * reopens the filter screen and whether the summary receives nroRecuento.
     */
    boolean isRecuperacion = false;
    String filtro1,filtro2;
    boolean isEdita = false;
    /**
     * Every row matching the current filters, reloaded by adaptarResultadosALista. Positions from
     * searches, lot callbacks and dialogs index this list, while the adapter holds only the pages
     * loaded so far. Being static, it is shared by every instance of the screen.
     */
    public static List<Stock> listaRecuentoStock;
    /**
     * Progress dialog created in Task_ObtenerRecuentos.onPreExecute and closed through
     * cerrarPDialog once the result has been handled.
     */
    ProgressDialog pdialog;
    /**
     * Count of rows of listaRecuentoStock already appended to lineasStock_aux; the next page
     * starts at this index, and it goes back to 0 whenever the grid is rebuilt.
     */
    int currentPosition = 0;
    boolean isLoading = true;
    /**
     * Rows per page. With 170 rows the pages cover 0 to 80, 80 to 160 and 160 to 170, and only
     * after the first two is the 'ver más' row appended.
     */
    private final int PAGE_SIZE = 80;
    /**
     * The rows already shown. The adapter works on a copy of this list after each page load.
     */
    List<Stock> lineasStock_aux = new ArrayList<Stock>();
    /**
     * Wires the views and listeners, then picks a start mode from the intent. Edit and
     * VOLVERRESUMEN starts rebuild the grid from the local tables, a recovery start rebuilds it
     * and also downloads again, and a fresh start from the filter screen empties the local tables
     * and downloads. Downloads run in the background, and the grid for them is built in
     * onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuento_stock_grilla);
        mContext = getApplicationContext();
        setTitle(getString(R.string.recuento_de_stock));
        // init has to run before getInstance, and every database call on this screen goes through
        // that instance.
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();
        modocodigobarra = findViewById(R.id.modocodigobarra);
        listaArticulosRecuento = findViewById(R.id.rv);
        ln_busqueda_principal = findViewById(R.id.ln_busqueda_principal);
        campoBusquedaEnLista = findViewById(R.id.editTextFiltroBusqueda);
        buttonCancel_descargaArticulos = findViewById(R.id.buttonCancel_descargaArticulos);
        buttonSearch_descargaArticulos = findViewById(R.id.searchBtn);
        spn_filtro1 = findViewById(R.id.spn_filtro1);
        spn_filtro2 = findViewById(R.id.spn_filtro2);
        // Set before cargarSpinner attaches the listeners, so the selection event the spinners
        // fire for their first item is swallowed.
        isDisparoSpnFiltro1PorOnCreate = true;
        isDisparoSpnFiltro2PorOnCreate = true;
        cargarSpinner();
        // Both preferences go through Util.convertToBoolean; the edit and recovery branches below
        // read them again or replace them.
        cuentaCiego = Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0", getApplicationContext()));
        isEnvases = Util.convertToBoolean(Util.cargarPreferencia("COD_SOLOENVASES", "false", getApplicationContext()));
        imv_scanner = findViewById(R.id.imv_scanner);
        imv_scanner.setVisibility(View.VISIBLE);

        // Shows the keyboard picker when a Bluetooth device connects (see receiverBluetooth). A
        // failing registration is only logged, and onDestroy ignores the error its unregister then
        // raises.
        try{
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            registerReceiver(receiverBluetooth, filter, Context.RECEIVER_EXPORTED);
        }catch(Exception e){
            e.printStackTrace();
        }


        Intent intentoRecibido = getIntent();
        if(intentoRecibido!=null){
            isRecuperacion = intentoRecibido.getBooleanExtra("ACTION_RECUPERAR_RECUENTO", false);
            isEdita = intentoRecibido.getBooleanExtra("ACTION_EDITA_RECUENTO", false);

            // Edit start: restores the saved deposit, almacen, filter and mode flags, requires a
            // recount number, removes the serialized summary list and shows what the local tables
            // already hold, with no download.
            if(isEdita) {
                Log.d(TAG, "Recuperando recuento pendiente...");
                // Restaurar referencias globales
                Actividad.codigoDepositoSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_DEPOSITO", "0", mContext));
                codigoAlmacenSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_ALMACEN", "0", mContext));
                codigoFiltroSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_FILTRO", "0", mContext));
                isFrescura = Boolean.parseBoolean(Util.cargarPreferencia("PENDING_RECUENTO_FRESCURA", "false", mContext));
                isEnvases = Boolean.parseBoolean(Util.cargarPreferencia("PENDING_RECUENTO_ENVASES", "false", mContext));
                cuentaCiego = Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0", getApplicationContext()));
                // The recount number comes from the intent, not from preferences, in this branch.
                nroRecuento = intentoRecibido.getStringExtra("SELECCION_RECUENTO_NRORECUENTO");
                if (nroRecuento == null || nroRecuento.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No se encontró el nro. de recuento", Toast.LENGTH_LONG).show();
                    // finish plus return also skips all listener setup below, so nothing else runs
                    // for this instance.
                    finish();
                    return;
                }
                Log.d(TAG, "codigoDepositoSeleccionado:" + Actividad.codigoDepositoSeleccionado + " codigoAlmacenSeleccionado:" + codigoAlmacenSeleccionado
                        + " codigoFiltroSeleccionado:" + codigoFiltroSeleccionado + " isFrescura:" + isFrescura);
                // Removes listarecuento.ser, the list written for the summary screen, so no copy
                // from an earlier visit remains.
                try {
                    File fichero = new File(Constantes.RUTA_COMPLETA + "listarecuento.ser");
                    if (fichero != null && fichero.exists()) {
                        fichero.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listaRecuentoStock = new ArrayList<Stock>();
                // Position 0 highlights and scrolls to the first row.
                adaptarResultadosALista(0);
            }else if(isRecuperacion) {
                Log.d(TAG, "Recuperando recuento pendiente...");
                // Restaurar referencias globales
                Actividad.codigoDepositoSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_DEPOSITO", "0", mContext));
                codigoAlmacenSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_ALMACEN", "0", mContext));
                codigoFiltroSeleccionado = Integer.parseInt(Util.cargarPreferencia("PENDING_RECUENTO_FILTRO", "0", mContext));
                isFrescura = Boolean.parseBoolean(Util.cargarPreferencia("PENDING_RECUENTO_FRESCURA", "false", mContext));
                isEnvases = Boolean.parseBoolean(Util.cargarPreferencia("PENDING_RECUENTO_ENVASES", "false", mContext));
                cuentaCiego = Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0", getApplicationContext()));

                Log.d(TAG, "codigoDepositoSeleccionado:" + Actividad.codigoDepositoSeleccionado + " codigoAlmacenSeleccionado:" + codigoAlmacenSeleccionado
                        + " codigoFiltroSeleccionado:" + codigoFiltroSeleccionado + " isFrescura:" + isFrescura);
                try {
                    File fichero = new File(Constantes.RUTA_COMPLETA + "listarecuento.ser");
                    if (fichero != null && fichero.exists()) {
                        fichero.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listaRecuentoStock=new ArrayList<Stock>();
                adaptarResultadosALista(0);
                // false, 0 and an empty type make the task call erp_obtenerStock rather than the
                // valuation service.
                Task_ObtenerRecuentos t = new Task_ObtenerRecuentos(false,0,"");
                t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if (intentoRecibido.getStringExtra("VOLVERRESUMEN") != null && !intentoRecibido.getStringExtra("VOLVERRESUMEN").equals("")) {
                // These keys match the extras onOptionsItemSelected puts on the intent for
                // RecuentoStockResumen.
                Actividad.codigoDepositoSeleccionado = intentoRecibido.getIntExtra("iddepo", 0);
                cuentaCiego = intentoRecibido.getBooleanExtra("CUENTA_CIEGO", false);
                isFrescura = intentoRecibido.getBooleanExtra("SELECCION_RECUENTOFILTRO_FRESCURA", false);
                nroRecuento = intentoRecibido.getStringExtra("SELECCION_RECUENTO_NRORECUENTO");
                Log.d(TAG, " | VOLVERRESUMEN  origen_recuento->" + nroRecuento);
                setearFiltroPorDefault();
                adaptarResultadosALista(0);
            } else {
                // Fresh start: nothing is loaded unless a nonzero deposit arrives. The local
                // tables are emptied before the download so earlier counts are not merged into the
                // new recount.
                if (0 != intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_DEPOSITO", 0)) {
                    // When either the almacen or the filter extra is missing (-1), the second
                    // branch leaves codigoAlmacenSeleccionado as it was, 0 on a new instance.
                    if (-1 != intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_ALMACEN", -1) &&
                            -1 != intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_FILTRO", -1)) {
                        Actividad.codigoDepositoSeleccionado = intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_DEPOSITO", 0);
                        codigoAlmacenSeleccionado = intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_ALMACEN", 0);
                        codigoFiltroSeleccionado = intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_FILTRO", 0);
                        isFrescura = intentoRecibido.getBooleanExtra("SELECCION_RECUENTOFILTRO_FRESCURA", false);
                        // The text argument is only written to the log by borrarTablasTemporales.
                        borrarTablasTemporales("oncreeate->0 != intentoRecibido.getIntExtra(Constantes.SELECCION_RECUENTOFILTRO_DEPOSITO, 0");
                        // Emptied here; it is filled by adaptarResultadosALista once the download
                        // has been stored.
                        listaRecuentoStock = new ArrayList<Stock>();
                        Task_ObtenerRecuentos t = new Task_ObtenerRecuentos(false,0,"");
                        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        Actividad.codigoDepositoSeleccionado = intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_DEPOSITO", 0);
                        codigoFiltroSeleccionado = intentoRecibido.getIntExtra("SELECCION_RECUENTOFILTRO_FILTRO", 0);
                        isFrescura = intentoRecibido.getBooleanExtra("SELECCION_RECUENTOFILTRO_FRESCURA", false);
                        borrarTablasTemporales("oncreate->0 != intentoRecibido.getIntExtra(Constantes.SELECCION_RECUENTOFILTRO_DEPOSITO, 0)");
                        listaRecuentoStock = new ArrayList<Stock>();
                        Task_ObtenerRecuentos t = new Task_ObtenerRecuentos(false, 0,"");
                        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
        // Only updates the flag; a change does not re-run any search.
        modocodigobarra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compounButton, boolean isChecked) {
                if(isChecked){
                    chk_activar_modocodigobarra = true;
                }else{
                    chk_activar_modocodigobarra = false;
                }
            }
        });
        // Starts the ZXing scanner for every code type with the orientation locked; the result
        // comes back in onActivityResult.
        imv_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    IntentIntegrator scanIntegrator = new IntentIntegrator(RecuentoStockGrilla.this);
                    scanIntegrator.setOrientationLocked(true);
                    scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    scanIntegrator.initiateScan();
                }catch(Exception ex){
                    // If starting the scanner throws, the market page of the scanner app named in
                    // the URI opens instead.
                    Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            }
        });
        // Searches the text currently in the filter field; the key and editor-action listeners
        // below make the same call, so button, keyboard and scanner input behave alike.
        buttonSearch_descargaArticulos.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            public void onClick(View v) {
                buscarArticulosEnLista(((EditText)findViewById(R.id.editTextFiltroBusqueda)).getText().toString(),true);
            }
        });

        // Reacting to ACTION_DOWN only keeps one Enter press, down plus up, from searching twice;
        // other keys return false so normal typing continues.
        campoBusquedaEnLista.setOnKeyListener(new EditText.OnKeyListener() {
            @SuppressLint("MissingPermission")
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // tecla enter presionada (la envian algunos scanners)
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    buscarArticulosEnLista(((EditText)findViewById(R.id.editTextFiltroBusqueda)).getText().toString(),true);
                    return true;
                } else
                    return false;
            }
        });
        //accion "listo" del teclado, tambien la generan algunos scanners al terminar la lectura
        campoBusquedaEnLista.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buscarArticulosEnLista(((EditText)findViewById(R.id.editTextFiltroBusqueda)).getText().toString(),true);
                    return true;
                }
                return false;
            }
        });

        // Empties the field, runs the search with that empty text, then removes the highlight from
        // the current adapter.
        buttonCancel_descargaArticulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                campoBusquedaEnLista.setText("");
                campoBusquedaEnLista.requestFocus();
                buscarArticulosEnLista(((EditText)findViewById(R.id.editTextFiltroBusqueda)).getText().toString(), true);
                // selectedIndex is reset before the adapter call, which writes the same field
                // again.
                selectedIndex = -1;
                if (m_adapter != null) {
                    m_adapter.setSelectedIndex(-1);
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
        // Rebuilds the grid at REFRESCA_GRILLA_RECUENTOPOS when the extra carries the expected
        // marker text. getInt gives 0 when no position was put, as in dialogSalirSinGuardar.
        // Errors during the rebuild are only logged.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null) {
                    if (intent.getStringExtra("REFRESCA_GRILLA_RECUENTO") != null) {
                        String pos_de_grilla=intent.getExtras().getString("REFRESCA_GRILLA_RECUENTO");
                        int posi=intent.getExtras().getInt("REFRESCA_GRILLA_RECUENTOPOS");
                        try {
                            if (pos_de_grilla != null && pos_de_grilla.equals("REFRESCA_GRILLA_RECUENTO")) {
                                adaptarResultadosALista(posi);
                                campoBusquedaEnLista.requestFocus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Tiramisu and later get the three-argument registerReceiver with RECEIVER_EXPORTED; the
        // refresh broadcasts on this screen are sent through the application context with
        // sendBroadcast.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_RECUENTO"),RECEIVER_EXPORTED);
        }else{
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_RECUENTO"));
        }
        //creamos el toolbar.
        initToolbar(getString(R.string.recuento_de_stock),this);
        try{
            //click en boton home
            MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
            // Returning here also skips setearFiltroPorDefault and the valuation bar setup further
            // down.
            if (toolbar == null) return;
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // Tints the back arrow white so it shows on the toolbar.
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                int color = ContextCompat.getColor(this, android.R.color.white);
                navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(navigationIcon);
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecuentoStockGrilla.this.onBackPressed();
                }
            });
            // Any drawer is locked closed, so only the back arrow is offered.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if(drawer != null){
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        setearFiltroPorDefault();

        //para el filtro valoriza stock
        ln_main_valoriza_stock = findViewById(R.id.ln_main_valoriza_stock);
        ln_valoriza_stock = findViewById(R.id.ln_valoriza_stock);
        imv_valoriza_btn = findViewById(R.id.imv_valoriza_btn);
        tv_valoriza_btn = findViewById(R.id.tv_valoriza_btn);
        ln_stock_valorizado = findViewById(R.id.ln_stock_valorizado);
        textView_valorizastock_val = findViewById(R.id.textView_valorizastock_val);
        // Any stored value other than SI leaves the valuation bar hidden.
        if(Util.cargarPreferencia("KEY_VALORIZA_STOCK","NO",getApplicationContext()).equals("SI")){
            prm_valorizaStock_activado = true;
        }
        // Only the visibility depends on the preference; the listener below is attached either
        // way.
        ln_main_valoriza_stock.setVisibility(prm_valorizaStock_activado ? View.VISIBLE : View.GONE);
        ln_valoriza_stock.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View view) {
                dialogSeleccionaValorizaStock();
            }
        });

    }

    /**
     * Asks how to value the stock. The first spinner entry leads to a download with type CP and
     * list 0, any other entry reveals the price lists and Confirmar downloads with type LV and the
     * chosen list id. Confirmar and Cancelar set isValorizaStock and repaint the button, and the
     * chosen list stays in listaPrecioSele for the next opening.
     */
    public void dialogSeleccionaValorizaStock(){
        AlertDialog.Builder ad = new AlertDialog.Builder(RecuentoStockGrilla.this);
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_valoriza_stock, null);
        ad.setView(viewInflated);

        LinearLayout ln_lista_precio = viewInflated.findViewById(R.id.ln_lista_precio);
        Spinner spvaloriza_stock = viewInflated.findViewById(R.id.spvaloriza_stock);
        Spinner splista_precio = viewInflated.findViewById(R.id.splista_precio);
        ln_lista_precio.setVisibility(View.GONE);
        LinearLayout ln_cancelar = viewInflated.findViewById(R.id.ln_cancelar);
        LinearLayout ln_confirmar = viewInflated.findViewById(R.id.ln_confirmar);
        // Choosing entry 0 clears listaPrecioSele, which is what makes Confirmar send CP.
        spvaloriza_stock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //verificamos lo seleccionado
                if (position == 0) {
                    ln_lista_precio.setVisibility(View.GONE);
                    listaPrecioSele = null;
                    isValorizaStock=true;
                } else {
                    ln_lista_precio.setVisibility(View.VISIBLE);
                    isValorizaStock=true;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Price lists come from the local TtList table.
        List<TtList> listas = manager.obtenerListaTtList();
        AdapterListaPrecio adapterListas = new AdapterListaPrecio(getApplicationContext(), listas);
        splista_precio.setAdapter(adapterListas);
        splista_precio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter's getItem returns the TtList itself, so the selected item is
                    // cast straight back.
                    listaPrecioSele = (TtList)splista_precio.getSelectedItem();

                    Log.d(TAG,"listaPrecioSele:"+listaPrecioSele.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Reopening after a list was chosen restores entry 1 and looks the list up by id; if that
        // id is no longer among the lists the spinner keeps its first list.
        if (isValorizaStock && listaPrecioSele != null) {
            spvaloriza_stock.setSelection(1);
            ln_lista_precio.setVisibility(View.VISIBLE);
            int i=0;
            for (TtList pre : listas) {
                if (pre.getIdlista() == listaPrecioSele.getIdlista()) {
                    splista_precio.setSelection(i);
                    break;
                }
                i++;
            }
        }
        // The dialog is shown before the button listeners are attached; those listeners belong to
        // the inflated views, so they work once set.
        final AlertDialog b = ad.create();
        b.show();
        // Cancelar turns valuation off and hides the total bar, but subtotals already stored stay
        // in the local table.
        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isValorizaStock = false;
                ln_stock_valorizado.setVisibility(View.GONE);
                updateUi_ln_valoriza_stock();
                b.dismiss();
            }
        });


        // The task replaces the subtotals in the local stock table and, when ttTotal comes back,
        // fills the total bar.
        ln_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isValorizaStock = true;
                updateUi_ln_valoriza_stock();
                if(listaPrecioSele!=null){
                    int idlista=listaPrecioSele.getIdlista();
                    Task_ObtenerRecuentos t = new Task_ObtenerRecuentos(true,idlista,"LV");
                    t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    Task_ObtenerRecuentos t = new Task_ObtenerRecuentos(true,0,"CP");
                    t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                b.dismiss();
            }
        });
    }
    /**
     * Price list chosen in the valuation dialog; null leads to the CP path.
     */
    TtList listaPrecioSele;
    /**
     * Handles only a successful scanner result: the scanned text is placed in the filter field and
     * searched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        data.getExtras();
        Resources r = getResources();
        ImageView imv = (ImageView) findViewById(R.id.imageViewSign);
        ImageView imvEncargado = (ImageView) findViewById(R.id.imageViewSignEncargado);
        // Results for other request codes are ignored.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            String cad = data.getStringExtra("SCAN_RESULT");
            try{
                EditText editTextFiltro=((EditText)findViewById(R.id.editTextFiltroBusqueda));
                editTextFiltro.setText(cad);
                if (editTextFiltro!=null&&!editTextFiltro.getText().toString().equals("")){
                    // Only the part before the first space is searched; for example a scan of 123
                    // CAJA searches 123.
                    buscarArticulosEnLista(editTextFiltro.getText().toString().split(Pattern.quote(" "))[0], true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Called by the add-units dialog when it closes after saving.
     */
    @Override
    public void onSalirGuardarDialogCargaArticuloRec(int posi) {
        salirGuardarDialogCargaArticuloRec(posi);
    }

    /**
     * A lot tapped in a row's lot list; posi is the parent row in listaRecuentoStock, and the
     * actions dialog opens in lot mode with that row's packing factors.
     */
    @Override
    public void onSelectItemLoteVencimiento(LoteFrescura item, int posi){
        Log.d(TAG,"onSelectItemLoteVencimiento "+item.toString()+" posi "+posi);
        try{
            // An out-of-range posi throws here and is only logged.
            if(listaRecuentoStock.get(posi)!=null){
                Stock stock=listaRecuentoStock.get(posi);
                dialogAccionesSobreElArticulo(stock.getDsArticulo(),true, item,stock,posi,stock.getUnidxblto(), stock.getBltxpallet());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Defaults shared by onCreate and adaptarResultadosALista.
     */
    private void setearFiltroPorDefault(){
        filtro1="ACTIVOS";
        filtro2="TODOS";
    }



    /**
     * Each real change of either spinner rebuilds the grid from scratch: the filter text is taken
     * by position, lineasStock_aux and currentPosition are reset, and adaptarResultadosALista
     * starts paging again from the first page.
     */
    private void cargarSpinner(){
        try {
            List<String> list_items = new ArrayList<String>();
            // The add order must match the case numbers of the switch below.
            list_items.add("ACTIVOS");
            list_items.add("ANULADOS");
            list_items.add("TODOS");
            adapterFiltro1 = new CustomAdapterFiltro(getApplicationContext(),list_items);
            spn_filtro1.setAdapter(adapterFiltro1);
            spn_filtro1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (!isDisparoSpnFiltro1PorOnCreate) {
                        switch(position) {
                            case 0:
                                filtro1 = "ACTIVOS";
                                break;
                            case 1:
                                filtro1 = "ANULADOS";
                                break;
                            case 2:
                                filtro1 = "TODOS";
                                break;
                        }
                        // Resetting here as well as inside adaptarResultadosALista leaves no stale
                        // page behind if the rebuild fails early.
                        lineasStock_aux=new ArrayList<Stock>();
                        currentPosition=0;
                        adaptarResultadosALista(0);
                    } else
                        isDisparoSpnFiltro1PorOnCreate = false;

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });

            List<String> list_items2 = new ArrayList<String>();
            list_items2.add("TODOS");
            list_items2.add("CON STOCK");
            list_items2.add("SIN STOCK");

            adapterFiltro2 = new CustomAdapterFiltro(getApplicationContext(),list_items2);
            spn_filtro2.setAdapter(adapterFiltro2);
            spn_filtro2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (!isDisparoSpnFiltro2PorOnCreate) {
                        switch(position) {
                            case 0:
                                filtro2 = "TODOS";
                                break;
                            case 1:
                                filtro2 = "CON STOCK";
                                break;
                            case 2:
                                filtro2 = "SIN STOCK";
                                break;
                        }
                        lineasStock_aux=new ArrayList<Stock>();
                        currentPosition=0;
                        adaptarResultadosALista(0);
                    } else
                        isDisparoSpnFiltro2PorOnCreate = false;
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Both the toolbar arrow and the back button end in the save-or-discard dialog instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        dialogSalirPantallaBack();
    }

    /**
     * Resolves the first token of the input to an Articulo with buscarArticulo, finds its row in
     * listaRecuentoStock by article id, highlights and scrolls to it, and opens the add-units
     * dialog for that row. Unknown articles vibrate, beep and toast; known articles without a row
     * only toast. The field is cleared and refocused for the next scan.
     */
    public void buscarArticulosEnLista(String textoIngresado,boolean hacesplit){
        try {
            String codArticulo;
            new TtArt();
            // An input of 1234 CAJA X12 looks up 1234.
            codArticulo = textoIngresado.split(Pattern.quote(" "))[0];

            Articulo articu = null;
            // buscarArticulo belongs to Actividad; the 0 and the manager are passed as it needs
            // them.
            articu = buscarArticulo(codArticulo, 0, manager);
            if (articu == null) {
                Util.vibrate("ERROR", this);
                Util.playBeepErr("ERROR", mp, mContext);
                Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                return;
            }

            if (articu!=null) {
                int posi = 0;
                boolean artEncontrado = false;
                // posi counts over the full filtered list, not only the loaded pages; in frescura
                // mode dialogAgregarUnidadesAlArticulo loads pages until that row exists.
                for (Stock item : listaRecuentoStock) {
                    if (item.getIdArticulo() == articu.getIdarticulo()) {
                        artEncontrado=true;
                        selectedIndex = posi;
                        m_adapter.setSelectedIndex(selectedIndex);
                        m_adapter.notifyDataSetChanged();
                        listaArticulosRecuento.scrollToPosition(posi);
                        break;
                    }
                    posi++;
                }

                if(artEncontrado){
                    // Empty unless the code is a 14-character estiba label carrying an acceptable
                    // lot date, see isFrenteEstiba.
                    String fechaVtoDM = isFrenteEstiba(codArticulo);
                    //antes de enviar abro el dialog, consultar si es datamax estiba, asignar frescura
                    if (isFrescura&&articu.isFrescura()&&!fechaVtoDM.equals("")) {
                        // A label date, in frescura mode for a frescura article, goes to the
                        // dialog as fechaLote with no lot selected.
                        dialogAgregarUnidadesAlArticulo(null, listaRecuentoStock.get(posi), false, null, posi,null, listaRecuentoStock.get(posi).getUnidxblto(), listaRecuentoStock.get(posi).getBltxpallet(),fechaVtoDM, manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                    } else {
                        // Otherwise frescura articles get an empty lot flagged isNuevoLote, which
                        // dialogAgregarUnidadesAlArticulo treats as a new-lot entry; other
                        // articles get no lot.
                        LoteFrescura item=null;
                        if(articu.isFrescura()){
                            item=new LoteFrescura();
                            item.isNuevoLote=true;
                            item.setIdArticulo(articu.getIdarticulo());
                        }
                        dialogAgregarUnidadesAlArticulo(null, listaRecuentoStock.get(posi), false, item, posi,null, listaRecuentoStock.get(posi).getUnidxblto(), listaRecuentoStock.get(posi).getBltxpallet(),"", manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                    Log.d(TAG,"Artículo no encontrado textoIngresado:"+codArticulo);
                }
            }
            // Cleared after each handled search so the next scan starts on an empty field.
            campoBusquedaEnLista.setText("");
            campoBusquedaEnLista.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the lot date of a 14-character code as dd/MM/yyyy, or an empty string. Spaces, $,
     * line breaks and # are removed first, then characters 7 to 12 (zero-based) must pass
     * DateValidatorUsingDateFormat with ddMMyy or be 000000. The first two digits become the day,
     * the next two the month, and the last two are prefixed with 20, so 000000 becomes 00/00/2000.
     */
    private String isFrenteEstiba(String textoIngresado){
        String fechaVtoDM = "";
        // Trimming and removals happen before the length test, so a scanner suffix such as a line
        // break does not change the length.
        String codBuscado = textoIngresado.trim();
        codBuscado = codBuscado.replace(" ", "");
        codBuscado = codBuscado.replace("$", "");
        codBuscado = codBuscado.replace("\n", "");
        codBuscado = codBuscado.replace("\n", "");
        codBuscado = codBuscado.replaceAll("#", "");

        // INGRESO_FRENTE_ESTIBA
        // si el texto tiene 14 caracteres, del 8 al 13 viene la fecha del lote (ddMMyy).
        if (((codBuscado != null) && (codBuscado.length() == 14))) {
            String lote;
            lote = codBuscado.substring(7, 13);
            if (lote!=null) {
                SimpleDateFormat sdfToGet = new SimpleDateFormat("ddMMyy");
                SimpleDateFormat sdfToSet = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    DateValidatorUsingDateFormat dv = new DateValidatorUsingDateFormat("ddMMyy");
                    // Invalid dates leave the result empty, so the caller falls back to the
                    // non-label path.
                    if (dv.isValid(lote)||lote.equals("000000")) {
                        fechaVtoDM = lote.substring(0,2)+"/"+lote.substring(2,4)+"/"+"20"+lote.substring(4,6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fechaVtoDM;
    }
    /**
     * Search over a filtered copy of listaRecuentoStock whose method depends on the input type:
     * the barcode checkbox forces INGRESO_CODIGOBARRA, otherwise Util.procesarCadena classifies
     * the cleaned text. Description, numeric id, unit or bulk barcode and estiba labels each
     * highlight the first matching row, and all but description open the add-units dialog. An
     * unmatched search falls back to partial id or description matches collected in
     * posicionArticuloEncontrado.
     */
    public void buscarArticulosEnListaAnterior(String textoIngresado,boolean isCancelabusqueda){
        boolean artEncontrado = false;
        try{
            Log.d(TAG,"buscarArticulosEnLista -" +textoIngresado);
            String codBuscado=textoIngresado.trim();
            codBuscado = codBuscado.trim();
            codBuscado = codBuscado.replace(" ", "");
            codBuscado = codBuscado.replace("$", "");
            codBuscado = codBuscado.replace("\n", "");
            codBuscado = codBuscado.replaceAll("#", "");
            Articulo articulo=null;
            String articuloSku=null,lote = null;
            String fechaVtoDM = null;
            // Codes longer than 12 characters are split into an article sku at characters 1 to 6
            // and a ddMMyy lot at 7 to 12 (zero-based); shorter codes leave both null.
            if(codBuscado.length()>12){
                try{
                    articuloSku=codBuscado.substring(1,7);
                    lote = codBuscado.substring(7,13);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            if(lote!=null){
                SimpleDateFormat sdfToGet = new SimpleDateFormat("ddMMyy");
                SimpleDateFormat sdfToSet = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    // A lot that does not parse leaves fechaVtoDM null, and the estiba branch
                    // passes it on as is.
                    fechaVtoDM = sdfToSet.format(sdfToGet.parse(lote));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // tipoIngreso picks exactly one of the branches below; any other value reaches the
            // final else.
            String tipoIngreso;
            if(chk_activar_modocodigobarra){
                tipoIngreso = "INGRESO_CODIGOBARRA";
            }else{
                tipoIngreso=Util.procesarCadena(codBuscado,manager);
            }
            // The soft keyboard is hidden before the dialog opens.
            Util.ocultarTecladoVirtual(getApplicationContext(),RecuentoStockGrilla.this);
            // A row is kept only when every enabled option lets it through.
            List<Stock> listaFiltrada = new ArrayList<Stock>();
            for(Stock stk:listaRecuentoStock){
                boolean esAnuladoYnotieneStock = true;
                boolean esNoTieneStock = true;
                boolean insertarEnLista = true;
                // With the anulados option on, a row is dropped when it is annulled and has zero
                // stock bultos and pallets; stock units are not looked at.
                esAnuladoYnotieneStock = (estaCheckeadoAnulado && (stk.isAnulado() && (stk.getStkbultos() == 0 && stk.getStkpallets() == 0))) ? false: true;
                // With the sin stock option on, any row with zero stock bultos and pallets is
                // dropped.
                esNoTieneStock = (estaCheckeadoSinStock && (stk.getStkbultos() == 0 && stk.getStkpallets() == 0)) ? false: true;
                // With the solo contado option on, uncounted rows are dropped.
                if(estaCheckeadoSoloContado){
                    insertarEnLista = stk.isContado() ? true : false;
                    if(stk.getIdTipolin()=="M"){
                        insertarEnLista = true;
                    }
                }
                if( esAnuladoYnotieneStock && esNoTieneStock && insertarEnLista)
                    listaFiltrada.add(stk);
            }
            // Description match is exact after trimming and ignores case; it only highlights, no
            // dialog opens.
            if (tipoIngreso.trim().equals("INGRESO_CODIGODESCRIPCION")) {
                int posi = 0;
                for (Stock item: listaFiltrada) {
                    if(item.getDsArticulo()!=null && item.getDsArticulo().trim().equalsIgnoreCase(codBuscado.trim())){
                        selectedIndex = posi;
                        m_adapter.setSelectedIndex(selectedIndex);
                        m_adapter.notifyDataSetChanged();
                        listaArticulosRecuento.scrollToPosition(posi);
                        listaArticulosRecuento.requestFocus();
                        artEncontrado = true;
                        break;
                    }
                    posi++;
                }
            } else if (tipoIngreso.trim().equals("INGRESO_CODIGONUMERICO")) {
                // Integer.valueOf is evaluated for each row, and a parse failure ends the whole
                // search in the outer catch.
                int posi = 0;
                for (Stock item: listaFiltrada) {
                    if(item.getIdArticulo()==Integer.valueOf(codBuscado.trim())){
                        selectedIndex = posi;
                        m_adapter.setSelectedIndex(selectedIndex);
                        m_adapter.notifyDataSetChanged();
                        listaArticulosRecuento.scrollToPosition(posi);
                        listaArticulosRecuento.requestFocus();
                        artEncontrado = true;
                        break;
                    }
                    posi++;
                }
                if(!artEncontrado){
                    posi = -1;
                }
                // A negative posi means no row matched, so no dialog opens.
                if(posi>=0){
                    //tengo que abrir el dialog de unidades
                    dialogAgregarUnidadesAlArticulo(null, listaRecuentoStock.get(posi), false, null, posi, null,listaRecuentoStock.get(posi).getUnidxblto(), listaRecuentoStock.get(posi).getBltxpallet(),"", manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                }
                campoBusquedaEnLista.setText("");
                campoBusquedaEnLista.requestFocus();
            } else if (tipoIngreso.trim().equals("INGRESO_CODIGOBARRA")) {
                // Unit barcode first, bulk barcode second; a code found in neither leaves posi at
                // -1 and nothing opens.
                articulo = manager.obtenerArticuloxCodigoBarraUnitario(codBuscado.trim());
                if(articulo==null){
                    articulo = manager.obtenerArticuloxCodigoBarraBulto(codBuscado.trim());
                }
                int posi=-1;
                if(articulo!=null){
                    posi = 0;
                    for (Stock item: listaFiltrada) {
                        if(item.getIdArticulo()==articulo.getIdarticulo()){
                            selectedIndex = posi;
                            m_adapter.setSelectedIndex(selectedIndex);
                            m_adapter.notifyDataSetChanged();
                            listaArticulosRecuento.scrollToPosition(posi);
                            artEncontrado = true;
                            break;
                        }
                        posi++;
                    }
                    if(!artEncontrado){
                        posi = -1;
                    }
                    if(posi>=0){
                        //tengo que abrir el dialog de unidades
                        dialogAgregarUnidadesAlArticulo(null, listaRecuentoStock.get(posi), false, null, posi,null,listaRecuentoStock.get(posi).getUnidxblto(), listaRecuentoStock.get(posi).getBltxpallet(),"", manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                    }
                }
                campoBusquedaEnLista.setText("");
                campoBusquedaEnLista.requestFocus();
            }else if(tipoIngreso.trim().equals("INGRESO_FRENTE_ESTIBA")){
                // INGRESO_FRENTE_ESTIBA
                try {
                    // With no sku, as for codes of 12 characters or fewer, articulo stays null and
                    // only the field is cleared.
                    int idart = 0;
                    // parseInt throws for a non-numeric sku, which the inner catch only logs.
                    if(articuloSku!=null){
                        idart = Integer.parseInt(articuloSku);
                        articulo = manager.obtenerArticuloxId(idart);
                        if (articulo == null) {
                            Util.vibrate("ERROR", this);
                            Util.playBeepErr("ERROR", mp, mContext);
                            Toast.makeText(getApplicationContext(), "Artículo no encontrado", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(articulo!=null){
                        int posi = 0;
                        for (Stock item: listaFiltrada) {
                            if(item.getIdArticulo()==articulo.getIdarticulo()){
                                selectedIndex = posi;
                                m_adapter.setSelectedIndex(selectedIndex);
                                m_adapter.notifyDataSetChanged();
                                listaArticulosRecuento.scrollToPosition(posi);
                                artEncontrado = true;
                                break;
                            }
                            posi++;
                        }
                        if(!artEncontrado){
                            posi = -1;
                        }
                        if(posi!=-1){
                            //articulo sin frescura: se cargan unidades sobre la linea de stock
                            if (!articulo.isFrescura()) {
                                if(posi>=0){
                                    //tengo que abrir el dialog de unidades
                                    dialogAgregarUnidadesAlArticulo(null, listaRecuentoStock.get(posi), false, null, posi,fechaVtoDM,listaRecuentoStock.get(posi).getUnidxblto(), listaRecuentoStock.get(posi).getBltxpallet(),"", manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                                }
                            } else {
                                //si acumula valido x vencimiento.
                                LoteFrescura item = manager.obtenerLoteFrescuraPorArticuloYFecha(articulo.getIdarticulo(), fechaVtoDM);
                                // A lot already stored for this article and date is reused;
                                // otherwise a new lot with that date is built. The dialog then
                                // opens in lot mode without a stock line, using the article's own
                                // packing factors.
                                if (item == null) {
                                    item=new LoteFrescura();
                                    item.setIdArticulo(articulo.getIdarticulo());
                                    item.setFecVto(fechaVtoDM);
                                }
                                dialogAgregarUnidadesAlArticulo(null, null, true, item, posi,fechaVtoDM,articulo.getUnidxblt(), articulo.getBltxpallet(),"", manager, isFrescura, RecuentoStockGrilla.this, isValorizaStock);
                            }
                        }
                    }
                    campoBusquedaEnLista.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Unrecognised input toasts only when the search was not a cancel; a cancel just
                // clears and refocuses.
                if(!isCancelabusqueda){
                    Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, RecuentoStockGrilla.this).show();
                    ((EditText)findViewById(R.id.editTextFiltroBusqueda)).setText("");
                }else {
                    campoBusquedaEnLista.setText("");
                    campoBusquedaEnLista.requestFocus();
                }
            }


            // Runs after any branch that found nothing, including barcode and estiba misses.
            if (!artEncontrado) {
                // A numeric input with no id match gets one more try as an exact description.
                if (tipoIngreso.trim().equals("INGRESO_CODIGONUMERICO")) {
                    int posi = 0;
                    for (Stock item: listaFiltrada) {
                        if (item.getDsArticulo() != null && item.getDsArticulo().equalsIgnoreCase(codBuscado.trim())) {
                            selectedIndex = posi;
                            m_adapter.setSelectedIndex(selectedIndex);
                            m_adapter.notifyDataSetChanged();
                            listaArticulosRecuento.scrollToPosition(posi);
                            artEncontrado = true;
                            break;
                        }
                        posi++;
                    }
                }

                // Last resort: every row whose id contains the text, or whose description contains
                // it ignoring case, is collected. For example 12 matches ids 12, 120 and 312.
                // Nothing is highlighted here; posicionarEnArticulo does that by index.
                if (!artEncontrado) {
                    posicionArticuloEncontrado.clear();
                    int posi = 0;
                    for (Stock item: listaFiltrada) {
                        if((String.valueOf(item.getIdArticulo()).contains(codBuscado.trim()))){
                            posicionArticuloEncontrado.add(posi);
                        }else{
                            if(item.getDsArticulo() != null && item.getDsArticulo().toUpperCase().contains(codBuscado.toUpperCase().trim())){
                                posicionArticuloEncontrado.add(posi);
                            }
                        }
                        posi++;
                    }
                    if (!isCancelabusqueda) {
                        if(posicionArticuloEncontrado.size()==0){
                            Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, RecuentoStockGrilla.this).show();
                            ((EditText)findViewById(R.id.editTextFiltroBusqueda)).setText("");
                        }
                    }
                }
            }
            campoBusquedaEnLista.requestFocus();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid from the local tables: reloads listaRecuentoStock with the current
     * filters, refreshes the autocomplete entries, makes a new adapter, restarts paging with the
     * first page, and highlights and scrolls to pos. Saves, deletes, filter changes and finished
     * downloads all end here, so the rows shown are read again from the database each time.
     */
    private void adaptarResultadosALista(int pos) {
        try {
            // Filters are still null when a start branch rebuilds before setearFiltroPorDefault
            // runs in onCreate.
            if(filtro1==null||filtro2==null){
                setearFiltroPorDefault();
            }
            // The static list is replaced, not cleared, so older references keep their old rows.
            listaRecuentoStock = manager.obtenerTodosArticuloDelStockSinTipoLinMYFiltros(filtro1,filtro2);
            List<ItemAutoComplete> listaAutoComplete=new ArrayList<>();

            // Entries read id plus description, e.g. 1234 AGUA, drawn in red for annulled lines
            // and in black otherwise.
            for (Stock item : listaRecuentoStock) {
                if(item.isAnulado()){
                    listaAutoComplete.add(new ItemAutoComplete(item.getIdArticulo()+" "+item.getDsArticulo(),"#FF0000"));
                }else{
                    listaAutoComplete.add(new ItemAutoComplete(item.getIdArticulo()+" "+item.getDsArticulo(),"#000000"));
                }
            }
            AdapterAutoCompleteContain adapterAutoComplete = new AdapterAutoCompleteContain(RecuentoStockGrilla.this, android.R.layout.simple_list_item_1,listaAutoComplete);
            campoBusquedaEnLista.setHint(R.string.filtrar_busqueda);
            campoBusquedaEnLista.setAdapter(adapterAutoComplete);

            //creo e inicializo el adaptador del listado
            m_adapter = new CustomAdapter_recuento(RecuentoStockGrilla.this, listaRecuentoStock,this,this);
            // A new adapter replaces m_adapter on every rebuild; it starts with the full list, and
            // the first loadMoreItems call below swaps that for the first page plus, when rows
            // remain, the marker row.
            listaArticulosRecuento.setAdapter(m_adapter);
            try{
                LinearLayoutManager layoutManagerStock = new LinearLayoutManager(this);
                layoutManagerStock.setOrientation(LinearLayoutManager.VERTICAL);
                listaArticulosRecuento.setLayoutManager(layoutManagerStock);
                // The grid's own size does not depend on its rows, which setHasFixedSize lets the
                // RecyclerView assume.
                listaArticulosRecuento.setHasFixedSize(true);
                //quito el scroll nested
                ViewGroup.LayoutParams params = listaArticulosRecuento.getLayoutParams();
                // Full height with nested scrolling off keeps the grid from scrolling together
                // with an outer scroll container.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                listaArticulosRecuento.setLayoutParams(params);
                listaArticulosRecuento.setNestedScrollingEnabled(false);
            }catch(Exception e){
                e.printStackTrace();
            }
            //la grilla nueva se pagina desde el principio con las lineas recien leidas
            lineasStock_aux = new ArrayList<Stock>();
            currentPosition = 0;
            loadMoreItems(null);

            try{
                // A pos beyond the loaded pages still becomes selectedIndex; that row is drawn
                // highlighted once its page is loaded.
                m_adapter.setSelectedIndex(pos);
                m_adapter.notifyDataSetChanged();
                listaArticulosRecuento.scrollToPosition(pos);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Focus returns to the search field so a hardware scanner can type the next code.
            campoBusquedaEnLista.setFocusable(true);
            campoBusquedaEnLista.requestFocus();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the highlight to the posi-th partial match; a posi outside posicionArticuloEncontrado
     * throws IndexOutOfBoundsException.
     */
    private void posicionarEnArticulo(int posi){
        selectedIndex = posicionArticuloEncontrado.get(posi);
        m_adapter.setSelectedIndex(selectedIndex);
        m_adapter.notifyDataSetChanged();
        listaArticulosRecuento.scrollToPosition(posicionArticuloEncontrado.get(posi));
    }

    /**
     * Required by CallBackSeleccionItemLote; the grid takes no action.
     */
    @Override
    public void onSelectItemLote(int pos,LoteAgregaArticulo loteSeleccionado) {
    }

    /**
     * Required by the same callback interface; nothing is removed here.
     */
    @Override
    public void onEliminaArticuloAcumulado(int posi, int size) {
    }

    /**
     * Dismisses the dialog only when it is showing and ignores any error, so every result path can
     * call it.
     */
    private void cerrarPDialog(ProgressDialog pdialog){
        try{
            if(pdialog!=null)
                if(pdialog.isShowing())
                    pdialog.dismiss();
        }catch(Exception e){
        }
    }

    /**
     * Opens CustomDialogAgregaUnidadesArticulo and keeps it in dialogCargaArticuloRec so
     * salirGuardarDialogCargaArticuloRec can close it. Outside frescura mode the arguments pass
     * through unchanged. In frescura mode the row's page is loaded and scrolled to first, and the
     * lot decides the mode: a dated lot passes isLote as given, an undated isNuevoLote lot forces
     * lot mode, no lot forces lot mode when the article's server lot list is empty, and any other
     * undated lot shows a snackbar instead.
     */
    private void dialogAgregarUnidadesAlArticulo(View view_item, final Stock stock, final boolean isLote, final LoteFrescura loteSeleccionado, final int pos, String fecart, final int uniXBul, final int bulXPallet,final String fechaLote,final DatabaseManager manager, boolean isFrescura,Activity actividad,Boolean isValorizaStock){
        //otieno el nombre del almacen
        try{
            // Refreshes the warehouse label from the stored line; with a null stock, as on the lot
            // paths, the lookup throws and the catch skips it.
            Stock stk=manager.obtenerStockxId(stock.getId());
            stock.setDsalmacen(stk.getDsalmacen());
        }catch(Exception ex){
            ex.printStackTrace();
        }
        if (isFrescura) {
            try{
                // Loads pages until pos exists in the adapter, so the scroll that follows has a
                // target.
                ensureItemIsLoaded(null,pos);
                listaArticulosRecuento.scrollToPosition(pos);
                Util.ocultarTecladoVirtual(getApplicationContext(), RecuentoStockGrilla.this);
            }catch(Exception e){
                e.printStackTrace();
            }
            // A dated lot keeps the isLote value chosen by the caller.
            if (loteSeleccionado != null && (loteSeleccionado.getFecVto() != null && !loteSeleccionado.getFecVto().isEmpty())) {
                dialogCargaArticuloRec = new CustomDialogAgregaUnidadesArticulo(this,view_item, stock, isLote, loteSeleccionado, pos, fecart,uniXBul, bulXPallet, fechaLote, manager, isFrescura, actividad,isValorizaStock, this, cuentaCiego);
            } else if (loteSeleccionado != null && (loteSeleccionado.getFecVto().isEmpty() && loteSeleccionado.isNuevoLote)) {
                dialogCargaArticuloRec = new CustomDialogAgregaUnidadesArticulo(this,view_item, stock, true,loteSeleccionado, pos, fecart,uniXBul, bulXPallet, fechaLote, manager, isFrescura, actividad, isValorizaStock,this,  cuentaCiego);
            } else if (loteSeleccionado == null) {
                // An empty server lot list forces lot mode; a null list or a non-empty one keeps
                // the caller's isLote.
                List<LoteFrescura> listaAcumulada = manager.obtenerLoteFrescuraAcumFromServerPorArticulo(stock.getIdArticulo());
                if(listaAcumulada!=null && listaAcumulada.isEmpty()){
                    dialogCargaArticuloRec = new CustomDialogAgregaUnidadesArticulo(this,view_item, stock, true, loteSeleccionado, pos, fecart,uniXBul, bulXPallet, fechaLote, manager, isFrescura, actividad,isValorizaStock, this, cuentaCiego);
                }else{
                    dialogCargaArticuloRec = new CustomDialogAgregaUnidadesArticulo(this,view_item, stock, isLote, loteSeleccionado, pos, fecart,uniXBul, bulXPallet, fechaLote, manager, isFrescura, actividad,isValorizaStock, this, cuentaCiego);
                }
            } else {
                // Reached for a lot that has an empty date and is not a new lot; no dialog opens.
                Snackbar.make(ln_busqueda_principal, R.string.seleccione_lote_frescura_del_listado, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Non-frescura mode: stock, lot and flags go to the dialog exactly as received.
            dialogCargaArticuloRec = new CustomDialogAgregaUnidadesArticulo(this,view_item, stock, isLote, loteSeleccionado, pos, fecart,uniXBul, bulXPallet, fechaLote, manager, isFrescura, actividad,isValorizaStock, this, cuentaCiego);
        }
    }

    /**
     * Rounds to numeroDecimales using only the fractional part. For 12.3456 with 2: floor 12,
     * 0.3456 times 100 is 34.56, rounded 35, giving 12.35. For -1.234, floor is -2, the fraction
     * 0.766 becomes 77, giving -1.23.
     */
    private double redondearDecimales(double valorInicial, int numeroDecimales) {
        double parteEntera, resultado;
        parteEntera = Math.floor(valorInicial);
        resultado=(valorInicial-parteEntera)*Math.pow(10, numeroDecimales);
        resultado=Math.round(resultado);
        resultado=(resultado/Math.pow(10, numeroDecimales))+parteEntera;
        return resultado;
    }

    /**
     * Plain message with a single OK button that closes it.
     */
    public void dialogMensajeConOk(String mensaje) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockGrilla.this);
        dialog.setMessage(mensaje).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).create().show();
    }

    /**
     * Closes the add-units dialog, ignoring a missing one, then rebuilds the grid at posi and
     * readies the search field for the next scan.
     */
    public void salirGuardarDialogCargaArticuloRec(int posi) {
        try{
            dialogCargaArticuloRec.dismiss();
        }catch(Exception e){}
        Log.d(TAG, "salirGuardarDialogCargaArticuloRec pos:" + posi);
        adaptarResultadosALista(posi);
        campoBusquedaEnLista.setText("");
        campoBusquedaEnLista.requestFocus();
    }

    /**
     * Opens the date picker on the given day, or on today when myCalendar is null; the chosen day
     * reaches onDateSet.
     */
    public void llamaControlDateTimePicker(Calendar myCalendar) {
        try{
            if(myCalendar==null){
                myCalendar = Calendar.getInstance();
            }
            DatePickerDialog dialog = DatePickerDialog.newInstance(this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months are zero-based, so MONTH 11 makes the upper bound the last day of
            // December of that year.
            Calendar maximo=Calendar.getInstance();
            maximo.set(Calendar.YEAR, 2049);
            maximo.set(Calendar.MONTH,11);
            maximo.set(Calendar.DAY_OF_MONTH, 31);
            dialog.setMaxDate(maximo);
            dialog.show(getFragmentManager(), "Datepickerdialog");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //dialog confirmar conteo exacto
    public void dialogConteoExacto(final boolean isLote, final LoteFrescura loteSeleccionado, final Stock stockSeleccionado, final int pos) {
        // Yes sets counted quantities equal to stock quantities. It refuses an undated frescura
        // lot, and refuses an article that already has lot-add rows for that date in frescura mode
        // or at all otherwise. For a row-level call with no rows,
        // calcularConteoExactoParaTodosLosLotes also copies every dated lot before the line itself
        // is handled. Errors in the Yes handler are swallowed without a message.
        AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockGrilla.this);
        dialog.setMessage(getString(R.string.si_realiza_conteo_exacto_perder_los_conteos_realizados_para_este_art_culo_desea_realizarlo_igualmente_)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // Nothing happens when neither a stock line nor a lot was passed.
                    if (stockSeleccionado != null || loteSeleccionado != null) {
                        //si tiene frescura, no puede ser solo por bloque
                        if (loteSeleccionado != null && isFrescura && loteSeleccionado.getFecVto() == null) {
                            Util.getToast(getString(R.string.no_se_puede_realizar_un_coteo_exacto_a_un_art_culo_con_frescura_sin_fecha_), -1, RecuentoStockGrilla.this).show();
                        } else {
                            // The article and date come from the stock line when there is one,
                            // else from the lot.
                            int idart = 0;
                            String fechaVto = "";
                            if (stockSeleccionado != null) {
                                idart = stockSeleccionado.getIdArticulo();
                                if (stockSeleccionado.getFecVto() != null) {
                                    fechaVto = stockSeleccionado.getFecVto();
                                }
                            } else {
                                idart = loteSeleccionado.getIdArticulo();
                                fechaVto = loteSeleccionado.getFecVto();
                            }
                            Articulo articulo = manager.obtenerArticuloxId(idart);
                            List<LoteAgregaArticulo> listaDetalles;
                            // Only the frescura path checks for rows of one date; the else branch
                            // deals with the article's rows as a whole.
                            if (isFrescura && articulo.isFrescura())
                                listaDetalles = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(articulo.getIdarticulo(), fechaVto);
                            else {
                                // Outside frescura, the article's lot-add rows are deleted before
                                // they are listed for the check below.
                                manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(stockSeleccionado.getIdArticulo());
                                listaDetalles = manager.obtenerTodosLoteAgregaArticuloPorArticulo(articulo.getIdarticulo());
                            }
                            // Existing lot-add rows mean manual counts exist, and the user is told
                            // to delete them first.
                            if (listaDetalles != null && listaDetalles.size() > 0) {
                                Util.getToast(getString(R.string.usted_realiz_conteos_para_el_art_culo_seleccionado_seleccione_eliminaci_n_de_conteo_y_vuelva_a_intentarlo_), -1, RecuentoStockGrilla.this).show();
                            } else {
                                //verifico si esta acumulado
                                if (!isLote) {
                                    // Row-level calls check the article's lot-add rows once more
                                    // before copying every lot.
                                    List<LoteAgregaArticulo> listaLote = manager.obtenerTodosLoteAgregaArticuloPorArticulo(articulo.getIdarticulo());
                                    if (listaLote != null && listaLote.size() != 0) {
                                        Util.getToast(getString(R.string.usted_realiz_conteos_para_el_art_culo_seleccionado_seleccione_eliminaci_n_de_conteo_y_vuelva_a_intentarlo_), -1, RecuentoStockGrilla.this).show();
                                    } else {
                                        // Copies stock into counts for every dated lot and marks
                                        // the line counted when no lot lacks a date.
                                        calcularConteoExactoParaTodosLosLotes(articulo.getIdarticulo());
                                    }
                                }
                                // Runs for both lot and row calls once the checks pass.
                                calcularConteoExacto(stockSeleccionado, isLote, loteSeleccionado, pos);
                            }
                            limpiarStockSeleccionConteo();
                        }
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).create().show();
    }

    //confirmacion eliminar conteo
    public void dialogEliminarConteo(final boolean isLote, final LoteFrescura loteSeleccionado, final Stock stockSeleccionado, final int pos) {
        // Yes clears counted quantities. In frescura mode for a frescura article, a row-level call
        // with stored lots clears the whole article through eliminarConteo, while a lot call
        // clears that lot through eliminarStockSeleccionado. Otherwise the stock line is zeroed,
        // unmarked and its lot-add rows removed. The refresh broadcast then rebuilds the grid at
        // pos.
        AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockGrilla.this);
        dialog.setMessage(getString(R.string.eliminar_conteo)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (stockSeleccionado != null || loteSeleccionado != null) {
                        int idart = 0;
                        if (stockSeleccionado != null) {
                            idart = stockSeleccionado.getIdArticulo();
                        } else {
                            idart = loteSeleccionado.getIdArticulo();
                        }
                        Articulo articulo = manager.obtenerArticuloxId(idart);
                        // Both the mode and the article must be frescura for the lot handling.
                        if (isFrescura&&articulo.isFrescura()) {
                            List<LoteFrescura> listaFrescura = manager.obtenerTodosLoteFrescuraPorArticulo(idart);
                            // !(loteSeleccionado != null) is true when no lot was passed, that is,
                            // the call came from the row rather than from a lot.
                            if (!(loteSeleccionado != null) && listaFrescura != null && !listaFrescura.isEmpty()) {
                                eliminarConteo(idart, pos);
                            } else {
                                eliminarStockSeleccionado(stockSeleccionado, isLote, loteSeleccionado, pos);
                            }
                        } else {
                            // A lot-only call in non-frescura handling leaves the stock untouched.
                            if (stockSeleccionado != null) {
                                stockSeleccionado.setPallets(0);
                                stockSeleccionado.setBultos(0);
                                stockSeleccionado.setUnidades(0);
                                stockSeleccionado.setContado(false);
                                manager.actualizarStock(stockSeleccionado);
                                manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(idart);
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                        limpiarStockSeleccionConteo();
                    }
                    campoBusquedaEnLista.setText("");
                    // The receiver registered in onCreate turns this broadcast into
                    // adaptarResultadosALista(pos).
                    Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
                    intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
                    intent.putExtra("REFRESCA_GRILLA_RECUENTOPOS", pos);
                    getApplicationContext().sendBroadcast(intent);
                    m_adapter.notifyDataSetChanged();
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).create().show();
    }

    //confirmacion salir sin guardar
    public void dialogSalirSinGuardar(final Dialog dialogPadre) {
        // Discards the input of the parent dialog: Yes clears the field, sends a refresh broadcast
        // without a position, so the receiver rebuilds at 0, and closes both dialogs.
        AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockGrilla.this);
        dialog.setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    campoBusquedaEnLista.setText("");
                    // No REFRESCA_GRILLA_RECUENTOPOS extra is put, so the grid returns to the
                    // first row.
                    Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
                    intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
                    getApplicationContext().sendBroadcast(intent);
                    m_adapter.notifyDataSetChanged();
                    dialogPadre.dismiss();
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).create().show();
    }

    /**
     * Empties the local stock, lot-add and frescura lot tables and removes listarecuento.ser;
     * calledFrom only goes to the log. Called before a fresh download and when discarding on exit.
     */
    private void borrarTablasTemporales(String calledFrom){
        Log.d(TAG,"borrarTablasTemporales :  "+calledFrom);
        // Tables are emptied before the file is touched; a failing file delete is only logged.
        manager.borrarStock();
        List<LoteAgregaArticulo> listaLoteAgregaArticuloBk = manager.obtenerTodosLosLoteAgregaArticulo();
        manager.eliminarTodosLoteAgregaArticulo(listaLoteAgregaArticuloBk);
        List<LoteFrescura> listaLoteFrescuraBk = manager.obtenerTodosLosLoteFrescura();
        manager.eliminarTodosLoteFrescura(listaLoteFrescuraBk);
        try {
            File fichero = new File(Constantes.RUTA_COMPLETA+"listarecuento.ser");
            if(fichero!=null) {
                if (fichero.exists() ) {
                    fichero.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every saved recount context key to its default, so a later edit or recovery start
     * reads 0 or false; PENDING_NRORECUENTO is not among the keys reset.
     */
    public void clearPendingRecuentoPrefs(Context context) {
        //borrar las referencias globales y los prefs
        Util.guardarPreferencia("PENDING_RECUENTO_DEPOSITO","0",context);
        Util.guardarPreferencia("PENDING_RECUENTO_ALMACEN","0",context);
        Util.guardarPreferencia("PENDING_RECUENTO_FILTRO","0",context);
        Util.guardarPreferencia("PENDING_RECUENTO_FRESCURA","false",context);
        Util.guardarPreferencia("PENDING_RECUENTO_ENVASES","false",context);
        Util.guardarPreferencia("PENDING_UUID","",context);
        Util.guardarPreferencia("COD_DEPOSITO","0",context);
        Util.guardarPreferencia("COD_ALMACEN","0",context);
        Util.guardarPreferencia("COD_FILTRO","0",context);
        Util.guardarPreferencia("COD_SOLOENVASES","false",context);
    }

    /**
     * The back key opens the exit dialog instead of reaching super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogSalirPantallaBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Exit dialog that touch outside cannot cancel. Guardar y Salir stores nroRecuento and leaves
     * the local tables, so an edit or recovery start can continue from them. Salir sin guardar
     * wipes tables, preferences and the list and, unless editing, reopens the filter screen.
     * Cancelar only closes the dialog.
     */
    public void dialogSalirPantallaBack() {

        android.app.AlertDialog ad = new android.app.AlertDialog.Builder(RecuentoStockGrilla.this)
                .setTitle("Cambios sin guardar")
                .setMessage("Tienes un recuento de stock en progreso. Si sales ahora, perderás el progreso ingresado.\n" +
                        "Puedes guardar los datos temporalmente y retomarlos más tarde, o descartar el recuento actual.")
                .setCancelable(false)
                .setPositiveButton("Guardar y Salir", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the recount number is saved here; the tables themselves are left as
                        // they are.
                        Util.guardarPreferencia("PENDING_NRORECUENTO",nroRecuento,mContext);
                        finish();
                    }
                })
                .setNegativeButton("Salir sin guardar", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                       try{
                           // Any failure during the discard is swallowed, and the screen may then
                           // stay open.
                           borrarTablasTemporales("dialogSalirPantallaBack");
                           clearPendingRecuentoPrefs(getApplicationContext());
                           if(listaRecuentoStock!=null) {
                               listaRecuentoStock.clear();
                           }
                           dialog.dismiss();
                           finish();

                           // An edit start returns wherever it came from, instead of the filter
                           // screen.
                           if(isEdita == false) {
                               startActivity(new Intent(RecuentoStockGrilla.this, RecuentoStockFiltro.class));
                           }
                       }catch(Exception e){

                       }
                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();

        ad.show();
        // getButton returns the buttons only after the dialog is shown, so the colours are set
        // here.
        Button b1 = ad.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        b1.setTextColor(getResources().getColor(R.color.quilmes_blue));

        Button b2 = ad.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        b2.setTextColor(Color.RED);

        Button b3 = ad.getButton(android.app.AlertDialog.BUTTON_NEUTRAL);
        b3.setTextColor(Color.GRAY);

    }


    /**
     * Called after each count action so no stale row stays selected.
     */
    private void limpiarStockSeleccionConteo() {
        posicionStockSeleccionado = -1;
    }


    /**
     * Clears one count. In lot mode the lot is zeroed and unmarked, its lot-add rows and
     * app-created lot rows for that date are deleted, and the grid is rebuilt at pos. Otherwise
     * only the stock line is zeroed and unmarked, and the adapter is redrawn without a rebuild.
     */
    private void eliminarStockSeleccionado(Stock stockSeleccionado, boolean isLote, LoteFrescura loteSeleccionado, int pos) {
        //si la grilla tiene vencimiento
        if (isLote) {
            // The lot object is updated in memory and then stored, so the same instance stays
            // valid for the caller.
            loteSeleccionado.setPallets(0);
            loteSeleccionado.setBultos(0);
            loteSeleccionado.setUnidades(0);
            loteSeleccionado.setContado(false);
            manager.actualizarLoteFrescura(loteSeleccionado);
            // Lot-add rows for this article and date go first, then app-created lot rows for the
            // same pair.
            manager.eliminarLoteAgregaArticuloPorArticuloYFecha(loteSeleccionado.getIdArticulo(), loteSeleccionado.getFecVto());
            manager.eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(loteSeleccionado.getIdArticulo(), loteSeleccionado.getFecVto());
            // Rebuilds through the same callback the add-units dialog uses after a save.
            onSalirGuardarDialogCargaArticuloRec(pos);
        } else {
            //caso contrario  ---- funcion totalmente para manejar el stock
            stockSeleccionado.setPallets(0);
            // The line stays in the table with zero counts; only its counted flag and quantities
            // change.
            stockSeleccionado.setBultos(0);
            stockSeleccionado.setUnidades(0);
            stockSeleccionado.setContado(false);
            manager.actualizarStock(stockSeleccionado);
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every count of an article: lots created in the app are deleted, dated lots that
     * remain are zeroed and unmarked, the stock line is zeroed and unmarked, lot-add rows are
     * deleted, and pos is highlighted.
     */
    private void eliminarConteo(int idart, int pos) {
        //elimino los registros de lote frescura
        List<LoteFrescura> listaFrescura = manager.obtenerListaLoteFrescuraFromAppPorArticulo(idart);
        // App-created lots go first, so the loop below sees only the lots that remain.
        manager.eliminarTodosLoteFrescura(listaFrescura);
        //actualizo el stock y el estado
        List<LoteFrescura> listaLoteFrescura = manager.obtenerTodosLoteFrescuraPorArticulo(idart);
        // A null or empty list skips the lot reset and goes straight to the stock line.
        if (listaLoteFrescura != null) {
            if (!listaLoteFrescura.isEmpty()) {
                for (LoteFrescura lf : listaLoteFrescura) {
                    // Undated lots are left untouched.
                    if (lf.getFecVto() != null && !lf.getFecVto().isEmpty()) {
                        lf.setPallets(0);
                        lf.setBultos(0);
                        lf.setUnidades(0);
                        lf.setContado(false);
                        manager.actualizarLoteFrescura(lf);
                    }
                }
            }
        }
        //actualizo el stock
        Stock stock = manager.obtenerStockXCodArt(idart);
        // An article without a stored line skips the line reset.
        if (stock != null) {
            stock.setContado(false);
            stock.setPallets(0);
            stock.setBultos(0);
            stock.setUnidades(0);
            manager.actualizarStock(stock);
        }
        //elimino los lotes acumulados
        manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(idart);
        // Highlights pos without rebuilding; the caller's refresh broadcast rebuilds the rows.
        m_adapter.setSelectedIndex(pos);
        m_adapter.notifyDataSetChanged();
        listaArticulosRecuento.scrollToPosition(pos);
    }

    /**
     * Exact count copies stock quantities into counted quantities and marks them counted. Lot mode
     * needs frescura mode and a dated lot, while row mode refuses frescura articles in frescura
     * mode. Lot mode outside frescura mode changes nothing but the highlight. Errors are swallowed
     * without a message.
     */
    private void calcularConteoExacto(Stock stockSeleccionado, boolean isLote, LoteFrescura loteSeleccionado, int pos) {
        try {
            if (isLote) {
                if (isFrescura) {
                    // Conteo exacto para lote frescura
                    if (loteSeleccionado.getFecVto() == null || loteSeleccionado.getFecVto().equals("")) {
                        Util.getToast(getString(R.string.no_se_ha_realizado_conteo_exacto_a_los_art_culos_sin_fecha_de_vencimiento), -1, RecuentoStockGrilla.this).show();
                    } else {
                        try {
                            // Pallets, bultos and units each take the stock value of the same
                            // unit, with no conversion.
                            loteSeleccionado.setPallets(loteSeleccionado.getStkpallets());
                            loteSeleccionado.setBultos(loteSeleccionado.getStkbultos());
                            loteSeleccionado.setUnidades(loteSeleccionado.getStkunidades());
                            loteSeleccionado.setContado(true);
                            manager.actualizarLoteFrescura(loteSeleccionado);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                    }
                }
            } else {
                //cuenta por artículo
                Articulo articulo = manager.obtenerArticuloxId(stockSeleccionado.getIdArticulo());
                // Frescura articles have to be counted per lot, so the row-level copy is refused.
                if (isFrescura&&articulo.isFrescura()) {
                    Util.getToast(getString(R.string.no_se_ha_realizado_conteo_exacto_a_los_art_culos_sin_fecha_de_vencimiento), -1, RecuentoStockGrilla.this).show();
                } else {
                    // Same field-by-field copy as in the lot branch, on the stock line.
                    stockSeleccionado.setPallets(stockSeleccionado.getStkpallets());
                    stockSeleccionado.setBultos(stockSeleccionado.getStkbultos());
                    stockSeleccionado.setUnidades(stockSeleccionado.getStkunidades());
                    stockSeleccionado.setContado(true);
                    manager.actualizarStock(stockSeleccionado);
                }
            }
            // Redrawn in place; the grid is not rebuilt here.
            m_adapter.setSelectedIndex(pos);
            m_adapter.notifyDataSetChanged();
            listaArticulosRecuento.scrollToPosition(pos);
        } catch (Exception e) {
        }
    }

    /**
     * Copies stock quantities into counted quantities for each dated lot of the article; undated
     * lots are skipped and keep the stock line from being marked counted. For example, with two
     * dated lots and one undated lot, the two dated lots are updated, the line stays uncounted and
     * a toast explains why.
     */
    private void calcularConteoExactoParaTodosLosLotes(int idart) {
        List<LoteFrescura> listaLoteFrescurasBK = manager.obtenerTodosLoteFrescuraPorArticulo(idart);
        boolean hayConFechaVacia = false;
        if (listaLoteFrescurasBK != null && listaLoteFrescurasBK.size() > 0) {
            for (LoteFrescura loteFrescura : listaLoteFrescurasBK) {
                // An undated lot only sets the flag; the loop goes on with the other lots.
                if (loteFrescura.getFecVto() == null || loteFrescura.getFecVto().equals("")) {
                    hayConFechaVacia = true;
                } else {
                    loteFrescura.setPallets(loteFrescura.getStkpallets());
                    loteFrescura.setBultos(loteFrescura.getStkbultos());
                    loteFrescura.setUnidades(loteFrescura.getStkunidades());
                    loteFrescura.setContado(true);
                    manager.actualizarLoteFrescura(loteFrescura);
                }
            }
        }
        // Only the counted flag is set on the line; its quantities are not copied here.
        if (!hayConFechaVacia) {
            Stock stock = manager.obtenerStockXCodArt(idart);
            if (stock != null) {
                stock.setContado(true);
                manager.actualizarStock(stock);
            }
        } else {
            Util.getToast(getString(R.string.no_se_ha_realizado_conteo_exacto_a_los_art_culos_sin_fecha_de_vencimiento), -1, RecuentoStockGrilla.this).show();
        }
        m_adapter.notifyDataSetChanged();
    }

    //dialogs
    private void dialogAccionesSobreElArticulo(String titulo, final boolean isLote, final LoteFrescura loteSeleccionado, final Stock stockSeleccionado, final int pos,final int uniXBul, final int bulXPallet) {
        // Action sheet for a row or a lot: Conteo opens the add-units dialog, Conteo exacto and
        // Borrar conteo each ask for confirmation, and Contar 0 records a zero count. Each action
        // closes the sheet.
        try {
            final Dialog dialog = new Dialog(RecuentoStockGrilla.this);
            dialog.setContentView(R.layout.dialog_seleccionar_stock);
            // A touch outside closes the sheet without any action.
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout ln_conteo_exacto = (LinearLayout) dialog.findViewById(R.id.ln_conteo_exacto);
            LinearLayout ln_contar0 = (LinearLayout) dialog.findViewById(R.id.ln_contar0);
            LinearLayout ln_conteo = (LinearLayout) dialog.findViewById(R.id.ln_conteo);
            LinearLayout ln_borrar_conteo = (LinearLayout) dialog.findViewById(R.id.ln_borrar_conteo);
            ImageButton imb_salir = dialog.findViewById(R.id.imb_salir);
            TextView textView1_conteoexacto = (TextView) dialog.findViewById(R.id.textView1_conteoexacto);
            TextView tv_titulo=dialog.findViewById(R.id.tv_titulo);
            TextView tv_titulo_lote=dialog.findViewById(R.id.tv_titulo_lote);
            LinearLayout ln_titulo_lote=dialog.findViewById(R.id.ln_titulo_lote);
            LinearLayout ln_nuevo_lote=dialog.findViewById(R.id.ln_nuevo_lote);
            ln_titulo_lote.setVisibility(View.GONE);

            // A dated lot shows its date under the title.
            if(loteSeleccionado!=null&&loteSeleccionado.getFecVto()!=null){
                tv_titulo.setText(titulo);
                tv_titulo_lote.setText("Lote:"+loteSeleccionado.getFecVto());
                ln_titulo_lote.setVisibility(View.VISIBLE);
            }else{
                tv_titulo.setText(titulo);
                // An undated new lot shows the new-lot row instead.
                if(loteSeleccionado!=null&&loteSeleccionado.isNuevoLote){
                    ln_nuevo_lote.setVisibility(View.VISIBLE);
                }
            }
            // Read again so a preference changed since onCreate takes effect; exact count is
            // hidden in blind and frescura modes.
            cuentaCiego = Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0",getApplicationContext()));
            if (cuentaCiego || isFrescura) {
                ln_conteo_exacto.setVisibility(View.GONE);
            } else {
                ln_conteo_exacto.setVisibility(View.VISIBLE);
            }

            // The sheet closes right after the confirmation dialog is opened.
            ln_conteo_exacto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogConteoExacto(isLote, loteSeleccionado, stockSeleccionado, pos);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });

            // Nothing opens when neither a stock line nor a lot was passed.
            ln_conteo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stockSeleccionado != null || loteSeleccionado != null) {
                        //si el almacen es de vencimiento
                        if (isLote) {
                            // A new lot keeps the stock line so the dialog can tie it to the row;
                            // an existing lot is counted without one.
                            if (loteSeleccionado.isNuevoLote) {
                                dialogAgregarUnidadesAlArticulo(null,stockSeleccionado,isLote,loteSeleccionado,pos,null, uniXBul, bulXPallet,"", manager, isFrescura, RecuentoStockGrilla.this,isValorizaStock);
                            } else {
                                dialogAgregarUnidadesAlArticulo(null,null,isLote,loteSeleccionado,pos,null, uniXBul, bulXPallet,"", manager, isFrescura, RecuentoStockGrilla.this,isValorizaStock);
                            }
                        } else {
                            // Row-level counting passes no lot, whatever lot the sheet was opened
                            // with.
                            dialogAgregarUnidadesAlArticulo(null,stockSeleccionado,isLote,null,pos,null, uniXBul, bulXPallet,"", manager, isFrescura, RecuentoStockGrilla.this,isValorizaStock);
                        }
                    }
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });

            imb_salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });

            // The sheet closes after the delete confirmation is opened.
            ln_borrar_conteo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialogEliminarConteo(isLote, loteSeleccionado, stockSeleccionado, pos);
                    } catch (Exception e) {
                    }
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });

            // Records a zero count for the row's article after confirmation, or at once when there
            // is nothing stored to overwrite.
            ln_contar0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closed first, so the confirmation below appears on its own.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try{
                        if(stockSeleccionado == null && stockSeleccionado.getIdArticulo() != 0){
                            return;
                        }

                        final int idart = stockSeleccionado.getIdArticulo();
                        // Lots, stored line and article are read fresh from the database by
                        // article id.
                        List<LoteFrescura> listalotefrescura = manager.obtenerTodosLoteFrescuraPorArticulo(idart);
                        Stock stocksel = manager.obtenerStockXCodArt(idart);
                        final Articulo articulo = manager.obtenerArticuloxId(idart);

                        // An article with no lots and no stored stock line gets the zero count at
                        // once, without confirmation.
                        if(listalotefrescura == null || listalotefrescura.isEmpty()){
                            if(stocksel == null){
                                sumarLote_conteoCero(idart,pos,loteSeleccionado);
                                return;
                            }
                        }

                        //solicitamos la confirmacion
                        new AlertDialog.Builder(RecuentoStockGrilla.this).setTitle("Confirmar conteo en 0").setMessage(getString(R.string.eliminar_conteo_todos))
                                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try{
                                            // Clears the tapped-row selection before the data
                                            // changes.
                                            posicionStockSeleccionado = -1;
                                            // Same clearing as in dialogEliminarConteo, except
                                            // that outside frescura the line stays marked counted,
                                            // since zero is now its count.
                                            if (isFrescura&&articulo.isFrescura()) {
                                                List<LoteFrescura> listaFrescura = manager.obtenerTodosLoteFrescuraPorArticulo(idart);
                                                if (!(loteSeleccionado != null) && listaFrescura != null && listaFrescura.size() != 0) {
                                                    eliminarConteo(idart, pos);
                                                } else {
                                                    eliminarStockSeleccionado(stockSeleccionado, isLote, loteSeleccionado, pos);
                                                }
                                            } else {
                                                if (stockSeleccionado != null) {
                                                    stockSeleccionado.setPallets(0);
                                                    stockSeleccionado.setBultos(0);
                                                    stockSeleccionado.setUnidades(0);
                                                    // Here the line is marked counted;
                                                    // dialogEliminarConteo marks it uncounted.
                                                    stockSeleccionado.setContado(true);
                                                    manager.actualizarStock(stockSeleccionado);
                                                    manager.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(idart);
                                                }
                                            }

                                            // Adds the zero lot-add record, updates the line and
                                            // broadcasts the refresh.
                                            sumarLote_conteoCero(idart,pos,loteSeleccionado);
                                            dialog.dismiss();
                                        }catch (Exception e){

                                        }
                                    }
                                }).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                }).create().show();

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Cancela la descarga y vuelve al filtro de recuento con un mensaje de error. */
    private void cancelarProgressDialog() {
        // Called from the Cancelar button of the download progress dialog.
        finish();
        //me voy al filtro y setteo un mensaje de error de conexion.
        Intent menu = new Intent(RecuentoStockGrilla.this, RecuentoStockFiltro.class);
        menu.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.se_cancel_la_comunicaci_n_intente_nuevamente_));
        startActivity(menu);
        finish();
    }

    /**
     * Repaints the valuation button and removes listarecuento.ser, the file the summary menu
     * writes just before leaving this screen.
     */
    @Override
    protected void onResume() {
        updateUi_ln_valoriza_stock();
        try{
            // A failing delete is only logged.
            File fichero = new File(Constantes.RUTA_COMPLETA+"listarecuento.ser");
            if(fichero!=null) {
                if (fichero.exists() ) {
                    fichero.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Filled background with white text and icon while valuation is on, outlined with blue
     * otherwise.
     */
    private void updateUi_ln_valoriza_stock(){
        ln_valoriza_stock.setBackground(isValorizaStock ? getResources().getDrawable(R.drawable.selectable_rounded_primary) : getResources().getDrawable(R.drawable.rounded_outline_primary));
        tv_valoriza_btn.setTextColor(isValorizaStock ? getResources().getColor(R.color.white)  : getResources().getColor(R.color.blue));
        imv_valoriza_btn.setColorFilter(isValorizaStock ? getResources().getColor(R.color.white)  : getResources().getColor(R.color.blue));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_recuento, menu);
        return true;
    }

    /**
     * True when every permission is granted, and also when context or permissions is null; it
     * stops at the first permission not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Chequea Permisos */
    boolean verificarPermisos() {
        // desde Android 13 no se verifica el permiso de almacenamiento
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasPermissions(this, PERMISSIONS))
            return true;
        else {
            // Sends the user to the app's settings page; the method returns false in this branch
            // either way, so onOptionsItemSelected also requests the permission.
            AlertDialog ad = new AlertDialog.Builder(this).setTitle("Acceso a necesario")
                    .setMessage("En el caso que desee generar un PDF vamos a necesitar acceso al almacenamiento externo.")
                    .setPositiveButton("Configurar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setCancelable(false).create();
            ad.show();
        }
        return false;
    }

    /**
     * Only the summary entry is handled. It needs some recorded count (lot-add rows, counted stock
     * lines or counted frescura lots), serializes the unfiltered list to listarecuento.ser, passes
     * the recount context to RecuentoStockResumen and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem itemMenu) {

        // Any other menu item falls through to return false.
        if (itemMenu.getItemId() == R.id.resumen) {

                //antes de llamar a resumen verificamos si tiene permisos de lo contrario se los solicitamos para no tener problemas cuando vaya a guardar el PDF.
                if (!verificarPermisos()) {
                    // Request code 1; the summary is not opened in this pass.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                } else {
                    //si no hay datos leidos, el resumen no se debe de poder llamar.
                    if (manager.obtenerTodosLosLoteAgregaArticulo().size() <= 0 && manager.obtenerTodosArticuloDelStockSinTipoLinMContados().size() <= 0 && manager.obtenerCantidadLoteFrescuraPorArticuloContados() <= 0){
                        Util.getToast(getString(R.string.usted_no_ha_realizado_recuentos_), -1, RecuentoStockGrilla.this).show();
                        return false;
                    }
                    // The bundle only carries the LINEAS_RECUENTO marker; the rows themselves
                    // travel through the file.
                    Intent intentResumen = new Intent();
                    Bundle opciones = new Bundle();
                    opciones.putString("LINEAS_RECUENTO", "LINEAS_RECUENTO");
                    ObjectOutputStream ous = null;
                    FileOutputStream fos=null;
                    try {
                        File fichero = new File(Constantes.RUTA_COMPLETA + "listarecuento.ser");
                        // A previous file is removed so createNewFile starts empty; a missing
                        // directory makes createNewFile throw into the catch.
                        if (fichero.exists())
                            fichero.delete();
                        fichero.createNewFile();
                        if (fichero.exists()) {
                            // Fichero donde desamos guardar los datos.

                            listaRecuentoStock = manager.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("TODOS","TODOS");
                            // Abrimos el fichero
                            fos = new FileOutputStream(Constantes.RUTA_COMPLETA + "listarecuento.ser");

                            //Creamos en ObjectOutputStream
                            ous = new ObjectOutputStream(fos);

                            // Guardamos la lista en el fichero
                            ous.writeObject(listaRecuentoStock);

                        }
                    } catch (Exception e) {
                        // Any failure shows the error toast and keeps the user on this screen.
                        e.printStackTrace();
                        Util.getToast(getString(R.string.error), -1, RecuentoStockGrilla.this).show();
                        return false;
                    } finally {
                        // Y por último no nos olvidamos de cerrar ous
                        if (ous != null)
                            try {
                                ous.close();
                            } catch (Exception e) {
                            }
                        if (fos != null)
                            try {
                                fos.close();
                            } catch (Exception e) {
                            }
                    }
                    // Deposit, blind mode and frescura mode go with the intent; almacen and filter
                    // do not.
                    intentResumen.putExtras(opciones);
                    intentResumen.putExtra("iddepo", Actividad.codigoDepositoSeleccionado);
                    intentResumen.putExtra("CUENTA_CIEGO", cuentaCiego);
                    intentResumen.putExtra("SELECCION_RECUENTOFILTRO_FRESCURA", isFrescura);
                    // Only edit starts pass the recount number on.
                    if(isEdita) {
                        intentResumen.putExtra("SELECCION_RECUENTO_NRORECUENTO", nroRecuento);
                    }
                    intentResumen.setClass(this, RecuentoStockResumen.class);
                    startActivity(intentResumen);
                    // This screen closes; the summary is now the only holder of the serialized
                    // rows.
                    finish();
                }
        }
        return false;
    }

    /**
     * Edits the three list options. Checkbox clicks only read their state; the values are
     * committed when Salir is pressed, which also hides the two button bars and redraws the grid.
     */
    private void dialogOpcionesRecuento(Context context){
        final Dialog dialog = new Dialog(RecuentoStockGrilla.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generico_checkbox);
        dialog.setCanceledOnTouchOutside(true);
        Button dialog_check_box_salir = (Button) dialog.findViewById(R.id.dialog_check_box_salir);
        CheckBox checkBoxOpcionesRecuentoContados  = (CheckBox) dialog.findViewById(R.id.checkBoxOpcionesRecuentoContados);
        CheckBox checkBoxOpcionesRecuentoAnulado = (CheckBox) dialog.findViewById(R.id.checkBoxOpcionesRecuentoAnulado);
        CheckBox checkBoxOpcionesRecuentoSinStock = (CheckBox) dialog.findViewById(R.id.checkBoxOpcionesRecuentoSinStock);
        TextView dialog_textview_title = (TextView) dialog.findViewById(R.id.dialog_textview_title);
        dialog_textview_title.setText(R.string.filtros_recuento);
        // Each checkbox starts from the current option value.
        if(estaCheckeadoSoloContado) {
            checkBoxOpcionesRecuentoContados.setChecked(true);
        }
        if(estaCheckeadoAnulado) {
            checkBoxOpcionesRecuentoAnulado.setChecked(true);
        }
        if(estaCheckeadoSinStock) {
            checkBoxOpcionesRecuentoSinStock.setChecked(true);
        }
        // These listeners read the checked state and keep nothing.
        checkBoxOpcionesRecuentoContados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
            }
        });
        checkBoxOpcionesRecuentoAnulado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
            }
        });
        checkBoxOpcionesRecuentoSinStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
            }
        });
        dialog_check_box_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are stored only here, so closing the dialog another way keeps the old
                // values.
                estaCheckeadoSoloContado = checkBoxOpcionesRecuentoContados.isChecked();
                estaCheckeadoAnulado = checkBoxOpcionesRecuentoAnulado.isChecked();
                estaCheckeadoSinStock = checkBoxOpcionesRecuentoSinStock.isChecked();
                // Both button bars are looked up in the activity layout, not the dialog.
                LinearLayout botoneraConincidencias = RecuentoStockGrilla.this.findViewById(R.id.botoneraConincidencias);
                ((LinearLayout)findViewById(R.id.botonera2)).setVisibility(View.GONE);
                botoneraConincidencias.setVisibility(View.GONE);
                limpiarStockSeleccionConteo();
                //esta solicitando refrescar la grilla.
                m_adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Today's date as dd-MM-yyyy; any error leaves the result empty.
     */
    @SuppressLint("NewApi")
    private String traerFechaPedido() {
        String numeroPedido="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar fechaActual = new GregorianCalendar();
            try {
                fechaActual.setTime(new Date());
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            }
            // Formats the calendar's time, which was just set to now.
            numeroPedido = sdf.format(fechaActual.getTime());
        } catch (Exception e) {
        }
        return numeroPedido;
    }


    /**
     * Unregisters both receivers and ignores errors, such as when the Bluetooth registration in
     * onCreate failed and unregisterReceiver throws for an unknown receiver.
     */
    @Override
    protected void onDestroy() {
        try {
            if(broadcastReceiver!=null){
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e){
        }
        try {
            if(receiverBluetooth!=null){
                unregisterReceiver(receiverBluetooth);
            }
        } catch (Exception e){
        }
        super.onDestroy();
    }
    /**
     * Registered only for ACTION_ACL_CONNECTED, so the other branches are not reached through that
     * registration.
     */
    private final BroadcastReceiver receiverBluetooth = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_FOUND is only recognised; no action follows.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // dispositivo encontrado: no se procesa
            }else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
                // al conectarse un dispositivo se muestra el selector de teclado
                try {
                    // onReceive runs on the main thread, so this sleep holds the UI for a second
                    // before the keyboard picker appears.
                    Thread.sleep(1000);
                }catch(Exception e){
                    e.printStackTrace();
                }
                showInputMethodPicker();
            }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            }else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
            }
        }
    };
    /**
     * Opens the system keyboard picker when the input method service is available.
     */
    private void showInputMethodPicker(){
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    /**
     * Builds dd/MM/yyyy with zero padding and writes it into edtFecha when that field is set.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Day 5 becomes 05; monthOfYear is zero-based, so month 0 becomes 01.
        String dia = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        String mes = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
        String anio = "" + year;
        String fecha= dia + "/" + mes + "/" + anio;
        if(edtFecha!=null){
            edtFecha.setText(fecha);
        }
    }

    /**
     * Records a zero count: a zero LoteAgregaArticulo carrying the lot date, or null when the lot
     * has none, and, in frescura mode for a frescura article, a counted LoteFrescura. The stock
     * line is marked counted and, except in that frescura case, zeroed. The refresh broadcast then
     * rebuilds the grid at pos.
     */
    public void sumarLote_conteoCero(int idart, int pos, LoteFrescura loteSeleccionado){
        Articulo articulo = manager.obtenerArticuloxId(idart);
        String fecvto = null;

        // A blank date is stored as null rather than as empty text.
        if (loteSeleccionado != null && loteSeleccionado.getFecVto() != null && !loteSeleccionado.getFecVto().isBlank()){
            fecvto = loteSeleccionado.getFecVto();
        }

        // All three quantities are zero; the row only proves that a count took place.
        LoteAgregaArticulo item = new LoteAgregaArticulo();
        item.setIdArticulo(idart);
        item.setFecVto(fecvto);
        item.setPallets(0);
        item.setBultos(0);
        item.setUnidades(0);

        manager.crearLoteAgregaArticulo(item);

        // Both the mode and the article must be frescura for a lot record to be created.
        if((articulo.isFrescura())&&(isFrescura)){
            LoteFrescura lotefrescura = new LoteFrescura();
            lotefrescura.setIdArticulo(articulo.getIdarticulo());
            lotefrescura.setFecVto(fecvto);
            lotefrescura.setContado(true);
            manager.crearLoteFrescura(lotefrescura);
        }

        Stock stockBuscado = manager.obtenerStockXCodArt(articulo.getIdarticulo());
        // Frescura articles in frescura mode keep the line's quantities; every other case zeroes
        // them.
        if (!articulo.isFrescura() || !isFrescura) {
            stockBuscado.setPallets(0);
            stockBuscado.setBultos(0);
            stockBuscado.setUnidades(0);
        }
        // The line is marked counted in every case.
        stockBuscado.setContado(true);
        manager.actualizarStock(stockBuscado);
        campoBusquedaEnLista.setText("");

        // The receiver rebuilds the grid at pos, which also clears the search field's focus state.
        Intent intent = new Intent("ACTION_REFRESCA_GRILLA_RECUENTO");
        intent.putExtra("REFRESCA_GRILLA_RECUENTO", "REFRESCA_GRILLA_RECUENTO");
        intent.putExtra("REFRESCA_GRILLA_RECUENTOPOS", pos);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Called from the 'ver más' row; appends the next page.
     */
    @Override
    public void onVerMas() {
        Log.d(TAG, "onVerMas->callback " );
        loadMoreItems(null);
    }

    /**
     * Loads pages until tempPosition is below currentPosition or the list is exhausted. With pages
     * of 80, currentPosition 80 and tempPosition 170 in a 200-row list, it loads to 160, then to
     * 200, then stops. A position past the end stops once every row is loaded.
     */
    private void ensureItemIsLoaded(ProgressDialog pdialog, int tempPosition) {
        do {
            // The size test ends the loop when no rows remain, whatever tempPosition is.
            if(tempPosition >= currentPosition && currentPosition < listaRecuentoStock.size()) {
                loadMoreItems( pdialog);
            } else {
                break;
            }
        }while (true);
    }
    /**
     * Appends the next slice of listaRecuentoStock to lineasStock_aux and diffs the grown list
     * into the adapter, which adds the 'ver más' row while rows remain. With 170 rows and
     * currentPosition 160, end is 170, 10 rows are added and no marker follows. When
     * currentPosition already equals the size, the slice is empty and only the marker is dropped.
     */
    private void loadMoreItems(ProgressDialog pdialog) {
        int end = Math.min((currentPosition + PAGE_SIZE), listaRecuentoStock.size());
        // subList is a view; copying it keeps the page independent of listaRecuentoStock, which is
        // replaced on each rebuild.
        List<Stock> addItems = new ArrayList<Stock>(listaRecuentoStock.subList(currentPosition, end));
        Log.d(TAG, "loadMoreItems, addOnScrollListener->loadMoreItems->addItems" + addItems.size());
        // Passed to the adapter as its isLoading argument, which decides whether the marker row is
        // appended.
        boolean hasMoreItems = end < listaRecuentoStock.size();
        Log.d(TAG, "loadMoreItems, addOnScrollListener->loadMoreItems->hasMoreItems "+hasMoreItems + " size:"+addItems.size() );

        // lineasStock_aux grows page by page and is handed whole to the adapter, not just the new
        // slice.
        lineasStock_aux.addAll((ArrayList)addItems);
        m_adapter.setItemsDiffUtil((ArrayList)lineasStock_aux, hasMoreItems);

        Log.d(TAG, "loadMoreItems ,addOnScrollListener->loadMoreItems->getItemCount" + m_adapter.getItemCount());
        // The next call starts where this page ended.
        currentPosition = end;
        isLoading = false;
        // Callers that do not show progress pass null.
        if(pdialog != null){
          if(pdialog.isShowing()){
            pdialog.dismiss();
          }
        }
    }

    /**
     * RecyclerView adapter for the grid. lista is its own copy of the loaded pages plus, while
     * rows remain, a trailing Stock with btnMostrarMas set. onBindViewHolder reads counts and lots
     * from the database at bind time, so rows show stored counts rather than only the values in
     * the list.
     */
    private class CustomAdapter_recuento extends RecyclerView.Adapter<CustomAdapter_recuento.ViewHolder> {
        List<Stock> lista;
        RecyclerView.ViewHolder mView;
        /**
         * The activity, used to ask for the next page from the marker row.
         */
        private CallBackVerMas callBackVerMas;
        private CallBackSeleccionItemLoteVencimiento callBackSeleccionItemLote;
        public CustomAdapter_recuento(Context context, List<Stock> listaArticulos, CallBackVerMas callBackVerMas,CallBackSeleccionItemLoteVencimiento _callBackSeleccionItemLote) {
            this.lista = listaArticulos;
            this.callBackVerMas = callBackVerMas;
            this.callBackSeleccionItemLote = _callBackSeleccionItemLote;
        }

        /**
         * One layout serves both data rows and the marker row; binding toggles cv and ln_vermas
         * between them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            ImageButton imb_expandir;
            /**
             * ln_no_ciego wraps the stock columns, shown only outside blind mode.
             */
            LinearLayout ll_data,ln_no_ciego = null;
            TextView textView_adapter_art,textView_adapter_des,textView_adapter_vto,textView_adapter_plt,textView_adapter_blt,textView_adapter_uni,textView_adapter_pso,
                    textView_adapter_plt_stk,textView_adapter_blt_stk, textView_adapter_uni_stk, textView_adapter_subtotal = null;
            LinearLayout ln_descalmacen;
            TextView textView_adapter_desalmacen;

            //vencimiento
            LinearLayout ln_datos_vencimientos;
            /**
             * Nested list of the article's lots, fed from Actividad.listaAgrupacion.
             */
            RecyclerView recycler_lotes;

            //ver mas
            LinearLayout ln_vermas = null;
            Button load_more_button = null;
            ProgressBar progressBar = null;

            public ViewHolder(View view) {
                super(view);
                cv = (CardView) view.findViewById(R.id.cv);
                imb_expandir = (ImageButton) view.findViewById(R.id.imb_expandir);
                ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
                ln_no_ciego = (LinearLayout) view.findViewById(R.id.ln_no_ciego);
                textView_adapter_art = (TextView) view.findViewById(R.id.textView_adapter_art);
                textView_adapter_des = (TextView) view.findViewById(R.id.textView_adapter_des);
                textView_adapter_vto = (TextView) view.findViewById(R.id.textView_adapter_vto);
                textView_adapter_plt = (TextView) view.findViewById(R.id.textView_adapter_plt);
                textView_adapter_blt = (TextView) view.findViewById(R.id.textView_adapter_blt);
                textView_adapter_uni = (TextView) view.findViewById(R.id.textView_adapter_uni);
                textView_adapter_pso = (TextView) view.findViewById(R.id.textView_adapter_pso);
                textView_adapter_plt_stk = (TextView) view.findViewById(R.id.textView_adapter_plt_stk);
                textView_adapter_blt_stk = (TextView) view.findViewById(R.id.textView_adapter_blt_stk);
                textView_adapter_uni_stk = (TextView) view.findViewById(R.id.textView_adapter_uni_stk);
                textView_adapter_subtotal = (TextView) view.findViewById(R.id.textView_adapter_subtotal);
                ln_descalmacen = (LinearLayout) view.findViewById(R.id.ln_descalmacen);
                textView_adapter_desalmacen = (TextView) view.findViewById(R.id.textView_adapter_desalmacen);

                ln_datos_vencimientos = (LinearLayout) view.findViewById(R.id.ln_datos_vencimientos);
                recycler_lotes=(RecyclerView)view.findViewById(R.id.recycler_lotes);

                //ver mas
                ln_vermas = (LinearLayout) view.findViewById(R.id.ln_vermas);
                load_more_button = (Button) view.findViewById(R.id.load_more_button);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            }
        }
        /**
         * Stored line fetched in the current bind; the counted-without-lot-add branch reads its
         * quantities.
         */
        Stock itemdb;
        /**
         * Fills a row. The marker row gets a load button; a data row gets fonts by counted state,
         * counted and stock quantities according to lots and blind mode, the lot list in frescura
         * mode, the highlight, the warehouse label and, when valuing, the subtotal. Fonts and
         * texts are set for both states because holders are recycled.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Stock item = lista.get(position);
            try {
                // The marker row has no article, and the check below lets it pass anyway.
                final Articulo articulo = manager.obtenerArticuloxId(item.getIdArticulo());
                // Rows other than the "ver más" row whose article is missing from the local
                // database return before anything is set on the holder.
                if (articulo == null && !item.btnMostrarMas) {
                    Log.e(TAG, "Articulo not found in DB: " + item.getIdArticulo());
                    return;
                }

                // The stored counted flag overrides the copy in the list, which can be older than
                // the database.
                Stock stockControl = manager.obtenerStockxId(item.getId());
                itemdb=stockControl;
                if (stockControl != null) {
                    item.setContado(stockControl.isContado());
                }
                // Checked only after the database reads above.
                if (holder == null){
                    return;
                }
                try {
                    // typeface_roboto_bold and typeface_roboto_regular come from Actividad.
                    holder.textView_adapter_desalmacen.setTypeface(typeface_roboto_bold);
                    //ver mas
                    if (item != null && item.btnMostrarMas) {
                        // The marker row hides the card; its button hides itself and asks the
                        // activity for the next page.
                        try {
                            holder.cv.setVisibility(View.GONE);
                            holder.ln_vermas.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.load_more_button.setVisibility(View.VISIBLE);
                            // The listener is set on every bind, replacing the one a recycled
                            // holder had.
                            holder.load_more_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    holder.load_more_button.setVisibility(View.INVISIBLE);
                                    holder.ln_vermas.setVisibility(View.GONE);
                                    callBackVerMas.onVerMas();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A data row hides the marker parts a recycled holder may still show.
                        holder.cv.setVisibility(View.VISIBLE);
                        holder.ln_vermas.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        //contado
                        if (item.isContado()) {
                            holder.textView_adapter_art.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_des.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_vto.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_plt.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_blt.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_uni.setTypeface(typeface_roboto_bold);
                            holder.textView_adapter_pso.setTypeface(typeface_roboto_bold);
                        } else { //si no fue contado volver al estado defecto
                            holder.textView_adapter_art.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_des.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_vto.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_plt.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_blt.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_uni.setTypeface(typeface_roboto_regular);
                            holder.textView_adapter_pso.setTypeface(typeface_roboto_regular);
                        }
                        // The article id is shown as plain text.
                        holder.textView_adapter_art.setText(String.valueOf(item.getIdArticulo()));
                        holder.textView_adapter_des.setText(item.getDsArticulo());
                        // fecVto can hold the text null, which is shown as empty.
                        if (item.getFecVto() != null && !item.getFecVto().equals("null")) {
                            holder.textView_adapter_vto.setText("" + item.getFecVto());
                        }else{
                            holder.textView_adapter_vto.setText("");
                        }


                        // The date column shows only in frescura mode; weight is hidden in every
                        // case.
                        holder.textView_adapter_vto.setVisibility(isFrescura?View.VISIBLE:View.GONE);
                        holder.textView_adapter_pso.setVisibility(View.GONE);

                        // Both colours are set so a recycled holder loses an old highlight.
                        holder.ll_data.setBackgroundColor((selectedIndex != -1 && position == selectedIndex) ? getResources().getColor(R.color.fondo_seleccionado) : getResources().getColor(R.color.white));

                        // Actividad.listaAgrupacion is static and overwritten on each bind; the
                        // nested lot adapter below receives this same list.
                        Actividad.listaAgrupacion = manager.obtenerTodosLoteFrescuraAjustePorArticuloFromServerAndFromApp(item.getIdArticulo());
                        int plt = 0, blt = 0, uni = 0;
                        //volver a calcular las cantidades
                        if (Actividad.listaAgrupacion.size() > 0) {
                            // With lots, the stock columns come from the article's lot totals,
                            // normalised by Util.reCalcularCantidades, whose result is read as
                            // pallets, bultos and units. Counted columns come from the lot totals
                            // for frescura articles and from the lot-add totals otherwise.
                            LoteFrescura loteAcumuladoStk = manager.obtenerLoteFrescuraAcumSinAgruparFromServerYAppPorLotePorArticulo(articulo.getIdarticulo());
                            int[] arraycantidadesStk = Util.reCalcularCantidades(loteAcumuladoStk.getStkunidades(), loteAcumuladoStk.getStkbultos(), loteAcumuladoStk.getStkpallets(), item.getUnidxblto(), item.getBltxpallet());
                            item.setStkpallets(arraycantidadesStk[0]);
                            item.setStkbultos(arraycantidadesStk[1]);
                            item.setStkunidades(arraycantidadesStk[2]);

                            if (articulo.isFrescura()) {
                                int[] arraycantidades = Util.reCalcularCantidades(loteAcumuladoStk.getUnidades(), loteAcumuladoStk.getBultos(), loteAcumuladoStk.getPallets(), item.getUnidxblto(), item.getBltxpallet());
                                item.setPallets(arraycantidades[0]);
                                item.setBultos(arraycantidades[1]);
                                item.setUnidades(arraycantidades[2]);
                            }else{
                                // Non-frescura articles with lots take their counts from the
                                // lot-add rows instead.
                                LoteAgregaArticulo loteAcumulado = manager.obtenerLoteAgregaAcumSinAgruparPorLotePorArticulo(articulo.getIdarticulo());
                                int[] arraycantidades = Util.reCalcularCantidades(loteAcumulado.getUnidades(), loteAcumulado.getBultos(), loteAcumulado.getPallets(),item.getUnidxblto(), item.getBltxpallet());
                                item.setPallets(arraycantidades[0]);
                                item.setBultos(arraycantidades[1]);
                                item.setUnidades(arraycantidades[2]);
                            }
                            //asigno la cantidad para la cuenta ciega
                            plt = item.getPallets();
                            blt = item.getBultos();
                            uni = item.getUnidades();
                        } else { //esto es para el que no tiene fecha o no acumulo ninguna vez
                            // Rows without lots show their own date, or nothing for null or the
                            // text null.
                            if (item.getFecVto() != null && !item.getFecVto().equals("null")) {
                                holder.textView_adapter_vto.setText(item.getFecVto());
                            }else{
                                holder.textView_adapter_vto.setText("");
                            }
                            // Colour 0 is transparent, removing any background a recycled holder
                            // had.
                            holder.imb_expandir.setBackgroundColor(0);
                            // A counted row sums its lot-add rows; for example (1,2,3) and (0,1,5)
                            // give 1 pallet, 3 bultos and 8 units, normalised later outside blind
                            // mode. With no lot-add rows the stored line's values are used.
                            if (item.isContado()) {
                                List<LoteAgregaArticulo> acum = manager.obtenerTodosLoteAgregaArticuloPorArticulo(item.getIdArticulo());
                                if (acum != null && acum.size() > 0) {
                                    plt = 0;
                                    blt = 0;
                                    uni = 0;
                                    for (LoteAgregaArticulo loteagregaarticulo : acum) {
                                        plt += loteagregaarticulo.getPallets();
                                        blt += loteagregaarticulo.getBultos();
                                        uni += loteagregaarticulo.getUnidades();
                                    }
                                } else {
                                    plt = itemdb.getPallets();
                                    blt = itemdb.getBultos();
                                    uni = itemdb.getUnidades();
                                }
                            } else {
                                // An uncounted row shows the quantities held in the list item.
                                plt = item.getPallets();
                                blt = item.getBultos();
                                uni = item.getUnidades();
                            }
                        }
                        // Blind mode shows counts only for counted rows and leaves the stock
                        // columns as they are.
                        if (cuentaCiego) {
                            if (item.isContado()) {
                                holder.textView_adapter_plt.setText(String.valueOf(plt));
                                holder.textView_adapter_blt.setText(String.valueOf(blt));
                                holder.textView_adapter_uni.setText(String.valueOf(uni));
                            } else {
                                holder.textView_adapter_plt.setText("");
                                holder.textView_adapter_blt.setText("");
                                holder.textView_adapter_uni.setText("");
                            }
                        } else { //no cuenta ciega.

                            // The normalised counts are written back into the item as well as
                            // shown.
                            int[] arraycantidades = Util.reCalcularCantidades(uni, blt, plt, item.getUnidxblto(), item.getBltxpallet());
                            item.setPallets(arraycantidades[0]);
                            item.setBultos(arraycantidades[1]);
                            item.setUnidades(arraycantidades[2]);

                            int[] arrayCantidadesStk = Util.reCalcularCantidades(item.getStkunidades(), item.getStkbultos(), item.getStkpallets(), item.getUnidxblto(), item.getBltxpallet());
                            item.setStkpallets(arrayCantidadesStk[0]);
                            item.setStkbultos(arrayCantidadesStk[1]);
                            item.setStkunidades(arrayCantidadesStk[2]);

                            // Stock columns appear only on this path.
                            holder.ln_no_ciego.setVisibility(View.VISIBLE);

                            holder.textView_adapter_plt_stk.setText(String.valueOf(item.getStkpallets()));
                            holder.textView_adapter_blt_stk.setText(String.valueOf(item.getStkbultos()));
                            holder.textView_adapter_uni_stk.setText(String.valueOf(item.getStkunidades()));

                            holder.textView_adapter_plt.setText(String.valueOf(arraycantidades[0]));
                            holder.textView_adapter_blt.setText(String.valueOf(arraycantidades[1]));
                            holder.textView_adapter_uni.setText(String.valueOf(arraycantidades[2]));
                        }
                        // Rebuilds the lot list for display: earlier new-lot placeholders are
                        // removed, in blind mode server lots without lot-add rows for their date
                        // are hidden, and one fresh placeholder is appended so a new lot can be
                        // entered.
                        if (isFrescura) {
                            for (Iterator<LoteFrescura> iterator = Actividad.listaAgrupacion.iterator(); iterator.hasNext(); ) {
                                LoteFrescura itemLote = iterator.next();
                                // Placeholders from an earlier bind of the same list are removed
                                // before the new one is appended.
                                if ((itemLote).isNuevoLote) {
                                    iterator.remove();
                                }
                                // Blind mode hides server lots until they have been counted.
                                if (cuentaCiego) {
                                    if ((itemLote).isFromServer()) {
                                        List<LoteAgregaArticulo> listaLoteAgrega = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(itemLote.getIdArticulo(), itemLote.getFecVto());
                                        if (listaLoteAgrega.isEmpty()) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            // The placeholder carries only the article id, so the lot dialog can
                            // open a new lot for it.
                            LoteFrescura lote = new LoteFrescura();
                            lote.isNuevoLote = true;
                            lote.setIdArticulo(articulo.getIdarticulo());
                            Actividad.listaAgrupacion.add(lote);
                            holder.ln_datos_vencimientos.setVisibility(View.VISIBLE);
                            holder.recycler_lotes.setVisibility(View.VISIBLE);
                            // The nested adapter is created once per holder and otherwise reused,
                            // updating its parent position and data.
                            if(holder.recycler_lotes.getAdapter()==null){
                                try {
                                    if(listaArticulosRecuento!=null){
                                        Log.d(TAG, listaAgrupacion.get(position).getIdArticulo() + " holder.getAdapterPosition():" + holder.getAdapterPosition() + " position:" + position);
                                    }
                                }catch(Exception e){
                                }
                                holder.recycler_lotes.setLayoutManager(new LinearLayoutManager(RecuentoStockGrilla.this));
                                AdapterLoteVencimiento adapterRecycler = new AdapterLoteVencimiento(listaAgrupacion,RecuentoStockGrilla.this,position,cuentaCiego);
                                holder.recycler_lotes.setAdapter(adapterRecycler);
                            }else{
                                AdapterLoteVencimiento adapterRecycler = (AdapterLoteVencimiento)holder.recycler_lotes.getAdapter();
                                adapterRecycler.setParentPosition(position);
                                adapterRecycler.updateData(listaAgrupacion);
                            }
                            // Forces the nested list to remeasure for its new number of lots.
                            holder.recycler_lotes.requestLayout();
                            holder.recycler_lotes.invalidate();
                        }

                        // In frescura mode the placeholder just appended keeps the list non-empty,
                        // so this hides the lot section only outside frescura mode for articles
                        // without lots.
                        if (Actividad.listaAgrupacion.isEmpty()) {
                            holder.imb_expandir.setImageDrawable(null);
                            holder.imb_expandir.setVisibility(View.GONE);
                            holder.ln_datos_vencimientos.setVisibility(View.GONE);
                            holder.recycler_lotes.setVisibility(View.GONE);
                        } else {
                            try{
                                holder.ln_datos_vencimientos.setVisibility(View.VISIBLE);
                                holder.recycler_lotes.setVisibility(View.VISIBLE);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        //manejo del boton expandir
                        holder.imb_expandir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Expanding uses the position of this bind.
                                CustomAdapter_recuento.this.expandCollapsLines(  position);
                            }
                        });

                        // Records the tapped row and opens its actions dialog; frescura articles
                        // in frescura mode are handled from their lot list instead.
                        holder.cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position is the one captured at bind time, indexing this
                                // adapter's list.
                                posicionStockSeleccionado = position;
                                try {
                                    if(lista.get(posicionStockSeleccionado) != null){
                                        if(lista.size() == 1){
                                            Stock lineadb = lista.get(0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Outside frescura mode every row opens the same actions dialog.
                                if (isFrescura) {
                                    if (articulo.isFrescura()) {
                                        // los articulos con frescura se gestionan desde la lista de lotes
                                    } else {
                                        dialogAccionesSobreElArticulo(lista.get(posicionStockSeleccionado).getDsArticulo(), false, null, lista.get(posicionStockSeleccionado), posicionStockSeleccionado,lista.get(posicionStockSeleccionado).getUnidxblto(), lista.get(posicionStockSeleccionado).getBltxpallet());
                                    }
                                } else {
                                    dialogAccionesSobreElArticulo(lista.get(posicionStockSeleccionado).getDsArticulo(), false, null, lista.get(posicionStockSeleccionado), posicionStockSeleccionado,lista.get(posicionStockSeleccionado).getUnidxblto(), lista.get(posicionStockSeleccionado).getBltxpallet());
                                }
                            }
                        });

                        // The label is filled by the download for lines with a warehouse; it is
                        // hidden otherwise so recycled rows do not keep an old label.
                        if(item.getDsalmacen()!=null&&!item.getDsalmacen().equals("")){
                            holder.ln_descalmacen.setVisibility(View.VISIBLE);
                            holder.textView_adapter_desalmacen.setVisibility(View.VISIBLE);
                            holder.textView_adapter_desalmacen.setText(item.getDsalmacen());
                        }else{
                            holder.ln_descalmacen.setVisibility(View.GONE);
                            holder.textView_adapter_desalmacen.setVisibility(View.GONE);
                            holder.textView_adapter_desalmacen.setText("");
                        }
                        // Subtotals are written by the valuation download.
                        if (isValorizaStock) {
                            holder.textView_adapter_subtotal.setVisibility(View.VISIBLE);
                            Object[] arg = new Object[]{item.getSubtotal()};
                            // German locale groups with dots and uses a comma for decimals: 1234.5
                            // shows as 1.234,50.
                            String totalSubtotal = String.format(Locale.GERMAN, "%,.2f", arg);
                            holder.textView_adapter_subtotal.setText("Subtotal: $" + totalSubtotal);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Replaces the rows with a full redraw: markers in the new list are removed and one is
         * appended when isLoading is true.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setItems(List<Stock> listaPrincipal, Boolean isLoading) {
            // Copied so later changes to the caller's list do not reach the adapter.
            this.lista = new ArrayList<>(listaPrincipal);
            //quitar vermas de la lista
            Iterator<Stock> iterator = lista.iterator();
            while (iterator.hasNext()) {
                Stock data = iterator.next();
                if (data.btnMostrarMas) {
                    iterator.remove();
                }
            }
            // isLoading here means more rows remain to load.
            if(isLoading){
                Stock entity = new Stock();
                entity.btnMostrarMas = true;
                lista.add(entity);
            }
            notifyDataSetChanged();
        }

        /**
         * Computes the diff from the current rows to newList before replacing them, then drops
         * markers, appends one when isLoading is true (more rows remain) and dispatches the diff
         * to m_adapter, which is this adapter when loadMoreItems calls it.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setItemsDiffUtil(ArrayList<Stock> newList, Boolean isLoading) {
            // The diff must be computed against the old list, so it runs before lista is replaced.
            final CallbackArticuloStock diffUtilCallback = new CallbackArticuloStock((ArrayList<Stock>) lista, newList);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtilCallback);
            lista = new ArrayList<>(newList);// agrego toda la lista, no solo lo nuevo

            try {
                Iterator<Stock> iterator = lista.iterator();
                while (iterator.hasNext()) {
                    Stock data = iterator.next();
                    if (data.btnMostrarMas) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The marker goes at the end so it follows the last loaded row.
            if (isLoading) {
                Stock entity = new Stock();
                entity.btnMostrarMas = true;
                lista.add(entity);
            }
            try{
                // A failing dispatch is only logged; lista already holds the new rows.
                diffResult.dispatchUpdatesTo(m_adapter);
            }catch(Exception exception){
                exception.printStackTrace();
            }
        }

        /**
         * Empties the rows in place and redraws.
         */
        public void clearItems() {
            lista.clear();
            notifyDataSetChanged();
        }

        /**
         * Selected recuento item
         **/
        public void setSelectedIndex(int ind) {
            // Writes the activity's selectedIndex, which onBindViewHolder reads, and redraws every
            // row.
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        /**
         * Returns the activity's field, shared with every adapter instance.
         */
        public int getSelectedIndex() {
            return selectedIndex;
        }
        /**
         * Every row, the marker included, uses adapter_table_recuento_ciego.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_table_recuento_ciego, viewGroup, false);
            return new ViewHolder(v);
        }

        /**
         * Uses the article id; a position outside the list gives 0.
         */
        @Override
        public long getItemId(int position) {
            try{
                return lista.get(position).getIdArticulo();
            }catch(Exception e){
                return 0;
            }
        }

        /** Expande o colapsa las lineas de lotes del articulo */
        public void expandCollapsLines( final int pos) {
            // Reads every stored lot of the row's article into the shared listaAgrupacion. With
            // lots the row's expand flag flips, without lots the position is recorded as selected.
            // Every row is redrawn.
            Actividad.listaAgrupacion = manager.obtenerTodosLoteFrescuraPorArticulo(lista.get(pos).getIdArticulo());
            if (Actividad.listaAgrupacion.size() > 0) {

                if (!lista.get(pos).isExpand())
                    lista.get(pos).setExpand(true);
                else
                    lista.get(pos).setExpand(false);
            } else {
                // Only the selection is stored; nothing opens.
                posicionStockSeleccionado = pos;
            }
            notifyDataSetChanged();
        }

        /**
         * The catch returns 0 when lista is null.
         */
        @Override
        public int getItemCount() {
            try{
                return lista.size();
            }catch(Exception e){
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Downloads the recount stock and stores it locally. isCallVarolizaStock picks the valuation
     * service and adds pcTipo (CP or LV) and piLista; otherwise lines and lots are merged into the
     * local tables. Error paths send the user back to RecuentoStockFiltro with a message extra and
     * close this screen, while success rebuilds the grid.
     */
    class Task_ObtenerRecuentos extends AsyncTask<String, String, ttSincro> {
        String resultadoConexion = "";
        ttSincro ttSincro = new ttSincro();
        /**
         * Set when the exception message contains timeout; onPostExecute then takes the
         * ERROR_SERVIDOR_TIME_OUT path.
         */
        boolean isCloseForTimeOut = false;
        /**
         * Set when a line needs the local article and it is missing; the warning dialog appears
         * after processing.
         */
        boolean isArticuloNoEncontradoEnBaseLocal = false;
        /**
         * Chooses erp_obtenerStockValorizado over erp_obtenerStock and switches processing to
         * subtotals only.
         */
        boolean isCallVarolizaStock = false;
        int piLista = 0;
        String pcTipo = "";
        public Task_ObtenerRecuentos(boolean _isCallVarolizaStock,int _piLista,String _pcTipo) {
            this.isCallVarolizaStock = _isCallVarolizaStock;
            this.pcTipo = _pcTipo;
            this.piLista = _piLista;
        }
        /**
         * Shows a progress dialog that ignores outside touches; its Cancelar leaves for the filter
         * screen.
         */
        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(RecuentoStockGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde_este_proceso_puede_demorar_varios_minutos));
            pdialog.setCanceledOnTouchOutside(false);
            // The button is the only way the user can leave while the download runs.
            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelarProgressDialog();
                }
            });
            pdialog.show();
        }

        /**
         * Runs on a worker thread, so the synchronous call below can block without freezing the
         * screen.
         */
        @Override
        protected ttSincro doInBackground(String... arg0) {
            try {
                // The logged-in user from preferences, sent as pcUsr.
                String user = Util.cargarPreferencia("usuario", "", getApplicationContext());
                // 60 is handed to PreventaServices as its timeout setting.
                PreventaServices ps = new PreventaServices(getApplicationContext(),60);
                progressInterface progressInterface = ps.getServicioPreventa().create(progressInterface.class);
                // Body fields: user, deposit, almacen, filter, frescura and envases flags.
                JSONObject json = new JSONObject();
                try {
                    json.put("pcUsr",user);
                    json.put("piDep",Actividad.codigoDepositoSeleccionado);
                    json.put("piAlm",codigoAlmacenSeleccionado);
                    json.put("piFil",codigoFiltroSeleccionado);
                    json.put("plFre",isFrescura);
                    json.put("plVac",isEnvases);
                    // Only valuation calls carry pcTipo and piLista.
                    if(isCallVarolizaStock) {
                        json.put("pcTipo", pcTipo);
                        json.put("piLista", piLista);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Sent as a JSON body with UTF-8.
                RequestBody body = RequestBody.create( MediaType.parse("application/json; charset=utf-8"), json.toString());
                Call call =null;
                // Each call's URL and parameters are written to the log before it runs.
                if(isCallVarolizaStock){
                    call = progressInterface.erp_obtenerStockValorizado(body);
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos obtenerStockValorizado url-> " + call.request().url(),getApplicationContext());
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos obtenerStockValorizado parametros-> " + json.toString(),getApplicationContext());
                }else{
                    call = progressInterface.erp_obtenerStock(body);
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos obtenerStock url-> " + call.request().url(),getApplicationContext());
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos obtenerStock parametros-> " + json.toString(),getApplicationContext());
                }
                // execute runs the request on this thread.
                Response response = call.execute();
                // A successful response body is read through toString and parsed with Gson.
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, "resultado->" + resultadoConexion);
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> resultadoConexion|" + resultadoConexion,getApplicationContext());
                    // An empty body becomes ERROR_SINDATOS.
                    if (resultadoConexion != null && !resultadoConexion.isEmpty())

                        ttSincro= ((new Gson()).fromJson(resultadoConexion, ttSincro.class));
                    else {
                        ttSincro.response.pcErr = "ERROR_SINDATOS";
                        Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(1) "  + ttSincro.response.pcErr,getApplicationContext());
                    }
                } else {
                    // An unsuccessful HTTP status is reported as java.net.UnknownHostException,
                    // which onPostExecute maps to the host error message.
                    ttSincro.response.pcErr = "java.net.UnknownHostException";
                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(2) " + ttSincro.response.pcErr,getApplicationContext());
                }
            } catch (Exception e) {
                // Other exceptions leave ttSincro as created or partly filled, and onPostExecute
                // judges it by its fields.
                e.printStackTrace();
                String errorMessage = e.getMessage();
                // Matching is on the message text, so only messages containing timeout take the
                // timeout path.
                if (errorMessage != null && errorMessage.contains("timeout")) {
                    isCloseForTimeOut = true;
                }
                if(errorMessage==null){
                    errorMessage="No error message available";
                }
                Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(3) " + errorMessage,getApplicationContext());
            }
            // Returned even after an error; the timeout flag travels separately.
            return ttSincro;
        }
        /**
         * Checks run in order: timeout, no usable response, the known pcErr values, any other
         * pcErr, and finally the data.
         */
        @Override
        protected void onPostExecute(ttSincro ttSincro) {
            // A timeout skips every other check.
            if(!isCloseForTimeOut){
                Intent recuentoFiltroIntent = new Intent(RecuentoStockGrilla.this, RecuentoStockFiltro.class);
                // No response, no dsOut with no pcErr, or error_conexion_internet all give the
                // internet error.
                if(ttSincro==null||ttSincro.response==null||(ttSincro.response.dsOut==null&&ttSincro.response.pcErr==null)||(ttSincro.response.pcErr!=null&&ttSincro.response.pcErr.equals("error_conexion_internet"))) {
                    //mostrar mensaje de error
                    cerrarPDialog(pdialog);
                    recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_conexion_internet));
                    startActivity(recuentoFiltroIntent);
                    finish();
                }else{
                    //catchear error desde el servidor
                    if(ttSincro.response.pcErr != null && ttSincro.response.pcErr.equals("java.net.UnknownHostException")){
                        // Each known error closes the progress dialog, passes its message to the
                        // filter screen and finishes.
                        cerrarPDialog(pdialog);
                        recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_conexion_host));
                        startActivity(recuentoFiltroIntent);
                        finish();
                    }else if(ttSincro.response.pcErr != null && ttSincro.response.pcErr.contains("java.net.SocketTimeoutException")){
                        cerrarPDialog(pdialog);
                        recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_timed_out_recuentofiltro));
                        startActivity(recuentoFiltroIntent);
                        finish();
                    }else if(ttSincro.response.pcErr != null && ttSincro.response.pcErr.contains("java.net.SocketException")){
                        cerrarPDialog(pdialog);
                        recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.verique_que_la_conexi_n_a_internet_sea_ptima_intente_nuevamente_si_el_error_persiste_reinicie_el_wifi_de_su_equipo_));
                        startActivity(recuentoFiltroIntent);
                        finish();
                    }else if(ttSincro.response.pcErr != null && ttSincro.response.pcErr.contains("ERROR_SINDATOS")){
                        cerrarPDialog(pdialog);
                        recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_sin_datos));
                        startActivity(recuentoFiltroIntent);
                        finish();
                    }else {
                        try{
                            // Any other non-blank pcErr is shown to the user as sent.
                            if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isBlank()) {
                                recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", ttSincro.response.pcErr);
                                startActivity(recuentoFiltroIntent);
                                finish();
                            } else {
                                // ttStk is the only required table; ttLot and ttTotal are
                                // optional.
                                if (ttSincro.response.dsOut != null && ttSincro.response.dsOut.ttStk != null) {
                                    if (ttSincro.response.dsOut.ttStk != null) {
                                        Util.guardaLog(TAG + " | "+ "ObtenerRecuentos ->   Procesando ttStk " ,getApplicationContext());
                                        for (Stock stock : ttSincro.response.dsOut.ttStk) {
                                            // Valuation only updates the subtotal of stored lines,
                                            // rounded to two decimals by redondearDecimales.
                                            if(isCallVarolizaStock){
                                                Stock stk = manager.obtenerStockXCodArt(stock.getIdArticulo());
                                                stk.setSubtotal(redondearDecimales(stock.getSubtotal(),2));
                                                manager.actualizarStock(stk);
                                            }else{
                                                try{
                                                    //riesgo de division por cero
                                                    int unidxblto = stock.getUnidxblto();
                                                    // Lines with tipolin M, and lines that already carry
                                                    // unidxblto, skip the setup below and go straight to
                                                    // the merge.
                                                    if (!stock.getIdTipolin().equals("M")) {
                                                        if (stock.getUnidxblto() == 0) {
                                                            /* Si el stock viene con unidxblto en 0 se toma el del articulo local.
                                                               Si el articulo no existe en la base local se marca el error de articulo no encontrado.
                                                             */
                                                            //otengo el articulo para sacar el unidxblt y el bltxpallet
                                                            Articulo articulo = manager.obtenerArticuloxId(stock.getIdArticulo());

                                                            if(articulo==null) {
                                                                Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-" +" stock.idarticulo:"+stock.getIdArticulo()+" Articulo no encontrado en base -" + " (erp_recuento_obtrecuentos-err-" + 10 + ")", mContext);
                                                                isArticuloNoEncontradoEnBaseLocal = true;
                                                                // continue skips only this line, which is not stored;
                                                                // the remaining lines and ttLot are still processed,
                                                                // and the warning dialog is shown before the grid.
                                                                continue;
                                                            }
                                                            // The article value replaces the server's 0 only
                                                            // when it is positive.
                                                            if (articulo != null && articulo.getUnidxblt() > 0) {
                                                                unidxblto = articulo.getUnidxblt();
                                                            }
                                                            // Lines set up here start uncounted with zero
                                                            // counts, which the merge below can override.
                                                            stock.setUnidxblto(unidxblto);
                                                            stock.setBltxpallet(articulo.getBltxpallet());
                                                            stock.setContado(false);
                                                            stock.setPallets(0);
                                                            stock.setBultos(0);
                                                            stock.setUnidades(0);
                                                            // The server date in yyyy-MM-dd is stored as
                                                            // dd/MM/yyyy; a parse error throws into the catch
                                                            // and this line is not saved.
                                                            String origen = "yyyy-MM-dd";
                                                            String destino = "dd/MM/yyyy";
                                                            SimpleDateFormat sdfOrigen = new SimpleDateFormat(origen);
                                                            SimpleDateFormat sdfDestino = new SimpleDateFormat(destino);
                                                            stock.setFecStock(sdfDestino.format(sdfOrigen.parse(stock.getFecStock())));
                                                            // The label uses the article's almacen in the
                                                            // selected deposit, as Almacen: #id - name; no match
                                                            // leaves it empty.
                                                            AlmacenArticulo almArticu = manager.obtenerAlmacenArticuloPorArticuloYdepo(stock.getIdArticulo(), Actividad.codigoDepositoSeleccionado);
                                                            if (almArticu != null) {
                                                                Almacen almacen = manager.obtenerAlmacenPorAlmacenYDepo(almArticu.getIdalmacen(), almArticu.getIddepo());
                                                                if (almacen != null) {
                                                                    stock.setDsalmacen("Almacen: #" + almacen.getIdalmacen() + " - " + almacen.getDsalmacen());
                                                                    stock.setIdalmacen(almacen.getIdalmacen());
                                                                    String dsalmacen = almacen.getDsalmacen();
                                                                } else {
                                                                    stock.setDsalmacen("");
                                                                }
                                                            } else {
                                                                stock.setDsalmacen("");
                                                            }
                                                        }
                                                    }
                                                    // Lines with article id 0 are not stored.
                                                    if (stock.getIdArticulo() != 0) {
                                                        Stock lineaGuarda = manager.obtenerStockxIdarticulo(stock.getIdArticulo());
                                                        //verifica existencia de lote agregado y si existe marca como contado
                                                        List<LoteAgregaArticulo> listaLoteAgrega = manager.obtenerTodosLoteAgregaArticuloPorArticulo(stock.getIdArticulo());
                                                        // Any lot-add row stored for the article marks the
                                                        // line counted.
                                                        if (listaLoteAgrega != null && !listaLoteAgrega.isEmpty()) {
                                                            stock.setContado(true);
                                                        }
                                                        // Lines are keyed by article id: a new article is
                                                        // inserted, a known one updated in place.
                                                        if (lineaGuarda == null) {
                                                            manager.crearStock(stock);
                                                        } else {
                                                            // Reusing the stored id makes the update overwrite
                                                            // that row instead of adding a second one.
                                                            stock.setId(lineaGuarda.getId());
                                                            // A line already counted locally keeps its counted
                                                            // quantities and flag.
                                                            if (lineaGuarda.isContado()) {
                                                                stock.setContado(true);
                                                                stock.setPallets(lineaGuarda.getPallets());
                                                                stock.setBultos(lineaGuarda.getBultos());
                                                                stock.setUnidades(lineaGuarda.getUnidades());
                                                            }
                                                            // Server stock values replace the stored ones on
                                                            // every download.
                                                            manager.actualizarStock(stock);
                                                            Log.d(TAG, stock.toString());
                                                        }
                                                    }
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                    // The failure of one line is logged with code 9 and
                                                    // the loop continues with the next line.
                                                    Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-" + "  (erp_recuento_obtrecuentos-err-" + 9 + ")", mContext);
                                                }
                                            }
                                        }
                                        //procesamos el ttLote
                                        try {
                                            // Logging the size throws when ttLot is null, which is
                                            // why it has its own empty catch.
                                            Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-" + " sincro.response.dsOut.ttLot:"+ ttSincro.response.dsOut.ttLot.size(), mContext);
                                        } catch (Exception e) {

                                        }
                                        // Server lots are stored as fromServer with zero counts
                                        // and the server stock. Only dated lots not yet present
                                        // locally are created, so local counts on existing lots
                                        // stay.
                                        if (ttSincro.response.dsOut.ttLot != null && (!ttSincro.response.dsOut.ttLot.isEmpty())) {
                                            try {
                                                for (LoteFrescura lotefrescura : ttSincro.response.dsOut.ttLot) {
                                                    // A fresh object is built instead of storing the
                                                    // parsed one, so only the listed fields are kept.
                                                    LoteFrescura lotenuevo = new LoteFrescura();
                                                    lotenuevo.setFromServer(true);
                                                    lotenuevo.setPallets(0);
                                                    lotenuevo.setBultos(0);
                                                    lotenuevo.setUnidades(0);
                                                    lotenuevo.setPeso("");
                                                    lotenuevo.setContado(lotefrescura.isContado());
                                                    lotenuevo.setSeqstock(lotefrescura.getSeqstock());
                                                    lotenuevo.setFecVto(lotefrescura.getFecVto());
                                                    lotenuevo.setFecstock(lotefrescura.getFecstock());
                                                    lotenuevo.setStkpallets(lotefrescura.getStkpallets());
                                                    lotenuevo.setStkbultos(lotefrescura.getStkbultos());
                                                    lotenuevo.setStkunidades(lotefrescura.getStkunidades());
                                                    lotenuevo.setStkpeso(lotefrescura.getStkpeso());
                                                    lotenuevo.setIdArticulo(lotefrescura.getIdArticulo());

                                                    // Undated server lots are not stored.
                                                    if (lotenuevo.getFecVto() != null && !lotenuevo.getFecVto().isBlank()) {
                                                        LoteFrescura lote_local = manager.obtenerLoteFrescuraPorArticuloYFecha(lotenuevo.getIdArticulo(), lotenuevo.getFecVto());
                                                        if (lote_local == null) {
                                                            manager.crearLoteFrescura(lotenuevo);
                                                        }
                                                    }
                                                    try {
                                                        // A lot flagged counted by the server marks its
                                                        // stock line counted.
                                                        if (lotefrescura != null && lotefrescura.isContado()) {
                                                            //buscamos el stock para afectarlo.
                                                            Stock lineastock = manager.obtenerStockXCodArt(lotefrescura.getIdArticulo());
                                                            // Lines already counted are not written again.
                                                            if (lineastock != null && !lineastock.isContado()) {
                                                                lineastock.setContado(true);
                                                                manager.actualizarStock(lineastock);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // When an article was missing locally the grid is
                                        // refreshed only when Continuar closes the warning.
                                        if(isArticuloNoEncontradoEnBaseLocal){
                                            // Salir returns to the filter screen; Continuar
                                            // igualmente rebuilds the grid without the skipped
                                            // lines.
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockGrilla.this);
                                            dialog.setMessage("Existen artículos que no estan disponibles en la base local. En estos casos se recomienda sincronizar información antes de realizar el recuento.");
                                            dialog.setPositiveButton(getString(R.string.Salir), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try {
                                                        dialog.dismiss();
                                                        // recuentoFiltroIntent carries no error extra on
                                                        // this path.
                                                        startActivity(recuentoFiltroIntent);
                                                        finish();
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }).setNegativeButton("Continuar igualmente", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                    // The grid is rebuilt after the dialog closes, from
                                                    // what was stored.
                                                    adaptarResultadosALista(0);
                                                }
                                            }).create().show();
                                        }else{
                                            //tabla total stock valorizado
                                            //en caso que tengamos la tabla total procedemos a ingresar el valor en el textview del stock valorizado
                                            if(isValorizaStock && ttSincro.response.dsOut.ttTotal != null && !ttSincro.response.dsOut.ttTotal.isEmpty()){
                                                // Each ttTotal entry overwrites the shown total, so
                                                // the last entry wins.
                                                for (TtTotal tottable: ttSincro.response.dsOut.ttTotal) {
                                                    try{
                                                        ln_stock_valorizado.setVisibility(View.VISIBLE);
                                                        total_stock_valorizado = tottable.getTotal();
                                                        // The value is cut to a whole number: 1234567.89
                                                        // becomes 1234567.
                                                        long value = (long) Double.parseDouble(total_stock_valorizado);
                                                        df = new DecimalFormat("###.###");
                                                        df.setRoundingMode(RoundingMode.CEILING);
                                                        // US grouping commas are swapped for dots, so
                                                        // 1234567 shows as $1.234.567.
                                                        String temp = String.format(Locale.US,"%,d", value).replace(',', '.');
                                                        textView_valorizastock_val.setText("$"+temp);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // Written to the log before the rebuild that ends a
                                            // successful download.
                                            Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> finaliza proceso obtenerrecuentos -> llama proceso refrescagrilla (adaptarResultadosALista)" ,getApplicationContext());
                                            //finaliza y muestra la grilla
                                            adaptarResultadosALista(0);
                                        }
                                    } else{
                                        Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(5)  - Sin tabla ttStk",getApplicationContext());
                                    }
                                } else {
                                    Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(6) - sincro.response.dsOut.ttStk NULL",getApplicationContext());
                                    // No dsOut or no ttStk means the filter returned nothing.
                                    recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.filtro_sin_resultados));
                                    startActivity(recuentoFiltroIntent);
                                    finish();
                                }
                            }
                        }catch (Exception e) {
                            // Any failure during processing closes the progress dialog and returns
                            // to the filter screen with the unknown-error text.
                            try{
                                cerrarPDialog(pdialog);
                            }catch (Exception ex){
                            }
                            e.printStackTrace();
                            // The exception message goes to the log with code 8, not to the user.
                            recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_desconocido));
                            Util.guardaLog(TAG + "- erp_recuento_obtrecuentos-"+ " err:" + e.getMessage() + " (erp_recuento_obtrecuentos-err-" + 8 + ")", mContext);
                            startActivity(recuentoFiltroIntent);
                            finish();
                            return;
                        }
                        // Closes the progress dialog once the processing above ends without an
                        // exception, whichever branch it took.
                        try{
                            cerrarPDialog(pdialog);
                        }catch (Exception ex){
                        }
                    }
                }
            }else{
                // Timeout path: returns to the filter screen with ERROR_SERVIDOR_TIME_OUT instead
                // of ERROR_SERVIDOR_DESCARGA.
                Util.guardaLog(TAG + " | "+ "ObtenerRecuentos -> err(4) " + getResources().getString(R.string.error_conexion_internet_time_out),getApplicationContext());
                //mostrar mensaje
                cerrarPDialog(pdialog);
                Intent recuentoFiltroIntent = new Intent(RecuentoStockGrilla.this, RecuentoStockFiltro.class);
                // The filter screen gets the timeout text from resources.
                recuentoFiltroIntent.putExtra("ERROR_SERVIDOR_TIME_OUT", getResources().getString(R.string.error_conexion_internet_time_out));
                startActivity(recuentoFiltroIntent);
                finish();
            }
        }
    }
    DecimalFormat df;
    /**
     * Spinner adapter for the filter texts; row views are reused and item ids are the positions.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private List<String> list_items;
        private Context mContext;
        LayoutInflater inflater;
        public CustomAdapterFiltro(Context _context, List<String> listaPrincipal) {
            this.mContext = _context;
            this.list_items = listaPrincipal;
        }
        @Override
        public int getCount() {
            return list_items.size();
        }
        @Override
        public String getItem(int position) {
            return list_items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A recycled view is reused; only the text is set again.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_1 = (TextView) v.findViewById(R.id.tv_principal);
            // Null entries leave the recycled text as it was.
            if(list_items.get(position)!= null ){
                if(list_items.size() > 0) {
                    tv_1.setText(list_items.get(position));
                    tv_1.setTextSize(15);
                }
            }
            return v;
        }
    }

    /**
     * Spinner adapter for price lists, each shown as # plus the list id followed by its name;
     * getItem returns the TtList itself, which the valuation dialog casts back.
     */
    class AdapterListaPrecio extends BaseAdapter{
        private List<TtList> list_items;
        private Context mContext;
        LayoutInflater inflater;
        public AdapterListaPrecio(Context _context, List<TtList> listaPrincipal) {
            this.mContext = _context;
            this.list_items = listaPrincipal;
        }
        @Override
        public int getCount() {
            return list_items.size();
        }

        /**
         * The item is the TtList object, not its text.
         */
        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A recycled view is reused; only the text is set again.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_1 = (TextView) v.findViewById(R.id.tv_principal);
            try{
                // Failures while filling the row are only logged, and the view is returned as it
                // is.
                if(position >= 0){
                    if(list_items!=null) {
                        if (list_items.get(position) != null) {
                            if (list_items.size() > 0) {
                                tv_1.setText("#"+list_items.get(position).getIdlista() +" "+list_items.get(position).getDslista());
                                tv_1.setTextSize(14);
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }
}
