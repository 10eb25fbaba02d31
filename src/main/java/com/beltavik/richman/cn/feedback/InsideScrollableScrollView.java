package com.beltavik.richman.cn.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * ScrollView that does not intercept touches falling inside the bounds of a scrollable descendant,
 * so that descendant can scroll on its own.
 */
public class InsideScrollableScrollView extends ScrollView {
    public Rect scrollableRect = new Rect();
    public Rect touchBounds = new Rect();

    public InsideScrollableScrollView(Context context) {
        super(context);
    }

    public InsideScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsideScrollableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps a point from the child's coordinates into the ancestor's coordinates, in place.
     *
     * @param clipToPaddingAndRoot whether the child's own scroll offset is subtracted as well
     * @return the product of the horizontal scales along the way
     */
    public final float transformPointsToAncestor(View child, View ancestor, int[] points, boolean clipToPaddingAndRoot) {
        // Collects the child and its parents up to ancestor, child first. Each step subtracts
        // scroll, applies the view's matrix, then adds left and top. For example, point (0,0) in a
        // child at left 16, top 120 under an unscrolled, untransformed parent becomes (16,120)
        // before the parent's own offset.
        ArrayList<View> ancestorsToMe = new ArrayList<>();
        float[] childPoint = {
                points[0],
                points[1]
        };
        View view = child;
        while (view != ancestor && view != null) {
            ancestorsToMe.add(view);
            view = (View) view.getParent();
        }
        ancestorsToMe.add(ancestor);
        int ancestorCount = ancestorsToMe.size();
        float density = 1;
        for (int i = 0; i < ancestorCount - 1; i++) {
            View ancestorToMe = ancestorsToMe.get(i);
            if (ancestorToMe != child || clipToPaddingAndRoot) {
                childPoint[0] -= ancestorToMe.getScrollX();
                childPoint[1] -= ancestorToMe.getScrollY();
            }
            ancestorToMe.getMatrix().mapPoints(childPoint);
            childPoint[0] += ancestorToMe.getLeft();
            childPoint[1] += ancestorToMe.getTop();
            // Result is the product of scaleX over every view on the path, ancestor included; for
            // example 1 × 0.5 = 0.5.
            density *= ancestorToMe.getScaleX();
        }
        density *= ancestor.getScaleX();
        points[0] = Math.round((childPoint[0]));
        points[1] = Math.round((childPoint[1]));
        return density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchBounds.set(scrollableRect);
        // Shifting by -scrollY makes the stored rect follow the content as it scrolls. For
        // example, top 300 at scrollY 100 is tested from y 200. Until setScrollableDescendant
        // runs, the rect is empty and never matches.
        touchBounds.offset(0, -getScrollY());

        // Leave touches inside the scrollable descendant to that descendant
        if (touchBounds.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setScrollableDescendant(View view) {
        int[] loc = new int[2];
        // Starting from (0,0) yields the descendant's top-left corner. The returned scale is
        // ignored, and the rect uses the unscaled width and height.
        transformPointsToAncestor(view, this, loc, true);
        scrollableRect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }
}
