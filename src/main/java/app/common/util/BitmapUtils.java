/*
 * Loads bitmaps from resources and draws rounded-corner copies of them.
 */
package app.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * The bitmap with rounded corners inside a transparent border of borderPx on every side.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radiusPx, int borderPx) {
        // The output keeps the source size; pixels outside the rounded rectangle stay transparent
        // in the ARGB_8888 bitmap.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the source at its own coordinates, so the border crops rather than
        // scales: for a 100x100 bitmap with borderPx 10 the image shows from 10 to 90 on both
        // axes.
        RectF rect = new RectF(borderPx, borderPx, bitmap.getWidth() - borderPx, bitmap.getHeight() - borderPx);
        new Canvas(out).drawRoundRect(rect, radiusPx, radiusPx, paint);
        return out;
    }
}
