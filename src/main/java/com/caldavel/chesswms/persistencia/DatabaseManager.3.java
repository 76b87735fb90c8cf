package com.caldavel.chesswms.persistencia;

import android.database.Cursor;
import android.util.Log;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for lote_frescura, lote_agrega and ArticuloAcumulado. Raw aggregate SQL goes through
 * helper, and entity work goes through the DAOs from getHelper(). Exceptions are caught inside
 * each method, so callers get an empty list, null, or no change instead of an exception.
 */
public class DatabaseManager {

    private DataSQLiteHelper helper;

    public List<LoteFrescura> obtenerLoteFrescuraAcumFromAppPorArticuloYFecha(int idArticulo, String fec_vto) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            // fec_vto is matched as a substring through LIKE, so "05" matches every fecVto that
            // contains "05" anywhere. Grouping by fecVto gives one row per distinct expiry text.
            // idArticulo is fixed by the WHERE clause, so it is the same in every row.
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(pallets)AS cantstkpallets,SUM(bultos)AS cantstkbultos ,SUM(unidades) AS cantstkunidades, SUM(peso) AS cantstkpeso  FROM lote_agrega where idArticulo = "+idArticulo + " AND fecVto LIKE ?"+" GROUP BY  fecVto";

            Cursor cursor = helper.getReadableDatabase().rawQuery(refreshQuery, new String[]{"%" + fec_vto + "%"});
            while (cursor.moveToNext()) {
                int idArt = cursor.getInt(cursor.getColumnIndex("idArticulo"));
                String fecVto = cursor.getString(cursor.getColumnIndex("fecVto"));
                int pallets = cursor.getInt(cursor.getColumnIndex("cantstkpallets"));
                int bultos = cursor.getInt(cursor.getColumnIndex("cantstkbultos"));
                int unidades = cursor.getInt(cursor.getColumnIndex("cantstkunidades"));
                // The weight sum is read as text so any fractional part survives, where getInt
                // would drop it. For example, 1.25 + 2.5 comes back as "3.75".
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
            // The cursor is closed after the loop only when it is still open.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return Loteslista;
    }

    public List<LoteFrescura> obtenerLoteFrescuraAcumFromServerPorArticulo(int idArticulo) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            // Only rows with fromServer = 1 are summed, and into the stk* columns. The query below
            // with fromServer = 0 fills pallets/bultos/unidades/peso instead, so each origin lands
            // in its own set of fields.
            String refreshQuery = "SELECT idArticulo , fecVto, SUM(stkpallets)AS cantstkpallets,SUM(stkbultos)AS cantstkbultos ,SUM(stkunidades) AS cantstkunidades, SUM(stkpeso) AS cantstkpeso  FROM lote_frescura where idArticulo = "+idArticulo + " AND fromServer = 1"+" GROUP BY  fecVto";

            // idArticulo is concatenated as an int, so the statement takes no selection arguments.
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

    public List<LoteAgregaArticulo> obtenerLoteAgregaFrescuraAcumFromAppPorArticulo(int idArticulo) {
        List<LoteAgregaArticulo> Loteslista = new ArrayList<LoteAgregaArticulo>();
        try {
            // lote_agrega has no origin filter, so every row of the article is summed, grouped by
            // expiry text.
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

    public List<LoteFrescura> obtenerLoteFrescuraAcumFromAppPorArticulo(int idArticulo) {
        List<LoteFrescura> Loteslista = new ArrayList<LoteFrescura>();
        try {
            // Only rows with fromServer = 0 are summed. Server rows are excluded and are read by
            // the fromServer = 1 query into the stk* fields.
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
            // Without GROUP BY this aggregate always yields exactly one row, even when the article
            // has no rows. The sums are then NULL and the method still returns a LoteFrescura
            // rather than null. fecVto is a bare column here, so SQLite takes it from one of the
            // matching rows and not from any particular one.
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
            // No GROUP BY, so exactly one row comes back even for an article with no lote_agrega
            // rows. The sums are then NULL and a LoteAgregaArticulo is still returned instead of
            // null.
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
            // Same query as the ungrouped lote_agrega total above. Without GROUP BY one row always
            // comes back, so the result is non-null whenever the query runs.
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
            // This is a substring search on dsarticulo, and any % or _ in the description also
            // acts as a wildcard. queryForFirst returns only the first match, or null when there
            // is none.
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
            // Returns null when no row has that id or when the query fails.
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
            // fecha is trimmed and matched as a substring, so one call can delete rows of several
            // expiries that share that text. A null fecha throws inside the try and nothing is
            // deleted.
            queryBuilder.where().eq("idArticulo",idArticulo).and().like("fecVto","%"+fecha.trim()+"%");
            PreparedQuery<LoteAgregaArticulo> preparedQuery = queryBuilder.prepare();
            listaLoteAgregaArticulo = getHelper().getLoteAgregarArticuloDao().query(preparedQuery);

            // Rows are loaded first and then deleted one by one, so each delete is a separate
            // statement.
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
            // Matches rows with no expiry and zero pallets, bultos and unidades. peso is not part
            // of the filter, so such a row is removed whatever its weight.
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

            Log.e("Exception: ",e.getMessage());
        }
    }

    public void eliminarLoteFrescuraPorArticuloYFecha(int idArticulo,String fecha) {
        List<LoteFrescura> listaLoteFrescura = new ArrayList<>();
        try {
            QueryBuilder<LoteFrescura, Integer> queryBuilder = getHelper().getLoteFrescuraDao().queryBuilder();
            // Deletes rows of both origins, unlike the variant below that keeps server rows.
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
            // Only rows with fromServer false are deleted. Server-loaded rows of the same article
            // and expiry stay.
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
            // Same zero-count rule as for lote_agrega, limited to rows with fromServer false. Rows
            // with a null fecVto that came from the server are kept.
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
            // On failure the empty list created above is returned, never null.
            LoteAgregaArticulolista = getHelper().getLoteAgregarArticuloDao().queryForAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return LoteAgregaArticulolista;
    }

    public void crearLoteAgregaArticulo(List<LoteAgregaArticulo> lista_loteFrescura) {
        // Each insert has its own try, so one failing row does not stop the rest of the list from
        // being created.
        for (LoteAgregaArticulo loteAgregaArticulo : lista_loteFrescura) {
            try {
                getHelper().getLoteAgregarArticuloDao().create(loteAgregaArticulo);
            }catch (SQLException sqle){
                sqle.printStackTrace();
            }
        }
    }

    public void crearArticuloAcumulado(ArticuloAcumulado articuloAcumulado) {
        try {
            getHelper().getArticuloAcumuladoDao().create(articuloAcumulado);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarArticuloAcumulado(int codigo) {
        try {
            getHelper().getArticuloAcumuladoDao().deleteById(codigo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarTodosArticuloAcumulados(List<ArticuloAcumulado> listareg) {
        try {
            getHelper().getArticuloAcumuladoDao().delete(listareg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void eliminarArticuloAcumuladoPorId(int codigo) {
        try {
            DeleteBuilder<ArticuloAcumulado, Integer> deleteBuilder = getHelper().getArticuloAcumuladoDao().deleteBuilder();
            // Removes every row whose id column equals codigo in a single DELETE statement.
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
            // One DELETE is issued per row, matched by the idarticulo column.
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
            // Both conditions must hold, so rows of the article with the other malestado value are
            // kept.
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
        // This method returns null when the query fails and an empty list when nothing matches.
        // Callers must tell the two apart.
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
        // null means the query failed, and an empty list means the article has no
        // ArticuloAcumulado rows.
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
}
