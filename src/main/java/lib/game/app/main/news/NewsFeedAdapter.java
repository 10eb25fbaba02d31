/*
 * Adapts a list of FeedItem rows to a RecyclerView, letting each item choose its layout and create
 * and bind its own holder. The view type is the item's layout id, so all rows with one layout
 * share recycled holders. Attach and detach are passed on to the item at the holder's current
 * position, and clearing the list releases each item first.
 */
package lib.game.app.main.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import news.feed.adapter.FeedItem;

/** The feed's rows: each row's item makes and binds its holder; rows of one layout share holders. */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The list passed in is used as is, not copied, so changes made through it without a notify
     * call are not seen by the RecyclerView.
     */
    private final List<FeedItem<? extends RecyclerView.ViewHolder>> items;

    public NewsFeedAdapter(Context context, List<FeedItem<? extends RecyclerView.ViewHolder>> items) {
        this.context = context;
        this.items = items;
    }

    public List<FeedItem<? extends RecyclerView.ViewHolder>> getItems() {
        return items;
    }

    public FeedItem<? extends RecyclerView.ViewHolder> getItem(int position) {
        // Returns null out of range, which covers the NO_POSITION (-1) a holder reports once its
        // row is gone.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void clearItems() {
        for (FeedItem<?> item : items) {
            // Each item is released before the list is emptied.
            item.release();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void insertItem(int position, FeedItem<? extends RecyclerView.ViewHolder> item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void insertItems(int position, List<FeedItem<? extends RecyclerView.ViewHolder>> newItems) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, so an item whose layout id changes is given a holder of
        // the new type.
        return items.get(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first item with a matching layout creates the holder, and that holder is later bound
        // to any item with the same layout.
        for (FeedItem<? extends RecyclerView.ViewHolder> item : items) {
            if (item.getLayoutId() == viewType) {
                RecyclerView.ViewHolder holder = item.createViewHolder(context);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return holder;
            }
        }
        // Reached only when no row in the list has that layout.
        throw new IllegalStateException("no row with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FeedItem<RecyclerView.ViewHolder>) items.get(position)).bindViewHolder(context, holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach and detach look the item up by position at call time and skip the call when that
        // position has no item.
        FeedItem<?> item = getItem(holder.getAdapterPosition());
        if (item != null) {
            item.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        FeedItem<?> item = getItem(holder.getAdapterPosition());
        if (item != null) {
            item.onDetached();
        }
    }
}
