/*
 * Shows one helper post passed in through the intent as a Post. It fills in the title, the
 * formatted date and a category label, then loads the post's HTML page into a WebView by post id,
 * preferring the cache. The title-bar back button calls onBackPressed, so both ways back destroy
 * the WebView and finish. Leaving through onUserLeaveHint also destroys the WebView and finishes.
 */
package com.lorverio.parents.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.BabyHelperAdapter;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.view.TitleView;

@SuppressLint("NewApi")
public class BabyHelperDetailActivity extends BaseActivity {
	
	private TitleView mTitleView;
	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvCategory;
	private WebView webView = null;
	
	private Post data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyhelper_detail);
		
		// Later lines read data without a null check, so callers must put a Post under this key.
		if(getIntent().getExtras().get("babyhelper_item_data")!=null){
			data = (Post)getIntent().getExtras().get("babyhelper_item_data");
		}
		
		mTitleView = (TitleView)findViewById(R.id.titleview_babyhelper_detail);
		mTitleView.setTitle(R.string.menu_babyhelper);
		mTitleView.setBackButton(mBackListener);
		
		tvTitle = (TextView) findViewById(R.id.babyhelper_detail_title);
		tvTitle.setText(data.getTitle());
		
		tvDate = (TextView) findViewById(R.id.babyhelper_detail_date);
		String date = Utils.getSimpleTime2(data.getCreated_at());
		tvDate.setText(date);
		
		tvCategory = (TextView) findViewById(R.id.babyhelper_detail_category);
	
		// The category id is matched against the five BabyHelperAdapter constants. An id that
		// matches none leaves the label as the layout sets it.
		if(data.getPost_category_id() == BabyHelperAdapter.babyhelper_1){
			tvCategory.setText(R.string.baby_helper_1);
		}else if(data.getPost_category_id() == BabyHelperAdapter.babyhelper_2){
			tvCategory.setText(R.string.baby_helper_2);
		}else if(data.getPost_category_id() == BabyHelperAdapter.babyhelper_3){
			tvCategory.setText(R.string.baby_helper_3);
		}else if(data.getPost_category_id() == BabyHelperAdapter.babyhelper_4){
			tvCategory.setText(R.string.baby_helper_4);
		}else if(data.getPost_category_id() == BabyHelperAdapter.babyhelper_5){
			tvCategory.setText(R.string.baby_helper_5);
		}
		
		
		// mProgress is a field from BaseActivity; this screen only looks it up here.
		mProgress= findViewById(R.id.progress_babyhelper_detail);
		
		webView = (WebView) findViewById(R.id.babyhelper_detail_content_webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		// Sizes the WebView to the full screen size held in AppConfig and replaces the layout's
		// own params.
		webView.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight));
		// 设置优先使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK );
		Log.v("url",URLS.prefix2+"html/qa_detail/"+data.getPost_id());
		// For post id 42 this loads prefix2 + "html/qa_detail/42", the same string logged above.
		webView.loadUrl(URLS.prefix2+"html/qa_detail/"+data.getPost_id());
		webView.invalidate();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		webView.destroy();
		BabyHelperDetailActivity.this.finish();
		System.gc();
		}

	@Override
	public void onBackPressed() {

		// The WebView is destroyed before super.onBackPressed runs, and finish is requested as
		// well.
		webView.destroy();
		BabyHelperDetailActivity.this.finish();
		System.gc();
		super.onBackPressed();

		}

	@Override
	protected void onUserLeaveHint() {
		// onUserLeaveHint runs when the user moves away on their own, for example with Home. The
		// screen is torn down then rather than kept for a return.
		webView.destroy();
		BabyHelperDetailActivity.this.finish();
		System.gc();
		super.onUserLeaveHint();

	}
	/**
	 * The title-bar back button shares the onBackPressed teardown path.
	 */
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BabyHelperDetailActivity.this.onBackPressed();
		}

	};
	
}
