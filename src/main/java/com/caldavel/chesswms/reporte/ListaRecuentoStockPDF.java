/*
 * Builds a PDF stock-count report and writes it to the app's external pictures folder. The
 * constructor does all the work. It reads company and filter preferences and names the file after
 * the count number and a timestamp. It publishes that path through
 * RecuentoStockResumen.archivo_reportepdf and registers the page event, then adds a title table,
 * blank lines and the item tables from createTable before closing the document. HeaderAndFooter
 * runs as each page ends: it draws company, date, page, user, warehouse and count number above the
 * body and three fixed texts below it, reading the outer instance's context and company name. Two
 * static helpers decode an image file at a reduced sample size.
 */
package com.caldavel.chesswms.reporte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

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
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.RecuentoStockResumen;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.AlternatingBackground;
import com.caldavel.chesswms.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each construction writes one new report file; exceptions are printed and not rethrown, so the
 * caller cannot tell from the constructor alone whether the file is complete.
 */
public class ListaRecuentoStockPDF {

	/**
	 * When this is positive, createTable adds one column to the detail table's column count.
	 */
	private int field_priceOpt;//controlar el precio de venta
    
    /**
     * Overwritten with the current formatted date by HeaderAndFooter.onEndPage on every page; the
     * constructor's local variable of the same name shadows it there.
     */
    private String date = ""; 
    String documentTitle = "";
    String documentCompany = "";
    String document_ruta_logo="";
    String document_deposito = "";
	String document_almacen = "";
	String document_filtro = "";

    private Bitmap  bitmapFirma;
    String documentEncabezado;
    /**
     * Blind-count flag read from the CUENTA_CIEGO preference, which defaults to "0"; when true,
     * both tables drop the stock and difference columns and show only counted quantities.
     */
    private boolean cuentaCiego=false;
    private List<Stock> lista;
    Context context;
    
    Document document;
    
    public static String file;//para el archivo
    
