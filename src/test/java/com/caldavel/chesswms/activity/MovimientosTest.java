/*
 * End-to-end tests of stock movements: querying by type and date, creating new ones from pending
 * loads, from nothing or from a template, modifying them with signatures, and annulling,
 * restoring, deleting or discarding them. Screens are opened with the same intent extras the
 * drawer uses and driven through the movement grid up to the save. The outcome is then checked in
 * the fake ERP's movements array. grabar and proxima carry the shared sequence of summary,
 * signatures, confirmation and the return to the query.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/** Stock movements from the drawer's movement rows. */
public class MovimientosTest extends PruebaConErp {
    /**
     * Set after the first login of a test, so later abrirConsulta calls in the same test reuse the
     * session instead of logging in again.
     */
    private boolean dentro;

    /** EnvioDepositoConsulta as the drawer's movement rows open it (intentAMovimiento), after the login. */
    private EnvioDepositoConsulta abrirConsulta(String tipomov) {
        // JUnit builds a new instance for each test method, so every test logs in once.
        if (!dentro) ingresar("admin", "1234");
        dentro = true;
        Intent intent = new Intent(ctx, EnvioDepositoConsulta.class);
        intent.putExtra("tipomov", tipomov);
        // The flag for suggesting empties comes from the local movement-type record of tipomov,
        // which must exist in the local database.
        intent.putExtra("TIPO_VACIOSUGERIDO_AUTOMATICO", DatabaseManager.getInstance().obtenerMovimientoStockPorTipoMov(tipomov).isVacio());
        intent.putExtra("NUEVO_MOV", tipomov);
        // The activity is created, started and resumed by setup, and returned without waiting for
        // any query.
        return Robolectric.buildActivity(EnvioDepositoConsulta.class, intent).setup().get();
    }

    /** Presses the magnifier of the query. */
    private RecyclerView buscar(EnvioDepositoConsulta consulta) {
        // Returns the list at once; tarjeta does the waiting for its rows.
        tocar(consulta.findViewById(R.id.btn_obtenercargas));
        return consulta.findViewById(R.id.rv);
    }

    /** Waits for the card of the list that shows the text. */
    private View tarjeta(RecyclerView rv, String texto) {
        // Waits until the adapter is set and the list text contains the given text.
        esperar("una tarjeta con " + texto, () -> rv.getAdapter() != null && textos(rv).contains(texto));
        // The loop has no bound and relies on the wait above having found the text in a laid-out
        // child. An empty text matches the first child, which is how the first row of a list is
        // taken.
        for (int i = 0; ; i++) if (textos(rv.getChildAt(i)).contains(texto)) return rv.getChildAt(i);
    }

    /** The movement as the ERP replacement holds it, or null. */
    private JsonObject movimiento(String tipomov, int nromov) {
        // Looks the movement up by type and number in the ERP's JSON state; the first match is
        // returned, or null when none is left, as after a deletion.
        return erp.estado().getAsJsonArray("movimientos").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(m -> m.get("tipomov").getAsString().equals(tipomov) && m.get("nromov").getAsInt() == nromov).findFirst().orElse(null);
    }

