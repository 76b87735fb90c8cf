/*
 * Gives the app one shared entry point to its local SQLite database. init(Context) builds a single
 * instance holding a DataSQLiteHelper, and getInstance() hands it out, so init must run first or
 * callers get null. Most methods make one ORMLite DAO call or run one builder query per table:
 * menu items, error reports, articles, freshness and added lots, accumulated quantities and
 * weights, depots, stock movements, stock, adjustments, transport, security, drivers, unloads,
 * warehouses, filters, suppliers, empties, article movements, picking and ttart rows. Aggregate
 * readers run raw SQL, either through the helper's readable database or through a DAO's queryRaw.
 * Bulk loaders report progress as "done|total|tag" broadcasts on the given Context, and
 * creaListaEntidades wraps each batch in a transaction.
 */
package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.DetalleReporteError;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.LoteFrescuraAjuste;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MenuItem;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.dao.PesoAcumulado;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.ReporteError;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.TtList;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttTiposViajes;
import com.caldavel.chesswms.entidad.Ajuste;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every database error is caught inside this class and never reaches the caller. Depending on the
 * method, the caller instead gets null, an empty list, 0, or nothing, so each method's failure
 * result must be checked separately.
 *
 * Data access for lote_frescura, lote_agrega and ArticuloAcumulado. Raw aggregate SQL goes through
 * helper, and entity work goes through the DAOs from getHelper(). Exceptions are caught inside
 * each method, so callers get an empty list, null, or no change instead of an exception.
 *
 * This class wraps the ORMLite DAOs of DataSQLiteHelper. Most methods catch exceptions and only
 * print them, returning null or nothing, so callers must handle a null result.
 *
 * Data-access facade over the ORMLite DAOs of DataSQLiteHelper. Most methods catch their own
 * exceptions and return null, false, an empty list or nothing, so callers must handle those
 * results rather than expect an exception.
 *
 * Data access over DataSQLiteHelper. The queries catch their own failures and return an empty list
 * or null instead of throwing.
 */
public class DatabaseManager {
	//**************************************************************************************
	//**************************************************************************************
	//**************************************************************************************
	//				SINGLETON
	private static final String TAG = DatabaseManager.class.getSimpleName();

	/**
	 * The single shared instance. It stays null until init runs, so getInstance() returns null
	 * before that.
	 */
	private static DatabaseManager instance;

	private Intent intentBro;

	/**
	 * Progress counter for creaListaEntidades, shared with its transaction callbacks. Each case
	 * increments it for the start message, resets it to 0, then increments it once per row, or
	 * once per statement in the raw-SQL case. Its value then decides which rows trigger a progress
	 * broadcast.
	 */
	int insertIndex = 0;

	/**
	 * Source of every DAO and of the raw SQLite handles used here. The constructor assigns it once
	 * and no method replaces it.
	 */
	private DataSQLiteHelper helper;

	/**
	 * Private, so the only way to get an instance is init, which keeps one helper per process.
	 */
	private DatabaseManager(Context ctx) {
		helper = new DataSQLiteHelper(ctx);
	}

	/**
	 * Only the first call creates the instance. Later calls keep the first helper and ignore the
	 * Context passed to them.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DatabaseManager(ctx);
		}
	}

	/**
	 * Returns null until init has run. Callers that run before startup finishes must allow for
	 * that.
	 */
	public static DatabaseManager getInstance() {
		return instance;
	}

	private DataSQLiteHelper getHelper() {
		return helper;
	}

	//**************************************************************************************
	//**************************************************************************************
	//**************************************************************************************

