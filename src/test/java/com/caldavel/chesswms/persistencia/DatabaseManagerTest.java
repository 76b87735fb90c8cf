/*
 * Unit tests of DatabaseManager queries, run on the db and ctx inherited from
 * PruebaConBaseDeDatos. Each test inserts a few rows made by the static helpers at the bottom,
 * then checks lookups, filters, sort order, totals and deletes. The helpers build articles and
 * depots through ttSincro records and set only the fields the assertions use. The id-mapping
 * helpers turn result lists into plain integer lists, so comparisons cover order as well as
 * content.
 */
package com.caldavel.chesswms.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.dao.LoteFrescura;
import com.caldavel.chesswms.dao.MenuItem;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.util.Util;

import com.caldavel.chesswms.PruebaConBaseDeDatos;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Las reglas de DatabaseManager sobre las que descansan la sincronizacion y las pantallas. */
public class DatabaseManagerTest extends PruebaConBaseDeDatos {

    @Test
    public void losTransportesSugeridosVanPrimeroSegunDepositoYFlete() {
        // The arguments are code, description, default depot, freight type, associated depot,
        // default template id, template name and a boolean. Transports 10 and 11 default to depot
        // 1, 20 and 30 to depot 2, and only 10 is tied to depot 4.
        db.crearTransporte(new Transporte(10, "CAMION 10", 1, "P", 4, 1, "RECARGA BASICA", false));
        db.crearTransporte(new Transporte(11, "CAMION 11", 1, "", 0, 0, null, false));
        db.crearTransporte(new Transporte(20, "CAMION 20", 2, "P", 0, 0, null, false));
        db.crearTransporte(new Transporte(30, "FLETE 30", 2, "T", 0, 0, null, false));

        assertEquals(4, db.obtenerListaTransporteTodos().size());
        assertEquals("CAMION 20", db.obtenerTransportexID(20).getDstransporte());
        // An unknown transport id gives null rather than an exception.
        assertNull(db.obtenerTransportexID(99));
        assertEquals(10, db.obtenerTransportexIdDepoAsoc(4).getCodigotransporte());
        assertEquals(Arrays.asList(10), transportes(db.obtenerListaTransportePorDepoDefault(1)));
        // Depot 0 yields null rather than an empty list, so callers must check for null.
        assertNull(db.obtenerListaTransportePorDepoDefault(0));

        // With depot 2 and no freight filter, transports 20 and 30 come first and then 10 and 11;
        // index 0 is labelled Sugeridos and index 2 Otros.
        List<Transporte> sinFlete = db.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(2, "");
        assertEquals(Arrays.asList(20, 30, 10, 11), transportes(sinFlete));
        assertEquals("Sugeridos", sinFlete.get(0).getEtiquetaCombo());
        assertEquals("Otros", sinFlete.get(2).getEtiquetaCombo());
        // With depot 1 and freight P, transport 30 (freight T) is dropped while 11 (blank freight)
        // stays; 10 and 11 lead and 20 follows as Otros.
        List<Transporte> conFlete = db.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(1, "P");
        assertEquals(Arrays.asList(10, 11, 20), transportes(conFlete));
        assertEquals("Otros", conFlete.get(2).getEtiquetaCombo());
        // Depot 0 with no freight filter still returns all four, unlike
        // obtenerListaTransportePorDepoDefault.
        assertEquals(4, db.obtenerListaTransporteOrdenadoPorDepoDefaultYtipoflete(0, "").size());
    }

