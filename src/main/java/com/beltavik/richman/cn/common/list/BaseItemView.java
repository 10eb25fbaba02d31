package com.beltavik.richman.cn.common.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.history.ListItem;

/**
 * One list row: setItem keeps the row's ListItem and binds the views to it.
 */
public abstract class BaseItemView extends FrameLayout {
    public ListItem item;

    public BaseItemView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItem(ListItem item) {
        this.item = item;
        bindData();
    }

    public abstract void bindData();
}
