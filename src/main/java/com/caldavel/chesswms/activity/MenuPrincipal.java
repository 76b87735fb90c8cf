/*
 * Main menu screen that also performs the app's start-up work: it initialises the database and
 * Util singletons, runs a one-time table purge tied to the stored version code, schedules a
 * periodic sync job, registers broadcast receivers, loads base data when the transport table is
 * empty, and asks for notification permission and Play in-app updates. On every resume it sends
 * the seller and company preferences as a private broadcast and logs analytics. The first time
 * only, it connects to Google Play Services and reverse-geocodes the last location to store the
 * country. The background cycles through its ViewFlipper children as the Ken Burns images finish
 * their transitions.
 */
package com.caldavel.chesswms.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.dao.Transporte;
import com.caldavel.chesswms.persistencia.DatabaseManager;
import com.caldavel.chesswms.reportes.service.DatosVendedorReceiver;
import com.caldavel.chesswms.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity que muestra el menu principal
 */

public class MenuPrincipal extends TaskSincronizacion implements KenBurnsView.TransitionListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {


    /**
     * Number of finished Ken Burns transitions, counted across all three images, before the
     * flipper moves to its next child.
     */
    private static final int TRANSITIONS_TO_SWITCH = 3;

    /**
     * Request code for the location permission; it differs from
     * REQUEST_POST_NOTIFICATIONS_PERMISSION so onRequestPermissionsResult can tell the two
     * requests apart.
     */
    private static final int PETICION_PERMISO_LOCALIZACION = 101;

    private ViewFlipper mViewSwitcher;
    private TextView tv_versionApp;
    /**
     * Counts transitions since the last flip; onTransitionEnd resets it to 0.
     */
    private int mTransitionsCount = 0;
    private DatabaseManager manager;
    // Valor para indicar el ID con el que se identificará al Job programado
    private static final String LAST_JOB_ID = "LAST_JOB_ID";

    private static final String LOGTAG = "android-localizacion";

    /**
     * Must be obtained with JobManager.instance(), which needs JobManager to have been created
     * beforehand.
     */
    private JobManager mJobManager;
    /**
     * Written twice in onCreate: first from the saved state, then overwritten by the id that
     * schedule() returns.
     */
    private int mLastJobId;
    private BroadcastReceiver broadcastReceiver;
    private Intent intentBro;
    /**
     * Kept so the previous registration can be unregistered before a new receiver is registered on
     * each resume and in onDestroy.
     */
    private DatosVendedorReceiver dataReceiver;

    /**
     * Static, so the two-press exit window is shared by every instance and lives as long as the
     * process.
     */
    private static Boolean isExit = false;
    public final static String BROADCAST_VENDEDOR = "BROADCAST_VENDEDOR";

    /**
     * Built only while no country has been stored, so on later launches it stays null.
     */
    private GoogleApiClient apiClient;


    /// Actualizacion de App dentro de la App
    private static final int REQUEST_POST_NOTIFICATIONS_PERMISSION = 100;
    private AppUpdateManager appUpdateManager;
    /**
     * Request code for the flexible update flow; its result comes back to the activity under this
     * code.
     */
    private static final int MY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        // Must run before getInstance on the next lines so the singleton is ready.
        DatabaseManager.init(getApplicationContext());

        // mContext is inherited and used by every preference read and write below, so it is set
        // before any of them.
        mContext = getApplicationContext();

        manager = DatabaseManager.getInstance();
        mViewSwitcher = (ViewFlipper) findViewById(R.id.viewSwitcherMenu);

        ///Version
        tv_versionApp = (TextView) findViewById(R.id.tv_versionApp);
        try {
            // The version name and code are shown together, e.g. name 2.1 and code 40 give "v2.1
            // #40".
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            String versionCode = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
            tv_versionApp.setText("v" + version + "   #" + versionCode);

            ///VERSION CODE CONTROL
            String versionCodeAnterior = Util.cargarPreferencia("VERSION_CODE", "122", mContext);
            // One-time migration: only when the stored code still holds its default and the
            // running build has the other value is the table cleared; saving the new code keeps it
            // from running again. Any exception here, including package lookup, is swallowed so
            // the menu still opens.
            if (versionCodeAnterior.equals("122") && versionCode.equals("123")) {
                manager.borrarTablaTransportista();
                Util.guardarPreferencia("VERSION_CODE", "123", mContext);

            }
        } catch (Exception e) {
        }

