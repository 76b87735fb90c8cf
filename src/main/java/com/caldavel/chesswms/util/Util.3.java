package com.caldavel.chesswms.util;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.CanchasPickingDao;
import com.caldavel.chesswms.dao.CargasPickingDao;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.entidad.MovimientoVO;
import com.caldavel.chesswms.entidad.Parametro;
import com.caldavel.chesswms.persistencia.DatabaseManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All members are static. INPUT_METHOD_SERVICE is used unqualified and resolves to the constant
 * inherited from Context through Activity.
 */
public class Util extends Activity{

    /**
     * Set on every call of obtenerFechaActual. Month is stored 0-based, as Calendar uses it.
     */
    private static int year;
    private static int month;
    private static int day;

    /**
     * Fallback context for guardaLog when the caller passes null. If this is also null, nothing is
     * written.
     */
    public static Context ctx;

    public static String TAG = " | UTIL | ";

    /**
     * Gson errors in the parsing loop are not caught and propagate to the caller. When
     * borraTablaYInsertar is false, the input is parsed but nothing is stored, and the result is
     * true.
     */
    public static boolean procesaFiltro(JsonArray json_array, DatabaseManager dbm, Context applicationContext,
                                        boolean borraTablaYInsertar) {
        boolean exito = true;

        Gson gson = new Gson();
        List<Filtro> lista = new ArrayList<Filtro>();
        for (JsonElement element : json_array) {
            lista.add( gson.fromJson(element, Filtro.class));
        }


        if (borraTablaYInsertar) {

            try {
                //	Fallback para filtro 0
                dbm.crearFiltro(new Filtro(0,applicationContext.getString(R.string.sin_definir)));
                dbm.crearListaFiltro(lista,applicationContext);

            }
            catch (SQLException e1){
                e1.printStackTrace();
                exito = false;
            }

        }

        return exito;
    }

    /**
     * Same contract as procesaFiltro: parse errors propagate, and without borraTablaYInsertar
     * nothing is written.
     */
    public static boolean procesaProveedor(JsonArray json_array, DatabaseManager dbm, Context applicationContext,
                                           boolean borraTablaYInsertar) {
        boolean exito = true;

        Gson gson = new Gson();
        List<Proveedor> lista = new ArrayList<Proveedor>();
        for (JsonElement element : json_array) {
            lista.add( gson.fromJson(element, Proveedor.class));
        }


        if (borraTablaYInsertar) {

            try {
                //  Fallback para proveedor 0
                dbm.crearProveedor(new Proveedor(0,applicationContext.getString(R.string.sin_definir)));
                dbm.crearListaProveedor(lista,applicationContext);

            }
            catch (SQLException e1){
                e1.printStackTrace();
                exito = false;
            }

        }
        return exito;


    }


    /**
     * Unlike filters and suppliers, no fallback row 0 is inserted here.
     */
    public static boolean procesaALmacenArticulo(JsonArray json_array, DatabaseManager dbm, Context applicationContext,
                                                 boolean borraTablaYInsertar) {
        boolean exito = true;

        Gson gson = new Gson();
        List<AlmacenArticulo> lista = new ArrayList<AlmacenArticulo>();
        for (JsonElement element : json_array) {
            lista.add( gson.fromJson(element, AlmacenArticulo.class));
        }


        if (borraTablaYInsertar) {

            try {
                dbm.crearAlmacenArticulo(lista,applicationContext);

            }
            catch (SQLException e1){
                e1.printStackTrace();
                exito = false;
            }

        }

        return exito;
    }

