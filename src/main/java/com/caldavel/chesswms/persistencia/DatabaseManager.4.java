package com.caldavel.chesswms.persistencia;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.PesoAcumulado;
import com.caldavel.chesswms.dao.Stock;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps the ORMLite DAOs of DataSQLiteHelper. Most methods catch exceptions and only
 * print them, returning null or nothing, so callers must handle a null result.
 */
public class DatabaseManager {

    private DataSQLiteHelper helper;

    private static final String TAG = DatabaseManager.class.getSimpleName();


//    RUTINAS PARA ARTICULO ACUMULADO

    //Devuelve todos Los Articulos Acumulados por idArticulo y Estado del Prealbaran
    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumuladoPorArticulo(int local_id_article, boolean malestado)

    {
        List<ArticuloAcumulado> lista = null;

        try {

            QueryBuilder<ArticuloAcumulado, Integer> qb = getHelper().getArticuloAcumuladoDao().queryBuilder();
            // Both conditions must match: the article id and the same malestado flag. An error
            // returns null, while no match returns an empty list.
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
                // This uses the helper field directly instead of getHelper(). Any exception,
                // including NullPointerException, is only printed, so the caller cannot tell
                // whether the table was recreated.
                helper.reCreateTable("ARTICULOS_ACUMULADOS");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    //Obtiene todos los Articulos Acumulados
    public List<ArticuloAcumulado> obtenerTodosLosArticulosAcumulados(){

        List<ArticuloAcumulado> articulos_acumulados = null;

        try {
            articulos_acumulados = getHelper().getArticuloAcumuladoDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return articulos_acumulados;
    }

    //Devuelve el objeto Dao para el modelo ArticuloAcumulado
    public Dao<ArticuloAcumulado, Integer> getArticuloAcumuladoDao() {
        return getHelper().getArticuloAcumuladoDao();
    }

    //Permite crear i guardar en la bbdd N ArticuloAcumulado
    public void crearArticuloAcumulado(List<ArticuloAcumulado> lista_articulo_acumulado)
   {
        // The loop is outside the try, so a null list throws NullPointerException to the caller.
        // Each item gets its own try, so one failed insert is only printed and the rest are still
        // saved.
        for( ArticuloAcumulado articuloAcumulado: lista_articulo_acumulado)
        {
            try {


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
            getHelper().getPesoAcumuladoDao().create(p2);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Permite eliminar un Registro de la tabla PesoAcumulado por id.
    public  void eliminarPesoAcumuladoPorId(int id)
    {
        try {

            DeleteBuilder<PesoAcumulado, Integer> deleteBuilder =  getHelper().getPesoAcumuladoDao().deleteBuilder();
            // This deletes by the primary key column "id". An id that does not exist deletes
            // nothing and raises no error.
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

            // Rows are deleted one at a time with no transaction. If an exception occurs, the rows
            // already deleted stay deleted and the rest remain.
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
           // The esMalEstado argument is not used, so rows of both states for the article are
           // deleted.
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

                // The matching rows are loaded and then deleted one by one. An exception stops the
                // loop partway, and the deletions already made are not undone.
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
            pesoAcumulados_lista = getHelper().getPesoAcumuladoDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pesoAcumulados_lista;
    }

    //Permite obtener un objeto Dao del tipo PesoAcumuado.
    public Dao<PesoAcumulado, Integer> getPesoAcumuladoDao() {
        return getHelper().getPesoAcumuladoDao();
    }

    //Permite crear y guardar en la bbdd N pesos acumulados
    public void crearPesoAcumulado(List<PesoAcumulado> lista_peso_acumulado)
    {
        // The loop is outside the try, so a null list throws NullPointerException to the caller.
        // Each insert is tried on its own, so one failure does not stop the remaining ones.
        for( PesoAcumulado pesoacumulado: lista_peso_acumulado)
        {
            try {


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
            getHelper().getDepositoDao().create(dep);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Deposito> obtenerListaDepositoBuenEstado() {

        List<Deposito> lista_deposito = null;
        //Forma una lista con todos los depositos de la bbdd
        try {
             lista_deposito = getHelper().getDepositoDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Forma una nueva lista de depositos en la que s olo cargara los depositos cuyo estado no este modificado
        try {
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            qb.where().eq("malestado",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            qb.orderBy("xdefecto",true);
            lista_deposito = getHelper().getDepositoDao().query(pq);


        } catch (Exception e) {
            // If the filtered query fails, this returns null and skips the filter. Callers must
            // check for null.
            return null;
        }
        lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);

        //Devuelve nueva lista de depositos con estados no modificados.
        return lista_deposito;
    }

    private List<Deposito> filtrarDepoAsocATransporteFranquisiado(List<Deposito> lista_deposito) {

        List<Deposito> lista_deposito_sinDepoVirtual=new ArrayList<>();
        // The list must not be null, or the for-each throws NullPointerException. Every deposit
        // costs one obtenerTransportexIdDepoAsoc lookup, so 50 deposits mean 50 extra queries.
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
            // The false flag sorts xdefecto in descending order. The filter below keeps that order
            // because it copies matching items in sequence.
            qb.orderBy("xdefecto",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filtrarDepoVirtuales) {
            lista_deposito = filtrarDepoAsocATransporteFranquisiado(lista_deposito);
        }
        try {
            // When the query failed and the list is still null, size() throws here, and the catch
            // rethrows it as a RuntimeException. So this method either returns a list or throws,
            // and never returns null.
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
            qb.where().eq("malestado",false);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);


        } catch (Exception e) {
            // If the filtered query fails, this returns null and skips the filter. Callers must
            // check for null.
            return null;
        }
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
            qb.where().eq("malestado",true);
            PreparedQuery<Deposito> pq = qb.prepare();
            lista_deposito = getHelper().getDepositoDao().query(pq);

        } catch (Exception e) {
            // If the filtered query fails, this returns null and skips the filter. Callers must
            // check for null.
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
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            qb.where().eq("iddepo",depositoID);
            PreparedQuery<Deposito> pq = qb.prepare();
            depoLista = getHelper().getDepositoDao().query(pq);

            if (depoLista!=null){
                // When several deposits share the same iddepo, only the first row the database
                // returns is used. No match or an error gives null.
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
            QueryBuilder<Deposito, Integer> qb = getHelper().getDepositoDao().queryBuilder();
            qb.where().eq("iddepo",depositoID);
            PreparedQuery<Deposito> pq = qb.prepare();
            // queryForFirst gives null when nothing matches. A SQLException is swallowed without a
            // trace and also gives null, so the two cases cannot be told apart.
            deposito = getHelper().getDepositoDao().queryForFirst(pq);
        } catch (SQLException e) {
        }
        return deposito;

    }

    //Borra la tabla Deposito
    public void borrarTablaDeposito(){
        try {
            // This uses the helper field directly instead of getHelper(). Any failure is only
            // printed and not reported to the caller.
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
            getHelper().getMovimientoStockDao().create(movi_stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Obtiene la lista de movimiento_Stock
    public List<MovimientoStock> obtenerListaMovimiento_Stock() {

        List<MovimientoStock> lista_movimiento_Stock = null;


        try {
            lista_movimiento_Stock = getHelper().getMovimientoStockDao().queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista_movimiento_Stock;
    }

    public List<MovimientoStock> obtenerMovimientos_Rankeados(boolean tipoMovIsSalida){
        try {
            QueryBuilder<MovimientoStock, Integer> qb = getHelper().getMovimientoStockDao().queryBuilder();
            // A true flag selects outgoing movements, with signo "-". A false flag selects
            // incoming ones, with signo "+". Ranking sorts in descending order, so the highest
            // ranking comes first.
            qb.where().eq("signo",tipoMovIsSalida?"-":"+");
            qb.orderBy("ranking",false);
            PreparedQuery<MovimientoStock> pq = qb.prepare();

            return getHelper().getMovimientoStockDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns an empty list instead of null, so callers can iterate without
        // checking.
        return new ArrayList<>();}

    public List<MovimientoStock> obtenerMovimientos(){
        try {
            QueryBuilder<MovimientoStock, Integer> qb = getHelper().getMovimientoStockDao().queryBuilder();
            PreparedQuery<MovimientoStock> pq = qb.prepare();

            return getHelper().getMovimientoStockDao().query(pq);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns an empty list instead of null, so callers can iterate without
        // checking.
        return new ArrayList<>();
    }

    //Obtiene un movimiento Stock por id.
    public MovimientoStock obtenerMovimiento_StockxId(int movimientoStockID) {
        MovimientoStock movimientoStock_X_Id = null;

        try {
            // The lookup is by primary key. A missing row and a failed query both return null.
            movimientoStock_X_Id = getHelper().getMovimientoStockDao().queryForId(movimientoStockID);

        } catch (SQLException e) {
                e.printStackTrace();
        }
        return movimientoStock_X_Id;
    }

    public void borrarTablaMovimiento_Stock(){
        try {
            // This uses the helper field directly instead of getHelper(). Any failure is only
            // printed and not reported to the caller.
            helper.reCreateTable("MOVIMIENTO_STOCK");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MovimientoStock obtenerMovimientoStockPorTipoMov(String tipomov) {

        try{

            // Only the first matching row is returned. A SQLException is swallowed silently, and
            // both that and no match give null.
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

            // Only the first matching row is returned. A SQLException is swallowed silently, and
            // both that and no match give null.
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
            // createOrUpdate inserts the object when no row has its id and rewrites the whole row
            // otherwise, so every field of p is saved, not only the ranking.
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
            // Besides DES and CAR, SQL inequality also leaves out rows whose tipomov is null,
            // because a comparison with null is never true.
            qb.where().ne("tipomov", "DES").and().ne("tipomov", "CAR" );
            PreparedQuery<MovimientoStock> pq = qb.prepare();
            return getHelper().getMovimientoStockDao().query(pq);

        } catch (Exception e) {
            // Unlike the other movement queries, this one returns null rather than an empty list
            // when it fails.
            return null;
        }
    }

//-------------------------------------------------------------------------------------
    // Modelo Stock

    //Crea un stock
   public void crearStock(Stock stock)
    {
        try {
            getHelper().getStockDao().create(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Actualiza o crea un stock
    public void actualizarOCrearStock(Stock stock){

        try {
            // createOrUpdate inserts the stock when no row has its id and otherwise overwrites
            // every column with the object's values.
            getHelper().getStockDao().createOrUpdate(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     //Actualiza un stock
    public void actualizarStock(Stock stock)
    {
        try {
            // The row is found by id. If no row has that id, nothing changes and no error is
            // raised, because the returned row count is ignored.
            getHelper().getStockDao().update(stock);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Obtiene la lista de stock
    public List<Stock> obtenerListaStock() {
        List<Stock> Lista_stock = null;

        try {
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
            qb.where().eq("idArticulo",idarticulo);
            PreparedQuery<Stock> pq = qb.prepare();
            // Only the first stock row for the article is returned. A missing row and an error
            // both give null.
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
            qb = qb.orderBy("id",true);
            // Rows whose idTipolin is null are left out as well, because ne never matches null in
            // SQL. The result is never null: any failure gives an empty list.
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


}
