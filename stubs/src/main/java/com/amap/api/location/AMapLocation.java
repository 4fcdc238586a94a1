package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's AMapLocation (com.amap.api.location, old API), written for this
 * project: a fix from Android's own location service, with its latitude, longitude and extras
 * (an address text, if the fix carries one, under "desc").
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