    /**
     * Only the last element of datosServer feeds the preferences and Actividad.parametro, because
     * parametroTmp is overwritten on each pass. An empty array or borraTablaYInsertar false writes
     * the blank default instead. The result is false only when saving throws.
     */
    public static boolean procesaParametros(JsonArray datosServer, DatabaseManager dbm, Context applicationContext,
                                            boolean borraTablaYInsertar) {
        boolean exito = false;
        Gson gson = new Gson();
        List<Parametro> lista = new ArrayList<Parametro>();

        // Defino el parametro por defecto
        Parametro parametroEnBlanco = new Parametro(0,applicationContext.getString(R.string.sin_especificar), false);
        Parametro parametroTmp  =   null;
        for (JsonElement element : datosServer) {
            parametroTmp    =   gson.fromJson(element, Parametro.class);
            lista.add(parametroTmp);
        }
        try {

            if (parametroTmp!=null && borraTablaYInsertar) {

                guardarPreferencia("PARAM_EMPRESACOD",String.valueOf(parametroTmp.getIdempresa()),applicationContext);
                guardarPreferencia("PARAM_EMPRESADESC",parametroTmp.getdsempresa(),applicationContext);
                guardarPreferencia("PARAM_VENDEDOR",parametroTmp.getVen(),applicationContext);
                guardarPreferencia("PARAM_RESPETA_ORDEN",String.valueOf(parametroTmp.isRespetaordenpicking()),applicationContext);
                guardarPreferencia("PARAM_CONTROL_AUDIO",String.valueOf(parametroTmp.isControlxaudio()),applicationContext);

                Actividad.parametro.setEmp(parametroTmp.getdsempresa());
                Actividad.parametro.setIdempresa(parametroTmp.getIdempresa());
                Actividad.parametro.setRespetaordenpicking(parametroTmp.isRespetaordenpicking());
                Actividad.parametro.setControlxaudio(parametroTmp.isControlxaudio());


            }
            else {

                guardarPreferencia("PARAM_EMPRESACOD",String.valueOf(parametroEnBlanco.getIdempresa()),applicationContext);
                guardarPreferencia("PARAM_EMPRESADESC",parametroEnBlanco.getdsempresa(),applicationContext);
                guardarPreferencia("PARAM_VENDEDOR",parametroEnBlanco.getVen(),applicationContext);
                guardarPreferencia("PARAM_RESPETA_ORDEN",String.valueOf(parametroEnBlanco.isRespetaordenpicking()),applicationContext);
                guardarPreferencia("PARAM_CONTROL_AUDIO",String.valueOf(parametroEnBlanco.isControlxaudio()),applicationContext);

                Actividad.parametro.setEmp(parametroEnBlanco.getdsempresa());
                Actividad.parametro.setIdempresa(parametroEnBlanco.getIdempresa());
                Actividad.parametro.setRespetaordenpicking(parametroEnBlanco.isRespetaordenpicking());
                Actividad.parametro.setControlxaudio(parametroEnBlanco.isControlxaudio());
            }
            exito   =   true;
        }
        catch (Exception e1){
            e1.printStackTrace();

        }

        return exito;
    }


