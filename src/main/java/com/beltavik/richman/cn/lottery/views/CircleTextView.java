/*
 * Lays out a ring of labels, one per CircleItem, each in its own colour along an equal slice of a
 * circle. setItems divides 360 degrees by the item count and requests a redraw. onSizeChanged
 * sizes the square arc bounds to the smaller view side, less a text margin. onDraw moves the
 * origin to the view centre and walks the items clockwise, drawing one arc per item.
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
import lottery.bean.CircleItem;

import java.util.ArrayList;
import java.util.List;

public final class CircleTextView extends View {
    /**
     * Labels drawn in order going clockwise; each supplies its own text and colour.
     */
    public List<CircleItem> items;
    public Path path;
    public Paint paint;
    public RectF rectF;
    /**
     * Degrees per item, 360 divided by the item count; it stays 0 until setItems runs.
     */
    public float sweepAngle;
    /**
     * Recomputed at the start of every onDraw, then advanced once per item.
     */
    public float startAngle;
    /**
     * In dp; sets both the paint's text size and how far the circle is inset from the view edge.
     */
    public final float textSize;

    public final RectF getRectF() {
        return this.rectF;
    }

    public final void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public final void setItems(List<CircleItem> data) {
        // Example: 8 items give 45 degrees each; an empty list gives an infinite float, though
        // with no items the draw loop does nothing.
        this.sweepAngle = (float) 360 / data.size();
        this.items = data;
        this.invalidate();
    }

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.items = new ArrayList<>();
        this.path = new Path();
        this.paint = new Paint();
        this.textSize = 12.8F;

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFakeBoldText(true);
        this.paint.setTextSize(DensityUtil.dpToPx(this.textSize));
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Left at zero size until onSizeChanged fills it.
        this.rectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.translate(this.getWidth() / 2.0F, this.getHeight() / 2.0F);
        }

        // the first item is centered at the top of the circle
        this.startAngle = -90.0F - this.sweepAngle / 2.0F;

        for (CircleItem item : this.items) {
            this.path.reset();
            // Each label's path spans exactly its slice, and CENTER alignment centres the text
            // along that slice.
            this.path.addArc(this.rectF, this.startAngle, this.sweepAngle);
            this.paint.setColor(item.getColor());
            if (canvas != null) {
                canvas.drawTextOnPath(item.getText(), this.path, 0.0F, 0.0F, this.paint);
            }
            // Moves to the next slice clockwise; after all items the total advance is 360 degrees.
            this.startAngle += this.sweepAngle;
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 400 x 300 px view gives a half size of 150 px, less the text size in px, so
        // the text fits inside the smaller side.
        float halfSize = Math.min(w, h) / 2.0F;
        float radius = halfSize - DensityUtil.dp2px(this.textSize);
        this.rectF.top = this.rectF.left = -radius;
        this.rectF.right = radius;
        this.rectF.bottom = radius;
    }
}
