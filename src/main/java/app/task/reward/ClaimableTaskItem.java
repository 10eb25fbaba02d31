/*
 * Plain data holder for one claimable reward task row; TaskRewardView reads it to choose icons,
 * badges and buttons, and its claim flow sets status and calls these hook methods.
 */
package app.task.reward;

import android.support.v4.app.FragmentActivity;

import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;

public class ClaimableTaskItem {

    /**
     * These values are compared against firstState and secondState; any other value hides the
     * matching badge.
     */
    public static int STATE_NONE = 1;
    public static int STATE_PARTIAL = 2;
    public static int STATE_FULL = 3;

    public int taskId;
    public int count;
    public String title;
    public int rewardType;
    public int rewardValue;
    public double rewardAmount;
    public int status;
    public int firstState;
    public int secondState;
    public FragmentActivity activity;

    public void markStarted(ClaimableTaskItem taskItem) {
    }

    public void showError(ClaimableTaskItem task, String message) {
    }

    public void bindReward(TaskRewardBean.DataBean data, int count) {
    }
}
