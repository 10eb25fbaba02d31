/*
 * A full-width feed slot that shows a native ad when it holds one and an empty row otherwise;
 * setting the ad later changes its layout and so its view type.
 */
package lib.game.app.main.news.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.beltavik.richman.cn.R;

import ad.strategy.StrategyNames;
import ads.adapter.AdItem;
import news.feed.adapter.FeedItem;
import news.feed.holder.EmptyNewsHolder;
import news.feed.holder.NewsAdHolder;
import news.util.NewsAnalytics;

/** An ad slot of the feed: the native ad it was given, or an empty row while it has none. */
public class AdFeedItem implements FeedItem<RecyclerView.ViewHolder> {
    private AdItem ad;

    public AdFeedItem(AdItem ad) {
        this.ad = ad;
    }

    public boolean hasAd() {
        return ad != null;
    }

    public void setAd(AdItem ad) {
        this.ad = ad;
    }

    @Override
    public void onAttached() {
        if (ad != null) {
            NewsAnalytics.logFeedAdShow();
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public int getLayoutId() {
        // Empty and filled slots report different layouts, so the adapter gives each its own
        // holder type.
        return ad != null ? R.layout.news_feed_ad : R.layout.news_feed_empty;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        if (ad != null) {
            return new NewsAdHolder(context, LayoutInflater.from(context).inflate(R.layout.news_feed_ad, null));
        }
        return new EmptyNewsHolder(LayoutInflater.from(context).inflate(R.layout.news_feed_empty, null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        // Fills the ad only when the holder shows another ad, so binding the same slot again does
        // not refill it; empty holders are left as they are.
        if (holder instanceof NewsAdHolder && ((NewsAdHolder) holder).adView.vendorAd != ad) {
            ((NewsAdHolder) holder).adView.fillAd(ad, StrategyNames.nativeStrategy());
        }
    }

    @Override
    public void release() {
    }
}
