/*
 * Adapter that creates a ProgressTaskView for every view type, so only ProgressTaskItem data
 * actually gets bound.
 */
package app.task.reward;

import android.view.ViewGroup;

import com.beltavik.richman.cn.common.list.BaseItemView;

import app.history.BaseItemAdapter;

public class TaskViewFactory extends BaseItemAdapter {
    @Override
    public BaseItemView createItemView(ViewGroup parent, int type) {
        return new ProgressTaskView(parent.getContext());
    }
}
