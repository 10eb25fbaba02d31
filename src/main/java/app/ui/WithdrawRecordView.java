/*
 * Renders one withdraw-history row. The constructor inflates item_withdraw_history and keeps the
 * amount, time and status fields, and bindData fills them from the item's WithdrawRecordBean,
 * splitting the packed date number and styling the status badge by its numeric state.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WithdrawHistoryBean;
import com.beltavik.richman.cn.common.list.BaseItemView;

public class WithdrawRecordView extends BaseItemView {

    public TextView amountText;
    public TextView statusText;
    public TextView timeText;

    public WithdrawRecordView(Context context) {
        super(context);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_history, this);
        amountText = itemView.findViewById(R.id.txt_gpPrize);
        timeText = itemView.findViewById(R.id.txt_time);
        statusText = itemView.findViewById(R.id.txt_status);
    }


    @Override
    public void bindData() {
        // Rows whose item holds no WithdrawRecordBean are left as they were.
        if (item == null || item.getData() == null || !(item.getData() instanceof WithdrawHistoryBean.DataBean.WithdrawRecordBean)) {
            return;
        }
        WithdrawHistoryBean.DataBean.WithdrawRecordBean data = (WithdrawHistoryBean.DataBean.WithdrawRecordBean) item.getData();

        // The resource string is the format pattern and cash_num its single argument.
        amountText.setText(String.format(getContext().getString(R.string.app_item_money_Prize), data.getCash_num()));
        // The withdraw time is encoded as yyyyMMdd
        long dateNum = data.getWithdraw_time();
        // Integer division splits the number: /10000 gives the year, /100 % 100 the month and %
        // 100 the day, with no zero padding, so a value ending in 0102 shows .1.2.
        timeText.setText(getContext().getString(R.string.app_item_Execution_time) + dateNum / 10000 + "." + dateNum / 100 % 100 + "." + dateNum % 100);
        int state = data.getWithdraw_status();

        statusText.setTextColor((state == 1) ? 0xFF909090 : 0xFFFFFFFF);

        // Every branch sets background, color and text, so a recycled row never keeps the previous
        // record's badge; any state outside 0 to 3 falls to the last branch.
        if (state == 0) {
            statusText.setBackgroundResource(R.drawable.app_shape_radius35_0048);
            statusText.setTextColor(0xFFFFFFFF);
            statusText.setText(R.string.app_audit);
        } else if (state == 1) {
            statusText.setBackground(null);
            statusText.setTextColor(0xFF909090);
            statusText.setText(R.string.app_true_success);
        } else if (state == 2 || state == 3) {
            statusText.setBackgroundResource(R.drawable.app_shape_radius35_0033);
            statusText.setTextColor(0xFFFFFFFF);
            statusText.setText(R.string.app_audit_failure);
        } else {
            statusText.setBackgroundResource(R.drawable.app_shape_radius35_0032);
            statusText.setTextColor(0xFFFFFFFF);
            statusText.setText(R.string.app_distribute);
        }
    }
}
