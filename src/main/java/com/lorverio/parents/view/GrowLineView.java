package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorverio.parents.R;

/**
 * The time line beside a grow-record row: a vertical line through the whole row, with a circle
 * near the top on the first record of a day.
 */
public class GrowLineView extends View {
	private boolean mCircle = true;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mDot;
	private int mLength;

	public GrowLineView(Context context) {
		this(context, null);
	}

	public GrowLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.main_record_line));
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mDot = getResources().getDrawable(R.drawable.shape_circle);
		mLength = (int) getResources().getDimension(R.dimen.circle_length);
	}

	public void setCircle(boolean circle) {
		mCircle = circle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		// Full height, so the lines of neighbouring rows join.
		canvas.drawLine(x, 0, x, getHeight(), mPaint);
		if (mCircle) {
			int left = (int) x - mLength / 2;
			// The dot is mLength square, centred on the line, with its top half a dot below the
			// row's top. With 20 px it spans y 10 to 30.
			mDot.setBounds(left, mLength / 2, left + mLength, mLength * 3 / 2);
			mDot.draw(canvas);
		}
	}
}
