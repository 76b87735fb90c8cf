/*
 * Turns a bitmap into one hex string, eight points per byte, so the printer draws it at the given
 * x and y.
 */
package com.caldavel.chesswms.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pasa un Bitmap a un comando grafico CPCL (EXPANDED-GRAPHICS): un bit por punto, 1 = negro.
 */
public class ParseBitmap {

	private Bitmap m_bmp;

	public ParseBitmap(Bitmap bmp) {
		m_bmp = bmp;
	}

	//"EG ancho_en_bytes alto x y datos_hex\r\n"; un punto es negro si su brillo es menor a 128
	public String ExtractGraphicsDataForCPCL(int x, int y) {
		int ancho = m_bmp.getWidth();
		int alto = m_bmp.getHeight();
		// Rows are padded to whole bytes: a width of 10 gives (10+7)/8 = 2 bytes, and the last 6
		// bits stay 0, white.
		int anchoBytes = (ancho + 7) / 8;
		StringBuilder datos = new StringBuilder();
		for (int fila = 0; fila < alto; fila++) {
			for (int b = 0; b < anchoBytes; b++) {
				int valor = 0;
				for (int bit = 0; bit < 8; bit++) {
					int col = b * 8 + bit;
					if (col < ancho) {
						int pixel = m_bmp.getPixel(col, fila);
						// Pixels with alpha 127 or less stay white whatever their colour.
						int brillo = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
						if (Color.alpha(pixel) > 127 && brillo < 128) {
							// The leftmost column is the high bit: bit 0 sets 0x80, bit 7 sets
							// 0x01.
							valor |= 0x80 >> bit;
						}
					}
				}
				datos.append(String.format("%02X", valor));
			}
		}
		return "EG " + anchoBytes + " " + alto + " " + x + " " + y + " " + datos + "\r\n";
	}
}