    /**
     * Selects every position whose depot id matches, then waits for the spinner to report that
     * depot as selected.
     */
    private void elegirDeposito(Spinner spinner, int iddepo) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (((Deposito) spinner.getItemAtPosition(i)).getIddepo() == iddepo) spinner.setSelection(i);
        esperar("el deposito", () -> ((Deposito) spinner.getSelectedItem()).getIddepo() == iddepo);
    }

    /** Presses a button of an AlertDialog and lets its handler run. */
    private void pulsar(Dialog d, int boton) {
        // The screens use both the platform AlertDialog and the androidx one; the two types are
        // unrelated, hence the two casts.
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(boton).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(boton).performClick();
        // The wait with a condition that is already true lets the button's handler take effect
        // before the caller goes on.
        esperar("el boton", () -> true);
    }

    /** Opens the detail of a listed movement, presses its main button and confirms. */
    private void accionDelDetalle(RecyclerView rv, String numero, String boton, String pregunta) {
        // The detail dialog is recognised by its "Totales:" text. Its main button's label says
        // which action the movement allows: ANULAR, DESANULAR, ELIMINAR.
        tocar(tarjeta(rv, numero).findViewById(R.id.ln_main));
        Button accion = esperarDialogo("Totales:").findViewById(R.id.button_continuar);
        // Comparing the label first makes the test fail on the wrong action instead of pressing
        // it.
        assertEquals(boton, accion.getText().toString());
        tocar(accion);
        pulsar(esperarDialogo(pregunta), DialogInterface.BUTTON_POSITIVE);
    }

    /** From the movement grid: continue through empties and summary, confirm and accept the save. */
    private EnvioDepositoConsulta grabar(EnvioDepositoGrilla grilla) {
        // The grid's continue button advances through its steps, and its label reads "GRABAR" on
        // the last one.
        Button continuar = grilla.findViewById(R.id.button_continuar);
        // At most two presses reach "GRABAR": through empties and summary when both are shown,
        // fewer when the label is already there.
        for (int i = 0; i < 2 && !continuar.getText().toString().equals("GRABAR"); i++) {
            tocar(continuar);
            esperar("el paso siguiente", () -> true);
        }
        // This press starts the save, which may first ask for signatures.
        tocar(continuar);
        // Each queued FirmaResumen intent is answered in turn; the loop ends when the next started
        // screen is no longer a signature.
        for (Intent firma = proxima(grilla); firma != null && firma.getComponent().getClassName().equals(FirmaResumen.class.getName()); firma = proxima(grilla)) {
            // The signature intent is consumed so that the next proxima call looks at what follows
            // it.
            shadowOf(grilla).getNextStartedActivity();
            FirmaResumen pantalla = Robolectric.buildActivity(FirmaResumen.class, firma).setup().get();
            Gesture trazo = new Gesture();
            ArrayList<GesturePoint> puntos = new ArrayList<>();
            // The stroke has 20 points, from (10, 40) to (238, 135) with timestamps 0 to 19,
            // enough to act as a drawn signature.
            for (int i = 0; i < 20; i++) puntos.add(new GesturePoint(10 + 12 * i, 40 + 5 * i, i));
            trazo.addStroke(new GestureStroke(puntos));
            ((GestureOverlayView) pantalla.findViewById(R.id.gestures_overlay)).setGesture(trazo);
            tocar(pantalla.findViewById(R.id.confirmar));
            // The signature screen's own result code and intent go back to the grid as the answer
            // to its request.
            shadowOf(grilla).receiveResult(firma, shadowOf(pantalla).getResultCode(), shadowOf(pantalla).getResultIntent());
        }
        // After the signatures come the save confirmation and then the dialog saying the movement
        // was sent; both are accepted.
        pulsar(esperarDialogo("Confirmar guardar movimiento"), DialogInterface.BUTTON_POSITIVE);
        pulsar(esperarDialogo(ctx.getString(R.string.el_movimiento_fue_enviado)), DialogInterface.BUTTON_POSITIVE);
        // Called for its side effect: it drops the permission requests queued before the query
        // screen, so siguiente finds that screen next.
        proxima(grilla);
        return siguiente(grilla, EnvioDepositoConsulta.class);
    }

    /** The next screen the activity started, past the permission requests. */
    private Intent proxima(Activity actividad) {
        // Lets pending work run once before the started intents are inspected.
        esperar("la pantalla siguiente", () -> true);
        // Started intents with no component are removed, as the permission requests; the first
        // explicit intent is left in the queue.
        while (shadowOf(actividad).peekNextStartedActivity() != null && shadowOf(actividad).peekNextStartedActivity().getComponent() == null)
            shadowOf(actividad).getNextStartedActivity();
        // Peeked, not taken, so the caller can still consume this intent, or null when nothing
        // else was started.
        return shadowOf(actividad).peekNextStartedActivity();
    }

    /**
     * Today's CAR query lists 00001001, and its detail shows the article and the totals of its
     * lines.
     */
    @Test
    public void laConsultaMuestraLosMovimientosDelDiaYSuDetalle() {
        // The type code opens the query for that movement type.
        EnvioDepositoConsulta consulta = abrirConsulta("CAR");
        RecyclerView rv = buscar(consulta);
        // Tapping a card opens the detail dialog, which tarjeta first waits for in the list.
        tocar(tarjeta(rv, "00001001").findViewById(R.id.ln_main));
        Dialog detalle = esperarDialogo("Totales:");
        String texto = textos(detalle.getWindow().getDecorView());
        // lines of CAR 1-1001 and their totals: 0 pallets, 10+5+4+15 bultos, 0 units
        assertTrue(texto, texto.contains("AGUA MINERAL 2L X6") && texto.contains("0\n34\n0\nTotales:"));
    }

    /**
     * A DES created from pending load CAR 1001 is saved with a lot that has an expiry date and
     * then appears in the DES query.
     */
    @Test
    public void unaDescargaDeUnaCargaPendienteSeGrabaYSeListaEnLaConsulta() {
        EnvioDepositoConsulta consulta = abrirConsulta("DES");
        tocar(consulta.findViewById(R.id.btn_nuevomovimiento));
        MainMovimientosPendientes pendientes = siguiente(consulta, MainMovimientosPendientes.class);
        tocar(pendientes.findViewById(R.id.btn_obtenercargas));
        // Checking the card links load 1001 to the new movement; the dialog that follows continues
        // to the grid.
        View carga = tarjeta(pendientes.findViewById(R.id.rv), "00001001");
        ((CheckBox) carga.findViewById(R.id.checkBox_vincular)).setChecked(true);
        tocar(pendientes.findViewById(R.id.button_continuar));
        tocar(esperarDialogo("DESCARGA DE REPARTO").findViewById(R.id.button_continuar_dialog));
        EnvioDepositoGrilla grilla = siguiente(pendientes, EnvioDepositoGrilla.class);
        esperar("las lineas propuestas", () -> textos(grilla.findViewById(R.id.rv)).contains("AGUA MINERAL 2L X6"));

        // the keyboard-wedge scanner sends the yogurt's barcode; its proposed lot has no expiry: replaced by one that has
        ((EditText) grilla.findViewById(R.id.editTextFiltroBusqueda)).setText("7790001001030#");
        // The barcode ending in "#" is submitted as a scanner read, which opens the lot dialog of
        // the yogurt.
        Dialog lote = esperarDialogo("YOGUR FRUTILLA 1KG X12");
        // The first lot row is tapped and its deletion confirmed, removing the proposed lot before
        // the new one is added.
        tocar(tarjeta(lote.findViewById(R.id.listViewCantidadesSumadas), "").findViewById(R.id.ll_data));
        pulsar(esperarDialogo(ctx.getString(R.string.eliminar_producto_x_lote)), DialogInterface.BUTTON_POSITIVE);
        // The expiry is typed as dd/MM/yyyy 30 days from today; the saved movement must hold it in
        // ISO form, as LocalDate.toString writes it.
        String vto = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ((EditText) lote.findViewById(R.id.EditTextCantidad_sumarArticulo)).setText("4");
        ((EditText) lote.findViewById(R.id.EditTextFecha_sumarArticulo)).setText(vto);
        tocar(lote.findViewById(R.id.imageButtonSumar_sumarArticulo));
        tocar(lote.findViewById(R.id.btnSumarArticuloCancelar));

        // Saving returns to the query screen, where the DES card must show the origin CAR
        // 0001-00001001.
        EnvioDepositoConsulta vuelta = grabar(grilla);
        String des = movimiento("DES", 1).toString();
        // DES number 1 is expected to carry nromov 1001 of its origin load and the ISO expiry
        // date.
        assertTrue(des, des.contains("\"nromov\":1001") && des.contains(LocalDate.now().plusDays(30).toString()));
        tarjeta(buscar(vuelta), "CAR 0001-00001001");
    }

    /**
     * An ENS with no origin first refuses to save without lines, then is saved with article 1001
     * found by its code and listed with its destination depot.
     */
    @Test
    public void unEnvioSinOrigenPideLineasYSeGrabaConElArticuloPorCodigo() {
        // The new-movement button opens the pending screen with the ENS header dialog.
        EnvioDepositoConsulta consulta = abrirConsulta("ENS");
        tocar(consulta.findViewById(R.id.btn_nuevomovimiento));
        MainMovimientosPendientes pendientes = siguiente(consulta, MainMovimientosPendientes.class);
        Dialog cabecera = esperarDialogo("ENVIO A DEPOSITO");
        tocar(cabecera.findViewById(R.id.ln_campos_transportista_search));
        tocar(tarjeta(vista(esperarDialogo("Buscar Transportista").getWindow().getDecorView(), RecyclerView.class), "#20"));
        // Transporter #20 and destination depot 2 come from the header dialog.
        elegirDeposito(cabecera.findViewById(R.id.spinner_deposito_destino), 2);
        tocar(cabecera.findViewById(R.id.button_continuar_dialog));
        EnvioDepositoGrilla grilla = siguiente(pendientes, EnvioDepositoGrilla.class);

        // saving with no lines: the screen stops it before calling the ERP
        Button continuar = grilla.findViewById(R.id.button_continuar);
        // With no lines, one press leads to the summary, shown by the label turning to "GRABAR".
        tocar(continuar);
        esperar("el resumen", () -> continuar.getText().toString().equals("GRABAR"));
        tocar(continuar);
        // The save is stopped by a dialog asking for a product or returnable; the test then checks
        // that no "movimiento/grabar" request was made.
        pulsar(esperarDialogo("producto o retornable"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(erp.peticiones().toString().contains("movimiento/grabar"));

        // The btn_llenos button is pressed before the code is searched.
        tocar(grilla.findViewById(R.id.btn_llenos));
        ((EditText) grilla.findViewById(R.id.editTextFiltroBusqueda)).setText("1001");
        tocar(grilla.findViewById(R.id.searchBtn));
        Dialog lote = esperarDialogo("AGUA MINERAL 2L X6");
        ((EditText) lote.findViewById(R.id.EditTextCantidad_sumarArticulo)).setText("5");
        tocar(lote.findViewById(R.id.imageButtonSumar_sumarArticulo));
        tocar(lote.findViewById(R.id.btnSumarArticuloCancelar));

        // The saved ENS is number 2002 and its card shows the destination depot as "#2-SUCURSAL
        // NORTE".
        String listado = textos(tarjeta(buscar(grabar(grilla)), "00002002"));
        assertTrue(listado, listado.contains("DEP. DESTINO: #2-SUCURSAL NORTE"));
        // The transporter chosen in the header is stored with the movement.
        assertEquals(20, movimiento("ENS", 2002).get("idtransporte").getAsInt());
    }

    /**
     * Annulling and restoring REM 12345 flips its anulado flag, deleting ENS 2001 removes it from
     * the ERP, and discarding pending RCS 2101 marks it annulled.
     */
    @Test
    public void seAnulaDesanulaEliminaYDescartaDesdeElDetalle() {
        RecyclerView remitos = buscar(abrirConsulta("REM"));
        // Each action is confirmed and then waits for its toast before reading the ERP state.
        accionDelDetalle(remitos, "00012345", "ANULAR", ctx.getString(R.string.desea_anular_el_movimiento));
        esperar("el aviso", () -> "Anulado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(movimiento("REM", 12345).get("anulado").getAsBoolean());
        accionDelDetalle(remitos, "00012345", "DESANULAR", ctx.getString(R.string._desea_desanular_el_movimiento_));
        esperar("el aviso", () -> "Desanulado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(movimiento("REM", 12345).get("anulado").getAsBoolean());

        // A second query screen is opened for ENS; the session from the first call is reused.
        accionDelDetalle(buscar(abrirConsulta("ENS")), "00002001", "ELIMINAR", ctx.getString(R.string.desea_eliminar_el_movimiento));
        esperar("el aviso", () -> "Eliminado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(movimiento("ENS", 2001));

        // a reception the ERP emitted is discarded from the pending list of depot 2
        EnvioDepositoConsulta recepciones = abrirConsulta("RCS");
        // The pending receptions are listed for depot 2.
        elegirDeposito(recepciones.findViewById(R.id.spinner_deposito), 2);
        tocar(recepciones.findViewById(R.id.btn_nuevomovimiento));
        MainMovimientosPendientes pendientes = siguiente(recepciones, MainMovimientosPendientes.class);
        tocar(pendientes.findViewById(R.id.btn_obtenercargas));
        tocar(tarjeta(pendientes.findViewById(R.id.rv), "00002101").findViewById(R.id.ln_main));
        // Tapping the pending card opens a dialog whose main button reads "DESCARTAR".
        tocar(esperarDialogo("DESCARTAR").findViewById(R.id.button_continuar));
        pulsar(esperarDialogo(ctx.getString(R.string._desea_descartar_el_movimiento_)), DialogInterface.BUTTON_POSITIVE);
        esperar("el aviso", () -> "Descartado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // A discarded reception stays in the ERP, flagged as annulled rather than removed.
        assertTrue(movimiento("RCS", 2101).get("anulado").getAsBoolean());
    }

    /**
     * COI 401 from yesterday is marked as a template, used to create COI 402 with its line, and
     * then unmarked.
     */
    @Test
    public void unMovimientoSeMarcaComoPlantillaSeUsaParaUnoNuevoYSeDesmarca() {
        EnvioDepositoConsulta consulta = abrirConsulta("COI");
        tocar(consulta.findViewById(R.id.edtFecha));
        LocalDate ayer = LocalDate.now().minusDays(1);
        // An empty text matches any dialog; the date picker is the dialog the date field opens.
        DatePickerDialog fecha = (DatePickerDialog) esperarDialogo("");
        // DatePicker months count from 0, so the LocalDate month is lowered by one.
        fecha.updateDate(ayer.getYear(), ayer.getMonthValue() - 1, ayer.getDayOfMonth());
        pulsar(fecha, DialogInterface.BUTTON_POSITIVE);
        tocar(tarjeta(buscar(consulta), "00000401").findViewById(R.id.ln_main));
        ((Switch) esperarDialogo("Totales:").findViewById(R.id.sw_esplantilla)).setChecked(true);
        // Turning the switch on asks for a short description; the ERP stores it upper-cased,
        // "CONSUMO OFICINA" for "consumo oficina".
        Dialog descripcion = esperarDialogo("Descripción corta (A-Z 0-9):");
        vista(descripcion.getWindow().getDecorView(), EditText.class).setText("consumo oficina");
        pulsar(descripcion, DialogInterface.BUTTON_POSITIVE);
        pulsar(esperarDialogo("crear Plantilla"), DialogInterface.BUTTON_POSITIVE);
        esperarDialogo("Se ha indicado este movimiento como plantilla");
        assertTrue(movimiento("COI", 401).toString().contains("\"dsplantilla\":\"CONSUMO OFICINA\""));

        ((Switch) consulta.findViewById(R.id.sw_mostrarplantillas)).setChecked(true);
        // With the templates switch on, the templates-only query lists the template card.
        tocar(consulta.findViewById(R.id.btn_obtenercargas_soloplantillas));
        // The card's template button starts a new movement on the pending screen, whose "CONSUMO
        // INTERNO" dialog is continued.
        tocar(tarjeta(consulta.findViewById(R.id.rv), "CONSUMO OFICINA").findViewById(R.id.btn_nuevomovimiento_desdeplantilla));
        MainMovimientosPendientes pendientes = siguiente(consulta, MainMovimientosPendientes.class);
        tocar(esperarDialogo("CONSUMO INTERNO").findViewById(R.id.button_continuar_dialog));
        EnvioDepositoConsulta vuelta = grabar(siguiente(pendientes, EnvioDepositoGrilla.class));
        // The next number, 402, is expected to copy the template's line: article 1001 with 0
        // pallets and 1 bulto.
        assertTrue(movimiento("COI", 402).toString(), movimiento("COI", 402).toString().contains("\"idArticulo\":1001,\"plt\":0,\"blt\":1"));

        ((Switch) vuelta.findViewById(R.id.sw_mostrarplantillas)).setChecked(true);
        // The returned query screen is used to find the template again and open its detail.
        tocar(vuelta.findViewById(R.id.btn_obtenercargas_soloplantillas));
        tocar(tarjeta(vuelta.findViewById(R.id.rv), "CONSUMO OFICINA").findViewById(R.id.ln_main));
        ((Switch) esperarDialogo("Totales:").findViewById(R.id.sw_esplantilla)).setChecked(false);
        pulsar(esperarDialogo("quitar asignación de plantilla"), DialogInterface.BUTTON_POSITIVE);
        esperarDialogo("Se ha quitado este movimiento como plantilla");
        // Unmarking puts idplantilla back to 0 on movement 401.
        assertTrue(movimiento("COI", 401).toString().contains("\"idplantilla\":0"));
    }

    /** The movement's card, Modificar and its warning accepted; the grid once it shows the line. */
    private EnvioDepositoGrilla modificar(String tipomov, String numero, int aviso, String linea) {
        // The aviso resource is the warning that Modificar shows; the two tests pass different
        // texts, for a REM and for a CAR.
        EnvioDepositoConsulta consulta = abrirConsulta(tipomov);
        tocar(tarjeta(buscar(consulta), numero).findViewById(R.id.ln_main));
        tocar(esperarDialogo("Totales:").findViewById(R.id.button_modificar));
        // After the warning is accepted, the grid is started, and proxima clears the permission
        // requests in front of it.
        pulsar(esperarDialogo(ctx.getString(aviso)), DialogInterface.BUTTON_POSITIVE);
        // The wait ends once an explicit intent is queued, which siguiente then takes.
        esperar("la grilla", () -> proxima(consulta) != null);
        EnvioDepositoGrilla grilla = siguiente(consulta, EnvioDepositoGrilla.class);
        esperar("las lineas de " + numero, () -> textos(grilla.findViewById(R.id.rv)).contains(linea));
        return grilla;
    }

    /**
     * REM 12345 is modified by adding article 1002, signed and saved over the same number, so the
     * ERP still holds two REM movements.
     */
    @Test
    public void unRemitoSeModificaConFirmasYSeGrabaSobreElMismo() {
        EnvioDepositoGrilla grilla = modificar("REM", "00012345", R.string.msj_cuando_mov_no_numero_y_se_va_a_modificar, "GASEOSA COLA 1.5L X8");
        // the article comes from the autocomplete suggestion
        AutoCompleteTextView filtro = grilla.findViewById(R.id.editTextFiltroBusqueda);
        // Typing "gaseosa" must bring up the autocomplete popup before a suggestion can be picked.
        filtro.setText("gaseosa");
        // The wait ends when the field reports its popup as showing.
        esperar("la sugerencia", filtro::isPopupShowing);
        // The popup list is taken from the application's latest ListPopupWindow, and its first row
        // is clicked as the user would.
        ListView sugerencias = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // Choosing the suggestion opens the lot dialog of the article.
        sugerencias.performItemClick(sugerencias.getChildAt(0), 0, 0);
        Dialog lote = esperarDialogo("GASEOSA COLA 1.5L X8");
        ((EditText) lote.findViewById(R.id.EditTextCantidad_sumarArticulo)).setText("5");
        tocar(lote.findViewById(R.id.imageButtonSumar_sumarArticulo));
        tocar(lote.findViewById(R.id.btnSumarArticuloCancelar));

        tarjeta(buscar(grabar(grilla)), "00012345");
        JsonObject remito = movimiento("REM", 12345);
        assertTrue(remito.toString(), remito.get("firmado").getAsBoolean() && remito.toString().contains("\"idArticulo\":1002,\"plt\":0,\"blt\":5,"));
        // Two REM movements before and after: the modification replaced 12345 instead of adding
        // another one.
        assertEquals(2, erp.estado().getAsJsonArray("movimientos").asList().stream().filter(m -> m.toString().contains("\"REM\"")).count());
    }

    /**
     * A modified CAR 1001 saved again keeps its crates, article 1005, counted once: 15 bultos.
     */
    @Test
    public void unaCargaModificadaGuardaSusEnvasesUnaSolaVez() {
        // The CAR warning resource differs from the REM one used above.
        EnvioDepositoGrilla grilla = modificar("CAR", "00001001", R.string.msj_cuando_mov_numero_y_se_va_a_modificar, "AGUA MINERAL 2L X6");

        tarjeta(buscar(grabar(grilla)), "00001001");
        // the 15 crates (10 + 5 bultos of the articles that carry them) are the movement's empties, once
        int cajones = 0;
        // Sums the bultos of every line of article 1005, so a duplicated empties line would raise
        // the total above 15.
        for (JsonElement l : movimiento("CAR", 1001).getAsJsonArray("lineas"))
            if (l.getAsJsonObject().get("idArticulo").getAsInt() == 1005) cajones += l.getAsJsonObject().get("blt").getAsInt();
        // On failure the message is the whole movement JSON.
        assertEquals(movimiento("CAR", 1001).toString(), 15, cajones);
    }

    /**
     * IngresoMovimientoActivity, given depot 2 and type RCS, lists reception 2101 and preselects
     * SUCURSAL NORTE in its depot spinner.
     */
    @Test
    public void laListaDeIngresoQueAbreLaGrillaTraeLosMovimientosDeSuTipo() {
        ingresar("admin", "1234");
        // el Intent de IngresoMovimientoGrilla al volver de una recepcion en la sucursal
        Intent intent = new Intent(ctx, IngresoMovimientoActivity.class);
        // The extras are the ones this screen reads: depot, date in ISO form, transport, provider
        // and movement type.
        intent.putExtra("iddepo", 2);
        intent.putExtra("FECHA_MOVIMIENTO", LocalDate.now().toString());
        intent.putExtra("ID_TRANSPORTE", 20);
        intent.putExtra("ID_PROV", 0);
        intent.putExtra("tipomov", "RCS");
        IngresoMovimientoActivity lista = Robolectric.buildActivity(IngresoMovimientoActivity.class, intent).setup().get();
        // filaDeLaLista finds the row for 2101, or fails the test.
        filaDeLaLista(lista, "2101");
        // The depot spinner follows the iddepo extra, 2, whose description is SUCURSAL NORTE.
        assertEquals("SUCURSAL NORTE", ((Deposito) lista.<Spinner>findViewById(R.id.spinner_deposito).getSelectedItem()).getDsdepo());
    }
}
