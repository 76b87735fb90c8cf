/*
 * Callbacks that report the start, percentage progress and outcome of a task.
 */
package com.caldavel.chesswms.servicio;

public interface UpdateProgressListener {
    public void start();
    public void update(int porcentaje);
    public void success();
    public void error();
}
