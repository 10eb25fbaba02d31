/*
 * A RewardCell that keeps its text paint and reports hasText true, so its amount is drawn.
 */
package app.card.anim;

import android.graphics.Paint;
import android.text.TextPaint;

public class CountRewardCell extends RewardCell {

    public CountRewardCell(RewardInfo prop, TextPaint textPaint, Paint bgPaint) {
        super(prop, textPaint, bgPaint);
    }

    @Override
    public boolean hasText() {
        return true;
    }
}
