package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;

/**
 * One student's roll-call choice: present, sick leave or casual leave. Status codes are 1 present,
 * 2 sick, 3 casual and 0 none. A tap checks that child and reports the view's tag (the row
 * position) with the id of the child tapped.
 */
public class CheckView extends LinearLayout implements View.OnClickListener {

	public interface OnCheckChangedListener {
		void onChecked(int tagPosition, int clickedChildId);
	}

	// Indexed by status - 1.
	private static final int[] IDS = { R.id.check_view_chuqin, R.id.check_view_bingjia, R.id.check_view_shijia };
	private static final int[] ICONS = { R.drawable.icon_attend_chuqin, R.drawable.icon_attend_bingjia,
			R.drawable.icon_attend_shijia };
	private static final int[] ICONS_GRAY = { R.drawable.icon_attend_chuqin_gray, R.drawable.icon_attend_bingjia_gray,
			R.drawable.icon_attend_shijia_gray };
	private static final int[] COLORS = { R.color.green, R.color.red, R.color.yellow };

	private OnCheckChangedListener mListener;

	public CheckView(Context context) {
		this(context, null);
	}

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.check_view, this);
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// Starts with no choice, all three grey.
		setChecked(0);
	}

	public void setOnCheckChangedListener(OnCheckChangedListener l) {
		mListener = l;
	}

	/** Shows the given status code checked: coloured icon and text; the others grey. */
	public void setChecked(int status) {
		for (int i = 0; i < IDS.length; i++) {
			// Status 0, or any code outside 1..3, leaves all three grey.
			boolean on = status == i + 1;
			TextView tv = (TextView) findViewById(IDS[i]);
			tv.setSelected(on);
			tv.setCompoundDrawablesWithIntrinsicBounds(on ? ICONS[i] : ICONS_GRAY[i], 0, 0, 0);
			tv.setTextColor(getResources().getColor(on ? COLORS[i] : R.color.grey));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == v.getId()) {
				// The tapped choice is shown checked before the listener is called.
				setChecked(i + 1);
			}
		}
		if (mListener != null) {
			// The caller must have set the row position as an Integer tag before any tap.
			mListener.onChecked((Integer) getTag(), v.getId());
		}
	}
}
