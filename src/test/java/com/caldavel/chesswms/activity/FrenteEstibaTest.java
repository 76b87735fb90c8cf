/*
 * Tests the stack-front (frente de estiba) print screen. imprimirFrente looks up a product by its
 * unit barcode, checks that the quantity is required, takes today from the date picker and returns
 * the PDF file whose view intent the screen starts. One test reads that PDF's pages with iText;
 * the other finds it, filters it and reopens it from the reports screen.
 */
package com.caldavel.chesswms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caldavel.chesswms.PruebaConErp;
import com.caldavel.chesswms.R;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrenteEstibaTest extends PruebaConErp {

    /** IMPRIMIR FRENTE DE ESTIBA: the yogurt by its unit barcode, two copies, today as expiry; returns the PDF opened. */
    private File imprimirFrente(MenuPrincipal menu) throws Exception {
        tocarFilaDelMenu(menu, "IMPRIMIR FRENTE DE ESTIBA");
        ImprimirFrenteEstiba frente = siguiente(menu, ImprimirFrenteEstiba.class);
        while (shadowOf(frente).getNextStartedActivity() != null) ; // los pedidos de permisos
        EditText codigo = frente.findViewById(R.id.ifrente_mat_codigo), cantidad = frente.findViewById(R.id.ifrente_mat_cantidad);
        codigo.setText("7790001001030");
        // IME_ACTION_DONE triggers the code lookup that fills in the description.
        codigo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("YOGUR FRUTILLA 1KG X12", frente.<EditText>findViewById(R.id.ifrente_mat_descripcion).getText().toString());

        cantidad.setText("");
        tocar(frente.findViewById(R.id.ifrente_btn_generarfrente));
        // An empty quantity sets the "Obligatorio" error, and no activity is started for the PDF.
        assertEquals("Obligatorio", cantidad.getError());
        assertNull(shadowOf(frente).getNextStartedActivity());

        cantidad.setText("2");
        tocar(frente.findViewById(R.id.ifrente_mat_vencimiento));
        esperar("el calendario", () -> frente.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        // Accepting the picker as it opens gives today, which the field shows in d/M/yyyy.
        tocar(((DialogFragment) frente.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog().findViewById(R.id.mdtp_ok));
        String hoy = new SimpleDateFormat("d/M/yyyy").format(new Date());
        assertEquals(hoy, frente.<EditText>findViewById(R.id.ifrente_mat_vencimiento).getText().toString());

        tocar(frente.findViewById(R.id.ifrente_btn_generarfrente));
        esperar("el pdf abierto", () -> shadowOf(frente).peekNextStartedActivity() != null);
        Intent ver = shadowOf(frente).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        // The file is looked up in the app's external Pictures folder under the last segment of
        // the intent's URI; its name is "Frente Estiba_" plus two six-digit groups.
        File pdf = new File(frente.getExternalFilesDir("Pictures"), ver.getData().getLastPathSegment());
        assertTrue(pdf.getName(), pdf.getName().matches("Frente Estiba_\\d{6}_\\d{6}\\.pdf"));
        return pdf;
    }

    @Test
    public void unArticuloConFrescuraSeImprimeUnFrentePorCopiaConSuVencimiento() throws Exception {
        File pdf = imprimirFrente(ingresar("admin", "1234"));
        PdfReader lector = new PdfReader(pdf.getPath());
        // Two copies give two pages.
        assertEquals(2, lector.getNumberOfPages());
        String pagina = PdfTextExtractor.getTextFromPage(lector, 1);
        String vto = new SimpleDateFormat("d/M/yyyy").format(new Date());
        assertTrue(pagina, pagina.contains("SKU: 1003") && pagina.contains(vto) && pagina.contains("USUARIO:admin"));
        // The page must contain "001003" followed by today's expiry as ddMMyy.
        assertTrue(pagina, pagina.contains("001003" + new SimpleDateFormat("ddMMyy").format(new Date())));
    }

    @Test
    public void losPdfsDeLaAppSeListanBuscanYAbrenEnReportes() throws Exception {
        MenuPrincipal menu = ingresar("admin", "1234");
        File pdf = imprimirFrente(menu);
        tocarFilaDelMenu(menu, "REPORTES");
        ReportesImpresion reportes = siguiente(menu, ReportesImpresion.class);
        RecyclerView lista = reportes.findViewById(R.id.recyclerViewReportes);
        // This is the only PDF the app has, so the list holds one row, showing "FRENTE ESTIBA" and
        // the file's modification date as dd/MM/yyyy.
        esperar("la lista", () -> lista.getChildCount() == 1);
        String fecha = new SimpleDateFormat("dd/MM/yyyy").format(pdf.lastModified());
        assertTrue(textos(lista), textos(lista).contains("FRENTE ESTIBA") && textos(lista).contains(fecha));

        // The list filters as text is typed: "recuento" matches nothing, and the date brings back
        // the one row.
        reportes.<EditText>findViewById(R.id.etSearch).setText("recuento");
        esperar("sin resultados", () -> lista.getChildCount() == 0);
        reportes.<EditText>findViewById(R.id.etSearch).setText(fecha);
        esperar("el frente", () -> lista.getChildCount() == 1);
        tocar(lista.getChildAt(0).findViewById(R.id.btnImprimir));
        // The row's print button opens the same file through ACTION_VIEW.
        Intent ver = shadowOf(reportes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals(pdf.getName(), ver.getData().getLastPathSegment());
    }
}
