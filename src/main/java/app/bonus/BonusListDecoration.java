/*
 * Adds a 12dp top gap above progress rows (type 1) and spacer rows (type 2), using the type
 * numbers from BonusItemViewFactory.
 */
package app.bonus;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.common.util.DensityUtil;

public class BonusListDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int type = holder.getItemViewType();
        // All other row types keep a zero top offset.
        if (type == 2 || type == 1) {
            outRect.top = DensityUtil.dpToPx(12);
        }
    }
}
