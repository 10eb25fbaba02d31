/*
 * Adds pull-to-refresh to a vertical LinearLayout. Its first child is a header TextView created
 * here at height zero, and the scrolling content from the layout sits after it at index 1.
 * onInterceptTouchEvent takes a downward drag only while the content is at its top, and
 * onTouchEvent sizes the header by half the drag. A release past headerHeight calls refresh, which
 * keeps the header open until stopRefresh.
 */
package com.beltavik.richman.cn.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavik.richman.cn.R;

import app.common.util.DensityUtil;

/**
 * Pull to refresh around one scrolling child: pulled down from its top past the header's height,
 * it refreshes; the header stays until stopRefresh.
 */
public class RefreshView extends LinearLayout {

    public interface RefreshListener {
        /** manual: started by a control, not by a pull. */
        void onRefresh(boolean manual);
    }

    private final TextView header;
    /**
     * Both the open header's height and the release threshold; since the pull counts half the
     * finger travel, the finger must move 96dp.
     */
    private final int headerHeight = DensityUtil.dpToPx(48);
    private final int touchSlop;
    private RefreshListener listener;
    private boolean refreshing;
    private float downY;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The system's minimum travel before a move counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff888888);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** A refresh asked for by a control. */
    public void startRefresh() {
        refresh(true);
    }

    /** A refresh as if pulled. */
    public void triggerRefresh() {
        refresh(false);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeader(0, 0);
    }

    private void refresh(boolean manual) {
        // While a refresh runs, further requests of either kind do nothing until stopRefresh
        // clears the flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeader(headerHeight, R.string.news_refreshing);
        if (listener != null) {
            listener.onRefresh(manual);
        }
    }

    private void setHeader(int height, int text) {
        header.getLayoutParams().height = height;
        // 0 stands for no text, as stopRefresh passes it.
        header.setText(text == 0 ? "" : getContext().getString(text));
        header.requestLayout();
    }

    private View content() {
        // Index 1 because the constructor added the header at index 0.
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // The drag is taken from the child only when it moves down past the slop, no refresh is
        // running, and the content cannot scroll further up; otherwise the content keeps scrolling
        // as usual.
        return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && event.getY() - downY > touchSlop
                && content() != null && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        // Half the finger travel since ACTION_DOWN: a 200px drag down gives 100, and an upward
        // drag gives 0.
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header grows to at most twice headerHeight, and its text switches to
                // "release" once the pull reaches headerHeight.
                setHeader(Math.min(pulled, headerHeight * 2), pulled >= headerHeight ? R.string.news_release_to_refresh : R.string.news_pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always collapses the header, even when it was pulled past
                // the threshold.
                if (event.getAction() == MotionEvent.ACTION_UP && pulled >= headerHeight) {
                    triggerRefresh();
                } else {
                    stopRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
