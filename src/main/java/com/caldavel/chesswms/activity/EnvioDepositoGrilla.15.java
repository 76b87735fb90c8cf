package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteAgregaArticulo;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;

/**
 * Activity that lists the lot entries recorded for an article and lets each entry be deleted from
 * its row.
 */
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {


    /**
     * Static, so one typeface is shared by every instance of this activity and by both adapters.
     */
    public static Typeface typeface_roboto_regular;

    List<LoteAgregaArticulo> listaLoteArticulos;
    DatabaseManager manager;
    RecyclerView listaCantidadesSumadas;

    /**
     * Both adapters read resources and show toasts through this field and ignore the Context
     * passed to their constructors, so it must be assigned before any row is bound.
     */
    Context mContext;


    /**
     * BaseAdapter that draws the same row layout as the RecyclerView adapter below. A confirmed
     * delete replaces the grid's adapter with that RecyclerView adapter.
     */
    private class Adapter_dialog_carga_x_lote2 extends BaseAdapter implements
            PendingIntent.OnFinished {

        List<LoteAgregaArticulo> lista;
        private int selectedIndex;
        View mView;
        int tipoCarga;

        public Adapter_dialog_carga_x_lote2(Context con, List<LoteAgregaArticulo> lista, int tipoCarga) {
            this.lista = lista;
            // -1 means no row is selected.
            selectedIndex = -1;
            this.tipoCarga = tipoCarga;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Keeps the recycled view when there is one, so a row is only inflated when the list
            // has none to reuse.
            mView = convertView;
            try {
                if (mView == null) {
                    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    mView = inflater.inflate(R.layout.adapter_carga_x_lote_dialog, parent, false);
                }

                System.out.println("itemLista:" + position + "/" + lista.size());
                if (mView != null) {
                    LinearLayout ll_data = (LinearLayout) mView
                            .findViewById(R.id.ll_data);
                    TextView textView_adapter_vto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                    TextView textView_adapter_plt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                    TextView textView_adapter_blt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                    TextView textView_adapter_uni_peso = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                    ImageView imageView_adapter_delete = (ImageView) mView.findViewById(R.id.imageView_adapter_delete);
                    textView_adapter_vto.setTypeface(typeface_roboto_regular);
                    textView_adapter_plt.setTypeface(typeface_roboto_regular);
                    textView_adapter_blt.setTypeface(typeface_roboto_regular);
                    textView_adapter_uni_peso.setTypeface(typeface_roboto_regular);
                    textView_adapter_vto.setText(lista.get(position).getFecVto());
                    textView_adapter_plt.setText(String.valueOf(lista.get(position).getPallets()));
                    textView_adapter_blt.setText(String.valueOf(lista.get(position).getBultos()));
                    // A null, empty or unparsable weight stays 0 and the units are shown, so "abc"
                    // or "0" shows units while "2.5" shows the weight.
                    double peso = 0;
                    try {
                        if(lista.get(position).getPeso()!=null && !lista.get(position).getPeso().isEmpty())
                            peso = Double.parseDouble(lista.get(position).getPeso());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Shows the weight when there is one, otherwise the units
                    if(peso <= 0){
                        textView_adapter_uni_peso.setText(String.valueOf(lista.get(position).getUnidades()));
                    }
                    else{
                        // Shows the weight string as stored, so "2.50" appears exactly as typed,
                        // not as the parsed 2.5.
                        textView_adapter_uni_peso.setText(String.valueOf(lista.get(position).getPeso()));
                    }
                    // Id -1 marks the totals row, which cannot be deleted
                    if (lista.get(position).getId() == -1) {
                        // INVISIBLE keeps the icon's space, so the totals row lays out like the
                        // other rows.
                        imageView_adapter_delete.setVisibility(View.INVISIBLE);
                        textView_adapter_vto.setBackgroundColor(mContext.getResources().getColor(R.color.quilmes_blue));
                        textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.white));
                        // Rows are recycled, so the click handler must be cleared here or a view
                        // last used by a deletable entry would still open the delete dialog.
                        ll_data.setOnClickListener(null);
                    } else {
                        imageView_adapter_delete.setVisibility(View.VISIBLE);
                        textView_adapter_vto.setBackground(mContext.getResources().getDrawable(R.drawable.shape_azul));
                        textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.darkergray2));

                        ll_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The article is looked up again on each click. When it is not
                                // found, a toast is shown and nothing is deleted.
                                Articulo art = manager.obtenerArticuloxId(lista.get(position).getIdArticulo());
                                if (art == null) {
                                    Toast.makeText(mContext, "Error: No se pudo encontrar el art\u00edculo para eliminar.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                dialogEliminarArticuloAcumulado(lista.get(position).getId(), art, tipoCarga, position);
                            }
                        });
                    }

                } else return mView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mView;
        }

        /**
         * Deletes one entry by its record id, then reloads the article's entries and rebuilds the
         * grid so the totals row matches what remains.
         */
        public void dialogEliminarArticuloAcumulado(final int idLoteCuenta, final Articulo art, int tipoCarga, final int position) {

            new AlertDialog.Builder(EnvioDepositoGrilla.this)

                    .setMessage(getString(R.string.eliminar_producto_x_lote))
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            try {
                                manager.eliminarLoteAgregaArticulo(idLoteCuenta);
                                // Types 1, 2, 3 and 5 reload only the entries of that load type.
                                // Type 4 reloads every entry of the article. Any other value
                                // leaves listaLoteArticulos as it was before totals are added.
                                switch (tipoCarga) {
                                    case 1:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 1);
                                        break;
                                    case 2:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 2);
                                        break;
                                    case 3:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 3);
                                        break;
                                    case 4:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo());
                                        break;
                                    case 5:
                                        listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticuloYTipoCarga(art.getIdarticulo(), 5);
                                        break;
                                    default:
                                        break;
                                }
                                // Totals are added only after the reload, so they are computed
                                // from the list with the deleted entry already removed.
                                listaLoteArticulos = agregarTotalesALista(listaLoteArticulos, art.getUnidxblt(), art.getBltxpallet());
                                // A new adapter is needed because the RecyclerView adapter's list
                                // is final. From here on the grid is driven by that adapter, not
                                // this one.
                                Adapter_dialog_carga_x_lote adapterDialogoCarga = new Adapter_dialog_carga_x_lote(mContext, listaLoteArticulos, tipoCarga, art);
                                listaCantidadesSumadas.setAdapter(adapterDialogoCarga);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e10) {
                    }
                }
            }).create().show();
        }

        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            // Redraws every row so the new selection shows.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty grid.
            return (lista != null ? lista.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with an entry when the list changes.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {

        }
    }

    /**
     * RecyclerView adapter for the lot grid. It keeps the article and load type so a delete can
     * reload the list without looking them up again.
     */
    private class Adapter_dialog_carga_x_lote extends RecyclerView.Adapter<Adapter_dialog_carga_x_lote.ViewHolder> {

        private final List<LoteAgregaArticulo> lista;
        private final int tipoCarga;
        private final Articulo art;

        public Adapter_dialog_carga_x_lote(Context context, List<LoteAgregaArticulo> lista, int tipoCarga, Articulo art) {
            this.lista = lista;
            this.tipoCarga = tipoCarga;
            this.art = art;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_carga_x_lote_dialog, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LoteAgregaArticulo item = lista.get(position);

            // Typeface, colors and click handler are set on every bind because holders are reused
            // across entries.
            holder.textView_adapter_vto.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_plt.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_blt.setTypeface(typeface_roboto_regular);
            holder.textView_adapter_uni_peso.setTypeface(typeface_roboto_regular);

            holder.textView_adapter_vto.setText(item.getFecVto());
            holder.textView_adapter_plt.setText(String.valueOf(item.getPallets()));
            holder.textView_adapter_blt.setText(String.valueOf(item.getBultos()));

            double peso = 0;
            try {
                if (item.getPeso() != null && !item.getPeso().isEmpty())
                    peso = Double.parseDouble(item.getPeso());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (peso <= 0) {
                holder.textView_adapter_uni_peso.setText(String.valueOf(item.getUnidades()));
            } else {
                holder.textView_adapter_uni_peso.setText(String.valueOf(item.getPeso()));
            }

            // Id -1 marks the totals row; it gets no delete icon and no click handler.
            if (item.getId() == -1) {
                holder.imageView_adapter_delete.setVisibility(View.INVISIBLE);
                holder.textView_adapter_vto.setBackgroundColor(mContext.getResources().getColor(R.color.quilmes_blue));
                holder.textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.white));
                // Cleared so a holder reused from a deletable entry does not keep its delete
                // handler.
                holder.ll_data.setOnClickListener(null);
            } else {
                holder.imageView_adapter_delete.setVisibility(View.VISIBLE);
                holder.textView_adapter_vto.setBackground(mContext.getResources().getDrawable(R.drawable.shape_azul));
                holder.textView_adapter_vto.setTextColor(mContext.getResources().getColor(R.color.darkergray2));
                holder.ll_data.setOnClickListener(v -> {
                    dialogEliminarArticuloAcumulado(item.getId(), art, tipoCarga, position);
                });
            }
        }

        @Override
        public int getItemCount() {
            return lista != null ? lista.size() : 0;
        }

        /**
         * Deletes one entry by its record id, then rebuilds the grid from the database with the
         * totals row added again.
         */
        public void dialogEliminarArticuloAcumulado(final int idLoteCuenta, final Articulo art, int tipoCarga, final int position) {
            new AlertDialog.Builder(EnvioDepositoGrilla.this)
                    .setMessage(getString(R.string.eliminar_producto_x_lote))
                    .setPositiveButton(getString(R.string.si), (dialog, whichButton) -> {
                        try {
                            manager.eliminarLoteAgregaArticulo(idLoteCuenta);
                            // This reload always takes every entry of the article whatever
                            // tipoCarga is; tipoCarga is only handed on to the new adapter.
                            listaLoteArticulos = manager.obtenerTodosLoteAgregaArticuloPorArticulo(art.getIdarticulo());
                            listaLoteArticulos = agregarTotalesALista(listaLoteArticulos, art.getUnidxblt(), art.getBltxpallet());
                            // The list field is final, so the refreshed data needs a new adapter,
                            // not a notify call.
                            Adapter_dialog_carga_x_lote adapter = new Adapter_dialog_carga_x_lote(mContext, listaLoteArticulos, tipoCarga, art);
                            listaCantidadesSumadas.setAdapter(adapter);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).setNegativeButton(getString(R.string.no), (dialog, whichButton) -> dialog.dismiss()).create().show();
        }

        /**
         * Looks up a row's views once when it is inflated, so binding does not repeat
         * findViewById.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_data;
            TextView textView_adapter_vto;
            TextView textView_adapter_plt;
            TextView textView_adapter_blt;
            TextView textView_adapter_uni_peso;
            ImageView imageView_adapter_delete;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_data = itemView.findViewById(R.id.ll_data);
                textView_adapter_vto = itemView.findViewById(R.id.textView_adapter_vto);
                textView_adapter_plt = itemView.findViewById(R.id.textView_adapter_plt);
                textView_adapter_blt = itemView.findViewById(R.id.textView_adapter_blt);
                textView_adapter_uni_peso = itemView.findViewById(R.id.textView_adapter_uni);
                imageView_adapter_delete = itemView.findViewById(R.id.imageView_adapter_delete);
            }
        }
    }

}
