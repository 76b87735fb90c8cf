package com.caldavel.chesswms.activity;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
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
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.util.List;

/**
 * Screen listing the articles of a movement. Each row shows expected and real pallets, bultos and
 * unidades, and their difference. Rows with lots can be expanded to show one sub-row per lot.
 */
public class IngresoMovimientoGrilla extends Actividad {

    private Context mContext;
    private GridAdapter_realDif m_adapter;
    /**
     * Position of the last row acted on by a click or long-click, for use by the dialogs opened
     * from those handlers.
     */
    private int position_selected_item;
    private DatabaseManager manager;
    Deposito deposito;

    EditText campoBusquedaEnLista;

    /**
     * While true, the row long-click does not open the lot options dialog.
     */
    private boolean modoLectura=false;


    /**
     * Adapter over lista. It binds each movement line, recomputes its counts and handles expand,
     * select and long-press per row.
     */
    private class GridAdapter_realDif extends BaseAdapter implements PendingIntent.OnFinished {
        Articulo articulo;
        List<ArticuloMovimiento> lista;

        List<LoteRemitoDeposito> listaAgrupacion;
        View mView;
        /**
         * -1 means no row is highlighted while a search filter is active.
         */
        private int selectedIndex;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mView = convertView;
            try {
                if (mView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating with a null parent means the root's layout params from the XML are
                    // not applied. A recycled convertView is reused as is.
                    mView = inflater.inflate(R.layout.adapter_table_item_detalle_artmov_entransito, null);
                }

                try {
                    System.out.println("itemLista:" + position + "/" + lista.size());

                    if (mView == null) {
                        return mView;
                    }

                    ImageButton btn_expandir = (ImageButton) mView.findViewById(R.id.imb_expandir);

                    TextView tvArt = (TextView) mView.findViewById(R.id.textView_adapter_art);
                    TextView tvDes = (TextView) mView.findViewById(R.id.textView_adapter_des);
                    TextView tvVto = (TextView) mView.findViewById(R.id.textView_adapter_vto);
                    TextView tvPeso = (TextView) mView.findViewById(R.id.textView_adapter_peso);
                    TextView tvPlt = (TextView) mView.findViewById(R.id.textView_adapter_plt);
                    TextView tvBlt = (TextView) mView.findViewById(R.id.textView_adapter_blt);
                    TextView tvUni = (TextView) mView.findViewById(R.id.textView_adapter_uni);
                    TextView tvRealPlt = (TextView) mView.findViewById(R.id.textView_adapter_real_plt);
                    TextView tvRealBlt = (TextView) mView.findViewById(R.id.textView_adapter_real_blt);
                    TextView tvRealUni = (TextView) mView.findViewById(R.id.textView_adapter_real_uni);

                    TextView tvDifPlt = (TextView) mView.findViewById(R.id.textView_adapter_dif_plt);
                    TextView tvDifBlt = (TextView) mView.findViewById(R.id.textView_adapter_dif_blt);
                    TextView tvDifUni = (TextView) mView.findViewById(R.id.textView_adapter_dif_uni);


                    // Text size is 10 on phones and 16 on tablets. The date column is one point
                    // smaller.
                    float textSize = 10;
                    if (Util.isTablet(getApplicationContext()))
                        textSize = 16;


                    tvArt.setTextSize(textSize);
                    tvDes.setTextSize(textSize);
                    tvVto.setTextSize(textSize - 1);
                    tvPlt.setTextSize(textSize);
                    tvBlt.setTextSize(textSize);
                    tvUni.setTextSize(textSize);

                    tvRealPlt.setTextSize(textSize);
                    tvRealBlt.setTextSize(textSize);
                    tvRealUni.setTextSize(textSize);

                    tvDifPlt.setTextSize(textSize);
                    tvDifBlt.setTextSize(textSize);
                    tvDifUni.setTextSize(textSize);

                    tvPeso.setTextSize(textSize);


                    LinearLayout ll_data = (LinearLayout) mView.findViewById(R.id.ll_data);

                    // A null entry skips binding entirely. The recycled view keeps whatever it
                    // showed before, and no listeners are attached.
                    if (lista.get(position) != null) {
                        ArticuloMovimiento am = lista.get(position);

                        Articulo art = manager.obtenerArticuloxId(am.getArt());
                        // Without an article record the data area is hidden. The click listeners
                        // below are still attached.
                        if (art == null) {
                            ll_data.setVisibility(View.GONE);
                        } else {

                            // The date may hold the literal text "null", which is treated the same
                            // as a missing date.
                            if (am.getVto() != null && !am.getVto().equals("null"))
                                tvVto.setText("" + am.getVto());
                            else if (art!=null && art.isActivofijo())
                                tvVto.setText(R.string.activo_fijo);
                            else
                                tvVto.setText("");


                            // With no search text, highlighting follows each item's
                            // estaSeleccionado flag. While a search is active, it follows
                            // selectedIndex instead.
                            String textoBusqueda = campoBusquedaEnLista.getText().toString().trim();

                            if (textoBusqueda != null && textoBusqueda.equals("")) {

                                if (am.isEstaSeleccionado()) {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_celeste_cuadrado));
                                } else
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_bordeazul_fondoblanco));

                            } else {

                                // selectedIndex == -1 means nothing is highlighted during a
                                // search.
                                if (selectedIndex != -1 && position == selectedIndex) {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_celeste_cuadrado));
                                } else {
                                    ll_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_bordeazul_fondoblanco));
                                }
                            }


                            // listaAgrupacion is an adapter field that is overwritten on every
                            // bind. After getView returns, it holds the lots of whichever row was
                            // bound last, not of any particular row. Only the reads inside this
                            // same call refer to this row's lots.
                            listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(am.getArt());

                            int cantidadLotes = listaAgrupacion.size();
                            // Two sources for the "real" counts. When the article has lots, the
                            // real counts are the sums over its lots. Otherwise they come from the
                            // values already stored on the movement itself.
                            if (cantidadLotes >= 1) {

                                articulo = manager.obtenerArticuloxId(am.getArt());
                                if (articulo != null && articulo.isActivofijo()) {
                                    mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                    mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                } else {
                                    mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                    mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);
                                    ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                    ib.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));

                                    // For non-fixed-asset articles with lots, the row's own date
                                    // is blanked. Each lot's date appears in its sub-row when the
                                    // row is expanded.
                                    tvVto.setText("");

                                }

                                int cu = 0, cp = 0, bb = 0;
                                int[] cantReal = null;
                                float peso = 0;
                                for (LoteRemitoDeposito lrd : listaAgrupacion) {
                                    cp += lrd.getPallets();
                                    bb += lrd.getBultos();
                                    cu += lrd.getUnidades();

                                    try {
                                        // A lot whose peso does not parse adds nothing and does
                                        // not stop the loop. For example, lots with "1.5", "abc"
                                        // and "2" give peso 3.5.
                                        float pesauxf =  Float.parseFloat(lrd.getPeso());
                                        peso += pesauxf;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Movement types REM, TTG, COM and RCG are counted only in bultos
                                // and unidades. The result array is read as [blt, uni], and
                                // pallets are left untouched. Every other type uses the
                                // five-argument form, read as [plt, blt, uni].
                                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {

                                    cantReal = Util.reCalcularCantidades(cu, bb, art.getUnidxblt());
                                    am.setReal_blt(cantReal[0]);
                                    am.setReal_uni(cantReal[1]);
                                    am.setPeso(peso);

                                    // A manually loaded line has no expected quantity, so expected
                                    // is forced to zero. Any real count then shows up as a
                                    // difference.
                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);
                                    } else {
                                        int[] cantEsperada = Util.reCalcularCantidades(am.getUni(), am.getBlt(), art.getUnidxblt());
                                        am.setBlt(cantEsperada[0]);
                                        am.setUni(cantEsperada[1]);
                                    }

                                    // The flag is reset before comparing. Both sides are compared
                                    // after normalization, so 0 bultos + 12 unidades and 1 bulto +
                                    // 0 unidades can only match if Util normalizes them to the
                                    // same pair.
                                    am.setHayDiferencia(false);
                                    if (am.getBlt() != cantReal[0] || am.getUni() != cantReal[1])
                                        am.setHayDiferencia(true);


                                } else {
                                    cantReal = Util.reCalcularCantidades(cu, bb, cp, art.getUnidxblt(), art.getBltxpallet());
                                    am.setReal_plt(cantReal[0]);
                                    am.setReal_blt(cantReal[1]);
                                    am.setReal_uni(cantReal[2]);

                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);
                                    } else {
                                        int[] cantEsperada = Util.reCalcularCantidades(am.getUni(), am.getBlt(), am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                        am.setPlt(cantEsperada[0]);
                                        am.setBlt(cantEsperada[1]);
                                        am.setUni(cantEsperada[2]);
                                    }


                                    am.setHayDiferencia(false);
                                    if (am.getPlt() != cantReal[0] || am.getBlt() != cantReal[1] || am.getUni() != cantReal[2])
                                        am.setHayDiferencia(true);


                                }

                            } else {
                                if (am.getVto() != null && !am.getVto().equals("null"))
                                    tvVto.setText("" + am.getVto());
                                else {
                                    articulo = manager.obtenerArticuloxId(am.getArt());
                                    if (articulo != null && articulo.isActivofijo()) {
                                        tvVto.setText(R.string.activo_fijo);
                                        tvVto.setTextColor(getResources().getColor(R.color.quilmes_azul_botones));
                                    } else
                                        tvVto.setText("");
                                }


                                btn_expandir.setBackgroundColor(Color.TRANSPARENT);


                                int[] cantReal = null;

                                if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {
                                    // No lots: expected and real are both taken from the
                                    // movement's stored fields. They are normalized separately and
                                    // then compared.
                                    cantReal = Util.reCalcularCantidades(am.getUni(), am.getBlt(), art.getUnidxblt());
                                    int[] cantReal2 = Util.reCalcularCantidades(am.getReal_uni(), am.getReal_blt(), art.getUnidxblt());


                                    am.setHayDiferencia(false);
                                    if (cantReal[0] != cantReal2[0] || cantReal[1] != cantReal2[1])
                                        am.setHayDiferencia(true);


                                    // Manual line without lots: expected is zeroed and only the
                                    // normalized real counts are kept.
                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);

                                        am.setReal_blt(cantReal2[0]);
                                        am.setReal_uni(cantReal2[1]);

                                    } else {

                                        am.setBlt(cantReal[0]);
                                        am.setUni(cantReal[1]);
                                        am.setReal_blt(cantReal2[0]);
                                        am.setReal_uni(cantReal2[1]);
                                    }


                                } else {
                                    cantReal = Util.reCalcularCantidades(am.getUni(), am.getBlt(), am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                    int[] cantReal2 = Util.reCalcularCantidades(am.getReal_uni(), am.getReal_blt(), am.getReal_plt(), art.getUnidxblt(), art.getBltxpallet());


                                    am.setHayDiferencia(false);
                                    if (cantReal[0] != cantReal2[0] || cantReal[1] != cantReal2[1] || cantReal[2] != cantReal2[2])
                                        am.setHayDiferencia(true);

                                    if (am.isCargaManual()) {
                                        am.setPlt(0);
                                        am.setBlt(0);
                                        am.setUni(0);

                                        am.setReal_plt(cantReal2[0]);
                                        am.setReal_blt(cantReal2[1]);
                                        am.setReal_uni(cantReal2[2]);

                                    } else {
                                        am.setPlt(cantReal[0]);
                                        am.setBlt(cantReal[1]);
                                        am.setUni(cantReal[2]);
                                        am.setReal_plt(cantReal2[0]);
                                        am.setReal_blt(cantReal2[1]);
                                        am.setReal_uni(cantReal2[2]);
                                    }


                                    System.out.println("art " + am.getArt());


                                }
                            }


                            // The quantity columns get the same 10/16 size again after their text
                            // is set.
                            int tamanioLetra = 10;

                            if (Util.isTablet(getApplicationContext()))
                                tamanioLetra = 16;


                            tvPlt.setText(String.valueOf(am.getPlt()));
                            tvBlt.setText(String.valueOf(am.getBlt()));
                            tvUni.setText(String.valueOf(am.getUni()));
                            tvRealPlt.setText(String.valueOf(am.getReal_plt()));
                            tvRealBlt.setText(String.valueOf(am.getReal_blt()));
                            tvRealUni.setText(String.valueOf(am.getReal_uni()));
                            tvPeso.setText(String.valueOf(am.getPeso()));

                            tvPlt.setTextSize(tamanioLetra);
                            tvBlt.setTextSize(tamanioLetra);
                            tvUni.setTextSize(tamanioLetra);
                            tvRealPlt.setTextSize(tamanioLetra);
                            tvRealBlt.setTextSize(tamanioLetra);
                            tvRealUni.setTextSize(tamanioLetra);


                            int[] cantReal;
                            if (IngresoMovimientoCabecera.getTipomov().equals("REM") || IngresoMovimientoCabecera.getTipomov().equals("TTG") || IngresoMovimientoCabecera.getTipomov().equals("COM") || IngresoMovimientoCabecera.getTipomov().equals("RCG") ) {

                                // The difference is real minus expected, taken level by level
                                // before normalization, so the components passed to Util can be
                                // negative. For these types the pallet difference is always shown
                                // as "0".
                                cantReal = Util.reCalcularCantidades(am.getReal_uni() - am.getUni(), am.getReal_blt() - am.getBlt(), art.getUnidxblt());

                                tvDifPlt.setText("0");
                                tvDifBlt.setText(String.valueOf(cantReal[0]));
                                tvDifUni.setText(String.valueOf(cantReal[1]));
                            } else {

                                cantReal = Util.reCalcularCantidades(am.getReal_uni() - am.getUni(), am.getReal_blt() - am.getBlt(), am.getReal_plt() - am.getPlt(), art.getUnidxblt(), art.getBltxpallet());
                                tvDifPlt.setText(String.valueOf(cantReal[0]));
                                tvDifBlt.setText(String.valueOf(cantReal[1]));
                                tvDifUni.setText(String.valueOf(cantReal[2]));


                            }


                            // Only articles with at least one lot can expand. Fixed-asset articles
                            // never show sub-rows and get the more-vert icon instead of
                            // plus/minus.
                            if (listaAgrupacion.size() >= 1) {

                                if (am.isExpand()) {

                                    articulo = manager.obtenerArticuloxId(am.getArt());
                                    if (articulo != null && articulo.isActivofijo()) {
                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                    } else {

                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));

                                        ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                        ib.setImageDrawable(getResources().getDrawable(R.drawable.menos_blanco_22_17));

                                        // The container is cleared before refilling. A recycled
                                        // view may still hold sub-rows from the row it showed
                                        // before, and without this they would pile up.
                                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.VISIBLE);
                                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();

                                        LinearLayout ll = new LinearLayout(IngresoMovimientoGrilla.this);
                                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        ll.setGravity(Gravity.CENTER_VERTICAL);
                                        ll.setOrientation(LinearLayout.VERTICAL);

                                        if (listaAgrupacion != null && listaAgrupacion.size() >= 1) {

                                            // one sub-row per lot of the article
                                            for (LoteRemitoDeposito loteRemitoDeposito : listaAgrupacion) {


                                                LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                // Each lot sub-row reuses the full item layout. Only
                                                // the date and the real pallet/bulto/unidad columns
                                                // are filled in. The other columns are only sized.
                                                View mv = inf.inflate(R.layout.adapter_table_item_detalle_artmov_entransito, null);
                                                ImageButton btn_expandir2 = (ImageButton) mv.findViewById(R.id.imb_expandir);

                                                TextView tvVtoLote = (TextView) mv.findViewById(R.id.textView_adapter_vto);

                                                // A counted lot shows its date in bold italic. The
                                                // real quantities of every lot are italic.
                                                if (loteRemitoDeposito.isContado())
                                                    tvVtoLote.setTypeface(Actividad.typeface_bold_roboto_italic);

                                                // Each sub-row captures its own loteRemitoDeposito
                                                // from this loop iteration, so the options dialog
                                                // gets that specific lot. The println runs before
                                                // the assignment, so it shows the previously
                                                // selected position. Returning false leaves the long
                                                // press unconsumed.
                                                mv.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View v) {
                                                        System.out.println("pos selected " + position_selected_item);
                                                        position_selected_item = position;

                                                        dialogOpcionesListaLoteRem(lista.get(position).getArt(), lista.get(position).getId(), loteRemitoDeposito);

                                                        return false;
                                                    }
                                                });


                                                btn_expandir2.setBackgroundColor(Color.TRANSPARENT);
                                                if (loteRemitoDeposito.getFecVto() != null && !loteRemitoDeposito.getFecVto().equals("null"))
                                                    tvVtoLote.setText("" + loteRemitoDeposito.getFecVto());
                                                else
                                                    tvVtoLote.setText("");

                                                TextView tvRealPltLote = (TextView) mv.findViewById(R.id.textView_adapter_real_plt);
                                                TextView tvRealBltLote = (TextView) mv.findViewById(R.id.textView_adapter_real_blt);
                                                TextView tvRealUniLote = (TextView) mv.findViewById(R.id.textView_adapter_real_uni);


                                                tvRealPltLote.setTypeface(Actividad.typeface_roboto_italic);
                                                tvRealBltLote.setTypeface(Actividad.typeface_roboto_italic);
                                                tvRealUniLote.setTypeface(Actividad.typeface_roboto_italic);

                                                tvRealPltLote.setText(String.valueOf(loteRemitoDeposito.getPallets()));
                                                tvRealBltLote.setText(String.valueOf(loteRemitoDeposito.getBultos()));
                                                tvRealUniLote.setText(String.valueOf(loteRemitoDeposito.getUnidades()));

                                                TextView tvArtLote = (TextView) mv.findViewById(R.id.textView_adapter_art);
                                                TextView tvDesLote = (TextView) mv.findViewById(R.id.textView_adapter_des);
                                                TextView tvDifPltLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_plt);
                                                TextView tvDifBltLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_blt);
                                                TextView tvDifUniLote = (TextView) mv.findViewById(R.id.textView_adapter_dif_uni);

                                                TextView tvPltLote = (TextView) mv.findViewById(R.id.textView_adapter_plt);
                                                TextView tvBltLote = (TextView) mv.findViewById(R.id.textView_adapter_blt);
                                                TextView tvUniLote = (TextView) mv.findViewById(R.id.textView_adapter_uni);


                                                float textSizeLote = 10;
                                                if (Util.isTablet(getApplicationContext()))
                                                    textSizeLote = 16;

                                                tvArtLote.setTextSize(textSizeLote);
                                                tvDesLote.setTextSize(textSizeLote);
                                                tvDifPltLote.setTextSize(textSizeLote);
                                                tvDifBltLote.setTextSize(textSizeLote);
                                                tvDifUniLote.setTextSize(textSizeLote);

                                                tvPltLote.setTextSize(textSizeLote);
                                                tvBltLote.setTextSize(textSizeLote);
                                                tvUniLote.setTextSize(textSizeLote);
                                                ll.setBackgroundColor(Color.TRANSPARENT);
                                                ll.addView(mv);
                                            }


                                            mView.findViewById(R.id.ln_datos_vencimientos).setBackgroundColor(Color.TRANSPARENT);
                                            ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).addView(ll);
                                            mView.findViewById(R.id.ln_datos_vencimientos).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                                        } else {
                                            ImageButton ib2 = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                            ib2.setImageDrawable(getResources().getDrawable(R.drawable.noicon));
                                        }


                                    }
                                } else {

                                    articulo = manager.obtenerArticuloxId(am.getArt());

                                    if (articulo != null && articulo.isActivofijo()) {

                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                    } else {
                                        mView.findViewById(R.id.imb_expandir).setBackground(getResources().getDrawable(R.drawable.buttonstate_blue));
                                        mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);

                                        ImageButton ib = ((ImageButton) mView.findViewById(R.id.imb_expandir));
                                        ib.setImageDrawable(getResources().getDrawable(R.drawable.mas_blanco_22_17));

                                        ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                        // Collapsing removes the sub-rows and hides the container,
                                        // so a recycled view does not show stale lots.
                                        mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);

                                    }


                                }
                            } else {

                                // No lots: the button stays visible but has a transparent
                                // background, and any sub-rows left over from recycling are
                                // removed.
                                mView.findViewById(R.id.imb_expandir).setBackgroundColor(Color.TRANSPARENT);
                                mView.findViewById(R.id.imb_expandir).setVisibility(View.VISIBLE);


                                ((LinearLayout) mView.findViewById(R.id.ln_datos_vencimientos)).removeAllViews();
                                mView.findViewById(R.id.ln_datos_vencimientos).setVisibility(View.GONE);

                            }


                            // Bold marks lines that are already counted or whose expected and real
                            // quantities differ.
                            if (am.isContado() || am.isHayDiferencia()) {
                                tvArt.setTypeface(Actividad.typeface_roboto_bold);
                                tvDes.setTypeface(Actividad.typeface_roboto_bold);
                                tvVto.setTypeface(Actividad.typeface_roboto_bold);

                            } else {
                                tvArt.setTypeface(Actividad.typeface_roboto_regular);
                                tvDes.setTypeface(Actividad.typeface_roboto_regular);
                                tvVto.setTypeface(Actividad.typeface_roboto_regular);

                            }


                            tvArt.setTextColor(getResources().getColor(R.color.darkergray2));
                            tvDes.setTextColor(getResources().getColor(R.color.darkergray2));
                            tvVto.setTextColor(getResources().getColor(R.color.darkergray2));

                            // color holds a resource id, not a color value. It is resolved through
                            // getResources().getColor at each use.
                            int color = R.color.darkergray2;
                            // Colour precedence for article, description and date: gray, then
                            // orange for frescura. The date of a fixed asset is blue. Red for
                            // anulado overrides all of these.
                            if (art.isFrescura())
                                color = R.color.orange;


                            tvArt.setTextColor(getResources().getColor(color));
                            tvDes.setTextColor(getResources().getColor(color));
                            if (art.isActivofijo())
                                tvVto.setTextColor(getResources().getColor(R.color.quilmes_azul_botones));
                            else
                                tvVto.setTextColor(getResources().getColor(color));

                            if (art.isAnulado()) {
                                tvArt.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                                tvDes.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                                tvVto.setTextColor(getResources().getColor(R.color.quilmes_red_alerts));
                            }


                            // Quantity columns use the gray/orange choice, but never the anulado
                            // red.
                            tvPlt.setTextColor(getResources().getColor(color));
                            tvBlt.setTextColor(getResources().getColor(color));
                            tvUni.setTextColor(getResources().getColor(color));
                            tvRealPlt.setTextColor(getResources().getColor(color));
                            tvRealBlt.setTextColor(getResources().getColor(color));
                            tvRealUni.setTextColor(getResources().getColor(color));

                            // Only the difference columns turn bordo when the line has a
                            // difference. Otherwise they use the same colour as the quantities.
                            if (am.isHayDiferencia()) {
                                color = R.color.bordo;
                            }


                            tvDifPlt.setTextColor(getResources().getColor(color));
                            tvDifBlt.setTextColor(getResources().getColor(color));
                            tvDifUni.setTextColor(getResources().getColor(color));

                            tvArt.setText(String.valueOf(am.getArt()));
                            tvDes.setText(am.getDes());

                        }


                        // Listeners are attached on every bind and capture position. The movement
                        // and article are looked up again from lista when the click happens, so
                        // they reflect the current data.
                        btn_expandir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                Articulo articuloPos = manager.obtenerArticuloxId(lista.get(position).getArt());


                                if (articuloPos != null && articuloPos.isActivofijo()) {
                                    // A fixed-asset article opens the list of its movements
                                    // instead of expanding.
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo(articuloPos.getIdarticulo()));

                                } else {

                                    /*vamos a reempleazar toda la lista de vencimientos*/

                                    listaAgrupacion = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());

                                    int cantidadLotes = listaAgrupacion.size();
                                    // Expanding is toggled only when the article has lots. Without
                                    // lots, the position is just recorded.
                                    if (cantidadLotes >= 1) {

                                        if (!lista.get(position).isExpand())
                                            lista.get(position).setExpand(true);
                                        else
                                            lista.get(position).setExpand(false);


                                    } else {
                                        position_selected_item = position;
                                    }

                                    // Redrawing re-runs getView for the visible rows, which also
                                    // recomputes and rewrites their quantities.
                                    notifyDataSetChanged();

                                }


                            }
                        });

                        ll_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Articulo articuloPos = manager.obtenerArticuloxId(lista.get(position).getArt());
                                if (articuloPos != null && articuloPos.isActivofijo()) {
                                    dialogMostrarActivos(manager.obtenerArticuloMovimientoXiDArticulo(articuloPos.getIdarticulo()));

                                } else {


                                    expandCollapsLines(position);

                                    // Selection is exclusive: every line is cleared before the
                                    // tapped one is marked.
                                    for (ArticuloMovimiento am : lista) {
                                        am.setEstaSeleccionado(false);
                                    }
                                    lista.get(position).setEstaSeleccionado(true);
                                }


                            }
                        });


                        ll_data.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                position_selected_item = position;


                                for (ArticuloMovimiento am : lista) {
                                    am.setEstaSeleccionado(false);
                                }
                                lista.get(position).setEstaSeleccionado(true);


                                // The lots are fetched again here, not taken from listaAgrupacion,
                                // since that field may belong to another row.
                                List<LoteRemitoDeposito> listaLoteRem = manager.obtenerTodosLoteRemitoDepositoPorArticulo(lista.get(position).getArt());

                                // && binds tighter than ||, so this reads as: not read-only, and
                                // either (not manual and no lot list) or an empty lot list. With
                                // lots present the dialog never opens here, because each lot's
                                // sub-row has its own long-click.
                                if (!modoLectura && (!lista.get(position).isCargaManual() && listaLoteRem == null || listaLoteRem.size() == 0))
                                    dialogOpcionesListaLoteRem(lista.get(position).getArt(), lista.get(position).getId(), null);

                                // Returning true consumes the long press, so the ll_data click
                                // listener does not also fire for the same touch.
                                m_adapter.notifyDataSetChanged();
                                return true;
                            }
                        });


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The same view is returned whether binding finished or stopped early on an exception.
            return mView;
        }

    }


}
