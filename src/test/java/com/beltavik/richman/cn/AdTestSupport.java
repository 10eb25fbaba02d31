package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.manager.AcbAdsManager;
import net.vallara.ads.PlaceholderAdActivity;

/** The ad SDK started as the app starts it, a screen to show ads on, and the SDK's ad screen played. */
public final class AdTestSupport {

    public static Activity startAds() {
        UMConfigure.setProcessEvent(true);
        AcbAdsManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        idle();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Opens the ad screen the host started; plays it to its end, or backs out at once. */
    public static void playAd(Activity host, boolean toEnd) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PlaceholderAdActivity.class.getName(), intent.getComponent().getClassName());
        PlaceholderAdActivity ad = Robolectric.buildActivity(PlaceholderAdActivity.class, intent).setup().get();
        idle();
        if (toEnd) {
            Flow.elapse(Duration.ofSeconds(20));
        } else {
            ad.onBackPressed();
        }
        idle();
    }
}
