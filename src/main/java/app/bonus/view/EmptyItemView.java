/*
 * Inflates the fixed layout for the empty row (view type 4); bindData has no data to show.
 */
package app.bonus.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

public class EmptyItemView extends BaseItemView {
    public EmptyItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_empty, this);
    }

    @Override
    public void bindData() {

    }
}
