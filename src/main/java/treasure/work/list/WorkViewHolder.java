/*
 * Renders one work item in one of three panels chosen by its status and reports user actions to
 * the adapter's WorkActionListener. bind first resets the cover animation and the tick
 * registration. Status 1 then gives a claimable or locked start panel, status 2 a progress panel
 * registered with the adapter's timer, and status 3 a collect panel. While running, each tick
 * advances the bean's last_time, redraws the clock and bar, and fires onTimeUp two ticks past the
 * needed time. On the last item, starting requires a rewarded video first.
 */
package treasure.work.list;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.WorkInfoListBean.DataBean.WorkListBean;
import com.superapps.view.RoundImageView;

import ad.strategy.EmptyAdListener;
import ad.strategy.RewardAdView;
import app.config2.ConfigManager;
import app.config2.DogLevelInfo;
import app.game.core.base.anim.AnimationEndListener;
import app.util.FeatureSwitch;
import app.util.NumberFormatter;
import app.util.ResourceUtils;
import app.util.TimeFormatter;
import app.util.ToastUtil;

public class WorkViewHolder extends RecyclerView.ViewHolder {
    public WorkListAdapter adapter;
    /**
     * Set by the adapter before each bind; true only for the last position.
     */
    public boolean adEnabled;
    public FrameLayout claimLayout;
    public Context context;
    public FrameLayout finishedLayout;
    public ImageView adIcon;
    public TextView nameView;
    public TextView timeView;
    /**
     * Records whether onRewarded ran during the current showing of the reward video.
     */
    public boolean rewarded;
    public RoundImageView iconView;
    public ImageView coverView;
    public ImageView badgeView;
    public FrameLayout progressLayout;
    /**
     * Replaced on every claimable bind that uses the ad path; the click handler shows whichever
     * instance is current.
     */
    public RewardAdView rewardVideo;
    public WorkListBean work;
    /**
     * Kept as one instance so the same object can be added to and removed from the adapter's queue
     * across rebinds.
     */
    public TickListener tickUpdater = new TickListener() {
        public void onTick() {
            WorkViewHolder.this.updateProgress(WorkViewHolder.this.work);
        }
    };

