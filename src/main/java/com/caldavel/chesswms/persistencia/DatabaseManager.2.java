package com.caldavel.chesswms.persistencia;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.LoteFrescuraAjuste;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every database error is caught inside this class and never reaches the caller. Depending on the
 * method, the caller instead gets null, an empty list, 0, or nothing, so each method's failure
 * result must be checked separately.
 */
public class DatabaseManager {

	private DataSQLiteHelper helper;

	/**
	 * The row is matched by its id. An error is printed and not rethrown, so the caller sees no
	 * sign of a failed update.
	 */
	public void actualizarLoteFrescura(LoteFrescura loteFrescura) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			daoLoteFrescura.update(loteFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An id with no row and a failed delete look the same to the caller.
	 */
	public void eliminarLoteFrescura(int idLoteFrescura) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			daoLoteFrescura.deleteById(idLoteFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The single try wraps the whole loop. The first failed delete stops the remaining ones, while
	 * rows already deleted stay deleted.
	 */
	public void eliminarTodosLoteFrescura(List<LoteFrescura> lotesFrescura) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			for (LoteFrescura lotesFrescura2 : lotesFrescura) {
				daoLoteFrescura.delete(lotesFrescura2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rows are read first and then deleted one by one. A failure partway leaves the article's rows
	 * partly deleted.
	 */
	public void eliminarTodosLoteFrescuraPorCodigoArticulo(int idArticulo) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			List<LoteFrescura> lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);

			for (LoteFrescura loteFrescura : lotesFrescura) {
				daoLoteFrescura.delete(loteFrescura);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The query is grouped by fecVto, so at most one row comes back per distinct expiry value.
	 * Errors are not printed and yield an empty list.
	 */
	public List<LoteFrescura> obtenerTodosLoteFrescuraAjustePorArticuloFromServerAndFromApp(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();

			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();

			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);

			queryBuilder.setWhere(where.and(where, where.or(where.eq("fromServer", true), where.eq("fromApp", true))));
			queryBuilder.groupBy("fecVto");

			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
			lotesFrescura = daoLoteFrescura.query(preparedQuery);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescura>();
		}
		return lotesFrescura;
	}

	/**
	 * A failure is not printed and gives an empty list.
	 */
	public List<LoteFrescuraAjuste> obtenerTodosLoteFrescuraAjustePorArticulo(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescura = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();

			lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescuraAjuste>();
		}
		return lotesFrescura;
	}

	/**
	 * On an error the empty list from the start is returned after printing the trace.
	 */
	public List<LoteFrescura> obtenerTodosLoteFrescura() {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			lotesFrescura = daoLoteFrescura.queryForAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lotesFrescura;
	}

	/**
	 * A failure is not printed and gives an empty list, the same as an article with no rows.
	 */
	public List<LoteFrescura> obtenerTodosLoteFrescuraPorArticulo(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();

			lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescura>();
		}
		return lotesFrescura;
	}

	/**
	 * fecVto is matched as a substring, not exactly. For example, fecha " 05 " becomes the pattern
	 * "%05%" and matches any fecVto containing "05". Only the first match is returned. A null
	 * fecha throws inside the try and ends in null.
	 */
	public LoteFrescura obtenerLoteFrescuraPorArticuloYFecha(int idArticulo, String fecha) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			QueryBuilder queryBuilder = daoLoteFrescura.queryBuilder();
			Where where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.like("fecVto", "%" + fecha.trim() + "%");

			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();

			LoteFrescura loteFrescura = daoLoteFrescura.queryForFirst(preparedQuery);
			if (loteFrescura != null) {
				return loteFrescura;
			}

		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	public List<LoteFrescura> obtenerListaLoteFrescuraFromAppPorArticulo(int idArticulo) {
		List<LoteFrescura> listadoLotesAppFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();

			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.like("fromServer", false);

			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
			listadoLotesAppFrescura = daoLoteFrescura.query(preparedQuery);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listadoLotesAppFrescura;
	}

