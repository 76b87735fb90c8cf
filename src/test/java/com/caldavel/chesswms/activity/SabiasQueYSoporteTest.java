/*
 * Robolectric UI tests, run against the fake ERP in the inherited erp field, for the tips carousel
 * shown after a manual sync and for the support screen. The first test logs in, syncs from the
 * menu and closes the success dialog, then pages through SabiasQue until it finishes and reopens
 * it from the drawer header. The second checks the support screen's text and then each button in
 * turn: the chat link, copying the number, uploading the log to the ERP, and sharing the log
 * through a content URI. It ends by opening the shared zip to check that it holds the database
 * file.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.persistencia.DataSQLiteHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SabiasQueYSoporteTest extends PruebaConErp {

    @Test
    public void trasSincronizarSeVenLasNovedadesPaginaPorPagina() {
        MenuPrincipal menu = ingresar("admin", "1234");
        // Accepting the confirmation starts the sync, and the success dialog's OK is pressed
        // before siguiente looks for SabiasQue as the next activity.
        tocarFilaDelMenu(menu, "SINCRONIZAR DATOS");
        ((AlertDialog) esperarDialogo("¿Desea actualizar los datos")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tocar(esperarDialogo("Actualización exitosa").findViewById(R.id.dialog_generico_ok_ok));
        SabiasQue sabias = siguiente(menu, SabiasQue.class);

        ViewPager paginas = sabias.findViewById(R.id.viewPager_sabiasque);
        ViewGroup puntos = sabias.findViewById(R.id.dots_indicator);
        // The page count is read from the dots indicator, whose first child holds one dot per
        // page, so waiting for two children waits for both pages.
        esperar("los puntos", () -> ((ViewGroup) puntos.getChildAt(0)).getChildCount() == 2);
        // Both tip texts must appear somewhere in the pager; the collected text is used as the
        // failure message, so a mismatch shows what was rendered.
        assertTrue(textos(paginas), textos(paginas).contains("Favoritos") && textos(paginas).contains("Mantenga presionada"));
        // The first page's image view must end up with a drawable, not just the text.
        assertNotNull(((ImageView) paginas.getChildAt(0).findViewById(R.id.imagen_sabias_que)).getDrawable());
        // From the first page, next moves to index 1; pressing next again on the last page
        // finishes the activity instead of paging.
        tocar(sabias.findViewById(R.id.btn_sig_diapositiva));
        esperar("la segunda", () -> paginas.getCurrentItem() == 1);
        tocar(sabias.findViewById(R.id.btn_sig_diapositiva));
        assertTrue(sabias.isFinishing());

        // "Novedades" del encabezado del menu la vuelve a abrir
        menu.<DrawerLayout>findViewById(R.id.drawer_layout).openDrawer(GravityCompat.START, false);
        tocar(menu.findViewById(R.id.tv_novedeades));
        siguiente(menu, SabiasQue.class);
    }

    @Test
    public void soporteMuestraElEquipoContactaYEnviaOComparteLosDatos() throws Exception {
        MenuPrincipal menu = ingresar("admin", "1234");
        tocarFilaDelMenu(menu, "SOPORTE TECNICO");
        SoporteTecnico soporte = siguiente(menu, SoporteTecnico.class);
        // All text in the support window is joined into one string, which must contain the
        // expected fragments and the device model from Build.MODEL.
        String info = textos(soporte.getWindow().getDecorView());
        assertTrue(info, info.contains("6.2.0.0") && info.contains(android.os.Build.MODEL) && info.contains("+5491100000000"));

        // Registers an activity for VIEW on https URLs in Robolectric's package manager, so the
        // chat button's intent resolves and is recorded as started.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("https");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(whatsapp, filtro);
        tocar(soporte.findViewById(R.id.btn_whatsapp));
        // The chat link puts the number in the phone parameter without its leading plus, and the
        // text parameter must contain a greeting with the user name in capitals.
        Uri chat = shadowOf(soporte).getNextStartedActivity().getData();
        assertEquals("5491100000000", chat.getQueryParameter("phone"));
        assertTrue(chat.getQueryParameter("text"), chat.getQueryParameter("text").contains("Hola soy ADMIN"));

        // The copy icon puts the full number, plus sign included, on the clipboard.
        tocar(soporte.findViewById(R.id.img_copy_nro_wpp_assistant));
        ClipboardManager portapapeles = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+5491100000000", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());

        // The log upload counts as done only when the toast appears and the ERP's soporte list
        // records chesswms.zip as its first entry.
        tocar(soporte.findViewById(R.id.btn_enviarlog));
        esperar("el envio", () -> "Se envió correctamente el Log".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("chesswms.zip", erp.estado().getAsJsonArray("soporte").get(0).getAsJsonObject().get("archivo").getAsString());

        tocar(soporte.findViewById(R.id.btn_compartirlog));
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser does; the
        // send intent streams the zip through the app's provider authority under samdeposito.
        Intent compartir = shadowOf(soporte).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("content://" + ctx.getPackageName() + ".provider/samdeposito/chesswms.zip", compartir.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        List<String> archivos = new ArrayList<>();
        // Reads the zip written under the files directory and collects the entry names; the
        // database file must be one of them.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(ctx.getFilesDir(), "samdeposito/chesswms.zip")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) archivos.add(e.getName());
        }
        assertTrue(archivos.toString(), archivos.contains(DataSQLiteHelper.DATABASE_NAME));
    }
}
