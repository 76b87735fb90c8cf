/*
 * Collects the app's shared static helpers: preference storage, dialogs, date and number
 * formatting, SHA-1 and HMAC hashing, file logging and database backup, and Bluetooth ticket
 * printing. Server data arrives as JSON text or Gson trees. The procesarJson family cuts an array
 * out of the text, the procesa* parsers turn it into entity objects, and DatabaseManager stores
 * them, while progress goes out as implicit broadcasts. The calcular* family turns bulto and
 * suelto counts into "bulto.suelto" display text by carrying whole bultos out of the loose units.
 * Static state is shared across the app: init must run once to set the version sent by
 * obtenerNameValuePairs, ctx backs logging when a caller passes null, and the printer driver and
 * adapter fields persist between print calls. Nested AsyncTask classes run printing and the
 * picking registration off the UI thread and report back through callbacks.
 */
package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.clases.CallbackObtenerPedidos;
import com.caldavel.chesswms.clases.CallbackRegistraPedido;
import com.caldavel.chesswms.clases.Changelog;
import com.caldavel.chesswms.clases.ResponsettMov;
import com.caldavel.chesswms.clases.ResultQuery;
import com.caldavel.chesswms.clases.ResultadoImpresion;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.clases.TtArtXPlanilla;
import com.caldavel.chesswms.clases.TtArtxPed;
import com.caldavel.chesswms.clases.TtCab;
import com.caldavel.chesswms.clases.TtCanchas;
import com.caldavel.chesswms.clases.TtCargas;
import com.caldavel.chesswms.clases.TtPedidos;
import com.caldavel.chesswms.dao.Almacen;
import com.caldavel.chesswms.dao.AlmacenArticulo;
import com.caldavel.chesswms.dao.Articulo;
import com.caldavel.chesswms.dao.ArticuloAcumulado;
import com.caldavel.chesswms.dao.ArticulosPickingDao;
import com.caldavel.chesswms.dao.CanchasPickingDao;
import com.caldavel.chesswms.dao.CargasPickingDao;
import com.caldavel.chesswms.dao.Chofer;
import com.caldavel.chesswms.dao.Deposito;
import com.caldavel.chesswms.dao.Filtro;
import com.caldavel.chesswms.dao.LoteRemitoDeposito;
import com.caldavel.chesswms.dao.MovimientoStock;
import com.caldavel.chesswms.dao.PersonalPickingDao;
import com.caldavel.chesswms.dao.Presentaciones;
import com.caldavel.chesswms.dao.Proveedor;
import com.caldavel.chesswms.dao.ProveedorArticulo;
import com.caldavel.chesswms.dao.RegistroPickingDao;
import com.caldavel.chesswms.dao.Seguridad;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.dao.TtList;
import com.caldavel.chesswms.dao.VaciosRemito;
import com.caldavel.chesswms.dao.ttCentrosCarga;
import com.caldavel.chesswms.dao.ttSincro;
import com.caldavel.chesswms.dao.ttTiposViajes;
import com.caldavel.chesswms.entidad.Ajuste;
import com.caldavel.chesswms.entidad.ArticuloMovimiento;
import com.caldavel.chesswms.entidad.CargaDescargaVO;
import com.caldavel.chesswms.entidad.DescargaVO;
import com.caldavel.chesswms.entidad.ErrorVO;
import com.caldavel.chesswms.entidad.MovimientoVO;
import com.caldavel.chesswms.entidad.Parametro;
import com.caldavel.chesswms.entidad.RecuentoUsrDetalleVo;
import com.caldavel.chesswms.entidad.RecuentoVO;
import com.caldavel.chesswms.entidad.Remito;
import com.caldavel.chesswms.entidad.ttCab;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reportes.Util.DatosVendedorVO;
import com.caldavel.chesswms.servicio.retrofit.PreventaServices;
import com.caldavel.chesswms.servicio.retrofit.progressInterface;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeUtility;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * All members are static. INPUT_METHOD_SERVICE is used unqualified and resolves to the constant
 * inherited from Context through Activity.
 * Every member shown is static, so calls need no instance of this Activity.
 */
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
    /**
     * Tag used with Log.d.
     */
    public static String TAG = " | UTIL | ";
    /**
     * Read in this file only by the error path of calcularCantidadesDescargadasAjuste. It must be
     * set before that path runs.
     * Fallback context for guardaLog when the caller passes null. If this is also null, nothing is
     * written.
     * Shared by static helpers for logging and as the Context passed to the parsers. It may be
     * null.
     */
    public static Context ctx = null;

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
        // Builds the first-entry preference key from the installed version name, so each app
        // version gets its own key. Every construction overwrites this static field. An unknown
        // package falls back to the fixed "_0" suffix and prints the stack trace instead of
        // failing.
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
    /**
     * Shared by both print methods and by the getters and setters near the end of the class. The
     * print methods replace these fields only with non-null arguments, so the last adapter and
     * driver handed in stay in use for every later print until something replaces them.
     */
    public static BluetoothAdapter bluetooth_adapter = null;

    /**
     * Set on every call of obtenerFechaActual. Month is stored 0-based, as Calendar uses it.
     */
    private static int year;
    private static int month;
    private static int day;

    /**
     * Patron Singleton
     */

    // Instanciación única
    private static Util instance;

    //GET INSTANCE UTIL
    public static Util getInstanceUtil() {
        // Returns null until init has run, because nothing else assigns instance.
        return instance;
    }

    //INICIALIZAR EL UTIL SI ES NULO SI NO NO HACE NADA
    public static void init(Context ctx) {
        // Only the first call builds the instance and reads the version. Later calls change
        // nothing, even when they pass another Context.
        if (null == instance) {
            instance = new Util(ctx);
            try {
                // numeroVersion is later sent as the "ver" parameter by obtenerNameValuePairs, so
                // init must run before that call. An unknown package leaves it empty and prints
                // the trace.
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
        // The back-arrow drawable is looked up by name in the app's own resources, so it must be
        // packaged with the app. A missing name gives id 0, getDrawable then throws, and the
        // method returns null, so callers must be ready for null.
        try {
            int drawableId = context.getResources().getIdentifier(
                    "abc_ic_ab_back_material", "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(drawableId);
            // SRC_ATOP paints color over the arrow's opaque pixels only and keeps its transparent
            // background transparent.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            return drawable;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reads the saved profile picture from RUTA_COMPLETA plus NOMBRE_IMG_PERFIL, the same path
     * guardaImagen writes. When the file is missing or cannot be decoded, decodeFile returns null
     * and the bundled signin2logo image is used instead.
     */
    public static Bitmap traerImagenPerfil(Activity actividad) {
        Bitmap foto = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel, so a large picture costs
        // more memory than a 16-bit config would.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        foto = BitmapFactory.decodeFile(Constantes.RUTA_COMPLETA
                + Constantes.NOMBRE_IMG_PERFIL, options);

        if (foto == null) {
            foto = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.signin2logo);
        }

        return foto;
    }

    /**
     * Saves bmp as PNG at the path traerImagenPerfil reads. Every error is printed and swallowed,
     * so the caller gets no signal that the save failed.
     */
    public static void guardaImagen(Bitmap bmp) {

        File file = new File(Constantes.RUTA_COMPLETA_INTERNA);

        try {
            File dir = new File(Constantes.RUTA_COMPLETA);
            // mkdirs returns false both on failure and when the folder already exists, so the
            // logged value cannot tell those two cases apart. The second call repeats the attempt
            // and ignores its result.
            boolean isDirectoryCreated = dir.mkdirs();
            Log.d("MAKE DIR", "" + isDirectoryCreated);
            dir.mkdirs();

        } catch (Exception e) {
            Log.d("MAKE DIR", e.getMessage().toString());
        }

        try {
            // Writability is checked on RUTA_COMPLETA_INTERNA, not on the folder the picture goes
            // to. When that check is false, nothing is written and nothing is reported.
            if (file.canWrite()) {
                file = new File(Constantes.RUTA_COMPLETA
                        + Constantes.NOMBRE_IMG_PERFIL);

                if (!file.exists()) {
                    file.createNewFile();
                }

                try {
                    // FileOutputStream truncates an existing file, so a previous picture is
                    // replaced completely. For PNG the quality value 100 is ignored, since PNG is
                    // lossless.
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

    /**
     * Shows mensage as styled text under the error_procesando_datos title, with one OK button that
     * only closes the dialog. setCancelable(false) stops the back key and outside taps from
     * dismissing it, so OK is the only way out.
     */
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

        // Makes the same decision as checkExternalMedia: only MEDIA_MOUNTED gives true. The two
        // flags exist so the log line can report availability and writability separately.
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
        // Every helper preference lives in the one private file named by sharedPrefkey, which
        // cargarPreferencia reads. commit writes synchronously on the calling thread and its
        // result is ignored, so a failed write goes unnoticed.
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
        // datos is only the default returned when key is absent. A key stored in this file under
        // another type than String makes getString throw ClassCastException to the caller.
        SharedPreferences preferencias = c.getSharedPreferences(sharedPrefkey,
                Context.MODE_PRIVATE);
        datos = preferencias.getString(key, datos);
        return datos;
    }

    /**
     * Metodo que devuelve silos emails son validos o no
     */
    public final static boolean esEmailValido(CharSequence target) {
        // Patterns.EMAIL_ADDRESS must match the whole text, so leading or trailing spaces make the
        // address invalid.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static String formateaFecha(Date resDate) {
        String strResDate = "";

        try {
            // Uses the default locale and time zone. A null date makes format throw, and the catch
            // turns that into an empty string.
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
            // Same handling as formateaFecha without the time part. A null date also gives an
            // empty string.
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
            // Returns the SHA-1 digest of the UTF-8 bytes as 40 lowercase hex characters. Only the
            // two checked exceptions are caught and turned into an empty result, so a null
            // password throws NullPointerException to the caller.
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
        // %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes "0a". Every
        // byte gives exactly two characters, and the order of the input is kept.
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    public static String sha1(String s, String keyString) throws Exception {

        // Despite the name, this is an HMAC-SHA1 keyed with keyString, not a plain SHA-1 of s.
        // Both strings are taken as UTF-8 bytes.
        SecretKeySpec key = new SecretKeySpec(keyString.getBytes("UTF-8"), "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(key);

        byte[] bytes = mac.doFinal(s.getBytes("UTF-8"));

        // Signum 1 reads the bytes as a positive number, but toString(16) drops leading zeros. The
        // text can therefore be shorter than 40 characters, and it differs from byteToHex output
        // for the same bytes.
        return new BigInteger(1, bytes).toString(16);
    }

    public static byte[] encode(byte[] b) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The base64 encoder from MimeUtility writes MIME-style output, which breaks long results
        // into lines. Closing b64 flushes the last padded group, so toByteArray must come after
        // close.
        OutputStream b64 = MimeUtility.encode(os, "base64");
        b64.write(b);
        b64.close();
        return os.toByteArray();
    }




    /**
     * Extracts the first JSON array of objects under tagObject by string search, without parsing
     * the whole document. The slice offsets are fixed for a five-character tag such as "ttDet". It
     * returns null for input of one character or less or on any failure, and an empty array when
     * the tag is absent.
     */
    public static JsonArray procesarJson(String tagObject, String data) {

        JsonArray res = null;

        //TRATAMIENTO PARA JSON
        data = data.replace("\\", " ");

        // Backslashes were turned into spaces above, so escape sequences inside string values do
        // not reach the parser as escapes.
        try {
            String tOB = "\"" + tagObject + "\":[{";
            int positionStartObject = 0;
            int positionEndObject = 0;

            String dataTmp = "";
            if (data.length() > 1) {

                // The search starts at index 1, so a match at index 0 is ignored.
                positionStartObject = data.indexOf(tOB, 1);

                if (positionStartObject == -1) {
                    res = new JsonArray();
                } else {
                    // The array ends at the first "}]" after its opening brace, so a nested array
                    // of objects inside it would end the slice early. If no "}]" exists, dataTmp
                    // stays empty, the parse below throws, and the result is null.
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + 9);

                    if (positionEndObject != -1) {

                        // With a five-character tag at p, '"' is at p, the tag at p+1 to p+5, '"'
                        // at p+6, ':' at p+7, '[' at p+8 and '{' at p+9. The slice runs from that
                        // '[' through the closing "}]", hence the end index positionEndObject + 2.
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

    /**
     * Same search and failure rules as procesarJson, but the offsets 7 and 8 fit a four-character
     * tag such as "ttOK". Backslashes are left untouched here.
     */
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

    /**
     * Generic form of procesarJson and procesarJsonOK: the offsets come from the tag length, so
     * any tag name works. Failures are printed and give null, an absent tag gives an empty array.
     */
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
                    // For a tag of n characters, tOB is n + 5 long. The '[' sits at p + n + 3 and
                    // the '{' at p + n + 4, where the "}]" search starts. Example: "ttOK" gives 7
                    // and 8, the same numbers procesarJsonOK uses.
                    positionEndObject = data.indexOf("}]",
                            positionStartObject + tagObject.length() + 4);

                    if (positionEndObject != -1) {

                        dataTmp = data.substring(positionStartObject
                                + tagObject.length() + 3, positionEndObject + 2);

                    }

                    // The rename is plain text replacement, so "OK" anywhere in the slice, in keys
                    // or inside values, becomes "result".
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

    /**
     * Reads the first object of the tagObject array into an ErrorVO, using the five-character-tag
     * offsets of procesarJson. An absent tag gives an empty description. Any other failure,
     * including data of one character or less, falls to the catch, which classifies the raw data.
     * topic is not read.
     */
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

            // Only element 0 is read, and extra objects in the array are ignored.
            errorVO = new Gson().fromJson(new JsonParser().parse(
                    dataTmp).getAsJsonArray().get(0), ErrorVO.class);
        } catch (Exception e) {
            errorVO = new ErrorVO();


            // The classification looks at the raw data, not at the exception: the exact text
            // "error_conexion_internet", any text containing UnknownHostException, or anything
            // else as error_desconocido.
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

    /**
     * Accepts booleans, numbers and strings on read, but always writes a JSON boolean, so a value
     * read from 1 is written back as true, not as 1.
     */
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
                    // Any nonzero integer, including -1, gives true. A non-integer number such as
                    // 1.5 makes nextInt throw NumberFormatException, which ends the Gson parse.
                    return in.nextInt() != 0;
                case STRING:
                    // parseBoolean is true only for "true" in any case, so the string "1" gives
                    // false here, unlike the number 1.
                    return Boolean.parseBoolean(in.nextString());
                default:
                    // Arrays and objects throw, which ends the whole Gson parse.
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    /**
     * Writes null as 0.0, so a null does not survive a write and read round trip. Reads numbers as
     * doubles and JSON null as null.
     */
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
                    // The nextString call inside the log message is what consumes the string
                    // token, so removing the log line would leave the reader stuck. The value is
                    // discarded and 0.0 returned, even for numeric text such as "3.5".
                    Log.d(TAG, " read " + peek.toString() + " nextstring " + in.nextString());
                    return 0.0;
                default:
                    return 0.0;
            }
        }
    };

    public static String[] ordernarArrayInt(int[] arrayDepositoBuenEstado) {

        // Sorts the caller's array in place, then goes through text: {3, 1, 2} becomes "[1, 2,
        // 3]", then "1, 2, 3", then {"1", "2", "3"}. Null or empty input returns null, not an
        // empty array.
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



    /**
     * Shows a custom dialog from dialog_generico_url with title, message and one OK button, which
     * back and outside taps cannot close. proceso 1 also broadcasts a close-window request when OK
     * is pressed. Any failure while building the dialog is printed and nothing is shown.
     */
    public static void dialogGenericoOK_procesoCompleto(
            final Activity actividad, String title, String mensaje, final int proceso) {

        try {
            final Dialog cdialog = new Dialog(actividad);
            cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            cdialog.setContentView(R.layout.dialog_generico_url);
            cdialog.setCancelable(false);

            // Gravity is set before show, so the dialog is centred whatever the theme places by
            // default.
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
            // The saved service URL from COD_URL is shown only for titles that do not contain
            // "Error" and only when a URL is saved. Otherwise the URL view keeps the visibility
            // set in the layout.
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

                            // Both the extra name and its value end in a space, so a receiver must
                            // read that exact key, trailing space included.
                            sendDataCarro
                                    .putExtra(
                                            "KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ",
                                            "KEY_BROADCAST_CONFIGURACION_CERRARVENTANA ");

                            // The broadcast goes through the application context. A failure here
                            // is printed, and the dialog still closes below.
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

    /**
     * Shows mensaje with one positive button. title only picks the button label and is never
     * displayed. The button just cancels the dialog, and the activity stays open.
     */
    public static void dialogGenericoOKNoCierra(final Activity actividad, final String title,
                                                final String mensaje) {

        try {
            String textoBoton = actividad.getString(R.string.si);
            // A title equal to the recuento string switches the label from the si resource to
            // "Aceptar".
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

    /**
     * Title, message and an OK button that only closes the dialog. setCancelable(false) keeps back
     * and outside taps from closing it, and failures are printed instead of thrown.
     */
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

    /**
     * Same as alertDialogGenericoOK without a title.
     */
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

    /**
     * Unlike dialogGenericoOKNoCierra, the title is shown. A recuento title both changes the
     * button label and finishes the activity when OK is pressed.
     */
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

    /**
     * title is not shown. Pressing the si button closes the dialog and finishes actividad. Nothing
     * sets the dialog non-cancelable, so the back key dismisses it without finishing, and a
     * failure while building it propagates.
     */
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

    /**
     * Wraps the list under one key: title "ttCab" with a list of one item a gives {"ttCab":[a]}.
     * Any Gson failure returns an empty string.
     */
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

    /**
     * Pairs names with values by index through a HashMap. Vectors of different sizes give an empty
     * list, a repeated name keeps its last value, and the output order follows the HashMap, not
     * the input order.
     */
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

            // A null name or value makes toString throw. The catch logs the error and returns null
            // instead of a list.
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

    /**
     * Builds a query-style string from the paired vectors: names a and b with values 1 and 2 give
     * "a=1&b=2" or "b=2&a=1", since HashMap order is not input order. Values are joined as is,
     * with no URL encoding. Mismatched sizes give an empty string, and a null entry makes the
     * result null.
     */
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
                // hasNext is asked after taking the entry, so the separator is left out only after
                // the last pair and no trailing '&' appears.
                String separador = iterator.hasNext() ? "&" : "";
                parametros = parametros + entry.getKey().toString() + "="
                        + entry.getValue().toString() + separador;
            }

            return parametros;
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * Se calculan las cantidades a descargadas en modo ajuste de stock.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param presentacion
	 *            presentacion
	 * @return
	 */
	public static String calcularCantidadesDescargadasAjuste(int cantidadBulto, int cantidadSuelto, int presentacion) {

		// A presentacion of 0 becomes 1 so the % and / below never divide by zero. With 1, every
		// suelto folds into bultos.
		if (presentacion == 0) {
			presentacion = 1;
		}

		// Carry whole bultos out of the suelto. Example: bulto 2, suelto 25, presentacion 12: 25 %
		// 12 = 1 and (25 - 1) / 12 = 2, so bulto 4 and suelto 1.
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		StringBuilder formatoClaveValor = new StringBuilder();
		// DecimalFormat built from a pattern uses the default locale's symbols. The separator in
		// the returned text may therefore be "," and not ".".
		DecimalFormat format = new DecimalFormat("0.00#");
		format.setDecimalSeparatorAlwaysShown(true);
		// Minimo dos decimales.
		format.setMinimumFractionDigits(2);
		// Máximo tres decimales.
		format.setMaximumFractionDigits(3);
		// The bulto and the padded suelto are joined as text and read back as a decimal. Bulto 3
		// with suelto 5 gives "3.05", then 3.05, shown "3.05". Suelto 0 gives "3.0", shown "3.00".
		// Suelto 10 gives "3.10", read as 3.1, shown "3.10". Suelto 125 gives "3.125".
		formatoClaveValor.append(String.valueOf(cantidadBulto));
		formatoClaveValor.append(".");

		// ###Extraer clave que se mostrará.###
		// Se agrega al string builder al suelto el 0 si es menor a
		// diez y un intervalo mayor a 0.
		if ((cantidadSuelto < 10) && (cantidadSuelto > 0)) {
			formatoClaveValor.append("0");
			// Se agrega al string builder el suelto.
			formatoClaveValor.append(String.valueOf(String.valueOf(cantidadSuelto)));
		}
		else {
			// Se agrega al string builder el suelto.
			formatoClaveValor.append(String.valueOf(String.valueOf(cantidadSuelto)));
		}

		// Returned unchanged if parsing or formatting throws. The failure is printed and logged,
		// not rethrown.
		String cantidad = "0.0";

		try {
			// Double.parseDouble always expects '.', which is why the text above is built with
			// '.', even though format may print a locale separator.
			cantidad = format.format(Double.parseDouble(formatoClaveValor.toString()));

		}
		catch (Exception e) {
			e.printStackTrace();
			// Nested try, so a failure while logging cannot escape this method.
			try {
				guardaLog("Erro calcularCantidadesDescargadasAjuste ", ctx);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return cantidad;
	}

	/**
	 * Se calculan las cantidades a descargadas descontando la baja de stock.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param objetoStock
	 *            stock
	 * @return
	 */
	public static String calcularCantidadesDescargadas(int cantidadBulto, int cantidadSuelto, Stock objetoStock) {

		// presentacion is the stock row's units per bulto. objetoStock must not be null, or the
		// first getter throws.
		int presentacion = objetoStock.getUnidxblto();

		// When bltxpallet is nonzero the incoming cantidadBulto counts pallets and becomes bultos
		// before the carry. Doing it first matters: bultos carried from suelto must not be
		// multiplied. Example: 2 pallets, 10 bultos per pallet, suelto 25, 12 per bulto gives 20 +
		// 2 = 22 bultos and 1 suelto, shown as "22.001".
		if (objetoStock.getBltxpallet() != 0) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		// "000" left-pads the suelto to three digits. Bulto 3 with suelto 5 is returned as
		// "3.005".
		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		// Carry without pallets: bulto 1, suelto 30 and 12 per bulto give 30 % 12 = 6 and 24 / 12
		// = 2, so 3 bultos and suelto 6, returned as "3.006".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		// A suelto at or above 1000 keeps all its digits, since "000" sets only a minimum width.
		// That can happen only when presentacion exceeds 1000.
		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Same conversion as calcularCantidadesDescargadas without the pallet step; cantidadBulto is
	 * taken as bultos.
	 */
	public static String calcularCantidadesSinPallet(int cantidadBulto, int cantidadSuelto, Stock objetoStock) {

		int presentacion = objetoStock.getUnidxblto();

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		// Example: bulto 4, suelto 13 and 6 per bulto give 13 % 6 = 1 and 12 / 6 = 2, returned as
		// "6.001".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Se calculan las cantidades pallet, baja de stock, descarga.
	 * 
	 * @param cantidadBulto
	 *            parte bulto
	 * @param cantidadSuelto
	 *            parte suelto
	 * @param objetoStock
	 *            stock
	 * @return
	 */
	public static String calcularCantidadesDescargadasParaDescarga(int cantidadBulto, int cantidadSuelto,
			DescargaVO objetoStock) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblto());

		// Here the isCuentaPallet flag alone decides the pallet conversion, not a nonzero
		// bltxpallet. With the flag set and bltxpallet 0, the bulto part becomes 0 before the
		// carry.
		if (objetoStock.isCuentaPallet()) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		// With the pallet flag set: 2 pallets, 5 bultos per pallet, suelto 14 and 12 per bulto
		// give 10 bultos, then 1 carried, so "11.002".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Same carry and format as the DescargaVO overload, but the caller's IsCountPallet decides the
	 * pallet conversion. The text goes into a new ArticuloAcumulado with the deposit, article and
	 * mal estado flag.
	 */
	public static ArticuloAcumulado calcularCantidadesDescargadasParaDescarga_articuloacumulado(int cantidadBulto,
			int cantidadSuelto, final Articulo objetoStock, DatabaseManager databasemanager, final int iddeposito,
			boolean IngresaMalEstado, boolean IsCountPallet) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblt());

		if (IsCountPallet) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		// With IsCountPallet true: 1 pallet of 8 bultos, suelto 25 and 12 per bulto give 8 bultos,
		// then 2 carried, so the stored text is "10.001".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		databasemanager.obtenerDepositoxIdDepo(iddeposito);

		// The quantity is stored as the same "bulto.suelto" text the other calcular methods
		// return, not as separate numbers.
		ArticuloAcumulado tempmostrable = new ArticuloAcumulado();
		tempmostrable.setMalestado(IngresaMalEstado);
		tempmostrable.setIddepo(iddeposito);
		tempmostrable.setIdarticulo(objetoStock.getIdarticulo());

		String cantidad = cantidadBulto + "." + formatter.format(new Integer(cantidadSuelto));
		tempmostrable.setCantidadAcumulada(cantidad);

		return tempmostrable;

	}

	/**
	 * Same steps as the Articulo overload, except that the DescargaVO's own isCuentaPallet flag
	 * decides the pallet conversion and the article id comes from getIdArticulo.
	 */
	public static ArticuloAcumulado calcularCantidadesDescargadasParaDescarga_articuloacumulado(int cantidadBulto,
			int cantidadSuelto, final DescargaVO objetoStock, DatabaseManager databasemanager, final int iddeposito,
			boolean IngresaMalEstado) {

		int presentacion = Integer.valueOf(objetoStock.getUnidxblto());

		if (objetoStock.isCuentaPallet()) {
			cantidadBulto = cantidadBulto * objetoStock.getBltxpallet();
		}

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}

		}

		databasemanager.obtenerDepositoxIdDepo(iddeposito);

		ArticuloAcumulado tempmostrable = new ArticuloAcumulado();
		tempmostrable.setMalestado(IngresaMalEstado);
		tempmostrable.setIddepo(iddeposito);
		tempmostrable.setIdarticulo(objetoStock.getIdArticulo());

		String cantidad = cantidadBulto + "." + formatter.format(new Integer(cantidadSuelto));
		tempmostrable.setCantidadAcumulada(cantidad);

		return tempmostrable;

	}

	/**
	 * Returns {bulto, suelto} after the same carry, without formatting.
	 */
	public static int[] calcularCantidadesYresto(int cantidadBulto, int cantidadSuelto, int presentacion) {

		// Example: bulto 1, suelto 40 and presentacion 12 give {4, 4}. A zero presentacion becomes
		// 1, so every suelto moves into bultos: bulto 1, suelto 5 and presentacion 0 give {6, 0}.
		if (presentacion == 0) {
			presentacion = 1;
		}

		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		int[] vectoresita = new int[2];
		vectoresita[0] = cantidadBulto;
		vectoresita[1] = cantidadSuelto;
		return vectoresita;

	}

	/**
	 * Two-level carry: suelto folds into bultos by presentacionUnid, then bultos fold into pallets
	 * by presentacionBlto. Example: 0 pallets, 25 bultos, 30 suelto, 12 units, 10 bultos gives
	 * suelto 6, bultos 27, then {2, 7, 6}.
	 */
	public static int[] calcularPalletsCantidadesYresto(int cantidadPallets, int cantidadBulto, int cantidadSuelto,
			int presentacionUnid, int presentacionBlto) {

		if (presentacionUnid == 0) {
			presentacionUnid = 1;
		}

		if (cantidadSuelto >= presentacionUnid) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacionUnid;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacionUnid;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		// presentacionBlto must be positive whenever cantidadBulto is zero or more. Unlike
		// presentacionUnid it is not replaced when 0, and % by 0 throws ArithmeticException.
		if (cantidadBulto >= presentacionBlto) {
			int bulro = cantidadBulto % presentacionBlto;
			int dearr = (cantidadBulto - bulro) / presentacionBlto;

			// Carried pallets are added to the cantidadPallets argument, so pallets already
			// counted are kept.
			cantidadPallets = cantidadPallets + dearr;
			cantidadBulto = bulro;
		}

		int[] vectoresita = new int[3];
		vectoresita[0] = cantidadPallets;
		vectoresita[1] = cantidadBulto;
		vectoresita[2] = cantidadSuelto;
		return vectoresita;

	}

	/**
	 * Devuelve el texto para los totales de la lista de bultos.
	 * 
	 * @param cantidadBulto
	 * @param cantidadSuelto
	 * @param presentacion
	 * @return string
	 */
	public static String calcularCantidadesDescargadasParaTotales(int cantidadBulto, int cantidadSuelto, int presentacion) {

		NumberFormat formatter = new DecimalFormat("000");

		// Magnitudes come from the raw inputs, before any carry changes cantidadBulto or
		// cantidadSuelto.
		int suelto_ = Math.abs(cantidadSuelto);
		int bulto_ = Math.abs(cantidadBulto);

		boolean esResultadoNegativo = false;

		if (presentacion == 0) {
			presentacion = 1;
		}

		// Example: bulto 2, suelto 30 and presentacion 12 give 4 bultos and suelto 6, shown
		// "4.006".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}
		else if (cantidadSuelto < 0) {

			if (suelto_ >= presentacion) {
				int elSueltoRedondeaPorBulto = suelto_ % presentacion;
				int deArribaIgualdoBultoAMostrar = (suelto_ - elSueltoRedondeaPorBulto) / presentacion;

				cantidadSuelto = elSueltoRedondeaPorBulto;
				cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			}
			else {
				// Si el suelto sigue siendo menor a una unidad de
				// presentacion, se le deja el signo "-".
				if (cantidadBulto <= 0) {
					// When bulto is zero or negative, both parts keep their magnitudes and only a
					// leading "-" marks the sign. Example: bulto 0, suelto -5 gives "-0.005".
					cantidadSuelto = suelto_;
					cantidadBulto = bulto_;

					esResultadoNegativo = true;
				}
				else {
					// Borrow one bulto to cancel a negative suelto smaller than one presentacion.
					// Example: bulto 3, suelto -5, presentacion 12 gives bulto 2, suelto 7, shown
					// as "2.007".
					cantidadSuelto = presentacion - suelto_;
					cantidadBulto = bulto_ - 1;
				}
			}

		}
		else if (cantidadBulto < 0 & cantidadSuelto > 0) {
			// Positive suelto under a negative bulto: bulto -3, suelto 5 and presentacion 12 give
			// suelto 12 - 5 = 7 and bulto 3 - 1 = 2, shown "-2.007". The suelto is always below
			// presentacion here, because larger values took the first branch.
			cantidadSuelto = presentacion - cantidadSuelto;
			cantidadBulto = bulto_ - 1;

			esResultadoNegativo = true;
		}

		String clave = "";

		// No "-" when both parts are zero, so "-0.000" is never produced.
		if (esResultadoNegativo && (cantidadBulto != 0 || cantidadSuelto != 0)) {
			clave += "-";
		}

		// ###Extraer clave que se mostrará.###
		// Se agrega el bulto.
		clave += cantidadBulto;
		// Se agrega el punto de separación.
		clave += ".";
		// Se agrega el suelto.
		clave += formatter.format(new Integer(cantidadSuelto));

		return clave;

	}

	/**
	 * Devuelve bulto.suelto corregido a bultos y sueltos.
	 * 
	 * @param kiloconsuelto
	 *            String con formato bulto.suelto
	 * @param presentacion
	 *            cantidad de sueltos en un bulto
	 * @return string
	 */
	public static String calcularCantidadesDescargadas(String kiloconsuelto, int presentacion) {
		NumberFormat formatter = new DecimalFormat("000");

		int cantidadBulto = 0;
		int cantidadSuelto = 0;

		// Without a "." both parts stay 0 and the result is "0.000", so "5" yields "0.000". The
		// digits after the point are read as a whole count: "3.5" is 3 bultos and 5 sueltos, shown
		// as "3.005". Non-numeric parts throw NumberFormatException.
		if (kiloconsuelto.contains(".")) {
			// cantidadBulto es todo lo que está antes del punto.
			cantidadBulto = Integer.parseInt(kiloconsuelto.substring(0, kiloconsuelto.indexOf(".", 0)));
			// cantidadSuelto es todo lo que está después del punto.
			cantidadSuelto = Integer.parseInt(kiloconsuelto.substring(kiloconsuelto.indexOf(".", 0) + 1,
					kiloconsuelto.length()));
		}

		if (presentacion == 0) {
			presentacion = 1;
		}

		// Example: "2.30" with presentacion 12 reads bulto 2 and suelto 30, carries 2 bultos and
		// returns "4.006".
		if (cantidadSuelto >= presentacion) {
			int elSueltoRedondeaPorBulto = cantidadSuelto % presentacion;
			int deArribaIgualdoBultoAMostrar = (cantidadSuelto - elSueltoRedondeaPorBulto) / presentacion;

			cantidadBulto = cantidadBulto + deArribaIgualdoBultoAMostrar;
			cantidadSuelto = elSueltoRedondeaPorBulto;
		}

		if (cantidadSuelto < 0) {
			cantidadSuelto = java.lang.Math.abs(cantidadSuelto);

			if (cantidadBulto >= 0) {
				cantidadBulto = cantidadBulto - (cantidadBulto + 1);
			}
		}

		String laProporcionDeSueltoAMostrar = formatter.format(new Integer(cantidadSuelto));

		return cantidadBulto + "." + laProporcionDeSueltoAMostrar;

	}

	/**
	 * Devuelve bulto.suelto corregido a bultos y sueltos segun una
	 * presentación definida; si presentationspallet es 1 el suelto se muestra
	 * como 0.
	 * 
	 * @param bulto
	 *            parte bulto
	 * @param suelto
	 *            parte suelto
	 * @param presentacionDefinida
	 *            cantidad de sueltos en un bulto
	 * @param presentationspallet
	 *            unidades por bulto
	 * @return string
	 */
	public static String calcularCantidadesDescargadasParaVaciosAuto(int bulto, int suelto, int presentacionDefinida,
			int presentationspallet) {

		NumberFormat formatter = new DecimalFormat("000");

		if (presentacionDefinida == 0) {
			presentacionDefinida = 1;
		}

		// Example: bulto 1, suelto 14 and presentacionDefinida 12 give "2.002", or "2.000" when
		// presentationspallet is 1. A negative suelto is not adjusted here and reaches the
		// formatter as is, so -5 prints as "-005".
		if (suelto >= presentacionDefinida) {
			int elSueltoRedondeaPorBulto = suelto % presentacionDefinida;
			int deArribaIgualdoBultoAMostrar = (suelto - elSueltoRedondeaPorBulto) / presentacionDefinida;

			bulto = bulto + deArribaIgualdoBultoAMostrar;
			suelto = elSueltoRedondeaPorBulto;
		}

		// Only the shown suelto is zeroed; bultos carried from it above stay in the bulto part.
		int sueltoAMostrar = suelto;
		if (presentationspallet == 1) {
			sueltoAMostrar = 0;
		}

		return bulto + "." + formatter.format(new Integer(sueltoAMostrar));

	}

	public static String calcularFormatoPeso(String peso) {
		NumberFormat formatter = new DecimalFormat("000");
		String kilos = peso;
		String grs = "0";
		// Only the first '.' splits the text. "1.2.3" makes the grams "2.3", which new Integer
		// rejects with NumberFormatException.
		if (peso.contains(".")) {
			kilos = peso.substring(0, peso.indexOf(".", 0));
			grs = peso.substring(peso.indexOf(".", 0) + 1, peso.length());
		}
		// Grams are left-padded: "12.5" gives "12.005" and "12" gives "12.000". Non-numeric grams
		// throw NumberFormatException.
		return kilos + "." + formatter.format(new Integer(grs));
	}

	public static String calcularFormatoPeso(String kgs, String grms) {
		// Grams are right-padded here, the opposite of the one-argument overload: "5" gives "500"
		// and "25" gives "250". Empty or longer than three digits gives "000".
		if (grms.length() < 3) {
			if (grms.length() == 2) {
				grms = grms + "0";
			}
			else if (grms.length() == 1) {
				grms = grms + "00";
			}
			else {
				grms = "000";
			}
		}
		else if (grms.length() != 3) {
			grms = "000";
		}

		String pesoRealEnFormato = kgs + "." + grms;
		return pesoRealEnFormato;
	}

	/**
	 * Works for negatives: -4 % 2 is 0, and -3 % 2 is -1, so -3 is not even.
	 */
	public static boolean esPar(int i) {
		return (i % 2 == 0);
	}

	/**
	 * Even positions get a random consonant or vowel, odd positions always a vowel. Names are
	 * exactly longitudMinima letters with the first uppercased. The bounds 21 and 5 equal the
	 * array lengths. A negative cantidad throws NegativeArraySizeException.
	 */
	public static String[] nameGenerator(int longitudMinima, int cantidad) {
		String[] vocales = { "a", "e", "i", "o", "u" };
		String[] consonantes = { "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v",
			"w", "x", "y", "z" };
		// A longitudMinima of 0 gives empty names, and a cantidad of 0 gives an empty array.
		String[] todosLosNombres = new String[cantidad];

		for (int totalNombres = 0; totalNombres < cantidad; totalNombres++) {
			String miNombre = "";

			for (int i = 0; i < longitudMinima; i++) {
				if (i % 2 == 0) {

					if (new Random().nextBoolean()) {
						int indiceLetra = new Random().nextInt(21);
						String miConsonante = consonantes[indiceLetra];

						if (i == 0) {
							miNombre += miConsonante.toUpperCase();
						}
						else {
							miNombre += miConsonante;
						}
					}
					else {
						int indiceLetra = new Random().nextInt(5);
						String miVocal = vocales[indiceLetra];

						if (i == 0) {
							miNombre += miVocal.toUpperCase();
						}
						else {
							miNombre += miVocal;
						}
					}
				}
				else {
					int indiceLetra = new Random().nextInt(5);
					String miVocal = vocales[indiceLetra];

					if (i == 0) {
						miNombre += miVocal.toUpperCase();
					}
					else {
						miNombre += miVocal;
					}
				}
			}
			todosLosNombres[totalNombres] = miNombre;
		}

		System.out.println("Resultado: ");
		return todosLosNombres;
	}

	/**
	 * Builds 50 sample rows with transport ids drawn from 1 to 99. An exception in one iteration
	 * skips only that row. Progress goes out as "i|tope".
	 */
	public static List<CargaDescargaVO> generaDatosListaGestionDescarga(Context contextodatos) {
		List<CargaDescargaVO> varios = new ArrayList<CargaDescargaVO>();

		// The database instance must be ready, since every row looks up a transport by a random id
		// from 1 to 99.
		DatabaseManager objetoDatabasemanager = DatabaseManager.getInstance();

		String[] codigosDeCarga = new String[50];
		String[] lasFechas = new String[50];
		String[] lostipos = new String[50];
		String[] losTransportes = new String[50];
		String[] bultos = new String[50];
		String[] kilos = new String[50];
		String[] kilosempy = new String[50];

		String clave = "";
		int tope = 50;
		int numero = 12358;
		int year = 2013;
		DecimalFormat formatteroff = new DecimalFormat("000");
		System.out.println("INICIO GENERACION DATOS FICTICIOS : " + tope);

		for (int i = 0; i < tope; i++) {
			try {

				// Codes count down from 12357 and years from 2012, one step per row.
				numero = numero - 1;
				clave = formatteroff.format(new Integer(numero));
				codigosDeCarga[i] = clave;

				year = year - 1;
				lasFechas[i] = "16/08/" + String.valueOf(year);
				lostipos[i] = i <= 50 ? "1" : "2";
				losTransportes[i] = String.valueOf(objetoDatabasemanager
					.obtenerTransportexID((int) (Math.random() * 99) + 1).getCodigotransporte());
				bultos[i] = String.valueOf(28);
				kilos[i] = String.valueOf(28);
				boolean esunpar = esPar(i);

				String mate = "";
				if (esunpar && i > 100) {
					mate = "SI";
				}

				kilosempy[i] = mate;

				CargaDescargaVO fila = new CargaDescargaVO(null, codigosDeCarga[i], lasFechas[i], lostipos[i],
					losTransportes[i], bultos[i], kilos[i], kilosempy[i]);
				varios.add(fila);

				System.out.println("GENERANDO DATOS FICTICIOS " + i + "/" + tope);
				try {
					// Logeamos datos en loader.
					Intent apertura = new Intent("KEY_BROADCAST_GESTIONDESCARGA");
					apertura.putExtra("KEY_BROADCAST_GESTIONDESCARGA_PROCBUSCA", String.valueOf(i) + "|" + tope);
					contextodatos.sendBroadcast(apertura);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.out.println("FIN GENERACION DATOS FICTICIOS");
		return varios;

	}

	/**
	 * Builds 400 sample rows: "DES" for even i up to 100, "CAR" otherwise. There is no per-row
	 * catch, so one failing transport lookup ends the whole call.
	 */
	public static List<CargaDescargaVO> generaDatosListaPreDescarga() {
		List<CargaDescargaVO> varios = new ArrayList<CargaDescargaVO>();

		String[] lostipos = new String[400];
		String[] codigosDeCarga = new String[400];
		String[] lasFechas = new String[400];
		String[] lasSucursales = new String[400];
		String[] losTransportes = new String[400];
		String[] bultos = new String[400];
		String[] kilos = new String[400];

		int tope = 400;
		int numero = 12358;
		int year = 2013;
		DecimalFormat formatteroff = new DecimalFormat("000");
		DatabaseManager instancia = DatabaseManager.getInstance();
		boolean mate = false;

		for (int i = 0; i < tope; i++) {

			boolean esunpar = Util.esPar(i);
			String lomasima = "CAR";

			if (esunpar && i <= 100) {
				lomasima = "DES";
			}

			lostipos[i] = lomasima;
			numero = numero - 1;
			codigosDeCarga[i] = formatteroff.format(new Integer(numero));
			year = year - 1;
			lasFechas[i] = "16/08/" + String.valueOf(year);
			lasSucursales[i] = i <= 50 ? "1" : "2";
			losTransportes[i] = String.valueOf(instancia
				.obtenerTransportexID((int) (Math.random() * 99) + 1).getCodigotransporte());
			// bultos is a random factor from 1 to 10 times i, so row 0 always has 0 bultos.
			bultos[i] = String.valueOf(((int) (Math.random() * 10) + 1) * i);
			kilos[i] = String.valueOf(((int) (Math.random() * 10) + 1) * i);

			mate = false;

			int pallets = (int) (Math.random() * 5) + 1;

			// The final kilos is i times the random pallet count, from 1 to 5, and it is this
			// value that reaches the row.
			kilos[i] = String.valueOf(i * pallets);

			CargaDescargaVO fila = new CargaDescargaVO(lostipos[i], codigosDeCarga[i], lasFechas[i], lasSucursales[i],
				losTransportes[i], bultos[i], kilos[i], null, pallets, mate);
			varios.add(fila);
		}

		return varios;

	}

	public static void procesaDeposito(JsonArray arregloDeposito, DatabaseManager appli, Context loginActivity,
		Gson gson) {

		Deposito nuevoDeposito = null;
		appli.borrarTablaDeposito();
		int po = 0;

		// Create "Todos" element
		nuevoDeposito = new Deposito();
		nuevoDeposito.setMalestado(false);
		nuevoDeposito.setDsdepo(loginActivity.getString(R.string.todosM));
		nuevoDeposito.setIddepo(0);
		appli.crearDeposito(nuevoDeposito);


		for (JsonElement datoJson : arregloDeposito) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				// po is incremented before the send so progress reads 1..size as
				// "po|size|DEPOSITO". A failed broadcast is only printed. A failure in Gson or the
				// insert propagates and stops the load partway.
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloDeposito.size() + "|" + "DEPOSITO");
				loginActivity.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Deposito persona = gson.fromJson(datoJson, Deposito.class);
			appli.crearDeposito(persona);
		}
	}

	/**
	 * Rows are inserted with no clearing step first.
	 */
	public static void procesaMovimientoStock(JsonArray arregloW, DatabaseManager appli, Context loginActivity,
		Gson gson) {

		// Uses the same "po|size|tag" progress format as procesaDeposito with the tag
		// "MOVIMIENTO_STOCK". A Gson or insert failure stops the loop and propagates.
		int po = 0;
		for (JsonElement datoJson : arregloW) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloW.size() + "|" + "MOVIMIENTO_STOCK");
				loginActivity.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			MovimientoStock persona = gson.fromJson(datoJson, MovimientoStock.class);
			appli.crearMovimiento_Stock(persona);
			System.out.println(datoJson);
		}
	}

	public static void procesaSeguridad(JsonArray arregloSeguridad, DatabaseManager appli, Context datoContext,
		Gson gson) {

		// Appends security rows with no clearing step, and progress is tagged "SEGURIDAD". A Gson
		// or insert failure propagates and stops the load partway.
		int po = 0;
		for (JsonElement datoJson : arregloSeguridad) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloSeguridad.size() + "|" + "SEGURIDAD");
				datoContext.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Seguridad modelServer = gson.fromJson(datoJson, Seguridad.class);
			appli.crearSeguridad(modelServer);
		}
	}

	public static void procesaDetalleCarga(JsonArray arregloSeguridad, DatabaseManager appli, Context datoContext,
		Gson gson) {

		// Takes the same path as procesaSeguridad: elements are read as Seguridad, stored through
		// crearSeguridad, and progress is tagged "SEGURIDAD".
		int po = 0;
		for (JsonElement datoJson : arregloSeguridad) {
			try {
				Intent apertura = new Intent("KEY_BROADCAST_LOGIN");
				po++;
				apertura.putExtra("KEY_BROADCAST_LOGIN_INSERTANDODATOS",
					String.valueOf(po) + "|" + arregloSeguridad.size() + "|" + "SEGURIDAD");
				datoContext.sendBroadcast(apertura);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Seguridad modelServer = gson.fromJson(datoJson, Seguridad.class);
			appli.crearSeguridad(modelServer);
		}
	}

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
        // Every element is parsed before any write, so a bad element aborts before the table is
        // touched.
        for (JsonElement element : json_array) {
            lista.add( gson.fromJson(element, Filtro.class));
        }


        if (borraTablaYInsertar) {

            try {
                //	Fallback para filtro 0
                dbm.crearFiltro(new Filtro(0,applicationContext.getString(R.string.sin_definir)));
                // Row 0 is inserted before the server list, so filter id 0 always has the
                // sin_definir text. Only SQLException turns into false, and other exceptions
                // propagate.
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
        // As in procesaFiltro, every element is parsed before anything is written.
        for (JsonElement element : json_array) {
            lista.add( gson.fromJson(element, Proveedor.class));
        }


        if (borraTablaYInsertar) {

            try {
                //  Fallback para proveedor 0
                dbm.crearProveedor(new Proveedor(0,applicationContext.getString(R.string.sin_definir)));
                // Supplier 0 is written first with the sin_definir text. Only SQLException gives
                // false.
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
                // Only SQLException turns into false, and other failures propagate to the caller.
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
        // Parsing runs before the try, so a malformed element throws to the caller instead of
        // returning false.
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

                // Actividad.parametro must already exist. A null there is caught and the method
                // returns false, after the preferences above were already written.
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
                // If the field holds a null Boolean, unboxing it in the ternary throws, and the
                // catch below stores "NO".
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
                // PARAM_EMPRESACOD is always overwritten. Description and seller are replaced only
                // when the server sends non-null text, so earlier values stay otherwise.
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
                        // Stored as the text "true" or "false", as procesaParametros stores the
                        // same key.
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

                // Length 1 to 6, for example "12345", is taken as an internal numeric code.
                return "INGRESO_CODIGONUMERICO";

            } else {

                // Only lengths 8 to 12 count as a plain barcode. Lengths 7, 13 and 15 or more fall
                // to the last else and give INGRESO_EAN13: "1234567" and "1234567890123" both do.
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
            // Infinity is formatted with DecimalFormat's own symbol, which Double.valueOf rejects,
            // so it returns 0. DecimalFormat's default rounding is HALF_EVEN, applied to the
            // binary value of d.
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
            // As in ocultarTecladoVirtual, a missing focused view throws and is only printed. The
            // token passed is the focused view's window token.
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
        // Writes to the regular "_log.txt" file, the variant the other helpers in this class call.
        return guardaLog_proceso(mensaje, ctx_param, false);
    }

    /**
     * Return codes: -1 for no writable external storage or no context, -2 if creating the folder
     * throws, -3 if the file is not found, -4 for other I/O errors, and 1 otherwise. 1 is also
     * returned when the folder cannot be written and nothing was logged.
     */
    private static int guardaLog_proceso(String mensaje,Context ctx_param, boolean esAcra) {



        // The timestamp is taken on entry, before the storage and context checks, so it marks the
        // call rather than the write.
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
        // sd is used only for the canWrite check below. The log file itself is built from
        // RUTA_COMPLETA.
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
                // Each entry starts with a newline, so the file begins with an empty line and
                // never ends with one.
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
            // E and MMM give short day and month names, followed by the two-digit day and the
            // time. The year is dropped.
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
            // The -1 turns the 1-based month text into Calendar's 0-based form, and
            // formatear2Dig(month + 1) undoes it for display.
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

	//ordena fechas nulls last
	public static int nullSafeStringComparator(final Date one, final Date two) {
		// XOR is true when exactly one date is null, and the non-null one sorts first, so nulls go
		// last. The compareTo below is reached only when both dates are non-null.
		if (one == null ^ two == null) {
			return (two == null) ? -1 : 1;
		}

		if (one == null && two == null) {
			return 0;
		}


		return one.compareTo(two);
	}



	public static List<RecuentoVO> procesaUltimosRecuentos(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			List<RecuentoVO> listaRecuentos = new ArrayList<>();
			Gson gson=new Gson();
			// One element that fails to parse aborts the whole list as a RuntimeException. An
			// empty array gives an empty list.
			for (JsonElement remito : listaJson) {
				RecuentoVO vo = gson.fromJson(remito, RecuentoVO.class);
				listaRecuentos.add(vo);
			}
			return listaRecuentos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Same handling as procesaUltimosRecuentos, for MovimientoVO: one bad element aborts the list
	 * as a RuntimeException. db and mContext are not read.
	 */
	public static List<MovimientoVO> procesaUltimosMovimientos(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			List<MovimientoVO> listaMovimiento = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				MovimientoVO vo = gson.fromJson(remito, MovimientoVO.class);
				listaMovimiento.add(vo);
			}
			return listaMovimiento;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All-or-nothing parse of Remito rows in array order. db and mContext are not read.
	 */
	public static List<Remito> procesaUltimosRemitos(JsonArray listaJson, DatabaseManager db, Context mContext)
	{
		try {
			List<Remito> listaRemitos = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				Remito r = gson.fromJson(remito, Remito.class);
				listaRemitos.add(r);
			}
			return listaRemitos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All-or-nothing parse of Ajuste rows in array order. mContext is not read.
	 */
	public static List<Ajuste> procesarJsonAjustes(JsonArray listaJson, Context mContext)
	{
		try {
			List<Ajuste> listaAjustes = new ArrayList<Ajuste>();
			Gson gson=new Gson();
			for (JsonElement ajuste : listaJson) {
				Ajuste r = gson.fromJson(ajuste, Ajuste.class);
				listaAjustes.add(r);
			}
			return listaAjustes;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All-or-nothing parse of RecuentoUsrDetalleVo rows in array order. mContext is not read.
	 */
	public static List<RecuentoUsrDetalleVo> procesarJsonUsr(JsonArray listaJson, Context mContext)
	{
		try {
			List<RecuentoUsrDetalleVo> listaRecuentoUsr = new ArrayList<RecuentoUsrDetalleVo>();
			Gson gson=new Gson();
			for (JsonElement ajuste : listaJson) {
				RecuentoUsrDetalleVo r = gson.fromJson(ajuste, RecuentoUsrDetalleVo.class);
				listaRecuentoUsr.add(r);
			}
			return listaRecuentoUsr;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public static boolean convertToBoolean(String value) {
		boolean returnValue = false;
		// Case-insensitive. Null and any other text give false.
		if ("1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
			returnValue = true;
		}
		return (returnValue);
	}

	public static String formatear2Dig(int inNum) {
		String num = String.valueOf(inNum);
		// Pads a single digit to two, so 7 becomes "07". Values of 10 or more are returned as is.
		if (inNum < 10)
			num = "0" + num;
		return num;
	}

	/**
	 * Expects at least 8 characters in yyyyMMdd order. Shorter input throws, and so does null.
	 */
	public static String procesaFechaRemito(String fecha){
		//20120803 a 03/08/2012
		return fecha.substring(6,8) + "/" + fecha.substring(4,6) + "/" + fecha.substring(0,4);//dd/mm/yyyy
	}

	/**
	 * All-or-nothing parse of ArticuloMovimiento rows in array order. db and mContext are not
	 * read.
	 */
	public static List<ArticuloMovimiento> procesaJsonArticuloMovimiento(JsonArray arrayArticuloMovimiento, DatabaseManager db, Context mContext){
		try {
			List<ArticuloMovimiento> articulosMov = new ArrayList<ArticuloMovimiento>();
			Gson gson=new Gson();
			for (JsonElement remito : arrayArticuloMovimiento) {
				ArticuloMovimiento vo = gson.fromJson(remito, ArticuloMovimiento.class);
				articulosMov.add(vo);
			}
			return articulosMov;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses into ttCab, the entity class, not the TtCab class that procesaJsonCabeceraRemitoTtCab
	 * uses. One bad element aborts the list.
	 */
	public static List<ttCab> procesaJsonCabeceraRemito(JsonArray listaJson, DatabaseManager db, Context mContext)
	{
		try {
			List<ttCab> listattCabs = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				ttCab cab = gson.fromJson(remito, ttCab.class);

				listattCabs.add(cab);
			}
			return listattCabs;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<TtCab> procesaJsonCabeceraRemitoTtCab(JsonArray listaJson, DatabaseManager db, Context mContext){
		List<TtCab> listattTtArtXPlanilla = new ArrayList<TtCab>();
		try {
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				TtCab vo = gson.fromJson(remito, TtCab.class);
				listattTtArtXPlanilla.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the other parsers, a bad element does not throw. The caller gets the elements
		// parsed before it.
		return listattTtArtXPlanilla;
	}

	public static ResultQuery valida_existencia_listado_articulos_vs_basededatos(List<TtArtXPlanilla> planilla, DatabaseManager db){
		try {
			// The ids go to the database together as one array, in planilla order.
			String[] idArticulos =new String[planilla.size()];
			ArrayList<String> articulosfaltantes = new ArrayList<String>();

			for (int i = 0; i < planilla.size(); i++) {
				try {
					// If reading an id fails, that slot stays null and is still passed to the
					// lookup.
					idArticulos[i] = (String.valueOf(planilla.get(i).getIdarticulo()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ResultQuery resultado = new ResultQuery(false, "");
			// The database returns the ids it holds, and the loop below finds which planilla ids
			// are absent from that answer. An empty planilla finds nothing missing, so isQueryOk
			// ends true.
			ArrayList<String> articulosencontrados =
					db.comparayObtieneArticulosExistentesEnBase(idArticulos);
			boolean articuloencontrado = false;
			for (TtArtXPlanilla articuloXPlanilla : planilla) {
				articuloencontrado = false;
				for (String articulo : articulosencontrados) {
					// Each planilla id is matched by string equality against every found id.
					// Duplicates in the planilla are reported once per occurrence.
					if (articulo.toString().equals(articuloXPlanilla.getIdarticulo().toString()))
						articuloencontrado = true;
				}
				if (!articuloencontrado) {
					articulosfaltantes.add(articuloXPlanilla.getIdarticulo().toString());
				}
			}

			// isQueryOk is true only when nothing is missing. The message and the list of missing
			// ids are set only on failure.
			if (articulosfaltantes.size() > 0) {
				resultado.articulosfaltantes = articulosfaltantes;
				resultado.message = "Ups.  Detectamos  nuevos artículos que no se encuentran en la base de datos local. Por favor, sincronice los datos para actualizar la información faltante.";
				resultado.isQueryOk = false;
			} else {
				resultado.isQueryOk = true;
			}
			return resultado;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static  ArrayList<ArticulosPickingDao> procesaJsonIngresoMovimiento_ttArtXPlanilla_A_ArticulosPickingDao(List<TtArtXPlanilla> listattTtArtXPlanilla){
		try {
			ArrayList<ArticulosPickingDao> listattArticulos = new ArrayList<>();
			// An element that fails conversion is skipped, so the result can be shorter than the
			// input.
			for (TtArtXPlanilla ttArtXPlanilla : listattTtArtXPlanilla) {
				try {

					ArticulosPickingDao art =  new ArticulosPickingDao(ttArtXPlanilla);

					listattArticulos.add(art);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return listattArticulos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public static  ArrayList<CanchasPickingDao> procesaJsonIngresoMovimiento_TtCanchas_A_CanchasPickingDao(List<TtCanchas> listattTtCab, String _tag){
		try {
			ArrayList<CanchasPickingDao> listatTtCanchas = new ArrayList<>();
			for (TtCanchas ttCancha : listattTtCab) {
				try {
					 listatTtCanchas.add(new CanchasPickingDao(ttCancha));

				} catch (Exception e) {
					e.printStackTrace();
					// Logging needs the static ctx. When ctx is null the failure is only printed.
					if(ctx!=null){

						Util.guardaLog(_tag+" | procesaJsonIngresoMovimiento_TtCanchas_A_CanchasPickingDao ->"+e.getMessage(),ctx);
					}
				}
			}

			return listatTtCanchas;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Same skip-and-log handling as the TtCanchas converter: a failing element is dropped and
	 * logged with _tag only when ctx is set.
	 */
	public static  ArrayList<CargasPickingDao> procesaJsonIngresoMovimiento_TtCargas_A_CargasPickingDao(List<TtCargas> listattTtCargas, String _tag){
		try {
			ArrayList<CargasPickingDao> listatTtCargas = new ArrayList<>();
			for (TtCargas ttCarga : listattTtCargas) {
				try {
					  listatTtCargas.add( new CargasPickingDao(ttCarga));

				} catch (Exception e) {
					e.printStackTrace();
					if(ctx!=null){

						Util.guardaLog(_tag+" | procesaJsonIngresoMovimiento_TtCargas_A_CargasPickingDao ->"+e.getMessage(),ctx);
					}
				}
			}

			return listatTtCargas;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Elements whose ttCab conversion throws are printed and dropped, and the rest keep their
	 * order.
	 */
	public static  ArrayList<ttCab> procesaJsonIngresoMovimiento_TtCab_A_ttcab(List<TtCab> listattTtCab){
		try {
			ArrayList<ttCab> listatttCab = new ArrayList<>();
			for (TtCab ttCab : listattTtCab) {
				try {

					listatttCab.add( new ttCab(ttCab));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return listatttCab;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Builds one ttCab per sync movement. A failing movement is printed and dropped, and the rest
	 * keep their order.
	 */
	public static ArrayList<ttCab> procesaJsonIngresoMovimiento(List<ttSincro.ttMov> listaJson){
		try {
			ArrayList<ttCab> listattCabs = new ArrayList<>();
			for (ttSincro.ttMov remito : listaJson) {
				try {
					listattCabs.add( new ttCab(remito));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listattCabs;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All-or-nothing parse of detail lines in array order. db and mContext are not read.
	 */
	public static  ArrayList<ttDet> procesaJsonDetalleRemito(JsonArray listaJson, DatabaseManager db, Context mContext){
		try {
			ArrayList<ttDet> listattDet = new ArrayList<>();
			Gson gson=new Gson();
			for (JsonElement remito : listaJson) {
				ttDet det = gson.fromJson(remito, ttDet.class);
				listattDet.add(det);
			}
			return listattDet;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



	/**
	 * Builds form pairs for a message-style request: tagcontenido goes as body and destino as
	 * JMSType. The service parameters are folded into one parametroURL value by
	 * convertirParametrosParaServicio, so their order inside it follows the HashMap.
	 */
	public static ArrayList obtenerNameValuePairs(String destino, String tagcontenido){
		ArrayList<String> ordenparams = new ArrayList<>();
		Vector<String> nombreParametro = new Vector<String>();
		Vector<String> contenidoParametro = new Vector<String>();
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try{
			// Names and values are added in lockstep, so index i of one vector pairs with index i
			// of the other.
			nombreParametro.add("tk");
			contenidoParametro.add("");
			nombreParametro.add("ver");
			// numeroVersion is set only by init. Without it the value is null, toString fails
			// inside convertirParametrosParaServicio, and parametroURL gets null.
			contenidoParametro.add(Util.numeroVersion);
			nombreParametro.add("prm");
			contenidoParametro.add("");
			nombreParametro.add("prd");
			contenidoParametro. add("dep");
			String strParams = Util.convertirParametrosParaServicio(nombreParametro, contenidoParametro);

			ordenparams.add("body");
			ordenparams.add("JMSType");
			ordenparams.add("JMSExpiration");

			// Pairs are added in a fixed order: body, JMSType, JMSExpiration, then parametroURL.
			pairs.add(new BasicNameValuePair(
					ordenparams.get(0), tagcontenido
			)
			);
			pairs.add(new BasicNameValuePair(
					ordenparams.get(1), destino
			)
			);
			// The JMSExpiration value is a fixed constant, the same on every call.
			pairs.add(new BasicNameValuePair(
					ordenparams.get(2), "1426183200"
			)
			);
			pairs.add(new BasicNameValuePair(	"parametroURL", strParams));

		}
		catch(Exception e){ e.printStackTrace();}

		// An exception partway leaves a partially filled list, which is still returned.
		return pairs;

	}

	public static String convertirParametrosParaServicioMDQ(Vector<String> contenidoParametro){
		StringBuilder sBuilder = new StringBuilder();
		boolean firstParam = false;
		// Joins with "/" and no leading or trailing slash, so ["a","b"] gives "a/b". An empty
		// vector gives "".
		for (String ct : contenidoParametro) {
			if(!firstParam){
				firstParam=true;
			}
			else
				sBuilder.append("/");
			sBuilder.append(ct);
		}

		return sBuilder.toString();
	}

	public static int calcularBltPorPiso(int blt, int plt){
		// Integer division truncates, so 50/4 gives 12. A zero or negative plt returns 0 instead
		// of dividing.
		if(plt > 0)
			return blt / plt;
		return 0;
	}

	public static String compartir_db(Context ctx){
		// Makes sure the export folder exists and creates an empty test.txt marker in it before
		// the copy. A failure to create the marker is printed and the copy still runs.
		String sSDCardPath = Constantes.RUTA_COMPLETA;
		File mediaFileRoot = new File(sSDCardPath);
		if(!mediaFileRoot.exists()){
			mediaFileRoot.mkdirs();
		}
		File mediaFile = new File(sSDCardPath+"test.txt");
		if(!mediaFile.exists()){
			Log.v("mediaFile", "no ex, se crea");

			try {
				mediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			Log.v("mediaFile", "ya existe");
		}
		String result = copiarDBaSDCARD(ctx);
		// Returns the backup path on success.
		if(!result.equals(""))
			return result;
		else
			return "ERROR GENERANDO DB";
	}

	public static String copiarDBaSDCARD(Context ctx){
		try {
			try {
				File dbPath = new File(Constantes.RUTA_COMPLETA);
				Log.d("MAKE DIR",""+dbPath.mkdirs());
				dbPath.mkdirs();
			}catch (Exception ex)
			{
				Log.d("MAKE DIR",ex.getMessage().toString());
				return "";
			}
			String sufijoUUUID = "";
			try {
				// The ANDROID_ID suffix gives each device its own backup name. If the lookup
				// fails, the name has no suffix.
				sufijoUUUID +="_"+Settings.Secure.
						    getString(
						    ctx.getContentResolver(),
									Settings.Secure.ANDROID_ID);

			} catch (Exception ex) {
			}

			// The backup name combines RUTA_COMPLETA, DB_BACKUP_FILENAME, the ANDROID_ID suffix
			// and ".sqlite", so each copy from the same device replaces the previous one.
			String filename = Constantes.RUTA_COMPLETA + Constantes.DB_BACKUP_FILENAME + (sufijoUUUID) + ".sqlite";

			File backupDB = new File(filename);
			if (backupDB.exists()) {
				System.out.println("Se ha creado el siguiente Path: "+backupDB.getAbsolutePath());
			} else {
				try {
					backupDB.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return "";
				}
			}
			String package_name = "";
			try {
				package_name = ctx.getPackageName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If getPackageName failed, the package segment is empty, the open fails, and the
			// method returns "".
			InputStream myInput = new FileInputStream("/data/data/"+package_name+"/databases/" + "sam_deposito.db");
			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(filename);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();

			myInput.close();
			return filename;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure returns "". compartir_db maps that to its error text.
		return "";
	}
	/**
	 * Normalizes pallets, bultos and units, and returns them as {pa, bl, un}, the reverse of the
	 * parameter order. When all three have the same sign, units are carried into bultos first and
	 * then bultos into pallets, so carried bultos can still spill over. Example: un=25, bl=9,
	 * pa=0, unxbl=12, blxpa=10 gives bl=11, un=1, then pa=1, bl=1.
	 */
	public static int[] reCalcularCantidades (int un, int bl, int pa, int unxbl, int blxpa){

		if(pa == 0 && bl==0 && un == 0)
		{
			//no hago nada
		}
		else if((pa >= 0 && bl >= 0 && un >= 0) ||
				(pa <= 0 && bl <= 0 && un <= 0)){
			//cuando los 3 estan cargados en el mismo sentido
			if(unxbl!=0){
				// A zero unxbl or blxpa skips that level's carry instead of dividing by zero.
				if(Math.abs(un)>=unxbl ){
					// Java's % keeps the sign of the dividend, so negative counts carry toward
					// zero. Example: un=-25, unxbl=12 gives resto=-1, cociente=-2, so bl drops by
					// 2 and un ends at -1.
					int resto = un%unxbl;
					int cociente = (un-resto)/unxbl;
					bl+=cociente;
					un = resto;
				}
			}

			if(blxpa!=0) {
				// Negatives carry toward zero here too: bl=-23 with blxpa=10 gives resto -3 and
				// cociente -2, so pa drops by 2 and bl ends at -3.
				if(Math.abs(bl)>=blxpa ) {
					int resto = bl%blxpa;
					int cociente = (bl-resto)/blxpa;
					pa+=cociente;
					bl = resto;
				}
			}

		}
		else{

			// Mixed signs borrow exactly one step from the higher level and do not repeat.
			// Example: pa=-1, bl=3, blxpa=10 gives pa=0, bl=-7.
			if( (pa<0 && bl>0 )   ){


				pa++;
				bl-=blxpa;
				if(un>0)
				{
					bl++;
					un-=unxbl;
				}
			}
			else if(pa>0 && bl>0 && un<0) {

				// Positive pallets and bultos with negative units borrow one bulto: pa=1, bl=2,
				// un=-3 and unxbl=12 give bl=1 and un=9.
				bl--;
				un+=unxbl;

			}
			else if(pa>0 && bl<0 ) {

				// Negative bultos under positive pallets borrow one pallet: pa=2, bl=-3 and
				// blxpa=10 give pa=1 and bl=7. Negative units then also borrow one bulto.
				pa--;
				bl+=blxpa;
				if(un<0)
				{   bl--;
					un+=unxbl;
				}
			}
			else if(pa<=0 && bl<0 && un>0) {

				// Positive units under negative bultos move to the negative side: bl=-2, un=5 and
				// unxbl=12 give bl=-1 and un=-7. Combinations matching none of these four
				// branches, such as pa=0, bl=2, un=-3, come back unchanged.
				bl++;
				un-=unxbl;

			}
		}

		int[] resultado =new int[3];
		resultado[0] = pa;
		resultado[1] = bl;
		resultado[2] = un;
		return resultado;
	}
	public static int[] reCalcularCantidades (int un, int bl, int unxbl){

		int unaux = Math.abs(un);
		int blaux = Math.abs(bl);

		if(bl == 0 && un == 0)
		{
			//no hago nada
		}
		else  {

			if(unxbl!=0 && un>=unxbl ){
				int resto = un%unxbl;
				int cociente = (un-resto)/unxbl;
			}
			else if(unaux>=unxbl && un<0 ) {
				int resto = unaux%unxbl;
				int cociente = (unaux-resto)/unxbl;
			}
		}

		// The result order is {bl, un}.
		int[] resultado =new int[2];
		resultado[0] = bl;
		resultado[1] = un;
		return resultado;
	}

	public static String[] procesaJsonCabecera_Detalle (List<ttCab> listattTtCab, List<ttDet> listattDet){
		String jsonCabecera ="";
		String jsonDetalle = "";
		List<ttDet> listattDetFiltrado =	new ArrayList<ttDet>();
		// With a non-null cabecera list, a null listattDet throws in the loop, and nothing here
		// catches it.
		if (listattTtCab != null) {
			for (ttDet ttdet:listattDet  ) {
				// Only details whose idcab matches the first cabecera are kept. A non-null but
				// empty cabecera list throws here and is not caught.
				if(listattTtCab.get(0).getIdcab() == ttdet.getIdcab())
					listattDetFiltrado.add(ttdet);
			}
			Map<String, List> map = new LinkedHashMap<String, List>();
			map = new LinkedHashMap<String, List>();
			map.put("ttCab", listattTtCab);
			Gson gson = new Gson();
			// Produces {"ttCab":[...]}. The detail JSON below has the same shape under the key
			// "ttDet".
			jsonCabecera = gson.toJson(map);


			map = new LinkedHashMap<String, List>();
			map.put("ttDet", listattDetFiltrado);
			gson = new Gson();
			jsonDetalle = gson.toJson(map);
		}
		else{
			// A null cabecera list yields two empty strings rather than empty JSON objects.
			return new String[]{"",""};
		}

		// Index 0 holds the cabecera JSON and index 1 the filtered detail JSON.
		String[] arrayContenido= { jsonCabecera,
				jsonDetalle };
		return arrayContenido;
	}

	public static List<ArticuloMovimiento> procesaJsonttDet (String strTTDET, DatabaseManager db ) {

		List<ArticuloMovimiento> Articulos = new ArrayList<ArticuloMovimiento>();

		try{
			// Any failure before the loop returns an empty list. A failure on one element skips
			// only that element.
			JsonArray arrayArticulos = procesarJson("ttDet", strTTDET);

			// procesarJson's fixed offsets fit the five-character "ttDet" tag. Text it cannot use
			// gives null, this call then throws, and the method returns an empty list.
			List<ttDet> listattTtdet = procesaJsonDetalleRemito(arrayArticulos, db, ctx );
			try{
				ArticuloMovimiento art;
				for (ttDet element : listattTtdet) {
					try{
						// The real quantities are copied from the detail. The three ints after
						// them are always 0, and both flags are always false.
						art = new ArticuloMovimiento(
								element.getIdArticulo(),
								element.getDsArticulo(),
								element.getFecvto(),
								element.getPlt(),
								element.getBlt(),
								element.getUni(),
								element.getPesoFloat(),
								element.getReal_plt(),
								element.getReal_blt(),
								element.getReal_uni(),
								(int)0,
								(int)0,
								(int)0,
								false,
								false,
								element.getIdcab(),
								element.getIdlin(),
								element.getIdlot(),
								element.getNumero_serie(),
								element.getNumero_activo(),
								element.getCodestadistico(),
								element.getDsestadistico(),
								element.getWrn(),
								element.isInactivo()
						);

						Articulos.add(art);
					}
					catch(Exception e){ e.printStackTrace();}
				}

			}
			catch(Exception e){ e.printStackTrace();}
		}
		catch(Exception e){ e.printStackTrace();}
		return Articulos;


	}





	public static List<ttCab> procesaJsonttCab (JsonArray strttCab, DatabaseManager db ) {
		List<ttCab> Articulos =  new ArrayList<ttCab>();
		try{
			// A parse failure here surfaces as a RuntimeException that the outer catch absorbs,
			// giving an empty list.
			List<ttCab> listattCab = Util.procesaJsonCabeceraRemito(strttCab, db, ctx);
			ttCab art;
			try{
				// The first element that fails to rebuild stops the loop, returning only the
				// cabeceras built before it.
				for (ttCab element : listattCab) {
					// Each cabecera is rebuilt from these sixteen getters through the ttCab field
					// constructor, in this argument order.
					art = new ttCab(
							element.getIdcab(),
							element.getTipomov(),
							element.getSeriemov(),
							element.getNromov(),
							element.getCodprov(),
							element.getPlcmq(),
							element.getObservacion(),
							element.getIddepo(),
							element.getIdtransporte(),
							element.getFecmov(),
							element.getFecstk(),
							element.getEstado(),
							element.getFecini(),
							element.isAutomatico(),
							element.getUsuario(),
							element.getIdchofer()
					);
					Articulos.add(art);
				}
			}
			catch(Exception e){ e.printStackTrace();}
		}
		catch(Exception e){ e.printStackTrace();}
		return Articulos;
	}

    // Returns the movements whose quantities differ from the stored lot totals (or from their real quantities)
    public static List<ArticuloMovimiento> procesaDiferencias(List<ArticuloMovimiento> listaArticuloMovimiento, DatabaseManager db) {

        List<ArticuloMovimiento> lstArticulosRetorno = new ArrayList<ArticuloMovimiento>();
        List<LoteRemitoDeposito> lstLoteRemDepo = new ArrayList<>();
        List<LoteRemitoDeposito> lista_lotesremitodeposito;
        Articulo ar;

        try {
            // Null or empty input yields a new empty list, never null.
            if (listaArticuloMovimiento == null || listaArticuloMovimiento.size() == 0) return new ArrayList<>();

            for (ArticuloMovimiento articuloMovimiento : listaArticuloMovimiento) {

                // Movements of type REM, TTG, COM or RCG are never added to the result; only other
                // movement types are compared. The header in Actividad.IngresoMovimientoCabecera
                // must be set before this is called, or the first iteration throws.
                if (Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                        Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                        Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {

                } else {
                    ar = db.obtenerArticuloxId(articuloMovimiento.getArt());

                    lista_lotesremitodeposito = db.obtenerTodosLoteRemitoDepositoPorArticulo(articuloMovimiento.getArt());
                    if (lista_lotesremitodeposito != null && lista_lotesremitodeposito.size() > 0) {
                        // Totals are summed over every stored lot of the article, not per lot, and
                        // are compared as plain ints.
                        int plt = 0, blt = 0, uni = 0;
                        for (LoteRemitoDeposito sumarLoteRemitoDeposito : lista_lotesremitodeposito) {
                            plt += sumarLoteRemitoDeposito.getPallets();
                            blt += sumarLoteRemitoDeposito.getBultos();
                            uni += sumarLoteRemitoDeposito.getUnidades();
                        }

                        if (Actividad.IngresoMovimientoCabecera.getTipomov().equals("REM") || Actividad.IngresoMovimientoCabecera.getTipomov().equals("TTG") ||
                                Actividad.IngresoMovimientoCabecera.getTipomov().equals("COM") ||
                                Actividad.IngresoMovimientoCabecera.getTipomov().equals("RCG")) {

                            if (articuloMovimiento.getPlt() != plt || articuloMovimiento.getBlt() != blt || articuloMovimiento.getUni() != uni)
                                lstArticulosRetorno.add(articuloMovimiento);

                        } else {
                            // Arguments go in as units, bundles, pallets, but the result is read
                            // back as [0] pallets, [1] bundles, [2] units. It relies on ar being
                            // non-null and on the article's units-per-bundle and
                            // bundles-per-pallet.
                            int[] recalculado = reCalcularCantidades(uni, blt, plt, ar.getUnidxblt(), ar.getBltxpallet());
                            if (articuloMovimiento.getPlt() != recalculado[0] || articuloMovimiento.getBlt() != recalculado[1] || articuloMovimiento.getUni() != recalculado[2])
                                lstArticulosRetorno.add(articuloMovimiento);
                        }
                    } else {
                        // With no stored lots for the article, the movement's own real_ quantities
                        // are the reference instead.
                        if (articuloMovimiento.getPlt() != articuloMovimiento.getReal_plt() || articuloMovimiento.getBlt() != articuloMovimiento.getReal_blt()
                                || articuloMovimiento.getUni() != articuloMovimiento.getReal_uni())
                            lstArticulosRetorno.add(articuloMovimiento);
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return lstArticulosRetorno;
    }


    /**
     * Stores one table of a sync response, chosen by CODTABLA. A row that fails to convert is
     * skipped, and the other rows are still stored. Returns false only when an exception escapes a
     * case, for example a null table list or a failing insert. Unknown codes fall to default and
     * return true without storing anything.
     */
    public static boolean procesattSincro(final ttSincro ttSincro, DatabaseManager db, Context ctx,
                                          int CODTABLA) {
        boolean isOk = false;
        try {
            ArrayList<Object> listaObjeto = null;
            Gson gson = new Gson();
            switch (CODTABLA) {
                case 0:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttArt a : ttSincro.response.dsOut.ttArt) {
                        try {
                            listaObjeto.add(new Articulo(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // In every case that uses creaListaEntidades, the list code passed is the same
                    // number as CODTABLA.
                    db.creaListaEntidades(0, listaObjeto, ctx);
                    break;

                case 1:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttTrn t : ttSincro.response.dsOut.ttTrn) {
                        try {
                            // Voided transports are left out of the stored list.
                            if (!t.anulado) {
                                listaObjeto.add(new Transporte(t.idtransporte, t.dstransporte, t.iddepo, t.tipoflete,
                                        t.iddepoasoc, t.idplndefault, t.dsplndefault, t.anulado));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(1, listaObjeto, ctx);
                    break;

                case 2:
                    ArrayList<Almacen> lstAlmacen = new ArrayList<>();
                    for (ttSincro.ttAlm a : ttSincro.response.dsOut.ttAlm) {
                        try {
                            lstAlmacen.add(new Almacen(a.dsalmacen, a.iddepo, a.idalmacen));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Warehouses, load centres, trip types and returnable empties use dedicated
                    // store methods instead of creaListaEntidades.
                    db.crearAlmacen(lstAlmacen);
                    break;

                case 3:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttChf a : ttSincro.response.dsOut.ttChf) {
                        try {
                            listaObjeto.add(new Chofer(a.idchofer, a.dschofer));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(3, listaObjeto, ctx);
                    break;

                case 5:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPersonalPicking a : ttSincro.response.dsOut.ttPersonalPicking) {
                        try {
                            listaObjeto.add(new PersonalPickingDao(a.idpersopicking, a.dspersopicking));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(5, listaObjeto, ctx);
                    break;

                case 62:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttFil a : ttSincro.response.dsOut.ttFil) {
                        try {
                            listaObjeto.add(new Filtro(a.idfiltro, a.dsfiltro));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // For codes 62 and 63 a failing insert is swallowed here, so the method still
                    // returns true.
                    try {
                        db.creaListaEntidades(62, listaObjeto, ctx);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case 63:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPrv a : ttSincro.response.dsOut.ttPrv) {
                        try {
                            listaObjeto.add(new Proveedor(a.codprov, a.desprov));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        db.creaListaEntidades(63, listaObjeto, ctx);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case 64:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPrm p : ttSincro.response.dsOut.ttPrm) {
                        try {
                            // Parameter rows are collected into listaObjeto, but only the first
                            // row, read below, reaches the preferences and Actividad.parametro.
                            listaObjeto.add(p);
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                    // Defaults used when the first parameter row is null; the description comes
                    // from the sin_especificar string resource.
                    Parametro pa = new Parametro(0, ctx.getString(R.string.sin_especificar), false);
                    try {
                        // Only the first parameter row is used. An empty ttPrm list makes get(0)
                        // throw, which is caught here, so no preference is written and the method
                        // still returns true.
                        if (ttSincro.response.dsOut.ttPrm.get(0) != null) {
                            guardaLog("Sincro - sincro.response.dsOut.ttPrm:  " + ttSincro.response.dsOut.ttPrm.get(0).toString(), ctx);
                            guardarPreferencia("PARAM_EMPRESACOD", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).idempresa), ctx);
                            guardarPreferencia("PARAM_EMPRESADESC", ttSincro.response.dsOut.ttPrm.get(0).dsempresa, ctx);
                            guardarPreferencia("PARAM_VENDEDOR", ttSincro.response.dsOut.ttPrm.get(0).ven, ctx);
                            guardarPreferencia("PARAM_RESPETA_ORDEN", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).respetaordenpicking), ctx);
                            guardarPreferencia("PARAM_CONTROL_AUDIO", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).controlxaudio), ctx);
                            // minPorcentajeCapacidad is stored as is, so 0 stays 0 on this path,
                            // while procesaParametroAjusteYCuentaCiegoYOtros turns 0 into 100.
                            guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", String.valueOf(ttSincro.response.dsOut.ttPrm.get(0).minPorcentajeCapacidad), ctx);
                            // The in-memory Actividad.parametro gets company, picking order and
                            // audio control. Seller and minimum load percentage are only stored as
                            // preferences.
                            Actividad.parametro.setEmp(ttSincro.response.dsOut.ttPrm.get(0).dsempresa);
                            Actividad.parametro.setIdempresa(ttSincro.response.dsOut.ttPrm.get(0).idempresa);
                            Actividad.parametro.setRespetaordenpicking(ttSincro.response.dsOut.ttPrm.get(0).respetaordenpicking);
                            Actividad.parametro.setControlxaudio(ttSincro.response.dsOut.ttPrm.get(0).controlxaudio);
                        } else {
                            guardarPreferencia("PARAM_EMPRESACOD", String.valueOf(pa.getIdempresa()), ctx);
                            guardarPreferencia("PARAM_EMPRESADESC", pa.getdsempresa(), ctx);
                            guardarPreferencia("PARAM_VENDEDOR", pa.getVen(), ctx);
                            guardarPreferencia("PARAM_RESPETA_ORDEN", String.valueOf(pa.isRespetaordenpicking()), ctx);
                            guardarPreferencia("PARAM_CONTROL_AUDIO", String.valueOf(pa.isControlxaudio()), ctx);
                            // The fallback minimum load percentage is the fixed string "100", not
                            // a value taken from pa.
                            guardarPreferencia("PARAM_MIN_PORCENTAJE_CARGA", "100", ctx);
                            Actividad.parametro.setEmp(pa.getdsempresa());
                            Actividad.parametro.setIdempresa(pa.getIdempresa());
                            Actividad.parametro.setRespetaordenpicking(pa.isRespetaordenpicking());
                            Actividad.parametro.setControlxaudio(pa.isControlxaudio());
                        }
                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    break;

                case 65:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttSeg a : ttSincro.response.dsOut.ttSeg) {
                        try {
                            listaObjeto.add(new Seguridad(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(65, listaObjeto, ctx);
                    break;

                case 66:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttMov a : ttSincro.response.dsOut.ttMov) {
                        try {
                            listaObjeto.add(new MovimientoStock(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(66, listaObjeto, ctx);
                    break;

                case 67:
                    listaObjeto = new ArrayList<>();
                    // A null ttDep list throws here, before the loop, and the method returns
                    // false.
                    Log.d(TAG, ttSincro.response.dsOut.ttDep.toString());
                    for (ttSincro.ttDep a : ttSincro.response.dsOut.ttDep) {
                        try {
                            listaObjeto.add(new Deposito(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(67, listaObjeto, ctx);
                    break;

                case 68:
                    ArrayList<ttCentrosCarga> lstCentrosCarga = new ArrayList<>();
                    for (ttCentrosCarga a : ttSincro.response.dsOut.ttCentrosCarga) {
                        try {
                            lstCentrosCarga.add(new ttCentrosCarga(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaCentroCarga(lstCentrosCarga, ctx);
                    break;

                case 69:
                    ArrayList<ttTiposViajes> lstTiposViajes = new ArrayList<>();
                    for (ttTiposViajes a : ttSincro.response.dsOut.ttTiposViajes) {
                        try {
                            lstTiposViajes.add(new ttTiposViajes(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaTipoViajes(lstTiposViajes, ctx);
                    break;
                case 70:
                    listaObjeto = new ArrayList<>();
                    for (TtList a : ttSincro.response.dsOut.ttList) {
                        try {
                            // Each list entry is rebuilt from its id and description only.
                            listaObjeto.add(new TtList(a.getIdlista(), a.getDslista()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(70, listaObjeto, ctx);
                    break;
                case 71:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttPresentaciones a : ttSincro.response.dsOut.ttPresentaciones) {
                        try {
                            listaObjeto.add(new Presentaciones(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(71, listaObjeto, ctx);
                    break;
                case 72:
                    listaObjeto = new ArrayList<>();
                    for (ProveedorArticulo a : ttSincro.response.dsOut.ttrlarticulosproveedor) {
                        try {
                            listaObjeto.add(new ProveedorArticulo(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(72, listaObjeto, ctx);
                    break;
                case 60:
                    ArrayList<VaciosRemito> vaciosRemito = new ArrayList<>();
                    for (ttSincro.ttVac a : ttSincro.response.dsOut.ttVac) {
                        try {
                            vaciosRemito.add(new VaciosRemito(a));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.crearListaVaciosRemito(vaciosRemito, ctx);
                    break;
                case 61:
                    listaObjeto = new ArrayList<>();
                    for (ttSincro.ttAra a : ttSincro.response.dsOut.ttAra) {
                        try {
                            listaObjeto.add(new AlmacenArticulo(a.idarticulo, a.iddepo, a.idalmacen));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    db.creaListaEntidades(61, listaObjeto, ctx);
                    break;
                default:
                    break;
            }
            // Reached for every code that does not throw, including codes with no case.
            isOk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOk;
    }


    /**
     * Parses one table from a JSON array by CODTABLA. With isInsertarDatos false, the array is
     * only parsed, and a start-of-validation broadcast is sent. With true, the parsed rows are
     * stored and no broadcast is sent. Unlike procesattSincro, one element that Gson cannot map
     * aborts the whole table and returns false.
     */
    public static boolean procesaJsonGenerico(JsonArray jsonArray, DatabaseManager db, Context ctx,
                                              int CODTABLA, String paramRMO, boolean isInsertarDatos) {
        boolean isOk = false;
        ArrayList<Object> listaObjeto;
        try {
            listaObjeto = null;
            Gson gson = new Gson();
            switch (CODTABLA) {
                case 0:
                    listaObjeto = new ArrayList<>();
                    // The validation broadcast goes out before parsing, so a receiver can see a
                    // start message for a table whose parse then fails.
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Articulos");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Articulo.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(0, listaObjeto, ctx);
                    break;
                case 1:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Transportes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Transporte.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(1, listaObjeto, ctx);
                    break;
                case 2:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Almacenes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Almacen.class));
                    }
                    // Here warehouses go through creaListaEntidades with code 2, not through
                    // crearAlmacen as in procesattSincro.
                    if (isInsertarDatos)
                        db.creaListaEntidades(2, listaObjeto, ctx);
                    break;
                case 3:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Choferes");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, Chofer.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(3, listaObjeto, ctx);
                    break;
                case 5:
                    listaObjeto = new ArrayList<>();
                    if (!isInsertarDatos)
                        enviaExtra_validacion(0, 0, ctx, true, "Personal Picking");

                    for (JsonElement e : jsonArray) {
                        listaObjeto.add(gson.fromJson(e, PersonalPickingDao.class));
                    }
                    if (isInsertarDatos)
                        db.creaListaEntidades(5, listaObjeto, ctx);
                    break;
                default:
                    break;
            }

            isOk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOk;
    }

    /**
     * Message format is "avance|total|VALIDACION|table"; the shown callers send
     * "0|0|VALIDACION|Articulos" and similar.
     */
    private static void enviaExtra_validacion(int avance, int total, Context ctx, boolean isInicio,
                                              String KEY_TABLA) {
        enviarBrodcast(ctx, "KEY_BROADCAST_ACTUALIZAR",
                "KEY_BROADCAST_ACTUALIZAR_INSERTANDODATOS", avance + "|" + total + "|VALIDACION|" + KEY_TABLA);
    }

    /**
     * Implicit broadcast: the action is key and the extra name is Extra, so a receiver must
     * register for that action and read that extra.
     */
    private static void enviarBrodcast(Context ctx, String key, String Extra, String Mensaje) {
        Intent i = new Intent(key);
        i.putExtra(Extra, Mensaje);
        ctx.sendBroadcast(i);
    }


    /**
     * The masked size bucket is compared by value. LARGE and XLARGE both count as tablet, while
     * SMALL, NORMAL and UNDEFINED do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, which are the ones an
     * implicit startActivity could reach. On Android 11 and later, the result also depends on
     * which packages the app is allowed to see.
     */
    public static boolean canDisplayPdf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0)
            return true;
        else return false;
    }

    /**
     * Shows the dialog only when no PDF viewer is found; otherwise it does nothing.
     */
    public static void verificarLectorPdf(final Activity activity) {
        try {
            if (!canDisplayPdf(activity)) {
                AlertDialog.Builder dialogbox = new AlertDialog.Builder(activity);
                dialogbox.setTitle("No se ha encontrado un lector PDF instalado");
                dialogbox
                        .setMessage("Esta aplicación utiliza visualización de com.caldavel.chesswms.reportes en PDF. Sugerimos instalar un lector desde el Play Store. ¿Desea descargarlo ahora?");
                dialogbox.setPositiveButton("Si, descargar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This runs on click, after this method has returned, so the
                                // surrounding try/catch does not cover startActivity. The market:
                                // scheme needs an app that handles it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                                activity.startActivity(intent);
                            }
                        });
                dialogbox.setNegativeButton("No, en otro momento",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /* Evento opcional para lo que desea que ocurra al no escoger la opcion deseada */
                            }
                        });
                AlertDialog alertDialog = dialogbox.create();
                alertDialog.show();
            }
        } catch (Exception ex) {
            // Only failures while building or showing the dialog reach here.
            Toast.makeText(activity, "Error verificando Lector PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Verifica que haya un lector PDF instalado; si no lo hay, ofrece descargarlo.
     *
     * @return true si se puede mostrar un PDF
     */
    public static boolean controlaLectorPdf(final Activity activity) {
        try {
            // Returns false as soon as the dialog is shown, without waiting for the user's choice.
            // A later download does not change this result.
            if (!canDisplayPdf(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("No se ha encontrado un lector PDF instalado");
                builder.setMessage("Esta aplicaci\u00f3n utiliza visualizaci\u00f3n de com.caldavel.chesswms.reportes en PDF. Sugerimos instalar un lector desde el Play Store. \u00bfDesea descargarlo ahora?");
                builder.setPositiveButton("Si, descargar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                        activity.startActivity(intent);
                    }
                });
                // A null listener on the negative button just closes the dialog.
                builder.setNegativeButton("No, en otro momento", null);
                builder.create().show();
                return false;
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, "Error verificando Lector PDF", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Listar recuento serializado
     *
     * @return Array con la lista de objetos Stock
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Stock> cargaListaRecuentoSerializado() {
        // Returns an empty list when the file is missing or unreadable, or when its class is
        // unknown. A file holding something other than an ArrayList makes the cast throw
        // ClassCastException, which is not caught.
        ArrayList<Stock> listaRecuento = new ArrayList<Stock>();
        try {
            FileInputStream fis;
            // The element type is not checked on read, so a list of other objects fails only
            // later, where an element is used as Stock.
            fis = new FileInputStream(Constantes.RUTA_COMPLETA + "listarecuento.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            listaRecuento = (ArrayList<Stock>) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listaRecuento;
    }

    /**
     * Listar recuento serializado CONTROL DE CARGA
     *
     * @return Array con la lista de objetos TtArt
     */

    @SuppressWarnings("unchecked")
    public static ArrayList<TtArt> cargaListaRecuentoControlCargaSerializado() {
        // Same as cargaListaRecuentoSerializado, reading "listarecuentocontrolcarga.ser" with
        // TtArt elements.
        ArrayList<TtArt> listaRecuento = new ArrayList<TtArt>();
        try {
            FileInputStream fis;
            fis = new FileInputStream(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            listaRecuento = (ArrayList<TtArt>) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listaRecuento;
    }


    public static String convertirFechaDateAString_YYYYMMDDHHmm() {
        String DATE_FORMAT_DDMMYYYY = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_DDMMYYYY);
        Date fecha = new Date();

        return dateFormat.format(fecha).toString();
    }

    public DatosVendedorVO obtenerDatosLog() {
        // Reads datosvendedor.ser from this Activity's private files. Any failure, including a
        // missing file, returns null.
        try {
            FileInputStream fis = openFileInput("datosvendedor.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            DatosVendedorVO desvo = (DatosVendedorVO) ois.readObject();
            ois.close();
            fis.close();
            return desvo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /*
     * Captura la fecha del sistema y lo convierte al formato dd/MM/yyyy
     */
    public static String traerFechaPedido_ddMMyyyy() {
        // Gives today's date as dd/MM/yyyy in the default time zone. Any failure gives an empty
        // string.
        String regresa = "";


        try {
            String DATE_FORMAT_ddMMyyyy = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ddMMyyyy);
            Date fecha = new Date();
            GregorianCalendar cal = new GregorianCalendar();
            try {
                cal.setTime(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fecha = cal.getTime();
            regresa = dateFormat.format(fecha);

        } catch (Exception e) {
        }

        return regresa;
    }


    public static String formateaDecimales(String numero) {
        StringBuilder sb = new StringBuilder();
        String cargado = numero;
        double cant_redondeada = 0.000;
        double cant_parts = 0.000;
        DecimalFormat redondearDecimal = new DecimalFormat("0.000");
        redondearDecimal.setDecimalSeparatorAlwaysShown(true);
        redondearDecimal.setMinimumFractionDigits(2);
        redondearDecimal.setMaximumFractionDigits(3);
        String tmps = "";
        // Input that is null or has no '.' returns an empty string, and "3." splits into one part
        // and returns "0.0". Both parts must be integers, or parseInt throws to the caller.
        if (cargado != null && cargado.contains(".")) {
            String[] parts = cargado.split("\\.");
            tmps = "0.0";
            if (parts != null && parts.length > 1) {
                int part1 = Integer.parseInt(parts[0]);
                int part2 = Integer.parseInt(parts[1]);


                sb.append(String.valueOf(part1));
                sb.append(".");
                // si la parte decimal es menor a 10 (0.002cc) le agrega 0. delante de la cantidad para que quede bien formateado
                if (part2 < 10 && part2 > 0) {
                    sb.append("0");
                    sb.append(String.valueOf(part2));
                } else {
                    sb.append(String.valueOf(part2));
                }
                try {
                    // Examples: "3.5" becomes "3.05", parsed as 3.05 and shown "3.05". "3.0" is
                    // shown "3.00", and "3.125" stays "3.125". The printed separator follows the
                    // default locale.
                    cant_parts = Double.parseDouble(sb.toString());
                    cant_redondeada = cant_parts;
                    tmps = redondearDecimal.format(cant_redondeada).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tmps = "";
        }

        return tmps;
    }

    /**
     * Rearranges the text without parsing it. The part before 'T' is split on '-' and reversed,
     * and only hours and minutes are kept from the time, giving "dd-MM-yyyy HH:mm". Missing parts
     * throw, and the result is then an empty string.
     */
    public static String formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(String fechayyyyMMddTHHmmsssss) {
        String salida = "";

        try {
            String tmp = fechayyyyMMddTHHmmsssss.split("T")[0];
            String[] split = tmp.split("-");

            String tmp2 = fechayyyyMMddTHHmmsssss.split("T")[1];
            String[] split2 = tmp2.split(":");

            StringBuilder sb = new StringBuilder();
            sb.append(split[2]);
            sb.append("-");
            sb.append(split[1]);
            sb.append("-");
            sb.append(split[0]);
            sb.append(" ");
            sb.append(split2[0]);
            sb.append(":");
            sb.append(split2[1]);
            sb.append("");


            salida = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return salida;
    }


    /**
     * Gestiona el mostrado del changelog del programa. Contrasta la version code del programa
     * con la version code guardada en las shared preferences. Si no son iguales, guarda la nueva
     * y devuelve true para que se muestre el changelog.
     *
     */
    public static boolean isMuestraChangelog(Context context) {
        try {
            // Compares the installed versionCode with the saved one. On a first run nothing is
            // saved, the default "0" is read, and the result is true. A saved value that is not a
            // number makes parseInt throw, and only NameNotFoundException is caught.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            int versionCodeGuardada = Integer.parseInt(cargarPreferencia("KEY_VERSIONCODE", "0", context));

            boolean muestraChangeLog = (versionCode != versionCodeGuardada && versionCode != 0);

            if (muestraChangeLog) {
                // Saving at once means true comes back only once per new version.
                guardarPreferencia("KEY_VERSIONCODE", String.valueOf(versionCode), context);
            }

            return muestraChangeLog;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;

    }

    public static boolean validaVersionERP(Context context) {

        boolean resultado = false;
        try {
            // Only the major number counts: "4.0" and "5.1" give true, "3.9" gives false. The
            // default "0", an empty value and a non-numeric major part give false.
            String vers_erp = cargarPreferencia("KEY_ES_VERSION_ERP", "0", context);

            String[] split = vers_erp.split("\\.");
            String parte1vers_erp = split[0];

            int versionERPInt = Integer.parseInt(parte1vers_erp);
            if (versionERPInt >= 4) {
                resultado = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Compara que la versión del ERP sea igual o superior a la 6.2.0.0.
     * Soporta versiones con formato: "6.2" o "6.2.0" o "6.2.1.5" o "7.0", etc.
     *
     * @param context Contexto necesario para leer las SharedPreferences.
     * @return true si la versión es >= 6.2, false en caso contrario o si hay error.
     */
    public static boolean validaVersionERP_6_2(Context context) {
        try {
            String vers_erp = cargarPreferencia("KEY_ES_VERSION_ERP", null, context);

            if (vers_erp == null || vers_erp.trim().isEmpty()) {
                return false;
            }

            // Limpieza preventiva: eliminar espacios o caracteres que no sean números o puntos
            vers_erp = vers_erp.trim().replaceAll("[^0-9.]", "");

            if (vers_erp.isEmpty()) {
                return false;
            }

            // The cleanup above joins digits across removed characters: "6.2-1" becomes "6.21",
            // read as minor 21, which passes.
            String[] split = vers_erp.split("\\.");

            // Extraemos Mayor y Menor. Si la parte no existe, usamos 0 por defecto.
            int major = parseSafe(split, 0);
            int minor = parseSafe(split, 1);

            // LÓGICA DE COMPARACIÓN (>= 6.2)
            // 1. Si el Mayor es superior (ej: 7.0, 10.1) -> ACEPTADO
            if (major > 6) {
                return true;
            }

            // 2. Si el Mayor es igual pero el Menor es superior o igual (ej: 6.2, 6.3) -> ACEPTADO
            if (major == 6 && minor >= 2) {
                return true;
            }

            // Cualquier otro caso (5.x, 6.1, 6.1.5) -> RECHAZADO
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Método auxiliar que devuelve 0 si la parte no existe, está vacía o no es numérica
     * (por ejemplo si se guarda solo "6" y no "6.0").
     */
    private static int parseSafe(String[] parts, int index) {
        try {
            // Si el arreglo tiene el índice y no está vacío, lo parseamos.
            if (parts.length > index && !parts[index].isEmpty()) {
                return Integer.parseInt(parts[index]);
            }
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Left-pads with zeros up to longitud: ("42", 5) gives "00042". A string at or over longitud
     * comes back unchanged, never cut. Null throws NullPointerException.
     */
    public static CharSequence rellenarCerosIzq(String str, int longitud) {
        String resultado = "";
        if (str.length() == 0) {
            resultado = "";
        } else {
            int maxLongitudPermitida = longitud;
            int limite = maxLongitudPermitida - str.length();
            String ceros = "";
            for (int i = 0; i < limite; i++) {
                ceros = ceros + "0";
            }
            resultado = ceros + str;
        }
        return resultado;
    }


    public static Date formateaddmmyyyyToDate(String fecha) {
        Date fechaRegresa = null;

        // '/' is changed to '-' so both separators parse. SimpleDateFormat is lenient by default,
        // so an out-of-range day rolls into the next month. Unparsable or null input returns the
        // current date, which the caller cannot tell from a real result.
        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);

        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }


    /**
     * Formateo la fecha de yyyy-mm-dd a objeto fecha
     */
    public static Date formateaIsoDateToDate4(String fecha) {
        Date fechaRegresa = null;
        // The same fallback applies: unparsable or null input returns the current moment. Text
        // after the date is ignored by parse.
        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);
        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }

    /**
     * Formateo la fecha de yyyy-MM-ddTHH:mm:ss a objeto fecha
     */
    public static Date formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(String fecha) {
        Date fechaRegresa = null;
        // The literal 'T' must separate date and time. Fractional seconds or a zone after the
        // seconds are ignored by parse, and a failure returns the current moment.
        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);
        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }

    public static void playBeepErr(String msg, MediaPlayer mp, Context c) {
        try {
            // Sets the music stream to its maximum and plays beeperr. The volume stays at that
            // level afterwards, because nothing restores it. The completion listener stops and
            // releases the player.
            AudioManager manager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            MediaPlayer mAudioSource = MediaPlayer.create(c, R.raw.beep);
            int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            MediaPlayer player = MediaPlayer.create(c, R.raw.beeperr);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playBeep(String msg, MediaPlayer mp, Context c) {
        try {
            // Sets the music stream to half its maximum, rounded down: a maximum of 15 gives 7.
            // This change also stays after the beep ends.
            AudioManager manager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

            MediaPlayer player = MediaPlayer.create(c, R.raw.beep);

            int currentMusicVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // suena a la mitad del volumen máximo
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentMusicVolume * 0.50f), 0);

            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Método que se encarga de hacer vibrar el dispositivo para cada tipo de error
     */
    public static void vibrate(String mensaje, Activity actividad) {
        // VIBRATOR_SERVICE resolves through the inherited Context constant. The default duration
        // is 200 ms.
        Vibrator vibrador = (Vibrator) actividad.getSystemService(VIBRATOR_SERVICE);
        int tiempoVibracion = 200;
        if ((mensaje == null || !mensaje.equals("")) && mensaje != null && mensaje.equals("")) {
            tiempoVibracion = 400;
        }

        // API 26 and later need a VibrationEffect, and older versions take the duration directly.
        // Devices without a vibrator do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrador.hasVibrator()) {
                vibrador.vibrate(VibrationEffect.createOneShot(tiempoVibracion, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            if (vibrador.hasVibrator()) {
                vibrador.vibrate(tiempoVibracion);
            }
        }

    }


    /**
     * Imprime el ticket de recarga por la impresora Bluetooth.
     */
    public static void imprimirRecargaRepartoRogna(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
            BluetoothAdapter mbluetooth_adapter, final String PRINTER_MACADDRESS,
            final Actividad actividad,
            final String titular, final String fechamov, final String fechaStock,
            final String transp, final String chofer, final List<ttDet> listaTtdet) {

        // Only non-null arguments replace the shared adapter and driver, so a later call may pass
        // null to reuse the ones already stored.
        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }

        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        // Prints the ticket on a pool thread through the driver's write calls. The progress dialog
        // appears in onPreExecute and is dismissed in onPostExecute.
        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            StringBuilder sb = new StringBuilder();

            public Task_imprimeTicket() {
            }

            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_iconapp);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Without an adapter the task returns -1 before touching the printer.
                    if (bluetooth_adapter == null) {
                        return -1;
                    }
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    // Connects only when the driver reports no connection, then waits two seconds
                    // before writing, so an open connection is reused without the wait.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }

                    BLUETOOTH_PRINTER.Begin();
                    BLUETOOTH_PRINTER.BT_Write(new byte[]{}, 3);
                    BLUETOOTH_PRINTER.BT_Write(new byte[]{}, 3);

                    BLUETOOTH_PRINTER.BT_Write(titular);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(fechamov);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(fechaStock);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(transp);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(chofer);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    // The section title is printed bold, and bold is switched off before the item
                    // rows.
                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write("             DETALLE DEL MOVIMIENTO          ");
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);

                    int totalPlt = 0;
                    int totalBlt = 0;
                    int totalUni = 0;

                    // Each item adds its pallets, bultos and units to the totals. Its cancha and
                    // almacen names, when not empty, are printed as ASCII in bold before the
                    // article rows.
                    for (ttDet det : listaTtdet) {

                        totalPlt += det.getPlt();
                        totalBlt += det.getBlt();
                        totalUni += det.getUni();

                        sb = new StringBuilder();

                        if (!det.getDscancha().equals("")) {
                            String texto = Normalizer
                                    .normalize(det.getDscancha(), Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.BT_Write(texto);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                        }

                        if (!det.getDsalmacen().equals("")) {
                            String texto = Normalizer
                                    .normalize(det.getDsalmacen(), Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.BT_Write(texto);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                        }

                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        BLUETOOTH_PRINTER.BT_Write("");

                        // The first row is the name cut to 25 characters, then pallets, bultos and
                        // units in six-character columns. The second row holds "#" with the
                        // article id and, when present, the expiry date.
                        sb.append(newLineWrapReturn(fixedLengthStringright(det.getDsArticulo().trim(), 25), true, 25));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf("  " + det.getPlt()), 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf(det.getBlt()), 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf(det.getUni()), 6), true, 6));
                        sb.append("\r\n");
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());

                        sb = new StringBuilder();
                        sb.append(newLineWrapReturn(fixedLengthStringright("#" + det.getIdArticulo()
                                + (!det.getFecvto().equals("") ? "-" + det.getFecvto() : ""), 25), true, 25));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }

                    BLUETOOTH_PRINTER.BT_Write("");

                    sb = new StringBuilder();
                    // The totals row is the label padded to 9 characters, followed by three
                    // six-character columns.
                    sb.append(fixedLengthStringright("TOTALES: ", 9));
                    sb.append(fixedLengthStringright(totalPlt + "", 6)); // total plt
                    sb.append(fixedLengthStringright(totalBlt + "", 6)); // total blt
                    sb.append(fixedLengthStringright(totalUni + "", 6)); // total uni
                    BLUETOOTH_PRINTER.BT_Write(sb.toString());

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    sb = new StringBuilder();
                    BLUETOOTH_PRINTER.BT_Write(sb.toString());
                } catch (Exception e) {
                    // Any failure is only printed. The task still returns retOk, which stays 1.
                    e.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer dialog_code) {
                super.onPostExecute(dialog_code);
                try {
                    // A failing dismiss is ignored, so a result that arrives after the window is
                    // gone cannot crash the app.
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

            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "s", string);
            }

            public String fixedLengthStringright(String string, int length) {
                // A negative width left-justifies, padding on the right, and longer text is not
                // cut.
                return String.format("%1$" + -length + "s", string);
            }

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

        AsyncTask<String, Void, Integer> task_imprimeTicket = new Task_imprimeTicket();
        try {
            task_imprimeTicket.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception ex) {
            task_imprimeTicket.isCancelled();
        }
    }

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
                BluetoothPrinterConnection connection = null;
                try {
                    // Each call opens its own connection by MAC address. The finally block closes
                    // it even after a failure, and a second close after the normal one is ignored.
                    connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                    connection.open();
                    // The printer's friendly name picks the layout. "MZ320-1" gets one wide row
                    // per article with the quantities on the same line. Any other printer gets a
                    // stacked layout where no line is longer than 25 characters.
                    if (connection.getFriendlyName().equals("MZ320-1")) {

                        StringBuilder calc_string = new StringBuilder();
                        // Every "MERCADERIA" in titular becomes "MERC.", which shortens the header
                        // line.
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
                                        newLineWrapReturn(fixedLengthString(String.valueOf("Plt: " + totpl), 8), true, 8) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(" Blt: " + totbl), 8), true, 8) +
                                        newLineWrapReturn(fixedLengthString(String.valueOf(" Und: " + totunds), 8), true, 8)).getBytes()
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
                        // The stacked layout prints its totals after a blank line, each column six
                        // characters wide with the unit label after the number.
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
                } finally {
                    try {
                        if (connection != null) connection.close();
                    } catch (Exception ex) {
                    }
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
        // The setters replace the shared fields for every later print call.
        BLUETOOTH_PRINTER = mBluetoothPrinter;
    }
    public static BluetoothAdapter getBluetooth_adapter() {
        return bluetooth_adapter;
    }
    public static void setBluetooth_adapter(BluetoothAdapter bluetooth_adapter) {
        Util.bluetooth_adapter = bluetooth_adapter;
    }
    public static void abrirDialogChangelog(Context ctx, Activity actividad){
        // Builds the changelog dialog from the bundled changelog.json. It shows only entries
        // marked relevante, and each version group is headed by its version.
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
                    // Rows that start a version show the version strip. Other rows hide it with
                    // GONE, so it takes no space.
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
                // Returning the position as the view type gives every row its own type, so the
                // RecyclerView does not reuse one row's views for another position.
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
            // The buffer is sized by available() and filled by a single read, so the whole asset
            // is expected to arrive in that one read.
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
    /**
     * Builds the service base URL from host and port.
     */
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
            rutacompleta = new StringBuilder().append(ip.startsWith("https://") ? "" : "http://").append(ip.replace("http://","")).append(":").append(puerto).toString();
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

                    // A failed open throws ZebraPrinterConnectionException, which is rethrown
                    // unchecked from the background thread, so onPostExecute and the callback do
                    // not run.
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

                            // The operator name is the saved "usuario" preference, empty when none
                            // is saved.
                            nombre_operador = Util.cargarPreferencia("usuario", "", actividad);
                            // The ISO start time is parsed and printed as dd/MM/yyyy HH:mm. An
                            // unparsable value prints the current time instead, through the
                            // parser's fallback.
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

        /**
         * Holds the raw ERP body or a connection marker. onPostExecute reads this field, not its
         * argument.
         */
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
                    // Credentials come from the saved "usuario" and "password" preferences, and
                    // the password goes out in pcClv.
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

                    // Values come from pedido (depot, cancha, order id, plasdis), registro
                    // (encargado, helpers, imei) and the task's own flags, under the key names
                    // shown.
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

                // The JSON is posted as a UTF-8 request body through the retrofit interface built
                // by PreventaServices.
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
                    // The later Gson parse reads this text, so it works only when the body's
                    // toString gives the JSON text.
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
                // An exception here, such as a network failure, leaves resultadoConexion empty.
                // Gson reads empty text as null, so onPostExecute then reports error_desconocido.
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

            // error_desconocido gets its own branch only for its log line. The user sees the same
            // connection message as above.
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
                    // On a rejection, the callback gets a null article list and either the mapped
                    // message or the raw pcErr text.
                    lista_ttArtxPed = null;
                    Boolean resultado = false;
                    callback.callRegistrPicking(pedido, registro, null, mensaje_error, resultado, dialogayudantes, plsig);

                } else {
                    // On success the finish dialog is closed before the order is updated.
                    if(dialogFinalizaPrep!=null && dialogFinalizaPrep.isShowing())
                        dialogFinalizaPrep.dismiss();

                    try {


                        lista_ttArtxPed = new ArrayList<TtArtxPed>();
                        // The article list from the response replaces the one given to the
                        // constructor.
                        lista_ttArtxPed = respuesta.response.ttArtxPed;//Lista de artículos reparto o lista picking ajustado

                        pedido.setRearmar(false);
                        // Cleared first so it stays empty when no order comes back.
                        pedido.setNropreparacion("");
                        guardaLog(TAG + "|task_registrar_picking   -  pedido cli:" + pedido.getCliente() +"  Nropreparacion:"+pedido.getNropreparacion(),activity);
                        // An empty or missing ttPedidos makes this line throw, and the catch turns
                        // that into the "(4)" message.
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
            // Only a string of length zero becomes null. A string holding just a space goes on to
            // normal deserialization.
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
