/*
 * Keeps the chosen printer and its history in static fields shared by the whole process, so they
 * last until the process ends. storePrinterHistoryInPreferences only writes the history out, and
 * nothing here reads it back.
 */
package com.caldavel.chesswms.printer;

import android.content.Context;
import android.content.SharedPreferences;

import com.zebra.sdk.printer.discovery.DiscoveredPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * Impresora elegida en la busqueda y el historial de las elegidas antes (la ultima primero),
 * guardado en las preferencias de ConfigurationPrinter.
 */
public class SelectedPrinterManager {

	private static final String KEY_HISTORIAL = "PRINTER_HISTORY";

	private static DiscoveredPrinter selectedPrinter;
	private static List<DiscoveredPrinter> historial = new ArrayList<DiscoveredPrinter>();

	public static DiscoveredPrinter getSelectedPrinter() {
		return selectedPrinter;
	}

	public static void setSelectedPrinter(DiscoveredPrinter printer) {
		selectedPrinter = printer;
		if (printer != null) {
			// Walks backwards so a removal doesn't shift unvisited indexes; any entry with the
			// same address is dropped before the printer goes to the front, so after this call
			// index 0 holds it.
			for (int i = historial.size() - 1; i >= 0; i--) {
				if (historial.get(i).address.equals(printer.address)) {
					historial.remove(i);
				}
			}
			historial.add(0, printer);
		}
	}

	//quitar la 0 tambien olvida la impresora elegida
	public static void removeHistoryItemAtIndex(int index) {
		if (index >= 0 && index < historial.size()) {
			historial.remove(index);
		}
		// This runs even when the index was out of range, e.g. index 0 on an empty history still
		// clears the selection.
		if (index == 0) {
			selectedPrinter = null;
		}
	}

	//una impresora por linea: "MAC|nombre"
	public static void storePrinterHistoryInPreferences(Context context) {
		StringBuilder valor = new StringBuilder();
		for (DiscoveredPrinter printer : historial) {
			// A printer without FRIENDLY_NAME is written with the text null as its name.
			valor.append(printer.address).append("|").append(printer.getDiscoveryDataMap().get("FRIENDLY_NAME")).append("\n");
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(ConfigurationPrinter.APP_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_HISTORIAL, valor.toString());
		// apply writes in the background, and the in-memory history is already current.
		editor.apply();
	}
}
