/*
 * Checks that ad preloads asked for before AcbAdsManager finishes init are held back, that the
 * init callback runs first, and that the held preload then fills the rewarded pool.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltavik.richman.cn.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.core.ad.AdType;
import ads.manager.core.rewarded.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AdsInitTest {

    @Test
    public void initTasksRunToTheEndThenQueuedPreloadsRun() {
        AdTestSupport.idle();
        AcbAdsManager manager = AcbAdsManager.getInstance();
        // Clearing the flag after start-up init makes the manager act as not yet initialized;
        // fetchAds then empties any ads already loaded.
        manager.initialized = false;
        AdManager.getInstance().fetchAds("RewardStrategy", 10);
        assertFalse(manager.preloadAd(AdType.REWARDED_VIDEO, 1, "RewardStrategy"));
        boolean[] told = {false};
        manager.init(RuntimeEnvironment.getApplication(), () -> told[0] = AdManager.getInstance().fetchAds("RewardStrategy", 1).isEmpty());
        AdTestSupport.idle();
        // The callback found no ads, so it ran before the queued preload.
        assertTrue(told[0]);
        assertTrue(manager.initialized);
        assertNotNull(manager.placementManager.getConfig("RewardStrategy"));
        AdTestSupport.idle();
        // The second idle lets the queued preload finish with one ad.
        assertEquals(1, AdManager.getInstance().fetchAds("RewardStrategy", 10).size());
    }
}
