/*
 * Text view that draws its text twice in onDraw: first with a stroke-style paint in strokeColor
 * and strokeWidth, then on top with the view's own paint, giving outlined text. The stroke paint
 * is refreshed from the text paint on every draw, so its size, typeface, flags and alpha follow
 * the view. onMeasure widens the view by twice the stroke width to fit the outline.
 */
package com.beltavik.richman.cn.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.beltavik.richman.cn.R;
import com.superapps.view.TypefacedTextView;

/**
 * 描边文字.
 */
public class OutlineTextView extends TypefacedTextView {

    public int strokeColor = Color.TRANSPARENT;
    public int strokeWidth = 0;
    public TextPaint strokePaint;

    public OutlineTextView(Context context) {
        super(context);
    }

    /**
     * For code-built views: sets the stroke without reading attributes.
     */
    public OutlineTextView(Context context, int strokeColor, int strokeWidth) {
        super(context);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
            // Defaults to a transparent stroke of width 0, which leaves only the plain text
            // visible.
            strokeColor = typedArray.getColor(0, Color.TRANSPARENT);
            strokeWidth = typedArray.getDimensionPixelOffset(1, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so these two drawText calls are all the view paints; the
        // stroke paint is created once and reused.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        TextPaint textPaint = getPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        String text = getText().toString();
        float textWidth = strokePaint.measureText(text);
        // Example: width 200 and a measured text width of 120 give x = 40. The string is drawn as
        // one run at the baseline, with no line wrapping.
        float textX = (getWidth() - textWidth) / 2;
        canvas.drawText(text, textX, getBaseline(), strokePaint);
        // The fill goes last so it covers the inner half of the stroke, leaving the outer part
        // visible as the outline.
        textPaint.setColor(getCurrentTextColor());
        canvas.drawText(text, textX, getBaseline(), textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // A zero width stays as measured; otherwise a 100 px width with stroke 3 becomes 106.
        if (width != 0) {
            setMeasuredDimension(width + strokeWidth * 2, height);
        }
    }

    /**
     * onDraw reapplies both stroke values on each pass, so a change shows on the next redraw.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        if (strokePaint != null) {
            strokePaint.setColor(this.strokeColor);
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }
}
