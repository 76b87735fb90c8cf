package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.List;

public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

	public String TAG = "EnvioDepositoGrilla";
	List<TtArt> listaArticulosConteoModoRetornables;
	List<TtArt> listaArticulosConteoModoProductos;
	List<TtArt> listaArticulosConteoRetornablesORIGINAL;

    Context mContext;
    DatabaseManager manager;
    AlertDialog.Builder builder;
    Dialog dialogCambioModo;

	// layout ids
    private Button imv_grabarcontinuar;
    private LinearLayout btn_llenos, btn_vacios, btn_resumen;

	// 1 = productos, 2 = retornables, 3 = resumen
	private int modoCarga = 1;

    private MovimientoStock movimientoStock;

	/**
	 * Turns the rows of an existing movement into proposed productos and retornables with their
	 * lots. Missing, voided and undated articles are left out, and the user is told about them.
	 */
	private void procesoProponerLlenosYVaciosPorModificaionDeMovimiento(ttDet[] lista_ttDet){
		// With a null or empty array, the three lists are not rebuilt and keep their earlier
		// contents.
		if(lista_ttDet != null && lista_ttDet.length > 0){
			listaArticulosConteoRetornablesORIGINAL = new ArrayList<>();
			listaArticulosConteoModoProductos = new ArrayList<>();
			listaArticulosConteoModoRetornables = new ArrayList<>();

            LoteAgregaArticulo loteAgregaArticulo;

            boolean hayPesables = false;

            try {

                //variables creadas para poder agregar un resumen de Sku nos encontrados y largos de fecha
				StringBuilder listaSKUSnoEncontrados = new StringBuilder();
				StringBuilder listaSKUvencidos = new StringBuilder();
				StringBuilder listaSKUsnoexiste = new StringBuilder();

                boolean mostrarMensajeSINFecha = false;
                boolean mostrarMensajeArticuloAnulado = false;
                boolean mostrarMensajeArticuloNoExiste = false;

                TtArt articuloModoProductos;
                TtArt articuloModoRetornables;

				//valida que por cada SKU si no tiene fecha de vencimiento se informe en un mensaje, no se agrega
				for (ttDet ttDet : lista_ttDet) {

					Articulo articulo = manager.obtenerArticuloxId(ttDet.getIdArticulo());

					if(articulo != null){

						try {
							//convierte bultos enteros que vienen como bultos a pallets y bultos
							if (articulo.getBltxpallet() != 0 && ttDet.getBlt() >= articulo.getBltxpallet()) {
								ttDet.setPlt(ttDet.getBlt() / articulo.getBltxpallet());
								ttDet.setBlt(ttDet.getBlt() % articulo.getBltxpallet());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Only applies when both the movement and the article use freshness. This
						// branch does not check isAnulado or isVacio, and every such article is
						// listed under productos.
						if(movimientoStock.isFrescura() && articulo.isFrescura()) {
							if (ttDet.getFecvto() != null && !ttDet.getFecvto().equals("")) {

								//se agregan los sku al lote
								loteAgregaArticulo = new LoteAgregaArticulo();
								loteAgregaArticulo.setIdArticulo(articulo.getIdarticulo());
								loteAgregaArticulo.setFecVto(ttDet.getFecvto());
								loteAgregaArticulo.setPallets(ttDet.getPlt());
								loteAgregaArticulo.setBultos(ttDet.getBlt());
								loteAgregaArticulo.setUnidades(ttDet.getUni());
								loteAgregaArticulo.setPeso(ttDet.getPeso());

								// All proposed quantities are recorded as being in good condition.
								loteAgregaArticulo.setPalletsBuenEstado(ttDet.getPlt());
								loteAgregaArticulo.setBultosBuenEstado(ttDet.getBlt());
								loteAgregaArticulo.setUnidadesBuenEstado(ttDet.getUni());

								manager.crearLoteAgregaArticulo(loteAgregaArticulo);

								//se agregan los sku al articulo, con solo dato basico y el id del sku
								TtArt ttArt = new TtArt();
								ttArt.setIdarticulo(articulo.getIdarticulo());
								ttArt.setDsArticulo(articulo.getDsarticulo());
								ttArt.setBltorigen("0.000");
								ttArt.setBltyarela("0.000");
								ttArt.setIdTipolin("");
								ttArt.setAgregadoManualmente(true);
								ttArt.setMostrarAvisoAgregadoManualmente(true);

								// One grid row per article id. Each repeated row with a date still
								// creates its own lot, and the grid row carries no quantities,
								// only the id and description.
								boolean yaCargado = false;
								if(listaArticulosConteoModoProductos.size() > 0) {
									for (TtArt ttArt1 : listaArticulosConteoModoProductos) {
										if (ttArt1.getIdarticulo() == articulo.getIdarticulo()) {
											yaCargado = true;
											break;
										}
									}
								}
								if(!yaCargado) {
									listaArticulosConteoModoProductos.add(ttArt);
								}

							}else{
								//no hay fecha
								if(listaSKUvencidos.length() == 0) {
									listaSKUvencidos.append(articulo.getIdarticulo());
								}else{
									listaSKUvencidos.append(", ").append(articulo.getIdarticulo());
								}

								mostrarMensajeSINFecha = true;
							}
						}else{
							if(articulo.isAnulado()){

								if(listaSKUsnoexiste.length() == 0) {
									listaSKUsnoexiste.append(articulo.getIdarticulo());
								}else{
									listaSKUsnoexiste.append(", ").append(articulo.getIdarticulo());
								}

								mostrarMensajeArticuloAnulado = true;

							}else{

								articuloModoProductos = new TtArt();
								articuloModoProductos.setIdarticulo(ttDet.getIdArticulo());
								articuloModoProductos.setDsArticulo(ttDet.getDsArticulo());

								articuloModoRetornables = new TtArt();
								articuloModoRetornables.setIdarticulo(ttDet.getIdArticulo());
								articuloModoRetornables.setDsArticulo(ttDet.getDsArticulo());

								if(!articulo.isVacio()){

									if (articulo.isPesable()){
										articuloModoProductos.setTienePesoSinCargar(true);
										// This is set before the zero-quantity check, so the
										// weight warning appears even if the row is then skipped.
										// Pesable vacíos never set this flag.
										hayPesables = true;
									}
									// Rows with zero pallets, bultos and unidades create no lot
									// and no grid row.
									if(ttDet.getPlt() > 0 || ttDet.getBlt() > 0 || ttDet.getUni() > 0) {
										crearLoteComoSiFueraManual(ttDet.getIdArticulo(),ttDet.getPlt(), ttDet.getBlt(), ttDet.getUni());

										articuloModoProductos.setPallets(ttDet.getPlt());
										articuloModoProductos.setPalletsBuenEstado(ttDet.getPlt());

										articuloModoProductos.setBultos(ttDet.getBlt());
										articuloModoProductos.setBultosBuenEstado(ttDet.getBlt());

										articuloModoProductos.setUnidades(ttDet.getUni());
										articuloModoProductos.setUnidadesBuenEstado(ttDet.getUni());

										listaArticulosConteoModoProductos.add(articuloModoProductos);
									}
								}else{

									if (articulo.isPesable()) {
										articuloModoRetornables.setTienePesoSinCargar(true);
									}

									if(ttDet.getPlt() > 0 || ttDet.getBlt() > 0 || ttDet.getUni() > 0){
										crearLoteComoSiFueraManual(ttDet.getIdArticulo(),ttDet.getPlt(), ttDet.getBlt(), ttDet.getUni());

										articuloModoRetornables.setPallets(ttDet.getPlt());
										articuloModoRetornables.setPalletsBuenEstado(ttDet.getPlt());

										articuloModoRetornables.setBultos(ttDet.getBlt());
										articuloModoRetornables.setBultosBuenEstado(ttDet.getBlt());

										articuloModoRetornables.setUnidades(ttDet.getUni());
										articuloModoRetornables.setUnidadesBuenEstado(ttDet.getUni());
										// The same TtArt instance goes into both retornables
										// lists, so a later change made through one list shows in
										// the other.
										listaArticulosConteoRetornablesORIGINAL.add(articuloModoRetornables);

										listaArticulosConteoModoRetornables.add(articuloModoRetornables);
									}
								}
							}
						}
					}else{

						listaSKUSnoEncontrados.append(getString(R.string.art_n_existe));
						mostrarMensajeArticuloNoExiste = true;
					}
				}

				// Each condition opens its own dialog, so several can stack up.
				if(mostrarMensajeSINFecha) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"No se propusieron los artículos del movimientos que llevan fecha de vencimiento y la misma no estaba cargada"
									+" SKU: "+listaSKUvencidos.toString()+".");
				}

				if(mostrarMensajeArticuloNoExiste && mostrarMensajeArticuloAnulado) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"Alguno de los artículos del movimiento" + " " + "no existe más" +
									". En estos caso no se agrega al listado. Y" + " " + "Existen artículos anulados dentro del movimiento que intenta utilizar," + " " +
									"no se agregaron los siguientes SKU:"+" "+listaSKUsnoexiste.toString() +".");
				} else if(mostrarMensajeArticuloNoExiste && !mostrarMensajeArticuloAnulado) {
					Util.alertDialogGenericoOK(this, "Información importante",
							"Alguno de los artículos del movimiento" + " " + "no existe más" +
									". En estos caso no se agrega al listado.");
				}else if(!mostrarMensajeArticuloNoExiste && mostrarMensajeArticuloAnulado){
					Util.alertDialogGenericoOK(this, "Información importante",
							"Existen artículos anulados dentro del movimiento que intenta modificar," + " " +
									"no se agregaron los siguientes SKU:"+" "+listaSKUsnoexiste.toString()+".");
				}
            } catch (Exception e) {
                e.printStackTrace();
				Util.alertDialogGenericoOK(this, "Información importante",
						"Ocurrió un error cargando los SKU del movimiento. Comunicarse con mesa de ayuda.");
            }

			if(hayPesables){
				Util.alertDialogGenericoOK(this, "Información importante",
						"Dentro del movimiento existen artículos pesables. Deberá ingresar el peso correspondientes de los mismos.");
			}

			// Only productos are shown at first. Retornables appear when switching to mode 2, and
			// an empty productos list leaves the grid untouched.
			if(listaArticulosConteoModoProductos.size() != 0) {
				refrescagrilla(listaArticulosConteoModoProductos);
			}

		}else{
			Util.alertDialogGenericoOK(this, "Aviso", "" +
					"No se han propuestos los artículos por algún error. Comunicarse con mesa de ayuda.");
		}
	}

	// siempre se crea un lote cuando se selecciona un articulo manualmente
	private void crearLoteComoSiFueraManual(int IdArticulo,int pallets, int bultos, int unidades){
        LoteAgregaArticulo loteAgregaArticulo;

        //se agregan los sku al lote
        loteAgregaArticulo = new LoteAgregaArticulo();
        loteAgregaArticulo.setIdArticulo(IdArticulo);
        loteAgregaArticulo.setPallets(pallets);
        loteAgregaArticulo.setBultos(bultos);
        loteAgregaArticulo.setUnidades(unidades);

        loteAgregaArticulo.setPalletsBuenEstado(pallets);
        loteAgregaArticulo.setBultosBuenEstado(bultos);
        loteAgregaArticulo.setUnidadesBuenEstado(unidades);

        manager.crearLoteAgregaArticulo(loteAgregaArticulo);
    }

	// muestra el dialogo de cambio de modo, o lo oculta con un retardo
    private void setDialog(boolean show) {
        if(show) {
            dialogCambioModo.show();
        }else {
            // The Handler is bound to the looper of the calling thread, so dismiss runs there
            // about 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogCambioModo.dismiss();
                }
            }, 200);
        }
    }

	/**
	 * Steps back one mode: resumen goes to retornables, retornables goes to productos, and from
	 * productos the user is asked to confirm leaving the activity.
	 */
	private void cambiarModoHaciaAtras() {

		switch (modoCarga) {
			case 1:

				try {
					setDialog(true);

					btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					// desde el primer modo se pregunta si se desea salir
					new AlertDialog.Builder(this)
							.setMessage("Al salir perderá las modificaciones del movimiento en curso. ¿DESEA SALIR?")
							.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Choosing "no" keeps the screen in mode 1 and only closes the
									// mode-change dialog.
									dialogCambioModo.dismiss();
								}
							})
							.setCancelable(false).create().show();

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_PRODUCTO | error:" + e.getMessage(), mContext, false);
				}

				break;

			case 2:

				// The mode changes before the UI work, so it stays changed even if the refresh
				// throws.
				modoCarga = 1;

				try {
					setDialog(true);

					btn_llenos.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					refrescagrilla(listaArticulosConteoModoProductos);

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_RETORNABLES | error:" + e.getMessage(), mContext, false);
				}

				break;

			case 3:

				modoCarga = 2;

				try {
					setDialog(true);

					// Leaving the resumen puts the main button back to CONTINUAR.
					imv_grabarcontinuar.setText("CONTINUAR");

					btn_llenos.setBackgroundResource(R.mipmap.tab_inhabilitado);
					btn_vacios.setBackgroundResource(R.mipmap.tab_habilitado);
					btn_resumen.setBackgroundResource(R.mipmap.tab_inhabilitado);

					refrescagrilla(listaArticulosConteoModoRetornables);

				} catch (Exception e) {
					e.printStackTrace();
					Util.guardaLog(TAG + " EnvioDepositoGrilla | cambiarModoHaciaAtras | " +
							" MODO_CARGA_RESUMEN | error:" + e.getMessage(), mContext, false);
				}

				break;

		}
	}

}
