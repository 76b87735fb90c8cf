/*
 * Turns a view's touch events into four swipe callbacks. onTouch passes each event to a
 * GestureDetector. Its inner listener claims the down event and, on a fling, picks the dominant
 * axis and calls onSwipeRight, onSwipeLeft, onSwipeTop or onSwipeBottom. Subclasses override only
 * the callbacks they need; the rest do nothing.
 */
package com.caldavel.chesswms.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detecta deslizamientos horizontales y verticales; las subclases redefinen onSwipe*.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Compared against the pixel distance between the fling's two events and the pixels-per-second
     * velocity that onFling receives; a fling must exceed both.
     */
    private static final int SWIPE_DISTANCIA_MINIMA = 100;
    private static final int SWIPE_VELOCIDAD_MINIMA = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch report the down event as consumed, so the view keeps
            // delivering the move and up events that lead to onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both end points no displacement can be measured, so the fling is left
            // unhandled.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The larger displacement picks the axis. For diffX = -150 and diffY = 40 the fling is
            // horizontal, and with velocityX beyond 100 it calls onSwipeLeft. A fling below the
            // thresholds on its dominant axis is never tried on the other axis.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCIA_MINIMA && Math.abs(velocityX) > SWIPE_VELOCIDAD_MINIMA) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_DISTANCIA_MINIMA && Math.abs(velocityY) > SWIPE_VELOCIDAD_MINIMA) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