    DatabaseManager manager;
    
  
    /**
     * Construtor.
     *
	 * @param sincro Informacion del recuento.
	 * @param depositoSeleccionado Codigo del deposito seleccionado.
     * @param c El contexto de donde es llamado el metodo.
     * @param partesseleccionados Lista de productos del recuento.
     * @param _bmpFirma Imagen de la firma, puede ser null.
     */
    @SuppressWarnings("unchecked")
    public ListaRecuentoStockPDF(ttSincro sincro,int depositoSeleccionado, Context c, List<Stock> partesseleccionados,Bitmap _bmpFirma) {
    	this.context = c;
    	this.lista = partesseleccionados;
    	this.bitmapFirma = _bmpFirma;
    	manager = DatabaseManager.getInstance();
    		
    	// Report title taken from a string resource, so it follows the device language.
    	this.documentEncabezado = c.getString(R.string.reporte_de_recuento_de_stock);

    	this.documentCompany = Util.cargarPreferencia("PARAM_EMPRESADESC","",context);
    	this.document_ruta_logo = "";
    	this.document_deposito = Util.cargarPreferencia("COD_DEPOSITO","",context);
    	this.document_almacen = Util.cargarPreferencia("COD_ALMACEN","",context);
    	this.document_filtro = Util.cargarPreferencia("COD_FILTRO","",context);
    	// Preferences are read here, before the document is opened, because the page event reads
    	// documentCompany while pages are written.
    	this.cuentaCiego = Util.convertToBoolean(Util.cargarPreferencia("CUENTA_CIEGO", "0", c)); 	 
    
        try {          	
            // A4 with 20-point side margins, 70 points at the top and 50 at the bottom; the header
            // and footer lines drawn by HeaderAndFooter sit inside these top and bottom margins.
            document = new Document(PageSize.A4, 20, 20, 70, 50);
            // The yyMMdd_HHmmss pattern gives a 13-character stamp with no characters that are
            // invalid in file names, so reports from the same count made at different seconds get
            // different files.
            DateFormat dateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
            Date date = new Date();
            System.out.println(dateFormat.format(date));
                            	
            String dRecuento = sincro.response.piRec;
            // The name is "Recuento_", the count number from sincro.response.piRec, "_", the stamp
            // and ".pdf"; a null response here throws and the whole report is skipped by the outer
            // catch.
            String nombreFactura =  "Recuento_" + dRecuento + "_" + dateFormat.format(date) + ".pdf";
            // The full path is stored in a static field of RecuentoStockResumen so that screen can
            // find the file once the constructor returns; getExternalFilesDir points to
            // app-specific storage.
            RecuentoStockResumen.archivo_reportepdf = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + nombreFactura;
            
            // generate a PDF at the specified path
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(RecuentoStockResumen.archivo_reportepdf));   
            
            // The page event must be set before document.open(), or the first page would end
            // without its header and footer.
            writer.setPageEvent(new HeaderAndFooter("", sincro,depositoSeleccionado));            

            // open the document for editing
            document.open();

            // Creando la Table.
            PdfPTable table = new PdfPTable(1);
            
            // La celda para alojar el Titulo y su atributos   
            PdfPCell cell = new PdfPCell(new Paragraph(documentEncabezado, headerFont));
			cell.setBackgroundColor(BaseColor.WHITE);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setPadding(5);
			
			table.setWidthPercentage(100);
			table.addCell(cell);
			
			try {
				// Converts the single 625-unit width into a table percentage relative to the page
				// size, replacing the 100 percent set above.
				table.setWidthPercentage(new float[] { 625f }, document.getPageSize());
				
				document.add(table);
			} catch (DocumentException e){
				e.printStackTrace();
			}
           
            Paragraph paragraph;
            paragraph = new Paragraph(10);                       
           		
            // Añadiendo un espacio en linea.
            addEmptyLine(paragraph, 1);
            document.add(paragraph);
            
            // Names longer than 26 characters are cut to their first 26 plus "...", so a
            // 30-character name becomes 29 characters; this runs before any page ends, so every
            // page header shows the shortened name.
            if( documentCompany.equals(""))
            	documentCompany = "";            
            else if ( documentCompany.length() > 26)
            	documentCompany = (documentCompany.substring(0,26)) + "...";
            
            
    	  	 paragraph = new Paragraph("", smallBold);           
    	  	 addEmptyLine(paragraph, 1);
    	  	 document.add(paragraph);
                          	
    	  	 // Añadir la tabla para los productos del recuento
    	  	 createTable(document);
            
            // Closing ends the last page, which fires onEndPage once more, and then finishes the
            // file on disk.
            document.close();
            
        } catch (Exception e) {
            // Any failure, including a missing storage directory or file error, is only printed.
            e.printStackTrace();
        }
    }

    
    
    /**
     * Crea el contenido de la tabla de los productos del recuento.
     *
     * @param doc Documento donde se añadiran las tablas.
     * @throws BadElementException
     */
    private void createTable(Document doc) throws BadElementException {
    	
    	// The summary header is four columns (items, count, stock, difference) normally and two
    	// (items, count) in blind mode.
    	PdfPTable table;
    	if (!cuentaCiego )
    		table = new PdfPTable(4);
    	else
    		table = new PdfPTable(2);
    	PdfPCell c1 = new PdfPCell(new Paragraph("DETALLE DE ARTICULOS",smallBold));
        PdfPCell c2= new PdfPCell(new Paragraph("RECUENTO",smallBold));
        PdfPCell c3 = new PdfPCell(new Paragraph("STOCK",smallBold));
        PdfPCell c4 = new PdfPCell(new Paragraph("DIFERENCIA",smallBold));

        c1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        c2.setBackgroundColor(BaseColor.LIGHT_GRAY);
        if (!cuentaCiego ) {
        	c3.setBackgroundColor(BaseColor.LIGHT_GRAY);
        	c4.setBackgroundColor(BaseColor.LIGHT_GRAY);
        }
        
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        if (!cuentaCiego ) {
        	c3.setHorizontalAlignment(Element.ALIGN_CENTER);
        	c4.setHorizontalAlignment(Element.ALIGN_CENTER);
        }
        
        // setWidthPercentage applies to the whole table, not to the cell that follows, so each
        // call replaces the one before; the width used comes from the array call further down.
        if (!cuentaCiego ) {
        	table.setWidthPercentage(55);
         	table.addCell(c1);
        
        	table.setWidthPercentage(15);
        	table.addCell(c2);
        	table.setWidthPercentage(15);
        	table.addCell(c3);
        	table.setWidthPercentage(15);
        	table.addCell(c4);
    	}else {
    		table.setWidthPercentage(60);
         	table.addCell(c1);
    		table.setWidthPercentage(40);
        	table.addCell(c2);
    	}
		
		// The normal widths sum to 623 and the blind ones to 410, the same totals as the matching
		// detail tables below, so both tables come out equally wide on the page.
		try {
			if (!cuentaCiego)
				table.setWidthPercentage(new float[] { 195, 176, 126f, 126f }, document.getPageSize());
			else
				table.setWidthPercentage(new float[] { 210, 200 }, document.getPageSize());
			document.add(table);
		} catch (DocumentException e){
			e.printStackTrace();
            
        }

		// el ancho de las columnas del detalle
		
		float[] columnWidths;
		// Six detail columns in blind mode: code, description, expiry, and counted pallets,
		// packages and units.
		int columnCount = 6;
		if (!cuentaCiego) {
			// Twelve widths summing to 623: three item columns (45+150+50) and nine quantity
			// columns of 42 each for counted, stock and difference.
			columnWidths =	new float[] {45f, 150f, 50f, 42f,42f,42f,42f,42f,42f,42f,42f,42f};
			columnCount = 12;
		}else {
			columnWidths =	new float[] {60f, 150f, 50f, 50f,50f,50f};
		}
        
    	int plus = 0;
    	if (field_priceOpt > 0)
    		plus = 1;
		
		// el numero de columnas.
    	columnCount = columnCount + plus;

        PdfPTable tablaDetalle;
        AlternatingBackground playEvent = new AlternatingBackground();	
        
        // PdfPTable places cells in row order, wrapping after columnCount cells, so every header
        // and data row below must add exactly that many cells or later rows shift.
        tablaDetalle = new PdfPTable(columnCount);
        // The event object is called by iText when the table is drawn.
        tablaDetalle.setTableEvent(playEvent);
        
		// Linea Superior de Cabecera
		
        PdfPCell cellCodigo;
     
        //Border, background-color, aligment de las celdas
        cellCodigo = new PdfPCell(new Phrase("Codigo",smallBold));
        cellCodigo.setBackgroundColor(BaseColor.LIGHT_GRAY);
        tablaDetalle.setWidthPercentage(13);
        cellCodigo.setHorizontalAlignment(Element.ALIGN_CENTER);
		// The repeated setWidthPercentage calls in this header block each replace the table's
		// percentage; the final widths come from columnWidths after the rows are added.
		tablaDetalle.addCell(cellCodigo);
        
		PdfPCell cellDescripcion;
		cellDescripcion = new PdfPCell(new Phrase(context.getString(R.string.descripcion_articulo), smallBold));
		cellDescripcion.setBackgroundColor(BaseColor.LIGHT_GRAY);
		cellDescripcion.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaDetalle.setWidthPercentage(40);
		tablaDetalle.addCell(cellDescripcion);
        
        PdfPCell cellVto;
        cellVto = new PdfPCell(new Phrase("VTO",smallBold));
      	cellVto.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellVto.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaDetalle.setWidthPercentage(15);
		tablaDetalle.addCell(cellVto);
        
        PdfPCell cellPlt;
		cellPlt = new PdfPCell(new Phrase("PLT",smallBold));
		cellPlt.setBackgroundColor(BaseColor.LIGHT_GRAY);
		cellPlt.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaDetalle.setWidthPercentage(13);
		tablaDetalle.addCell(cellPlt);
		
		PdfPCell celBlt;
		celBlt = new PdfPCell(new Phrase("BLT",smallBold));
		celBlt.setBackgroundColor(BaseColor.LIGHT_GRAY);
		celBlt.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaDetalle.setWidthPercentage(13);
		tablaDetalle.addCell(celBlt);                
        
        
        PdfPCell cellUni;
        cellUni = new PdfPCell(new Phrase("UNI",smallBold));
        cellUni.setBackgroundColor(BaseColor.LIGHT_GRAY);
        cellUni.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaDetalle.setWidthPercentage(13);
		tablaDetalle.addCell(cellUni);
		
		
		
		// In normal mode two more PLT, BLT and UNI groups follow, giving the twelve header cells
		// that match the data cells added per row.
		if (!cuentaCiego) {
			PdfPCell cellPltRecuento;
			cellPltRecuento = new PdfPCell(new Phrase("PLT",smallBold));
			cellPltRecuento.setBackgroundColor(BaseColor.LIGHT_GRAY);
			cellPltRecuento.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(cellPltRecuento);
			
			PdfPCell celBltRecuento;
			celBltRecuento = new PdfPCell(new Phrase("BLT",smallBold));
			celBltRecuento.setBackgroundColor(BaseColor.LIGHT_GRAY);
			celBltRecuento.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(celBltRecuento);
	   
			PdfPCell cellUniRecuento;
			cellUniRecuento = new PdfPCell(new Phrase("UNI",smallBold));
			cellUniRecuento.setBackgroundColor(BaseColor.LIGHT_GRAY);
			cellUniRecuento.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(cellUniRecuento);        

			PdfPCell cellPltstock;
			cellPltstock = new PdfPCell(new Phrase("PLT",smallBold));
			cellPltstock.setBackgroundColor(BaseColor.LIGHT_GRAY);
			cellPltstock.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(cellPltstock);
			
			PdfPCell celBltstock;
			celBltstock = new PdfPCell(new Phrase("BLT",smallBold));
			celBltstock.setBackgroundColor(BaseColor.LIGHT_GRAY);
			celBltstock.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(celBltstock);
	   
			PdfPCell cellUnistock;
			cellUnistock = new PdfPCell(new Phrase("UNI",smallBold));
			cellUnistock.setBackgroundColor(BaseColor.LIGHT_GRAY);
			cellUnistock.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaDetalle.setWidthPercentage(13);
			tablaDetalle.addCell(cellUnistock);        
		}

		
   
		// La primera fila se repite como cabecera en cada pagina.
		tablaDetalle.setHeaderRows(1);
		
		// obtenemos la lista
		
		Stock record;
		String idArticulo,dsArticulo,fecVto,
		cantPallets,cantBultos,cantUnidades,
		stkPallets,stkBultos,stkUnidades,
		difPallet,difBultos,difUnidades;
			
		// With an empty list the table holds only its header row.
		for(int entrydet=0;entrydet<this.lista.size() ;entrydet++){
			record = this.lista.get(entrydet);
			
			// Only records marked as parent or child become rows; any other record is skipped
			// without a placeholder.
			if (record.isPadre() || record.isHijo() )
			{
				idArticulo = String.valueOf(record.getIdArticulo());
				dsArticulo	= record.getDsArticulo() ;
				fecVto	= record.getFecVto() ;
				
				int[] cantidades;
				// The arguments go in as units, packages, pallets, then units per package and
				// packages per pallet; the returned array is read as pallets, packages and units
				// at indexes 0, 1 and 2.
				cantidades = Util.reCalcularCantidades (record.getUnidades(), record.getBultos(), record.getPallets(), record.getUnidxblto(), record.getBltxpallet());
				cantPallets = String.valueOf(cantidades[0]);
				cantBultos = String.valueOf(cantidades[1]);
				cantUnidades = String.valueOf(cantidades[2]);
				
				int[] stockcantidades;//de existencia
				// Stock quantities go through the same call with the record's stock fields and the
				// same conversion factors.
				stockcantidades = Util.reCalcularCantidades (record.getStkunidades(), record.getStkbultos(), record.getStkpallets(), record.getUnidxblto(), record.getBltxpallet());
				stkPallets = String.valueOf(stockcantidades[0]);
				stkBultos = String.valueOf(stockcantidades[1]);
				stkUnidades = String.valueOf(stockcantidades[2]);
				
				// Differences are taken directly from the record, not computed from the two arrays
				// above.
				difPallet = String.valueOf(record.getDiferenciaPallet());
				difBultos = String.valueOf(record.getDiferenciaBultos());
				difUnidades = String.valueOf(record.getDiferenciaUnidades());
				
				// definir las celdas
				PdfPCell cellida = new PdfPCell(new Phrase(idArticulo, tinysmallNormal));
				PdfPCell cellDescr = new PdfPCell(new Phrase(dsArticulo, tinysmallNormal));        
				PdfPCell cellFecVto = new PdfPCell(new Phrase(fecVto, tinysmallNormal));
				
				PdfPCell cellpallets = new PdfPCell(new Phrase(cantPallets, tinysmallNormal));
				PdfPCell cellbultos= new PdfPCell(new Phrase(cantBultos, tinysmallNormal));
				PdfPCell cellUnidades = new PdfPCell(new Phrase(cantUnidades, tinysmallNormal));
	
				PdfPCell cellpalletsStock = new PdfPCell(new Phrase(stkPallets, tinysmallNormal));
				PdfPCell cellbultosStock= new PdfPCell(new Phrase(stkBultos, tinysmallNormal));
				PdfPCell cellUniStock = new PdfPCell(new Phrase(stkUnidades, tinysmallNormal));
				
				PdfPCell celpalletsDif = new PdfPCell(new Phrase(difPallet, tinysmallNormal));
				PdfPCell cellbultosDif= new PdfPCell(new Phrase(difBultos, tinysmallNormal));
				PdfPCell cellUniDif = new PdfPCell(new Phrase(difUnidades, tinysmallNormal));
			
				cellida.setHorizontalAlignment(Element.ALIGN_RIGHT);				
				cellDescr.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellFecVto.setHorizontalAlignment(Element.ALIGN_RIGHT);
				
				cellbultos.setHorizontalAlignment(Element.ALIGN_RIGHT);			
				cellUnidades.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cellpallets.setHorizontalAlignment(Element.ALIGN_RIGHT);
				
				// Stock and difference cells are aligned only in normal mode, because in blind
				// mode they are never added to the table.
				if (!cuentaCiego) {
					cellbultosStock.setHorizontalAlignment(Element.ALIGN_RIGHT);				
					cellUniStock.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cellbultosDif.setHorizontalAlignment(Element.ALIGN_RIGHT);				
					cellUniDif.setHorizontalAlignment(Element.ALIGN_RIGHT);
	
					cellpalletsStock.setHorizontalAlignment(Element.ALIGN_RIGHT);
					celpalletsDif.setHorizontalAlignment(Element.ALIGN_RIGHT);
					
				}
       
				tablaDetalle.addCell(cellida); //IdArticulo
				tablaDetalle.addCell(cellDescr); //descripcion
				tablaDetalle.addCell(cellFecVto); //vencimiento
				
				tablaDetalle.addCell(cellpallets); //cantidad de pallets recuento
				tablaDetalle.addCell(cellbultos); //cantidad de bultos recuento
				tablaDetalle.addCell(cellUnidades); //cantidad de unidades recuento
				
				// Normal mode adds nine quantity cells after the three item cells, twelve in all;
				// blind mode stops at six.
				if (!cuentaCiego) {
					tablaDetalle.addCell(cellpalletsStock); //cantidad de pallets stock
					tablaDetalle.addCell(cellbultosStock); //cantidad de bultos stock
					tablaDetalle.addCell(cellUniStock); //cantidad de unidades stock
					
					tablaDetalle.addCell(celpalletsDif); //cantidad de pallets DIFERENCIA
					tablaDetalle.addCell(cellbultosDif); //cantidad de bultos DIFERENCIA
					tablaDetalle.addCell(cellUniDif); //cantidad de unidades DIFERENCIA
				}
			}
		}
		
		try {
			// Widths are applied after all rows are in; if this throws, the detail table is left
			// out of the document and only the stack trace is printed.
			tablaDetalle.setWidthPercentage(columnWidths, document.getPageSize());
	        doc.add(tablaDetalle);
		} catch (DocumentException e){
			e.printStackTrace();
            
        }
		
		try {
			// The signature block, a caption followed by the image, is added only when a bitmap
			// was passed in.
			if(bitmapFirma!=null  ){
				Paragraph subParaFirma;
	    		subParaFirma = new Paragraph();	    			    		
	    		subParaFirma.add(new Paragraph(context.getString(R.string.firma_del_transportista), smallBold));        		        		
	    		doc.add(subParaFirma);
	    		
	    		//Agregando la imagen
	  
	    		Bitmap bitmap = this.bitmapFirma;   
	
				ByteArrayOutputStream stream = new ByteArrayOutputStream();   
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);
				Image myImg;
				// iText reads the PNG bytes and embeds the image at its natural size after the
				// detail table.
				myImg = Image.getInstance(stream.toByteArray());
			    doc.add(myImg);
    	  	}
		}catch (IOException e1) {
			
		} catch (BadElementException e) {          		
    		e.printStackTrace();
		}catch (Exception e) {
    	  			e.printStackTrace();    	  			
		}
    }
    
    /**
     * Define el Header y el Footer del PDF.
     */
    public class HeaderAndFooter extends PdfPageEventHelper {

        /**
         * Warehouse code printed in the data line of every page header.
         */
        private int codigoDepositoSeleccionado;
    	private ttSincro sincro;
        /** Indicando el nombre del fichero */
        private String name;

        /** El Header del texto */
        protected Phrase header;

        /** El Footer del texto */
        protected Phrase footer;

        /**
         * Creamos nuevos Header y Footer.
         *
         * @param name Fichero.
         * @param _sincro Informacion del recuento.
         * @param _codigoDepositoSeleccionado Codigo del deposito seleccionado.
         */
        public HeaderAndFooter(String name, ttSincro _sincro, int _codigoDepositoSeleccionado) {
            // The file name and the two placeholder phrases are stored; onEndPage builds its own
            // phrases and draws none of these.
            this.name = name;
            this.codigoDepositoSeleccionado = _codigoDepositoSeleccionado;
            this.sincro = _sincro;
            // Inicializamos el Header y el Footer
            header = new Phrase("***** Header *****");
            footer = new Phrase("**** Footer ****");
        }

        /**
         * Insertamos la Cabecera y el Footer.
         *
         * @param writer El Writer para el documento.
         * @param document El documento actual.
         */
        
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte cb;
            // Direct content draws at fixed coordinates over the page, outside the flow of tables
            // and paragraphs.
            cb = writer.getDirectContent();

            // Define el usuario, la fecha, la pagina y el deposito
            date = Util.formateaFecha(new Date());
            String user = Util.cargarPreferencia("usuario", "", context);
            String compania = documentCompany;
            String fecha = context.getString(R.string.fecha)+"  " + date;
            String page = context.getString(R.string.p_gina_) + String.format(" %d ", writer.getPageNumber());
            String usuario = context.getString(R.string.usuario_) + user;
            String deposito = " | " + context.getString(R.string.dep_sito) + ": " + this.codigoDepositoSeleccionado;
            String numero_factura =""; 
            StringBuilder lineaDatos = new StringBuilder();
            lineaDatos.append(usuario + deposito);
            try {
            	// The count number is appended only when response and piRec are present and not
            	// empty; if anything here throws, the line is drawn without it.
            	if(sincro.response!=null && sincro.response.piRec!=null && !sincro.response.piRec.isEmpty()) {        
            		numero_factura = " | " + context.getString(R.string.numero) +": "  + sincro.response.piRec;
            		lineaDatos.append(numero_factura);
            	}
            }catch (Exception e) {  		
    	  	}
            
            
			// El primer texto sera la compañia para identificar el comercio, seguido de la fecha

			ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(compania, smallNormal), document.leftMargin() + 1,
					document.top() + 45, 0);

			// Company, date and page share one baseline 45 points above the body top, placed left,
			// centred at leftMargin+250 and right-aligned at the right edge; with the 70-point top
			// margin this stays on the page.
			ColumnText.showTextAligned(cb, Element.ALIGN_CENTER,
					new Phrase(fecha, smallNormal),
					document.leftMargin() + 250, document.top()+45, 0);


			// Definimos la posicion del numero de pagina.
			ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(page,smallNormal),
					document.right() - 2, document.top() + 45, 0);
	
			ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(lineaDatos.toString(), smallNormal),
					document.leftMargin() - 2, document.top() +20, 0);
            
            
            // The three footer texts sit 20 points below the body, inside the 50-point bottom
            // margin, placed left, centred and right.
            ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase("Chess WMS", smallNormal),
		        		  document.leftMargin() + 10, document.bottom() - 20, 0);
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase("Acme Logistica", smallNormal),
		        		  document.leftMargin() + 270, document.bottom() - 20, 0);
            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase("www.acmelogistica.example" , smallNormal),
		        		  document.right() - 1, document.bottom() - 20, 0);
         
        }
    }

    /**
     * Static fonts are created when the class is loaded, so they are ready before the first
     * constructor call uses them.
     */
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
    private static Font smallNormal = new Font(Font.FontFamily.HELVETICA,10, Font.NORMAL);
    private static Font tinysmallNormal = new Font(Font.FontFamily.HELVETICA,7, Font.NORMAL);
    
	private static Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    
    
    
    /**
     * Creando Lineas vacias.
     *
     * @param paragraph Parrafo al cual agregaremos las lineas vacias.
     * @param number numero de parrafos a agregar.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        // Adds one single-space paragraph per requested line; zero or a negative count adds
        // nothing.
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }   
    
  
	  /**
	   * Decodes an image file in two passes so a large picture is never loaded at full resolution.
	   */
	  public static Bitmap decodeScaledBitmapFromSdCard(String filePath,
	          int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
	    // outHeight, which calculateInSampleSize reads.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // The second pass decodes pixels using the computed sample size.
	    return BitmapFactory.decodeFile(filePath, options);
	  }
	  
	  /**
	   * Returns a sampling factor from the rounded height and width ratios; for a 2000 wide by
	   * 1500 high image and a 500 by 500 request, the ratios are 3 and 4, and 3 is returned.
	   */
	  public static int calculateInSampleSize(BitmapFactory.Options options,
          int reqWidth, int reqHeight) {
		  
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// When the image already fits both limits, no scaling is needed and 1 is returned.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
		              / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			
			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		

		// Picking the smaller ratio keeps both decoded dimensions at or above the request in the
		// worked case: 2000/3 and 1500/3 give about 667 by 500.
		return inSampleSize;
	  }
}
