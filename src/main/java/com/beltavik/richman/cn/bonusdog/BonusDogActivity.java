/*
 * Shows the bonus dog page: bonus summary rows, then pages of winner entries, a footer and a
 * trailing load-more row. Two requests run side by side: bonus info, tracked by loadState, and the
 * first winners page, tracked by dogState. Whichever finishes second decides the outcome. It shows
 * the list if both loaded, otherwise sets retryAction to repeat the failed request, or resetState
 * when both failed. Later winner pages are appended in place by the load-more path, which keeps
 * its own page number and rewrites the last row.
 */
package com.beltavik.richman.cn.bonusdog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.BonusDogWinnerPageBean;
import com.beltavik.richman.cn.common.http.api.bean.DogBonusInfoBean;
import com.beltavik.richman.cn.common.list.OnlyLoadMoreRecyclerView;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.bonus.BonusActionListener;
import app.bonus.BonusItemAdapter;
import app.bonus.BonusListDecoration;
import app.bonus.model.ActionItem;
import app.bonus.model.ProgressItem;
import app.bonus.model.StatsItem;
import app.bonus.model.TimestampItem;
import app.api.ApiService;
import app.api.model.Callback;
import app.history.ListItem;
import app.stats.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * bonus dog
 */
public class BonusDogActivity extends HSAppCompatActivity implements BonusActionListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, BonusDogActivity.class));
    }

    /**
     * trackLoadMore and trackGamePlay forward to the two log methods; the game-play one also
     * tracks the event.
     */
    public static class BonusStats {
        public static void logLuckyUsersLoadMore() {
            AnalyticsLogger.logEvent("BonusDog_LuckyUsers_LoadMore");
        }

        public static void logGamePlayClick() {
            AnalyticsLogger.logEventAndTrack("BonusDog_GamePlay_Click");
        }

        public static void trackLoadMore() {
            logLuckyUsersLoadMore();
        }

        public static void trackGamePlay() {
            logGamePlayClick();
        }
    }

    /**
     * Serves as both the status text and the retry button; it is clickable only after
     * showRetryButton.
     */
    public TextView actionText;
    public Group contentGroup;
    public Group loadingGroup;

    public OnlyLoadMoreRecyclerView winnersList;
    public BonusItemAdapter adapter;

    /**
     * The winners page to request, starting at 1. Load-more increments it first and rolls it back
     * on failure, and a successful response overwrites it with the page the server reports.
     */
    public int page = 1;

    // 1: loading, 2: loaded, 3: failed
    public int loadState = 1;
    /**
     * Uses the same 1/2/3 coding as loadState, but for the winners request.
     */
    public int dogState = 1;

    /**
     * Set by the second callback to finish when something failed, and run when the action text is
     * tapped.
     */
    public Runnable retryAction;
    /**
     * bonusItems holds the summary rows and winnerItems the rows from the latest winners response;
     * each list is cleared when its request starts.
     */
    public List<ListItem> bonusItems = new ArrayList<>();
    public List<ListItem> winnerItems = new ArrayList<>();

    /**
     * Example: with page 2 shown, reaching the end requests page 3. If that fails, onFailure sets
     * page back to 2, so the next try asks for page 3 again.
     */
    public final void loadNextPage() {
        page++;
        loadWinners(false);
    }

    public final void reloadWinners() {
        dogState = 1;
        page = 1;
        loadWinners(true);
    }

    /**
     * The flag picks the path: true for an initial load that coordinates with the bonus request,
     * false for a load-more page appended to the existing list.
     */
    public final void loadWinners(boolean success) {
        winnerItems.clear();
        ApiService.getInstance().fetchBonusDogWinners(page, new Callback<BonusDogWinnerPageBean>() {
            @Override
            public void onSuccess(BonusDogWinnerPageBean bonusDogWinnerPageBean) {
                if (bonusDogWinnerPageBean.getCode() != 0) {
                    onFailure(bonusDogWinnerPageBean.getMessage());
                    return;
                }
                BonusDogWinnerPageBean.DataBean data = bonusDogWinnerPageBean.getData();
                page = data.getPage();
                List<BonusDogWinnerPageBean.DataBean.WinnerInfo> winners = data.getWinners();
                // Each winner becomes a row tagged 3 that holds its name and time.
                for (int i = 0, size = winners.size(); i < size; i++) {
                    BonusDogWinnerPageBean.DataBean.WinnerInfo winner = winners.get(i);
                    TimestampItem timestamp = new TimestampItem();
                    timestamp.setName(winner.getName());
                    timestamp.setTimestamp(winner.getTime());
                    winnerItems.add(new ListItem<TimestampItem>(timestamp, 3));
                }
                // Nothing is shown until both requests have settled. If the bonus request is still
                // loading (state 1), this does nothing and the bonus callback finishes the job.
                if (success) {
                    dogState = 2;
                    if (loadState == 3) {
                        retryAction = () -> BonusDogActivity.this.loadBonusInfo();
                        showRetryButton();
                    } else if (loadState == 2) {
                        refreshAdapter();
                    }
                } else {
                    winnersList.finishLoadMore();
                    if (winnerItems.size() > 0) {
                        // New rows go in before the last two items, the footer and the load-more
                        // row; with 10 items in the adapter they are inserted at index 8.
                        adapter.insertItems(adapter.getItemCount() - 2, winnerItems);
                    } else {
                        // An empty page replaces the load-more row with a level-2 no-more-data
                        // row.
                        ActionItem actionItem = new ActionItem();
                        actionItem.setLevel(2);
                        actionItem.setText(getString(R.string.no_more_data));
                        adapter.setItem(adapter.getItemCount() - 1, new ListItem<>(actionItem, 5));
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // If the bonus request also failed, the retry restarts both requests; if it
                // loaded, the retry reloads only the winners.
                if (success) {
                    dogState = 3;
                    if (loadState == 3) {
                        retryAction = () -> BonusDogActivity.this.resetState();
                        showRetryButton();
                    } else if (loadState == 2) {
                        retryAction = () -> BonusDogActivity.this.reloadWinners();
                        showRetryButton();
                    }
                } else {
                    // Undoes the increment made by loadNextPage and turns the last row into a
                    // level-3 retry prompt.
                    page--;
                    winnersList.finishLoadMore();

                    ActionItem actionItem = new ActionItem();
                    actionItem.setLevel(3);
                    actionItem.setText(BonusDogActivity.this.getString(R.string.load_fail_click_retry));
                    adapter.setItem(adapter.getItemCount() - 1, new ListItem<>(actionItem, 5));
                }
            }
        });
    }

    /**
     * Builds the summary rows in display order: today's bonus value (tag 0), the progress row (tag
     * 1), a row tagged 2 holding 0, then the stats row (tag 6), filled from the same response.
     */
    public final void loadBonusInfo() {
        loadState = 1;
        bonusItems.clear();
        ApiService.getInstance().fetchDogBonusInfo(new Callback<DogBonusInfoBean>() {
            @Override
            public void onSuccess(DogBonusInfoBean bonusInfoBean) {
                if (bonusInfoBean.getCode() != 0) {
                    onFailure(bonusInfoBean.getMessage());
                    return;
                }
                StatsItem stats = new StatsItem();
                DogBonusInfoBean.DataBean data = bonusInfoBean.getData();
                stats.setRatio(data.getToday_bonus_value());
                bonusItems.add(new ListItem<>(data.getToday_bonus_value(), 0));
                stats.setTotal(data.getTotal_output_bonus_dog());
                stats.setCountB(data.getToday_output_bonus_dog());
                stats.setCountA(data.getLast_bonus_dog());

                ProgressItem progress = new ProgressItem();
                progress.setProgress(data.getBonus_dog_progress());
                progress.setSteps(data.getMy_bonus_dog());
                bonusItems.add(new ListItem<>(progress, 1));

                bonusItems.add(new ListItem<>(0, 2));

                bonusItems.add(new ListItem<>(stats, 6));
                // loadState becomes 2 only after all four rows are in bonusItems.
                loadState = 2;

                // Mirrors the winners callback: if the winners request failed, the retry reloads
                // just the winners; if it loaded, the list is shown.
                if (dogState == 3) {
                    retryAction = () -> reloadWinners();
                    showRetryButton();
                } else if (dogState == 2) {
                    refreshAdapter();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // If the winners request also failed, the retry restarts both requests; if it
                // loaded, the retry repeats only the bonus request.
                loadState = 3;
                if (dogState == 3) {
                    retryAction = () -> BonusDogActivity.this.resetState();
                    showRetryButton();
                } else if (dogState == 2) {
                    retryAction = () -> BonusDogActivity.this.loadBonusInfo();
                    showRetryButton();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_dog);

        actionText = findViewById(R.id.text_action);
        // Taps do nothing until retryAction is set, and showLoading then makes the text
        // unclickable while the retry runs.
        actionText.setOnClickListener((v) -> {
            if (retryAction != null) {
                showLoading();
                retryAction.run();
            }
        });

        contentGroup = findViewById(R.id.group_content);
        loadingGroup = findViewById(R.id.group_loading);

        winnersList = findViewById(R.id.winners_list);
        winnersList.addItemDecoration(new BonusListDecoration());
        adapter = new BonusItemAdapter();

        winnersList.setLayoutManager(new LinearLayoutManager(this));
        winnersList.setAdapter(adapter);
        // When the list reaches its end, the last row switches to the loading row before the next
        // page is requested.
        winnersList.setOnLoadMoreListener(() -> {
            adapter.setItem(adapter.getItemCount() - 1, createLoadMoreItem());
            loadNextPage();
        });

        findViewById(R.id.text_help).setOnClickListener((v) -> {
            BonusAssistanceActivity.start(BonusDogActivity.this);
            BonusStats.trackGamePlay();

        });

        findViewById(R.id.back).setOnClickListener((v) -> {
            this.finish();
        });
        // The loading state is shown first; resetState then starts both requests.
        showLoading();
        resetState();
    }

    /**
     * Both states are set to loading before either request starts, so no callback in this round
     * reads a result from an earlier round.
     */
    public final void resetState() {
        loadState = 1;
        dogState = 1;
        loadBonusInfo();
        reloadWinners();
    }

    /**
     * Replaces the adapter's list in one call with bonus rows, winner rows, a footer tagged 4 and
     * the load-more row, then reveals the content.
     */
    public final void refreshAdapter() {
        int bonusCount = bonusItems.size();
        List<ListItem> items = new ArrayList<>(bonusItems);
        items.addAll(winnerItems);
        items.add(new ListItem<>(0, 4));

        //add loadState
        items.add(createLoadMoreItem());

        adapter.setItems(items);
        showContent();
    }

    /**
     * Level 1 marks the loading form of the action row; level 2 is used for no more data and level
     * 3 for a load failure.
     */
    public final ListItem createLoadMoreItem() {
        ActionItem loadMore = new ActionItem();
        loadMore.setLevel(1);
        loadMore.setText(getString(R.string.loading_more));
        ListItem loadMoreItem = new ListItem<>(loadMore, 5);
        return loadMoreItem;
    }

    public final void showContent() {
        winnersList.setVisibility(View.VISIBLE);
        loadingGroup.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the loading group visible and only turns the action text into a clickable retry
     * prompt.
     */
    public final void showRetryButton() {
        actionText.setText(R.string.load_fail_click_retry);
        actionText.setClickable(true);
    }

    /**
     * Hides the list and content and makes the action text unclickable, so a retry cannot start
     * twice.
     */
    public final void showLoading() {
        actionText.setText(R.string.loading);
        loadingGroup.setVisibility(View.VISIBLE);
        actionText.setClickable(false);
        winnersList.setVisibility(View.GONE);
        contentGroup.setVisibility(View.GONE);
    }

    /**
     * Called through BonusActionListener; requests the next winners page and logs the load-more
     * event.
     */
    @Override
    public void onActionDone() {
        loadNextPage();
        BonusStats.trackLoadMore();
    }
}
