package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.ProductoVacio;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.FrescuraReporte;
import com.caldavel.chesswms.entidad.RequestGrabarMov;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reporte.ReporteVencimiento;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Response;

/**
 * Screen for entering a stock movement as a grid. The header comes from intent extras and the
 * remito JSON; detail rows are saved through the manager and then read back into listaMovimientos
 * for the list.
 * Grid of the current movement's article lines (Actividad.listaMovimientos), with in-list search,
 * validation of a new line and the exit dialog.
 * Handles filling and clearing the entry fields, recalculating quantities, and showing the
 * option, active-asset and empty-container dialogs.
 * Screen listing the articles of a movement. Each row shows expected and real pallets, bultos and
 * unidades, and their difference. Rows with lots can be expanded to show one sub-row per lot.
 * This activity lists movement articles in a grid and keeps the view mode, the selection and the
 * header list used by the rows.
 */
public class IngresoMovimientoGrilla extends Actividad{
	/**
	 * List that shows the movement lines; refreshListaArticulosMovimiento gives it a new adapter
	 * on every rebuild, so the adapter it holds changes over the life of the screen.
	 */
	private ListView listView;
    /**
     * Adapter used on every path when esConfirmaDEPOSITO is 1. It stays null until a refresh finds
     * lines, which is why the search button refuses to run while listaMovimientos is empty.
     */
    private GridAdapter_realDif m_adapter;
    /**
     * Adapter used for every other value of esConfirmaDEPOSITO; built by the same refresh and
     * likewise null until the list first has lines.
     */
    private GridAdapter m_adapter_sinfres;
    /**
     * Date field of the header dialog, bound each time dialogCabecera runs; datePickerListener
     * writes the picked date into it only when it has been bound.
     */
    private EditText edtFecha_ingresoMov;
    /**
     * The article choice dialog; kept in a field so dialog_selecciona_articulo can refuse to open
     * a second one while it is showing, and so the row click of its adapter can dismiss it.
     */
    private Dialog dialog_sele_ariculo;
    /**
     * Header dialog, rebuilt on every dialogCabecera call; its Close button dismisses the instance
     * held here.
     */
    private Dialog dialog_cabecera;
    /**
     * Date last picked or seeded, shared by every date picker here. month is zero based, as
     * Calendar and DatePickerDialog use it, so every text built from it adds 1; each picker opens
     * on these values and overwrites all three when a date is chosen.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Article of the row whose option dialog was opened last, or the one picked in the barcode
     * choice dialog.
     */
    Articulo articuloSeleccionado;
    /**
     * Article resolved from the code, barcode or description typed in the open load dialog; null
     * until a lookup succeeds and reset to null at the start of each lookup. Validation, quantity
     * folding and both save buttons read it.
     */
    Articulo articuloIngresado;
    /**
     * Observation text from the OBSERBACION extra; copied into the header when it is built, and
     * replaced later only by the reason typed in the differences dialog.
     */
    private String observacion = "";
    /**
     * Set to true each time the deposit confirmation load dialog opens.
     */
    boolean isCargaPorCodigo;
    /**
     * Provider code from ID_PROV; stays 0 when the extra is missing or 0, and is copied into the
     * header outside edit mode.
     */
    private int idprov;
    /**
     * Transport code from ID_TRANSPORTE, with the same 0 default; a header transport of 0 makes
     * sending of most movement types ask for one.
     */
    private int idTransportista;
    /**
     * Movement date text from FECHA_MOVIMIENTO; may remain null, in which case the send task puts
     * today's date in the request.
     */
    private String fechaMovimiento;
	/**
	 * Stock date text from FEC_STK; when the header ends up with none, onCreate replaces it with
	 * fecStrToday.
	 */
	private String fechaStock;
	/**
	 * Headers parsed from JARRAY_CAB. Only the element at index 0 is read: it seeds the working
	 * header and, in read mode, supplies the origin text shown on a long press.
	 */
	private List<ttCab> listattCab ;
	/**
	 * Detail lines parsed from JARRAY_DET; onCreate writes each of them into the local database
	 * once and the screen then works only from the database.
	 */
	private List<ttDet> listattDet;
	/**
	 * Line that dialogOpcionesListaLoteRem found for the article; its item handlers pass it to the
	 * confirmation load dialog.
	 */
	ArticuloMovimiento artmov;
	/**
	 * Line currently being edited; completarCampos sets it and each successful save clears it.
	 */
	ArticuloMovimiento artMovEncontrado;
	/**
	 * Lot currently being edited; set by completarCamposLoteRem.
	 */
	LoteRemitoDeposito loteMovEncontrado;
	/**
	 * Stock date on the main screen. It is made non-focusable so a tap reaches the click listener
	 * and opens the date picker rather than a keyboard; datePickerListenerFecStk writes both this
	 * field and the header's fecstk.
	 */
	private EditText edt_fechastk;
	/**
	 * Access to the local database; every read and write of lines, lots, empties and catalogs goes
	 * through it, and it is created by checkDatabaseManager before anything else in onCreate.
	 */
	private DatabaseManager manager;
	/**
	 * Progress dialog shared by the AsyncTasks: each task's onPreExecute puts a new dialog here
	 * and its onPostExecute closes whatever this field holds at that moment.
	 */
	private ProgressDialog pdialog;
	
	/**
	 * Position of the last row acted on by a click or long-click, for use by the dialogs opened
	 * from those handlers.
	 * This is set by long presses and by expandCollapsLines when an article has no lots.
	 */
	private int position_selected_item;
	/**
	 * True when the MODO extra is EDIT. Then the header built from the JSON is kept as it is,
	 * instead of being overwritten from the extras, and the send task marks the header action upd
	 * rather than add.
	 */
	private boolean modoEdit = false;
	/**
	 * Application context; the adapters use it to obtain a LayoutInflater and the preference reads
	 * use it.
	 */
	private Context mContext;
	/**
	 * Whole article catalog, read once in onCreate; it feeds the description autocomplete of
	 * dialog_cargarArticulos, while the confirmation dialog reads the catalog again each time it
	 * opens.
	 */
	private List<Articulo> lista_articulos = new ArrayList<Articulo>();
	/**
	 * Text of the last picked date: two-digit day, slash, two-digit month, slash, four-digit year
	 * and a trailing space. Lookups by due date use this text, and each save clears it.
	 */
	private String aux_date_text_detalle;
	/** Tipo de movimiento. */
	private String tipoMov;
	/**
	 * Movement type record for the current type. Its fefo flag sets isFEFO and its vacio flag
	 * decides whether the empties button is shown; stays null when no record matches.
	 */
	MovimientoStock movStock_sele;
	/**
	 * Label shown before the stock date field.
	 */
	private TextView tv__movimiento;
	/**
	 * Button that opens the empties totals; shown only while the list has lines and the movement
	 * type has the vacio flag.
	 */
	private Button btn_verVacios;
	
	/**
	 * Totals of returnable empties, one ProductoVacio per empty article, built by
	 * calculaVaciosAuto. It is static, so it outlives this instance, and every calculation starts
	 * it over as a new list.
	 */
	private static List<ProductoVacio> listaVaciosFinal;
	/**
	 * Catalog records that dialogCabecera looks up from the header's codes to fill its labels and
	 * spinners.
	 */
	Proveedor proveedor_sele;
	Deposito deposito;
	Deposito deposito_dest_selec;
	/**
	 * Fields of the open load dialog. Each dialog opening rebinds them to its own freshly inflated
	 * view, so helpers such as limpiarCampos, activarControles and calcularCantidades always act
	 * on the dialog created last.
	 */
	AutoCompleteTextView atcDescripcion;
	Transporte transporte_selec;
	EditText codArt;
	EditText fecha;
	EditText pallet;
	EditText bultos;
	EditText peso;
	EditText unidades;
	/**
	 * Serial number of a fixed asset line; validation counts its characters after removing all
	 * whitespace and requires at least 6.
	 */
	EditText nroSerie;
	/**
	 * Asset number of a fixed asset line; when the article carries one, validation requires
	 * exactly 10 characters once whitespace is removed.
	 */
	EditText nroActivo;
	/**
	 * Article tapped in the barcode choice dialog.
	 */
	private Articulo sele_articulo;
	TextView tvPeso;
	TextView tv_mov_cargado;
	/**
	 * Layout rows of the load dialog: the weight row shown only for pesable articles and the
	 * banner that says a line already exists or that the article is refused.
	 */
	LinearLayout ln_codigo;
	LinearLayout lnPeso;
	LinearLayout lnMovCargado;
	/**
	 * Whether the catalog has any pesable article; read once in onCreate.
	 */
	private boolean existenPesables = false;
	/**
	 * While true, the row long-click does not open the lot options dialog.
	 * When true, a long press shows the movement origin instead of the options dialog.
	 */
	private boolean modoLectura = false;
	/**
	 * Search controls above the list. The search button and a scan ending in $ both run
	 * buscarArticulosEnLista; the cancel button clears the text and rebuilds the list.
	 */
	ImageButton buttonSearch;
	ImageButton buttonCancelSearch;
	EditText campoBusquedaEnLista;
	/**
	 * Save and close buttons of the confirmation load dialog, rebound on each opening.
	 */
	ImageButton btnCerrar, btnGuardar;
	/**
	 * Zero based index into posicionArticuloEncontrado of the partial match being shown. The arrow
	 * buttons wrap it at both ends, and every new search resets it to 0.
	 */
	int coincidenciaSeleccionada = 0;
	/**
	 * List positions of the rows whose article code or description contains the search text, in
	 * list order.
	 */
	ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>();
	/**
	 * When true, fresh articles skip the date check and are stored one per article.
	 * When true, completarCampos never makes the expiry date editable.
	 */
	private boolean isFEFO = false;
	/**
	 * A value of 1 makes every path use m_adapter (GridAdapter_realDif); any other value uses
	 * m_adapter_sinfres (GridAdapter). Only the matching adapter is built in
	 * refreshListaArticulosMovimiento.
	 * Indica si entra a confirmación de depósito
	 * Only the value 1 has a meaning: deposit confirmation mode. It shows real counts and skips
	 * the pallet roll-up.
	 * Any nonzero value forces the vto label visible on every row.
	 */
	private int esConfirmaDEPOSITO = 0;
	/**
	 * Destination warehouse: ID_DEPOSITO_DESTINO when that extra is non-zero, otherwise the
	 * destination of the first remito header; written into the header in both load paths.
	 */
	private int depositoDestino = 0;
	/**
	 * Warehouse code from COD_DEPOSITO; it overwrites the header's iddepo in both load paths, so
	 * without that extra the header's warehouse becomes 0.
	 */
	private int codigo_deposito = 0;
	
    /**
     * Receiver for the ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO action; the load dialogs send
     * that action after saves and on close so that this activity rebuilds its list from the
     * database.
     */
    private BroadcastReceiver broadcastReceiver;
	/** Conjunto de opciones de menu de la aplicacion. */
	private Menu menuApp;
	/**
	 * Today's date in the same slash format as the pickers, with a trailing space. It is the
	 * fallback for missing stock and movement dates, and the date given to a line saved with all
	 * quantities 0.
	 */
	private String fecStrToday = "";
	/**
	 * MOV_ARTICULOCIA preference read in onCreate; only the value 1 lets dialog_cargarArticulos
	 * accept articles flagged as company articles.
	 */
	private String movarticuloCia = "0";
	
	
	/**
	 * Builds the screen: reads the extras, loads the remito lines into the database, builds the
	 * header, registers the receivers and chooses the list header layout. When no header results,
	 * the activity finishes before the rest of the setup runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingreso_movimiento_grilla);
		mContext = getApplicationContext();
		// Listens for Bluetooth link connections so that receiverBluetooth can offer the input
		// method picker when a device connects.
		IntentFilter filtro = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);

		registerReceiver(receiverBluetooth, filtro, Context.RECEIVER_EXPORTED);

		// Starts from an empty list so the search button and the later refresh never see lines
		// left in the static list by an earlier screen.
		listaMovimientos = new ArrayList<>();

		// Obtiene una referencia al manager principal.
		if (manager == null) {
			checkDatabaseManager();
		}
		// Catalog for the autocomplete of dialog_cargarArticulos; existenPesables is also read
		// once here.
		lista_articulos = manager.obtenerTodosLosArticulos();
		//Verificar existencia de pesables//
		existenPesables = manager.verificarExistenciaDeArticulosPesables();
		listView = (ListView) findViewById(R.id.list);
		btn_verVacios = (Button) findViewById(R.id.btn_vacios);
		tvPeso = (TextView)findViewById(R.id.tvPeso);
		tv__movimiento = (TextView)findViewById(R.id.tv__movimiento);
		buttonSearch = (ImageButton) findViewById(R.id.searchBtn);
		buttonCancelSearch = (ImageButton) findViewById(R.id.buttonCancelSearch);
		campoBusquedaEnLista = (EditText) findViewById(R.id.editTextFiltroBusqueda);
	
		edt_fechastk = (EditText) findViewById(R.id.edt_fechastk);
		// Not focusable, so a tap reaches the click listener below and shows the DATE_DIALOG_STOCK
		// picker instead of opening a keyboard.
		edt_fechastk.setFocusable(false);		
		edt_fechastk.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_STOCK);					
			}
		});

		// Read once per screen; verificarExistenciaYCargarCantidades checks it for every article
		// that is not a fixed asset.
		movarticuloCia = Util.cargarPreferencia("MOV_ARTICULOCIA", "0", mContext);

		buttonSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search runs only when lines are loaded, because buscarArticulosEnLista selects
				// rows through the adapter that a refresh builds only when there are lines.
				if (listaMovimientos != null && listaMovimientos.size() >0){
					buscarArticulosEnLista(false);
					((EditText)findViewById(R.id.editTextFiltroBusqueda)).setText("");
				}else{
					Toast.makeText(getApplicationContext(),"No tiene art\u00edculos en lista" , Toast.LENGTH_SHORT).show();
				}
			}
		});
		buttonCancelSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the text, runs the search in cancel mode so that no not-found toast
				// appears, then rebuilds the list, which also gives the list a new adapter with no
				// search highlight.
				campoBusquedaEnLista.setText("");
				buscarArticulosEnLista(true);
				refreshListaArticulosMovimiento();

			}
		});
		((EditText)findViewById(R.id.editTextFiltroBusqueda)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Searches on its own only when the text has at least 8 characters and
					// contains a $; buscarArticulosEnLista removes the $ before matching, so
					// anything shorter or without $ waits for the search button.
					if (s.toString().length() >= 8 && s.toString().contains("$")) {
						buscarArticulosEnLista(false);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btn_verVacios.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					muestraVaciosAuto();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Every extra is optional; with no extras at all no header is built and the check below
		// finishes the activity.
		if (getIntent().getExtras() != null) {
			// MODOLECTURA with the value SI makes the screen read-only: the stock date is locked
			// and long presses show the origin movements instead of the option dialogs.
			if (getIntent().getExtras().getString("MODOLECTURA") != null
					&& getIntent().getExtras().getString("MODOLECTURA").equals("SI")) {
				modoLectura = true;
			}
			if (getIntent().getExtras().getString("MODO") != null
					&& getIntent().getExtras().getString("MODO").equals("EDIT")) {
				modoEdit = true;
			}
			
			// TIPO_GRILLA sets esConfirmaDEPOSITO; when it is missing or 0 the default 0 is kept.
			if (getIntent().getExtras().getInt("TIPO_GRILLA",0 )!=0) {
				try {
					esConfirmaDEPOSITO = getIntent().getExtras().getInt("TIPO_GRILLA", 0);
				} catch (Exception e) {
				}
			}
			
			// Resolves the movement type so isFEFO can be taken from its fefo flag; an empty or
			// unknown type only shows a toast and leaves isFEFO false.
			if(getIntent().getExtras().getString("ID_MOVIMIENTO") != null){
				try {
					tipoMov = getIntent().getExtras().getString("ID_MOVIMIENTO");
					if (tipoMov != null && !tipoMov.equals("")){
						movStock_sele = manager.obtenerMovimientoStockPorTipoMov(tipoMov);
						if (movStock_sele != null){
							isFEFO = movStock_sele.getFefo();
						}else{
							Toast.makeText(this,"No se encuentra el tipo de movimiento",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this,"No se encuentra el tipo de movimiento",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}	
			
			// Destination and warehouse codes are taken only when non-zero, so a 0 keeps the
			// defaults and lets the JSON header fill the destination later.
			if (getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO",0)!=0 ) {
				try {
					depositoDestino= getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO", 0);
				} catch (Exception e) {
					depositoDestino = 0;
				}
			}		
			
			if (getIntent().getExtras().getInt("COD_DEPOSITO",0)!=0 ) {
				try {
					codigo_deposito= getIntent().getExtras().getInt("COD_DEPOSITO", 0);
				} catch (Exception e) {
					depositoDestino = 0;
				}
			}
			
			// getInt without a default returns 0 for a missing key, so these guards skip both
			// missing values and zeros and leave the fields at 0.
			if (getIntent().getExtras().getInt("ID_PROV") != 0){
				idprov = getIntent().getExtras().getInt("ID_PROV");
			}
			if (getIntent().getExtras().getInt("ID_TRANSPORTE") != 0){
				idTransportista = getIntent().getExtras().getInt("ID_TRANSPORTE");
			}			
			if (getIntent().getExtras().getString("FECHA_MOVIMIENTO") != null){
				fechaMovimiento = getIntent().getExtras().getString("FECHA_MOVIMIENTO");
			}
			if (getIntent().getExtras().getString("FEC_STK") != null){
				fechaStock = getIntent().getExtras().getString("FEC_STK");
			}
			if (getIntent().getExtras().getString("OBSERBACION") != null){
				observacion = getIntent().getExtras().getString("OBSERBACION");
			}
			// Both JARRAY_CAB and JARRAY_DET must be present; with either one missing no header is
			// built here and the activity finishes further down.
			if (getIntent().getExtras().getString("JARRAY_CAB") != null)
				if (getIntent().getExtras().getString("JARRAY_DET") != null)
			{
				// leo los encabezados
				new JsonParser();
				try {
					String jArrayCab = getIntent().getExtras().getString(
							"JARRAY_CAB");
					String jArrayDet = getIntent().getExtras().getString(
							"JARRAY_DET");
					JsonArray  remito_cabecera = Util.procesarJson("ttCab",
							jArrayCab);
					JsonArray remito_detalle = Util.procesarJson("ttDet",
							jArrayDet);
					// A null array calls finish, but finish does not end this method, so the
					// following statements still run; any exception they raise goes to the outer
					// catch, which also finishes.
					if (remito_cabecera == null || remito_detalle == null) {
						finish();
					}
					listattCab = Util.procesaJsonCabeceraRemito(remito_cabecera,
							manager,mContext);
					listattDet = Util.procesaJsonDetalleRemito(remito_detalle,
							manager,mContext);

					// A destination of 0 from the extras falls back to the destination of the
					// first remito header.
					if (depositoDestino == 0) {
						depositoDestino = listattCab.get(0).getIddepodest();
					}
					
					
					listaMovimientos= new ArrayList<ArticuloMovimiento>();						
					try {	
						// The working header copies the first remito header but takes the
						// observation and both dates from the extras, so values chosen on the
						// previous screen replace those in the JSON.
						IngresoMovimientoCabecera = new ttCab(
								listattCab.get(0).getIdcab(),
								listattCab.get(0).getTipomov(),
								listattCab.get(0).getSeriemov(),
								listattCab.get(0).getNromov(),
								listattCab.get(0).getCodprov(),
								listattCab.get(0).getPlcmq(),
								observacion, 
								listattCab.get(0).getIddepo(),
								listattCab.get(0).getIdtransporte(),
								fechaMovimiento,
								fechaStock, 
								listattCab.get(0).getEstado(),
								listattCab.get(0).getFecini(), 
								listattCab.get(0).isAutomatico(),
								listattCab.get(0).getUsuario(),
								listattCab.get(0).getIdchofer());

						// Destination and warehouse are forced after construction, so the extras
						// win over the JSON here too; without a COD_DEPOSITO extra iddepo becomes
						// 0.
						IngresoMovimientoCabecera.setMvtorigen(listattCab.get(0).getMvtorigen());						
						IngresoMovimientoCabecera.setIddepodest(depositoDestino);
						IngresoMovimientoCabecera.setIddepo(codigo_deposito);							
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Deposit confirmation of REM, TTG, COM or RCG: a detail whose wrn is null is
					// stored under its codestadistico and dsestadistico instead of the article id
					// and name, and the estadistico values and the inactive flag are stored as
					// well; the list is then read back grouped by article.
					if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG"))){						
						for (ttDet det : listattDet) {
							
							try {
								ArticuloMovimiento movimiento = new ArticuloMovimiento(det.getWrn() == null ? 
										det.getCodestadistico() : det.getIdArticulo(), 
										det.getWrn() == null ? det.getDsestadistico() : det.getDsArticulo(), 
										det.getFecvto(), det.getPlt(),det.getBlt(), det.getUni(), 
										det.getPesoFloat(), det.getReal_plt(), det.getReal_blt(),
										det.getReal_uni(), 0, 0, 0, false, false, det.getIdcab(),
										det.getIdlin(), det.getIdlot(), det.getNumero_serie(),
										det.getNumero_activo(), det.getCodestadistico(),
										det.getDsestadistico(), det.getWrn(), det.isInactivo());

								// A detail that fails to store is logged and skipped, so the
								// remaining details are still loaded.
								manager.crearOModificarArticuloMovimiento(movimiento);
						
							} catch (Exception e) {
								e.printStackTrace();
							}								
							
						}
					
						// The list shown is what the database returns after the inserts, not
						// listattDet itself, so grouping and merging done by the manager are what
						// the user sees.
						listaMovimientos = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloEInsertar();							
					
					}else{
						
						// Every other case stores each detail under its article id and name, with
						// empty estadistico data and the inactive flag false, and reads the lines
						// back one per stored row.
						for (ttDet det : listattDet) {
							try {
								manager.crearOModificarArticuloMovimiento(new ArticuloMovimiento(
										det.getIdArticulo(),
										det.getDsArticulo(), 
										det.getFecvto(), det.getPlt(),
										det.getBlt(), det.getUni(), 
										det.getPesoFloat(),
										det.getReal_plt(),det.getReal_blt(),
										det.getReal_uni(), 0, 0, 0, 
										false, false, det.getIdcab(), det.getIdlin(),
										det.getIdlot(), 
										det.getNumero_serie(), det.getNumero_activo(),0,"","",false));
							} catch (Exception e) {
								e.printStackTrace();
							}								
						}
						
						listaMovimientos = manager.obtenerTodosArticuloDeMovimiento();
						
					}																	
					// The empties button is shown only when the movement type carries the vacio
					// flag.
					if (movStock_sele != null && movStock_sele.getVacio()){
						btn_verVacios.setVisibility(View.VISIBLE);
					}else{
						btn_verVacios.setVisibility(View.GONE);
					}
					
					refreshListaArticulosMovimiento();
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} 
		}
		
		// Without a header nothing on this screen can work, since almost every path reads
		// IngresoMovimientoCabecera.
		if (IngresoMovimientoCabecera == null) {
			finish();
			return;
		}

		// Outside edit mode the header's warehouse, provider, type, transport, dates, destination
		// and observation are overwritten from the extras; in edit mode the header built from the
		// JSON is kept.
		if (!modoEdit ) {
			movStock_sele = manager.obtenerMovimientoStockPorTipoMov(tipoMov);
			if (listaMovimientos == null)listaMovimientos= new ArrayList<>();
			if (movStock_sele.getVacio()){
				btn_verVacios.setVisibility(View.VISIBLE);
			}else{
				btn_verVacios.setVisibility(View.GONE);
			}
			IngresoMovimientoCabecera.setIddepo(codigo_deposito);
			IngresoMovimientoCabecera.setCodprov(idprov);
			IngresoMovimientoCabecera.setTipomov(tipoMov);
			IngresoMovimientoCabecera.setIdtransporte(idTransportista);
			IngresoMovimientoCabecera.setFecmov(fechaMovimiento);			
			IngresoMovimientoCabecera.setFecstk(fechaStock);

			IngresoMovimientoCabecera.setIddepodest(depositoDestino);
			IngresoMovimientoCabecera.setObservacion(observacion);
			
		}
		
		// traerFechaPedido returns today as dd-MM-yyyy, so the year is characters 6 to 9, the
		// month characters 3 and 4, and the day characters 0 and 1. A value starting 05-03- gives
		// day 5 and month index 2, because DatePickerDialog takes a zero based month; an empty
		// result falls back to the calendar fields.
		GregorianCalendar calendar = new GregorianCalendar();		
		String fechaPedido = traerFechaPedido();
		if (fechaPedido.equals("")) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			year = Integer.valueOf(fechaPedido.substring(6, 10));
			month = Integer.valueOf(fechaPedido.substring(3, 5)) - 1;
			day = Integer.valueOf(fechaPedido.substring(0, 2));
		}
	
		// Built with a trailing space, in the same form as the date pickers produce, so dates from
		// either source compare as equal text.
		fecStrToday = Util.formatear2Dig(day)
				+ "/"
				+ Util.formatear2Dig(month + 1) + "/" + year + " ";

		// A stock date that is null, empty or the literal text null is replaced with today.
		if ( IngresoMovimientoCabecera != null && (IngresoMovimientoCabecera.getFecstk() == null ||IngresoMovimientoCabecera.getFecstk().equals("null") || IngresoMovimientoCabecera.getFecstk().equals(""))) IngresoMovimientoCabecera.setFecstk(fecStrToday);

		try {
			tv__movimiento.setText("FEC.STOCK: ");
			edt_fechastk.setText(IngresoMovimientoCabecera.getFecstk());

		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// Read mode locks the stock date so it cannot be changed before a send.
		if (modoLectura){
			
			edt_fechastk.setEnabled(false);
			edt_fechastk.setClickable(false);
		
		}
		
		// Rebuilds the list when a load dialog broadcasts the refresh action with the matching
		// extra text, then puts focus back in the search box for the next scan.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					if (intent.getStringExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO") != null) {					
						String texto = intent.getExtras().getString("REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
						
						if (texto != null ) {
							
							try {
								if (texto.equals("REFRESCA_GRILLA_ARTICULOMOVIMIENTO")){
									refreshListaArticulosMovimiento();
								}
								
							campoBusquedaEnLista.requestFocus();
							} catch (Exception e) {
								e.printStackTrace();
							}							
							
						}
					}
				}

			}
		};
        // From API 33 a runtime-registered receiver needs an export flag; older versions use the
        // call without it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO") , Context.RECEIVER_EXPORTED  );
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO") );
        }


		// The header row of the list must match the adapter: in confirmation mode it uses the
		// layout with real and difference columns and refreshes once more; otherwise the plain
		// header layout is used.
		ViewStub stub = (ViewStub) findViewById(R.id.ln_contenedor_stub);
		if(esConfirmaDEPOSITO == 1) {
			stub.setLayoutResource(R.layout.titulo_grilla_ingresomovimiento_confirmadeposito_stub);
			refreshListaArticulosMovimiento();
		}else{
			stub.setLayoutResource(R.layout.titulo_grilla_ingresomovimiento_stub);

		}
		stub.inflate();

		// Sets up the toolbar with this screen's title once the header row exists.
		initToolbar(getString(R.string.ingreso_movimiento),this);
	}


	// Al conectarse un dispositivo bluetooth se ofrece elegir el metodo de entrada
	private final BroadcastReceiver receiverBluetooth = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACL_CONNECTED does anything: after a one second sleep on the main thread the
			// input method picker opens; every other action ends without effect.
			if (!"android.bluetooth.device.action.FOUND".equals(action)) {
				if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					showInputMethodPicker();
				} else if (!"android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)
						&& !"android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED".equals(action)) {
					"android.bluetooth.device.action.ACL_DISCONNECTED".equals(action);
				}
			}
		}
	};

	/**
	 * Watcher attached to the description and code fields; its three callbacks are empty, so
	 * attaching it changes nothing.
	 */
	private TextWatcher leerIdArticuloIngresado = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Id passed to showDialog for the stock date; onCreateDialog matches it by the literal value
	 * 998.
	 */
	static final int DATE_DIALOG_STOCK = 998;
	
