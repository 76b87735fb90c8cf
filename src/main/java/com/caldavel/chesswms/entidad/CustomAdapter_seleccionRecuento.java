/*
 * Binds each RecuentoVO to a row showing fecrec, secuencia, canrec and usuario, with a checkbox
 * and background colour that mirror the item's selection flag. Tapping a row toggles that flag,
 * and the counter cuentaSeleccion caps the selection at one row: a second pick is undone and a
 * toast is shown instead. Each change is written both to this adapter's list and to the static
 * Activity_seleccion_recuento.listaRecuento at the same position, so the two lists must stay
 * index-aligned. getView re-reads the flag on every bind, so a reused row view shows the state of
 * the item now bound to it.
 */
package com.caldavel.chesswms.entidad;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.activity.Activity_seleccion_recuento;
import com.caldavel.chesswms.util.Util;

import java.util.List;

public class CustomAdapter_seleccionRecuento extends ArrayAdapter<RecuentoVO> {

    /**
     * Used both to inflate rows and to resolve the colour and string resources.
     */
    private Context mContext;

    public static final int PRODUCT = 1;

    /**
     * The second constructor sets this to -1; the first ignores its drawable argument, so it stays
     * 0.
     */
    private int drawable;
    private List<RecuentoVO> items;
    /**
     * Host passed to Util.getToast for the limit message; only the second constructor sets it.
     */
    private Activity activity;

    /**
     * Number of rows selected through taps on this adapter; it starts at 0 and is not computed
     * from the items' existing flags.
     */
    private int cuentaSeleccion = 0;

    /**
     * ArrayAdapter receives the simpleiconrow layout, but getView is overridden and inflates
     * iconrow_recuentos itself.
     */
    public CustomAdapter_seleccionRecuento(Context context, List<RecuentoVO> objects, int drawable) {
        super(context, R.layout.simpleiconrow, objects);
        mContext = context;
        items = objects;
    }

    public CustomAdapter_seleccionRecuento(Context context, List<RecuentoVO> objects, Activity activity) {
        super(context, R.layout.simpleiconrow, objects);
        mContext = context;
        this.drawable = -1;
        items = objects;
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A row is inflated only when the list supplies no view to reuse.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.iconrow_recuentos, null);
        }

        LinearLayout lnmain = (LinearLayout) view.findViewById(R.id.lnmain);

        final TextView fecrec = (TextView) view.findViewById(R.id.simpleiconrow_title);
        final TextView secuencia = (TextView) view.findViewById(R.id.simpleiconrow_title_1);
        final TextView canrec = (TextView) view.findViewById(R.id.simpleiconrow_title_2);
        final TextView usuario = (TextView) view.findViewById(R.id.simpleiconrow_title_3);

        final CheckBox chk = (CheckBox) view.findViewById(R.id.checkBox1);

        // The listener is attached again on every bind, so it always captures the current
        // position, checkbox and row layout, not those of an earlier item.
        lnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked row: the count is raised first and then tested against the limit.
                if (!chk.isChecked()) {
                    cuentaSeleccion = cuentaSeleccion + 1;

                    // Only one recount may be selected at a time
                    if (cuentaSeleccion >= 2) {
                        // Example: with one row already selected, the count goes from 1 to 2, is
                        // set back to 1, and the tapped row stays unchecked.
                        cuentaSeleccion = cuentaSeleccion - 1;
                        chk.setChecked(false);
                        lnmain.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        Util.getToast(mContext.getResources().getString(R.string.en_esta_pantalla_solo_podr_seleccionar_1_recuento_), Toast.LENGTH_LONG, activity).show();
                    } else {

                        // The flag is set in both lists at this position so each copy of the data
                        // agrees on the choice.
                        Activity_seleccion_recuento.listaRecuento.get(position).setSeleccion(true);
                        items.get(position).setSeleccion(true);
                        chk.setChecked(true);
                        lnmain.setBackgroundColor(mContext.getResources().getColor(R.color.silver_claro));
                    }
                } else {
                    // Unchecking lowers the count, which lets a different row be selected next.
                    cuentaSeleccion = cuentaSeleccion - 1;
                    Activity_seleccion_recuento.listaRecuento.get(position).setSeleccion(false);
                    items.get(position).setSeleccion(false);
                    chk.setChecked(false);
                    lnmain.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            }
        });

        // A null entry skips all binding below.
        if(items.get(position) != null) {
            // These colours match the ones the click handler sets, so a row drawn from the flag
            // looks the same as one just tapped.
            if (items.get(position).isSeleccion()) {
                chk.setChecked(true);
                lnmain.setBackgroundColor(mContext.getResources().getColor(R.color.silver_claro));
            } else {
                chk.setChecked(false);
                lnmain.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }

            String textrec = items.get(position).getFecrec();

            fecrec.setTypeface(Actividad.typeface_roboto_regular);
            // Html.fromHtml renders the value in bold and colour; secuencia and canrec are ints
            // joined into the markup as text.
            fecrec.setText(Html
                    .fromHtml("<b><font color='#525a79'>" + textrec + "</font></b> "));

            int textsec = items.get(position).getSecuencia();

            secuencia.setTypeface(Actividad.typeface_roboto_regular);
            secuencia.setText(Html
                    .fromHtml("<b><font color='#838A86'>" + textsec + " </font></b> "));

            int textcan = items.get(position).getCanrec();

            canrec.setTypeface(Actividad.typeface_roboto_regular);
            canrec.setText(Html
                    .fromHtml("<b><font color='#838A86'>" + textcan + " </font></b> "));

            String textusu = items.get(position).getUsuario();

            usuario.setTypeface(Actividad.typeface_roboto_regular);
            usuario.setText(Html
                    .fromHtml("<b><font color='#525a79'>" + textusu + " </font></b>"));
        }

        return view;
    }
}
