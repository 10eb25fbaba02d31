/*
 * Plays a reward burst over a ConstraintLayout container. When aimed at a title view, it also
 * counts the amount text up, pops the title and plays a collect Lottie on it. startEarningFromView
 * and startEarningAtCenter first check that no run is active; startEarningAnimation then adds an
 * EarningAnimationView, plays the reward sound after 700 ms and, for targeted runs, the collect
 * effect after 840 ms. earningView marks a run in progress and is cleared in the view's onEnd,
 * while collectLottie and titleContainer hold the Lottie until hideCollectLottie removes it 800 ms
 * later.
 */
package app.earning.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beltavik.richman.cn.farm.PigFarmView;

import app.farm.SoundManager;
import app.common.util.DensityUtil;
import app.autopilot.topic.ThreadUtils;
import app.util.Logger;

public class EarningAnimator {

  /**
   * Must be a ConstraintLayout; any other container makes createContainerParams return null, and
   * the run is dropped.
   */
  public ViewGroup containerView;
  public LottieAnimationView collectLottie;
  public ViewGroup titleContainer;
  public View targetView;
  public TextView amountView;
  /**
   * Non-null while a burst is on screen; canStartAnimation treats it as the running flag.
   */
  public EarningAnimationView earningView;

  public EarningAnimator(ViewGroup containerView) {
    this.containerView = containerView;
  }

  public final void startEarningAnimation(int count, int centerX, int centerY,
      RewardType rewardType, double startReward, double endReward, boolean hasTarget) {
    earningView = new EarningAnimationView(
        containerView.getContext(), count, centerX, centerY);

    ViewGroup.LayoutParams layoutParams = createContainerParams();
    // Clearing earningView keeps isEarningRunning false, so a later start is not blocked.
    if (layoutParams == null) {
      earningView = null;
      return;
    }

    containerView.addView(earningView, layoutParams);
    earningView.setAllEarningEndListener(new EarningAnimationListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onProgress(float progress) {
        // Only targeted runs update the text; centered runs pass 0 for both reward values.
        if (hasTarget) {
          updateText(progress);
        }
      }

      @Override
      public void onEnd() {
        containerView.removeView(earningView);
        earningView = null;
      }

      public final void updateText(float progress) {
        // endReward is the amount added over the whole animation
        double step = endReward;
        if (step <= 0) {
          return;
        }

        // Linear count-up from startReward; for example, start 100, endReward 50 and progress 0.4
        // give 120. For COIN the value is then truncated to an int.
        double curStep = startReward + (step * progress);
        String text = null;

        switch (rewardType) {
          case COIN:
            text = PigFarmView.toText((int) curStep);
            break;
          case PIG_VALUE:
            text = PigFarmView.formatAmount(curStep);
            break;
          case RED_PACKET:
            text = PigFarmView.formatMoney(curStep);
            break;
          default:
            break;
        }

        // A reward type not handled by the switch leaves text null and skips the update.
        if (TextUtils.isEmpty(text)) {
          Logger.log("The text result is null!!!");
          return;
        }
        if (amountView != null) {
          amountView.setText(text);

        }
      }
    });
    earningView.start();
    // The sound plays 700 ms in for every run; the collect effect follows at 840 ms only when
    // there is a target.
    ThreadUtils.postDelayed(() -> {
      addReward(rewardType);
    }, 700);

