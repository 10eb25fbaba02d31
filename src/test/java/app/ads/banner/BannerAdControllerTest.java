/*
 * Runs banner controllers in a hidden frame. A loaded banner makes the frame visible, shows a
 * native ad, counts its show and logs click and close events; closing hides and empties the frame.
 * The refreshing controller swaps in a new ad each configured interval until it is released.
 */
package app.ads.banner;

import com.beltavik.richman.cn.Flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ad.strategy.AdShowRecord;
import ads.layout.NativeAdContainer;
import app.api.ApiService;
import app.config2.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest {
    private Activity host;
    private FrameLayout frame;

    @Before
    public void setUp() {
        TestServer.start();
        host = AdTestSupport.startAds();
        frame = new FrameLayout(host);
        // Starting hidden lets the test see that loading makes the frame visible.
        frame.setVisibility(View.GONE);
        host.setContentView(frame);
    }

    @Test
    public void bannerShowsANativeAdCountsClicksAndHidesOnClose() {
        BannerAdController banner = new BannerAdController(host, frame);
        banner.setAdSource("luckydrawopen");
        banner.loadAd();
        AdTestSupport.idle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        NativeAdContainer ad = (NativeAdContainer) frame.getChildAt(0);
        TextView title = ad.findViewById(R.id.banner_ad_title_text);
        assertEquals("原生广告", title.getText().toString());
        // The show is counted as soon as the ad is displayed.
        assertEquals(1, AdShowRecord.getDailyShowTimes("banner"));
        // Drops earlier log lines, so the next check sees only this click's event.
        ShadowLog.clear();
        title.performClick();
        AdTestSupport.idle();
        assertTrue(umeng("BannerAd_Click"));
        ad.findViewById(R.id.banner_ad_close_icon).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // Closing removes the ad as well as hiding the frame.
        assertEquals(0, frame.getChildCount());
        assertTrue(umeng("BannerAd_Close"));
    }

    @Test
    public void refreshingBannerReloadsEachIntervalUntilReleased() {
        // Loads the server config, so the refresh interval read below is the one the controller
        // uses.
        ConfigManager.getInstance().setConfig(TestServer.<ConfigBean>call(ApiService.getInstance()::fetchAllConfigs).data);
        RefreshingBannerAdController banner = new RefreshingBannerAdController(host, frame, "taskrefresh");
        banner.loadAd();
        AdTestSupport.idle();
        View first = frame.getChildAt(0);
        // After one interval the frame still holds exactly one ad, but in a new view.
        Flow.elapse(Duration.ofSeconds(ConfigManager.getInstance().getBannerRefreshInterval()));
        assertEquals(1, frame.getChildCount());
        assertNotSame(first, frame.getChildAt(0));
        assertEquals("taskrefresh", banner.adSource);
        banner.releaseAd();
        // After release, once a further minute has passed, the frame holds no ad.
        Flow.elapse(Duration.ofSeconds(60));
        assertEquals(0, frame.getChildCount());
    }

    private static boolean umeng(String event) {
        // Analytics events are read from log lines under the Umeng tag and matched by name prefix.
        return ShadowLog.getLogsForTag("Umeng").stream().anyMatch(l -> l.msg.startsWith(event));
    }
}
