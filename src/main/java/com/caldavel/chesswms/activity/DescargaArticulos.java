/*
 * Runs the unloading screen titled "Descarga de llenos", where the goods of one or more loaded
 * movements are counted off. Goods in good and bad state are counted in bulks and loose units, and
 * pesable articles are also counted by weight. onCreate reads the movements, depot and transport
 * from the intent, empties the local acumulado, weight and Descarga tables, and fills
 * listaDescargas from the server (ConectarServidorDetalleCarga for a new unload,
 * Task_modificarDescarga for an existing one) or from saved lists. adaptarResultadosALista then
 * derives listaFiltrada, which CustomAdapterArticulos shows. Each amount entered in the units or
 * weight dialogs is stored as an ArticuloAcumulado or PesoAcumulado row, and the row's quantities,
 * weight, total and difference are recomputed from the stored rows. The continue menu item saves
 * the article rows to the Descarga table and opens DescargaArticulosVacios.
 */
package com.caldavel.chesswms.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.CustomAdapterStringFilterable;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.PesoAcumulado;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ArticuloVO;
import com.caldavel.chesswms.entidad.DescargaVO;
import com.caldavel.chesswms.entidad.ErrorVO;
import com.caldavel.chesswms.entidad.Request;
import com.caldavel.chesswms.entidad.SeleccionadoVO;
import com.caldavel.chesswms.entidad.VacioVO;
import com.caldavel.chesswms.entidad.WarningVO;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.entidad.ttSel;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides its own fields, the class reads and writes state it inherits from Actividad:
 * listaDescargas, listaDescargaLleno, listaDescargaVacio, ultimoDepSeleccionado,
 * ultimoTransporteSeleccionado, imagenFirma and codigoDepositoSeleccionado.
 */
public class DescargaArticulos extends Actividad {

	private ListView listViewArticulosDescargados;
	/**
	 * Adapter over listaFiltrada; null until adaptarResultadosALista or a save in
	 * dialog_cargarArticulos creates it, so the code that notifies it relies on one of those
	 * having run first.
	 */
	private CustomAdapterArticulos m_adapter;
	public CustomAdapterSumaUnidades adapter_sumarunidades;

	public CustomAdapterSumaUnidadesPesable adapter_sumarunidadespesable;
	/**
	 * Holds only the acumulado built by the latest sumarUnidadDialog call, because that method
	 * replaces the list each time; the dialog handlers save its entries right after the call.
	 */
	public List<ArticuloAcumulado> listaItemsNuevos;
	/**
	 * Weights added while the current weight dialog is open; sumarUnidadDialogPeso appends and
	 * saves each one, and the exit button uses the size to decide whether to ask for deletion.
	 */
	public List<PesoAcumulado> listaItemsNuevosPeso;
	/**
	 * Stored acumulados of articuloSeleccionado's article in the state the units dialog shows; it
	 * is reloaded from the database after each addition, and sumarUnidadDialog appends to it so
	 * the new entry appears at once.
	 */
	public List<ArticuloAcumulado> listaItems_sumarunidades;
	/**
	 * Stored weights shown when the weight dialog opens, filtered by state; the exit button checks
	 * its size.
	 */
	public List<PesoAcumulado> listaItems_sumarunidadespesable;
	/**
	 * Application context, used to inflate rows in the two summing adapters and to show toasts.
	 */
	private Context mContext;
	/**
	 * View holder of the row CustomAdapterArticulos bound most recently; it changes as rows are
	 * bound, which is why row listeners capture holderFila instead.
	 */
	private ViewArticuloDescarga holder;
	TextView textViewPeso;
	TextView textViewVaciosAuto;
	private DatabaseManager manager;
	private int idTransporteSeleccionado;

	private Dialog dialog_sele_ariculo;
	/**
	 * Depot for good-state goods, from ID_DEPOSITO_DESCARGA. Every acumulado and weight the
	 * dialogs create carries it, and the good-state dialogs refuse to open when it is -1 or not in
	 * the database.
	 */
	private int iddepobuenestado;
	private int idchofer;
	public static Typeface typeface_roboto_bold;

	private Articulo sele_articulo;
	public static Typeface typeface_roboto_regular;
	public static Typeface typeface_opensands_regular;
	public static Typeface typeface_opensands_bold;

	/**
	 * Last text typed into a picker's code box, kept up to date by leerIdArticuloIngresado.
	 */
	private String codigoArticuloIngresado = "";
	/**
	 * Starts false and is only ever set to false again in adaptarResultadosALista, so onCreate
	 * always takes its reload path and the CANCELA_DESCARGA check always passes this test.
	 */
	private boolean siSeleccionoVolver = false;

	/**
	 * The same watcher instance is added to the code box of every dialog_cargarArticulos call, so
	 * codigoArticuloIngresado follows whichever box was typed into last.
	 */
	private TextWatcher leerIdArticuloIngresado = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			codigoArticuloIngresado = s.toString();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Units per bulk for the units dialog; 12 is only the starting value, replaced from the row's
	 * unidxblto or, when that is null, from the article in the database.
	 */
	private int presentacionPorArticulo = 12;
	/**
	 * Movement types and numbers are parallel lists: entry i of one goes with entry i of the other
	 * when requests are built and when they are passed on to the next screen.
	 */
	private ArrayList<String> listaTipoMovSeleccionados;
	private ArrayList<String> listaNroMovSeleccionados;

	/**
	 * Zero-based index into posicionArticuloEncontrado of the partial match now highlighted; the
	 * counter text shows it plus one.
	 */
	int coincidenciaSeleccionada = 0;

	/**
	 * Set when the intent carries CANCELA_DESCARGA; adaptarResultadosALista then rebuilds
	 * listaDescargas from the inherited full and empty lists and clears the flag again.
	 */
	boolean siCanceloDescarga = false;

	/**
	 * True when an existing unload is being modified; it selects Task_modificarDescarga instead of
	 * ConectarServidorDetalleCarga and is sent on as GESTION_DESCARGA_ESNUEVA 0.
	 */
	boolean isSeleccionModificar = false;

	/**
	 * listaFiltrada indices of the rows that matched the partial-text search, in list order; the
	 * up and down buttons cycle through them.
	 */
	ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<>();

	/**
	 * Rows shown on screen: every "A" row plus the "P" and "M" header rows that directly precede
	 * article rows. Positions used by the adapter, the dialogs and the search index into this
	 * list, not into listaDescargas.
	 */
	ArrayList<DescargaVO> listaFiltrada = new ArrayList<>();
	/**
	 * Sent as piNro by Task_modificarDescarga and as the nromov extra when continuing in modify
	 * mode.
	 */
	private int nroMovimiento = 0;
	
