package app.game.core.main.data.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.ihs.app.framework.HSApplication;

/**
 * Drawables drawn into bitmaps of a given size, kept for reuse.
 */
public class BitmapLoader {
    private static final BitmapLoader INSTANCE = new BitmapLoader();
    private final SparseArray<Bitmap> cache = new SparseArray<>();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    /** The drawable resId at width x height; the first size asked for a resId is kept. */
    public Bitmap getBitmap(int resId, int width, int height) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            Drawable drawable = ContextCompat.getDrawable(HSApplication.f(), resId);
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            cache.put(resId, bitmap);
        }
        return bitmap;
    }
}
