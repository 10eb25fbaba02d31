/*
 * Click handler for a progress row's claim button. It checks connectivity, marks the task started
 * and sends the claim request that the task type selects; ProgressTaskClaimCallback handles the
 * reply.
 */
package app.task.reward;

import android.view.View;

import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;
import com.beltavik.richman.cn.farm.NetworkErrorDialogFragment;

import app.api.ApiService;
import app.api.model.Callback;
import news.util.NetworkUtils;

/**
 * 任务视图点击监听器，实现click方法响应任务奖励领取的逻辑
 */
public class ProgressTaskClickListener implements View.OnClickListener {
    final ProgressTaskView taskView;
    final ProgressTaskItem task;

    public ProgressTaskClickListener(ProgressTaskView taskView, ProgressTaskItem task) {
        this.taskView = taskView;
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        // An offline tap opens a network error dialog whose retry runs this same handler again, so
        // connectivity is checked once more before anything is sent.
        if (!NetworkUtils.isConnected(-1)) {
            NetworkErrorDialogFragment.show12(this.task.activity.getSupportFragmentManager())
                    .setListener(new NetworkErrorDialogFragment.ListenerAdapter() {
                        @Override
                        public void onRetry() {
                            onClick(v);
                        }
                    });
            return;
        }

        this.task.markStarted(this.task);
        Callback<TaskRewardBean> callback = new ProgressTaskClaimCallback(this);

        // A task type other than 100 or 200 still gets markStarted but sends no request, so no
        // callback ever fires.
        if (this.task.taskType == 100) {
            ApiService.getInstance().claimTaskReward(this.task.taskId, callback);
        } else if (this.task.taskType == 200) {
            ApiService.getInstance().claimTaskBonus(this.task.taskId, callback);
        }
    }
}