    @Test
    public void losArticulosSeBuscanPorCodigoYPorCodigoDeBarra() {
        // Among these three, 1003 is the only frescura article and 1004 the only pesable one, and
        // 1004 has no bulk barcode.
        db.crearArticulo(articulo(1001, "7790001001016", "7790002001015", false, false));
        db.crearArticulo(articulo(1003, "7790001001030", "7790002001039", true, false));
        db.crearArticulo(articulo(1004, "7790001001047", null, false, true));

        assertEquals("ARTICULO 1001", db.obtenerArticuloxId(1001).getDsarticulo());
        assertNull(db.obtenerArticuloxId(9999));
        assertEquals(1003, db.obtenerArticuloxCodigoBarraUnitario("7790001001030").getIdarticulo());
        // Each barcode lookup checks only its own column, so 1003's bulk code is not found as a
        // unit code and its unit code is not found as a bulk code.
        assertNull(db.obtenerArticuloxCodigoBarraUnitario("7790002001039"));
        assertEquals(1003, db.obtenerArticuloxCodigoBarraBulto("7790002001039").getIdarticulo());
        assertNull(db.obtenerArticuloxCodigoBarraBulto("7790001001030"));
        assertEquals(1, db.obtenerTodosArticuloxCodigoBarra("7790001001016").size());
        assertTrue(db.verificarExistenciaDeArticulosPesables());
        // With true, the first article listed is 1003, the one built with frescura set.
        assertEquals(1003, db.obtenerArticulos(true).get(0).getIdarticulo());

        // A null bulk code changes only the unit code and reports 1 row, so 1001 keeps its old
        // bulk code.
        assertEquals(1, db.actualizarCodBarra("7790009999999", null, 1001));
        assertEquals(1001, db.obtenerArticuloxCodigoBarraUnitario("7790009999999").getIdarticulo());
        assertEquals("7790002001015", db.obtenerArticuloxId(1001).getCodbarrablt());
        // Passing both codes as null returns -1 instead of a row count.
        assertEquals(-1, db.actualizarCodBarra(null, null, 1001));
        // The result is the number of rows changed: 0 for the missing article 9999 and 1 for 1003.
        assertEquals(0, db.actualizarArticuloAnulado(true, 9999));
        assertEquals(1, db.actualizarArticuloAnulado(true, 1003));
        assertTrue(db.obtenerArticuloxId(1003).isAnulado());

        db.borrarTablaArticulo();
        assertTrue(db.obtenerTodosLosArticulos().isEmpty());
        // With the table empty, the pesable check returns false.
        assertFalse(db.verificarExistenciaDeArticulosPesables());
    }

    @Test
    public void losDepositosSeListanConYSinLosDelTransporteYPorEstado() {
        // The arguments are id, name, xdefecto, malestado and ctrlciego; depot 4 is linked to
        // transport 10 through that transport's associated depot.
        db.crearDeposito(deposito(1, "DEPOSITO CENTRAL", true, false, false));
        db.crearDeposito(deposito(2, "SUCURSAL NORTE", false, false, true));
        db.crearDeposito(deposito(3, "DEPOSITO MAL ESTADO", false, true, false));
        db.crearDeposito(deposito(4, "CAMION 10 (REPARTO)", false, false, false));
        db.crearTransporte(new Transporte(10, "CAMION 10", 1, "P", 4, 0, null, false));

        // Without exclusion all four depots come back, with the xdefecto depot 1 first.
        List<Deposito> todos = db.obtenerListaDeposito(false);
        assertEquals(4, todos.size());
        assertEquals(1, todos.get(0).getIddepo());
        // Passing true drops depot 4, the one linked to transport 10.
        List<Deposito> sinVirtuales = db.obtenerListaDeposito(true);
        assertEquals(Arrays.asList(1, 2, 3), depositos(sinVirtuales));
        // The good-condition list holds 1 and 2 and the bad-condition list holds 3; depot 4 is in
        // neither, even though its malestado is false.
        assertEquals(Arrays.asList(1, 2), depositos(db.obtenerListaDepositosBuenEstado()));
        assertEquals(Arrays.asList(3), depositos(db.obtenerListaDepositosMalEstado()));
        assertTrue(db.obtenerDepositoxIdDepo(2).isCrtlciego());
        assertTrue(db.obtenerDepositoxId(3).isMalestado());
        assertNull(db.obtenerDepositoxIdDepo(9));

        db.borrarTablaDeposito();
        assertTrue(db.obtenerListaDeposito(false).isEmpty());
    }

