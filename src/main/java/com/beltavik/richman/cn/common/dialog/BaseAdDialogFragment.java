/*
 * Adds one rewarded ad to the animated dialog, using the slot in adSlot and shown inside
 * rootLayout. loadAd builds the ad view and routes its callbacks to abstract hooks that subclasses
 * fill in. showAd loads on demand and then shows. When the ad closes, adPending is set, so
 * onResume reports the final reward state through onAdAvailable once the dialog is back in front.
 * onDestroy releases the ad view.
 */
package com.beltavik.richman.cn.common.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beltavik.richman.cn.R;

import app.bonus.BonusDog;
import ad.strategy.EmptyAdListener;
import ad.strategy.RewardAdView;
import app.util.ToastUtil;
import ads.error.AdError;

public abstract class BaseAdDialogFragment extends BaseDialogFragment {

    public int adSlot;
    public RewardAdView adController;
    public boolean adPending = false;
    /**
     * If the fragment is not attached to an activity, this returns without creating anything and
     * leaves adController as it was.
     */
    public final void loadAd() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        adController = new RewardAdView(activity, rootLayout, adSlot);
        adController.setListener(new EmptyAdListener() {
            @Override
            public void onAdClosed() {
                // If the reward was earned, the subclass hears about it through onAdReady at once;
                // if not, a toast tells the user there is no reward.
                if (isAdReady()) {
                    onAdReady();
                } else {
                    ToastUtil.showToast(R.string.ad_no_reward);
                }
                // Re-checked in onResume once the ad screen has closed
                adPending = true;
            }

            @Override
            public void onRevenueUpdate(float revenue) {
                onProgress(revenue);
            }

            @Override
            public void onAdFailed(AdError error) {
                ToastUtil.showToast(R.string.ad_error);
                BaseAdDialogFragment.this.onAdFailed();
            }

            @Override
            public void onAdShown() {
                BaseAdDialogFragment.this.onAdClosed();
                hideRootLayout();
            }
        });

    }

    public void onProgress(float revenue) {
        BonusDog.updateProgress(revenue);
    }

    public abstract void onAdAvailable(boolean available);

    public boolean isAdReady() {
        return adController != null && adController.isRewarded();
    }

    public abstract void onAdReady();

    public abstract void onAdClosed();

    public void showAd() {
        if (adController == null) {
            loadAd();
        }
        adController.show();
    }

    public abstract void onAdFailed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.release();
            adController = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPending) {
            adPending = false;
            // Reports whether the reward was earned, once per closed ad, because the flag is
            // cleared first.
            onAdAvailable(isAdReady());
        }
    }
}
