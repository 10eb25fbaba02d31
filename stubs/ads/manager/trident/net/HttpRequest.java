// Stand-in for the Trident event SDK's HTTP request (the SDK can't be had): sends the JSON body with
// OkHttp on the calling thread, the credentials as basic auth, and hands the outcome to the callback.
package ads.manager.trident.net;

import java.io.IOException;

import ads.manager.trident.util.ApiError;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private final Request.Builder builder;
    private HttpResponse.ResponseCallback callback;

    public HttpRequest(String url, HttpMethods.HttpMethodType method, JSONObject body) {
        builder = new Request.Builder().url(url)
                .method(method.name(), RequestBody.create(MediaType.get("application/json; charset=utf-8"), String.valueOf(body)));
    }

    public void setCredentials(String secret, String appId) {
        builder.header("Authorization", Credentials.basic(appId, secret));
    }

    public void setCallback(HttpResponse.ResponseCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        HttpResponse result;
        try (Response response = client.newCall(builder.build()).execute()) {
            result = new HttpResponse(response.code(), response.body() == null ? "" : response.body().string(), response.message());
        } catch (IOException e) {
            callback.onError(new HttpResponse(-1, "", e.getMessage()), new ApiError(-1, e.getMessage()));
            return;
        }
        callback.onFinish(result);
    }
}
