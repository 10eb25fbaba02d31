/*
 * Pairs one outline title view with one image view, both made by CardViewFactory, and wraps
 * visibility and reset operations on them; presenters hold an instance and animate the two views
 * through it.
 */
package app.floating;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.beltavik.richman.cn.common.views.OutlineTextView;

public class CardViews {
    public OutlineTextView titleView;
    public ImageView imageView;

    public CardViews(Context context) {
        this.titleView = CardViewFactory.createTitleView(context);
        this.imageView = CardViewFactory.createImageView(context);
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public void setTitleText(String str) {
        this.titleView.setText(str);
    }

    public void setImageResId(int i) {
        this.imageView.setImageResource(i);
    }

    public OutlineTextView getTitleView() {
        return this.titleView;
    }

    /**
     * Final, so a subclass cannot redefine hiding both views at once.
     */
    public final void hideAll() {
        hideImage();
        hideTitle();
    }

    public void hideImage() {
        this.imageView.setVisibility(View.GONE);
    }

    public void hideTitle() {
        this.titleView.setVisibility(View.GONE);
    }

    /**
     * Returns both views to an untransformed, opaque, hidden state and drops the image's tap
     * listener, so the card carries no leftover transform or tap handler.
     */
    public void reset() {
        hideAll();
        this.titleView.setAlpha(1.0f);
        this.titleView.setTranslationX(0.0f);
        this.titleView.setTranslationY(0.0f);
        this.titleView.setScaleY(1.0f);
        this.titleView.setScaleX(1.0f);
        this.imageView.setOnClickListener(null);
        this.imageView.setClickable(false);
        this.imageView.setAlpha(1.0f);
        this.imageView.setTranslationX(0.0f);
        this.imageView.setTranslationY(0.0f);
        this.imageView.setScaleY(1.0f);
        this.imageView.setScaleX(1.0f);
    }

    public void showImage() {
        this.imageView.setVisibility(View.VISIBLE);
    }

    public void showTitle() {
        this.titleView.setVisibility(View.VISIBLE);
    }
}
