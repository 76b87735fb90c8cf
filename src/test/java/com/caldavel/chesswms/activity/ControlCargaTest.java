/*
 * End-to-end tests of load control, where a dispatched load's bultos are counted against what the
 * ERP expects. The filter lists the unchecked loads and searches them by number or date. A load is
 * opened with or without the freshness check, and its articles are counted through the keyboard
 * scanner, the camera, a line of the grid or a typed code. The recount is summarised, and
 * confirmed under a user's permission when there are no differences. The fake ERP's recorded
 * requests and JSON state show which steps reached the server.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each helper returns or waits for a screen that is ready, so the tests read as the sequence of
 * taps a user makes.
 */
public class ControlCargaTest extends PruebaConErp {

    /** The drawer rows "OPERACIONES DE DESPACHO" and "CONTROL DE CARGA", as the user taps them. */
    private ControlCargaFiltro abrirControlDeCarga() {
        MenuPrincipal menu = ingresar("admin", "1234");
        tocarFilaDelMenu(menu, "OPERACIONES DE DESPACHO");
        tocarFilaDelMenu(menu, "CONTROL DE CARGA");
        // The filter screen is returned only after its search bar is visible, which the tests take
        // as the pending loads having arrived.
        return cargasPendientes(siguiente(menu, ControlCargaFiltro.class));
    }

    /**
     * Shared by the first opening and by the return to the filter after a confirmation.
     */
    private static ControlCargaFiltro cargasPendientes(ControlCargaFiltro filtro) {
        esperar("las cargas pendientes", () -> filtro.findViewById(R.id.ln_busqueda).getVisibility() == View.VISIBLE);
        return filtro;
    }

    /**
     * Sets the search text, presses the search button and returns the text of the whole list, so
     * callers check presence with contains.
     */
    private static String buscar(ControlCargaFiltro filtro, String texto) {
        filtro.<EditText>findViewById(R.id.et_search).setText(texto);
        tocar(filtro.findViewById(R.id.btn_search));
        // The condition is true on the first check, so this wait makes a single pass. The list
        // text is read only after it.
        esperar("el filtro", () -> true);
        return textos(filtro.findViewById(R.id.rv));
    }

    /** Taps the row that shows the text: a load's card in the filter, a line ("#art") in the grid; scrolls the list to it. */
    private static void tocarFila(Activity actividad, String texto) {
        View fila = filaDeLaLista(actividad, texto);
        // The tapped view is chosen by the row's own text: a row whose text holds "#" is a grid
        // line and is tapped on ln_main, any other is a load card and is tapped on cv.
        tocar(fila.findViewById(textos(fila).contains("#") ? R.id.ln_main : R.id.cv));
    }

    /**
     * Opens load nro from the filter; the dialog "Num: 1 - nro" asks about freshness, and its
     * positive button turns that control on while the negative one skips it.
     */
    private ControlCargaGrillaNuevo contarCarga(ControlCargaFiltro filtro, String nro, boolean frescura) {
        tocarFila(filtro, nro);
        // siguiente fails unless the card started the grid screen.
        ControlCargaGrillaNuevo grilla = siguiente(filtro, ControlCargaGrillaNuevo.class);
        ((AlertDialog) esperarDialogo("Num: 1 - " + nro)).getButton(frescura ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        return grilla;
    }

    /** Types the bultos into the count dialog that is showing and saves it. */
    private static void contarBultos(String bultos) {
        // Waits until the latest dialog is the count dialog, identified by its save button, and is
        // showing. A dialog opened by a scan or a tap can appear later than the action that caused
        // it.
        esperar("el dialogo de conteo", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnGuardar) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog conteo = ShadowDialog.getLatestDialog();
        conteo.<EditText>findViewById(R.id.editText_blt).setText(bultos);
        tocar(conteo.findViewById(R.id.btnGuardar));
        // Saving must close the dialog; on failure the assertion message is the dialog's text,
        // which shows any validation message it displays.
        assertFalse(textos(conteo.getWindow().getDecorView()), conteo.isShowing());
    }

    /** The ZXing camera scan, whose result comes back as IntentIntegrator's activity result. */
    private static void escanearConCamara(ControlCargaGrillaNuevo grilla, String codigo) {
        tocar(grilla.findViewById(R.id.imv_scanner));
        // getNextStartedActivity consumes the scanner intent, so a later siguiente or proxima does
        // not see it as the next screen.
        Intent scan = shadowOf(grilla).getNextStartedActivity();
        // The code reaches the grid as an OK result with the "SCAN_RESULT" extra, the same shape a
        // returning scanner activity delivers.
        shadowOf(grilla).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
    }

    /**
     * Opens the summary from the grid menu and waits for either of its outcomes: the
     * no-differences layout or the list of differences.
     */
    private static ControlCargaResumen controlar(ControlCargaGrillaNuevo grilla) {
        shadowOf(grilla).clickMenuItem(R.id.control_carga_grabar_recuento);
        ControlCargaResumen resumen = siguiente(grilla, ControlCargaResumen.class);
        // Either view being visible means the control answer has been rendered.
        esperar("el control", () -> resumen.findViewById(R.id.ln_sin_diferencias).getVisibility() == View.VISIBLE
                || resumen.findViewById(R.id.linearListaContenido).getVisibility() == View.VISIBLE);
        return resumen;
    }

    /**
     * Matches on the end of each recorded request, so a path like "carga/sincontrolar" is found
     * whatever server prefix comes before it.
     */
    private boolean pidio(String ruta) {
        return erp.peticiones().stream().anyMatch(p -> p.endsWith(ruta));
    }

    /**
     * The opening query fetches the unchecked loads; the search then hides 1001 for "1002" and
     * finds it by its own number and by today's date.
     */
    @Test
    public void lasCargasSinControlarSeListanYSeEncuentranPorNumeroOFecha() {
        ControlCargaFiltro filtro = abrirControlDeCarga();
        assertTrue(pidio("carga/sincontrolar"));
        assertTrue(textos(filtro.findViewById(R.id.rv)).contains("1001"));

        // A search that does not match must remove 1001 from the list, not only add other rows.
        assertFalse(buscar(filtro, "1002").contains("1001"));
        assertTrue(buscar(filtro, "1001").contains("1001"));
        // The date is formatted as "dd MMM" in the default locale, so the card of load 1001 is
        // expected to carry today's date in that same form.
        String hoy = new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date());
        assertTrue(buscar(filtro, hoy).contains("1001"));
    }