    /**
     * Looks up the child views once; each panel's own children are looked up later in the show
     * methods.
     */
    public WorkViewHolder(Context context, View itemView, WorkListAdapter adapter) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
        this.nameView = itemView.findViewById(R.id.item_work_name);
        this.timeView = itemView.findViewById(R.id.item_work_time);
        this.iconView = itemView.findViewById(R.id.item_work_icon);
        this.coverView = itemView.findViewById(R.id.item_work_cover);
        this.badgeView = itemView.findViewById(R.id.item_work_badge);
        this.claimLayout = itemView.findViewById(R.id.item_claim_layout);
        this.progressLayout = itemView.findViewById(R.id.item_progress_layout);
        this.finishedLayout = itemView.findViewById(R.id.item_finished_layout);
        this.adIcon = itemView.findViewById(R.id.treasure_ad_ic);
    }

    public void setAdEnabled(boolean b) {
        this.adEnabled = b;
    }

    /**
     * hasRunningWork comes from the adapter and describes the whole list, not this bean.
     */
    public void bind(WorkListBean bean, boolean hasRunningWork) {
        this.work = bean;
        this.nameView.setText(bean.getName());
        this.timeView.setText(TimeFormatter.formatDuration(bean.getNeed_work_time()));
        this.iconView.setImageResource(getCoverResource(bean));
        this.badgeView.setImageResource(getBadgeResource(bean));
        // A recycled holder may still be registered for its previous bean; removing it here means
        // only a running bind re-registers it, and then only once.
        this.adapter.removeTickListener(this.tickUpdater);
        // The listener is cleared before cancel so the end callback of rotateRight or rotateLeft
        // cannot start another swing on the reused view.
        this.coverView.animate().setListener(null).cancel();
        // Undoes any drop offset or tilt left on the view by an earlier running bind.
        this.coverView.setRotation(0.0f);
        this.coverView.setTranslationY(0.0f);
        this.coverView.clearAnimation();
        switch (bean.getStatus()) {
            case 1:
                // Example: remain_times 0, or any other item running, gives the locked panel even
                // though the status is 1.
                if (hasRunningWork || bean.getRemain_times() < 1) {
                    showLockedState(bean);
                    return;
                } else {
                    showClaimableState(bean);
                    return;
                }
            case 2:
                showRunningState(bean);
                return;
            case 3:
                showFinishedState(bean);
                return;
            default:
                return;
        }
    }

    /**
     * Ids 1 to 5 each map to a drawable; any other id falls back to the same drawable as id 3.
     */
    public final int getCoverResource(WorkListBean bean) {
        switch (bean.getId()) {
            case 1:
                return R.drawable.treasure_image_money_luck;
            case 2:
                return R.drawable.treasure_image_health;
            case 3:
                return R.drawable.treasure_image_career;
            case 4:
                return R.drawable.treasure_image_luck;
            case 5:
                return R.drawable.treasure_image_love;
            default:
                return R.drawable.treasure_image_career;
        }
    }

    /**
     * Same id mapping as getCoverResource, with unknown ids falling back to the id-3 badge.
     */
    public final int getBadgeResource(WorkListBean bean) {
        switch (bean.getId()) {
            case 1:
                return R.drawable.item_work_badge_money_luck;
            case 2:
                return R.drawable.item_work_badge_health;
            case 3:
                return R.drawable.item_work_badge_career;
            case 4:
                return R.drawable.item_work_badge_luck;
            case 5:
                return R.drawable.item_work_badge_love;
            default:
                return R.drawable.item_work_badge_career;
        }
    }

    /**
     * Used for startable status-1 items. With adEnabled, a click plays a reward video and the work
     * starts only after a reward; otherwise a click calls onStartClick directly.
     */
    public final void showClaimableState(WorkListBean workBean) {
        ImageView startImage;
        this.claimLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.finishedLayout.setVisibility(View.GONE);
        // The ad marker appears only on the last item, matching the reward-video click path below.
        this.adIcon.setVisibility(adEnabled ? View.VISIBLE : View.GONE);
        if (FeatureSwitch.isEnabled()) {
            this.badgeView.setVisibility(View.VISIBLE);
        }
        this.claimLayout.setClickable(true);
        if (FeatureSwitch.isEnabled()) {
            startImage = this.coverView;
            startImage.setImageResource(getStartImageByLevel(workBean.getId()));
        } else {
            startImage = this.coverView;
            startImage.setImageResource(ResourceUtils.getDrawableId("treasure_to_start_image"));
        }
        TextView title = this.claimLayout.findViewById(R.id.item_claim_title);
        TextView rewardContent = this.claimLayout.findViewById(R.id.item_claim_content);
        ImageView rewardIcon = this.claimLayout.findViewById(R.id.item_claim_icon);
        // Full-strength text and icon mark the item as startable; showLockedState dims the same
        // views to 0.4.
        title.setAlpha(0.8f);
        rewardContent.setAlpha(1.0f);
        rewardIcon.setAlpha(1.0f);
        rewardContent.setText("x " + NumberFormatter.formatCoins(workBean.getReward_value()));
        // Type 1 gets the coin icon and type 2 the jewel icon; other types keep the icon already
        // in the view.
        if (workBean.getReward_type() == 1) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_coin_ic);
        } else if (workBean.getReward_type() == 2) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_jewel_ic);
        }
        if (this.adEnabled) {
            // The start is granted only after the reward video has been watched
            this.rewardVideo = new RewardAdView((Activity) this.context, 1007);
            this.rewardVideo.setListener(new EmptyAdListener() {
                public void onRewarded(int index) {
                    WorkViewHolder.this.rewarded = true;
                }

                // Runs on every close; only a close preceded by onRewarded in the same showing
                // starts the work. The toast formats remain_times minus one, for example 2 when
                // the bean holds 3.
                public void onAdClosed() {
                    if (WorkViewHolder.this.rewarded) {
                        ToastUtil.show(String.format("今日机会剩余%d次", workBean.getRemain_times() - 1));
                        if (WorkViewHolder.this.adapter.listener != null) {
                            WorkViewHolder.this.adapter.listener.onStartClick(workBean);
                            return;
                        }
                        return;
                    }
                    // Closing without a reward only shows a failure toast, and the work is not
                    // started.
                    ToastUtil.show("机会获取失败！");
                }
            });
            this.claimLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cleared before each showing so a reward from an earlier viewing cannot start
                    // this one.
                    WorkViewHolder.this.rewarded = false;
                    WorkViewHolder.this.rewardVideo.show();
                }
            });
            return;
        }
        this.claimLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (WorkViewHolder.this.adapter.listener != null) {
                    WorkViewHolder.this.adapter.listener.onStartClick(workBean);
                }
            }
        });
    }

    /**
     * Shows the same claim panel as showClaimableState, but dimmed and without the ad marker, and
     * reports clicks through onLockedClick instead of starting the work.
     */
    public final void showLockedState(WorkListBean bean) {
        ImageView startImage;
        this.claimLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.finishedLayout.setVisibility(View.GONE);
        this.adIcon.setVisibility(View.GONE);
        this.claimLayout.setClickable(true);
        if (FeatureSwitch.isEnabled()) {
            this.badgeView.setVisibility(View.VISIBLE);
            startImage = this.coverView;
            startImage.setImageResource(getStartImageByLevel(bean.getId()));
        } else {
            startImage = this.coverView;
            startImage.setImageResource(ResourceUtils.getDrawableId("treasure_to_start_image"));
        }
        TextView title = this.claimLayout.findViewById(R.id.item_claim_title);
        TextView rewardContent = this.claimLayout.findViewById(R.id.item_claim_content);
        ImageView rewardIcon = this.claimLayout.findViewById(R.id.item_claim_icon);
        title.setAlpha(0.4f);
        rewardContent.setAlpha(0.4f);
        rewardIcon.setAlpha(0.4f);
        rewardContent.setText("x " + NumberFormatter.formatCoins(bean.getReward_value()));
        if (bean.getReward_type() == 1) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_coin_ic);
        } else if (bean.getReward_type() == 2) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_jewel_ic);
        }
        this.claimLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (WorkViewHolder.this.adapter.listener != null) {
                    WorkViewHolder.this.adapter.listener.onLockedClick(bean);
                }
            }
        });
    }

    /**
     * Registers for ticks, picks the cover from the level info of the adapter's category and
     * starts the cover animation; calling updateProgress here also advances last_time once per
     * bind.
     */
    public final void showRunningState(WorkListBean bean) {
        this.claimLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.finishedLayout.setVisibility(View.GONE);
        this.adIcon.setVisibility(View.GONE);
        if (FeatureSwitch.isEnabled()) {
            this.badgeView.setVisibility(View.VISIBLE);
        }
        this.adapter.addTickListener(this.tickUpdater);
        DogLevelInfo levelInfo = ConfigManager.getInstance().getDogLevelInfo(this.adapter.category);
        // The value returned by getDogCount is used directly as the drawable resource id.
        this.coverView.setImageResource(levelInfo.getDogCount());
        // A last_time of 0 or 1 plays the drop-in first; larger values resume the swing directly.
        if (bean.getLast_time() <= 1) {
            playDropAnimation();
        } else {
            rotateRight();
        }
        updateProgress(bean);
    }

    /**
     * Moves the cover 200 pixels down, slides it back up over 400 ms, then hands over to the
     * repeating swing.
     */
    public final void playDropAnimation() {
        this.coverView.setTranslationY((float) 200);
        this.coverView.animate().translationY(0.0f).setDuration(400).setListener(new AnimationEndListener() {
            public void onAnimationEnd(Animator animation) {
                WorkViewHolder.this.rotateRight();
            }
        });
    }

    /**
     * rotateRight and rotateLeft call each other from their end callbacks, tilting the cover
     * between 4 and -4 degrees every 800 ms until the listener is cleared and the animation
     * cancelled.
     */
    public final void rotateRight() {
        this.coverView.animate().rotation(4.0f).setDuration(800).setListener(new AnimationEndListener() {
            public void onAnimationEnd(Animator animation) {
                WorkViewHolder.this.rotateLeft();
            }
        });
    }

    public final void rotateLeft() {
        this.coverView.animate().rotation(-4.0f).setDuration(800).setListener(new AnimationEndListener() {
            public void onAnimationEnd(Animator animation) {
                WorkViewHolder.this.rotateRight();
            }
        });
    }

    /**
     * Clicks on the finished panel report onCollectClick. With the feature switch on, the cover
     * shows the reward image for the item id; otherwise it shows a coin or jewel image chosen by
     * reward type.
     */
    public final void showFinishedState(WorkListBean bean) {
        this.claimLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.GONE);
        this.finishedLayout.setVisibility(View.VISIBLE);
        this.adIcon.setVisibility(View.GONE);
        if (FeatureSwitch.isEnabled()) {
            this.badgeView.setVisibility(View.GONE);
        }
        this.finishedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (WorkViewHolder.this.adapter.listener != null) {
                    WorkViewHolder.this.adapter.listener.onCollectClick(bean);
                }
            }
        });
        TextView rewardContent = this.finishedLayout.findViewById(R.id.item_claim_content);
        ImageView rewardIcon = this.finishedLayout.findViewById(R.id.item_claim_icon);
        rewardContent.setText("x " + NumberFormatter.formatCoins(bean.getReward_value()));
        if (bean.getReward_type() == 1) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_coin_ic);
        } else if (bean.getReward_type() == 2) {
            rewardIcon.setImageResource(R.drawable.treasure_work_finished_jewel_ic);
        }
        if (FeatureSwitch.isEnabled()) {
            this.coverView.setImageResource(getRewardImageByLevel(bean.getId()));
        } else if (bean.getReward_type() == 1) {
            this.coverView.setImageResource(ResourceUtils.getDrawableId("treasure_get_reward_coin_image"));
        } else {
            this.coverView.setImageResource(ResourceUtils.getDrawableId("treasure_get_reward_jewel_image"));
        }
    }

    /**
     * Called once per tick and once per running bind; it writes the advanced time back into the
     * bean, so the count persists in the list data across rebinds.
     */
    public final void updateProgress(WorkListBean bean) {
        int newLastTime = bean.getLast_time() + 1;
        bean.setLast_time(newLastTime);
        // Time-up fires when the count reaches need_work_time plus 2, for example 62 when
        // need_work_time is 60, and only if a listener is set. The holder then stops ticking and
        // freezes the cover.
        if (newLastTime >= bean.getNeed_work_time() + 2 && this.adapter.listener != null) {
            this.adapter.listener.onTimeUp(bean);
            this.adapter.removeTickListener(this.tickUpdater);
            this.coverView.animate().setListener(null).cancel();
            this.coverView.clearAnimation();
        }
        // The displayed time and the bar stop at need_work_time while last_time keeps counting up
        // to the time-up point.
        if (newLastTime >= bean.getNeed_work_time()) {
            newLastTime = bean.getNeed_work_time();
        }
        ((TextView) this.progressLayout.findViewById(R.id.item_progress_clock_text)).setText(TimeFormatter.formatClock(newLastTime));
        ImageView progress = this.progressLayout.findViewById(R.id.item_progress);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress.getLayoutParams();
        // Before layout the width is 0, which gives a bar width of 0.
        int width = this.progressLayout.getWidth();
        // Example: width 300, need_work_time 60 and time 30 give a bar of 150.
        int progressWidth = (newLastTime * width) / bean.getNeed_work_time();
        // An unfinished bar shows at least a tenth of the full width
        if (progressWidth < width && ((double) progressWidth) < ((double) width) * 0.1d) {
            // Example: need_work_time 600 and time 30 with width 300 give 15, which is raised to
            // 30.
            progressWidth = (int) (((double) width) * 0.1d);
        }
        layoutParams.width = progressWidth;
        progress.setLayoutParams(layoutParams);
    }

    /**
     * Called with the bean id. Ids 1 to 5 select a named drawable looked up at runtime, and any
     * other value keeps the career default, the same as id 3.
     */
    public static int getStartImageByLevel(int level) {
        String imageId = "treasure_to_start_image_career";
        switch (level) {
            case 1:
                imageId = "treasure_to_start_image_money_luck";
                break;
            case 2:
                imageId = "treasure_to_start_image_health";
                break;
            case 3:
                imageId = "treasure_to_start_image_career";
                break;
            case 4:
                imageId = "treasure_to_start_image_luck";
                break;
            case 5:
                imageId = "treasure_to_start_image_love";
                break;
        }
        return ResourceUtils.getDrawableId(imageId);
    }

    /**
     * Same id mapping as getStartImageByLevel, applied to the reward images shown on finished
     * items.
     */
    public static int getRewardImageByLevel(int level) {
        String imageId = "treasure_get_reward_career_image";
        switch (level) {
            case 1:
                imageId = "treasure_get_reward_money_luck_image";
                break;
            case 2:
                imageId = "treasure_get_reward_health_image";
                break;
            case 3:
                imageId = "treasure_get_reward_career_image";
                break;
            case 4:
                imageId = "treasure_get_reward_luck_image";
                break;
            case 5:
                imageId = "treasure_get_reward_love_image";
                break;
        }
        return ResourceUtils.getDrawableId(imageId);
    }
}
