/*
 * Shows a list of leave requests passed in by the caller, one row per request. A row shows the
 * student's name, avatar, leave type, period and description. getView maps the request's type
 * string and date code to resource strings and loads a square avatar by student id. The list is
 * held by reference, so rows show whatever it holds when the adapter is next asked for them.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.LeaveData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttendanceTLeaveAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LeaveData> mListData;
    private int width;

    public AttendanceTLeaveAdapter(Context context, ArrayList<LeaveData> listData) {
        mContext = context;
        mListData = listData;
        // The same baby_icon dimension gives both sides of the avatar requested.
        width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
    }

    @Override
    public int getCount() {
        return mListData.size();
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
    public View getView(int position, View convertview, ViewGroup parentview) {
        ViewHolder mViewHolder;
        if (convertview == null) {
            convertview = View.inflate(mContext, R.layout.item_attendance_t_leave, null);
            mViewHolder = new ViewHolder();
            mViewHolder.head = (ImageView) convertview.findViewById(R.id.item_attendance_leave_head);
            mViewHolder.name = (TextView) convertview.findViewById(R.id.item_attendance_leave_name);
            mViewHolder.time = (TextView) convertview.findViewById(R.id.item_attendance_leave_time);
            mViewHolder.type = (TextView) convertview.findViewById(R.id.item_attendance_leave_type);
            mViewHolder.sub = (TextView) convertview.findViewById(R.id.item_attendance_leave_sub);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        LeaveData data = mListData.get(position);
        mViewHolder.name.setText(data.getName());

        // Only the exact string "casual" selects leave_shijia. Every other value, including a
        // different letter case, shows leave_bingjia.
        if (data.getType().equals("casual")) {
            mViewHolder.type.setText(R.string.leave_shijia);
        } else {
            mViewHolder.type.setText(R.string.leave_bingjia);
        }

        // The leave_date label, then the leave time, then four spaces as a gap before the
        // part-of-day text.
        String time = mContext.getResources().getString(R.string.leave_date) + data.getTime() + "    ";
        int date = data.getDate();
        // Code 1 appends the all-day label and code 2 the morning label. Any other value, 0 or 3
        // alike, falls through to afternoon.
        if (date == 1) {
            mViewHolder.time.setText(time + mContext.getResources().getString(R.string.leave_allday));
        } else if (date == 2) {
            mViewHolder.time.setText(time + mContext.getResources().getString(R.string.leave_morning));
        } else {
            mViewHolder.time.setText(time + mContext.getResources().getString(R.string.leave_afternoon));
        }
        mViewHolder.sub.setText(data.getDes());

        ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, data.getStudentId()), mViewHolder.head,
                ImageUtils.optionHead);
        return convertview;
    }

    class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView time;
        private TextView type;
        private TextView sub;
    }
}