	/**
	 * Returns an empty list when nothing matches, but null on any error, so callers must handle
	 * both.
	 */
	public List<LoteFrescura> obtenerTodosLoteFrescuraPorArticuloContados(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("contado", true);
			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();

			lotesFrescura = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescura != null) {
				return lotesFrescura;
			}
			return new ArrayList<LoteFrescura>();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Only rows with a non-null fecVto are counted. An error also returns 0, so 0 cannot tell
	 * "none counted" from a failed query.
	 */
	public int obtenerCantidadLoteFrescuraPorArticuloContados(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("contado", true);
			where.and();
			where.isNotNull("fecVto");
			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();

			lotesFrescura = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescura != null) {
				return lotesFrescura.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * There is no article filter. This counts counted rows across all articles and returns 0 on an
	 * error.
	 */
	public int obtenerCantidadLoteFrescuraPorArticuloContados() {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("contado", true);

			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();

			lotesFrescura = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescura != null) {
				return lotesFrescura.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Counts the article's rows whose fecVto is not null, whatever their contado value. Returns 0
	 * on an error.
	 */
	public int obtenerCantidadLoteFrescuraPorArticuloSinFectvto(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.isNotNull("fecVto");
			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();

			lotesFrescura = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescura != null) {
				return lotesFrescura.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Same query and failure result as obtenerTodosLoteFrescura.
	 */
	public List<LoteFrescura> obtenerTodosLosLoteFrescura() {
		List<LoteFrescura> listadoLoteFrescura = new ArrayList<LoteFrescura>();

		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			listadoLoteFrescura = daoLoteFrescura.queryForAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listadoLoteFrescura;
	}

	/**
	 * Each row is created inside its own try. A failing row is printed and skipped, and the rows
	 * after it are still inserted. A failure can therefore leave a partial set with no rollback.
	 */
	public void crearLoteFrescura(List<LoteFrescura> lista_loteFrescura) {
		for (LoteFrescura loteFrescura : lista_loteFrescura) {
			try {
				Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
				daoLoteFrescura.create(loteFrescura);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed insert is printed only, and the object is left as passed in.
	 */
	public void crearLoteFrescuraAjuste(LoteFrescuraAjuste loteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.create(loteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void actualizarLoteFrescuraAjuste(LoteFrescuraAjuste loteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.update(loteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarLoteFrescuraAjuste(int idLoteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.deleteById(idLoteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The whole collection is handed to the DAO in one delete call, unlike the row-by-row loop
	 * used for LoteFrescura.
	 */
	public void eliminarTodosLoteFrescuraAjuste(List<LoteFrescuraAjuste> lotesFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.delete(lotesFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads first, then deletes row by row. A failure midway leaves some of the article's
	 * adjustment rows in place.
	 */
	public void eliminarTodosLoteFrescuraAjustePorCodigoArticulo(int idArticulo) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			List<LoteFrescuraAjuste> lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);

			for (LoteFrescuraAjuste loteFrescura : lotesFrescura) {
				daoLoteFrescura.delete(loteFrescura);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both no match and a query error produce an empty list, never null.
	 */
	public List<TtArt> obtenerTodos_TtArtHijo_PorArticulo(int idArticulo) {
		try {
			Dao<TtArt, Integer> daoTtArt = getHelper().getTtArtDao();
			QueryBuilder<TtArt, Integer> queryBuilder = daoTtArt.queryBuilder();

			Where<TtArt, Integer> where = queryBuilder.where(); where.eq("idarticulo", idArticulo); where.and(); where.like("padre", false);

			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			List<TtArt> ttArt = daoTtArt.query(preparedQuery);

			if (ttArt != null) {
				return ttArt;
			}

			return new ArrayList<TtArt>();
		} catch (Exception ex) {
			return new ArrayList<TtArt>();
		}
	}

	/**
	 * Matches fecVto as a substring, like the LoteFrescura lookup. An empty result makes get(0)
	 * throw, and the catch turns that into null, as it does for a null fecha.
	 */
	public LoteFrescuraAjuste obtenerLoteFrescuraAjustePorArticuloYFecha(int idArticulo, String fecha) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder queryBuilder = daoLoteFrescura.queryBuilder();
			Where where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.like("fecVto", "%" + fecha.trim() + "%");
			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();

			List<LoteFrescuraAjuste> lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste.get(0);
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * Empty list when no row is adjusted, null on an error.
	 */
	public List<LoteFrescuraAjuste> obtenerTodosLoteFrescuraAjustePorArticuloAjustado(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("ajustado", true);
			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();

			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);

			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste;
			}
			return new ArrayList<LoteFrescuraAjuste>();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Empty list when every row is adjusted, null on an error.
	 */
	public List<LoteFrescuraAjuste> obtenerTodosLoteFrescuraAjustePorArticuloNoAjustado(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("ajustado", false);
			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();

			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);
			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste;
			}
			return new ArrayList<LoteFrescuraAjuste>();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Counts adjusted rows of the article that have a fecVto. Returns 0 on an error.
	 */
	public int obtenerCantidadLoteFrescuraAjustePorArticuloAjustado(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("ajustado", true);
			where.and();
			where.isNotNull("fecVto");
			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();

			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);

			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * The filter uses the contado column together with a non-null fecVto. Returns 0 on an error.
	 */
	public int obtenerCantidadLoteFrescuraAjustePorArticuloNoAjustado(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("contado", false);
			where.and();
			where.isNotNull("fecVto");
			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();

			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);

			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Despite the name, this returns the adjusted rows of every article, not a count. It returns
	 * null on an error.
	 */
	public List<LoteFrescuraAjuste> obtenerCantidadLoteFrescuraAjustePorArticuloAjustados() {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {

			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("ajustado", true);

			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();
			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);

		} catch (Exception ex) {
			ex.printStackTrace();
			lotesFrescuraAjuste = null;
		}
		return lotesFrescuraAjuste;
	}

	/**
	 * Applies the same conditions as the adjusted count above, only in a different order, so the
	 * two return the same number.
	 */
	public int obtenerCantidadLoteFrescuraAjustePorArticuloSinFectvto(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.isNotNull("fecVto");
			where.and();
			where.eq("ajustado", true);

			PreparedQuery<LoteFrescuraAjuste> preparedQuery = queryBuilder.prepare();
			lotesFrescuraAjuste = daoLoteFrescura.query(preparedQuery);

			if (lotesFrescuraAjuste != null) {
				return lotesFrescuraAjuste.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Returns every adjustment row, or the initial empty list if the query fails.
	 */
	public List<LoteFrescuraAjuste> obtenerTodosLosLoteFrescuraAjuste() {
		List<LoteFrescuraAjuste> listadoLoteFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();

		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();

			listadoLoteFrescuraAjuste = daoLoteFrescura.queryForAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listadoLoteFrescuraAjuste;
	}

	/**
	 * As with the LoteFrescura list: each row has its own try, so one failed insert does not stop
	 * the others and nothing is rolled back.
	 */
	public void crearLoteFrescuraAjuste(List<LoteFrescuraAjuste> lista_loteFrescuraAjuste) {
		for (LoteFrescuraAjuste loteFrescuraAjuste : lista_loteFrescuraAjuste) {
			try {
				Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
				daoLoteFrescura.create(loteFrescuraAjuste);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures are only printed, so the caller cannot tell whether the table was recreated.
	 */
	public void borrarTtList() {
		try {
			helper.reCreateTable("ttList");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void borrarTablaPresentaciones() {
		try {
			helper.reCreateTable("presentaciones");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void borrarLotAgregaArticulo() {
		try {
			helper.reCreateTable("LOTE_AGREGA_ARTICULO");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void crearLoteAgregaArticulo(LoteAgregaArticulo loteFrescura) {
		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.create(loteFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarLoteAgregaArticulo(int idLoteAgregaArticulo) {
		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.deleteById(idLoteAgregaArticulo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarTodosLoteAgregaArticulo(List<LoteAgregaArticulo> lotesFrescura) {

		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.delete(lotesFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads first, then deletes row by row. An error stops the loop, and the rows already removed
	 * stay removed.
	 */
	public void eliminarTodosLoteAgregaArticuloPorCodigoArticulo(int idArticulo) {

		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();

			List<LoteAgregaArticulo> lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);

			for (LoteAgregaArticulo loteFrescura : lotesFrescura) {
				daoLoteFrescura.delete(loteFrescura);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Errors are printed, and the empty list from the start is returned.
	 */
	public List<LoteAgregaArticulo> obtenerTodosLoteAgregaArticuloPorArticulo(int idArticulo) {
		List<LoteAgregaArticulo> loteFrescura = new ArrayList<LoteAgregaArticulo>();
		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			loteFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loteFrescura;
	}

	/**
	 * On an error the empty list created at the start is returned, so no rows and a failed query
	 * look the same to the caller.
	 */
	public List<LoteAgregaArticulo> obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(int idArticulo,
			int tipoCargarNoProgramada) {
		List<LoteAgregaArticulo> loteFrescura = new ArrayList<LoteAgregaArticulo>();
		Where<LoteAgregaArticulo, Integer> where;
		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();

			QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			where = queryBuilder.where();

			// Each load type keeps the lots with a non-zero quantity in its own set of columns
			switch (tipoCargarNoProgramada) {
			case 0:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("pallets", "0"),
								where.ne("bultos", "0"),
								where.ne("unidades", "0")));

				break;
			case 1:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("palletsBuenEstado", "0"),
								where.ne("bultosBuenEstado", "0"),
								where.ne("unidadesBuenEstado", "0")));
				break;
			case 2:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("palletsMalEstado", "0"),
								where.ne("bultosMalEstado", "0"),
								where.ne("unidadesMalEstado", "0")));
				break;
			case 3:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("palletsBuenEstado", "0"),
								where.ne("bultosBuenEstado", "0"),
								where.ne("unidadesBuenEstado", "0")));
				break;
			case 5:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("palletsMalEstado", "0"),
								where.ne("bultosMalEstado", "0"),
								where.ne("unidadesMalEstado", "0")));
				break;
			case 6:
				where.and(where.eq("idArticulo", idArticulo),
						where.or(where.ne("palletsRetornablesAutomaticos", "0"),
								where.ne("bultosRetornablesAutomaticos", "0"),
								where.ne("unidadesRetornablesAutomaticos", "0")));
				break;
			}

			queryBuilder.setWhere(where);
			PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
			loteFrescura = daoLoteFrescura.query(preparedQuery);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loteFrescura;
	}

	/**
	 * Unlike the lookups above, fecVto must equal the trimmed text exactly. A null fecha or any
	 * query error yields an empty list.
	 */
	public List<LoteAgregaArticulo> obtenerLoteAgregaArticuloPorArticuloYFecha(int idArticulo, String fecha) {
		List<LoteAgregaArticulo> loteFrescura = new ArrayList<LoteAgregaArticulo>();
		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteAgregaArticulo, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("fecVto", fecha.trim());
			PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
			return daoLoteFrescura.query(preparedQuery);
		} catch (Exception ex) {
			return new ArrayList<LoteAgregaArticulo>();
		}

	}
}
