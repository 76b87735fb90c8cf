/*
 * Shows a short or long alert snackbar with a red background over an activity's content view,
 * through one lazily created shared instance.
 */
package com.caldavel.chesswms.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.caldavel.chesswms.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtils {

    private static SnackBarUtils instance;

    public static SnackBarUtils getInstance() {
        if (instance == null) {
            instance = new SnackBarUtils();
        }
        return instance;
    }

    //MUESTRA UN AVISO DE PROBLEMA EN ROJO SOBRE LA PANTALLA; largo = LENGTH_LONG
    public void showProblemSnackBar(Activity activity, String mensaje, boolean largo) {
        // Anchoring to android.R.id.content, the root that holds the activity's layout, lets the
        // snackbar find a parent whatever that layout is.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), mensaje,
                largo ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.quilmes_red_alerts));
        snackbar.show();
    }
}
