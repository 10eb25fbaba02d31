/*
 * Shows a paged news feed in a RecyclerView and mixes ad and reward slots in among the news items.
 * onCreate wires the views and listeners and calls loadFeed(true); loadFeed asks NewsFeedManager
 * for a page, and the callback either shows the error panel or passes the page to appendFeedPage,
 * which uses buildFeedItems to turn beans into feed items. The fields newsItemCount and
 * nextAdIndex decide where ad pairs go, and trackVisibleItems fills those slots from the ad cache
 * as they scroll into view. Whether a slot shows a reward depends on remote config, a
 * "pref_ad_show_times" counter in preferences and the stay time that onStart and onStop add up.
 * isLoading stops overlapping requests, and isFirstPage picks between a refresh load and a
 * load-more.
 */
package com.beltavik.richman.cn.news;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.news.baidu.NewsFeedManager;
import com.beltavik.richman.cn.news.bean.NewsFeedBean;
import com.beltavik.richman.cn.news.bean.NewsFeedItemBean;
import com.beltavik.richman.cn.news.view.NewsDetailView;
import com.beltavik.richman.cn.news.view.RefreshView;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.core.ad.AdRequest;
import ads.adapter.AdItem;
import app.tracking.Analytics;
import framework.notification.NotificationCenter;
import framework.notification.NotificationListener;
import framework.bundle.EventParams;
import ad.strategy.StrategyNames;
import app.config2.ConfigManager;
import app.stats.AnalyticsLogger;
import app.stats.GradeEventLogger;
import app.util.PigFarmState;
import lib.game.app.main.news.FadeOutListener;
import lib.game.app.main.news.NewsFeedAdapter;
import lib.game.app.main.news.TouchCallback;
import app.util.ViewUtils;
import lib.game.app.main.news.feed.AdFeedItem;
import news.feed.adapter.FeedItem;
import news.feed.adapter.FeedItemListener;
import lib.game.app.main.news.feed.ImageFeedItem;
import lib.game.app.main.news.feed.LoadingFeedItem;
import lib.game.app.main.news.feed.NativeAdItem;
import news.feed.adapter.NewsFeedItem;
import lib.game.app.main.news.feed.RewardAdItem;
import news.util.NetworkUtils;
import news.util.NewsAnalytics;
import lib.game.app.main.news.util.NewsTimeUtils;
import app.farm.PageTracker;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedsActivity extends HSAppCompatActivity implements NotificationListener {

    /**
     * Read from the "HIGHEST_LEVEL_KEY" extra with a default of 1, then passed to the detail view
     * and to every reward or native ad item.
     */
    public int highestLevel;

    /**
     * Counts the news items built since the last resetAdCounters, whether text or image; other
     * item types are not counted.
     */
    public int newsItemCount;
    /**
     * The value of newsItemCount that triggers the next ad pair. After a reset it is 1, so the
     * first news item gets a pair; createFooterItem then moves it to 4, then 7, and so on, and the
     * count carries across pages.
     */
    public int nextAdIndex;

    /**
     * Cancelled in onStop and onDestroy when it is non-null; onStop also clears it.
     */
    public AdRequest feedHandle;

    /**
     * Picks LOAD_REFRESH over LOAD_MORE in loadFeed, and makes appendFeedPage add the trailing
     * loading item. It is cleared after the first page and set again by a refresh through
     * setRefreshPending.
     */
    public boolean isFirstPage = true;
    /**
     * Set before a request and cleared on both success and failure. While it is set, loadFeed
     * returns at once, and the scroll and refresh listeners do nothing.
     */
    public boolean isLoading;
    /**
     * Lets the error panel and the failure or show event happen only for the first load outcome;
     * once it is cleared, later failures only show a toast.
     */
    public boolean firstErrorPending = true;

    public String newsCategory;
    public String newsChannelId;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RefreshView refreshView;

    public ImageView pigImage;

    public Context appContext;

    public RelativeLayout errorLayout;
    public TextView errorTitleText;
    public TextView errorSubtitleText;

    public Handler mainHandler;

    public long createTime;
    public NewsFeedAdapter feedAdapter;
    public ConstraintLayout popupLayout;
    public RelativeLayout detailContainer;
    public NewsDetailView detailView;

    /**
     * Time the brief popup was last shown; back presses close the popup only after more than 3
     * whole seconds have passed since then.
     */
    public long lastPopupShowTime;

    /**
     * Read from the "current_pig_value_speed" extra with a default of 0 and passed on to the
     * detail view and native ad items.
     */
    public double pigValueSpeed;

    /**
     * Spins the refresh icon; it is cancelled and cleared in onDestroy.
     */
    public ObjectAnimator rotateAnimator;

    /**
     * Set when a refresh starts, so appendFeedPage can keep the refresh indicator up for about one
     * second.
     */
    public long lastRefreshTime;


    /**
     * Static helpers that send each feed event to AnalyticsLogger; most also send it to
     * NewsAnalytics or Analytics. Each track method only forwards to the matching log method.
     */
    public static class NewsTracker {
        public static void logSlide() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Slide", true);
            NewsAnalytics.logFeedSlide();
        }

        public static void logMainpageClick() {
            AnalyticsLogger.logEventAndTrackFlag("Mainpage_News_Click", true);
            NewsAnalytics.logClick();
            GradeEventLogger.logNewsEvent();
        }

        public static void logFeedShow() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Show", true);
            NewsAnalytics.logFeedShow();
        }

        public static void logLoadMore() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Loadmore", true);
            NewsAnalytics.logFeedLoadmore();
        }

        public static void logItemClick() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Items_Click", true);
            NewsAnalytics.logItemsClick();
        }

        /**
         * type is "manual" or "pulldown", as chosen by refreshListener. It is sent as a pair and
         * also as the news_refresh_type argument.
         */
        public static void logRefresh(String type) {
            AnalyticsLogger.logEventWithPairs("News_Feed_Refresh", true, "type", type);
            Analytics.logEventWithArgs("News_Feed_Refresh", new String[]{"news_refresh_type", type});
            NewsAnalytics.logFeedRefresh();
        }

        /**
         * time is the whole number of minutes the activity lived, worked out in onDestroy.
         */
        public static void logRemainTime(long time) {
            AnalyticsLogger.logEventWithPairs("News_UserRemain_Time", true, "time", String.valueOf(time));
            Analytics.logValueEvent("News_UserRemain_Time", "news_detail_remain_time", time);
        }

        /**
         * Only AnalyticsLogger receives the failure type; the Analytics event is sent with no
         * arguments.
         */
        public static void logFeedFailed(String type) {
            AnalyticsLogger.logEventWithPairs("News_Feed_Failed", true, "type", type);
            Analytics.logEventWithArgs("News_Feed_Failed", new String[0]);
        }

        public static void logBriefShow() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Brief_Show", true);
        }

        public static void logBriefShowFirst() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Brief_Show_First", true);
        }

        public static void logBriefClick() {
            AnalyticsLogger.logEventAndTrackFlag("News_Feed_Brief_Click", true);
        }


        public static void trackMainpageClick() {
            logMainpageClick();
        }

        public static void trackFeedShow() {
            logFeedShow();
        }

        public static void trackSlide() {
            logSlide();
        }

        public static void trackLoadMore() {
            logLoadMore();
        }

        public static void trackItemClick() {
            logItemClick();
        }

        public static void trackRemainTime(long time) {
            logRemainTime(time);
        }

        public static void trackRefresh(String type) {
            logRefresh(type);
        }

        public static void trackFeedFailed(String type) {
            logFeedFailed(type);
        }

        public static void trackBriefShow() {
            logBriefShow();
        }

        public static void trackBriefClick() {
            logBriefClick();
        }

        public static void trackBriefShowFirst() {
            logBriefShowFirst();
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread for activities the framework creates, so posted work runs on the UI thread.
     */
    public NewsFeedsActivity() {
        mainHandler = new Handler();
    }

    /**
     * Every ad taken from the cache by attachLoadedItem or createFooterItem is kept here, attached
     * or not, so onDestroy can release each one.
     */
    public List<AdItem> loadedItems = new ArrayList<>();

    /**
     * Logs the main-page click and preloads four ads for the native strategy before launching. The
     * two extras are read back by readIntentExtras.
     */
    public static void start(Context context, int highestLevel, double pigValueSpeed) {
        NewsTracker.trackMainpageClick();
        ActivityRegistry.getInstance().preload(4, StrategyNames.nativeStrategy());
        Intent intent = new Intent(context, NewsFeedsActivity.class);
        intent.putExtra("HIGHEST_LEVEL_KEY", highestLevel);
        intent.putExtra("current_pig_value_speed", pigValueSpeed);
        context.startActivity(intent);
    }

    /**
     * While a load runs, a refresh only stops the indicator. Otherwise it stamps the time and sets
     * isFirstPage so the request uses LOAD_REFRESH and the loading item is re-added. It also
     * zeroes the stored ad-show counter and the ad counters, so slots restart after the first news
     * item, and loads with refresh=true so appendFeedPage clears the old list.
     */
    public RefreshView.RefreshListener refreshListener = new RefreshView.RefreshListener() {
        @Override
        public void onRefresh(boolean manual) {
            if (isLoadingFor(NewsFeedsActivity.this)) {
                refreshView.stopRefresh();
                return;
            }
            setLastRefreshTime(NewsFeedsActivity.this, System.currentTimeMillis());
            setRefreshPending(NewsFeedsActivity.this, true);
            PreferenceManager.getInstance().putInt("pref_ad_show_times", 0);
            resetAdCounters();
            loadFeed(true);
            NewsTracker.trackRefresh(manual ? "manual" : "pulldown");
        }
    };
    private static final String NOTIFICATION_THIS_BANNER_REWARD_ALREADY_GET = "notification_this_banner_reward_already_get";
    private static final String NOTIFICATION_THIS_BANNER_REWARD_DIALOG_CLOSE = "notification_this_banner_reward_dialog_close";

    /**
     * "Already got" hides the reward on every ad item of the current style and redraws the list;
     * "dialog close" shows the banner.
     */
    @Override
    public void onNotificationEvent(String s, EventParams eventParams) {
        if (s.equals(NOTIFICATION_THIS_BANNER_REWARD_ALREADY_GET)) {
            List<FeedItem<? extends RecyclerView.ViewHolder>> items = feedAdapter.getItems();
            for (FeedItem<? extends RecyclerView.ViewHolder> item : items) {
                // The style decides which item class carries the reward, NativeAdItem for
                // "version2" and RewardAdItem otherwise, matching the choice made in
                // buildFeedItems.
                if (NewsAnalytics.getNewsStyle().equals("version2")) {
                    if (item instanceof NativeAdItem) {
                        ((NativeAdItem) item).setRewardVisible(false);
                    }
                } else {
                    if (item instanceof RewardAdItem) {
                        ((RewardAdItem) item).setRewardVisible(false);
                    }
                }
            }
            feedAdapter.notifyDataSetChanged();
        } else if (s.equals(NOTIFICATION_THIS_BANNER_REWARD_DIALOG_CLOSE)) {
            showRewardBanner();
        }
    }

    /**
     * When getNewsListTimes is positive, the banner shows a text with the stay minutes and an
     * icon; otherwise it shows the reward image. It fades in over 160 ms, starts fading out at
     * 2160 ms for 120 ms, and is set GONE at 2280 ms, just as the fade ends.
     */
    public final void showRewardBanner() {
        TextView textView = findViewById(R.id.tv_news_banner_unvail_remind_time);
        if (ConfigManager.getInstance().getNewsListTimes() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.news_banner_reward_already_get_restart_time, NewsTimeUtils.getStayMinutes()));
            findViewById(R.id.iv_news_banner_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.img_reward_banner_reward).setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            findViewById(R.id.iv_news_banner_icon).setVisibility(View.GONE);
            findViewById(R.id.img_reward_banner_reward).setVisibility(View.VISIBLE);
        }
        LinearLayout layout = findViewById(R.id.layout_reward_banner);
        layout.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, "alpha", 0, 1);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layout, "alpha", 1, 0);
        objectAnimator.setDuration(160);
        objectAnimator1.setDuration(120);
        objectAnimator1.setStartDelay(2160);
        objectAnimator.start();
        objectAnimator1.start();
        ThreadUtils.runDelayed(() -> layout.setVisibility(View.GONE),2280);
    }

    /**
     * The detail view is built on first use and fills the container; later calls reuse it and
     * restart its timer through showTimer. Either way it is made visible, loads the url and
     * records its entry time.
     */
    public final void showDetail(String url) {
        if (detailView == null) {
            detailView = new NewsDetailView(this, highestLevel, pigValueSpeed);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            detailContainer.addView(detailView, layoutParams);
        } else {
            detailView.showTimer();
        }
        detailView.setVisibility(View.VISIBLE);
        detailView.loadUrl(url);
        detailView.recordEnterTime();
    }

    /**
     * Turns the page into feed items before the list is touched, so a refresh clears the old items
     * only once the new ones are ready.
     */
    public final void appendFeedPage(boolean refresh, NewsFeedBean feedBean) {

        List<FeedItem<? extends RecyclerView.ViewHolder>> news_items = buildFeedItems(feedBean);


        if (refresh) {
            feedAdapter.clearItems();
            // Delay is 1000 ms minus the time since the refresh started: a page arriving 300 ms in
            // stops the indicator 700 ms later. A negative delay, as on the first load where
            // lastRefreshTime is 0, makes it run at once.
            mainHandler.postDelayed(() -> refreshView.stopRefresh(), 1000 - (System.currentTimeMillis() - lastRefreshTime));
        }

        // A first page starts from an empty adapter, so it adds the trailing LoadingFeedItem and
        // schedules trackVisibleItems after 500 ms to fill ad slots already on screen before any
        // scroll.
        if (isFirstPage) {
            feedAdapter.insertItem(feedAdapter.getItemCount(), new LoadingFeedItem());
            mainHandler.postDelayed(this::trackVisibleItems, 500);
        }
        // News items go in front of the trailing loading item
        feedAdapter.insertItems(feedAdapter.getItemCount() - 1, news_items);

        // Later pages use LOAD_MORE and don't add a second loading item.
        isFirstPage = false;
    }

    /**
     * Back is handled in order by the detail view, then the popup, then the activity. The detail
     * view closes only if handleBackPress returns false. The popup uses whole seconds, so 3.9 s
     * counts as 3 and is ignored; it needs 4 s or more.
     */
    @Override
    public void onBackPressed() {
        if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
            if (!detailView.handleBackPress()) {
                detailView.closeDetail();
            }
        } else if (popupLayout.getVisibility() == View.VISIBLE) {
            long time = (System.currentTimeMillis() - lastPopupShowTime) / 1000;
            if (time > 3) {
                popupLayout.setVisibility(View.GONE);
            }
        } else {
            PageTracker.trackExit();
            finish();
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_news_feeds);

        // Sets highestLevel and pigValueSpeed from the intent before any view or item needs them.
        readIntentExtras();


        highestLevel = getIntent().getIntExtra("HIGHEST_LEVEL_KEY", 1);
        // Both observers are removed in onDestroy.
        NotificationCenter.addObserver(NOTIFICATION_THIS_BANNER_REWARD_ALREADY_GET, this);
        NotificationCenter.addObserver(NOTIFICATION_THIS_BANNER_REWARD_DIALOG_CLOSE, this);

        // The activity itself serves as the context for toasts, strings and network checks.
        appContext = this;
        newsCategory = "0";
        // Ads are fetched under the same native strategy name that start and the fetch methods
        // preload.
        newsChannelId = StrategyNames.nativeStrategy();

        detailContainer = findViewById(R.id.container_news_detail);

        findViewById(R.id.btn_back).setOnClickListener(v -> {
            PageTracker.trackExit();
            finish();
        });
        findViewById(R.id.layout_news_loading).setVisibility(View.VISIBLE);


        // Rotates 0 to 1080 degrees, three full turns, over 2000 ms with an accelerating curve.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("rotation",0,1080);
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.iv_news_refresh),holder);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setDuration(2000);
        // The click starts the RefreshView's refresh and spins the icon; the feed request itself
        // goes through refreshListener, which is set on refreshView later in onCreate.
        findViewById(R.id.iv_news_refresh).setOnClickListener(v -> {
            if(refreshView != null && refreshListener != null) {
                refreshView.startRefresh();
                rotateAnimator.start();
            }
        });

        // The brief icon exists only for "version2". A click stamps lastPopupShowTime, which the
        // back-press 3-second rule uses, shows the popup and logs the click and show events.
        if (NewsAnalytics.getNewsStyle().equals("version2")) {
            findViewById(R.id.iv_news_brief).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_news_brief).setOnClickListener(v -> {
                NewsTracker.trackBriefClick();
                NewsAnalytics.logFeedBriefClick();
                lastPopupShowTime = System.currentTimeMillis();
                popupLayout.setVisibility(View.VISIBLE);
                NewsTracker.trackBriefShow();
                NewsAnalytics.logFeedBriefShow();
            });
        } else {
            findViewById(R.id.iv_news_brief).setVisibility(View.GONE);
        }

        // Only touch-up acts: it triggers the refresh view, the same path as a pull-down.
        ViewUtils.bindTouchCallback(findViewById(R.id.btn_detail_back), new TouchCallback() {
            @Override
            public void onTouchDown(View v) {
            }

            @Override
            public void onTouchUp(View v) {
                getRefreshView(NewsFeedsActivity.this).triggerRefresh();
            }

        });

        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rv_news_feed);
        popupLayout = findViewById(R.id.news_popup_layout);
        pigImage = findViewById(R.id.news_popup_pig);


        errorLayout = findViewById(R.id.layout_news_error);
        errorTitleText = findViewById(R.id.tv_news_error_title);
        errorSubtitleText = findViewById(R.id.tv_news_error_subtitle);
        // Stays hidden until loadFeed meets its first failure.
        errorLayout.setVisibility(View.GONE);

        // Fades the popup's alpha from 1 to 0 over 160 ms; what happens when the fade ends is left
        // to FadeOutListener, which is given this activity.
        findViewById(R.id.news_popup_back).setOnClickListener(v -> {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(popupLayout, "alpha", 1, 0);
            objectAnimator.setDuration(160);
            objectAnimator.start();
            objectAnimator.addListener(new FadeOutListener(this));
        });

        ((TextView) findViewById(R.id.news_popup_info_text)).setText(R.string.news_popup_info_text_new);

        // When offline it only shows a toast and keeps the error panel. When online it swaps the
        // error panel for the loading panel and reloads as a refresh; any exception from loadFeed
        // is printed.
        findViewById(R.id.btn_reload).setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, appContext.getString(R.string.news_network_toast), Toast.LENGTH_SHORT).show();
                return;
            }


            errorLayout.setVisibility(View.GONE);
            findViewById(R.id.layout_news_loading).setVisibility(View.VISIBLE);
            try {
                loadFeed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Nothing happens while a load runs, so a fling at the bottom can't queue many requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (!isLoadingFor(NewsFeedsActivity.this)) {
                    // Reached the bottom: load the next page
                    if (!view.canScrollVertically(1)) {
                        loadFeedFor(NewsFeedsActivity.this, false);
                        NewsTracker.trackLoadMore();
                    }
                    // Every scroll step, not only at the bottom, tries to fill ad slots that have
                    // come into view.
                    onScrollCheck(NewsFeedsActivity.this);
                }
            }
        });


        // A movement of more than 24 px between finger down and up counts as a slide. Returning
        // false leaves the event to the RecyclerView, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getY() - downY) > 24) {
                            NewsTracker.trackSlide();
                        }
                        break;
                }
                return false;
            }
        });

        // Starts empty; all items come through appendFeedPage.
        feedAdapter = new NewsFeedAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(feedAdapter);

        refreshView.setRefreshViewListener(refreshListener);

        // Makes the first ad pair follow the first news item of the first page.
        resetAdCounters();

        loadFeed(true);

        // Start of the session; onDestroy logs the whole minutes since this time.
        createTime = System.currentTimeMillis();
    }



    /**
     * Removes the observers, cancels any request and the animator, clears the items, then releases
     * every fetched ad. It zeroes the ad-show counter and logs the minutes spent: 125000 ms gives
     * 125 s and then 2 minutes, by integer division.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.removeObserver(this);
        if (feedHandle != null) {
            feedHandle.cancel();
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        feedAdapter.clearItems();
        for (AdItem item : loadedItems) {
            item.release();
        }

        PreferenceManager.getInstance().putInt("pref_ad_show_times", 0);
        NewsTracker.trackRemainTime((System.currentTimeMillis() - createTime) / 1000 / 60);
        if (detailView != null) {
            detailView.release();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The detail timer stops while the activity is paused; onResume restarts it only if the detail
     * view is showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
            detailView.resumeTimer();
        }
    }

    /**
     * Starts a new stay interval; onStop adds it to the running total.
     */
    @Override
    public void onStart() {
        super.onStart();
        PreferenceManager.getInstance().putLong("pref_user_this_interval_start_time", System.currentTimeMillis());
        PreferenceManager.getInstance().putLong("pref_user_open_time", System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Add the time spent since the interval start to the total stay time (seconds)
        long newsTimes = PreferenceManager.getInstance().getLong("pref_user_total_stay_time", 0);
        PreferenceManager.getInstance().putLong("pref_user_total_stay_time", newsTimes + (System.currentTimeMillis() - PreferenceManager.getInstance().getLong("pref_user_this_interval_start_time", System.currentTimeMillis())) / 1000);
        // Restarts the interval, so time measured later, here or in the reward checks, doesn't
        // count these seconds twice.
        PreferenceManager.getInstance().putLong("pref_user_this_interval_start_time", System.currentTimeMillis());

        if (feedHandle != null) {
            feedHandle.cancel();
            feedHandle = null;
        }
    }

    /**
     * Visits every visible position and calls onDetached on each item. For full-span items that
     * just received a cached ad, the item after it may get a reward. The reward shows when the
     * feed switch is on, getNewsListTimes is positive, the ad-show counter is a multiple of
     * getNewsAwardAdCount, and stored plus current-interval stay seconds reach the stay minutes
     * times 60. With an award count of 3, counters 0, 3 and 6 qualify, and a stay of 500 + 100 s
     * meets a 10-minute rule.
     */
    public final void trackVisibleItems() {
        if (layoutManager == null || feedAdapter == null)
            return;
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Without a visible item the layout manager reports -1, and positions past the adapter end
        // can appear while the list changes, so both cases leave without touching items.
        if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= feedAdapter.getItemCount())
            return;

        if (lastVisibleItemPosition >= feedAdapter.getItemCount())
            return;

        int index = firstVisibleItemPosition;
        while (index <= lastVisibleItemPosition) {
            FeedItem<? extends RecyclerView.ViewHolder> item = feedAdapter.getItem(index);
            item.onDetached();
            if (item.isFullSpan() && attachLoadedItem(item)) {
                FeedItem<? extends RecyclerView.ViewHolder> feedItem = feedAdapter.getItem(index + 1);

                if ((feedItem instanceof RewardAdItem || feedItem instanceof NativeAdItem) && ConfigManager.getInstance().isNewsFeedSwitch() && ConfigManager.getInstance().getNewsListTimes() > 0 && PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) % ConfigManager.getInstance().getNewsAwardAdCount() == 0) {
                    long newsTimes = PreferenceManager.getInstance().getLong("pref_user_total_stay_time", 0);
                    if (newsTimes + (System.currentTimeMillis() - PreferenceManager.getInstance().getLong("pref_user_this_interval_start_time", System.currentTimeMillis())) / 1000 - NewsTimeUtils.getStayMinutes() * 60 >= 0) {
                        if (NewsAnalytics.getNewsStyle().equals("version2")) {
                            if (feedItem instanceof NativeAdItem) {
                                ((NativeAdItem) feedItem).setRewardVisible(true);
                            }
                        } else {
                            if (feedItem instanceof RewardAdItem) {
                                ((RewardAdItem) feedItem).setRewardVisible(true);
                            }
                        }
                    }
                }
                // Counts each ad attached here, which moves the counter used by the multiple-of
                // check.
                PreferenceManager.getInstance().putInt("pref_ad_show_times", PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) + 1);
            }
            index++;
        }
    }


    /**
     * Takes one cached ad and queues one preload to replace it, whether or not the ad is used. The
     * ad joins loadedItems even when it isn't attached, so onDestroy still releases it. It is
     * attached only to an AdFeedItem whose hasAd() is true, and the redraw is posted so it runs
     * after the current scroll or layout pass.
     */
    public final boolean attachLoadedItem(FeedItem<?> feedItem) {
        List<AdItem> fetchAds = ActivityRegistry.getInstance().fetchAds(newsChannelId, 1);
        ActivityRegistry.getInstance().preload(1, StrategyNames.nativeStrategy());
        if (fetchAds.isEmpty()) {
            return false;
        } else {
            AdItem fetchAd = fetchAds.get(0);
            loadedItems.add(fetchAd);

            if (layoutManager != null && feedAdapter != null) {
                if (feedItem instanceof AdFeedItem) {
                    AdFeedItem item = (AdFeedItem) feedItem;
                    if (item.hasAd()) {
                        item.setAd(fetchAd);
                        recyclerView.post(() -> feedAdapter.notifyDataSetChanged());
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the ad slot that sits before each reward or native item. When the cache is empty the
     * slot is built with null, and the item after it checks that through hasAd(). One preload is
     * queued either way.
     */
    public final AdFeedItem createFooterItem() {

        List<AdItem> fetchAds = ActivityRegistry.getInstance().fetchAds(newsChannelId, 1);
        AdFeedItem adFeedItem;
        ActivityRegistry.getInstance().preload(1, StrategyNames.nativeStrategy());


        if (!fetchAds.isEmpty()) {
            loadedItems.add(fetchAds.get(0));
            adFeedItem = new AdFeedItem(fetchAds.get(0));
        } else {
            adFeedItem = new AdFeedItem(null);
        }

        // The next ad slot comes after three more news items
        nextAdIndex = newsItemCount + 3;

        return adFeedItem;
    }


    /**
     * With no intent, highestLevel falls back to 1 and pigValueSpeed keeps its field default of 0.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if(intent == null) {
            highestLevel = 1;
            return;
        }
        highestLevel = intent.getIntExtra("HIGHEST_LEVEL_KEY", 1);
        pigValueSpeed = intent.getDoubleExtra("current_pig_value_speed", 0);
    }

    /**
     * refresh only tells appendFeedPage whether to clear the list; the request mode comes from
     * isFirstPage. Offline, the method stops the indicator and shows a toast, and only the first
     * time shows the error panel with the general texts and logs "network_error". No request is
     * made and isLoading stays false.
     */
    public final void loadFeed(boolean refresh) {
        if (isLoading)
            return;
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            isLoading = false;
            refreshView.stopRefresh();
            Toast.makeText(appContext, appContext.getString(R.string.news_network_toast), Toast.LENGTH_SHORT).show();
            if (firstErrorPending) {
                findViewById(R.id.layout_news_loading).setVisibility(View.GONE);
                errorTitleText.setText(appContext.getString(R.string.news_error_title_text));
                errorSubtitleText.setText(appContext.getString(R.string.news_error_subtitle_text));
                errorLayout.setVisibility(View.VISIBLE);
                NewsTracker.logFeedFailed("network_error");
                firstErrorPending = false;
            }
            return;
        }

        isLoading = true;

        // The loading panel hides on every outcome. A null page clears isLoading, then uses the
        // general or the network texts depending on whether the network is up at that moment.
        NewsFeedManager.getInstance().loadNews(newsCategory, isFirstPage ? NewsFeedManager.LOAD_REFRESH : NewsFeedManager.LOAD_MORE, newsFeedBean -> {
            findViewById(R.id.layout_news_loading).setVisibility(View.GONE);
            if (newsFeedBean == null) {
                isLoading = false;
                refreshView.stopRefresh();

                if(NetworkUtils.isNetworkAvailable(appContext)) {
                    Toast.makeText(appContext, appContext.getString(R.string.news_error_get_toast), Toast.LENGTH_SHORT).show();
                    if (firstErrorPending) {
                        errorTitleText.setText(appContext.getString(R.string.news_error_title_text));
                        errorSubtitleText.setText(appContext.getString(R.string.news_error_subtitle_text));
                        errorLayout.setVisibility(View.VISIBLE);
                        NewsTracker.logFeedFailed("get_error");
                        firstErrorPending = false;
                    }
                }else {
                    Toast.makeText(appContext, appContext.getString(R.string.news_network_toast), Toast.LENGTH_SHORT).show();
                    if (firstErrorPending) {
                        errorTitleText.setText(appContext.getString(R.string.news_error_title_text_network));
                        errorSubtitleText.setText(appContext.getString(R.string.news_error_subtitle_text_network));
                        errorLayout.setVisibility(View.VISIBLE);
                        NewsTracker.logFeedFailed("network_error");
                        firstErrorPending = false;
                    }
                }

                return;
            }

            // The first successful page logs the feed-show event and uses up the one-time error
            // panel, so later failures only toast.
            if (firstErrorPending) {
                NewsTracker.trackFeedShow();
                firstErrorPending = false;
            }

            errorLayout.setVisibility(View.GONE);
            appendFeedPage(refresh, newsFeedBean);
            // Cleared only after the items are inserted, so scroll callbacks caused by the
            // insertion don't start another load.
            isLoading = false;
            // For "version2", the popup is shown 500 ms later through scheduleOnce under the
            // "New_User_Show_Dialog" key, and lastPopupShowTime is stamped for the back-press
            // rule.
            if (NewsAnalytics.getNewsStyle().equals("version2")) {
                PreferenceManager.getInstance().scheduleOnce(() -> mainHandler.postDelayed(() -> {
                    lastPopupShowTime = System.currentTimeMillis();
                    popupLayout.setVisibility(View.VISIBLE);
                    NewsTracker.trackBriefShowFirst();
                    NewsTracker.trackBriefShow();
                    NewsAnalytics.logBriefShowFirst();
                    NewsAnalytics.logFeedBriefShow();
                }, 500), "New_User_Show_Dialog");
            }
        });
    }

    /**
     * Beans of type 2 become NewsFeedItem and type 3 become ImageFeedItem; other types are skipped
     * and not counted. All items share one click listener that logs, opens the detail view and
     * calls requestDailyTask(30). When the count reaches nextAdIndex, a footer AdFeedItem follows,
     * then a native or reward item built from that footer. Any exception stops the loop, and the
     * items built so far are returned.
     */
    public final List<FeedItem<? extends RecyclerView.ViewHolder>> buildFeedItems(NewsFeedBean feedBean) {

        List<FeedItem<? extends RecyclerView.ViewHolder>> itemList = new ArrayList<>();

        try {
            List<NewsFeedItemBean> itemBeans = feedBean.getItems();

            if(itemBeans ==null || itemBeans.isEmpty()) {
                return itemList;
            }

            FeedItemListener listener = url -> {
                NewsTracker.trackItemClick();

                showDetail(url);
                PigFarmState.getInstance().requestDailyTask(30);
            };

            for (int index = 0; index < itemBeans.size(); index++) {
                NewsFeedItemBean itemBean = itemBeans.get(index);

                switch (itemBean.getNewsType()) {
                    case 2:
                        NewsFeedItem newsFeedItem = new NewsFeedItem(itemBean);
                        newsFeedItem.setListener(listener);
                        itemList.add(newsFeedItem);
                        newsItemCount++;
                        if (newsItemCount == nextAdIndex) {
                            itemList.add(createFooterItem());
                            if (NewsAnalytics.getNewsStyle().equals("version2")) {
                                itemList.add(createNativeAdItem(itemList.get(itemList.size() - 1)));
                            } else {
                                itemList.add(createRewardAdItem(itemList.get(itemList.size() - 1)));
                            }
                        }
                        break;
                    case 3:
                        ImageFeedItem imageFeedItem = new ImageFeedItem(itemBean);
                        imageFeedItem.setListener(listener);
                        itemList.add(imageFeedItem);
                        newsItemCount++;
                        if (newsItemCount == nextAdIndex) {
                            itemList.add(createFooterItem());
                            if (NewsAnalytics.getNewsStyle().equals("version2")) {
                                itemList.add(createNativeAdItem(itemList.get(itemList.size() - 1)));
                            } else {
                                itemList.add(createRewardAdItem(itemList.get(itemList.size() - 1)));
                            }

                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Makes the next ad pair follow the very next news item; refreshes and onCreate call it before
     * loading.
     */
    public final void resetAdCounters() {
        newsItemCount = 0;
        nextAdIndex = 1;
    }

    /**
     * rewardVisible is true only when the same config, counter and stay-time test as
     * trackVisibleItems passes and the footer before has no ad; all four constructor calls differ
     * only in that flag. The counter goes up only for an empty footer. Example: a counter of 2
     * with an award count of 2 passes 2 % 2 == 0, and an empty footer then moves the counter to 3.
     */
    public final NativeAdItem createNativeAdItem(FeedItem<? extends RecyclerView.ViewHolder> previousItem) {
        NativeAdItem adItem;
        boolean rewardVisible = false;

        if (ConfigManager.getInstance().isNewsFeedSwitch() && ConfigManager.getInstance().getNewsListTimes() > 0 && PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) % ConfigManager.getInstance().getNewsAwardAdCount() == 0) {
            long newsTimes = PreferenceManager.getInstance().getLong("pref_user_total_stay_time", 0);
            if (newsTimes + (System.currentTimeMillis() - PreferenceManager.getInstance().getLong("pref_user_this_interval_start_time", System.currentTimeMillis())) / 1000 - NewsTimeUtils.getStayMinutes() * 60 >= 0) {
                if (previousItem instanceof AdFeedItem && !((AdFeedItem) previousItem).hasAd()) {
                    rewardVisible = true;
                    adItem = new NativeAdItem(rewardVisible, highestLevel, pigValueSpeed,getSupportFragmentManager());
                } else {
                    adItem = new NativeAdItem(rewardVisible, highestLevel, pigValueSpeed,getSupportFragmentManager());
                }
            } else {
                adItem = new NativeAdItem(rewardVisible, highestLevel, pigValueSpeed,getSupportFragmentManager());
            }
        } else {
            adItem = new NativeAdItem(rewardVisible, highestLevel, pigValueSpeed,getSupportFragmentManager());
        }

        if (previousItem instanceof AdFeedItem && !((AdFeedItem) previousItem).hasAd()) {
            PreferenceManager.getInstance().putInt("pref_ad_show_times", PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) + 1);
        }
        return adItem;
    }

    /**
     * Same rule and counter update as createNativeAdItem, for the non-"version2" style;
     * RewardAdItem takes no pigValueSpeed.
     */
    public final RewardAdItem createRewardAdItem(FeedItem<? extends RecyclerView.ViewHolder> previousItem) {
        RewardAdItem adItem;
        boolean rewardVisible = false;

        if (ConfigManager.getInstance().isNewsFeedSwitch() && ConfigManager.getInstance().getNewsListTimes() > 0 && PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) % ConfigManager.getInstance().getNewsAwardAdCount() == 0) {
            long newsTimes = PreferenceManager.getInstance().getLong("pref_user_total_stay_time", 0);
            if (newsTimes + (System.currentTimeMillis() - PreferenceManager.getInstance().getLong("pref_user_this_interval_start_time", System.currentTimeMillis())) / 1000 - NewsTimeUtils.getStayMinutes() * 60 >= 0) {
                if (previousItem instanceof AdFeedItem && !((AdFeedItem) previousItem).hasAd()) {
                    rewardVisible = true;
                    adItem = new RewardAdItem(rewardVisible, highestLevel,getSupportFragmentManager());
                } else {
                    adItem = new RewardAdItem(rewardVisible, highestLevel,getSupportFragmentManager());
                }
            } else {
                adItem = new RewardAdItem(rewardVisible, highestLevel,getSupportFragmentManager());
            }
        } else {
            adItem = new RewardAdItem(rewardVisible, highestLevel,getSupportFragmentManager());
        }

        if (previousItem instanceof AdFeedItem && !((AdFeedItem) previousItem).hasAd()) {
            PreferenceManager.getInstance().putInt("pref_ad_show_times", PreferenceManager.getInstance().getInt("pref_ad_show_times", 0) + 1);
        }
        return adItem;
    }

    /**
     * Sets isFirstPage; refreshListener uses it so the next load is a refresh load that re-adds
     * the loading item.
     */
    public static boolean setRefreshPending(NewsFeedsActivity activity, boolean value) {
        activity.isFirstPage = value;
        return value;
    }

    public static ImageView getPigImage(NewsFeedsActivity activity) {
        return activity.pigImage;
    }

    /**
     * Used by the scroll listener for load-more; passing false keeps the current items.
     */
    public static void loadFeedFor(NewsFeedsActivity activity, boolean refresh) {
        activity.loadFeed(refresh);
    }

    public static void resetAdCountersFor(NewsFeedsActivity activity) {
        activity.resetAdCounters();
    }

    /**
     * Lets btn_detail_back's touch callback trigger a refresh.
     */
    public static RefreshView getRefreshView(NewsFeedsActivity activity) {
        return activity.refreshView;
    }

    public static long setLastRefreshTime(NewsFeedsActivity activity, long time) {
        activity.lastRefreshTime = time;
        return time;
    }

    /**
     * Checked by the refresh and scroll listeners before they start any work.
     */
    public static boolean isLoadingFor(NewsFeedsActivity activity) {
        return activity.isLoading;
    }

    /**
     * Called from the scroll listener to fill visible ad slots.
     */
    public static void onScrollCheck(NewsFeedsActivity activity) {
        activity.trackVisibleItems();
    }

    public static ConstraintLayout getPopupLayout(NewsFeedsActivity activity) {
        return activity.popupLayout;
    }
}
