/*
 * Handles the server's answer to an invite-code submission for an InvitationCodeActivity. A zero
 * result code shows the reward, returns RESULT_OK and closes the screen; any other code, or a
 * failed request, only shows a toast and leaves the screen open.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.InviteRewardBean;
import com.beltavik.richman.cn.profile.InvitationCodeActivity;

import app.api.model.Callback;
import app.stats.AnalyticsLogger;

public class InviteCodeCallback implements Callback<InviteRewardBean> {
    public final InvitationCodeActivity activity;

    public InviteCodeCallback(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(InviteRewardBean data) {
        // Any non-zero code counts as an error: 50410 picks app_Insufficient_conditions, and every
        // other code picks the retry message.
        if (data.getCode() != 0) {
            int message = (data.getCode() == 50410)
                    ? R.string.app_Insufficient_conditions
                    : R.string.app_code_error_Try_again;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            int reward = data.getData().getReward_value();
            String template = activity.getString(R.string.app_Reward_rider_8);
            // The template holds a literal %1 token rather than a format specifier, so replace
            // fills it; a reward of 30 turns %1 into 30.
            String text = template.replace("%1", String.valueOf(reward));
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            AnalyticsLogger.logEventAndTrackFlag("InviteCode_InputPage_Success", true);
        }
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(activity, R.string.app_network_anomaly, Toast.LENGTH_SHORT).show();
    }
}
