/*
 * Shows the summary of a stock count before it is sent to the server. It reloads the serialized
 * count list and merges each line with the lots stored in the local database. From that it builds
 * two lists: listaParaGrilla feeds the on-screen grid (article rows marked padre, followed by lot
 * rows marked hijo), and listaLotesFinal is what the save request sends. The menu action opens a
 * confirmation dialog that runs Task_grabarRecuento, which posts the request as JSON over Retrofit
 * and parses a ttSincro reply. An error shows a dialog, and a warning asks again and resends with
 * the advisory flag off. Success clears pending preferences, local stock and lot tables and the
 * serialized file, then starts task_generaPDF and moves on to the adjustment query screen.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.RequestGrabarRecuento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reporte.ListaRecuentoStockPDF;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class RecuentoStockResumen extends Actividad {

	/**
	 * Public and static, so other classes can reach it. onCreate replaces it with the list read by
	 * Util.cargaListaRecuentoSerializado. Both processing methods change its Stock items in place,
	 * and the frescura path also inserts and removes rows in it.
	 */
	public static List<Stock> listaRecuentoStock;
	/**
	 * Rows shown by GridAdapter and passed to generarReporte. In the frescura path it is the very
	 * same list object as listaRecuentoStock, so child rows inserted through the iterator appear
	 * in both.
	 */
	private List<Stock> listaParaGrilla;
	/**
	 * Lot records sent as ttStk in RequestGrabarRecuento. It is rebuilt from scratch by whichever
	 * processing method onCreate runs, and Task_grabarRecuento reads it later from its background
	 * thread.
	 */
	private List<LoteFrescura> listaLotesFinal;
	private Context mContext;
	private TextView titPeso;
	private ProgressDialog pdialog;
	/**
	 * Dialog type 0. It is the value passed by the menu handler, and only this type makes the OK
	 * button start a save; any other value shows the adjustment texts and OK just closes the
	 * dialog.
	 */
	private static int CONFIRMAR_RECUENTO = 0;
	private GridAdapter adapter;
	/**
	 * Stays 0 when the intent carries no iddepo extra. In that case the blind-count, frescura and
	 * SEQSTOCK extras are not read either and keep their defaults.
	 */
	private int codigoDepositoSeleccionado = 0;
	private boolean isCuentaCiego;
	/**
	 * Set to true only after the server accepts the count. Back navigation then goes to
	 * RecuentoStockFiltro instead of reopening the editable grid.
	 */
	private boolean isGraboRec = false;
	/**
	 * Replaced in onCreate by a database check for weighable articles. It decides whether the
	 * weight header and each row's weight cell are visible.
	 */
	boolean existenPesables = true;
	private boolean isFrescura;
	private boolean isEnvases;
	private String nroRecuento;
	private int seqstock;
	private Spinner spinnerFiltro_recuentoResumen;
	private StringAdapter stringAdapter_filtro;
	private DatabaseManager manager;
	/**
	 * Path of the PDF to open. generarReporte reads it after building the report and launches a
	 * viewer only when the value is non-empty and the file exists.
	 */
	public static String archivo_reportepdf = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recuento_stock_resumen);
		// The application context outlives this activity. The grid adapter uses it to inflate rows
		// and the save path uses it for preferences.
		mContext = this.getApplicationContext();
		titPeso = findViewById(R.id.textViewStockPeso);
		Util.init(mContext);
		spinnerFiltro_recuentoResumen = (Spinner) findViewById(R.id.spinnerFiltro_recuentoResumen);
		
		/**obtengo codigo del deposito para pasar al webservice*/
		Intent intent = getIntent();
		if(intent != null) {
			// The other extras are read only when a non-zero deposit is present. The count number,
			// by contrast, is read whenever an intent exists and may be null.
			if(intent.getIntExtra("iddepo", 0) != 0) {
				codigoDepositoSeleccionado = intent.getIntExtra("iddepo", 0);
				isCuentaCiego = intent.getBooleanExtra("CUENTA_CIEGO", false);
				isFrescura = intent.getBooleanExtra("SELECCION_RECUENTOFILTRO_FRESCURA", false);
				seqstock = intent.getIntExtra("SEQSTOCK", 0);
			}
			nroRecuento = intent.getStringExtra("SELECCION_RECUENTO_NRORECUENTO");
		}
		
		// The two filter labels come from resources. The spinner listener compares the selected
		// text against these same strings to choose filter value 0 (all) or 1 (exact count).
		String[] valores = new String[] {getResources().getString(R.string.listar_todo),getResources().getString(R.string.listar_por_conteo_exacto)};

		
		/** configuración del spinner de filtro*/
		stringAdapter_filtro = new StringAdapter(this, R.layout.spinner_item, Arrays.asList(valores));
		spinnerFiltro_recuentoResumen.setAdapter(stringAdapter_filtro);
		isEnvases = Util.convertToBoolean(Util.cargarPreferencia("COD_SOLOENVASES", "false", this.getApplicationContext()));
		
		// In a blind count the spinner stays on its first entry, the list-all option, so the user
		// cannot switch to exact-count filtering.
		if(isCuentaCiego)
			spinnerFiltro_recuentoResumen.setEnabled(false);
		
		spinnerFiltro_recuentoResumen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				
				// The mapping is done by label text rather than by position. A label that matches
				// neither string leaves valueIdFiltro unchanged.
				if(spinnerFiltro_recuentoResumen.getSelectedItem().toString().equals(getString(R.string.listar_todo)) == true ) {
					valueIdFiltro = 0;
				}
				else if(spinnerFiltro_recuentoResumen.getSelectedItem().toString().equals(getString(R.string.listar_por_conteo_exacto)) == true ) {
					valueIdFiltro = 1;
				}
				
				// Redrawing makes GridAdapter.getView run again, so rows are hidden or shown under
				// the new filter. The adapter is still null when the serialized list was empty.
				if (adapter != null)
					adapter.notifyDataSetChanged();

			}

			public void onNothingSelected(AdapterView<?> parentView) {}

		});

		// The manager has to be ready before verificarExistenciaDeArticulosPesables and the lot
		// queries in the processing methods run.
		DatabaseManager.init(getApplicationContext());  
		manager = DatabaseManager.getInstance(); 
		existenPesables = manager.verificarExistenciaDeArticulosPesables();
		if (existenPesables == true) {
			titPeso.setVisibility(View.VISIBLE);
			} 
		else {
			titPeso.setVisibility(View.GONE);
			}

		List<Stock> tempLista = Util.cargaListaRecuentoSerializado();
		listaRecuentoStock = tempLista;
    	// The grid is built only from a non-empty serialized list; otherwise no adapter is set and
    	// the screen stays empty. Frescura counts go through procesaListaRecuentoNUEVO, all others
    	// through procesaListaRecuento.
    	if(listaRecuentoStock != null && listaRecuentoStock.size() > 0){
    		if(isFrescura){
    			procesaListaRecuentoNUEVO();    			
    		}else{
    			procesaListaRecuento();
    		}
    		
			// The adapter keeps a reference to listaParaGrilla, not a copy, so later changes to
			// that list show up on the next redraw.
			adapter = new GridAdapter(this, listaParaGrilla);
			ListView listaDetalle = (ListView) findViewById(R.id.list);
			listaDetalle.setAdapter(adapter);
	
    	}
		
		initToolbar(getString(R.string.recuento_de_stock), this);
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Any exception while setting up the action bar, such as getSupportActionBar returning
		// null, is swallowed so the screen still opens without the back arrow.
		try {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this,Color.WHITE));
		} catch (Exception npe) {
		}
	}
	
	/**
	 * Before a successful save, this goes back to RecuentoStockGrilla with the deposit,
	 * blind-count, frescura and count-number extras plus the VOLVERRESUMEN marker. It also stores
	 * the count number as PENDING_NRORECUENTO so the count can be resumed. After a save it opens
	 * RecuentoStockFiltro. In both cases finish() takes this summary off the back stack.
	 */
	@Override
    public boolean onSupportNavigateUp() {
		Intent intent;
    	if(isGraboRec == false){
    			intent = new Intent(this, RecuentoStockGrilla.class);
        		intent.putExtra("iddepo",codigoDepositoSeleccionado);
        	    intent.putExtra("CUENTA_CIEGO",isCuentaCiego);
        	    intent.putExtra("SELECCION_RECUENTOFILTRO_FRESCURA",isFrescura);
        	    intent.putExtra("VOLVERRESUMEN","VOLVERRESUMEN");
        	    intent.putExtra("SELECCION_RECUENTO_NRORECUENTO",nroRecuento);
                /* GUARDO PREFERENCIAS PARA RETOMAR RECUENTO ANTERIOR */
            	Util.guardarPreferencia("PENDING_NRORECUENTO", nroRecuento, this.getApplicationContext());
        		
    	}else{
        	intent = new Intent(this,RecuentoStockFiltro.class);
    	}
		startActivity(intent);
		finish();
        return true;
    }
        
    /**
     * Static, so the chosen filter is shared by every instance of this activity and survives
     * recreation for as long as the process lives. GridAdapter reads it on each getView call.
     */
    private static int valueIdFiltro;
	private List<Stock> listaMovimientosFinal;
    
	/**
	 * Builds the grid and request lists for the non-NUEVO path. For each counted line it replaces
	 * the quantities with the totals of its lot-add rows when any exist, normalises them, and
	 * collects the line in listaMovimientosFinal. A frescura branch then rebuilds lots and child
	 * rows; otherwise one LoteFrescura per line is created. An exception anywhere is caught by the
	 * outer handler and leaves the lists partly built.
	 */
	private void procesaListaRecuento(){
		try{
		listaMovimientosFinal = new ArrayList<Stock>();
		for (Stock it : listaRecuentoStock) {
			Log.d(TAG, it.toString());
			try {
				// Lines not marked as counted are never added to listaMovimientosFinal, so they
				// are left out of the non-frescura grid and request.
				if(it.isContado()) {
					Articulo articulo = manager.obtenerArticuloxId(it.getIdArticulo());
					if (articulo != null){
						boolean hayLotes = false;
						int pallets = 0, bultos = 0, unidades = 0;
						Double peso = (double) 0;
						// Expiry dates arrive day/month/year with slashes. The slashes become
						// dashes so the dd-MM-yyyy parser accepts them, and the lookup key is
						// reformatted to yyyy-MM-dd. If parsing fails, the dashed string is used
						// unchanged.
						if(isFrescura && articulo.isFrescura()) {
							String formatoFecha = it.getFecVto();
							String fechaVtoFormateada = formatoFecha.replace("/", "-");
							
							SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
							SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
							try {
								Date date = sourceFormat.parse(fechaVtoFormateada);
								fechaVtoFormateada = destFormat.format(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							List<LoteAgregaArticulo> listaLotesServer = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(articulo.getIdarticulo(),fechaVtoFormateada);
							
							if(listaLotesServer != null && listaLotesServer.size() > 0){
								hayLotes = true;
								for (LoteAgregaArticulo loteAgregaArticulo : listaLotesServer) {
									pallets += loteAgregaArticulo.getPallets();
									bultos += loteAgregaArticulo.getBultos();
									unidades += loteAgregaArticulo.getUnidades();
									try {
										peso = peso + Double.parseDouble(loteAgregaArticulo.getPeso());
									} catch (NumberFormatException e) {
										peso = (double) 0;
										e.printStackTrace();
									}catch(Exception ex){
										peso = (double) 0;
									}
								}
							}
							// This continue skips everything below in the loop body. A frescura
							// article line taken through this branch is therefore neither
							// normalised nor added to listaMovimientosFinal.
							continue;
						}
						else{
							// Sums every lot-add row for the article. A weight that fails to parse
							// resets the running total to 0 instead of skipping that row. Example:
							// weights "1.5", "x", "2" give 1.5, then 0, then 2.0.
							List<LoteAgregaArticulo> listaLotesServer = manager.obtenerTodosLoteAgregaArticuloPorArticulo(articulo.getIdarticulo());
				        	if(listaLotesServer != null && listaLotesServer.size() > 0){
				        		hayLotes = true;
					        	for (LoteAgregaArticulo loteAgregaArticulo : listaLotesServer) {
									pallets += loteAgregaArticulo.getPallets();
									bultos += loteAgregaArticulo.getBultos();
									unidades += loteAgregaArticulo.getUnidades();
									try {
										peso = peso + Double.parseDouble(loteAgregaArticulo.getPeso());
									} catch (NumberFormatException e) {
										peso = (double) 0;
										e.printStackTrace();
									}catch(Exception ex){
										peso = (double) 0;
									}
								}
							}
						}
						// With no lot-add rows for the article, the quantities already stored on
						// the counted line are kept.
						if(hayLotes == false){
							pallets = it.getPallets();
							bultos = it.getBultos();
							unidades = it.getUnidades();
						}
						
						it.setBultos(bultos);
						it.setUnidades(unidades);
						it.setPallets(pallets);
						
						// As the setters show, the returned array is read as {pallets, bultos,
						// unidades}. The inputs go in as units, bultos and pallets, followed by
						// units per bulto and bultos per pallet.
						int[] parts =  Util.reCalcularCantidades(it.getUnidades(),it.getBultos(),it.getPallets(),it.getUnidxblto(),it.getBltxpallet());
						it.setPallets(parts[0]);
						it.setBultos(parts[1]);
						it.setUnidades(parts[2]);
						it.setPeso(String.valueOf(peso));
						
						// Marks article rows as parents so GridAdapter draws them in bold and
						// generarReporte can tell them from lot rows.
						if(isFrescura == false)
							it.setPadre(true);
							
						listaMovimientosFinal.add(it);
					}else{
						//me fijo si tiene lote, si lo tiene lo agrego a la lista
						if(manager.obtenerTodosLoteFrescuraPorArticuloContados(it.getIdArticulo()).size() > 0){
							// The article is missing from the local catalog. The line is still
							// kept, with its own quantities normalised, when counted frescura lots
							// exist for that article id.
							int[] parts =  Util.reCalcularCantidades(it.getUnidades(),it.getBultos(),it.getPallets(),it.getUnidxblto(),it.getBltxpallet());
							it.setPallets(parts[0]);
							it.setBultos(parts[1]);
							it.setUnidades(parts[2]);
							listaMovimientosFinal.add(it);
						}
					}}

			}catch(Exception e){
				e.printStackTrace();
				e.toString();
			}
		}
		
		// Frescura branch. Every LoteFrescura is loaded, counted lots have their lot-add totals
		// added to their own quantities, and the result is normalised together with weight and
		// expiry. Only counted lots go to listaLotesFinal, and each one is then inserted as a
		// child row under the matching count line.
		if(isFrescura){
			listaLotesFinal = new ArrayList<LoteFrescura>();
			listaAgrupacion = manager.obtenerTodosLosLoteFrescura();
			int pallets = 0, bultos = 0, unidades = 0, pstockbultos = 0,
					pstockunidades = 0, pstockpallets = 0;
			Double peso = (double) 0;
			
			String fecVto="";

			for (int n = 0; n < listaAgrupacion.size(); n++) {
				peso = (double) 0;
				pallets = listaAgrupacion.get(n).getPallets();
				bultos = listaAgrupacion.get(n).getBultos();
				unidades = listaAgrupacion.get(n).getUnidades();
				pstockpallets = listaAgrupacion.get(n).getStkpallets();
				pstockbultos = listaAgrupacion.get(n).getStkbultos();
				pstockunidades = listaAgrupacion.get(n).getStkunidades();
				Articulo articulo = manager.obtenerArticuloxId(listaAgrupacion
						.get(n).getIdArticulo());

				if (articulo != null) {
					// The lot's own quantities are added back at the recalculation below. For
					// example, a lot holding 2 bultos plus lot-add rows summing 3 bultos goes into
					// reCalcularCantidades as 5 bultos.
					pallets = 0;
					bultos = 0;
					unidades = 0;

					if (listaAgrupacion.get(n).isContado()) {
						fecVto = listaAgrupacion.get(n).getFecVto(); // obtiene fecha lote
						// A null expiry becomes an empty string, which is used both as the lookup
						// key and as the value written back to the lot.
						if (fecVto == null) {
							fecVto = "";
						}
						List<LoteAgregaArticulo> listaLotesServer = manager.obtenerLoteAgregaArticuloPorArticuloYFecha(articulo.getIdarticulo(),fecVto);


						if (listaLotesServer != null && listaLotesServer.size() > 0) {
							for (LoteAgregaArticulo loteAgregaArticulo : listaLotesServer) {

								pallets = pallets
										+ loteAgregaArticulo.getPallets();
								bultos = bultos
										+ loteAgregaArticulo.getBultos();
								unidades = unidades
										+ loteAgregaArticulo.getUnidades();

								// Null or empty weights are skipped rather than parsed; any other
								// value that fails to parse resets the lot's weight total to 0.
								if (loteAgregaArticulo.getPeso() == null
										|| loteAgregaArticulo.getPeso() == "")
									continue;
								else {
									try {
										peso = peso	+ Double.parseDouble(loteAgregaArticulo.getPeso());
									} catch (Exception e) {
										peso = (double) 0;
									}
								}
							}
						}
					}

					int[] parts = Util.reCalcularCantidades(unidades
							+ this.listaAgrupacion.get(n).getUnidades(),
							bultos
							+ this.listaAgrupacion.get(n).getBultos(),
							pallets + this.listaAgrupacion.get(n).getPallets(),
							articulo.getUnidxblt(),
							articulo.getBltxpallet());
					
					this.listaAgrupacion.get(n).setPallets(parts[0]);
					this.listaAgrupacion.get(n).setBultos(parts[1]);
					this.listaAgrupacion.get(n).setUnidades(parts[2]);
					this.listaAgrupacion.get(n).setPeso(String.valueOf(peso));
					this.listaAgrupacion.get(n).setFecVto(fecVto);
				}

			}
			
			if(listaAgrupacion != null){
				for (LoteFrescura loteAgregaArticulo : listaAgrupacion) {
					if(loteAgregaArticulo.isContado()){
						listaLotesFinal.add(loteAgregaArticulo);
					}
				}
			}
			// The ListIterator inserts each child row right after its parent. Rows inserted with
			// add are not returned by later next calls, so a child is never processed as a parent.
			ListIterator<Stock> iteradorGrilla = listaRecuentoStock
					.listIterator();
			// From here on, the grid list and the count list are the same object, so insertions
			// and removals affect both.
			listaParaGrilla = listaRecuentoStock;
			
			while (iteradorGrilla.hasNext()) {
				Stock stock = iteradorGrilla.next();
				stock.setPadre(true);
				boolean isContado = false;
				Iterator<LoteFrescura> iteradorLotes = listaLotesFinal.iterator();
				while (iteradorLotes.hasNext()) {
					LoteFrescura loteFrecura = iteradorLotes.next();
					// Each lot of the same article becomes a hijo row. The row carries counted
					// quantities, stock quantities and a component-wise difference (count minus
					// stock), each triple normalised separately with the article's conversion
					// factors.
					if (loteFrecura.getIdArticulo() == stock.getIdArticulo()) {
						Stock stockHijo = new Stock();
						Articulo articulo = manager.obtenerArticuloxId(loteFrecura
								.getIdArticulo());
						//obtengo nombre articulo
						stockHijo.setDsArticulo(articulo.getDsarticulo());
						//traigo los pallet bultos y unidades asignados
						int[] parts = Util.reCalcularCantidades(loteFrecura.getUnidades(), loteFrecura.getBultos(), loteFrecura.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
						stockHijo.setPallets(parts[0]);
						stockHijo.setBultos(parts[1]);
						stockHijo.setUnidades(parts[2]);
						stockHijo.setPeso(loteFrecura.getPeso());
						
						int[] parts2 =  Util.reCalcularCantidades(loteFrecura.getStkunidades(), loteFrecura.getStkbultos(), loteFrecura.getStkpallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
						
						stockHijo.setStkpallets(parts2[0]);
						stockHijo.setStkbultos(parts2[1]);
						stockHijo.setStkunidades(parts2[2]);
						
						
						int[] parts3 =  Util.reCalcularCantidades((stockHijo.getUnidades() - stockHijo.getStkunidades()),(stockHijo.getBultos() - stockHijo.getStkbultos()) , (stockHijo.getPallets() - stockHijo.getStkpallets())  , articulo.getUnidxblt(), articulo.getBltxpallet());		
						
						stockHijo.setDiferenciaPallet(parts3[0]);
						stockHijo.setDiferenciaBultos(parts3[1]);
						stockHijo.setDiferenciaUnidades(parts3[2]);
						
						stockHijo.setFecVto( loteFrecura.getFecVto());
						stockHijo.setIdArticulo(loteFrecura.getIdArticulo());
						stockHijo.setHijo(true);
						stockHijo.setPadre(false);
						iteradorGrilla.add(stockHijo);
						isContado = true;
					}
					// This runs for every lot on every parent, whether the article matches or not.
					// After the outer loop, each lot carries the seqstock and stock date of the
					// last Stock processed.
					loteFrecura.setSeqstock(stock.getSeqstock());
					 
					// The stock date is converted from dd/MM/yyyy to yyyy-MM-dd. If parsing fails,
					// the lot's stock date is left as it was.
					if(stock.getFecStock() != null){
						SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
						SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
						
						try {
							Date date = sourceFormat.parse(stock.getFecStock());
							loteFrecura.setFecstock(destFormat.format(date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}


				}
				// A parent that was neither counted itself nor matched by any counted lot is
				// removed from the grid together with the count list.
				if(stock.isContado() == false && isContado == false){
					iteradorGrilla.remove();
					}
			}
		} 
		else {
	        // Non-frescura branch. The grid shows the collected lines, and for each line a
	        // LoteFrescura copies quantities, stock, expiry, counted flag and seqstock for the
	        // request.
	        listaParaGrilla = listaMovimientosFinal;
	        listaLotesFinal = new ArrayList<LoteFrescura>();
			for (Stock it : listaMovimientosFinal) {
				LoteFrescura loteFrescura = new LoteFrescura();
				loteFrescura.setBultos(it.getBultos());
				loteFrescura.setPeso(it.getPeso());
				loteFrescura.setPallets(it.getPallets());
				loteFrescura.setUnidades(it.getUnidades());
				loteFrescura.setContado(it.isContado());
				loteFrescura.setFecVto(it.getFecVto());
				loteFrescura.setStkbultos(it.getStkbultos());
				loteFrescura.setStkpallets(it.getStkpallets());
				loteFrescura.setStkunidades(it.getStkunidades());
				loteFrescura.setIdArticulo(it.getIdArticulo());
				loteFrescura.setSeqstock(it.getSeqstock());
				
				Articulo articulo = manager.obtenerArticuloxId(it.getIdArticulo());
				
				if(articulo != null){
					
					// The difference is computed in units as ((pallet diff × bultos per pallet) +
					// bultos diff) × units per bulto + units diff, then passed as units only.
					// Example: 10 bultos per pallet and 12 units per bulto, count 1/2/0 against
					// stock 1/0/5 gives (0×10+2)×12−5 = 19 units.
					int[] parts = Util.reCalcularCantidades(
							( (it.getPallets() - it.getStkpallets()) * articulo.getBltxpallet() + (it.getBultos() - it.getStkbultos()) ) * articulo.getUnidxblt() + ( (it.getUnidades() - it.getStkunidades()) ), 0, 0,
					articulo.getUnidxblt(), articulo.getBltxpallet());
					
					it.setDiferenciaPallet(parts[0]);
					it.setDiferenciaBultos(parts[1]);
					it.setDiferenciaUnidades(parts[2]);
				}
				
				//setfecstock
				if(it.getFecStock() != null){
					SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
					SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = sourceFormat.parse(it.getFecStock());
						loteFrescura.setFecstock( destFormat.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// Every collected line yields exactly one lot record, so listaLotesFinal has the
				// same length as listaMovimientosFinal.
				listaLotesFinal.add(loteFrescura);
			}
		}
		System.out.println("fin procesa lista"); 
	  }catch(Exception ex){
		  ex.printStackTrace();
		  ex.toString();
	  }
	}
	
	/**
	 * Frescura path. It walks the count list and removes lines whose article has no lot-add rows.
	 * The remaining lines become parents, and their quantities come from accumulated lot-add data.
	 * For frescura articles, app lots are matched to server lots by expiry and one child row per
	 * app lot is inserted. For other articles, a single LoteFrescura carries the totals. Every
	 * matched or leftover lot is appended to listaLotesFinal.
	 */
	private void procesaListaRecuentoNUEVO(){
		listaParaGrilla = listaRecuentoStock;
		listaLotesFinal = new ArrayList<LoteFrescura>();
		// Iterating the shared list lets the loop insert child rows and remove parents in a single
		// pass.
		ListIterator<Stock> iteradorGrilla = listaParaGrilla.listIterator();
		while (iteradorGrilla.hasNext()) {
			Stock stock = iteradorGrilla.next();
			List<LoteAgregaArticulo> lotes = manager.obtenerTodosLoteAgregaArticuloPorArticulo(stock.getIdArticulo()); 
			if(lotes != null && lotes.size() > 0){
				stock.setPadre(true);
				Articulo articulo = manager.obtenerArticuloxId(stock.getIdArticulo());
				if(articulo.isFrescura()){
					// For a frescura article, the parent's quantities and weight come from the
					// accumulated lot-add row, normalised with the article's conversion factors.
					LoteAgregaArticulo loteFrescura = manager.obtenerLoteAgregaAcumSinAgruparPorLotePorArticulo(stock.getIdArticulo());
					//RECALCULO CANTIDADES 
					int[] parts = Util.reCalcularCantidades(loteFrescura.getUnidades(), loteFrescura.getBultos(), loteFrescura.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
					stock.setPallets(parts[0]);
					stock.setBultos(parts[1]);
					stock.setUnidades(parts[2]);
					stock.setPeso(loteFrescura.getPeso());
					
					// App lots are what the user counted and server lots hold the system stock,
					// both accumulated per article. The two lists are matched by expiry below.
					List<LoteFrescura> listaLotesApp = manager.obtenerLoteFrescuraAcumFromAppPorArticulo(stock.getIdArticulo());
					
					if(listaLotesApp != null && listaLotesApp.size() > 0){
						List<LoteFrescura> listaLotesServer = manager.obtenerLoteFrescuraAcumFromServerPorArticulo(stock.getIdArticulo());
						List<LoteFrescura> listaNoCoincide = new ArrayList<LoteFrescura>();
						
						// Si hay un solo lote en la app sin número de lote y el servidor no tiene lotes para este artículo,
						// ese lote se marca como contado para que se muestre en la grilla.
						if( listaLotesApp.size() == 1 &&  listaLotesApp.get(0).getFecVto() == null &&
								listaLotesServer != null && listaLotesServer.size() == 0 ){
							Log.e("RECUENTO_DEBUG","SI APP Y NINGUN LOTE EN SERVER. CONTEO 0");
							listaLotesApp.get(0).setContado(true);
							listaLotesApp.get(0).setSeqstock(stock.getSeqstock());
							//setFecstock
							if(stock.getFecStock() != null){
								SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
								SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date date = sourceFormat.parse(stock.getFecStock());
									String fechaFecStock = destFormat.format(date);
									listaLotesApp.get(0).setFecstock( fechaFecStock);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							listaLotesFinal.add(listaLotesApp.get(0));
							
							
							Stock stockHijo = new Stock();
							//obtengo nombre articulo
							stockHijo.setDsArticulo(articulo.getDsarticulo());
							//traigo los pallet bultos y unidades asignados
							int[] parts1 = Util.reCalcularCantidades(listaLotesApp.get(0).getUnidades(), listaLotesApp.get(0).getBultos(), listaLotesApp.get(0).getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
							stockHijo.setPallets(parts1[0]);
							stockHijo.setBultos(parts1[1]);
							stockHijo.setUnidades(parts1[2]);
							stockHijo.setPeso(listaLotesApp.get(0).getPeso());
							
							//si el lote no tiene cantidades se toma el stock del artículo
							if(parts1[0]==0 && parts1[1] == 0 && parts1[2] == 0){
								stockHijo.setStkpallets(stock.getStkpallets());
								stockHijo.setStkbultos(stock.getStkbultos());
								stockHijo.setStkunidades(stock.getStkunidades());
								
								int[] parts3 =  Util.reCalcularCantidades( ( (stockHijo.getPallets() - stockHijo.getStkpallets()) * articulo.getBltxpallet() + (stockHijo.getBultos() - stockHijo.getStkbultos()) ) * articulo.getUnidxblt() + ( (stockHijo.getUnidades() - stockHijo.getStkunidades()) ), 0, 0,
								articulo.getUnidxblt(), articulo.getBltxpallet());
								stockHijo.setDiferenciaPallet(parts3[0]);
								stockHijo.setDiferenciaBultos(parts3[1]);
								stockHijo.setDiferenciaUnidades(parts3[2]);
							}
							
							else{
								stockHijo.setStkpallets(0);
								stockHijo.setStkbultos(0);
								stockHijo.setStkunidades(0);
								
								//parts3 es calculo de diferencia
								stockHijo.setDiferenciaPallet(0);
								stockHijo.setDiferenciaBultos(0);
								stockHijo.setDiferenciaUnidades(0);
							}
							
							stockHijo.setFecVto( listaLotesApp.get(0).getFecVto() );
							stockHijo.setIdArticulo(listaLotesApp.get(0).getIdArticulo());
							stockHijo.setHijo(true);
							stockHijo.setPadre(false);
							iteradorGrilla.add(stockHijo);
							continue;
						}
						//recorro listaLotesApp para rellenar lista final
						for (LoteFrescura loteApp : listaLotesApp) {
							boolean encontrado = false;
							//recorro listaLotesServer PARA embeber lote del server desde el App
							for (LoteFrescura loteServer : listaLotesServer) {
								Log.v(TAG,"procesaListaRecuentoNuevo loteServer: " + loteServer.getFecVto() + " loteApp:" +loteApp.getFecVto() ); 
								if( (loteApp.getFecVto() == null 			&& 	loteServer.getFecVto() == null) || 
									  (loteApp.getFecVto() != null 			&& 	loteServer.getFecVto() != null && loteApp.getFecVto().equals( loteServer.getFecVto() ) ) ){
										encontrado = true;
										/*
										Si encuentra el Lote en Servidor (con el mismo numero de lote que el del App)
										se copian desde el Servidor los valores del STOCK al Objeto LoteFrescura
										*/
										loteApp.setStkpallets(loteServer.getStkpallets());
										loteApp.setStkbultos(loteServer.getStkbultos());
										loteApp.setStkunidades(loteServer.getStkunidades());
										loteApp.setStkpeso(loteServer.getStkpeso());
										Log.v(TAG,"procesaListaRecuentoNuevo   listaLotesFinal<= (loteApp:" + loteApp.getFecVto() + " contado=true )"); 
										loteApp.setContado(true);
										loteApp.setSeqstock(stock.getSeqstock());
										//setFecstock
										if(stock.getFecStock() != null){
											SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
											SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
											try {
													Date date = sourceFormat.parse(stock.getFecStock());
													loteApp.setFecstock( destFormat.format(date));
												} catch (ParseException e) {
													e.printStackTrace();
											}
									  }
										// If several server lots share one expiry, this app lot is
										// appended once per matching server lot.
										listaLotesFinal.add(loteApp);
								}else{
									// Server lots that do not match are passed on to the next app
									// lot. After the loop, listaLotesServer holds only the server
									// lots that no app lot matched.
									listaNoCoincide.add(loteServer);
								}			
							}
							/**
							 * entro este if cuando NO se encontró lote en listaLotesServer para este elemento de listaLotesApp
							 */
							if(encontrado == false && loteApp.getFecVto() != null){
								// SI hay lote contado en el APP NO hay lote en SERVIDOR
								Log.e("RECUENTO_DEBUG","SI APP NO SERVER");
								loteApp.setContado(true);
								loteApp.setSeqstock(stock.getSeqstock());
								//setFecstock
								if(stock.getFecStock() != null){
									SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
									SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
									try {
											Date date = sourceFormat.parse(stock.getFecStock());
											loteApp.setFecstock( destFormat.format(date));
										} catch (ParseException e) {
											e.printStackTrace();
									}
							  }
								listaLotesFinal.add(loteApp);
							}
							//se crea el detalle stockHijo en todos los casos
							Stock stockHijo = new Stock();
							//obtengo nombre articulo
							stockHijo.setDsArticulo(articulo.getDsarticulo());
							//traigo los pallet bultos y unidades asignados
							int[] parts1 = Util.reCalcularCantidades(loteApp.getUnidades(), loteApp.getBultos(), loteApp.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
							stockHijo.setPallets(parts1[0]);
							stockHijo.setBultos(parts1[1]);
							stockHijo.setUnidades(parts1[2]);
							stockHijo.setPeso(loteApp.getPeso());
							
							//si el lote no tiene cantidades se toma el stock del artículo
							if(parts1[0]==0 && parts1[1] == 0 && parts1[2] == 0){
								stockHijo.setStkpallets(stock.getStkpallets());
								stockHijo.setStkbultos(stock.getStkbultos());
								stockHijo.setStkunidades(stock.getStkunidades());
								
								//parts3 es calculo de diferencia
								int[] parts3 =  Util.reCalcularCantidades( ( (stockHijo.getPallets() - stockHijo.getStkpallets()) * articulo.getBltxpallet() + (stockHijo.getBultos() - stockHijo.getStkbultos()) ) * articulo.getUnidxblt() + ( (stockHijo.getUnidades() - stockHijo.getStkunidades()) ), 0, 0,
										articulo.getUnidxblt(), articulo.getBltxpallet());
								stockHijo.setDiferenciaPallet(parts3[0]);
								stockHijo.setDiferenciaBultos(parts3[1]);
								stockHijo.setDiferenciaUnidades(parts3[2]);
							}
							else if(encontrado == false){
								stockHijo.setStkpallets(0);
								stockHijo.setStkbultos(0);
								stockHijo.setStkunidades(0);
								
								//parts3 es calculo de diferencia
								stockHijo.setDiferenciaPallet(0);
								stockHijo.setDiferenciaBultos(0);
								stockHijo.setDiferenciaUnidades(0);
							}else{
								//cuando es mayor a 0 y el lote es contado
								stockHijo.setStkpallets(loteApp.getStkpallets());
								stockHijo.setStkbultos(loteApp.getStkbultos());
								stockHijo.setStkunidades(loteApp.getStkunidades());
								//parts3 es calculo de diferencia
								int[] parts3 =  Util.reCalcularCantidades( ( (stockHijo.getPallets() - loteApp.getStkpallets()) * articulo.getBltxpallet() + (stockHijo.getBultos() - loteApp.getStkbultos()) ) * articulo.getUnidxblt() + ( (stockHijo.getUnidades() - loteApp.getStkunidades()) ), 0, 0,
										articulo.getUnidxblt(), articulo.getBltxpallet());
								stockHijo.setDiferenciaPallet(parts3[0]);
								stockHijo.setDiferenciaBultos(parts3[1]);
								stockHijo.setDiferenciaUnidades(parts3[2]);
							}
							
							stockHijo.setFecVto( loteApp.getFecVto() );
							stockHijo.setIdArticulo(loteApp.getIdArticulo());
							stockHijo.setHijo(true);
							stockHijo.setPadre(false);
							iteradorGrilla.add(stockHijo);
							//los lotes del servidor sin coincidencia se comparan con el siguiente lote del app
							listaLotesServer = listaNoCoincide;
							listaNoCoincide = new ArrayList<LoteFrescura>();
						}//fin for listaLotesApp
						/**
						 * lotes del servidor que no coincidieron con ningún lote del app
						 */
						if(listaLotesServer.size() > 0){
							for (LoteFrescura loteServer : listaLotesServer) {
								Log.e("RECUENTO_DEBUG","NO APP SI SERVER");
								loteServer.setContado(false);
								loteServer.setSeqstock(stock.getSeqstock());
								//setFecstock
								if(stock.getFecStock() != null){
									SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
									SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
									try {
											Date date = sourceFormat.parse(stock.getFecStock());
											loteServer.setFecstock( destFormat.format(date));
										} catch (ParseException e) {
											e.printStackTrace();
									}
							  }
								listaLotesFinal.add(loteServer);
							}
						}
						continue;//este continue es el de "if(listaLotesApp != null && listaLotesApp.size() > 0){"
					}//fin if(listaLotesApp != null && listaLotesApp.size() > 0){
						// Reached for frescura articles with no app lots. The parent takes the
						// accumulated lot-add totals, and each app lot-add row becomes a
						// LoteFrescura for the request.
						LoteFrescura loteFres = new LoteFrescura();
						LoteAgregaArticulo loteAgregaFinal = manager.obtenerLoteAgregaAcumPorArticulo(stock.getIdArticulo());
						
						//recalculo las cantidades de pallet bultos y unidades a nivel ARTICULO completo
						int[] parts2 = Util.reCalcularCantidades(loteAgregaFinal.getUnidades(), loteAgregaFinal.getBultos(), loteAgregaFinal.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
						stock.setPallets(parts2[0]);
						stock.setBultos(parts2[1]);
						stock.setUnidades(parts2[2]);
						stock.setPeso(loteAgregaFinal.getPeso());
						
						//recorro los lotes agregados en la app para rellenar la lista de lotes finales
						List<LoteAgregaArticulo> todosLotesAgregaCompletos = manager.obtenerLoteAgregaFrescuraAcumFromAppPorArticulo(stock.getIdArticulo());
						
						for (LoteAgregaArticulo loteAgregaApp : todosLotesAgregaCompletos) {
							loteFres = new LoteFrescura();
							loteFres.setFecVto(loteAgregaApp.getFecVto());
							loteFres.setFecVto(loteAgregaApp.getFecVto());
							loteFres.setStkbultos(loteAgregaApp.getStkbultos());
							loteFres.setStkpallets(loteAgregaApp.getStkpallets());
							loteFres.setStkunidades(loteAgregaApp.getStkunidades());
							loteFres.setIdArticulo(loteAgregaApp.getIdArticulo());
							loteFres.setSeqstock(loteAgregaApp.getSeqstock());
							int[] parts3 = Util.reCalcularCantidades(loteAgregaApp.getUnidades(), loteAgregaApp.getBultos(), loteAgregaApp.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
							loteFres.setPallets(parts3[0]);
							loteFres.setBultos(parts3[1]);
							loteFres.setUnidades(parts3[2]);
							// Each lot record gets the weight of the article-level total, not the
							// weight of its own lot-add row.
							loteFres.setPeso(loteAgregaFinal.getPeso());
							
							//setfecstock
							if(stock.getFecStock() != null){
								SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
								SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date date = sourceFormat.parse(stock.getFecStock());
									loteFres.setFecstock( destFormat.format(date));
									} catch (ParseException e) {
										e.printStackTrace();
									}
							}
							listaLotesFinal.add(loteFres);
						}

				}else{
					//el artículo no es frescura
					LoteFrescura loteFrecura = new LoteFrescura();
					// Article without frescura: one LoteFrescura with the accumulated lot-add
					// totals. The parent row receives the same quantities and a difference
					// computed in units.
					LoteAgregaArticulo loteAgregaFinal = manager.obtenerLoteAgregaAcumPorArticulo(stock.getIdArticulo());
					
					int[] parts = Util.reCalcularCantidades(loteAgregaFinal.getUnidades(), loteAgregaFinal.getBultos(), loteAgregaFinal.getPallets(), articulo.getUnidxblt(), articulo.getBltxpallet());
					loteFrecura.setPallets(parts[0]);
					loteFrecura.setBultos(parts[1]);
					loteFrecura.setUnidades(parts[2]);
					loteFrecura.setPeso(loteAgregaFinal.getPeso());
					
					stock.setPallets(parts[0]);
					stock.setBultos(parts[1]);
					stock.setUnidades(parts[2]);
					stock.setPeso(loteAgregaFinal.getPeso());
					
					if(articulo != null){
						int[] parts2 = Util.reCalcularCantidades(
								( (stock.getPallets() - stock.getStkpallets()) * articulo.getBltxpallet() + (stock.getBultos() - stock.getStkbultos()) ) * articulo.getUnidxblt() + ( (stock.getUnidades() - stock.getStkunidades()) ), 0, 0,
								articulo.getUnidxblt(), articulo.getBltxpallet());
						
						stock.setDiferenciaPallet(parts2[0]);
						stock.setDiferenciaBultos(parts2[1]);
						stock.setDiferenciaUnidades(parts2[2]);
					}
					
					// The counted flag and the expiry are copied from the count line, not from the
					// lot-add data.
					loteFrecura.setContado(stock.isContado());
					loteFrecura.setFecVto(stock.getFecVto());
					loteFrecura.setStkbultos(stock.getStkbultos());
					loteFrecura.setStkpallets(stock.getStkpallets());
					loteFrecura.setStkunidades(stock.getStkunidades());
					loteFrecura.setIdArticulo(stock.getIdArticulo());
					loteFrecura.setSeqstock(stock.getSeqstock());
					
					//setfecstock
					if(stock.getFecStock() != null){
						SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
						SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date date = sourceFormat.parse(stock.getFecStock());
							loteFrecura.setFecstock( destFormat.format(date));
							} catch (ParseException e) {
								e.printStackTrace();
							}
					}
					
					listaLotesFinal.add(loteFrecura);
				}
			}
			else{
				//sin lotes para el artículo, el detalle se quita de la grilla
				iteradorGrilla.remove();
				
			}
		}
		// Logs each lot to be sent, with article id, counted flag and expiry, as a trace of the
		// final request contents.
		Log.d("FINAL_LIST_LOG", "--- Logging elements from listaLotesFinal ---");
		for (LoteFrescura lote : listaLotesFinal) {
			Log.d("FINAL_LIST_LOG", "Item -> idArticulo: " + lote.getIdArticulo() +
                    ", contado: " + lote.isContado() +
                    ", fecVto: " + lote.getFecVto());
		}
		Log.d("FINAL_LIST_LOG", "--- End of list ---");
	}
	
    private void procesaListaRecuentoFrescura() {
		
	}

	/**
	 * Re-acquires the database manager if the field is null, so the grid and the save path do not
	 * run without one.
	 */
	@Override
	protected void onResume(){
		   super.onResume();
		   checkDatabaseManager();
		}
	
	private void checkDatabaseManager() {
		try {
			if (manager==null) {
				DatabaseManager.init(this.getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Spinner adapter. The closed view uses the default ArrayAdapter row. Drop-down rows are
	 * inflated from spinner_item, reused through convertView when possible, and coloured with the
	 * application colour.
	 */
	public class StringAdapter extends ArrayAdapter<String> {
		private Activity context;
		List<String> data = null;

		public StringAdapter(Activity _context, int _resource, List<String> _data) {
			super(_context, _resource, _data);
			this.context = _context;
			data = _data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = this.context.getLayoutInflater();
				view = inflater.inflate(R.layout.spinner_item, parent, false);
			}

			String item = this.data.get(position);
			if (item != null) {
				TextView label = (TextView) view.findViewById(R.id.title);
				label.setTextColor(getResources().getColor(R.color.color_aplicacion));
				label.setText(item);
			}

			return view;
		}
	}
	
	/**
	 * Resets every pending-count key and the current deposit, warehouse, filter and
	 * empty-container selections, so no count is offered for resuming. The reset values are "0",
	 * "false" or an empty string.
	 */
	public void clearPendingRecuentoPrefs(Context mContext) {
		Util.guardarPreferencia("PENDING_RECUENTO_DEPOSITO", "0", mContext);
		Util.guardarPreferencia("PENDING_RECUENTO_ALMACEN", "0", mContext);
		Util.guardarPreferencia("PENDING_RECUENTO_FILTRO", "0", mContext);
		Util.guardarPreferencia("PENDING_RECUENTO_FRESCURA", "false", mContext);
		Util.guardarPreferencia("PENDING_RECUENTO_ENVASES", "false", mContext);
		Util.guardarPreferencia("PENDING_UUID", "", mContext);
		Util.guardarPreferencia("PENDING_NRORECUENTO", "", mContext);
		
		Util.guardarPreferencia("COD_DEPOSITO", "0", mContext);
		Util.guardarPreferencia("COD_ALMACEN", "0", mContext);
		Util.guardarPreferencia("COD_FILTRO", "0", mContext);
		Util.guardarPreferencia("COD_SOLOENVASES", "false", mContext);
	}
	
	/**
	 * Dismisses only a dialog that is showing; any exception raised while dismissing is ignored.
	 */
	private void cerrarPDialog(ProgressDialog pdialog) {
		if (pdialog.isShowing()) {
		    try {
		    	pdialog.dismiss();
		    } catch (Exception e) {  }
		}
	}
	
	/**
	 * Shown when the server replies with a warning, whose text fills the body. Continue resends
	 * the same PDF choice with pladv false; No just closes the dialog. The dialog cannot be
	 * dismissed any other way.
	 */
	private void dialogConfirmaRecuento(final String param,final String usuario,final String passUsuario,String warning){
		final Dialog cdialog = new Dialog(this);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_relevante_okcancel);
		cdialog.setCancelable(false);
		Button btnCancel = (Button)cdialog.findViewById(R.id.dialog_generico_cancel);
		Button btnOK = (Button)cdialog.findViewById(R.id.dialog_generico_ok_ok);
		final CheckBox chk_generaReporte = (CheckBox)cdialog.findViewById(R.id.dialog_generico_checkbox); 
		chk_generaReporte.setVisibility(View.GONE);
		String textToShow="";
		
		if(warning!=null){
			textToShow=warning;
		}
		
		String s = "¿Desea grabar el recuento igualmente?";
		TextView text = ((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_text));
		TextView title = ((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_title));
		text.setText(textToShow);
		title.setText(s);
		btnOK.setText(getString(R.string.continuar));
		btnCancel.setText(getString(R.string.no));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdialog.cancel();				
			}
		});
        
        btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Task_grabarRecuento(usuario,passUsuario,false).execute(param);
                cdialog.cancel();				
			}
		});
        
        chk_generaReporte.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		         if(chk_generaReporte.isChecked()==true){
		        	 Util.verificarLectorPdf(RecuentoStockResumen.this);
		         }
		     }
		 });
     	
		
		if(cdialog.getWindow()!=null)
			cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cdialog.show();
	}
	
	/**
	 * Confirmation before saving. User and password are read from preferences. With the report box
	 * checked and a PDF viewer available, the save runs with "SI". If no viewer is found, the box
	 * is unchecked and verificarLectorPdf is offered. Unchecked, the save runs with "NO". The
	 * first attempt always sends pladv true.
	 */
	private void dialogConfirmaOperacion(final int tipoDialog){
		final Dialog cdialog = new Dialog(this);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_relevante_okcancel);
        cdialog.setCancelable(false);
		Button btnCancel = (Button)cdialog.findViewById(R.id.dialog_generico_cancel);
		Button btnOK = (Button)cdialog.findViewById(R.id.dialog_generico_ok_ok);
		String s;
		final CheckBox chk_generaReporte = (CheckBox)cdialog.findViewById(R.id.dialog_generico_checkbox); 
		btnCancel.setText(getString(R.string.cancelar));
        
		if(tipoDialog==CONFIRMAR_RECUENTO){
        	((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_text)).setText(R.string._confirmar_el_recuento_y_enviar_al_servidor_);
            s = getString(R.string.confirmar_recuento);
            ((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_title)).setText(s);
         	btnOK.setText(getString(R.string.si));
    	}
    	else{
  		    ((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_text)).setText(R.string._confirmar_el_recuento_y_generar_ajuste_);
    		s = getString(R.string.generar_ajustes);
    		((TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_title)).setText(s);
    		btnOK.setText(getString(R.string.generar_ajustes));
    		chk_generaReporte.setVisibility(View.GONE);
    	}
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdialog.cancel();				
			}
		});
        
        btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
			    	if(tipoDialog == CONFIRMAR_RECUENTO){
			    		String usuario = Util.cargarPreferencia("usuario", "", mContext);
						String passUsuario = Util.cargarPreferencia("password",	"",mContext);
						if(chk_generaReporte.isChecked() == true ){
							imagenFirma=null;
							if(Util.canDisplayPdf(RecuentoStockResumen.this)){
								try{
									new Task_grabarRecuento(usuario,passUsuario,true).execute("SI");
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
							else{
								chk_generaReporte.setChecked(false);
								verificarLectorPdf(usuario,passUsuario);
							}
						}else{
							try{
								new Task_grabarRecuento(usuario,passUsuario,true).execute("NO");
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
			    	}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				cdialog.cancel();
			}
		});
        
     	
		
		if(cdialog.getWindow()!=null)
			cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cdialog.show();
	}

	/**
	 * Runs generarReporte off the UI thread behind an indeterminate progress dialog, which
	 * onPostExecute closes. The result string is not used afterwards.
	 */
	class task_generaPDF extends AsyncTask<String, String, String> {
		String resultadoConexion = "";
		ttSincro sincro;
		/**
		 * Shadows the activity field of the same name; the value given to the constructor is the
		 * one handed to generarReporte.
		 */
		int codigoDepositoSeleccionado;
		public task_generaPDF(ttSincro _sincro,int _codigoDepositoSeleccionado){
			sincro=_sincro;
			codigoDepositoSeleccionado=_codigoDepositoSeleccionado;
		}
		
		
		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(RecuentoStockResumen.this);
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
			try {
				generarReporte(sincro, codigoDepositoSeleccionado);
			} catch (Exception ex) {
				ex.printStackTrace();
				return "error";
			}
			return resultadoConexion;
		}
			
			@Override
			protected void onPostExecute(String bytes) {
				cerrarPDialog(pdialog);
			}
			
		protected void onProgressUpdate(Float... values) {}
	
	}
	
	/**
	 * Picks the report rows, builds ListaRecuentoStockPDF from them, then opens archivo_reportepdf
	 * through FileProvider when that file exists. Without frescura, all grid rows go into the
	 * report.
	 */
	public void generarReporte(ttSincro sincro, int codigoDepositoSeleccionado) {
		List<Stock> reporte = null;
		if(isFrescura == false){
			reporte = listaParaGrilla;
		}else{
			//en frescura se omiten los padres seguidos de sus hijos
			reporte=new ArrayList<Stock>();
			for (int i = 0 ; i < listaParaGrilla.size(); i++ ) {
				if (listaParaGrilla.size() == i + 1) {
					reporte.add(listaParaGrilla.get(i));
				}
				else
					if (listaParaGrilla.get(i).isHijo()) {
						reporte.add(listaParaGrilla.get(i));
					}
					else if (listaParaGrilla.get(i).isPadre()) { 
						if (listaParaGrilla.get(i+1).isPadre()) {
							reporte.add(listaParaGrilla.get(i));
						}
					}
			}
		}
		if(reporte!=null && reporte.size()>0){
			String path = Constantes.PATH_APPDIR_BASE;
			try {
			    File storageDir4ET = new File(path);
			    // mkdirs creates the base directory and its parents. The result is logged, and the
			    // second call does nothing once the directory exists.
			    Log.d("MAKE DIR", storageDir4ET.mkdirs()+"");
			    storageDir4ET.mkdirs();
			} catch(Exception e) {
			    Log.i(TAG, "Uh oh, got an IOException error!" + e.getMessage());
			}
			@SuppressWarnings("unused")
			ListaRecuentoStockPDF listaRecuentoStockPDF = new ListaRecuentoStockPDF(
					sincro,codigoDepositoSeleccionado,
					getApplicationContext(), reporte, null);
			try{
			        	try {
			            // Calls StrictMode.disableDeathOnFileUriExposure through reflection. If it
			            // fails, only a stack trace is printed.
			            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				imagenFirma=null;
				if ( !archivo_reportepdf.equals("") ) {
					File file = new File( archivo_reportepdf );
					if(file.exists()) {
						Intent in = new Intent(Intent.ACTION_VIEW);
						// The provider authority is the package name plus ".provider", and the
						// flag lets the viewer read the content URI.
						Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
						in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						in.setDataAndType(fileUri, "application/pdf");
						startActivity(in);
					}
				}
		    }catch (Exception ex) {
		        ex.printStackTrace();
		    }
		}
	}

    /**
     * Back key: same targets and pending-count preference as the up arrow. After finish(), the
     * event is still passed on to the superclass.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent intent;
        	if(isGraboRec == false){
        	intent = new Intent(this, RecuentoStockGrilla.class);
        	intent.putExtra("iddepo",codigoDepositoSeleccionado);
        	intent.putExtra("CUENTA_CIEGO",isCuentaCiego);
        	intent.putExtra("SELECCION_RECUENTOFILTRO_FRESCURA",isFrescura);
    		intent.putExtra("VOLVERRESUMEN","VOLVERRESUMEN");
    	    intent.putExtra("SELECCION_RECUENTO_NRORECUENTO",nroRecuento);
            /* GUARDO PREFERENCIAS PARA RETOMAR RECUENTO ANTERIOR */
        	Util.guardarPreferencia("PENDING_NRORECUENTO", nroRecuento, this.getApplicationContext());

        	}else
        		intent = new Intent(this, RecuentoStockFiltro.class);
    	startActivity(intent);
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Sends the count in the background. The user, password and advisory flag come from the
     * constructor. The execute argument "SI" or "NO" records the PDF choice and is kept to resend
     * after a warning. The field resultadoConexion carries the outcome to onPostExecute.
     */
    public class Task_grabarRecuento  extends AsyncTask<String, Integer, String> {
		
		String resultado = "";
		String resultadoConexion = "";
		String usuario;
		String pass;
		boolean pladv;
		boolean isGeneraPDF = false;
		String param = "";
		String numeroVersion;
		public Task_grabarRecuento(String usuario, String pass, boolean pladv) {
				super();
				this.usuario = usuario;
				this.pass = pass;
				this.pladv = pladv;
		}
		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(RecuentoStockResumen.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setProgress(5);
			pdialog.setMessage(getString(R.string.en_preparaci_n));
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... campos) {
			
			// Only the exact string "SI" turns on isGeneraPDF; any other value leaves it false.
			if(campos[0].equals("SI") == true) 
				isGeneraPDF = true;
			
			try {
				this.param=campos[0];
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			
			try{
				param=campos[0];
				
				/**Obtengo el identificador del recuento actual*/
				String origen_recuento = Util.cargarPreferencia("PENDING_UUID","", getApplicationContext());
				Log.d(TAG," | erp_stockfisico_grabarrecuento  origen_recuento->"+origen_recuento);
				RequestGrabarRecuento parametros = new RequestGrabarRecuento();
				parametros.setPcUsr(usuario);
				parametros.setPcClv(pass);
				parametros.setPiDep(codigoDepositoSeleccionado);
				parametros.setPlFre(isFrescura);
				// The empty-container flag is sent as true on every request, while plAdv carries
				// the caller's choice.
				parametros.setPlVac(true);
				parametros.setPlAdv(pladv);
			
				parametros.setTtStk(listaLotesFinal);
				
				try{
					if(nroRecuento!=null && !nroRecuento.isEmpty())
						parametros.setPiRec(nroRecuento);
					if(origen_recuento != null && !origen_recuento.isEmpty())
						parametros.setOrigen_recuento(origen_recuento);
				}catch(NumberFormatException npe){
					Util.guardaLog(TAG+" | erp_stockfisico_grabarrecuento err origen_recuento  ",getApplicationContext());
				}

				
    			// The request body is serialized before the password is cleared for logging, so
    			// the body still carries the password.
    			Gson gson= new Gson();
    			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    	        RequestBody body = RequestBody.create(JSON,gson.toJson(parametros));
    	        //creo instancia de PreventaServices
    	        PreventaServices preventaService = new PreventaServices(getApplicationContext(),15);
    	        
    	        Call<String> call = preventaService.getServicioPreventa().create(progressInterface.class).erp_stockfisico_grabarrecuento(body);
    	        
    			Util.guardaLog(TAG+" | erp_stockfisico_grabarrecuento url-> "+call.request().url(),getApplicationContext());
    			//la clave no se registra en el log
    			parametros.setPcClv(null);
    			Util.guardaLog(TAG+" | erp_stockfisico_grabarrecuento parametros-> "+gson.toJson(parametros),getApplicationContext());
    			parametros.setPcClv(pass);
    			
    			// execute() runs the HTTP call synchronously, which is why it sits in
    			// doInBackground.
    			Response<String> resp = call.execute();
    			
    			if(resp.isSuccessful()){
    				String bodyresp = resp.body().toString();
        			resultadoConexion=bodyresp;
        		}else{
        			// Any non-successful HTTP status is reported as
        			// "java.net.UnknownHostException", so onPostExecute shows the generic download
        			// error.
        			resultadoConexion="java.net.UnknownHostException";
        		}
    			Log.d(TAG, "resultado->" + resultadoConexion);
    			Util.guardaLog(TAG+" | erp_stockfisico_grabarrecuento-> resultadoConexion|"+resultadoConexion,getApplicationContext());
			return resultadoConexion;
			}catch(Exception ex) {
					ex.printStackTrace();
					// Any exception returns "error_desconocido" without assigning the field. If it
					// happens before the field is set, onPostExecute sees "", which Gson parses to
					// null, and the unknown-error dialog appears.
					return "error_desconocido";
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String res) {
			
			// onPostExecute reads the field resultadoConexion, not the res parameter. Known error
			// codes map to dialogs; anything else is parsed as a ttSincro reply.
			if (pdialog.isShowing()) {
			    try{ 
			    	pdialog.dismiss();
					pdialog.cancel(); 
				}catch (Exception e) {
					pdialog.cancel();
			    }
			}
			if(resultadoConexion==null){
				Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
			}
			else if (resultadoConexion.equals("error_conexion_internet")) {
				Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
			}
			else if (resultadoConexion.equals("java.net.UnknownHostException")) {
        		Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
        	}
			else if (resultadoConexion.equals("dep_no_existe")) {
        		Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), "El depósito seleccionado no existe.");
        	}
			else if (resultadoConexion.equals("error_desconocido")) {
				String s = getResources().getString(R.string.error_generico_descarga);
        		Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), s);
			}
			else {
				ttSincro objSincro = new ttSincro();
				// Reply booleans are read through Util.booleanAsIntAdapter for both boxed and
				// primitive fields.
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
						.registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter)
						.create();
				try {
					objSincro = gson.fromJson(resultadoConexion,ttSincro.class);
				}catch(JsonSyntaxException ex) {
					ex.printStackTrace();
					String s = getResources().getString(R.string.error_desconocido);
	        		Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), s);
	        		return;
				}
				if(objSincro==null){
					String s = getResources().getString(R.string.error_desconocido);
	        		Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), s);
				}
				 /** error en la respuesta  */
				else if(objSincro.response.pcErr!=null && !objSincro.response.pcErr.isEmpty()) {
					String s = objSincro.response.pcErr;
					if (s.equals("usuario_invalido")) {
						Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), getString(R.string.usuario_invalido));
	        		} 
	        		else
						Util.dialogGenericoOK(RecuentoStockResumen.this, getString(R.string.error), s);
				}
				else if(objSincro.response.pcWrn!=null && !objSincro.response.pcWrn.isEmpty()) {
					//existe warning
					String warning = objSincro.response.pcWrn;
					dialogConfirmaRecuento(this.param,usuario,pass,objSincro.response.pcWrn);
				} else {
					// Success clears pending preferences, local stock, lot-add and frescura tables
					// and the serialized list file. The report then runs from listaParaGrilla,
					// which is still in memory, so clearing the tables first does not empty it.
					clearPendingRecuentoPrefs(mContext);
					//borrar stock y lotes locales
		            manager.borrarStock();
		            
		            //Limpiar lotes AGREGA
		        	List<LoteAgregaArticulo> lotesAgrega = manager.obtenerTodosLosLoteAgregaArticulo();
		        	manager.eliminarTodosLoteAgregaArticulo(lotesAgrega);
		        	
		        	//LIMPIA LOTES FRESCURA PENDIENTES
		        	List<LoteFrescura> lotesFrescura = manager.obtenerTodosLosLoteFrescura();
		        	manager.eliminarTodosLoteFrescura(lotesFrescura);
						
		        	//Borrar lista de recuento serializada
	        		try {
	        			File archivoLista = new File(Constantes.RUTA_COMPLETA + "listarecuento.ser");
						if(archivoLista.exists())   
							archivoLista.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					task_generaPDF pdf = new task_generaPDF(objSincro, codigoDepositoSeleccionado);
	    			pdf.execute();
					// From now on, back navigation leads to the filter screen instead of the grid.
					isGraboRec = true;
					manager.clearPendingRecuentoPrefs(mContext);
					AlertDialog.Builder instance = new AlertDialog.Builder(RecuentoStockResumen.this);
					instance.setCancelable(false)
							.setMessage(" Listo! ")
							.setTitle("Recuento guardado")
							.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Accepting the success dialog opens the adjustment query
									// screen and closes this one.
									Intent intent = new Intent(RecuentoStockResumen.this, RecuentoStockAjusteConsulta.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}
							});
					android.app.AlertDialog alert = instance.create();
					alert.show();
				}
			}
			cancel(true);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recuento_resumen, menu);
        return true;
    }
    
    /**
     * The save menu item opens the confirmation dialog; other items are ignored.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
       switch(item.getItemId()){
       	case R.id.buttonRecuentoStockResumen_grabar_recuento:
       		    dialogConfirmaOperacion(CONFIRMAR_RECUENTO);
       	break;
       }
		return false;
	}

    
//--------------------------------   class task_listLoadTask
    
    public class task_listLoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Shows a wait dialog. doInBackground does nothing, and onPostExecute dismisses the dialog
		 * and then sleeps one second on the UI thread.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(RecuentoStockResumen.this);
			pdialog.setMessage(mContext.getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}
		
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
					if (pdialog.isShowing()) {
					    try{ 
					    	pdialog.dismiss();
					    	Thread.sleep(1000);
					    } catch (Exception e) { 
					    		pdialog.cancel();
					    	}
					}
			}
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
	};
	
	/**
	 * Runs only when no PDF viewer is installed. It offers a store page for a reader, a later
	 * reminder that does nothing, or saving without a report ("NO", pladv true).
	 */
	void verificarLectorPdf(final String edtUsr,final String edtPass) {
		try {
			if(Util.canDisplayPdf(RecuentoStockResumen.this)==false){

				AlertDialog.Builder dialog = new AlertDialog.Builder(RecuentoStockResumen.this);
				dialog.setTitle("No se ha encontrado un lector PDF instalado");
				dialog.setMessage("Esta aplicación utiliza visualización de com.caldavel.chesswms.reportes en PDF. Sugerimos instalar un lector desde el Play Store. ¿Desea descargarlo ahora?");
				dialog.setPositiveButton("Si, descargar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent goToMarket = null;
						goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.adobe.reader"));
				        startActivity(goToMarket);
					}
				}); 
				dialog.setNegativeButton("No, en otro momento", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.setNeutralButton("Omitir reporte", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							new Task_grabarRecuento(edtUsr,edtPass,true).execute("NO");
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
				dialog.create().show();
			}
		}
		catch(Exception ex) {
			Toast.makeText(RecuentoStockResumen.this, "Error verificando Lector PDF", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws listaParaGrilla rows. Rows rejected by the filter keep their place in the list and
	 * only hide their data layout, so getCount does not change with the filter.
	 */
	private class GridAdapter extends BaseAdapter implements PendingIntent.OnFinished {
		List<Stock> lista;

		public GridAdapter(Context context, List<Stock> listaRecuentoStock) {
			lista = listaRecuentoStock;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A new row is inflated only when there is no view to reuse. If inflating fails, the
			// null convertView is returned.
			if (view == null) {
				try {
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.adapter_table_item_stock, null);
				} catch (Exception e) {
					e.printStackTrace();
					return convertView;
				}
			}
			if (view == null)
				return view;
			try {
				TextView txtIdArticulo = (TextView) view.findViewById(R.id.data0);
				TextView txtDsArticulo = (TextView) view.findViewById(R.id.data1);
				TextView txtPallets = (TextView) view.findViewById(R.id.data2);
				TextView txtFecha = (TextView) view.findViewById(R.id.fecha);
				TextView txtBultos = (TextView) view.findViewById(R.id.data3);
				TextView txtUnidades = (TextView) view.findViewById(R.id.data4);
				TextView txtPeso = (TextView) view.findViewById(R.id.data5);
				LinearLayout llData = (LinearLayout) view.findViewById(R.id.ll_data);
				((ImageView) view.findViewById(R.id.imageViewSeparador)).setVisibility(View.GONE);

				Stock item = lista.get(position);
				//los lotes (hijos) se muestran con letra normal, los artículos en negrita
				if (item.isHijo()) {
					txtIdArticulo.setTypeface(Actividad.typeface_roboto_regular);
					txtDsArticulo.setTypeface(Actividad.typeface_roboto_regular);
					txtPallets.setTypeface(Actividad.typeface_roboto_regular);
					txtFecha.setTypeface(Actividad.typeface_roboto_regular);
					txtBultos.setTypeface(Actividad.typeface_roboto_regular);
					txtUnidades.setTypeface(Actividad.typeface_roboto_regular);
					txtIdArticulo.setPadding(5, 0, 1, 0);
				} else {
					txtIdArticulo.setTypeface(Actividad.typeface_roboto_bold);
					txtDsArticulo.setTypeface(Actividad.typeface_roboto_bold);
					txtPallets.setTypeface(Actividad.typeface_roboto_bold);
					txtBultos.setTypeface(Actividad.typeface_roboto_bold);
					txtUnidades.setTypeface(Actividad.typeface_roboto_bold);
					txtFecha.setTypeface(Actividad.typeface_roboto_bold);
					txtIdArticulo.setPadding(0, 0, 2, 0);
				}
				txtIdArticulo.setVisibility(View.VISIBLE);
				txtIdArticulo.setWidth(70);
				txtDsArticulo.setWidth(600);
				txtPallets.setWidth(100);
				txtBultos.setWidth(70);
				txtUnidades.setWidth(70);

				// Text is 16 on tablets and 10 elsewhere, applied to each cell except weight.
				float textSize = Util.isTablet(getApplicationContext()) ? 16 : 10;
				txtIdArticulo.setTextSize(textSize);
				txtDsArticulo.setTextSize(textSize);
				txtFecha.setTextSize(textSize);
				txtPallets.setTextSize(textSize);
				txtBultos.setTextSize(textSize);
				txtUnidades.setTextSize(textSize);
				txtIdArticulo.setTextColor(Color.BLACK);
				txtDsArticulo.setTextColor(Color.BLACK);
				txtFecha.setTextColor(Color.BLACK);
				txtPallets.setTextColor(Color.BLACK);
				txtBultos.setTextColor(Color.BLACK);
				txtUnidades.setTextColor(Color.BLACK);

				if (existenPesables)
					txtPeso.setVisibility(View.VISIBLE);
				else
					txtPeso.setVisibility(View.GONE);

				// A "-" is prefixed to the bultos and units text only when getDiferencia() is −1
				// and units are positive.
				String signo;
				if (item.getDiferencia() == -1 && item.getUnidades() > 0)
					signo = "-";
				else
					signo = "";

				boolean mostrar;
				// Filter 3 shows rows whose counted pallets are below stock pallets, and filter 2
				// rows whose counted pallets are above. Filter 1 shows only exact matches, e.g.
				// 0/3/5 against stock 0/3/5 is shown while 0/3/4 is hidden. Any other value shows
				// every row.
				if (valueIdFiltro == 3) {
					mostrar = item.getPallets() - item.getStkpallets() < 0
							&& (item.getPallets() - item.getStkpallets() != 0
							|| item.getBultos() - item.getStkbultos() < 0);
				} else if (valueIdFiltro == 2) {
					mostrar = item.getPallets() - item.getStkpallets() > 0
							&& (item.getPallets() - item.getStkpallets() != 0
							|| item.getBultos() - item.getStkbultos() > 0);
				} else if (valueIdFiltro == 1) {
					//conteo exacto
					mostrar = item.getStkpallets() == item.getPallets()
							&& item.getStkbultos() == item.getBultos()
							&& item.getStkunidades() == item.getUnidades();
				} else {
					mostrar = true;
				}

				if (!mostrar) {
					llData.setVisibility(View.GONE);
					return view;
				}

				llData.setVisibility(View.VISIBLE);
				txtIdArticulo.setText(String.valueOf(item.getIdArticulo()));
				txtDsArticulo.setText(item.getDsArticulo());
				txtPallets.setText(String.valueOf(item.getPallets()));
				txtBultos.setText(String.valueOf(signo + item.getBultos()));
				txtUnidades.setText(String.valueOf(signo + item.getUnidades()));
				// The expiry text is written only under filter 0.
				if (valueIdFiltro == 0) {
					if (item.getFecVto() != null)
						txtFecha.setText(item.getFecVto());
					else
						txtFecha.setText("");
				}
				if (item.getPeso() != null)
					txtPeso.setText(String.valueOf(item.getPeso()));
				else
					txtPeso.setText("");
				return view;
			} catch (Exception e) {
				e.printStackTrace();
				return view;
			}
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			if (lista != null)
				return lista.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position returns null rather than throwing.
			try {
				return lista.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData,
				Bundle resultExtras) {
			System.out.println("itemLista 1 ->FINISH LOADING");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	}
}//fin de RecuentoStockResumen
