/*
 * Shows a bonus progress dialog with a three-second countdown. On close, it shrinks the dialog and
 * flies it toward an on-screen entry whose bounds the caller passes in. show3 stores the progress
 * fraction and the entry rectangle in the arguments; onCreate reads them and scales progress by
 * 100, and onViewCreated binds the title and progress bar. onResume posts countdownTask, which
 * ticks once per second and calls startExitAnimation at zero; onDestroy removes it. A static
 * ProgressAlertTracker keeps how the dialog was closed ("auto" from the countdown, "back" from the
 * back key) and sends it with the close event from onDestroy.
 */
package com.beltavik.richman.cn.bonusdog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

import android.animation.AnimatorListenerAdapter;
import app.stats.AnalyticsLogger;
import app.autopilot.topic.ThreadUtils;

public class BonusDogProgressDialogFragment extends BaseDialogFragment {

    private static final String KEY_PROGRESS_VALUE = "bonus_dog_progress_value";

    private static final String KEY_ENTRY_LEFT = "bonus_dog_entry_left";
    private static final String KEY_ENTRY_TOP = "bonus_dog_entry_top";
    private static final String KEY_ENTRY_RIGHT = "bonus_dog_entry_right";
    private static final String KEY_ENTRY_BOTTOM = "bonus_dog_entry_bottom";

    private float progressValue;
    private int entryLeft;
    private int entryTop;
    private int entryRight;
    private int entryBottom;

    /**
     * Counts down from 3: the first tick shows 2, the second shows 1, and the third reaches 0 and
     * exits, so an untouched dialog closes about three seconds after resuming.
     */
    private int countdown = 3;
    private TextView countdownText;

    private ConstraintLayout dialogLayout;
    private ImageView entryImage;


    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement, so the value is tested after it drops; reaching zero stops the
            // reposting, which ends the loop.
            if (--countdown <= 0) {
                startExitAnimation();

                // Set after the exit starts; the close event reads it later in onDestroy, after
                // the dismissal.
                ProgressAlertTracker.changeProgressType("auto");
            } else {
                countdownText.setText(String.valueOf(countdown));
                ThreadUtils.postDelayed(this, 1000);
            }
        }
    };


    public static void show3(FragmentManager fm, float progressValue, int entryLeft, int entryTop,
                             int entryRight, int entryBottom) {
        BonusDogProgressDialogFragment progressDialogFragment = new BonusDogProgressDialogFragment();

        Bundle b = new Bundle();
        b.putFloat(KEY_PROGRESS_VALUE, progressValue);

        b.putInt(KEY_ENTRY_LEFT, entryLeft);
        b.putInt(KEY_ENTRY_TOP, entryTop);
        b.putInt(KEY_ENTRY_RIGHT, entryRight);
        b.putInt(KEY_ENTRY_BOTTOM, entryBottom);
        progressDialogFragment.setArguments(b);

        showDialog(progressDialogFragment, fm, "BonusDogProgressDialogFragment");
    }

    @Override
    public void startExitAnimation() {
        // Bounds of entryImage relative to its parent give the animation's starting centre.
        int dl = entryImage.getLeft();
        int dt = entryImage.getTop();
        int dr = entryImage.getRight();
        int db = entryImage.getBottom();

        // Move the dialog towards the center of the bonus dog entry while shrinking it
        int targetX = (entryLeft + entryRight) >> 1;
        int targetY = (entryTop + entryBottom) >> 1;
        int originX = (dl + dr) >> 1;
        int originY = (dt + db) >> 1;

        // With image bounds 40..140 (originX 90, width 100) and targetX 200, translationX = 200 −
        // 90 − 10 = 100. For Y, entry 500..600 gives 550, and image 20..120 gives originY 70 and
        // height 100, so 550 − 70 + 50 = 530. The int cast truncates toward zero.
        int translationX = (int) (targetX - originX - (dr - dl) * 0.1);
        int translationY = (int) (targetY - originY + (db - dt) * 0.5);

        PropertyValuesHolder translateHolderX = PropertyValuesHolder.ofFloat("translationX", 0, translationX);
        PropertyValuesHolder translateHolderY = PropertyValuesHolder.ofFloat("translationY", 0, translationY);
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.2f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.2f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(dialogLayout,
                translateHolderX, translateHolderY, scaleHolderX, scaleHolderY);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        // A 300 ms accelerating move to 20% scale; the dialog is dismissed only when the animation
        // ends, so it stays on screen until then.
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAllowingStateLoss();
            }
        });
        objectAnimator.start();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_bonus_dog_progress_dialog;
    }

    @Override
    public void onBackPressed() {
        // Records "back" before the base class handles the key, so the close event reports it.
        ProgressAlertTracker.changeProgressType("back");

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Without arguments, progress and the entry rectangle keep their zero defaults, and no
        // show event is logged.
        if (b == null) {
            return;
        }

        // Turns a fraction into a percent: for example, 0.42 becomes 42.0, which the title format
        // and the progress bar both use.
        progressValue = b.getFloat(KEY_PROGRESS_VALUE) * 100;

        entryLeft = b.getInt(KEY_ENTRY_LEFT);
        entryTop = b.getInt(KEY_ENTRY_TOP);
        entryRight = b.getInt(KEY_ENTRY_RIGHT);
        entryBottom = b.getInt(KEY_ENTRY_BOTTOM);

        ProgressAlertTracker.onShow();
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the task cannot touch the views or start an exit after
        // destruction.
        ThreadUtils.removeCallbacks(countdownTask);

        ProgressAlertTracker.onClose();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes before posting so that repeated resumes leave a single pending tick, not several
        // running at once.
        ThreadUtils.removeCallbacks(countdownTask);
        ThreadUtils.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBackgroundColorRes(R.color.bottom_bar_bg);

        countdownText = view.findViewById(R.id.bonus_dog_countdown_text);
        entryImage = view.findViewById(R.id.bonus_dog_progress_dog);
        dialogLayout = view.findViewById(R.id.root_layout);

        TextView titleView = view.findViewById(R.id.title_text);
        titleView.setText(String.format(getString(R.string.bonus_dog_progress_title), progressValue));

        ProgressBar progressBar = view.findViewById(R.id.progress);
        // The cast truncates, so 42.7 shows as 42 on the bar, while the title gets the float
        // value.
        progressBar.setProgress((int) progressValue);
    }


    private static class ProgressAlertTracker {
        /**
         * Static, so it is shared by every instance and keeps its value between dialogs; the
         * initial value is "auto".
         */
        private static String progressType = "auto";

        public static void setProgressType(String progressType) {
            ProgressAlertTracker.progressType = progressType;
        }

        public static void onShow() {
            trackShow();
        }

        public static void onClose() {
            trackClose();
        }

        public static void changeProgressType(String targetType) {
            setProgressType(targetType);
        }

        private static void trackShow() {
            AnalyticsLogger.logEventAndTrackFlag("BonusDog_ProgressAlert_Show", true);
        }

        private static void trackClose() {
            // The close event carries the recorded close type as bonus_progress_type.
            AnalyticsLogger.logEventAndTrackPairs("BonusDog_ProgressAlert_Close", true,
                    "bonus_progress_type", progressType);
        }
    }
}
