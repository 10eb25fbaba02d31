/*
 * Renders one reward-history row. The constructor inflates item_earnings_detail into this view and
 * keeps its three text fields, and bindData fills them from the item's RewardListBean, formatting
 * the date and signing and coloring the value.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WalletHistoryBean;
import com.beltavik.richman.cn.common.list.BaseItemView;

import java.text.SimpleDateFormat;

public class RewardItemView extends BaseItemView {
    public TextView nameText;
    public TextView dateText;
    public TextView valueText;

    public RewardItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_earnings_detail, this);
        nameText = view.findViewById(R.id.txt_name);
        dateText = view.findViewById(R.id.txt_date);
        valueText = view.findViewById(R.id.txt_value);
    }

    @Override
    public void bindData() {
        // Items without a RewardListBean leave the row untouched, so a reused row keeps whatever
        // it showed before.
        if (item == null || item.getData() == null || !(item.getData() instanceof WalletHistoryBean.DataBean.RewardListBean)) {
            return;
        }
        WalletHistoryBean.DataBean.RewardListBean data = (WalletHistoryBean.DataBean.RewardListBean) item.getData();
        nameText.setText(data.getName());

        // Formats in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String sb = String.valueOf(data.getDate());
        try {
            // The date is given in seconds; show it as is when it isn't a number
            dateText.setText(sdf.format(Long.parseLong(sb) * 1000L));
        } catch (Exception e) {
            dateText.setText(sb);

        }

        // Positive values get a leading plus and one color, while zero and negatives print as they
        // are in the other color, so 5 shows +5 and -3 shows -3.
        if (data.getValue() > 0) {
            valueText.setText("+" + data.getValue());
            valueText.setTextColor(0xFFEC7000);
        } else {
            valueText.setText(String.valueOf(data.getValue()));
            valueText.setTextColor(0xFF9AA5AD);
        }
    }
}
