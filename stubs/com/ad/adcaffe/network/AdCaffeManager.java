// Stand-in for an ad network SDK's network setup: the user agent its requests carry.
package com.ad.adcaffe.network;

public final class AdCaffeManager {
    public static String mUserAgent;
}