    @Test
    public void unaCargaContadaConFrescuraSinDiferenciasSeConfirmaYSaleDeLasPendientes() {
        // Freshness is accepted here; the grid is usable once line #1005 appears, and the lines
        // come from the "carga/detacontrolar" request.
        ControlCargaGrillaNuevo grilla = contarCarga(abrirControlDeCarga(), "1001", true);
        esperar("las lineas de la carga", () -> textos(grilla.findViewById(R.id.rv)).contains("#1005"));
        assertTrue(pidio("carga/detacontrolar"));

        // lector de teclado: pack x6 del 1001; camara: pack x8 del 1002; dialogo manual en las lineas
        grilla.<EditText>findViewById(R.id.editTextFiltroBusqueda).setText("7790001002013#");
        // The count dialog opened by the scanned pack takes 10 bultos; the counts 10, 5, 4 and 15
        // make up the expected quantities, so the summary shows no differences.
        contarBultos("10");
        escanearConCamara(grilla, "7790001002020");
        contarBultos("5");
        tocarFila(grilla, "#1003");
        contarBultos("4");
        // el codigo del 1005 escrito y buscado abre su linea de la carga
        grilla.<EditText>findViewById(R.id.editTextFiltroBusqueda).setText("1005");
        tocar(grilla.findViewById(R.id.searchBtn));
        contarBultos("15");

        // With every line matched, the no-differences layout must be the one shown; on failure the
        // message is the differences list.
        ControlCargaResumen resumen = controlar(grilla);
        assertEquals(textos(resumen.findViewById(R.id.list)), View.VISIBLE, resumen.findViewById(R.id.ln_sin_diferencias).getVisibility());
        // The first press of the save item runs the freshness control, with the
        // "carga/controlfrescura" request and its dialog closed, and leaves the summary without
        // differences.
        shadowOf(resumen).clickMenuItem(R.id.control_carga_grabar_recuento);
        esperar("el control de vencimientos", () -> pidio("carga/controlfrescura") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, resumen.findViewById(R.id.ln_sin_diferencias).getVisibility());
        // The second press asks for the permission dialog, prefilled with the logged-in user.
        shadowOf(resumen).clickMenuItem(R.id.control_carga_grabar_recuento);

        Dialog seguridad = ShadowDialog.getLatestDialog();
        assertEquals("admin", seguridad.<EditText>findViewById(R.id.editTextPermisoUsuario).getText().toString());
        // otro usuario escrito en lugar del guardado es quien confirma
        seguridad.<EditText>findViewById(R.id.editTextPermisoUsuario).setText("deposito");
        seguridad.<EditText>findViewById(R.id.editTextPermisoPassword).setText("5678");
        tocar(seguridad.findViewById(R.id.dialog_permiso_ok));
        ((AlertDialog) esperarDialogo("Confirmación correcta.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirming user is stored upper-cased in the movements, as "DEPOSITO" for the typed
        // "deposito".
        assertTrue(erp.estado().getAsJsonArray("movimientos").toString().contains("\"usuarioControl\":\"DEPOSITO\""));

        // The confirmation starts the filter screen again, and the wait ends once that intent is
        // queued.
        esperar("la vuelta al filtro", () -> shadowOf(resumen).peekNextStartedActivity() != null);
        ControlCargaFiltro filtro = cargasPendientes(siguiente(resumen, ControlCargaFiltro.class));
        // A confirmed load is no longer among the unchecked ones.
        assertFalse(textos(filtro.findViewById(R.id.rv)).contains("1001"));
    }

    /**
     * A blind count in SUCURSAL NORTE, with no expected lines: the scanned 1002 differs by one
     * bulto, so the summary lists the difference and the confirmation is refused.
     */
    @Test
    public void unConteoCiegoQueDifiereDeLaCargaSeMuestraComoDiferenciaYNoSeConfirma() {
        ControlCargaFiltro filtro = abrirControlDeCarga();
        Spinner deposito = filtro.findViewById(R.id.spinner_deposito);
        // Every matching position is selected in turn, so with a repeated description the last
        // match stays selected.
        for (int i = 0; i < deposito.getCount(); i++)
            if (((Deposito) deposito.getItemAtPosition(i)).getDsdepo().equals("SUCURSAL NORTE")) deposito.setSelection(i);
        tocar(filtro.findViewById(R.id.btn_obtenercargas));
        esperar("la carga de SUCURSAL NORTE", () -> textos(filtro.findViewById(R.id.rv)).contains("1002"));
        // Freshness is declined for this load.
        ControlCargaGrillaNuevo grilla = contarCarga(filtro, "1002", false);

        // deposito con control ciego: sin lineas esperadas; 1001 por dialogo, 1002 por camara (pack x8 = 1 bulto)
        tocar(grilla.findViewById(R.id.imv_agregaArticulo));
        // The dialog opened by the add-article button is the latest one. Its code field is
        // submitted with an Enter key press, as a keyboard user would do.
        Dialog nuevo = ShadowDialog.getLatestDialog();
        EditText codigo = nuevo.findViewById(R.id.edtCodigo);
        codigo.setText("1001");
        // Only ACTION_DOWN is sent, and the count dialog is expected to open from it.
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        contarBultos("3");
        escanearConCamara(grilla, "7790001002020");
        // A blind control must not request the load's expected lines.
        assertFalse(pidio("carga/detacontrolar"));

        ControlCargaResumen resumen = controlar(grilla);
        String diferencias = textos(resumen.findViewById(R.id.list));
        // 1001 was counted to its expected quantity and does not appear; 1002 appears with a
        // difference of -1.
        assertTrue(diferencias, diferencias.contains("#1002") && diferencias.contains("-1") && !diferencias.contains("#1001"));
        shadowOf(resumen).clickMenuItem(R.id.control_carga_grabar_recuento);
        esperarDialogo("El control reporta diferencias entre su recuento y la Carga.");
        // The refusal shows the differences message and does not send "carga/confirmarcontrol".
        assertFalse(pidio("carga/confirmarcontrol"));
    }

    /**
     * Losing the server while the load's lines are fetched must show a connection error, close the
     * grid, leave no progress dialog, and leave no receiver for the scanner broadcast once the
     * grid is destroyed.
     */
    @Test
    public void sinConexionAlBajarLasLineasSeAvisaYLaGrillaSeCierraSinSeguirEscuchandoAlLector() {
        ControlCargaFiltro filtro = abrirControlDeCarga();
        tocarFila(filtro, "1001");
        // The grid is built by hand from the intent the filter started, so the test holds its
        // ActivityController and can drive it through pause, stop and destroy below.
        ActivityController<ControlCargaGrillaNuevo> grilla = Robolectric.buildActivity(ControlCargaGrillaNuevo.class, shadowOf(filtro).getNextStartedActivity()).setup();
        AlertDialog frescura = (AlertDialog) esperarDialogo("Num: 1 - 1001");
        // The ERP is stopped before freshness is answered, so the lines request that follows
        // cannot connect.
        erp.stop();
        frescura.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) esperarDialogo("No se pudo conectar con el servidor")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the error dialog is expected to finish the grid.
        esperar("el cierre de la grilla", () -> grilla.get().isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        grilla.pause().stop().destroy();
        // After destroy, no receiver registered on the application may still listen for the
        // "KEY_BROADCAST_CARGA" action.
        assertTrue(shadowOf((Application) ctx).getRegisteredReceivers().stream().noneMatch(r -> r.getIntentFilter().hasAction("KEY_BROADCAST_CARGA")));
    }
}
