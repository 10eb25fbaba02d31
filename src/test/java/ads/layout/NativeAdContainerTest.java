/*
 * Loads native ads from the test server through the NativeStrategy loader and fills them into a
 * NativeAdContainer. The app's content view is kept, and its registered title and action views get
 * the ad's text. A second fill releases the first ad and takes over the views, and a container
 * with no content view reports a show failure.
 */
package ads.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavik.richman.cn.AdTestSupport;
import com.beltavik.richman.cn.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.adapter.AdItem;
import ads.adapter.BaseAd;
import ads.manager.AcbAdsManager;
import ads.manager.core.nativead.ActivityRegistry;

@RunWith(RobolectricTestRunner.class)
public class NativeAdContainerTest {
    /**
     * Ads whose click reached the listener set in load().
     */
    private final List<BaseAd> clicked = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        TestServer.start();
        host = AdTestSupport.startAds();
    }

    @After
    public void tearDown() {
        // The event listener is static on AcbAdsManager, so it is cleared to keep it from seeing
        // later tests.
        AcbAdsManager.eventListener = null;
    }

    @Test
    public void nativeAdFillsTheContentAndAReplacingAdTakesOverItsViews() {
        NativeAdContainer container = new NativeAdContainer(host);
        LinearLayout content = new LinearLayout(host);
        TextView title = new TextView(host);
        TextView action = new TextView(host);
        content.addView(title);
        content.addView(action);
        container.setContentView(content);
        container.setAdTitleView(title);
        container.setAdActionView(action);
        AdItem first = load();
        container.fillAd(first, "NativeStrategy");
        // The container keeps the given content as its first child rather than building its own.
        assertSame(content, container.getChildAt(0));
        // These texts come from the test server's native ad.
        assertEquals("原生广告", title.getText().toString());
        assertEquals("查看", action.getText().toString());

        AdItem second = load();
        container.fillAd(second, "NativeStrategy");
        // Filling again releases the old ad, and the shared action view now clicks through to the
        // second ad only.
        assertTrue(first.isReleased());
        action.performClick();
        AdTestSupport.idle();
        assertEquals(List.of(second), clicked);
    }

    @Test
    public void adWithoutContentViewIsReportedAsShowFailure() {
        List<String> events = new ArrayList<>();
        AcbAdsManager.eventListener = (String name, Bundle params) -> events.add(name + " " + params.getString("reason"));
        new NativeAdContainer(host).fillAd(load(), "NativeStrategy");
        AdTestSupport.idle();
        // The failure goes out as an ad_show_failed event with the reason in its params.
        assertEquals(List.of("ad_show_failed appContentView is empty"), events);
    }

    private AdItem load() {
        List<AdItem> loaded = new ArrayList<>();
        // Asks for one ad; the callback arrives only after idle(), so the list is read after that.
        ActivityRegistry.getInstance().createLoader("NativeStrategy").load(1, new ads.manager.core.nativead.AdLoader.Callback() {
            public void onLoadSuccess(ads.manager.core.nativead.AdLoader loader, List<AdItem> ads) { loaded.addAll(ads); }
            public void onLoadFailed(ads.manager.core.nativead.AdLoader loader, ads.error.AdError error) { }
        });
        AdTestSupport.idle();
        // Throws if the server returned no ad, which fails the test here.
        AdItem ad = loaded.get(0);
        ad.setListener(new AdItem.Listener() {
            public void onAdShow() { }
            public void onAdClick(BaseAd clickedAd) { clicked.add(clickedAd); }
        });
        return ad;
    }
}