    @Test
    public void lasLineasAgregadasSeSumanPorLoteYSeBorranPorArticulo() {
        // 1003 gets three lines, two dated 15/07/2025 and one dated 15/08/2025; 1001 holds only
        // bad-condition bulks, and 1004 has two weighed lines of 1.25 and 2.5.
        db.crearLoteAgregaArticulo(lote(1003, "15/07/2025", 0, 2, 3));
        db.crearLoteAgregaArticulo(lote(1003, "15/07/2025", 1, 0, 0));
        db.crearLoteAgregaArticulo(lote(1003, "15/08/2025", 0, 4, 0));
        LoteAgregaArticulo malEstado = lote(1001, null, 0, 0, 0);
        malEstado.setBultosMalEstado(5);
        LoteAgregaArticulo pesado = lote(1004, null, 0, 0, 1);
        pesado.setPeso("1.25");
        LoteAgregaArticulo pesado2 = lote(1004, null, 0, 0, 1);
        pesado2.setPeso("2.5");
        db.crearLoteAgregaArticulo(Arrays.asList(malEstado, pesado, pesado2));

        assertEquals(3, db.obtenerTodosLoteAgregaArticuloPorArticulo(1003).size());
        // The padded date still finds both July lines, so surrounding spaces are ignored, but the
        // month/year string 07/2025 finds nothing in this lookup.
        assertEquals(2, db.obtenerLoteAgregaArticuloPorArticuloYFecha(1003, " 15/07/2025 ").size());
        assertEquals(0, db.obtenerLoteAgregaArticuloPorArticuloYFecha(1003, "07/2025").size());
        // The app frescura totals for 1003 are grouped by expiry date, which gives two dates.
        assertEquals(2, db.obtenerLoteAgregaFrescuraAcumFromAppPorArticulo(1003).size());
        // The totals for 1003 add across its lines: pallets 0+1+0=1, bulks 2+0+4=6 and units
        // 3+0+0=3.
        LoteAgregaArticulo total = db.obtenerLoteAgregaAcumPorArticulo(1003);
        assertEquals(Arrays.asList(1, 6, 3), Arrays.asList(total.getPallets(), total.getBultos(), total.getUnidades()));
        // Weight is stored as text and still summed: 1.25 + 2.5 gives 3.75.
        assertEquals("3.75", db.obtenerLoteAgregaAcumPorArticulo(1004).getPeso());
        assertEquals(5, db.obtenerTotalesLoteAgregaArticuloPorArticulo(1001).getBultosMalEstado());
        // An article with no lines gives null, not a zero total.
        assertNull(db.obtenerTotalesLoteAgregaArticuloPorArticulo(1002));
        // Load type 0 matches all three plain 1003 lines, while the 1001 line that holds
        // bad-condition bulks appears only under type 2.
        assertEquals(3, db.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(1003, 0).size());
        assertEquals(0, db.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(1003, 2).size());
        assertEquals(1, db.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(1001, 2).size());
        assertEquals(0, db.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(1001, 0).size());

        // Unlike the lookup above, deleting with the month/year 07/2025 removes both July lines,
        // leaving only the August one.
        db.eliminarLoteAgregaArticuloPorArticuloYFecha(1003, "07/2025");
        assertEquals(1, db.obtenerTodosLoteAgregaArticuloPorArticulo(1003).size());
        // Deleting by article code leaves the 1001 line and the two 1004 lines, 3 in total.
        db.eliminarTodosLoteAgregaArticuloPorCodigoArticulo(1003);
        assertEquals(3, db.obtenerTodosLosLoteAgregaArticulo().size());
        db.borrarLotAgregaArticulo();
        assertTrue(db.obtenerTodosLosLoteAgregaArticulo().isEmpty());
    }

    @Test
    public void lasLineasDeUnaCargaSeBuscanYBorranPorSerieYNumero() {
        // Both lines share article, date and serie 1 and differ only in numero, so the
        // serie-and-numero overloads must tell them apart.
        LoteAgregaArticulo carga = lote(1003, "15/07/2025", 0, 4, 0);
        carga.setSerie(1);
        carga.setNumero(1001);
        LoteAgregaArticulo otra = lote(1003, "15/07/2025", 0, 2, 0);
        otra.setSerie(1);
        otra.setNumero(1002);
        db.crearLoteAgregaArticulo(Arrays.asList(carga, otra));

        assertEquals(4, db.obtenerTodosLoteAgregaArticuloPorArticulo(1003, "1", "1001").get(0).getBultos());
        assertEquals(1, db.obtenerLoteAgregaArticuloPorArticuloYFecha(1003, "15/07/2025", "1", "1002").size());
        // Serie and numero are passed as strings; deleting 1/1001 removes only that load's line
        // and leaves the 1002 line in place.
        db.eliminarTodosLoteAgregaArticuloPorSerieNum("1", "1001");
        assertTrue(db.obtenerTodosLoteAgregaArticuloPorArticulo(1003, "1", "1001").isEmpty());
        assertEquals(1, db.obtenerTodosLoteAgregaArticuloPorArticulo(1003).size());
    }

