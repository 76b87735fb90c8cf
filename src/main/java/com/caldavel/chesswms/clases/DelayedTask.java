package com.caldavel.chesswms.clases;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DelayedTask {
    private static final String TAG = "DelayedTask";
    /**
     * Bound to the main looper, so the callback always runs on the UI thread, whichever thread
     * starts the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable taskRunnable;
    private long startTime = 0; // Für das Inaktivitätsintervall
    private long delayMillis; // Die benötigte Zeit (z. B. 2000 ms)

    // Interface für den Task-Abschluss-Callback
    public interface TaskCallback {
        void onTaskCompleted();
    }

    // Konstruktor
    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    // Methode zum Starten der verzögerten Ausführung
    public void startDelayedTask(TaskCallback callback) {
        // Alte Verzögerung abbrechen, falls vorhanden
        cancelDelayedTask();
        // Reset on every start, so repeated calls push execution back by the full delay each time.
        startTime = System.currentTimeMillis(); // Startzeitpunkt der Inaktivität

        // Verzögerung definieren (wird immer neu geplant)
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                // Berechne, wie lange die Verzögerung tatsächlich dauerte
                long elapsedTime = System.currentTimeMillis() - startTime;
                Log.d(TAG, "130436 Elapsed time: " + elapsedTime + "ms"); // Debugging

                // Prüfen, ob die Zeit seit dem ersten Start >= delayMillis ist
                if (elapsedTime >= delayMillis) {
                    // Wenn die gesamte Zeit überschritten ist, Task ausführen
                    Log.d(TAG, "130436 Task executed after " + delayMillis + "ms of inactivity");
                    // Cleared before the callback, so a task that the callback starts again stays
                    // cancellable.
                    taskRunnable = null; // Task abschließen
                    if (callback != null) {
                        callback.onTaskCompleted();
                    }
                } else {
                    // Wenn die Zeit NICHT reicht, Task neu starten
                    long remainingTime = delayMillis - elapsedTime;
                    Log.w(TAG, "130436 Task run prematurely! Elapsed: " + elapsedTime + "ms, Rescheduling...");
                    // Reposts this same runnable, which is still taskRunnable, so
                    // cancelDelayedTask can remove the rescheduled run.
                    handler.postDelayed(this, remainingTime); // Erneut planen
                }
            }
        };

        // Erste Verzögerung setzen
        handler.postDelayed(taskRunnable, delayMillis);
    }

    // Methode zum Abbrechen der verzögerten Ausführung
    public void cancelDelayedTask() {
        // Null check makes cancelling twice, or before any start, harmless.
        if (taskRunnable != null) {
            handler.removeCallbacks(taskRunnable);
            taskRunnable = null;
            Log.d(TAG, "130436 Task cancelled");
        }
    }
}
