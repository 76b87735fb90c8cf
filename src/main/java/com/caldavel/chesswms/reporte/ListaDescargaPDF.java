/*
 * Builds the PDF for a descarga entirely inside the constructor. It opens an A4 document on the
 * given path and registers the page event that draws header and footer. It then adds the title,
 * the carrier line, the seven-column item table and up to two signature images before closing. The
 * inner HeaderAndFooter reads this object's fields at every page end, so those fields are assigned
 * before the document opens.
 */
package com.caldavel.chesswms.reporte;

import android.content.Context;
import android.graphics.Bitmap;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.util.AlternatingBackground;
import com.caldavel.chesswms.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/**
 * Escribe en ruta el PDF de la descarga enviada, dentro del constructor. Los errores se imprimen y
 * no se lanzan, asi que construir el objeto no asegura que el archivo exista.
 */
public class ListaDescargaPDF {

	private Context context;
	private List<Descarga> lista;
	private String documentCompany = "";
	private String numReporte;
	private int idDeposito;

	/**
	 * @param c El contexto de donde es llamado el metodo.
	 * @param lista Lineas descargadas; las que tienen las cuatro cantidades en cero no se imprimen.
	 * @param bmpFirmaTransportista Firma del transportista, puede ser null.
	 * @param bmpFirmaEncargado Firma del encargado, puede ser null.
	 * @param numReporte Numero de la descarga que devolvio el servidor.
	 * @param ruta Ruta completa del PDF.
	 */
	public ListaDescargaPDF(Context c, List<Descarga> lista, Bitmap bmpFirmaTransportista, Bitmap bmpFirmaEncargado,
			String numReporte, String transportista, String codigoTransportista, String ruta, int idDeposito) {
		this.context = c;
		this.lista = lista;
		this.numReporte = numReporte;
		this.idDeposito = idDeposito;
		this.documentCompany = Util.cargarPreferencia("PARAM_EMPRESADESC", "", c);
		// Long names are cut to 26 characters plus ..., e.g. a 30-character name prints as 29
		// characters, keeping the left header text short beside the date drawn at leftMargin +
		// 250.
		if (documentCompany.length() > 26)
			documentCompany = documentCompany.substring(0, 26) + "...";

		try {
			// Margins are left 20, right 20, top 70 and bottom 50 points. The top 70 leaves room
			// for the header lines drawn 45 and 20 points above top(), and the bottom 50 for the
			// footer 20 points below bottom().
			Document document = new Document(PageSize.A4, 20, 20, 70, 50);
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(ruta));
			// The page event must be set before content is added, so that every page, the first
			// included, gets its header and footer.
			writer.setPageEvent(new HeaderAndFooter());
			document.open();

			PdfPTable titulo = new PdfPTable(1);
			PdfPCell cell = new PdfPCell(new Paragraph(c.getString(R.string.descarga_de_articulos), headerFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setPadding(5);
			titulo.setWidthPercentage(100);
			titulo.addCell(cell);
			document.add(titulo);

			Paragraph datos = new Paragraph();
			datos.add(new Paragraph(" "));
			datos.add(new Paragraph("Transportista: " + codigoTransportista + " - " + transportista, smallNormal));
			datos.add(new Paragraph(" "));
			document.add(datos);

			createTable(document);

			agregarFirma(document, c.getString(R.string.firma_del_transportista), bmpFirmaTransportista);
			agregarFirma(document, "Firma del encargado", bmpFirmaEncargado);

			// close() ends the last page, which triggers its onEndPage, and completes the file.
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createTable(Document doc) throws DocumentException {
		// Seven columns match the seven header labels and the seven values built per row; changing
		// one means changing all three.
		PdfPTable tabla = new PdfPTable(7);
		tabla.setTableEvent(new AlternatingBackground());
		// Widths are relative points that sum to 535; against the A4 width of 595 the table takes
		// 535/595, about 90% of the page.
		tabla.setWidthPercentage(new float[] { 45f, 190f, 55f, 55f, 65f, 65f, 60f }, doc.getPageSize());

		String[] cabecera = { "Codigo", context.getString(R.string.descripcion_articulo), "BLT", "UNI", "BLT MAL EST.", "UNI MAL EST.", "KILOS" };
		for (String texto : cabecera) {
			PdfPCell celda = new PdfPCell(new Phrase(texto, smallBold));
			celda.setBackgroundColor(BaseColor.LIGHT_GRAY);
			celda.setHorizontalAlignment(Element.ALIGN_CENTER);
			tabla.addCell(celda);
		}
		// La primera fila se repite como cabecera en cada pagina.
		tabla.setHeaderRows(1);

		for (Descarga des : lista) {
			// Como en la grilla del resumen: bultos en getCant y unidades en getResto.
			if (des.getCant() == 0 && des.getResto() == 0 && des.getCantMalEstado() == 0 && des.getRestoMalEstado() == 0)
				continue;
			// An empty or all-zero list still prints the header row alone.
			String[] fila = { String.valueOf(des.getIdArticulo()), des.getDsArticulo(),
					String.valueOf(des.getCant()), String.valueOf(des.getResto()),
					String.valueOf(des.getCantMalEstado()), String.valueOf(des.getRestoMalEstado()),
					des.getPeso() != null ? des.getPeso() : "" };
			for (int i = 0; i < fila.length; i++) {
				PdfPCell celda = new PdfPCell(new Phrase(fila[i], tinysmallNormal));
				// Only the description aligns left; codes and quantities align right so their
				// digits line up.
				celda.setHorizontalAlignment(i == 1 ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT);
				tabla.addCell(celda);
			}
		}
		doc.add(tabla);
	}

	/**
	 * A null bitmap skips its caption too. The bitmap is encoded as PNG, which is lossless, so the
	 * quality argument has no effect, and iText reads those bytes back as an image.
	 */
	private void agregarFirma(Document doc, String leyenda, Bitmap firma) throws Exception {
		if (firma == null)
			return;
		doc.add(new Paragraph(" "));
		doc.add(new Paragraph(leyenda, smallBold));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		firma.compress(Bitmap.CompressFormat.PNG, 100, stream);
		doc.add(Image.getInstance(stream.toByteArray()));
	}

	/**
	 * Cabecera con empresa, fecha, pagina, usuario, deposito y numero; pie con el nombre de la app.
	 */
	public class HeaderAndFooter extends PdfPageEventHelper {

		/**
		 * Runs once per finished page, and the page number comes from the writer, so each page
		 * shows its own number.
		 */
		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			PdfContentByte cb = writer.getDirectContent();

			String fecha = context.getString(R.string.fecha) + "  " + Util.formateaFecha(new Date());
			String page = context.getString(R.string.p_gina_) + String.format(" %d ", writer.getPageNumber());
			StringBuilder lineaDatos = new StringBuilder();
			lineaDatos.append(context.getString(R.string.usuario_) + Util.cargarPreferencia("usuario", "", context));
			lineaDatos.append(" | " + context.getString(R.string.dep_sito) + ": " + idDeposito);
			// The number part is left out when no number was given.
			if (numReporte != null && !numReporte.isEmpty())
				lineaDatos.append(" | " + context.getString(R.string.numero) + ": " + numReporte);

			// Company on the left of the top line, date centred 250 points in, page number
			// right-aligned 2 points inside the right edge.
			ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(documentCompany, smallNormal),
					document.leftMargin() + 1, document.top() + 45, 0);
			ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(fecha, smallNormal),
					document.leftMargin() + 250, document.top() + 45, 0);
			ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(page, smallNormal),
					document.right() - 2, document.top() + 45, 0);
			ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(lineaDatos.toString(), smallNormal),
					document.leftMargin() - 2, document.top() + 20, 0);

			ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase("Chess WMS", smallNormal),
					document.leftMargin() + 10, document.bottom() - 20, 0);
		}
	}

	/**
	 * Fonts are created once per class load and shared by every report and by the page event.
	 */
	private static Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
	private static Font smallNormal = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
	private static Font tinysmallNormal = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
	private static Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
}
