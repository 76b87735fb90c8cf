/*
 * Drops every character that is not a letter, digit or space from newly typed or pasted text,
 * keeping the rest in order.
 */
package com.caldavel.chesswms.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Deja pasar solo letras, digitos y espacios.
 */
public class AlphaNumericInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        // Only the incoming range is checked, not text already in the field; typing ab-1 yields
        // ab1, and Unicode letters such as ñ pass.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = sourceStart; i < sourceEnd; i++) {
            char currentCharacter = source.charAt(i);
            if (Character.isLetterOrDigit(currentCharacter) || Character.isSpaceChar(currentCharacter)) {
                stringBuilder.append(currentCharacter);
            }
        }
        // null acepta el texto tal cual
        if (stringBuilder.length() == sourceEnd - sourceStart) {
            return null;
        } else {
            return stringBuilder.toString();
        }
    }
}
