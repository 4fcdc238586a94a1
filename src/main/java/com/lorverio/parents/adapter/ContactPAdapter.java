/*
 * Lists the accounts held as contact data in the DataManager singleton, each row showing an
 * avatar, a name and a phone number with call and message buttons. Rows are reused through a
 * holder kept in the view's tag. Every bind reads the account at that position from the shared
 * list, loads its resized avatar and rebinds both buttons to that account's number.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactPAdapter extends BaseAdapter {
	private Context mContext;
	private int width;

	public ContactPAdapter(Context context) {
		mContext = context;
		// Avatar side in pixels from the baby_icon dimension, used as both the width and the
		// height of the resized avatar request.
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getContactData().size();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertview == null) {
			mViewHolder = new ViewHolder();
			convertview = View.inflate(mContext, R.layout.item_contact_p, null);
			mViewHolder.iv = (ImageView) convertview
					.findViewById(R.id.item_contact_p_head);
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_contact_p_name);
			mViewHolder.phone = (TextView) convertview
					.findViewById(R.id.item_contact_p_phone);
			mViewHolder.msg = (Button) convertview
					.findViewById(R.id.item_contact_p_msg);
			mViewHolder.call = (Button) convertview
					.findViewById(R.id.item_contact_p_call);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		Account account = DataManager.getInstance().getContactData()
				.get(position);
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeAvatarString(width, width,
						account.getId()), mViewHolder.iv,
				ImageUtils.optionHead);
		mViewHolder.name.setText(account.getName());
		final String phone = account.getPhone();
		mViewHolder.phone.setText(phone);
		// The listeners are replaced on every bind and each captures this row's phone, so a
		// recycled row never dials the number it showed earlier.
		mViewHolder.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the dialer with the number filled in. Any exception, such as no app
					// handling the intent, is caught and the tap does nothing.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
					
					mContext.startActivity(phoneIntent);
				} catch (Exception e) {
				}

			}
		});
		mViewHolder.msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The smsto: URI opens a message composer addressed to the same number, with
					// failures swallowed the same way.
					Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phone));
					mContext.startActivity(smsIntent);
				} catch (Exception e) {
				}

			}
		});
		return convertview;
	}

	class ViewHolder {
		ImageView iv;
		TextView name;
		TextView phone;
		Button msg;
		Button call;
	}
}
