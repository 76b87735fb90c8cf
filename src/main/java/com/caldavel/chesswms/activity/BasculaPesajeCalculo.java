/*
 * Runs the weighing step of a logistics check-out. It shows a transport's maximum load, tare and
 * theoretical net, which arrive as intent extras, and lets the operator enter the current weight
 * and pallet count. As they type, it recomputes remaining capacity, actual net and the net
 * difference. The difference is checked against a tolerance row that is chosen from a threshold
 * list by theoretical net, and cotaSeleccionada carries that row between the weight watcher,
 * validarCotas, recuperarPesoExedido and grabarCheckOut. Continuing goes through
 * intencionGrabarCheckout, which either saves at once or first asks who authorized an out-of-range
 * load. The save posts one transport record with its movements as JSON in an AsyncTask and, on
 * success, returns to BasculaPesajeConsulta with a cleared back stack.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponseGrabarChkOut;
import com.caldavel.chesswms.clases.TtPrm;
import com.caldavel.chesswms.entidad.TtMovChkOut;
import com.caldavel.chesswms.entidad.TtMovChkOutForSend;
import com.caldavel.chesswms.entidad.TtTrnChkOutForSend;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.NumericInputFilter;
import com.caldavel.chesswms.util.Util;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BasculaPesajeCalculo extends Actividad{

    public String TAG = "BasculaPesajeCalculo";

    /**
     * Counts presses of bt_conectar and is never reset here. Only the value 3 unlocks manual
     * weight entry; earlier presses show an error and later ones show a reminder.
     */
    int contObtener = 0;
    ImageButton imb_salir;
    TextView tv_subtitulo;
    Context mContext;
    Button button_continuar,bt_conectar;
    TextView text_view_toolbar_title,tv_titulo_trn,tv_list_movimientos,tv_carga_max_menos_peso_actual,tv_neto_actual_menos_neto_teorico;
    EditText ed_peso_pallets;
    DatabaseManager manager;
    ArrayList<TtPrm> arrListTtPrm;
    ArrayList<TtMovChkOut> arrListSeleccionTtMovChkOut;
    EditText ed_neto_actual_carga,ed_neto_teorico_carga,ed_cant_pallets;
    EditText ed_carga_max,ed_tara_actual,ed_peso_actual,ed_km_iniciales;
    int extraCodDepo;
    int extraIdTrn;
    String extraJsonTtmovchkout;
    String extraJsonTtPrn;
    String extraTituloTrn;
    double extraCargaMax;
    /**
     * Tolerance row last picked by seleccionarCota. It is null until the first pick and keeps its
     * previous value when a later pick matches no row.
     */
    TtPrm cotaSeleccionada = null;
    double extraTaraActual;
    /**
     * Theoretical net without pallets. The pallet watcher always adds the pallet weight to this
     * base, so editing the count replaces the earlier pallet weight instead of adding to it.
     */
    double extraNetoTeoricoCarga;
    String sListadoEnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bascula_calculo);
        // A fresh activity has no manager yet, so this runs on every create. checkDatabaseManager
        // swallows failures, which leaves manager null.
        if (manager == null) {
            checkDatabaseManager();
        }
        mContext = getApplicationContext();

        tv_subtitulo = (TextView) findViewById(R.id.tv_subtitulo);
        text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);
        button_continuar = (Button) findViewById(R.id.button_continuar);
        imb_salir = (ImageButton) findViewById(R.id.imb_salir);

        tv_titulo_trn = (TextView) findViewById(R.id.tv_titulo_trn);
        tv_list_movimientos = (TextView) findViewById(R.id.tv_list_movimientos);
        tv_carga_max_menos_peso_actual = (TextView) findViewById(R.id.tv_carga_max_menos_peso_actual);
        ed_neto_actual_carga = (EditText) findViewById(R.id.ed_neto_actual_carga);
        ed_neto_teorico_carga = (EditText) findViewById(R.id.ed_neto_teorico_carga);
        tv_neto_actual_menos_neto_teorico = (TextView) findViewById(R.id.tv_neto_actual_menos_neto_teorico);

        ed_cant_pallets = (EditText) findViewById(R.id.ed_cant_pallets);
        ed_carga_max = (EditText) findViewById(R.id.ed_carga_max);
        ed_tara_actual = (EditText) findViewById(R.id.ed_tara_actual);

        ed_peso_pallets = (EditText) findViewById(R.id.ed_peso_pallets);
        ed_peso_actual = (EditText) findViewById(R.id.ed_peso_actual);
        ed_km_iniciales = (EditText) findViewById(R.id.ed_km_iniciales);


        bt_conectar = (Button) findViewById(R.id.bt_conectar);

        //Solo Números
        List<InputFilter> filterList = new ArrayList<InputFilter>(Arrays.asList(ed_peso_actual.getFilters()));
        // Index 0 places NumericInputFilter ahead of any filters already on the field, and the
        // existing filters are kept after it.
        filterList.add(0, new NumericInputFilter());
        InputFilter[] newFilters = filterList.toArray(new InputFilter[filterList.size()]);
        ed_peso_actual.setFilters(newFilters);


        text_view_toolbar_title.setText("CHECK-OUT LOGÍSTICO");

        imb_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int int_peso_actual = 0;
                // A decimal such as "1500.5", or an empty field, fails Integer.parseInt and counts
                // as 0, so it is rejected the same way as a missing weight.
                try{ int_peso_actual = Integer.parseInt(ed_peso_actual.getText().toString());}catch (NumberFormatException e){ e.printStackTrace(); }

                if(int_peso_actual==0){
                    Util.alertDialogGenericoOKSinTitulo(BasculaPesajeCalculo.this,"Debe ingresar peso actual para poder continuar.");

                }else{

                    int int_cant_palets = 0;
                    try{ int_cant_palets = Integer.parseInt(ed_cant_pallets.getText().toString());}catch (NumberFormatException e){ e.printStackTrace(); }

                    int int_km_iniciales = 0;
                    try{ int_km_iniciales = Integer.parseInt(ed_km_iniciales.getText().toString());}catch (NumberFormatException e){ e.printStackTrace(); }


                    // A zero or unparseable pallet count or km reading only asks for confirmation.
                    // Answering SI reaches the same intencionGrabarCheckout as the direct branch.
                    if(int_cant_palets==0 || int_km_iniciales==0){

                        if(int_cant_palets==0  && int_km_iniciales==0){
                            alertDeseaContinuarIgual("Confirma que desea grabar el check-out sin registrar cantidad de pallets y kilómetros iniciales.");
                        }else if(int_cant_palets==0){
                            alertDeseaContinuarIgual("Confirma que desea grabar el check-out sin registrar cantidad de pallets.");
                        }else {
                            alertDeseaContinuarIgual("Confirma que desea grabar el check-out sin registrar kilómetros iniciales.");
                        }
                    }else{
                        //presionóSubmit
                        intencionGrabarCheckout();
                    }


                }

            }
        });

        bt_conectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: presses 1 and 2 show the connection error, press 3 enables and focuses
                // the weight field and explains why, and press 4 onward shows the reminder. The
                // handler only counts presses and contacts nothing itself.
                contObtener++;
                 if(contObtener==3){
                    ed_peso_actual.setEnabled(true);

                    /*show keyboard*/
                     try{
                         // showSoftInput acts on the view that has input focus, so focus is
                         // requested first.
                         ed_peso_actual.requestFocus();
                         InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                         inputMethodManager.showSoftInput(ed_peso_actual, InputMethodManager.SHOW_IMPLICIT);
                     }catch (Exception e){ e.printStackTrace();}


                    alertLiberacionEditTextPesoActual();
                 }else if(contObtener<3){//mostrar aviso
                     alertErrorAlObtenerPeso();
                 }else if(contObtener>3){//mensaje usuario
                     Util.alertDialogGenericoOKSinTitulo(BasculaPesajeCalculo.this,"Es necesario que registre el \"Peso actual\" de manera manual para poder continuar, ya que no detectamos comunicación con la báscula.");
                 }
            }
        });

        // Without extras, every extra field keeps its default of 0 or null, and both lists stay
        // null.
        if (getIntent().getExtras() != null) { //recibir listado
            try {
                extraCodDepo = getIntent().getExtras().getInt("extraCodDepo");
                extraIdTrn = getIntent().getExtras().getInt("extraIdTrn");
                extraJsonTtmovchkout = getIntent().getExtras().getString("extraJsonTtmovchkout");
                extraJsonTtPrn = getIntent().getExtras().getString("extraTtPrn");
                extraTituloTrn = getIntent().getExtras().getString("extraTituloTrn");
                extraCargaMax = getIntent().getExtras().getDouble("extraCargaMax");
                // Unlike the other numbers, the tare arrives as a string. A missing or non-numeric
                // value throws and ends in volver, while getInt and getDouble return 0 for an
                // absent key.
                extraTaraActual = Double.valueOf(getIntent().getExtras().getString("extraTaraActual"));
                extraNetoTeoricoCarga = getIntent().getExtras().getDouble("extraNetoTeoricoCarga");

                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<TtPrm>>(){}.getType();
                // This one parameter list supplies both the pallet weight, from its first row, and
                // the tolerance thresholds that seleccionarCota walks.
                arrListTtPrm = gson.fromJson(extraJsonTtPrn,type);

                Type itemsTtmovchkHistItemType = new TypeToken<ArrayList<TtMovChkOut>>(){}.getType();
                arrListSeleccionTtMovChkOut = gson.fromJson(extraJsonTtmovchkout, itemsTtmovchkHistItemType);
                sListadoEnLayout = procesarArrayParaListado(arrListSeleccionTtMovChkOut);

            }catch (Exception e){
                // Any failure while reading or parsing the extras shows the resource message and
                // finishes the activity through volver.
                volver(R.string.ocurrio_error_al_recuperar_los_datos);
            }
        }

        /*Mostrar datos procedente de actividad anterior*/

        tv_titulo_trn.setText(extraTituloTrn);
        tv_list_movimientos.setText(sListadoEnLayout);
        // "#.#" keeps at most one decimal, has no grouping, and uses the device locale's decimal
        // mark. For example, 12345.67 becomes "12345.7" or "12345,7", which is why every read-back
        // replaces "," with "." before parsing.
        ed_carga_max.setText(new DecimalFormat("#.#").format(extraCargaMax));

        // No weight has been read yet, so remaining capacity equals the maximum load, and a
        // non-negative maximum starts green.
        double extraCargaMaxMenosPesoActual = extraCargaMax - 0;
        tv_carga_max_menos_peso_actual.setText(new DecimalFormat("#.#").format(extraCargaMaxMenosPesoActual));

        if(extraCargaMaxMenosPesoActual>=0){
            tv_carga_max_menos_peso_actual.setBackgroundColor(Color.parseColor("#00AE53")); //VERDE
        }else{
            tv_carga_max_menos_peso_actual.setBackgroundColor(Color.parseColor("#B81F22")); //ROJO
        }



        ed_tara_actual.setText(new DecimalFormat("#.#").format(extraTaraActual));
        // The weight field stays locked until the third press of bt_conectar.
        ed_peso_actual.setEnabled(false);
        double pesoActual = 0.0;
        // With a weight of 0 the actual net starts as minus the tare. For example, tare 15000
        // gives -15000, and the difference then shows -15000 minus the theoretical net.
        double extraNetoActualCargaMenosExtraNetoTeoricoCarga = pesoActual - extraTaraActual;
        ed_neto_actual_carga.setText(new DecimalFormat("#.#").format(extraNetoActualCargaMenosExtraNetoTeoricoCarga));

        ed_neto_teorico_carga.setText(new DecimalFormat("#.#").format(extraNetoTeoricoCarga));

        double netoTotal = extraNetoActualCargaMenosExtraNetoTeoricoCarga - extraNetoTeoricoCarga;
        tv_neto_actual_menos_neto_teorico.setText(new DecimalFormat("#.#").format(netoTotal));

        // Recomputes pallet weight and theoretical net from the pallet count. Example: 4 pallets
        // at a pesopallet of 25 give 100, so a base of 10000 becomes 10100, and an actual net of
        // 10300 then shows a difference of 200.
        ed_cant_pallets.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    double cantPallets = 0;
                    try {
                        // Empty or invalid text counts as 0 pallets, which resets the theoretical
                        // net to the base value.
                        cantPallets = Double.parseDouble(s.toString().replace(",","."));
                    }catch (NumberFormatException e){ e.printStackTrace(); }

                    // A null or empty parameter list throws here, and the outer catch reports it
                    // in a toast.
                    double pesoPallets = cantPallets * (double) arrListTtPrm.get(0).getPesopallet();
                    ed_peso_pallets.setText(new DecimalFormat("#.#").format(pesoPallets));

                    double netoTeorico = extraNetoTeoricoCarga + pesoPallets;
                    ed_neto_teorico_carga.setText(new DecimalFormat("#.#").format(netoTeorico));

                    // Reads back the actual net that onCreate or the weight watcher last wrote
                    // into its field.
                    double netoActual = Double.parseDouble(ed_neto_actual_carga.getText().toString().replace(",","."));
                    double netoTotal = netoActual - netoTeorico;
                    tv_neto_actual_menos_neto_teorico.setText(new DecimalFormat("#.#").format(netoTotal));

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });

        ed_cant_pallets.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_cant_pallets.getWindowToken(), 0);
                }
                return false;
            }
        });

        ed_peso_actual.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_peso_actual.getWindowToken(), 0);
                }
                return false;
            }
        });

        ed_km_iniciales.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_km_iniciales.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Recomputes remaining capacity, actual net and the colored difference each time the
        // weight changes, and picks the tolerance row again from the theoretical net currently
        // shown.
        ed_peso_actual.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Step marker shown in the error toast, so a failure can be traced to the
                // step that caused it. Any exception is caught here.
                int keyHitPaso = 0;

                try {

                    double pesoActual = 0;

                    try {
                        // Clearing the field counts as weight 0, which returns every display to
                        // its starting values.
                        pesoActual = Double.parseDouble(s.toString().replace(",","."));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }

                    keyHitPaso = 1;

                    // Example: a maximum of 28000 and a weight of 25300 leave 2700, shown green. A
                    // weight of 29000 leaves -1000, shown red.
                    double cargaMenosPesoActual = extraCargaMax - pesoActual;

                    keyHitPaso = 2;
                    tv_carga_max_menos_peso_actual.setText(new DecimalFormat("#.#").format(cargaMenosPesoActual));

                    keyHitPaso = 3;
                    if(cargaMenosPesoActual>=0){
                        tv_carga_max_menos_peso_actual.setBackgroundColor(Color.parseColor("#00AE53")); //VERDE
                    }else{
                        tv_carga_max_menos_peso_actual.setBackgroundColor(Color.parseColor("#B81F22")); //ROJO
                    }
                    keyHitPaso = 4;
                    double extraNetoActualCargaMenosExtraTaraActual = pesoActual - extraTaraActual;
                    keyHitPaso = 5;
                    ed_neto_actual_carga.setText(new DecimalFormat("#.#").format(extraNetoActualCargaMenosExtraTaraActual));

                    keyHitPaso = 6;
                    // The theoretical net is read from its field, so it already includes any
                    // pallet weight added by the pallet watcher.
                    double netoTeorico = Double.parseDouble(ed_neto_teorico_carga.getText().toString().replace(",","."));

                    keyHitPaso = 7;
                    if(arrListTtPrm!=null){
                        // When the list is null, a toast appears and cotaSeleccionada keeps its
                        // earlier row. If no row was ever picked, step 8 throws and the catch
                        // reports "Error: 8".
                        seleccionarCota(netoTeorico);
                    }else{
                        Toast.makeText(getApplicationContext(),"Error: " + "Parámetros null",Toast.LENGTH_LONG).show();
                    }

                    keyHitPaso = 8;
                    // Example: a theoretical net of 10000 with porcentdisp 2 allows 200. Weight
                    // 25300 minus tare 15000 gives 10300, a difference of 300 that shows red;
                    // weight 25150 gives a difference of 150 that shows green. The boundary counts
                    // as within tolerance.
                    double valorCotaPermitida = (netoTeorico * cotaSeleccionada.getPorcentdisp()) / 100;

                    double resta = extraNetoActualCargaMenosExtraTaraActual - netoTeorico;

                    keyHitPaso = 10;
                    if (Math.abs(resta) <= valorCotaPermitida) {
                        tv_neto_actual_menos_neto_teorico.setBackgroundColor(Color.parseColor("#00AE53"));
                    } else {
                        tv_neto_actual_menos_neto_teorico.setBackgroundColor(Color.parseColor("#B81F22"));
                    }

                    keyHitPaso = 11;
                    tv_neto_actual_menos_neto_teorico.setText(new DecimalFormat("#.#").format(resta));

                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error: " + keyHitPaso + " "  + e.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        });


    }


    private void intencionGrabarCheckout(){


            // validarCotas must run before the null check, because it picks the row again from the
            // current theoretical net. The weight field it parses has already passed the nonzero
            // integer check in the button handler.
            boolean flagCotasOn = validarCotas();
            if(cotaSeleccionada==null){
                Util.alertDialogGenericoOKSinTitulo(BasculaPesajeCalculo.this,"No hay cota de pesaje para el neto teórico de la carga.");
                return;
            }

            // Within tolerance the check-out is saved with empty authorization fields. Outside
            // tolerance the displayed difference is passed to the authorization dialog.
            if(flagCotasOn){
                //grabar check-out
                grabarCheckOut("","" );
            }else{
                //pedir usuario que se responsabilice
                AlertAutorizadoPor(tv_neto_actual_menos_neto_teorico.getText().toString() , "", "");
            }

    }

    /**
     * Picks the last row whose pesodesdedisp is at or below the theoretical net and stops at the
     * first larger one, so arrListTtPrm must be sorted ascending by that field. With thresholds 0,
     * 1000 and 5000 and a net of 3200, the 1000 row is chosen. If no row matches,
     * cotaSeleccionada keeps its earlier value.
     */
    private void seleccionarCota(double netoTeorico){
        // The break only gives the right row when the list is sorted ascending by pesodesdedisp.
        for(TtPrm i:arrListTtPrm){
            if(netoTeorico>=i.getPesodesdedisp()){
                cotaSeleccionada = i;
            }else{
                break;
            }
        }
    }

    /**
     * Also returns false when no row is chosen; intencionGrabarCheckout tells that case apart by
     * checking cotaSeleccionada afterwards.
     */
    private boolean validarCotas(){

        // Repeats the tolerance check from the weight watcher and selects the threshold row again
        // from the current theoretical net, so a later pallet count change picks the right row.
        double pesoActual = Double.parseDouble(ed_peso_actual.getText().toString().replace(",","."));
        double extraNetoActualCargaMenosExtraNetoTeoricoCarga = pesoActual - extraTaraActual;
        double netoTeorico = Double.parseDouble(ed_neto_teorico_carga.getText().toString().replace(",","."));
        if(arrListTtPrm!=null){
            seleccionarCota(netoTeorico);
        }
        if(cotaSeleccionada==null){
            return false;
        }
        double valorCotaPermitida = (netoTeorico * cotaSeleccionada.getPorcentdisp()) / 100;

        // Same formula as the weight watcher, so the color shown and this result agree for the
        // same field values.
        double resta = extraNetoActualCargaMenosExtraNetoTeoricoCarga - netoTeorico;
        if(Math.abs(resta)<= valorCotaPermitida){
            return true;
        }else{
            return false;
        }


    }

    /**
     * Returns how far the difference goes past the tolerance, rounded to one decimal and signed by
     * its direction. Example: a difference of 300 with 200 allowed gives 100, and -300 gives -100.
     * It is only called on the authorized path, after cotaSeleccionada has been set.
     */
    double recuperarPesoExedido(){

        double pesoActual = Double.parseDouble(ed_peso_actual.getText().toString().replace(",","."));
        double extraNetoActualCargaMenosExtraNetoTeoricoCarga = pesoActual - extraTaraActual;
        double netoTeorico = Double.parseDouble(ed_neto_teorico_carga.getText().toString().replace(",","."));
        double valorCotaPermitida = (netoTeorico * cotaSeleccionada.getPorcentdisp()) / 100;

        double resta = extraNetoActualCargaMenosExtraNetoTeoricoCarga - netoTeorico;
        // Formatting and then parsing rounds to one decimal; the replace lets the parse succeed
        // under locales that use a comma.
        double pesoExecidoConSignoNegativoSiAplica = Double.parseDouble(new DecimalFormat("#.#").format(Math.abs(resta) - valorCotaPermitida).replace(",","."));

        //Si es resta es menor a 0, el valor exedido se forza a negativo
        if(resta<0){
            pesoExecidoConSignoNegativoSiAplica = pesoExecidoConSignoNegativoSiAplica * -1;
        }

        return pesoExecidoConSignoNegativoSiAplica;

    }

    /**
     * Only reached after intencionGrabarCheckout has confirmed that cotaSeleccionada is set,
     * either directly or through the authorization dialog it opens.
     */
    private void grabarCheckOut(String AutorizadoPor, String DetalleMotivo){

        // An unparseable pallet or km field is sent as 0, matching the value the confirmation step
        // accepted.
        int paCanPal = 0;
        try{
            paCanPal = Integer.parseInt(ed_cant_pallets.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        int paKMInic = 0;
        try{
            paKMInic = Integer.parseInt(ed_km_iniciales.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // Credentials come from stored preferences with an empty default and travel inside the
        // request body.
        String usuario = Util.cargarPreferencia("usuario", "", getApplicationContext());
        String password = Util.cargarPreferencia("password", "", mContext);

        List<TtTrnChkOutForSend> ttTrnChkOut = new ArrayList<>();
        TtTrnChkOutForSend trnChkOutForSend = new TtTrnChkOutForSend();

        trnChkOutForSend.setIdtransporte(extraIdTrn);
        trnChkOutForSend.setTara(extraTaraActual);
        trnChkOutForSend.setPesautochkout(false);
        // Both nets are parsed from the displayed text, so the figures sent are the one-decimal
        // values the operator saw.
        trnChkOutForSend.setNetoteorcarga(Double.parseDouble(ed_neto_teorico_carga.getText().toString().replace(",",".")));
        trnChkOutForSend.setNetorealcarga(Double.parseDouble(ed_neto_actual_carga.getText().toString().replace(",",".")));
        trnChkOutForSend.setCanpallets(paCanPal);
        trnChkOutForSend.setKminicial(paKMInic);
        trnChkOutForSend.setAutorizadopor(AutorizadoPor);
        trnChkOutForSend.setComentario(DetalleMotivo);

        // Only the authorized path passes two non-empty strings, so only an out-of-range save sets
        // pesoexcedido.
        if(!AutorizadoPor.isEmpty() && !DetalleMotivo.isEmpty()){
            trnChkOutForSend.setPesoexcedido(recuperarPesoExedido());
        }


        // Records the threshold and percentage of the tolerance row used for the decision.
        trnChkOutForSend.setCotapesaje(cotaSeleccionada.getPesodesdedisp());
        trnChkOutForSend.setCotadispersion(cotaSeleccionada.getPorcentdisp());

        // The difference is taken from the text view, meaning the last value a watcher or onCreate
        // wrote there.
        trnChkOutForSend.setDifcheckout(Double.parseDouble(tv_neto_actual_menos_neto_teorico.getText().toString().replace(",",".")));

        List<TtMovChkOutForSend> ttMovChkOutForSends = new ArrayList<>();

        // Each movement is reduced to its product code, type, series and number for sending.
        for (TtMovChkOut i:arrListSeleccionTtMovChkOut){
            TtMovChkOutForSend a = new TtMovChkOutForSend( i.getCodPro(), i.getTipomov(), i.getSeriemov(), i.getNromov() );
            ttMovChkOutForSends.add(a);
        }

        /*Set movimientos al objeto final*/
        trnChkOutForSend.setTtmovchkout(ttMovChkOutForSends);

        /*Agregar objeto grande y pesado */
        ttTrnChkOut.add(trnChkOutForSend);

        // The single transport record is wrapped with the credentials into the object that the
        // task serializes.
        ResponseGrabarChkOut response_grabarCheckout = new ResponseGrabarChkOut(usuario, password, ttTrnChkOut);

        // A new task instance is made for every save, because an AsyncTask instance can only be
        // executed once.
        new task_grabarcheckout(response_grabarCheckout).execute();
    }

    /**
     * The dialog cannot be dismissed outside its buttons. NO closes it without saving.
     */
    private void alertDeseaContinuarIgual(String msj){

        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(msj)
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        intencionGrabarCheckout();

                    }
                })
                .create().show();
    }

    /**
     * sDispersion is shown in the message, and the two other arguments prefill the fields, so a
     * reopened dialog keeps what the user already typed.
     */
    private void AlertAutorizadoPor(String sDispersion, String AutorizadoPorSinDatos, String DetalleMotivoSinDatos){



        // Set up the input Autorizado por
        final TextView tv_autorizado_por = new TextView(this);
        final EditText et_autorizado_por = new EditText(this);

        // Set up the input Detalle motivo
        final TextView tv_detalle_motivo = new TextView(this);
        final EditText et_detalle_motivo = new EditText(this);

        tv_autorizado_por.setText("Autorizado por:");
        et_autorizado_por.setText(AutorizadoPorSinDatos);
        // Caps the name at 30 characters and the reason, below, at 100.
        et_autorizado_por.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        tv_detalle_motivo.setText("Detalle del motivo:");
        et_detalle_motivo.setText(DetalleMotivoSinDatos);
        et_detalle_motivo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        LinearLayout myLayout = new LinearLayout(this);
        myLayout.setOrientation(LinearLayout.VERTICAL);

        // Set the parameters for the LinearLayout
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same LayoutParams object, with equal side margins, is applied to all four views.
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);

        tv_autorizado_por.setLayoutParams(layoutParams);
        et_autorizado_por.setLayoutParams(layoutParams);

        tv_detalle_motivo.setLayoutParams(layoutParams);
        et_detalle_motivo.setLayoutParams(layoutParams);


        myLayout.addView(tv_autorizado_por);
        myLayout.addView(et_autorizado_por);
        myLayout.addView(tv_detalle_motivo);
        myLayout.addView(et_detalle_motivo);

        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("Advertencia")
                .setMessage("El pesaje actual se encuentra fuera del rango permitido. Usted registra una dispersión de (" + sDispersion + "). Por favor registre el motivo por el cuál confirma la salida del transporte fuera de lo permitido.")
                .setView(myLayout)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // Cancel returns to the screen without saving, and the operator can change
                    // values and try again.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // If either field is empty, a toast appears and a fresh dialog opens with
                        // the typed text. This repeats until both fields are filled or the user
                        // cancels.
                        if(et_autorizado_por.getText().toString().isEmpty() || et_detalle_motivo.getText().toString().isEmpty()){

                            Toast.makeText(BasculaPesajeCalculo.this,"Debe completar ambos campos para continuar.", Toast.LENGTH_LONG).show();

                            AlertAutorizadoPor(sDispersion, et_autorizado_por.getText().toString(), et_detalle_motivo.getText().toString());

                        }else{
                            grabarCheckOut(et_autorizado_por.getText().toString(),et_detalle_motivo.getText().toString());
                        }


                    }
                })
                .create().show();
    }

    /**
     * Shown on the first and second presses of bt_conectar.
     */
    private void alertErrorAlObtenerPeso(){

        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("Check-in logístico")
                .setMessage("Error de conexión con la báscula al obtener pesaje, por favor intente nuevamente.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create().show();
    }

    private void alertGrabacionExitosa(){

        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("Se ha grabado el Check-out exitosamente.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        /*Volver al inicio*/
                        Intent intent = new Intent(BasculaPesajeCalculo.this, BasculaPesajeConsulta.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // including this one, and makes the consultation screen the new root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * Shown on the third press, after the weight field has been unlocked.
     */
    private void alertLiberacionEditTextPesoActual(){

        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("Check-in logístico")
                .setMessage("Luego de tres intentos de comunicación, no logramos conectarnos con la báscula. Por favor registre el pesaje manualmente.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create().show();
    }

    /**
     * Builds one line per movement in the form type, series, dash, number. For example, type FC,
     * series 1 and number 42 give "FC 0001-00000042". A null list throws, and onCreate's catch
     * handles it.
     */
    private String procesarArrayParaListado(ArrayList<TtMovChkOut> arrListMovChkInTmp){

        String sListado = "";
        boolean primero = true;

        for(TtMovChkOut s: arrListMovChkInTmp){
            try{
                if(primero){
                    primero = false;
                }else{
                    sListado += "\n";
                }

                // "0000" and "00000000" pad with leading zeros to at least four and eight digits;
                // longer values are printed in full.
                sListado += s.getTipomov() + " " + String.valueOf(new DecimalFormat("0000").format(s.getSeriemov())) + "-" + String.valueOf(new DecimalFormat("00000000").format(s.getNromov())) ;

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return sListado;
    }

    /**
     * Back finishes the activity. False is returned for every key, including back.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event ) { if( keyCode == KeyEvent.KEYCODE_BACK ) { finish(); } return false; }

    /**
     * Shows the string resource in a toast and then finishes. If the resource is missing, neither
     * step happens.
     */
    private void volver(int resInt){
        try {
            Util.getToast(getResources().getString(resInt), -1, this).show();
            finish();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The manager is initialized with the application context before the shared instance is
     * fetched; any failure is only logged.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one check-out request. The reply string goes from doInBackground to onPostExecute
     * through resultadoConexion.
     */
    class task_grabarcheckout extends AsyncTask<String, String, String> {

        ProgressDialog pdialog;
        String resultadoConexion="";
        ResponseGrabarChkOut request;

        public task_grabarcheckout(ResponseGrabarChkOut request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            // An indeterminate progress dialog that cannot be cancelled blocks the screen until
            // onPostExecute closes it.
            pdialog = new ProgressDialog(BasculaPesajeCalculo.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage("Enviando datos . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            BasculaPesajeCalculo.this.setProgressBarVisibility(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {

            try {

                // Gson serializes the whole request object, including the credentials and the
                // movement list, as UTF-8 JSON.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
                PreventaServices pre = new PreventaServices(getApplicationContext(), 15, "wsdepv1");
                Retrofit servicioPreventa = pre.getServicioPreventa();
                progressInterface service = servicioPreventa.create(progressInterface.class);
                Call<String> call = service.erp_checkout_grabarcheckout(body);

                Log.d(TAG, String.valueOf(call.request().url())); //debug
                // execute blocks until the reply arrives, which is allowed here because
                // doInBackground runs off the main thread.
                Response<String> response = call.execute();
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion)); //debug
                } else {
                    // Both branches store the same marker string for an unsuccessful HTTP
                    // response.
                    if (response.body() != null && (response.body().toString().isEmpty())) {

                        resultadoConexion = "java.net.UnknownHostException";
                    }else{


                        resultadoConexion = "java.net.UnknownHostException";
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                // Any exception, including a network failure, leaves the marker
                // "error_desconocido".
                resultadoConexion = "error_desconocido";
            }

            return resultadoConexion;

        }//fin conexion

        @Override
        protected void onPostExecute(String campos) {

            try {
                // Exceptions while closing the progress dialog are ignored.
                if (pdialog.isShowing())
                    pdialog.dismiss();
            }catch (Exception e){}

            try {
                // Expects an object with a "response" member that holds pcErr. That member is
                // turned into a string and parsed again, which works whether it is a nested object
                // or a string containing JSON. The marker strings are not JSON, so they land in
                // the catch and show the generic retry message.
                JSONObject jsonResponse = new JSONObject(resultadoConexion);
                String sResponse = jsonResponse.get("response").toString();
                JSONObject jsonResponse2 = new JSONObject(sResponse);
                String pcErr = jsonResponse2.get("pcErr").toString();
                // An empty pcErr means success; any other text is shown to the user as the error.
                if(!pcErr.equals("")){
                        Util.alertDialogGenericoOK(BasculaPesajeCalculo.this,"Error inesperado",pcErr);
                }else{
                    alertGrabacionExitosa();
                }
            }catch (Exception e){
                e.printStackTrace();
                Util.alertDialogGenericoOK(BasculaPesajeCalculo.this,"Error inesperado","Ocurrió un error inesperado. Por favor vuelva a intentar grabar Check-out.");


            }
        }
    }//fin tasks



}
