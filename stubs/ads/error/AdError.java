// Stand-in for the outside ad SDK's error (one class for every AdError name the app imports).
package ads.error;

public class AdError {
    public static final int NOT_INITIALIZED = 1, NO_CONFIG = 2, NO_ADAPTER = 3, NO_NETWORK = 4, SHOW_FAILED = 28;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
