/*
 * Exercises the interstitial manager that shows an ad before running a next step. The step waits
 * for the ad to close, and a second ad right after is held back so the step runs at once. The
 * remote switch, the new-user delay and the daily count each keep the ad from loading.
 */
package ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import app.common.util.PreferenceManager;
import app.remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    private final FullScreenAdManager manager = FullScreenAdManager.getInstance();
    private Activity host;

    @Before
    public void setUp() {
        TestServer.start();
        host = AdTestSupport.startAds();
        // Points the close timer at the same preference store the test writes to below.
        FullScreenAdManager.AdCloseTimer.prefs = PreferenceManager.getInstance();
        // Pinning nextFloat at 0 takes chance out of any random draw the manager makes.
        manager.random = new Random() {
            @Override
            public float nextFloat() {
                return 0f;
            }
        };
    }

    @Test
    public void adAfterARewardDialogRunsTheNextStepWhenClosedAndTheIntervalHoldsTheNextOne() {
        // A one-element array lets the lambdas change the counter.
        int[] steps = {0};
        manager.loadAd();
        AdTestSupport.idle();
        manager.showAdOrRun(host, "reward", () -> steps[0]++);
        AdTestSupport.idle();
        // The ad is on screen, so the step has not run yet.
        assertEquals(0, steps[0]);
        AdTestSupport.playAd(host, true);
        assertEquals(1, steps[0]);
        assertEquals(1, AdShowRecord.getDailyShowTimes("normal_interstitial"));

        manager.loadAd();
        assertFalse(manager.ready);
        // The manager is not ready, so the step runs at once and no ad activity starts.
        manager.showAdOrRun(host, "reward", () -> steps[0]++);
        assertEquals(2, steps[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void remoteSwitchDailyCapAndNewUserDelayKeepTheAdOff() {
        manager.loadAd();
        assertTrue(manager.ready);
        try {
            // Each remote setting is changed inside try, so the finally block restores it even
            // when an assertion fails.
            RemoteConfig.set(false, "Application", "FullScreenAdEnabled");
            manager.loadAd();
            assertFalse(manager.ready);
            RemoteConfig.set(true, "Application", "FullScreenAdEnabled");
            // With a new-user show time of 30, the test user is still inside the delay and gets no
            // ad.
            RemoteConfig.set(30, "Application", "InterstitialAd", "NewUserShowTime");
            manager.loadAd();
            assertFalse(manager.ready);
        } finally {
            RemoteConfig.set(true, "Application", "FullScreenAdEnabled");
            RemoteConfig.set(0, "Application", "InterstitialAd", "NewUserShowTime");
        }
        PreferenceManager.getInstance().putLong("pref_ad_last_show_time_normal_interstitial", System.currentTimeMillis());
        // 14 shows today still loads and 15 does not, so the cap here is 15.
        PreferenceManager.getInstance().putInt("pref_ad_daily_show_times_normal_interstitial", 14);
        manager.loadAd();
        assertTrue(manager.ready);
        PreferenceManager.getInstance().putInt("pref_ad_daily_show_times_normal_interstitial", 15);
        manager.loadAd();
        assertFalse(manager.ready);
    }
}
