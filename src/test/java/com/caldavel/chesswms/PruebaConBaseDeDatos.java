/*
 * Base for tests that need the app's database. It holds the Robolectric application and a
 * DatabaseManager that is set up again before every test.
 */
package com.caldavel.chesswms;

import android.content.Context;

import com.caldavel.chesswms.persistencia.DatabaseManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base de las pruebas: la aplicacion de Robolectric y la base de datos de la app empezada de nuevo. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConBaseDeDatos {

    protected Context ctx;
    protected DatabaseManager db;

    @Before
    public void iniciarBase() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Clearing the private static instance by reflection makes init build a new manager for
        // this test's application, instead of keeping one tied to an earlier test's.
        Field instancia = DatabaseManager.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        DatabaseManager.init(ctx);
        db = DatabaseManager.getInstance();
    }
}
