package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;

public class EnvioDepositoGrilla extends Actividad implements
		DatePickerDialog.OnDateSetListener,DelayedTask.TaskCallback{

	Context mContext;
	DatabaseManager manager;
	AlertDialog.Builder builder;
	public String TAG = "EnvioDepositoGrilla";
	public MaterialEditText edtFecha;
	private String aux_date_text_detalle = "";
	List<TtArt> listaArticulosConteoModoRetornables;
	List<TtArt> listaArticulosConteoModoProductos;
	List<TtArt> listaArticulosConteoRetornablesORIGINAL;
	RecyclerView listaCantidadesSumadas;
	List<LoteAgregaArticulo> listaLoteArticulos;
	AutoCompleteTextView editTextFiltroBusqueda;
	private int cod_depo_malest_selec = 0;
	private int modoCarga=1;
	private String tipoMov;


	/**
	 * This opens a dialog to add lots (pallets, bultos, units, optional weight and expiry) for
	 * article idArt at posicion of the current list. Each accepted lot is persisted through
	 * manager, and the list of lots is reloaded with a totals row.
	 */
	private void dialogAgregarUnidadesAlArticuloXLote(final boolean isMovFrescura,
													  final int idArt,  final int posicion,
													  View rootView) {
		try {
			// If the article is unknown, only a toast is shown and no dialog is built.
			Articulo art = manager.obtenerArticuloxId(idArt);
			if (art == null) {
				Toast.makeText(mContext, "Error: No se pudo encontrar el artículo #"+idArt, Toast.LENGTH_LONG).show();
				return;
			}

			// The dialog cannot be cancelled with back or an outside touch, so closing always goes
			// through the cancel button and its pending-input check.
			final Dialog dialogCargaArticuloXLotes = new Dialog(this);
			dialogCargaArticuloXLotes.setContentView(R.layout.dialog_suma_articulos_x_lote);
			dialogCargaArticuloXLotes.setTitle(R.string.movimiento_stock);
			dialogCargaArticuloXLotes.setCanceledOnTouchOutside(false);
			dialogCargaArticuloXLotes.setCancelable(false);
			final LinearLayout ll_aviso_art_agregado = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ll_aviso_art_agregado);

			final EditText edtPallet = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextPallet_sumarArticulo);
			final EditText edtCantidad = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextCantidad_sumarArticulo);
			final EditText edtResto = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextResto_sumarArticulo);
			// This is kept in the activity field, so it always refers to the most recently opened
			// dialog.
			edtFecha = (MaterialEditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextFecha_sumarArticulo);
			final ImageButton imbFecha = (ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.ImageButtonFecha_sumarArticulo);
			final EditText edtPeso = (EditText) dialogCargaArticuloXLotes.findViewById(R.id.EditTextPeso_sumarArticulo);
			final ImageView imvVto = (ImageView) dialogCargaArticuloXLotes.findViewById(R.id.imv_vto_sumarArticulo);
			final LinearLayout ln_campos_uni = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ln_campos_uni);
			final LinearLayout ln_campos_pso = (LinearLayout) dialogCargaArticuloXLotes.findViewById(R.id.ln_campos_pso);
			final TextView tv_detalle_sku_barra = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.tv_detalle_sku_barra);
			final TextView textViewStockResto = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewStockResto);
			final TextView textViewStockPeso = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewStockPeso);
			listaCantidadesSumadas = (RecyclerView) dialogCargaArticuloXLotes.findViewById(R.id.listViewCantidadesSumadas);
			listaCantidadesSumadas.setLayoutManager(new LinearLayoutManager(EnvioDepositoGrilla.this));

			final TextView textViewDetalleArticulo = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewDetalleArticulo);
			final TextView textViewDetalleArticulo_masinfo = (TextView) dialogCargaArticuloXLotes.findViewById(R.id.textViewDetalleArticulo_masinfo);

			final View view_divisor_estado_mercaderia = (View) dialogCargaArticuloXLotes.findViewById(R.id.view_divisor_estado_mercaderia);
			final RadioGroup rg_estado_mercaderia = (RadioGroup) dialogCargaArticuloXLotes.findViewById(R.id.rg_estado_mercaderia);

			//Verificar Aviso:
			if(modoCarga==1 &&
					listaArticulosConteoModoProductos!=null &&
					listaArticulosConteoModoProductos.size()>0) {
				// The warning is shown once: the flag is cleared as soon as it is displayed, so
				// reopening the same row hides it.
				if (listaArticulosConteoModoProductos.get(posicion).isMostrarAvisoAgregadoManualmente()) {
					ll_aviso_art_agregado.setVisibility(View.VISIBLE);
					listaArticulosConteoModoProductos.get(posicion).setMostrarAvisoAgregadoManualmente(false);
				}else{
					ll_aviso_art_agregado.setVisibility(View.GONE);
				}
			}else{
				if(listaArticulosConteoModoRetornables!=null &&
						listaArticulosConteoModoRetornables.size()>0) {
					if (listaArticulosConteoModoRetornables.get(posicion).isMostrarAvisoAgregadoManualmente()) {
						ll_aviso_art_agregado.setVisibility(View.VISIBLE);
						listaArticulosConteoModoRetornables.get(posicion).setMostrarAvisoAgregadoManualmente(false);
					}else{
						ll_aviso_art_agregado.setVisibility(View.GONE);
					}
				}
			}

			// ignora el primer disparo del listener de estado
			final boolean isInitialTrigger[] = {true};

			// This is the load type passed to the adapter. In product mode good state is 1 and bad
			// state is 2, in returnables mode good is 3 and bad is 5, and 4 is used when tipoMov
			// is not "DES". Only 4 is never queried by type.
			int tipoCarga;
			if(tipoMov.equals("DES")){
				if(modoCarga==1){
					if(cod_depo_malest_selec>0) {//hay depo de mal estado configurado
						view_divisor_estado_mercaderia.setVisibility(View.VISIBLE);
						rg_estado_mercaderia.setVisibility(View.VISIBLE);

						rg_estado_mercaderia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup grupo, int opcionSeleccionada) {
								// Product mode skips the first change the group reports. The
								// returnables listener below has no such flag and reacts to every
								// change.
								if(isInitialTrigger[0]) {
									isInitialTrigger[0]=false;
								} else{
									RadioButton btn2 = (RadioButton) rg_estado_mercaderia.getChildAt(1);
									switch (opcionSeleccionada) {
										case R.id.rb_buen_estado:
											btn2.setTextColor(getResources().getColor(R.color.black));
											btn2.setTypeface(null, Typeface.NORMAL);
											listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
													idArt,
													1);
											listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
											Adapter_dialog_carga_x_lote adapter4 = new Adapter_dialog_carga_x_lote(
													mContext,
													listaLoteArticulos,
													1,
													art);
											listaCantidadesSumadas.setAdapter(adapter4);
											adapter4.notifyDataSetChanged();
											break;
										case R.id.rb_mal_estado:
											btn2.setTextColor(getResources().getColor(R.color.red));
											btn2.setTypeface(null, Typeface.BOLD);
											listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
													idArt,
													2);
											listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
											Adapter_dialog_carga_x_lote adapter5 = new Adapter_dialog_carga_x_lote(
													mContext,
													listaLoteArticulos,
													2,
													art);
											listaCantidadesSumadas.setAdapter(adapter5);
											adapter5.notifyDataSetChanged();
											break;
									}
								}
							}
						});

						// The first load follows whichever button is checked when the dialog
						// opens; the listener only handles later changes.
						RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
						if(rb_buen_estado.isChecked()) {
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									1);
							tipoCarga=1;
						}else{
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									2);
							tipoCarga=2;
						}

					}else{
						view_divisor_estado_mercaderia.setVisibility(View.GONE);
						rg_estado_mercaderia.setVisibility(View.GONE);
						listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
								idArt,
								1);
						tipoCarga=1;
					}
				}else{//modo retornables
					if(cod_depo_malest_selec>0) {//hay depo de mal estado configurado
						view_divisor_estado_mercaderia.setVisibility(View.VISIBLE);
						rg_estado_mercaderia.setVisibility(View.VISIBLE);

						rg_estado_mercaderia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup grupo, int opcionSeleccionada) {
								RadioButton btn2 = (RadioButton) rg_estado_mercaderia.getChildAt(1);
								switch (opcionSeleccionada) {
									case R.id.rb_buen_estado:
										btn2.setTextColor(getResources().getColor(R.color.black));
										btn2.setTypeface(null, Typeface.NORMAL);
										listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
												idArt,
												3);
										listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
										Adapter_dialog_carga_x_lote adapter4 = new Adapter_dialog_carga_x_lote(
												mContext,
												listaLoteArticulos,
												3,
												art);
										listaCantidadesSumadas.setAdapter(adapter4);
										adapter4.notifyDataSetChanged();
										break;
									case R.id.rb_mal_estado:
										btn2.setTextColor(getResources().getColor(R.color.red));
										btn2.setTypeface(null, Typeface.BOLD);
										listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
												idArt,
												5);
										listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
										Adapter_dialog_carga_x_lote adapter5 = new Adapter_dialog_carga_x_lote(
												mContext,
												listaLoteArticulos,
												5,
												art);
										listaCantidadesSumadas.setAdapter(adapter5);
										adapter5.notifyDataSetChanged();
										break;
								}
							}
						});

						RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
						if(rb_buen_estado.isChecked()) {
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									3);
							tipoCarga=3;
						}else{
							listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
									idArt,
									5);
							tipoCarga=5;
						}

					}else{
						view_divisor_estado_mercaderia.setVisibility(View.GONE);
						rg_estado_mercaderia.setVisibility(View.GONE);
						listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
								idArt,
								3);
						tipoCarga=3;
					}

				}

			}else{
				view_divisor_estado_mercaderia.setVisibility(View.GONE);
				rg_estado_mercaderia.setVisibility(View.GONE);
				listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(idArt);
				tipoCarga=4;
			}

			//AGREGO LINEA DE TOTALES
			listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());
			Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(
					mContext,
					listaLoteArticulos,
					tipoCarga,
					art);
			listaCantidadesSumadas.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			View.OnKeyListener onKeyListener=new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					boolean resultado=false;
					// Only the Enter key-down moves focus, to the weight field for pesable
					// articles and to units otherwise. Returning true consumes it, so the Enter
					// does not reach the field itself.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						Log.d(TAG, "edtCantidad.setOnKeyListener->edtCantidad");
						try {
							if(art.isPesable()) {
								edtCantidad.clearFocus();
								edtPeso.requestFocus();
							}else{
								edtCantidad.clearFocus();
								edtResto.requestFocus();
							}
						}catch (Exception ex ){
							ex.printStackTrace();
						}
						resultado=true;
					}

					return resultado;
				}
			};

			edtCantidad.setOnKeyListener(onKeyListener);
			edtFecha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					llamaControlDateTimePicker(null);
				}
			});
			try {
				imbFecha.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						llamaControlDateTimePicker(null);
					}
				});
			}catch (Exception ex){
				ex.printStackTrace();
			}
			imvVto.setVisibility(View.GONE);
			if (art != null) {
				// The expiry date can only be entered when both the movement and the article are
				// frescura.
				if(isMovFrescura && art.isFrescura()) {
					imvVto.setVisibility(View.VISIBLE);
				}else{
					edtFecha.setEnabled(false);
					imbFecha.setEnabled(false);
				}

				// An article with no bultos per pallet cannot take pallets, so the field is
				// cleared and disabled.
				if(art.getBltxpallet()==0) {
					edtPallet.setText("");
					edtPallet.setEnabled(false);
				}

				// Pesable articles show the weight fields in place of the unit fields.
				if(art.isPesable()) {
					ln_campos_pso.setVisibility(View.VISIBLE);
					ln_campos_uni.setVisibility(View.GONE);
					textViewStockResto.setText(getResources().getString(R.string.peso));
				}else{
					ln_campos_pso.setVisibility(View.GONE);
					ln_campos_uni.setVisibility(View.VISIBLE);
					textViewStockResto.setText(getResources().getString(R.string.unidades));
				}
			}
			textViewDetalleArticulo.setText(art.getDsarticulo());
			textViewDetalleArticulo_masinfo.setText(
					"Und. x Bulto: "+art.getUnidxblt()+"  |  "+
							"Bultos x Pallet: "+art.getBltxpallet()+"  |  "+
							"Pisos: "+art.getPiso() );
			SpannableStringBuilder textoSku_Blt = new SpannableStringBuilder();
			int color_gray = getApplicationContext().getResources().getColor(R.color.darkergray);
			int color_blue = getApplicationContext().getResources().getColor(R.color.quilmes_blue);
			String textSKU = "SKU:"+art.getIdarticulo();
			SpannableString spannableStringSKU = new SpannableString( textSKU );
			String textBLT = " | COD. BARRA BLT:"+art.getCodbarrablt();
			SpannableString spannableStringBLT = new SpannableString( textBLT );
			// Agrego
			textoSku_Blt.append( spannableStringSKU );
			textoSku_Blt.append( spannableStringBLT );
			tv_detalle_sku_barra.setText(textoSku_Blt);
			final Dialog dialogCargaArticuloXLotes1 = dialogCargaArticuloXLotes;
			((TextView)dialogCargaArticuloXLotes.findViewById(R.id.dialog_textview_title)).setText(getString(R.string.agregar_unidades));
			final ImageButton imageButtonSumar_sumarArticulo = (ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.imageButtonSumar_sumarArticulo);
			imageButtonSumar_sumarArticulo.setColorFilter(Color.argb(255, 0, 150, 136));

			InputFilter filtroPeso = new InputFilter() {

				public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
					String checkMe = null;
					// Only insertions are checked; deletions (end == start) always pass. Returning
					// "" drops the typed text and returning null keeps it.
					if (end > start) {

						String destTxt = dst.toString();
						String resultingTxt = destTxt.substring(0, dstart) + src.subSequence(start, end) + destTxt.substring(dend);
						// The whole resulting text must be an optional minus, up to 5 integer
						// digits, and optionally a dot with up to 3 decimals. "12345.678" passes,
						// while "123456" and "1.2345" are refused. Partial text such as "-" or "."
						// also matches, and parseDouble later rejects it with a message.
						if (!resultingTxt.matches ("^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,3})$")) {
							checkMe = "";
						}
					}
					return checkMe;
				}
			};
			InputFilter[] filters = new InputFilter[1];
			filters[0] = filtroPeso;
			edtPeso.setFilters(filters);

			imageButtonSumar_sumarArticulo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isValidoNuevoRegistro(art)) {
						edtPallet.setError(null);
						edtCantidad.setError(null);
						edtResto.setError(null);
						edtFecha.setError(null);

						int pallet = 0;
						int cantidad = 0;
						int resto = 0;
						String peso = "";
						String fecha = "";
						// An empty field counts as 0, or as "" for weight and date.
						if (!edtPallet.getText().toString().equals("")) {
							pallet = Integer.valueOf(edtPallet.getText().toString());
						}
						if (!edtCantidad.getText().toString().equals("")) {
							cantidad = Integer.valueOf(edtCantidad.getText().toString());
						}
						if (!edtPeso.getText().toString().equals("")) {
							peso = edtPeso.getText().toString();
						}
						if (!edtResto.getText().toString().equals("")) {
							resto = Integer.valueOf(edtResto.getText().toString());
						}
						if (!edtFecha.getText().toString().equals("")) {
							fecha = edtFecha.getText().toString();
						}

						//ULTIMA VALIDACION AL TOQUE DE GUARDAR
						if ((pallet == 0 && cantidad == 0 && resto == 0) &&
								(art != null && art.isFrescura())) {
							if (isMovFrescura && isMovFrescura && art.isFrescura()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(EnvioDepositoGrilla.this);
								builder.setMessage(R.string.no_conteo_confrescura_0)
										.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();
											}
										}).create().show();
								return;
							}
						}

						//PESABLE
						try {
							if (art != null && art.isPesable()) {
								Log.d(TAG, " reCalcularCantidades  art  #"+art.getIdarticulo() +" "+art.getDsarticulo());
								// The code reads arrayAux[0] as whole pallets and arrayAux[1] as
								// loose bultos, and divides the weight by their sum in bultos. For
								// example, with {2, 5} and bltxpallet 10 that is 25 bultos, so 500
								// of weight averages 20 per bulto.
								int[] arrayAux = Util.reCalcularCantidades(resto, cantidad, pallet, art.getUnidxblt(), art.getBltxpallet());
								double pesoDouble=0;
								try {
									pesoDouble = Double.parseDouble(peso);
								} catch (Exception e) {
									dialogMensajeConOk("El formato del peso, no es el correcto.");
									return;
								}

								double proPesoXBlt=0;
								double totalCargado=0;
								if(art.getBltxpallet()>0 && arrayAux[0]>0) {
									totalCargado=(double) arrayAux[0]*art.getBltxpallet();
								}
								totalCargado=totalCargado+arrayAux[1];
								// This is a double division, so zero bultos does not throw; a
								// non-zero weight over zero gives Infinity, which falls above
								// pesohasta.
								proPesoXBlt= pesoDouble / totalCargado;
								Log.d(TAG, " proPesoXBlt:"+proPesoXBlt +" pesoDouble:"+pesoDouble+" totalCargado:"+totalCargado);
								// The lower bound allows 0.001 of tolerance and the upper bound is
								// exact, so an average of exactly pesodesde - 0.001 still passes.
								if (proPesoXBlt < art.getPesodesde()-0.001 || proPesoXBlt > art.getPesohasta()) {
									dialogMensajeConOk("El peso promedio por bulto calculado para la cantidad ingresada ("+ redondearDecimales(proPesoXBlt,3)+") no se encuentra dentro de la cota fijada (Entre "+ art.getPesodesde() + " y " + art.getPesohasta() +" x bulto)");
									return;
								}
							}
						}catch (Exception ex){
							// Any other failure in the weight check is only logged, and the lot is
							// still saved.
							Util.guardaLog(TAG + " dialog(Ingresar peso) err " + ex.getMessage(), getApplicationContext());
						}

						//ANALIZAR CANT/BULTOS/PALLETS
						if ((pallet !=0 || cantidad !=0 || resto != 0) && art != null) {//pasa los excedentes a la unidad mayor
							if(art.getUnidxblt()!=0) {
								if (resto  >= art.getUnidxblt()) {
									int unidadesSobrantes=resto%art.getUnidxblt();
									cantidad+=(resto-unidadesSobrantes)/art.getUnidxblt();
									resto=unidadesSobrantes;
								}
							}
							if(art.getBltxpallet()!=0) {
								if (cantidad >= art.getBltxpallet()) {
									int cantidadSobrantes=cantidad%art.getBltxpallet();
									pallet+=(cantidad-cantidadSobrantes)/art.getBltxpallet();
									cantidad=cantidadSobrantes;
								}
							}
						}

						// The normalized counts are stored, while the weight is kept as the text
						// that was typed.
						LoteAgregaArticulo loteArticulo = new LoteAgregaArticulo();
						loteArticulo.setIdArticulo(art.getIdarticulo());
						loteArticulo.setFecVto(fecha);
						loteArticulo.setPallets(pallet);
						loteArticulo.setBultos(cantidad);
						loteArticulo.setUnidades(resto);
						loteArticulo.setPeso(peso);

						// Returnables in good state keep this default of 3. Every other branch
						// overrides it to match the query it reloads.
						int tipoCargaLista = 3;
						if(tipoMov.equals("DES")) {
							// The checked state decides the state bucket even when the radio group
							// is hidden because no bad-state depot is configured.
							RadioButton rb_buen_estado=(RadioButton)rg_estado_mercaderia.getChildAt(0);
							if(modoCarga!=1){//modo retornables
								if(rb_buen_estado.isChecked()){//buen estado
									loteArticulo.setPalletsBuenEstado(pallet);
									loteArticulo.setBultosBuenEstado(cantidad);
									loteArticulo.setUnidadesBuenEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											3);
								}else{
									loteArticulo.setPalletsMalEstado(pallet);
									loteArticulo.setBultosMalEstado(cantidad);
									loteArticulo.setUnidadesMalEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											5);
									tipoCargaLista = 5;
								}
								TtArt ttArt = new TtArt();
								ttArt.setIdarticulo(art.getIdarticulo());
								ttArt.setDsArticulo(art.getDsarticulo());
								ttArt.setBltorigen("");
								ttArt.setBltyarela("");
								ttArt.setIdTipolin("");
								boolean itemYaEstaEnLista=false;

								// The article is put at the front of the original returnables list
								// only if no entry with the same id is already there.
								for (TtArt ttart: listaArticulosConteoRetornablesORIGINAL
								) {
									if(ttart.getIdarticulo()==ttArt.getIdarticulo()){
										itemYaEstaEnLista=true;
										break;
									}
								}
								if(!itemYaEstaEnLista){
									listaArticulosConteoRetornablesORIGINAL.add(0,ttArt);
								}
							}else{
								if(rb_buen_estado.isChecked()){//buen estado
									loteArticulo.setPalletsBuenEstado(pallet);
									loteArticulo.setBultosBuenEstado(cantidad);
									loteArticulo.setUnidadesBuenEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											1);
									tipoCargaLista = 1;
								}else{
									loteArticulo.setPalletsMalEstado(pallet);
									loteArticulo.setBultosMalEstado(cantidad);
									loteArticulo.setUnidadesMalEstado(resto);
									manager.crearLoteAgregaArticulo(loteArticulo);
									listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
											idArt,
											2);
									tipoCargaLista = 2;
								}
							}

						}else{
							if(modoCarga==1){
								loteArticulo.setPalletsBuenEstado(pallet);
								loteArticulo.setBultosBuenEstado(cantidad);
								loteArticulo.setUnidadesBuenEstado(resto);
								manager.crearLoteAgregaArticulo(loteArticulo);
								listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
										idArt,
										1);
								tipoCargaLista = 1;
							}else{//modo retornables
								loteArticulo.setPalletsBuenEstado(pallet);
								loteArticulo.setBultosBuenEstado(cantidad);
								loteArticulo.setUnidadesBuenEstado(resto);
								manager.crearLoteAgregaArticulo(loteArticulo);
								listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(
										idArt,
										3);
							}
						}

						//AGREGO LINEA DE TOTALES
						listaLoteArticulos=agregarTotalesALista(listaLoteArticulos,art.getUnidxblt(),art.getBltxpallet());

						Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(
								mContext,
								listaLoteArticulos,
								tipoCargaLista,
								art);
						listaCantidadesSumadas.setAdapter(adapter);

						// After a save all inputs are cleared and focus goes back to pallet, ready
						// for the next lot.
						aux_date_text_detalle = null;
						edtPallet.setText("");
						edtCantidad.setText("");
						edtResto.setText("");
						edtPeso.setText("");
						edtFecha.setText("");
						edtPallet.requestFocus();

					}else {
						try {
							// These error marks mirror the validity rules. The pallet field is
							// skipped when it is disabled because the article has no bultos per
							// pallet.
							if(edtPallet.isEnabled() &&
									edtPallet.getText().toString().equals("")) {
								edtPallet.setError(getString(R.string.campo_requerido));
							}
							if(edtCantidad.getText().toString().equals("")) {
								edtCantidad.setError(getString(R.string.campo_requerido));
							}
							if(edtResto.getText().toString().equals("")) {
								edtResto.setError(getString(R.string.campo_requerido));
							}
							if(isMovFrescura && (art!=null && art.isFrescura() && edtFecha.getText().toString().equals(""))
							){
								edtFecha.setError(getString(R.string.campo_requerido));
							}
						}catch(Exception ex){
							ex.getMessage();
						}
					}
				}

				// A lot is valid when at least one of pallet, bultos or units has text. A date is
				// also required only when both the movement and the article are frescura. Any
				// exception makes the lot invalid.
				private boolean isValidoNuevoRegistro(Articulo art) {
					boolean result=false;
					try {
						if(!edtPallet.getText().toString().equals("")
								|| !edtCantidad.getText().toString().equals("")
								|| !edtResto.getText().toString().equals("")
						){
							if(!isMovFrescura || (isMovFrescura && art!=null && art.isFrescura() && !edtFecha.getText().toString().equals(""))
									|| !art.isFrescura()) {
								result=true;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						result=false;
					}
					return result;
				}
			});

			final ImageButton btnSumarArticuloCancelar =
					(ImageButton) dialogCargaArticuloXLotes.findViewById(R.id.btnSumarArticuloCancelar);
			btnSumarArticuloCancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Focus returns to the search field before the dialog is dismissed.
						editTextFiltroBusqueda.requestFocus();
					} catch (Exception ex) {
					}

					// Only the three count fields decide whether there is pending input. With
					// weight or date alone the dialog closes directly, and anything else goes to
					// the leave-without-saving confirmation.
					if (edtPallet.getText().toString().length() <= 0 &&
							edtCantidad.getText().toString().length() <= 0 &&
							edtResto.getText().toString().length() <= 0) {
						try {
							dialogCargaArticuloXLotes1.dismiss();
						} catch (Exception ex) {
						}
						editTextFiltroBusqueda.setText("");

						//verifico si fue agregado manualmente y agregonada
						try {
							if(modoCarga==1) {
								// A manually added article that ends with no lots, or with all
								// totals zero, is removed from the grid when the dialog is closed.
								if(listaArticulosConteoModoProductos.get(posicion).isAgregadoManualmente()){
									LoteAgregaArticulo loteAgregaArticulo_totales =
											manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoProductos.get(posicion).getIdarticulo());

									if(loteAgregaArticulo_totales == null ||
											(loteAgregaArticulo_totales!=null &&
													loteAgregaArticulo_totales.getPallets()==0 &&
													loteAgregaArticulo_totales.getBultos()==0 &&
													loteAgregaArticulo_totales.getUnidades()==0)){
										listaArticulosConteoModoProductos.remove(posicion);
									}
								}
								refrescagrilla(listaArticulosConteoModoProductos,posicion);
							}else{//modo retornables
								//verifico si fue agregado manualmente y agregonada
								if(listaArticulosConteoModoRetornables.get(posicion).isAgregadoManualmente()){
									LoteAgregaArticulo loteAgregaArticulo_totales =
											manager.obtenerTotalesLoteAgregaArticuloPorArticulo(listaArticulosConteoModoRetornables.get(posicion).getIdarticulo());

									if(loteAgregaArticulo_totales == null ||
											(loteAgregaArticulo_totales!=null &&
													loteAgregaArticulo_totales.getPallets()==0 &&
													loteAgregaArticulo_totales.getBultos()==0 &&
													loteAgregaArticulo_totales.getUnidades()==0)){
										listaArticulosConteoModoRetornables.remove(posicion);
										// The same index is removed from both lists, so the
										// article must sit at the same position in both.
										listaArticulosConteoRetornablesORIGINAL.remove(posicion);
									}
								}
								refrescagrilla(listaArticulosConteoModoRetornables,posicion);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						dialogSalirSinGuardar(dialogCargaArticuloXLotes,posicion);
					}
				}
			});

			dialogCargaArticuloXLotes.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
