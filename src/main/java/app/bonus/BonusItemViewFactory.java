/*
 * Maps the list's integer view types to row views. Types run from 0 to 6: bonus value, progress,
 * spacer, timestamp, empty, action and stats. BonusListDecoration relies on the same numbers,
 * since it adds a top gap to types 1 and 2. Any other number throws an IllegalStateException
 * instead of returning a view.
 */
package app.bonus;

import android.content.Context;

import com.beltavik.richman.cn.common.list.BaseItemView;

import app.bonus.view.ActionItemView;
import app.bonus.view.BonusItemView;
import app.bonus.view.EmptyItemView;
import app.bonus.view.ProgressItemView;
import app.bonus.view.SpacerItemView;
import app.bonus.view.StatsItemView;
import app.bonus.view.TimeItemView;

public class BonusItemViewFactory {

    public BaseItemView createView(Context context, int viewType) {
        switch (viewType) {
            case 0:
                return new BonusItemView(context);
            case 1:
                return new ProgressItemView(context);
            case 2:
                return new SpacerItemView(context);
            case 3:
                return new TimeItemView(context);
            case 4:
                return new EmptyItemView(context);
            case 5:
                return new ActionItemView(context);
            case 6:
                return new StatsItemView(context);
            default:
                throw new IllegalStateException("There is no viewType: " + viewType);
        }
    }
}
