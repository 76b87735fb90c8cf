package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.clases.CallbackObtenerPedidos;
import com.caldavel.chesswms.clases.CallbackRegistraPedido;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.ResultadoImpresion;
import com.caldavel.chesswms.clases.TtArtxPed;
import com.caldavel.chesswms.clases.TtPedidos;
import com.caldavel.chesswms.dao.RegistroPickingDao;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.io.File;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Util extends  Activity {

    public static String TAG = " | UTIL | ";

    private static Util instance;


    /**
     * Prints the order's preparation label on the Bluetooth printer at macadress on a pool thread.
     * Afterwards it reports to call.callImprimir on the UI thread.
     */
    public static void imprimir_etiqueta_zebra(final TtPedidos pedido, final CallbackRegistraPedido call, final Activity actividad, final String macadress) {

        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {

            ProgressDialog pdialog;

            ResultadoImpresion resultadoImpresion=null;
            String mensaje = "";

            int pos_y = -10;
            int interlineado = 30;

            int retOk = 1;

            public Task_imprimeTicket(){
            }

            StringBuilder sb = new StringBuilder();
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(String... params) {

                try{

                    BluetoothPrinterConnection connection = new BluetoothPrinterConnection(macadress);
                    //open the connection - physical connection is established here.
                    connection.open();

                    // Send the data to printer as a byte array.
                    if(connection!=null){

                        String portNamePrint= connection.getFriendlyName();

                        // Only a printer reporting exactly this friendly name receives the label.
                        // For any other device nothing is written, and the Toast is shown from the
                        // background thread.
                        if(portNamePrint.equals("MZ320-1")) {
                            String nombre_operador = "";
                            String fecha_format = "";

                            nombre_operador = Util.cargarPreferencia("usuario", "", actividad);
                            fecha_format= Util.formateaFecha(Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(pedido.getFhinipreparacion()));

                            String strtitulo = "" ;
                            // The header line opens the label block and PRINT ends it. Every
                            // command line ends with \r\n, and the fifth field of each TEXT line
                            // sets its vertical position, stacking the four lines.
                            strtitulo ="! 0 200 200 210 1\r\n";
                            strtitulo += "TEXT 2 0 0 2 "+pedido.getCliente()+" \r\n";//Razón Social 1 linea o 2 (se ajusta el bloque
                            strtitulo += "TEXT 2 0 0 45 PREP. POR:" + nombre_operador + " \r\n";
                            strtitulo += "TEXT 2 0 0 90 F/H PREPARADO:"+fecha_format+" \r\n";
                            strtitulo += "TEXT 2 0 0 140 NUM PREP:"+pedido.getNropreparacion()+" \r\n";
                            strtitulo += " PRINT";

                            //Write the print data to the printer.
                            byte[] configLabel = strtitulo.getBytes();
                            connection.write(configLabel);
                            // Waits half a second after the write so the data goes out before the
                            // connection is closed.
                            Thread.sleep(500);

                            //Close the connection to release resources.
                            try{
                                connection.close();
                            }catch(Exception ig){

                            }

                            resultadoImpresion = new ResultadoImpresion(true, "Impresión enviada. ");
                        }else{
                            Toast.makeText(actividad.getApplicationContext(), "No puedo acceder a la impresión", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (ZebraPrinterConnectionException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }catch (Exception e) {
                    e.printStackTrace();

                }
                // retOk is never changed, so the task always returns 1.
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // The callback always gets a new result built from mensaje, which nothing in the
                // task changes from empty.
                resultadoImpresion = new ResultadoImpresion(true, mensaje);
                call.callImprimir(pedido, resultadoImpresion);
            }

            private void cerrarPDialog(ProgressDialog pdialog){
                if (pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception dx) {

                    }
                }
            }

            public String fixedLengthStringright(String string, int length) {
                // A negative width left-aligns: ("ab", 5) gives "ab   ". Longer strings are not
                // cut.
                return String.format("%1$"+-length + "s", string);
            }

            public String fixedLengthString(String string, int length) {
                // Right-aligns: ("ab", 5) gives "   ab". Longer strings are not cut.
                return String.format("%1$"+length + "s", string);
            }

            /**
             * Scales so the longer side equals maxSize and keeps the ratio. For example, 800x400
             * with maxSize 200 gives 200x100. Square images take the else branch.
             */
            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float)width / (float) height;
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

        Task_imprimeTicket imprimir_ticket=new Task_imprimeTicket();
        try {
            // The pool executor keeps this print from queueing behind other AsyncTasks on the
            // default serial executor.
            imprimir_ticket.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }catch(Exception ex){
            imprimir_ticket.isCancelled();
        }

    }

    /**
     * Only the first dotted number counts: "5.2.1" gives true and "4.9" gives false. The default
     * "0", an empty value and a non-numeric first part all give false.
     */
    public static boolean isVersion5DeERP(Context mcontext) {
        String version = Util.cargarPreferencia("KEY_ES_VERSION_ERP", "0", mcontext);

        // Solo necesitamos el primer número de la versión
        String[] versiones = version.split("\\.");
        try {
            int prim_version = Integer.parseInt(versiones[0]);
            return prim_version >= 5;
        } catch (NumberFormatException e) {
            // En caso de error de parsing, asumimos que no es la versión 5 o superior
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes this device's log file only when the stored date is exactly yesterday. A gap of two
     * or more days keeps the file. On the first run, with no stored date, today is only recorded.
     */
    public static void validacionLogs(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("PreferenciasLog", Context.MODE_PRIVATE);

            // Obtener la fecha actual en formato "yyyy-MM-dd" para evitar problemas de hora
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String fechaActual = sdf.format(new Date());
            // Obtener la fecha guardada en SharedPreferences
            String fechaGuardada = preferences.getString("fecha_log_generado", null);

            // Si la fecha guardada no coincide con la actual, revisar el log anterior
            if (fechaGuardada != null && !fechaGuardada.equals(fechaActual)) {
                // Convertir la fecha guardada en un objeto Date para validar el día anterior
                Date fechaGuardadaDate = sdf.parse(fechaGuardada);

                // Obtener la fecha del día anterior
                Calendar calendarAnterior = Calendar.getInstance();
                // Comparing YEAR and DAY_OF_YEAR on a calendar moved back one day also works
                // across a year change.
                calendarAnterior.add(Calendar.DAY_OF_YEAR, -1);

                // Comparar las fechas comparando el año y día del año

                Calendar calendarGuardada = Calendar.getInstance();
                calendarGuardada.setTime(fechaGuardadaDate);

                // Solo borrar si la fecha guardada es la de ayer
                if (calendarGuardada.get(Calendar.YEAR) == calendarAnterior.get(Calendar.YEAR) &&
                        calendarGuardada.get(Calendar.DAY_OF_YEAR) == calendarAnterior.get(Calendar.DAY_OF_YEAR)) {

                    // Obtener el android_id usando el ContentResolver del contexto
                    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                    // Ruta del archivo de log de ayer
                    String ruta_local_completa = Constantes.RUTA_COMPLETA;
                    String DB_FILE_EXPORT_PATH = Constantes.DB_BACKUP_FILENAME;
                    // The name must match the one used where the log is written, or the file is
                    // not found and nothing is deleted.
                    String logFilePath = ruta_local_completa + DB_FILE_EXPORT_PATH + "_" + android_id + "_log.txt";
                    File logFile = new File(logFilePath);

                    // Si el archivo existe, eliminarlo
                    if (logFile.exists()) {
                        boolean fileDeleted = logFile.delete();
                        if (fileDeleted) {
                            Log.d("LogCleanup", "Archivo de log de ayer eliminado.");
                        }
                    }
                }
            }
            // Guardar la fecha actual en SharedPreferences para que no se vuelva a eliminar hoy
            preferences.edit().putString("fecha_log_generado", fechaActual).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ID is android_id, the current millis and a random UUID joined with no separator. The
     * Timestamp round trip yields the same value as System.currentTimeMillis().
     */
    public static String traerUUID(Context mcontext){
        java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        long ts = timestamp.getTime();

        String android_id = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid = UUID.randomUUID().toString();

        return android_id + ts + uuid;
    }

    /**
     * Negative values are negated, and both 0.0 and -0.0 return 0.0.
     */
    public static float abs(float a){
        return ( a <= 0.0F) ? 0.0F - a : a;
    }

    public static void mostrar_coachMark(final Activity activity,final Context context, int idLayout, final String KeyCoachMark) {


    }




    /**
     * Sends the order's picking state (start, continue or cancel) to the ERP and reports the
     * outcome through callback on the UI thread.
     */
    public static class task_registrar_picking extends AsyncTask<String, String, String> {

        String resultadoConexion = "";
        Activity activity;
        DatabaseManager manager;
        String mensajeAguarde;
        CallbackRegistraPedido callback;


        ArrayList<TtArtxPed> lista_ttArtxPed;

        TtPedidos pedido;
        String msjError;
        int status;
        RegistroPickingDao registro;
        int cantPaquetes;
        boolean cancela;
        boolean _enProcesoPreparacionPedido;
        AlertDialog dialogayudantes;
        Boolean plsig;
        String fecha_sel;
        AlertDialog dialogFinalizaPrep;

        public task_registrar_picking(RegistroPickingDao _registro, TtPedidos _pedido, boolean _cancela, Activity _activity, String _mensajeAguarde, DatabaseManager _manager, CallbackRegistraPedido _callback, ArrayList<TtArtxPed> _listaRegistros, Boolean _enProcesoPreparacionPedido, CallbackObtenerPedidos callObtenerPedidos, AlertDialog _dialogayudantes, Boolean _plsig, String _fecha_sel, int _cantPaquetes, AlertDialog _dialogFinalizaPrep) {
            status = 0;
            cantPaquetes = 0;

            this.registro = _registro;
            this.cancela = _cancela;
            activity = _activity;
            mensajeAguarde = _mensajeAguarde;
            manager = _manager;
            callback = _callback;
            lista_ttArtxPed = _listaRegistros;
            pedido = _pedido;
            this._enProcesoPreparacionPedido = _enProcesoPreparacionPedido;
            this.dialogayudantes = _dialogayudantes;
            this.plsig = _plsig;
            this.fecha_sel = _fecha_sel;
            this.cantPaquetes = _cantPaquetes;
            this.dialogFinalizaPrep = _dialogFinalizaPrep;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... campos) {

            try {

                JSONObject jsonObject = new JSONObject();

                try {
                    String usuario = Util.cargarPreferencia("usuario", "", activity);
                    String password = Util.cargarPreferencia("password", "", activity);

                    String fecha_final = "";
                    String fecha_final_formated = null;
                    try {
                        // fecha_sel may use / or - separators. It is read as dd-MM-yyyy and sent
                        // as yyyy-MM-dd. A null or unparsable value is caught and leaves pdtFec
                        // null, and an empty one also leaves it null.
                        String fecha = fecha_sel;
                        fecha = fecha.replace("/", "-");
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

                        if (fecha != null && !fecha.isEmpty()) {
                            Date date = format.parse(fecha);
                            fecha_final = format1.format(date);
                            fecha_final_formated = fecha_final;
                        }
                    } catch (Exception ed) {
                        ed.printStackTrace();
                    }

                    jsonObject.put("piDep", pedido.getIddepo());
                    jsonObject.put("piCnc", pedido.getIdcancha());
                    jsonObject.put("pcIdPed", pedido.getIdpedido());
                    jsonObject.put("pcEnc", registro.getEncargado());
                    jsonObject.put("piAyu1", registro.getIdayudante1());
                    jsonObject.put("piAyu2", registro.getIdayudante2());
                    jsonObject.put("pcImei", registro.getImei());//TODO REVISAR DE DÓNDE VIENE===
                    jsonObject.put("plIni", _enProcesoPreparacionPedido);//TODO REVISAR DE DÓNDE VIENE====
                    jsonObject.put("plCnc", cancela);
                    jsonObject.put("piPla", pedido.getPlasdis());
                    jsonObject.put("pcUsr", usuario);
                    jsonObject.put("pcClv", password);
                    jsonObject.put("plSig", plsig);
                    // JSONObject.NULL sends pdtFec as an explicit JSON null. With org.json,
                    // putting a Java null would remove the key from the body instead.
                    jsonObject.put("pdtFec", (fecha_final_formated == null) ? JSONObject.NULL : fecha_final_formated);
                    jsonObject.put("piPaq", cantPaquetes);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                PreventaServices preventService = new PreventaServices(activity.getApplicationContext(), 15);
                Call call_erp_finalizar_preparacion = preventService.getServicioPreventa().create(progressInterface.class).erp_picking_actualizarPickeoPedido(requestBody);
                Log.d(TAG, String.valueOf(call_erp_finalizar_preparacion.request().url()));


                guardaLog(TAG + "|erp_picking_actualizarpickeo plSig:" + plsig + " | isInicia:" + _enProcesoPreparacionPedido + "- url:" + call_erp_finalizar_preparacion.request().url(), activity.getApplicationContext());
                // La clave no se guarda en el log
                JSONObject jsonLog = new JSONObject(jsonObject.toString());
                jsonLog.put("pcClv", "***");
                guardaLog(TAG + "|erp_picking_actualizarpickeo " + _enProcesoPreparacionPedido + "- json:" + jsonLog.toString(), activity.getApplicationContext());


                // This is a synchronous call, which is allowed here because it runs on the task's
                // background thread.
                Response response = call_erp_finalizar_preparacion.execute();
                if (response.isSuccessful()) {
                    resultadoConexion = response.body().toString();
                    Log.d(TAG, String.valueOf(resultadoConexion));
                } else {
                    // Both branches set the same text, so every unsuccessful HTTP response is
                    // treated in onPostExecute as a connection failure.
                    if (response.body() != null && response.body().toString().isEmpty()) {
                        resultadoConexion = "java.net.UnknownHostException";
                    } else {
                        resultadoConexion = "java.net.UnknownHostException";
                    }
                }
            } catch (Exception except) {
                except.printStackTrace();

            }
            guardaLog(TAG + "|erp_picking_actualizarpickeo - resultadoconexion:" + resultadoConexion, activity.getApplicationContext());

            return resultadoConexion;
        }

        protected void onPostExecute(String rest) {//Es el resultado del doInBackground
            System.out.println("response:" + rest);
            // For connection-type failures the callback gets false, the generic message and the
            // raw text after " | Err:".
            if (this.resultadoConexion.equals("error_conexion_internet") || this.resultadoConexion.equals("java.net.UnknownHostException") || this.resultadoConexion.contains("Error conexion con servicio progress")) {
                Boolean resultado = false;
                String msjError = activity.getResources().getString(R.string.ups_conectarnos);
                String errordetllado = this.resultadoConexion;

                guardaLog(TAG + "|task_registrar_picking - onPostExecute resultadoConexion:" + resultadoConexion,activity.getApplicationContext());

                callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, msjError + " | Err:" + errordetllado, resultado, dialogayudantes, plsig);
                return;
            }

            if (this.resultadoConexion.equals("error_desconocido")) {
                Boolean resultado = false;
                String msjError = activity.getResources().getString(R.string.ups_conectarnos);
                String errordetllado = this.resultadoConexion;

                guardaLog(TAG + "|task_registrar_picking - onPostExecute [ERROR_DESCONOCIDO] resultadoConexion:" + resultadoConexion,activity.getApplicationContext());

                callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, msjError + " | Err:" + errordetllado, resultado, dialogayudantes, plsig);
                return;
            }

            ResponsettMov respuesta = new ResponsettMov();
            Gson gson = new Gson();

            try {
                // The body must parse as ResponsettMov JSON. Malformed text gives the
                // error_desconocido message.
                respuesta = gson.fromJson(this.resultadoConexion, ResponsettMov.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Boolean resultado = false;
                String msjError = activity.getResources().getString(R.string.error_desconocido);

                callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, msjError, resultado, dialogayudantes, plsig);
                return;
            }

            if (respuesta == null) {
                Boolean resultado = false;
                String msjError = activity.getResources().getString(R.string.error_desconocido);

                callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, msjError, resultado, dialogayudantes, plsig);

            } else {
                // A non-empty pcErr means the ERP rejected the call. Only sin_mascstock is
                // compared against pcErr itself. The other keys are searched in the whole raw
                // response, and two of them match only with their trailing space.
                if (respuesta.response.pcErr != null && !respuesta.response.pcErr.isEmpty()) {

                    String mensaje_error = respuesta.response.pcErr;
                    if (mensaje_error.trim().equals("sin_mascstock")) {//No existe Planilla
                        mensaje_error = "La Planilla de Carga ya no existe en el Sistema";
                    } else if (this.resultadoConexion.contains("usuario_planilla_enpreparacion ")) {//Operador con otra carga en preparación
                        mensaje_error = "El operador tiene otra Carga en preparación sin finalizar";
                    } else if (this.resultadoConexion.contains("usuario_incorrecto ")) {//Otro operador preparando
                        mensaje_error = "El operador logueado no coincide con el operador que está registrado preparando la Carga";
                    } else if (this.resultadoConexion.contains("imei_diferente")) {
                        mensaje_error = "El dispositivo utilizado no es el mismo con el que originalmente inició la preparación";

                    } else if (this.resultadoConexion.contains("sin_pedidos")) {//El pedido ya fue preparado

                        // sin_pedidos is the only rejection routed to
                        // callRegistrPickingFinPreparaciones instead of callRegistrPicking.
                        callback.callRegistrPickingFinPreparaciones(pedido, registro, lista_ttArtxPed, "");
                        return;

                    }
                    lista_ttArtxPed = null;
                    Boolean resultado = false;
                    callback.callRegistrPicking(pedido, registro, null, mensaje_error, resultado, dialogayudantes, plsig);

                } else {
                    // On success the finish dialog is closed before the order is updated.
                    if(dialogFinalizaPrep!=null && dialogFinalizaPrep.isShowing())
                        dialogFinalizaPrep.dismiss();

                    try {


                        lista_ttArtxPed = new ArrayList<TtArtxPed>();
                        lista_ttArtxPed = respuesta.response.ttArtxPed;//Lista de artículos reparto o lista picking ajustado

                        pedido.setRearmar(false);
                        // Cleared first so it stays empty when no order comes back.
                        pedido.setNropreparacion("");
                        guardaLog(TAG + "|task_registrar_picking   -  pedido cli:" + pedido.getCliente() +"  Nropreparacion:"+pedido.getNropreparacion(),activity);
                        guardaLog(TAG + "|task_registrar_picking   - _pedido cli:" + respuesta.response.ttPedidos.get(0).getCliente() +"  Nropreparacion:"+respuesta.response.ttPedidos.get(0).getNropreparacion(),activity);
                        // The ERP's values are copied onto the caller's own pedido, so the caller
                        // sees the updated fields.
                        if(respuesta.response!=null && respuesta.response.ttPedidos!=null && !respuesta.response.ttPedidos.isEmpty()){

                            TtPedidos _pedido = respuesta.response.ttPedidos.get(0);
                            pedido.setNropreparacion(_pedido.getNropreparacion());
                            pedido.setIdentificador(_pedido.getIdentificador());
                            pedido.setIdcancha(_pedido.getIdcancha());
                            pedido.setEstado(_pedido.getEstado());
                            pedido.setIdpedido(_pedido.getIdpedido());
                            pedido.setRearmar(_pedido.getRearmar());
                            pedido.setFhinipreparacion(_pedido.getFhinipreparacion());
                            pedido.setCliente(respuesta.response.ttPedidos.get(0).getCliente());
                        }
                        Util.cargarPreferencia("KEY_FECHA_PICKING", "", activity);
                        Util.cargarPreferencia("KEY_DEPO_PICKING", "", activity);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Boolean resultado = false;
                        String msjError = "La consulta no devolvió resultados (4)";

                        callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, msjError, resultado, dialogayudantes, plsig);
                        return;
                    }
                    // true reaches the callback only when plIni was sent as false. When
                    // preparation is starting, the callback gets false with no error message, even
                    // on success.
                    if (!_enProcesoPreparacionPedido) {
                        callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, null, true, dialogayudantes, plsig);

                    } else {
                        Boolean resultado = false;
                        callback.callRegistrPicking(pedido, registro, lista_ttArtxPed, null, resultado, dialogayudantes, plsig);

                    }
                }
            }
        }

    }

    /**
     * Empty JSON strings become null. Every other element goes to the default deserialization for
     * the target type.
     */
    public final class EmptyStringAsNullTypeAdapter<T> implements JsonDeserializer<T> {

        private EmptyStringAsNullTypeAdapter() {
        }

        @Override
        public T deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
            if (jsonElement.isJsonPrimitive()) {
                final JsonPrimitive asJsonPrimitive = jsonElement.getAsJsonPrimitive();
                if (asJsonPrimitive.isString()) {
                    final String s = asJsonPrimitive.getAsString();
                    if (s.isEmpty()) {
                        return null;
                    }
                }
            }

            return context.deserialize(jsonElement, type);
        }

    }

    /**
     * Adaptador: serializa el Boolean como booleano y al deserializar
     * toma el entero 1 como true.
     */
    public static class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

        @Override
        public JsonElement serialize(Boolean aBoolean, Type typeOfSrc, JsonSerializationContext context) {
            // A null Boolean is written as false.
            return new JsonPrimitive(Boolean.TRUE.equals(aBoolean));
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Only the integer 1 gives true, and any other number gives false. A string "1" also
            // gives true, because getAsInt parses strings. A JSON true or false makes getAsInt
            // throw NumberFormatException.
            return json.getAsInt() == 1;
        }
    }

}
