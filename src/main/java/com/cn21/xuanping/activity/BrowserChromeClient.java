/*
 * Forwards page-load events from a WebView to BrowserLightweightActivity. Load progress drives the
 * activity's progress bar, which is shown while progress is below 100 and hidden at 100. Each
 * received page title is passed to the activity's onTitleChanged.
 */
package com.cn21.xuanping.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {

    final BrowserLightweightActivity activity;

    BrowserChromeClient(BrowserLightweightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progress < 100) {
            if (activity.progressBar.getVisibility() != View.VISIBLE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(progress);
        } else {
            // At 100 the bar is set to GONE rather than left full, so it takes no layout space
            // until the next load.
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.onTitleChanged(title);
    }
}
