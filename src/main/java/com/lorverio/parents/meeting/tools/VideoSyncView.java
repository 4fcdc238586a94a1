package com.lorverio.parents.meeting.tools;

import android.content.Context;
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
 * One attendee's video tile in the shared view: the video itself comes from the conference SDK,
 * so the tile keeps the user, channel and picture size it is given and shows a placeholder with
 * the user's id and a delete button tagged with the channel id.
 */
public class VideoSyncView extends FrameLayout {
	private TextView mLabel;
	private ImageView mDelete;
	private int mUserId;
	private int mChannelId;
	private int mVideoSize;
	/**
	 * 4:3 until resetSize reports the real picture size; neither value is ever 0.
	 */
	private int mVideoWidth = 4, mVideoHeight = 3;
	private LocalVideoView mCameraVideo;

	public VideoSyncView(Context context) {
		this(context, null);
	}

	public VideoSyncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_view);
		setBackgroundColor(a.getColor(R.styleable.custom_view_videobackgroud, Color.DKGRAY));
		mLabel = new TextView(context);
		mLabel.setTextColor(a.getColor(R.styleable.custom_view_textColor, Color.WHITE));
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.custom_view_textSize, mLabel.getTextSize()));
		String text = a.getString(R.styleable.custom_view_text);
		mLabel.setText(text != null ? text : context.getString(R.string.video));
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mDelete = new ImageView(context);
		mDelete.setImageResource(a.getResourceId(R.styleable.custom_view_deletesrc, R.drawable.icon_delete_video));
		a.recycle();
		addView(mDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setUserID(int userId) {
		mUserId = userId;
		// Replaces any text set through the layout attribute.
		mLabel.setText(getContext().getString(R.string.video) + " " + userId);
	}

	public int getUserID() {
		return mUserId;
	}

	/** The SDK's size level for this video, kept as given. */
	public void setVideoSize(int size) {
		mVideoSize = size;
	}

	public void setChannelId(int channelId) {
		mChannelId = channelId;
		// The tag is a boxed Integer; the click listener casts it back to read the channel.
		mDelete.setTag(channelId);
	}

	public int getChannelId() {
		return mChannelId;
	}

	/** The host's own preview, used when this tile shows the host's stream. */
	public void setCameraVideo(LocalVideoView cameraVideo) {
		mCameraVideo = cameraVideo;
	}

	/** The listener reads the channel id from the delete button's tag. */
	public void setDeleteOnClick(View.OnClickListener l) {
		mDelete.setOnClickListener(l);
	}

	/** New picture size of a channel's video; only this tile's channel is taken. */
	public void resetSize(int width, int height, int channelId) {
		// Other channels' sizes and zero sizes are ignored, which also keeps the division in
		// onMeasure away from zero.
		if (channelId == mChannelId && width > 0 && height > 0) {
			mVideoWidth = width;
			mVideoHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The tile is as wide as it may be and as high as the picture's proportions ask.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 480 with a 640x480 picture gives 360, and with 480x640 gives 640,
		// which the parent may then cut.
		int height = resolveSize(width * mVideoHeight / mVideoWidth, heightMeasureSpec);
		// The width is forced to exact even when the parent only gave an upper bound.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
