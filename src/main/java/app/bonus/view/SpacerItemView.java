/*
 * Inflates the fixed spacer layout for view type 2; there is nothing to bind, and
 * BonusListDecoration adds a 12dp gap above it.
 */
package app.bonus.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

public class SpacerItemView extends BaseItemView {

    public SpacerItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_spacer, this);
    }

    @Override
    public void bindData() {

    }
}
