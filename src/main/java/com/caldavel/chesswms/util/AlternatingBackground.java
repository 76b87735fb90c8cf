/*
 * Draws grey bands on the base canvas, under cell backgrounds and text, each time iText lays out a
 * part of the table.
 */
package com.caldavel.chesswms.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPTableEvent;

/**
 * Pinta de gris claro una de cada dos filas de datos de la tabla (la cabecera no).
 */
public class AlternatingBackground implements PdfPTableEvent {

    @Override
    public void tableLayout(PdfPTable table, float[][] widths, float[] heights, int headerRows, int rowStart, PdfContentByte[] canvases) {
        PdfContentByte fondo = canvases[PdfPTable.BASECANVAS];
        // widths holds the column edges of each row, and heights one more y value than there are
        // rows. Starting at headerRows + 1 leaves the first data row white: with one header row,
        // rows 2, 4 and 6 are shaded.
        for (int fila = headerRows + 1; fila < widths.length; fila += 2) {
            float[] bordes = widths[fila];
            fondo.saveState();
            fondo.setColorFill(new BaseColor(235, 235, 235));
            // Each band spans from the first to the last column edge, and from the row's bottom y
            // up to its top.
            fondo.rectangle(bordes[0], heights[fila + 1], bordes[bordes.length - 1] - bordes[0], heights[fila] - heights[fila + 1]);
            fondo.fill();
            fondo.restoreState();
        }
    }
}
