package com.caldavel.chesswms.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.ProductoVacio;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Screen for entering a stock movement as a grid. The header comes from intent extras and the
 * remito JSON; detail rows are saved through the manager and then read back into listaMovimientos
 * for the list.
 */
public class IngresoMovimientoGrilla extends Actividad{
	private ListView listView;
    private GridAdapter_realDif m_adapter;
    private GridAdapter m_adapter_sinfres;
    private EditText edtFecha_ingresoMov;
    private Dialog dialog_sele_ariculo;
    private Dialog dialog_cabecera;
    private int year;
    private int month;
    private int day;
    Articulo articuloSeleccionado;
    Articulo articuloIngresado;
    private String observacion = "";
    boolean isCargaPorCodigo;
    private int idprov;
    private int idTransportista;
    private String fechaMovimiento;
	private String fechaStock;
	private List<ttCab> listattCab ;
	private List<ttDet> listattDet;
	ArticuloMovimiento artmov;
	ArticuloMovimiento artMovEncontrado;
	LoteRemitoDeposito loteMovEncontrado;
	private EditText edt_fechastk;
	private DatabaseManager manager;
	private ProgressDialog pdialog;
	
	private int position_selected_item;
	private boolean modoEdit = false;
	private Context mContext;
	private List<Articulo> lista_articulos = new ArrayList<Articulo>();
	private String aux_date_text_detalle;
	private String tipoMov;
	MovimientoStock movStock_sele;
	private TextView tv__movimiento;
	private Button btn_verVacios;
	
	private static List<ProductoVacio> listaVaciosFinal;
	Proveedor proveedor_sele;
	Deposito deposito;
	Deposito deposito_dest_selec;
	AutoCompleteTextView atcDescripcion;
	Transporte transporte_selec;
	EditText codArt;
	EditText fecha;
	EditText pallet;
	EditText bultos;
	EditText peso;
	EditText unidades;
	EditText nroSerie;
	EditText nroActivo;
	private Articulo sele_articulo;
	TextView tvPeso;
	TextView tv_mov_cargado;
	LinearLayout ln_codigo;
	LinearLayout lnPeso;
	LinearLayout lnMovCargado;
	private boolean existenPesables = false;
	private boolean modoLectura = false;
	ImageButton buttonSearch;
	ImageButton buttonCancelSearch;
	EditText campoBusquedaEnLista;
	ImageButton btnCerrar, btnGuardar;
	int coincidenciaSeleccionada = 0;
	ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>();
	private boolean isFEFO = false;
	private int esConfirmaDEPOSITO = 0;
	private int depositoDestino = 0;
	private int codigo_deposito = 0;
	
