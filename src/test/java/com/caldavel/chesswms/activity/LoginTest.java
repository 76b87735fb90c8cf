/*
 * Tests login against the erp. Valid credentials start MenuPrincipal, store the user, its id, the
 * last user and the version flag, and fill the deposit, stock movement and security tables. A
 * wrong password shows the invalid-user dialog and starts nothing.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import org.junit.Test;

public class LoginTest extends PruebaConErp {

    @Test
    public void unUsuarioDelErpLlegaAlMenuConSusDatos() {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Login must be the launcher activity, the one the package starts with.
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        Login login = escribirEnLogin("admin", "1234");
        // The menu starts after the server validates the user, so the test polls for the started
        // intent.
        esperar("el menu", () -> shadowOf(login).peekNextStartedActivity() != null);

        MenuPrincipal menu = siguiente(login, MenuPrincipal.class);
        assertEquals("admin", Util.cargarPreferencia("usuario", "", ctx));
        assertEquals("1", Util.cargarPreferencia("idusuario", "", ctx));
        assertEquals("admin", Util.cargarPreferencia("ULTIMOUSUARIO", "", ctx));
        assertEquals("SI", Util.cargarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "", ctx));
        DatabaseManager db = DatabaseManager.getInstance();
        assertFalse(db.obtenerListaDeposito(false).isEmpty());
        assertFalse(db.obtenerListaMovimiento_Stock().isEmpty());
        assertFalse(db.obtenerListaSeguridad().isEmpty());
        assertTrue(menu.findViewById(R.id.toolbar) != null);
    }

    @Test
    public void unaClaveErroneaQuedaEnLoginConElMensajeDelServidor() {
        Login login = escribirEnLogin("admin", "mal");
        esperarDialogo(ctx.getString(R.string.usuario_invalido));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // A failed login leaves the usuario preference empty.
        assertEquals("", Util.cargarPreferencia("usuario", "", ctx));
    }
}
