/*
 * Fetches one student's record by id and fills a detail screen with it: name, gender with a
 * matching background colour, birthday, avatar, and the parents' names and phone numbers. onCreate
 * sends the GET request and shows the progress view, and onResultOk fills the views when the
 * response arrives. A parent flagged as master goes into the fixed parent row, and every other
 * parent gets an inflated row in otherLayout. Tapping any phone number opens the dialer with that
 * number.
 */
package com.lorverio.parents.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyParentEditActivity extends BaseActivity {

    private ImageView head;
    private TextView name;
    private TextView gender;
    private TextView birthday;
    private TextView role;
    private TextView phone;

    private LinearLayout babyLayout;
    private LinearLayout otherLayout;

    private LinearLayout layout_p;
    private LinearLayout layout_other;

    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 for a missing key.
     */
    private int studentId;

    private ArrayList<Account> mParents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_parent_edit);
        if (getIntent().getExtras() != null) {
            studentId = getIntent().getExtras().getInt("student_id");
        }
        mProgress = findViewById(R.id.progress_baby_parent);

        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_baby_parent_edit);
        mTitleView.setTitle(R.string.detail);
        mTitleView.setBackButton(mBackListener);

        head = (ImageView) findViewById(R.id.img_head);
        name = (TextView) findViewById(R.id.baby_name);
        gender = (TextView) findViewById(R.id.baby_gender);
        birthday = (TextView) findViewById(R.id.baby_birthday);
        role = (TextView) findViewById(R.id.baby_parent_name);
        phone = (TextView) findViewById(R.id.baby_parent_phone);
        babyLayout = (LinearLayout) findViewById(R.id.baby_layout);
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        layout_p = (LinearLayout) findViewById(R.id.baby_parent_p_layout);
        layout_other = (LinearLayout) findViewById(R.id.baby_parent_other_layout);

        // This is the screen's only request, so onResultOk does not check reqCode.
        ConnectionHelper.obtainInstance().httpGet(
                CommonParams.getTcAccountStudent(String.valueOf(studentId)), 0, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultOk(JSONObject jObj, int reqCode) {
        super.onResultOk(jObj, reqCode);
        // optString returns an empty string for missing fields, but dataObj itself is used without
        // a null check.
        JSONObject dataObj = jObj.optJSONObject("data");
        name.setText(dataObj.optString("name"));
        // Defaulting to -1 sends a missing sex to the last branch, which leaves gender blank but
        // uses the same blue background as male.
        int sex = dataObj.optInt("sex", -1);
        if (sex == 1) {
            gender.setText(getResources().getString(R.string.male));
            babyLayout.setBackgroundColor(0xFFE4EDFE);
        } else if (sex == 0) {
            gender.setText(getResources().getString(R.string.female));
            babyLayout.setBackgroundColor(0xFFFAE5EA);
        } else {
            gender.setText("");
            babyLayout.setBackgroundColor(0xFFE4EDFE);
        }
        birthday.setText(Utils.getSimpleTime2(dataObj.optString("birthday")));

        JSONArray parentsArray = dataObj.optJSONArray("parents");
        mParents = new ArrayList<Account>();
        // If parentsArray is null or empty, mParents stays empty and neither parent layout is made
        // visible.
        if (parentsArray != null && parentsArray.length() > 0) {
            for (int i = 0; i < parentsArray.length(); i++) {
                JSONObject parentObj = parentsArray.optJSONObject(i);
                Account acc = new Account();
                acc.setName(parentObj.optString("name"));
                acc.setPhone(parentObj.optString("account_no"));
                acc.setIsMaster(parentObj.optInt("is_master"));
                mParents.add(acc);
            }
        }

        // Each master parent writes into the single fixed row. If several have is_master 1, the
        // last one in the array is the one shown.
        for (int i = 0; i < mParents.size(); i++) {
            Account acc = mParents.get(i);
            if (acc.getIsMaster() == 1) {
                layout_p.setVisibility(View.VISIBLE);
                role.setText(acc.getName());
                phone.setText(acc.getPhone());
                // The raw number is kept as the tag so callClickListener can read it back without
                // parsing the label.
                phone.setTag(acc.getPhone());
                phone.setOnClickListener(callClickListener);
            } else {
                layout_other.setVisibility(View.VISIBLE);
                View view = View.inflate(this, R.layout.item_other_parent, null);
                // These locals shadow the role and phone fields, so filling the inflated row
                // leaves the master row alone.
                TextView role = (TextView) view.findViewById(R.id.other_parent_role);
                role.setText(acc.getName());
                TextView phone = (TextView) view.findViewById(R.id.other_parent_phone);
                phone.setText(acc.getPhone());
                phone.setTag(acc.getPhone());
                phone.setOnClickListener(callClickListener);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) getResources().getDimension(R.dimen.small_margin);
                // The first appended row gets no top margin and each later row gets small_margin.
                // For three other parents that gives margins of 0, m and m.
                if (otherLayout.getChildCount() == 0) {
                    // 无需设置
                } else {
                    // 第2个再开始设置
                    layoutParams.topMargin = margin;
                }
                otherLayout.addView(view, layoutParams);
            }
        }

        // The avatar is requested as a square, both sides taken from main_icon_parent_len in
        // pixels.
        int iconS = (int) getResources().getDimension(R.dimen.main_icon_parent_len);
        ImageLoader.getInstance().displayImage(
                CommonParams.getResizeStuAvatarString(iconS, iconS, studentId), head,
                ImageUtils.optionHead);

    }

    private View.OnClickListener callClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String phone = (String) v.getTag();
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callIntent);
            } catch (ActivityNotFoundException ex) {

            }
        }
    };

}
