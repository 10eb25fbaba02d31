/*
 * Holder that keeps its BaseItemView both as the RecyclerView item view and as a typed reference
 * used for binding.
 */
package app.history;

import android.support.v7.widget.RecyclerView;

import com.beltavik.richman.cn.common.list.BaseItemView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public BaseItemView content;

    public ItemViewHolder(BaseItemView content) {
        super(content);
        this.content = content;
    }

    public BaseItemView getContent() {
        return content;
    }

    public interface Marker {
    }
}
