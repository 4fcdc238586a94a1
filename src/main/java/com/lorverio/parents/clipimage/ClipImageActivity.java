package com.lorverio.parents.clipimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;

/**
 * Crops a head picture to a square. The picture (extra `path`, plain or file://) is shown so that
 * it covers the square frame in the middle and can be dragged under it; OK saves the part inside
 * the frame as a JPEG in the cache folder and returns its path in extra `path`.
 */
public class ClipImageActivity extends BaseActivity implements View.OnTouchListener {
	private ImageView mImage;
	private View mRect;
	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private RectF mFrame = new RectF();
	private float mLastX, mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image);
		String path = getIntent().getStringExtra("path");
		if (path != null && path.startsWith("file://")) {
			path = path.substring(7);
		}
		mBitmap = path == null ? null : ImageUtils.getSmallBitmap(path);
		// Closes at once, without setting a result, when there is no path or the picture cannot be
		// decoded.
		if (mBitmap == null) {
			finish();
			return;
		}
		mImage = (ImageView) findViewById(R.id.clip_image_src);
		// MATRIX lets mMatrix alone place the picture, which onTouch and clip both rely on.
		mImage.setScaleType(ImageView.ScaleType.MATRIX);
		mImage.setImageBitmap(mBitmap);
		mImage.setOnTouchListener(this);
		mRect = findViewById(R.id.clip_image_rect);
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
		mRect.setBackground(frame);
		findViewById(R.id.clip_image_cancel).setOnClickListener(mBackListener);
		findViewById(R.id.clip_image_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
		// Posted so that fit runs after layout; in onCreate the view's width and height are still
		// 0.
		mImage.post(new Runnable() {
			@Override
			public void run() {
				fit();
			}
		});
	}

	/** Sizes the frame to most of the view and scales the picture to just cover it. */
	private void fit() {
		int w = mImage.getWidth(), h = mImage.getHeight();
		// E.g. a 1080x1920 view gives a 972 pixel frame.
		int side = Math.min(w, h) * 9 / 10;
		ViewGroup.LayoutParams lp = mRect.getLayoutParams();
		lp.width = side;
		lp.height = side;
		mRect.setLayoutParams(lp);
		// mFrame is the frame in view coordinates, centred; onTouch and clip read it, not mRect.
		mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
		int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// The shorter side is scaled to the frame side so the picture covers the frame both ways;
		// e.g. a 480x800 bitmap in a 972 frame gets scale 2.025.
		float scale = side / (float) Math.min(bw, bh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
		mImage.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The picture may move only as far as it still covers the frame.
			RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(r);
			// dx is clamped between frame.right - r.right, which is at most 0, and frame.left -
			// r.left, which is at least 0.
			float dx = Math.max(mFrame.right - r.right, Math.min(mFrame.left - r.left, event.getX() - mLastX));
			float dy = Math.max(mFrame.bottom - r.bottom, Math.min(mFrame.top - r.top, event.getY() - mLastY));
			mMatrix.postTranslate(dx, dy);
			mImage.setImageMatrix(mMatrix);
		}
		// The point is kept on every event, ACTION_DOWN included, so a drag starts from where the
		// finger landed.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	private void clip() {
		float[] m = new float[9];
		mMatrix.getValues(m);
		// Only a uniform scale and translations are ever set, so MSCALE_X is the whole scale.
		float scale = m[Matrix.MSCALE_X];
		// The frame side in bitmap pixels, e.g. 972 / 2.025 = 480, capped at the bitmap's shorter
		// side against rounding.
		int size = Math.min((int) (mFrame.width() / scale), Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
		// Clamped so the square stays inside the bitmap, as createBitmap requires.
		int x = Math.max(0, Math.min(mBitmap.getWidth() - size, (int) ((mFrame.left - m[Matrix.MTRANS_X]) / scale)));
		int y = Math.max(0, Math.min(mBitmap.getHeight() - size, (int) ((mFrame.top - m[Matrix.MTRANS_Y]) / scale)));
		Bitmap clip = Bitmap.createBitmap(mBitmap, x, y, size, size);
		// The time in the name makes each crop a new file.
		String file = FileUtils.getCachDir(this) + "/clip_" + System.currentTimeMillis() + ".jpg";
		ImageUtils.saveBitmap2file(clip, file);
		Intent data = new Intent();
		data.putExtra("path", file);
		setResult(RESULT_OK, data);
		finish();
	}
}
