/*
 * Shows the stock counts of one depot, fetched from a server, and sends the counts the user ticks
 * to get the data for adjusting them. onCreate reads the IDDEPO extra, looks the depot up locally
 * and starts task_obtenerRecuentos, whose onPostExecute replaces the static listaRecuento and the
 * list adapter. The depot menu item opens a name list built by cargarFiltro and ListaFiltro; a
 * pick refetches the counts for that depot and retitles the menu item. The continue item checks
 * the ticked rows and runs task_seleccionrecuento, which posts them, clears and refills the local
 * adjustment and lot tables from the reply, and then opens AjustarRecuentoActivity. The iddepo
 * field, listaRecuento and the pdialog field are shared between the activity and these tasks.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteFrescuraAjuste;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.Ajuste;
import com.caldavel.chesswms.entidad.CustomAdapter_seleccionRecuento;
import com.caldavel.chesswms.entidad.ErrorVO;
import com.caldavel.chesswms.entidad.RecuentoVO;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Activity_seleccion_recuento extends Actividad {
	
	ListView listView;
	/**
	 * Static and starts empty in onCreate; it is replaced as a whole only when a fetch returns a
	 * non-empty ttRec table, and both the continue handler and the send task read each row's
	 * isSeleccion flag from it.
	 */
	public static List<RecuentoVO> listaRecuento;
	CustomAdapter_seleccionRecuento customAdapter;
	
	private DatabaseManager manager;
	private Context mContext;
	/**
	 * Set in onCreate and when a picked depot's counts replace the list. It is the depot sent
	 * with the selected counts and passed on as IDDEPO.
	 */
	private int iddepo = 0;//se recibe del activity anterior
	/* DEPOSITO */
	private ProgressDialog pdialog;
	/**
	 * Set by a pick in the depot dialog; stays -1 when the picked name matches no depot.
	 */
	private int idDepoSelec = 0;
	List<String> lista;
	private String[] arrListaDeposito;
	Activity actividad;
	Deposito deposito;
	private Menu menu;

	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// carga la interfaz de usuario
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recuento_seleccion);
		setTitle(R.string.ultimos_recuentos);
		actividad = this;
		mContext = getApplicationContext();
		
		manager = DatabaseManager.getInstance();
		listView = (ListView) findViewById(R.id.list);
		
		//cargar los datos obtenidos de la consulta a ttRec
		listaRecuento = new ArrayList<RecuentoVO>();
		
		if(getIntent().getExtras() != null ) {
			int iddepoRecibido = getIntent().getExtras().getInt("IDDEPO");//se recibe iddepo como extra del anterior activity.
			iddepo = iddepoRecibido;
			
			deposito = manager.obtenerDepositoxIdDepo(iddepoRecibido);
			// When the depot is not found locally, 0 is sent as piDep, while the iddepo field
			// keeps the received value.
			int iddep = deposito != null? deposito.getIddepo() : 0;
			//obtener los recuentos correspondientes al deposito almacenado.
			obtenerRecuentos(iddep);

		}else {
			// No fetch starts without extras; the toolbar below is still set up.
			this.finish();
		}
		String title = getString(R.string.ajustar_stock);
		initToolbar(title, this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ajuste, menu);

		MenuItem item = menu.findItem(R.id.deposito);
		// Falls back to the generic depot label when no depot was found or it has no name.
		String label = deposito != null && deposito.getDsdepo() != null ? deposito.getDsdepo() :  getResources().getString(R.string.deposito);
		item.setTitle(label);

		this.menu = menu;
		return true;
	}


	private void updateMenuTitles(String nuevoDep){

		try{
			// If the menu has not been created yet, the resulting exception is caught and printed
			// and no title changes.
			MenuItem itemDep = menu.findItem(R.id.deposito);
			itemDep.setTitle(nuevoDep);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Both handled items still return false, as does any other item.
		switch (item.getItemId()) {
			case R.id.deposito:
				cargarFiltro();
				break;
			case R.id.continuar:
				//obtener los seleccionados
				boolean seleccion = false;
				// suc1 and suc2 hold the secuencia of the first two ticked rows; the loop stops at
				// the third ticked row, after stamping it. Example: ticked rows with secuencia 4
				// and 4 give suc1 = suc2 = 4 and no warning; 4 and 7 warn; a single ticked row
				// leaves suc2 at -1 and no warning. A third ticked row's secuencia is never
				// compared.
				int suc1 = -1;
				int suc2 = -1;
				for(RecuentoVO recuentoSeleccionado : listaRecuento) {
					// Every row visited before the loop stops is stamped with the current depot.
					recuentoSeleccionado.setIddepo(iddepo);
					
					if(recuentoSeleccionado.isSeleccion()) {
						seleccion = true;
						if(suc1 == -1) {
							suc1 = recuentoSeleccionado.getSecuencia();
							}else if(suc2 == -1) {
								suc2 = recuentoSeleccionado.getSecuencia();
							}else {
								break;
							}
					}
				}
				/* chequear:: si no hay seleccionados-> AVISO; si suc1 es ditinto de suc2 salta un AVISO */
				if(!seleccion) {
					// Nothing is sent when no row is ticked.
					Util.getToast(getString(R.string.debe_seleccionar_al_menos_un_recuento), Toast.LENGTH_LONG, this).show();
				}else if(suc1 != suc2 && suc2 != -1 ) {
					//mostrar dialog
					new AlertDialog.Builder(this)
					.setIcon(getResources().getDrawable(R.drawable.ic_announcement_black_36dp))
					.setMessage(getString(R.string.los_recuentos_fueron_realizados_en_distinto_momento_desea_continuar_de_todas_formas_))
					.setPositiveButton(getString(R.string.continuar), new DialogInterface.OnClickListener() {
					// Continue dismisses the warning and starts the send; the No button only
					// closes the dialog.
					public void onClick(final DialogInterface dialog, final int whichButton) {
						try{
							dialog.dismiss();
							new task_seleccionrecuento().execute("");
						}catch(Exception e){}
					}})
					.setNegativeButton(getString(R.string.no), null)
					.create()
					.show();
					
				}else {
					//avanzar en el flujo en caso de no tener que mostrar el mensaje
					new task_seleccionrecuento().execute("");
				}
				break;
		}
		return false;
	}

	private void cargarFiltro(){
		String[] lista = {getString(R.string.sin_definir)};

		// An empty or null depot list shows a toast and opens no dialog.
		List<Deposito> listaDepositos = manager.obtenerListaDeposito(true);
		if(listaDepositos == null || listaDepositos.size() == 0){
			Util.getToast(getString(R.string.no_hay_dep_sitos_disponibles_), -1, actividad).show();
			return;
		}

		if(listaDepositos!=null && !listaDepositos.isEmpty()){
			List<String> listaString = new ArrayList<String>();
			// The dialog shows names only; the pick is matched back to a depot by name.
			for(Deposito d : listaDepositos){
				listaString.add(d.getDsdepo());
			}
			ListaFiltro(listaString);
		}else{
			ListaFiltro(Arrays.asList(lista));
		}
	}

	private void borrarTablasTemporales() {
		// Removes every stored lot and every adjustment row; called before a send reply is parsed,
		// so earlier data is gone even when the reply fails.
		List<LoteFrescuraAjuste> list = manager.obtenerTodosLosLoteFrescuraAjuste();
		manager.eliminarTodosLoteFrescuraAjuste(list);
		manager.borrarAjuste();
	}

	public void ListaFiltro(List<String> listado) {

		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = this.getLayoutInflater();
		final View inflate = inflater.inflate(R.layout.dialog_lista, null);

		final ListView listaDepositos = (ListView) inflate.findViewById(R.id.listaDV);

		View buttonCancelar = inflate.findViewById(R.id.back_button);
		buttonCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		listaDepositos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				try {
					String nombreDepo = getString(R.string.deposito);
					int idDepo = -1;
					// Matches against the list fetched with false, not the true list shown; with
					// duplicate names the first match wins, and no match leaves idDepo at -1 and
					// the generic label.
					List<Deposito> listaDepositos = manager.obtenerListaDeposito(false);
					String item = (String) adapterView.getItemAtPosition(pos);
					for(Deposito deposito : listaDepositos) {
						if(deposito.getDsdepo().equals(item)) {
							idDepo = deposito.getIddepo();
							nombreDepo = deposito.getDsdepo();
							break;
						}
					}
					// The picked name is saved as COD_DEPOSITO even when it matched no depot.
					Util.guardarPreferencia("COD_DEPOSITO", item, actividad.getApplicationContext());
					idDepoSelec =  idDepo;
					System.out.println("idDepoSelec:"+idDepoSelec);
					// This reloads the list for the picked depot.
					obtenerRecuentos(idDepoSelec);
					// The title changes at once, before the fetch returns, so it can name the new
					// depot while the list still holds the old one if that fetch fails or is
					// empty.
					updateMenuTitles(nombreDepo);
					dialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listaDepositos.setAdapter(new CustomAdapterFiltroSeleccion(getApplicationContext(), listado));

		dialog.setContentView(inflate);
		dialog.setCancelable(true);
		dialog.setTitle("");

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Lists depot names upper-cased and bold; each row's id is its position.
	 */
	class CustomAdapterFiltroSeleccion extends BaseAdapter {

		private Context mContext;
		private List<String> list_items;

		public CustomAdapterFiltroSeleccion(Context context, List<String> list_items) {
			mContext = context;
			this.list_items = list_items;
		}

		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Object getItem(int pos) {
			return list_items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View inflatedView, ViewGroup parent) {
			if (inflatedView == null) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled row view is reused and only its text is set.
				inflatedView = mInflater.inflate(R.layout.iconrow_lista_quilmes, null);
			}
			TextView tv_lista = (TextView) inflatedView.findViewById(R.id.tv_lista);
			// A null entry leaves the inflated or recycled row text as it was.
			if(list_items.get(pos) != null && list_items.size() > 0) {
				String nombre = list_items.get(pos).toString();
				tv_lista.setText(nombre.toUpperCase());
				tv_lista.setTypeface(null, Typeface.BOLD);
			}
			return inflatedView;
		}
	}


	/**
	 * Posts {"piDep": id} for one depot and turns the ttRec table of the reply into RecuentoVO
	 * rows shown in the list.
	 */
	class task_obtenerRecuentos extends AsyncTask<String, String, String> {
		int status = 0;
		String msjError;

		ProgressDialog pdialog;
		String resultadoConexion = "";
		PrmRecuento prm;
		/**
		 * Shadows the activity field; it is copied there only on a non-empty result and only when
		 * positive.
		 */
		int iddepo;

		public task_obtenerRecuentos(int value_iddepo) {
			iddepo = value_iddepo;
		}

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(actividad);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setIcon(getResources().getDrawable(android.R.drawable.ic_popup_sync));
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... vendedor) {
			Response<String> resultados;
			try {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("piDep", iddepo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
						jsonObject.toString());

				PreventaServices servicioPreventa = new PreventaServices(getApplicationContext(), 15);
				progressInterface servicioProgreso = servicioPreventa.getServicioPreventa().create(progressInterface.class);
				Call<String> llamadaUploadMarcas = servicioProgreso.erp_recuento_obtrecuentos(body);
				// Runs synchronously on the background thread.
				resultados = llamadaUploadMarcas.execute();
				if (resultados.isSuccessful()) {
					resultadoConexion = resultados.body().toString();
				} else {
					// An unsuccessful HTTP status becomes this sentinel; an exception leaves
					// resultadoConexion as "", which Gson turns into a null result and so into the
					// unknown error dialog below.
					resultadoConexion = "java.net.UnknownHostException";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultadoConexion;
		}

		@Override
		protected void onPostExecute(String rest) {
			System.out.println("response:" + rest);
			try {
				// The dialog is closed before any result dialog, and a failure to close it is
				// ignored.
				pdialog.dismiss();
			} catch (Exception e) {
			}

			if (resultadoConexion == null) {
				Util.dialogGenericoOK(actividad, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
			} else if (resultadoConexion.equals("error_conexion_internet")) {
				Util.dialogGenericoOK(actividad, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
			} else if (resultadoConexion.equals("java.net.UnknownHostException")) {
				Util.dialogGenericoOK(actividad, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
			} else if (resultadoConexion.equals("dep_no_existe")) {
				// This message is a fixed Spanish literal, not a string resource.
				Util.dialogGenericoOK(actividad, getString(R.string.error), "El depósito seleccionado no existe.");
			} else if (resultadoConexion.equals("error_desconocido")) {
				String msg = getResources().getString(R.string.error_generico_descarga);
				Util.dialogGenericoOK(actividad, getString(R.string.error), msg);
			} else {

				ttSincro res = new ttSincro();

				GsonBuilder gsonBuild = new GsonBuilder();
				// Boxed and primitive booleans are both read through Util.booleanAsIntAdapter.
				gsonBuild.registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter);
				gsonBuild.registerTypeAdapter(boolean.class, Util.booleanAsIntAdapter);
				Gson mGson = gsonBuild.create();

				try {
					res = mGson.fromJson(resultadoConexion, ttSincro.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();

					String msg = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(actividad, getString(R.string.error), msg);
					return;
				}

				if (res == null) {
					//no se pueden obtener datos es decir devuelve algo diferente a un JSON
					String msg = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(actividad, getString(R.string.error), msg);
				} else if (res.response != null && res.response.pcErr != null && !res.response.pcErr.isEmpty()) {
					//un problema especifico
					if (res.response.pcErr.equals("usuario_invalido")) {
						String msg = getResources().getString(R.string.usuario_invalido);
					}
					// Any non-empty pcErr ends in the same unknown error dialog.
					String msg = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(actividad, getString(R.string.error), msg);
				} else if (res.response != null && res.response.dsOut != null) {
					if (res.response.dsOut != null) {
						//tablas devueltas
						List<ttSincro.ttRec> lista = new ArrayList<>();

						lista = res.response.dsOut.ttRec;

						// A null or empty ttRec only shows a toast; the previous list, adapter and
						// iddepo stay, so after picking a depot with no counts the old depot's
						// rows are still on screen.
						if (lista == null) {
							String msg = "La consulta no devolvió resultados";
							Util.getToast(msg, Toast.LENGTH_LONG, actividad).show();
						} else if (!lista.isEmpty()) {

							listaRecuento = new ArrayList<>();
							// A fetch for 0 or -1 never replaces the depot that later sends use.
							if (iddepo > 0) Activity_seleccion_recuento.this.iddepo = iddepo;

							for (ttSincro.ttRec item : lista) {
								try {
									// Each row is copied to RecuentoVO by serialising it to a JSON
									// tree and reading it back, so fields are matched by name; a
									// row that fails is skipped and printed.
									GsonBuilder gs = new GsonBuilder();
									Gson mGson2 = gs.create();
									JsonElement jse = mGson2.toJsonTree(item, ttSincro.ttRec.class);
									RecuentoVO ol = mGson2.fromJson(jse, RecuentoVO.class);
									listaRecuento.add(ol);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}

							// A new adapter over the new list replaces the old one.
							customAdapter = new CustomAdapter_seleccionRecuento(mContext, listaRecuento, Activity_seleccion_recuento.this);
							listView.setAdapter(customAdapter);

						} else {
							//lista vacia
							String msg = getResources().getString(R.string.no_se_encontraron_recuentos);
							Util.getToast(msg, Toast.LENGTH_LONG, actividad).show();
						}
					}

				} else {
					// A reply with neither pcErr nor dsOut ends here.
					String msg = " Ups! la consulta no devolvió resultados";
					Util.dialogGenericoOK(actividad, getString(R.string.error), msg);

				}
			}
		}
	}

	class PrmRecuento {
		public PrmRecuento(int iddepo) {
			this.iddepo = iddepo;
		}

		int iddepo;


		public int getIddepo() {
			return iddepo;
		}

		public void setIddepo(int iddepo) {
			this.iddepo = iddepo;
		}
	}


	/**
	 * Sends the ticked counts and loads the reply into the local adjustment and lot tables before
	 * moving on; it uses the activity's pdialog field.
	 */
	class task_seleccionrecuento extends AsyncTask<String, String, String> {
		 int status = 0;
		String msjError = "";
		Ajuste ajuste;

		String resultadoConexion = "";

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(Activity_seleccion_recuento.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<RecuentoVO> listaAruroc = new ArrayList<RecuentoVO>();
				// Rows are sent in list order; only ticked rows go in the payload.
				for (RecuentoVO rec: listaRecuento) {
					// The current depot is stamped again here, so every row sent carries
					// it even if the menu loop stopped early.
					rec.setIddepo(iddepo);
					if (rec.isSeleccion())
						listaAruroc.add(rec);
				}

				// The ticked rows are serialised under the ttRec key.
				String json = Util.convertirListAGson(listaAruroc, "ttRec");

				// Falls back to a literal default when no COD_SERVICIO preference is stored.
				String codigoServicio = Util.cargarPreferencia("COD_SERVICIO", "asdplus", getApplicationContext());

				PreventaServices servicioPreventa = new PreventaServices(getApplicationContext(), 15);
				progressInterface gestorInterface = servicioPreventa.getServicioPreventa().create(progressInterface.class);
				Call<String> llamada = gestorInterface.erp("dep", "3.0", "obtRecuenUsu", codigoServicio, " " ,json);
				Response<String> response = llamada.execute();

				if (response.isSuccessful()) {
					resultadoConexion = response.body().toString();
					if (resultadoConexion != null && !resultadoConexion.equals("")) {
						// Java escapes are undone on a non-empty body before the tables are read
						// from it.
						resultadoConexion = StringEscapeUtils.unescapeJava(resultadoConexion);
					}
				} else {
					// An unsuccessful HTTP status becomes this sentinel. An exception is mapped
					// to the timeout or connection sentinel checked below.
					resultadoConexion = "java.net.UnknownHostException";
				}


			} catch (final Exception e) {
				e.printStackTrace();
				// A SocketTimeoutException maps to the timeout sentinel and any other exception,
				// including a null body, maps to the connection sentinel.
				resultadoConexion = e instanceof SocketTimeoutException ? "ConnectTimeoutException" : "error_conexion_internet";
			}
			return resultadoConexion;
		}

		protected void onProgressUpdate(Float... valores) {

		}



	@Override
		protected void onPostExecute(String result) {
		// The result argument is not read; the resultadoConexion field holds the same value.
		Gson gson = new Gson();

		try {
			// Runs first and whatever the reply, so a failed send still leaves the temporary
			// tables empty.
			borrarTablasTemporales();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			status = 0;
			// A null ttErr only sets msjError; status stays 0, so the sentinel checks and table
			// parsing below still run.
			JsonArray jArrayErr = Util.procesarJson("ttErr", resultadoConexion);

			if (jArrayErr == null) {
				msjError = "ERROR_PROCESANDODATOS";
			} else if (jArrayErr.isJsonArray()) {
				// Only the first error's descripcion is kept.
				if (jArrayErr.size() > 0) {
					status = 3;
					ErrorVO err = new ErrorVO();
					Gson gsonErr = new Gson();
					err = gsonErr.fromJson(jArrayErr.get(0), ErrorVO.class);
					msjError = err.getDescripcion();
				}
			}

			if (status != 3) { //Si no trajo error el response.
				if (resultadoConexion != null && !resultadoConexion.equals("")) {

					// Sentinels are matched with contains, so any reply text holding these words
					// takes the same branch.
					if (resultadoConexion.contains("error_conexion_internet")) {
						Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
					} else if (resultadoConexion.contains("ConnectTimeoutException")) {
						Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error_timed_out));
					} else {

						//Procesamos los productos recibidos.
						JsonArray ttRus = Util.procesarJson("ttRus", resultadoConexion);
						if (ttRus == null) {
							Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.no_se_encontraron_datos_del_recuento_seleccionado));
						} else if (ttRus.isJsonArray()) {

							// Turns false when any ttRus row fails to parse or save; that row is
							// skipped, the rest and the lots are still stored, but the next screen
							// is not opened.
							boolean productosPoblados = true;
							if (ttRus.size() > 0) {

								// Clears adjustments again just before the new rows are written,
								// so only this reply's rows remain.
								manager.borrarAjuste();

								for (JsonElement jEl : ttRus) {
									try {
										Ajuste aj = gson.fromJson(jEl, Ajuste.class);
										// Snapshots each received A and B count into its Inicial
										// field before the row is saved.
										aj.setRecApalletsInicial(aj.getRecApallets());
										aj.setRecAbultosInicial(aj.getRecAbultos());
										aj.setRecAunidadesInicial(aj.getRecAunidades());
										aj.setRecBpalletsInicial(aj.getRecBpallets());
										aj.setRecBbultosInicial(aj.getRecBbultos());
										aj.setRecBunidadesInicial(aj.getRecBunidades());
										manager.actualizarOCrearAjuste(aj);
									} catch (Exception e) {
										productosPoblados = false;
										continue;
									}
								}

								//Se procesan los lotes recibidos.
								JsonArray ttLot = Util.procesarJson("ttLot", resultadoConexion);
								if (ttLot == null) {
									// A missing ttLot shows this error but does not stop
									// processing; a non-empty ttUsr below still opens the next
									// screen.
									Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.no_se_encontraron_datos_del_recuento_seleccionado));
								} else if (ttLot.isJsonArray()) {

									if (ttLot.size() > 0) {

										for (JsonElement jEl : ttLot) {
											try {
												LoteFrescuraAjuste mov = gson.fromJson(jEl, LoteFrescuraAjuste.class);
												// The same snapshot is taken for lot quantities
												// before each lot is created; lots that fail are
												// dropped silently.
												mov.setPalletsInicial(mov.getPallets());
												mov.setBultosInicial(mov.getBultos());
												mov.setUnidadesInicial(mov.getUnidades());
												mov.setRecBpalletsInicial(mov.getRecBpallets());
												mov.setRecBbultosInicial(mov.getRecBbultos());
												mov.setRecBunidadesInicial(mov.getRecBunidades());

												manager.crearLoteFrescuraAjuste(mov);
											} catch (Exception e) {
												// se ignoran los lotes que no se pueden procesar
											}
										}
									}
								}

								//Procesamos el contenido detalles.
								JsonArray detalle = Util.procesarJson("ttUsr", resultadoConexion);
								// A missing ttUsr shows no message at all; only the progress
								// dialog closes.
								if (detalle != null) {
									if (detalle.size() > 0 && productosPoblados) {

										Intent intent = new Intent(Activity_seleccion_recuento.this, AjustarRecuentoActivity.class);
										//Enviar los recuentos detalle.
										intent.putExtra("RECUENTOS", detalle.toString());
										//enviar iddepo.
										intent.putExtra("IDDEPO", iddepo);

										startActivity(intent);

										// This screen is closed, so going back does not return to
										// it.
										finish();
									} else {
										Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.no_se_encontraron_datos_del_recuento_seleccionado));
									}
								}
							} else {
								// An empty ttRus shows the adjustment data error and nothing is
								// stored.
								Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error_datos_ajuste));
							}
						}
					}
				}
			} else {
				if (msjError != null && !msjError.equals("")) {
					if (msjError.equals("ERROR_PROCESANDODATOS")) {
						Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error_procesando_datos));
					} else {
						Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error) + " " + msjError);
					}
				} else {
					Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error) + " " + msjError);
				}
			}

		} catch (Exception e) {
			// Any exception while handling the reply is reported as a connection error.
			Util.dialogGenericoOK(Activity_seleccion_recuento.this, getString(R.string.error), getResources().getString(R.string.error_conexion_internet));
		}

		try {
			// Closed last, after any dialog or the start of the next screen.
			pdialog.dismiss();
		} catch (Exception e) {}

	}



	}

	private void obtenerRecuentos(int iddepo) {
		// Each call starts a new fetch task.
		new task_obtenerRecuentos(iddepo).execute();
	}

}
