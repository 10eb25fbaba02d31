/*
 * A RewardCell built without a text paint and with hasText false, so only its icon is drawn.
 */
package app.card.anim;

import android.graphics.Paint;

public class FreeDogRewardCell extends RewardCell {

    public FreeDogRewardCell(RewardInfo prop, Paint bgPaint) {
        super(prop, null, bgPaint);
    }

    @Override
    public boolean hasText() {
        return false;
    }
}
