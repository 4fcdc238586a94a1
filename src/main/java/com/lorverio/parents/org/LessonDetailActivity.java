/*
 * Shows one lesson's details and lets the user dial the lesson's phone number or apply for the
 * lesson. The lesson is taken by index from the shared lesson list in TrainDataManager. onCreate
 * fills the views from that cached Lesson, then sends two GET requests, each tagged with a request
 * code. onResultOk sorts the replies by code: the detail reply places the organization's map
 * marker, and the signup reply disables the apply button when the user has already signed up.
 * Applying opens a dialog whose confirm button posts name, phone and course id, with the dialog's
 * progress view shown until the reply or an error arrives.
 */
package com.lorverio.parents.org;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.User;
import com.lorverio.parents.org.data.Lesson;
import com.lorverio.parents.org.data.Organization;
import com.lorverio.parents.org.data.TrainDataManager;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LessonDetailActivity extends BaseActivity {

	/**
	 * Map for the organization's location; it needs its host's lifecycle calls forwarded, which
	 * the overrides below do.
	 */
	private MapView mapView;
	/**
	 * Obtained lazily in parseOrganization; while it is null no marker has been placed, so only
	 * the first detail reply with coordinates sets up the map.
	 */
	private AMap aMap;
	
	/**
	 * The lesson shown, the same object held in TrainDataManager's list, so setOrganization in
	 * parseOrganization also changes the cached entry.
	 */
	private Lesson mData;
	
	/**
	 * Request codes passed to ConnectionHelper and handed back to the onResult callbacks to tell
	 * the three replies apart.
	 */
	private int request_detail = 1001;
	private int request_apply = 1002;
	private int request_signup = 1003;
	
	/**
	 * Apply dialog, rebuilt on each click of the apply button; the fields below point into the
	 * latest one.
	 */
	private Dialog dialog;
	
	private EditText mEditTextPhone;
	private EditText mEditTextName;
	
	/**
	 * Spinner inside the apply dialog; null until the dialog is first opened, which is why the
	 * error callbacks check it.
	 */
	private View progress;
	
	private Button btnApply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_detail);
		
		// getInt returns 0 when the extra is absent; the index must be valid in TrainDataManager's
		// lesson list as built by the list screen.
		int index = getIntent().getExtras().getInt("index");
		String orgname = getIntent().getExtras().getString("org");
		mData = TrainDataManager.getInstance().getLessonData().get(index);

		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_lesson_detail);
		mTitleView.setTitle(R.string.menu_lesson_detail);
		mTitleView.setBackButton(mBackListener);
		
		btnApply = (Button) findViewById(R.id.lesson_detail_apply);
		btnApply.setOnClickListener(mOnClickListener);
		findViewById(R.id.lesson_detail_call).setOnClickListener(mOnClickListener);
		
		TextView name = (TextView) findViewById(R.id.detail_lesson_name);
		name.setText(mData.getName());
		
		TextView price = (TextView) findViewById(R.id.detail_lesson_price);
		// Shows fee and extra fee joined by a plus sign: fee 200 and extra fee 50 give "200+50"
		// followed by the currency string.
		price.setText(mData.getFee()+"+"+mData.getExtrafee()+getResources().getString(R.string.yuan));
		
		TextView teacher = (TextView) findViewById(R.id.detail_lesson_teacher);
		teacher.setText(mData.getTeacher());
		
		TextView hour = (TextView) findViewById(R.id.detail_lesson_hour);
		hour.setText(mData.getPeroid()+getResources().getString(R.string.keshi));
		
		// Type, stage and age are hidden rather than shown blank when the lesson has no value for
		// them.
		TextView type = (TextView) findViewById(R.id.detail_lesson_type);
		if (!TextUtils.isEmpty(mData.getType())) {
			type.setText(mData.getType());
		} else {
			type.setVisibility(View.GONE);
		}
		TextView stage = (TextView) findViewById(R.id.detail_lesson_stage);
		if (!TextUtils.isEmpty(mData.getStage())) {
			stage.setText(mData.getStage());
		} else {
			stage.setVisibility(View.GONE);
		}
		TextView age = (TextView) findViewById(R.id.detail_lesson_age);
		if (!TextUtils.isEmpty(mData.getAge())) {
			age.setText(mData.getAge());
		} else {
			age.setVisibility(View.GONE);
		}
		
		TextView count = (TextView) findViewById(R.id.detail_lesson_count);
		count.setText(getResources().getString(R.string.student_count) + mData.getStudentcount());
		
		TextView org = (TextView) findViewById(R.id.detail_org);
		org.setText(orgname);
		
		TextView time = (TextView) findViewById(R.id.detail_time);
		time.setText(mData.getTime());
		
		TextView brief = (TextView) findViewById(R.id.detail_teacher_brief);
		brief.setText(mData.getTeacherbrief());
		
		TextView content = (TextView) findViewById(R.id.detail_lesson_content);
		content.setText(mData.getContent());
		
		// The detail reply carries the organization and its coordinates; the signup reply tells
		// whether the user has already applied. Both arrive later through onResultOk.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getCourseDetail(String.valueOf(mData.getId())), request_detail, mReceiver);
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getCourseSignup(String.valueOf(mData.getId())), request_signup, mReceiver);
		
		mapView = (MapView) findViewById(R.id.lesson_detail_map);
		// The MapView must receive the saved state here, before getMap is called in
		// parseOrganization.
		mapView.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * Builds an Organization from the detail reply's "organization" object and attaches it to the
	 * lesson. It returns early, leaving no marker, when that object or either coordinate is
	 * missing.
	 */
	private void parseOrganization(JSONObject data) {
		JSONObject obj = data.optJSONObject("organization");
		if (obj == null) {
			return;
		}
		Organization organization = new Organization();
		organization.setId(obj.optInt("organization_id"));
		organization.setAddress(obj.optString("address"));
		organization.setLongitude(obj.optString("longitude"));
		organization.setLatitude(obj.optString("latitude"));
		mData.setOrganization(organization);
		if (TextUtils.isEmpty(organization.getLatitude()) || TextUtils.isEmpty(organization.getLongitude())) {
			return;
		}
		
		// optString returns an empty string when the key is absent; an empty coordinate leaves the
		// map without a marker, and Double.parseDouble throws on a non-numeric one.
		LatLng latlng = new LatLng(Double.parseDouble(organization.getLatitude()), Double.parseDouble(organization.getLongitude()));
		// Only the first call places a marker; later replies still replace the lesson's
		// organization but leave the map as it was.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(latlng)
					.draggable(true));
			// Bounds of one point centre the camera on the marker with 10 pixels of padding; the
			// following zoomTo then sets zoom 18.5, replacing the zoom the bounds chose.
			LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18.5f));
		}
		
	}
	
	/**
	 * Both failure callbacks hide the apply spinner so the dialog can be used again. The null
	 * check covers failures of the two GETs that arrive before any dialog has been opened.
	 */
	@Override
    public void onResultError(int reqId) {
    	super.onResultError(reqId);
    	if(progress != null) {
    		progress.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onResultErrorCode(int reqId) {
    	super.onResultErrorCode(reqId);
    	if(progress != null) {
    		progress.setVisibility(View.GONE);
    	}
    }
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Each branch handles one request code; any other code gets only the base class handling.
		if(reqId == request_detail) {
			JSONObject data = object.optJSONObject("data");
			parseOrganization(data);
		} else if(reqId == request_apply) {
			// A reply to the apply post closes the dialog and shows the server's message, whatever
			// it says.
			progress.setVisibility(View.GONE);
			dialog.dismiss();
			T.showShort(getBaseContext(), object.optString("message"));
		} else if(reqId == request_signup) {
			JSONObject data = object.optJSONObject("data");
			// optInt yields 0 when is_signup is missing, which leaves the button active; only 1
			// marks the lesson as applied.
			int status = data.optInt("is_signup");
			if(status == 1) {
				btnApply.setText(R.string.has_apply);
				// Removing the listener stops a second application from this screen.
				btnApply.setOnClickListener(null);
			}
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lesson_detail_apply:
				// A new dialog is made on each click, so the text fields and progress always refer
				// to the dialog now showing.
				dialog = new Dialog(LessonDetailActivity.this, R.style.Theme_dialog);
				View dialogView = View.inflate(LessonDetailActivity.this, R.layout.dialog_org_apply, null);		
				mEditTextPhone = (EditText) dialogView.findViewById(R.id.apply_phone);
				mEditTextName = (EditText) dialogView.findViewById(R.id.apply_name);
				User user = DataManager.getInstance().getUser();
				// Prefills the form with the logged-in user's account number and name, so the user
				// can send without typing.
				mEditTextPhone.setText(user.getAccount_no());
				mEditTextName.setText(user.getName());
				
				Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
				Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
				btn_sure.setOnClickListener(mDialogListener);
				btn_cancel.setOnClickListener(mDialogListener);
				progress = dialogView.findViewById(R.id.progress_apply);
				dialog.setContentView(dialogView);
				dialog.show();
				break;
			case R.id.lesson_detail_call:
				 try {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; any failure to start it is ignored.
					Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ mData.getPhone()));  
					startActivity(it);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener mDialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			case R.id.btn_sure:
				// Both fields are trimmed and must be non-empty; on the first empty one a toast is
				// shown and nothing is sent.
				String phone = mEditTextPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					T.showShort(getBaseContext(), R.string.toast_phone);
					return;
				}
				String name = mEditTextName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					T.showShort(getBaseContext(), R.string.toast_name);
					return;
				}
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("name", name));
				mList.add(new BasicNameValuePair("phone", phone));
				mList.add(new BasicNameValuePair("course_id", String.valueOf(mData.getId())));
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postCourseApply(), request_apply, mList, "UTF-8",mReceiver);
				
				// The spinner stays visible until onResultOk or an error callback hides it.
				progress.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

}
