/*
 * Lets the user pick a stored template (plantilla) for a reload stock movement of one depot, then
 * hands it to EnvioDepositoGrilla. onCreate reads the depot, transport, movement type and date
 * from the launching Intent and resolves them through DatabaseManager. It then starts
 * task_consulta, which posts a JSON query to a Retrofit service off the UI thread. onPostExecute
 * parses the reply with Gson into header and detail lists kept in activity fields; RVAdapter draws
 * the headers, and a text filter rebuilds the shown list from an untouched copy. Tapping a card
 * opens a dialog with that header's details and totals, and confirming there launches the next
 * screen with the chosen template and the state of the default-template switch.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All list, depot and transport state sits in instance fields that the task, both adapters and the
 * dialogs read and replace, so work that changes one of them must keep the others in step.
 */
public class RecargaSeleccionPlantilla extends Actividad {
    /**
     * Log tag for the request URL and the raw server reply written in doInBackground.
     */
    public String TAG = "EnvioDepositoConsulta";

    private TextView tv_deposito;
	TextView text_view_toolbar_title;
    Context mContext;
    DatabaseManager manager;
    /**
     * Created in task_consulta.onPreExecute and dismissed in onPostExecute, so it stays null until
     * the first query starts.
     */
    private ProgressDialog pdialog;

    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_roboto_bold;

    RecyclerView rv;

    /**
     * Movement type read from the Intent extra "ID_MOVIMIENTO"; it is looked up locally and also
     * sent to the server as pcTip.
     */
    private String tipomov_selec;
    private int codtransp_selec = 0;
    private int codprov_selec = 0;
    private int idTransporte;
    private int idDepo;
    private int idDepoDestino;
    private String resultadoConexion = "";
    private Deposito depo_selec_origen = null;
    private Transporte transporte_selec = null;
    private MovimientoStock movimientoStock_selec;
    /**
     * Headers the grid currently shows; the text filter replaces this list on every edit.
     */
    private List<ttCab> listaCabeceraMovimientoTmp;
    /**
     * Full header list as received from the server; the filter only reads it, so clearing the
     * search can rebuild the grid from it. It is produced by a separate conversion call, so it is
     * a distinct list from listaCabeceraMovimientoTmp.
     */
    private List<ttCab> listaCabeceraMovimientoTmpORIGINAL;
    /**
     * Details of every header in the reply; a card tap selects the ones whose idcab matches the
     * tapped header.
     */
    private List<ttDet> listaDetalleMovimientoTmp;
    public EditText ed_filtrorapido;
    /**
     * The switch and its row belong to the most recently opened detail dialog; dialogMasInfo
     * rebinds both each time, and the confirmation callbacks read them.
     */
    private Switch sw_seleccionar_por_default;
    LinearLayout ll_seleccionar_por_default;
    /**
     * Date string exactly as received in the Intent; it is forwarded unchanged to the next screen
     * and converted only inside task_consulta.
     */
    private String fecha_mov;

