/*
 * Lets the user pick a transportista and, optionally, earlier pending movements before opening the
 * DescargaArticulos screen. Transport rows come from the local database, filtered by the deposit
 * passed in the intent, with a code-0 placeholder put first. Choosing one runs
 * Task_buscaxDepositoTransportista, which posts the code to a remote service and turns the JSON
 * reply into MovimientoVO rows for GridAdapter. Tapping rows toggles their selection group by
 * group, and irNuevo sends the selected movement numbers, types and single driver id on to the
 * next screen. transporte_sele and lista_movimiento are shared state that the listeners, the task
 * and irNuevo all read and write.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.MovimientoVO;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PredescargaArticulo extends AppCompactActividad {

	private ListView lvgrilla;
	private Context mContext;
	private Spinner spnDepositoTransportista;
	private TextView tv_mensaje_error;
	private TextView tv_deposito;

	/**
	 * Currently chosen transport. buscaCoincidencia, the spinner listener and irNuevo's recheck
	 * write it; the background task reads it for the request body, and irNuevo reads it to build
	 * the intent.
	 */
	private Transporte transporte_sele;
	private GridAdapter adapter;
	/**
	 * Rows shown in the grid, rebuilt by each successful fetch. The selection flags live on these
	 * objects, so the click handler, GridAdapter and irNuevo all see the same state.
	 */
	private List<MovimientoVO> lista_movimiento;
	private Deposito depo_malestado_sele;
	private CustomAdapterTrasnportista adapterTransportista;
	/**
	 * Transport code from the launching intent, 0 when the extra is absent.
	 */
	private int codtransportista = 0;
	private Task_buscaxDepositoTransportista task_buscaxDepositoTransportista;
	private DatabaseManager manager;
	private ProgressDialog pdialog;
	private List<Transporte> listaTransporte = new ArrayList<Transporte>();
	/**
	 * Deposit id from the intent, 0 by default. It filters the transport list and is passed on to
	 * DescargaArticulos.
	 */
	private int idDepoSelec = 0;
	private String fechaConsulta = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predescarga);
		
		this.spnDepositoTransportista = (Spinner) findViewById(R.id.spinnerTransportista_predescarga);

		this.manager = DatabaseManager.getInstance();
		mContext = getApplicationContext();
		this.lvgrilla = (ListView) findViewById(R.id.list);
		this.lvgrilla.setScrollbarFadingEnabled(false);
		this.tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
		this.tv_deposito = (TextView) findViewById(R.id.tv_deposito);

		tv_mensaje_error.setText("Seleccione un transportista y presione Continuar descarga. Si lo desea puede cargar un movimiento previo.");

		// The hint text also works as a button: tapping it runs irNuevo, the same as the resumen
		// menu item.
		tv_mensaje_error.setClickable(true);
		tv_mensaje_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				irNuevo();		
			}
		});
		tv_mensaje_error.setVisibility(View.VISIBLE);
		lvgrilla.setVisibility(View.GONE);
		
		if(getIntent().getExtras() != null)
		{
			this.idDepoSelec = getIntent().getExtras().getInt("ID_DEPOSITO_DESCARGA", 0);
			this.codtransportista = getIntent().getExtras().getInt("ID_TRANSPORTE");
			this.fechaConsulta = getIntent().getExtras().getString("FECHA_CONSULTA_PREDESCARGA");
			// listaTransporte is still empty at this point, so this call only clears
			// transporte_sele and returns false. The real match happens in the second call, after
			// cargaSpinners.
			buscaCoincidencia(String.valueOf(this.codtransportista));
			
			try {
				// Lookup failures are only logged, and the deposit label stays as laid out.
				Deposito deposito = manager.obtenerDepositoxIdDepo(this.idDepoSelec);
				if(deposito != null)
				{
					tv_deposito.setText("DEPOSITO #"+deposito.getIddepo()+" "+deposito.getDsdepo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}	
		
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null 
				&& intent.getExtras().getString("ERROR_SERVIDOR_DESCARGA") != null)
		{
			Util.dialogGenericoOK(this, 
					getString(R.string.error_de_conexi_n),
					intent.getExtras().getString("ERROR_SERVIDOR_DESCARGA"));
		}
		
		cargaSpinners();
		if (getIntent().getExtras() != null) {
			// Now that the list is loaded, a code from the intent selects its spinner row and sets
			// transporte_sele. A code that is not in the list leaves transporte_sele null.
			buscaCoincidencia(String.valueOf(this.codtransportista));
		}

		this.spnDepositoTransportista
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						try {
							// The row object is swapped for a fresh database copy found by its
							// code. Any failure in that lookup ends the callback without fetching.
							transporte_sele = (Transporte) parentView.getItemAtPosition(position);
							int codigotransporte = transporte_sele.getCodigotransporte();
							transporte_sele = manager.obtenerTransportexID(codigotransporte);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						try {
							// Fetching is skipped when the lookup gave null or the row's label
							// equals the _seleccionar_ resource string. Exceptions thrown by this
							// check are swallowed.
							if (transporte_sele != null
									&& !listaTransporte
											.get(position)
											.getDstransporte()
											.equals(getString(R.string._seleccionar_))) {
								buscaDatosGrilla(transporte_sele);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		this.lvgrilla.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
					
				view.setSelected(true);
					// A row with grupo 0 toggles alone; rows in a nonzero group toggle together.
					// For example, tapping an unselected row of grupo 4 selects every row whose
					// grupo is 4, and tapping any of them again clears them all.
					if(lista_movimiento != null){
						if(lista_movimiento.get(position).isEstaSeleccionado()){
							if(lista_movimiento.get(position).getGrupo()==0){
								lista_movimiento.get(position).setEstaSeleccionado(false);
							}else{
								for(MovimientoVO mov:lista_movimiento){
									if(mov.getGrupo() == lista_movimiento.get(position).getGrupo()){
										mov.setEstaSeleccionado(false);
										lista_movimiento.get(position).setEstaSeleccionado(false);
									}
								}
							}							
							adapter.notifyDataSetChanged();
						}else{
							
							if(lista_movimiento.get(position).getGrupo()==0){
								lista_movimiento.get(position).setEstaSeleccionado(true);
							}else{
								for(MovimientoVO mov:lista_movimiento){
									if(mov.getGrupo() == lista_movimiento.get(position).getGrupo()){
										mov.setEstaSeleccionado(true);
										lista_movimiento.get(position).setEstaSeleccionado(true);
									}
								}
							}							
							adapter.notifyDataSetChanged();
							System.out.println("SELECCION >>"+position);
						}
				}
			}
		});
		initToolbar(getString(R.string.emision_de_descargas), this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);	
		try {
			getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));			
		} catch (Exception e) {

		}
	}

	/**
	 * Clears every selection before refetching, because the list is about to be replaced. The task
	 * builds its request from the transporte_sele field, not from the string passed to execute.
	 */
	private void buscaDatosGrilla(Transporte transporte_sele) {

		if ((this.lista_movimiento != null && !this.lista_movimiento.isEmpty())) {
			for (MovimientoVO mov : lista_movimiento) {
				mov.setEstaSeleccionado(false);
			}
		}
		
		task_buscaxDepositoTransportista = new Task_buscaxDepositoTransportista();
		try {
			task_buscaxDepositoTransportista.execute(String.valueOf(transporte_sele.getCodigotransporte()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.lvgrilla.postInvalidate();
	}

	/**
	 * Looks up a transport code, given as text, in listaTransporte. On a match it selects that
	 * spinner row, stores the list entry in transporte_sele and returns true. Empty text returns
	 * false and leaves transporte_sele untouched; an unknown code or non-numeric text sets it to
	 * null. Example: "12", with code 12 at index 3, selects row 3.
	 */
	private boolean buscaCoincidencia(CharSequence s) {

		if (s.length() <= 0)
			return false;

		try {
			
			int piTra = Integer.parseInt(String.valueOf(s));
			for (int lugar = 0; lugar < listaTransporte.size(); lugar++)
			{
				int idlugar = listaTransporte.get(lugar).getCodigotransporte();
				if (idlugar == piTra) {
					spnDepositoTransportista.setSelection(lugar);
					this.transporte_sele = listaTransporte.get(lugar);
					return true;
				}
			}
			this.transporte_sele = null;
			return false;
			
		} catch (Exception e) {
			this.transporte_sele = null;
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Dismisses the dialog only when it is showing, and ignores any error that dismiss throws.
	 */
	private void cerrarPDialog(ProgressDialog pdialog) {
		if (pdialog.isShowing()) {
			try {
				pdialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A null message falls back to a generic connection-problem text. The grid is hidden and the
	 * message takes its place, still tappable to run irNuevo.
	 */
	private void muestraMensajeError(String mensajeerror) {
		if(mensajeerror == null)
		{
			mensajeerror = "Ups! algo salió mal al conectarnos. Volvé a intentarlo más tarde. Si el problema persiste contactate con nosotros.";
		}
		tv_mensaje_error.setText(mensajeerror);
		
		tv_mensaje_error.setClickable(true);
		tv_mensaje_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				irNuevo();		
			}
		});
		tv_mensaje_error.setVisibility(View.VISIBLE);
		lvgrilla.setVisibility(View.GONE);
	}

	private void cargaSpinners() {

		
		listaTransporte = manager.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(this.idDepoSelec, "");

		// The code-0 placeholder at index 0 shifts every database row down by one, so spinner
		// positions and listaTransporte indexes stay aligned. An empty or null result leaves the
		// spinner without an adapter.
		if (listaTransporte != null && listaTransporte.size() > 0) {
			Transporte trans = new Transporte(0, getResources().getString(R.string.sin_definir));
			listaTransporte.add(0, trans);

			this.adapterTransportista = new CustomAdapterTrasnportista(getApplicationContext(),listaTransporte);
			spnDepositoTransportista.setAdapter(this.adapterTransportista);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_predescarga, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.resumen:
			irNuevo();
			return false;
		case android.R.id.home:
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Opens DescargaArticulos for the chosen transport, but only when transporte_sele is set and
	 * its code is not the 0 placeholder. The code is checked again against listaTransporte. If it
	 * is not there, a toast is shown, the grid is cleared and the spinner goes back to the
	 * placeholder.
	 */
	private void irNuevo() {

		Intent intente = new Intent(this, DescargaArticulos.class);
		if (transporte_sele != null && transporte_sele.getCodigotransporte() != 0)
		{
			if (buscaCoincidencia(String.valueOf(transporte_sele.getCodigotransporte())))
			{
				try {
					// With no selected rows, the intent carries only the deposit and transport
					// ids.
					if (lista_movimiento != null && lista_movimiento.size() > 0) {
						Boolean hayMovimientosSeleccionados = false;
						for (MovimientoVO mov : lista_movimiento) {
							if(mov.isEstaSeleccionado()){
									hayMovimientosSeleccionados = true;
									break;
							}
						}
						
						if (hayMovimientosSeleccionados) {
							ArrayList<String> arrayGestDatosModificar = new ArrayList<String>();
							ArrayList<String> arrTipomov = new ArrayList<String>();
							boolean choferesdistintos = false;
		    				int idchofer=0;
							for (MovimientoVO mov : lista_movimiento) {
								
								if(mov.isEstaSeleccionado()){
									String nromov = mov.getNromov();
									String tipomov = mov.getTipomov();
										
									arrayGestDatosModificar.add(nromov);
									arrTipomov.add(tipomov);
									
									// Every selected row must share one driver. While the running
									// id is still 0 it takes the id of the next row; after that,
									// any different id, including 0, stops the loop. Example:
									// drivers 0, 7, 7 give ID_CHOFER 7, while 7 then 3 shows a
									// toast and aborts.
									if (idchofer == 0 || idchofer == mov.getIdchofer()) {
										idchofer = mov.getIdchofer();
									} else if (idchofer != 0 &&	 idchofer != mov.getIdchofer()) {
										choferesdistintos = true;
										break;
									}
								}	
							}
			    			
			    			if (arrayGestDatosModificar.size() != arrTipomov.size() || choferesdistintos){
			    				if (choferesdistintos) {
									Toast.makeText(mContext,R.string.movimientos_choferes_diferentes,Toast.LENGTH_LONG).show();
								}
								return;
			    			} else {
								// The movement-number and type lists are filled in the same order,
								// so index i of each describes the same movement.
								intente.putStringArrayListExtra("tipomov", arrTipomov);
								intente.putStringArrayListExtra("GESTION_DESCARGA_MODIFICAR",arrayGestDatosModificar);
								intente.putExtra("GESTION_DESCARGA_ESNUEVA", 1);
								intente.putExtra("ID_CHOFER", idchofer);
							}
						}
					}

					intente.putExtra("ID_DEPOSITO_DESCARGA", this.idDepoSelec);
					intente.putExtra("ID_TRANSPORTE", transporte_sele.getCodigotransporte());
					// The accumulated-article table is emptied before leaving. finish is called
					// before startActivity, so Back does not return to this screen.
					manager.borrarTablaArticuloAcumulado();
					finish();
					startActivity(intente);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Util.getToast(this.getString(R.string.c_digo_de_transportista_inexistente), -1, this).show();

				this.lvgrilla.setAdapter(null);
				this.lvgrilla.postInvalidate();
				try {
					spnDepositoTransportista.setSelection(0, true);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Adapter over a list of transports that labels each row "code-name" using the spinner_item
	 * layout.
	 */
	public class TranspAdapter extends BaseAdapter {
		private List<Transporte> lista;
		View mView;
		private Activity context;

		public TranspAdapter(List<Transporte> lista) {
			this.lista = lista;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			mView = convertView;
			// The label is set only when a new view is inflated; a recycled convertView is
			// returned as it came.
			if (convertView == null)
				try {
					mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.spinner_item, null);

					Transporte transporte = lista.get(position);
					if (transporte != null) {
						TextView label = (TextView) mView
								.findViewById(R.id.title);
						label.setText(transporte.getCodigotransporte() + "-"
								+ transporte.getDstransporte());
					}
				} catch (Exception e) {
				}

			return mView;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Fetches the pending movements of transporte_sele from the remote service and fills the grid.
	 * doInBackground returns either the unescaped reply body or a marker string naming the
	 * failure, and onPostExecute picks its message from that.
	 */
	class Task_buscaxDepositoTransportista extends
			AsyncTask<String, String, String> {

		String resultado = "";

		String numeroVersion = "";
		String resultadoConexion = "";

		@Override
		protected void onPreExecute() {
			// The grid is detached before the request so old rows can't be tapped while loading.
			// The progress dialog can't be dismissed by touching outside it.
			lvgrilla.setAdapter(null);
			lvgrilla.postInvalidate();
			pdialog = new ProgressDialog(PredescargaArticulo.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... aux) {
			try {
				// A task that is already cancelled publishes a message and returns null without
				// calling the service.
				if (isCancelled()) {
					publishProgress(getString(R.string.cancelado_por_el_usuario));
					return null;
				}

				JSONObject jsonObject = new JSONObject();

				try {
					// The request body is {"piTrn": <code>}, with the code read from the
					// transporte_sele field.
					jsonObject.put("piTrn", transporte_sele.getCodigotransporte());
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
				Response response = new PreventaServices(getApplicationContext() , 15).getServicioPreventa()
						.create(progressInterface.class)
						.erp_carga_obtenerPendientes(body).execute();
				if(response.isSuccessful())
				{
					// The body's toString is kept, and any Java-style escape sequences in it are
					// undone before parsing.
					resultadoConexion = response.body().toString();
					if (resultadoConexion != null && !resultadoConexion.equals("")) {
						resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
					}  
				}
				else
				{
					// Any status outside 2xx is reported with the unknown-host marker.
					resultadoConexion="java.net.UnknownHostException";

				}
				return resultadoConexion;
			}
			catch (Exception e) 
			{
				// Timeouts and socket errors keep their marker strings. Any other exception becomes
				// "SINDATOS". That path shows the nonexistent-transportista toast and resets the spinner.
				if (e instanceof java.net.SocketTimeoutException) {
					return "java.net.SocketTimeoutException";
				}
				if (e instanceof java.net.SocketException) {
					return "java.net.SocketException";
				}
				return "SINDATOS";
			}
		}

		// ACA ATAJO EL PUBLISH
		@Override
		protected void onProgressUpdate(String... mensaje) {

			pdialog.setMessage(mensaje.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			lvgrilla.setAdapter(null);
			lvgrilla.postInvalidate();
			cerrarPDialog(pdialog);
			
			ttSincro respuesta = new ttSincro();
			Gson gson = new Gson();
			try {
				// Parses the resultadoConexion field, not result. After an exception in
				// doInBackground that field is still empty, Gson turns empty input into null, and
				// the marker checks below decide the message. A JsonSyntaxException shows a
				// generic error and skips every check below.
				respuesta = gson.fromJson(resultadoConexion, ttSincro.class);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				String texto = getResources().getString(R.string.error_desconocido);
				Util.dialogGenericoOK(PredescargaArticulo.this,getString(R.string.error),texto);
				return;				
			}
			
			// Marker strings are tested before respuesta, so when parsing gets this far, a failure
			// reported by doInBackground is described by its marker rather than as an unknown
			// error.
			if (result.equals("error_conexion_internet")) {
				
				Util.dialogGenericoOK(PredescargaArticulo.this,
									getString(R.string.error),
									getResources().getString(R.string.error_conexion_internet));
			}

			else if (result.equals("java.net.UnknownHostException")) {
				Util.dialogGenericoOK(PredescargaArticulo.this,
									getString(R.string.error),
									getResources().getString(R.string.error_conexion_host));
			}

			else if (result.contains("java.net.SocketTimeoutException")) {
				Util.dialogGenericoOK(PredescargaArticulo.this, getString(R.string.error),
						getResources().getString(R.string.error_timed_out));
			}

			else if (result.contains("java.net.SocketException")) {
				Util.dialogGenericoOK(PredescargaArticulo.this,
									  getString(R.string.error),
										getResources().getString(R.string.verique_que_la_conexi_n_a_internet_sea_ptima_intente_nuevamente_si_el_error_persiste_reinicie_el_wifi_de_su_equipo_));
			
			} else if (result.equals("SINDATOS")) {
				
				Util.getToast(PredescargaArticulo.this.getString(R.string.c_digo_de_transportista_inexistente), -1, PredescargaArticulo.this).show();
				PredescargaArticulo.this.lvgrilla.setAdapter(null);
				PredescargaArticulo.this.lvgrilla.postInvalidate();
				try {
					PredescargaArticulo.this.spnDepositoTransportista.setSelection(0, true);
				} catch (Exception e) {
				}
				
				
			} else if (respuesta == null) {
				String texto = getResources().getString(R.string.error_desconocido);
				Util.dialogGenericoOK(PredescargaArticulo.this, getString(R.string.error),texto);
				return;				
			} 
			
			else if (respuesta.response.pcErr != null
					&& !respuesta.response.pcErr.isEmpty()) {
				// Known pcErr codes map to localized messages, and transp_no_deposito is matched
				// ignoring case. An unknown code leaves error_salida empty. The mapped text and
				// the raw code are then shown in two dialogs.
				String error_salida = "";
				String error = respuesta.response.pcErr;
				if (error.equals("parametros_invalidos")) {
					error_salida = getResources().getString(R.string.ocurri_un_error_al_procesar_la_respuesta_del_servicio);
				} else if (error.equals("transporte_invalido")) {
					error_salida = getResources().getString(R.string.el_c_digo_ingresado_no_corresponde_a_un_transporte_v_lido);
				} else if (error.equalsIgnoreCase("transp_no_deposito")) {
					error_salida = getResources().getString(R.string.transp_no_depo);
				}
				Util.dialogGenericoOK(PredescargaArticulo.this,
									getString(R.string.error), error_salida);
				Util.dialogGenericoOK(PredescargaArticulo.this,
							getString(R.string.error), error);

			} 
			else {
				List<ttSincro.ttMov> lista_movimiento_temp = new ArrayList<ttSincro.ttMov>();
				// A null ttMov list gets a toast plus the empty-state message; an empty list gets
				// only the message.
				lista_movimiento_temp = respuesta.response.dsOut.ttMov;
				
				if ( lista_movimiento_temp == null)
				{
					Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, PredescargaArticulo.this).show();
					muestraMensajeError(getString(R.string.no_existen_registros_));
					return;
				}
				
				if (lista_movimiento_temp.isEmpty()) {
					muestraMensajeError(getString(R.string.no_existen_registros_));
					return;
				} else {
					try {
						
						lista_movimiento = new ArrayList<MovimientoVO>();
						
						for (ttSincro.ttMov mov : lista_movimiento_temp) {
							
							MovimientoVO movNuevo = null;
							
							try {
								GsonBuilder builder = new GsonBuilder(); 
								  
								Gson gson2 = builder.create();
								// Each ttMov is copied into a MovimientoVO by writing it to a JSON
								// tree and reading that back, so values carry over where the JSON
								// field names match. A row that fails is logged and skipped. If no
								// row survives, the empty-state message is shown.
								JsonElement jsonElement = gson2.toJsonTree(mov, ttSincro.ttMov.class);
								movNuevo = gson2.fromJson(jsonElement, MovimientoVO.class);
								
								lista_movimiento.add(movNuevo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						
						if (lista_movimiento == null || lista_movimiento.size() == 0) 
						{
							muestraMensajeError(getString(R.string.no_existen_registros_));
							return;
						}

						// The message is swapped for the grid only once there is at least one row.
						tv_mensaje_error.setVisibility(View.GONE);
						lvgrilla.setVisibility(View.VISIBLE);
						
						adapter = new GridAdapter(PredescargaArticulo.this, R.layout.adapter_table_item,R.id.data1, lista_movimiento);
						lvgrilla.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					} catch (Exception ex) {
						muestraMensajeError(getString(R.string.error_desconocido));

						Util.dialogGenericoOK(PredescargaArticulo.this,
								getString(R.string.error_desconocido),
								getString(R.string.ocurrio_un_problema_al_procesar_datos_desde_el_servidor_));
					}
				}
			}
		}
	}
	
	/**
	 * Draws MovimientoVO rows with adapter_table_item in seven columns (data0 to data4, data6,
	 * data7) and shades selected rows gray.
	 */
	private class GridAdapter extends ArrayAdapter<MovimientoVO> {

		private List<MovimientoVO> lista;
		private Context context;

		public GridAdapter(Context context, int resource, int textviewid,List<MovimientoVO> list) {
			super(context, resource, textviewid, list);
			this.context = context;
			this.lista = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// super.getView inflates or recycles the row and fills data1 with the item's toString.
			// That text is overwritten below.
			View view = super.getView(position, convertView, parent);
			TextView txtCol0 = (TextView) view.findViewById(R.id.data0);
			TextView txtCol1 = (TextView) view.findViewById(R.id.data1);
			TextView txtCol2 = (TextView) view.findViewById(R.id.data2);
			TextView txtCol3 = (TextView) view.findViewById(R.id.data3);
			TextView txtCol4 = (TextView) view.findViewById(R.id.data4);
			TextView txtCol5 = (TextView) view.findViewById(R.id.data6);
			TextView txtCol6 = (TextView) view.findViewById(R.id.data7);
			
			// The background is set on every call, one way or the other, so a recycled row never
			// keeps another row's shading.
			if(lista.get(position).isEstaSeleccionado()){
				view.setBackgroundColor(context.getResources().getColor(R.color.quilmes_gray_c2c2c2));
			}else{
				view.setBackgroundColor(context.getResources().getColor(R.color.white));
			}

			txtCol0.setText(lista.get(position).getTipomov().toString());
			txtCol1.setText(lista.get(position).getNromov());
			txtCol2.setText(lista.get(position).getFechamov());
			String deposito = getString(R.string.sin_definir);
			try {
				// The deposit name comes from the local database. A lookup that throws, including
				// when no deposit matches, leaves the sin_definir text.
				deposito = manager.obtenerDepositoxIdDepo(lista.get(position).getIddepo()).getDsdepo();
			} catch (Exception e) {
			}
			txtCol3.setText(deposito);
			
			double bultos = 0;
			try {
				// bultos is held as text; it is parsed and rounded by Util.roundTwoDecimals. Null
				// or unparsable text shows 0.0. Example: "12" shows 12.0.
				bultos = Util.roundTwoDecimals(Double.parseDouble(lista.get(position).getBultos()));
			} catch (Exception e) {
			}
			txtCol4.setText(String.valueOf(bultos));
			txtCol5.setText(String.valueOf(lista.get(position).getArticulos()));
			// The driver name is shown in upper case, or no_asignado when the id has no local
			// driver record.
			txtCol6.setText(manager.obtenerChoferPorIdChofer(lista.get(position).getIdchofer()) != null ? 
					String.valueOf(manager.obtenerChoferPorIdChofer(lista.get(position).getIdchofer()).getDschofer().toUpperCase())
					: getString(R.string.no_asignado));
			System.out.println((position+1)+" "+lista.get(position).toString());
			return view;
		}

		/**
		 * The index argument is ignored; the call only asks for a redraw.
		 */
		public void setSelectedIndex(int ind) {
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	}

	/**
	 * Spinner adapter over listaTransporte that labels each row "code - name", so the placeholder
	 * shows as 0 with the sin_definir text.
	 */
	class CustomAdapterTrasnportista extends BaseAdapter {

		private List<Transporte> list_items;
		private Context mContext;

		public CustomAdapterTrasnportista(Context context,
				List<Transporte> list_items) {
			mContext = context;
			this.list_items = list_items;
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

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			if (v == null) {
				final LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.iconrow_lista_spinner, null);
			}

			TextView tv = (TextView) v.findViewById(R.id.tv_principal);

			if (list_items.get(position) != null && list_items.size() > 0) 
			{
				tv.setText(list_items.get(position).getCodigotransporte() + " - " 
						+ list_items.get(position).getDstransporte());

				// The default color is set before the highlight check, so a recycled view that
				// once showed the selected transport loses that color.
				tv.setTextColor(getResources().getColor(R.color.darkergray));

				// The row whose code equals transporte_sele's code is drawn in the highlight
				// color.
				if (transporte_sele != null && list_items.get(position).getCodigotransporte() 
						== transporte_sele.getCodigotransporte()) 
				{
					tv.setTextColor(getResources().getColor(
							R.color.quilmes_boton_login));
				}
			}
			return v;
		}
	}
}
