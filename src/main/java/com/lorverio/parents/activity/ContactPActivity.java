/*
 * Shows the contact list, asking the server for all teachers only when DataManager holds no
 * contacts yet, and storing the response in DataManager before redrawing the adapter.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ContactPAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TitleView;

import org.json.JSONObject;

public class ContactPActivity extends BaseActivity {

    private ListView mListView;
    private ContactPAdapter mAdapter;

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_p);
        TitleView mTitleView = (TitleView) findViewById(R.id.contact_p_titleview);
        mTitleView.setTitle(R.string.contacts);
        mTitleView.setBackButton(mBackListener);
        mListView = (ListView) findViewById(R.id.listview_contact_p);
        mAdapter = new ContactPAdapter(this);
        mListView.setAdapter(mAdapter);
        // Cached contacts skip the request entirely, and mProgress is looked up only in this
        // branch.
        if (DataManager.getInstance().getContactData().size() == 0) {
            ConnectionHelper.obtainInstance().httpGet(CommonParams.getAllTeacher(), 0, mReceiver);
            mProgress = findViewById(R.id.progress_contact_p);
        }
    }


    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        // The response's data array is stored in DataManager; reqId is not checked because this
        // screen sends only one request.
        DataManager.getInstance().setContactData(object.optJSONArray("data"));
        mAdapter.notifyDataSetChanged();
    }
}