        KenBurnsView mKenBurns1 = (KenBurnsView) findViewById(R.id.img1Menu);
        KenBurnsView mKenBurns2 = (KenBurnsView) findViewById(R.id.img2Menu);
        KenBurnsView mKenBurns3 = (KenBurnsView) findViewById(R.id.img3Menu);

        // All three images report to the same listener, so the shared counter in onTransitionEnd
        // advances on whichever image finishes.
        mKenBurns1.setTransitionListener(this);
        mKenBurns2.setTransitionListener(this);
        mKenBurns3.setTransitionListener(this);
        initToolbar(getString(R.string.menu_principal), MenuPrincipal.this);

        // Both the static init and the constructor are called with the application context, which
        // Util keeps for later use.
        Util.init(getApplicationContext());
        new Util(getApplicationContext());

        mJobManager = JobManager.instance();
        if (savedInstanceState != null) {
            mLastJobId = savedInstanceState.getInt(LAST_JOB_ID, 0);
        }

        try {
            // With setUpdateCurrent(true) the library replaces an existing job under the same tag
            // instead of adding another, so recreating the activity does not stack periodic syncs;
            // the job runs at the shortest period and flex the library allows.
            mLastJobId = new JobRequest.Builder("job_CustomSyncJob_tag")
                    .setPeriodic(JobRequest.MIN_INTERVAL, JobRequest.MIN_FLEX)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // From API 33 the flag overload is used to declare the receiver exported; older
            // versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        List<Transporte> lista = manager.obtenerListaTransporteTodos();
        // When the local transport table is null or empty, base data is loaded on the thread pool
        // so the UI thread is not blocked; otherwise nothing is fetched here.
        if (lista == null || lista.size() == 0) {
            task_ActualizarDatos obtenerDatos = new task_ActualizarDatos(MenuPrincipal.this);
            obtenerDatos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // While no country has been stored, a client is built with auto-manage, so it connects
            // with the activity lifecycle and reports to onConnected, which leads to updateLoc
            // saving the country.
            if (Util.cargarPreferencia("PAIS_PARA_LOG", "", mContext).equals("")) {
                apiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, this)
                        .addConnectionCallbacks(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ////////PERMISO NOTIFICACIONES

        requestPostNotificationsPermission();


        /// Actualizacion de la App
        //Se crea una instancia del AppUpdateManager usando la clase de factoría AppUpdateManagerFactory
        try {
            // Any failure creating the manager or checking for updates is only printed, so
            // start-up carries on without the update prompt.
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            checkForAppUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Only acts on API 33 and later, and only when the permission is not yet granted; if the
     * system says a rationale is due it shows a dialog first, otherwise it asks directly. The
     * answer arrives in onRequestPermissionsResult under REQUEST_POST_NOTIFICATIONS_PERMISSION.
     */
    private void requestPostNotificationsPermission() {
        // Verifica si la versión de Android es 13 (API nivel 33) o superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Verifica si el permiso POST_NOTIFICATIONS ya está concedido
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Verifica si es necesario mostrar una explicación al usuario
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // Muestra una explicación al usuario, por ejemplo, un diálogo
                    new AlertDialog.Builder(this)
                            .setTitle("Permiso de Notificaciones Necesario")
                            .setMessage("Para poder enviarte actualizaciones importantes y recordatorios útiles, necesitamos tu permiso para mostrar notificaciones. Entendemos que la privacidad es importante, y solo te enviaremos notificaciones relevantes y útiles.")
                            .setPositiveButton("Entiendo, ¡permitir!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is made only after the user accepts the dialog;
                                    // Cancel closes it without asking.
                                    ActivityCompat.requestPermissions(
                                            MenuPrincipal.this,
                                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                            REQUEST_POST_NOTIFICATIONS_PERMISSION
                                    );
                                }
                            })
                            .setNegativeButton("Cancelar", null)
                            .create()
                            .show();
                } else {
                    // Puedes solicitar el permiso directamente sin explicación previa
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            REQUEST_POST_NOTIFICATIONS_PERMISSION
                    );
                }
            }
        }
    }


    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // The counter is pre-incremented, so the third end shows the next child: with 0 stored,
        // ends one and two leave it at 1 and 2, and end three reaches 3, flips and resets to 0.
        if (++mTransitionsCount == TRANSITIONS_TO_SWITCH) {
            mViewSwitcher.showNext();
            mTransitionsCount = 0;
        }
    }


    @Override
    protected void onResume() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the receiver is registered as exported, on older versions as not
                // exported; any failure is only printed.
                registerReceiver((broadcastReceiver), new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_EXPORTED);
            }
            else {
                registerReceiver((broadcastReceiver), new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initToolbar(getString(R.string.menu_principal), MenuPrincipal.this);
        // Runs on every resume, so the seller data broadcast and analytics events are sent each
        // time the menu comes back to the front.
        enviaBroadcastDatosVendedorYEnventoFirebaseAnalytic();
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Guarded because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The try absorbs IllegalArgumentException from receivers already unregistered in onPause
        // or never registered.
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
            if (dataReceiver != null)
                unregisterReceiver(dataReceiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to exitBy2Click; the method returns false for all keys and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitBy2Click();
        return false;
    }

    /**
     * A first back press sets the flag, shows a toast and starts a Timer that clears it after 2000
     * ms on the Timer's thread; a second press inside that window finishes the activity and ends
     * the process.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // Ponemos a true dado que detectamos el primer click
            Toast.makeText(this, "Presione nuevamente para Salir", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); // En 2000 milisegundos o 2 segundos se reestablece el valor de la variable "isExit" a "false".
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /// Actualizacion de la App

    private void checkForAppUpdate() {
        /// MODO FLEXIBLE DE LA ACTUALIZACION
        try {
            // Primero, verifica si ha pasado suficiente tiempo desde la última vez que se mostró el diálogo.
            if (!UpdateChecker.shouldShowUpdatePrompt(this)) {
                // Si no ha pasado suficiente tiempo (menos de 24 horas), no continuar.
                Log.d(TAG, "Menos de 24 horas han pasado desde el último aviso. No se mostrará el diálogo.");
                // Returns without querying Play when UpdateChecker says the prompt should not be
                // shown yet.
                return;
            }

            // The update info is fetched asynchronously; the listeners run later, after
            // checkForAppUpdate has returned.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {

                // The flow starts only when an update is available and the flexible type is
                // allowed; other availability states, such as an update already in progress, are
                // ignored.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    Log.d(TAG, "Actualización disponible. Iniciando flujo FLEXIBLE.");
                    try {
                        appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, MY_REQUEST_CODE);
                        // The prompt time is recorded only after the flow started without
                        // throwing, so a failed start does not hold back the next check.
                        UpdateChecker.recordUpdatePromptTime(this);
                    } catch (Exception ex1) {
                        Log.e(TAG, "Error al iniciar el flujo de actualización", ex1);
                    }
                } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                    Log.d(TAG, "No hay actualizaciones disponibles.");
                }
            }).addOnFailureListener(fallo -> {
                fallo.printStackTrace();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads company, seller, user and service preferences, sends them as a String array broadcast
     * within this package to a freshly registered DatosVendedorReceiver, then logs user properties
     * and a custom analytics event through the superclass. If reading the preferences fails,
     * nothing is sent.
     */
    public void enviaBroadcastDatosVendedorYEnventoFirebaseAnalytic() {
        String tokenFB;
        String vendedor;
        String empresaCOD;
        String empresaDESC;
        String id_USUARIO;
        String id_PASS;
        String[] titulosAlog;

        try {
            tokenFB = Util.cargarPreferencia("TOKEN_FIREBASE", "", mContext);
            empresaCOD = Util.cargarPreferencia("PARAM_EMPRESACOD", "", mContext);
            empresaDESC = Util.cargarPreferencia("PARAM_EMPRESADESC", "", mContext);
            vendedor = Util.cargarPreferencia("PARAM_VENDEDOR", "", mContext);
            id_USUARIO = Util.cargarPreferencia("usuario", "", mContext);
            id_PASS = Util.cargarPreferencia("ULTIMOUSUARIO_PASS", "", mContext);

            // The receiver reads this 17-slot array by position, so empty strings fill unused
            // slots and the order must be kept when adding or removing values.
            titulosAlog = new String[]{empresaDESC, empresaCOD, vendedor, "", "", id_USUARIO, id_PASS, String.valueOf(39), "", "",
                    Util.cargarPreferencia("COD_URL", "", mContext), Util.cargarPreferencia("COD_SERVICIO", "", mContext), Util.cargarPreferencia("COD_PTO", "", mContext),
                    tokenFB, "", "", Util.cargarPreferencia("PAIS_PARA_LOG", "", mContext)};
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // Any earlier receiver is removed first so that repeated resumes never leave two
            // receivers each handling the same broadcast.
            if (dataReceiver != null) {
                try {
                    unregisterReceiver(dataReceiver);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            // A new receiver is built on each call and kept in dataReceiver so onDestroy or the
            // next call can unregister it.
            dataReceiver = new DatosVendedorReceiver();
            IntentFilter filtro = new IntentFilter("chess.logenvio");
            try {
                // Both branches register with RECEIVER_NOT_EXPORTED, so only broadcasts from this
                // app reach the receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Para las versiones a partir de la API level 33
                    registerReceiver(dataReceiver, filtro, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Para las versiones anteriores a la API level 33
                    registerReceiver(dataReceiver, filtro, Context.RECEIVER_NOT_EXPORTED);
                }
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            intentBro = new Intent("chess.logenvio");
            // Setting the package limits delivery to this app's own receivers.
            intentBro.setPackage(getPackageName());
            intentBro.putExtra(BROADCAST_VENDEDOR, titulosAlog);
            sendBroadcast(intentBro);
            // The package lookups here can throw NameNotFoundException, which the outer catch
            // takes after the broadcast has already gone out.
            super.logPropertyAnalyticsEventosPersonalizados(empresaDESC, empresaCOD, id_USUARIO, "", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));

            Bundle bundle = new Bundle();
            bundle.putString("nombre_empresa", empresaDESC);
            bundle.putString("codigo_empresa", empresaCOD);
            bundle.putString("id_usuario", id_USUARIO);
            bundle.putString("version_name", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            bundle.putString("version_code", String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
            super.logEventsAnalytics("eventos_inicio_menu_principal", bundle);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        Log.e(LOGTAG, "Error grave al conectar con Google Play Services");
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Without fine location permission it only asks, and the location is read in
        // onRequestPermissionsResult; otherwise the last known location is read straight away.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PETICION_PERMISO_LOCALIZACION);

        } else {
            // getLastLocation may return null when no fix is cached, a case updateLoc handles.
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            updateLoc(location);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(LOGTAG, "Se ha interrumpido la conexión con Google Play Services");
    }

    /**
     * Reverse-geocodes the location to at most one address and stores its country name in
     * PAIS_PARA_LOG; once stored, onCreate no longer builds the location client. A null location,
     * no address found or an IOException from the geocoder leaves the preference unchanged.
     */
    private void updateLoc(Location loc) {
        if (loc != null) {

            Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    // getCountryName can be null, and that value is what gets saved.
                    Util.guardarPreferencia("PAIS_PARA_LOG", addresses.get(0).getCountryName(), mContext);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(LOGTAG, "LOC desconocida");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PETICION_PERMISO_LOCALIZACION:

                // Exactly one granted result is required; an empty result from a cancelled request
                // counts as a denial and shows the settings dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                    updateLoc(location);

                } else {
                    Log.e(LOGTAG, "Permiso denegado");
                    mostrarAlertParaIrAPermisoGPS();

                }
                break;
        }
        // Checked after the switch, so the notification result is handled separately from the
        // location case.
        if (requestCode == REQUEST_POST_NOTIFICATIONS_PERMISSION) {
            // Checkea los resultados
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido.
            } else {
                // Permiso denegado.
                new AlertDialog.Builder(this)
                        .setTitle("Permiso de Notificaciones Denegado")
                        .setMessage("Entendemos tu decisión, pero sin este permiso, no podremos enviarte notificaciones. Si cambias de opinión, puedes activar los permisos en la configuración de tu teléfono.")
                        .setPositiveButton("Entendido", null)
                        .create()
                        .show();
            }
        }

    }

    /**
     * Non-cancelable dialog that explains why location is needed and, on Yes, opens this app's
     * system details screen where the permission can be granted; No only closes it.
     */
    private void mostrarAlertParaIrAPermisoGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false).setTitle("Acceso a la ubicación")
                .setMessage("En el caso de utilizar impresora, se requiere de manera obligatoria el permiso a su ubicación. Si no va a utilizar una, desestime este mensaje. ¿Desea ir a configuración y permitirlo?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                }).setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.caldavel.chesswms", null);
                        intent.setData(uri);
                        // NEW_TASK opens the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });


        builder.create().show();
    }


}
