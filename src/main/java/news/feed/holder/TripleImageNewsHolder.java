/*
 * Finds and styles the views of a news row with three cover images, which NewsFeedItem binds. The
 * constructor sets 3 dp of horizontal padding, shows the bottom divider, hides the top one and
 * sets a white background before any data is bound.
 */
package news.feed.holder;

import android.graphics.Color;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import news.util.ResourceUtils;

public class TripleImageNewsHolder extends RecyclerView.ViewHolder {

    /**
     * Same view as the inherited itemView; NewsFeedItem sets its click listener through this
     * field.
     */
    public final View itemView;
    public final TextView titleText;
    public final TextView sourceText;
    public final TextView commentCountText;
    public final TextView labelText;
    public final TextView timeText;
    public final ImageView coverImage1;
    public final ImageView coverImage2;
    public final ImageView coverImage3;

    public TripleImageNewsHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        // With density 3.0 the padding is 3 × 3 = 9 px on the left and right, while top and bottom
        // stay 0.
        this.itemView.setPadding(ResourceUtils.dpToPx(3), 0, ResourceUtils.dpToPx(3), 0);
        this.titleText = itemView.findViewById(R.id.title);
        this.sourceText = itemView.findViewById(com.beltavik.richman.cn.R.id.news_source);
        this.commentCountText = itemView.findViewById(com.beltavik.richman.cn.R.id.news_comment_count);
        this.labelText = itemView.findViewById(com.beltavik.richman.cn.R.id.news_stick_tag);
        this.timeText = itemView.findViewById(R.id.time);
        // The three covers are filled in order from indexes 0, 1 and 2 of the bean's cover list.
        this.coverImage1 = itemView.findViewById(com.beltavik.richman.cn.R.id.news_cover_1);
        this.coverImage2 = itemView.findViewById(com.beltavik.richman.cn.R.id.news_cover_2);
        this.coverImage3 = itemView.findViewById(com.beltavik.richman.cn.R.id.news_cover_3);

        itemView.findViewById(com.huawei.android.hms.base.R.id.divider).setVisibility(View.VISIBLE);
        itemView.findViewById(com.beltavik.richman.cn.R.id.news_top_divider).setVisibility(View.GONE);
        itemView.setBackgroundColor(Color.WHITE);
    }

}
