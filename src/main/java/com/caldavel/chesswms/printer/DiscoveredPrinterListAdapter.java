/*
 * Backs a ListView with printers as discovery reports them. addPrinter appends and refreshes the
 * list at once, and getPrinter maps a tapped row back to its DiscoveredPrinter.
 */
package com.caldavel.chesswms.printer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zebra.sdk.printer.discovery.DiscoveredPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de impresoras halladas en la busqueda: nombre arriba, MAC abajo.
 */
public class DiscoveredPrinterListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row position equals list index, which getItemId also returns, so positions hold only until
	 * the list changes.
	 */
	private List<DiscoveredPrinter> printers = new ArrayList<DiscoveredPrinter>();

	public DiscoveredPrinterListAdapter(Context context) {
		this.context = context;
	}

	public void addPrinter(DiscoveredPrinter printer) {
		printers.add(printer);
		notifyDataSetChanged();
	}

	public void clearPrinters() {
		printers.clear();
	}

	public DiscoveredPrinter getPrinter(int position) {
		return printers.get(position);
	}

	@Override
	public int getCount() {
		return printers.size();
	}

	@Override
	public Object getItem(int position) {
		return printers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they come; only new rows inflate the platform two-line
			// layout whose text1 and text2 are filled below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DiscoveredPrinter printer = printers.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(printer.getDiscoveryDataMap().get("FRIENDLY_NAME"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(printer.address);
		return convertView;
	}
}
