/*
 * Logs each OkHttp exchange as a single message. A fresh HttpLoggingInterceptor is created per
 * request, and its output lines are gathered into a local buffer, pretty-printed where they look
 * like JSON. The buffer goes to the injected logger once the response returns. The level is chosen
 * per request from a LogLevel header, falling back to the configurable default.
 */
package app.network.logging;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理okhttp日志输出的类
 */

public final class LoggingInterceptor implements Interceptor {
    // 日志输出对象
    public final HttpLoggingInterceptor.Logger logger;
    /**
     * Volatile so a level set on one thread is seen by requests running on others; stays NONE
     * until setLevel is called.
     */
    public volatile HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;

    public LoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
    }

    @SuppressWarnings("SameParameterValue")
    public static void appendLog(StringBuilder stringBuilder, String message) {
        appendFormatted(stringBuilder, message);
    }

    /**
     * A line that starts and ends with braces or brackets is re-indented with two spaces. Any
     * other line, or one that fails to parse as JSON, is appended unchanged, and empty or null
     * lines are dropped.
     */
    public static void appendFormatted(StringBuilder stringBuilder, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            if ((msg.startsWith("{") && msg.endsWith("}"))) {
                msg = new JSONObject(msg).toString(2);
                stringBuilder.append(msg).append('\n');
            } else if ((msg.startsWith("[") && msg.endsWith("]"))) {
                msg = new JSONArray(msg).toString(2);
                stringBuilder.append(msg).append('\n');
            } else {
                stringBuilder.append(msg).append('\n');
            }
        } catch (JSONException ignored) {
            stringBuilder.append(msg).append('\n');
        }
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        // A new buffer and inner interceptor for each call keep the lines of concurrent requests
        // from mixing.
        final StringBuilder logBuilder = new StringBuilder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                appendLog(logBuilder, message);
            }
        });
        loggingInterceptor.setLevel(resolveLevel(chain.request()));
        
        // The inner interceptor proceeds the chain itself, so this one call both performs the
        // request and fills the buffer.
        Response response = loggingInterceptor.intercept(chain);
        logger.log(logBuilder.toString());
        return response;
    }

    // 根据请求的header中是否有LogLevel来决定是否输出日志
    public final HttpLoggingInterceptor.Level resolveLevel(Request request) {
        // Matching ignores case, so a header value of body selects BODY; an absent or unrecognized
        // value falls back to the level field.
        String headerLevel = request.header("LogLevel");
        if (headerLevel != null) {
            if (headerLevel.equalsIgnoreCase("NONE")) {
                return HttpLoggingInterceptor.Level.NONE;
            } else if (headerLevel.equalsIgnoreCase("BASIC")) {
                return HttpLoggingInterceptor.Level.BASIC;
            } else if (headerLevel.equalsIgnoreCase("HEADERS")) {
                return HttpLoggingInterceptor.Level.HEADERS;
            } else if (headerLevel.equalsIgnoreCase("BODY")) {
                return HttpLoggingInterceptor.Level.BODY;
            }
        }

        return level;
    }


    /**
     * Change the level at which this interceptor logs.
     */
    public void setLevel(HttpLoggingInterceptor.Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
    }
}
