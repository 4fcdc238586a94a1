/*
 * Lists accounts, each row showing the account's name and an avatar. The avatar URL is built from
 * the account id at a square size taken from the baby_icon_review dimension. Rows are recycled
 * through a ViewHolder that caches the two views.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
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

import java.util.ArrayList;

public class PopupAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Account> mList;
	private int width;

	public PopupAdapter(Context context, ArrayList<Account> operation) {
		mContext = context;
		mList = operation;
		// The dimension is converted to pixels and truncated to an int, then used as both the
		// width and the height of the avatar request.
		width = (int) mContext.getResources().getDimension(
				R.dimen.baby_icon_review);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			// The view is inflated with no parent; the holder saves repeated lookups when the view
			// is reused.
			view = View.inflate(mContext, R.layout.popup_item, null);
			mViewHolder.head = (ImageView) view.findViewById(R.id.popup_head);
			mViewHolder.name = (TextView) view.findViewById(R.id.popup_name);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		Account account = mList.get(position);
		mViewHolder.name.setText(account.getName());
		// The image is requested on every bind, including for recycled rows, so each row shows its
		// own account's avatar.
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeAvatarString(width, width, account.getId()), mViewHolder.head, ImageUtils.optionHead);
		return view;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
	}
}
