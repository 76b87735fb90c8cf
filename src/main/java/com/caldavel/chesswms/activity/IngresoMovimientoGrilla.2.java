package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Grid of the current movement's article lines (Actividad.listaMovimientos), with in-list search,
 * validation of a new line and the exit dialog.
 */
public class IngresoMovimientoGrilla extends Actividad {

	EditText pallet, bultos, unidades;

	private ListView listView;
	
	private GridAdapter m_adapter_sinfres;
	private GridAdapter_realDif m_adapter;
		
	private DatabaseManager manager;

	private Button btn_verVacios;
	
	private String tipoMov;

	private boolean modoLectura = false;

	int coincidenciaSeleccionada=0;
	EditText campoBusquedaEnLista;
	ArrayList<Integer> posicionArticuloEncontrado = new ArrayList<Integer>();

	/**
	 * A value of 1 makes every path use m_adapter (GridAdapter_realDif); any other value uses
	 * m_adapter_sinfres (GridAdapter). Only the matching adapter is built in
	 * refreshListaArticulosMovimiento.
	 */
	private int esConfirmaDEPOSITO = 0;

	private String fecStrToday="";

    /**
     * Classifies the search text with Util.procesarCadena and selects the matching row. When
     * isCancelabusqueda is true, a failed search clears the field without showing a toast.
     */
    public void buscarArticulosEnLista(boolean isCancelabusqueda) {
    	List<Articulo> coincidenciasEncontradasEnTablaArticulos = new ArrayList<Articulo>();
    	List<Articulo> coincidenciasEncontradasEnDialogo = new ArrayList<Articulo>();

		LinearLayout botonera = (LinearLayout) findViewById(R.id.botoneraConincidencias);
		botonera.setVisibility(LinearLayout.VISIBLE);

		TextView text = (TextView) findViewById(R.id.textCoincidencias);
		ImageButton imageButtonUp = (ImageButton) findViewById(R.id.imageButtonUpEncontrado);
		ImageButton imageButtonDown  = (ImageButton) findViewById(R.id.imageButtonDownEncontrado);
		imageButtonDown.setEnabled(false);
		imageButtonUp.setEnabled(false);
		text.setText("");
		coincidenciaSeleccionada = 0;
    	campoBusquedaEnLista = (EditText) findViewById(R.id.editTextFiltroBusqueda);
    	String auxiliarStr = campoBusquedaEnLista.getText().toString();
    	// Every "$" is removed and written back, so the field shows the text that is searched,
    	// e.g. "$1234" becomes "1234".
    	campoBusquedaEnLista.setText(auxiliarStr.replace("$", ""));
		String campoABuscar = campoBusquedaEnLista.getText().toString().trim();
		String tipoBusqueda = Util.procesarCadena(campoABuscar, manager);

		//Ocultar teclado
		Util.ocultarTecladoVirtual(this.getApplicationContext(), this);
		boolean isEncontrado = false;

		if (tipoBusqueda.trim().equals("INGRESO_CODIGODESCRIPCION")) {
			int i = 0;
			for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
				if((articulo.getDes()!= null && articulo.getDes().trim().equalsIgnoreCase(campoABuscar.trim()))) {
					if(esConfirmaDEPOSITO == 1){
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
					}else{
						m_adapter_sinfres.setSelectedIndex(i);
						m_adapter_sinfres.notifyDataSetChanged();
					}
					listView.setSelection(i);
					listView.requestFocus();
					isEncontrado = true;
					break;
				}
				i++;
			}

		} else if (tipoBusqueda.trim().equals("INGRESO_CODIGONUMERICO")) {
			int i = 0;
			for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
				if(articulo.getArt() == Integer.valueOf(campoABuscar.trim())) {
					if(esConfirmaDEPOSITO == 1){
						m_adapter.setSelectedIndex(i);
						m_adapter.notifyDataSetChanged();
					}else{
						m_adapter_sinfres.setSelectedIndex(i);
						m_adapter_sinfres.notifyDataSetChanged();
					}
					listView.setSelection(i);
					listView.requestFocus();
					isEncontrado = true;
					break;
				}
				i++;
			}
			
		} else if (tipoBusqueda.trim().equals("INGRESO_CODIGOBARRA")) {
			coincidenciasEncontradasEnTablaArticulos = manager.obtenerTodosArticuloxCodigoBarra(campoABuscar.trim());
			if(coincidenciasEncontradasEnTablaArticulos == null || (coincidenciasEncontradasEnTablaArticulos != null && coincidenciasEncontradasEnTablaArticulos.isEmpty())) {
				coincidenciasEncontradasEnTablaArticulos = manager.obtenerTodosArticuloxCodigoBarra(campoABuscar.trim());
			}

			if(coincidenciasEncontradasEnTablaArticulos != null && !coincidenciasEncontradasEnTablaArticulos.isEmpty()) {
				int i = 0;
				// With a single barcode hit, the row whose article id matches is selected. With
				// several hits, the articles present in the grid are gathered for a chooser
				// dialog. An article on several rows is added once per row.
				for (ArticuloMovimiento articulo : listaMovimientos) {
					if(coincidenciasEncontradasEnTablaArticulos.size() == 1) {
						if(articulo.getArt() == coincidenciasEncontradasEnTablaArticulos.get(0).getIdarticulo()) {
							if(esConfirmaDEPOSITO == 1){
								m_adapter.setSelectedIndex(i);
								m_adapter.notifyDataSetChanged();
							}else{
								m_adapter_sinfres.setSelectedIndex(i);
								m_adapter_sinfres.notifyDataSetChanged();
							}
							listView.setSelection(i);
							listView.requestFocus();
							isEncontrado = true;
							break;
						}
					}else {
						coincidenciasEncontradasEnDialogo = new ArrayList<Articulo>();
						for(Articulo a : coincidenciasEncontradasEnTablaArticulos) {
							for(ArticuloMovimiento b : listaMovimientos){
								if(a.getId() == b.getArt()){
									coincidenciasEncontradasEnDialogo.add(a);
								}
							}
						}
					}
					i++;
				}
			}else {
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
			}
		} else {
			if(!isCancelabusqueda) {
				Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
			}else {
				campoBusquedaEnLista.setText("");
				campoBusquedaEnLista.requestFocus();
			}
			botonera.setVisibility(LinearLayout.GONE);
		}
		
		// The fallback runs only when no row was selected and the barcode lookup returned nothing.
		// Any barcode hit goes to the dialog or toast branch below instead.
		if(!isEncontrado && coincidenciasEncontradasEnTablaArticulos.isEmpty()){
			//Si no encuentra, busca por descripcion y luego por coincidencia parcial
			if (tipoBusqueda.trim().equals("INGRESO_CODIGONUMERICO")) {
				int i = 0;
				for (ArticuloMovimiento articulo : Actividad.listaMovimientos) {
					if((articulo.getDes()!= null && articulo.getDes().equalsIgnoreCase(campoABuscar.trim()))) {
						if(esConfirmaDEPOSITO == 1){
							m_adapter.setSelectedIndex(i);
							m_adapter.notifyDataSetChanged();
						}else{
							m_adapter_sinfres.setSelectedIndex(i);
							m_adapter_sinfres.notifyDataSetChanged();
						}
						listView.setSelection(i);
						listView.requestFocus();
						isEncontrado = true;
						break;
					}
					i++;
				}
			}
			// Partial match on the article code or the description, ignoring case. The else-if
			// records each row at most once. For example, "12" matches codes 112 and 1203.
			if(!isEncontrado) {
				posicionArticuloEncontrado.clear();
				int i = 0;
				for(ArticuloMovimiento articulo : Actividad.listaMovimientos) {
					if(String.valueOf(articulo.getArt()).contains(campoABuscar.trim())) {
						posicionArticuloEncontrado.add(i);
					}else if(articulo.getDes() != null && articulo.getDes().toUpperCase().contains(campoABuscar.toUpperCase().trim())) {
						posicionArticuloEncontrado.add(i);
					}
					i++;
				}
				
				if(posicionArticuloEncontrado.size() == 0) {
					if(!isCancelabusqueda) {
						Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
						((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
					}
					botonera.setVisibility(LinearLayout.GONE);
				}else{
					imageButtonDown.setEnabled(true);
					imageButtonUp.setEnabled(true);
					// The label is 1-based while coincidenciaSeleccionada is 0-based.
					text.setText("1 de "+posicionArticuloEncontrado.size());
					posicionarEnArticulo(coincidenciaSeleccionada);

					// Listeners are replaced on every search, so they always walk the current
					// posicionArticuloEncontrado. Up from the first match wraps to the last one,
					// and down from the last wraps to the first.
					imageButtonUp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							if(coincidenciaSeleccionada == 0) {
								coincidenciaSeleccionada = posicionArticuloEncontrado.size()-1;
							}else {
								coincidenciaSeleccionada--;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);	
							text.setText((coincidenciaSeleccionada + 1) + " de " + posicionArticuloEncontrado.size());
						}
					});

					imageButtonDown.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(coincidenciaSeleccionada == posicionArticuloEncontrado.size()-1) {
								coincidenciaSeleccionada = 0;
							}else {
								coincidenciaSeleccionada++;
							}
							posicionarEnArticulo(coincidenciaSeleccionada);
							text.setText((coincidenciaSeleccionada+1)+" de "+posicionArticuloEncontrado.size());
						}
					});
				}
			}
		}else {
			text.setText("");
			botonera.setVisibility(LinearLayout.GONE);
			// An empty chooser list with barcode hits means the scanned articles exist but are not
			// on any row of this movement.
			if (coincidenciasEncontradasEnDialogo.isEmpty()) {
				if (!coincidenciasEncontradasEnTablaArticulos.isEmpty()) {
					Util.getToast(getString(R.string.el_dato_ingresado_no_se_encuentra_en_la_lista), -1, this).show();
				}
			}else {
				Log.d(TAG,"muestra dialog");
				((EditText) findViewById(R.id.editTextFiltroBusqueda)).setText("");
				dialog_selecciona_articulo(coincidenciasEncontradasEnDialogo,campoABuscar);
			}
		}
    }
    
    /**
     * Maps a match number to its grid row. An out-of-range index or a missing adapter is only
     * logged.
     */
    private void posicionarEnArticulo(int posicion) {
    	try {
    		if(esConfirmaDEPOSITO == 1){
				m_adapter.setSelectedIndex(posicionArticuloEncontrado.get(posicion));
			}else{
				m_adapter_sinfres.setSelectedIndex(posicionArticuloEncontrado.get(posicion));
			}
			listView.setSelection(posicionArticuloEncontrado.get(posicion));
			listView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Movement types REM, TTG, COM and RCG show one line per article. Other types show every line.
     * A null or empty result keeps the previous adapter and hides btn_verVacios.
     */
    private void refreshListaArticulosMovimiento() {
    	if(Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
    		Actividad.listaMovimientos = manager.obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo();
		}else {
			Actividad.listaMovimientos = manager.obtenerTodosArticuloDeMovimiento();
		}
		if (Actividad.listaMovimientos != null && !Actividad.listaMovimientos.isEmpty()) {
			if(movStock_sele != null && movStock_sele.getVacio()) {
				btn_verVacios.setVisibility(Button.VISIBLE);
			}else {
				btn_verVacios.setVisibility(Button.GONE);
			}
			
			if(esConfirmaDEPOSITO == 1){
				m_adapter = new GridAdapter_realDif(this,
						Actividad.listaMovimientos);
				listView.setAdapter(m_adapter);
			}else{
				m_adapter_sinfres = new GridAdapter(this,
						Actividad.listaMovimientos);
				listView.setAdapter(m_adapter_sinfres);
			}
		}else {
			btn_verVacios.setVisibility(Button.GONE);
		}
    }
	
	Articulo articuloIngresado;
	MovimientoStock movStock_sele;
	EditText fecha;
	EditText codArt, nroSerie, nroActivo;
    AutoCompleteTextView atcDescripcion;
    Deposito deposito;
	/**
	 * Returns true only when the entered line may be saved. Some rejections dismiss the dialog and
	 * show a toast first. Any exception returns false.
	 */
	private boolean isValidoNuevoRegistro_movimiento(Dialog dialog) {
		boolean isValido = false;
		 try {
			 if(!articuloIngresado.isActivofijo()){
				 SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
				 Date fechaSeleccionada = Calendar.getInstance().getTime();
				 // The text "null" is treated like an empty date, and the current time is kept.
				 if(fecha != null && !fecha.getText().toString().equals("") && !fecha.getText().toString().equals("null")){
					fechaSeleccionada = formato.parse(fecha.getText().toString());
					// Moving the chosen date to 23:59:59 makes today's date compare after the
					// current time. Only earlier days count as not after today in the checks
					// below.
					fechaSeleccionada.setHours(23);
					fechaSeleccionada.setMinutes(59);
					fechaSeleccionada.setSeconds(59);
				 }
				  
				 Date fechaHoy = Calendar.getInstance().getTime();
				 // The checks need a code, a description and at least one quantity. The movement
				 // must also be FEFO, or the article must have frescura.
				 if((!codArt.getText().toString().equals("") && !atcDescripcion.getText().toString().equals("") &&
						 (!pallet.getText().toString().equals("") || !bultos.getText().toString().equals("") || !unidades.getText().toString().equals("") ))
						 &&
						((movStock_sele != null && movStock_sele.getFefo()) || (movStock_sele != null && !movStock_sele.getFefo() && articuloIngresado.isFrescura()))
				 ){
					 // Only an exact, trimmed "0" counts as zero in each field, so "00" does not.
					 // An all-zero entry is refused if the article already has any lot. The
					 // message tells whether that lot is also all zero. Otherwise the date is set
					 // to fecStrToday.
					 if(pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) {
						List<LoteRemitoDeposito> getLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(articuloIngresado.getIdarticulo());
						for(LoteRemitoDeposito remito : getLoteRemitoDeposito) {
							if(!(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0)) {
								dialog.dismiss();
								Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
								return false;
							}else if(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0){
								dialog.dismiss();
								Util.getToast(getString(R.string.este_art_culo_ya_fu_ingresado_con_valores_en_0), Toast.LENGTH_LONG, this).show();
								return false;
							}
						}
						this.fecha.setText(fecStrToday);
					 }else if(((pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) ||
							fecha.getText().toString().equals("") || fechaSeleccionada.compareTo(fechaHoy) <= 0) && articuloIngresado.isFrescura()){
						//Valido si no tiene los valores todos en 0 lo deje entrar, modo FEFO.
						if((pallet.getText().toString().trim().equals("0") && bultos.getText().toString().trim().equals("0") && unidades.getText().toString().trim().equals("0")) || (movStock_sele != null && !movStock_sele.getFefo())) {
							return false;
						}else if(movStock_sele != null && movStock_sele.getFefo() && esConfirmaDEPOSITO != 1) {
							List<ArticuloMovimiento> lista = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
							for(ArticuloMovimiento remito : lista) {
								if (remito.getPlt() == 0 && remito.getBlt() == 0 && remito.getUni() == 0) {
									dialog.dismiss();
									Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
									return false;
								}
							}
						}else {
							return false;
						}
					 }else if(esConfirmaDEPOSITO == 1)
	                 {
	                	// In deposit confirmation, an existing all-zero lot for the article blocks
	                	// a new line.
	                	List<LoteRemitoDeposito> getLoteRemitoDeposito = manager.obtenerTodosLoteRemitoDepositoPorArticulo(articuloIngresado.getIdarticulo());
	                	for(LoteRemitoDeposito remito : getLoteRemitoDeposito) {
	    					if(remito.getPallets() == 0 && remito.getBultos() == 0 && remito.getUnidades() == 0) {
	    						dialog.dismiss();
	    						Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
	    						return false;
	    					}
	                	}                          	
	    			}else {
	    				// Outside deposit confirmation, an existing all-zero line for the article
	    				// blocks a new line.
	    				List<ArticuloMovimiento> lista = manager.obtenerArticuloMovimientoXiDArticulo(articuloIngresado.getIdarticulo());
	 					for(ArticuloMovimiento remito : lista) {
	 						if(remito.getPlt() == 0 && remito.getBlt() == 0 && remito.getUni() == 0) {
	 							dialog.dismiss();
	    						Util.getToast(getString(R.string.debe_borrar_el_art_culo_cargado_con_valores_en_0_previamente_), Toast.LENGTH_LONG, this).show();
	 							return false;
	 						}
	 					}
	    			}

					 isValido = true;
				 }else if(codArt.getText().toString().equals("") || atcDescripcion.getText().toString().equals("") ||
					 (pallet.getText().toString().equals("") && bultos.getText().toString().equals("") && unidades.getText().toString().equals("") )){

				 }else{
				 	// The fields are filled but neither FEFO nor frescura applies, so no date or
				 	// zero-quantity rule is checked.
				 	isValido = true;
				 }
			 }else{
				 // Fixed-asset articles need a serial of at least 6 characters once whitespace is
				 // removed, e.g. "AB 12 34" counts 6. If isNumeroactivo is set, the asset number
				 // must have exactly 10 such characters.
				 if(!codArt.getText().toString().equals("") && !atcDescripcion.getText().toString().equals("")){
					 if(nroSerie != null && !nroSerie.getText().toString().equals("") && nroSerie.getText().toString().replaceAll("\\s+","").toString().length() >= 6) {
						    if(articuloIngresado.isNumeroactivo()) {
								if(articuloIngresado.isNumeroactivo() && !nroActivo.getText().toString().equals("") && nroActivo.getText().toString().replaceAll("\\s+","").toString().length() == 10) {
									isValido = true;
								}else {
									//no dar fruta porque el campo numero de activo no cumple la condicion. Fin,.
									isValido = false;
								}
							}else {
								isValido = true;
							}
					 }else {
						//no dar fruta porque el campo numero serie no cumple la condicion. Fin,.
						isValido = false;
	    			}
				 }else if(codArt.getText().toString().equals("") || atcDescripcion.getText().toString().equals("") ){
					 isValido = false;
				 }
			 }
		 }catch(Exception ex) {
			 ex.printStackTrace();
		 }
		 return isValido;
	}

	/**
	 * Sets the window's soft input mode, so it affects later focus changes on that window. A null
	 * activity is ignored.
	 */
	public static void showKeyboard(Activity activity){
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	
	public static void hideKeyboard(Activity activity){
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	public void dialogUbicarEnLista(final int position) {
		AlertDialog alert = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.el_articulo_seleccionado_se_encuentra_en_la_lista_b))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try
						{
							// Reloads the grid from the database. Failures are ignored and the
							// dialog stays open.
							refreshListaArticulosMovimiento();
							dialog.dismiss();
						}
						catch(Exception e)
						{

						}
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try
						{
							dialog.dismiss();
						}
						catch(Exception e)
						{

						}
					}
				}).create();
		alert.show();
	}
	
	public void dialogVolver() {
		String mensaje = getString(R.string._esta_seguro_que_desea_salir_);
		// The loss warning is shown only outside deposit confirmation and outside read-only mode.
		if(esConfirmaDEPOSITO == 0 && (!modoLectura))
			mensaje = getString(R.string.si_sale_las_lineas_de_art_culos_cargados_y_no_son_enviados_se_perder_n_seguro_que_desea_salir_);
		AlertDialog alert = new AlertDialog.Builder(IngresoMovimientoGrilla.this)
				.setMessage(mensaje)
				.setPositiveButton(getString(R.string.Salir),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(IngresoMovimientoGrilla.this, IngresoMovimientoActivity.class);
								// Failures while filling the header extras are swallowed, so the
								// user still returns to IngresoMovimientoActivity. NUEVO_MOV is
								// always "X".
								try{
									intent.putExtra("ID_MOVIMIENTO", tipoMov);
									intent.putExtra("iddepo", IngresoMovimientoCabecera.getIddepo());
									intent.putExtra("FECHA_MOVIMIENTO", IngresoMovimientoCabecera.getFecmov());
									intent.putExtra("ID_TRANSPORTE", IngresoMovimientoCabecera.getIdtransporte());
									intent.putExtra("ID_PROV", IngresoMovimientoCabecera.getCodprov());
									intent.putExtra("tipomov", IngresoMovimientoCabecera.getTipomov());
									intent.putExtra("NUEVO_MOV", "X");
								}catch(Exception ex){

								}
								startActivity(intent);
								// This screen is removed from the back stack, so back from the
								// header does not return here.
								finish();
							}
						})
				.setNegativeButton(getString(R.string.cancelar),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								try
								{
									dialog.dismiss();
								}
								catch(Exception e)
								{

								}
							}
						}).create();
		alert.show();
	}
}
