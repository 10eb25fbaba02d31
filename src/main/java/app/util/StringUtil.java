package app.util;

import android.text.TextUtils;

import app.autopilot.topic.JsonUtils;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Empty, or one of the values JsonUtils treats as absent ("null", "none", ...).
     */
    public static boolean isInvalid(String s) {
        return JsonUtils.sanitize(s).isEmpty();
    }
}
