/*
 * Check that takes a date string and says whether it is acceptable.
 */
package com.caldavel.chesswms.clases;

public interface DateValidator {
    boolean isValid(String dateStr);
}