	private ImageButton buttonSearch_descargaArticulos;
	private Button buttonCancel_descargaArticulos;
	private EditText codArt;
	private AutoCompleteTextView atcDescripcion;
	private LinearLayout botonera;
	/**
	 * Static, so it is shared by every instance of the screen. It is replaced with an empty list
	 * when details arrive and passed to DescargaArticulosVacios as JSON; Gson writes the text
	 * "null" if no load has ever set it.
	 */
	private static ArrayList<VacioVO> listaVacios;
	/**
	 * Suffix of the units dialog header, switching between the units-per-bulk and bulks-per-pallet
	 * figures as the bulk/pallet switch changes.
	 */
	private String bultoOPallet = "";
	/**
	 * Row the units and weight dialogs act on. Their database reads, writes and deletes use its
	 * article id, so it must point at the row being edited before those dialogs open.
	 */
	private DescargaVO articuloSeleccionado;
	/**
	 * When false, no row shows the weight area; it starts true.
	 */
	boolean existenPesables = true;
	/**
	 * From TIPO_VACIOSUGERIDO_AUTOMATICO. When true, loading details also stores each V, M and P
	 * row's loaded amount as a good-state acumulado.
	 */
	boolean isVacioPropuestoAutomatico = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descarga_articulos);

		// The DatabaseManager singleton is initialised with the application context before
		// getInstance, and the rest of the class reaches it through manager.
		DatabaseManager.init(getApplicationContext());
		manager = DatabaseManager.getInstance();

		mContext = getApplicationContext();

		listViewArticulosDescargados = (ListView) findViewById(R.id.list);
		textViewPeso = (TextView) findViewById(R.id.textViewPesoDescarga);
		textViewVaciosAuto = (TextView) findViewById(R.id.textViewVaciosAuto);
		buttonCancel_descargaArticulos = (Button) findViewById(R.id.buttonCancel_descargaArticulos);
		buttonSearch_descargaArticulos = (ImageButton) findViewById(R.id.searchBtn);
		botonera = (LinearLayout) findViewById(R.id.botonera12);

		// The typefaces are static fields set here, so the adapters and dialogs that use them
		// depend on onCreate having run.
		typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
		typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
		typeface_opensands_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		typeface_opensands_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");

		Intent intent = getIntent();
		if (intent != null) {
			// The flag is copied only when true; a missing extra leaves the default false.
			if (intent.getExtras().getBoolean("TIPO_VACIOSUGERIDO_AUTOMATICO", false)) {
				isVacioPropuestoAutomatico = intent.getExtras().getBoolean("TIPO_VACIOSUGERIDO_AUTOMATICO", false);
			}
			// First case, a new unload picked from movements: both lists plus a non-zero depot and
			// transport are required. Depot and transport are also copied into the inherited
			// ultimo* fields so that a later cancel can restore them.
			if (intent.getStringArrayListExtra("tipomov") != null && intent.getStringArrayListExtra("nromov") != null
					&& intent.getIntExtra("ID_DEPOSITO_DESCARGA", 0) != 0 && intent.getIntExtra("ID_TRANSPORTE", 0) != 0) {
				listaTipoMovSeleccionados = intent.getStringArrayListExtra("tipomov");
				listaNroMovSeleccionados = intent.getStringArrayListExtra("nromov");
				iddepobuenestado = intent.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = intent.getIntExtra("ID_TRANSPORTE", 0);
				idchofer = intent.getIntExtra("ID_CHOFER", 0);
				ultimoDepSeleccionado = iddepobuenestado;
				ultimoTransporteSeleccionado = idTransporteSeleccionado;
			} else if (intent.getStringArrayListExtra("GESTION_DESCARGA_MODIFICAR") != null) {
				// Second case, marked by the GESTION_DESCARGA_MODIFICAR list of movement numbers.
				// A GESTION_DESCARGA_ESNUEVA of 1, as insertarRegistrosDeMovimientos sends for a
				// new unload, keeps modify mode off; a missing extra reads as 0 and turns it on.
				if (intent.getIntExtra("GESTION_DESCARGA_ESNUEVA", 0) != 1) {
					isSeleccionModificar = true;
				}
				listaTipoMovSeleccionados = intent.getStringArrayListExtra("tipomov");
				listaNroMovSeleccionados = intent.getStringArrayListExtra("GESTION_DESCARGA_MODIFICAR");
				iddepobuenestado = intent.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = intent.getIntExtra("ID_TRANSPORTE", 0);
				ultimoDepSeleccionado = iddepobuenestado;
				ultimoTransporteSeleccionado = idTransporteSeleccionado;
				listaDescargas = new ArrayList<>();
				idchofer = intent.getIntExtra("ID_CHOFER", 0);
				// Removing the extra means later reads of getIntent() on this activity no longer
				// match this branch.
				intent.removeExtra("GESTION_DESCARGA_MODIFICAR");
			} else if (intent.getIntExtra("ID_DEPOSITO_DESCARGA", 0) != 0 && intent.getIntExtra("ID_TRANSPORTE", 0) != 0) {
				// Third case, depot and transport with no movements: no server call is made, so
				// the list comes only from adaptarResultadosALista.
				iddepobuenestado = intent.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = intent.getIntExtra("ID_TRANSPORTE", 0);
				idchofer = intent.getIntExtra("ID_CHOFER", 0);
				ultimoDepSeleccionado = iddepobuenestado;
				ultimoTransporteSeleccionado = idTransporteSeleccionado;
			}
			// A cancel returning here restores depot and transport from the inherited ultimo*
			// fields, overriding whatever the branches above read, and sets siCanceloDescarga for
			// adaptarResultadosALista.
			if (intent.getStringExtra("CANCELA_DESCARGA") != null && !siSeleccionoVolver) {
				iddepobuenestado = ultimoDepSeleccionado;
				idTransporteSeleccionado = ultimoTransporteSeleccionado;
				idchofer = intent.getIntExtra("ID_CHOFER", 0);
				siCanceloDescarga = true;
			}
		}

		Transporte t = manager.obtenerTransportexID(idTransporteSeleccionado);
		String dstransporte = getString(R.string.transporte);
		if (t != null) {
			dstransporte = t.getDstransporte();
		}

		textViewPeso.setText(getString(R.string.peso_articulos));

		// The temporary tables are emptied before loading, so in the no-movements case
		// adaptarResultadosALista reads an empty Descarga table and shows only what a cancel
		// restores from the inherited lists.
		if (!siSeleccionoVolver) {
			listaDescargas = new ArrayList<>();
			borrarTablasTemporales();
			if (listaTipoMovSeleccionados == null && !isSeleccionModificar) {
				adaptarResultadosALista();
			} else {
				if (!isSeleccionModificar) {
					// Runs on the thread-pool executor, so it does not queue behind AsyncTasks
					// that use the default serial executor.
					new ConectarServidorDetalleCarga().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// The constructor takes the numbers first and the types second.
					new Task_modificarDescarga(listaNroMovSeleccionados, listaTipoMovSeleccionados).execute();
				}
			}
		} else {
			adaptarResultadosALista();
		}
		// IMPLEMENTACIÓN DE BÚSQUEDA POR FILTRO
		buttonSearch_descargaArticulos.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				buscarArticulosEnLista(false);

			}
		});
		// Clears the filter and searches with isCancelabusqueda true, which suppresses the
		// not-found toasts and puts the main button bar back.
		buttonCancel_descargaArticulos.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				EditText filtroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);
				filtroBusqueda.setText("");
				buscarArticulosEnLista(true);
			}
		});

		final EditText edsearch = (EditText) findViewById(R.id.editTextFiltroBusqueda);
		edsearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}



			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {

				// The automatic search fires only once the text is at least 8 characters long and
				// contains a "$"; buscarArticulosEnLista strips "$" and newlines before
				// classifying it. Shorter or "$"-free text waits for the search button.
				if(s.toString().length()>=8){
					if((s.toString().contains("$"))){

						try {
							buscarArticulosEnLista(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}


			}
		});

		// Registers for Bluetooth ACL connections so receiverBluetooth can open the input method
		// picker.
		IntentFilter filter = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
		registerReceiver(receiverBluetooth, filter);

		initToolbar("Descarga de llenos", this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_descarga_movimiento_grilla, menu);
		return true;
	}
	/**
	 * Only the continuar item acts, saving through insertarRegistrosDeMovimientos; every item is
	 * reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.continuar) {
			new insertarRegistrosDeMovimientos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return true;
	}

	/**
	 * Acts only on ACL_CONNECTED: it waits one second on the main thread and then shows the system
	 * keyboard picker. The other actions have empty branches, and the KEY_BROADCAST_ACTUALIZAR
	 * action added in onResume matches none of them.
	 */
	private final BroadcastReceiver receiverBluetooth = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showInputMethodPicker();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

			}
		}
	};

	@Override
	protected void onResume() {
		try {
			// From API 33 a receiver for a non-system broadcast must be registered with an export
			// flag, here RECEIVER_EXPORTED; older versions use the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(receiverBluetooth, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), RECEIVER_EXPORTED);
			}else{
				registerReceiver(receiverBluetooth, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// receiverBluetooth is final and set at construction, so this always unregisters it.
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException,
		// which is why onDestroy wraps the same call in a try.
		if (receiverBluetooth != null) {
			unregisterReceiver(receiverBluetooth);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// By the time onDestroy runs, onPause has normally unregistered the receiver already; the
		// empty catch absorbs the resulting exception.
		try {
			if (receiverBluetooth != null) {
				unregisterReceiver(receiverBluetooth);
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}


	/**
	 * Takes a View so it can be used as a click handler. With at least one checked row it asks for
	 * confirmation through dialogEliminarTodosItems, otherwise it toasts; either way the match bar
	 * is hidden and the main bar shown.
	 */
	public void eliminarArticulos(View v) {

		if (existenArticulosSeleccionados()) {
			dialogEliminarTodosItems(m_adapter);
		} else {
			Toast t = Util.getToast(getString(R.string.debe_seleccionar_al_menos_un_art_culo_para_poder_elimanarlo_), -1, this);
			t.show();
		}
		LinearLayout botonera2=(LinearLayout) findViewById(R.id.botoneraConincidencias);
		botonera2.setVisibility(View.GONE);
		LinearLayout botonera1=(LinearLayout) findViewById(R.id.botonera12);
		botonera1.setVisibility(View.VISIBLE);

	}

	/**
	 * Classifies the filter text with Util.procesarCadena and looks it up in listaFiltrada. Exact
	 * description, numeric id or barcode matches highlight the first hit and scroll to it, and a
	 * numeric id also opens the units or weight dialog for that row. If nothing matched exactly,
	 * the text is searched as a substring of ids and descriptions, and the hits are walked with
	 * the up and down buttons. isCancelabusqueda silences the not-found toasts.
	 */
	public void buscarArticulosEnLista(boolean isCancelabusqueda) {

		List<DescargaVO> listaSeleccion=new ArrayList<DescargaVO>();
		List<Articulo> listaArticulosCoincidentes=new ArrayList<Articulo>();
		TextView textCoincidencias = null;
		ImageButton imageButtonUpEncontrado, imageButtonDownEncontrado;
		// The match bar replaces the main bar while searching; every path that ends without
		// partial matches swaps them back.
		final LinearLayout botonera2=(LinearLayout) findViewById(R.id.botoneraConincidencias);
		botonera2.setVisibility(View.VISIBLE);
		LinearLayout botonera1=(LinearLayout) findViewById(R.id.botonera12);
		botonera1.setVisibility(View.GONE);
		// The labelled block lets an exact match leave through break encontrado and skip the
		// partial search at its end.
		encontrado:
		{
			textCoincidencias= (TextView) findViewById(R.id.textCoincidencias);
			imageButtonUpEncontrado= (ImageButton) findViewById(R.id.imageButtonUpEncontrado);
			imageButtonDownEncontrado= (ImageButton) findViewById(R.id.imageButtonDownEncontrado);
			imageButtonDownEncontrado.setEnabled(false);
			imageButtonUpEncontrado.setEnabled(false);
			textCoincidencias.setText("");
			coincidenciaSeleccionada=0;
			// Unchecks every row first, so checks left by a previous search or delete do not carry
			// over.
			limpiarCheckBox();
			EditText filtroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);

			String suJsonCompleto = filtroBusqueda.getText().toString();

			Log.d(TAG,"DESCARGA-"+suJsonCompleto);

			// The text is trimmed and loses every "$" and newline, so "$12345$" followed by a
			// newline is searched as "12345".
			String txtFiltro = filtroBusqueda.getText().toString().trim();
			txtFiltro=txtFiltro.replace("$", "");
			txtFiltro=txtFiltro.replace("\n","");

			String restultadoTipolectura = Util.procesarCadena(txtFiltro, manager);
			boolean isEncontrado = false;
			Util.ocultarTecladoVirtual(getApplicationContext(), this);
			// Description input: the first row whose description equals the text, ignoring case
			// and outer spaces, is selected. Inside each branch the local int of the same name
			// shadows the field list and only counts row positions.
			if (restultadoTipolectura.trim().equals("INGRESO_CODIGODESCRIPCION")) {
				// filtro por ingreso de descripcion en toda la lista sin importar el id_depo - id_tipolin :
				int posicionArticuloEncontrado = 0;
				for (DescargaVO articuloDescarga : listaFiltrada) {
					if (articuloDescarga.getDsArticulo() != null) {
						if (articuloDescarga.getDsArticulo().trim().equalsIgnoreCase(txtFiltro.trim())) {
							m_adapter.setSelectedIndex(posicionArticuloEncontrado);
							m_adapter.notifyDataSetChanged();
							listViewArticulosDescargados.setSelection(posicionArticuloEncontrado);
							listViewArticulosDescargados.requestFocus();
							isEncontrado = true;
							break;
						}
					}
					posicionArticuloEncontrado++;
				}
			} else if (restultadoTipolectura.trim().equals("INGRESO_CODIGONUMERICO")) {
				// filtro por ingreso de idarticulo en toda la lista sin importar el id_depo - id_tipolin :
				int posicionArticuloEncontrado = 0;
				for (DescargaVO articuloDescarga : listaFiltrada) {
					// Integer.valueOf runs once per row on the same text, relying on the
					// classifier having labelled it numeric. Unlike the description branch, a hit
					// here also becomes articuloSeleccionado, which the dialogs opened below read.
					if (articuloDescarga.getIdArticulo() == Integer.valueOf(txtFiltro.trim())) {
						m_adapter.setSelectedIndex(posicionArticuloEncontrado);
						m_adapter.notifyDataSetChanged();
						listViewArticulosDescargados.setSelection(posicionArticuloEncontrado);
						listViewArticulosDescargados.requestFocus();
						articuloSeleccionado = articuloDescarga;
						isEncontrado = true;
						break;
					}
					posicionArticuloEncontrado++;
				}
				if (!isEncontrado) {
					posicionArticuloEncontrado = -1;
				}

				// Pesable rows open the weight dialog and the others open the good-state units
				// dialog, both with a null View so this activity is used as the dialog context.
				if (posicionArticuloEncontrado >= 0) {
					DescargaVO descarga = null;
					try {
						descarga = listaFiltrada.get(posicionArticuloEncontrado);
					} catch (Exception e) {

					}
					if (descarga != null) {
						if (!descarga.isPesable()) {
							dialogAgregarUnidadesAlArticulo(null, posicionArticuloEncontrado, descarga, false);
						} else {
							dialogAgregarPeso(null, posicionArticuloEncontrado, descarga.getIdArticulo(), false);
						}
					}
				}
			} else if (restultadoTipolectura.trim().equals("INGRESO_CODIGOBARRA")
					|| restultadoTipolectura.trim().equals("INGRESO_EAN13")) {
				// filtro por ingreso de codbarra en toda la lista sin importar el id_depo - id_tipolin :
				filtroBusqueda.setText("");
				// The bulk barcode is tried before the unit barcode. If the article exists but no
				// row carries its id, isEncontrado stays false and the partial search below runs
				// with the barcode text.
				Articulo articulo = manager.obtenerArticuloxCodigoBarraBulto(txtFiltro.trim());
				if (articulo == null) {
					articulo = manager.obtenerArticuloxCodigoBarraUnitario(txtFiltro.trim());
				}
				if (articulo != null) {
					int posicionArticuloEncontrado = 0;
					for (DescargaVO articuloDescarga : listaFiltrada) {
						if (articulo != null) {
							if (articuloDescarga.getIdArticulo() == articulo.getIdarticulo()) {
								m_adapter.setSelectedIndex(posicionArticuloEncontrado);
								m_adapter.notifyDataSetChanged();
								listViewArticulosDescargados.setSelection(posicionArticuloEncontrado);
								listViewArticulosDescargados.requestFocus();
								articuloSeleccionado = articuloDescarga;
								isEncontrado = true;
								break;
							}
							posicionArticuloEncontrado++;
						}
					}
				} else {
					Toast t = Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this);
					t.show();
					isEncontrado = false;
				}
			} else {
				// Unrecognised classification: toast and bar reset, after which the partial search
				// below still runs on the same text.
				if (!isCancelabusqueda) {
					Toast t = Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this);
					t.show();
					filtroBusqueda.setText("");
				}
				botonera2.setVisibility(View.GONE);
				botonera1.setVisibility(LinearLayout.VISIBLE);
			}

			// Both local lists are created empty in this method, so only isEncontrado opens this
			// block; an exact hit restores the main bar and leaves the labelled block.
			if (isEncontrado || (!listaSeleccion.isEmpty())) {

				textCoincidencias.setText("");
				botonera2.setVisibility(View.GONE);
				botonera1.setVisibility(View.VISIBLE);

				if (listaArticulosCoincidentes.isEmpty()) {

					if (listaSeleccion.isEmpty()) {
						break encontrado;

					} else {
						Toast t = Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this);
						t.show();
					}

				} else {

					Log.d(TAG, "muestra dialog");
					dialog_selecciona_articulo(listaArticulosCoincidentes, txtFiltro);
					break encontrado;
				}
			}

			// la busqueda es con digitos o letras sin hacer match .contains()
			if (!isEncontrado && listaSeleccion.isEmpty()) {
				// Numeric text first gets one more exact, case-insensitive description match
				// before the substring pass.
				if (restultadoTipolectura.trim().equals("INGRESO_CODIGONUMERICO")) {
					int posicionArticuloEncontrado = 0;
					for (DescargaVO articuloDescarga : listaFiltrada) {
						if (articuloDescarga.getDsArticulo() != null) {
							if (articuloDescarga.getDsArticulo().equalsIgnoreCase(txtFiltro.trim())) {
								m_adapter.setSelectedIndex(posicionArticuloEncontrado);
								m_adapter.notifyDataSetChanged();
								listViewArticulosDescargados.setSelection(posicionArticuloEncontrado);
								listViewArticulosDescargados.requestFocus();
								isEncontrado = true;
								break;
							}
						}
						posicionArticuloEncontrado++;
					}
				}
				// Here the name means the field list of indices, because the int locals of that
				// name ended with their branches. A row matches when its id's decimal text or its
				// upper-cased description contains the text: "12" matches ids 12, 112 and 1200,
				// and an empty text matches every row.
				if (!isEncontrado) {
					posicionArticuloEncontrado.clear();
					int posicionArticulo = 0;
					for (DescargaVO articuloDescarga : listaFiltrada) {
						if (String.valueOf(articuloDescarga.getIdArticulo()).contains(txtFiltro.trim())) {
							posicionArticuloEncontrado.add(posicionArticulo);
						} else {
							if (articuloDescarga.getDsArticulo() != null) {
								if (articuloDescarga.getDsArticulo().toUpperCase().contains(txtFiltro.toUpperCase().trim())) {
									posicionArticuloEncontrado.add(posicionArticulo);

								}
							}
						}
						posicionArticulo++;
					}
					// No partial hits: toast unless cancelling, then back to the main bar.
					if(posicionArticuloEncontrado.size()==0){
						if (!isCancelabusqueda) {
							Toast t = Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, DescargaArticulos.this);
							t.show();
							filtroBusqueda.setText("");
						}
						botonera2.setVisibility(View.GONE);
						botonera1.setVisibility(LinearLayout.VISIBLE);
					}else {
						// With hits, the counter starts at "1 de N" and the first hit is
						// highlighted. The listeners are attached again on every search and read
						// the field list, so they always walk the latest matches.
						imageButtonDownEncontrado.setEnabled(true);
						imageButtonUpEncontrado.setEnabled(true);
						textCoincidencias.setText("1 de " + posicionArticuloEncontrado.size());
						posicionarEnArticulo(coincidenciaSeleccionada);

						final TextView finalTextCoincidencias = textCoincidencias;
						imageButtonUpEncontrado.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {

								// Up wraps from the first hit to the last: with 3 hits, index 0
								// becomes 2 and the counter shows "3 de 3".
								if(coincidenciaSeleccionada==0){
									coincidenciaSeleccionada=posicionArticuloEncontrado.size()-1;

								}else{
									coincidenciaSeleccionada--;
								}

								posicionarEnArticulo(coincidenciaSeleccionada);
								finalTextCoincidencias.setText((coincidenciaSeleccionada+1)+" de "+posicionArticuloEncontrado.size());

							}
						});
						imageButtonDownEncontrado.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {

								// Down wraps from the last hit back to index 0.
								if(coincidenciaSeleccionada==(posicionArticuloEncontrado.size()-1)){
									coincidenciaSeleccionada=0;

								}else{
									coincidenciaSeleccionada++;
								}

								posicionarEnArticulo(coincidenciaSeleccionada);
								finalTextCoincidencias.setText((coincidenciaSeleccionada+1)+" de "+posicionArticuloEncontrado.size());

							}
						});
					}

				}
			}
		}

	}

	/**
	 * Maps a match number to its listaFiltrada index, highlights that row through the adapter and
	 * scrolls to it; the argument must be below posicionArticuloEncontrado.size().
	 */
	private void posicionarEnArticulo(int coincidenciaSeleccionada) {
		m_adapter.setSelectedIndex(posicionArticuloEncontrado.get(coincidenciaSeleccionada));
		m_adapter.notifyDataSetChanged();
		listViewArticulosDescargados.setSelection(posicionArticuloEncontrado.get(coincidenciaSeleccionada));
		listViewArticulosDescargados.requestFocus();
	}

	/**
	 * Builds an empty article row (id 0, type "A", zero quantities and weight, one unit per bulk,
	 * flagged as new) and opens the picker in add mode; the row joins listaFiltrada only if the
	 * picker saves it with a non-zero id.
	 */
	public void agregarArticulos(View v) {
		limpiarCheckBox();
		DescargaVO item = new DescargaVO();
		item.setIdLinea(0);
		item.setIdArticulo(0);
		item.setCargado("0.000");
		item.setDescargado("0.000");
		item.setDescargadomalestado("0.000");
		item.setDsArticulo("");
		item.setCant(0);
		item.setResto(0);
		item.setCantMalEstado(0);
		item.setRestoMalEstado(0);
		item.setPeso("0.000");
		item.setEsArticuloNuevo(true);
		item.setUnidxblto("1");
		item.setBltxpallet(0);
		item.setAnulado(false);
		item.setIdchofer(idchofer);
		item.setIdTipolin("A");
		List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();
		dialog_cargarArticulos(item, listaArticulos, true, 0);
	}

	/**
	 * Rebuilds the screen from listaDescargas. It merges in the Descarga table, swaps in the
	 * inherited lists after a cancel, derives listaFiltrada and listaDescargaLleno, recomputes
	 * totals and installs a new adapter.
	 */
	private void adaptarResultadosALista() {
		// recorro las descargas guardadas en la tabla de descarga
		List<Descarga> descargasGuardadas = manager.obtenerListaDescarga();
		// A saved row that is not new copies its four quantities and its weight onto the first
		// listaDescargas row with the same article id. A saved new row with an id and a
		// description is appended as a fresh row with esArticuloNuevo false, so the adapter shows
		// its code and description locked.
		if (descargasGuardadas != null && listaDescargas != null) {
			for (Descarga descargaBuscada : descargasGuardadas) {
				for (int i = 0; i < listaDescargas.size(); i++) {
					if (descargaBuscada.getIdArticulo() == listaDescargas.get(i).getIdArticulo()
							&& (!descargaBuscada.isEsArticuloNuevo())) {
						listaDescargas.get(i).setCant(descargaBuscada.getCant());
						listaDescargas.get(i).setResto(descargaBuscada.getResto());
						listaDescargas.get(i).setCantMalEstado(descargaBuscada.getCantMalEstado());
						listaDescargas.get(i).setRestoMalEstado(descargaBuscada.getRestoMalEstado());
						listaDescargas.get(i).setPeso(descargaBuscada.getPeso());
						break;
					}
				}

				// agrego a la lista los articulos nuevos guardados en la tabla de descarga
				if (descargaBuscada.isEsArticuloNuevo()) {
					if (descargaBuscada.getIdArticulo() != 0) {
						if (!descargaBuscada.getDsArticulo().equals("")) {
							// para articulo nuevo
							DescargaVO descarga = new DescargaVO();
							descarga.setIdArticulo(descargaBuscada.getIdArticulo());
							descarga.setCant(descargaBuscada.getCant());
							descarga.setResto(descargaBuscada.getResto());
							descarga.setCantMalEstado(descargaBuscada.getCantMalEstado());
							descarga.setRestoMalEstado(descargaBuscada.getRestoMalEstado());
							descarga.setDsArticulo(descargaBuscada.getDsArticulo());
							descarga.setIdTipolin(descargaBuscada.getIdTipolin());
							descarga.setEsArticuloNuevo(false);
							descarga.setUnidxblto(descargaBuscada.getUnidxblto());
							descarga.setIdchofer(descargaBuscada.getIdchofer());
							try {
								Articulo articulo = manager.obtenerArticuloxId(descargaBuscada.getIdArticulo());
								// An article missing from the database makes this throw; the catch
								// leaves the row's pallet count at its default.
								descarga.setBltxpallet(articulo.getBltxpallet());
							} catch (Exception e) {
								e.printStackTrace();
							}

							listaDescargas.add(descarga);
						}
					}
				}

			}

		}
		siSeleccionoVolver = false;
		// After a cancel the merged list is discarded and rebuilt from the inherited full rows
		// followed by the empty rows.
		if (siCanceloDescarga) {
			listaDescargas = new ArrayList<DescargaVO>();
			listaDescargas.addAll(listaDescargaLleno);
			listaDescargas.addAll(listaDescargaVacio);
			siCanceloDescarga = false;
		}

		listaFiltrada.clear();

		// The two inherited lists are created together, and only when the full list is null.
		if (listaDescargaLleno == null) {
			listaDescargaLleno = new ArrayList<>();
			listaDescargaVacio = new ArrayList<>();
		}

		// listaDescargaLleno is refilled below with exactly the rows added to listaFiltrada.
		if (listaDescargaLleno.size() > 0)
			listaDescargaLleno.clear();
		int cont = 0;
		// A "P" header is kept only if the row two places later is an "A" row, and an "M" header
		// only if the next row is. For P, M, A all three rows show; for P, M, V both headers are
		// dropped. Reading past the end throws and the catch drops the header, while other types
		// such as "V" are never shown.
		for (DescargaVO descarga : listaDescargas) {

			if (descarga.getIdTipolin().equals("A")) {
				listaFiltrada.add(descarga);
				listaDescargaLleno.add(descarga);
			} else {
				if (descarga.getIdTipolin().equals("P")) {
					try {
						if (cont < listaDescargas.size()) {
							if (listaDescargas.get(cont + 2).getIdTipolin().equals("A")) {
								listaFiltrada.add(descarga);
								listaDescargaLleno.add(descarga);
							}
						}
					} catch (Exception e) {
					}
				} else if (descarga.getIdTipolin().equals("M")) {
					try {
						if (cont < listaDescargas.size()) {
							if (listaDescargas.get(cont + 1).getIdTipolin().equals("A")) {
								listaFiltrada.add(descarga);
								listaDescargaLleno.add(descarga);
							}
						}
					} catch (Exception e) {
					}
				}
			}

			cont++;
		}
		// Totals need listaFiltrada complete, and the adapter is created last so it binds the
		// finished list.
		calcularTotalYDiferencia();
		try {
			Util.ocultarTecladoVirtual(getApplicationContext(), this);
		} catch (Exception e) {
		}
		m_adapter = new CustomAdapterArticulos(listaFiltrada);

		listViewArticulosDescargados.setAdapter(m_adapter);

	}

	/**
	 * Copies every stored acumulado of articuloSeleccionado's article, in both states, into a new
	 * list; a null result from the database gives an empty list.
	 */
	private List<ArticuloAcumulado> recuperarTodosArticulos(){
		List<ArticuloAcumulado> todosLosArticulos = new ArrayList<>();
		List<ArticuloAcumulado> listaaux = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
		if (listaaux != null) {
			for (ArticuloAcumulado item : listaaux) {
				todosLosArticulos.add(item);
			}
		}
		return todosLosArticulos;
	}

	/**
	 * Same for stored weights; the weight dialog's cancel button passes the result to
	 * calcularTotalSumandoPesos.
	 */
	private List<PesoAcumulado> recuperarTodosPesos(){
		List<PesoAcumulado> todosLosPesos = new ArrayList<>();
		List<PesoAcumulado> listaaux = manager.obtenerTodosLosPesosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
		if (listaaux != null) {
			for (PesoAcumulado item : listaaux) {
				todosLosPesos.add(item);
			}
		}
		return todosLosPesos;
	}

	/**
	 * Opens the dialog that adds bulks and loose units to one row in one state. Its list is read
	 * by articuloSeleccionado's id, so callers set that field to the same row first.
	 * posicionArticuloSeleccionado indexes listaFiltrada and receives the recomputed quantities. v
	 * only supplies the context, and null uses this activity.
	 */
	private void dialogAgregarUnidadesAlArticulo(View v, final int posicionArticuloSeleccionado, final DescargaVO articulo, final boolean isIngresaMalEstado) {
		listaItemsNuevos = new ArrayList<>();
		if (articulo.getUnidxblto() != null) {
			// unidxblto is text, and Integer.valueOf throws on non-numeric text such as ""; the
			// database is consulted only when the text is null.
			presentacionPorArticulo = Integer.valueOf(articulo.getUnidxblto());
		} else {
			presentacionPorArticulo = manager.obtenerArticuloxId(articulo.getIdArticulo()).getUnidxblt();
		}
		Dialog dialog;
		if (v != null) {
			dialog = new Dialog(v.getContext());
		} else {
			dialog = new Dialog(this);
		}
		dialog.setContentView(R.layout.dialog_suma_articulos);
		dialog.setCanceledOnTouchOutside(false);
		// Back and outside touches cannot close this dialog; only its own buttons do.
		dialog.setCancelable(false);

		final EditText edtCantidad = (EditText) dialog.findViewById(R.id.EditTextCantidad_sumarArticulo);
		final EditText edtResto = (EditText) dialog.findViewById(R.id.EditTextResto_sumarArticulo);
		final ListView listaCantidadesSumadas = (ListView) dialog.findViewById(R.id.listViewCantidadesSumadas);
		TextView tvDetalleArticulo = (TextView) dialog.findViewById(R.id.textViewDetalleArticulo);
		TextView tv_switch = (TextView) dialog.findViewById(R.id.tv_switch);

		TextView dialog_textview_title = (TextView) dialog.findViewById(R.id.dialog_textview_title);
		LinearLayout dialog_ln_title = (LinearLayout) dialog.findViewById(R.id.dialog_ln_title);
		TextView dialog_textview_tv_desc_depo = (TextView) dialog.findViewById(R.id.dialog_textview_tv_desc_depo);

		listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()), isIngresaMalEstado);
		adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, posicionArticuloSeleccionado);
		listaCantidadesSumadas.setAdapter(adapter_sumarunidades);

		// Back only shows a hint. Enter or Tab on key-down without Shift does the same as the add
		// button: sumarUnidadDialog builds the acumulado, it is saved, the row is recomputed from
		// every stored acumulado of the article and the list is reloaded for this state. Returning
		// false lets the key reach the focused field too.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					Snackbar.make(listaCantidadesSumadas, "Para salir. Presione el botón salir del dialog.", Snackbar.LENGTH_LONG).show();
				}

				if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_TAB) ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if(event.isShiftPressed())
					{
						return false;
					}else{
						sumarUnidadDialog(edtCantidad, edtResto, articulo, listaCantidadesSumadas, isIngresaMalEstado);

						for (int i = 0; i < listaItemsNuevos.size(); i++) {
							ArticuloAcumulado model = new ArticuloAcumulado();
							model.setIdarticulo(articulo.getIdArticulo());
							model.setCantidadAcumulada(listaItemsNuevos.get(i).getCantidadAcumulada());
							model.setMalestado(listaItemsNuevos.get(i).isMalestado());
							model.setIddepo(listaItemsNuevos.get(i).getIddepo());
							manager.crearArticuloAcumulado(model);
						}
						calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo())),posicionArticuloSeleccionado);
						listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()), isIngresaMalEstado);
						adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, posicionArticuloSeleccionado);
						listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
					}
				}
				return false;
			}});

		// The good-state dialog needs a known depot; -1 or a depot missing from the database
		// toasts and returns before the dialog is shown. The bad-state dialog skips this check.
		if (isIngresaMalEstado) {
			dialog_textview_title.setText("DESCARGA EN MAL ESTADO");
		} else {
			dialog_textview_title.setText("DESCARGA EN BUEN ESTADO");
			if (iddepobuenestado == -1) {
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}
			Deposito depo = manager.obtenerDepositoxIdDepo(iddepobuenestado);
			if (depo == null) {
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		dialog_textview_title.setTypeface(typeface_roboto_regular);
		tvDetalleArticulo.setTypeface(typeface_roboto_regular);
		tvDetalleArticulo.setTextSize(14);
		try {
			// The title colour marks the state; a failed colour lookup is ignored.
			dialog_ln_title.setBackgroundColor(getResources().getColor(isIngresaMalEstado ? R.color.list_item_selec_background_depomalestado : R.color.list_item_selec_background));
		} catch (Exception e) {
		}

		Switch viewById = (Switch) dialog.findViewById(R.id.switchBultoPallet);

		edtCantidad.setTextColor(getResources().getColor(R.color.black));
		edtResto.setTextColor(getResources().getColor(R.color.black));
		// The bulk/pallet switch works only when the row has a bulks-per-pallet figure.
		if (articulo.getBltxpallet() == 0) {
			viewById.setEnabled(false);
		} else {
			viewById.setEnabled(true);
		}
		viewById.setText("");
		// Pallet mode hides the loose-units box and sets cuentaPallet both on the passed row and
		// on the listaFiltrada row at the same position, which in every caller here are the same
		// object; the header shows the matching conversion figure.
		viewById.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (!isChecked) {
					bultoOPallet = "Unid.X.Blto.:" + articulo.getUnidxblto();
					edtResto.setVisibility(View.VISIBLE);
					articulo.setCuentaPallet(false);
					listaFiltrada.get(posicionArticuloSeleccionado).setCuentaPallet(false);
					tv_switch.setText(getString(R.string.bulto));
				} else {
					bultoOPallet = "Blto.X.Pallet:" + articulo.getBltxpallet();
					edtResto.setVisibility(View.GONE);
					articulo.setCuentaPallet(true);
					listaFiltrada.get(posicionArticuloSeleccionado).setCuentaPallet(true);
					tv_switch.setText(getString(R.string.pallet));
				}
				tvDetalleArticulo.setText(articulo.getDsArticulo() + " | " + bultoOPallet);
			}
		});

		ImageButton btnSumarArticulo = (ImageButton) dialog.findViewById(R.id.buttonSumar_sumarArticulo);

		// The header starts with the units-per-bulk figure until the switch is toggled.
		bultoOPallet = "UND x BLT:" + articulo.getUnidxblto();
		tvDetalleArticulo.setText(articulo.getDsArticulo() + " | " + bultoOPallet);

		// Same steps as Enter in the key listener: build, save, recompute the row and reload this
		// state's list.
		btnSumarArticulo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sumarUnidadDialog(edtCantidad, edtResto, articulo, listaCantidadesSumadas, isIngresaMalEstado);

				for (int i = 0; i < listaItemsNuevos.size(); i++) {
					ArticuloAcumulado model = new ArticuloAcumulado();
					model.setIdarticulo(articulo.getIdArticulo());
					model.setCantidadAcumulada(listaItemsNuevos.get(i).getCantidadAcumulada());
					model.setMalestado(listaItemsNuevos.get(i).isMalestado());
					model.setIddepo(listaItemsNuevos.get(i).getIddepo());
					manager.crearArticuloAcumulado(model);
				}

				calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo())),posicionArticuloSeleccionado);

				listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()), isIngresaMalEstado);
				adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, posicionArticuloSeleccionado);
				listaCantidadesSumadas.setAdapter(adapter_sumarunidades);

			}
		});

		// Recomputes the row from the database and returns focus and the keyboard to the search
		// field. Text still in either box, which was never added, triggers the
		// leave-without-saving confirmation; an exception in the focus handling dismisses the
		// dialog before that check.
		ImageButton boton_cancelar = (ImageButton) dialog.findViewById(R.id.btnSumarArticuloCancelar);
		boton_cancelar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				try {

					calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo())),posicionArticuloSeleccionado);

					findViewById(R.id.editTextFiltroBusqueda).setFocusableInTouchMode(true);
					findViewById(R.id.editTextFiltroBusqueda).requestFocus();
					EditText filtroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);
					filtroBusqueda.setText("");
					InputMethodManager mgr = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);

					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(edtResto.getWindowToken(), 0);
				} catch (Exception e) {
					dialog.dismiss();
				}
				if ((edtCantidad.getText().toString().length() > 0) || (edtResto.getText().toString().length() > 0)) {
					dialogSalirSinGuardar(dialog);
				} else {

					dialog.dismiss();
				}
			}
		});

		// With acumulados listed for this state, exit goes through
		// dialogEliminarTodosItemsCantidad, which asks to delete them all and closes on yes. With
		// none, the row's quantities for this state are zeroed, its totals recomputed and the
		// dialog closed.
		ImageButton btnsalir = (ImageButton) dialog.findViewById(R.id.imb_salir);
		btnsalir.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				List<ArticuloAcumulado> articulosAcumulados1 = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()), isIngresaMalEstado);
				if (listaItems_sumarunidades.size() > 0) {
					dialogEliminarTodosItemsCantidad(posicionArticuloSeleccionado, articulosAcumulados1, articuloSeleccionado, listaItemsNuevos, dialog, isIngresaMalEstado);
				} else {
					try {
						if (isIngresaMalEstado) {
							listaFiltrada.get(posicionArticuloSeleccionado).setCantMalEstado(0);
							listaFiltrada.get(posicionArticuloSeleccionado).setRestoMalEstado(0);
						} else {
							listaFiltrada.get(posicionArticuloSeleccionado).setCant(0);
							listaFiltrada.get(posicionArticuloSeleccionado).setResto(0);
						}
						calcularTotalYDiferencia(posicionArticuloSeleccionado);
						m_adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edtResto.getWindowToken(), 0);
				InputMethodManager mgr = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// The keyboard is hidden after showing, using the View's context when one was given.
		dialog.show();
		if (v == null) {
			Util.ocultarTecladoVirtual(mContext, this);
		} else {
			Util.ocultarTecladoVirtual(v.getContext(), this);
		}

	}

	/**
	 * Weight counterpart of the units dialog for pesable rows: each entered weight is saved at
	 * once as a PesoAcumulado and the row's peso is rebuilt from every stored weight of
	 * codArticulo. The opening list is filtered by articuloSeleccionado's id and the state, while
	 * the reload after an addition lists every weight of the article.
	 */
	private void dialogAgregarPeso(View v, final int posicionPesoSeleccionado, final int codArticulo,final boolean isIngresaMalEstado) {
		listaItemsNuevosPeso = new ArrayList<>();
		Dialog dialog;
		if (v != null) {
			dialog = new Dialog(v.getContext());
		} else {
			dialog = new Dialog(this);
		}

		listaItems_sumarunidadespesable = manager.obtenerTodosLosArticulosPesableAcumuladoPorArticuloEstado(isIngresaMalEstado, Integer.valueOf(articuloSeleccionado.getIdArticulo()));
		adapter_sumarunidadespesable = new CustomAdapterSumaUnidadesPesable(listaItems_sumarunidadespesable);

		dialog.setContentView(R.layout.dialog_suma_pesos);
		// Only outside touches are blocked here; unlike the units dialog, this one is not made
		// non-cancelable.
		dialog.setCanceledOnTouchOutside(false);

		final ListView listaCantidadesSumadas = (ListView) dialog.findViewById(R.id.listViewCantidadesPesos);

		final EditText edtCantidad = (EditText) dialog.findViewById(R.id.EditTextCantidad_sumarPeso);
		ImageButton btnSumarArticulo = (ImageButton) dialog.findViewById(R.id.buttonSumar_sumarArticulo);
		TextView dialog_textview_title = (TextView) dialog.findViewById(R.id.dialog_textview_title);

		LinearLayout dialog_ln_title = (LinearLayout) dialog.findViewById(R.id.dialog_ln_title);
		TextView dialog_textview_tv_desc_depo = (TextView) dialog.findViewById(R.id.dialog_textview_tv_desc_depo);

		TextView tvDetalle = (TextView) dialog.findViewById(R.id.textViewDetalleArticulo);
		ImageButton boton_cancelar = (ImageButton) dialog.findViewById(R.id.btnSumarArticuloCancelar);
		ImageButton btnsalir = (ImageButton) dialog.findViewById(R.id.imb_salir);

		// Back shows a hint; Enter or Tab on key-down without Shift adds the typed weight through
		// sumarUnidadDialogPeso.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					Log.d(TAG, "onKeyDown keyCode == KeyEvent.KEYCODE_BACK");
					Snackbar.make(listaCantidadesSumadas, "Para salir. Presione el botón salir del dialog.", Snackbar.LENGTH_LONG).show();
				}

				if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_TAB) ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if(event.isShiftPressed())
					{
						return false;
					}else{
						sumarUnidadDialogPeso(edtCantidad, codArticulo, listaItemsNuevosPeso, listaCantidadesSumadas, isIngresaMalEstado, posicionPesoSeleccionado);
					}
				}
				return false;
			}});
		dialog_textview_title.setTypeface(typeface_roboto_regular);
		edtCantidad.setTypeface(typeface_roboto_regular);
		if (isIngresaMalEstado) {
			dialog_textview_title.setText("DESCARGA EN MAL ESTADO");
		} else {
			dialog_textview_title.setText("DESCARGA EN BUEN ESTADO");
			// Good-state weights need iddepobuenestado to exist through obtenerDepositoxId;
			// otherwise the method toasts and returns before the dialog is shown.
			if (iddepobuenestado == -1) {
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}

			Deposito depo = manager.obtenerDepositoxId(iddepobuenestado);
			if (depo == null) {
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		edtCantidad.setTextColor(getResources().getColor(R.color.black));
		listaCantidadesSumadas.setAdapter(adapter_sumarunidadespesable);
		tvDetalle.setTypeface(typeface_roboto_regular);
		tvDetalle.setTextSize(14);
		try {
			dialog_ln_title.setBackgroundColor(getResources().getColor(isIngresaMalEstado ? R.color.list_item_selec_background_depomalestado : R.color.list_item_selec_background));
		} catch (Exception e) {
		}

		btnSumarArticulo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sumarUnidadDialogPeso(edtCantidad, codArticulo, listaItemsNuevosPeso, listaCantidadesSumadas, isIngresaMalEstado, posicionPesoSeleccionado);
			}
		});

		// Recomputes the row's weight from the stored weights, returns focus to the search field
		// and always closes; typed text that was not added is dropped without asking.
		boton_cancelar.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				try {

					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
					calcularTotalSumandoPesos(recuperarTodosPesos(),posicionPesoSeleccionado);
					findViewById(R.id.editTextFiltroBusqueda).setFocusableInTouchMode(true);
					findViewById(R.id.editTextFiltroBusqueda).requestFocus();
					EditText filtroBusqueda = (EditText) findViewById(R.id.editTextFiltroBusqueda);
					filtroBusqueda.setText("");
					InputMethodManager mgr = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {
					dialog.dismiss();
				}

				dialog.dismiss();
			}
		});

		// Asks to delete this state's weights when any are listed or were added in this session,
		// closing on yes; with none it only moves the keyboard to the search field and the dialog
		// stays open.
		btnsalir.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				List<PesoAcumulado> listapesos = manager.obtenerTodosLosPesosAcumuladoPorArticulo(articuloSeleccionado.getIdArticulo());

				if (listaItems_sumarunidadespesable.size() > 0 || listaItemsNuevosPeso.size() > 0) {

					dialogEliminarTodosItemPesos(posicionPesoSeleccionado, listapesos, listaItemsNuevosPeso, dialog, isIngresaMalEstado);
				}

				InputMethodManager mgr = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
				mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
			}
		});

		dialog.show();
		if (v == null) {
			Util.ocultarTecladoVirtual(mContext, this);
		} else {
			Util.ocultarTecladoVirtual(v.getContext(), this);
		}

	}

	/**
	 * Reads bulks and loose units from the two boxes and, if either held a number, turns them
	 * through Util into one ArticuloAcumulado for iddepobuenestado and the given state. The result
	 * is appended to the displayed list and becomes the only entry of the freshly replaced
	 * listaItemsNuevos, which the caller saves; this method writes nothing to the database.
	 */
	protected void sumarUnidadDialog(EditText edtCantidad, EditText edtResto, DescargaVO articulo, ListView listaCantidadesSumadas, boolean isIngresaMalEstado) {
		boolean isNroValido = false;
		int nroCarga = 0;
		int resto = 0;
		listaItemsNuevos = new ArrayList<>();

		// Both parses share one try. "3" and "" give 3 bulks and 0 units. "3" and "x" keep the 3
		// already taken and stop with 0 units, leaving "x" in its box. "abc" in the first box
		// stops before anything is taken, so nothing is added.
		try {
			if (edtCantidad.getText().toString().length() > 0) {
				nroCarga = Integer.parseInt(edtCantidad.getText().toString());
				edtCantidad.setText("");
				isNroValido = true;
			}

			if (edtResto.getText().toString().length() > 0) {
				resto = Integer.parseInt(edtResto.getText().toString());
				edtResto.setText("");
				isNroValido = true;
			}

		} catch (Exception e) {

		}
		if (isNroValido) {
			int nroDescarga = iddepobuenestado;
			ArticuloAcumulado modeloArticuloAcumulado = Util.calcularCantidadesDescargadasParaDescarga_articuloacumulado(nroCarga, resto, articulo, manager, nroDescarga, isIngresaMalEstado);
			listaItems_sumarunidades.add(modeloArticuloAcumulado);
			listaItemsNuevos.add(modeloArticuloAcumulado);
			listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
			edtCantidad.setText("");
		}
		edtCantidad.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
	}

	/**
	 * Formats the typed weight with Util.calcularFormatoPeso, appends it to the session list and
	 * saves it at once. It then reloads every stored weight of codArticulo into the list view and
	 * writes their sum to the row at posicionPesoSeleccionado; an empty box adds nothing.
	 */
	protected void sumarUnidadDialogPeso(EditText edtCantidad, int codArticulo, List<PesoAcumulado> listaItemsNuevosPeso,ListView listaCantidadesSumadas,boolean isIngresaMalEstado, final int posicionPesoSeleccionado) {
		int nroDescarga = iddepobuenestado;

		if (edtCantidad != null) {
			if (edtCantidad.getText().toString().length() > 0) {
				PesoAcumulado item = new PesoAcumulado();
				item.setCantidadAcumulada(Util.calcularFormatoPeso(edtCantidad.getText().toString()));
				item.setIddepo(nroDescarga);
				item.setMalestado(isIngresaMalEstado);
				item.setIdarticulo(codArticulo);
				listaItemsNuevosPeso.add(item);

				manager.crearPesoAcumulado(item);

				List<PesoAcumulado> listaPesos1 = new ArrayList<>();
				listaPesos1 = manager.obtenerTodosLosPesosAcumuladoPorArticulo(codArticulo);
				adapter_sumarunidadespesable = new CustomAdapterSumaUnidadesPesable(listaPesos1);
				listaCantidadesSumadas.setAdapter(adapter_sumarunidadespesable);
				calcularTotalSumandoPesos(listaPesos1,posicionPesoSeleccionado);
			}
		}

		edtCantidad.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
	}

	/**
	 * Lists stored weights by their formatted amount. Each bind also looks up the weight's article
	 * and depot into fields, the view fields hold whichever row was bound last, and the trailing
	 * image is always hidden.
	 */
	public class CustomAdapterSumaUnidadesPesable extends BaseAdapter {
		private List<PesoAcumulado> list_items;
		private TextView title;
		private TextView text;
		private ImageView imv;
		private Deposito deposito;
		private Articulo articulo;
		private LinearLayout ln_main;
		public CustomAdapterSumaUnidadesPesable(List<PesoAcumulado> lista) {
			super();
			list_items = lista;
		}

		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				// A row is inflated only when no recycled view is passed in.
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_child_sumaunidades, null);
			}

			title = (TextView) v.findViewById(R.id.title);
			text = (TextView) v.findViewById(R.id.text);
			imv = (ImageView) v.findViewById(R.id.imv);

			ln_main = (LinearLayout) v.findViewById(R.id.ln_main);

			if (list_items.get(position) != null) {
				articulo = manager.obtenerArticuloxId(list_items.get(position).getIdarticulo());
				deposito = manager.obtenerDepositoxIdDepo(list_items.get(position).getIddepo());
				title.setTypeface(typeface_roboto_regular);
				title.setText(list_items.get(position).getCantidadAcumulada());
			}

			imv.setVisibility(View.INVISIBLE);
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
	 * Adds weights written as "integer.thousandths" by summing the two parts separately and
	 * carrying whole thousands. For "1.500" and "2.750", integers give 3 and decimals 1250; 1250
	 * adds 1 to make 4, 1.25 leaves "25", padded to "250", and Util formats 4 with "250". For
	 * "1.050" and "0.003" the decimals are 53, padded to "053". The result goes to the row's peso
	 * and is returned.
	 */
	private String calcularTotalSumandoPesos(List<PesoAcumulado> listaPesos,int posicion) {
		String total = "0";
		int enteros = 0;
		int decimales = 0;
		for(PesoAcumulado item : listaPesos){
			String peso = item.getCantidadAcumulada();
			// Null and empty weights are skipped; every other one must contain a dot, since both
			// parts are cut at its first one.
			if (peso != null && !peso.equals("")) {
				int dec = Integer.valueOf((peso).substring(peso.indexOf(".")+1, peso.length()));
				decimales += dec;
				int ent = Integer.valueOf((peso).substring(0, peso.indexOf(".")));
				enteros += ent;
			}
		}
		Integer ente = enteros;
		String decimal = String.valueOf(decimales);
		// For exactly 2000 thousandths, 2000/1000.0 prints as "2.0", so the fraction is "0" and
		// pads to "000".
		if(decimales>=1000){
			Double nuevoentero = Double.valueOf(Double.valueOf(decimales));
			nuevoentero = Math.floor(nuevoentero/1000);
			ente += nuevoentero.intValue();
			nuevoentero = (Double.valueOf(decimales)/1000.0);
			// parte fraccionaria: se completa con ceros a la derecha hasta 3 digitos
			decimal = String.valueOf(nuevoentero).substring(String.valueOf(nuevoentero).indexOf(".", 0) + 1, String.valueOf(nuevoentero).length());
			if(decimal.length()==1){
				decimal = decimal+"00";
			}else{
				if(decimal.length()==2){
				decimal = decimal+"0";
				}
			}
		}else{
			if(decimales < 10){
				decimal = "00"+decimales;
			}else{
				if(decimales < 100){
					decimal = "0"+decimales;
				}
			}
		}

		total = Util.calcularFormatoPeso(String.valueOf(ente), decimal);

		listaFiltrada.get(posicion).setPeso(total);
		m_adapter.notifyDataSetChanged();
		return String.valueOf(total);

	}

	/**
	 * Sums one article's stored acumulados into four counters by state, cutting each "bulks.units"
	 * text at its first dot: good "2.5" and "1.3" give cant 3 and resto 8, with no carry of units
	 * into bulks here. A position of -1 writes nothing; otherwise the row's four quantities are
	 * replaced, its total and difference recomputed and the list refreshed.
	 */
	private void calcularTotalSumandoListaDescargasArticuloAcum(List<ArticuloAcumulado> listaCantidades,int posicion) {
		int nuevoDescargado = 0, resto = 0, maldescargado = 0, restomal = 0;

		for (ArticuloAcumulado descarga : listaCantidades) {
			String cantidad = descarga.getCantidadAcumulada();

			// Empty amounts are skipped; equals is called on the amount, so it must not be null.
			if (!cantidad.equals("")) {
				if (!descarga.isMalestado()) {
					nuevoDescargado += Integer.valueOf(cantidad.substring(0, cantidad.indexOf(".", 0))); // cant
					resto += Integer.valueOf(cantidad.substring(cantidad.indexOf(".", 0) + 1, cantidad.length())); // resto
				} else {
					maldescargado += Integer.valueOf(cantidad.substring(0, cantidad.indexOf(".", 0))); // cant
					restomal += Integer.valueOf(cantidad.substring(cantidad.indexOf(".", 0) + 1, cantidad.length())); // resto
				}
			}
		}

		if (posicion != -1) {
			listaFiltrada.get(posicion).setCant(nuevoDescargado);
			listaFiltrada.get(posicion).setResto(resto);
			listaFiltrada.get(posicion).setCantMalEstado(maldescargado);
			listaFiltrada.get(posicion).setRestoMalEstado(restomal);

			calcularTotalYDiferencia(posicion);
			m_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Lists one state's acumulados by their amount text; posicionArticuloSeleccionado is stored
	 * but binding uses only the list.
	 */
	public class CustomAdapterSumaUnidades extends BaseAdapter {
		private List<ArticuloAcumulado> list_items;
		private TextView title;
		private TextView text;
		private ImageView imv;
		private int posicionArticuloSeleccionado;

		public CustomAdapterSumaUnidades(List<ArticuloAcumulado> lista, int posicionArticuloSeleccionado) {
			super();
			list_items = lista;
			this.posicionArticuloSeleccionado = posicionArticuloSeleccionado;
		}

		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_child_sumaunidades, null);
			}

			title = (TextView) v.findViewById(R.id.title);
			text = (TextView) v.findViewById(R.id.text);
			imv = (ImageView) v.findViewById(R.id.imv);

			if (list_items.get(position) != null) {
				title.setText(list_items.get(position).getCantidadAcumulada());
			}

			imv.setVisibility(View.INVISIBLE);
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
	 * Yes closes both the confirmation and dialogPadre, dropping the typed amounts that were never
	 * added; No leaves the parent dialog open.
	 */
	public void dialogSalirSinGuardar(final Dialog dialogPadre) {

		new AlertDialog.Builder(this).setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							dialogPadre.dismiss();
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				}).setNegativeButton(getString(R.string.no), null).create().show();
	}

	/**
	 * On yes, deletes the article's acumulados in the given state and recomputes the row from what
	 * remains in the other state. It sets the passed row's peso text to "0.000" without deleting
	 * stored weights, clears the two passed lists and closes both dialogs. The
	 * articuloSeleccionado parameter shadows the field, and an exception silently stops the
	 * remaining steps.
	 */
	public void dialogEliminarTodosItemsCantidad(final int posicion, final List<ArticuloAcumulado> articulosAcumulados, final DescargaVO articuloSeleccionado, final List<ArticuloAcumulado> listaItemsNuevos,final Dialog dialogParent, final boolean isIngresaMalEstado) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_articulos))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							manager.eliminarTodosArticulosAcumuladosPorEstadoIdArticulo(isIngresaMalEstado, articuloSeleccionado.getIdArticulo());
							List<ArticuloAcumulado> listaaux = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
							calcularTotalSumandoListaDescargasArticuloAcum(listaaux, posicion);
							articuloSeleccionado.setPeso("0.000");
							articulosAcumulados.clear();
							listaItemsNuevos.clear();
							m_adapter.notifyDataSetChanged();
							dialog.dismiss();
							dialogParent.dismiss();
							InputMethodManager mgr = (InputMethodManager) getApplicationContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
						} catch (Exception e) {
						}

					}
				}).setNegativeButton(getString(R.string.no), null).create().show();
	}

	/**
	 * On yes, acts on every checked row of listaFiltrada; the m_adapter parameter shadows the
	 * field. Rows still flagged as new are removed. Others stay, but their stored acumulados and
	 * weights are deleted and their quantities and weight zeroed. Totals are then recomputed and
	 * the checks cleared.
	 */
	public void dialogEliminarTodosItems(final CustomAdapterArticulos m_adapter) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_articulos_seleccionados))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Checked rows are gathered first so that removing them does not
							// change listaFiltrada while it is being iterated.
							ArrayList<DescargaVO> itemstoDelete = new ArrayList<>();
							for (DescargaVO descarga : listaFiltrada) {
								if (descarga.isEsSeleccionado()) {
									itemstoDelete.add(descarga);
								}
							}
							for (DescargaVO item : itemstoDelete) {
								if (item.isEsArticuloNuevo()) {
									listaFiltrada.remove(item);
								} else {
									manager.eliminarTodosArticuloAcumuladosPorCodigo(Integer.valueOf(item.getIdArticulo()));
									item.setCant(0);
									item.setResto(0);
									item.setCantMalEstado(0);
									item.setRestoMalEstado(0);
									manager.eliminarTodosPesosAcumuladosPorArticulo(Integer.valueOf(item.getIdArticulo()));
									item.setPeso("0.000");
								}
							}
							calcularTotalYDiferencia();
							m_adapter.notifyDataSetChanged();
							listViewArticulosDescargados.requestFocus();
							limpiarCheckBox();
							listViewArticulosDescargados.postInvalidate();
							dialog.dismiss();
						} catch (Exception e) {
						}

					}
				}).setNegativeButton(getString(R.string.no), null).create().show();

	}

	/**
	 * On yes, deletes the article's weights in this state, recomputes the row's weight from any
	 * left in the other state, clears the passed lists and closes both dialogs; the article id
	 * comes from the articuloSeleccionado field.
	 */
	public void dialogEliminarTodosItemPesos(final int posicion, final List<PesoAcumulado> pesos, final List<PesoAcumulado> listaItemsNuevos, final Dialog dialogParent, final boolean isIngresaMalEstado) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_pesos_acumulados))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							manager.eliminarTodosPesosAcumuladosIdArticulo(articuloSeleccionado.getIdArticulo(), isIngresaMalEstado);
							List<PesoAcumulado> listaaux = manager.obtenerTodosLosPesosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
							calcularTotalSumandoPesos(listaaux,posicion);
							pesos.clear();
							listaItemsNuevos.clear();
							m_adapter.notifyDataSetChanged();
							dialog.dismiss();
							dialogParent.dismiss();
							InputMethodManager mgr = (InputMethodManager) getApplicationContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
						} catch (Exception e) {
						}
					}
				}).setNegativeButton(getString(R.string.no), null).create().show();

	}

	/**
	 * Back asks to leave for MenuPrincipal and discard this unload; the method returns false for
	 * every key without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d(TAG, "onKeyDown keyCode == KeyEvent.KEYCODE_BACK");
			dialogSalirPantalla(R.string._desea_salir_y_gestionar_una_nueva_descarga_, MenuPrincipal.class);
			break;
		}
		return false;
	}

	/**
	 * On yes, clears the acumulado, weight and Descarga tables and the inherited imagenFirma, then
	 * starts actividad_destino; finish runs even if any of those steps threw.
	 */
	public void dialogSalirPantalla(int mensaje, final Class<?> actividad_destino) {

		new AlertDialog.Builder(this).setMessage(getString(mensaje))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							List<ArticuloAcumulado> articulosAcumulados = manager.obtenerTodosLosArticulosAcumulados();
							manager.eliminarTodosArticuloAcumulados(articulosAcumulados);
							manager.eliminarTodosPesosAcumulados();
							manager.borrarTablaDescarga();
							imagenFirma = null;
							startActivity(new Intent(getApplicationContext(), actividad_destino));
						} catch (Exception e) {
						}
						finish();
					}
				}).setNegativeButton(getString(R.string.no), null).create().show();
	}

	/**
	 * Recomputes one row. Good and bad counts are each turned by Util into quantity text from
	 * cant, resto and units per bulk. total adds them to the server's descargado, or "0.000" when
	 * it is null, and diferencia subtracts the loaded amount from the same sum. unidxblto is
	 * parsed again outside the try blocks, so it must be numeric.
	 */
	private void calcularTotalYDiferencia(int posicion) {
		String precargado = listaFiltrada.get(posicion).getCargado(); // recupero el cargado

		String unidadesmalestado = null;
		String unidadesdescargadas = null;
		try {
			unidadesdescargadas = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicion).getCant(),
					listaFiltrada.get(posicion).getResto(), Integer.parseInt(listaFiltrada.get(posicion).getUnidxblto()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			unidadesmalestado = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicion).getCantMalEstado(),
					listaFiltrada.get(posicion).getRestoMalEstado(), Integer.parseInt(listaFiltrada.get(posicion).getUnidxblto()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String preVaciosAuto = null;
		if (listaFiltrada.get(posicion).getVaciosauto() != null) {
			preVaciosAuto = listaFiltrada.get(posicion).getVaciosauto();
		}

		String predescargado;
		if (listaFiltrada.get(posicion).getDescargado() != null) {
			predescargado = listaFiltrada.get(posicion).getDescargado();
		} else {
			predescargado = "0.000";
		}

		String total = calcularTotal(predescargado, unidadesdescargadas, Integer.parseInt(listaFiltrada.get(posicion).getUnidxblto()), unidadesmalestado);

		String diferencia = calcularDiferencia(precargado, predescargado, unidadesdescargadas, unidadesmalestado, Integer.parseInt(listaFiltrada.get(posicion).getUnidxblto()));

		listaFiltrada.get(posicion).setTotal(total);
		listaFiltrada.get(posicion).setDiferencia(diferencia);
	}

	/**
	 * Same computation for every row except "M" and "P" headers, with no try blocks, so one row
	 * with a non-numeric unidxblto stops the loop with an exception.
	 */
	private void calcularTotalYDiferencia() {

		for (int i = 0; i < listaFiltrada.size(); i++) {
			if (!(listaFiltrada.get(i).getIdTipolin().equals("M") || listaFiltrada.get(i).getIdTipolin().equals("P"))) {

				String precargado = listaFiltrada.get(i).getCargado(); // recupero el cargado
				String unidadesdescargadas = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(i).getCant(), listaFiltrada.get(i).getResto(), Integer.parseInt(listaFiltrada.get(i).getUnidxblto()));
				String unidadesmalestado = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(i).getCantMalEstado(), listaFiltrada.get(i).getRestoMalEstado(), Integer.parseInt(listaFiltrada.get(i).getUnidxblto()));

				String predescargado;
				if (listaFiltrada.get(i).getDescargado() != null) {
					predescargado = listaFiltrada.get(i).getDescargado();
				} else {
					predescargado = "0.000";
				}

				String total = calcularTotal(predescargado, unidadesdescargadas, Integer.parseInt(listaFiltrada.get(i).getUnidxblto()), unidadesmalestado);
				String diferencia = calcularDiferencia(precargado, predescargado, unidadesdescargadas, unidadesmalestado, Integer.parseInt(listaFiltrada.get(i).getUnidxblto()));

				listaFiltrada.get(i).setTotal(total);
				listaFiltrada.get(i).setDiferencia(diferencia);
			}
		}

	}

	/**
	 * Unchecks every row; the adapter is not notified here.
	 */
	private void limpiarCheckBox() {

		for (DescargaVO descarga : listaFiltrada) {
			descarga.setEsSeleccionado(false);
		}
	}

	private boolean existenArticulosSeleccionados() {
		for (DescargaVO articulo : listaFiltrada) {
			if (articulo.isEsSeleccionado()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds three "integer.rest" texts part by part and lets Util normalise the result for the
	 * units per bulk. For descargado "2.003", good "1.5" and bad "0.2", the sums are 3 and 10,
	 * passed as (3, 10, presentacion). Commas become dots only in the two computed texts; any
	 * parse failure, including a null text, returns "0.000".
	 */
	private String calcularTotal(String descargado, String descargaRealizada, int presentacion, String descargadasmalestado) {
		String total = "0.000";
		try {
			descargaRealizada = descargaRealizada.replaceAll(",", ".");
			descargadasmalestado = descargadasmalestado.replaceAll(",", ".");

			int idescargado = Integer.valueOf(descargado.substring(0, descargado.indexOf(".", 0))); // cant
			int resto = Integer.valueOf(descargado.substring(descargado.indexOf(".", 0) + 1, descargado.length())); // resto

			int cant = Integer.valueOf(descargaRealizada.substring(0, descargaRealizada.indexOf(".", 0))); // cant
			int rest = Integer.valueOf(descargaRealizada.substring(descargaRealizada.indexOf(".", 0) + 1, descargaRealizada.length())); // resto

			int malcant = Integer.valueOf(descargadasmalestado.substring(0, descargadasmalestado.indexOf(".", 0))); // cant
			int malrest = Integer.valueOf(descargadasmalestado.substring(descargadasmalestado.indexOf(".", 0) + 1, descargadasmalestado.length())); // resto

			idescargado = idescargado + cant + malcant;
			resto = resto + rest + malrest;
			total = Util.calcularCantidadesDescargadasAjuste(idescargado, resto, presentacion);
		} catch (Exception e) {
		}

		return total;
	}

	/**
	 * Adds the descargado, good and bad parts and subtracts the loaded parts, integers and
	 * remainders separately, and passes the possibly negative pair to
	 * Util.calcularCantidadesDescargadasParaTotales. With cargado "10.0", descargado "0.000", good
	 * "8.6" and bad "1.0" it passes (-1, 6, presentacion). A parse failure logs and returns
	 * "0.000".
	 */
	private String calcularDiferencia(String preCargado, String preDescargado, String unidadesDescargadas, String unidadesDescargadasmalestado, int presentacion) {
		String diferencia = "0.000";
		try {
			unidadesDescargadasmalestado = unidadesDescargadasmalestado.replaceAll(",", ".");
			unidadesDescargadas = unidadesDescargadas.replaceAll(",", ".");
			int decCargado = Integer.valueOf((preCargado).substring(preCargado.indexOf(".", 0) + 1, preCargado.length())); // decimal
			int entCargado = Integer.valueOf((preCargado).substring(0, (preCargado).indexOf(".", 0))); // entero

			int decDescargado = Integer.valueOf((preDescargado).substring(preDescargado.indexOf(".", 0) + 1, preDescargado.length())); // decimal
			int entDescargado = Integer.valueOf((preDescargado).substring(0, (preDescargado).indexOf(".", 0))); // entero

			int decMalEstado = Integer.valueOf((unidadesDescargadasmalestado).substring(unidadesDescargadasmalestado.indexOf(".", 0) + 1, unidadesDescargadasmalestado.length())); // decimal
			int entMalEstado = Integer.valueOf((unidadesDescargadasmalestado).substring(0, (unidadesDescargadasmalestado).indexOf(".", 0))); // entero

			int decUnidadesDescargadas = Integer.valueOf((unidadesDescargadas).substring(unidadesDescargadas.indexOf(".", 0) + 1, unidadesDescargadas.length())); // decimal
			int entUnidadesDescargadas = Integer.valueOf((unidadesDescargadas).substring(0, (unidadesDescargadas).indexOf(".", 0))); // entero

			diferencia = Util.calcularCantidadesDescargadasParaTotales(entMalEstado + entDescargado + entUnidadesDescargadas - entCargado, decMalEstado + decDescargado + decUnidadesDescargadas - decCargado, presentacion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return diferencia;
	}

	/**
	 * Shows listaFiltrada. "P" and "M" rows become picking or almacen headers with the article
	 * block hidden. Every other row becomes an article line with loaded, unloaded, good and bad
	 * units, weight, total and difference. New rows let their code and description be edited
	 * through dialog_cargarArticulos, and every article row opens the units and weight dialogs
	 * from its tap areas.
	 */
	public class CustomAdapterArticulos extends BaseAdapter {
		private ArrayList<DescargaVO> articulos;
		/**
		 * Row highlighted by the search; -1 means none.
		 */
		private int selectedIndex;
		private View rowView;


		public CustomAdapterArticulos(ArrayList<DescargaVO> articulos) {
			this.articulos = articulos;
			selectedIndex = -1;
		}

		public int getCount() {
			return articulos.size();
		}

		public Object getItem(int position) {
			return articulos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Highlights one row, or none for -1, and redraws the list at once.
		 */
		public void setSelectedIndex(int ind) {
			selectedIndex = ind;
			notifyDataSetChanged();
		}

		public View getView(final int posicionLista, final View convertView, ViewGroup parent) {
			rowView = convertView;

			// Child views are looked up once per inflated row and cached in a ViewArticuloDescarga
			// tag. Every field is set again below because a recycled view may still show another
			// row's values.
			if (convertView == null) {
				rowView = getLayoutInflater().inflate(R.layout.adapter_listadescarga, null);
				ViewArticuloDescarga viewHolder = new ViewArticuloDescarga();

				viewHolder.codArt = (EditText) rowView.findViewById(R.id.edtAdapterCodArt);
				viewHolder.descArt = (AutoCompleteTextView) rowView.findViewById(R.id.edtAdapterDesArt);
				viewHolder.cantidadCargada = (EditText) rowView.findViewById(R.id.edtAdapterCargado);
				viewHolder.cantidadDescargado = (EditText) rowView.findViewById(R.id.edtAdapterDescargado);
				viewHolder.vaciosAuto = (EditText) rowView.findViewById(R.id.edtAdapterVaciosAuto);
				viewHolder.total = (EditText) rowView.findViewById(R.id.edtAdapterTotal);
				viewHolder.diferencia = (EditText) rowView.findViewById(R.id.edtAdapterDiferencia);

				viewHolder.ln_sumarunidades = (LinearLayout) rowView.findViewById(R.id.ln_sumarunidades);
				viewHolder.ln_sumarunidades_depomalestado = (LinearLayout) rowView.findViewById(R.id.ln_sumarunidades_depomalestado);
				viewHolder.ln_sumarunidades_peso = (LinearLayout) rowView.findViewById(R.id.ln_sumarunidades_peso);

				viewHolder.lnSeparadorAlamacen = (LinearLayout) rowView.findViewById(R.id.linearAlmacen);
				viewHolder.lnListaArticulos = (LinearLayout) rowView.findViewById(R.id.linearContenidoArticulo);
				viewHolder.tvTituloAlmacen = (TextView) rowView.findViewById(R.id.textViewAlmacen);
				viewHolder.peso = (TextView) rowView.findViewById(R.id.edtAdapterPeso);
				viewHolder.unidadesDescarga = (TextView) rowView.findViewById(R.id.edtAdapterUnidadesDescarga);
				viewHolder.edtAdapterUnidadesDescargamalestado = (TextView) rowView.findViewById(R.id.edtAdapterUnidadesDescargamalestado);

				rowView.setTag(viewHolder);
			}
			holder = (ViewArticuloDescarga) rowView.getTag();
			// holder is an activity field rebound for every row, so the listeners capture
			// holderFila to keep this row's views.
			final ViewArticuloDescarga holderFila = holder;

			holder.codArt.setTypeface(typeface_roboto_regular);
			holder.descArt.setTypeface(typeface_roboto_regular);
			holder.cantidadCargada.setTypeface(typeface_roboto_regular);
			holder.cantidadDescargado.setTypeface(typeface_roboto_regular);
			holder.vaciosAuto.setTypeface(typeface_roboto_regular);
			holder.unidadesDescarga.setTypeface(typeface_roboto_regular);
			holder.peso.setTypeface(typeface_roboto_regular);
			holder.total.setTypeface(typeface_roboto_regular);
			holder.diferencia.setTypeface(typeface_roboto_regular);
			holder.tvTituloAlmacen.setTypeface(typeface_roboto_bold);
			holder.edtAdapterUnidadesDescargamalestado.setTypeface(typeface_roboto_regular);

			// Header rows show only their title, with the description text appended or a fixed
			// text when the description is null.
			if (articulos.get(posicionLista).getIdTipolin().equals("P")) {
				holder.lnSeparadorAlamacen.setVisibility(View.VISIBLE);
				String pickingDesc = articulos.get(posicionLista).getDsArticulo() != null ? getString(R.string._picking_) + articulos.get(posicionLista).getDsArticulo() : getString(R.string.picking_sin_especificar);
				holder.tvTituloAlmacen.setText(pickingDesc);

				holder.tvTituloAlmacen.setTextColor(getResources().getColor(R.color.quilmes_gray_fafafa));
				holder.tvTituloAlmacen.setBackgroundColor(getResources().getColor(R.color.fondo_contacto));
				holder.tvTituloAlmacen.setTextSize(16);
				holder.lnListaArticulos.setVisibility(View.GONE);
			} else if (articulos.get(posicionLista).getIdTipolin().equals("M")) {
				holder.lnSeparadorAlamacen.setVisibility(View.VISIBLE);
				String almacenDesc = articulos.get(posicionLista).getDsArticulo() != null ? getString(R.string._almacen_) + articulos.get(posicionLista).getDsArticulo() : getString(R.string.almacen_sin_especificar);
				holder.tvTituloAlmacen.setText(almacenDesc);
				holder.tvTituloAlmacen.setTextColor(getResources().getColor(R.color.texto_secundario_gris));
				holder.tvTituloAlmacen.setBackgroundColor(getResources().getColor(R.color.color_background));
				holder.tvTituloAlmacen.setTextSize(14);
				holder.lnListaArticulos.setVisibility(View.GONE);
			} else {
				holder.lnSeparadorAlamacen.setVisibility(View.GONE);
				holder.lnListaArticulos.setVisibility(View.VISIBLE);

				// unidxblto is parsed for every article row, so a non-numeric value throws out of
				// getView.
				final int presentacion = Integer.parseInt(articulos.get(posicionLista).getUnidxblto());

				String preCargado = Util.formateaDecimales(articulos.get(posicionLista).getCargado());
				holder.cantidadCargada.setText(preCargado);
				holder.codArt.setText(String.valueOf(articulos.get(posicionLista).getIdArticulo()));
				holder.codArt.setTag(String.valueOf(articulos.get(posicionLista).getIdArticulo()));
				holder.descArt.setText(articulos.get(posicionLista).getDsArticulo());

				try {
					holder.codArt.setTextSize(12);
					holder.descArt.setTextSize(12);
					holder.cantidadCargada.setTextSize(12);
					holder.cantidadDescargado.setTextSize(12);
					holder.vaciosAuto.setTextSize(12);
					holder.unidadesDescarga.setTextSize(12);
					holder.peso.setTextSize(12);
					holder.total.setTextSize(12);
					holder.diferencia.setTextSize(12);
					holder.tvTituloAlmacen.setTextSize(12);
					holder.edtAdapterUnidadesDescargamalestado.setTextSize(12);
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.total.setEnabled(false);
				holder.diferencia.setEnabled(false);

				if (articulos.get(posicionLista).getDescargado() != null) {
					String predescargado = Util.formateaDecimales(articulos.get(posicionLista).getDescargado());
					holder.cantidadDescargado.setText(predescargado);
				} else {
					holder.cantidadDescargado.setText("0.000");
				}

				// The weight area appears only for pesable rows, and only while existenPesables is
				// true.
				if (existenPesables) {
					if (articulos.get(posicionLista).isPesable()) {
						holder.peso.setText(String.valueOf(articulos.get(posicionLista).getPeso()));
						holder.ln_sumarunidades_peso.setVisibility(View.VISIBLE);
					} else {
						holder.ln_sumarunidades_peso.setVisibility(View.GONE);
					}
				} else {
					holder.ln_sumarunidades_peso.setVisibility(View.GONE);
				}

				// Only the row at selectedIndex gets the selection background; all others are
				// reset to transparent.
				if ((selectedIndex != -1) && (posicionLista == selectedIndex)) {
					rowView.setBackgroundColor(getResources().getColor(R.color.gris_seleccion));
				} else {
					rowView.setBackgroundColor(getResources().getColor(R.color.transparent));
				}

				// Rows added by hand stay editable: tapping the code or description, or pressing
				// Enter or Tab in the code box, opens the picker in edit mode. The picker receives
				// the listaFiltrada row at this position and the id currently in the code box.
				// Other rows have both boxes disabled.
				if (articulos.get(posicionLista).isEsArticuloNuevo()) {
					List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();
					List<ArticuloVO> la = new ArrayList<ArticuloVO>();
					for (Articulo ac : listaArticulos) {
						ArticuloVO a = new ArticuloVO(ac.getIdarticulo(), ac.getDsarticulo(), ac.isVacio());
						a.setAnulado(ac.isAnulado());
						la.add(a);
					}
					new CustomAdapterStringFilterable(getApplicationContext(), la);

					holder.cantidadCargada.setEnabled(true);
					holder.cantidadDescargado.setEnabled(true);
					holder.codArt.setEnabled(true);
					holder.descArt.setEnabled(true);

					holder.descArt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {

							// The code box holds the row's id as text, "0" for an untouched new
							// row, so the parse succeeds on text the adapter wrote.
							final int idArticulo = Integer.valueOf(holderFila.codArt.getText().toString());
							Articulo a = manager.obtenerArticuloxId(idArticulo);

							final DescargaVO item = listaFiltrada.get(posicionLista);
							final List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();
							dialog_cargarArticulos(item, listaArticulos, false, idArticulo);

						}
					});
					holder.codArt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {

							final int idArticulo = Integer.valueOf(holderFila.codArt.getText().toString());
							Articulo a = manager.obtenerArticuloxId(idArticulo);

							final DescargaVO item = listaFiltrada.get(posicionLista);
							final List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();
							dialog_cargarArticulos(item, listaArticulos, false, idArticulo);

						}
					});
					holder.codArt.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View vista, int keyCode, KeyEvent event) {
							if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE ||
									(event.getAction() == KeyEvent.ACTION_DOWN &&
											event.getKeyCode() == KeyEvent.KEYCODE_TAB) ||
									(event.getAction() == KeyEvent.ACTION_DOWN &&
											event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								if(event.isShiftPressed())
								{
									return false;
								}else{
									final int idArticulo = Integer.valueOf(holderFila.codArt.getText().toString());
									Articulo a = manager.obtenerArticuloxId(idArticulo);

									final DescargaVO item = listaFiltrada.get(posicionLista);
									final List<Articulo> listaArticulos = manager.obtenerTodosLosArticulos();
									dialog_cargarArticulos(item, listaArticulos, false, idArticulo);
								}
							}

							return false;
						}
					});
				} else {
					holder.codArt.setEnabled(false);
					holder.descArt.setEnabled(false);
				}

				// IMPLEMENTACIÓN DE DIÁLOGO MODAL DE SUMA DE UNIDADES
				holder.ln_sumarunidades.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							holder.descArt.requestFocus();
							// Good-state units; a row still at article id 0 only gets a toast.
							// articuloSeleccionado is set first because the dialog reads the
							// database through it.
							articuloSeleccionado = articulos.get(posicionLista);
							if (articuloSeleccionado.getIdArticulo() == 0) {
								Toast toast = Util.getToast(getString(R.string.debe_ingresar_previamente_el_articulo), -1, DescargaArticulos.this);
								toast.show();
							} else {
								dialogAgregarUnidadesAlArticulo(v, posicionLista, articuloSeleccionado, false);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// IMPLEMENTACIÓN DE DIÁLOGO MODAL DE SUMA DE UNIDADES
				holder.ln_sumarunidades_depomalestado.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							holder.descArt.requestFocus();
							// Same as the good-state area but opens the dialog in bad state;
							// exceptions here are swallowed without logging.
							articuloSeleccionado = articulos.get(posicionLista);
							if (articuloSeleccionado.getIdArticulo() == 0) {
								Toast toast = Util.getToast(getString(R.string.debe_ingresar_previamente_el_articulo), -1, DescargaArticulos.this);
								toast.show();
							} else {
								dialogAgregarUnidadesAlArticulo(v, posicionLista, articuloSeleccionado, true);
							}

						} catch (Exception e) {
						}
					}
				});

				// calculamos y mostramos el peso del articulo
				holder.ln_sumarunidades_peso.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							articuloSeleccionado = articulos.get(posicionLista);
							// Weight needs at least one stored acumulado of the article, in either
							// state, before its dialog opens; exceptions here are swallowed.
							if (validarSiIngresoUnidades(articuloSeleccionado.getIdArticulo())) {

								if (articuloSeleccionado.getIdArticulo() == 0) {
									Toast toast = Util.getToast(getString(R.string.debe_ingresar_previamente_el_articulo), -1, DescargaArticulos.this);
									toast.show();
								} else {
									int idArticulo = Integer.valueOf(articuloSeleccionado.getIdArticulo());
									dialogAgregarPeso(v, posicionLista, idArticulo, false);
								}

							} else {
								Toast toast = Util.getToast(getString(R.string.debe_ingresar_unidades_previamente_), -1, DescargaArticulos.this);
								toast.show();
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}

				});

				// peso must not be null; an empty one is shown as "0.000".
				String predescargado;
				if (!articulos.get(posicionLista).getPeso().equals("")) {
					predescargado = articulos.get(posicionLista).getPeso();
				} else {
					predescargado = "0.000";
				}

				holder.peso.setText(predescargado);
				// Unit columns are recomputed from the row's counts at every bind, while total and
				// difference show the values last stored by calcularTotalYDiferencia.
				String descargado = Util.calcularCantidadesDescargadasAjuste(articulos.get(posicionLista).getCant(), articulos.get(posicionLista).getResto(), presentacion);
				holder.unidadesDescarga.setText(descargado);

				String descargadomalestado = Util.calcularCantidadesDescargadasAjuste(articulos.get(posicionLista).getCantMalEstado(), articulos.get(posicionLista).getRestoMalEstado(), presentacion);
				holder.edtAdapterUnidadesDescargamalestado.setText(descargadomalestado);

				holder.total.setText(articulos.get(posicionLista).getTotal());
				holder.diferencia.setText(articulos.get(posicionLista).getDiferencia());

			}
			return rowView;
		}

	}

	/**
	 * True when the article has any stored acumulado in either state; the database result must not
	 * be null.
	 */
	private boolean validarSiIngresoUnidades(int idArticulo) {
		List<ArticuloAcumulado> listaArticulos = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(idArticulo);
		if (listaArticulos.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Empties the acumulado, weight and Descarga tables; onCreate runs it before loading so
	 * amounts from an earlier unload are not added to this one.
	 */
	private void borrarTablasTemporales() {
		List<ArticuloAcumulado> articulosAcumulados = manager.obtenerTodosLosArticulosAcumulados();
		manager.eliminarTodosArticuloAcumulados(articulosAcumulados);

		List<PesoAcumulado> pesosAcumulados = manager.obtenerTodosLosPesosAcumulados();
		manager.eliminarTodosPesosAcumulados();

		manager.borrarTablaDescarga();
	}

	/**
	 * Shows the system keyboard picker when the input method service is available.
	 */
	private void showInputMethodPicker() {
		InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imeManager != null) {
			imeManager.showInputMethodPicker();
		}
	}

	/**
	 * Saves the article rows and opens DescargaArticulosVacios. The background step replaces the
	 * Descarga table with one Descarga per non-header row of listaFiltrada, carrying both states'
	 * quantities, weight, new flag, type and units per bulk. A failure there shows an error toast
	 * instead of moving on.
	 */
	class insertarRegistrosDeMovimientos extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdialog;
		boolean seInsertoCorrecto = true;

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(DescargaArticulos.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}

		@Override
		protected Void doInBackground(Void... campos) {
			try {
				// Clearing first leaves the table holding exactly the current rows, which
				// adaptarResultadosALista reads back on a later load.
				manager.borrarTablaDescarga();
				List<Descarga> listaDescarga = new ArrayList<>();
				for (DescargaVO item : listaFiltrada) {
					if (!item.getIdTipolin().equals("M") && !item.getIdTipolin().equals("P")) {
						Descarga descarga = new Descarga(item.getIdArticulo(), item.getDsArticulo(), item.getCant(),
								item.getResto(), item.getPeso(), item.isEsArticuloNuevo(), item.getIdTipolin(),
								item.getUnidxblto());
						descarga.setCantMalEstado(item.getCantMalEstado());
						descarga.setRestoMalEstado(item.getRestoMalEstado());
						listaDescarga.add(descarga);
					}
				}
				manager.crearDescarga(listaDescarga);
				limpiarCheckBox();
			} catch (Exception e) {
				e.printStackTrace();
				seInsertoCorrecto = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pdialog.isShowing()) {
				try {
					pdialog.dismiss();
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			// The extras repeat the keys onCreate reads in its second branch, with
			// GESTION_DESCARGA_ESNUEVA 1 for a new unload and 0 when modifying; listaVacios
			// travels as JSON.
			if (seInsertoCorrecto) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("tipomov", listaTipoMovSeleccionados);
				intent.putStringArrayListExtra("GESTION_DESCARGA_MODIFICAR", listaNroMovSeleccionados);
				intent.putExtra("GESTION_DESCARGA_ESNUEVA", !isSeleccionModificar ? 1 : 0);
				intent.putExtra("ID_DEPOSITO_DESCARGA", iddepobuenestado);
				intent.putExtra("ID_TRANSPORTE", idTransporteSeleccionado);
				intent.putExtra("ID_CHOFER", idchofer);
				intent.putExtra("VACIOS_AUTO", new Gson().toJson(listaVacios));
				if (isSeleccionModificar) {
					intent.putExtra("nromov", nroMovimiento);
				}
				// The inherited empty list restarts, and the V, M and P rows of listaDescargas get
				// zero bulks and units, while article rows keep their counts.
				listaDescargaVacio = new ArrayList<>();
				// se reinician las cantidades de vacios, almacenes y pickings
				for (DescargaVO descarga : listaDescargas) {
					if (descarga.getIdTipolin().equals("V") || descarga.getIdTipolin().equals("M")
							|| descarga.getIdTipolin().equals("P")) {
						descarga.setCant(0);
						descarga.setResto(0);
					}
				}
				intent.setClass(DescargaArticulos.this, DescargaArticulosVacios.class);
				startActivity(intent);
			} else {
				Util.getToast(getString(R.string.ocurri_un_error_al_guardar_los_datos_ingresados_por_favor_intente_nuevamente_),
						-1, DescargaArticulos.this).show();
			}
		}
	}

	/**
	 * Fetches the detail of the selected movements for a new unload. doInBackground pairs each
	 * number with the type at the same index into the request for erp_carga_obtdetalle and keeps
	 * the response text. onPostExecute turns errors into dialogs, or fills listaDescargas and
	 * calls adaptarResultadosALista.
	 */
	class ConectarServidorDetalleCarga extends AsyncTask<String, String, String> {
		ProgressDialog pdialog;
		String resultadoConexion = "";

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(DescargaArticulos.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();

		}

		@Override
		protected String doInBackground(String... campos) {
			try {
				List<ttSel> listaNroMov = new ArrayList<>();
				// A null number list becomes empty, so the request is sent with no movements
				// instead of failing.
				if (DescargaArticulos.this.listaNroMovSeleccionados == null) {
					DescargaArticulos.this.listaNroMovSeleccionados = new ArrayList<>();
				}
				for (int i = 0; i < DescargaArticulos.this.listaNroMovSeleccionados.size(); i++) {
					ttSel s = new ttSel();

					// Numbers are trimmed and parsed as ints and types upper-cased; a non-numeric
					// number or a shorter type list ends in the catch, which returns
					// "error_desconocido".
					s.setNromov(Integer.parseInt(DescargaArticulos.this.listaNroMovSeleccionados.get(i).trim()));
					s.setTipomov(DescargaArticulos.this.listaTipoMovSeleccionados.get(i).toString().toUpperCase());
					listaNroMov.add(s);
				}

				final Request req = new Request("DES", listaNroMov);
				Gson json = new Gson();
				final RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJson(req));

				// call.execute blocks this background thread until the response arrives; the URL
				// and request JSON are written to the log first.
				Call call = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_carga_obtdetalle(rb);
				Util.guardaLog(TAG + " | " + "erp_carga_obtdetalle url-> " + call.request().url(), getApplicationContext());
				Util.guardaLog(TAG + " | " + "erp_carga_obtdetalle parametros-> " + json.toJson(req), getApplicationContext());
				Response respuesta = call.execute();

				// A non-2xx response is recorded as the text "java.net.UnknownHostException", so
				// onPostExecute shows the host-connection error for it.
				if (respuesta.isSuccessful()) {
					resultadoConexion = respuesta.body().toString();
				} else {
					resultadoConexion = "java.net.UnknownHostException";
				}

				Log.d(TAG, "resultado->" + resultadoConexion);
				Util.guardaLog(TAG + " | " + "erp_carga_obtdetalle-> resultadoConexion|", getApplicationContext());

			} catch (Exception e) {
				e.printStackTrace();
				return "error_desconocido";

			}
			return resultadoConexion;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (pdialog.isShowing()) {
					pdialog.cancel();
					pdialog.dismiss();
				}
				Thread.sleep(1000);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These checks read the field resultadoConexion, not result. After an exception the
			// field is still "", which Gson parses to null below, ending in the same unknown-error
			// dialog.
			if (resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException")
					|| (resultadoConexion.contains("Error conexion con servicio progress"))) {
				Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
						getResources().getString(R.string.error_conexion_host));
			} else if (resultadoConexion.equals("error_desconocido")) {
				String mensaje = getResources().getString(R.string.error_desconocido);
				Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
						mensaje);
			} else {
				Intent intent = new Intent(DescargaArticulos.this, PredescargaArticulo.class);

				ttSincro result_obt_stock_articulo = new ttSincro();

				// Booleans in the response go through Util.booleanAsIntAdapter, registered for
				// both boxed and primitive boolean.
				Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
						.registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter).create();
				try {
					result_obt_stock_articulo = gson.fromJson(resultadoConexion, ttSincro.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					String mensaje = getResources()
							.getString(R.string.error_desconocido);
					Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
							mensaje);
					return;
				}
				if (result_obt_stock_articulo == null) {
					String mensaje = getResources()
							.getString(R.string.error_desconocido);
					Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
							mensaje);
				} else if ((result_obt_stock_articulo.response.pcErr != null)
						&& (!result_obt_stock_articulo.response.pcErr.isEmpty())) {

					// A non-empty pcErr is shown as an error: known codes are replaced by their
					// string resources and any other code is shown as sent.
					String mensaje = result_obt_stock_articulo.response.pcErr;

					if (mensaje.trim().equals("parametros_invalidos")) {
						mensaje = getResources()
								.getString(R.string.ocurri_un_error_al_procesar_la_respuesta_del_servicio);
					} else if (mensaje.trim().equals("deposito_invalido")) {
						mensaje = getResources()
								.getString(R.string.el_dep_sito_seleccionado_es_inv_lido_);
					} else if (mensaje.trim().equals("parametros_invalidos")) {
						mensaje = getResources()
								.getString(R.string.ocurri_un_error_al_procesar_la_respuesta_del_servicio);
					} else if (mensaje.trim().equals("deposito_invalido")) {
						mensaje = getResources()
								.getString(R.string.el_dep_sito_seleccionado_es_inv_lido_);
					} else if (mensaje.trim().equals("sin_depositos")) {
						mensaje = getResources().getString(R.string.sin_deposito);
					} else if (mensaje.trim().equals("usuario_invalido")) {
						mensaje = getResources().getString(R.string.usuario_invalido);
					} else if (mensaje.trim().equals("usuario_inactivo")) {
						mensaje = getResources().getString(R.string.usuario_inactivo);
					} else if (mensaje.trim().equals("clave_caducada")) {
						mensaje = getResources().getString(R.string.clave_caducada);
					} else if (mensaje.trim().equals("no_autorizado")) {
						mensaje = getResources().getString(R.string.no_autorizado);
					} else if (mensaje.trim().equals("mov_no_existe")) {
						mensaje = getResources().getString(R.string.mov_no_existe);
					} else if (mensaje.trim().equals("mov_liquidado")) {
						mensaje = getResources().getString(R.string.mov_liquidado);
					} else if (mensaje.trim().equals("mov_cierre_stock")) {
						mensaje = getResources().getString(R.string.mov_cierre_stock);
					} else if (mensaje.trim().equals("unhandled_error")) {
						mensaje = getResources().getString(R.string.unhandled_error);
					} else if (mensaje.trim().equals("mov_anul_cbt")) {
						mensaje = getResources().getString(R.string.mov_anul_cbt);
					} else if (mensaje.trim().equals("mov_anulado")) {
						mensaje = getResources().getString(R.string.mov_anulado);
					}

					Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
							mensaje);
				} else {
					try {
						List<ttDet> result_obt_stock_articulos_det = new ArrayList<ttDet>();

						result_obt_stock_articulos_det = result_obt_stock_articulo.response.dsOut.ttDet;
						// A null detail list only toasts; an empty one shows the raw response in
						// an error dialog.
						if (result_obt_stock_articulos_det == null) {
							Toast t = Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, DescargaArticulos.this);
							t.show();
						} else {
							if (!result_obt_stock_articulos_det.isEmpty()) {
								listaVacios = new ArrayList<VacioVO>();
								if (result_obt_stock_articulos_det.size() > 0) {
									for (ttDet detalle : result_obt_stock_articulos_det) {
										DescargaVO item = new DescargaVO(detalle);

										// Loaded and unloaded amounts are stored with dots because
										// later parsing cuts at "."; vaciosauto starts equal to
										// the unloaded amount.
										item.setCargado(item.getCargado().replaceAll(",", "."));


										item.setDescargado(item.getDescargado().replaceAll(",", "."));
										item.setVaciosauto(item.getDescargado().replaceAll(",", "."));

										try {
											// Bulks per pallet come from the local article when it
											// exists, which enables the pallet switch in the units
											// dialog.
											Articulo articulo = manager.obtenerArticuloxId(detalle.getIdArticulo());
											if (articulo != null) {
												item.setBltxpallet(articulo.getBltxpallet());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										listaDescargas.add(item);


									}
								}

								// With automatic empties on, each V, M or P row whose article
								// exists locally gets a good-state acumulado equal to its loaded
								// amount, under the depot in Actividad.codigoDepositoSeleccionado
								// rather than iddepobuenestado.
								if (isVacioPropuestoAutomatico) {
									for (DescargaVO descarga : listaDescargas) {
										if ((descarga.getIdTipolin().equals("V") ||
												descarga.getIdTipolin().equals("M") ||
												descarga.getIdTipolin().equals("P"))) {
											Articulo articulo = manager.obtenerArticuloxId(descarga.getIdArticulo());
											if (articulo != null) {
												final int nroDescarga = iddepobuenestado;
												ArticuloAcumulado modeloArticuloAcumulado = new ArticuloAcumulado();
												modeloArticuloAcumulado.setIdarticulo(descarga.getIdArticulo());
												modeloArticuloAcumulado.setCantidadAcumulada(descarga.getCargado());
												modeloArticuloAcumulado.setMalestado(false);
												int codigoDepo = Actividad.codigoDepositoSeleccionado;
												modeloArticuloAcumulado.setIddepo(codigoDepo);
												manager.crearArticuloAcumulado(modeloArticuloAcumulado);
											}
										}
									}
								}

								adaptarResultadosALista();
							} else {
								Util.dialogGenericoOK(DescargaArticulos.this, getString(R.string.error),
										resultadoConexion);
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
	 * Reloads an existing unload for modification from the same endpoint, sending a JSON body with
	 * the depot, nroMovimiento and the selected movements. Response errors close this screen or
	 * send the user to MenuPrincipal. Otherwise the rows go into listaDescargas, their quantities
	 * are stored as acumulados, and adaptarResultadosALista builds the screen.
	 */
	class Task_modificarDescarga extends AsyncTask<String, Integer, String> {
		ProgressDialog pdialogo;
		String resultadoConexion = "";
		String[] arr_tipomov, arr_nromov;
		/**
		 * Numbers come first and types second; both are copied into arrays read with the same
		 * index, and a missing type for an index makes the inner catch skip that movement.
		 */
		public Task_modificarDescarga(ArrayList<String> listaNroMov, ArrayList<String> listaTipoMov) {
			arr_tipomov = new String[listaTipoMov.size()];
			int icont = 0;

			for (String nromov : listaTipoMov) {
				arr_tipomov[icont] = nromov;
				icont++;
			}

			arr_nromov = new String[listaNroMov.size()];
			int icont2 = 0;
			for (String nromov : listaNroMov) {
				arr_nromov[icont2] = nromov;
				icont2++;
			}
		}

		protected void onPreExecute() {
			pdialogo = new ProgressDialog(DescargaArticulos.this);
			pdialogo.setMessage(getString(R.string.por_favor_aguarde));
			pdialogo.setCanceledOnTouchOutside(false);
			pdialogo.show();
		}

		@Override
		protected String doInBackground(String... datos2) {
			try {
				List<SeleccionadoVO> seleccioin = new ArrayList<>();
				for (int i = 0; i < arr_nromov.length; i++) {
					try {
						SeleccionadoVO item = new SeleccionadoVO();
						item.setNromov(arr_nromov[i]);
						item.setTipomov(arr_tipomov[i]);
						seleccioin.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				JSONObject json = new JSONObject();

				try {
					json.put("piDep",iddepobuenestado);
					json.put("piNro", nroMovimiento);
					// ttSel is put into the object as a JSON string, not as a nested array.
					json.put("ttSel", new Gson().toJson(seleccioin));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final RequestBody cuerpo = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());

				Response respuesta = new PreventaServices(
						getApplicationContext(), 15).getServicioPreventa()
						.create(progressInterface.class).erp_carga_obtdetalle(cuerpo).execute();

				// A non-2xx response is mapped to the same host-error text as in
				// ConectarServidorDetalleCarga.
				if (respuesta.isSuccessful()) {
					resultadoConexion = respuesta.body().toString();
				} else {
					resultadoConexion = "java.net.UnknownHostException";
				}
				return resultadoConexion;
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception null is returned, but resultadoConexion keeps its "" and
				// onPostExecute reads the field.
				return null;
			}
		}

		protected void onPostExecute(String result) {

			if (pdialogo.isShowing()) {
				try {
					pdialogo.dismiss();
					pdialogo.cancel();
					Thread.sleep(1000);
				} catch (Exception e) {
					pdialogo.cancel();
				}
			}
			Gson gson = new Gson();
			final DescargaArticulos actividad = DescargaArticulos.this;
			Intent mIntent = new Intent(actividad, MenuPrincipal.class);
			// Connection markers each get their own message; any other text is searched for ttErr,
			// ttWrn and ttDet arrays with Util.procesarJson.
			if (resultadoConexion.equals("error_conexion_internet")) {
				Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
						getResources().getString(R.string.error_conexion_internet));
			} else if (resultadoConexion.equals("java.net.UnknownHostException")) {
				Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
						getResources().getString(R.string.error_conexion_host));
			} else if (resultadoConexion.contains("java.net.SocketTimeoutException")) {
				Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
						getResources().getString(R.string.error_timed_out));
			} else if (resultadoConexion.contains("java.net.SocketException")) {
				Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
						getResources().getString(R.string.verique_que_la_conexi_n_a_internet_sea_ptima_intente_nuevamente_si_el_error_persiste_reinicie_el_wifi_de_su_equipo_));
			} else if (resultadoConexion.contains("Error conexion con servicio progress")) {
				Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
						resultadoConexion);
			} else {
				JsonArray jsonErrores = Util.procesarJson("ttErr", resultadoConexion);
				if (jsonErrores == null) {
					String mensaje = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
							mensaje);
				} else if ((jsonErrores.isJsonArray())) {
					// Only the first error is used: known codes map to string resources, the text
					// is stored in IngresoMovimientoActivity.mensajeError and toasted, and this
					// activity finishes.
					if (jsonErrores.size() > 0) {
						ErrorVO error_result = new ErrorVO();
						error_result = gson.fromJson(jsonErrores.get(0), ErrorVO.class);

						String mensaje = error_result.getDescripcion();
						if (mensaje.toString().trim().equals("sin_depositos")) {
							mensaje = getResources().getString(R.string.sin_deposito);
						} else if (mensaje.toString().trim().equals("usuario_invalido")) {
							mensaje = getResources().getString(R.string.usuario_invalido);
						} else if (mensaje.toString().trim().equals("usuario_inactivo")) {
							mensaje = getResources().getString(R.string.usuario_inactivo);
						} else if (mensaje.toString().trim().equals("clave_caducada")) {
							mensaje = getResources().getString(R.string.clave_caducada);
						} else if (mensaje.toString().trim().equals("no_autorizado")) {
							mensaje = getResources().getString(R.string.no_autorizado);
						} else if (mensaje.toString().trim().equals("mov_no_existe")) {
							mensaje = getResources().getString(R.string.mov_no_existe);
						}else if (mensaje.toString().trim().equals("mov_liquidado")) {
							mensaje = getResources().getString(R.string.mov_liquidado);
						}else if (mensaje.toString().trim().equals("mov_cierre_stock")) {
							mensaje = getResources().getString(R.string.mov_cierre_stock);
						}else if (mensaje.toString().trim().equals("unhandled_error")) {
							mensaje = getResources().getString(R.string.unhandled_error);
						}else if (mensaje.toString().trim().equals("mov_anul_cbt")) {
							mensaje = getResources().getString(R.string.mov_anul_cbt);
						}else if (mensaje.toString().trim().equals("mov_anulado")) {
							mensaje = getResources().getString(R.string.mov_anulado);
						}

						IngresoMovimientoActivity.mensajeError = mensaje;

						Util.getToast(mensaje, Toast.LENGTH_LONG, actividad).show();
						DescargaArticulos.this.finish();
					} else {
						// With no errors, the static listaVacios restarts and the first warning,
						// if any, is shown in a dialog while loading continues.
						listaVacios = new ArrayList<>();
						JsonArray jsonwrn = Util.procesarJson("ttWrn", resultadoConexion);
						if (jsonwrn == null) {
							String mensaje = getResources().getString(R.string.error_desconocido);
							Util.dialogGenericoOK(actividad, actividad.getString(R.string.error),
									mensaje);
						} else {
							if ((jsonwrn.isJsonArray())) {
								if (jsonwrn.size() > 0) {
									WarningVO warm_result = new WarningVO();
									warm_result = gson.fromJson(jsonwrn.get(0), WarningVO.class);

									Util.dialogGenericoOK(actividad, actividad.getString(R.string.advertencia),
											warm_result.getDescripcion());
								}
							}
						}

						final JsonArray array = Util.procesarJson("ttDet", resultadoConexion);

						// Without a ttDet array the user is sent to MenuPrincipal with
						// ERROR_SERVIDOR_DESCARGA set, and this screen finishes.
						if (array == null) {
							mIntent.putExtra("ERROR_SERVIDOR_DESCARGA",
									getResources().getString(R.string.error_desconocido));
							DescargaArticulos.this.startActivity(mIntent);
							DescargaArticulos.this.finish();
						} else if ((array.isJsonArray())) {
							if (array.size() > 0) {
								for (JsonElement a : array) {
									// Rows are parsed with plain Gson. For every row except "M"
									// headers, when unidxblto is present and is neither "null" nor
									// "", its cant and resto are stored as one acumulado holding
									// the quantity text Util produces.
									DescargaVO item = gson.fromJson(a, DescargaVO.class);

									listaDescargas.add(item);
									if (!item.getIdTipolin().equalsIgnoreCase("M")) {
										ArticuloAcumulado modeloArticuloAcumulado = new ArticuloAcumulado();
										modeloArticuloAcumulado.setIdarticulo(item.getIdArticulo());
										if (item.getUnidxblto() != null && !(item.getUnidxblto().equals("null") || item.getUnidxblto().equals(""))) {
											String unidades = Util.calcularCantidadesDescargadasAjuste(item.getCant(), item.getResto(),Integer.valueOf(item.getUnidxblto()));
											modeloArticuloAcumulado.setCantidadAcumulada(unidades);
											manager.crearArticuloAcumulado(modeloArticuloAcumulado);
										}
									}
								}

								// Same automatic-empties step as in ConectarServidorDetalleCarga.
								if (isVacioPropuestoAutomatico) {
									for (DescargaVO descarga : listaDescargas) {
										if ((descarga.getIdTipolin().equals("V") ||
												descarga.getIdTipolin().equals("M") ||
												descarga.getIdTipolin().equals("P"))) {
											Articulo articulo = manager.obtenerArticuloxId(descarga.getIdArticulo());
											if (articulo != null) {
												final int nroDescarga = iddepobuenestado;
												ArticuloAcumulado modeloArticuloAcumulado = new ArticuloAcumulado();
												modeloArticuloAcumulado.setIdarticulo(descarga.getIdArticulo());
												modeloArticuloAcumulado.setCantidadAcumulada(descarga.getCargado());
												modeloArticuloAcumulado.setMalestado(false);
												int codigoDepo = Actividad.codigoDepositoSeleccionado;
												modeloArticuloAcumulado.setIddepo(codigoDepo);
												manager.crearArticuloAcumulado(modeloArticuloAcumulado);
											}
										}
									}
								}
							}

							// Runs even when ttDet is empty, in which case the screen shows only
							// what the Descarga table and the inherited lists give.
							adaptarResultadosALista();
						} else {
							mIntent.putExtra("ERROR_SERVIDOR_DESCARGA",
									getResources().getString(R.string.error_conexion_host));
							DescargaArticulos.this.startActivity(mIntent);
							DescargaArticulos.this.finish();
						}
					}
				}
			}
		}

	}
	/**
	 * Article picker for one row: a code box resolved through verificarExistenciaYCargarCantidades
	 * and a description box with suggestions from lista_articulos. Each resolution writes id,
	 * description and units per bulk straight into articulo. In add mode the row is appended on
	 * save if its id is non-zero; otherwise the save also copies id and description into rows
	 * still holding idArt.
	 */
	private void dialog_cargarArticulos(final DescargaVO articulo, final List<Articulo> lista_articulos, final boolean isAgregar, final int idArt) {

		View v_artemp = getLayoutInflater().inflate(R.layout.dialog_carga_descarga, null);
		// codArt and atcDescripcion are activity fields because
		// verificarExistenciaYCargarCantidades colours and fills them; each call points them at
		// the new dialog's views.
		codArt = (EditText) (v_artemp.findViewById(R.id.edtCodigo));
		atcDescripcion = (AutoCompleteTextView) v_artemp.findViewById(R.id.atcDescripcion);

		ImageButton btnGuardar = (ImageButton) v_artemp.findViewById(R.id.btnGuardar);
		ImageButton btnCerrarCarga = (ImageButton) v_artemp.findViewById(R.id.btnCerrarCarga);

		// creamos el dialog
		final AlertDialog dialog_cargar = new MaterialAlertDialogBuilder(this).setView(v_artemp).setCancelable(false).create();

		codArt = (EditText) v_artemp.findViewById(R.id.edtCodigo);
		atcDescripcion = (AutoCompleteTextView) v_artemp.findViewById(R.id.atcDescripcion);

		// ArrayAdapter shows each Articulo through its toString.
		final ArrayAdapter<Articulo> adapter = new ArrayAdapter<Articulo>(getApplicationContext(), R.layout.spinner_item, lista_articulos);
		codArt.addTextChangedListener(leerIdArticuloIngresado);
		atcDescripcion.setHint(R.string.filtrar_busqueda);
		atcDescripcion.setAdapter(adapter);

		codArt.setTextColor(getResources().getColor(R.color.darkergray2));
		atcDescripcion.setTextColor(getResources().getColor(R.color.darkergray2));
		codArt.setHighlightColor(getResources().getColor(R.color.darkergray2));
		atcDescripcion.setHighlightColor(getResources().getColor(R.color.darkergray2));

		// An existing id fills both boxes in advance; an id of 0 leaves them empty.
		if (articulo != null) {
			if (articulo.getIdArticulo() != 0) {
				codArt.setText(String.valueOf(articulo.getIdArticulo()));
				atcDescripcion.setText(articulo.getDsArticulo());
			}
		}
		// Leaving the code box resolves it; an empty box clears the description and resets
		// articulo to id 0 with an empty description. A code that resolves to nothing leaves
		// articulo unchanged.
		codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						if (!codArt.getText().toString().equals("")) {
							Articulo a = verificarExistenciaYCargarCantidades(codArt.getText().toString());
							if (a != null) {
								articulo.setIdArticulo(a.getIdarticulo());
								articulo.setDsArticulo(a.getDsarticulo());
								articulo.setUnidxblto(String.valueOf( a.getUnidxblt()));
							}
						} else {
							atcDescripcion.setText("");
							articulo.setIdArticulo(0);
							articulo.setDsArticulo("");

						}
					} catch (Exception e) {

					}
				}
			}

		});


		// Enter or Tab without Shift resolves the code the same way as losing focus.
		codArt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View vista, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getKeyCode() == KeyEvent.KEYCODE_TAB) || (event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if(event.isShiftPressed())
					{
						return false;
					}else{
						try {
							if (!codArt.getText().toString().equals("")) {
								Articulo a = verificarExistenciaYCargarCantidades(codArt.getText().toString());
								if (a != null) {
									articulo.setIdArticulo(a.getIdarticulo());
									articulo.setDsArticulo(a.getDsarticulo());
									articulo.setUnidxblto(String.valueOf(a.getUnidxblt()));
								}
							} else {
								atcDescripcion.setText("");
								articulo.setIdArticulo(0);
								articulo.setDsArticulo("");

							}
						} catch (Exception e) {

						}
					}
				}
				return false;
			}
		});
		// The position refers to the adapter's current filtered suggestions, so getItem returns
		// the tapped article; its id goes into the code box and into the row.
		atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				try {
					if (!atcDescripcion.getText().toString().equals("")) {
						Articulo item = adapter.getItem(position);
						codArt.setText(String.valueOf(item.getIdarticulo()));
						articulo.setIdArticulo(item.getIdarticulo());
						articulo.setDsArticulo(item.getDsarticulo());
						articulo.setUnidxblto(String.valueOf( item.getUnidxblt()));
					} else {
						codArt.setText("");
						articulo.setIdArticulo(0);
						articulo.setDsArticulo("");

					}
				} catch (Exception e) {
				}
			}
		});
		// Clearing the description and pressing Enter or Tab also clears the code and resets
		// articulo.
		atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View vista, int keyCode, KeyEvent event) {
				if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_TAB) ||
						(event.getAction() == KeyEvent.ACTION_DOWN &&
								event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if(event.isShiftPressed())
					{
						return false;
					}else{
						if (atcDescripcion.getText().toString().equals("")) {
							codArt.setText("");
							articulo.setIdArticulo(0);
							articulo.setDsArticulo("");

					}
					}
				}

				return false;
			}
		});
		// The dialog closes first, and in add mode a row still at id 0 is dropped. In edit mode
		// articulo is the listaFiltrada row itself and already holds what the listeners wrote; the
		// loop also updates any other row still carrying the old id idArt.
		btnGuardar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog_cargar.isShowing())
					dialog_cargar.dismiss();

				if (isAgregar) {
					if (articulo.getIdArticulo() != 0) {
						listaFiltrada.add(articulo);
					}

				} else {
					for (DescargaVO art : listaFiltrada) {
						if (art.getIdArticulo() == idArt) {
							art.setIdArticulo(articulo.getIdArticulo());
							art.setDsArticulo(articulo.getDsArticulo());
						}
					}
				}

				// Scrolls to the end of the list, where an added row lands; the adapter is created
				// here if no load has made one yet.
				if (m_adapter != null) {
					m_adapter.notifyDataSetChanged();
					listViewArticulosDescargados.setSelection(listaFiltrada.size());
					listViewArticulosDescargados.requestFocus();
				} else {
					m_adapter = new CustomAdapterArticulos(listaFiltrada);
					listViewArticulosDescargados.setAdapter(m_adapter);
				}
				LinearLayout botonera2 = (LinearLayout) findViewById(R.id.botoneraConincidencias);
				botonera2.setVisibility(View.GONE);
				LinearLayout botonera1 = (LinearLayout) findViewById(R.id.botonera12);
				botonera1.setVisibility(View.VISIBLE);
			}
		});

		// Closing without saving does not undo values the listeners already wrote into articulo.
		btnCerrarCarga.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog_cargar.isShowing())
					dialog_cargar.dismiss();
			}
		});
		dialog_cargar.show();
	}

	/**
	 * Resolves typed text to an article: after removing "$" and newlines it tries the article id,
	 * then the unit barcode, then the bulk barcode. No match turns the code red, clears the
	 * description and returns null. A match fills both boxes in green and is returned even when
	 * annulled, after a toast.
	 */
	private Articulo verificarExistenciaYCargarCantidades(String codArtBuscar) {
		Articulo a = null;
		codArtBuscar = codArtBuscar.replace("$", "");
		codArtBuscar = codArtBuscar.replace("\n", "");
		// Text of up to 7 characters is tried as an article id first; text with non-digits, such
		// as "ABC", goes on to the barcode lookups, while "1234567" is looked up as an id.
		if (codArtBuscar.length() <= 7) {
			try {
				a = manager.obtenerArticuloxId(Integer.parseInt(codArtBuscar.toString()));
			} catch (NumberFormatException e) {
			}
		}
		if (a == null) {
			a = manager.obtenerArticuloxCodigoBarraUnitario(codArtBuscar);
		}
		if (a == null) {
			a = manager.obtenerArticuloxCodigoBarraBulto(codArtBuscar);
		}
		if (a == null) {

			codArt.setTextColor(getResources().getColor(R.color.red));
			atcDescripcion.setText("");
			return null;
		} else {
			int codigo = a.getIdarticulo();
			if (a.isAnulado()) {
				Toast t = Util.getToast(getString(R.string.art_anulado), -1, this);
				t.show();
			}
			String textoDescripcion = a.getDsarticulo().toString();
			codArt.setText(String.valueOf(codigo));

			// Making the box unfocusable drops its focus, so the suggestion list that
			// AutoCompleteTextView filters after setText does not pop up; focusability is restored
			// right after.
			atcDescripcion.setFocusable(false);
			atcDescripcion.setFocusableInTouchMode(false);

			atcDescripcion.setText(textoDescripcion);

			atcDescripcion.setFocusable(true);
			atcDescripcion.setFocusableInTouchMode(true);

			codArt.setTextColor(getResources().getColor(R.color.green_app));

			atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));
			return a;
		}
	}

	/**
	 * Lists candidate articles under the heading codart; a call while the list is already showing
	 * is ignored, and choosing an article is handled by CustomAdapterSeleccionArticulo.
	 */
	public void dialog_selecciona_articulo(List<Articulo> list_articulos_det, String codart) {
		if (dialog_sele_ariculo != null) {
			if (dialog_sele_ariculo.isShowing()) {
				Log.d(TAG, " ya se esta mostrando");
				return;
			}
		}
		Typeface typeface_opens_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
		Typeface typeface_opens_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		dialog_sele_ariculo = new Dialog(this);
		View v_editar_pedido_det = getLayoutInflater().inflate(R.layout.dialog_lista_selecciona_articulo, null);

		ListView listaDV = (ListView) v_editar_pedido_det.findViewById(R.id.listaDV);
		TextView descripcion = (TextView) v_editar_pedido_det.findViewById(R.id.dialog_sele_articulo_desc);
		descripcion.setTypeface(typeface_opens_regular);
		descripcion.setText(codart);

		v_editar_pedido_det.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_sele_ariculo.dismiss();
				try {
					dialog_sele_ariculo.cancel();
				} catch (Exception e) {
				}
			}
		});

		CustomAdapterSeleccionArticulo adapter_seleccion_articulo = new CustomAdapterSeleccionArticulo(DescargaArticulos.this, list_articulos_det);
		listaDV.setAdapter(adapter_seleccion_articulo);

		dialog_sele_ariculo.setContentView(v_editar_pedido_det);
		dialog_sele_ariculo.setCancelable(true);
		if (dialog_sele_ariculo != null) {
			if (!dialog_sele_ariculo.isShowing()) {
				dialog_sele_ariculo.show();
			}
		}

	}

	/**
	 * Each row shows "#" with the article's getId and its description.
	 */
	class CustomAdapterSeleccionArticulo extends BaseAdapter {
		private Context mContext;
		private List<Articulo> list_items;
		public Typeface typeface_bold;
		public Typeface typeface_regular;

		public CustomAdapterSeleccionArticulo(Context context, List<Articulo> list_items) {
			super();
			mContext = context;
			this.list_items = list_items;

			typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
			typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		}

		public View getView(final int position, View view, ViewGroup parent) {
			try {
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.iconrow_lista_sele_articulo, null);
				}

				TextView codigo = (TextView) view.findViewById(R.id.dialog_sele_articulo_cod);
				TextView descripcion = (TextView) view.findViewById(R.id.dialog_sele_articulo_desc);
				LinearLayout ln = (LinearLayout) view.findViewById(R.id.dialog_sele_articulo_main);

				if ((list_items.get(position) != null) && (list_items.size() > 0)) {

					codigo.setTypeface(typeface_bold);
					descripcion.setTypeface(typeface_regular);

					codigo.setText("#" + String.valueOf(list_items.get(position).getId()));
					descripcion.setText(list_items.get(position).getDsarticulo());
					ln.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap stores sele_articulo, closes the list and looks for the first
							// listaFiltrada row with that id. That row becomes
							// articuloSeleccionado before its units or weight dialog opens; an
							// article that is not in the list does nothing further.
							sele_articulo = list_items.get(position);

							try {
								dialog_sele_ariculo.dismiss();
							} catch (Exception e1) {
								e1.printStackTrace();
							}


							if (sele_articulo != null) {

								int idPosition = 0;
								boolean encontrado = false;
								for (DescargaVO item : listaFiltrada) {
									if (item.getIdArticulo() == sele_articulo.getId()) {
										articuloSeleccionado = item;
										encontrado = true;
										break;
									} else {
										idPosition++;
									}
								}
								if (!encontrado) {
									idPosition = -1;
								}

								if (idPosition >= 0) {
									DescargaVO descarga = null;
									try {
										descarga = listaFiltrada.get(idPosition);
									} catch (Exception e) {

									}
									if (descarga != null) {
										if (!descarga.isPesable()) {
											dialogAgregarUnidadesAlArticulo(null, idPosition, descarga, false);
										} else {
											dialogAgregarPeso(null, idPosition, descarga.getIdArticulo(), false);
										}
									}
								}


							}

						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		public int getCount() {
			return list_items.size();
		}

		public Object getItem(int position) {
			return list_items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

	}

}