    /**
     * The setup order matters: the manager must exist before the Intent lookups, the views must be
     * bound before the listener and the extras are used, and the query starts only once both the
     * depot and the movement type have been resolved.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_recarga_seleccion_plantilla);
                // A new instance starts with a null manager, so this initialises the
                // DatabaseManager singleton before any lookup below.
                if (manager == null) { checkDatabaseManager(); } //valido que tengamos el manager en linea
                mContext = getApplicationContext();

                //inicializo el rv
                rv = (RecyclerView) findViewById(R.id.rv);
                tv_deposito = (TextView) findViewById(R.id.tv_deposito);
                text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);

                ed_filtrorapido = (EditText) findViewById(R.id.ed_filtrorapido);
                ed_filtrorapido.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Every edit rebuilds the shown list from the ORIGINAL list, comparing in
                        // upper case. Each header is tested against the template id, then the
                        // name, then the user, and the coincide flag stops at the first of these
                        // that matches. Added entries are clones, so the grid never shares objects
                        // with the master list.
                        @Override
                        public void afterTextChanged(Editable s) {
                                //vamos a obtener el texto siempre en mayúsculas
                                String newSearch = s.toString().toUpperCase();

                                //analizo el largo del campo del filtro
                                if (newSearch.length()>0) {
                                        listaCabeceraMovimientoTmp = new ArrayList<>();
                                        for (ttCab ttCab : listaCabeceraMovimientoTmpORIGINAL) {
                                                boolean coincide = false;

                                                //filtro por id de plantilla (codigo de plantilla)
                                                try {
                                                        // This is an exact id match and only applies when
                                                        // the whole text is a number; for example "12"
                                                        // matches id 12 but not 120. Non-numeric text throws
                                                        // NumberFormatException, which is caught, so the
                                                        // checks continue with the text fields.
                                                        if (Integer.parseInt(newSearch)==ttCab.getIdplantilla()) {
                                                                listaCabeceraMovimientoTmp.add(ttCab.clone());
                                                                coincide = true;
                                                        }
                                                } catch (NumberFormatException e) { e.printStackTrace(); }
                                                catch (Exception e) { e.printStackTrace(); }

                                                //filtro por nombre plantilla
                                                try {
                                                        // A substring match on the template name. A null
                                                        // name throws inside the try and counts as no match.
                                                        if (!coincide && ttCab.getDsPlantilla().toUpperCase().contains(newSearch)) {
                                                                listaCabeceraMovimientoTmp.add(ttCab.clone());
                                                                coincide = true;
                                                        }
                                                } catch (Exception e) { e.printStackTrace(); }

                                                //filtro por nombre usuario plantilla
                                                try {
                                                        if (!coincide && ttCab.getUsrplantilla().toUpperCase().contains(newSearch)) {
                                                                listaCabeceraMovimientoTmp.add(ttCab.clone());
                                                                coincide = true;
                                                        }
                                                } catch (Exception e) { e.printStackTrace(); }

                                                //filtro por mov origen
                                                if (!coincide) {
                                                        // The series and number are padded to the width the
                                                        // cards display before matching. For example, series
                                                        // 12 becomes "0012" and number 345 becomes
                                                        // "00000345", so typing "0012" or "345" finds them.
                                                        try {
                                                                //filtro por serie de mov origen
                                                                String serieMov = new DecimalFormat("0000").format(ttCab.getSeriemov()).toUpperCase();
                                                                if (String.valueOf(serieMov).toUpperCase().contains(newSearch))
                                                                        listaCabeceraMovimientoTmp.add(ttCab.clone());

                                                                //filtro por nro de mov origen
                                                                String nroMov = new DecimalFormat("00000000").format(ttCab.getNromov()).toUpperCase();
                                                                if (String.valueOf(nroMov).toUpperCase().contains(newSearch))
                                                                        listaCabeceraMovimientoTmp.add(ttCab.clone());
                                                        } catch (Exception e) { e.printStackTrace(); }
                                                }
                                        }
                                }else{
                                        //recargo de nuevo todo, para eso tenemos en ORIGINAL...
                                        listaCabeceraMovimientoTmp = new ArrayList<>();
                                        // An empty search restores every header by cloning the
                                        // master list again.
                                        for (ttCab ttCab : listaCabeceraMovimientoTmpORIGINAL) {
                                                listaCabeceraMovimientoTmp.add(ttCab.clone());
                                        }
                                }
                                // Passing true skips the empty-list dialog, so a search with no
                                // matches shows an empty grid instead of closing the screen.
                                refresca_grilla(true);
                        }
                });


                //<<inicializadores del rv>>
                rv.setHasFixedSize(true);
                // The list is vertical and uses the application context held in mContext.
                LinearLayoutManager llm = new LinearLayoutManager(mContext);
                rv.setLayoutManager(llm);
                //<<fin inicializadores del rv>>


                //adaptamos los parametros seteados
                if(getIntent().getExtras() != null) {
                        try {
                                tipomov_selec =getIntent().getExtras().getString("ID_MOVIMIENTO");
                                idDepo = getIntent().getExtras().getInt("iddepo");
                                idDepoDestino = getIntent().getExtras().getInt("ID_DEPOSITO_DESTINO");
                                idTransporte = getIntent().getExtras().getInt("ID_TRANSPORTE");
                                fecha_mov = getIntent().getExtras().getString("FECHA_MOVIMIENTO");

                                // Without a local depot for the id, the user gets a message and
                                // goes back to MenuPrincipal, and onCreate stops here.
                                depo_selec_origen = manager.obtenerDepositoxIdDepo(idDepo);
                                if (depo_selec_origen ==null) {
                                        volver(R.string.ocurrio_error_al_cargar_el_depositoasociado);
                                        return;
                                }

                                // The transport can come back null; it supplies the
                                // default-template flag on the cards and the destination depot and
                                // transport code sent to the next screen.
                                transporte_selec = manager.obtenerTransportexID(idTransporte);

                        } catch (Exception e) {
                                volver(R.string.ocurrio_error_movimiento_deposito);
                        }
                }

                //obtengo el movimiento que se deseaba realizar
                if (tipomov_selec!=null) {
                        // The movement type is resolved from the local database; a null result
                        // sends the user back to the menu at the check below.
                        movimientoStock_selec = manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);
                        if (movimientoStock_selec!=null) {
                                try {
                                        initToolbar("SELECCI\u00d3N DE PLANTILLA A RECARGAR", this);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                } else {
                        volver(R.string.tipomov_inexistente);
                        return;
                }

                // The action bar and depot label are set up, and the query is started, only when
                // the movement type exists.
                if (movimientoStock_selec==null) {
                        volver(R.string.tipomov_inexistente);
                }else{
                        //inicializo el actionbar
                        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
                        setSupportActionBar(mActionBarToolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                        try {
                                // If recolouring the back arrow fails, the default arrow stays.
                                getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(RecargaSeleccionPlantilla.this, -1));
                        } catch (Exception e) { }

                        StringBuilder tv_deposito_txt = new StringBuilder();
                        // The depot label has the form "#<id> <name>"; for example, id 5 named
                        // CENTRAL shows "#5 CENTRAL".
                        tv_deposito_txt.append("#").append(depo_selec_origen.getIddepo()).append(" ").append(depo_selec_origen.getDsdepo());
                        tv_deposito.setText(tv_deposito_txt.toString());

                        // The parameter is not used by obtenerPlantillas, which queries with
                        // idDepo from the Intent.
                        obtenerPlantillas(depo_selec_origen);
                }
        }

		/**
		 * Up navigation only finishes this screen and does not open the menu the way volver does.
		 */
		@Override
		public boolean onSupportNavigateUp() {
			finish();
			return true;
		}
	
