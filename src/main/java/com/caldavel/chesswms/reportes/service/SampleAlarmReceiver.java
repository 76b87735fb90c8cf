/*
 * Schedules a repeating wakeup alarm and, each time it fires, starts the Scheduler service through
 * startWakefulService. setAlarm and cancelAlarm also enable or disable this receiver in the
 * package manager. The AlarmManager and PendingIntent fields link a cancel to an earlier set on
 * the same instance.
 */
package com.caldavel.chesswms.reportes.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class SampleAlarmReceiver extends WakefulBroadcastReceiver{

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, Scheduler.class);
        // Start the service, keeping the device awake while it is
        // launching.
        startWakefulService(context, service);
    }

    /**
     * Sets a repeating alarm that runs about every ten minutes. When the alarm fires,
     * the app broadcasts an Intent to this WakefulBroadcastReceiver.
     *
     * @param context
     */
    public void setAlarm(Context context) {
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Request code 0 with the same explicit intent yields an equal PendingIntent on every
        // call. Calling setAlarm again therefore replaces the existing alarm instead of adding a
        // second one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_IMMUTABLE);

        // 600000 ms is ten minutes. It is used both as the first trigger time on the
        // elapsed-since-boot clock and as the interval. Because the alarm is inexact, the system
        // may shift each delivery to batch it with other alarms.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 600000,
                600000, alarmIntent);

        // Enable this receiver.
        ComponentName receiver = new ComponentName(context, SampleAlarmReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Cancels the alarm.
     * @param context
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr!= null) {
            // alarmMgr is set only by setAlarm on this same instance. On a new instance the cancel
            // is skipped and only the receiver is disabled.
            alarmMgr.cancel(alarmIntent);
        }

        // Disable this receiver.
        ComponentName receiver = new ComponentName(context, SampleAlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
