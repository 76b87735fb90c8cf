package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.TtList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseManager {

    private DataSQLiteHelper helper;
    /**
     * This is per-instance progress state. It is changed both by this method and by the callables
     * it runs, and it is reset to 0 by each case that reports progress. Cases 65, 66 and 67 leave
     * it unchanged.
     */
    int insertIndex = 0;


    /**
     * Failures are only printed, and the caller gets no sign that the table was not recreated.
     */
    public void borrarTablaAlmacenArticulo(){
        try {

            helper.reCreateTable("ALMACENARTICULO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first row matching both idarticulo and iddepo. It returns null when nothing
     * matches or the query fails. No ordering is given, so with several matches the row returned
     * is not fixed.
     */
    public AlmacenArticulo obtenerAlmacenArticuloPorArticuloYdepo(int idArticulo, int iddepo) {
        List<AlmacenArticulo> res = new ArrayList<AlmacenArticulo>();
        AlmacenArticulo aA = null;

        try {
            QueryBuilder<AlmacenArticulo, Integer> qbAA = getHelper().getAlmacenArticuloDao().queryBuilder();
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
     * Inserts every element of lista into the table picked by CODTABLA, each case in its own
     * transaction. The element type of lista must match the case: 63 Proveedor, 61
     * AlmacenArticulo, 69 and 2 Almacen, 62 Filtro, 0 Articulo, 5 PersonalPickingDao, 3 Chofer, 1
     * Transporte, 65 Seguridad, 66 MovimientoStock, 67 Deposito, 71 Presentaciones, 72
     * ProveedorArticulo, 70 TtList. Any other code does nothing. SQL errors are only printed and
     * never reach the caller.
     */
    public void creaListaEntidades(final int CODTABLA, final ArrayList<?> lista, final Context context) {
        // A null lista throws here, before any case runs.
        final int totalLista = lista.size();

        switch (CODTABLA) {
            case 63:
                try {
                    // The first call passes whatever insertIndex was left at by the previous run,
                    // flagged true with this case's key. The reset that follows makes the per-row
                    // indices start at 0.
                    this.enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, true, "KEY_ACTUALIZA_PROVEEDOR");
                    insertIndex = 0;

                    TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                        public Void call() throws SQLException {

                            // The cast to the element type happens when each element is read,
                            // outside the per-row try. A wrong element type therefore throws
                            // ClassCastException from inside the transaction. The outer catch only
                            // takes SQLException, so that exception leaves this method.
                            for (Proveedor item : (ArrayList<Proveedor>) lista) {
                                try {
                                    // Progress is sent before each create, so the index of the row
                                    // being inserted is reported. For 3 items this is 0, 1, 2.
                                    enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                    // A failing row is only printed and skipped. The loop goes on
                                    // and the transaction still commits the rows that succeeded.
                                    DatabaseManager.this.getHelper().getProveedorDao().create(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // This is sent from inside the transaction callable, before the
                            // commit. The payload repeats the total twice: for 250 items it is
                            // "250|250|ACTUALIZAR". It is sent even if some rows failed.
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

                    // This case bypasses the ORM and uses the SQLite transaction API directly.
                    // Rows are sent as multi-row statements instead of one create per object.
                    final SQLiteDatabase db = this.helper.getWritableDatabase();

                    try {
                        db.beginTransaction();

                        // rows are grouped into multi-row inserts of 301 rows each
                        int contadorFilasPorInsert = 0;
                        String insert = "";
                        // The raw multi-row insert is built here. Every AlmacenArticulo element
                        // contributes one "(idalmacen, idarticulo, iddepo)," group.
                        for (Iterator<?> it = lista.iterator(); it.hasNext(); ) {
                            AlmacenArticulo aa = (AlmacenArticulo) it.next();
                            if (contadorFilasPorInsert == 0) {
                                insert = "insert into almacen_articulo (idalmacen,idarticulo,iddepo) values (" + aa.getIdalmacen() + ", " + aa.getIdarticulo() + ", " + aa.getIddepo() + "),";
                            } else {
                                insert = insert + "(" + aa.getIdalmacen() + ", " + aa.getIdarticulo() + ", " + aa.getIddepo() + "),";
                            }
                            // The statement is run after the row that brings the counter to 300,
                            // which is the 301st row of the batch. The counter then restarts, so
                            // the next row begins a new "insert into" string.
                            if (contadorFilasPorInsert == 300) {
                                contadorFilasPorInsert = 0;
                                enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                                // The substring drops the trailing comma left by the last row
                                // group. Here insertIndex counts statements, not rows. With 1000
                                // rows there are batches of 301, 301, 301 and 97, so the progress
                                // index only reaches 0 to 3 against a total of 1000.
                                db.execSQL(insert.substring(0, insert.length() - 1));
                            } else {
                                ++contadorFilasPorInsert;
                            }
                        }

                        // This sends the last partial batch. If the row count is an exact multiple
                        // of 301, the counter is already 0 and nothing is left to send. An empty
                        // list also sends nothing.
                        if (contadorFilasPorInsert != 0) {
                            enviaExtra_EnProcesoCreaEntidades(insertIndex++, totalLista, context, false, "");
                            db.execSQL(insert.substring(0, insert.length() - 1));
                        }

                        // Every batch is committed together. Any exception before this line skips
                        // it, so endTransaction rolls back all batches already executed. Unlike
                        // the other reporting cases, this case sends no final broadcast.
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
                    // Inserts Almacen with the same start key and DAO as case 69.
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
                    // The start key is the same as for case 0, while the rows go to the
                    // PersonalPicking DAO.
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
                    // This case sends no progress calls and no broadcast, and insertIndex is left
                    // as it was. Cases 66 and 67 behave the same way.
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

}
