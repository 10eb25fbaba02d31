/*
 * Shows a task panel with a seven-day check-in strip and two task lists, daily and game, filled
 * from the network once the view exists. onViewCreated sizes the panel, builds the first six
 * check-in cells, selects the daily tab and starts loadCheckInStatus and loadTasks, whose
 * callbacks fill the strip and the two TaskViewFactory adapters. A task item's markStarted opens a
 * TaskRewardDialog through showRewardDialog, and its bindReward feeds the server result back
 * through applyReward, which updates currentCoinValue and pendingRewards. The double button plays
 * a rewarded ad through RewardAdView with a DoubleRewardRequest. onDestroyView tells the listener
 * whether pendingRewards is above zero and releases the ads.
 */
package com.beltavik.richman.cn.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.common.http.api.bean.CheckInStatusAndRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskListBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;

import app.ads.banner.RefreshingBannerAdController;
import app.api.ApiService;
import app.common.net.api.TaskFilter;
import app.api.model.Callback;
import app.callback.StatusListener;
import app.config2.ConfigManager;
import app.farm.SoundManager;
import app.history.ListItem;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.task.reward.DoubleRewardRequest;
import app.task.reward.ProgressTaskItem;
import app.task.reward.TaskViewFactory;
import app.util.PigFarmState;
import ad.strategy.RewardAdView;
import app.tracking.Analytics;
import framework.notification.NotificationCenter;
import app.common.util.DensityUtil;
import news.util.NewsAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * View fields stay null until onViewCreated assigns them, so showDailyTab, showGameTab and the
 * network callbacks depend on the view having been created first.
 */
public class TaskDialogFragment extends BaseDialogFragment {
    /**
     * This is a dialog that show tasks: daily tasks & game tasks.
     * - dailyAdapter: show most of dailytask;
     * - gameAdapter: show game tasks, as pair the dailyAdapter;
     * - rewardDialog: show this when user obtained coin from any tasks
     */
    public View dailyPanel;
    public View dailyTabButton;
    public View gamePanel;
    public View gameTabButton;

    /**
     * Receives a single boolean from onDestroyView: true when pendingRewards is above zero at that
     * moment.
     */
    public interface PendingRewardListener {
        void onPendingChanged(boolean hasPending);
    }

    public PendingRewardListener pendingRewardListener;
    /**
     * Number of rewards waiting to be claimed, reported to the owner when the view is destroyed.
     */
    public int pendingRewards;
    public View loadingView;
    /**
     * Holds only the first six day cells; day seven uses the separate day7 views below, so every
     * loop over this array stops at index 5.
     */
    public final View[] checkInDayViews = new View[6];

    public RefreshingBannerAdController taskGuide;
    /**
     * Set as the last step of onViewCreated; onDestroyView logs the seconds since then and skips
     * the log while it is still zero.
     */
    public long openTimeMillis; //任务面板打开的时间

    public RecyclerView dailyTaskList;
    public RecyclerView gameTaskList;
    public TaskViewFactory dailyAdapter;
    public TaskViewFactory gameAdapter;


    /**
     * Latest dialog opened by showRewardDialog; applyReward and the items' showError forward to it
     * only when it is non-null. The automatic check-in dialog is not stored here.
     */
    public TaskRewardDialog rewardDialog;
    public RewardAdView adHelper;

    /**
     * Seeded by newInstance, replaced by the server value in applyReward, and used for the total
     * shown in task reward dialogs and for RevenueReporter before a double-reward ad.
     */
    public int currentCoinValue;

    public TextView day7CheckText;
    public ImageView day7CheckIcon;
    public ImageView day7DoubleIcon;
    public ImageView day7CoinIcon;
    public TextView day7RewardText;
    /**
     * Points at the coin icon of the latest checked-in day, or at the day-7 double icon; it is
     * assigned only in the check-in success callback.
     */
    public ImageView doubleButton;


    public static TaskDialogFragment newInstance(FragmentManager manager, int coinTotal) {
        TaskDialogFragment fragment = new TaskDialogFragment();
        fragment.currentCoinValue = coinTotal;
        // The dialog is shown before the fragment is returned, so its view, and every view field,
        // may not exist yet for the caller.
        BaseDialogFragment.showDialog(fragment, manager, "TaskDialogFragment");
        return fragment;
    }


    /**
     * Multiplying by 1.0 forces floating-point division: progress 2 of total 5 gives 0.4. A total
     * of 0 gives Infinity, or NaN when progress is also 0, and NaN never compares as smaller.
     */
    public final double getProgressRatio(ProgressTaskItem data) {
        return 1.0 * data.progress / data.total;
    }


