/*
 * Manages the app's local SQLite file through OrmLite. On first creation it builds one table per
 * mapped entity class. When DATABASE_VERSION is raised above the version stored on the device, it
 * drops and rebuilds that same set of tables. It hands out one DAO per entity, built on first
 * request and kept in a field for later calls, and it can empty a single table chosen by a string
 * key. Schema work and DAO lookup share the inherited connectionSource, and the cached DAO fields
 * live as long as the helper instance, so getters may be called in any order.
 */
package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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

/**
 * Helper class for managing the SQLite table
 */
public class DataSQLiteHelper extends OrmLiteSqliteOpenHelper {
	
    // name of the database file for your application 
	public static final String DATABASE_NAME = "sam_deposito.db";
	// any time you make changes to your database objects, you may have to increase the database version
	public static final int DATABASE_VERSION = 39;
	
	// the DAO object we use to access the table
	private Dao<ReporteError, Integer> reporteErrorDao = null;
	/**
	 * Like the field above, each DAO field starts null and is filled by its own getter on first
	 * use; if getDao fails it stays null, so the next call to that getter tries again.
	 */
	private Dao<DetalleReporteError, Integer> detalleReporteErrorDao = null;
	private Dao<Articulo, Integer> articuloDao = null;
	private Dao<ArticuloAcumulado, Integer> articuloAcumuladoDao = null;
	private Dao<PesoAcumulado, Integer> pesoAcumuladoDao = null;
	private Dao<Deposito, Integer> depositoDao=null;
	private Dao<Transporte, Integer> transporteDao = null;
	private Dao<Seguridad, Integer> seguridadDao = null;
	private Dao<Descarga, Integer> descargaDao = null;
	private Dao<MovimientoStock, Integer> movimientoStockDao = null;
	private Dao<PersonalPickingDao, Integer> personalPickingDao = null;
	private Dao<Almacen, Integer> almacenDao = null;
	private Dao<Filtro, Integer> filtroDao = null;
	private Dao<Proveedor, Integer> proveedorDao = null;
	private Dao<VaciosRemito, Integer> vaciosRemitoDao = null;
	private Dao<ArticuloMovimiento, Integer> articuloMovDao = null;
	private Dao<Stock, Integer> stockDao = null;
	private Dao<Ajuste, Integer> ajusteDao = null;
	/**
	 * Holds the LoteAgregaArticulo DAO even though it is named like the entity; only
	 * getLoteAgregarArticuloDao reads or fills it.
	 */
	private Dao<LoteAgregaArticulo, Integer> loteAgregaArticulo = null;
	private Dao<LoteFrescura, Integer> loteFrescura = null;
	private Dao<LoteFrescuraAjuste, Integer> loteFrescuraAjuste = null;
	private Dao<LoteRemitoDeposito, Integer> loteRemitoDepositoDao = null;
	private Dao<AlmacenArticulo, Integer> almacenArticuloDao = null;
	private Dao<Chofer, Integer> choferDao = null;
	private Dao<ArticulosPickingDao, Integer> registroPickingDao = null;
	private Dao<ttTiposViajes, Integer> ttTiposViajesDao = null;
	private Dao<ttCentrosCarga, Integer> ttCentrosCargaDao = null;
	/**
	 * Caches the DAO for the TtArt table, which reCreateTable resets under the key
	 * CONTROLCARGA_TTART.
	 */
	private Dao<TtArt, Integer> stock_ttartDao=null;
	private Dao<MenuItem, Integer> menuItemDao = null;
	/**
	 * Holds the Presentaciones DAO; getPresentacionesDao reads and fills it despite the tt prefix.
	 */
	private Dao<Presentaciones,Integer> ttPresentaciones = null;
	private Dao<TtList, Integer> ttListDao = null;
	private Dao<ProveedorArticulo, Integer> proveedorArticuloDao = null;

