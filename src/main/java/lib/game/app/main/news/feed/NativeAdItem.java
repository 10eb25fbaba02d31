/*
 * A reward card subclass of the reward banner, with its own card layout. When pigValueSpeed is
 * positive its reward comes from NewsDetailView.getTimerDuration of that speed instead of the
 * level reward, and since rollReward calls scoreReward, the amount shown on the card and the pig
 * value sent on a claim both use that value.
 */
package lib.game.app.main.news.feed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.news.view.NewsDetailView;

import app.util.NumberFormatter;
import news.feed.holder.NewsFooterHolder;

/** The reward banner of the "version2" style: a card that pays the pig value the farm makes meanwhile. */
public class NativeAdItem extends RewardAdItem {
    public final double pigValueSpeed;

    public NativeAdItem(boolean rewardVisible, int highestLevel, double pigValueSpeed, FragmentManager fragmentManager) {
        super(rewardVisible, highestLevel, fragmentManager);
        this.pigValueSpeed = pigValueSpeed;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_reward_card;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new NewsFooterHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        NewsFooterHolder card = (NewsFooterHolder) holder;
        card.iconContainer.setVisibility(rewardVisible ? View.VISIBLE : View.GONE);
        // The text shows the formatted scoreReward value, which may differ from a coin reward
        // rolled at claim time.
        card.sourceText.setText(context.getString(R.string.news_award_card_text, NumberFormatter.formatNumber(scoreReward())));
        // A tap goes through the base claim, which also ignores taps while the reward is hidden or
        // a claim is running.
        card.shareContainer.setOnClickListener(v -> claim());
    }

    @Override
    public double scoreReward() {
        // Zero or negative speed falls back to the level-based reward.
        return pigValueSpeed > 0 ? NewsDetailView.getTimerDuration(pigValueSpeed) : super.scoreReward();
    }
}
