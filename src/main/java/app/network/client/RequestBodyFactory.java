/*
 * Turns a JSON string into an encrypted request body with a JSON media type, in two variants that
 * differ only in the messages they report.
 */
package app.network.client;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import app.net.gson.AesCipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * requestBody 工厂，将所有的request都加密
 */

public class RequestBodyFactory {
    /**
     * Encryption runs before any check. An empty input is reported to the crash reporter but the
     * method still goes on to build a body. An empty result for a non-empty input is reported and
     * returns null, so callers must handle a null body.
     */
    public static RequestBody createEncryptedBody(String jsonStr) {
        String encrypted = AesCipher.encrypt(jsonStr);

        if (TextUtils.isEmpty(jsonStr)) {
            CrashReport.postCatchedException(new IllegalArgumentException("The original jsonStr is null!!!"));
        } else if (TextUtils.isEmpty(encrypted)) {
            CrashReport.postCatchedException(new IllegalArgumentException("The encrypt jsonStr is null!!!"));
            return null;
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypted);
    }

    public static RequestBody createPushBody(String jsonStr) {
        String encrypted = AesCipher.encrypt(jsonStr);

        if (TextUtils.isEmpty(jsonStr)) {
            CrashReport.postCatchedException(new IllegalArgumentException("The original push jsonStr is null!!!"));
        } else if (TextUtils.isEmpty(encrypted)) {
            CrashReport.postCatchedException(new IllegalArgumentException("The encrypt push jsonStr is null!!!"));
            return null;
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypted);
    }
}
