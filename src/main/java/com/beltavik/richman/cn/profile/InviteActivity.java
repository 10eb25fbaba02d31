/*
 * Shows the user's own invite code, which arrives as the "inviteCode" intent extra, and lets them
 * copy or share it. The copy button is wired only when the code is non-empty. The share button is
 * always wired, and it formats the configured share message with the code. A tip line shows the
 * daily invite limit from ConfigManager, highlighted in red through an HTML font tag.
 */
package com.beltavik.richman.cn.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.config2.ConfigManager;
import app.share.ShareHelper;
import app.stats.AnalyticsLogger;
import app.util.PigFarmState;

public class InviteActivity extends HSAppCompatActivity {

    public String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEventAndTrackFlag("InvitePage_Show", true);
        inviteCode = getIntent().getStringExtra("inviteCode");
        setContentView(R.layout.activity_invite);

        findViewById(R.id.back_image_view).setOnClickListener(v -> {
            finish();
        });

        // When the extra is missing or empty, the code text keeps its layout default and the copy
        // button gets no listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(inviteCode)) {
            TextView inviteCodeView = findViewById(R.id.invite_code_range_view);
            String text = getString(R.string.user_center_invite_code_format) + inviteCode;
            inviteCodeView.setText(text);

            findViewById(R.id.copy_view).setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("InviteCode", inviteCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(InviteActivity.this, R.string.copy_invite_code_success, Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logEventAndTrackFlag("InvitePage_Code_Copy", true);
            });
        }

        int inviteDailyLimit = ConfigManager.getInstance().getDefaultLimit();
        TextView tipView = findViewById(R.id.overflow_tip_view);
        // The literal "%s" in the tip resource is replaced with a coloured font element.
        // Html.fromHtml then renders that element, so the limit number appears in red inside plain
        // text.
        String tip = getString(R.string.user_center_overflow_tip).replace("%s", "<font color='#e42f0c'>" + inviteDailyLimit + "</font>");
        tipView.setText(Html.fromHtml(tip));

        findViewById(R.id.share_layout).setOnClickListener(v -> {
            // The code is formatted into the share message even when it is null or empty.
            String content = String.format(ConfigManager.getInstance().getInviteShareMsg(), inviteCode);
            ShareHelper.getInstance().share(content);
            AnalyticsLogger.logEventAndTrackFlag("InvitePage_Click", true);
            // After sharing, the share click also requests daily task 23 from PigFarmState.
            PigFarmState.getInstance().requestDailyTask(23);
        });
    }
}
