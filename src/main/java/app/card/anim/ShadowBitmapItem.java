/*
 * Draws a bitmap scaled by 1.19 around a point below its bottom centre, as a shadow that stays
 * hidden until a hit test has run. contains sets the touched flag and always reports no hit,
 * moveTo shifts the drawing by an offset from the original bounds, and setBounds clears the flag
 * and the offset again.
 */
package app.card.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.drawing.NoOpRenderer;
import app.common.util.DensityUtil;

public class ShadowBitmapItem extends NoOpRenderer {

    public Bitmap bitmap;
    public RectF bounds;
    public Paint paint;

    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;

    public float translateX;
    public float translateY;

    public Matrix matrix;
    public boolean touched;

    public ShadowBitmapItem(Bitmap bitmap, RectF bounds, Paint paint) {
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.paint = paint;
        touched = false;
        matrix = new Matrix();

        translateX = bounds.left;
        translateY = bounds.top;
        scaleX = 1.19f;
        scaleY = 1.19f;
        // pivotX is half the bounds width. For example, left 40 and right 240 give 100. pivotY
        // lies 13 dp below the bitmap's bottom, so the 1.19 scale grows the shadow mostly upward
        // and sideways.
        pivotX = (this.bounds.right - this.translateX) / 2;
        pivotY = this.bounds.bottom - this.translateY + DensityUtil.dpToPx(13);
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        // The arguments are not read. The call only hides the shadow and puts it back at the
        // original bounds origin.
        touched = false;
        translateX = bounds.left;
        translateY = bounds.top;
        scaleX = 1.19f;
        scaleY = 1.19f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!touched) {
            return;
        }
        matrix.reset();
        matrix.setTranslate(translateX, translateY);
        // preScale applies before the translation, so the pivot is in the bitmap's own
        // coordinates, not the screen's.
        matrix.preScale(scaleX, scaleY, pivotX, pivotY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean contains(float x, float y) {
        // Any hit test makes the shadow visible. Returning false lets the hit fall through to
        // other items.
        touched = true;
        return false;
    }

    @Override
    public void moveTo(float x, float y) {
        // x and y are offsets from the original top-left corner, not absolute coordinates.
        translateX = bounds.left + x;
        translateY = bounds.top + y;
    }
}
