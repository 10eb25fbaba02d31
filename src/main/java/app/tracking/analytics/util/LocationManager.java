/*
 * Finds the city of the device's last known position on a background thread and hands it to the
 * listener on the main thread. It checks each enabled provider in turn and reports the first
 * non-empty locality it finds. When there is no position, no geocoder, no city or an error, the
 * listener is never called.
 */
package app.tracking.analytics.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.Locale;

import app.util.Logger;

/**
 * The city of the device's last known position, resolved off the main thread. Nothing is reported
 * without the location permission, a position or a geocoder.
 */
public class LocationManager {
    public interface LocationListener {
        void onCityResolved(String city);
    }

    public static void requestLocation(final LocationListener listener) {
        final Context context = HSApplication.f();
        // Geocoder lookups block, so the work runs on its own thread named "Location".
        new Thread(() -> {
            try {
                android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // getProviders(true) lists enabled providers only; the loop stops at the first one
                // that gives a city.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location == null || !Geocoder.isPresent()) {
                        continue;
                    }
                    // Asks for one address, with names in the Chinese locale.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(addresses.get(0).getLocality())) {
                        String city = addresses.get(0).getLocality();
                        // The callback is posted to the main looper, so the listener runs on the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(() -> listener.onCityResolved(city));
                        return;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a missing location permission, is only logged, and the
                // listener is not called.
                Logger.warn("LocationManager", "no city: " + e.getMessage());
            }
        }, "Location").start();
    }
}
