package com.caldavel.chesswms.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.net.ParseException;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ProductoVacio;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;

/**
 * Handles filling and clearing the entry fields, recalculating quantities, and showing the
 * option, active-asset and empty-container dialogs.
 */
public class IngresoMovimientoGrilla extends Actividad {
    AutoCompleteTextView atcDescripcion;
    EditText codArt, fecha, pallet, bultos, unidades, peso,nroSerie,nroActivo;
    /**
     * When true, completarCampos never makes the expiry date editable.
     */
    private boolean isFEFO = false;
    LinearLayout lnPeso;
    private DatabaseManager manager;
    Articulo articuloIngresado, articuloSeleccionado;
    ArticuloMovimiento artMovEncontrado;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Only the value 1 has a meaning: deposit confirmation mode. It shows real counts and skips
     * the pallet roll-up.
     */
    private int esConfirmaDEPOSITO=0;

    private void completarCampos(ArticuloMovimiento artMov) {
        String vto = "";
        // A missing, empty or literal "null" expiry is shown as an empty date.
        if (artMov != null && artMov.getVto()!=null && !artMov.getVto().equals("") && !artMov.getVto().equals("null")) {
            vto = artMov.getVto();
        }

        try
        {
            // A null artMov throws here and the catch below swallows it, so no field is filled in.
            // The later null checks on artMov therefore never see null.
            codArt.setText(String.valueOf(artMov.getArt()));
            // Focus is switched off only while the description text is set, and it is restored
            // right after, so the text is placed while the view cannot hold focus.
            atcDescripcion.setFocusable(false);
            atcDescripcion.setFocusableInTouchMode(false);
            atcDescripcion.setText(String.valueOf(artMov.getDes()));
            atcDescripcion.setFocusable(true);
            atcDescripcion.setFocusableInTouchMode(true);
            Articulo a = manager.obtenerArticuloxId(artMov.getArt());
            if (a != null && a.isPesable()) {
                peso.setText(String.valueOf(artMov.getPeso()));
                lnPeso.setVisibility(LinearLayout.VISIBLE);
            }
            else {
                lnPeso.setEnabled(false);
            }
            if (artMov != null) {
                codArt.setEnabled(false);
                atcDescripcion.setEnabled(false);
            }

            // The loaded movement and its article become the current entry before the fields are
            // enabled.
            artMovEncontrado = artMov;
            articuloIngresado = a;
            activarControles();
            fecha.setText(vto);
            // Deposit confirmation mode shows the real counts; every other mode shows the planned
            // ones.
            if (esConfirmaDEPOSITO==1) {
                pallet.setText(String.valueOf(artMov.getReal_plt()));
                bultos.setText(String.valueOf(artMov.getReal_blt()));
                unidades.setText(String.valueOf(artMov.getReal_uni()));
            }
            else{
                pallet.setText(String.valueOf(artMov.getPlt()));
                bultos.setText(String.valueOf(artMov.getBlt()));
                unidades.setText(String.valueOf(artMov.getUni()));
            }

            // The expiry date is editable only outside FEFO and for articles that track freshness.
            // Otherwise focus moves to the pallet field. This comes after activarControles, which
            // never touches the date field.
            if (!isFEFO && artMov != null && a.isFrescura()) {
                fecha.setEnabled(true);
            } else {
                fecha.setEnabled(false);
                pallet.requestFocus();
            }
            // Fixed assets show only bundles. The pallet and unit fields are hidden and the serial
            // number is shown. The asset-number field appears only for articles that use one, and
            // it shows "--" when the number is empty.
            if(artMov != null && a != null && a.isActivofijo()){
                nroSerie.setVisibility(LinearLayout.VISIBLE);
                if(articuloIngresado.isNumeroactivo()){
                    nroActivo.setVisibility(LinearLayout.VISIBLE);
                }
                pallet.setVisibility(LinearLayout.GONE);
                unidades.setVisibility(LinearLayout.GONE);
                nroSerie.setText(artMov.getNumero_serie());
                nroActivo.setText(artMov.getNumero_activo().equals("")?"--":artMov.getNumero_activo());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serial and asset fields are cleared in their own try, so a failure in the first group does
     * not leave them filled.
     */
    private void limpiarCampos() {
        try
        {
            codArt.setText("");
            atcDescripcion.setText("");
            fecha.setText("");
            pallet.setText("");
            bultos.setText("");
            unidades.setText("");
            peso.setText("");
        }catch (Exception e){}
        try
        {
            nroSerie.setText("");
            nroActivo.setText("");
        }catch (Exception e){}

    }

    private void activarControles() {
        pallet.setEnabled(true);
        bultos.setEnabled(true);
        unidades.setEnabled(true);
        peso.setEnabled(true);
    }

    private void desactivarControles() {
        // Unlike activarControles, this also disables the date field. Re-enabling it is left to
        // completarCampos.
        fecha.setEnabled(false);
        pallet.setEnabled(false);
        bultos.setEnabled(false);
        unidades.setEnabled(false);
        peso.setEnabled(false);
    }

    private void limpiarCantidades() {
        pallet.setText("");
        bultos.setText("");
        unidades.setText("");
        peso.setText("");
    }

    /**
     * Returns the current date as day-month-year joined by dashes, or an empty string if
     * formatting fails.
     */
    private String traerFechaPedido() {
        String fechaForm = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar fecha = new GregorianCalendar();
            Date fecha_da;
            fecha_da = new Date();

            try {
                fecha.setTime(fecha_da);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            fechaForm = sdf.format(fecha.getTime());
        }
        catch(Exception e)
        {

        }

        return fechaForm;
    }

    /**
     * Rewrites the pallet, bundle and unit fields in place, using the article's units per bundle
     * and bundles per pallet.
     */
    private void calcularCantidades(Articulo articuloIngresado) {
        int p = 0, b = 0, u = 0;

        // Empty fields count as 0. Non-numeric or out-of-range text makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch.
        if (!pallet.getText().toString().equals("")) {
            p = Integer.valueOf(pallet.getText().toString());
        }
        if (!bultos.getText().toString().equals("")) {
            b = Integer.valueOf(bultos.getText().toString());
        }

        if (!unidades.getText().toString().equals("")) {
            u = Integer.valueOf(unidades.getText().toString());
        }
        //Si seteo alguno
        if ( (p != 0 || b != 0 || u != 0) && articuloIngresado != null) {
            //calculo de bultos sobre las unidades
            int resto = 0;
            int division = 0;
            // Units roll up into bundles only when there is at least one full bundle's worth. A
            // zero units-per-bundle skips this step and so never divides by zero. Example with 12
            // units per bundle, 30 units and 1 bundle typed: resto 6, division 24, bundles 1 + 2 =
            // 3, units 6.
            if (articuloIngresado.getUnidxblt() != 0 && u >= articuloIngresado.getUnidxblt()) {
                resto = u % articuloIngresado.getUnidxblt();
                division = u - resto;
                b += division / articuloIngresado.getUnidxblt();
                u = resto;
            }
            // In deposit confirmation mode bundles are never rolled up into pallets, whatever the
            // movement type.
            if(esConfirmaDEPOSITO != 1) {
                //calculo de pallets sobre los bultos si no es un remito
                if (!IngresoMovimientoCabecera.getTipomov().equals("REM") &&
                        !IngresoMovimientoCabecera.getTipomov().equals("TTG")  &&
                        !IngresoMovimientoCabecera.getTipomov().equals("COM")  &&
                        !IngresoMovimientoCabecera.getTipomov().equals("RCG")) {
                    // Example with 50 bundles per pallet, 120 bundles and 0 pallets typed: resto
                    // 20, division 100, pallets 2, bundles 20. A zero bundles-per-pallet skips
                    // this step.
                    if (articuloIngresado.getBltxpallet() != 0 && b >= articuloIngresado.getBltxpallet()) {
                        resto = b % articuloIngresado.getBltxpallet();
                        division = b - resto;
                        p += division / articuloIngresado.getBltxpallet();
                        b = resto;
                    }
                }
            }
            //Seteo los campos
            unidades.setText(String.valueOf(u));
            // This runs only when some count is non-zero and an article is known, and empty fields
            // then come back as "0". With all counts empty or zero, or with no article, the fields
            // keep what was typed.
            bultos.setText(String.valueOf(b));
            pallet.setText(String.valueOf(p));
        }
    }

    /**
     * Same unit-to-bundle roll-up as calcularCantidades, but the pallet field is neither read nor
     * written.
     */
    private void calcularCantidadesSinPallets(Articulo articuloIngresado) {
        int b = 0, u = 0;

        if (!bultos.getText().toString().equals("")) {
            b = Integer.valueOf(bultos.getText().toString());
        }

        if (!unidades.getText().toString().equals("")) {
            u = Integer.valueOf(unidades.getText().toString());
        }
        //Si seteo alguno
        if ( ( b != 0 || u != 0) && articuloIngresado != null) {
            //calculo de bultos sobre las unidades
            int resto = 0;
            int division = 0;
            if (articuloIngresado.getUnidxblt() != 0 && u >= articuloIngresado.getUnidxblt()) {
                resto = u % articuloIngresado.getUnidxblt();
                division = u - resto;
                b += division / articuloIngresado.getUnidxblt();
                u = resto;
            }
            //Seteo los campos
            unidades.setText(String.valueOf(u));
            bultos.setText(String.valueOf(b));

        }
    }


    @Override
    protected void onDestroy() {

        // if unregisterReceiver(receiver) is not
        // called the receiver will be leaked!!!
        try
        {
            // Each receiver is unregistered in its own try, so a failure on one does not skip the
            // other or the call to super.
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e) {
        }

        try
        {
            if (receiverBluetooth != null)
                unregisterReceiver(receiverBluetooth);
        }
        catch (Exception e) {
        }

        super.onDestroy();
    }

    public void dialogOpcionesLista(final int cod_articulo, final int idMovimiento) {
        List<String> listItems = new ArrayList<>();

        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_opciones_lista, null);

        final ListView lv = view.findViewById(R.id.listaDV);
        TextView titulo = view.findViewById(R.id.textview_subtitle);
        articuloSeleccionado = this.manager.obtenerArticuloxId(cod_articulo);
        ArticuloMovimiento artmovSelecionado = manager.obtenerArticuloMovimientoXiD(idMovimiento);
        try{
            titulo.setVisibility(LinearLayout.VISIBLE);
            titulo.setText(articuloSeleccionado.getIdarticulo() + "-" + articuloSeleccionado.getDsarticulo() + (articuloSeleccionado.isActivofijo() && artmovSelecionado != null ?" - "+artmovSelecionado.getNumero_serie():"") );
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        List<ArticuloMovimiento> listaMovXid = manager.obtenerArticuloMovimientoXiDArticulo(cod_articulo);
        // An idMovimiento of -1 stands for every movement of the article. Modify is offered only
        // for a single movement, or when the article has exactly one.
        if(idMovimiento != -1 || listaMovXid.size() == 1)
            listItems.add(getString(R.string.modificar));
        listItems.add(getString(R.string.borrar));
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                final String value = (String) lv.getItemAtPosition(arg2);
                if (value.equals(getString(R.string.borrar))) {
                    borrarArticulo_gridAdapter(idMovimiento, cod_articulo);
                } else if (value.equals(getString(R.string.modificar))) {
                    dialog.cancel();
                    // With -1, the movement to edit is looked up by article code instead of by id.
                    if(idMovimiento !=  -1)
                        dialog_cargarArticulos(artmovSelecionado);
                    else dialog_cargarArticulos(manager.obtenerArticuloMovimientoXart(articuloSeleccionado.getIdarticulo()));
                }
               // Any pick closes the options dialog, including Delete, whose confirmation opens as
               // a separate dialog.
               if (dialog.isShowing()) {
                    dialog.cancel();
                }

            }
        });

        lv.setAdapter(new CustomAdapterOpciones(this.getApplicationContext(), listItems));
        // When Delete is the only option, no list is shown and the delete confirmation opens
        // straight away.
        if (listItems.size() == 1){
            borrarArticulo_gridAdapter(idMovimiento, cod_articulo);
        }
        else {
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setTitle("");
            dialog.show();
        }
    }

