/*
 * Holds a failed request's code, message and extra details; the two-argument form uses an empty
 * details map.
 */
package app.autopilot.client.util;

import java.util.Collections;
import java.util.Map;

public final class RequestError {
    public final int code;
    public final String message;
    public final Map<String, Object> details;

    public RequestError(int code, String message) {
        this(code, message, Collections.<String, Object>emptyMap());
    }

    public RequestError(int code, String message, Map<String, Object> details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public String toString() {
        // Code 404 with message "Not Found" gives "404 Not Found"; details are appended only when
        // non-empty, and must not be null.
        return code + " " + message + (details.isEmpty() ? "" : " " + details);
    }
}
