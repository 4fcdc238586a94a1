/*
 * Shows the parent contact list, filled in by one HTTP GET when the view is created. Each returned
 * account gets a sort letter taken from the first pinyin letter of its name, and the list is
 * sorted with AccountComparator. The side bar jumps the list to the first account with the touched
 * letter. The message and call buttons in each row open the SMS app or the dialer for that
 * account's phone number. Tapping a row or the add view opens BabyParentEditActivity; a row tap
 * also passes that account's student_id. mAccount is the one list shared by the adapter and every
 * listener, so it is only changed in place and then followed by notifyDataSetChanged.
 */
package com.lorverio.parents.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.BaseFragment;
import com.lorverio.parents.R;
import com.lorverio.parents.activity.BabyParentEditActivity;
import com.lorverio.parents.adapter.BabyParentAdapter;
import com.lorverio.parents.common.AccountComparator;
import com.lorverio.parents.common.CharacterParser;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家长联系方式
 */
public class FragmentBabyParent extends BaseFragment {
    /**
     * Set in onViewCreated; every listener starts activities through it, so they only work after
     * the view exists.
     */
    private Activity mActivity;
    /**
     * The same instance is handed to BabyParentAdapter, so assigning a new list here would leave
     * the adapter showing the old one.
     */
    private ArrayList<Account> mAccount;
    private BabyParentAdapter mAdapter;
    private ListView mListView;
    private SideBar mSideBar;
    /**
     * Handed to the side bar through setTextView in onViewCreated.
     */
    private TextView mText;
    //添加监护人
    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.startActivity(new Intent(mActivity, BabyParentEditActivity.class));
        }
    };
    /**
     * Registered on the list in onViewCreated. No state is kept from either callback.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
                    int first = absListView.getFirstVisiblePosition();
                    int children = absListView.getChildCount();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        }
    };
    private View.OnClickListener mMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag must hold an Integer that is this row's index in mAccount.
            int pos = (Integer) v.getTag();
            Account account = mAccount.get(pos);
            String tel = account.getPhone();
            Intent intent;
            try {
                // SENDTO with an smsto: URI opens a new message addressed to the phone number. If
                // no app handles it, the exception is caught and the tap does nothing.
                intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"
                        + tel));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    };
    private View.OnClickListener mCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            Account account = mAccount.get(pos);
            String tel = account.getPhone();
            Intent intent;
            try {
                // DIAL only fills the number into the dialer and does not place the call; a
                // missing dialer app is caught the same way as for messages.
                intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + tel));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_baby_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // A fresh list is created each time the view is created, before the adapter below is built
        // on it.
        mAccount = new ArrayList<Account>();
        mProgress = view.findViewById(R.id.progress_contact);
        View addView = view.findViewById(R.id.baby_parent_add);
        addView.setOnClickListener(mAddClickListener);
        mListView = (ListView) view.findViewById(R.id.listview_contact);
        mSideBar = (SideBar) view.findViewById(R.id.list_slide_bar);
        mText = (TextView) view.findViewById(R.id.text_sort);
        mAdapter = new BabyParentAdapter(mActivity, mAccount, mMsgClickListener, mCallClickListener);
        mSideBar.setTextView(mText);
        //设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getAdapterPosition(s);
                // getAdapterPosition returns -1 when no account has this letter, and the list is
                // then left where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent(mActivity, BabyParentEditActivity.class);
                // No header views are added, so the click position is used directly as an index
                // into mAccount.
                intent.putExtra("student_id", mAccount.get(position).getStudentId());
                mActivity.startActivity(intent);
            }
        });
        mListView.setOnScrollListener(onScrollListener);
        mListView.setAdapter(mAdapter);
        // The request id is 0, and onResultOk does not check reqId. Any result this fragment
        // receives is therefore parsed as an account list.
        ConnectionHelper.obtainInstance().httpGet(CommonParams.getTcAccount(), 0, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the first index whose sort letter equals s with a linear scan. Because mAccount is
     * sorted, this is the start of that letter's group. For example, with letters A, A, B the
     * letter "B" gives 2, and "C" gives -1.
     */
    private int getAdapterPosition(String s) {
        int pos = -1;
        for (int i = 0; i < mAccount.size(); i++) {
            if (mAccount.get(i).getSortLetter().equals(s)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onResultOk(JSONObject obj, int reqId) {
        super.onResultOk(obj, reqId);
        AccountComparator pinyinComparator = new AccountComparator();
        JSONArray jsonArray = obj.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj2 = jsonArray.optJSONObject(i);
            Account account = new Account();
            // The opt getters fall back to 0 or an empty string when a key is missing, so an
            // incomplete record still yields an Account.
            account.setId(obj2.optInt("account_id"));
            account.setPhone(obj2.optString("account_no"));
            account.setName(obj2.optString("name"));
            account.setActive(obj2.optInt("is_active"));
            account.setCount(obj2.optInt("total_parents"));
            account.setLogintime(obj2.optString("login_time"));
            account.setVersion(obj2.optInt("is_latest_version"));
            account.setStudentId(obj2.optInt("student_id"));
            String pinyin = CharacterParser.getInstance().getSelling(account.getName());
            // Takes the first pinyin character, e.g. a name whose pinyin starts "zhang" gives "Z".
            // An empty pinyin string gives no letter and falls under "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.getDefault()) : "";
            // Only a single letter from A to Z keeps its own group. A digit, a symbol or an empty
            // string is placed under "#".
            if (sortString.matches("[A-Z]")) {
                account.setSortLetter(sortString.toUpperCase(Locale.getDefault()));
            } else {
                account.setSortLetter("#");
            }
            // Accounts are appended to the existing list, not used to replace it.
            mAccount.add(account);
        }
        // The list is sorted once, after every record has been added, and only then is the adapter
        // told to redraw.
        Collections.sort(mAccount, pinyinComparator);
        mAdapter.notifyDataSetChanged();
    }


}
