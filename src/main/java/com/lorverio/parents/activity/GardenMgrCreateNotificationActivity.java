/*
 * Lets the user write a text notification, attach images and choose which teachers receive it,
 * then queues it for upload. onCreate sets up the title buttons and requests the school's teachers
 * for account_id. The reply passes through mReceiver and onResultOk into initTeacherBtnShow, which
 * builds a table of toggle buttons. Images returned by the camera or album picker in
 * onActivityResult are appended to mPathNews, and AppConfig.max_pic is lowered to match.
 * Publishing joins the checked teachers' ids into one comma-separated string, hands an UploadData
 * to a thread pool and closes the screen.
 */
package com.lorverio.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.thread.ThreadPoolManager;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadImageRunnable;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.TeacherBtnView;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GardenMgrCreateNotificationActivity extends Activity{

	private NineGridView mAddView;
	public ArrayList<String> mPathNews;
	/**
	 * File the camera app is told to write into. It is set when the camera button is pressed and
	 * read back when request 10004 returns, so it must keep its value between those two calls.
	 */
	private File _carmeraFile;
	private final int request_id_get_all_teacher = 1;
	/**
	 * One button per teacher in the server reply, not counting the "all teachers" button. Their
	 * checked state alone decides who receives the notification.
	 */
	private ArrayList<TeacherBtnView> _teacherBtns;
	private TableLayout _tableLayout = null;
	private EditText _editText = null;
	/**
	 * Row-0 button that mirrors whether every teacher is checked. It is null until the teacher
	 * list has arrived.
	 */
	private TeacherBtnView _allTeacherBtn = null;
	private Activity _view = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden_mgr_create_notification);
		_view = this;
		mPathNews = new ArrayList<String>();
		_editText = (EditText) findViewById(R.id.edittext_gardenmgr_create_notification);
		_teacherBtns = new ArrayList<TeacherBtnView>();
		_tableLayout = (TableLayout) findViewById(R.id.TableLayout_garden_mgr);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_garden_mgr_create_notifiation);
		mTitleView.setTitle(R.string.send_garden_mgr_notification);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.finish), 0,
				mPublishListener);
		// If the intent has no "account_id" extra, getStringExtra returns null, and that null
		// replaces the field's default. The same value is used for the teacher query and as the
		// sender id.
		account_id = getIntent().getStringExtra("account_id");
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getSchoolTeacher(account_id),
				request_id_get_all_teacher, mReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
					if (resultCode == RESULT_OK) {
					// 10002 is the request code mPicListener uses for the album picker; 10004 is
					// the one it uses for the camera.
					if (requestCode == 10002) {
						if (data != null && data.getExtras() != null) {
							// Selections are appended rather than replacing the list, so earlier
							// picks are kept.
							mPathNews.addAll((ArrayList<String>) data.getExtras().get("select_images"));
							mAddView.notifyDataSetChanged(mPathNews);
							// max_pic is the number of slots still free. For example, with two
							// images chosen it becomes PIC_MAX_SIZE minus 2, which limits how many
							// more the picker offers.
							AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathNews.size();
							
							
						}
					} else if (requestCode == 10004) {
								
							// The camera writes to the EXTRA_OUTPUT file, so the path comes from
							// _carmeraFile and not from the returned intent.
							String path = _carmeraFile.getAbsolutePath();
						mPathNews.add("file://" + path);
						mAddView.notifyDataSetChanged(mPathNews);
						AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathNews.size();
						
					}
	}
	
	}

	private View.OnClickListener mPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_news_camera:
				Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dirFile = FileUtils.getImageTakeFile(GardenMgrCreateNotificationActivity.this);
				_carmeraFile = null;
				// A timestamp name gives each capture its own file, so an earlier photo is not
				// overwritten.
				_carmeraFile = new File(dirFile, System.currentTimeMillis()
						+ ".jpg");
				Uri mOutPutFileUri = Uri.fromFile(_carmeraFile);
				intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				startActivityForResult(intentc, 10004);
				break;
			case R.id.btn_news_photo:
				Intent intentp = new Intent(
						GardenMgrCreateNotificationActivity.this,
						AlbumGridActivity.class);
				intentp.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
				startActivityForResult(intentp, 10002);
				break;
			default:
				break;
			}

		}
	};

	private NineGridView.OnDeleteListener mOnDeleteListener = new NineGridView.OnDeleteListener() {

		@Override
		public void delete(int pos) {
			// Removing the entry keeps mPathNews in step with the grid, so grid positions and list
			// indexes stay equal.
			mPathNews.remove(pos);
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	};

	private View.OnClickListener mPublishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = _editText.getText().toString();
			// Only an exactly empty text is rejected; whitespace-only text passes because nothing
			// is trimmed.
			if (!content.equals("")){
				UploadData mData = new UploadData();
				mData.setId(System.currentTimeMillis());
				mData.setType(UploadData.TYPE_GARDEN_MGR);
				mData.setSender_id(account_id);
				mData.setContent(content);
				mData.setSourcePath(mPathNews);
				// Builds a list such as "3,7," from the checked buttons; the trailing comma is cut
				// below to give "3,7".
				String teacherIDs = "";
				for (int i = 0; i < _teacherBtns.size(); i++){
					TeacherBtnView btnView = _teacherBtns.get(i);
					if (btnView.isChecked){
						teacherIDs += btnView.teacher_id + ",";
					}
				}
				// If no teacher is checked the string stays empty, a toast asks the user to choose
				// a target, and the screen stays open.
				if (teacherIDs.length() > 0){
					teacherIDs = teacherIDs.substring(0, teacherIDs.length() - 1);
					mData.setTeachers_ids(teacherIDs);
					// The upload runs on the pool after finish(), so RESULT_OK only means the
					// notification was queued, not that it was delivered.
					UploadImageRunnable runnable = new UploadImageRunnable(getBaseContext(), mData);
					ThreadPoolManager.getInstance().addAsyncTask(runnable);
					Toast.makeText(_view, R.string.publishing, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(_view, R.string.toast_show_target, Toast.LENGTH_SHORT).show();
				}
			} else {

				T.showShort(getBaseContext(), R.string.toast_content_notnull);
			}
		}
	};

	public String account_id = "2";
	/**
	 * Sends a successful reply to its handler by request id; only the teacher-list request is
	 * handled here.
	 */
	public void onResultOk(JSONObject object, int reqId) {
		switch (reqId) {
		case request_id_get_all_teacher:
			try {
				JSONObject  jsonData = object.getJSONObject("data");
				initTeacherBtnShow(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp,
				String url) {
			// A reply is passed to onResultOk only when the HTTP status is 200 and the JSON "code"
			// equals JSON_CODE_SUCCESS; otherwise a toast shows the code or a server error.
			if (resultCode == 200) {
				try {
					JSONObject object = new JSONObject(resp);
					int code = object.getInt("code");
					JSONObject errors = object.optJSONObject("errors");
					if (code == Constant.JSON_CODE_SUCCESS) {
						onResultOk(object, reqId);
					} else {
						T.showShort(getBaseContext(), "err:"+code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				T.showShort(getBaseContext(), R.string.server_error);
			}
		}

		@Override
		public void onRequestCanceled(int reqId, Object tag) {
		}
	};

	/**
	 * Fills _tableLayout from the "teachers" array. If that array is missing, nothing is added.
	 */
	private void initTeacherBtnShow(JSONObject json){
		JSONArray jsonArr = null;
		try {
			jsonArr = json.getJSONArray("teachers");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonArr != null){
			_tableLayout.setStretchAllColumns(true);  
			_tableLayout.setShrinkAllColumns(true);  
			// Row 0 holds the "all teachers" button, the following rows hold three teachers each
			double x = Math.ceil(jsonArr.length() / 3.0);
			int currJson = 0;
			// The loop runs x + 1 times because row 0 holds only the "all" button. For example,
			// with 7 teachers x = 3: row 0 is "all", rows 1 and 2 hold three teachers each, and
			// row 3 holds one before currJson reaches 7 and breaks. With 0 teachers only row 0 is
			// built.
			for (int i = 0; i <= x; i++){
				TableRow newTableRow  = new TableRow(this);
				if(i == 0){
					newTableRow.setPadding(0, 0, 0, 60);
				}else{
					newTableRow.setPadding(0, 0, 0, 20);
				}
				for(int j = 0; j < 3; j++){
					
					if(i == 0){
						if(j == 0){
							TeacherBtnView mTeacherBtnView = new TeacherBtnView(_view);
							newTableRow.addView(mTeacherBtnView);
							mTeacherBtnView.setOnClickListener(mtouchAllTeacherListener);
							mTeacherBtnView.setData(getResources().getString(R.string.all_teacher));
							
							// Every button starts checked, so by default the notification goes to
							// all teachers.
							mTeacherBtnView.checked();
							_allTeacherBtn = mTeacherBtnView;
						}
					}else{
						JSONObject tmpObj = null;
						try {
							tmpObj = jsonArr.getJSONObject(currJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An entry that fails to parse is skipped but still counts in currJson, so
						// the loop stays on schedule.
						if(tmpObj != null){
							TeacherBtnView mTeacherBtnView = new TeacherBtnView(_view);
							newTableRow.addView(mTeacherBtnView);
							mTeacherBtnView.setOnClickListener(mtouchTeacherListener);
							mTeacherBtnView.setJsonData(tmpObj);
							
							mTeacherBtnView.checked();
							_teacherBtns.add(mTeacherBtnView);
						}
						currJson += 1;
						if(currJson == jsonArr.length()){
							break;
						}
						
					}
				}

				_tableLayout.addView(newTableRow,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				  
				
				
			}
		
		}
	}

	
	/**
	 * Toggling the "all" button gives every teacher button the same new state.
	 */
	private View.OnClickListener mtouchAllTeacherListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TeacherBtnView btnView = (TeacherBtnView) v;
			if (btnView.isChecked){
				btnView.unchecked();
				checkAll(false);
			}else{
				btnView.checked();
				checkAll(true);
			}
		}
	};
	
	/**
	 * Unchecking any teacher clears the "all" button; checking the last unchecked one sets it
	 * again through isCheckAll.
	 */
	private View.OnClickListener mtouchTeacherListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TeacherBtnView btnView = (TeacherBtnView) v;
			if (btnView.isChecked){
				btnView.unchecked();
				if (_allTeacherBtn.isChecked)
					_allTeacherBtn.unchecked();
			}else{
				btnView.checked();
				if (isCheckAll())
					_allTeacherBtn.checked();
			}
		}
	};
	
	private void checkAll(Boolean bln){
		for (int j = 0; j < _teacherBtns.size(); j++){
			TeacherBtnView tmpBtnView = _teacherBtns.get(j);
			if(bln)
				tmpBtnView.checked();
			else
				tmpBtnView.unchecked();
		}
	}
	
	/**
	 * Returns true when every teacher button is checked, and also when the list is empty.
	 */
	private Boolean isCheckAll(){
		Boolean bln = true;
		for (int j = 0; j < _teacherBtns.size(); j++){
			TeacherBtnView tmpBtnView = _teacherBtns.get(j);
			if(!tmpBtnView.isChecked){
				bln = false;
				break;
			}
		}
		return bln;
	}
}
