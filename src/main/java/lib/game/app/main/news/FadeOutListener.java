package lib.game.app.main.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.beltavik.richman.cn.news.NewsFeedsActivity;

/** Ends the brief popup's fade-out: the popup goes and is opaque again for its next showing. */
public class FadeOutListener extends AnimatorListenerAdapter {
    private final NewsFeedsActivity activity;

    public FadeOutListener(NewsFeedsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        NewsFeedsActivity.getPopupLayout(activity).setVisibility(android.view.View.GONE);
        NewsFeedsActivity.getPopupLayout(activity).setAlpha(1f);
    }
}
