// Stand-in for the outside ad SDK's express ad view: loads a view ad of its placement (a preloaded
// one first), shows it (in the custom layout when one is set) and reports shown and clicked.
package ads.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import ads.adapter.BaseViewAd;
import ads.error.AdError;
import ads.layout.AdLayoutParams;
import ads.manager.core.express.AdLoaderManager;

public class ExpressAdView extends FrameLayout {
    private final String placement;
    private final String chance;
    private AdLayoutParams customLayout;
    private ExpressAdListener listener;
    private int autoSwitchSeconds;
    private BaseViewAd ad;
    private boolean released;

    public ExpressAdView(Context context, String placement, String chance) {
        super(context);
        this.placement = placement;
        this.chance = chance;
    }

    public void setCustomLayout(AdLayoutParams layout) {
        customLayout = layout;
    }

    public void setExpressAdViewListener(ExpressAdListener listener) {
        this.listener = listener;
    }

    /** Seconds after which a shown ad is replaced by a new one; 0 keeps it. */
    public void setAutoSwitchAd(int seconds) {
        autoSwitchSeconds = seconds;
    }

    public void load(ExpressAdLoadListener loadListener) {
        released = false;
        List<BaseViewAd> ready = AdLoaderManager.getInstance().fetchAds(placement, 1);
        if (!ready.isEmpty()) {
            BaseViewAd first = ready.get(0);
            ad = first;
            post(() -> {
                if (!released) loadListener.onAdLoaded(this, (float) first.getEcpm());
            });
            return;
        }
        AdLoaderManager.getInstance().request(placement, 1, (ads, error) -> {
            if (released) {
                ads.forEach(BaseViewAd::release);
            } else if (error != null) {
                loadListener.onAdLoadFailed(this, error);
            } else {
                ad = ads.get(0);
                loadListener.onAdLoaded(this, (float) ad.getEcpm());
            }
        });
    }

    public void show() {
        if (ad == null || released) {
            return;
        }
        removeAllViews();
        BaseViewAd shown = ad;
        shown.setListener(a -> {
            if (listener != null) listener.onAdClick(this);
        });
        View view = shown.show(getContext(), chance);
        if (customLayout != null) {
            view = LayoutInflater.from(getContext()).inflate(customLayout.getHeight(), this, false);
            view.setOnClickListener(v -> shown.handleClick());
        }
        addView(view);
        shown.onShown();
        post(() -> {
            if (listener != null && ad == shown) listener.onAdShow(this);
        });
        if (autoSwitchSeconds > 0) {
            postDelayed(() -> {
                if (ad == shown) load(new ExpressAdLoadListener() {
                    public void onAdLoaded(ExpressAdView view, float cpm) { show(); }
                    public void onAdLoadFailed(ExpressAdView view, AdError error) { }
                });
            }, autoSwitchSeconds * 1000L);
        }
    }

    public void showAd() {
        show();
    }

    public double getAdDisplayedCpmInfo() {
        return ad == null ? 0 : ad.getCpmInfo();
    }

    public double getAdDisplayedEcpm() {
        return ad == null ? 0 : ad.getEcpm();
    }

    public void release() {
        released = true;
        if (ad != null) {
            ad.release();
            ad = null;
        }
        removeAllViews();
    }

    /** Callers override either name of each callback. */
    public interface ExpressAdListener {
        default void onAdShow(ExpressAdView view) {
            onAdShown(view);
        }

        default void onAdClick(ExpressAdView view) {
            onAdClicked(view);
        }

        default void onAdShown(ExpressAdView view) {
        }

        default void onAdClicked(ExpressAdView view) {
        }
    }

    public interface ExpressAdLoadListener {
        void onAdLoaded(ExpressAdView view, float cpm);

        default void onAdLoadFailed(ExpressAdView view, AdError error) {
            onAdFailed(view, error);
        }

        default void onAdFailed(ExpressAdView view, AdError error) {
        }
    }
}
