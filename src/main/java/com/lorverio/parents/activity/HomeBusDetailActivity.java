package com.lorverio.parents.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.BabyTaskUndoAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.image.ImagePagerActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.ArticleImageView;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**校讯通详情
 * @Name：HomeBusDetailActivity
 */
@SuppressLint("NewApi")
public class HomeBusDetailActivity extends BaseActivity {
	/**
	 * Shows one notice either as a server-rendered HTML page in a WebView or as native views
	 * filled from the detail request.
	 */
	private TitleView mTitleView;//标题栏
	private ScrollView mScrollView;
	private WebView mWebView;

	private LinearLayout mImages;//图片布局
	private TextView tvTitle;//标题
	private TextView tvAuthor;//作者名
	private TextView tvTime;//创建时间
	private TextView tvCount;//发送人数统计
	private TextView tvContent;//内容信息

	private int request_detail = 10001;//详情请求
	private int request_delete = 10002;//删除请求
	private int request_remind = 10003;//提醒请求

	private ArrayList<Student> mUndoList;//未回执的学生

	private Feed data;//数据信息

	/**
	 * When the screen was opened from a notification, back goes to the main screen instead of the
	 * previous one.
	 */
	private boolean isNoti;//是否从通知消息进入的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_bus_detail);

		mTitleView = (TitleView) findViewById(R.id.titleview_home_bus_detail);
		mTitleView.setTitle(R.string.detail);
		mTitleView.setBackButton(mBackListener);
		mScrollView=(ScrollView) findViewById(R.id.homebus_content_scrollview);
		mWebView = (WebView) findViewById(R.id.homebus_content_webview);

