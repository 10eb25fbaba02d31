/*
 * Keeps a fixed board of 14 cells (rows of 3, 4, 4 and 3) that can hold merge cards (pigs), reward
 * props or gift boxes, and drives what happens to them. A drag starts in addBox, which highlights
 * same-level pigs, and ends in addBoxAt, which finds the nearest cell and then collects the pig in
 * the merge area, moves it, swaps it or merges it through swapOrMerge. After a merge, placeGrade
 * tries to refill the freed cell with a red packet, then a prop, then a gift box. Three
 * self-reposting runnables (continuous spawning, interval treasure boxes, periodic props) share
 * the static TreasureBox.PigCounter counters and the treasureBoxPending and isFreeDogEnabled
 * flags, and onStop cancels two of them. The board can be rebuilt from server beans with
 * setPigList and saved back with getPigJson.
 */
package app.card.anim;

import com.beltavik.richman.cn.R;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Pair;

import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.ihs.app.framework.HSApplication;

import app.attribution.AppsFlyerSdk;
import app.common.util.DensityUtil;
import lib.commons.FontLoader;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;
import app.main.client.game.Reporter;
import app.config.FreeScoreConfig;
import app.config.PlayGuideConfig;
import app.api.ApiService;
import app.drawing.RenderHost;
import app.config2.ConfigManager;
import app.stats.AnalyticsLogger;
import app.util.ToastUtil;
import app.farm.PigGameState;
import app.farm.PropRewardHelper;
import app.farm.SoundManager;
import app.guide.view.HandGuideAnimator;
import app.redpacket.RedPacketHelper;
import app.util.Logger;
import app.tracking.Analytics;

import app.remoteconfig.RemoteConfig;
import ads.manager.abtest.AnalyticsHub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猪猪卡牌容器：管理卡牌的出生、合成、展开等核心行为。
 */
public class PigContainer implements TreasureController {

    /** 动画场景渲染上下文 */
    public RenderHost animator;

    /** 自由生成定时器是否启用 */
    public boolean isFreeDogEnabled = false;

    /** 定时生成道具的任务 */
    public Runnable freeDogRunnable;

    /** 猪猪信息绘制画笔 */
    public Paint bitmapPaint;

    /** 道具文字画笔 */
    public TextPaint countPaint;

    /**
     * Shared by every merge card from createMergeCell, where it is handed over as the subtitle
     * paint; strokePaint copies its text size and typeface.
     */
    public TextPaint titlePaint;

    /**
     * Handed to merge cards as their title paint: 12dp white fill in the loaded condensed font.
     */
    public TextPaint labelPaint;

    /**
     * Outline paint for merge cards, drawn as an 8 px dark orange stroke at titlePaint's size so
     * the outline lines up with that text.
     */
    public TextPaint strokePaint;

    /** 合成目标区域 */
    public RectF bounds;

    /**
     * Set through setBoxListener. Most callbacks check it for null first, and ensureBounds cannot
     * fetch the merge target area until it is set.
     */
    public TreasureListener listener;

    /**
     * Supplies the highest unlocked grade, the stage and the red-packet permission that the
     * spawning and merge rules read.
     */
    public PigGameState gameState;

    /**
     * Spends the continuous spawn count one gift box at a time, 200 ms apart, each placed in the
     * first empty cell. isPigAvailable does the placing and the decrement.
     */
    public Runnable autoMergeRunnable = new Runnable() {
        @Override
        public void run() {
            //生成一个猪猪开启自动合成

            boolean result = isPigAvailable(-1);
            //判断是否还有解锁次数
            if (TreasureBox.PigCounter.getContinuousCount() <= 0) {
                // The count is read after the placement attempt, so the last box placed ends the
                // chain here instead of posting one more empty run.
                return;
            }
            // If the board is full no box is placed and the chain stops, even though continuous
            // count is left over; a later isPigAvailable call, for example after a merge-area
            // drop, can still spend it.
            if (result) {
                ThreadUtils.postDelayed(this, 200L);
            }
        }
    };

    /**
     * True while treasureBoxRunnable is queued or running. It keeps scheduleTreasureBox and moveTo
     * from starting a second chain, and the runnable returns at once when it is cleared, which is
     * how stopTreasureBox cancels a run that was already dispatched.
     */
    public boolean treasureBoxPending = false;

    /**
     * Places one interval gift box per run until the interval count runs out or a placement fails.
     * The delay between runs is IntervalSecond from remote config, converted to milliseconds.
     */
    public Runnable treasureBoxRunnable = new Runnable() {
        @Override
        public void run() {
            //生成一个猪猪开启礼盒打开

            if (!treasureBoxPending) {
                return;
            }
            // tryIntervalReward decrements the interval count before it tries to place, so a run
            // on a full board still spends one and also sets continuous count to 1 so the box is
            // given later.
            boolean result = tryIntervalReward();
            if (result) {
                //判断是否还有保底局数
                if (TreasureBox.PigCounter.getIntervalCount() <= 0) {
                    treasureBoxPending = false;
                    return;
                }
                // Reposted with the same remote-config delay that scheduleTreasureBox uses for the
                // first run.
                ThreadUtils.postDelayed(this, TimeUnit.SECONDS.toMillis(RemoteConfig
                        .getInt(20, new String[]{"Application", "TreasureBox", "IntervalSecond"})));
            } else {
                // A failed placement ends the chain and clears the flag, so scheduleTreasureBox
                // can start it again later.
                treasureBoxPending = false;
            }
        }
    };

    /** 所有卡位 */
    public List<BoxContainer> cells;

    /** 点击范围排除的坐标 */
    public List<Integer> excludedCoordinates = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param animator    动画场景
     * @param gameState   猪猪状态
     */
    public PigContainer(RenderHost animator, PigGameState gameState) {
        this.animator = animator;
        this.gameState = gameState;
        // This single bitmap paint is passed to every cell, card, reward and gift box built here,
        // so a change to it shows everywhere.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        cells = new ArrayList<>(CardResources.getCount());

        // All three fill text paints use this typeface; strokePaint gets it by copying titlePaint.
        Typeface typeface = FontLoader.load("AsapCondensed-SemiBold.ttf");
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtil.dpToPx(12.0f));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTypeface(typeface);
        labelPaint.setStyle(Paint.Style.FILL);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(typeface);
        titlePaint.setTextSize(DensityUtil.dpToPx(16.0f));
        titlePaint.setColor(Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);

