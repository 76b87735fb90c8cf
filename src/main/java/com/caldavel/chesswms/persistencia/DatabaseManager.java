package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.DetalleReporteError;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.MenuItem;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.ReporteError;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttTiposViajes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	//**************************************************************************************
	//**************************************************************************************
	//**************************************************************************************
	//				SINGLETON
	private static final String TAG = DatabaseManager.class.getSimpleName();

	private static DatabaseManager instance;

	private Intent intentBro;

	int insertIndex = 0;

	private DataSQLiteHelper helper;

	/**
	 * Only one helper exists per process because the constructor runs just from init.
	 */
	private DatabaseManager(Context ctx) {
		helper = new DataSQLiteHelper(ctx);
	}

	/**
	 * Only the first call creates the instance; the Context passed on later calls is ignored.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DatabaseManager(ctx);
		}
	}

	/**
	 * Returns null until init has been called.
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
        try {
            getHelper().getMenuItemDao().create(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, so callers must check for it.
     */
    public List<MenuItem> obtenerMenuItems() {
        List<MenuItem> lst = null;
        try {
            lst = getHelper().getMenuItemDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    public void borrarMenuItemPorID(String viejoid) {
        try {
            DeleteBuilder<MenuItem, Integer> deleteBuilder = getHelper().getMenuItemDao().deleteBuilder();
            deleteBuilder.where().eq("idmenu", viejoid);
            getHelper().getMenuItemDao().delete(deleteBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list, never null, when the query throws SQLException.
     */
    public List<MenuItem> obtenerMenuItemFavoritos() {
        List<MenuItem> lst = new ArrayList<>();
        try {
            QueryBuilder<MenuItem, Integer> builder = getHelper().getMenuItemDao().queryBuilder();
            builder.where().eq("favorito", true);
            PreparedQuery<MenuItem> query = builder.prepare();
            lst = getHelper().getMenuItemDao().query(query);
        } catch (SQLException e) {
            lst = new ArrayList<>();
        }
        return lst;
    }

    /**
     * Returns null when no row has this idmenu or the query fails.
     */
    public MenuItem obtenerMenuItemPorId(int idMenu) {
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
            getHelper().getMenuItemDao().update(menuitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void borrarTablaMenuItem() {
        try {
            helper.reCreateTable("MENUITEM");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void agregarReporteError(ReporteError err){
        try {
            getHelper().getReporteErrorrDao().create(err);
        }catch(Exception e){e.printStackTrace();}
    }
    /**
     * Returns null on failure.
     */
    public List<ReporteError> obtenerReportes(){
        List<ReporteError> lst=null;
        try {
           lst= getHelper().getReporteErrorrDao().queryForAll();
        }catch(Exception e){e.printStackTrace();}
        return lst;
    }

    /**
     * Detail rows go first and the parent report second, so that no DetalleReporteError is left
     * pointing at a deleted report. If the second delete fails, the details are already gone.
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
    /**
     * Returns null when the id is unknown or the lookup fails.
     */
    public ReporteError obtenerReporteErrorPorId(int id){
        ReporteError err=null;
        try {
            err=getHelper().getReporteErrorrDao().queryForId(id);
        }catch (SQLException e){e.printStackTrace();}
        return err;
    }
    public void crearDetalleError(DetalleReporteError det){
        try{
            getHelper().getDetalleReporteErrorDao().create(det);
        }catch(Exception e){e.printStackTrace();}
    }
	public List<DetalleReporteError> obtenerListaJDetalleReporteErrorByReporteID(ReporteError error){
		    List<DetalleReporteError> lst= null;
	        try {
	            lst = getHelper().getDetalleReporteErrorDao().queryForAll();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return lst;
	}
    /**
     * Returns null on failure.
     */
    public List<ttCentrosCarga> obtenerTodosttCentrosCarga(){
        List<ttCentrosCarga> lst=null;
        try {
            lst=getHelper().getTtCentrosCargaDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }

    /**
     * Filters ttCentrosCarga rows by codprov; the result is null if either query fails.
     */
    public List<ttCentrosCarga> obtenerTodosttCentrosCargaPorProveedor(int codigoProveedor) {
        List<ttCentrosCarga> lst = null;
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

    /**
     * Returns null on failure.
     */
    public List<ttTiposViajes> obtenerTodosttTiposViajesDao(){
        List<ttTiposViajes> lst=null;
        try {
            lst=getHelper().getTiposViajesDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }
    public void crearArticulo(Articulo art){
        try{
            getHelper().getArticuloDao().create(art);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Inserts the article, or updates the existing row when one with the same id is already
     * stored.
     */
    public void crearOModificarArticulo(Articulo art){
        try{
            getHelper().getArticuloDao().createOrUpdate(art);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Returns null on failure.
     */
    public List<Articulo> obtenerTodosLosArticulos(){
        List<Articulo> lst=null;
        try{
           lst= getHelper().getArticuloDao().queryForAll();
        }catch (Exception e){e.printStackTrace();}
        return lst;
    }

	/**
	 * Errors are swallowed without logging, so a failing query shows up only as a null result.
	 */
	public List<Articulo> obtenerArticulos(boolean b) {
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
	 * Callers use this DAO directly and bypass the error handling in this class.
	 */
	public Dao<Articulo, Integer> getArticuloDao() {
		return getHelper().getArticuloDao();
	}

    //region Datos Filtro

    public void crearListaFiltro(List<Filtro> list, Context ctx) throws SQLException{
        Dao<Filtro, Integer> dao=getHelper().getFiltroDao();
        int tamaniotoatl=list.size();
        int contador=0;
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_FILTROS");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
        for (Filtro filtro : list) {
            contador+=1;
            try {
                // Progress is reported on every 4th item. A list with fewer than 4 items gets no
                // ACTUALIZAR message, only the start and end messages.
                if (contador % 4 == 0) {
                    Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
                    intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "ACTUALIZAR");
                    ctx.sendBroadcast(intentBro);
                }
            }catch(Exception e){}
            // A failing create throws SQLException out of the loop. Rows created before it stay in
            // the table, and no FIN_ACTUALIZAR is sent.
            dao.create(filtro);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    //endregion

    public void crearListaVaciosRemito(List<VaciosRemito> list,Context ctx)throws SQLException {
        Dao<VaciosRemito, Integer> dao=getHelper().getVaciosDao();
        int tamaniotoatl=list.size();
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(0) + "|" + tamaniotoatl + "|" + "KEY_ACTUALIZA_INI_VACIOSREMITO");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){e.printStackTrace();}
        int contador=0;
        for (VaciosRemito iteremito : list){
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
            dao.create(iteremito);}
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }

    /**
     * This uses the same progress protocol as crearListaFiltro, with start tag
     * KEY_ACTUALIZA_INI_CENTROCARGAS.
     */
    public void crearListaCentroCarga(List<ttCentrosCarga> list,Context ctx) throws SQLException{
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
            dao.create(cen);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    /**
     * This uses the same progress protocol as crearListaFiltro, with start tag
     * KEY_ACTUALIZA_INI_TIPOVIAJES.
     */
    public void crearListaTipoViajes(List<ttTiposViajes> list,Context ctx)throws SQLException{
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
            dao.create(cen);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }
    /**
     * This uses the same progress protocol as crearListaFiltro, with start tag
     * KEY_ACTUALIZA_PROVEEDOR.
     */
    public void crearListaProveedor(List<Proveedor> list,Context ctx)throws SQLException{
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
            dao.create(prov);
        }
        try {
            Intent intentBro = new Intent("KEY_BROADCAST_ACTUALIZAR");
            intentBro.putExtra("KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(contador) + "|" + tamaniotoatl + "|" + "FIN_ACTUALIZAR");
            ctx.sendBroadcast(intentBro);
        }catch(Exception e){}
    }

	/**
	 * This uses the same "done|total|tag" progress format, with start tag
	 * KEY_ACTUALIZA_INI_TRANSPORTE. A failing create throws SQLException and leaves the earlier
	 * rows inserted.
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
		// The closing message carries tag ACTUALIZAR with total|total rather than FIN_ACTUALIZAR,
		// so receivers see the same tag as for the periodic messages.
		enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR", "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", String.valueOf(tamanioTotal) + "|" + tamanioTotal + "|" + "ACTUALIZAR");

	}

    public void borrarTablaArticulo() {
        try {
            helper.reCreateTable("ARTICULOS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProveedorArticulo obtenerArticuloxCodArticuloProveedor(int codartprov, int codproveedor) {
        ProveedorArticulo provart = null;
        try {
            QueryBuilder<ProveedorArticulo, Integer> builder = getHelper().getProveedorArticuloDao().queryBuilder();
            // ORMLite joins these clauses left to right, so the filter reads (codprov AND
            // codartprov) OR codartprovsec. Only the first matching row is returned, or null when
            // none match or the query fails.
            builder.where().eq("codprov", codproveedor).and().eq("codartprov", codartprov).or().eq("codartprovsec", codartprov);
            PreparedQuery<ProveedorArticulo> query = builder.prepare();
            provart = getHelper().getProveedorArticuloDao().queryForFirst(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provart;
    }

	/**
	 * Returns an empty list, never null, on failure.
	 */
	public List<ProveedorArticulo> obtenerTodosLosArticuloxCodArticuloProveedor(int codproveedor) {
		List<ProveedorArticulo> provart = new ArrayList<>();
		try {
			provart = getHelper().getProveedorArticuloDao().queryForEq("codprov", codproveedor);
		} catch (Exception e) {
			provart = new ArrayList<>();
		}

		return provart;
	}

    /**
     * Returns the first match on idarticulo, or null.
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
	 * An empty result makes get(0) throw, and that is caught, so an unknown code returns null.
	 * When several articles share the code, only the first one returned is used.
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
     * Returns an empty list on failure, never null.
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
     * Returns the number of rows updated, 0 when the id is unknown, or -1 on failure.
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
     * A null argument leaves its column unchanged. With both null no column is set, ORMLite
     * rejects the update, and the method returns -1. Otherwise it returns the number of rows
     * updated, which is 0 when no article has that idarticulo.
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
     * Returns the first article with this bulk barcode, or null when none matches or the query
     * fails.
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
     * Returns true as soon as one pesable article exists, and false when none exists or the query
     * fails.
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
    public void crearLoteFrescura(LoteFrescura lote){
        try{
            getHelper().getLoteFrescuraDao().create(lote);
        }catch (Exception e){e.printStackTrace();}
    }

}
