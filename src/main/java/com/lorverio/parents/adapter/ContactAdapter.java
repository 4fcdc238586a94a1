/*
 * Lists students with their parents' contacts, grouped under alphabet headers and backed by a
 * ContactManager that supplies the count and the items. A section is the character code of an
 * item's first sort letter. getView asks getSectionForPosition for the row's section, then asks
 * getPositionForSection for the first row of that section, and shows the header letter only when
 * the two match. Each student row rebuilds its list of parent sub-rows, with dial and message
 * buttons, on every bind.
 */
package com.lorverio.parents.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.ContactManager;
import com.lorverio.parents.model.ContactItem;
import com.lorverio.parents.model.SubContactItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	private ContactManager mgr = null;
	private Context mContext;
	private int width;

	public ContactAdapter(Context mContext, ContactManager ma) {
		this.mContext = mContext;
		this.mgr = ma;
		// Avatar side in pixels, taken from the baby_icon dimension and used to request square
		// resized avatars.
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
	}

	@Override
	public int getCount() {
		return	mgr.getCount();

	}

	@Override
	public Object getItem(int position) {
		return mgr.getContactItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ContactItem contactItem = (ContactItem) getItem(position);
		final int size;
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_contact,
					null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.text_name);
			viewHolder.head = (ImageView) view.findViewById(R.id.img_head);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.sublayout = (LinearLayout) view
					.findViewById(R.id.sub_layout);
			view.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) view.getTag();
		}

		if (contactItem != null) {
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(contactItem.sortLetters);
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					CommonParams
							.getResizeStuAvatarString(width, width, contactItem.student_id),
					viewHolder.head, ImageUtils.optionHead);
			viewHolder.tvTitle.setText(contactItem.student_name);
			// 设置子条目
			size = contactItem.getSubContactSize();
			// Sub-rows are cleared first because a recycled row still holds the previous student's
			// parents, and without this they would pile up.
			viewHolder.sublayout.removeAllViews();

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					SubContactItem contactSubItem = contactItem.get(i);
					final String tel = contactSubItem.telephone;
					View view_item = LayoutInflater.from(mContext).inflate(
							R.layout.item_sub_contact, null);
					TextView tView = (TextView) view_item
							.findViewById(R.id.sub_text_name);
					View v_dash = view_item.findViewById(R.id.view_dash);
					// The dashed divider is hidden only under the last sub-row, so with three
					// parents the first two show it.
					if (i == size - 1) {
						v_dash.setVisibility(View.INVISIBLE);
					} else {
						v_dash.setVisibility(View.VISIBLE);
					}
					tView.setText(contactSubItem.parent_name);
					Button btn = (Button) view_item.findViewById(R.id.btn_call);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								// Opens the dialer with the number filled in rather than placing
								// the call. If no app handles the intent, the exception is caught
								// and the tap does nothing.
								Intent phoneIntent = new Intent(
										"android.intent.action.DIAL",
										Uri.parse("tel:" + tel));
								mContext.startActivity(phoneIntent);
							} catch (ActivityNotFoundException ex) {
							}

						}
					});
					Button msgbtn = (Button) view_item.findViewById(R.id.btn_msg);
					msgbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								Intent smsIntent = new Intent(
										"android.intent.action.SENDTO",
										Uri.parse("smsto:" + tel));
								mContext.startActivity(smsIntent);
							} catch (ActivityNotFoundException ex) {
							}

						}
					});
					viewHolder.sublayout.addView(view_item);
				}
			} else {
				// A student with no sub-contacts still gets one row, which shows the not_kaitong
				// text with no divider and no button listeners set.
				View view_item = LayoutInflater.from(mContext).inflate(
						R.layout.item_sub_contact, null);
				TextView tView = (TextView) view_item
						.findViewById(R.id.sub_text_name);
				tView.setText(R.string.not_kaitong);
				View v_dash = view_item.findViewById(R.id.view_dash);
				v_dash.setVisibility(View.INVISIBLE);
				viewHolder.sublayout.addView(view_item);
			}
		} else {
			// With no item at this position the header letter is hidden, and the other views keep
			// whatever they showed before.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		return view;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		LinearLayout sublayout;
		ImageView head;
	}

	// 根据Char Ascii值获取该首字母出现的位置
	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// A linear scan for the first item whose upper-cased first sort letter equals the section
		// code, returning -1 when no item starts with it. For section 'B' (66) and items sorted A,
		// A, B, the result is 2.
		for (int i = 0; i < getCount(); i++) {
			ContactItem contactItem = (ContactItem) getItem(i);
			String sortStr = contactItem.sortLetters;
			// 获取首字母
			char item_char = sortStr.toUpperCase().charAt(0);
			// 返回此Char Ascii值在首字母中出现的位置
			if (item_char == section) {

				return i;
			}
		}

		return -1;
	}

	// 根据position获取该首字母的Char Ascii值
	@Override
	public int getSectionForPosition(int position) {
		ContactItem contactItem = (ContactItem) getItem(position);
		// Returns the first character of sortLetters as an int without changing its case, for
		// example "C" gives 67.
		return contactItem.sortLetters.charAt(0);
	}

	// 设置某条目为A~Z中的一个，否则为#
	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Takes the first non-blank character and upper-cases it: " bob" gives "B", while a digit
		// or any character outside A to Z gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
