/*
 * Base for end-to-end tests that drive the app's screens against an ErpServer. Before each test it
 * mounts external storage and clears FileProvider's cached roots. It then starts the server on a
 * free port and saves the server's address and port as the app's server preferences; after each
 * test it stops the server. The static helpers act as a user would: they type, tap, scroll lists
 * and pick drawer rows. esperar pumps the main looper until a condition holds, so background work
 * and posted callbacks finish between steps.
 */
package com.caldavel.chesswms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavel.chesswms.activity.Login;
import com.caldavel.chesswms.activity.MenuPrincipal;
import com.caldavel.chesswms.entidad.NavigationItem;
import com.caldavel.chesswms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import erp.ErpServer;

/**
 * Base de las pruebas de trabajos: el reemplazo del ERP en un puerto libre de 127.0.0.1, las
 * preferencias del servidor apuntadas a el y la base de datos de la app empezada de nuevo.
 */
public abstract class PruebaConErp extends PruebaConBaseDeDatos {

    protected ErpServer erp;

    @Before
    public void iniciarErp() throws Exception {
        // as on a device: external storage mounted (the app keeps its lists under Constantes.RUTA_COMPLETA),
        // and no FileProvider roots cached from a previous test's app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The reflection depends on the private field name sCache. If that name is absent,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field raices = FileProvider.class.getDeclaredField("sCache");
        raices.setAccessible(true);
        ((Map<?, ?>) raices.get(null)).clear();
        // The preferences are written after start, because only then does getPort give the real
        // port chosen for 0.
        erp = ErpServer.start(0);
        Util.guardarPreferencia("COD_URL", "127.0.0.1", ctx);
        Util.guardarPreferencia("COD_PTO", String.valueOf(erp.getPort()), ctx);
    }

    @After
    public void detenerErp() {
        erp.stop();
    }

    /** The launcher's Login, opened from the manifest, with the user and password typed and sent. */
    protected Login escribirEnLogin(String usuario, String clave) {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // setup() creates, starts and resumes Login before the fields are filled. tocar then
        // checks that the button is really shown before clicking it.
        Login login = Robolectric.buildActivity(Login.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.et_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.et_password)).setText(clave);
        tocar(login.findViewById(R.id.btn_ingresar));
        return login;
    }

    /**
     * The program's start: the launcher's Login with the user and password, then MenuPrincipal,
     * which syncs the master data by itself on its first start; returns it once the sync ended.
     */
    protected MenuPrincipal ingresar(String usuario, String clave) {
        Login login = escribirEnLogin(usuario, clave);
        // peekNextStartedActivity leaves the intent queued, so siguiente can still take it on the
        // next line.
        esperar("el menu", () -> shadowOf(login).peekNextStartedActivity() != null);
        MenuPrincipal menu = siguiente(login, MenuPrincipal.class);
        // Dismissing the sync's closing dialog leaves the menu free for the next taps.
        esperarDialogo("Actualización exitosa").dismiss();
        return menu;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void esperar(String que, BooleanSupplier condicion) {
        // The 30000 ms deadline is wall-clock time, not looper time, so slow background threads
        // count against it.
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling the main looper and running the UI tasks, delayed ones included, lets posted
            // and timed callbacks run. Thread.yield gives background threads a turn before the
            // next check. fail throws, which is the loop's only other exit.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("no llego: " + que);
            Thread.yield();
        }
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(desde).getNextStartedActivity(); // permission requests
        // Only that first explicit intent is compared. If it names another class the test fails
        // rather than searching further.
        if (intent == null || !clase.getName().equals(intent.getComponent().getClassName()))
            fail("no se abrio " + clase.getSimpleName() + ": " + intent);
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        return c.get();
    }

    /** Waits for a dialog that shows the text, and returns it. */
    public static Dialog esperarDialogo(String texto) {
        // Only the most recent dialog is checked, so an older dialog still showing the text does
        // not count.
        esperar("un dialogo con " + texto, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(texto));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the drawer row that shows the text, as the user does. */
    public static void tocarFilaDelMenu(Activity menu, String texto) {
        ListView lista = menu.findViewById(R.id.list_drawer);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (texto.equals(((NavigationItem) lista.getAdapter().getItem(i)).getTextoItem())) {
                // performItemClick, with a null view and the position as id, goes straight to the
                // list's item listener, without the visibility checks tocar makes.
                lista.performItemClick(null, i, i);
                return;
            }
        fail("sin fila " + texto);
    }

    /** Waits for the card of the screen's list (R.id.rv) that shows the text, scrolling the list down to it as the user does, and returns it. */
    public static View filaDeLaLista(Activity actividad, String texto) {
        RecyclerView rv = actividad.findViewById(R.id.rv);
        esperar("la fila " + texto, () -> {
            if (textos(rv).contains(texto)) return true;
            // Each missed poll scrolls by half the list's height, and at the bottom jumps back to
            // the top. A row that appears later is found on a later pass; textos sees only the
            // rows currently laid out.
            if (rv.canScrollVertically(1)) rv.scrollBy(0, rv.getHeight() / 2);
            else rv.scrollToPosition(0);
            return false;
        });
        // Returns the first laid-out card whose texts contain the text. The throw is reached only
        // if that card moved away after the wait.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (textos(rv.getChildAt(i)).contains(texto)) return rv.getChildAt(i);
        throw new AssertionError("sin fila " + texto);
    }

    /**
     * Taps the view as the user does: it has to be shown and, once the scrolls that hold it have brought
     * it in, stand inside its window with room for a finger.
     */
    public static void tocar(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        // Views without an id are named by toString in failure messages.
        String nombre = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        if (!v.isShown()) fail("no se ve: " + nombre);
        // Asks the enclosing scrolling parents to bring the whole view in at once, without
        // animation, before its visible part is measured.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        // The visible part must be at least 24 dp tall, or the view's full height if it is
        // shorter. At density 2, a 100 px button needs 48 px showing and a 30 px one all 30 px.
        if (!v.getGlobalVisibleRect(visible) || visible.height() < Math.min(v.getHeight(), 24 * v.getResources().getDisplayMetrics().density))
            fail("fuera de la pantalla o sin alto: " + nombre + " " + visible);
        v.performClick();
    }

    /** The first view of the class in the tree, or null. */
    public static <T extends View> T vista(View v, Class<T> clase) {
        // Depth-first, the root itself first, then each child's subtree in order.
        if (clase.isInstance(v)) return clase.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = vista(((ViewGroup) v).getChildAt(i), clase);
                if (t != null) return t;
            }
        return null;
    }

    /** Every text the view tree shows, joined with newlines. */
    public static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        // Visibility is tested on each TextView alone, not on its ancestors, and texts come out in
        // tree order, one per line.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
