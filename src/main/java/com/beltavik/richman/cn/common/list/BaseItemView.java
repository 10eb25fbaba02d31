package com.beltavik.richman.cn.common.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.history.ListItem;

/** A list row as wide as its list: BaseItemAdapter hands it its item, and the row shows it in bindData. */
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
