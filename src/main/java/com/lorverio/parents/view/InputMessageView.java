/*
 * Builds the comment bar from an inflated layout. The emoticon button switches between the grid
 * and the keyboard through showExpression and showKeyboard, which also swap the button's icon. A
 * grid tap appends that emoticon as a spannable at the end of the text. Send checks the text,
 * hands it with the ids from setIds to the listener, then clears the field.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.Expressions;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;

/**
 * Comment box: an emoticon button, the text field and a send button, with an emoticon grid below
 * that the button swaps with the soft keyboard. Send hands the text and the ids given by setIds
 * to the listener, then clears the field.
 */
public class InputMessageView extends LinearLayout {

	public interface OnSendListener {
		void onSend(String msg, int feedId, int parentId);
	}

	public TextView mSend;
	public View mExpress;
	private EditText mEdit;
	private GridView mGrid;
	/**
	 * -1 until setIds is called.
	 */
	private int mFeedId = -1;
	private int mParentId = -1;
	private OnSendListener mOnSendListener;

	public InputMessageView(Context context) {
		this(context, null);
	}

	public InputMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.input_view, this);
		mSend = (TextView) findViewById(R.id.send);
		mExpress = findViewById(R.id.expression);
		mEdit = (EditText) findViewById(R.id.input_edit);
		mGrid = (GridView) findViewById(R.id.expression_grid);
		mGrid.setAdapter(new ExpressionAdapter());
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The image and name arrays are read at the same position, so they must hold their
				// entries in the same order.
				mEdit.append(ExpressionUtil.getSpannableString(getContext(), Expressions.expressionImgs[position],
						Expressions.expressionImgNames[position]));
			}
		});
		mExpress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid's visibility is the only record of which input is showing.
				if (mGrid.getVisibility() == View.VISIBLE) {
					showKeyboard();
				} else {
					showExpression();
				}
			}
		});
		// Tapping the field while the grid is open closes the grid and brings back the keyboard.
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = mEdit.getText().toString();
				// Whitespace-only text is refused with a toast; accepted text is sent untrimmed.
				if (TextUtils.isEmpty(msg.trim())) {
					T.showShort(getContext(), R.string.toast_content_notnull);
					return;
				}
				if (mOnSendListener != null) {
					mOnSendListener.onSend(msg, mFeedId, mParentId);
				}
				// The ids are kept, so the next send goes to the same feed and review until setIds
				// is called again.
				mEdit.setText("");
			}
		});
	}

	public void setOnSendListener(OnSendListener l) {
		mOnSendListener = l;
	}

	public EditText getEditTextView() {
		return mEdit;
	}

	/** The feed and the review being answered (-1 for none), and the hint naming whom. */
	public void setIds(int feedId, int parentId, String hint) {
		mFeedId = feedId;
		mParentId = parentId;
		mEdit.setHint(hint);
		// This only focuses the field; it does not open the keyboard.
		mEdit.requestFocus();
	}

	/** Back to typing: the emoticon grid closes and the button shows the emoticon icon again. */
	public void showKeyboard() {
		mGrid.setVisibility(View.GONE);
		((ImageView) mExpress).setImageResource(R.drawable.icon_biaoqing);
		mEdit.requestFocus();
		Utils.showKeyBoard(getContext(), mEdit);
	}

	private void showExpression() {
		// The keyboard is hidden first so the grid opens in its place.
		Utils.hideKeyBoard(getContext(), mEdit);
		mGrid.setVisibility(View.VISIBLE);
		((ImageView) mExpress).setImageResource(R.drawable.icon_keyboard);
	}

	private class ExpressionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes from the image array, so the name array must be at least as long.
			return Expressions.expressionImgs.length;
		}

		@Override
		public Object getItem(int position) {
			return Expressions.expressionImgNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused and only get a new image.
			ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			iv.setImageResource(Expressions.expressionImgs[position]);
			return iv;
		}
	}
}
