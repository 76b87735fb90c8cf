package com.caldavel.chesswms.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;
import android.widget.Toast;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.FrescuraReporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.util.ArrayList;

public class IngresoMovimientoGrilla extends Actividad {

	private ProgressDialog pdialog;
	private DatabaseManager manager;
	private Menu menuApp;
	
	
	class task_generaPDFEstiba extends AsyncTask<String, String, String> {
		
		String bltpiso = " --";
		String negocio = " --";
		String calibre = " --"; 
		String fecini = "";
		String usuario = "";
		String peso_pallet= "0";
		String almacen="";
		
		ArrayList<FrescuraReporte> lista = new ArrayList<FrescuraReporte>();
		boolean cierraAlterminar;
		ttCab ttcabparam;
		
		private void agregaArticuloFrescura(Articulo articulo, ArticuloMovimiento am) {
			
			// Cleared before each article so values from the previous article never carry into
			// this row; the " --" defaults apply only until the first call.
			bltpiso = "";
			negocio = "";
			calibre = "";
			fecini = "";
			usuario = "";
			almacen = "";
			
			Articulo articulofrescura = manager.obtenerArticuloxId(am.getArt());
			// Every lookup here swallows its own failure, so a missing value leaves that field as
			// the empty string rather than stopping the row.
			try{ bltpiso = articulofrescura!=null ? (String.valueOf(Util.calcularBltPorPiso(articulofrescura.getBltxpallet(), articulofrescura.getPiso()))):bltpiso;}catch(Exception e){}
			try{usuario = IngresoMovimientoCabecera.getUsuario()!=null?IngresoMovimientoCabecera.getUsuario():usuario;}catch(Exception e){}
			try{fecini = IngresoMovimientoCabecera.getFecini()!=null?IngresoMovimientoCabecera.getFecini():fecini;}catch(Exception e){}
			
			try {
				AlmacenArticulo ao = manager.obtenerAlmacenArticuloPorArticuloYdepo(articulofrescura.getIdarticulo(), IngresoMovimientoCabecera.getIddepo());
		        almacen = manager.obtenerAlmacenPoridAlmacenidDepo(ao.getIdalmacen(), ao.getIddepo()).getDsalmacen();
			} catch (Exception e) {}
			
			// Pallet weight is the per-bulto weight times bultos per pallet, e.g. "12.5" × 40
			// gives "500.0"; a null weight gives "--".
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
			
			// "SINVTO" means no article had an expiry date to print, so only a toast is shown.
			if (final_val.equals("SINVTO")) {
				Util.getToast(getString(R.string.no_tiene_art_culos_con_vencimiento_cargado_para_imprimir_frentes_de_estiba), Toast.LENGTH_LONG, IngresoMovimientoGrilla.this).show();
			} else {
				
				// Only when closing was requested and a header is present: disables two menu
				// entries, reopens the entry screen with the same header values and finishes this
				// one.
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
					// An empty path means no report was written, so the viewer is not launched.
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
	
	
	class task_EnviaMov extends AsyncTask<String, String, String> {
		String resultadoConexion = "";
		boolean isGeneraPDF=false;
		ttCab ttcab = new ttCab();
		ttCab ttcabparam;
		
		public task_EnviaMov(ttCab ttcabparam) {
			this.ttcabparam = ttcabparam;
		}

		@Override
		protected void onPreExecute() {
			
			// Not cancellable, so the user cannot dismiss it while the send runs; it is held in
			// the shared field that onPostExecute closes.
			pdialog = new ProgressDialog(IngresoMovimientoGrilla.this);
			pdialog.setMessage(getString(R.string.por_favor_aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);
			// Null formats hide the count and percent labels, which mean nothing for an
			// indeterminate bar.
			pdialog.setProgressNumberFormat(null);
			pdialog.setProgressPercentFormat(null);
			pdialog.setMessage(getString(R.string.enviando_movimiento));
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);
			pdialog.show();
			
		}
		
		
	}
	
	
}