    /**
     * Bubble sort in place that compares only adjacent pairs whose status is both 1, moving the
     * higher ratio forward. Items with another status are never swapped, so they split the list
     * into runs sorted separately: ratios [0.2, 0.6, status 2, 0.9] become [0.6, 0.2, status 2,
     * 0.9]. Equal ratios keep their order, and the same list is returned.
     */
    public final List<ListItem> sortTasks(List<ListItem> items) {
        for (int i = 0; i < items.size() - 1; i++) {
            for (int j = 0; j < items.size() - 1 - i; j++) {
                if (((ProgressTaskItem) items.get(j).getData()).status == 1
                        && ((ProgressTaskItem) items.get(j + 1).getData()).status == 1) {
                    if (getProgressRatio((ProgressTaskItem) items.get(j).getData()) < getProgressRatio((ProgressTaskItem) items.get(j + 1).getData())) {
                        // if finishRate_jplus1 > finishRate_j, switch j & j+1, put the greater one foward.
                        ListItem task_after_j = items.get(j);
                        items.set(j, items.get(j + 1));
                        items.set(j + 1, task_after_j);
                    }
                }
            }
        }
        return items;
    }

    public final void applyReward(TaskRewardBean.DataBean rewardData) {
        // The coin total comes from the server response rather than adding the reward locally.
        currentCoinValue = rewardData.getCurrent_coin_value();
        if (rewardDialog != null) {
            rewardDialog.updateRewardState(rewardData.getEvent_id(), rewardData.getReward_value(), rewardData.getCurrent_coin_value());
        }
        // Drops by one on every call; onDestroyView only checks whether the count is above zero.
        pendingRewards--;
    }

    public void setPendingRewardListener(PendingRewardListener pendingRewardListener) {
        this.pendingRewardListener = pendingRewardListener;
    }

    /**
     * Replaces the icon and click listener of whatever view doubleButton currently points at, so
     * it must be set before this is called.
     */
    public final void showDoubleButton(String event_id, int rewardType, double rewardValue) {
        doubleButton.setImageResource(R.drawable.icon_doub2x);
        doubleButton.setOnClickListener(v -> {
            // Each click releases the previous ad view before creating a new one, so at most one
            // RewardAdView is held at a time.
            if (adHelper != null) {
                adHelper.release();
            }
            // requireNonNull throws if the fragment is detached from its activity when the button
            // is clicked.
            adHelper = new RewardAdView(Objects.requireNonNull(getActivity()), rootLayout, 16);
            adHelper.setListener(new DoubleRewardRequest(this, event_id, rewardType, rewardValue));
            RevenueReporter.updateCurrentCoin(currentCoinValue);
            adHelper.show();
        });
    }

    /**
     * The total shown is currentCoinValue plus the reward truncated to int: 1000 coins and a
     * reward of 50.7 show 1050. The dialog is kept in rewardDialog so later reward and error
     * results reach it.
     */
    public final void showRewardDialog(ProgressTaskItem taskData) {
        FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        rewardDialog = TaskRewardDialog.showTaskReward(manager, "", taskData.rewardType, taskData.rewardValue, taskData.taskType, taskData.taskId, currentCoinValue + (int) taskData.rewardValue);
    }

