package com.beltavik.richman.cn.farm;

import android.support.v4.app.DialogFragment;

import app.common.util.PreferenceManager;

/**
 * The offline-earnings dialog of the farm screen.
 */
public class OfflineEarningDialogFragment extends DialogFragment {

    public static class OfflineDialogScheduler {
        public static final String PREF_PENDING_RECORD = "pref_offline_pending_record";

        /** Whether an offline-earnings record waits to be shown on the farm screen. */
        public static void setPendingRecord(boolean pending) {
            PreferenceManager.getInstance().putBoolean(PREF_PENDING_RECORD, pending);
        }
    }
}