    /**
     * An empty list throws on get(0), and the outer catch returns false. Any value already saved
     * stays written when a later step fails. Only element 0 is read.
     */
    public static boolean procesaParametroAjusteYCuentaCiegoYOtros(List<ttSincro.ttPrm> datosServer, DatabaseManager dbm, Context applicationContext) {
        try {

            // Si el servidor no devuelve parametros, se dejan en un valor generico

            if (datosServer.get(0) == null) {
                // With a null first element, only company, seller and minimum load are reset. The
                // flags saved further down keep their previous values.
                guardarPreferencia("PARAM_EMPRESACOD","0",applicationContext);
                guardarPreferencia("PARAM_EMPRESADESC","0",applicationContext);
                guardarPreferencia("PARAM_VENDEDOR","0",applicationContext);
                // El minimo porcentaje de carga queda en 100 por defecto

                try {
                    guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA","100",applicationContext);

                } catch (Exception e1) {
                    e1.printStackTrace();

                }

                return true;
            }



            // Toma por defecto valorizar stock desactivado
            Boolean valorizastock = false;

            /*   Valoriza Stock */
            try {
                valorizastock = datosServer.get(0).valorizastock;
                Log.d(TAG, " Valoriza Stock srv:" + valorizastock);
                guardarPreferencia("KEY_VALORIZA_STOCK", valorizastock ? "SI" : "NO",applicationContext);

            } catch (Exception e2) {
                e2.printStackTrace();
                // On failure, stock valuation falls back to "NO".
                guardarPreferencia("KEY_VALORIZA_STOCK", "NO",applicationContext);
            }

            try {
                // Booleans are stored as "1"/"0" here, while other flags use "SI"/"NO" or
                // "true"/"false".
                guardarPreferencia("REALIZA_AJUSTE", String.valueOf(datosServer.get(0).realizaajuste? 1:0),applicationContext);
                guardarPreferencia("CUENTA_CIEGO", String.valueOf(datosServer.get(0).cuentaciego? 1:0),applicationContext);
                guardarPreferencia("MOV_ARTICULOCIA", String.valueOf(datosServer.get(0).movarticulocia? 1:0),applicationContext);
                guardarPreferencia("PARAM_EMPRESACOD",String.valueOf(datosServer.get(0).idempresa),applicationContext);
                if (datosServer.get(0).dsempresa != null){
                    guardarPreferencia("PARAM_EMPRESADESC", datosServer.get(0).dsempresa,applicationContext);
                }
                if (datosServer.get(0).vendedor != null){
                    guardarPreferencia("PARAM_VENDEDOR", datosServer.get(0).vendedor,applicationContext);
                }


                /*   Version ERP */
                try {
                    String versionErpLoco = null;
                    versionErpLoco = datosServer.get(0).versionerp;
                    if (versionErpLoco!=null) {
                        // Compared by major, then minor: "0.9" gives NO, "1.0.5" gives NO, "1.1"
                        // gives SI, "2.0" gives SI. A value with no minor part such as "1", or a
                        // non-numeric part, throws below. The catch then leaves
                        // KEY_ES_VERSION_SUPERIOR_A_ERP_1_1 as it was.
                        String[] separadoPorPuntos = datosServer.get(0).versionerp.split("\\.");
                        try {
                            // The raw version is saved before parsing, so it is stored even when
                            // the comparison fails.
                            guardarPreferencia("KEY_ES_VERSION_ERP", datosServer.get(0).versionerp,applicationContext);
                            Log.d(TAG, "versionerp:" + datosServer.get(0).versionerp);
                            guardaLog("versionerp(tomada de referencia del utlimo login):"+datosServer.get(0).versionerp,applicationContext);
                        } catch (Exception excepcionaPincel) {
                        }

                        // Compara con ERP mayor a 1.1
                        if (Integer.parseInt(separadoPorPuntos[0]) < 1) {
                            // Menor a 1.1
                            guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO",applicationContext);

                        }
                        else if (Integer.parseInt(separadoPorPuntos[0]) == 1) {
                            // Mayores a 1.1 DEPENDE MINOR
                            if (Integer.parseInt(separadoPorPuntos[1])>=1){
                            // Mayores a 1.1
                                guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "SI",applicationContext);

                            }
                            else {
                                // Menores a 1.1
                                guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO",applicationContext);

                            }

                        } else {
                            // Mayores a 1.1
                            guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "SI",applicationContext);

                        }
                    }
                    else {
                        guardarPreferencia("KEY_ES_VERSION_SUPERIOR_A_ERP_1_1", "NO",applicationContext);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }


                try {
                    try {
                        // Defaults to "SI". It becomes "NO" only when recargaAgregaBulto is 0 or
                        // more and recargaUndSueltas is false. The percentage is saved only in
                        // that case, so otherwise its previous value remains.
                        guardarPreferencia("KEY_ES_RECARGA_SUELTA", "SI",applicationContext);
                        if(datosServer.get(0).recargaAgregaBulto>=0 && !datosServer.get(0).recargaUndSueltas) {
                            guardarPreferencia("KEY_ES_RECARGA_SUELTA", "NO",applicationContext);
                            guardarPreferencia("KEY_RECARGA_PORCENTAJE_UNIDADES_SUELTAS", String.valueOf(datosServer.get(0).recargaAgregaBulto),applicationContext);
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                        guardarPreferencia("KEY_ES_RECARGA_SUELTA", "SI",applicationContext);
                    }

                    try {
                        guardarPreferencia("PARAM_RESPETA_ORDEN",String.valueOf(datosServer.get(0).respetaordenpicking),applicationContext);
                    } catch (Exception e1) {
                        e1.printStackTrace();

                    }
                }
                catch (Exception exc2){
                    exc2.printStackTrace();
                    // Reached only if the inner catch blocks themselves throw.
                    return false;
                }



            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
            // Si tiene 0 se asigna por defecto 100%
            try {
                // A value of 0 is taken as "not sent" and replaced by 100, the same default as the
                // null-parameter path.
                if (datosServer.get(0).minPorcentajeCapacidad==0) {
                    guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "100",applicationContext);
                    guardaLog(" | erp_validarUsuario parametros-> minPorcentajeCapacidad NULO  guardamos 100% para dejarlo en un valor por defecto ",applicationContext);
                }
                else {
                    guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", String.valueOf(datosServer.get(0).minPorcentajeCapacidad),applicationContext);
                    guardaLog(" | erp_validarUsuario parametros-> minPorcentajeCapacidad : %"+String.valueOf(datosServer.get(0).minPorcentajeCapacidad),applicationContext);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }


        } catch (Exception e1) {
            e1.printStackTrace();

            return false;
        }
        return true;


    }


    /**
     * Keeps the array order. Any Gson failure is rethrown unchecked, so a single bad element loses
     * the whole list. dbm and applicationContext are not read.
     */
    public static List<MovimientoVO> procesaMoviemiento(JsonArray jsonUsuarios, DatabaseManager dbm, Context applicationContext) {
        try {
            List<MovimientoVO> lista = new ArrayList<MovimientoVO>();
            Gson g = new Gson();
            for (JsonElement usuario : jsonUsuarios) {
                lista.add(g.fromJson(usuario, MovimientoVO.class));
            }
            return lista;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Order matters. Empty or null gives INGRESO_ERRONEO. Anything Double.parseDouble rejects
     * gives INGRESO_CODIGODESCRIPCION. Only numeric-looking input reaches the length checks.
     * parseDouble also accepts a sign, a decimal point, an exponent, and surrounding whitespace,
     * which still counts toward the length.
     */
    public static String procesarCadena(String cadena, DatabaseManager dbm) {

        if (cadena == null || cadena.equals("")) {
            return "INGRESO_ERRONEO";
        } else {

            //PROCEDEMOS A COMPROBAR EL TIPO DE CADENA INGRESADA

            int longitudCadena = cadena.length();

            try{

                Double.parseDouble(cadena);

            } catch(NumberFormatException e){
                return "INGRESO_CODIGODESCRIPCION";
            }

            //LUEGO DE COMPROBAR SI ES NUMERICO O COBINADO, INGRESAMOS A LA VALIDACION

            if (longitudCadena<=6) {

                return "INGRESO_CODIGONUMERICO";

            } else {

                if (longitudCadena >= 8 && longitudCadena < 13) {

                    return "INGRESO_CODIGOBARRA";

                } else{

                    // A 14-digit code is treated as EAN13 only if it matches a carton barcode in
                    // the database. Otherwise, or with no dbm, it is taken as a pallet front.
                    if (longitudCadena == 14){

                        if(dbm != null){

                            if(dbm.obtenerArticuloxCodigoBarraBulto(cadena) != null){

                                return "INGRESO_EAN13";

                            }

                        }

                        return "INGRESO_FRENTE_ESTIBA";

                    } else {

                        return "INGRESO_EAN13";

                    }

                }

            }

        }
    }



    /**
     * "#.##" drops trailing zeros, e.g. 3.14159 gives 3.14 and 2.50 gives 2.5. The '.' separator
     * is forced so that Double.valueOf can parse the text under any locale. Returns 0 if
     * formatting or parsing throws.
     */
    public static double roundTwoDecimals(double d) {
        double ret = 0;
        try {
            DecimalFormat twoDForm = new DecimalFormat("#.##");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            twoDForm.setDecimalFormatSymbols(symbols);
            ret = Double.valueOf(twoDForm.format(d));
        } catch (Exception excpt) {
            excpt.printStackTrace();
        }
        return ret;
    }

    public static void ocultarTecladoVirtual(Context contextp, Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) contextp.getSystemService(INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus() is null. The resulting exception is caught,
            // and the keyboard state is left unchanged.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception excpt) {
            excpt.printStackTrace();
        }
    }

    public static void mostrarTecladoVirtual(Context contextp, Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) contextp.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception excpt) {
            excpt.printStackTrace();
        }
    }

