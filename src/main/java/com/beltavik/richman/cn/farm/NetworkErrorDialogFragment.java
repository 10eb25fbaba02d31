/*
 * Shows the dialog_network_error layout through BaseDialogFragment. A tap on its retry button
 * dismisses the dialog, then calls the listener's onRetry, which does nothing unless setListener
 * replaced the default.
 */
package com.beltavik.richman.cn.farm;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

/**
 * Says the network failed; retry closes it and tells the listener.
 */
public class NetworkErrorDialogFragment extends BaseDialogFragment {
    /**
     * Starts as the no-op adapter, so a retry tap works even if setListener is never called.
     */
    public ListenerAdapter listener = new ListenerAdapter();

    public static NetworkErrorDialogFragment show12(FragmentManager fragmentManager) {
        NetworkErrorDialogFragment fragment = new NetworkErrorDialogFragment();
        BaseDialogFragment.showDialog(fragment, fragmentManager, "NetworkErrorDialogFragment");
        return fragment;
    }

    /**
     * Returns this so a caller can chain it onto the fragment that show12 returns.
     */
    public NetworkErrorDialogFragment setListener(ListenerAdapter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_network_error;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.network_error_retry).setOnClickListener(v -> {
            // Dismisses first, allowing state loss, so closing does not throw when the activity
            // state is already saved; onRetry then runs with the dialog gone.
            dismissAllowingStateLoss();
            listener.onRetry();
        });
    }

    public static class ListenerAdapter {
        public void onRetry() {
        }
    }
}
