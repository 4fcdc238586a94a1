/*
 * Runs the screen for composing a post of text, emoji and pictures, sending it to the class show
 * and/or the growth archive, and optionally tagging it with a subject and activity. The camera,
 * album, student picker and label picker are opened with startActivityForResult. onActivityResult
 * merges their answers into mPathShow, studentIds, subId and actId. The global AppConfig.max_pic
 * holds the remaining picture allowance, which the camera and album buttons check before opening.
 * Publishing checks the input, queues an UploadData with UploadDataManager, hands an
 * UploadImageRunnable to the thread pool and finishes; postImage, postRecord and onResultOk form a
 * separate HTTP path that posts images first, then the record with their URLs.
 */
package com.lorverio.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.Expressions;
import com.lorverio.parents.common.FileComparator;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.MyFileFilter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.model.Operation;
import com.lorverio.parents.thread.ThreadPoolManager;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadImageRunnable;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity {

	/**
	 * 输入框
	 */
	private EditText mEditText;
	/**
	 * 显示图片
	 */
	private NineGridView mGridView;
	/**
	 * Emoji entries built from the parallel Expressions arrays; a grid position indexes this list
	 * directly in the item click handler.
	 */
	private ArrayList<Operation> expressions;
	/**
	 * 图片列表
	 */
	public ArrayList<String> mPathShow;

	private String groupIds = "";
	/**
	 * Student selection returned by SelectBabyNewActivity under "student_id"; empty means no
	 * student is chosen, which also unchecks the growth box. It is sent back to the picker when it
	 * is opened again.
	 */
	private String studentIds = "";

	/**
	 * Request code for the student picker; the camera and album use the literal codes 10004 and
	 * 10002.
	 */
	private int request_select = 1000;
	/**
	 * 是否 显示表情 --true
	 */
	private boolean isExpress = false;

	/**
	 * 上传图片请求 ID
	 */
	private int post_image = 1001;
	/**
	 * 请求 提交秀 --ID
	 */
	private int post_record = 1002;

	private GridView mOperateGrid;
	private TextView mCount;
	private CheckBox mCheckBoxC, mCheckBoxG;
	private ImageView mExpress;
	private LinearLayout mLayoutClassshow;
	private RelativeLayout mLayoutSendto;
	private TextView viewBaby;
	private LinearLayout labelLayout;
	private TextView labelLeft, labelCenter, labelRight;
	/**
	 * Chosen subject and activity ids; -1 means none, and then they are not set on the upload.
	 */
	private int subId, actId;
	private int request_sub = 2000;

	/**
	 * Text limit enforced by mTextWatcher; the counter appears only once MAX_LEFT (10) or fewer
	 * characters remain.
	 */
	private int MAX_COUNT = 300;
	private int MAX_LEFT = 10;
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: 289 characters leave 11, so the counter stays hidden; 290 leave 10 and show
			// "10/300".
			int count = s.toString().length();
			int left = MAX_COUNT - count;
			if (left > MAX_LEFT) {
				mCount.setVisibility(View.GONE);
			} else {
				mCount.setVisibility(View.VISIBLE);
				// A paste that reaches 305 characters gives left = -5, so the text is cut back to
				// 300, the cursor is put at the end and "0/300" is shown.
				if (left < 0) {
					left = 0;
					// setText runs this watcher again; that pass sees exactly 300 characters and
					// left 0, so it does not truncate a second time.
					mEditText.setText(s.subSequence(0, MAX_COUNT));
					mEditText.setSelection(MAX_COUNT);
				}
				mCount.setText(left + "/" + MAX_COUNT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_record);
		mTitleView.setTitle(R.string.create);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mPublishListener);
		mLayoutClassshow = (LinearLayout) findViewById(R.id.layout_record_class_show);
		mLayoutSendto = (RelativeLayout) findViewById(R.id.layout_record_sendto);

		mOperateGrid = (GridView) findViewById(R.id.expression_grid);
		mCheckBoxC = (CheckBox) findViewById(R.id.checkbox_record);
		mCheckBoxG = (CheckBox) findViewById(R.id.checkbox_record_grow);

		// Parents cannot choose recipients, so the send-to row is hidden. viewBaby is looked up
		// only in the teacher branch, and the row that opens the student picker is clickable only
		// there, so the picker result that updates viewBaby comes only from that branch.
		if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
			mLayoutSendto.setVisibility(View.GONE);
		} else {
			mLayoutSendto.setOnClickListener(mOnCLickListener);
			viewBaby = (TextView) findViewById(R.id.tv_record_allclass);
			mCheckBoxG.setChecked(false);
		}

		mEditText = (EditText) findViewById(R.id.edittext_record);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnClickListener(mOnCLickListener);
		mCount = (TextView) findViewById(R.id.count);

		mGridView = (NineGridView) findViewById(R.id.addview_record);
		mPathShow = new ArrayList<String>();
		mGridView.setAdapter(mPathShow);
		mGridView.setOnDeleteListener(mOnDeleteListener);

		findViewById(R.id.btn_record_camera).setOnClickListener(mOnCLickListener);
		findViewById(R.id.btn_record_photo).setOnClickListener(mOnCLickListener);
		mExpress = (ImageView) findViewById(R.id.btn_record_biaoqing);
		mExpress.setOnClickListener(mOnCLickListener);
		mProgress = findViewById(R.id.progress_record_create);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
		// Each new post starts with the full picture allowance; onActivityResult lowers it as
		// pictures are added.
		AppConfig.max_pic = Constant.PIC_MAX_SIZE;
		initExpression();
		labelLayout = (LinearLayout) findViewById(R.id.label_layout);
		labelLeft = (TextView) findViewById(R.id.label_left);
		labelCenter = (TextView) findViewById(R.id.label_center);
		labelRight = (TextView) findViewById(R.id.label_right);
		labelLayout.setOnClickListener(mOnCLickListener);
		// No subject or activity label is chosen until the label picker returns one.
		subId = -1;
		actId = -1;
	}

	/**
	 * Fills the emoji grid; a tap appends the emoji as a spannable at the end of the text, not at
	 * the cursor.
	 */
	private void initExpression() {
		expressions = new ArrayList<Operation>();
		for (int i = 0; i < Expressions.expressionImgs.length; i++) {
			expressions.add(new Operation(Expressions.expressionImgs[i], Expressions.expressionImgNames[i], ""));
		}
		OperationGridAdapter mAdapter = new OperationGridAdapter(expressions);
		mOperateGrid.setAdapter(mAdapter);
		mOperateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEditText.append(ExpressionUtil.getSpannableString(RecordActivity.this, expressions.get(position).getId(), expressions.get(position).getName()));
			}
		});
	}

	/**
	 * Hides the soft keyboard, shows the emoji grid and turns the button icon into a keyboard.
	 * isExpress is flipped rather than set, and the button handler reads it to choose which of the
	 * two methods to call next.
	 */
	private void showExpression() {
		Utils.hideKeyBoard(this, mEditText);
		mOperateGrid.setVisibility(View.VISIBLE);
		mExpress.setImageResource(R.drawable.icon_keyboard);
		isExpress = !isExpress;
	}

	/**
	 * Reverse of showExpression: hides the grid, raises the keyboard, restores the emoji icon and
	 * flips isExpress again.
	 */
	private void showKeyboard() {
		mOperateGrid.setVisibility(View.GONE);
		Utils.showKeyBoard(this, mEditText);
		mExpress.setImageResource(R.drawable.icon_biaoqing);
		isExpress = !isExpress;
	}

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_record_camera :
					// An allowance of zero blocks the camera with a toast, so no more pictures can
					// be added.
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic);
						return;
					}
					Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File dirFile = FileUtils.getImageTakeFile(RecordActivity.this);
					carmeraFile = null;
					// Each shot gets a new file named after the current time. Its Uri is passed as
					// EXTRA_OUTPUT so the camera app writes there, and carmeraFile remembers it
					// for onActivityResult.
					carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
					Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
					intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

					startActivityForResult(intentc, 10004);
					break;
				case R.id.btn_record_photo :
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic);
						return;
					}
					Intent intentp = new Intent(RecordActivity.this, AlbumGridActivity.class);
					// Asks the album screen for picture selection; its result is read back under
					// "select_images" with request code 10002.
					intentp.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
					startActivityForResult(intentp, 10002);
					break;
				case R.id.btn_record_biaoqing :
					if (isExpress) {
						showKeyboard();
					} else {
						showExpression();
					}
					break;
				case R.id.edittext_record :
					showKeyboard();
					break;
				case R.id.layout_record_sendto :
					Intent intent = new Intent(RecordActivity.this, SelectBabyNewActivity.class);
					intent.putExtra("select_baby", 0);
					// Passes the current selection so the picker opens with it; an empty string
					// means none.
					intent.putExtra("student_id", studentIds);
					startActivityForResult(intent, request_select);
					break;
				case R.id.label_layout :
					Intent intents = new Intent(RecordActivity.this, ActiveChooseActivity.class);
					// Passes the current label ids, -1 when none.
					intents.putExtra("sub", subId);
					intents.putExtra("act", actId);
					startActivityForResult(intents, request_sub);
					break;
				default :
					break;
			}
		}

	};

	/**
	 * 发布
	 */
	private View.OnClickListener mPublishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: text or at least one picture is required, then a target box,
			// then, for teachers posting to growth, a student selection. Only the first failing
			// check shows its toast.
			String content = mEditText.getText().toString();
			if (TextUtils.isEmpty(content) && mPathShow.size() == 0) {
				T.showShort(getBaseContext(), R.string.toast_show_notnull);
			} else {
				if (!mCheckBoxC.isChecked() && !mCheckBoxG.isChecked()) {
					T.showShort(getBaseContext(), R.string.toast_show_target);
				} else {
					if (AppConfig.phoneType == Constant.TYPE_TEACHER && mCheckBoxG.isChecked() && TextUtils.isEmpty(studentIds)) {
						T.showShort(getBaseContext(), R.string.toast_show_choose_student);
					} else {
						UploadData data = new UploadData();
						// The current time in milliseconds serves as the upload's id.
						data.setId(System.currentTimeMillis());
						data.setType(UploadData.TYPE_SHOW);
						data.setContent(content);
						data.setSourcePath(mPathShow);
						if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
							if (!TextUtils.isEmpty(studentIds)) {
								data.setStudent_id(studentIds);
							}
						}
						data.setShare_in_show(mCheckBoxC.isChecked());
						data.setShare_in_grow(mCheckBoxG.isChecked());
						// -1 means no label, so no subs or acts are set.
						if (subId != -1) {
							data.setSubs(String.valueOf(subId));
						}
						if (actId != -1) {
							data.setActs(String.valueOf(actId));
						}

						// The data is registered with the manager before the runnable is queued,
						// and the screen reports RESULT_OK and closes at once without waiting for
						// the upload to finish.
						UploadImageRunnable runnable = new UploadImageRunnable(getBaseContext(), data);
						UploadDataManager.getInstance().addUploadData(data);
						ThreadPoolManager.getInstance().addAsyncTask(runnable);

						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private File carmeraFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10002) {
				if (data != null && data.getExtras() != null) {
					// Album picks are appended to the shown paths. The allowance becomes
					// PIC_MAX_SIZE minus the shown count: with a maximum of 9 and 4 pictures
					// shown, 5 remain.
					mPathShow.addAll((ArrayList<String>) data.getExtras().get("select_images"));
					mGridView.notifyDataSetChanged(mPathShow);
					AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathShow.size();
				}
			} else if (requestCode == 10004) {
				String path = null;
				// If the remembered camera file is null, the take-photo folder is listed through
				// MyFileFilter and sorted with FileComparator, and the first file in that order is
				// used.
				if (carmeraFile == null) {
					File parentFile = FileUtils.getImageTakeFile(RecordActivity.this);
					File[] files = parentFile.listFiles(new MyFileFilter());
					ArrayList<File> fileList = new ArrayList<File>();
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						fileList.add(file);
					}
					Collections.sort(fileList, new FileComparator());
					path = fileList.get(0).getAbsolutePath();
				} else {
					path = carmeraFile.getAbsolutePath();
				}

				Uri dataUri = Uri.parse("file://" + path);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataUri));
				mPathShow.add("file://" + path);
				mGridView.notifyDataSetChanged(mPathShow);
				AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathShow.size();
			} else if (requestCode == request_select) {
				if (data != null) {
					if (data.getExtras() != null) {
						// A result without "student_id" clears the selection.
						if (data.getExtras().getString("student_id") != null) {
							studentIds = data.getExtras().getString("student_id");
						} else {
							studentIds = "";
						}
					}
				}
				// Keeps the label and the growth box in step with the selection: empty shows
				// "choose" and unchecks the box, any ids show "some baby" and check it.
				if (TextUtils.isEmpty(studentIds)) {
					viewBaby.setText(R.string.choose);
					mCheckBoxG.setChecked(false);
				} else {
					viewBaby.setText(R.string.some_baby);
					mCheckBoxG.setChecked(true);
				}
			} else if (requestCode == request_sub) {
				// A non-empty name highlights the label with the "_f" drawables. An empty name
				// restores the default text and "_n" drawables and resets both ids to -1, which
				// clears the tag.
				if (data.getExtras() != null) {
					subId = data.getExtras().getInt("sub");
					actId = data.getExtras().getInt("act");
					String name = data.getExtras().getString("name");
					if (!TextUtils.isEmpty(name)) {
						labelCenter.setText(name);
						labelLeft.setBackgroundResource(R.drawable.label_left_f);
						labelCenter.setBackgroundResource(R.drawable.label_center_f);
						labelRight.setBackgroundResource(R.drawable.label_right_f);
					} else {
						labelCenter.setText(R.string.subject_active);
						labelLeft.setBackgroundResource(R.drawable.label_left_n);
						labelCenter.setBackgroundResource(R.drawable.label_center_n);
						labelRight.setBackgroundResource(R.drawable.label_right_n);
						subId = -1;
						actId = -1;
					}
				}
			}
		}
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// The image upload reply clears the folder from FileUtils.getFileFile. Its "data" array
		// holds the picture URLs, which are passed on to postRecord; an empty or missing array
		// shows the server's message instead.
		if (reqId == post_image) {
			FileUtils.deleteFile(FileUtils.getFileFile(getBaseContext()));
			JSONArray array = object.optJSONArray("data");
			if (array != null && array.length() > 0) {
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.optString(i));
				}
				postRecord(urls);
			} else {
				T.showShort(getBaseContext(), object.optString("message"));
			}

		} else if (reqId == post_record) {
			// The record reply shows the server's message and closes the screen.
			T.showShort(getBaseContext(), object.optString("message"));
			finish();
		}
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	};
	private View.OnClickListener sureClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// With no text and no pictures, back leaves at once. Otherwise a confirm dialog opens, and
		// its sure button finishes through sureClick.
		if (TextUtils.isEmpty(mEditText.getText().toString()) && mPathShow.size() <= 0) {
			super.onBackPressed();
		} else {
			Dialog.showAlertDialog(RecordActivity.this, "", getResources().getString(R.string.sure_cancel_this_edit), getResources().getString(R.string.sure), sureClick);
		}
	}

	/**
	 * For the "local" method, each path becomes a multipart part named images[0], images[1] and so
	 * on; a null list sends no request. The reply arrives in onResultOk under post_image.
	 */
	private void postImage(ArrayList<String> path) {
		if (UploadUtils.UPLOAD_METHOD.equals("local")) {
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			if (path != null) {
				for (int i = 0; i < path.size(); i++) {
					String p = path.get(i);
					File f = new File(p);
					PostFileBody body = new PostFileBody("images[" + i + "]", f);
					mapFiles.add(body);
				}
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postImage(), post_image, null, mapFiles, mReceiver);
			}
		} else if (UploadUtils.UPLOAD_METHOD.equals("upyun")) {
		}
	}

	/**
	 * Builds the record form. For parents, share_in_class and show_in_archive follow the two check
	 * boxes. For teachers, sharing starts at "1" and the archive at "0".
	 */
	private void postRecord(ArrayList<String> urls) {
		String content = mEditText.getText().toString();
		boolean isChecked = true;
		if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
			isChecked = mCheckBoxC.isChecked();
		}
		String share = isChecked ? "1" : "0";
		boolean isGrow = false;
		if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
			isGrow = mCheckBoxG.isChecked();
		}
		String grow = isGrow ? "1" : "0";

		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("content", content));
		if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
			// A teacher post aimed at groups or students is not shared to the whole class.
			if (!TextUtils.isEmpty(groupIds) || !TextUtils.isEmpty(studentIds)) {
				share = "0";
			}
			// Removes the final character of each non-empty id string in place, so "3,5," becomes
			// "3,5".
			if (groupIds.length() > 0) {
				groupIds = groupIds.substring(0, groupIds.length() - 1);
			}
			if (studentIds.length() > 0) {
				studentIds = studentIds.substring(0, studentIds.length() - 1);
			}
			mList.add(new BasicNameValuePair("group_ids", groupIds));
			mList.add(new BasicNameValuePair("student_ids", studentIds));
		}
		mList.add(new BasicNameValuePair("share_in_class", share));
		mList.add(new BasicNameValuePair("show_in_archive", grow));
		// Picture URLs are sent as indexed fields pic_urls[0], pic_urls[1] and so on, in reply
		// order.
		for (int i = 0; i < urls.size(); i++) {
			mList.add(new BasicNameValuePair("pic_urls[" + i + "]", urls.get(i)));
		}
		ConnectionHelper.obtainInstance().httpPost(CommonParams.postClassShowCreate(), post_record, mList, "UTF-8", mReceiver);
	}

	/**
	 * Message codes for mHandler: what_img uploads the files in msg.obj, and what_up posts the
	 * record with msg.obj as its URLs.
	 */
	private int what_img = 201;
	private int what_up = 202;

	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an ArrayList of strings; a null obj does nothing for either code.
			final ArrayList<String> path = (ArrayList<String>) msg.obj;
			if (path != null) {
				if (msg.what == what_img) {
					postImage(path);

				} else if (msg.what == what_up) {
					postRecord(path);
				}
			}
		}
	};

	private NineGridView.OnDeleteListener mOnDeleteListener = new NineGridView.OnDeleteListener() {

		@Override
		public void delete(int pos) {
			// Removes the deleted picture from the shared list, so the publish and back checks see
			// the new count.
			mPathShow.remove(pos);
		}
	};

	/**
	 * Adapter for the emoji grid. It builds a new ImageView for each cell from the entry's
	 * drawable id. getItem and getItemId return placeholders, so the click handler reads from
	 * expressions instead.
	 */
	private class OperationGridAdapter extends BaseAdapter {
		private ArrayList<Operation> mList;

		public OperationGridAdapter(ArrayList<Operation> operation) {
			this.mList = operation;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(RecordActivity.this);
			iv.setImageResource(this.mList.get(position).getId());
			return iv;
		}
	}

}
