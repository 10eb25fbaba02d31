/*
 * Builds the user-center screen. onCreate wires the navigation buttons, then starts two separate
 * server requests: one for the profile (avatar, name, invite code, account bindings, invitation
 * status) and one for the wallet balance. It also loads a native express ad into a container. The
 * profile response fills fields that later click handlers forward as extras to the settings,
 * modify-info and wallet screens, so those extras keep their defaults until the profile request
 * succeeds. The balance texts are also refreshed by the "notification_refresh_red_pack"
 * notification, observed from onCreate until onDestroy. The ad area switches between loading,
 * content and error states, and the error text doubles as a retry button.
 */
package com.beltavik.richman.cn.profile;

import app.attribution.AppsFlyerSdk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.UserProfileBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.ihs.app.framework.activity.HSAppCompatActivity;
import com.superapps.view.CircleImageView;

import ads.error.AdError;
import ads.manager.core.express.AdLoaderManager;
import ads.express.ExpressAdView;
import ads.layout.AdLayoutParams;
import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.abtest.AnalyticsHub;
import app.api.ApiService;
import app.api.model.Callback;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.tracking.Analytics;
import app.util.DecimalFormatter;
import app.util.ToastUtil;
import ad.strategy.AdShowRecord;
import ad.strategy.StrategyNames;
import app.remoteconfig.RemoteConfig;
import framework.notification.NotificationCenter;
import framework.notification.NotificationListener;
import framework.bundle.EventParams;
import app.autopilot.topic.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends HSAppCompatActivity implements NotificationListener {

    @SuppressLint("DefaultLocale")
    public final void showBalance(int coin) {
        // 10000 coins are shown as one unit of money
        Double balance = coin / 10000.0;
        TextView coinCountView = findViewById(R.id.coin_count_text_view);
        coinCountView.setText(coin + "");
        TextView moneyView = findViewById(R.id.money_count_text_view);
        moneyView.setText(String.format("%.2f", balance));
    }

    // Ad
    public ProgressBar loadingView;
    /**
     * The progress bar, the retry text and the container are switched together by showLoading,
     * showContent and showError, so each state shows exactly one of them.
     */
    public TextView errorView;
    public FrameLayout adContainer;
    /**
     * Created on the first loadAd and reused on later retries; releaseAd releases it and sets it
     * back to null.
     */
    public ExpressAdView expressAdView;

    public int pigCoin;
    public double redPacket;
    public String headImageUrl;
    public String userName;
    /**
     * Static, so every instance shares it and it keeps its value after the activity finishes.
     * Until a profile response sets it, it holds null or a code left by an earlier instance.
     */
    public static String inviteCode;
    /**
     * Set from whether the profile's phone, WeChat and QQ ids are non-empty; each stays false
     * until the profile request succeeds.
     */
    public boolean phoneBound;
    public boolean weixinBound;
    public boolean qqBound;
    /**
     * Assigned only when the profile says the user is not yet invited, so anything that reads it
     * must allow for null.
     */
    public View invitationEntryView;
    /**
     * Kept as a single Runnable instance so that onStop can remove exactly the callback that
     * showToast posted.
     */
    public Runnable contactTask = this::openQqContact;

    public boolean isActivityDestroyed() {
        // The profile callback can arrive after the user has left the screen; this check lets it
        // skip updating views on a destroyed activity.
        return isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        ActivityRegistry.getInstance().register(ProfileActivity.class);

        adContainer = findViewById(R.id.user_center_ng_ad_fl);
        loadingView = findViewById(R.id.ng_loading);
        errorView = findViewById(R.id.reload_text);
        // Tapping the error text runs loadAd again, which reuses the existing ad view.
        errorView.setOnClickListener(this::onRetryClick);

        findViewById(R.id.back_image_view).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.settings_image_view).setOnClickListener(view -> {
            // These extras hold whatever the profile response has set so far; before it arrives
            // they are null or false.
            Intent settingsIntent = new Intent(ProfileActivity.this, SettingsActivity.class);
            settingsIntent.putExtra("headImageUrl", headImageUrl);
            settingsIntent.putExtra("userName", userName);
            settingsIntent.putExtra("isPhoneBind", phoneBound);
            settingsIntent.putExtra("isWeixinBind", weixinBound);
            settingsIntent.putExtra("isQQBind", qqBound);
            startActivity(settingsIntent);
            AnalyticsLogger.logEventAndTrackFlag("UserCenter_Settings_Click", true);
        });

        CircleImageView avatarView = findViewById(R.id.profile_image_view);
        // Shows the default avatar right away; the profile response later loads the real image
        // into the same view.
        Glide.with(ProfileActivity.this).load(R.drawable.user_center_avatar_default).into(avatarView);

        View inviteCodeLayout = findViewById(R.id.invite_code_layout);
        inviteCodeLayout.setOnClickListener(v -> {
            // Copying does nothing while no code is known, which covers taps made before the
            // profile response.
            if (TextUtils.isEmpty(inviteCode)) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("InviteCode", inviteCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ProfileActivity.this, R.string.copy_invite_code_success, Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEventAndTrackFlag("UserCenter_Code_Copy", true);
        });

        findViewById(R.id.withdraw_layout).setOnClickListener(v -> {
            Intent withdrawIntent = new Intent(this, WithdrawActivity.class);
            startActivity(withdrawIntent);
            AnalyticsLogger.logEventAndTrackFlag("UserCenter_Withdraw_Click", true);
        });

        findViewById(R.id.wallet_pigcoin).setOnClickListener(v -> {
            // Each wallet entry passes its own source label, which openWallet logs and forwards as
            // the "from" extra.
            openWallet("coins");
        });

        findViewById(R.id.wallet_steel).setOnClickListener(v -> {
            openWallet("money");
        });

        findViewById(R.id.wallet_package).setOnClickListener(v -> {
            openWallet("mypocket");
        });

        findViewById(R.id.invite_view).setOnClickListener(v -> {
            Intent inviteIntent = new Intent(this, InviteActivity.class);
            inviteIntent.putExtra("inviteCode", inviteCode);
            startActivity(inviteIntent);
            AnalyticsLogger.logEventAndTrackFlag("UserCenter_Invite_Click", true);
        });

        // The observer must be removed in onDestroy; until then onNotification updates the balance
        // texts.
        NotificationCenter.addObserver("notification_refresh_red_pack", this);

        // qq
        findViewById(R.id.qq_contact).setOnClickListener(v -> {
            // Shows a toast first and opens QQ one second later, through the task that showToast
            // schedules.
            showToast();
        });

        ApiService.getInstance().fetchUserProfile(new Callback<UserProfileBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(UserProfileBean response) {
                // A non-zero code counts as failure. Nothing is filled in, and the fields and
                // extras keep their defaults.
                if (response.getCode() != 0) {
                    return;
                }

                if (isActivityDestroyed()) {
                    return;
                }

                UserProfileBean.DataBean data = response.getData();
                headImageUrl = data.getHead_image_url();
                // The default avatar serves as placeholder, null fallback and error image, so a
                // missing or failing URL still shows it.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.user_center_avatar_default)
                        .fallback(R.drawable.user_center_avatar_default)
                        .error(R.drawable.user_center_avatar_default);
                Glide.with(ProfileActivity.this).load(headImageUrl).apply(options).into(avatarView);

                userName = data.getUser_name();
                TextView userNameView = findViewById(R.id.user_name_text_view);
                userNameView.setText(userName);

                TextView inviteCodeView = findViewById(R.id.invite_code_text_view);
                inviteCode = data.getInvite_code();
                // The code text is built as the prefix string plus the code, and the layout is
                // revealed now that there is a code to copy.
                inviteCodeView.setText(getString(R.string.setting_popup_code_prefix) + inviteCode);
                inviteCodeLayout.setVisibility(View.VISIBLE);

                phoneBound = !TextUtils.isEmpty(data.getPhone_id());
                weixinBound = !TextUtils.isEmpty(data.getWx_id());
                qqBound = !TextUtils.isEmpty(data.getQq_id());

                // The code-entry screen opens with request code 1. onActivityResult hides this
                // entry when that screen reports RESULT_OK.
                if (data.getIs_invited() == 0) {
                    invitationEntryView = findViewById(R.id.invite_tip_view_layout);
                    invitationEntryView.setVisibility(View.VISIBLE);
                    invitationEntryView.setOnClickListener(v -> {
                        Intent inviteCodeIntent = new Intent(ProfileActivity.this, InvitationCodeActivity.class);
                        startActivityForResult(inviteCodeIntent, 1);
                    });
                }

                boolean invited = data.getIs_invited() != 0;
                // The invitation status goes to both analytics back ends: as the string
                // "true"/"false" here and as a boolean on the next line.
                AnalyticsLogger.logEventWithPairs("UserCenter_Show", true, "isinvited", invited? "true" : "false");
                Analytics.logBooleanEvent("UserCenter_Show", "isinvited", invited);

                // The share-reward dialog appears only when the remote flag
                // Application/Share/DialogEnable is on (default false) and reward_status is 0.
                if (RemoteConfig.getBoolean(false, new String[]{"Application", "Share", "DialogEnable"}) && data.getReward_status() == 0) {
                    ShareRewardsDialogFragment dialog = new ShareRewardsDialogFragment();
                    dialog.setRewardInfo(headImageUrl, userName, inviteCode, data.getShare_reward_value());
                    ShareRewardsDialogFragment.show(dialog, getSupportFragmentManager());
                }

                // The avatar and the user name share this handler. It forwards the same
                // profile-derived extras as the settings button.
                View.OnClickListener modifyOnClick = v -> {
                    Intent intent = new Intent(ProfileActivity.this, SettingsModifyInfoActivity.class);
                    intent.putExtra("headImageUrl", headImageUrl);
                    intent.putExtra("userName", userName);
                    intent.putExtra("isPhoneBind", phoneBound);
                    intent.putExtra("isWeixinBind", weixinBound);
                    intent.putExtra("isQQBind", qqBound);
                    startActivity(intent);
                    AnalyticsLogger.logEventAndTrackFlag("UserCenter_Avatar_Click", true);
                };

                avatarView.setOnClickListener(modifyOnClick);
                userNameView.setOnClickListener(modifyOnClick);
            }

            @Override
            public void onFailure(String message) {
            }
        });

        ApiService.getInstance().fetchWallet(new Callback<WalletBean>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(WalletBean response) {
                if (response.getCode() != 0) {
                    return;
                }

                // Stores the balance in fields, then writes the texts directly rather than through
                // showBalance, because the money figure here is the server's red-packet value.
                pigCoin = response.getData().getCurrent_pig_coin();
                redPacket = response.getData().getRed_packet();

                TextView coinCountView = findViewById(R.id.coin_count_text_view);
                coinCountView.setText(String.valueOf(pigCoin));
                TextView moneyView = findViewById(R.id.money_count_text_view);
                // Example: a red-packet value of 3.456 is shown as "3.46".
                moneyView.setText(String.format("%.2f", redPacket));

                RevenueReporter.updateCurrentCoin(pigCoin);
            }

            @Override
            public void onFailure(String message) {
            }
        });

        loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK result hides the invitation entry,
        // which may never have been created.
        if (resultCode == RESULT_OK) {
            if (invitationEntryView != null) {
                invitationEntryView.setVisibility(View.GONE);
            }
        }
    }

    public final void onRetryClick(View v) {
        loadAd();
    }

    public final void openWallet(String from) {
        // Both analytics back ends receive the source label, under the keys "from" and
        // "usercenter_source".
        AnalyticsLogger.logEventWithPairs("UserCenter_Pocket_Click", true, "from", from);
        Analytics.logEventWithArgs("UserCenter_Pocket_Click", new String[]{"usercenter_source", from});

        Intent walletIntent = new Intent(ProfileActivity.this, WalletActivity.class);
        walletIntent.putExtra("headImageUrl", headImageUrl);
        walletIntent.putExtra("userName", userName);
        // Only the WeChat binding is forwarded here, unlike the settings and modify-info screens,
        // which receive all three bindings.
        walletIntent.putExtra("isWeixinBind", weixinBound);
        walletIntent.putExtra("from", from);
        startActivity(walletIntent);
    }

    @Override
    public void onNotification(String notificationName, EventParams arg) {
        // Only this notification name is handled. Its "coinValue" parameter is shown through
        // showBalance, which also recomputes the money text from it.
        if ("notification_refresh_red_pack".equals(notificationName)) {
            int coinValue = arg.getInt("coinValue");
            showBalance(coinValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the ad and removing the observer here stops later ad callbacks and
        // notifications from reaching this destroyed activity.
        releaseAd();
        NotificationCenter.removeObserver(this);
    }

    // qq 相关
    @Override
    public void onStop() {
        // Removes the delayed QQ launch, so leaving the screen within a second of the toast does
        // not open QQ afterwards.
        ThreadUtils.removeCallbacks(contactTask);
        super.onStop();
    }

    public final void showToast() {
        Toast toast = Toast.makeText(this, R.string.user_center_connect_service_toast, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The contact task is posted with a 1000 ms delay, giving the toast time to be read before
        // QQ opens.
        ThreadUtils.postDelayed(contactTask, 1000);
    }

    public final void openQqContact(){
        // startActivity throws when no installed app handles this URI scheme. The catch shows an
        // error toast and logs "noInstall" instead of "Install".
        try {
            Intent intent = new Intent();
            // The QQGroupKey remote-config value is appended as the final part of the
            // already-encoded URL parameter.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + RemoteConfig.getString("Application", "QQGroupKey")));
            startActivity(intent);
            AnalyticsLogger.logEventWithPairs("Usercenter_ContactService_Click", true, "response", "Install");
        } catch (Exception e) {
            ToastUtil.show(R.string.user_center_connect_service_error);
            AnalyticsLogger.logEventWithPairs("Usercenter_ContactService_Click", true, "response", "noInstall");
        }
    }

    /**
     * Static helpers that send each native-ad event (chance, show, click, error) to several
     * analytics back ends, tagged with the "usercenter" source.
     */
    public static class NativeAdLogger {

        public static void logClickEvent() {
            Map<String, String> params = new HashMap<>();
            params.put("type", "usercenter");
            AnalyticsLogger.logEventWithParams("NativeAd_Click", true, params);
            AnalyticsLogger.logEventWithPairs("TotalAd_Click", false, "type", "native");

            AppsFlyerSdk.logEvent("af_native_ad_click", null);
            AppsFlyerSdk.logEvent("af_ad_total_click", null);

            AnalyticsHub.getInstance().getTracker().logEvent("nativead_click");
            ShowFrequencyRules.applyNativeDamping();

            // Daily and lifetime counts are sent as bucket labels from AdShowRecord.getRangeLabel
            // rather than as raw numbers.
            int dailyTimes = AdShowRecord.getDailyShowTimes("native");
            int lifeTimes = AdShowRecord.getTotalShowTimes("native");
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("native_source", "usercenter");
            eventParams.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            eventParams.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(lifeTimes));
            Analytics.logEvent("NativeAd_Click", eventParams);
        }

        public static void logShowEvent(double cpmInfo, double cpm) {
            // Both counts are read before any show logging runs; the raw values and their labels
            // go into the final event.
            int dailyTimes = AdShowRecord.getDailyShowTimes("native");
            int lifeTimes = AdShowRecord.getTotalShowTimes("native");

            Map<String, String> params = new HashMap<>();
            params.put("type", "usercenter");
            AnalyticsLogger.logEventWithParams("NativeAd_Show", true, params);
            AnalyticsLogger.logEventWithPairs("TotalAd_Show", false, "type", "native");
            AppsFlyerSdk.logEvent("af_native_ad_show");

            AnalyticsHub.getInstance().getTracker().logEvent("nativead_show");
            ShowFrequencyRules.clearNativeRules();

            // Each value is logged twice: once under the general keys and once under the
            // native-only keys.
            AnalyticsHub.getInstance().getTracker().logValue("cpminfo_collection", cpmInfo);
            AnalyticsHub.getInstance().getTracker().logValue("cpm_collection", cpm);

            AnalyticsHub.getInstance().getTracker().logValue("cpminfo_collection_native", cpmInfo);
            AnalyticsHub.getInstance().getTracker().logValue("cpm_collection_native", cpm);

            // The cpm is narrowed to float for the revenue report.
            RevenueReporter.addCpm((float) cpm);

            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("native_source", "usercenter");
            eventParams.put("occasion", "show_nodouble");
            eventParams.put("cpminfo", cpmInfo);
            eventParams.put("ecpm", cpm);
            eventParams.put("times", dailyTimes);
            eventParams.put("life_times", lifeTimes);
            eventParams.put("daily_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            eventParams.put("life_paragraph", AdShowRecord.getRangeLabel(lifeTimes));
            Analytics.logEvent("NativeAd_Show", eventParams);
        }

        public static void logChanceEvent() {
            Map<String, String> params = new HashMap<>();
            params.put("type", "usercenter");
            AnalyticsHub.getInstance().getTracker().logEvent("nativead_chance");
            AnalyticsLogger.logEventWithParams("NativeAd_Chance", true, params);
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance", false, "type", "native");
            Analytics.logEventWithArgs("NativeAd_Chance", new String[]{"native_source", "usercenter", "occasion", "show_nodouble"});
        }

        public static void logErrorEvent(AdError error) {
            String errorCode = String.valueOf(error.getCode());
            Map<String, String> params = new HashMap<>();
            params.put("code", errorCode);
            params.put("type", "native");
            // Only error codes 28 and 29 also produce the two FailShow events; every code goes
            // into the collection event below.
            if (error.getCode() == 28 || error.getCode() == 29) {
                AnalyticsLogger.logEventWithParams("NativeAd_FailShow_Message", true, params);
                AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, params);
            }

            AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, params);
            Analytics.logEventWithArgs("AdErrorCode_Message_Collection", new String[]{"adtype", "native", "error_code", errorCode});
        }
    }

    /**
     * Builds the express ad view with the express strategy and the user_center_ad layout. Its
     * listener sends clicks and shows to NativeAdLogger, and the view is added to the container at
     * full size. The caller keeps the returned view.
     */
    public final ExpressAdView createExpressAd() {
        ExpressAdView ngAdView = new ExpressAdView(this,
                StrategyNames.expressStrategy(), "");
        AdLayoutParams ngAdCustomLayout = new AdLayoutParams(R.layout.user_center_ad);
        ngAdCustomLayout.setTop(R.id.button_ad_choice);
        ngAdCustomLayout.setWidth(R.id.invite_code_confirm_view);
        ngAdCustomLayout.setGravity(R.id.container_hsng_admob_content_ad_1);
        ngAdView.setCustomLayout(ngAdCustomLayout);
        ngAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            @Override
            public void onAdClicked(ExpressAdView ngExpressAdView) {
                NativeAdLogger.logClickEvent();
            }

            @Override
            public void onAdShown(ExpressAdView ngExpressAdView) {
                // The raw values are divided by 1000, formatted by DecimalFormatter and parsed
                // back to double, so the logged numbers carry that formatting's rounding. Example:
                // 1500 becomes 1.5 before formatting.
                String cpmInfo = DecimalFormatter.formatDefault(ngExpressAdView.getAdDisplayedCpmInfo() / 1000.0);
                String cpm = DecimalFormatter.formatDefault(ngExpressAdView.getAdDisplayedEcpm() / 1000.0);
                NativeAdLogger.logShowEvent(Double.parseDouble(cpmInfo), Double.parseDouble(cpm));
            }
        });

        ngAdView.setAutoSwitchAd(0);
        adContainer.addView(ngAdView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ngAdView;
    }

    public void preloadAd() {
        // Requests one ad on the same strategy ahead of the next display.
        AdLoaderManager.getInstance().preload(1, StrategyNames.expressStrategy());
    }

    public final void releaseAd() {
        // The null checks let this run whether or not an ad was ever created. Setting the field to
        // null makes a later loadAd build a new view.
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    public final void showContent() {
        // Content state: only the ad container is visible.
        adContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showError() {
        // Error state: only the retry text is visible, and tapping it calls loadAd.
        adContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        // Loading state: only the progress bar is visible.
        adContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void loadAd() {
        // Switches to the loading state and logs an ad chance before loading, on both the first
        // load and every retry.
        showLoading();
        NativeAdLogger.logChanceEvent();

        if (expressAdView == null) {
            expressAdView = createExpressAd();
        }

        expressAdView.load(new ExpressAdView.ExpressAdLoadListener() {
            @Override
            public void onAdLoaded(ExpressAdView ngExpressAdView, float price) {
                // On success the ad is displayed, the content state is shown, and one more ad is
                // preloaded.
                ngExpressAdView.showAd();
                showContent();
                preloadAd();
            }

            @Override
            public void onAdFailed(ExpressAdView ngExpressAdView, AdError error) {
                // On failure the error is logged and the retry text is shown. A preload is still
                // requested so the next attempt may find an ad ready.
                NativeAdLogger.logErrorEvent(error);
                showError();
                preloadAd();

            }
        });
    }
}
