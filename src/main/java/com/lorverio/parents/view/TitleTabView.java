/*
 * A title bar with two tab labels and optional back, left and right buttons, all inflated from one
 * layout. The constructor hides the back area, right text button and right image, so they appear
 * only once their setters run. Tab clicks switch the bar background to the left or right selected
 * drawable and report to the listener from setOnTabClickListener; with no listener set, a click
 * does nothing.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;

public class TitleTabView extends FrameLayout {
	private TextView mTextLeft;
	private TextView mTextRight;
	private LinearLayout mLayout;
	private RelativeLayout mLeftLayout;	
	private ImageView  mRightImg;
	private Button mLeftBtn;
	private TextView mRightBtn;
	private OnTabClickListener mOnTabClickListener;

	public TitleTabView(Context context) {
		this(context, null);
	}

	public TitleTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_tab_view, this, true);
		mLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTextLeft = (TextView) findViewById(R.id.title_view_left);
		mTextRight = (TextView) findViewById(R.id.title_view_right);
		mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mLeftLayout.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mRightImg.setVisibility(View.GONE);
		mTextLeft.setOnClickListener(mOnClickListener);
		mTextRight.setOnClickListener(mOnClickListener);
	}
	
	public void setTitle(String textleft,String textright){
		mTextLeft.setText(textleft);
		mTextRight.setText(textright);
	}
	
	public void setTitle(int stringleft,int stringright){
		mTextLeft.setText(stringleft);
		mTextRight.setText(stringright);
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener){
		mOnTabClickListener = onTabClickListener;
	}
	
	/**
	 * Shows the back area; a null listener keeps whatever click handler it already had.
	 */
	public void setBackButton(OnClickListener listener){
		mLeftLayout.setVisibility(View.VISIBLE);
		if (listener!=null) {
			mLeftLayout.setOnClickListener(listener);
		}
	}
	
	public void setLeftButton(String text, int bgId,OnClickListener listener){
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(text);
		mLeftBtn.setBackgroundResource(bgId);
		if (listener!=null) {
			mLeftBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Text and image are handled separately: empty or null text hides the text button, and a
	 * nonzero bgId shows the image and also uses it as the text button's background. The listener
	 * goes to both. Example: ("", icon, l) hides the text, shows the icon and gives it l.
	 */
	public void setRightButton(String text, int bgId,OnClickListener listener){
		
		if (!TextUtils.isEmpty(text)) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText(text);
			mRightBtn.setGravity(Gravity.CENTER_VERTICAL);
			if (listener!=null) {
				mRightBtn.setOnClickListener(listener);
			}
		}else{
			mRightBtn.setVisibility(View.GONE);
		}
		if (bgId!=0) {
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(bgId);
			mRightBtn.setBackgroundResource(bgId);
			if (listener!=null) {
				mRightImg.setOnClickListener(listener);
			}
		}else{
			mRightImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Size is in scaled pixels, and the text is re-centered.
	 */
	public void setLeftButtonTextSize(int size){
		mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		mLeftBtn.setGravity(Gravity.CENTER);
	}
	
	public void setRightButtonTextSize(int size){
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		mRightBtn.setGravity(Gravity.CENTER);
	}
	
	/**
	 * The color string goes through Color.parseColor, which throws IllegalArgumentException for a
	 * string it cannot parse.
	 */
	public void setLeftButtonTextColor(String color){
		mLeftBtn.setTextColor(Color.parseColor(color));
		mLeftBtn.setGravity(Gravity.CENTER);
	}
	
	public void setRightButtonTextColor(String color){
		mRightBtn.setTextColor(Color.parseColor(color));
		mRightBtn.setGravity(Gravity.CENTER);
	}
	
	@SuppressWarnings("static-access")
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The background changes only when a listener is set, so the highlighted tab stays as
			// it was until one is registered.
			switch (v.getId()) {
			case R.id.title_view_left:
				if (mOnTabClickListener != null){
					mLayout.setBackgroundResource(R.drawable.org_left_select);
					mOnTabClickListener.onLeftTabClick();
				}
				break;
			case R.id.title_view_right:
				if (mOnTabClickListener != null) {
					mLayout.setBackgroundResource(R.drawable.org_right_select);
					mOnTabClickListener.onRightTabClick();
				}
				break;
			}
		}
	};
	
	public static interface OnTabClickListener {
		public void onLeftTabClick();
		public void onRightTabClick();
	}
}
