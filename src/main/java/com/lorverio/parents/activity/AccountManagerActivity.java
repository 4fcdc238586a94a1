/*
 * Shows the signed-in parent's profile with a list of linked relatives' accounts, and lets the
 * parent manage those accounts or, while a package fee is unpaid, pay it through Alipay. onCreate
 * loads the user from DataManager. initViews then picks which container to show and requests the
 * relative list. Each server reply reaches onResultOk, which dispatches on the request id handed
 * to ConnectionHelper. The field total counts how many more accounts may be activated: it is
 * recomputed when the list is parsed, moved by toggling and deleting, and checked before adding.
 * Payment takes two steps: the app fetches order parameters from the server, then signs them and
 * calls Alipay on a worker thread, whose result returns through mHandler.
 */
package com.lorverio.parents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.OtherAccountListAdapter;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Rsa;
import com.lorverio.parents.common.StringHelper;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.CurrentSchoolChargePeriod;
import com.lorverio.parents.model.OrderItem;
import com.lorverio.parents.model.OtherAccountInfo;
import com.lorverio.parents.model.PayResult;
import com.lorverio.parents.model.User;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerActivity extends BaseActivity {
	private static final String TAG = "AccountManagerActivity";
	
	private ListView mOtherAccountList;
	private ArrayList<OtherAccountInfo> mOtherAccountListInfo;
	private OtherAccountListAdapter mOtherAccountAdapter;
	private RelativeLayout mOtherAccountContainer;
	private RelativeLayout mPayContainer;
	private TextView mTotalFeeTxt;
	
	//获取其他亲友列表
	private int http_get = 1000;
	//切换用户
	private int http_post = 1001;
	//支付
	private int http_pay = 1002;
	//删除亲友
	private int http_delete = 1003;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult: request_contact
	 * for the contact picker and request_dialog for AddAccountDialog.
	 */
	private int request_contact = 1;
	private int request_dialog = 2;
	/**
	 * The delete dialog and the list position it acts on are set in showDeleteDialog and read
	 * again when the delete reply arrives, so deletePos must still point at the same entry then.
	 */
	private Dialog dialog;
	private int deletePos;
	
	private CurrentSchoolChargePeriod mPeriod;
	
	private User mUser;
	/**
	 * Non-null only while a package fee is pending, and the pay button does nothing when it is
	 * null; after the first pay reply it also carries the fields parsed into it.
	 */
	private OrderItem mOrderItem;
	/**
	 * 剩余可激活的账户数
	 */
	int total;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view tag holds the list position. Deactivating frees a slot, while activating
			// needs total above 1, so with total at 1 only the toast is shown and nothing is sent.
			// The local flag and count change before the server answers.
			int pos = (Integer)v.getTag();
			
			OtherAccountInfo info = mOtherAccountListInfo.get(pos);
			int account_id = info.account_id;
			
			if(info.isActive) {
				total = total + 1;
				info.isActive = false;
				switchAccount(account_id);
			}else {
				if(total > 1) {
					total = total - 1;
					info.isActive = true;
					switchAccount(account_id);
				}else {
					Toast.makeText(AccountManagerActivity.this, "添加账户数已达上限，不能再添加账户", Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};

	/**
	 * Created on the main thread, so results posted from the worker thread in requestAlipayPay are
	 * handled on the UI thread; only what 3 is acted on.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:{
				Log.e(TAG, "pay result:" + msg.obj);
				PayResult payResult = new PayResult((String) msg.obj, mOrderItem);
				payResult.parseResult();
				// PayResult parses the raw Alipay string: code 9000 goes to paySuccess, 6001 shows
				// a cancel toast, and any other code shows the failure dialog with the status
				// text.
				if(payResult.getCode().equals("9000")){
					paySuccess();
				}else if (payResult.getCode().equals("6001")) {
					T.showShort(getBaseContext(), "您已取消此次支付");
				}else {
					payFailed(payResult.getResultStatus());
				}
				break;
			}
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Switches back to the account list and sets package status 0 on the shared user, so the next
	 * time this screen is created it no longer sees status 1 and shows the list.
	 */
	private void paySuccess() {
		mPayContainer.setVisibility(View.GONE);
		mOtherAccountContainer.setVisibility(View.VISIBLE);
		mUser.setmPackageStatus(0);
		new AlertDialog.Builder(this).setTitle("支付成功").setMessage("您的订单已支付成功，可以添加5位亲友账号！如有问题，请拨打客户电话咨询：4001234567"
			).setPositiveButton("确定", null).show();

	}
	
	private void payFailed(String failedMsg){
		new AlertDialog.Builder(this).setTitle("支付失败").setMessage("您的订单失败，原因是："
				+ failedMsg + "。如有问题，请拨打客户电话咨询：4001234567"
			).setPositiveButton("确定", null).show();
	}
	
	/**
	 * Rebuilds the list in place because the adapter holds this same ArrayList; a new list object
	 * would leave the adapter on the old one. total is recomputed from the user each time, so
	 * repeated refreshes do not count active relatives twice.
	 */
	private void parseAccountListData(JSONArray array) {
		if(mOtherAccountListInfo != null) {
			mOtherAccountListInfo.clear();
		}
		total = mUser.getmActivableAccountLeft();
		try {
			int len = array.length();
			for(int i = 0; i < len; i ++) {
				OtherAccountInfo itemData = new OtherAccountInfo();
				JSONObject itemObj = array.getJSONObject(i);
				itemData.name = itemObj.optString("name");
				itemData.role = itemObj.optString("role");
				itemData.account_id = itemObj.optInt("account_id");
				itemData.account_no = itemObj.optString("account_no");
				// Here a value of 0 marks the relative active and uses up one slot.
				if(itemObj.optInt("is_active") == 0) {
					itemData.isActive = true;
					total = total - 1;
				}else {
					itemData.isActive = false;
				}
				
				mOtherAccountListInfo.add(itemData);
			}
		} catch (JSONException e) {
		}
		
		mOtherAccountAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setContentView(R.layout.activity_account_manager);
		mUser = DataManager.getInstance().getUser();
		mPeriod = mUser.getmCurrentSchoolChargePeriod();
		//初始化其他亲友列表数据
		mOtherAccountListInfo = new ArrayList<OtherAccountInfo>();
		// The adapter is given mItemClickListener, so row button clicks come back to this activity
		// with the row position in the view tag.
		mOtherAccountAdapter = new OtherAccountListAdapter(this, mOtherAccountListInfo, mItemClickListener);
		total = mUser.getmActivableAccountLeft();
		
		initViews();
	}

	private void initViews() {
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_account);
		mTitleView.setTitle(R.string.account_manager);
		mTitleView.setBackButton(mBackListener);

		mOtherAccountContainer = (RelativeLayout) findViewById(R.id.other_account_container);
		mPayContainer = (RelativeLayout) findViewById(R.id.pay_container);
		
		//状态为0，说明账号正常使用中，其他状态暂不做处理
		if(mUser.getmAccountStatus() == 0) {
			//业务类型  0：无业务类型，1：套餐
			if(mPeriod.getChargeType() == 0) {
				mPayContainer.setVisibility(View.GONE);
				mOtherAccountContainer.setVisibility(View.VISIBLE);
				mOrderItem = null;
			}else { //套餐
				//套餐状态  1：待缴费
				if(mUser.getmPackageStatus() == 1) {//待缴费
				    mPayContainer.setVisibility(View.VISIBLE);
				    mOtherAccountContainer.setVisibility(View.GONE);
				    // The order starts with only the period fee and pay_property 2; the remaining
				    // fields come from the server in parsePayParm.
				    mOrderItem = new OrderItem();
				    mOrderItem.payment_amount = mPeriod.getFee();
				    mOrderItem.pay_property = 2;
				}else { //已缴费
				    mPayContainer.setVisibility(View.GONE);
				    mOtherAccountContainer.setVisibility(View.VISIBLE);
				    mOrderItem = null;
				}
			}
			
			TextView mDeadlineTips = (TextView) findViewById(R.id.deadline_tips);
			// substring(0, 10) keeps the first ten characters of each time string; a shorter
			// string would throw.
			mDeadlineTips.setText("有效期：" + mPeriod.getStartTimeStr().substring(0, 10)
					+ "至" + mPeriod.getEndTimeStr().substring(0, 10));
			mTotalFeeTxt = (TextView) findViewById(R.id.total_fee_txt);
			Button mPayBtn = (Button)findViewById(R.id.btn_pay);
			mPayBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Step one of payment: the request is signed over the account, pay property,
					// amount, period and current date, and the reply arrives in onResultOk as
					// http_pay.
					if(mOrderItem != null){
						String currentDate = StringHelper.getSystemCurrentDate();
						String sign = StringHelper.getSignMsg(mUser.getAccount_id(), mOrderItem.pay_property, 
								mOrderItem.payment_amount, mPeriod.getId(), currentDate);
						Log.e(TAG, "sign:" + sign);
						requestAlipayPayParm(mUser.getAccount_id(), mOrderItem.pay_property, 
								mOrderItem.payment_amount, mPeriod.getId(), currentDate, sign);
					}
				}
			});
			ImageView mQuestionImg = (ImageView) findViewById(R.id.question_img);
			mQuestionImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTipsDialog();
				}
			});
		}else {
			// For any other account status only the pay box is hidden, and mOrderItem and
			// mTotalFeeTxt stay null.
			mPayContainer.setVisibility(View.GONE);
		}
		
		
		ImageView mBabyPhotoView = (ImageView) findViewById(R.id.photo_view);
		TextView mBabyName = (TextView) findViewById(R.id.baby_name);
		mBabyName.setText(mUser.getStudent_name());

		TextView mSchoolClass = (TextView) findViewById(R.id.school_class);
		mSchoolClass.setText(mUser.getSchool_name() + "－" + mUser.getClass_name());

		TextView mUserNameTxt = (TextView) findViewById(R.id.user_name_txt);
		mUserNameTxt.setText(mUser.getName());

		TextView mUserRoleTxt = (TextView) findViewById(R.id.role_txt);
		mUserRoleTxt.setText(mUser.getRole());

		TextView mUserPhoneTxt = (TextView) findViewById(R.id.phone_txt);
		mUserPhoneTxt.setText(mUser.getAccount_no());

		// Both mTotalFeeTxt and mOrderItem are set only in the status-0 branch, so this check also
		// keeps an unfound text view from being used.
		if(mOrderItem != null) {
			mTotalFeeTxt.setText(mOrderItem.payment_amount + "元");
		}

		mOtherAccountList = (ListView) findViewById(R.id.add_account_list);
		mOtherAccountList.setAdapter(mOtherAccountAdapter);

		Button mAddAccountBtn = (Button) findViewById(R.id.add_account_btn);
		mAddAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same limit as activating a row: adding needs total above 1.
				if(total > 1) {
				Intent intent = new Intent(AccountManagerActivity.this, ContactsPhoneActivity.class);
				startActivityForResult(intent, request_contact);
				}else {
					Toast.makeText(AccountManagerActivity.this, "添加账户数已达上限，不能再添加账户", Toast.LENGTH_LONG).show();
				}

			}
		});

	// The relative list is fetched on every creation, and the reply fills it through
	// parseAccountListData.
	requestOtherAccounts();
	int width = (int) getResources().getDimension(
				R.dimen.baby_icon);
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeStuAvatarString(width, width,
						mUser.getStudent_id()), mBabyPhotoView,
				ImageUtils.optionHead);

	}
	
	/**
	 * The dialog is shown before its window content is replaced, and the close button is looked up
	 * on the window after that.
	 */
	private void showTipsDialog() {
	     final AlertDialog dlg = new AlertDialog.Builder(this).create();
	     dlg.show();
	      Window window = dlg.getWindow();
	      window.setContentView(R.layout.tips_dialog);
	      Button bt = (Button) window.findViewById(R.id.tips_btn);
	      bt.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	         dlg.cancel();
	        }
	       });
	     
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request_dialog returns from AddAccountDialog, and the list is refetched only when it
		// reports isAddSuccess. request_contact returns from the contact picker with a position,
		// which is forwarded to AddAccountDialog as a second step.
		if(resultCode == RESULT_OK && requestCode == request_dialog) {
			if(data != null) {	
				boolean isAddSuccess = data.getBooleanExtra("isAddSuccess", false);
				if(isAddSuccess) {
					requestOtherAccounts();
				}
			}
		}else if(resultCode == RESULT_OK && requestCode == request_contact) {
			Intent i = new Intent();
			i.setClass(this, AddAccountDialog.class);
			i.putExtra("position", data.getExtras().getInt("position"));
			startActivityForResult(i, request_dialog);
		}
	}

	
	/**
	 * Fills mOrderItem from the server's data object, then starts the Alipay call; any exception
	 * is only printed, so the user sees no dialog.
	 */
	private void parsePayParm(JSONObject data){
		try {
			mOrderItem.parse(data);
			requestAlipayPay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestAlipayPayParm(int account_id, int pay_property, int fee, int period_id, String timestamp, String sign_msg) {
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getPay(String.valueOf(account_id), String.valueOf(pay_property), 
						String.valueOf(fee), String.valueOf(period_id), timestamp, sign_msg), http_pay,
				mReceiver);
	}

	/**
	 * Step two of payment: the order string is RSA-signed with the key from the server reply, and
	 * the signature is URL-encoded and appended along with the parameters from
	 * StringHelper.getSignRSA. AliPay.pay blocks, so it runs on a new thread and its result is
	 * posted as what 3.
	 */
	private void requestAlipayPay(){
		String info = mOrderItem.getOrderInfo();
		String sign = Rsa.sign(info, mOrderItem.alipay_rsa_private);
		sign = URLEncoder.encode(sign);
		info += "&sign=\"" + sign + "\"&" + StringHelper.getSignRSA();
		final String infoData = info;
		new Thread() {
			@Override
			public void run() {
				super.run();
				AliPay alipay = new AliPay(AccountManagerActivity.this, mHandler);
				String result = alipay.pay(infoData);
				
				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	private void requestOtherAccounts() {
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getAssociatedList(),
				http_get, mReceiver);
	}
	/**
	 * The adapter is refreshed first so the toggled state shows at once. The POST carries only the
	 * account id, and its reply message is shown as a toast.
	 */
	private void switchAccount(int account_id) {
		mOtherAccountAdapter.notifyDataSetChanged();
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("account_ids", String.valueOf(account_id)));
		ConnectionHelper.obtainInstance().httpPost(
				CommonParams.postSwitch(), http_post, mList, "UTF-8", mReceiver);
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		if(reqId == http_pay) {
			parsePayParm(object.optJSONObject("data"));
		}else if(reqId == http_get) {
			parseAccountListData(object.optJSONArray("data"));
		}else if(reqId == http_post){
			T.showShort(getBaseContext(), object.optString("message"));
		}else if(reqId == http_delete) {
			T.showShort(getBaseContext(), object.optString("message"));
			// Removes the entry at deletePos from the dialog; removing an active account frees a
			// slot, so total grows by one.
			OtherAccountInfo removed = mOtherAccountListInfo.remove(deletePos);
			mOtherAccountAdapter.notifyDataSetChanged();
			dialog.dismiss();
			if(removed.isActive) {
				total = total + 1;
			}
		}
	}
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	/**
	 * Handles the per-row buttons. btn_more either closes the tapped row, or opens it and closes
	 * all others. Status clicks reuse mOnClickListener with the same view, so its tag still holds
	 * the position.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		
		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag();
			OtherAccountInfo acc = mOtherAccountListInfo.get(pos);
			switch (v.getId()) {
			case R.id.btn_more:
				boolean isOpen = acc.isOpen;
				if(isOpen) {
					acc.isOpen = false;
				}else {
					acc.isOpen = true;
					for(int i = 0; i < mOtherAccountListInfo.size(); i ++) {
						OtherAccountInfo info = mOtherAccountListInfo.get(i);
						if(i != pos){
							info.isOpen = false;
						}
					}
				}
				mOtherAccountAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_account_edit:
				Intent intent = new Intent(AccountManagerActivity.this, AddAccountDialog.class);
				// Editing passes the account itself and shares request_dialog with adding, so its
				// result goes through the same isAddSuccess check.
				intent.putExtra("account", acc);
				startActivityForResult(intent, request_dialog);
				break;
			case R.id.btn_account_delete:
				deletePos = pos;
				showDeleteDialog();
				break;
			case R.id.statues_txt:
				mOnClickListener.onClick(v);
				break;

			default:
				break;
			}
	
		}
	};
	/**
	 * Confirms or cancels deletion. mode defaults to 1, so if neither radio button is checked the
	 * request is sent with mode 1, and the undelete option sends 0. The dialog stays open until
	 * the delete reply is handled in onResultOk.
	 */
	private View.OnClickListener mDialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			case R.id.btn_sure:
				OtherAccountInfo acc = mOtherAccountListInfo.get(deletePos);
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("account_id", String.valueOf(acc.account_id)));
				int mode = 1;
				int id = group.getCheckedRadioButtonId();
				if(id == R.id.dialog_delete_undelete) {
					mode = 0;
				}else if(id == R.id.dialog_delete_delete){
					mode = 1;
				}
				mList.add(new BasicNameValuePair("mode", String.valueOf(mode)));
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postAccountDelete(), http_delete, mList, "UTF-8", mReceiver);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set by showDeleteDialog and read by mDialogListener to choose the mode.
	 */
	private RadioGroup group;
	/**
	 * Builds a new dialog on each call and replaces the dialog field; the message shows the
	 * account's name and number between the two string resources.
	 */
	private void showDeleteDialog() {
		dialog = new Dialog(AccountManagerActivity.this, R.style.Theme_dialog);
		View view = View.inflate(AccountManagerActivity.this, R.layout.dialog_delete_account, null);
		group = (RadioGroup) view.findViewById(R.id.dialog_delete_radiogroup);
		TextView tv = (TextView) view.findViewById(R.id.dialog_delete_msg);
		OtherAccountInfo acc = mOtherAccountListInfo.get(deletePos);
		tv.setText(getResources().getString(R.string.sure_delete_pre) + (acc.name) 
				+ "(" + acc.account_no + ")" + getResources().getString(R.string.sure_delete_end));
		view.findViewById(R.id.btn_sure).setOnClickListener(this.mDialogListener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this.mDialogListener);
		dialog.setContentView(view);
		dialog.show();
	}
}
