/*
 * List row view for a ProgressTaskItem. The constructor inflates the layout and caches its child
 * views, and bindData fills them from the row's item each time the row is bound. It shows the
 * reward icon and text, one of the claimed view, claim button or done view depending on status,
 * and a bar whose width tracks progress over total. The claim button gets a new
 * ProgressTaskClickListener on each bind, and the static accessors let the claim callback reach
 * the button and the done view.
 */
package app.task.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.util.FeatureSwitch;
import app.util.NumberFormatter;
import app.util.ViewUtils;
import app.common.util.DensityUtil;

public class ProgressTaskView extends BaseItemView {

    private TextView titleText;
    private TextView rewardText;
    private ImageView rewardIcon;
    private TextView progressText;
    private View progressFullBar;
    private View progressBar;
    private View claimedView;
    private View claimButton;
    private View doneView;

    public ProgressTaskView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_task_progress, this);
        titleText = findViewById(R.id.progressTitleText);
        rewardText = findViewById(R.id.rewardText);
        rewardIcon = findViewById(R.id.rewardIcon);
        progressText = findViewById(R.id.progressText);
        progressFullBar = findViewById(R.id.progressFullBar);
        progressBar = findViewById(R.id.progressBar);
        claimedView = findViewById(R.id.progressClaimedView);
        claimButton = findViewById(R.id.claimButton);
        // The claim button is scaled only when the feature switch is on.
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.scaleView(claimButton);
        }
        doneView = findViewById(R.id.doneView);
    }

    @Override
    public void bindData() {
        // Rows whose data is missing or of another type are left unbound and keep whatever the
        // view last showed.
        if (item == null || item.getData() == null || !(item.getData() instanceof ProgressTaskItem)) {
            return;
        }

        final ProgressTaskItem task = (ProgressTaskItem) item.getData();
        titleText.setText(task.title);
        progressText.setText(task.progress + "/" + task.total);

        // All three state views are hidden first because a view that is bound again keeps the
        // visibility from its previous bind.
        claimedView.setVisibility(View.GONE);
        claimButton.setVisibility(View.GONE);
        doneView.setVisibility(View.GONE);

        // Reward type 1 shows the red diamond icon with the pig label in orange; every other type
        // uses the diamond icon with the coin label in blue.
        if (task.rewardType == 1) {
            rewardIcon.setBackgroundResource(R.drawable.icon_task_reddiamond);
            rewardText.setText("+" + NumberFormatter.formatNumber(task.rewardValue) + getContext().getString(R.string.pig_item));
            rewardText.setTextColor(0xFFFC6A12);
        } else {
            rewardIcon.setBackgroundResource(R.drawable.diamond);
            rewardText.setText("+" + NumberFormatter.formatNumber(task.rewardValue) + getContext().getString(R.string.coin_item));
            rewardText.setTextColor(0xFF0C7EFF);
        }

        if (task.status == 1) {
            claimedView.setVisibility(View.VISIBLE);
        } else if (task.status != 3) {
            claimButton.setVisibility(View.VISIBLE);
            claimButton.setOnClickListener(new ProgressTaskClickListener(this, task));
        } else {
            doneView.setVisibility(View.VISIBLE);
        }

        if (task.total == task.progress) {
            progressFullBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressFullBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            // The width is the screen width minus 200dp, scaled by progress over total, and
            // multiplying before dividing keeps integer precision. For example, 1080px minus 600px
            // at 3x density gives 480, and 480 times 3 over 10 gives 144px.
            params.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(200.0F)) * task.progress / task.total;
            progressBar.setLayoutParams(params);
        }
    }

    /**
     * Package-level access for ProgressTaskClaimCallback, which hides the button and shows the
     * done view after a successful claim.
     */
    static View getClaimButton(ProgressTaskView progressTaskView) {
        return progressTaskView.claimButton;
    }

    static View getDoneView(ProgressTaskView progressTaskView) {
        return progressTaskView.doneView;
    }
}
