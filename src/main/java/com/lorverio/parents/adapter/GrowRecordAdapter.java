/*
 * Renders a day-grouped timeline of feed entries from the DataManager singleton's grow list, one
 * recycled row per entry. getView slices each entry's create time by fixed character positions
 * into date, day, month and hour:minute, and compares the date with the previous entry's to decide
 * whether the row opens a new day. It fills a NineGridView with picture paths plus an optional
 * video, sets title and type lines by feed style, and shows a label from the active or sub name.
 * The label's click listener comes from the constructor and learns the row position from the label
 * view's tag.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.view.GrowLineView;
import com.lorverio.parents.view.NineGridView;

import java.util.ArrayList;

public class GrowRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared by every row's label view; when null, no listener is set on the labels.
	 */
	private View.OnClickListener mLabelClickListener;

	class ViewHolder {
		TextView day;
		TextView month;
		TextView title;
		TextView type;
		TextView content;
		TextView time;
		TextView name;
		NineGridView grid;
		GrowLineView growline;
		View subview;
		TextView label;
	}

	public GrowRecordAdapter(Context context,
			View.OnClickListener labelclicklistener) {
		mContext = context;
		mLabelClickListener = labelclicklistener;
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getGrowData().size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Rows are inflated and their views cached only when nothing is recycled; the label
		// listener is attached here once, since a reused row keeps it.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_grow_record, null);
			mViewHolder = new ViewHolder();
			mViewHolder.day = (TextView) view
					.findViewById(R.id.item_grow_record_day);
			mViewHolder.month = (TextView) view
					.findViewById(R.id.item_grow_record_month);
			mViewHolder.title = (TextView) view
					.findViewById(R.id.item_grow_record_title);
			mViewHolder.type = (TextView) view
					.findViewById(R.id.item_grow_record_type);
			mViewHolder.content = (TextView) view
					.findViewById(R.id.item_grow_record_content);
			mViewHolder.grid = (NineGridView) view
					.findViewById(R.id.item_grow_record_grid);
			mViewHolder.name = (TextView) view
					.findViewById(R.id.item_grow_record_name);
			mViewHolder.time = (TextView) view
					.findViewById(R.id.item_grow_record_time);
			mViewHolder.growline = (GrowLineView) view
					.findViewById(R.id.item_grow_record_growline);
			mViewHolder.subview = view.findViewById(R.id.layout_sub_label);
			mViewHolder.label = (TextView) mViewHolder.subview
					.findViewById(R.id.label_center);
			if (mLabelClickListener != null) {
				mViewHolder.subview.setOnClickListener(mLabelClickListener);
			}
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		Feed data = DataManager.getInstance().getGrowData().get(position);
		String time = data.getCreate_time();
		// Create time is read by position: characters 0 to 9 are the date compared with the
		// previous entry, 5 to 6 the month, 8 to 9 the day and 11 to 15 the hour and minute, so
		// the string must hold at least 16 characters.
		String date = time.substring(0, 10);
		String datepre = "";
		// The first row compares against an empty string, so it always opens a new day.
		if (position != 0) {
			datepre = DataManager.getInstance().getGrowData().get(position - 1)
					.getCreate_time().substring(0, 10);
		}
		String day = time.substring(8, 10);
		// A leading zero is dropped: day "07" becomes "7" and month "03" becomes "3", while "10"
		// and "12" stay as they are.
		if (day.startsWith("0")) {
			day = day.substring(1, 2);
		}
		String month = time.substring(5, 7);
		if (month.startsWith("0")) {
			month = month.substring(1, 2);
		}
		String hour = time.substring(11, 16);
		String content = data.getContent();
		if (TextUtils.isEmpty(content)) {
			mViewHolder.content.setVisibility(View.GONE);
		} else {
			mViewHolder.content.setVisibility(View.VISIBLE);
			mViewHolder.content.setText(ExpressionUtil.getExpressionString(
					mContext, content, "f0[0-9]{2}|f10[0-7]"));
		}
		mViewHolder.name.setText(data.getCreator());
		mViewHolder.time.setText(hour);
		mViewHolder.day.setText(day);
		mViewHolder.month.setText(month
				+ mContext.getResources().getString(R.string.month));
		// Grid width in pixels is the screen width minus 14 dp and the text column's width; with
		// screenWidth 1080 and density 3 that is 1080 − 42 − grow_text_width.
		int width = (int) (AppConfig.screenWidth - 14 * AppConfig.density - mContext
				.getResources().getDimension(R.dimen.grow_text_width));
		ArrayList<String> paths = new ArrayList<String>();
		if (!TextUtils.isEmpty(data.getPic_urls())) {
			// Picture URLs are comma-separated and are added to paths in their original order.
			String[] urls = data.getPic_urls().split(",");
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					paths.add(urls[i]);
				}
			}
			mViewHolder.grid.setAdapter(width, paths);
		} else {
			mViewHolder.grid.setAdapter(width, paths);
		}
		if (!TextUtils.isEmpty(data.getVideo_urls())) {
			// The video field is colon-separated: its first part is appended to paths after the
			// pictures and its second part becomes the grid's video path through
			// CommonParams.getVideoString; an empty field clears the video path for reused rows.
			String[] urls = data.getVideo_urls().split(":");
			if (urls.length > 0) {
				paths.add(urls[0]);
			}
			mViewHolder.grid.setVideoPath(CommonParams
					.getVideoString(urls[1]));
		} else {
			mViewHolder.grid.setVideoPath("");
		}
		// This call hands the grid the final list, with the video's first part after all picture
		// paths; any long-click listener is cleared.
		mViewHolder.grid.setAdapter(width, paths);
		mViewHolder.grid.setNeedDownload(true);
		mViewHolder.grid.setOnItemLongClickListener(null);
		// Show entries hide both lines, task entries show only a fixed title, and leave entries
		// show a composed title plus the leave type.
		if (data.getStyle().equals(Constant.TYPE_FEED_SHOW)) {
			mViewHolder.title.setVisibility(View.GONE);
			mViewHolder.type.setVisibility(View.GONE);
		} else if (data.getStyle().equals(Constant.TYPE_FEED_TASK)) {
			mViewHolder.title.setVisibility(View.VISIBLE);
			mViewHolder.type.setVisibility(View.GONE);
			mViewHolder.title.setText(R.string.submit_babytask);
		} else if (data.getStyle().equals(Constant.TYPE_FEED_LEAVE)) {
			mViewHolder.title.setVisibility(View.VISIBLE);
			mViewHolder.type.setVisibility(View.VISIBLE);
			String leavedate = data.getLeave_date();
			leavedate = Utils.getSimpleTime2(leavedate);
			String leaveperoid = "";
			int peroid = data.getLeave_period();
			// The period adds its word after the formatted leave date; any other period value adds
			// an empty word.
			if (peroid == Constant.TYPE_PERIOD_ALL) {
				leaveperoid = mContext.getResources().getString(
						R.string.leave_allday);
			} else if (peroid == Constant.TYPE_PERIOD_MORNING) {
				leaveperoid = mContext.getResources().getString(
						R.string.leave_morning);
			} else if (peroid == Constant.TYPE_PERIOD_AFTERNOON) {
				leaveperoid = mContext.getResources().getString(
						R.string.leave_afternoon);
			}
			mViewHolder.title.setText(mContext.getResources().getString(
					R.string.submit_leave)
					+ " " + leavedate + " " + leaveperoid);
			// Only TYPE_LEAVE_SICK gets the sick-leave label; any other leave type gets the other
			// label.
			if (data.getLeave_type().equals(Constant.TYPE_LEAVE_SICK)) {
				mViewHolder.type.setText(R.string.leave_bingjia);
			} else {
				mViewHolder.type.setText(R.string.leave_shijia);
			}
		}
		// Only the first entry of a day shows the date and the timeline circle
		if (date.equals(datepre)) {
			// INVISIBLE rather than GONE keeps the date column's space on later rows of the same
			// day.
			mViewHolder.day.setVisibility(View.INVISIBLE);
			mViewHolder.month.setVisibility(View.INVISIBLE);
			mViewHolder.growline.setCircle(false);
		} else {
			mViewHolder.day.setVisibility(View.VISIBLE);
			mViewHolder.month.setVisibility(View.VISIBLE);
			mViewHolder.growline.setCircle(true);
		}
		String sub = data.getSub_name();
		String active = data.getActive_name();
		// The active name wins over the sub name; the label row is hidden only when both are
		// empty.
		if (TextUtils.isEmpty(active)) {
			if (TextUtils.isEmpty(sub)) {
				mViewHolder.subview.setVisibility(View.GONE);
			} else {
				mViewHolder.subview.setVisibility(View.VISIBLE);
				mViewHolder.label.setText(sub);
			}
		} else {
			mViewHolder.subview.setVisibility(View.VISIBLE);
			mViewHolder.label.setText(active);
		}
		// The row position is stored on the label view so the one shared listener can tell which
		// entry was clicked.
		mViewHolder.subview.setTag(position);
		return view;
	}

}
