package news.feed.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

import ads.layout.NativeAdContainer;

public class NewsAdHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public NativeAdContainer adView;
    public View divider;

    public NewsAdHolder(Context context, View itemView) {
        super(itemView);
        // Generated ad views are added to this container. The layout must contain it.
        container = itemView.findViewById(2131230766);
        divider = itemView.findViewById(com.huawei.android.hms.base.R.id.divider);

        // The ad container is built in code and wraps the separately inflated ad content layout.
        adView = new NativeAdContainer(context);
        // native ad content layout
        View view = LayoutInflater.from(context).inflate(2131361909, null);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setContentView(view);
        adView.setAdTitleView((TextView)view.findViewById(2131230778));
        adView.setAdBodyView((TextView)view.findViewById(2131230762));
        adView.setAdChoiceView((FrameLayout)view.findViewById(2131230764));
        TextView actionView = view.findViewById(2131230873);
        adView.setAdActionView(actionView);

        AcbNativeAdPrimaryView acbNativeAdPrimaryView = view.findViewById(2131230823);
        // RGB_565 halves memory per pixel but drops alpha, for both the primary image and the
        // icon.
        acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(acbNativeAdPrimaryView);

        AcbNativeAdIconView acbNativeAdIconView = view.findViewById(2131231423);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(acbNativeAdIconView);

        // The width and height passed here take effect as the ad view's size within container.
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
