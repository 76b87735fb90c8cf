/*
 * Makes one of Typeface's static fields point to an asset font through reflection.
 */
package com.caldavel.chesswms.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

    //REEMPLAZA EL TYPEFACE ESTATICO (DEFAULT, MONOSPACE, SANS_SERIF...) POR UNA FUENTE DE ASSETS
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Loading happens outside the try, so a missing asset throws to the caller, while a wrong
        // field name is only printed and changes nothing.
        final Typeface fuente = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field campo = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            campo.setAccessible(true);
            campo.set(null, fuente);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
