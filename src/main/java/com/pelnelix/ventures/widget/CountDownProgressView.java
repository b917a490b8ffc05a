package com.pelnelix.ventures.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring beside the splash countdown that runs down once a second from its first frame for as long
 * as it is drawn; stop() halts it where it is.
 */
public class CountDownProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long startTime;
    private float sweep = 360f;
    private boolean stopped;

    public CountDownProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Halts the progress animation.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!stopped) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {
                startTime = now;
            }
            sweep = 360f * (1 - (now - startTime) % 1000 / 1000f);
            postInvalidateOnAnimation();
        }
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
