/*
 * Hosts a full-screen WebView that loads a URL handed over through the launching Intent and
 * switches between three mutually exclusive views: a progress bar, the page, or an error view.
 * start() packs the URL into the extra that loadUrl() later reads, and onCreate() must bind the
 * views before configureWebView() installs the client, because the client's callbacks toggle those
 * views. The shared hasError flag is cleared when each page starts, set by network or SSL errors,
 * and read in onPageFinished to decide whether the page or the error view is shown.
 */
package com.beltavik.richman.cn.login;

import com.beltavik.richman.cn.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ihs.app.framework.activity.HSAppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebLoadActivity extends HSAppCompatActivity {
    public WebView webView;
    public String url;
    public ProgressBar progressBar;
    public TextView errorView;
    /**
     * Per-load error flag shared between the WebViewClient callbacks; cleared in onPageStarted, so
     * an error from an earlier load cannot hide a later successful one.
     */
    public AtomicBoolean hasError = new AtomicBoolean(false);

    /**
     * The URL travels under the same extra key that loadUrl() reads back; a null url is stored
     * as-is and only fails later inside WebView.loadUrl, where the exception is caught.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtra("WEB_LOAD_URL", url);
        context.startActivity(intent);
    }

    public final void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        // setMixedContentMode only exists from API 21, so older devices keep the WebView's default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                // Error callbacks may arrive before the page finishes, so the final view is chosen
                // from the flag rather than always showing the content.
                if (hasError.get()) {
                    showErrorView();
                } else {
                    showContent();
                }
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                hasError.set(false);
                showLoadingView();
                super.onPageStarted(webView, str, bitmap);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                // Only sets the flag and shows the error view; onPageFinished will keep the error
                // view because the flag stays true until the next page starts.
                hasError.compareAndSet(false, true);
                showErrorView();
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The SSL error only raises the flag and does not switch views here, leaving
                // onPageFinished to show the error view.
                hasError.compareAndSet(false, true);
                if (sslErrorHandler != null) {
                    try {
                        // Cancelling refuses the certificate, so the page is never loaded over the
                        // failing connection.
                        sslErrorHandler.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Returns the default decision, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(webView, str);
            }
        });
    }

    public final void showContent() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoadingView() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The three views must be found before configureWebView() and loadUrl(), since both call
        // the show*View methods that dereference them.
        setContentView(R.layout.activity_web_load);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress);
        errorView = findViewById(R.id.web_error);
        configureWebView();
        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void loadUrl() {
        // The loading view is shown before the first onPageStarted callback arrives, so the blank
        // WebView is never briefly visible.
        showLoadingView();
        try {
            this.url = getIntent().getStringExtra("WEB_LOAD_URL");
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
