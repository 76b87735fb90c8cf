/*
 * Checks that cancelDelayedTask also stops a run that the callback itself scheduled from
 * onTaskCompleted.
 */
package com.caldavel.chesswms.clases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {

    @Test
    public void unaTareaQueSuCallbackVuelveAEmpezarSeCancelaIgual() {
        DelayedTask tarea = new DelayedTask(0);
        int[] veces = {0};
        tarea.startDelayedTask(new DelayedTask.TaskCallback() {
            @Override
            public void onTaskCompleted() {
                // Restarts only on the first call, so without the cancel the count would end at 2.
                if (veces[0]++ == 0) tarea.startDelayedTask(this);
            }
        });
        // Runs just the first run, whose callback queues a second; idle would run that one too
        // unless the cancel removed it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        tarea.cancelDelayedTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, veces[0]);
    }
}
