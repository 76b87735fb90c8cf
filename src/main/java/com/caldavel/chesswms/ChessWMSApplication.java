/*
 * JobManager.create runs in the application's onCreate, which precedes every activity, so later
 * instance() calls find it ready.
 */
package com.caldavel.chesswms;

import android.app.Application;

import com.evernote.android.job.JobManager;

/**
 * Aplicacion del manifiesto: crea el JobManager que MenuPrincipal toma con JobManager.instance().
 */
public class ChessWMSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this);
    }
}
