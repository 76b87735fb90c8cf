/*
 * Lists the counts passed in as JSON and the rows of the local adjustment table, then posts one
 * stock adjustment for the depot. onCreate parses the extras and builds both lists as plain text.
 * The adjust button only opens a confirmation, and its yes answer starts task_ajustarStock. That
 * task calls armarRequestStock on the background thread, which takes the article rows loaded in
 * onCreate and rereads the freshness lots from DatabaseManager at send time. A reply with a ttOK
 * row clears both local tables and closes the screen; any other outcome leaves them as they were.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.LoteFrescuraAjuste;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.entidad.Ajuste;
import com.caldavel.chesswms.entidad.AjusteOK;
import com.caldavel.chesswms.entidad.ErrorVO;
import com.caldavel.chesswms.entidad.ParametroAjuste;
import com.caldavel.chesswms.entidad.RecuentoAjuste;
import com.caldavel.chesswms.entidad.RequestStock;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Muestra los recuentos de los usuarios elegidos en Activity_seleccion_recuento (extra RECUENTOS,
 * filas ttUsr) y los artículos de la tabla de ajuste, y envía el ajuste del depósito IDDEPO por
 * stockfisico/ajustarStock con las cantidades del primer recuento (por lote si hay frescura).
 */
public class AjustarRecuentoActivity extends Actividad {

