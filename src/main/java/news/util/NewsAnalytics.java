/*
 * Records news feed events and reads one setting through a single Variations object, fetched from
 * AnalyticsHub when the class is first loaded. Each log method sends one fixed event name and
 * nothing else, and getNewsStyle reads the news style from the same object.
 */
package news.util;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

public class NewsAnalytics {

    /**
     * Public and not final, so other code can replace the object that every method here uses.
     */
    public static Variations variations = AnalyticsHub.getInstance().getTopic("topic-7hfooehw9");

    /**
     * The event is passed on as soon as the method is called; nothing is batched or checked here.
     */
    public static void logFeedShow() {
        variations.logEvent("news_feed_show");
    }
    public static void logItemsClick() {
        variations.logEvent("news_items_click");
    }
    public static void logClick() {
        variations.logEvent("news_click");
    }

    public static void logAwardClick() {
        variations.logEvent("news_award_click");
    }

    public static void logAwardShow() {
        variations.logEvent("news_award_show");
    }

    public static void logFeedAdClick() {
        variations.logEvent("news_feed_ad_click");
    }

    public static void logFeedAdShow() {
        variations.logEvent("news_feed_ad_show");
    }

    public static void logFeedAdChance() {
        variations.logEvent("news_feed_ad_chance");
    }

    public static void logFeedSlide() {
        variations.logEvent("news_feed_slide");
    }

    public static void logFeedLoadmore() {
        variations.logEvent("news_feed_loadmore");
    }

    public static void logFeedRefresh() {
        variations.logEvent("news_feed_refresh");
    }

    public static void logDetailTimerAward() {
        variations.logEvent("news_detail_timer_award");
    }

    public static void logDetailTimerShow() {
        variations.logEvent("news_detail_timer_show");
    }

    public static void logDetailSlide() {
        variations.logEvent("news_detail_slide");
    }

    public static void logFeedBriefClick() {
        variations.logEvent("news_feed_brief_click");
    }

    public static void logFeedBriefShow() {
        variations.logEvent("news_feed_brief_show");
    }

    public static void logBriefShowFirst() {
        variations.logEvent("news_brief_show_first");
    }

    /**
     * Passes "none" as the default value for the news_style key.
     */
    public static String getNewsStyle() {
        return variations.getString("news_style", "none");
    }
}
