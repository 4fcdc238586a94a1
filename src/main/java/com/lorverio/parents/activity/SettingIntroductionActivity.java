/*
 * Shows the help pages in a WebView: teachers get the teacher help path and every other account
 * type gets the parents path, each prefixed with URLS.prefix3.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.L;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TitleView;

public class SettingIntroductionActivity extends BaseActivity {
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_introduction);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting_introduction);
		mTitleView.setTitle(R.string.introduction);
		mTitleView.setBackButton(mBackListener);
		int type = DataManager.getInstance().getUser().getAccount_type();
		String url;
		if (type == Constant.TYPE_TEACHER) {
			url = "help/teacher/index.html";
		} else {
			url = "help/parents/index.html";
		}
		url = URLS.prefix3 + url;
		L.v("url", url);
		WebView webView = (WebView) findViewById(R.id.setting_introduction_webview);
		webView.loadUrl(url);
		// Settings are applied after loadUrl is called; with LOAD_CACHE_ELSE_NETWORK, any cached
		// copy is used even if stale, and the network is used only when nothing is cached.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}
}
