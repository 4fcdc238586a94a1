/*
 * Shows a ranking list for either teachers or parents, chosen by the launching intent's "type"
 * extra. onCreate picks the title and endpoint, binds an adapter over an empty list and issues one
 * GET. onResultOk parses each entry of the response's "data" array into a PublishInfo, appends it
 * to that same list and tells the adapter to redraw.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.RankAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.PublishInfo;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingRankActivity extends BaseActivity {

    private int type;
    private ArrayList<PublishInfo> mList;
    private ListView mListView;
    private RankAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_rank);
        // The intent must carry extras, or getExtras() returns null; if it has extras but no
        // "type" key, getInt yields 0 and the teacher ranking is shown.
        type = getIntent().getExtras().getInt("type");
        String url;
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting_rank);
        // Only 0 selects the teacher ranking; any other value, such as 1 or -1, falls through to
        // the parent ranking.
        if (type == 0) {
            mTitleView.setTitle(R.string.rank_teacher);
            url = CommonParams.getTcAccountRank();
        } else {
            mTitleView.setTitle(R.string.rank_parent);
            url = CommonParams.getAccountRank();
        }
        mTitleView.setBackButton(mBackListener);

        mProgress = findViewById(R.id.progress_setting_rank);
        mList = new ArrayList<PublishInfo>();
        mListView = (ListView) findViewById(R.id.listview_setting_rank);
        // The adapter also receives type, and the list passed here is the same object onResultOk
        // later appends to before notifying the adapter.
        mAdapter = new RankAdapter(this, type, mList);
        mListView.setAdapter(mAdapter);
        // Request id 0 is the only request made here, and the progress view is shown after the
        // request is started.
        ConnectionHelper.obtainInstance().httpGet(url, 0, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        // optJSONArray gives null when "data" is missing or not an array; in that case, or for an
        // empty array, nothing is added but the adapter is still notified.
        JSONArray array = object.optJSONArray("data");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                PublishInfo info = new PublishInfo();
                // Absent or non-numeric fields become 0 through optInt, so a partly filled entry
                // still produces a row.
                info.setId(obj.optInt("stat_user_id"));
                info.setNews(obj.optInt("total_news"));
                info.setImportant_news(obj.optInt("total_important_news"));
                info.setShow(obj.optInt("total_shows"));
                info.setShow_reply(obj.optInt("total_show_replies"));
                info.setArchives(obj.optInt("total_archives"));
                info.setDialog(obj.optInt("total_dialogs"));
                info.setPic(obj.optInt("total_pics"));
                info.setVideo(obj.optInt("total_videos"));
                info.setFeed(obj.optInt("total_feeds"));
                info.setLike(obj.optInt("total_likes"));
                info.setPoint(obj.optInt("point"));
                info.setRank(obj.optInt("rank"));
                info.setAccount_id(obj.optInt("account_id"));
                info.setAccount_name(obj.optString("account_name"));
                info.setAccount_type(obj.optInt("account_type"));
                info.setTrend(obj.optInt("trend"));
                info.setClass_id(obj.optInt("class_id"));
                info.setClass_name(obj.optString("class_name"));
                info.setSchool_id(obj.optInt("school_id"));
                info.setSchool_name(obj.optString("school_name"));
                // Entries are only appended, never cleared; the list starts empty in onCreate and
                // one request is made per creation.
                mList.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
