/*
 * A RewardCell with a null text paint whose hasText returns false, so drawText never draws
 * anything.
 */
package app.card.anim;

import android.graphics.Paint;

public class ItemRewardCell extends RewardCell {

    public ItemRewardCell(RewardInfo prop, Paint bgPaint) {
        super(prop, null, bgPaint);
    }

    @Override
    public boolean hasText() {
        return false;
    }
}
