/*
 * Supplies the history list adapter with rows: every call builds a fresh RewardItemView from the
 * parent's context, whatever the viewType.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.beltavik.richman.cn.common.list.BaseItemView;

import app.history.BaseItemAdapter;

public class RewardItemFactory extends BaseItemAdapter {

    @Override
    public BaseItemView createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new RewardItemView(context);
    }
}
