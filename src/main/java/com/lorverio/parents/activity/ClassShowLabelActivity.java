/*
 * Shows a pull-to-refresh list of feed posts filtered by the subject and activity ids from the
 * launching intent, and lets the user like, comment on, archive, delete and open each post. Every
 * network call goes through ConnectionHelper with one of the request ids declared below and the
 * shared receiver, and onResultOk switches on that id to update mShowData and redraw the adapter.
 * Click handlers save the tapped row in position, replyPos, reviewId or feeddata before showing a
 * dialog or sending a request, and the result handlers read those fields back later, so only the
 * most recently chosen row is remembered. setShowData turns each JSON page into Feed objects
 * appended to the list.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ClassShowLabelAdapter;
import com.lorverio.parents.common.BabyShowListener;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassShowLabelActivity extends BaseActivity {
    /**
     * Request ids sent with each HTTP call and matched in onResultOk and onResultError to choose
     * the handler for the response.
     */
    private final int request_id_classshow_refresh = 5000;
    private final int request_id_classshow_load = 5001;
    private final int request_id_archive = 5002;
    private final int request_id_reply = 5003;
    private final int request_id_good = 5004;
    private final int request_id_delete = 5005;
    private final int request_id_delete_reply = 5006;
    /**
     * Used only as a startActivityForResult code and compared in onActivityResult.
     */
    private final int request_detail = 5006;
    private final int request_collect=5007;

    private InputMessageView mInputView;
    private PullToRefreshListView mListView;
    private ClassShowLabelAdapter mAdapter;
    /**
     * Backing list handed to the adapter in onCreate; handlers change it in place and then call
     * notifyDataSetChanged to redraw.
     */
    private ArrayList<Feed> mShowData;
    private String title, receiver;
    private Dialog dialog, deletereplydialog, collectdialog;
    /**
     * Set from int extras in onCreate as strings and sent with every page request; they stay null
     * when the extra is absent.
     */
    private String subId, activeId;
    /**
     * Set by onDeleteReplyLongClick and sent by deletereplyClick once the user confirms.
     */
    private int reviewId;

    /**
     * The post last chosen in onCollectClick; collectClick and the request_collect branch of
     * onActivityResult update it afterwards.
     */
    Feed feeddata;

    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // An empty first argument asks for the first page; onResultOk clears the list before
            // adding it.
            ConnectionHelper.obtainInstance().httpGet(
                    CommonParams.getClassShow3("", subId, activeId),
                    request_id_classshow_refresh, mReceiver);

        }
    };

    private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The id of the last loaded post is the paging cursor, so if the last row has id 812
            // the request passes "812" and the result is appended.
            int id = mShowData.get(mShowData.size() - 1).getId();
            ConnectionHelper.obtainInstance().httpGet(
                    CommonParams.getClassShow3(String.valueOf(id), subId, activeId),
                    request_id_classshow_load, mReceiver);

        }
    };
    private BabyShowListener mListener = new BabyShowListener() {
        @Override
        public void onGoodClik(int pos) {
            // A post already liked only shows a toast; otherwise the like is posted and the row is
            // updated locally at once.
            Feed data = mShowData.get(pos);
            if (data.isIslike()) {
                T.showShort(getBaseContext(), R.string.has_liked);
            } else {
                int id = data.getId();
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                ConnectionHelper.obtainInstance().httpPost(
                        CommonParams.postClassShowLike(), request_id_good, mList,
                        "UTF-8", mReceiver);
                mProgress.setVisibility(View.VISIBLE);
                // Local state changes before the server answers; the request_id_good result only
                // redraws. With 2 likes and who_like "5,9", user 14 gives 3 and "5,9,14"; the
                // comma is skipped when the count was 0, giving "14".
                data.setIslike(true);
                int count = data.getNum_of_like();
                data.setNum_of_like(count + 1);
                StringBuilder builder = new StringBuilder(data.getWho_like());
                if (count > 0) {
                    builder.append(",");
                }
                builder.append(String.valueOf(DataManager.getInstance()
                        .getUserId()));
                data.setWho_like(builder.toString());
            }
        }

        @Override
        public void onCommentClick(int pos, int parentId, String msg) {
            mInputView.setVisibility(View.VISIBLE);
            Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
            int id = mShowData.get(pos).getId();
            // Replying to one's own name clears msg, so no prefix is shown and the stored receiver
            // is empty.
            if (msg.equals(DataManager.getInstance().getUser().getName())) {
                msg = "";
            }
            String text = "";
            if (!TextUtils.isEmpty(msg)) {
                text = new StringBuilder().append(
                        getResources().getString(R.string.review)).append(msg)
                        .append("：").toString();
            }
            // The input view keeps the feed id and parent id and hands them back to onSend.
            mInputView.setIds(id, parentId, text);
            position = pos;
            receiver = msg;
        }

        @Override
        public void onCollectClick(int pos) {
            // 在此处判断有无视频/图片，没有，直接调接口存档，有，跳转到分组界面
            feeddata = mShowData.get(pos);
            // An archived post asks for confirmation and collectClick un-archives it; a post
            // without pictures or video is archived directly; a post with media opens
            // ClassShowCollectActivity, with is_video true whenever a video url is present.
            if (feeddata.isIscollete()) {
                collectdialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowLabelActivity.this, "", getResources().getString(R.string.sure_uncollect), getResources().getString(R.string.sure), collectClick);

            } else {
                String picurl = feeddata.getPic_urls();
                String videourl = feeddata.getVideo_urls();
                String content = feeddata.getContent();
                if (TextUtils.isEmpty(picurl) && TextUtils.isEmpty(videourl)) {
                    int id = feeddata.getId();
                    List<NameValuePair> mList = new ArrayList<NameValuePair>();
                    mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                    mList.add(new BasicNameValuePair("content", content));
                    ConnectionHelper.obtainInstance().httpPost(
                            CommonParams.postClassShowArchive(), request_id_archive, mList,
                            "UTF-8", mReceiver);
                    mProgress.setVisibility(View.VISIBLE);
                    // The flag is set before the reply arrives; the request_id_archive result
                    // shows the server message and redraws.
                    feeddata.setIscollete(true);
                } else {

                    boolean isVideo = false;
                    if (!TextUtils.isEmpty(videourl)) {
                        isVideo = true;
                    }
                    Intent intent = new Intent(ClassShowLabelActivity.this,
                            ClassShowCollectActivity.class);
                    intent.putExtra("feed", feeddata);
                    intent.putExtra("is_video", isVideo);
                    // On RESULT_OK the request_collect branch of onActivityResult marks feeddata
                    // as archived.
                    startActivityForResult(intent, request_collect);
                }
            }
        }

        @Override
        public void onMoreClick(int pos) {
            Intent intent = new Intent(ClassShowLabelActivity.this,
                    ClassShowDetailActivity.class);
            intent.putExtra("feed_id", mShowData.get(pos).getId());
            startActivityForResult(intent, request_detail);

        }

        @Override
        public void onDeleteClick(int pos) {
            position = pos;
            // The saved position is read by sureClick and again by the request_id_delete result,
            // which removes that index.
            dialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowLabelActivity.this, "", getResources().getString(R.string.sure_delete), getResources().getString(R.string.sure), sureClick);
        }

        @Override
        public void onDeleteReplyLongClick(int pos, int replypos, int reviewid, int senderid) {
            // Only the sender of a reply may delete it: the current account id must equal
            // senderid, otherwise the long-click does nothing.
            int id = DataManager.getInstance().getUser().getAccount_id();
            if (id == senderid) {

                position = pos;
                replyPos = replypos;
                reviewId = reviewid;
                deletereplydialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowLabelActivity.this, "", getResources().getString(R.string.sure_delete_reply), getResources().getString(R.string.sure), deletereplyClick);

            }

        }

        // Label clicks do nothing on this screen.
        @Override
        public void onLabelClick(int pos) {
        }
    };

    private View.OnClickListener deletereplyClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Sends only the review id; the request_id_delete_reply result then removes reply
            // replyPos from row position and lowers its count.
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("review_id", String.valueOf(reviewId)));
            ConnectionHelper.obtainInstance().httpPost(
                    CommonParams.postReviewDelete(), request_id_delete_reply, mList,
                    "UTF-8", mReceiver);

            deletereplydialog.dismiss();

        }
    };

    private View.OnClickListener collectClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Un-archiving reuses the archive endpoint with just show_id and no content, and
            // clears the local flag straight away.
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("show_id", String.valueOf(feeddata.getId())));
            ConnectionHelper.obtainInstance().httpPost(
                    CommonParams.postClassShowArchive(), request_id_archive, mList,
                    "UTF-8", mReceiver);
            mProgress.setVisibility(View.VISIBLE);
            collectdialog.dismiss();
            feeddata.setIscollete(false);

        }
    };

    private View.OnClickListener sureClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The row id is looked up when the user confirms, using the position saved by
            // onDeleteClick.
            int id = mShowData.get(position).getId();

            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
            ConnectionHelper.obtainInstance().httpPost(
                    CommonParams.postClassShowDelete(), request_id_delete, mList,
                    "UTF-8", mReceiver);
            mProgress.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }

    };

    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
        @Override
        public void onSend(String msg, int feedId, int parentId) {
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
            mList.add(new BasicNameValuePair("content", msg));
            // A parentId of -1 means a top-level comment, so parent_id is left out of the request.
            if (parentId != -1) {
                mList.add(new BasicNameValuePair("parent_id", String
                        .valueOf(parentId)));
            }
            ConnectionHelper.obtainInstance().httpPost(
                    CommonParams.postReviewCreate(), request_id_reply, mList,
                    "UTF-8", mReceiver);
            mProgress.setVisibility(View.VISIBLE);
            // Hides the keyboard and input box after sending; the reply is added to the list only
            // when the server response arrives.
            Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
            mInputView.setVisibility(View.GONE);
            mInputView.showKeyboard();
        }
    };

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    int position;
    private int replyPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up the title, input view and list, reads the filter extras, and loads the first
        // page only when a non-empty name extra was passed; without it the list stays empty until
        // a pull-to-refresh.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_show);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_class_show);
        mTitleView.setTitle(R.string.menu_babyshow);
        mTitleView.setBackButton(mBackListener);
        mProgress = findViewById(R.id.progress_class_show);
        mInputView = (InputMessageView) findViewById(R.id.inputview_class_show);
        mInputView.setOnSendListener(mOnSendListener);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_class_show);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        // The list is created before the adapter so the adapter and setShowData work on the same
        // instance.
        mShowData = new ArrayList<Feed>();
        mAdapter = new ClassShowLabelAdapter(this, mListener, mShowData);
        mListView.setAdapter(mAdapter);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("sub_id")) {
                // Extras are read as ints and turned into strings, so sub_id 7 becomes "7".
                subId = String.valueOf(getIntent().getExtras().getInt("sub_id"));
            }
            if (getIntent().getExtras().containsKey("act_id")) {
                activeId = String.valueOf(getIntent().getExtras().getInt("act_id"));
            }
            if (getIntent().getExtras().containsKey("name")) {
                title = getIntent().getExtras().getString("name");
            }
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setTitle(title);
            ConnectionHelper.obtainInstance().httpGet(
                    CommonParams.getClassShow3("", subId, activeId),
                    request_id_classshow_refresh, mReceiver);
        }
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);

        // Stops the refresh or load-more indicator first, before the switch below handles the
        // data.
        if (reqId == request_id_classshow_refresh) {
            mListView.onRefreshComplete();
        } else if (reqId == request_id_classshow_load) {
            mListView.onLoadMoreComplete(true);
        }
        switch (reqId) {
            case request_id_classshow_load:
                try {
                    setShowData(object.getJSONArray("data"));
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case request_id_classshow_refresh:

                try {
                    // Refresh replaces the list while load-more appends, so one page never
                    // duplicates the rows already shown.
                    mShowData.clear();
                    setShowData(object.getJSONArray("data"));
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case request_id_archive:
                try {
                    T.showShort(getBaseContext(),
                            object.getString("message"));
                    mAdapter.notifyDataSetChanged();

                    // Sets the shared AppConfig.notiGrow flag after a successful archive;
                    // onActivityResult does the same after the collect screen.
                    AppConfig.notiGrow = true;

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                break;
            case request_id_good:
                mAdapter.notifyDataSetChanged();

                break;
            case request_id_delete_reply:
                // Uses position and replyPos saved by onDeleteReplyLongClick; the reply count is
                // lowered locally, for example from 4 to 3.
                ArrayList<ReplyData> mReplys = mShowData.get(position).getmReplys();
                int replycount = mShowData.get(position).getNum_of_reply();
                mShowData.get(position).setNum_of_reply(replycount - 1);
                mReplys.remove(replyPos);
                mAdapter.notifyDataSetChanged();

                break;
            case request_id_reply:
                try {
                    T.showShort(getBaseContext(),
                            object.getString("message"));
                    Feed feed = mShowData.get(position);
                    ArrayList<ReplyData> mReply = feed.getmReplys();
                    // Builds the reply from data.review, taking the sender name from the local
                    // user and the receiver saved by onCommentClick, and inserts it at index 0 so
                    // the newest reply comes first.
                    JSONObject review = object.optJSONObject("data").optJSONObject("review");
                    ReplyData r = new ReplyData();
                    r.setReview_id(review.optInt("review_id"));
                    r.setContent(review.optString("content"));
                    r.setSender(DataManager.getInstance().getUser().getName());
                    r.setSender_id(review.optInt("sender_id"));
                    r.setReceiver(receiver);
                    r.setTime(review.optString("created_at"));
                    r.setFeed_id(feed.getId());
                    mReply.add(0, r);
                    feed.setNum_of_reply(feed.getNum_of_reply() + 1);

                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                break;
            case request_id_delete:
                try {
                    T.showShort(getBaseContext(),
                            object.getString("message"));
                    // Removes the row at the position saved by onDeleteClick.
                    mShowData.remove(position);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onResultError(int reqId) {
        super.onResultError(reqId);
        // Only the list's refresh and load-more indicators are reset here; other request ids get
        // no handling in this method.
        if (reqId == request_id_classshow_refresh) {
            mListView.onRefreshComplete();
        } else if (reqId == request_id_classshow_load) {
            mListView.onLoadMoreComplete(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input box and its keyboard, and leaves the screen only when
        // the box is hidden.
        if (mInputView.getVisibility() == View.VISIBLE) {
            mInputView.setVisibility(View.GONE);
            Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen works on its own copy of the feed, so the list is reloaded on return.
        if (resultCode == this.RESULT_OK && requestCode == request_detail) {
            mOnRefreshListener.onRefresh();
        } else if (resultCode == this.RESULT_OK && requestCode == request_collect) {
            // feeddata is the post chosen in onCollectClick before the collect screen was
            // launched.
            feeddata.setIscollete(true);
            mAdapter.notifyDataSetChanged();
            AppConfig.notiGrow = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends one Feed per array element to mShowData without clearing it; callers clear it first
     * for a refresh. Each feed gets type 3, while the server's "type" field goes into style.
     */
    public void setShowData(JSONArray array) {
        if (mShowData == null) {
            mShowData = new ArrayList<Feed>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Feed data = new Feed();
                data.setId(json.optInt("feed_id"));
                data.setTitle(json.optString("title"));
                data.setContent(json.optString("content"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setVideo_urls(json.optString("video_urls"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                data.setCreate_time(json.optString("created_at"));
                data.setCreator(json.optString("creator"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setSub_name(json.optString("subject_name"));
                data.setActive_name(json.optString("activity_name"));
                data.setSub_id(json.optInt("subject_id"));
                data.setActive_id(json.optInt("activity_id"));
                data.setType(3);
                data.setStyle(json.optString("type"));
                // who_like is a comma-separated id list; the post counts as liked when any entry
                // equals the user's account id, so "5,14" with account 14 sets islike.
                String like = json.optString("who_like");
                if (!TextUtils.isEmpty(like)) {
                    String[] likes = like.split(",");
                    for (String l : likes) {
                        if (l.equals(String.valueOf(DataManager.getInstance().getUser().getAccount_id()))) {
                            data.setIslike(true);
                        }
                    }
                }
                data.setWho_like(like);
                // who_archived is matched against the student id rather than the account id.
                String collect = json.optString("who_archived");
                if (!TextUtils.isEmpty(collect)) {
                    String[] collects = collect.split(",");
                    for (String c : collects) {
                        if (c.equals(String.valueOf(DataManager.getInstance().getUser().getStudent_id()))) {
                            data.setIscollete(true);
                        }
                    }
                }
                data.setWho_archived(collect);
                JSONArray jarray = json.optJSONArray("reviews");
                ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
                // A missing or empty reviews array leaves an empty list, so each parsed feed gets
                // a non-null reply list.
                if (jarray != null && jarray.length() > 0) {
                    for (int j = 0; j < jarray.length(); j++) {
                        JSONObject obj = jarray.getJSONObject(j);
                        ReplyData reply = new ReplyData();
                        reply.setFeed_id(obj.optInt("feed_id"));
                        reply.setReview_id(obj.optInt("review_id"));
                        reply.setContent(obj.optString("content"));
                        reply.setSender_id(obj.optInt("sender_id"));
                        reply.setSender(obj.optString("sender"));
                        reply.setTime(obj.optString("created_at"));
                        reply.setReceiver(obj.optString("receiver"));
                        mReply.add(reply);
                    }
                }
                data.setmReplys(mReply);
                mShowData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
