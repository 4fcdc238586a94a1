/*
 * Fetches the current teacher's usage totals with one GET and writes three of the returned counts
 * into the screen's text views.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.view.TitleView;

import org.json.JSONObject;

public class SettingTeacherActivity extends BaseActivity{

    private TextView mInfo, mPic, mLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_teacher);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting_teacher);
        mTitleView.setTitle(R.string.teacher_use);
        mTitleView.setBackButton(mBackListener);

        mProgress = findViewById(R.id.progress_teacher_info);
        mInfo = (TextView) findViewById(R.id.setting_teacher_info);
        mPic = (TextView) findViewById(R.id.setting_teacher_photo);
        mLike = (TextView) findViewById(R.id.setting_teacher_good);
        ConnectionHelper.obtainInstance().httpGet(CommonParams.getTcAccountHonor(), 0, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        JSONObject data = object.optJSONObject("data");
        // Without a "data" object, the three text views keep whatever text the layout gave them.
        if (data != null) {
            // optInt gives 0 for a missing field, so a response lacking total_pics shows 0.
            int info = data.optInt("total_feeds");
            int pic = data.optInt("total_pics");
            int like = data.optInt("total_likes");
            // Prepending "" turns the count into a String; passing the int alone would call
            // setText(int), which treats it as a string resource id.
            mInfo.setText("" + info);
            mPic.setText("" + pic);
            mLike.setText("" + like);
        }
    }
}