	private DatabaseManager manager;
	private Context mContext;
	/**
	 * Read from the IDDEPO extra and sent as piDep; a missing key leaves it at 0, since
	 * Bundle.getInt defaults to 0.
	 */
	private int iddepo = 0;
	/**
	 * Kept in the order the RECUENTOS array lists them; only the first one's sequence reaches the
	 * request, as piNro.
	 */
	private List<RecuentoAjuste> listaRecuentosUsr;
	/**
	 * Never null after onCreate, because a null query result is replaced by an empty list.
	 */
	private List<Ajuste> listaAjuste;
	/**
	 * realizaajuste decides whether the adjust button appears; cuentaciego hides the system stock
	 * figures in the article list.
	 */
	private ParametroAjuste parametroAjuste;
	/**
	 * Shared by onPreExecute and onPostExecute of the task, which both run on the main thread.
	 */
	private ProgressDialog pdialog;
	ListView list_recuentos;
	ListView listView;
	Button button_ajustar;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustar_recuento);
		mContext = getApplicationContext();
		manager = DatabaseManager.getInstance();
		initToolbar(getString(R.string.ajustar_stock), this);
		list_recuentos = (ListView) findViewById(R.id.list_recuentos);
		listView = (ListView) findViewById(R.id.list);
		button_ajustar = (Button) findViewById(R.id.button_ajustar);

		// Without extras there is no depot or count list, so the screen closes. The return keeps
		// the rest of onCreate from running on a finishing activity.
		if (getIntent().getExtras() == null) {
			finish();
			return;
		}
		iddepo = getIntent().getExtras().getInt("IDDEPO");

		//recuentos por usuario
		listaRecuentosUsr = new ArrayList<RecuentoAjuste>();
		Gson gson = new Gson();
		try {
			// A malformed or missing RECUENTOS value leaves the loop through the catch. Counts
			// parsed before the failure are kept, possibly none, and the screen still opens.
			for (JsonElement jEl : JsonParser.parseString(getIntent().getExtras().getString("RECUENTOS")).getAsJsonArray()) {
				listaRecuentosUsr.add(gson.fromJson(jEl, RecuentoAjuste.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> textoRecuentos = new ArrayList<String>();
		for (RecuentoAjuste rec : listaRecuentosUsr) {
			// Each line shows sequence, user, count date and the canrec value in parentheses.
			textoRecuentos.add("Recuento " + rec.getSecuencia() + " - " + rec.getUsuario() + " - " + rec.getFecrec() + " (" + rec.getCanrec() + ")");
		}
		list_recuentos.setAdapter(new ArrayAdapter<String>(this, R.layout.simpleiconrow, textoRecuentos));

		// con cuenta ciego no se muestra el stock
		parametroAjuste = new ParametroAjuste();
		// Both flags come from saved preferences, with "0" as the default, and are read again each
		// time the screen is created.
		parametroAjuste.setRealizaajuste(Util.convertToBoolean(Util.cargarPreferencia("REALIZA_AJUSTE", "0", mContext)));
		parametroAjuste.setCuentaciego(Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0", mContext)));

		// Replacing null with an empty list means the loops, the isEmpty check and
		// armarRequestStock need no null guard.
		listaAjuste = manager.obtenerListaAjuste();
		if (listaAjuste == null) {
			listaAjuste = new ArrayList<Ajuste>();
		}
		List<String> textoArticulos = new ArrayList<String>();
		for (Ajuste aj : listaAjuste) {
			// The expiry is appended only when the row has one. Stock and count both read
			// pallets/bultos/unidades in that order.
			String texto = aj.getIdArticulo() + " - " + aj.getDsArticulo() + (aj.getFecVto() != null ? " Vto.: " + aj.getFecVto() : "") + "\n";
			if (!parametroAjuste.isCuentaciego()) {
				texto += "Stock: " + aj.getStkpallets() + "/" + aj.getStkbultos() + "/" + aj.getStkunidades() + "  ";
			}
			// The counted RecA quantities show in both modes; blind count hides only the system
			// stock.
			texto += "Recuento: " + aj.getRecApallets() + "/" + aj.getRecAbultos() + "/" + aj.getRecAunidades();
			textoArticulos.add(texto);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simpleiconrow, textoArticulos));

		// This button is the only way to start the task, and it shows only when adjustments are
		// enabled and rows exist, so an empty table is never sent from here.
		button_ajustar.setVisibility(parametroAjuste.isRealizaajuste() && !listaAjuste.isEmpty() ? View.VISIBLE : View.GONE);
		button_ajustar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AjustarRecuentoActivity.this)
						.setMessage(getString(R.string.desea_ajustar_el_stock))
						.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The request is built inside the task's background step, so the
								// database reads in armarRequestStock run off the main thread.
								new task_ajustarStock().execute();
							}
						})
						.setNegativeButton(getString(R.string.no), null).create().show();
			}
		});
	}

	/**
	 * Arma el pedido de ajuste: un renglón por artículo, o uno por lote de frescura cuando el
	 * artículo tiene lotes.
	 */
	private RequestStock armarRequestStock() {
		List<Stock> ttStk = new ArrayList<Stock>();
		// The whole lot table is read only to decide plFre below. Any row at all makes it true,
		// whether or not it belongs to an article in listaAjuste.
		List<LoteFrescuraAjuste> lotes = manager.obtenerTodosLosLoteFrescuraAjuste();
		for (Ajuste aj : listaAjuste) {
			// One database query per adjustment row, to fetch that article's lots.
			List<LoteFrescuraAjuste> lotesArt = manager.obtenerTodosLoteFrescuraAjustePorArticulo(aj.getIdArticulo());
			if (lotesArt == null || lotesArt.isEmpty()) {
				// An article without lots becomes a single row: system stock from the Stk fields,
				// counted quantities from the RecA fields and pesoA.
				Stock stk = new Stock();
				stk.setIdArticulo(aj.getIdArticulo());
				stk.setDsArticulo(aj.getDsArticulo());
				stk.setFecVto(aj.getFecVto());
				stk.setPesable(aj.isPesable());
				stk.setUnidxblto(aj.getUnidxblto());
				stk.setStkpallets(aj.getStkpallets());
				stk.setStkbultos(aj.getStkbultos());
				stk.setStkunidades(aj.getStkunidades());
				stk.setStkpeso(aj.getStkpeso());
				stk.setPallets(aj.getRecApallets());
				stk.setBultos(aj.getRecAbultos());
				stk.setUnidades(aj.getRecAunidades());
				stk.setPeso(aj.getPesoA());
				ttStk.add(stk);
			} else {
				for (LoteFrescuraAjuste lote : lotesArt) {
					// With lots, the article's own totals are not sent; each lot becomes a row.
					// Description, weighable flag and units per bulk still come from the article,
					// while expiry, stock and counted quantities come from the lot. An article
					// with three lots yields three rows.
					Stock stk = new Stock();
					stk.setIdArticulo(aj.getIdArticulo());
					stk.setDsArticulo(aj.getDsArticulo());
					stk.setFecVto(lote.getFecVto());
					stk.setPesable(aj.isPesable());
					stk.setUnidxblto(aj.getUnidxblto());
					stk.setStkpallets(lote.getStkpallets());
					stk.setStkbultos(lote.getStkbultos());
					stk.setStkunidades(lote.getStkunidades());
					stk.setStkpeso(lote.getStkpeso());
					stk.setPallets(lote.getPallets());
					stk.setBultos(lote.getBultos());
					stk.setUnidades(lote.getUnidades());
					stk.setPeso(lote.getPeso());
					ttStk.add(stk);
				}
			}
		}
		RequestStock request = new RequestStock();
		request.setPiDep(iddepo);
		// Uses the first count's sequence, or 0 when the extra held none; the other counts'
		// sequences are not sent.
		request.setPiNro(listaRecuentosUsr.isEmpty() ? 0 : listaRecuentosUsr.get(0).getSecuencia());
		request.setPlFre(lotes != null && !lotes.isEmpty());
		// Credentials are read from preferences at send time and travel in the JSON body, empty
		// when none were saved.
		request.setPcUsr(Util.cargarPreferencia("usuario", "", mContext));
		request.setPcClv(Util.cargarPreferencia("password", "", mContext));
		request.setTtStk(ttStk);
		return request;
	}

	/**
	 * Envía el ajuste. La respuesta trae ttErr con el error o ttOK con el mensaje del ajuste.
	 */
	class task_ajustarStock extends AsyncTask<String, String, String> {

		/**
		 * Stays empty if doInBackground throws before any reply, and onPostExecute treats that as
		 * a connection error.
		 */
		String resultadoConexion = "";

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(AjustarRecuentoActivity.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String json = new Gson().toJson(armarRequestStock());
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
				PreventaServices servicioPreventa = new PreventaServices(getApplicationContext(), 15);
				Call<String> llamada = servicioPreventa.getServicioPreventa().create(progressInterface.class).erp_stockfisico_ajustarStock(body);
				Response<String> response = llamada.execute();
				if (response.isSuccessful()) {
					// Only a 2xx reply fills the result with the body text.
					resultadoConexion = response.body().toString();
				} else {
					// A non-2xx status gets the same marker text as an unreachable host, so
					// onPostExecute shows one connection message for both.
					resultadoConexion = "java.net.UnknownHostException";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultadoConexion;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				pdialog.dismiss();
			} catch (Exception e) {
			}
			// Empty means the call threw; the marker means the server answered with a non-2xx
			// status.
			if (resultadoConexion.equals("") || resultadoConexion.equals("java.net.UnknownHostException")) {
				Util.dialogGenericoOK(AjustarRecuentoActivity.this, getString(R.string.error), getString(R.string.error_conexion_host));
				return;
			}
			Gson gson = new Gson();
			// ttErr is checked before ttOK, so a reply carrying both counts as an error, and only
			// the first error's description is shown.
			JsonArray jArrayErr = Util.procesarJson("ttErr", resultadoConexion);
			if (jArrayErr != null && jArrayErr.size() > 0) {
				ErrorVO err = gson.fromJson(jArrayErr.get(0), ErrorVO.class);
				Util.dialogGenericoOK(AjustarRecuentoActivity.this, getString(R.string.error), getString(R.string.error) + " " + err.getDescripcion());
				return;
			}
			JsonArray jArrayOK = Util.procesarJsonOK("ttOK", resultadoConexion);
			// A reply with rows in neither array is reported as an unknown error and leaves the
			// local tables untouched.
			if (jArrayOK == null || jArrayOK.size() == 0) {
				Util.dialogGenericoOK(AjustarRecuentoActivity.this, getString(R.string.error), getString(R.string.error_desconocido));
				return;
			}
			AjusteOK ok = gson.fromJson(jArrayOK.get(0), AjusteOK.class);
			// el ajuste quedó grabado: se vacían las tablas temporales y se cierra la pantalla
			manager.eliminarTodosLoteFrescuraAjuste(manager.obtenerTodosLosLoteFrescuraAjuste());
			manager.borrarAjuste();
			// Not cancelable, so the server message must be accepted, and accepting finishes the
			// activity.
			new AlertDialog.Builder(AjustarRecuentoActivity.this)
					.setCancelable(false)
					.setMessage(ok.getMsj())
					.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).create().show();
		}
	}
}
