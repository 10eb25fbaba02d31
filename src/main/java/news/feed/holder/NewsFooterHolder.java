/*
 * Holds the views of a footer card, found by id in the item view: root layout, divider, button
 * container, text and image. The lookups run once in the constructor and the fields are final, so
 * binding code reads them without searching the view tree again.
 */
package news.feed.holder;

import com.beltavik.richman.cn.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NewsFooterHolder extends RecyclerView.ViewHolder {

    public final View iconContainer;
    public final ImageView thumbnail;
    public final View divider;
    public final TextView sourceText;
    public final View shareContainer;

    public NewsFooterHolder(View view) {
        super(view);

        iconContainer = view.findViewById(R.id.root_layout);
        divider = view.findViewById(com.huawei.android.hms.base.R.id.divider);
        shareContainer = view.findViewById(R.id.news_card_button);
        sourceText = view.findViewById(R.id.news_card_text);
        thumbnail = view.findViewById(R.id.news_card_image);
    }
}
