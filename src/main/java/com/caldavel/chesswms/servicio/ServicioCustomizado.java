/*
 * Schedules a repeating wake-up broadcast with AlarmManager and hands each delivery to a
 * background thread. onCreate stores the application context in a static field that setAlarms
 * needs, so the service must be created before setAlarms is called, or that call fails on a null
 * context. setAlarms registers mEnviar for the same action it broadcasts, so every alarm firing
 * reaches onReceive. onDestroy cancels the alarm through the PendingIntent that setAlarms saved.
 */
package com.caldavel.chesswms.servicio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ServicioCustomizado extends Service {

    private static AlarmManager alarm_PhoneAlarmServiceReporte;
    private static PendingIntent pendingIntent_phoneAlarmServiceReporte;
    private static long frecuenciaServivio = 60L;
    private static Context mContext;
    private static IntentFilter myFilter = new IntentFilter("com.caldavel.chesswms");

    public static final String ACTION_NAME = "com.caldavel.chesswms";
    static final String FILENAME = "register.reg";

    /**
     * Starts a new thread for each broadcast so that onReceive returns without waiting for
     * invocarServicio.
     */
    public static BroadcastReceiver mEnviar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Thread miHilo = new Thread() {
                public void run() {
                invocarServicio();
                }
            };
            miHilo.start();
        }
    };

    @Override
    public void onCreate() {
        mContext = this.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void setAlarms(int frecuencia) {
        long start;

        Intent mIntent = new Intent(ACTION_NAME);
        mContext.registerReceiver(mEnviar, myFilter);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        start = 5000;

        // Converts minutes to milliseconds: frecuencia 5 gives 5*60*1000 = 300000 ms between
        // alarms, and the first alarm fires 5000 ms after the current time.
        frecuenciaServivio = frecuencia * 60 * 1000;

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + start, frecuenciaServivio, pendingIntent);
        alarm_PhoneAlarmServiceReporte = alarmManager;
        pendingIntent_phoneAlarmServiceReporte = pendingIntent;
    }

    public static void invocarServicio() {
        try {

            Thread parseHilo = new Thread() {
                public void run() {
                }

            };
            parseHilo.start();

        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If setAlarms never ran, both static fields are still null, and the catch absorbs the
            // resulting exception.
            alarm_PhoneAlarmServiceReporte.cancel(pendingIntent_phoneAlarmServiceReporte);
        } catch (Exception e) {
        }
    }
}
