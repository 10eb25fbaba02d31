/*
 * Creates a reward dialog and shows it at once through RewardDialogFragment.show, passing the
 * caller's values with the fixed arguments 29 and 0 between originGold and newGold.
 */
package com.beltavik.richman.cn.news;

import android.support.v4.app.FragmentManager;

import com.beltavik.richman.cn.common.reward.RewardDialogFragment;

public class NewsRewardDialog extends RewardDialogFragment {
    public static NewsRewardDialog newInstance(FragmentManager fragmentManager, String locationKey, int rsId, double originGold, int newGold) {
        NewsRewardDialog fragment = new NewsRewardDialog();
        show(fragmentManager, fragment, locationKey, rsId, originGold, 29, 0, newGold);
        return fragment;
    }
}
