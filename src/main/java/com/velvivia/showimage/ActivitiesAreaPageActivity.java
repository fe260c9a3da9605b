/*
 * Shows the page named by web_address_value in a WebView with an ActivitiesWebViewClient built
 * from this activity. loadingView is package-visible, so code given the activity can reach it.
 */
package com.velvivia.showimage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The activity area: a web page shown in a WebView that keeps its links inside.
 */
public class ActivitiesAreaPageActivity extends Activity {
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_area);
		loadingView = findViewById(R.id.pb_loading);
		WebView webView = (WebView) findViewById(R.id.wv_activities);
		webView.setWebViewClient(new ActivitiesWebViewClient(this));
		webView.loadUrl(getString(R.string.web_address_value));
	}
}
