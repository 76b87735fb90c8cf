/*
 * Exercises Util's static helpers against the db and ctx that the tests take from
 * PruebaConBaseDeDatos. The helpers covered build the services URL, write and read dates, split
 * quantities into pallets, packages and units, store a sync response by its numeric kind, and turn
 * ERP parameters into preferences. Several steps save preferences through procesattSincro or
 * procesaParametroAjusteYCuentaCiegoYOtros and then read them back with cargarPreferencia, so
 * within a test the order of calls matters.
 */
package com.caldavel.chesswms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.caldavel.chesswms.dao.ttSincro;
import com.google.gson.Gson;

import com.caldavel.chesswms.PruebaConBaseDeDatos;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Las reglas de Util sobre las que descansan la conexion, las pantallas y la sincronizacion. */
public class UtilTest extends PruebaConBaseDeDatos {

    /**
     * A scheme already in the host is kept and a bare IP gets http. A port of "0" or a blank port
     * appends nothing, a trailing slash survives when no port is added, and the bare name with an
     * empty port comes back as https.
     */
    @Test
    public void laRutaDeServiciosSaleDeIpPuertoOUrlCompleta() {
        assertEquals("http://127.0.0.1:8080", Util.ObtenerRutaServicios("127.0.0.1", "8080"));
        assertEquals("http://10.0.0.5:8080", Util.ObtenerRutaServicios("http://10.0.0.5", "8080"));
        assertEquals("https://erp.example.com:8443", Util.ObtenerRutaServicios("https://erp.example.com", "8443"));
        assertEquals("http://192.168.0.10", Util.ObtenerRutaServicios("192.168.0.10", "0"));
        assertEquals("https://erp.example.com", Util.ObtenerRutaServicios("erp.example.com", ""));
        assertEquals("http://erp.example.com", Util.ObtenerRutaServicios("http://erp.example.com", "0"));
        assertEquals("https://erp.example.com/", Util.ObtenerRutaServicios("https://erp.example.com/", " "));
    }

    @Test
    public void lasFechasSeEscribenYSeLeenEnLosFormatosDelErp() {
        // GregorianCalendar months start at 0, so month 2 is March and this is 05/03/2024 09:07.
        Date fecha = new GregorianCalendar(2024, 2, 5, 9, 7).getTime();
        Date dia = new GregorianCalendar(2024, 2, 5).getTime();
        // Expected values that depend on today are taken from the same formatter, so they match
        // whatever day the test runs.
        String hoy = Util.formateaFechaSinHora(new Date());

        assertEquals("05/03/2024 09:07", Util.formateaFecha(fecha));
        assertEquals("05/03/2024", Util.formateaFechaSinHora(fecha));
        assertEquals("", Util.formateaFecha(null));
        assertEquals(dia, Util.formateaddmmyyyyToDate("05/03/2024"));
        assertEquals(dia, Util.formateaddmmyyyyToDate("05-03-2024"));
        // A string that is not a date comes back as today's date rather than null.
        assertEquals(hoy, Util.formateaFechaSinHora(Util.formateaddmmyyyyToDate("sin fecha")));
        assertEquals(dia, Util.formateaIsoDateToDate4("2024-03-05"));
        assertEquals(fecha, Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4("2024-03-05T09:07:00"));
        assertEquals("05-03-2024 09:07", Util.formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm("2024-03-05T09:07:30.123"));
        // The current date is returned with one trailing space.
        assertEquals(hoy + " ", Util.obtenerFechaActual());
        assertEquals(hoy, Util.traerFechaPedido_ddMMyyyy());
        assertEquals("07", Util.formatear2Dig(7));
        assertEquals("12", Util.formatear2Dig(12));

        List<Date> fechas = new ArrayList<>(Arrays.asList(null, fecha, dia));
        // The comparator puts earlier dates first and null last.
        Collections.sort(fechas, Util::nullSafeStringComparator);
        assertEquals(Arrays.asList(dia, fecha, null), fechas);
    }

    @Test
    public void lasCantidadesPasanDeUnidadesABultosYPallets() {
        // The expected values fit reading the arguments as units, packages, pallets, units per
        // package and packages per pallet, and the result as pallets, packages, units. Here 25
        // units make 2 packages plus 1 unit, 9 + 2 = 11 packages make 1 pallet plus 1 package,
        // giving {1, 1, 1}.
        assertArrayEquals(new int[]{1, 1, 1}, Util.reCalcularCantidades(25, 9, 0, 12, 10));
        // Negatives follow Java's truncating division: -25 / 12 gives -2 packages with -1 unit
        // left over.
        assertArrayEquals(new int[]{0, -2, -1}, Util.reCalcularCantidades(-25, 0, 0, 12, 10));
        // A negative pallet is folded into packages: -10 + 3 = -7 packages and 0 pallets.
        assertArrayEquals(new int[]{0, -7, 0}, Util.reCalcularCantidades(0, 3, -1, 12, 10));
        assertArrayEquals(new int[]{0, 0, 0}, Util.reCalcularCantidades(0, 0, 0, 12, 10));
        // 30 units make 2 packages plus 6 units, and 25 + 2 = 27 packages make 2 pallets plus 7
        // packages.
        assertArrayEquals(new int[]{2, 7, 6}, Util.calcularPalletsCantidadesYresto(0, 25, 30, 12, 10));
        // 1 package plus 14 units at 12 per package is 26 units, which is 2 packages plus 2 units.
        assertArrayEquals(new int[]{2, 2}, Util.calcularCantidadesYresto(1, 14, 12));
    }

