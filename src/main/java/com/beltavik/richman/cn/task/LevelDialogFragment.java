/*
 * Shows a dialog of level-unlock tasks fetched from the server. Each row is a ClaimableTaskItem
 * whose two states mark how far the player has reached, and the player can claim a task's reward
 * through a LevelRewardDialog. Row actions go through an ad first: the tapped row's refresh
 * listener is stored, an ad is shown, and onAdReady calls the listener back. Task callbacks go to
 * showUnlockReward when a claim starts and to applyReward when the server returns the new coin
 * total. Coin and pig-value notifications then drive EarningAnimator flights while the dialog is
 * resumed.
 */
package com.beltavik.richman.cn.task;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseAdDialogFragment;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;
import com.beltavik.richman.cn.common.http.api.bean.TaskListBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;
import com.beltavik.richman.cn.common.list.BaseItemView;
import com.beltavik.richman.cn.common.reward.RewardDialogFragment;

import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.earning.anim.EarningAnimator;
import app.earning.anim.RewardType;
import app.farm.DefaultGameState;
import app.farm.PageTracker;
import app.farm.PigGameState;
import app.history.BaseItemAdapter;
import app.history.ListItem;
import app.util.Logger;
import app.stats.AnalyticsLogger;
import app.task.reward.ClaimableTaskItem;
import app.task.reward.OnActionListener;
import app.task.reward.RefreshListener;
import app.task.reward.TaskRewardView;
import app.tracking.Analytics;
import app.util.PigFarmState;

import framework.bundle.EventParams;
import framework.notification.NotificationCenter;
import framework.notification.NotificationListener;

