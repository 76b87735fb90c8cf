/*
 * Limits the update prompt to at most once a day by keeping the time of the last prompt in private
 * SharedPreferences. Callers check shouldShowUpdatePrompt, and after showing the prompt they call
 * recordUpdatePromptTime so that the next day-long wait starts from then.
 */
package com.caldavel.chesswms.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class UpdateChecker {
    private static final String PREF_NAME = "UpdatePrefs";
    private static final String KEY_LAST_CHECK_TIME = "LastCheckTime";
    private static final long MIN_INTERVAL_MS = TimeUnit.DAYS.toMillis(1); // 1 día en milisegundos

    /**
     * The stored value falls back to 0 when nothing was recorded, which makes the answer true; a
     * time recorded 10 hours earlier makes it false, and one recorded 24 or more hours earlier
     * makes it true.
     */
    public static boolean shouldShowUpdatePrompt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastCheckTime = prefs.getLong(KEY_LAST_CHECK_TIME, 0);
        long currentTime = System.currentTimeMillis();

        // Si nunca se ha guardado una hora o han pasado al menos 24 horas desde la última verificación
        return lastCheckTime == 0 || (currentTime - lastCheckTime) >= MIN_INTERVAL_MS;
    }

    /**
     * apply() saves the current time in the background without blocking the caller.
     */
    public static void recordUpdatePromptTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis()).apply();
    }
}