	public DataSQLiteHelper(Context context) {
		// Passing DATABASE_VERSION lets Android compare it with the version stored in
		// sam_deposito.db. A device at version 38 opened by this code at 39 gets onUpgrade(db, cs,
		// 38, 39), and a new install gets onCreate. The null is the cursor factory, so the default
		// one is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conections) {
		// TableUtils.createTable has no if-not-exists check, so a table that already exists makes
		// its call throw and stops the remaining creations.
		try {
			// Builds through the helper's inherited connectionSource field, not the conections
			// parameter; the onUpgrade path depends on this too, because it calls this method.
			TableUtils.createTable(connectionSource, ReporteError.class);
			TableUtils.createTable(connectionSource, DetalleReporteError.class);
			TableUtils.createTable(connectionSource, Articulo.class);
			TableUtils.createTable(connectionSource, ArticuloAcumulado.class);
			TableUtils.createTable(connectionSource, PesoAcumulado.class);
			TableUtils.createTable(connectionSource, Deposito.class);
			TableUtils.createTable(connectionSource, Transporte.class);
			TableUtils.createTable(connectionSource, Seguridad.class);
			TableUtils.createTable(connectionSource, Descarga.class);
			TableUtils.createTable(connectionSource, MovimientoStock.class);
			TableUtils.createTable(connectionSource, Almacen.class);
			TableUtils.createTable(connectionSource, Filtro.class);
			TableUtils.createTable(connectionSource, Proveedor.class);
			TableUtils.createTable(connectionSource, VaciosRemito.class);
			TableUtils.createTable(connectionSource, ArticuloMovimiento.class);
			TableUtils.createTable(connectionSource, Stock.class);
			TableUtils.createTable(connectionSource, Ajuste.class);
			TableUtils.createTable(connectionSource, LoteAgregaArticulo.class);
			TableUtils.createTable(connectionSource, LoteFrescura.class);
			TableUtils.createTable(connectionSource, LoteFrescuraAjuste.class);
			TableUtils.createTable(connectionSource, LoteRemitoDeposito.class);
			TableUtils.createTable(connectionSource, AlmacenArticulo.class);
			TableUtils.createTable(connectionSource, Chofer.class);
			TableUtils.createTable(connectionSource, PersonalPickingDao.class);
			TableUtils.createTable(connectionSource, ArticulosPickingDao.class);
			TableUtils.createTable(connectionSource, ttCentrosCarga.class);
			TableUtils.createTable(connectionSource, ttTiposViajes.class);
			TableUtils.createTable(connectionSource, TtArt.class);
			TableUtils.createTable(connectionSource, MenuItem.class);
			TableUtils.createTable(connectionSource, TtList.class);
			TableUtils.createTable(connectionSource, ProveedorArticulo.class);
			TableUtils.createTable(connectionSource, Presentaciones.class);
		} catch (Exception e) {
			// Android runs onCreate inside a transaction, so rethrowing unchecked rolls back the
			// tables made so far and leaves the version unset; the next open runs onCreate again.
			Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// Ignores oldVersion and newVersion: any upgrade, even by one step, drops every table and
		// rebuilds it, so all rows stored on the device are lost.
		try {
			System.out.println("onUpgrade- borrando tablas version anterior");
			// The true argument makes dropTable ignore errors such as a missing table, so a table
			// absent on the device does not stop the remaining drops.
			TableUtils.dropTable(connectionSource, ReporteError.class, true);
			TableUtils.dropTable(connectionSource, DetalleReporteError.class, true);
			TableUtils.dropTable(connectionSource, Articulo.class, true);
			TableUtils.dropTable(connectionSource, ArticuloAcumulado.class, true);
			TableUtils.dropTable(connectionSource, PesoAcumulado.class, true);
			TableUtils.dropTable(connectionSource, Deposito.class, true);
			TableUtils.dropTable(connectionSource, Transporte.class, true);
			TableUtils.dropTable(connectionSource, Seguridad.class, true);
			TableUtils.dropTable(connectionSource, Descarga.class, true);
			TableUtils.dropTable(connectionSource, MovimientoStock.class, true);
			TableUtils.dropTable(connectionSource, Almacen.class, true);
			TableUtils.dropTable(connectionSource, Filtro.class, true);
			TableUtils.dropTable(connectionSource, Proveedor.class, true);
			TableUtils.dropTable(connectionSource, VaciosRemito.class, true);
			TableUtils.dropTable(connectionSource, ArticuloMovimiento.class, true);
			TableUtils.dropTable(connectionSource, Stock.class, true);
			TableUtils.dropTable(connectionSource, Ajuste.class, true);
			TableUtils.dropTable(connectionSource, LoteAgregaArticulo.class, true);
			TableUtils.dropTable(connectionSource, LoteFrescura.class, true);
			TableUtils.dropTable(connectionSource, LoteRemitoDeposito.class, true);
			TableUtils.dropTable(connectionSource, LoteFrescuraAjuste.class, true);
			TableUtils.dropTable(connectionSource, AlmacenArticulo.class, true);
			TableUtils.dropTable(connectionSource, Chofer.class, true);
			TableUtils.dropTable(connectionSource, PersonalPickingDao.class, true);
			TableUtils.dropTable(connectionSource, ArticulosPickingDao.class, true);
			TableUtils.dropTable(connectionSource, ttCentrosCarga.class, true);
			TableUtils.dropTable(connectionSource, ttTiposViajes.class, true);
			TableUtils.dropTable(connectionSource, TtArt.class, true);
			TableUtils.dropTable(connectionSource, MenuItem.class, true);
			TableUtils.dropTable(connectionSource, TtList.class, true);
			TableUtils.dropTable(connectionSource, ProveedorArticulo.class, true);
			TableUtils.dropTable(connectionSource, Presentaciones.class, true);
		} catch (SQLException e) {
			// Android's SQLException is unchecked; wrapping it ends the upgrade before the tables
			// are recreated.
			throw new RuntimeException(e);
		}catch (java.sql.SQLException e) {
			// A java.sql.SQLException is only printed, and control falls through to recreation.
			// Any table not yet dropped still exists, so its createTable in onCreate throws and
			// ends in the RuntimeException below.
			e.printStackTrace();
		}
		try {
			System.out.println("onUpgrade- recrear tablas ");
			// Reuses onCreate so that upgrade and first install produce the same tables; onCreate
			// ignores the connectionSource passed here and uses the field.
			onCreate(db, connectionSource);
		} catch (Exception e) {
			// onCreate already logs and wraps its own failures, so this path logs the error twice
			// and throws a RuntimeException whose cause is another RuntimeException.
			Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}
	

	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<TtList, Integer> getTtListDao() {
		// Each getter below follows this pattern. The first call asks OrmLite's getDao and stores
		// the result, and later calls return the stored instance. On java.sql.SQLException the
		// trace is printed and null is returned, so callers must be ready for a null DAO.
		if (null == ttListDao) {
			try {
				ttListDao = getDao(TtList.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		// Returns null after a failed lookup; the exception itself is not passed to the caller.
		return ttListDao;
	}
	
	/**
	 * Same lazy pattern for the Presentaciones table, stored in ttPresentaciones; reCreateTable
	 * empties that table under the lowercase key presentaciones.
	 */
	public Dao<Presentaciones, Integer> getPresentacionesDao() {
		if (null == ttPresentaciones) {
			try {
				ttPresentaciones = getDao(Presentaciones.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return ttPresentaciones;
	}
	
	
	

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<MenuItem, Integer> getMenuItemDao() {
		// The MenuItem table can be emptied with reCreateTable("MENUITEM"); this cached DAO is not
		// cleared by that call and keeps being returned.
		if (null == menuItemDao) {
			try {
				menuItemDao = getDao(MenuItem.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return menuItemDao;
	}
	

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<TtArt, Integer> getTtArtDao() {
		// Fills stock_ttartDao, whose name differs from this getter's; both refer to the TtArt
		// entity.
		if (null == stock_ttartDao) {
			try {
				stock_ttartDao = getDao(TtArt.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return stock_ttartDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our personal detail
	 */
	public Dao<PersonalPickingDao, Integer> getPersonalPickingDao() {
		// PersonalPickingDao here is the mapped entity class, not a DAO; its table is reset under
		// the key PERSOPICKING.
		if (null == personalPickingDao) {
			try {
				personalPickingDao = getDao(PersonalPickingDao.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return personalPickingDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<AlmacenArticulo, Integer> getAlmacenArticuloDao() {
		// The AlmacenArticulo table is reset under the key ALMACENARTICULO.
		if (null == almacenArticuloDao) {
			try {
				almacenArticuloDao = getDao(AlmacenArticulo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return almacenArticuloDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<LoteRemitoDeposito, Integer> getLoteRemitoDepositoDao() {
		// The LoteRemitoDeposito table is reset under the key LOTEREMITODEPOSITO.
		if (null == loteRemitoDepositoDao) {
			try {
				loteRemitoDepositoDao = getDao(LoteRemitoDeposito.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return loteRemitoDepositoDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our tipos viajes detail
	 */
	public Dao<ttTiposViajes, Integer> getTiposViajesDao() {
		// ttTiposViajes has no branch in reCreateTable, so its rows are only cleared by onUpgrade.
		if (null == ttTiposViajesDao) {
			try {
				ttTiposViajesDao = getDao(ttTiposViajes.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return ttTiposViajesDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<ttCentrosCarga, Integer> getTtCentrosCargaDao() {
		// ttCentrosCarga likewise has no reCreateTable branch; only onUpgrade rebuilds it.
		if (null == ttCentrosCargaDao) {
			try {
				ttCentrosCargaDao = getDao(ttCentrosCarga.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return ttCentrosCargaDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Proveedor, Integer> getProveedorDao() {
		if (null == proveedorDao) {
			try {
				proveedorDao = getDao(Proveedor.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return proveedorDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Filtro, Integer> getFiltroDao() {
		if (null == filtroDao) {
			try {
				filtroDao = getDao(Filtro.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return filtroDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Almacen, Integer> getAlmacenDao() {
		if (null == almacenDao) {
			try {
				almacenDao = getDao(Almacen.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return almacenDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<ReporteError, Integer> getReporteErrorrDao() {
		// ReporteError has no reCreateTable branch, so its rows are only cleared by onUpgrade.
		if (null == reporteErrorDao) {
			try {
				reporteErrorDao = getDao(ReporteError.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return reporteErrorDao;
	}
	
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Descarga, Integer> getDescargaDao() {
		if (null == descargaDao) {
			try {
				descargaDao = getDao(Descarga.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return descargaDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<DetalleReporteError, Integer> getDetalleReporteErrorDao() {
		// DetalleReporteError also has no reCreateTable branch; onUpgrade drops it together with
		// ReporteError.
		if (null == detalleReporteErrorDao) {
			try {
				detalleReporteErrorDao = getDao(DetalleReporteError.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return detalleReporteErrorDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Articulo, Integer> getArticuloDao() {
		if (null == articuloDao) {
			try {
				articuloDao = getDao(Articulo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return articuloDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<ArticuloAcumulado, Integer> getArticuloAcumuladoDao() {
		if (null == articuloAcumuladoDao) {
			try {
				articuloAcumuladoDao = getDao(ArticuloAcumulado.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return articuloAcumuladoDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<PesoAcumulado, Integer> getPesoAcumuladoDao() {
		// PesoAcumulado has no reCreateTable branch, unlike ArticuloAcumulado, which is reset as
		// ARTICULOS_ACUMULADOS.
		if (null == pesoAcumuladoDao) {
			try {
				pesoAcumuladoDao = getDao(PesoAcumulado.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return pesoAcumuladoDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Deposito, Integer> getDepositoDao() {
		if (null == depositoDao) {
			try {
				depositoDao = getDao(Deposito.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return depositoDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<MovimientoStock, Integer> getMovimientoStockDao() {
		if (null == movimientoStockDao) {
			try {
				movimientoStockDao = getDao(MovimientoStock.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return movimientoStockDao;
	}
	
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Seguridad, Integer> getSeguridadDao() {
		if (null == seguridadDao) {
			try {
				seguridadDao = getDao(Seguridad.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return seguridadDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Transporte, Integer> getTransporteDao() {
		if (null == transporteDao) {
			try {
				transporteDao = getDao(Transporte.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return transporteDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<VaciosRemito, Integer> getVaciosDao() {
		if (null == vaciosRemitoDao) {
			try {
				vaciosRemitoDao = getDao(VaciosRemito.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return vaciosRemitoDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<ArticuloMovimiento, Integer> getArticuloMovimientoDao() {
		if (null == articuloMovDao) {
			try {
				articuloMovDao = getDao(ArticuloMovimiento.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return articuloMovDao;
	}
	
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Stock, Integer> getStockDao() {
		if (null == stockDao) {
			try {
				stockDao = getDao(Stock.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return stockDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<LoteAgregaArticulo, Integer> getLoteAgregarArticuloDao() {
		// The getter name says Agregar while the field is loteAgregaArticulo; both refer to the
		// LoteAgregaArticulo entity, reset under LOTE_AGREGA_ARTICULO.
		if (null == loteAgregaArticulo) {
			try {
				loteAgregaArticulo = getDao(LoteAgregaArticulo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return loteAgregaArticulo;
	}

	/**
	 * Serves LoteFrescura, reset under LOTE_FRESCURA, which is a different table from
	 * LoteFrescuraAjuste, reset under LOTE_AJUSTE.
	 */
	public Dao<LoteFrescura, Integer> getLoteFrescuraDao() {
		if (null == loteFrescura) {
			try {
				loteFrescura = getDao(LoteFrescura.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return loteFrescura;
	}
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<Ajuste, Integer> getAjusteDao() {
		if (null == ajusteDao) {
			try {
				ajusteDao = getDao(Ajuste.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return ajusteDao;
	}
	/**
	 * Returns the Database Access Object (DAO) for our object detail
	 */
	public Dao<LoteFrescuraAjuste, Integer> getLoteFrescuraAjusteDao() {
		// LoteFrescuraAjuste's reCreateTable key is LOTE_AJUSTE, not a name built from the class
		// name.
		if (null == loteFrescuraAjuste) {
			try {
				loteFrescuraAjuste = getDao(LoteFrescuraAjuste.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return loteFrescuraAjuste;
	}
	/**
	 * Returns the Database Access Object (DAO) for our chofer detail
	 */
	public Dao<Chofer, Integer> getChoferDao() {
		if (null == choferDao) {
			try {
				choferDao = getDao(Chofer.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return choferDao;
	}

	
	/**
	 * Fills registroPickingDao for the ArticulosPickingDao entity; that table has no reCreateTable
	 * branch.
	 */
	public Dao<ArticulosPickingDao, Integer> getRegistroPickingDao() {
		if(	null == registroPickingDao){
			try {
				registroPickingDao = getDao(ArticulosPickingDao.class);
			}catch (java.sql.SQLException e) {
				e.printStackTrace();
			}

		}
		return registroPickingDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our proveedor articulo detail
	 */
	public Dao<ProveedorArticulo, Integer> getProveedorArticuloDao() {
		// The ProveedorArticulo table is reset under the mixed-case key ttProveedorArticulo.
		if (null == proveedorArticuloDao) {
			try {
				proveedorArticuloDao = getDao(ProveedorArticulo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return proveedorArticuloDao;
	}
	
	
	/**
	 * Close the database connections.
	 */
	@Override
	public void close() {
		// Only delegates to OrmLite; the cached DAO fields are not reset, so a getter called after
		// close returns the DAO built before it.
		super.close();		
	}
	
	
	/**
	 * Empties one table by dropping and recreating it, chosen by an exact, case-sensitive key. For
	 * example, "STOCK" resets Stock, but "Stock" matches no branch and nothing happens. Keys for
	 * classes without a branch, such as Transporte, are also silently ignored.
	 */
	public void reCreateTable(String nombreTabla)
    {
        try
        {
        	// A null nombreTabla throws NullPointerException here, and the catch below only prints
        	// it.
        	if(nombreTabla.equals("ARTICULOS"))
        	{
        		// Each branch drops first, with ignoreErrors so a missing table is fine, then
        		// recreates. If createTable fails after the drop, the table is left absent until
        		// the next successful reset or upgrade.
        		TableUtils.dropTable(connectionSource, Articulo.class, true);
        		TableUtils.createTable(connectionSource, Articulo.class);
        	}
        	else if(nombreTabla.equals("FILTRO"))
        	{
        		TableUtils.dropTable(connectionSource, Filtro.class, true);
        		TableUtils.createTable(connectionSource, Filtro.class);
        	}
        	else if(nombreTabla.equals("MENUITEM"))
        	{
        		TableUtils.dropTable(connectionSource, MenuItem.class, true);
        		TableUtils.createTable(connectionSource, MenuItem.class);
        	}
        	else if(nombreTabla.equals("DEPOSITO"))
        	{
        		TableUtils.dropTable(connectionSource, Deposito.class, true);
        		TableUtils.createTable(connectionSource, Deposito.class);
        	}
        	else if(nombreTabla.equals("MOVIMIENTO_STOCK"))
        	{
        		TableUtils.dropTable(connectionSource, MovimientoStock.class, true);
        		TableUtils.createTable(connectionSource, MovimientoStock.class);
        	}
        	else if(nombreTabla.equals("ALMACEN"))
        	{
        		TableUtils.dropTable(connectionSource, Almacen.class, true);
        		TableUtils.createTable(connectionSource, Almacen.class);
        	}
        	else if(nombreTabla.equals("PROVEEDOR"))
        	{
        		TableUtils.dropTable(connectionSource, Proveedor.class, true);
        		TableUtils.createTable(connectionSource, Proveedor.class);
        	}
        	else if(nombreTabla.equals("VACIOSREMITO"))
        	{
        		TableUtils.dropTable(connectionSource, VaciosRemito.class, true);
        		TableUtils.createTable(connectionSource, VaciosRemito.class);
        	}
        	else if(nombreTabla.equals("ARTICULOMOVIMIENTOS"))
        	{
        		TableUtils.dropTable(connectionSource, ArticuloMovimiento.class, true);
        		TableUtils.createTable(connectionSource, ArticuloMovimiento.class);
        	}
        	else if(nombreTabla.equals("STOCK"))
        	{
        		TableUtils.dropTable(connectionSource, Stock.class, true);
        		TableUtils.createTable(connectionSource, Stock.class);
        	}
        	else if(nombreTabla.equals("LOTEREMITODEPOSITO"))
        	{
        		TableUtils.dropTable(connectionSource, LoteRemitoDeposito.class, true);
        		TableUtils.createTable(connectionSource, LoteRemitoDeposito.class);
        	}
        	else if(nombreTabla.equals("AJUSTE"))
        	{
        		TableUtils.dropTable(connectionSource, Ajuste.class, true);
        		TableUtils.createTable(connectionSource, Ajuste.class);
        	}
        	else if(nombreTabla.equals("LOTE_AJUSTE"))
        	{
        		TableUtils.dropTable(connectionSource, LoteFrescuraAjuste.class, true);
        		TableUtils.createTable(connectionSource, LoteFrescuraAjuste.class);
        	}
        	else if(nombreTabla.equals("ALMACENARTICULO"))
        	{
        		TableUtils.dropTable(connectionSource, AlmacenArticulo.class, true);
        		TableUtils.createTable(connectionSource, AlmacenArticulo.class);
        	}
        	else if(nombreTabla.equals("CHOFER"))
        	{
        		TableUtils.dropTable(connectionSource, Chofer.class, true);
        		TableUtils.createTable(connectionSource, Chofer.class);
        	}
        	else if(nombreTabla.equals("ARTICULOS_ACUMULADOS"))
        	{
        		TableUtils.dropTable(connectionSource, ArticuloAcumulado.class, true);
        		TableUtils.createTable(connectionSource, ArticuloAcumulado.class);
        	}
        	else if(nombreTabla.equals("LOTE_AGREGA_ARTICULO"))
        	{
        		TableUtils.dropTable(connectionSource, LoteAgregaArticulo.class, true);
        		TableUtils.createTable(connectionSource, LoteAgregaArticulo.class);
        	}
        	else if(nombreTabla.equals("LOTE_FRESCURA"))
        	{
        		TableUtils.dropTable(connectionSource, LoteFrescura.class, true);
        		TableUtils.createTable(connectionSource, LoteFrescura.class);
        	}
        	else if(nombreTabla.equals("PERSOPICKING"))
        	{
        		TableUtils.dropTable(connectionSource, PersonalPickingDao.class, true);
        		TableUtils.createTable(connectionSource, PersonalPickingDao.class);
        	}
			else if(nombreTabla.equals("CONTROLCARGA_TTART"))
			{
				// The keys from here on are mixed or lower case, unlike the upper-case keys above,
				// and must be passed exactly as written.
				TableUtils.dropTable(connectionSource, TtArt.class, true);
				TableUtils.createTable(connectionSource, TtArt.class);
			}
			else if(nombreTabla.equals("ttList"))
			{
				// Resets TtList under the key ttList.
				TableUtils.dropTable(connectionSource, TtList.class, true);
				TableUtils.createTable(connectionSource, TtList.class);
			}
			else if(nombreTabla.equals("ttProveedorArticulo"))
			{
				TableUtils.dropTable(connectionSource, ProveedorArticulo.class, true);
				TableUtils.createTable(connectionSource, ProveedorArticulo.class);
			}
			else if(nombreTabla.equals("presentaciones"))
			{
				// Key is all lowercase: "PRESENTACIONES" would not match.
				TableUtils.dropTable(connectionSource, Presentaciones.class, true);
				TableUtils.createTable(connectionSource, Presentaciones.class);
			}


        } catch (Exception e)
        {
            // Every failure, including a null key, is only printed, so the caller gets no signal
            // that the table was not rebuilt.
            e.printStackTrace();
        }
    }
}
