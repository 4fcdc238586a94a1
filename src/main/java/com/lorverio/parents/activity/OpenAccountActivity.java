/*
 * Shows a payment screen for the current user's school charge period and takes the payment in two
 * steps: a signed HTTP GET to the server for payment parameters, then an AliPay call. onCreate
 * fills mOrderItem from the period's fee and charge type, and initViews wires the extra-fee
 * checkbox and the pay button. The server reply reaches onResultOk and is parsed into mOrderItem.
 * That object then builds and RSA-signs the order string, and AliPay runs on a background thread
 * whose result string comes back through mHandler with what 3. mOrderItem is shared state changed
 * by both the checkbox and the reply parser, so its amount at the moment the pay button is clicked
 * is what gets sent.
 */
package com.lorverio.parents.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Rsa;
import com.lorverio.parents.common.StringHelper;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.CurrentSchoolChargePeriod;
import com.lorverio.parents.model.OrderItem;
import com.lorverio.parents.model.PayResult;
import com.lorverio.parents.model.User;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class OpenAccountActivity extends BaseActivity {

	private static final String TAG = "OpenAccountActivity";
	private TextView mTotalFeeTxt;
	private View mExtraFeeContainer;

	private CurrentSchoolChargePeriod mPeriod;
	private User mUser;

	private boolean isTerminated = false;
	private OrderItem mOrderItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.activity_open_account);

		mUser = DataManager.getInstance().getUser();
		mOrderItem = new OrderItem();
		mPeriod = mUser.getmCurrentSchoolChargePeriod();
		// With no current period, initViews never runs, so the screen has no listeners and
		// mTotalFeeTxt stays null.
		if (mPeriod != null) {
			mOrderItem.payment_amount = mPeriod.getFee();
			// Charge type 0 maps to pay_property 0 and any other type maps to 1; for example, fee
			// 30 with type 1 gives amount 30 and property 1.
			if (mPeriod.getChargeType() == 0)
				mOrderItem.pay_property = 0;
			else
				mOrderItem.pay_property = 1;
			initViews();
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity and
	 * receives the pay result posted from the payment thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 支付宝返回码
			case 3:
				Log.e(TAG, "pay result:" + msg.obj);
				PayResult result = new PayResult((String) msg.obj, mOrderItem);
				result.parseResult();
				// The status toast appears for every result before the code is checked.
				Toast.makeText(OpenAccountActivity.this,
						result.getResultStatus(), Toast.LENGTH_LONG).show();
				// Code "9000" finishes the screen as a success, "6001" only shows a short notice
				// and leaves the screen open, and any other code opens the failure dialog.
				if (result.getCode().equals("9000"))// 支付成功
				{
					OpenAccountActivity.this.paySuccess();
				}
				else if(result.getCode().equals("6001"))
				{
					T.showShort(getBaseContext(), "您已取消此次支付");
				}
				else {
					OpenAccountActivity.this.payFailed(result.getResultStatus());
				}
				break;

			default:
				break;
			}
		}
	};

	// 支付成功
	private void paySuccess() {
		T.showShort(this, "支付成功");
		// The caller sees RESULT_OK only on this path; the back path sets RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}

	// 支付失败
	private void payFailed(String failedMsg) {
		new AlertDialog.Builder(this)
				.setTitle("支付失败")
				.setMessage(
						"您的订单失败，原因是：" + failedMsg
								+ "。如有问题，请拨打客户电话咨询：400-555-0100")
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Any exception from parsing or signing is only printed, so the user sees nothing and no
	 * payment starts.
	 */
	private void parsePayParm(JSONObject dataObj) {

		try {
			mOrderItem.parse(dataObj);
			requestAlipayPay();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_open_account);
		mTitleView.setTitle(R.string.open_account);
		mTitleView.setBackButton(mBackListener);

		ImageView mBabyPhotoView = (ImageView) findViewById(R.id.photo_view);

		TextView mBabyName = (TextView) findViewById(R.id.baby_name);
		mBabyName.setText(mUser.getStudent_name());

		TextView mSchoolClass = (TextView) findViewById(R.id.school_class);
		mSchoolClass.setText(new StringBuilder(String.valueOf(mUser.getSchool_name()))
				.append("－").append(mUser.getClass_name()).toString());

		TextView mTodayTxt = (TextView) findViewById(R.id.today_txt);
		mTodayTxt.setText("今天是" + StringHelper.toDate(new Date()));

		TextView mDeadlineTxt = (TextView) findViewById(R.id.deadline_txt);
		// Keeps only the first ten characters of the end time, so the string must be at least that
		// long or this throws.
		mDeadlineTxt.setText("此次服务开通使用期限至"
				+ mPeriod.getEndTimeStr().subSequence(0, 10));

		TextView mTips1 = (TextView) findViewById(R.id.tips_txt2);
		TextView mTips2 = (TextView) findViewById(R.id.tips_txt3);

		mExtraFeeContainer = findViewById(R.id.extra_fee_container);
		CheckBox mCheckExtraFee = (CheckBox) findViewById(R.id.check_extra_fee);
		mCheckExtraFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means pay_property 0 and double the fee (fee 30 gives 60); unchecked
				// restores property 1 and 30. The checkbox is only visible for charge type 1.
				if (isChecked) {// 选中
					mOrderItem.pay_property = 0;
					mOrderItem.payment_amount = mPeriod.getFee() * 2;
				} else {
					mOrderItem.pay_property = 1;
					mOrderItem.payment_amount = mPeriod.getFee();
				}

				mTotalFeeTxt.setText(new StringBuilder().append(
						mOrderItem.payment_amount).append("元").toString());
			}
		});

		TextView mExtraFee = (TextView) findViewById(R.id.extra_fee);
		mExtraFee.setText("+" + mPeriod.getFee() + "元");

		mTotalFeeTxt = (TextView) findViewById(R.id.total_fee_txt);
		mTotalFeeTxt.setText(new StringBuilder(String.valueOf(mPeriod.getFee()))
				.append("元").toString());

		Button mPayBtn = (Button) findViewById(R.id.btn_pay);
		mPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The timestamp and signature are recomputed on each click from the current order
				// values.
				String strDate = StringHelper.getSystemCurrentDate();
				String sign_msg = StringHelper.getSignMsg(
						mUser.getAccount_id(), mOrderItem.pay_property,
						mOrderItem.payment_amount, mPeriod.getId(), strDate);

				Log.e(TAG, "sign:" + sign_msg);

				requestAlipayPayParm(mUser.getAccount_id(),
						mOrderItem.pay_property, mOrderItem.payment_amount,
						mPeriod.getId(), strDate, sign_msg);
			}
		});

		ImageView mQuestionImg = (ImageView) findViewById(R.id.question_img);
		mQuestionImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTipsDialog();

			}
		});

		// Charge types other than 0 or 1 leave both tips and the extra-fee row at their layout
		// defaults.
		if (mPeriod.getChargeType() == 0) {
			mTips1.setVisibility(View.GONE);
			mTips2.setVisibility(View.VISIBLE);
			mExtraFeeContainer.setVisibility(View.GONE);

		} else if (mPeriod.getChargeType() == 1) {
			mTips1.setVisibility(View.VISIBLE);
			mTips2.setVisibility(View.GONE);
			mExtraFeeContainer.setVisibility(View.VISIBLE);
		}

		// getDimension returns pixels as a float, and the cast truncates; the same value is used
		// for both sides of the avatar request.
		int width = (int) getResources().getDimension(R.dimen.baby_icon);
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeAvatarString(width, width,
						mUser.getStudent_id()), mBabyPhotoView, ImageUtils.optionHead);
	}

	private void showTipsDialog() {
		// show() comes first because the dialog installs its own layout when shown, which would
		// replace a content view set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.tips_dialog);
		Button bt = (Button) window.findViewById(R.id.tips_btn);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});
	}

	/**
	 * 
	 * 请求支付
	 * 
	 * @param account_id
	 *            账号
	 * @param pay_property
	 *            0，包时；1，单次
	 * @param fee
	 *            金额
	 * @param period_id
	 *            收费时间段ID
	 * @param timestamp
	 * @param sign_msg
	 */
	private void requestAlipayPayParm(int account_id, int pay_property,
			int fee, int period_id, String timestamp, String sign_msg) {
		// Request id 0 is the only request this screen sends, so onResultOk does not check reqId.
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getPay(String.valueOf(account_id),
						String.valueOf(pay_property), String.valueOf(fee),
						String.valueOf(period_id), timestamp, sign_msg), 0,
				mReceiver);
	}

	/**
	 * 开始支付
	 */
	private void requestAlipayPay() {
		// The order string is signed with the RSA private key taken from the server reply, and the
		// signature is URL-encoded before being appended as sign="..." together with
		// StringHelper's sign-type parameters.
		String info = mOrderItem.getOrderInfo();
		String sign = Rsa.sign(info, mOrderItem.alipay_rsa_private);
		sign = URLEncoder.encode(sign);
		info += "&sign=\"" + sign + "\"&" + StringHelper.getSignRSA();
		final String infoData = info;
		// alipay.pay blocks until the user finishes, so it runs off the UI thread; what 3 matches
		// the only case the handler acts on.
		Thread payThread = new Thread() {
			public void run() {
				super.run();
				// 构造AliPay 对象
				AliPay alipay = new AliPay(OpenAccountActivity.this, mHandler);

				// 调用支付接口
				String result = alipay.pay(infoData);

				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		};
		payThread.start();
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Only the "data" object of the reply is used to fill mOrderItem and start the payment.
		parsePayParm(object.optJSONObject("data"));
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// The result is set before super so the caller receives RESULT_CANCELED; the title back
		// button also routes here.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

}
