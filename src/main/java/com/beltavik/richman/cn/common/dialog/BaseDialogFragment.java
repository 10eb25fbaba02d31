/*
 * Builds full-screen dialog fragments that draw a subclass layout over a dimming background inside
 * a shared ConstraintLayout, and animates both in and out. onCreateView inflates the frame and
 * places the subclass content above the container slot. onActivityCreated then attaches that view
 * to the dialog by hand, hides the system UI, routes the back key to the exit animation and starts
 * the enter animation. The exit animation dismisses the fragment when the content animator ends,
 * and onDestroyView cancels and drops every animator. onNotification plays coin earning animations
 * toward positions supplied by a PigGameState activity.
 */
package com.beltavik.richman.cn.common.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.AnimatorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beltavik.richman.cn.R;

import app.earning.anim.EarningAnimator;
import app.earning.anim.RewardType;
import app.farm.PigGameState;
import app.game.core.main.common.util.WindowHelper;
import app.util.Logger;
import framework.notification.NotificationListener;
import framework.bundle.EventParams;

public abstract class BaseDialogFragment extends DialogFragment implements NotificationListener {

    /**
     * Removes any fragment already registered under the same tag in the same transaction, so
     * showing twice with one tag replaces the earlier dialog rather than stacking a second one.
     */
    public static void showDialog(final DialogFragment fragment, final FragmentManager fm, final String tag) {
        final FragmentTransaction transaction = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }
        fragment.show(transaction, tag);
    }

    /**
     * These are set in onCreateView: the inflated frame, the subclass layout added to it, and the
     * dimming background. They are null before that, and the animation methods expect them to be
     * set.
     */
    public ConstraintLayout rootLayout;
    public View contentView;
    public View backgroundView;

    /**
     * Each animator is loaded on first use and then reused; cancelAnimations sets them back to
     * null, so the next run loads them again.
     */
    public Animator contentFadeIn;
    public Animator backgroundFadeIn;
    public Animator contentFadeOut;
    public Animator backgroundFadeOut;

    /**
     * stopped follows onStart and onStop. destroyed is cleared in onCreateView and set in
     * onDestroyView, so it tells whether the view hierarchy is gone.
     */
    public boolean stopped = false;
    public boolean destroyed;

    /**
     * These are the animator resource ids read when each animator is first loaded. A change
     * through the setters does not touch an animator already loaded until cancelAnimations clears
     * it.
     */
    public int contentEnterAnim = R.animator.dialog_content_enter;
    public int backgroundEnterAnim = R.animator.dialog_background_enter;
    public int contentExitAnim = R.animator.dialog_content_exit;
    public int backgroundExitAnim = R.animator.dialog_background_exit;

    public Dialog dialog;
    /**
     * Set only when the host activity implements PigGameState; otherwise it stays null and the
     * earning notifications do nothing.
     */
    public PigGameState listener;
    public EarningAnimator earningAnimator;
    public FrameLayout containerLayout;

    public void hideRootLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    public abstract @LayoutRes
    int getLayoutRes();

    /**
     * Inflates the animator from the fragment's context and targets it at the given view, so each
     * call returns a new, unstarted animator.
     */
    public final Animator loadAnimator(final View target, final @AnimatorRes int resId) {
        final Animator animator = AnimatorInflater.loadAnimator(getContext(), resId);
        animator.setTarget(target);
        return animator;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void onBackPressed() {
        startExitAnimation();
    }

    public void startEnterAnimation() {
        // A detached fragment has no context to inflate animators from, so it dismisses itself
        // instead of animating.
        if (getContext() == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (contentFadeIn == null) {
            contentFadeIn = loadAnimator(contentView, contentEnterAnim);
        }
        if (backgroundFadeIn == null) {
            backgroundFadeIn = loadAnimator(backgroundView, backgroundEnterAnim);
        }
        // All three views are made visible before starting, because onCreateView leaves the
        // content and background invisible and hideRootLayout may have set the root to gone.
        rootLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);

        contentFadeIn.start();
        backgroundFadeIn.start();

    }

    public void startExitAnimation() {
        if (contentFadeOut == null) {
            contentFadeOut = loadAnimator(contentView, contentExitAnim);
        }
        // Clearing the listeners first stops repeated exit calls on the reused animator from
        // stacking several dismiss callbacks.
        contentFadeOut.removeAllListeners();
        contentFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Only the end of the content animator triggers dismissal, so its duration decides
                // when the dialog closes, whatever the background animator is doing.
                dismissAllowingStateLoss();
                backgroundView.setVisibility(View.INVISIBLE);
                contentView.setVisibility(View.INVISIBLE);
            }
        });

        if (backgroundFadeOut == null) {
            backgroundFadeOut = loadAnimator(backgroundView, backgroundExitAnim);
        }

        contentFadeOut.start();
        backgroundFadeOut.start();

    }

    /**
     * Called from onDestroyView so that no animation keeps running against views that are being
     * torn down.
     */
    public final void cancelAnimations() {

        if (contentFadeIn != null) {
            contentFadeIn.cancel();
            contentFadeIn = null;
        }

        if (contentFadeOut != null) {
            contentFadeOut.cancel();
            contentFadeOut = null;
        }

        if (backgroundFadeIn != null) {
            backgroundFadeIn.cancel();
            backgroundFadeIn = null;
        }
        if (backgroundFadeOut != null) {
            backgroundFadeOut.cancel();
            backgroundFadeOut = null;
        }
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable final Bundle savedInstanceState) {
        // Keep the base class from setting up the dialog content; it is done here instead
        if (getShowsDialog()) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);

        // Turned back on as soon as the base call has run, so only that call sees it off.
        setShowsDialog(true);

        dialog = getDialog();

        final View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                Logger.log("DialogFragment can not be attached to a container view");
            }
            dialog.setContentView(view);
        }
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            dialog.setOwnerActivity(activity);
        }
        if (savedInstanceState != null) {
            // Reads the key under which the support DialogFragment saves its dialog state, so a
            // recreated dialog gets back its own saved state.
            final Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState);
            }
        }

        if (activity instanceof PigGameState) {
            listener = (PigGameState) activity;
        }

        final Window window = dialog.getWindow();
        if (window != null) {

            // Not focusable until resumed, so the system UI stays hidden while showing
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowHelper.hideSystemUi(window);
            WindowHelper.setLayoutFullscreen(window);

            // Whenever a visibility change reports the fullscreen flag cleared, the system UI is
            // hidden again, which keeps the dialog full screen.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(final int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        WindowHelper.hideSystemUi(window);
                    }
                }
            });
        }

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {

            // Acts on key release only and consumes the back key, so the dialog, which is not
            // cancelable, closes through the exit animation instead.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
            return false;
        });
        startEnterAnimation();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the full-screen app theme. Because the dialog is not cancelable, the platform does
        // not close it on back or on an outside touch, which leaves back to the key listener.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        destroyed = false;
        // The container is passed only for layout params and the frame is not attached to it,
        // because onActivityCreated puts the view into the dialog by hand.
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.constraint_layer_dialog_fragment, container, false);
        backgroundView = rootLayout.findViewById(R.id.dialog_background);
        backgroundView.setVisibility(View.INVISIBLE);

        containerLayout = rootLayout.findViewById(R.id.layout_container);
        containerLayout.setVisibility(View.GONE);

        // Inflated against rootLayout so the view gets ConstraintLayout params, which the cast
        // below relies on.
        contentView = inflater.inflate(getLayoutRes(), rootLayout, false);

        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        // Pins the content to the parent's left, right and top and ends it above the container
        // slot, so anything shown in that slot sits below the content.
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToTop = containerLayout.getId();

        contentView.setLayoutParams(layoutParams);

        contentView.setVisibility(View.INVISIBLE);
        rootLayout.addView(contentView);

        earningAnimator = new EarningAnimator(rootLayout);

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        // Removing the key listener and dropping the dialog reference means the dialog no longer
        // calls into this fragment after its view is gone.
        if (dialog != null) {
            dialog.setOnKeyListener(null);
            dialog = null;
        }

        cancelAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expects dialog to have been set in onActivityCreated. Clearing the flag here lets the
        // dialog take key input, such as back, once it is resumed.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public int show(final FragmentTransaction transaction, final String tag) {
        // Commits with state loss allowed, so showing after the activity has saved its state does
        // not throw, though the transaction may then be lost on restore.
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void onNotification(final String notification, final EventParams args) {

        if (destroyed) {
            return;
        }
        // Both cases take their target position from the PigGameState activity and fall back to
        // 0,0 when it returns null. Any other notification name is ignored.
        switch (notification) {
            case "NOTIFICATION_COIN_EARNING_ANIM": {
                if (earningAnimator == null) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                int x = 0, y = 0;
                final Pair<Integer, Integer> earningPos = listener.getCoinEarning();
                if (earningPos != null) {
                    x = earningPos.first;
                    y = earningPos.second;
                }

                earningAnimator.startEarningAtCenter(R.drawable.icon_coin, RewardType.COIN, x, y);
                break;
            }
            case "NOTIFICATION_PIG_VALUE_EARNING_ANIM": {
                if (earningAnimator == null) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                int x = 0, y = 0;
                final Pair<Integer, Integer> earningPos = listener.getPigValueEarning();
                if (earningPos != null) {
                    x = earningPos.first;
                    y = earningPos.second;
                }

                earningAnimator.startEarningAtCenter(R.drawable.icon_coin_coin, RewardType.PIG_VALUE, x, y);
                break;
            }
        }
    }

    public void setContentEnterAnim(final int contentEnterAnim) {
        this.contentEnterAnim = contentEnterAnim;
    }

    public void setBackgroundEnterAnim(final int backgroundEnterAnim) {
        this.backgroundEnterAnim = backgroundEnterAnim;
    }

    public void setContentExitAnim(final int contentExitAnim) {
        this.contentExitAnim = contentExitAnim;
    }

    public void setBackgroundExitAnim(final int backgroundExitAnim) {
        this.backgroundExitAnim = backgroundExitAnim;
    }

    /**
     * Takes a color resource id, not a color value, and does nothing until onCreateView has built
     * the background.
     */
    public void setBackgroundColorRes(int backgroundColor) {
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(getResources().getColor(backgroundColor));
        }
    }
}
