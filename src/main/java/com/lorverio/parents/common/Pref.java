/*
 * Thin wrapper over one private SharedPreferences file named parents. Getters return the stored
 * value or the given default, and each save commits one key synchronously.
 */
package com.lorverio.parents.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (login name and password, login state, cookie, head image...), kept
 * in one private preference file.
 */
public class Pref {
	private static final String NAME = "parents";
	private SharedPreferences mPref;

	public Pref(Context context) {
		mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// commit blocks until the write reaches disk and returns whether it succeeded; that result
		// is dropped here.
		mPref.edit().putBoolean(key, value).commit();
	}

	public void saveString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}
}
