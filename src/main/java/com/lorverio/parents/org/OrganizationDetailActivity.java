/*
 * Shows one organization passed as an intent extra: name, address, phone, description, a map
 * marker at its coordinates and a banner image. Everything is set up once in onCreate from that
 * Organization. The lifecycle overrides only forward events to the MapView, which needs them to
 * draw and release the map.
 */
package com.lorverio.parents.org;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.org.data.Organization;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrganizationDetailActivity extends BaseActivity {

	private Organization org;
	
	private MapView mapView;
	private AMap aMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Organization arrives in the intent extras under "org", as LessonListActivity puts
		// it; onCreate reads every field from it.
		org = (Organization) getIntent().getExtras().get("org");
		
		setContentView(R.layout.activity_organization_detail);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_org_detail);
		mTitleView.setTitle(R.string.menu_org_detail);
		mTitleView.setBackButton(mBackListener);
		
		TextView name = (TextView) findViewById(R.id.org_detail_name);
		name.setText(org.getName());
		
		TextView address = (TextView) findViewById(R.id.org_detail_address);
		address.setText(getResources().getString(R.string.address)+ org.getAddress());
		
		TextView phone = (TextView) findViewById(R.id.org_detail_phone);
		phone.setText(getResources().getString(R.string.call)+ org.getPhone());
		
		TextView content = (TextView) findViewById(R.id.org_detail_content);
		content.setText(org.getContent());
		
		mapView = (MapView) findViewById(R.id.org_detail_mapview);
		// The MapView must receive onCreate with the saved state before getMap is called below.
		mapView.onCreate(savedInstanceState);
		
		// A blank latitude or longitude leaves the map without a marker.
		if (aMap == null && !TextUtils.isEmpty(org.getLatitude()) && !TextUtils.isEmpty(org.getLongitude())) {
			aMap = mapView.getMap();
			// Coordinates are parsed from strings; the check above only rules out empty ones.
			LatLng latlng = new LatLng(Double.parseDouble(org.getLatitude()), Double.parseDouble(org.getLongitude()));
			aMap.addMarker(new MarkerOptions()
			.anchor(0.5f, 0.5f)
			.position(latlng)
			.draggable(false));
			LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
			// Single-point bounds centre the camera on the marker with 20 pixels of padding, and
			// the next move sets zoom 18.5 instead.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18.5f));
		}
		
		ImageView iv = (ImageView) findViewById(R.id.org_detail_img);
		// The bundled icon shows until the remote image loads, and stays if the organization has
		// no URL.
		iv.setImageResource(R.drawable.org_icon);
		int width = AppConfig.screenWidth;
		// Height is 0.625 of the screen width, so 1080 pixels wide gives 675 high; both sizes are
		// passed when building the image URL.
		int height = (int) (width * 0.625);
		iv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		String url = org.getUrl();
		if (!TextUtils.isEmpty(url)) {
			// The URL field may hold several addresses separated by commas; only the first is
			// displayed.
			String[] urls = url.split(",");
			if (urls.length > 0) {
				ImageLoader.getInstance().displayImage(
						CommonParams.getResizeMediaString(width, height,
								urls[0], "!course.banner"), iv,
						ImageUtils.optionAlbum);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
