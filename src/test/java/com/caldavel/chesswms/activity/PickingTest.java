/*
 * Drives the dispatch picking screens end to end through the app's own UI, against an ERP whose
 * state, read back as JSON through erp.estado(), shows what each action recorded. Each test enters
 * from the drawer with abrirDelMenu, picks a depot and today's date in elegirDepositoYHoy, then
 * moves from screen to screen with siguiente, checking row texts and the cargasPicking and
 * precargas arrays. The printing tests pair a Bluetooth printer in conLaZebra and read the bytes
 * written to a file in the app files directory named after its address.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class PickingTest extends PruebaConErp {

    /** The drawer rows "OPERACIONES DE DESPACHO" and then the given one, as the user taps them. */
    private MenuPrincipal abrirDelMenu(String fila) {
        // Logs in as admin, which later shows up in the ERP as the recorded user "ADMIN".
        MenuPrincipal menu = ingresar("admin", "1234");
        tocarFilaDelMenu(menu, "OPERACIONES DE DESPACHO");
        tocarFilaDelMenu(menu, fila);
        return menu;
    }

    /** The row of the list rv that shows the text. */
    private static View fila(ViewGroup rv, String texto) {
        // The wait comes first so the row exists before the loop looks for it. textos yields a
        // String, so contains matches substrings: "#1001" finds the row "#1001 - ...".
        esperar("la fila " + texto, () -> textos(rv).contains(texto));
        for (int i = 0; i < rv.getChildCount(); i++)
            if (textos(rv.getChildAt(i)).contains(texto)) return rv.getChildAt(i);
        // Reached only if the row disappears between the wait and the loop; the message lists what
        // the list showed instead.
        throw new AssertionError("sin fila " + texto + " en " + textos(rv));
    }

    /** Taps the view with the id inside the row of the list rv that shows the text. */
    private static void tocarFila(ViewGroup rv, String texto, int id) {
        tocar(fila(rv, texto).findViewById(id));
    }

    /** picking_dialog: the depot and, by date, today from the date picker. */
    private static void elegirDepositoYHoy(String deposito) {
        Dialog d = esperarDialogo("Seleccionar");
        Spinner sp = d.findViewById(R.id.spDeposito);
        // Every matching item is selected in turn, so the last one whose rendered text contains
        // deposito wins; if none matches, the spinner keeps its initial selection.
        for (int i = 0; i < sp.getCount(); i++)
            if (textos(sp.getAdapter().getView(i, null, sp)).contains(deposito)) sp.setSelection(i);
        // The by-date radio is chosen before tapping the date field. That tap opens a
        // DatePickerDialog, and its positive button accepts the initial date, which the cargas
        // list later shows as today's dd/MM/yyyy.
        tocar(d.findViewById(R.id.rb_porfecha));
        tocar(d.findViewById(R.id.ed_porfecha));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // android.R.id.button1 is the platform id of a dialog's positive button; it confirms the
        // picking dialog itself.
        d.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Linear search of cargasPicking by numero. It returns null when the carga is absent, so a
     * caller's assertion then fails with a NullPointerException instead of an assertion message.
     */
    private JsonObject cargaPicking(int numero) {
        for (JsonElement c : erp.estado().getAsJsonArray("cargasPicking"))
            if (c.getAsJsonObject().get("numero").getAsInt() == numero) return c.getAsJsonObject();
        return null;
    }

    /** The helpers dialog: the first helper by name, then Comenzar. */
    private static void comenzarCon(String ayudante) {
        Dialog d = esperarDialogo("Selección de ayudantes");
        Spinner a1 = d.findViewById(R.id.spAyudante1);
        // The whole item string is compared, so the name must match exactly; with no match, the
        // spinner's initial helper stays selected.
        for (int i = 0; i < a1.getCount(); i++) if (a1.getItemAtPosition(i).toString().equals(ayudante)) a1.setSelection(i);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unaCargaDeLaCanchaSeIniciaConAyudantesSePickeaYSeCierra() {
        // Carga flow. Cancha A lists carga 5001. Starting it records estado 1 with the user and
        // helper. Picking its three articles enables finishing, and closing sets estado 2.
        MenuPrincipal menu = abrirDelMenu("PICKING DE CARGAS");
        GestionPickingConsultaCanchas canchas = siguiente(menu, GestionPickingConsultaCanchas.class);
        elegirDepositoYHoy("DEPOSITO CENTRAL");
        ViewGroup rv = canchas.findViewById(R.id.rv);
        tocarFila(rv, "CANCHA A", R.id.canchacard_rl_main);

        GestionPickingCargas cargas = siguiente(canchas, GestionPickingCargas.class);
        ViewGroup rvCargas = cargas.findViewById(R.id.rv);
        esperar("las cargas", () -> textos(rvCargas).contains("00005001"));
        // Carga 5002 must be absent from cancha A's list, yet the end of the test counts two
        // finished cargas for cancha A once 5001 closes.
        assertFalse(textos(rvCargas).contains("00005002"));
        assertTrue(textos(rvCargas).contains(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        tocarFila(rvCargas, "00005001", R.id.cargacard_rl_main);
        comenzarCon("LUIS DIAZ");
        // Starting is asynchronous, so the test waits until cargas has launched a screen with a
        // component.
        esperar("el inicio", () -> pantallaAbierta(cargas));
        JsonObject carga = cargaPicking(5001);
        assertEquals("1", carga.get("estado").getAsString());
        assertEquals("ADMIN", carga.get("usuario").getAsString());
        // The helper is stored as a number: choosing LUIS DIAZ records 1.
        assertEquals(1, carga.get("ayudante1").getAsInt());

        GestionPickingRegistro registro = siguiente(cargas, GestionPickingRegistro.class);
        ViewGroup rvArt = registro.findViewById(R.id.rv);
        esperar("los articulos", () -> rvArt.getChildCount() == 3);
        for (String art : new String[]{"1001 - ", "1002 - ", "1003 - "}) {
            // Checked before each tap, so finishing stays hidden until the last article is picked;
            // the counter then reads 3 de 3.
            assertEquals(View.GONE, registro.findViewById(R.id.ln_finalizar_preparacion).getVisibility());
            tocarFila(rvArt, art, R.id.ln_main);
        }
        assertEquals("3 de 3", registro.<TextView>findViewById(R.id.tv_avance).getText().toString());
        tocar(registro.findViewById(R.id.ln_finalizar_preparacion));
        ((AlertDialog) esperarDialogo("Finalizar preparación de la carga")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) esperarDialogo("La carga fue finalizada.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The two dialogs are answered in order, and registro finishing is the signal that the
        // close went through.
        esperar("el cierre", registro::isFinishing);
        assertEquals("2", cargaPicking(5001).get("estado").getAsString());

        // cancha A ya tiene sus dos cargas terminadas: sale de pendientes y aparece en finalizadas
        canchas.<Spinner>findViewById(R.id.spfiltrarplanillas).setSelection(1);
        // Selection 1 of the filter spinner lists the finished canchas. The test waits for CANCHA
        // B to leave before asserting, so it does not read the list before it reloads.
        esperar("las canchas finalizadas", () -> !textos(rv).contains("CANCHA B"));
        assertTrue(textos(rv).contains("CANCHA A"));
    }

    /**
     * Walks every precarga's pedidos looking for idpedido; returns null if no order has it.
     */
    private JsonObject pedido(String id) {
        for (JsonElement pc : erp.estado().getAsJsonArray("precargas"))
            for (JsonElement pd : pc.getAsJsonObject().getAsJsonArray("pedidos"))
                if (pd.getAsJsonObject().get("idpedido").getAsString().equals(id)) return pd.getAsJsonObject();
        return null;
    }

    /** PICKING DE PEDIDOS: depot 1 today, the precarga and its orders. */
    private GestionPickingPreparaPedido pedidosDeLaPrecarga(String precarga) {
        GestionPickingPreparaPedido pp = siguiente(abrirDelMenu("PICKING DE PEDIDOS"), GestionPickingPreparaPedido.class);
        elegirDepositoYHoy("DEPOSITO CENTRAL");
        ViewGroup rv = pp.findViewById(R.id.rv);
        tocarFila(rv, "Precarga " + precarga, R.id.canchacard_ln_contenedor);
        // Waits for both the order mode and a row containing "P-", because the order rows replace
        // the precarga rows in the same list.
        esperar("los pedidos", () -> pp.isMuestraPedidos() && textos(rv).contains("P-"));
        return pp;
    }

    /** Whether the activity started a screen; intents with no screen (system requests) are skipped. */
    private static boolean pantallaAbierta(Activity actividad) {
        // peek leaves the intent queued so siguiente can still take it. An intent without a
        // component is consumed here, so the next poll sees the intent after it.
        Intent i = shadowOf(actividad).peekNextStartedActivity();
        if (i != null && i.getComponent() == null) shadowOf(actividad).getNextStartedActivity();
        return i != null && i.getComponent() != null;
    }

    /** Starts the order with a helper and returns the preparation screen it opens. */
    private <T extends Activity> T iniciarPedido(GestionPickingPreparaPedido pp, String pedido, Class<T> pantalla, int... antesDeLaLista) {
        // Tapping the order card's upper area opens the helpers dialog.
        tocarFila(pp.findViewById(R.id.rv), pedido, R.id.canchacard_ln_superior_cancha);
        comenzarCon("LUIS DIAZ");
        esperar("el inicio del pedido", () -> pantallaAbierta(pp));
        // el ERP retiene su respuesta mientras se tocan los controles dados
        synchronized (erp) {
            T registro = siguiente(pp, pantalla);
            // The given ids are tapped in order inside the lock; with none given, this only
            // returns the opened screen.
            for (int id : antesDeLaLista) tocar(registro.findViewById(id));
            return registro;
        }
    }

    /** The Zebra, paired and chosen in the preferences; returns its address, the name of the file it prints to. */
    private String conLaZebra() {
        // The address doubles as the output file name, so the printing tests read
        // ctx.getFilesDir()/<mac>.
        String mac = "00:11:22:33:44:55";
        // Granted before the adapter calls below, which Android gates on BLUETOOTH_CONNECT from
        // API 31.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice zebra = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(zebra).setName("MZ320-1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(zebra));
        // These preferences choose the printer by address and model; the Rongta part of the label
        // test switches only the model.
        Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", mac, ctx);
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", ctx);
        return mac;
    }

    @Test
    public void unPedidoSeTildaSeCierraYSigueConElProximoDeLaPrecarga() {
        // Order flow with order not enforced. Ticking both articles of P-0001 turns the title from
        // SIGUIENTE to FINALIZAR. Closing with the default package count records estado 2, the
        // helper by name and 1 paquete. The label then prints and P-0002 starts.
        GestionPickingPreparaPedido pp = pedidosDeLaPrecarga("7001");
        assertTrue(textos(pp.findViewById(R.id.rv)).contains("PENDIENTE"));
        // sin respetar el orden: la lista entera, y cada articulo se tilda tocandolo
        Util.guardarPreferencia("PARAM_RESPETA_ORDEN", "false", ctx);
        // The printer is set up before the order starts, so the close dialog's print button can
        // use it.
        File salida = new File(ctx.getFilesDir(), conLaZebra());
        // Finish is tapped before the articles arrive; the SIGUIENTE title and the unchanged list
        // that follow show this did not close the order early.
        GestionPickingRegistroPedidoScan registro = iniciarPedido(pp, "P-0001", GestionPickingRegistroPedidoScan.class, R.id.ln_finalizar_preparacion);
        ViewGroup rv = registro.findViewById(R.id.rv);
        TextView titulo = registro.findViewById(R.id.tv_finalizar_prep_titulo);
        esperar("los articulos", () -> textos(rv).contains("#1002 - GASEOSA COLA 1.5L X8"));
        tocarFila(rv, "#1001", R.id.ln_adapttartxped_main);
        assertEquals("SIGUIENTE", titulo.getText().toString());
        tocarFila(rv, "#1002", R.id.ln_adapttartxped_main);
        assertEquals("FINALIZAR", titulo.getText().toString());
        assertEquals("2 de 2", registro.<TextView>findViewById(R.id.tv_finalizar_avance).getText().toString());

        tocar(registro.findViewById(R.id.ln_finalizar_preparacion));
        // The package dialog is recognised by its ln_mas control. Confirming without touching it
        // stores the default count, which P-0001 records as 1.
        esperar("los paquetes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ln_mas) != null);
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.ln_confirmar));
        // 200000000001 is the preparation number; the printed label later carries it as NUM. PREP.
        Dialog cierre = esperarDialogo("200000000001");
        JsonObject p1 = pedido("P-0001");
        assertEquals("2", p1.get("estado").getAsString());
        assertEquals("ADMIN", p1.get("encargado").getAsString());
        assertEquals("LUIS DIAZ", p1.get("ayu1").getAsString());
        assertEquals(1, p1.get("paquetes").getAsInt());

        // la etiqueta del pedido recien cerrado, desde el mismo dialogo
        tocar(cierre.findViewById(R.id.ln_imprimir_etiqueta));
        // leer returns no bytes while the file is missing, so the wait keeps polling instead of
        // throwing.
        esperar("la etiqueta", () -> new String(leer(salida)).contains("NUM. PREP:200000000001"));
        assertTrue(new String(leer(salida)).contains("CLIENTE:ALMACEN LA ESQUINA"));

        tocar(cierre.findViewById(R.id.ln_confirmar));
        // Confirming loads the precarga's next order into the same registro screen, with its
        // article 1003.
        esperar("el proximo pedido", () -> textos(rv).contains("#1003 - YOGUR FRUTILLA 1KG X12"));
        assertTrue(textos(registro.getWindow().getDecorView()).contains("Identificador:7790003000024"));
        assertEquals("1", pedido("P-0002").get("estado").getAsString());
        // la tarjeta lleva el orden de picking del articulo (el 1003 esta en el almacen 2)
        assertTrue(textos(fila(rv, "#1003")).contains("ORDEN: #01"));
        assertTrue(textos(fila(rv, "#1001")).contains("ORDEN: #02"));
    }

    @Test
    public void conElScannerSePickeaArticuloPorArticuloYSeCierraConLosPaquetes() {
        // Every MediaPlayer the app creates is captured, so the test can check that the error beep
        // started.
        List<ShadowMediaPlayer> sonidos = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> sonidos.add(sombra));
        // Registering media info for beeperr lets the shadow player prepare and start it: 100 ms
        // duration, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.beeperr), new ShadowMediaPlayer.MediaInfo(100, 0));
        GestionPickingPreparaPedido pp = pedidosDeLaPrecarga("7001");
        // imv_scanner is tapped while the ERP response is held, before the list loads.
        GestionPickingRegistroPedidoScan scan = iniciarPedido(pp, "P-0001", GestionPickingRegistroPedidoScan.class, R.id.imv_scanner);
        ViewGroup sugerido = scan.findViewById(R.id.rv_scan_artxart);
        esperar("el primer articulo", () -> textos(sugerido).contains("AGUA MINERAL 2L X6"));

        // un codigo de otro articulo se rechaza; el de unidad del sugerido lo marca
        EditText campo = scan.findViewById(R.id.edt_autccomplete_codbar);
        campo.setText("7790001001030");
        tocar(scan.findViewById(R.id.btn_search));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ln_error_contenedor).getVisibility());
        assertEquals("Código no verificado, escanear nuevamente", scan.<TextView>findViewById(R.id.tv_error_mensaje).getText().toString());
        assertFalse(Boolean.TRUE.equals(scan.findViewById(R.id.ln_finalizar_preparacion).getTag()));
        assertTrue(sonidos.stream().anyMatch(m -> m.getSourceResId() == R.raw.beeperr && m.getState() == ShadowMediaPlayer.State.STARTED));
        // el lector de teclado termina con Enter: el bulto del segundo tampoco es el sugerido, y a la segunda se ofrece pickearlo igual
        campo.setText("7790002001022");
        campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Código no encontrado, pickear igualmente y avanzar al siguiente", scan.<TextView>findViewById(R.id.tv_error_mensaje).getText().toString());
        // The camera path is exercised by feeding an EAN13 BarcodeFormat straight to
        // getMScannerView().scan, which must report true.
        tocar(scan.findViewById(R.id.imv_scanner));
        assertTrue(scan.getMScannerView().scan("7790001001016", new BarcodeFormat(13, "EAN13")));
        // medio segundo despues del acierto la camara se apaga
        esperar("la camara apagada", () -> scan.findViewById(R.id.ln_scan_view).getVisibility() == View.GONE);
        // After the hit, finish advances to the second suggested article instead of closing the
        // order.
        tocar(scan.findViewById(R.id.ln_finalizar_preparacion));
        esperar("el segundo articulo", () -> textos(sugerido).contains("GASEOSA COLA 1.5L X8"));
        // The suggested text is the assertion message, so a failure shows what was actually
        // offered.
        assertTrue(textos(sugerido), textos(sugerido).contains("ORDEN: #02"));

        // el bulto del segundo por el teclado, y a cerrar con 3 paquetes
        campo.setText("7790002001022");
        tocar(scan.findViewById(R.id.btn_search));
        tocar(scan.findViewById(R.id.ln_finalizar_preparacion));
        esperar("los paquetes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ln_mas) != null);
        Dialog paquetes = ShadowDialog.getLatestDialog();
        tocar(paquetes.findViewById(R.id.ln_mas));
        tocar(paquetes.findViewById(R.id.ln_mas));
        // Two taps on ln_mas reach 3, so the count starts at 1, matching the single paquete in the
        // other order test.
        assertEquals("3", paquetes.<TextView>findViewById(R.id.tv_cant).getText().toString());
        tocar(paquetes.findViewById(R.id.ln_confirmar));
        Dialog cierre = esperarDialogo("200000000001");
        assertEquals(3, pedido("P-0001").get("paquetes").getAsInt());

        // ln_volver_listado returns to the order list, where a PREPARADO row must now appear.
        tocar(cierre.findViewById(R.id.ln_volver_listado));
        GestionPickingPreparaPedido lista = siguiente(scan, GestionPickingPreparaPedido.class);
        esperar("el pedido preparado", () -> textos(lista.findViewById(R.id.rv)).contains("PREPARADO"));
    }

    @Test
    public void laEtiquetaDeUnPedidoPreparadoSaleEnLaZebraConSusDatosYElEan13() throws Exception {
        // Precarga 7002 already holds a prepared order. Printing P-0004 from its card writes a
        // Zebra label, and the same tap writes an ESC/POS label once the model preference changes.
        String mac = conLaZebra();
        GestionPickingPreparaPedido pp = pedidosDeLaPrecarga("7002");
        assertTrue(textos(pp.findViewById(R.id.rv)).contains("PREPARADO"));
        tocarFila(pp.findViewById(R.id.rv), "P-0004", R.id.ln_print_main);
        File salida = new File(ctx.getFilesDir(), mac);
        // 2000000000503 is the 12-digit preparation number 200000000050 plus its EAN-13 check
        // digit. The odd positions sum to 2+5=7 and the even ones to 0, so the check digit is
        // 10−7=3.
        esperar("la etiqueta", () -> salida.exists() && new String(leer(salida)).contains("2000000000503"));
        // ISO-8859-1 maps each byte to one char, so printer control bytes survive as text.
        String etiqueta = new String(leer(salida), "ISO-8859-1");
        assertTrue(etiqueta, etiqueta.contains("CLIENTE:DESPENSA DON JOSE") && etiqueta.contains("NUM. PREP:200000000050")
                && etiqueta.contains("CANCHA:2") && etiqueta.contains("\r\nEG "));

        // la misma etiqueta por la Rongta, en ESC/POS
        salida.delete();
        // The Zebra file is deleted first so the wait cannot pass on the old output; the address,
        // and therefore the file, stay the same.
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", ctx);
        tocarFila(pp.findViewById(R.id.rv), "P-0004", R.id.ln_print_main);
        esperar("la etiqueta rongta", () -> new String(leer(salida)).contains("   2000000000503"));
        etiqueta = new String(leer(salida), "ISO-8859-1");
        assertTrue(etiqueta, etiqueta.startsWith("\u001b@") && etiqueta.contains("CLIENTE:DESPENSA DON JOSE")
                && etiqueta.contains("NUM PREP:200000000050") && etiqueta.contains("CANCHA:2"));
    }

    /**
     * Any IOException, including a missing file, yields an empty array, so polling callers keep
     * waiting instead of failing.
     */
    private static byte[] leer(File f) {
        try { return Files.readAllBytes(f.toPath()); } catch (IOException e) { return new byte[0]; }
    }
}
