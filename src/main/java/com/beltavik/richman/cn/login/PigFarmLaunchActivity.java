/*
 * Acts as the entry screen that decides where the user goes next. onCreate logs open events, then
 * routeNextScreen sends the user to the farm when a task is in progress. Otherwise it shows the
 * privacy agreement page, then the permission page, and finally LoginActivity once both are
 * satisfied. Both pages live inside this activity, so it only finishes when handing over to
 * another screen. Results from the system permission dialog and from the app settings screen both
 * end in onPermissionGranted, which moves on once every permission is held.
 */
package com.beltavik.richman.cn.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.farm.base.BaseFarmActivity;
import com.ihs.app.push.HSAliPushFragmentActivity;

import app.config.AwardConfig;
import app.config.PlayGuideConfig;
import app.config2.ConfigManager;
import app.push.PushManager;
import app.stats.AnalyticsLogger;
import app.tracking.Analytics;
import app.util.ActivityUtils;
import app.util.AppTimeStore;
import app.util.FeatureSwitch;
import app.util.PermissionUtils;
import app.util.PigFarmState;
import app.util.ResourceUtils;
import app.util.ToastUtil;
import app.util.ViewUtils;
import app.attribution.AppsFlyerSdk;
import ads.manager.abtest.AnalyticsHub;
import lib.commons.ActivityStarter;
import app.common.util.PreferenceManager;

import java.util.Map;

