/*
 * Shows a class roll call for one day, loaded from the server into the shared list held by
 * DataManager, and for today lets each student's status and memo be set and then posted back.
 * After a list result, getUnCheckCount copies the list into mData as a baseline and sets isModify:
 * true when every row was already marked, false otherwise. Status taps and memo results change the
 * live DataManager rows and recount: isModify mode counts rows that differ from mData, the other
 * mode counts rows still at status 0. A successful submit reloads the list, which rebuilds the
 * baseline and the flag. The back key compares the live rows with mData to decide whether to ask
 * before leaving.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.AttendanceTCheckAdapter;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.view.CheckView;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attendance screen for one day's roll call. Field dayOffset is the day offset from today: 0 is
 * today, negative values step back, and editing is only allowed while it is 0.
 */
public class AttendanceTActivity extends BaseActivity {

    /**
     * A pull to refresh sends the same request_list id as a normal load, so its result goes
     * through the same branch of onResultOk and rebuilds the baseline.
     */
    private PullToRefreshListView mListView;
    private AttendanceTCheckAdapter mAdapter;

    private TitleView mTitleView;

    private RelativeLayout mEditLayout;
    private EditText mEditText;
    private Button mSureBtn;
    private RelativeLayout checkLayout;
    private TextView uncheckTextView;
    private Button submit;

    private TextView mTime;

    /**
     * Request codes for activities started for a result. request_label has the same value as
     * request_list, but the two never meet: one is only read in onActivityResult, the other only
     * in onResultOk.
     */
    private int request_check = 1000;
    private int request_label = 1001;

    private TextView tv_time;

    /**
     * Row memo view whose edit is in progress; its tag holds the row position, which indexes the
     * DataManager list.
     */
    private View clickView;

    private TextView textLeft;

    private TextView textRight;

    // 是否修改
    private boolean isModify = false;

    private int dayOffset;
    /**
     * yyyy-MM-dd string sent with every list request; setDate rebuilds it from dayOffset.
     */
    private String dateString;
    /**
     * Number shown in the bottom bar: changed rows when isModify is true, unmarked rows (status 0)
     * otherwise.
     */
    private int count;
    /**
     * Baseline copy of the rows as loaded for today, indexed in step with the live list; only
     * getUnCheckCount replaces it, and only while dayOffset is 0.
     */
    private ArrayList<AttendanceData> mData;

    private ImageView pre, next;

    /**
     * Request ids handed to ConnectionHelper; each result comes back to onResultOk with the same
     * id, which picks the branch that handles it.
     */
    private int request_list = 1001;

    private int request_submit = 1002;

    private int request_refresh = 1003;

