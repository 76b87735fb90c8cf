/*
 * Callback run when the user asks to see more.
 */
package com.caldavel.chesswms.clases;

public interface CallBackVerMas {
    void onVerMas();
}
