/*
 * Sends a one-shot device status report each time the service receives an intent, then releases
 * the wake lock held by the receiver that started it. onHandleIntent collects the device ID, app
 * version, model and SDK level. It adds seller and connection data deserialized from a private
 * file and posts everything through EstadoActualInterface. The POST is queued asynchronously, so
 * the method returns without waiting for the server. The static PACKAGE_NAME is overwritten on
 * every run and sent as the namever field.
 */
package com.caldavel.chesswms.reportes.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.caldavel.chesswms.reportes.Util.DatosVendedorVO;
import com.caldavel.chesswms.reportes.Util.Util;
import com.caldavel.chesswms.reportes.network.EstadoActualInterface;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Scheduler extends IntentService {

    public static String PACKAGE_NAME = "";
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "Scheduler";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    String IMEI;
    Context mContext;

    public Scheduler() {
        // The name passed to IntentService labels its worker thread, and queued intents are
        // handled one at a time on that thread.
        super("SchedulingService");
    }

    /**
     * Runs on a worker thread. Reads the stored seller data and sends the
     * current device status to the server.
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try  {

            // Holds the GPS parameter string from the stored seller data. It stays empty if the
            // file cannot be read.
            String recibeParametrosValores = "";
            PACKAGE_NAME = getApplicationContext().getPackageName();

            // ANDROID_ID, not a hardware IMEI, is the value stored in IMEI and sent as the imei
            // form field.
            IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            EstadoActualInterface mEstadoActual = EstadoActualInterface.sendEstadoActualRetrofit.create(EstadoActualInterface.class);
            String vAppVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionCode is an int and is converted because every form field is a string.
            // getPackageInfo can throw NameNotFoundException, which the outer catch handles, and
            // no report is sent for that run.
            String vAppCod = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);

            // Every seller value starts empty, so a missing or unreadable file still produces a
            // report with blank fields. vLat and vLng are never assigned afterwards and are always
            // sent empty.
            String vUser = "";
            String vPass = "";
            String vDbVer = "";
            String vSuc = "";
            String vVen = "";
            String vlogueado = "";
            String vLat = "";
            String vLng = "";
            String vLastUpdate = Util.recuperarFechaHora(new Date());
            String vIdempresa = "";
            String vDescEmpresa = "";
            String vDeviceName = Build.MODEL;
            String vOsVersion = String.valueOf(Build.VERSION.SDK_INT);
            String vSupervisor = "";
            String servidor = "";
            String servicio = "";
            String puerto = "";
            String token = "";
            String ciudad = "";
            String provincia = "";
            String pais = "";



            try {

                // datosvendedor.ser is read from the app's private storage and must hold a
                // serialized DatosVendedorVO. A missing file, a different class or a mismatched
                // class version throws into the inner catch.
                FileInputStream datosVendedorFile = openFileInput("datosvendedor.ser");
                ObjectInputStream objInput = new ObjectInputStream(datosVendedorFile);
                DatosVendedorVO datosVendedorGlobal = (DatosVendedorVO) objInput.readObject();
                objInput.close();
                datosVendedorFile.close();


                // A null object keeps all the defaults. Otherwise each getter overwrites its
                // variable, and a null result from a getter is passed on, so Retrofit omits that
                // field.
                if(datosVendedorGlobal == null){
                }else{
                    vIdempresa =datosVendedorGlobal.getEmp();
                    vDescEmpresa = datosVendedorGlobal.getCem();
                    vSuc = datosVendedorGlobal.getSuc();
                    vVen = datosVendedorGlobal.getVen();
                    vSupervisor = datosVendedorGlobal.getSup();
                    vUser = datosVendedorGlobal.getUser();
                    vPass = datosVendedorGlobal.getPass();
                    vDbVer = datosVendedorGlobal.getDbver();
                    recibeParametrosValores = datosVendedorGlobal.getParamgps();
                    vlogueado = datosVendedorGlobal.getLogueado();
                    servidor = datosVendedorGlobal.getServidor();
                    servicio = datosVendedorGlobal.getServicio();
                    puerto = datosVendedorGlobal.getPuerto();
                    token = datosVendedorGlobal.getToken();

                    ciudad = datosVendedorGlobal.getCiudad();
                    provincia = datosVendedorGlobal.getProvincia();
                    pais = datosVendedorGlobal.getPais();


                }

            }catch(Exception e){
                // Errors here are only printed, and the report is still sent with the empty
                // defaults.
                e.printStackTrace();
            }

            // Arguments bind by position to the interface's parameters. bat and registrosgps are
            // always sent as the literal "0".
            Call<ResponseBody> response =  mEstadoActual.sendEstadoActual(IMEI, vLat, vLng, vAppVer, vAppCod, vDbVer, PACKAGE_NAME, vSuc, vVen, vUser, vPass, vlogueado, "0", "0", vLastUpdate, vDescEmpresa, vIdempresa, vDeviceName, vOsVersion, vSupervisor, recibeParametrosValores, servidor, servicio, puerto, token,ciudad,provincia,pais);

            // enqueue returns at once, and the callbacks run later on Retrofit's callback thread,
            // separate from this service's worker thread.
            response.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a response that has a body is logged. For a non-2xx status Retrofit
                    // leaves body() null, so that case is skipped silently.
                    if ((response != null) && (response.body() != null)) {
                        Log.d(TAG, String.valueOf(response.body().toString()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called for network or conversion failures. The throwable itself is not
                    // logged and the request is not retried.
                    Log.d(TAG, "Error envio reporte");
                }
            });
        }catch (Exception e){
            // Any exception thrown before the call is queued, such as a failed package lookup,
            // cancels the report for this run.
            e.printStackTrace();
        } finally {
            // Releases the wake lock that SampleAlarmReceiver took to start this service.
            SampleAlarmReceiver.completeWakefulIntent(intent);
        }
    }

    // Reads an InputStream and converts it to a String.
    private String readIt(InputStream stream) throws IOException {
        StringBuilder outputBuilder = new StringBuilder();
        String string;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // Lines are appended without separators, so a multi-line stream becomes a single string.
        // Closing the reader also closes the underlying stream.
        while (null != (string = reader.readLine())) {
            outputBuilder.append(string);
        }
        reader.close();
        return outputBuilder.toString();
    }
}
