/*
 * Wraps one IFeedBean as a feed entry shown with three cover images. The owner asks for the layout
 * id, builds a TripleImageNewsHolder through createViewHolder, then calls bindViewHolder to fill
 * it with the bean's title, source, comment count, publish time and covers. A click on the row
 * passes the article URL to the listener, if one is set. The attach, detach and release hooks do
 * nothing.
 */
package news.feed.adapter;

import com.beltavik.richman.cn.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltavik.richman.cn.news.bean.IFeedBean;

import news.feed.holder.TripleImageNewsHolder;
import news.util.TimeFormat;

public class NewsFeedItem implements FeedItem<RecyclerView.ViewHolder> {

    /**
     * Read when the row is clicked rather than when it is bound, so a listener set after binding
     * is still used.
     */
    public FeedItemListener listener;
    public IFeedBean feedBean;

    /**
     * The bean is kept as given and read again on every bind.
     */
    public NewsFeedItem(IFeedBean feedBean) {
        this.feedBean = feedBean;
    }

    public void setListener(FeedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public int getLayoutId() {
        // layout of a news item with three cover images
        return R.layout.news_feed_item_triple;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        // Uses getLayoutId, so the inflated layout always matches the id this item reports.
        return new TripleImageNewsHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(final Context context, RecyclerView.ViewHolder holder, int position) {
        // A holder of any other type is left as it is and nothing is bound.
        if (!(holder instanceof TripleImageNewsHolder)) {
            return;
        }

        TripleImageNewsHolder tripleHolder = (TripleImageNewsHolder) holder;
        // GONE rather than INVISIBLE for items that are not stuck, so the label takes no space in
        // the row.
        if (feedBean.isStick()) {
            tripleHolder.labelText.setVisibility(View.VISIBLE);
        } else {
            tripleHolder.labelText.setVisibility(View.GONE);
        }
        tripleHolder.titleText.setText(feedBean.getTitle());
        tripleHolder.sourceText.setText(feedBean.getSource());
        // The comment count is formatted into a string resource here.
        tripleHolder.commentCountText.setText(context.getString(R.string.comment_count, feedBean.getCommentCount()));
        tripleHolder.timeText.setText(TimeFormat.formatTime(feedBean.getPublishTime()));

        // The placeholder image is shown while loading and on error
        Glide.with(context).load(feedBean.getCoverImageList().get(0))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.news_cover_placeholder)
                        .error(R.drawable.news_cover_placeholder)).into(tripleHolder.coverImage1);

        Glide.with(context).load(feedBean.getCoverImageList().get(1))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.news_cover_placeholder)
                        .error(R.drawable.news_cover_placeholder)).into(tripleHolder.coverImage2);

        Glide.with(context).load(feedBean.getCoverImageList().get(2))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.news_cover_placeholder)
                        .error(R.drawable.news_cover_placeholder)).into(tripleHolder.coverImage3);


        // The listener is set again on each bind, so a reused holder always reports the URL of the
        // bean bound last.
        tripleHolder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onArticleClick(feedBean.getArticleUrl());
            }
        });
    }

    @Override
    public void release() {

    }
}
