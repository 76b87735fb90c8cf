package com.caldavel.chesswms.persistencia;
import android.util.Log;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttTiposViajes;
import com.caldavel.chesswms.entidad.Ajuste;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data-access facade over the ORMLite DAOs of DataSQLiteHelper. Most methods catch their own
 * exceptions and return null, false, an empty list or nothing, so callers must handle those
 * results rather than expect an exception.
 */
public class DatabaseManager {

	private static final String TAG;
	private DataSQLiteHelper helper;

	// OBTENER TODOS LOS ITEMS DEL STOCK SIN TIPOLIN M SEGUN LOS FILTROS
	 public List<Stock> obtenerTodosArticuloDelStockSinTipoLinMYFiltros(String artActivoAnulado, String artConStockSinStock) {
		// Starts empty, so an unmatched filter pair, a null argument or a failed query all return
		// an empty list rather than null.
		List<Stock> listatemporalArtMovi=new ArrayList<>();

		try {

			if (artActivoAnulado.equals("TODOS") && artConStockSinStock.equals("TODOS")){
				QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
				stocksQB.orderBy("idalmacen",true);
				Where<Stock, Integer> where = stocksQB.where();
				where.ne("idTipolin","M");// NE = NOT EQUAL
				stocksQB.setWhere(where);
				PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
				listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
			}else {

				if (artActivoAnulado.equals("TODOS") && artConStockSinStock.equals("CON STOCK")){// pallet o bultos o unidades en > 0
					QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
					stocksQB.orderBy("idalmacen",true);
					Where<Stock, Integer> where = stocksQB.where();
					where.and(where.ne("idTipolin","M"),where.or(where.gt("stkpallets",0),where.gt("stkbultos",0),where.gt("stkunidades",0)));
					stocksQB.setWhere(where);
					PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
					listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
				}else{
					if (artActivoAnulado.equals("TODOS") && artConStockSinStock.equals("SIN STOCK")){// pallet, bultos y unidades en 0
						QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
						stocksQB.orderBy("idalmacen",true);
						Where<Stock, Integer> where = stocksQB.where();
						where.and(where.ne("idTipolin","M"),where.and(where.eq("stkpallets",0),where.eq("stkbultos",0),where.eq("stkunidades",0)));
						stocksQB.setWhere(where);
						PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
						listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
					}else{

						if (artActivoAnulado.equals("ACTIVOS") && artConStockSinStock.equals("TODOS")){// anulado=false
							QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
							stocksQB.orderBy("idalmacen",true);
							Where<Stock, Integer> where = stocksQB.where();
							where.and(where.ne("idTipolin","M"),where.eq("anulado",false));
							stocksQB.setWhere(where);
							PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
							listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
						}else{

							if (artActivoAnulado.equals("ACTIVOS") && artConStockSinStock.equals("CON STOCK")){// anulado=false y con stock > 0
								QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
								stocksQB.orderBy("idalmacen",true);
								Where<Stock, Integer> where = stocksQB.where();
								where.and(where.ne("idTipolin","M"),where.eq("anulado",false),where.or(where.gt("stkpallets",0),where.gt("stkbultos",0),where.gt("stkunidades",0)));
								stocksQB.setWhere(where);
								PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
								listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
							}else{

								if (artActivoAnulado.equals("ACTIVOS") && artConStockSinStock.equals("SIN STOCK")){// anulado=false y con stock 0
									QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
									stocksQB.orderBy("idalmacen",true);
									Where<Stock, Integer> where = stocksQB.where();
									where.and(where.ne("idTipolin","M"),where.eq("anulado",false),where.and(where.eq("stkpallets",0),where.eq("stkbultos",0),where.eq("stkunidades",0)));
									stocksQB.setWhere(where);
									PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
									listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
								}else{

									if (artActivoAnulado.equals("ANULADOS") && artConStockSinStock.equals("TODOS")){// anulado=true
										QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
										stocksQB.orderBy("idalmacen",true);
										Where<Stock, Integer> where = stocksQB.where();
										where.and(where.ne("idTipolin","M"),where.eq("anulado",true));
										stocksQB.setWhere(where);
										PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
										listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
									}else {

										if (artActivoAnulado.equals("ANULADOS") && artConStockSinStock.equals("CON STOCK")){// anulado=true y con stock > 0
											QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
											stocksQB.orderBy("idalmacen",true);
											Where<Stock, Integer> where = stocksQB.where();
											where.and(where.ne("idTipolin","M"),where.eq("anulado",true),where.or(where.gt("stkpallets",0),where.gt("stkbultos",0),where.gt("stkunidades",0)));
											stocksQB.setWhere(where);
											PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
											listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
										}else{

											if (artActivoAnulado.equals("ANULADOS") && artConStockSinStock.equals("SIN STOCK")) {// anulado=true y con stock 0
												QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
												stocksQB.orderBy("idalmacen",true);
												Where<Stock, Integer> where = stocksQB.where();
												where.and(where.ne("idTipolin","M"),where.eq("anulado",true),where.and(where.eq("stkpallets",0),where.eq("stkbultos",0),where.eq("stkunidades",0)));
												stocksQB.setWhere(where);
												PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
												listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);
											}
										}
									}
								}
							}
						}
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// Runs even after a caught failure, in which case it gets the empty starting list.
		return procesarEtiquetasAlmacen(listatemporalArtMovi);
	}

	//Muestra una sola etiqueta por cada almacen recorriendo la lista y verificando si el anterior articulo del stock pertenece a la misma lista de lamacen
	private List<Stock> procesarEtiquetasAlmacen(List<Stock> listatemporalArtMovi){
		// Relies on the rows being ordered by idalmacen, as every query in the filter method does.
		// Grouping is by the dsalmacen text of adjacent rows, so the first row of each run keeps
		// its label and the rest are blanked. Example: dsalmacen A, A, B, B, A becomes A, "", B,
		// "", A.
		if (listatemporalArtMovi!=null && listatemporalArtMovi.size()>0) {
			// The anchor is the first row of the current warehouse run. Index 0 always becomes an
			// anchor, because the i != 0 test sends it to the else branch.
			int posicionInicialActual = 0;// comenzamos comparando el primero con los siguientes
			//Recorrer toda la lista
			for (int i = 0; i < listatemporalArtMovi.size(); i++) {
				// While the anchor row has a null dsalmacen, rows are only logged and the anchor
				// does not move.
				if (listatemporalArtMovi.get(posicionInicialActual).getDsalmacen() !=null) {
					//Si el dsalmacen es igual al de posicionInicialActual, el articulo es del mismo almacen y se borra su dsalmacen
					// para mostrar la etiqueta una sola vez; si no, empieza un nuevo almacen en esta posicion
					if (i != 0 && listatemporalArtMovi.get(posicionInicialActual).getDsalmacen().equals(listatemporalArtMovi.get(i).getDsalmacen())) {
						// This changes the Stock objects in the list itself, not copies, so any
						// caller holding those objects sees the blanked label.
						listatemporalArtMovi.get(i).setDsalmacen("");
					} else {
						posicionInicialActual = i;
					}
				}else{
					Log.d(TAG,"procesarEtiquetasAlmacen->err:"+listatemporalArtMovi.get(posicionInicialActual).toStringMasDatos()+" dsalmacen nulo");
				}

			}

		}
		return listatemporalArtMovi;
	}

   public List<Stock> obtenerTodosArticuloDelStockSinTipoLinMContados() {
		List<Stock> listatemporalArtMovi = null;

		try {
			QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
			// Only counted rows (contado = true) are returned, still excluding idTipolin "M".
			stocksQB.where().ne("idTipolin", "M").and().eq("contado", true); // EQ = EQUAL
			PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
			listatemporalArtMovi = getHelper().getStockDao().query(preparedQuery);

			if (listatemporalArtMovi != null) {
				return listatemporalArtMovi;
			} else {
				return new ArrayList<Stock>();
			}

		} catch (Exception e) {
			return new ArrayList<Stock>();
		}
	}

   public Stock obtenerStockXFechaYCodArt(int idArticulo, String FecVto){
         Stock stock;

         try {
             QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
             // The LIKE with % on both sides matches the trimmed date anywhere inside fecVto, not
             // only as an exact value. A null FecVto throws and ends as a null result.
             stocksQB.where().eq("idArticulo", idArticulo).and().like("fecVto", "%" + FecVto.trim() + "%");
             PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
             List<Stock> ArticuloDelStock = getHelper().getStockDao().query(preparedQuery);

             if (ArticuloDelStock != null) {
                 // When several rows match, only the first is returned. With no match, get(0)
                 // throws and the catch turns that into null, so callers get null for "not found".
                 stock = ArticuloDelStock.get(0);
             } else {
                 stock = null;
             }
         } catch (Exception e) {
             stock = null;
         }

         return stock;
   }

	public Stock obtenerStockXCodArt(int idArticulo){
		Stock stock;

		try {
			QueryBuilder<Stock, Integer> stocksQB = getHelper().getStockDao().queryBuilder();
			stocksQB.where().eq("idArticulo", idArticulo);
			PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
			List<Stock> ArticuloDelStock = getHelper().getStockDao().query(preparedQuery);

			if (ArticuloDelStock != null) {
				// Same as above: first match or null, including when nothing matches.
				stock = ArticuloDelStock.get(0);
			} else {
				stock = null;
			}
		} catch (Exception e) {
			stock = null;
		}

		return stock;
	}

	// BORRAR Stock
	public void borrarStock() {
		try {
			// Drops and recreates the table rather than deleting rows, so every row goes. This
			// uses the helper field directly instead of getHelper().
			helper.reCreateTable("STOCK");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void crearAjuste(Ajuste ajuste){
		try {
			getHelper().getAjusteDao().create(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void actualizarOCrearAjuste(final Ajuste ajuste){
		try{
			// Inserts or updates depending on whether the id already exists.
			getHelper().getAjusteDao().createOrUpdate(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void actualizarAjuste(Ajuste ajuste){
		try {
			getHelper().getAjusteDao().update(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// OBTENER LISTA DE TODOS LOS AJUSTE
	public List<Ajuste> obtenerListaAjuste() {
		List<Ajuste> lista = null;
		try {
			lista = getHelper().getAjusteDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	/**
	 * Only SQLException is caught here; other runtime exceptions reach the caller.
	 */
	public Ajuste obtenerAjustexId(int AjusteID) {
		Ajuste ajuste;
		try {
			ajuste = getHelper().getAjusteDao().queryForId(AjusteID);
		} catch (SQLException e) {
			e.printStackTrace();
			ajuste = null;
		}
		return ajuste;
	}

	// OBTENER TODOS LOS ITEMS DEL ARTICULODEL AJUSTE POR CODIGO DE AJUSTADO
	public List<Ajuste> obtenerTodosArticuloDelAjusteAjustados() {
		List<Ajuste> listatemporalArtMovi = null;

		try {
			QueryBuilder<Ajuste, Integer> ajustesQB = getHelper().getAjusteDao().queryBuilder();
			// Only rows with ajustado = true.
			ajustesQB.where().eq("ajustado", true); // EQ = EQUAL
			PreparedQuery<Ajuste> preparedQuery = ajustesQB.prepare();
			listatemporalArtMovi = getHelper().getAjusteDao().query(preparedQuery);

			if (listatemporalArtMovi != null) {
				return listatemporalArtMovi;
			} else {
				return new ArrayList<Ajuste>();
			}

		} catch (Exception e) {
			return new ArrayList<Ajuste>();
		}

	}

	// OBTENER TODOS LOS ITEMS DEL ARTICULODEL AJUSTE POR NO AJUSTADO
	public List<Ajuste> obtenerTodosArticuloDelAjusteNoAjustados() {
		List<Ajuste> listatemporalArtMovi = null;

		try {
			QueryBuilder<Ajuste, Integer> ajustesQB = getHelper().getAjusteDao().queryBuilder();
			// Only rows with ajustado = false.
			ajustesQB.where().eq("ajustado", false); // EQ = EQUAL
			PreparedQuery<Ajuste> preparedQuery = ajustesQB.prepare();
			listatemporalArtMovi = getHelper().getAjusteDao().query(preparedQuery);

			if (listatemporalArtMovi != null) {
				return listatemporalArtMovi;
			} else {
				return new ArrayList<Ajuste>();
			}

		} catch (Exception e) {
			return new ArrayList<Ajuste>();
		}

	}

	// OBTENER airiculo del ajuste
	public Ajuste obtenerAjusteXFechaYCodArt(int idArticulo, String FecVto){
		Ajuste ajuste;

		try {
			QueryBuilder<Ajuste, Integer> ajustesQB = getHelper().getAjusteDao().queryBuilder();
			// Substring match on fecVto; returns the first match, or null when there is none or on
			// failure.
			ajustesQB.where().eq("idArticulo", idArticulo).and().like("fecVto", "%" + FecVto.trim() + "%");
			PreparedQuery<Ajuste> preparedQuery = ajustesQB.prepare();
			List<Ajuste> AjusteDelStock = getHelper().getAjusteDao().query(preparedQuery);

			if (AjusteDelStock != null) {
				ajuste = AjusteDelStock.get(0);
			} else {
				ajuste = null;
			}
		} catch (Exception e) {
			ajuste = null;
		}

		return ajuste;
	}

	public Ajuste obtenerAjusteXCodArt(int idArticulo){
		Ajuste ajuste;

		try {
			QueryBuilder<Ajuste, Integer> ajustesQB = getHelper().getAjusteDao().queryBuilder();
			ajustesQB.where().eq("idArticulo", idArticulo);
			PreparedQuery<Ajuste> preparedQuery = ajustesQB.prepare();
			List<Ajuste> AjusteDelAjuste = getHelper().getAjusteDao().query(preparedQuery);

			if (AjusteDelAjuste != null) {
				// First match or null, as in the Stock lookups.
				ajuste = AjusteDelAjuste.get(0);
			} else {
				ajuste = null;
			}
		} catch (Exception e) {
			ajuste = null;
		}

		return ajuste;
	}

	// BORRAR TABLA AJUSTE Y LOTE_AJUSTE
	public void borrarAjuste() {
		try {
			// Both tables share one try, so if AJUSTE fails, LOTE_AJUSTE is not recreated.
			helper.reCreateTable("AJUSTE");
			helper.reCreateTable("LOTE_AJUSTE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//// TRANSPORTISTA
	// CREAR TRANSPORTISTA
	public void crearTransporte(Transporte transporte) {
		try {
			getHelper().getTransporteDao().create(transporte);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ACTUALIZAR TRANSPORTISTA
	public void actualizarTransporte(Transporte transporte) {
		try {
			getHelper().getTransporteDao().update(transporte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// OBTENER LISTA DE TODOS LOS TRANSPORTE
	public List<Transporte> obtenerListaTransporteTodos() {
		List<Transporte> lista = null;
		try {
			lista = getHelper().getTransporteDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	// OBTENER LISTA DE TODOS LOS TRANSPORTE ORDENADO POR IDDEPODEF = parametro
	public List<Transporte> obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(int iddepodefault, String tipoflete) {

		List<Transporte> lista = null;
		List<Transporte> listacontransportistaotros;
		// A default depot of 0 means no preference, so all carriers come back unordered and
		// unlabelled.
		if (iddepodefault == 0) {
			try {
				lista = getHelper().getTransporteDao().queryForAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {

				// tipoflete must not be null: a null throws, is caught, and the method returns
				// null.
				if (tipoflete.equals("")) {// priemro busca si hay por iddepodefault igual
					lista = getHelper().getTransporteDao().queryForEq("iddepodefault", iddepodefault);

					if (lista != null && lista.size() > 0) {// si encuentra transportistas por depodefault los marca como sugeridos
						// The combo label is set only on the first row of each group. It marks
						// where the "Sugeridos" section starts, followed by the "Otros" section.
						lista.get(0).setEtiquetaCombo("Sugeridos");

						//armo a parte la lista de los otros transportistas con demas depodefault
						QueryBuilder<Transporte, Integer> queryTransporteOtrosQB = getHelper().getTransporteDao().queryBuilder();
						queryTransporteOtrosQB.where().ne("iddepodefault", iddepodefault);// OBTENER LOS TRANSPORTES CON IDDEPODEFAULT DISTINTO AL PASADO
						PreparedQuery<Transporte> preparedTransporteOtrosQuery = queryTransporteOtrosQB.prepare();
						listacontransportistaotros = getHelper().getTransporteDao().query(preparedTransporteOtrosQuery);
						listacontransportistaotros.get(0).setEtiquetaCombo("Otros");

						// Suggested carriers come first and the rest are appended, so list order
						// is what the combo shows.
						lista.addAll(listacontransportistaotros);// agrego a mano los registros "Otros" a la lista original
					} else {// entra por aca = tipoflete vacio y no encuentra ninugno por iddefaultdepot
						lista = getHelper().getTransporteDao().queryForAll(); // los trae todos ya que esta vacio
					}
				} else {// si llega tipoflete, primero busco los de iddepodefault arg con tipoflete arg o tipoflete ="",
// luego los de otro iddepodefault con tipoflete arg o tipoflete =""
					QueryBuilder<Transporte, Integer> queryTransporteQB = getHelper().getTransporteDao().queryBuilder();
					// A carrier with an empty tipoflete counts as fitting any requested tipoflete.
					Where<Transporte, Integer> where = queryTransporteQB.where();
					where.or(where.and(where.eq("iddepodefault", iddepodefault), where.eq("tipoflete", tipoflete)),
							 where.and(where.eq("iddepodefault", iddepodefault), where.eq("tipoflete", "")));
					queryTransporteQB.setWhere(where);
					PreparedQuery<Transporte> preparedTransporteQuery = queryTransporteQB.prepare();
					lista = getHelper().getTransporteDao().query(preparedTransporteQuery);
					if (lista != null && lista.size() > 0) {
						lista.get(0).setEtiquetaCombo("Sugeridos");
					}

					QueryBuilder<Transporte, Integer> queryTransportOtrosQB = getHelper().getTransporteDao().queryBuilder();
					Where<Transporte, Integer> where2 = queryTransporteQB.where();
					where2.or(where2.and(where2.ne("iddepodefault", iddepodefault), where2.eq("tipoflete", tipoflete)),
							  where2.and(where2.ne("iddepodefault", iddepodefault), where2.eq("tipoflete", "")));

					queryTransportOtrosQB.setWhere(where2);
					PreparedQuery<Transporte> preparedTransporteOtrosQuery = queryTransportOtrosQB.prepare();
					listacontransportistaotros = getHelper().getTransporteDao().query(preparedTransporteOtrosQuery);
					if (listacontransportistaotros != null && listacontransportistaotros.size() > 0) {
						listacontransportistaotros.get(0).setEtiquetaCombo("Otros");
						// Others are only appended when there are some, so the list can hold only
						// "Sugeridos" rows.
						lista.addAll(listacontransportistaotros);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lista;
	}

	// OBTENER LISTA TRANSPORTISTA POR DEPODEFAULT
	public List<Transporte> obtenerListaTransportePorDepoDefault(int idDepoDefault) {
		List<Transporte> lista = null;
		// A default depot of 0 gives null, not an empty list.
		if (idDepoDefault != 0) {
			try {
				QueryBuilder<Transporte, Integer> queryTransporteQB = getHelper().getTransporteDao().queryBuilder();
				// Keeps only carriers with a non-zero iddepoasoc.
				queryTransporteQB.where().eq("iddepodefault", idDepoDefault).and().ne("iddepoasoc", 0);
				PreparedQuery<Transporte> preparedTransporteQuery = queryTransporteQB.prepare();
				lista = getHelper().getTransporteDao().query(preparedTransporteQuery);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lista;
	}

	// OBTENER TRANSPORTE POR ID
	public Transporte obtenerTransportexID(int transporteId) {
		try {
			// The id is compared as a string. Returns the first match, or null when there is none
			// or on SQLException.
			List<Transporte> transporte = getHelper().getTransporteDao().queryForEq("idtransporte", String.valueOf(transporteId));
			if (transporte != null && transporte.size() > 0) {
				return transporte.get(0);
			}
		} catch (SQLException e) {
		}
		return null;
	}

	// OBTENER TRANSPORTE POR IDDEPOASOC
	public Transporte obtenerTransportexIdDepoAsoc(int iddepoasoc) {
		try {
			// First carrier for the associated depot, or null.
			List<Transporte> transporte = getHelper().getTransporteDao().queryForEq("iddepoasoc", String.valueOf(iddepoasoc));
			if (transporte != null && transporte.size() > 0) {
				return transporte.get(0);
			}
		} catch (SQLException e) {
		}
		return null;
	}


	public void borrarTablaTransportista() {
		try {
			// Deletes every row but keeps the table, unlike reCreateTablaTransportista, which
			// drops and rebuilds it.
			List<Transporte> listaTransporte = getHelper().getTransporteDao().queryForAll();
			getHelper().getTransporteDao().delete(listaTransporte);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void reCreateTablaTransportista(){
		try {
			helper.reCreateTable("transporte");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaCentroCarga(){
		try {
			List<ttCentrosCarga> listaCentrosCarga = getHelper().getTtCentrosCargaDao().queryForAll();
			getHelper().getTtCentrosCargaDao().delete(listaCentrosCarga);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaTipoViaje(){
		try {
			List<ttTiposViajes> listaTipoViaje = getHelper().getTiposViajesDao().queryForAll();
			getHelper().getTiposViajesDao().delete(listaTipoViaje);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	////// TABLA SEGURIDAD
	// CREAR SEGURIDAD
	public void crearSeguridad(Seguridad seguridad) {
			try {
				getHelper().getSeguridadDao().create(seguridad);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	// OBTENER LISTA DE Seguridad
	public List<Seguridad> obtenerListaSeguridad() {
		List<Seguridad> lista = null;
		try {
			lista = getHelper().getSeguridadDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	public boolean obtenerSiEsSeguridadV2(){
		List<Seguridad> lista;
		try {
			 // Looks only at whether a row with idmenu 2 exists; its content is not read. A failed
			 // query answers false.
			 lista = getHelper().getSeguridadDao().queryForEq("idmenu", String.valueOf(2));
			// devuelvo TRUE si supuestamente es menor o igual a cero <= o significa que no jaallado el idmenu=2
			// o EsSeguridadV2
			return lista.size()<=0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// OBTENER SI ESTA HABILIATADO PERMISO PARA EL IDMENU
	public boolean obtenerSeguridadXIdMenu(int idmenu) {
			List<Seguridad> lista;
			try {
				lista = getHelper().getSeguridadDao().queryForEq("idmenu", String.valueOf(idmenu));
				// Only the first row for the idmenu counts. A menu with no row is reported as not
				// enabled.
				if (lista.size()>0){
					return lista.get(0).isHabilitado();
				}else{
					return false;
				}

			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
	}

	// OBTENER SEGURIDAD V2 SI ESTA BLOQEDICION PERMISO POR VERSION ANTERIOR(LIGTH) PARA EL IDMENU
	public boolean obtenerSeguridadXVersionLigth(int idmenu) {
		List<Seguridad> lista;
		try {
			lista = getHelper().getSeguridadDao().queryForEq("idmenu", String.valueOf(idmenu));
			if (lista.size()>0){
				// No row for the idmenu, or a failed query, both give false.
				return lista.get(0).isBloqedicion();
			}else{
				return false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void borrarTablaSeguridad(){
		try {
			List<Seguridad> listaSeguridad = getHelper().getSeguridadDao().queryForAll();
			getHelper().getSeguridadDao().delete(listaSeguridad);
	} catch (SQLException e) {
		e.printStackTrace();
	}
	}
////// TABLA CHOFER
	// CREAR CHOFER
	public void crearChofer(Chofer chofer){
		try {
			getHelper().getChoferDao().create(chofer);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	// OBTENER LISTA DE Chofers
	public List<Chofer> obtenerListaChoferes(){
		List<Chofer> listaChoferes = null;
		try {
			listaChoferes = getHelper().getChoferDao().queryForAll();
		}catch (Exception e){
			e.printStackTrace();
		}
		return listaChoferes;
	}
	// OBTENER CHOFER POR IDCHOFER
	public Chofer obtenerChoferPorIdChofer(int idChofer) {
		Chofer chofer = null;
		try {
			List<Chofer> choferes = getHelper().getChoferDao().queryForEq("idchofer", idChofer);
			// An empty result gives null, and so does a SQLException, since chofer starts as null.
			chofer = choferes.size() > 0 ? choferes.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chofer;
	}
	// BORRAR TODOS LOS CHOFERES DE LA TABLA CHOFER
	public void borrarTablaChofer() {
		try {
			List<Chofer> listaChoferes = getHelper().getChoferDao().queryForAll();
			getHelper().getChoferDao().delete(listaChoferes);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/////////    TABLA DESCARGA

	public void borrarTablaDescarga(){
		try {
			List<Descarga> listaDescarga = getHelper().getDescargaDao().queryForAll();
			getHelper().getDescargaDao().delete(listaDescarga);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// BORRAR LAS DESCARGAS CON TIPOLIN "V"
	public void borrarTablaDescargaVacio(){
		try {
			// Filtering happens in memory after loading every row. Only SQLException is caught, so
			// a row whose getIdTipolin() returns null throws out of this method.
			List<Descarga> listaDescarga = getHelper().getDescargaDao().queryForAll();
			List<Descarga> listatemporal=new ArrayList<>();
			for (Descarga tremp:listaDescarga) {
				if (tremp.getIdTipolin().equals("V")) {
					listatemporal.add(tremp);
				}
			}
			getHelper().getDescargaDao().delete(listatemporal);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
