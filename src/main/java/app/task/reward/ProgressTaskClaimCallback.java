/*
 * Handles the server reply to a progress-task claim for the row held by its
 * ProgressTaskClickListener. It toasts failures and, on success, switches the row to its done
 * state.
 */
package app.task.reward;

import android.view.View;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;

import app.api.model.Callback;

public class ProgressTaskClaimCallback implements Callback<TaskRewardBean> {
    private final ProgressTaskClickListener clickListener;

    public ProgressTaskClaimCallback(ProgressTaskClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(clickListener.taskView.getContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
        this.clickListener.task.showError(this.clickListener.task, message);
    }

    @Override
    public void onSuccess(TaskRewardBean response) {
        // A nonzero code counts as a failure even though the request itself completed, and it is
        // reported the same way as a network failure.
        if (response.getCode() != 0) {
            Toast.makeText(this.clickListener.taskView.getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            this.clickListener.task.showError(this.clickListener.task, response.getMessage());
        } else {
            // Status 3 is the value ProgressTaskView.bindData treats as done, so a later rebind
            // keeps the done view.
            this.clickListener.task.status = 3;
            ProgressTaskView.getClaimButton(this.clickListener.taskView).setVisibility(View.GONE);
            ProgressTaskView.getDoneView(this.clickListener.taskView).setVisibility(View.VISIBLE);
            this.clickListener.task.bindReward(response.getData());
        }
    }
}
