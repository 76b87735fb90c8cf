/*
 * Builds a landscape A4 PDF with one page per FrescuraReporte record and saves it under the app's
 * external pictures directory. Each page is a five-column table with the entry date and user, the
 * article description, the SKU and date in very large type, pallet figures, a
 * business/calibre/warehouse line and a Code 128 barcode with its text. The constructor does all
 * the work in order: it loads the font, creates the file with a timestamped name, stores the path
 * in Actividad.archivo_reportepdf_vto, opens the document, calls createTable and closes it. The
 * barcode text is the zero-padded SKU plus the compact date, framed by a check digit from
 * calcChecksum and a trailing "1". generateBarCode draws it as a Bitmap, which is passed to iText
 * as PNG bytes.
 */
package com.caldavel.chesswms.reporte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.entidad.FrescuraReporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ReporteVencimiento {

    /**
     * Opaque ARGB pixel values that encodeAsBitmap writes into its pixel array for dark and light
     * modules.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    Document document;
    DatabaseManager manager;
    Context context;
    private int priceOpt;
    /**
     * Static, so every constructor call replaces the font that all instances share.
     */
    private static Font tituloBold;
    private static BaseFont basefont;

    private String date = "";
    String documentTitle = "";
    String document_deposito = "";
    String document_almacen = "";
    String nombreTransportista = "";
    String numReporte = "";
    String codigoTransportista = "";
    String almacen = "";

    private List<FrescuraReporte> lista;

    float[] columnWidths5;

    /**
     * These Helvetica defaults are replaced with basefont fonts by the constructor; normalFont is
     * the only one it leaves unchanged.
     */
    private static Font headerFontGrande1 = new Font(Font.FontFamily.HELVETICA, 15, Font.BOLD);
    private static Font headerFontGrande2 = new Font(Font.FontFamily.HELVETICA, 45, Font.BOLD);
    private static Font headerFontGrande3 = new Font(Font.FontFamily.HELVETICA, 60, Font.BOLD);
    private static Font headerFontGrande4 = new Font(Font.FontFamily.HELVETICA, 120, Font.BOLD);
    private static Font normalFont=new Font(Font.FontFamily.HELVETICA, 20, Font.NORMAL);

    /**
     * The PDF is generated and written synchronously here; any exception in the steps below is
     * only printed, so the caller still gets an object even if the file was not completed.
     */
    public ReporteVencimiento(Context ctx, List<FrescuraReporte> lista) {
        context = ctx;
        this.lista = lista;
        manager = DatabaseManager.getInstance();
        document_deposito = Util.cargarPreferencia("COD_DEPOSITO", "", context);
        try {

            try {
                // Font loading errors are only printed, so the Font objects below are built with
                // whatever basefont holds at that point.
                basefont = BaseFont.createFont("assets/OpenSans-Regular.ttf", "UTF-8", true);
            } catch (com.itextpdf.text.DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // 135 pt font for the SKU and date rows, which is why those cells are given a fixed
            // height of 155.
            tituloBold = new Font(basefont, 135);
            headerFontGrande1 = new Font(basefont, 15);

            headerFontGrande2 = new Font(basefont, 45);
            headerFontGrande3 = new Font(basefont, 60);
            headerFontGrande4 = new Font(basefont, 135);

            // Rotating A4 gives a landscape page, with 20-point margins on every side.
            document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);

            String rootpath = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString()+File.separator;
            //Create folder if not exist

            new File(rootpath).mkdir();
            File f = new File(rootpath);
            if (!(f.exists())) {
                f.mkdirs();
            }

            // The two-digit year, month, day, underscore, hour, minute and second pattern makes
            // file names differ from one second to the next.
            DateFormat df = new SimpleDateFormat("yyMMdd_HHmmss");
            Date today = Calendar.getInstance().getTime();
            System.out.println(df.format(today));

            System.out.println(df.format(today));

            String route = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Frente Estiba" + '_' + df.format(today) + ".pdf";

           // The path is published through a static field so that other code can find the
           // generated PDF after the constructor returns.
           Actividad.archivo_reportepdf_vto=route;
            // Removes any file already at this path before it is recreated; a failure to delete is
            // ignored.
            try{
                File archivo = new File(Actividad.archivo_reportepdf_vto);
                archivo.delete();
            }catch(Exception e){}
            if (!new File(route).exists()) {
                new File(route).createNewFile();
            }

            // The writer must be bound to the document before document.open, or nothing is written
            // to the stream.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(route));


            // This event's onEndPage draws nothing, so the pages get no header or footer.
            HeaderAndFooter event = new HeaderAndFooter("");
            writer.setPageEvent(event);
            document.open();
            createTable(document);
            document.close();


        } catch (Exception e){
            e.printStackTrace();

        }


    }


    /**
     * Page event helper that stores a name and placeholder header and footer phrases; its
     * onEndPage is empty, so they never appear on the page.
     */
    public class HeaderAndFooter extends PdfPageEventHelper {

        private String name;
        protected Phrase header;
        protected Phrase footer;

        public HeaderAndFooter(String name){
            this.name = name;
            header = new Phrase("***** Header *****");
            footer = new Phrase("**** Footer ****");
        }


        @Override
        public void onEndPage(PdfWriter writer, Document document) {
        }
    }




    /**
     * Builds one table per record, adds it to the document and starts a new page, so each record
     * gets exactly one page. A ParseException on any record's date is caught outside the loop, so
     * that record and every later one get no page.
     */
    private void createTable(Document document) throws BadElementException {
        // Five equal relative widths, so the single-column cells in the pallet row share the width
        // evenly.
        float[] columnWidthsTblDetalleSortido = { 168f, 168f, 168f, 168f, 168f };



        // Borderless spacer spanning all five columns, reused as a separator row above and below
        // the detail block.
        PdfPCell cellSpace=new PdfPCell(new Phrase("    ", headerFontGrande1));
        cellSpace.setColspan(5);
        cellSpace.setBorder(Rectangle.NO_BORDER);

        try {

            for (FrescuraReporte r : lista){

                PdfPTable tblHead = new PdfPTable(5);
                // The first call derives a percentage from absolute widths against an 860 by 790
                // rectangle; the next call overrides it to full width.
                tblHead.setWidthPercentage(columnWidthsTblDetalleSortido, new Rectangle(860, 790));
                tblHead.setWidthPercentage(100);
                PdfPCell celHead = new PdfPCell();
                celHead.setBackgroundColor(BaseColor.WHITE);
                celHead.setHorizontalAlignment(Element.ALIGN_CENTER);
                celHead.setVerticalAlignment(Element.ALIGN_CENTER);
                celHead.setPadding(2);
                celHead.setColspan(2);
                celHead.setBorder(Rectangle.NO_BORDER);
                // Shows the entry date when fecini is present. Otherwise, if the record has a
                // fecha, it prints today's date in dd/MM/yy rather than the record's own date; if
                // not, it leaves a blank cell.
                if(!r.getFecini().equals("")) {
                    celHead.setPhrase(new Paragraph("FECHA INGRESO:" + r.getFecini(), headerFontGrande1));
                }else {
                    if(!r.getFecha().equals("")) {
                        DateFormat df = new SimpleDateFormat("dd/MM/yy");
                        Date today = Calendar.getInstance().getTime();
                        System.out.println(df.format(today));
                        celHead.setPhrase(new Paragraph("FECHA :" + df.format(today), headerFontGrande1));
                    }else
                        celHead.setPhrase(new Paragraph("               ", headerFontGrande1));
                }
                tblHead.addCell(celHead);

                // The same two-column cell object is reused for the user text.
                celHead.setPhrase(new Paragraph("USUARIO:"+r.getUsuario(), headerFontGrande1));
		tblHead.addCell(celHead);

                tblHead.addCell(cellSpace);

                // Description row across all five columns, centred.
                PdfPCell celDescArt = new PdfPCell(new Phrase(r.getDescArticulo(), headerFontGrande1));
                celDescArt.setColspan(5);
                celDescArt.setBackgroundColor(BaseColor.WHITE);
                celDescArt.setHorizontalAlignment(Element.ALIGN_CENTER);
                celDescArt.setVerticalAlignment(Element.ALIGN_CENTER);
                celDescArt.setPadding(2);
                tblHead.addCell(celDescArt);

                PdfPCell cellHeadCod = new PdfPCell();
                cellHeadCod.setBackgroundColor(BaseColor.WHITE);
                cellHeadCod.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellHeadCod.setVerticalAlignment(Element.ALIGN_CENTER);
                cellHeadCod.setFixedHeight(155);
                cellHeadCod.setColspan(5);
                cellHeadCod.setPhrase(new Paragraph("SKU: "+r.getCodigo(), tituloBold));
                tblHead.addCell(cellHeadCod);
                try {
                    String fecha="";
                    // A placeholder date of all zeros is shown as dashes instead of the raw value.
                    fecha=r.getFecha();
                    if(r.getFecha().equals("00/00/0000"))
                        fecha="--/--/----";
                    PdfPCell cellHeadFec = new PdfPCell(new Paragraph(fecha, tituloBold));
                    cellHeadFec.setBackgroundColor(BaseColor.WHITE);
                    cellHeadFec.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHeadFec.setVerticalAlignment(Element.ALIGN_CENTER);
                    cellHeadFec.setFixedHeight(155);
                    cellHeadFec.setColspan(5);
                    tblHead.addCell(cellHeadFec);
                }catch (Exception e){

                }

                // One cell is reused with a new phrase five times, filling the five columns of the
                // pallet-data row.
                PdfPCell celPedApi = new PdfPCell();
                celPedApi.setBackgroundColor(BaseColor.WHITE);
                celPedApi.setHorizontalAlignment(Element.ALIGN_CENTER);
                celPedApi.setVerticalAlignment(Element.ALIGN_CENTER);
                celPedApi.setPadding(2);
                celPedApi.setPhrase(new Paragraph("APILAB.:"+r.getApilabilidad(), headerFontGrande1));
                tblHead.addCell(celPedApi);

                celPedApi.setPhrase(new Paragraph("BLTS/PAL:"+r.getBltspal(), headerFontGrande1));
                tblHead.addCell(celPedApi);

                celPedApi.setPhrase(new Paragraph("PISOS:"+r.getPisos(), headerFontGrande1));
                tblHead.addCell(celPedApi);

                celPedApi.setPhrase(new Paragraph("BLTS/PISO:"+r.getBltspiso(), headerFontGrande1));
                tblHead.addCell(celPedApi);

                celPedApi.setPhrase(new Paragraph("KG/PLT:"+r.getPeso_pallet(), headerFontGrande1));
                tblHead.addCell(celPedApi);

                PdfPCell celBottom = new PdfPCell();
                celBottom.setBackgroundColor(BaseColor.WHITE);
                celBottom.setHorizontalAlignment(Element.ALIGN_CENTER);
                celBottom.setVerticalAlignment(Element.ALIGN_CENTER);
                celBottom.setPadding(2);
                celBottom.setColspan(5);
                // Business, calibre and warehouse are joined into one full-width line separated by
                // vertical bars.
                celBottom.setPhrase(new Paragraph("NEGOCIO:"+r.getNegocio()+"    |    CALIBRE:"+r.getCalibre()+"    |    ALMACEN:"+r.getAlmacen(), headerFontGrande1));
                tblHead.addCell(celBottom);

		//coloca separador	
                tblHead.addCell(cellSpace);

                String strbarra = "";
                if (r.getCodbarrablt() != null)
                    strbarra = r.getCodbarrablt();
                else
                    strbarra = r.getCodbarrauni();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
                // The default of eight zeros is used when the date is null, empty or the all-zero
                // placeholder. Otherwise the dd/MM/yyyy date is reformatted as dd/MM/yy and loses
                // its slashes below, leaving six digits.
                String  fecha="00000000";

                if(!(r.getFecha()==null || r.getFecha().isEmpty() || r.getFecha().equals("00/00/0000"))) {
                    Date date = sdf.parse(r.getFecha());
                    fecha = sdf1.format(date);
                }

                 // The SKU is padded to six digits. For example, code "1234" with no date gives
                 // "001234" + "00000000" = "00123400000000". A non-numeric code throws
                 // NumberFormatException, which none of the catches in this method handle, so the
                 // constructor's catch receives it.
                 strbarra = String.format("%06d",Integer.parseInt(r.getCodigo())) + fecha.replaceAll("/", "");
                // Tracing the example "00123400000000" with weights 1,3,1,3 from the left:
                // 0+0+1+6+3+12+0… = 22, so the check digit is 10 − 2 = 8.
                int chkd = calcChecksum(strbarra);
                String forma="1";
                // Prefixes the check digit and appends the form digit, so the example becomes
                // "8001234000000001", 16 characters.
                strbarra = chkd + strbarra + forma;

                Bitmap bmp = null;
                try {


                    bmp = generateBarCode(strbarra);
                    PdfPCell cell = null;
                    if (bmp != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument has no effect here.
                        bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        Image img = Image.getInstance(stream.toByteArray());
                        // The image is scaled first, and the fit flag on the cell then shrinks it
                        // to fit the 80-point fixed height set below.
                        img.scaleAbsolute(800, 600);
                        cell = new PdfPCell(img, true);
                    } else {
                        // An empty cell still spans five columns, so the table keeps the same row
                        // layout when no barcode could be drawn.
                        cell = new PdfPCell(new Paragraph("", headerFontGrande3));
                    }
                    cell.setFixedHeight(80);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_CENTER);
                    cell.setPadding(1);
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setColspan(5);
                    tblHead.addCell(cell); //Agrega el codigo de BARRA a la celda
                    // The same string that was encoded is printed as readable text under the
                    // barcode.
                    PdfPCell cellHeadLote = new PdfPCell(new Phrase(strbarra, headerFontGrande1));
                    cellHeadLote.setBorder(Rectangle.NO_BORDER);
                    cellHeadLote.setColspan(5);
                    cellHeadLote.setBackgroundColor(BaseColor.WHITE);
                    cellHeadLote.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellHeadLote.setVerticalAlignment(Element.ALIGN_CENTER);
                    cellHeadLote.setPadding(1);
                    tblHead.addCell(cellHeadLote); //Agrega el Numero de codigo de barra en TEXTO
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
            }
                try {
		    // Column widths are recomputed against the page size just before the table is added.
		    tblHead.setWidthPercentage(columnWidthsTblDetalleSortido, document.getPageSize());
                    document.add(tblHead);
                } catch (com.itextpdf.text.DocumentException e) {
                    e.printStackTrace();
                }
                // Forces the next record onto a fresh page.
                document.newPage();
            }
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the given number of single-space paragraphs; zero or a negative count adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Returns null for null contents, or when the writer rejects the contents or format with
     * IllegalArgumentException. It adds a UTF-8 character-set hint only when
     * guessAppropriateEncoding finds a character above 0xFF, and then fills a row-major pixel
     * array before copying it into an ARGB bitmap in one setPixels call.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * Returns "UTF-8" as soon as any character lies outside Latin-1, and null otherwise, which
     * means the encoder gets no hint.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Treats the last digit as the check digit. Counting from the right, the second-to-last digit
     * and every second one before it are weighted 3, and the rest are weighted 1; the code is
     * valid when the total is a multiple of ten. For example, "17" gives 1×3 + 7 = 10, so the
     * result is true. An empty string returns false, and any non-digit throws FormatException.
     */
    static boolean checkStandardUPCEANChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        if (length == 0) {
            return false;
        }

        int sum = 0;
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = (int) s.charAt(i) - (int) '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = (int) s.charAt(i) - (int) '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Draws the matrix pixel by pixel into an RGB_565 bitmap, with set modules in black and unset
     * ones in white.
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        return bmp;
    }

    /**
     * Weights digits 1,3,1,3… starting from the leftmost digit and returns the amount that brings
     * the sum up to the next multiple of ten, so the result is always 0–9; a sum ending in 0
     * yields 0.
     */
    private int calcChecksum(String digits) {
        char[] digitsArray = digits.toCharArray();
        int[] multipliers = new int[2];
        multipliers[0] = 1;
        multipliers[1] = 3;
        int mulIdx = 0;
        int sum = 0;
        for (int i = 0; i < digitsArray.length; i++) {
            sum = sum + (Character.getNumericValue(digitsArray[i]) * multipliers[mulIdx % multipliers.length]);
            mulIdx++;
        }

        int cs = 10 - sum % 10;
        return cs == 10 ? 0 : cs;
    }

    /**
     * Right-aligns s in a field n characters wide by padding it with spaces, for example ("7", 3)
     * gives "  7". A longer s is returned unchanged.
     */
    public static String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }

    /**
     * Uses the same left-to-right 1,3 weighting as calcChecksum, but parses each character with
     * Integer.parseInt, so any non-digit throws NumberFormatException.
     */
    public int checkSum(String code) {
        char codeChars[] = code.toCharArray();
        int checkSum = 0;
        for (int i = 0; i < codeChars.length; i++) {
            checkSum += Integer.parseInt("" + code.charAt(i)) * (i % 2 == 0 ? 1 : 3);
        }
        int tmp = 10 - checkSum % 10;
        return tmp == 10 ? 0 : tmp;
    }



    /**
     * Encodes the data as Code 128 at a requested size of 150 by 80 pixels; ZXing may widen the
     * matrix to fit the symbol. Returns null if encoding throws WriterException, and createTable
     * handles that by falling back to an empty cell.
     */
    private Bitmap generateBarCode(String data) {
        Writer writer = new Code128Writer();
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>(2);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        Bitmap bmp = null;
        try {
            BitMatrix matrix = writer.encode(data, BarcodeFormat.CODE_128, 150, 80, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bmp;
    }
}
