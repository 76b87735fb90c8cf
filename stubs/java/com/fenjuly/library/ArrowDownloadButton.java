// Stand-in for com.fenjuly.library.ArrowDownloadButton (not served): no animations; draws the
// progress as a ring filled clockwise, with an arrow in the middle while idle.
package com.fenjuly.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ArrowDownloadButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean animating;

    public ArrowDownloadButton(Context context) {
        super(context);
    }

    public ArrowDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimating() {
        animating = true;
        invalidate();
    }

    public void reset() {
        animating = false;
        progress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float inset = stroke / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 360, false, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                360 * Math.min(progress, 100) / 100f, false, paint);
        if (!animating) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float size = Math.min(getWidth(), getHeight()) / 5f;
            canvas.drawLine(cx, cy - size, cx, cy + size, paint);
            canvas.drawLine(cx - size, cy, cx, cy + size, paint);
            canvas.drawLine(cx + size, cy, cx, cy + size, paint);
        }
    }
}
