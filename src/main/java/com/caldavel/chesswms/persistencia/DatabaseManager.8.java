package com.caldavel.chesswms.persistencia;

import android.content.Context;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access over DataSQLiteHelper. The queries catch their own failures and return an empty list
 * or null instead of throwing.
 */
public class DatabaseManager
{
	private DataSQLiteHelper helper;


	/**
	 * Reports insert progress by broadcast. It sends once at the start with the total and table
	 * key, then every step records while inserting.
	 */
	private void enviaExtra_EnProcesoCreaEntidades(int i, int cantidadTotal, Context miContext, boolean esInit, String tipoTabla) {
		int step = 10;

		if (esInit) {
			// envia "1|total|tabla"
			if (tipoTabla == null || tipoTabla.equals("")) {
				tipoTabla = "KEY_ACTUALIZA_INI_DATOSTRABAJO";
			}
			String extraAux = "1|" + cantidadTotal + "|" + tipoTabla;

			enviarBrodcast(miContext, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", extraAux);

		} else {
			// envia "i|cantidad" cada 'step' registros
			int valor = i+1; // no envia cero
			// Progress goes out every 10 records, counting from one. For example, i = 0 sends
			// "1|total|ACTUALIZAR", i = 10 sends "11|total|ACTUALIZAR", and i = 25 sends nothing.
			if ((i % step) == 0) {
				String extraAux2 = String.valueOf(valor) + "|" + cantidadTotal + "|ACTUALIZAR";
				enviarBrodcast(miContext, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", extraAux2);
			}
		}
	}

	public List<Almacen> obtenerListaAlmacenByIDDepo(int iddeposito)
	{
		List<Almacen> lista = new ArrayList<Almacen>();
		try
		{
			QueryBuilder<Almacen, Integer> queryBuilder = getHelper().getAlmacenDao().queryBuilder();
			// An empty list comes back both when the depot has no stores and when the query fails.
			queryBuilder.where().eq("iddepo", iddeposito);
			PreparedQuery<Almacen> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getAlmacenDao().query(preparedQuery);

		}
		catch (Exception e)
		{

		}
		return lista;
	}

	public Deposito obtenerDepositoxDesc(String desc)
	{
		Deposito entidad = null;
		try
		{
			QueryBuilder<Deposito, Integer> queryBuilder = getHelper().getDepositoDao().queryBuilder();
			// Exact match on the description. The first match is returned, or null when none
			// matches or the query fails.
			queryBuilder.where().eq("dsdepo", desc);
			PreparedQuery<Deposito> preparedQuery = queryBuilder.prepare();
			entidad = (Deposito) getHelper().getDepositoDao().queryForFirst(preparedQuery);


		}
		catch (Exception e)
		{

		}
		return entidad;
	}

	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo()
	{
		List<ArticuloMovimiento> lista = new ArrayList<ArticuloMovimiento>();

		try
		{
			// Columns are read by position below, so the select list and indexes 0 to 13 must
			// change together. The outer GROUP BY keeps one row per article. The non-summed f
			// columns, including peso at index 13, come from one row of that article and are not
			// totals. The unaliased SUM(peso) in the subquery is never read.
			List<String[]> rawResults =
					getHelper().getArticuloMovimientoDao().queryRaw(
							"SELECT f.art,f.des,f.pesable,f.vto,f.numero_serie,f.numero_activo,s.totalBultos, s.totalUnidades, s.totalRealBultos, s.totalRealUnidades,f.id,f.idCab,f.idlin,f.peso "+
									"FROM articulo_movimiento AS f "+

									" JOIN (SELECT art, SUM(blt) AS totalBultos, SUM(uni) AS totalUnidades,SUM(real_blt) AS totalRealBultos,SUM(real_uni) AS totalRealUnidades ,SUM(peso)" +
									" FROM articulo_movimiento "+
									" GROUP BY art "+
									" ) AS s ON f.art = s.art"+
									" GROUP BY f.art").getResults();

			if (rawResults != null && rawResults.size() > 0)
			{
				for (int i=0; i<rawResults.size(); i++)
				{
					ArticuloMovimiento articulo = new ArticuloMovimiento();
					articulo.setArt(Integer.valueOf(rawResults.get(i)[0]));
					articulo.setDes(rawResults.get(i)[1]);
					articulo.setPesable(Boolean.valueOf(rawResults.get(i)[2]));
					articulo.setVto(rawResults.get(i)[3]);
					articulo.setNumero_serie(rawResults.get(i)[4]);
					articulo.setNumero_activo(rawResults.get(i)[5]);
					articulo.setBlt(Integer.valueOf(rawResults.get(i)[6]));
					articulo.setUni(Integer.valueOf(rawResults.get(i)[7]));

					articulo.setReal_blt(Integer.valueOf(rawResults.get(i)[8]));
					articulo.setReal_uni(Integer.valueOf(rawResults.get(i)[9]));
					articulo.setId(Integer.valueOf(rawResults.get(i)[10]));
					articulo.setIdCab(Integer.valueOf(rawResults.get(i)[11]));
					articulo.setIdlin(Integer.valueOf(rawResults.get(i)[12]));
					articulo.setPeso(Float.parseFloat(rawResults.get(i)[13]));

					lista.add(articulo);
				}
			}
		}
		catch (Exception e)
		{
			// A single unconvertible value discards every row, not just the row that failed.
			lista = new ArrayList<ArticuloMovimiento>();
		}

		return lista;
	}

	// agrupa y graba los articulos
	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloEInsertar()
	{
		List<ArticuloMovimiento> lista = new ArrayList<ArticuloMovimiento>();

		try
		{
			List<String[]> rawResults =
					getHelper().getArticuloMovimientoDao().queryRaw(
							"SELECT f.art,f.des,f.pesable,f.vto,f.numero_serie,f.numero_activo,s.totalBultos, s.totalUnidades, s.totalRealBultos, s.totalRealUnidades,f.id,f.idCab,f.idlin "+
									" FROM articulo_movimiento AS f "+

									" JOIN (SELECT art, SUM(blt) AS totalBultos, SUM(uni) AS totalUnidades,SUM(real_blt) AS totalRealBultos,SUM(real_uni) AS totalRealUnidades " +
									"  FROM articulo_movimiento "+
									" GROUP BY art "+
									" ) AS s ON f.art = s.art"+
									" GROUP BY f.art").getResults();

			// Nothing is deleted when the grouping returns no rows, so an empty
			// articulo_movimiento is left as it is.
			if (rawResults != null && rawResults.size() > 0)
			{
				// borra articulo_movimiento y loteRemitoDeposito antes de insertar
				borrarTablaArticuloMovimientos();
				// The grouped rows are already in memory here, so the source table can be cleared.
				// If a later row fails to convert, the tables stay cleared, the rows saved so far
				// remain, and the method returns an empty list.
				borrarTablaLoteRemitoDeposito();

				for (int i=0; i<rawResults.size(); i++)
				{
					ArticuloMovimiento articulo = new ArticuloMovimiento();
					articulo.setArt(Integer.valueOf(rawResults.get(i)[0]));
					articulo.setDes(rawResults.get(i)[1]);
					articulo.setPesable(Boolean.valueOf(rawResults.get(i)[2]));
					articulo.setVto(rawResults.get(i)[3]);
					articulo.setNumero_serie(rawResults.get(i)[4]);
					articulo.setNumero_activo(rawResults.get(i)[5]);
					articulo.setBlt(Integer.valueOf(rawResults.get(i)[6]));
					articulo.setUni(Integer.valueOf(rawResults.get(i)[7]));

					articulo.setReal_blt(Integer.valueOf(rawResults.get(i)[8]));
					articulo.setReal_uni(Integer.valueOf(rawResults.get(i)[9]));
					articulo.setId(Integer.valueOf(rawResults.get(i)[10]));
					articulo.setIdCab(Integer.valueOf(rawResults.get(i)[11]));
					articulo.setIdlin(Integer.valueOf(rawResults.get(i)[12]));

					// Each saved row carries its article's summed totals, plus the id, idCab and
					// idlin of one of that article's source rows.
					crearOModificarArticuloMovimiento(articulo);

					lista.add(articulo);
				}
			}
		}
		catch (Exception e)
		{
			lista = new ArrayList<ArticuloMovimiento>();
		}

		return lista;
	}
	
	// obtiene lista= los articulos agrupados ( suma bultos y unidades), filtrados por idarticulo
	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimientoAgrupadosPorArticuloPorIdArt(int idarticulo)
	{

		List<ArticuloMovimiento> lista = new ArrayList<ArticuloMovimiento>();

		try
		{
			// The filter sits inside the subquery, and the join then limits the outer rows to that
			// article, so the list holds at most one element. idarticulo is an int, so it is
			// concatenated without quoting.
			String strQuery = 
					"SELECT f.art,f.des,f.pesable,f.vto,f.numero_serie,f.numero_activo,s.totalBultos, s.totalUnidades, s.totalRealBultos, s.totalRealUnidades,f.id,f.idCab,f.idlin "+
				    " FROM articulo_movimiento AS f "+
					" JOIN (SELECT art, SUM(blt) AS totalBultos, SUM(uni) AS totalUnidades,SUM(real_blt) AS totalRealBultos,SUM(real_uni) AS totalRealUnidades " +
					"  FROM articulo_movimiento WHERE art="+ idarticulo + " " +
					" GROUP BY art "+
					" ) AS s ON f.art = s.art"+
					" GROUP BY f.art";

			List<String[]> rawResults = getHelper().getArticuloMovimientoDao().queryRaw(strQuery).getResults();

			if (rawResults != null && rawResults.size() > 0)
			{
				
				for (int i=0; i<rawResults.size(); i++)
				{
					ArticuloMovimiento articulo = new ArticuloMovimiento();
					articulo.setArt(Integer.valueOf(rawResults.get(i)[0]));
					articulo.setDes(rawResults.get(i)[1]);
					articulo.setPesable(Boolean.valueOf(rawResults.get(i)[2]));
					articulo.setVto(rawResults.get(i)[3]);
					articulo.setNumero_serie(rawResults.get(i)[4]);
					articulo.setNumero_activo(rawResults.get(i)[5]);
					articulo.setBlt(Integer.valueOf(rawResults.get(i)[6]));
					articulo.setUni(Integer.valueOf(rawResults.get(i)[7]));

					articulo.setReal_blt(Integer.valueOf(rawResults.get(i)[8]));
					articulo.setReal_uni(Integer.valueOf(rawResults.get(i)[9]));
					articulo.setId(Integer.valueOf(rawResults.get(i)[10]));
					articulo.setIdCab(Integer.valueOf(rawResults.get(i)[11]));
					articulo.setIdlin(Integer.valueOf(rawResults.get(i)[12]));

					lista.add(articulo);
				}
			}
		}
		catch (Exception e)
		{
			lista = new ArrayList<ArticuloMovimiento>();
		}
		
		return lista;
	}	
	

	public void borrarDatosPersoPicking()
	{
		try
		{
			List<PersonalPickingDao> listaPerso = getHelper().getPersonalPickingDao().queryForAll();
			getHelper().getPersonalPickingDao().delete(listaPerso);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}


	public List<PersonalPickingDao> obtenerTodasPersoPicking()
    {
        // Unlike most list readers here, this returns null instead of an empty list when the query
        // fails.
        List<PersonalPickingDao> lista = null;
        try
        {
            lista = getHelper().getPersonalPickingDao().queryForAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lista;
    }

	public PersonalPickingDao obtenerPersoPickingDao(int idpersopicking)
	{
		PersonalPickingDao entidad = null;
		try
		{
			QueryBuilder<PersonalPickingDao, Integer> queryBuilder = getHelper().getPersonalPickingDao().queryBuilder();
			queryBuilder.where().eq("idpersopicking", idpersopicking);
			PreparedQuery<PersonalPickingDao> preparedQuery = queryBuilder.prepare();
			entidad = (PersonalPickingDao) getHelper().getPersonalPickingDao().queryForFirst(preparedQuery);
		}
		catch (Exception e)
		{

		}
		return entidad;
	}

	public void borrarTablaPersoPicking()
	{
		try
		{
			// Uses the helper field directly instead of getHelper().
			helper.reCreateTable("PERSOPICKING");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	// Articulos Picking
	public void crearRegistroPicking(ArticulosPickingDao registroPicking) {
		try {
			getHelper().getRegistroPickingDao().create(registroPicking);
		}
		catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the record was stored.
			e.printStackTrace();
		}
	}

	public void actualizarOCrearRegistroPicking(ArticulosPickingDao registroPicking) {
		try {
			// createOrUpdate decides between insert and update by the record's id.
			getHelper().getRegistroPickingDao().createOrUpdate(registroPicking);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actualizarRegistroPicking(ArticulosPickingDao registroPicking) {
		try {
			getHelper().getRegistroPickingDao().update(registroPicking);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// elimina una lista de registros
	public void eliminarRegistrosPicking(List<ArticulosPickingDao> listaRegistros) {

		// One try covers the whole loop, so the first failure stops the remaining deletions. For
		// each entry, only the first record matching all seven fields is deleted.
		try {
			for (ArticulosPickingDao regDao : listaRegistros) {
				ArticulosPickingDao entidad = obtenerRegistroPickingPorSerieYNumeroYArt(regDao.getSerie(),
						regDao.getNumero(), regDao.getIdcancha(), regDao.getIdarticulo(), regDao.getBultos(),
						regDao.getUnidades(), regDao.getFecvtolote() != null ? regDao.getFecvtolote() : "");
				if (entidad != null) {
					getHelper().getRegistroPickingDao().delete(entidad);
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}


	public List<ArticulosPickingDao> obtenerListaRegistroPicking()
	{
		// Returns null on failure, not an empty list.
		List<ArticulosPickingDao> lista = null;
		try
		{
			lista = getHelper().getRegistroPickingDao().queryForAll();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lista;
	}

	public List<ArticulosPickingDao> obtenerTodosRegistroPickingFEcVtoNoNull() {
		List<ArticulosPickingDao> lista = new ArrayList<ArticulosPickingDao>();
		try
		{
			QueryBuilder<ArticulosPickingDao, Integer> queryBuilder = getHelper().getRegistroPickingDao().queryBuilder().
					orderBy("orden", true);
			queryBuilder.where().isNotNull("fecvtolote");
			PreparedQuery<ArticulosPickingDao> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getRegistroPickingDao().query(preparedQuery);
		}
		catch (Exception e)
		{
			lista = new ArrayList<ArticulosPickingDao>();
		}
		return lista;
	}

	public List<ArticulosPickingDao> obtenerTodosRegistroPickingPorSerieYNumeroOrdenados(int serie, int numero, int idcancha) {

		List<ArticulosPickingDao> lista = new ArrayList<ArticulosPickingDao>();
		try
		{

			QueryBuilder<ArticulosPickingDao, Integer> queryBuilder = getHelper().getRegistroPickingDao().queryBuilder().
					orderBy("orden", true);

			queryBuilder.where().eq("serie", serie).and().eq("numero", numero)
					.and().eq("idcancha", idcancha);

			PreparedQuery<ArticulosPickingDao> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getRegistroPickingDao().query(preparedQuery);
		}
		catch (Exception e)
		{
			lista = new ArrayList<ArticulosPickingDao>();
		}
		return lista;
	}

	public List<ArticulosPickingDao> obtenerTodosRegistroPickingPorSerieYNumeroPreparado(int serie, int numero, int idcancha) {

		List<ArticulosPickingDao> lista = new ArrayList<ArticulosPickingDao>();
		try
		{

			QueryBuilder<ArticulosPickingDao, Integer> queryBuilder = getHelper().getRegistroPickingDao().queryBuilder();

			// No ordering is applied. Only records with preparado set are returned.
			queryBuilder.where().eq("serie", serie).and().eq("numero", numero)
					.and().eq("idcancha", idcancha)
					.and().eq("preparado", true);


			PreparedQuery<ArticulosPickingDao> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getRegistroPickingDao().query(preparedQuery);
		}
		catch (Exception e)
		{
			lista = new ArrayList<ArticulosPickingDao>();
		}
		return lista;
	}


	// obtiene el primer registro de picking que coincide con serie, numero, cancha, articulo, bultos, unidades y vencimiento; null si no hay
	public ArticulosPickingDao obtenerRegistroPickingPorSerieYNumeroYArt(int serie, int numero, int idcancha, int idarticulo, int crgBlt, int crgUni, String fecha) {

		ArticulosPickingDao entidad;
		List<ArticulosPickingDao> lista = new ArrayList<ArticulosPickingDao>();
		try

		{

			QueryBuilder<ArticulosPickingDao, Integer> queryBuilder = getHelper().getRegistroPickingDao().queryBuilder();
			queryBuilder.where().eq("serie", serie).and().eq("numero", numero).and().eq("idcancha", idcancha)
					.and().eq("idarticulo", idarticulo)
					.and().eq("bultos", crgBlt)
					.and().eq("unidades", crgUni)
					.and().eq("fecvtolote", fecha);


			PreparedQuery<ArticulosPickingDao> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getRegistroPickingDao().query(preparedQuery);

			if (lista != null ) {


				// An empty result makes get(0) throw, and the catch turns that into the null
				// return.
				entidad = lista.get(0);

			} else {
				entidad = null;
			}

		}
		catch (Exception e)
		{
			entidad = null;
		}
		return entidad;
	}


	public void creaTtArt(TtArt ttart) {
		try {
			getHelper().getTtArtDao().create(ttart);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void actualizarOCrearTtArt(TtArt ttart) {
		try {
			getHelper().getTtArtDao().createOrUpdate(ttart);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void actualizarTtArt(TtArt ttart) {
		try {
			getHelper().getTtArtDao().update(ttart);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// obtiene una lista con todos los articulos de una serie/nro, ordenados por idarticulo
		public List<TtArt> obtenerListaTtArt(String serieStr, String numeroStr) {
		List<TtArt> lista = new ArrayList<TtArt>();
		List<TtArt> listaRet = new ArrayList<TtArt>();

		try
		{
			QueryBuilder<TtArt, Integer> queryBuilder = getHelper().getTtArtDao().queryBuilder().
					orderBy("idarticulo", true);

			// serie and numero are compared as strings here, while the picking queries use ints.
			queryBuilder.where().eq("serie", serieStr).and().eq("numero", numeroStr);

			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getTtArtDao().query(preparedQuery);
			if (lista != null) {
				return lista;
			} else {
				return listaRet;
			}


	}
		catch (Exception e) {
		return listaRet;
	}

}



	// agrupa por idarticulo y suma cargados, entregados y diferencias de una serie/nro
	public List<TtArt> obtenerListaTtArtAgrupadaPorIdArticulo(String serie, String numero)
	{
		List<TtArt> listaArticulos = new ArrayList<TtArt>();
		try
		{
			// serie and numero are bound as parameters but compared with LIKE, so a % or _ in them
			// acts as a wildcard. unidxblto and contado are not aggregated, so each comes from one
			// row of the group.
			String strQuery = "SELECT idarticulo, unidxblto, contado,  "
					                + " SUM(crgpallets), SUM(crgbultos), SUM(crgunidades),   "
					                + " SUM(pallets), SUM(bultos), SUM(unidades),  "
					                + " SUM(crgpallets)-SUM(pallets) , SUM(crgbultos)-SUM(bultos)  , SUM(crgunidades)-SUM(unidades)   "
					                + "  FROM stock_ttart "
					                + "  WHERE serie like ? AND numero like ? "
					                + " GROUP BY idarticulo";

			List<String[]> rawResults = getHelper().getTtArtDao().queryRaw(strQuery, serie, numero).getResults();

			if (rawResults != null && rawResults.size() > 0) {
				for (int i = 0; i < rawResults.size(); i++)
				{
					TtArt ttArt = new TtArt();
					// una fila que no se puede convertir se descarta y se sigue con las demas
					try
					{
						// A column whose values in the group are all NULL sums to NULL, and
						// Integer.valueOf(null) throws NumberFormatException.
						ttArt.setIdarticulo(Integer.valueOf(rawResults.get(i)[0]));// idarticulo
						ttArt.setUnidxblto(Integer.valueOf(rawResults.get(i)[1]));// unidxblto
						ttArt.setContado(Boolean.valueOf(rawResults.get(i)[2]));// contado

						ttArt.setCrgpallets(Integer.valueOf(rawResults.get(i)[3]));// crgPallets
						ttArt.setCrgbultos(Integer.valueOf(rawResults.get(i)[4])); // crgBultos
						ttArt.setCrgunidades(Integer.valueOf(rawResults.get(i)[5]));// crgUnidades

						ttArt.setPallets(Integer.valueOf(rawResults.get(i)[6]));//Delived Pallet
						ttArt.setBultos(Integer.valueOf(rawResults.get(i)[7]));//Delived Bulto
						ttArt.setUnidades(Integer.valueOf(rawResults.get(i)[8]));//Delived Unidades		

						// Differences are loaded minus delivered. For example, crgbultos 10 and
						// bultos 7 give difbultos 3, and a negative value means more was delivered
						// than loaded.
						ttArt.setDifpallets(Integer.valueOf(rawResults.get(i)[9]));//Dif Pallet (Cargados-Delived)
						ttArt.setDifbultos(Integer.valueOf(rawResults.get(i)[10]));//Dif Bulto (Cargados-Delived)
						ttArt.setDifunidades(Integer.valueOf(rawResults.get(i)[11]));//Dif Unidades (Cargados-Delived)
						ttArt.setPadre(true);

						listaArticulos.add(ttArt);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}


		}
		catch (Exception e)
		{
			listaArticulos = new ArrayList<TtArt>();
		}
		return listaArticulos;
	}

	// obtiene un registro de stock_ttart por su id
	public TtArt obtenerTtArtxId(int TtArtID)
	{

		TtArt TtArt;
		try
		{
			// ORMLite's queryForId returns null when no row has that id, so null means either not
			// found or a failed query.
			TtArt = (TtArt) getHelper().getTtArtDao().queryForId(TtArtID);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			TtArt = null;
		}
		return TtArt;
	}


	// obtiene una lista con todos los articulos del ttart que no son de tipo de linea M
	public List<TtArt> obtenerTodosArticuloDelTtArtSinTipoLinM()
	{
		try
		{
			QueryBuilder<TtArt, Integer> queryBuilder = getHelper().getTtArtDao().queryBuilder();
			// In SQL a NULL idTipolin does not satisfy "<> 'M'", so those rows are left out as
			// well.
			queryBuilder.where().ne("idTipolin", "M");
			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			List<TtArt> lista = getHelper().getTtArtDao().query(preparedQuery);
			if (lista != null) {
				return lista;
			} else {
				return new ArrayList<TtArt>();
			}

		}
		catch (Exception e)
		{
			return new ArrayList<TtArt>();
		}
	}

	// obtiene una lista con todos los articulos del ttart contados que no son de tipo de linea M
	public List<TtArt> obtenerTodosArticuloDelTtArtSinTipoLinMContados()
	{
		try
		{
			QueryBuilder<TtArt, Integer> queryBuilder = getHelper().getTtArtDao().queryBuilder();
			// Rows with a NULL idTipolin are excluded here too, and contado must be true.
			queryBuilder.where().ne("idTipolin", "M").and().eq("contado", true);
			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			List<TtArt> lista = getHelper().getTtArtDao().query(preparedQuery);
			if (lista != null) {
				return lista;
			} else {
				return new ArrayList<TtArt>();
			}

		}
		catch (Exception e)
		{
			return new ArrayList<TtArt>();
		}
	}


	public void crearTtart(TtArt ttart)
	{
		try
		{
			getHelper().getTtArtDao().create(ttart);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public void crearTtart(List<TtArt> lista_loteFrescura)
	{
		// Each record is created in its own try, so one failure is printed and the rest are still
		// inserted. There is no transaction around the loop.
		for (TtArt ttArt : lista_loteFrescura)
		{
			try
			{
				getHelper().getTtArtDao().create(ttArt);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	public TtArt obtenerTtArtPorArticuloYFecha(int id_articulo, String vto, String serie, String numero)
	{
		TtArt entidad;
		List<TtArt> lista = null;

		try
		{

			QueryBuilder<TtArt, Integer> queryBuilder = getHelper().getTtArtDao().queryBuilder();
			// The date is trimmed and matched as a substring. When several rows match, the first
			// one returned is used, with no ordering. A null vto throws here, and the method
			// returns null.
			queryBuilder.where().eq("idarticulo", id_articulo)
					.and().eq("serie", serie).and()
					.eq("numero", numero).and()
					.like("fecvtolote", "%" + vto.trim() + "%");

			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			 lista = getHelper().getTtArtDao().query(preparedQuery);
			if (lista == null ) {
				return null;
			}

			// An empty result throws on get(0) and ends in the catch, returning null.
			entidad = lista.get(0);


		}
		catch (Exception e)
		{
			entidad = null;
		}
		return entidad;
	}





}
