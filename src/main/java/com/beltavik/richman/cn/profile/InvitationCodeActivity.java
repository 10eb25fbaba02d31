/*
 * Lets the user type an invitation code and submit it to the server. A text watcher keeps the
 * screen in step with the input: the clear button appears once there is any text, and the confirm
 * button turns on at 8 characters. The confirm click checks the length again and then passes the
 * code to ApiService.bindInviteCode together with an InviteCodeCallback built on this activity.
 * The field takes focus at once and the keyboard is forced visible, so the user can start typing
 * straight away.
 */
package com.beltavik.richman.cn.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.views.OutlineTextView;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.api.ApiService;
import app.stats.AnalyticsLogger;
import app.ui.InviteCodeCallback;

public class InvitationCodeActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEventAndTrackFlag("InviteCode_InputPage_Show", true);
        setContentView(R.layout.activity_invitation_code);

        findViewById(R.id.back_image_view).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.confirm_view).setOnClickListener(v -> {
        });

        OutlineTextView confirmView = findViewById(R.id.confirm_view);
        View delete = findViewById(R.id.delete);

        EditText inviteCodeText = findViewById(R.id.invite_code_text);
        // Focus is taken before the soft-input mode is set, so the keyboard that is forced open
        // below attaches to this field.
        inviteCodeText.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        inviteCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including the setText("") from the delete button.
                // Clearing the field therefore hides the delete button again and disables confirm
                // through this same path.
                String str = s.toString();
                if (str.isEmpty()) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }

                // Confirm is enabled from 8 characters up. Background, stroke colour and the
                // enabled flag always change together.
                if (str.length() < 8) {
                    // Example: "ABC1234" has 7 characters and stays on this disabled branch;
                    // typing one more character switches to the enabled branch below.
                    confirmView.setBackgroundResource(R.drawable.bg_invitation_code_confirm_disabled);
                    confirmView.setStrokeColor(0xff8e8e8e);
                    confirmView.setEnabled(false);
                } else {
                    confirmView.setBackgroundResource(R.drawable.bg_coin_button);
                    confirmView.setStrokeColor(0xff3f7a01);
                    confirmView.setEnabled(true);
                }

                // Setting a background resource can apply that drawable's padding to the view, so
                // the padding is reset to zero after each swap to keep the text position
                // unchanged.
                confirmView.setPadding(0, 0, 0, 0);
            }
        });

        delete.setOnClickListener(v -> {
            inviteCodeText.setText("");
        });

        // This replaces the earlier empty listener on the same view. The length check repeats the
        // watcher's rule in case the click arrives while the code is still shorter than 8
        // characters.
        findViewById(R.id.confirm_view).setOnClickListener(v -> {
            String inviteCode = inviteCodeText.getText().toString();
            if (inviteCode.length() < 8) {
                Toast.makeText(InvitationCodeActivity.this, R.string.user_center_invalid_invite_code, Toast.LENGTH_SHORT).show();
            } else {
                ApiService.getInstance().bindInviteCode(inviteCode, new InviteCodeCallback(InvitationCodeActivity.this));
            }
        });
    }
}
