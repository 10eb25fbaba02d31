/*
 * The feed's loading row: it inflates the loading layout, does not span the full width, and
 * binding, attach, detach and release all do nothing.
 */
package lib.game.app.main.news.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.beltavik.richman.cn.R;

import news.feed.adapter.FeedItem;
import news.feed.holder.EmptyNewsHolder;

/** The feed's last row: shown while the next page loads. */
public class LoadingFeedItem implements FeedItem<RecyclerView.ViewHolder> {

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_loading;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new EmptyNewsHolder(LayoutInflater.from(context).inflate(R.layout.news_feed_loading, null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void release() {
    }
}