    /**
     * Always writes to the _ACRA.txt file, whatever esAcra holds.
     */
    public static int guardaLog(String mensaje,Context ctx_param, boolean esAcra) {
        return guardaLog_proceso(mensaje, ctx_param, true);
    }

    public static int guardaLog(String mensaje,Context ctx_param) {
        return guardaLog_proceso(mensaje, ctx_param, false);
    }

    /**
     * Return codes: -1 for no writable external storage or no context, -2 if creating the folder
     * throws, -3 if the file is not found, -4 for other I/O errors, and 1 otherwise. 1 is also
     * returned when the folder cannot be written and nothing was logged.
     */
    private static int guardaLog_proceso(String mensaje,Context ctx_param, boolean esAcra) {



        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy HH:mm:ss");


        // Sin almacenamiento externo escribible no se registra nada
        if (!checkExternalMedia()) {
            return -1;
        }
        // Mostramos el log en logcat
        try {
            // Logcat gets the message even when the file write fails later.
            Log.d("GUARDALOG ->", mensaje);
        }
        catch (Exception excepcionaPincel) {
            excepcionaPincel.printStackTrace();
        }

        // se necesita ctx para obtener el ANDROID_ID del archivo de log
        if (ctx_param==null){
            // TOMA DE REFERENCIA LA VARIABLE GLOBAL CTX DEL UTIL

            if(ctx==null){
                ctx_param = null;
            }
            else {
                ctx_param = ctx;
            }
        }
        if(ctx_param==null){
            return -1;
        }
        File sd = new File(Constantes.RUTA_COMPLETA_INTERNA);
        try {
            File sd_tuxtium_dir = new File(Constantes.RUTA_COMPLETA);
            Log.d("MAKE DIR",""+sd_tuxtium_dir.mkdirs());
            sd_tuxtium_dir.mkdirs();
        }
        catch (Exception e) {
            Log.d("MAKE DIR",e.getMessage().toString());
            return -2;
        }


        try {

            // Writability is checked on RUTA_COMPLETA_INTERNA, while the file itself goes under
            // RUTA_COMPLETA.
            if (sd.canWrite()) {

                String ANDROID_ID = Settings.Secure.getString(ctx_param.getContentResolver(), Settings.Secure.ANDROID_ID);

                // One file per device: RUTA_COMPLETA + DB_BACKUP_FILENAME + "_" + ANDROID_ID +
                // "_log.txt", or "_ACRA.txt".
                String currentDBPath = Constantes.RUTA_COMPLETA+Constantes.DB_BACKUP_FILENAME +"_"+ANDROID_ID +(esAcra?"_ACRA.txt":"_log.txt");


                File currentDB = new  File(currentDBPath);

                if (!currentDB.exists()) {
                    currentDB.createNewFile();
                }

                // Opened in append mode, so each call adds a line prefixed with "dd/MM/yy HH:mm:ss
                // | ".
                FileWriter filewriter = new FileWriter(currentDB, true);
                BufferedWriter out = new BufferedWriter(filewriter);
                out.write("\n "+ fmt.format(now)+ " | "+mensaje);
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,"******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
            return -3;
        }

        catch (IOException e) {
            e.printStackTrace();
            return -4;
        }
        return 1;
    }

    /**
     * True only for MEDIA_MOUNTED. Read-only, shared and any other state return false.
     */
    public static boolean checkExternalMedia() {
        boolean mExternalStorageWriteable = true;
        boolean mExternalStorageAvailable = true;
        String state = Environment.getExternalStorageState();
        // Retrieve the external storage state
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Can read and write
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Can read
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            // Can't read or write
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        } else {
            Log.i("err", "State=" + state + " Not good");
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }
        Log.i(TAG,"Available="+mExternalStorageAvailable+ " Writeable="+mExternalStorageWriteable+" State"+state);

        if(!mExternalStorageAvailable || !mExternalStorageWriteable){
            return false;
        }
        return true;
    }