	/**
	 * A null adapter is set first so old rows disappear while the new query runs. The task is
	 * built with idDepo and plpln set to true, and it is executed without arguments.
	 */
	private void obtenerPlantillas(Deposito depo_selec_origen_param) {
		RecyclerView.Adapter adapter = null;
		rv.setAdapter(adapter);
		rv.invalidate();

		//intentamos obtener la plantilla del deposito
		task_consulta task_consulta = new task_consulta(idDepo, true);
		task_consulta.execute();
	}

	/**
	 * Shows the message as a toast, finishes this screen and opens MenuPrincipal. If the string
	 * resource is missing, the exception is caught and the screen stays open.
	 */
	@SuppressWarnings("deprecation")
	private void volver(int resInt) {
		try {
			String mensaje = getResources().getString(resInt);
			Util.getToast(mensaje, -1, this).show();
			finish();
			Intent inte = new Intent(this, MenuPrincipal.class);
			startActivity(inte);
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onResume also runs right after onCreate, while the list is still null, so nothing happens on
	 * first start. When the user comes back from the next screen, the transport is reloaded,
	 * because its default template may have changed, and the flags are redrawn.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		if (manager == null) { checkDatabaseManager(); } //valido que tengamos el manager en linea
		if (listaCabeceraMovimientoTmp!=null && !listaCabeceraMovimientoTmp.isEmpty()) {
			transporte_selec = manager.obtenerTransportexID(idTransporte);
			refresca_grilla(false);
		}
    }

	private void checkDatabaseManager() {
		try {
			if (manager == null ) {
				DatabaseManager.init(getApplicationContext());
	            manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isFiltro false, a null or empty list opens the no-template dialog, which ends the
	 * activity. With true, any list is drawn, including an empty one. Each call builds a new
	 * RVAdapter around the current list.
	 */
	private void refresca_grilla(boolean isFiltro) {
		if (!isFiltro) {
			//no hay plantilla definida, no hay registros para mostrar en los TtCab obtenidos
			if ((listaCabeceraMovimientoTmp == null || listaCabeceraMovimientoTmp.isEmpty())) {
				mostrarDialogoNoHayPlantilla();
				return;
			}
		}

		rv.setVisibility(View.VISIBLE);
		RVAdapter adapter = new RVAdapter(listaCabeceraMovimientoTmp, false);
		rv.setAdapter(adapter);
		rv.invalidate();
		rv.setHasFixedSize(true);
	}

	/**
	 * The dialog cannot be cancelled, so its OK button is the only way out, and it finishes the
	 * activity.
	 */
	private void mostrarDialogoNoHayPlantilla() {
		AlertDialog.Builder noHayPlantillaDialog = new AlertDialog.Builder(this)
				.setTitle("Aviso")
				.setMessage("El deposito seleccionado no cuenta con movimiento del tipo plantillas. Genere una carga inicial.")
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Finalizamos la SeleccionPlantilla
						RecargaSeleccionPlantilla.this.finish();
					}
				}).setCancelable(false);

		AlertDialog alertqty = noHayPlantillaDialog.create();
		alertqty.show();
	}


	/**
	 * MODULO PLANTILLAS
	 */
	class task_consulta extends AsyncTask<String, String, String> {
		/**
		 * Each task keeps its own result string, separate from the activity field with the same
		 * name.
		 */
		String resultadoConexion = "";
		boolean isConsultaUltimos = false;
		int codDepo;
		/**
		 * Sent unchanged to the server as plPln.
		 */
		boolean plpln;
		String fechaMov;

		/**
		 * Runs on the UI thread when the task is built. It turns a dd/MM/yyyy or dd-MM-yyyy date
		 * into yyyy-MM-dd by replacing slashes with dashes, parsing with dd-MM-yyyy and formatting
		 * again. If parsing fails, the dashed form is kept. If fecha_mov is null, replace throws,
		 * the exception is caught, and fechaMov ends up as an empty string.
		 */
		public task_consulta(int coddepo, boolean plpln) {
			this.codDepo = coddepo;
			this.plpln = plpln;
			try {
				this.fechaMov = fecha_mov.replace("/","-");
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try{
					date = sdf.parse(fechaMov);
					fechaMov = dateFormat.format(date);
				}catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty date is changed to JSON null in doInBackground.
			if (fechaMov==null)
				fechaMov="";
		}

		/**
		 * The indeterminate, non-cancellable dialog blocks the screen until onPostExecute
		 * dismisses it.
		 */
		protected void onPreExecute() {

			//inicio el dialog y los seteos iniciales en UI thread
			pdialog = new ProgressDialog(RecargaSeleccionPlantilla.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
			pdialog.setMessage(getString(R.string.procesando_consulta));
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// obtenerPlantillas calls execute() with no arguments, so on that path
			// isConsultaUltimos stays false.
			if (args.length > 0) {
				String isConsultaUltimosStr = args[0];
				if (isConsultaUltimosStr.equals("1")) {
					this.isConsultaUltimos = true;
				}
			}

			try {
				if (fechaMov==null || fechaMov.isEmpty()) {
					fechaMov = null; //si es null, entonces sera nulo, y no marca error
				}

				// The request body holds the transport code, depot, date (or JSON null), movement
				// type and plPln. A JSONException only skips the remaining puts, and the body is
				// still sent.
				JSONObject jsonProgress = new JSONObject();
				try  {
					jsonProgress.put("piTrn", codtransp_selec);
					jsonProgress.put("piDep", this.codDepo);
					jsonProgress.put("pdtFec",fechaMov == null ? JSONObject.NULL : fechaMov);
					jsonProgress.put("pcTip", tipomov_selec);
					jsonProgress.put("plPln", this.plpln);

				} catch (JSONException e) { e.printStackTrace(); }

				RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonProgress.toString() );
				PreventaServices preventaServices;

				// A stored preference chooses between the wsdepv3 and wsdepv2 service paths; the
				// preference defaults to "NO", which selects wsdepv2.
				if (Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1","NO",mContext).equals("SI")){
					preventaServices = new PreventaServices(getApplicationContext(), 15,"wsdepv3");
				} else {
					preventaServices = new PreventaServices(getApplicationContext(),15,"wsdepv2");
				}
				Call<String> call = preventaServices.getServicioPreventa().create(progressInterface.class).erp_movimiento_consultar(body);
				Log.d(TAG,String.valueOf(call.request().url()));

				// execute is synchronous and is allowed here because doInBackground runs off the
				// UI thread.
				Response<String> servicio_response = call.execute();
				// A successful body is returned as the raw JSON. Any unsuccessful response, in
				// either branch, becomes the "java.net.UnknownHostException" marker, and any
				// exception becomes "error_desconocido".
				if (servicio_response.isSuccessful()) {
					this.resultadoConexion = servicio_response.body().toString();
					Log.d(TAG,String.valueOf(this.resultadoConexion));
					return resultadoConexion;
				}else{
					if (servicio_response.body()!=null && servicio_response.body().toString().isEmpty()) {
						this.resultadoConexion = "java.net.UnknownHostException";
						return resultadoConexion;
					} else {
						this.resultadoConexion = "java.net.UnknownHostException";
						return resultadoConexion;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				this.resultadoConexion = "error_desconocido";
				return resultadoConexion;
			}
		}

		/**
		 * The step order is: dismiss the progress dialog, map the marker strings to messages,
		 * parse the JSON, map any server error code, and otherwise store the lists and redraw.
		 */
		protected void onPostExecute(String result_param) {

			try{
				//dismiss
				if (pdialog.isShowing()) {
					pdialog.dismiss();
				}
			}catch(Exception ex){
			}

			// This compares the task's own resultadoConexion, which holds the same string
			// doInBackground returned.
			if (this.resultadoConexion.equals("error_conexion_internet") ||
					this.resultadoConexion.equals("java.net.UnknownHostException") ||
					this.resultadoConexion.contains("Error conexion con servicio progress")) {
				Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
			} else {
				if (this.resultadoConexion.equals("error_desconocido")) {
					String descripcionError = getResources().getString(R.string.error_desconocido);
					Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), descripcionError);
				} else {
					ResponsettMov responsettMov = new ResponsettMov();
					Gson gson = new Gson();
					try {
						// Malformed JSON shows the generic error and returns. Gson returns null
						// for an empty string, and that case falls to the else branch that shows
						// the same error.
						responsettMov = gson.fromJson(this.resultadoConexion, ResponsettMov.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						String descripcionError = getResources().getString(R.string.error_desconocido);
						Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), descripcionError);
						return;
					}
					if (responsettMov!=null) {
						//analizo si posee algun error
						if (responsettMov.response.pcErr!=null && !responsettMov.response.pcErr.isEmpty()) {
							String descripcionError = responsettMov.response.pcErr;
							if (descripcionError.trim().equals("sin_depositos")) { descripcionError = getResources().getString(R.string.sin_deposito); }
							else if (descripcionError.trim().equals("usuario_invalido")) { descripcionError = getResources().getString(R.string.usuario_invalido); }
							else if (descripcionError.trim().equals("usuario_inactivo")) { descripcionError = getResources().getString(R.string.usuario_inactivo); }
							else if (descripcionError.trim().equals("clave_caducada")) { descripcionError = getResources().getString(R.string.clave_caducada); }
							else if (descripcionError.trim().equals("sin_licencia")) { descripcionError = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia); }
							else if (descripcionError.trim().equalsIgnoreCase("transp_no_deposito")) { descripcionError = getResources().getString(R.string.transp_no_depo); }
							else if (descripcionError.trim().equalsIgnoreCase("no_mov_stock")) { descripcionError = getResources().getString(R.string.no_mov_stock); }
							else if (descripcionError.trim().equalsIgnoreCase("mov_ya_existe")) { descripcionError = getResources().getString(R.string.mov_ya_existe); }
							else if (descripcionError.trim().equalsIgnoreCase("sin_articulos")) { descripcionError = getResources().getString(R.string.sin_articulos); }
							else if (descripcionError.trim().equalsIgnoreCase("parametros_invalidos")) { descripcionError = getResources().getString(R.string.error_en_el_envio_de_parametros_al_servidor); }
							else if (descripcionError.trim().equalsIgnoreCase("art_combo")) { descripcionError = getResources().getString(R.string.los_combos_no_pueden_registrarse_como_movimientos_de_stock); }
							else if (descripcionError.trim().equalsIgnoreCase("fecentre_invalida")) { descripcionError = getResources().getString(R.string.no_se_permiten_fechas_posteriores_a_2_dias_m_s_que_la_fecha_operativa_del_sistema); }
							//Intentamos cerrar el dialogo si es que por algun motivo quedo abierto
							try{
								// This only runs if the progress dialog is still showing after the
								// dismiss at the top of the method.
								if (pdialog.isShowing()) {
									pdialog.dismiss();
									pdialog.cancel();
									Thread.sleep(1000);
								}
							}catch(Exception ex){
							}
							Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), descripcionError);
						}
						else{
							//set en el objeto interno de esta clase
							try {
								//obtengo las cabeceras y detalles de los movimientos
								List<TtCab> moviListaCab = new ArrayList<>();
								List<ttDet> moviListaDet = new ArrayList<>();
								// A null header list turns into an empty list plus the no-template
								// dialog. An empty list shows the raw reply as an error and then
								// reaches the redraw with whatever list was held before, which on
								// a first load is null and also opens the no-template dialog.
								moviListaCab = responsettMov.response.dsMov.ttCab;
								moviListaDet = responsettMov.response.dsMov.ttDet;
								if (moviListaCab==null) {
									listaCabeceraMovimientoTmp = new ArrayList<>();
									refresca_grilla(false);
								}else{
									if (!moviListaCab.isEmpty()) {
										listaCabeceraMovimientoTmp = new ArrayList<>();
										//convertimos a listas internas de nuestro APP
										listaCabeceraMovimientoTmp = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(moviListaCab);
										listaCabeceraMovimientoTmpORIGINAL = Util.procesaJsonIngresoMovimiento_TtCab_A_ttcab(moviListaCab);
										listaDetalleMovimientoTmp = moviListaDet;
									}//para cero registros
									else{
										if (this.resultadoConexion!=null && !this.resultadoConexion.equals("")) {
											Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), this.resultadoConexion);
										}
									}
								}
								//refrescamos la grilla con los datos ya pedidos o recibidos..
								refresca_grilla(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						String descripcionError = getResources().getString(R.string.error_desconocido);
						Util.dialogGenericoOK(RecargaSeleccionPlantilla.this, getString(R.string.error), descripcionError);
					}
				}
			}
		}
	}

	/**
	 * Serves both the main grid and the single-card header inside the detail dialog. With
	 * isMasInfo true, the arrow row is hidden and taps do nothing.
	 */
	public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		//carga_view_holder
		CargaViewHolder pvh;
		List<ttCab> listTtcab;
		boolean isMasInfo;

		RVAdapter(List<ttCab> listTtcab, boolean isMasInfo) {
			this.listTtcab = listTtcab;
			this.isMasInfo = isMasInfo;
		}

		@Override
		public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_seleccion_plantilla, viewGroup, false);
			pvh = new CargaViewHolder(v);
			return pvh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
			CargaViewHolder pvh = (CargaViewHolder) holder;

			if (isMasInfo) {
				pvh.ll_next.setVisibility(View.GONE);
			} else {
				pvh.ll_next.setVisibility(View.VISIBLE);
			}

			// The later try block decides the final visibility of this flag.
			if (transporte_selec != null && listTtcab.get(i).getIdplantilla()==transporte_selec.getIdplndefault()) {
				pvh.ll_flag_actual.setVisibility(View.VISIBLE);
			} else {
				pvh.ll_flag_actual.setVisibility(View.VISIBLE);
			}

			DecimalFormat formatof8 = new DecimalFormat("00000000");
			// For example, template id 42 is shown as "PLA 0000 - 00000042".
			pvh.tv_titulo_plantilla.setText("PLA 0000 - " + formatof8.format(listTtcab.get(i).getIdplantilla()));
			pvh.tv_id_plantilla.setText("Nombre plantilla: "+listTtcab.get(i).getDsPlantilla());

			//MOVIMIENTO ORIGEN ...
			try{
				DecimalFormat format0004 = new DecimalFormat("0000");
				DecimalFormat format0008 = new DecimalFormat("00000000");
				// For example, series 1 and number 250 are shown as "0001-00000250" after the
				// movement type.
				String movOrigen = "Mov. origen: " +
						listTtcab.get(i).getTipomov() + " " +
						format0004.format(listTtcab.get(i).getSeriemov()) + "-" +
						format0008.format(listTtcab.get(i).getNromov());
				pvh.tv_mov_origen.setText(movOrigen);
			}catch(Exception e){
				e.printStackTrace();
			}

			pvh.tv_creado_por.setText("Creado por : "+listTtcab.get(i).getUsrplantilla());

			//si la plantilla actual corresponde a la plantilla por defecto del transporte,
			//entonces se muestra la marca de plantilla actual...
			try{
				// The flag is visible only when the transport has a non-zero default template
				// equal to this row's id. For example, a default of 7 marks only the card with id
				// 7, and a default of 0 marks none. A null transport throws here, the exception is
				// caught, and the flag keeps the earlier setting.
				if (transporte_selec.getIdplndefault()!=0 && listTtcab.get(i).getIdplantilla()==transporte_selec.getIdplndefault()) {
					pvh.ll_flag_actual.setVisibility(View.VISIBLE);
				}
				else{
					pvh.ll_flag_actual.setVisibility(View.INVISIBLE);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			// solo en la grilla principal (no en el detalle) se abre el dialogo de mas info
			pvh.cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isMasInfo) {
						List<ttDet> ttDetList_analizar_sync = new ArrayList<>();
						try {
							if (listaDetalleMovimientoTmp==null) return;
							for (ttDet ttDet : listaDetalleMovimientoTmp) {
								if (ttDet.getIdcab()==listTtcab.get(i).getIdcab())
									ttDetList_analizar_sync.add(ttDet);
							}
							dialogMasInfo(listTtcab.get(i), ttDetList_analizar_sync, i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		/**
		 * A null list throws on size(), the exception is caught, and the method returns 0 rows.
		 */
		@Override
		public int getItemCount() {
			try {
				int i =listTtcab.size();
				return i;
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each position returns its own view type, so RecyclerView only reuses a holder for the
		 * same position, and state set during binding cannot carry over to another row.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		public class CargaViewHolder extends RecyclerView.ViewHolder {
			//CARDVIEW
			CardView cv;
			//TITULOS
			TextView tv_titulo_plantilla;
			TextView tv_id_plantilla;
			TextView tv_creado_por;
			TextView tv_mov_origen;
			LinearLayout ll_flag_actual;
			LinearLayout ll_next;

			CargaViewHolder(View itemView) {
				super(itemView);
				cv = (CardView) itemView.findViewById(R.id.cv);
				tv_titulo_plantilla = (TextView) itemView.findViewById(R.id.tv_titulo_plantilla);

				tv_id_plantilla = (TextView) itemView.findViewById(R.id.tv_id_plantilla);
				tv_creado_por = (TextView) itemView.findViewById(R.id.tv_creado_por);

				ll_flag_actual = (LinearLayout) itemView.findViewById(R.id.ll_flag_actual);
				ll_next = (LinearLayout) itemView.findViewById(R.id.ll_next);
				tv_mov_origen = (TextView) itemView.findViewById(R.id.tv_mov_origen);
			}
		}
	}

	/**
	 * Builds a full-screen dialog for one header. The header itself is shown through RVAdapter
	 * with isMasInfo true, and its details through RVAdapterTtDet, followed by summed totals. The
	 * default switch is offered only when this template is not already the transport's default.
	 * Continuing launches the next screen and leaves the dialog open underneath it.
	 */
	private void dialogMasInfo(final ttCab ttCab, final List<ttDet> listattDet, final int posicion) {
		try{
			//inicializo un dialog aparte para que muestre el detalle de la plantilla.
			final Dialog dialog = new Dialog(RecargaSeleccionPlantilla.this, R.style.ThemeOverlay_MaterialComponents);
			dialog.setContentView(R.layout.seleccion_plantilla_dialog_mas_info);
			dialog.setCanceledOnTouchOutside(true);

			RecargaSeleccionPlantilla.RVAdapterTtDet RVAdapterttDet = null;
			RecyclerView rv_det;
			ImageButton imb_salir;
			TextView tv_titulo;
			Button button_continuar;
			RecyclerView.Adapter adapter = null;
			TextView cargaview_holder_conteo_plt;
			TextView cargaview_holder_conteo_blt;
			TextView cargaview_holder_conteo_uni;
			TextView cargaview_holder_conteo_descart;

			imb_salir = (ImageButton) dialog.findViewById(R.id.imb_salir);
			tv_titulo = (TextView) dialog.findViewById(R.id.tv_titulo);
			button_continuar = (Button) dialog.findViewById(R.id.button_continuar);

			cargaview_holder_conteo_plt = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_plt);
			cargaview_holder_conteo_blt = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_blt);
			cargaview_holder_conteo_uni = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_uni);
			cargaview_holder_conteo_descart = (TextView) dialog.findViewById(R.id.cargaview_holder_conteo_descart);

			ll_seleccionar_por_default = (LinearLayout) dialog.findViewById(R.id.ll_seleccionar_por_default);
			sw_seleccionar_por_default = (Switch) dialog.findViewById(R.id.sw_seleccionar_por_default);
			// If transporte_selec is null this throws, the outer catch logs the exception, and no
			// dialog is shown.
			if (ttCab.getIdplantilla()==transporte_selec.getIdplndefault()) { //ya es la plantilla por defecto
				ll_seleccionar_por_default.setVisibility(View.GONE);
			}else{
				sw_seleccionar_por_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only turning the switch on asks for confirmation; turning it off does
						// nothing.
						if (isChecked) {
							//alerto
							alertPlantillaParaQuitarPlantilla(ttCab, listattDet, posicion, dialog);
						}
					}
				});

			}

			tv_titulo.setText(getResources().getString(R.string.seleccion_plantilla));

			//inicializo el rv
			RecyclerView rv_cab = (RecyclerView) dialog.findViewById(R.id.rv_cab);
			List<ttCab> listTtCab = new ArrayList<>();
			// The header grid inside the dialog always holds exactly this one header.
			listTtCab.add(ttCab); //singleton
			adapter = new RecargaSeleccionPlantilla.RVAdapter(listTtCab, true);
			rv_cab.setAdapter(adapter);
			rv_cab.setHasFixedSize(true);
			LinearLayoutManager llm_ttCab = new LinearLayoutManager(mContext);
			rv_cab.setLayoutManager(llm_ttCab);
			//cargo el rv_det con la lista que se paso como parametro de entrada a esta funcion
			rv_det = (RecyclerView) dialog.findViewById(R.id.rv_det);
			RVAdapterttDet = new RecargaSeleccionPlantilla.RVAdapterTtDet(listattDet);
			rv_det.setAdapter(RVAdapterttDet);
			rv_det.invalidate();
			rv_det.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(mContext);
			rv_det.setLayoutManager(llm);

			imb_salir.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			button_continuar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Passes the current switch state, so the default is only requested when the
					// switch is on.
					intentEnvioDepositoGrilla(ttCab.getIdplantilla(), ttCab.getDsPlantilla(), sw_seleccionar_por_default.isChecked());
				}
			});
			// The totals are computed from the same filtered details that the detail grid shows.
			ttDet ttDetTotales = recalcularTotales(listattDet);
			cargaview_holder_conteo_descart.setText("Totales:");
			if (ttDetTotales!=null) {
				cargaview_holder_conteo_plt.setText(String.valueOf(ttDetTotales.getPlt()));
				cargaview_holder_conteo_blt.setText(String.valueOf(ttDetTotales.getBlt()));
				cargaview_holder_conteo_uni.setText(String.valueOf(ttDetTotales.getUni()));
			}

			dialog.show();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The movement type is always "REO" whatever tipomov_selec was. The destination depot and
	 * transport code come from the transport record, not from the Intent extras. This screen stays
	 * on the back stack, so onResume refreshes the flags when the user returns.
	 */
	private void intentEnvioDepositoGrilla(int idPlantilla, String dsPlantilla, boolean checkedPlantillaPorDefecto) {
		Intent moviStockIntent = new Intent(RecargaSeleccionPlantilla.this, EnvioDepositoGrilla.class);
		moviStockIntent.putExtra("ID_MOVIMIENTO","REO");
		moviStockIntent.putExtra("iddepo",depo_selec_origen.getIddepo());
		moviStockIntent.putExtra("ID_DEPOSITO_DESTINO",transporte_selec.getIddepoasoc()); //ID_DEPO_DESTINO
		moviStockIntent.putExtra("ID_TRANSPORTE",transporte_selec.getCodigotransporte());
		moviStockIntent.putExtra("FECHA_MOVIMIENTO",fecha_mov);
		moviStockIntent.putExtra("ID_PLANTILLA", idPlantilla);
		moviStockIntent.putExtra("DS_PLANTILLA", dsPlantilla);
		moviStockIntent.putExtra("CHECKED_PLANTILLA_POR_DEFECTO", checkedPlantillaPorDefecto);
		startActivity(moviStockIntent);
	}

	/**
	 * No turns the switch back off, which calls the listener with false and therefore shows no
	 * prompt. Yes hides the switch row and launches the next screen with the switch still on, so
	 * the default is requested.
	 */
	private void alertPlantillaParaQuitarPlantilla(final ttCab ttCab, final List<ttDet> listattDet, final int posicion, final Dialog dialogPadre) {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(RecargaSeleccionPlantilla.this)
				.setCancelable(false)
				.setMessage("\u00bfDesea seleccionar esta plantilla por defecto y continuar con el movimiento de recarga?")
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sw_seleccionar_por_default.setChecked(false);
					}
				})
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ll_seleccionar_por_default.setVisibility(View.GONE);
						intentEnvioDepositoGrilla(ttCab.getIdplantilla(), ttCab.getDsPlantilla(), sw_seleccionar_por_default.isChecked());
					}
				});
		AlertDialog alertqty = loginDialog.create();
		alertqty.show();
	}

	/**
	 * Shows the detail lines of one header inside the dialog, one card per line with the plt, blt
	 * and uni quantities, the article and its expiry date.
	 */
	public class RVAdapterTtDet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		//carga_view_holder
		RecargaSeleccionPlantilla.RVAdapterTtDet.CargaViewHolderTtdet_unidades pvh;
		List<ttDet> lista;
		ttDet ttart = null;

		RVAdapterTtDet(List<ttDet> persons) {
			lista = persons;
		}

		@Override
		public RecargaSeleccionPlantilla.RVAdapterTtDet.CargaViewHolderTtdet_unidades onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carga_view_holder_conteo_ens, viewGroup, false);

			pvh= new RecargaSeleccionPlantilla.RVAdapterTtDet.CargaViewHolderTtdet_unidades(v);
			return pvh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
			CargaViewHolderTtdet_unidades pvh = (CargaViewHolderTtdet_unidades) holder;
			// Gives each detail card the same light background colour.
			pvh.cv.setBackground(RecargaSeleccionPlantilla.this.getDrawable(R.color.gray_fafafa));

			pvh.cargaview_holder_conteo_plt.setText(String.valueOf(lista.get(i).getPlt()));
			pvh.cargaview_holder_conteo_blt.setText(String.valueOf(lista.get(i).getBlt()));
			pvh.cargaview_holder_conteo_uni.setText(String.valueOf(lista.get(i).getUni()));
			pvh.cargaview_holder_conteo_descart.setText(lista.get(i).getDsArticulo());
			pvh.cargaview_holder_codart.setText("#"+lista.get(i).getIdArticulo());
			pvh.cargaview_holder_fechavenc.setText(lista.get(i).getFecvto());

			pvh.cargaview_holder_conteo_plt.setTypeface(Actividad.typeface_roboto_bold);
			pvh.cargaview_holder_conteo_blt.setTypeface(Actividad.typeface_roboto_bold);
			pvh.cargaview_holder_conteo_uni.setTypeface(Actividad.typeface_roboto_bold);
			pvh.cargaview_holder_conteo_descart.setTypeface(Actividad.typeface_roboto_regular);
			pvh.cargaview_holder_codart.setTypeface(Actividad.typeface_roboto_regular);
			pvh.cargaview_holder_fechavenc.setTypeface(Actividad.typeface_roboto_regular);
			// The lower row appears only when there is a real expiry date; an empty value or the
			// literal text "null" counts as missing. Because of the per-position view types, a row
			// revealed here is not reused by another position.
			if (lista.get(i).getFecvto()!=null && !lista.get(i).getFecvto().isEmpty() && !lista.get(i).getFecvto().equals("null")) {
				pvh.ln_inferior.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			try {
				int i =lista.size();
				return i;
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		public class CargaViewHolderTtdet_unidades extends RecyclerView.ViewHolder {

			CardView cv;
			LinearLayout cargaview_holder_ln_main;
			LinearLayout ln_inferior;
			LinearLayout ln_campos_fecha_vencimiento;

			//lineas de ed_unidades
			TextView cargaview_holder_conteo_plt;
			TextView cargaview_holder_conteo_blt;
			TextView cargaview_holder_conteo_uni;
			TextView cargaview_holder_conteo_descart;

			TextView cargaview_holder_codart;
			TextView cargaview_holder_fechavenc;


			CargaViewHolderTtdet_unidades(View itemView) {
				super(itemView);
				cv = (CardView) itemView.findViewById(R.id.cv);
				cargaview_holder_conteo_plt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_plt);
				cargaview_holder_conteo_blt = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_blt);
				cargaview_holder_conteo_uni = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_uni);
				cargaview_holder_conteo_descart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_descart);
				cargaview_holder_codart = (TextView) itemView.findViewById(R.id.cargaview_holder_codart);
				cargaview_holder_fechavenc = (TextView) itemView.findViewById(R.id.cargaview_holder_fechavenc);

				cargaview_holder_ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
				ln_inferior = (LinearLayout) itemView.findViewById(R.id.ln_inferior);
				ln_campos_fecha_vencimiento = (LinearLayout) itemView.findViewById(R.id.ln_campos_fecha_vencimiento);
			}
		}
	}

	/**
	 * Adds up plt, blt and uni over the list, starting from a new ttDet; for example, two lines
	 * with plt 2 and 3 give a total plt of 5. An empty list returns the new ttDet untouched, so
	 * the result is never null. A null list throws, and dialogMasInfo catches the exception.
	 */
	private ttDet recalcularTotales(List<ttDet> listattDet) {
		ttDet ttDetTotales = new ttDet();
		for (ttDet ttDet : listattDet) {
			ttDetTotales.setPlt(ttDetTotales.getPlt() + ttDet.getPlt());
			ttDetTotales.setBlt(ttDetTotales.getBlt() + ttDet.getBlt());
			ttDetTotales.setUni(ttDetTotales.getUni() + ttDet.getUni());
		}
		return ttDetTotales;
	}

}
