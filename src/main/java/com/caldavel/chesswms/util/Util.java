package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.entidad.ErrorVO;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Util extends Activity {

    /**
     *
     * CLASE UTIL POR DONDE PASA TODO LO GENERICO QUE SE UTILIZARA EN TODAS LAS VISTAS
     *
     */

    /**
     * Constantes
     */

    //Key configuracion empresa
    public static final String CONFIG_EMPRESA = "CONFIG_EMPRESA";

    //TAG DEL UTIL
    public static String TAG = " | UTIL | ";
    public static Context ctx;

    //Key de primera entrada segun la version de la app
    public static String KEY_FIRSTENTRY_1;

    //Key preferencias usuario
    public static final String KEY_COUNT_USES = "KEY_COUNT_USES";

    //NOMBRE PROPIO DE LA SHARED
    public static final String sharedPrefkey = "sharedSamDeposito";

    //VERSION APP
    private static String numeroVersion;

    //CONSTRUCTOR DEL UTIL
    public Util(Context ctx) {
        try {
            KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_" + ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_0";
            e.printStackTrace();
        }
    }


    /**
     * Constantes de la impresora bluetooth
     */

    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    public static BluetoothAdapter bluetooth_adapter = null;

    private static int day, month, year;

    /**
     * Patron Singleton
     */

    // Instanciación única
    private static Util instance;

    //GET INSTANCE UTIL
    public static Util getInstanceUtil() {
        return instance;
    }

    //INICIALIZAR EL UTIL SI ES NULO SI NO NO HACE NADA
    public static void init(Context ctx) {
        if (null == instance) {
            instance = new Util(ctx);
            try {
                Util.numeroVersion = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                numeroVersion = "";
                e.printStackTrace();
            }
        }
    }

    /**
     * Codigo de herramientas genericas
     **/

    /**
     * Metodo para cambiar el color del boton a 'Atras' de la appBar
     */
    public static Drawable changeBackArrowColor(Context context, int color) {
        try {
            int drawableId = context.getResources().getIdentifier(
                    "abc_ic_ab_back_material", "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            return drawable;
        } catch (Exception e) {
            return null;
        }

    }

    public static Bitmap traerImagenPerfil(Activity actividad) {
        Bitmap foto = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        foto = BitmapFactory.decodeFile(Constantes.RUTA_COMPLETA
                + Constantes.NOMBRE_IMG_PERFIL, options);

        if (foto == null) {
            foto = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.signin2logo);
        }

        return foto;
    }

    public static void guardaImagen(Bitmap bmp) {

        File file = new File(Constantes.RUTA_COMPLETA_INTERNA);

        try {
            File dir = new File(Constantes.RUTA_COMPLETA);
            boolean isDirectoryCreated = dir.mkdirs();
            Log.d("MAKE DIR", "" + isDirectoryCreated);
            dir.mkdirs();

        } catch (Exception e) {
            Log.d("MAKE DIR", e.getMessage().toString());
        }

        try {
            if (file.canWrite()) {
                file = new File(Constantes.RUTA_COMPLETA
                        + Constantes.NOMBRE_IMG_PERFIL);

                if (!file.exists()) {
                    file.createNewFile();
                }

                try {
                    OutputStream fOut = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,
                    "******* File not found. Did you"
                            + " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public static void getDialog_errorJSON(Spanned mensage, Activity actividad) {

        AlertDialog.Builder alert = new AlertDialog.Builder(actividad);
        alert.setTitle(actividad.getString(R.string.error_procesando_datos));

        alert.setMessage(mensage);
        alert.setPositiveButton(android.R.string.ok, null);

        alert.setCancelable(false).create();

        alert.show();
    }

    /**
     * Metodo que chequea unidad de almacenamiento externo SD
     *
     * @return true o false en funcion de si tiene disponibilidad de escritura o no
     */
    public static boolean chequeaSoporteExterno() {

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        } else {
            Log.i("err", "State=" + state + " Not good");
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        Log.i("UTIL", "Available=" + mExternalStorageAvailable
                + " Writeable=" + mExternalStorageWriteable
                + " State" + state);

        if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
            return false;
        }

        return true;

    }

    /**
     * Metodo que guarda preferencia
     */
    public static void guardarPreferencia(String key, String datos, Context c) {
        SharedPreferences preferencias = c.getSharedPreferences(sharedPrefkey,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(key, datos);
        editor.commit();
    }

    /**
     * Metodo que recoge preferencia
     */
    public static String cargarPreferencia(String key, String datos, Context c) {
        SharedPreferences preferencias = c.getSharedPreferences(sharedPrefkey,
                Context.MODE_PRIVATE);
        datos = preferencias.getString(key, datos);
        return datos;
    }

    /**
     * Metodo que devuelve silos emails son validos o no
     */
    public final static boolean esEmailValido(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static String formateaFecha(Date resDate) {
        String strResDate = "";

        try {
            strResDate = new SimpleDateFormat("dd/MM/yyyy HH:mm")
                    .format(resDate);
        } catch (Exception e) {
            strResDate = "";
        }

        return strResDate;
    }

    public static String formateaFechaSinHora(Date resDate) {
        String strResDate = "";

        try {
            strResDate = new SimpleDateFormat("dd/MM/yyyy")
                    .format(resDate);
        } catch (Exception e) {
            strResDate = "";
        }

        return strResDate;
    }

    public static String ConvertirASha(String password) {

        try {

            MessageDigest sha1 = null;
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.reset();
            byte[] byteData;
            byteData = sha1.digest(password.getBytes("UTF-8"));
            return byteToHex(byteData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    public static String sha1(String s, String keyString) throws Exception {

        SecretKeySpec key = new SecretKeySpec(keyString.getBytes("UTF-8"), "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(key);

        byte[] bytes = mac.doFinal(s.getBytes("UTF-8"));

        return new BigInteger(1, bytes).toString(16);
    }

    public static byte[] encode(byte[] b) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputStream b64 = MimeUtility.encode(os, "base64");
        b64.write(b);
        b64.close();
        return os.toByteArray();
    }




    public static JsonArray procesarJson(String tagObject, String data) {

        JsonArray res = null;

        //TRATAMIENTO PARA JSON
        data = data.replace("\\", " ");

        try {
            String tOB = "\"" + tagObject + "\":[{";
            int positionStartObject = 0;
            int positionEndObject = 0;

            String dataTmp = "";
            if (data.length() > 1) {

                positionStartObject = data.indexOf(tOB, 1);

                if (positionStartObject == -1) {
                    res = new JsonArray();
                } else {
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + 9);

                    if (positionEndObject != -1) {

                        dataTmp = data.substring(positionStartObject
                                + 8, positionEndObject + 2);

                    }

                    res = new JsonParser().parse(dataTmp).getAsJsonArray();
                }
            }
        } catch (Exception e) {
            res = null;
        }

        return res;

    }

    public static JsonArray procesarJsonOK(String tagObject, String data) {

        JsonArray res = null;

        try {
            String tOB = "\"" + tagObject + "\":[{";
            int positionStartObject = 0;
            int positionEndObject = 0;

            String dataTmp = "";
            if (data.length() > 1) {

                positionStartObject = data.indexOf(tOB, 1);

                if (positionStartObject == -1) {
                    res = new JsonArray();
                } else {
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + 8);

                    if (positionEndObject != -1) {

                        dataTmp = data.substring(positionStartObject
                                + 7, positionEndObject + 2);

                    }

                    res = new JsonParser().parse(dataTmp).getAsJsonArray();
                }
            }
        } catch (Exception e) {
            res = null;
        }

        return res;

    }

    public static JsonArray procesarJsonGenerico(String tagObject, String data) {

        JsonArray res = null;

        try {
            String tOB = "\"" + tagObject + "\":[{";
            int positionStartObject = 0;
            int positionEndObject = 0;

            String dataTmp = "";
            if (data.length() > 1) {

                positionStartObject = data.indexOf(tOB, 1);

                if (positionStartObject == -1) {
                    res = new JsonArray();
                } else {
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + tagObject.length() + 4);

                    if (positionEndObject != -1) {

                        dataTmp = data.substring(positionStartObject
                                + tagObject.length() + 3, positionEndObject + 2);

                    }

                    if (tagObject.equals("ttOK"))
                        dataTmp = dataTmp.replace("OK", "result");

                    res = new JsonParser().parse(dataTmp).getAsJsonArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;

    }

    public static ErrorVO ConvertirJsonAErrorVO(String topic, String tagObject,
                                                String data) {
        ErrorVO errorVO = new ErrorVO();

        try {
            String tOB = "\"" + tagObject + "\":[{";
            int positionStartObject = 0;
            int positionEndObject = 0;

            String dataTmp = "";
            if (data.length() > 1) {

                positionStartObject = data.indexOf(tOB, 1);

                if (positionStartObject == -1) {
                    errorVO.setDescripcion("");

                    return errorVO;
                } else {
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + 9);

                    if (positionEndObject != -1) {

                        dataTmp = data.substring(positionStartObject
                                + 8, positionEndObject + 2);

                    }
                }

            }

            errorVO = new Gson().fromJson(new JsonParser().parse(
                    dataTmp).getAsJsonArray().get(0), ErrorVO.class);
        } catch (Exception e) {
            errorVO = new ErrorVO();


            if (data.equals("error_conexion_internet")) {
                errorVO.setDescripcion("error_conexion_internet");
            } else if (data.contains("java.net.UnknownHostException")) {
                errorVO.setDescripcion("error_conexion_host");
            } else {
                errorVO.setDescripcion("error_desconocido");
            }
        }

        return errorVO;
    }

    public static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextInt() != 0;
                case STRING:
                    return Boolean.parseBoolean(in.nextString());
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    public static final TypeAdapter<Double> stringAsFloatAdapter = new TypeAdapter<Double>() {
        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            if (value == null) {
                out.value(0.0);
            } else {
                out.value(value);
            }
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextDouble();
                case STRING:
                    Log.d(TAG, " read " + peek.toString() + " nextstring " + in.nextString());
                    return 0.0;
                default:
                    return 0.0;
            }
        }
    };

    public static String[] ordernarArrayInt(int[] arrayDepositoBuenEstado) {

        if(arrayDepositoBuenEstado != null && arrayDepositoBuenEstado.length>0) {
            Arrays.sort(arrayDepositoBuenEstado);

            String arrayString = Arrays.toString(arrayDepositoBuenEstado);
            arrayString = arrayString.substring(1, arrayString.length() - 1);

            String[] delimited = arrayString.split(", ");
            System.out.println(Arrays.toString(delimited));

            return delimited;
        }else{
            return null;
        }
    }



    public static void dialogGenericoOK_procesoCompleto(
            final Activity actividad, String title, String mensaje, final int proceso) {

        try {
            final Dialog cdialog = new Dialog(actividad);
            cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            cdialog.setContentView(R.layout.dialog_generico_url);
            cdialog.setCancelable(false);

            if (cdialog.getWindow() != null) {
                try {
                    Window window = cdialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TextView title_tv = (TextView) cdialog
                    .findViewById(R.id.dialog_generico_ok_textview_title);

            TextView text = (TextView) cdialog
                    .findViewById(R.id.dialog_generico_ok_textview_text);

            TextView txtUrl = (TextView) cdialog
                    .findViewById(R.id.txtUrlConexion);

            Button ok_btn = (Button) cdialog
                    .findViewById(R.id.dialog_generico_ok_ok);

            text.setText(mensaje);
            title_tv.setText(title);
            if (!title.contains("Error")) {
                if (!Util.cargarPreferencia("COD_URL", "", actividad).equals("")) {
                    txtUrl.setVisibility(View.VISIBLE);
                    txtUrl.setText(Util.cargarPreferencia("COD_URL", "", actividad));
                }
            }

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (proceso == 1) {

                        try {
                            Intent sendDataCarro = new Intent(
                                    "KEY_BROADCAST_CONFIGURACION");

                            sendDataCarro
                                    .putExtra(
                                            "KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ",
                                            "KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ");

                            actividad.getApplicationContext().sendBroadcast(
                                    sendDataCarro);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    cdialog.cancel();
                }
            });

            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogGenericoOKNoCierra(final Activity actividad, final String title,
                                                final String mensaje) {

        try {
            String textoBoton = actividad.getString(R.string.si);
            if (title != null && title.equals(actividad.getString(R.string.recuento))) {
                textoBoton = "Aceptar";
            }

            new AlertDialog.Builder(actividad)
                    .setMessage(mensaje)
                    .setPositiveButton(textoBoton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton("", null)
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void alertDialogGenericoOK(Activity actividad, String title, String mensaje) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(actividad);
            alert.setTitle(title);
            alert.setMessage(mensaje);
            alert.setPositiveButton(android.R.string.ok, null);

            alert.setCancelable(false).create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void alertDialogGenericoOKSinTitulo(Activity actividad, String mensaje) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(actividad);
            alert.setMessage(mensaje);
            alert.setPositiveButton(android.R.string.ok, null);

            alert.setCancelable(false).create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogGenericoOK(final Activity actividad, final String title,
                                        final String mensaje) {

        try {
            String textoBoton = actividad.getString(R.string.aceptar);
            if (title != null && title.equals(actividad.getString(R.string.recuento))) {
                textoBoton = "Aceptar";
            }

            new AlertDialog.Builder(actividad)
                    .setTitle(title)
                    .setMessage(mensaje)
                    .setPositiveButton(textoBoton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.cancel();

                                // Tras un recuento se cierra la ventana
                                if (title != null && title.equals(actividad.getString(R.string.recuento))) {
                                    actividad.finish();
                                }
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton("", null)
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogGenericoOKConFinish(final Activity actividad, String title,
                                                 String mensaje) {

        new AlertDialog.Builder(actividad)
                .setMessage(mensaje)
                .setPositiveButton(actividad.getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.cancel();
                            actividad.finish();
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton("", null)
                .create()
                .show();
    }

    public static String convertirListAGson(List lista, String tituloMapa) {
        String json = "";

        try {
            Map<String, Object> mapa = new HashMap<>();
            mapa.put(tituloMapa, lista);
            json = new Gson().toJson(mapa);
        } catch (Exception e) {
        }

        return json;
    }

    public static List<NameValuePair> agregarParametrosNVPS(Vector<String> nombreParametro,
                                                           Vector<String> contenidoParametro) {

        List<NameValuePair> nvps = new ArrayList<>();
        HashMap<String, String> mapa = new HashMap<>();

        try {
            if (contenidoParametro.size() == nombreParametro.size()) {
                for (int i = 0; i < contenidoParametro.size(); i++) {
                    mapa.put(nombreParametro.get(i), contenidoParametro.get(i));
                }
            }

            for (Map.Entry<String, String> entry : mapa.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey().toString(),
                        entry.getValue().toString()));
            }

            return nvps;
        } catch (Exception e) {
            Log.e("***ERROR-NVPS", e.getMessage());
            return null;
        }
    }

    public static String convertirParametrosParaServicio(Vector<String> nombreParametro,
                                                         Vector<String> contenidoParametro) {

        HashMap<String, String> mapa = new HashMap<>();

        try {
            if (contenidoParametro.size() == nombreParametro.size()) {
                for (int i = 0; i < contenidoParametro.size(); i++) {
                    mapa.put(nombreParametro.get(i), contenidoParametro.get(i));
                }
            }

            // Formato clave=valor separado por '&'
            Iterator<Map.Entry<String, String>> iterator = mapa.entrySet().iterator();
            String parametros = "";
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String separador = iterator.hasNext() ? "&" : "";
                parametros = parametros + entry.getKey().toString() + "="
                        + entry.getValue().toString() + separador;
            }

            return parametros;
        } catch (Exception e) {
            return null;
        }
    }


}
