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
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.adapter.CustomAdapterStringFilterable;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.PesoAcumulado;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.ArticuloVO;
import com.caldavel.chesswms.entidad.DescargaVO;
import com.caldavel.chesswms.entidad.Request;
import com.caldavel.chesswms.entidad.SeleccionadoVO;
import com.caldavel.chesswms.entidad.VacioVO;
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

import retrofit2.Response;

public  class DescargaArticulosVacios extends Actividad {

	/**
	 * Normal button bar. Every place that shows the match-navigation bar (botoneraConincidencias)
	 * hides this one, and every place that hides it shows this one, so the two are toggled as a
	 * pair.
	 */
	private LinearLayout botonera;
	private ListView listaArticulosDescargados;
	/**
	 * Adapter over listaFiltrada. adaptarResultadosALista replaces it on every rebuild, and
	 * dialog_cargarArticulos creates it only when a line is saved before any adapter exists.
	 * Several methods call notifyDataSetChanged on it without a null check, so they rely on it
	 * having been created first.
	 */
	private CustomAdapterArticulos m_adapter;
	/**
	 * Row view holder shared by CustomAdapterArticulos; getView reassigns it for every row it
	 * binds, so between bindings it points at the views of the most recently bound row.
	 */
	private ViewArticuloDescarga holder;
	/**
	 * Article picked in the multi-match selection dialog. CustomAdapterSeleccionArticulo sets it
	 * before looking up the list row that carries the same article.
	 */
	private Articulo sele_articulo;
	private ArrayList<String> listaTipoMovSeleccionados ;
	/**
	 * Movement numbers, read from the GESTION_DESCARGA_MODIFICAR extra. Task_modificarDescarga
	 * pairs them by index with listaTipoMovSeleccionados when it builds its request, and onCreate
	 * also scans them for "CAR" to pick the toolbar title.
	 */
	private ArrayList<String> listaNroMovSeleccionados;
	/**
	 * Static, so it outlives a single instance of this screen. onCreate replaces it from the
	 * VACIOS_AUTO JSON extra when that extra is present, and Task_modificarDescarga appends the
	 * server's ttVac entries to it.
	 */
	private static ArrayList<VacioVO> listaVacios;
	
	TextView textViewPeso,textViewVaciosAuto;
	private DatabaseManager manager;
	public CustomAdapterSumaUnidades adapter_sumarunidades;
	
	public static Typeface typeface_opensands_regular;
	public static Typeface typeface_opensands_bold;
	
	private Context mContext;
	/**
	 * Row currently being worked on. The sum dialog and its handlers read this field, not their
	 * own row parameter, to query and reload accumulated quantities. For that reason the search,
	 * the row taps and the selection dialog all set it to the same row before calling
	 * dialogAgregarUnidadesAlArticulo.
	 */
	private DescargaVO articuloSeleccionado;
	
	/**
	 * Good-state deposit id taken from the intent. The sum dialog refuses to open for good-state
	 * entry when it is -1 or missing from the database. It is also the deposit handed to Util for
	 * bad-state entries.
	 */
	private int iddepobuenestado;
	private int idTransporteSeleccionado;
	private int idchofer;
	
	private Button buttonCancel_descargaArticulos; 
	private EditText codArt;
	private String codigoArticuloIngresado = "";
	private AutoCompleteTextView atcDescripcion;
	private ImageButton buttonSearch_descargaArticulos;
	private boolean siSeleccionoVolver = false;
	
	private int presentacionPorArticulo = 12;
	
	/**
	 * Zero-based index into posicionArticuloEncontrado of the match currently shown. It is reset
	 * to 0 on every search and wrapped at both ends by the arrow buttons.
	 */
	int coincidenciaSeleccionada = 0;
	/**
	 * Set when the intent carries CANCELA_DESCARGA. adaptarResultadosALista consumes it once: it
	 * rebuilds Actividad.listaDescargas from listaDescargaLleno followed by listaDescargaVacio,
	 * then clears the flag.
	 */
	boolean siCanceloDescarga = false;
	/**
	 * True unless the intent has GESTION_DESCARGA_ESNUEVA equal to 1, so a missing extra (read as
	 * 0) also means modify. It decides whether the server detail is fetched in the second onCreate
	 * branch and whether "nromov" is forwarded to Resumen.
	 */
	boolean isSeleccionModificar = false;
	/**
	 * Lets adaptarResultadosALista append the saved new articles to Actividad.listaDescargas only
	 * on its first call in this instance. Without it, every later rebuild, such as the one after
	 * Task_modificarDescarga, would add them again.
	 */
	boolean nuevosRestaurados = false;
	/**
	 * Positions in listaFiltrada whose id or description contains the search text. The substring
	 * fallback of buscarArticulosEnLista fills it in list order.
	 */
	ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>();
	/**
	 * Rows actually shown. adaptarResultadosALista fills it with references to the DescargaVO
	 * objects of Actividad.listaDescargas: each V line, plus each M or P separator whose next line
	 * is V. Quantity changes made here therefore also change the shared list.
	 */
	ArrayList<DescargaVO> listaFiltrada =new ArrayList<DescargaVO>();
	/**
	 * Backing list of the sum dialog's adapter: the current article's accumulated entries for the
	 * state being edited. sumarUnidadDialog appends each new entry to it before the handlers
	 * reload the list from the database.
	 */
	public List<ArticuloAcumulado> listaItems_sumarunidades;
	/**
	 * Movement number forwarded to Resumen as "nromov" when modifying. Only the first onCreate
	 * branch sets it, from the first entry of listaNroMovSeleccionados, so in the other modes it
	 * stays 0.
	 */
	private int nroMovimiento = 0;
	private String bultoOPallet = "";
	private Dialog dialog_sele_ariculo;
	/**
	 * Entries created by the latest sumarUnidadDialog call. That method recreates the list on each
	 * call, so the loops that persist it store at most the one entry just added.
	 */
	public 	List<ArticuloAcumulado> listaItemsNuevos;
	boolean existenPesables = true;
	
	/**
	 * Wires the views, reads the ids in one of three intent modes, registers the Bluetooth
	 * receiver and builds the list. In modify mode adaptarResultadosALista runs here on the
	 * just-emptied shared list, and runs again when Task_modificarDescarga finishes.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_descarga_articulos);

		// init must come before getInstance; the manager is used right below for the transport
		// lookup and by adaptarResultadosALista.
		DatabaseManager.init(getApplicationContext());  
		manager=DatabaseManager.getInstance();
		mContext = getApplicationContext();
		
		listaArticulosDescargados = (ListView) findViewById(R.id.list);
		
		textViewPeso = (TextView) findViewById(R.id.textViewPesoDescarga);
		textViewVaciosAuto = (TextView) findViewById(R.id.textViewVaciosAuto);
		buttonCancel_descargaArticulos = (Button) findViewById(R.id.buttonCancel_descargaArticulos);
		buttonSearch_descargaArticulos = (ImageButton) findViewById(R.id.searchBtn);
		botonera = (LinearLayout)findViewById(R.id.botonera12);
		TextView textViewBultoDescargaMalEstado =(TextView) findViewById(R.id.textViewBultoDescargaMalEstado);
		textViewBultoDescargaMalEstado.setVisibility(View.GONE);
		// Fonts are loaded once here. The adapters and dialogs read these fields when they style
		// their views, so they must be set before the list is built below.
		typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
		typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
		typeface_opensands_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		typeface_opensands_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
		
	
		Intent actividad = getIntent();
		// The first matching branch wins. Adding a movement needs tipomov plus non-zero nromov,
		// deposit and transport. The first modify pass is recognised by the
		// GESTION_DESCARGA_MODIFICAR list. Otherwise, non-zero deposit and transport alone are
		// taken.
		if(actividad!=null){
			
			/*cuando se selecciona agregar descarga
			 * */
			if(actividad.getStringArrayListExtra("tipomov")!=null&&actividad.getIntExtra("nromov", 0)!=0&&
					actividad.getIntExtra("ID_DEPOSITO_DESCARGA",0)!=0&&actividad.getIntExtra("ID_TRANSPORTE",0)!=0) {
				//Setear datos de descarga
				listaTipoMovSeleccionados = actividad.getStringArrayListExtra("tipomov");
				listaNroMovSeleccionados = actividad.getStringArrayListExtra("GESTION_DESCARGA_MODIFICAR");
				if(getIntent().getStringExtra("VACIOS_AUTO")!=null){
					String vaciosauto = getIntent().getStringExtra("VACIOS_AUTO");
					// The TypeToken keeps the generic element type, so Gson builds VacioVO objects
					// rather than plain maps; the result replaces the static list.
					listaVacios = new Gson().fromJson(vaciosauto, new TypeToken<List<VacioVO>>(){}.getType());
				}
				iddepobuenestado = actividad.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = actividad.getIntExtra("ID_TRANSPORTE", 0);
				idchofer = actividad.getIntExtra("ID_CHOFER", 0);
				// Kept in static fields so that a later start carrying CANCELA_DESCARGA, which
				// brings no deposit or transport ids of its own, can restore them.
				Actividad.ultimoDepSeleccionado = iddepobuenestado;
				Actividad.ultimoTransporteSeleccionado = idTransporteSeleccionado;
				// Only the value 1 means a new movement; any other value, including the default 0
				// when the extra is absent, is treated as a modification.
				if(actividad.getIntExtra("GESTION_DESCARGA_ESNUEVA", 0) == 1)
					isSeleccionModificar = false;
					else
					isSeleccionModificar = true;
				if(isSeleccionModificar){
					// In modify mode the movement number is the first entry of the list; an empty
					// or null list throws here.
					nroMovimiento =Integer.valueOf(listaNroMovSeleccionados.get(0));
				}
				/* cuando se selecciona modificar, la primera vez */
			}else if(actividad.getStringArrayListExtra("GESTION_DESCARGA_MODIFICAR")!=null){
				if(actividad.getIntExtra("GESTION_DESCARGA_ESNUEVA", 0) == 1)
					isSeleccionModificar = false;
				else
					isSeleccionModificar = true;
				if(getIntent().getStringExtra("VACIOS_AUTO")!=null){
					String vaciosauto = getIntent().getStringExtra("VACIOS_AUTO");
					listaVacios = new Gson().fromJson(vaciosauto, new TypeToken<List<VacioVO>>(){}.getType());
				}
				listaTipoMovSeleccionados = actividad.getStringArrayListExtra("tipomov");
				listaNroMovSeleccionados = actividad.getStringArrayListExtra("GESTION_DESCARGA_MODIFICAR");
				iddepobuenestado = actividad.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = actividad.getIntExtra("ID_TRANSPORTE", 0);
				Actividad.ultimoDepSeleccionado = iddepobuenestado;
				Actividad.ultimoTransporteSeleccionado = idTransporteSeleccionado;
				idchofer= actividad.getIntExtra("ID_CHOFER", 0);
				actividad.removeExtra("GESTION_DESCARGA_MODIFICAR");
				if(isSeleccionModificar){
					// The shared list is emptied before the asynchronous fetch, which appends the
					// server lines to it and then rebuilds the screen. The task's constructor
					// copies both lists into arrays at this moment.
					Actividad.listaDescargas = new ArrayList<DescargaVO>();
					new Task_modificarDescarga(listaNroMovSeleccionados, listaTipoMovSeleccionados).execute();
				}
			}else if(actividad.getIntExtra("ID_DEPOSITO_DESCARGA",0)!=0&&actividad.getIntExtra("ID_TRANSPORTE",0)!=0){
				iddepobuenestado = actividad.getIntExtra("ID_DEPOSITO_DESCARGA", 0);
				idTransporteSeleccionado = actividad.getIntExtra("ID_TRANSPORTE", 0);
				idchofer = actividad.getIntExtra("ID_CHOFER", 0);
				Actividad.ultimoDepSeleccionado = iddepobuenestado;
				Actividad.ultimoTransporteSeleccionado = idTransporteSeleccionado;
			}
			
