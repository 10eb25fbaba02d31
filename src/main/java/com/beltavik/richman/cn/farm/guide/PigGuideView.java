/*
 * Shows a new player's merge guide as a view built in code over the farm's board, with the tap
 * handling given to a GuideClickListener built from the guide's ten child views. fadeOutViews
 * takes those same views plus the view that was tapped, fades them all out together, then hides
 * this view and calls finishListener; PigFarmView passes its scheduleGuide here, so the timed hand
 * guide only starts once this guide has gone.
 */
package com.beltavik.richman.cn.farm.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.R;

import java.util.ArrayList;
import java.util.List;

import app.guide.view.GuideClickListener;
import app.guide.view.HideViewsOnEndListener;
import app.guide.view.OnFinishListener;

/**
 * A new player's first guide over the farm's board: how merging works. A tap anywhere fades it
 * out and tells the farm it is over.
 */
public class PigGuideView extends FrameLayout {
    /**
     * Runs once the fade-out has ended; PigFarmView passes scheduleGuide, which starts the timed
     * merge hint.
     */
    public OnFinishListener finishListener;

    public PigGuideView(Context context, OnFinishListener finishListener) {
        super(context);
        this.finishListener = finishListener;
        // The view is created in code rather than inflated, so it gets its fixed id here.
        setId(R.id.board_guide);
        inflate(context, R.layout.view_pig_guide, this);
        setOnClickListener(new GuideClickListener(this, findViewById(R.id.guide_hand), findViewById(R.id.guide_message),
                findViewById(R.id.guide_circle), findViewById(R.id.guide_dot), findViewById(R.id.guide_tap),
                findViewById(R.id.guide_glow), findViewById(R.id.guide_step), findViewById(R.id.guide_icon),
                findViewById(R.id.guide_frame), findViewById(R.id.guide_anim)));
    }

    public void fadeOutViews(ImageView hand, TextView message, ImageView circle, ImageView dot, ImageView tap,
                             ImageView glow, TextView step, ImageView icon, ImageView frame,
                             LottieAnimationView animation, View clicked) {
        // Clearing the listener first means a second tap during the 300 ms fade cannot start
        // another fade, which would call finishListener twice.
        clicked.setOnClickListener(null);
        List<Animator> fades = new ArrayList<>();
        for (View view : new View[]{hand, message, circle, dot, tap, glow, step, icon, frame, animation}) {
            // Each animator runs from the view's current alpha down to 0, so all ten views fade
            // over the same 300 ms.
            fades.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f));
        }
        AnimatorSet fadeOut = new AnimatorSet();
        fadeOut.playTogether(fades);
        fadeOut.setDuration(300);
        fadeOut.addListener(new HideViewsOnEndListener(this, animation, message, hand, icon, circle, dot, step, glow, tap, frame));
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE rather than just transparent, so the finished guide no longer sits over the
                // board taking its touches.
                setVisibility(GONE);
                finishListener.onFinish();
            }
        });
        fadeOut.start();
    }
}
