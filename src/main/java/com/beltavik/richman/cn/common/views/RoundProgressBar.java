/*
 * Draws a faint full ring as a track, then an arc over it whose length follows the last progress
 * set. The stroke width and the arc bounds come from the view's current size at each draw, so
 * resizing needs no extra call. Each setter asks for a redraw.
 */
package com.beltavik.richman.cn.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A ring that fills clockwise from the top, 0 to 100, in the colours added (one shade or a sweep). */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> colors = new ArrayList<>();
    private final RectF bounds = new RectF();
    private double progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurrentProgress(double progress) {
        // Clamped to 0..100 before it is stored, so 150 draws a full ring and -5 draws none.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void addProgressColor(int color) {
        colors.add(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the shorter side, so 200x160 gives 20. The bounds are inset
        // by half the stroke so the stroke stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStrokeWidth(stroke);
        // Clears the gradient left from the last draw so the track is painted in its own colour.
        paint.setShader(null);
        paint.setColor(0x33000000);
        canvas.drawArc(bounds, 0, 360, false, paint);
        if (colors.size() > 1) {
            int[] sweep = new int[colors.size()];
            for (int i = 0; i < sweep.length; i++) {
                sweep[i] = colors.get(i);
            }
            // With a shader set, the paint colour supplies only alpha; opaque black keeps the
            // gradient fully opaque.
            paint.setColor(Color.BLACK);
            paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), sweep, null));
        } else {
            paint.setColor(colors.isEmpty() ? Color.rgb(0xff, 0x89, 0x21) : colors.get(0));
        }
        // Starts at -90 degrees, the top, and sweeps progress*3.6 degrees clockwise, so 50 gives
        // 180. A sweep gradient begins at 0 degrees, the right side, not where the arc starts.
        canvas.drawArc(bounds, -90, (float) (progress * 3.6), false, paint);
    }
}
