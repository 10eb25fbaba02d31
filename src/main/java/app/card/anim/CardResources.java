/*
 * Provides sizing and bitmap lookup for the card scene. Each size is a dp value converted by
 * DensityUtil or a fixed ratio of another size, and each bitmap getter loads its drawable through
 * BitmapLoader at those pixel sizes. AnimatedCard's layout reads the card, badge, background and
 * label values. The ground getters lay out four columns and row spacing from the screen size.
 */
package app.card.anim;

import android.graphics.Bitmap;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.HSApplication;

import app.game.core.main.data.util.BitmapLoader;
import app.util.NumberFormatter;
import app.util.Logger;
import app.common.util.DensityUtil;

import java.util.concurrent.TimeUnit;

public class CardResources {
    public static int getSoundOffIconRes() {
        return R.drawable.box_icon_sound_off;
    }

    /**
     * TimeUnit turns 4000 ms into 4 s, so the reward is multiplied by 4 before formatting; for
     * example 2.5 becomes 10.
     */
    public static String formatReward(double reward) {
        return "" + NumberFormatter.formatNumber(reward * TimeUnit.MILLISECONDS.toSeconds(4000));
    }

    /**
     * Statuses 1, 2 and 7 each have their own sprite. Any other status is logged and falls back to
     * the status 1 sprite.
     */
    public static Bitmap getLockerBitmap(int status) {
        int width = (int) getLockerWidth();
        int height = (int) getLockerHeight();
        switch (status) {
            case 1:
                return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_locker_sprite_5, width, height);
            case 2:
                return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_locker_sprite_4, width, height);
            case 7:
                return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_locker_sprite_6, width, height);
        }
        Logger.log(status + "");
        return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_locker_sprite_5, width, height);
    }

    public static int getCount() {
        return 14;
    }

    public static Bitmap getBackgroundBitmap() {
        return BitmapLoader.getInstance().getBitmap(R.drawable.box_icon_connecting_tips_background, (int) getBackgroundWidth(), (int) getBackgroundHeight());
    }

    public static float getBackgroundHeight() {
        // This height and the others below are fixed multiples of a width, so each bitmap keeps
        // one aspect ratio at any density.
        return getBackgroundWidth() * 0.59859157f;
    }

    public static float getBackgroundWidth() {
        return DensityUtil.dpToPx(85.5f);
    }

    public static float getCardHeight() {
        return getCardWidth() * 1.1538461f;
    }

    public static float getCardBottomMargin() {
        return DensityUtil.dpToPx(6);
    }

    public static Bitmap getBadgeBitmap() {
        return BitmapLoader.getInstance().getBitmap(R.drawable.battery_days_, (int) getBadgeWidth(), (int) getBadgeHeight());
    }

    public static float getBadgeWidth() {
        return DensityUtil.dpToPx(19.6f);
    }

    public static float getBadgeHeight() {
        return getBadgeWidth() * 1.2173913f;
    }

    public static float getBadgeOffsetX() {
        return DensityUtil.dpToPx(7);
    }

    public static Bitmap getCardBitmap(int resId) {
        return BitmapLoader.getInstance().getBitmap(resId, (int) getCardWidth(), (int) getCardHeight());
    }

    public static float getCardWidth() {
        return DensityUtil.dpToPx(65f);
    }

    public static float getLockerWidth() {
        return DensityUtil.dpToPx(65f);
    }

    public static float getLockerHeight() {
        return getLockerWidth() * 1.0307692f;
    }

    public static float getLabelOffset() {
        // Distance from the frame bottom to the card centre, which AnimatedCard uses as the label
        // baseline.
        return getCardBottomMargin() + getCardHeight() / 2;
    }

    public static Bitmap getGroundBitmap() {
        return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_height_ground_29_51, (int) getGroundWidth(), (int) getGroundHeight());
    }

    public static float getGroundHeight() {
        return getGroundWidth() * 0.40201005f;
    }

    public static float getGroundWidth() {
        return DensityUtil.dpToPx(51.0f);
    }

    public static float getGroundTopOffset() {
        float height = DensityUtil.getScreenHeight(HSApplication.f());
        // Subtracts three row pitches and one ground height from the screen height, then scales
        // the remaining space.
        float ground = height - (getGroundRowSpacing() + getGroundHeight()) * 3.0f - getGroundHeight();
        return ground * 0.63745385f;
    }

    public static float getGroundHorizontalSpacing() {
        float width = DensityUtil.getScreenWidth(HSApplication.f());
        // Four ground tiles with five equal gaps: at 1080 px wide with 153 px tiles, each gap is
        // 93.6 px.
        return (width - getGroundWidth() * 4) / 5;
    }

    public static float getGroundRowSpacing() {
        // Chosen so that this spacing plus the ground height equals the card height plus its
        // bottom margin plus 5 dp, which is one row pitch.
        return getCardBottomMargin() + getCardHeight() + DensityUtil.dpToPx(5) - getGroundHeight();
    }

    public static float getBoxBackgroundWidth() {
        return DensityUtil.dpToPx(53f);
    }

    public static float getBoxBackgroundHeight() {
        return getBoxBackgroundWidth() * 1.13125f;
    }

    public static Bitmap getBoxBackgroundBitmap() {
        return BitmapLoader.getInstance().getBitmap(R.drawable.box_unique_bg_2, (int) getBoxBackgroundWidth(), (int) getBoxBackgroundHeight());
    }
}
