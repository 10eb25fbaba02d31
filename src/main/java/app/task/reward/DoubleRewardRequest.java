/*
 * Ad listener that acts once a rewarded ad pays out. It disables the owning dialog's double button
 * and asks the server to double an earlier reward, identified by session key, reward id and
 * amount. A successful reply updates the coin or pig total on the page and requests the daily task
 * list again. A failed one only shows a toast.
 */
package app.task.reward;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.RewardDoubleBean;
import com.beltavik.richman.cn.task.TaskDialogFragment;

import ad.strategy.EmptyAdListener;
import app.api.ApiService;
import app.api.model.Callback;
import app.farm.PageTracker;
import app.util.PigFarmState;
import app.util.ToastUtil;

public class DoubleRewardRequest extends EmptyAdListener {
    private final TaskDialogFragment fragment;
    private final String sessionKey;
    private final int rewardId;
    private final double rewardAmount;

    public DoubleRewardRequest(TaskDialogFragment fragment,
                               String sessionKey,
                               int rewardId,
                               double rewardAmount) {
        this.fragment = fragment;
        this.sessionKey = sessionKey;
        this.rewardId = rewardId;
        this.rewardAmount = rewardAmount;

    }

    @Override
    public void onRewarded(int rewardType) {
        // The button is disabled before the request is sent, so a second tap cannot send another
        // double request while this one is pending.
        fragment.doubleButton.setImageResource(R.drawable.icon_double_disable);
        fragment.doubleButton.setOnClickListener(null);
        ApiService.getInstance().postRewardDouble(sessionKey, rewardId, rewardAmount, 16, 0, new Callback<RewardDoubleBean>() {
            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(RewardDoubleBean response) {
                // Returning here skips the toast and page updates when the reply arrives after the
                // dialog is destroyed.
                if (fragment.isDestroyed()) {
                    return;
                }
                if (response.getCode() == 0) {
                    ToastUtil.show(fragment.getString(R.string.reward_double_success));
                    RewardDoubleBean.DataBean data = response.getData();
                    int coin = data.getTotal_coin_value();
                    // Reward type 1 refreshes the coin total from total_coin_value; any other type
                    // refreshes the pig value from reward_value.
                    if (data.getReward_type() == 1) {
                        PageTracker.updateCoin(coin, false);
                    } else {
                        PageTracker.updatePigValue(data.getReward_value(), false);
                    }
                    PigFarmState.getInstance().requestDailyTask(20);
                }
            }
        });
    }
}
