/*
 * Builds the ad slot of the news feed. The constructor looks up the container and divider in the
 * item view, then creates a NativeAdContainer, inflates the ad content layout into it and
 * registers its title, body, choice, action, primary image and icon views. The finished ad view is
 * added as a child of the container, so all of this happens once per holder.
 */
package news.feed.holder;

import com.beltavik.richman.cn.R;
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
        container = itemView.findViewById(R.id.news_ad_container);
        divider = itemView.findViewById(com.huawei.android.hms.base.R.id.divider);

        // The ad view is made in code, not found in the layout, so each holder owns its own
        // instance.
        adView = new NativeAdContainer(context);
        // native ad content layout
        View view = LayoutInflater.from(context).inflate(R.layout.news_ad_content, null);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setContentView(view);
        adView.setAdTitleView((TextView)view.findViewById(R.id.news_ad_title));
        adView.setAdBodyView((TextView)view.findViewById(R.id.news_ad_body));
        adView.setAdChoiceView((FrameLayout)view.findViewById(R.id.news_ad_choice));
        TextView actionView = view.findViewById(R.id.news_ad_action);
        adView.setAdActionView(actionView);

        AcbNativeAdPrimaryView acbNativeAdPrimaryView = view.findViewById(R.id.news_ad_image);
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, with no alpha, so ad
        // images use half the memory.
        acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(acbNativeAdPrimaryView);

        AcbNativeAdIconView acbNativeAdIconView = view.findViewById(R.id.news_ad_icon);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(acbNativeAdIconView);

        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
