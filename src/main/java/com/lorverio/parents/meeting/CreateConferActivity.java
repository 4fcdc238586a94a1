/*
 * Lets the user schedule a conference by picking a date, a start time, an end time and a name, and
 * then creates it on the server in two chained HTTP calls. On save, cerateNewConf checks that the
 * start is not in the past and that the end is not before the start. It then sends a GET that
 * creates the meeting. The shared mReceiver parses that reply into mCreate and follows it with a
 * POST that records the meeting, finishing with RESULT_OK when the JSON code reports success. The
 * date and time fields are shared by the picker listeners, the validation and the string builders,
 * and two Handlers turn SDK message codes into toasts.
 */
package com.lorverio.parents.meeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.meeting.model.ConferCreate;
import com.lorverio.parents.meeting.tools.CreateConferenceEntity;
import com.lorverio.parents.meeting.tools.PullCreateConferParser;
import com.lorverio.parents.view.TitleView;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateConferActivity extends BaseActivity {

    /**
     * The month is 0-based, as Calendar returns it. The single date is used for both start and
     * end, so a meeting never spans two days in the strings sent.
     */
    private int year,month,day;
    /**
     * Hours are 24-hour values (0–23), as set by the pickers and by HOUR_OF_DAY.
     */
    private int starthour,startmin,endhour,endmin;
    /**
     * The request ids let the single mReceiver tell the create reply from the follow-up save
     * reply.
     */
    private int request_create=1000;
    private int request_myself=1002;
    /**
     * Filled from the create reply; its id becomes conference_id in postNewConfer.
     */
    private ConferCreate mCreate;
    /**
     * Set in cerateNewConf and read again later in postNewConfer, which runs from the network
     * callback.
     */
    private String startTime,endTime;

    private TextView mDate,mTimeStart,mTimeEnd;
    private EditText mConferName,mConferHost,mConferPwd;
    private CreateConferenceEntity createConferenceEntity;
    private SharedPreferences preferences;
    private String accountNumber;

    private View.OnClickListener mChooseDateListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opens on the currently stored date, so reopening it shows the last
            // choice.
            DatePickerDialog dialog=new DatePickerDialog(CreateConferActivity.this, R.style.MyDatePicker, mDateSetListener, year, month, day);
            dialog.show();
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            year=y;
            month=m;
            day=d;

            // The displayed month adds one to the 0-based value and is not zero-padded, so m=0,
            // d=5 shows as "-1-5".
            mDate.setText(new StringBuilder().append(y).append("-").append(m+1).append("-").append(d));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_confer);

        TitleView mTitleView= (TitleView) findViewById(R.id.titleview_create_confer);
        mTitleView.setTitle(R.string.create_meeting);mTitleView.setRightButton(getResources().getString(R.string.save), 0, mOnClickListener);
        mTitleView.setBackButton(mBackListener);

        mConferName= (EditText) findViewById(R.id.confer_name);
        mConferHost= (EditText) findViewById(R.id.confer_host);
        mConferPwd= (EditText) findViewById(R.id.confer_pwd);
        mDate= (TextView) findViewById(R.id.textview_create_date);
        mTimeStart= (TextView) findViewById(R.id.textview_create_time_start);
        mTimeEnd= (TextView) findViewById(R.id.textview_create_time_end);
        mProgress= findViewById(R.id.progress_create_confer);

        findViewById(R.id.layout_create_confer_date).setOnClickListener(mChooseDateListener);
        findViewById(R.id.layout_create_confer_time_start).setOnClickListener(mChooseTimeListener);
        findViewById(R.id.layout_create_confer_time_end).setOnClickListener(mChooseTimeListener);

        // The default start is two minutes ahead, so an unchanged form still passes the
        // not-in-the-past check at save.
        Calendar c=Calendar.getInstance();
        c.add(Calendar.MINUTE,2);
        year=c.get(Calendar.YEAR);
        month=c.get(Calendar.MONTH);
        day=c.get(Calendar.DATE);
        starthour=c.get(Calendar.HOUR_OF_DAY);
        startmin=c.get(Calendar.MINUTE);
        // The end hour is read after adding an hour. A start of 23:10 gives endhour 0, while year,
        // month and day keep the start day.
        c.add(Calendar.HOUR_OF_DAY,1);
        endhour=c.get(Calendar.HOUR_OF_DAY);
        endmin=startmin;

        // These initial labels are not zero-padded (9:05 shows as "9:5"), unlike the labels the
        // time listeners write.
        mDate.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(day));
        mTimeStart.setText(new StringBuilder().append(starthour).append(":").append(startmin));
        mTimeEnd.setText(new StringBuilder().append(endhour).append(":").append(endmin));



        // The SDK common object comes from the factory singleton. Attaching commonHandler routes
        // its status codes to this screen's toasts.
        conferenceCommon = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
        conferenceCommon.setHandler(commonHandler);
        preferences =getSharedPreferences("Conference",Context.MODE_PRIVATE);
        // The entity shares the "Conference" preferences, and its own codes are delivered to
        // createBeforeHandler.
        createConferenceEntity =new CreateConferenceEntity(conferenceCommon,preferences);
        createConferenceEntity.setHandler(createBeforeHandler);

       accountNumber="20000";
    }

    private View.OnClickListener mChooseTimeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimePickerDialog.OnTimeSetListener listener;
            // One listener serves both time rows; the clicked view's id decides which stored time
            // seeds the dialog and which listener receives the result.
            switch (v.getId()){
                case R.id.layout_create_confer_time_start:
                    listener=mTimeStartSetListener;
                    // The final true selects the 24-hour picker, matching the HOUR_OF_DAY values
                    // kept in the fields.
                    TimePickerDialog dialog=new TimePickerDialog(CreateConferActivity.this, R.style.MyDatePicker, listener, starthour, startmin, true);
                    dialog.show();
                    break;
                case R.id.layout_create_confer_time_end:
                    listener=mTimeEndSetListener;
                    TimePickerDialog dialogend=new TimePickerDialog(CreateConferActivity.this, R.style.MyDatePicker, listener, endhour, endmin, true);
                    dialogend.show();
                    break;
            }

        }

    };
    private TimePickerDialog.OnTimeSetListener mTimeStartSetListener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            StringBuilder builder=new StringBuilder();
            // Hours and minutes below 10 get a leading zero, so 7:5 shows as "07:05".
            if(hourOfDay<10){
                builder.append("0");
            }
            builder.append(hourOfDay);
            builder.append(":");
            if(minute<10){
                builder.append("0");
            }
            builder.append(minute);
            mTimeStart.setText(builder.toString());

            starthour=hourOfDay;
            startmin=minute;
            // Picking a start resets the end to one hour later, wrapping with %24. For example,
            // 23:40 gives an end of 00:40 on the same stored date.
            endhour=(starthour+1)%24;
            endmin=startmin;

            StringBuilder builderend=new StringBuilder();
            if(endhour<10){
                builderend.append("0");
            }
            builderend.append(endhour);
            builderend.append(":");
            if(endmin<10){
                builderend.append("0");
            }
            builderend.append(endmin);
            mTimeEnd.setText(builderend.toString());
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeEndSetListener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            StringBuilder builder=new StringBuilder();
            if(hourOfDay<10){
                builder.append("0");
            }
            builder.append(hourOfDay);
            builder.append(":");
            if(minute<10){
                builder.append("0");
            }
            builder.append(minute);
            mTimeEnd.setText(builder.toString());

            // Changing the end leaves the start untouched; the order is only checked at save.
            endhour=hourOfDay;
            endmin=minute;
        }

    };

    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cerateNewConf();
        }
    };
    /**
     * Validation runs in order (name, start versus now, end versus start), and only one toast is
     * shown per attempt. The request is sent only when all three checks pass.
     */
    private void cerateNewConf(){

        // The current time is taken at minute precision, since getDate appends ":00" for seconds.
        Calendar c=Calendar.getInstance();
        int y=c.get(Calendar.YEAR);
        int m=c.get(Calendar.MONTH);
        int d=c.get(Calendar.DATE);
        int h=c.get(Calendar.HOUR_OF_DAY);
        int mi=c.get(Calendar.MINUTE);

        // Falls back to 0 when no user id is stored; siteId falls back to an empty string in the
        // same way.
        int userId = preferences.getInt("userid",0);
        String conferName=mConferName.getText().toString().trim();
        if(TextUtils.isEmpty(conferName)){
            T.showShort(getBaseContext(), R.string.toast_confer_name_notnull);
        }else{
            // comparePreDate returns true when its first argument is strictly later. Now 10:05:40
            // becomes 10:05:00, so a 10:05 start is still accepted.
            boolean isPre=comparePreDate(getDate(y,m,d,h,mi),getDate(year,month,day,starthour,startmin));
            if(isPre){
                T.showShort(getBaseContext(),R.string.toast_confer_start_time_error);
            }else{
                // Equal start and end times pass, because only a start strictly later than the end
                // is rejected.
                boolean isbeforeEnd=comparePreDate(getDate(year,month,day,starthour,startmin),getDate(year,month,day,endhour,endmin));
                if(isbeforeEnd){
                    T.showShort(getBaseContext(),R.string.toast_confer_end_time_error);
                }else{
                    String conferPwd="";
                    String siteId=preferences.getString("siteId","");
                    // startTime and endTime both take the stored date through getTime.
                    startTime=getTime(starthour,startmin);
                    endTime=getTime(endhour,endmin);
                    String openType="0";
                    String jionBefore="";
                    String max="4";
                    String attend="30000";
                    String tele="";
                    String email="user@mail.example";
                    String attendId="7";
                    String conferPattern="1";

                    String url=MeetingUrl.getCreateMeetingUrl(String.valueOf(userId),accountNumber,conferName,conferPwd,siteId,
                            startTime,endTime,openType,jionBefore,max,attend,tele,email,attendId,conferPattern);
                    // Each run of whitespace becomes a single %20 before the GET, so a name like
                    // "Math  class" is sent as "Math%20class".
                    ConnectionHelper.obtainInstance().httpGet(url.replaceAll("\\s{1,}","%20"),request_create,mReceiver);
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

        }
    }
    private ConnectionHelper.RequestReceiver mReceiver=new ConnectionHelper.RequestReceiver() {
        @Override
        public void onResult(int code, int id, Object data, String result, String reqUrl) {
            // Reply to the create GET: parse it, and chain the save POST only when a ConferCreate
            // was produced.
            if(id==request_create){
                try {
                    PullCreateConferParser parser=new PullCreateConferParser();
                    // If parsing throws, the trace is printed and mCreate keeps whatever value it
                    // held before.
                    mCreate=parser.parse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(mCreate!=null){
                    postNewConfer();
                }
            }else if(id==request_myself){
                // The save reply is examined only on HTTP 200. Other statuses, and JSON errors
                // (caught silently), leave the screen open with no message.
                if(code==200){
                    try {
                        JSONObject object=new JSONObject(result);
                        int status=object.getInt("code");
                        // On success the caller gets RESULT_OK and this screen closes; otherwise
                        // the server's "message" field is shown.
                        if(status== Constant.JSON_CODE_SUCCESS){
                            CreateConferActivity.this.setResult(Activity.RESULT_OK);
                            CreateConferActivity.this.finish();
                        }else{
                            T.showShort(getBaseContext(),object.optString("message"));
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }

        @Override
        public void onRequestCanceled(int id, Object data) {

        }
    };
    /**
     * Sends the second request, which records the created meeting with its date, times and the id
     * taken from mCreate. The name is read again from the text field at this moment.
     */
    private void postNewConfer(){
        List<NameValuePair> mList=new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("name",mConferName.getText().toString().trim()));
        // play_on is only the date part, yyyy-MM-dd, from the stored fields.
        mList.add(new BasicNameValuePair("play_on",getDate()));
        mList.add(new BasicNameValuePair("start_time",startTime));
        mList.add(new BasicNameValuePair("end_time",endTime));
        mList.add(new BasicNameValuePair("conference_id",mCreate.getId()));
        // The body is form-encoded as UTF-8, and the reply comes back to mReceiver under
        // request_myself.
        ConnectionHelper.obtainInstance().httpPost(CommonParams.postVideoSave(),request_myself,mList,"UTF-8",mReceiver);
    }
    /**
     * Builds a zero-padded "yyyy-MM-dd HH:mm:00" string from the arguments, in the same shape
     * comparePreDate parses.
     */
    private String getDate(int year,int month , int day , int hour , int min){
        SimpleDateFormat from=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder builder=new StringBuilder();
        builder.append(year);
        builder.append("-");
        // The month is 0-based, so a zero is padded below 9 rather than 10. Month 8 prints as
        // "09", and month 9 prints as "10".
        if(month<9){
            builder.append("0");
        }
        builder.append(month+1);
        builder.append("-");
        if(day<10){
            builder.append("0");
        }
        builder.append(day);
        builder.append(" ");
        if(hour<10){
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if(min<10){
            builder.append("0");
        }
        builder.append(min);
        builder.append(":00");

        return builder.toString();
    }
    /**
     * Returns true only when cur parses to a strictly later instant than compare. If either string
     * fails to parse, it returns false, so that check raises no error.
     */
    private boolean comparePreDate(String cur,String compare){
        boolean isPre=false;
        try {
            String pattern="yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sf=new SimpleDateFormat(pattern);
            Date d1=sf.parse(cur);
            Date d2=sf.parse(compare);
            if(d1.getTime()>d2.getTime()){
                isPre=true;
            }
            else{
                isPre=false;
            }
        } catch (ParseException e) {

        }
        return isPre;
    }
    /**
     * Uses the activity's stored year, month and day, not parameters, so start and end always
     * share one date. Adds a ".000" milliseconds suffix, giving a shape such as "…-05
     * 09:30:00.000".
     */
    private String getTime(int hour,int min){
        StringBuilder builder=new StringBuilder();
        builder.append(year);
        builder.append("-");
        if(month<9){
            builder.append("0");
        }
        builder.append(month+1);
        builder.append("-");
        if(day<10){
            builder.append("0");
        }
        builder.append(day);
        builder.append(" ");
        if(hour<10){
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if(min<10){
            builder.append("0");
        }
        builder.append(min);
        builder.append(":00.000");

        return builder.toString();
    }
    /**
     * The date-only form of the stored fields, padded the same way as getTime.
     */
    private String getDate(){
        StringBuilder builder=new StringBuilder();
        builder.append(year);
        builder.append("-");
        if(month<9){
            builder.append("0");
        }
        builder.append(month+1);
        builder.append("-");
        if(day<10){
            builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }

    private ConferenceCommonImpl conferenceCommon;

    /**
     * Maps status codes from the conference SDK to toasts. Codes not listed here are ignored.
     */
    private Handler commonHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    showShortToast("SDK初始化失败");
                    break;

                case 101:
                    showShortToast("SDK初始化成功");
                    break;

                // Code 0 also opens ConferActivity, in addition to showing the toast.
                case 0:
                    showShortToast("开启直播成功");
                    Intent intent = new Intent(CreateConferActivity.this,ConferActivity.class);
                    startActivity(intent);
                    break;

                case 40400:
                    showShortToast("达到直播最大人数限制");
                    break;
                case 40200:
                    showShortToast("普通用户人数已经达到加密狗允许的点数");
                    break;
                case 10:
                    showShortToast("会议冲突");
                    break;
            }
        };
    };

    /**
     * Shows toasts for the codes the CreateConferenceEntity posts. Any code is then passed on to
     * the default Handler behaviour.
     */
    private Handler createBeforeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 11:
                    showShortToast("开启直播错误请验证身份或检查权限");
                    break;
                case 13:
                    showShortToast("直播密码错误");
                    break;
                case 14:
                    showShortToast("直播已经结束");
                    break;
                case 15:
                    showShortToast("没有主持人权限");
                    break;
                case 16:
                    showShortToast("开始时间早于系统当前时间");
                    break;
                case 17:
                    showShortToast("请先登录");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Uses the base context, so the toast does not depend on this activity's window.
     */
    protected void showShortToast(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    };

    //比较两个时间的大小 相同:0,1:t1>t2  -1:t1<t2
    private int timeCompare(String t1,String t2){
        // If a parse fails, the trace is printed and that calendar keeps the instant at which it
        // was created.
        int result=-1;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1=Calendar.getInstance();
        Calendar c2=Calendar.getInstance();
        try {
            c1.setTime(formatter.parse(t1));
            c2.setTime(formatter.parse(t2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.compareTo gives 0 for equal times, 1 when t1 is later and -1 when t1 is
        // earlier.
        result=c1.compareTo(c2);
        return result;
    }
}
