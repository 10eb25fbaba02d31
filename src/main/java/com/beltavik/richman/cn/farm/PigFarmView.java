package com.beltavik.richman.cn.farm;

import android.content.Context;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.drwable.DrawableView;
import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.common.http.api.bean.PropRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.RedPacketPropRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportPigStatusBean;
import com.beltavik.richman.cn.farm.guide.PigGuideView;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiService;
import app.api.model.Callback;
import app.autopilot.topic.ThreadUtils;
import app.card.anim.PigContainer;
import app.card.anim.TreasureListener;
import app.config.PlayGuideConfig;
import app.config2.ConfigManager;
import app.farm.PageTracker;
import app.guide.view.HandGuideAnimator;
import app.util.DecimalFormatter;
import app.util.NumberFormatter;
import app.util.PigFarmState;
import app.util.ToastUtil;

/**
 * The farm's board area: the merge board (PigContainer) drawn through a DrawableView, with its
 * recycle spot and its guides, kept in step with the server. Also the texts of the farm's amounts.
 */
public class PigFarmView extends FrameLayout implements TreasureListener {
    public DrawableView boardView;
    public View recycleView;
    public ConstraintLayout guideLayer;
    public HandGuideAnimator handGuide;
    public PigContainer container;
    public PigFarmActivity farm;
    public PigStatusBean.DataBean status;
    public boolean started;
    public final Runnable guideTask = this::showMergeGuide;

