package com.caldavel.chesswms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.entidad.CargaDescargaVO;
import com.caldavel.chesswms.entidad.DescargaVO;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Util extends Activity {

	/**
	 * Read in this file only by the error path of calcularCantidadesDescargadasAjuste. It must be
	 * set before that path runs.
	 */
	public static Context ctx;

	/**
	 * Se calculan las cantidades a descargadas en modo ajuste de stock.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param presentacion
	 *            presentacion
	 * @return
	 */
	public static String calcularCantidadesDescargadasAjuste(int cantidadBulto, int cantidadSuelto, int presentacion) {

		// A presentacion of 0 becomes 1 so the % and / below never divide by zero. With 1, every
		// suelto folds into bultos.
		if (presentacion == 0) {
			presentacion = 1;
		}

		// Carry whole bultos out of the suelto. Example: bulto 2, suelto 25, presentacion 12: 25 %
		// 12 = 1 and (25 - 1) / 12 = 2, so bulto 4 and suelto 1.
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		StringBuilder formatoClaveValor = new StringBuilder();
		// DecimalFormat built from a pattern uses the default locale's symbols. The separator in
		// the returned text may therefore be "," and not ".".
		DecimalFormat format = new DecimalFormat("0.00#");
		format.setDecimalSeparatorAlwaysShown(true);
		// Minimo dos decimales.
		format.setMinimumFractionDigits(2);
		// Máximo tres decimales.
		format.setMaximumFractionDigits(3);
		formatoClaveValor.append(String.valueOf(cantidadBulto));
		formatoClaveValor.append(".");

		// ###Extraer clave que se mostrará.###
		// Se agrega al string builder al suelto el 0 si es menor a
		// diez y un intervalo mayor a 0.
		if ((cantidadSuelto < 10) && (cantidadSuelto > 0)) {
			formatoClaveValor.append("0");
			// Se agrega al string builder el suelto.
			formatoClaveValor.append(String.valueOf(String.valueOf(cantidadSuelto)));
		}
		else {
			// Se agrega al string builder el suelto.
			formatoClaveValor.append(String.valueOf(String.valueOf(cantidadSuelto)));
		}

		// Returned unchanged if parsing or formatting throws. The failure is printed and logged,
		// not rethrown.
		String cantidad = "0.0";

		try {
			cantidad = format.format(Double.parseDouble(formatoClaveValor.toString()));

		}
		catch (Exception e) {
			e.printStackTrace();
			// Nested try, so a failure while logging cannot escape this method.
			try {
				guardaLog("Erro calcularCantidadesDescargadasAjuste ", ctx);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return cantidad;
	}

	/**
	 * Se calculan las cantidades a descargadas descontando la baja de stock.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param objetoStock
	 *            stock
	 * @return
	 */
	public static String calcularCantidadesDescargadas(int cantidadBulto, int cantidadSuelto, Stock objetoStock) {

		int presentacion = objetoStock.getUnidxblto();

		// When bltxpallet is nonzero the incoming cantidadBulto counts pallets and becomes bultos
		// before the carry. Doing it first matters: bultos carried from suelto must not be
		// multiplied. Example: 2 pallets, 10 bultos per pallet, suelto 25, 12 per bulto gives 20 +
		// 2 = 22 bultos and 1 suelto, shown as "22.001".
		if (objetoStock.getBltxpallet() != 0) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		// "000" left-pads the suelto to three digits. Bulto 3 with suelto 5 is returned as
		// "3.005".
		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Same conversion as calcularCantidadesDescargadas without the pallet step; cantidadBulto is
	 * taken as bultos.
	 */
	public static String calcularCantidadesSinPallet(int cantidadBulto, int cantidadSuelto, Stock objetoStock) {

		int presentacion = objetoStock.getUnidxblto();

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Se calculan las cantidades pallet, baja de stock, descarga.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param objetoStock
	 *            stock
	 * @return
	 */
	public static String calcularCantidadesDescargadasParaDescarga(int cantidadBulto, int cantidadSuelto,
			DescargaVO objetoStock) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblto());

		// Here the isCuentaPallet flag alone decides the pallet conversion, not a nonzero
		// bltxpallet. With the flag set and bltxpallet 0, the bulto part becomes 0 before the
		// carry.
		if (objetoStock.isCuentaPallet()) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Same carry and format as the DescargaVO overload, but the caller's IsCountPallet decides the
	 * pallet conversion. The text goes into a new ArticuloAcumulado with the deposit, article and
	 * mal estado flag.
	 */
	public static ArticuloAcumulado calcularCantidadesDescargadasParaDescarga_articuloacumulado(int cantidadBulto,
			int cantidadSuelto, final Articulo objetoStock, DatabaseManager databasemanager, final int iddeposito,
			boolean IngresaMalEstado, boolean IsCountPallet) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblt());

		if (IsCountPallet) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		databasemanager.obtenerDepositoxIdDepo(iddeposito);

		ArticuloAcumulado tempmostrable = new ArticuloAcumulado();
		tempmostrable.setMalestado(IngresaMalEstado);
		tempmostrable.setIddepo(iddeposito);
		tempmostrable.setIdarticulo(objetoStock.getIdarticulo());

		String cantidad = cantidadBulto + "." + formatter.format(new Integer(cantidadSuelto));
		tempmostrable.setCantidadAcumulada(cantidad);

		return tempmostrable;

	}

	public static ArticuloAcumulado calcularCantidadesDescargadasParaDescarga_articuloacumulado(int cantidadBulto,
			int cantidadSuelto, final DescargaVO objetoStock, DatabaseManager databasemanager, final int iddeposito,
			boolean IngresaMalEstado) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblto());

		if (objetoStock.isCuentaPallet()) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		databasemanager.obtenerDepositoxIdDepo(iddeposito);

		ArticuloAcumulado tempmostrable = new ArticuloAcumulado();
		tempmostrable.setMalestado(IngresaMalEstado);
		tempmostrable.setIddepo(iddeposito);
		tempmostrable.setIdarticulo(objetoStock.getIdArticulo());

		String cantidad = cantidadBulto + "." + formatter.format(new Integer(cantidadSuelto));
		tempmostrable.setCantidadAcumulada(cantidad);

		return tempmostrable;

	}

	/**
	 * Returns {bulto, suelto} after the same carry, without formatting.
	 */
	public static int[] calcularCantidadesYresto(int cantidadBulto, int cantidadSuelto, int presentacion) {

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		int[] vectoresita = new int[2];
		vectoresita[0] = cantidadBulto;
		vectoresita[1] = cantidadSuelto;
		return vectoresita;

	}

	/**
	 * Two-level carry: suelto folds into bultos by presentacionUnid, then bultos fold into pallets
	 * by presentacionBlto. Example: 0 pallets, 25 bultos, 30 suelto, 12 units, 10 bultos gives
	 * suelto 6, bultos 27, then {2, 7, 6}.
	 */
	public static int[] calcularPalletsCantidadesYresto(int cantidadPallets, int cantidadBulto, int cantidadSuelto,
			int presentacionUnid, int presentacionBlto) {

		if (presentacionUnid == 0) {
			presentacionUnid = 1;
		}

		if (cantidadSuelto >= presentacionUnid) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacionUnid;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacionUnid;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		// presentacionBlto must be positive whenever cantidadBulto is zero or more. Unlike
		// presentacionUnid it is not replaced when 0, and % by 0 throws ArithmeticException.
		if (cantidadBulto >= presentacionBlto) {
			int bulro = cantidadBulto % presentacionBlto;
			int dearr = (cantidadBulto - bulro) / presentacionBlto;

			cantidadPallets = cantidadPallets + dearr;
			cantidadBulto = bulro;
		}

		int[] vectoresita = new int[3];
		vectoresita[0] = cantidadPallets;
		vectoresita[1] = cantidadBulto;
		vectoresita[2] = cantidadSuelto;
		return vectoresita;

	}

	/**
	 * Devuelve el texto para los totales de la lista de bultos.
	 * 
	 * @param cantidadBulto
	 * @param cantidadSuelto
	 * @param presentacion
	 * @return string
	 */
	public static String calcularCantidadesDescargadasParaTotales(int cantidadBulto, int cantidadSuelto, int presentacion) {

		NumberFormat formatter = new DecimalFormat("000");

		// Magnitudes come from the raw inputs, before any carry changes cantidadBulto or
		// cantidadSuelto.
		int suelto_ = Math.abs(cantidadSuelto);
		int bulto_ = Math.abs(cantidadBulto);

		boolean esResultadoNegativo = false;

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}
		else if (cantidadSuelto < 0) {

			if (suelto_ >= presentacion) {
				int elSueltoRedondeaPorBulto = suelto_ % presentacion;
				int deArribaIgualdoBultoAMostrar = (suelto_ - elSueltoRedondeaPorBulto) / presentacion;

				cantidadSuelto = elSueltoRedondeaPorBulto;
				cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			}
			else {
				// Si el suelto sigue siendo menor a una unidad de
				// presentacion, se le deja el signo "-".
				if (cantidadBulto <= 0) {
					// When bulto is zero or negative, both parts keep their magnitudes and only a
					// leading "-" marks the sign. Example: bulto 0, suelto -5 gives "-0.005".
					cantidadSuelto = suelto_;
					cantidadBulto = bulto_;

					esResultadoNegativo = true;
				}
				else {
					// Borrow one bulto to cancel a negative suelto smaller than one presentacion.
					// Example: bulto 3, suelto -5, presentacion 12 gives bulto 2, suelto 7, shown
					// as "2.007".
					cantidadSuelto = presentacion - suelto_;
					cantidadBulto = bulto_ - 1;
				}
			}

		}
		else if (cantidadBulto < 0 & cantidadSuelto > 0) {
			cantidadSuelto = presentacion - cantidadSuelto;
			cantidadBulto = bulto_ - 1;

			esResultadoNegativo = true;
		}

		String clave = "";

		// No "-" when both parts are zero, so "-0.000" is never produced.
		if (esResultadoNegativo && (cantidadBulto != 0 || cantidadSuelto != 0)) {
			clave += "-";
		}

		// ###Extraer clave que se mostrará.###
		// Se agrega el bulto.
		clave += cantidadBulto;
		// Se agrega el punto de separación.
		clave += ".";
		// Se agrega el suelto.
		clave += formatter.format(new Integer(cantidadSuelto));

		return clave;

	}

	/**
	 * Devuelve bulto.suelto corregido a bultos y sueltos.
	 * 
	 * @param kiloconsuelto
	 *            String con formato bulto.suelto
	 * @param presentacion
	 *            cantidad de sueltos en un bulto
	 * @return string
	 */
	public static String calcularCantidadesDescargadas(String kiloconsuelto, int presentacion) {
		NumberFormat formatter = new DecimalFormat("000");

		int cantidadBulto = 0;
		int cantidadSuelto = 0;

		// Without a "." both parts stay 0 and the result is "0.000", so "5" yields "0.000". The
		// digits after the point are read as a whole count: "3.5" is 3 bultos and 5 sueltos, shown
		// as "3.005". Non-numeric parts throw NumberFormatException.
		if (kiloconsuelto.contains(".")) {
			// cantidadBulto es todo lo que está antes del punto.
			cantidadBulto = Integer.parseInt(kiloconsuelto.substring(0, kiloconsuelto.indexOf(".", 0)));
			// cantidadSuelto es todo lo que está después del punto.
			cantidadSuelto = Integer.parseInt(kiloconsuelto.substring(kiloconsuelto.indexOf(".", 0) + 1,
					kiloconsuelto.length()));
		}

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Devuelve bulto.suelto corregido a bultos y sueltos segun una
	 * presentación definida; si presentationspallet es 1 el suelto se muestra
	 * como 0.
	 * 
	 * @param bulto
	 *            parte bulto
	 * @param suelto
	 *            parte suelto
	 * @param presentacionDefinida
	 *            cantidad de sueltos en un bulto
	 * @param presentationspallet
	 *            unidades por bulto
	 * @return string
	 */
	public static String calcularCantidadesDescargadasParaVaciosAuto(int bulto, int suelto, int presentacionDefinida,
			int presentationspallet) {

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacionDefinida == 0) {
			presentacionDefinida = 1;
		}

		if (suelto >= presentacionDefinida) {
			int elSueltoRedondeaPorBulto = suelto % presentacionDefinida;
			int deArribaIgualdoBultoAMostrar = (suelto - elSueltoRedondeaPorBulto) / presentacionDefinida;

			bulto = bulto + deArribaIgualdoBultoAMostrar;
			suelto = elSueltoRedondeaPorBulto;
		}

		// Only the shown suelto is zeroed; bultos carried from it above stay in the bulto part.
		int sueltoAMostrar = suelto;
		if (presentationspallet == 1) {
			sueltoAMostrar = 0;
		}

		return bulto + "." + formatter.format(new Integer(sueltoAMostrar));

	}

	public static String calcularFormatoPeso(String peso) {
		NumberFormat formatter = new DecimalFormat("000");
		String kilos = peso;
		String grs = "0";
		if (peso.contains(".")) {
			kilos = peso.substring(0, peso.indexOf(".", 0));
			grs = peso.substring(peso.indexOf(".", 0) + 1, peso.length());
		}
		// Grams are left-padded: "12.5" gives "12.005" and "12" gives "12.000". Non-numeric grams
		// throw NumberFormatException.
		return kilos + "." + formatter.format(new Integer(grs));
	}

	public static String calcularFormatoPeso(String kgs, String grms) {
		// Grams are right-padded here, the opposite of the one-argument overload: "5" gives "500"
		// and "25" gives "250". Empty or longer than three digits gives "000".
		if (grms.length() < 3) {
			if (grms.length() == 2) {
				grms = grms + "0";
			}
			else if (grms.length() == 1) {
				grms = grms + "00";
			}
			else {
				grms = "000";
			}
		}
		else if (grms.length() != 3) {
			grms = "000";
		}

		String pesoRealEnFormato = kgs + "." + grms;
		return pesoRealEnFormato;
	}

	public static boolean esPar(int i) {
		return (i % 2 == 0);
	}

	/**
	 * Even positions get a random consonant or vowel, odd positions always a vowel. Names are
	 * exactly longitudMinima letters with the first uppercased. The bounds 21 and 5 equal the
	 * array lengths. A negative cantidad throws NegativeArraySizeException.
	 */
	public static String[] nameGenerator(int longitudMinima, int cantidad) {
		String[] vocales = { "a", "e", "i", "o", "u" };
		String[] consonantes = { "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v",
			"w", "x", "y", "z" };
		String[] todosLosNombres = new String[cantidad];

		for (int totalNombres = 0; totalNombres < cantidad; totalNombres++) {
			String miNombre = "";

			for (int i = 0; i < longitudMinima; i++) {
				if (i % 2 == 0) {

					if (new Random().nextBoolean()) {
						int indiceLetra = new Random().nextInt(21);
						String miConsonante = consonantes[indiceLetra];

						if (i == 0) {
							miNombre += miConsonante.toUpperCase();
						}
						else {
							miNombre += miConsonante;
						}
					}
					else {
						int indiceLetra = new Random().nextInt(5);
						String miVocal = vocales[indiceLetra];

						if (i == 0) {
							miNombre += miVocal.toUpperCase();
						}
						else {
							miNombre += miVocal;
						}
					}
				}
				else {
					int indiceLetra = new Random().nextInt(5);
					String miVocal = vocales[indiceLetra];

					if (i == 0) {
						miNombre += miVocal.toUpperCase();
					}
					else {
						miNombre += miVocal;
					}
				}
			}
			todosLosNombres[totalNombres] = miNombre;
		}

		System.out.println("Resultado: ");
		return todosLosNombres;
	}

	/**
	 * Builds 50 sample rows with transport ids drawn from 1 to 99. An exception in one iteration
	 * skips only that row. Progress goes out as "i|tope".
	 */
	public static List<CargaDescargaVO> generaDatosListaGestionDescarga(Context contextodatos) {
		List<CargaDescargaVO> varios = new ArrayList<CargaDescargaVO>();

		DatabaseManager objetoDatabasemanager = DatabaseManager.getInstance();

		String[] codigosDeCarga = new String[50];
		String[] lasFechas = new String[50];
		String[] lostipos = new String[50];
		String[] losTransportes = new String[50];
		String[] bultos = new String[50];
		String[] kilos = new String[50];
		String[] kilosempy = new String[50];

		String clave = "";
		int tope = 50;
		int numero = 12358;
		int year = 2013;
		DecimalFormat formatteroff = new DecimalFormat("000");
		System.out.println("INICIO GENERACION DATOS FICTICIOS : " + tope);

		for (int i = 0; i < tope; i++) {
			try {

				// Codes count down from 12357 and years from 2012, one step per row.
				numero = numero - 1;
				clave = formatteroff.format(new Integer(numero));
				codigosDeCarga[i] = clave;

				year = year - 1;
				lasFechas[i] = "16/08/" + String.valueOf(year);
				lostipos[i] = i <= 50 ? "1" : "2";
				losTransportes[i] = String.valueOf(objetoDatabasemanager
					.obtenerTransportexID((int) (Math.random() * 99) + 1).getCodigotransporte());
				bultos[i] = String.valueOf(28);
				kilos[i] = String.valueOf(28);
				boolean esunpar = esPar(i);

				String mate = "";
				if (esunpar && i > 100) {
					mate = "SI";
				}

				kilosempy[i] = mate;

				CargaDescargaVO fila = new CargaDescargaVO(null, codigosDeCarga[i], lasFechas[i], lostipos[i],
					losTransportes[i], bultos[i], kilos[i], kilosempy[i]);
				varios.add(fila);

				System.out.println("GENERANDO DATOS FICTICIOS " + i + "/" + tope);
				try {
					// Logeamos datos en loader.
					Intent apertura = new Intent("KEY_BROADCAST_GESTIONDESCARGA");
					apertura.putExtra("KEY_BROADCAST_GESTIONDESCARGA_PROCBUSCA", String.valueOf(i) + "|" + tope);
					contextodatos.sendBroadcast(apertura);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.out.println("FIN GENERACION DATOS FICTICIOS");
		return varios;

	}

	/**
	 * Builds 400 sample rows: "DES" for even i up to 100, "CAR" otherwise. There is no per-row
	 * catch, so one failing transport lookup ends the whole call.
	 */
	public static List<CargaDescargaVO> generaDatosListaPreDescarga() {
		List<CargaDescargaVO> varios = new ArrayList<CargaDescargaVO>();

		String[] lostipos = new String[400];
		String[] codigosDeCarga = new String[400];
		String[] lasFechas = new String[400];
		String[] lasSucursales = new String[400];
		String[] losTransportes = new String[400];
		String[] bultos = new String[400];
		String[] kilos = new String[400];

		int tope = 400;
		int numero = 12358;
		int year = 2013;
		DecimalFormat formatteroff = new DecimalFormat("000");
		DatabaseManager instancia = DatabaseManager.getInstance();
		boolean mate = false;

		for (int i = 0; i < tope; i++) {

			boolean esunpar = Util.esPar(i);
			String lomasima = "CAR";

			if (esunpar && i <= 100) {
				lomasima = "DES";
			}

			lostipos[i] = lomasima;
			numero = numero - 1;
			codigosDeCarga[i] = formatteroff.format(new Integer(numero));
			year = year - 1;
			lasFechas[i] = "16/08/" + String.valueOf(year);
			lasSucursales[i] = i <= 50 ? "1" : "2";
			losTransportes[i] = String.valueOf(instancia
				.obtenerTransportexID((int) (Math.random() * 99) + 1).getCodigotransporte());
			bultos[i] = String.valueOf(((int) (Math.random() * 10) + 1) * i);
			kilos[i] = String.valueOf(((int) (Math.random() * 10) + 1) * i);

			mate = false;

			int pallets = (int) (Math.random() * 5) + 1;

			kilos[i] = String.valueOf(i * pallets);

			CargaDescargaVO fila = new CargaDescargaVO(lostipos[i], codigosDeCarga[i], lasFechas[i], lasSucursales[i],
				losTransportes[i], bultos[i], kilos[i], null, pallets, mate);
			varios.add(fila);
		}

		return varios;

	}

	public static void procesaDeposito(JsonArray arregloDeposito, DatabaseManager appli, Context loginActivity,
		Gson gson) {

		Deposito nuevoDeposito = null;
		appli.borrarTablaDeposito();
		int po = 0;

		// Create "Todos" element
		nuevoDeposito = new Deposito();
		nuevoDeposito.setMalestado(false);
		nuevoDeposito.setDsdepo(loginActivity.getString(R.string.todosM));
		nuevoDeposito.setIddepo(0);
		appli.crearDeposito(nuevoDeposito);


		for (JsonElement datoJson : arregloDeposito) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				// po is incremented before the send so progress reads 1..size as
				// "po|size|DEPOSITO". A failed broadcast is only printed. A failure in Gson or the
				// insert propagates and stops the load partway.
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloDeposito.size() + "|" + "DEPOSITO");
				loginActivity.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Deposito persona = gson.fromJson(datoJson, Deposito.class);
			appli.crearDeposito(persona);
		}
	}

	/**
	 * Rows are inserted with no clearing step first.
	 */
	public static void procesaMovimientoStock(JsonArray arregloW, DatabaseManager appli, Context loginActivity,
		Gson gson) {

		int po = 0;
		for (JsonElement datoJson : arregloW) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloW.size() + "|" + "MOVIMIENTO_STOCK");
				loginActivity.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			MovimientoStock persona = gson.fromJson(datoJson, MovimientoStock.class);
			appli.crearMovimiento_Stock(persona);
			System.out.println(datoJson);
		}
	}

	public static void procesaSeguridad(JsonArray arregloSeguridad, DatabaseManager appli, Context datoContext,
		Gson gson) {

		int po = 0;
		for (JsonElement datoJson : arregloSeguridad) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloSeguridad.size() + "|" + "SEGURIDAD");
				datoContext.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Seguridad modelServer = gson.fromJson(datoJson, Seguridad.class);
			appli.crearSeguridad(modelServer);
		}
	}

	public static void procesaDetalleCarga(JsonArray arregloSeguridad, DatabaseManager appli, Context datoContext,
		Gson gson) {

		int po = 0;
		for (JsonElement datoJson : arregloSeguridad) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloSeguridad.size() + "|" + "SEGURIDAD");
				datoContext.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Seguridad modelServer = gson.fromJson(datoJson, Seguridad.class);
			appli.crearSeguridad(modelServer);
		}
	}
}
