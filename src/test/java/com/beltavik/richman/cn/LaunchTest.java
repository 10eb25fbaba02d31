/*
 * Robolectric tests of app launch: the privacy agreement screen, the permission request and the
 * settings route after a refusal, the bundled terms and privacy pages, and a returning signed-in
 * player going straight to the farm with a splash ad. setUp makes a fresh install, so the
 * agreement has not yet been accepted. Page loads in the WebView are driven by Flow.loadPage,
 * which plays the client callbacks for the last requested URL.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltavik.richman.cn.common.ad.SplashAdActivity;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;
import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.beltavik.richman.cn.login.PigFarmLaunchActivity;
import com.beltavik.richman.cn.login.WebLoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ApiService;
import app.util.PermissionUtils;
import app.util.PigFarmState;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Flow.freshInstall();
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeingLeadsToLogin() {
        // Granting the basic permissions first lets agreeing go straight to login without a
        // permission request.
        shadowOf(app).grantPermissions(PermissionUtils.basicPermissions);
        PigFarmLaunchActivity launch = Flow.launch(PigFarmLaunchActivity.class);
        assertNotNull(launch.findViewById(R.id.messageTextView));
        // Cancelling must only show a toast; the launch screen stays open.
        launch.findViewById(R.id.agreement_cancel).performClick();
        assertEquals(app.getString(R.string.agreement_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(launch.isFinishing());

        launch.findViewById(R.id.agreement_ok).performClick();
        assertTrue(launch.isFinishing());
        LoginActivity login = Flow.next(LoginActivity.class);
        assertEquals("5000", ((TextView) login.findViewById(R.id.createdCoinTxt)).getText().toString());
    }

    @Test
    public void withoutPermissionsTheSystemIsAskedARefusalShowsThePermissionPageAndSettingsGrantThem() {
        PigFarmLaunchActivity launch = Flow.launch(PigFarmLaunchActivity.class);
        launch.findViewById(R.id.agreement_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        // Every requested permission is answered as denied, which must show the permission page
        // instead of finishing.
        launch.onRequestPermissionsResult(1002, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(launch.findViewById(R.id.agreeBtnView).isShown());
        assertFalse(launch.isFinishing());

        // asked before and refused without a rationale: the app's settings open
        launch.findViewById(R.id.agreeBtnView).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Flow.nextIntent().getAction());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Permissions are granted before this result arrives, as on returning from the settings
        // screen, so the launch can finish and open login.
        launch.onActivityResult(1001, 0, null);
        assertTrue(launch.isFinishing());
        Flow.next(LoginActivity.class);
    }

    @Test
    public void termsAndPrivacyOpenTheBundledRulesPages() throws Exception {
        PigFarmLaunchActivity launch = Flow.launch(PigFarmLaunchActivity.class);
        TextView message = launch.findViewById(R.id.messageTextView);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // Exactly two links are expected, terms first and then privacy, matching the order of
        // pages below.
        assertEquals(2, links.length);
        String[] pages = {"rules/terms.html", "rules/privacy.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            WebLoadActivity web = Flow.next(WebLoadActivity.class);
            WebView page = web.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            // Opening the asset fails with an exception if the page is not bundled, which is why
            // the test declares throws Exception.
            app.getAssets().open(pages[i]).close();
            // The load succeeds here, so the WebView must be visible and the error view gone.
            Flow.loadPage(page, true);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(View.GONE, web.findViewById(R.id.web_error).getVisibility());
        }
    }

    @Test
    public void aPageLoadedAfterAFailedOneShows() {
        PigFarmLaunchActivity launch = Flow.launch(PigFarmLaunchActivity.class);
        TextView message = launch.findViewById(R.id.messageTextView);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        WebLoadActivity web = Flow.next(WebLoadActivity.class);
        WebView page = web.findViewById(R.id.web_view);
        // A failed load must show the error view.
        Flow.loadPage(page, false);
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_error).getVisibility());

        // Reloading and then succeeding must hide the error view again and show the page.
        web.loadUrl();
        Flow.loadPage(page, true);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.web_error).getVisibility());
    }

    @Test
    public void aSignedInPlayersNextLaunchOpensTheFarmWithTheSplashAd() {
        ApiService api = ApiService.getInstance();
        // Signs in through the API and saves the token, then marks login and privacy as done, so
        // the launch skips both the agreement and login.
        api.saveUserToken(TestServer.<LoginUserBean>call(cb -> api.wechatLogin("next-launch", ApiService.NO_CONFIG_ID, cb)).data.getData().getToken());
        LoginActivity.markLoggedIn();
        PigFarmState.getInstance().agreePrivacy();

        PigFarmLaunchActivity launch = Flow.launch(PigFarmLaunchActivity.class);
        assertTrue(launch.isFinishing());
        // The farm is started before the splash ad, and Flow.next returns intents oldest first, so
        // this order of calls is needed.
        PigFarmActivity farm = Flow.next(PigFarmActivity.class);
        SplashAdActivity splash = Flow.next(SplashAdActivity.class);
        // The splash ad has arrived once its root layout holds a child; after five seconds the
        // splash finishes and the farm's coins load.
        TestServer.idleUntil(() -> ((android.view.ViewGroup) splash.findViewById(R.id.root_layout)).getChildCount() > 0);
        Flow.elapse(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        TestServer.idleUntil(() -> farm.coinText.getText().length() > 0);
    }
}
