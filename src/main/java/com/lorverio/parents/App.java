/*
 * Fills AppConfig's static fields with package and device values once, when the process starts and
 * before any activity runs, then sets up the shared ImageLoader with its default configuration.
 */
package com.lorverio.parents;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * Where Android starts the app: sets once the device values that AppConfig holds and the code
 * reads, and the image loader that the screens use.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.packageName = getPackageName();
		// If the package lookup throws, version keeps whatever AppConfig already held and startup
		// goes on.
		try {
			AppConfig.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppConfig.uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AppConfig.language = Locale.getDefault().getLanguage();
		AppConfig.osVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		AppConfig.density = dm.density;
		// Masks out the screen size bucket: true for LARGE and XLARGE layouts, false for SMALL,
		// NORMAL or UNDEFINED.
		AppConfig.isPad = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
