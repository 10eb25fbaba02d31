package news.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** One row of the news feed: its layout, its holder, and how it binds. */
public interface FeedItem<VH extends RecyclerView.ViewHolder> {
    void onAttached();

    void onDetached();

    /** Rows with the same layout id share holders. */
    int getLayoutId();

    /** A full-span row is an ad slot. */
    boolean isFullSpan();

    VH createViewHolder(Context context);

    void bindViewHolder(Context context, VH holder, int position);

    void release();
}
