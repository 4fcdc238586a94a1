/*
 * Lists the shared attendance data for taking the roll, one row per student. Each row has a
 * CheckView set from the student's status, a memo line and an avatar. Clicks and check changes are
 * handled outside: the constructor's listeners are attached to the row views. Each view's tag
 * holds the row position, so one listener can find the student it was fired for in DataManager's
 * list. Passing null for either click listener leaves that view without a handler.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.view.CheckView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttendanceTCheckAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read on every bind, so a listener swapped through setOnCheckChangedListener reaches a row
     * only when getView next runs for it.
     */
    private CheckView.OnCheckChangedListener mOnCheckedChangeListener;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnHistoryClickListener;
    private int width;

    public AttendanceTCheckAdapter(Context context, CheckView.OnCheckChangedListener onCheckedChangeListener, View.OnClickListener onClickListener, View.OnClickListener onhistoryClickListener) {
        mContext = context;
        mOnCheckedChangeListener = onCheckedChangeListener;
        mOnClickListener = onClickListener;
        mOnHistoryClickListener = onhistoryClickListener;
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
            convertview = View.inflate(mContext, R.layout.item_attendance_t_check, null);
            mViewHolder = new ViewHolder();
            mViewHolder.head = (ImageView) convertview.findViewById(R.id.item_attendance_t_check_img);
            mViewHolder.name = (TextView) convertview.findViewById(R.id.item_attendance_t_check_name);
            mViewHolder.mCheckView = (CheckView) convertview.findViewById(R.id.item_attendance_t_check_view);
            mViewHolder.sub = (TextView) convertview.findViewById(R.id.item_attendance_t_check_sub);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        AttendanceData data = DataManager.getInstance().getAttendanceData().get(position);
        mViewHolder.name.setText(data.getStudent());
        int status = data.getStatus();
        // The tag tells the check listener which row changed. It is reset on every bind because a
        // recycled CheckView may still carry another row's position.
        mViewHolder.mCheckView.setTag(position);
        mViewHolder.mCheckView.setChecked(status);
        mViewHolder.mCheckView.setOnCheckChangedListener(mOnCheckedChangeListener);
        String memo = data.getMemo();
        // An empty or null memo is replaced by the checkroll_des text, so the line is never blank.
        if (TextUtils.isEmpty(memo)) {
            memo = mContext.getString(R.string.checkroll_des);
        }
        mViewHolder.sub.setText(memo);
        // The memo line's tag also holds the position, for the shared click listener.
        mViewHolder.sub.setTag(position);
        if (mOnClickListener != null) {
            mViewHolder.sub.setOnClickListener(mOnClickListener);
        }
        if (mOnHistoryClickListener != null) {
            // The avatar is clickable only when a history listener was given; its tag then holds
            // the row position.
            mViewHolder.head.setTag(position);
            mViewHolder.head.setOnClickListener(mOnHistoryClickListener);
        }
        ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, data.getStudent_id()), mViewHolder.head,
                ImageUtils.optionHead);
        return convertview;
    }

    /**
     * Changes only the stored field; rows already on screen keep the old listener until they are
     * bound again.
     */
    public void setOnCheckChangedListener(CheckView.OnCheckChangedListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    class ViewHolder {
        private ImageView head;
        private TextView name;
        private CheckView mCheckView;
        private TextView sub;
    }
}
