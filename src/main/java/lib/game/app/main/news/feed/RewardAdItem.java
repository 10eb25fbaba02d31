/*
 * A feed banner that claims a reading reward from the server when tapped. A claim rolls either a
 * coin amount or the level-based pig value, sends the type and amount through ApiService, and on
 * success lowers the remaining times, posts a notification and opens NewsRewardDialog. The
 * claiming flag allows one claim in flight at a time, and rewardVisible both shows the reward icon
 * and turns claiming on or off.
 */
package lib.game.app.main.news.feed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.NewsListRewardBean;
import com.beltavik.richman.cn.news.NewsRewardDialog;

import java.util.Random;

import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.util.ToastUtil;
import framework.notification.NotificationCenter;
import news.feed.adapter.FeedItem;
import news.feed.holder.NewsIconHolder;
import news.util.NewsAnalytics;

/**
 * The feed's reward banner, after an ad slot: while its reward is on, a tap claims the reading
 * reward from the server and shows it in the news reward dialog.
 */
public class RewardAdItem implements FeedItem<RecyclerView.ViewHolder> {
    /**
     * Controls both the icon's visibility at bind time and whether claim runs.
     */
    public boolean rewardVisible;
    public final int highestLevel;
    public final FragmentManager fragmentManager;
    /**
     * Set for the whole round trip so repeated taps do not send a second claim.
     */
    private boolean claiming;

    public RewardAdItem(boolean rewardVisible, int highestLevel, FragmentManager fragmentManager) {
        this.rewardVisible = rewardVisible;
        this.highestLevel = highestLevel;
        this.fragmentManager = fragmentManager;
    }

    public void setRewardVisible(boolean rewardVisible) {
        this.rewardVisible = rewardVisible;
    }

    @Override
    public void onAttached() {
        if (rewardVisible) {
            // Logged on each attach while the reward is on.
            NewsAnalytics.logAwardShow();
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_reward;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new NewsIconHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        NewsIconHolder banner = (NewsIconHolder) holder;
        banner.iconContainer.setVisibility(rewardVisible ? View.VISIBLE : View.GONE);
        // Shows the remaining times from ConfigManager at bind time; it is not refreshed until the
        // row is bound again.
        banner.countText.setText(context.getString(R.string.news_award_times, ConfigManager.getInstance().getNewsListTimes()));
        banner.moreContainer.setOnClickListener(v -> claim());
    }

    @Override
    public void release() {
    }

    /** Coins by the award's coin rate, else pig value. */
    public final Pair<Integer, Double> rollReward() {
        Random random = new Random();
        ConfigManager config = ConfigManager.getInstance();
        // Type 1 means coins, chosen with the award's coin rate as probability; type 2 is the
        // scoreReward value.
        if (random.nextFloat() < config.getNewsAwardCoinRate()) {
            int min = config.getNewsAwardMinCoin(), max = config.getNewsAwardMaxCoin();
            // Coins are uniform between min and max inclusive: min 10 and max 20 give nextInt(11),
            // so 10 to 20; when max is not above min, min is paid.
            return new Pair<>(1, (double) (max > min ? min + random.nextInt(max - min + 1) : min));
        }
        return new Pair<>(2, scoreReward());
    }

    /** The reward of the level the award's reward level below the highest (the lowest level at least). */
    public double scoreReward() {
        ConfigManager config = ConfigManager.getInstance();
        // The level is the highest level minus the award's reward level, but never below the
        // minimum grade: highest 12 and reward level 3 give level 9; highest 2 gives max(minGrade,
        // -1).
        return config.getDogLevelInfo(Math.max(config.getMinGrade(), highestLevel - config.getNewsAwardRewardLevel())).getRewardCoinValue();
    }

    public final void claim() {
        if (!rewardVisible || claiming) {
            return;
        }
        claiming = true;
        NewsAnalytics.logAwardClick();
        // The reward is rolled once per claim, and the same pair goes to the server and the
        // dialog.
        Pair<Integer, Double> reward = rollReward();
        ApiService.getInstance().claimNewsListReward(reward.first, reward.second, new Callback<NewsListRewardBean>() {
            @Override
            public void onSuccess(NewsListRewardBean bean) {
                // A nonzero code or missing data goes through onFailure, which clears claiming and
                // shows the server message.
                if (bean.getCode() != 0 || bean.getData() == null) {
                    onFailure(bean.getMessage());
                    return;
                }
                // Cleared only after the server answers, so a new claim is possible once this one
                // is done.
                claiming = false;
                ConfigManager.getInstance().decrementNewsListTimes();
                NotificationCenter.post("notification_this_banner_reward_already_get");
                // The dialog gets the server's event id and total coin value along with the rolled
                // type and amount.
                NewsRewardDialog.newInstance(fragmentManager, bean.getData().event_id, reward.first, reward.second, bean.getData().total_coin_value);
            }

            @Override
            public void onFailure(String error) {
                claiming = false;
                // A null or empty error shows a fixed fallback message.
                ToastUtil.show(error == null || error.isEmpty() ? "领取失败，请稍后再试" : error);
            }
        });
    }
}
