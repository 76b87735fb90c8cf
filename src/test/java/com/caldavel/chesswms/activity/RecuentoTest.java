/*
 * Drives the stock count ("recuento") screens end to end under Robolectric and checks both the
 * screens and the ERP state held by erp. A new count runs from the list through
 * RecuentoStockFiltro, where nuevoRecuento picks the warehouse, filter and switches, to
 * RecuentoStockGrilla, where buscar, contar and guardarConteo enter quantities, and then to
 * RecuentoStockResumen and grabar. Existing counts open in RecuentoStockAjusteDetalle for
 * adjusting or editing. Counts are typed in bultos and stored in units, which recuento and contado
 * read back, while pidio and erp.peticiones() show which ERP routes were called; each new count in
 * these tests gets number 3.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.CustomDialogAgregaUnidadesArticulo;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RecuentoTest extends PruebaConErp {

    /** The drawer row "RECUENTO DE STOCK", as the user taps it. */
    private RecuentoStockAjusteConsulta abrirRecuentos() {
        // Goes through the drawer row as the user does, and waits for count 00000001 so every test
        // starts with the default depot's list loaded.
        MenuPrincipal menu = ingresar("admin", "1234");
        tocarFilaDelMenu(menu, "RECUENTO DE STOCK");
        RecuentoStockAjusteConsulta consulta = siguiente(menu, RecuentoStockAjusteConsulta.class);
        esperar("los recuentos", () -> textos(consulta.findViewById(R.id.rv)).contains("00000001"));
        return consulta;
    }

    private boolean pidio(String ruta) {
        // Request entries carry a method and full path, so matching is on the route suffix only;
        // any earlier request counts.
        return erp.peticiones().stream().anyMatch(p -> p.endsWith(ruta));
    }

    private static void aceptar(String texto) {
        AlertDialog d = (AlertDialog) esperarDialogo(texto);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for that dialog to close keeps the next esperarDialogo from finding the same one
        // again.
        esperar("el cierre de " + texto, () -> !d.isShowing());
    }

    private RecuentoStockAjusteDetalle abrirRecuento(RecuentoStockAjusteConsulta consulta, String nro) {
        tocar(filaDeLaLista(consulta, nro).findViewById(R.id.ln_main_card_adapter));
        RecuentoStockAjusteDetalle detalle = siguiente(consulta, RecuentoStockAjusteDetalle.class);
        // The wait needs AGUA MINERAL in the lines, so this helper only suits counts that contain
        // that article.
        esperar("las lineas", () -> textos(detalle.findViewById(R.id.rv)).contains("AGUA MINERAL"));
        return detalle;
    }

    /** Picks the row with the text in the list dialog the filter opened. */
    private static void elegir(String texto) {
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.listaDV);
        esperar("las filas", () -> lista.getChildCount() > 0);
        // Only rows currently laid out as children are searched; a row out of view is not found,
        // and the test fails naming the text.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (textos(fila).contains(texto)) {
                tocar(fila.findViewById(R.id.ln_iconrow));
                return;
            }
        }
        fail("sin " + texto);
    }

    /** "+" of the list, then the filter (depósito por defecto, almacén, filtro, frescura, envases) and its grid. */
    private RecuentoStockGrilla nuevoRecuento(RecuentoStockAjusteConsulta consulta, String almacen, String filtro, boolean frescura, boolean envases) {
        tocar(consulta.findViewById(R.id.btn_nuevomovimiento));
        RecuentoStockFiltro f = siguiente(consulta, RecuentoStockFiltro.class);
        tocar(f.findViewById(R.id.ln_alma));
        elegir(almacen);
        // A null filter leaves the filter row untouched.
        if (filtro != null) {
            tocar(f.findViewById(R.id.ln_filt));
            elegir(filtro);
        }
        // frescura turns on lot-and-expiry entry, as the blind test types an expiry per lot; with
        // envases on, the container CAJON PLASTICO appears in the grid.
        f.<Switch>findViewById(R.id.switch1).setChecked(frescura);
        f.<Switch>findViewById(R.id.switch2_envases).setChecked(envases);
        tocar(f.findViewById(R.id.buttonRecuentoStockFiltro_continuar));
        return grillaCargada(siguiente(f, RecuentoStockGrilla.class));
    }

    private static RecuentoStockGrilla grillaCargada(RecuentoStockGrilla grilla) {
        // The grid counts as loaded once its list shows any text.
        esperar("el stock", () -> !textos(grilla.findViewById(R.id.rv)).isEmpty());
        return grilla;
    }

    private static void buscar(RecuentoStockGrilla grilla, String codigo) {
        grilla.<EditText>findViewById(R.id.editTextFiltroBusqueda).setText(codigo);
        tocar(grilla.findViewById(R.id.searchBtn));
    }

    /** Types the bultos (and the lot's expiry) into the units dialog that is showing and adds them. */
    private static Dialog contar(String vto, String bultos) {
        // Checks both the dialog type and that it is showing, since the latest dialog may still be
        // a closed one from an earlier count.
        esperar("el dialogo de unidades", () -> ShadowDialog.getLatestDialog() instanceof CustomDialogAgregaUnidadesArticulo
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The expiry is typed as dd/MM/yyyy and only when frescura is on. The dialog stays open
        // after Sumar, so several lots can be added before saving, which is why the dialog is
        // returned.
        if (vto != null) d.<EditText>findViewById(R.id.EditTextFecha_sumarArticulo).setText(vto);
        d.<EditText>findViewById(R.id.EditTextCantidad_sumarArticulo).setText(bultos);
        tocar(d.findViewById(R.id.buttonSumar_sumarArticulo));
        return d;
    }

    private static void guardarConteo(Dialog d) {
        // Save closes the units dialog; the wait makes later steps act on the grid again.
        tocar(d.findViewById(R.id.btnSumarArticuloGuardar));
        esperar("el cierre del conteo", () -> !d.isShowing());
    }

    private static RecuentoStockResumen resumen(RecuentoStockGrilla grilla) {
        shadowOf(grilla).clickMenuItem(R.id.resumen);
        return siguiente(grilla, RecuentoStockResumen.class);
    }

    /** Grabar recuento and its confirmation; continues past the differences warning when asked. */
    private static void grabar(RecuentoStockResumen resumen, boolean conDiferencias) {
        // The first dialog confirms the save; with differences, a second warning asks to save
        // anyway. The final "Listo!" is left open for the caller.
        shadowOf(resumen).clickMenuItem(R.id.buttonRecuentoStockResumen_grabar_recuento);
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generico_ok_ok));
        if (conDiferencias)
            tocar(esperarDialogo("¿Desea grabar el recuento igualmente?").findViewById(R.id.dialog_generico_ok_ok));
        esperarDialogo("Listo!");
    }

    private JsonObject recuento(int nro) {
        for (JsonElement r : erp.estado().getAsJsonArray("recuentos"))
            if (r.getAsJsonObject().get("nrorecuento").getAsInt() == nro) return r.getAsJsonObject();
        // Throws instead of returning null, so a missing count fails with its number.
        throw new AssertionError("sin recuento " + nro);
    }

    /** Counted units of the count's line of the article and lot (yyyy-MM-dd, or "" without frescura). */
    private int contado(JsonObject recuento, int articulo, String lote) {
        for (JsonElement l : recuento.getAsJsonArray("lineas")) {
            JsonObject o = l.getAsJsonObject();
            // rec holds units, not bultos, and the lot must equal fecvto exactly;
            // LocalDate.toString() gives that yyyy-MM-dd form.
            if (o.get("idArticulo").getAsInt() == articulo && o.get("fecvto").getAsString().equals(lote)) return o.get("rec").getAsInt();
        }
        throw new AssertionError("sin linea " + articulo + " " + lote + " en " + recuento);
    }

    @Test
    public void losRecuentosSeListanPorDepositoYUnoYaAjustadoSeAbrePeroNoSeAjusta() {
        // The default depot's list shows count 1 with two differing SKUs; switching the depot
        // reloads the list without it.
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        assertTrue(pidio("recuento/obtrecuentos"));
        String tarjeta = textos(filaDeLaLista(consulta, "00000001"));
        assertTrue(tarjeta, tarjeta.contains("Usuario: ADMIN") && tarjeta.contains("DIF. SKU: 2"));

        Spinner deposito = consulta.findViewById(R.id.spinner_deposito);
        for (int i = 0; i < deposito.getCount(); i++)
            if (deposito.getItemAtPosition(i).equals("SUCURSAL NORTE")) deposito.setSelection(i);
        esperar("los recuentos de SUCURSAL NORTE", () -> !textos(consulta.findViewById(R.id.rv)).contains("00000001"));
        RecuentoStockAjusteDetalle detalle = abrirRecuento(consulta, "00000002");
        assertTrue(pidio("recuento/detrecuentos"));
        String agua = textos(filaDeLaLista(detalle, "AGUA MINERAL"));
        assertTrue(agua, agua.contains("21") && agua.contains("20") && agua.contains("-1"));
        // sin puedeajustar, AJUSTAR no abre el modo de ajuste
        tocar(detalle.findViewById(R.id.button_ajustar));
        // An always-true wait lets the tap's work run. The test then checks that no dialog is
        // showing, the selection checkboxes stay hidden and no ajustarstock request went out.
        esperar("el boton", () -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, detalle.findViewById(R.id.chk_selec).getVisibility());
        assertFalse(pidio("recuento/ajustarstock"));
    }

    @Test
    public void unRecuentoNuevoSeGrabaConSuPdfYSeLista() throws Exception {
        // Envases is on, so the container CAJON PLASTICO is listed with the stock.
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        RecuentoStockGrilla grilla = nuevoRecuento(consulta, "ALMACEN SECO", null, false, true);
        assertTrue(textos(grilla.findViewById(R.id.rv)).contains("CAJON PLASTICO"));
        // por código de artículo, por el lector de teclado (código del bulto y Enter) y por la cámara (ZXing)
        buscar(grilla, "1001");
        // 99 bultos of article 1001 become 594 units in the ERP, six per bulto.
        guardarConteo(contar(null, "99"));
        EditText busqueda = grilla.findViewById(R.id.editTextFiltroBusqueda);
        busqueda.setText("7790002001022");
        // An Enter key-down on the search field runs the search, as a keyboard scanner would.
        busqueda.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        guardarConteo(contar(null, "80"));
        tocar(grilla.findViewById(R.id.imv_scanner));
        // The scanner button starts an activity; feeding its SCAN_RESULT back to the grid runs the
        // same search.
        Intent scan = shadowOf(grilla).getNextStartedActivity();
        shadowOf(grilla).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7790001001054"));
        guardarConteo(contar(null, "300"));

        RecuentoStockResumen resumen = resumen(grilla);
        String lineas = textos(resumen.findViewById(R.id.list));
        // The resumen line for water shows 2 and 19 after its name.
        assertTrue(lineas, lineas.contains("AGUA MINERAL 2L X6\n2\n\n19\n"));
        grabar(resumen, true);
        Intent[] abierto = new Intent[1];
        // A one-slot array holds the intent because a lambda can't assign a local; each round
        // takes the next started activity until a VIEW one appears.
        esperar("el pdf", () -> (abierto[0] = shadowOf(resumen).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(abierto[0].getAction()));
        Intent ver = abierto[0];
        assertEquals("application/pdf", ver.getType());
        File pdf = new File(resumen.getExternalFilesDir("Pictures"), ver.getData().getLastPathSegment());
        // The PDF is named after count 3, followed by two six-digit groups.
        assertTrue(pdf.getName(), pdf.getName().matches("Recuento_3_\\d{6}_\\d{6}\\.pdf") && pdf.exists());
        JsonObject rec = recuento(3);
        // 80 bultos of 1002 give 640 units (eight per bulto), and the 300 of 1005 are stored as
        // 300.
        assertEquals(594, contado(rec, 1001, ""));
        assertEquals(640, contado(rec, 1002, ""));
        assertEquals(300, contado(rec, 1005, ""));
        // Saving empties the local table of counted lots.
        assertTrue(DatabaseManager.getInstance().obtenerTodosLosLoteAgregaArticulo().isEmpty());

        // Accepting "Listo!" returns to the list, where the new count appears.
        aceptar("Listo!");
        RecuentoStockAjusteConsulta lista = siguiente(resumen, RecuentoStockAjusteConsulta.class);
        esperar("el recuento nuevo", () -> textos(lista.findViewById(R.id.rv)).contains("00000003"));
    }

    @Test
    public void unRecuentoCiegoConFrescuraSeCuentaPorLoteYSeValoriza() {
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        // Set after the list opens but before the grid is built: blind counting hides the system
        // stock and lots, and the second preference turns stock valuation on.
        Util.guardarPreferencia("CUENTA_CIEGO", "1", ctx);
        Util.guardarPreferencia("KEY_VALORIZA_STOCK", "SI", ctx);
        RecuentoStockGrilla grilla = nuevoRecuento(consulta, "CAMARA DE FRIO", "LACTEOS", true, false);
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String vto30 = LocalDate.now().plusDays(30).format(dmy), vto60 = LocalDate.now().plusDays(60).format(dmy);
        // ciego: ni el stock ni los lotes del sistema a la vista
        String yogur = textos(filaDeLaLista(grilla, "YOGUR"));
        // The 36 bultos and the 30-day lot exist in the system but must not show.
        assertFalse(yogur, yogur.contains("36") || yogur.contains(vto30));

        tocar(grilla.findViewById(R.id.ln_valoriza_stock));
        // Confirming with the dialog's defaults values the stock through a PUT to
        // obtenerStockValorizado.
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.ln_confirmar));
        TextView total = grilla.findViewById(R.id.textView_valorizastock_val);
        esperar("el stock valorizado", () -> total.isShown() && !total.getText().toString().isEmpty());
        assertTrue(erp.peticiones().contains("PUT /web/pdo/wsdepv2/stockfisico/obtenerStockValorizado"));
        // The whole-grid total is $346.400, of which yogurt is $86.400,00.
        assertEquals("$346.400", total.getText().toString());
        assertTrue(textos(filaDeLaLista(grilla, "YOGUR")).contains("Subtotal: $86.400,00"));
        // con lista de precios: la segunda lista, 36 bultos de yogur a 3500 y 50 quesos a 7300
        tocar(grilla.findViewById(R.id.ln_valoriza_stock));
        Dialog valoriza = ShadowDialog.getLatestDialog();
        valoriza.<Spinner>findViewById(R.id.spvaloriza_stock).setSelection(1);
        Spinner listas = valoriza.findViewById(R.id.splista_precio);
        esperar("las listas de precios", listas::isShown);
        listas.setSelection(1);
        tocar(valoriza.findViewById(R.id.ln_confirmar));
        // 36 × 3500 = 126000 plus 50 × 7300 = 365000 gives 491000.
        esperar("el total de la lista", () -> total.getText().toString().equals("$491.000"));
        JsonObject pedido = erp.ultimoPedido("/web/pdo/wsdepv2/stockfisico/obtenerStockValorizado");
        // The second valuation type is sent as LV, and the second list as 2.
        assertEquals("LV", pedido.get("pcTipo").getAsString());
        assertEquals(2, pedido.get("piLista").getAsInt());

        buscar(grilla, "1003");
        // Two yogurt lots go into the same dialog, 24 bultos expiring in 30 days and 12 in 60;
        // only the second call saves.
        contar(vto30, "24");
        guardarConteo(contar(vto60, "12"));
        // After counting, the row shows the counted lot's date even in blind mode.
        assertTrue(textos(filaDeLaLista(grilla, "YOGUR")).contains(vto30));
        // No differences warning is expected here.
        grabar(resumen(grilla), false);
        JsonObject rec = recuento(3);
        // Lots are keyed by the yyyy-MM-dd date; 24 and 12 bultos give 288 and 144 units, twelve
        // per bulto.
        assertEquals(288, contado(rec, 1003, LocalDate.now().plusDays(30).toString()));
        assertEquals(144, contado(rec, 1003, LocalDate.now().plusDays(60).toString()));
    }

    @Test
    public void unRecuentoInterrumpidoSeRetomaDesdeElFiltro() {
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        RecuentoStockGrilla grilla = nuevoRecuento(consulta, "ALMACEN SECO", null, false, false);
        buscar(grilla, "1002");
        guardarConteo(contar(null, "80"));
        // Going back with counts entered prompts about the count in progress; accepting leaves the
        // grid.
        grilla.onBackPressed();
        aceptar("Tienes un recuento de stock en progreso");
        esperar("la salida", grilla::isFinishing);

        tocar(consulta.findViewById(R.id.btn_nuevomovimiento));
        RecuentoStockFiltro filtro = siguiente(consulta, RecuentoStockFiltro.class);
        // The next "+" offers the pending count; accepting opens a grid straight from the filter,
        // without picking a warehouse again.
        aceptar(ctx.getString(R.string.recuento_pendiente_mensaje));
        RecuentoStockGrilla retomada = grillaCargada(siguiente(filtro, RecuentoStockGrilla.class));
        // The stock is requested a second time, once for each grid.
        esperar("el stock de nuevo", () -> erp.peticiones().stream().filter(p -> p.endsWith("stockfisico/obtenerStock")).count() == 2);
        RecuentoStockResumen resumen = resumen(retomada);
        String lineas = textos(resumen.findViewById(R.id.list));
        // Only the gaseosa counted before leaving is in the resumen; water was never counted in
        // this test.
        assertTrue(lineas, lineas.contains("GASEOSA COLA 1.5L X8\n1\n\n30\n") && !lineas.contains("AGUA"));

        // sin lector de PDF, pedir el reporte ofrece omitirlo y el recuento se graba igual
        shadowOf(resumen).clickMenuItem(R.id.buttonRecuentoStockResumen_grabar_recuento);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        // Ticking the checkbox asks for the PDF report.
        tocar(confirmar.findViewById(R.id.dialog_generico_checkbox));
        tocar(confirmar.findViewById(R.id.dialog_generico_ok_ok));
        ((AlertDialog) esperarDialogo("No se ha encontrado un lector PDF")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperarDialogo("Listo!");
        // The 80 bultos survive the interruption as 640 units, and the save sends the login
        // password 1234 as pcClv.
        assertEquals(640, contado(recuento(3), 1002, ""));
        assertEquals("1234", erp.ultimoPedido("/web/pdo/wsdepv2/stockfisico/grabarrecuento").get("pcClv").getAsString());
    }

    @Test
    public void lasDiferenciasElegidasSeAjustanYElProximoRecuentoLeeEseStock() {
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        RecuentoStockAjusteDetalle detalle = abrirRecuento(consulta, "00000001");
        // The differences switch hides lines without differences, such as GASEOSA, and keeps CAJON
        // PLASTICO.
        detalle.<Switch>findViewById(R.id.sw_diferencias).setChecked(true);
        esperar("solo las diferencias", () -> !textos(detalle.findViewById(R.id.rv)).contains("GASEOSA"));
        assertTrue(textos(detalle.findViewById(R.id.rv)).contains("CAJON PLASTICO"));

        // The first AJUSTAR starts adjust mode; the second asks to save the adjustment.
        tocar(detalle.findViewById(R.id.button_ajustar));
        aceptar("¿Iniciar proceso de Ajuste?");
        // Unticking the container leaves one article to adjust, as the following messages count.
        filaDeLaLista(detalle, "CAJON PLASTICO").<CheckBox>findViewById(R.id.chk_ajustado).setChecked(false);
        tocar(detalle.findViewById(R.id.button_ajustar));
        aceptar("¿Desea grabar el ajuste?");
        aceptar("Se ajustará el stock de 1 artículo(s)");
        aceptar("Ajuste grabado: 1 artículo(s)");
        esperar("el cierre del detalle", detalle::isFinishing);
        // The detail closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());

        // A new count reads the stock after the adjustment: 19 bultos of water and 0 containers.
        RecuentoStockGrilla grilla = nuevoRecuento(consulta, "ALMACEN SECO", null, false, true);
        assertEquals("19", filaDeLaLista(grilla, "AGUA MINERAL").<TextView>findViewById(R.id.textView_adapter_blt_stk).getText().toString());
        assertEquals("0", filaDeLaLista(grilla, "CAJON PLASTICO").<TextView>findViewById(R.id.textView_adapter_blt_stk).getText().toString());
    }

    @Test
    public void unRecuentoSinAjustarSeReabreEnLaGrillaYSeGrabaSobreElMismoNumero() {
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        RecuentoStockAjusteDetalle detalle = abrirRecuento(consulta, "00000001");
        // Editar opens the grid on count 1 itself rather than on a new number.
        tocar(detalle.findViewById(R.id.btn_editar_recuento));
        RecuentoStockGrilla grilla = grillaCargada(siguiente(detalle, RecuentoStockGrilla.class));
        buscar(grilla, "1001");
        guardarConteo(contar(null, "1"));

        // Saved over count 1: there are still two counts, water now has 600 units, and the
        // untouched article 1005 keeps 310.
        grabar(resumen(grilla), true);
        assertEquals(2, erp.estado().getAsJsonArray("recuentos").size());
        assertEquals(600, contado(recuento(1), 1001, ""));
        assertEquals(310, contado(recuento(1), 1005, ""));
    }

    @Test
    public void elPesoDeUnArticuloPesableSeCuentaYVuelveAlEditarElRecuento() {
        RecuentoStockAjusteConsulta consulta = abrirRecuentos();
        // Frescura is off, so the lines carry an empty lot.
        RecuentoStockGrilla grilla = nuevoRecuento(consulta, "CAMARA DE FRIO", "LACTEOS", false, false);
        buscar(grilla, "1004");
        esperar("el dialogo de unidades", () -> ShadowDialog.getLatestDialog() instanceof CustomDialogAgregaUnidadesArticulo
                && ShadowDialog.getLatestDialog().isShowing());
        EditText peso = ShadowDialog.getLatestDialog().findViewById(R.id.EditTextPeso_sumarArticulo);
        // The weighable article 1004 proposes 250.000 as its weight; 190 is entered instead, and
        // the 45 counted are stored as 45 units.
        assertEquals("250.000", peso.getText().toString());
        peso.setText("190");
        guardarConteo(contar(null, "45"));
        RecuentoStockResumen resumen = resumen(grilla);
        grabar(resumen, true);
        assertEquals(45, contado(recuento(3), 1004, ""));

        aceptar("Listo!");
        RecuentoStockAjusteConsulta lista = siguiente(resumen, RecuentoStockAjusteConsulta.class);
        // Count 3 reopens through its detail and editar, which loads its counts back into the
        // units dialog.
        tocar(filaDeLaLista(lista, "00000003").findViewById(R.id.ln_main_card_adapter));
        RecuentoStockAjusteDetalle detalle = siguiente(lista, RecuentoStockAjusteDetalle.class);
        esperar("las lineas", () -> textos(detalle.findViewById(R.id.rv)).contains("QUESO"));
        tocar(detalle.findViewById(R.id.btn_editar_recuento));
        RecuentoStockGrilla edicion = grillaCargada(siguiente(detalle, RecuentoStockGrilla.class));
        buscar(edicion, "1004");
        esperar("el dialogo de unidades", () -> ShadowDialog.getLatestDialog() instanceof CustomDialogAgregaUnidadesArticulo
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog conteo = ShadowDialog.getLatestDialog();
        ListView sumadas = conteo.findViewById(R.id.listViewCantidadesSumadas);
        String conteos = "";
        // Each row is built with the adapter's getView instead of being read from the children, so
        // rows not laid out are included too.
        for (int i = 0; i < sumadas.getAdapter().getCount(); i++) conteos += textos(sumadas.getAdapter().getView(i, null, sumadas));
        guardarConteo(conteo);
        // The weight of 190 saved earlier comes back when the count is edited.
        assertTrue(conteos, conteos.contains("190"));
    }
}