    public PigFarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pig_farm_board, this);
        setClipChildren(false);
        boardView = findViewById(R.id.board_drawable);
        recycleView = findViewById(R.id.board_recycle);
        guideLayer = findViewById(R.id.board_guide_layer);
        handGuide = new HandGuideAnimator(guideLayer);
    }

    /** Coins, as whole numbers. */
    public static String toText(int coins) {
        return String.valueOf(coins);
    }

    /** Pig value, shortened with a unit from 1000 up (1234567 gives "1.23m"). */
    public static String formatAmount(double amount) {
        return NumberFormatter.formatNumber(amount);
    }

    /** Cash, with two decimals. */
    public static String formatMoney(double money) {
        return DecimalFormatter.formatTwoDecimals(money);
    }

    /** Builds the farm's board; its animals come with the farm's status. */
    public void setUp(PigFarmActivity farm) {
        this.farm = farm;
        container = new PigContainer(boardView, farm);
        container.setBoxListener(this);
        boardView.addShapes(container.getCells());
    }

    /** The farm's status from the server. */
    public void setStatus(PigStatusBean.DataBean status) {
        this.status = status;
        showPigs();
    }

    /** Whether the server lets red packets appear on the board. */
    public boolean isRedPacketEnabled() {
        return status != null && status.getRed_envelope() != null && status.getRed_envelope().isEnabled();
    }

    /**
     * Puts the status's animals, props and boxes on the board once the config (their grades) is
     * there; the first time also starts the board: breathing, timed props, red packets, the
     * period's gift boxes and the guides.
     */
    public void showPigs() {
        if (status == null || !ConfigManager.getInstance().hasConfig()) {
            return;
        }
        container.setPigList(status.getDog_info_list());
        if (started) {
            return;
        }
        started = true;
        ConfigManager.getInstance().refreshLimitTimes(null);
        container.hideAll();
        container.reset();
        container.moveTo(0, status.getRemain_dogs());
        if (status.isGuide_needed() && PlayGuideConfig.isPlayGuideSwitch()) {
            addView(new PigGuideView(getContext(), this::scheduleGuide));
        } else {
            scheduleGuide();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (container == null) {
            return;
        }
        if (visibility == VISIBLE) {
            boardView.startAnimation();
            if (started) {
                container.hideAll();
                container.scheduleTreasureBox();
                scheduleGuide();
            }
        } else {
            boardView.stopAnimation();
            container.onStop();
            stopGuide();
            if (started) {
                report();
            }
        }
    }

    /** After the player has left the board alone a while, a hand shows two animals to merge. */
    public void scheduleGuide() {
        ThreadUtils.removeCallbacks(guideTask);
        if (PlayGuideConfig.isPlayGuideSwitch()) {
            ThreadUtils.postDelayed(guideTask, HandGuideAnimator.getTimeoutMillis());
        }
    }

    public void showMergeGuide() {
        HandGuideAnimator.GuidePath path = container.getPigStatus();
        if (path != null && !handGuide.isGuideActive()) {
            HandGuideAnimator.GuideStats.setSource("merge");
            handGuide.playFromPath(path);
        }
    }

    public void stopGuide() {
        ThreadUtils.removeCallbacks(guideTask);
        handGuide.stopAll();
    }

    /** Tells the server what the board holds, and the player's pig value. */
    public void report() {
        report(() -> {
        });
    }

    /** As report(), then runs the follow-up once the server has answered. */
    public void report(Runnable reported) {
        JSONObject json = new JSONObject();
        try {
            json.put("dog_info_list", container.getPigJson());
            json.put("total_dog_value", farm.pigValue);
        } catch (JSONException e) {
            return;
        }
        ApiService.getInstance().reportPigStatus(json.toString(), new Callback<ReportPigStatusBean>() {
            @Override
            public void onSuccess(ReportPigStatusBean bean) {
                PigFarmState.getInstance().setReportStatusCode(bean.getCode());
                reported.run();
            }

            @Override
            public void onFailure(String error) {
                reported.run();
            }
        });
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onPigHit(int level) {
        stopGuide();
    }

    @Override
    public void onBoundsChanged(RectF rect, boolean init) {
        PlayGuideConfig.reportRedPacketGuideShow();
        handGuide.playAt((int) rect.centerX(), (int) rect.centerY());
    }

    @Override
    public void onReset() {
        scheduleGuide();
    }

    /** A merge made an animal of that level: a new highest level is the farm's to reward. */
    @Override
    public void onPosition(int position, int level) {
        farm.raiseHighestGrade(level);
        report();
    }

    /** An animal dropped on the recycle spot: its recycle price joins the pig value. */
    @Override
    public void onCatch(int level) {
        PageTracker.updatePigValue(ConfigManager.getInstance().getDogLevelInfo(level).getRecyclePrice(), true);
        report();
    }

    /** A prop was tapped: its reward from the server (a red packet's, or its coins or pig value). */
    @Override
    public void onProgress(int propId, double amount) {
        if (propId == 7) {
            ApiService.getInstance().fetchRedPacketPropReward(new Callback<RedPacketPropRewardBean>() {
                @Override
                public void onSuccess(RedPacketPropRewardBean bean) {
                    if (bean.getCode() != 0) {
                        ToastUtil.show(R.string.board_reward_failed);
                    }
                    report(farm::refreshStatus);
                }

                @Override
                public void onFailure(String error) {
                    rewarded(false);
                }
            });
            return;
        }
        ApiService.getInstance().claimPropReward(propId, amount, new Callback<PropRewardBean>() {
            @Override
            public void onSuccess(PropRewardBean bean) {
                if (bean.getCode() == 0) {
                    ConfigManager.getInstance().decrementPropTimes();
                    if (propId == 1) {
                        PageTracker.updateCoin(farm.coins + (int) amount, true);
                    } else {
                        PageTracker.updatePigValue(amount, true);
                    }
                }
                rewarded(bean.getCode() == 0);
            }

            @Override
            public void onFailure(String error) {
                rewarded(false);
            }
        });
    }

    /** After a prop's claim: the board without it goes to the server; a refused claim is told. */
    private void rewarded(boolean ok) {
        if (!ok) {
            ToastUtil.show(R.string.board_reward_failed);
        }
        report();
    }

    @Override
    public void onLevel(int level) {
        ToastUtil.show(R.string.could_not_recycle_highest_pig);
    }

    @Override
    public void onCloseAll() {
    }

    /** A bought pig stands on the board: the server learns where, then the farm shows its coins and prices. */
    @Override
    public void onCount(int level) {
        report(farm::refreshStatus);
    }

    @Override
    public void onFinish() {
    }

    /** The recycle spot, where the board draws. */
    @Override
    public RectF getTargetBounds() {
        float top = boardView.getTop();
        return new RectF(recycleView.getLeft(), recycleView.getTop() - top, recycleView.getRight(), recycleView.getBottom() - top);
    }
}
