/*
 * Holds the views of a card with an icon, a title, a count and a claim area, each found once by id
 * in the constructor and kept in final fields. The icon id is read from the support library's R
 * class, while the title, count and claim ids come from the app's own R.
 */
package news.feed.holder;

import com.beltavik.richman.cn.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NewsIconHolder extends RecyclerView.ViewHolder {

    public final View iconContainer;
    public final ImageView icon;
    public final View divider;
    public final View moreContainer;
    public final TextView titleText;
    public final TextView countText;

    public NewsIconHolder(View view) {
        super(view);

        iconContainer = view.findViewById(R.id.root_layout);
        divider = view.findViewById(com.huawei.android.hms.base.R.id.divider);
        moreContainer = view.findViewById(R.id.news_award_claim);
        icon = view.findViewById(android.support.v4.R.id.right_icon);
        titleText = view.findViewById(R.id.news_award_title);
        countText = view.findViewById(R.id.news_award_count);
    }
}
