/*
 * Shows a list of punch logs as a grid two entries wide. Each list row holds the log at index
 * 2·position on the left and the log at 2·position+1 on the right. The constructor fixes the
 * portrait width once from the screen width, and getCount rounds the log count up to whole rows.
 * getView then fills a newly inflated or recycled row through its ViewHolder. Only the last row
 * can be half full; there the right half is hidden rather than removed.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.model.PunchLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttendanceHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount and getView read this list directly, so the rows change only when the adapter is
     * told its data changed.
     */
    private ArrayList<PunchLog> mList;
    private int width;

    public AttendanceHistoryAdapter(Context context, ArrayList<PunchLog> list) {
        mContext = context;
        mList = list;
        // Screen width minus a small margin on each side, split into four. For a 1080 px screen
        // and a 20 px margin this gives (1080 − 40) / 4 = 260 px.
        width = (int) ((AppConfig.screenWidth - 2 * mContext.getResources().getDimension(R.dimen.small_margin)) / 4);
    }

    @Override
    public int getCount() {
        // Rows needed at two logs per row, rounding up: 5 logs give 2 + 1 = 3 rows, 4 logs give 2,
        // and an empty list gives 0.
        return mList.size() / 2 + (mList.size() % 2 == 0 ? 0 : 1);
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
            convertview = View.inflate(mContext, R.layout.item_attendance_history, null);
            mViewHolder = new ViewHolder();
            mViewHolder.layoutleft = (LinearLayout) convertview.findViewById(R.id.item_attendance_history_layout_left);
            mViewHolder.layoutright = (LinearLayout) convertview.findViewById(R.id.item_attendance_history_layout_right);
            mViewHolder.headleft = (ImageView) convertview.findViewById(R.id.item_attendance_history_img_left);
            mViewHolder.headright = (ImageView) convertview.findViewById(R.id.item_attendance_history_img_right);
            mViewHolder.nameleft = (TextView) convertview.findViewById(R.id.item_attendance_history_name_left);
            mViewHolder.nameright = (TextView) convertview.findViewById(R.id.item_attendance_history_name_right);
            mViewHolder.timeleft = (TextView) convertview.findViewById(R.id.item_attendance_history_time_left);
            mViewHolder.timeright = (TextView) convertview.findViewById(R.id.item_attendance_history_time_right);

            //计算图片大小
            mViewHolder.headleft.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(width / 1.3f)));
            // Height is width divided by 1.3, so a 260 px wide image is 200 px tall. This runs
            // only on inflation because recycled rows keep these params.
            mViewHolder.headright.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(width / 1.3f)));

            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        // The last row is the only one that can lack a right-hand log; every earlier row has both
        // indices inside the list.
        if (position == (getCount() - 1)) {
            PunchLog logleft = mList.get(position * 2);
            mViewHolder.layoutleft.setVisibility(View.VISIBLE);
            mViewHolder.nameleft.setText(logleft.getPuncher());
            mViewHolder.timeleft.setText(Utils.getSimpleTime4(logleft.getPunched_at()));
            // A log without a URL skips the image load, and the ImageView keeps what it already
            // shows.
            if (!TextUtils.isEmpty(logleft.getUrl())) {
                ImageLoader.getInstance().displayImage(logleft.getUrl(), mViewHolder.headleft, ImageUtils.optionHead);
            }

            // With 5 logs the last row is position 2. Its left log is index 4, and 2·2+1 = 5
            // equals the size, so the right half is set INVISIBLE, which keeps its space in the
            // layout.
            if ((position * 2 + 1) == mList.size()) {
                mViewHolder.layoutright.setVisibility(View.INVISIBLE);
            } else {
                PunchLog logright = mList.get(position * 2 + 1);
                mViewHolder.layoutright.setVisibility(View.VISIBLE);
                mViewHolder.nameright.setText(logright.getPuncher());
                mViewHolder.timeright.setText(Utils.getSimpleTime4(logright.getPunched_at()));
                if (!TextUtils.isEmpty(logright.getUrl())) {
                    ImageLoader.getInstance().displayImage(logright.getUrl(), mViewHolder.headright, ImageUtils.optionHead);
                }
            }

        } else {
            // Rows before the last always have both indices in range, so no bounds check is made
            // here.
            PunchLog logleft = mList.get(position * 2);
            mViewHolder.layoutleft.setVisibility(View.VISIBLE);
            mViewHolder.nameleft.setText(logleft.getPuncher());
            mViewHolder.timeleft.setText(Utils.getSimpleTime4(logleft.getPunched_at()));
            if (!TextUtils.isEmpty(logleft.getUrl())) {
                ImageLoader.getInstance().displayImage(logleft.getUrl(), mViewHolder.headleft, ImageUtils.optionHead);
            }

            PunchLog logright = mList.get(position * 2 + 1);
            mViewHolder.layoutright.setVisibility(View.VISIBLE);
            mViewHolder.nameright.setText(logright.getPuncher());
            mViewHolder.timeright.setText(Utils.getSimpleTime4(logright.getPunched_at()));
            if (!TextUtils.isEmpty(logright.getUrl())) {
                ImageLoader.getInstance().displayImage(logright.getUrl(), mViewHolder.headright, ImageUtils.optionHead);
            }
        }

        return convertview;
    }

    /**
     * Stored as the row's tag, so findViewById runs once per inflated row and not on every bind.
     */
    class ViewHolder {
        private LinearLayout layoutleft;
        private LinearLayout layoutright;
        private ImageView headleft;
        private TextView nameleft;
        private TextView timeleft;
        private ImageView headright;
        private TextView nameright;
        private TextView timeright;
    }
}
