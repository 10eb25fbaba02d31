/*
 * Shows one news article in a NewsWebView, loaded from the URL that the launching intent passes
 * under EXTRA_URL. When the page asks for a full-screen view, the activity switches to landscape,
 * hides the web view and content, and hosts the supplied view in fullscreenContainer.
 * onHideCustomView or the back button undo this and notify the page through the stored callback. A
 * network tip appears when the device is offline at startup, and tapping its retry text reloads
 * the URL once a connection exists.
 */
package com.beltavik.richman.cn.news;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.news.view.NewsWebView;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import news.util.NetworkUtils;

public class NewsDetailActivity extends HSAppCompatActivity {
    public static final String EXTRA_URL = "url";
    /**
     * Address from the launching intent; null when the extra is absent.
     */
    public String url;
    public NewsWebView webView;
    public RelativeLayout networkTipLayout;
    public RelativeLayout contentLayout;
    public FrameLayout fullscreenContainer;
    /**
     * Set while full screen is active; onHideCustomView uses it to decide whether there is
     * anything to hide.
     */
    public View customView;
    /**
     * Stored with customView in onShowCustomView and called when the full-screen view is
     * dismissed, so the page knows it closed.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;


    @Override
    public void onBackPressed() {
        // 如果全屏则退出全屏
        if (fullscreenContainer.isShown()) {
            // Unlike onHideCustomView, this path leaves FLAG_FULLSCREEN, the system UI flags and
            // contentLayout as they are, and also resumes the web view. In this file the container
            // becomes visible only in onShowCustomView, after the callback is stored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            webView.resume();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        url = getIntent().getStringExtra(EXTRA_URL);
        // The title-bar back button closes the activity directly, skipping the full-screen
        // handling in onBackPressed.
        findViewById(R.id.title_bar_back).setOnClickListener(view -> finish());

        networkTipLayout = findViewById(R.id.ns_layout);
        contentLayout = findViewById(R.id.news_layout);
        webView = findViewById(R.id.web_view);
        fullscreenContainer = findViewById(R.id.full_screen_container);
        // init runs before the listener is attached and before any load.
        webView.init();
        webView.setWebViewStatusChangedListener(new NewsWebView.WebViewStatusListener() {

            @Override
            public void onPageStarted() {


            }

            @Override
            public void onProgressChanged(int newProgress) {


            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Hides the progress bar on every loading change, whether isLoading is true or
                // false.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);

            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Orientation and fullscreen flags are applied before the check below, so they
                // take effect even when the view is rejected.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.
                                FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Only one custom view is allowed at a time: a second request is dismissed at once
                // through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;

                customViewCallback = callback;

                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(customView);

                webView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);

                // 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar;
                // onHideCustomView resets it with 0.
                getWindow().getDecorView().setSystemUiVisibility(4);


            }

            @Override
            public void onHideCustomView() {

                // Makes repeated hide calls harmless once the view is gone.
                if (customView == null) {
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


                webView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                // Tells the page the view is hidden only after it has been detached and the
                // reference cleared.
                customViewCallback.onCustomViewHidden();
                getWindow().getDecorView().setSystemUiVisibility(0);

            }

            @Override
            public void onReceivedTitle(String title) {


            }
        });

        // A load failure is only printed; the screen stays up.
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only shows the tip; the load above has already been attempted.
        if (!NetworkUtils.isNetworkConnected(this)) {
            networkTipLayout.setVisibility(View.VISIBLE);
        }

        //重试加载
        findViewById(R.id.network_tv).setOnClickListener(view -> {
            // Still offline: a short toast appears and the tip stays.
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
            } else {

                networkTipLayout.setVisibility(View.GONE);
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

                // With an empty or null URL the tip is hidden and the progress bar shown, but
                // nothing is loaded.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        webView.loadUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view after the activity's own teardown.
        webView.destroy();
    }

}
