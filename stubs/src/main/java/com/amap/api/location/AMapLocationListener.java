package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the location SDK's AMapLocationListener (com.amap.api.location, old API), written for
 * this project: receives each fix as an AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
