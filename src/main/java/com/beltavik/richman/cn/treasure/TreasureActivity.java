/*
 * Runs a treasure screen with two parts: a two-column grid of works fetched from ApiService, and
 * up to three tappable surprise cards laid over the screen. Work data comes in through retryLoad,
 * which switches between the loading, list and empty views, or through reloadWorkList, which only
 * refreshes the list; every start, collect or countdown end from the adapter triggers
 * reloadWorkList. huntingFlag is shared between onStartClick, startHunt and reloadWorkList so that
 * only one hunt request is pending at a time. Surprise slots are kept in surpriseViews and in the
 * "treasure_surprise.file" preferences, so a surprise reappears in the same slot on a later visit
 * when that slot is free.
 */
package com.beltavik.richman.cn.treasure;

import com.beltavik.richman.cn.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.common.http.api.bean.SurpriseListBean;
import com.beltavik.richman.cn.common.http.api.bean.SurpriseRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkInfoListBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkRewardBean;
import com.beltavik.richman.cn.common.reward.UnFarmRewardDialog;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.tracking.Analytics;
import ad.strategy.BackFullAdManager;
import app.floating.CardViewFactory;
import app.floating.FloatCardAnimator;
import app.floating.LottieCardAnimator;
import app.config.BackFullAdConfig;
import app.api.ApiService;
import app.api.model.Callback;
import app.stats.AnalyticsLogger;
import app.util.PigFarmState;
import app.util.ToastUtil;
import app.farm.PageTracker;
import app.farm.SoundManager;
import app.card.anim.RewardInfo;
import treasure.work.list.WorkActionListener;
import treasure.work.list.WorkListAdapter;
import app.common.util.DensityUtil;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TreasureActivity extends HSAppCompatActivity {

    /**
     * One entry per slot, and the same index as surprisePositions; null marks a free slot.
     * loadSurprises fills it with three nulls, and onDestroy expects it to be non-null.
     */
    public ArrayList<FloatCardAnimator> surpriseViews;
    /**
     * Screen pixel centres of the three surprise slots, built from fractions of the screen size in
     * loadSurprises.
     */
    public ArrayList<Position> surprisePositions;
    public WorkListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;

    public ProgressBar progressBar;

    /**
     * Read from the intent in onCreate before initRecyclerView, because the adapter is built with
     * it.
     */
    public int highestLevel;

    public RelativeLayout surpriseContainer;
    /**
     * Set in startHunt and cleared by every outcome of fetchWork or reloadWorkList, so taps on
     * start are ignored while a hunt request is pending.
     */
    public AtomicBoolean huntingFlag = new AtomicBoolean(false);

    /**
     * Adapter callbacks; each action goes to the server first and then refreshes the list through
     * reloadWorkList.
     */
    public WorkActionListener listener = new WorkActionListener() {
        @Override
        public void onCollectClick(WorkInfoListBean.DataBean.WorkListBean bean) {
            claimWorkReward(bean.getId());
            // An id outside 1 to 5 gives an empty place string, but the events are still logged.
            String place = getPlaceForLevel(bean.getId());
            Map<String, String> params = new HashMap<>();
            params.put("place", place);
            AnalyticsLogger.logEventWithParams("Treasure_Reward_Click", true, params);
            Analytics.logEventWithArgs("Treasure_Reward_Click", new String[]{"place", place});
        }

        @Override
        public void onTimeUp(WorkInfoListBean.DataBean.WorkListBean bean) {
            reloadWorkList();
        }

        @Override
        public void onLockedClick(WorkInfoListBean.DataBean.WorkListBean bean) {
            // The toast text depends on whether the adapter last saw a running work.
            int strId = adapter.hasRunningWork ? R.string.treasure_work_disable_for_ongoing : R.string.treasure_work_disable_fail;
            ToastUtil.show(strId);
        }

        @Override
        public void onStartClick(WorkInfoListBean.DataBean.WorkListBean bean) {
            // Drops repeated taps while an earlier startHunt is still waiting for its result.
            if (huntingFlag.get()) {
                return;
            }
            startHunt(bean);
            String place = getPlaceForLevel(bean.getId());
            Map<String, String> params = new HashMap<>();
            params.put("place", place);
            AnalyticsLogger.logEventWithParams("Treasure_BtnHunt_Click", true, params);
            Analytics.logEventWithArgs("Treasure_BtnHunt_Click", new String[]{"place", place});

        }
    };

    /**
     * The level goes in under HIGHEST_LEVEL_KEY; onCreate falls back to 9 when it is missing.
     */
    public static void start(Context context, int highestLevel) {
        Intent intent = new Intent(context, TreasureActivity.class);
        intent.putExtra("HIGHEST_LEVEL_KEY", highestLevel);
        context.startActivity(intent);
    }

    /**
     * Keeps the saved slot if it is in range and still free, otherwise takes the lowest free
     * index, and returns -1 when all slots are taken. For example, currentPos 1 with slot 1 taken
     * and slot 0 free gives 0; currentPos -1 skips the first check.
     */
    public final int findEmptySlot(int currentPos) {
        if (currentPos >= 0 && currentPos < surpriseViews.size() && surpriseViews.get(currentPos) == null) {
            return currentPos;
        }

        for (int i = 0; i < surpriseViews.size(); i ++) {
            if (surpriseViews.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Claims the slot at once, before the delayed post, so that the next findEmptySlot call in the
     * same loadSurprises loop already sees it as taken.
     */
    public final void addSurpriseView(final int pos, final SurpriseListBean.DataBean.SurpriseBean surprise) {
        final Position position = surprisePositions.get(pos);
        int itemType = surprise.getRewardType();
        int itemValue = surprise.getRewardValue();
        RewardInfo propData = new RewardInfo(itemType, itemValue);
        final LottieCardAnimator animator = new LottieCardAnimator(this, propData);
        surpriseViews.set(pos, animator);
        // Staggers the cards by slot: slot 0 appears after 400 ms, slot 1 after 800 ms and slot 2
        // after 1200 ms.
        int delay = 4 * 100 + pos * 400;
        ThreadUtils.postDelayed(() -> {

            final LottieAnimationView view1 = animator.getLottieView();
            final RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(CardViewFactory.IMAGE_SIZE, CardViewFactory.IMAGE_SIZE);
            surpriseContainer.addView(view1, params1);

            final ImageView view2 = animator.getView().getImageView();
            final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(CardViewFactory.TITLE_SIZE, CardViewFactory.IMAGE_SIZE);
            // Centres the image on the slot point by moving it back by half its width and height.
            params2.setMargins(
                    position.x - CardViewFactory.TITLE_SIZE / 2,
                    position.y - CardViewFactory.IMAGE_SIZE / 2,
                    0,
                    0);
            surpriseContainer.addView(view2, params2);

            final TextView view3 = animator.getView().getTitleView();
            final RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(CardViewFactory.TITLE_LINE_SIZE, ViewGroup.LayoutParams.WRAP_CONTENT);
            surpriseContainer.addView(view3, params3);
            // Runs after layout so the title's measured height is known; the title is raised by
            // its height and lowered by half of 20dp, and only then are all three views shown.
            view3.post(() -> {
                params3.setMargins(
                        position.x - CardViewFactory.TITLE_LINE_SIZE / 2,
                        position.y - view3.getHeight() + DensityUtil.dp2px(20.0F) / 2,
                        0,
                        0);
                view3.setLayoutParams(params3);
                view3.setVisibility(View.VISIBLE);
                params1.setMargins(
                        position.x - CardViewFactory.IMAGE_SIZE / 2,
                        position.y - CardViewFactory.IMAGE_SIZE / 2,
                        0,
                        0);
                view1.setLayoutParams(params1);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);

            });

            animator.show();
            // Hidden right after show() so nothing flashes at the unplaced default position before
            // the posted block places it.
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);

            animator.playAfter(0);


            animator.getView().getImageView().setOnClickListener(view -> {
                AnalyticsLogger.logEventAndTrackFlag("Treasure_Surprise_Click", true);
                PigFarmState.getInstance().requestDailyTask(26);
                animator.onTapped();
                // Frees the slot and forgets its saved index before claiming, so the slot is
                // released even if the claim later fails.
                surpriseViews.set(pos, null);

                // This file keeps the slot position of each surprise id.
                PreferenceManager.getFile("treasure_surprise.file")
                        .remove(surprise.getSurpriseId());
                // Only the surprise id is sent; the reward shown comes back from the server
                // response.
                claimSurprise(surprise.getSurpriseId());
            });
        }, delay);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_treasure);

        surpriseContainer = this.findViewById(R.id.treasure_surprise_layout);

        View backButton = this.findViewById(R.id.image_back);
        backButton.setOnClickListener(this::onBackBtnClick);

        recyclerView = findViewById(R.id.treasure_list);
        progressBar = findViewById(R.id.treasure_progress);
        emptyLayout = findViewById(R.id.treasure_empty);

        // Defaults to 9 when the caller did not use start().
        highestLevel = getIntent().getIntExtra("HIGHEST_LEVEL_KEY", 9);

        initRecyclerView();

        // The first load passes a null view; retryLoad does not read its parameter.
        retryLoad(null);

        // Tapping the empty or failed block runs the full load again, with the spinner.
        emptyLayout.setOnClickListener(this::retryLoad);

        // Surprises load separately from the work list, so one request can fail while the other
        // still shows.
        loadSurprises();
        BackFullAdManager.getInstance().loadAd();
    }

    public void onBackBtnClick (View view) {
        PageTracker.onPageReturn("");
        this.finish();
    }


    @Override
    public void onBackPressed() {
        PageTracker.onPageReturn("");
        super.onBackPressed();
    }

    /**
     * Loads the work list again, also when the failed block is clicked.
     */
    public final void retryLoad(View view) {
        showLoading();
        ApiService.getInstance().fetchWorkInfoList(new Callback<WorkInfoListBean>() {
            @Override
            public void onSuccess(WorkInfoListBean workInfoListBean) {
                // A non-zero code or missing data is treated like a network failure, so both paths
                // end on the empty view.
                if (workInfoListBean.getCode() != 0 || workInfoListBean.getData() == null) {
                    showEmptyView();
                    return;
                }

                List<WorkInfoListBean.DataBean.WorkListBean> works = workInfoListBean.getData().getWork_list();
                showWorkList(works);

                Map<String, String> properties = new HashMap<>();
                boolean isReward = hasRewardWork(works);
                // Read after showWorkList, so it reflects the list that was just handed to the
                // adapter.
                boolean isHunt = TreasureActivity.this.adapter.hasRunningWork;
                properties.put("reward", String.valueOf(isReward));
                properties.put("hunt", String.valueOf(isHunt));
                // Also stores the current time, so each successful show both reads and resets the
                // interval.
                properties.put("Interval", getShowIntervalBucket());
                AnalyticsLogger.logEventWithParams("Treasure_Show", true, properties);

                Map<String, Object> flurryStats = new HashMap<>();
                flurryStats.put("hunt_reward_state", isReward);
                flurryStats.put("hunt_state", isHunt);
                Analytics.logEvent("Treasure_Show", flurryStats);
                BackFullAdConfig.reportTreasureShow();
            }

            @Override
            public void onFailure(String errorMsg) {
                showEmptyView();
            }
        });
    }

    public final boolean hasRewardWork(List<WorkInfoListBean.DataBean.WorkListBean> workList) {
        // status 3 means work completed and can collect the reward now.
        for (WorkInfoListBean.DataBean.WorkListBean work : workList) {
            if (work.getStatus() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a work id (1~5) to the place name used in analytics.
     */
    public final String getPlaceForLevel(int level) {
        switch (level) {
            case 1:
                return "mall";
            case 2:
                return "stadium";
            case 3:
                return "park";
            case 4:
                return "forest";
            case 5:
                return "beach";
        }
        return "";
    }


    /**
     * Makes the list the only visible one of the three state views; showEmptyView and showLoading
     * do the same for their own view.
     */
    public final void showWorkList(List<WorkInfoListBean.DataBean.WorkListBean> workList) {
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setWorks(workList);
    }

    public final void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }


    public final void claimWorkReward(int levelId) {
        ApiService.getInstance().claimWorkReward(levelId, new Callback<WorkRewardBean>() {
            @Override
            public void onSuccess(WorkRewardBean workRewardBean) {
                if (workRewardBean.getCode() != 0) {
                    ToastUtil.show(workRewardBean.getMessage());
                    return;
                }
                // The list is refreshed before the dialog so that the collected work changes state
                // at once.
                reloadWorkList();
                try {
                    // Only reward types 1 and 2 open the dialog and count toward daily task 2;
                    // other types only refresh the list. A missing data object throws inside the
                    // try and is only printed.
                    if (workRewardBean.getData().getReward_type() == 1 || workRewardBean.getData().getReward_type() == 2) {

                        UnFarmRewardDialog.newInstance(
                                TreasureActivity.this.getSupportFragmentManager(),
                                workRewardBean.getData().getEvent_id(),
                                workRewardBean.getData().getReward_type(),
                                workRewardBean.getData().getReward_value(),
                                2,
                                0,
                                workRewardBean.getData().getTotal_coin_value());

                        PigFarmState.getInstance().requestDailyTask(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Buckets the time since the previous stored show. For example, a last show 10 minutes ago
     * gives 600000 ms, which falls in "5-30"; the first ever call finds 0, so delta is 0 and the
     * result is "0". A clock set back also gives "0".
     */
    public final String getShowIntervalBucket() {
        String key = "pref_treasure_show_time";
        long lastTime = PreferenceManager.getDefault().getLong(key, 0L);
        long now = System.currentTimeMillis();
        // Written before the bucket is chosen, so a second call right away would return "0-5" or
        // "0".
        PreferenceManager.getDefault().putLong(key, now);
        long delta = lastTime != 0 ? now - lastTime : 0;

        if (delta <= 0) {
            return "0";
        } else if (delta <= 5 * 60 * 1000) {
            return "0-5";
        } else if (delta <= 30 * 60 * 1000) {
            return "5-30";
        } else if (delta <= 60 * 60 * 1000) {
            return "30-60";
        } else if (delta <= 2 * 60 * 60 * 1000) {
            return "60-120";
        } else if (delta <= 3 * 60 * 60 * 1000) {
            return "120-180";
        } else {
            return ">180";
        }
    }

    public final void loadSurprises() {
        surpriseViews = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            surpriseViews.add(null);
        }
        surprisePositions = new ArrayList<>();
        // Each pair is a fraction of screen width and height; for example, y 0.125 on a
        // 1920-pixel-tall screen gives 240.
        surprisePositions.add(new Position(0.2611111f, 0.196875f));
        surprisePositions.add(new Position(0.56666666f, 0.125f));
        surprisePositions.add(new Position(0.82222223f, 0.184375f));

        ApiService.getInstance().fetchSurpriseList(new Callback<SurpriseListBean>() {
            @Override
            public void onSuccess(SurpriseListBean surpriseListBean) {
                if (surpriseListBean.getCode() != 0) {
                    // A non-zero code is reported through onFailure, so the server message is
                    // shown as a toast.
                    this.onFailure(surpriseListBean.getMessage());
                    return;
                }
                List<SurpriseListBean.DataBean.SurpriseBean> surpriseList = surpriseListBean.getData().getSurpriseList();
                PreferenceManager surpriseSettings = PreferenceManager.getFile("treasure_surprise.file");
                // At most three surprises are placed, whatever the list length.
                for (int i = 0; i < Math.min(surpriseList.size(), 3); i++) {
                    SurpriseListBean.DataBean.SurpriseBean surprise = surpriseList.get(i);
                    String surpriseId = surprise.getSurpriseId();

                    int currentPos = surpriseSettings.getInt(surpriseId, -1);
                    // -1 means this id has no saved slot yet, so the show event is logged only the
                    // first time a surprise is placed.
                    if (currentPos == -1) {
                        AnalyticsLogger.logEventAndTrackFlag("Treasure_Surprise_Show", true);
                    }

                    int pos = findEmptySlot(currentPos);
                    // Once no slot is free, the rest of the list is skipped.
                    if (pos == -1 || pos >= surprisePositions.size()) {
                        break;
                    }

                    // Saves the slot actually used, which may differ from the saved one when that
                    // slot was taken.
                    surpriseSettings.putInt(surpriseId, pos);
                    addSurpriseView(pos, surprise);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Unlike retryLoad, this does not show the spinner and keeps the current list when the refresh
     * fails.
     */
    public final void reloadWorkList() {
        ApiService.getInstance().fetchWorkInfoList(new Callback<WorkInfoListBean>() {
            @Override
            public void onSuccess(WorkInfoListBean workInfoListBean) {
                // Cleared before the code check, so a failed refresh still allows a new start.
                huntingFlag.set(false);
                if (workInfoListBean.getCode() != 0 || workInfoListBean.getData() == null) {
                    ToastUtil.show(R.string.treasure_work_refresh_fail);
                    return;
                }
                showWorkList(workInfoListBean.getData().getWork_list());
            }

            @Override
            public void onFailure(String errorMsg) {
                huntingFlag.set(false);
            }
        });
    }

    public final void startHunt(WorkInfoListBean.DataBean.WorkListBean workListBean) {
        huntingFlag.set(true);
        ApiService.getInstance().fetchWork(workListBean.getId(), new Callback<WorkBean>() {
            @Override
            public void onSuccess(WorkBean workBean) {
                if (workBean.getCode() == 0) {
                    // On success the flag stays set until reloadWorkList returns, which blocks
                    // another start in between.
                    reloadWorkList();
                } else {
                    huntingFlag.set(false);
                    ToastUtil.show(workBean.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                huntingFlag.set(false);
            }
        });
    }

    public final void claimSurprise(String surpriseId) {
        ApiService.getInstance().claimSurpriseReward(surpriseId, new Callback<SurpriseRewardBean>() {
            @Override
            public void onSuccess(SurpriseRewardBean surpriseRewardBean) {
                if (surpriseRewardBean.getCode() != 0) {
                    this.onFailure(surpriseRewardBean.getMessage());
                    return;
                }
                // Refreshes the works, since a surprise reward may change them, then shows the
                // reward dialog with the server's values.
                reloadWorkList();
                SurpriseRewardBean.DataBean dataBean = surpriseRewardBean.getData();
                UnFarmRewardDialog.newInstance(
                        TreasureActivity.this.getSupportFragmentManager(),
                        dataBean.getEvent_id(),
                        dataBean.getReward_type(),
                        dataBean.getReward_value(),
                        26,
                        0,
                        dataBean.getTotal_coin_value()
                );
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    public final void initRecyclerView() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        int maxWidth = (int) getResources().getDimension(R.dimen.treasure_item_max_width);
        // Splits the spare width into ten parts: three go to each outer margin and the rest is
        // handed to the adapter. For example, a 1080 screen with a 450 max width gives space 18
        // and margins of 54 on each side.
        int space = (screenWidth - maxWidth * 2) / 10;
        // The cast needs the list's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(space * 3, 0, space * 3, 0);

        adapter = new WorkListAdapter(this, space, highestLevel, listener);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter is null only if onCreate ended before initRecyclerView ran.
            adapter.stopTicks();
        }
        // Calls onTapped on every card still showing, the same call a tap makes, but without
        // clearing the slot or claiming.
        for (int i = 0; i < surpriseViews.size(); i++) {
            if (surpriseViews.get(i) != null) {
                surpriseViews.get(i).onTapped();
            }
        }
        PageTracker.onPageReturn("treasure");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music is paused in onPause and resumed in onResume, so the two always come in
        // pairs.
        SoundManager.getInstance().pauseBackgroundMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.getInstance().resumeBackgroundMusic();
    }


    /**
     * Turns screen fractions into pixels when it is created, using the screen size at that moment.
     */
    public class Position {
        public int x;
        public int y;

        public Position(Float x, Float y) {
            this.x = (int) (x * DensityUtil.getScreenWidth(TreasureActivity.this));
            this.y = (int) (y * DensityUtil.getScreenHeight(TreasureActivity.this));
        }
    }
}
