// Stand-in for com.panwrona.downloadprogressbar.library.DownloadProgressBar (not served): no
// animations; draws the progress as a filled bar, green after success and red after an error.
// The end of the success/error "animation" is reported later from the main looper.
package com.panwrona.downloadprogressbar.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgressBar extends View {

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onAnimationEnded();

        void onAnimationSuccess();

        void onAnimationError();

        void onManualProgressStarted();

        void onManualProgressEnded();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressUpdateListener listener;
    private float progress;
    private int color = Color.rgb(33, 150, 243);

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void playManualProgressAnimation() {
        progress = 0;
        color = Color.rgb(33, 150, 243);
        invalidate();
        if (listener != null) {
            listener.onAnimationStarted();
            listener.onManualProgressStarted();
        }
    }

    public void setProgress(int value) {
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressUpdate(value);
        }
    }

    public void playToSuccess() {
        progress = 100;
        color = Color.rgb(76, 175, 80);
        invalidate();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onManualProgressEnded();
                listener.onAnimationSuccess();
                listener.onAnimationEnded();
            }
        });
    }

    public void playToError() {
        color = Color.rgb(244, 67, 54);
        invalidate();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAnimationError();
                listener.onAnimationEnded();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight(), paint);
    }
}
