/*
 * Downloads one file over HTTP on the IntentService worker thread and reports progress by
 * broadcast. Callers start it through Builder, which packs URL, folder and notification flags into
 * the extras that onHandleIntent reads back. The loop sends 0, then rising percentages up to 99,
 * and 100 only after the loop ends, or -1 with an error notification. On success it builds an
 * install intent through FileProvider and posts it as the tap action of a notification.
 */
package com.caldavel.chesswms.servicio;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Descarga el APK de una actualizacion en getExternalFilesDir(null)/storeDir y avisa el avance con
 * el broadcast "UPDATER" (extra PROGRESO: 0 a 100, -1 si fallo). Al terminar deja una notificacion;
 * la de exito abre el instalador.
 */
public class UpdateService extends IntentService {

    /**
     * Extra keys shared by Builder.build and onHandleIntent; both sides must use these same
     * constants.
     */
    private static final String EXTRA_URL = "URL";
    private static final String STORE_DIR = "STORE_DIR";
    private static final String FLAG_EXITO = "FLAG_EXITO";
    private static final String FLAG_ERROR = "FLAG_ERROR";
    private static final String CANAL = "UPDATER";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        File apk = null;
        try {
            String url = intent.getStringExtra(EXTRA_URL);
            File carpeta = new File(getExternalFilesDir(null), intent.getStringExtra(STORE_DIR));
            carpeta.mkdirs();
            // The file takes the URL's last path segment as its name. A null URL, or one with no
            // path, makes Uri.parse or the File constructor throw into the error branch.
            apk = new File(carpeta, Uri.parse(url).getLastPathSegment());

            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setConnectTimeout(30000);
            conexion.setReadTimeout(30000);
            // getContentLength is -1 when the server sends no length, which the percentage step
            // checks for.
            long largo = conexion.getContentLength();
            enviarProgreso(0);
            InputStream entrada = conexion.getInputStream();
            OutputStream salida = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long leidos = 0;
            int ultimo = 0;
            int n;
            while ((n = entrada.read(buffer)) != -1) {
                salida.write(buffer, 0, n);
                leidos += n;
                // sin largo conocido el avance queda en 0 hasta el final
                int porcentaje = largo > 0 ? (int) (leidos * 99 / largo) : 0;
                // Only changes are broadcast, at most about one hundred per download, not one per
                // 8 KB read.
                if (porcentaje != ultimo) {
                    ultimo = porcentaje;
                    enviarProgreso(porcentaje);
                }
            }
            salida.close();
            entrada.close();
            conexion.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            enviarProgreso(-1);
            notificar(intent.getIntExtra(FLAG_ERROR, 0), "Error en la descarga", null);
            return;
        }
        enviarProgreso(100);
        // Building the install intent can fail on its own, e.g. when getUriForFile finds no
        // FileProvider with this authority. Then only the stack trace is printed and no success
        // notification appears, though 100 was already broadcast.
        try {
            Intent instalar = new Intent(Intent.ACTION_VIEW);
            instalar.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", apk), "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI; NEW_TASK is needed because
            // the activity is started from a service.
            instalar.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificar(intent.getIntExtra(FLAG_EXITO, 0), "Descarga completa, toque para instalar", instalar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enviarProgreso(int progreso) {
        Intent broadcast = new Intent("UPDATER");
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("PROGRESO", progreso);
        sendBroadcast(broadcast);
    }

    //flags: los defaults de la notificacion (sonido, vibracion, luz); -1 = todos
    private void notificar(int flags, String texto, Intent alTocar) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, "Actualizaciones", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CANAL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Actualizacion")
                .setContentText(texto)
                .setDefaults(flags)
                .setAutoCancel(true);
        if (alTocar != null) {
            // Recent Android versions require a mutability flag on every PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, alTocar, PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notificacion = builder.build();
        // A fixed id of 1, so each new notification replaces the previous one.
        manager.notify(1, notificacion);
    }

    /**
     * create sets the URL, and the setters override the folder (default update) and the
     * notification flags (default 0: no sound, vibration or light). build starts the service.
     */
    public static class Builder {

        private String url;
        private String storeDir = "update";
        private int flagExito;
        private int flagError;

        public static Builder create(String url) {
            Builder builder = new Builder();
            builder.url = url;
            return builder;
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.flagExito = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.flagError = flag;
            return this;
        }

        public void build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(STORE_DIR, storeDir);
            intent.putExtra(FLAG_EXITO, flagExito);
            intent.putExtra(FLAG_ERROR, flagError);
            context.startService(intent);
        }
    }
}
