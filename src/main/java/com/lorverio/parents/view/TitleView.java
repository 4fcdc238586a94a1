/*
 * Inflates the title_view layout into this frame and keeps references to its title text,
 * notification badge, left back area, left button, right text button and right image. The
 * constructor hides the back area, right text button and right image, so each stays hidden until
 * one of the setters shows it. Callers then set the title text or background, show or clear a
 * numeric badge, and attach click listeners. Any setter given a null listener leaves the view's
 * earlier listener, if any, in place.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;

public class TitleView extends FrameLayout {
	private RelativeLayout mLeftLayout;
	private ImageView mRightImg;
	private Button mLeftBtn;
	/**
	 * mRightBtn is a plain TextView, not a Button. mNoti is the badge that shows a count.
	 */
	private TextView mRightBtn,mTitle,mNoti;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true adds the layout's views as children of this frame, so the findViewById
		// calls below search them; an id missing from the layout leaves its field null.
		inflater.inflate(R.layout.title_view, this, true);
		mTitle = (TextView) findViewById(R.id.title_text);
		mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mNoti=(TextView) findViewById(R.id.notif);
		// Hidden here, these views become visible again only through setBackButton or
		// setRightButton.
		mLeftLayout.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mRightImg.setVisibility(View.GONE);
	}
	
	/**
	 * The count is shown as decimal text, so 3 shows "3". Zero and negative counts are shown too;
	 * only resetNoti hides the badge.
	 */
	public void setNoti(int count){
		mNoti.setVisibility(View.VISIBLE);
		mNoti.setText(""+count);
	}
	public void resetNoti(){
		mNoti.setVisibility(View.GONE);
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
		
	}
	public void setTitle(int titleId){
		mTitle.setText(titleId);
		
	}
	
	public void setTitileBg(int resid){
		mTitle.setBackgroundResource(resid);
		
	}
	
	public String getTitle(){return mTitle.getText().toString();}
 /**
  * The click listener goes on the whole left layout, not on mLeftBtn.
  */
 public void setBackButton(OnClickListener leftBtnListener){
	    mLeftLayout.setVisibility(View.VISIBLE);
		if(leftBtnListener!=null){
			mLeftLayout.setOnClickListener(leftBtnListener);
		}		
	}
	/**
	 * leftBtnBg goes straight to setBackgroundResource, and a value of 0 removes the button's
	 * background.
	 */
	public void setLeftButton(String leftBtnText, int leftBtnBg,
			OnClickListener leftBtnListener) {
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(leftBtnText);
		mLeftBtn.setBackgroundResource(leftBtnBg);
		if(leftBtnListener!=null){
			mLeftBtn.setOnClickListener(leftBtnListener);
		}

	}

	/**
	 * The text part and the image part are decided separately. ("Save", 0, l) shows only the text,
	 * with l attached. (null, someDrawable, l) shows only the image, with l attached. If both are
	 * given, both show, the drawable is also the text's background, and l handles clicks on
	 * either.
	 */
	public void setRightButton(String rightBtnText, int rightBtnBg,
			OnClickListener rightBtnListener) {
		if(!TextUtils.isEmpty(rightBtnText)){
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText(rightBtnText);
			mRightBtn.setGravity(Gravity.CENTER_VERTICAL);
			if(rightBtnListener!=null){
				mRightBtn.setOnClickListener(rightBtnListener);
			}
		}else{
			mRightBtn.setVisibility(View.GONE);
		}
		if(rightBtnBg!=0){
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(rightBtnBg);
	        mRightBtn.setBackgroundResource(rightBtnBg);
			if(rightBtnListener!=null){
				mRightImg.setOnClickListener(rightBtnListener);
			}
		}else{
			mRightImg.setVisibility(View.GONE);
		}
	}
	/**
	 * The size is read as sp, so 16 means 16 scaled pixels. Centring the text here replaces the
	 * CENTER_VERTICAL gravity that setRightButton applies.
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
	 * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known colour name, and throws
	 * IllegalArgumentException for any other string.
	 */
	public void setLeftButtonTextColor(String color){
		mLeftBtn.setTextColor(Color.parseColor(color));
		mLeftBtn.setGravity(Gravity.CENTER);
	}
	public void setRightButtonTextColor(String color){
		mRightBtn.setTextColor(Color.parseColor(color));
		mRightBtn.setGravity(Gravity.CENTER);
	}
	

}
