/*
 * Shows the text of an ActionItem row, which the user can tap only when its level is 3. A tap
 * rewrites the shared ActionItem to a second text at level 1 and tells the hosting activity
 * through BonusActionListener. Because the model is changed, a later rebind shows the finished
 * state.
 */
package app.bonus.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.list.BaseItemView;

import app.bonus.BonusActionListener;
import app.bonus.model.ActionItem;
import app.util.ActivityUtils;

public class ActionItemView extends BaseItemView {

    public TextView actionText;
    /**
     * Set by bindData; the click handler reads and changes this same object.
     */
    public ActionItem item3;

    public ActionItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_action, this);

        initViews();
    }

    @Override
    public void bindData() {
        if (item == null) {
            return;
        }

        if (!(item.getData() instanceof ActionItem)) {
            return;
        }

        item3 = (ActionItem) item.getData();

        actionText.setText(item3.getText());

        // Only level 3 accepts taps; any other level shows plain text.
        if (item3.getLevel() == 3) {
            actionText.setClickable(true);
        } else {
            actionText.setClickable(false);
        }
    }

    public final void initViews() {
        actionText = findViewById(R.id.action_title);
        actionText.setOnClickListener(v -> {
            // Use activity as a callback
            Activity activity = ActivityUtils.findActivity(getContext());
            // If the activity does not implement the listener, a tap changes nothing.
            if (activity instanceof BonusActionListener) {
                // The model is updated before the callback, so the finished text and level stay
                // even if the activity refreshes the list.
                item3.setText(getContext().getString(R.string.bonus_dog_action_text_2));
                item3.setLevel(1);
                actionText.setText(item3.getText());
                actionText.setClickable(false);
                ((BonusActionListener) activity).onActionDone();
            }
        });
    }
}
