/*
 * An ArrayAdapter for an autocomplete field that shows ItemAutoComplete entries as text tinted
 * with each entry's hex color and narrows them by case-insensitive substring match. The
 * constructor keeps the given list as the adapter's live contents and takes a copy in tempItems,
 * which every filter pass searches. performFiltering collects matches into the shared suggestions
 * list. publishResults then clears the adapter and refills it from those matches. getView reads
 * from items, the same list handed to the ArrayAdapter, so it shows whatever the last filter pass
 * left.
 */
package com.caldavel.chesswms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldavel.chesswms.clases.ItemAutoComplete;

import java.util.ArrayList;
import java.util.List;

public class AdapterAutoCompleteContain extends ArrayAdapter {
    private Context context;
    private int resource;
    private List<ItemAutoComplete> items, tempItems, suggestions;

    public AdapterAutoCompleteContain(@NonNull Context context, int resource, @NonNull List<ItemAutoComplete> objects) {
        super(context, resource, 0, objects);
        this.context=context;
        this.resource=resource;
        this.items =objects;
        // The copy is taken before any filtering, so later passes still search the full set after
        // clear() and addAll() have rewritten the adapter's own list.
        tempItems=new ArrayList<ItemAutoComplete>(items);

        suggestions=new ArrayList<ItemAutoComplete>();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent){
        View view=convertView;
        if (convertView==null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view= inflater.inflate(resource,parent,false);
        }
        // items is the list the ArrayAdapter mutates, so the position indexes the currently
        // filtered contents.
        ItemAutoComplete something=items.get(position);
        if(something!=null){
            // Only a layout whose root is a TextView gets text and color; any other view is
            // returned untouched.
            if (view instanceof TextView){
                ((TextView) view).setText(something.getTexto());
                // If the hex string cannot be parsed, the text keeps the layout's own color.
                try {
                    ((TextView) view).setTextColor(Color.parseColor(something.getColorHex()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return view;
    }

    Filter nameFilter=new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Whatever is returned here is the text the field shows once an entry is picked.
            return ((ItemAutoComplete)resultValue).getTexto();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty FilterResults with count 0, which publishResults
            // treats as no matches and clears the list.
            if(constraint!=null){
                suggestions.clear();
                for (ItemAutoComplete something:tempItems){
                    // Both sides are lowercased, so the constraint "ab" matches an entry whose
                    // text is "Cabo".
                    if (something.getTexto().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(something);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values=suggestions;
                filterResults.count=suggestions.size();
                return filterResults;
            }else{
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // A positive count replaces the contents with the matches; a zero count leaves the
                // list empty.
                if (results != null && results.count > 0) {
                    clear();
                    if (results != null) {
                        if (results.count > 0) {
                            addAll((List) results.values);
                        }
                    }
                    notifyDataSetChanged();
                } else if (results != null && results.count == 0) {
                    clear();
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
