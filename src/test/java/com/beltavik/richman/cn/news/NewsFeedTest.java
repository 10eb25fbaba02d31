/*
 * Tests the news feed reached from the farm, against articles, images and reward grants served by
 * the local GameServer. Each test signs in through the login screen, waits until the farm has its
 * coins and today's news timer count, then opens the feed. The tests cover the article rows and
 * the ad and banner slots between them, loading more at the end and pull-to-refresh, the reading
 * timer reward, and claiming the banner's reward. They also check the error view and toasts when
 * the network is off, and opening a tapped link in its own page. Network state is switched through
 * Robolectric's ConnectivityManager shadow, and grants are checked in the player's events map on
 * the server.
 */
package com.beltavik.richman.cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.Flow;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.beltavik.richman.cn.news.view.NewsDetailView;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.common.util.PreferenceManager;
import app.config2.ConfigManager;
import gameserver.GameServer;
import gameserver.UserState;
import lib.game.app.main.news.feed.AdFeedItem;
import lib.game.app.main.news.feed.RewardAdItem;
import news.feed.adapter.FeedItem;
import news.feed.adapter.NewsFeedItem;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    /**
     * Used to build expected URLs and to lock while reading the player's grants.
     */
    private GameServer server;
    private UserState player;
    private PigFarmActivity farm;

    @Before
    public void setUp() {
        Flow.freshInstall();
        server = TestServer.start();
        // The lambda stores the UserState the server adds for the device.
        HSApplication.a(device -> player = server.addUser(device));
    }

    /** Signs in and reaches the farm with its config and today's limits loaded. */
    private void signIn() {
        LoginActivity login = Flow.launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // One frame lets the login click start the farm before Flow.next takes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        farm = Flow.next(PigFarmActivity.class);
        // Waits for both the coin text and a positive news timer count, because later tests read
        // that count as today's limit.
        TestServer.idleUntil(() -> farm.coinText.getText().length() > 0 && ConfigManager.getInstance().getNewsTimerTimes() > 0);
    }

    private NewsFeedsActivity openFeed() {
        farm.findViewById(R.id.farm_news).performClick();
        return Flow.next(NewsFeedsActivity.class);
    }

    private NewsFeedsActivity signInAndOpenFeed() {
        signIn();
        NewsFeedsActivity feed = openFeed();
        // More than one item means the server's page has arrived; one more second lets the feed
        // finish settling.
        TestServer.idleUntil(() -> feed.feedAdapter.getItemCount() > 1);
        Flow.elapse(Duration.ofSeconds(1));
        return feed;
    }

    /** The feed's row at this position, scrolled into view. */
    private static View row(NewsFeedsActivity feed, int position) {
        feed.recyclerView.scrollToPosition(position);
        // The frame runs the layout, or findViewByPosition would return null for a row not yet on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return feed.layoutManager.findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void setNetwork(NetworkInfo info) {
        // Setting null leaves the app with no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void theFeedShowsTheServersArticlesWithImagesTimesAndComments() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        assertEquals("推荐：今年生猪养殖迎来新变化（1）", text(row(feed, 0), R.id.title));
        // an ad slot and the reward banner follow the 1st, 4th, 7th... article
        assertTrue(feed.feedAdapter.getItem(1) instanceof AdFeedItem);
        assertTrue(feed.feedAdapter.getItem(2) instanceof RewardAdItem);
        assertTrue(feed.feedAdapter.getItem(6) instanceof AdFeedItem);
        // Position 3 holds the second article, after the first article, its ad slot and the reward
        // banner at 0 to 2.
        View second = row(feed, 3);
        assertEquals("推荐：乡村振兴带动农户增收（2）", text(second, R.id.title));
        assertEquals("37评论", text(second, R.id.news_comment_count));
        assertEquals("15分钟前", text(second, R.id.time));
        assertEquals("农场日报", text(second, R.id.news_source));
        ImageView cover = second.findViewById(R.id.news_cover);
        // The cover loads asynchronously; it has loaded once the drawable is a bitmap.
        TestServer.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void scrollingToTheEndLoadsMoreAndPullingRefreshes() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        int firstPage = feed.feedAdapter.getItemCount();
        // Scrolling to the last item triggers loading of the next page, whose articles include the
        // marker "（14）".
        feed.recyclerView.scrollToPosition(firstPage - 1);
        TestServer.idleUntil(() -> feed.feedAdapter.getItemCount() > firstPage);
        assertTrue(titles(feed).contains("（14）"));

        feed.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 to 500 over 150 ms, from the top of the list, pulls the refresh view
        // down.
        feed.refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        feed.refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        feed.refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        feed.refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
        // Refresh replaces the list with the first page again, so the count returns to its first
        // value and the later articles are gone.
        TestServer.idleUntil(() -> feed.feedAdapter.getItemCount() == firstPage);
        assertFalse(titles(feed).contains("（14）"));
    }

    /** The titles of the feed's article rows. */
    private static String titles(NewsFeedsActivity feed) {
        StringBuilder all = new StringBuilder();
        for (FeedItem<?> item : feed.feedAdapter.getItems()) {
            // Only article rows count; ad slots and banners are skipped, and each title ends with
            // a newline.
            if (item instanceof NewsFeedItem) {
                all.append(((NewsFeedItem) item).feedBean.getTitle()).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void readingAnArticlePaysItsTimerRewardAndTheFarmShowsIt() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        // Tapping an article shows it in the feed's own detail view and loads the article's URL
        // from the news server.
        row(feed, 3).performClick();
        NewsDetailView detail = feed.detailView;
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(server.newsBaseUrl() + "article/0-1", shadowOf(detail.webView).getLastLoadedUrl());
        Flow.loadPage(detail.webView, true);
        // Today's remaining timer count is taken before reading, to check that the reward uses
        // exactly one.
        int timesLeft = ConfigManager.getInstance().getNewsTimerTimes();
        // the timer runs while the reader scrolls the page
        for (int i = 0; i < 100 && !granted("阅读奖励"); i++) {
            detail.webView.scrollBy(0, 10);
            Flow.elapse(Duration.ofMillis(800));
        }
        TestServer.idleUntil(() -> granted("阅读奖励"));
        assertEquals(timesLeft - 1, ConfigManager.getInstance().getNewsTimerTimes());
        // The first back press closes the detail view; the second finishes the feed.
        feed.onBackPressed();
        assertEquals(View.GONE, detail.getVisibility());
        feed.onBackPressed();
        assertTrue(feed.isFinishing());
        // Back on the farm, its coins and pig value catch up with the server's values.
        TestServer.idleUntil(() -> farm.coins == player.coins && farm.pigValue == player.pigValue);
    }

    private boolean granted(String name) {
        // The events map is read while holding the server object's monitor.
        synchronized (server) {
            return player.events.values().stream().anyMatch(grant -> grant.name.equals(name));
        }
    }

    @Test
    public void theRewardBannerClaimsItsRewardInTheNewsRewardDialog() {
        // the player read the feed for ten minutes before
        PreferenceManager.getInstance().putLong("pref_user_total_stay_time", 600);
        NewsFeedsActivity feed = signInAndOpenFeed();
        RewardAdItem banner = (RewardAdItem) feed.feedAdapter.getItem(2);
        // The 600-second stay saved above makes the banner's reward claimable at once.
        assertTrue(banner.rewardVisible);
        row(feed, 2).findViewById(R.id.news_award_claim).performClick();
        // The dialog uses the generic reward tag, so the wait holds until the fragment under that
        // tag is a NewsRewardDialog.
        TestServer.idleUntil(() -> feed.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment") instanceof NewsRewardDialog);
        NewsRewardDialog dialog = (NewsRewardDialog) feed.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment");
        // The dialog's event id is the key of the grant in the player's events map.
        UserState.Grant grant = player.events.get(dialog.eventId);
        assertEquals("资讯奖励", grant.name);
        // The shown reward must match the granted value exactly, since the tolerance is 0.
        assertEquals(grant.value, dialog.rewardValue, 0);
        assertEquals(player.coins, dialog.totalCoin);
        assertFalse(banner.rewardVisible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        dialog.closeButton.performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.layout_reward_banner).getVisibility());
        assertEquals("奖励已领取，再阅读3分钟可再次领取", text(feed.getWindow().getDecorView(), R.id.tv_news_banner_unvail_remind_time));
        // Claiming resets the saved stay time to 0; the default of -1 would show that the key was
        // missing instead.
        assertEquals(0, PreferenceManager.getInstance().getLong("pref_user_total_stay_time", -1));
    }

    @Test
    public void theRewardBannerStaysOffBeforeTheStayTime() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        // Without a saved stay time, the banner offers no reward.
        assertFalse(((RewardAdItem) feed.feedAdapter.getItem(2)).rewardVisible);
    }

    @Test
    public void withoutNetworkTheErrorViewShowsAndRetryLoads() {
        signIn();
        // The connected network info is kept so it can be restored later in this test.
        NetworkInfo connected = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        setNetwork(null);
        NewsFeedsActivity feed = openFeed();
        assertEquals(View.VISIBLE, feed.errorLayout.getVisibility());
        assertEquals("资讯加载失败", feed.errorTitleText.getText().toString());
        // While offline, a retry only toasts and leaves the error view in place.
        feed.findViewById(R.id.btn_reload).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, feed.errorLayout.getVisibility());

        setNetwork(connected);
        feed.findViewById(R.id.btn_reload).performClick();
        // Once online, a retry hides the error view at once, and the articles then arrive.
        assertEquals(View.GONE, feed.errorLayout.getVisibility());
        TestServer.idleUntil(() -> feed.feedAdapter.getItemCount() > 1);
    }

    @Test
    public void aLoadMoreWithoutNetworkOnlyToasts() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        // With the network off, a scroll to the end only toasts: no error view appears and no item
        // is added.
        int count = feed.feedAdapter.getItemCount();
        setNetwork(null);
        feed.recyclerView.scrollToPosition(count - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, feed.errorLayout.getVisibility());
        assertEquals(count, feed.feedAdapter.getItemCount());
    }

    @Test
    public void aLinkInAnArticleOpensOnAPageOfItsOwn() {
        NewsFeedsActivity feed = signInAndOpenFeed();
        row(feed, 3).performClick();
        Flow.loadPage(feed.detailView.webView, true);
        String link = server.newsBaseUrl() + "article/0-2";
        // The same link returns false without a gesture, so it loads in place as a redirect. With
        // a gesture it returns true, and NewsDetailActivity opens with the link.
        assertFalse(shadowOf(feed.detailView.webView).getWebViewClient().shouldOverrideUrlLoading(feed.detailView.webView, request(link, false)));
        assertTrue(shadowOf(feed.detailView.webView).getWebViewClient().shouldOverrideUrlLoading(feed.detailView.webView, request(link, true)));
        NewsDetailActivity page = Flow.next(NewsDetailActivity.class);
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());
        Flow.loadPage(page.webView, true);
        // The page's progress bar is hidden once its load is reported finished.
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
    }

    /** A navigation of the page: a tapped link has the user's gesture, a redirect has none. */
    private static WebResourceRequest request(String url, boolean gesture) {
        // The request is always for the main frame and uses GET with no headers; only the gesture
        // and redirect flags vary.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return !gesture;
            }

            public boolean hasGesture() {
                return gesture;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
