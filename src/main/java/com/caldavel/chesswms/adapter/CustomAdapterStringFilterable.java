/*
 * A BaseAdapter for ArticuloVO items that shows each item's toString() in the spinner_item_gray
 * layout and filters by case-insensitive substring of getDsarticulo(). originalData holds the full
 * list and is only read. filteredData is what getCount, getItem and getView use. ItemFilter builds
 * a fresh matching list from originalData on each pass. publishResults then swaps that list into
 * filteredData and notifies the view, so every pass starts from the full set rather than from the
 * previous result.
 */
package com.caldavel.chesswms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.entidad.ArticuloVO;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterStringFilterable extends BaseAdapter implements Filterable {

    private Context mContext;

    private List<ArticuloVO> originalData = null;
    private List<ArticuloVO> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private TextView title;

    public CustomAdapterStringFilterable(Context context, List<ArticuloVO> lista) {
        super();
        // Both fields start as the same list. Filtering never changes originalData; it only
        // reassigns filteredData.
        this.filteredData = lista;
        this.originalData = lista;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        try {
            return filteredData.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int location) {
        try {
            return filteredData.get(location);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Every position gets the same id, the size of the filtered list.
            return filteredData.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View container = convertView;

        if (container == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            container = inflater.inflate(R.layout.spinner_item_gray, null);
        }

        // title is reassigned on every call, so it only ever refers to the row bound most
        // recently.
        title = container.findViewById(R.id.title);

        if (filteredData.get(position) != null) {
            title.setText(filteredData.get(position).toString());
        }

        return container;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // An empty constraint leaves this empty, and every description contains the empty
            // string, so all items pass.
            String filterString = "";

            if (constraint.toString() != null)
                filterString = constraint.toString();

            try {
                filterString = filterString.toLowerCase();
            } catch (Exception ex) {
            }

            FilterResults results = new FilterResults();
            // We implement here the filter logic
            List<ArticuloVO> nAutosList = originalData;
            // The result list is sized for the worst case, where every item matches.
            List<ArticuloVO> nAutoFilt = new ArrayList<ArticuloVO>(nAutosList.size());

            int count = nAutosList.size();
            final List<ArticuloVO> nlist = nAutoFilt;

            for (int i = 0; i < count; i++) {
                // With the constraint "TOR", the lowercased "tor" matches the description
                // "Tornillo".
                if (nAutosList.get(i).getDsarticulo().toLowerCase().contains(filterString)) {
                    nlist.add(nAutosList.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // We fill the list with the results of the filter
            filteredData = (ArrayList<ArticuloVO>) results.values;
            // results.values is the ArrayList built in performFiltering, so the cast holds.
            notifyDataSetChanged();
        }
    }
}