        // No anti-alias is set on the outline paint, unlike the fill paints.
        strokePaint = new TextPaint();
        strokePaint.setTextSize(titlePaint.getTextSize());
        strokePaint.setTypeface(titlePaint.getTypeface());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff934105);
        strokePaint.setStrokeWidth(8);

        countPaint = new TextPaint();
        countPaint.setAntiAlias(true);
        countPaint.setTextSize(DensityUtil.dpToPx(15.f));
        countPaint.setColor(Color.WHITE);
        countPaint.setTypeface(typeface);
        countPaint.setStyle(Paint.Style.FILL);

        // Must run after bitmapPaint exists, because every BoxContainer is built with it.
        initCells();
    }

    /**
     * 是否没有排除的坐标
     *
     * @return
     */
    public final boolean noExcludedCoordinates() {
        int size = excludedCoordinates.size();
        if (size != 0) {
            return false;
        }
        return true;
    }

    /**
     * 清空锁定的卡位坐标
     */
    public void clearExcludedCoordinates() {
        excludedCoordinates.clear();
    }

    /**
     * 停止定时生成道具
     */
    public final void stopFreeDog() {
        // Clearing the flag makes a run that is already dispatched return early, and
        // removeCallbacks drops the queued one. freeDogRunnable stays null until stopAnimation has
        // created it.
        isFreeDogEnabled = false;
        Runnable runnable = freeDogRunnable;
        if (runnable != null) {
            ThreadUtils.removeCallbacks(runnable);
        }
    }

    /**
     * 停止开礼盒的逻辑
     */
    public final void stopTreasureBox() {
        // Clearing treasureBoxPending first means that even a run already dispatched returns
        // without placing anything.
        treasureBoxPending = false;
        ThreadUtils.removeCallbacks(treasureBoxRunnable);
    }

    /**
     * 创建显示对应等级猪猪的卡片
     *
     * @param item
     * @return
     */
    public final AnimatedCard createMergeCell(final ItemState item) {
        // Each card gets this container as its callback and shares the four paints built in the
        // constructor; label and title paints are passed as title and subtitle, in that order.
        AnimatedCard.Builder builder = new AnimatedCard.Builder();
        builder.setCallback(this);
        builder.setScene(animator);
        builder.setProgress(item);
        builder.setTitlePaint(labelPaint);
        builder.setOutlinePaint(strokePaint);
        builder.setSubtitlePaint(titlePaint);
        builder.setPaint(bitmapPaint);
        AnimatedCard iv = builder.build();
        // The card's reset event is forwarded to listener.onOpen; with no listener set it is
        // dropped.
        iv.setListener(new Resettable() {
            @Override
            public void reset() {
                if (listener != null) {
                    listener.onOpen();
                }
            }
        });
        return iv;
    }

    /**
     * 创建奖励道具卡片
     */
    public final RewardCell createRewardCell(final RewardInfo prop) {
        RewardCell v = null;
        // Only prop ids 2, 1 and 7 have a cell type. Any other id leaves v null, and placeReward
        // then places nothing.
        switch (prop.getPropId()) {
            case 2:
                v = new ItemRewardCell(prop, bitmapPaint);
                break;
            case 1:
                v = new CountRewardCell(prop, countPaint, bitmapPaint);
                break;
            case 7:
                v = new FreeDogRewardCell(prop, bitmapPaint);
                break;
        }
        if (v != null) {
            // A click on the reward passes its index and value on to listener.onProgress.
            v.setClickListener((index, value) -> {
                if (listener != null) {
                    listener.onProgress(index, value);
                }
            });
        }
        return v;
    }

    @Override
    public void updatePosition(int addedLevels, int coordinate) {
        if (coordinate >= 0 && coordinate < cells.size()) {
            BoxContainer cell = cells.get(coordinate);
            if (!cell.isShowing()) {
                return;
            }
            // Only pig cells take the levels. Out-of-range coordinates are ignored.
            if (cell.getItemType() != 1) {
                return;
            }
            // reveal receives the added level count as given; the cell applies it.
            cell.reveal(addedLevels);
        }
    }

    @Override
    public void addBox(BoxContainer view) {
        // Called when a drag starts. Nothing happens when the dragged cell holds no merge card,
        // for example a reward or a gift box.
        ItemState item = getDogInfo(view);
        if (item == null) {
            return;
        }
        PigAnalytics.logDogDrag();

        int level = item.getLevel();
        if (listener != null) {
            listener.onPigHit(level);
        }
        // Highlights the border of every other showing pig of the same level to show possible
        // merge partners; deselectAll clears these borders when the drag ends in addBoxAt.
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell == view) {
                continue;
            }
            if (cell.getItemType() != 1) {
                continue;
            }
            ItemState temp = getDogInfo(cell);
            if (temp == null) {
                continue;
            }
            if (temp.getLevel() != level) {
                continue;
            }
            cell.setVisibility(true);
        }
    }

    @Override
    public void addBoxAt(BoxContainer div, float x, float y) {
        // 去掉移动滑动的时候显示的边框
        deselectAll();
        // Borders are cleared and the listener reset before any branch below returns, so every
        // drop ends with no highlight left.
        if (listener != null) {
            listener.onReset();
        }

        // 查找出离当前放手的位置最近的 View
        BoxContainer targetView = null;
        // 最近距离，默认为 -1，表示没有找到
        float minDistanceSq = -1;
        // Every cell counts, empty or full, so a drop can land on an empty cell to move the pig
        // there.
        for (BoxContainer item : cells) {
            Pair<Float, Float> location = item.getCenter();
            // 求出圆心与当前放手的距离，这里的勾股定理略写
            float distanceSq = (x - location.first) * (x - location.first) + (y - location.second) * (y - location.second);
            // -1 marks "nothing yet" because squared distances are never negative. The strict
            // comparison keeps the earlier cell on a tie.
            if (minDistanceSq == -1 || minDistanceSq > distanceSq) {
                targetView = item;
                minDistanceSq = distanceSq;
            }
        }
        // targetView can only be null when cells is empty.
        if (targetView == null) {
            return; //什么都没找到，就不处理了
        }

        // 判断是否在附近
        if (hasRoomToMerge() && isWithinMergeRange(minDistanceSq, x, y)) {
            // 合成猪猪
            ItemState sec = getDogInfo(div);
            if (sec == null) {
                return;
            }

            // Merge-area drop. It needs fewer than two excluded coordinates and isWithinMergeRange
            // to pass. A pig at or above the highest grade is deactivated and reported with
            // onLevel; a lower one is released from its cell and reported with onCatch.
            int sresult = sec.getLevel();
            // 判断等级是否大于最大等级
            if (sresult >= gameState.getHighestGrade()) {
                //超过最大等级就隐藏就好
                div.deactivate();
                if (listener != null) {
                    listener.onLevel(sresult);
                }
                return;
            }
            // 小于最大等级，销毁猪猪
            div.release();
            if (listener != null) {
                listener.onCatch(sresult);
            }
            // The cell just freed by the collected pig is offered to isPigAvailable, which puts a
            // gift box there only while continuous count remains.
            isPigAvailable(div.getIndex());
            return;
        }

        //判断是否可以交换猪猪
        if (targetView != div && (!targetView.isShowing() || targetView.getItemType() == 1)
                && !isCoordinateAvailable(targetView.getIndex()) && !targetView.isLocked()) {
            // Reached when the drop is on another cell that is empty or holds a pig, is not
            // locked, and isCoordinateAvailable returns false. That happens when no coordinates
            // are excluded or when the target's index is one of them; with exclusions set, any
            // other target falls through to deactivate.
            if (targetView.isShowing()) {
                // 交换猪猪
                swapOrMerge(div, targetView);
            } else {
                // 两个位置互换
                BaseBoxView view = div.getContent();
                // The content is read before release so it can be reattached to the empty target,
                // which moves the pig without creating a new card.
                div.release();
                targetView.attachAndShow(view, false, true);
            }
        } else {
            // 无法交换或移动
            div.deactivate();
        }
    }

    /**
     * 交换猪猪
     *
     * @param selected    选择的猪
     * @param movedOver   目标目标位置
     */
    public final void swapOrMerge(final BoxContainer selected, final BoxContainer movedOver) {
        // Both cells must hold merge cards; if either holds something else nothing happens.
        ItemState from = getDogInfo(selected);
        if (from == null) {
            return;
        }
        ItemState toDog = getDogInfo(movedOver);
        if (toDog == null) {
            return;
        }
        // 和相同的进行合成
        if (from.getLevel() == toDog.getLevel()) {
            //合成猪猪动画
            PigAnalytics.logDogCompose();

            // Equal levels merge. The indices are saved before release, because the animation
            // callback runs later and needs the source index to refill the freed cell.
            RedPacketHelper.addMergeTimes();
            int start = selected.getIndex();
            int target = movedOver.getIndex();
            // 合成
            selected.release();
            // 先去掉图片,再显示新的
            movedOver.activate();
            ResultAnimation anim = new ResultAnimation(
                    //本次合成的猪猪图片
                    CardResources.getCardBitmap(toDog.getRewardCount())
                    , movedOver, animator, new Runnable() {
                @Override
                public void run() {
                    // 合成完成
                    // 判断生成的新猪
                    checkAllGradesCollected();
                    ItemState item = getDogInfo(movedOver);
                    if (item == null) {
                        return;
                    }
                    //是否到达解锁新等级
                    boolean cmp = item.getLevel() > gameState.getHighestGrade();
                    // The level is read from movedOver after the animation. cmp is true only when
                    // that level is above the highest grade in gameState, and placeGrade then
                    // treats the refill of the source cell as an upgrade; for example, a merged
                    // level 6 against a highest grade of 5 gives cmp true.
                    if (listener != null) {
                        listener.onPosition(target, item.getLevel());
                    }
                    //猪猪合成逻辑
                    placeGrade(start, cmp);
                }
            });
            animator.addListener(anim);
        } else {
            // 两个位置互换
            BaseBoxView newBox = selected.getContent();
            // Different levels swap contents. The selected cell's content is saved before it
            // receives movedOver's content.
            selected.attachAndShow(movedOver.getContent(), false, true);
            movedOver.attachAndShow(newBox, false, true);
        }
    }

    @Override
    public void setBoxListener(TreasureListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化界面猪猪信息
     *
     * @param dogInfoBeans
     */
    @Override
    public void setPigList(List<PigStatusBean.DataBean.DogInfoListBean> dogInfoBeans) {
        // Restores the board from server beans without animation. A bean is skipped when its
        // coordinate is outside 0..getCount()-1 or the cell is already showing, so with duplicate
        // coordinates the first bean wins.
        for (PigStatusBean.DataBean.DogInfoListBean bean : dogInfoBeans) {
            int coordinate = bean.getCoordinate();
            //没有在坐标区域就不显示了
            if (coordinate < 0 || coordinate >= CardResources.getCount()) {
                continue;
            }
            BoxContainer cell = cells.get(coordinate);
            if (cell.isShowing()) {
                //猪猪信息错乱，出现重复
                continue;
            }
            // Type 1 is a pig, placed only if its grade is within the configured min and max; type
            // 2 is a reward prop; type 4 is a gift box; any other type is ignored.
            int type = bean.getType();
            if (type == 1) {
                // 猪猪
                if (bean.getGrade() >= ConfigManager.getInstance().getMinGrade()
                        && bean.getGrade() <= ConfigManager.getInstance().getMaxGradeLimit()) {
                    cell.attachAndShow(createMergeCell(new ItemState(bean.getGrade())), false, false);
                }
            } else if (type == 2) {
                // 奖励道具
                placeReward(new RewardInfo(bean.getReward_type(), bean.getReward_value()), cell, false);

            } else if (type == 4) {
                startSpawn(cell, false);
            }
        }
    }

    /**
     * 设置禁止交互的猪猪坐标点
     *
     * @param invalidCoordinates
     */
    public void setExcludedCoordinates(Integer... invalidCoordinates) {
        // The list is replaced, not extended; a call with no arguments leaves no exclusions.
        excludedCoordinates.clear();
        excludedCoordinates.addAll(Arrays.asList(invalidCoordinates));
    }

    @Override
    public boolean isReady() {
        // True when the board has no empty cell.
        return findEmptyCell() == null;
    }

    /**
     * 在距离范围内
     *
     * @param distanceSq
     * @param x
     * @param y
     * @return
     */
    public final boolean isWithinMergeRange(float distanceSq, float x, float y) {
        // The target area is fetched from the listener once; without a listener yet, no drop
        // counts as inside it.
        if (!ensureBounds()) {
            return false;
        }

        // 有效范围是猪猪与目标区域宽高之和的三分之一，勾股定理
        // 判断公式 d^2 <= a^2 + b^2
        float a = (CardResources.getCardWidth() + bounds.right - bounds.left) / 3;
        float b = (CardResources.getCardHeight() + bounds.bottom - bounds.top) / 3;

        // 圆心 x,y 坐标
        float cx = bounds.left + (bounds.right - bounds.left) / 2;
        float cy = bounds.top + (bounds.bottom - bounds.top) / 2;

        // 离目标中心要比离最近的卡位更近
        float centerDistanceSq = (x - cx) * (x - cx) + (y - cy) * (y - cy);
        // The drop must be closer to the target center than to the nearest cell center, and within
        // the ellipse-like radius. Example: card 200x200 and target 400x100 give a = 200 and b =
        // 100, so the squared limit is 50000, about 224 px.
        if (centerDistanceSq < distanceSq && centerDistanceSq <= a * a + b * b) {
            return true;
        }
        return false;
    }

    /**
     * 检测猪猪释放位置是否释放
     *
     * @param coordinate
     * @return
     */
    @Override
    public boolean isPigAvailable(int coordinate) {
        // With the free-dog switch off, nothing is placed and the treasure-box schedule is not
        // touched.
        if (!FreeScoreConfig.isFreeDogSwitch()) {
            return false;
        }
        boolean success = false;
        // The source label is set before placing, because logFreeDogShow reads the static source.
        // The count is spent only on a successful placement.
        if (TreasureBox.PigCounter.getContinuousCount() > 0) {
            PigAnalytics.setSource("continue");
            success = tryPlaceAtCoordinate(coordinate);
            if (success) {
                TreasureBox.PigCounter.decrementContinuousCount();
            }
        }
        // Runs whether or not a box was placed; scheduleTreasureBox only acts once continuous
        // count is zero.
        scheduleTreasureBox();
        return success;
    }

    /**
     * 生成红包
     *
     * @param coordinate
     * @param isInitial
     * @param liberate
     * @return
     */
    public final boolean tryPlaceAt(int coordinate, boolean isInitial, boolean liberate) {
        // -1 means the first empty cell; an out-of-range index or a cell that is showing gives
        // false.
        BoxContainer target = null;
        if (coordinate == -1) {
            target = findEmptyCell();
        } else if (coordinate >= 0 && coordinate < cells.size()) {
            target = cells.get(coordinate);
        }
        if (target == null || target.isShowing()) {
            return false;
        }
        // Clearing the per-level show count happens before the canShowRedPacket check, so a red
        // packet for a new grade is judged against a fresh count.
        if (isInitial) {
            RedPacketHelper.clearCurrentLevelShowTimes();
        }
        // Two gates: gameState must allow red packets, and RedPacketHelper decides from the number
        // of red packets already on the board, the highest grade and both flags.
        if (!gameState.canCreateRedPacket()) {
            return false;
        }
        int freeCount = countFreeDogs();
        if (!RedPacketHelper.canShowRedPacket(freeCount, gameState.getHighestGrade()
                , isInitial, liberate)) {
            return false;
        }
        // Without liberate the event type is "free". With liberate the merge counter is cleared
        // and the type is "upgrade" for a new grade or "merge" otherwise.
        String type = "free";
        if (liberate) {
            RedPacketHelper.clearMergeTimes();
            type = isInitial ? "upgrade" : "merge";
        }
        PigAnalytics.logRedPacketCreate(type);
        RedPacketHelper.addCurrentLevelShowTimes();

        // A red packet is a reward prop with id 7 and amount 0, placed with animation.
        placeReward(new RewardInfo(7, 0.0), target, true);
        // The guide rectangle uses coordinate directly, so this path expects a real cell index and
        // not -1. PreferenceManager.runOnce receives the key red_packed_guide_show with the
        // runnable.
        if (liberate && PlayGuideConfig.isPlayGuideSwitch()) {
            PreferenceManager.getInstance().runOnce(new Runnable() {
                @Override
                public void run() {
                    listener.onBoundsChanged(getGuideRect(coordinate), isInitial);
                }
            }, "red_packed_guide_show");
        }
        return true;
    }

    /**
     * 获取卡位上猪猪的信息
     * @param box
     * @return
     */
    public final ItemState getDogInfo(BoxContainer box) {
        // Null for an empty cell or one holding a reward or gift box; callers use the null to skip
        // non-pig cells.
        BaseBoxView v = box.getContent();
        if (!(v instanceof AnimatedCard)) {
            return null;
        }
        AnimatedCard iv = (AnimatedCard) v;
        return iv.getProgress();
    }

    @Override
    public void startTreasure() {
        // Sends onStart to each showing pig whose content implements BoxStateListener; refresh
        // sends onEnd to the same set.
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 1) {
                continue;
            }
            // 猪猪部分
            BaseBoxView v = cell.getContent();
            if (v instanceof BoxStateListener) {
                ((BoxStateListener) v).onStart();
            }
        }
    }

    /**
     * 设置连续生成和间隔生成的次数
     * @param continuousCount
     * @param intervalCount
     */
    @Override
    public void moveTo(int continuousCount, int intervalCount) {
        // With the free-dog switch off, the counters are left unchanged.
        if (!FreeScoreConfig.isFreeDogSwitch()) {
            return;
        }
        // Both counters are static in TreasureBox.PigCounter, so every reader of them sees these
        // values.
        TreasureBox.PigCounter.setContinuousCount(continuousCount);
        TreasureBox.PigCounter.setIntervalCount(intervalCount);
        // Interval boxes only start when there is no continuous count. Unlike scheduleTreasureBox,
        // the first run is immediate, so one box can appear right away.
        if (TreasureBox.PigCounter.getContinuousCount() <= 0) {
            if (TreasureBox.PigCounter.getIntervalCount() <= 0) {
                return;
            }
            if (!treasureBoxPending) {
                treasureBoxPending = true;

                // The flag is set before run() so the runnable's own pending check lets it
                // through.
                treasureBoxRunnable.run();
            }
            return;
        }
        // The continuous chain also starts at once; autoMergeRunnable reposts itself until the
        // count is spent or the board is full.
        if (continuousCount > 0) {
            autoMergeRunnable.run();
        }
    }

    /**
     * 在空卡位放置指定等级的猪猪
     * @param level
     * @return
     */
    public boolean placeNewDog(int level) {

        // Uses the first empty cell in list order; on a full board the player sees a toast and
        // nothing is placed.
        BoxContainer target = findEmptyCell();
        if (target == null) {
            ToastUtil.show(R.string.too_much_dogs_hint);
            return false;
        }
        target.attachAndShow(createMergeCell(new ItemState(level)), true, true);
        if (listener != null) {
            listener.onCount(level);
        }
        // After the pig appears, the all-grades check and the board-full notice are both run, so
        // listeners can react to either.
        checkAllGradesCollected();
        notifyIfFull();
        return true;
    }

    /**
     * 根据卡位获取猪猪奖励状态
     * @param cell
     * @return
     */
    public final RewardInfo getRewardOf(BoxContainer cell) {
        // Null unless the cell holds a reward prop.
        BaseBoxView v = cell.getContent();
        if (!(v instanceof RewardCell)) {
            return null;
        }
        RewardCell iv = (RewardCell) v;
        return iv.getProp();
    }

    @Override
    public void refresh() {
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 1) {
                continue;
            }
            // 猪猪部分
            BaseBoxView v = cell.getContent();
            if (v instanceof BoxStateListener) {
                ((BoxStateListener) v).onEnd();
            }
        }
    }

    /**
     * 再生一个新的猪猪
     *
     * @param level   等级
     * @param idx     卡位坐标
     */
    public void replaceCell(int level, int idx) {
        // An out-of-range index is ignored; an occupied cell is emptied first, so any content type
        // is replaced by the new pig.
        if (idx < 0 || idx >= cells.size()) {
            return;
        }
        BoxContainer cell = cells.get(idx);
        if (cell.isShowing()) {
            cell.release();
        }
        cell.attachAndShow(createMergeCell(new ItemState(level)), true, true);
    }

    /**
     * 在坐标位置放置猪猪礼盒
     *
     * @param coordinate
     * @return
     */
    public final boolean tryPlaceAtCoordinate(int coordinate) {
        // -1 means the first empty cell. The gift box is placed animated only into a cell that
        // exists and is empty.
        BoxContainer target = null;
        if (coordinate == -1) {
            target = findEmptyCell();
        } else if (coordinate >= 0 && coordinate < cells.size()) {
            target = cells.get(coordinate);
        }
        if (target != null && !target.isShowing()) {
            // The event carries whatever PigAnalytics.source the caller set last.
            PigAnalytics.logFreeDogShow();
            startSpawn(target, true);
            return true;
        }
        return false;
    }

    /**
     * 猪猪指导的坐标
     * @param coordinate
     * @return
     */
    public RectF getGuideRect(int coordinate) {
        // The rectangle spans the card image inside the cell: 14dp wider on each side, top at the
        // card's top edge and bottom 10dp below the card's bottom.
        BoxContainer cell = cells.get(coordinate);
        RectF bounds = cell.getBoundsRect();
        RectF rect = new RectF();
        rect.left = bounds.left - DensityUtil.dpToPx(14.0f);
        rect.top = bounds.bottom - CardResources.getCardBottomMargin()
                - CardResources.getCardHeight();
        rect.right = bounds.right + DensityUtil.dpToPx(14.0f);
        rect.bottom = bounds.bottom - CardResources.getCardBottomMargin()
                + DensityUtil.dpToPx(10.0f);
        return rect;
    }

    /**
     * 以JSON的格式保存猪猪状态
     * @return
     */
    @Override
    public JSONArray getPigJson() {
        // 总的信息
        JSONArray arr = new JSONArray();
        // 每个等级的猪猪信息
        HashMap<Integer, Integer> levelMap = new HashMap<>();

        // Counts pairs that could merge, reported to Reporter.
        int count = 0;
        for (int i = 0; i < cells.size(); i++) {
            BoxContainer cell = cells.get(i);

            if (!cell.isShowing()) {
                continue;
            }
            JSONObject obj = new JSONObject();

            try {
                //整数方式保存类型
                int type = cell.getItemType();
                // type and coordinate are written for every showing cell, so gift boxes and other
                // types keep only these two fields.
                obj.put("type", type);
                obj.put("coordinate", i);
                if (type == 1) {
                    ItemState item = getDogInfo(cell);
                    if (item == null) {
                        // continue inside the try skips arr.put, so a cell with no readable card
                        // or reward is left out of the array.
                        continue;
                    }
                    int level = item.getLevel();
                    Integer v = levelMap.get(level);
                    // 该等级猪猪数量 + 1
                    v = (v == null ? 0 : v) + 1;
                    levelMap.put(level, v);

                    obj.put("grade", level);
                    // "speed" stores the card's reward value.
                    obj.put("speed", item.getRewardValue());
                } else if (type == 2) {
                    // 将礼盒的reward类型和reward值保存下来
                    RewardInfo reward = getRewardOf(cell);
                    if (reward == null) {
                        continue;
                    }
                    obj.put("reward_type", reward.getPropId());
                    obj.put("reward_value", reward.getAmount());
                }
            } catch (JSONException e) {
                Logger.logException(new RuntimeException("PigContainerView#getPigStatusData()", e));
                // A JSON error drops only this cell; the rest are still saved.
                continue;
            }
            arr.put(obj);
        }
        // Each level adds its pig count halved, rounded down. Example: three level-2 pigs and two
        // level-5 pigs give 1 + 1 = 2.
        for (Map.Entry<Integer, Integer> e : levelMap.entrySet()) {
            count += e.getValue() / 2;
        }
        Reporter.instance.reportMergeablePairs(count);
        return arr;
    }

    @Override
    public RectF getPageBounds() {
        // Returns the bounds of the first showing red packet (prop id 7) in cell order, or null if
        // there is none.
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 2) {
                continue;
            }
            RewardInfo reward = getRewardOf(cell);
            if (reward == null) {
                continue;
            }
            if (reward.getPropId() == 7) {
                return cell.getBounds();
            }
        }
        return null;
    }

    /**
     * 判断猪猪是否被锁定
     *
     * @param coordinate
     * @return
     */
    public final boolean isCoordinateAvailable(int coordinate) {
        // Returns false when no coordinates are excluded or when this coordinate is excluded, and
        // true only when exclusions exist and this coordinate is not among them.
        if (noExcludedCoordinates()) {
            return false;
        }
        // 是屏蔽坐标，不能合成
        for (Integer excludedCoordinate : excludedCoordinates) {
            if (coordinate == excludedCoordinate) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double getProgressRatio() {
        // A plain sum of getRewardValue over all showing pigs, not divided by anything; 0 with no
        // pigs.
        double totalScore = 0;
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 1) {
                continue;
            }
            ItemState item = getDogInfo(cell);
            if (item == null) {
                continue;
            }
            totalScore += item.getRewardValue();
        }
        return totalScore;
    }

    @Override
    public HandGuideAnimator.GuidePath getPigStatus() {
        // Builds a list of pig cells sorted by ascending level, where each list node heads a
        // linked chain of the cells that share its level. It then returns the path between the
        // first two cells of the lowest level that has at least two pigs.
        List<CellNode> list = new ArrayList<>(cells.size());
        CellNode node;
        // 加入链表
        for (int cellIdx = 0; cellIdx < cells.size(); cellIdx++) {
            // Cells are taken in index order, so each chain is in index order too.
            BoxContainer cell = cells.get(cellIdx);
            ItemState item = getDogInfo(cell);
            if (item == null) {
                continue;
            }
            int level = item.getLevel();
            // The first pig starts the list; later pigs are placed by the loop below.
            if (!list.isEmpty()) {
                int listIdx = 0;
                for (; listIdx < list.size(); listIdx++) {
                    node = list.get(listIdx);
                    BoxContainer temp = node.getAnchor();
                    if (temp == cell) {
                        // 相同，直接跳过，不加了
                        break;
                    }

                    ItemState info = getDogInfo(temp);
                    if (info == null) {
                        continue;
                    }
                    // A lower level is inserted before this node, an equal level is appended to
                    // the end of its chain, and a higher level is appended to the list only at the
                    // last node. Example: levels 3, 1, 3 in cells 0 to 2 give [1(c1), 3(c0→c2)].
                    if (level < info.getLevel()) {
                        // 在列中间
                        node = new CellNode(cell);
                        list.add(listIdx, node);
                        break;
                    }

                    if (level == info.getLevel()) {
                        // 在链尾
                        // 相同位置，把链尾挑出来
                        for (; node.getNext() != null; ) {
                            node = node.getNext();
                            if (cell == node.getAnchor()) {
                                // 相同，直接跳过，不加了
                                break;
                            }
                        }

                        if (cell != node.getAnchor()) {
                            node.setNext(new CellNode(cell));
                        }
                        break;
                    }

                    // 在列尾
                    if (level > info.getLevel() && listIdx == list.size() - 1) {
                        node = new CellNode(cell);
                        list.add(node);
                        break;
                    }
                }
            } else {
                // 初始化
                node = new CellNode(cell);
                list.add(node);
            }
        }

        // 求出路线
        for (int i = 0; i < list.size(); i++) {
            // The first node with a next cell belongs to the lowest level that can merge; its path
            // goes from the center of the first cell to the center of the second, truncated to
            // ints.
            node = list.get(i);
            if (node.getNext() != null) {
                RectF start = node.getAnchor().getBounds();
                RectF end = node.getNext().getAnchor().getBounds();
                HandGuideAnimator.GuidePath temp = new HandGuideAnimator.GuidePath();
                temp.setStartX((int) (start.left + (start.right - start.left) / 2));
                temp.setStartY((int) (start.top + (start.bottom - start.top) / 2));
                temp.setEndX((int) (end.left + (end.right - end.left) / 2));
                temp.setEndY((int) (end.top + (end.bottom - end.top) / 2));
                // Only the first pair found is returned; without any pair the method returns null.
                return temp;
            }
        }
        return null;
    }

    /**
     * 利用道具的方式能否创建一个道具
     *
     * @param coordinate
     * @return
     */
    public final boolean tryUseProp(int coordinate) {
        // 判断道具奖励次数
        int count = countProps();
        // The number of props 1 and 2 on the board decides whether another may be added.
        if (!PropRewardHelper.canAddProp(count)) {
            return false;
        }

        // -1 means the first empty cell; a missing or occupied target gives false before any
        // reward is rolled.
        BoxContainer target = null;
        if (coordinate == -1) {
            target = findEmptyCell();
        } else if (coordinate >= 0 && coordinate < cells.size()) {
            target = cells.get(coordinate);
        }
        if (target == null || target.isShowing()) {
            return false;
        }

        // 道具奖励
        Pair<Integer, Double> reward = PropRewardHelper.rollReward(gameState.getHighestGrade(), gameState.getStage());
        // The rolled pair is the prop id and its amount, based on the highest grade and the stage.
        PigAnalytics.logPropShow(reward.first);
        placeReward(new RewardInfo(reward.first, reward.second), target, true);
        return true;
    }

    @Override
    public void reset() {
        // Tries one free red packet (no upgrade or merge flags) in the first empty cell.
        boolean result = tryPlaceAt(-1, false, false);
        // A second packet is tried only when the first one was placed and the double option is on;
        // its result is not checked.
        if (PropRewardHelper.isDoubleRedPacket() && result) {
            tryPlaceAt(-1, false, false);
        }
        // The free-generate time is marked only when at least the first packet appeared.
        if (result) {
            RedPacketHelper.markFreeGenerateTime();
        }
    }

    @Override
    public void hideAll() {
        // Despite the names, startAnimation staggers the pigs' breathing animation and
        // stopAnimation starts the prop timer, which only starts once config is available.
        startAnimation();

        if (ConfigManager.getInstance().hasConfig()) {
            stopAnimation();
        }
    }

    @Override
    public void onStop() {
        // Cancels the prop timer and the interval treasure-box chain; autoMergeRunnable is not
        // removed here.
        stopFreeDog();
        stopTreasureBox();
    }

    @Override
    public void startAnimation() {
        // The delay grows by 250 ms for each pig in cell order, so the first pig starts at 250 ms,
        // the second at 500 ms, and so on; non-pig cells add nothing.
        long duration = 0;
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            // 不是猪猪，直接跳过
            if (cell.getItemType() != 1) {
                continue;
            }

            duration += 250;
            cell.startBreathAnim(duration);
        }
    }

    @Override
    public void stopAnimation() {
        // A zero or negative interval leaves the timer off and isFreeDogEnabled unchanged.
        long intervalMillis = ConfigManager.getInstance().getPropIntervalMillis();
        if (intervalMillis <= 0) {
            return;
        }
        // 开启定时器
        isFreeDogEnabled = true;
        // The runnable is built once and keeps the interval from that first call for its own
        // reposts; later calls only change the first delay.
        if (freeDogRunnable == null) {
            freeDogRunnable = new Runnable() {
                @Override
                public void run() {
                    // 插入道具
                    if (!isFreeDogEnabled) {
                        return;
                    }
                    tryUseProp(-1);
                    ThreadUtils.postDelayed(this, intervalMillis);
                }
            };
        }
        // Each call queues another run; stopFreeDog clears the flag and removes the queued one.
        ThreadUtils.postDelayed(freeDogRunnable, intervalMillis);
    }

    @Override
    public RectF getTreasureBounds() {
        // Returns the bounds of the first showing prop with id 2 or 1, or null if none.
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 2) {
                continue;
            }
            RewardInfo reward = getRewardOf(cell);
            if (reward == null) {
                continue;
            }
            if (reward.getPropId() == 2 || reward.getPropId() == 1) {
                return cell.getBounds();
            }
        }
        return null;
    }

    /**
     * 开启礼盒逻辑
     */
    public final void scheduleTreasureBox() {
        //生成一个猪猪开启延迟一段时间后个开启礼盒的逻辑
        if (TreasureBox.PigCounter.getContinuousCount() > 0) {
            // Interval boxes wait until continuous count is spent, no chain is pending and
            // interval count remains. The first run is delayed by the remote-config interval,
            // unlike moveTo, which runs it at once.
            return;
        }
        if (treasureBoxPending) {
            return;
        }
        if (TreasureBox.PigCounter.getIntervalCount() <= 0) {
            return;
        }
        // Set before posting so a second call made before the delay ends does nothing.
        treasureBoxPending = true;

        ThreadUtils.postDelayed(treasureBoxRunnable, TimeUnit.SECONDS.toMillis(RemoteConfig
                .getInt(20, new String[]{"Application", "TreasureBox", "IntervalSecond"})));
    }

    /**
     * The target bounds are fetched from the listener once and then cached; later changes on the
     * listener side are not seen.
     */
    public final boolean ensureBounds() {
        if (bounds == null) {
            if (listener == null) {
                return false;
            }
            // 获取目标点
            bounds = listener.getTargetBounds();
        }
        return true;
    }

    /**
     * 没有空卡位时通知
     */
    public final void notifyIfFull() {
        // onFinish fires only when no empty cell is left.
        if (isReady()) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * 去掉所有卡位的边框
     */
    public final void deselectAll() {
        // Turns off the border highlight that addBox set on matching pigs.
        for (BoxContainer item : cells) {
            if (item.isShowing()) {
                item.setVisibility(false);
            }
        }
    }

    /**
     * 创建猪猪
     * @param coordinate
     * @param isInitial
     */
    public final void placeGrade(int coordinate, boolean isInitial) {
        // Once the max grade is reached, no red packet, prop or gift box is added after merges.
        if (gameState.isMaxGradeReached()) {//超过最大等级直接返回
            return;
        }

        // Red packet first, with liberate set so it counts as merge or upgrade. If that fails a
        // prop is tried, and if that fails too a gift box, but only when the merge did not reach a
        // new grade.
        boolean result = tryPlaceAt(coordinate, isInitial, true);
        if (result) {
            return;
        }

        // 尝试使用道具
        result = tryUseProp(coordinate);
        if (result) {
            return;
        }
        // A new grade gets no gift-box refill here.
        if (!isInitial) {
            isPigAvailable(coordinate);
        }
    }

    /**
     * 是否到了免费解锁第几局了
     * @return
     */
    public final boolean tryIntervalReward() {
        // Returns false with nothing spent when no interval count remains.
        if (TreasureBox.PigCounter.getIntervalCount() <= 0) {
            return false;
        }
        PigAnalytics.setSource("interval");
        // 开启宝箱的猪猪
        TreasureBox.PigCounter.decrementIntervalCount();
        // The count was already decremented, so it is spent even when the board is full.
        boolean success = tryPlaceAtCoordinate(-1);
        if (success) {
            ApiService.getInstance().claimPigPeriodReward(1, null);
        } else {
            // On a full board, continuous count is set to 1 so a later isPigAvailable call places
            // the missed box; the server claim is made only on success.
            TreasureBox.PigCounter.setContinuousCount(1);
        }
        return success;
    }

    /**
     * 统计类型为 1 和 2 的道具数量
     * @return
     */
    public final int countProps() {
        // Red packets (id 7) are not counted here; countFreeDogs counts those.
        int count = 0;
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 2) {
                continue;
            }
            RewardInfo reward = getRewardOf(cell);
            if (reward == null) {
                continue;
            }
            int id = reward.getPropId();
            if (id == 1 || id == 2) {
                count++;
            }
        }
        return count;
    }

    public final int countFreeDogs() {
        // Counts showing red packets (prop id 7); tryPlaceAt passes this to RedPacketHelper.
        int count = 0;
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 2) {
                continue;
            }
            RewardInfo reward = getRewardOf(cell);
            if (reward == null) {
                continue;
            }
            if (reward.getPropId() == 7) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 点击礼盒之后向相对应的坐标展开猪猪
     * @param cell
     * @param createAnimated 是否显示动画
     */
    public final void startSpawn(BoxContainer cell, boolean createAnimated) {
        // Each gift box gets its own TreasureBox sharing bitmapPaint, and its listener fires when
        // the box is opened.
        TreasureBox g = new TreasureBox(bitmapPaint);
        // The callback's cell parameter shadows the outer one; the box reports which cell to fill.
        g.setListener(new TargetCallback() {
            @Override
            public void onTargetSelected(BoxContainer cell) {
                //猪猪出生
                cell.release();
                // The pig level comes from PigCounter.computeSpawnPosition, based on the highest
                // grade; the gift box is released first so the cell holds only the new card.
                cell.attachContent(createMergeCell(new ItemState(
                        TreasureBox.PigCounter.computeSpawnPosition(gameState.getHighestGrade()))));
                // No result bitmap is given; when the animation ends, the all-grades check runs
                // with the new pig counted.
                ResultAnimation anim = new ResultAnimation(
                        null, cell, animator, new Runnable() {
                    @Override
                    public void run() {
                        checkAllGradesCollected();
                    }
                });
                animator.addListener(anim);
                //播放猪猪出生音效
                SoundManager.getInstance().playSpawnSound();
            }
        });
        // With createAnimated false, used when restoring, the box appears without animation.
        cell.attachAndShow(g, createAnimated, true);
    }

    /**
     * 获取空的卡位
     * @return
     */
    public final BoxContainer findEmptyCell() {
        // Scans in list order, which matches cell id order, so the lowest empty id is returned;
        // null when the board is full.
        for (BoxContainer v : cells) {
            if (!v.isShowing()) {
                return v;
            }
        }
        return null;
    }

    /**
     * 放置奖励道具
     * @param prop
     * @param cell
     * @param createAnimated
     */
    public final void placeReward(final RewardInfo prop, BoxContainer cell, boolean createAnimated) {
        // Unknown prop ids give no cell, and the cell is left as it was.
        RewardCell iv = createRewardCell(prop);
        if (iv == null) {
            return;
        }
        cell.attachAndShow(iv, createAnimated, true);
    }

    /**
     * 获取关卡范围
     *
     * @return
     */
    public RectF getMergeBounds() {
        // 卡位部分
        BoxContainer leftTop = cells.get(0);
        // Both corners come from cells 0 and 1. Left and top extend 14dp and 20dp past cell 0's
        // card, right 20dp past cell 1, and bottom 24dp below cell 1's card.
        RectF topBounds = leftTop.getBoundsRect();
        BoxContainer rightBottom = cells.get(1);
        RectF bottomBounds = rightBottom.getBoundsRect();

        RectF rect = new RectF();
        rect.left = topBounds.left - DensityUtil.dpToPx(14.0f);
        rect.top = topBounds.bottom - CardResources.getCardBottomMargin()
                - CardResources.getCardHeight() - DensityUtil.dpToPx(20.0f);
        rect.right = bottomBounds.right + DensityUtil.dpToPx(20.0f);
        rect.bottom = bottomBounds.bottom - CardResources.getCardBottomMargin()
                + DensityUtil.dpToPx(24.0f);
        return rect;
    }

    /**
     * 验证猪猪等级
     */
    public final void checkAllGradesCollected() {
        // One slot each for levels 1 to 5; other levels are ignored.
        boolean[] searches = new boolean[] {false, false, false, false, false};
        // 检测是否收集了猪猪
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                continue;
            }
            if (cell.getItemType() != 1) {
                continue;
            }
            ItemState item = getDogInfo(cell);
            if (item == null) {
                continue;
            }
            int type = item.getLevel();
            if (type > 0 && type < 6) {
                searches[type - 1] = true;
            }
        }
        // 所有猪猪都集齐了
        if (searches[0] && searches[1] && searches[2] && searches[3] && searches[4]) {
            // Fires each time the check runs while all five levels are present, not only the first
            // time.
            if (listener != null) {
                listener.onCloseAll();
            }
        }
    }

    /** 所有卡位 */
    public List<BoxContainer> getCells() {
        // Returns the live list, so changes to it change the board.
        return cells;
    }

    /**
     * 统计空卡位数量
     *
     * @return
     */
    public int countEmptyCells() {
        // Counts cells that are not showing, whatever content they last held.
        int count = 0;
        for (BoxContainer cell : cells) {
            if (!cell.isShowing()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 排除的坐标是否少于两个
     *
     * @return
     */
    public final boolean hasRoomToMerge() {
        // With two or more excluded coordinates, addBoxAt does not treat a drop as reaching the
        // merge area.
        int count = excludedCoordinates.size();
        if (count < 2) {
            return true;
        }
        return false;
    }

    /**
     * 构建卡位
     */
    public final void initCells() {
        // Clearing first keeps repeated calls from duplicating cells.
        cells.clear();
        float marginTop = CardResources.getLabelOffset();
        float width = CardResources.getGroundWidth();
        float height = CardResources.getGroundHeight();
        float innerMargin = CardResources.getGroundHorizontalSpacing();
        float outerMargin = CardResources.getGroundRowSpacing();
        /*
        第一排和最后一排各 3 个，水平居中
        中间两排各 4 个，左侧留 innerMargin，卡位间距均为 innerMargin
        */
        float innerWidth = (DensityUtil.getScreenWidth(HSApplication.f())
                - innerMargin * 2 - width * 3) / 2;
        // The left offset that centers three cells with two gaps. Example: screen 1080, width 300,
        // gap 20 give (1080 - 40 - 900) / 2 = 70, so cells sit at x = 70, 390 and 710, leaving 70
        // on the right.
        forEachCell((row, col) -> {
            float x = innerMargin + (innerMargin + width) * col;
            // Rows 1 and 2 start one gap from the left edge; rows 0 and 3 start at the centering
            // offset.
            if (row == 0 || row == 3) {
                x = innerWidth + (innerMargin + width) * col;
            }

            int id = col;
            // Ids run 0-2 in row 0, 3-6 in row 1, 7-10 in row 2 and 11-13 in row 3, the same order
            // cells are added, so each id equals its list index.
            if (row > 0) {
                id = col + 3 + (row - 1) * 4;
            }
            // Rows are spaced by cell height plus row spacing, below the label offset.
            float y = marginTop + (outerMargin + height) * row;
            // Cells keep their position and id from here on.
            BoxContainer v = new BoxContainer(id, x, y, bitmapPaint);
            cells.add(v);
        });
    }

    /** 按行列遍历所有卡位 */
    public final void forEachCell(CellVisitor visitor) {
        // Row-major order with 3, 4, 4 and 3 columns, 14 visits in all; initCells relies on this
        // order for the ids.
        for (int row = 0; row < 4; row++) {
            int count = row == 0 || row == 3 ? 3 : 4;
            for (int col = 0; col < count; col++) {
                visitor.visit(row, col);
            }
        }
    }

    /** 遍历每个位置的猪猪和猪的礼盒 */
    public interface CellVisitor {

        /**
         * Receives a zero-based row and a column within that row.
         */
        void visit(int row, int col);
    }

    /**
     * Static event helpers; the log methods forward to the send methods, and logMerge also keeps a
     * persisted merge counter.
     */
    public static class PigAnalytics {

        /**
         * Static and shared: the last value set by isPigAvailable or tryIntervalReward is sent
         * with each free-dog show event.
         */
        public static String source;

        public static void logFreeDogShow() {
            PigAnalytics.sendFreeDogShow();
        }

        public static void logRedPacketCreate(String type) {
            PigAnalytics.sendRedPacketCreate(type);
        }

        public static void logPropShow(int type) {
            PigAnalytics.sendPropShow(type);
        }

        public static void logDogCompose() {
            PigAnalytics.logMerge();
        }

        public static void logDogDrag() {
            PigAnalytics.sendDogDrag();
        }

        /**
         * Must be set before tryPlaceAtCoordinate logs the show event.
         */
        public static void setSource(String source) {
            PigAnalytics.source = source;
        }

        public static void logMerge() {
            AnalyticsHub.getInstance().getEventCounter().increment("dog_compose");
            AnalyticsLogger.logEventWithPairs("Mainpage_DogCompose", true);

            // The stored counter goes up by one on each merge and is read back for the checks
            // below.
            int count = PreferenceManager.getInstance().getInt("pref_merge_times", 0) + 1;
            PreferenceManager.getInstance().putInt("pref_merge_times", count);

            // 达到指定合成次数之后上报
            int num = PreferenceManager.getInstance().getInt("pref_merge_times", 0);
            // Fires at merges 1, 4, 7 and so on, every third merge starting from the first.
            if (num % 3 == 1) {
                AppsFlyerSdk.trackEvent("af_synthetic_dog_three");
            }
            // Each threshold event is sent once, on the merge that reaches it.
            if (num == 30) {
                AnalyticsLogger.logEventWithPairs("af_dog_merge_30", true);
                AppsFlyerSdk.trackEvent("af_dog_merge_30", null);
            }
            if (num == 50) {
                AnalyticsLogger.logEventWithPairs("af_dog_merge_50", true);
                AppsFlyerSdk.trackEvent("af_dog_merge_50", null);
            }
            if (num == 60) {
                AnalyticsLogger.logEventWithPairs("af_dog_merge_60", true);
                AppsFlyerSdk.trackEvent("af_dog_merge_60", null);
            }
            if (num == 70) {
                AnalyticsLogger.logEventWithPairs("af_dog_merge_70", true);
                AppsFlyerSdk.trackEvent("af_dog_merge_70", null);
            }
        }

        public static void sendDogDrag() {
            AnalyticsLogger.logEventWithPairs("Mainpage_DogDrag", true);
        }

        public static void sendFreeDogShow() {
            AnalyticsLogger.logEventWithPairs("Mainpage_FreeDog_Show", true, "dog_source", source);
        }

        public static void sendRedPacketCreate(String type) {
            AnalyticsLogger.logEventWithPairs("RedPacket_Create", true, "redpacket_type", type);
            Analytics.logEventWithArgs("RedPacket_Create", new String[]{"redpacket_type", type});
            AnalyticsHub.getInstance().getEventCounter().increment("redpacket_create");
        }

        public static void sendPropShow(int rewardType) {
            // Reward type 1 is logged as coin, and any other type as score.
            String type = rewardType == 1 ? "coin" : "score";
            AnalyticsLogger.logEventWithPairs("Mainpage_PitProps_Show", true, "type", type);
            Analytics.logEventWithArgs("Mainpage_PitProps_Show", new String[]{"prop_type", type});
            AnalyticsHub.getInstance().getEventCounter().increment("props_show");
        }
    }
}
