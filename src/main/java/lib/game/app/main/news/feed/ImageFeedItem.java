/*
 * Shows an article with one cover image: binding sets the sticky label, title, source, comment
 * count and time, loads the first cover image with Glide, and sends taps to the base item's
 * listener with the article URL. The article must have at least one cover image, as the first one
 * is read without a check.
 */
package lib.game.app.main.news.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.news.bean.IFeedBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import news.feed.adapter.NewsFeedItem;
import news.feed.holder.SingleImageNewsHolder;
import news.util.TimeFormat;

/** An article with one cover image, beside its title. */
public class ImageFeedItem extends NewsFeedItem {

    public ImageFeedItem(IFeedBean feedBean) {
        super(feedBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_item_single;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new SingleImageNewsHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        SingleImageNewsHolder single = (SingleImageNewsHolder) holder;
        single.labelText.setVisibility(feedBean.isStick() ? View.VISIBLE : View.GONE);
        single.titleText.setText(feedBean.getTitle());
        single.sourceText.setText(feedBean.getSource());
        single.commentCountText.setText(context.getString(R.string.comment_count, feedBean.getCommentCount()));
        single.timeText.setText(TimeFormat.formatTime(feedBean.getPublishTime()));
        // The same placeholder drawable shows while loading and on a failed load.
        Glide.with(context).load(feedBean.getCoverImageList().get(0))
                .apply(new RequestOptions().placeholder(R.drawable.news_cover_placeholder).error(R.drawable.news_cover_placeholder))
                .into(single.coverImage);
        // The listener is looked up at tap time, so one set after binding is still used.
        single.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onArticleClick(feedBean.getArticleUrl());
            }
        });
    }
}
