package com.caldavel.chesswms.activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.DelayedTask;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Deposito;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.List;

// Recycler adapter with the view holder for its item layout, and a list adapter that shows deposit entries.
public class EnvioDepositoGrilla extends Actividad implements DatePickerDialog.OnDateSetListener, DelayedTask.TaskCallback {

    /**
     * Rows are backed by the lista field, which is assigned from outside this class.
     */
    public class RVAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<TtArt> lista;

        @Override
        public int getItemCount() {
            // Any exception yields zero rows. This includes lista still being null before it is
            // assigned, so the list shows as empty instead of crashing during layout.
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so it follows the slot and not the TtArt. When items are
            // inserted or removed, the same article gets a different id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only ever reused for the same
            // position. Rows never share recycled views, and every distinct position inflates its
            // own layout.
            return position;
        }

        public class CargaViewHolder extends RecyclerView.ViewHolder {
            TextView cargaview_holder_conteo_ens_v2_et_dscancha,
                    cargaview_holder_conteo_ens_v2_et_dsalmacen,
                    cargaview_holder_conteo_ens_v2_descart,
                    cargaview_holder_conteo_ens_v2_codart,
                    cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_tv_automaticos,
                    cargaview_holder_conteo_ens_v2_plt_automaticos,
                    cargaview_holder_conteo_ens_v2_blt_automaticos,
                    cargaview_holder_conteo_ens_v2_uni_automaticos,
                    cargaview_holder_conteo_ens_v2_tv_mvto_origen,
                    cargaview_holder_conteo_ens_v2_et_mvto_origen,
                    cargaview_holder_conteo_ens_v2_tv_ya_relacionado,
                    cargaview_holder_conteo_ens_v2_et_ya_relacionado,
                    cargaview_holder_conteo_ens_v2_tv_mvto_actual,
                    cargaview_holder_conteo_ens_v2_et_mvto_actual,
                    cargaview_holder_conteo_ens_v2_tv_diferencia,
                    cargaview_holder_conteo_ens_v2_et_diferencia;
            CardView cargaview_holder_conteo_ens_v2_cv;
            LinearLayout cargaview_holder_conteo_ens_v2_ln_main,
                    cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado,
                    cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado,
                    cargaview_holder_conteo_ens_v2_ln_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_plt_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_blt_automaticos,
                    cargaview_holder_conteo_ens_v2_lv_uni_automaticos,
                    cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero,
                    cargaview_holder_conteo_ens_v2_ln_warning,
                    cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual;
            ImageView cargaview_holder_conteo_ens_v2_ic_frescura,
                    cargaview_holder_conteo_ens_v2_ic_diferencia_warning;

            /**
             * All child views are looked up once per holder, so binding does not repeat
             * findViewById. A field is null if its id is missing from the inflated layout.
             */
            CargaViewHolder(View itemView) {
                super(itemView);

                cargaview_holder_conteo_ens_v2_et_dscancha = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_dscancha);
                cargaview_holder_conteo_ens_v2_et_dsalmacen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_dsalmacen);
                cargaview_holder_conteo_ens_v2_cv = (CardView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_cv);
                cargaview_holder_conteo_ens_v2_ln_main = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_main);
                cargaview_holder_conteo_ens_v2_descart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_descart);
                cargaview_holder_conteo_ens_v2_codart = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_codart);
                cargaview_holder_conteo_ens_v2_ic_frescura = (ImageView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ic_frescura);
                cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_deposito_buen_estado);
                cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_deposito_mal_estado);
                cargaview_holder_conteo_ens_v2_tv_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_automaticos);
                cargaview_holder_conteo_ens_v2_ln_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_automaticos);
                cargaview_holder_conteo_ens_v2_lv_plt_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_plt_automaticos);
                cargaview_holder_conteo_ens_v2_plt_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_plt_automaticos);
                cargaview_holder_conteo_ens_v2_lv_blt_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_blt_automaticos);
                cargaview_holder_conteo_ens_v2_blt_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_blt_automaticos);
                cargaview_holder_conteo_ens_v2_lv_uni_automaticos = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_lv_uni_automaticos);
                cargaview_holder_conteo_ens_v2_uni_automaticos = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_uni_automaticos);
                cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_cuenta_almacenero);
                cargaview_holder_conteo_ens_v2_tv_mvto_origen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_mvto_origen);
                cargaview_holder_conteo_ens_v2_et_mvto_origen = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_mvto_origen);
                cargaview_holder_conteo_ens_v2_tv_ya_relacionado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_ya_relacionado);
                cargaview_holder_conteo_ens_v2_et_ya_relacionado = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_ya_relacionado);
                cargaview_holder_conteo_ens_v2_tv_mvto_actual = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_mvto_actual);
                cargaview_holder_conteo_ens_v2_et_mvto_actual = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_mvto_actual);
                cargaview_holder_conteo_ens_v2_tv_diferencia = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_tv_diferencia);
                cargaview_holder_conteo_ens_v2_et_diferencia = (TextView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_et_diferencia);
                cargaview_holder_conteo_ens_v2_ic_diferencia_warning = (ImageView) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ic_diferencia_warning);
                cargaview_holder_conteo_ens_v2_ln_warning = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_warning);
                cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual = (LinearLayout) itemView.findViewById(R.id.cargaview_holder_conteo_ens_v2_ln_pln_info_agregado_manual);
            }
        }
    }

    /**
     * Spinner adapter over Deposito entries that shows each one as its id and description.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        LayoutInflater inflater;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(List<Deposito> s) {
            // The caller's list is kept by reference, not copied. Changes the caller makes to it
            // appear after notifyDataSetChanged.
            list_items = s;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // The row view is reused when Android passes one in. Every branch below must therefore
            // set the text, or values from a previous position show through.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent ignores the layout params declared on the layout's
                // root element.
                v = vi.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView tv_depo = (TextView) v.findViewById(R.id.tv_principal);
            // A null entry skips setText, so a recycled row keeps the text it showed for an
            // earlier item. A fresh row keeps the layout's default text.
            if (list_items.get(position) != null){
                if (list_items.size() > 0){
                    // Label format is "#" + iddepo + " " + dsdepo. For example, iddepo 12 and
                    // dsdepo "Central" give "#12 Central".
                    tv_depo.setText("#"+list_items.get(position).getIddepo()+" "+list_items.get(position).getDsdepo());
                    // The size is in scaled pixels, the single-argument setTextSize unit. It is
                    // reapplied on every bind, so reused rows match new ones.
                    tv_depo.setTextSize(15);
                }
            }
            return v;
        }

        @Override
        public int getCount() {
            // There is no null guard here, unlike RVAdapterV2. The constructor must receive a
            // non-null list.
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Deposito at that position, so callers cast the result back to Deposito.
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching getItem's indexing.
            return position;
        }
    }
}
