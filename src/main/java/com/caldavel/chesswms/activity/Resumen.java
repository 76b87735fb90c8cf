/*
 * Shows the final summary of an article unloading before it is sent to the server, collects the
 * carrier and supervisor signatures, and submits the unloaded rows. Rows come from DatabaseManager
 * and are filtered in refresca_grilla before CustomAdapterArticulos draws them, with a switch
 * choosing whether rows with all quantities at zero are hidden. Confirming needs a carrier
 * signature and at least one unloaded row. task_enviaDescarga then posts the rows as JSON and
 * interprets the reply; on success it can chain into task_generaPDF, which writes a PDF report and
 * hands off to terminaDescarga to clear the local tables and return to the movement entry screen.
 * Both background tasks share the pdialog field, and the signature bitmaps live in inherited
 * fields that the signature screen's results also fill.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.Descarga;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.RequestEmitir;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reporte.ListaDescargaPDF;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity that holds the transport and deposit context received from the previous screen and
 * drives signing, sending and report generation for one unloading.
 */
public class Resumen extends Actividad {

    private ImageButton btn_confirmar, btn_fimar;
    private Switch swc_filtro;
    private ListView lv_grilla;
    private List<Descarga> listaDescarga;
    /**
     * Static, so the filter choice is shared by every instance of this screen; true hides rows
     * whose unit and package quantities, in both good and bad state, are all zero.
     */
    private static boolean isDescargado=true;
    private TextView tv_texto_switch;
    private Context mContext;
    private CustomAdapterArticulos adapter;
    private boolean isVolverAlMenu=false;
    /**
     * Path of the last PDF report. It stays null until generarReporte finds rows, and
     * task_generaPDF and terminaDescarga treat null as meaning that no report was produced.
     */
    private String strfile_reportePDF;
    /**
     * Loaded each time confirm is pressed and sent unchanged as the request detail, so the server
     * receives the table as it was at that moment.
     */
    private List<Descarga> listaSoloDescargado;
    private DatabaseManager manager;
    /**
     * Carrier name, carrier code and driver id keep these defaults when the intent does not carry
     * both a deposit and a transport.
     */
    private String transportista="";
    private String codigoTransportista="";
    private int idChofer =0;
    private int idDepositoBuenEstado;
    private int idTransporteSeleccionado;
    /**
     * Movement number from the "nromov" extra, sent as PiNro in the request.
     */
    private int nroMovimiento;
    /**
     * Document numbers returned by the server for good-state and bad-state unloading; they are
     * overwritten only when both reply fields are non-null.
     */
    private String piok="";
    private String pimal="";
    private AlertDialog dialogPdfruta;

