package news.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ihs.app.framework.HSApplication;

public class ResourceUtils {


    /**
     * dp -> px
     *
     * @param dp dp
     * @return px
     */
    public static int dpToPx(int dp) {
        // Example: dp 3 at density 2.75 gives 8.25, which rounds to 8 px.
        float density = HSApplication.f().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Drawable -> Bitmap, ARGB_8888 unless the drawable is opaque, then RGB_565
     *
     * @param drawable drawable
     * @return bitmap, or null if drawable is null
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Opaque drawables need no alpha, so they use RGB_565 at 2 bytes per pixel instead of 4.
        return drawableToBitmap(drawable, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    }

    /**
     * Drawable -> Bitmap
     *
     * @param drawable        drawable
     * @param bitmapConfig bitmap config
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config bitmapConfig) {
        // drawable must be non-null here. A BitmapDrawable with a bitmap returns that bitmap as
        // is, so bitmapConfig is ignored.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int bytePerPiexl = 4;
        // Configs not listed keep the 4 bytes per pixel default.
        switch (bitmapConfig) {
            case ARGB_8888:
                bytePerPiexl = 4;
                break;
            case RGB_565:
            case ARGB_4444:
                bytePerPiexl = 2;
                break;
            case ALPHA_8:
                bytePerPiexl = 1;
                break;
        }
        // The 1 MB cap applies only while HSApplication.d is set. With ARGB_8888 it allows 262144
        // pixels, for example 512 x 512.
        if (HSApplication.d && width * height > 1024 * 1024 / bytePerPiexl) {
            throw new OutOfMemoryError("创建Bitmap大小最好不要超过1M!");
        }
        // Drawables with no intrinsic size report -1, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * get String from res
     *
     * @param resId res id
     * @return res string
     */
    public static String getString2(int resId) {
        return HSApplication.f().getResources().getString(resId);
    }
}
