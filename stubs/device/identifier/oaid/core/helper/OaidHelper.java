// Stand-in for the device-identifier (OAID) SDK: this host has no OAID service, so the callback
// gets null (posted), as on devices without one.
package device.identifier.oaid.core.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OaidHelper {
    private final Callback callback;

    public OaidHelper(Context context, Callback callback) {
        this.callback = callback;
    }

    public void fetch() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onOaidReceived(null));
    }

    public interface Callback {
        void onOaidReceived(String oaid);
    }
}
