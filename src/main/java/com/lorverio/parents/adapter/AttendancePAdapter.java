/*
 * Lists one row per day of attendance data taken from the shared DataManager. Each row shows the
 * day, a status icon, a memo and a sub-list of punches. getCount and getView both read that list
 * at call time, so its size and contents must not change between the two calls unless the adapter
 * is notified. Each bind rebuilds the punch views inside the row's container from that day's punch
 * logs.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.model.PunchLog;

import java.util.ArrayList;

public class AttendancePAdapter extends BaseAdapter {
    private Context mContext;

    public AttendancePAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return DataManager.getInstance().getAttendanceData().size();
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
            convertview = View.inflate(mContext, R.layout.item_attendance_p, null);
            mViewHolder = new ViewHolder();
            mViewHolder.date = (TextView) convertview.findViewById(R.id.item_attendance_p_date);
            mViewHolder.layout = (LinearLayout) convertview.findViewById(R.id.item_attendance_p_layout);
            mViewHolder.check = (ImageView) convertview.findViewById(R.id.item_attendance_p_check);
            mViewHolder.sub = (TextView) convertview.findViewById(R.id.item_attendance_p_sub);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        AttendanceData data = DataManager.getInstance().getAttendanceData().get(position);
        // Drops the first eight characters of the date, so a yyyy-MM-dd string shows only the day
        // of month. A date shorter than eight characters throws here.
        mViewHolder.date.setText(data.getDate().substring(8, data.getDate().length()));
        int status = data.getStatus();
        // Status values other than 1, 2 and 3 clear the icon, so a recycled row does not show
        // the previous day's icon.
        if (status == 1) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_chuqin);
        } else if (status == 3) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_shijia);
        } else if (status == 2) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_bingjia);
        } else {
            mViewHolder.check.setImageDrawable(null);
        }
        mViewHolder.sub.setText(data.getMemo());

        // A recycled row still holds the previous day's punch views, so they are cleared before
        // this day's views are added.
        mViewHolder.layout.removeAllViews();
        if (data.getPunchlogs() != null && data.getPunchlogs().size() > 0) {
            ArrayList<PunchLog> punchs = data.getPunchlogs();
            for (int i = 0; i < punchs.size(); i++) {
                PunchLog log = punchs.get(i);
                // Each punch gets a freshly inflated view on every bind, so a day with three logs
                // adds three child views, each showing a time and a puncher.
                View punchview = View.inflate(mContext, R.layout.item_punch, null);
                TextView time = (TextView) punchview.findViewById(R.id.punch_time);
                time.setText(Utils.getSimpleTime4(log.getPunched_at()));
                TextView parent = (TextView) punchview.findViewById(R.id.punch_parent);
                parent.setText(log.getPuncher());
                mViewHolder.layout.addView(punchview);
            }
        }

        return convertview;
    }

    /**
     * Kept in the row's tag so a recycled row is bound without looking its views up again.
     */
    class ViewHolder {
        private TextView date;
        private LinearLayout layout;
        private ImageView check;
        private TextView sub;
    }
}
