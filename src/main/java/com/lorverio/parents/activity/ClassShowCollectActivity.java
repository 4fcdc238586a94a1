/*
 * Lets the user archive part of a feed: its text is shown with expression codes rendered, and a
 * grid shows its pictures, or a single video thumbnail, each starting selected. Tapping a picture
 * toggles its selection and checkbox icon. The confirm button posts the feed id, the text and, for
 * pictures, the selected original URLs, then shows the progress view. On success the server
 * message is shown, RESULT_OK is set and the screen closes. mImages and urls share indices, which
 * the confirm handler relies on.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.CollectAdapter;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.image.ImageItem;
import com.lorverio.parents.model.Feed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 部分归档
 */
public class ClassShowCollectActivity extends BaseActivity {

	private Feed mFeed;
	private ArrayList<ImageItem> mImages;
	/**
	 * Raw URLs from the feed, index-aligned with mImages, so confirm sends the originals rather
	 * than the resized grid paths.
	 */
	private String[] urls;
	private boolean isVideo;
	private TextView tv_content;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Flips the tapped item's flag and redraws only that cell's checkbox icon, without
			// refreshing the adapter.
			boolean isSelect = mImages.get(position).isSelect();
			if (isSelect) {
				isSelect = false;
			} else {
				isSelect = true;
			}
			mImages.get(position).setSelect(isSelect);
			ImageView iv = (ImageView) view
					.findViewById(R.id.item_photo_checkbox);
			if (isSelect) {
				iv.setImageResource(R.drawable.icon_checked);
			} else {
				iv.setImageResource(R.drawable.icon_unchecked);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_show_collect);

		// Both extras are read from the intent without checks, so the launcher must supply "feed"
		// and "is_video".
		mFeed = (Feed) getIntent().getExtras().get("feed");
		isVideo = getIntent().getExtras().getBoolean("is_video");
		// 文本内容
		tv_content = (TextView) findViewById(R.id.class_show_collect_content);
		// The pattern matches codes f000 to f099 and f100 to f107, which the helper turns into
		// expression images.
		SpannableString spannableString = ExpressionUtil
				.getExpressionString(this, mFeed.getContent(),
						"f0[0-9]{2}|f10[0-7]");
		tv_content.setText(spannableString);
		// 图片
		int margin = (int) getResources().getDimension(R.dimen.secure_margin);
		int columnCount = 3;
		// Three equal columns; with a 720 px screen and a 20 px margin: (720 - 40 - 30) / 3 = 216
		// px per cell.
		int itemWidth = (AppConfig.screenWidth - margin * 2 - 30)
				/ columnCount;
		mImages = new ArrayList<ImageItem>();
		// Pictures take priority; video URLs are only read when pic_urls is empty.
		if (!TextUtils.isEmpty(mFeed.getPic_urls())) {
			urls = mFeed.getPic_urls().split(",");
			if (urls.length > 0) {
				ImageItem imageItem;
				for (int i = 0; i < urls.length; i++) {
					String url = urls[i];
					String resizeUrl = CommonParams.getResizeMediaString(
							itemWidth, itemWidth, url);
					imageItem = new ImageItem();
					imageItem.setPath(resizeUrl);
					imageItem.setSelect(true);
					mImages.add(imageItem);
				}
			}
		} else if (!TextUtils.isEmpty(mFeed.getVideo_urls())) {
			// Video URLs split on ':' and only the first piece becomes the thumbnail.
			urls = mFeed.getVideo_urls().split(":");
			if (urls.length > 0) {
				String url = urls[0];
				String resizeUrl = CommonParams.getResizeMediaString(itemWidth,
						itemWidth, url);
				ImageItem imageItem = new ImageItem();
				imageItem.setPath(resizeUrl);
				imageItem.setSelect(true);
				mImages.add(imageItem);
			}
		}
		GridView mGridView = (GridView) findViewById(R.id.class_show_collect_grid);
		mGridView.setAdapter(new CollectAdapter(this, mImages, isVideo));
		// 非视频，支持点击
		if (!isVideo) {
			mGridView.setOnItemClickListener(mOnItemClickListener);
		}

		findViewById(R.id.btn_sure).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);

		mProgress = findViewById(R.id.progress_class_show_collect);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_cancel:
				// 取消
				finish();
				break;
			case R.id.btn_sure:
				// 归档
				String content = tv_content.getText().toString();
				String pic_urls = "";
				if (!isVideo) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < mImages.size(); i++) {
						boolean isSelect = mImages.get(i).isSelect();
						if (isSelect) {
							buffer.append(urls[i]);
							buffer.append(",");
						}
					}
					// Drops the trailing comma, e.g. selected items 0 and 2 give "a,c," then
					// "a,c".
					if (buffer.length() > 0) {
						pic_urls = buffer.toString().substring(0,
								buffer.length() - 1);
					}
					// This empty check runs only for pictures; a video archive is posted even with
					// empty text.
					if (TextUtils.isEmpty(content)
							&& TextUtils.isEmpty(pic_urls)) {
						T.showShort(getBaseContext(), R.string.collect_no_null);
						return;
					}
				}

				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf(mFeed
						.getId())));
				mList.add(new BasicNameValuePair("content", content));
				if (!isVideo) {
					mList.add(new BasicNameValuePair("pic_urls", pic_urls));
				}
				// Sent as a fixed "1" on every request from this screen; the request index 0 is
				// what onResultOk receives back.
				mList.add(new BasicNameValuePair("is_part", "1"));
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postClassShowArchive(),
						0, mList, "UTF-8",
						mReceiver);
				mProgress.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onResultOk(JSONObject jsonObject, int requestIndex) {
		super.onResultOk(jsonObject, requestIndex);
		T.showShort(getBaseContext(), jsonObject.optString("message"));
		// The result is set before finish so the calling screen receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onResultError(int requestIndex) {
		super.onResultError(requestIndex);
	}
}
