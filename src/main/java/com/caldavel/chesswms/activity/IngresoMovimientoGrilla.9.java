package com.caldavel.chesswms.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.FrescuraReporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reporte.ReporteVencimiento;
import com.caldavel.chesswms.util.Util;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {

	private ProgressDialog pdialog;

	private int esConfirmaDEPOSITO = 0;

	private DatabaseManager manager;

	/**
	 * Initialization runs only while manager is null; a failure is only logged and leaves manager
	 * null.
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

	Deposito deposito;

	EditText peso;

	Articulo articuloSeleccionado;
	private Dialog dialog_sele_ariculo;
	
	public void dialog_selecciona_articulo(List<Articulo> articulos,String desloc){

		// Stops a second selection dialog from opening over one already showing.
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
				// cancel after dismiss is wrapped because the dialog is already closed at that
				// point.
				dialog_sele_ariculo.dismiss();
				try{
					dialog_sele_ariculo.cancel();
				}catch(Exception e){

				}
			}
		});

		CustomAdapterSeleccionArticulo adapter = new CustomAdapterSeleccionArticulo(IngresoMovimientoGrilla.this, articulos);
		items.setAdapter(adapter);

		dialog_sele_ariculo.setContentView(content);
		dialog_sele_ariculo.setCancelable(true);

		if(dialog_sele_ariculo!=null && dialog_sele_ariculo.isShowing()==false){
			dialog_sele_ariculo.show();
		}
	}


	/**
	 * Nothing is generated in the background here; the task only shows and then closes the
	 * progress dialog.
	 */
	class task_generaPDFListado extends AsyncTask<String, String,String> {

		String resultadoConexion = "";

		public task_generaPDFListado(){

		}
		@Override
		protected void onPreExecute() {
			// Both tasks write the shared pdialog field, so a later task replaces the reference
			// the earlier one closes.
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

	class task_generaPDFEstiba extends AsyncTask<String, String,String> {


		Articulo articulo;
		ArticuloMovimiento artMovimiento;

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

			// A failure to show the dialog is ignored so generation still runs.
			try{
				pdialog.show();
			}catch(Exception e){

			}

		}
		@Override
		protected String doInBackground(String... campos) {

			Iterator<ArticuloMovimiento> item;


			try{

				item = listaMovimientos.iterator();
				ArticuloMovimiento arm;

				FrescuraReporte est_;


				// A value of 1 selects the lot-based report; any other value builds rows from the
				// movement list.
				if(esConfirmaDEPOSITO==1){

					while (item.hasNext()) {

						arm = (ArticuloMovimiento) item.next();


						// peso and peso_pallet are not reset here, so if their lookups fail they
						// keep the previous movement's values.
						bltpiso=" --";
						negocio=" --";
						calibre=" --";
						fecini="";
						usuario="";
						almacen="";

						this.articulo = manager.obtenerArticuloxId(arm.getArt());

						try{
							// bltpiso stays " --" when the article data cannot be computed.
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
							// Pallet weight is unit weight times bundles per pallet, e.g. "12.5"
							// and 40 gives "500.0"; a non-numeric weight throws and leaves the old
							// value.
							peso_pallet = String.valueOf(Float.valueOf(articulo.getPeso())*(articulo.getBltxpallet()));
						}catch(Exception e){
						}
						try{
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

							try{
								if(_LoteRemitoDeposito.getPallets()>0){
									// est_ is replaced on each pass, so however many pallets the
									// lot has, at most one row for this lot reaches lista below.
									for (int cant = 0; cant < _LoteRemitoDeposito.getPallets(); cant++) {
										// Row identity, barcodes and pallet layout come from
										// articuloSeleccionado, while bltpiso, peso, peso_pallet
										// and almacen come from this.articulo.
										est_ = new FrescuraReporte(String.valueOf(articuloSeleccionado.getIdarticulo()),articuloSeleccionado.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
												String.valueOf(articuloSeleccionado.getApilabilidad()),
												String.valueOf(articuloSeleccionado.getBltxpallet()),
												String.valueOf(articuloSeleccionado.getPiso()),
												String.valueOf(bltpiso),negocio,calibre,articuloSeleccionado.getCodbarrablt(),
												articuloSeleccionado.getCodbarrauni(),
												peso,peso_pallet,fecini,usuario,almacen);
									}
									if(_LoteRemitoDeposito.getBultos()>0 || _LoteRemitoDeposito.getUnidades()>0){

										est_ = new FrescuraReporte(String.valueOf(articuloSeleccionado.getIdarticulo()),articuloSeleccionado.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
												String.valueOf(articuloSeleccionado.getApilabilidad()),
												String.valueOf(articuloSeleccionado.getBltxpallet()),
												String.valueOf(articuloSeleccionado.getPiso()),
												String.valueOf(bltpiso),negocio,calibre,articuloSeleccionado.getCodbarrablt(),
												articuloSeleccionado.getCodbarrauni(),
												peso,peso_pallet,fecini,usuario,almacen);
									}

								}else{

									est_ = new FrescuraReporte(String.valueOf(articuloSeleccionado.getIdarticulo()),articuloSeleccionado.getDsarticulo(),fechaVto,"",String.valueOf(_LoteRemitoDeposito.getPallets()),String.valueOf(_LoteRemitoDeposito.getBultos()),String.valueOf(_LoteRemitoDeposito.getUnidades()),
											String.valueOf(articuloSeleccionado.getApilabilidad()),
											String.valueOf(articuloSeleccionado.getBltxpallet()),
											String.valueOf(articuloSeleccionado.getPiso()),
											String.valueOf(bltpiso),negocio,calibre,articuloSeleccionado.getCodbarrablt(),
											articuloSeleccionado.getCodbarrauni(),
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
					while (item.hasNext()) {
						arm = (ArticuloMovimiento) item.next();

						// movements without a due date are skipped
						if(arm==null || arm.getVto()==null || arm.getVto().equals("") || arm.getVto().equals("null")){
							continue;
						}

						try{
							List<LoteRemitoDeposito> _LoteRemitoDepositoLst = manager.obtenerTodosLoteRemitoDepositoPorArticulo(arm.getArt());
							if(_LoteRemitoDepositoLst!=null && _LoteRemitoDepositoLst.size()>0){
								for (LoteRemitoDeposito _LoteRemitoDeposito : _LoteRemitoDepositoLst) {
									// A lot with 3 pallets and 5 bundles yields four calls, one
									// per pallet plus one for the remainder.
									if(_LoteRemitoDeposito.getPallets()>0){
										for (int cant = 0; cant < _LoteRemitoDeposito.getPallets(); cant++) {
											// this.articulo is not loaded in this path, so it is
											// whatever the last lookup left, or null before any
											// lookup.
											agregaArticuloFrescura(this.articulo, arm);
										}
										if(_LoteRemitoDeposito.getBultos()>0 || _LoteRemitoDeposito.getUnidades()>0){
											agregaArticuloFrescura(this.articulo, arm);
										}
									}else if(arm.getBlt()>0 || arm.getUni()>0){
										agregaArticuloFrescura(this.articulo, arm);
									}
								}
								// Once lots exist for the article, the per-movement paths below
								// are skipped for this movement.
								continue;
							}

							List<ArticuloMovimiento> movimientosArticulo = manager.obtenerArticuloMovimientoXiDArticulo(arm.getArt());
							// Only more than one stored movement takes this path; exactly one
							// falls through to the single-movement loop.
							if(movimientosArticulo!=null && movimientosArticulo.size()>1){
								for (ArticuloMovimiento movimiento : movimientosArticulo) {
									for (int cant = 0; cant < movimiento.getPlt(); cant++) {
										this.articulo = manager.obtenerArticuloxId(movimiento.getArt());
										agregaArticuloFrescura(this.articulo, movimiento);
									}
									if(movimiento.getBlt()>0 || movimiento.getUni()>0){
										// With zero pallets this.articulo still holds the article
										// from an earlier pass.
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

				// An empty list returns "SINVTO" so no report is built.
				if(lista.size()==0){

					return "SINVTO";
				}
				// The report is produced from lista inside this constructor call.
				new ReporteVencimiento(getApplicationContext(), lista);

				return resultadoConexion;

			}catch(Exception e){
				e.printStackTrace();
				return "error";
			}

		}
	}

}
