/*
 * An ArrayAdapter that shows each MovimientoStock's description in adapter_item with fixed font,
 * size, color and background. It implements DemoAdapter so callers can append items or replace
 * them all. The list constructor scans the items once and sets isRanking when any item's ranking
 * exceeds 1. Rows are reported as two view types by position parity.
 */
package com.caldavel.chesswms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.dao.MovimientoStock;

import java.util.Iterator;
import java.util.List;

public class DefaultListAdapter extends ArrayAdapter<MovimientoStock> implements DemoAdapter {
    private final LayoutInflater layoutInflater;
    private boolean isRanking;
    private Context context;

    public DefaultListAdapter(Context context, List<MovimientoStock> items) {
        super(context, 0, items);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        //Verificar si hay ranking
        Iterator<MovimientoStock> it = items.iterator();
        // The scan stops at the first ranking above 1; rankings 1, 1, 3 set the flag on the third
        // item, while all values of 1 or less leave it false.
        while (it.hasNext()) {
            MovimientoStock item = it.next();
            if (item.getRanking() > 1) {
                isRanking = true;
                break;
            }
        }
    }

    /**
     * Starts empty with isRanking false; items arrive later through setItems or appendItems.
     */
    public DefaultListAdapter(Context context) {
        super(context, 0);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MovimientoStock item;
        // getItem throws for a position outside the list.
        try {
            item = getItem(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_item, parent, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Sin item o sin vista no hay nada que mostrar
            return null;
        }
        try {
            TextView textView = convertView.findViewById(R.id.textview);
            LinearLayout ln_main = convertView.findViewById(R.id.ln_main);
            // Styling is reapplied on every bind because a recycled view may come from any earlier
            // row.
            ln_main.setBackground(context.getResources().getDrawable(R.drawable.selectable_gray_background));
            textView.setTypeface(Actividad.typeface_roboto_regular);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.darkergray2));
            textView.setText(item.getDescmov());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // Even positions are type 1 and odd positions type 0. With two view types, the ListView
        // recycles each parity separately even though both use the same layout.
        return position % 2 == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void appendItems(List<MovimientoStock> newItems) {
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<MovimientoStock> moreItems) {
        // Replacing the items clears the list, then goes through appendItems, so both paths end in
        // the same notify.
        clear();
        appendItems(moreItems);
    }
}