    /**
     * Id for the notification reset post; onResultOk has no branch of its own for it, so only the
     * base class sees its result.
     */
    private int notif_post = 30002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_t);

        mTitleView = (TitleView) findViewById(R.id.titleview_attendance);
        mTitleView.setTitle(R.string.menu_attendence);
        mTitleView.setBackButton(mBackListener);
        mTitleView
                .setRightButton(
                        getResources().getString(R.string.leave_list),
                        0, mLeaveListener);

        // Puts a badge with the pending leave count on the title bar's leave list button;
        // resetNoti clears it when that button is tapped.
        if (AppConfig.leave > 0) {
            mTitleView.setNoti(AppConfig.leave);
        }

        findViewById(R.id.btn_check_roll).setOnClickListener(mCheckListener);
        tv_time = (TextView) findViewById(R.id.attendance_today);

        mEditLayout = (RelativeLayout) findViewById(R.id.layout_attendance_t_check);
        mEditText = (EditText) findViewById(R.id.editext_attendance_t_check);
        mEditLayout.setVisibility(View.GONE);

        mSureBtn = (Button) findViewById(R.id.btn_attendance_t_check);
        mSureBtn.setOnClickListener(mSureClickListener);

        mProgress = findViewById(R.id.progress_attendance_t);

        checkLayout = (RelativeLayout) findViewById(R.id.attendance_bootom_layout);
        uncheckTextView = (TextView) findViewById(R.id.attendance_bootom_text);
        textLeft = (TextView) findViewById(R.id.attendance_bootom_text_left);
        textRight = (TextView) findViewById(R.id.attendance_bootom_text_right);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(mSubmitListener);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_attendance_t);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectionHelper.obtainInstance().httpGet(
                        CommonParams.getAttendanceT(dateString), request_list,
                        mReceiver);
            }
        });
        mAdapter = new AttendanceTCheckAdapter(this,
                mOnCheckedChangeListener, mOnClickListenr,
                mHistoryClickListener);
        mListView.setAdapter(mAdapter);

        getAttendanceData();

        mTime = (TextView) findViewById(R.id.textview_time);

        // The screen starts on today; next is hidden below, so the first move can only be back in
        // time.
        dayOffset = 0;
        setDate();

        pre = (ImageView) findViewById(R.id.btn_time_pre);
        pre.setOnClickListener(mChangeTimeClick);

        next = (ImageView) findViewById(R.id.btn_time_next);
        next.setOnClickListener(mChangeTimeClick);

        next.setVisibility(View.GONE);
    }

    /**
     * Builds dateString as yyyy-MM-dd for today plus dayOffset days, and shows it with a weekday
     * label. For example, dayOffset = -1 gives yesterday's date.
     */
    private void setDate() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Shifts the current time by dayOffset days; for example, dayOffset = -3 on the 10th gives
        // the 7th, and the month rolls back when needed.
        calendar.add(calendar.DATE, dayOffset);// 整数往后推,负数往前移动
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        // Calendar counts Sunday as 1 through Saturday as 7, and the branch below remaps this to
        // Monday 1 through Sunday 7 for Utils.dayToString. For example, Sunday 1 becomes 7 and
        // Wednesday 4 becomes 3.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == 1) {
            day = 7;
            week--;
        } else {
            day--;
        }
        mTime.setText(dateString + " " + getResources().getString(R.string.week)
                + Utils.dayToString(day));
    }

    private View.OnClickListener mChangeTimeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are ignored while the progress view shows, so the offset cannot move while a
            // list request is in flight.
            if (mProgress.getVisibility() != View.VISIBLE) {
                // Both arrows are shown first, and the one that reached its bound is then hidden:
                // pre at -max (30 days back) and next at 0.
                pre.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                switch (v.getId()) {
                case R.id.btn_time_pre:
                    dayOffset--;
                    if (dayOffset == 0 - max) {
                        pre.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_time_next:
                    dayOffset++;
                    if (dayOffset == 0) {
                        next.setVisibility(View.GONE);
                    }
                    break;
                }
                // Every arrow tap refreshes the date label and reloads the list for the new day.
                getData();
            }
        }
    };

    private void getData() {
        setDate();
        getAttendanceData();
        // The check listener is attached only for today, so rows for past days cannot change
        // status.
        if (dayOffset == 0) {
            mAdapter.setOnCheckChangedListener(mOnCheckedChangeListener);
        } else {
            mAdapter.setOnCheckChangedListener(null);
        }
    }

    private View.OnClickListener mLeaveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the badge locally and asks the server to reset the "leave" notification
            // before opening the leave list.
            mTitleView.resetNoti();
            resetNotif("leave");
            startActivity(new Intent(AttendanceTActivity.this,
                    AttendanceTLeaveActivity.class));
        }
    };

    private View.OnClickListener mCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When this returns with RESULT_OK, onActivityResult handles it under request_check.
            startActivityForResult(new Intent(AttendanceTActivity.this,
                    AttendanceTCheckActivity.class), request_check);
        }
    };

    private View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes through onBackPressed so the unsaved-change prompt still applies.
            onBackPressed();
        }
    };

    /**
     * 选中了某人
     * */
    private CheckView.OnCheckChangedListener mOnCheckedChangeListener = new CheckView.OnCheckChangedListener() {

        @Override
        public void onChecked(int position, int id) {
            // The view id maps to status 1, 2 or 3; status 0 means the student is still unmarked.
            if (dayOffset == 0) {
                ArrayList<AttendanceData> mList = DataManager.getInstance()
                        .getAttendanceData();
                AttendanceData data = mList.get(position);
                if (id == R.id.check_view_chuqin) {
                    data.setStatus(1);
                } else if (id == R.id.check_view_bingjia) {
                    data.setStatus(2);
                } else if (id == R.id.check_view_shijia) {
                    data.setStatus(3);
                }
                // With isModify true, today's roll was already complete when loaded, so count
                // becomes the rows whose status or memo differs from mData. For example, if two
                // statuses changed and one memo changed on another row, the bar shows 3 with the
                // modify labels, and it hides when the changes are undone.
                if (isModify) {
                    count = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        AttendanceData pre = mData.get(i);
                        AttendanceData cur = mList.get(i);
                        if (pre.getStatus() != cur.getStatus()
                                || !pre.getMemo().equals(cur.getMemo())) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        checkLayout.setVisibility(View.GONE);
                    } else {
                        checkLayout.setVisibility(View.VISIBLE);
                        uncheckTextView.setText(" " + count + " ");
                        textLeft.setText(R.string.checkroll_modify_left);
                        textRight.setText(R.string.checkroll_modify_right);
                    }
                } else {
                    // Otherwise count is the rows still at status 0. For example, 30 students with
                    // 28 marked shows 2.
                    count = 0;
                    ArrayList<AttendanceData> list = DataManager.getInstance()
                            .getAttendanceData();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus() == 0) {
                            count++;
                        }
                    }
                    checkLayout.setVisibility(View.VISIBLE);
                    uncheckTextView.setText(" " + count + " ");
                    textLeft.setText(R.string.checkroll_left);
                    textRight.setText(R.string.checkroll_right);
                }
            }
        }
    };

    /**
     * 点击了确定按钮
     * */
    private View.OnClickListener mSureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Copies the edit box text into the tapped memo view and into the matching row's memo,
            // then closes the box and the keyboard.
            if (clickView != null && clickView instanceof TextView) {
                String msg = mEditText.getText().toString();
                TextView tv = (TextView) clickView;
                tv.setText(msg);
                tv.setBackgroundColor(getResources().getColor(
                        R.color.color_remark));
                mEditText.setText("");
                mEditLayout.setVisibility(View.GONE);
                Utils.hideKeyBoard(getApplication(), mEditText);
                int pos = (Integer) clickView.getTag();
                ArrayList<AttendanceData> mList = DataManager.getInstance()
                        .getAttendanceData();
                AttendanceData mBean = mList.get(pos);
                mBean.setMemo(msg);

                clickView = null;
                // When an already complete roll is being edited, a memo change is posted at once
                // through submit.
                if (isModify) {
                    submit();
                }
            }
        }
    };

    /**
     * 点击了文本编辑
     * */
    private View.OnClickListener mOnClickListenr = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Memo edits are allowed only for today. The tapped view is kept in clickView so the
            // result, which arrives as request_label with a "label" extra, can be written back to
            // the same row.
            if (dayOffset == 0) {
                clickView = view;
                int pos = (Integer) clickView.getTag();
                ArrayList<AttendanceData> mList = DataManager.getInstance()
                        .getAttendanceData();
                AttendanceData bean = mList.get(pos);
                String memo = bean.getMemo();
                Intent intent = new Intent(AttendanceTActivity.this,
                        AttendanceEditActivity.class);
                intent.putExtra("memo", memo);
                startActivityForResult(intent, request_label);
            }
        }
    };

    private View.OnClickListener mHistoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            // This reads the student id from the shown day's list, by the tapped row position.
            int sudent_id = DataManager.getInstance().getAttendanceData().get(pos)
                    .getStudent_id();
            Intent intent = new Intent(AttendanceTActivity.this,
                    AttendanceHistoryActivity.class);
            intent.putExtra("student_id", sudent_id);
            startActivity(intent);
        }
    };

    private View.OnClickListener mSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The rows are posted only when every one has a nonzero status; submit checks this
            // itself.
            submit();
        }
    };

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        // A list result replaces the shared rows, redraws the list, and calls getUnCheckCount to
        // take a fresh baseline and set count and isModify.
        if (reqId == request_list) {
            mListView.onRefreshComplete();
            JSONObject json = object.optJSONObject("data");
            int status = json.optInt("checkroll_status");
            JSONArray array = json.optJSONArray("checkrolls");
            DataManager.getInstance().setAttendanceTData(array);
            mAdapter.notifyDataSetChanged();
            getUnCheckCount();
            // A checkroll_status of 0 for today shows the bar and forces isModify to false, even
            // when getUnCheckCount found every row marked.
            if (status == 0) {
                if (dayOffset == 0) {
                    checkLayout.setVisibility(View.VISIBLE);
                    uncheckTextView.setText(" " + count + " ");
                    isModify = false;
                }
            }
        } else if (reqId == request_submit) {
            // After a successful submit the list is fetched again with request_list, so the
            // baseline and isModify follow what the server saved.
            mProgress.setVisibility(View.VISIBLE);
            ConnectionHelper.obtainInstance().httpGet(
                    CommonParams.getAttendanceT(dateString), request_list,
                    mReceiver);
        } else if (reqId == request_refresh) {
            // This branch stores the rows but does not recount; it just hides the bar.
            mListView.onRefreshComplete();
            JSONObject json = object.optJSONObject("data");
            int status = json.optInt("checkroll_status");
            JSONArray array = json.optJSONArray("checkrolls");
            DataManager.getInstance().setAttendanceTData(array);
            mAdapter.notifyDataSetChanged();
            checkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so a dismissed edit screen leaves the memo unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == request_check) {
                mAdapter.notifyDataSetChanged();
                // Changes the hint next to the roll call button to a fixed message.
                tv_time.setText("今天已点名，如有更新请");
            } else if (requestCode == request_label) {
                ArrayList<AttendanceData> mList = DataManager.getInstance()
                        .getAttendanceData();
                String label = data.getExtras().getString("label");

                // clickView was set by mOnClickListenr when the edit screen was opened; its tag
                // gives the row whose memo takes the label.
                if (clickView instanceof TextView) {
                    TextView tv = (TextView) clickView;
                    tv.setText(label);
                    int pos = (Integer) clickView.getTag();
                    mList.get(pos).setMemo(label);
                }

                // This is the same recount as in onChecked, so a memo change updates the bar just
                // as a status change does.
                if (isModify) {
                    count = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        AttendanceData pre = mData.get(i);
                        AttendanceData cur = mList.get(i);
                        if (pre.getStatus() != cur.getStatus()
                                || !pre.getMemo().equals(cur.getMemo())) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        checkLayout.setVisibility(View.GONE);
                    } else {
                        checkLayout.setVisibility(View.VISIBLE);
                        uncheckTextView.setText(" " + count + " ");
                        textLeft.setText(R.string.checkroll_modify_left);
                        textRight.setText(R.string.checkroll_modify_right);
                    }
                } else {
                    count = 0;
                    ArrayList<AttendanceData> list = DataManager.getInstance()
                            .getAttendanceData();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus() == 0) {
                            count++;
                        }
                    }
                    checkLayout.setVisibility(View.VISIBLE);
                    uncheckTextView.setText(" " + count + " ");
                    textLeft.setText(R.string.checkroll_left);
                    textRight.setText(R.string.checkroll_right);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared rows so the next screen that reads DataManager does not get this
        // class's list.
        DataManager.getInstance().clearAttendanceData();
        super.onDestroy();
    }

    /**
     * 获取未点名的人数
     * */
    private void getUnCheckCount() {
        // For today, each row is copied field by field into new AttendanceData objects, so later
        // edits to the live rows leave the baseline as it was. When count is 0, every row is
        // marked, so the bar hides and isModify becomes true. For past days only the bar is
        // hidden, and mData keeps its last value.
        if (dayOffset == 0) {
            count = 0;
            ArrayList<AttendanceData> mList = DataManager.getInstance()
                    .getAttendanceData();
            mData = new ArrayList<AttendanceData>();
            for (int i = 0; i < mList.size(); i++) {
                AttendanceData data = mList.get(i);
                AttendanceData d = new AttendanceData();
                d.setStudent(data.getStudent());
                d.setStudent_id(data.getStudent_id());
                d.setMemo(data.getMemo());
                d.setStatus(data.getStatus());
                mData.add(d);
                if (mList.get(i).getStatus() == 0) {
                    count++;
                }
            }
            if (count == 0) {
                checkLayout.setVisibility(View.GONE);
                isModify = true;
            } else {
                checkLayout.setVisibility(View.VISIBLE);
                uncheckTextView.setText(" " + count + " ");
                isModify = false;
            }
        } else {
            checkLayout.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // Builds form pairs indexed by row. For example, row 0 adds students[0][student_id],
        // students[0][memo] and students[0][status].
        List<NameValuePair> mList = new ArrayList<NameValuePair>();

        mList.add(new BasicNameValuePair("attd_date", ""));
        ArrayList<AttendanceData> mDatas = DataManager.getInstance()
                .getAttendanceData();

        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceData data = mDatas.get(i);
            mList.add(new BasicNameValuePair("students[" + i + "][student_id]",
                    String.valueOf(data.getStudent_id())));
            mList.add(new BasicNameValuePair("students[" + i + "][memo]", data
                    .getMemo()));
            int status = data.getStatus();
            // Stops at the first unmarked row and shows a toast. The pairs built so far are
            // dropped and nothing is posted.
            if (status == 0) {
                T.showShort(getBaseContext(),
                        getResources().getString(R.string.msg_submit_attendance));
                return;
            }
            mList.add(new BasicNameValuePair("students[" + i + "][status]",
                    String.valueOf(status)));
        }
        // The post's result comes back to onResultOk as request_submit, and the progress view
        // stays up until the reload it starts has finished.
        ConnectionHelper.obtainInstance().httpPost(CommonParams.postAttendanceSubmit(),
                request_submit, mList, HTTP.UTF_8, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 重置通知
     * */
    private void resetNotif(String type) {
        // Posts notif_code with the given type to the reset URL for the logged-in account; the
        // result uses the notif_post id.
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("notif_code", type));
        ConnectionHelper.obtainInstance().httpPost(
                CommonParams.postNotifReset(String.valueOf(DataManager.getInstance().getUser().getAccount_id())),
                notif_post, mList, HTTP.UTF_8, mReceiver);
    }

    private void getAttendanceData() {
        // Uses dateString as it stands, so setDate must run first for the request to match
        // dayOffset.
        mProgress.setVisibility(View.VISIBLE);
        ConnectionHelper.obtainInstance().httpGet(CommonParams.getAttendanceT(dateString),
                request_list, mReceiver);
    }

    @Override
    public void onBackPressed() {
        // For today, back counts rows that differ from the baseline. If any differ, a dialog asks
        // first, and its sure button finishes the activity; with no changes, or on a past day,
        // back works as normal.
        if (dayOffset == 0) {
            ArrayList<AttendanceData> mList = DataManager.getInstance()
                    .getAttendanceData();
            int count = 0;
            for (int i = 0; i < mList.size(); i++) {
                AttendanceData pre = mData.get(i);
                AttendanceData cur = mList.get(i);
                if (pre.getStatus() != cur.getStatus()
                        || !pre.getMemo().equals(cur.getMemo())) {
                    count++;
                }
            }
            if (count > 0) {
                Dialog.showAlertDialog(this, "", getResources().getString(R.string.sure_cancel_this_check),
                        getResources().getString(R.string.sure), sureClick);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passed to the confirm dialog in onBackPressed; finish leaves without going through
     * onBackPressed again, so the prompt is not shown twice.
     */
    private View.OnClickListener sureClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * When the user starts dragging the list, any inline memo edit is closed: the memo view's
     * background is reset, the edit box and keyboard are hidden, and clickView is cleared.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (clickView != null) {
                    if (clickView instanceof TextView) {
                        TextView tv = (TextView) clickView;
                        tv.setBackgroundColor(getResources().getColor(
                                R.color.color_remark));
                    }
                    mEditLayout.setVisibility(View.GONE);
                    Utils.hideKeyBoard(getApplication(), mEditText);
                    clickView = null;
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        }
    };

    /**
     * Number of days back that can be browsed; pre is hidden when dayOffset reaches -max.
     */
    private int max = 30;
}
