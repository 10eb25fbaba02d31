/*
 * Builds the two views of a card with fixed styling, both starting hidden (GONE) so callers choose
 * when to show them; the size constants are converted from dp to pixels once, when the class
 * loads.
 */
package app.floating;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.beltavik.richman.cn.common.views.OutlineTextView;

import app.common.util.DensityUtil;

public class CardViewFactory {
    public static final int TITLE_SIZE = DensityUtil.dpToPx(65.0f);
    public static final int IMAGE_SIZE = DensityUtil.dpToPx(67.0f);
    public static final int TITLE_LINE_SIZE = TITLE_SIZE;

    /**
     * Single-line, centred white outline text with no extra font padding, so the title's height
     * follows the glyphs.
     */
    public static OutlineTextView createTitleView(Context context) {
        OutlineTextView outlineTextView = new OutlineTextView(context);
        outlineTextView.setTextColor(Color.WHITE);
        outlineTextView.setTypefaceFileName("AsapCondensed-SemiBold.ttf");
        outlineTextView.setStrokeColor(-7126779);
        outlineTextView.setIncludeFontPadding(false);
        outlineTextView.setLines(1);
        outlineTextView.setGravity(Gravity.CENTER);
        outlineTextView.setVisibility(View.GONE);
        return outlineTextView;
    }

    /**
     * CENTER_CROP fills the view and crops the overflow while keeping the image's aspect ratio.
     */
    public static ImageView createImageView(Context context) {
        ImageView imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(View.GONE);
        return imageView;
    }
}
