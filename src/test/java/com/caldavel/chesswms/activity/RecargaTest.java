/*
 * Drives the reload ("recarga") screens end to end under Robolectric and checks both the screens
 * and the ERP state that PruebaConErp exposes as erp. Every test starts at abrirRecargas and picks
 * transport 10 with elegirTransporte. From there a test either queries yesterday's movements
 * through consultar, or builds a new movement through nuevaRecarga, the mode picker and the
 * EnvioDepositoGrilla grid, which grabar drives up to the save. reo and transporte10 read the ERP
 * JSON back, so the assertions on saved data come after the dialogs that send the requests.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

public class RecargaTest extends PruebaConErp {

    /** The drawer row "RECARGA DE REPARTO": RecargaConsulta with no extras. */
    private RecargaConsulta abrirRecargas() {
        // Logs in first because the intent is built from the menu activity; the flags mirror
        // starting the query from the drawer.
        MenuPrincipal menu = ingresar("admin", "1234");
        Intent intent = new Intent(menu, RecargaConsulta.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(RecargaConsulta.class, intent).setup().get();
    }

    /**
     * Selects the entry whose transport code matches. The loop has no break, so with duplicates
     * the last match wins, and with no match the selection stays where it was. Every item must be
     * a Transporte or the cast throws.
     */
    private static void elegirTransporte(RecargaConsulta rc, int transporte) {
        Spinner trn = rc.findViewById(R.id.spn_transportes);
        // The spinner counts as loaded only once it holds more than one entry.
        esperar("los transportes", () -> trn.getCount() > 1);
        for (int i = 0; i < trn.getCount(); i++)
            if (((Transporte) trn.getItemAtPosition(i)).getCodigotransporte() == transporte) trn.setSelection(i);
    }

    /** Picks the query date (days from today) in the date picker, presses the magnifier, waits for the cards. */
    private static RecyclerView consultar(RecargaConsulta rc, int dias) {
        LocalDate f = LocalDate.now().plusDays(dias);
        tocar(rc.findViewById(R.id.edtFecha));
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a LocalDate month value of 3 is passed as 2.
        fecha.updateDate(f.getYear(), f.getMonthValue() - 1, f.getDayOfMonth());
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback before the magnifier is tapped, so the
        // query uses the picked day.
        shadowOf(Looper.getMainLooper()).idle();
        tocar(rc.findViewById(R.id.btn_obtenercargas));
        return tarjetas(rc.findViewById(R.id.rv));
    }

    private static RecyclerView tarjetas(RecyclerView rv) {
        // Needs the list both shown and with at least one child, so an empty result never ends the
        // wait.
        esperar("las tarjetas", () -> rv.isShown() && rv.getChildCount() > 0);
        return rv;
    }

    /** The dialog shown before the latest one (the latest being a message over it). */
    private static Dialog anterior() {
        // Takes the second-to-last entry of the shown-dialog list, so at least two dialogs must
        // have been shown or the index is out of range.
        return ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
    }

    private static void si(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** "+" on the query, the header dialog (stock date tomorrow, "use today" checked) and on to the mode picker. */
    private static RecargaSeleccionModo nuevaRecarga(RecargaConsulta rc) {
        tocar(rc.findViewById(R.id.btn_nuevomovimiento));
        MainMovimientosPendientes pendientes = siguiente(rc, MainMovimientosPendientes.class);
        Dialog cabecera = esperarDialogo("RECARGA DE REPARTO");
        DateTimeFormatter ddmmyyyy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        TextView fechaStock = cabecera.findViewById(R.id.editText_fecha_stk);
        // The header proposes tomorrow as the stock date; checking "use today" is what makes the
        // saved movement carry today's fecstk, which the second test asserts.
        assertEquals(LocalDate.now().plusDays(1).format(ddmmyyyy), fechaStock.getText().toString());
        ((CheckBox) cabecera.findViewById(R.id.chk_usar_fecha_stock_hoy)).setChecked(true);
        tocar(cabecera.findViewById(R.id.button_continuar_dialog));
        return siguiente(pendientes, RecargaSeleccionModo.class);
    }

    /** Continues the grid up to GRABAR, confirms, and waits for it to close. */
    private void grabar(EnvioDepositoGrilla grilla) {
        Button continuar = grilla.findViewById(R.id.button_continuar);
        // Taps at most twice until the button reads GRABAR, so the grid may be one or two steps
        // away from it; the tap after the loop is the one that asks to save.
        for (int i = 0; i < 2 && !continuar.getText().toString().equals("GRABAR"); i++) {
            tocar(continuar);
            // An always-true condition just gives esperar one round for the next step's work
            // before the label is read again.
            esperar("el paso siguiente", () -> true);
        }
        tocar(continuar);
        si(esperarDialogo("Confirmar guardar movimiento"));
        si(esperarDialogo(ctx.getString(R.string.el_movimiento_fue_enviado)));
        // The grid finishes only after both confirmations; the second test then looks for the
        // RecargaConsulta it returns to.
        esperar("la vuelta a la consulta", grilla::isFinishing);
    }

    /**
     * Finds the REO movement with that number in the ERP state, or null, which the deletion check
     * relies on.
     */
    private JsonObject reo(int nro) {
        for (JsonElement m : erp.estado().getAsJsonArray("movimientos")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("tipomov").getAsString().equals("REO") && o.get("nromov").getAsInt() == nro) return o;
        }
        return null;
    }

    /**
     * Reads transport 10's record from the ttTrn array, or null when it is absent; the tests read
     * its idplndefault.
     */
    private JsonObject transporte10() {
        for (JsonElement t : erp.estado().getAsJsonArray("ttTrn"))
            if (t.getAsJsonObject().get("idtransporte").getAsInt() == 10) return t.getAsJsonObject();
        return null;
    }

    @Test
    public void unaRecargaSeConsultaSeMarcaComoPlantillaYSeElimina() {
        // Yesterday's query for transport 10 lists movement 3001 with template #1. The test
        // unassigns and reassigns the template, then deletes the movement, checking the ERP after
        // each step.
        RecargaConsulta rc = abrirRecargas();
        elegirTransporte(rc, 10);
        RecyclerView rv = consultar(rc, -1);
        String tarjeta = textos(rv);
        assertTrue(tarjeta, tarjeta.contains("00003001") && tarjeta.contains("Id Plantilla : #1 RECARGA BASICA"));

        tocar(rv.getChildAt(0).findViewById(R.id.ln_main));
        ((Switch) esperarDialogo("Totales:").findViewById(R.id.sw_esplantilla)).setChecked(false);
        si(esperarDialogo("quitar asignación de plantilla"));
        esperarDialogo("Se ha quitado este movimiento como plantilla").dismiss();
        // Turning the switch off clears the template id to 0 in the ERP movement.
        assertEquals(0, reo(3001).get("idplantilla").getAsInt());

        ((Switch) anterior().findViewById(R.id.sw_esplantilla)).setChecked(true);
        // The description field is the first child of the first child of the dialog's custom
        // frame; the latest dialog's positive button then accepts it.
        ViewGroup marco = esperarDialogo("Descripción corta").findViewById(android.R.id.custom);
        ((EditText) ((ViewGroup) marco.getChildAt(0)).getChildAt(0)).setText("recarga lunes");
        si(ShadowDialog.getLatestDialog());
        si(esperarDialogo("crear Plantilla"));
        esperarDialogo("Se ha indicado este movimiento como plantilla").dismiss();
        // The short description typed in lower case is stored upper-cased.
        assertEquals("RECARGA LUNES", reo(3001).get("dsplantilla").getAsString());

        // Continuar on the movement dialog is the delete path; the wait ends only when the
        // movement is gone from the ERP.
        tocar(anterior().findViewById(R.id.button_continuar));
        si(esperarDialogo(ctx.getString(R.string.desea_eliminar_el_movimiento)));
        esperar("la baja", () -> reo(3001) == null);
    }

    @Test
    public void unaRecargaConOtraPlantillaPorDefectoProponeLoQueFaltaEnElCamionYSeLista() {
        // The default template is #1. The second mode card opens the template list, where the
        // current default is flagged, and template 2 is picked and made the default.
        RecargaConsulta rc = abrirRecargas();
        elegirTransporte(rc, 10);
        RecargaSeleccionModo modo = nuevaRecarga(rc);
        assertEquals("#1 RECARGA BASICA", ((TextView) modo.findViewById(R.id.tv_plantilla)).getText().toString());
        tocar(tarjetas(modo.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.cv));
        RecargaSeleccionPlantilla plantillas = siguiente(modo, RecargaSeleccionPlantilla.class);
        RecyclerView lista = tarjetas(plantillas.findViewById(R.id.rv));
        View grande = lista.getChildAt(0), basica = lista.getChildAt(1);
        assertTrue(textos(grande) + textos(basica), textos(grande).contains("PLA 0000 - 00000002") && textos(basica).contains("RECARGA BASICA"));
        assertEquals(View.VISIBLE, basica.findViewById(R.id.ll_flag_actual).getVisibility());
        tocar(grande.findViewById(R.id.cv));
        ((Switch) esperarDialogo("Totales:").findViewById(R.id.sw_seleccionar_por_default)).setChecked(true);
        si(esperarDialogo("plantilla por defecto y continuar"));
        // Idling lets the work started by the confirmation run before the grid is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        EnvioDepositoGrilla grilla = siguiente(plantillas, EnvioDepositoGrilla.class);
        // plantilla 10 bultos de agua, camion 2: se proponen 8
        esperar("la propuesta", () -> textos(grilla.findViewById(R.id.rv)).contains("AGUA MINERAL 2L X6"));
        assertTrue(textos(grilla.findViewById(R.id.rv)).contains("A recargar\n8.000"));
        // The bulto counter shows the same 8 as the single proposed line.
        assertEquals("8", ((TextView) grilla.findViewById(R.id.cargaview_holder_conteo_blt)).getText().toString());
        // Making template 2 the default is written to transport 10's record.
        assertEquals(2, transporte10().get("idplndefault").getAsInt());
        grabar(grilla);

        JsonObject nueva = reo(3002);
        // Today rather than tomorrow, because "use today" was checked in nuevaRecarga.
        assertEquals(LocalDate.now().toString(), nueva.get("fecstk").getAsString());
        // The first saved line is article 1001 with 8 bultos, 0 pallets and 0 units, matching the
        // proposal.
        assertTrue(nueva.toString(), nueva.get("lineas").toString().startsWith("[{\"idArticulo\":1001,\"plt\":0,\"blt\":8,\"uni\":0"));
        RecargaConsulta vuelta = siguiente(grilla, RecargaConsulta.class);
        String listado = textos(tarjetas(vuelta.findViewById(R.id.rv)));
        assertTrue(listado, listado.contains("00003002"));
    }

    @Test
    public void unaRecargaConLaPlantillaPorDefectoSeGrabaYLaRapidaEmpiezaVacia() {
        // The first mode card uses the default template directly and skips the template list.
        RecargaConsulta rc = abrirRecargas();
        elegirTransporte(rc, 10);
        RecargaSeleccionModo modo = nuevaRecarga(rc);
        RecyclerView tarjetas = tarjetas(modo.findViewById(R.id.rv));
        tocar(tarjetas.getChildAt(0).findViewById(R.id.cv));
        EnvioDepositoGrilla grilla = siguiente(modo, EnvioDepositoGrilla.class);
        // plantilla 1: 8 y 6 bultos, camion 2 de cada uno: se proponen 6 y 4
        esperar("la propuesta", () -> textos(grilla.findViewById(R.id.rv)).contains("Plantilla\n8.000\nA recargar\n6.000"));
        // The counter totals the two proposals: 6 + 4 = 10.
        assertEquals("10", ((TextView) grilla.findViewById(R.id.cargaview_holder_conteo_blt)).getText().toString());
        grabar(grilla);
        JsonObject nueva = reo(3002);
        assertTrue(nueva.toString(), nueva.get("lineas").toString().startsWith("[{\"idArticulo\":1001,\"plt\":0,\"blt\":6,\"uni\":0"));

        // Snapshot of the request count, so the last check covers only requests made after the
        // quick mode is opened.
        int antes = erp.peticiones().size();
        // The third card is tapped on the same mode picker, which is still open after the first
        // grid closed.
        tocar(tarjetas.getChildAt(2).findViewById(R.id.cv));
        EnvioDepositoGrilla rapida = siguiente(modo, EnvioDepositoGrilla.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) rapida.findViewById(R.id.rv)).getChildCount());
        assertTrue(rapida.findViewById(R.id.editTextFiltroBusqueda).isShown());
        // The quick grid starts empty with the search field showing, and asks the ERP for no
        // proposal.
        assertFalse(erp.peticiones().subList(antes, erp.peticiones().size()).toString().contains("obtproprecarga"));
    }

    @Test
    public void unaRecargaSeImprimeEnLaImpresoraBluetoothConfigurada() throws Exception {
        // Sets up a bonded printer under the stored MAC and model preference; the test expects the
        // printed output as a file named after the MAC in the app's files directory.
        String mac = "00:11:22:AA:BB:CC";
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice zebra = bt.getRemoteDevice(mac);
        shadowOf(zebra).setName("MZ320-1");
        shadowOf(bt).setBondedDevices(Collections.singleton(zebra));
        Util.guardarPreferencia("KEY_PRINTER_MACADDRESS", mac, ctx);
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_ZEBRA", ctx);
        File salida = new File(ctx.getFilesDir(), mac);

        RecargaConsulta rc = abrirRecargas();
        elegirTransporte(rc, 10);
        tocar(consultar(rc, -1).getChildAt(0).findViewById(R.id.ln_main));
        View imprimir = esperarDialogo("Totales:").findViewById(R.id.imageButton_imprimir);
        tocar(imprimir);
        // leer returns "" on any read error, so a file still being written just keeps the
        // condition false; waiting for TOTALES ensures the whole label is there.
        esperar("la etiqueta", () -> salida.exists() && leer(salida).contains("TOTALES"));
        String etiqueta = leer(salida);
        // The label uses CRLF line ends and fixed columns for pallets, bultos and units; Blt 14 is
        // the 8 bultos of water plus 6 from the other lines.
        assertTrue(etiqueta, etiqueta.startsWith("RECARGA DE MERC. 0001-00003001\r\nFecha Mov. : ")
                && etiqueta.contains("Transporte: #10 CAMION 10 - PEREZ\r\n")
                && etiqueta.contains("AGUA MINERAL 2L X6         0   8     0")
                && etiqueta.endsWith("TOTALES:   Plt: 0 Blt: 14  Und: 0"));

        // Deleting first keeps the second wait from passing on the first file; the other model
        // value prints a ticket with a longer header.
        salida.delete();
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", ctx);
        tocar(imprimir);
        esperar("el ticket", () -> salida.exists() && leer(salida).contains("TOTALES"));
        String ticket = leer(salida);
        assertTrue(ticket, ticket.contains("RECARGA DE MERCADERIA 0001-00003001") && ticket.contains("GASEOSA COLA 1.5L X8"));
    }

    private static String leer(File f) {
        try {
            // ISO-8859-1 maps every byte to one char, so decoding never fails and accented text
            // compares byte for byte.
            return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }
}
