/*
 * Extends the banner controller with an entrance effect and timed reloading. When the config's
 * refresh switch is on, each loadAd clears pending messages and schedules one message after the
 * configured interval in seconds. The handler sets the source back to placement and calls loadAd,
 * which schedules the next round, so refreshes repeat until releaseAd removes them.
 * startPulseAnimation adds a fade and slide of the host on top of the base pulse, and
 * cancelAnimations stops those as well.
 */
package app.ads.banner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import app.config2.ConfigManager;
import app.common.util.DensityUtil;

public class RefreshingBannerAdController extends BannerAdController {
    /**
     * Source label applied again before each refresh.
     */
    public String placement;
    public ValueAnimator fadeAnimator;
    public ValueAnimator slideAnimator;

    // Reloads the banner for the same placement once the refresh delay has passed
    @SuppressLint("HandlerLeak")
    public Handler refreshHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setAdSource(placement);
            loadAd();
        }
    };

    public RefreshingBannerAdController(Context context, FrameLayout adContainer, String placement) {
        super(context,adContainer);
        this.placement = placement;
    }

    @Override
    public void startPulseAnimation(View container) {
        super.startPulseAnimation(container);
        // Fades the host from half to full opacity in 160 ms while sliding it up from 4 dp below
        // its place in 240 ms.
        fadeAnimator = ObjectAnimator.ofFloat(adContainer, "alpha", 0.5f, 1f)
            .setDuration(160);
        slideAnimator = ValueAnimator.ofFloat(DensityUtil.dp2px(4), 0f)
            .setDuration(240);

        Interpolator interpolator = PathInterpolatorCompat.create(0.17f, 0, 0.67f, 1f);
        slideAnimator.setInterpolator(interpolator);
        slideAnimator.addUpdateListener(animation -> {
            float verticalOffset = (float) animation.getAnimatedValue();
            adContainer.setTranslationY(verticalOffset);
        });

        fadeAnimator.start();
        slideAnimator.start();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (ConfigManager.getInstance().isBannerRefreshSwitch()) {
            refreshHandler.removeCallbacksAndMessages(null);
            // The interval is in seconds, so 30 gives a 30000 ms delay; clearing first keeps at
            // most one refresh queued.
            refreshHandler.sendEmptyMessageDelayed(0, ConfigManager.getInstance().getBannerRefreshInterval() * 1000);
        }
    }

    @Override
    public void releaseAd() {
        // super.loadAd calls this override through releaseAd, so pending refreshes are also
        // cleared before each new one is scheduled.
        super.releaseAd();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelAnimations() {
        super.cancelAnimations();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }
}
