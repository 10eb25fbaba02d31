/*
 * Draws one string along a circular arc. The constructor sets up a white, centred, anti-aliased
 * 12dp paint and a square box of radius 400dp around the origin. setText stores the string and
 * asks for a redraw. onDraw moves the canvas origin so the circle's centre sits below the view,
 * then rebuilds the arc path and lays the text along it. Angle, radius, rectF and paint are
 * mutable state read on every draw, and setters other than setText do not request a redraw.
 */
package com.beltavik.richman.cn.lottery.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.common.util.DensityUtil;

public final class ArcTextView extends View {
    /**
     * Text to draw; onDraw draws nothing while it is null.
     */
    public String data;
    public Paint paint;
    public Path path;
    /**
     * Sweep of the arc in degrees, measured clockwise from the leftmost point of the circle.
     */
    public float angle;
    public float radius;
    /**
     * Square bounds of the circle, centred on the canvas origin; onDraw translates that origin, so
     * these bounds end up around and below the view.
     */
    public RectF rectF;

    /**
     * Unlike setData, this also requests a redraw.
     */
    public final void setText(String data) {
        this.data = data;
        invalidate();
    }

    public ArcTextView(Context context) {
        this(context, null);
    }

    public ArcTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.path = new Path();
        // Starting at -180 degrees, a 180-degree sweep runs from the leftmost point over the top
        // to the rightmost point, which is the upper half circle.
        this.angle = 180.0F;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(DensityUtil.dpToPx(12.0F));
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        this.paint.setColor(-1);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.radius = DensityUtil.dpToPx(400.0F);
        this.rectF = new RectF();
        this.rectF.left = -this.radius;
        this.rectF.top = -this.radius;
        this.rectF.right = this.radius;
        this.rectF.bottom = this.radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.data != null) {
            // move the circle's center below the view so only the top of the arc is drawn
            if (canvas != null) {
                // Example: a 300 x 100 px view puts the centre at x 150 and y 60 + radius, so the
                // top of the circle lands 60 px down, three fifths of the height.
                canvas.translate(this.getWidth() / 2.0F,
                        this.getHeight() * 3 / 5.0F + this.radius);
            }

            this.path.reset();
            // The path is rebuilt on every draw so a changed angle or rectF takes effect; CENTER
            // alignment centres the text along the arc's length, around its top.
            this.path.addArc(this.rectF, -180.0F, this.angle);
            if (canvas != null) {
                String text = this.data;
                canvas.drawTextOnPath(text, this.path, 0.0F, 0.0F, this.paint);
            }

        }
    }

    public final float getAngle() {
        return this.angle;
    }

    /**
     * Does not invalidate the view; the new sweep shows on the next redraw.
     */
    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final Path getPath() {
        return this.path;
    }

    public final void setPath(Path path) {
        this.path = path;
    }

    public final float getRadius() {
        return this.radius;
    }

    /**
     * Changes only the vertical offset used in onDraw; rectF keeps the size set in the constructor
     * unless it is replaced with setRectF.
     */
    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final RectF getRectF() {
        return this.rectF;
    }

    public final void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