public class PigFarmLaunchActivity extends HSAliPushFragmentActivity {
    /**
     * Set by showAgreementPage and detached by showPermissionPage, so the agreement overlay does
     * not linger over the permission page.
     */
    public View overlayView = null;

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Lollipop the activity closes at once, without logging or routing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
            return;
        }
        trackNewUserOpen();
        trackAppOpen(savedInstanceState);
        // Finishes only when another screen was started; the agreement and permission pages keep
        // this activity open.
        if (routeNextScreen()) {
            finish();
        }
    }

    public final void trackAppOpen(Bundle bundle) {
        // Skipped when the activity is re-created from saved state, and only MAIN or VIEW launches
        // count as an open.
        if (bundle == null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (Intent.ACTION_MAIN.equals(action) || Intent.ACTION_VIEW.equals(action)) {
                AnalyticsLogger.logEventAndTrackFlag("BeltaVik_Open", true);
                AwardConfig.reportBeltaVikOpen();
                PreferenceManager.getInstance().runTask(() -> AppsFlyerSdk.logEvent("af_beltavik_open"), "af_beltavik_open");
                // The counter is written before it is read, so the first open stores 1.
                // af_beltavik_open_3 fires once, on the third open.
                PreferenceManager.getInstance().putInt("pref_open_app_times", PreferenceManager.getInstance().getInt("pref_open_app_times", 0) + 1);
                if (PreferenceManager.getInstance().getInt("pref_open_app_times", 0) == 3) {
                    AnalyticsLogger.logEventWithFlag("af_beltavik_open_3", true);
                    AppsFlyerSdk.trackEvent("af_beltavik_open_3", null);
                }
            }
        }
    }

    public final void trackNewUserOpen() {
        // The new-user open events are handed to runTask under their own key rather than logged
        // directly.
        if (AppTimeStore.isNewUser()) {
            PreferenceManager.getInstance().runTask(() -> {
                AnalyticsLogger.logEventWithFlag("BeltaVik_Open_NewUser", true);
                AppsFlyerSdk.trackEvent("BeltaVik_Open_NewUser", null);
            }, "BeltaVik_Open_NewUser");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and any result, since onPermissionGranted rechecks every
        // permission itself.
        onPermissionGranted();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that requestLocationPermission uses when it opens the app
        // settings screen.
        if (requestCode == 1001) {
            onPermissionGranted();
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Reports the push click to PushManager under the vendor_push source, with the message text.
     */
    @Override
    public void a(String message, String title, Map<String, String> extraMap) {
        PushManager.getInstance().reportPushClick("vendor_push", message);
    }

    public final boolean routeNextScreen() {
        // Order matters here: an unfinished task skips the agreement and permission checks
        // entirely.
        if (PigFarmState.getInstance().hasTaskProcess()) {
            BaseFarmActivity.startFarm(this);
            return true;
        }

        if (!PigFarmState.getInstance().isPrivacyAgreed()) {
            showAgreementPage();
            return false;
        }

        if (!PermissionUtils.hasAllPermissions()) {
            showPermissionPage();
            return false;
        }
        ActivityStarter.start(this, LoginActivity.class);
        return true;
    }

    /**
     * Built the same way as the login screen's agreement text: the first 《 》 pair links to the
     * user terms and the second to the privacy policy. Each span includes its closing bracket, and
     * the offsets assume the string holds both pairs.
     */
    public final SpannableString buildAgreementText() {
        String text = getString(R.string.alert_agreement_message);
        SpannableString spannableString = new SpannableString(text);
        int user = text.indexOf("《");
        int userEnd = text.indexOf("》") + 1;
        int privacyStart = text.indexOf("《", userEnd);
        int privacyEnd = text.indexOf("》", userEnd) + 1;
        spannableString.setSpan(new ForegroundColorSpan(0xff0000ff), user, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AnalyticsLogger.logEventAndTrackFlag("AgreementAlert_Privacy_Click", true);
                        WebLoadActivity.start(PigFarmLaunchActivity.this, ConfigManager.getInstance().getUserTermsUrl());
                    }
                },
                user, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff0000ff), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AnalyticsLogger.logEventAndTrackFlag("AgreementAlert_Privacy_Click", true);
                        WebLoadActivity.start(PigFarmLaunchActivity.this, ConfigManager.getInstance().getPrivacyUrl());
                    }
                },
                privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void showPermissionPage() {
        // When coming from the agreement page, its overlay is removed from the decor view and the
        // field is cleared, so a second call skips this step.
        if (overlayView != null) {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeView(overlayView);
            overlayView = null;
        }
        setContentView(R.layout.alert_permission_view);
        View agreeButton = findViewById(R.id.agreeBtnView);
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.scaleView(agreeButton);
        }
        // The agree button runs requestLocationPermission, which either asks for every permission
        // in PermissionUtils.allPermissions or opens the app settings.
        agreeButton.setOnClickListener(view ->
        {
            requestLocationPermission();
        });
        AnalyticsLogger.logEventWithFlag("PermissionAlert_Show", true);
        Analytics.logEvent(true, "PermissionAlert_Show");
        AnalyticsHub.getInstance().getTracker().logEvent("permissionalert_show");

        AnalyticsLogger.logEventWithFlag("Permission_Start", true);
    }

    public final void showAgreementPage() {
        setContentView(R.layout.alert_agreement_view);
        overlayView = findViewById(R.id.overlayView);
        View cancelBtnView = findViewById(R.id.agreement_cancel);
        // Declining only logs and shows a toast; the page stays until the user agrees.
        cancelBtnView.setOnClickListener((v) -> {
            AnalyticsLogger.logEventAndTrackFlag("AgreementAlert_No_Click", true);
            ToastUtil.show(R.string.agreement_alert);
        });

        View okBtnView = findViewById(R.id.agreement_ok);
        okBtnView.setOnClickListener(v -> onAgreeClicked());
        if (FeatureSwitch.isEnabled()) {
            ViewUtils.scaleView(cancelBtnView);
            ViewUtils.scaleView(okBtnView);
        }

        TextView textView = findViewById(R.id.messageTextView);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildAgreementText());
        AnalyticsLogger.logEventWithFlag("AgreementAlert_Show", true);
        Analytics.logEvent(true, "AgreementAlert_Show", "fontsize", ResourceUtils.getFontScale() + "");
        AnalyticsHub.getInstance().getTracker().logEvent("agreealert_show");
        PreferenceManager.getInstance().runTask(() -> AppsFlyerSdk.trackEvent("AgreementAlert_Show_NewUser", null), "AgreementAlert_Show_NewUser");
    }

    public void onAgreeClicked() {
        AnalyticsLogger.logEventWithFlag("AgreementAlert_Click", true);
        AnalyticsHub.getInstance().getTracker().logEvent("agreealert_click");
        Analytics.logEvent(true, "AgreementAlert_Click");
        PreferenceManager.getInstance().runTask(() -> AppsFlyerSdk.trackEvent("AgreementAlert_Click_NewUser", null), "AgreementAlert_Click_NewUser");
        // The agreement is recorded before the permission check, so it holds even when the user
        // goes on to the permission step.
        PigFarmState.getInstance().agreePrivacy();
        if (!PermissionUtils.hasAllPermissions()) {
            // With the play-guide switch on, the system dialog opens straight away; otherwise the
            // permission page is shown first.
            if (PlayGuideConfig.isPlayGuideSwitch()) {
                requestLocationPermission();
            } else {
                showPermissionPage();
            }
            return;
        }
        ActivityStarter.start(this, LoginActivity.class);
        finish();
    }

    public final void requestLocationPermission() {
        AnalyticsLogger.logEventWithFlag("PermissionAlert_Click", true);
        Analytics.logEvent(true, "PermissionAlert_Click");
        AnalyticsHub.getInstance().getTracker().logEvent("permissionalert_click");
        // The first call always takes the dialog path because the flag is still false. Afterwards,
        // a permanently denied permission sends the user to app settings with code 1001, handled
        // in onActivityResult. The flag is set after either path.
        if (PreferenceManager.getInstance().getBoolean("pref_request_permission", false)
                && PermissionUtils.isAnyPermissionPermanentlyDenied(this)) {
            ActivityUtils.openAppSettings(this, 1001);
        } else {
            // Results for code 1002 arrive in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PermissionUtils.allPermissions, 1002);
        }
        PreferenceManager.getInstance().putBoolean("pref_request_permission", true);
    }

    public final void onPermissionGranted() {
        if (PermissionUtils.hasAllPermissions()) {
            // The Permission_Success type records whether fine location was granted, as location
            // or no location.
            String location = "no location";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = "location";
            }
            AnalyticsLogger.logEventWithPairs("Permission_Success", true, "type", location);
            Analytics.logEvent(true, "Permission_Success");
            AnalyticsHub.getInstance().getTracker().logEvent("permission_success");
            ActivityStarter.start(this, LoginActivity.class);
            this.finish();
        } else {
            // With the switch off, nothing happens here and the current page stays on screen.
            if (PlayGuideConfig.isPlayGuideSwitch()) {
                // show the permission page again
                showPermissionPage();
            }
        }
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        // Marks the decor view as drawing nothing of its own each time a theme is applied.
        getWindow().getDecorView().setWillNotDraw(true);
    }
}
