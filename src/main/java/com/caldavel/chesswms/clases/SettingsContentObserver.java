/*
 * Content observer that turns Bluetooth SCO off when built and then sends a
 * KEY_BROADCAST_ACTUALIZA broadcast on each change it is told of.
 */
package com.caldavel.chesswms.clases;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsContentObserver extends ContentObserver {
    Context context;

    /**
     * The Handler given to the superclass decides which thread onChange runs on.
     */
    public SettingsContentObserver(Context c, Handler handler) {
        super(handler);
        context = c;
        AudioManager audioMan = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);
        // Runs once per instance, at construction, not on each change.
        audioMan.setBluetoothScoOn(false);

    }

    @Override
    public boolean deliverSelfNotifications() {
        // Keeps the superclass answer for whether the observer gets its own changes.
        return super.deliverSelfNotifications();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Notify listeners that a refresh is needed
        Intent intent = new Intent("KEY_BROADCAST_ACTUALIZA");

        // The extra is an empty string, so a receiver can only check that the key is there.
        intent.putExtra("KEY_BROADCAST_ACTUALIZA_SIG","");

        context.sendBroadcast(intent);

    }
}
