/*
 * Prepares one load: articles are marked as prepared one by one, then the server is told the load
 * is finished. onCreate takes the RegistroPickingDao extra, starts two chronometers from the
 * elapsed times it carries, and reads the load's articles from the local table. It seeds that
 * table from a serialized file when no rows exist for that serie, number and court. The adapter
 * toggles each article's prepared flag and saves it at once, and refrescaAvance recounts prepared
 * rows from the database after every toggle. Only a close without pcErr deletes the local rows, so
 * any failure leaves the marks stored.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.RegistroPickingDao;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.caldavel.chesswms.util.Constantes;
import com.caldavel.chesswms.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registro del picking de una carga: los artículos de articulospick.ser se guardan en la tabla
 * registro_picking, se marcan a medida que se preparan y la carga se cierra con
 * picking/actualizarpickeo (plIni false).
 */
public class GestionPickingRegistro extends Actividad {

    /**
     * Prefix of the log line the finish task writes.
     */
    public String TAG = "GestionPickingRegistro";
    private DatabaseManager manager;
    private Context mContext;
    /**
     * Identifies the load (serie, number, court) for every query and carries the people, device
     * and elapsed times used here.
     */
    private RegistroPickingDao registroPicking;
    /**
     * Loaded once in onCreate; the adapter changes its elements in place, and its size is the
     * total in the progress text.
     */
    private List<ArticulosPickingDao> listArticulos;
    RecyclerView rv;
    TextView tv_avance;
    LinearLayout ln_finalizar_preparacion;
    Chronometer sChronometerPlanilla;
    Chronometer sChronometerTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_picking_registro);
        manager = DatabaseManager.getInstance();
        mContext = getApplicationContext();
        // Without the extra there is no load to identify, so the screen closes before any view
        // work.
        registroPicking = (RegistroPickingDao) getIntent().getSerializableExtra("registroPicking");
        if (registroPicking == null) {
            finish();
            return;
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = findViewById(R.id.tv_titulo);
        // Serie is padded to 4 digits and number to 8: serie 3, number 1520 shows PICKING
        // 0003-00001520.
        toolbar_title.setText("PICKING " + String.format("%04d", registroPicking.getSerie()) + "-" + String.format("%08d", registroPicking.getNumero()));
        ImageButton iBtnSalir = (ImageButton) findViewById(R.id.imb_salir);
        iBtnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atras();
            }
        });

        // los cronómetros siguen desde el tiempo ya transcurrido de la carga y del total del usuario
        sChronometerPlanilla = (Chronometer) findViewById(R.id.sChronometerPlanilla);
        sChronometerTotal = (Chronometer) findViewById(R.id.sChronometerTotal);
        // Moving the base back by the elapsed milliseconds makes the chronometer resume from that
        // time; 90000 starts it at 01:30.
        sChronometerPlanilla.setBase(SystemClock.elapsedRealtime() - registroPicking.getTiempoparcialtranscurrido());
        sChronometerTotal.setBase(SystemClock.elapsedRealtime() - registroPicking.getTimepototaltranscurrido());
        sChronometerPlanilla.start();
        sChronometerTotal.start();

        tv_avance = (TextView) findViewById(R.id.tv_avance);
        ln_finalizar_preparacion = (LinearLayout) findViewById(R.id.ln_finalizar_preparacion);
        ln_finalizar_preparacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks first, because a successful close deletes the local marks.
                new AlertDialog.Builder(GestionPickingRegistro.this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.finalizar_preparacion_carga))
                        .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new task_finalizar_picking().execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancelar), null).create().show();
            }
        });

        // una carga ya empezada conserva las marcas guardadas; si no, se toman los artículos del archivo
        listArticulos = manager.obtenerTodosRegistroPickingPorSerieYNumeroOrdenados(registroPicking.getSerie(), registroPicking.getNumero(), registroPicking.getIdcancha());
        // If the file is empty or unreadable too, the list stays empty, progress reads 0 de 0, and
        // the finish control shows at once.
        if (listArticulos.isEmpty()) {
            // Each serialized article is inserted, then the list is reread from the table, so
            // later toggles update stored rows.
            for (ArticulosPickingDao art : cargaSerializado()) {
                manager.crearRegistroPicking(art);
            }
            listArticulos = manager.obtenerTodosRegistroPickingPorSerieYNumeroOrdenados(registroPicking.getSerie(), registroPicking.getNumero(), registroPicking.getIdcancha());
        }

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(new RVAdapterPicking(listArticulos));
        refrescaAvance();
    }

    /**
     * Lee los artículos de la carga que GestionPickingCargas dejó en articulospick.ser. Un archivo
     * que falta o no se puede leer da una lista vacía.
     */
    private List<ArticulosPickingDao> cargaSerializado() {
        // Starts as an empty list so any read failure returns empty rather than null.
        List<ArticulosPickingDao> lista = new ArrayList<>();
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(Constantes.RUTA_COMPLETA + File.separator + "articulospick.ser"));
            lista = (List<ArticulosPickingDao>) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return lista;
    }

    private void refrescaAvance() {
        // Counts prepared rows in the table, not in the list, so progress reflects what was saved.
        // The finish control shows only when every article is prepared.
        int preparados = manager.obtenerTodosRegistroPickingPorSerieYNumeroPreparado(registroPicking.getSerie(), registroPicking.getNumero(), registroPicking.getIdcancha()).size();
        tv_avance.setText(preparados + " de " + listArticulos.size());
        ln_finalizar_preparacion.setVisibility(preparados == listArticulos.size() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sale sin cerrar la carga, que sigue en preparación y se retoma desde GestionPickingCargas.
     */
    private void atras() {
        // Nothing is sent or saved on exit, because each toggle is already stored.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.salir_preparacion_carga))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), null).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation instead of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            atras();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Una tarjeta por artículo; tocarla marca o desmarca el artículo como preparado y lo guarda.
     */
    public class RVAdapterPicking extends RecyclerView.Adapter<RVAdapterPicking.PickingViewHolder> {

        /**
         * The same list object as listArticulos, so both hold the same article objects.
         */
        List<ArticulosPickingDao> lista;

        RVAdapterPicking(List<ArticulosPickingDao> lista) {
            this.lista = lista;
        }

        @Override
        public PickingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_gestion_picking_registro, viewGroup, false);
            return new PickingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final PickingViewHolder holder, int position) {
            final ArticulosPickingDao art = lista.get(position);
            // One database lookup per bind to get the description; an unknown article shows only
            // its id.
            Articulo articulo = manager.obtenerArticuloxId(art.getIdarticulo());
            holder.tv_articulo.setText(art.getIdarticulo() + " - " + (articulo != null ? articulo.getDsarticulo() : ""));
            holder.tv_vencimiento.setText(art.getFecvtolote() != null ? "Vto.: " + art.getFecvtolote() : "");
            holder.tv_cantidades.setText("Pallets: " + art.getPallets() + "  Bultos: " + art.getBultos() + "  Unidades: " + art.getUnidades());
            // Prepared rows take the finished-state color, the rest white.
            holder.ln_main.setBackgroundColor(getResources().getColor(art.isPreparado() ? R.color.estado_picking_finalizada : R.color.white));
            holder.ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A toggle, so a second tap unmarks the article. It is saved before the row is
                    // redrawn and progress is recounted.
                    art.setPreparado(!art.isPreparado());
                    manager.actualizarRegistroPicking(art);
                    // getAdapterPosition gives the holder's current position, not the one captured
                    // at bind time.
                    notifyItemChanged(holder.getAdapterPosition());
                    refrescaAvance();
                }
            });
        }

        @Override
        public int getItemCount() {
            return lista.size();
        }

        public class PickingViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ln_main;
            TextView tv_articulo, tv_vencimiento, tv_cantidades;

            PickingViewHolder(View itemView) {
                super(itemView);
                ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
                tv_articulo = (TextView) itemView.findViewById(R.id.tv_articulo);
                tv_vencimiento = (TextView) itemView.findViewById(R.id.tv_vencimiento);
                tv_cantidades = (TextView) itemView.findViewById(R.id.tv_cantidades);
            }
        }
    }

    /**
     * Cierra la preparación de la carga. Con éxito borra los artículos guardados y cierra la pantalla.
     */
    class task_finalizar_picking extends AsyncTask<String, String, String> {

        ProgressDialog pdialog;
        String resultadoConexion = "";

        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(GestionPickingRegistro.this);
            pdialog.setMessage(getString(R.string.por_favor_aguarde));
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject json = new JSONObject();
                try {
                    // Identifies the load and its people and device; plIni false marks this call
                    // as the close, and plCnc goes false.
                    json.put("piSer", registroPicking.getSerie());
                    json.put("piNro", registroPicking.getNumero());
                    json.put("piCnh", registroPicking.getIdcancha());
                    json.put("pcEnc", registroPicking.getEncargado());
                    json.put("piAyu1", registroPicking.getIdayudante1());
                    json.put("piAyu2", registroPicking.getIdayudante2());
                    json.put("pcImei", registroPicking.getImei());
                    json.put("plIni", false);
                    json.put("plCnc", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                Call<String> call = new PreventaServices(getApplicationContext(), 15).getServicioPreventa().create(progressInterface.class).erp_picking_actualizarpickeo(body);
                Util.guardaLog(TAG + "|task_finalizar_picking - json:" + json.toString(), mContext);
                Response<String> respuesta = call.execute();
                if (respuesta.isSuccessful()) {
                    resultadoConexion = respuesta.body().toString();
                } else {
                    // A non-2xx status gets the same marker as an unreachable host.
                    resultadoConexion = "java.net.UnknownHostException";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultadoConexion;
        }

        @Override
        protected void onPostExecute(String rest) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
            // Only the marker triggers the connection message. An empty result from an exception
            // goes on to parsing, where Gson returns null and an unknown error is shown.
            if (resultadoConexion.equals("java.net.UnknownHostException")) {
                Util.dialogGenericoOK(GestionPickingRegistro.this, getString(R.string.error), getString(R.string.error_conexion_host));
                return;
            }
            ResponsettMov responsettMov = null;
            try {
                responsettMov = new Gson().fromJson(resultadoConexion, ResponsettMov.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Null covers an empty body or a reply without a response object.
            if (responsettMov == null || responsettMov.response == null) {
                Util.dialogGenericoOK(GestionPickingRegistro.this, getString(R.string.error), getString(R.string.error_desconocido));
            } else if (responsettMov.response.pcErr != null && !responsettMov.response.pcErr.isEmpty()) {
                String mensajeErr = responsettMov.response.pcErr;
                // Known server codes become readable text. sin_mascstock is matched on pcErr, the
                // other two anywhere in the raw reply, and any other pcErr is shown unchanged.
                if (mensajeErr.trim().equals("sin_mascstock")) {
                    mensajeErr = "La Planilla de Carga ya no existe en el Sistema";
                } else if (resultadoConexion.contains("usuario_incorrecto")) {
                    mensajeErr = "El operador logueado no coincide con el operador que está registrado preparando la Carga";
                } else if (resultadoConexion.contains("imei_diferente")) {
                    mensajeErr = "El dispositivo utilizado no es el mismo con el que originalmente inició la preparación";
                }
                Util.dialogGenericoOK(GestionPickingRegistro.this, getString(R.string.error), mensajeErr);
            } else {
                // Chronometers stop and local rows are deleted only after the server accepts the
                // close.
                sChronometerPlanilla.stop();
                sChronometerTotal.stop();
                manager.eliminarRegistrosPicking(listArticulos);
                // Not cancelable, so the screen closes only through accept.
                new AlertDialog.Builder(GestionPickingRegistro.this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.carga_finalizada))
                        .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
            }
        }
    }
}
