// Stand-in for the Trident event SDK's region lookup (the SDK can't be had): the SIM's country,
// else the network's, else the locale's.
package app.trident.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class RegionResolver {
    private static final RegionResolver INSTANCE = new RegionResolver();
    private volatile String region = "";

    public static RegionResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        region = country == null ? "" : country.toUpperCase(Locale.US);
    }

    public String getRegion() {
        return region;
    }
}
