/*
 * Data for one task row with a progress counter. ProgressTaskView binds it, and the claim callback
 * updates it by setting status to 3 and calling bindReward.
 */
package app.task.reward;

import android.support.v4.app.FragmentActivity;

import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;

/**
 * @description: 带进度的任务条目
 */
public class ProgressTaskItem {
    public String title;
    /**
     * A status of 1 shows the claimed view, 3 shows the done view, and any other value shows the
     * claim button.
     */
    public int status;
    public int total;
    public int progress;
    public int rewardType;
    public double rewardValue;
    public int taskId;
    /**
     * 100 claims through claimTaskReward, 200 through claimTaskBonus; other values send no
     * request.
     */
    public int taskType;
    public FragmentActivity activity;

    public void markStarted(ProgressTaskItem progressTaskItem) {
    }

    public void showError(ProgressTaskItem task, String message) {
    }

    public void bindReward(TaskRewardBean.DataBean data) {
    }

}
