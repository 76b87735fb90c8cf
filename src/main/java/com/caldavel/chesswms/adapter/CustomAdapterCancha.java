/*
 * A BaseAdapter that lists PersonalPickingDao rows in the iconrow_canchapicking layout. getCount
 * and getItem read straight from the list given to the constructor. getView recycles rows through
 * a ViewHolder and sets only the text sizes of the row's five TextViews, which differ between
 * tablets and phones. Each list access is wrapped so that an exception is printed and a fallback
 * value is returned.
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
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.util.Util;

import java.util.List;

public class CustomAdapterCancha extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<PersonalPickingDao> originalData = null;
    private TextView title;

    public CustomAdapterCancha(Context context, List<PersonalPickingDao> lista) {
        super();
        this.originalData = lista;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        try {
            // A null list throws here and is reported as zero rows.
            return originalData.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int location) {
        try {
            return originalData.get(location);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Every position gets the same id, the current list size, so a 7-item list gives id 7
            // for each row.
            return originalData.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // findViewById runs only when a row is first inflated; recycled rows get their views
            // back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.iconrow_canchapicking, null);
                holder = new ViewHolder();
                holder.gestionpicking_tv_id = convertView.findViewById(R.id.gestionpicking_tv_id);
                holder.gestionpicking_tv_cancha = convertView.findViewById(R.id.gestionpicking_tv_cancha);
                holder.gestionpicking_tv_planillas = convertView.findViewById(R.id.gestionpicking_tv_planillas);
                holder.gestionpicking_tv_total_bultos = convertView.findViewById(R.id.gestionpicking_tv_total_bultos);
                holder.gestionpicking_tv_estado = convertView.findViewById(R.id.gestionpicking_tv_estado);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Sizes are in scaled pixels: 10 on phones and 16 on tablets. The planillas field is
            // one smaller, so it is 9 or 15.
            int textSize = 10;
            if (Util.isTablet(mContext))
                textSize = 16;

            holder.gestionpicking_tv_id.setTextSize(textSize);
            holder.gestionpicking_tv_cancha.setTextSize(textSize);
            holder.gestionpicking_tv_planillas.setTextSize(textSize - 1);
            holder.gestionpicking_tv_total_bultos.setTextSize(textSize);
            holder.gestionpicking_tv_estado.setTextSize(textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class ViewHolder {
        TextView gestionpicking_tv_id;
        TextView gestionpicking_tv_cancha;
        TextView gestionpicking_tv_planillas;
        TextView gestionpicking_tv_total_bultos;
        TextView gestionpicking_tv_estado;
    }
}
