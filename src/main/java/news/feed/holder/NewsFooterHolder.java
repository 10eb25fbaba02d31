package news.feed.holder;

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

    /**
     * Views are looked up once per holder so binding does not repeat findViewById. A field is null
     * if the layout lacks that id.
     */
    public NewsFooterHolder(View view) {
        super(view);

        iconContainer = view.findViewById(2131231391);
        divider = view.findViewById(com.huawei.android.hms.base.R.id.divider);
        shareContainer = view.findViewById(2131231194);
        sourceText = view.findViewById(2131231197);
        thumbnail = view.findViewById(2131231196);
    }
}
