/*
 * Plain holder of public references to the views of one article row: quantity and total fields,
 * the weight label, the sum button, and the layouts grouping each set of units. It contains no
 * logic, so the code that inflates the row assigns each field and reads or updates the views
 * through it.
 */
package com.caldavel.chesswms.activity;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewArticuloDescarga {
    public LinearLayout lnListaArticulos;
    public LinearLayout lnSeparadorAlamacen;
    public TextView tvTituloAlmacen;
    public EditText cantidadCargada;
    public EditText vaciosAuto;
    public EditText cantidadDescargado;
    public AutoCompleteTextView descArt;
    public EditText codArt;
    public TextView peso;
    public EditText diferencia;
    public EditText total;
    public ImageButton sumarPesos;
    public LinearLayout ln_sumarunidades_peso;
    public LinearLayout ln_sumarunidades;
    public LinearLayout ln_sumarunidades_depomalestado;
    public TextView edtAdapterUnidadesDescargamalestado;
    public TextView unidadesDescarga;
}
