// Stand-in for the app framework's feedback sender, which can't be had: posts the form as JSON to
// the feedback service its config names (Application.FeedbackUrl), in the background.
package app.feedback;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import app.remoteconfig.RemoteConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class FeedbackSender {
    private static final OkHttpClient client = new OkHttpClient();

    public static void submit(Map<String, String> form) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new JSONObject(form).toString());
        client.newCall(new Request.Builder().url(RemoteConfig.getString("Application", "FeedbackUrl")).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("FeedbackSender", "feedback not sent", e);
            }
        });
    }
}
