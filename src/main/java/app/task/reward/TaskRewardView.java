/*
 * List row view for a ClaimableTaskItem. bindData sets the coin icon, two check-mark badges, a
 * lock icon and the count and title text, then shows the claimed view, claim button or done view
 * depending on status. The claim button does not claim by itself. After a connectivity check it
 * passes refreshCallback to the OnActionListener set through setClickListener, and the claim runs
 * only when that listener calls onRefresh. A successful claim marks the row done, removes the
 * task's count from the farm state's level list and notifies the page tracker.
 */
package app.task.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;
import com.beltavik.richman.cn.common.list.BaseItemView;
import com.beltavik.richman.cn.farm.NetworkErrorDialogFragment;

import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.farm.PageTracker;
import app.util.FeatureSwitch;
import app.util.PigFarmState;
import app.util.ViewUtils;
import news.util.NetworkUtils;

public class TaskRewardView extends BaseItemView {

    private final ImageView coinIcon;
    private final ImageView badgeIcon;
    private final ImageView extraBadgeIcon;
    private final ImageView lockIcon;
    private final TextView countText;
    private final TextView titleText;
    /**
     * Set by setClickListener; while it is null, tapping the claim button does nothing.
     */
    private OnActionListener clickListener;
    /**
     * Rebuilt at the end of every bindData that passes the type check, so it claims for the task
     * of the last successful bind.
     */
    private RefreshListener refreshCallback;
    private View dimView;
    private View claimedView;
    private View claimButton;
    private View doneView;

    public TaskRewardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_task_reward, this);
        dimView = findViewById(R.id.dimView);
        claimedView = findViewById(R.id.claimedView);
        claimButton = findViewById(R.id.claimButton);
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.scaleView(claimButton);
        }
        doneView = findViewById(R.id.doneView);
        coinIcon = findViewById(R.id.coinIcon);
        badgeIcon = findViewById(R.id.badgeIcon);
        extraBadgeIcon = findViewById(R.id.extraBadgeIcon);
        lockIcon = findViewById(R.id.lockIcon);
        countText = findViewById(R.id.countText);
        titleText = findViewById(R.id.titleText);
    }

    public void setClickListener(OnActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void bindData() {
        if (this.item == null || this.item.getData() == null || !(this.item.getData() instanceof ClaimableTaskItem)) {
            return;
        }
        // 设置数据为一个任务项实例
        final ClaimableTaskItem task = (ClaimableTaskItem) this.item.getData();

        // 设置各个视图的可见性
        claimedView.setVisibility(View.GONE);
        claimButton.setVisibility(View.GONE);
        doneView.setVisibility(View.GONE);
        // Alpha is reset to full because only the done state dims the row, and a rebound view may
        // still carry the 0.4 it had before.
        dimView.setAlpha(1F);
        // 设置金币图标的背景
        boolean claimable = task.status != 1;
        // Status 1 is the only non-claimable state; it gets the unselected coin and the claimed
        // view.
        coinIcon.setBackgroundResource(claimable? R.drawable.gold_start_sel : R.drawable.gold_normal_no_sel);

        // 根据第一个状态设置badge图标的可见性和背景
        badgeIcon.setVisibility(View.VISIBLE);
        // The full and partial states pick the matching check mark; STATE_NONE or any other value
        // hides the badge.
        if (task.firstState == ClaimableTaskItem.STATE_FULL) {
            badgeIcon.setBackgroundResource(R.drawable.check_mark_full);
        } else if(task.firstState == ClaimableTaskItem.STATE_PARTIAL) {
            badgeIcon.setBackgroundResource(R.drawable.check_mark_partial);
        }else {
            badgeIcon.setVisibility(View.GONE);
        }

        // 根据第二个状态设置extra badge图标的可见性和背景
        extraBadgeIcon.setVisibility(View.VISIBLE);
        // The second badge follows the same rule using secondState.
        if (task.secondState == ClaimableTaskItem.STATE_FULL) {
            extraBadgeIcon.setBackgroundResource(R.drawable.check_mark_full);
        } else if(task.secondState == ClaimableTaskItem.STATE_PARTIAL) {
            extraBadgeIcon.setBackgroundResource(R.drawable.check_mark_partial);
        }else {
            extraBadgeIcon.setVisibility(View.GONE);
        }

        // 设置锁图标的背景
        lockIcon.setBackgroundResource(ConfigManager.getInstance().getDogLevelInfo(task.count).getDogCount());

        // 设置数量文本及标题文本
        countText.setText(String.format(getResources().getString(R.string.tag_farm_reward_rabbit_count), task.count));
        String titlePrefix = getResources().getString(R.string.tag_grown_rabbit_reward);
        String titleText = titlePrefix + task.title;
        this.titleText.setText(titleText);

        // 根据任务状态设置相应视图的可见性和点击事件
        if (!claimable) {
            claimedView.setVisibility(View.VISIBLE);
        } else if (task.status != 3) {
            claimButton.setVisibility(View.VISIBLE);
            claimButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View onClickListener) {
                    // An offline tap opens the network error dialog, whose retry runs this handler
                    // again and so checks connectivity once more.
                    if (!NetworkUtils.isConnected(-1)) {
                        NetworkErrorDialogFragment
                                .show12(task.activity.getSupportFragmentManager())
                                .setListener(new NetworkErrorDialogFragment.ListenerAdapter() {
                                    public void onRetry() {
                                        onClick(onClickListener);
                                    }
                                });
                    } else {
                        // The field is read at click time rather than captured, so the listener
                        // receives the callback created by the most recent bind.
                        if (clickListener != null) {
                            clickListener.onAction(refreshCallback);
                        }
                    }
                }
            });
        } else {
            dimView.setAlpha(0.4F);
            doneView.setVisibility(View.VISIBLE);
        }

        // This is assigned after the click handler is installed but before any tap can reach it;
        // because the handler reads the field on each click, it gets this callback bound to this
        // task.
        this.refreshCallback = new RefreshListener() {
            @Override
            public void onRefresh() {
                claimReward(task);
            }
        };
    }


    // 领取奖励
    private void claimReward(final ClaimableTaskItem task) {
        // markStarted runs before the request is sent, and showError receives the network or
        // server message on either kind of failure.
        task.markStarted(task);
        ApiService.getInstance().claimTaskBonus(task.taskId, new Callback<TaskRewardBean>() {
            @Override
            public void onFailure(String message) {
                Toast.makeText(getContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                task.showError(task, message);
            }

            @Override
            public void onSuccess(TaskRewardBean response) {
                // A nonzero code is a failure even though the call returned; the message is
                // toasted and passed to showError.
                if (response.getCode() != 0) {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    task.showError(task, response.getMessage());
                } else {
                    // These views are updated directly rather than through bindData, and they
                    // match what a rebind with status 3 would show.
                    dimView.setAlpha(0.4F);
                    task.status = 3;
                    claimButton.setVisibility(View.GONE);
                    doneView.setVisibility(View.VISIBLE);
                    task.bindReward(response.getData(), task.count);
                    // Boxing the count selects remove(Object), so the entry equal to the count is
                    // removed instead of the entry at that position.
                    PigFarmState.getInstance().getLevelList().remove(Integer.valueOf(task.count));
                    PageTracker.onPageReturn("");
                }
            }
        });
    }
}