    /**
     * Progress dialog shared by both background tasks; each onPreExecute replaces it and
     * cerrarPDialog closes it.
     */
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen);
        manager = DatabaseManager.getInstance();
        mContext = getApplicationContext();

        // A carrier signature already held when the screen opens is drawn at once; otherwise the
        // image stays empty until onActivityResult fills it.
        if(imagenFirma!=null){
            ImageView imageView = (ImageView) findViewById(R.id.imageViewSign);
            imageView.setImageBitmap(imagenFirma);
        }
        Intent i = getIntent();
        // Extras are read only when both deposit and transport are non-zero; otherwise every
        // carrier and deposit field keeps its default, and those defaults then reach the request
        // and the report. Example: ID_TRANSPORTE 7 gives idTransporteSeleccionado 7,
        // codigoTransportista "7", and the carrier name looked up for id 7 in the local database.
        if(i!=null && i.getIntExtra("ID_DEPOSITO_DESCARGA",0)!=0 && i.getIntExtra("ID_TRANSPORTE",0)!=0){
            idDepositoBuenEstado = i.getIntExtra("ID_DEPOSITO_DESCARGA",0);
            idTransporteSeleccionado = i.getIntExtra("ID_TRANSPORTE",0);
            nroMovimiento = i.getIntExtra("nromov",0);
            transportista = manager.obtenerTransportexID(i.getIntExtra("ID_TRANSPORTE",0)).getDstransporte();
            idChofer =  i.getIntExtra("ID_CHOFER",0);
            codigoTransportista=String.valueOf(idTransporteSeleccionado);
        }
        btn_confirmar = (ImageButton)findViewById(R.id.confirmarResumenBtn);
        btn_fimar= (ImageButton) findViewById(R.id.firmarResumenBtn);
        swc_filtro = (Switch) findViewById(R.id.switchTotalOSeleccionado);
        tv_texto_switch = (TextView)findViewById(R.id.tv_texto_switch);
        lv_grilla = (ListView) findViewById(R.id.list);
        lv_grilla.setScrollbarFadingEnabled(false);
        lv_grilla.setClickable(false);
        lv_grilla.setDividerHeight(0);
        lv_grilla.setFooterDividersEnabled(false);

        btn_confirmar.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View arg0) {
                if(imagenFirma!=null){
                    // The unloaded rows are re-read on every press, so edits made on other screens
                    // are picked up before the dialog opens.
                    listaSoloDescargado = manager.obtenerListaDescargaSoloDescargados();
                    if(listaSoloDescargado.size()>0){
                        dialogConfirmaOperacion();
                    }else{
                        Util.getToast(getString(R.string.no_es_posible_enviar_la_descarga_al_no_existir_art_culos_cargados_),-1,Resumen.this).show();
                    }
                }else{
                    // The first gate requires the carrier signature; the row check above is
                    // reached only once a signature exists.
                    Toast.makeText(getApplicationContext(), "PARA PODER CONFIRMAR DEBE FIRMAR EL DOCUMENTO", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_fimar.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View arg0) {
                // Both stored signatures are discarded before signing starts, so onActivityResult
                // treats the next returned gesture as the carrier signature and then asks for the
                // supervisor's.
                imagenFirma=null;
                imagenFirmaEncargado=null;
                Intent i = new Intent(Resumen.this, FirmaResumen.class);
                startActivityForResult(i, 1);
            }
        });

        tv_texto_switch.setText("Ver artículos descargados");
        // The switch is checked before its listener is attached, so this does not trigger a
        // refresh; onResume does the first load of the grid.
        swc_filtro.setChecked(true);
        swc_filtro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    isDescargado=true;
                    tv_texto_switch.setText("Ver artículos descargados");
                } else {
                    tv_texto_switch.setText("Ver todos los artículos");
                    isDescargado=false;
                }
                // The adapter reads isDescargado while drawing, so rebuilding the grid applies the
                // new filter to every row.
                refresca_grilla();
            }
        });
        initToolbar(getString(R.string.descarga_de_articulos),this);
    }

    /**
     * Builds the modal confirmation dialog, whose checkbox chooses between sending only ("NO") and
     * sending followed by PDF generation ("SI").
     */
    private void dialogConfirmaOperacion(){
        final Dialog cdialog = new Dialog(this);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_relevante_okcancel);
        // The dialog cannot be dismissed with back or an outside touch; only its two buttons close
        // it.
        cdialog.setCancelable(false);

        TextView titulo = (TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView texto = (TextView)cdialog.findViewById(R.id.dialog_generico_ok_textview_text);
        Button btnOk = (Button)cdialog.findViewById(R.id.dialog_generico_ok_ok);
        Button btnCancelar = (Button)cdialog.findViewById(R.id.dialog_generico_cancel);
        final CheckBox chk_generaReporte = (CheckBox)cdialog.findViewById(R.id.dialog_generico_checkbox);

        texto.setText(getString(R.string.confirma_descarga));

        titulo.setText(getString(R.string.continuar_descarga));
        btnOk.setText(getString(R.string.confirmar_descarga_btn));


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cdialog.cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        cdialog.cancel();
                        // The inherited full-container and empty-container lists are emptied
                        // before each send.
                        listaDescargaLleno.clear();
                        listaDescargaVacio.clear();
                        if(chk_generaReporte.isChecked()){
                            if(imagenFirma==null) {
                                new AlertDialog.Builder(Resumen.this)
                                        .setMessage("Está por generar una descarga sin una firma del transportista. ¿Desea continuar de todos modos?")
                                        .setPositiveButton("Continuar sin firma", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton){
                                                // Sending with a report needs an app that can
                                                // display PDFs. Without one, the box is unticked and
                                                // the user is prompted to get a reader, and nothing
                                                // is sent until OK is pressed again.
                                                if (Util.canDisplayPdf(Resumen.this)) {
                                                    new task_enviaDescarga().execute("SI");
                                                }else{
                                                    chk_generaReporte.setChecked(false);
                                                    Util.verificarLectorPdf(Resumen.this);
                                                }
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.volver),null)
                                        .create()
                                        .show();
                            }else{
                                if (Util.canDisplayPdf(Resumen.this)) {
                                    new task_enviaDescarga().execute("SI");
                                }else{
                                    chk_generaReporte.setChecked(false);
                                    Util.verificarLectorPdf(Resumen.this);
                                }
                            }
                        }else{
                            // Without a report the carrier signature is dropped before sending, so
                            // it will not be redrawn when this screen is opened again.
                            imagenFirma=null;
                            new task_enviaDescarga().execute("NO");
                        }
                    }
                });


                // Ticking the box checks for a PDF reader straight away, before OK is pressed;
                // unticking does nothing.
                chk_generaReporte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(chk_generaReporte.isChecked()){
                            Util.verificarLectorPdf(Resumen.this);
                        }
                    }
                });


        cdialog.show();
    }

    /**
     * Exit dialog shown for the back key. The neutral button returns to the previous screen with
     * its data kept, the positive button clears the empty-container table and jumps to the main
     * menu, and the negative button just closes the dialog.
     */
    private void dialogConfirmaSalir(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.volver_al_menu)

                .setNeutralButton("Volver a descarga de vacios", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })

                .setPositiveButton("Ir al menú principal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // In this class, the empty-container unloading table is cleared only on
                        // this path.
                        manager.borrarTablaDescargaVacio();
                        finish();
                        Intent i = new Intent(Resumen.this,MenuPrincipal.class);
                        // CLEAR_TOP removes any activities stacked above an existing main menu
                        // instance, so back from the menu does not return here.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                })

                .setNegativeButton(getString(R.string.cancelar),null)

                .create()
                .show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog instead of closing the screen; super is not called,
        // and every key, back included, returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dialogConfirmaSalir();
        }
        return false;
    }

    /**
     * Dismisses the given progress dialog only when it is showing, and ignores any exception
     * thrown by dismiss.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if(pdialog.isShowing()){
            try{
                pdialog.dismiss();
            }catch(Exception e){}
        }
    }
    /*
    Genera el reporte pdf con los datos de las descargas ya enviadas
     */
    public void generarReporte(String numReporte){
        // Reads the unloaded rows straight from the database, so this must run before
        // terminaDescarga deletes the unloading table.
        List<Descarga> listaPDF = manager.obtenerListaDescargaSoloDescargados();
        if(listaPDF!=null && listaPDF.size()>0) {
            String mCurrentPhotoPath = null;
            // The report goes to the app-specific external pictures directory, followed by a
            // separator so the file name can be appended.
            String root = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator;
            SimpleDateFormat s = new SimpleDateFormat("yyMMdd_HHmmss");
            Date date = new Date();
            System.out.println(s.format(date));
            // The name is "ListaDescarga_" plus a six-digit date, an underscore and a six-digit
            // time, so a new report is written every second at most.
            mCurrentPhotoPath = root + "ListaDescarga_" + s.format(date) + ".pdf";
            // The path is stored before the report is built, so task_generaPDF reports this path
            // even if building the report throws.
            strfile_reportePDF = mCurrentPhotoPath;

            try {
                File wallpaperDirectory = new File(root);
                // have the object build the directory structure, if needed.
                Log.d("MAKE DIR", "" + wallpaperDirectory.mkdirs());
                wallpaperDirectory.mkdirs();
            } catch (Exception e) {
                Log.i(TAG, "Uh oh, got an IOException error!" + e.getMessage());
            }
            // The report takes the rows, both signatures, the server document number, the carrier
            // name and code, the target path and the deposit; the instance is not kept.
            new ListaDescargaPDF(mContext, listaPDF, imagenFirma, Actividad.imagenFirmaEncargado, numReporte,transportista,codigoTransportista ,mCurrentPhotoPath,idDepositoBuenEstado);
        }
    }

    /**
     * Runs generarReporte off the main thread behind an indeterminate progress dialog, then shows
     * where the file is or goes straight to terminaDescarga.
     */
    class task_generaPDF extends AsyncTask<String, String, String> {

        String resultadoConexion="";

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(Resumen.this);
            pdialog.setMessage("Generando PDF");
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            Resumen.this.setProgressBarVisibility(true);
            pdialog.show();
        }
        @Override
        protected String doInBackground(String... campos) {
            try {
                String numReporte="";
                // The report number is the first argument, which is the good-state document number
                // piok; it is empty when no argument is given.
                if(campos!=null && campos.length>0){
                    numReporte=campos[0];
                }
                generarReporte(numReporte);
            } catch (Exception e) {
                e.printStackTrace();
                // The string returned here is not inspected; onPostExecute decides only from
                // strfile_reportePDF.
                return "error";
            }
            return resultadoConexion;
        }
        @Override
        protected void onPostExecute(String campos) {
            cerrarPDialog(pdialog);
            // With a path, a non-cancelable dialog shows where the PDF is stored, and only its
            // accept button continues to terminaDescarga; any exception from that step is printed.
            if(strfile_reportePDF!=null) {
                dialogPdfruta = new AlertDialog.Builder(Resumen.this)
                        .setCancelable(false)
                        .setTitle(getResources().getString(R.string.enviado))
                        .setMessage("El PDF se encuentra almacenado en " + strfile_reportePDF)

                        .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    terminaDescarga();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })

                        .create();
                dialogPdfruta.show();
            }else{
                // With no path, nothing was generated, and terminaDescarga shows a failure toast
                // after cleaning up.
                terminaDescarga();
            }
        }
    }
    /**
     * Ends an unloading: it clears the accumulated articles, accumulated weights and unloading
     * tables, reopens the movement entry screen for a new unloading, and then opens the PDF if one
     * was written.
     */
    private void terminaDescarga(){
        // The accumulated articles are fetched first because the delete call takes the list of
        // rows to remove.
        List<ArticuloAcumulado> listaAA =  manager.obtenerTodosLosArticulosAcumulados();
        manager.eliminarTodosArticuloAcumulados(listaAA);

        // The fetched weights are discarded; all weight rows are then deleted.
        manager.obtenerTodosLosPesosAcumulados();
        manager.eliminarTodosPesosAcumulados();

        manager.borrarTablaDescarga();
        // finish only schedules closing, so the startActivity calls below still run from this
        // activity.
        finish();
        Intent i = new Intent(Resumen.this, IngresoMovimientoActivity.class);
        // The deposit is kept, while the transport is reset to 0 and the provider to "0" with
        // movement type "DES", so the next screen starts a fresh unloading in the same deposit.
        i.putExtra("iddepo",idDepositoBuenEstado);
        i.putExtra("ID_TRANSPORTE",0);
        i.putExtra("ID_PROV","0");
        i.putExtra("tipomov","DES");
        startActivity(i);

        if(strfile_reportePDF==null){
            Util.getToast("El pdf no se generó correctamente.",-1,Resumen.this).show();
        }else{
            if(strfile_reportePDF==null){return;}
            try {
                File file = new File(strfile_reportePDF);
                // The carrier signature is cleared only when the file exists; a missing file
                // leaves it as it was.
                if(file.exists()){
                    imagenFirma= null;
                    try {
                        // Any installed viewer for application/pdf opens the file; with none, a
                        // toast is shown and the cleanup above still stands.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Util.getToast("No dispone de un lector de archivos pdfs.",-1,Resumen.this).show();
                        e.printStackTrace();
                    }
                }
                isVolverAlMenu=true;
            } catch (Exception e) {
                Util.getToast("Error generando PDF.",-1,Resumen.this).show();
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled signing returns nothing, so the stored signatures are left as they were.
        if(resultCode != RESULT_OK) return;
        Bundle extras = data.getExtras();
        Resources res = getResources();
        ImageView imageView = (ImageView) findViewById(R.id.imageViewSign);
        ImageView imageViewEncargado = (ImageView) findViewById(R.id.imageViewSignEncargado);


        switch(requestCode){
            case 1:

                try {
                    // The signing screen returns its Gesture under "GestureTitle"; a result
                    // without it clears both signatures and the carrier image.
                    if(extras.get("GestureTitle")!=null){
                        Gesture gesture = (Gesture)extras.get("GestureTitle");
                        // Each signature becomes a square bitmap of gesture_thumbnail_size pixels
                        // with a gesture_thumbnail_inset margin, drawn in black.
                        final int bitmapSize = (int) res.getDimension(R.dimen.gesture_thumbnail_inset);
                        final int bitmapGestureSize = (int) res.getDimension(R.dimen.gesture_thumbnail_size);
                        // Two-step sequence: with no carrier signature yet, the gesture becomes
                        // the carrier signature and signing is launched again; on the second
                        // return the carrier signature exists, so the gesture becomes the
                        // supervisor signature and no further screen opens.
                        if (gesture != null && imagenFirma==null) {
                            imageView.setImageBitmap(gesture.toBitmap(bitmapGestureSize, bitmapGestureSize, bitmapSize, Color.BLACK));
                            imagenFirma = gesture.toBitmap(bitmapGestureSize, bitmapGestureSize, bitmapSize, Color.BLACK);
                            Intent i = new Intent(Resumen.this, FirmaResumen.class);
                            startActivityForResult(i, 1);
                        } else {
                            if(gesture != null && imagenFirma!=null){
                                imageViewEncargado.setImageBitmap(gesture.toBitmap(bitmapGestureSize, bitmapGestureSize, bitmapSize, Color.BLACK));
                                imagenFirmaEncargado =  gesture.toBitmap(bitmapGestureSize, bitmapGestureSize, bitmapSize, Color.BLACK);
                            } else {
                                imageView.setImageDrawable(null);
                            }
                        }
                    }else{
                        imagenFirma=null;
                        imagenFirmaEncargado=null;
                        imageView.setImageDrawable(null);

                    }
                } catch (Exception e) {
                    // Any failure while reading or converting the result, such as an unexpected
                    // extra type, resets both signatures and the carrier image.
                    imagenFirma=null;
                    imagenFirmaEncargado=null;
                    imageView.setImageDrawable(null);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is rebuilt each time the screen becomes visible, so changes made on other
        // screens are shown.
        refresca_grilla();
    }

    /**
     * Reloads every unloading row, drops unusable ones and attaches a new adapter; an empty or
     * null result leaves the previous adapter in place.
     */
    private void refresca_grilla(){
        listaDescarga = manager.obtenerListaDescarga();
        if(listaDescarga!=null && listaDescarga.size()>0) {
            for(int a=0;a<listaDescarga.size();a++) {
                // A row is dropped when it is a new article with an empty description, or when its
                // article id is 0. Example: ids [0, 0, 5] remove index 0, step back, remove the
                // next row, which is now at index 0, and keep 5.
                if((listaDescarga.get(a).isEsArticuloNuevo() && listaDescarga.get(a).getDsArticulo().equals("")) || (listaDescarga.get(a).getIdArticulo()==0)){
                    listaDescarga.remove(a);
                    // the next element moved into this index
                    a--;
                }
            }

            // A new adapter is built on each refresh, so the list it holds is the one just
            // filtered.
            adapter = new CustomAdapterArticulos(listaDescarga);
            lv_grilla.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        lv_grilla.postInvalidate();
    }

    /**
     * Adapter over the filtered unloading rows that hides, rather than removes, the rows excluded
     * by the switch, so the row count always matches the list size.
     */
    public class CustomAdapterArticulos extends BaseAdapter {

        private List<Descarga> lista;
        /**
         * Holds the row last drawn by getView; it is reassigned on every call.
         */
        Descarga des;

        public CustomAdapterArticulos(List<Descarga> lista) {
            this.lista = lista;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field below is reset for each position.
            if(convertView==null){
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_table_item_descarga, null);
            }
            TextView row_cod = (TextView ) convertView.findViewById(R.id.row_cod);
            TextView row_desc = (TextView) convertView.findViewById(R.id.row_desc);
            TextView row_cant_uni = (TextView) convertView.findViewById(R.id.row_unidades);
            TextView row_bult = (TextView) convertView.findViewById(R.id.row_bultos);
            TextView row_cant_uni_mal_estado = (TextView) convertView.findViewById(R.id.row_unidades_malestado);
            TextView row_bult_mal = (TextView) convertView.findViewById(R.id.row_bultos_malestado);
            TextView row_kilos = (TextView) convertView.findViewById(R.id.row_peso);
            float textSize;

            // Text is 18 on tablets and 14 on phones, in the sp units that setTextSize uses by
            // default.
            if (Util.isTablet(getApplicationContext())) {
                textSize = 18;
            }else{
                textSize = 14;
            }
            row_cod.setTextSize( textSize);
            row_desc.setTextSize( textSize);
            row_cant_uni.setTextSize(textSize);
            row_bult.setTextSize(textSize);
            row_cant_uni_mal_estado.setTextSize(textSize);
            row_bult_mal.setTextSize(textSize);
            row_kilos.setTextSize( textSize);

            row_cod.setTypeface(typeface_roboto_regular);
            row_desc.setTypeface(typeface_roboto_regular);
            row_cant_uni.setTypeface(typeface_roboto_regular);
            row_bult.setTypeface(typeface_roboto_regular);
            row_cant_uni_mal_estado.setTypeface(typeface_roboto_regular);
            row_bult_mal.setTypeface(typeface_roboto_regular);
            row_kilos.setTypeface(typeface_roboto_regular);

            final LinearLayout layoutLinear = (LinearLayout) convertView.findViewById(R.id.lnFiltroResumen);
            // The row is hidden first, so a recycled view that was visible does not show stale
            // values for a filtered row.
            layoutLinear.setVisibility(View.GONE);

            des= lista.get(position);
            if(des!=null){
                System.out.println(des.toString());
                if(des.getIdTipolin().equals("V")){
                    System.out.println( des.toString());
                }
                // With the filter on, a row whose four quantities are all 0 is hidden. Example:
                // packages 0, units 0 and bad-state 0/0 hide it, while bad-state units of 2 show
                // it. With the filter off, every row is shown.
                if (des.getCant()==0 && des.getResto()==0 && isDescargado && des.getCantMalEstado()==0 && des.getRestoMalEstado()==0 && isDescargado) {
                    layoutLinear.setVisibility(View.GONE);
                    System.out.println("Filtrado:"+des.toString());
                } else{

                    layoutLinear.setVisibility(View.VISIBLE);

                    row_cod.setText(String.valueOf(des.getIdArticulo()));
                    row_desc.setText(des.getDsArticulo());
                    // The units column shows getResto and the packages column shows getCant, and
                    // the same pairing is used for the bad-state columns.
                    row_cant_uni.setText(String.valueOf(des.getResto()));
                    row_bult.setText(String.valueOf(des.getCant()));
                    row_cant_uni_mal_estado.setText(String.valueOf(des.getRestoMalEstado()));
                    row_bult_mal.setText(String.valueOf(des.getCantMalEstado()));
                    // A null weight leaves the column blank instead of showing "null".
                    if(des.getPeso()!=null) {
                        row_kilos.setText(String.valueOf(des.getPeso()));
                    }else{
                        row_kilos.setText("");
                    }
                }

            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports as enabled, even though the list itself is not clickable.
            return true;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so they change when a refresh drops rows.
            return position;
        }

        /**
         * The index argument is ignored; this only redraws the list.
         */
        public void setSelectedIndex(int ind) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sends the confirmed unloading to the server with a synchronous Retrofit call on the
     * background thread, then turns the reply into an error dialog, a success dialog, or the step
     * that generates the PDF.
     */
    class task_enviaDescarga extends AsyncTask<String, String, String> {

        String resultadoConexion="";
        /**
         * Set from the first argument; only "SI" enables the PDF step after a successful send.
         */
        boolean isGeneraPDF=false;

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(Resumen.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            pdialog.setMessage(getString(R.string.emitiendo_descarga_r_por_favor_aguarde_));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            Resumen.this.setProgressBarVisibility(true);
            pdialog.show();
        }
        @Override
        protected String doInBackground(String... campos) {
            // The caller must pass at least one argument, since campos[0] is read without a length
            // check.
            if(campos[0].equals("SI")){
                isGeneraPDF=true;
            }
            try {

                // Username and password come from stored preferences, each defaulting to an empty
                // string when absent.
                String username = Util.cargarPreferencia("usuario", "", getApplicationContext());
                RequestEmitir request = new RequestEmitir();
                request.setPcUsr(username);
                request.setPiChf(idChofer);
                request.setPcClv(Util.cargarPreferencia("password", "", mContext));
                request.setPiDep(idDepositoBuenEstado);
                request.setPiNro(nroMovimiento);
                request.setPiTrn(idTransporteSeleccionado);
                // The detail is the listaSoloDescargado snapshot taken when confirm was pressed.
                request.setTtDet(listaSoloDescargado);

                Gson gson = new Gson();

                // The request is serialized to a UTF-8 JSON body here, so later changes to the
                // request object do not affect what is sent.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(request));

                // the password only travels in the request body, never in the logs
                request.setPcClv(null);

                Log.d(TAG, "task_enviaDescarga->" + gson.toJson(request).toString());
                // The service is built with the value 15, and the call object is created from the
                // JSON body.
                Call mService = new PreventaServices(getApplicationContext(),15).getServicioPreventa().create(progressInterface.class).erp_descarga_emitir(body);

                Util.guardaLog(TAG+" | task_enviaDescarga url-> "+mService.request().url(),getApplicationContext());
                Util.guardaLog(TAG+" | task_enviaDescarga parametros-> "+request.toString(),getApplicationContext());

                Response response= mService.execute();

                // Any non-2xx reply is reduced to the same marker string that onPostExecute treats
                // as a connection error.
                if(response.isSuccessful()){
                    resultadoConexion = response.body().toString();
                }else{
                    resultadoConexion = "java.net.UnknownHostException";
                }
                Log.d(TAG,"resultado->"+resultadoConexion);
                Util.guardaLog(TAG+" | resultadoConexion-> resultadoConexion|"+resultadoConexion,getApplicationContext());


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including network failures, is returned as "error_desconocido",
                // which maps to the generic unloading error.
                return resultadoConexion="error_desconocido";
            }
            return resultadoConexion;
        }
        @Override
        protected void onPostExecute(String campos) {
            cerrarPDialog(pdialog);
            // Decisions are made on the field rather than the parameter; both hold the same value
            // because doInBackground assigns the field before returning it.
            if(resultadoConexion==null) {
                Util.dialogGenericoOK(Resumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
            }else if(resultadoConexion.equals("error_conexion_internet")){
                Util.dialogGenericoOK(Resumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
            }else if(resultadoConexion.equals("java.net.UnknownHostException")){
                Util.dialogGenericoOK(Resumen.this, getString(R.string.error), getResources().getString(R.string.error_generico_descarga));
            } else if(resultadoConexion.equals("dep_no_existe")){
                Util.dialogGenericoOK(Resumen.this, getString(R.string.error), "El depósito seleccionado no existe.");
            }  else if(resultadoConexion.equals("error_desconocido")){
                String mensajeError = getResources().getString(R.string.error_generico_descarga);
                Util.dialogGenericoOK(Resumen.this, getString(R.string.error), mensajeError);
            }
            else{
                Intent i = new Intent(Resumen.this,MenuPrincipal.class);

                ttSincro r = new ttSincro();

                // The reply is parsed with adapters registered for Boolean and boolean, using the
                // shared booleanAsIntAdapter, for fields encoded as numbers.
                Gson parser = new GsonBuilder().registerTypeAdapter(Boolean.class, Util.booleanAsIntAdapter)
                        .registerTypeAdapter(Boolean.TYPE, Util.booleanAsIntAdapter).create();
                try{
                    // Malformed JSON shows the unknown-error dialog and stops, so no document
                    // numbers are read.
                    r = parser.fromJson(resultadoConexion, ttSincro.class);
                }catch(JsonSyntaxException sintaxxException){
                    sintaxxException.printStackTrace();
                    String mensajeError = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(Resumen.this, getString(R.string.error), mensajeError);
                    return;
                }

                if(r==null){
                    String mensajeError = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(Resumen.this, getString(R.string.error), mensajeError);
                }else if(r.response.pcErr!=null && !r.response.pcErr.isEmpty() ){
                    String error = r.response.pcErr;
                    if(error.equals("sin_depositos")){
                        error=getResources().getString(R.string.sin_deposito);
                    }else if(error.equals("usuario_invalido")){
                        error = getResources().getString(R.string.usuario_invalido);
                    }else if(error.equals("usuario_inactivo")){
                        error = getResources().getString(R.string.usuario_inactivo);
                    }else if(error.equals("clave_caducada")){
                        error = getResources().getString(R.string.clave_caducada);
                    }else if(error.equals("no_autorizado")){
                        error = getResources().getString(R.string.no_autorizado);
                    }else if(error.equals("mov_no_existe")){
                        error = getResources().getString(R.string.mov_no_existe);
                    }else if(error.equals("mov_liquidado")){
                        error = getResources().getString(R.string.mov_liquidado);
                    }else if(error.equals("mov_cierre_stock")){
                        error = getResources().getString(R.string.mov_cierre_stock);
                    }else if(error.equals("unhandled_error")){
                        error = getResources().getString(R.string.unhandled_error);
                    }else if(error.equals("mov_anul_cbt")){
                        error = getResources().getString(R.string.mov_anul_cbt);
                    }else if(error.equals("mov_anulado")){
                        error = getResources().getString(R.string.mov_anulado);
                    }else if(error.equals("sin_licencia")){
                        error = getResources().getString(R.string.el_usuario_ingresado_no_posee_licencia);
                    }else if(error.equalsIgnoreCase("transp_no_deposito")){
                        error = getResources().getString(R.string.transp_no_depo);
                    }

                    // The progress dialog was already closed by cerrarPDialog, so this runs only
                    // if it is somehow still showing, and then waits one second.
                    if (pdialog.isShowing()) {
                        try {
                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        } catch (Exception e) {}
                    }
                    // The message is also stored in a static field of the movement entry screen,
                    // which that screen can read later.
                    IngresoMovimientoActivity.mensajeError=error;
                    new AlertDialog.Builder(Resumen.this)
                            .setMessage(error)
                            .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .create()
                            .show();
                }else {
                    try{
                        // Both numbers are taken only when both are non-null; otherwise the fields
                        // keep their previous values, starting as empty strings.
                        if(r.response.piok!=null && r.response.pimal!=null){
                            piok = r.response.piok;
                            pimal = r.response.pimal;
                        }
                    }catch(Exception e){e.printStackTrace();}

                    // Success is confirmed only when both document numbers are non-empty; a "0"
                    // for the bad-state number still counts as present.
                    if(piok!=null && !piok.isEmpty() && pimal!=null && !pimal.isEmpty()){

                        String mensaje = "La descarga se generó correctamente.";

                        // The bad-state number is added only when it is not "0". Example: piok
                        // "120" and pimal "45" give the title "Descarga Nº 120" and a message
                        // naming Nº 45 in the bad-state deposit, while pimal "0" omits that part.
                        if(!pimal.isEmpty() && !pimal.equals("0") ){
                            mensaje = mensaje + " Descarga Nº "+pimal+" en depósito mal estado ";
                        }

                        mensaje = mensaje + "Puede visualizar dicha descarga en el ERP";

                        AlertDialog.Builder builder = new AlertDialog.Builder(Resumen.this);
                        builder.setTitle("Descarga Nº "+piok);
                        builder.setMessage(mensaje);
                        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // With the PDF flag, the report is generated with piok as its
                                // number, and cleanup happens later in terminaDescarga. If no
                                // viewer is available, no task runs and the tables are left as
                                // they are.
                                if(isGeneraPDF==true){
                                    if (Util.canDisplayPdf(Resumen.this)) {
                                        new task_generaPDF().execute(piok);
                                    }
                                }else{
                                    // Without a report, the accumulated articles and unloading
                                    // tables are cleared here, and the movement entry screen
                                    // reopens with the same extras that terminaDescarga uses.
                                    manager.borrarTablaArticuloAcumulado();
                                    manager.borrarTablaDescarga();

                                    Intent i = new Intent(Resumen.this, IngresoMovimientoActivity.class);
                                    i.putExtra("iddepo",idDepositoBuenEstado);
                                    i.putExtra("ID_TRANSPORTE",0);
                                    i.putExtra("ID_PROV","0");
                                    i.putExtra("tipomov","DES");
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });

                        builder.create().show();
                    }else{
                        try{
                            String piok_1 = piok;
                            String pimal_1 = pimal;
                            // Only a fixed message is written to the log; the document numbers are
                            // not included.
                            Util.guardaLog(TAG+" - Descarga sin numero o sin ttok :",getApplicationContext());
                        }catch(Exception e){}

                        // Missing document numbers mean the send cannot be confirmed, so the user
                        // is told it may not have been saved and the local tables are kept.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Resumen.this);
                        builder.setTitle("Ups! no se pudo validar si se guardó la descarga");
                        builder.setMessage(getResources().getString(R.string.error_generico_descarga));
                        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        }
        protected void onProgressUpdate(Float... valores) {
        }
    }
}
