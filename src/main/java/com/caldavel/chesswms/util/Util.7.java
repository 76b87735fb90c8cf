package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.clases.Changelog;
import com.caldavel.chesswms.entidad.ttDet;
import com.zebra.android.comm.BluetoothPrinterConnection;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Activity {
    public static String TAG = " | UTIL | ";
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    public static BluetoothAdapter bluetooth_adapter;

    public static void imprimirRecargaRepartoZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final BluetoothAdapter mbluetooth_adapter, final String PRINTER_MACADDRESS, final Actividad actividad, final String titular, final String fechamov, final String fechaStock, final String transp, final String chofer, final List<ttDet> listaTtdet) {
        // Null arguments keep whatever adapter and driver the static fields already hold. The
        // values stored here are shared by the whole process.
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }
        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            StringBuilder sb = new StringBuilder();
            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_iconapp);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                // These are set after show with the indeterminate style, so the horizontal bar
                // shows no count or percentage text.
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    BluetoothPrinterConnection connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    connection.open();
                    // The printer's friendly name picks the layout. "MZ320-1" gets one wide row
                    // per article with the quantities on the same line. Any other printer gets a
                    // stacked layout where no line is longer than 25 characters.
                    if (connection.getFriendlyName().equals("MZ320-1")) {

                        StringBuilder calc_string = new StringBuilder();
                        calc_string.append(titular.replace("MERCADERIA", "MERC."));
                        calc_string.append("\r\n");
                        calc_string.append(fechamov);
                        calc_string.append("\r\n");
                        calc_string.append(fechaStock);
                        calc_string.append("\r\n");
                        calc_string.append(transp);
                        calc_string.append("\r\n");
                        // The driver line is left out when chofer is empty.
                        if (!chofer.equals("")) {
                            calc_string.append(chofer);
                            calc_string.append("\r\n");
                        }
                        connection.write(calc_string.toString().getBytes());
                        connection.write(("             DETALLE DEL MOVIMIENTO    " + "\r\n").getBytes());
                        int totpl = 0;
                        int totbl = 0;
                        int totunds = 0;
                        // The totals are plain int sums of every item, so an empty list prints
                        // totals of 0.
                        for (ttDet item : listaTtdet) {
                            totpl = totpl + item.getPlt();
                            totbl = totbl + item.getBlt();
                            totunds = totunds + item.getUni();
                            if (!item.getDscancha().equals("")) {
                                // NFD splits accented letters into a base letter and a combining
                                // mark, and the replaceAll drops the marks. For example, "Almacén"
                                // prints as "Almacen", so only ASCII bytes reach the printer.
                                connection.write((Normalizer.normalize(item.getDscancha(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "\r\n").getBytes());
                            }
                            if (!item.getDsalmacen().equals("")) {
                                connection.write((Normalizer.normalize(item.getDsalmacen(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "\r\n").getBytes());
                            }
                            connection.write(("-------------------------------" + "\r\n").getBytes());
                            // One fixed-width row of 25 + 6 + 6 + 6 = 43 characters: the article
                            // name cut or padded to 25, then pallets, blt and units.
                            connection.write((newLineWrapReturn(fixedLengthStringright(item.getDsArticulo().trim(), 25), true, 25) +
                                    newLineWrapReturn(fixedLengthStringright(String.valueOf("  " + item.getPlt()), 6), true, 6) +
                                    newLineWrapReturn(fixedLengthStringright(String.valueOf(item.getBlt()), 6), true, 6) +
                                    newLineWrapReturn(fixedLengthStringright(String.valueOf(item.getUni()), 6), true, 6) + "\r\n").getBytes()
                            );
                            // The article code and the expiry date, when there is one, share a
                            // line padded to 55 characters, followed by the column labels.
                            connection.write((
                                    newLineWrapReturn(fixedLengthStringright("#" + item.getIdArticulo() + (!item.getFecvto().equals("") ? "-" + item.getFecvto() : ""), 55), true, 55) +
                                            newLineWrapReturn(fixedLengthStringright("  Plt", 6), true, 6) +
                                            newLineWrapReturn(fixedLengthStringright("Blt", 6), true, 6) +
                                            newLineWrapReturn(fixedLengthStringright("Und", 6), true, 6) + "\r\n").getBytes()
                            );

                        }
                        connection.write(("-------------------------------" + "\r\n").getBytes());
                        connection.write(
                                (newLineWrapReturn(fixedLengthStringright("TOTALES: ", 8), true, 15) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf("Plt: " + totpl), 8), true, 6) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(" Blt: " + totbl), 8), true, 6) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(" Und: " + totunds), 8), true, 6)).getBytes()
                        );

                        // The pause comes before close so the last writes have time to reach the
                        // printer before the link is shut.
                        Thread.sleep(500);
                        connection.close();
                        // retOk becomes 2 only after every write and the close succeed. Any
                        // exception on the way, including a null field such as chofer, leaves it
                        // at 1.
                        retOk = 2;
                    } else {
                        StringBuilder calc_string = new StringBuilder();
                        calc_string.append(titular.replace("MERCADERIA", "MERC."));
                        calc_string.append("\r\n");
                        calc_string.append(fechamov);
                        calc_string.append("\r\n");
                        calc_string.append(fechaStock);
                        calc_string.append("\r\n");
                        calc_string.append(transp);
                        calc_string.append("\r\n");
                        if (!chofer.equals("")) {
                            calc_string.append(chofer);
                            calc_string.append("\r\n");
                        }
                        // This layout adds one extra blank line after the header block.
                        connection.write((calc_string.append("\r\n")).toString().getBytes());
                        connection.write(("    DETALLE DEL MOVIMIENTO    " + "\r\n" +
                                "").getBytes());
                        int totpl = 0;
                        int totbl = 0;
                        int totunds = 0;
                        for (ttDet item : listaTtdet) {
                            totpl = totpl + item.getPlt();
                            totbl = totbl + item.getBlt();
                            totunds = totunds + item.getUni();
                            StringBuilder sbc = new StringBuilder();
                            boolean falta = false;
                            if (!item.getDscancha().equals("")) {
                                sbc.append(Normalizer.normalize(item.getDscancha(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                                sbc.append("\r\n");
                                falta = true;
                            }
                            if (!item.getDsalmacen().equals("")) {
                                sbc.append(Normalizer.normalize(item.getDsalmacen(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                                sbc.append("\r\n");
                                falta = true;
                            }
                            // The separator is printed only when a cancha or almacen line was
                            // printed above it.
                            if (falta) {
                                sbc.append("-------------------------------" + "\r\n");
                            }
                            connection.write(
                                    sbc.append(
                                            newLineWrapReturn(fixedLengthStringright(item.getDsArticulo().trim(), 25), true, 25)
                                    ).append("\r\n").append(
                                            newLineWrapReturn(fixedLengthStringright("#" + item.getIdArticulo() + (!item.getFecvto().equals("") ? "-" + item.getFecvto() : ""), 25), true, 25)
                                    ).append("\r\n").append(
                                            newLineWrapReturn(fixedLengthStringright(String.valueOf(item.getPlt()), 6), true, 6)
                                    ).append(
                                            newLineWrapReturn(fixedLengthStringright(String.valueOf(item.getBlt()), 6), true, 6)
                                    ).append(
                                            newLineWrapReturn(fixedLengthStringright(String.valueOf(item.getUni()), 6), true, 6)
                                    ).append("\r\n").append(
                                            newLineWrapReturn(fixedLengthStringright("Plt", 6), true, 6)
                                    ).append(
                                            newLineWrapReturn(fixedLengthStringright("Blt", 6), true, 6)
                                    ).append(
                                            newLineWrapReturn(fixedLengthStringright("Und", 6), true, 6)
                                    ).append("\r\n").append("-------------------------------" + "\r\n").toString().getBytes());
                        }
                        connection.write(("\r\n" +
                                        newLineWrapReturn(fixedLengthStringright("TOTALES: ", 8), true, 15) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(totpl + "Plt"), 6), true, 6) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(totbl + "Blt"), 6), true, 6) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(totunds + "Und"), 6), true, 6)).getBytes()
                        );

                        Thread.sleep(500);
                        connection.close();
                        retOk = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // dismiss can throw once the activity's window is gone. The catch keeps a late
                // print result from crashing the app.
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }

            /**
             * Despite the name, a negative width in the format pads on the right, so the text is
             * left-justified. For example, "12" at length 6 becomes "12" followed by four spaces.
             * Longer text is not cut here; the newLineWrapReturn call around it does the
             * truncating.
             */
            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "s", string);
            }

            /**
             * Pads on the left to right-justify. For example, "Plt: 3" at length 8 becomes two
             * spaces plus "Plt: 3". Text longer than length is never cut here.
             */
            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }


            /**
             * Scales the longer side to maxSize and keeps the aspect ratio. For example, 800x400
             * with maxSize 200 becomes 200x100, and 400x800 becomes 100x200.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }

        }
        Task_imprimeTicket tt = new Task_imprimeTicket();
        try {
            // The thread pool executor lets this print run alongside other AsyncTasks instead of
            // queuing behind them. onPreExecute runs on the calling thread, so this must be called
            // from the UI thread.
            tt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            tt.isCancelled();
        }
    }
    /**
     * With isWraptext true, text longer than lenght is cut to its first lenght characters, and
     * shorter text passes through unchanged. With false, text longer than lenght comes out as only
     * two CRLF-ended pieces: the first lenght-1 characters, then all the rest. For example, 30
     * characters with lenght 10 gives 9 and then 21. A null text is appended as the four
     * characters "null".
     */
    public static String newLineWrapReturn(String text, boolean isWraptext, int lenght ) {

        StringBuilder newLineWrapReturn = new StringBuilder();
        try {
            if (!isWraptext) {
                if (text != null && text.length() > lenght) {
                    int start = 0;
                    int step = lenght-1;

                    int finish = step;

                    while (start <= text.length()) {
                        try {
                            String substr = text.substring(start, finish);
                            Log.d(TAG, substr);

                            newLineWrapReturn.append(substr);
                            newLineWrapReturn.append("\r\n");

                            start += step;
                            step = text.length() - start;
                            finish = start + step;
                            if (step <= 0) {
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                } else {
                    newLineWrapReturn.append(text);
                }
            } else{
                if (text != null && text.length() > lenght) {
                    newLineWrapReturn.append(text.substring(0,lenght));
                    return newLineWrapReturn.toString();
                }else {
                    newLineWrapReturn.append(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newLineWrapReturn.toString();
    }
    public static HsBluetoothPrintDriver getBluetoothPrinter() {
        return BLUETOOTH_PRINTER;
    }
    public static void setBluetoothPrinter(HsBluetoothPrintDriver mBluetoothPrinter) {
        BLUETOOTH_PRINTER = mBluetoothPrinter;
    }
    public static BluetoothAdapter getBluetooth_adapter() {
        return bluetooth_adapter;
    }
    public static void setBluetooth_adapter(BluetoothAdapter bluetooth_adapter) {
        Util.bluetooth_adapter = bluetooth_adapter;
    }
    public static void abrirDialogChangelog(Context ctx, Activity actividad){
        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.alert_changelog, null);
        //Botones elementos
        LinearLayout ln_cancelar = (LinearLayout) dialogView.findViewById(R.id.ln_cancelar);
        //recyclerview elementos
        RecyclerView recycler_view_alert_changelog = (RecyclerView) dialogView.findViewById(R.id.rv_changelog);
        builder.setView(dialogView);
        List<Changelog> listChangelog = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Expects a top-level object with a "changelog" array. A missing asset or a parse
            // failure leaves the list empty, and the dialog still shows.
            JSONObject jObjChangelog = new JSONObject(loadJSONFromAsset("changelog.json", actividad));
            JSONArray arrchangelog = jObjChangelog.getJSONArray("changelog");
            // A bad entry, such as one with a null version_codigo, throws here and stops the loop.
            // Entries added before it are kept, and the dialog still opens.
            try {
                Gson gson1 = new Gson();
                String codigo_version = "";
                for (int i = 0; i < arrchangelog.length(); i++) {
                    JSONObject object = arrchangelog.getJSONObject(i);
                    Changelog itemChangelog = gson1.fromJson(object.toString(), Changelog.class);
                    // "n" and "m" map to their labels, and every other non-null tipo is shown as
                    // "Corrección". A null tipo stays null.
                    if(itemChangelog.tipo !=null){
                        if(itemChangelog.tipo.equals("n")){
                            itemChangelog.tipo="Nueva funcionalidad";
                        }else if(itemChangelog.tipo.equals("m")){
                            itemChangelog.tipo="Mejora";
                        }else {
                            itemChangelog.tipo="Corrección";
                        }
                    }
                    // version_codigo is compared with the previous entry only, so an entry starts
                    // a version header when its version differs from the one before it. This
                    // relies on changelog.json listing entries of the same version together.
                    // Grouping is decided over all entries, before the relevante filter below.
                    if(!itemChangelog.version_codigo.equals(codigo_version)){
                        itemChangelog.esSeparadorVersion=true;
                        codigo_version = itemChangelog.version_codigo;
                    }else{
                        itemChangelog.esSeparadorVersion=false;
                    }
                    if (itemChangelog.relevante){
                        listChangelog.add(itemChangelog);
                    }
                }
                Log.d("Changelog-->",listChangelog.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager llm = new LinearLayoutManager(actividad);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_alert_changelog.setLayoutManager(llm);
        recycler_view_alert_changelog.setHasFixedSize(true);

        final AlertDialog termByn = builder.create();

        class RVAdapterChangelog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            List<Changelog> lista;
            CargaViewHolder pvh;
            AlertDialog _alertDialog;
            RVAdapterChangelog(List<Changelog> lista, AlertDialog _alertDialog){
                this.lista = lista;
                this._alertDialog = _alertDialog;
            }
            @Override
            public CargaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_itemchangelog, parent, false);
                pvh = new CargaViewHolder(v);
                return pvh;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                try {
                    CargaViewHolder holder = (CargaViewHolder) viewHolder;
                    if(lista.get(position).esSeparadorVersion){
                        holder.card_ln_main_item.setVisibility(LinearLayout.VISIBLE);
                        holder.card_ln_version.setVisibility(LinearLayout.VISIBLE);
                    }else{
                        holder.card_ln_main_item.setVisibility(LinearLayout.VISIBLE);
                        holder.card_ln_version.setVisibility(LinearLayout.GONE);
                    }


                    holder.card_tv_item_titulo.setText(lista.get(position).titulo);
                    holder.card_tv_item_descripcion.setText(lista.get(position).descripcion);
                    holder.card_tv_item_tipo.setText(lista.get(position).tipo);
                    String fechaStr = lista.get(position).fecha;
                    try {

                    // A fecha in yyyy-MM-dd form is shown as the day and the full month name in
                    // the device's default locale. An empty fecha shows nothing. A null fecha
                    // throws and skips the rest of the binding for that row.
                    SimpleDateFormat formatDateBd = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatSimple = new SimpleDateFormat("dd MMMM");
                    String fecha = "";

                        if(!fechaStr.equals("")){
                            fecha = formatSimple.format(formatDateBd.parse(fechaStr));
                        }

                        holder.card_tv_item_fecha.setText(fecha);
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    holder.card_tv_version.setText(lista.get(position).version_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public int getItemCount() {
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

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            class CargaViewHolder extends RecyclerView.ViewHolder{
                LinearLayout card_ln_main;
                LinearLayout card_ln_version;
                LinearLayout card_ln_main_item;
                TextView card_tv_version;
                TextView card_tv_item_tipo;
                TextView card_tv_item_fecha;
                TextView card_tv_item_titulo;
                TextView card_tv_item_descripcion;
                TextView card_tv_item_link;

                CargaViewHolder(View itemView) {
                    super(itemView);
                    card_ln_main = (LinearLayout) itemView.findViewById(R.id.card_ln_main);
                    card_ln_version = (LinearLayout) itemView.findViewById(R.id.card_ln_version);
                    card_ln_main_item = (LinearLayout) itemView.findViewById(R.id.card_ln_main_item);
                    card_tv_version = (TextView) itemView.findViewById(R.id.card_tv_version);
                    card_tv_item_tipo = (TextView) itemView.findViewById(R.id.card_tv_item_tipo);
                    card_tv_item_fecha = (TextView) itemView.findViewById(R.id.card_tv_item_fecha);
                    card_tv_item_titulo = (TextView) itemView.findViewById(R.id.card_tv_item_titulo);
                    card_tv_item_descripcion = (TextView) itemView.findViewById(R.id.card_tv_item_descripcion);
                }
            }

        }

        RVAdapterChangelog adapter = new RVAdapterChangelog(listChangelog, termByn);
        // Clearing the adapter first makes the RecyclerView drop any views it held before the new
        // adapter binds.
        recycler_view_alert_changelog.setAdapter(null);
        recycler_view_alert_changelog.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recycler_view_alert_changelog.invalidate();
        recycler_view_alert_changelog.setHasFixedSize(true);
        termByn.show();

        // The listener is set after show, which is allowed because the dialog view is already
        // inflated. The cancel row only dismisses the dialog.
        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termByn.dismiss();
            }
        });
    }
    /**
     * Returns null when the asset cannot be opened or read. The bytes are decoded as UTF-8.
     */
    public static String loadJSONFromAsset(String nombre_json, Activity actividad) {
        String json = null;
        try {
            InputStream is = actividad.getAssets().open(nombre_json);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    public static String ObtenerRutaServicios(String ip, String puerto) {
        String rutacompleta;
        // An empty or "0" port means the scheme decides the URL and no port is appended. A null
        // port falls through to the branch below.
        if(puerto!=null && (puerto.trim().equals("") || puerto.equals("0"))){
            if(ip.startsWith("https://")){
                rutacompleta = "https://"+ip.replaceAll("https://","");
            }else if(ip.startsWith("http://")){
                rutacompleta = "http://"+ip.replaceAll("http://","");
            }else{
                if(!ip.isEmpty() && Character.isDigit(ip.charAt(0))) {
                    rutacompleta = "http://" + ip;
                }else if(!ip.startsWith("http://") && !ip.startsWith("https://")){
                    rutacompleta = "https://"+ip;
                }else {
                    rutacompleta = ip;
                }
            }

        }else{
            rutacompleta = new StringBuilder().append("http://").append(ip.replace("http://","")).append(":").append(puerto).toString();
        }

        Log.d(TAG, "rutacompleta:" + rutacompleta);
        return rutacompleta;
    }
    /**
     * The number follows Calendar.DAY_OF_WEEK order, 1 for Sunday to 7 for Saturday. Non-numeric
     * or out-of-range input returns "".
     */
    public static String obtenerDia(String day_of_weekNum, Context context){
        String day_of_week = "";
        try {
                switch(Integer.parseInt(day_of_weekNum)){
                    case 1:day_of_week = context.getString(R.string.domingo);break;
                    case 2:day_of_week = context.getString(R.string.lunes);break;
                    case 3:day_of_week = context.getString(R.string.martes);break;
                    case 4:day_of_week = context.getString(R.string.miercoles);break;
                    case 5:day_of_week = context.getString(R.string.jueves);break;
                    case 6:day_of_week = context.getString(R.string.viernes);break;
                    case 7:day_of_week = context.getString(R.string.sabado);break;
                    default: day_of_week = "";break;
                }
        } catch (Exception e) {
            return day_of_week = "";
        }
        return day_of_week;
    }

    /**
     * Months are 0-based as in Calendar.MONTH, so 0 is January and 11 is December. Each name
     * starts with a space so it can follow a day number directly. Other values return "".
     */
    public static String obtenerMes(int numeroMonth) {
        String MONTH="";
        Calendar calendar = Calendar.getInstance();
        if( 0 == numeroMonth) MONTH = " Enero";
        else if(  1 == numeroMonth) MONTH = " Febrero";
        else if(  2 == numeroMonth) MONTH = " Marzo";
        else if(  3 == numeroMonth) MONTH = " Abril";
        else if(  4 == numeroMonth) MONTH = " Mayo";
        else if(  5 == numeroMonth) MONTH = " Junio";
        else if(  6 == numeroMonth) MONTH = " Julio";
        else if(  7 == numeroMonth) MONTH = " Agosto";
        else if(  8 == numeroMonth) MONTH = " Septiembre";
        else if(  9 == numeroMonth) MONTH = " Octubre";
        else if( 10 == numeroMonth) MONTH = " Noviembre";
        else if( 11 == numeroMonth) MONTH = " Diciembre";
        return MONTH;
    }

}
