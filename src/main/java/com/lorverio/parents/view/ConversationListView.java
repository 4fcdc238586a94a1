package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Message list of a conversation: pulling at the top asks for older messages through onRefresh.
 * The header row counts as position 0, as in PullToRefreshListView.
 */
public class ConversationListView extends PullToRefreshListView {

	/**
	 * Empty, so screens can name it through this class. Its instances are the parent's listener
	 * type.
	 */
	public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
	}

	public ConversationListView(Context context) {
		this(context, null);
	}

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
