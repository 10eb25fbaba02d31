/*
 * Plays a burst of eight reward icons that spring out from the view's centre and fly to a fixed
 * target point, reporting progress as each one lands. start posts its work so the view has been
 * laid out, then builds one staggered RewardAnimator per icon and hooks each to onArrived. onDraw
 * paints every flight at its current position, scale and alpha from one shared drawable, and keeps
 * requesting frames until all have arrived. The listener gets onStart, then onProgress on each
 * arrival, then onEnd after the last.
 */
package app.earning.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Coins (or other reward icons) burst out of the middle of the view and fly, one after another,
 * to (endX, endY). Progress is the share of icons that have arrived; the end comes with the last.
 */
public class EarningAnimationView extends View {
    /**
     * Icons per burst. Progress steps are 1/COUNT, so 8 gives 0.125, 0.25 and so on up to 1.0.
     */
    private static final int COUNT = 8;

    private final Drawable icon;
    private final int endX;
    private final int endY;
    private final int size;
    private final List<RewardAnimator> flights = new ArrayList<>();
    private EarningAnimationListener listener;
    private int arrived;

    public EarningAnimationView(Context context, int iconRes, int endX, int endY) {
        super(context);
        // mutate() gives this view its own drawable state, so setting alpha while drawing doesn't
        // change other users of the same resource.
        icon = ContextCompat.getDrawable(context, iconRes).mutate();
        this.endX = endX;
        this.endY = endY;
        // Icons are drawn at half the platform launcher-icon size, then scaled by each flight's
        // current scale.
        size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 2;
    }

    public void setAllEarningEndListener(EarningAnimationListener listener) {
        this.listener = listener;
    }

    /** Starts once the view has its size. */
    public void start() {
        // Posting delays the work until after layout, so getWidth and getHeight give the real
        // centre rather than 0.
        post(() -> {
            if (listener != null) {
                listener.onStart();
            }
            Random random = new Random();
            for (int i = 0; i < COUNT; i++) {
                // Each icon gets a random spread of -60 to 60 on each axis (nextInt(121) gives 0
                // to 120, minus 60), and i * 40 staggers the flights, so the last one (i = 7)
                // starts 280 after the first.
                RewardAnimator flight = new RewardAnimator.Builder()
                        .setStart(getWidth() / 2, getHeight() / 2)
                        .setEnd(endX, endY)
                        .setOffsetAndAlpha(new int[]{0, 255}, 0, 200, random.nextInt(121) - 60, random.nextInt(121) - 60, new float[]{0.4f, 1f}, 300)
                        .setScaleAnimation(new float[]{1f, 1.2f, 1f}, 200)
                        .setScaleAndMove(0.6f, -55, 400, i * 40L)
                        .setInterpolator(new DecelerateInterpolator())
                        .build();
                flight.setListener(this::onArrived);
                flights.add(flight);
                flight.start(0);
            }
            // This one invalidate starts the draw loop, and onDraw keeps it going.
            invalidate();
        });
    }

    private void onArrived() {
        arrived++;
        if (listener != null) {
            // Float division: for example, 3 arrivals report 0.375.
            listener.onProgress(arrived / (float) COUNT);
            if (arrived == COUNT) {
                listener.onEnd();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RewardAnimator flight : flights) {
            // Half the drawn side. For example, size 48 at scale 1.2 gives (int) 28.8, which is
            // 28.
            int half = (int) (size * flight.getScale() / 2);
            icon.setBounds(flight.getX() - half, flight.getY() - half, flight.getX() + half, flight.getY() + half);
            // The single drawable is reused for every icon, so its bounds and alpha are reset
            // right before each draw.
            icon.setAlpha((int) flight.getAlpha());
            icon.draw(canvas);
        }
        // Frames stop after the last arrival, leaving the icons drawn where their flights ended.
        if (arrived < COUNT) {
            postInvalidateOnAnimation();
        }
    }
}
