/*
 * Lists the picking loads stored in cargas.ser as cards, filtered by a state spinner, and lets the
 * operator start preparing one. refrescaGrilla rereads the serialized list on every resume and
 * every filter change, drops loads outside the chosen states and hands the rest to RVAdapter.
 * Tapping an unfinished card opens dialogSeleccionarAyudantes, which fills the shared
 * registroPickingDao field and runs task_registrar_picking. That task posts the start request to
 * the web service, writes the returned articles to articulospick.ser and opens
 * GestionPickingRegistro with the record, closing this screen. The record field must be set before
 * the task's reply or dialogMostrarMensajeWar reads it.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtArtXPlanilla;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.CanchasPickingDao;
import com.caldavel.chesswms.dao.CargasPickingDao;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.dao.RegistroPickingDao;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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

public class GestionPickingCargas extends Actividad {

    /**
     * Log tag, also prefixed to every line that task_registrar_picking writes through
     * Util.guardaLog.
     */
    public String TAG = "GestionPickingCargas";
    private DatabaseManager manager;
    private ListView lv_planillas;
    private ListView lv_canchas;
    private Context mContext;
    private static Boolean isExit = false;
    /**
     * Loads currently shown. refrescaGrilla replaces this with a fresh read of cargas.ser each
     * time, so filtering never builds up across calls.
     */
    private List<CargasPickingDao> listCargas;
    private Spinner spFiltroPlanilla;
    /**
     * Spinner position copied here by refrescaGrilla: 0 is pending, 1 is finished and 2 is all, in
     * the order of the opciones array built in onCreate.
     */
    private int estadofiltro = 0;
    RecyclerView rv;
    TextView text_view_toolbar_title;
    /**
     * Fonts loaded in onCreate and applied by RVAdapter to the state label of each card, chosen by
     * the load's state.
     */
    public static Typeface typeface_bold;
    public static Typeface typeface_regular;
    /**
     * Record for the load being started. The dialog's positive button sets it, and
     * task_registrar_picking.onPostExecute and dialogMostrarMensajeWar later put this field into
     * the intent for GestionPickingRegistro.
     */
    private RegistroPickingDao registroPickingDao;
    /**
     * Last article list converted from the server reply in task_registrar_picking, just before it
     * is written to articulospick.ser.
     */
    List<ArticulosPickingDao> listArticulosPickingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_picking_cargas);
        // Shared database manager; dialogSeleccionarAyudantes reads the picking staff list through
        // it.
        manager = DatabaseManager.getInstance();
        // Application context. It serves strings, preferences and adapters, while every dialog is
        // built on the activity itself.
        mContext = this.getApplicationContext();
        typeface_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
        text_view_toolbar_title = findViewById(R.id.tv_titulo);
        spFiltroPlanilla = (Spinner) findViewById(R.id.spfiltrarplanillas);
        // The order of these labels is the contract with refrescaGrilla: position 0 keeps states 0
        // and 1, position 1 keeps state 2, and position 2 keeps every load.
        String[] opciones = {getString(R.string.pendientes_preparar),getString(R.string.finalizadas),getString(R.string.todas_planillas_filtro)};
        CustomAdapterFiltro customAdapter = new CustomAdapterFiltro(getApplicationContext(),Arrays.asList(opciones));
        spFiltroPlanilla.setAdapter(customAdapter);
        // Every selection reloads the file and rebuilds the list. This includes the first
        // selection the spinner reports, so a refresh can come from here as well as from onResume.
        spFiltroPlanilla.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refrescaGrilla();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list has a vertical LinearLayoutManager. Its adapter is swapped on each refresh
        // instead of being updated in place.
        rv=(RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // This is the same view as text_view_toolbar_title. The null check lets a layout without
        // the title view still open.
        TextView toolbar_title = findViewById(R.id.tv_titulo);
        if (toolbar_title != null) {
            toolbar_title.setText("CARGAS");
        }

        // The exit button closes only this activity.
        ImageButton iBtnSalir = (ImageButton)findViewById(R.id.imb_salir);
        iBtnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume makes the screen show the current contents of cargas.ser each time
        // it comes back to the foreground.
        refrescaGrilla();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly with finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "Presione nuevamente para salir de la gestión de Picking", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Reads the load list from cargas.ser under Constantes.RUTA_COMPLETA. A missing or unreadable
     * file or an unknown class is swallowed and yields an empty list, which refrescaGrilla then
     * reports as no loads to show.
     */
    private ArrayList<CargasPickingDao> cargaSerializado(){
        ArrayList<CargasPickingDao> GRstudenti = new ArrayList<>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(Constantes.RUTA_COMPLETA+ File.separator+"cargas.ser");
            ObjectInputStream ois =
                    new ObjectInputStream(fis);
            // Unchecked cast: the file must hold an ArrayList of CargasPickingDao written with
            // ObjectOutputStream. Any other element type only fails later, with a
            // ClassCastException where an element is used.
            GRstudenti = (ArrayList<CargasPickingDao>)ois.readObject();
            ois.close();
        }
        catch (IOException | ClassNotFoundException ex) {
        }


        return GRstudenti;
    }

    /**
     * Rebuilds the card list from disk: it reads the spinner, reloads cargas.ser, filters by state
     * and installs a new RVAdapter. When nothing is left, it shows a snackbar instead.
     */
    private void refrescaGrilla() {
        // When the spinner is unavailable, the last filter value kept in the field is used.
        if (spFiltroPlanilla != null ) estadofiltro = spFiltroPlanilla.getSelectedItemPosition();
        listCargas = cargaSerializado();
        // Filter 2 (all) skips the loop. Filter 0 gives the pair (0,1), so pending and
        // in-preparation loads stay. Filter 1 gives (2,2), so only finished loads stay. For
        // example, a load with estado 1 under filter 1 fails both 1≠2 tests and is removed.
        if (estadofiltro != 2 ) {
            int estadofiltro2 = estadofiltro;
            if (estadofiltro == 0) {
                estadofiltro2 = 1;
            } else if(estadofiltro == 1) {
                // The field itself is rewritten to 2 here. The next refresh reads the spinner
                // again before it uses the field.
                estadofiltro = 2;
                estadofiltro2 = 2;
            }
            // ListIterator.remove deletes the current element in place. Removing through the list
            // inside a for-each loop would throw ConcurrentModificationException.
            ListIterator<CargasPickingDao> iterator = listCargas.listIterator();
            while (iterator.hasNext()) {
                CargasPickingDao todo = iterator.next();
                // Se conservan las cargas que estén en alguno de los dos estados del filtro
                if (todo.getEstado()!=estadofiltro &&
                        todo.getEstado()!=estadofiltro2)  {
                    iterator.remove();
                }
            }
        }
        // The snackbar is anchored on the RecyclerView, so it needs rv to be attached to the
        // layout.
        if (listCargas == null || listCargas.isEmpty() ){
            Snackbar mySnackbar = Snackbar.make(rv,"No disponemos de cargas para mostrar ", Snackbar.LENGTH_SHORT);

            mySnackbar.show();
        } else {
            //Tomar la lista de cargas
            List<CargasPickingDao> cargaPickings=listCargas;
            //Creo y llamo al adaptador
            RVAdapter adapter = new RVAdapter(cargaPickings);
            // A new adapter is built on every refresh, so positions and click handlers always
            // match the list that was just filtered.
            rv.setAdapter(adapter);
            rv.invalidate();
            rv.setHasFixedSize(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for up to two helpers for a load, then builds the start record and runs
     * task_registrar_picking. Both spinners start from the helper ids saved in preferences, and
     * their listeners keep helper 2 empty unless helper 1 is a real, different person.
     */
    public void dialogSeleccionarAyudantes(final CargasPickingDao cargasPickingDao){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.ayudantes_picking_dialog,null );
        builder.setView(v);
        TextView tituloAyudantes = (TextView)v.findViewById(R.id.tituloAyudantes);

        final Spinner spinnerA1 =(Spinner)v.findViewById(R.id.spAyudante1);
        final Spinner spinnerA2 =(Spinner)v.findViewById(R.id.spAyudante2);

        // Staff list from the database. The placeholder added below takes index 0, so spinner
        // positions are database positions plus one.
        List<PersonalPickingDao> list =  manager.obtenerTodasPersoPicking();

        // Serie is padded to 4 digits and numero to 8. For example, serie 3 and numero 1234 give
        // 0003-00001234 in the dialog title.
        String numeroPlanillaCompleto = String.format("%04d", cargasPickingDao.getSerie()) + "-" + String.format("%08d", cargasPickingDao.getNumero());
        tituloAyudantes.setText(mContext.getResources().getString(R.string.titulo_seleccion_ayudantes,numeroPlanillaCompleto));

        // A placeholder entry with id 0 means no helper. The rest of the dialog treats id 0 and
        // position 0 as that choice.
        PersonalPickingDao persoPickingDao = new PersonalPickingDao();
        persoPickingDao.setDspersopicking(mContext.getString(R.string.sin_ayudantes));
        persoPickingDao.setIdpersopicking(0);

        list.add(0,persoPickingDao);
        // One adapter backs both spinners, so the same choice in both is the very same object. The
        // identity comparisons in the listeners rely on this.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,R.layout.spinner_item,list);
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerA1.setAdapter(arrayAdapter);
        spinnerA2.setAdapter(arrayAdapter);

        // Last helper ids saved by the positive button; an empty string means none was saved. They
        // must be numeric, because Integer.valueOf below throws otherwise.
        String idAyudanteAnt1 = Util.cargarPreferencia("KEY_AYUDANTE1","",mContext);
        String idAyudanteAnt2 = Util.cargarPreferencia("KEY_AYUDANTE2","",mContext);

        // Example: with list [none(0), A(5), B(7)] and KEY_AYUDANTE1 "7", the loop passes
        // positions 0 and 1 and matches at pos 2, which it selects. If no id matches, pos ends at
        // the list size (3), nothing is selected and spinnerA1 stays at 0 while pos is nonzero.
        int pos = 0;
        if(!idAyudanteAnt1.equals("")){
            for (PersonalPickingDao elemento:list ) {
                if(elemento.getIdpersopicking() ==  Integer.valueOf(idAyudanteAnt1)){
                    spinnerA1.setSelection(pos);
                    break;
                }
                pos++;
            }

            // pos 0 means the stored id matched the placeholder. Helper 2 is then forced to none
            // and locked, because the dialog never allows a second helper without a first.
            if(pos == 0){//seleccionó "sin ayudantes"
                spinnerA2.setSelection(0);
                spinnerA2.setEnabled(false);
            }else{
                spinnerA2.setEnabled(true);
            }
        }

        // The second stored helper is restored on its own. It may select a person even when
        // spinnerA2 was just locked above.
        pos = 0;
        if(!idAyudanteAnt2.equals("")){
            for (PersonalPickingDao elemento:list ) {
                if(elemento.getIdpersopicking() ==  Integer.valueOf(idAyudanteAnt2)){
                    spinnerA2.setSelection(pos);
                    break;
                }
                pos++;
            }
        }




        // Choosing none clears and locks helper 2. Choosing a person unlocks helper 2, unless
        // helper 2 already holds that same person; in that case helper 2 is reset to none and
        // locked.
        spinnerA1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0){//seleccionó "sin ayudantes"
                    spinnerA2.setSelection(0);
                    spinnerA2.setEnabled(false);
                }else{
                    if(spinnerA2.getSelectedItem() != spinnerA1.getSelectedItem())
                        spinnerA2.setEnabled(true);
                    else{
                        spinnerA2.setSelection(0);
                        spinnerA2.setEnabled(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // If helper 2 equals helper 1, it is reset to none. When a later callback reports position
        // 0 while helper 1 is a real person, the placeholder differs from that person and the
        // spinner is enabled again. If both are none, helper 2 stays locked.
        spinnerA2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(spinnerA2.getSelectedItem() != spinnerA1.getSelectedItem()) {
                    spinnerA2.setEnabled(true);
                }
                else{
                    spinnerA2.setSelection(0);
                    spinnerA2.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setIcon(this.getResources().getDrawable(R.mipmap.ic_iconapp));


        builder.setTitle(R.string.seleccion_ayudantes);
        // On start, the selected helpers are stored and a new RegistroPickingDao is sent to the
        // server through task_registrar_picking.
        builder.setPositiveButton(mContext.getString(R.string.comenzar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PersonalPickingDao pdao1 = (PersonalPickingDao)spinnerA1.getSelectedItem();
                PersonalPickingDao pdao2 = (PersonalPickingDao)spinnerA2.getSelectedItem();


                // Preferences are written only when helper 1 is a real person, and helper 2 only
                // when it is real too. Choosing none leaves the earlier stored ids in place, so
                // the next dialog restores them.
                if (pdao1.getIdpersopicking() != 0){
                    //Guardo id ayudante en las preferencias
                    Util.guardarPreferencia("KEY_AYUDANTE1",String.valueOf(pdao1.getIdpersopicking()),mContext);
                    if (pdao2.getIdpersopicking() != 0) Util.guardarPreferencia("KEY_AYUDANTE2",String.valueOf(pdao2.getIdpersopicking()),mContext);
                }

                //Obtengo el identificador del dispositivo
                String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                //Armo el Registro de Picking y lo envío al WebService para iniciar la preparación
                registroPickingDao = new RegistroPickingDao();
                // The supervisor is the last logged-in user in upper case, or an empty string when
                // that preference is missing.
                registroPickingDao.setEncargado(Util.cargarPreferencia("ULTIMOUSUARIO", "", mContext).toUpperCase());
                registroPickingDao.setNumero(cargasPickingDao.getNumero());
                registroPickingDao.setSerie(cargasPickingDao.getSerie());
                registroPickingDao.setIdcancha(cargasPickingDao.getIdcancha());
                registroPickingDao.setImei(imei);
                registroPickingDao.setIdayudante1(pdao1.getIdpersopicking());
                registroPickingDao.setIdayudante2(pdao2.getIdpersopicking());
                // Marks the record as a start; the task itself always sends plIni as true.
                registroPickingDao.setInicia(true);

                // onPostExecute puts the field registroPickingDao into the intent, not its own
                // registro member. Both point to this object unless another start replaces the
                // field before the reply arrives.
                new task_registrar_picking(registroPickingDao, cargasPickingDao).execute();

            }
        });

        builder.setNegativeButton(mContext.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });



        builder.create().show();
    }

    /**
     * Replaces articulospick.ser with the given article list. An existing file is deleted and
     * recreated, then the list is written as a single object. Failures are only printed or
     * ignored, so callers go on to open the next screen even when the write failed.
     */
    private void crearArchivoSerializable(List<ArticulosPickingDao> articdest) {

        // Create the object of FileOutputStream
        FileOutputStream fos = null;

        // Create the object of ObjectOutputStream and
        // pass the object reference of FileOutputStream
        // to the ObjectOutputStream constructor.
        ObjectOutputStream oos = null;


        try {
            File archiv = new File(Constantes.RUTA_COMPLETA + File.separator + "articulospick.ser");

            if (!archiv.exists())
            {
                try {
                    archiv.createNewFile();
                } catch (IOException e) {
                }
            }
            else
            {
                archiv.delete();
                try {
                    archiv.createNewFile();
                } catch (IOException e) {
                }
            }


            // Opening this stream truncates the file, and closing oos below also closes it.
            fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "articulospick.ser"); // escribo datos en archivo .ser cada vez que entro

            // Now Create the new object of ObjectOutputStream
            oos = new ObjectOutputStream(fos);

                // The whole list is one serialized object, so any reader of this file must read it
                // back as a List of ArticulosPickingDao.
                oos.writeObject(articdest);
        }
        catch(FileNotFoundException e)

        {
            e.printStackTrace();
        }
        catch(IOException e)

        {
            e.printStackTrace();
        }

        if(oos !=null)
            try {
                oos.close();
            } catch (Exception e)
            {
            }
    }

    /**
     * Plain message dialog with a single accept button that only dismisses it.
     */
    public void dialogMostrarMensaje(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mensaje);
        builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                }
                catch(Exception e){}
            }
        });
        builder.create().show();
    }

    /**
     * Shows a warning and, on accept, goes on the way task_registrar_picking does on success, but
     * from a raw JsonArray. The articles are converted with Util.procesaArticulosPorCarga and
     * saved, and GestionPickingRegistro opens. An empty array shows no_guardo_reg instead. Any
     * exception in the handler is swallowed. registroPickingDao must already be set.
     */
    public void dialogMostrarMensajeWar(String mensaje, final JsonArray jarrayC, final CargasPickingDao cargasPickingDao){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mensaje);
        builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    if(jarrayC.isJsonArray()) {
                        if(jarrayC.size() > 0) {

                            //Procesar objeto json de artículos
                            List<ArticulosPickingDao> listArticulosPickingDao = Util.procesaArticulosPorCarga(jarrayC, manager, mContext);

                            //Creo archivo serializable y lo guardo para su uso.
                            crearArchivoSerializable(listArticulosPickingDao);

                            Intent intent = new Intent(GestionPickingCargas.this, GestionPickingRegistro.class);
                            intent.putExtra("registroPicking", registroPickingDao);

                            // fecinicio must match this pattern, with milliseconds, for the
                            // partial time to be computed.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            long diferenciaFechas = 0;
                            // The partial time is now minus fecinicio, in milliseconds. An empty
                            // fecinicio leaves dfechaInicio at now, which gives about 0. A start
                            // 30 minutes ago gives 1,800,000. Unparseable text jumps to the catch
                            // block and leaves 0.
                            try {
                                Date dfechaInicio = new Date();
                                if (cargasPickingDao.getFecinicio() != null && !cargasPickingDao.getFecinicio().equals("")){
                                    dfechaInicio = df.parse(cargasPickingDao.getFecinicio());
                                }

                                if (dfechaInicio != null) {
                                    diferenciaFechas = new Date().getTime() - dfechaInicio.getTime();
                                } else {
                                    Log.e(TAG, "cargasPickingDao.getFecinicio() returned null or parsing failed");
                                }
                            } catch (ParseException e) {
                            }

                            // A negative value, which means the start lies after the device clock,
                            // is clamped to 0.
                            registroPickingDao.setTiempoparcialtranscurrido(diferenciaFechas >= 0 ? diferenciaFechas : 0);
                            // The total time is measured from fechaInicioGeneral, a Date, and is 0
                            // when that is null.
                            registroPickingDao.setTimepototaltranscurrido(cargasPickingDao.getFechaInicioGeneral() != null && !cargasPickingDao.getFechaInicioGeneral().equals("") ? new Date().getTime() - cargasPickingDao.getFechaInicioGeneral().getTime() : 0);

                            registroPickingDao.setFechaTotal(cargasPickingDao.getFechaInicioGeneral() != null && !cargasPickingDao.getFechaInicioGeneral().equals("") ? df.format(cargasPickingDao.getFechaInicioGeneral()) : "");

                            // finish after startActivity keeps back from the registration screen
                            // from returning to this list.
                            startActivity(intent);
                            finish();
                        }else
                            dialogMostrarMensaje(getString(R.string.no_guardo_reg));
                    }

                }
                catch(Exception e){}
            }
        }).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                }
                catch(Exception e){}
            }
        });
        builder.create().show();
    }

    /**
     * Binds each load to a card. lista is the filtered list from refrescaGrilla, indexed by
     * adapter position both for binding and for the click handler.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<CargasPickingDao> lista;
        /**
         * Holder most recently created or bound. Each call overwrites it, so it is only meaningful
         * inside the call that set it.
         */
        CargaViewHolder pvh;

        Deposito depodest = null;


        RVAdapter(List<CargasPickingDao> persons){
            this.lista = persons;
        }
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int ViewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_carga_holder, viewGroup, false);
            pvh = new CargaViewHolder(v);

            return pvh;
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int posicion) {
            try {
                pvh = (CargaViewHolder) viewHolder;
                // The state label color follows estado: 0 pending, 1 in preparation, 2 finished.
                // Any other value keeps the look the card layout defines.
                switch (lista.get(posicion).getEstado()) {
                    case 0://Pendientes
                        pvh.cargacard_ln_superior_estado_tv_text.setBackgroundColor(getResources().getColor(R.color.estado_picking_pendiente));
                        pvh.cargacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.cargacard_ln_superior_estado_tv_text.setTypeface(typeface_regular);
                        break;
                    case 1://En Preparacion
                        pvh.cargacard_ln_superior_estado_tv_text.setBackgroundColor(getResources().getColor(R.color.estado_picking_preparacion));
                        pvh.cargacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.cargacard_ln_superior_estado_tv_text.setTypeface(typeface_bold);
                        break;
                    case 2://Finalizadas
                        pvh.cargacard_ln_superior_estado_tv_text.setBackgroundColor(getResources().getColor(R.color.estado_picking_finalizada));
                        pvh.cargacard_ln_superior_estado_tv_text.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        pvh.cargacard_ln_superior_estado_tv_text.setTypeface(typeface_regular);
                        break;
                }

                // The lower section is shown for every card.
                pvh.cargacard_ln_inferior.setVisibility(View.VISIBLE);//Visible por defecto

                // Zero-padded numbers: serie 12 shows as 0012 and numero 345 as 00000345.
                String serie  = String.format("%04d", lista.get(posicion).getSerie());
                String numero = String.format("%08d", lista.get(posicion).getNumero());

                pvh.cargacard_ln_superior_serie_tv_text.setText(serie);
                pvh.cargacard_ln_superior_num_tv_text.setText(numero);
                pvh.cargacard_ln_superior_estado_tv_text.setText(lista.get(posicion).getDescEstado());

                // getFechamov is read as year-month-day text and shown as day/month/year. On a
                // parse failure, the date view keeps its layout text and the rest of the binding
                // goes on.
                try{
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");

                    Date dt1 = null;
                    try {
                        dt1 = format.parse(String.valueOf(lista.get(posicion).getFechamov()));
                        pvh.cargacard_ln_superior_fec_tv_text.setText(format1.format(dt1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // A load without a transport description shows the fixed text No disponible.
                pvh.cargacard_ln_superior_transp_tv_text.setText(lista.get(posicion).getDescripciontransporte() != null ? lista.get(posicion).getDescripciontransporte() : "No disponible");
                pvh.cargacard_ln_superior_bultos_tv_text.setText(String.valueOf(lista.get(posicion).getTotbultos()));
                // The pallet count is cast to int, which truncates: 2.7 pallets shows as 2.
                pvh.cargacard_ln_inferior_pollets_tv_text.setText(String.valueOf( (int) lista.get(posicion).getPallets()));

                // A load with a non-empty fecfin counts as finished under any filter. It only
                // shows the planilla_finalizada snackbar; every other load opens the helper
                // dialog.
                pvh.cargacard_rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lista.get(posicion).getFecfin() != null && !lista.get(posicion).getFecfin().equals("")) {
                            Snackbar mySnackbar = Snackbar.make(rv ,mContext.getString(R.string.planilla_finalizada), Snackbar.LENGTH_SHORT);
                            mySnackbar.show();

                            return;
                        }

                        //Si no está finalizada puedo ingresar
                        dialogSeleccionarAyudantes(lista.get(posicion));
                    }
                });
            } catch (Exception e) {
                // Any binding error is printed, and the card keeps whatever was set before it.
                e.printStackTrace();
            }


        }
        /**
         * An exception here, for example from a null list, reports an empty list instead of
         * failing.
         */
        @Override
        public int getItemCount() {
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        private void crearArchivoSerializable(CanchasPickingDao pcanchadest) {

            // Create the object of FileOutputStream
            FileOutputStream fos = null;

            // Create the object of ObjectOutputStream and
            // pass the object reference of FileOutputStream
            // to the ObjectOutputStream constructor.
            ObjectOutputStream oos = null;


            try {
                File archiv = new File(Constantes.RUTA_COMPLETA + File.separator + "cargas.ser");

                if (!archiv.exists())
                {
                    try {
                        archiv.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    archiv.delete();
                    try {
                        archiv.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                fos = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "cargas.ser"); // escribo datos en archivo .ser cada vez que entro

                // Now Create the new object of ObjectOutputStream
                oos = new ObjectOutputStream(fos);

                String usuario = Util.cargarPreferencia("ULTIMOUSUARIO", "", mContext);
                ArrayList<CargasPickingDao> aCancha = new ArrayList<>();
                ArrayList<CargasPickingDao> aCargaPer = new ArrayList<>();
                for (CargasPickingDao carga:listCargas) {
                    if(carga.getIdcancha()==pcanchadest.getCodCancha()){
                        aCancha.add(carga);
                    }

                    if (carga.getUsuario() != null && !carga.getUsuario().isEmpty()) {
                        if(carga.getUsuario().equalsIgnoreCase(usuario) ){
                            aCargaPer.add(carga);
                        }

                    }

                }

                Collections.sort(aCargaPer, new Comparator<CargasPickingDao>() {
                // ordeno por fecha de inicio
                    public int compare(CargasPickingDao o1, CargasPickingDao o2) {
                        int x = 0;
                        x=Util.nullSafeStringComparator(o1.getFechaInicio(), o2.getFechaInicio());
                        if (x != 0) {
                            return x;
                        }
                        return Util.nullSafeStringComparator(o1.getFechaInicio(), o2.getFechaInicio());
                    }
                });

                for (CargasPickingDao c:aCancha) {
                    if (aCargaPer.size()>0) {
                        if(aCargaPer.get(0).getFechaInicio() != null) {
                            c.setFechaInicioGeneral(aCargaPer.get(0).getFechaInicio());
                        }
                    }
                }
                if(aCancha.size()>0)
                oos.writeObject(aCancha);
            }
            catch(FileNotFoundException e)

            {
                e.printStackTrace();
            }
            catch(IOException e)

            {
                e.printStackTrace();
            }

            if(oos !=null)
                try {
                    oos.close();
                } catch (Exception e)
                {
                }
        }

        @Override
        public long getItemId(int position) {
            // The stable id is just the position, which matches the adapter being rebuilt on each
            // refresh.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives every row its own type. RecyclerView
            // therefore never reuses a holder bound for one position at another, and each row
            // inflates its own card.
            return position;
        }

        // Información específica de cada item
        public class CargaViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            RelativeLayout cargacard_rl_main;
            LinearLayout cargacard_ln_superior,cargacard_ln_inferior, cargacard_ln_contenedor, cargacard_ln_superior_estado, cargacard_ln_superior_fec, cargacard_ln_superior_num, cargacard_ln_superior_serie,
                    cargacard_ln_inferior_trasnp,cargacard_ln_inferior_bultos;
            TextView cargacard_ln_superior_serie_tv_text, cargacard_ln_superior_num_tv_text, cargacard_ln_superior_estado_tv_text, cargacard_ln_superior_fec_tv_text,
                    cargacard_ln_superior_transp_tv_text,cargacard_ln_superior_bultos_tv_text,cargacard_ln_inferior_pollets_tv_text, cargacard_ln_superior_estado_tv_desc, cargacard_ln_superior_cancha_tv_desc, cargacard_ln_superior_planilla_tv_desc, cargacard_ln_superior_blt_tv_desc;
            ImageButton imbInfo;

            /**
             * Looks up the card's views once per holder; onBindViewHolder then only sets texts,
             * colors and the click listener.
             */
            CargaViewHolder(View itemView) {
                super(itemView);
                cv              = (CardView)itemView.findViewById(R.id.cv);
                imbInfo         = (ImageButton) itemView.findViewById(R.id.info);
                cargacard_rl_main = (RelativeLayout)itemView.findViewById(R.id.cargacard_rl_main);
                cargacard_ln_superior = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior);
                cargacard_ln_inferior = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_inferior);
                cargacard_ln_contenedor = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_contenedor);
                cargacard_ln_superior_estado = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior_estado);
                cargacard_ln_superior_fec = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior_fec);
                cargacard_ln_superior_num = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior_num);
                cargacard_ln_superior_serie = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior_serie);
                cargacard_ln_inferior_trasnp = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_superior_serie);
                cargacard_ln_inferior_bultos = (LinearLayout)itemView.findViewById(R.id.cargacard_ln_inferior_bultos);
                
                cargacard_ln_superior_serie_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_serie_tv_text);
                cargacard_ln_superior_num_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_num_tv_text);
                cargacard_ln_superior_estado_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_estado_tv_text);
                cargacard_ln_superior_fec_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_fec_tv_text);
                cargacard_ln_superior_transp_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_inferior_transp_tv_text);
                cargacard_ln_superior_bultos_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_inferior_bultos_tv_text);
                cargacard_ln_inferior_pollets_tv_text = (TextView)itemView.findViewById(R.id.cargacard_ln_inferior_pollets_tv_text);

                cargacard_ln_superior_cancha_tv_desc = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_serie_tv_desc);
                cargacard_ln_superior_planilla_tv_desc = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_num_tv_desc);
                cargacard_ln_superior_blt_tv_desc = (TextView)itemView.findViewById(R.id.cargacard_ln_superior_fec_tv_desc);
            }
        }

    }

    /**
     * Sends the start-picking request off the UI thread. Then, on the UI thread, it either shows
     * an error or saves the returned articles and opens GestionPickingRegistro. resultadoConexion
     * carries the outcome from doInBackground to onPostExecute: either the raw reply body or a
     * marker string.
     */
    class task_registrar_picking extends AsyncTask<String ,String, String> {

        ProgressDialog pdialog;
        /**
         * Starts empty and stays empty if doInBackground throws. onPostExecute then handles it as
         * an unreadable reply.
         */
        String resultadoConexion = "";
        String msjError;
        int status = 0;
        RegistroPickingDao registro;
        CargasPickingDao cargasPickingDao;

        public task_registrar_picking(RegistroPickingDao registro, CargasPickingDao cargasPickingDao){
            this.registro = registro;
            this.cargasPickingDao = cargasPickingDao;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the request starts.
            // setCanceledOnTouchOutside(false) keeps taps outside the dialog from closing it.
            pdialog = new ProgressDialog(GestionPickingCargas.this);
            pdialog.setMessage(GestionPickingCargas.this.getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIcon(GestionPickingCargas.this.getResources().getDrawable(android.R.drawable.ic_popup_sync));

            pdialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                //Instancio clase servicio
                PreventaServices servicios = new PreventaServices(getApplicationContext(), 15);
                progressInterface progInterface = servicios.getServicioPreventa().create(progressInterface.class);
                // Request body: serie, numero and cancha of the load, plus the supervisor, both
                // helper ids and the device id from the record.
                JSONObject json = new JSONObject();
                try {
                    json.put("piSer",cargasPickingDao.getSerie());
                    json.put("piNro", cargasPickingDao.getNumero());
                    json.put("piCnh", cargasPickingDao.getIdcancha());
                    json.put("pcEnc",  registro.getEncargado());
                    json.put("piAyu1",registro.getIdayudante1());
                    json.put("piAyu2",registro.getIdayudante2());
                    json.put("pcImei",registro.getImei());
                    // plIni is always true here, because this task only starts a preparation.
                    // plCnc comes from the record's cancel flag.
                    json.put("plIni", true);
                    json.put("plCnc", registro.isCancelainicia());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());

                Call<String> r2 = progInterface.erp_picking_actualizarpickeo(body);

                // URL and JSON are logged through Util.guardaLog before the call, so the request
                // is on record even when it fails.
                Util.guardaLog(TAG +"|task_registrar_picking (1)- url:" + r2.request().url(),GestionPickingCargas.this);
                Util.guardaLog(TAG +"|task_registrar_picking (1)- json:" + json.toString(),GestionPickingCargas.this);
                // A synchronous call, which is allowed because doInBackground runs on a worker
                // thread.
                Response<String> respuesta1 = r2.execute();

                // On a successful HTTP status, the body is returned as it came and parsed later on
                // the UI thread.
                if (respuesta1.isSuccessful()) {
                    resultadoConexion = respuesta1.body().toString();

                    Util.guardaLog(TAG + "|task_registrar_picking (1)- respuesta:" + resultadoConexion , GestionPickingCargas.this);

                    return resultadoConexion;
                }
                else{
                    // Every unsuccessful HTTP status maps to the same marker, so onPostExecute
                    // shows the host connection error for server failures too.
                    if (respuesta1.body() != null && respuesta1.body().toString().isEmpty()) {
                        resultadoConexion = "java.net.UnknownHostException";
                        return resultadoConexion;
                    }
                    resultadoConexion = "java.net.UnknownHostException";
                    return resultadoConexion;
                }

            } catch (Exception e) {
                // Any exception leaves resultadoConexion empty, and that empty value is what the
                // method returns.
                e.printStackTrace();
            }

            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String rest) {
            System.out.println("response:" + rest);

            try {
                pdialog.dismiss();
            }catch (Exception e){}


            // These three markers all lead to the host connection error dialog and stop
            // processing.
            if(resultadoConexion.equals("error_conexion_internet") || resultadoConexion.equals("java.net.UnknownHostException") || resultadoConexion.contains("Error conexion con servicio progress")) {
                Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error), getResources().getString(R.string.error_conexion_host));
            } else if (resultadoConexion.equals("error_desconocido")) {
                String mensajeError = getResources().getString(R.string.error_desconocido);
                Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error),mensajeError );
            } else {
              // Parses the reply into ResponsettMov. Gson returns null for an empty string, so an
              // empty result from a failed call reaches the null branch below and shows
              // error_desconocido.
              ResponsettMov responsettMov = new ResponsettMov();
                Gson gson = new Gson();
                try {
                    responsettMov = gson.fromJson(resultadoConexion, ResponsettMov.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String mensajeError = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error),mensajeError );
                    return;
                }

                if(responsettMov == null) {
                    String mensajeError = getResources().getString(R.string.error_desconocido);
                    Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error),mensajeError );
                }else if (responsettMov.response.pcErr != null && !responsettMov.response.pcErr.isEmpty()) {
                    String mensajeErr = responsettMov.response.pcErr;
                    if (mensajeErr.trim().equals("sin_mascstock")){
                        mensajeErr = "La Planilla de Carga ya no existe en el Sistema";
                    }else if(resultadoConexion.contains("usuario_planilla_enpreparacion ")){
                        mensajeErr = "El operador tiene otra Carga en preparación sin finalizar";
                    }else if(resultadoConexion.contains("usuario_incorrecto")){
                        mensajeErr = "El operador logueado no coincide con el operador que está registrado preparando la Carga";
                    }else if (resultadoConexion.contains("imei_diferente")){
                        mensajeErr = "El dispositivo utilizado no es el mismo con el que originalmente inició la preparación";
                    }

                    // pdialog was already dismissed at the top of onPostExecute. This branch only
                    // runs if it still shows, and then pauses one second on the UI thread before
                    // the error dialog.
                    if(pdialog.isShowing()){
                        try {

                            pdialog.dismiss();
                            pdialog.cancel();
                            Thread.sleep(1000);
                        }catch(Exception e){}
                    }

                    Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error),mensajeErr);

                } else {
                    // Success path: the server accepted the start and returned the articles of the
                    // load.
                    try {
                        List<TtArtXPlanilla> listTtArtXPlanilla = new ArrayList<>();
                        listTtArtXPlanilla = responsettMov.response.ttArtXPlanilla;
                        // A reply without an article list only shows a toast and keeps this screen
                        // open.
                        if(listTtArtXPlanilla == null ){
                            Util.getToast("La consulta no devolvió resultados", Toast.LENGTH_LONG, GestionPickingCargas.this).show();
                        }else {
                            // Articles are converted, saved to articulospick.ser and handed over
                            // through the file, while the record travels in the intent.
                            if(!listTtArtXPlanilla.isEmpty()){
                                listArticulosPickingDao = new ArrayList<>();
                                listArticulosPickingDao = Util.procesaJsonIngresoMovimiento_ttArtXPlanilla_A_ArticulosPickingDao(listTtArtXPlanilla);


                                //Creo archivo serializable y lo guardo para su uso.
                                crearArchivoSerializable(listArticulosPickingDao);

                                Intent intent = new Intent(GestionPickingCargas.this, GestionPickingRegistro.class);
                                intent.putExtra("registroPicking", registroPickingDao);
                                 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                long diferenciaFechas = 0;
                                try {
                                    Date dfechaInicio = new Date();
                                    if (cargasPickingDao.getFecinicio() != null && !cargasPickingDao.getFecinicio().equals("")){
                                        dfechaInicio = format.parse(cargasPickingDao.getFecinicio());
                                    }

                                    if (dfechaInicio != null) {
                                        diferenciaFechas = new Date().getTime() - dfechaInicio.getTime();
                                    } else {
                                        Log.e(TAG, "cargasPickingDao.getFecinicio() returned null or parsing failed");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "ParseException while parsing fecinicio", e);
                                }
                                // The total time counts from fechaInicioGeneral. When it is null,
                                // the error is logged and the total stays 0.
                                long diferenciaFechasTotal = 0;
                                if (cargasPickingDao.getFechaInicioGeneral() != null) {
                                    diferenciaFechasTotal = new Date().getTime() - cargasPickingDao.getFechaInicioGeneral().getTime();
                                } else {
                                    Log.e(TAG, "cargasPickingDao.getFechaInicioGeneral() returned null");
                                }
                                registroPickingDao.setTiempoparcialtranscurrido(diferenciaFechas >= 0 ? diferenciaFechas : 0);
                                registroPickingDao.setTimepototaltranscurrido(diferenciaFechasTotal >= 0 ? diferenciaFechasTotal : 0);
                                registroPickingDao.setFechaTotal(cargasPickingDao.getFechaInicioGeneral()!=null && !cargasPickingDao.getFechaInicioGeneral().equals("") ? format.format(cargasPickingDao.getFechaInicioGeneral()) : "");

                                // Device clock check: if fechaInicioGeneral lies after now, the
                                // difference is negative and the screen stays here with a warning
                                // instead of opening the next one. A null start counts from 0, so
                                // it always passes.
                                long diferenciaFechasfinal =new Date().getTime() - (cargasPickingDao.getFechaInicioGeneral()!=null ? cargasPickingDao.getFechaInicioGeneral().getTime():0);
                                if(diferenciaFechasfinal  <0){
                                    Util.dialogGenericoOK(GestionPickingCargas.this, "Ups", "La fecha configurada en su dispositivo  es anterior a la actual.");
                                }else {
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // An empty article list shows the raw reply as the error text,
                                // unless that text is empty.
                                if (resultadoConexion != null) {
                                    if (!resultadoConexion.equals("")) {
                                        Util.dialogGenericoOK(GestionPickingCargas.this, getString(R.string.error), resultadoConexion);
                                    }
                                }
                            }


                        }
                    } catch (Exception e) {
                        // Failures while building the next screen are printed and written to the
                        // log file. No dialog is shown, so the screen stays as it was.
                        e.printStackTrace();
                        try {
                            Util.guardaLog(TAG + "| task_registrar_picking:" + e.getMessage(), GestionPickingCargas.this.getApplicationContext());
                        }catch (Exception ex){ex.printStackTrace();}


                    }

                }
            }

        }
    }

    /**
     * Spinner adapter for the fixed filter labels. The item id equals the position, which is the
     * index refrescaGrilla reads as the filter.
     */
    class CustomAdapterFiltro extends BaseAdapter {

        private  Context mContext;
        private List<String> list_items;
        LayoutInflater inflater;

        public CustomAdapterFiltro(Context context, List<String> list_items) {
            mContext = context;
            this.list_items = list_items;
        }


        @Override
        public int getCount()
        {
            return list_items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list_items.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The row layout is inflated only when the spinner offers no view to reuse.
            if (convertView == null)
            {
                final LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.iconrow_lista_spinner,null);
            }

            TextView txt_item = (TextView) convertView.findViewById(R.id.tv_principal);
            // A null label leaves the row text as inflated. Other labels get size 14 and the
            // darkergray4 color.
            if (list_items.get(position) != null && list_items.size()>0) {
                txt_item.setText(list_items.get(position));
                txt_item.setTextSize(14);
                txt_item.setTextColor(getResources().getColor(R.color.darkergray4));
            }
            return convertView;
        }

    }

}
