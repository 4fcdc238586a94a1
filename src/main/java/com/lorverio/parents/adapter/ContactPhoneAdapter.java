/*
 * Lists name and number pairs from the DataManager singleton's contact phone data. It reads the
 * shared list on each count and bind, so the rows track its current contents. Rows are inflated
 * once and reused through a holder stored in the view's tag.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Contact;

public class ContactPhoneAdapter extends BaseAdapter {

	private Context mContext;

	public ContactPhoneAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getContactPhoneData().size();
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
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_contacts_phone, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_contact_phone_name);
			mViewHolder.number = (TextView) convertview
					.findViewById(R.id.item_contact_phone_number);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		// Both fields are set on every bind, overwriting what a recycled row showed for its
		// earlier position.
		Contact c = DataManager.getInstance().getContactPhoneData()
				.get(position);
		mViewHolder.name.setText(c.getName());
		mViewHolder.number.setText(c.getNumber());
		return convertview;
	}

	class ViewHolder {
		TextView name;
		TextView number;
	}
}
