/*
 * Shows a TimestampItem's name and a label for when it happened. The stored seconds are converted
 * to milliseconds, then formatted as hour and minute. A prefix for the same day or a count of days
 * ago is added, based on the day difference from now.
 */
package app.bonus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.bonus.model.TimestampItem;
import app.util.DateUtils;

import java.util.concurrent.TimeUnit;

public class TimeItemView extends BaseItemView {

    public TextView titleText;
    public TextView timeText;

    public TimeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_timestamp, this);

        initViews();
    }

    @Override
    public void bindData() {
        if (item == null) {
            return;
        }

        if (!(item.getData() instanceof TimestampItem)) {
            return;
        }

        TimestampItem data = (TimestampItem) item.getData();

        titleText.setText(data.getName());
        // Multiplies by 1000, because getTimestamp returns seconds while DateUtils works in
        // milliseconds.
        long timestamp = TimeUnit.SECONDS.toMillis(data.getTimestamp());
        String hmString = DateUtils.formatHourMinute(timestamp);
        int dayDiff = DateUtils.daysBetween(timestamp, System.currentTimeMillis());
        String timeString;
        // Zero or negative differences, including future timestamps, get the same-day prefix; two
        // days earlier gives "2天前 " followed by the hour and minute.
        if (dayDiff <= 0) {
            timeString = "今日 " + hmString;
        } else {
            timeString = dayDiff + "天前 " + hmString;
        }
        timeText.setText(timeString);
    }

    public final void initViews() {
        titleText = ((TextView) findViewById(R.id.timeline_title));
        timeText = ((TextView) findViewById(R.id.timeline_time));
    }

}