    /**
     * rely on layout file: fragment_task_dialog.xml
     */

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_task_dialog;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"}) //忽略 inflate
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close button plays a sound and starts the exit animation instead of dismissing at
        // once.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            startExitAnimation();
            SoundManager.getInstance().playSoundM();
        });

        dailyPanel = view.findViewById(R.id.ll_daily_task_layout);
        dailyTabButton = view.findViewById(R.id.tv_dailtask_text);
        gamePanel = view.findViewById(R.id.ll_game_task_panel);
        gameTabButton = view.findViewById(R.id.tv_gametask_text);

        dailyTabButton.setOnClickListener(v -> {
            showDailyTab();
            AnalyticsLogger.logEventWithPairs("Task_Tab_Change", true, "type", "dailytask"); //任务切换tab类型点击
        });
        gameTabButton.setOnClickListener(v -> {
            showGameTab();
            AnalyticsLogger.logEventWithPairs("Task_Tab_Change", true, "type", "gametask"); //任务切换tab类型点击
        });

        dailyTaskList = view.findViewById(R.id.rv_daily_task_list);
        gameTaskList = view.findViewById(R.id.rv_game_task_list);
        dailyAdapter = new TaskViewFactory();
        gameAdapter = new TaskViewFactory();
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two lists.
        dailyTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        gameTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        dailyTaskList.setAdapter(dailyAdapter);
        gameTaskList.setAdapter(gameAdapter);

        day7CheckIcon = view.findViewById(R.id.check_in_day_7_coin_icon);
        day7CheckText = view.findViewById(R.id.check_in_day_7_coin_text);
        day7DoubleIcon = view.findViewById(R.id.check_in_day_7_coin_DoubleIcon);
        day7CoinIcon = view.findViewById(R.id.check_in_day_7_icon);
        day7RewardText = view.findViewById(R.id.check_in_day_7_reward_text);

        // Day seven starts by showing the coin icon with its reward text hidden; the check-in
        // callback swaps them once all seven days are done.
        day7CoinIcon.setVisibility(View.VISIBLE); // 金币图标
        day7RewardText.setVisibility(View.GONE); // 奖励金额

        // Banner Ads
        FrameLayout adLayout = view.findViewById(R.id.ll_ad);

        // <editor-fold desc="setting the width & height of dialog">
        // setting panel width point, relative parent.
        RelativeLayout llPanel = view.findViewById(R.id.ll_panel);
        // Side margins are 16dp, the bottom margin is 1% and the height 80% of screen height: on a
        // 2000px screen that gives 20px and 1600px.
        RelativeLayout.LayoutParams llPanelLayParams = (RelativeLayout.LayoutParams) llPanel.getLayoutParams();
        llPanelLayParams.setMargins(DensityUtil.dp2px(16.0F), 0, DensityUtil.dp2px(16.0F), (int) (DensityUtil.getScreenHeight(getContext()) * 0.01)); // left, top, right , bottom.
        llPanelLayParams.height = (int) (DensityUtil.getScreenHeight(getContext()) * 0.8); // height
        llPanel.setLayoutParams(llPanelLayParams);
        // </editor-fold>

        // <editor-fold desc="seting check-in progress bar, pieces.">
        int checkPanelLeftRight = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(65.0F) - DensityUtil.dp2px(24.0F) * 7) / 8;
        // checkPanelLeftRight, computed above, splits the width left after 65dp and seven 24dp day
        // slots into eight gaps. At 1080px and density 3 it is (1080 − 195 − 504) / 8 = 47px,
        // using integer division. The left bar is inset by one gap plus 12dp on both sides.
        View line1 = view.findViewById(R.id.v_checkgressbarleft);
        View line2 = view.findViewById(R.id.v_checkgressbarright);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) line1.getLayoutParams();
        lp1.leftMargin = checkPanelLeftRight + DensityUtil.dp2px(12.0F);
        lp1.rightMargin = checkPanelLeftRight + DensityUtil.dp2px(12.0F);
        line1.setLayoutParams(lp1);

        // The right bar's right margin is one gap minus 12dp, so it reaches 24dp farther toward
        // the edge than the left bar's inset.
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) line2.getLayoutParams();
        lp2.rightMargin = checkPanelLeftRight - DensityUtil.dp2px(12.0F);
        line2.setLayoutParams(lp2);

        // </editor-fold>

        // <editor-fold desc="adding the first 6 days view for the check-in progress bar, dynamically.">
        LinearLayout checkInDaysLayout = view.findViewById(R.id.ll_progress_bar_container);
        // Each cell is 40dp wide with a left margin of one gap minus 8dp for the first cell and
        // minus 16dp for the rest. Its label is the day number followed by a suffix.
        for (int i = 0; i < checkInDayViews.length; i++) {
            // Inflated without a parent; the layout params given to addView below set the cell's
            // size.
            checkInDayViews[i] = LayoutInflater.from(getContext()).inflate(R.layout.item_day_reward_complete_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(40.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            // specific configure for the first item of check-in days.
            layoutParams.leftMargin = checkPanelLeftRight - DensityUtil.dp2px((i == 0) ? 8.0F : 16.0F);
            checkInDaysLayout.addView(checkInDayViews[i], layoutParams);
            TextView dayNum = checkInDayViews[i].findViewById(R.id.day_text);
            dayNum.setText((i + 1) + "天");
        }
        // </editor-fold>


        // <editor-fold desc="loading check-in status and task data from net request">
        loadingView = view.findViewById(R.id.loading);
        // Only loadTasks hides this again, on both success and failure; the check-in callbacks
        // leave it alone.
        loadingView.setVisibility(View.VISIBLE);

        // Must run after the panel, tab and list fields above are assigned, because it sets their
        // visibility.
        showDailyTab();
        // The two requests are independent; neither callback reads what the other one fills.
        loadCheckInStatus();
        loadTasks();
        // </editor-fold>

        if (ConfigManager.getInstance().isNewBannerSwitch()) {
            // Created only when the config switch is on, so taskGuide stays null otherwise and
            // onDestroyView checks for that.
            taskGuide = new RefreshingBannerAdController(getContext(), adLayout, "taskrefresh");
            taskGuide.setAdSource("taskopen");
            taskGuide.loadAd();
        }
        openTimeMillis = System.currentTimeMillis();
    }

    public final void loadCheckInStatus() {
        //显示签到任务
        ApiService.getInstance().fetchCheckInStatus(new Callback<CheckInStatusAndRewardBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(CheckInStatusAndRewardBean checkResultBean) {
                // The response can arrive after the view is destroyed, so nothing is touched in
                // that case.
                if (isDestroyed()) return;
                // A non-zero code is handled like a network failure and shows the same toast.
                if (checkResultBean.getCode() != 0) {
                    onFailure(checkResultBean.getMessage());
                    return;
                }

                List<Integer> daily_rewards_configs = checkResultBean.getData().getDaily_rewards_config();
                // Bounded by both sizes, so a shorter reward config leaves later cells without an
                // amount.
                for (int i = 0; i < checkInDayViews.length && i < daily_rewards_configs.size(); i++) {
                    TextView bonusCoinText = checkInDayViews[i].findViewById(R.id.day_coin_text);
                    bonusCoinText.setText("+" + daily_rewards_configs.get(i));
                }
                List<Integer> configList = checkResultBean.getData().getCheck_in_status();
                // Only the size of the check-in list is used: a size of 3 marks cells 0 to 2 as
                // done and makes cell 2's icon the double button. A size of 7 exceeds the six
                // cells, so the day-7 block below takes over.
                for (int i = 0; i < checkInDayViews.length && i < daily_rewards_configs.size() && i < configList.size(); i++) {
                    /**
                     * pos=configList.size-1 ==> the double reward button location.
                     */
                    TextView day = checkInDayViews[i].findViewById(R.id.day_text);
                    day.setText(R.string.done);
                    day.setTextColor(0x804C2206);
                    ImageView coinIcon = checkInDayViews[i].findViewById(R.id.day_coin_icon);
                    coinIcon.setImageResource(R.drawable.icon_doub2x_done);

                    if (i == configList.size() - 1) { // latest checked-in day
                        doubleButton = coinIcon;
                        // The double offer appears only when today's double status is 0 and always
                        // passes reward type 1 with that day's configured amount.
                        if (checkResultBean.getData().getToday_double_status() == 0) { // if today's double status is 0
                            showDoubleButton(checkResultBean.getData().getEvent_id(), 1, daily_rewards_configs.get(i));
                        }
                    }
                }
                // 7-day 对应的文案和显示区别 ，即第七天和前6天显示不同
                if (configList.size() == 7 && daily_rewards_configs.size() == 7) {
                    // Runs only when exactly seven days are checked in and seven rewards are
                    // configured. It shows day seven's amount and makes its double icon the double
                    // button.
                    day7CoinIcon.setVisibility(View.GONE);
                    day7RewardText.setVisibility(View.VISIBLE);
                    day7RewardText.setText("+" + daily_rewards_configs.get(6));
                    day7CheckText.setText(R.string.done);
                    day7CheckText.setTextColor(0x804C2206);
                    day7CheckIcon.setVisibility(View.GONE);
                    day7DoubleIcon.setVisibility(View.VISIBLE);
                    doubleButton = day7DoubleIcon;
                    if (checkResultBean.getData().getToday_double_status() == 0) {
                        showDoubleButton(checkResultBean.getData().getEvent_id(), 1, daily_rewards_configs.get(6));
                    }
                }

                // show the check-in reward dialog automatically
                double rewardValue = checkResultBean.getData().getReward_value();
                // The reward dialog opens automatically only when this response carries a reward
                // above 0.1.
                if (rewardValue > 0.1) {
                    // This uses the fragment manager that holds this fragment, while
                    // showRewardDialog uses the activity's support manager.
                    final FragmentManager manager = getFragmentManager();
                    final int rewardType = checkResultBean.getData().getReward_type();
                    // This dialog is not stored in rewardDialog. While it shows, the double button
                    // is turned off; on dismiss it is re-armed with this response's event id,
                    // reward type and value.
                    TaskRewardDialog.showTaskReward(manager, checkResultBean.getData().getEvent_id(), rewardType, rewardValue, 16, 0, checkResultBean.getData().getCurrent_coin_value()).setAdListener(new StatusListener() {
                        @Override
                        public void onShow() {
                            doubleButton.setImageResource(R.drawable.icon_doub2x_done);
                            doubleButton.setOnClickListener(null);
                        }

                        @Override
                        public void onDismiss() {
                            showDoubleButton(checkResultBean.getData().getEvent_id(), rewardType, rewardValue);
                        }
                    });
                    PigFarmState.getInstance().requestDailyTask(16);
                }
            }

            @Override
            public void onFailure(String error) {
                // Same destroyed-view guard as above; the toast also needs an attached activity.
                if (isDestroyed()) return;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_failed_try_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void loadTasks() {
        /**
         * 拉取任务列表
         */
        ApiService.getInstance().fetchTaskList(new Callback<TaskListBean>() {
            @Override
            public void onSuccess(TaskListBean tasksInfo) {
                // Hidden before the destroyed check, so the spinner is cleared even when the rest
                // of the callback is skipped.
                loadingView.setVisibility(View.GONE);
                if (isDestroyed()) return;
                if (tasksInfo.getCode() != 0) {
                    return;
                }
                // Logged only for a response with code 0.
                AnalyticsLogger.logEventAndTrackFlag("Task_Show", true); //任务面板的入口展示次数
                List<ListItem> dailyTasks = new ArrayList<>();
                for (TaskListBean.DataBean.DailyTasksBean task : tasksInfo.getData().getDaily_tasks()) {
                    // Tasks rejected by TaskFilter are dropped, as are action ids 29 and 30 when
                    // the news style is "none".
                    if (!TaskFilter.isTaskValid(task.getAction_id())) {
                        continue;
                    }
                    if (NewsAnalytics.getNewsStyle().equals("none") && (task.getAction_id() == 29 || task.getAction_id() == 30)) {
                        continue;
                    }
                    // One anonymous item per task. bindReward applies the result and calls
                    // requestDailyTask with 1, markStarted logs the click and opens the reward
                    // dialog, and showError forwards a "DailyTask" message.
                    ProgressTaskItem taskInfo = new ProgressTaskItem() {
                        @Override
                        public void bindReward(TaskRewardBean.DataBean rewardData) {
                            applyReward(rewardData);
                            PigFarmState.getInstance().requestDailyTask(1);
                        }

                        @Override
                        public void markStarted(ProgressTaskItem data) {
                            // Counted over dailyTasks at click time, so it reflects every daily
                            // item's status when the click happens.
                            int taskStartedCount = 0;
                            for (ListItem item : dailyTasks) {
                                if (((ProgressTaskItem) item.getData()).status > 1) {
                                    taskStartedCount++;
                                }
                            }

                            AnalyticsLogger.logEventWithPairs("Task_DailyTask_Reward_Click", true, "task", String.valueOf(data.taskId), "taskcount", String.valueOf(taskStartedCount));

                            Analytics.logValueEvent("Task_DailyTask_Reward_Click", "task_number", data.taskId); //每日任务的类型和点击

                            showRewardDialog(data);
                        }

                        @Override
                        public void showError(ProgressTaskItem data, String errorReason) {
                            if (rewardDialog != null) {
                                rewardDialog.setErrorMessage("DailyTask: " + errorReason);
                            }
                        }
                    };

                    // Each item gets the activity current at load time.
                    taskInfo.activity = getActivity();

                    taskInfo.taskType = 100; // 日常任务
                    taskInfo.taskId = task.getId(); // 任务id,用于领奖
                    taskInfo.title = task.getName(); //任务意图文案
                    taskInfo.rewardType = task.getReward_type(); //奖励类型(1：金币，2：猪粮)
                    taskInfo.rewardValue = task.getReward_value(); //奖励大小
                    taskInfo.total = task.getRequire_times(); //任务总进度
                    taskInfo.progress = task.getFinished_times(); //当前进度
                    taskInfo.status = task.getStatus(); // 任务完成状态 1：进行中，2：未领取

                    // Status 2 means unclaimed, so it adds one to the pending count reported on
                    // destroy.
                    if (taskInfo.status == 2) {
                        pendingRewards++;
                    }
                    dailyTasks.add(new ListItem(taskInfo, 0));
                }
                // The daily list goes through sortTasks before addItems; the game list below is
                // passed unsorted to setItems.
                dailyAdapter.addItems(sortTasks(dailyTasks));


                List<ListItem> gameTasks = new ArrayList<>();
                for (TaskListBean.DataBean.GameTasksBean task : tasksInfo.getData().getGame_tasks()) {
                    ProgressTaskItem taskInfo = new ProgressTaskItem() {
                        @Override
                        public void bindReward(TaskRewardBean.DataBean rewardData) {
                            applyReward(rewardData);
                            PigFarmState.getInstance().requestDailyTask(21);
                        }

                        @Override
                        public void markStarted(ProgressTaskItem data) {
                            AnalyticsLogger.logEventWithPairs("Task_GameTask_Reward_Click", true, "task", String.valueOf(data.taskId));
                            showRewardDialog(data);
                        }

                        @Override
                        public void showError(ProgressTaskItem data, String errorReason) {
                            if (rewardDialog != null) {
                                rewardDialog.setErrorMessage("GameTask: " + errorReason);
                            }
                        }
                    };

                    taskInfo.activity = getActivity();

                    taskInfo.taskType = 200; // 游戏任务
                    taskInfo.taskId = task.getId();
                    taskInfo.title = task.getName();
                    taskInfo.rewardType = task.getReward_type();
                    taskInfo.rewardValue = task.getReward_value();
                    // A game task has one step: total 1, with progress 0 while its status is 1 and
                    // 1 otherwise.
                    taskInfo.total = 1;
                    taskInfo.progress = task.getStatus() == 1 ? 0 : 1;
                    taskInfo.status = task.getStatus(); // 任务完成状态 1：进行中，2：未领取
                    // Unclaimed game tasks count as pending only when the merge flag is off, the
                    // same flag that hides the game tab button in showDailyTab.
                    if (taskInfo.status == 2 && !ConfigManager.isMerge100Enabled()) {
                        pendingRewards++;

                    }
                    gameTasks.add(new ListItem(taskInfo, 0));
                }
                gameAdapter.setItems(gameTasks);
            }

            @Override
            public void onFailure(String reason) {
                // Cleared before the destroyed check, as in onSuccess.
                loadingView.setVisibility(View.GONE);
                if (isDestroyed()) return;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_failed_try_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The visible panel's own tab button is hidden and the other one shown. With the merge flag
     * on, the game button stays hidden, so the game tab cannot be reached from here.
     */
    public final void showDailyTab() {
        gamePanel.setVisibility(View.GONE);
        if (ConfigManager.isMerge100Enabled()) {
            gameTabButton.setVisibility(View.GONE);
        } else {
            gameTabButton.setVisibility(View.VISIBLE);
        }
        dailyTabButton.setVisibility(View.GONE);
        dailyPanel.setVisibility(View.VISIBLE);
        dailyTaskList.setVisibility(View.VISIBLE);
        gameTaskList.setVisibility(View.GONE);
    }

    public final void showGameTab() {
        dailyPanel.setVisibility(View.GONE);
        dailyTabButton.setVisibility(View.VISIBLE);
        gameTabButton.setVisibility(View.GONE);
        gamePanel.setVisibility(View.VISIBLE);
        dailyTaskList.setVisibility(View.GONE);
        gameTaskList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroyView; TaskRewardDialog posts these two names
        // when a reward is applied.
        NotificationCenter.addObserver("NOTIFICATION_COIN_EARNING_ANIM", this);
        NotificationCenter.addObserver("NOTIFICATION_PIG_VALUE_EARNING_ANIM", this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Plays a sound each time the dialog is shown through a transaction, before the base class
        // shows it.
        SoundManager.getInstance().playSoundM();
        return super.show(transaction, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here balances the observers added in onCreate.
        NotificationCenter.removeObserver(this);
        /**
         * Report to the owner whether there are pending rewards.
         */
        if (pendingRewardListener != null) {
            // A count of zero or below reports false.
            final boolean data = (pendingRewards > 0);
            pendingRewardListener.onPendingChanged(data);
        }

        if (taskGuide != null) {
            taskGuide.releaseAd();
        }

        if (openTimeMillis != 0L) {
            // The elapsed time is logged in whole seconds by integer division: 65400 ms gives 65.
            AnalyticsLogger.logEventWithPairs("Task_UserRemain_Time ", true, "time", String.valueOf((System.currentTimeMillis() - openTimeMillis) / 1000));
        }
        // Releases the double-reward ad view and clears the field, so a later click starts from no
        // ad.
        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }
    }
}