			// Runs after the branches above and overrides their deposit and transport with the
			// values last stored in Actividad, while the driver id still comes from this intent.
			if(actividad.getStringExtra("CANCELA_DESCARGA")!=null&&!this.siSeleccionoVolver){
				iddepobuenestado = Actividad.ultimoDepSeleccionado;
				idTransporteSeleccionado = Actividad.ultimoTransporteSeleccionado;
				idchofer = actividad.getIntExtra("ID_CHOFER", 0);
				siCanceloDescarga = true;
			}
		}
		
		Transporte datosTransporte = manager.obtenerTransportexID(idTransporteSeleccionado);
		getString(R.string.transporte);
		if(datosTransporte != null)
		{		
			datosTransporte.getDstransporte();		
		}
		// The automatic-empties label is shown only for a cancelled unload;
		// adaptarResultadosALista later clears the flag but leaves the label visible.
		if(siCanceloDescarga){
			textViewVaciosAuto.setVisibility(View.VISIBLE);
			textViewVaciosAuto.setText(getString(R.string.vacios_auto));
		}
		buttonSearch_descargaArticulos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buscarArticulosEnLista(false);//si viene de boton search
				
			}
		});
		buttonCancel_descargaArticulos.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
				buscarArticulosEnLista(true);//si viene de boton cancel buscar
			}
		});
		((EditText) findViewById(R.id.editTextFiltroBusqueda)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}//NOSONAR
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}//NOSONAR
			
			@Override
			public void afterTextChanged(Editable s) {
				// A search starts by itself only for text of at least 8 characters that contains
				// '$'. buscarArticulosEnLista strips the '$' and writes the field back, which
				// fires this watcher again, but the new text has no '$', so it does not recurse.
				if(s.toString().length()>=8){
					if(s.toString().contains("$")){
						buscarArticulosEnLista(false);//lectura que trae el caracter especial $
					}
				}
			}
		});
		// The same receiver object is registered here for ACL_CONNECTED and again in onResume for
		// KEY_BROADCAST_ACTUALIZAR. unregisterReceiver in onPause drops both filters, and later
		// onResume calls add back only KEY_BROADCAST_ACTUALIZAR.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		this.registerReceiver(receiverBluetooth, filter);
		// If Actividad.listaDescargas is still null when this runs, and no cancelled unload
		// rebuilds it, adaptarResultadosALista finishes the activity.
		adaptarResultadosALista();	
		 try{
		    	// A "CAR" entry in the movement-number list selects the unload title. Any
		    	// exception while scanning is only logged, and the flag keeps its default of
		    	// false.
		    	if(listaNroMovSeleccionados!=null){
		    		if(!listaNroMovSeleccionados.isEmpty()){
		    			for (String strNroMov : listaNroMovSeleccionados) {
							if(strNroMov.equals("CAR")){
								esTipoMovCarga = true;
							}
						}
		    		}
		    	}
		    }catch(Exception ex){
		    	ex.printStackTrace();
		    }

		 initToolbar(esTipoMovCarga?"Descarga de ":"Carga de  vacios",this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_descarga_movimiento_grilla, menu);
		return true;
	}
	
	/**
	 * Every item is reported as handled. "continuar" saves on THREAD_POOL_EXECUTOR, so the save
	 * does not wait behind other AsyncTasks queued on the default serial executor, such as
	 * Task_modificarDescarga started with execute().
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.continuar) {
				// guardar datos en base de datos y navegar a la vista RESUMEN
						new insertarRegistrosDeMovimientos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						return true;
		}
		return true;
	}

    @Override
    protected void onResume() {
		// From Android 13 registerReceiver accepts an export flag, and apps targeting Android 14
		// must pass one for receivers of non-system broadcasts; older versions use the
		// two-argument form. The try keeps a registration failure from stopping onResume.
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiverBluetooth, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_EXPORTED);
			}else{
				registerReceiver(receiverBluetooth, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"));
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// unregisterReceiver removes every filter this receiver was registered with, including the
		// ACL_CONNECTED filter added in onCreate.
		if (receiverBluetooth != null)
			unregisterReceiver(receiverBluetooth);	
		super.onPause();
	}
	
    @Override
    protected void onDestroy() {
		// When onPause has already unregistered the receiver, this second call throws
		// IllegalArgumentException, which the empty catch absorbs.
		try{
			if (receiverBluetooth != null)
				unregisterReceiver(receiverBluetooth);
		}catch(Exception ex){}
		super.onDestroy();
	}
	
	/**
	 * Rows with the selection flag set are reset or removed only after a confirmation dialog; with
	 * none selected, just a toast is shown. In both cases the search-navigation bar is hidden and
	 * the normal bar restored.
	 */
	public void eliminarArticulos(View view){
		if(existenArticulosSeleccionados())
			dialogEliminarTodosItems(m_adapter);
		else
			Util.getToast(getString(R.string.debe_seleccionar_al_menos_un_art_culo_para_poder_elimanarlo_), -1, DescargaArticulosVacios.this).show();
		((LinearLayout)findViewById(R.id.botoneraConincidencias)).setVisibility(View.GONE);
		botonera.setVisibility(View.VISIBLE);
	}
	
	/**Metodo para buscar datos en LISTA **/
	public void buscarArticulosEnLista(boolean siCanceloBusqueda){
		List<Articulo> listaArticulosTotales = new ArrayList<Articulo>();
		List<Articulo> list_articulo_completo_temporal = new ArrayList<Articulo>();

		LinearLayout botoneraCoincidencias = (LinearLayout)findViewById(R.id.botoneraConincidencias);
		botoneraCoincidencias.setVisibility(View.VISIBLE);
		botonera.setVisibility(View.GONE);
		TextView cantidadCoincidencias = (TextView)findViewById(R.id.textCoincidencias); 
		ImageButton botonArriba = (ImageButton)findViewById(R.id.imageButtonUpEncontrado);
		ImageButton botonAbajo = (ImageButton)findViewById(R.id.imageButtonDownEncontrado);
		botonAbajo.setEnabled(false);
		botonArriba.setEnabled(false);
		cantidadCoincidencias.setText("");
		coincidenciaSeleccionada = 0;
		// Selection flags are cleared first, so rows marked for deletion earlier are not combined
		// with the highlight of this search.
		limpiarCheckBox();
		
		EditText txtFiltro = (EditText) findViewById(R.id.editTextFiltroBusqueda);
		// '$' is removed and written back before the text is read; rewriting the field re-runs the
		// TextWatcher, which now finds no '$' and does nothing.
		txtFiltro.setText(txtFiltro.getText().toString().replace("$", ""));
		String textoEditTextBuscar = txtFiltro.getText().toString().trim();
		boolean hayDatoIngresado = false;
		
		String tipoIngreso =  Util.procesarCadena(textoEditTextBuscar, manager);
			
		//------------HIDE KEYBOARD----------
		Util.ocultarTecladoVirtual(getApplicationContext(),DescargaArticulosVacios.this );
		
		// Trimmed, case-insensitive equality with the description; the first matching row is
		// highlighted and scrolled into view.
		if(tipoIngreso.trim().equals("INGRESO_CODIGODESCRIPCION")){			   
		    int i = 0;
			for (DescargaVO descAMov : listaFiltrada) {
				if(descAMov.getDsArticulo() != null)
				if(descAMov.getDsArticulo().trim().equalsIgnoreCase(textoEditTextBuscar.trim())){
					hayDatoIngresado = true;
					m_adapter.setSelectedIndex(i);
					m_adapter.notifyDataSetChanged();
					listaArticulosDescargados.setSelection(i);
					listaArticulosDescargados.requestFocus();
					break;
				}
				i++;
			}
		} else if(tipoIngreso.trim().equals("INGRESO_CODIGONUMERICO")){
			// The text is already held in textoEditTextBuscar, so the field can be emptied for the
			// next scan before matching.
			txtFiltro.setText("");
				int i = 0;
				int posProductoBuscado = 0;		
				// obtiene los articulos por codigo de barra
				listaArticulosTotales = manager.obtenerTodosArticuloxCodigoBarra(textoEditTextBuscar.trim());
				//no existe match
				if (listaArticulosTotales == null
						|| (listaArticulosTotales != null && listaArticulosTotales.isEmpty())) {
					listaArticulosTotales = manager.obtenerTodosArticuloxCodigoBarra(textoEditTextBuscar.trim());
				}
				
				boolean seEncontro = false;
				for (DescargaVO descAMov : listaFiltrada) {
					// The numeric text is compared as an article id. On a hit the row is
					// highlighted and articuloSeleccionado is set, which the quantity dialog
					// reads.
					if(descAMov.getIdArticulo()==Integer.valueOf(textoEditTextBuscar.trim()))
					{
						hayDatoIngresado = true;
						m_adapter.setSelectedIndex(i);
						posProductoBuscado = i;
						seEncontro = true;
						m_adapter.notifyDataSetChanged();
						listaArticulosDescargados.setSelection(i);
						listaArticulosDescargados.requestFocus();
						articuloSeleccionado = descAMov;
						break;
					}
					i++;
				}
				//si existe el articulo y no es pesable, se pide la carga de unidades
				if(seEncontro){
					
					// The local shadows the field but refers to the same row that was just found.
					// Weighable articles (isPesable) do not open the quantity dialog.
					DescargaVO articuloSeleccionado = null;
					try {
						articuloSeleccionado = listaFiltrada.get(posProductoBuscado);
					} catch (Exception e) {
					}
					
					if(articuloSeleccionado!=null)
					if(!articuloSeleccionado.isPesable())
					dialogAgregarUnidadesAlArticulo(null, posProductoBuscado, articuloSeleccionado,false);
				}
			
		} else if(tipoIngreso.trim().equals("INGRESO_CODIGOBARRA")){
						
			// obtiene los articulos por codigo de barra
			listaArticulosTotales = manager.obtenerTodosArticuloxCodigoBarra(textoEditTextBuscar.trim());
			
			//no existe match
			if (listaArticulosTotales == null
					|| (listaArticulosTotales != null && listaArticulosTotales
							.isEmpty())) {
				listaArticulosTotales = manager.obtenerTodosArticuloxCodigoBarra(
						textoEditTextBuscar.trim());
			}
			// With exactly one article for the barcode, the first list row carrying its id is
			// highlighted. With several, each pass of the outer loop rebuilds
			// list_articulo_completo_temporal from scratch. The list kept therefore holds each
			// barcode article once per list row with its id, and it is later offered in the
			// selection dialog.
			if(listaArticulosTotales!=null&&!listaArticulosTotales.isEmpty()){
				int i = 0;
				for (DescargaVO descAMov : listaFiltrada) {
					if(listaArticulosTotales.size()==1){
						if(descAMov.getIdArticulo()!=listaArticulosTotales.get(0).getIdarticulo()){
							i++;
							continue;
						}
						hayDatoIngresado = true;
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
						listaArticulosDescargados.setSelection(i);
						listaArticulosDescargados.requestFocus();
						articuloSeleccionado = descAMov;
						break;}
					else
					{
						list_articulo_completo_temporal = new ArrayList<Articulo>();
						for(Articulo itemArticuloAM: listaArticulosTotales){
							for (DescargaVO itemArticuloLista : listaFiltrada) {
								if(itemArticuloAM.getId()==itemArticuloLista.getIdArticulo())
									list_articulo_completo_temporal.add(itemArticuloAM);
							}
						}
					}
				}
			}
			else
			{
				// A barcode with no article in the database shows the toast regardless of
				// siCanceloBusqueda.
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, DescargaArticulosVacios.this).show();
			}
		}else{
			
			
			// Any other classification ends the search here. The cancel button passes true, so
			// emptying the field does not produce a toast.
			if(!siCanceloBusqueda)
			{
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, DescargaArticulosVacios.this).show();
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
			}
			
			botoneraCoincidencias.setVisibility(View.GONE);
			botonera.setVisibility(View.VISIBLE);
		}
		
		//---------busqueda por descripcion ----------------//
		if(!hayDatoIngresado && listaArticulosTotales.isEmpty()){
			// A numeric text that matched no id may still equal a description written in digits,
			// so exact description equality is tried before the substring search.
			if(tipoIngreso.trim().equals("INGRESO_CODIGONUMERICO")){			   
			    int i = 0;
				for (DescargaVO descAMov : listaFiltrada) {
					if(descAMov.getDsArticulo() != null)
					if(descAMov.getDsArticulo().equalsIgnoreCase(textoEditTextBuscar.trim())){
						hayDatoIngresado = true;
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
						listaArticulosDescargados.setSelection(i);
						listaArticulosDescargados.requestFocus();
						break;
					}
					i++;
				}
			}
			// Substring search over the id as text and the upper-cased description. Example: "12"
			// matches ids 12, 120 and 312 and any description containing "12". The else-if adds a
			// row only once even when both its id and its description match.
			if(!hayDatoIngresado){
				posicionArticuloEncontrado.clear();
				int i = 0;
				for (DescargaVO descAMov : listaFiltrada) {
					if(String.valueOf(descAMov.getIdArticulo()).contains(textoEditTextBuscar.trim())) 
					{
						posicionArticuloEncontrado.add(i);
					}else if(descAMov.getDsArticulo() != null){
						if(descAMov.getDsArticulo().toUpperCase().contains(textoEditTextBuscar.toUpperCase().trim())) 
						{
							posicionArticuloEncontrado.add(i);
						}
					}
					i++;
				}
				if(posicionArticuloEncontrado.size() == 0){
					if(!siCanceloBusqueda)
					{
						Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, DescargaArticulosVacios.this).show();
						((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
					}
					botoneraCoincidencias.setVisibility(View.GONE);
					botonera.setVisibility(View.VISIBLE);
				}else{
					// Shows "1 de N" and jumps to the first match. The arrow listeners are created
					// anew on each search and read the fields when clicked, so they always follow
					// the latest match list.
					botonAbajo.setEnabled(true);
					botonArriba.setEnabled(true);
					cantidadCoincidencias.setText("1" + " de " + posicionArticuloEncontrado.size());
					posicionarEnArticulo(coincidenciaSeleccionada);
					botonArriba.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Up wraps from the first match to the last; with three matches the
							// index goes 0, 2, 1, 0.
							if(coincidenciaSeleccionada == 0){
								coincidenciaSeleccionada = posicionArticuloEncontrado.size() - 1;
							}else{
								coincidenciaSeleccionada--;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);
							cantidadCoincidencias.setText((int)(coincidenciaSeleccionada + 1) + " de " + posicionArticuloEncontrado.size());
						}
					});
					
					botonAbajo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Down wraps from the last match back to the first; with three matches
							// the index goes 0, 1, 2, 0.
							if(coincidenciaSeleccionada == posicionArticuloEncontrado.size() - 1){
								coincidenciaSeleccionada = 0;
							}else{
								coincidenciaSeleccionada++;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);
							cantidadCoincidencias.setText((int)(coincidenciaSeleccionada + 1) + " de " + posicionArticuloEncontrado.size());
						}
					});
				}
				
			}
		}else 
		{
			// Reached when a row was highlighted or the barcode lookup returned articles. The
			// navigation bar is hidden. The selection dialog opens only when barcode articles were
			// found in the list; otherwise, if the database did return articles, the "not in list"
			// toast is shown.
			cantidadCoincidencias.setText("");
			botoneraCoincidencias.setVisibility(View.GONE);
			botonera.setVisibility(View.VISIBLE);
			if(list_articulo_completo_temporal.isEmpty())
			{
				if(!listaArticulosTotales.isEmpty()) 
					Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, DescargaArticulosVacios.this).show();
			}
			else
			{
				Log.d(TAG, "muestra dialog");
				dialog_selecciona_articulo(list_articulo_completo_temporal, textoEditTextBuscar);
			}
		}

	}
	
	/**
	 * Translates a match index into a list position, highlights that row and scrolls to it; the
	 * index must lie within posicionArticuloEncontrado.
	 */
	private void posicionarEnArticulo(int coincidenciaSeleccionadaNueva){
		m_adapter.setSelectedIndex(posicionArticuloEncontrado.get(coincidenciaSeleccionadaNueva));
		m_adapter.notifyDataSetChanged();
		listaArticulosDescargados.setSelection(posicionArticuloEncontrado.get(coincidenciaSeleccionadaNueva));
		listaArticulosDescargados.requestFocus();
	} 
	/**
	 * Builds a blank V line (id 0, quantities "0.000" or 0, unidxblto "1", marked new, current
	 * driver) and opens the editor with every article. The line joins the list only if an article
	 * is chosen before saving.
	 */
	public void agregarArticulos(View v){
		limpiarCheckBox();
		DescargaVO nuevoArticulo = new DescargaVO();
		nuevoArticulo.setIdLinea(0);
		nuevoArticulo.setIdArticulo(0);
		nuevoArticulo.setCargado("0.000");
		nuevoArticulo.setDescargado("0.000");
		nuevoArticulo.setDescargadomalestado("0.000");
		nuevoArticulo.setDsArticulo("");
		nuevoArticulo.setCant(0);
		nuevoArticulo.setResto(0);	
		nuevoArticulo.setCantMalEstado(0);
		nuevoArticulo.setRestoMalEstado(0);
		nuevoArticulo.setPeso("0.000");
		nuevoArticulo.setEsArticuloNuevo(true);
		nuevoArticulo.setUnidxblto("1");
		nuevoArticulo.setBltxpallet(0);
		nuevoArticulo.setAnulado(false);
		nuevoArticulo.setIdchofer(idchofer);
		nuevoArticulo.setIdTipolin("V");
		
		dialog_cargarArticulos(nuevoArticulo ,manager.obtenerTodosLosArticulos(),true,0);
	}

	/**
	 * Editor for an article line. It serves a new line (esArticuloNuevo true) and the re-choice of
	 * article on an existing new line; in that case artMovModificar is the list element itself and
	 * aIdArt is its id before editing. The code field, the description dropdown and their key
	 * listeners write the chosen id and description straight into artMovModificar. btnGuardar then
	 * appends a new line, or copies the result onto rows still carrying aIdArt, and refreshes or
	 * creates the list adapter.
	 */
	private void dialog_cargarArticulos(final DescargaVO artMovModificar, final List<Articulo> aLista, final boolean esArticuloNuevo, final int aIdArt) {
		View view = getLayoutInflater().inflate(R.layout.dialog_carga_descarga,null);
		codArt = (EditText) view.findViewById(R.id.edtCodigo);
		atcDescripcion = (AutoCompleteTextView) view.findViewById(R.id.atcDescripcion);
		final ImageButton btnGuardar = (ImageButton) view.findViewById(R.id.btnGuardar);
		final ImageButton btnCancelar = (ImageButton) view.findViewById(R.id.btnCerrarCarga);
		final AlertDialog alertDialog = new MaterialAlertDialogBuilder(this).setView(view).setCancelable(false).create();
		// ArrayAdapter shows and filters each Articulo by its toString. getItem in the click
		// listener reads from the filtered list, so the clicked position maps to the item actually
		// shown.
		final ArrayAdapter<Articulo> adapter = new ArrayAdapter<Articulo>(getApplicationContext(),R.layout.spinner_item, aLista);
		
		//asigno el textwatcher al edittext para comenzar la lectura del idarticulo ingresado desde el teclado bluetooth
		codArt.addTextChangedListener(leerIdArticuloIngresado);
	
        //AutocompleteTextview
		atcDescripcion.setHint(R.string.filtrar_busqueda);
		atcDescripcion.setAdapter(adapter);
		codArt.setTextColor(getResources().getColor(R.color.darkergray2));
		atcDescripcion.setTextColor(getResources().getColor(R.color.darkergray2));
		codArt.setHighlightColor(getResources().getColor(R.color.darkergray2));
		atcDescripcion.setHighlightColor(getResources().getColor(R.color.darkergray2));
		
		// Fields are prefilled only when an article is already set, so a new line opens with both
		// fields empty.
		if (artMovModificar != null) {
			if(artMovModificar.getIdArticulo()!= 0)
			{
			codArt.setText(String.valueOf(artMovModificar.getIdArticulo()));
			atcDescripcion.setText(artMovModificar.getDsArticulo());
			}
		}
		
		codArt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the code field the text is resolved. An unknown code leaves
				// artMovModificar unchanged and turns the field red, while an empty code clears
				// both the description and the line's article.
				if(!hasFocus){
					if(!codArt.getText().toString().equals("")){
							Articulo articulo = verificarExistenciaYCargarCantidades(codArt.getText().toString());
							if(articulo!= null){
								artMovModificar.setIdArticulo(articulo.getIdarticulo());
								artMovModificar.setDsArticulo(articulo.getDsarticulo());
							}
					} else {
							atcDescripcion.setText("");
							artMovModificar.setIdArticulo(0);
							artMovModificar.setDsArticulo("");
					}
				}	
				
			}
		});
		
		codArt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//al confirmar con enter o tab se busca el articulo ingresado
				if ((keyCode == EditorInfo.IME_ACTION_SEARCH 
						|| keyCode == EditorInfo.IME_ACTION_DONE
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB)
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
						&& !event.isShiftPressed()) {
					if(!codArt.getText().toString().equals("")){
						Articulo articulo = verificarExistenciaYCargarCantidades(codArt.getText().toString());
						if(articulo!= null){
							artMovModificar.setIdArticulo(articulo.getIdarticulo());
							artMovModificar.setDsArticulo(articulo.getDsarticulo());
						}
					} else {			
						atcDescripcion.setText("");
						artMovModificar.setIdArticulo(0);
						artMovModificar.setDsArticulo("");
					}
					return false;
				}
				return false;
			}
			
		});
		
		atcDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int posicion, long arg3) {
				if(!atcDescripcion.getText().toString().equals("")){
					final Articulo item = adapter.getItem(posicion);
					codArt.setText(String.valueOf(item.getIdarticulo()));
					artMovModificar.setIdArticulo(item.getIdarticulo());
					artMovModificar.setDsArticulo(item.getDsarticulo());
				} else{
					codArt.setText("");
					artMovModificar.setIdArticulo(0);
					artMovModificar.setDsArticulo("");
				}
			}		
		});

		atcDescripcion.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//al confirmar con la descripcion vacia se limpia el articulo
				if ((keyCode == EditorInfo.IME_ACTION_SEARCH 
						|| keyCode == EditorInfo.IME_ACTION_DONE
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB)
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
						&& !event.isShiftPressed()) {
					// Confirming with an empty description clears the article; a non-empty
					// description is left for the dropdown selection to resolve.
					if(atcDescripcion.getText().toString().equals("")){
						codArt.setText("");
						artMovModificar.setIdArticulo(0);
						artMovModificar.setDsArticulo("");
					}
					return false;
				}
				return false;
			}
		});
		
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(alertDialog.isShowing())
					alertDialog.dismiss();

				// A new line joins the list only with a chosen article (id not 0); a blank one is
				// dropped. For an existing line, the loop updates every row still holding the id
				// it had before the edit.
				if(esArticuloNuevo)
				{
					if(artMovModificar.getIdArticulo() != 0){
						listaFiltrada.add(artMovModificar);
					}
				}else 
				{
					for (DescargaVO item : listaFiltrada) {
						if(item.getIdArticulo() == aIdArt){
							item.setIdArticulo(artMovModificar.getIdArticulo());
							item.setDsArticulo(artMovModificar.getDsArticulo());
						}
					}
				}
						
				if(m_adapter!=null) {
					m_adapter.notifyDataSetChanged();
					listaArticulosDescargados.setSelection(listaFiltrada.size());
					listaArticulosDescargados.requestFocus();
				}
				else{
					// Only reached when no adapter exists yet, so the first saved line also
					// creates the list binding.
					m_adapter = new CustomAdapterArticulos(listaFiltrada);
					listaArticulosDescargados.setAdapter(m_adapter);
				}
				
				LinearLayout botoneraCoincidencias = (LinearLayout)findViewById(R.id.botoneraConincidencias);
				botoneraCoincidencias.setVisibility(View.GONE);
				botonera.setVisibility(View.VISIBLE);
				
			}
		});
		
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(alertDialog.isShowing())
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Resolves a typed or scanned code to an Articulo and shows the result in the editor. On a hit
	 * the code field gets the article id and the description is filled, both in green; on a miss
	 * the code turns red and the description is cleared. A voided article still counts as found,
	 * with a toast. Returns null when nothing matches.
	 */
	private Articulo verificarExistenciaYCargarCantidades(String codArtBuscar){
		//remuevo el caracter especial si es que aparece
		codArtBuscar = codArtBuscar.replace("$", "");
		codArtBuscar = codArtBuscar.replace("\n", "");
		 Articulo articuloBuscado = null;
		// Codes of up to 7 characters are tried as an article id first; one that is not a number
		// goes on to the barcode lookups, as longer codes do.
		if(codArtBuscar.length()<=7){
			try {
				articuloBuscado = manager.obtenerArticuloxId(Integer.parseInt(codArtBuscar.toString()));
			} catch (NumberFormatException e) {
			}
		}
		if(articuloBuscado == null){
			articuloBuscado = manager.obtenerArticuloxCodigoBarraUnitario(codArtBuscar);
		}
		if(articuloBuscado == null){
			articuloBuscado = manager.obtenerArticuloxCodigoBarraBulto(codArtBuscar);
		}
 
		if (articuloBuscado != null) {

			int idart = articuloBuscado.getIdarticulo();
			if(articuloBuscado.isAnulado())
			{
				Util.getToast(getString(R.string.art_anulado), -1, DescargaArticulosVacios.this).show();
			}
			 String descArti = articuloBuscado.getDsarticulo().toString();
			 codArt.setText(String.valueOf(idart));
			 // Focus is disabled while the description is set, so the programmatic text change
			 // does not open the suggestions dropdown, and then enabled again.
			 atcDescripcion.setFocusable(false);
			 atcDescripcion.setFocusableInTouchMode(false);
			 atcDescripcion.setText(descArti);
			 atcDescripcion.setFocusable(true);
			 atcDescripcion.setFocusableInTouchMode(true);
			 codArt.setTextColor(getResources().getColor(R.color.green_app));
			 atcDescripcion.setTextColor(getResources().getColor(R.color.green_app));
		}else {
			codArt.setTextColor(getResources().getColor(R.color.red));
			atcDescripcion.setText("");
		}
		
		return articuloBuscado;
	}
	
	/**
	 * Rebuilds what the list shows from Actividad.listaDescargas. In order, it copies saved
	 * quantities from the database's Descarga rows onto matching lines, appends saved new articles
	 * on the first call, and rebuilds the shared list after a cancelled unload. It then refills
	 * listaFiltrada and Actividad.listaDescargaVacio, recalculates automatic empties, accumulated
	 * quantities and totals, and installs a fresh adapter. If the shared list is still null at
	 * that point, the activity finishes instead.
	 */
	private void adaptarResultadosALista(){
		existenPesables = manager.verificarExistenciaDeArticulosPesables();

		List<Descarga> listaSinActualizar = manager.obtenerListaDescarga();
		if(listaSinActualizar != null && listaDescargas != null){
			for(Descarga unArtDescarga : listaSinActualizar){
				for (int i = 0; i < listaDescargas.size(); i++) {
					// Only the first line with the same id receives the saved quantities. Rows
					// saved as new are skipped here, since the restore below handles them.
					if(unArtDescarga.getIdArticulo() == listaDescargas.get(i).getIdArticulo() && !unArtDescarga.isEsArticuloNuevo()){
							listaDescargas.get(i).setCant(unArtDescarga.getCant());
							listaDescargas.get(i).setResto(unArtDescarga.getResto());
							listaDescargas.get(i).setPeso(unArtDescarga.getPeso());
							listaDescargas.get(i).setCantMalEstado(unArtDescarga.getCantMalEstado());
							listaDescargas.get(i).setRestoMalEstado(unArtDescarga.getRestoMalEstado());
							break;
					}
				}
				
				// Saved new articles with an id and description come back as ordinary lines.
				// esArticuloNuevo is set false, so the adapter shows them read-only, and deleting
				// them resets their quantities instead of removing the line.
				if(!nuevosRestaurados && unArtDescarga.isEsArticuloNuevo() && unArtDescarga.getIdArticulo() != 0 && !unArtDescarga.getDsArticulo().equals("") ){
					DescargaVO articuloNuevo = new DescargaVO();
					articuloNuevo.setIdArticulo(unArtDescarga.getIdArticulo());
					articuloNuevo.setCant(unArtDescarga.getCant());
					articuloNuevo.setResto(unArtDescarga.getResto());
					articuloNuevo.setCantMalEstado(unArtDescarga.getCantMalEstado());
					articuloNuevo.setRestoMalEstado(unArtDescarga.getRestoMalEstado());
					articuloNuevo.setDsArticulo(unArtDescarga.getDsArticulo());
					articuloNuevo.setIdTipolin(unArtDescarga.getIdTipolin());
					articuloNuevo.setEsArticuloNuevo(false);
					articuloNuevo.setUnidxblto(unArtDescarga.getUnidxblto());
					articuloNuevo.setIdchofer(unArtDescarga.getIdchofer());
					try {
						// Boxes per pallet come from the article table; if the article is missing,
						// the exception is logged and the line keeps its default value.
						articuloNuevo.setBltxpallet(manager.obtenerArticuloxId(unArtDescarga.getIdArticulo()).getBltxpallet());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Actividad.listaDescargas.add(articuloNuevo); 
				}
			}
		}
		
			// Set after the first pass whatever it did, so the restore above runs at most once per
			// instance.
			nuevosRestaurados = true;
			if (siCanceloDescarga) {
				// Full lines first, then empty ones, in the order of the two static lists.
				Actividad.listaDescargas = new ArrayList<DescargaVO>();
				Actividad.listaDescargas.addAll(Actividad.listaDescargaLleno);
				Actividad.listaDescargas.addAll(Actividad.listaDescargaVacio);
				siCanceloDescarga = false;
			}
		
		listaFiltrada.clear();
		// Both static lists are created together, but only listaDescargaLleno is checked, so the
		// two are expected to be set as a pair.
		if(Actividad.listaDescargaLleno==null){
			Actividad.listaDescargaLleno = new ArrayList<DescargaVO>();
			Actividad.listaDescargaVacio = new ArrayList<DescargaVO>();
		}
		// Emptied before refilling, so repeated rebuilds do not duplicate entries.
		if(Actividad.listaDescargaVacio.size()>0){
			Actividad.listaDescargaVacio.clear();
		}
		if(listaDescargas!=null) { int index =0;
			for(DescargaVO itemDescar: listaDescargas){
				if(itemDescar.getIdTipolin().equals("V")){
					listaFiltrada.add(itemDescar);
					Actividad.listaDescargaVacio.add(itemDescar);
				}else if(itemDescar.getIdTipolin().equals("M") || itemDescar.getIdTipolin().equals("P")){
					//el separador solo se agrega si la linea siguiente es un vacio
					try {
						// Example: for [M, V, P, A] the M is kept and the P is dropped. A
						// separator that is the last line makes get(index+1) throw, and the empty
						// catch drops it as well. Lines of any type other than V, M and P are
						// never shown.
						if(index <listaDescargas.size()) {
							if(listaDescargas.get(index+1).getIdTipolin().equals("V")) {
								listaFiltrada.add(itemDescar);
								Actividad.listaDescargaVacio.add(itemDescar);
							}
						}
					}catch (Exception ex){
					}
				}
				index++;
			}

			// Order matters: automatic empties add to cant and resto first, accumulated database
			// quantities then replace any non-zero part, and totals are computed last from the
			// result.
			recalculaVaciosAuto();

			/*recalcular total sumando los articulos acumulados*/
			recalculaTotalSumadoListaDescargaArticuloAcum_listatotal();
			calcularTotalYDiferencia();
			
			try{
				Util.ocultarTecladoVirtual(getApplicationContext(), DescargaArticulosVacios.this);
			}catch(Exception ex){}
		Log.d(TAG, " listaFiltrada "+listaFiltrada.toString());
		// A new adapter starts with no highlighted row.
		m_adapter = new CustomAdapterArticulos(listaFiltrada);
		listaArticulosDescargados.setAdapter(m_adapter);
		}else
			finish();
	}
	
	
	/**
	 * se suman los vacios automaticos cargados y descargados por articulo
	 * */
	private void recalculaVaciosAuto(){
		for(DescargaVO itemInicial: listaDescargas){
			try {
				List<VaciosRemito> list = manager.obtenerVaciosXiDArticulo(itemInicial.getIdArticulo());
				//para recorrer cada vaciorelacionado al articulo
				for(VaciosRemito unVacioRelacionado: list ){
					if(list.size()>0){
					for(DescargaVO articuloVacio: listaFiltrada){
						if(unVacioRelacionado.getIdvacio()==articuloVacio.getIdArticulo()){

							int calcContVacios;
							try {
								// canvac is rounded to a whole multiplier; if reading it fails,
								// the multiplier is 1.
								calcContVacios = Math.round(unVacioRelacionado.getCanvac());
							}catch(Exception ex) {
								calcContVacios = 1;
							}

							int caja= articuloVacio.getCant() + (itemInicial.getCant() * calcContVacios);
							int resto = 0;
							if(!unVacioRelacionado.isSoloxblt()){
								resto =  articuloVacio.getResto()+ itemInicial.getResto();
							}
							articuloVacio.setCant(caja);//modificar la cantidad
							articuloVacio.setResto(resto);//modificar el resto
						}
					}
					}
				}
			} catch (Exception e) {
				// A failure for one source line is logged, and the remaining lines are still
				// processed.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the accumulated entries of articuloSeleccionado (both states) into a new list. A null
	 * result gives an empty list, which makes calcularTotalSumandoListaDescargasArticuloAcum set
	 * the row's counts to zero.
	 */
	private List<ArticuloAcumulado> recuperarTodosArticulos(){
		List<ArticuloAcumulado> listaItemsAgregarUnidades = new ArrayList<ArticuloAcumulado>();
		List<ArticuloAcumulado> arrayItemsAgregarUnidades = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
		if(arrayItemsAgregarUnidades != null){
			for (ArticuloAcumulado item : arrayItemsAgregarUnidades) {
				listaItemsAgregarUnidades.add(item);
			}
		}
		return listaItemsAgregarUnidades;
	}
	
	/*Diálogo general para sumarle cantidades a cada articulo*/
	private void dialogAgregarUnidadesAlArticulo(View v,final int pos,final DescargaVO articulo, final boolean estaEnMalEstado) {
		listaItemsNuevos= new ArrayList<ArticuloAcumulado>();
		if(articulo.getUnidxblto()!=null){
			presentacionPorArticulo = Integer.valueOf(articulo.getUnidxblto());
		}else{
			presentacionPorArticulo = manager.obtenerArticuloxId(articulo.getIdArticulo()).getUnidxblt();
		}
		
		final Dialog dialog;
		if(v!=null)
			dialog = new Dialog(v.getContext());
		else
			dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_suma_articulos);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EditText edtCantidad = (EditText) dialog.findViewById(R.id.EditTextCantidad_sumarArticulo);
		final EditText edtResto = (EditText) dialog.findViewById(R.id.EditTextResto_sumarArticulo);
		final ListView listaCantidadesSumadas = (ListView) dialog.findViewById(R.id.listViewCantidadesSumadas);
		
		final TextView textViewDetalleArticulo = (TextView) dialog.findViewById(R.id.textViewDetalleArticulo);
		LinearLayout lnTitle = (LinearLayout)dialog.findViewById(R.id.dialog_ln_title);
		final TextView tvDescDepo = (TextView) dialog.findViewById(R.id.dialog_textview_tv_desc_depo);
		final TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_textview_title);
		final ImageButton btnCancelar = (ImageButton) dialog.findViewById(R.id.btnSumarArticuloCancelar);
		
		// A dialog's key listener sees keys before the focused field, so Enter or Tab in cantidad
		// or resto performs a sum. Returning false still lets the key through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				
				// The dialog is not cancelable, so Back only shows this hint.
				if(keyCode == KeyEvent.KEYCODE_BACK) 
				{
					Snackbar.make(listaCantidadesSumadas,"Para salir. Presione el botón salir del dialog.", Snackbar.LENGTH_LONG ).show();
				}
				
				if ((keyCode == EditorInfo.IME_ACTION_SEARCH 
						|| keyCode == EditorInfo.IME_ACTION_DONE
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB)
						|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
						&& !event.isShiftPressed()) {
					//recargar la vista de articulos Agregar en tablas por articulo y estado
					sumarUnidadDialog(edtCantidad, edtResto, articulo,listaCantidadesSumadas,estaEnMalEstado);
					
					//guardar registros en la tabla por articulo estado
					for (int i = 0; i < listaItemsNuevos.size(); i++) {
						ArticuloAcumulado item = new ArticuloAcumulado();
						item.setIdarticulo(articulo.getIdArticulo());
						item.setCantidadAcumulada(listaItemsNuevos.get(i).getCantidadAcumulada());
						item.setMalestado(listaItemsNuevos.get(i).isMalestado());
						item.setIddepo(listaItemsNuevos.get(i).getIddepo());
						manager.crearArticuloAcumulado(item);
					}
					//actualiza el arraylist
					calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo())), pos);
					//actualiza el adaptador
					listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()),estaEnMalEstado);
					adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, pos);
					listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
					return false;
				}
				return false;
			}
		});
		/*Titulo del dialogo y validacion del deposito de destino*/
		if(estaEnMalEstado){ 
		//DEPOSITO MAL ESTADO
			tvTitle.setText("DESCARGA EN MAL ESTADO");
		}else{
		//DEPOSITO BUEN ESTADO
			tvTitle.setText("DESCARGA EN BUEN ESTADO");
			// Good-state entry needs a usable deposit. -1, or an id missing from the database,
			// shows a toast and returns before the dialog is shown; bad-state entry skips this
			// check.
			if(iddepobuenestado==-1){
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}
			if(manager.obtenerDepositoxIdDepo(iddepobuenestado)==null){
				Toast.makeText(mContext, "Depósito no encontrado", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		tvTitle.setTypeface(typeface_roboto_regular);
		textViewDetalleArticulo.setTypeface(typeface_roboto_regular);
		textViewDetalleArticulo.setTextSize(14);
		try {
		lnTitle.setBackgroundColor(getResources().getColor(estaEnMalEstado?R.color.list_item_selec_background_depomalestado:R.color.list_item_selec_background));
		}catch(Exception ex){ 
		}
		Switch switchBultoPallet = (Switch)dialog.findViewById(R.id.switchBultoPallet);
		// The pallet switch is enabled only when the article has a boxes-per-pallet value. Turning
		// it on hides the remainder field and sets cuentaPallet on both the passed line and
		// listaFiltrada.get(pos). The detail line then switches from units per box to boxes per
		// pallet.
		if(articulo.getBltxpallet()==0){
			switchBultoPallet.setEnabled(false);
		}else{
			switchBultoPallet.setEnabled(true);
		}
		switchBultoPallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){		
				//cambiar a caja
					bultoOPallet="Unid.X.Blto.:"+articulo.getUnidxblto();
					edtResto.setVisibility(View.VISIBLE);
					articulo.setCuentaPallet(false);
					listaFiltrada.get(pos).setCuentaPallet(false);
				}else{
				//cambiar a pallet
					bultoOPallet="Blto.X.Pallet:"+articulo.getBltxpallet();
					edtResto.setVisibility(View.GONE);
					articulo.setCuentaPallet(true);
					listaFiltrada.get(pos).setCuentaPallet(true);
				}
				textViewDetalleArticulo.setText(articulo.getDsArticulo()+" | "+bultoOPallet);
			}
		});
				
			// Initial entry list for this state, read through articuloSeleccionado, which is
			// expected to be the same row as articulo.
			listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()),estaEnMalEstado);
			adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, pos);
			listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
		
		ImageButton buttonSumar = (ImageButton) dialog.findViewById(R.id.buttonSumar_sumarArticulo);
		bultoOPallet="Unid.X.Blto.:"+articulo.getUnidxblto();
		textViewDetalleArticulo.setText(articulo.getDsArticulo()+" | "+bultoOPallet);
		
		buttonSumar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sumarUnidadDialog(edtCantidad, edtResto, articulo,listaCantidadesSumadas,estaEnMalEstado);
				//guardar registros en la tabla por articulo estado
				for (int i = 0; i < listaItemsNuevos.size(); i++) {
					ArticuloAcumulado item = new ArticuloAcumulado();
					item.setIdarticulo(articulo.getIdArticulo());
					item.setCantidadAcumulada(listaItemsNuevos.get(i).getCantidadAcumulada());
					item.setMalestado(listaItemsNuevos.get(i).isMalestado());
					item.setIddepo(listaItemsNuevos.get(i).getIddepo());
					manager.crearArticuloAcumulado(item);
				}
				//actualiza el arraylist
				calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo())), pos);
				//actualiza el adaptador
				listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticuloEstado(Integer.valueOf(articuloSeleccionado.getIdArticulo()),estaEnMalEstado);
				adapter_sumarunidades = new CustomAdapterSumaUnidades(listaItems_sumarunidades, pos);
				listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
			}
		});
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Cancel first recomputes the row from the database so sums already made stay
					// visible, and moves focus back to the search field. It then asks for
					// confirmation only if cantidad or resto still hold text that was not summed.
					// If anything in this block throws, the dialog is dismissed here.
					calcularTotalSumandoListaDescargasArticuloAcum(recuperarTodosArticulos(),pos);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(edtResto.getWindowToken(), 0);
					findViewById(R.id.editTextFiltroBusqueda).setFocusableInTouchMode(true);
					findViewById(R.id.editTextFiltroBusqueda).requestFocus();
					((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
					InputMethodManager imm1 = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm1.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {
					dialog.dismiss();
				}
				if (edtCantidad.getText().toString().length() > 0 || edtResto.getText().toString().length() > 0) {
					dialogSalirSinGuardar(dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
		
		ImageButton btnCerrarSumarUnidades = (ImageButton) dialog.findViewById(R.id.imb_salir);
		btnCerrarSumarUnidades.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit closes directly only when this state has no entries. Otherwise it asks
				// whether to delete all of them, and only confirming closes the dialog; answering
				// No leaves the user in it.
				List<ArticuloAcumulado> listaTemporal = null;
				listaTemporal = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
				if(listaItems_sumarunidades.size()>0){
					dialogEliminarTodosItemsCantidad(pos, listaTemporal,articuloSeleccionado,listaItemsNuevos,dialog,estaEnMalEstado);
				}else{
					dialog.dismiss();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edtResto.getWindowToken(), 0);
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm1.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
			}
		});
		
		dialog.show();
		
		// The keyboard is hidden after showing, using the context of the row that opened the
		// dialog when there is one.
		if(v==null){
			Util.ocultarTecladoVirtual(mContext, DescargaArticulosVacios.this);
		}else{
	 		Util.ocultarTecladoVirtual(v.getContext(), DescargaArticulosVacios.this);
		}
	}
	
	/*Muestra items acumulados con cantidades separadas */
	protected void sumarUnidadDialog(EditText edtCantidad,EditText edtResto, DescargaVO articulo, ListView listaCantidadesSumadas,boolean estaEnMalEstado) {
		listaItemsNuevos= new ArrayList<ArticuloAcumulado>();
		boolean isEntero = false;
		int cantidad = 0;
		int resto = 0;
		if (edtCantidad.getText().toString().length() > 0) {
			cantidad = Integer.parseInt(edtCantidad.getText().toString());
			edtCantidad.setText("");
			isEntero = true;
		}

		if (edtResto.getText().toString().length() > 0) {
			resto = Integer.parseInt(edtResto.getText().toString());
			edtResto.setText("");
			isEntero = true;
		}
		
		if(isEntero){
			// The good-state deposit is passed for both states; estaEnMalEstado tells Util which
			// state the entry belongs to.
			int iddepodescarga = this.iddepobuenestado;
					
				ArticuloAcumulado itemAcumulado = Util.calcularCantidadesDescargadasParaDescarga_articuloacumulado(cantidad, resto, articulo, manager,  iddepodescarga,estaEnMalEstado);
				
				listaItems_sumarunidades.add(itemAcumulado);
				listaItemsNuevos.add(itemAcumulado);
				listaCantidadesSumadas.setAdapter(adapter_sumarunidades);
				
				
			edtCantidad.setText("");
		}
		edtCantidad.requestFocus();		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCantidad.getWindowToken(), 0);
	}

	/*Suma las cantidades de listaDescargaArticuloAcum -> listaFiltrada*/
	private void calcularTotalSumandoListaDescargasArticuloAcum(List<ArticuloAcumulado> listaCantidades,int posicionArticuloSeleccionado){
		
		int cantNormal = 0;
		int restoNormal = 0;
		int cantMalEstado = 0;
		int restoMalEstado = 0;
		
		for (ArticuloAcumulado unCantidad : listaCantidades) {
			String cantidadPrimaria = unCantidad.getCantidadAcumulada();
			if(!cantidadPrimaria.equals("")){
				if(!unCantidad.isMalestado()){
					cantNormal+= Integer.valueOf(cantidadPrimaria.substring(0, cantidadPrimaria.indexOf(".", 0)));
					restoNormal+=(Integer.valueOf(cantidadPrimaria.substring(cantidadPrimaria.indexOf(".", 0)+1,cantidadPrimaria.length())));
				}else{
					cantMalEstado+=Integer.valueOf(cantidadPrimaria.substring(0, cantidadPrimaria.indexOf(".", 0)));
					restoMalEstado+=Integer.valueOf(cantidadPrimaria.substring(cantidadPrimaria.indexOf(".", 0)+1,cantidadPrimaria.length()));
				}
			}
		}
		
		//Se setea la suma de los registros en la lista
		if(posicionArticuloSeleccionado!= -1){
		listaFiltrada.get(posicionArticuloSeleccionado).setCant(cantNormal);
		listaFiltrada.get(posicionArticuloSeleccionado).setResto(restoNormal);
		listaFiltrada.get(posicionArticuloSeleccionado).setCantMalEstado(cantMalEstado);
		listaFiltrada.get(posicionArticuloSeleccionado).setRestoMalEstado(restoMalEstado);	
		//cambia el calculo a total y diferencia del articulo con los datos
	
		calcularTotalYDiferencia();
		m_adapter.notifyDataSetChanged();
		}
		
	
	}

	/*Recalcula las cantidades de cada articulo de la lista con los articulos acumulados*/
	private void recalculaTotalSumadoListaDescargaArticuloAcum_listatotal(){
		for (DescargaVO articulo : listaFiltrada) {
			int cantNormal = 0;
			int restoNormal = 0;
			int cantMalEstado = 0;
			int restoMalEstado = 0;
			for (ArticuloAcumulado unCantidad : manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articulo.getIdArticulo()))) {
				String cantidadPrimaria = unCantidad.getCantidadAcumulada();
				if(!cantidadPrimaria.equals("")){
					if(!unCantidad.isMalestado()){
						cantNormal+= Integer.valueOf(cantidadPrimaria.substring(0, cantidadPrimaria.indexOf(".", 0)));
						restoNormal+= Integer.valueOf(cantidadPrimaria.substring(cantidadPrimaria.indexOf(".", 0)+1,cantidadPrimaria.length()));
					}else{
						cantMalEstado+=Integer.valueOf(cantidadPrimaria.substring(0, cantidadPrimaria.indexOf(".", 0)));
						restoMalEstado+=Integer.valueOf(cantidadPrimaria.substring(cantidadPrimaria.indexOf(".", 0)+1,cantidadPrimaria.length()));
					}
				}
			}
			//solo se reemplazan los valores con acumulados
			if(cantNormal!=0){
				articulo.setCant(cantNormal);
			}
			if(restoNormal!=0){
				articulo.setResto(restoNormal);
			}
			if(cantMalEstado!=0){
				articulo.setCantMalEstado(cantMalEstado);
			}
			if(restoMalEstado!=0){
				articulo.setRestoMalEstado(restoMalEstado);
			}
		}
	}

	/*suma los pesos acumulados del articulo*/
	private String calcularTotalSumandoPesos(final List<PesoAcumulado> listaPesos, int posicionSeleccionada){
		int pesoEntero = 0;
		int pesoDecimal = 0;
		for (PesoAcumulado unPeso : listaPesos) {
			String pesoPrimario = unPeso.getCantidadAcumulada();
			pesoDecimal+=Integer.valueOf(pesoPrimario.substring(pesoPrimario.indexOf(".")+1,pesoPrimario.length()));
			pesoEntero+= Integer.valueOf(pesoPrimario.substring(0, pesoPrimario.indexOf(".")));
		}
		
		String pesoDecimales =String.valueOf(pesoDecimal);	
		if(pesoDecimal>=1000){
			pesoEntero += Integer.valueOf((int) Math.floor(Double.valueOf(pesoDecimal)/1000));
			Double value = Double.valueOf(pesoDecimal)/1000;
			pesoDecimales = String.valueOf(value).substring(String.valueOf(value).indexOf(".",0)+1, String.valueOf(value).length());
			if(pesoDecimales.length()==1){
				pesoDecimales = "00"+pesoDecimales;
			}else if(pesoDecimales.length()==2){
				pesoDecimales = "0"+pesoDecimales;
			}
		}else if(pesoDecimal<10){
			pesoDecimales = "00"+pesoDecimal;
		}else if(pesoDecimal<100){
			pesoDecimales = "0"+pesoDecimal;
		}
		
		String pesoTotal = Util.calcularFormatoPeso(String.valueOf(pesoEntero), pesoDecimales);
		listaFiltrada.get(posicionSeleccionada).setPeso(pesoTotal);
		m_adapter.notifyDataSetChanged();
		return String.valueOf(pesoTotal);
		
	}
	
	/**
	 * Dialogos 
	 * **/
	public void dialogEliminarItemCantidad(final int idArtAcum, final int pos, final ArrayAdapter<String> adapter){
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_articulo)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					manager.eliminarArticuloAcumulado(idArtAcum);
					adapter.remove(adapter.getItem(pos));
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}catch(Exception e){
			
				}
			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	
	/**
	 * Confirmation before leaving the sum dialog with text not yet summed: Sí closes both dialogs,
	 * and No keeps the sum dialog open with its fields intact.
	 */
	public void dialogSalirSinGuardar(final Dialog dialog){
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.ud_perder_los_datos_ingresados_desea_salir_)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInt, int which) {
				try{
					dialog.dismiss();
					dialogInt.dismiss();
				}catch(Exception e){
			
				}
			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	
	/**
	 * Sí deletes only this state's entries of the article and recomputes row pos from what is
	 * left, so the other state's entries still count. It also resets the row's weight to "0.000",
	 * empties listaItems and closes both dialogs. Any exception is swallowed, which leaves the sum
	 * dialog open.
	 */
	public void dialogEliminarTodosItemsCantidad(final int pos,final List<ArticuloAcumulado> listaItems,
			final DescargaVO articulo,final List<ArticuloAcumulado> listaItemsNuevos,final Dialog dialogPadre,final boolean estaEnMalEstado){
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_articulos)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterno, int which) {
				try{
					manager.eliminarTodosArticulosAcumuladosPorEstadoIdArticulo(estaEnMalEstado,articulo.getIdArticulo());
					calcularTotalSumandoListaDescargasArticuloAcum(manager.obtenerTodosLosArticulosAcumuladoPorArticulo(Integer.valueOf(articulo.getIdArticulo())), pos);
					articulo.setPeso("0.000");
					listaItems.clear();
					m_adapter.notifyDataSetChanged();
					dialogInterno.dismiss();
					dialogPadre.dismiss();
					InputMethodManager ims = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					ims.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
				}catch(Exception e){
		
				}

			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	
	
	/*todos los articulos*/
	public void dialogEliminarTodosItems(final CustomAdapterArticulos aAdapter){
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_articulos_seleccionados)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					// Selected rows are collected first and changed in a second loop, because
					// removing from listaFiltrada while iterating it with for-each would throw
					// ConcurrentModificationException.
					ArrayList<DescargaVO> listaBorrarItems = new ArrayList<DescargaVO>();
					for(DescargaVO desc : listaFiltrada) {					
						if(desc.isEsSeleccionado()==true){
							listaBorrarItems.add(desc);
						}
					}
					//eliminar todos los articulos de la base de datos de descarga
					
					for(DescargaVO desc :listaBorrarItems){
						if(!desc.isEsArticuloNuevo()){
							manager.eliminarTodosArticuloAcumuladosPorCodigo(desc.getIdArticulo());
							desc.setCant(0);
							desc.setResto(0);
							desc.setCantMalEstado(0);
							desc.setRestoMalEstado(0);
						
							manager.eliminarTodosPesosAcumuladosPorArticulo(desc.getIdArticulo());
							desc.setPeso("0.000");
							
						}else{
							listaFiltrada.remove(desc);
						}
					}

					calcularTotalYDiferencia();
					
					aAdapter.notifyDataSetChanged();
					listaArticulosDescargados.requestFocus();
					limpiarCheckBox();
					listaArticulosDescargados.postInvalidate();
					dialog.dismiss();
				}catch(Exception e){
			
				}
			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	
	/**
	 * Deletes the stored weights of articuloSeleccionado for the given state, recalculates the
	 * weight of row pos from those left, clears both lists and closes both dialogs.
	 */
	public void dialogEliminarTodosItemPesos(final int pos, final List<PesoAcumulado> listaItems,final List<PesoAcumulado> listaItemsNuevos,
			final Dialog dialogPadre,final boolean estaEnMalEstado){
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_todos_los_pesos_acumulados)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					manager.eliminarTodosPesosAcumuladosIdArticulo(articuloSeleccionado.getIdArticulo(),estaEnMalEstado);
					List<PesoAcumulado> listaFinal = null;

					listaFinal = manager.obtenerTodosLosPesosAcumuladoPorArticulo(Integer.valueOf(articuloSeleccionado.getIdArticulo()));
					calcularTotalSumandoPesos(listaFinal,pos);
					listaItems.clear();
					listaItemsNuevos.clear();
					m_adapter.notifyDataSetChanged();
					dialog.dismiss();
					dialogPadre.dismiss();
					InputMethodManager ims = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					ims.showSoftInput(findViewById(R.id.editTextFiltroBusqueda), InputMethodManager.SHOW_IMPLICIT);
				}catch(Exception e){
			
				}
			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	/*Eliminar cada pesosAcumulado*/
	public void dialogEliminarItemPeso(final int idArtAcum, final int pos, final ArrayAdapter<String> adapter){
		// After confirmation, deletes one stored weight by its id and removes the item at pos from
		// the given adapter.
		new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.desea_eliminar_el_peso_seleccionado)).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					manager.eliminarPesoAcumuladoPorId(idArtAcum);
					adapter.remove(adapter.getItem(pos));
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}catch(Exception e){
					
				}
			}
		}).setNegativeButton(getString(R.string.no), null).create().show();
	}
	/*Calcula Total y diferencia para la lista después de actualizar*/
	/*se le ingresa la posición de la lista*/
	private void calcularTotalYDiferencia(int posicionSeleccionada) {
		String cargado = listaFiltrada.get(posicionSeleccionada).getCargado();
		String descargaRealizada = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicionSeleccionada).getCant(),listaFiltrada.get(posicionSeleccionada).getResto(), Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()));
		String descargaRealizadaMalEstado="0"; 
				try{
					descargaRealizadaMalEstado = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicionSeleccionada).getCantMalEstado(),listaFiltrada.get(posicionSeleccionada).getRestoMalEstado(), Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
		String vaciosauto ="0"; 
			if(listaFiltrada.get(posicionSeleccionada).getVaciosauto()!=null){
				vaciosauto = listaFiltrada.get(posicionSeleccionada).getVaciosauto();
			}
		String descargado = listaFiltrada.get(posicionSeleccionada).getDescargado() != null?listaFiltrada.get(posicionSeleccionada).getDescargado():"0.000";
		String totalTemp = calcularTotal(descargado, descargaRealizada,Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()),descargaRealizadaMalEstado);
		String diferenciaTemp = calcularDiferencia(cargado, descargado, descargaRealizada,Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()),descargaRealizadaMalEstado);
		listaFiltrada.get(posicionSeleccionada).setTotal(totalTemp);
		listaFiltrada.get(posicionSeleccionada).setDiferencia(diferenciaTemp);
	}
	/**
	 * For every row except M and P separators, recomputes total and difference from cargado,
	 * descargado and the good- and bad-state cant/resto formatted with the row's unidxblto.
	 * unidxblto must parse as an integer for each non-separator row.
	 */
	private void calcularTotalYDiferencia() {
		String cargado = "";
		String descargaRealizada = "";
		String descargaRealizadaMalEstado="0";
		String descargado = "";
		String totalTemp = "";
		String diferenciaTemp = "";
		for(int posicionSeleccionada = 0 ;posicionSeleccionada<listaFiltrada.size();posicionSeleccionada++){
			//los separadores de almacen y picking no llevan totales
			if(listaFiltrada.get(posicionSeleccionada).getIdTipolin().equals("M")||
					listaFiltrada.get(posicionSeleccionada).getIdTipolin().equals("P")){
			}else{
				cargado = listaFiltrada.get(posicionSeleccionada).getCargado();
				descargaRealizada = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicionSeleccionada).getCant(),listaFiltrada.get(posicionSeleccionada).getResto(), Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()));
				descargaRealizadaMalEstado = Util.calcularCantidadesDescargadasAjuste(listaFiltrada.get(posicionSeleccionada).getCantMalEstado(),listaFiltrada.get(posicionSeleccionada).getRestoMalEstado(), Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()));
				descargado = listaFiltrada.get(posicionSeleccionada).getDescargado() != null?listaFiltrada.get(posicionSeleccionada).getDescargado():"0.000";
				totalTemp = calcularTotal(descargado, descargaRealizada,Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()),descargaRealizadaMalEstado);
				diferenciaTemp = calcularDiferencia(cargado, descargado, descargaRealizada,Integer.parseInt(listaFiltrada.get(posicionSeleccionada).getUnidxblto()),descargaRealizadaMalEstado);
				listaFiltrada.get(posicionSeleccionada).setTotal(totalTemp);
				listaFiltrada.get(posicionSeleccionada).setDiferencia(diferenciaTemp);
			}
		}
	}
	/**
	 * Only clears the flags; callers refresh the list themselves.
	 */
	private void limpiarCheckBox(){
		for(DescargaVO desc:listaFiltrada){
			desc.setEsSeleccionado(false);
		}
	}
	
	/*Verifica si existe articulos seleccionados para eliminarlos*/
	private boolean existenArticulosSeleccionados(){
		boolean existenArticulos = false;
		for(DescargaVO desc:listaFiltrada){
			if(desc.isEsSeleccionado()){
				existenArticulos = true;
				break;
			}
		}
		return existenArticulos;
	}

	/**
	 * Adds loaded, already unloaded and bad-state quantities part by part and lets Util turn the
	 * box and remainder sums into one quantity for presentacionArt units per box. Commas are read
	 * as decimal points. Example with presentacionArt 12: "2.000", "0.000", "1.004" and "0.002"
	 * give 3 boxes and 6 remainder for Util. Any parse failure, such as a value without ".",
	 * returns "0.000".
	 */
	private String calcularTotal(String cantidadCargadoPrimario, String cantDescargaPrimario, int presentacionArt,String descargadasmalestado) {	
		String total = "0.000";
		//Unidades enteras y resto separadamente.
        try{
        	cantidadCargadoPrimario = cantidadCargadoPrimario.replaceAll(",", ".");
        	cantDescargaPrimario = cantDescargaPrimario.replaceAll(",", ".");
        	descargadasmalestado = descargadasmalestado.replaceAll(",", ".");
	        int cCargada = Integer.valueOf(cantidadCargadoPrimario.substring(0,cantidadCargadoPrimario.indexOf(".",0)));
			int rCargada = Integer.valueOf(cantidadCargadoPrimario.substring(cantidadCargadoPrimario.indexOf(".",0)+1,cantidadCargadoPrimario.length()));
			int cDescarga = Integer.valueOf(cantDescargaPrimario.substring(0,cantDescargaPrimario.indexOf(".",0)));
			int rDescarga = Integer.valueOf(cantDescargaPrimario.substring(cantDescargaPrimario.indexOf(".",0)+1,cantDescargaPrimario.length()));
			int cEstado =  Integer.valueOf(descargadasmalestado.substring(0,descargadasmalestado.indexOf(".",0)));
			int rEstado =  Integer.valueOf(descargadasmalestado.substring(descargadasmalestado.indexOf(".",0)+1,descargadasmalestado.length()));
			//Suma de caja y resto respectivamente de buen estado con mal estado
			int cajaMasCaja = cCargada+cDescarga+cEstado;
			int restoMasResto = rCargada+rDescarga+rEstado;
			
			total = Util.calcularCantidadesDescargadasAjuste(cajaMasCaja, restoMasResto, presentacionArt);    	
			
        }catch (Exception e) {
		}
        return total;
	}

	/**
	 * Difference is already unloaded plus unloaded now plus bad state minus loaded, taken
	 * separately for boxes and remainders, which may go negative before Util formats them.
	 * Example: loaded "5.000", unloaded "0.000", now "3.006", bad "1.000" give -1 box and 6
	 * remainder. The comma replacement runs before the try, so a null argument throws to the
	 * caller; parse failures return "0.000".
	 */
	private String calcularDiferencia(String cantidadCargadoPrimario, String cantDescargaPrimario, String cantDescargaRealizada,int presentacionArt,String descargadasmalestado) {
		    cantidadCargadoPrimario = cantidadCargadoPrimario.replaceAll(",", ".");
		    cantDescargaPrimario = cantDescargaPrimario.replaceAll(",", ".");
		    cantDescargaRealizada = cantDescargaRealizada.replaceAll(",", ".");
		    descargadasmalestado = descargadasmalestado.replaceAll(",", ".");
		String difrnc = "0.000";
		try{
			int cCargada = Integer.valueOf(cantidadCargadoPrimario.substring(0,cantidadCargadoPrimario.indexOf(".",0)));
			int rCargada = Integer.valueOf(cantidadCargadoPrimario.substring(cantidadCargadoPrimario.indexOf(".",0)+1,cantidadCargadoPrimario.length()));
			int cDescarga = Integer.valueOf(cantDescargaPrimario.substring(0,cantDescargaPrimario.indexOf(".",0)));
			int rDescarga = Integer.valueOf(cantDescargaPrimario.substring(cantDescargaPrimario.indexOf(".",0)+1,cantDescargaPrimario.length()));
			int cDescargaRealizada = Integer.valueOf(cantDescargaRealizada.substring(0,cantDescargaRealizada.indexOf(".",0)));
			int rDescargaRealizada = Integer.valueOf(cantDescargaRealizada.substring(cantDescargaRealizada.indexOf(".",0)+1,cantDescargaRealizada.length()));
			int descargadasmalestadoCaja = Integer.valueOf(descargadasmalestado.substring(0,descargadasmalestado.indexOf(".",0)));
			int descargadasmalestadoResto = Integer.valueOf(descargadasmalestado.substring(descargadasmalestado.indexOf(".",0)+1,descargadasmalestado.length()));
			//Suma de caja y resto respectivamente de buen estado con mal estado
			int cajaMasCaja = cDescarga+cDescargaRealizada+descargadasmalestadoCaja - cCargada;
			int restoMasResto = rDescarga+rDescargaRealizada+descargadasmalestadoResto - rCargada;
			difrnc = Util.calcularCantidadesDescargadasParaTotales(cajaMasCaja, restoMasResto,presentacionArt);
			
		}catch (Exception e) {
			}
		return difrnc;
	}
	
	//metodo para verificar si el articulo ingreso las unidades.
	private boolean validarSiIngresoUnidades(int i) {		
		boolean ya_ingreso = true;
		
			List<ArticuloAcumulado> listaItems_sumarunidades = null;
			listaItems_sumarunidades = manager.obtenerTodosLosArticulosAcumuladoPorArticulo(i);
			if(listaItems_sumarunidades.size() > 0){
				ya_ingreso = true;
			}else{
				ya_ingreso = false;
			}
		
		return ya_ingreso;
	}
	
	private void calcularVaciosAuto(){
		/*Calcula los vacios auto*/
		//obtener todos los items que son llenos
		ArrayList<DescargaVO> listaLleno = new ArrayList<DescargaVO>();
		for(DescargaVO articulo:Actividad.listaDescargas){
			if(articulo.getIdTipolin().equals("A"))
			{
				listaLleno.add(articulo);
			}
		}
		int contcaja =0;
		int contresto =0;
		for (DescargaVO articulo : listaFiltrada) {
			try{
				if(articulo.getUnidxblto()!=null){
					int unidxblto= Integer.valueOf(articulo.getUnidxblto()); 
					for(VacioVO itemVacios: listaVacios){
						if(articulo.getIdLinea()==itemVacios.getIdLinea()){
							for(DescargaVO llenoItem: listaLleno){
								//se valida si la línea del lleno coincide con la línea de la lista vacio
								if(itemVacios.getIdLineaLleno()==llenoItem.getIdLinea()){
									contcaja+= llenoItem.getCant();
									contresto += llenoItem.getResto();
									contcaja+= llenoItem.getCantMalEstado();
									contresto += llenoItem.getRestoMalEstado();
									if(unidxblto==1)
										unidxblto = Integer.parseInt(llenoItem.getUnidxblto());
										
									break;
								}
							}
							articulo.setVaciosauto(Util.calcularCantidadesDescargadasParaVaciosAuto(contcaja, contresto, unidxblto,Integer.parseInt(articulo.getUnidxblto())));
						}else{
							contcaja = 0;
							contresto= 0;
						}
						
					}
				}
			}catch (Exception e) {
				articulo.setVaciosauto("0.000");
			}
		}
	}

	/**
	 * Opens the system keyboard chooser; receiverBluetooth calls it when a Bluetooth device
	 * connects.
	 */
	private void showInputMethodPicker(){
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.showInputMethodPicker();
		}
	}
	
	/**
	 * Lists the articles a barcode resolved to. Tapping one closes the dialog, finds the first
	 * list row with that article and makes it articuloSeleccionado. Unless the article is
	 * weighable, it then opens the good-state quantity dialog for that row. Rows whose item is
	 * null get no click listener, and any error while binding is only logged.
	 */
	class CustomAdapterSeleccionArticulo extends BaseAdapter{
		private Context mContext;
		private List<Articulo> list_items;
		public Typeface typeface_bold;
		public Typeface typeface_regular;
		
		public CustomAdapterSeleccionArticulo(Context aContext, List<Articulo> aListaArticulos) {
			mContext = aContext;	
			list_items = aListaArticulos;
			
			typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
			typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		}

		@Override
		public View getView(final int position, View v,ViewGroup parent) {
		
			try {
			if(v == null)
		    {	
				
		    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.iconrow_lista_sele_articulo, null);
		    }
		    TextView codArticulo = (TextView) v.findViewById(R.id.dialog_sele_articulo_cod);
		    TextView descArticulo = (TextView) v.findViewById(R.id.dialog_sele_articulo_desc);
			LinearLayout dialog_sele_articulo_main = (LinearLayout)v.findViewById(R.id.dialog_sele_articulo_main);
		    	if(list_items.get(position) != null && list_items.size() > 0)
		    	{
			    	codArticulo.setTypeface(typeface_bold);
			    	descArticulo.setTypeface(typeface_regular);
			    	
			    	codArticulo.setText("#"+String.valueOf(list_items.get(position).getId()));
			    	descArticulo.setText(list_items.get(position).getDsarticulo());
		    	
			    	dialog_sele_articulo_main.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sele_articulo = list_items.get(position);
							try {
								dialog_sele_ariculo.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(sele_articulo!=null){
								// pos counts rows up to the match; when no row carries the
								// article, no dialog opens.
								int pos=0;
								boolean seEncontro = false;
								for (DescargaVO descAMov : listaFiltrada) {
									if(descAMov.getIdArticulo()==sele_articulo.getId()){
										articuloSeleccionado = descAMov;
										seEncontro= true;
										break;
									} pos++;
								}
								//si existe el articulo y no es pesable, se pide la carga de unidades
								if(seEncontro){
									
									
									DescargaVO articuloSeleccionado = null;
									try {
										articuloSeleccionado = listaFiltrada.get(pos);
									} catch (Exception e) {
									}
									if(articuloSeleccionado!=null)
										if(!articuloSeleccionado.isPesable())
										dialogAgregarUnidadesAlArticulo(null, pos, articuloSeleccionado,false);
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
	 * Binds listaFiltrada rows in three forms: P lines and M lines show only a picking or
	 * warehouse title, and every other line shows the full article row. selectedIndex marks the
	 * highlighted row, with -1 meaning none. Lines marked new keep code and description clickable
	 * to reopen the article editor. The plus area opens the good-state quantity dialog, while the
	 * bad-state area is hidden.
	 */
	public  class CustomAdapterArticulos extends BaseAdapter {

		private ArrayList<DescargaVO> articulos;
		private View rowView;
		private int selectedIndex;

		public CustomAdapterArticulos(ArrayList<DescargaVO> articulosArrayList) {
			this.articulos = articulosArrayList;
			selectedIndex = -1;
		}
		@Override
		public int getCount() {
			return articulos.size();
		}

		@Override
		public Object getItem(int position) {
			return articulos.get(position);
		}
		/**
		 * Also refreshes the list, so setting the index alone repaints the highlight.
		 */
		public void setSelectedIndex(int ind)
		{
			selectedIndex = ind;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int posicionLista, final View convertView, ViewGroup parent) {
			rowView = convertView;

			// Views are reused: a fresh row gets a holder stored as its tag, and a recycled one
			// recovers its holder from the tag just below.
			if (convertView == null) {
				rowView = (View) getLayoutInflater().inflate(
						R.layout.adapter_listadescarga, null);
				// configure view holder
				holder = new ViewArticuloDescarga();
				holder.codArt = (EditText) rowView.findViewById(R.id.edtAdapterCodArt);
				holder.descArt = (AutoCompleteTextView) rowView.findViewById(R.id.edtAdapterDesArt);
				holder.cantidadCargada  = (EditText)rowView.findViewById(R.id.edtAdapterCargado);
				holder.cantidadDescargado  = (EditText) rowView.findViewById(R.id.edtAdapterDescargado);
				holder.vaciosAuto  = (EditText)rowView.findViewById(R.id.edtAdapterVaciosAuto);
				
				holder.peso = (TextView)rowView.findViewById(R.id.edtAdapterPeso);
				holder.total  = (EditText)rowView.findViewById(R.id.edtAdapterTotal);
				holder.diferencia = (EditText)rowView.findViewById(R.id.edtAdapterDiferencia);
				
				//linearlayout para sumar unidades.
				holder.ln_sumarunidades = (LinearLayout)rowView.findViewById(R.id.ln_sumarunidades);
				holder.ln_sumarunidades_depomalestado = (LinearLayout)rowView.findViewById(R.id.ln_sumarunidades_depomalestado);
				holder.ln_sumarunidades_peso  = (LinearLayout)rowView.findViewById(R.id.ln_sumarunidades_peso);
				holder.lnSeparadorAlamacen  = (LinearLayout)rowView.findViewById(R.id.linearAlmacen);
				holder.lnListaArticulos  = (LinearLayout)rowView.findViewById(R.id.linearContenidoArticulo);
				holder.tvTituloAlmacen  = (TextView)rowView.findViewById(R.id.textViewAlmacen);
				holder.unidadesDescarga  = (TextView)rowView.findViewById(R.id.edtAdapterUnidadesDescarga);
				holder.edtAdapterUnidadesDescargamalestado  = (TextView)rowView.findViewById(R.id.edtAdapterUnidadesDescargamalestado);
				
				rowView.setTag(holder);
			}
			//setear tipografias
			holder = (ViewArticuloDescarga) rowView.getTag();
			holder.codArt.setTypeface(typeface_roboto_regular);
			holder.descArt.setTypeface(typeface_roboto_regular);
			holder.cantidadCargada.setTypeface(typeface_roboto_regular);
			holder.cantidadDescargado.setTypeface(typeface_roboto_regular);
			holder.unidadesDescarga.setTypeface(typeface_roboto_regular);
			holder.edtAdapterUnidadesDescargamalestado.setTypeface(typeface_roboto_regular);

			holder.peso.setTypeface(typeface_roboto_regular);
			holder.total.setTypeface(typeface_roboto_regular);
			holder.diferencia.setTypeface(typeface_roboto_regular);
			holder.tvTituloAlmacen.setTypeface(typeface_roboto_bold);
			
			// Separator titles fall back to the "sin especificar" strings when the separator has
			// no description.
			if(articulos.get(posicionLista).getIdTipolin().equals("P")){
				holder.lnSeparadorAlamacen.setVisibility(View.VISIBLE);
				String textoTituloAlmacen="";
				if(articulos.get(posicionLista).getDsArticulo()!=null){
					textoTituloAlmacen = getString(R.string._picking_)+articulos.get(posicionLista).getDsArticulo();
				}else{
					textoTituloAlmacen = getString(R.string.picking_sin_especificar);
				}
				holder.tvTituloAlmacen.setText(textoTituloAlmacen);
				holder.tvTituloAlmacen.setTextColor(getResources().getColor(R.color.list_item_selec_background));
				holder.tvTituloAlmacen.setTextSize(16f);
				holder.lnListaArticulos.setVisibility(View.GONE);
				
			}else if(articulos.get(posicionLista).getIdTipolin().equals("M")){
				holder.lnSeparadorAlamacen.setVisibility(View.VISIBLE);
				String textoTituloAlmacen="";
				if(articulos.get(posicionLista).getDsArticulo()!=null){
					textoTituloAlmacen = getString(R.string._almacen_)+articulos.get(posicionLista).getDsArticulo();
				}else{
					textoTituloAlmacen = getString(R.string.almacen_sin_especificar);
				}
				holder.tvTituloAlmacen.setText(textoTituloAlmacen);
				holder.tvTituloAlmacen.setTextColor(getResources().getColor(R.color.darkergray));
				holder.tvTituloAlmacen.setTextSize(16f);
				holder.lnListaArticulos.setVisibility(View.GONE);
				
			}else{
				holder.lnSeparadorAlamacen.setVisibility(View.GONE);
				holder.lnListaArticulos.setVisibility(View.VISIBLE);
				// Article rows need unidxblto as an integer string; separators never reach this
				// parse.
				int unidxblto= Integer.parseInt(articulos.get(posicionLista).getUnidxblto());
				String cargado = String.valueOf(articulos.get(posicionLista).getCargado());
				holder.cantidadCargada.setText(cargado);
				holder.codArt.setText(String.valueOf(articulos.get(posicionLista).getIdArticulo()));
				holder.codArt.setTag(String.valueOf(articulos.get(posicionLista).getIdArticulo()));
				holder.descArt.setText(String.valueOf(articulos.get(posicionLista).getDsArticulo()));
				
				
				try {
					int titleTextSize = 16;
					// Text sizes are 16 on tablets and 12 otherwise, as decided by Util.isTablet.
					if (!Util.isTablet(getApplicationContext())) {
						titleTextSize = 12;
					}
					holder.codArt.setTextSize(titleTextSize);
					holder.descArt.setTextSize(titleTextSize);
					holder.cantidadCargada.setTextSize(titleTextSize);
					holder.cantidadDescargado.setTextSize(titleTextSize);
					holder.unidadesDescarga.setTextSize(titleTextSize);
					holder.peso.setTextSize(titleTextSize);
					holder.total.setTextSize(titleTextSize);
					holder.diferencia.setTextSize(titleTextSize);
					holder.tvTituloAlmacen.setTextSize(titleTextSize);
					holder.edtAdapterUnidadesDescargamalestado.setTextSize(titleTextSize);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				holder.total.setEnabled(false);
				holder.diferencia.setEnabled(false);
				
				String descargado = articulos.get(posicionLista).getDescargado(); 
				if(descargado != null){
					holder.cantidadDescargado.setText(articulos.get(posicionLista).getDescargado());
				}else{
					holder.cantidadDescargado.setText("0.000");
				}

				holder.ln_sumarunidades_peso.setVisibility(View.GONE);
				holder.vaciosAuto.setVisibility(View.GONE);
				
				// The highlight takes precedence over the voided colour; other rows are red_white
				// when voided and transparent otherwise.
				if(selectedIndex != -1 && posicionLista == selectedIndex){
					rowView.setBackgroundColor(getResources().getColor(R.color.gris_seleccion));
    			}
    			else{
    				if(articulos.get(posicionLista).getAnulado()){
    					rowView.setBackgroundColor(getResources().getColor(R.color.red_white));
    				}
    					
    				else
    					rowView.setBackgroundColor(getResources().getColor(R.color.transparent));
    			}
				// New lines are editable, and their code and description reopen the editor with
				// the line itself and its current id, so btnGuardar can find the rows still
				// carrying that id.
				if(articulos.get(posicionLista).isEsArticuloNuevo()){
					List<Articulo> articulosResults = manager.obtenerTodosLosArticulos();
					List<ArticuloVO> articuloEntidadResults = new ArrayList<ArticuloVO>();
					for (Articulo item : articulosResults) {
						ArticuloVO articuloEntidad = new ArticuloVO(item.getIdarticulo(), item.getDsarticulo(), item.isVacio());
						articuloEntidad.setAnulado(item.isAnulado());
						articuloEntidadResults.add(articuloEntidad);
					}
					new CustomAdapterStringFilterable(getApplicationContext(), articuloEntidadResults);
					holder.cantidadCargada.setEnabled(true);
					holder.cantidadDescargado.setEnabled(true);
					holder.codArt.setEnabled(true);	
					holder.descArt.setEnabled(true);


					holder.descArt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int idArt = articulos.get(posicionLista).getIdArticulo();
							manager.obtenerArticuloxId(idArt);
							DescargaVO articulo = listaFiltrada.get(posicionLista);
							List<Articulo> aLista = manager.obtenerTodosLosArticulos();
							dialog_cargarArticulos(articulo, aLista,false,idArt);
						}
					});
					holder.codArt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int idArt = articulos.get(posicionLista).getIdArticulo();
							manager.obtenerArticuloxId(idArt);
							DescargaVO articulo = listaFiltrada.get(posicionLista);
							List<Articulo> aLista = manager.obtenerTodosLosArticulos();
							dialog_cargarArticulos(articulo, aLista,false,idArt);
						}
					});
					holder.codArt.setOnKeyListener(new View.OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							//al confirmar con enter o tab se abre la edicion del articulo
							if ((keyCode == EditorInfo.IME_ACTION_SEARCH 
									|| keyCode == EditorInfo.IME_ACTION_DONE
									|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_TAB)
									|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
									&& !event.isShiftPressed()) {
								int idArt = articulos.get(posicionLista).getIdArticulo();
								manager.obtenerArticuloxId(idArt);
								DescargaVO articulo = listaFiltrada.get(posicionLista);
								List<Articulo> aLista = manager.obtenerTodosLosArticulos();
								dialog_cargarArticulos(articulo, aLista,false,idArt);
								return false;
							}
							return false;
						}
					});
					
					
				}else{
					/*ya no se pueden editar mas los articulos*/
					holder.codArt.setEnabled(false);	
					// Disabled views ignore clicks and key listeners, so listeners left on a
					// recycled view by an earlier binding of a new line cannot act on this row.
					holder.descArt.setEnabled(false);
				}
				
				// Listeners are set again on every bind and capture this position, so a recycled
				// view opens the dialog for the row it currently shows.
				holder.ln_sumarunidades.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						try {
							holder.descArt.requestFocus();
							//recibe el articulo
							articuloSeleccionado = articulos.get(posicionLista);
							if(articuloSeleccionado.getIdArticulo()!=0){
								dialogAgregarUnidadesAlArticulo(v,posicionLista,articuloSeleccionado,false);
							}else{
								Util.getToast(getString(R.string.debe_ingresar_previamente_el_articulo), -1, DescargaArticulosVacios.this).show();
							}
						} catch (Exception e) {
						
						}
					}
				});
				
				holder.ln_sumarunidades_depomalestado.setVisibility(View.GONE);
				holder.ln_sumarunidades_depomalestado.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						try {
							holder.descArt.requestFocus();
							//recibe el articulo
							articuloSeleccionado = articulos.get(posicionLista);
							if(articuloSeleccionado.getIdArticulo()!=0){
								dialogAgregarUnidadesAlArticulo(v,posicionLista,articuloSeleccionado,true);
							}else{
								Util.getToast(getString(R.string.debe_ingresar_previamente_el_articulo), -1, DescargaArticulosVacios.this).show();
							}
						} catch (Exception e) {
						
						}
					}
					
				});
				
				String pesoCargado = "0.000";
				// An empty weight string is shown as "0.000".
				if(!"".equals(articulos.get(posicionLista).getPeso())){
					pesoCargado = articulos.get(posicionLista).getPeso();
				}
				
				holder.peso.setText(pesoCargado);
				 
				// Good-state and bad-state quantities are both formatted by Util with the row's
				// units per box.
				holder.unidadesDescarga .setText(Util.calcularCantidadesDescargadasAjuste(articulos.get(posicionLista).getCant(), articulos.get(posicionLista).getResto(), unidxblto));

				holder.edtAdapterUnidadesDescargamalestado .setText(Util.calcularCantidadesDescargadasAjuste(articulos.get(posicionLista).getCantMalEstado(), articulos.get(posicionLista).getRestoMalEstado(), unidxblto));
				
				holder.total.setText(articulos.get(posicionLista).getTotal());
				holder.diferencia.setText(articulos.get(posicionLista).getDiferencia());
			}
			
			return rowView;
		}
	}
	
	/* adaptador sumar UNIDADES --------- */
	public class CustomAdapterSumaUnidades extends BaseAdapter{
		
		
		private ImageView imv;
		private TextView title, text;
		private List<ArticuloAcumulado> list_items;
		private int posicionArticuloSeleccionado;
		
		public CustomAdapterSumaUnidades(List<ArticuloAcumulado> list_items,final int posicionLista) {
			this.list_items = list_items;
			this.posicionArticuloSeleccionado  = posicionLista;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			if(convertView == null)
			{
		    	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = vi.inflate(R.layout.item_child_sumaunidades, null);
		        	        
		    }
			
			
		     title = (TextView)convertView.findViewById(R.id.title);         
		     text =(TextView) convertView.findViewById(R.id.text);
		     imv = (ImageView)convertView.findViewById(R.id.imv);
		    		    
		     if(list_items.get(position)!=null)
		     {
		    	 	title.setText(list_items.get(position).getCantidadAcumulada());
		     }
		    
		     imv.setVisibility(View.INVISIBLE);
		     
			return convertView;
		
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
	 * Only ACL_CONNECTED does anything: after a one-second pause the keyboard chooser is shown, so
	 * the user can switch input method once a Bluetooth device connects. The other actions are
	 * matched and ignored, and KEY_BROADCAST_ACTUALIZAR, which onResume registers, falls through
	 * every branch.
	 */
	private final BroadcastReceiver receiverBluetooth = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {


			} else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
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

	private TextWatcher leerIdArticuloIngresado = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			

		}//NOSONAR
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}//NOSONAR
		
		@Override
		public void afterTextChanged(Editable s) {
			codigoArticuloIngresado = s.toString();
			
		}
	};
	
	/**
	 * Fetches the detail of the movements being modified. The constructor copies the number and
	 * type lists into arrays paired by index, and doInBackground posts them as one JSON Request.
	 * onPostExecute parses the reply as ttSincro, appends each ttDet line to
	 * Actividad.listaDescargas and each ttVac to listaVacios, and rebuilds the screen, or else
	 * shows an error dialog.
	 */
	class Task_modificarDescarga extends AsyncTask<String, Integer, String>
	{
		ProgressDialog pdialogo;
		private String resultadoConexion = "";

		private String[] arr_nromov;
		private String[] arr_tipomov;

		
		
		public Task_modificarDescarga(ArrayList<String> listaNroMovSeleccionados,
										ArrayList<String> listaTipoMovSeleccionados){
			int con = 0;
			arr_tipomov = new String[listaTipoMovSeleccionados.size()];
			for (String strTipoMov : listaTipoMovSeleccionados) {
				arr_tipomov[con] = strTipoMov;
				con++;
			}
			
			con=0;
			arr_nromov= new String[listaNroMovSeleccionados.size()];
			for (String strNroMov : listaNroMovSeleccionados) {
				arr_nromov[con] = strNroMov;
				con++;
			}
		}

		@Override
		protected void onPreExecute() {
			pdialogo = new ProgressDialog(DescargaArticulosVacios.this);
			pdialogo.setMessage(getString(R.string.por_favor_aguarde));
			pdialogo.setCanceledOnTouchOutside(false);
			pdialogo.show();
		}

		@Override
		protected String doInBackground(String... parametros) {
			       
	        try
	        {
	        	List<ttSel> seleccionFinal = new ArrayList<ttSel>();
	        	// A pair whose number does not parse, or that has no type at the same index, is
	        	// logged and left out of the request.
	        	for (int i = 0; i < arr_nromov.length; i++) {
						
						try
		        		{
							ttSel objSeleccion = new ttSel();		
							objSeleccion.setNromov(Integer.parseInt(arr_nromov[i].trim()));
							objSeleccion.setTipomov(arr_tipomov[i]);
			        		seleccionFinal.add(objSeleccion);
		        		}
		        		catch(Exception e)
		        		{
		        			e.printStackTrace();
		        		}
					}
				Request json = new Request("", seleccionFinal);

				try {
					MediaType type = MediaType.parse("application/json; charset=utf-8");
					Gson gson = new Gson();
					String descargajson = gson.toJson(json);
						
					RequestBody body = RequestBody.create(type, descargajson);
					// The call runs synchronously, which is possible because doInBackground runs
					// off the main thread. Any non-2xx reply is stored as the UnknownHostException
					// marker, so it is reported as a connection error.
					PreventaServices lServicePreventa = new PreventaServices(getApplicationContext(), 15);
					progressInterface casteo = lServicePreventa.getServicioPreventa().create(progressInterface.class);

					Response response = casteo.erp_carga_obtdetalle(body).execute();
					if(response.isSuccessful()){
						// The body's string form is what onPostExecute parses as ttSincro JSON.
						resultadoConexion = response.body().toString();
					}else{
						resultadoConexion = "java.net.UnknownHostException";
					}
				}catch(Exception e){
					// The returned value is not what onPostExecute checks; it decides from
					// resultadoConexion. On an exception that field stays empty, Gson parses the
					// empty string to null, and the obj == null branch shows the unknown-error
					// dialog.
					return "error_desconocido";
				}
	        }
	        catch(Exception e)
	        {
	        	return "error_desconocido";
	        }
			return resultadoConexion;
		}

		@Override
		protected void onPostExecute(String result) {

				if (pdialogo.isShowing())
				{
					try {
						pdialogo.dismiss();
						pdialogo.cancel();
						Thread.sleep(1000);
					} catch (Exception e) {
						pdialogo.cancel();
					}
				}
			
			// Connection markers, including the one set for a non-2xx reply, lead to the
			// host-error dialog.
			if (resultadoConexion.equals("error_conexion_internet") || 
					resultadoConexion.equals("java.net.UnknownHostException") || 
							resultadoConexion.contains("Error conexion con servicio progress")) {

				Util.dialogGenericoOK(DescargaArticulosVacios.this,getString(R.string.error), getResources().getString(R.string.error_conexion_host));

			}else if(resultadoConexion.equals("error_desconocido")){

				 String mensaje = getResources().getString(R.string.error_desconocido);
				 Util.dialogGenericoOK(DescargaArticulosVacios.this,getString(R.string.error), mensaje);

			}else{
				Intent ie = new Intent(DescargaArticulosVacios.this, MenuPrincipal.class);
				ttSincro obj = new ttSincro();

				// The Util adapter is registered for both Boolean and boolean, so every boolean
				// field of ttSincro is read through it.
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
						.registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter)
						.create();

				try {
					obj = gson.fromJson(resultadoConexion, ttSincro.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					String mensaje = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(DescargaArticulosVacios.this,getString(R.string.error), mensaje);
					return;
				}

				if (obj == null){
					 String mensaje = getResources().getString(R.string.error_desconocido);
					 Util.dialogGenericoOK(DescargaArticulosVacios.this,getString(R.string.error), mensaje);
				}else{
					// A null or empty pcErr means success; any other value is an error code mapped
					// to a message below.
					if (obj.response.pcErr == null || obj.response.pcErr.isEmpty()) {
							try {
								List<ttDet> listaDetalleRespuesta = obj.response.dsOut.ttDet;
								// A null detail list shows the no-results toast, an empty one
								// changes nothing, and a non-empty one is appended and then shown.
								if(listaDetalleRespuesta != null)
								{
									if(!listaDetalleRespuesta.isEmpty()){					
							
											if(listaDetalleRespuesta.size() > 0){

												for (ttDet det : listaDetalleRespuesta) {
													DescargaVO lItem = new DescargaVO(det);
													Actividad.listaDescargas.add(lItem);
													if(!lItem.getIdTipolin().equalsIgnoreCase("M")){
														ArticuloAcumulado lAc = new ArticuloAcumulado();
														lAc.setIdarticulo(lItem.getIdArticulo());
														if(lItem.getUnidxblto() != null && !lItem.getUnidxblto().equals("null") && !lItem.getUnidxblto().equals(""))
														{
															lAc.setCantidadAcumulada(Util.calcularCantidadesDescargadasAjuste(lItem.getCant(), lItem.getResto(), Integer.valueOf(lItem.getUnidxblto())));
														}
													}
												}
											}

											if(obj.response.dsOut.ttVac != null && !obj.response.dsOut.ttVac.isEmpty()) {
											//se añade el objeto de tipo ttvacio
												for(ttSincro.ttVac item : obj.response.dsOut.ttVac){
													try{
														final GsonBuilder gsonBuilder = new GsonBuilder();
														final Gson gsonu = gsonBuilder.create();
														// Each ttVac becomes a VacioVO by serialising it to
														// a JSON tree and reading it back, so values carry
														// over only through matching field names.
														final JsonElement jsonElement = gsonu.toJsonTree(item,ttSincro.ttVac.class);
														final VacioVO vacio = gsonu.fromJson(jsonElement, VacioVO.class);
														listaVacios.add(vacio);
													}catch(JsonSyntaxException e){
														e.printStackTrace();
													}
											}
											
										}
											//se carga dato en el listview
											adaptarResultadosALista();
									}
								}else{
									Util.getToast("La consulta no devolvió resultados",Toast.LENGTH_LONG, DescargaArticulosVacios.this).show();
								}
								
							} catch (Exception ex) {
								// Any failure while applying the reply sends the user to
								// MenuPrincipal with ERROR_SERVIDOR_DESCARGA and closes this
								// screen.
								ie.putExtra("ERROR_SERVIDOR_DESCARGA", getResources().getString(R.string.error_conexion_host));
								startActivity(ie);
								finish();
							}
											
					}else{
							// Known error codes are replaced with localized messages, and an
							// unknown code is shown as received.
							String mensaje = obj.response.pcErr;
							if (mensaje.trim().equals("parametros_invalidos")) {
								mensaje = getResources().getString(
										R.string.ocurri_un_error_al_procesar_la_respuesta_del_servicio);
							} else if (mensaje.trim().equals("deposito_invalido")) {
								mensaje = getResources().getString(
										R.string.el_dep_sito_seleccionado_es_inv_lido_);
							} else if (mensaje.trim().equals("sin_depositos")) {
								mensaje = getResources().getString(
										R.string.sin_deposito);
							} else if (mensaje.trim().equals("usuario_invalido")) {
								mensaje = getResources().getString(
										R.string.usuario_invalido);
							} else if (mensaje.trim().equals("usuario_inactivo")) {
								mensaje = getResources().getString(
										R.string.usuario_inactivo);
							} else if (mensaje.trim().equals("clave_caducada")) {
								mensaje = getResources().getString(
										R.string.clave_caducada);
							} else if (mensaje.trim().equals("no_autorizado")) {
								mensaje = getResources().getString(
										R.string.no_autorizado);
							} else if (mensaje.trim().equals("mov_no_existe")) {
								mensaje = getResources().getString(
										R.string.mov_no_existe);
							} else if (mensaje.trim().equals("mov_liquidado")) {
								mensaje = getResources().getString(
										R.string.mov_liquidado);
							} else if (mensaje.trim().equals("mov_cierre_stock")) {
								mensaje = getResources().getString(
										R.string.mov_cierre_stock);
							} else if (mensaje.trim().equals("unhandled_error")) {
								mensaje = getResources().getString(
										R.string.unhandled_error);
							} else if (mensaje.trim().equals("mov_anul_cbt")) {
								mensaje = getResources().getString(
										R.string.mov_anul_cbt);
							} else if (mensaje.trim().equals("mov_anulado")) {
								mensaje = getResources().getString(
										R.string.mov_anulado);
							}
							Util.dialogGenericoOK(DescargaArticulosVacios.this,getString(R.string.error), mensaje);
					}

				}
			}
		}
	}
	
	/**
	 * Saves the shown lines and opens Resumen. doInBackground empties the saved table, writes one
	 * Descarga per non-separator row of listaFiltrada with its bad-state counts, and clears the
	 * selection flags. onPostExecute then starts Resumen with the deposit, transport and driver
	 * ids, adding "nromov" when modifying, or shows an error toast. This screen is not finished,
	 * so Back returns to it.
	 */
	class insertarRegistrosDeMovimientos extends AsyncTask<String, String, String>
	{	ProgressDialog pdialog;
		boolean seInsertoCorrecto = true;
		String resultadoConexion="";

		@Override
		protected void onPreExecute() 
		{
			pdialog = new ProgressDialog(DescargaArticulosVacios.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}
		
		@Override
		protected String doInBackground(String... parametros) 
		{
			try {

				// The table is emptied before the new rows are written, so a failure after this
				// point leaves it empty and the error toast is shown.
				manager.borrarTablaDescargaVacio();
				
				List<Descarga> itemsDescarga = new ArrayList<>();
				
				for(DescargaVO item: listaFiltrada){
					if(!item.getIdTipolin().equals("M")&&!item.getIdTipolin().equals("P")){
						Descarga lItem = new Descarga(item.getIdArticulo(), item.getDsArticulo(), item.getCant(), item.getResto(),item.getPeso(), item.isEsArticuloNuevo(), item.getIdTipolin(),item.getUnidxblto());
							lItem.setCantMalEstado(item.getCantMalEstado());
							lItem.setRestoMalEstado(item.getRestoMalEstado());
						itemsDescarga.add(lItem);
					}
				}
				
				manager.crearDescarga(itemsDescarga);
				
			    limpiarCheckBox();
			} catch (Exception e) {
				e.printStackTrace();
				seInsertoCorrecto = false;
			}
			// Always returns the empty string; success is reported only through seInsertoCorrecto.
			return resultadoConexion;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if(pdialog.isShowing()){
				try {
					pdialog.dismiss();
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			
			if(seInsertoCorrecto){
				Intent intent = new Intent();
				intent.putExtra("ID_DEPOSITO_DESCARGA",iddepobuenestado);
				intent.putExtra("ID_TRANSPORTE", idTransporteSeleccionado);
				intent.putExtra("ID_CHOFER", idchofer);
				
				if(isSeleccionModificar){
					intent.putExtra("nromov", nroMovimiento);
				}
				intent.setClass(DescargaArticulosVacios.this, Resumen.class);
				startActivity(intent);
			}else{
				Util.getToast(getString(R.string.ocurri_un_error_al_guardar_los_datos_ingresados_por_favor_intente_nuevamente_), -1, DescargaArticulosVacios.this).show();
			}
		}
		
		protected void onProgressUpdate(Float... valores) 
		{
			
		}

	}
	
	/**
	 * Declared here but set in onCreate from a "CAR" entry in the movement-number list; true
	 * selects the "Descarga de " title.
	 */
	private boolean esTipoMovCarga=false;

	/**
	 * Este método carga el diálogo que muestra la lista de artículos que coinciden
	 * con la descripción buscada anteriormente
	 * @param lista
	 * @param aCodart
	 */
	public void dialog_selecciona_articulo(List<Articulo> lista, String aCodart) {
		
		// A selection dialog already on screen is left as it is, so repeated scans do not stack a
		// second one on top.
		if(dialog_sele_ariculo != null && dialog_sele_ariculo.isShowing())
		{
			Log.d(TAG, " ya se esta mostrando");
		}
		else
		{
	
			Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
			Typeface typeface_oswreg = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
					
			// The dialog is created anew each time and kept in dialog_sele_ariculo, so
			// CustomAdapterSeleccionArticulo can dismiss it when an article is tapped.
			dialog_sele_ariculo = new Dialog(DescargaArticulosVacios.this);		
			View view = getLayoutInflater().inflate(R.layout.dialog_lista_selecciona_articulo,null);   
			   
			   ListView list_detalle = (ListView) view.findViewById(R.id.listaDV);
			   
			   TextView txt_titulo = (TextView)view.findViewById(R.id.dialog_sele_articulo_desc);
			   txt_titulo.setTypeface(typeface_oswreg);
			   // The title shows the text that was searched, which is what the listed articles
			   // were matched against.
			   txt_titulo.setText(aCodart);
			
			View back_button = view.findViewById(R.id.back_button); //Boton cerrar ventana
			back_button.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {          
	            	dialog_sele_ariculo.dismiss();  
	            	try {
						dialog_sele_ariculo.cancel();
					} catch (Exception e) {
					}
	            }
	                
	        });
			list_detalle.setAdapter(new CustomAdapterSeleccionArticulo(DescargaArticulosVacios.this, lista));	
			dialog_sele_ariculo.setContentView(view);
			dialog_sele_ariculo.setCancelable(true);
			if(dialog_sele_ariculo != null)
				if(!dialog_sele_ariculo.isShowing())
					dialog_sele_ariculo.show();		
		}
	}
}