    if (hasTarget) {
      ThreadUtils.postDelayed(this::playCollectAnimation, 840);
    }
  }

  public void startEarningFromView(
      int count, View titleView,TextView amountView, RewardType rewardType,
      double startReward, double endReward) {
    if (!canStartAnimation()) {
      return;
    }

    // The title view needs an id because createCollectParams constrains the Lottie to it.
    if (titleView.getId() == View.NO_ID) {
      Logger.log("The titleImage has no id!!! Please set it.");
      return;
    }

    this.targetView = titleView;
    this.amountView = amountView;
    Pair<Integer, Integer> pair = getTargetCenter();
    startEarningAnimation(count, pair.first, pair.second,
        rewardType, startReward, endReward, true);
  }

  /**
   * No target is set and both reward values are 0, so there is no text count-up and no collect
   * effect.
   */
  public void startEarningAtCenter(
      int count, RewardType rewardType, int centerX, int centerY) {
    if (!canStartAnimation()) {
      return;
    }

    startEarningAnimation(
        count, centerX, centerY, rewardType, 0, 0, false);
  }

  public final boolean canStartAnimation() {
    if (containerView == null) {
      Logger.log("containerView is null!!!");
      return false;
    }
    if (isEarningRunning()) {
      Logger.log("earningAnim is running!!!");
      return false;
    }
    return true;
  }

  public final ViewGroup.LayoutParams createContainerParams() {
    ViewGroup.LayoutParams params = null;
    if (containerView instanceof ConstraintLayout) {
      params = new ConstraintLayout.LayoutParams(
          ConstraintLayout.LayoutParams.MATCH_PARENT,
          ConstraintLayout.LayoutParams.MATCH_PARENT);
    } else {
      Logger.log("What is the containerView????");
    }

    return params;
  }

  public final void addReward(RewardType rewardType) {
    switch (rewardType) {
      case COIN:
       SoundManager.getInstance().playCoinSound();
        break;
      case RED_PACKET:
         SoundManager.getInstance().playRedPacketSound();
        break;
      case PIG_VALUE:
        SoundManager.getInstance().playPigValueSound();
        break;
      default:
        break;
    }
  }

  // Sums the offsets up to the PigFarmView ancestor and returns the target's center
  public final Pair<Integer, Integer> getTargetCenter() {
    View view = targetView;
    float y = view.getY();
    float x = view.getX();

    while (true) {
      // The result is relative to the PigFarmView ancestor, or to the top view when there is none.
      // For example, x 40 and width 60 give centerX 70.
      if (!(view.getParent() instanceof View)) {
        break;
      }
      // getX and getY include translation, so an ancestor that is moving or animating shifts the
      // result.
      view = (View) view.getParent();
      if (view instanceof PigFarmView) {
        break;
      }
      y += view.getY();
      x += view.getX();
    }
    int centerX = (int) x + targetView.getWidth() / 2;
    int centerY = (int)y + targetView.getHeight() / 2;
    return new Pair<>(centerX, centerY);
  }

  /**
   * Centers a 56 dp square on the target by pinning all four edges to its id; returns null when
   * the title parent is not a ConstraintLayout.
   */
  public final ViewGroup.LayoutParams createCollectParams() {
    ViewGroup.LayoutParams params = null;
    if (titleContainer instanceof ConstraintLayout) {
      int size = DensityUtil.dp2px(56);
      int targetId = targetView.getId();

      ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
      layoutParams.leftToLeft = targetId;
      layoutParams.rightToRight = targetId;
      layoutParams.topToTop = targetId;
      layoutParams.bottomToBottom = targetId;
      params = layoutParams;
    } else {
      Logger.log("What is the titleContainerView???");
    }

    return params;
  }

  public final ViewGroup findTitleContainer() {
    ViewGroup view = null;
    ViewParent parent = targetView.getParent();
    if (parent instanceof ViewGroup) {
      view = (ViewGroup) parent;
    } else {
      Logger.log("Could not get titleContainerView!!!");
    }

    return view;
  }

  public final boolean isEarningRunning() {
    return earningView != null;
  }

  /**
   * The title scales 1 to 1.2 to 1 in 100 ms, repeated 3 more times for 400 ms in total. The
   * amount text does one 400 ms pop with its pivot at the left edge, so it grows to the right.
   */
  public final void playCollectAnimation() {
    if (amountView == null || targetView == null) {
      return;
    }

    showCollectLottie();

    PropertyValuesHolder pVHX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
    PropertyValuesHolder pVHY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);
    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(targetView, pVHX, pVHY);
    oa.setInterpolator(new LinearInterpolator());
    oa.setRepeatCount(3);
    oa.setDuration(100);
    oa.start();


    amountView.setPivotX(0);
    amountView.setPivotY(amountView.getHeight() / 2f);
    PropertyValuesHolder pVHX1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
    PropertyValuesHolder pVHY1 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);

    ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(
        amountView, pVHX1, pVHY1);
    oa1.setInterpolator(PathInterpolatorCompat.create(0.92f, 0.51f, 0.83f, 0.72f));
    oa1.setDuration(400);
    oa1.start();

    ThreadUtils.postDelayed(this::hideCollectLottie, 800);
  }

  public final void showCollectLottie() {
    // Returns early while a Lottie is still shown, so overlapping collects do not stack.
    if (collectLottie != null) {
      Logger.log("titleCollectLottieView should be null!!!");
      return;
    }

    titleContainer = findTitleContainer();
    if (titleContainer == null) {
      return;
    }

    ViewGroup.LayoutParams layoutParams = createCollectParams();
    if (layoutParams == null) {
      return;
    }

    collectLottie = new LottieAnimationView(titleContainer.getContext());
    collectLottie.setImageAssetsFolder("lottie/earning_collect/images");
    collectLottie.setAnimation("lottie/earning_collect/data.json");
    collectLottie.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // Inserting at the target's index places the Lottie just before the target in drawing order,
    // so the title draws over it.
    int curIndex = titleContainer.indexOfChild(targetView);
    titleContainer.addView(collectLottie, curIndex, layoutParams);
    collectLottie.playAnimation();
  }

  /**
   * Clears collectLottie so the next collect can add a new one.
   */
  public final void hideCollectLottie() {
    if (titleContainer != null) {
      titleContainer.removeView(collectLottie);
      collectLottie = null;
    }
  }
}
