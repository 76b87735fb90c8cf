/*
 * Checks a prepared load against the user's stored recount: procesaListaRecuento turns the
 * serialized recount into listaRecuentoStockOriginalParaServicio, the payload that every AsyncTask
 * here sends. With isControlaCantidades set, the quantity task runs first. For loads with plFres,
 * a result without differences lets the save menu item start the expiry task, and the save item
 * then leads to the credentials dialog and the confirmation task. The quantity and expiry tasks
 * reset the static isHayDiferencias flag when built and set it from the server's difference
 * fields; the menu reads it to block or allow confirmation. A confirmation without pcErr deletes
 * the local recount and opens the filter screen.
 */
package com.caldavel.chesswms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.entidad.RequestConfirmaControlCarga;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ControlCargaResumen extends Actividad{


    private ListView lv;
    private AdapterControlCarga adapter;
    private AdapterControlCargaVencimiento adapterVencimiento;
    /**
     * The subtitle and the column-header row change together: onCreate and the menu show the
     * headers with the quantity subtitle and hide them with the expiry subtitle, because the
     * expiry adapter lays out its own columns inside each row.
     */
    private TextView tv_subtitulo_control;
    private LinearLayout ll_titulos_linear_control;
    String deposito, titulo;
    private static int CONFIRMAR_CONTROL_SINDIFERENCIAS = 0;
    private static int CONFIRMAR_CONTROL_CONDIFERENCIAS = 1;
    LinearLayout ln_error;
    private Context mContext;
    private Menu menu;
    private boolean plFres;
    public TextView text_view_toolbar_title;
    private DatabaseManager manager;
    /**
     * Latest ttArt list returned by the quantity or expiry service. Each successful call of either
     * replaces it, and onPostExecute fills in local descriptions on its items. The save menu item
     * refuses to confirm when this list is non-null but empty.
     */
    public static List<TtArt> listaRecuentoStockControl;
    /**
     * Subset of the latest response whose difpallets, difbultos or difunidades is non-zero. It is
     * rebuilt from scratch in each quantity or expiry onPostExecute and handed to whichever
     * adapter is shown.
     */
    public static List<TtArt> listaRecuentoStockControlFiltrado;
    /**
     * Full deserialized recount as stored locally, including items not marked as counted.
     * procesaListaRecuento changes its counted items in place while building the payload.
     */
    public static List<TtArt> listaRecuentoStockOriginal;
    /**
     * Counted items that matched a local article. A fresh list is created on each
     * procesaListaRecuento call and then becomes the service payload.
     */
    private List<TtArt> listaMovimientosFinal;
    /**
     * Static, so it outlives a single screen instance. The quantity and expiry task constructors
     * reset it to false, and their onPostExecute sets it to true on the first row with a non-zero
     * difference. The confirmation task does not touch it, so the save menu and the success
     * message read the outcome of the last control run.
     */
    private static boolean isHayDiferencias = false;
    private LinearLayout ln_sin_diferencias;
    /**
     * True while the screen is in the quantity phase. The save menu uses it to choose between
     * moving on to expiries and going to confirmation.
     */
    boolean isControlaCantidades, existenPesables = true;
    private static int valueIdFiltro;
    private boolean ctrlciego;
    private LinearLayout linearListaContenido;
    private List<TtArt> listaLotesFinal;
    /**
     * Request payload for all three services. It is assigned only when the stored recount is
     * non-empty, so with no stored recount it keeps its previous value, which starts as null.
     */
    private List<TtArt> listaRecuentoStockOriginalParaServicio;
    /**
     * Shared progress dialog: each task's onPreExecute replaces it, and that task's onPostExecute
     * closes it through cerrarPDialog.
     */
    private ProgressDialog pdialog;
    /**
     * Task most recently started. cancelarProgressDialog cancels it when the user aborts the wait.
     */
    private AsyncTask<?, ?, ?> tareaEnCurso;
    /**
     * Load identifiers from the launching intent. piSer and piNro are parsed to int for every
     * request and passed as strings to the local delete after a confirmation.
     */
    String piDep, piNro, piSer, piTrn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_carga_resumen);
        lv = (ListView) findViewById(R.id.list);
        ln_error = (LinearLayout) findViewById(R.id.ln_error);
        ln_sin_diferencias = (LinearLayout) findViewById(R.id.ln_sin_diferencias);
        linearListaContenido =  (LinearLayout) findViewById(R.id.linearListaContenido);
        // The application context is kept for the adapters, which inflate rows and read colours
        // through it rather than through the activity.
        mContext = getApplicationContext();
        // Util and the database manager are initialised before procesaListaRecuento runs, because
        // it needs both the stored recount and manager for article lookups.
        Util.init(mContext);
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();

        Intent intent = getIntent();
        // When an extra is absent, the identifiers default to null and the three flags to false.
        // plFres decides whether lots and expiry dates are part of the control.
        if(intent!=null){
            piDep  = getIntent().getExtras().getString("piDep", null);
            piNro  = getIntent().getExtras().getString("piNro", null);
            piSer  = getIntent().getExtras().getString("piSer", null);
            piTrn  = getIntent().getExtras().getString("piTrn", null);
            plFres = intent.getBooleanExtra("plFres",false);
            ctrlciego = getIntent().getExtras().getBoolean("ctrlciego",false);
            isControlaCantidades = getIntent().getExtras().getBoolean("isControlaCantidades",false);
        }

        tv_subtitulo_control = (TextView) findViewById(R.id.tv_subtitulo_control);
        ll_titulos_linear_control = (LinearLayout) findViewById(R.id.ll_titulos_linear_control);
        // Both result panels start hidden, and the first task result decides whether the list or
        // the no-differences panel becomes visible.
        linearListaContenido.setVisibility(View.GONE);
        ln_sin_diferencias.setVisibility(View.GONE);
        //procesar la lista local del recuento para empezar con el control
        procesaListaRecuento();

        // si se controlan cantidades, inicio el servicio del control
        if(isControlaCantidades){
            // sin frescura, luego de confirmar cantidades no se pasa al control de vencimientos
            if(!plFres){
                // Without frescura the flag is cleared before the task even runs, so the save menu
                // later takes its non-quantity branch. There, differences show the blocking dialog
                // because plFres is false, and a clean result goes straight to the credentials
                // dialog, with no expiry step. The quantity request itself still runs below.
                isControlaCantidades=false;
            }
            // mostrar columnas para el control de cantidades
            ll_titulos_linear_control.setVisibility(View.VISIBLE);
            tv_subtitulo_control.setText("Control diferencias en cantidades");
            // llamar al servicio de control de carga, mostrar lista calculada como resultado en el adaptador
            new task_llama_control_carga(listaRecuentoStockOriginalParaServicio).execute();
        }else{
            // no mostramos las columnas de cantidades sino solo los vencimientos
            ll_titulos_linear_control.setVisibility(View.GONE);
            tv_subtitulo_control.setText("Control diferencias en vencimientos");
        }

        ln_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Any exception from the action bar setup is caught and ignored, so the screen still works
        // without the tinted up arrow.
        initToolbar("CONTROL", this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, -1));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back button and reports the event as
        // handled.
        onBackPressed();
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_control_carga_resumen, menu);
        this.menu=menu;
        // Without frescura there is no expiry phase, so the save item is labelled CONFIRMAR from
        // the start.
        if(!plFres){
            menu.findItem(R.id.control_carga_controlar_recuento).setVisible(false);
            this.menu.findItem(R.id.control_carga_grabar_recuento).setTitle("CONFIRMAR");
        }
        //ocultar
        this.menu.findItem(R.id.control_carga_controlar_recuento).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {

            // Re-running the quantity control first rebuilds the payload from the stored recount,
            // while the expiry control reuses the current payload as it is.
            case R.id.control_carga_controlar_recuento:

                    if(isControlaCantidades){
                        procesaListaRecuento();
                        new task_llama_control_carga(listaRecuentoStockOriginalParaServicio).execute();
                    }else{
                        new task_llama_control_vencimiento(listaRecuentoStockOriginalParaServicio).execute();
                    }

                break;

            // In the quantity phase, differences show the blocking dialog and a clean result
            // switches to expiries. Outside that phase, an empty last response shows a notice.
            // Differences without frescura block confirmation, differences with frescura ask
            // before adjusting expiries, and no differences go straight to the credentials dialog.
            case R.id.control_carga_grabar_recuento:

                 if(isControlaCantidades){

                    // si hay diferencias no puede confirmar
                    if(isHayDiferencias){
                        //  si tengo diferencias no puedo confirmar hasta que no se corrijan
                        dialogControlaCargaHayDiferencias_cantidades();

                    }else{
                        //si no tengo diferencias quiere decir que estan todos los numeros cuadrados,
                        // luego se debe continuar con el control de vencimientos
                        this.menu.findItem(R.id.control_carga_grabar_recuento).setTitle("CONFIRMAR");
                        // Moving to the expiry phase removes the quantity headers and the old
                        // adapter. It also clears isControlaCantidades, so the next press of this
                        // item goes to the confirmation checks once the expiry result arrives.
                        ll_titulos_linear_control.setVisibility(View.GONE);
                        tv_subtitulo_control.setText("Control diferencias en vencimientos");
                        lv.setAdapter(null);
                        lv.invalidate();
                        isControlaCantidades = false;
                        new task_llama_control_vencimiento(listaRecuentoStockOriginalParaServicio).execute();
                    }
                }else{
                     // A null list skips this notice and falls into the difference checks below.
                     if (listaRecuentoStockControl != null && listaRecuentoStockControl.isEmpty() ) {
                         new AlertDialog.Builder(this).setMessage("Ups! no disponemos de control de carga para enviar.")
                                 .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int whichButton) {
                                         dialog.dismiss();
                                     }
                                 })
                                 .create()
                                 .show();
                     }else{
                         if ( isHayDiferencias && !plFres) {
                             //  si tengo diferencias no puedo confirmar hasta que no se corrijan
                             dialogControlaCargaHayDiferencias_cantidades();

                         }else if( isHayDiferencias && plFres){
                            //si hay diferencias en vencimiento pide confirmacion
                            dialogControlaCargaVencimiento();

                         }else{
                             //sin diferencias se pasa directamente a la confirmacion
                             dialogConfirmaEnvioControlaCarga();
                         }
                     }
                }

                break;
        }
        // Returning false for every item lets normal menu processing continue; the work above has
        // already been started.
        return false;
    }


    /**
     * Informational dialog that sends nothing. The OK button is made invisible rather than gone,
     * so the layout keeps its place, and the cancel button, relabelled Aceptar, is the only way
     * out.
     */
    private void dialogControlaCargaHayDiferencias_cantidades() {

        final Dialog cdialog = new Dialog(ControlCargaResumen.this);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_relevante_okcancel);
        cdialog.setCancelable(false);
        TextView tvTitulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView tvTexto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
        Button btnOk = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
        Button btnCancelar = (Button) cdialog.findViewById(R.id.dialog_generico_cancel);
        CheckBox chbPermiso = (CheckBox) cdialog.findViewById(R.id.dialog_generico_checkbox);
        chbPermiso.setVisibility(View.GONE);
        btnOk.setVisibility(View.INVISIBLE);
        btnCancelar.setVisibility(View.VISIBLE);
        tvTitulo.setText(R.string.atenci_n);
        tvTexto.setText("El control reporta diferencias entre su recuento y la Carga." + " \n " + "Debe corregir manualmente la Carga preparada y el recuento para poder continuar");
        btnOk.setText("");
        btnCancelar.setText(getString(R.string.aceptar));
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        if (cdialog.getWindow() != null)
            cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cdialog.show();
    }


    /**
     * Asks whether the system may adjust the load's expiry dates. Only its OK button leads on,
     * opening the credentials dialog before this one closes.
     */
    private void dialogControlaCargaVencimiento() {

        final Dialog cdialog = new Dialog(ControlCargaResumen.this);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_relevante_okcancel);
        cdialog.setCancelable(false);
        TextView tvTitulo = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView tvTexto = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
        Button btnOk = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
        Button btnCancelar = (Button) cdialog.findViewById(R.id.dialog_generico_cancel);
        CheckBox chbPermiso = (CheckBox) cdialog.findViewById(R.id.dialog_generico_checkbox);
        chbPermiso.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        btnCancelar.setVisibility(View.VISIBLE);
        tvTitulo.setText(R.string.atenci_n);
        tvTexto.setText("Existen diferencias entre los lotes y vencimientos sugeridos por el Sistema y los controlados por usted." + "\n " + "Si continúa, el Sistema ajustará los vencimientos de la Carga." + "\n " + "Esta seguro?");
        btnOk.setText("CONFIRMAR");
        btnCancelar.setText(getString(R.string.cancelar));
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirmaEnvioControlaCarga();
                cdialog.cancel();
            }
        });
        if (cdialog.getWindow() != null)
            cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cdialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once, without the prompt used while a progress dialog
        // runs, and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dialog para pedir usuario y clave y confirmar el control de carga.
     */
    public void dialogConfirmaEnvioControlaCarga(){
        final Dialog cdialog = new Dialog(ControlCargaResumen.this);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_seguridad);
        cdialog.setCancelable(false);
        final EditText edtUsr = (EditText) cdialog.findViewById(R.id.editTextPermisoUsuario);
        final EditText edtPass = (EditText) cdialog.findViewById(R.id.editTextPermisoPassword);
        final Button btnOk = (Button) cdialog.findViewById(R.id.dialog_permiso_ok);
        Button btnCancelar = (Button) cdialog.findViewById(R.id.dialog_permiso_cancel);
        // A user name saved in preferences under "usuario" is prefilled, and focus goes to the
        // password field.
        String usuarioGuardado = Util.cargarPreferencia("usuario", "",getApplicationContext());
        if (usuarioGuardado != null && !usuarioGuardado.equals("")) {
            edtUsr.setText(usuarioGuardado);
        }
        edtPass.requestFocus();
        Util.ocultarTecladoVirtual(getBaseContext(), this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // An empty user name starts no request. Every path through this handler ends
                    // by closing the dialog, so the user must reopen it from the menu.
                    if (edtUsr.getText().toString().length() == 0) {
                        edtUsr.setError(getString(R.string.requerido_nombre_usuario));
                        edtUsr.setError(null);
                    } else {
                        // With a user name present, errors are cleared and the typed user and
                        // password go to the confirmation task. The string passed to execute is
                        // not read by doInBackground.
                        edtUsr.setError(null);
                        edtPass.setError(null);
                        //llamar al servicio de confirmacion de control para la carga
                        new task_llama_confirmacontrol(edtUsr.getText().toString(), edtPass.getText().toString()).execute("");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cdialog.cancel();
                }
                cdialog.cancel();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        try {
            if (cdialog.getWindow() != null)
                cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * metodo que carga la lista del recuento guardado y la procesa para convertirla en la lista de art a enviar al servicio
     */
    private void procesaListaRecuento() {
        // Each call starts a new list, so reprocessing from the menu does not append duplicates of
        // earlier items.
        listaMovimientosFinal = new ArrayList<TtArt>();
        SimpleDateFormat inputFormatFecha = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormatFecha = new SimpleDateFormat("yyyy-MM-dd");
        // The recount is read from serialized storage on every call, and this same list is kept as
        // listaRecuentoStockOriginal, so the edits below also change its items.
        List<TtArt> listaRecuento = Util.cargaListaRecuentoControlCargaSerializado();
        listaRecuentoStockOriginal = listaRecuento;
        if (listaRecuentoStockOriginal != null && !listaRecuentoStockOriginal.isEmpty()) {
            for (TtArt item : listaRecuentoStockOriginal) {
                // Items not marked as counted, and counted items whose article is not in the local
                // database, are left out of the payload.
                if (item.isContado()) {
                    Articulo aux = manager.obtenerArticuloxId(item.getIdarticulo());
                    if(aux != null){
                        String fecVto= null;
                        //FRESCURA: convertir la fecha al formato yyyy-MM-dd
                        if (plFres && aux.isFrescura() && item.getFecVto() != null) {
                            fecVto = item.getFecVto().replace("/", "-");
                            try {
                                fecVto = outputFormatFecha.format(inputFormatFecha.parse(fecVto));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        //SI TIENE EMPAQUE EN UNIDAD DEBE RECALCULAR LAS Cantidades
                        int[] cantidadesfinales = Util.reCalcularCantidades(item.getUnidades(),item.getBultos(),item.getPallets(),
                                aux.getUnidxblt(),aux.getBltxpallet());
                        // Util.reCalcularCantidades received unidades, bultos and pallets together
                        // with aux.getUnidxblt() and aux.getBltxpallet(). Its result is read as
                        // pallets at index 0, bultos at 1 and unidades at 2, and written back into
                        // the item.
                        item.setPallets(cantidadesfinales[0]);
                        item.setBultos(cantidadesfinales[1]);
                        item.setUnidades(cantidadesfinales[2]);
                        // Without frescura every processed item is flagged with setPadre(true).
                        if(!plFres){
                            item.setPadre(true);
                        }

                        // The expiry date is reordered from dd/MM/yyyy to yyyy-MM-dd for the
                        // service. An empty value is left alone, and a string that does not parse
                        // in the first pattern keeps its old text, because the ParseException is
                        // only printed.
                        try {
                            SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String fecvtolotefinal = item.getFecVto();
                            if(null!=fecvtolotefinal && !fecvtolotefinal.isEmpty()){
                                String finalDate = myFormat.format(fromUser.parse(fecvtolotefinal));
                                item.setFecVto(finalDate);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        listaMovimientosFinal.add(item);
                    }
                }
            }
            // Assigned only inside the non-empty branch, so an empty or missing stored recount
            // leaves the previous payload in place.
            listaRecuentoStockOriginalParaServicio = listaMovimientosFinal;
            System.out.println("fin procesa lista");
        }
    }


    /**
     * Shown by the progress dialog's cancel button. Accepting cancels the running AsyncTask and
     * closes the screen.
     */
    private void cancelarProgressDialog(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.se_cancel_la_comunicaci_n_intente_nuevamente_)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (tareaEnCurso != null) {
                            // cancel(true) interrupts the background call. A cancelled AsyncTask
                            // skips onPostExecute, and the screen is closed right after.
                            tareaEnCurso.cancel(true);
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }


    /**
     * Dismisses only a dialog that is still showing. Any exception from the dismissal is ignored
     * so the caller's onPostExecute can go on.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        try {
            if(pdialog.isShowing()){
                pdialog.dismiss();
            }
        } catch (Exception exPdialog) { }
    }
    
    /**
     * Shows the message and closes the screen only once the user accepts it.
     */
    private void cerrarConMensajeError(String string) {
        new AlertDialog.Builder(this)
                .setMessage(string)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }



    /**
     * Sends the payload to erp_cargas_controlcantidades and shows the rows whose quantity
     * differences are non-zero. The result list goes both to the return value and to the static
     * listaRecuentoStockControl, which onPostExecute reads.
     */
    class task_llama_control_carga extends AsyncTask<String, String, List<TtArt>> {
        /**
         * Stored from the constructor, but the request is built from the static payload field
         * instead, as filled by the latest procesaListaRecuento.
         */
        List<TtArt> lista;
        String resultadoConexion = "";
        /**
         * Filled only from a non-empty pcErr. onPostExecute checks it before the general success
         * test and closes the screen with it.
         */
        String mensajeError = "";

        task_llama_control_carga(List<TtArt> _lista) {
            // Reset when the task object is created, before execute, so the flag reflects only
            // this run's result.
            isHayDiferencias = false;
            this.lista = _lista;
        }

        protected void onPreExecute() {
            // Registered so that the Cancelar button of the progress dialog can stop this task.
            tareaEnCurso = this;
            pdialog = new ProgressDialog(ControlCargaResumen.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde_este_proceso_puede_demorar_varios_minutos));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelarProgressDialog();
                }
            });
            pdialog.show();
        }

        protected List<TtArt> doInBackground(String... campos) {
            try {
                RequestConfirmaControlCarga requestConfirmaControl = new RequestConfirmaControlCarga();
                // A null or non-numeric piSer or piNro throws here. The outer catch then marks the
                // result as a connection failure, and the screen closes with an error.
                requestConfirmaControl.setPiSer(Integer.parseInt(piSer));
                requestConfirmaControl.setPiNro(Integer.parseInt(piNro));
                // en cargas sin frescura no se envian lote ni vencimiento
                try {
                    // Without frescura, lot and expiry are nulled on the shared payload items
                    // themselves, so later expiry or confirmation requests from this screen carry
                    // them as null too. With plFres every item is skipped. A null payload throws
                    // here and is caught, leaving the empty-list fallback below.
                    for (TtArt item : listaRecuentoStockOriginalParaServicio) {
                        if (plFres) {
                            continue;
                        }
                        item.setFecvtolote(null);
                        item.setFecVto(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null payload is sent as an empty ttArt list rather than null.
                requestConfirmaControl.setTtArt(listaRecuentoStockOriginalParaServicio != null
                        ? listaRecuentoStockOriginalParaServicio : new ArrayList<TtArt>());
                Gson gson = new Gson();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestConfirmaControl));
                PreventaServices api = new PreventaServices(getApplicationContext(), 15);
                progressInterface modulo = api.getServicioPreventa().create(progressInterface.class);
                Call call = modulo.erp_cargas_controlcantidades(requestBody);
                try {
                    // The call runs synchronously on the background thread. A non-successful HTTP
                    // status stores the UnknownHostException class name, a marker that
                    // onPostExecute treats as a failed connection.
                    Response response = call.execute();
                    if (response.isSuccessful())
                        resultadoConexion = response.body().toString();
                    else
                        resultadoConexion = UnknownHostException.class.getName();

                    Log.d(TAG, "llama_cargas_pendientes -> url " + call.request().url());
                    Log.d(TAG, "llama_cargas_pendientes -> json " + gson.toJson(requestConfirmaControl));
                    Util.guardaLog(TAG + " | llama_cargas_pendientes  resultado-> " + resultadoConexion,getApplicationContext());
                    if (response.isSuccessful()) {
                        try {
                            // A parse failure here falls through to return null while
                            // resultadoConexion still holds the body text, so onPostExecute closes
                            // the screen showing that text after its error prefix.
                            ResponsettMov aux = gson.fromJson(resultadoConexion, ResponsettMov.class);

                            // el servicio informa errores de validacion en pcErr
                            if (aux.response.pcErr != null && !aux.response.pcErr.isEmpty()) {
                                mensajeError = aux.response.pcErr;
                                return null;
                            }

                            //recibo el array de articulos con las cantidades diferentes
                            listaRecuentoStockControl = aux.response.ttArt;
                            // Replacing the body text with "ok" lets the success test in
                            // onPostExecute, which looks for the failure marker, pass.
                            resultadoConexion = "ok";

                            return listaRecuentoStockControl;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        resultadoConexion = UnknownHostException.class.getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultadoConexion = UnknownHostException.class.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = UnknownHostException.class.getName();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<TtArt> respuestaServer) {

            cerrarPDialog(pdialog);

            // A business error from pcErr takes priority: the list is hidden, the error panel is
            // shown, and the dialog closes the screen.
            if (respuestaServer == null && mensajeError != null && !mensajeError.isEmpty()) {
                Snackbar.make(lv, mensajeError, Snackbar.LENGTH_SHORT).show();
                lv.setVisibility(View.GONE);
                ln_error.setVisibility(View.VISIBLE);
                cerrarConMensajeError(mensajeError);
                return;
            }

            // Success needs a returned list and a status that is not the failure marker; on that
            // path resultadoConexion is "ok".
            if(respuestaServer!=null && (resultadoConexion == null || !resultadoConexion.equals(UnknownHostException.class.getName()))) {

                // An empty response keeps the screen open with only the error panel visible.
                if (listaRecuentoStockControl != null && !listaRecuentoStockControl.isEmpty()) {

                    lv.setVisibility(View.VISIBLE);
                    ln_error.setVisibility(View.GONE);

                    if (listaRecuentoStockControl != null && !listaRecuentoStockControl.isEmpty()) {
                        // completo la descripcion del articulo con el id articulo
                        for (TtArt item : listaRecuentoStockControl) {
                            try {
                                // Descriptions come from the local article table. An article with
                                // a blank description gets ART. NO ENCONTRADO, and a missing
                                // article throws inside the try, leaving that item's description
                                // unchanged.
                                Articulo articuloObtenido = manager.obtenerArticuloxId(item.getIdarticulo());
                                String dsarticulo = articuloObtenido.getDsarticulo();
                                if(dsarticulo==null || dsarticulo.isEmpty()){ dsarticulo="ART. NO ENCONTRADO"; }
                                item.setDsArticulo(dsarticulo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    listaRecuentoStockControlFiltrado = new ArrayList<TtArt>();
                    for (TtArt ArtaContar : listaRecuentoStockControl) {
                        // Worked case: difpallets 0, difbultos -2 and difunidades 0 pass the test,
                        // set the flag and land in the filtered list. A row with all three at 0 is
                        // left out of the view.
                        if((ArtaContar.getDifpallets()!=0 || ArtaContar.getDifbultos()!=0 || ArtaContar.getDifunidades()!=0)){
                            isHayDiferencias = true;
                            listaRecuentoStockControlFiltrado.add(ArtaContar);
                        }
                    }

                    if(isHayDiferencias){
                        ControlCargaResumen conteo = ControlCargaResumen.this;
                        ControlCargaResumen conteoAux = ControlCargaResumen.this;
                        // Both locals are this activity, and the inner-class syntax ties the
                        // adapter to it. The adapter keeps only the filtered list, not the context
                        // argument.
                        adapter = conteo.new AdapterControlCarga(conteoAux, listaRecuentoStockControlFiltrado);
                        lv.setAdapter(adapter);
                        lv.invalidate();
                        linearListaContenido.setVisibility(View.VISIBLE);
                        ln_sin_diferencias.setVisibility(View.GONE);
                    }else{
                        // When every row matches, the list is emptied and the no-differences panel
                        // is shown. The flag stays false, so the save item may proceed.
                        linearListaContenido.setVisibility(View.GONE);
                        ln_sin_diferencias.setVisibility(View.VISIBLE);
                        lv.setAdapter(null);
                    }

                }
                else {
                    lv.setVisibility(View.GONE);
                    ln_error.setVisibility(View.VISIBLE);
                }

            }else{
                // Any other outcome, including a parse failure or a connection error, ends with a
                // dialog that closes the screen.
                Snackbar.make(lv, "Error consultando recuento control de carga ", Snackbar.LENGTH_SHORT).show();
                lv.setVisibility(View.GONE);
                ln_error.setVisibility(View.VISIBLE);
                cerrarConMensajeError("La consulta no devolvió datos err:" + resultadoConexion);
            }
        }
    }



    /**
     * Same flow as the quantity task, but against erp_cargas_controlfrescura. It sends the payload
     * without stripping lots or expiries, reads only ttArt from the response, and shows rows
     * through the expiry adapter.
     */
    class task_llama_control_vencimiento extends AsyncTask<String, String, List<TtArt>> {
        List<TtArt> lista;
        String resultadoConexion = "";

        task_llama_control_vencimiento(List<TtArt> _lista) {
            isHayDiferencias = false;
            this.lista = _lista;
        }

        protected void onPreExecute() {
            tareaEnCurso = this;
            pdialog = new ProgressDialog(ControlCargaResumen.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde_este_proceso_puede_demorar_varios_minutos));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelarProgressDialog();
                }
            });
            pdialog.show();
        }

        protected List<TtArt> doInBackground(String... campos) {
            try {
                RequestConfirmaControlCarga requestConfirmaControl = new RequestConfirmaControlCarga();
                requestConfirmaControl.setPiSer(Integer.parseInt(piSer));
                requestConfirmaControl.setPiNro(Integer.parseInt(piNro));
                // The static payload is sent as it is, which is null if no recount was ever
                // processed.
                requestConfirmaControl.setTtArt(listaRecuentoStockOriginalParaServicio);
                Gson gson = new Gson();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestConfirmaControl));
                PreventaServices api = new PreventaServices(getApplicationContext(), 15);
                progressInterface modulo = api.getServicioPreventa().create(progressInterface.class);
                Call call = modulo.erp_cargas_controlfrescura(requestBody);
                try {
                    Response response = call.execute();
                    if (response.isSuccessful())
                        resultadoConexion = response.body().toString();
                    else
                        resultadoConexion = UnknownHostException.class.getName();

                    Log.d(TAG, "llama_cargas_pendientes -> url " + call.request().url());

                    if (response.isSuccessful()) {
                        try {
                            //recibo el array de articulos con las diferencias
                            ResponsettMov aux = gson.fromJson(resultadoConexion, ResponsettMov.class);

                            listaRecuentoStockControl = aux.response.ttArt;
                            resultadoConexion = "ok";

                            return listaRecuentoStockControl;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        resultadoConexion = UnknownHostException.class.getName();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultadoConexion = UnknownHostException.class.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultadoConexion = UnknownHostException.class.getName();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<TtArt> respuestaServer) {

            cerrarPDialog(pdialog);

            if(respuestaServer!=null && (resultadoConexion == null || !resultadoConexion.equals(UnknownHostException.class.getName()))) {

                if (listaRecuentoStockControl != null && !listaRecuentoStockControl.isEmpty()) {

                    lv.setVisibility(View.VISIBLE);
                    ln_error.setVisibility(View.GONE);

                    if (listaRecuentoStockControl != null && !listaRecuentoStockControl.isEmpty()) {
                        // completo la descripcion del articulo con el id articulo
                        for (TtArt item : listaRecuentoStockControl) {
                            try {
                                Articulo articuloObtenido = manager.obtenerArticuloxId(item.getIdarticulo());
                                String dsarticulo = articuloObtenido.getDsarticulo();
                                if(dsarticulo==null || dsarticulo.isEmpty()){ dsarticulo="ART. NO ENCONTRADO"; }
                                item.setDsArticulo(dsarticulo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The filter again uses the three numeric difference fields, so an item
                    // appears in the expiry list only when the server also reports a non-zero
                    // quantity difference for it. diffvencimiento is read later by the adapter.
                    listaRecuentoStockControlFiltrado = new ArrayList<TtArt>();
                    for (TtArt ArtaContar : listaRecuentoStockControl) {
                        if((ArtaContar.getDifpallets()!=0 || ArtaContar.getDifbultos()!=0 || ArtaContar.getDifunidades()!=0)){
                            isHayDiferencias = true;
                            listaRecuentoStockControlFiltrado.add(ArtaContar);
                        }
                    }

                    if(isHayDiferencias){
                        ControlCargaResumen conteo = ControlCargaResumen.this;
                        ControlCargaResumen conteoAux = ControlCargaResumen.this;
                        // Expiry rows use the adapter that expands diffvencimiento into one
                        // sub-row per expiry.
                        adapterVencimiento = conteo.new AdapterControlCargaVencimiento(conteoAux, listaRecuentoStockControlFiltrado);
                        lv.setAdapter(adapterVencimiento);
                        lv.invalidate();
                        linearListaContenido.setVisibility(View.VISIBLE);
                        ln_sin_diferencias.setVisibility(View.GONE);
                    }else{
                        linearListaContenido.setVisibility(View.GONE);
                        ln_sin_diferencias.setVisibility(View.VISIBLE);
                        lv.setAdapter(null);
                    }

                }
                else {
                    lv.setVisibility(View.GONE);
                    ln_error.setVisibility(View.VISIBLE);
                }

            }else{
                Snackbar.make(lv, "Error consultando recuento control de carga ", Snackbar.LENGTH_SHORT).show();
                lv.setVisibility(View.GONE);
                ln_error.setVisibility(View.VISIBLE);
                // Failures close the screen with the status text, as in the quantity task.
                cerrarConMensajeError("La consulta no devolvió datos err:" + resultadoConexion);
            }
        }
    }


    /**
     * Sends the credentials, plFres and the payload to erp_cargas_confirmarcontrol. A pcErr answer
     * is shown and the screen stays open; an answer without it clears the local recount and moves
     * to the filter screen.
     */
    class task_llama_confirmacontrol extends AsyncTask<String, String, ResponsettMov> {
        String resultadoConexion = "";
        String user, pass;

        task_llama_confirmacontrol(String _user, String _pass) {
            this.user = _user;
            this.pass = _pass;
        }

        protected void onPreExecute() {
            pdialog = new ProgressDialog(ControlCargaResumen.this);
            tareaEnCurso = this;
            pdialog.setMessage(getString(R.string.control_carga_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelarProgressDialog();
                }
            });
            pdialog.show();
        }

        protected ResponsettMov doInBackground(String... campos) {
            try {
                // The password is trimmed, a fixed suffix is appended, and the result is passed
                // through Util.ConvertirASha. Only that value is placed in the request.
                String passEncriptado = Util.ConvertirASha(pass.trim() + "PASSWORD_SALT_PLACEHOLDER");
                // The user sent is the one typed in the confirmation dialog.
                String usr = user;
                RequestConfirmaControlCarga requestConfirmaControl = new RequestConfirmaControlCarga();
                requestConfirmaControl.setPcUsr(usr);
                requestConfirmaControl.setPcClv(passEncriptado);
                // Unlike the two control calls, this request also sets pcUsr, pcClv and plFres.
                requestConfirmaControl.setPlFres(plFres);
                requestConfirmaControl.setPiSer(Integer.parseInt(piSer));
                requestConfirmaControl.setPiNro(Integer.parseInt(piNro));
                requestConfirmaControl.setTtArt(listaRecuentoStockOriginalParaServicio);
                Gson gson = new Gson();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestConfirmaControl));
                PreventaServices api = new PreventaServices(getApplicationContext(), 15);
                progressInterface modulo = api.getServicioPreventa().create(progressInterface.class);
                  Call call = modulo.erp_cargas_confirmarcontrol(requestBody);

                // los errores de negocio vuelven en el campo pcErr
                try {
                    Response response = call.execute();
                    if (response.isSuccessful())
                        resultadoConexion = response.body().toString();
                    else
                        resultadoConexion = UnknownHostException.class.getName();

                    Log.d(TAG, "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> url " + call.request().url());
                    Util.guardaLog(TAG + " | erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> url " + call.request().url(),getApplicationContext());

                    if (response.isSuccessful()) {
                        try {

                        Log.d(TAG, "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion " + resultadoConexion);

                            // esto intenta parsear el response
                            ResponsettMov aux = gson.fromJson(resultadoConexion, ResponsettMov.class);
                            // Any body that parses is returned here, including one carrying pcErr;
                            // onPostExecute separates business errors from success.
                            resultadoConexion = "ok";

                            return aux;

                        } catch (Exception e) {
                            Log.d(TAG, "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err: " + e.getMessage());
                            Util.guardaLog(TAG + " erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err:  "+ call.request().url(),getApplicationContext());
                            e.printStackTrace();
                        }
                    }else{
                        // A non-successful status is written to both the debug log and
                        // Util.guardaLog, with its code and message, before being marked as a
                        // failure.
                        Log.d(TAG, "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err message: " + response.message());
                        Log.d(TAG, "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err code: " + response.code());
                        Util.guardaLog(TAG + "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err code: "+ response.code(),getApplicationContext());
                        Util.guardaLog(TAG + "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err message: "+ response.message(),getApplicationContext());
                        resultadoConexion = UnknownHostException.class.getName();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(TAG + "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err Exception: "+ e.getMessage(),getApplicationContext());
                    resultadoConexion = UnknownHostException.class.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.guardaLog(TAG + "erp_cargas_confirmarcontrol (carga/confirmarcontrol) -> resultadoConexion err Exception: "+ e.getMessage(),getApplicationContext());
                resultadoConexion = UnknownHostException.class.getName();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ResponsettMov respuestaServer) {

            cerrarPDialog(pdialog);

            if(respuestaServer!=null && (resultadoConexion == null || !resultadoConexion.equals(UnknownHostException.class.getName()))) {

                // A business error is shown in a dialog that only dismisses, so the user stays on
                // the screen and can try the save item again.
                if(respuestaServer.response!=null && (respuestaServer.response.pcErr!=null && !respuestaServer.response.pcErr.isEmpty())){

                    // The progress dialog was already dismissed at the top of this method, so this
                    // second call finds it not showing and does nothing.
                    cerrarPDialog(pdialog);
                    new AlertDialog.Builder(ControlCargaResumen.this)
                            .setMessage(respuestaServer.response.pcErr)
                            .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();

                }else{

                    if (respuestaServer != null ) {

                        lv.setVisibility(View.VISIBLE);
                        ln_error.setVisibility(View.GONE);

                        if (respuestaServer != null ) {
                            String mensaje = "Confirmación correcta. ";
                            // The success text mentions manual correction when the last control
                            // run reported differences.
                            if(isHayDiferencias){
                                mensaje = "Confirmación correcta. (Corregido de forma manual)";
                            }
                            // si logre confirmar limpio la tabla y se sale, volviendo al filtro del control de carga
                            new AlertDialog.Builder(ControlCargaResumen.this)
                                    .setMessage(mensaje)
                                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            //vaciar tabla de recuento y salir
                                            try {

                                                // Removes the locally stored rows for this piSer and
                                                // piNro before leaving the screen.
                                                manager.eliminarTodosLoteAgregaArticuloPorSerieNum(piSer, piNro);

                                                // The screen is finished, the main menu is restarted
                                                // with NEW_TASK and CLEAR_TOP, and the filter screen
                                                // is then opened on top of it.
                                                finish();
                                                Intent iInicio = new Intent(ControlCargaResumen.this, MenuPrincipal.class);
                                                iInicio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(iInicio);

                                                Intent startControlFiltro = new Intent(ControlCargaResumen.this, ControlCargaFiltro.class);
                                                startActivity(startControlFiltro);

                                            } catch (Exception e) {
                                                // Any exception during cleanup or navigation is
                                                // printed, and the dialog simply closes.
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();

                        } else {
                            new AlertDialog.Builder(ControlCargaResumen.this)
                                    .setMessage( "Ups! no podemos confirmar el control de carga. ")
                                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .create()
                                    .show();

                        }

                    }
                    else {
                        lv.setVisibility(View.GONE);
                        ln_error.setVisibility(View.VISIBLE);
                    }

                }

            }else{
                Snackbar.make(lv, "Error consultando recuento control de carga ", Snackbar.LENGTH_SHORT).show();
                lv.setVisibility(View.GONE);
                ln_error.setVisibility(View.VISIBLE);
                cerrarConMensajeError("La consulta no devolvió datos err:" + resultadoConexion);
            }
        }
    }


    /**
     * Rows for the quantity phase: each shows the article code and description, the counted
     * pallets, bultos and unidades, and the differences reported by the server. Its
     * PendingIntent.OnFinished callback only logs.
     */
    private class AdapterControlCarga extends BaseAdapter implements PendingIntent.OnFinished {

        List<TtArt> lista;

        /**
         * The context argument is not kept; inflation and colours use the activity's mContext.
         */
        public AdapterControlCarga(Context context, List<TtArt> listaRecuentoStock) {
            this.lista = listaRecuentoStock;
        }
        @Override
        public int getCount() {
            int size = 0;

            // A null list yields zero rows instead of an exception.
            if (lista != null) {
                size = lista.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            try {
                return lista.get(position);
            } catch (Exception ex) {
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


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemLista = convertView;


            // A recycled row view is reused as it is, and only its texts, colours and visibility
            // are overwritten below.
            if (itemLista == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemLista = inflater.inflate(R.layout.adapter_table_control_carga, null);
            }
            try {
                System.out.println("itemLista:" + position + "/" + lista.size());

                if (itemLista == null) {
                    return itemLista;
                }

                LinearLayout ll_main_principal = (LinearLayout)itemLista.findViewById(R.id.ln_main_principal);

                //  ocultar campos frescura
                LinearLayout ln_campos_frescura = (LinearLayout) itemLista.findViewById(R.id.ln_campos_frescura);
                // The layout is shared with the expiry adapter, so each adapter hides the section
                // it does not use.
                ln_campos_frescura.setVisibility(View.GONE);

                //  mostrar campos cantidades
                LinearLayout ln_campos_cantidades = ((LinearLayout) itemLista.findViewById(R.id.ln_campos_cantidades));
                ln_campos_cantidades.setVisibility(View.VISIBLE);


                TextView tv1 = (TextView) itemLista.findViewById(R.id.adapter_control_cod);
                TextView tv2 = (TextView)itemLista.findViewById(R.id.adapter_control_desc);
                TextView tv3 = (TextView)itemLista.findViewById(R.id.adapter_control_fec);
                TextView tvA = (TextView)itemLista.findViewById(R.id.adapter_control_conteo_plt);
                TextView tvB = (TextView)itemLista.findViewById(R.id.adapter_control_conteo_blt);
                TextView tvC = (TextView)itemLista.findViewById(R.id.adapter_control_conteo_unid);
                tvA.setTextColor(mContext.getResources().getColor(R.color.darkergray4));
                tvB.setTextColor(mContext.getResources().getColor(R.color.darkergray4));
                tvC.setTextColor(mContext.getResources().getColor(R.color.darkergray4));
                TextView tv4 = (TextView)itemLista.findViewById(R.id.adapter_control_diff_plt);
                TextView tv5 = (TextView)itemLista.findViewById(R.id.adapter_control_diff_blt);
                TextView tv6 = (TextView)itemLista.findViewById(R.id.adapter_control_diff_unid);
                ImageButton ib1 = (ImageButton)itemLista.findViewById(R.id.adapter_control_estado);

                // Codigo: #100
                tv1.setText("#" + String.valueOf(lista.get(position).getIdarticulo()));
                tv2.setText(lista.get(position).getDsArticulo());


                // Counted values come from the item's own fields. The columns below show the
                // server's dif values, which are not recomputed here.
                tvA.setText(String.valueOf(lista.get(position).getPallets()));
                tvB.setText(String.valueOf(lista.get(position).getBultos()));
                tvC.setText(String.valueOf(lista.get(position).getUnidades()));

                tv4.setText(String.valueOf(lista.get(position).getDifpallets()));
                tv5.setText(String.valueOf(lista.get(position).getDifbultos()));
                tv6.setText(String.valueOf(lista.get(position).getDifunidades()));

                // A null expiry is shown as empty text, so a recycled row does not keep an older
                // date.
                if (lista.get(position).getFecVto() != null) {
                    tv3.setText(lista.get(position).getFecVto());
                    if (!lista.get(position).getFecVto().equals(lista.get(position).getFecstock())) {
                    } else {
                    }
                }else{
                    tv3.setText("");
                }

                //valueIdFiltro
                // 0 = por defecto todas
                // 1 = consistentes
                // 2 = diferencias en pallets
                // 3 = diferencias en bultos

                if (valueIdFiltro == 0 ) {
                    // Filter value 0, like any value outside 1 to 3, leaves the quantity section
                    // visible; values 1 to 3 show it only when their comparison holds.
                    ln_campos_cantidades.setVisibility(View.VISIBLE);
                }
                else if(valueIdFiltro == 3){
                    if ( ((lista.get(position).getPallets() - lista.get(position).getCrgbultos()) < 0) && ((lista.get(position).getPallets() - lista.get(position).getCrgbultos()) != 0 || (lista.get(position).getBultos() - lista.get(position).getCrgbultos()) < 0) ) {
                        // hay dif en bultos
                        ln_campos_cantidades.setVisibility(View.VISIBLE);
                    } else {
                        ln_campos_cantidades.setVisibility(View.GONE);
                    }
                }
                else if(valueIdFiltro == 2){
                    if ((lista.get(position).getPallets() - lista.get(position).getCrgpallets()) > 0 && ((lista.get(position).getPallets() - lista.get(position).getCrgpallets()) != 0 || (lista.get(position).getBultos() - lista.get(position).getCrgpallets()) > 0) ) {
                        // hay dif en pallets
                        ln_campos_cantidades.setVisibility(View.VISIBLE);
                    } else {
                        ln_campos_cantidades.setVisibility(View.GONE);
                    }
                }
                else if(valueIdFiltro == 1){
                    // cantidades iguales a las de la carga
                    if (  (lista.get(position).getCrgpallets() == lista.get(position).getPallets() )  && (lista.get(position).getCrgbultos() == lista.get(position).getBultos() )
                            && (lista.get(position).getCrgunidades() == lista.get(position).getUnidades() ) ){
                        // Example: counted 1, 4 and 0 against crg values 1, 4 and 0 keeps the
                        // section visible; any single mismatch hides it.
                        ln_campos_cantidades.setVisibility(View.VISIBLE);
                    } else {
                        ln_campos_cantidades.setVisibility(View.GONE);
                    }
                }else{
                    ln_campos_cantidades.setVisibility(View.VISIBLE);
                }


            } catch (Exception ex) {
                // An exception while filling a row is printed, and the partly filled view is still
                // returned.
                ex.printStackTrace();
            }

            return itemLista;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent,
                                   int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");
        }

    }


    /**
     * Rows for the expiry phase: besides code and description, each row gets one sub-row per entry
     * of the item's diffvencimiento string, showing the expiry, the counted pallets, bultos and
     * unidades, and their differences.
     */
    private class AdapterControlCargaVencimiento extends BaseAdapter implements PendingIntent.OnFinished {

        List<TtArt> lista;
        SimpleDateFormat formatter_ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatter_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

        int height = 10;

        public AdapterControlCargaVencimiento(Context context, List<TtArt> listaRecuentoStock) {
            this.lista = listaRecuentoStock;
        }

        @Override
        public int getCount() {
            int size = 0;

            if (lista != null) {
                size = lista.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            try {
                return lista.get(position);
            } catch (Exception ex) {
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


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // la vista se infla siempre de nuevo porque se le agregan filas dinamicamente
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reusing convertView would keep the sub-rows appended for an earlier item, so every
            // call builds a new view and ignores the convertView argument.
            View itemLista = inflater.inflate(R.layout.adapter_table_control_carga, null);

            try {
                System.out.println("itemLista:" + position + "/" + lista.size());

                if (itemLista == null) {
                    return itemLista;
                }

                itemLista.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.AT_MOST));
                int measuredHeight = itemLista.getMeasuredHeight();

                //  mostrar campos frescura
                LinearLayout ln_campos_frescura = (LinearLayout) itemLista.findViewById(R.id.ln_campos_frescura);
                // Only the expiry section is used here; the quantity section of the shared layout
                // is hidden.
                ln_campos_frescura.setVisibility(View.VISIBLE);

                //  ocultar campos cantidades
                LinearLayout ln_campos_cantidades = ((LinearLayout) itemLista.findViewById(R.id.ln_campos_cantidades));
                ln_campos_cantidades.setVisibility(View.GONE);

                TextView tvA = (TextView)itemLista.findViewById(R.id.adapter_datos_frescura);
                tvA.setTextColor(mContext.getResources().getColor(R.color.darkergray4));

                TextView tv1 = (TextView) itemLista.findViewById(R.id.adapter_control_cod);
                TextView tv2 = (TextView)itemLista.findViewById(R.id.adapter_control_desc);

                // Codigo: #100
                tv1.setText("#" + String.valueOf(lista.get(position).getIdarticulo()));
                tv2.setText(lista.get(position).getDsArticulo());



                // inflar una fila por cada vencimiento con diferencias: vto|plt|blt|unid|difplt|difblt|difunid
                ln_campos_frescura = (LinearLayout) itemLista.findViewById(R.id.ln_campos_frescura);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,   ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                height = 0;

                // The string must contain at least one '#' to be expanded, so a single entry
                // without '#' adds no sub-rows. Example: "A|1|2|0|0|-1|0#B|0|1|0|0|0|1" gives two
                // sub-rows, the first showing expiry A, counts 1, 2 and 0, and differences 0, -1
                // and 0.
                if(lista.get(position).getDiffvencimiento()!=null && lista.get(position).getDiffvencimiento().contains("#")){

                     String[] splitFila = lista.get(position).getDiffvencimiento().split("#");

                    for (String fila : splitFila) {

                        // The pipe is escaped because String.split takes a regular expression; an
                        // unescaped | would split between every character.
                        String[] splitColumna = fila.split("\\|");

                        if(splitColumna!=null && splitColumna.length>0){

                            try {
                                // Inflated with itemLista as parent only to get layout parameters,
                                // without attaching; the view is added explicitly below.
                                View view = inflater.inflate(R.layout.adapter_inflate_cantidades, (ViewGroup) itemLista, false);

                                TextView tvA1 = ( TextView ) view.findViewById(R.id.adapter_control_conteo_plt);
                                TextView tvA2 = ( TextView ) view.findViewById(R.id.adapter_control_conteo_blt);
                                TextView tvA3 = ( TextView ) view.findViewById(R.id.adapter_control_conteo_unid);
                                TextView tvA4 = ( TextView ) view.findViewById(R.id.adapter_control_conteo_vto);
                                Resources resources = mContext.getResources();

                                tvA4.setTextColor(resources.getColor(R.color.darkergray2));
                                tvA1.setTextColor(mContext.getResources().getColor(R.color.darkergray4));
                                tvA2.setTextColor(mContext.getResources().getColor(R.color.darkergray4));
                                tvA3.setTextColor(mContext.getResources().getColor(R.color.darkergray4));

                                TextView tv7 = (TextView)view.findViewById(R.id.adapter_control_diff_plt);
                                TextView tv8 = (TextView)view.findViewById(R.id.adapter_control_diff_blt);
                                TextView tv9 = (TextView)view.findViewById(R.id.adapter_control_diff_unid);

                                // A sub-row with fewer than seven columns throws on a missing
                                // index. The catch prints it, and that sub-row is skipped because
                                // addView is not reached.
                                tvA4.setText(splitColumna[0]);

                                tvA1.setText(splitColumna[1]);
                                tvA2.setText(splitColumna[2]);
                                tvA3.setText(splitColumna[3]);

                                tv7.setText(splitColumna[4]);
                                tv8.setText(splitColumna[5]);
                                tv9.setText(splitColumna[6]);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,   ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                                view.setLayoutParams(params2);
                                // Sub-rows stack vertically in the expiry section, in the order
                                // they appear in the string.
                                ln_campos_frescura.addView(view);
                                ln_campos_frescura.setOrientation(LinearLayout.VERTICAL);
                                ln_campos_frescura.invalidate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The section's layout parameters and orientation are applied again after
                        // every entry, whether or not its sub-row was added.
                        ln_campos_frescura.setLayoutParams(params);
                        ln_campos_frescura.setOrientation(LinearLayout.VERTICAL);
                        ln_campos_frescura.invalidate();

                    }
                }

            } catch (Exception ex) {
                // An error outside the sub-row loop leaves the row with whatever was filled before
                // it.
                ex.printStackTrace();
            }

            return itemLista;
        }

        @Override
        public void onSendFinished(PendingIntent pendingIntent, Intent intent,
                                   int i, String s, Bundle bundle) {
            System.out.println("itemLista 1 ->FINISH LOADING");
        }

    }


    /**
     * String adapter for spinners: the closed spinner uses ArrayAdapter's default rendering for
     * the given resource, and the dropdown rows use spinner_item with the title tinted in
     * color_aplicacion.
     */
    public class StringAdapter extends ArrayAdapter<String> {

        /**
         * Activity kept for its layout inflater in getDropDownView.
         */
        private Activity context;
        List<String> data;

        public StringAdapter(Activity context, int resource, List<String> data) {
            super(context, resource, data);
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled dropdown row is reused, and a null entry leaves its old text in place
            // because only non-null items set the title.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            String item = data.get(position);
            if (item != null) {
                TextView tvTitle = (TextView) row.findViewById(R.id.title);
                // The colour is read through the enclosing activity's resources, not through the
                // stored context.
                tvTitle.setTextColor(getResources().getColor(R.color.color_aplicacion));
                tvTitle.setText(item);
            }

            return row;
        }
    }
}