    public static Toast getToast(String descripcion, int imagen, Activity contexto){

        LayoutInflater inflater = contexto.getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) contexto.findViewById(R.id.custom_toast_layout));

        LinearLayout lineLayout = (LinearLayout) layout.findViewById(R.id.custom_toast_layout_main);

        TextView textoToast = (TextView) layout.findViewById(R.id.textoToast);
        textoToast.setText(descripcion);
        textoToast.setTextSize(23);


        // -1 keeps the layout's default image. 1 uses the announcement icon, a white background
        // and bordo text. Any other value is used as a drawable resource id.
        if (imagen != -1) {

            if(imagen != 1) {
                ImageView imageCustomToast = (ImageView) layout.findViewById(R.id.imagenToast);
                imageCustomToast.setImageResource(imagen);

            } else {
                ImageView imageCustomToast = (ImageView) layout.findViewById(R.id.imagenToast);
                imageCustomToast.setImageResource(R.drawable.ic_announcement_black_36dp);
                lineLayout.setBackgroundColor(contexto.getResources().getColor(R.color.white));
                textoToast.setTextColor(contexto.getResources().getColor(R.color.bordo));

            }
        }

        // Short duration. The caller is responsible for calling show().
        Toast toast = Toast.makeText(contexto.getApplicationContext(), descripcion, Toast.LENGTH_SHORT);
        return toast;

    }

    /**
     * Esta función obtiene la diagonal en pulgadas para nuestra pantalla del dispositivo Android
     * @param contexto Contexto (nombre del Activity en que estamos).
     * @return Valor de la diagonal de la pantalla
     */
    public static double tabletSize(Context contexto) {
        double diagonal = 0.0;
        try {
            DisplayMetrics dm = contexto.getResources().getDisplayMetrics();
            // Physical size from pixels and real dpi. For example, 1080×1920 at 480 dpi gives 2.25
            // and 4.0 inches, so a diagonal of about 4.59. Any failure returns 0.0.
            float anchoPulgadas = dm.widthPixels / dm.xdpi;
            float altoPulgadas = dm.heightPixels / dm.ydpi;
            diagonal = Math.sqrt(Math.pow(anchoPulgadas, 2) + Math.pow(altoPulgadas, 2));
        } catch (Throwable t) {
        }
        return diagonal;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". Null or unparsable input returns "--". Day and month names
     * follow the default locale.
     */
    public static String  traerFecha (String fecha) {
        String fechaDado = "--";

        try {

            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfOutput = new SimpleDateFormat("E, MMM dd HH:mm:ss");
            Date date = sdfInput.parse(fecha);

            fechaDado = sdfOutput.format(date);


        } catch (Exception exc) {

        }
        return fechaDado;
    }


    public static String obtenerFechaActual() {
        String dateSpinnerTmp = "";
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

            final GregorianCalendar cal = new GregorianCalendar();
            try {
                cal.setTime(new Date());
            } catch (ParseException px) {
                px.printStackTrace();
            }


            dateSpinnerTmp = dateFormatter.format(cal.getTime());

            // Fixed offsets into "dd-MM-yyyy": day at 0–2, month at 3–5, year at 6–10.
            year = Integer.valueOf(dateSpinnerTmp.substring(6, 10));
            month = Integer.valueOf(dateSpinnerTmp.substring(3, 5)) - 1;
            day = Integer.valueOf(dateSpinnerTmp.substring(0, 2));

            // The result is "dd/MM/yyyy" with a trailing space. Returns "" if any step throws.
            dateSpinnerTmp = formatear2Dig(day) + "/" + formatear2Dig(month + 1) + "/" + year + " ";
        } catch (Exception xxx) {
        }
        return dateSpinnerTmp;
    }



    /**
     * Keeps the array order. A single bad element rethrows unchecked and no list is returned.
     */
    public static List<CanchasPickingDao> procesaCanchasPicking(JsonArray jsonCanchas, DatabaseManager dbm, Context applicationContext) {
        try {
            List<CanchasPickingDao> lista = new ArrayList<CanchasPickingDao>();
            Gson g = new Gson();
            for (JsonElement usuario : jsonCanchas) {
                lista.add(g.fromJson(usuario, CanchasPickingDao.class));
            }
            return lista;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Keeps the array order. A single bad element rethrows unchecked and no list is returned.
     */
    public static List<ArticulosPickingDao> procesaArticulosPorCarga(JsonArray jsonArticulos, DatabaseManager dbm, Context applicationContext) {
        try {
            List<ArticulosPickingDao> lista = new ArrayList<ArticulosPickingDao>();
            Gson g = new Gson();
            for (JsonElement usuario : jsonArticulos) {
                lista.add(g.fromJson(usuario, ArticulosPickingDao.class));
            }
            return lista;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Keeps the array order. A single bad element rethrows unchecked and no list is returned.
     */
    public static List<CargasPickingDao> procesaCargasPicking(JsonArray jsonCargas, DatabaseManager dbm, Context applicationContext) {
        try {
            List<CargasPickingDao> lista = new ArrayList<CargasPickingDao>();
            Gson g = new Gson();
            for (JsonElement usuario : jsonCargas) {
                lista.add(g.fromJson(usuario, CargasPickingDao.class));
            }
            return lista;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
