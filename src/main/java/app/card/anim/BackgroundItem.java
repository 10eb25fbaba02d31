/*
 * Draws one bitmap stretched over a rectangle the size of the screen. The constructor decodes the
 * bitmap and sizes the rectangle from the screen dimensions, and draw only paints the result, so
 * the screen size is fixed when the object is created.
 */
package app.card.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ihs.app.framework.HSApplication;

import app.drawing.NoOpRenderer;
import app.common.util.DensityUtil;

public class BackgroundItem extends NoOpRenderer {


    public Paint paint;

    public Bitmap bitmap;
    public RectF bounds;

    public BackgroundItem() {
        paint = new Paint();
        // Filtering, anti-aliasing and dithering smooth the bitmap, which is usually scaled to fit
        // a rectangle whose aspect ratio differs from its own.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Context context = HSApplication.f();
        bitmap = BitmapFactory.decodeResource(context.getResources(), CardResources.getSoundOffIconRes());
        // The rectangle runs from the origin to the screen width and height.
        bounds = new RectF();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = DensityUtil.getScreenWidth(context);
        bounds.bottom = DensityUtil.getScreenHeight(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle means the whole bitmap is scaled into bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
