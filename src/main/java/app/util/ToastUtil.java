package app.util;

import android.widget.Toast;

import com.ihs.app.framework.HSApplication;

/**
 * Short toasts on the app context, shown from the main thread.
 */
public class ToastUtil {

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Toast.makeText(HSApplication.f(), text, duration).show();
    }

    public static void show(int resId) {
        show(HSApplication.f().getString(resId));
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
