/*
 * Lists accounts supplied by the caller. Each row shows a letter header, an avatar, the name, the
 * login age in days, the version state and a friend count. Headers group rows only when the list
 * is ordered by sort letter, since each row compares its letter with the previous row's. The
 * message and phone icons share listeners supplied by the caller and carry the row position as
 * their tag. getDays turns the login time string into whole days elapsed.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.Account;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BabyParentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Account> mAccount;
	private View.OnClickListener mCall;
	private View.OnClickListener mMsg;
	/**
	 * Avatar edge in pixels, read from a dimension resource and passed as both width and height
	 * when the avatar URL is built.
	 */
	private int width;

	public BabyParentAdapter(Context context, ArrayList<Account> account, View.OnClickListener msg, View.OnClickListener call) {
		mContext = context;
		mAccount = account;
		mMsg = msg;
		mCall = call;
		width = (int) mContext.getResources().getDimension(R.dimen.main_icon_parent_len);
	}

	@Override
	public int getCount() {
		return mAccount.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baby_parent, null);
			mViewHolder = new ViewHolder();
			mViewHolder.letter = (TextView) convertView.findViewById(R.id.item_baby_parent_letter);
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_baby_parent_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_baby_parent_name);
			mViewHolder.msg = (ImageView) convertView.findViewById(R.id.item_baby_parent_msg);
			mViewHolder.phone = (ImageView) convertView.findViewById(R.id.item_baby_parent_phone);
			mViewHolder.login = (TextView) convertView.findViewById(R.id.item_baby_parent_login);
			mViewHolder.version = (TextView) convertView.findViewById(R.id.item_baby_parent_version);
			mViewHolder.friends = (TextView) convertView.findViewById(R.id.item_baby_parent_friends);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Account account = mAccount.get(position);
		
		// the letter header is shown only for the first entry of each letter
		boolean visible = true;
		String current_text = "";
		// Position 0 has no predecessor, so it always shows its header. For letters A, A, B,
		// headers appear on rows 0 and 2.
		if (position > 0) {
			String last_text = mAccount.get(position - 1).getSortLetter();
			current_text = account.getSortLetter();
			if (last_text.equals(current_text)) {
				visible = false;
			}
		} else {
			current_text = account.getSortLetter();
		}
		if (visible) {
			mViewHolder.letter.setVisibility(View.VISIBLE);
			mViewHolder.letter.setText(current_text);
		} else {
			mViewHolder.letter.setVisibility(View.GONE);
		}
		mViewHolder.name.setText(account.getName());
		String login = account.getLogintime();
		// A null or empty login time shows the has_not_login string in red instead of a day count.
		if (TextUtils.isEmpty(login)) {
			mViewHolder.login.setText(R.string.has_not_login);
			mViewHolder.login.setTextColor(mContext.getResources().getColor(R.color.textcolor_red));
		} else {
			int time = getDays(login);
			// Zero days covers a login less than 24 hours ago and also a time that failed to
			// parse, and it uses its own string instead of a number.
			if (time == 0) {
				mViewHolder.login.setText(mContext.getResources().getString(R.string.before_day_login_zero));
			} else {
				mViewHolder.login.setText(time + mContext.getResources().getString(R.string.before_day_login));
			}
			mViewHolder.login.setTextColor(mContext.getResources().getColor(R.color.textcolor_msg));
		}
		int version = account.getVersion();
		// Version 0 shows the old_version string in red; any other value shows new_version.
		if (version == 0) {
			mViewHolder.version.setText(R.string.old_version);
			mViewHolder.version.setTextColor(mContext.getResources().getColor(R.color.textcolor_red));
		} else {
			mViewHolder.version.setText(R.string.new_version);
			mViewHolder.version.setTextColor(mContext.getResources().getColor(R.color.textcolor_msg));
		}

		int size = account.getCount();
		mViewHolder.friends.setVisibility(View.VISIBLE);
		mViewHolder.friends.setText(size + mContext.getResources().getString(R.string.friend_parents));

		// The avatar URL comes from CommonParams, built from the square width and the account id.
		ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(width, width, account.getId()), mViewHolder.img, ImageUtils.optionHead);

		// A null listener skips both the listener and the tag for that icon.
		if (mMsg != null) {
			mViewHolder.msg.setOnClickListener(mMsg);
			mViewHolder.msg.setTag(position);
		}
		if (mCall != null) {
			mViewHolder.phone.setOnClickListener(mCall);
			mViewHolder.phone.setTag(position);
		}

		return convertView;
	}

	/**
	 * Parses time with the pattern yyyy-MM-dd hh:mm:ss and returns the whole days from it to now,
	 * truncated toward zero. For example, 36 hours elapsed is 129600000 / 86400000 = 1. A string
	 * that fails to parse is logged and gives 0. A time 36 hours in the future gives -1.
	 */
	private int getDays(String time) {
		int days = 0;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = null;
		try {
			date = myFormatter.parse(time);
			long l = System.currentTimeMillis() - date.getTime();
			days = (int)(l / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * Caches the row's text and image views so a recycled view skips the lookups.
	 */
	class ViewHolder {
		TextView letter,name,login,version,friends;
		ImageView img,msg,phone;
	}
}
