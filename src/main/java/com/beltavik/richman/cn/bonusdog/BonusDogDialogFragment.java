/*
 * Shows a dialog with today's bonus value and an animated guide image that opens BonusDogActivity
 * when tapped. show2 puts the value into the arguments, and onViewCreated formats it into the
 * title; if the arguments are missing, the dialog dismisses itself at once. onResume schedules
 * startGuideAnimation 500 ms later, and the animator then replays itself after a 500 ms pause. It
 * keeps looping until startExitAnimation clears the shared active flag and cancels it. Back
 * presses are ignored, so the close button and the guide tap are the only ways out. onDestroy then
 * asks the host PigFarmActivity to clear its guide-shown state.
 */
package com.beltavik.richman.cn.bonusdog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.farm.PigFarmActivity;

import android.animation.AnimatorListenerAdapter;
import app.util.Logger;
import app.stats.AnalyticsLogger;

public class BonusDogDialogFragment extends BaseDialogFragment {

    private ImageView guideImage;
    /**
     * Created lazily by startGuideAnimation; once set it is reused for every replay, so non-null
     * means the loop has already started.
     */
    private Animator guideAnimator;

    /**
     * Goes false once, on exit, and is checked at start, at animation end and inside the delayed
     * replay, so no path can restart the loop after closing.
     */
    private boolean active = true;

    public static void show2(FragmentManager fm, float todayBonusValue) {
        BonusDogDialogFragment bonusDogDialogFragment = new BonusDogDialogFragment();

        Bundle b = new Bundle();
        b.putFloat("todayBonusValue", todayBonusValue);
        bonusDogDialogFragment.setArguments(b);

        showDialog(bonusDogDialogFragment, fm, "BonusDogDialogFragment");

        // Logged each time show2 is called, right after the show request.
        GuideTracker.trackGuideShow();
    }

    @Override
    public void startExitAnimation() {
        // Must be cleared before cancel(): cancelling an Animator also fires onAnimationEnd, which
        // would otherwise post another replay.
        active = false;

        if (guideAnimator != null) {
            guideAnimator.cancel();
        }

        super.startExitAnimation();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_bonus_dog_dialog_fragment;
    }

    @Override
    public void onBackPressed() {
    }

    private void startGuideAnimation() {
        // Loaded and started at most once per instance, and not once the dialog is closing. Later
        // resumes leave the running loop alone instead of stacking a second animator.
        if (guideAnimator == null && active) {
            guideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.animator_bonus_dog_guide);
            guideAnimator.setTarget(guideImage);
            guideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!active) {
                        return;
                    }
                    // Replay the guide animation after a short pause while the dialog is active
                    guideImage.postDelayed(() -> {
                        // Checked again because the dialog may start closing during the 500 ms
                        // pause.
                        if (guideAnimator != null && active) {
                            guideAnimator.start();
                        }
                    }, 500);
                }
            });
            guideAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cast requires the host to be PigFarmActivity; any other host throws
        // ClassCastException here, while a detached fragment (null) is skipped.
        PigFarmActivity pigFarmActivity = (PigFarmActivity) getActivity();
        if (pigFarmActivity != null) {
            pigFarmActivity.clearBonusGuideShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume posts this, but the guard in startGuideAnimation makes later posts no-ops
        // while an animator exists.
        rootLayout.postDelayed(this::startGuideAnimation, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = getArguments();
        if (b == null) {
            Logger.log("FreeUpgradeDialogFragment dismiss because of the bundle is null!!!");
            dismissAllowingStateLoss();
            return;
        }

        float todayBonusValue = b.getFloat("todayBonusValue");

        TextView titleText = view.findViewById(R.id.bonus_dog_dialog_title);
        titleText.setText(String.format(getString(R.string.bonus_dog_dialog_title), todayBonusValue));

        View closeBtn = view.findViewById(R.id.bonus_dog_dialog_close);
        closeBtn.setOnClickListener((v) -> startExitAnimation());

        guideImage = view.findViewById(R.id.bonus_dog_dialog_guide);
        // Does nothing if the fragment is detached; otherwise it opens the bonus screen first,
        // then logs the click and runs the exit animation.
        guideImage.setOnClickListener((v) -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, BonusDogActivity.class));

                GuideTracker.trackGuideClick();

                startExitAnimation();
            }
        });
    }

    /**
     * Sends the show and click guide events with the tracking flag set.
     */
    private static class GuideTracker {
        public static void trackGuideShow() {
            AnalyticsLogger.logEventAndTrackFlag("BonusDog_Guide_Show", true);
        }

        public static void trackGuideClick() {
            AnalyticsLogger.logEventAndTrackFlag("BonusDog_Guide_Click", true);
        }
    }
}
