/*
 * Checks the rewarded-video overlay from show to close for a signed-in test-server user. A
 * finished video fires the listener in order, raises the user's bonus progress on the server and
 * removes the overlay. A video closed early pays nothing, and a load with no network reports the
 * error and leaves the container empty.
 */
package ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.error.AdError;
import app.api.ApiService;
import gameserver.GameServer;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class RewardAdViewTest {
    /**
     * Listener events in arrival order, as short strings the tests compare.
     */
    private final List<String> heard = new ArrayList<>();
    private final EmptyAdListener listener = new EmptyAdListener() {
        @Override public void onAdShown() { heard.add("shown"); }
        @Override public void onRewarded(int rewardType) { heard.add("rewarded"); }
        @Override public void onAdClosed() { heard.add("closed"); }
        @Override public void onAdFailed(AdError error) { heard.add("failed " + error.getCode()); }
        @Override public void onRevenueUpdate(float progress) { heard.add("progress " + progress); }
    };
    private UserState user;
    private Activity host;
    private FrameLayout container;

    @Before
    public void setUp() {
        GameServer server = TestServer.start();
        ApiService api = ApiService.getInstance();
        // Signs in through the test server and saves the token, so reward reports go to this user
        // and server.user(token) returns its server-side state.
        String token = TestServer.<LoginUserBean>call(cb -> api.wechatLogin("reward-ad", ApiService.NO_CONFIG_ID, cb)).data.getData().getToken();
        api.saveUserToken(token);
        user = server.user(token);
        host = AdTestSupport.startAds();
        // The container sits inside the activity's content view, and the overlay is added to it.
        container = new FrameLayout(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(container);
    }

    @Test
    public void finishedVideoGrantsTheRewardAndReportsItToTheServer() {
        float before = user.bonusProgress;
        // 1003 is the ad place; its show is counted under normal_reward below.
        RewardAdView view = new RewardAdView(host, container, 1003);
        view.setListener(listener);
        view.show();
        AdTestSupport.idle();
        assertEquals(1, container.getChildCount());
        AdTestSupport.playAd(host, true);
        // Reporting to the server is asynchronous, so the test waits for all four events; only
        // shown and rewarded have a fixed order.
        TestServer.idleUntil(() -> heard.size() == 4);
        assertEquals("shown", heard.get(0));
        assertEquals("rewarded", heard.get(1));
        assertTrue(heard.contains("closed"));
        assertTrue(user.bonusProgress > before);
        // The progress event carries the value the server now holds.
        assertTrue(heard.contains("progress " + user.bonusProgress));
        assertTrue(view.isRewarded());
        assertEquals(1, AdShowRecord.getDailyShowTimes("normal_reward"));
        // The overlay is gone after close.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoClosedEarlyGivesNoRewardAndTheEmptyListenerTakesTheClose() {
        // Uses the constructor without a container; place 1004 is counted under red_packed_reward.
        RewardAdView view = new RewardAdView(host, 1004);
        view.setListener(new EmptyAdListener());
        view.show();
        AdTestSupport.idle();
        // false ends the video early, which must leave the view unrewarded.
        AdTestSupport.playAd(host, false);
        assertFalse(view.isRewarded());
        assertEquals(1, AdShowRecord.getDailyShowTimes("red_packed_reward"));
    }

    @Test
    public void loadFailureRemovesTheOverlayAndTellsTheListener() {
        // Takes up to ten ready ads out of the pool, so show has to load one.
        ads.manager.core.rewarded.AdManager.getInstance().fetchAds("RewardStrategy", 10);
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes that load fail before anything is shown.
        shadowOf(network).setActiveNetworkInfo(null);
        RewardAdView view = new RewardAdView(host, container, 7);
        view.setListener(listener);
        view.show();
        AdTestSupport.idle();
        // The failure is the only event; shown and closed never fire.
        assertEquals(List.of("failed " + AdError.NO_NETWORK), heard);
        assertEquals(0, container.getChildCount());
    }
}
