/*
 * Checks a text against a date pattern given once in the constructor, returning false instead of
 * throwing on a parse error.
 */
package com.caldavel.chesswms.clases;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Acepta solo fechas reales en el formato dado: con "ddMMyy", "310224" no pasa y "000000" tampoco.
 */
public class DateValidatorUsingDateFormat implements DateValidator {

    private String dateFormat;

    public DateValidatorUsingDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public boolean isValid(String dateStr) {
        // A new SimpleDateFormat is built on each call because that class keeps state while
        // parsing; setLenient(false) rejects out-of-range days and months instead of rolling them
        // over.
        DateFormat sdf = new SimpleDateFormat(this.dateFormat);
        sdf.setLenient(false);
        try {
            sdf.parse(dateStr);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
