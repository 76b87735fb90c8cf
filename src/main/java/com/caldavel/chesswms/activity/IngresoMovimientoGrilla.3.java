package com.caldavel.chesswms.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.ProductoVacio;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad{

	private DatabaseManager manager;
	private boolean modoLectura=false;
	
	/** Conjunto de opciones de menu de la aplicacion. */
	private Menu menuApp;
	
	/** Indica si entra a confirmación de depósito*/
	private int esConfirmaDEPOSITO=0;
	
	/** Tipo de movimiento. */
	private String tipoMov;
	
	MovimientoStock movStock_sele;
	
	private static List<ProductoVacio>listaVaciosFinal;
	
	/**
	 * Rebuilds the static listaVaciosFinal on every call: the totals of empties (vacíos) per empty
	 * article, summed over all movement rows.
	 */
	private void calculaVaciosAuto()
	{
		listaVaciosFinal = new ArrayList<ProductoVacio>();
		ArticuloMovimiento artMovCAux;
		List<ArticuloMovimiento> listaArticuloMovimientoX;
		List<ArticuloMovimiento> listaMovimientosClone = cloneList(listaMovimientos);
		
		List<ArticuloMovimiento> listaMovimientosAux = new ArrayList<ArticuloMovimiento>();
		
		listaArticuloMovimientoX = new ArrayList<ArticuloMovimiento>();
		
		
		int pla = 0, bul = 0, uni = 0;		
		for(ArticuloMovimiento artMov : listaMovimientosClone)
		{	pla=0; bul=0; uni=0;
			// If an article has stored movement records, its totals are re-summed from them.
			// Otherwise the row's own plt/blt/uni are kept.
			listaArticuloMovimientoX = manager.obtenerArticuloMovimientoXiDArticulo(artMov.getArt());
			if(listaArticuloMovimientoX.size()>0){
				for(ArticuloMovimiento artMovX : listaArticuloMovimientoX){

					int plt,blt,unit;
					// Deposit confirmation counts the real quantities, not the declared ones.
					if(esConfirmaDEPOSITO==1){
						plt=artMovX.getReal_plt();blt=artMovX.getReal_blt();unit=artMovX.getReal_uni();
					}else{
						plt=artMovX.getPlt();blt=artMovX.getBlt();unit=artMovX.getUni();
					}
					try{
						if(artMovX.getUnidxblt()!=0)
						if(!(plt==0 && blt ==0 && unit==0)) {
	                        int uniXunitXblt=artMovX.getUnidxblt();
	                        if(uniXunitXblt!=0){
	                            // Folds loose units into bultos. Example: unidxblt 12, unit 30
	                            // gives dif 6, blt += 2, unit 6.
	                            if (unit >= uniXunitXblt) {
	                                int dif=unit%uniXunitXblt;
	                                blt += ((unit - dif)/uniXunitXblt);
	                                unit=dif;
	                            }
	                        }
							// For REM, TTG, COM and RCG, bultos are never folded into pallets.
							if(!IngresoMovimientoCabecera.getTipomov().equals("REM") && !IngresoMovimientoCabecera.getTipomov().equals("TTG")
							   && !IngresoMovimientoCabecera.getTipomov().equals("COM") && !IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
								// Example: bltoxpal 40, blt 95 gives plt += 2, blt 15. If bltoxpal
								// is 0 the modulo throws, and the catch drops this record from the
								// totals.
								if (blt >= artMovX.getBltoxpal()) {
									int dif=blt%artMovX.getBltoxpal();
									plt += ((blt - dif)/artMovX.getBltoxpal());
									blt=dif;
								}
							}
						}
					 // This runs even when unidxblt is 0, so such records are added without
					 // normalising.
					 pla += plt; bul += blt ; uni += unit ;
					 }catch(Exception e){e.printStackTrace();}
				}

			}
				else{pla = artMov.getPlt();bul = artMov.getBlt(); uni = artMov.getUni(); }
			
                // This writes the totals back into the element taken from the clone list.
                artMovCAux = artMov;
                artMovCAux.setPlt(pla);
                artMovCAux.setBlt(bul);
                artMovCAux.setUni(uni);

                listaMovimientosAux.add(artMovCAux);
            }
		
		// Merges empties by idvacio across articles. Per bulto canvac empties are counted, and
		// pallets are summed.
		for(ArticuloMovimiento artMovAux : listaMovimientosAux){
			try{
				List<VaciosRemito> listaVaciosRemito = manager.obtenerVaciosXiDArticulo(artMovAux.getArt());
				boolean yaExiste;
				for(VaciosRemito vacRemito: listaVaciosRemito){
					yaExiste=false;
					
					if(listaVaciosFinal.size()>0)
					{
						for(ProductoVacio pv : listaVaciosFinal)
						{
							if(vacRemito.getIdvacio() == pv.getIdarticulo_vacio())
							{
								int cant=0;
								yaExiste=true;
								// If canvac cannot be read, 1 empty per bulto is assumed.
								try{
									cant = Math.round(vacRemito.getCanvac());
								}catch(Exception e){cant = 1;}
								
								int cal = (artMovAux.getBlt() * (int)cant);
								cal += pv.getCant();
								
								int pall = artMovAux.getPlt();
								pall += pv.getPall();
								
								int res;
								// Units only count toward res when the empty is not per-bulto
								// only. Otherwise res is reset to 0, discarding what was
								// accumulated.
								if(!vacRemito.isSoloxblt()) {
									res = artMovAux.getUni();
									res += pv.getRes();

								}
								else{res=0;}
								pv.setPall(pall);
								pv.setCant(cal);
								pv.setRes(res);
							}
						}
					}
					
					// No matching idvacio was found, so a new entry starts from this article's
					// figures.
					if(listaVaciosFinal.size() == 0 ||  !yaExiste){
						ProductoVacio prodVacio = new ProductoVacio();
						prodVacio.setIdarticulo_vacio(vacRemito.getIdvacio());
						int cant=0;
						try{
							cant = Math.round(vacRemito.getCanvac());
						}catch(Exception e){e.printStackTrace();cant = 1;}
						
						int cal = artMovAux.getBlt() * (int)cant;
						int pall = artMovAux.getPlt(); 
						
						int res;
						if(!vacRemito.isSoloxblt()) {
							res = artMovAux.getUni();
						}
						else{res=0;}
						
						prodVacio.setPall(pall);
						prodVacio.setCant(cal);
						prodVacio.setRes(res);
						
						listaVaciosFinal.add(prodVacio);
					}			
				}
			}catch(Exception e)
			{e.printStackTrace();}
		}
	}
	
	
	/**
	 * Recalculates before showing, so the dialog reflects the current rows.
	 */
	private void muestraVaciosAuto() {
		calculaVaciosAuto();
		dialogMostrarVacios(listaVaciosFinal);
		System.out.println("CalculavaciosAuto "+listaMovimientos.size());
	}

	
	/**
	 * Dismissing can throw once the window is gone, so the error is ignored.
	 */
	private void cerrarPDialog(ProgressDialog pdialog) {
		if(pdialog.isShowing())
			try {
				pdialog.dismiss(); 
			} catch (Exception e) {}
			
	}
	
	
	/** Procesa el evento de presion de tecla en el teclado.
	 * 
	 * @param keyCode - Código de la tecla presionada.
	 * @param event - Evento de tipo KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown keyCode == KeyEvent.KEYCODE_BACK");
		
		// With a loaded header, back asks for confirmation. Without one, any key closes the
		// screen.
		if(IngresoMovimientoCabecera != null)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	            dialogVolver();
	        }
		}else
			finish();
	        return false;
	}

	/** Carga el menu de la aplicacion.
	 * 
	 * @param menu - Menu de opciones.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Items are addressed by position, so the order in menu_ingreso_movimiento_grilla must
		// match indexes 0 to 4.
		getMenuInflater().inflate(R.menu.menu_ingreso_movimiento_grilla, menu);
		this.menuApp=menu;

		if(tipoMov.equals("REM")){
			menu.getItem(0).setVisible(true);
			menu.getItem(0).setEnabled(true);
		}
		else{
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).setVisible(false);
		}
		if(modoLectura)
		{
			if(IngresoMovimientoCabecera.getPlcmq() != 0){
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(true);
			}
			else{
				menu.getItem(3).setEnabled(false);
				menu.getItem(4).setEnabled(false);
			}
			menu.getItem(1).setEnabled(false);
		}else{
			// Outside read mode item 0 is hidden even for REM, so it only shows in read mode.
			menu.getItem(0).setVisible(false);
			menu.getItem(4).setVisible(false);
		}

		// Item 4 is only offered when plcmq is non-zero.
		if(IngresoMovimientoCabecera != null && IngresoMovimientoCabecera.getPlcmq()==0)
			menuApp.getItem(4).setVisible(false);

        return true;
    }

	/** Procesa el evento de seleccion de una opcion del menu.
	 * 
	 *  @param item - Opcion del menu seleccionado.
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
                case R.id.agregar:
                	 // Deposit confirmation uses its own loading dialog.
                	 if(esConfirmaDEPOSITO==1)
						 dialog_cargarArticulosConfirmadosEnDeposito(null,null,false);
                	 else
                		 dialog_cargarArticulos(null);
                      break;
                case R.id.cabecera:
                		if (IngresoMovimientoCabecera != null) {
                			dialogCabecera();
                			Util.ocultarTecladoVirtual(getApplicationContext(), this);
                		}
                      break;
	            case R.id.imprimir:
	            	if(listaMovimientos.size()==0)
	            		Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
	            	else if (movStock_sele.getTipomov().equals("REM")){
						dialogOpcionesImprimir();
	            	}
	            	else{
						Util.verificarLectorPdf(this);
						task_generaPDFListado tv = new task_generaPDFListado();
					 	tv.execute("");
					 }
	                
	                break;
                case R.id.enviar:
                	if(listaMovimientos != null && listaMovimientos.size() != 0) {
                	if(IngresoMovimientoCabecera != null) {
						boolean guardarConfirmacionTemporal=true;
						if(esConfirmaDEPOSITO==1){
							if(listaMovimientos == null || listaMovimientos.size() == 0) {
								Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
								guardarConfirmacionTemporal = false;
							}

							// Control "Antes de modificar el producto articulo_movimiento , setear fecha de vencimiento a todos los articulos con frescura en confirmacion en deposito"
							boolean cartelVencimiento = false;
							// The flag is overwritten per article, so the last frescura article
							// without a due date decides. It blocks unless that article has
							// deposit lot records.
							for (ArticuloMovimiento artMovim : listaMovimientos) {
								Articulo art = manager.obtenerArticuloxId(artMovim.getArt());
								if (art != null) {
									if (art.isFrescura()) {
										List<LoteRemitoDeposito> listaLoteCompraPallet = manager.obtenerTodosLoteRemitoDepositoPorArticulo(art.getIdarticulo());
										if (artMovim.getVto() == null || artMovim.getVto().equals("")) {
											cartelVencimiento = true;
											if (listaLoteCompraPallet != null && listaLoteCompraPallet.size() > 0) {
												cartelVencimiento = false;
											}
										}
									}
								}
							}
							if (cartelVencimiento) {
								guardarConfirmacionTemporal = false;
								Util.dialogGenericoOK(this, getString(R.string.atenci_n), getString(R.string.debe_cargar_el_vencimiento_correspondiente_a_todos_los_art_culos_que_lleven_frescura_antes_de_enviar_el_movimiento));
							}
							
						}
                	if(guardarConfirmacionTemporal) {
                	
                	// Only types other than REM, TTG, COM and RCG require a transport before
                	// sending.
                	if (!(IngresoMovimientoCabecera.getTipomov().equals("REM")
							|| IngresoMovimientoCabecera.getTipomov().equals("TTG")
							|| IngresoMovimientoCabecera.getTipomov().equals("COM")
							|| IngresoMovimientoCabecera.getTipomov().equals("RCG"))){

						if (IngresoMovimientoCabecera.getIdtransporte() > 0) {
							task_EnviaMov ta = new task_EnviaMov(
									IngresoMovimientoCabecera);
							ta.execute("");
						} else {
							new AlertDialog.Builder(this)
							.setMessage(R.string.no_cargo_transporte)
							.setPositiveButton(getString(R.string.si),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogAlert, int whichButton) {
												// Yes opens the header so a transport can be
												// entered. Nothing is sent.
												dialogCabecera();
											}
									})
							.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogAlert, int whichButton) {
											// No sends without transport, but unconfirmed
											// differences in deposit confirmation are shown first
											// instead of sending.
											List<ArticuloMovimiento> listAuxDif = Util.procesaDiferencias(listaMovimientos, manager);
												if (esConfirmaDEPOSITO == 1 && listAuxDif != null && listAuxDif.size() > 0) {
													dialogHayDiferencias();
												} else {
													task_EnviaMov ta = new task_EnviaMov(IngresoMovimientoCabecera);
													ta.execute("");
												}
										}})
							.create().show();
						}
					}else{
						// Procesa diferencias no confirmadas
						List<ArticuloMovimiento> listAuxDif = Util.procesaDiferencias(listaMovimientos,manager);
							if (esConfirmaDEPOSITO == 1 && listAuxDif != null && listAuxDif.size()>0) {
									dialogHayDiferencias();
								} else {
									task_EnviaMov ta = new task_EnviaMov(IngresoMovimientoCabecera);
									ta.execute("");
								}
					}}}else
                		System.out.println("Error obteniendo datos en IngresoMovimientoCabecera");
					}else
						Util.getToast(getString(R.string.debe_ingresar_art_culos_previamente), Toast.LENGTH_LONG, this).show();
                    break;
                case R.id.desconfirmar:

                    	// Unconfirming only runs after explicit confirmation.
                    	new AlertDialog.Builder(this)
                    	.setMessage(R.string._desea_desconfirmar_el_movimiento_)
                    	.setPositiveButton(getString(R.string.si),
                            				new DialogInterface.OnClickListener() {
	                            				@Override
	                            				public void onClick(DialogInterface dialog, int whichButton) {
													task_Desconfirma ta = new task_Desconfirma(IngresoMovimientoCabecera);
													ta.execute("");
	                            				}
                        				})
                    						.setNegativeButton(getString(R.string.no), null)
                    						.create().show();

                    break;
                default:
                      break;
          }
           // Every selection is reported as handled, including unknown items.
           return true;
    }

}
