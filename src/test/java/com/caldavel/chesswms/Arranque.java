/*
 * Runs the app under Robolectric to capture its first screen. It starts an ErpServer on a local
 * port and builds the manifest's launcher activity. If that activity finished itself after
 * starting another, it follows one hop to the started one. It then draws the window into a PNG and
 * prints the window's visible texts. The server is stopped only at the end.
 */
package com.caldavel.chesswms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import erp.ErpServer;

/**
 * Arranque del programa (README): el anfitrion Android lo hace Robolectric. Levanta el reemplazo del
 * ERP en 127.0.0.1 (puerto -Derp.port, libre si falta), abre la actividad LAUNCHER del manifiesto,
 * guarda la pantalla en target/pantalla.png e imprime sus textos. Queda fuera de `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Integer.getInteger reads the erp.port system property and gives 0 when it is missing, so
        // the server takes any free port; getPort reports the real one.
        ErpServer erp = ErpServer.start(Integer.getInteger("erp.port", 0));
        System.out.println("ERP en 127.0.0.1:" + erp.getPort());
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The class is loaded by name from the launch intent, so no compile-time reference to the
        // launcher activity is needed. setup() runs create, start and resume.
        Activity actividad = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent siguiente = shadowOf(actividad).getNextStartedActivity();
        // Only one hop is followed: the replacement is taken only when the launcher is finishing
        // and did start something.
        if (actividad.isFinishing() && siguiente != null) {
            actividad = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
        }
        // Idling the main looper runs the posted work first, so the drawing shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = actividad.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's density of 2, so the
        // bitmap holds the whole window.
        Bitmap imagen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        File png = new File("target/pantalla.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla: " + actividad.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        System.out.print(PruebaConErp.textos(raiz));
        erp.stop();
    }
}
