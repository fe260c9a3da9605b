/*
 * Drives a WebView for ActivitiesAreaPageActivity. The activity's loadingView is shown when a page
 * starts and hidden when it finishes, and each link is loaded in the same WebView.
 */
package com.velvivia.showimage;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ActivitiesWebViewClient extends WebViewClient {

    private ActivitiesAreaPageActivity activity;


    ActivitiesWebViewClient(ActivitiesAreaPageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here keeps navigation inside this WebView.
        view.loadUrl(url);
        return true;
    }
}
