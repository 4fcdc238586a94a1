/*
 * Shows one web page under a TitleView and keeps every followed link inside the same WebView, so
 * its history grows. The progress view is shown before the first load and hidden whenever a page
 * finishes. Back walks that history first and leaves the activity only when nothing is left.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.view.TitleView;

/**
 * A web page under the app's title bar: extras `title` and `url`. Links open in the same view and
 * back steps back through them before leaving.
 */
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_webview);
		mTitleView.setTitle(getIntent().getStringExtra("title"));
		mTitleView.setBackButton(mBackListener);
		mProgress = findViewById(R.id.progress_webview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}
		});
		mProgress.setVisibility(View.VISIBLE);
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
