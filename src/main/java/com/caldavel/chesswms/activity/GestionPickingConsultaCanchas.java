/*
 * Lets the user choose a depot and an optional date, fetches that depot's picking canchas and
 * their cargas from a remote service, and lists the canchas as cards filtered by state.
 * showDialogInicial saves the choice in the preferences KEY_FECHA_PICKING and KEY_DEPO_PICKING and
 * starts task_obtenerCanchas. That task posts a JSON request, parses the reply with Gson, converts
 * it into listCanchas and listCargas and calls refresca_grilla. refresca_grilla removes
 * filtered-out canchas from listCanchas itself, so a filter change and onResume both rerun the
 * query from the stored preferences to get a full list again. Tapping an authorized card writes
 * that cancha's cargas to cargas.ser and then opens GestionPickingCargas with the cancha id.
 */
package com.caldavel.chesswms.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ParametroObtCargasPicking;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtCanchas;
import com.caldavel.chesswms.clases.TtCargas;
import com.caldavel.chesswms.dao.CanchasPickingDao;
import com.caldavel.chesswms.dao.CargasPickingDao;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GestionPickingConsultaCanchas extends Actividad {
    /**
     * Prefix for the lines written with Util.guardaLog and for Log.d. It is also passed to the
     * Util conversion methods that build the DAO lists.
     */
    public String TAG = "GestionPickingConsultaCanchas";
    private RecyclerView rv;
    /**
     * Loaded once in onCreate and kept static so the adapter can read both typefaces when it
     * styles the state label of each card.
     */
    public static Typeface typeface_bold;
    public static Typeface typeface_regular;
    private LinearLayout ln_gestion_canchas_main;
    private TextView tvSubtitulo;
    private TextView gestionpicking_canchas_tv_tipo_seleccion_fecha;
    private TextView text_view_toolbar_title;
    private ListView lv_canchas;
    private ListView lv_planillas;
    private Spinner spFiltroPlanilla;
    /**
     * day, month and year start at today's date in onCreateDialog and are replaced by the date the
     * user picks. month keeps Calendar's zero-based index, so it is shifted by one wherever it is
     * formatted.
     */
    private int day;
    private int month;
    private int year;

    private DatabaseManager manager;
    private Context mContext;
    private LinearLayout lnImgsincanchas;
    /**
     * Picked date as dd/MM/yyyy followed by a space, copied into edtFecha. task_obtenerCanchas
     * later turns it into yyyy-MM-dd.
     */
    private String aux_date_text_detalle = "";
    private String aux_date_text_detalle_yyyMMdd = "";
    private String tipomov_selec;
    /**
     * Points at the date field of the most recently built selection dialog, so onCreateDialog and
     * datePickerListener write into the dialog on screen.
     */
    private EditText edtFecha;

    /**
     * Depots read from the local database in onCreate. If none exist, the activity closes.
     */
    private List<com.caldavel.chesswms.dao.Deposito> listaDeposito;
    private int codtransp_selec = 0;
    private int codprov_selec = 0;

    /**
     * ID passed to showDialog for the date picker. datePickerListener writes to edtFecha only
     * while dateDialogID equals this value.
     */
    static final int DATE_DIALOG_MOVIMIENTO = 999;
    private int dateDialogID = 999;

    /**
     * Canchas from the last successful query. refresca_grilla deletes entries from this list, so
     * after a filter has run it no longer holds everything the server returned.
     */
    private List<CanchasPickingDao> listCanchas;
    /**
     * Every carga from the last query, across all canchas. crearArchivoSerializable picks from it
     * the cargas of the tapped cancha and the cargas of the device user.
     */
    private List<CargasPickingDao> listCargas;
    /**
     * Spinner position of the state filter (0 pending, 1 finished, 2 all). refresca_grilla reads
     * it and for position 1 replaces it with state code 2.
     */
    private int estadofiltro=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_picking_consulta);
        // Local database access, used for the depot lists here and in showDialogInicial.
        manager = DatabaseManager.getInstance();
        mContext = getApplicationContext();
        typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
        gestionpicking_canchas_tv_tipo_seleccion_fecha = (TextView) findViewById(R.id.gestionpicking_canchas_tv_tipo_seleccion_fecha);
        ln_gestion_canchas_main = (LinearLayout) findViewById(R.id.ln_gestion_canchas_main);
        lnImgsincanchas = (LinearLayout) findViewById(R.id.lnImgsincanchas);
        tvSubtitulo = (TextView) findViewById(R.id.gestionpicking_canchas_tv_tipo_seleccion);
        // Reopens the selection dialog in non-initial mode, so it is prefilled from the saved
        // preferences.
        tvSubtitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInicial(false);
            }
        });
        text_view_toolbar_title = (TextView) findViewById(R.id.tv_titulo);
        // With no depots, volver shows a toast and calls finish. The rest of onCreate below still
        // runs in this call.
        listaDeposito = manager.obtenerListaDeposito(true);
        if (listaDeposito == null || listaDeposito.size() == 0) {
            volver(R.string.no_hay_dep_sitos_definidos);
        }

        // Vertical list that shows one card per cancha. refresca_grilla replaces its adapter on
        // every refresh.
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        text_view_toolbar_title.setText("CANCHAS PENDIENTES");
        ImageButton im_close = (ImageButton) findViewById(R.id.imb_salir);
        im_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spFiltroPlanilla = (Spinner) findViewById(R.id.spfiltrarplanillas);
        // The order of these labels matters: refresca_grilla reads position 0 as pending or in
        // preparation, 1 as finished and 2 as no filter.
        String[] FILTROPLANILLA = new String[]{getString(R.string.pendientes_preparar), getString(R.string.finalizadas), getString(R.string.todas_planillas_filtro)};
        CustomAdapterFiltro customAdapterFiltro = new CustomAdapterFiltro(getApplicationContext(), Arrays.asList(FILTROPLANILLA));
        spFiltroPlanilla.setAdapter(customAdapterFiltro);
        // Spinners report a first selection after layout. By then showDialogInicial(true) has
        // cleared KEY_DEPO_PICKING, so that first call finds an empty depot and queries nothing.
        // Later changes refetch instead of filtering again, because the previous filter already
        // removed entries from listCanchas.
        spFiltroPlanilla.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                String fecha = Util . cargarPreferencia ("KEY_FECHA_PICKING", "", mContext);
                String coddepo=Util . cargarPreferencia ("KEY_DEPO_PICKING", "", mContext);

                if(!coddepo.equals("")) {
                    // The stored value is the depot id written as text by the dialog's Seleccionar
                    // button.
                    int iddepo = Integer.valueOf (coddepo);
                    new GestionPickingConsultaCanchas.task_obtenerCanchas (iddepo, fecha).execute ();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A tap anywhere on the main layout also reopens the prefilled selection dialog.
        ln_gestion_canchas_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInicial(false);
            }
        });
        // The initial dialog clears the saved date, depot and helper preferences before the user
        // chooses.
        showDialogInicial(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }
    /**
     * Called through showDialog(DATE_DIALOG_MOVIMIENTO). Activity-managed dialogs are created once
     * per ID, so this body runs on the first request only, and later requests reuse the same
     * picker. It also writes today's date into edtFecha when that field exists.
     */
    protected Dialog onCreateDialog(int id) {
        final GregorianCalendar c = new GregorianCalendar();
        year = c.get(GregorianCalendar.YEAR);
        month = c.get(GregorianCalendar.MONTH);
        day = c.get(GregorianCalendar.DAY_OF_MONTH);

        // Stores which dialog was created so the shared listener can tell which field to update.
        dateDialogID = id;
        aux_date_text_detalle = null;
        aux_date_text_detalle = Util.formatear2Dig(day) + "/"
                + Util.formatear2Dig(month + 1) + "/" + year + " ";
        aux_date_text_detalle_yyyMMdd = year + " -"
                + Util.formatear2Dig(month + 1) + "-" + Util.formatear2Dig(day);

        if (edtFecha != null) {
            edtFecha.setText(aux_date_text_detalle);
        }

        // The picker opens on today's date and reports the choice to datePickerListener.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }
    /**
     * Saves the chosen date and writes it into edtFecha as dd/MM/yyyy plus a trailing space. The
     * trailing space does no harm later: the task's SimpleDateFormat parse reads from the start of
     * the text and ignores anything left over.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            aux_date_text_detalle = null;

            aux_date_text_detalle = Util.formatear2Dig(day) + "/"
                    + Util.formatear2Dig(month + 1) + "/" + year + " ";
            aux_date_text_detalle_yyyMMdd = year + " -"
                    + Util.formatear2Dig(month + 1) + "-" + Util.formatear2Dig(day);
            if (dateDialogID == DATE_DIALOG_MOVIMIENTO) {
                if (edtFecha != null) {
                    edtFecha.setText(aux_date_text_detalle);
                }
            }
        }
    };

    /**
     * Filters listCanchas by the state spinner and shows the result, or a snackbar and the
     * empty-list image when nothing is left. It is called only after task_obtenerCanchas has
     * replaced listCanchas.
     */
    private void refresca_grilla() {
        if (spFiltroPlanilla!=null) {
            // The filter is read again on every call, so replacing estadofiltro with 2 below does
            // not carry over to the next refresh.
            estadofiltro=spFiltroPlanilla.getSelectedItemPosition();
        }

        if (listCanchas!=null && !listCanchas.isEmpty()) {
            // el spinner seleccino 2 -> trae todas las entradas ,
            // el spinner seleccino 0 -> trae todo liberado (0 y 1)
            // el spinner seleccino 1-> trae solo finalizadas (2)
            int estadosumar1 = estadofiltro;
            // Example: with states [0, 1, 2, 2] and spinner position 0, the states kept are 0 and
            // 1, leaving two cards. Position 1 keeps only the two 2s. Position 2 skips filtering
            // and shows all four.
            if (estadofiltro != 2) {
                if (estadofiltro == 0) {
                    estadosumar1 = 1;
                } else {
                    if (estadofiltro == 1) {
                        estadofiltro = 2;
                        estadosumar1 = 2;
                    }

                }
                ListIterator<CanchasPickingDao> listIterator = null;
                // Removing through the ListIterator avoids a ConcurrentModificationException while
                // the list is walked. The removal changes listCanchas itself, not a copy.
                for (listIterator = listCanchas.listIterator(); listIterator.hasNext(); ) {
                    CanchasPickingDao element = (CanchasPickingDao) listIterator.next();
                    if (element.getEstado() != estadofiltro && element.getEstado() != estadosumar1)
                        listIterator.remove();
                }
            }
            // Filtering can empty a list that was not empty before, so emptiness is checked a
            // second time.
            if (listCanchas!=null && !listCanchas.isEmpty()) {
                // A new adapter wraps the same listCanchas object, so the cards show exactly what
                // survived the filter.
                RVAdapter adapter = new RVAdapter(listCanchas);
                rv.setAdapter(adapter);
                rv.invalidate();
                rv.setHasFixedSize(true);
            }else{
                // Clears the old cards so canchas from an earlier query or filter are not left on
                // screen.
                rv.setAdapter(null);
                lnImgsincanchas.setVisibility(View.GONE);
                Snackbar.make(rv, "No disponemos movimientos para mostrar ", Snackbar.LENGTH_SHORT).show();
                lnImgsincanchas.setVisibility(View.VISIBLE);
            }




        } else {
            // Reached when the query returned no canchas.
            lnImgsincanchas.setVisibility(View.GONE);
            Snackbar.make(rv, "No disponemos movimientos para mostrar ", Snackbar.LENGTH_SHORT).show();
            lnImgsincanchas.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Binds each CanchasPickingDao to a card_view_cancha_holder card: description, planilla count,
     * bultos, pallets and a colored state label. Tapping a card hands its cargas on to the next
     * screen.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Finds every view of a card once, when the card is inflated, so binding only sets values.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            RelativeLayout canchacard_rl_main;
            LinearLayout canchacard_ln_superior;
            LinearLayout canchacard_ln_contenedor;
            LinearLayout canchacard_ln_superior_cancha;
            LinearLayout canchacard_ln_superior_planilla;
            LinearLayout canchacard_ln_superior_blt;
            LinearLayout canchacard_ln_superior_estado;
            TextView canchacard_ln_superior_cancha_tv_text;
            TextView canchacard_ln_superior_planilla_tv_text;
            TextView canchacard_ln_superior_blt_tv_text;
            TextView canchacard_ln_superior_pallet_tv_desc;
            TextView canchacard_ln_superior_estado_tv_text;
            TextView canchacard_ln_superior_cancha_tv_desc;
            TextView canchacard_ln_superior_planilla_tv_desc;
            TextView canchacard_ln_superior_blt_tv_desc;
            TextView canchacard_ln_superior_estado_tv_desc;
            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                canchacard_rl_main = (RelativeLayout) itemView.findViewById(R.id.canchacard_rl_main);
                canchacard_ln_superior = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_superior);
                canchacard_ln_contenedor = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_contenedor);
                canchacard_ln_superior_cancha = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_superior_cancha);
                canchacard_ln_superior_planilla = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_superior_planilla);
                canchacard_ln_superior_blt = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_superior_blt);
                canchacard_ln_superior_estado = (LinearLayout) itemView.findViewById(R.id.canchacard_ln_superior_estado);
                canchacard_ln_superior_cancha_tv_text = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_text);
                canchacard_ln_superior_planilla_tv_text = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_text);
                canchacard_ln_superior_blt_tv_text = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_text);
                canchacard_ln_superior_pallet_tv_desc = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_pallet_tv_text);
                canchacard_ln_superior_estado_tv_text = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_estado_tv_text);
                canchacard_ln_superior_cancha_tv_desc = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_cancha_tv_desc);
                canchacard_ln_superior_planilla_tv_desc = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_planilla_tv_desc);
                canchacard_ln_superior_blt_tv_desc = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_blt_tv_desc);
                canchacard_ln_superior_estado_tv_desc = (TextView) itemView.findViewById(R.id.canchacard_ln_superior_estado_tv_desc);
            }
        }
        /**
         * The list passed by refresca_grilla, which is listCanchas itself.
         */
        List<CanchasPickingDao> lista;
        /**
         * Holds the holder created last. onBindViewHolder uses a local holder of the same name
         * instead.
         */
        CargaViewHolder pvh;
        Deposito depodest = null;
        RVAdapter(List<CanchasPickingDao> persons) {
            this.lista = persons;
        }
        /**
         * Returning the position makes every row its own view type, so a holder is reused only for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with the RecyclerView as parent but not attached, so the card's layout
            // parameters come from the list.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_cancha_holder, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Any exception while binding is printed, and the card keeps whatever was set before
            // the failure.
            try{
                final CargaViewHolder pvh = (CargaViewHolder) holder;
                String desccancha = "";
                // A null or empty description shows as blank. Otherwise it is shown in upper case.
                if (lista.get(position).getDesccancha() != null && !lista.get(position).getDesccancha().isEmpty()) {
                    desccancha = lista.get(position).getDesccancha().toUpperCase();
                }

                pvh.canchacard_ln_superior_cancha_tv_text.setText(desccancha);

                pvh.canchacard_ln_superior_planilla_tv_text.setText(String.valueOf(lista.get(position).getTotplani()));
                // Bultos are rounded to two decimals by Util. Pallets are cast to int, which drops
                // the fraction, so 3.7 pallets shows as 3.
                pvh.canchacard_ln_superior_blt_tv_text.setText(String.valueOf(Util.roundTwoDecimals(lista.get(position).getTotbultos())));
                pvh.canchacard_ln_superior_pallet_tv_desc.setText(String.valueOf((int)lista.get(position).getPallets()));


                pvh.canchacard_ln_superior_estado_tv_text.setText(lista.get(position).getDescEstado());
                // Each state from 0 to 2 gets its own background and typeface on a white label.
                // Any other state leaves the label's colors as the layout or an earlier bind set
                // them.
                switch(lista.get(position).getEstado()){
                    case 0: // pendiente
                        pvh.canchacard_ln_superior_estado_tv_text.setBackgroundColor(GestionPickingConsultaCanchas.this.getResources().getColor(R.color.estado_picking_pendiente));
                        pvh.canchacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.canchacard_ln_superior_estado_tv_text.setTypeface( GestionPickingConsultaCanchas.typeface_regular);
                        break;
                    case 1: // en preparacion
                        pvh.canchacard_ln_superior_estado_tv_text.setBackgroundColor(GestionPickingConsultaCanchas.this.getResources().getColor(R.color.estado_picking_preparacion));
                        pvh.canchacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.canchacard_ln_superior_estado_tv_text.setTypeface( GestionPickingConsultaCanchas.typeface_bold);
                        break;
                    case 2: // finalizado
                        pvh.canchacard_ln_superior_estado_tv_text.setBackgroundColor(GestionPickingConsultaCanchas.this.getResources().getColor(R.color.estado_picking_finalizada));
                        pvh.canchacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.canchacard_ln_superior_estado_tv_text.setTypeface( GestionPickingConsultaCanchas.typeface_regular);
                        break;
                }

                // Runs after the switch so that an unauthorized cancha shows the red label and
                // this text whatever its state.
                if (!lista.get(position).isAutorizado()){
                    pvh.canchacard_ln_superior_estado_tv_text.setText("NO AUTORIZADO");

                    pvh.canchacard_ln_superior_estado_tv_text.setTextColor(GestionPickingConsultaCanchas.this.mContext.getResources().getColor(R.color.white));
                    pvh.canchacard_ln_superior_estado_tv_text.setBackgroundColor(GestionPickingConsultaCanchas.this.mContext.getResources().getColor(R.color.cpb_red));
                }

                // The position is captured when the card is bound. refresca_grilla builds a new
                // adapter rather than changing this list in place, so the captured position stays
                // tied to the same cancha.
                pvh.canchacard_rl_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (lista.get(position).isAutorizado()){
                        Intent intent= new Intent(GestionPickingConsultaCanchas.this, GestionPickingCargas.class);
                            intent.putExtra("ID_CANCHA",lista.get(position).getCodCancha());

                            // The file is written before startActivity, so it is already on disk
                            // when GestionPickingCargas starts.
                            crearArchivoSerializable(lista.get(position));

                        startActivity(intent);
                        }else{
                            Snackbar.make(rv, "No dispone autorización para acceder a esta sección", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });

            } catch(Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Returns 0 when lista is null, since the resulting exception is swallowed here.
         */
        @Override
        public int getItemCount() {
            int res=0;
            try{
                res=lista.size();
            }catch (Exception e){

            }

            return res;
        }
        /**
         * Replaces cargas.ser under Constantes.RUTA_COMPLETA with the cargas of the given cancha
         * as one serialized ArrayList. Before writing, it sets fechaInicioGeneral on each of them
         * to the fechaInicio that sorts first among all cargas of the device's last user. Errors
         * opening or writing the file are only printed.
         */
        private void crearArchivoSerializable(CanchasPickingDao canchasPickingDao) {

            ObjectOutputStream oos = null;

            //Archivo
            try {
                // An existing file is deleted and created again so that nothing from a previous
                // cancha remains in it.
                final File archivo = new File(Constantes.RUTA_COMPLETA + File.separator + "cargas.ser");
                if (!archivo.exists()) {
                    try {
                        archivo.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    archivo.delete();

                    try {
                        archivo.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                //Flujo de salida para objeto
                FileOutputStream fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "cargas.ser");
                oos = new ObjectOutputStream(fos);

                // The device's last logged-in user. Cargas whose usuario matches it, ignoring
                // case, are collected from every cancha.
                String usuario=Util.cargarPreferencia("ULTIMOUSUARIO","",GestionPickingConsultaCanchas.this.mContext);

                ArrayList<CargasPickingDao> items = new ArrayList<CargasPickingDao>();
                ArrayList<CargasPickingDao> cargasgeneral = new ArrayList<CargasPickingDao>();

                // One pass fills two lists: items holds the tapped cancha's cargas, and
                // cargasgeneral holds the user's cargas from any cancha. A carga can end up in
                // both.
                for (CargasPickingDao elemento:listCargas) {
                    if(elemento.getIdcancha()==canchasPickingDao.getCodCancha()) {

                        items.add(elemento);
                    }
                    /* buscar si es el usuario del dispositivo*/
                    if (elemento.getUsuario()!=null && !elemento.getUsuario().isEmpty()) {
                        if (elemento.getUsuario().equalsIgnoreCase(usuario)) {
                            cargasgeneral.add(elemento);
                        }

                    }


                }
                // Sorts the user's cargas by fechaInicio using Util.nullSafeStringComparator, so
                // element 0 is whichever start date that comparator puts first.
                Collections.sort(cargasgeneral, new Comparator<CargasPickingDao>() {
                    @Override
                    public int compare(CargasPickingDao x, CargasPickingDao y) {
                        int res= Util.nullSafeStringComparator(x.getFechaInicio(), y.getFechaInicio());
                        if (res != 0) {
                            return res;
                        }


                        return Util.nullSafeStringComparator(x.getFechaInicio(), y.getFechaInicio());
                    }

                });

                // items holds the same objects as listCargas, so setting fechaInicioGeneral here
                // also changes those entries in listCargas.
                for (CargasPickingDao carga:items) {

                    // busco dentro del genral buscar el primero
                    if (cargasgeneral.size()>0){
                        if (cargasgeneral.get(0).getFechaInicio()!=null) {
                            // Skipped when the user has no cargas, or when the first one has no
                            // start date. Those cargas keep their current fechaInicioGeneral.
                            carga.setFechaInicioGeneral(cargasgeneral.get(0).getFechaInicio());
                        }
                    }



                }
                // When the cancha has no cargas, nothing is written and cargas.ser stays an empty
                // file.
                if (items.size()>0) {
                    oos.writeObject(items);
                }



            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Closing the object stream also closes the FileOutputStream under it. Errors while
            // closing are ignored.
            if ( oos != null  ) {
                try {
                    oos.close();
                }
                catch (Exception e ) {}
            }

        }

    }


    /**
     * Builds the modal depot and date dialog. With inicial true it clears the saved choice and
     * selects "all dates". Otherwise it restores the saved date and depot. Seleccionar saves the
     * new choice, starts the query and updates the header texts.
     */
    public void showDialogInicial(boolean inicial) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.picking_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);

        final Spinner spinner = (Spinner) alertLayout.findViewById(R.id.spDeposito);

        final RadioGroup rgTrasladosPendientes = (RadioGroup) alertLayout.findViewById(R.id.radioGroupPendientes);
        final RadioButton rbTodos = (RadioButton) alertLayout.findViewById(R.id.rb_todos);
        final RadioButton rbFecha = (RadioButton) alertLayout.findViewById(R.id.rb_porfecha);

        // Reassigns the shared field so the date picker callbacks fill this dialog's field.
        edtFecha = (EditText) alertLayout.findViewById(R.id.ed_porfecha);
        edtFecha.setFocusable(true);
        edtFecha.setText("");
        edtFecha.requestFocus();

        // A placeholder depot labelled seleccionar_picking is put at index 0. The Seleccionar
        // button checks the chosen depot against this label to detect that no depot was picked.
        List<Deposito> res = manager.obtenerListaDeposito(true);
        Deposito depo = new Deposito();
        depo.setDsdepo(getString(R.string.seleccionar_picking));
        res.add(0, depo);

        CustomAdapterDeposito customAdapter = new CustomAdapterDeposito(getApplicationContext(), res);
        spinner.setAdapter(customAdapter);
        if (inicial) {
            //initial
            Util.guardarPreferencia("KEY_FECHA_PICKING", "", mContext);
            Util.guardarPreferencia("KEY_DEPO_PICKING", "", mContext);
            Util.guardarPreferencia("KEY_AYUDANTE1", "", mContext);
            Util.guardarPreferencia("KEY_AYUDANTE2", "", mContext);
            rbTodos.setChecked(true);

        } else {
            //no initial
            String fecha = Util . cargarPreferencia ("KEY_FECHA_PICKING", "", mContext);
            String coddepo=Util . cargarPreferencia ("KEY_DEPO_PICKING", "", mContext);
            // An empty saved date means "all dates", so the date field stays hidden.
            if(fecha.equals("")) {
                rbTodos.setChecked(true);
                rbFecha.setChecked(false);
                edtFecha.setVisibility(View.GONE);
            } else {
                rbFecha.setChecked(true);
                rbTodos.setChecked(false);
                edtFecha.setFocusable(true);
                edtFecha.setVisibility(View.VISIBLE);
                edtFecha.setText(fecha);
                edtFecha.requestFocus();
            }
            // Preselects the saved depot by comparing ids. This relies on KEY_DEPO_PICKING holding
            // the numeric id saved by an earlier Seleccionar.
            int n=0;
            for (Deposito item:res) {
                if(item.getIddepo()==Integer.valueOf(coddepo)){
                    spinner.setSelection(n); // preselecciono la ultima cargada
                    break;
                }
                n++;
            }

        }
        // Both choices empty the date field. "All" also hides it, so an empty string is what gets
        // saved and sent as "no date".
        rgTrasladosPendientes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                if (checkedId == rbTodos.getId()) {
                    edtFecha.setFocusable(true);
                    edtFecha.setText("");
                    edtFecha.setVisibility(View.GONE);
                } else {
                    edtFecha.setVisibility(View.VISIBLE);
                    edtFecha.setFocusable(true);
                    edtFecha.setText("");
                    edtFecha.requestFocus();
                }
            }
        });
        // Tapping the date field opens the date picker, which writes the picked date back into
        // this field.
        edtFecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_MOVIMIENTO);
            }
        });
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_iconapp));
        builder.setTitle(R.string.planillas_pendientes);
        // A null listener is given here and the real one is set in onShow. A button set on the
        // builder would close the dialog on every click, even when no depot is chosen.
        builder.setPositiveButton("Seleccionar", null);

        // Leaving the dialog also closes the activity, since the dialog cannot be cancelled any
        // other way.
        builder.setNegativeButton("Salir", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {
                }
            }
        });

        final AlertDialog b = builder.create();
        b.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Button fe = b.getButton(AlertDialog.BUTTON_POSITIVE);
                fe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The placeholder at index 0 is recognized by its label text, and it
                        // blocks the search with a toast while the dialog stays open.
                        Deposito depo = (Deposito) spinner.getSelectedItem();
                        if(depo.getDsdepo().equals(getString(R.string.seleccionar_picking))){
                            Toast.makeText(mContext,  R.string.seleccionar_depo, Toast.LENGTH_SHORT).show();
                        }
                        else{
                        // The choice is saved before the query starts, so onResume and the filter
                        // spinner can repeat the same query later.
                        Util.guardarPreferencia("KEY_FECHA_PICKING", edtFecha!=null?edtFecha.getText().toString():"", mContext);
                        Util.guardarPreferencia("KEY_DEPO_PICKING",""+ depo.getIddepo(), mContext);
                           //se llama a la nube
                        new GestionPickingConsultaCanchas.task_obtenerCanchas(depo.getIddepo(),edtFecha.getText().toString()).execute();

                        // The header shows the depot name, plus the chosen date or a label for
                        // "all dates".
                        if(edtFecha.getText().toString().equals("")) {
                            tvSubtitulo.setText(depo.getDsdepo());
                            gestionpicking_canchas_tv_tipo_seleccion_fecha.setText(getString(R.string.toas_las_planillas_picking));
                        } else {
                            tvSubtitulo.setText(depo.getDsdepo());
                            gestionpicking_canchas_tv_tipo_seleccion_fecha.setText(edtFecha.getText().toString());
                        }

                            // The dialog closes only after a depot has been accepted.
                            dialog.dismiss();
                        }

                    }
                });
            }
        });

        b.show();

    }
    /**
     * Shows the message in a dialog whose OK button closes the activity. With salir true the
     * activity is also finished right away.
     */
    private void volver(int resInt, boolean salir) {
        dialogMostrarMensaje(getResources().getString(resInt));
        if (salir) {
            finish();
        }
    }
    /**
     * Shows the message as a toast and closes the activity. A missing string resource is only
     * printed, and the activity then stays open.
     */
    private void volver(int resInt) {
        try {
            Toast t = Util.getToast(getResources()
                    .getString(resInt), -1, this);
            t.show();
            finish();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the query again from the saved choice whenever the activity comes back, for example on
     * return from GestionPickingCargas. On first start the key has just been cleared, so nothing
     * is queried.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String fecha = Util . cargarPreferencia ("KEY_FECHA_PICKING", "", mContext);
        String coddepo=Util . cargarPreferencia ("KEY_DEPO_PICKING", "", mContext);
        if(!coddepo.equals("")) {
            int iddepo = Integer.valueOf (coddepo);
            new GestionPickingConsultaCanchas.task_obtenerCanchas (iddepo, fecha).execute ();
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly, without a confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Static, so it is shared by every instance of this activity. A Timer thread resets it.
     */
    private static Boolean isExit = false;
    /**
     * The first call sets the flag and shows a hint. A second call within 2000 ms finishes the
     * activity and ends the process with System.exit(0). After 2000 ms the timer clears the flag.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // Set isExit if ture
            Toast.makeText(this, "Presione nuevamente para salir de la gestión de Picking", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // resert isExit if false
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
    /**
     * Message dialog whose OK button also finishes the activity. onPostExecute uses it for
     * unexpected errors while building the list.
     */
    public void dialogMostrarMensaje(String mensaje) {
        android.app.AlertDialog dialogbox = new android.app.AlertDialog.Builder(this).setMessage(mensaje)
                .setPositiveButton(getString(R.string.aceptar),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    dialog.dismiss();
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        }).create();
        dialogbox.show();
    }
    /**
     * Same message dialog, but OK only closes the dialog and the activity stays open.
     */
    public void dialogMostrarMensajeSinSalir(String mensaje) {
        android.app.AlertDialog dialogbox = new android.app.AlertDialog.Builder(this).setMessage(mensaje)
                .setPositiveButton(getString(R.string.aceptar),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    dialog.dismiss();
                                    dialog.cancel();

                                } catch (Exception e) {

                                }
                            }
                        }).create();
        dialogbox.show();
    }


    /**
     * Fetches one depot's canchas and cargas from the erp_picking_pendientes service off the main
     * thread, with a progress dialog shown meanwhile. onPostExecute reads the resultadoConexion
     * field rather than its parameter, and on success replaces listCanchas and listCargas and
     * refreshes the list.
     */
    class task_obtenerCanchas extends AsyncTask<String, String, String> {
        /**
         * Holds either the response text or a marker such as java.net.UnknownHostException. It
         * stays empty when an exception is thrown before anything is assigned. Gson then returns
         * null for the empty text, and the user sees error_desconocido.
         */
        String resultadoConexion = "";
        ProgressDialog pdialog;
        int status = 0;
        String msjError;
        ParametroObtCargasPicking prm;
        int iddepo;
        String fecha;


        public task_obtenerCanchas(int iddepo, String fecha) {
            this.iddepo=iddepo;
            this.fecha=fecha;
        }

        /**
         * Runs on the main thread before the request. The progress dialog cannot be closed by
         * touching outside it.
         */
        protected void onPreExecute() {
            pdialog = new ProgressDialog(GestionPickingConsultaCanchas.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIcon(GestionPickingConsultaCanchas.this.getResources().getDrawable(
                    android.R.drawable.ic_popup_sync));
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... campos) {
            try {

                // Credentials come from preferences. The password is added to the JSON only after
                // the log copy has been taken.
                String usr = Util.cargarPreferencia("usuario", "", GestionPickingConsultaCanchas.this.getApplicationContext());
                String pass = Util.cargarPreferencia("password", "", GestionPickingConsultaCanchas.this.mContext);
                try {
                    // Example: the field text dd/MM/yyyy plus a space becomes dd-MM-yyyy, which is
                    // parsed and sent as yyyy-MM-dd. Empty text becomes null, which is sent as
                    // JSON null for "all dates". If parsing fails, the error is only printed and
                    // the dashed text is sent as it is.
                    fecha = fecha.replace("/", "-");
                    SimpleDateFormat formatterdesde = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat formatterhasta = new SimpleDateFormat("yyyy-MM-dd");
                    if(fecha!=null && !fecha.isEmpty()){
                        fecha  =formatterhasta.format(formatterdesde.parse(fecha));
                    }else{
                        fecha = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                JSONObject root = new JSONObject();
                String rootLog = "";

                try {
                    root.put("piDep",iddepo);
                    // piDep is the depot id, pdtFec the date or JSON null, and pcUsr the user.
                    root.put("pdtFec", fecha==null? JSONObject.NULL:fecha);
                    root.put("pcUsr",usr);
                    // la clave no se registra en el log
                    rootLog = root.toString();
                    root.put("pcClv",pass);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
                PreventaServices servicioPreventa = new PreventaServices(getApplicationContext(), 15);
                progressInterface interfaz = servicioPreventa.getServicioPreventa().create(progressInterface.class);
                Call call = interfaz.erp_picking_pendientes(body);

                Util.guardaLog(TAG + "|picking/pendientes url:" + call.request().url(), getApplicationContext());
                Util.guardaLog(TAG + "|picking/pendientes json:"+  rootLog, getApplicationContext());

                // A blocking call, which is allowed here because doInBackground runs on a worker
                // thread.
                Response resp = call.execute();
                if (resp.isSuccessful()) {
                    // The text parsed later is the body's toString() result.
                    resultadoConexion = resp.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                    return resultadoConexion;
                } else {
                    if (resp != null && resp.body() != null && resp.body().toString().isEmpty()) {
                        resultadoConexion = "java.net.UnknownHostException";
                        return resultadoConexion;
                    }
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultadoConexion;
        }

        /**
         * Runs on the main thread. It closes the progress dialog, sorts out connection markers and
         * service errors, and otherwise converts the reply and refreshes the list.
         */
        protected void onPostExecute(String rest) {
            System.out.println("response:" + rest);
            try {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            } catch (Exception e1) {

            }
            // error_conexion_internet, the UnknownHostException marker and the Progress error text
            // all lead to the error_conexion_host dialog in the else branch at the end.
            if (!resultadoConexion.equals("error_conexion_internet") && !resultadoConexion.equals("java.net.UnknownHostException") && !resultadoConexion.contains("Error conexion con servicio progress")) {
                if (resultadoConexion.equals("error_desconocido")) {
                    String sErrorInterno = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(GestionPickingConsultaCanchas.this, getString(R.string.error), sErrorInterno);
                } else {
                    ResponsettMov mov = new ResponsettMov();

                    Gson gson = new Gson();
                    try {
                        mov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        String sErrorInterno = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(GestionPickingConsultaCanchas.this, getString(R.string.error), sErrorInterno);
                        return;
                    }

                    // Gson returns null for empty input, so a blank reply ends here.
                    if (mov == null) {
                        String sErrorInterno = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_desconocido);
                        Util.dialogGenericoOK(GestionPickingConsultaCanchas.this, getString(R.string.error), sErrorInterno);
                    } else if (mov.response != null && mov.response.pcErr != null && !mov.response.pcErr.isEmpty()) {
                        String errores = mov.response.pcErr;
                        if (errores.trim().equals("java.net.UnknownHostException")) {
                            errores = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_procesando_datos);
                        } else {
                            if (resultadoConexion.contains("error_conexion_internet")) {
                                errores = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_conexion_internet);
                            }
                            else if (resultadoConexion.contains("ConnectTimeoutException")) {
                                errores = GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_timed_out);
                            }
                        }
                        if (pdialog.isShowing()) {
                            try {
                                pdialog.dismiss();
                                pdialog.cancel();
                                Thread.sleep(1000);
                            } catch (Exception e3) {

                            }
                        }
                        Util.dialogGenericoOK(GestionPickingConsultaCanchas.this, getString(R.string.error), errores);
                    } else {
                        try {

                            List<TtCanchas> tablaCanchas = new ArrayList<TtCanchas>();
                            List<TtCargas> tablaCargas = new ArrayList<TtCargas>();
                            // A reply without response or dsOut throws here. The catch below then
                            // shows a dialog that closes the activity when acknowledged.
                            tablaCanchas = mov.response.dsOut.ttCanchas;
                            tablaCargas = mov.response.dsOut.ttCargas;
                            // With no canchas table, only a toast is shown, and the cards from the
                            // previous query stay on screen.
                            if (tablaCanchas == null) {
                                Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, GestionPickingConsultaCanchas.this).show();
                            } else if (!tablaCanchas.isEmpty()){
                                listCanchas=new ArrayList<>();

                                // The server tables become the DAO lists used by the adapter and
                                // by crearArchivoSerializable. Both lists are replaced together so
                                // they come from the same reply.
                                listCanchas= Util.procesaJsonIngresoMovimiento_TtCanchas_A_CanchasPickingDao(tablaCanchas,TAG);
                                listCargas=new ArrayList<>();

                                listCargas= Util.procesaJsonIngresoMovimiento_TtCargas_A_CargasPickingDao(tablaCargas,TAG);
                                refresca_grilla();

                            } else {
                                // An empty table clears the list, and refresca_grilla then shows
                                // the empty-list image and snackbar.
                                listCanchas = new ArrayList<>();
                                rv.setAdapter(null);
                                refresca_grilla();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                GestionPickingConsultaCanchas.this.dialogMostrarMensaje("Ups algo salió mal. " + e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                Util.dialogGenericoOK(GestionPickingConsultaCanchas.this, getString(R.string.error), GestionPickingConsultaCanchas.this.getResources().getString(R.string.error_conexion_host));
            }
        }

        protected void onProgressUpdate(Float... valores) {
        }

    }
    /**
     * Spinner adapter for the plain filter labels. BaseAdapter's default dropdown view calls
     * getView, so the closed spinner and its dropdown rows share this layout.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;
        private List<String> list_items;

        public CustomAdapterFiltro(Context context, List<String> orderArrayList) {
            mContext = context;
            this.list_items = orderArrayList;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int pos) {
            return list_items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Inflates a row only when there is no recycled view to reuse.
            if (vi == null) {
                LayoutInflater vi1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView textViewDeposito = ((TextView) vi.findViewById(R.id.tv_principal));
            if (list_items.get(position) != null && list_items.size() > 0) {
                textViewDeposito.setText(list_items.get(position));
                textViewDeposito.setTextSize(14);
                textViewDeposito.setTextColor(getResources().getColor(R.color.darkergray4));
            }
            return vi;
        }
    }
    /**
     * Spinner adapter for depots. Each row reads "#" followed by the depot id and name, and this
     * applies to the placeholder at index 0 as well.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;
        private List<Deposito> list_items;

        public CustomAdapterDeposito(Context context, List<Deposito> orderArrayList) {
            mContext = context;
            this.list_items = orderArrayList;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int pos) {
            return list_items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                LayoutInflater vi1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(R.layout.iconrow_lista_spinner, null);
            }
            TextView textViewDeposito = ((TextView) vi.findViewById(R.id.tv_principal));

            TextView textViewDireccion = ((TextView) vi.findViewById(R.id.tv_secundario));
            // Rows whose entry is null keep whatever text the recycled view had.
            if (list_items.get(position) != null && list_items.size() > 0) {
                String nom = list_items.get(position).getDsdepo();
                textViewDeposito.setText(  "#"+list_items.get(position).getIddepo() + " " + nom);
                textViewDeposito.setTextSize(12);
                textViewDeposito.setTextColor(getResources().getColor(R.color.darkergray4));
            }
            return vi;
        }
    }

}