		// getExtras() is dereferenced without a check, so the launching intent must carry extras.
		isNoti = getIntent().getExtras().getBoolean("noti", false);
		int id = getIntent().getExtras().getInt("bus_id");
		String style="";
		// A missing style is treated as an empty string, which selects the native layout.
		if (getIntent().getExtras().getString("bus_style") !=null){
			style=getIntent().getExtras().getString("bus_style");
		}
		// 判断是否是html
		if (style.equals("html")) {
			mScrollView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			// The user id is appended as a query parameter so the server can render the page for
			// this user.
			String url = URLS.prefix_html + "html/news_detail/" + id + "?_id_=" +DataManager.getInstance().getUserId();
			L.v("url",url);
			mWebView.loadUrl(url);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Cached content is used whenever any exists, even if it is stale, and the network is
			// used only on a cache miss.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url) { 
					// Links are opened inside this WebView rather than handed to an external
					// browser.
					view.loadUrl(url);
					return true;
				}
			});
		} else {
			// 否则是校讯通详情页
			mScrollView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			tvTitle = (TextView) findViewById(R.id.home_bus_detail_title);
			tvAuthor = (TextView) findViewById(R.id.home_bus_detail_author);
			tvTime = (TextView) findViewById(R.id.home_bus_detail_time);
			tvContent = (TextView) findViewById(R.id.home_bus_detail_content);
			tvContent.setAutoLinkMask(Linkify.WEB_URLS);
			mImages = (LinearLayout) findViewById(R.id.home_bus_detail_imgs);

			mProgress = findViewById(R.id.progress_home_bus_detail);

			// 发送请求
			String url;
			// The detail endpoint depends on whether the app runs as the teacher or the parent
			// variant.
			if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
				url = CommonParams.getHomeBusDetailT(String.valueOf(id));
			} else {
				url = CommonParams.getHomeBusDetailP(String.valueOf(id));
			}
			ConnectionHelper.obtainInstance().httpGet(url, request_detail, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResultOk(JSONObject json, int reqId) {
		super.onResultOk(json, reqId);
		try {
			if (reqId == request_detail) {
				parseData(json.getJSONObject("data"));
				// The more menu is offered only to teacher accounts, and only after the data has
				// loaded. Its handler also checks that data is not null.
				if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER)
					mTitleView.setRightButton("", R.drawable.icon_more, mMoreListener);
			} else if (reqId == request_delete) {
				T.showShort(getBaseContext(), json.getString("message"));
				setResult(RESULT_OK);
				finish();
			} else if (reqId == request_remind) {
				T.showShort(getBaseContext(), json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据
	 *
	 * @param json
	 */
	private void parseData(JSONObject json) {
		data = new Feed();
		data.setId(json.optInt("feed_id"));
		data.setTitle(json.optString("title"));
		data.setContent(json.optString("content"));
		data.setPic_urls(json.optString("pic_urls"));
		data.setNum_of_pic(json.optInt("num_of_pic"));
		data.setCreate_time(json.optString("created_at"));
		data.setCreator(json.optString("creator"));
		data.setCreator_id(json.optInt("creator_id"));
		
		// "news_who_unread" may be absent, which leaves mUndoList null. A malformed entry is
		// skipped and does not stop the remaining entries.
		JSONArray array_undo = json.optJSONArray("news_who_unread");
		if (array_undo != null) {
			mUndoList = new ArrayList<Student>();
			for (int i = 0; i < array_undo.length(); i++) {
				try {
					JSONObject j = array_undo.getJSONObject(i);
					Student s = new Student();
					s.setId(j.optInt("student_id"));
					s.setName(j.optString("name"));
					mUndoList.add(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		setData();
	}

	/**
	 * Fills the native views. It assumes the native layout, because these TextViews are bound only
	 * in that branch of onCreate.
	 */
	private void setData() {
		tvTitle.setText(data.getTitle());
		tvAuthor.setText(data.getCreator());
		tvTime.setText(Utils.getSimpleTime(data.getCreate_time()));
		tvContent.setText(data.getContent());

		int pic_num = data.getNum_of_pic();
		// num_of_pic decides whether any images are shown, while pic_urls is a comma-separated
		// list. For example, "a.jpg,b.jpg" produces two views, tagged 0 and 1.
		if (pic_num > 0) {
			String[] urls = data.getPic_urls().split(",");
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					String url = CommonParams.getMediaString(urls[i]);
					ArticleImageView iv = new ArticleImageView(getBaseContext());
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					p.topMargin = 15;
					iv.setLayoutParams(p);
					ImageLoader.getInstance().displayImage(url, iv, ImageUtils.optionAlbum);
					iv.setBackgroundColor(Color.GRAY);

					// The tag stores the image's position so the pager can open at that index.
					iv.setTag(i);
					iv.setOnClickListener(mOnPicClickListener);
					mImages.addView(iv);
				}
			}
		}

		DataManager.getInstance().getUser().getAccount_id();
		if (mUndoList != null && mUndoList.size() > 0) {//有未回执的学生
			LinearLayout mLayoutUndoTitle = (LinearLayout) findViewById(R.id.layout_undo);
			mLayoutUndoTitle.setVisibility(View.VISIBLE);
			RigidListView mGridUndo = (RigidListView) findViewById(R.id.gridview_undo);
			mGridUndo.setItemSelector(R.color.transparent);
			mGridUndo.setAdapter(new BabyTaskUndoAdapter(this, mUndoList));
			findViewById(R.id.btn_undo_reminder).setOnClickListener(mReminderListener);
		} 
	}

	private OnClickListener mOnPicClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();

			// The raw values from pic_urls are passed to the pager, not the media URLs built in
			// setData.
			ArrayList<String> paths = new ArrayList<String>();
			if (!TextUtils.isEmpty(data.getPic_urls())) {
				String[] urls = data.getPic_urls().split(",");
				if (urls.length > 0)
					for (int i = 0; i < urls.length; i++) {
						paths.add(urls[i]);
					}
			}
			Intent intent = new Intent(HomeBusDetailActivity.this, ImagePagerActivity.class);
			intent.putExtra("images", paths);
			intent.putExtra("index", pos);
			intent.putExtra("need_download", true);
			startActivity(intent);
		}
	};

	private OnClickListener mReminderListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("news_id", String.valueOf(data.getId())));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postHomeBusReminder(), request_remind, mList, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	};

	private OnClickListener mMoreListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (data != null) {
				View parent = getLayoutInflater().inflate(R.layout.popup_layout_more, null);
				parent.findViewById(R.id.popup_detail_copy).setOnClickListener(mCopyListener);
				int id = DataManager.getInstance().getUser().getAccount_id();
				// Delete is offered only to the notice's creator. Copy is always available.
				if (id == data.getCreator_id()) {
					parent.findViewById(R.id.popup_detail_delete_layout).setVisibility(View.VISIBLE);
					parent.findViewById(R.id.popup_detail_delete).setOnClickListener(mDeleteListener);
				}
				// The popup takes a quarter of the screen width and is anchored under the title's
				// right image. It can be dismissed by touching outside it.
				int width = AppConfig.screenWidth / 4;
				pop = new PopupWindow(parent, width, LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(mTitleView.findViewById(R.id.right_img), 0, 0);
			}
		}
	};

	/**
	 * Holds the most recently shown popup. The copy and delete handlers dismiss it.
	 */
	PopupWindow pop;

	private OnClickListener mCopyListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			T.showShort(getBaseContext(), R.string.toast_copy);
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("", tvContent.getText().toString()));
			pop.dismiss();
		}
	};
	private OnClickListener mDeleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Dialog.showAlertDialog(HomeBusDetailActivity.this, "", getResources().getString(R.string.sure_delete), getResources().getString(R.string.sure),
					sureClick);
			pop.dismiss();
		}
	};

	/**
	 * Runs only after the user confirms. A successful delete reply returns RESULT_OK and closes
	 * the screen.
	 */
	private OnClickListener sureClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("news_id", String.valueOf(data.getId())));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postHomeBusDelete(), request_delete, mList, "UTF-8", mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	};

	private OnClickListener mBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		if (!isNoti) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MainPActivity.class);
			intent.putExtra("noti", true);
			// CLEAR_TOP reuses an existing main screen in the task instead of stacking a new copy
			// on top of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

}
