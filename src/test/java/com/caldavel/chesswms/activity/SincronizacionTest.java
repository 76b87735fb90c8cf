/*
 * Tests of the data sync against the fake ERP: the automatic sync on first entering the menu, a
 * manual sync from the menu, and a second sync after the ERP state changes. Each test checks which
 * endpoint and verb the app called, that the local tables were filled, and the values copied into
 * preferences. The manual test also checks that the drawer refuses to open screens while
 * Actividad.estaActualizando is set. The last test restarts the ERP from an edited seed to show
 * that a sync replaces rows rather than adding them.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.persistencia.DataSQLiteHelper;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import erp.ErpServer;

public class SincronizacionTest extends PruebaConErp {

    /**
     * Opens the app database read-only by file path, apart from DatabaseManager, and requires at
     * least one row in each listed table; the table name is the failure message.
     */
    private void tablasLlenas() {
        SQLiteDatabase bd = SQLiteDatabase.openDatabase(ctx.getDatabasePath(DataSQLiteHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        for (String t : new String[]{"transporte", "articulo", "almacen", "almacen_articulo", "filtro", "proveedor", "VaciosRemito", "chofer",
                "personal_picking", "ttList", "proveedor_articulo", "presentaciones", "CentrosCarga", "TiposViajes"})
            assertTrue(t, DatabaseUtils.queryNumEntries(bd, t) > 0);
        bd.close();
    }

    @Test
    public void laPrimeraEntradaAlMenuSincronizaSolaPorPutEnV3() {
        ingresar("admin", "1234");
        // Logging in alone triggers the sync: the ERP log must show the PUT on the v3 path, and
        // the progress dialog text must read En progreso.
        assertTrue(erp.peticiones().contains("PUT /web/pdo/wsdepv3/actualizar/actualizar"));
        assertTrue(TaskSincronizacion.dialog_actualizar_text.getText().toString().contains("En progreso"));
        tablasLlenas();
        // After the sync the minimum load percentage is stored in shared preferences as the string
        // 80.
        assertEquals("80", Util.cargarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "", ctx));
    }

    @Test
    public void sincronizarDatosDelMenuRecargaPorPostEnV2YNoDejaAbrirPantallasMientrasCorre() {
        MenuPrincipal menu = ingresar("admin", "1234");
        // With this flag set to NO, the sync below is expected to use POST on v2 instead of the
        // PUT on v3 seen at login. The blanked company description and the emptied articulo table
        // show that the data really is reloaded.
        Util.guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", ctx);
        Util.guardarPreferencia("PARAM_EMPRESADESC", "", ctx);
        DatabaseManager.getInstance().borrarTablaArticulo();
        MenuPrincipalTest.tocar(menu, "SINCRONIZAR DATOS", false);
        AlertDialog pregunta = (AlertDialog) esperarDialogo(ctx.getString(R.string._desea_actualizar_los_datos_de_la_aplicaci_n_));
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time, at most 20, until the sync flag is set, so the
        // drawer click below happens while the sync is still running.
        for (int n = 0; n < 20 && !Actividad.estaActualizando; n++) shadowOf(Looper.getMainLooper()).runOneTask();

        ListView lista = menu.findViewById(R.id.list_drawer);
        // Tapping a drawer row during the sync must show the please-wait message instead of
        // opening that screen.
        lista.performItemClick(null, MenuPrincipalTest.fila(menu, "IMPRIMIR FRENTE DE ESTIBA"), 0);
        assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ctx.getString(R.string.por_favor_espere_hasta_que_termine_la_actualizac_n_en_curso)));

        esperarDialogo("Actualización exitosa");
        assertTrue(erp.peticiones().contains("POST /web/pdo/wsdepv2/actualizar/actualizar"));
        tablasLlenas();
        // Once the sync ends, the company description is restored from the ERP, and the click made
        // during the sync opened no screen.
        assertEquals("DISTRIBUIDORA DEL PLATA SA", Util.cargarPreferencia("PARAM_EMPRESADESC", "", ctx));
        assertEquals(null, MenuPrincipalTest.abierta(menu));
    }

    @Test
    public void unaSegundaSincronizacionReemplazaLosAlmacenesDeLosArticulos() throws Exception {
        MenuPrincipal menu = ingresar("admin", "1234");
        // The sync at login leaves 14 article-almacen rows, which is the baseline for the replace
        // check below.
        assertEquals(14, DatabaseManager.getInstance().obtenerTodosAlmacenArticulo().size());
        // the ERP moves AGUA MINERAL (1001) of DEPOSITO CENTRAL to its almacen 2, and starts again with that state
        JsonObject estado = erp.estado();
        for (JsonElement ara : estado.getAsJsonArray("ttAra"))
            if (ara.getAsJsonObject().get("iddepo").getAsInt() == 1 && ara.getAsJsonObject().get("idarticulo").getAsInt() == 1001)
                ara.getAsJsonObject().addProperty("idalmacen", 2);
        // The edited state is written to a temp seed file and the ERP is restarted from it on port
        // 0, which lets the system pick a free port. COD_PTO is updated so the app reaches the new
        // port.
        Path semilla = Files.createTempFile("seed", ".json");
        Files.writeString(semilla, estado.toString());
        semilla.toFile().deleteOnExit();
        erp.stop();
        erp = ErpServer.start(0, semilla);
        Util.guardarPreferencia("COD_PTO", String.valueOf(erp.getPort()), ctx);

        MenuPrincipalTest.tocar(menu, "SINCRONIZAR DATOS", false);
        ((AlertDialog) esperarDialogo(ctx.getString(R.string._desea_actualizar_los_datos_de_la_aplicaci_n_))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarDialogo("Actualización exitosa");
        // There are still 14 rows after the second sync, so the rows were replaced rather than
        // appended, and article 1001 in depot 1 now points to almacen 2.
        assertEquals(14, DatabaseManager.getInstance().obtenerTodosAlmacenArticulo().size());
        assertEquals(2, DatabaseManager.getInstance().obtenerAlmacenArticuloPorArticuloYdepo(1001, 1).getIdalmacen());
    }
}
