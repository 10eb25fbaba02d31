/*
 * Backs a RecyclerView with a mutable list of ListItem entries, where each entry supplies its own
 * view type and subclasses build the view for that type through createItemView. Each holder wraps
 * a BaseItemView, which receives its ListItem on every bind. Items of view type 5 are widened in
 * two ways: by full-span params under a staggered grid, and by a span size lookup under a plain
 * grid.
 */
package app.history;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.beltavik.richman.cn.common.list.BaseItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Public and replaceable through setItems, so any change made from outside must be followed by
     * the matching notify call.
     */
    public List<ListItem> items = new ArrayList<>();

    public abstract BaseItemView createItemView(ViewGroup parent, int viewType);

    public void setItem(int index, ListItem item) {
        items.set(index, item);
        notifyItemChanged(index);
    }

    public void insertItems(int insertIndex, List<ListItem> itemList) {
        items.addAll(insertIndex, itemList);
        notifyItemRangeInserted(insertIndex, itemList.size());
    }

    /**
     * This runs at attach time, when the view's layout params come from the current layout
     * manager; under any other manager the instanceof check leaves them unchanged.
     */
    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        // 类型为 5 的条目占满整行
        if (holder.getItemViewType() == 5) {
            ViewGroup.LayoutParams layoutParams = holder.getContent().getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.getContent().setItem(getItem(position));
    }

    /**
     * Appends the given list after the last current item and notifies only that range.
     */
    public void addItems(List<ListItem> insertIndex) {
        insertItems(items.size(), insertIndex);
    }

    /**
     * The caller's list itself becomes the adapter's list, and every row is redrawn.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever items are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(createItemView(parent, viewType));
    }

    /**
     * The lookup is installed only if a GridLayoutManager is already set when the adapter
     * attaches; with 3 spans, a type-5 item gets 3 and any other item gets 1.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 类型为 5 的条目占满整行
                    return 5 == getItemViewType(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }
}
