/*
 * A WebView for news pages that forwards its WebViewClient and WebChromeClient events to a single
 * WebViewStatusListener. Page loads from taps open a new NewsDetailActivity, while loads the page
 * makes on its own stay here, and reset clears this view for the next page.
 */
package com.beltavik.richman.cn.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltavik.richman.cn.news.NewsDetailActivity;

/**
 * The WebView of a news page. It tells its listener of the page's loading, title, scrolling and
 * full-screen video; a link the reader taps opens on a page of its own (NewsDetailActivity).
 */
public class NewsWebView extends WebView {

    /** What a news page reports; each screen overrides what it needs. */
    public interface WebViewStatusListener {
        default void onPageStarted() {
        }

        default void onPageFinished() {
        }

        default void onProgressChanged(int newProgress) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        /** 2 while the page is being scrolled. */
        default void onScrollState(int scrollState) {
        }

        /**
         * By default this forwards to onTitleReceived, so a screen may override either one;
         * overriding this one stops the forwarding.
         */
        default void onReceivedTitle(String title) {
            onTitleReceived(title);
        }

        default void onTitleReceived(String title) {
        }

        default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        default void onHideCustomView() {
        }
    }

    /**
     * The only value ever given to onScrollState; this class never reports an idle state.
     */
    private static final int SCROLL_STATE_SCROLLING = 2;
    /**
     * Starts as an empty listener with every method defaulted, so events arriving before a screen
     * sets its own listener need no null check.
     */
    private WebViewStatusListener listener = new WebViewStatusListener() {
    };

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        WebSettings settings = getSettings();
        // JavaScript and DOM storage are on for pages that need them; wide viewport with overview
        // mode lays a page out at its own width and zooms out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Order on start is onPageStarted then loading true; on finish it is loading false
                // then onPageFinished.
                listener.onPageStarted();
                listener.onLoadingChanged(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onLoadingChanged(false);
                listener.onPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads with no user gesture, such as redirects or script navigations, return
                // false, so WebView loads them in this view.
                if (!request.hasGesture()) {
                    return false;
                }
                getContext().startActivity(new Intent(getContext(), NewsDetailActivity.class)
                        .putExtra(NewsDetailActivity.EXTRA_URL, request.getUrl().toString()));
                // Returning true stops WebView from loading the tapped link here, so this page
                // stays while the link opens in its own NewsDetailActivity.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                listener.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                listener.onHideCustomView();
            }
        });
    }

    public void setWebViewStatusChangedListener(WebViewStatusListener listener) {
        this.listener = listener;
    }

    public void loadNewsUrl(String url) {
        loadUrl(url);
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /** Leaves the page before: no history, no loading, back at the top. */
    public void reset() {
        // Stopping first keeps an unfinished load from landing after the history has been cleared.
        stopLoading();
        clearHistory();
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every change of scroll offset, including the scrollTo in reset and scrolls the
        // page makes itself, not only the reader's drags.
        listener.onScrollState(SCROLL_STATE_SCROLLING);
    }
}
