// Stand-in for an ad network's rewarded-video adapter of the outside ad SDK: "plays" a plain
// placeholder for the configured time (full screen, or in a given container), grants the configured
// reward (if any) once played, and closes. Callbacks are posted on the main looper.
package net.vallara.ads.adadapter.PlaceholderRewardedVideoAdapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.adapter.AdInstance;
import ads.adapter.AdVendorConfig;
import ads.error.AdError;
import ads.util.MainThreadHelper;
import net.vallara.ads.PlaceholderAdActivity;

public class PlaceholderRewardedVideoAdapter extends AdInstance implements PlaceholderAdActivity.Show {
    public PlaceholderRewardedVideoAdapter(AdVendorConfig config) {
        super(config);
    }

    @Override
    public void show(Activity activity, String chance) {
        if (start(chance)) {
            PlaceholderAdActivity.start(activity, this, this);
        }
    }

    @Override
    public void show(ViewGroup container, String chance) {
        if (start(chance)) {
            View view = addPlaceholder(container, v -> onClicked());
            MainThreadHelper.getInstance().getHandler().post(this::onShown);
            MainThreadHelper.getInstance().getHandler().postDelayed(() -> {
                container.removeView(view);
                onPlayed();
                onClosed();
            }, getDuration());
        }
    }

    private boolean start(String chance) {
        if (isReleased()) {
            AdCallback callback = adCallback;
            MainThreadHelper.getInstance().getHandler().post(() -> {
                if (callback != null) callback.onAdShowFailed(new AdError(AdError.SHOW_FAILED, "ad already released"));
            });
            return false;
        }
        adChance = chance;
        showTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onShown() {
        if (adCallback != null) adCallback.onAdShown();
    }

    @Override
    public void onClicked() {
        clickTime = System.currentTimeMillis();
        if (adCallback != null) adCallback.onAdClicked();
    }

    @Override
    public void onPlayed() {
        int reward = (int) getVendorConfig().getNumber("reward");
        if (adCallback != null && reward > 0) adCallback.onRewarded(reward);
    }

    @Override
    public void onClosed() {
        if (adCallback != null) adCallback.onAdClosed();
    }
}