    private BroadcastReceiver broadcastReceiver;
	private Menu menuApp;
	private String fecStrToday = "";
	private String movarticuloCia = "0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingreso_movimiento_grilla);
		mContext = getApplicationContext();
		IntentFilter filtro = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);

		// Listens for Bluetooth ACL connections so the input method picker can be offered when a
		// device connects.
		registerReceiver(receiverBluetooth, filtro, Context.RECEIVER_EXPORTED);

		listaMovimientos = new ArrayList<>();

		// Obtiene una referencia al manager principal.
		if (manager == null) {
			// The manager must exist before the article and pesable queries below.
			checkDatabaseManager();
		}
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
		edt_fechastk.setFocusable(false);		
		edt_fechastk.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_STOCK);					
			}
		});

		movarticuloCia = Util.cargarPreferencia("MOV_ARTICULOCIA", "0", mContext);

		buttonSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searching an empty list only shows a message.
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
				campoBusquedaEnLista.setText("");
				// Passing true resets the search, and then the full list is redrawn.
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
					// Automatic search runs only for text of at least 8 characters that contains
					// "$". Shorter or plain text waits for the search button.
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
		
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("MODOLECTURA") != null
					&& getIntent().getExtras().getString("MODOLECTURA").equals("SI")) {
				modoLectura = true;
			}
			if (getIntent().getExtras().getString("MODO") != null
					&& getIntent().getExtras().getString("MODO").equals("EDIT")) {
				modoEdit = true;
			}
			
			// A TIPO_GRILLA of 0 or absent leaves esConfirmaDEPOSITO at 0. A value of 1 selects
			// the confirm-deposit loading and header layout.
			if (getIntent().getExtras().getInt("TIPO_GRILLA",0 )!=0) {
				try {
					esConfirmaDEPOSITO = getIntent().getExtras().getInt("TIPO_GRILLA", 0);
				} catch (Exception e) {
				}
			}
			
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
			
			// getInt yields 0 for a missing key, so 0 keeps the current value.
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
			// The header is built from JSON only when both JARRAY_CAB and JARRAY_DET are present.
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
					if (remito_cabecera == null || remito_detalle == null) {
						finish();
					}
					listattCab = Util.procesaJsonCabeceraRemito(remito_cabecera,
							manager,mContext);
					listattDet = Util.procesaJsonDetalleRemito(remito_detalle,
							manager,mContext);

					// A destination deposit from the intent wins. Otherwise the first header row
					// supplies it.
					if (depositoDestino == 0) {
						depositoDestino = listattCab.get(0).getIddepodest();
					}
					
					
					listaMovimientos= new ArrayList<ArticuloMovimiento>();						
					try {	
						// Only the first header row is used. Observation and both dates come from
						// the intent instead of the JSON.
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

						IngresoMovimientoCabecera.setMvtorigen(listattCab.get(0).getMvtorigen());						
						// These overrides replace the header row's own deposit values with the
						// intent values.
						IngresoMovimientoCabecera.setIddepodest(depositoDestino);
						IngresoMovimientoCabecera.setIddepo(codigo_deposito);							
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// In confirm-deposit mode for REM, TTG, COM or RCG, a detail whose Wrn is null
					// uses the statistical code and description in place of the article. The saved
					// rows are then read back grouped by article.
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

								manager.crearOModificarArticuloMovimiento(movimiento);
						
							} catch (Exception e) {
								e.printStackTrace();
							}								
							
						}
					
						listaMovimientos = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloEInsertar();							
					
					}else{
						
						// In other modes, rows keep the article id, and the statistical fields are
						// stored as 0 and empty strings.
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
		
		// Without a header there is nothing to edit, so the screen closes.
		if (IngresoMovimientoCabecera == null) finish();

		// Outside edit mode, the intent values overwrite the header fields, including any that
		// were loaded from JSON.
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
		
		GregorianCalendar calendar = new GregorianCalendar();		
		// fechaPedido is read positionally as dd/MM/yyyy: characters 0–2 give the day, 3–5 the
		// month and 6–10 the year. A month of "03" is stored as 2 because Calendar months start at
		// 0.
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
	
		// Same "dd/MM/yyyy " format, with a trailing space, that the date pickers produce. For
		// example, day 5 and month index 0 give "05/01/" followed by the year and a space.
		fecStrToday = Util.formatear2Dig(day)
				+ "/"
				+ Util.formatear2Dig(month + 1) + "/" + year + " ";

		// A stock date that is null, the literal text "null" or empty falls back to the date
		// computed above.
		if ( IngresoMovimientoCabecera != null && (IngresoMovimientoCabecera.getFecstk() == null ||IngresoMovimientoCabecera.getFecstk().equals("null") || IngresoMovimientoCabecera.getFecstk().equals(""))) IngresoMovimientoCabecera.setFecstk(fecStrToday);

		try {
			tv__movimiento.setText("FEC.STOCK: ");
			edt_fechastk.setText(IngresoMovimientoCabecera.getFecstk());

		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// In read-only mode the stock date cannot be opened or changed.
		if (modoLectura){
			
			edt_fechastk.setEnabled(false);
			edt_fechastk.setClickable(false);
		
		}
		
		// Redraws the list only when the extra's value equals its own key. Focus then returns to
		// the search field.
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
        // From API 33 the registration takes an export flag; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO") , Context.RECEIVER_EXPORTED  );
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("ACTION_REFRESCA_GRILLA_ARTICULOMOVIMIENTO") );
        }


		// The stub's layout must be chosen before inflate(). The confirm-deposit grid uses its own
		// column header.
		ViewStub stub = (ViewStub) findViewById(R.id.ln_contenedor_stub);
		if(esConfirmaDEPOSITO == 1) {
			stub.setLayoutResource(R.layout.titulo_grilla_ingresomovimiento_confirmadeposito_stub);
			refreshListaArticulosMovimiento();
		}else{
			stub.setLayoutResource(R.layout.titulo_grilla_ingresomovimiento_stub);

		}
		stub.inflate();

		initToolbar(getString(R.string.ingreso_movimiento),this);
	}


	// Al conectarse un dispositivo bluetooth se ofrece elegir el metodo de entrada
	private final BroadcastReceiver receiverBluetooth = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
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
	 * All callbacks are empty, so attaching this watcher has no effect.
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
	 * Dialog id passed to showDialog when the stock date field is tapped.
	 */
	static final int DATE_DIALOG_STOCK = 998;
	
	/**
	 * Writes the chosen date into the detail date field only if that field exists. The shared
	 * year, month and day fields are updated in every case.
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
	 * Updates both the stock date field and the header's stock date, using the same "dd/MM/yyyy "
	 * format as the rest of the screen.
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
}
