/*
 * Declares the operations a board controller offers: starting and stopping the treasure and
 * animations, moving and reporting progress, holding the board's BoxContainer slots, and tracking
 * the availability of pig entries from server data. It reports events through a TreasureListener
 * set with setBoxListener.
 */
package app.card.anim;

import android.graphics.RectF;

import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;

import app.guide.view.HandGuideAnimator;

import java.util.List;

import org.json.JSONArray;

public interface TreasureController {
    void setBoxListener(TreasureListener boxListener);

    void startTreasure();

    boolean isReady();

    void startAnimation();

    void moveTo(int progress, int fraction);

    void stopAnimation();

    void updatePosition(int position, int gesture);

    double getProgressRatio();

    HandGuideAnimator.GuidePath getPigStatus();

    void reset();

    void onStop();

    void refresh();

    JSONArray getPigJson();

    void hideAll();

    void addBox(BoxContainer container);

    void addBoxAt(BoxContainer container, float start, float end);

    void setPigList(List<PigStatusBean.DataBean.DogInfoListBean> pigs);

    boolean isPigAvailable(int position);

    RectF getPageBounds();

    RectF getTreasureBounds();
}
