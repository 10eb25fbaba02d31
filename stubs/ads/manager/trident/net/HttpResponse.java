// Stand-in for the Trident event SDK's HTTP response (the SDK can't be had).
package ads.manager.trident.net;

import ads.manager.trident.util.ApiError;

public class HttpResponse {
    private final int statusCode;
    private final String body;
    private final String errorMessage;

    public HttpResponse(int statusCode, String body, String errorMessage) {
        this.statusCode = statusCode;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getBody() {
        return body;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public interface ResponseCallback {
        void onFinish(HttpResponse response);

        void onError(HttpResponse response, ApiError error);
    }
}
