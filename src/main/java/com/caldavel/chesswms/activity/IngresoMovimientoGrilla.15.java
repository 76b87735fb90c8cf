package com.caldavel.chesswms.activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import java.util.Iterator;
import java.util.List;

public class IngresoMovimientoGrilla extends Actividad {
    private ListView listView;
    private int position_selected_item;
    private GridAdapter_realDif m_adapter;
    private GridAdapter m_adapter_sinfres;
    private Dialog dialog_sele_ariculo;
    private DatabaseManager manager;
    private Articulo sele_articulo;

    Articulo articuloSeleccionado;

    private int esConfirmaDEPOSITO =  0;
    private class GridAdapter extends BaseAdapter implements android.app.PendingIntent.OnFinished {

        List<ArticuloMovimiento> lista;
        List<ArticuloMovimiento> listaAgrupacion;

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An index out of range or a null list gives null instead of an exception.
            try {
                return lista.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Articles with more than one movement toggle their expand flag. An article with one
         * movement or none instead becomes the selected row. The list is refreshed either way.
         */
        public void expandCollapsLines(int position){
            listaAgrupacion = manager.obtenerArticuloMovimientoXiDArticulo(lista.get(position).getArt());
            if(listaAgrupacion.size() > 1){


                if(!lista.get(position).isExpand()){
                    lista.get(position).setExpand(true);
                }else{
                    lista.get(position).setExpand(false);
                }

            }else{
                position_selected_item = position;
            }

            notifyDataSetChanged();




        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
            // Finishing a pending intent only logs; no data changes.
            System.out.println("itemLista 1 ->FINISH LOADING");

        }
    }
    class CustomAdapterSeleccionArticulo extends BaseAdapter {

        private Context mContext;
        private List<Articulo> list_items;

        public Typeface typeface_bold;
        public Typeface typeface_regular;

        public CustomAdapterSeleccionArticulo(Context context, List<Articulo> list_items) {
            mContext = context;
            this.list_items = list_items;

            // Both fonts are loaded once per adapter, not once per row.
            typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
            typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            try {
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.iconrow_lista_sele_articulo, null);
                }

                final TextView tv_codigo = (TextView) v.findViewById(R.id.dialog_sele_articulo_cod);
                final TextView tv_descripcin = (TextView) v.findViewById(R.id.dialog_sele_articulo_desc);
                LinearLayout main = (LinearLayout) v.findViewById(R.id.dialog_sele_articulo_main);

                // The size check runs after get(position), so it never guards the lookup. A bad
                // index throws, and the outer catch handles it.
                if (list_items.get(position) != null && list_items.size() > 0) {
                    tv_codigo.setTypeface(typeface_bold);
                    tv_descripcin.setTypeface(typeface_regular);


                    tv_codigo.setText("#" + String.valueOf(list_items.get(position).getId()));
                    tv_descripcin.setText(list_items.get(position).getDsarticulo());


                    // The listener is set again on every bind, so a recycled row always selects
                    // the article at its current position.
                    main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            sele_articulo = list_items.get(position);

                            try {
                                // A failed dismiss is only printed, and the pick is still applied.
                                dialog_sele_ariculo.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Every movement's selection flag is cleared first, so at most one
                            // movement is marked after a pick.
                            if (sele_articulo != null) {
                                int posicion_cero = -1;

                                for (ArticuloMovimiento item :
                                        listaMovimientos) {
                                    item.setEstaSeleccionado(false);
                                }

                                // mark the first movement of the chosen article and remember its row
                                int contador = 0;
                                for (ArticuloMovimiento m : listaMovimientos) {

                                    if (m.getArt() == sele_articulo.getId()) {
                                        posicion_cero = contador;
                                        articuloSeleccionado = sele_articulo;
                                        m.setEstaSeleccionado(true);
                                        // Only the first movement of the article is marked; the
                                        // loop stops there, so later movements of the same article
                                        // stay unmarked.
                                        break;


                                    }

                                    contador++;



                                }

                                // This stays -1 when the article has no movement. Then
                                // articuloSeleccionado is kept, and the list is neither refreshed
                                // nor scrolled, although the flags were already cleared.
                                if (posicion_cero >= 0) {
                                    try {

                                        // Only the value 1 refreshes m_adapter; any other value
                                        // refreshes m_adapter_sinfres.
                                        if(esConfirmaDEPOSITO == 1){
                                            m_adapter.notifyDataSetChanged();
                                        }else{
                                            m_adapter_sinfres.notifyDataSetChanged();
                                        }

                                        // The index counts within listaMovimientos, so it lands on
                                        // the right row only while the list shows those movements
                                        // in the same order.
                                        listView.setSelection(posicion_cero);
                                        listView.requestFocus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    });


                }
            } catch (Exception e) {
                // Any binding failure is printed, and the view is returned as it stands, unfilled
                // for this position.
                e.printStackTrace();
            }

            return v;
        }
    }

    class CustomAdapterOpciones extends BaseAdapter {

        private Context mContext;
        private List<String> list_items;

        public CustomAdapterOpciones(Context context, List<String> list_items) {
            mContext = context;
            this.list_items = list_items;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_opciones_resumen, null);
            }

            final TextView tv_codigo = (TextView) v.findViewById(R.id.tv_diavisita);

            if (list_items.get(position) != null && list_items.size() > 0) {

                tv_codigo.setText(list_items.get(position).toUpperCase());

                tv_codigo.setTextSize(16);
                tv_codigo.setTypeface(typeface_roboto_regular);
            }


            return v;
        }


    }

}
