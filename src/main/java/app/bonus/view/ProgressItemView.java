/*
 * Shows a ProgressItem fraction in three ways: as a two-decimal percentage, as the bar's integer
 * progress, and as a thumb image slid along the bar. The thumb position needs the bar's measured
 * width, so it is set in a posted runnable after layout. Two separate tap targets open
 * PigFarmActivity, and each logs its own event through FarmTracker.
 */
package app.bonus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;
import com.beltavik.richman.cn.farm.PigFarmActivity;

import app.bonus.model.ProgressItem;
import app.stats.AnalyticsLogger;
import app.util.DecimalFormatter;

public class ProgressItemView extends BaseItemView {

    public ProgressBar progressBar;
    public ImageView thumb;
    public TextView percentText;

    public ProgressItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_progress, this);
        initViews(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData() {
        if (item == null) {
            return;
        }

        if (!(item.getData() instanceof ProgressItem)) {
            return;
        }

        ProgressItem item1 = (ProgressItem) item.getData();

        float progress = item1.getProgress();
        // For 0.4567 the text is formatTwoDecimals(45.67) plus "%", while the bar gets (int) 45.67
        // = 45.
        percentText.setText(DecimalFormatter.formatTwoDecimals(progress * 100) + "%");
        progressBar.setProgress((int) (progress * 100));
        // Posting waits until the bar has been laid out, so getWidth returns its real width and
        // not 0.
        progressBar.post(() -> {
            int barWidth = progressBar.getWidth();
            // Centres the thumb on the progress point; a 600px bar at 0.5 with a 40px thumb gives
            // 300 - 20 = 280.
            int offset = (int) (barWidth * progress - thumb.getWidth() / 2);
            // 缩略图
            thumb.setTranslationX(offset);
        });

    }

    /**
     * The context passed in is used to start the activity from both click handlers.
     */
    public final void initViews(Context context) {
        progressBar = ((ProgressBar) findViewById(R.id.progressbar));
        thumb = ((ImageView) findViewById(R.id.iv_progress_thumb));
        percentText = ((TextView) findViewById(R.id.tv_percent));

        // click to farm
        findViewById(R.id.btn_compose).setOnClickListener(v -> {
            context.startActivity(new Intent(context, PigFarmActivity.class));
            FarmTracker.trackFarmClick();
        });
        // click to make money
        findViewById(R.id.iv_bg).setOnClickListener(v -> {
            context.startActivity(new Intent(context, PigFarmActivity.class));
            FarmTracker.trackMakeMoneyClick();
        });
    }

    /**
     * trackFarmClick forwards to trackComposeClick, so the compose button and the background log
     * different event names.
     */
    public static class FarmTracker {

        public static void trackFarmClick() {
            trackComposeClick();
        }

        public static void trackComposeClick() {
            AnalyticsLogger.logEventWithPairs("BonusDog_Compose_Click", true);
        }

        public static void trackMakeMoneyClick() {
            AnalyticsLogger.logEventWithPairs("BonusDog_MakeMoney_Click", true);
        }
    }
}
