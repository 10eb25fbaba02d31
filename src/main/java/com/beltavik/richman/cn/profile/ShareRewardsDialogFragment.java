/*
 * Dialog that shows the user's avatar, name, invite code and reward count, and lets the user share
 * an invite message. Callers create the fragment, call setRewardInfo and then pass it to show.
 * That order matters because onViewCreated reads those four fields to fill the views. Tapping
 * share turns the configured message into text with the code filled in, hands it to ShareHelper,
 * starts the exit animation and requests daily task 23. When the view is created, the dialog also
 * asks ApiService for user share data.
 */
package com.beltavik.richman.cn.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.common.http.api.bean.UserShareBean;
import com.superapps.view.CircleImageView;

import app.stats.AnalyticsLogger;
import app.config2.ConfigManager;
import app.api.model.Callback;
import app.api.ApiService;
import app.util.PigFarmState;
import app.share.ShareHelper;

public class ShareRewardsDialogFragment extends BaseDialogFragment {
    public String headImageUrl;
    public String userName;
    public String inviteCode;
    public int rewardCount;

    public static void show(ShareRewardsDialogFragment fragment, FragmentManager fragmentManager) {
        // The fixed tag passed to BaseDialogFragment.showDialog identifies this dialog inside the
        // fragment manager.
        BaseDialogFragment.showDialog(fragment, fragmentManager, "ShareRewardsDialogFragment");
    }

    /**
     * Only stores the values, so it has to be called before the view is created for them to
     * appear.
     */
    public void setRewardInfo(String headImageUrl, String userName, String inviteCode, int rewardCount) {
        this.headImageUrl = headImageUrl;
        this.userName = userName;
        this.inviteCode = inviteCode;
        this.rewardCount = rewardCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_fragment_share_rewards;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsLogger.logEventAndTrackFlag("ShareAlert_Show", true);

        view.findViewById(R.id.share_rewards_close_iv).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        CircleImageView headIv = view.findViewById(R.id.head_iv);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.avatar_placeholder_2)
                .fallback(R.drawable.avatar_placeholder_2)
                .error(R.drawable.avatar_placeholder_2);

        Glide.with(getContext())
                .load(headImageUrl)
                .apply(options)
                .into(headIv);

        TextView tvUserName = view.findViewById(R.id.username_tv);
        tvUserName.setText(userName);

        TextView tvInviteCode = view.findViewById(R.id.share_rewards_invite_code_tv);
        // The invite code is appended straight after the localized label. A null code would appear
        // as the text null.
        tvInviteCode.setText(getString(R.string.share_rewards_invite_code_info) + inviteCode);

        TextView tvCount = view.findViewById(R.id.share_rewards_count_tv);
        // String.valueOf turns the count into text. Passing the int directly to setText would make
        // Android treat it as a string resource id.
        tvCount.setText(String.valueOf(rewardCount));

        view.findViewById(R.id.share_rewards_share_tv).setOnClickListener(v -> {
            // The configured message is used as a format pattern that the invite code fills in.
            // For example, a pattern of Use code %s with code AB12 becomes Use code AB12.
            String message = String.format(ConfigManager.getInstance().getInviteShareMsg(), inviteCode);
            ShareHelper.getInstance().shareText(message);

            AnalyticsLogger.logEventAndTrackFlag("ShareAlert_Click", true);

            startExitAnimation();

            PigFarmState.getInstance().requestDailyTask(23);
        });

        ApiService.getInstance().fetchUserShare(new Callback<UserShareBean>() {
            @Override
            public void onSuccess(UserShareBean result) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
