/*
 * Shows a StatsItem as three numbers. The text views are looked up once in the constructor, and
 * bindData fills them in order with total, countB and countA. Rows whose data is not a StatsItem
 * are left unchanged.
 */
package app.bonus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.bonus.model.StatsItem;

public class StatsItemView extends BaseItemView {

    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;

    public StatsItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_stats, this);

        firstText = ((TextView) findViewById(R.id.tv_stats1));
        secondText = ((TextView) findViewById(R.id.tv_stats2));
        thirdText = ((TextView) findViewById(R.id.tv_stats3));
    }

    @Override
    public void bindData() {
        if (item == null) {
            return;
        }

        if (!(item.getData() instanceof StatsItem)) {
            return;
        }

        StatsItem data = (StatsItem) item.getData();

        // String.valueOf shows each count as a whole number, so zero shows as "0".
        firstText.setText(String.valueOf(data.getTotal()));
        secondText.setText(String.valueOf(data.getCountB()));
        thirdText.setText(String.valueOf(data.getCountA()));

    }
}
