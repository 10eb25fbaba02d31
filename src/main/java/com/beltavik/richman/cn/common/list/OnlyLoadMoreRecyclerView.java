package com.beltavik.richman.cn.common.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that asks for more rows once it is scrolled to its last row; one request at a time,
 * until finishLoadMore.
 */
public class OnlyLoadMoreRecyclerView extends RecyclerView {
    public Runnable loadMoreListener;
    public boolean loadingMore;

    public OnlyLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(Runnable listener) {
        loadMoreListener = listener;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        if (dy > 0 && !loadingMore && loadMoreListener != null && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.run();
        }
    }
}
