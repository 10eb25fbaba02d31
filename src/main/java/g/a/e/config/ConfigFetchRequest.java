/*
 * Runs one HTTP configuration fetch as a BaseTask. The constructor wires a ConfigConnection's
 * progress and completion callbacks to BaseTask's notifyProgress, notifySuccess and notifyFailure;
 * onStart starts the connection asynchronously, and cancel stops both the task and the connection.
 * A response counts as success only when HTTP succeeds and the JSON body's meta.code is 200, and
 * the body's data object is then kept for getResult. Every other outcome becomes a RequestError
 * that carries the HTTP status code.
 */
package g.a.e.config;

import android.content.Context;
import android.text.TextUtils;

import app.autopilot.client.task.BaseTask;
import app.autopilot.topic.JsonUtils;
import app.util.DebugUtil;
import app.util.Logger;
import app.autopilot.client.util.RequestError;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ConfigFetchRequest extends BaseTask {
    public final String url;
    public final ConfigConnection request;
    public final Context context;
    /**
     * Stays null until a response with meta code 200 arrives, and is also null when data is
     * missing or is not an object.
     */
    public JsonObject result;

    public ConfigFetchRequest(Context context, String accountId, ConfigFetcher.FetchParams config, JsonObject gaidJsonObject) {
        // Builds the connection from the account id, fetch params and GAID JSON, then continues in
        // the other constructor.
        this(context, new ConfigConnection(accountId, config, gaidJsonObject));
    }

    public ConfigFetchRequest(Context context, ConfigConnection request) {
        this.context = context;
        this.request = request;
        url = request.getUrl();
        // Adds one of two fixed headers before the connection starts: the first with value "1" in
        // debug mode, otherwise the second with value "2".
        if (DebugUtil.isDebugMode(this.context)) {
            request.addHeader("x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!", "1");
        } else {
            request.addHeader("%LSz=X+W=?NLS!2z{$]jlyXNdNqX(Ki5", "2");
        }
        request.setOnDataReceivedListener(new HttpConnection.OnDataReceivedListener() {
            @Override
            public void onDataReceived(HttpConnection request, byte[] data, long downLoadedBytes, long totalBytes) {
                float progress = 0;
                // Progress is clamped to 0..1; for example 512 of 2048 bytes gives 0.25, an
                // unknown total of 0 or less gives 0, and an overshoot gives 1.
                if (totalBytes <= 0) {
                    progress = 0;
                } else if (downLoadedBytes >= totalBytes) {
                    progress = 1;
                } else {
                    progress = downLoadedBytes / (float) totalBytes;
                }
                ConfigFetchRequest.this.notifyProgress(progress);
            }
        });
        request.setOnConnectionFinishedListener(new HttpConnection.OnConnectionFinishedListener() {

            @Override
            public void onConnectionFailed(HttpConnection request, RequestError error) {
                ConfigFetchRequest.this.notifyFailure(error);
            }

            @Override
            public void onConnectionFinished(HttpConnection request) {
                // Set for every completed response whatever its outcome; a failed connection,
                // handled in onConnectionFailed, does not set it.
                ConfigFetchRequest.this.finished = true;
                int statusCode = request.getResponseCode();
                try {
                    if (request.isSucceeded()) {
                        String res = request.getBodyString();
                        // A body that is not JSON, a top level that is not an object, or a meta
                        // that is not an object throws here and is reported by the catch below.
                        JsonObject json = (new JsonParser().parse(res)).getAsJsonObject();
                        JsonObject metaObj = json.getAsJsonObject("meta");
                        if (metaObj != null && metaObj.has("code")) {
                            int metaCode = metaObj.get("code").getAsInt();
                            if (metaCode == 200) {
                                ConfigFetchRequest.this.result = JsonUtils.getObject(json, "data");
                                ConfigFetchRequest.this.notifySuccess();
                            } else {
                                // For example, meta {"code":401,"error_message":"denied"} gives a
                                // RequestError with the HTTP status, that meta text and a map of
                                // meta_code 401 and error_message; a blank message is left out of
                                // the map.
                                Map<String, Object> d = new HashMap<String, Object>();
                                d.put("meta_code", metaCode);
                                String msg = JsonUtils.getString(metaObj, "error_message");
                                if (!TextUtils.isEmpty(msg)) {
                                    d.put("error_message", msg);
                                }
                                RequestError error = new RequestError(statusCode, metaObj.toString(), d);
                                ConfigFetchRequest.this.notifyFailure(error);
                            }
                        } else {
                            // A body without meta.code is reported with the raw body as the
                            // message.
                            ConfigFetchRequest.this.notifyFailure(new RequestError(statusCode, res));
                        }
                    } else {
                        ConfigFetchRequest.this.notifyFailure(new RequestError(statusCode, request.getResponseMessage()));
                    }
                } catch (Exception e) {
                    // This also covers a non-integer meta.code, which makes getAsInt throw.
                    ConfigFetchRequest.this.notifyFailure(new RequestError(statusCode, e.getMessage()));
                }
            }
        });
    }

    public JsonObject getResult() {
        return result;
    }

    @Override
    public void onStart() {
        Logger.log(url);
        // An empty URL fails at once with 404 and never opens a connection.
        if (TextUtils.isEmpty(url)) {
            notifyFailure(new RequestError(404, "url empty"));
            return;
        }
        request.startAsync();
    }

    @Override
    public void cancel() {
        // super.cancel runs first, then the connection itself is stopped.
        super.cancel();
        request.cancel();
    }
}