import ads.manager.abtest.AnalyticsHub;
import app.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LevelDialogFragment extends BaseAdDialogFragment implements NotificationListener {

    public ProgressBar progressBar;
    public LevelTaskAdapter adapter;
    /**
     * The player's coin total. newInstance sets it, applyReward replaces it with the server value,
     * and showUnlockReward uses it to work out the total shown in the reward dialog.
     */
    public int coinValue;
    public PigGameState provider;
    /**
     * Listener of the row whose action last asked for an ad; it is invoked when the ad is ready.
     */
    public RefreshListener refreshListener;
    public RewardDialogFragment rewardDialog;
    public EarningAnimator coinAnimator;

    /**
     * Splits on runs of non-digits and takes the second piece. "Lv5" splits into "" and "5",
     * giving 5, and "Level 12 map 3" gives 12. A name that begins with a digit puts its first
     * number in split[0], so "5 stars" falls back to the max grade limit, as does a name with no
     * digits.
     */
    public static int parseLevel( String levelString ) {
        Pattern pattern = Pattern.compile( "[^0-9]+" );
        String[] split = pattern.split( levelString );
        if( split.length > 1 && !TextUtils.isEmpty( split[1] ) && TextUtils.isDigitsOnly( split[1] ) ) {
            return Integer.parseInt( split[1] );
        }
        return ConfigManager.getInstance().getMaxGradeLimit();
    }

    public static LevelDialogFragment newInstance(FragmentManager fm, int coinValue) {
        LevelDialogFragment fragment = new LevelDialogFragment();
        fragment.coinValue = coinValue;
        BaseDialogFragment.showDialog( fragment, fm, "LevelDialogFragment" );
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_level;
    }

    @Override
    public void onAdAvailable( boolean available ) {
        // The enter animation starts whether or not an ad is available.
        startEnterAnimation();
    }

    @Override
    public void onAdReady() {
        if( refreshListener != null ) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdClosed() {
    }

    public final void loadTasks() {
        ApiService.getInstance().fetchTaskList( new Callback<TaskListBean>() {
            @Override
            public void onSuccess( TaskListBean response ) {
                // The progress bar is hidden before any early return, so a destroyed view, a
                // non-zero code or a size mismatch all leave it hidden with no rows set.
                progressBar.setVisibility( View.GONE );
                if( isDestroyed() ) {
                    return ;
                }
                if( response.getCode() != 0 ) {
                    return ;
                }
                AnalyticsLogger.logEventWithFlag( "Unlock_Map_Show", true );
                List<ListItem> taskItems = new ArrayList<>();
                List<TaskListBean.DataBean.GameTasksBean> gameTasksBeans = response.getData().getGame_tasks();
                List<String> rewardStringList = RemoteConfig.getList("Application", "Merge100", "FadeReward");
                // The remote reward list gives each row its title by index, so both lists must
                // have the same length; otherwise no rows are shown.
                if (rewardStringList.size() != gameTasksBeans.size()) {
                    Logger.error( "Merge100: rewardStringList.size() != gameTasksBeans.size()");
                    return ;
                }
                {
                    boolean hasWaitingClaimTask = false;
                    List<Integer> taskLevels = new ArrayList<>();
                    // Walks the tasks backwards and inserts at the front, so taskItems and
                    // taskLevels both end up in server order. Going backwards, the first task
                    // whose status is not 1 becomes the waiting task with FULL then PARTIAL. Every
                    // earlier task gets FULL on both sides, and the later status-1 tasks get
                    // PARTIAL on both. Example with statuses 2, 2, 1: index 2 gets PARTIAL then
                    // NONE, index 1 gets FULL then PARTIAL, and index 0 gets NONE then FULL.
                    for( int i = gameTasksBeans.size() - 1; i >= 0; i-- ) {
                        TaskListBean.DataBean.GameTasksBean task = gameTasksBeans.get( i );
                        ClaimableTaskItem item = new ClaimableTaskItem() {
                            @Override
                            public void bindReward(TaskRewardBean.DataBean rewardBean, int taskId ) {
                                applyReward( rewardBean );
                            }

                            @Override
                            public void markStarted(ClaimableTaskItem taskItem) {
                                showUnlockReward( taskItem );
                            }

                            @Override
                            public void showError(ClaimableTaskItem item, String error) {
                                if( rewardDialog != null ) {
                                    rewardDialog.setErrorMessage( "LevelReward: " + error );
                                }
                            }
                        };
                        int currentLevel = parseLevel( task.getName() );

                        // Levels of tasks with status 3 are left out of the level list stored in
                        // PigFarmState.
                        if( task.getStatus() != 3 ) {
                            taskLevels.add( 0, currentLevel );
                        }

                        if( hasWaitingClaimTask ) {
                            item.firstState = ClaimableTaskItem.STATE_FULL;
                            item.secondState = ClaimableTaskItem.STATE_FULL;
                        } else {
                            if( task.getStatus() != 1 ) {
                                item.firstState = ClaimableTaskItem.STATE_FULL;
                                item.secondState = ClaimableTaskItem.STATE_PARTIAL;
                                hasWaitingClaimTask = true;
                            } else {
                                item.firstState = ClaimableTaskItem.STATE_PARTIAL;
                                item.secondState = ClaimableTaskItem.STATE_PARTIAL;
                            }
                        }

                        // The last row's second state and the first row's first state are forced
                        // to NONE, whatever their status.
                        if( i == gameTasksBeans.size() - 1 ) {
                            item.secondState = ClaimableTaskItem.STATE_NONE;
                        }
                        if( i == 0 ) {
                            item.firstState = ClaimableTaskItem.STATE_NONE;
                        }

                        item.activity = getActivity();
                        // Every row gets the fixed reward type 200. rewardValue holds the task's
                        // reward type and rewardAmount its reward value, and showUnlockReward
                        // passes them to the dialog in that order.
                        item.rewardType = 200;
                        item.taskId = task.getId();
                        item.title = rewardStringList.get( i );
                        item.count = currentLevel;
                        item.rewardValue = task.getReward_type();
                        item.rewardAmount = task.getReward_value();
                        task.getStatus();
                        item.status = task.getStatus();
                        taskItems.add( 0, new ListItem( item, 0 ));
                    }

                    PigFarmState.getInstance().setLevelList( new ArrayList<>( taskLevels ) );
                }
                adapter.setItems( taskItems );
            }

            @Override
            public void onFailure( String error ) {
                if( getActivity() != null ) {
                    Toast.makeText( getActivity(), R.string.task_share_error, Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad slot for this dialog is set in onCreate, before the view and its row actions
        // exist.
        adSlot = 1006;
        FragmentActivity activity = getActivity();
        if ( activity instanceof PigGameState ) {
            provider = (PigGameState) activity;
        } else {
            provider = DefaultGameState.get();
        }

        // Both observers are registered here and removed together in onDestroyView.
        NotificationCenter.addObserver( "NOTIFICATION_COIN_EARNING_ANIM", this );
        NotificationCenter.addObserver( "NOTIFICATION_PIG_VALUE_EARNING_ANIM", this );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        NotificationCenter.removeObserver( this );
        PageTracker.onPageReturn("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coinAnimator = new EarningAnimator( rootLayout );
        RecyclerView list = view.findViewById( R.id.recycler );
        progressBar = view.findViewById( R.id.progress_bar );
        progressBar.setVisibility( View.VISIBLE );
        // Each row action stores that row's refresh listener and shows an ad; onAdReady later
        // invokes the most recently stored one.
        OnActionListener actionListener = manualRefreshListener -> {
            refreshListener = manualRefreshListener;
            showAd();
        };
        adapter = new LevelTaskAdapter( actionListener );
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.close_image).setOnClickListener(v -> startExitAnimation());

        // Loading starts last, after progressBar and adapter are assigned, because the response
        // callback uses both.
        loadTasks();
    }

    public final void applyReward( TaskRewardBean.DataBean data ) {
        // Takes the coin total returned by the server, so later reward dialogs start from it.
        coinValue = data.getCurrent_coin_value();
        if( rewardDialog != null ) {
            rewardDialog.updateRewardState( data.getEvent_id(), data.getReward_value(), data.getCurrent_coin_value() );
        }

        PigFarmState.getInstance().requestDailyTask( 21 );
    }

    public final void showUnlockReward(ClaimableTaskItem unlockedItem) {
        AnalyticsLogger.logEventWithPairs( "Unlock_Map_Get", true, "level", "" + unlockedItem.count );
        Analytics.logValueEvent( "Unlock_Map_Get", "level_get", unlockedItem.count );
        AnalyticsHub.getInstance().getTracker().track( "unlock_map_get" + unlockedItem.count );
        AnalyticsHub.getInstance().getTracker().track( "reward_show_unlock" );
        AnalyticsLogger.logEventWithPairs( "RewardAlert_Coin_Show_Unlock", true, "coin", "" + unlockedItem.rewardAmount );
        Analytics.logEventWithArgs( "RewardAlert_Coin_Show_Unlock", "alert_value", String.valueOf( unlockedItem.rewardAmount ) );
        // The total passed on is the current coins plus the truncated reward: 1000 coins and a
        // reward of 50.7 give 1050. The fragment must be attached here, because getActivity() is
        // dereferenced.
        rewardDialog = LevelRewardDialog.show(
                getActivity().getSupportFragmentManager(), "",
                unlockedItem.rewardValue,
                unlockedItem.rewardAmount,
                unlockedItem.rewardType,
                unlockedItem.taskId,
                coinValue + (int)unlockedItem.rewardAmount
        );
    }

    @Override
    public void onNotification(String notification, EventParams arguments ) {
        // Both values default to 0, so a null earning pair from the provider still plays the
        // animation with zero amounts. Animations run only while the dialog is resumed and after
        // onViewCreated has built the animator.
        int pigValue = 0;
        int coinReward = 0;
        switch (notification) {
            case "NOTIFICATION_COIN_EARNING_ANIM":
                if (isResumed() && coinAnimator != null) {
                    Pair<Integer, Integer> rewardInfo = provider.getCoinEarning();
                    if ( rewardInfo != null ) {
                        coinReward = rewardInfo.first;
                        pigValue = rewardInfo.second;
                    }
                    coinAnimator.startEarningAtCenter(R.drawable.coin_one_flying_clicked, RewardType.COIN, coinReward, pigValue);
                }
                break;
            case "NOTIFICATION_PIG_VALUE_EARNING_ANIM":
                if (isResumed() && coinAnimator != null) {
                    Pair<Integer, Integer> valueReward = provider.getPigValueEarning();
                    int monsterCoinReward = 0;
                    if (valueReward != null) {
                        monsterCoinReward = valueReward.first;
                        pigValue = valueReward.second;
                    }
                    coinAnimator.startEarningAtCenter(R.drawable.monster_icon, RewardType.PIG_VALUE, monsterCoinReward, pigValue);
                }
                break;
        }
    }

    public static class LevelTaskAdapter extends BaseItemAdapter {
        public OnActionListener clickListener;

        public LevelTaskAdapter(OnActionListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public BaseItemView createItemView(ViewGroup parentView, int viewType) {
            // Every row view shares the dialog's single action listener.
            TaskRewardView taskRewardView = new TaskRewardView( parentView.getContext() );
            taskRewardView.setClickListener(clickListener);
            return taskRewardView;
        }
    }
}
