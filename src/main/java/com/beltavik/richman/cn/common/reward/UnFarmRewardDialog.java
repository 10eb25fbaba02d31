/*
 * Dialog subclass whose instance initializer installs a close listener; when that listener's show
 * callback fires and isAdReady reports false, it calls showRewardVideo with null. newInstance
 * builds one and passes it with the reward values to the inherited static show.
 */
package com.beltavik.richman.cn.common.reward;

import android.support.v4.app.FragmentManager;

import app.callback.StubListener;

public class UnFarmRewardDialog extends RewardDialogFragment {

    {
        // The initializer block runs for every instance before any constructor body, so each
        // dialog gets this listener.
        setCloseListener(new StubListener() {
            @Override
            public void show() {
                if (!isAdReady()) {
                    showRewardVideo(null);
                }
            }
        });
    }

    /**
     * 创建弹窗并立即显示
     */
    public static UnFarmRewardDialog newInstance(FragmentManager fragmentManager,
                                                 String cid, int type, double value, int display, int adLimitCount, int progress) {
        UnFarmRewardDialog dialog = new UnFarmRewardDialog();
        // show shows the dialog straight away, so the returned dialog is already showing.
        show(fragmentManager, dialog, cid, type, value, display, adLimitCount, progress);
        return dialog;
    }
}
