package com.caldavel.chesswms.persistencia;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.TtList;
import com.caldavel.chesswms.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();

    public void eliminarTtArtPorArticuloYFecha(int idArticulo, String fecha, String piSer, String piNro) {
        List<TtArt> articulos = new ArrayList<>();
        try {
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder();
            // The date matches as a substring of fecvtolote, after trimming, so a shorter fecha
            // can match several expiry dates. A null fecha throws, the exception is swallowed, and
            // nothing is deleted.
            qryBuildArt.where().eq("idarticulo", idArticulo).and().eq("serie", piSer).and().eq("numero", piNro).and().like("fecvtolote","%"+fecha.trim()+"%");

            PreparedQuery<TtArt> preparedQry = qryBuildArt.prepare();
            articulos = getHelper().getTtArtDao().query(preparedQry);

            // Rows are deleted one at a time with no transaction. A failure part way leaves the
            // earlier deletions in place, and the exception is swallowed silently.
            for (TtArt ar:articulos) {
                getHelper().getTtArtDao().delete(ar);
            }
        } catch (Exception e) {
        }
    }

    public void eliminarTtArt(int idttart) {
        try {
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
            // Unlike the TtArt deletion, fecVto must equal the trimmed fecha exactly. Any failure
            // gives an empty list, never null.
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
            queryLoteBuilder.where().eq("idArticulo", idArticulo).and().eq("serie", piSer).and().eq("numero", piNro);
            PreparedQuery<LoteAgregaArticulo> preparedQueryLote = queryLoteBuilder.prepare();
            lotes = getHelper().getLoteAgregarArticuloDao().query(preparedQueryLote);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lotes;
    }

    /**
     * Adds up every quantity column for one article across all serie/numero pairs. It returns null
     * when the article has no lote_agrega rows, when any sum cannot be parsed as an Integer, or
     * when the query fails.
     */
    public LoteAgregaArticulo obtenerTotalesLoteAgregaArticuloPorArticulo(int idArticulo) {
        LoteAgregaArticulo totales = null;
        try {
            // The WHERE clause fixes a single idarticulo, so GROUP BY gives at most one row. For
            // example, rows with pallets 2 and 3 give one row whose res[0] is "5".
            String sql = "select sum(pallets), sum(bultos), sum(unidades), sum(palletsBuenEstado), sum(bultosBuenEstado), sum(unidadesBuenEstado), sum(palletsMalEstado), sum(bultosMalEstado), sum(unidadesMalEstado), sum(palletsRetornablesAutomaticos), sum(bultosRetornablesAutomaticos), sum(unidadesRetornablesAutomaticos) from lote_agrega where idarticulo = "
                    + idArticulo + " GROUP BY idarticulo;";
            List rawResults = getHelper().getLoteAgregarArticuloDao().queryRaw(sql).getResults();
            if (rawResults != null && rawResults.size() > 0) {
                LoteAgregaArticulo lar = null;
                for (int i = 0; i < rawResults.size(); i++) {
                    lar = new LoteAgregaArticulo();
                    try {
                        // queryRaw returns each row as a String[] in the order of the SELECT list.
                        // A null sum makes Integer.valueOf throw, and the catch then drops the
                        // whole result.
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
                        lar = null;
                    }
                }
                // Holds the result parsed from the last row, or null if parsing that row failed.
                totales = lar;
            }
        } catch (Exception e) {
        }
        return totales;
    }

    public TtArt obtenerTtArtXCodArtPadre(int idArticulo, String piSer, String piNro) {
        try {
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder();
            // Only the row flagged as padre for this article and serie/numero is returned.
            // queryForFirst gives null when there is no match, and any exception also gives null.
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
            // Rows are sorted by idarticulo in ascending order. The result is never null, even
            // when the query fails.
            QueryBuilder<TtArt, Integer> qryBuildArt = getHelper().getTtArtDao().queryBuilder().orderBy("idarticulo", true);
            qryBuildArt.where().eq("padre", true);
            PreparedQuery<TtArt> preparedQry = qryBuildArt.prepare();
            List<TtArt> padres = getHelper().getTtArtDao().query(preparedQry);
            return padres != null ? padres : vacia;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Deletes every lote_agrega row of one serie/numero, whatever the article.
     */
    public void eliminarTodosLoteAgregaArticuloPorSerieNum(String piSer, String piNro) {
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryLoteBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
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

    /**
     * Returns null on a SQLException, not an empty list, so callers must check for null. Other
     * exceptions are not caught.
     */
    public List<LoteAgregaArticulo> obtenerLoteAgregaArticuloxIdSerieNumero(int loteAgregaArticuloID,String piSer, String piNro) {
        List<LoteAgregaArticulo> lr =null;
        try {
            QueryBuilder<LoteAgregaArticulo, Integer> queryBuilder = getHelper().getLoteAgregarArticuloDao().queryBuilder();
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
            getHelper().getTtListDao().create(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query fails, and an empty list if the table is empty.
     */
    public List<TtList> obtenerListaTtList() {
        List<TtList> list = null;
        try {
            list = getHelper().getTtListDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public TtList obtenerTtListPorId(int uuid) {
        TtList tipt = null;
        try {
            tipt = getHelper().getTtListDao().queryForId(uuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tipt;
    }

    /**
     * Returns the ids from arts that exist in the articulo table, as strings. Each id is bound
     * through its own "?" placeholder. A null arts throws, because only SQLException is caught.
     */
    public ArrayList<String> comparayObtieneArticulosExistentesEnBase(String[] arts){
        ArrayList<String> idArtsExistentes = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idarticulo FROM articulo WHERE idarticulo  IN (");

            // Builds one placeholder per element, separated by commas. For example, three ids give
            // "IN (?,?,?)".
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

    /**
     * Returns the first presentation with this barcode. It gives null both when there is no match
     * and when the query fails.
     */
    public Presentaciones obtenerPresentacionXCodBarra( String codigoBarra) {
        Presentaciones pr = null;
        try {
            QueryBuilder<Presentaciones, Integer> queryPresBuilder = getHelper().getPresentacionesDao().queryBuilder();
            queryPresBuilder.where().eq("codbarra", codigoBarra);
            PreparedQuery<Presentaciones> preparedQueryPres = queryPresBuilder.prepare();
            pr = getHelper().getPresentacionesDao().queryForFirst(preparedQueryPres);
        } catch (Exception e) { }
        return pr;
    }

    /**
     * Counts the rows that are still waiting to be sent: stock rows marked as counted, every
     * lote_agrega row, and freshness lots created in the app. A DAO that is null counts as zero.
     * On a SQLException the method returns false.
     */
    public boolean hayDatosDeRecuentoPendientes(Context context) {
        try {
            boolean dataExists = false;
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
            // When all three counts are zero, the saved recount preferences are reset as a side
            // effect, so a stale PENDING_UUID cannot keep the recount open. The UUID is read only
            // when at least one count is above zero.
            if (stockDataSize == 0 && dataLotesSize == 0 && lotesFrescuraSize == 0) {
                clearPendingRecuentoPrefs(context.getApplicationContext());
            } else {
                pendingUUID = Util.cargarPreferencia("PENDING_UUID", "", context);
            }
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
     * Puts each pending-recount key back to its idle value: "0" for codes, "false" for flags, and
     * an empty PENDING_UUID.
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
