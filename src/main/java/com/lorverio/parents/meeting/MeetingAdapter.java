/*
 * Renders each Conference in the list it was given as a row showing its name and a colored status
 * label. The list is held by reference, so the owner's changes appear after notifyDataSetChanged.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorverio.parents.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.meeting.model.ConferConstants;
import com.lorverio.parents.meeting.model.Conference;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {

	private List<Conference> mList;
	private Context mContext;

	public MeetingAdapter(Context context, List<Conference> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so callers read entries from the list itself,
		// as MeetingActivity does by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A row is inflated only when no recycled view is offered; the holder caches both
		// TextViews so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_meeting, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.item_meeting_name);
			mViewHolder.status = (TextView) convertView
					.findViewById(R.id.item_meeting_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Conference confer = mList.get(position);
		mViewHolder.name.setText(confer.getName());
		int status = confer.getStatus();
		// Not-started and ended share the message color, and running uses red. Any other status
		// sets nothing, so the row keeps the text and color it already had.
		if (status == ConferConstants.STATUS_NO_START) {
			mViewHolder.status.setText(R.string.meeting_status_no_start);
			mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.textcolor_msg));
		} else if (status == ConferConstants.STATUS_HAS_START) {
			mViewHolder.status.setText(R.string.meeting_status_has_start);
			mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.main_red));
		} else if (status == ConferConstants.STATUS_HAS_END) {
			mViewHolder.status.setText(R.string.meeting_status_has_end);
			mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.textcolor_msg));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView status;
	}
}