    @Test
    public void laRespuestaDeLaSincronizacionQuedaEnSusTablas() {
        ttSincro sincro = new Gson().fromJson("{\"response\":{\"pcErr\":\"\",\"dsOut\":{"
                + "\"ttPrm\":[{\"idempresa\":1,\"dsempresa\":\"DISTRIBUIDORA DEL PLATA SA\",\"respetaordenpicking\":true,\"minPorcentajeCapacidad\":80}],"
                + "\"ttArt\":[{\"idarticulo\":1001,\"dsarticulo\":\"AGUA MINERAL 2L X6\",\"codbarrauni\":\"7790001001016\",\"unidxblt\":6,\"bltxpallet\":40}],"
                + "\"ttTrn\":[{\"idtransporte\":10,\"dstransporte\":\"CAMION 10\",\"iddepo\":1,\"tipoflete\":\"P\",\"iddepoasoc\":4,\"idplndefault\":1,\"dsplndefault\":\"RECARGA BASICA\"},"
                + "{\"idtransporte\":12,\"dstransporte\":\"CAMION DE BAJA\",\"iddepo\":1,\"anulado\":true}],"
                + "\"ttDep\":[{\"iddepo\":1,\"dsdepo\":\"DEPOSITO CENTRAL\",\"xdefecto\":true}]}}}", ttSincro.class);

        // Each call stores only the tables its kind selects: 0 articles, 1 transports, 67 depots
        // and 64 parameters as preferences.
        assertTrue(Util.procesattSincro(sincro, db, ctx, 0));
        assertEquals(6, db.obtenerArticuloxCodigoBarraUnitario("7790001001016").getUnidxblt());
        assertTrue(Util.procesattSincro(sincro, db, ctx, 1));
        // The annulled transport 12 is not stored, and iddepo arrives as the transport's default
        // depot.
        assertEquals(1, db.obtenerListaTransporteTodos().size());
        assertEquals(1, db.obtenerTransportexID(10).getIddepodefault());
        assertEquals("RECARGA BASICA", db.obtenerTransportexID(10).getDsplndefault());
        assertNull(db.obtenerTransportexID(12));
        assertTrue(Util.procesattSincro(sincro, db, ctx, 67));
        assertTrue(db.obtenerDepositoxIdDepo(1).isXdefecto());
        assertTrue(Util.procesattSincro(sincro, db, ctx, 64));
        assertEquals("1", Util.cargarPreferencia("PARAM_EMPRESACOD", "", ctx));
        assertEquals("80", Util.cargarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "", ctx));
        assertEquals("true", Util.cargarPreferencia("PARAM_RESPETA_ORDEN", "", ctx));
        // With this payload, kind 2 reports false and kind 99 reports true.
        assertFalse(Util.procesattSincro(sincro, db, ctx, 2));
        assertTrue(Util.procesattSincro(sincro, db, ctx, 99));
    }

    @Test
    public void losParametrosDelErpFijanOpcionesYVersion() {
        ttSincro.ttPrm prm = new ttSincro.ttPrm();
        prm.idempresa = 1;
        prm.realizaajuste = true;
        prm.versionerp = "6.2.0.0";
        prm.recargaUndSueltas = true;
        assertTrue(Util.procesaParametroAjusteYCuentaCiegoYOtros(Arrays.asList(prm), db, ctx));
        assertEquals("1", Util.cargarPreferencia("REALIZA_AJUSTE", "", ctx));
        assertEquals("0", Util.cargarPreferencia("CUENTA_CIEGO", "", ctx));
        assertEquals("NO", Util.cargarPreferencia("KEY_VALORIZA_STOCK", "", ctx));
        assertEquals("SI", Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "", ctx));
        assertEquals("SI", Util.cargarPreferencia("KEY_ES_RECARGA_SUELTA", "", ctx));
        // minPorcentajeCapacidad is left unset here and is stored as "100".
        assertEquals("100", Util.cargarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "", ctx));
        assertTrue(Util.validaVersionERP(ctx));
        assertTrue(Util.validaVersionERP_6_2(ctx));

        prm.versionerp = "1.0.5";
        prm.recargaUndSueltas = false;
        prm.recargaAgregaBulto = 30;
        // A version of "1.0.5" turns the version flag to "NO". With loose-unit reload off,
        // recargaAgregaBulto is stored as the loose-unit percentage.
        assertTrue(Util.procesaParametroAjusteYCuentaCiegoYOtros(Arrays.asList(prm), db, ctx));
        assertEquals("NO", Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "", ctx));
        assertEquals("NO", Util.cargarPreferencia("KEY_ES_RECARGA_SUELTA", "", ctx));
        assertEquals("30", Util.cargarPreferencia("KEY_RECARGA_PORCENTAJE_UNIDADES_SUELTAS", "", ctx));
        assertFalse(Util.validaVersionERP(ctx));
        // The version checks read the saved KEY_ES_VERSION_ERP preference. "6.1.5" passes the
        // general check but not the 6.2 one, and "7" passes both.
        Util.guardarPreferencia("KEY_ES_VERSION_ERP", "6.1.5", ctx);
        assertTrue(Util.validaVersionERP(ctx));
        assertFalse(Util.validaVersionERP_6_2(ctx));
        Util.guardarPreferencia("KEY_ES_VERSION_ERP", "7", ctx);
        assertTrue(Util.validaVersionERP_6_2(ctx));
        // An empty parameter list gives false.
        assertFalse(Util.procesaParametroAjusteYCuentaCiegoYOtros(new ArrayList<>(), db, ctx));
    }
}
