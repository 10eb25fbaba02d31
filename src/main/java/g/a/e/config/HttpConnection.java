/*
 * Runs one HTTP request on a concurrent ThreadUtils worker: callers add headers and listeners,
 * call startAsync, and read the response fields once a finish listener fires. The worker fills
 * responseCode, responseMessage and responseBody, reports each chunk read to the data listener,
 * and ends in onConnectionFinished or onConnectionFailed unless cancel came first. A non-2xx
 * status is not a failure here: it still ends in onConnectionFinished with the error body in
 * responseBody, so callers check isSucceeded.
 */
package g.a.e.config;

import android.text.TextUtils;

import app.autopilot.client.util.RequestError;
import app.autopilot.topic.ThreadUtils;
import app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request (a JSON POST when it has a body, else a GET) run on a worker thread; the
 * listeners hear of the bytes read and of the outcome.
 */
public class HttpConnection {
    public interface OnDataReceivedListener {
        void onDataReceived(HttpConnection request, byte[] data, long downLoadedBytes, long totalBytes);
    }

    public interface OnConnectionFinishedListener {
        void onConnectionFailed(HttpConnection request, RequestError error);

        void onConnectionFinished(HttpConnection request);
    }

    public final String url;
    /**
     * A non-null body makes the request send it as JSON with output enabled, which
     * HttpURLConnection sends as a POST; null keeps a GET.
     */
    public final String body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public OnDataReceivedListener dataListener;
    public OnConnectionFinishedListener finishedListener;
    /**
     * Volatile because cancel is called from another thread than the reading worker.
     */
    public volatile boolean cancelled;
    public int responseCode;
    public String responseMessage = "";
    /**
     * Stays empty until a request has been read.
     */
    public byte[] responseBody = new byte[0];

    public HttpConnection(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A name that is not an HTTP token cannot be sent, and is dropped with a warning.
     */
    public void addHeader(String name, String value) {
        // Accepts only HTTP token characters: "X-Id" is kept, "X Id" with its space is dropped.
        if (name.matches("[!#$%&'*+.^_`|~0-9A-Za-z-]+")) {
            headers.put(name, value);
        } else {
            Logger.warn("HttpConnection", "header name is not an HTTP token, not sent");
        }
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setOnConnectionFinishedListener(OnConnectionFinishedListener listener) {
        finishedListener = listener;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSucceeded() {
        // Only 200 to 299; the code stays 0 before a response, so isSucceeded is false until then.
        return responseCode >= 200 && responseCode < 300;
    }

    public String getBodyString() {
        return new String(responseBody, StandardCharsets.UTF_8);
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void cancel() {
        cancelled = true;
    }

    public void startAsync() {
        ThreadUtils.runConcurrent(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // An empty or null url fails like any IO error, through onConnectionFailed
                    // with code -1.
                    if (TextUtils.isEmpty(url)) {
                        throw new IOException("no url");
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // User headers are set first, so the Content-Type set below for a body
                    // replaces any user Content-Type.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    responseCode = connection.getResponseCode();
                    responseMessage = String.valueOf(connection.getResponseMessage());
                    // Non-2xx responses are read from the error stream, which may be null; then
                    // the body stays empty.
                    InputStream in = isSucceeded() ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            byte[] buffer = new byte[8192];
                            // Stops at end of stream or as soon as cancel is seen, leaving a
                            // partial body.
                            for (int n; (n = stream.read(buffer)) > 0 && !cancelled; ) {
                                bytes.write(buffer, 0, n);
                                if (dataListener != null) {
                                    // Total is the connection's content length, which is -1 when
                                    // the server sends none.
                                    dataListener.onDataReceived(HttpConnection.this, buffer, bytes.size(), connection.getContentLength());
                                }
                            }
                        }
                    }
                    responseBody = bytes.toByteArray();
                    // After cancel no finish or failure callback runs at all.
                    if (!cancelled && finishedListener != null) {
                        finishedListener.onConnectionFinished(HttpConnection.this);
                    }
                } catch (IOException e) {
                    if (!cancelled && finishedListener != null) {
                        // Every IO failure, including a failed connect, arrives as a RequestError
                        // with code -1 and the exception's message.
                        finishedListener.onConnectionFailed(HttpConnection.this, new RequestError(-1, e.getMessage()));
                    }
                } finally {
                    if (connection != null) {
                        // The connection is released on success, failure and cancel alike.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
