/*
 * Draws the letters evenly down the view's height and maps each touch's y to a letter index.
 * mChoose holds the highlighted letter, so the listener and the TextView are updated only when the
 * finger reaches a new letter. Lifting or cancelling clears the highlight, the background and the
 * TextView.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorverio.parents.R;

/**
 * Letter index A-Z and # down the side of a list. Touching or sliding over a letter reports it
 * and shows it in the TextView given by setTextView until the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextView;
	/**
	 * -1 while no letter is touched.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDimension(R.dimen.textsize_smaller));
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice, for example 540 px tall gives 20 px per letter.
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(getResources().getColor(i == mChoose ? R.color.main_red : R.color.recipe_txt));
			mPaint.setFakeBoldText(i == mChoose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.5f) - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Colour 0 is transparent, which removes the touch background.
			setBackgroundColor(0);
			mChoose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundResource(R.drawable.sidebar_background);
		// Example: y = 65 in a 540 px view gives 65 / 540 * 27 = 3.25, so index 3, "D".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Indices from sliding far past either end are ignored, and so are repeats while the
		// finger stays on one letter.
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextView != null) {
				mTextView.setText(LETTERS[index]);
				mTextView.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Consuming the down event keeps the moves coming while the finger slides.
		return true;
	}
}
