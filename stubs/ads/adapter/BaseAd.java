// Stand-in for the outside ad SDK's base of every loaded ad: its vendor config, price, session and
// show/click times, release, and the plain placeholder the stand-in adapters show as the ad.
package ads.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Map;

import ads.util.AdSessionUtil;
import ads.util.JsonUtil;

public abstract class BaseAd {
    public String placement;
    public String sessionId = AdSessionUtil.newSessionId();
    public String adChance = "";
    public Map<String, ?> adInfo;
    public long showTime;
    public long clickTime;
    private final AdVendorConfig vendorConfig;
    private final Throwable location = new Throwable("ad created here");
    private boolean released;
    private boolean muted;

    public BaseAd(AdVendorConfig vendorConfig) {
        this.vendorConfig = vendorConfig;
        this.placement = vendorConfig.getPlacementName();
        this.adInfo = vendorConfig.getConfigJson();
    }

    public AdVendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public AdVendorConfig.Vendor getVendor() {
        return vendorConfig.getVendor();
    }

    public double getCpmInfo() {
        return vendorConfig.getNumber("cpm");
    }

    public double getEcpm() {
        return vendorConfig.getNumber("ecpm");
    }

    public JsonObject getMeta() {
        JsonObject meta = new JsonObject();
        meta.addProperty("placement", placement);
        meta.addProperty("vendor", getVendor().getName());
        meta.addProperty("ecpm", getEcpm());
        meta.addProperty("muted", muted);
        return meta;
    }

    public JsonObject getAdClickMeta() {
        JsonObject meta = getMeta();
        meta.addProperty("click_time", clickTime);
        return meta;
    }

    public JsonObject getAdMetaInfo() {
        return getMeta();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isReleased() {
        return released;
    }

    public Throwable getLoactionThrowable() {
        return location;
    }

    public void release() {
        if (!released) {
            released = true;
            doRelease();
        }
    }

    public void doRelease() {
    }

    public abstract boolean equalsAd(Object o);

    /** Play time of the placeholder, from the vendor config. */
    public long getDuration() {
        return (long) vendorConfig.getNumber("duration");
    }

    /** A full-size plain view standing for the ad's creative, added to parent. */
    public View addPlaceholder(ViewGroup parent, View.OnClickListener onClick) {
        TextView view = new TextView(parent.getContext());
        view.setText(JsonUtil.getString(vendorConfig.getConfigJson(), placement, "title"));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xEE000000);
        view.setOnClickListener(onClick);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
