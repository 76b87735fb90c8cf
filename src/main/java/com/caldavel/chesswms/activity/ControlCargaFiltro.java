/*
 * Lets the user pick a depot, fetch from the server the loads still pending control for it, browse
 * them as cards, narrow them with a search box and open one in ControlCargaGrillaNuevo. onResume
 * and the fetch button both start a new task_llama_cargas_pendientes for the spinner's current
 * depot. Its onPostExecute keeps the full result in originalListaMov and gives RVAdapter a
 * separate copy. filter always rebuilds from originalListaMov, so each search starts from the
 * whole server result rather than from the previous match. The spinner must have its adapter
 * before onResume runs, because the fetch reads its selected item.
 */
package com.caldavel.chesswms.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.TtMov;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ControlCargaFiltro extends Actividad {
    public String TAG = "ControlCargaFiltro"; //PARA LOG
    RecyclerView rv;
    Context mContext;
    DatabaseManager manager;
    View inflatedViewGrillaTitulos;
    private RVAdapter rvAdapter;
    private Spinner spn_deposito;
    private List<Deposito> listaDeposito;
    /**
     * Written by doInBackground on the worker thread with the parsed server list; the UI works
     * from the value handed to onPostExecute, not from this field.
     */
    private List<TtMov> listaMov;
    /**
     * Full, unfiltered result of the last successful fetch and the only source filter reads; it
     * stays null until the first success, and a search before then yields an empty list.
     */
    private List<TtMov> originalListaMov;
    private ImageButton btn_obtenercargas;
    private EditText et_search;
    private ImageButton btn_search;
    private ImageButton btn_clear_search;
    private LinearLayout ln_busqueda;
    private CustomAdapterDeposito adapterdepo;
    /**
     * Depot whose row CustomAdapterDeposito.getView paints in the highlight color, matched by id;
     * while it is null no row is highlighted.
     */
    private Deposito depo_selec;
    /**
     * Outcome flag shared by the background task and onPostExecute: "ok" after a parsed response,
     * or the unknown-host text after an HTTP error status or an IOException. It is not reset when
     * a new task starts, so a parse failure keeps the previous run's value; that run still counts
     * as failed because its list is null.
     */
    String resultadoConexion = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_carga_filtro);

        // The manager must exist before listaDeposito is read from it below.
        if (manager == null) { checkDatabaseManager(); }
        mContext = getApplicationContext();

        rv=(RecyclerView)findViewById(R.id.rv);
        btn_obtenercargas= (ImageButton) findViewById(R.id.btn_obtenercargas);
        spn_deposito = (Spinner) findViewById(R.id.spinner_deposito);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_clear_search = (ImageButton) findViewById(R.id.btn_clear_search);
        ln_busqueda = (LinearLayout) findViewById(R.id.ln_busqueda);
        // The search bar stays hidden until a fetch succeeds; onPostExecute shows or hides it with
        // every result.
        ln_busqueda.setVisibility(View.GONE);

        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv.setLayoutManager(llm);

        // With no depots a toast is shown and finish() is requested, but onCreate still runs to
        // its end.
        listaDeposito = manager.obtenerListaDeposito(true);
        if (listaDeposito == null || listaDeposito.size() == 0){
            volver(R.string.no_hay_dep_sitos_definidos);
        }

        btn_obtenercargas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(rv, "Obteniendo movimientos", Snackbar.LENGTH_LONG).show();
                // Fetches for whichever depot is selected at click time; the cast works because
                // CustomAdapterDeposito.getItem returns the Deposito element itself.
                ControlCargaFiltro.task_llama_cargas_pendientes tarea = new ControlCargaFiltro.task_llama_cargas_pendientes(((Deposito) spn_deposito.getSelectedItem()).getIddepo());
                tarea.execute();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter(et_search.getText().toString());
                if (!et_search.getText().toString().isEmpty()){
                    btn_clear_search.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged with length 0, which hides this button
                // and calls filter("") to restore the full list.
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing does not filter by itself; only the search button filters on text, and
                // only an empty field refilters live, since filter("") matches every item.
                if (charSequence.length() > 0) {
                    btn_clear_search.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_search.setVisibility(View.GONE);
                    filter(""); // Reset the filter when the text is cleared
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        cargaSpinner();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try{
            getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE)); //cambia el icono volver a color blanco
        }catch (Exception e1){}



    }

    /**
     * Matches the query case-insensitively against the movement number and against the date shown
     * as day and short month. For example, a movement dated 5 March formats as "05 Mar" in an
     * English locale, lowercased to "05 mar", so "05 m" or "mar" matches it. An empty query
     * matches every item because contains("") is true. With originalListaMov still null the
     * adapter receives an empty list.
     */
    private void filter(String text) {
        List<TtMov> filteredList = new ArrayList<>();

        if (originalListaMov != null) {
            String lowerCaseText = text.toLowerCase(Locale.getDefault());

            // Formato para fecha_visible
            SimpleDateFormat formatNro = new SimpleDateFormat("dd MMM", Locale.getDefault());

            for (TtMov item : originalListaMov) {
                String nro = item.getNromov().toLowerCase(Locale.getDefault());

                String fecha_visible = "";
                try {
                    // When the date cannot be parsed, fecha_visible stays empty and the item can
                    // still match on its number.
                    Date fecha_date = Util.formateaIsoDateToDate4(item.getFechamov());
                    fecha_visible = formatNro.format(fecha_date);
                    fecha_visible = fecha_visible.toLowerCase(Locale.getDefault());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nro.contains(lowerCaseText) || fecha_visible.contains(lowerCaseText)) {
                    filteredList.add(item); // Agregar el resultado a la lista filtrada
                }
            }
        }

        // Actualizar la lista en el adaptador
        if (rvAdapter != null) {
            // Runs only once a successful fetch has created rvAdapter; before that a search
            // changes nothing on screen.
            rvAdapter.updateList(filteredList);
        }
    }



    /**
     * Shows the given string resource as a toast and closes the activity.
     */
    private void volver(int mensaje){
        Util.getToast(getResources().getString(mensaje),-1,this).show();
        finish();
    }



    @Override
    protected void onResume() {
        // Refetches every time the activity comes to the foreground, including right after
        // onCreate and on return from ControlCargaGrillaNuevo, so the list is reloaded from the
        // server each time.
        super.onResume();
        if (manager == null) { checkDatabaseManager(); }

        Snackbar.make(rv, "Obteniendo cargas", Snackbar.LENGTH_LONG).show();
        ControlCargaFiltro.task_llama_cargas_pendientes tarea = new ControlCargaFiltro.task_llama_cargas_pendientes(((Deposito) spn_deposito.getSelectedItem()).getIddepo());
        tarea.execute();
    }

    /**
     * Initializes the DatabaseManager singleton with the application context and keeps its
     * instance; an exception is only printed, which leaves manager null.
     */
    private void checkDatabaseManager(){
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        }catch (Exception e){e.printStackTrace();}
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Queries the depots again and attaches an adapter only when the list is non-empty; without an
     * adapter the spinner has no selected item for the fetch to use.
     */
    private void cargaSpinner(){ //va a precargar el spinner con los depositos disponibles
        try {
            listaDeposito = manager.obtenerListaDeposito(true);
            if (listaDeposito != null && listaDeposito.size() > 0){
                adapterdepo = new CustomAdapterDeposito(getApplicationContext(), listaDeposito);
                spn_deposito.setAdapter(adapterdepo);
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Fetches the pending loads for one depot id off the UI thread and publishes them in
     * onPostExecute; a new instance is built for each fetch because an AsyncTask can be executed
     * only once.
     */
    class task_llama_cargas_pendientes extends AsyncTask<String, String, List<TtMov>> {
        int piDep;

        task_llama_cargas_pendientes(int pidep) {
            piDep =pidep;
        }

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<TtMov> doInBackground(String... campos) {
            // The request body is the JSON object {"piDep": depot id}, sent as UTF-8 JSON.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("piDep", piDep);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            PreventaServices preventaService = new PreventaServices(getApplicationContext(), 90);
            Retrofit retrofit = preventaService.getServicioPreventa();
            progressInterface clienteAPI = retrofit.create(progressInterface.class);
            Call clienteLlamada = clienteAPI.erp_cargas_sincontrolar(body);
            Util.guardaLog("llama_cargas_pendientes (carga/sincontrolar) -> url: " + clienteLlamada.request().url(), getApplicationContext());
            Util.guardaLog("llama_cargas_pendientes (carga/sincontrolar) -> body: " + jsonObject.toString(), getApplicationContext());
            Response response;
            try {
                // execute() blocks this worker thread until the server answers or the call fails.
                response = clienteLlamada.execute();
                Log.d(TAG, "llama_cargas_pendientes (carga/sincontrolar) ->   respuesta: " + clienteLlamada.request().url());
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // The body is parsed from its toString() form into ResponsettMov, and the
                        // list is taken from response.ttMov. A parse failure or missing field is
                        // caught below and falls through to return null with resultadoConexion
                        // unchanged.
                        ResponsettMov respuesta = gson.fromJson(response.body().toString(), ResponsettMov.class);
                        listaMov = respuesta.response.ttMov;
                        resultadoConexion = "ok";
                        return listaMov;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error status is reported exactly like a missing network, so
                    // onPostExecute shows the same message for both.
                    resultadoConexion = "java.net.UnknownHostException"; //como que no hay conexion
                    return null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                resultadoConexion = "java.net.UnknownHostException"; //como que no hay conexion
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<TtMov> respuestaServer) {
            // Either a null list or the no-connection marker counts as failure; the previous list
            // stays in the RecyclerView while the search bar is hidden.
            if (respuestaServer == null || "java.net.UnknownHostException".equals(resultadoConexion)) {
                Snackbar.make(rv, "Error consultando cargas (1)", Snackbar.LENGTH_SHORT).show();
                ln_busqueda.setVisibility(View.GONE);
            } else {
                ln_busqueda.setVisibility(View.VISIBLE);

                // Two separate copies: filter replaces the adapter's list with matches, while
                // originalListaMov must keep every item so later searches start from the full set.
                originalListaMov = new ArrayList<>(respuestaServer);

                // A new adapter per fetch replaces the old one, dropping any filtered list it
                // held.
                rvAdapter = new RVAdapter(new ArrayList<>(respuestaServer));
                rv.setAdapter(rvAdapter);
                rv.invalidate();
                rv.setHasFixedSize(true);

                // Reapplies any text still in the search box, so a refresh on resume keeps the
                // user's filter.
                if (et_search != null && !et_search.getText().toString().isEmpty()){
                    filter(et_search.getText().toString());
                    btn_clear_search.setVisibility(View.VISIBLE);
                }else{
                    btn_clear_search.setVisibility(View.GONE);

                }

            }
        }
    }


    /////// ADAPTADORES PARA CARGAR EL ITEM DEL RECYCLERVIEW /////////////
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.CargaViewHolder>{

        List<TtMov> lista;

        /**
         * Keeps the given list reference; onPostExecute passes a list of its own for this.
         */
        RVAdapter(List<TtMov> persons){
            this.lista = persons;
        }

        /**
         * Swaps in the new list and redraws every row, with no per-item change events.
         */
        public void updateList(List<TtMov> newList) {
            this.lista = newList;
            notifyDataSetChanged();
        }
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carga_view_holder, parent, false);
            CargaViewHolder pvh = new CargaViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(CargaViewHolder holder, final int position) {
            holder.serie.setText(lista.get(position).getSerie());
            holder.numero.setText(lista.get(position).getNromov());

            try {
                // The transport name comes from the local database by id. A missing transport or a
                // non-numeric id leaves this field empty.
                holder.transportista.setText("");
                Transporte trn = manager.obtenerTransportexID(Integer.parseInt(lista.get(position).getIdtransporte()));
                if (trn != null) {
                    holder.transportista.setText(trn.getDstransporte());
                }
            }catch (Exception e){e.printStackTrace();}

            try {
                // Shows the day number without a leading zero and the short month upper-cased with
                // dots removed, e.g. a Spanish "mar." becomes "MAR". Any parse failure blanks both
                // fields.
                Date date = Util.formateaIsoDateToDate4(lista.get(position).getFechamov());

                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);

                SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                String dsmes = monthDateFormat.format(calendar.getTime());
                dsmes = dsmes.replace(".", "").toUpperCase(); //quita el punto de la abreviatura del mes
                holder.iconrow_fecha_dia.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                holder.iconrow_fecha_mes.setText(String.valueOf(dsmes));
            }catch (Exception e){
                holder.iconrow_fecha_dia.setText("");
                holder.iconrow_fecha_mes.setText("");
            }

            // Opens ControlCargaGrillaNuevo for the tapped load, passing transport id, series,
            // number and depot as separate extras plus the whole TtMov under "ttMov" as a
            // Serializable.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bsel = new Bundle();
                        bsel.putSerializable("ttMov", lista.get(position));
                        Intent intent = new Intent(ControlCargaFiltro.this, ControlCargaGrillaNuevo.class);

                        intent.putExtra("piTrn", lista.get(position).getIdtransporte());
                        intent.putExtra("piSer", lista.get(position).getSerie());
                        intent.putExtra("piNro", lista.get(position).getNromov());
                        intent.putExtra("piDep", lista.get(position).getIddepo());
                        intent.putExtra("ttMov", lista.get(position));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 instead of failing when lista is null.
            try {
                return lista.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView reuses a
         * holder only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView serie;
            TextView numero;
            TextView transportista;
            TextView fecha;
            TextView iconrow_fecha_dia,iconrow_fecha_mes;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                serie = (TextView) itemView.findViewById(R.id.serie);
                numero = (TextView) itemView.findViewById(R.id.numero);
                transportista = (TextView) itemView.findViewById(R.id.transportista);

                iconrow_fecha_dia = (TextView) itemView.findViewById(R.id.iconrow_fecha_dia);
                iconrow_fecha_mes = (TextView) itemView.findViewById(R.id.iconrow_fecha_mes);

            }
        }
    }

    /**
     * Spinner adapter over the depots from the local database; getItem returns the Deposito
     * itself, which the fetch code casts back.
     */
    class CustomAdapterDeposito extends BaseAdapter {
        private Context mContext;
        private List<Deposito> list_items;
        LayoutInflater inflater;

        public CustomAdapterDeposito(Context ctx, List<Deposito> items) {
            mContext = ctx;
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
         * Inflates a row only when no recycled view is passed in, then shows the depot name in
         * dark gray, switching to the highlight color for the row whose id equals depo_selec's.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.iconrow_lista_spinner, null);
            }
            final TextView tvprincipal = (TextView) view.findViewById(R.id.tv_principal);
            if (list_items.get(position) != null && list_items.size() > 0) {
                tvprincipal.setText(list_items.get(position).getDsdepo());
                tvprincipal.setTextColor(getResources().getColor(R.color.darkergray));
                if (depo_selec != null && list_items.get(position).getIddepo() == depo_selec.getIddepo()) {
                    tvprincipal.setTextColor(getResources().getColor(R.color.quilmes_boton_login));
                }
            }
            return view;
        }
    }

}
