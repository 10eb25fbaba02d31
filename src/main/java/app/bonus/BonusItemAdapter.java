/*
 * Builds list rows by handing each view type to BonusItemViewFactory, which throws on unknown
 * types.
 */
package app.bonus;

import android.view.ViewGroup;

import com.beltavik.richman.cn.common.list.BaseItemView;

import app.history.BaseItemAdapter;

public class BonusItemAdapter extends BaseItemAdapter {

    public BonusItemViewFactory viewFactory = new BonusItemViewFactory();

    @Override
    public BaseItemView createItemView(ViewGroup parent, int viewType) {
        return viewFactory.createView(parent.getContext(), viewType);
    }
}
