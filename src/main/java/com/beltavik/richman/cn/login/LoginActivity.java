/*
 * Shows the sign-in screen and reacts to the result of a WeChat sign-in. onCreate picks one of two
 * layouts from a stored has-ever-logged-in flag, builds the agreement text with two tappable
 * links, registers for the login-result notification and logs the page view to several analytics
 * sinks. A tap on the login button starts the sign-in through ShareHelper when WeChat is
 * installed. The outcome arrives later in onNotification, which opens the farm or the launch
 * screen and then finishes. onDestroy removes the listener again.
 */
package com.beltavik.richman.cn.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.farm.base.BaseFarmActivity;
import com.ihs.app.framework.HSApplication;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.config2.ConfigManager;
import app.share.ShareHelper;
import app.stats.AnalyticsLogger;
import app.tracking.Analytics;
import app.util.FeatureSwitch;
import app.util.ToastUtil;
import app.util.ViewUtils;
import app.remoteconfig.RemoteConfig;
import app.attribution.AppsFlyerSdk;
import ads.manager.abtest.AnalyticsHub;
import lib.commons.ActivityStarter;
import lib.commons.PermissionChecker;
import app.common.util.PreferenceManager;
import framework.notification.NotificationCenter;
import framework.notification.NotificationListener;
import framework.bundle.EventParams;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends HSAppCompatActivity implements NotificationListener {

    private static final String BUNDLE_LOGIN_ERROR_WE_CHAT_RESTRICTION_CODE = "BUNDLE_LOGIN_ERROR_WE_CHAT_RESTRICTION_CODE";

    /**
     * Starts this screen from the application context, carrying an error code that
     * showRestrictionErrorIfNeeded reads once onCreate has run.
     */
    public static void startWithErrorCode(int errorCode) {
        Context context = HSApplication.f();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(BUNDLE_LOGIN_ERROR_WE_CHAT_RESTRICTION_CODE, errorCode);
        ActivityStarter.start(context, intent);
    }

    /**
     * Backed by one stored boolean that markLoggedIn sets to true; it defaults to false when never
     * written.
     */
    public static boolean hasEverLoggedIn() {
        return PreferenceManager.getInstance().getBoolean("hasEverLoggedIn", false);
    }

    public static void markLoggedIn() {
        PreferenceManager.getInstance().putBoolean("hasEverLoggedIn", true);
    }

    @Override
    public void onNotification(String eventName, EventParams params) {
        if (!"notification_we_chat_login_result".equals(eventName)) {
            return;
        }
        // An empty or missing result code sends the user back to PigFarmLaunchActivity, and any
        // other code opens the farm for that code. Either way this screen closes.
        String farmCode = params.getString("bundle_login_result_code");
        if (TextUtils.isEmpty(farmCode)) {
            startActivity(new Intent(this, PigFarmLaunchActivity.class));
        } else {
            BaseFarmActivity.startFarmWithCode(this, farmCode);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning users get the plain layout. New users get the layout that also shows the
        // starting coin amount, read from remote config under Application/InitCoinValue.
        if (hasEverLoggedIn()) {
            setContentView(R.layout.login_activity_ever);
        } else {
            setContentView(R.layout.login_activity_new);
            TextView coinTextView = findViewById(R.id.createdCoinTxt);
            coinTextView.setText(String.valueOf(RemoteConfig.getValue(5000, "Application", "InitCoinValue")));
        }
        View loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> onLoginClicked());

        TextView agreement = findViewById(R.id.agreement_tv);
        agreement.setText(buildAgreementSpannable());
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Registered before any sign-in can start, so a result posted while this activity lives
        // reaches onNotification.
        NotificationCenter.addListener("notification_we_chat_login_result", this);
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.scaleView(loginButton);
        }

        Map<String, String> params = new HashMap<>();
        // The type is normal for returning users and cash for new ones, matching the layout chosen
        // above.
        params.put("type", hasEverLoggedIn() ? "normal" : "cash");
        params.put("permission", getPermissionsParam());
        AnalyticsLogger.logEventWithParams("LoginPage_Show", true, params);
        Analytics.logEvent(true, "LoginPage_Show");
        AnalyticsHub.getInstance().getTracker().logEvent("loginpage_show");

        AppsFlyerSdk.logEvent("af_loginpage_login_show");
        PreferenceManager.getInstance().runTask(() -> AppsFlyerSdk.trackEvent("Loginpage_Show_NewUser", null), "Loginpage_Show_NewUser");

        showRestrictionErrorIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.removeListener(this);
    }

    public final void showRestrictionErrorIfNeeded() {
        // -1 is the default when the screen was started without an error code; only code 50119
        // produces a toast.
        int errorCode = getIntent().getIntExtra(BUNDLE_LOGIN_ERROR_WE_CHAT_RESTRICTION_CODE, -1);
        if (errorCode == 50119) {
            ToastUtil.show(R.string.login_err_2);
        }
    }

    /**
     * Joins the granted permissions with + in a fixed order. For example, phone state and location
     * granted with storage denied gives read_phone_state+location, and nothing granted gives an
     * empty string.
     */
    public final String getPermissionsParam() {
        StringBuilder permsSb = new StringBuilder();
        if (PermissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            permsSb.append("read_phone_state");
        }
        if (PermissionChecker.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!TextUtils.isEmpty(permsSb)) {
                permsSb.append("+");
            }
            permsSb.append("storage");
        }
        if (PermissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!TextUtils.isEmpty(permsSb)) {
                permsSb.append("+");
            }
            permsSb.append("location");
        }
        return permsSb + "";
    }

    /**
     * The offsets assume the string holds two titles in 《 》: the first links to the user terms and
     * the second to the privacy policy. Each end index adds 1 so the span includes its closing
     * bracket, and the second search starts after the first pair. Example: A《X》B《Y》 gives spans 1
     * to 4 and 5 to 8.
     */
    public final SpannableString buildAgreementSpannable() {
        String agreementText = getString(R.string.login_agreement);
        SpannableString spannableString = new SpannableString(agreementText);
        int user = agreementText.indexOf("《");
        int userEnd = agreementText.indexOf("》") + 1;
        int privacyStart = agreementText.indexOf("《", userEnd);
        int privacyEnd = agreementText.indexOf("》", userEnd) + 1;
        spannableString.setSpan(new ForegroundColorSpan(0xff0000ff), user, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // Both links log the same event name, so clicks on the
                                        // terms and on the privacy link are counted together.
                                        AnalyticsLogger.logEventAndTrackFlag("LoginPage_Privacy_Click", true);
                                        WebLoadActivity.start(LoginActivity.this, ConfigManager.getInstance().getUserTermsUrl());
                                    }
                                },
                user, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff0000ff), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        AnalyticsLogger.logEventAndTrackFlag("LoginPage_Privacy_Click", true);
                                        WebLoadActivity.start(LoginActivity.this, ConfigManager.getInstance().getPrivacyUrl());
                                    }
                                },
                privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void onLoginClicked() {
        // Both branches log LoginPage_Click, differing only in type, and the remaining events fire
        // either way. With WeChat the sign-in starts; its result comes as a notification.
        if (!ShareHelper.getInstance().isWeChatInstalled()) {
            ToastUtil.show("微信还没有安装！！！");
            AnalyticsLogger.logEventWithPairs("LoginPage_Click", true, "type", "no wechat");
        } else {
            AnalyticsLogger.logEventWithPairs("LoginPage_Click", true, "type", "wechat");
            ShareHelper.getInstance().login();
        }
        Analytics.logEvent(true, "LoginPage_Click");
        AnalyticsHub.getInstance().getTracker().logEvent("loginpage_click");
        // Handed to runTask under a key equal to the event name, like the other new-user events
        // here.
        PreferenceManager.getInstance().runTask(() -> {
            AppsFlyerSdk.trackEvent("Loginpage_Click_NewUser", null);
        }, "Loginpage_Click_NewUser");
    }
}
