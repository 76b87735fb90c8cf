package com.caldavel.chesswms.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.util.List;

/**
 * This activity lists movement articles in a grid and keeps the view mode, the selection and the
 * header list used by the rows.
 */
public class IngresoMovimientoGrilla extends Actividad {

    private Context mContext;
    private DatabaseManager manager;
    private GridAdapter m_adapter_sinfres;
    EditText campoBusquedaEnLista;
    /**
     * This is set by long presses and by expandCollapsLines when an article has no lots.
     */
    private int position_selected_item;
    /**
     * When true, a long press shows the movement origin instead of the options dialog.
     */
    private boolean modoLectura = false;
    /**
     * Any nonzero value forces the vto label visible on every row.
     */
    private int esConfirmaDEPOSITO = 0;
    /**
     * Only element 0 is read, for its getMvtorigen().
     */
    private List<ttCab> listattCab;


    /**
     * This adapter gives one row per ArticuloMovimiento. Articles with several movements show
     * summed quantities and can expand into one subline per movement.
     */
    private class GridAdapter extends BaseAdapter
            implements PendingIntent.OnFinished {
        List<ArticuloMovimiento> lista;
        List<ArticuloMovimiento> listaAgrupacion;
        Articulo articulo;
        private int selectedIndex;
        View mView;

        /**
         * The context argument is not stored; inflation uses the activity's mContext. A
         * selectedIndex of -1 means no row is selected.
         */
        public GridAdapter(Context context, List<ArticuloMovimiento> lista) {
            this.lista = lista;
            selectedIndex = -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // This field is shared by every call and is only meaningful during the current bind.
            this.mView = convertView;
            try {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    this.mView = inflater.inflate(
                            R.layout.adapter_table_item_detalle_remito, null);
                }


                System.out.println("itemLista:" + position + "/" + lista.size());
                // This can only be null if inflation returned null; the view is then returned
                // unbound.
                if (this.mView == null) {
                    return this.mView;
                }
                TextView labelArt = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_art);
                ImageButton imb_select = (ImageButton) this.mView
                        .findViewById(R.id.imb_expandir);

                TextView labelDSTtitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_des);
                TextView labelPesoTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_peso);
                TextView label_vtoTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_vto);
                TextView labelPltTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_plt);
                TextView labelBltTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_blt);
                TextView labelUniTitle = (TextView) this.mView
                        .findViewById(R.id.textView_adapter_uni);


                // setTextSize(float) uses sp. Tablets get 16 and phones 10, and vto is always one
                // point smaller.
                labelArt.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelDSTtitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                label_vtoTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 15 : 9);
                labelPltTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelBltTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelUniTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                labelPesoTitle.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);

                LinearLayout ll_dataLInear = (LinearLayout) this.mView.findViewById(R.id.ll_data);


                final ArticuloMovimiento article = lista.get(position);
                articulo = manager.obtenerArticuloxId(article.getArt());
                if (article != null) {

                    // A vto counts as missing when it is null, the literal text "null" or empty.
                    // Precedence is the real vto, then the activo fijo label, then blank.
                    if (article.getVto() != null && !article.getVto().equals("null") && !article.getVto().equals("")) {
                        label_vtoTitle.setText("" + article.getVto());
                    } else if (articulo != null && articulo.isActivofijo()) {
                        label_vtoTitle.setText(R.string.activo_fijo);
                    } else
                        label_vtoTitle.setText("");
                    // Totals are summed across every movement of the same article, not just this
                    // row.
                    int plt = 0, blt = 0, uni = 0;
                    float weigth = 0;
                    // The grouping is queried from the database on every bind of every row.
                    listaAgrupacion = manager.obtenerArticuloMovimientoXiDArticulo(article.getArt());

                    // More than one movement for the article makes this a grouped row. Activo fijo
                    // gets the vertical-dots background. Others get the blue plus button and a
                    // blank vto, since the group can mix several expiries.
                    if (listaAgrupacion.size() > 1) {

                        if (articulo != null && articulo.isActivofijo()) {
                            mView.findViewById(R.id.imb_expandir).
                                    setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                            mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                        } else {
                            mView.findViewById(R.id.imb_expandir).
                                    setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                            mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            imb_select.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));
                            label_vtoTitle.setText("");
                        }

                        // The loop variable hides the articulo field, so the field still holds the
                        // Articulo looked up above.
                        for (ArticuloMovimiento articulo : listaAgrupacion) {

                            plt += articulo.getPlt();
                            blt += articulo.getBlt();
                            uni += articulo.getUni();
                            weigth += articulo.getPeso();
                        }

                        // The result is read as pallets, bundles and units at indices 0, 1 and 2.
                        // Its inputs are the summed units, bundles and pallets plus this row's
                        // getUnidxblt() and getBltoxpal().
                        int rxb[] = Util.reCalcularCantidades(uni, blt, plt, article.getUnidxblt(), article.getBltoxpal());
                        labelPltTitle.setText(String.valueOf(rxb[0]));
                        labelBltTitle.setText(String.valueOf(rxb[1]));
                        labelUniTitle.setText(String.valueOf(rxb[2]));
                        try {
                            labelPesoTitle.setText(String.valueOf(weigth));
                        } catch (Exception eqqw) {
                            eqqw.printStackTrace();
                        }

                    } else {
                        // This single-movement branch repeats the vto resolution and also colours
                        // the activo fijo label blue.
                        if (article.getVto() != null && !article.getVto().equals("null") && !article.getVto().equals("")) {
                            label_vtoTitle.setText("" + article.getVto());
                        } else {
                            articulo = manager.obtenerArticuloxId(article.getArt());
                            if (articulo != null && articulo.isActivofijo()) {
                                label_vtoTitle.setText(R.string.activo_fijo);
                                label_vtoTitle.setTextColor(getResources().getColor
                                        (R.color.quilmes_azul_botones));

                            } else
                                label_vtoTitle.setText("");
                        }
                        // A transparent background is the only expand affordance a single-movement
                        // row gets here.
                        imb_select.setBackgroundColor(Color.TRANSPARENT);

                        labelPltTitle.setText(String.valueOf(article.getPlt()));
                        labelBltTitle.setText(String.valueOf(article.getBlt()));
                        labelUniTitle.setText(String.valueOf(article.getUni()));
                        try {
                            labelPesoTitle.setText(String.valueOf(article.getPeso()));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    // region manejo de la expansion del stock_table

                    if (listaAgrupacion.size() > 1) {
                        if (article.isExpand()) {
                            if (articulo != null && articulo.isActivofijo()) {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                imb_select.setImageDrawable(getResources().getDrawable(R.drawable.menos_blanco_22_17));
                                // The container is cleared before it is refilled because a
                                // recycled convertView may still hold sublines from another row.
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.VISIBLE);
                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();


                                // This vertical wrapper holds one inflated subline per movement.
                                LinearLayout linearLV = new LinearLayout(IngresoMovimientoGrilla.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearLV.setLayoutParams(params);
                                linearLV.setGravity(Gravity.CENTER_VERTICAL);
                                linearLV.setOrientation(LinearLayout.VERTICAL);


                                if (listaAgrupacion != null && listaAgrupacion.size() > 1) {
                                    for (final ArticuloMovimiento articulo : listaAgrupacion) {

                                        View view = null;
                                        // Each subline reuses the full row layout. Article and
                                        // description are blanked below, so only vto and
                                        // quantities show.
                                        LayoutInflater flanterH = (LayoutInflater)
                                                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        view = flanterH
                                                .inflate(
                                                        R.layout.adapter_table_item_detalle_remito,
                                                        null);
                                        ImageButton imb_selectH = (ImageButton) view
                                                .findViewById(R.id.imb_expandir);

                                        TextView labelArtH = (TextView) view
                                                .findViewById(R.id.textView_adapter_art);
                                        TextView labelDSTH = (TextView) view
                                                .findViewById(R.id.textView_adapter_des);

                                        TextView label_vtoTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_vto);
                                        TextView labelPltTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_plt);
                                        TextView labelBltTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_blt);
                                        TextView labelUniTitleH = (TextView) view
                                                .findViewById(R.id.textView_adapter_uni);
                                        labelArtH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelDSTH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        label_vtoTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 15 : 9);
                                        labelPltTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelBltTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);
                                        labelUniTitleH.setTextSize(Util.isTablet(getApplicationContext()) ? 16 : 10);

                                        // A long press on a subline targets that specific movement
                                        // id. position_selected_item still records the parent
                                        // row's position.
                                        view.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                System.out.println("pos selected " + position_selected_item);
                                                position_selected_item = position;
                                                if (!modoLectura) {
                                                    dialogOpcionesLista(articulo.getArt(), articulo.getId());
                                                }
                                                // Returning false lets the event continue past this
                                                // listener.
                                                return false;
                                            }
                                        });


                                        // Sublines show not-counted movements in italic and
                                        // counted ones in bold italic.
                                        if (!articulo.isContado()) {
                                            labelArtH.setTypeface(typeface_roboto_italic);
                                            labelDSTH.setTypeface(typeface_roboto_italic);
                                            label_vtoTitleH.setTypeface(typeface_roboto_italic);

                                        } else {
                                            labelArtH.setTypeface(typeface_bold_roboto_italic);
                                            labelDSTH.setTypeface(typeface_bold_roboto_italic);
                                            label_vtoTitleH.setTypeface(typeface_bold_roboto_italic);
                                        }
                                        imb_selectH.setBackgroundColor(Color.TRANSPARENT);
                                        labelArtH.setText("");
                                        labelDSTH.setText("");


                                        // Unlike the main row, an empty vto is not tested here; it
                                        // shows as blank either way.
                                        if (articulo.getVto() != null && !articulo.getVto().equals("null")) {
                                            label_vtoTitleH.setText("" + articulo.getVto());
                                            label_vtoTitle.setTextColor(getResources().getColor
                                                    (R.color.quilmes_azul_botones));

                                        } else {
                                            label_vtoTitleH.setText("");
                                        }
                                        labelPltTitleH.setText(String.valueOf(articulo.getPlt()));
                                        labelBltTitleH.setText(String.valueOf(articulo.getBlt()));
                                        labelUniTitleH.setText(String.valueOf(articulo.getUni()));

                                        linearLV.setBackgroundColor(Color.TRANSPARENT);

                                        linearLV.addView(view);
                                    }
                                    mView.findViewById(R.id.ln_datos_vencimientos).setBackgroundColor(Color.TRANSPARENT);
                                    ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).addView(linearLV);
                                    mView.findViewById(R.id.ln_datos_vencimientos).setLayoutParams(new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else
                                    ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.noicon));
                            }

                        } else {
                            if (articulo != null && articulo.isActivofijo()) {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.imb_expandir).
                                        setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                                ((ImageButton) mView.findViewById(R.id.imb_expandir)).setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));
                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                            }
                        }
                    } else {// evita que la grilla se expanda
                        mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);
                    }

                    // endregion

                    if (article.isContado()) {
                        labelArt.setTypeface(typeface_roboto_bold);
                        labelDSTtitle.setTypeface(typeface_roboto_bold);
                        label_vtoTitle.setTypeface(typeface_roboto_bold);
                    } else {
                        labelArt.setTypeface(typeface_roboto_regular);
                        labelDSTtitle.setTypeface(typeface_roboto_regular);
                        label_vtoTitle.setTypeface(typeface_roboto_regular);
                    }

                    labelArt.setText(String.valueOf(lista.get(position).getArt()));
                    labelDSTtitle.setText(lista.get(position).getDes());

                    // The vto label is only ever switched to visible here. Otherwise the layout's
                    // own visibility applies.
                    if (esConfirmaDEPOSITO != 0) {
                        label_vtoTitle.setVisibility(View.VISIBLE);
                    }

                    // Colour precedence: gray, then orange when isFrescura(), then red when
                    // isAnulado() overrides everything. For activo fijo the vto label is blue
                    // unless the article is anulado.
                    labelArt.setTextColor(getResources().getColor(R.color.darkergray2));
                    labelDSTtitle.setTextColor(getResources().getColor(R.color.darkergray2));
                    label_vtoTitle.setTextColor(getResources().getColor(R.color.darkergray2));

                    Articulo articulo = manager.obtenerArticuloxId(article.getArt());
                    int colorLetterRow = articulo.isFrescura() ?
                            getResources().getColor(R.color.orange) :
                            getResources().getColor(R.color.darkergray2);


                    labelArt.setTextColor(colorLetterRow);
                    labelDSTtitle.setTextColor(colorLetterRow);
                    if (articulo != null && articulo.isActivofijo())
                        label_vtoTitle.setTextColor(getResources().getColor
                                (R.color.quilmes_azul_botones));
                    else
                        label_vtoTitle.setTextColor(colorLetterRow);

                    if (articulo.isAnulado()) {
                        labelArt.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                        labelDSTtitle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                        label_vtoTitle.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                    }

                    // Row highlight has two modes. With an empty search it follows each item's
                    // estaSeleccionado flag. With search text it follows selectedIndex, a position
                    // in the current list where -1 means none.
                    String busqueda = campoBusquedaEnLista.getText().toString().trim();

                    if (busqueda != null && busqueda.equals("")) {
                        if (lista.get(position).isEstaSeleccionado())
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.quilmes_gray_c2c2c2));
                        else
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        if (selectedIndex == -1) {
                            ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            if (position == selectedIndex)
                                ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.quilmes_gray_c2c2c2));
                            else {
                                ll_dataLInear.setBackgroundColor(getResources().getColor(R.color.white));

                            }
                        }
                    }


                    labelPltTitle.setTextColor(colorLetterRow);
                    labelBltTitle.setTextColor(colorLetterRow);
                    labelUniTitle.setTextColor(colorLetterRow);

                    // region setting up the listener


                    ll_dataLInear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Articulo articulo = manager.obtenerArticuloxId(lista.get(position).getArt());
                                if (articulo != null && articulo.isActivofijo()) {
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo((articulo.getIdarticulo())));
                                } else {
                                    expandCollapsLines(position);
                                    for (ArticuloMovimiento articulo1 : lista) {
                                        articulo1.setEstaSeleccionado(false);
                                    }
                                    lista.get(position).setEstaSeleccionado(true);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });

                    // A long press on the main row makes it the only selected item. In edit mode
                    // it opens the options dialog with -1 where a subline passes its own movement
                    // id. In read mode it only reports the movement origin from the first header,
                    // if there is one.
                    ll_dataLInear.setOnLongClickListener(new View.OnLongClickListener() {
                                                             @Override
                                                             public boolean onLongClick(View v) {
                                                                 position_selected_item = position;
                                                                 for (ArticuloMovimiento articulo : lista) {
                                                                     articulo.setEstaSeleccionado(false);
                                                                 }
                                                                 try {
                                                                     lista.get(position).setEstaSeleccionado(true);
                                                                     if (!modoLectura) {
                                                                         dialogOpcionesLista(lista.get(position).getArt(), -1);
                                                                     } else {
                                                                         if(listattCab.get(0).getMvtorigen()!=null){
                                                                             Util.dialogGenericoOK(IngresoMovimientoGrilla.this,
                                                                                     getString(R.string.error),
                                                                                     getResources().getString(R.string.movimientos_originados_por_otros)+"\n"+
                                                                                             listattCab.get(0).getMvtorigen().toString());
                                                                         }
                                                                     }
                                                                 } catch (Exception exx) {
                                                                     exx.printStackTrace();
                                                                 }
                                                                 m_adapter_sinfres.notifyDataSetChanged();
                                                                 // Returning true consumes the long press, so the
                                                                 // click listener does not also fire.
                                                                 return true;
                                                             }
                                                         }
                    );

                    // endregion

                }


            } catch (Exception ec) {
                ec.printStackTrace();
            }
            return this.mView;
        }

        /**
         * Completion of a sent PendingIntent is only logged.
         */
        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");

        }

        /**
         * An out-of-range index returns null instead of throwing.
         */
        @Override
        public Object getItem(int index) {
            try {
                return lista.get(index);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Ids are plain positions, so they change when the list changes.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return lista != null ? lista.size() : 0;
        }

        /**
         * Changing the index redraws every row. It only affects highlighting while search text is
         * present.
         */
        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }


    /**
     * This variant groups by LoteRemitoDeposito lots of the article instead of by movements.
     */
    private class GridAdapter_realDif extends BaseAdapter implements PendingIntent.OnFinished {
        List<ArticuloMovimiento> lista;
        List<LoteRemitoDeposito> listaAgrupacion;
        private int selectedIndex;


        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Object getItem(int position) {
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

        /**
         * Every row accepts clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }


        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");

        }

        /**
         * The expand flag toggles only when the article has at least one lot. With none, the
         * position is recorded as the selected item instead. The list is redrawn in both cases.
         */
        public void expandCollapsLines(int position) {
            listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());
            if (listaAgrupacion.size() >= 1) {
                if (lista.get(position).isExpand() == false) {
                    lista.get(position).setExpand(true);

                } else {
                    lista.get(position).setExpand(false);
                }
            } else {
                position_selected_item = position;
            }

            notifyDataSetChanged();
        }
    }

}
