/*
 * Inflates a withdraw row layout into this RelativeLayout and keeps references to its amount text,
 * button, return-coin text and hint. Callers fill the texts, attach a button listener and switch
 * the button between normal and pressed backgrounds, while markAsClaimed moves the row into a
 * grey, non-clickable claimed state with the normal background.
 */
package com.beltavik.richman.cn.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavik.richman.cn.R;

import news.util.ResourceUtils;

public class WithdrawMoneyItemView extends RelativeLayout {

    private TextView amountText;

    private View buttonView;

    private TextView returnCoinText;

    private View hintView;

    public WithdrawMoneyItemView(Context context) {
        this(context, null);
    }

    public WithdrawMoneyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflating with this as root attaches the layout's children to this view, and bindViews looks
     * them up by id, so the inflate has to run first.
     */
    public WithdrawMoneyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.withdraw_item_layout, this);
        bindViews();
    }

    /**
     * Appends the already-redeemed string to whatever amount text is current, so calling this
     * twice appends it twice.
     */
    public void markAsClaimed() {
        String amountTextValue = amountText.getText().toString();
        amountText.setText(String.format("%s%s", amountTextValue, ResourceUtils.getString2(R.string.already_redeemed)));
        amountText.setTextColor(Color.parseColor("#B3B3B3"));
        amountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        hintView.setVisibility(GONE);
        // Calling setButtonClickListener with a listener after this makes the button clickable
        // again, because setOnClickListener sets clickable.
        buttonView.setClickable(false);

        if (returnCoinText.getVisibility() == VISIBLE) {
            returnCoinText.setVisibility(GONE);
        }

        setNormalBackground();
    }

    public void showReturnCoin() {
        if (returnCoinText.getVisibility() == GONE) {
            returnCoinText.setVisibility(VISIBLE);
        }
    }

    private void bindViews() {
        amountText = findViewById(R.id.amount_text);
        buttonView = findViewById(R.id.button_view);
        returnCoinText = findViewById(R.id.return_coin_text);
        hintView = findViewById(R.id.hint_msg_view);
    }

    public void setNormalBackground() {
        buttonView.setBackgroundResource(R.drawable.withdraw_progress_button_frame);
    }

    public void setPressedBackground() {
        buttonView.setBackgroundResource(R.drawable.withdraw_progress_button_frame_pressed);
    }

    public void showHint() {
        hintView.setVisibility(VISIBLE);
    }

    public void setButtonClickListener(OnClickListener clickListener) {
        buttonView.setOnClickListener(clickListener);
    }

    public void setReturnCoinText(String returnCoinString) {
        returnCoinText.setText(returnCoinString);
    }

    public void setText(String text) {
        amountText.setText(text);
    }
}