	/**
	 * Writes a picked date into the header dialog's date field when that dialog has been built,
	 * and updates year, month, day and aux_date_text_detalle.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			aux_date_text_detalle = Util.formatear2Dig(day) + "/"
					+ Util.formatear2Dig(month + 1) + "/" + year + " ";
			
			try {
				if (edtFecha_ingresoMov != null) {
					edtFecha_ingresoMov.setText(aux_date_text_detalle);
				}
			} catch (Exception e) {
			}
			
		}
	};
	
	/**
	 * Stock date listener used by onCreateDialog: updates the screen field and the header's fecstk
	 * together, so the date the user sees is the one sent.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerFecStk = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			aux_date_text_detalle = null;
			aux_date_text_detalle  = Util.formatear2Dig(day) + "/"
					+ Util.formatear2Dig(month + 1) + "/" + year + " ";
			if(edt_fechastk!=null){
				edt_fechastk.setText(aux_date_text_detalle);
				IngresoMovimientoCabecera.setFecstk(aux_date_text_detalle);
			}
		}
	};   

    /**
     * Finds a line from the search field. Util.procesarCadena classifies the text; a description
     * or numeric code selects the first equal row, while a barcode selects the row of its single
     * catalog article or, when several catalog articles share it, opens a choice dialog. When
     * nothing is selected and no catalog article matched, it falls back to substring matches on
     * code or description, stepped through with the arrow buttons.
     */
    public void buscarArticulosEnLista(boolean isCancelabusqueda) {
    	List<Articulo> coincidenciasEncontradasEnTablaArticulos = new ArrayList<Articulo>();
    	List<Articulo> coincidenciasEncontradasEnDialogo = new ArrayList<Articulo>();

		LinearLayout botonera = (LinearLayout) findViewById(R.id.botoneraConincidencias);
		// The match bar is shown first and hidden again on every path that does not end with
		// partial matches to step through.
		botonera.setVisibility(LinearLayout.VISIBLE);

		TextView text = (TextView) findViewById(R.id.textCoincidencias);
		ImageButton imageButtonUp = (ImageButton) findViewById(R.id.imageButtonUpEncontrado);
		ImageButton imageButtonDown  = (ImageButton) findViewById(R.id.imageButtonDownEncontrado);
		imageButtonDown.setEnabled(false);
		imageButtonUp.setEnabled(false);
		text.setText("");
		// Each search restarts at the first partial match.
		coincidenciaSeleccionada = 0;
    	campoBusquedaEnLista = (EditText) findViewById(R.id.editTextFiltroBusqueda);
    	String auxiliarStr = campoBusquedaEnLista.getText().toString();
    	// The $ is removed from the field itself, so the text the user sees is exactly what is
    	// matched.
    	campoBusquedaEnLista.setText(auxiliarStr.replace("$", ""));
		String campoABuscar = campoBusquedaEnLista.getText().toString().trim();
		// The branches below handle INGRESO_CODIGODESCRIPCION, INGRESO_CODIGONUMERICO and
		// INGRESO_CODIGOBARRA; any other result is treated as not found.
		String tipoBusqueda = Util.procesarCadena(campoABuscar, manager);

		//Ocultar teclado
		Util.ocultarTecladoVirtual(this.getApplicationContext(), this);
		boolean isEncontrado = false;

		if (tipoBusqueda.trim().equals("INGRESO_CODIGODESCRIPCION")) {
			int i = 0;
			// Exact, case-insensitive match on the trimmed description; the first equal row wins
			// and the loop stops there.
			for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
				if((articulo.getDes()!= null && articulo.getDes().trim().equalsIgnoreCase(campoABuscar.trim()))) {
					// The adapter to select depends on the mode, so it is always the one
					// refreshListaArticulosMovimiento put on the list.
					if(esConfirmaDEPOSITO == 1){
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
					}else{
						m_adapter_sinfres.setSelectedIndex(i);
						m_adapter_sinfres.notifyDataSetChanged();
					}
					listView.setSelection(i);
					listView.requestFocus();
					isEncontrado = true;
					break;
				}
				i++;
			}

		} else if (tipoBusqueda.trim().equals("INGRESO_CODIGONUMERICO")) {
			int i = 0;
			for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
				// The search text is parsed as an integer on every row and compared with the row's
				// article id; the first equal row is selected.
				if(articulo.getArt() == Integer.valueOf(campoABuscar.trim())) {
					if(esConfirmaDEPOSITO == 1){
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
					}else{
						m_adapter_sinfres.setSelectedIndex(i);
						m_adapter_sinfres.notifyDataSetChanged();
					}
					listView.setSelection(i);
					listView.requestFocus();
					isEncontrado = true;
					break;
				}
				i++;
			}
			
		} else if (tipoBusqueda.trim().equals("INGRESO_CODIGOBARRA")) {
			// Catalog articles carrying this barcode; the loop after it checks which of them have
			// lines in the movement.
			coincidenciasEncontradasEnTablaArticulos = manager.obtenerTodosArticuloxCodigoBarra(campoABuscar.trim());
			if(coincidenciasEncontradasEnTablaArticulos == null || (coincidenciasEncontradasEnTablaArticulos != null && coincidenciasEncontradasEnTablaArticulos.isEmpty())) {
				coincidenciasEncontradasEnTablaArticulos = manager.obtenerTodosArticuloxCodigoBarra(campoABuscar.trim());
			}

			if(coincidenciasEncontradasEnTablaArticulos != null && !coincidenciasEncontradasEnTablaArticulos.isEmpty()) {
				int i = 0;
				for (ArticuloMovimiento articulo : listaMovimientos) {
					// With one catalog article the first row of that article is selected. With
					// several, the choice list is rebuilt from the catalog articles that have
					// lines, one entry per matching line.
					if(coincidenciasEncontradasEnTablaArticulos.size() == 1) {
						if(articulo.getArt() == coincidenciasEncontradasEnTablaArticulos.get(0).getIdarticulo()) {
							if(esConfirmaDEPOSITO == 1){
								m_adapter.setSelectedIndex(i);
								m_adapter.notifyDataSetChanged();
							}else{
								m_adapter_sinfres.setSelectedIndex(i);
								m_adapter_sinfres.notifyDataSetChanged();
							}
							listView.setSelection(i);
							listView.requestFocus();
							isEncontrado = true;
							break;
						}
					}else {
						coincidenciasEncontradasEnDialogo = new ArrayList<Articulo>();
						for(Articulo a : coincidenciasEncontradasEnTablaArticulos) {
							for(ArticuloMovimiento b : listaMovimientos){
								if(a.getId() == b.getArt()){
									coincidenciasEncontradasEnDialogo.add(a);
								}
							}
						}
					}
					i++;
				}
			}else {
				// Barcode unknown to the catalog.
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
			}
		} else {
			// Unrecognised input: a toast and a cleared field, unless this is a cancel, which only
			// clears and refocuses.
			if(!isCancelabusqueda) {
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
			}else {
				campoBusquedaEnLista.setText("");
				campoBusquedaEnLista.requestFocus();
			}
			botonera.setVisibility(LinearLayout.GONE);
		}
		
		// Fallback used when no row was selected and no catalog article matched a barcode.
		if(!isEncontrado && coincidenciasEncontradasEnTablaArticulos.isEmpty()){
			//Si no encuentra, busca por descripcion y luego por coincidencia parcial
			if (tipoBusqueda.trim().equals("INGRESO_CODIGONUMERICO")) {
				int i = 0;
				for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
					if((articulo.getDes()!= null && articulo.getDes().equalsIgnoreCase(campoABuscar.trim()))) {
						if(esConfirmaDEPOSITO == 1){
							m_adapter.setSelectedIndex(i);
							m_adapter.notifyDataSetChanged();
						}else{
							m_adapter_sinfres.setSelectedIndex(i);
							m_adapter_sinfres.notifyDataSetChanged();
						}
						listView.setSelection(i);
						listView.requestFocus();
						isEncontrado = true;
						break;
					}
					i++;
				}
			}
			// Collects each row whose article code or uppercase description contains the text; the
			// code is checked first and a row is added once at most.
			if(!isEncontrado) {
				posicionArticuloEncontrado.clear();
				int i = 0;
				for(ArticuloMovimiento articulo : Actividad.listaMovimientos) {
					if(String.valueOf(articulo.getArt()).contains(campoABuscar.trim())) {
						posicionArticuloEncontrado.add(i);
					}else if(articulo.getDes() != null && articulo.getDes().toUpperCase().contains(campoABuscar.toUpperCase().trim())) {
						posicionArticuloEncontrado.add(i);
					}
					i++;
				}
				
				// No partial match: toast and cleared field unless cancelling, and the bar is
				// hidden.
				if(posicionArticuloEncontrado.size() == 0) {
					if(!isCancelabusqueda) {
						Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
						((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
					}
					botonera.setVisibility(LinearLayout.GONE);
				}else{
					imageButtonDown.setEnabled(true);
					imageButtonUp.setEnabled(true);
					// Shows the first match and wires the arrows to rotate through the rest.
					text.setText("1 de "+posicionArticuloEncontrado.size());
					posicionarEnArticulo(coincidenciaSeleccionada);

					imageButtonUp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							// Up from the first match wraps to the last; with 3 matches it visits
							// 0, 2, 1 and back to 0.
							if(coincidenciaSeleccionada == 0) {
								coincidenciaSeleccionada = posicionArticuloEncontrado.size()-1;
							}else {
								coincidenciaSeleccionada--;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);	
							text.setText((coincidenciaSeleccionada + 1) + " de " + posicionArticuloEncontrado.size());
						}
					});

					imageButtonDown.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Down from the last match wraps to the first; with 3 matches it
							// visits 0, 1, 2 and back to 0.
							if(coincidenciaSeleccionada == posicionArticuloEncontrado.size()-1) {
								coincidenciaSeleccionada = 0;
							}else {
								coincidenciaSeleccionada++;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);
							text.setText((coincidenciaSeleccionada+1)+" de "+posicionArticuloEncontrado.size());
						}
					});
				}
			}
		}else {
			// A row was selected or catalog articles matched: the bar is hidden. A non-empty
			// choice list opens the choice dialog; an empty one with catalog matches shows the
			// not-found toast.
			text.setText("");
			botonera.setVisibility(LinearLayout.GONE);
			if (coincidenciasEncontradasEnDialogo.isEmpty()) {
				if (!coincidenciasEncontradasEnTablaArticulos.isEmpty()) {
					Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
				}
			}else {
				Log.d(TAG,"muestra dialog");
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
				dialog_selecciona_articulo(coincidenciasEncontradasEnDialogo,campoABuscar);
			}
		}
    }

    /**
     * Selects and scrolls to the row stored at index posicion of posicionArticuloEncontrado; an
     * index out of range or an adapter not built yet is caught and only logged.
     */
    private void posicionarEnArticulo(int posicion) {
    	try {
    		if(esConfirmaDEPOSITO == 1){
				m_adapter.setSelectedIndex(posicionArticuloEncontrado.get(posicion));
			}else{
				m_adapter_sinfres.setSelectedIndex(posicionArticuloEncontrado.get(posicion));
			}
			listView.setSelection(posicionArticuloEncontrado.get(posicion));
			listView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Reloads listaMovimientos from the database and gives the list a new adapter. REM, TTG, COM
     * and RCG lines come grouped by article, other types one per stored line. With no lines the
     * old adapter stays on the list and only the empties button is hidden.
     */
    private void refreshListaArticulosMovimiento() {
    	if(Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
    		Actividad.listaMovimientos = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo();
		}else {
			Actividad.listaMovimientos = manager.obtenerTodosArticuloDeMovimiento();
		}
		if (Actividad.listaMovimientos != null && !Actividad.listaMovimientos.isEmpty()) {
			if(movStock_sele != null && movStock_sele.getVacio()) {
				btn_verVacios.setVisibility(Button.VISIBLE);
			}else {
				btn_verVacios.setVisibility(Button.GONE);
			}
			
			// A new adapter on each call, so its search highlight starts at -1 and the expand
			// flags come from the reloaded line objects.
			if(esConfirmaDEPOSITO == 1){
				m_adapter = new GridAdapter_realDif(this,
						Actividad.listaMovimientos);
				listView.setAdapter(m_adapter);
			}else{
				m_adapter_sinfres = new GridAdapter(this,
						Actividad.listaMovimientos);
				listView.setAdapter(m_adapter_sinfres);
			}
		}else {
			btn_verVacios.setVisibility(Button.GONE);
		}
    }

	/**
	 * Decides whether the load dialog can be saved. Fixed assets need a serial and, when they
	 * carry one, an asset number of the required lengths; other articles need code, description
	 * and at least one quantity. Frescura articles or FEFO types add checks on past dates and on
	 * lines or lots already stored with all quantities 0, some of which dismiss the dialog with a
	 * toast. Any exception leaves the result false.
	 */
	private boolean isValidoNuevoRegistro_movimiento(Dialog dialog) {
		boolean isValido = false;
		 try {
			 if(!articuloIngresado.isActivofijo()){
				 // A typed date is taken at 23:59:59, so a date equal to today compares after the
				 // current time and is not treated as past.
				 SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
				 // With no typed date the current instant is used; fechaHoy is read later, so that
				 // instant compares as not after now and counts as past below.
				 Date fechaSeleccionada = Calendar.getInstance().getTime();
				 if(fecha != null && !fecha.getText().toString().equals("") && !fecha.getText().toString().equals("null")){
					fechaSeleccionada = formato.parse(fecha.getText().toString());
					fechaSeleccionada.setHours(23);
					fechaSeleccionada.setMinutes(59);
					fechaSeleccionada.setSeconds(59);
				 }
				  
				 Date fechaHoy = Calendar.getInstance().getTime();
				 // Runs when code, description and at least one quantity are present and the type
				 // is FEFO or the article has frescura.
				 if((!codArt.getText().toString().equals("") && !atcDescripcion.getText().toString().equals("") &&
						 (!pallet.getText().toString().equals("") || !bultos.getText().toString().equals("") || !unidades.getText().toString().equals("") ))
						 &&
						((movStock_sele != null && movStock_sele.getFefo()) || (movStock_sele != null && !movStock_sele.getFefo() && articuloIngresado.isFrescura()))
				 ){
					 // All three quantities exactly 0: refused when the article already has any
					 // stored lot, whatever its counts; with no lot the date is set to today and
					 // the entry is accepted.
					 if(pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) {
						List<LoteRemitoDeposito> getLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(articuloIngresado.getIdarticulo());
						for(LoteRemitoDeposito remito : getLoteRemitoDeposito) {
							if(!(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0)) {
								dialog.dismiss();
								Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
								return false;
							}else if(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0){
								dialog.dismiss();
								Util.getToast(getString(R.string.este_art_culo_ya_fu_ingresado_con_valores_en_0), Toast.LENGTH_LONG, this).show();
								return false;
							}
						}
						this.fecha.setText(fecStrToday);
					 }else if(((pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) ||
							fecha.getText().toString().equals("") || fechaSeleccionada.compareTo(fechaHoy) <= 0) && articuloIngresado.isFrescura()){
						//Valido si no tiene los valores todos en 0 lo deje entrar, modo FEFO.
						if((pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) || (movStock_sele != null && !movStock_sele.getFefo())) {
							return false;
						}else if(movStock_sele != null && movStock_sele.getFefo() && esConfirmaDEPOSITO != 1) {
							List<ArticuloMovimiento> lista = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
							for(ArticuloMovimiento remito : lista) {
								if (remito.getPlt() == 0 && remito.getBlt() == 0 && remito.getUni() == 0) {
									dialog.dismiss();
									Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
									return false;
								}
							}
						}else {
							return false;
						}
					 }else if(esConfirmaDEPOSITO == 1)
	                 {
	                	// Confirmation with a valid date: refused when a stored lot of the article
	                	// has all quantities 0.
	                	List<LoteRemitoDeposito> getLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(articuloIngresado.getIdarticulo());
	                	for(LoteRemitoDeposito remito : getLoteRemitoDeposito) {
	    					if(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0) {
	    						dialog.dismiss();
	    						Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
	    						return false;
	    					}
	                	}                          	
	    			}else {
	    				// Other cases: refused when a stored line of the article has all
	    				// quantities 0, otherwise accepted.
	    				List<ArticuloMovimiento> lista = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
	 					for(ArticuloMovimiento remito : lista) {
	 						if(remito.getPlt() == 0 && remito.getBlt() == 0 && remito.getUni() == 0) {
	 							dialog.dismiss();
	    						Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
	 							return false;
	 						}
	 					}
	    			}

					 isValido = true;
				 }else if(codArt.getText().toString().equals("") || atcDescripcion.getText().toString().equals("") ||
					 (pallet.getText().toString().equals("") && bultos.getText().toString().equals("") && unidades.getText().toString().equals("") )){

				 }else{
				 	// Reached when the required data is present but the type is not FEFO and the
				 	// article has no frescura, or the type record is missing: valid without date
				 	// checks.
				 	isValido = true;
				 }
			 }else{
				 // Fixed assets are checked only on serial and asset number; quantities are not
				 // read on this path.
				 if(!codArt.getText().toString().equals("") && !atcDescripcion.getText().toString().equals("")){
					 // Whitespace is removed before counting, so a serial typed as AB 12 34 counts
					 // as 6 characters and passes.
					 if(nroSerie != null && !nroSerie.getText().toString().equals("") && nroSerie.getText().toString().replaceAll("\\s+","").toString().length() >= 6) {
						    if(articuloIngresado.isNumeroactivo()) {
								// The asset number must be exactly 10 characters once whitespace
								// is removed; 9 or 11 fail.
								if(articuloIngresado.isNumeroactivo() && !nroActivo.getText().toString().equals("") && nroActivo.getText().toString().replaceAll("\\s+","").toString().length() == 10) {
									isValido = true;
								}else {
									//no dar fruta porque el campo numero de activo no cumple la condicion. Fin,.
									isValido = false;
								}
							}else {
								isValido = true;
							}
					 }else {
						//no dar fruta porque el campo numero serie no cumple la condicion. Fin,.
						isValido = false;
	    			}
				 }else if(codArt.getText().toString().equals("") || atcDescripcion.getText().toString().equals("") ){
					 isValido = false;
				 }
			 }
		 }catch(Exception ex) {
			 ex.printStackTrace();
		 }
		 return isValido;
	}

	/**
	 * Sets the soft input mode of the activity's window to always visible; a null activity is
	 * ignored.
	 */
	public static void showKeyboard(Activity activity){
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Sets the soft input mode to always hidden, the counterpart of showKeyboard.
	 */
	public static void hideKeyboard(Activity activity){
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Asks whether to locate the chosen article in the list; Yes rebuilds the list and closes, No
	 * only closes.
	 */
	public void dialogUbicarEnLista(final int position) {
		AlertDialog alert = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.el_articulo_seleccionado_se_encuentra_en_la_lista_b))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try
						{
							refreshListaArticulosMovimiento();
							dialog.dismiss();
						}
						catch(Exception e)
						{

						}
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try
						{
							dialog.dismiss();
						}
						catch(Exception e)
						{

						}
					}
				}).create();
		alert.show();
	}

	public void dialogVolver() {
		String mensaje = getString(R.string._esta_seguro_que_desea_salir_);
		// Normal entry warns that unsent lines are lost when leaving; confirmation and read mode
		// ask a plain question.
		if(esConfirmaDEPOSITO == 0 && (!modoLectura))
			mensaje = getString(R.string.si_sale_las_lineas_de_art_culos_cargados_y_no_son_enviados_se_perder_n_seguro_que_desea_salir_);
		AlertDialog alert = new AlertDialog.Builder(IngresoMovimientoGrilla.this)
				.setMessage(mensaje)
				.setPositiveButton(getString(R.string.Salir),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Leaving goes back to IngresoMovimientoActivity with the header's
								// type, warehouse, date, transport and provider plus NUEVO_MOV,
								// then finishes this activity; an error while filling extras still
								// starts it with what was set.
								Intent intent = new Intent();
								intent.setClass(IngresoMovimientoGrilla.this, IngresoMovimientoActivity.class);
								try{
									intent.putExtra("ID_MOVIMIENTO", tipoMov);
									intent.putExtra("iddepo", IngresoMovimientoCabecera.getIddepo());
									intent.putExtra("FECHA_MOVIMIENTO", IngresoMovimientoCabecera.getFecmov());
									intent.putExtra("ID_TRANSPORTE", IngresoMovimientoCabecera.getIdtransporte());
									intent.putExtra("ID_PROV", IngresoMovimientoCabecera.getCodprov());
									intent.putExtra("tipomov", IngresoMovimientoCabecera.getTipomov());
									intent.putExtra("NUEVO_MOV", "X");
								}catch(Exception ex){

								}
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton(getString(R.string.cancelar),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								try
								{
									dialog.dismiss();
								}
								catch(Exception e)
								{

								}
							}
						}).create();
		alert.show();
	}

	/**
	 * Computes the returnable empties owed by the movement into listaVaciosFinal. For each line it
	 * sums the article's stored quantities, folding units into bultos and, for types other than
	 * REM, TTG, COM and RCG, bultos into pallets. Then every empty linked to the article adds
	 * pallets, bultos times the empty's canvac, and leftover units unless the empty counts only
	 * per bulto. Empties shared by several articles accumulate in one entry.
	 */
	private void calculaVaciosAuto()
	{
		listaVaciosFinal = new ArrayList<ProductoVacio>();
		ArticuloMovimiento artMovCAux;
		List<ArticuloMovimiento> listaArticuloMovimientoX;
		// Works on the list returned by cloneList, which holds clone() of each line, and not on
		// listaMovimientos, so the set calls below act on those copies.
		List<ArticuloMovimiento> listaMovimientosClone = cloneList(listaMovimientos);
		
		List<ArticuloMovimiento> listaMovimientosAux = new ArrayList<ArticuloMovimiento>();
		
		listaArticuloMovimientoX = new ArrayList<ArticuloMovimiento>();
		
		
		int pla = 0, bul = 0, uni = 0;		
		for(ArticuloMovimiento artMov : listaMovimientosClone)
		{	pla=0; bul=0; uni=0;
			listaArticuloMovimientoX = manager.obtenerArticuloMovimientoXiDArticulo(artMov.getArt());
			if(listaArticuloMovimientoX.size()>0){
				for(ArticuloMovimiento artMovX : listaArticuloMovimientoX){

					int plt,blt,unit;
					// Confirmation mode uses the real counts; other modes the expected ones.
					if(esConfirmaDEPOSITO==1){
						plt=artMovX.getReal_plt();blt=artMovX.getReal_blt();unit=artMovX.getReal_uni();
					}else{
						plt=artMovX.getPlt();blt=artMovX.getBlt();unit=artMovX.getUni();
					}
					try{
						// A line of an article with unidxblt 0, or with all quantities 0, is added
						// to the totals unchanged.
						if(artMovX.getUnidxblt()!=0)
						if(!(plt==0 && blt ==0 && unit==0)) {
	                        int uniXunitXblt=artMovX.getUnidxblt();
	                        if(uniXunitXblt!=0){
	                            // Example: 25 units with 12 per bulto give dif 1, 2 more bultos
	                            // and 1 unit left.
	                            if (unit >= uniXunitXblt) {
	                                int dif=unit%uniXunitXblt;
	                                blt += ((unit - dif)/uniXunitXblt);
	                                unit=dif;
	                            }
	                        }
							if(!IngresoMovimientoCabecera.getTipomov().equals("REM") && !IngresoMovimientoCabecera.getTipomov().equals("TTG")
							   && !IngresoMovimientoCabecera.getTipomov().equals("COM") && !IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
								// Same folding from bultos into pallets: 130 bultos at 60 per
								// pallet give 2 pallets and 10 bultos. REM, TTG, COM and RCG keep
								// bultos as they are.
								if (blt >= artMovX.getBltoxpal()) {
									int dif=blt%artMovX.getBltoxpal();
									plt += ((blt - dif)/artMovX.getBltoxpal());
									blt=dif;
								}
							}
						}
					 pla += plt; bul += blt ; uni += unit ;
					 }catch(Exception e){e.printStackTrace();}
				}

			}
				else{pla = artMov.getPlt();bul = artMov.getBlt(); uni = artMov.getUni(); }
			
                // The copied line now carries the totals of its article and is queued for the
                // empties pass.
                artMovCAux = artMov;
                artMovCAux.setPlt(pla);
                artMovCAux.setBlt(bul);
                artMovCAux.setUni(uni);

                listaMovimientosAux.add(artMovCAux);
            }
		
		for(ArticuloMovimiento artMovAux : listaMovimientosAux){
			try{
				// Empties linked to the article; each supplies an empty article id, a canvac
				// multiplied by bultos and a soloxblt flag.
				List<VaciosRemito> listaVaciosRemito = manager.obtenerVaciosXiDArticulo(artMovAux.getArt());
				boolean yaExiste;
				for(VaciosRemito vacRemito: listaVaciosRemito){
					yaExiste=false;
					
					if(listaVaciosFinal.size()>0)
					{
						for(ProductoVacio pv : listaVaciosFinal)
						{
							if(vacRemito.getIdvacio() == pv.getIdarticulo_vacio())
							{
								int cant=0;
								yaExiste=true;
								try{
									// canvac is rounded to the nearest whole number; if that fails
									// the factor is 1.
									cant = Math.round(vacRemito.getCanvac());
								}catch(Exception e){cant = 1;}
								
								// Example: 3 bultos with canvac 2 add 6 to the entry's count;
								// pallets add one for one.
								int cal = (artMovAux.getBlt() * (int)cant);
								cal += pv.getCant();
								
								int pall = artMovAux.getPlt();
								pall += pv.getPall();
								
								int res;
								// Leftover units are added only when the empty is not soloxblt; a
								// soloxblt empty sets the entry's remainder to 0.
								if(!vacRemito.isSoloxblt()) {
									res = artMovAux.getUni();
									res += pv.getRes();

								}
								else{res=0;}
								pv.setPall(pall);
								pv.setCant(cal);
								pv.setRes(res);
							}
						}
					}
					
					// First time this empty is seen: a new entry starts with this line's values.
					if(listaVaciosFinal.size() == 0 ||  !yaExiste){
						ProductoVacio prodVacio = new ProductoVacio();
						prodVacio.setIdarticulo_vacio(vacRemito.getIdvacio());
						int cant=0;
						try{
							cant = Math.round(vacRemito.getCanvac());
						}catch(Exception e){e.printStackTrace();cant = 1;}
						
						int cal = artMovAux.getBlt() * (int)cant;
						int pall = artMovAux.getPlt(); 
						
						int res;
						if(!vacRemito.isSoloxblt()) {
							res = artMovAux.getUni();
						}
						else{res=0;}
						
						prodVacio.setPall(pall);
						prodVacio.setCant(cal);
						prodVacio.setRes(res);
						
						listaVaciosFinal.add(prodVacio);
					}			
				}
			}catch(Exception e)
			{e.printStackTrace();}
		}
	}

	/**
	 * Recomputes the empties from the current lines and shows them, so the dialog always reflects
	 * the latest counts.
	 */
	private void muestraVaciosAuto() {
		calculaVaciosAuto();
		dialogMostrarVacios(listaVaciosFinal);
		System.out.println("CalculavaciosAuto "+listaMovimientos.size());
	}

	/**
	 * Dismisses the given progress dialog if it is showing and swallows a dismiss failure; it
	 * expects a non-null dialog.
	 */
	private void cerrarPDialog(ProgressDialog pdialog) {
		if(pdialog.isShowing())
			try {
				pdialog.dismiss(); 
			} catch (Exception e) {}
			
	}

	/** Procesa el evento de presion de tecla en el teclado.
	 * 
	 * @param keyCode - Código de la tecla presionada.
	 * @param event - Evento de tipo KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation when a header exists; without one, any key finishes the
		// activity. Every key returns false.
		Log.d(TAG, "onKeyDown keyCode == KeyEvent.KEYCODE_BACK");
		
		if(IngresoMovimientoCabecera != null)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	            dialogVolver();
	        }
		}else
			finish();
	        return false;
	}

	/** Carga el menu de la aplicacion.
	 * 
	 * @param menu - Menu de opciones.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Items are addressed by position. Item 0 is shown only for REM, but outside read mode
		// items 0 and 4 are hidden, so its REM visibility lasts only in read mode. In read mode
		// item 1 is disabled, and items 3 and 4 depend on plcmq: non-zero hides 3 and shows 4,
		// zero disables both. Item 4 is hidden whenever plcmq is 0.
		getMenuInflater().inflate(R.menu.menu_ingreso_movimiento_grilla, menu);
		this.menuApp=menu;

		if(tipoMov.equals("REM")){
			menu.getItem(0).setVisible(true);
			menu.getItem(0).setEnabled(true);
		}
		else{
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).setVisible(false);
		}
		if(modoLectura)
		{
			if(IngresoMovimientoCabecera.getPlcmq() != 0){
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(true);
			}
			else{
				menu.getItem(3).setEnabled(false);
				menu.getItem(4).setEnabled(false);
			}
			menu.getItem(1).setEnabled(false);
		}else{
			menu.getItem(0).setVisible(false);
			menu.getItem(4).setVisible(false);
		}

		if(IngresoMovimientoCabecera != null && IngresoMovimientoCabecera.getPlcmq()==0)
			menuApp.getItem(4).setVisible(false);

        return true;
    }

	/** Procesa el evento de seleccion de una opcion del menu.
	 * 
	 *  @param item - Opcion del menu seleccionado.
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
          // Dispatches by item id: agregar opens the load dialog for the mode, cabecera the
          // read-only header, imprimir the print paths, enviar the checks and send, desconfirmar a
          // confirmation before task_Desconfirma.
          switch (item.getItemId()) {
                case R.id.agregar:
                	 // Confirmation mode loads real counts and lots; other modes load expected
                	 // quantities.
                	 if(esConfirmaDEPOSITO==1)
						 dialog_cargarArticulosConfirmadosEnDeposito(null,null,false);
                	 else
                		 dialog_cargarArticulos(null);
                      break;
                case R.id.cabecera:
                		if (IngresoMovimientoCabecera != null) {
                			dialogCabecera();
                			Util.ocultarTecladoVirtual(getApplicationContext(), this);
                		}
                      break;
	            case R.id.imprimir:
	            	// Printing needs lines; REM opens the print options dialog, other types check
	            	// for a PDF reader and run task_generaPDFListado.
	            	if(listaMovimientos.size()==0)
	            		Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
	            	else if (movStock_sele.getTipomov().equals("REM")){
						dialogOpcionesImprimir();
	            	}
	            	else{
						Util.verificarLectorPdf(this);
						task_generaPDFListado tv = new task_generaPDFListado();
					 	tv.execute("");
					 }
	                
	                break;
                case R.id.enviar:
                	// Sending needs at least one line and a header.
                	if(listaMovimientos != null && listaMovimientos.size() != 0) {
                	if(IngresoMovimientoCabecera != null) {
						boolean guardarConfirmacionTemporal=true;
						// In confirmation a send is blocked when any frescura article has neither
						// a due date on its line nor any deposit lot, because without either no
						// due date could be reported.
						if(esConfirmaDEPOSITO==1){
							if(listaMovimientos == null || listaMovimientos.size() == 0) {
								Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
								guardarConfirmacionTemporal = false;
							}

							// Control "Antes de modificar el producto articulo_movimiento , setear fecha de vencimiento a todos los articulos con frescura en confirmacion en deposito"
							boolean cartelVencimiento = false;
							// Any frescura article without a due date and without deposit lot
							// records blocks the send.
							for (ArticuloMovimiento artMovim : listaMovimientos) {
								Articulo art = manager.obtenerArticuloxId(artMovim.getArt());
								if (art != null) {
									if (art.isFrescura()) {
										List<LoteRemitoDeposito> listaLoteCompraPallet = manager.obtenerTodosLoteRemitoDepositoPorArticulo(art.getIdarticulo());
										if (artMovim.getVto() == null || artMovim.getVto().equals("")) {
											if (listaLoteCompraPallet == null || listaLoteCompraPallet.size() == 0) {
												cartelVencimiento = true;
											}
										}
									}
								}
							}
							if (cartelVencimiento) {
								guardarConfirmacionTemporal = false;
								Util.dialogGenericoOK(this, getString(R.string.atenci_n), getString(R.string.debe_cargar_el_vencimiento_correspondiente_a_todos_los_art_culos_que_lleven_frescura_antes_de_enviar_el_movimiento));
							}
							
						}
                	if(guardarConfirmacionTemporal) {
                	
                	// Types other than REM, TTG, COM and RCG also need a transport. With none set,
                	// Yes opens the header dialog whose spinner writes it, and No sends anyway,
                	// through the differences dialog first when in confirmation and
                	// Util.procesaDiferencias returns lines.
                	if (!(IngresoMovimientoCabecera.getTipomov().equals("REM")
							|| IngresoMovimientoCabecera.getTipomov().equals("TTG")
							|| IngresoMovimientoCabecera.getTipomov().equals("COM")
							|| IngresoMovimientoCabecera.getTipomov().equals("RCG"))){

						if (IngresoMovimientoCabecera.getIdtransporte() > 0) {
							task_EnviaMov ta = new task_EnviaMov(
									IngresoMovimientoCabecera);
							ta.execute("");
						} else {
							new AlertDialog.Builder(this)
							.setMessage(R.string.no_cargo_transporte)
							.setPositiveButton(getString(R.string.si),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogAlert, int whichButton) {
												dialogCabecera();
											}
									})
							.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogAlert, int whichButton) {
											List<ArticuloMovimiento> listAuxDif = Util.procesaDiferencias(listaMovimientos, manager);
												if (esConfirmaDEPOSITO == 1 && listAuxDif != null && listAuxDif.size() > 0) {
													dialogHayDiferencias();
												} else {
													task_EnviaMov ta = new task_EnviaMov(IngresoMovimientoCabecera);
													ta.execute("");
												}
										}})
							.create().show();
						}
					}else{
						// Procesa diferencias no confirmadas
						List<ArticuloMovimiento> listAuxDif = Util.procesaDiferencias(listaMovimientos,manager);
							// REM, TTG, COM and RCG skip the transport check; in confirmation,
							// lines returned by Util.procesaDiferencias open the reason dialog
							// before sending.
							if (esConfirmaDEPOSITO == 1 && listAuxDif != null && listAuxDif.size()>0) {
									dialogHayDiferencias();
								} else {
									task_EnviaMov ta = new task_EnviaMov(IngresoMovimientoCabecera);
									ta.execute("");
								}
					}}}else
                		System.out.println("Error obteniendo datos en IngresoMovimientoCabecera");
					}else
						Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
                    break;
                case R.id.desconfirmar:

                    	// Asks before running task_Desconfirma with the current header.
                    	new AlertDialog.Builder(this)
                    	.setMessage(R.string._desea_desconfirmar_el_movimiento_)
                    	.setPositiveButton(getString(R.string.si),
                            				new DialogInterface.OnClickListener() {
	                            				@Override
	                            				public void onClick(DialogInterface dialog, int whichButton) {
													task_Desconfirma ta = new task_Desconfirma(IngresoMovimientoCabecera);
													ta.execute("");
	                            				}
                        				})
                    						.setNegativeButton(getString(R.string.no), null)
                    						.create().show();

                    break;
                default:
                      break;
          }
           return true;
    }

    /**
     * Load dialog of deposit confirmation: records the real bultos and units of an article, on its
     * line or, for frescura articles with a due date outside FEFO, as a LoteRemitoDeposito lot.
     * With a line only it edits that line, with a line and a lot it edits the lot, with nothing it
     * adds. A save while adding keeps the dialog open and clears it; a save while editing closes
     * it and broadcasts the refresh.
     */
    private void dialog_cargarArticulosConfirmadosEnDeposito(final ArticuloMovimiento artMovModificar, final LoteRemitoDeposito loterem, boolean isAgregaLoteRem) {
        isCargaPorCodigo = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_carga_articulo_mov, null);

        codArt = (EditText) view.findViewById(R.id.edtCodigo);
        atcDescripcion = (AutoCompleteTextView) view.findViewById(R.id.atcDescripcion);
        fecha = (EditText)view.findViewById(R.id.edtFecha);

        pallet = (EditText) view.findViewById(R.id.edtPallet);
        bultos = (EditText) view.findViewById(R.id.edtBultos);
        unidades = (EditText) view.findViewById(R.id.edtUnidades);
        peso = (EditText) view.findViewById(R.id.edtPeso);
        lnPeso = (LinearLayout) view.findViewById(R.id.lnPeso);

        btnGuardar = (ImageButton) view.findViewById(R.id.btnGuardar);
        btnCerrar = (ImageButton) view.findViewById(R.id.btnCerrarCarga);
        lnMovCargado = (LinearLayout) view.findViewById(R.id.lnmovCargado);
        tv_mov_cargado = (TextView) view.findViewById(R.id.tv_mov_cargado);
        ln_codigo = (LinearLayout) view.findViewById(R.id.ln_codigo);

        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(IngresoMovimientoGrilla.this).setView(view).setCancelable(false).create();

        // Pallets are hidden here; calcularCantidadesSinPallets folds only units into bultos
        // before saving.
        pallet.setVisibility(View.GONE);

        // The autocomplete is filled from a fresh catalog read on every opening.
        List<Articulo> articulos = manager.obtenerTodosLosArticulos();
        final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, articulos);

        atcDescripcion.addTextChangedListener(leerIdArticuloIngresado);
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

        // Quantities start disabled and are enabled by completarCampos, completarCamposLoteRem or
        // a successful lookup.
        desactivarControles();
        // An existing line fills the fields from its real counts; a lot fills them from the lot.
        if(artMovModificar != null && loterem == null) {
            completarCampos(artMovModificar);
        }else if(artMovModificar != null && loterem != null){
            completarCamposLoteRem(loterem,isFEFO);
        } else if(artMovModificar != null && loterem == null && isAgregaLoteRem){
            Articulo articuloMap = manager.obtenerArticuloxId(artMovModificar.getArt());
            if(articuloMap != null) {
                atcDescripcion.setFocusable(false);
                atcDescripcion.setFocusableInTouchMode(false);
                atcDescripcion.setText(String.valueOf(articuloMap.getDsarticulo()));
                atcDescripcion.setFocusable(true);
                atcDescripcion.setFocusableInTouchMode(true);
                codArt.setText(String.valueOf(articuloMap.getIdarticulo()));
            }
        }


        // Weight accepts an optional minus, up to 5 integer digits and up to 3 decimals, as in
        // 12345.678. An edit that would break this is refused by returning an empty replacement;
        // returning null keeps the edit, and deletions always pass.
        peso.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        if (end > start) {
                            String destTxt = dest.toString();
                            String resultingTxt = destTxt.substring(0, dstart)
                                    + source.subSequence(start, end)
                                    + destTxt.substring(dend);
                            if (!resultingTxt
                                    .matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                                return "";
                            }
                        }
                        return null;
                    }

                }
        });

        lnMovCargado.setVisibility(View.GONE);

        // Focusing the code field with a code already typed runs the lookup again, which clears
        // the quantities and reloads those stored for that article.
        codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if (!codArt.getText().toString().equals("")) {
                        verificarExistenciasLoteRemitoDeposito(codArt.getText().toString(),artMovModificar,loterem);

                    }else{
                        atcDescripcion.setText("");
                    }
                }
            }
        });

        codArt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Accepts the IME search and done codes as well as Tab or Enter key-downs; without
                // Shift the code is resolved, with Shift the description is cleared.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        keyCode == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_TAB ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // the user is done typing.
                    if (!event.isShiftPressed()) {

                        lnMovCargado.setVisibility(View.GONE);

                        if (!codArt.getText().toString().equals("")) {
                            verificarExistenciasLoteRemitoDeposito(codArt.getText().toString(),artMovModificar,loterem);

                        }
                    }else{
                        atcDescripcion.setText("");
                    }

                    // Focus then goes to the date when the lookup enabled it, clearing it, or back
                    // to the code for the next scan.
                    if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                        fecha.requestFocus();
                        fecha.setText("");
                    } else {//sino vuelvo al codigo
                        codArt.requestFocus();
                    }

                }


                return false;
            }
        });

        atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {


                lnMovCargado.setVisibility(View.GONE);
                limpiarCantidades();

                if (!atcDescripcion.getText().toString().equals("")) {

                    // The chosen catalog item is resolved again by id so the same checks and
                    // preloading as a typed code run.
                    articuloIngresado = (Articulo) adapter.getItem(position);
                    verificarExistenciasLoteRemitoDeposito(String.valueOf(articuloIngresado.getIdarticulo()),artMovModificar,loterem);

                } else {
                    codArt.setText("");
                }

                if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                    fecha.requestFocus();
                } else {//sino voy a bultos
                    fecha.setText("");
                    bultos.requestFocus();
                }
            }
        });

        atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        keyCode == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_TAB ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!event.isShiftPressed()) {//SI NO PRESIONO LA TECLA SHIFT

                        // the user is done typing.
                        if (atcDescripcion.getText().toString().equals("")) {//no ingreso ni siquiera una letra
                            codArt.setText("");
                        }

                        if (fecha.isEnabled()) {//si la fecha esta habilitada, voy a ese campo
                            fecha.requestFocus();
                        } else {//sino voy a bultos
                            fecha.setText("");
                            bultos.requestFocus();
                        }
                    }
                }

                return false;
            }
        });
        // Focusing or tapping the date opens the lot date picker, but only after an article is
        // resolved, since the picker needs its id and frescura flag.
        fecha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {

                    if(articuloIngresado != null){
                        setearFechaLoteRemitoDepo(artMovModificar,loterem);
                    }


                }
            }
        });
        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(articuloIngresado != null){
                    setearFechaLoteRemitoDepo(artMovModificar,loterem);
                }

            }
        });

        // Save: folds units into bultos, validates, then stores. If the article already has a
        // line, a frescura article with a date outside FEFO creates or overwrites the lot for that
        // date, and any other case overwrites the line's real counts; if it has none, a manual
        // line with expected counts 0 is created.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs before validation so the counts checked are the folded ones; with 12 units
                // per bulto, 2 bultos and 30 units become 4 bultos and 6 units.
                calcularCantidadesSinPallets(articuloIngresado);

                if (isValidoNuevoRegistro_movimiento(alertDialog)) {

                    codArt.setError(null);
                    fecha.setError(null);
                    atcDescripcion.setError(null);
                    bultos.setError(null);
                    unidades.setError(null);


                    ArticuloMovimiento artMov = new ArticuloMovimiento();
                    // Validation has ensured the code is not empty before it is parsed here.
                    artMov.setArt(Integer.valueOf(codArt.getText().toString()));
                    artMov.setDes(atcDescripcion.getText().toString());
                    int real_blt = 0;
                    int real_uni = 0;
                    if (!bultos.getText().toString().equals("")) {
                        real_blt = Integer.valueOf(bultos.getText().toString());
                    }
                    if (!unidades.getText().toString().equals("")) {
                        real_uni = Integer.valueOf(unidades.getText().toString());
                    }

                    artMov.setReal_blt(real_blt);
                    artMov.setReal_uni(real_uni);
                    artMov.setVto(fecha.getText().toString());
                    artMov.setUnidxblt(articuloIngresado.getUnidxblt());
                    artMov.setBltoxpal(articuloIngresado.getBltxpallet());
                    //marco el articulo como contado
                    artMov.setContado(true);
                    // Existing line for the article; in confirmation of REM, TTG, COM or RCG the
                    // grouped line replaces it when one exists.
                    ArticuloMovimiento aux = manager.obtenerArticuloMovimientoXart(articuloIngresado.getIdarticulo());

                    if (esConfirmaDEPOSITO == 1 &&(Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                            Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                        List<ArticuloMovimiento> artDb = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(articuloIngresado.getIdarticulo());
                        if(artDb != null && !artDb.isEmpty()){
                           aux = artDb.get(0);
                        }
                    }

                    if (aux != null) { //si el articulo ya existe en el movimiento, guardo la cantidad ingresada con el dialog de carga
                     if(fecha.getText().toString() == null || fecha.getText().toString().equals("") ||
                        !articuloIngresado.isFrescura() || isFEFO){// sin fecha de vencimiento, sin frescura o FEFO: solo actualizo los valores
                         aux.setReal_blt(real_blt);
                         aux.setReal_uni(real_uni);
                         aux.setContado(true);
                         manager.crearOModificarArticuloMovimiento(aux);

                     }else{//si no es FEFO, es frescura y tiene fecha de vencimiento, creo o actualizo el lote
                         // Lot already stored for this article and due date, if any.
                         LoteRemitoDeposito loteDb = manager.obtenerLoteRemitoDepositoPorArticuloYFecha(artMov.getArt(),fecha.getText().toString());
                         if(loteDb == null){

                             // No lot for this date yet: a new one is stored with the entered
                             // counts, and the line itself is left unchanged.
                             CreaLoteRemitoDeposito(artMov,false,false,null,articuloIngresado);
                         }
                         else{
                         // A lot already stored for this date is overwritten with the new counts,
                         // not added to.
                         CreaLoteRemitoDeposito(artMov,false,true,loteDb,articuloIngresado);
                         }
                     }
                    }else{
                        /**SI SE CUMPLE ESTE CASO, QUIERE DECIR QUE TODAVIA NO FUE CONTADO EL ARTICULO EN EL REMITO**/
                        CreaLoteRemitoDeposito(artMov,true,false,null,articuloIngresado);
                    }

                    // Clears the edit state so the next entry starts fresh.
                    artMovEncontrado=null;
                    aux_date_text_detalle=null;

                    // Editing closes the dialog and asks the activity to rebuild the list; adding
                    // keeps it open and clears the fields for the next article.
                    if(artMovModificar != null){
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        final Intent i = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                        getApplicationContext().sendBroadcast(i);

                    }else{
                        limpiarCampos();
                    }

                    codArt.requestFocus();
                } else {//si no es valido, marco los campos con error

                        try {
                            // Marks the failing fields. A frescura date before the end of today,
                            // or a missing one, is flagged only outside FEFO; empty code,
                            // description, bultos or units are flagged as required.
                            if(articuloIngresado.isFrescura() && !isFEFO) {
                                if(!fecha.getText().toString().equals("")) {
                                    Date inputDateInput = new SimpleDateFormat("dd/MM/yyyy").parse(fecha.getText().toString());


                                    inputDateInput.setHours(23);
                                    inputDateInput.setMinutes(59);
                                    inputDateInput.setSeconds(59);

                                    Date cal = Calendar.getInstance().getTime();
                                    if (articuloIngresado.isFrescura() && !isFEFO && inputDateInput.compareTo(cal) < 0) {
                                        fecha.setError(getString(R.string.error_la_fecha_debe_ser_mayor_o_igual_a_la_de_hoy_));
                                    }
                                }else{
                                    fecha.setError(getString(R.string.campo_requerido));
                                }
                            }

                            if(codArt.getText().toString().equals("")){
                                codArt.setError(getString(R.string.campo_requerido));
                            }

                            if(atcDescripcion.getText().toString().equals("")){
                                atcDescripcion.setError(getString(R.string.campo_requerido));
                            }

                            if(bultos.getText().toString().equals("")){
                                bultos.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }

                            if(unidades.getText().toString().equals("")){
                                unidades.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                }
                lnMovCargado.setVisibility(View.GONE);
            }

            // Writes the entered real counts and due date into loteDb, or into a new lot for the
            // article when none is given; the lot is stored only for frescura articles. With
            // creaArtMov it also stores artMov as a manual, counted line with expected counts 0
            // and no due date, so an article that is not in the remito gets its own row.
            private void CreaLoteRemitoDeposito(ArticuloMovimiento artMov,boolean creaArtMov, boolean existem, LoteRemitoDeposito loteDb,Articulo articuloAux) {
                if(loteDb == null) {
                    loteDb = new LoteRemitoDeposito();
                    loteDb.setIdArticulo(artMov.getArt());
                }
                loteDb.setPallets(artMov.getReal_plt());
                loteDb.setBultos(artMov.getReal_blt());
                loteDb.setUnidades(artMov.getReal_uni());
                loteDb.setFecVto(artMov.getVto());

                //Solo se guarda el lote si el articulo es de frescura
                if(articuloAux.isFrescura()) {
                    manager.crearOModificarLoteRemitoDeposito(loteDb);
                }
                if(creaArtMov){
                    artMov.setReal_plt(artMov.getReal_plt());
                    artMov.setReal_blt(artMov.getReal_blt());
                    artMov.setReal_uni(artMov.getReal_uni());

                    // Expected counts are 0 because the article was not in the remito; the grid
                    // then shows the whole real count as difference.
                    artMov.setPlt(0);
                    artMov.setBlt(0);
                    artMov.setUni(0);
                    artMov.setVto("");
                    artMov.setCargaManual(true);
                    artMov.setContado(true);
                    manager.crearOModificarArticuloMovimiento(artMov);
                }

            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing dismisses the dialog and sends the refresh action the activity listens
                // for, so lots saved in this dialog appear in the list.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                final Intent i = new Intent("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(i);

            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final Intent i = new Intent("REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                i.putExtra("REFRESCA_GRILLA_ARTICULOMOVIMIENTO", "REFRESCA_GRILLA_ARTICULOMOVIMIENTO");
                getApplicationContext().sendBroadcast(i);
            }
        });

        alertDialog.show();
    }

    /**
     * Load dialog of normal entry: resolves an article by id or barcode, preloads quantities
     * already stored, then saves expected pallets, bultos, units, weight and due date. Fixed
     * assets are stored by serial and asset number; frescura articles outside FEFO keep one line
     * per due date; all others keep one line per article. Saves while adding keep the dialog open
     * for the next scan; saves while editing close it.
     */
    private void dialog_cargarArticulos(final ArticuloMovimiento artMovModificar) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(IngresoMovimientoGrilla.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_carga_articulo_mov, null);
        codArt = view.findViewById(R.id.edtCodigo);
        atcDescripcion = view.findViewById(R.id.atcDescripcion);
        fecha = view.findViewById(R.id.edtFecha);
        pallet = view.findViewById(R.id.edtPallet);
        bultos = view.findViewById(R.id.edtBultos);
        unidades = view.findViewById(R.id.edtUnidades);
        peso = view.findViewById(R.id.edtPeso);
        lnPeso = view.findViewById(R.id.lnPeso);
        lnMovCargado = view.findViewById(R.id.lnmovCargado);
        tv_mov_cargado = view.findViewById(R.id.tv_mov_cargado);
        ImageButton btnGuardarDialogo = view.findViewById(R.id.btnGuardar);
        ImageButton btnCerrarCarga = view.findViewById(R.id.btnCerrarCarga);

        builder.setView(view).setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // Autocomplete source is the catalog loaded in onCreate.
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


        desactivarControles();
        if(artMovModificar!=null){
            completarCampos(artMovModificar);
        }

        // Peso: signo opcional, hasta 5 enteros y hasta 3 decimales; se rechaza lo que no cumpla.
        peso.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destinationStart, int destinationEnd) {
                CharSequence resultado = null;
                if (end > start) {
                    String destinoTexto = destination.toString();
                    String resultante = destinoTexto.substring(0, destinationStart) + source.subSequence(start, end) + destinoTexto.substring(destinationEnd);
                    if (!resultante.matches("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
                        resultado = "";
                    }
                }
                return resultado;
            }
        } });

        lnMovCargado.setVisibility(View.GONE);
        codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the code field resolves it exactly as pressing Enter does, then moves
                // focus on.
                if (!hasFocus) {
                    lnMovCargado.setVisibility(View.GONE);
                    Articulo art = null;
                    if (!codArt.getText().toString().equals("")) {
                        art = verificarExistenciaYCargarCantidades(codArt.getText().toString(), artMovModificar);
                    } else {
                        atcDescripcion.setText("");
                    }
                    // Moves focus only when the lookup returned an article, so a failed code keeps
                    // focus.
                    controlCamposRequestFocus(art);
                }
            }
        });

        codArt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Accepts the IME search and done codes and Tab or Enter key-downs, always without
                // Shift.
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
                limpiarCantidades();
                Articulo art = null;
                if (!atcDescripcion.getText().toString().equals("")) {

                    // getItem takes the position in the adapter's filtered list, which is the
                    // entry that was tapped.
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
                // An emptied description also clears the code; focus then goes to the date if
                // enabled, otherwise the date is cleared and focus returns to the code.
                if (((keyCode == EditorInfo.IME_ACTION_SEARCH) || (keyCode == EditorInfo.IME_ACTION_DONE) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_TAB))) || ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) && !event.isShiftPressed()) {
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
                // Folds units into bultos and, outside confirmation and for types other than REM,
                // TTG, COM and RCG, bultos into pallets. With 12 units per bulto and 50 bultos per
                // pallet, 0 pallets, 49 bultos and 13 units become 1 pallet, 0 bultos and 1 unit.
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
                    // An empty date or the literal text null is stored as an empty due date.
                    if ((fecha.getText().toString() != null) && (!fecha.getText().toString().equals("")) && (!fecha.getText().toString().equals("null"))) {

                        stringFecha = fecha.getText().toString();
                    } else {
                        stringFecha = "";
                    }

                    ArticuloMovimiento artMov = new ArticuloMovimiento();
                    artMov.setArt(Integer.valueOf(codArt.getText().toString()));
                    artMov.setDes(atcDescripcion.getText().toString());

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

                    // Weight stays 0 when empty or when it does not parse.
                    float pesoM = 0;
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


                    // Fixed asset: whitespace is stripped from serial and asset numbers. A new
                    // entry repeating an existing article, serial and asset shows the banner and
                    // stores nothing.
                    if (articuloIngresado != null && articuloIngresado.isActivofijo()) {
                        artMov.setNumero_activo(nroActivo.getText().toString().equals("") ? "" : nroActivo.getText().toString().replaceAll("\\s+", "").toString()); //No hay cuitados con los espcacios últimos o de los costados del nro serie.
                        artMov.setNumero_serie(nroSerie.getText().toString().equals("") ? "" : nroSerie.getText().toString().replaceAll("\\s+", "").toString());
                        ArticuloMovimiento auxArtMov = null;
                        auxArtMov = manager.obtenerArticuloMovimientoXNroSerieYnroActivoYCodArt(artMov.getArt(), artMov.getNumero_serie(), artMov.getNumero_activo());
                        // While editing, a match stores nothing either, but the dialog still
                        // closes and refreshes below.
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
                        // Outside FEFO a frescura article has one line per due date: a stored line
                        // for this date is overwritten, otherwise a new line is created, or the
                        // edited line takes the new date and counts.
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
                            } else {
                                articuloMovimiento.setPlt(artMov.getPlt());
                                articuloMovimiento.setBlt(artMov.getBlt());
                                articuloMovimiento.setUni(artMov.getUni());
                                articuloMovimiento.setPeso(artMov.getPeso());
                                manager.crearOModificarArticuloMovimiento(articuloMovimiento);
                            }
                        }else {
                            // FEFO keeps one line per article; when present it is overwritten, due
                            // date included.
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
                        // Any other article keeps one line per article, overwritten when present.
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


                    artMovEncontrado = null;
                    aux_date_text_detalle = null;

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

                    codArt.requestFocus();

                } else {
                    // Marks the failing fields when validation refused the entry, with the same
                    // thresholds validation uses.
                    try {
                        if (articuloIngresado != null && articuloIngresado.isActivofijo()) {
                            // At least 6 serial characters, and exactly 10 asset characters when
                            // the article carries one, counted after removing whitespace.
                            if (nroSerie.getText().toString().equals("") || nroSerie.getText().toString().replaceAll("\\s+", "").toString().length() < 6) {
                                nroSerie.setError(getString(R.string.capor_requerido_serie));
                            }
                            if (articuloIngresado.isNumeroactivo() && (nroActivo.getText().toString().equals("") || nroActivo.getText().toString().replaceAll("\\s+", "").toString().length() != 10)) {
                                nroActivo.setError(getString(R.string.capo_requerido_activo));
                            }

                        } else {
                            if (articuloIngresado != null && articuloIngresado.isFrescura() && !isFEFO) {
                                if (!fecha.getText().toString().equals("")) {

                                    //Se toma el final del día indicado para compararlo con el momento actual.
                                    Date date2 = new SimpleDateFormat("dd/MM/yyyy").parse(fecha.getText().toString());
                                    date2.setHours(23);
                                    date2.setMinutes(59);
                                    date2.setSeconds(59);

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
                            if (bultos.getText().toString().equals("")) {
                                bultos.setError(getString(R.string.debe_ingresar_pallets_o_bultos_o_unidades_));
                            }
                            // Each empty quantity field gets the same message asking for pallets,
                            // bultos or units.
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
                // Close dismisses, returns focus to the search field, and asks the activity for a
                // refresh so the lines saved in this dialog appear.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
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

    /**
     * Fills the load dialog from a line being edited: code and description locked, real counts in
     * confirmation or expected counts otherwise, weight for pesable articles. The date is editable
     * only for frescura articles outside FEFO. Fixed assets show serial and asset number and hide
     * pallets and units. An exception is logged and leaves the fields partly filled.
     */
    private void completarCampos(ArticuloMovimiento artMov) {
        String vto = "";
        // The literal text null counts as no due date.
        if (artMov != null && artMov.getVto()!=null && !artMov.getVto().equals("") && !artMov.getVto().equals("null")) {
            vto = artMov.getVto();
        }

        try
        {
            codArt.setText(String.valueOf(artMov.getArt()));
            // Focusability is switched off around setting the description and then restored, so
            // the text is set while the field cannot hold focus.
            atcDescripcion.setFocusable(false);
            atcDescripcion.setFocusableInTouchMode(false);
            atcDescripcion.setText(String.valueOf(artMov.getDes()));
            atcDescripcion.setFocusable(true);
            atcDescripcion.setFocusableInTouchMode(true);
            Articulo a = manager.obtenerArticuloxId(artMov.getArt());
            if (a != null && a.isPesable()) {
                peso.setText(String.valueOf(artMov.getPeso()));
                lnPeso.setVisibility(LinearLayout.VISIBLE);
            }
            else {
                lnPeso.setEnabled(false);
            }
            if (artMov != null) {
                codArt.setEnabled(false);
                atcDescripcion.setEnabled(false);
            }

            // Records the line being edited and its article, which validation and the save button
            // read.
            artMovEncontrado = artMov;
            articuloIngresado = a;
            activarControles();
            fecha.setText(vto);
            // Confirmation shows the counted quantities; other modes the expected ones.
            if (esConfirmaDEPOSITO==1) {
                pallet.setText(String.valueOf(artMov.getReal_plt()));
                bultos.setText(String.valueOf(artMov.getReal_blt()));
                unidades.setText(String.valueOf(artMov.getReal_uni()));
            }
            else{
                pallet.setText(String.valueOf(artMov.getPlt()));
                bultos.setText(String.valueOf(artMov.getBlt()));
                unidades.setText(String.valueOf(artMov.getUni()));
            }

            // A frescura article outside FEFO may change its due date; otherwise the date is
            // locked and focus goes to pallets.
            if (!isFEFO && artMov != null && a.isFrescura()) {
                fecha.setEnabled(true);
            } else {
                fecha.setEnabled(false);
                pallet.requestFocus();
            }
            if(artMov != null && a != null && a.isActivofijo()){
                nroSerie.setVisibility(LinearLayout.VISIBLE);
                if(articuloIngresado.isNumeroactivo()){
                    nroActivo.setVisibility(LinearLayout.VISIBLE);
                }
                pallet.setVisibility(LinearLayout.GONE);
                unidades.setVisibility(LinearLayout.GONE);
                nroSerie.setText(artMov.getNumero_serie());
                // An empty asset number is shown as --.
                nroActivo.setText(artMov.getNumero_activo().equals("")?"--":artMov.getNumero_activo());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every field for the next entry. Serial and asset are cleared in a separate try, so a
     * failure there does not undo the rest.
     */
    private void limpiarCampos() {
        try
        {
            codArt.setText("");
            atcDescripcion.setText("");
            fecha.setText("");
            pallet.setText("");
            bultos.setText("");
            unidades.setText("");
            peso.setText("");
        }catch (Exception e){}
        try
        {
            nroSerie.setText("");
            nroActivo.setText("");
        }catch (Exception e){}

    }

    /**
     * Enables quantities and weight; the date is left to each caller, since only frescura articles
     * outside FEFO may edit it.
     */
    private void activarControles() {
        pallet.setEnabled(true);
        bultos.setEnabled(true);
        unidades.setEnabled(true);
        peso.setEnabled(true);
    }

    /**
     * Disables date, quantities and weight until an article is resolved.
     */
    private void desactivarControles() {
        fecha.setEnabled(false);
        pallet.setEnabled(false);
        bultos.setEnabled(false);
        unidades.setEnabled(false);
        peso.setEnabled(false);
    }

    /**
     * Clears quantities and weight but keeps code, description and date, so a new lookup starts
     * from empty counts.
     */
    private void limpiarCantidades() {
        pallet.setText("");
        bultos.setText("");
        unidades.setText("");
        peso.setText("");
    }

    /**
     * Returns today formatted as dd-MM-yyyy, or an empty string if formatting fails, in which case
     * onCreate uses the calendar fields.
     */
    private String traerFechaPedido() {
        String fechaForm = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar fecha = new GregorianCalendar();
            Date fecha_da;
            fecha_da = new Date();

            try {
                fecha.setTime(fecha_da);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            fechaForm = sdf.format(fecha.getTime());
        }
        catch(Exception e)
        {

        }

        return fechaForm;
    }

    /**
     * Normalises the typed quantities in place. Units that make a full bulto become bultos and,
     * outside confirmation and for types other than REM, TTG, COM and RCG, full pallets of bultos
     * become pallets. Nothing changes when all three are 0 or no article is set, and a zero
     * unidxblt or bltxpallet skips its step. Non-numeric text makes Integer.valueOf throw to the
     * caller.
     */
    private void calcularCantidades(Articulo articuloIngresado) {
        int p = 0, b = 0, u = 0;

        if (!pallet.getText().toString().equals("")) {
            p = Integer.valueOf(pallet.getText().toString());
        }
        if (!bultos.getText().toString().equals("")) {
            b = Integer.valueOf(bultos.getText().toString());
        }

        if (!unidades.getText().toString().equals("")) {
            u = Integer.valueOf(unidades.getText().toString());
        }
        //Si seteo alguno
        if ( (p != 0 || b != 0 || u != 0) && articuloIngresado != null) {
            //calculo de bultos sobre las unidades
            int resto = 0;
            int division = 0;
            // Example: 30 units at 12 per bulto give resto 6, and 24 units go to bultos as 2.
            if (articuloIngresado.getUnidxblt() != 0 && u >= articuloIngresado.getUnidxblt()) {
                resto = u % articuloIngresado.getUnidxblt();
                division = u - resto;
                b += division / articuloIngresado.getUnidxblt();
                u = resto;
            }
            // In confirmation pallets are never recomputed, matching the real counts entered
            // there.
            if(esConfirmaDEPOSITO != 1) {
                //calculo de pallets sobre los bultos si no es un remito
                if (!IngresoMovimientoCabecera.getTipomov().equals("REM") &&
                        !IngresoMovimientoCabecera.getTipomov().equals("TTG")  &&
                        !IngresoMovimientoCabecera.getTipomov().equals("COM")  &&
                        !IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
                    // Example: 125 bultos at 60 per pallet give 2 more pallets and 5 bultos.
                    if (articuloIngresado.getBltxpallet() != 0 && b >= articuloIngresado.getBltxpallet()) {
                        resto = b % articuloIngresado.getBltxpallet();
                        division = b - resto;
                        p += division / articuloIngresado.getBltxpallet();
                        b = resto;
                    }
                }
            }
            //Seteo los campos
            unidades.setText(String.valueOf(u));
            bultos.setText(String.valueOf(b));
            pallet.setText(String.valueOf(p));
        }
    }

    /**
     * Same folding of units into bultos without touching pallets, for the confirmation dialog
     * where pallets are hidden; 25 units at 12 per bulto add 2 bultos and leave 1 unit.
     */
    private void calcularCantidadesSinPallets(Articulo articuloIngresado) {
        int b = 0, u = 0;

        if (!bultos.getText().toString().equals("")) {
            b = Integer.valueOf(bultos.getText().toString());
        }

        if (!unidades.getText().toString().equals("")) {
            u = Integer.valueOf(unidades.getText().toString());
        }
        //Si seteo alguno
        if ( ( b != 0 || u != 0) && articuloIngresado != null) {
            //calculo de bultos sobre las unidades
            int resto = 0;
            int division = 0;
            if (articuloIngresado.getUnidxblt() != 0 && u >= articuloIngresado.getUnidxblt()) {
                resto = u % articuloIngresado.getUnidxblt();
                division = u - resto;
                b += division / articuloIngresado.getUnidxblt();
                u = resto;
            }
            //Seteo los campos
            unidades.setText(String.valueOf(u));
            bultos.setText(String.valueOf(b));

        }
    }

    @Override
    protected void onDestroy() {

        // if unregisterReceiver(receiver) is not
        // called the receiver will be leaked!!!
        try
        {
            // Each receiver is unregistered in its own try, so a failure on one does not skip the
            // other.
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e) {
        }

        try
        {
            if (receiverBluetooth != null)
                unregisterReceiver(receiverBluetooth);
        }
        catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Options for a row in normal entry. Modify is offered when a specific line id is given or the
     * article has exactly one line; Delete always. When only Delete is available, the delete
     * confirmation opens straight away without showing the list.
     */
    public void dialogOpcionesLista(final int cod_articulo, final int idMovimiento) {
        List<String> listItems = new ArrayList<>();

        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_opciones_lista, null);

        final ListView lv = view.findViewById(R.id.listaDV);
        TextView titulo = view.findViewById(R.id.textview_subtitle);
        // Title shows code and name, plus the serial when it is a fixed asset line.
        articuloSeleccionado = this.manager.obtenerArticuloxId(cod_articulo);
        ArticuloMovimiento artmovSelecionado = manager.obtenerArticuloMovimientoXiD(idMovimiento);
        try{
            titulo.setVisibility(LinearLayout.VISIBLE);
            titulo.setText(articuloSeleccionado.getIdarticulo() + "-" + articuloSeleccionado.getDsarticulo() + (articuloSeleccionado.isActivofijo() && artmovSelecionado != null ?" - "+artmovSelecionado.getNumero_serie():"") );
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        List<ArticuloMovimiento> listaMovXid = manager.obtenerArticuloMovimientoXiDArticulo(cod_articulo);
        // idMovimiento -1 stands for the whole article from a grouped row; modifying then edits
        // the line returned by obtenerArticuloMovimientoXart.
        if(idMovimiento != -1 || listaMovXid.size() == 1)
            listItems.add(getString(R.string.modificar));
        listItems.add(getString(R.string.borrar));
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                final String value = (String) lv.getItemAtPosition(arg2);
                if (value.equals(getString(R.string.borrar))) {
                    borrarArticulo_gridAdapter(idMovimiento, cod_articulo);
                } else if (value.equals(getString(R.string.modificar))) {
                    dialog.cancel();
                    if(idMovimiento !=  -1)
                        dialog_cargarArticulos(artmovSelecionado);
                    else dialog_cargarArticulos(manager.obtenerArticuloMovimientoXart(articuloSeleccionado.getIdarticulo()));
                }
               if (dialog.isShowing()) {
                    dialog.cancel();
                }

            }
        });

        lv.setAdapter(new CustomAdapterOpciones(this.getApplicationContext(), listItems));
        if (listItems.size() == 1){
            borrarArticulo_gridAdapter(idMovimiento, cod_articulo);
        }
        else {
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setTitle("");
            dialog.show();
        }
    }

    /**
     * Confirms and deletes: a line id removes just that line, while -1 removes every line of the
     * article from the database and from listaMovimientos. The list is then rebuilt.
     */
    private void borrarArticulo_gridAdapter(final int idMovimiento, final int cod_articulo)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_announcement_black_36dp))
                .setMessage(getString(R.string._desea_borrar_el_movimiento_))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try
                        {
                            if(idMovimiento != -1) {
                                try
                                {

                                    manager.borrarArticuloMovPorID(idMovimiento);
                                    refreshListaArticulosMovimiento();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                            }
                            else {
                                // The iterator's remove is used so the list can shrink while it is
                                // being walked.
                                manager.borrarArticuloMovPorCodArt(cod_articulo);
                                ListIterator<ArticuloMovimiento> litMovimientos = listaMovimientos.listIterator();
                                while (litMovimientos.hasNext()) {
                                    ArticuloMovimiento artMov = litMovimientos.next();
                                    if (cod_articulo == artMov.getArt()) {
                                        litMovimientos.remove();
                                    }
                                }
                            }
                            refreshListaArticulosMovimiento();
                            dialog.dismiss();

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.no), null).create();
        alertDialog.show();
    }

    /**
     * Lists the fixed asset lines of an article, one row each with code, name, serial, asset
     * number and quantity; tapping a row closes this dialog and opens the options for that line
     * id.
     */
    public void dialogMostrarActivos(List<ArticuloMovimiento> listMovimientos) {
        View view = getLayoutInflater().inflate(R.layout.dialog_activos, null);


        LinearLayout linearListaContenidoEncajado = view.findViewById(R.id.linearListaContenidoVacio);

        ImageButton btnTerminar = view.findViewById(R.id.dialog_seleccion_aceptar);

        AlertDialog alertConfirmar = new MaterialAlertDialogBuilder(this)
                .setView(view)
                .setCancelable(true).create();

        btnTerminar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alertConfirmar.isShowing()) {
                    alertConfirmar.dismiss();
                }
            }
        });

        // Rows are built in code, one horizontal LinearLayout per line, since the count varies.
        for (int i = 0; i < listMovimientos.size(); i++) {
            final ArticuloMovimiento artMov = listMovimientos.get(i);

            LinearLayout linearLayout = new LinearLayout(alertConfirmar.getContext());

            LinearLayout.LayoutParams params_linear1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.weight = 20;
            params6.bottomMargin = 5;

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params7.weight = 20;
            params7.leftMargin = 5;
            params7.bottomMargin = 5;

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout.setLayoutParams(params_linear1);

            TextView txtCodProducto = new TextView(this);
            txtCodProducto.setLayoutParams(params6);
            txtCodProducto.setGravity(Gravity.RIGHT);
            txtCodProducto.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            TextView txtDescripcion = new TextView(this);
            txtDescripcion.setLayoutParams(params6);
            txtDescripcion.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtDescripcion.setGravity(Gravity.LEFT);

            TextView txtCant = new TextView(this);
            txtCant.setLayoutParams(params6);
            txtCant.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtCant.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView txt_nro_serie = new TextView(this);
            txt_nro_serie.setLayoutParams(params6);
            txt_nro_serie.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_nro_serie.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));

            TextView txt_nro_activo = new TextView(this);
            txt_nro_activo.setLayoutParams(params6);
            txt_nro_activo.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_nro_activo.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));

            float textSize = 14;
            if (Util.isTablet(getApplicationContext())) {
                textSize = 16;
            }


            txtCodProducto.setTextSize(textSize);
            txtDescripcion.setTextSize(textSize);
            txtCant.setTextSize(textSize);
            txt_nro_serie.setTextSize(textSize);
            txt_nro_activo.setTextSize(textSize);
            try {
                txtCodProducto.setText(String.valueOf(artMov.getArt()));
                Articulo articulo = this.manager.obtenerArticuloxId(artMov.getArt());
                txtCant.setText(String.valueOf(artMov.getBlt()));
                // A null or empty asset number shows --.
                txt_nro_activo.setText(artMov.getNumero_activo() != null?(artMov.getNumero_activo() == null || artMov.getNumero_activo().equals("")?"--":String.valueOf(artMov.getNumero_activo())):"--");
                txt_nro_serie.setText(artMov.getNumero_serie());
                txtDescripcion.setText(articulo.getDsarticulo());

            } catch (Exception e) {
                e.printStackTrace();
            }
            linearLayout.addView(txtCodProducto);
            linearLayout.addView(txtDescripcion);
            linearLayout.addView(txt_nro_serie);
            linearLayout.addView(txt_nro_activo);
            linearLayout.addView(txtCant);


            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        alertConfirmar.cancel();
                    }
                    catch (Exception ex)
                    {

                    }
                    dialogOpcionesLista(artMov.getArt(), artMov.getId());
                }
            });
            linearListaContenidoEncajado.addView(linearLayout);
        }
        try{
            alertConfirmar.setCancelable(true);
            alertConfirmar.setTitle("");
            alertConfirmar.show();
        }catch (Exception e){
        }
    }

    /**
     * Shows the empties totals, one row per empty with pallets, count and remainder. REM, TTG, COM
     * and RCG show the totals as computed; other types regroup them with
     * Util.calcularPalletsCantidadesYresto using the empty article's units per bulto and bultos
     * per pallet. An empty article missing from the catalog shows ART. NO EXISTE.
     */
    public void dialogMostrarVacios(List<ProductoVacio> listProductoVacio) {
        View view = getLayoutInflater().inflate(R.layout.dialog_vacios, null);

        LinearLayout linearListaContenidoEncajado = view.findViewById(R.id.linearListaContenidoVacio);

        ImageButton btnTerminar = view.findViewById(R.id.dialog_seleccion_aceptar);

        AlertDialog alertConfirmar = new MaterialAlertDialogBuilder(this)
                .setView(view)
                .setCancelable(true).create();

        btnTerminar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alertConfirmar.isShowing()) {
                    alertConfirmar.dismiss();
                }
            }
        });

        for (int i = 0; i < listProductoVacio.size(); i++) {
            ProductoVacio productoVacio = listProductoVacio.get(i);

            LinearLayout linearLayout = new LinearLayout(alertConfirmar.getContext());

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.weight = 40;

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params7.weight = 75;
            params7.leftMargin = 5;


            TextView txtCodProducto = new TextView(this);
            txtCodProducto.setLayoutParams(params6);
            txtCodProducto.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtCodProducto.setGravity(Gravity.LEFT);
            TextView txtCant = new TextView(this);
            txtCant.setLayoutParams(params7);
            txtCant.setGravity(Gravity.CENTER_HORIZONTAL);
            txtCant.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            TextView txtPallets = new TextView(this);
            txtPallets.setLayoutParams(params7);
            txtPallets.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtPallets.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView txtRestos = new TextView(this);
            txtRestos.setLayoutParams(params7);
            txtRestos.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtRestos.setGravity(Gravity.CENTER_HORIZONTAL);

            // Text size 10 on phones and 16 on tablets.
            float textSize = 10;
            if (Util.isTablet(getApplicationContext())) {
                textSize = 16;
            }

            try {
                txtCodProducto.setTextSize(textSize);
                txtPallets.setTextSize(textSize);
                txtCant.setTextSize(textSize);
                txtRestos.setTextSize(textSize);

                Articulo articulo = this.manager.obtenerArticuloxId(productoVacio.getIdarticulo_vacio());


                if (articulo != null) {
                    int arrayResultado[];
                    if (IngresoMovimientoCabecera.getTipomov().equals("REM") ||
                            IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                            IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                            IngresoMovimientoCabecera.getTipomov().equals("RCG")
                            ) {
                        arrayResultado = new int[] {productoVacio.getPall(),
                                productoVacio.getCant(),
                                productoVacio.getRes()};
                    } else {
                        arrayResultado = Util.calcularPalletsCantidadesYresto(productoVacio.getPall(),
                                productoVacio.getCant(), productoVacio.getRes(), articulo.getUnidxblt(),
                                articulo.getBltxpallet());
                    }
                    txtPallets.setText(String.valueOf(arrayResultado[0]));
                    txtCant.setText(String.valueOf(arrayResultado[1]));
                    txtRestos.setText(String.valueOf(arrayResultado[2]));
                    txtCodProducto.setText(String.valueOf(productoVacio.getIdarticulo_vacio()) + " " + articulo.getDsarticulo());
                } else
                    txtCodProducto.setText(" " + "ART. NO EXISTE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            linearLayout.addView(txtCodProducto);
            linearLayout.addView(txtPallets);
            linearLayout.addView(txtCant);
            linearLayout.addView(txtRestos);
            linearListaContenidoEncajado.addView(linearLayout);

        }
        try{
            alertConfirmar.setCancelable(true);
            alertConfirmar.setTitle("");
            alertConfirmar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Options for a row or lot in confirmation mode. Modify is always offered; Delete only for
     * manual lines or when a lot is given. With a lot, Delete removes just that lot; without one
     * it removes all of the article's lots and lines. When only Modify applies the load dialog
     * opens directly.
     */
    public void dialogOpcionesListaLoteRem(final int cod_articulo, final int idMovimiento, final LoteRemitoDeposito loteRemitoDeposito) {

        final List<String> list = new ArrayList<String>();
        final Dialog dialog = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_opciones_lista, null);
        final ListView lv = (ListView) v.findViewById(R.id.listaDV);
        TextView tvsub = ((TextView) v.findViewById(R.id.textview_subtitle));
        articuloSeleccionado = manager.obtenerArticuloxId(cod_articulo);

        // Nothing opens for an article missing from the catalog.
        if (articuloSeleccionado == null) {
            return;
        }

        try {
            tvsub.setVisibility(View.VISIBLE);
            tvsub.setText(articuloSeleccionado.getIdarticulo() + "-" + articuloSeleccionado.getDsarticulo());
        }catch (Exception e){
            e.printStackTrace();
        }

        list.add(getString(R.string.modificar));

        artmov = manager.obtenerArticuloMovimientoXart(cod_articulo);

        // In confirmation of REM, TTG, COM or RCG the grouped line replaces the single line, so an
        // edit acts on the row shown.
        if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                || IngresoMovimientoCabecera.getTipomov().equals("COM")
                || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {
            List<ArticuloMovimiento> lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(cod_articulo);

            if (lista_ArticuloMovimiento != null && lista_ArticuloMovimiento.size() > 0) {
                artmov = lista_ArticuloMovimiento.get(0);
            }
        }


        if(artmov!=null) {


            // Lines from the remito cannot be deleted; only manually added lines, or a specific
            // lot, can.
            if (artmov.isCargaManual() || loteRemitoDeposito != null) {
                list.add(getString(R.string.borrar));
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                String valor = (String) lv.getItemAtPosition(pos);

                if (valor.equals(getString(R.string.borrar))) {

                    new AlertDialog.Builder(IngresoMovimientoGrilla.this)
                            .setIcon(getResources().getDrawable(R.drawable.ic_announcement_black_36dp))
                            .setMessage(getString(R.string._desea_borrar_el_movimiento_))
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {


                                        if(loteRemitoDeposito!=null) {
                                            manager.borrarLoteRemitoDepositoxID(loteRemitoDeposito.getId());
                                        }else{
                                            manager.eliminarLoteRemitoDepositoPorCodigoArticulo(cod_articulo);
                                            manager.borrarArticuloMovPorCodArt(cod_articulo);
                                        }

                                        refreshListaArticulosMovimiento();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.no), null).create().show();
                } else if (valor.equals(getString(R.string.modificar))) {
                    dialog.cancel();
                    dialog_cargarArticulosConfirmadosEnDeposito(artmov, loteRemitoDeposito, false);

                } else if (valor.equals(getString(R.string.a_adir_lote_frescura)) || valor.equals(getString(R.string.a_adir_lote))) {
                    dialog.cancel();
                    dialog_cargarArticulosConfirmadosEnDeposito(artmov, null, true);

                }

                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        lv.setAdapter(new CustomAdapterOpciones(getApplicationContext(), list));

        // With Modify as the only option, the option list is skipped.
        if (list.size() == 1) {
            try {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog_cargarArticulosConfirmadosEnDeposito(artmov, loteRemitoDeposito, false);

            } catch (Exception ex) {
            }
        } else {
            dialog.setContentView(v);
            dialog.setCancelable(true);
            dialog.setTitle("");
            dialog.show();
        }
    }

    /**
     * Shown when confirmed counts differ from the remito: sending requires a reason, which
     * replaces the header's observation, then a final confirmation before task_EnviaMov runs.
     */
    public void dialogHayDiferencias(){
        final Dialog dialog = new Dialog(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_diferencias, null);
        ImageButton btn_cancelar = (ImageButton) v.findViewById(R.id.btn_cancelar);
        ImageButton btn_enviar = (ImageButton) v.findViewById(R.id.btn_enviar);

        EditText edt_obs = (EditText) v.findViewById(R.id.edt_obs);

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty reason only marks the field.
                if (!edt_obs.getText().toString().equals("")) {

                    new AlertDialog.Builder(IngresoMovimientoGrilla.this)
                            .setMessage(R.string.desea_enviar_el_movimiento)
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogAlert, int whichButton) {

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }

                                    String obs = edt_obs.getText().toString();


                                    IngresoMovimientoCabecera.setObservacion(obs + "");
                                    new task_EnviaMov(IngresoMovimientoCabecera).execute("");

                                }
                            }).setNegativeButton(getString(R.string.no), null).create().show();

                } else {
                    edt_obs.setError(getResources().getString(R.string.debe_ingresar_el_motivo_de_la_diferencia_antes_de_confirmar_));
                }

            }
        });

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setTitle("");
        dialog.show();
    }

        /**
         * Resolves typed or scanned text to an article and prepares the load dialog. Fixed assets
         * get serial fields and a locked bulto of 1; company articles are refused unless
         * MOV_ARTICULOCIA is 1. Otherwise the stored quantities are preloaded and the banner says
         * a line exists. Returns the article, or null when refused or not found.
         */
        private Articulo verificarExistenciaYCargarCantidades(String codigoArticuloIngresado,ArticuloMovimiento artmovmod){

            articuloIngresado = null;

            // Removes $ and line feeds before any lookup.
            String cod=codigoArticuloIngresado.replace("$","");
            cod=cod.replace("\n","");


            // Text of up to 7 characters is first tried as an article id; 1234567 is tried as an
            // id, while a longer code goes straight to the barcode lookups. Non-numeric short text
            // fails to parse silently and also falls through.
            if(cod.length()<=7) {//Ingreso el ID
                try {
                    articuloIngresado = manager.obtenerArticuloxId(Integer.parseInt(cod.toString()));
                } catch (NumberFormatException e) {
                }
            }




            // Unit barcode first, then bulto barcode.
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraUnitario(cod);
            }
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraBulto(cod);
            }

            if (articuloIngresado != null) {


                int id = articuloIngresado.getIdarticulo();

                // A cancelled article only gets a warning toast; it can still be loaded.
                if(articuloIngresado.isAnulado()){
                    Util.getToast(getString(R.string.art_anulado),-1,IngresoMovimientoGrilla.this).show();
                }


                if(articuloIngresado.isActivofijo()){
                    nroSerie.setVisibility(View.VISIBLE);

                    if(articuloIngresado.isNumeroactivo()){
                        nroActivo.setVisibility(View.VISIBLE);
                    }

                    String desc = articuloIngresado.getDsarticulo().toString();
                    atcDescripcion.setFocusable(false);
                    atcDescripcion.setFocusableInTouchMode(false);
                    atcDescripcion.setText(desc);
                    atcDescripcion.setFocusable(true);
                    atcDescripcion.setFocusableInTouchMode(true);
                    codArt.setTextColor(getResources().getColor(R.color.green_app));
                    atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));

                    pallet.setVisibility(View.GONE);
                    unidades.setVisibility(View.GONE);
                    // Fixed assets are counted one per line, so bultos is fixed at 1 and locked.
                    bultos.setText("1");
                    bultos.setEnabled(false);

                    return articuloIngresado;
                }else {

                    // With movarticuloCia "1" any article is accepted; otherwise only non-company articles
                    boolean condicion = false;

                    if (movarticuloCia.equals("1")) {
                        condicion = true;
                    } else {
                        if (!articuloIngresado.isCompania()) {
                            condicion = true;
                        }
                    }


                    // When adding, the code field stays enabled for the next scan.
                    if (artmovmod == null) {
                        codArt.setEnabled(true);
                    }


                    if (condicion) {

                        String desc = articuloIngresado.getDsarticulo().toString();
                        codArt.setText(articuloIngresado.getIdarticulo() + "");
                        atcDescripcion.setFocusable(false);
                        atcDescripcion.setFocusableInTouchMode(false);
                        atcDescripcion.setText(desc);
                        atcDescripcion.setFocusable(true);
                        atcDescripcion.setFocusableInTouchMode(true);
                        codArt.setTextColor(getResources().getColor(R.color.green_app));
                        atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));

                        if (articuloIngresado.isPesable()) {
                            lnPeso.setVisibility(View.VISIBLE);
                        } else {
                            lnPeso.setVisibility(View.GONE);
                        }


                        activarControles();

                        // An edited line's due date, when present, decides which stored line is
                        // preloaded below.
                        String vto="";

                        if(artmovmod!=null) {
                            if (artmovmod.getVto() != null && !artmovmod.getVto().equals("")) {
                                vto = artmovmod.getVto();
                            }
                        }

                        List<ArticuloMovimiento> lista_ArticuloMovimiento;
                        ArticuloMovimiento artMov = null;
                        lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(id);

                        // Frescura outside FEFO: with a due date from the edited line, the stored
                        // line for that date fills the quantities and, for a new entry, shows the
                        // banner; a new entry starts with no date, so nothing is preloaded.
                        if (!isFEFO && vto != null && articuloIngresado != null && articuloIngresado.isFrescura()) {

                            if(!vto.equals("")) {
                                artMov = manager.obtenerArticuloMovimientoXFechaYCodArt(id, vto);
                            }

                            if (artMov != null) {


                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                }

                                pallet.setText(String.valueOf(artMov.getPlt()));
                                bultos.setText(String.valueOf(artMov.getBlt()));
                                unidades.setText(String.valueOf(artMov.getUni()));
                                fecha.setText(String.valueOf(artMov.getVto()));
                            }

                        } else if (!isFEFO && articuloIngresado != null && articuloIngresado.isFrescura()) {
                            artMov = manager.obtenerArticuloMovimientoXFechaYCodArt(id, vto);
                            if (artMov != null) {

                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                }

                                pallet.setText(String.valueOf(artMov.getPlt()));
                                bultos.setText(String.valueOf(artMov.getBlt()));
                                unidades.setText(String.valueOf(artMov.getUni()));
                                fecha.setText(String.valueOf(artMov.getVto()));
                            }
                        } else if (lista_ArticuloMovimiento.size() > 0) {
                            if (lista_ArticuloMovimiento.get(0) != null) {

                                if(artmovmod==null) {
                                    lnMovCargado.setVisibility(View.VISIBLE);
                                    tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                                }

                                if (lista_ArticuloMovimiento.get(0) != null && lista_ArticuloMovimiento.get(0).getVto() != null && !lista_ArticuloMovimiento.get(0).getVto().equals("") && !lista_ArticuloMovimiento.get(0).getVto().equals("null")) {
                                    vto = lista_ArticuloMovimiento.get(0).getVto();
                                }
                                pallet.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getPlt()));
                                bultos.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getBlt()));
                                unidades.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getUni()));
                                fecha.setText(vto);
                            }
                        } else {
                            lnMovCargado.setVisibility(View.GONE);
                        }

                        // The date is enabled only for frescura articles outside FEFO, and cleared
                        // when no due date was found.
                        fecha.setEnabled(false);


                        if (articuloIngresado.isFrescura() && !isFEFO) {
                            if ((vto == null || vto.equals(""))) {
                                fecha.setText("");
                            }

                            if (articuloIngresado.isFrescura()) {
                                fecha.setEnabled(true);
                            }
                        }
                    }else{
                        // Company article not allowed: banner, fields locked and focus back on the
                        // code.
                        lnMovCargado.setVisibility(View.VISIBLE);
                        tv_mov_cargado.setText(getString(R.string.no_puede_cargar_este_art_culo_ya_que_corresponde_a_la_compa_ia));
                        atcDescripcion.setText("");
                        codArt.setTextColor(getResources().getColor(R.color.red));
                        desactivarControles();
                        codArt.setFocusableInTouchMode(true);
                        codArt.requestFocus();
                        return null;
                    }
                }
            } else {
                // No article found: the code turns red and the quantities stay locked.
                codArt.setTextColor(getResources().getColor(R.color.red));
                atcDescripcion.setText("");
                desactivarControles();
            }
            return articuloIngresado;
        }

        /**
         * Counterpart of the lookup for the confirmation dialog. It resolves the article the same
         * way but without stripping $, and here only company articles are accepted. It preloads
         * the lot for the due date of the lot being edited, the edited line's real counts, or, for
         * articles without frescura, the real counts of the first line, and decides whether the
         * date may be edited.
         */
        private void verificarExistenciasLoteRemitoDeposito(String codigoArticuloIngresado,ArticuloMovimiento artmovmod, LoteRemitoDeposito loteremParametro) {

            // Quantities are cleared first so nothing from the previous article remains.
            limpiarCantidades();


            articuloIngresado = null;
            if(codigoArticuloIngresado.length()<=7) {//Ingreso el ID
                try {
                    articuloIngresado = manager.obtenerArticuloxId(Integer.parseInt(codigoArticuloIngresado.toString()));
                } catch (NumberFormatException e) {
                }
            }

            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraUnitario(String.valueOf(codigoArticuloIngresado));
            }
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxCodigoBarraBulto(String.valueOf(codigoArticuloIngresado));
            }

            if (articuloIngresado != null) {


                int id = articuloIngresado.getIdarticulo();

                if(articuloIngresado.isAnulado()){
                    Util.getToast(getString(R.string.art_anulado),-1,IngresoMovimientoGrilla.this).show();
                }

                // Only company articles can be counted in a deposit confirmation.
                if (articuloIngresado.isCompania()) {

                    String desc = articuloIngresado.getDsarticulo().toString();
                    codArt.setText(articuloIngresado.getIdarticulo() + "");
                    atcDescripcion.setFocusable(false);
                    atcDescripcion.setFocusableInTouchMode(false);
                    atcDescripcion.setText(desc);
                    atcDescripcion.setFocusable(true);
                    atcDescripcion.setFocusableInTouchMode(true);
                    atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));
                    codArt.setTextColor(getResources().getColor(R.color.green_app));

                    if (articuloIngresado.isPesable()) {
                        lnPeso.setVisibility(View.VISIBLE);
                    } else {
                        lnPeso.setVisibility(View.GONE);
                    }

                    if (articuloIngresado.isPesable()) {
                        lnPeso.setVisibility(View.VISIBLE);
                    } else {
                        lnPeso.setVisibility(View.GONE);
                    }


                    activarControles();

                    String vto="";

                    if(loteremParametro!=null) {
                        if (loteremParametro.getFecVto() != null && !loteremParametro.getFecVto().equals("")) {
                            vto = loteremParametro.getFecVto();
                        }
                    }


                    List<ArticuloMovimiento> lista_ArticuloMovimiento;

                    // Confirmation of REM, TTG, COM or RCG reads the grouped line; other cases
                    // every line of the article.
                    if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                            || IngresoMovimientoCabecera.getTipomov().equals("COM")
                            || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                        lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(articuloIngresado.getIdarticulo());

                    } else {
                        lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
                    }

                    if (lista_ArticuloMovimiento.size() > 0) {
                        if (lista_ArticuloMovimiento.get(0) != null) {

                            // A new entry of an article without frescura is flagged as already
                            // loaded.
                            if (artmovmod == null && !articuloIngresado.isFrescura()) {
                                lnMovCargado.setVisibility(View.VISIBLE);
                                tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                            }

                            // Frescura outside FEFO: with a lot date given, the stored lot for
                            // that date fills the quantities; without one, an edited line fills
                            // its real counts and a new entry starts blank.
                            if (!isFEFO && vto != null && articuloIngresado != null && articuloIngresado.isFrescura()) {


                                //Consulto si ya existe el artículo con ese vto
                                LoteRemitoDeposito loteRemDep=null;

                                if(!vto.equals("")) {
                                    loteRemDep = manager.obtenerLoteRemitoDepositoPorArticuloYFecha(id, vto);
                                }

                                if (loteRemDep != null) {
                                    if(artmovmod==null) {
                                        lnMovCargado.setVisibility(View.VISIBLE);
                                        tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado_para_la_fecha_seleccionada_));
                                    }

                                    pallet.setText(String.valueOf(loteRemDep.getPallets()));
                                    bultos.setText(String.valueOf(loteRemDep.getBultos()));
                                    unidades.setText(String.valueOf(loteRemDep.getUnidades()));
                                    fecha.setText(String.valueOf(loteRemDep.getFecVto()));

                                }else{

                                    if(artmovmod!=null) {
                                        if (artmovmod.getVto() != null && !artmovmod.getVto().equals("") && !artmovmod.getVto().equals("null")) {
                                            vto = artmovmod.getVto();
                                        }
                                        try {
                                            pallet.setText(String.valueOf(artmovmod.getReal_plt()));
                                            bultos.setText(String.valueOf(artmovmod.getReal_blt()));
                                            unidades.setText(String.valueOf(artmovmod.getReal_uni()));
                                            fecha.setText(String.valueOf(vto));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                    }else{
                                        fecha.setText("");
                                        pallet.setText("");
                                        bultos.setText("");
                                        unidades.setText("");
                                        peso.setText("");
                                    }
                                }

                            } else if (articuloIngresado != null && !articuloIngresado.isFrescura()) {

                                // Articles without frescura: the real counts of the first line are
                                // loaded; in confirmation of REM, TTG, COM or RCG the grouped line
                                // is used instead.
                                lista_ArticuloMovimiento = manager.obtenerArticuloMovimientoXiDArticulo(codigoArticuloIngresado);

                                if (esConfirmaDEPOSITO == 1 && (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                                        || IngresoMovimientoCabecera.getTipomov().equals("COM")
                                        || IngresoMovimientoCabecera.getTipomov().equals("RCG"))) {

                                    lista_ArticuloMovimiento = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(id);

                                }

                                if (lista_ArticuloMovimiento.get(0) != null) {
                                    if (artmovmod == null) {
                                        lnMovCargado.setVisibility(View.VISIBLE);
                                        tv_mov_cargado.setText(getString(R.string.existe_un_movimiento_cargado));
                                    }

                                    if (lista_ArticuloMovimiento.get(0) != null && lista_ArticuloMovimiento.get(0).getVto() != null && !lista_ArticuloMovimiento.get(0).getVto().equals("") && !lista_ArticuloMovimiento.get(0).getVto().equals("null")) {
                                        vto = lista_ArticuloMovimiento.get(0).getVto();
                                    }

                                    pallet.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_plt()));
                                    bultos.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_blt()));
                                    unidades.setText(String.valueOf(lista_ArticuloMovimiento.get(0).getReal_uni()));
                                    fecha.setText(vto);
                                }
                            }
                        }
                    } else {
                        lnMovCargado.setVisibility(View.GONE);
                    }


                    // The date is editable for frescura outside FEFO when adding or when the
                    // edited entry has no due date; otherwise it is locked, and cleared when
                    // empty.
                    if (articuloIngresado.isFrescura() && !isFEFO) {

                        if (artmovmod == null) {
                            fecha.setEnabled(true);

                        } else if (artmovmod != null && (vto == null || vto.equals(""))) {
                            fecha.setEnabled(true);
                        } else {
                            if ((vto == null || vto.equals(""))) {
                                fecha.setText("");
                            }
                            fecha.setEnabled(false);
                        }
                    } else {
                        if ((vto == null || vto.equals(""))) {
                            fecha.setText("");
                        }
                        fecha.setEnabled(false);
                    }
                } else {
                    // A non-company article is refused with a banner and focus back on the code.
                    lnMovCargado.setVisibility(View.VISIBLE);
                    tv_mov_cargado.setText(getString(R.string.el_art_culo_ingresado_no_corresponde_a_un_art_culo_de_la_compa_ia));
                    atcDescripcion.setText("");
                    codArt.setTextColor(getResources().getColor(R.color.red));
                    codArt.requestFocus();
                }
            } else {
                atcDescripcion.setText("");
                codArt.setTextColor(getResources().getColor(R.color.red));
            }

        }

    /**
     * Shows the header read-only: type, warehouse, series and number, provider, destination,
     * observation and today's date. Only the transport spinner reacts, writing the chosen
     * transport code into the header, which is how a send without transport gets one.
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
        // When formatting today's date fails, a toast ends the method; errorFecha is set only if
        // the toast itself fails, and then the dialog opens without data.
        try {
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
                return;
            } catch (Exception e2) {
                errorFecha = true;
                e2.printStackTrace();
            }
        }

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

                // Catalog records are looked up again from the header each time the dialog opens.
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

                // Series is zero padded to 4 digits and number to 8, so 12 and 345 show as 0012
                // and 00000345; zero values leave the labels empty.
                if (IngresoMovimientoCabecera.getSeriemov() != 0) {
                    String serie = String.format("%04d", IngresoMovimientoCabecera.getSeriemov());
                    tv_n1.setText(serie.trim());

                }
                if (IngresoMovimientoCabecera.getNromov() != 0) {
                    String nromov = String.format("%08d", IngresoMovimientoCabecera.getNromov());
                    tv_n2.setText(nromov.trim());
                }

                tv_mov_titulo.setText(movStock_sele != null ? movStock_sele.getDescmov() : "");
                tv_depo_titulo.setText(deposito == null || deposito.getIddepo() == 0 ? "" : deposito.getDsdepo());

                tv_fecha_titulo.setTextColor(Color.GRAY);

                tv_num_titulo.setTextColor(Color.GRAY);
                tv_proveedor_titulo.setTextColor(Color.GRAY);
                tv_deposito_titulo.setTextColor(Color.GRAY);


                // A zero provider leaves its spinner empty; otherwise the catalog fills it and it
                // is placed on the entry with the same description, or on the first one.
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

                // Destination works the same way, from the warehouse catalog.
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
                // A Sin definir entry with code 0 goes first, so a transport not found in the
                // catalog leaves the spinner on it.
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
                // Android calls onItemSelected once when the spinner is first laid out, so the
                // initial choice is also written back into the header; choosing Sin definir sets
                // the transport to 0.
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

                // Provider and destination cannot be changed here.
                spn_proveedor.setEnabled(false);
                spn_proveedor.setClickable(false);

                spn_depo_dest.setClickable(false);
                spn_depo_dest.setEnabled(false);

                btnContinuar.setVisibility(View.VISIBLE);
                btnBuscar.setVisibility(View.INVISIBLE);
                // The destination row is shown only for ENS movements.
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

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 998:
                // Id 998 is DATE_DIALOG_STOCK: year, month and day are reset to today and a picker
                // wired to datePickerListenerFecStk is returned; any other id returns null.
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
     * Opens a picker for the due date. When adding a frescura article outside FEFO, a line already
     * stored for the picked date fills the quantities and shows the banner; otherwise the
     * quantities are cleared. The date text is written last in every case.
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
                // Same text form as fecStrToday, which the lookups by date compare against.
                aux_date_text_detalle = Util.formatear2Dig(day)+"/"+Util.formatear2Dig((month+1))+"/"+year + " ";
                ArticuloMovimiento artmpv= null;
                //verificar que existe un movimiento para ese dia y esa fecha
                if (artMovModificar== null) {
                    // Only frescura articles outside FEFO keep one line per due date, so only they
                    // need this lookup.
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


                // Clears quantities when adding and no line exists for the date, so counts of
                // another date are not carried over.
                if (artmpv== null && artMovModificar==null) {
                    limpiarCantidades();
                }

                fecha.setText(aux_date_text_detalle);

            }},year,month,day);
        dialog.setTitle("Seleccione la fecha");
        dialog.show();

    }

    /**
     * Same as setearFecha for the confirmation dialog, looking up LoteRemitoDeposito lots by
     * article and date; it also runs when a lot is being edited.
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
                    // A stored lot for the picked date fills the quantities and shows the banner;
                    // with no lot the quantities are cleared.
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
     * Fills the confirmation dialog from a lot: code, due date, counts, description, and weight
     * for pesable articles. The date is editable only outside FEFO when the lot has none; code and
     * description are locked, and the lot is recorded in loteMovEncontrado.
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

                atcDescripcion.setFocusable(false);
                atcDescripcion.setFocusableInTouchMode(false);

                atcDescripcion.setText(String.valueOf(articulo.getDsarticulo()));

                atcDescripcion.setFocusable(true);
                atcDescripcion.setFocusableInTouchMode(true);

                if (articulo.isPesable()) {

                    peso.setText(String.valueOf(loterem.getPeso()));
                } else {
                    lnPeso.setEnabled(false);
                }
            }

            if (!isFEFO && loterem != null && fecha_vto.equals("")) {
                fecha.setEnabled(true);
            } else {
                fecha.setEnabled(false);
            }
            if (loterem != null) {
                codArt.setEnabled(false);
                atcDescripcion.setEnabled(false);
            }

            loteMovEncontrado = loterem;
            activarControles();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new list holding item.clone() of each element, in the same order.
     */
    public List<ArticuloMovimiento> cloneList(List<ArticuloMovimiento> list) {
        List<ArticuloMovimiento> clone = new ArrayList<ArticuloMovimiento>(list.size());
        for (ArticuloMovimiento item : list) {
            clone.add(item.clone());
        }
        return clone;
    }

    /**
     * Print options for REM movements; the list holds the stack print entry, which runs
     * task_generaPDFEstiba when a PDF can be shown and otherwise runs the reader check.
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

    /**
     * Opens the system input method picker, used after a Bluetooth device connects.
     */
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    /**
     * Success notice that cannot be cancelled, so Aceptar is the only way out; it returns to
     * IngresoMovimientoActivity with the sent header's data and finishes this screen.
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
     * After a successful lookup, focus goes to the date when it was enabled, clearing it,
     * otherwise to pallets; a failed lookup moves nothing.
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

	/**
	 * Initialises the DatabaseManager singleton on first use; a failure is only logged and leaves
	 * manager null.
	 */
	private void checkDatabaseManager(){

		try{
			if(manager==null){
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}

	/**
	 * Lets the user pick one of several catalog articles that share a barcode; a second call while
	 * one is showing is ignored. Picking marks the first row of that article and scrolls to it.
	 */
	public void dialog_selecciona_articulo(List<Articulo> articulos,String desloc){

		if(dialog_sele_ariculo!=null && dialog_sele_ariculo.isShowing()){
			Log.d(TAG," ya se esta mostrando");
			return;
		}
		Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
		Typeface font_open_sans_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		dialog_sele_ariculo = new Dialog(IngresoMovimientoGrilla.this);
		View content = (View) getLayoutInflater().inflate(R.layout.dialog_lista_selecciona_articulo, null);

		ListView items = (ListView) content.findViewById(R.id.listaDV);
		
		TextView desc = (TextView) content.findViewById(R.id.dialog_sele_articulo_desc);
		desc.setTypeface(font_open_sans_regular);
		desc.setText(desloc);

		content.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_sele_ariculo.dismiss();
				try{
					dialog_sele_ariculo.cancel();
				}catch(Exception e){

				}
			}
		});

		// Rows are drawn by CustomAdapterSeleccionArticulo, whose click handler also closes this
		// dialog.
		CustomAdapterSeleccionArticulo adapter = new CustomAdapterSeleccionArticulo(IngresoMovimientoGrilla.this, articulos);
		items.setAdapter(adapter);

		dialog_sele_ariculo.setContentView(content);
		dialog_sele_ariculo.setCancelable(true);

		if(dialog_sele_ariculo!=null && dialog_sele_ariculo.isShowing()==false){
			dialog_sele_ariculo.show();
		}
	}

	/**
	 * Progress-dialog task: onPreExecute shows an indeterminate dialog that cannot be cancelled
	 * and onPostExecute closes it.
	 */
	class task_generaPDFListado extends AsyncTask<String, String,String> {

		String resultadoConexion = "";

		public task_generaPDFListado(){

		}
		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
			pdialog.setMessage(getString(R.string.generando_pdf));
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

			try{

				return resultadoConexion;

			}catch(Exception e){
				e.printStackTrace();

				return "error";
			}

		}	
		protected void onProgressUpdate(Float... progress) {

		}
		@Override
		protected void onPostExecute(String  Resultado) {

			cerrarPDialog(pdialog);

		}

	}

	/**
	 * Builds FrescuraReporte rows for stack labels in the background and hands them to
	 * ReporteVencimiento, then opens the PDF named by archivo_reportepdf_vto. Confirmation mode
	 * builds rows from deposit lots with due dates, other modes from lines with due dates; no rows
	 * returns SINVTO and only a toast is shown.
	 */
	class task_generaPDFEstiba extends AsyncTask<String, String,String> {

		Articulo articulo;
		ArticuloMovimiento artMovimiento;
		/**
		 * Per-article values for the rows, reset for each article or row; the placeholders show
		 * when a value cannot be computed.
		 */
		String bltpiso=" --";
		String negocio=" --";
		String calibre=" --";
		String peso="0";
		String fecini="";
		String usuario="";
		String peso_pallet="0";
		String fechaVto="";
		String almacen="";
		String resultadoConexion = "";
		ArrayList<FrescuraReporte> lista = new ArrayList<FrescuraReporte>();
		/**
		 * When true and a header is given, onPostExecute disables menu items 3 and 1 and returns
		 * to IngresoMovimientoActivity after building.
		 */
		boolean cierraAlterminar;
		ttCab ttcabparam;

		public task_generaPDFEstiba(boolean _cierraAlterminar,ttCab _ttcabparam){
			this.cierraAlterminar = _cierraAlterminar;
			this.ttcabparam = _ttcabparam;
		}

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
			pdialog.setMessage(getString(R.string.generando_pdf));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);

			try{
				pdialog.show();
			}catch(Exception e){

			}

		}

		@Override
		protected String doInBackground(String... campos) {

			Iterator<ArticuloMovimiento> item;


			try{

				// Iterates listaMovimientos as it stands when the task starts.
				item = listaMovimientos.iterator();
				ArticuloMovimiento arm;

				FrescuraReporte est_;


				// Confirmation mode: rows come from the deposit lots of each article.
				if(esConfirmaDEPOSITO==1){

					while (item.hasNext()) {

						arm = (ArticuloMovimiento) item.next();


						bltpiso=" --";
						negocio=" --";
						calibre=" --";
						fecini="";
						usuario="";
						almacen="";

						this.articulo = manager.obtenerArticuloxId(arm.getArt());

						try{
							// Bultos per layer from Util.calcularBltPorPiso; on failure the --
							// placeholder stays.
							int bltpiso_calc = Util.calcularBltPorPiso(this.articulo.getBltxpallet(), this.articulo.getPiso());
							bltpiso = String.valueOf(bltpiso_calc);
						}catch(Exception e){
						}
						try{
							peso = articulo.getPeso();
						}catch(Exception e){
						}
						try{
							usuario = "";
							if(IngresoMovimientoCabecera.getUsuario()!=null){
								usuario = IngresoMovimientoCabecera.getUsuario();
							}
						}catch(Exception e){
						}
						try{
							fecini = "";
							if(IngresoMovimientoCabecera.getFecini()!=null){
								fecini = IngresoMovimientoCabecera.getFecini();
							}
						}catch(Exception e){
						}
						try{
							// Pallet weight is the article weight times bultos per pallet; 12.5
							// times 60 gives the text 750.0.
							peso_pallet = String.valueOf(Float.valueOf(articulo.getPeso())*(articulo.getBltxpallet()));
						}catch(Exception e){
						}
						try{
							// Storage location name of the article in the header's warehouse; on
							// failure the empty value stays.
							AlmacenArticulo a_i = manager.obtenerAlmacenArticuloPorArticuloYdepo(this.articulo.getIdarticulo(), IngresoMovimientoCabecera.getIddepo());
							almacen = manager.obtenerAlmacenPoridAlmacenidDepo(a_i.getIdarticulo(),a_i.getIddepo()).getDsalmacen();
						}catch(Exception e){
						}
						if(this.articulo.getNegocio()!=null){
							negocio = this.articulo.getNegocio();
						}
						if(this.articulo.getCalibre()!=null){
							calibre = this.articulo.getCalibre();
						}

						List<LoteRemitoDeposito> _LoteRemitoDepositoLst = manager.obtenerTodosLoteRemitoDepositoPorArticulo(this.articulo.getIdarticulo());


						Iterator<LoteRemitoDeposito> loteRemitoDepositoIterator = _LoteRemitoDepositoLst.iterator();

						LoteRemitoDeposito _LoteRemitoDeposito;

						while (loteRemitoDepositoIterator.hasNext()) {
							est_ = null;
							_LoteRemitoDeposito = (LoteRemitoDeposito) loteRemitoDepositoIterator.next();

							fechaVto="";

							// only lots with a due date go into the report
							if(_LoteRemitoDeposito==null || _LoteRemitoDeposito.getFecVto()==null || _LoteRemitoDeposito.getFecVto().equals("")
									|| _LoteRemitoDeposito.getFecVto().equals("null")){
								continue;
							}

							fechaVto=_LoteRemitoDeposito.getFecVto();

							// est_ is rebuilt for each pallet and again when there are loose
							// counts, and the value it ends with is added after the branches, so
							// each lot adds one row built from its counts and the article's data.
							try{
								if(_LoteRemitoDeposito.getPallets()>0){
									for (int cant = 0; cant < _LoteRemitoDeposito.getPallets(); cant++) {
										// Row identity, barcodes, pallet layout, bltpiso, peso,
										// peso_pallet and almacen all come from this.articulo.
										est_ = new FrescuraReporte(String.valueOf(this.articulo.getIdarticulo()),this.articulo.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
												String.valueOf(this.articulo.getApilabilidad()),
												String.valueOf(this.articulo.getBltxpallet()),
												String.valueOf(this.articulo.getPiso()),
												String.valueOf(bltpiso),negocio,calibre,this.articulo.getCodbarrablt(),
												this.articulo.getCodbarrauni(),
												peso,peso_pallet,fecini,usuario,almacen);
									}
									if(_LoteRemitoDeposito.getBultos()>0 || _LoteRemitoDeposito.getUnidades()>0){

										est_ = new FrescuraReporte(String.valueOf(this.articulo.getIdarticulo()),this.articulo.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
												String.valueOf(this.articulo.getApilabilidad()),
												String.valueOf(this.articulo.getBltxpallet()),
												String.valueOf(this.articulo.getPiso()),
												String.valueOf(bltpiso),negocio,calibre,this.articulo.getCodbarrablt(),
												this.articulo.getCodbarrauni(),
												peso,peso_pallet,fecini,usuario,almacen);
									}

								}else{

									est_ = new FrescuraReporte(String.valueOf(this.articulo.getIdarticulo()),this.articulo.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
											String.valueOf(this.articulo.getApilabilidad()),
											String.valueOf(this.articulo.getBltxpallet()),
											String.valueOf(this.articulo.getPiso()),
											String.valueOf(bltpiso),negocio,calibre,this.articulo.getCodbarrablt(),
											this.articulo.getCodbarrauni(),
											peso,peso_pallet,fecini,usuario,almacen);
								}

							}catch(Exception e){
								e.printStackTrace();
							}

							if(est_!=null){
								lista.add(est_);
							}
						}


					}


				}else{
					// Other modes: when the article has deposit lots, each lot adds a row per
					// pallet plus one for loose counts, or a single row when the lot has no
					// pallets but the line has loose counts. Without lots, an article with more
					// than one line adds rows for each of its lines; a single line adds a row per
					// pallet plus one for loose counts.
					while (item.hasNext()) {
						arm = (ArticuloMovimiento) item.next();

						// movements without a due date are skipped
						if(arm==null || arm.getVto()==null || arm.getVto().equals("") || arm.getVto().equals("null")){
							continue;
						}
						this.articulo = manager.obtenerArticuloxId(arm.getArt());

						try{
							List<LoteRemitoDeposito> _LoteRemitoDepositoLst = manager.obtenerTodosLoteRemitoDepositoPorArticulo(arm.getArt());
							if(_LoteRemitoDepositoLst!=null && _LoteRemitoDepositoLst.size()>0){
								for (LoteRemitoDeposito _LoteRemitoDeposito : _LoteRemitoDepositoLst) {
									if(_LoteRemitoDeposito.getPallets()>0){
										for (int cant = 0; cant < _LoteRemitoDeposito.getPallets(); cant++) {
											agregaArticuloFrescura(this.articulo, arm);
										}
										if(_LoteRemitoDeposito.getBultos()>0 || _LoteRemitoDeposito.getUnidades()>0){
											agregaArticuloFrescura(this.articulo, arm);
										}
									}else if(arm.getBlt()>0 || arm.getUni()>0){
										agregaArticuloFrescura(this.articulo, arm);
									}
								}
								continue;
							}

							List<ArticuloMovimiento> movimientosArticulo = manager.obtenerArticuloMovimientoXiDArticulo(arm.getArt());
							if(movimientosArticulo!=null && movimientosArticulo.size()>1){
								for (ArticuloMovimiento movimiento : movimientosArticulo) {
									for (int cant = 0; cant < movimiento.getPlt(); cant++) {
										this.articulo = manager.obtenerArticuloxId(movimiento.getArt());
										agregaArticuloFrescura(this.articulo, movimiento);
									}
									if(movimiento.getBlt()>0 || movimiento.getUni()>0){
										agregaArticuloFrescura(this.articulo, movimiento);
									}
								}
								continue;
							}

							for (int cant = 0; cant < arm.getPlt(); cant++) {
								this.articulo = manager.obtenerArticuloxId(arm.getArt());
								agregaArticuloFrescura(this.articulo, arm);
							}
							if(arm.getBlt()>0 || arm.getUni()>0){
								agregaArticuloFrescura(this.articulo, arm);
							}
						}catch(Exception e){
							e.printStackTrace();
						}

					}
				}

				// SINVTO tells onPostExecute there was nothing to print.
				if(lista.size()==0){

					return "SINVTO";
				}
				// The ReporteVencimiento object is not kept; onPostExecute opens the file named by
				// archivo_reportepdf_vto.
				new ReporteVencimiento(getApplicationContext(), lista);

				return resultadoConexion;

			}catch(Exception e){
				e.printStackTrace();
				return "error";
			}

		}

		/**
		 * Adds one report row for line am, looking the article up again by am's id; quantities and
		 * due date come from the line, layout data from the article. Values that fail keep the
		 * blanks set at the start, and peso_pallet shows -- when the article has no weight.
		 */
		private void agregaArticuloFrescura(Articulo articulo, ArticuloMovimiento am) {
			
			bltpiso = "";
			negocio = "";
			calibre = "";
			fecini = "";
			usuario = "";
			almacen = "";
			
			Articulo articulofrescura = manager.obtenerArticuloxId(am.getArt());
			// Bultos per layer from the article's bltxpallet and piso; stays empty on failure.
			try{ bltpiso = articulofrescura!=null ? (String.valueOf(Util.calcularBltPorPiso(articulofrescura.getBltxpallet(), articulofrescura.getPiso()))):bltpiso;}catch(Exception e){}
			try{usuario = IngresoMovimientoCabecera.getUsuario()!=null?IngresoMovimientoCabecera.getUsuario():usuario;}catch(Exception e){}
			try{fecini = IngresoMovimientoCabecera.getFecini()!=null?IngresoMovimientoCabecera.getFecini():fecini;}catch(Exception e){}
			
			try {
				AlmacenArticulo ao = manager.obtenerAlmacenArticuloPorArticuloYdepo(articulofrescura.getIdarticulo(), IngresoMovimientoCabecera.getIddepo());
		        almacen = manager.obtenerAlmacenPoridAlmacenidDepo(ao.getIdalmacen(), ao.getIddepo()).getDsalmacen();
			} catch (Exception e) {}
			
			try {peso_pallet = articulofrescura.getPeso()!=null ? String.valueOf(Float.parseFloat(articulofrescura.getPeso()) * articulofrescura.getBltxpallet()):"--";} catch (Exception e) {}
			negocio = articulofrescura!=null ? (articulofrescura.getNegocio()!=null?articulofrescura.getNegocio():negocio):negocio;
			calibre = articulofrescura!=null ? (articulofrescura.getCalibre()!=null?articulofrescura.getCalibre():calibre):calibre;
			
			lista.add(new FrescuraReporte(
					String.valueOf(articulofrescura.getIdarticulo()),
					articulofrescura.getDsarticulo(),
					am.getVto(),
					"",
					String.valueOf(am.getPlt()),
					String.valueOf(am.getBlt()),
					String.valueOf(am.getUni()),
					String.valueOf(articulofrescura.getApilabilidad()),
					String.valueOf(articulofrescura.getBltxpallet()),
					String.valueOf(articulofrescura.getPiso()),
					bltpiso,
					negocio,
					calibre,
					articulofrescura.getCodbarrablt(),
					articulofrescura.getCodbarrauni(),
					articulofrescura.getPeso(),
					peso_pallet,
					fecini,
					usuario,
					almacen
					));
			
		}

		protected void onProgressUpdate(Float... values) {
		}

		@Override
		protected void onPostExecute(String final_val) {
			
			cerrarPDialog(pdialog);
			
			// SINVTO only toasts; any other result, error included, continues to the return and
			// the PDF opening.
			if (final_val.equals("SINVTO")) {
				Util.getToast(getString(R.string.no_tiene_art_culos_con_vencimiento_cargado_para_imprimir_frentes_de_estiba), Toast.LENGTH_LONG, IngresoMovimientoGrilla.this).show();
			} else {
				
				if (this.cierraAlterminar && this.ttcabparam!=null) {
					menuApp.getItem(3).setEnabled(false);
					menuApp.getItem(1).setEnabled(false);
					
					Intent newActivity = new Intent(IngresoMovimientoGrilla.this, IngresoMovimientoActivity.class);
					newActivity.putExtra("iddepo", this.ttcabparam.getIddepo());
					newActivity.putExtra("FECHA_MOVIMIENTO", this.ttcabparam.getFecmov());
					newActivity.putExtra("ID_TRANSPORTE", this.ttcabparam.getIdtransporte());
					newActivity.putExtra("ID_PROV", this.ttcabparam.getCodprov());
					newActivity.putExtra("tipomov", this.ttcabparam.getTipomov());
					startActivity(newActivity);
					IngresoMovimientoGrilla.this.finish();
				}
				
				// Open the generated PDF report, if any
				try {
					// The PDF is opened with a file URI in an ACTION_VIEW intent, only when the
					// file exists.
					if(!IngresoMovimientoGrilla.archivo_reportepdf_vto.equals("")){
						File file = new File(IngresoMovimientoGrilla.archivo_reportepdf_vto);
						if(file.exists()) {
							Uri path = Uri.fromFile(file);
							Intent objIntent = new Intent(Intent.ACTION_VIEW);
							objIntent.setDataAndType(path, "application/pdf");
							objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(objIntent); 	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the current movement to the server. It builds one header plus detail lines from the
	 * local database, posts them as JSON and returns a result string. Failures never throw out of
	 * the task; they come back as that string.
	 * Handles the server's reply to sending a movement and turns sentinel values or server error
	 * codes into dialogs.
	 */
	class task_EnviaMov extends AsyncTask<String, String, String> {

		String resultadoConexion = "";
		boolean isGeneraPDF=false;
		/**
		 * Header sent to the server; doInBackground builds it anew on each run.
		 */
		ttCab ttcab = new ttCab();
		ttCab ttcabparam;

		public task_EnviaMov(ttCab ttcabparam) {
			this.ttcabparam = ttcabparam;
		}

		@Override
		protected void onPreExecute() {
			
			pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
			pdialog.setMessage(getString(R.string.enviando_movimiento));
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
			
		}

        @Override
        protected String doInBackground(String... campos) {

            ttcab = new ttCab();

            // An argument of SI sets isGeneraPDF; the calls here pass an empty string.
            if(campos[0].equals("SI")){
                isGeneraPDF = true;
            }

            try {
                // Credentials come from the saved preferences and travel inside the header.
                Util.cargarPreferencia("idusuario", "",getApplicationContext());
                String password = Util.cargarPreferencia("password", "",getApplicationContext());

                String usuario = Util.cargarPreferencia("usuario","",getApplicationContext());

                ttcab.setUsuario(usuario);
                ttcab.setPassword(password);
                ttcab.setFecmov(ttcabparam.getFecmov());

                // A null, empty or literal null movement or stock date falls back to today.
                if (ttcabparam.getFecmov() == null || ttcabparam.getFecmov().equals("null") || ttcabparam.getFecmov().equals("")){
                    ttcab.setFecmov(fecStrToday);
                }else{
                    ttcab.setFecmov(ttcabparam.getFecmov());
                }

                if (ttcabparam.getFecstk() == null || ttcabparam.getFecstk().equals("null") || ttcabparam.getFecstk().equals("")){
                    ttcab.setFecstk(fecStrToday);
                }else{
                    ttcab.setFecstk(ttcabparam.getFecstk());
                }

                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setIdtransporte(ttcabparam.getIdtransporte());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setTipomov(ttcabparam.getTipomov());
                ttcab.setPlcmq(ttcabparam.getPlcmq());
                // The state before sending goes in estadomovimientoant, and C is the state sent.
                ttcab.setEstadomovimientoant(ttcabparam.getEstado());
                ttcab.setEstado("C");
                ttcab.setIddepodest(ttcabparam.getIddepodest());

                if (ttcabparam.getObservacion() != null && !ttcabparam.getObservacion().equals(""))
                    ttcab.setObservacion(ttcabparam.getObservacion());

                // add for a new movement; upd when the screen was opened with MODO EDIT.
                if(modoEdit){
                    ttcab.setAccion("upd");
                }else{
                    ttcab.setAccion("add");
                }

                List<ttCab> listaCabRequest = new ArrayList<ttCab>();
                listaCabRequest.add(ttcab);

                ArrayList<ttDet> listaDetRequest = new ArrayList<ttDet>();
                ttDet det;

                ArrayList<ttDet> listaDetVacios = new ArrayList<ttDet>();
                ttDet detVacio;

                List<ArticuloMovimiento> listaArtMovGrilla;
                List<ArticuloMovimiento> listaArtMovSinAgrupar;

                // REM, TTG, COM, COI and RCG send grouped lines; other types one line per stored
                // row.
                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG")
                        || IngresoMovimientoCabecera.getTipomov().equals("COM")  || IngresoMovimientoCabecera.getTipomov().equals("COI") || IngresoMovimientoCabecera.getTipomov().equals("RCG")){
                    listaArtMovGrilla = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo();
                }else{
                    listaArtMovGrilla = manager.obtenerTodosArticuloDeMovimiento();
                }

                // Ungrouped rows are read separately so each fixed asset is sent as its own
                // detail.
                listaArtMovSinAgrupar = manager.obtenerTodosArticuloDeMovimientoNoAgrupados();

                Articulo articulo = null;

                int nLineaDet = 1;//numero de linea detalle

                // Fixed assets go first, one detail each with lot 0 and real counts equal to
                // expected, each on its own line number.
                for(ArticuloMovimiento artMov: listaArtMovSinAgrupar){
                    articulo = manager.obtenerArticuloxId(artMov.getArt());

                    if (articulo != null) {

                        try {
                            if (articulo.isActivofijo()) {
                                det = new ttDet();

                                det.setIdlin(nLineaDet);
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(artMov.getPlt());
                                det.setReal_blt(artMov.getBlt());
                                det.setReal_uni(artMov.getUni());
                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);
                                det.setFecvto(artMov.getVto());
                                det.setVaciosauto(false);
                                det.setNumero_serie(artMov.getNumero_serie());
                                det.setNumero_activo(artMov.getNumero_activo());

                                listaDetRequest.add(det);

                                nLineaDet++;

                            }
                        } catch (Exception ex) {
                            // si falla el armado de la linea del activo fijo, se omite el articulo
                        }
                    }
                }

                for(ArticuloMovimiento artMov: listaArtMovGrilla){
                    articulo = manager.obtenerArticuloxId(artMov.getArt());

                    // al llegar a un activo fijo se deja de recorrer la grilla
                    if (articulo != null && articulo.isActivofijo()){
                        break;
                    }

                    try {

                        // Normal entry: each stored line of the article becomes a lot detail
                        // numbered 1, 2 and so on under the same line number, followed by a lot 0
                        // summary whose real counts are the lot totals regrouped by
                        // Util.reCalcularCantidades and whose expected counts are the grouped
                        // line's.
                        if (esConfirmaDEPOSITO == 0){
                            /*Si no viene desde deposito*/
                            /*Recorro los lotes por articulo para rearmar el detalle original*/
                            List<ArticuloMovimiento> listaArtLote = manager.obtenerArticuloMovimientoXiDArticulo(artMov.getArt());

                            int totpall = 0;
                            int totbltos = 0;
                            int totartculos = 0;
                            int lote = 0;

                            if (listaArtLote != null && listaArtLote.size() > 0) {
                                for (ArticuloMovimiento artLote : listaArtLote) {

                                    lote++;

                                    totpall += artLote.getPlt();
                                    totbltos += artLote.getBlt();
                                    totartculos += artLote.getUni();

                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(lote);
                                    det.setIdArticulo(artLote.getArt());
                                    det.setDsArticulo(artLote.getDes());
                                    det.setPesable(artLote.isPesable());
                                    det.setPlt(artLote.getPlt());
                                    det.setBlt(artLote.getBlt());
                                    det.setUni(artLote.getUni());
                                    det.setReal_plt(artLote.getPlt());
                                    det.setReal_blt(artLote.getBlt());
                                    det.setReal_uni(artLote.getUni());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);

                                    try {
                                        det.setPeso(String.valueOf(artLote.getPeso()));
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                    det.setFecvto(artLote.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                }//for

                                // articulo comes from the lookup at the top of this iteration; if
                                // it is null this call throws into the catch and the line is
                                // skipped without advancing the line number.
                                int[] resultado = Util.reCalcularCantidades(totartculos, totbltos, totpall, articulo.getUnidxblt(), articulo.getBltxpallet());

                                int pall = resultado[0];
                                int blto = resultado[1];
                                int unit = resultado[2];

                                det = new ttDet();

                                det.setIdlin(nLineaDet);
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                det.setFecvto("");
                                det.setVaciosauto(false);
                                det.setPeso(String.valueOf(artMov.getPeso()));
                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(pall);
                                det.setReal_blt(blto);
                                det.setReal_uni(unit);

                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);

                                listaDetRequest.add(det);

                            } else {
                                /*Sino encuentro los lotes por articulo, no puedo rearmar el detalle original y se
                                 * arma sin lotes considerando al articulo como lote*/
                                if(artMov.getPlt() != 0 ||
                                        artMov.getBlt() != 0 ||
                                        artMov.getUni() != 0) {

                                    // Without stored lines the grouped line goes as lot 1 with its
                                    // own real counts, unless all its expected counts are 0, in
                                    // which case it is skipped.
                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(1);
                                    det.setIdArticulo(artMov.getArt());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(artMov.isPesable());
                                    det.setPlt(artMov.getPlt());
                                    det.setBlt(artMov.getBlt());
                                    det.setUni(artMov.getUni());
                                    det.setReal_plt(artMov.getReal_plt());
                                    det.setReal_blt(artMov.getReal_blt());
                                    det.setReal_uni(artMov.getReal_uni());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);
                                    det.setFecvto(artMov.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                } else {
                                    continue;
                                }
                            }
                        }else{
                            /*Viene de la confirmacion desde deposito*/
                            List<LoteRemitoDeposito> listaLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(artMov.getArt());

                            // Confirmation: each deposit lot becomes a detail with expected 0 and
                            // its counted real values, then a lot 0 summary carries the expected
                            // counts and the lot totals regrouped as real counts.
                            if (listaLoteRemitoDeposito != null && listaLoteRemitoDeposito.size() > 0){
                                int unidades = 0;
                                int bultos = 0;
                                int pallet = 0;

                                int nroLote = 0;
                                for (LoteRemitoDeposito loteRemitoDeposito : listaLoteRemitoDeposito) {

                                    nroLote++;

                                    pallet += loteRemitoDeposito.getPallets();
                                    bultos += loteRemitoDeposito.getBultos();
                                    unidades += loteRemitoDeposito.getUnidades();

                                    det = new ttDet();
                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(nroLote);
                                    det.setIdArticulo(loteRemitoDeposito.getIdArticulo());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(false);
                                    det.setPlt(0);
                                    det.setBlt(0);
                                    det.setUni(0);
                                    det.setReal_plt(loteRemitoDeposito.getPallets());
                                    det.setReal_blt(loteRemitoDeposito.getBultos());
                                    det.setReal_uni(loteRemitoDeposito.getUnidades());
                                    det.setDif_plt(0);
                                    det.setDif_blt(0);
                                    det.setDif_uni(0);
                                    det.setFecvto(loteRemitoDeposito.getFecVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                }

                                int[] resultado = Util.reCalcularCantidades(unidades, bultos, pallet, articulo.getUnidxblt(), articulo.getBltxpallet());

                                pallet = resultado[0];
                                bultos = resultado[1];
                                unidades = resultado[2];

                                det = new ttDet();
                                det.setIdlin(nLineaDet);
                                det.setIdlot(0);
                                det.setIdArticulo(artMov.getArt());
                                det.setDsArticulo(artMov.getDes());
                                det.setPesable(artMov.isPesable());
                                det.setFecvto("");
                                det.setVaciosauto(false);

                                det.setPlt(artMov.getPlt());
                                det.setBlt(artMov.getBlt());
                                det.setUni(artMov.getUni());
                                det.setReal_plt(pallet);
                                det.setReal_blt(bultos);
                                det.setReal_uni(unidades);
                                det.setDif_plt(0);
                                det.setDif_blt(0);
                                det.setDif_uni(0);

                                listaDetRequest.add(det);

                            }else{
                                // Without lots the line goes as lot 1 with its stored differences,
                                // unless expected counts and real bultos and units are all 0.
                                if(artMov.getPlt() != 0 ||
                                        artMov.getBlt() != 0 ||
                                        artMov.getUni() != 0 ||
                                        artMov.getReal_blt() != 0 ||
                                        artMov.getReal_uni() != 0 ) {

                                    det = new ttDet();

                                    det.setIdlin(nLineaDet);
                                    det.setIdlot(1);
                                    det.setIdArticulo(artMov.getArt());
                                    det.setDsArticulo(artMov.getDes());
                                    det.setPesable(artMov.isPesable());
                                    det.setPlt(artMov.getPlt());
                                    det.setBlt(artMov.getBlt());
                                    det.setUni(artMov.getUni());
                                    det.setReal_plt(artMov.getReal_plt());
                                    det.setReal_blt(artMov.getReal_blt());
                                    det.setReal_uni(artMov.getReal_uni());
                                    det.setDif_plt(artMov.getDif_plt());
                                    det.setDif_blt(artMov.getDif_blt());
                                    det.setDif_uni(artMov.getDif_uni());
                                    det.setFecvto(artMov.getVto());
                                    det.setVaciosauto(false);

                                    listaDetRequest.add(det);

                                } else {
                                    continue;
                                }
                            }
                        }
                        // Line numbers advance only for lines that produced details, since
                        // continue skips this increment.
                        nLineaDet++;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }/********************FOR-ArticuloMovimiento********************************************/

                // Empties are recomputed at send time and go in a separate list; only totals that
                // are not all 0 are sent.
                if(movStock_sele != null && movStock_sele.getVacio() == true){

                    calculaVaciosAuto();

                    Articulo articulovacio;

                    if(listaVaciosFinal == null){
                        listaVaciosFinal = new ArrayList<ProductoVacio>();
                    }

                    for(ProductoVacio productoVacio: listaVaciosFinal){

                        try {
                            articulovacio = manager.obtenerArticuloxId(productoVacio.getIdarticulo_vacio());

                            if((productoVacio.getPall() != 0 ) || (productoVacio.getCant() != 0 ) || (productoVacio.getRes() != 0 )) {

                                detVacio = new ttDet();

                                detVacio.setIdcab(IngresoMovimientoCabecera.getIdcab());
                                detVacio.setIdArticulo(productoVacio.getIdarticulo_vacio());
                                // An empty article missing from the catalog throws here and that
                                // empty is skipped.
                                detVacio.setDsArticulo(articulovacio.getDsarticulo());
                                detVacio.setPesable(false);
                                detVacio.setPlt(productoVacio.getPall());
                                detVacio.setBlt(productoVacio.getCant());
                                detVacio.setUni(productoVacio.getRes());
                                detVacio.setReal_plt(productoVacio.getPall());
                                detVacio.setReal_blt(productoVacio.getCant());
                                detVacio.setReal_uni(productoVacio.getRes());
                                detVacio.setVaciosauto(false);

                                listaDetVacios.add(detVacio);
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }

                // The body holds the header list, the detail list and the empties list, serialized
                // by Gson.
                RequestGrabarMov request = new RequestGrabarMov(listaCabRequest, listaDetRequest, listaDetVacios);

                Gson gson = new Gson();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
                // Synchronous Retrofit call, possible because doInBackground runs off the main
                // thread.
                Response resp = new PreventaServices(getApplicationContext(),15).getServicioPreventa().create(progressInterface.class).erp_movimiento_grabar(body).execute();
                if(resp.isSuccessful()) {
                    resultadoConexion = resp.body().toString();
                    Log.d(TAG, " task_EnviaMov resultadoConexion:" + resultadoConexion);
                }else{
                    // Any non-2xx reply is reported as java.net.UnknownHostException, so
                    // onPostExecute shows the host error.
                    resultadoConexion = "java.net.UnknownHostException";
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any exception while building or sending becomes error_desconocido.
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String params) {

            // Reads the field resultadoConexion rather than the argument; both hold the same text.
            cerrarPDialog(pdialog);

            if (resultadoConexion.equals("error_conexion_internet")){
                Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
            }else {
                // Connection failures, by text, get the host error dialog.
                if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress") || resultadoConexion.contains("java.net.SocketException")){
                    Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
                }else {
                    if (resultadoConexion.equals("error_desconocido")) {
                        String mensajeError=getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                    }else {

                        //Parseo de JSon
                        ttSincro ttSincro = new ttSincro(); //Instancia Sincro
                        Gson gson = new Gson();

                        try {

                            // Any other text is parsed as a ttSincro; a non-empty pcErr means the
                            // server refused the movement.
                            ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);

                        } catch (JsonSyntaxException sytaxException) {
                            sytaxException.printStackTrace();
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                            return;
                        }

                        if (ttSincro == null) {
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                        } else if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                            // Known codes map to localized messages; an unknown code is shown as
                            // received.
                            String idError = ttSincro.response.pcErr;
                            String mensaje = idError;
                            if (idError.equals("sin_depositos")) {
                                mensaje = getResources().getString(R.string.sin_deposito);
                            } else if (idError.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            } else if (idError.equals("usuario_inactivo")) {
                                mensaje = getResources().getString(R.string.usuario_inactivo);
                            } else if (idError.equals("clave_caducada")) {
                                mensaje = getResources().getString(R.string.clave_caducada);
                            } else if (idError.equals("sin_licencia")) {
                                mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                            } else if (idError.equalsIgnoreCase("transp_no_deposito")) {
                                mensaje = getResources().getString(R.string.transp_no_depo);
                            } else if (idError.equalsIgnoreCase("no_mov_stock")) {
                                mensaje = getResources().getString(R.string.no_mov_stock);
                            } else if (idError.equalsIgnoreCase("mov_ya_existe")) {
                                mensaje = getResources().getString(R.string.mov_ya_existe);
                            } else if (idError.equalsIgnoreCase("sin_articulos")) {
                                mensaje = getResources().getString(R.string.sin_articulos);
                            } else if (idError.equalsIgnoreCase("parametros_invalidos")) {
                                mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                            } else if (idError.equalsIgnoreCase("art_combo")) {
                                mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                            } else if (idError.equalsIgnoreCase("fecentre_invalida")) {
                                mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                            } else if (idError.equals("SIN_FECLOTE")) {
                                mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                            } else if (idError.equals("REL_DEP_NO_EXISTE")) {
                                mensaje = "REL DEP NO EXISTE";
                            } else if (idError.equals("art_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                            } else if (idError.equals("art_no_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                            } else if (idError.equalsIgnoreCase("mov_modificado")) {
                                mensaje = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);

                                // mov_modificado gets its own dialog that cannot be cancelled,
                                // with a red error title, and processing stops there.
                                if (pdialog.isShowing()) {
                                    try {
                                        pdialog.dismiss();
                                        pdialog.cancel();
                                        // Sleeps the main thread for one second after closing the
                                        // progress dialog.
                                        Thread.sleep(1000);
                                    } catch (Exception e) {

                                    }
                                }

                                final Dialog cdialog = new Dialog(IngresoMovimientoGrilla.this);
                                cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                                cdialog.setCancelable(false);
                                TextView titulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                                TextView texto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                                Button boton = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                                titulo.setTypeface(IngresoMovimientoGrilla.typeface_roboto_bold);
                                texto.setTypeface(IngresoMovimientoGrilla.typeface_roboto_regular);
                                titulo.setTextColor(getResources().getColor(R.color.red));

                                titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                                texto.setText(mensaje);
                                boton.setOnClickListener(new View.OnClickListener() {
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

                            if (pdialog.isShowing()) {
                                try {
                                    pdialog.dismiss();
                                    pdialog.cancel();
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                            }
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensaje);

                        } else  {

                            Log.d(TAG, " resultadoConexion: "+resultadoConexion);
                            try {
                                // No error: the success dialog returns to the movement entry
                                // screen.
                                dialogMovimientoEnviado(ttcabparam);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
	}

    /**
     * Asks the server to unconfirm the movement by posting user, provider, type, series, number
     * and state as JSON. The reply is handled like task_EnviaMov's; on success it toasts and
     * returns to IngresoMovimientoActivity.
     */
    class task_Desconfirma extends AsyncTask<String,String,String> {

        String resultadoConexion="";

        ttCab ttcabparam;
        boolean isGeneraPDF=false;

        public task_Desconfirma(ttCab ttcabparametro){
            this.ttcabparam=ttcabparametro;
        }

        @Override
        protected void onPreExecute() {

            pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.enviando_movimiento));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);

            pdialog.show();

        }


        @Override
        protected String doInBackground(String... params) {

            // An argument of SI sets isGeneraPDF; the call here passes an empty string.
            if (params[0].equals("SI")){
                isGeneraPDF=true;
            }

            try {

                //Recupero datos de configuracion de la propia tablet: id, usuario, password.
                Util.cargarPreferencia("idusuario", "", getApplicationContext());
                String password = Util.cargarPreferencia("password", "", getApplicationContext());
                String usrwms = Util.cargarPreferencia("usuario", "", getApplicationContext());

                List<ttCab> listTTCab = new ArrayList<ttCab>();

                //Lista de cabeceras con los datos por referencia.

                ttCab ttcab = new ttCab();
                ttcab.setFecmov(ttcabparam.getFecmov());
                ttcab.setUsuario(usrwms);
                ttcab.setPassword(password);
                ttcab.setSeriemov(ttcabparam.getSeriemov());
                ttcab.setNromov(ttcabparam.getNromov());
                ttcab.setIddepo(ttcabparam.getIddepo());
                ttcab.setEstado(ttcabparam.getEstado());
                ttcab.setCodprov(ttcabparam.getCodprov());
                ttcab.setTipomov(ttcabparam.getTipomov());
                ttcab.setPlcmq(ttcabparam.getPlcmq());
                ttcab.setEstadomovimientoant(ttcabparam.getEstado());
                if (!(ttcabparam.getObservacion()==null) && !ttcabparam.getObservacion().equals("")) {
                    ttcab.setObservacion(ttcabparam.getObservacion());
                }

                listTTCab.add(ttcab);

                // The request body is this JSONObject with keys pcUsr, piPrv, pcTip, piSer, piNro
                // and pcEst.
                JSONObject objetoMovs = new JSONObject();
                try {

                    objetoMovs.put("pcUsr", usrwms);
                    objetoMovs.put("piPrv", ttcabparam.getCodprov());
                    objetoMovs.put("pcTip", ttcabparam.getTipomov());
                    objetoMovs.put("piSer", ttcabparam.getSeriemov());
                    objetoMovs.put("piNro", ttcabparam.getNromov());
                    objetoMovs.put("pcEst", ttcabparam.getEstado());

                } catch (JSONException e1) {

                    e1.printStackTrace();

                }

                //Cuerpo JSON de la solicitud de desconfirmacion
                RequestBody body =
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                objetoMovs.toString());

                PreventaServices servicio = new PreventaServices(getApplicationContext(),15);
                Response execute = servicio.getServicioPreventa()
                        .create(progressInterface.class)
                        .erp_movimiento_desconfirmar(body)
                        .execute();

                // A non-2xx reply becomes java.net.UnknownHostException, shown as the host error.
                if (execute.isSuccessful()) {
                    //nota: resultado JSON
                    resultadoConexion = execute.body().toString();
                } else {
                    //error: indicando http incorrecto 401,404,500,etc.
                    resultadoConexion = "java.net.UnknownHostException";
                }
            }catch (Exception e) {
                //Falla de conexion con el servidor
                e.printStackTrace();
                resultadoConexion="error_desconocido";
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String s) {

            cerrarPDialog(pdialog);

            if (resultadoConexion.equals("error_conexion_internet")){

                Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));

            }else {

                // Unlike the send task, a SocketException text is not matched here and goes on to
                // JSON parsing.
                if (resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {

                    Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));

                } else {

                    if (resultadoConexion.equals("error_desconocido")) {
                        String mensajeError=getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                    } else {

                        //Parseo de JSon
                        ttSincro ttSincro = new ttSincro(); //Instancia Sincro
                        Gson gson = new Gson();

                        try {

                            ttSincro = gson.fromJson(resultadoConexion, ttSincro.class);

                        } catch (JsonSyntaxException sytaxException) {
                            sytaxException.printStackTrace();
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                            return;
                        }

                        if (ttSincro == null) {
                            String mensajeError = getResources().getString(R.string.error_desconocido);
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensajeError);
                        } else if (ttSincro.response.pcErr != null && !ttSincro.response.pcErr.isEmpty()) {
                            // Known codes fall through to the generic error dialog below.
                            String idError = ttSincro.response.pcErr;
                            String mensaje = idError;
                            if (idError.equals("sin_depositos")) {
                                mensaje = getResources().getString(R.string.sin_deposito);
                            } else if (idError.equals("usuario_invalido")) {
                                mensaje = getResources().getString(R.string.usuario_invalido);
                            } else if (idError.equals("usuario_inactivo")) {
                                mensaje = getResources().getString(R.string.usuario_inactivo);
                            } else if (idError.equals("clave_caducada")) {
                                mensaje = getResources().getString(R.string.clave_caducada);
                            } else if (idError.equals("sin_licencia")) {
                                mensaje = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                            } else if (idError.equalsIgnoreCase("transp_no_deposito")) {
                                mensaje = getResources().getString(R.string.transp_no_depo);
                            } else if (idError.equalsIgnoreCase("no_mov_stock")) {
                                mensaje = getResources().getString(R.string.no_mov_stock);
                            } else if (idError.equalsIgnoreCase("mov_ya_existe")) {
                                mensaje = getResources().getString(R.string.mov_ya_existe);
                            } else if (idError.equalsIgnoreCase("sin_articulos")) {
                                mensaje = getResources().getString(R.string.sin_articulos);
                            } else if (idError.equalsIgnoreCase("parametros_invalidos")) {
                                mensaje = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor);
                            } else if (idError.equalsIgnoreCase("art_combo")) {
                                mensaje = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock);
                            } else if (idError.equalsIgnoreCase("fecentre_invalida")) {
                                mensaje = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema);
                            } else if (idError.equals("SIN_FECLOTE")) {
                                mensaje = getString(R.string.por_favor_cargue_los_vencimientos_para_los_art_culos_con_frescura_antes_de_realizar_el_env_o_);
                            } else if (idError.equals("REL_DEP_NO_EXISTE")) {
                                mensaje = "REL DEP NO EXISTE";
                            } else if (idError.equals("art_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_pertenecen_a_la_compa_ia_y_usted_no_se_encuentra_habilitado_para_emitir_remitos_con_art_culos_que_pertenecen_a_la_misma);
                            } else if (idError.equals("art_no_cia")) {
                                mensaje = getString(R.string.el_movimiento_contiene_uno_o_varios_art_culos_que_no_pertenece_a_la_compa_ia_y_el_movimiento_fu_emitido_por_la_misma);
                            } else if (idError.equalsIgnoreCase("mov_modificado")) {
                                mensaje = getString(R.string.el_movimiento_que_usted_intenta_modificar_ya_fue_modificado_por_otro_usuario_);
                            } else {

                                // An unknown code shows the error dialog whose OK button also
                                // finishes this activity.
                                if (pdialog.isShowing()) {
                                    try {
                                        pdialog.dismiss();
                                        pdialog.cancel();
                                        Thread.sleep(1000);
                                    } catch (Exception e) {

                                    }
                                }

                                final Dialog cdialog = new Dialog(IngresoMovimientoGrilla.this);
                                cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
                                cdialog.setCancelable(false);
                                TextView titulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
                                TextView texto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
                                Button boton = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
                                titulo.setTypeface(IngresoMovimientoGrilla.typeface_roboto_bold);
                                texto.setTypeface(IngresoMovimientoGrilla.typeface_roboto_regular);
                                titulo.setTextColor(getResources().getColor(R.color.red));

                                titulo.setText(getResources().getString(R.string.error_al_grabar_el_movimiento));
                                texto.setText(mensaje);
                                boton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cdialog.cancel();
                                        finish();
                                    }
                                });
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
                            Util.dialogGenericoOK(IngresoMovimientoGrilla.this, getString(R.string.error), mensaje);

                        } else{

                            try {

                                // Success: a toast, then back to IngresoMovimientoActivity with
                                // the header's data.
                                Util.getToast(getString(R.string.el_movimiento_fu_desconfirmado_correctamente), -1, IngresoMovimientoGrilla.this).show();

                                Intent intent = new Intent(IngresoMovimientoGrilla.this,IngresoMovimientoActivity.class);
                                intent.putExtra("iddepo",ttcabparam.getIddepo());
                                intent.putExtra("FECHA_MOVIMIENTO", ttcabparam.getFecmov());
                                intent.putExtra("ID_TRANSPORTE",ttcabparam.getIdtransporte());
                                intent.putExtra("ID_PROV", ttcabparam.getCodprov());
                                intent.putExtra("tipomov", ttcabparam.getTipomov());
                                startActivity(intent);

                                finish();

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Grid adapter over the movement's articles.
     * Adapter over lista. It binds each movement line, recomputes its counts and handles expand,
     * select and long-press per row.
     * This variant groups by LoteRemitoDeposito lots of the article instead of by movements.
     */
    private class GridAdapter_realDif extends BaseAdapter implements PendingIntent.OnFinished {

        /**
         * Article of the row drawn or clicked last; getView and the handlers reassign it.
         */
        Articulo articulo;
        List<ArticuloMovimiento> lista;
        /**
         * Lots of the article of the row being drawn or clicked; getView, the expand button and
         * expandCollapsLines each reassign it, so it holds only the last article queried.
         */
        List<LoteRemitoDeposito> listaAgrupacion;
        View mView;
        /**
         * Row highlighted by the search, -1 for none; used only while the search field has text.
         */
        private int selectedIndex;

        /**
         * The context argument is not kept; mContext of the activity is used for inflating.
         */
        public GridAdapter_realDif(Context context, List<ArticuloMovimiento> lista) {

            this.lista = lista;
            selectedIndex = -1;
        }

        /**
         * Draws one line: recomputes expected and real counts, from the article's lots when it has
         * any, flags a difference, fills the difference columns and, when expanded, adds one
         * sub-row per lot with its own long press. The recomputed counts are written back into the
         * line object, which the send and checks later read.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mView = convertView;
            try {
                // Reuses convertView; the lot sub-rows are removed and rebuilt on every call, so a
                // recycled row does not keep another line's lots.
                if (mView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = inflater.inflate(R.layout.adapter_table_item_detalle_artmov_entransito, null);
                }

                try {
                    System.out.println("itemLista:" + position + "/" + lista.size());

                    if (mView == null) {
                        return mView;
                    }

                    ImageButton btn_expandir = (ImageButton) mView.findViewById(R.id.imb_expandir);

                    TextView tvArt = (TextView) mView.findViewById(R.id.textView_adapter_art);
                    TextView tvDes = (TextView) mView.findViewById(R.id.textView_adapter_des);
                    TextView tvVto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                    TextView tvPeso = (TextView) mView.findViewById(R.id.textView_adapter_peso);
                    TextView tvPlt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                    TextView tvBlt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                    TextView tvUni = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                    TextView tvRealPlt = (TextView) mView.findViewById(R.id.textView_adapter_real_plt);
                    TextView tvRealBlt = (TextView) mView.findViewById(R.id.textView_adapter_real_blt);
                    TextView tvRealUni = (TextView) mView.findViewById(R.id.textView_adapter_real_uni);

                    TextView tvDifPlt = (TextView) mView.findViewById(R.id.textView_adapter_dif_plt);
                    TextView tvDifBlt = (TextView) mView.findViewById(R.id.textView_adapter_dif_blt);
                    TextView tvDifUni = (TextView) mView.findViewById(R.id.textView_adapter_dif_uni);


                    float textSize = 10;
                    if (Util.isTablet(getApplicationContext()))
                        textSize = 16;


                    tvArt.setTextSize(textSize);
                    tvDes.setTextSize(textSize);
                    tvVto.setTextSize(textSize - 1);
                    tvPlt.setTextSize(textSize);
                    tvBlt.setTextSize(textSize);
                    tvUni.setTextSize(textSize);

                    tvRealPlt.setTextSize(textSize);
                    tvRealBlt.setTextSize(textSize);
                    tvRealUni.setTextSize(textSize);

                    tvDifPlt.setTextSize(textSize);
                    tvDifBlt.setTextSize(textSize);
                    tvDifUni.setTextSize(textSize);

                    tvPeso.setTextSize(textSize);


                    LinearLayout ll_data = (LinearLayout) mView.findViewById(R.id.ll_data);

                    if (lista.get(position) != null) {
                        ArticuloMovimiento am = lista.get(position);

                        Articulo art = manager.obtenerArticuloxId(am.getArt());
                        // A line whose article is missing from the catalog hides its data row.
                        if (art == null) {
                            ll_data.setVisibility(View.GONE);
                        } else {

                            if (am.getVto() != null && !am.getVto().equals("null"))
                                tvVto.setText("" + am.getVto());
                            else if (art!=null && art.isActivofijo())
                                tvVto.setText(R.string.activo_fijo);
                            else
                                tvVto.setText("");


                            // With an empty search field the highlight follows the tapped row's
                            // isEstaSeleccionado; while searching it follows selectedIndex.
                            String textoBusqueda = campoBusquedaEnLista.getText().toString().trim();

                            if (textoBusqueda != null && textoBusqueda.equals("")) {

                                if (am.isEstaSeleccionado()) {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_celeste_cuadrado));
                                } else
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_bordeazul_fondoblanco));

                            } else {

                                if (selectedIndex != -1 && position == selectedIndex) {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_celeste_cuadrado));
                                } else {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_bordeazul_fondoblanco));
                                }
                            }


                            listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(am.getArt());

                            int cantidadLotes = listaAgrupacion.size();
                            // Article with lots: its real counts are the lot totals, and the row
                            // gets an expand button, or the more icon for fixed assets.
                            if (cantidadLotes >= 1) {

                                articulo = manager.obtenerArticuloxId(am.getArt());
                                if (articulo != null && articulo.isActivofijo()) {
                                    mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                    mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                } else {
                                    mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                    mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                                    ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                    ib.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));

                                    // Grouped rows hide the due date, since each lot shows its
                                    // own.
                                    tvVto.setText("");

                                }

                                int cu = 0, cp = 0, bb = 0;
                                int[] cantReal = null;
                                float peso = 0;
                                for (LoteRemitoDeposito lrd : listaAgrupacion) {
                                    cp += lrd.getPallets();
                                    bb += lrd.getBultos();
                                    cu += lrd.getUnidades();

                                    try {
                                        // A lot weight that does not parse is left out of the
                                        // total.
                                        float pesauxf =  Float.parseFloat(lrd.getPeso());
                                        peso += pesauxf;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // REM, TTG, COM and RCG regroup with units per bulto only: element
                                // 0 is stored as bultos and element 1 as units. Manual lines have
                                // expected counts 0, and a difference is flagged when bultos or
                                // units differ.
                                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {

                                    cantReal = Util.reCalcularCantidades(cu, bb, art.getUnidxblt());
                                    am.setReal_blt(cantReal[0]);
                                    am.setReal_uni(cantReal[1]);
                                    am.setPeso(peso);

                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);
                                    } else {
                                        int[] cantEsperada = Util.reCalcularCantidades(am.getUni(), am.getBlt(), art.getUnidxblt());
                                        am.setBlt(cantEsperada[0]);
                                        am.setUni(cantEsperada[1]);
                                    }

                                    am.setHayDiferencia(false);
                                    if (am.getBlt() != cantReal[0] || am.getUni() != cantReal[1])
                                        am.setHayDiferencia(true);


                                } else {
                                    // Other types regroup with pallets too; elements 0, 1 and 2
                                    // are stored as pallets, bultos and units.
                                    cantReal = Util.reCalcularCantidades(cu, bb, cp, art.getUnidxblt(), art.getBltxpallet());
                                    am.setReal_plt(cantReal[0]);
                                    am.setReal_blt(cantReal[1]);
                                    am.setReal_uni(cantReal[2]);

                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);
                                    } else {
                                        int[] cantEsperada = Util.reCalcularCantidades(am.getUni(), am.getBlt(), am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                        am.setPlt(cantEsperada[0]);
                                        am.setBlt(cantEsperada[1]);
                                        am.setUni(cantEsperada[2]);
                                    }


                                    am.setHayDiferencia(false);
                                    if (am.getPlt() != cantReal[0] || am.getBlt() != cantReal[1] || am.getUni() != cantReal[2])
                                        am.setHayDiferencia(true);


                                }

                            } else {
                                // Without lots, both expected and real counts are regrouped from
                                // the line itself and compared element by element.
                                if (am.getVto() != null && !am.getVto().equals("null"))
                                    tvVto.setText("" + am.getVto());
                                else {
                                    articulo = manager.obtenerArticuloxId(am.getArt());
                                    if (articulo != null && articulo.isActivofijo()) {
                                        tvVto.setText(R.string.activo_fijo);
                                        tvVto.setTextColor(getResources().getColor(R.color.quilmes_azul_botones));
                                    } else
                                        tvVto.setText("");
                                }


                                btn_expandir.setBackgroundColor(Color.TRANSPARENT);


                                int[] cantReal = null;

                                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {
                                    cantReal = Util.reCalcularCantidades(am.getUni(), am.getBlt(), art.getUnidxblt());
                                    int[] cantReal2 = Util.reCalcularCantidades(am.getReal_uni(), am.getReal_blt(), art.getUnidxblt());


                                    am.setHayDiferencia(false);
                                    if (cantReal[0] != cantReal2[0] || cantReal[1] != cantReal2[1])
                                        am.setHayDiferencia(true);


                                    // Manual lines keep expected counts at 0 and store only the
                                    // regrouped real counts.
                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);

                                        am.setReal_blt(cantReal2[0]);
                                        am.setReal_uni(cantReal2[1]);

                                    } else {

                                        am.setBlt(cantReal[0]);
                                        am.setUni(cantReal[1]);
                                        am.setReal_blt(cantReal2[0]);
                                        am.setReal_uni(cantReal2[1]);
                                    }


                                } else {
                                    cantReal = Util.reCalcularCantidades(am.getUni(), am.getBlt(), am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                    int[] cantReal2 = Util.reCalcularCantidades(am.getReal_uni(), am.getReal_blt(), am.getReal_plt(), art.getUnidxblt(), art.getBltxpallet());


                                    am.setHayDiferencia(false);
                                    if (cantReal[0] != cantReal2[0] || cantReal[1] != cantReal2[1] || cantReal[2] != cantReal2[2])
                                        am.setHayDiferencia(true);

                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);

                                        am.setReal_plt(cantReal2[0]);
                                        am.setReal_blt(cantReal2[1]);
                                        am.setReal_uni(cantReal2[2]);

                                    } else {
                                        am.setPlt(cantReal[0]);
                                        am.setBlt(cantReal[1]);
                                        am.setUni(cantReal[2]);
                                        am.setReal_plt(cantReal2[0]);
                                        am.setReal_blt(cantReal2[1]);
                                        am.setReal_uni(cantReal2[2]);
                                    }


                                    System.out.println("art " + am.getArt());


                                }
                            }


                            int tamanioLetra = 10;

                            if (Util.isTablet(getApplicationContext()))
                                tamanioLetra = 16;


                            // The columns show the counts as rewritten above.
                            tvPlt.setText(String.valueOf(am.getPlt()));
                            tvBlt.setText(String.valueOf(am.getBlt()));
                            tvUni.setText(String.valueOf(am.getUni()));
                            tvRealPlt.setText(String.valueOf(am.getReal_plt()));
                            tvRealBlt.setText(String.valueOf(am.getReal_blt()));
                            tvRealUni.setText(String.valueOf(am.getReal_uni()));
                            tvPeso.setText(String.valueOf(am.getPeso()));

                            tvPlt.setTextSize(tamanioLetra);
                            tvBlt.setTextSize(tamanioLetra);
                            tvUni.setTextSize(tamanioLetra);
                            tvRealPlt.setTextSize(tamanioLetra);
                            tvRealBlt.setTextSize(tamanioLetra);
                            tvRealUni.setTextSize(tamanioLetra);


                            // Difference columns are real minus expected, regrouped the same way;
                            // for REM, TTG, COM and RCG the pallet difference always shows 0.
                            int[] cantReal;
                            if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {

                                cantReal = Util.reCalcularCantidades(am.getReal_uni() - am.getUni(), am.getReal_blt() - am.getBlt(), art.getUnidxblt());

                                tvDifPlt.setText("0");
                                tvDifBlt.setText(String.valueOf(cantReal[0]));
                                tvDifUni.setText(String.valueOf(cantReal[1]));
                            } else {

                                cantReal = Util.reCalcularCantidades(am.getReal_uni() - am.getUni(), am.getReal_blt() - am.getBlt(), am.getReal_plt() - am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                tvDifPlt.setText(String.valueOf(cantReal[0]));
                                tvDifBlt.setText(String.valueOf(cantReal[1]));
                                tvDifUni.setText(String.valueOf(cantReal[2]));


                            }


                            // Expanded rows show one sub-row per lot; collapsed rows remove them
                            // and hide the container.
                            if (listaAgrupacion.size() >= 1) {

                                if (am.isExpand()) {

                                    articulo = manager.obtenerArticuloxId(am.getArt());
                                    if (articulo != null && articulo.isActivofijo()) {
                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                    } else {

                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));

                                        ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                        ib.setImageDrawable(getResources().getDrawable(R.drawable.menos_blanco_22_17));

                                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.VISIBLE);
                                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();

                                        LinearLayout ll = new LinearLayout(IngresoMovimientoGrilla.this);
                                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        ll.setGravity(Gravity.CENTER_VERTICAL);
                                        ll.setOrientation(LinearLayout.VERTICAL);

                                        if (listaAgrupacion != null && listaAgrupacion.size() >= 1) {

                                            // one sub-row per lot of the article
                                            for (LoteRemitoDeposito loteRemitoDeposito : listaAgrupacion) {


                                                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View mv = inf.inflate(R.layout.adapter_table_item_detalle_artmov_entransito, null);
                                                ImageButton btn_expandir2 = (ImageButton) mv.findViewById(R.id.imb_expandir);

                                                TextView tvVtoLote = (TextView) mv.findViewById(R.id.textView_adapter_vto);

                                                if (loteRemitoDeposito.isContado())
                                                    tvVtoLote.setTypeface(Actividad.typeface_bold_roboto_italic);

                                                // Long-pressing a lot sub-row opens the options for
                                                // that lot, so one due date can be edited or
                                                // deleted.
                                                mv.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View v) {
                                                        System.out.println("pos selected " + position_selected_item);
                                                        position_selected_item = position;

                                                        dialogOpcionesListaLoteRem(lista.get(position).getArt(), lista.get(position).getId(), loteRemitoDeposito);

                                                        return false;
                                                    }
                                                });


                                                btn_expandir2.setBackgroundColor(Color.TRANSPARENT);
                                                if (loteRemitoDeposito.getFecVto() != null && !loteRemitoDeposito.getFecVto().equals("null"))
                                                    tvVtoLote.setText("" + loteRemitoDeposito.getFecVto());
                                                else
                                                    tvVtoLote.setText("");

                                                TextView tvRealPltLote = (TextView) mv.findViewById(R.id.textView_adapter_real_plt);
                                                TextView tvRealBltLote = (TextView) mv.findViewById(R.id.textView_adapter_real_blt);
                                                TextView tvRealUniLote = (TextView) mv.findViewById(R.id.textView_adapter_real_uni);


                                                tvRealPltLote.setTypeface(Actividad.typeface_roboto_italic);
                                                tvRealBltLote.setTypeface(Actividad.typeface_roboto_italic);
                                                tvRealUniLote.setTypeface(Actividad.typeface_roboto_italic);

                                                // Lot sub-rows show only the lot's real counts, in
                                                // italics.
                                                tvRealPltLote.setText(String.valueOf(loteRemitoDeposito.getPallets()));
                                                tvRealBltLote.setText(String.valueOf(loteRemitoDeposito.getBultos()));
                                                tvRealUniLote.setText(String.valueOf(loteRemitoDeposito.getUnidades()));

                                                TextView tvArtLote = (TextView) mv.findViewById(R.id.textView_adapter_art);
                                                TextView tvDesLote = (TextView) mv.findViewById(R.id.textView_adapter_des);
                                                TextView tvDifPltLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_plt);
                                                TextView tvDifBltLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_blt);
                                                TextView tvDifUniLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_uni);

                                                TextView tvPltLote = (TextView) mv.findViewById(R.id.textView_adapter_plt);
                                                TextView tvBltLote = (TextView) mv.findViewById(R.id.textView_adapter_blt);
                                                TextView tvUniLote = (TextView) mv.findViewById(R.id.textView_adapter_uni);


                                                float textSizeLote = 10;
                                                if (Util.isTablet(getApplicationContext()))
                                                    textSizeLote = 16;

                                                tvArtLote.setTextSize(textSizeLote);
                                                tvDesLote.setTextSize(textSizeLote);
                                                tvDifPltLote.setTextSize(textSizeLote);
                                                tvDifBltLote.setTextSize(textSizeLote);
                                                tvDifUniLote.setTextSize(textSizeLote);

                                                tvPltLote.setTextSize(textSizeLote);
                                                tvBltLote.setTextSize(textSizeLote);
                                                tvUniLote.setTextSize(textSizeLote);
                                                ll.setBackgroundColor(Color.TRANSPARENT);
                                                ll.addView(mv);
                                            }


                                            mView.findViewById(R.id.ln_datos_vencimientos).setBackgroundColor(Color.TRANSPARENT);
                                            ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).addView(ll);
                                            mView.findViewById(R.id.ln_datos_vencimientos).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                                        } else {
                                            ImageButton ib2 = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                            ib2.setImageDrawable(getResources().getDrawable(R.drawable.noicon));
                                        }


                                    }
                                } else {

                                    articulo = manager.obtenerArticuloxId(am.getArt());

                                    if (articulo != null && articulo.isActivofijo()) {

                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                    } else {
                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                        ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                        ib.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));

                                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);

                                    }


                                }
                            } else {

                                mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);


                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);

                            }


                            // Counted lines and lines with differences are bold.
                            if (am.isContado() || am.isHayDiferencia()) {
                                tvArt.setTypeface(Actividad.typeface_roboto_bold);
                                tvDes.setTypeface(Actividad.typeface_roboto_bold);
                                tvVto.setTypeface(Actividad.typeface_roboto_bold);

                            } else {
                                tvArt.setTypeface(Actividad.typeface_roboto_regular);
                                tvDes.setTypeface(Actividad.typeface_roboto_regular);
                                tvVto.setTypeface(Actividad.typeface_roboto_regular);

                            }


                            tvArt.setTextColor(getResources().getColor(R.color.darkergray2));
                            tvDes.setTextColor(getResources().getColor(R.color.darkergray2));
                            tvVto.setTextColor(getResources().getColor(R.color.darkergray2));

                            // Frescura articles are orange; fixed assets get a separate color for
                            // the date column, cancelled articles the alert color for code,
                            // description and date, and a difference turns the difference columns
                            // bordo.
                            int color = R.color.darkergray2;
                            if (art.isFrescura())
                                color = R.color.orange;


                            tvArt.setTextColor(getResources().getColor(color));
                            tvDes.setTextColor(getResources().getColor(color));
                            if (art.isActivofijo())
                                tvVto.setTextColor(getResources().getColor(R.color.quilmes_azul_botones));
                            else
                                tvVto.setTextColor(getResources().getColor(color));

                            if (art.isAnulado()) {
                                tvArt.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                                tvDes.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                                tvVto.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                            }


                            tvPlt.setTextColor(getResources().getColor(color));
                            tvBlt.setTextColor(getResources().getColor(color));
                            tvUni.setTextColor(getResources().getColor(color));
                            tvRealPlt.setTextColor(getResources().getColor(color));
                            tvRealBlt.setTextColor(getResources().getColor(color));
                            tvRealUni.setTextColor(getResources().getColor(color));

                            if (am.isHayDiferencia()) {
                                color = R.color.bordo;
                            }


                            tvDifPlt.setTextColor(getResources().getColor(color));
                            tvDifBlt.setTextColor(getResources().getColor(color));
                            tvDifUni.setTextColor(getResources().getColor(color));

                            tvArt.setText(String.valueOf(am.getArt()));
                            tvDes.setText(am.getDes());

                        }


                        // The button toggles expand for articles with lots, and for fixed assets
                        // opens the asset list instead.
                        btn_expandir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                Articulo articuloPos = manager.obtenerArticuloxId(lista.get(position).getArt());


                                if (articuloPos != null && articuloPos.isActivofijo()) {
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo(articuloPos.getIdarticulo()));

                                } else {

                                    /*vamos a reempleazar toda la lista de vencimientos*/

                                    listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());

                                    int cantidadLotes = listaAgrupacion.size();
                                    if (cantidadLotes >= 1) {

                                        if (!lista.get(position).isExpand())
                                            lista.get(position).setExpand(true);
                                        else
                                            lista.get(position).setExpand(false);


                                    } else {
                                        position_selected_item = position;
                                    }

                                    notifyDataSetChanged();

                                }


                            }
                        });

                        // A tap toggles expand and marks this row as selected; fixed assets open
                        // the asset list.
                        ll_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Articulo articuloPos = manager.obtenerArticuloxId(lista.get(position).getArt());
                                if (articuloPos != null && articuloPos.isActivofijo()) {
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo(articuloPos.getIdarticulo()));

                                } else {


                                    expandCollapsLines(position);

                                    for (ArticuloMovimiento am : lista) {
                                        am.setEstaSeleccionado(false);
                                    }
                                    lista.get(position).setEstaSeleccionado(true);
                                }


                            }
                        });


                        // Long press selects the row and opens the row options only outside read
                        // mode and when the article has no deposit lots; lots use the long press
                        // on their sub-rows.
                        ll_data.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                position_selected_item = position;


                                for (ArticuloMovimiento am : lista) {
                                    am.setEstaSeleccionado(false);
                                }
                                lista.get(position).setEstaSeleccionado(true);


                                List<LoteRemitoDeposito> listaLoteRem = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());

                                if (!modoLectura && (!lista.get(position).isCargaManual() && listaLoteRem == null || listaLoteRem.size() == 0))
                                    dialogOpcionesListaLoteRem(lista.get(position).getArt(), lista.get(position).getId(), null);

                                // Redraws so the new selection highlight shows.
                                m_adapter.notifyDataSetChanged();
                                return true;
                            }
                        });


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return mView;
        }

        /**
         * Sets the search highlight and redraws the list.
         */
        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An index out of range returns null instead of throwing.
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");

        }

        /**
         * Toggles expand for an article with at least one lot; otherwise only records the
         * position.
         */
        public void expandCollapsLines(int position) {
            listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());
            if (listaAgrupacion.size() >= 1) {
                if (lista.get(position).isExpand() == false) {
                    lista.get(position).setExpand(true);

                } else {
                    lista.get(position).setExpand(false);
                }
            } else {
                position_selected_item = position;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Adapter for normal entry: one row per grouped line. When the article has more than one
     * stored line the row shows their regrouped totals and can expand to one sub-row per line.
     */
    private class GridAdapter extends BaseAdapter
            implements PendingIntent.OnFinished {

        List<ArticuloMovimiento> lista;
        /**
         * All stored lines of the article of the row being drawn or clicked; reassigned by getView
         * and expandCollapsLines.
         */
        List<ArticuloMovimiento> listaAgrupacion;
        Articulo articulo;
        /**
         * Row highlighted by the search, -1 for none.
         */
        private int selectedIndex;
        View mView;

        public GridAdapter(Context context, List<ArticuloMovimiento> lista) {
            this.lista = lista;
            selectedIndex = -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            this.mView = convertView;
            try {
                // Reuses convertView; sub-rows are removed and rebuilt on each draw.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    this.mView = inflater.inflate(
                            R.layout.adapter_table_item_detalle_remito, null);
                }


                System.out.println("itemLista:" + position + "/" + lista.size());
                if (this.mView == null) {
                    return this.mView;
                }
                TextView labelArt = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_art);
                ImageButton imb_select = (ImageButton) this.mView
                        .findViewById(R.id.imb_expandir);

                TextView labelDSTtitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_des);
                TextView labelPesoTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_peso);
                TextView label_vtoTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_vto);
                TextView labelPltTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_plt);
                TextView labelBltTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_blt);
                TextView labelUniTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_uni);


                labelArt.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelDSTtitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                label_vtoTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 15 : 9);
                labelPltTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelBltTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelUniTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelPesoTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);

                LinearLayout ll_dataLInear = (LinearLayout) this.mView.findViewById(R.id.ll_data);


                final ArticuloMovimiento article = lista.get(position);
                articulo = manager.obtenerArticuloxId(article.getArt());
                if (article != null) {

                    if (article.getVto() != null && !article.getVto().equals("null") && !article.getVto().equals("")) {
                        label_vtoTitle.setText("" + article.getVto());
                    } else if (articulo != null && articulo.isActivofijo()) {
                        label_vtoTitle.setText(R.string.activo_fijo);
                    } else
                        label_vtoTitle.setText("");
                    int plt = 0, blt = 0, uni = 0;
                    float weigth = 0;
                    // More than one stored line: the totals are summed and regrouped with the
                    // line's units per bulto and bultos per pallet; elements 0, 1 and 2 fill
                    // pallets, bultos and units.
                    listaAgrupacion = manager.obtenerArticuloMovimientoXiDArticulo(article.getArt());

                    if (listaAgrupacion.size() > 1) {

                        if (articulo != null && articulo.isActivofijo()) {
                            mView.findViewById(R.id.imb_expandir).
                                    setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                            mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                        } else {
                            mView.findViewById(R.id.imb_expandir).
                                    setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                            mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            imb_select.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));
                            label_vtoTitle.setText("");
                        }

                        for (ArticuloMovimiento articulo : listaAgrupacion) {

                            plt += articulo.getPlt();
                            blt += articulo.getBlt();
                            uni += articulo.getUni();
                            weigth += articulo.getPeso();
                        }

                        int rxb[] = Util.reCalcularCantidades(uni, blt, plt, article.getUnidxblt(), article.getBltoxpal());
                        labelPltTitle.setText(String.valueOf(rxb[0]));
                        labelBltTitle.setText(String.valueOf(rxb[1]));
                        labelUniTitle.setText(String.valueOf(rxb[2]));
                        try {
                            labelPesoTitle.setText(String.valueOf(weigth));
                        } catch (Exception eqqw) {
                            eqqw.printStackTrace();
                        }

                    } else {
                        // A single line shows its own counts and date, and no expand button.
                        if (article.getVto() != null && !article.getVto().equals("null") && !article.getVto().equals("")) {
                            label_vtoTitle.setText("" + article.getVto());
                        } else {
                            articulo = manager.obtenerArticuloxId(article.getArt());
                            if (articulo != null && articulo.isActivofijo()) {
                                label_vtoTitle.setText(R.string.activo_fijo);
                                label_vtoTitle.setTextColor(getResources().getColor
                                        (R.color.quilmes_azul_botones));

                            } else
                                label_vtoTitle.setText("");
                        }
                        imb_select.setBackgroundColor(Color.TRANSPARENT);

                        labelPltTitle.setText(String.valueOf(article.getPlt()));
                        labelBltTitle.setText(String.valueOf(article.getBlt()));
                        labelUniTitle.setText(String.valueOf(article.getUni()));
                        try {
                            labelPesoTitle.setText(String.valueOf(article.getPeso()));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    // region manejo de la expansion del stock_table

                    if (listaAgrupacion.size() > 1) {
                        // Expanded rows show one sub-row per stored line with its date and counts;
                        // collapsed ones hide them.
                        if (article.isExpand()) {
                            if (articulo != null && articulo.isActivofijo()) {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                imb_select.setImageDrawable(getResources().getDrawable(R.drawable.menos_blanco_22_17));
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.VISIBLE);
                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();


                                LinearLayout linearLV = new LinearLayout(IngresoMovimientoGrilla.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearLV.setLayoutParams(params);
                                linearLV.setGravity(Gravity.CENTER_VERTICAL);
                                linearLV.setOrientation(LinearLayout.VERTICAL);


                                if (listaAgrupacion != null && listaAgrupacion.size() > 1) {
                                    for (final ArticuloMovimiento articulo : listaAgrupacion) {

                                        View view = null;
                                        LayoutInflater flanterH = (LayoutInflater)
                                                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        view = flanterH
                                                .inflate(
                                                        R.layout.adapter_table_item_detalle_remito,
                                                        null);
                                        ImageButton imb_selectH = (ImageButton) view
                                                .findViewById(R.id.imb_expandir);

                                        TextView labelArtH = (TextView) view
                                                .findViewById(R.id.textView_adapter_art);
                                        TextView labelDSTH = (TextView) view
                                                .findViewById(R.id.textView_adapter_des);

                                        TextView label_vtoTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_vto);
                                        TextView labelPltTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_plt);
                                        TextView labelBltTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_blt);
                                        TextView labelUniTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_uni);
                                        labelArtH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelDSTH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        label_vtoTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 15 : 9);
                                        labelPltTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelBltTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelUniTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);

                                        // Long-pressing a sub-row opens options for that specific
                                        // line id, so one due date can be modified or deleted.
                                        view.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                System.out.println("pos selected " + position_selected_item);
                                                position_selected_item = position;
                                                if (!modoLectura) {
                                                    dialogOpcionesLista(articulo.getArt(), articulo.getId());
                                                }
                                                return false;
                                            }
                                        });


                                        // Sub-rows of counted lines use bold italic, others plain
                                        // italic.
                                        if (!articulo.isContado()) {
                                            labelArtH.setTypeface(typeface_roboto_italic);
                                            labelDSTH.setTypeface(typeface_roboto_italic);
                                            label_vtoTitleH.setTypeface(typeface_roboto_italic);

                                        } else {
                                            labelArtH.setTypeface(typeface_bold_roboto_italic);
                                            labelDSTH.setTypeface(typeface_bold_roboto_italic);
                                            label_vtoTitleH.setTypeface(typeface_bold_roboto_italic);
                                        }
                                        imb_selectH.setBackgroundColor(Color.TRANSPARENT);
                                        labelArtH.setText("");
                                        labelDSTH.setText("");


                                        if (articulo.getVto() != null && !articulo.getVto().equals("null")) {
                                            label_vtoTitleH.setText("" + articulo.getVto());
                                            label_vtoTitle.setTextColor(getResources().getColor
                                                    (R.color.quilmes_azul_botones));

                                        } else {
                                            label_vtoTitleH.setText("");
                                        }
                                        labelPltTitleH.setText(String.valueOf(articulo.getPlt()));
                                        labelBltTitleH.setText(String.valueOf(articulo.getBlt()));
                                        labelUniTitleH.setText(String.valueOf(articulo.getUni()));

                                        linearLV.setBackgroundColor(Color.TRANSPARENT);

                                        linearLV.addView(view);
                                    }
                                    mView.findViewById(R.id.ln_datos_vencimientos).setBackgroundColor(Color.TRANSPARENT);
                                    ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).addView(linearLV);
                                    mView.findViewById(R.id.ln_datos_vencimientos).setLayoutParams(new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else
                                    ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.noicon));
                            }

                        } else {
                            if (articulo != null && articulo.isActivofijo()) {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                                ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));
                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                            }
                        }
                    } else {// evita que la grilla se expanda
                        mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                    }

                    // endregion

                    if (article.isContado()) {
                        // Counted lines are bold.
                        labelArt.setTypeface(typeface_roboto_bold);
                        labelDSTtitle.setTypeface(typeface_roboto_bold);
                        label_vtoTitle.setTypeface(typeface_roboto_bold);
                    } else {
                        labelArt.setTypeface(typeface_roboto_regular);
                        labelDSTtitle.setTypeface(typeface_roboto_regular);
                        label_vtoTitle.setTypeface(typeface_roboto_regular);
                    }

                    labelArt.setText(String.valueOf(lista.get(position).getArt()));
                    labelDSTtitle.setText(lista.get(position).getDes());

                    if (esConfirmaDEPOSITO != 0) {
                        label_vtoTitle.setVisibility(View.VISIBLE);
                    }

                    labelArt.setTextColor(getResources().getColor(R.color.darkergray2));
                    labelDSTtitle.setTextColor(getResources().getColor(R.color.darkergray2));
                    label_vtoTitle.setTextColor(getResources().getColor(R.color.darkergray2));

                    Articulo articulo = manager.obtenerArticuloxId(article.getArt());
                    // Frescura articles are orange; fixed assets get a separate color for the date
                    // column and cancelled articles the alert color.
                    int colorLetterRow = articulo.isFrescura() ?
                            getResources().getColor(R.color.orange) :
                            getResources().getColor(R.color.darkergray2);


                    labelArt.setTextColor(colorLetterRow);
                    labelDSTtitle.setTextColor(colorLetterRow);
                    if (articulo != null && articulo.isActivofijo())
                        label_vtoTitle.setTextColor(getResources().getColor
                                (R.color.quilmes_azul_botones));
                    else
                        label_vtoTitle.setTextColor(colorLetterRow);

                    if (articulo.isAnulado()) {
                        labelArt.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                        labelDSTtitle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                        label_vtoTitle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                    }

                    // With an empty search field the highlight follows the tapped row; while
                    // searching it follows selectedIndex, white when none.
                    String busqueda = campoBusquedaEnLista.getText().toString().trim();

                    if (busqueda != null && busqueda.equals("")) {
                        if (lista.get(position).isEstaSeleccionado())
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.quilmes_gray_c2c2c2));
                        else
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        if (selectedIndex == -1) {
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            if (position == selectedIndex)
                                ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.quilmes_gray_c2c2c2));
                            else {
                                ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));

                            }
                        }
                    }


                    labelPltTitle.setTextColor(colorLetterRow);
                    labelBltTitle.setTextColor(colorLetterRow);
                    labelUniTitle.setTextColor(colorLetterRow);

                    // region setting up the listener


                    ll_dataLInear.setOnClickListener(new View.OnClickListener() {
                        // A tap opens the asset list for fixed assets, otherwise toggles expand
                        // and marks this row as selected.
                        @Override
                        public void onClick(View v) {

                            try {
                                Articulo articulo = manager.obtenerArticuloxId(lista.get(position).getArt());
                                if (articulo != null && articulo.isActivofijo()) {
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo((articulo.getIdarticulo())));
                                } else {
                                    expandCollapsLines(position);
                                    for (ArticuloMovimiento articulo1 : lista) {
                                        articulo1.setEstaSeleccionado(false);
                                    }
                                    lista.get(position).setEstaSeleccionado(true);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });

                    ll_dataLInear.setOnLongClickListener(new View.OnLongClickListener() {
                                                             @Override
                                                             public boolean onLongClick(View v) {
                                                                 // Long press selects the row. Outside read mode it
                                                                 // opens options for the whole article with id -1; in
                                                                 // read mode it shows the origin movements of the
                                                                 // first remito header when it has one.
                                                                 position_selected_item = position;
                                                                 for (ArticuloMovimiento articulo : lista) {
                                                                     articulo.setEstaSeleccionado(false);
                                                                 }
                                                                 try {
                                                                     lista.get(position).setEstaSeleccionado(true);
                                                                     if (!modoLectura) {
                                                                         dialogOpcionesLista(lista.get(position).getArt(), -1);
                                                                     } else {
                                                                         if(listattCab.get(0).getMvtorigen()!=null){
                                                                             Util.dialogGenericoOK(IngresoMovimientoGrilla.this,
                                                                                     getString(R.string.error),
                                                                                     getResources().getString(R.string.movimientos_originados_por_otros)+"\n"+
                                                                                             listattCab.get(0).getMvtorigen().toString());
                                                                         }
                                                                     }
                                                                 } catch (Exception exx) {
                                                                     exx.printStackTrace();
                                                                 }
                                                                 m_adapter_sinfres.notifyDataSetChanged();
                                                                 return true;
                                                             }
                                                         }
                    );

                    // endregion

                }


            } catch (Exception ec) {
                ec.printStackTrace();
            }
            return this.mView;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");

        }

        @Override
        public Object getItem(int index) {
            try {
                return lista.get(index);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Toggles expand only for articles with more than one stored line; otherwise only records
         * the position.
         */
        public void expandCollapsLines(int position){
            listaAgrupacion = manager.obtenerArticuloMovimientoXiDArticulo(lista.get(position).getArt());
            if(listaAgrupacion.size() > 1){


                if(!lista.get(position).isExpand()){
                    lista.get(position).setExpand(true);
                }else{
                    lista.get(position).setExpand(false);
                }

            }else{
                position_selected_item = position;
            }

            notifyDataSetChanged();




        }
    }

    /**
     * Rows of the barcode choice dialog: article id prefixed with # and the name. Tapping one
     * closes the dialog, clears every line's selection, marks the first line of that article,
     * redraws and scrolls to it.
     */
    class CustomAdapterSeleccionArticulo extends BaseAdapter {

        private Context mContext;
        private List<Articulo> list_items;

        public Typeface typeface_bold;
        public Typeface typeface_regular;

        public CustomAdapterSeleccionArticulo(Context context, List<Articulo> list_items) {
            mContext = context;
            this.list_items = list_items;

            // Fonts are loaded from assets once per adapter, not once per row.
            typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
            typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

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
        public View getView(final int position, View v, ViewGroup parent) {
            try {
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.iconrow_lista_sele_articulo, null);
                }

                final TextView tv_codigo = (TextView) v.findViewById(R.id.dialog_sele_articulo_cod);
                final TextView tv_descripcin = (TextView) v.findViewById(R.id.dialog_sele_articulo_desc);
                LinearLayout main = (LinearLayout) v.findViewById(R.id.dialog_sele_articulo_main);

                // Each row's click handler captures its position, so a recycled view gets a new
                // handler on every draw.
                if (list_items.get(position) != null && list_items.size() > 0) {
                    tv_codigo.setTypeface(typeface_bold);
                    tv_descripcin.setTypeface(typeface_regular);


                    tv_codigo.setText("#" + String.valueOf(list_items.get(position).getId()));
                    tv_descripcin.setText(list_items.get(position).getDsarticulo());


                    main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            sele_articulo = list_items.get(position);

                            try {
                                dialog_sele_ariculo.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (sele_articulo != null) {
                                int posicion_cero = -1;

                                for (ArticuloMovimiento item :
                                        listaMovimientos) {
                                    item.setEstaSeleccionado(false);
                                }

                                // mark the first movement of the chosen article and remember its row
                                int contador = 0;
                                // Only the first line of the article is marked; posicion_cero
                                // stays -1 when it has none and then nothing scrolls.
                                for (ArticuloMovimiento m : listaMovimientos) {

                                    if (m.getArt() == sele_articulo.getId()) {
                                        posicion_cero = contador;
                                        articuloSeleccionado = sele_articulo;
                                        m.setEstaSeleccionado(true);
                                        break;


                                    }

                                    contador++;



                                }

                                if (posicion_cero >= 0) {
                                    try {

                                        if(esConfirmaDEPOSITO == 1){
                                            m_adapter.notifyDataSetChanged();
                                        }else{
                                            m_adapter_sinfres.notifyDataSetChanged();
                                        }

                                        listView.setSelection(posicion_cero);
                                        listView.requestFocus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    });


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Option rows for the option dialogs; each string is shown upper-cased, while the item
     * handlers compare the list item, which keeps its original case, with the resource strings.
     */
    class CustomAdapterOpciones extends BaseAdapter {

        private Context mContext;
        private List<String> list_items;

        public CustomAdapterOpciones(Context context, List<String> list_items) {
            mContext = context;
            this.list_items = list_items;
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
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_opciones_resumen, null);
            }

            final TextView tv_codigo = (TextView) v.findViewById(R.id.tv_diavisita);

            if (list_items.get(position) != null && list_items.size() > 0) {

                // Only the displayed text is upper-cased; getItem still returns the original
                // string.
                tv_codigo.setText(list_items.get(position).toUpperCase());

                tv_codigo.setTextSize(16);
                tv_codigo.setTypeface(typeface_roboto_regular);
            }


            return v;
        }


    }
}
