package com.lorverio.parents.meeting.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;

/**
 * The host's own camera tile. The camera belongs to the conference SDK, so this view only keeps
 * what it is told (camera facing, conference started, video shared, preview open, orientation)
 * and shows a placeholder: the camera icon, mirrored for the front camera and dimmed until the
 * conference starts or the preview opens, and a label while the video is shared.
 */
public class LocalVideoView extends FrameLayout {
	private ImageView mCamera;
	private TextView mLabel;
	private boolean mFrontCamera = true;
	private boolean mStarted;
	private boolean mSharing;
	private boolean mPreview;
	private int mPreviewChannel;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	public LocalVideoView(Context context) {
		this(context, null);
	}

	public LocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every attribute is optional: black background, the default camera icon, the "video"
		// string, white text and the TextView's own text size.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_view);
		setBackgroundColor(a.getColor(R.styleable.custom_view_videobackgroud, Color.BLACK));
		mCamera = new ImageView(context);
		mCamera.setImageResource(a.getResourceId(R.styleable.custom_view_camerasrc, R.drawable.icon_record_camera));
		addView(mCamera, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mLabel = new TextView(context);
		String text = a.getString(R.styleable.custom_view_text);
		mLabel.setText(text != null ? text : context.getString(R.string.video));
		mLabel.setTextColor(a.getColor(R.styleable.custom_view_textColor, Color.WHITE));
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
		// second time.
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.custom_view_textSize, mLabel.getTextSize()));
		// Recycled only after the last attribute is read.
		a.recycle();
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Shows the initial state before any call: front camera mirrored, icon dimmed, label
		// hidden.
		update();
	}

	/**
	 * Flips on each call, so call it exactly once per real camera switch.
	 */
	public void changeCameraFacing() {
		mFrontCamera = !mFrontCamera;
		update();
	}

	/** The conference has started (true) or not. */
	public void changeStatus(boolean started) {
		mStarted = started;
		update();
	}

	public void setShareing(boolean sharing) {
		mSharing = sharing;
		update();
	}

	public void setOpenPreview(boolean open, int channelId) {
		mPreview = open;
		mPreviewChannel = channelId;
		update();
	}

	public void changeOrietation(Configuration config) {
		mOrientation = config.orientation;
		// Only the size depends on the orientation; the icon and label stay as they are.
		requestLayout();
	}

	private void update() {
		// Mirrored horizontally, as a front camera preview is.
		mCamera.setScaleX(mFrontCamera ? -1 : 1);
		// Fully opaque once the conference has started or the preview is open; 0.4 otherwise.
		mCamera.setAlpha(mStarted || mPreview ? 1f : 0.4f);
		mLabel.setVisibility(mSharing ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A camera picture is 4:3, standing up in portrait.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 720 gives 960 in portrait and 540 in landscape.
		int height = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? width * 3 / 4 : width * 4 / 3;
		// resolveSize lets an exact or at-most parent height cut this height; the width spec
		// passes through unchanged.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
	}
}
