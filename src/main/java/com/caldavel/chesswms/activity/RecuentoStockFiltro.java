/*
 * Lets the user choose a deposit, an optional warehouse and an optional filter, plus freshness and
 * containers flags, and then starts a stock recount on the grid screen. On create it clears stored
 * recount data once, guarded by a preference flag; on later runs it offers to resume a pending
 * recount instead. The three dialog adapters write the shared selection fields, and the deposit
 * adapter clears the warehouse and filter when the deposit changes. Starting a recount empties the
 * stock tables, stores every parameter in preferences and passes the same values as intent extras.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.util.List;

/**
 * Screen state lives in fields that the click listeners and inner adapters read and write
 * directly; the start button reads depo_selec, alma_selec, filt_selec, isFrescura and isEnvases.
 */
public class RecuentoStockFiltro extends Actividad {



    private LinearLayout ln_envases;
    private LinearLayout ln_depo;
    private LinearLayout ln_alma;


    private TextView tv_envases;
    private TextView tv_fres;
    private TextView tv_switch_envases;
    private LinearLayout ln_filt;
    /**
     * Loaded once in onCreate; when null or empty the filter row is disabled and shows the
     * undefined label.
     */
    private List<Filtro> listaFiltros;

    /**
     * Current filter choice; null means no filter, which is sent as id 0 when the recount starts.
     */
    private Filtro filt_selec;

    private TextView tv_depo;
    /**
     * Loaded once in onCreate; a tap on the deposit row with no deposits sends the user back to
     * the main menu.
     */
    private List<Deposito> listaDeposito;

    /**
     * Current deposit; the warehouse and filter rows refuse to open until this is set, and the
     * start button does nothing while it is null.
     */
    private Deposito depo_selec;

    private TextView tv_alma;
    /**
     * Requested again from the manager on every warehouse-row tap, for the current deposit; the
     * filter row also requires it to be non-empty.
     */
    private List<Almacen> listaAlmacenes;


    /**
     * Current warehouse; reset to null whenever a different deposit is picked.
     */
    private Almacen alma_selec;

    private TextView tv_filt;

    private Switch SW_frescura;
    private Button btn_continuar;


    /**
     * Updated only by the switch listeners, not by the initial switch state read in onCreate.
     */
    private boolean isFrescura = false;
    /**
     * Set from the CUENTA_CIEGO preference in onCreate.
     */
    private boolean isCuentaCiego = false;
    private boolean isEnvases = false;
    private Switch switch2_envases;


