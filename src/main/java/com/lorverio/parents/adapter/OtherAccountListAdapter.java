/*
 * Binds each OtherAccountInfo to a row showing its name, account number and a status label chosen
 * by isActive. The edit, delete, more and status views are tagged with the row position on every
 * bind, so the shared listener can tell which row was clicked. isOpen shows or hides the operation
 * panel and swaps the more button's background. The list is held by reference, and a null list
 * gives zero rows.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.OtherAccountInfo;

import java.util.ArrayList;

/**
 * One row per linked account, with edit, delete and more buttons and the on/off status that share
 * one click listener.
 */
public class OtherAccountListAdapter extends BaseAdapter {

	/**
	 * Kept as a field but reassigned on each getView call, so it only refers to the row being
	 * bound.
	 */
	private ViewHolder mHolder;
	private Context mContext;
	private ArrayList<OtherAccountInfo> mListData;
	private OnClickListener mOnClickListener;

	public OtherAccountListAdapter(Context context,
			ArrayList<OtherAccountInfo> listData,
			OnClickListener onClickListener) {
		mContext = context;
		mListData = listData;
		mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherAccountInfo data = mListData.get(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.account_status_item, null);
			mHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.name_txt);
			mHolder.phoneTxt = (TextView) convertView
					.findViewById(R.id.phone_txt);
			mHolder.edit = (Button) convertView
					.findViewById(R.id.btn_account_edit);
			mHolder.delete = (Button) convertView
					.findViewById(R.id.btn_account_delete);
			// Listeners are attached once per inflated view; the row identity comes from the tags
			// reset on every bind below.
			mHolder.edit.setOnClickListener(mOnClickListener);
			mHolder.delete.setOnClickListener(mOnClickListener);
			mHolder.statuesTxt = (TextView) convertView
					.findViewById(R.id.statues_txt);
			mHolder.statuesTxt.setOnClickListener(mOnClickListener);
			mHolder.more = (Button) convertView.findViewById(R.id.btn_more);
			mHolder.more.setOnClickListener(mOnClickListener);
			mHolder.operate = (LinearLayout) convertView
					.findViewById(R.id.operate_layout);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.nameTxt.setText(data.name);
		mHolder.phoneTxt.setText(String.valueOf(data.account_no));
		// The tags must be set on every bind, because recycled views would otherwise report the
		// position of the row they last showed.
		mHolder.edit.setTag(position);
		mHolder.delete.setTag(position);
		mHolder.more.setTag(position);
		mHolder.statuesTxt.setTag(position);
		boolean active = data.isActive;
		if (active) {
			// One of two fixed labels, chosen by isActive.
			mHolder.statuesTxt.setText("使用中");
		} else {
			mHolder.statuesTxt.setText("已停用");
		}

		// An open row shows its operation panel and the btn_more_f background; a closed row hides
		// the panel and uses btn_more_n.
		if (data.isOpen) {
			mHolder.more.setBackgroundResource(R.drawable.btn_more_f);
			mHolder.operate.setVisibility(View.VISIBLE);
		} else {
			mHolder.more.setBackgroundResource(R.drawable.btn_more_n);
			mHolder.operate.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {

		public TextView nameTxt;
		public TextView phoneTxt;
		private Button edit;
		private Button delete;
		private TextView statuesTxt;
		private Button more;
		private LinearLayout operate;

	}
}
