/*
 * A ViewHolder that only wraps the given view and reads no child views.
 */
package news.feed.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyNewsHolder extends RecyclerView.ViewHolder {


    public EmptyNewsHolder(View view) {
        super(view);
    }
}
