/*
 * Drives the app like a device would. start launches the first Activity, then settle repeatedly
 * advances the clock and calls follow. follow builds Activities from Flow's started intents, ends
 * finishing ones and hands new WebView URLs to Flow.loadPage, until the screen text stays
 * unchanged. Each tap is followed by another settle. All steps share one Activity stack whose last
 * entry is the visible screen, plus sets of answered permission requests and loaded WebViews and
 * the count of toasts already printed. windows lists the shown window roots from the top Activity
 * upward; texts, tap and save all work on that list.
 */
package com.beltavik.richman.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The start: runs the app under Robolectric as its host would. The game-server stand-in runs (the
 * plugin), the Application comes from the manifest, the launcher Activity (or -Dstart.activity)
 * starts, every Activity the app starts is built, pages a WebView opens are loaded from the assets
 * or the stand-in's news server, and the main looper runs until the screen settles. Then each name of -Dstart.taps (view ids, or
 * permission_allow / permission_deny for the system's permission request) is tapped in turn. The
 * texts of the screen reached are printed and its picture saved as target/start.png.
 * Run: mvn -B -ntp -o test -Pstart [-Dstart.activity=...] [-Dstart.taps=a,b]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostSurface.class)
public class AppStart {
    /**
     * Controllers in launch order; the last is the foreground Activity, and the first is never
     * removed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Requests already answered, so each is answered once and drops out of the printed texts.
     */
    private final Set<Object> answered = new HashSet<>();
    /**
     * WebViews whose page has already been passed to Flow.loadPage, so each loads once.
     */
    private final Set<WebView> loaded = new HashSet<>();
    private Application app;
    /**
     * Number of toasts already printed, so settle prints only new ones.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // With no class given, the manifest's launcher intent is used; otherwise an explicit MAIN
        // intent for that class.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_MAIN).setClassName(app, name);
        launch(intent);
        settle();
        // An empty property splits into a single empty name, which the check below skips.
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                settle();
            }
        }
        System.out.println("== screen: " + top().get().getClass().getName());
        for (String text : texts()) {
            System.out.println(text);
        }
        System.out.println("== picture: " + save(new File("target/start.png")).getAbsolutePath());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // Intents without an explicit component, such as ones meant for other apps, are reported
        // and ignored.
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("host: no screen here for " + intent);
            return;
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : top();
        // Follows Android's order: pause the old screen, create and show the new one, and only
        // then stop the old one. A finishing screen is left for follow to destroy.
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(component.getClassName()), intent).create();
        // An Activity that finishes inside onCreate is pushed without being started, and follow
        // later removes it.
        if (!next.get().isFinishing()) {
            next.start().postCreate(null).resume().visible();
        }
        stack.add(next);
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    /** Builds the Activities the app started and ends the ones it finished. */
    private boolean follow() throws Exception {
        boolean changed = false;
        // Drains every intent Flow recorded until none is left; each launch marks the screen as
        // changed.
        for (Intent next; (next = Flow.nextIntent()) != null; changed = true) {
            launch(next);
        }
        // Walks from the top down so removals do not shift entries not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() && stack.size() > 1) {
                boolean wasTop = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                // Removing the top brings the one below back through restart, start and resume, as
                // returning to it would.
                if (wasTop) {
                    top().restart().start().resume();
                }
                changed = true;
            }
        }
        // Runs after launches so WebViews of newly shown screens are found in the same pass.
        for (View root : windows()) {
            loadPages(root);
        }
        return changed;
    }

    /** Runs the main looper (and the clock) until the screen has not changed for 20 s. */
    private void settle() throws Exception {
        String last = "";
        // Each step is 100 ms of app time. Two hundred quiet steps make the 20 s; 1200 steps cap
        // the wait at 120 s even if the screen never settles.
        for (int quiet = 0, step = 0; quiet < 200 && step < 1200; step++) {
            Flow.elapse(Duration.ofMillis(100));
            Thread.sleep(20);
            // The Activity's identity plus all visible texts serve as the screen's signature for
            // change detection.
            String now = top().get() + texts().toString();
            quiet = follow() || !now.equals(last) ? 0 : quiet + 1;
            last = now;
            if (shadowOf(app).getShownToasts().size() > toasts) {
                toasts = shadowOf(app).getShownToasts().size();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The WebView's part: a page of the app's assets or of the stand-in's news server loads, any other fails. */
    private void loadPages(View view) throws Exception {
        // A WebView is handled once, and only after it has a last loaded URL; it loads
        // successfully only if page finds content for that URL.
        if (view instanceof WebView && !loaded.contains(view)) {
            ShadowWebView web = shadowOf((WebView) view);
            String url = web.getLastLoadedUrl();
            if (url != null) {
                loaded.add((WebView) view);
                Flow.loadPage((WebView) view, page(url) != null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String page(String url) {
        String prefix = "file:///android_asset/";
        // Asset URLs are read from the APK's assets with the prefix stripped; URLs under the news
        // base URL are fetched over HTTP; anything else gives no stream and thus null.
        try (InputStream in = url.startsWith(prefix) ? app.getAssets().open(url.substring(prefix.length()))
                : url.startsWith(TestServer.start().newsBaseUrl()) ? new URL(url).openStream() : null) {
            // The \A delimiter reads the whole stream as one token. An empty page throws there
            // and, like any other failure, becomes null.
            return in == null ? null : new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (Exception e) {
            return null;
        }
    }

    private void tap(String name) throws Exception {
        System.out.println("tap: " + name);
        ShadowActivity shadow = shadowOf(top().get());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Permission names act only on a pending request not yet answered, because add returns
        // false on a repeat. Otherwise the name falls through to the view-id lookup below.
        if (name.startsWith("permission_") && request != null && answered.add(request)) {
            boolean allow = name.equals("permission_allow");
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                // Grants must be recorded before the callback, so later permission checks in the
                // app see them.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            top().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        // An unknown id name gives 0, so no view matches and the exception below is thrown.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = windows();
        // Searches the topmost window first, so a dialog over the Activity wins over views beneath
        // it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id == 0 ? null : roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no view to tap: " + name);
    }

    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // WindowManagerGlobal keeps every attached root view in its private mViews list, read here
        // by reflection.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = (List<View>) views.get(WindowManagerGlobal.getInstance());
        List<View> shown = new ArrayList<>();
        // Keeps roots from the top Activity's decor view onward, such as its dialogs. If that view
        // is not in the list, indexOf gives -1, clamped to 0, so every window is kept.
        for (View root : all.subList(Math.max(0, all.indexOf(top().get().getWindow().getDecorView())), all.size())) {
            if (root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    private List<String> texts() throws Exception {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top().get()).getLastRequestedPermission();
        if (request != null && !answered.contains(request)) {
            // Lists a pending request among the texts, so the run shows which tap names can answer
            // it.
            texts.add("[系统权限请求 " + Arrays.toString(request.requestedPermissions) + ": permission_allow / permission_deny]");
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        // Hidden views are skipped with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView && loaded.contains(view)) {
            String page = page(shadowOf((WebView) view).getLastLoadedUrl());
            // Page text is the source with the head removed, tags turned into spaces and
            // whitespace collapsed: "<p>Hi</p>" becomes "Hi".
            texts.add(page == null ? "" : page.replaceAll("(?s)<head>.*</head>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private File save(File file) throws Exception {
        View screen = top().get().getWindow().getDecorView();
        // Sized to the top decor view, with at least 1 px per side, because createBitmap rejects
        // zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // Windows are drawn in stack order, so later windows such as dialogs paint over the
        // Activity.
        for (View root : windows()) {
            root.draw(canvas);
        }
        // Creates the target directory if it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
