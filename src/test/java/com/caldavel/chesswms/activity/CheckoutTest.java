/*
 * End-to-end Robolectric tests of the dispatch checkout screens: the truck tare record, the exit
 * control that weighs a load against its expected net, and the scale connection test in the
 * settings. Each flow logs in as admin, walks the drawer to a screen, and drives it through taps
 * and dialogs. The weight is typed by hand after the scale connection fails three times. Results
 * are checked against the JSON state that `erp` holds, and against its list of requests.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Every test starts from a fresh login, so the helpers here do not depend on state left by an
 * earlier test method.
 */
public class CheckoutTest extends PruebaConErp {

    /**
     * Returns the screen opened from a row under "CHECKOUT LOGISTICO", with its query already
     * started by the obtener-cargas button; callers still wait for its answer, for example through
     * filtrar.
     */
    private <T extends Activity> T abrir(String fila, Class<T> clase) {
        MenuPrincipal menu = ingresar("admin", "1234");
        MenuPrincipalTest.tocar(menu, "OPERACIONES DE DESPACHO", false);
        MenuPrincipalTest.tocar(menu, "CHECKOUT LOGISTICO", false);
        MenuPrincipalTest.tocar(menu, fila, false);
        // siguiente resolves the activity that the menu started, typed as the class the caller
        // asked for, so a row that opens another screen fails here.
        T pantalla = siguiente(menu, clase);
        tocar(pantalla.findViewById(R.id.btn_obtenercargas));
        return pantalla;
    }