    private DatabaseManager manager;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuento_stock_filtro);
        mContext = getApplicationContext();

        // init runs before getInstance so the singleton has a context before any query below.
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();

        // 1. Check for a one-time migration to clear old data
        if (!Boolean.parseBoolean(Util.cargarPreferencia("RECUENTO_LOGIC_V2_MIGRATION2", "false", mContext))) {
            Log.d(TAG, "First run of new logic detected. Clearing all stale recount data.");
            borrarDatosPendientes(); // Clear pending recount data
            Util.guardarPreferencia("RECUENTO_LOGIC_V2_MIGRATION2", "true", mContext);
        }
        // 2. Check if there is a pending session to recover
        else if (manager.hayDatosDeRecuentoPendientes(mContext)) {
            mostrarDialogoRecuperacion();
        }

        ln_envases = (LinearLayout) findViewById(R.id.ln_envases);

        ln_depo = (LinearLayout) findViewById(R.id.ln_depo);
        ln_alma = (LinearLayout) findViewById(R.id.ln_alma);
        ln_filt = (LinearLayout) findViewById(R.id.ln_filt);


        tv_switch_envases = (TextView) findViewById(R.id.tv_switch_envases);

        tv_envases = (TextView) findViewById(R.id.tv_envases);
        tv_fres = (TextView) findViewById(R.id.tv_fres);

        tv_depo = (TextView) findViewById(R.id.tv_depo);
        tv_alma = (TextView) findViewById(R.id.tv_alma);

        tv_filt = (TextView) findViewById(R.id.tv_filt);

        btn_continuar = (Button) findViewById(R.id.buttonRecuentoStockFiltro_continuar);

        SW_frescura = (Switch) findViewById(R.id.switch1);
        if (SW_frescura.isChecked()) {
            tv_fres.setText(getResources().getString(R.string.si));
        } else {
            tv_fres.setText(getResources().getString(R.string.no));
        }

        switch2_envases = (Switch) findViewById(R.id.switch2_envases);
        if (SW_frescura.isChecked()) {
            tv_switch_envases.setText(getResources().getString(R.string.si));
        } else {
            tv_switch_envases.setText(getResources().getString(R.string.no));
        }




        // Each toggle rewrites both the yes/no label and the flag later sent with the recount.
        SW_frescura.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SW_frescura.isChecked()) {
                    tv_fres.setText(getResources().getString(R.string.si));
                    isFrescura = true;
                } else {
                    tv_fres.setText(getResources().getString(R.string.no));
                    isFrescura = false;
                }
            }
        });


        switch2_envases.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (switch2_envases.isChecked()) {
                    tv_switch_envases.setText(getResources().getString(R.string.si));
                    isEnvases = true;
                } else {
                    tv_switch_envases.setText(getResources().getString(R.string.no));
                    isEnvases = false;
                }
            }
        });

        // All work happens in iniciarNuevoRecuento, which returns without leaving the screen when
        // no deposit is chosen.
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarNuevoRecuento();
            }
        });

        Intent extras = getIntent();

        // Callers can pass server error text in these extras; each present message opens its own
        // OK dialog, so both can appear together.
        if(extras != null && extras.getExtras()!=null) {
            if (extras.getExtras().getString("ERROR_SERVIDOR_DESCARGA") != null) {
                Util.dialogGenericoOK(this, getString(R.string.aviso), extras.getExtras().getString("ERROR_SERVIDOR_DESCARGA"));
            }

            if (extras.getExtras().getString("ERROR_SERVIDOR_TIME_OUT")!= null) {
                Util.dialogGenericoOK(this, getString(R.string.error_de_conexi_n_time_out), extras.getExtras().getString("ERROR_SERVIDOR_TIME_OUT"));
            }
        }

        listaDeposito = manager.obtenerListaDeposito(false);

        ln_depo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty deposit list ends this screen through volver, since no recount can
                // start without a deposit.
                if((listaDeposito == null || listaDeposito.size() == 0)) {
                    volver(R.string.no_hay_dep_sitos_definidos_para_este_usuario);
                }else{

                    if (listaDeposito != null && !listaDeposito.isEmpty()) {
                        try {
                            dialog_depositos();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        ln_alma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(depo_selec == null){
                    Toast.makeText(RecuentoStockFiltro.this,"Seleccione un depósito previamente ",Toast.LENGTH_SHORT).show();
                }else{
                    // The warehouses depend on the chosen deposit, so they are fetched at tap time
                    // rather than in onCreate.
                    listaAlmacenes = manager.obtenerListaAlmacenByIDDepo(depo_selec.getIddepo());


                    if((listaAlmacenes == null || listaAlmacenes.size() == 0)) {
                        AlertDialog alertbox = new AlertDialog.Builder(RecuentoStockFiltro.this)
                                .setMessage(getResources().getString(R.string.no_hay_almacenes_definidos))
                                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }

                                    }
                                }).create();
                        alertbox.show();
                    }else{

                        if (listaAlmacenes != null && !listaAlmacenes.isEmpty()) {
                            try {

                                listaAlmacenes.add(0, new Almacen("TODOS", 0, 0));
                                dialog_Almacenes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }


            }
        });

        listaFiltros = manager.obtenerListaFiltro();

        // A disabled View does not deliver onClick, so with no filters the listener below is never
        // reached.
        if((listaFiltros == null || listaFiltros.isEmpty())) {
            tv_filt.setText(getString(R.string.sin_definir));
            ln_filt.setEnabled(false);
        }else{
            ln_filt.setEnabled(true);
        }
        ln_filt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: deposit first, then warehouse, matching the order the rows
                // must be filled.
                if(depo_selec == null){
                    Toast.makeText(RecuentoStockFiltro.this,"Seleccione un depósito previamente ",Toast.LENGTH_SHORT).show();
                }else if(alma_selec == null){
                    Toast.makeText(RecuentoStockFiltro.this,"Seleccione un Almacén previamente ",Toast.LENGTH_SHORT).show();
                }else{

                    if (listaFiltros != null && listaFiltros.size() != 0
                            && listaAlmacenes != null && !listaAlmacenes.isEmpty()) {
                        dialog_filtro();
                    }

                }


            }
        });


        try{
            // Any value other than 0 enables the mode; a value that does not parse as an integer
            // falls back to false.
            String aux = Util.cargarPreferencia("CUENTA_CIEGO", "0", this.getApplicationContext());
            isCuentaCiego=Integer.parseInt(aux)!=0 ? true : false;
        }catch(Exception e){
            isCuentaCiego=false;
        }
        TextView tv = (TextView) findViewById(R.id.text_view_toolbar_title);
        String title = getString(R.string.recuento_de_stock);
        tv.setText(title);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(myToolbar);
        try {
            ActionBar actionBar = getSupportActionBar();

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Errors while styling the action bar are swallowed so the screen still opens.
            actionBar.setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));
        }catch(Exception e) {

        }

        /**
         * Seleciona el Depósito que viene marcado como por defecto
         */
        for (Deposito depo : listaDeposito) {
            if (depo.isXdefecto()) {
                depo_selec = depo;
                tv_depo.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                tv_depo.setText(depo_selec.getDsdepo());
                break;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true still lets the options menu be created.
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean onNavigateUp() {
        this.finish();

        return true;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Shows the given message; only the accept button returns to the main menu, finishing this
     * screen so it is not left on the back stack. Dismissing the dialog another way keeps the user
     * here.
     */
    private void volver(int msj) {

        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setMessage(getString(msj))
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        try {
                            dialog.dismiss();
                            Intent volver = new Intent(RecuentoStockFiltro.this, MenuPrincipal.class);
                            startActivity(volver);
                            RecuentoStockFiltro.this.finish();

                        } catch (Exception e) {
                        }

                    }
                }).create();
        alertbox.show();


    }

    /**
     * Not cancelable, so the user must either resume the pending recount or discard it; discarding
     * leaves the user on this screen to set up a new one.
     */
    private void mostrarDialogoRecuperacion() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.recuento_pendiente)
                .setMessage(R.string.recuento_pendiente_mensaje)
                .setPositiveButton(R.string.continuar_recuento, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Continue the existing recount
                        continuarRecuentoPendiente();
                    }
                })
                .setNegativeButton(R.string.iniciar_nuevo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Delete pending data and stay on this screen
                        borrarDatosPendientes();

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Only the recovery flag is passed, with none of the selection extras, so the values stored by
     * iniciarNuevoRecuento are the remaining copy of the session parameters.
     */
    private void continuarRecuentoPendiente() {

        Intent intent = new Intent(RecuentoStockFiltro.this, RecuentoStockGrilla.class);
        intent.putExtra("ACTION_RECUPERAR_RECUENTO", true);
        startActivity(intent);
        finish();
    }


    /**
     * Besides the tables, it clears the pending-recount preferences through the manager and
     * removes the serialized list file.
     */
    private void borrarDatosPendientes() {
        // If any manager call throws, the remaining calls and the file deletion are skipped; the
        // exception is only logged.
        try {
            manager.borrarStock();
            manager.borrarLotAgregaArticulo();
            manager.borrarLoteFrescura();
            manager.clearPendingRecuentoPrefs(mContext);
            // Remove the old serialization file
            try {
                // The file name is appended directly to RUTA_COMPLETA, so that path is expected to
                // end with a separator.
                java.io.File file = new java.io.File(com.caldavel.chesswms.util.Constantes.RUTA_COMPLETA + "listarecuento.ser");
                if (file.exists()) file.delete();
            } catch (Exception fileE) {
                fileE.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tables are emptied before the deposit check, so a tap with no deposit still clears them but
     * stays on this screen.
     */
    private void iniciarNuevoRecuento() {
        try {
            manager.borrarStock();
            manager.borrarLotAgregaArticulo();
            manager.borrarLoteFrescura();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(depo_selec != null){
            // Unselected warehouse and filter are sent as id 0 with the undefined label. Example:
            // deposit 3 with no warehouse or filter stores DEPOSITO "3", ALMACEN "0", FILTRO "0"
            // and sends the same ids as extras.
            int idfiltro = 0;
            int idAlmacen = 0;
            int iddepo = depo_selec.getIddepo();

            String nombreFiltro = getString(R.string.sin_definir);
            String nombreAlmacen = getString(R.string.sin_definir);

            if (filt_selec != null) {
                idfiltro = filt_selec.getIdfiltro();
                // Unlike the warehouse name, the filter description is converted with toString, so
                // a null description would throw here.
                nombreFiltro = filt_selec.getDsfiltro().toString();
            }

            if (alma_selec != null) {
                idAlmacen = alma_selec.getIdalmacen();
                nombreAlmacen = alma_selec.getDsalmacen();
            }

            // Obtener el UUID para esta sesión de recuento
            String pendingUUID = Util.traerUUID(mContext.getApplicationContext());

            // Guardar persistentemente TODOS los parámetros del nuevo recuento
            Util.guardarPreferencia("PENDING_RECUENTO_DEPOSITO", String.valueOf(iddepo), mContext);
            // The ids are stored as strings and the flags as "true" or "false" through
            // String.valueOf.
            Util.guardarPreferencia("PENDING_RECUENTO_ALMACEN", String.valueOf(idAlmacen), mContext);
            Util.guardarPreferencia("PENDING_RECUENTO_FILTRO", String.valueOf(idfiltro), mContext);
            Util.guardarPreferencia("PENDING_RECUENTO_FRESCURA", String.valueOf(isFrescura), mContext);
            Util.guardarPreferencia("PENDING_RECUENTO_ENVASES", String.valueOf(isEnvases), mContext);
            // Display names
            Util.guardarPreferencia("COD_DEPOSITO", depo_selec.getDsdepo(), mContext);
            Util.guardarPreferencia("COD_ALMACEN", nombreAlmacen, mContext);
            Util.guardarPreferencia("COD_FILTRO", nombreFiltro, mContext);
            Util.guardarPreferencia("COD_SOLOENVASES", String.valueOf(isEnvases), mContext);
            Util.guardarPreferencia("PENDING_UUID", pendingUUID, mContext);
            // An empty value clears the recount number kept from any earlier session.
            Util.guardarPreferencia("PENDING_NRORECUENTO", "", mContext); // Limpiar NroRecuento

            // Navegar a la pantalla de grilla con todos los datos necesarios
            Intent cambiarActivity = new Intent(RecuentoStockFiltro.this, RecuentoStockGrilla.class);
            cambiarActivity.putExtra("SELECCION_RECUENTOFILTRO_ALMACEN", idAlmacen);
            cambiarActivity.putExtra("SELECCION_RECUENTOFILTRO_FILTRO", idfiltro);
            cambiarActivity.putExtra("SELECCION_RECUENTOFILTRO_DEPOSITO", iddepo);
            cambiarActivity.putExtra("SELECCION_RECUENTOFILTRO_SOLOENVASES", isEnvases);
            cambiarActivity.putExtra("SELECCION_RECUENTOFILTRO_FRESCURA", isFrescura);
            cambiarActivity.putExtra("PENDING_UUID", pendingUUID);
            startActivity(cambiarActivity);
            // Finishing removes this screen from the back stack, so back from the grid does not
            // return here.
            finish();
        }
    }


        /**
         * All three dialog methods share the dialog_lista layout; the adapter receives the dialog
         * so a row tap can close it after storing the choice. Expects listaAlmacenes to be loaded
         * already.
         */
        public void dialog_Almacenes() {

            final Dialog dialog = new Dialog(this);


            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_lista, null);


            ListView listView = (ListView) dialoglayout.findViewById(R.id.listaDV);
            View barrita = (View) dialoglayout.findViewById(R.id.back_button);


            // The back view in the layout only closes the dialog and leaves the current selection
            // unchanged.
            barrita.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            listView.setAdapter(new CustomAdapterAlmacen(this, listaAlmacenes, dialog));

            dialog.setContentView(dialoglayout);

            dialog.setCancelable(true);
            dialog.setTitle(getResources().getString(R.string.almacen));
            dialog.show();

        }


    /**
     * Lists every loaded deposit; the caller has already checked that listaDeposito is not empty.
     */
    public void dialog_depositos() {

        final Dialog dialog = new Dialog(this);


        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_lista, null);


        ListView listView = (ListView) dialoglayout.findViewById(R.id.listaDV);

        View barrita = (View) dialoglayout.findViewById(R.id.back_button);


        barrita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setAdapter(new CustomAdapterDeposito(this, listaDeposito, dialog));

        dialog.setContentView(dialoglayout);

        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.deposito));
        dialog.show();


    }


    /**
     * Shows the full filter list; it does not depend on the chosen deposit or warehouse.
     */
    public void dialog_filtro() {

        final Dialog dialog = new Dialog(this);


        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_lista, null);


        ListView listView = (ListView) dialoglayout.findViewById(R.id.listaDV);
        View barrita = (View) dialoglayout.findViewById(R.id.back_button);


        barrita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        listView.setAdapter(new CustomAdapterFiltro(this, listaFiltros, dialog));

        dialog.setContentView(dialoglayout);

        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.filtro));
        dialog.show();

    }

    /********************************************************************
     * Adapter para el dialog de filtros
     */
    class CustomAdapterFiltro extends BaseAdapter {

        /**
         * Shadows the activity's mContext; here it is the context passed in, used only to get the
         * inflater.
         */
        private Context mContext;
        private Dialog dialog;
        private List<Filtro> list_items;

        public CustomAdapterFiltro(Context context, List<Filtro> items, Dialog dialog) {
            mContext = context;
            this.dialog = dialog;
            list_items = items;

        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the adapter has no stable ids of its own.
            return position;
        }

        @Override
        public View getView(final int dex, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_lista, null);

            }

            TextView tv_basico = (TextView) v.findViewById(R.id.tv_principal);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.ln_iconrow);

            if (list_items.get(dex) != null) {
                if (list_items.size() > 0) {
                    tv_basico.setText(list_items.get(dex).getDsfiltro());

                    // The default color is set first because a recycled row may still carry the
                    // highlight from another item.
                    tv_basico.setTextColor(getResources().getColor(R.color.darkergray));
                    // The highlight matches by id, not by object, so a selection made from an
                    // earlier list still marks the matching row.
                    if (filt_selec != null && list_items.get(dex).getIdfiltro() == filt_selec.getIdfiltro()) {
                        tv_basico.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                    }

                    // Replacing the listener on each bind keeps a recycled row pointing at its
                    // current index rather than the one it showed before.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Picking a filter changes no other selection.
                            filt_selec = list_items.get(dex);
                            tv_filt.setTextColor(getResources().getColor(R.color.quilmes_boton_login));

                            tv_filt.setText(filt_selec.getDsfiltro());
                            dialog.dismiss();
                        }
                    });
                }

            }

            return v;

        }

    }



    /********************************************************************
     * Adapter para el dialog de almacenes
     */
    class CustomAdapterAlmacen extends BaseAdapter {

        private Context mContext;
        private Dialog dialog;
        private List<Almacen> list_items;

        public CustomAdapterAlmacen(Context context, List<Almacen> items, Dialog dialog) {
            mContext = context;
            this.dialog = dialog;
            list_items = items;

        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int dex, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_lista, null);

            }

            TextView tv_basico = (TextView) v.findViewById(R.id.tv_principal);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.ln_iconrow);

            // Same row binding as the filter adapter, matching warehouses by getIdalmacen.
            if (list_items.get(dex) != null) {
                if (list_items.size() > 0) {
                    tv_basico.setText(list_items.get(dex).getDsalmacen());
                    tv_basico.setTextColor(getResources().getColor(R.color.darkergray));
                    if (list_items != null && alma_selec != null && list_items.get(dex).getIdalmacen() == alma_selec.getIdalmacen()) {
                        tv_basico.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                    }
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A warehouse pick keeps the current filter; only a deposit change
                            // resets it.
                            alma_selec = list_items.get(dex);
                            tv_alma.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                            tv_alma.setText(alma_selec.getDsalmacen());
                            dialog.dismiss();
                        }
                    });
                }

            }

            return v;

        }

    }

    /**
     * Holds a single deposit id with a getter, a setter and a constructor that sets it.
     */
    class PrmRecuento {
        int iddepo;

        public int getIddepo() {
            return iddepo;
        }

        public void setIddepo(int iddepo) {
            this.iddepo = iddepo;
        }

        public PrmRecuento(int iddepo) {
            this.iddepo = iddepo;
        }
    }

    /********************************************************************
     * Adapter para el dialog de depósitos
     */
    class CustomAdapterDeposito extends BaseAdapter {

        private Context mContext;
        private Dialog dialog;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(Context context, List<Deposito> items, Dialog dialog) {
            mContext = context;
            this.dialog = dialog;
            list_items = items;

        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same recycled-row binding as the other adapters, matching deposits by getIddepo.
         */
        @Override
        public View getView(final int dex, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_lista, null);

            }

            TextView tv_basico = (TextView) v.findViewById(R.id.tv_principal);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.ln_iconrow);

            if (list_items.get(dex) != null) {
                if (list_items.size() > 0) {
                    tv_basico.setText(list_items.get(dex).getDsdepo());
                    tv_basico.setTextColor(getResources().getColor(R.color.darkergray));
                    if (depo_selec != null && list_items.get(dex).getIddepo() == depo_selec.getIddepo()) {
                        tv_basico.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                    }
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changing the deposit here clears the warehouse and filter selections
                            // chosen for the previous one.
                            Deposito nuevoDepo = list_items.get(dex);
                            // Re-picking the same deposit keeps the warehouse and filter. Example:
                            // with deposit 2 selected, picking 5 clears both, while picking 2
                            // again leaves them. The labels are reset, but their colors are left
                            // as they were.
                            if (depo_selec == null || nuevoDepo.getIddepo() != depo_selec.getIddepo()) {
                                alma_selec = null;
                                filt_selec = null;
                                tv_alma.setText(getString(R.string.sin_definir));
                                tv_filt.setText(getString(R.string.sin_definir));
                            }
                            // Assigned after the comparison, because the check needs the previous
                            // deposit.
                            depo_selec = nuevoDepo;
                            tv_depo.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                            tv_depo.setText(depo_selec.getDsdepo());
                            dialog.dismiss();
                        }
                    });
                }

            }

            return v;

        }

    }




}
