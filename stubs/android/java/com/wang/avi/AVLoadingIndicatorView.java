// Stand-in (stubs/) for AVLoadingIndicatorView of the AVLoadingIndicatorView library, which no registry serves here.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library, which no
 * registry here serves), written from this app's callers: a loading mark that moves while shown.
 * "BallPulseIndicator" draws three pulsing dots, any other indicator a dot going round a circle.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator = "";

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The app passes a style resource as the third argument. */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0, defStyle);
        TypedValue value = new TypedValue();
        paint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.GRAY);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void smoothToShow() {
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 8;
        float phase = (SystemClock.uptimeMillis() % 1000) / 1000f;
        if ("BallPulseIndicator".equals(indicator)) {
            for (int i = 0; i < 3; i++) {
                float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * (phase + i / 3f)));
                canvas.drawCircle(w / 2 + (i - 1) * 3 * r, h / 2, r * scale, paint);
            }
        } else {
            double angle = 2 * Math.PI * phase;
            float radius = Math.min(w, h) / 2 - r;
            canvas.drawCircle(w / 2 + radius * (float) Math.cos(angle), h / 2 + radius * (float) Math.sin(angle), r, paint);
        }
        if (getVisibility() == VISIBLE)
            postInvalidateOnAnimation();
    }
}
