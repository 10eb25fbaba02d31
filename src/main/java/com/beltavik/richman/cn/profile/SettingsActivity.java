/*
 * Builds the settings screen from profile values passed in the launching Intent, and gives each
 * row its click action. onCreate first copies the avatar URL, user name and three bind flags into
 * fields, then inflates the layout and attaches handlers. The handlers read those fields later,
 * when a row is tapped. Two rows forward the values to sub-screens, two open web pages whose
 * addresses come from ConfigManager, and the two bottom actions open dialogs.
 */
package com.beltavik.richman.cn.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.feedback.FeedbackActivity;
import com.beltavik.richman.cn.login.LogoutDialogFragment;
import com.beltavik.richman.cn.login.UnregisterDialogFragment;
import com.beltavik.richman.cn.login.WebLoadActivity;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.stats.AnalyticsLogger;
import app.config2.ConfigManager;
import app.common.info.AppVersion;

public class SettingsActivity extends HSAppCompatActivity {
    public String headImageUrl;
    public String userName;
    public boolean isPhoneBind;
    public boolean isWeixinBind;
    public boolean isQQBind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing string extra comes back null and a missing boolean falls back to false, so an
        // Intent without these keys makes every account look unbound on the later screens.
        headImageUrl = intent.getStringExtra("headImageUrl");
        userName = intent.getStringExtra("userName");
        isPhoneBind = intent.getBooleanExtra("isPhoneBind", false);
        isWeixinBind = intent.getBooleanExtra("isWeixinBind", false);
        isQQBind = intent.getBooleanExtra("isQQBind", false);

        // The layout must be inflated before the findViewById calls below, or those lookups return
        // null and setting the listeners throws.
        setContentView(R.layout.activity_settings);

        findViewById(R.id.back_iv).setOnClickListener(v -> {
            finish();
        });

        TextView tvVersion = findViewById(R.id.settings_version_tv);
        // Prefixes the version name with V, so a name of 2.1.0 shows as V2.1.0.
        tvVersion.setText("V" + AppVersion.getVersionName());

        findViewById(R.id.settings_modify_info_wrapper).setOnClickListener(v -> {
            // Forwards all five values under the same keys this activity read them from, and
            // SettingsModifyInfoActivity reads them back under those keys.
            Intent intent1 = new Intent(SettingsActivity.this, SettingsModifyInfoActivity.class);
            intent1.putExtra("headImageUrl", headImageUrl);
            intent1.putExtra("userName", userName);
            intent1.putExtra("isPhoneBind", isPhoneBind);
            intent1.putExtra("isWeixinBind", isWeixinBind);
            intent1.putExtra("isQQBind", isQQBind);
            startActivity(intent1);

            AnalyticsLogger.logEventAndTrackFlag("Settings_InfoChange_Click", true);
        });

        findViewById(R.id.settings_bind_account_wrapper).setOnClickListener(v -> {
            // Only the three bind flags go here, because SettingsBindAccountActivity reads nothing
            // else.
            Intent intent1 = new Intent(SettingsActivity.this, SettingsBindAccountActivity.class);
            intent1.putExtra("isPhoneBind", isPhoneBind);
            intent1.putExtra("isWeixinBind", isWeixinBind);
            intent1.putExtra("isQQBind", isQQBind);
            startActivity(intent1);

            AnalyticsLogger.logEventWithFlag("Settings_Bind_Click", true);
        });

        findViewById(R.id.settings_feedback_wrapper).setOnClickListener(v -> {
            startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
        });

        findViewById(R.id.settings_user_agreement_wrapper).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, WebLoadActivity.class);
            // The URL is fetched when the row is tapped, not when the screen opens, so it reflects
            // whatever ConfigManager holds at that moment.
            intent1.putExtra("WEB_LOAD_URL", ConfigManager.getInstance().getUserTermsUrl());
            startActivity(intent1);

            AnalyticsLogger.logEventAndTrackFlag("Settings_UserAgreement_Click", true);
        });

        findViewById(R.id.settings_privacy_policy_wrapper).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, WebLoadActivity.class);
            intent1.putExtra("WEB_LOAD_URL", ConfigManager.getInstance().getPrivacyUrl());
            startActivity(intent1);

            AnalyticsLogger.logEventAndTrackFlag("Settings_PrivacyPolicy_Click", true);
        });

        findViewById(R.id.settings_copyright_wrapper).setOnClickListener(v -> {
        });

        findViewById(R.id.settings_logout_tv).setOnClickListener(v -> {
            // The row with the logout id opens the unregister dialog, and the signout row below
            // opens the logout dialog.
            UnregisterDialogFragment.showUnregisterDialog(getSupportFragmentManager());

            AnalyticsLogger.logEventAndTrackFlag("Settings_Logout_Click", true);
        });

        findViewById(R.id.settings_signout_tv).setOnClickListener(v -> {
            LogoutDialogFragment.showLogoutDialog(getSupportFragmentManager());

            AnalyticsLogger.logEventAndTrackFlag("Settings_Signout_Click", true);
        });
    }

}
