/*
 * Tests the MenuPrincipal drawer. fila and filas read the NavigationItem rows from the drawer
 * adapter, tocar taps or long-presses a row by its text, and abierta reports the activity a tap
 * started along with its tipomov. The tests check what login leaves behind, that each row or
 * nested level opens its screen, that a long press makes a favourite, and that security, ERP
 * version and a required update each block a screen.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.entidad.NavigationItem;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reportes.Util.DatosVendedorVO;
import com.caldavel.chesswms.util.Util;
import com.evernote.android.job.JobManager;

import org.junit.Test;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuPrincipalTest extends PruebaConErp {

    /** Posicion de la fila del menu lateral con ese texto. */
    static int fila(Activity menu, String texto) {
        // Rows are matched by exact text; when none matches, the failure lists the current rows,
        // which change as groups expand and collapse.
        ListAdapter a = ((ListView) menu.findViewById(R.id.list_drawer)).getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((NavigationItem) a.getItem(i)).getTextoItem().equals(texto)) return i;
        throw new AssertionError("sin fila " + texto + " en " + filas(menu));
    }

    static List<String> filas(Activity menu) {
        ListAdapter a = ((ListView) menu.findViewById(R.id.list_drawer)).getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) l.add(((NavigationItem) a.getItem(i)).getTextoItem());
        return l;
    }

    /** Toca (o mantiene) la fila y deja correr el hilo principal. */
    static void tocar(Activity menu, String texto, boolean mantener) {
        ListView lista = menu.findViewById(R.id.list_drawer);
        int i = fila(menu, texto);
        // The long press calls the listener directly, with the position also passed as the id.
        if (mantener) lista.getOnItemLongClickListener().onItemLongClick(lista, null, i, i);
        else lista.performItemClick(null, i, i);
        // The always-true wait lets the main looper run whatever the tap posted.
        esperar("el menu", () -> true);
    }

    /** La ultima pantalla abierta y su tipomov; null si fue el pedido de permisos del inicio. */
    static String abierta(Activity menu) {
        Intent i = shadowOf(menu).getNextStartedActivity();
        // Gives, for example, "EnvioDepositoConsulta RCS": the short class name without
        // ".activity.", then the tipomov extra, "null" when it is absent. Returns null when there
        // is no intent or it has no component. It consumes the intent.
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName().replace(".activity.", "") + " " + i.getStringExtra("tipomov");
    }

    @Test
    public void alEntrarMuestraLaVersionProgramaLaTareaGuardaElVendedorYPidePermisos() throws Exception {
        MenuPrincipal menu = ingresar("admin", "1234");
        assertEquals("v1.0   #1", ((TextView) menu.findViewById(R.id.tv_versionApp)).getText().toString());
        // Login schedules exactly one sync job under this tag.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("job_CustomSyncJob_tag").size());
        // The seller data is serialized to datosvendedor.ser, holding the user and the server
        // host.
        DatosVendedorVO vendedor = (DatosVendedorVO) new ObjectInputStream(ctx.openFileInput("datosvendedor.ser")).readObject();
        assertEquals("admin", vendedor.getUser());
        assertEquals("127.0.0.1", vendedor.getServidor());
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void losNivelesDelMenuAbrenCadaPantalla() {
        MenuPrincipal menu = ingresar("admin", "1234");
        String[][] filas = {{"RECUENTO DE STOCK", "RecuentoStockAjusteConsulta null"}, {"IMPRIMIR FRENTE DE ESTIBA", "ImprimirFrenteEstiba null"},
                {"CONFIGURACIÓN", "Configuracion null"}, {"SOPORTE TECNICO", "SoporteTecnico null"}, {"REPORTES", "ReportesImpresion null"}};
        for (String[] f : filas) {
            tocar(menu, f[0], false);
            assertEquals(f[1], abierta(menu));
        }
        // A group row expands on the first tap and collapses on the second, so DESPACHO is then
        // tapped at top level and the listing shows only its children.
        tocar(menu, "OPERACIONES DE RECEPCIÓN", false);
        tocar(menu, "RECEPCIÓN DE DEPÓSITO", false);
        assertEquals("EnvioDepositoConsulta RCS", abierta(menu));
        tocar(menu, "OPERACIONES DE RECEPCIÓN", false);
        tocar(menu, "OPERACIONES DE DESPACHO", false);
        assertEquals("[OPERACIONES DE DESPACHO, MOVIMIENTOS DE SALIDA, PICKING DE CARGAS, PICKING DE PEDIDOS, CONTROL DE CARGA, CHECKOUT LOGISTICO]", filas(menu).toString());
        tocar(menu, "CONTROL DE CARGA", false);
        assertEquals("ControlCargaFiltro null", abierta(menu));
        // MOVIMIENTOS DE SALIDA nests under DESPACHO; tapping it again collapses it before
        // CHECKOUT LOGISTICO is used.
        tocar(menu, "MOVIMIENTOS DE SALIDA", false);
        tocar(menu, "ROTURA DE MERCADERÍA", false);
        assertEquals("EnvioDepositoConsulta ROT", abierta(menu));
        tocar(menu, "MOVIMIENTOS DE SALIDA", false);
        tocar(menu, "CHECKOUT LOGISTICO", false);
        tocar(menu, "CONTROL DE SALIDA", false);
        assertEquals("BasculaPesajeConsulta null", abierta(menu));
    }

    @Test
    public void unaFilaMantenidaQuedaFavoritaArribaDelMenu() {
        MenuPrincipal menu = ingresar("admin", "1234");
        tocar(menu, "OPERACIONES DE DESPACHO", false);
        tocar(menu, "MOVIMIENTOS DE SALIDA", false);
        // A long press stores the row as a favourite, which then shows at index 1, above
        // OPERACIONES DE RECEPCIÓN, and opens its screen with tipomov CAR.
        tocar(menu, "CARGA REPARTO AUTOVENTA", true);
        assertEquals(1, DatabaseManager.getInstance().obtenerMenuItemFavoritos().size());
        assertEquals("CARGA REPARTO AUTOVENTA", filas(menu).get(1));
        assertEquals("OPERACIONES DE RECEPCIÓN", filas(menu).get(2));
        tocar(menu, "CARGA REPARTO AUTOVENTA", false);
        assertEquals("EnvioDepositoConsulta CAR", abierta(menu));
    }

    @Test
    public void lasBarrerasDelMenuNoAbrenPantallas() {
        MenuPrincipal menu = ingresar("deposito", "5678");
        tocar(menu, "RECUENTO DE STOCK", false);
        tocar(menu, "OPERACIONES DE DESPACHO", false);
        tocar(menu, "PICKING DE PEDIDOS", false);
        // Each barrier shows its dialog instead of a screen: security for the deposito user, the
        // version flag set to "NO", and an empty transport table, which asks for an update.
        esperarDialogo("no cuenta con las seguridades");
        Util.guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO", ctx);
        tocar(menu, "OPERACIONES DE DESPACHO", false);
        tocar(menu, "CHECKOUT LOGISTICO", false);
        tocar(menu, "REGISTRO DE TARA", false);
        esperarDialogo("versión incompatible");
        DatabaseManager.getInstance().borrarTablaTransportista();
        tocar(menu, "IMPRIMIR FRENTE DE ESTIBA", false);
        esperarDialogo(ctx.getString(R.string.la_aplicacion_requiere_una_actualizacion));
        // No screen intent is left for abierta after the blocked taps.
        assertNull(abierta(menu));
    }
}
