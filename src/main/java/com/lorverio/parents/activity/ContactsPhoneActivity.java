/*
 * Lets the user pick a phone contact and hands the choice back through the int extra "position".
 * The extra holds the clicked row, or -1 when the user picks direct input or no contacts exist. If
 * DataManager's shared contact list is empty, a background thread fills it. It reads the phone
 * book, then the SIM when one is present, gives each entry an uppercase initial or "#" as its sort
 * key, and sorts the list. The thread then sends Handler message 0 to finish on the UI thread. If
 * the shared list is already filled, the list is shown at once with no reading.
 */
package com.lorverio.parents.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ContactPhoneAdapter;
import com.lorverio.parents.common.CharacterParser;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Contact;
import com.lorverio.parents.view.TitleView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ContactsPhoneActivity extends BaseActivity {

	private ListView mListView;
	private ContactPhoneAdapter mAdapter;

	/**
	 * "Direct input" still returns RESULT_OK, so callers must check for position -1 to tell that
	 * no contact was chosen.
	 */
	private View.OnClickListener mCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.putExtra("position", -1);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	/**
	 * This Handler is created while the activity is being constructed, so handleMessage runs on
	 * the main thread and can touch views. Only message 0, sent after reading finishes, is acted
	 * on. If reading found nothing, the activity finishes with -1 instead of showing an empty
	 * list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mProgress.setVisibility(View.GONE);
				if (DataManager.getInstance().getContactPhoneData().size() == 0) {
					Intent mIntent = new Intent();
					mIntent.putExtra("position", -1);
					setResult(RESULT_OK, mIntent);
					finish();
				} else {
					mListView.setAdapter(mAdapter);
				}
			}
		};
	};

	/**
	 * Equal keys compare as 0. "@" sorts before every other key and "#" after every other key. Any
	 * other keys use plain string order. For example, ("B", "#") returns -1, so B comes first, and
	 * ("#", "A") returns 1, so A comes first.
	 */
	private class PinyinComparator implements Comparator<Contact> {

		@Override
		public int compare(Contact o1, Contact o2) {
			if (o1.getSortKey().equals(o2.getSortKey())) {
				return 0;
			} else if (o1.getSortKey().equals("@") || o2.getSortKey().equals("#")) {
				return -1;
			} else if (o1.getSortKey().equals("#") || o2.getSortKey().equals("@")) {
				return 1;
			} else {
				return o1.getSortKey().compareTo(o2.getSortKey());
			}
		}
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_phone);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_contacts_phone);
		mTitleView.setTitle(R.string.choose_contact);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.direct_input), 0, mCancelListener);
		mProgress = findViewById(R.id.progress_contacts_phone);
		mListView = (ListView) findViewById(R.id.listview_contacts_phone);
		mAdapter = new ContactPhoneAdapter(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The contact list lives in a DataManager singleton, so it is shared across launches and
		// is read only when it is empty.
		if (DataManager.getInstance().getContactPhoneData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			ReadContactThread mThread = new ReadContactThread();
			mThread.start();
		} else {
			mListView.setAdapter(mAdapter);
		}
	};

	/**
	 * Message 0 is sent even when readContacts hit an exception, so the progress view is always
	 * hidden afterwards.
	 */
	private class ReadContactThread extends Thread {
		public void run() {
			super.run();
			readContacts();
			mHandler.sendEmptyMessage(0);
		}
	}

	private void readContacts() {
		try {

			ContentResolver resolver = getContentResolver();
			Cursor mCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

			if (mCursor != null) {
				while (mCursor.moveToNext()) {

					Contact mContact = new Contact();
					// The stored name and number go through replaceBlank. The sort key below is
					// built from the display name as read from the cursor.
					mContact.setName(Utils.replaceBlank(mCursor.getString(PHONES_DISPLAY_NAME_INDEX)));
					mContact.setNumber(Utils.replaceBlank(mCursor.getString(PHONES_NUMBER_INDEX)));

					String pinyin = CharacterParser.getInstance().getSelling(mCursor.getString(PHONES_DISPLAY_NAME_INDEX));
					String sortString;

					// An empty spelling gives "#". Otherwise the first character is uppercased and
					// kept only if it is A–Z. For example, "zhang" gives "Z" and "1abc" gives "#",
					// which the comparator places last.
					if (pinyin.length() == 0) {
						sortString = "#";
					} else {
						sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
						if (sortString.matches("[A-Z]")) {
							sortString = sortString.toUpperCase(Locale.getDefault());
						} else {
							sortString = "#";
						}
					}
					mContact.setSortKey(sortString);
					DataManager.getInstance().addContactPhoneData(mContact);
				}
				mCursor.close();
			}
			// Also read the SIM card's contacts when a SIM is present
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
				Uri uri = Uri.parse("content://icc/adn");
				// The same projection is reused, so PHONES_DISPLAY_NAME_INDEX and
				// PHONES_NUMBER_INDEX still match these columns.
				mCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						Contact mContact = new Contact();
						mContact.setName(Utils.replaceBlank(mCursor.getString(PHONES_DISPLAY_NAME_INDEX)));
						mContact.setNumber(Utils.replaceBlank(mCursor.getString(PHONES_NUMBER_INDEX)));

						String pinyin = CharacterParser.getInstance().getSelling(mCursor.getString(PHONES_DISPLAY_NAME_INDEX));
						String sortString;
						if (pinyin.length() == 0) {
							sortString = "#";
						} else {
							sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
							if (sortString.matches("[A-Z]")) {
								sortString = sortString.toUpperCase(Locale.getDefault());
							} else {
								sortString = "#";
							}
						}
						mContact.setSortKey(sortString);
						DataManager.getInstance().addContactPhoneData(mContact);
					}
					mCursor.close();
				}
			}
			// Sorting runs once, after both sources are added, so SIM and phone-book entries are
			// interleaved by sort key in the shared list.
			Collections.sort(DataManager.getInstance().getContactPhoneData(), new PinyinComparator());
		} catch (Exception e) {
		}
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Returns the clicked row's position, which is always 0 or more and so cannot be mistaken for
	 * the -1 "no contact" value.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> mAdapter, View arg1, int mPosition, long arg3) {
			Intent mIntent = new Intent();
			mIntent.putExtra("position", mPosition);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	/**
	 * The column order here sets the two index constants below, so reordering it means changing
	 * both indexes.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
}
