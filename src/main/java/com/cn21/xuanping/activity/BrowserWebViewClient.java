/*
 * Each callback first runs the WebViewClient default and then updates the activity. This relies on
 * the activity's package-visible failLayout and its showLoading and hideLoading methods.
 */
package com.cn21.xuanping.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the WebView's page events to the activity: url loading to shouldInterceptUrl, page
 * start and finish to the loading animation, a failed load to the failure layout (which a new
 * load hides again).
 */
final class BrowserWebViewClient extends WebViewClient {

    final BrowserLightweightActivity activity;

    BrowserWebViewClient(BrowserLightweightActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the url itself; false lets it load
        // normally.
        return activity.shouldInterceptUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.failLayout.setVisibility(View.GONE);
        activity.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.hideLoading();
    }

    /**
     * This is the older four-argument overload, which reports main-frame load failures.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.failLayout.setVisibility(View.VISIBLE);
    }
}
