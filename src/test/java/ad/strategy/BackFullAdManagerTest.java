/*
 * Drives the back-press full-screen ad manager against the test server with its A/B config
 * replaced by a stub. It checks that ads load and show until the daily count reaches the stubbed
 * number of times, and that the real config keeps the ad off.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.manager.abtest.Variations;
import ads.manager.api.VariationValue;
import app.config.BackFullAdConfig;

@RunWith(RobolectricTestRunner.class)
public class BackFullAdManagerTest {
    private final BackFullAdManager manager = BackFullAdManager.getInstance();
    private Variations topic;
    private Activity host;

    @Before
    public void setUp() {
        TestServer.start();
        host = AdTestSupport.startAds();
        // Keeps the real config so tearDown can put it back, since the field is static and seen by
        // every other test.
        topic = BackFullAdConfig.config;
        BackFullAdConfig.config = new Variations() {
            // ad_times answers 2, the number of rounds the loop below goes through; ad_switch
            // always answers true.
            public double getDouble(String name, double def) { return "ad_times".equals(name) ? 2 : def; }
            public boolean getBoolean(String name, boolean def) { return "ad_switch".equals(name) || def; }
            public String getString(String name, String def) { return def; }
            public VariationValue getResource(String name) { return null; }
            public void logEvent(String name) { }
            public void logEvent(String name, Double value) { }
        };
    }

    @After
    public void tearDown() {
        BackFullAdConfig.config = topic;
    }

    @Test
    public void backAdShowsOnceLoadedUntilTheDailyCap() {
        // Each round loads, shows and finishes one ad; after the show the manager is no longer
        // ready and the tracker's start time is back to 0.
        for (int i = 1; i <= 2; i++) {
            manager.loadAd();
            assertTrue(manager.ready);
            AdTestSupport.idle();
            manager.showAd(host, "luckydraw");
            AdTestSupport.idle();
            assertFalse(manager.ready);
            AdTestSupport.playAd(host, true);
            assertEquals(i, AdShowRecord.getDailyShowTimes("back_full_interstitial"));
            assertEquals(0L, BackFullAdManager.BackFullAdTracker.showStartTime);
        }
        // With two shows already counted, loading no longer makes the manager ready, and showing
        // starts no activity.
        manager.loadAd();
        assertFalse(manager.ready);
        manager.showAd(host, "luckydraw");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void topicSwitchOffKeepsTheBackAdOff() {
        // The real config replaces the stub; the test expects its switch to be off, so loading
        // stays unready.
        BackFullAdConfig.config = topic;
        manager.loadAd();
        assertFalse(manager.ready);
    }
}