    @Test
    public void elStockDelRecuentoSeFiltraYMuestraCadaAlmacenUnaVez() {
        // The arguments are article, almacen name, almacen id, stock bulks, anulado and line type;
        // 1005 is the only anulado row and 1006 the only row of type M.
        db.crearStock(stock(1001, "ALMACEN SECO", 1, 100, false, "N"));
        db.crearStock(stock(1002, "ALMACEN SECO", 1, 0, false, "N"));
        db.crearStock(stock(1005, "CAMARA DE FRIO", 2, 0, true, "N"));
        db.crearStock(stock(1006, "CAMARA DE FRIO", 2, 12, false, "M"));
        Util.guardarPreferencia("PENDING_UUID", "abc", ctx);

        List<Stock> activos = db.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("ACTIVOS", "TODOS");
        assertEquals(Arrays.asList(1001, 1002), stock(activos));
        assertEquals(Arrays.asList("ALMACEN SECO", ""), Arrays.asList(activos.get(0).getDsalmacen(), activos.get(1).getDsalmacen()));
        // CON STOCK keeps 1001, which has 100 bulks, and SIN STOCK keeps 1002, which has 0.
        assertEquals(Arrays.asList(1001), stock(db.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("ACTIVOS", "CON STOCK")));
        assertEquals(Arrays.asList(1002), stock(db.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("ACTIVOS", "SIN STOCK")));
        assertEquals(Arrays.asList(1005), stock(db.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("ANULADOS", "TODOS")));
        List<Stock> todos = db.obtenerTodosArticuloDelStockSinTipoLinMYFiltros("TODOS", "TODOS");
        assertEquals(Arrays.asList(1001, 1002, 1005), stock(todos));
        assertEquals("CAMARA DE FRIO", todos.get(2).getDsalmacen());
        assertNull(db.obtenerStockXCodArt(9999));

        // Marking 1001 as counted with 99 bulks makes it appear in the counted list with that
        // value and makes recount data pending.
        Stock contado = db.obtenerStockXCodArt(1001);
        contado.setContado(true);
        contado.setBultos(99);
        db.actualizarStock(contado);
        assertEquals(99, db.obtenerTodosArticuloDelStockSinTipoLinMContados().get(0).getBultos());
        assertTrue(db.hayDatosDeRecuentoPendientes(ctx));
        // While pending data remains, the check leaves PENDING_UUID as it was.
        assertEquals("abc", Util.cargarPreferencia("PENDING_UUID", "", ctx));
        db.borrarStock();
        assertFalse(db.hayDatosDeRecuentoPendientes(ctx));
        // After borrarStock nothing is pending, and PENDING_UUID reads back empty even though x is
        // passed as the default.
        assertEquals("", Util.cargarPreferencia("PENDING_UUID", "x", ctx));
    }

    @Test
    public void losLotesContadosEnLaAppSeSumanAparteDeLosDelServidor() {
        // The two server lots keep their quantity in stkbultos and the two app lots in bultos;
        // both app lots are counted, and 15/07/2025 exists on both sides.
        db.crearLoteFrescura(Arrays.asList(
                loteFrescura(1003, "15/07/2025", true, 24, false),
                loteFrescura(1003, "15/08/2025", true, 12, false),
                loteFrescura(1003, "15/07/2025", false, 20, true),
                loteFrescura(1003, "15/09/2025", false, 3, true)));

        // Server and app totals are kept apart: the server list has two dates with 24 bulks first,
        // and the app list holds 15/07 with 20 and then 15/09.
        List<LoteFrescura> servidor = db.obtenerLoteFrescuraAcumFromServerPorArticulo(1003);
        assertEquals(2, servidor.size());
        assertEquals(24, servidor.get(0).getStkbultos());
        List<LoteFrescura> app = db.obtenerLoteFrescuraAcumFromAppPorArticulo(1003);
        assertEquals(Arrays.asList("15/07/2025", "15/09/2025"), Arrays.asList(app.get(0).getFecVto(), app.get(1).getFecVto()));
        assertEquals(20, app.get(0).getBultos());
        // Only the two counted app lots are included in this count.
        assertEquals(2, db.obtenerCantidadLoteFrescuraPorArticuloContados(1003));
        // Here the month/year string does match and returns the 15/08/2025 lot.
        assertEquals("15/08/2025", db.obtenerLoteFrescuraPorArticuloYFecha(1003, "08/2025").getFecVto());
        // Counted frescura lots alone make recount data pending, with no Stock rows present.
        assertTrue(db.hayDatosDeRecuentoPendientes(ctx));

        // Deleting the app lot of 15/07/2025 keeps the server lot with the same date, so 3 lots
        // remain and 1 of them is from the app.
        db.eliminarLoteFrescuraPorArticuloYFechaCargadosDesdeLaApp(1003, "15/07/2025");
        assertEquals(3, db.obtenerTodosLoteFrescuraPorArticulo(1003).size());
        assertEquals(1, db.obtenerLoteFrescuraAcumFromAppPorArticulo(1003).size());
        db.borrarLoteFrescura();
        assertTrue(db.obtenerTodosLoteFrescura().isEmpty());
    }