    /** Espera, como el usuario, que se cierre el dialogo de la consulta y se vea su respuesta; luego elige el filtro de la grilla. */
    private static void filtrar(Activity actividad, int filtro) {
        // The grid is filtered only once no ProgressDialog is showing and the query has answered,
        // either with the list visible or with a message starting "No hay". Setting the spinner
        // earlier would act on a list that is still loading.
        esperar("la consulta", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())
                && (actividad.findViewById(R.id.rv).getVisibility() == View.VISIBLE
                || textos(actividad.findViewById(R.id.tv_mensaje_error)).startsWith("No hay")));
        actividad.<Spinner>findViewById(R.id.spn_filtro).setSelection(filtro);
    }

    /**
     * Waits for the AlertDialog whose text contains the given fragment and presses its positive
     * button.
     */
    private static void aceptar(String texto) {
        ((AlertDialog) esperarDialogo(texto)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Linear search of the ERP's "ttTrn" array by idtransporte. An unknown id throws an
     * AssertionError carrying the id, so the test fails naming the truck it looked for.
     */
    private JsonObject transporte(int id) {
        for (Object t : erp.estado().getAsJsonArray("ttTrn"))
            if (((JsonObject) t).get("idtransporte").getAsInt() == id) return (JsonObject) t;
        throw new AssertionError(id);
    }

    /**
     * The tare screen offers manual entry only after the third failed scale connection; a
     * non-numeric weight is refused locally, while a valid one is saved, listed and then deleted.
     */
    @Test
    public void unaTaraIngresadaAManoTrasTresIntentosSeGrabaYSeBorra() {
        BasculaPesajeGrabarTara tara = abrir("REGISTRO DE TARA", BasculaPesajeGrabarTara.class);
        tocar(filaDeLaLista(tara, "#11 CAMION 11").findViewById(R.id.ln_main));
        // Each try opens the "CONECTAR" dialog, presses its first Button, and accepts the
        // connection error; three rounds are needed before the manual dialog appears.
        for (int i = 0; i < 3; i++) {
            tocar(vista(esperarDialogo("CONECTAR").getWindow().getDecorView(), Button.class));
            aceptar("Error de conexión con la báscula");
        }
        AlertDialog manual = (AlertDialog) esperarDialogo("Luego de tres intentos");
        EditText peso = vista(manual.getWindow().getDecorView(), EditText.class);
        assertTrue(peso.isEnabled());
        // "ABC" must be rejected on the device: the toast is awaited and no "grabartara" request
        // may reach the ERP.
        peso.setText("ABC");
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar("el aviso", () -> "Debe ingresar un peso válido.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(erp.peticiones().toString().contains("grabartara"));

        // The manual dialog is looked up again because the rejected entry shows it anew.
        manual = (AlertDialog) esperarDialogo("Luego de tres intentos");
        vista(manual.getWindow().getDecorView(), EditText.class).setText("7450");
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarDialogo("Se ha registrado la TARA exitosamente.").dismiss();
        // A delta of 0 demands the exact tare that was typed; pesautotara false marks a weight
        // that did not come from the scale.
        assertEquals(7450, transporte(11).get("tara").getAsDouble(), 0);
        assertFalse(transporte(11).get("pesautotara").getAsBoolean());

        // Filter position 1 is expected to list trucks that already have a tare, so CAMION 11
        // reappears with its weight printed as a double, "7450.0".
        filtrar(tara, 1);
        View camion = filaDeLaLista(tara, "#11 CAMION 11");
        assertTrue(textos(camion), textos(camion).contains("Tara(Kg.): 7450.0"));
        tocar(camion.findViewById(R.id.iv_delete));
        aceptar("eliminar la tara");
        esperarDialogo("Se ha eliminado la TARA exitosamente.");
        // Deleting the tare puts it back to 0 in the ERP state.
        assertEquals(0, transporte(11).get("tara").getAsDouble(), 0);
    }

    /** The CAR 1001 of CAMION 10 taken to the weighing screen, whose weight is typed after three failed scale connections. */
    private BasculaPesajeCalculo calculoConPesoManual(BasculaPesajeConsulta consulta) {
        // Opens CAMION 10, checks CAR 00001001 as the movement to link, and continues to the
        // weighing screen.
        tocar(filaDeLaLista(consulta, "#10 CAMION 10").findViewById(R.id.ll_title));
        BasculaPesajeSeleccion seleccion = siguiente(consulta, BasculaPesajeSeleccion.class);
        tocar(filaDeLaLista(seleccion, "00001001").findViewById(R.id.checkBox_vincular));
        tocar(seleccion.findViewById(R.id.button_continuar));
        BasculaPesajeCalculo calculo = siguiente(seleccion, BasculaPesajeCalculo.class);

        EditText peso = calculo.findViewById(R.id.ed_peso_actual);
        // On this screen only two connection errors are accepted in the loop, and the weight field
        // must still be disabled after them. The third failure's dialog carries "Luego de tres
        // intentos" and is accepted below.
        for (int i = 0; i < 2; i++) {
            tocar(calculo.findViewById(R.id.bt_conectar));
            aceptar("Error de conexión con la báscula");
        }
        assertFalse(peso.isEnabled());
        tocar(calculo.findViewById(R.id.bt_conectar));
        aceptar("Luego de tres intentos");
        return calculo;
    }

    /**
     * Typed weight 7900 against the tare gives a real net of 7900 - 7500 = 400. Subtracting the
     * theoretical 284.5 leaves 115.5, well above 5 % of 284.5 (about 14.2). The save therefore
     * asks for an authorization before the checkout is recorded.
     */
    @Test
    public void unPesoFueraDeLaCotaPideAutorizacionSeGrabaSeListaYSeBorra() {
        BasculaPesajeConsulta consulta = abrir("CONTROL DE SALIDA", BasculaPesajeConsulta.class);
        BasculaPesajeCalculo calculo = calculoConPesoManual(consulta);
        EditText peso = calculo.findViewById(R.id.ed_peso_actual);
        // Pallets and initial kilometres are filled before the weight, so the difference shown is
        // computed with one pallet in the theoretical net.
        calculo.<EditText>findViewById(R.id.ed_cant_pallets).setText("1");
        calculo.<EditText>findViewById(R.id.ed_km_iniciales).setText("120");
        peso.setText("7900");
        // tara 7500, neto teorico 259,5 + un pallet de 25 = 284,5; cota del 5 %
        assertEquals("115.5", calculo.<TextView>findViewById(R.id.tv_neto_actual_menos_neto_teorico).getText().toString());
        // Continuing with the difference outside the allowed range must open the authorization
        // dialog, not save directly.
        tocar(calculo.findViewById(R.id.button_continuar));

        AlertDialog autorizacion = (AlertDialog) esperarDialogo("fuera del rango permitido");
        // The authorization fields are reached by their position inside the parent of the dialog's
        // first EditText. A change to that layout's child order would write the texts into the
        // wrong views.
        ViewGroup campos = (ViewGroup) vista(autorizacion.getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) campos.getChildAt(1)).setText("JEFE DE DEPOSITO");
        ((EditText) campos.getChildAt(3)).setText("CARGA EXTRA AUTORIZADA");
        autorizacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aceptar("Se ha grabado el Check-out exitosamente.");
        // The save finishes by starting a screen through an explicit intent (component not null);
        // siguiente below takes that intent to get the new query.
        esperar("la consulta", () -> shadowOf(calculo).peekNextStartedActivity().getComponent() != null);
        JsonObject trn = transporte(10);
        assertTrue(trn.get("checkedout").getAsBoolean());
        assertEquals("JEFE DE DEPOSITO", trn.get("autorizadopor").getAsString());
        // The saved difference equals the one displayed, 115.5, and the authorizer is stored as
        // typed.
        assertEquals(115.5, trn.get("difcheckout").getAsDouble(), 0);
        // la CAR 0001-00001001, con su serie
        assertTrue(erp.estado().getAsJsonArray("movimientos").get(0).getAsJsonObject().get("chkout").getAsBoolean());

        // The new query screen has not run its search yet, so its button is pressed and filter 1
        // is chosen before looking for the truck.
        consulta = siguiente(calculo, BasculaPesajeConsulta.class);
        tocar(consulta.findViewById(R.id.btn_obtenercargas));
        filtrar(consulta, 1);
        View camion = filaDeLaLista(consulta, "#10 CAMION 10");
        // The list row repeats the figures of the save: real net 400.0 and difference 115.5.
        assertTrue(textos(camion), textos(camion).contains("Neto real carga (Kg.): 400.0") && textos(camion).contains("Dif. (Kg.): 115.5"));
        tocar(camion.findViewById(R.id.iv_delete));
        aceptar("eliminar el check-out");
        esperarDialogo("Se ha eliminado el check-out exitosamente.");
        assertFalse(transporte(10).get("checkedout").getAsBoolean());
    }

    /**
     * The tolerance must follow the pallets that are in the field when the user continues. 8810 -
     * 7500 gives 1310 of real net; with 40 pallets the theoretical net is 1259.5, leaving 50.5.
     * That is above 3 % of 1259.5 and must ask for authorization.
     */
    @Test
    public void losPalletsCambiadosTrasElPesoEligenLaCotaDelNuevoNeto() {
        BasculaPesajeCalculo calculo = calculoConPesoManual(abrir("CONTROL DE SALIDA", BasculaPesajeConsulta.class));
        calculo.<EditText>findViewById(R.id.ed_km_iniciales).setText("120");
        calculo.<EditText>findViewById(R.id.ed_cant_pallets).setText("1");
        // The weight is entered while one pallet is set, and the pallets are changed after it,
        // which is the order this test is about.
        calculo.<EditText>findViewById(R.id.ed_peso_actual).setText("8810");
        // 40 pallets: neto teorico 259,5 + 1000 = 1259,5, cota del 3 % (37,8); la diferencia de 50,5 cabia en el 5 % elegido con un pallet
        calculo.<EditText>findViewById(R.id.ed_cant_pallets).setText("40");
        tocar(calculo.findViewById(R.id.button_continuar));
        esperarDialogo("fuera del rango permitido");
        // No "grabarcheckout" request may be sent while the authorization is pending.
        assertFalse(erp.peticiones().toString().contains("grabarcheckout"));
    }

    /**
     * The settings screen's scale test is checked against two sockets on the loopback address: a
     * TCP server that answers one line, and a UDP socket that only receives.
     */
    @Test
    public void laPruebaDeLaBasculaLlegaPorTcpYPorUdp() throws Exception {
        MenuPrincipal menu = ingresar("admin", "1234");
        MenuPrincipalTest.tocar(menu, "CONFIGURACIÓN", false);
        Configuracion conf = siguiente(menu, Configuracion.class);
        // Port 0 lets the system pick a free port, read back with getLocalPort; a backlog of 1 is
        // enough for the single connection. Both sockets are closed by try-with-resources even
        // when an assertion fails.
        try (ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // A one-element array carries the received line out of the lambda, which can only
            // capture effectively final locals.
            String[] recibido = new String[1];
            // The thread stands in for the scale: it accepts one connection, reads one line, and
            // writes a reply line with autoflush. An exception is only printed, which leaves
            // recibido[0] null and fails the assertion after the join.
            Thread bascula = new Thread(() -> {
                try (Socket s = tcp.accept()) {
                    recibido[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    new PrintWriter(s.getOutputStream(), true).println("ST,GS,+007450kg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            bascula.start();
            conf.<EditText>findViewById(R.id.edt_servidor_bascula).setText("127.0.0.1");
            conf.<EditText>findViewById(R.id.edt_pto_bascula).setText(String.valueOf(tcp.getLocalPort()));
            tocar(conf.findViewById(R.id.btn_probarconexion_bascula));
            aceptar("Se estableció la conxión TCP exitosamente!");
            // join waits for the thread to finish, and its writes to recibido are visible after it
            // returns; without it the assertion could read null.
            bascula.join();
            assertEquals("Mensaje desde Chess WMS", recibido[0]);
            // A successful test also stores server and port in the preferences, the port as its
            // decimal text.
            assertEquals("127.0.0.1", Util.cargarPreferencia("SERVIDOR_BASCULA", "", ctx));
            assertEquals(String.valueOf(tcp.getLocalPort()), Util.cargarPreferencia("PUERTO_BASCULA", "", ctx));

            // Spinner position 1 selects UDP. The dialog then says that only the packet is sent,
            // so no answer is awaited and the packet is read straight from the socket.
            conf.<Spinner>findViewById(R.id.spinner_bascula).setSelection(1);
            conf.<EditText>findViewById(R.id.edt_pto_bascula).setText(String.valueOf(udp.getLocalPort()));
            tocar(conf.findViewById(R.id.btn_probarconexion_bascula));
            esperarDialogo("solamente se realiza el envío del paquete");
            // A 64-byte buffer holds the 23 ASCII bytes of the message; decoding uses getLength,
            // so unused buffer bytes are not part of the string.
            DatagramPacket paquete = new DatagramPacket(new byte[64], 64);
            // receive blocks for up to 5000 ms and then throws SocketTimeoutException, failing the
            // test instead of hanging it.
            udp.setSoTimeout(5000);
            udp.receive(paquete);
            assertEquals("Mensaje desde Chess WMS", new String(paquete.getData(), 0, paquete.getLength()));
        }
    }

    /**
     * A transport whose default depot is 0 must close the selection screen with an error toast,
     * before any movements query is started.
     */
    @Test
    public void unTransporteSinDepositoPorDefectoVuelveSinConsultarSusMovimientos() {
        BasculaPesajeConsulta consulta = abrir("CONTROL DE SALIDA", BasculaPesajeConsulta.class);
        // The row is found before the local transport is changed, so the list still shows the
        // truck as it was loaded.
        View camion = filaDeLaLista(consulta, "#10 CAMION 10");
        Transporte sinDeposito = DatabaseManager.getInstance().obtenerTransportexID(10);
        // Only the local database copy is altered; the selection screen reads the default depot
        // from it.
        sinDeposito.setIddepodefault(0);
        DatabaseManager.getInstance().actualizarTransporte(sinDeposito);
        tocar(camion.findViewById(R.id.ll_title));
        // el ERP retiene su respuesta: una consulta empezada dejaria su dialogo abierto
        synchronized (erp) {
            // The checks run while the monitor of erp is held. A query that had started would
            // still be waiting for its answer, with its dialog open, and the last assertion would
            // catch it.
            BasculaPesajeSeleccion seleccion = siguiente(consulta, BasculaPesajeSeleccion.class);
            // isFinishing shows that the screen closed itself while it was being created.
            assertTrue(seleccion.isFinishing());
            assertEquals(seleccion.getString(R.string.ocurrio_error_al_recuperar_el_deposito_por_default_del_transporte), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        }
    }
}
