/*
 * Tests printer setup. Robolectric shadows fake one bonded Bluetooth device, which
 * ConfigurationPrinter finds, stores as a Zebra, prints a test page on, switches to Rongta and
 * deletes. Printed output is read from a file named after the MAC in the app's files folder, and
 * imprimirPrueba waits for that file.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.ListView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.printer.ConfigurationPrinter;
import com.caldavel.chesswms.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class ImpresoraTest extends PruebaConErp {

    /**
     * The fake device's MAC, also the name of the file the printed bytes end up in.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    /** The test page through the row's print action; returns what reached the printer. */
    private String imprimirPrueba(ListView lista) throws Exception {
        tocar(lista.getChildAt(0).findViewById(R.id.ln_imprimirprueba));
        ((AlertDialog) esperarDialogo("Imprimir test de impresión?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File salida = new File(ctx.getFilesDir(), MAC);
        // The latest dialog must be closed and the output file must exist, so the test does not
        // read a half-finished print.
        esperar("la impresion", () -> !ShadowDialog.getLatestDialog().isShowing() && salida.exists());
        // ISO-8859-1 maps every byte to one character, so the raw printer commands survive the
        // conversion.
        return new String(Files.readAllBytes(salida.toPath()), "ISO-8859-1");
    }

    @Test
    public void unaImpresoraBluetoothSeEligePruebaYBorra() throws Exception {
        // Both Bluetooth permissions are granted up front, and one bonded device is registered as
        // the only one the search can list.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice zebra = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(zebra).setName("ZQ520 DEPOSITO");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(zebra));

        MenuPrincipal menu = ingresar("admin", "1234");
        tocarFilaDelMenu(menu, "CONFIGURACIÓN");
        Configuracion conf = siguiente(menu, Configuracion.class);
        tocar(conf.findViewById(R.id.lnConfigPrinter));
        ConfigurationPrinter impresora = siguiente(conf, ConfigurationPrinter.class);

        tocar(impresora.findViewById(R.id.buttonBuscarImpresoraConfigPrinter));
        Dialog busqueda = esperarDialogo("ZQ520 DEPOSITO");
        ListView halladas = busqueda.findViewById(R.id.discoveryList);
        // Picking the found device opens a model dialog, and the Zebra choice stores the MAC, the
        // friendly name and MODEL_ZEBRA.
        halladas.performItemClick(null, 0, 0);
        tocar(esperarDialogo("").findViewById(R.id.ln_zebra));
        assertEquals(MAC, Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx));
        assertEquals("ZQ520 DEPOSITO", Util.cargarPreferencia("KEY_PRINTER_FRIENDLYNAME", "", ctx));
        assertEquals("MODEL_ZEBRA", Util.cargarPreferencia("KEY_PRINTER_MODEL", "", ctx));

        ListView lista = impresora.findViewById(R.id.listview);
        esperar("la impresora elegida", () -> lista.getChildCount() == 1);
        assertTrue(textos(lista), textos(lista).contains("ZQ520 DEPOSITO") && textos(lista).contains(MAC));
        String salida = imprimirPrueba(lista);
        // The Zebra test page has "TEST IMPRESION" and ends with "PRINT\r\n".
        assertTrue(salida, salida.contains("TEST IMPRESION") && salida.endsWith("PRINT\r\n"));

        android.view.View fila = lista.getChildAt(0);
        tocar(fila.findViewById(R.id.ln_cambiarmodelo));
        tocar(esperarDialogo("").findViewById(R.id.ln_rongta));
        assertEquals("MODEL_RONGTA", Util.cargarPreferencia("KEY_PRINTER_MODEL", "", ctx));
        // Changing the model rebuilds the row, so the test waits for a new child view before
        // printing again with the Rongta layout.
        esperar("la fila nueva", () -> lista.getChildCount() == 1 && lista.getChildAt(0) != fila);
        assertTrue(imprimirPrueba(lista).contains(" TEST DE IMPRESION "));

        // Deleting blanks the MAC preference and drops the list's adapter.
        tocar(impresora.findViewById(R.id.buttonBorrarImrpesoraConfigPrinter));
        assertEquals("", Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "x", ctx));
        assertEquals(null, lista.getAdapter());
    }
}
