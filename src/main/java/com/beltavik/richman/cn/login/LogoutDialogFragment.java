/*
 * Shows a logout confirmation dialog. Its close button only dismisses the dialog, while its logout
 * button dismisses it, resets the farm through PigFarmState and opens LoginActivity.
 */
package com.beltavik.richman.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

import app.util.PigFarmState;
import lib.commons.ActivityStarter;

public class LogoutDialogFragment extends BaseDialogFragment {

    public static LogoutDialogFragment showLogoutDialog(FragmentManager fragmentManager) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        BaseDialogFragment.showDialog(fragment, fragmentManager, "LogoutDialogFragment");
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.alert_logout_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.logout_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.logoutBtnView).setOnClickListener(v -> {
            // Dismissed with state loss allowed, so the click still closes the dialog if the
            // host's state has already been saved.
            dismissAllowingStateLoss();
            PigFarmState.getInstance().resetFarm();
            ActivityStarter.start(getActivity(), new Intent(getContext(), LoginActivity.class));
        });
    }
}
