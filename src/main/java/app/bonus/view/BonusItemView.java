/*
 * Shows a Float bonus value as plain text, plus an info icon. Tapping the icon shows an
 * explanation toast and logs a click event.
 */
package app.bonus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.stats.AnalyticsLogger;
import app.util.ToastUtil;

public class BonusItemView extends BaseItemView {

    public TextView valueText;

    public BonusItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus, this);

        initViews();
    }

    @Override
    public void bindData() {
        if (item == null) {
            return;
        }
        // Rows whose data is not a Float keep their previous text.
        if (!(item.getData() instanceof Float)) {
            return;
        }

        float value = (Float) item.getData();
        // String.valueOf prints the float without rounding, for example 12.5 shows as "12.5".
        valueText.setText(String.valueOf(value));
    }

    public final void initViews() {
        valueText = ((TextView) findViewById(R.id.bonus_value));

        findViewById(R.id.iv_info).setOnClickListener(v -> {
            ToastUtil.show(getResources().getString(R.string.bonus_dog_info));
            BonusTracker.trackClick();
        });
    }

    /**
     * trackClick forwards to trackBonusClick, which logs the BonusDog_Bonus_Click event.
     */
    public static class BonusTracker {

        public static void trackClick() {
            trackBonusClick();
        }

        public static void trackBonusClick() {
            AnalyticsLogger.logEventWithPairs("BonusDog_Bonus_Click", true);
        }
    }
}