    private void borrarArticulo_gridAdapter(final int idMovimiento, final int cod_articulo)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_announcement_black_36dp))
                .setMessage(getString(R.string._desea_borrar_el_movimiento_))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try
                        {
                            // A concrete movement is deleted by id. With -1, every movement of the
                            // article is deleted.
                            if(idMovimiento != -1) {
                                try
                                {

                                    manager.borrarArticuloMovPorID(idMovimiento);
                                    refreshListaArticulosMovimiento();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                            }
                            else {
                                manager.borrarArticuloMovPorCodArt(cod_articulo);
                                // Removal goes through the iterator, so the in-memory list can be
                                // pruned while it is walked without a
                                // ConcurrentModificationException. It mirrors the database delete
                                // just above.
                                ListIterator<ArticuloMovimiento> litMovimientos = listaMovimientos.listIterator();
                                while (litMovimientos.hasNext()) {
                                    ArticuloMovimiento artMov = litMovimientos.next();
                                    if (cod_articulo == artMov.getArt()) {
                                        litMovimientos.remove();
                                    }
                                }
                            }
                            refreshListaArticulosMovimiento();
                            dialog.dismiss();

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.no), null).create();
        alertDialog.show();
    }

    /**
     * Builds one row per movement in the order code, description, serial, asset number, bundles.
     * Tapping a row closes this dialog and opens the options for that movement's id.
     */
    public void dialogMostrarActivos(List<ArticuloMovimiento> listMovimientos) {
        View view = getLayoutInflater().inflate(R.layout.dialog_activos, null);


        LinearLayout linearListaContenidoEncajado = view.findViewById(R.id.linearListaContenidoVacio);

        ImageButton btnTerminar = view.findViewById(R.id.dialog_seleccion_aceptar);

        AlertDialog alertConfirmar = new MaterialAlertDialogBuilder(this)
                .setView(view)
                .setCancelable(true).create();

        btnTerminar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alertConfirmar.isShowing()) {
                    alertConfirmar.dismiss();
                }
            }
        });

        for (int i = 0; i < listMovimientos.size(); i++) {
            final ArticuloMovimiento artMov = listMovimientos.get(i);

            LinearLayout linearLayout = new LinearLayout(alertConfirmar.getContext());

            LinearLayout.LayoutParams params_linear1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.weight = 20;
            params6.bottomMargin = 5;

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params7.weight = 20;
            params7.leftMargin = 5;
            params7.bottomMargin = 5;

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            linearLayout.setLayoutParams(params_linear1);

            TextView txtCodProducto = new TextView(this);
            txtCodProducto.setLayoutParams(params6);
            txtCodProducto.setGravity(Gravity.RIGHT);
            txtCodProducto.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            TextView txtDescripcion = new TextView(this);
            txtDescripcion.setLayoutParams(params6);
            txtDescripcion.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtDescripcion.setGravity(Gravity.LEFT);

            TextView txtCant = new TextView(this);
            txtCant.setLayoutParams(params6);
            txtCant.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtCant.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView txt_nro_serie = new TextView(this);
            txt_nro_serie.setLayoutParams(params6);
            txt_nro_serie.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_nro_serie.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));

            TextView txt_nro_activo = new TextView(this);
            txt_nro_activo.setLayoutParams(params6);
            txt_nro_activo.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_nro_activo.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));

            float textSize = 14;
            if (Util.isTablet(getApplicationContext())) {
                textSize = 16;
            }


            txtCodProducto.setTextSize(textSize);
            txtDescripcion.setTextSize(textSize);
            txtCant.setTextSize(textSize);
            txt_nro_serie.setTextSize(textSize);
            txt_nro_activo.setTextSize(textSize);
            try {
                txtCodProducto.setText(String.valueOf(artMov.getArt()));
                Articulo articulo = this.manager.obtenerArticuloxId(artMov.getArt());
                txtCant.setText(String.valueOf(artMov.getBlt()));
                // Asset number shows "--" when it is null or empty.
                txt_nro_activo.setText(artMov.getNumero_activo() != null?(artMov.getNumero_activo() == null || artMov.getNumero_activo().equals("")?"--":String.valueOf(artMov.getNumero_activo())):"--");
                txt_nro_serie.setText(artMov.getNumero_serie());
                txtDescripcion.setText(articulo.getDsarticulo());

            } catch (Exception e) {
                e.printStackTrace();
            }
            linearLayout.addView(txtCodProducto);
            linearLayout.addView(txtDescripcion);
            linearLayout.addView(txt_nro_serie);
            linearLayout.addView(txt_nro_activo);
            linearLayout.addView(txtCant);


            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        alertConfirmar.cancel();
                    }
                    catch (Exception ex)
                    {

                    }
                    dialogOpcionesLista(artMov.getArt(), artMov.getId());
                }
            });
            linearListaContenidoEncajado.addView(linearLayout);
        }
        try{
            alertConfirmar.setCancelable(true);
            alertConfirmar.setTitle("");
            alertConfirmar.show();
        }catch (Exception e){
        }
    }
    /**
     * Builds one row per empty container in the order code with description, pallets, quantity,
     * rest. Rows do not respond to taps.
     */
    public void dialogMostrarVacios(List<ProductoVacio> listProductoVacio) {
        View view = getLayoutInflater().inflate(R.layout.dialog_vacios, null);

        LinearLayout linearListaContenidoEncajado = view.findViewById(R.id.linearListaContenidoVacio);

        ImageButton btnTerminar = view.findViewById(R.id.dialog_seleccion_aceptar);

        AlertDialog alertConfirmar = new MaterialAlertDialogBuilder(this)
                .setView(view)
                .setCancelable(true).create();

        btnTerminar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alertConfirmar.isShowing()) {
                    alertConfirmar.dismiss();
                }
            }
        });

        for (int i = 0; i < listProductoVacio.size(); i++) {
            ProductoVacio productoVacio = listProductoVacio.get(i);

            LinearLayout linearLayout = new LinearLayout(alertConfirmar.getContext());

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params6.weight = 40;

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params7.weight = 75;
            params7.leftMargin = 5;


            TextView txtCodProducto = new TextView(this);
            txtCodProducto.setLayoutParams(params6);
            txtCodProducto.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtCodProducto.setGravity(Gravity.LEFT);
            TextView txtCant = new TextView(this);
            txtCant.setLayoutParams(params7);
            txtCant.setGravity(Gravity.CENTER_HORIZONTAL);
            txtCant.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            TextView txtPallets = new TextView(this);
            txtPallets.setLayoutParams(params7);
            txtPallets.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtPallets.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView txtRestos = new TextView(this);
            txtRestos.setLayoutParams(params7);
            txtRestos.setTextColor(getResources().getColor(R.color.quilmes_gray_fondo));
            txtRestos.setGravity(Gravity.CENTER_HORIZONTAL);

            // Base size is 10 here against 14 in the asset list. Tablets get 16 in both.
            float textSize = 10;
            if (Util.isTablet(getApplicationContext())) {
                textSize = 16;
            }

            try {
                txtCodProducto.setTextSize(textSize);
                txtPallets.setTextSize(textSize);
                txtCant.setTextSize(textSize);
                txtRestos.setTextSize(textSize);

                Articulo articulo = this.manager.obtenerArticuloxId(productoVacio.getIdarticulo_vacio());


                // An unknown article shows only the "ART. NO EXISTE" label, with the count columns
                // left blank.
                if (articulo != null) {
                    int arrayResultado[];
                    // These four movement types are the same ones for which calcularCantidades
                    // skips the pallet roll-up. The stored figures are shown as they are. Keep
                    // both lists in step.
                    if (IngresoMovimientoCabecera.getTipomov().equals("REM") ||
                            IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                            IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                            IngresoMovimientoCabecera.getTipomov().equals("RCG")
                            ) {
                        arrayResultado = new int[] {productoVacio.getPall(),
                                productoVacio.getCant(),
                                productoVacio.getRes()};
                    } else {
                        // The result is read as pallets at index 0, quantity at 1 and rest at 2.
                        arrayResultado = Util.calcularPalletsCantidadesYresto(productoVacio.getPall(),
                                productoVacio.getCant(), productoVacio.getRes(), articulo.getUnidxblt(),
                                articulo.getBltxpallet());
                    }
                    txtPallets.setText(String.valueOf(arrayResultado[0]));
                    txtCant.setText(String.valueOf(arrayResultado[1]));
                    txtRestos.setText(String.valueOf(arrayResultado[2]));
                    txtCodProducto.setText(String.valueOf(productoVacio.getIdarticulo_vacio()) + " " + articulo.getDsarticulo());
                } else
                    txtCodProducto.setText(" " + "ART. NO EXISTE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            linearLayout.addView(txtCodProducto);
            linearLayout.addView(txtPallets);
            linearLayout.addView(txtCant);
            linearLayout.addView(txtRestos);
            linearListaContenidoEncajado.addView(linearLayout);

        }
        try{
            alertConfirmar.setCancelable(true);
            alertConfirmar.setTitle("");
            alertConfirmar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
