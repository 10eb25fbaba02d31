// Stand-in for the outside ad SDK's native-ad main image view.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;

public class AcbNativeAdPrimaryView extends AcbNativeAdIconView {
    public AcbNativeAdPrimaryView(Context context) {
        super(context);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }
}
