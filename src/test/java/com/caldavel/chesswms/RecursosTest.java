/*
 * Checks the app's layout resources under Robolectric. One test inflates every layout in R.layout
 * with the app theme. Another reads vistas.txt and checks that each listed id is in its layout as
 * the listed class. The third scans the Java and Kotlin sources for views given click listeners,
 * and fails when such a view is an empty plain container in some layout. The library layouts named
 * in AJENOS are skipped by the first and third tests.
 */
package com.caldavel.chesswms;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class RecursosTest {

    /**
     * De bibliotecas: solo se inflan con el tema de su propio dialogo (reloj de MaterialTimePicker,
     * MaterialAlertDialog), en horizontal (_land), o ninguna clase los usa (mdtp_date_time_picker_dialog
     * pide TabLayout de la vieja libreria de diseno).
     */
    private static final List<String> AJENOS = Arrays.asList("material_clock_period_toggle",
            "material_clock_period_toggle_land", "material_textinput_timepicker", "material_timepicker",
            "material_timepicker_dialog", "mtrl_alert_dialog", "mtrl_alert_dialog_title", "mdtp_date_time_picker_dialog");

    /**
     * Wrapping the application in AppTheme makes the layouts' theme attributes resolve as they do
     * in the app's activities.
     */
    private final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Infla dentro de un FrameLayout (asi tambien los layouts con <merge>) y devuelve ese padre. */
    private View inflar(int layout) {
        // With attachToRoot true, inflate returns the FrameLayout parent. Searches and tree walks
        // start above the inflated root, and merge layouts, which need a parent, inflate too.
        return LayoutInflater.from(ctx).inflate(layout, new FrameLayout(ctx), true);
    }

    @Test
    public void cadaLayoutSeInflaConElTemaDeLaApp() throws Exception {
        List<String> fallas = new ArrayList<>();
        // R.layout's public static fields include the merged library layouts as well as the app's
        // own, hence the AJENOS check.
        for (Field layout : R.layout.class.getFields()) {
            if (AJENOS.contains(layout.getName())) continue;
            try {
                inflar(layout.getInt(null));
            } catch (Throwable e) {
                // The deepest cause is recorded, since inflation wraps the underlying error in
                // InflateException layers. Failures are collected, so one run lists every broken
                // layout instead of only the first.
                Throwable causa = e;
                while (causa.getCause() != null) causa = causa.getCause();
                fallas.add(layout.getName() + ": " + causa);
            }
        }
        assertTrue("no se inflan: " + fallas, fallas.isEmpty());
    }

    /** vistas.txt: por layout, los ids que buscan las pantallas con la clase a la que los convierten. */
    @Test
    public void cadaVistaQueBuscaUnaPantallaEstaEnSuLayoutConLaClaseQueUsa() throws Exception {
        List<String> fallas = new ArrayList<>();
        // vistas.txt is loaded from this class's package on the test classpath. From the parsing,
        // each line is a layout name followed by space-separated class:id,id groups, and lines
        // starting with # are skipped.
        BufferedReader lector = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("vistas.txt")));
        for (String linea; (linea = lector.readLine()) != null; ) {
            if (linea.startsWith("#")) continue;
            String[] partes = linea.split(" ");
            View raiz = inflar(R.layout.class.getField(partes[0]).getInt(null));
            for (int i = 1; i < partes.length; i++) {
                String clase = partes[i].substring(0, partes[i].indexOf(':'));
                // A class name without a dot is taken from android.widget, so "TextView:tv_a,tv_b"
                // checks that tv_a and tv_b are TextViews. An unknown layout, id or class throws
                // and ends the test at once, unlike the collected mismatches.
                Class<?> tipo = Class.forName(clase.contains(".") ? clase : "android.widget." + clase);
                for (String id : partes[i].substring(clase.length() + 1).split(",")) {
                    View vista = raiz.findViewById(R.id.class.getField(id).getInt(null));
                    // isInstance accepts subclasses and is false for null, so a missing id and a
                    // wrong class both land in fallas, told apart by the message.
                    if (!tipo.isInstance(vista))
                        fallas.add(partes[0] + " " + id + ": " + (vista == null ? "no esta" : vista.getClass().getName()) + ", se usa como " + clase);
                }
            }
        }
        assertTrue(fallas.size() + " vistas: " + fallas, fallas.isEmpty());
    }

    /** Un contenedor que el codigo hace tocable y que queda vacio no tiene alto ni palabra: nadie lo puede tocar. */
    @Test
    public void cadaContenedorQueElCodigoHaceTocableTieneAlgoAdentro() throws Exception {
        String fuentes;
        // The path is relative to the working directory, so the test must run from the module
        // root.
        try (Stream<Path> archivos = Files.walk(Paths.get("src/main/java"))) {
            fuentes = archivos.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))
                    .map(f -> { try { return new String(Files.readAllBytes(f)); } catch (Exception e) { throw new RuntimeException(e); } })
                    .collect(Collectors.joining("\n"));
        }
        Set<String> conClick = new HashSet<>(), tocables = new HashSet<>();
        // Captures the identifier just before .setOnClickListener or .setOnLongClickListener,
        // allowing Kotlin's ?. and !!, so "btnOk?.setOnClickListener" gives btnOk.
        Matcher click = Pattern.compile("(\\w+)\\s*(?:\\?|!!)?\\.\\s*setOn(?:Long)?ClickListener").matcher(fuentes);
        while (click.find()) conClick.add(click.group(1));
        // Captures a variable assigned from findViewById and the R.id name, allowing a cast, a
        // qualifier and a type argument. "ll = (LinearLayout) v.findViewById(R.id.ll_main)" gives
        // ll and ll_main. The id counts as tappable when any source file sets a listener on a
        // variable of that name.
        Matcher busca = Pattern.compile("(\\w+)\\s*=\\s*(?:\\([\\w.<>]+\\)\\s*)?(?:[\\w.]+\\.)?findViewById(?:<[\\w.]+>)?\\(\\s*(?:[\\w.]+\\.)?R\\.id\\.(\\w+)\\s*\\)").matcher(fuentes);
        while (busca.find())
            if (conClick.contains(busca.group(1))) tocables.add(busca.group(2));
        List<Class<?>> contenedores = Arrays.asList(LinearLayout.class, RelativeLayout.class, FrameLayout.class, CardView.class, ConstraintLayout.class);
        List<String> vacios = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            if (AJENOS.contains(layout.getName())) continue;
            List<View> vistas = new ArrayList<>();
            juntar(inflar(layout.getInt(null)), vistas);
            for (View v : vistas)
                if (v.getId() > 0 && contenedores.contains(v.getClass()) && ((ViewGroup) v).getChildCount() == 0
                        && tocables.contains(ctx.getResources().getResourceEntryName(v.getId())))
                    vacios.add(layout.getName() + " " + ctx.getResources().getResourceEntryName(v.getId()));
        }
        assertTrue(vacios.size() + " vacios: " + vacios, vacios.isEmpty());
    }

    private static void juntar(View v, List<View> vistas) {
        // Collects the whole tree, root included, in pre-order.
        vistas.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), vistas);
    }
}
