/*
 * Lists the attendance data from the shared DataManager with one row per student. A row shows the
 * name, a status icon, the memo, an avatar and that student's punches. It follows the same binding
 * steps as the per-day list, but loads a student avatar by id where that list shows a date.
 * getCount and getView read the shared list on each call, so the list must stay in step with
 * notifications to the adapter.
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
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.model.PunchLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttendanceTAdapter extends BaseAdapter {
    private Context mContext;
    private boolean hasChecked = false;
    private int width;

    public AttendanceTAdapter(Context context) {
        mContext = context;
        // Side length in pixels of the square avatar, used for both the width and the height
        // requested.
        width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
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
            convertview = View.inflate(mContext, R.layout.item_attendance_t, null);
            mViewHolder = new ViewHolder();
            mViewHolder.head = (ImageView) convertview.findViewById(R.id.item_attendance_t_img);
            mViewHolder.name = (TextView) convertview.findViewById(R.id.item_attendance_t_name);
            mViewHolder.layout = (LinearLayout) convertview.findViewById(R.id.item_attendance_t_layout);
            mViewHolder.check = (ImageView) convertview.findViewById(R.id.item_attendance_t_check);
            mViewHolder.sub = (TextView) convertview.findViewById(R.id.item_attendance_t_sub);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        AttendanceData data = DataManager.getInstance().getAttendanceData().get(position);
        mViewHolder.name.setText(data.getStudent());
        int status = data.getStatus();
        // Status 0 sets resource 0, which clears the icon. Statuses 1, 3 and 2 pick the chuqin,
        // shijia and bingjia icons.
        if (status == 0) {
            mViewHolder.check.setImageResource(0);
        } else if (status == 1) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_chuqin);
        } else if (status == 3) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_shijia);
        } else if (status == 2) {
            mViewHolder.check.setImageResource(R.drawable.icon_attend_bingjia);
        }
        mViewHolder.sub.setText(data.getMemo());

        // The avatar URL is built from the student id and the square size, so every bind asks for
        // an image sized to the baby_icon dimension.
        ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, data.getStudent_id()), mViewHolder.head,
                ImageUtils.optionHead);

        // Clearing first stops a recycled row from keeping another student's punch views.
        mViewHolder.layout.removeAllViews();
        if (data.getPunchlogs() != null && data.getPunchlogs().size() > 0) {
            ArrayList<PunchLog> punchs = data.getPunchlogs();
            // One inflated item_punch view is added per log, showing the formatted punch time and
            // the puncher.
            for (int i = 0; i < punchs.size(); i++) {
                PunchLog log = punchs.get(i);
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
     * Kept in the row's tag so views are looked up once per inflated row.
     */
    class ViewHolder {
        private ImageView head;
        private TextView name;
        private LinearLayout layout;
        private ImageView check;
        private TextView sub;
    }
}