    public void crearMenuItem(MenuItem menu) {
        // A failed insert, such as a constraint violation, is printed and dropped, so the caller
        // cannot tell whether the menu item was stored.
        try {
            getHelper().getMenuItemDao().create(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MenuItem> obtenerMenuItems() {
        // Starts as null and stays null on failure, unlike obtenerMenuItemFavoritos, which falls
        // back to an empty list.
        List<MenuItem> lst = null;
        try {
            lst = getHelper().getMenuItemDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Builds one DELETE with idmenu equal to the string given. Every row carrying that id is
     * removed in a single statement, and an unknown id deletes nothing.
     */
    public void borrarMenuItemPorID(String viejoid) {
        try {
            DeleteBuilder<MenuItem, Integer> deleteBuilder = getHelper().getMenuItemDao().deleteBuilder();
            deleteBuilder.where().eq("idmenu", viejoid);
            getHelper().getMenuItemDao().delete(deleteBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MenuItem> obtenerMenuItemFavoritos() {
        // Only SQLException is caught and turned into an empty list. A runtime exception from the
        // builder still reaches the caller.
        List<MenuItem> lst = new ArrayList<>();
        try {
            QueryBuilder<MenuItem, Integer> builder = getHelper().getMenuItemDao().queryBuilder();
            // Compares the favorito column with true, so only rows flagged as favourites come
            // back. The DAO's boolean mapping decides how true is written in SQL.
            builder.where().eq("favorito", true);
            PreparedQuery<MenuItem> query = builder.prepare();
            lst = getHelper().getMenuItemDao().query(query);
        } catch (SQLException e) {
            lst = new ArrayList<>();
        }
        return lst;
    }

    public MenuItem obtenerMenuItemPorId(int idMenu) {
        // queryForFirst yields null when no row has this idmenu, and null is also returned after
        // an SQL error. Callers cannot tell the two apart.
        MenuItem menuitem = null;
        try {
            QueryBuilder<MenuItem, Integer> builder = getHelper().getMenuItemDao().queryBuilder();
            builder.where().eq("idmenu", idMenu);
            PreparedQuery<MenuItem> query = builder.prepare();
            menuitem = getHelper().getMenuItemDao().queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return menuitem;
    }

    public void actualizaMenuItem(MenuItem menuitem) {
        try {
            // update matches the row by the entity's id field. An entity that was never stored
            // changes nothing.
            getHelper().getMenuItemDao().update(menuitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void borrarTablaMenuItem() {
        try {
            // Clears MENUITEM by asking the helper to rebuild the table rather than deleting rows
            // through the DAO. The table name must match the one the helper knows.
            helper.reCreateTable("MENUITEM");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void agregarReporteError(ReporteError err){
        try {
            // Inserts a parent report. Its details are stored separately through crearDetalleError
            // and must point at this report.
            getHelper().getReporteErrorrDao().create(err);
        }catch(Exception e){e.printStackTrace();}
    }
    public List<ReporteError> obtenerReportes(){
        // Returns null when the query fails, so callers must null-check before iterating.
        List<ReporteError> lst=null;
        try {
           lst= getHelper().getReporteErrorrDao().queryForAll();
        }catch(Exception e){e.printStackTrace();}
        return lst;
    }

    /**
     * Children go first. Detail rows point at the report through reporteError_id, so deleting them
     * first leaves no detail referring to a missing report. The two deletes are not in a
     * transaction: if the second fails, the details are gone and the report stays.
     */
    public void borrarReporteErrorPorID(int idrep) {
        try {
            // deleteBuilder para hijos de reporte error detalles
            DeleteBuilder<DetalleReporteError, Integer> deleteBuilder = getHelper().getDetalleReporteErrorDao().deleteBuilder();
            deleteBuilder.where().eq("reporteError_id", idrep);
            getHelper().getDetalleReporteErrorDao().delete(deleteBuilder.prepare());
            // realizo el borrado general de padres reporte errores
            DeleteBuilder<ReporteError, Integer> deleteBuilderReporteError = getHelper().getReporteErrorrDao().deleteBuilder();
            deleteBuilderReporteError.where().eq("reporte_id", idrep);
            getHelper().getReporteErrorrDao().delete(deleteBuilderReporteError.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ReporteError obtenerReporteErrorPorId(int id){
        ReporteError err=null;
        try {
            // queryForId looks up the DAO's id column and returns null when no report has that id.
            err=getHelper().getReporteErrorrDao().queryForId(id);
        }catch (SQLException e){e.printStackTrace();}
        return err;
    }
    public void crearDetalleError(DetalleReporteError det){
        try{
            // The detail must reference an existing ReporteError for
            // obtenerListaJDetalleReporteErrorByReporteID to find it later.
            getHelper().getDetalleReporteErrorDao().create(det);
        }catch(Exception e){e.printStackTrace();}
    }
	public List<DetalleReporteError> obtenerListaJDetalleReporteErrorByReporteID(ReporteError error){
		    List<DetalleReporteError> lst= null;
	        try {
	            // queryForEq is given the ReporteError object itself, so ORMLite compares the
	            // foreign column with that report's id. Returns null on failure.
	            lst = getHelper().getDetalleReporteErrorDao().queryForEq("reporteError_id", error);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return lst;
	}
    public List<ttCentrosCarga> obtenerTodosttCentrosCarga(){
        List<ttCentrosCarga> lst=null;
        try {
            // Returns every loading centre, or null if the query fails.
            lst=getHelper().getTtCentrosCargaDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }

    public List<ttCentrosCarga> obtenerTodosttCentrosCargaPorProveedor(int codigoProveedor) {
        List<ttCentrosCarga> lst = null;
        // Final result is the list of centres whose codprov equals the given supplier code, or
        // null on failure.
        try {
            lst = getHelper().getTtCentrosCargaDao().queryForAll();
            QueryBuilder<ttCentrosCarga, Integer> builder = getHelper().getTtCentrosCargaDao().queryBuilder();
            builder.where().eq("codprov", codigoProveedor);
            PreparedQuery<ttCentrosCarga> query = builder.prepare();
            lst = getHelper().getTtCentrosCargaDao().query(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    public List<ttTiposViajes> obtenerTodosttTiposViajesDao(){
        List<ttTiposViajes> lst=null;
        try {
            // Returns every trip type, or null if the query fails.
            lst=getHelper().getTiposViajesDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }
    public void crearArticulo(Articulo art){
        try{
            // Plain insert. A duplicate id fails, is printed and leaves the stored article
            // unchanged.
            getHelper().getArticuloDao().create(art);
        }catch (Exception e){e.printStackTrace();}
    }
    public void crearOModificarArticulo(Articulo art){
        try{
            // createOrUpdate inserts when no row has the entity's id and updates that row
            // otherwise, so this is the call to use when refreshing articles that may already
            // exist.
            getHelper().getArticuloDao().createOrUpdate(art);
        }catch (Exception e){e.printStackTrace();}
    }
    public List<Articulo> obtenerTodosLosArticulos(){
        List<Articulo> lst=null;
        try{
           // Returns all articles, or null if the query fails.
           lst= getHelper().getArticuloDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }

	public List<Articulo> obtenerArticulos(boolean b) {
		// Filters on the frescura column, so true returns freshness-tracked articles and false the
		// rest. A failure is dropped silently and null is returned.
		List<Articulo> arts = null;

		try {
			QueryBuilder<Articulo, Integer> builder = getHelper().getArticuloDao().queryBuilder();
			builder.where().eq("frescura", b);
			PreparedQuery<Articulo> query = builder.prepare();
			arts = getHelper().getArticuloDao().query(query);
		} catch (Exception e) {

		}
		return arts;
	}

	/**
	 * Exposes the raw DAO so callers can build their own queries. Errors from calls made on it are
	 * not caught here, unlike this class's wrapper methods.
	 */
	public Dao<Articulo, Integer> getArticuloDao() {
		return getHelper().getArticuloDao();
	}

    //region Datos Filtro

    public void crearListaFiltro(List<Filtro> list, Context ctx) throws SQLException{
        // Progress protocol: a start message "0|total|KEY_ACTUALIZA_INI_FILTROS", then
        // "n|total|ACTUALIZAR" after every fourth row, then "n|total|FIN_ACTUALIZAR". With 10
        // filters the receiver sees 0|10, 4|10, 8|10 and 10|10. A failed insert throws
        // SQLException out of the method, so earlier rows stay stored and no end message is sent.
        Dao<Filtro, Integer> dao=getHelper().getFiltroDao();
        int tamaniotoatl=list.size();
        int contador=0;
        try {
            // Broadcast errors are swallowed in their own try blocks so that a failed notification
            // never stops the inserts.
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_FILTROS");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
        for (Filtro filtro : list) {
            contador+=1;
            try {
                // contador counts rows already handled, so the test fires on rows 4, 8, 12 and so
                // on. Sending every fourth row limits broadcast traffic on large lists.
                if (contador % 4 == 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            // Not wrapped in a try: an SQLException here ends the method through its throws
            // clause, unlike the broadcasts around it.
            dao.create(filtro);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            // contador equals the list size here, so the end message reports total|total.
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    //endregion

    public void crearListaVaciosRemito(List<VaciosRemito> list,Context ctx)throws SQLException {
        // Same progress protocol as crearListaFiltro, with start tag
        // KEY_ACTUALIZA_INI_VACIOSREMITO. Rows are created one by one outside any transaction, so
        // a failure leaves the earlier rows stored.
        Dao<VaciosRemito, Integer> dao=getHelper().getVaciosDao();
        int tamaniotoatl=list.size();
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_VACIOSREMITO");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){e.printStackTrace();}
        int contador=0;
        for (VaciosRemito iteremito : list){
            // Counts the row before the modulo test, so the fourth, eighth and later rows trigger
            // an update.
            contador+=1;
            try {
                if (contador % 4 == 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            if (!iteremito.isSoloxblt()){
                iteremito.setSoloxblt(false);
            }
            // A failed create propagates as SQLException, so no end message is sent for a partial
            // load.
            dao.create(iteremito);}
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }

    public void crearListaCentroCarga(List<ttCentrosCarga> list,Context ctx) throws SQLException{
        // Loads loading centres with the crearListaFiltro progress protocol and start tag
        // KEY_ACTUALIZA_INI_CENTROCARGAS. Example with 9 rows: 0|9, 4|9, 8|9, then
        // 9|9|FIN_ACTUALIZAR.
        Dao<ttCentrosCarga,Integer> dao=getHelper().getTtCentrosCargaDao();
        int tamaniotoatl=list.size();
        int contador=0;
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_CENTROCARGAS");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){e.printStackTrace();}
        for (ttCentrosCarga cen : list) {
            contador+=1;
            try {
                if (contador % 4== 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            // An insert failure escapes as SQLException, and the rows inserted before it remain.
            dao.create(cen);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    public void crearListaTipoViajes(List<ttTiposViajes> list,Context ctx)throws SQLException{
        // Same loader pattern for trip types, with start tag KEY_ACTUALIZA_INI_TIPOVIAJES.
        Dao<ttTiposViajes,Integer> dao=getHelper().getTiposViajesDao();
        int tamaniotoatl=list.size();
        int contador=0;
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_TIPOVIAJES");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){e.printStackTrace();}
        for (ttTiposViajes cen : list) {
            contador+=1;
            try {
                if (contador % 4== 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            // No transaction wraps the loop, so each create commits on its own.
            dao.create(cen);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    public void crearListaProveedor(List<Proveedor> list,Context ctx)throws SQLException{
        // Same loader pattern for suppliers, with start tag KEY_ACTUALIZA_PROVEEDOR. Here the
        // start broadcast's errors are dropped without printing.
        Dao<Proveedor,Integer> dao=getHelper().getProveedorDao();
        int tamaniotoatl=list.size();
        int contador=0;
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_PROVEEDOR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
        for (Proveedor prov : list) {
            contador+=1;
            try {
                if (contador % 4== 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            // The first failing supplier ends the load with an SQLException, and the suppliers
            // before it stay stored.
            dao.create(prov);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }

	/**
	 * Uses enviarBrodcast, which has no try of its own, so a broadcast failure also ends the
	 * method. The start message carries KEY_ACTUALIZA_INI_TRANSPORTE and the closing message uses
	 * ACTUALIZAR rather than FIN_ACTUALIZAR. With 7 rows the receiver sees 0|7, 4|7 and 7|7.
	 */
	public void crearAlmacenArticulo(List<AlmacenArticulo> list, Context ctx) throws SQLException {

		Dao<AlmacenArticulo, Integer> dao = getHelper().getAlmacenArticuloDao();
		int tamanioTotal = list.size();
		int contador = 0;

		enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamanioTotal + "|" + "KEY_ACTUALIZA_INI_TRANSPORTE");

		for (AlmacenArticulo art : list) {
			contador += 1;
			if (contador % 4 == 0) {
				enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamanioTotal + "|" + "ACTUALIZAR");
			}
			dao.create(art);
		}
		// Sends total|total even if the loop ended early, but an insert failure throws before
		// reaching this line.
		enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(tamanioTotal) + "|" + tamanioTotal + "|" + "ACTUALIZAR");

	}

    public void borrarTablaArticulo() {
        try {
            // Rebuilds ARTICULOS through the helper, so every stored article disappears at once.
            helper.reCreateTable("ARTICULOS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a supplier-article link by supplier code and supplier article code, with a second
     * check on codartprovsec. queryForFirst returns only the first match, and null is returned on
     * no match or on error.
     */
    public ProveedorArticulo obtenerArticuloxCodArticuloProveedor(int codartprov, int codproveedor) {
        ProveedorArticulo provart = null;
        try {
            QueryBuilder<ProveedorArticulo, Integer> builder = getHelper().getProveedorArticuloDao().queryBuilder();
            builder.where().eq("codprov", codproveedor).and().eq("codartprov", codartprov).or().eq("codartprovsec", codartprov);
            PreparedQuery<ProveedorArticulo> query = builder.prepare();
            provart = getHelper().getProveedorArticuloDao().queryForFirst(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provart;
    }

	public List<ProveedorArticulo> obtenerTodosLosArticuloxCodArticuloProveedor(int codproveedor) {
		// Preset and reset to an empty list, so callers never receive null from this method.
		List<ProveedorArticulo> provart = new ArrayList<>();
		try {
			provart = getHelper().getProveedorArticuloDao().queryForEq("codprov", codproveedor);
		} catch (Exception e) {
			provart = new ArrayList<>();
		}

		return provart;
	}

    /**
     * Filters on the idarticulo column rather than using queryForId, so the lookup uses the
     * article code even if the DAO's id is another column.
     */
    public Articulo obtenerArticuloxId(int idArticulo) {
        Articulo articulo = null;
        try {
            QueryBuilder<Articulo, Integer> builder = getHelper().getArticuloDao().queryBuilder();
            builder.where().eq("idarticulo", idArticulo);
            PreparedQuery<Articulo> query = builder.prepare();
            articulo = getHelper().getArticuloDao().queryForFirst(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articulo;
    }

	/**
	 * With no match, get(0) throws IndexOutOfBoundsException and the catch returns null. With
	 * several matches only the first is returned.
	 */
	public Articulo obtenerArticuloxCodigoBarraUnitario(String codigobarra) {
		try {
			return getHelper().getArticuloDao().queryForEq("codbarrauni", codigobarra).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Returns the DAO's list directly, which may be empty. The preset empty list is used only when
     * the query fails.
     */
    public List<Articulo> obtenerTodosArticuloxCodigoBarra(String codigobarra) {
        List<Articulo> artslist = new ArrayList<>();
        try {
            return getHelper().getArticuloDao().queryForEq("codbarrauni", codigobarra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return artslist;
    }

    /**
     * Returns the number of rows changed: 0 when no article has that idarticulo, -1 when the
     * update fails.
     */
    public int actualizarArticuloAnulado(Boolean anulado, int idArticulo) {
        try {
            UpdateBuilder<Articulo, Integer> up = getHelper().getArticuloDao().updateBuilder();
            up.where().eq("idarticulo", idArticulo);
            up.updateColumnValue("anulado", anulado);
            return up.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A null code leaves its column as it is, so passing only codBarraBulto changes only
     * codbarrablt. Returns rows changed, or -1 on failure.
     */
    public int actualizarCodBarra(String codBarraUni, String codBarraBulto, int idArticulo) {
        try {
            UpdateBuilder<Articulo, Integer> up = getHelper().getArticuloDao().updateBuilder();
            up.where().eq("idarticulo", idArticulo);
            if (codBarraUni != null) {
                up.updateColumnValue("codbarrauni", codBarraUni);
            }
            if (codBarraBulto != null) {
                up.updateColumnValue("codbarrablt", codBarraBulto);
            }
            return up.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Matches the bulk barcode exactly and returns the first article. Errors are swallowed
     * silently and give null.
     */
    public Articulo obtenerArticuloxCodigoBarraBulto(String codigobarra){
        Articulo art=null;
        try{
            QueryBuilder<Articulo, Integer> builder = getHelper().getArticuloDao().queryBuilder();
            builder.where().eq("codbarrablt", codigobarra);
            PreparedQuery<Articulo> query = builder.prepare();
            art=getHelper().getArticuloDao().queryForFirst(query);
        }catch (Exception e){}
        return art;
    }

    /**
     * queryForFirst stops at the first weighable article, so this is an existence check. An error
     * also gives false, the same as finding none.
     */
    public boolean verificarExistenciaDeArticulosPesables() {
        Boolean esPesable = false;
        try {
            QueryBuilder<Articulo, Integer> builder = getHelper().getArticuloDao().queryBuilder();
            builder.where().eq("pesable", true);
            PreparedQuery<Articulo> query = builder.prepare();
            return (getHelper().getArticuloDao().queryForFirst(query) != null ? true : false);
        } catch (Exception e) {
        }
        return esPesable;
    }
    /**
     * Single insert of a freshness lot; the list overload at crearLoteFrescura(List) inserts row
     * by row.
     */
    public void crearLoteFrescura(LoteFrescura lote){
        try{
            getHelper().getLoteFrescuraDao().create(lote);
        }catch (Exception e){e.printStackTrace();}
    }

	/**
	 * update matches by the lot's id field, so the object must come from the database or carry a
	 * stored id.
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
	 * Deletes by primary key. An unknown id deletes nothing and raises no error.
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
	 * Deletes lots one at a time. If one delete throws, the loop stops and the lots after it stay.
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

	public void eliminarTodosLoteFrescuraPorCodigoArticulo(int idArticulo) {
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			// Reads the article's lots first and deletes each by entity, so all lot rows of that
			// article are removed unless a delete fails midway.
			List<LoteFrescura> lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);

			for (LoteFrescura loteFrescura : lotesFrescura) {
				daoLoteFrescura.delete(loteFrescura);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds idArticulo AND (fromServer OR fromApp), then groups by fecVto, so each expiry date
	 * yields a single row. For the columns that are not grouped, SQLite picks which row's values
	 * appear. Any error gives an empty list.
	 */
	public List<LoteFrescura> obtenerTodosLoteFrescuraAjustePorArticuloFromServerAndFromApp(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();

			QueryBuilder<LoteFrescura, Integer> queryBuilder = daoLoteFrescura.queryBuilder();

			Where<LoteFrescura, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);

			// ORMLite's and() and or() with Where arguments pop clauses from the builder's stack
			// in order. The two flag clauses are combined by or() first, then joined to the
			// idArticulo clause by and().
			queryBuilder.setWhere(where.and(where, where.or(where.eq("fromServer", true), where.eq("fromApp", true))));
			queryBuilder.groupBy("fecVto");

			PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
			lotesFrescura = daoLoteFrescura.query(preparedQuery);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescura>();
		}
		return lotesFrescura;
	}

	public List<LoteFrescuraAjuste> obtenerTodosLoteFrescuraAjustePorArticulo(int idArticulo) {
		List<LoteFrescuraAjuste> lotesFrescura = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();

			// Returns every adjustment lot of the article, or an empty list on failure.
			lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescuraAjuste>();
		}
		return lotesFrescura;
	}

	public List<LoteFrescura> obtenerTodosLoteFrescura() {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();
			// Returns every freshness lot, or the preset empty list when the query fails.
			lotesFrescura = daoLoteFrescura.queryForAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lotesFrescura;
	}

	public List<LoteFrescura> obtenerTodosLoteFrescuraPorArticulo(int idArticulo) {
		List<LoteFrescura> lotesFrescura = new ArrayList<LoteFrescura>();
		try {
			Dao<LoteFrescura, Integer> daoLoteFrescura = getHelper().getLoteFrescuraDao();

			// Returns all lots of the article regardless of source or counted state, and an empty
			// list on failure.
			lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			lotesFrescura = new ArrayList<LoteFrescura>();
		}
		return lotesFrescura;
	}

	/**
	 * Matches fecVto with LIKE %fecha%, so a partial string finds any expiry containing it and the
	 * first such lot wins. A null fecha fails on trim() and, like any error, gives null.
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

	/**
	 * Keeps lots of the article with fromServer false, that is, those entered in the app. The
	 * comparison uses LIKE against the boolean value. Failures return the empty list.
	 */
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
	 * Counted lots of the article. Returns an empty list when there are none but null on error, so
	 * callers must check for both.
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
	 * Counts the article's counted lots that have an expiry date by loading them and taking
	 * size(). No rows and a failure both give 0.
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
	 * Same count without the article filter: every counted lot in the table.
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
	 * Counts the article's lots whose fecVto is not null, loading the rows to take their size. 0
	 * on none or on error.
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
	 * Returns all freshness lots, or an empty list if the query fails.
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
	 * Each lot gets its own try, so a failed insert skips only that lot and the rest are still
	 * stored.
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
	 * Single insert of an adjustment lot. Failures are printed and dropped.
	 */
	public void crearLoteFrescuraAjuste(LoteFrescuraAjuste loteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.create(loteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches the adjustment lot by its id field.
	 */
	public void actualizarLoteFrescuraAjuste(LoteFrescuraAjuste loteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.update(loteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes by primary key. A missing id removes nothing.
	 */
	public void eliminarLoteFrescuraAjuste(int idLoteFrescuraAjuste) {
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			daoLoteFrescura.deleteById(idLoteFrescuraAjuste);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * delete(Collection) removes all given lots by their ids in one call, unlike
	 * eliminarTodosLoteFrescura, which loops.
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
	 * Loads the article's adjustment lots, then deletes each. A failure midway leaves the
	 * remaining ones.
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
	 * Child ttart rows of the article are those whose padre is false. An error or a null result
	 * gives an empty list.
	 */
	public List<TtArt> obtenerTodos_TtArtHijo_PorArticulo(int idArticulo) {
		try {
			Dao<TtArt, Integer> daoTtArt = getHelper().getTtArtDao();
			QueryBuilder<TtArt, Integer> queryBuilder = daoTtArt.queryBuilder();

			// Three statements on one line build idarticulo = ? AND padre LIKE false.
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
	 * LIKE %fecha% match. The first row is returned, and when nothing matches get(0) throws and
	 * the catch gives null.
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
	 * Adjusted lots of the article. An empty list means none, null means the query failed.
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
	 * Not-yet-adjusted lots of the article, with the same split: empty when none, null on error.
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
	 * Counts the article's adjusted lots that have a fecVto, by loading them and taking size(). 0
	 * on none or error.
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
	 * The filter uses the ajustado column together with a non-null fecVto. Returns 0 on an error.
	 */
	public int obtenerCantidadLoteFrescuraAjustePorArticuloNoAjustado(int idArticulo) {
		// Rows are loaded only to be counted, so the cost grows with the number of matching lots.
		List<LoteFrescuraAjuste> lotesFrescuraAjuste = new ArrayList<LoteFrescuraAjuste>();
		try {
			Dao<LoteFrescuraAjuste, Integer> daoLoteFrescura = getHelper().getLoteFrescuraAjusteDao();
			QueryBuilder<LoteFrescuraAjuste, Integer> queryBuilder = daoLoteFrescura.queryBuilder();
			Where<LoteFrescuraAjuste, Integer> where = queryBuilder.where();
			where.eq("idArticulo", idArticulo);
			where.and();
			where.eq("ajustado", false);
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
	 * Returns the rows themselves, every adjusted lot across all articles, rather than a number.
	 * Callers count with size(). Null on error.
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
	 * Counts the article's adjusted lots with a non-null fecVto. The conditions match
	 * obtenerCantidadLoteFrescuraAjustePorArticuloAjustado, listed in a different order.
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
	 * Returns all adjustment lots, or an empty list if the query fails.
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
	 * Per-row try: a failing adjustment lot is skipped and the others are still inserted.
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

	public void borrarTtList() {
		try {
			// Rebuilds ttList through the helper, discarding every row.
			helper.reCreateTable("ttList");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void borrarTablaPresentaciones() {
		try {
			// Rebuilds the presentaciones table through the helper, discarding every row.
			helper.reCreateTable("presentaciones");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void borrarLotAgregaArticulo() {
		try {
			// Rebuilds LOTE_AGREGA_ARTICULO through the helper, discarding every row.
			helper.reCreateTable("LOTE_AGREGA_ARTICULO");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void crearLoteAgregaArticulo(LoteAgregaArticulo loteFrescura) {
		try {
			// Single insert of an added lot. Failures are printed and dropped.
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.create(loteFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarLoteAgregaArticulo(int idLoteAgregaArticulo) {
		try {
			// Deletes an added lot by primary key. A missing id removes nothing.
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.deleteById(idLoteAgregaArticulo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void eliminarTodosLoteAgregaArticulo(List<LoteAgregaArticulo> lotesFrescura) {

		try {
			// Removes all the given added lots by id in a single DAO call.
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			daoLoteFrescura.delete(lotesFrescura);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void eliminarTodosLoteAgregaArticuloPorCodigoArticulo(int idArticulo) {

		try {
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();

			// Fetches the article's added lots first, then deletes them one by one. A failure
			// stops the loop and leaves the rest.
			List<LoteAgregaArticulo> lotesFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);

			for (LoteAgregaArticulo loteFrescura : lotesFrescura) {
				daoLoteFrescura.delete(loteFrescura);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public List<LoteAgregaArticulo> obtenerTodosLoteAgregaArticuloPorArticulo(int idArticulo) {
		List<LoteAgregaArticulo> loteFrescura = new ArrayList<LoteAgregaArticulo>();
		try {
			// Returns the article's added lots regardless of serie or numero, or an empty list on
			// failure.
			Dao<LoteAgregaArticulo, Integer> daoLoteFrescura = getHelper().getLoteAgregarArticuloDao();
			loteFrescura = daoLoteFrescura.queryForEq("idArticulo", idArticulo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loteFrescura;
	}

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
			// Case 0 checks the plain pallets, bultos and unidades columns, and a lot passes when
			// any one of them differs from "0". Cases 1 and 3 use the good-condition columns,
			// cases 2 and 5 the bad-condition ones, and case 6 the automatic returnables. Any
			// other value adds no clause.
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

			// The Where already belongs to this builder, so setWhere simply confirms it before
			// prepare.
			queryBuilder.setWhere(where);
			PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
			// Returns the matching lots, or the preset empty list if preparing or running the
			// query fails.
			loteFrescura = daoLoteFrescura.query(preparedQuery);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loteFrescura;
	}

	/**
	 * Unlike the LIKE lookups elsewhere, this one requires fecVto to equal the trimmed string
	 * exactly. Any error gives an empty list.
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

    /**
     * Sums the app-entered quantities in lote_agrega per expiry date. The article id is
     * concatenated into the SQL, while the date pattern goes through a ? parameter wrapped in %
     * wildcards. Example: two rows with the same fecVto and pallets 2 and 3 yield one LoteFrescura
     * with pallets 5.
     */
    public List<LoteFrescura> obtenerLoteFrescuraAcumFromAppPorArticuloYFecha(int idArticulo, String fec_vto) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(pallets)AS cantstkpallets,SUM(bultos)AS cantstkbultos ,SUM(unidades) AS cantstkunidades, SUM(peso) AS cantstkpeso  FROM lote_agrega where idArticulo = "+idArticulo + " AND fecVto LIKE ?"+" GROUP BY  fecVto";

            // The bound argument "%" + fec_vto + "%" lets any expiry containing the text match,
            // and grouping then gives one summed row per distinct fecVto.
            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, new String[]{"%" + fec_vto + "%"});
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int pallets = cursor.getInt(cursor.getColumnIndex("cantstkpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("cantstkbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("cantstkunidades"));
                // The SUM of peso is read as text and stored as a String, so the caller sees
                // whatever text SQLite renders for the sum.
                String peso = cursor.getString(cursor.getColumnIndex("cantstkpeso"));

                LoteFrescura loteFrescura = new LoteFrescura();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setFecVto(fecVto);
                loteFrescura.setPallets(pallets);
                loteFrescura.setBultos(bultos);
                loteFrescura.setUnidades(unidades);
                loteFrescura.setPeso(peso);
                Loteslista.add(loteFrescura);
            }
            // The cursor is closed only after the loop ends normally. If an exception interrupts
            // reading, control jumps to the catch and skips this close.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return Loteslista;
    }

    /**
     * Sums the server-loaded stock columns (stkpallets and the rest) of lote_frescura per expiry
     * date. fromServer = 1 compares with the integer form SQLite uses for true.
     */
    public List<LoteFrescura> obtenerLoteFrescuraAcumFromServerPorArticulo(int idArticulo) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(stkpallets)AS cantstkpallets,SUM(stkbultos)AS cantstkbultos ,SUM(stkunidades) AS cantstkunidades, SUM(stkpeso) AS cantstkpeso  FROM lote_frescura where idArticulo = "+idArticulo + " AND fromServer = 1"+" GROUP BY  fecVto";

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int stkpallets = cursor.getInt(cursor.getColumnIndex("cantstkpallets"));
                int stkbultos = cursor.getInt(cursor.getColumnIndex("cantstkbultos"));
                int stkunidades = cursor.getInt(cursor.getColumnIndex("cantstkunidades"));
                String stkpeso = cursor.getString(cursor.getColumnIndex("cantstkpeso"));

                LoteFrescura loteFrescura = new LoteFrescura();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setFecVto(fecVto);
                // The sums go into the stk* setters, keeping them apart from the counted pallets,
                // bultos and unidades fields.
                loteFrescura.setStkpallets(stkpallets);
                loteFrescura.setStkbultos(stkbultos);
                loteFrescura.setStkunidades(stkunidades);
                loteFrescura.setStkpeso(stkpeso);
                Loteslista.add(loteFrescura);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return Loteslista;
    }

    /**
     * Totals per expiry date of every lote_agrega row of the article, whatever its serie and
     * numero, returned as LoteAgregaArticulo objects.
     */
    public List<LoteAgregaArticulo> obtenerLoteAgregaFrescuraAcumFromAppPorArticulo(int idArticulo) {
        List<LoteAgregaArticulo> Loteslista = new ArrayList<LoteAgregaArticulo>();
        try {
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(pallets)AS sumpallets,SUM(bultos)AS sumbultos ,SUM(unidades) AS sumunidades, SUM(peso) AS sumpeso  FROM lote_agrega where idArticulo = "+idArticulo + " GROUP BY  fecVto";

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int pallets = cursor.getInt(cursor.getColumnIndex("sumpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("sumbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("sumunidades"));
                String peso = cursor.getString(cursor.getColumnIndex("sumpeso"));

                LoteAgregaArticulo loteFrescura = new  LoteAgregaArticulo();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setFecVto(fecVto);
                loteFrescura.setPallets(pallets);
                loteFrescura.setBultos(bultos);
                loteFrescura.setUnidades(unidades);
                loteFrescura.setPeso(peso);
                Loteslista.add(loteFrescura);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return Loteslista;
    }

    /**
     * Same sums as obtenerLoteFrescuraAcumFromServerPorArticulo but over counted quantities of
     * app-entered lots (fromServer = 0), one LoteFrescura per fecVto.
     */
    public List<LoteFrescura> obtenerLoteFrescuraAcumFromAppPorArticulo(int idArticulo) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(pallets)AS sumpallets,SUM(bultos)AS sumbultos ,SUM(unidades) AS sumunidades, SUM(peso) AS sumpeso  FROM lote_frescura where idArticulo = "+idArticulo+" AND fromServer = 0 GROUP BY  fecVto";

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int pallets = cursor.getInt(cursor.getColumnIndex("sumpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("sumbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("sumunidades"));
                String peso = cursor.getString(cursor.getColumnIndex("sumpeso"));

                LoteAgregaArticulo loteAgregaArticulo = new LoteAgregaArticulo();

                LoteFrescura loteFrescura = new LoteFrescura();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setFecVto(fecVto);
                loteFrescura.setPallets(pallets);
                loteFrescura.setBultos(bultos);
                loteFrescura.setUnidades(unidades);
                loteFrescura.setPeso(peso);
                Loteslista.add(loteFrescura);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return Loteslista;
    }

    /**
     * obtiene los totales de la tabla lote_frescura del articulo (cargados desde el server y desde la app),
     * sin agrupar
     */
    public LoteFrescura obtenerLoteFrescuraAcumSinAgruparFromServerYAppPorLotePorArticulo(int idArticulo) {
        LoteFrescura loteFrescura = null;
        try {
            // No GROUP BY, so SQLite always returns exactly one aggregate row. An article without
            // lots still gives a row whose sums are NULL, and fecVto comes from an arbitrary
            // matching row. Both counted and stock sums end up in one object.
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(pallets)AS sumpallets,SUM(bultos)AS sumbultos ,SUM(unidades) AS sumunidades, SUM(peso) AS sumpeso, "
                    + "SUM(stkpallets)AS cantstkpallets,SUM(stkbultos)AS cantstkbultos ,SUM(stkunidades) AS cantstkunidades, SUM(stkpeso) AS cantstkpeso  "
                    + "FROM lote_frescura where idArticulo = "+idArticulo;

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int pallets = cursor.getInt(cursor.getColumnIndex("sumpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("sumbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("sumunidades"));
                String peso = cursor.getString(cursor.getColumnIndex("sumpeso"));

                int stkpallets = cursor.getInt(cursor.getColumnIndex("cantstkpallets"));
                int stkbultos = cursor.getInt(cursor.getColumnIndex("cantstkbultos"));
                int stkunidades = cursor.getInt(cursor.getColumnIndex("cantstkunidades"));
                String stkpeso = cursor.getString(cursor.getColumnIndex("cantstkpeso"));

                LoteAgregaArticulo loteAgregaArticulo = new LoteAgregaArticulo();


                // Built inside the loop, so the single aggregate row decides the result. Null is
                // returned only if the query fails.
                loteFrescura = new LoteFrescura();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setFecVto(fecVto);
                loteFrescura.setPallets(pallets);
                loteFrescura.setBultos(bultos);
                loteFrescura.setUnidades(unidades);
                loteFrescura.setPeso(peso);

                loteFrescura.setStkpallets(stkpallets);
                loteFrescura.setStkbultos(stkbultos);
                loteFrescura.setStkunidades(stkunidades);
                loteFrescura.setStkpeso(stkpeso);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return loteFrescura;
    }

    /**
     * obtiene los totales de la tabla lote_agrega del articulo, sin agrupar
     */
    public LoteAgregaArticulo obtenerLoteAgregaAcumSinAgruparPorLotePorArticulo(int idArticulo) {
        LoteAgregaArticulo loteAgregaArticulo = null;
        try {
            // Whole-article totals of lote_agrega without grouping. Like the lote_frescura
            // version, the aggregate always yields one row, with NULL sums when the article has no
            // added lots.
            String refreshQuery = "SELECT idArticulo , SUM(pallets)AS sumpallets,"
                    + "SUM(bultos)AS sumbultos ,SUM(unidades) AS sumunidades, SUM(peso) AS sumpeso  "
                    + "FROM lote_agrega where idArticulo = "+idArticulo;

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                int pallets = cursor.getInt(cursor.getColumnIndex("sumpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("sumbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("sumunidades"));
                String peso = cursor.getString(cursor.getColumnIndex("sumpeso"));


                // Created from the single aggregate row. An exception before this point leaves the
                // result null.
                loteAgregaArticulo = new LoteAgregaArticulo();
                loteAgregaArticulo.setIdArticulo(idArt);
                loteAgregaArticulo.setPallets(pallets);
                loteAgregaArticulo.setBultos(bultos);
                loteAgregaArticulo.setUnidades(unidades);
                loteAgregaArticulo.setPeso(peso);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return loteAgregaArticulo;
    }

    public LoteAgregaArticulo obtenerLoteAgregaAcumPorArticulo(int idArticulo) {
        LoteAgregaArticulo loteFrescura = null;
        try {
            // Same single-row totals as obtenerLoteAgregaAcumSinAgruparPorLotePorArticulo:
            // pallets, bultos and unidades as ints, the peso sum as text.
            String refreshQuery = "SELECT idArticulo , SUM(pallets)AS sumpallets,SUM(bultos)AS sumbultos ,SUM(unidades) AS sumunidades, SUM(peso) AS sumpeso  FROM lote_agrega where idArticulo = "+idArticulo;

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, null);
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                int pallets = cursor.getInt(cursor.getColumnIndex("sumpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("sumbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("sumunidades"));
                String peso = cursor.getString(cursor.getColumnIndex("sumpeso"));


                loteFrescura = new LoteAgregaArticulo();
                loteFrescura.setIdArticulo(idArt);
                loteFrescura.setPallets(pallets);
                loteFrescura.setBultos(bultos);
                loteFrescura.setUnidades(unidades);
                loteFrescura.setPeso(peso);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return loteFrescura;
    }
    
    public Articulo obtenerArticuloxDescripcion(String descripcionArticulo) {
        Articulo articulo = null;
        try {
            QueryBuilder<Articulo, Integer> queryBuilder = getHelper().getArticuloDao().queryBuilder();
            // Substring match with %...% on dsarticulo, and queryForFirst returns only the first
            // hit. An empty description matches every article.
            queryBuilder.where().like("dsarticulo","%"+descripcionArticulo+"%");
            PreparedQuery<Articulo> preparedQuery = queryBuilder.prepare();

            articulo = getHelper().getArticuloDao().queryForFirst(preparedQuery);


        }catch (Exception e){
            e.printStackTrace();
        }
        return articulo;
    }
    
    public LoteAgregaArticulo obtenerLoteAgregaArticuloxId(int idloteAgregaArticulo) {
        LoteAgregaArticulo  loteAgregaArticulo = null;
        try {
            // queryForId uses the DAO's id column. Null when missing or on SQL error.
            loteAgregaArticulo = getHelper().getLoteAgregarArticuloDao().queryForId(idloteAgregaArticulo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return loteAgregaArticulo;
    }

    public void eliminarLoteAgregaArticuloPorArticuloYFecha(int idArticulo,String fecha) {
        List<LoteAgregaArticulo> listaLoteAgregaArticulo = new ArrayList<>();
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // Chooses rows by article and by fecVto containing the trimmed date, then deletes them
            // one at a time. A null fecha throws at trim() and nothing is deleted.
            queryBuilder.where().eq("idArticulo",idArticulo).and().like("fecVto","%"+fecha.trim()+"%");
            PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
            listaLoteAgregaArticulo = getHelper().getLoteAgregarArticuloDao().query(preparedQuery);

            for (LoteAgregaArticulo LoteAgregaArticulo : listaLoteAgregaArticulo) {
                getHelper().getLoteAgregarArticuloDao().delete(LoteAgregaArticulo);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void eliminarLoteAgregaArticuloConteoEnCeroPorArticulo(int idArticulo) {
        List<LoteAgregaArticulo> listaLoteAgregaArticulo = new ArrayList<>();
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // Targets placeholder rows: no expiry date and pallets, bultos and unidades all "0".
            // Deleting them keeps article entries that were opened but never counted out of the
            // totals.
            queryBuilder.where().eq("idArticulo",idArticulo).and()
                                .isNull("fecVto").and()
                                .eq("pallets", "0").and()
                                .eq("bultos","0").and()
                                .eq("unidades","0");

            PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
            listaLoteAgregaArticulo = getHelper().getLoteAgregarArticuloDao().query(preparedQuery);

            for (LoteAgregaArticulo LoteAgregaArticulo : listaLoteAgregaArticulo) {
                getHelper().getLoteAgregarArticuloDao().delete(LoteAgregaArticulo);
            }

        }catch (Exception e){

            // Log.e is used here instead of printing the stack trace, so only the exception
            // message is recorded.
            Log.e("Exception: ",e.getMessage());
        }
    }

    public void eliminarLoteFrescuraPorArticuloYFecha(int idArticulo,String fecha) {
        List<LoteFrescura> listaLoteFrescura = new ArrayList<>();
        try {
            QueryBuilder<LoteFrescura, Integer> queryBuilder = getHelper().getLoteFrescuraDao().queryBuilder();
            // Removes the article's freshness lots whose fecVto contains the trimmed date, from
            // both server and app. Any error, including a null fecha, is dropped silently.
            queryBuilder.where().eq("idArticulo",idArticulo).and().like("fecVto", "%" + fecha.trim() + "%");
             PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
             listaLoteFrescura = getHelper().getLoteFrescuraDao().query(preparedQuery);

            for (LoteFrescura loteFrescura : listaLoteFrescura) {
                getHelper().getLoteFrescuraDao().delete(loteFrescura);
            }

        }catch (Exception e){

        }
    }

    public void eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(int idArticulo,String fecha) {
        List<LoteFrescura> listaLoteFrescura = new ArrayList<>();
        try {
            QueryBuilder<LoteFrescura, Integer> queryBuilder = getHelper().getLoteFrescuraDao().queryBuilder();
            // Adds fromServer = false, so lots that came from the server with the same date
            // survive.
            queryBuilder.where().eq("idArticulo",idArticulo).and()
                                .like("fecVto", "%" + fecha.trim() + "%")
                                .and().eq("fromServer",false);
            PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
            listaLoteFrescura = getHelper().getLoteFrescuraDao().query(preparedQuery);

            for (LoteFrescura loteFrescura : listaLoteFrescura) {
                getHelper().getLoteFrescuraDao().delete(loteFrescura);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarLoteFrescuraPorArticuloCargadosDesdeLaApp(int idArticulo) {
        List<LoteFrescura> listaLoteFrescura = new ArrayList<>();
        try {
            QueryBuilder<LoteFrescura, Integer> queryBuilder = getHelper().getLoteFrescuraDao().queryBuilder();
            // Removes every app-entered lot of the article, whatever its date, leaving server lots
            // in place.
            queryBuilder.where().eq("idArticulo",idArticulo).and()
                    .eq("fromServer",false);
            PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
            listaLoteFrescura = getHelper().getLoteFrescuraDao().query(preparedQuery);

            for (LoteFrescura loteFrescura : listaLoteFrescura) {
                getHelper().getLoteFrescuraDao().delete(loteFrescura);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarLoteFrescuraConteEnCeroPorArticuloDesdeLaApp(int idArticulo) {
        List<LoteFrescura> listaLoteFrescura = new ArrayList<>();
        try {
            QueryBuilder<LoteFrescura, Integer> queryBuilder = getHelper().getLoteFrescuraDao().queryBuilder();
            // Same zero-count, no-date cleanup as the lote_agrega version, restricted to
            // app-entered lots. Errors are ignored silently.
            queryBuilder.where().eq("idArticulo",idArticulo).and()
                        .isNull("fecVto").and()
                        .eq("fromServer",false).and()
                        .eq("pallets", "0").and()
                        .eq("bultos","0").and()
                        .eq("unidades","0");
            PreparedQuery<LoteFrescura> preparedQuery = queryBuilder.prepare();
            listaLoteFrescura = getHelper().getLoteFrescuraDao().query(preparedQuery);

            for (LoteFrescura loteFrescura : listaLoteFrescura) {
                getHelper().getLoteFrescuraDao().delete(loteFrescura);
            }

        }catch (Exception e){

        }
    }

    public List<LoteAgregaArticulo> obtenerTodosLosLoteAgregaArticulo() {
        List<LoteAgregaArticulo> LoteAgregaArticulolista = new ArrayList<LoteAgregaArticulo>();
        try {
            // Returns every added lot, or an empty list on failure.
            LoteAgregaArticulolista = getHelper().getLoteAgregarArticuloDao().queryForAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return LoteAgregaArticulolista;
    }

    public void crearLoteAgregaArticulo(List<LoteAgregaArticulo> lista_loteFrescura) {
        for (LoteAgregaArticulo loteAgregaArticulo : lista_loteFrescura) {
            try {
                // Per-row try: a failing lot is skipped and the loop continues with the next.
                getHelper().getLoteAgregarArticuloDao().create(loteAgregaArticulo);
            }catch (SQLException sqle){
                sqle.printStackTrace();
            }
        }
    }

    public void crearArticuloAcumulado(ArticuloAcumulado articuloAcumulado) {
        try {
            // Single insert. Failures are printed and the accumulated row is not stored.
            getHelper().getArticuloAcumuladoDao().create(articuloAcumulado);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarArticuloAcumulado(int codigo) {
        try {
            // Deletes by the DAO's primary key.
            getHelper().getArticuloAcumuladoDao().deleteById(codigo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarTodosArticuloAcumulados(List<ArticuloAcumulado> listareg) {
        try {
            // Deletes the given rows by id in one DAO call.
            getHelper().getArticuloAcumuladoDao().delete(listareg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarArticuloAcumuladoPorId(int codigo) {
        try {
            DeleteBuilder<ArticuloAcumulado, Integer> deleteBuilder = getHelper().getArticuloAcumuladoDao().deleteBuilder();
            // Builds a DELETE on the id column. The effect matches eliminarArticuloAcumulado when
            // id is the primary key.
            deleteBuilder.where().eq("id",codigo);
            getHelper().getArticuloAcumuladoDao().delete(deleteBuilder.prepare());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarTodosArticuloAcumuladosPorCodigo(int codigo) {
        try {
            // primero obtengo los registros a eliminar
            List<ArticuloAcumulado> lista = getHelper().getArticuloAcumuladoDao().queryForEq("idarticulo",codigo);
            for (ArticuloAcumulado articuloAcumulado : lista) {
                getHelper().getArticuloAcumuladoDao().delete(articuloAcumulado);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarTodosArticulosAcumuladosPorEstadoIdArticulo(boolean ingresamalestado,int codigo) {
        try {
            DeleteBuilder<ArticuloAcumulado, Integer> deleteBuilder = getHelper().getArticuloAcumuladoDao().deleteBuilder();
            // One DELETE removes the article's rows whose malestado equals the flag, so
            // good-condition and bad-condition accumulations can be cleared separately.
            deleteBuilder.where().eq("malestado",ingresamalestado).and().eq("idarticulo",codigo);
            getHelper().getArticuloAcumuladoDao().delete(deleteBuilder.prepare());
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumuladoPorArticuloIdedepo(int codigo, int iddepo) {
        // Rows for one article in one depot (iddepo). Null on failure, so callers must null-check.
        List<ArticuloAcumulado> articuloAcumuladoLista = null;
        try {
            QueryBuilder<ArticuloAcumulado, Integer> queryBuilder = getHelper().getArticuloAcumuladoDao().queryBuilder();
            queryBuilder.where().eq("idarticulo",codigo).and().eq("iddepo",iddepo);
            PreparedQuery<ArticuloAcumulado> preparedQuery = queryBuilder.prepare();
            articuloAcumuladoLista = getHelper().getArticuloAcumuladoDao().query(preparedQuery);
        }catch (Exception e){
            e.printStackTrace();
            articuloAcumuladoLista = null;
        }
        return articuloAcumuladoLista;
    }

    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumuladoPorArticulo(int codigo) {
        // All of the article's accumulated rows in every depot and both conditions. Null on
        // failure.
        List<ArticuloAcumulado> articuloAcumuladoLista = null;
        try {
            QueryBuilder<ArticuloAcumulado, Integer> queryBuilder = getHelper().getArticuloAcumuladoDao().queryBuilder();
            queryBuilder.where().eq("idarticulo",codigo);
            PreparedQuery<ArticuloAcumulado> preparedQuery = queryBuilder.prepare();
            articuloAcumuladoLista = getHelper().getArticuloAcumuladoDao().query(preparedQuery);
        }catch (Exception e){
            e.printStackTrace();
            articuloAcumuladoLista = null;
        }
        return articuloAcumuladoLista;
    }

//    RUTINAS PARA ARTICULO ACUMULADO

    //Devuelve todos Los Articulos Acumulados por idArticulo y Estado del Prealbaran
    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumuladoPorArticulo(int local_id_article, boolean malestado)

    {
        // Filters by article and by the malestado flag;
        // obtenerTodosLosArticulosAcumuladoPorArticuloEstado applies the same filter. Null on
        // failure.
        List<ArticuloAcumulado> lista = null;

        try {

            QueryBuilder<ArticuloAcumulado, Integer> qb = getHelper().getArticuloAcumuladoDao().queryBuilder();
            qb.where().eq("idarticulo",local_id_article).and().eq("malestado",malestado);
            PreparedQuery<ArticuloAcumulado> pq = qb.prepare();

            lista = getHelper().getArticuloAcumuladoDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
     }
 //Devuelve todos Los Articulos Acumulados por idArticulo y por Estado del prealbaran
    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumuladoPorArticuloEstado(int local_id_article, boolean malestado)
        {

           // Same query as the overload above. Returns null if the query fails.
           List<ArticuloAcumulado> articuloAcumulado_lista = null;

            try {

                QueryBuilder<ArticuloAcumulado, Integer> qb = getHelper().getArticuloAcumuladoDao().queryBuilder();
                qb.where().eq("idarticulo",local_id_article).and().eq("malestado",malestado);
                PreparedQuery<ArticuloAcumulado> pq = qb.prepare();

                articuloAcumulado_lista = getHelper().getArticuloAcumuladoDao().query(pq);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return articuloAcumulado_lista;
        }
   //Borra la tabla Articulo Acumulado
    public void borrarTablaArticuloAcumulado(){
            try {
                // Rebuilds ARTICULOS_ACUMULADOS through the helper, clearing every accumulated
                // row.
                helper.reCreateTable("ARTICULOS_ACUMULADOS");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    //Obtiene todos los Articulos Acumulados
    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumulados(){

        List<ArticuloAcumulado> articulos_acumulados = null;

        try {
            // Returns null, not an empty list, when the query fails.
            articulos_acumulados = getHelper().getArticuloAcumuladoDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return articulos_acumulados;
    }

    //Devuelve el objeto Dao para el modelo ArticuloAcumulado
    public Dao<ArticuloAcumulado, Integer> getArticuloAcumuladoDao() {
        // Gives callers the raw DAO. Exceptions from their own calls are not caught here.
        return getHelper().getArticuloAcumuladoDao();
    }

    //Permite crear i guardar en la bbdd N ArticuloAcumulado
    public void crearArticuloAcumulado(List<ArticuloAcumulado> lista_articulo_acumulado)
   {
        for( ArticuloAcumulado articuloAcumulado: lista_articulo_acumulado)
        {
            try {


                // Each row has its own try, so one failure does not stop the rest.
                getHelper().getArticuloAcumuladoDao().create(articuloAcumulado);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

//-------------------------------------------------------------------------------------

//    RUTINAS PARA PESOS ACUMULADO

    //Permite crear o Guardar un objeto de PesoAccumulado.
    public void crearPesoAcumulado(PesoAcumulado p2 )
    {
        try {
            // Single insert of a weight record. Failures are printed and dropped.
            getHelper().getPesoAcumuladoDao().create(p2);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Permite eliminar un Registro de la tabla PesoAcumulado por id.
    public  void eliminarPesoAcumuladoPorId(int id)
    {
        try {

            // Prepared DELETE on the id column. A missing id removes nothing.
            DeleteBuilder<PesoAcumulado, Integer> deleteBuilder =  getHelper().getPesoAcumuladoDao().deleteBuilder();
            deleteBuilder.where().eq("id", id);
            PreparedDelete<PesoAcumulado> deleteQuery = deleteBuilder.prepare();
            getHelper().getPesoAcumuladoDao().delete(deleteQuery);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //Permite eliminar todos los registros de la bbdd  de PesoAcumulado
   public void eliminarTodosPesosAcumulados(){
       try {

            // Loads every weight row and deletes them one by one. A failure stops the loop and
            // leaves the rest.
            for (PesoAcumulado p3:getHelper().getPesoAcumuladoDao().queryForAll()) {
                getHelper().getPesoAcumuladoDao().delete(p3);
            }
        }
       catch (Exception e) {
            e.printStackTrace();
        }
   }

    //Permite eliminar los registros de la tabla PesoAcumulado que cumplan idArticulo (el estado no se tiene en cuenta)
   public void eliminarTodosPesosAcumuladosIdArticulo(int idArticulo, boolean esMalEstado){
       try {

           DeleteBuilder<PesoAcumulado, Integer> deleteBuilder =  getHelper().getPesoAcumuladoDao().deleteBuilder();
           // The filter uses idarticulo only, so rows of both conditions are removed together.
           deleteBuilder.where().eq("idarticulo",idArticulo);
           PreparedDelete<PesoAcumulado> deleteQuery = deleteBuilder.prepare();
                getHelper().getPesoAcumuladoDao().delete(deleteQuery);


        } catch (Exception e) {
            e.printStackTrace();
        }

   }

    //Permite eliminar todos los registros de la tabla PesoAcumulado por idArticulo
    public void eliminarTodosPesosAcumuladosPorArticulo(int idArticulo){
        try {

                // Deletes entity by entity the rows returned by queryForEq, the same set the
                // builder-based method above removes in one statement.
                for ( PesoAcumulado p3:getHelper().getPesoAcumuladoDao().queryForEq("idarticulo",idArticulo)) {
                    getHelper().getPesoAcumuladoDao().delete(p3);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Permite obtener todos los pesoAcumulados por idArticulo
    public List<PesoAcumulado> obtenerTodosLosPesosAcumuladoPorArticulo(int local_id_article)

    {
        List<PesoAcumulado> pesoAcumulado_lista = null;

        try {
            // Returns null on failure, otherwise the article's weight rows in both conditions.
            pesoAcumulado_lista = getHelper().getPesoAcumuladoDao().queryForEq("idarticulo",local_id_article);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return pesoAcumulado_lista;
    }

    //Permite obtener Todos los Articulos Pesables acumulado segun el estado de la linea del prealbaran y por ID de articulo.
    public List<PesoAcumulado> obtenerTodosLosArticulosPesableAcumuladoPorArticuloEstado(boolean malestado,int idArticulo)
    {
        List<PesoAcumulado> pesoAcumulado_lista = null;

        try {
            QueryBuilder<PesoAcumulado, Integer> qb = getHelper().getPesoAcumuladoDao().queryBuilder();
            // Filters by article and malestado, so good and bad-condition weights come back
            // separately. Null on failure.
            qb.where().eq("idarticulo",idArticulo).and().eq("malestado",malestado);
            PreparedQuery<PesoAcumulado> pq = qb.prepare();
            pesoAcumulado_lista = getHelper().getPesoAcumuladoDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return pesoAcumulado_lista;
    }

    //Permite obtener una lista con todos los PesosAcumulados
    public List<PesoAcumulado> obtenerTodosLosPesosAcumulados(){

        List<PesoAcumulado> pesoAcumulados_lista = null;

        try {
            // Returns every weight row, or null when the query fails.
            pesoAcumulados_lista = getHelper().getPesoAcumuladoDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pesoAcumulados_lista;
    }

    //Permite obtener un objeto Dao del tipo PesoAcumuado.
    public Dao<PesoAcumulado, Integer> getPesoAcumuladoDao() {
        // Raw DAO access for callers' own queries, with no error handling.
        return getHelper().getPesoAcumuladoDao();
    }

    //Permite crear y guardar en la bbdd N pesos acumulados
    public void crearPesoAcumulado(List<PesoAcumulado> lista_peso_acumulado)
    {
        for( PesoAcumulado pesoacumulado: lista_peso_acumulado)
        {
            try {


                // Per-row try: a failing weight row is skipped and the loop continues.
                getHelper().getPesoAcumuladoDao().create(pesoacumulado);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

//---------------------------------------------------------------------------
//    RUTINAS PARA DEPOSITO

    public void crearDeposito(Deposito dep){
        try {
            // Single insert of a depot. Failures are printed and dropped.
            getHelper().getDepositoDao().create(dep);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Deposito> obtenerListaDepositoBuenEstado() {

        List<Deposito> lista_deposito = null;
        //Forma una lista con todos los depositos de la bbdd
        try {
             // The list read here is overwritten by the filtered query that follows.
             lista_deposito = getHelper().getDepositoDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Forma una nueva lista de depositos en la que s olo cargara los depositos cuyo estado no este modificado
        try {
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            // Keeps depots whose malestado is false. A failure of this query returns null straight
            // away, before the transport filter runs.
            qb.where().eq("malestado",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            qb.orderBy("xdefecto",true);
            lista_deposito = getHelper().getDepositoDao().query(pq);


        } catch (Exception e) {
            return null;
        }
        // Then drops depots used as iddepoasoc by some transport, which costs one extra query per
        // depot.
        lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);

        //Devuelve nueva lista de depositos con estados no modificados.
        return lista_deposito;
    }

    /**
     * Keeps depots that no Transporte links through iddepoasoc. Example: depots 1, 2 and 3, with
     * one transport whose iddepoasoc is 2, return depots 1 and 3. Order is kept, and the method
     * issues one query per depot.
     */
    private List<Deposito> filtrarDepoAsocATransporteFranquisiado(List<Deposito> lista_deposito) {

        List<Deposito> lista_deposito_sinDepoVirtual=new ArrayList<>();
        for (Deposito deposito:lista_deposito) {

            //Solo se conservan los depositos que no estan asociados a un transporte franquiciado.
            if (obtenerTransportexIdDepoAsoc(deposito.getIddepo())==null) {
                lista_deposito_sinDepoVirtual.add(deposito);
            }
        }
        return lista_deposito_sinDepoVirtual;
    }


    //Permite obtener la lista de todos los depositos ordenada por xdefecto, opcionalmente sin los depositos virtuales
    public List<Deposito> obtenerListaDeposito(boolean filtrarDepoVirtuales) {

        List<Deposito> lista_deposito = null;
        //Forma una lista con todos los depositos de la bbdd
        try {
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            // false gives descending order on xdefecto, so depots with the higher default value
            // come first.
            qb.orderBy("xdefecto",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Filtering is optional here, unlike the good-condition and bad-condition readers, which
        // always drop depots linked to a transport.
        if (filtrarDepoVirtuales) {
            lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);
        }
        try {
            // If the query failed, the list is null and size() throws. The catch rethrows it as a
            // RuntimeException, so in this method a database failure does reach the caller.
            Log.d(TAG,"obtenerListaDeposito filtrarDepoVirtuales:"+filtrarDepoVirtuales+" size:"+lista_deposito.size());

            return lista_deposito;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //Permite obtener la lista de depositos en buen estado
    public List<Deposito> obtenerListaDepositosBuenEstado() {

        List<Deposito> lista_deposito = null;
        try {
            lista_deposito = getHelper().getDepositoDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            // Good-condition depots only (malestado false). A query failure gives null.
            qb.where().eq("malestado",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);


        } catch (Exception e) {
            return null;
        }
            // Drops depots linked to a transport through iddepoasoc, as in
            // obtenerListaDepositoBuenEstado.
            lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);

        return lista_deposito;
    }


    //Permite obtener la lista de depositos en mal estado
    public List<Deposito> obtenerListaDepositosMalEstado() {

        List<Deposito> lista_deposito = null;
        try {
            lista_deposito = getHelper().getDepositoDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            // Bad-condition depots (malestado true), with null on query failure and the same
            // transport filter afterwards.
            qb.where().eq("malestado",true);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);

        } catch (Exception e) {
            return null;
        }
        lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);

        return lista_deposito;
    }

    //Permite obtener un deposito por su id.
    public Deposito obtenerDepositoxId( int depositoID)
    {
        Deposito depo=null;
        List<Deposito> depoLista;

        try {
            // Takes the first depot whose iddepo column matches. Null when none match or the query
            // fails.
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            qb.where().eq("iddepo",depositoID);
            PreparedQuery<Deposito> pq = qb.prepare();
            depoLista = getHelper().getDepositoDao().query(pq);

            if (depoLista!=null){
                if (depoLista.size()>0){
                    depo = depoLista.get(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return depo;

    }


    //Permite obtener un deposito por su id.
    public Deposito obtenerDepositoxIdDepo(int depositoID) {
        Deposito deposito = null;
        try {
            // Same lookup as obtenerDepositoxId using queryForFirst, with the error swallowed
            // silently.
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            qb.where().eq("iddepo",depositoID);
            PreparedQuery<Deposito> pq = qb.prepare();
            deposito = getHelper().getDepositoDao().queryForFirst(pq);
        } catch (SQLException e) {
        }
        return deposito;

    }

    //Borra la tabla Deposito
    public void borrarTablaDeposito(){
        try {
            // Rebuilds DEPOSITO through the helper, clearing every depot.
            helper.reCreateTable("DEPOSITO");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

//------------------------------------------------------------------------------------------------------------------------

   //RUTINAS PARA MOVIMIENTO_STOCK
   //Agrega un movimiento_Stock
    public void crearMovimiento_Stock(MovimientoStock movi_stock){
        try {
            // Single insert of a stock movement type. Failures are printed and dropped.
            getHelper().getMovimientoStockDao().create(movi_stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Obtiene la lista de movimiento_Stock
    public List<MovimientoStock> obtenerListaMovimiento_Stock() {

        List<MovimientoStock> lista_movimiento_Stock = null;


        try {
            // Returns every movement, or null if the query fails.
            lista_movimiento_Stock = getHelper().getMovimientoStockDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista_movimiento_Stock;
    }

    public List<MovimientoStock> obtenerMovimientos_Rankeados(boolean tipoMovIsSalida){
        try {
            QueryBuilder<MovimientoStock, Integer> qb = getHelper().getMovimientoStockDao().queryBuilder();
            // The signo column holds "-" for outgoing movements and "+" for incoming ones. The
            // boolean picks the sign, and the results are sorted by ranking, highest first.
            qb.where().eq("signo",tipoMovIsSalida?"-":"+");
            qb.orderBy("ranking",false);
            PreparedQuery<MovimientoStock> pq = qb.prepare();

            return getHelper().getMovimientoStockDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure yields an empty list.
        return new ArrayList<>();}

    public List<MovimientoStock> obtenerMovimientos(){
        try {
            // A builder with no where clause, so every movement row is returned. An empty list on
            // failure.
            QueryBuilder<MovimientoStock, Integer> qb = getHelper().getMovimientoStockDao().queryBuilder();
            PreparedQuery<MovimientoStock> pq = qb.prepare();

            return getHelper().getMovimientoStockDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    //Obtiene un movimiento Stock por id.
    public MovimientoStock obtenerMovimiento_StockxId(int movimientoStockID) {
        MovimientoStock movimientoStock_X_Id = null;

        try {
            // queryForId uses the DAO's id column. Null when missing or on SQL error.
            movimientoStock_X_Id = getHelper().getMovimientoStockDao().queryForId(movimientoStockID);

        } catch (SQLException e) {
                e.printStackTrace();
        }
        return movimientoStock_X_Id;
    }

    public void borrarTablaMovimiento_Stock(){
        try {
            // Rebuilds MOVIMIENTO_STOCK through the helper, clearing every movement.
            helper.reCreateTable("MOVIMIENTO_STOCK");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MovimientoStock obtenerMovimientoStockPorTipoMov(String tipomov) {

        try{

            // Returns the first movement whose tipomov equals the argument. Null when none
            // matches, and also on SQL error, which is swallowed silently.
            List<MovimientoStock> mSList = getHelper().getMovimientoStockDao().queryForEq("tipomov", tipomov);

            if (mSList!=null) {
                if (mSList.size() > 0) {
                    return mSList.get(0);
                }
            }

        }catch (SQLException e){

        }
        return null;

    }
    public MovimientoStock obtenerMovimientoStockPorDescrip(String  descmov) {

        try{

            // Same first-match lookup on descmov, with null for no match or error.
            List<MovimientoStock> mSList = getHelper().getMovimientoStockDao().queryForEq("descmov", descmov);

            if (mSList!=null) {
                if (mSList.size() > 0) {
                    return mSList.get(0);
                }
            }

        }catch (SQLException e){

        }
        return null;

    }

    public void modificarRankingMovimiento(MovimientoStock p)
    {
        try {
            // Writes the whole entity with createOrUpdate, so every field, not just ranking, is
            // saved and a movement without a stored id is inserted.
            getHelper().getMovimientoStockDao().createOrUpdate(p);

        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    public List<MovimientoStock> obtenerSoloMovimientosStockSinDesYCar()
    {
        List<MovimientoStock> Lista_MovStock = new ArrayList<>();

        //Forma una lista con los movimientos de stock cuyo tipo no es DES ni CAR
        try {
            QueryBuilder<MovimientoStock, Integer> qb = getHelper().getMovimientoStockDao().queryBuilder();
            // Excludes tipomov DES and CAR. A failure returns null, not the empty list declared
            // above.
            qb.where().ne("tipomov", "DES").and().ne("tipomov", "CAR" );
            PreparedQuery<MovimientoStock> pq = qb.prepare();
            return getHelper().getMovimientoStockDao().query(pq);

        } catch (Exception e) {
            return null;
        }
    }

//-------------------------------------------------------------------------------------
    // Modelo Stock

    //Crea un stock
   public void crearStock(Stock stock)
    {
        try {
            // Single insert of a stock row. Failures are printed and dropped.
            getHelper().getStockDao().create(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Actualiza o crea un stock
    public void actualizarOCrearStock(Stock stock){

        try {
            // Inserts the stock row when its id is not stored yet, updates it otherwise.
            getHelper().getStockDao().createOrUpdate(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     //Actualiza un stock
    public void actualizarStock(Stock stock)
    {
        try {
            // Updates by id. A row that was never stored changes nothing.
            getHelper().getStockDao().update(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Obtiene la lista de stock
    public List<Stock> obtenerListaStock() {
        List<Stock> Lista_stock = null;

        try {
            // Returns every stock row, or null if the query fails.
            Lista_stock = getHelper().getStockDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Lista_stock;
    }

    //Obtiene un stock por id
    public Stock obtenerStockxId(int StockID) {

        Stock stock_X_Id = null;

        try {
            // Lookup by the DAO's id column. Null when missing or on SQL error.
            stock_X_Id = getHelper().getStockDao().queryForId(StockID);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return stock_X_Id;
    }

    //Obtiene el primer stock de un idarticulo
    public Stock obtenerStockxIdarticulo(int idarticulo) {

        Stock stock_X_Id = null;

        try {

            QueryBuilder<Stock, Integer> qb = getHelper().getStockDao().queryBuilder();
            // Returns the first stock row of the article. With several rows per expiry date only
            // one comes back, so use obtenerStockXFechaYCodArt when the date matters.
            qb.where().eq("idArticulo",idarticulo);
            PreparedQuery<Stock> pq = qb.prepare();
            stock_X_Id = getHelper().getStockDao().queryForFirst(pq);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return stock_X_Id;
    }

    //Permite obtener todos los Articulos del Stock cuyo tipo de linea no es M, ordenados por id.
    public List<Stock> obtenerTodosArticuloDelStockSinTipoLinM()
    {

        try {

            QueryBuilder<Stock, Integer> qb = getHelper().getStockDao().queryBuilder();
            // orderBy returns the same builder, so the reassignment changes nothing. Rows come
            // back sorted by id ascending.
            qb = qb.orderBy("id",true);
            // Every non-M line is kept. An empty list is returned on error or null result.
            qb.where().ne("idTipolin", "M" );
            PreparedQuery<Stock> pq = qb.prepare();

            List<Stock> lista = getHelper().getStockDao().query(pq);
            if (lista!=null) {
                return lista;
            }

        } catch (Exception e) {
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

	// OBTENER TODOS LOS ITEMS DEL STOCK SIN TIPOLIN M SEGUN LOS FILTROS
	 public List<Stock> obtenerTodosArticuloDelStockSinTipoLinMYFiltros(String artActivoAnulado, String artConStockSinStock) {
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
		// The idalmacen order set above is what groups each warehouse's rows together, which is
		// what the label pass relies on.
		return procesarEtiquetasAlmacen(listatemporalArtMovi);
	}

	//Muestra una sola etiqueta por cada almacen recorriendo la lista y verificando si el anterior articulo del stock pertenece a la misma lista de lamacen
	private List<Stock> procesarEtiquetasAlmacen(List<Stock> listatemporalArtMovi){
		// Walks the list once and blanks dsalmacen on rows that repeat the label of the row
		// starting the current run. Example: labels A, A, B, B, A become A, "", B, "", A, so a
		// list shows each warehouse heading once per run.
		if (listatemporalArtMovi!=null && listatemporalArtMovi.size()>0) {
			int posicionInicialActual = 0;// comenzamos comparando el primero con los siguientes
			//Recorrer toda la lista
			for (int i = 0; i < listatemporalArtMovi.size(); i++) {
				// When the row at the run start has a null dsalmacen, the comparison is skipped
				// and the row is only logged.
				if (listatemporalArtMovi.get(posicionInicialActual).getDsalmacen() !=null) {
					//Si el dsalmacen es igual al de posicionInicialActual, el articulo es del mismo almacen y se borra su dsalmacen
					// para mostrar la etiqueta una sola vez; si no, empieza un nuevo almacen en esta posicion
					if (i != 0 && listatemporalArtMovi.get(posicionInicialActual).getDsalmacen().equals(listatemporalArtMovi.get(i).getDsalmacen())) {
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
			// Rows already counted in the physical recount, still excluding line type M. Empty
			// list on error or null.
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
             // LIKE %FecVto% match on the trimmed date. With no match, get(0) throws and the catch
             // returns null, and a null date also ends in null.
             stocksQB.where().eq("idArticulo", idArticulo).and().like("fecVto", "%" + FecVto.trim() + "%");
             PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
             List<Stock> ArticuloDelStock = getHelper().getStockDao().query(preparedQuery);

             if (ArticuloDelStock != null) {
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
			// First stock row of the article. An empty result makes get(0) throw, which the catch
			// turns into null.
			stocksQB.where().eq("idArticulo", idArticulo);
			PreparedQuery<Stock> preparedQuery = stocksQB.prepare();
			List<Stock> ArticuloDelStock = getHelper().getStockDao().query(preparedQuery);

			if (ArticuloDelStock != null) {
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
			// Rebuilds STOCK through the helper, discarding all stock rows, including recount
			// marks.
			helper.reCreateTable("STOCK");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void crearAjuste(Ajuste ajuste){
		try {
			// Single insert of an adjustment. Failures are printed and dropped.
			getHelper().getAjusteDao().create(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void actualizarOCrearAjuste(final Ajuste ajuste){
		try{
			// Inserts when the adjustment's id is new, updates otherwise.
			getHelper().getAjusteDao().createOrUpdate(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void actualizarAjuste(Ajuste ajuste){
		try {
			// Updates by id. An unsaved adjustment changes nothing.
			getHelper().getAjusteDao().update(ajuste);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// OBTENER LISTA DE TODOS LOS AJUSTE
	public List<Ajuste> obtenerListaAjuste() {
		List<Ajuste> lista = null;
		try {
			// Returns every adjustment, or null if the query fails.
			lista = getHelper().getAjusteDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	public Ajuste obtenerAjustexId(int AjusteID) {
		Ajuste ajuste;
		try {
			// Lookup by the DAO's id column. Null when missing or on error.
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
			// Adjustments already applied. The result is never null: empty on none or on error.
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
			// Adjustments still pending (ajustado false), with the same empty-list fallback.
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
			// Date match by LIKE %FecVto%. If nothing matches, get(0) throws and the result is
			// null, and a null date also gives null.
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
			// First adjustment of the article. An empty result becomes null through the exception
			// path.
			ajustesQB.where().eq("idArticulo", idArticulo);
			PreparedQuery<Ajuste> preparedQuery = ajustesQB.prepare();
			List<Ajuste> AjusteDelAjuste = getHelper().getAjusteDao().query(preparedQuery);

			if (AjusteDelAjuste != null) {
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
			// AJUSTE is rebuilt first. If that throws, LOTE_AJUSTE is not rebuilt.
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
			// Single insert of a transport. Failures are printed and dropped.
			getHelper().getTransporteDao().create(transporte);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ACTUALIZAR TRANSPORTISTA
	public void actualizarTransporte(Transporte transporte) {
		try {
			// Updates by id. A transport never stored changes nothing.
			getHelper().getTransporteDao().update(transporte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// OBTENER LISTA DE TODOS LOS TRANSPORTE
	public List<Transporte> obtenerListaTransporteTodos() {
		List<Transporte> lista = null;
		try {
			// Returns every transport, or null on failure.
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
		// Depot 0 means no default depot is known, so every transport is returned unordered.
		if (iddepodefault == 0) {
			try {
				lista = getHelper().getTransporteDao().queryForAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {

				// With no freight type, transports of the default depot come first, the first one
				// tagged "Sugeridos", followed by the rest with the first tagged "Otros". The tags
				// let a combo box draw a heading where each group starts. A null tipoflete throws
				// here and the method returns null.
				if (tipoflete.equals("")) {// priemro busca si hay por iddepodefault igual
					lista = getHelper().getTransporteDao().queryForEq("iddepodefault", iddepodefault);

					if (lista != null && lista.size() > 0) {// si encuentra transportistas por depodefault los marca como sugeridos
						lista.get(0).setEtiquetaCombo("Sugeridos");

						//armo a parte la lista de los otros transportistas con demas depodefault
						QueryBuilder<Transporte, Integer> queryTransporteOtrosQB = getHelper().getTransporteDao().queryBuilder();
						queryTransporteOtrosQB.where().ne("iddepodefault", iddepodefault);// OBTENER LOS TRANSPORTES CON IDDEPODEFAULT DISTINTO AL PASADO
						PreparedQuery<Transporte> preparedTransporteOtrosQuery = queryTransporteOtrosQB.prepare();
						listacontransportistaotros = getHelper().getTransporteDao().query(preparedTransporteOtrosQuery);
						// If every transport belongs to the default depot, the list is empty,
						// get(0) throws, and the catch leaves lista holding only the suggested
						// transports.
						listacontransportistaotros.get(0).setEtiquetaCombo("Otros");

						lista.addAll(listacontransportistaotros);// agrego a mano los registros "Otros" a la lista original
					} else {// entra por aca = tipoflete vacio y no encuentra ninugno por iddefaultdepot
						// No transport has this default depot, so every transport is returned
						// without tags.
						lista = getHelper().getTransporteDao().queryForAll(); // los trae todos ya que esta vacio
					}
				} else {// si llega tipoflete, primero busco los de iddepodefault arg con tipoflete arg o tipoflete ="",
// luego los de otro iddepodefault con tipoflete arg o tipoflete =""
					QueryBuilder<Transporte, Integer> queryTransporteQB = getHelper().getTransporteDao().queryBuilder();
					// Suggested group: transports of this depot whose tipoflete equals the
					// argument or is empty, since an empty type fits any freight.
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
					// Other depots' transports are appended only when some exist, with the first
					// tagged "Otros". If the suggested query returned nothing, lista is empty and
					// the others make up the whole result.
					if (listacontransportistaotros != null && listacontransportistaotros.size() > 0) {
						listacontransportistaotros.get(0).setEtiquetaCombo("Otros");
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
		if (idDepoDefault != 0) {
			try {
				QueryBuilder<Transporte, Integer> queryTransporteQB = getHelper().getTransporteDao().queryBuilder();
				// Transports of the given default depot that also have an associated depot
				// (iddepoasoc not 0). Null when the depot is 0 or the query fails.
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
			// The id is passed as a String and ORMLite converts it for the column. Returns the
			// first match, or null when none is found or on error.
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
			// The lookup filtrarDepoAsocATransporteFranquisiado relies on: a non-null result marks
			// the depot as tied to a transport.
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
			// Loads every transport and deletes them by id, keeping the table itself, unlike
			// reCreateTablaTransportista.
			List<Transporte> listaTransporte = getHelper().getTransporteDao().queryForAll();
			getHelper().getTransporteDao().delete(listaTransporte);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void reCreateTablaTransportista(){
		try {
			// Rebuilds the transporte table through the helper instead of deleting row by row.
			helper.reCreateTable("transporte");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaCentroCarga(){
		try {
			// Deletes every loading centre by loading the rows and deleting them by id, leaving
			// the table in place.
			List<ttCentrosCarga> listaCentrosCarga = getHelper().getTtCentrosCargaDao().queryForAll();
			getHelper().getTtCentrosCargaDao().delete(listaCentrosCarga);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaTipoViaje(){
		try {
			// Deletes all trip types the same way, through the DAO.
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
				// Single insert of a permission row. Failures are printed and dropped.
				getHelper().getSeguridadDao().create(seguridad);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	// OBTENER LISTA DE Seguridad
	public List<Seguridad> obtenerListaSeguridad() {
		List<Seguridad> lista = null;
		try {
			// Returns every permission row, or null on failure.
			lista = getHelper().getSeguridadDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	public boolean obtenerSiEsSeguridadV2(){
		List<Seguridad> lista;
		try {
			 // Returns false on any error, so a database failure reads as a security setup that
			 // has an idmenu 2 row.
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
				// Reads habilitado of the first permission row for the menu. A menu with no row is
				// treated as not allowed, and so is an SQL error.
				lista = getHelper().getSeguridadDao().queryForEq("idmenu", String.valueOf(idmenu));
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
			// Reads bloqedicion of the first row for the menu, with false when the menu has no row
			// or the query fails.
			lista = getHelper().getSeguridadDao().queryForEq("idmenu", String.valueOf(idmenu));
			if (lista.size()>0){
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
			// Loads every permission row and deletes them by id, leaving the table.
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
			// Single insert of a driver. Failures are printed and dropped.
			getHelper().getChoferDao().create(chofer);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	// OBTENER LISTA DE Chofers
	public List<Chofer> obtenerListaChoferes(){
		List<Chofer> listaChoferes = null;
		try {
			// Returns every driver, or null when the query fails.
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
			// Filters on the idchofer column and keeps the first match. Null when none exists or
			// on SQL error.
			List<Chofer> choferes = getHelper().getChoferDao().queryForEq("idchofer", idChofer);
			chofer = choferes.size() > 0 ? choferes.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chofer;
	}
	// BORRAR TODOS LOS CHOFERES DE LA TABLA CHOFER
	public void borrarTablaChofer() {
		try {
			// Deletes every driver through the DAO, keeping the table.
			List<Chofer> listaChoferes = getHelper().getChoferDao().queryForAll();
			getHelper().getChoferDao().delete(listaChoferes);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/////////    TABLA DESCARGA

	public void borrarTablaDescarga(){
		try {
			// Loads every unload row and deletes them by id.
			List<Descarga> listaDescarga = getHelper().getDescargaDao().queryForAll();
			getHelper().getDescargaDao().delete(listaDescarga);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// BORRAR LAS DESCARGAS CON TIPOLIN "V"
	public void borrarTablaDescargaVacio(){
		// Picks out type V rows in memory and deletes only those. Only SQLException is caught, so
		// a row with a null idTipolin makes equals throw out of the method.
		try {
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

	public List<Descarga> obtenerListaDescarga() {
		List<Descarga> lista = null;
		try {
			// Returns every unload row, or null on failure.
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
		// Returned instead of lista, so the result is never null: an error simply yields the rows
		// gathered so far, usually none.
		List<Descarga> listafinal = new ArrayList<Descarga>();
		try {
			lista = getHelper().getDescargaDao().queryForAll();
			 if(lista!=null){
				 for(Descarga item : lista){
					 // A row is kept when any of its four quantities is above zero. A row with
					 // cant 0 and restoMalEstado 1 still counts as unloaded.
					 if(item.getCant()>0 || item.getResto()>0 || item.getRestoMalEstado()>0 || item.getCantMalEstado()>0){
						 listafinal.add(item);
					 }
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return listafinal;
	}

	public List<Descarga> obtenerListaDescargaXidArticulo(int idArticulo) {
		List<Descarga> item = null;

		try {
			// Returns null rather than an empty list when the article has no unload rows. An SQL
			// error gives null too.
			item = getHelper().getDescargaDao().queryForEq("idArticulo", String.valueOf(idArticulo));
			int totalPago = item.size();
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

			// One try wraps the whole loop, so the first failing row stops the load and the rows
			// before it stay stored.
			for (Descarga dao : lista) {
				getHelper().getDescargaDao().create(dao);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void borrarTablaAlmacen() {
		try {
			// Rebuilds ALMACEN through the helper, clearing every warehouse.
			helper.reCreateTable("ALMACEN");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<Almacen> obtenerListaAlmacen() {

		List<Almacen> list = new ArrayList<Almacen>();
		try {
			// Falls back to the preset empty list if the query fails.
			list = getHelper().getAlmacenDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public void crearAlmacen(List<Almacen> lista) {
		try {
			// Stops at the first failing warehouse. Earlier ones remain stored.
			for (Almacen dao : lista) {
				getHelper().getAlmacenDao().create(dao);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public Almacen obtenerAlmacenPoridAlmacenidDepo(int idald, int idDep) {

		Almacen alm = null;
		try {
			QueryBuilder<Almacen, Integer> amacenQb = getHelper()
					.getAlmacenDao().queryBuilder();
			// A warehouse is identified by idalmacen together with iddepo, since the same
			// idalmacen can appear in different depots. Null on no match, and SQL errors are
			// swallowed silently.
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
			// Rebuilds FILTRO through the helper, clearing every filter.
			helper.reCreateTable("FILTRO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Filtro> obtenerListaFiltro() {
		List<Filtro> lista = null;
		try {

			// Returns every filter, or null when the query fails.
			lista = getHelper().getFiltroDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

	public void crearFiltro(Filtro item) {
		try {
			// Single insert of a filter. Failures are printed and dropped.
			getHelper().getFiltroDao().create(item);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void crearFiltro(List<Filtro> lista) {
		try {
			// One try around the loop: the first failure ends it, and no progress broadcasts are
			// sent, unlike crearListaFiltro.
			for (Filtro item : lista) {
				getHelper().getFiltroDao().create(item);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void borrarTablaProveedor() {
		try {
			// Rebuilds PROVEEDOR through the helper, clearing every supplier.
			helper.reCreateTable("PROVEEDOR");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Proveedor> obtenerListaProveedor() {
		List<Proveedor> lista = null;
		try {
			// Returns every supplier, or null when the query fails.
			lista = getHelper().getProveedorDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

    public void crearProveedor(Proveedor p) {
        try {
            // Single insert of a supplier. Failures are printed and dropped.
            getHelper().getProveedorDao().create(p);
        } catch (SQLException e) {e.printStackTrace();
    }
}

    public void crearProveedores(List<Proveedor> lista) {
        try {
            // Stops at the first supplier that fails to insert, keeping the ones before it.
            for (Proveedor p : lista) {
                getHelper().getProveedorDao().create(p);
            }
        } catch (SQLException e) {e.printStackTrace();
        }
    }
	
	public Proveedor obtenerProveedorXiD(int id) {
		Proveedor item = null;
		try {
			// Lookup by the DAO's id column, not by codprov.
			item = getHelper().getProveedorDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public Proveedor obtenerProveedorCodProv(int codigo) {
		Proveedor item = null;
		try {
			// Looks up by the supplier code column, and returns the first match or null. SQL
			// errors are swallowed silently.
			List<Proveedor> lista = getHelper().getProveedorDao().queryForEq("codprov", String.valueOf(codigo));
			if(lista!=null && lista.size()>0){
				item = lista.get(0);
			}
			
		} catch (SQLException e) {
		}
		return item;
	}
	
	public void borrarTablaProveedorArticulo() {
		try {
			// Rebuilds the supplier-article link table through the helper.
			helper.reCreateTable("ttProveedorArticulo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void borrarTablaVaciosRemito() {
		try {
			// Rebuilds VACIOSREMITO through the helper, clearing every empty-container row.
			helper.reCreateTable("VACIOSREMITO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<VaciosRemito> obtenerListaVaciosRemito() {
		List<VaciosRemito> lista = null;
		try {
			// Returns every empty-container row, or null on failure.
			lista = getHelper().getVaciosDao().queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}

	public void creaVacioRemito(VaciosRemito p) {
		try {
			// Single insert of an empty-container row. Failures are printed and dropped.
			getHelper().getVaciosDao().create(p);
		} catch (SQLException e) {e.printStackTrace();
		}
	}

	public void creaListaVacioRemito(List<VaciosRemito> lista) {
		try {
			// One try around the loop, so the first failure ends the load.
			for (VaciosRemito p : lista) {
				getHelper().getVaciosDao().create(p);
			}
		} catch (SQLException e) {e.printStackTrace();
		}
	}
	
	public List<VaciosRemito> obtenerVaciosXiDArticulo(int idArticulo) {
		List<VaciosRemito> mList = new ArrayList<VaciosRemito>();
		try {
			// Never returns null: an empty list covers both no match and an SQL error.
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
			// First row with this idvacio, whatever its soloxblt flag. Null if absent.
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
			// Restricts the lookup to rows flagged soloxblt, so the same idvacio without that flag
			// yields null.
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
			 // Always returns a list: the stored rows, or the preset empty one when there are none
			 // or the query fails.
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
			// Rebuilds ARTICULOMOVIMIENTOS through the helper, discarding every movement line.
			helper.reCreateTable("ARTICULOMOVIMIENTOS");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<ArticuloMovimiento> obtenerListaArticuloMovimiento() {
		List<ArticuloMovimiento> lista = null;
		try {
			// Returns every movement line, or null when the query fails.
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
			// createOrUpdate reports whether the line was inserted or updated. The status is
			// printed only when the call succeeded.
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
			// One try around the loop: the first failure ends the load, and earlier lines stay
			// stored.
			for (ArticuloMovimiento p : lista) {
				getHelper().getArticuloMovimientoDao().create(p);
			}
		} catch (SQLException e) {e.printStackTrace();
		}
	}
	
	public List<ArticuloMovimiento> obtenerArticuloMovimientoXiDArticulo(int idArticulo) {
		List<ArticuloMovimiento> mList = new ArrayList<ArticuloMovimiento>();
		try {
			// The art column is compared with the id as a String. The result is never null.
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
	
	public List<ArticuloMovimiento> obtenerArticuloMovimientoXiDArticulo(String idArticulo) {
		List<ArticuloMovimiento> mList = new ArrayList<ArticuloMovimiento>();
		try {
			// String overload of the same lookup, for callers holding the article id as text.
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
			// Returns the first line for the article, or null if there is none or the query fails.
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
			// Lookup by the DAO's id column. Null on absence or error.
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
				// Matches the article and a vto containing the trimmed date, keeping the first
				// hit. A null date or any error gives null.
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
	
	public ArticuloMovimiento obtenerArticuloMovimientoXNroSerieYnroActivoYCodArt(int idArticulo,String nro_serie, String nro_activo) {
		ArticuloMovimiento item = null;
		try {
			QueryBuilder<ArticuloMovimiento, Integer> qb = getHelper()
					.getArticuloMovimientoDao().queryBuilder();
				// All three of article, serial number and asset number must be equal. Returns the
				// first match or null.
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

			// GROUP BY art with no aggregates, so each article appears once. SQLite picks which of
			// its lines supplies the other columns, and nothing is summed.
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
	
	public List<ArticuloMovimiento> obtenerTodosArticuloDeMovimientoNoAgrupados() {

		List<ArticuloMovimiento> lista;
		try {
			// A builder with no clauses, so every line comes back ungrouped. Empty list on error
			// or null.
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
	
	
	/**
	 * Sends one broadcast with a single string extra. It has no try of its own, so errors reach
	 * whichever caller invoked it.
	 */
	private void enviarBrodcast(Context ctx, String intentfilter, final String extra, String mensaje) {
		Intent intent = new Intent(intentfilter);
		intent.putExtra(extra, mensaje);
		ctx.sendBroadcast(intent);		
	}
	
	
	public void borrarArticuloMovPorCodArt(int idArticulo) {
		try {
			DeleteBuilder<ArticuloMovimiento, Integer> db =
					getHelper().getArticuloMovimientoDao().deleteBuilder();

				// One DELETE removes every movement line of the article.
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

				// Deletes the single line with this id. An unknown id removes nothing.
				db.where().eq("id", idMov);


				PreparedDelete<ArticuloMovimiento> preparedDelete = db.prepare();
				getHelper().getArticuloMovimientoDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void crearLoteRemitoDepositoArticulo(LoteRemitoDeposito loteFrescura) {
		try {
			// Single insert of a remit-deposit lot. Failures are printed and dropped.
			getHelper().getLoteRemitoDepositoDao().create(loteFrescura);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarLoteFrescura() {
		try {
			// Rebuilds LOTE_FRESCURA through the helper, removing server and app lots alike.
			helper.reCreateTable("LOTE_FRESCURA");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarLoteRemitoDepositoxID(int id) {
		try {
			DeleteBuilder<LoteRemitoDeposito, Integer> db =
					getHelper().getLoteRemitoDepositoDao().deleteBuilder();

				// Prepared DELETE on id for one remit-deposit lot.
				db.where().eq("id", id);


				PreparedDelete<LoteRemitoDeposito> preparedDelete = db.prepare();
				getHelper().getLoteRemitoDepositoDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void eliminarLoteRemitoDepositoPorCodigoArticulo(int idArticulo) {
		try {
			// Loads the article's remit-deposit lots and deletes each. A failure stops the loop
			// and keeps the rest.
			List<LoteRemitoDeposito> list = getHelper().getLoteRemitoDepositoDao().queryForEq("idArticulo",idArticulo);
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
			// Returns the article's first remit-deposit lot, or null when there is none or on
			// error.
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
			// Matches the article with a fecVto containing the trimmed date and returns the first
			// hit, or null.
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
	
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDepositoPorArticuloYFecha(int idArticulo, String fecha) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			QueryBuilder qb = getHelper()
					.getLoteRemitoDepositoDao().queryBuilder();
			// Same date filter returning every match. Errors are ignored and give an empty list.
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
	
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDepositoPorArticulo(int idArticulo) {
		List<LoteRemitoDeposito> lista = new ArrayList<LoteRemitoDeposito>();
		try {
			QueryBuilder<LoteRemitoDeposito, Integer> qb = getHelper().getLoteRemitoDepositoDao().queryBuilder();
			// All of the article's remit-deposit lots, with an empty list on error.
			qb.where().eq("idArticulo",idArticulo);

			PreparedQuery<LoteRemitoDeposito> preparedQuery = qb.prepare();
			List<LoteRemitoDeposito> list =
					getHelper().getLoteRemitoDepositoDao().query(preparedQuery);
			return list;
		} catch (Exception e) {
		}
		return lista;
	}
	
	public List<LoteRemitoDeposito> obtenerTodosLoteRemitoDeposito() {
		List<LoteRemitoDeposito> lista = null;
		try {
			// Returns every remit-deposit lot, or null on failure.
			lista = getHelper().getLoteRemitoDepositoDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			lista = null;
		}
		return lista;
	}
	
	public void crearLoteRemitoDeposito(List<LoteRemitoDeposito> lista) {
		// Per-row try, so a failing lot is skipped and the rest are inserted.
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
			 // Inserts when the lot's id is new, updates otherwise.
			 getHelper().getLoteRemitoDepositoDao().createOrUpdate(l);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void borrarTablaLoteRemitoDeposito() {
		try {
			// Rebuilds LOTEREMITODEPOSITO through the helper. Also called during the article
			// regrouping further down.
			helper.reCreateTable("LOTEREMITODEPOSITO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Almacen obtenerAlmacenPorAlmacenYDepo(int idalma, int iddepo) {
		List<Almacen> list = new ArrayList<Almacen>();
		try {
			// Same warehouse lookup by idalmacen and iddepo as obtenerAlmacenPoridAlmacenidDepo,
			// except that errors are printed.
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
			// Single insert of a warehouse-article link. Failures are printed and dropped.
			getHelper().getAlmacenArticuloDao().create(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void borrarAlmacenArticuloID(int id) {
		
		try {
			 DeleteBuilder<AlmacenArticulo, Integer> db =
					getHelper().getAlmacenArticuloDao().deleteBuilder();
				// Deletes one link by its id column.
				db.where().eq("id", id);
				
				PreparedDelete<AlmacenArticulo> preparedDelete = db.prepare();
				getHelper().getAlmacenArticuloDao().delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	public void eliminarAlmacenArticuloPorCodigoArticulo(int idArticulo) {
		try {
			// Loads every warehouse link of the article and deletes them one by one.
			List<AlmacenArticulo> list = getHelper().getAlmacenArticuloDao().queryForEq("idarticulo",idArticulo);
			for(AlmacenArticulo item : list){
				getHelper().getAlmacenArticuloDao().delete(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<AlmacenArticulo> obtenerTodosAlmacenArticulo() {
		List<AlmacenArticulo> list = new ArrayList<AlmacenArticulo>();
		try {
			 // Returns every link, or the preset empty list on failure.
			 list = getHelper().getAlmacenArticuloDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

    public void borrarTablaAlmacenArticulo(){
        try {

            // Rebuilds ALMACENARTICULO through the helper. The raw inserts in creaListaEntidades
            // write to almacen_articulo.
            helper.reCreateTable("ALMACENARTICULO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public AlmacenArticulo obtenerAlmacenArticuloPorArticuloYdepo(int idArticulo, int iddepo) {
        List<AlmacenArticulo> res = new ArrayList<AlmacenArticulo>();
        AlmacenArticulo aA = null;

        try {
            QueryBuilder<AlmacenArticulo, Integer> qbAA = getHelper().getAlmacenArticuloDao().queryBuilder();
            // A link is found by article and depot, and the first row wins. Null when absent or on
            // error.
            qbAA.where().eq("idarticulo", idArticulo).and().eq("iddepo", iddepo);
            PreparedQuery<AlmacenArticulo> prepareQ = qbAA.prepare();
            res = getHelper().getAlmacenArticuloDao().query(prepareQ);
            if (res != null && res.size() > 0) {
                aA = res.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aA;
    }


    /**
     * CODTABLA picks the entity type, and lista must hold objects of that type for the casts to
     * work. A code with no case does nothing. Each case except 61 inserts through a DAO inside an
     * ORMLite transaction, and a row that fails is printed and skipped while the others still
     * commit.
     */
    public void creaListaEntidades(final int CODTABLA, final ArrayList<?> lista, final Context context) {
        final int totalLista = lista.size();

        switch (CODTABLA) {
            case 63:
                try {
                    // The start message goes out as "1|total|tag". insertIndex is then reset so
                    // the per-row counter begins at 0 for this batch.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_PROVEEDOR");
                    insertIndex = 0;

                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {

                            for (Proveedor item : (ArrayList<Proveedor>) lista) {
                                try {
                                    // Per-row progress: enviaExtra_EnProcesoCreaEntidades
                                    // broadcasts only when the index is a multiple of 10. With 25
                                    // suppliers the receiver sees 1|25, 11|25 and 21|25, then
                                    // 25|25 from the line after the loop.
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getProveedorDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Closing message total|total|ACTUALIZAR, sent from inside the
                            // transaction callback before the commit.
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");

                            return null;
                        }
                    });

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 61:

                try {
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_ALMACEN_ARTICULO");
                    insertIndex = 0;

                    // This case bypasses ORMLite and writes warehouse links with raw multi-row
                    // INSERT statements on the writable database, inside a manual transaction.
                    final SQLiteDatabase db = this.helper.getWritableDatabase();

                    try {
                        db.beginTransaction();

                        // rows are grouped into multi-row inserts of 301 rows each
                        int contadorFilasPorInsert = 0;
                        String insert = "";
                        for (Iterator<?> it = lista.iterator(); it.hasNext(); ) {
                            AlmacenArticulo aa = (AlmacenArticulo) it.next();
                            if (contadorFilasPorInsert == 0) {
                                // The first row of a statement starts a new INSERT text, and each
                                // later row appends "(...),". The getter values are concatenated
                                // straight into the SQL.
                                insert = "insert into almacen_articulo (idalmacen,idarticulo,iddepo) values (" + aa.getIdalmacen() + ", " + aa.getIdarticulo() + ", " + aa.getIddepo() + "),";
                            } else {
                                insert = insert + "(" + aa.getIdalmacen() + ", " + aa.getIdarticulo() + ", " + aa.getIddepo() + "),";
                            }
                            // The counter reaches 300 right after the 301st row is appended, so
                            // the statement runs then. Example with 700 rows: statements of 301,
                            // 301 and 98 rows.
                            if (contadorFilasPorInsert == 300) {
                                contadorFilasPorInsert = 0;
                                // Progress here counts statements, not rows, so insertIndex grows
                                // by one per INSERT.
                                enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                // substring drops the trailing comma left by the last appended
                                // tuple.
                                db.execSQL(insert.substring(0, insert.length() - 1));
                            } else {
                                ++contadorFilasPorInsert;
                            }
                        }

                        // Flushes the rows left after the last full statement. When the total is
                        // an exact multiple of 301 the counter is 0 and nothing remains.
                        if (contadorFilasPorInsert != 0) {
                            enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                            db.execSQL(insert.substring(0, insert.length() - 1));
                        }

                        // Without this call, endTransaction rolls back. An exception in any
                        // statement therefore discards every link inserted by this call.
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 69:
                try {
                    // Loads warehouses with the same transactional pattern as case 2.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_ALMACEN");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Almacen item : (ArrayList<Almacen>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getAlmacenDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 62:

                try {
                    // Loads filters inside one transaction, with per-row progress and a closing
                    // broadcast.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_FILTROS");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Filtro item : (ArrayList<Filtro>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getFiltroDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 0:

                try {
                    // Loads articles inside one transaction. Rows that fail, such as duplicates,
                    // are printed and skipped without aborting the rest.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_ARTICULOS");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Articulo item : (ArrayList<Articulo>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getArticuloDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 2:

                try {
                    // Warehouse loading, identical to case 69.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_ALMACEN");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Almacen item : (ArrayList<Almacen>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getAlmacenDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 5:

                try {
                    // Loads picking staff. The start message reuses the
                    // KEY_ACTUALIZA_INI_ARTICULOS tag.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_ARTICULOS");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (PersonalPickingDao item : (ArrayList<PersonalPickingDao>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getPersonalPickingDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 3:

                try {
                    // Loads drivers inside one transaction with progress broadcasts.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_CHOFER");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Chofer item : (ArrayList<Chofer>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getChoferDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 1:

                try {
                    // Loads transports inside one transaction with progress broadcasts.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_TRANSPORTE");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Transporte item : (ArrayList<Transporte>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getTransporteDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 65:

                try {
                    // Permissions are loaded with no progress broadcasts at all, and insertIndex
                    // is left untouched.
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Seguridad item : (ArrayList<Seguridad>) lista) {
                                try {
                                    DatabaseManager.this.getHelper().getSeguridadDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case 66:

                try {
                    // Stock movement types, also loaded without any progress messages.
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (MovimientoStock item : (ArrayList<MovimientoStock>) lista) {
                                try {
                                    DatabaseManager.this.getHelper().getMovimientoStockDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;


            case 67:

                try {
                    // Depots, loaded silently inside a transaction.
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Deposito item : (ArrayList<Deposito>) lista) {
                                try {
                                    DatabaseManager.this.getHelper().getDepositoDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 71:

                try {
                    // Presentations, loaded with progress broadcasts and a closing total message.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_PRESENTACIONES");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (Presentaciones item : (ArrayList<Presentaciones>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getPresentacionesDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case 72:

                try {
                    // Supplier-article links, loaded with progress broadcasts.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_TTPROVEEDOR_ARTICULO");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (ProveedorArticulo item : (ArrayList<ProveedorArticulo>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getProveedorArticuloDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case 70:

                try {
                    // ttList rows, loaded with progress broadcasts.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_INI_TTLIST");
                    insertIndex = 0;
                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {
                            for (TtList item : (ArrayList<TtList>) lista) {
                                try {
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    DatabaseManager.this.getHelper().getTtListDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            enviarBrodcast(context, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(totalLista) + "|" + totalLista + "|ACTUALIZAR");
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

	/**
	 * Two message forms. The start form sends "1|total|tag" and uses
	 * KEY_ACTUALIZA_INI_DATOSTRABAJO when no tag is given. The running form sends
	 * "(i+1)|total|ACTUALIZAR" only when i is a multiple of 10, so i = 0 sends 1 and i = 20 sends
	 * 21, and the receiver never sees 0.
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
			// The step of 10 keeps broadcast traffic low on large batches. Rows between multiples
			// send nothing.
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
			// Warehouses of one depot. An error leaves the preset empty list and is swallowed
			// silently.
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
			// Exact match on the description, returning the first depot. Null when none matches or
			// on a silent error.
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
			// The subquery sums blt, uni, real_blt and real_uni per article and joins back. The
			// outer GROUP BY f.art keeps one row per article, whose description, date, serial and
			// ids come from whichever line SQLite picks. Example: lines of article 7 with blt 2
			// and 3 give one entry with blt 5.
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
					// pesable may come back as "1" or as "true" depending on how the column was
					// stored, so both spellings count as true.
					articulo.setPesable("1".equals(rawResults.get(i)[2]) || Boolean.parseBoolean(rawResults.get(i)[2]));
					articulo.setVto(rawResults.get(i)[3]);
					articulo.setNumero_serie(rawResults.get(i)[4]);
					articulo.setNumero_activo(rawResults.get(i)[5]);
					// Integer.valueOf fails on a null or non-numeric cell, and the outer catch
					// then replaces the whole result with an empty list.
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
			// Same grouping as obtenerTodosArticuloDeMovimientoAgrupadosPorArticulo, without peso,
			// but it also writes the grouped lines back as the only movement lines.
			List<String[]> rawResults =
					getHelper().getArticuloMovimientoDao().queryRaw(
							"SELECT f.art,f.des,f.pesable,f.vto,f.numero_serie,f.numero_activo,s.totalBultos, s.totalUnidades, s.totalRealBultos, s.totalRealUnidades,f.id,f.idCab,f.idlin "+
									" FROM articulo_movimiento AS f "+

									" JOIN (SELECT art, SUM(blt) AS totalBultos, SUM(uni) AS totalUnidades,SUM(real_blt) AS totalRealBultos,SUM(real_uni) AS totalRealUnidades " +
									"  FROM articulo_movimiento "+
									" GROUP BY art "+
									" ) AS s ON f.art = s.art"+
									" GROUP BY f.art").getResults();

			// The raw results are fully in memory before the tables are rebuilt, so clearing
			// articulo_movimiento does not lose the data being regrouped.
			if (rawResults != null && rawResults.size() > 0)
			{
				// borra articulo_movimiento y loteRemitoDeposito antes de insertar
				borrarTablaArticuloMovimientos();
				// Remit-deposit lots are cleared too, so nothing keeps pointing at the old line
				// ids.
				borrarTablaLoteRemitoDeposito();

				for (int i=0; i<rawResults.size(); i++)
				{
					ArticuloMovimiento articulo = new ArticuloMovimiento();
					articulo.setArt(Integer.valueOf(rawResults.get(i)[0]));
					articulo.setDes(rawResults.get(i)[1]);
					articulo.setPesable("1".equals(rawResults.get(i)[2]) || Boolean.parseBoolean(rawResults.get(i)[2]));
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

					// Each grouped line is written through createOrUpdate with its carried id. If
					// a later row fails to convert, the tables are already cleared, only the
					// earlier rows are stored, and the method returns an empty list.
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
			// Same grouping restricted to one article. The id is concatenated as an int, so the
			// subquery sums only that article's lines.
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
					articulo.setPesable("1".equals(rawResults.get(i)[2]) || Boolean.parseBoolean(rawResults.get(i)[2]));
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
			// Loads every picking-staff row and deletes them by id, keeping the table.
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
        List<PersonalPickingDao> lista = null;
        try
        {
            // Returns every picking-staff row, or null on failure.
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
			// Finds staff by the idpersopicking column. Null when absent or on a silent error.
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
			// Rebuilds PERSOPICKING through the helper, clearing all picking staff.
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
			// Single insert of a picking record. Failures are printed and dropped.
			getHelper().getRegistroPickingDao().create(registroPicking);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actualizarOCrearRegistroPicking(ArticulosPickingDao registroPicking) {
		try {
			// Inserts when the record's id is new, updates otherwise.
			getHelper().getRegistroPickingDao().createOrUpdate(registroPicking);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actualizarRegistroPicking(ArticulosPickingDao registroPicking) {
		try {
			// Updates by id. An unsaved record changes nothing.
			getHelper().getRegistroPickingDao().update(registroPicking);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// elimina una lista de registros
	public void eliminarRegistrosPicking(List<ArticulosPickingDao> listaRegistros) {

		try {
			// Each record is looked up again by its field values rather than by id. A null
			// fecvtolote is sent as "", and only the first match is deleted. A failure stops the
			// loop.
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
		List<ArticulosPickingDao> lista = null;
		try
		{
			// Returns every picking record, or null on failure.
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
			// Records with an expiry lot set, in ascending orden. Empty list on error.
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

			// One document's records for one cancha, in ascending orden so they come back in
			// picking sequence.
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

			// The same document and cancha, limited to records already marked preparado.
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
			// All seven values must be equal. fecvtolote is compared with =, so an empty string
			// does not match a row whose column is NULL. With no match, get(0) throws and the
			// catch yields null.
			queryBuilder.where().eq("serie", serie).and().eq("numero", numero).and().eq("idcancha", idcancha)
					.and().eq("idarticulo", idarticulo)
					.and().eq("bultos", crgBlt)
					.and().eq("unidades", crgUni)
					.and().eq("fecvtolote", fecha);


			PreparedQuery<ArticulosPickingDao> preparedQuery = queryBuilder.prepare();
			lista = getHelper().getRegistroPickingDao().query(preparedQuery);

			if (lista != null ) {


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
			// Single insert of a ttart row. Failures are printed and dropped.
			getHelper().getTtArtDao().create(ttart);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void actualizarOCrearTtArt(TtArt ttart) {
		try {
			// Inserts when the row's id is new, updates otherwise.
			getHelper().getTtArtDao().createOrUpdate(ttart);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void actualizarTtArt(TtArt ttart) {
		try {
			// Updates by id. An unsaved row changes nothing.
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

			// serie and numero are compared as strings. An error or a null result gives the empty
			// list.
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
			// Sums loaded (crg*) and delivered quantities per article and subtracts them. Example:
			// crgbultos sums to 14 and bultos to 8, so difbultos is 6. unidxblto and contado come
			// from whichever row SQLite picks in each group.
			String strQuery = "SELECT idarticulo, unidxblto, contado,  "
					                + " SUM(crgpallets), SUM(crgbultos), SUM(crgunidades),   "
					                + " SUM(pallets), SUM(bultos), SUM(unidades),  "
					                + " SUM(crgpallets)-SUM(pallets) , SUM(crgbultos)-SUM(bultos)  , SUM(crgunidades)-SUM(unidades)   "
					                + "  FROM stock_ttart "
					                + "  WHERE serie like ? AND numero like ? "
					                + " GROUP BY idarticulo";

			// serie and numero are bound to the LIKE placeholders. Without wildcards, SQLite's
			// LIKE matches equal text, ignoring ASCII case.
			List<String[]> rawResults = getHelper().getTtArtDao().queryRaw(strQuery, serie, numero).getResults();

			if (rawResults != null && rawResults.size() > 0) {
				for (int i = 0; i < rawResults.size(); i++)
				{
					TtArt ttArt = new TtArt();
					// una fila que no se puede convertir se descarta y se sigue con las demas
					try
					{
						ttArt.setIdarticulo(Integer.valueOf(rawResults.get(i)[0]));// idarticulo
						ttArt.setUnidxblto(Integer.valueOf(rawResults.get(i)[1]));// unidxblto
						ttArt.setContado("1".equals(rawResults.get(i)[2]) || Boolean.parseBoolean(rawResults.get(i)[2]));// contado

						ttArt.setCrgpallets(Integer.valueOf(rawResults.get(i)[3]));// crgPallets
						ttArt.setCrgbultos(Integer.valueOf(rawResults.get(i)[4])); // crgBultos
						ttArt.setCrgunidades(Integer.valueOf(rawResults.get(i)[5]));// crgUnidades

						ttArt.setPallets(Integer.valueOf(rawResults.get(i)[6]));//Delived Pallet
						ttArt.setBultos(Integer.valueOf(rawResults.get(i)[7]));//Delived Bulto
						ttArt.setUnidades(Integer.valueOf(rawResults.get(i)[8]));//Delived Unidades		

						ttArt.setDifpallets(Integer.valueOf(rawResults.get(i)[9]));//Dif Pallet (Cargados-Delived)
						ttArt.setDifbultos(Integer.valueOf(rawResults.get(i)[10]));//Dif Bulto (Cargados-Delived)
						ttArt.setDifunidades(Integer.valueOf(rawResults.get(i)[11]));//Dif Unidades (Cargados-Delived)
						// Marked padre so that grouped rows read as parent rows, unlike the child
						// rows stored with padre false.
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
			// queryForId uses the DAO's id column. Null on absence or SQL error.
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
			// Excludes line type M. Empty list on error or null.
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
			// Counted rows only, still excluding line type M.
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
			// Insert of one ttart row, the same as creaTtArt.
			getHelper().getTtArtDao().create(ttart);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public void crearTtart(List<TtArt> lista_loteFrescura)
	{
		// Per-row try: a failing ttart row is skipped and the rest are inserted.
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
			// Article, serie and numero must be equal, and fecvtolote must contain the trimmed
			// date. With no match, get(0) throws and the catch returns null.
			queryBuilder.where().eq("idarticulo", id_articulo)
					.and().eq("serie", serie).and()
					.eq("numero", numero).and()
					.like("fecvtolote", "%" + vto.trim() + "%");

			PreparedQuery<TtArt> preparedQuery = queryBuilder.prepare();
			 lista = getHelper().getTtArtDao().query(preparedQuery);
			if (lista == null ) {
				return null;
			}

			entidad = lista.get(0);


		}
		catch (Exception e)
		{
			entidad = null;
		}
		return entidad;
	}

    public void eliminarTtArtPorArticuloYFecha(int idArticulo, String fecha, String piSer, String piNro) {
        List<TtArt> articulos = new ArrayList<>();
        try {
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder();
            // Deletes every ttart row of the article in this document whose date contains the text
            // given. Errors, including a null date, are ignored silently.
            qryBuildArt.where().eq("idarticulo", idArticulo).and().eq("serie", piSer).and().eq("numero", piNro).and().like("fecvtolote","%"+fecha.trim()+"%");

            PreparedQuery<TtArt> preparedQry = qryBuildArt.prepare();
            articulos = getHelper().getTtArtDao().query(preparedQry);

            for (TtArt ar:articulos) {
                getHelper().getTtArtDao().delete(ar);
            }
        } catch (Exception e) {
        }
    }

    public void eliminarTtArt(int idttart) {
        try {
            // Deletes one ttart row by primary key.
            getHelper().getTtArtDao().deleteById(idttart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void eliminarTodosTtArt() {
        try {
            DeleteBuilder<TtArt, Integer> qryBuild = getHelper().getTtArtDao().deleteBuilder();
            PreparedDelete preparedDel = qryBuild.prepare();
            getHelper().getArticuloAcumuladoDao().delete(preparedDel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LoteAgregaArticulo> obtenerLoteAgregaArticuloPorArticuloYFecha(int idArticulo, String fecha, String piSer, String piNro) {
        List<LoteAgregaArticulo> lotes;
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryLoteBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // Exact fecVto match within one document (serie and numero). A failure falls back to
            // an empty list, so the size log never sees null.
            queryLoteBuilder.where().eq("idArticulo", idArticulo).and().eq("fecVto", fecha.trim()).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQueryLote = queryLoteBuilder.prepare();
            lotes = getHelper().getLoteAgregarArticuloDao().query(preparedQueryLote);
        } catch (Exception e) {
            lotes = new ArrayList<>();
        }
        Log.d(TAG, " obtenerLoteAgregaArticuloPorArticuloYFecha->idArticulo:" + idArticulo + " loteAgrega tot:" + lotes.size());
        return lotes;
    }

    public List<LoteAgregaArticulo> obtenerTodosLoteAgregaArticuloPorArticulo(int idArticulo, String piSer, String piNro) {
        List<LoteAgregaArticulo> lotes = new ArrayList<>();
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryLoteBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // The article's added lots for one document. Empty list on error.
            queryLoteBuilder.where().eq("idArticulo", idArticulo).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQueryLote = queryLoteBuilder.prepare();
            lotes = getHelper().getLoteAgregarArticuloDao().query(preparedQueryLote);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lotes;
    }

    public LoteAgregaArticulo obtenerTotalesLoteAgregaArticuloPorArticulo(int idArticulo) {
        LoteAgregaArticulo totales = null;
        try {
            // Sums all twelve quantity columns of the article's added lots. With GROUP BY
            // idarticulo and a single-article filter there is at most one row, and no lots means
            // no row, so totales stays null.
            String sql = "select sum(pallets), sum(bultos), sum(unidades), sum(palletsBuenEstado), sum(bultosBuenEstado), sum(unidadesBuenEstado), sum(palletsMalEstado), sum(bultosMalEstado), sum(unidadesMalEstado), sum(palletsRetornablesAutomaticos), sum(bultosRetornablesAutomaticos), sum(unidadesRetornablesAutomaticos) from lote_agrega where idarticulo = "
                    + idArticulo + " GROUP BY idarticulo;";
            List rawResults = getHelper().getLoteAgregarArticuloDao().queryRaw(sql).getResults();
            if (rawResults != null && rawResults.size() > 0) {
                LoteAgregaArticulo lar = null;
                for (int i = 0; i < rawResults.size(); i++) {
                    lar = new LoteAgregaArticulo();
                    try {
                        // Each raw row is a String[] in the order of the select list, so res[0] is
                        // the pallets sum and res[11] the automatic-returnable units sum.
                        String res[] = (String[]) rawResults.get(i);
                        lar.setPallets(Integer.valueOf(res[0]));
                        lar.setBultos(Integer.valueOf(res[1]));
                        lar.setUnidades(Integer.valueOf(res[2]));
                        lar.setPalletsBuenEstado(Integer.valueOf(res[3]));
                        lar.setBultosBuenEstado(Integer.valueOf(res[4]));
                        lar.setUnidadesBuenEstado(Integer.valueOf(res[5]));
                        lar.setPalletsMalEstado(Integer.valueOf(res[6]));
                        lar.setBultosMalEstado(Integer.valueOf(res[7]));
                        lar.setUnidadesMalEstado(Integer.valueOf(res[8]));
                        lar.setPalletsRetornablesAutomaticos(Integer.valueOf(res[9]));
                        lar.setBultosRetornablesAutomaticos(Integer.valueOf(res[10]));
                        lar.setUnidadesRetornablesAutomaticos(Integer.valueOf(res[11]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A sum that cannot be converted, such as a NULL, discards the whole
                        // object, and the method returns null.
                        lar = null;
                    }
                }
                totales = lar;
            }
        } catch (Exception e) {
        }
        return totales;
    }

    public TtArt obtenerTtArtXCodArtPadre(int idArticulo, String piSer, String piNro) {
        try {
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder();
            // The parent ttart row of the article in one document, or null when none exists or the
            // query fails.
            qryBuildArt.where().eq("idarticulo", idArticulo).and().eq("padre", true).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<TtArt> preparedQry = qryBuildArt.prepare();
            return getHelper().getTtArtDao().queryForFirst(preparedQry);
        } catch (Exception e) {
            return null;
        }
    }

    public List<TtArt> obtenerListaTtArtPadres() {
        List<TtArt> vacia = new ArrayList<>();
        try {
            // Every parent row across all documents, sorted by idarticulo. Empty list on error.
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder().orderBy("idarticulo", true);
            qryBuildArt.where().eq("padre", true);
            PreparedQuery<TtArt> preparedQry = qryBuildArt.prepare();
            List<TtArt> padres = getHelper().getTtArtDao().query(preparedQry);
            return padres != null ? padres : vacia;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void eliminarTodosLoteAgregaArticuloPorSerieNum(String piSer, String piNro) {
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryLoteBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // Loads every added lot of the document and deletes them one by one. A failure stops
            // the loop.
            queryLoteBuilder.where().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQueryLote = queryLoteBuilder.prepare();
            List<LoteAgregaArticulo> lotes = getHelper().getLoteAgregarArticuloDao().query(preparedQueryLote);
            for (LoteAgregaArticulo lar : lotes) {
                getHelper().getLoteAgregarArticuloDao().delete(lar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void eliminarTodosLoteAgregaArticuloPorCodigoArticulo(int idArticulo, String piSer, String piNro) {
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryLoteBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // Same deletion narrowed to one article within the document.
            queryLoteBuilder.where().eq("idArticulo", idArticulo).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQueryLote = queryLoteBuilder.prepare();
            List<LoteAgregaArticulo> loteArticuloshared = getHelper().getLoteAgregarArticuloDao().query(preparedQueryLote);
            for (LoteAgregaArticulo lar : loteArticuloshared) {
                getHelper().getLoteAgregarArticuloDao().delete(lar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LoteAgregaArticulo> obtenerLoteAgregaArticuloxIdSerieNumero(int loteAgregaArticuloID,String piSer, String piNro) {
        List<LoteAgregaArticulo> lr =null;
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
            // The first argument is compared with idArticulo. Null on SQL error, otherwise the
            // matching lots.
            queryBuilder.where().eq("idArticulo", loteAgregaArticuloID).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
            lr = getHelper().getLoteAgregarArticuloDao().query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lr;
    }

    public void agregarTtList(TtList p) {
        try {
            // Single insert of a ttList row. Failures are printed and dropped.
            getHelper().getTtListDao().create(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TtList> obtenerListaTtList() {
        List<TtList> list = null;
        try {
            // Returns every ttList row, or null on failure.
            list = getHelper().getTtListDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public TtList obtenerTtListPorId(int uuid) {
        TtList tipt = null;
        try {
            // Lookup by the DAO's id column. Null on absence or error.
            tipt = getHelper().getTtListDao().queryForId(uuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tipt;
    }

    public ArrayList<String> comparayObtieneArticulosExistentesEnBase(String[] arts){
        ArrayList<String> idArtsExistentes = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            // Builds one ? per requested id and binds the ids as parameters, so only ids present
            // in the article table come back. Example: {"5","9","12"} produces IN (?,?,?), and if
            // article 9 is missing the result is ["5","12"].
            sql.append("SELECT idarticulo FROM articulo WHERE idarticulo  IN (");

            for (int i = 0; i < arts.length; i++) {
                sql.append("?");
                if (i < arts.length -1) {
                    sql.append(",");
                }
            }
            sql.append(")");

            List rawResults = getHelper().getArticuloDao().queryRaw(sql.toString(), arts).getResults();
            if (rawResults!= null && rawResults.size()>0){
                for (int i = 0; i < rawResults.size(); i++) {
                    // Each raw row holds only the idarticulo column, read at index 0.
                    String res[] = (String[]) rawResults.get(i);
                    idArtsExistentes.add(res[0]);
                }
            }

        }catch (SQLException e){
            e.printStackTrace();
        }

        return  idArtsExistentes;
    }

    private String[] convertToStringArray(long[] longs) {
        String[] strings = new String[longs.length];

        for (int i = 0; i < longs.length; i++) {
            strings[i] = String.valueOf(longs[i]);
        }

        return strings;
    }

    public Presentaciones obtenerPresentacionXCodBarra( String codigoBarra) {
        Presentaciones pr = null;
        try {
            QueryBuilder<Presentaciones, Integer> queryPresBuilder = getHelper().getPresentacionesDao().queryBuilder();
            // Exact barcode match returning the first presentation. Null on no match or on a
            // silent error.
            queryPresBuilder.where().eq("codbarra", codigoBarra);
            PreparedQuery<Presentaciones> preparedQueryPres = queryPresBuilder.prepare();
            pr = getHelper().getPresentacionesDao().queryForFirst(preparedQueryPres);
        } catch (Exception e) { }
        return pr;
    }

    public boolean hayDatosDeRecuentoPendientes(Context context) {
        try {
            boolean dataExists = false;
            // Three counts decide whether recount work is pending: stock rows marked contado, any
            // lote_agrega row, and lote_frescura rows entered in the app (fromApp). Each DAO is
            // null-checked first, and a missing DAO counts as 0.
            long stockDataSize = getHelper().getStockDao() != null
                    ? getHelper().getStockDao().queryBuilder().where().eq("contado", true).countOf()
                    : 0;
            long dataLotesSize = getHelper().getLoteAgregarArticuloDao() != null
                    ? getHelper().getLoteAgregarArticuloDao().queryBuilder().countOf()
                    : 0;
            long lotesFrescuraSize = getHelper().getLoteFrescuraDao() != null
                    ? getHelper().getLoteFrescuraDao().queryBuilder().where().eq("fromApp", true).countOf()
                    : 0;
            String pendingUUID = "";
            // When all three counts are zero, the saved recount preferences are reset, so a later
            // start does not offer to resume a recount that has no data.
            if (stockDataSize == 0 && dataLotesSize == 0 && lotesFrescuraSize == 0) {
                clearPendingRecuentoPrefs(context.getApplicationContext());
            } else {
                pendingUUID = Util.cargarPreferencia("PENDING_UUID", "", context);
            }
            // Any non-zero count returns true. With all counts at zero pendingUUID is still "", so
            // the result is false.
            if (stockDataSize > 0) {
                dataExists = true;
            } else if (dataLotesSize > 0) {
                dataExists = true;
            } else if (lotesFrescuraSize > 0) {
                dataExists = true;
            } else if (!pendingUUID.equals("")) {
                dataExists = true;
            }
            return dataExists;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets every recount preference: depot, warehouse and filter codes go to "0", the frescura
     * and envases flags to "false", and the pending UUID to "". Called when no recount data is
     * left in the database.
     */
    public void clearPendingRecuentoPrefs(Context context) {
        Util.guardarPreferencia("PENDING_RECUENTO_DEPOSITO", "0", context);
        Util.guardarPreferencia("PENDING_RECUENTO_ALMACEN", "0", context);
        Util.guardarPreferencia("PENDING_RECUENTO_FILTRO", "0", context);
        Util.guardarPreferencia("PENDING_RECUENTO_FRESCURA", "false", context);
        Util.guardarPreferencia("PENDING_RECUENTO_ENVASES", "false", context);
        Util.guardarPreferencia("PENDING_UUID", "", context);
        Util.guardarPreferencia("COD_DEPOSITO", "0", context);
        Util.guardarPreferencia("COD_ALMACEN", "0", context);
        Util.guardarPreferencia("COD_FILTRO", "0", context);
        Util.guardarPreferencia("COD_SOLOENVASES", "false", context);
    }

}
