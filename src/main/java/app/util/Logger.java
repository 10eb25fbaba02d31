package app.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's log, one tag for all; a tag given by the caller goes in front of the message.
 */
public class Logger {
    public static final String TAG = "RichMan";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void reportException(Throwable e) {
        logException(e);
    }

    public static void debugAssert(Context context, String msg) {
        Log.wtf(TAG, msg);
    }
}
