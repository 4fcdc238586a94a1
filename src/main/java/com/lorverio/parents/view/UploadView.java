/*
 * Shows upload progress: an icon that slides upward over a background while uploads run, then a
 * success image or an error icon. startUpload counts one more pending upload and starts the slide
 * loop if it is not already running. Each pass ends in mListener, which starts another pass while
 * the upload flag is true. stopUpload counts one down, and the overridden setVisibility keeps the
 * view shown while the count is above zero.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.T;

public class UploadView extends FrameLayout {

	private ImageView bg, iv, done;
	private TranslateAnimation anim;
	/**
	 * count is the number of startUpload calls not yet matched by stopUpload, and upload tells
	 * mListener whether to start another pass.
	 */
	private int count = 0;
	private boolean upload = false;

	public UploadView(Context context) {
		this(context, null);
	}

	public UploadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_upload, this, true);
		bg = (ImageView) findViewById(R.id.upload_bg);
		iv = (ImageView) findViewById(R.id.upload_iv);
		done = (ImageView) findViewById(R.id.upload_success);
		// The icon moves from 100 px below its place to 100 px above it, with no horizontal move,
		// over 1.5 s per pass.
		anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 100.0f,
				Animation.ABSOLUTE, -100.0f);
		anim.setDuration(1500);
		// mListener is assigned by its field initializer, which Java runs before this constructor
		// body, so it is already set here.
		anim.setAnimationListener(mListener);
	}
	
	// Restarts the animation for as long as an upload is running
	private Animation.AnimationListener mListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(upload) {
				iv.startAnimation(anim);
			}
		}
	};
	
	public void startUpload() {
		bg.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		done.setVisibility(View.GONE);
		iv.setImageResource(R.drawable.icon_upload_ing);
		T.showShort(getContext(), R.string.toast_upload_start);
		count++;
		// With two startUpload calls, count becomes 2 but only the first call starts the
		// animation.
		if(!upload) {
			upload = true;
			iv.startAnimation(anim);
		}
	}

	/**
	 * With two uploads running, the first success only lowers count to 1; the second lowers it to
	 * 0 and shows the success image. Any failure shows the error icon at once and clears upload,
	 * so the loop stops after its current pass whatever count is.
	 */
	public void stopUpload(boolean isDone) {
		count--;
		if (isDone) {
			if (count == 0) {
				upload = false;
				bg.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				done.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.icon_upload_ing);
			}
		} else {
			upload = false;
			bg.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.icon_upload_error);
		}
	}

	// Stays visible while uploads are still pending
	@Override
	public void setVisibility(int visibility) {
		// For example, setVisibility(GONE) with count 1 leaves the view VISIBLE. With count 0, a
		// GONE request first calls T.showShort with toast_upload_end.
		if (count > 0) {
			visibility = VISIBLE;
		} else if (visibility == GONE) {
			T.showShort(getContext(), R.string.toast_upload_end);
		}
		super.setVisibility(visibility);
	}
}
