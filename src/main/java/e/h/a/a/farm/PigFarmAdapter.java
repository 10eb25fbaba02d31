/*
 * Builds the store list rows for animal grades and reports the grade a player taps to a listener.
 * Each row gets a StoreItemView that shows its PigFarmItem's icon and name, and a buy button
 * showing either the price or a locked message. A tap on the button passes that row's pigId to the
 * listener, if one is set.
 */
package e.h.a.a.farm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.history.BaseItemAdapter;
import app.util.NumberFormatter;

/**
 * The store's rows; a grade the player has reached can be chosen and goes to the listener.
 */
public class PigFarmAdapter extends BaseItemAdapter {
    /**
     * Null until setListener runs or the field is assigned directly.
     */
    public PigIndexListener listener;

    /** Each row carries its own availability for the player's top grade maxLevel. */
    public PigFarmAdapter(int maxLevel) {
    }

    public void setListener(PigIndexListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseItemView createItemView(ViewGroup parent, int viewType) {
        return new StoreItemView(parent.getContext());
    }

    public class StoreItemView extends BaseItemView {
        public ImageView icon;
        public TextView name;
        public TextView buy;

        public StoreItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_store_pig, this);
            icon = findViewById(R.id.store_pig_icon);
            name = findViewById(R.id.store_pig_name);
            buy = findViewById(R.id.store_pig_buy);
            // The row's data is read at tap time, so the reported pigId is that of whatever item
            // the view holds then.
            buy.setOnClickListener(v -> {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onPigIndex(((PigFarmItem) item.getData()).pigId);
                }
            });
        }

        @Override
        public void bindData() {
            PigFarmItem pig = (PigFarmItem) item.getData();
            icon.setImageResource(pig.imageRes);
            name.setText(pig.name);
            // A disabled button gets no clicks, so locked grades never reach the listener.
            buy.setEnabled(pig.available);
            // For example, a locked row with pigId 3 fills store_pig_locked with 3.
            buy.setText(pig.available ? NumberFormatter.formatNumber(pig.price) : getContext().getString(R.string.store_pig_locked, pig.pigId));
        }
    }
}
