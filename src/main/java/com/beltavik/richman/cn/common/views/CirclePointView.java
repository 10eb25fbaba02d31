/*
 * Draws one circle centred in the view, filled or as a ring, with colour, fill mode and stroke
 * width read from XML attributes into a shared paint. onMeasure stores the size in viewWidth and
 * viewHeight, and onDraw uses them for the centre and radius. The setters change the paint
 * directly and request a redraw.
 */
package com.beltavik.richman.cn.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltavik.richman.cn.R;

/**
 * Circle Point View.
 */
public class CirclePointView extends View {

    public int viewWidth;
    public int viewHeight;
    public Paint paint;
    public int circleColor;
    /**
     * 是否填充满
     */
    public boolean filled;

    public float strokeWidth;

    public CirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes the fields keep their Java defaults: colour 0, filled false and
        // stroke width 0, so the paint strokes a zero-width line in a fully transparent colour.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePointView);
            // Attribute defaults: black, filled, and a stroke of 1 px.
            circleColor = typedArray.getColor(1, Color.BLACK);
            filled = typedArray.getBoolean(0, true);
            strokeWidth = typedArray.getDimension(2, 1f);
            typedArray.recycle();
        }
        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        if (!filled) {
            paint.setStrokeWidth(strokeWidth);
        }
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 半径
        int rx = viewWidth > viewHeight ? viewHeight >> 1 : viewWidth >> 1;
        // 描边要缩小一点
        if (!filled) {
            // A ring's stroke straddles the path, so the radius shrinks by half the stroke; e.g. a
            // 20x20 view with stroke 4 gives radius 10 - 2 = 8. A stroke at least as wide as the
            // radius leaves the radius unchanged.
            rx = !(strokeWidth >= rx) ? rx - (int) (strokeWidth / 2) : rx;
        }
        // 绘制圆
        canvas.drawCircle(viewWidth >>> 1, viewHeight >>> 1, rx, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽、高的测量大小
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 获取宽、高的测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 非精确尺寸时使用的默认值
        int defaultVal = 4 * (int) getResources().getDisplayMetrics().density;

        // 大小为0或非精确模式时使用默认值
        viewWidth = viewWidth == 0 || widthMode != MeasureSpec.EXACTLY ? defaultVal : viewWidth;
        viewHeight = viewHeight == 0 || heightMode != MeasureSpec.EXACTLY ? defaultVal : viewHeight;

        // 设置宽、高
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Keeps the paint in step with the field and redraws.
     */
    public void setCircleColor(int color) {
        circleColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * A width of 0 is ignored; any other value switches the view to a ring with that stroke width.
     */
    public void setEmptyCircleWid(float emptyCircleWid) {
        if (emptyCircleWid == 0) {
            return;
        }
        filled = false;
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = emptyCircleWid;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
