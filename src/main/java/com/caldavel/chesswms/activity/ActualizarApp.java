/*
 * Checks two sources for a newer build of the app and lets the user act on what it finds. On
 * create, an AsyncTask reads the published version from the Play Store page off the UI thread.
 * Only when that task finishes does verificarDatosActualizar ask the update web service for its
 * version record. The three dotted versions are compared as digit-only integers to choose between
 * opening the store, offering a direct APK download, or reporting no update. Download taps start
 * UpdateService with the parsed APK path, and a receiver registered for action UPDATER drives the
 * progress view until onDestroy unregisters it.
 */
package com.caldavel.chesswms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldavel.chesswms.R;
import com.caldavel.chesswms.interfaces.VerificarActualizacionInterface;
import com.caldavel.chesswms.servicio.UpdateService;
import com.panwrona.downloadprogressbar.library.DownloadProgressBar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActualizarApp extends AppCompatActivity {

    /**
     * Installed version name; it stays "0" when the package lookup fails, so any published version
     * compares as newer.
     */
    String versionAPP = "0";
    private String versionCodWEB;
    private String versionNameWEB;
    private String versionapp;
    private String idprod;
    private String isdemo;
    private String path;
    private String changelog;
    /**
     * APK location copied from the service's path field by parseaDatosVersion; both download
     * listeners pass it to UpdateService, so it is null until a response has been parsed.
     */
    String URLCompletaAPK;
    /**
     * Published store version; written by verificarVerMarket in the background and read only after
     * that task posts its result, or "0.0.0" when scraping fails.
     */
    private String versionMarket;

    /**
     * Set to the application's package name just before the service call and sent as its idprod
     * field.
     */
    public static String PACKAGE_NAME = "";
    String IMEI;
    private TextView titulo;
    private TextView release;
    private TextView notes;
    private ProgressBar bar;

    private DownloadProgressBar downloadProgressView;
    private TextView successTextView;
    private IntentFilter myFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualizacion_app);



        downloadProgressView = (DownloadProgressBar) findViewById(R.id.dpv3);
        successTextView =  findViewById(R.id.success_text_view);
        bar = findViewById(R.id.progressBar);
        titulo = findViewById(R.id.tituloVersion);
        release = findViewById(R.id.releaseVersion);
        notes = findViewById(R.id.notesVersion);

        successTextView.setText("Buscando actualizaciones!");

        try {
            versionAPP = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            versionAPP = "0";
        }


        // The scrape runs off the UI thread, and the service check is chained from its
        // onPostExecute so versionMarket is known before any versions are compared.
        try {
            new verificarVerMarket().execute("");
        }catch (Exception e){
            versionMarket = "0.0.0";
        }




        // The text and the progress view start the same download, so either can be tapped; each
        // tap builds a new UpdateService request.
        successTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                downloadProgressView.playManualProgressAnimation();

                UpdateService.Builder.create(URLCompletaAPK)
                        .setStoreDir("update/flag")
                        .setDownloadSuccessNotificationFlag(-1)
                        .setDownloadErrorNotificationFlag(-1)
                        .build(ActualizarApp.this);

            }

        });

        downloadProgressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                downloadProgressView.playManualProgressAnimation();

                UpdateService.Builder.create(URLCompletaAPK)
                        .setStoreDir("update/flag")
                        .setDownloadSuccessNotificationFlag(-1)
                        .setDownloadErrorNotificationFlag(-1)
                        .build(ActualizarApp.this);

            }

        });

        // Registered here to pair with the unregisterReceiver call in onDestroy.
        myFilter = new IntentFilter();
        myFilter.addAction("UPDATER");
        registerReceiver(myReceiver, myFilter);


        downloadProgressView.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public void onAnimationStarted() {
                // Disabled while an animation plays so the view cannot start a second download
                // midway; onAnimationEnded re-enables it.
                downloadProgressView.setEnabled(false);
            }

            @Override
            public void onAnimationEnded() {
                successTextView.setText("Volver a descargar!");
                downloadProgressView.setEnabled(true);
            }

            @Override
            public void onManualProgressStarted() {
            }

            @Override
            public void onManualProgressEnded() {
            }

            @Override
            public void onAnimationSuccess() {
                successTextView.setText("Descargado!");
            }

            @Override
            public void onAnimationError() {
                successTextView.setText("Cancelado!");
            }
        });


    }



    /**
     * Fetches the app's public store page with Jsoup and reads the text of the first element whose
     * itemprop is softwareVersion. Any failure yields "0.0.0", including a page without that
     * element, where first() gives null and ownText throws.
     */
    private String obtenerVersionMarket()  {

        String newVersion = "";

        try {
            String packageName = getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;

            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            newVersion = doc.select("div[itemprop=softwareVersion]").first().ownText().trim();

        }catch (Exception e){
            newVersion = "0.0.0";
        }



        return newVersion;

    }

    /**
     * Expects an int PROGRESO extra: -1 ends in the error animation, 100 or more in the success
     * animation, and any other value, e.g. 42, sets the bar and shows "Descargando 42%".
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int progreso = extras.getInt("PROGRESO");

            if (progreso == -1) {
                downloadProgressView.playToError();
                successTextView.setText("Error en la descarga!");
            } else {
                if (progreso >= 100) {
                    downloadProgressView.playToSuccess();
                    successTextView.setText("Descarga completa!");
                } else {
                    if (progreso < 100) {
                        downloadProgressView.setProgress(progreso);
                        successTextView.setText("Descargando " + progreso + "%");
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }



    /**
     * Posts the device's ANDROID_ID, the fixed company id "1" and the package name to the update
     * service; Retrofit runs the callbacks on the main thread, so they update the views directly.
     */
    public void verificarDatosActualizar() {
        try {

            VerificarActualizacionInterface vai = VerificarActualizacionInterface.sendActualizarAppRetrofit.create(VerificarActualizacionInterface.class);
            ActualizarApp.PACKAGE_NAME = getApplicationContext().getPackageName();
            IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            Call<String> miLlamada = vai.sendActualizarApp(IMEI, "1", ActualizarApp.PACKAGE_NAME);

            miLlamada.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String chain = response.body();
                    int intAPP;
                    int intWEB;
                    int intMAR;

                    //ACA SE ENCARGA DE VER LA VERSION EN LA WEB DE ACTUALIZACION
                    try {

                        // A malformed reply makes the parser throw; the catch resets only
                        // versionNameWEB to "0.0.0", and fields parsed before the failure keep
                        // their values.
                        parseaDatosVersion(chain);

                    }catch (Exception e){
                        versionNameWEB = "0.0.0";
                    }


                    // Drops any suffix after a hyphen so only digits and dots remain, e.g.
                    // "1.4.2-beta" becomes "1.4.2".
                    int pos = versionAPP.indexOf("-");
                    if (pos != -1 ){
                        versionAPP = versionAPP.substring(0,pos);
                    }

                    // Versions are compared by deleting the dots and parsing what is left, e.g.
                    // "2.1.3" becomes 213.
                    intAPP = Integer.parseInt(versionAPP.replace(".",""));
                    intWEB = Integer.parseInt(versionNameWEB.replace(".",""));
                    intMAR = Integer.parseInt(versionMarket.replace(".",""));



                    // There is no update when the installed build is at least equal to both
                    // sources. Otherwise the store wins when it is ahead of the app and not behind
                    // the web: with app 140, web 150 and store 150 the store opens, while with web
                    // 160 the direct download is offered.
                    if ((intAPP >= intWEB) && (intAPP >= intMAR)){
                            titulo.setVisibility(View.INVISIBLE);
                            release.setVisibility(View.INVISIBLE);
                            notes.setVisibility(View.INVISIBLE);
                            successTextView.setText("No existen actualizaciones disponibles.");

                    }else{

                        if (intMAR > intAPP){
                            if (intMAR >= intWEB){
                                irAlMarket();

                            }else{
                                irAlaWeb();

                            }
                        }else{
                            irAlaWeb();

                        }
                    }

                    // Runs on every outcome, swapping the indeterminate bar for the download view.
                    downloadProgressView.playManualProgressAnimation();
                    downloadProgressView.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.INVISIBLE);
                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    int intAPP;
                    int intMAR;


                    // Without a service reply, only the installed and store versions can be
                    // compared.
                    intAPP = Integer.parseInt(versionAPP.replace(".",""));
                    intMAR = Integer.parseInt(versionMarket.replace(".",""));

                    call.request().body().toString();


                    if (intMAR > intAPP) {
                        irAlMarket();
                    }else{
                        titulo.setVisibility(View.INVISIBLE);
                        release.setVisibility(View.INVISIBLE);
                        notes.setVisibility(View.INVISIBLE);
                        successTextView.setText("No existen actualizaciones disponibles.");
                    }


                        bar.setVisibility(View.INVISIBLE);
                        downloadProgressView.setVisibility(View.VISIBLE);
                        downloadProgressView.playManualProgressAnimation();

                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the version title and changelog filled in by parseaDatosVersion and waits for a tap to
     * start the download.
     */
    private void irAlaWeb() {

        successTextView.setText("Click para descargar!");
        titulo.setVisibility(View.VISIBLE);
        release.setVisibility(View.VISIBLE);
        notes.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the store entry for this package through a market: URI and closes the activity. If
     * starting the intent throws, the exception is printed and the activity stays open with the
     * version views hidden.
     */
    private void irAlMarket() {

        successTextView.setText("Verificando versi\u00f3n!");
        release.setVisibility(View.INVISIBLE);
        notes.setVisibility(View.INVISIBLE);
        titulo.setVisibility(View.INVISIBLE);

        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("market://search?q=pname:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName));
            startActivity(browserIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads seven pipe-terminated fields in order, cutting the string after each pipe: app
     * version, product id, demo flag, APK path, changelog, version code and version name. A reply
     * like "a|b|c|d|e|12|1.2.0|" gives version name "1.2.0"; a missing pipe makes substring throw,
     * and the caller catches that.
     */
    private void parseaDatosVersion(String chain) {

        int pos = 0;

        versionapp = chain.substring(pos, chain.indexOf("|"));
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        idprod = chain.substring(pos, chain.indexOf("|"));
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        isdemo = chain.substring(pos, chain.indexOf("|"));
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        path = chain.substring(pos, chain.indexOf("|"));
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        URLCompletaAPK = path;

        changelog = chain.substring(pos, chain.indexOf("|"));
        notes.setText(changelog);
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        versionCodWEB = chain.substring(pos, chain.indexOf("|"));
        pos = chain.indexOf("|");
        chain = chain.substring(pos + 1);
        pos = 0;

        versionNameWEB = chain.substring(pos, chain.indexOf("|"));

        // The title is filled in even when the later decision hides it.
        titulo.setText("Nueva Version "+ versionNameWEB +"!");




    }


    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Only doInBackground does work; onPostExecute runs on the main thread and then starts the
     * service check.
     */
    class verificarVerMarket extends AsyncTask<String, String, String>  {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {


            try {
                versionMarket = obtenerVersionMarket();
            }catch (Exception e){
                e.printStackTrace();
            }



            return "";
        }

        @Override
        protected void onPostExecute(String file_url) {

            verificarDatosActualizar();

        }

    }







}
