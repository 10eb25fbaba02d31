package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiService;
import app.common.util.PreferenceManager;
import app.util.PigFarmState;
import android.os.Looper;
import java.time.Duration;

/** The host's part in a test: the screens the app starts are built; an install starts fresh. */
public final class Flow {

    /** A fresh install in this process: the app's singletons keep this test's preferences. */
    public static void freshInstall() {
        started.clear();
        ApiService.getInstance().prefs = PreferenceManager.getInstance("http.file");
        PigFarmState.getInstance().prefs = PreferenceManager.getDefault();
    }

    private static final Deque<Intent> started = new ArrayDeque<>();

    /** The Activities the app started, oldest first (a permission request is the system's). */
    public static Intent nextIntent() {
        Deque<Intent> newest = new ArrayDeque<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            newest.push(i);
        }
        started.addAll(newest);
        Intent intent = started.poll();
        return intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? nextIntent() : intent;
    }

    /** The next Activity the app started, set up. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets that much of the app's time pass frame by frame (16 ms each), as on a device. */
    public static void elapse(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, time.toMillis() - t)));
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The WebView engine's part: the page it was asked for starts, fails or not, and finishes. */
    public static void loadPage(WebView view, boolean ok) {
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        if (!ok) {
            client.onReceivedError(view, -2, "no network", url);
        }
        client.onPageFinished(view, url);
    }
}