    @Test
    public void losFavoritosDelMenuSeGuardanYSeQuitan() {
        db.crearMenuItem(menuItem(114, "Recuento de stock", true));
        db.crearMenuItem(menuItem(116, "Control de carga", false));

        List<MenuItem> favoritos = db.obtenerMenuItemFavoritos();
        assertEquals(1, favoritos.size());
        assertEquals(114, favoritos.get(0).getIdmenu());
        MenuItem leido = db.obtenerMenuItemPorId(114);
        assertEquals("Recuento de stock", leido.getTextoitem());
        // The activity class is not set on the item read back.
        assertNull(leido.getActivityClass());
        assertNull(db.obtenerMenuItemPorId(999));

        // Clearing the favourite and updating removes the item from the favourites query, while
        // both items stay in the table.
        leido.setFavorito(false);
        db.actualizaMenuItem(leido);
        assertTrue(db.obtenerMenuItemFavoritos().isEmpty());
        assertEquals(2, db.obtenerMenuItems().size());
        db.borrarTablaMenuItem();
        assertTrue(db.obtenerMenuItems().isEmpty());
    }

    private static Articulo articulo(int id, String codUni, String codBlt, boolean frescura, boolean pesable) {
        // Articles are built from a ttSincro.ttArt record with unidxblt fixed at 6; fields not set
        // here keep their defaults.
        ttSincro.ttArt a = new ttSincro.ttArt();
        a.idarticulo = id;
        a.dsarticulo = "ARTICULO " + id;
        a.codbarrauni = codUni;
        a.codbarrablt = codBlt;
        a.frescura = frescura;
        a.pesable = pesable;
        a.unidxblt = 6;
        return new Articulo(a);
    }

    private static Deposito deposito(int id, String ds, boolean xdefecto, boolean malestado, boolean ctrlciego) {
        // Depots are built from a ttSincro.ttDep record carrying only id, name and the three
        // flags.
        ttSincro.ttDep d = new ttSincro.ttDep();
        d.iddepo = id;
        d.dsdepo = ds;
        d.xdefecto = xdefecto;
        d.malestado = malestado;
        d.ctrlciego = ctrlciego;
        return new Deposito(d);
    }

    private static LoteAgregaArticulo lote(int idArticulo, String fecVto, int pallets, int bultos, int unidades) {
        LoteAgregaArticulo l = new LoteAgregaArticulo();
        l.setIdArticulo(idArticulo);
        l.setFecVto(fecVto);
        l.setPallets(pallets);
        l.setBultos(bultos);
        l.setUnidades(unidades);
        return l;
    }

    /**
     * fromServer and fromApp are always opposite. The bulk count goes to stkbultos for server lots
     * and to bultos for app lots, the fields the server and app totals above are checked on.
     */
    private static LoteFrescura loteFrescura(int idArticulo, String fecVto, boolean servidor, int bultos, boolean contado) {
        LoteFrescura l = new LoteFrescura();
        l.setIdArticulo(idArticulo);
        l.setFecVto(fecVto);
        l.setFromServer(servidor);
        l.setFromApp(!servidor);
        if (servidor) l.setStkbultos(bultos);
        else l.setBultos(bultos);
        l.setContado(contado);
        return l;
    }

    private static Stock stock(int idArticulo, String almacen, int idalmacen, int stkbultos, boolean anulado, String tipolin) {
        Stock s = new Stock();
        s.setIdArticulo(idArticulo);
        s.setDsalmacen(almacen);
        s.setIdalmacen(idalmacen);
        s.setStkbultos(stkbultos);
        s.setAnulado(anulado);
        s.setIdTipolin(tipolin);
        return s;
    }

    private static MenuItem menuItem(int idmenu, String texto, boolean favorito) {
        MenuItem m = new MenuItem();
        m.setIdmenu(idmenu);
        m.setTextoitem(texto);
        m.setFavorito(favorito);
        m.setHabilidado(true);
        return m;
    }

    /**
     * These three helpers map results to id lists in result order, so assertEquals checks order as
     * well as content.
     */
    private static List<Integer> transportes(List<Transporte> lista) {
        List<Integer> ids = new ArrayList<>();
        for (Transporte t : lista) ids.add(t.getCodigotransporte());
        return ids;
    }

    private static List<Integer> depositos(List<Deposito> lista) {
        List<Integer> ids = new ArrayList<>();
        for (Deposito d : lista) ids.add(d.getIddepo());
        return ids;
    }

    private static List<Integer> stock(List<Stock> lista) {
        List<Integer> ids = new ArrayList<>();
        for (Stock s : lista) ids.add(s.getIdArticulo());
        return ids;
    }
}
