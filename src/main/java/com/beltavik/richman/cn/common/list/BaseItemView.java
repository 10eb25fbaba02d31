package com.beltavik.richman.cn.common.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.history.ListItem;

/**
 * One full-width list row: BaseItemAdapter hands it its ListItem, and the row shows it in bindData.
 */
public abstract class BaseItemView extends FrameLayout {
    public ListItem item;

    public BaseItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItem(ListItem item) {
        this.item = item;
        bindData();
    }

    public abstract void bindData();
}
