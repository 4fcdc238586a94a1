/*
 * Keeps the right compound drawable in step with focus and text: updateClear runs at construction,
 * on focus changes and on every text change. A release over the right padding clears the text.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorverio.parents.R;

/**
 * EditText with a clear icon on the right, shown while it has focus and text; tapping the icon
 * empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable mClear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, so an icon set in the layout is reused, otherwise the
		// default one.
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(R.drawable.icon_close);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set once
		// here.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from TextView's constructor, before mClear is set.
		if (mClear != null) {
			updateClear();
		}
	}
}
