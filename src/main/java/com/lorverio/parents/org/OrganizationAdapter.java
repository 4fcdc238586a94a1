/*
 * Adapter for a list of organizations that reads TrainDataManager's organization list on each
 * call, so it holds no data of its own and shows that list whenever it redraws. Each row shows the
 * name. It also shows the straight-line distance in kilometres when a reference point was given
 * through setLatLng and the organization has both coordinates.
 */
package com.lorverio.parents.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lorverio.parents.R;
import com.lorverio.parents.org.data.Organization;
import com.lorverio.parents.org.data.TrainDataManager;

public class OrganizationAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Reference point for distances; while null, every row hides its distance.
	 */
	private LatLng mLatLng;
	
	public OrganizationAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return TrainDataManager.getInstance().getOrgData().size();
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
		ViewHolder mViewHolder;
		// Rows are reused through a ViewHolder kept in the view tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_organization, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_org_name);
			mViewHolder.distance = (TextView) convertView.findViewById(R.id.item_org_distance);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Organization org = TrainDataManager.getInstance().getOrgData().get(position);
		mViewHolder.name.setText(org.getName());
		String lat = org.getLatitude();
		String lng = org.getLongitude();
		if (mLatLng != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			// Metres are truncated to an int, then divided as a float: 1234.7 m becomes 1234 and
			// shows as 1.234km.
			int dis = (int) AMapUtils.calculateLineDistance(mLatLng, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
			float distance = (float) dis/1000;
			mViewHolder.distance.setVisibility(View.VISIBLE);
			mViewHolder.distance.setText(distance+"km");
		} else {
			mViewHolder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView distance;
	}
	
	public void setLatLng(LatLng latlng) {
		mLatLng = latlng;
	}

}
