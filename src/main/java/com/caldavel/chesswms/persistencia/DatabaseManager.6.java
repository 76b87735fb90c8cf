package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private DataSQLiteHelper helper;

	/**
	 * Returns null when the query fails, so callers must tell null apart from an empty table.
	 */
	public List<Descarga> obtenerListaDescarga() {
		List<Descarga> lista = null;
		try {
			lista = getHelper().getDescargaDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}
	
	// Keeps only the rows that have some quantity recorded.
	public List<Descarga> obtenerListaDescargaSoloDescargados() {
		List<Descarga> lista = null;
		List<Descarga> listafinal = new ArrayList<Descarga>();
		try {
			lista = getHelper().getDescargaDao().queryForAll();
			 if(lista!=null){
				 for(Descarga item : lista){
					 // A row counts if any one of the four amounts is positive. For example, cant
					 // 0, resto 0, cantMalEstado 0, restoMalEstado 2 is kept. All four at zero or
					 // below drops it.
					 if(item.getCant()>0 || item.getResto()>0 || item.getRestoMalEstado()>0 || item.getCantMalEstado()>0){
						 listafinal.add(item);
					 }
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		// Unlike obtenerListaDescarga, this never returns null. A failed query gives an empty
		// list.
		return listafinal;
	}

	public List<Descarga> obtenerListaDescargaXidArticulo(int idArticulo) {
		List<Descarga> item = null;

		try {
			item = getHelper().getDescargaDao().queryForEq("idArticulo", String.valueOf(idArticulo));
			int totalPago = item.size();
			// No match gives null, never an empty list. Callers check for null.
			if(totalPago>0){
				return item;
			}else{
				return null;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void crearDescarga(List<Descarga> lista) {
		try {

			// The whole loop sits in one try, so the first failing create stops the rest. Rows
			// created before it stay, and no rollback happens. A null list throws a
			// NullPointerException to the caller, since only SQLException is caught.
			for (Descarga dao : lista) {
				getHelper().getDescargaDao().create(dao);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void borrarTablaAlmacen() {
		try {
			// Drops and rebuilds the table rather than deleting rows. This call goes through the
			// helper field directly, and any exception is only logged.
			helper.reCreateTable("ALMACEN");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the query throws, the empty list created here is returned, never null.
	 */
	public List<Almacen> obtenerListaAlmacen() {

		List<Almacen> list = new ArrayList<Almacen>();
		try {
			list = getHelper().getAlmacenDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public void crearAlmacen(List<Almacen> lista) {
		try {
			for (Almacen dao : lista) {
				getHelper().getAlmacenDao().create(dao);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first row matching both idalmacen and iddepo is returned, if several exist.
	 */
	public Almacen obtenerAlmacenPoridAlmacenidDepo(int idald, int idDep) {

		Almacen alm = null;
		try {
			QueryBuilder<Almacen, Integer> amacenQb = getHelper()
					.getAlmacenDao().queryBuilder();
			amacenQb.where().eq("idalmacen", idald).and()
					.eq("iddepo", idDep);

			PreparedQuery<Almacen> preparedQuery = amacenQb.prepare();
			Almacen acl = getHelper().getAlmacenDao()
					.queryForFirst(preparedQuery);

			if (acl != null) {
				alm = acl;
			}
		} catch (java.sql.SQLException ex) {
		}
		return alm;
	}

	
	public void borrarTablaFiltro() {
		try {
			helper.reCreateTable("FILTRO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Filtro> obtenerListaFiltro() {
		List<Filtro> lista = null;
		try {

			lista = getHelper().getFiltroDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

	public void crearFiltro(Filtro item) {
		try {
			getHelper().getFiltroDao().create(item);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void crearFiltro(List<Filtro> lista) {
		try {
			for (Filtro item : lista) {
				getHelper().getFiltroDao().create(item);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaProveedor() {
		try {
			helper.reCreateTable("PROVEEDOR");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Proveedor> obtenerListaProveedor() {
		List<Proveedor> lista = null;
		try {
			lista = getHelper().getProveedorDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

    public void crearProveedor(Proveedor p) {
        try {
            getHelper().getProveedorDao().create(p);
        } catch (SQLException e) {e.printStackTrace();
    }
}

    public void crearProveedores(List<Proveedor> lista) {
        try {
            for (Proveedor p : lista) {
                getHelper().getProveedorDao().create(p);
            }
        } catch (SQLException e) {e.printStackTrace();
        }
    }
	
	public Proveedor obtenerProveedorXiD(int id) {
		Proveedor item = null;
		try {
			item = getHelper().getProveedorDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public Proveedor obtenerProveedorCodProv(int codigo) {
		Proveedor item = null;
		try {
			List<Proveedor> lista = getHelper().getProveedorDao().queryForEq("codprov", String.valueOf(codigo));
			// When several suppliers share codprov, the first row returned wins. Errors are
			// swallowed and also give null.
			if(lista!=null && lista.size()>0){
				item = lista.get(0);
			}
			
		} catch (SQLException e) {
		}
		return item;
	}
	
	public void borrarTablaProveedorArticulo() {
		try {
			helper.reCreateTable("ttProveedorArticulo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void borrarTablaVaciosRemito() {
		try {
			helper.reCreateTable("VACIOSREMITO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<VaciosRemito> obtenerListaVaciosRemito() {
		List<VaciosRemito> lista = null;
		try {
			lista = getHelper().getVaciosDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

	public void creaVacioRemito(VaciosRemito p) {
		try {
			getHelper().getVaciosDao().create(p);
		} catch (SQLException e) {e.printStackTrace();
		}
	}

	public void creaListaVacioRemito(List<VaciosRemito> lista) {
		try {
			for (VaciosRemito p : lista) {
				getHelper().getVaciosDao().create(p);
			}
		} catch (SQLException e) {e.printStackTrace();
		}
	}
	
	/**
	 * Never returns null. A miss or a query error both give an empty list.
	 */
	public List<VaciosRemito> obtenerVaciosXiDArticulo(int idArticulo) {
		List<VaciosRemito> mList = new ArrayList<VaciosRemito>();
		try {
			List<VaciosRemito> item = getHelper().getVaciosDao().queryForEq("idarticulo", String.valueOf(idArticulo));
			if(item.size()>0){
				return item;
			}else{
				return mList;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return mList;
		}
		
	}
		
	public VaciosRemito obtenerVaciosXiVacio(int idvacio) {
		VaciosRemito mList = null;
		try {
			QueryBuilder<VaciosRemito, Integer> qb = getHelper().getVaciosDao().queryBuilder();
			qb.where().eq("idvacio", idvacio);

			PreparedQuery<VaciosRemito> query = qb.prepare();
			mList = getHelper().getVaciosDao().queryForFirst(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mList;
	}

	public VaciosRemito obtenerVaciosXiVacioSoloBlt(int idvacio) {
		VaciosRemito mList = null;
		try {
			QueryBuilder<VaciosRemito, Integer> qb = getHelper().getVaciosDao().queryBuilder();
			// Besides the id, only rows whose soloxblt flag is true qualify. Otherwise the result
			// is null.
			qb.where().eq("idvacio", idvacio)
					.and().eq("soloxblt", true);

			PreparedQuery<VaciosRemito> query = qb.prepare();
			mList = getHelper().getVaciosDao().queryForFirst(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public List<VaciosRemito> obtenerTodosVacios() {

		List<VaciosRemito> mList = new ArrayList<VaciosRemito>();
		try {
			 List<VaciosRemito> list = getHelper().getVaciosDao().queryForAll();
			if (list.size() > 0) {
				return list;
			}else{
				return mList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return mList;
		}
	}
	
	
	public void borrarTablaArticuloMovimientos() {
		try {
			helper.reCreateTable("ARTICULOMOVIMIENTOS");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<ArticuloMovimiento> obtenerListaArticuloMovimiento() {
		List<ArticuloMovimiento> lista = null;
		try {
			lista = getHelper().getArticuloMovimientoDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}
	
	public void crearOModificarArticuloMovimiento(ArticuloMovimiento p) {
		 Dao.CreateOrUpdateStatus status = null;
		 try {
			// createOrUpdate inserts when the row's id is not found and updates it otherwise.
			// status stays null on failure, which suppresses the log line below.
			status = getHelper().getArticuloMovimientoDao().createOrUpdate(p);
		} catch (SQLException e) {
			e.printStackTrace();
			status = null;
		}
		 
		 if(status!=null){
			 System.out.println("Art-"+p.getArt()+" Created-"+status.isCreated()+" Updated-"+status.isUpdated());
		 }
		 
	}
	
	public void creaListaArticuloMovimiento(List<ArticuloMovimiento> lista) {
		try {
			for (ArticuloMovimiento p : lista) {
				getHelper().getArticuloMovimientoDao().create(p);
			}
		} catch (SQLException e) {e.printStackTrace();
		}
	}
	
	public List<ArticuloMovimiento> obtenerArticuloMovimientoXiDArticulo(int idArticulo) {
		List<ArticuloMovimiento> mList = new ArrayList<ArticuloMovimiento>();
		try {
			List<ArticuloMovimiento> item = getHelper().getArticuloMovimientoDao().queryForEq("art", String.valueOf(idArticulo));
			if(item.size()>0){
				return item;
			}else{
				return mList;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return mList;
		}
		
	}
	
	/**
	 * String.valueOf on a String argument returns it unchanged. A null id becomes the text "null"
	 * and is queried as such rather than throwing.
	 */
	public List<ArticuloMovimiento> obtenerArticuloMovimientoXiDArticulo(String idArticulo) {
		List<ArticuloMovimiento> mList = new ArrayList<ArticuloMovimiento>();
		try {
			List<ArticuloMovimiento> item = getHelper().getArticuloMovimientoDao().queryForEq("art", String.valueOf(idArticulo));
			if(item.size()>0){
				return item;
			}else{
				return mList;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return mList;
		}
		
	}
	
	public ArticuloMovimiento obtenerArticuloMovimientoXart(int id) {
		try {
			// If several movements share art, only the first one returned is used.
			List<ArticuloMovimiento> item = getHelper().getArticuloMovimientoDao().queryForEq("art", String.valueOf(id));
			if(item.size()>0){
				return item.get(0);
			}else{
				return null;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ArticuloMovimiento obtenerArticuloMovimientoXiD(int id) {
		ArticuloMovimiento item = null;
		try {
			item = getHelper().getArticuloMovimientoDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	
	public ArticuloMovimiento obtenerArticuloMovimientoXFechaYCodArt(int idArticulo, String fecha) {
		ArticuloMovimiento item = null;
		try {
			QueryBuilder qb = getHelper()
					.getArticuloMovimientoDao().queryBuilder();
				// LIKE with surrounding % matches fecha anywhere inside vto, not as a whole value.
				// For example, "05" matches every vto containing "05". Any % or _ typed into fecha
				// also acts as a wildcard. A null fecha throws on trim, is caught, and yields
				// null.
				qb.where().eq("art", idArticulo)
						.and().like("vto",
								"%" + fecha.trim() + "%");

				PreparedQuery preparedQuery = qb.prepare();
				List<ArticuloMovimiento> list = getHelper().getArticuloMovimientoDao()
						.query(preparedQuery);
				if (list != null && list.size() > 0) {
					item = list.get(0);

				}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	
	/**
	 * All three values must match exactly. The first matching row wins, and any exception gives
	 * null.
	 */
	public ArticuloMovimiento obtenerArticuloMovimientoXNroSerieYnroActivoYCodArt(int idArticulo,String nro_serie, String nro_activo) {
		ArticuloMovimiento item = null;
		try {
			QueryBuilder<ArticuloMovimiento, Integer> qb = getHelper()
					.getArticuloMovimientoDao().queryBuilder();
				qb.where().eq("art", idArticulo)
						.and().eq("numero_serie",
								nro_serie).and().eq("numero_activo", nro_activo);

				PreparedQuery<ArticuloMovimiento> preparedQuery = qb.prepare();
				List<ArticuloMovimiento> list = getHelper().getArticuloMovimientoDao()
						.query(preparedQuery);
				if (list != null && list.size() > 0) {
					item = list.get(0);

				}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	
	
	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimiento() {

		List<ArticuloMovimiento> lista;
		try {
			QueryBuilder<ArticuloMovimiento, Integer> qb = getHelper().getArticuloMovimientoDao().queryBuilder();

			// Plain SQLite returns one row per distinct art here. Because every column is selected
			// while only art is grouped, which of that article's rows stands for the group is not
			// specified, so its other fields may come from any one of them.
			qb.groupBy("art");

			PreparedQuery<ArticuloMovimiento> query = qb.prepare();
			lista = getHelper().getArticuloMovimientoDao().query(query);
			
			if (lista != null) {
				return lista;
			}
		} catch (Exception e) {
		}
		return new ArrayList<ArticuloMovimiento>();
	}
	
	/**
	 * Returns every row, with no grouping and no filter. The result is empty, never null, on
	 * error.
	 */
	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimientoNoAgrupados() {

		List<ArticuloMovimiento> lista;
		try {
			QueryBuilder<ArticuloMovimiento, Integer> qb = getHelper().getArticuloMovimientoDao().queryBuilder();

			PreparedQuery<ArticuloMovimiento> preparedQuery = qb.prepare();
			lista = getHelper().getArticuloMovimientoDao().query(preparedQuery);
			
			if (lista != null) {
				return lista;
			}
		} catch (Exception e) {
		}
		return new ArrayList<ArticuloMovimiento>();
	}
	
	
	private void enviarBrodcast(Context ctx, String intentfilter, final String extra, String mensaje) {
		Intent intent = new Intent(intentfilter);
		intent.putExtra(extra, mensaje);
		ctx.sendBroadcast(intent);		
	}
	
	
	public void borrarArticuloMovPorCodArt(int idArticulo) {
		try {
			DeleteBuilder<ArticuloMovimiento, Integer> db =
					getHelper().getArticuloMovimientoDao().deleteBuilder();

				// Removes every movement of this article, not just one row.
				db.where().eq("art", idArticulo);

				PreparedDelete<ArticuloMovimiento> preparedDelete = db.prepare();
				getHelper().getArticuloMovimientoDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarArticuloMovPorID(int idMov) {
		try {
			DeleteBuilder<ArticuloMovimiento, Integer> db =
					getHelper().getArticuloMovimientoDao().deleteBuilder();

				// Matches the id column only. At most the row with that id is removed.
				db.where().eq("id", idMov);


				PreparedDelete<ArticuloMovimiento> preparedDelete = db.prepare();
				getHelper().getArticuloMovimientoDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void crearLoteRemitoDepositoArticulo(LoteRemitoDeposito loteFrescura) {
		try {
			getHelper().getLoteRemitoDepositoDao().create(loteFrescura);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarLoteFrescura() {
		try {
			helper.reCreateTable("LOTE_FRESCURA");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarLoteRemitoDepositoxID(int id) {
		try {
			DeleteBuilder<LoteRemitoDeposito, Integer> db =
					getHelper().getLoteRemitoDepositoDao().deleteBuilder();

				db.where().eq("id", id);


				PreparedDelete<LoteRemitoDeposito> preparedDelete = db.prepare();
				getHelper().getLoteRemitoDepositoDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void eliminarLoteRemitoDepositoPorCodigoArticulo(int idArticulo) {
		try {
			List<LoteRemitoDeposito> list = getHelper().getLoteRemitoDepositoDao().queryForEq("idArticulo",idArticulo);
			// Rows are deleted one by one. A failure stops the loop after some rows are already
			// gone.
			for(LoteRemitoDeposito item : list){
				getHelper().getLoteRemitoDepositoDao().delete(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public LoteRemitoDeposito obtenerLoteRemitoDepositoPorArticulo(int idArticulo) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			List<LoteRemitoDeposito> list = getHelper().getLoteRemitoDepositoDao().queryForEq("idArticulo",idArticulo);
			if(list!=null && list.size()>0){
				return list.get(0);	
 			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public LoteRemitoDeposito obtenerLoteRemitoDepositoPorArticuloYFecha(int idArticulo, String fecha) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			QueryBuilder qb = getHelper()
					.getLoteRemitoDepositoDao().queryBuilder();
			// Same substring LIKE rule as the vto lookup. fecha is matched anywhere inside fecVto,
			// and only the first matching row is returned.
			qb.where().eq("idArticulo",idArticulo)
					.and().like("fecVto",
							"%" + fecha.trim() + "%");

			PreparedQuery preparedQuery = qb.prepare();
			List<LoteRemitoDeposito> list = getHelper().getLoteRemitoDepositoDao()
					.query(preparedQuery);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A query error is swallowed and gives an empty list, indistinguishable from "no lots for that
	 * date".
	 */
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDepositoPorArticuloYFecha(int idArticulo, String fecha) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			QueryBuilder qb = getHelper()
					.getLoteRemitoDepositoDao().queryBuilder();
			qb.where().eq("idArticulo",idArticulo)
					.and().like("fecVto",
							"%" + fecha.trim() + "%");

			PreparedQuery preparedQuery = qb.prepare();
			List<LoteRemitoDeposito> list = getHelper().getLoteRemitoDepositoDao()
					.query(preparedQuery);
			return list;
		} catch (Exception e) {
		}
		return lista;
	}
	
	/**
	 * On failure returns the empty list, so the result is never null.
	 */
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDepositoPorArticulo(int idArticulo) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			QueryBuilder<LoteRemitoDeposito, Integer> qb = getHelper().getLoteRemitoDepositoDao().queryBuilder();
			qb.where().eq("idArticulo",idArticulo);

			PreparedQuery<LoteRemitoDeposito> preparedQuery = qb.prepare();
			List<LoteRemitoDeposito> list =
					getHelper().getLoteRemitoDepositoDao().query(preparedQuery);
			return list;
		} catch (Exception e) {
		}
		return lista;
	}
	
	/**
	 * Returns null on failure, unlike the per-article variants, which return an empty list.
	 */
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDeposito() {
		List<LoteRemitoDeposito> lista = null;
		try {
			lista = getHelper().getLoteRemitoDepositoDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}
	
	public void crearLoteRemitoDeposito(List<LoteRemitoDeposito> lista) {
		// The try sits inside the loop, so one failed insert is logged and the remaining items are
		// still created. This differs from the other list inserts.
		for (LoteRemitoDeposito dao : lista) {
			try {
				getHelper().getLoteRemitoDepositoDao().create(dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void crearOModificarLoteRemitoDeposito(LoteRemitoDeposito l) {
		 try {
			 getHelper().getLoteRemitoDepositoDao().createOrUpdate(l);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void borrarTablaLoteRemitoDeposito() {
		try {
			helper.reCreateTable("LOTEREMITODEPOSITO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like obtenerAlmacenPoridAlmacenidDepo, this returns the first row for the pair, but it logs
	 * the exception before returning null.
	 */
	public Almacen obtenerAlmacenPorAlmacenYDepo(int idalma, int iddepo) {
		List<Almacen> list = new ArrayList<Almacen>();
		try {
			QueryBuilder<Almacen, Integer> qb = getHelper().getAlmacenDao().queryBuilder();
			qb.where().eq("idalmacen", idalma)
			.and().eq("iddepo", iddepo);

			PreparedQuery<Almacen> preparedQuery = qb.prepare();
			List<Almacen> lista = getHelper().getAlmacenDao()
					.query(preparedQuery);
			if (lista != null && lista.size() > 0) {
				return lista.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void crearAlmacenArticulo(AlmacenArticulo a) {
		try {
			getHelper().getAlmacenArticuloDao().create(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarAlmacenArticuloID(int id) {
		
		try {
			 DeleteBuilder<AlmacenArticulo, Integer> db =
					getHelper().getAlmacenArticuloDao().deleteBuilder();
				db.where().eq("id", id);
				
				PreparedDelete<AlmacenArticulo> preparedDelete = db.prepare();
				getHelper().getAlmacenArticuloDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	public void eliminarAlmacenArticuloPorCodigoArticulo(int idArticulo) {
		try {
			List<AlmacenArticulo> list = getHelper().getAlmacenArticuloDao().queryForEq("idarticulo",idArticulo);
			// As with the lot rows, a failure part way leaves earlier deletes done and later rows
			// in place.
			for(AlmacenArticulo item : list){
				getHelper().getAlmacenArticuloDao().delete(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<AlmacenArticulo> obtenerTodosAlmacenArticulo() {
		// The initial empty list is what callers get when the query fails.
		List<AlmacenArticulo> list = new ArrayList<AlmacenArticulo>();
		try {
			 list = getHelper().getAlmacenArticuloDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
