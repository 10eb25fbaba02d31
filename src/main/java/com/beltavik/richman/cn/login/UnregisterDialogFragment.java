/*
 * Shows the account cancellation dialog. Confirming calls ApiService.cancelUser with an
 * UnregisterCallback built around this fragment, and does not dismiss the dialog here; the close
 * button dismisses it. The explanatory text gets one link, on its first 《 》 pair, which opens
 * WebLoadActivity with the cancellation URL passed as WEB_LOAD_URL.
 */
package com.beltavik.richman.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

import app.account.UnregisterCallback;
import app.api.ApiService;
import app.config2.ConfigManager;

public class UnregisterDialogFragment extends BaseDialogFragment {

    public static UnregisterDialogFragment showUnregisterDialog(FragmentManager fragmentManager) {
        UnregisterDialogFragment fragment = new UnregisterDialogFragment();
        BaseDialogFragment.showDialog(fragment, fragmentManager, "UnregisterDialogFragment");
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.alert_unregister_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.unregister_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.unregister_confirm).setOnClickListener(v -> {
            ApiService.getInstance().cancelUser(new UnregisterCallback(this));
        });
        TextView agreementTextView = view.findViewById(R.id.agreementTextView);
        String agreementText = getString(R.string.unregister_dialog_msg_part2);
        int user = agreementText.indexOf("《");
        int userEnd = agreementText.indexOf("》");
        SpannableString spannableString = new SpannableString(agreementText);
        // Both indexes must be above zero, so a bracket at position 0 or a missing bracket leaves
        // the text view with its layout text and no link. The end is userEnd + 1 to include the
        // closing bracket; for example, X《Y》 gives a span from 1 to 4.
        if (user > 0 && userEnd > 0) {
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            Intent intent = new Intent(getActivity(), WebLoadActivity.class);
                                            intent.putExtra("WEB_LOAD_URL", ConfigManager.getInstance().getUserCancelUrl());
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Draws the link in a fixed blue, without the default
                                            // underline.
                                            ds.setColor(0xff4586f2);
                                            ds.setUnderlineText(false);
                                        }
                                    }
                    , user, userEnd + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementTextView.setText(spannableString);
            agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
