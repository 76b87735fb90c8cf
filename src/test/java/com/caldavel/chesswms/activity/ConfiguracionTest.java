/*
 * Drives the Configuracion screen against the erp server from PruebaConErp. Each test opens the
 * screen, either from the menu after logging in or from Login when no server URL is stored, and
 * then acts on its views or its save menu item. It then checks preferences, database tables,
 * dialogs and the next started activity. The cases cover saving a changed server, saving an
 * unchanged one, picking options that persist before an incomplete save is rejected, and uploading
 * the work data to support.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.persistencia.DataSQLiteHelper;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.zip.ZipInputStream;

public class ConfiguracionTest extends PruebaConErp {

    /**
     * Logs in as admin and taps the drawer row; false means a plain tap, not the long press that
     * marks a row as favourite.
     */
    private Configuracion abrirDesdeElMenu() {
        MenuPrincipal menu = ingresar("admin", "1234");
        MenuPrincipalTest.tocar(menu, "CONFIGURACIÓN", false);
        return siguiente(menu, Configuracion.class);
    }

    @Test
    public void unServidorNuevoPorUrlProbadoYGuardadoReiniciaEnLoginSinDatos() {
        Configuracion conf = abrirDesdeElMenu();
        ((EditText) conf.findViewById(R.id.edt_servidor)).setText("http://127.0.0.1:" + erp.getPort());
        ((EditText) conf.findViewById(R.id.edt_pto)).setText("");
        // The connection test has to reach the erp on the typed port; the request list proves it
        // went through the user validation endpoint and not only showed a dialog.
        tocar(conf.findViewById(R.id.btn_probarconexion));
        esperarDialogo(ctx.getString(R.string.conexion_exitosa)).dismiss();
        assertTrue(erp.peticiones().contains("POST /web/pdo/wsdepv2/usuario/validar"));

        // Saving a URL that differs from the stored one shows the restart dialog, and by then the
        // last user is already blanked and the transport and article tables are emptied.
        shadowOf(conf).clickMenuItem(R.id.action_save);
        AlertDialog reinicio = (AlertDialog) esperarDialogo("necesita reiniciarse");
        assertEquals("", Util.cargarPreferencia("ULTIMOUSUARIO", "x", ctx));
        assertTrue(DatabaseManager.getInstance().obtenerListaTransporteTodos().isEmpty());
        assertTrue(DatabaseManager.getInstance().obtenerTodosLosArticulos().isEmpty());
        reinicio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restart activity is started after the positive button is pressed, so the test polls
        // before peeking at it.
        esperar("el reinicio", () -> shadowOf(conf).peekNextStartedActivity() != null);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(conf).peekNextStartedActivity().getFlags());
        Login login = siguiente(conf, Login.class);
        assertEquals("", ((EditText) login.findViewById(R.id.et_usuario)).getText().toString());
        // After the restart the new URL becomes COD_URL_ANTERIOR, the value a later save compares
        // against to decide whether anything changed.
        assertEquals("http://127.0.0.1:" + erp.getPort(), Util.cargarPreferencia("COD_URL_ANTERIOR", "", ctx));
    }

    @Test
    public void guardarSinCambiosUnaUrlSinPuertoNoReiniciaNiOlvidaAlUsuario() {
        // Current and previous URL and port are stored equal, with an empty port, so saving sees
        // no change: the screen finishes at once, with no restart dialog, and ULTIMOUSUARIO keeps
        // admin.
        String url = "http://127.0.0.1:" + erp.getPort();
        Util.guardarPreferencia("COD_URL", url, ctx);
        Util.guardarPreferencia("COD_PTO", "", ctx);
        Util.guardarPreferencia("COD_URL_ANTERIOR", url, ctx);
        Util.guardarPreferencia("COD_PTO_ANTERIOR", "", ctx);
        Configuracion conf = abrirDesdeElMenu();
        shadowOf(conf).clickMenuItem(R.id.action_save);
        assertTrue(conf.isFinishing());
        assertEquals("admin", Util.cargarPreferencia("ULTIMOUSUARIO", "", ctx));
    }

    @Test
    public void sinServidorElInicioAbreLaConfiguracionQueGuardaElPickingYPideCompletarLosCampos() {
        // An empty COD_URL makes the launched Login forward straight to Configuracion.
        Util.guardarPreferencia("COD_URL", "", ctx);
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Login login = Robolectric.buildActivity(Login.class, launcher).setup().get();
        Configuracion conf = siguiente(login, Configuracion.class);
        // The preferences are asserted right after these taps and before any save, so the picking
        // toggles persist on their own.
        tocar(conf.findViewById(R.id.checkBoxControlPicking));
        tocar(conf.findViewById(R.id.checkBoxControlPickingVolumen));
        tocar(conf.findViewById(R.id.radioButtonOrdenSku));
        // Choosing SKU order leaves the cancha/almacén radio unchecked, so the two behave as one
        // group.
        assertFalse(((RadioButton) conf.findViewById(R.id.radioButtonOrdenCanchaAlm)).isChecked());
        assertEquals("true", Util.cargarPreferencia("PARAM_CONTROL_AUDIO", "", ctx));
        assertEquals("false", Util.cargarPreferencia("PARAM_CONTROL_AC_VOLUMEN", "", ctx));

        // The server field is still empty, so saving only shows the toast and COD_URL stays empty.
        shadowOf(conf).clickMenuItem(R.id.action_save);
        assertEquals(ctx.getString(R.string.debe_completar_todos_los_campos_para_continuar), ShadowToast.getTextOfLatestToast());
        assertEquals("", Util.cargarPreferencia("COD_URL", "", ctx));
    }

    @Test
    public void losDatosDeTrabajoLleganAlServidorDeSoporte() throws Exception {
        Configuracion conf = abrirDesdeElMenu();
        tocar(conf.findViewById(R.id.ln_enviar_datos_trabajo));
        ((AlertDialog) esperarDialogo("enviar datos de trabajo")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarDialogo("Datos enviados");
        // The confirmation dialog must not contain the "pcErr" text.
        assertFalse(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("pcErr"));
        JsonObject envio = erp.estado().getAsJsonArray("soporte").get(0).getAsJsonObject();
        assertEquals("chesswms.zip", envio.get("archivo").getAsString());
        // The upload's datos field is Base64 of a zip whose first entry is the SQLite database,
        // named by DataSQLiteHelper.DATABASE_NAME.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(envio.get("datos").getAsString())));
        assertEquals(DataSQLiteHelper.DATABASE_NAME, zip.getNextEntry().getName());
    }
}
