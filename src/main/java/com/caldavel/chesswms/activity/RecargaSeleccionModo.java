/*
 * Lets the user choose how to build a restock movement of type "REO" for one transport: from its
 * default template, from another template, or as a quick or initial load with no template.
 * onCreate reads the movement type, origin depot and transport id from the intent extras. It loads
 * the depot, the transport and the transport's associated depot through DatabaseManager, and sends
 * the user back to the main menu when these fail. onResume reloads the transport, fills the three
 * header labels, builds the three option cards for RVAdapter and sets fecha_mov to today's date. A
 * card click starts the next screen with extras built from those fields, so onCreate and onResume
 * must both have run first.
 */
package com.caldavel.chesswms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RecargaSeleccionModo extends Actividad {

    /**
     * Today's date as two-digit day, two-digit month and year separated by slashes, with a
     * trailing space; set in each onResume and sent as FECHA_MOVIMIENTO.
     */
    private String fecha_mov;

    public String TAG = "EnvioDepositoConsulta";


    RecyclerView rv;
    TextView text_view_toolbar_title;

    /**
     * Movement type from the "tipomov" extra; it is resolved to a MovimientoStock in onCreate, and
     * the value "REO" also decides where back navigation goes.
     */
    private String tipomov_selec;
    /**
     * Transport id from the "ID_TRANSPORTE" extra; getInt yields 0 when the extra is absent.
     */
    private int codtransp_selec = 0;
    private int codprov_selec = 0;
    private int codDepoOrigen;
    private Deposito depo_selec_origen = null;
    private Transporte transporte_selec = null;
    /**
     * Depot found through the selected transport's getIddepoasoc(); when it comes back null,
     * onCreate returns the user to the main menu.
     */
    private Deposito depo_asoc_trans=null;

    private MovimientoStock movimientoStock_selec;
    Context mContext;
    DatabaseManager manager;

    /**
     * Stays null unless the FECHA_STOCK extra is present; it is forwarded unchanged to the grid
     * screen and to the pending-movements screen.
     */
    private String fechaStock;


    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;

    private TextView tv_transporte;
    private TextView tv_depo_asoc;
    private TextView tv_plantilla;

    private String resultadoConexion = "";
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recarga_seleccion_modo);

        // The manager must exist before the extras block below, because every lookup there goes
        // through it.
        if (manager == null)
            checkDatabaseManager();
        mContext = this.getApplicationContext();

        rv = (RecyclerView) findViewById(R.id.rv);

        tv_transporte = (TextView) findViewById(R.id.tv_transporte);
        tv_depo_asoc = (TextView) findViewById(R.id.tv_depo_asoc);
        tv_plantilla = (TextView) findViewById(R.id.tv_plantilla);
        text_view_toolbar_title = (TextView) findViewById(R.id.text_view_toolbar_title);

        text_view_toolbar_title.setText("ASISTENTE DE MODALIDAD");

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        rv.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(mLayoutManager);

        // Any exception thrown while reading extras or doing the lookups, for example from a
        // failed transport lookup, is caught and sends the user to the main menu with an error
        // toast.
        if (getIntent().getExtras() != null) {
            try {

                tipomov_selec = getIntent().getExtras().getString("tipomov");
                codDepoOrigen = getIntent().getExtras().getInt("iddepo");
                codtransp_selec = getIntent().getExtras().getInt("ID_TRANSPORTE");

                depo_selec_origen = manager.obtenerDepositoxIdDepo(codDepoOrigen);
                transporte_selec = manager.obtenerTransportexID(codtransp_selec);
                // This lookup dereferences transporte_selec, so the transport lookup on the
                // previous line must succeed first.
                depo_asoc_trans=manager.obtenerDepositoxIdDepo(transporte_selec.getIddepoasoc());

                if (getIntent().getExtras().getString("FECHA_STOCK") != null) {
                    fechaStock = getIntent().getExtras().getString("FECHA_STOCK");
                }

                if (depo_asoc_trans==null) {
                    volver(R.string.ocurrio_error_al_cargar_el_depositoasociado);
                }
            } catch (Exception ex) {
                volver(R.string.ocurrio_error_movimiento_deposito);
            }
        }

        // The type must match a MovimientoStock row; its description titles the toolbar, and a
        // missing or unknown type ends onCreate after going back to the main menu.
        if (tipomov_selec != null) {
            movimientoStock_selec = manager.obtenerMovimientoStockPorTipoMov(tipomov_selec);
            if (movimientoStock_selec != null) {
                try {
                    initToolbar(movimientoStock_selec.getDescmov(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (movimientoStock_selec == null) {
                volver(R.string.tipomov_inexistente);
                return;
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // A failure to recolour the back arrow is ignored, and the default indicator stays.
            try {
                getSupportActionBar().setHomeAsUpIndicator(Util.changeBackArrowColor(this, Color.WHITE));
            } catch (Exception ex) {
            }

        } else {
            volver(R.string.tipomov_inexistente);
            return;
        }
    }

    /**
     * Closes this screen; for type "REO" it also opens the pending-movements list with the same
     * stock date, type, transport and depot this screen was given.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        if (tipomov_selec != null && tipomov_selec.equals("REO")) {
            Intent intent = new Intent(this, MainMovimientosPendientes.class);
            intent.putExtra("FECHA_STOCK", fechaStock);
            intent.putExtra("tipomov", this.tipomov_selec);
            intent.putExtra("ID_TRANSPORTE", this.codtransp_selec);
            intent.putExtra("iddepo", this.codDepoOrigen);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Shows the given string resource as a toast, closes this screen and opens MenuPrincipal; if
     * the resource id is not found, the exception skips both the close and the navigation.
     */
    private void volver(int resString) {
        try {
            Util.getToast(getResources().getString(resString), -1, this).show();
            finish();
            startActivity(new Intent(this, MenuPrincipal.class));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The back key is handed to onSupportNavigateUp. The method returns false for every key and
     * never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onSupportNavigateUp();
        }
        return false;
    }

    /**
     * Reloads the transport each time the screen comes back to the front, so labels and cards show
     * changes saved in screens started from here, such as a default template picked on the
     * template screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (manager == null) {
            checkDatabaseManager();
        }
        //recarga transporte
        transporte_selec = manager.obtenerTransportexID(transporte_selec.getCodigotransporte());

        StringBuilder sb = new StringBuilder();
        sb.append("#").append(transporte_selec.getCodigotransporte()).append(" ").append(transporte_selec.getDstransporte());
        tv_transporte.setText(sb.toString());

        // Clears the builder so that each label starts empty.
        sb.setLength(0);
        sb.append("#").append(depo_asoc_trans.getIddepo()).append(" ").append(depo_asoc_trans.getDsdepo());
        tv_depo_asoc.setText(sb.toString());

        sb.setLength(0);

        boolean esPlantillaInhabilitado = false;
        String tituloAviso = "";
        String subtituloAviso = "";
        // A default template id of 0 means the transport has none: the label shows NINGUNA in bold
        // red, and the first card is disabled and given the notice it shows when tapped.
        if (transporte_selec.getIdplndefault()!=0) {
            sb.append("#").append(transporte_selec.getIdplndefault()).append(" ").append(transporte_selec.getDsplndefault());
            tv_plantilla.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.quilmes_blue));

        } else {
            sb.append("NINGUNA");
            esPlantillaInhabilitado=true;
            tituloAviso ="Aviso";
            subtituloAviso="Aún no cuenta con una plantilla por defecto.";
            tv_plantilla.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.red));
            tv_plantilla.setTypeface(tv_plantilla.getTypeface(), Typeface.BOLD);
        }
        tv_plantilla.setText(sb.toString());

        // The third argument, tipo 1, 2 or 3, selects the click action in RVAdapter; only the
        // default-template card can be disabled.
        ArrayList<ItemCardChess> listaItemCardChess = new ArrayList<>(); //titulo, subtitulo, tipo
        listaItemCardChess.add(new ItemCardChess("PLANTILLA POR DEFECTO", "Seleccione para crear un movimiento de recarga de mercadería a partir de una plantilla preestablecida por defecto , que permitirá comparar su stock físico y propondrá cantidad a recargar.", 1, R.drawable.baseline_bookmark_black_36dp,esPlantillaInhabilitado,tituloAviso, subtituloAviso));
        listaItemCardChess.add(new ItemCardChess("OTRA PLANTILLA ", "Seleccione para crear un movimiento de recarga de mercadería a partir de otra plantilla diferente a la preestablecida. También podrá seleccionar dicha plantilla por defecto para usar en futuras recargas.", 2, R.drawable.baseline_bookmarks_black_36dp,false,"",""));
        listaItemCardChess.add(new ItemCardChess("RECARGA RÁPIDA O CARGA INICIAL", "Seleccione para crear un movimiento de recarga rápida manual ó carga inicial, sin comparación ni propuesta a partir de una plantilla.", 3, R.drawable.baseline_offline_bolt_black_36dp,false,"",""));

        // A new adapter is created on every resume, so the cards reflect the template state that
        // was just reloaded.
        RVAdapter adapter=new RVAdapter(listaItemCardChess);
        rv.setAdapter(adapter);
        rv.invalidate();
        rv.setHasFixedSize(true);

        GregorianCalendar calendario = new GregorianCalendar();
        // Calendar.MONTH counts from zero, hence the +1 below; for example, day 5 with MONTH 2
        // gives "05/03/" followed by the year and a space.
        int mes = calendario.get(Calendar.MONTH);
        int año = calendario.get(Calendar.YEAR);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        String diaMes2Dig = Util.formatear2Dig(dia);
        String mesMes2Dig = Util.formatear2Dig(mes + 1);
        fecha_mov = diaMes2Dig + "/" + mesMes2Dig + "/" + año + " ";
        fecha_mov=fecha_mov.replace("-","/");
    }


    /**
     * Initialises the DatabaseManager singleton with the application context and keeps its
     * instance; on an exception the trace is printed and manager stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a Yes/No confirmation asking whether to delete the movement; Yes runs an empty
     * listener and No has none, so either button only closes the dialog.
     */
    public void dialogDeletettCab(final ttCab inmov, Dialog dialogParaCerrarSiOK) {

        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_iconapp))
                .setTitle(getString(R.string.atenci_n))
                .setMessage(getString(R.string.desea_eliminar_el_movimiento))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .create()
                .show();
    }


    /**
     * Adapter that shows the ItemCardChess list as clickable cards; it starts the next screen
     * according to each card's tipo.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<ItemCardChess> listaItemCardChess;
        /**
         * Holds the holder created most recently; onBindViewHolder uses its own local holder
         * instead.
         */
        CargaViewHolder pvh;

        RVAdapter(ArrayList<ItemCardChess> listaItemCardChess) {
            this.listaItemCardChess = listaItemCardChess;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.carga_view_holder_seleccion_modo, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return pvh;
        }

        /**
         * Both branches set a transparent tint; a disabled card differs only in its grey title and
         * subtitle text.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            CargaViewHolder pvh = (CargaViewHolder) holder;
            pvh.tv_titulo.setText(listaItemCardChess.get(position).getTitulo());
            pvh.tv_subtitulo.setText(listaItemCardChess.get(position).getSubtitulo());
            try {
                pvh.iv_icono.setBackground(ResourcesCompat.getDrawable(getResources(), listaItemCardChess.get(position).getResourceDrawable(), null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (listaItemCardChess.get(position).isInhabilitado()){
                    pvh.cv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.transparent)));
                    pvh.tv_titulo.setTextColor(Color.GRAY);
                    pvh.tv_subtitulo.setTextColor(Color.GRAY);

                } else {
                    pvh.cv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.transparent)));
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            // The listener captures the bound position and reads the item again at click time; a
            // disabled item only shows its notice dialog and starts nothing.
            pvh.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listaItemCardChess.get(position).isInhabilitado()){
                        Util.alertDialogGenericoOK(RecargaSeleccionModo.this,
                                listaItemCardChess.get(position).getTituloInhabilitado(),
                                listaItemCardChess.get(position).getSubtituloInhabilitado());
                        return;
                    }
                    switch (listaItemCardChess.get(position).getTipo()){

                        //PLANTILLA POR DEFECTO
                        case 1: {

                            // The default template's id and description come from the transport
                            // reloaded in onResume.
                            intentEnvioDepositoGrilla(transporte_selec.getIdplndefault(),transporte_selec.getDsplndefault());
                        }
                        break;

                        //OTRA PLANTILLA
                        case 2: {
                            intentSeleccionPlantilla();
                        }
                        break;

                        //RECARGA RAPIDA O CARGA INICIAL
                        case 3: {
                            // Template id 0 with an empty description tells the grid screen to
                            // build the movement with no template.
                            intentEnvioDepositoGrilla(0,"");
                        }
                        break;

                        default:{
                        }
                        break;
                    }
                }

                // Opens the stock grid for a "REO" movement from the origin depot to the
                // transport's associated depot, passing the stock date, today's date and the
                // chosen template.
                private void intentEnvioDepositoGrilla(int idPlantilla, String dsPlantilla) {
                    Intent intent = new Intent(RecargaSeleccionModo.this, EnvioDepositoGrilla.class);
                    intent.putExtra("ID_MOVIMIENTO", "REO");
                    intent.putExtra("iddepo", depo_selec_origen.getIddepo());
                    intent.putExtra("ID_DEPOSITO_DESTINO", transporte_selec.getIddepoasoc());
                    intent.putExtra("ID_TRANSPORTE", transporte_selec.getCodigotransporte());
                    intent.putExtra("FECHA_STOCK", fechaStock);
                    intent.putExtra("FECHA_MOVIMIENTO", fecha_mov);
                    intent.putExtra("ID_PLANTILLA", idPlantilla);
                    intent.putExtra("DS_PLANTILLA", dsPlantilla);

                    startActivity(intent);
                }

                // Opens the template picker with the same movement, depots, transport and date;
                // unlike the grid screen, it gets no stock date and no template.
                private void intentSeleccionPlantilla() {
                    Intent intent = new Intent(RecargaSeleccionModo.this, RecargaSeleccionPlantilla.class);
                    intent.putExtra("ID_MOVIMIENTO", "REO");
                    intent.putExtra("iddepo", depo_selec_origen.getIddepo());
                    intent.putExtra("ID_DEPOSITO_DESTINO", transporte_selec.getIddepoasoc());
                    intent.putExtra("ID_TRANSPORTE", transporte_selec.getCodigotransporte());
                    intent.putExtra("FECHA_MOVIMIENTO", fecha_mov);
                    startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 if reading the size throws, for example when the list is null.
            try {
                return listaItemCardChess.size();
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Using the position as the view type gives each row its own type, so a holder is reused
         * only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the card, the two texts and the icon found in the carga_view_holder_seleccion_modo
         * layout.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView tv_titulo;
            TextView tv_subtitulo;
            ImageView iv_icono;

            CargaViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv);
                tv_titulo = (TextView) itemView.findViewById(R.id.tv_titulo);
                tv_subtitulo = (TextView) itemView.findViewById(R.id.tv_subtitulo);
                iv_icono = (ImageView) itemView.findViewById(R.id.iv_icono);
            }
        }
    }

    /**
     * Data for one option card: texts, icon resource, action type, and whether the card is
     * disabled together with the notice title and text shown when a disabled card is tapped.
     */
    private class ItemCardChess {
        private String titulo;
        private String subtitulo;
        int tipo;
        int resourceDrawable;
        boolean inhabilitado;
        private String tituloInhabilitado;
        private String subtituloInhabilitado;

        // Tipo = 1 ==> plantilla por defecto
        // Tipo = 2 ==> otra plantilla
        // Tipo = 3 ==> recarga rapida o carga inicial

        public ItemCardChess(String titulo, String subtitulo, int tipo, int resourceDrawable, boolean disabled, String tituloInhabilitado, String subtituloInhabilitado) {
            this.titulo = titulo;
            this.subtitulo = subtitulo;
            this.tipo = tipo;
            this.resourceDrawable = resourceDrawable;
            this.inhabilitado =  disabled;
            this.tituloInhabilitado = tituloInhabilitado;
            this.subtituloInhabilitado = subtituloInhabilitado;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getSubtitulo() {
            return subtitulo;
        }

        public void setSubtitulo(String subtitulo) {
            this.subtitulo = subtitulo;
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }

        public int getResourceDrawable() {
            return resourceDrawable;
        }

        public void setResourceDrawable(int resourceDrawable) {
            this.resourceDrawable = resourceDrawable;
        }

        public boolean isInhabilitado() {
            return inhabilitado;
        }

        public void setInhabilitado(boolean inhabilitado) {
            this.inhabilitado = inhabilitado;
        }

        public String getTituloInhabilitado() {
            return tituloInhabilitado;
        }

        public void setTituloInhabilitado(String tituloInhabilitado) {
            this.tituloInhabilitado = tituloInhabilitado;
        }

        public String getSubtituloInhabilitado() {
            return subtituloInhabilitado;
        }

        public void setSubtituloInhabilitado(String subtituloInhabilitado) {
            this.subtituloInhabilitado = subtituloInhabilitado;
        }
    }
}
