package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorverio.parents.R;

/**
 * ListView whose first row (position 0) is a pull-to-refresh header; callers subtract it from
 * item positions. A pull past the header's height and release calls onRefresh; startResfresh only
 * shows the refreshing header, the caller sends its own request. When a load-more listener is set,
 * a footer is added that asks for more when tapped or when a scroll stops at the last row.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout mHeader;
	private ImageView mArrow, mMoreArrow;
	private ProgressBar mHeaderProgress, mMoreProgress;
	private LinearLayout mFooter;
	private int mHeaderHeight;
	private int mState = STATE_IDLE;
	private float mLastY = -1;
	private boolean mLoading;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 56 dp in pixels. A pull, after halving, must pass this to arm the refresh.
		mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mArrow = new ImageView(context);
		mArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeader.addView(mArrow);
		mHeaderProgress = new ProgressBar(context);
		mHeader.addView(mHeaderProgress);
		// Starts 0 high, so the header stays hidden until pulled.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Not selectable. It takes position 0, shifting every item by one.
		addHeaderView(mHeader, null, false);
		setState(STATE_IDLE);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
		if (mFooter == null) {
			mFooter = new LinearLayout(getContext());
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setMinimumHeight(mHeaderHeight);
			mMoreArrow = new ImageView(getContext());
			mMoreArrow.setImageResource(R.drawable.ic_arrow_down);
			mFooter.addView(mMoreArrow);
			mMoreProgress = new ProgressBar(getContext());
			mMoreProgress.setVisibility(View.GONE);
			mFooter.addView(mMoreProgress);
			mFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			// Added only once; later calls just replace the listener.
			addFooterView(mFooter, null, false);
		}
	}

	/** Shows the refreshing header without calling the listener. */
	public void startResfresh() {
		setState(STATE_REFRESHING);
		// Scrolls to the header so that the refreshing state is visible.
		setSelection(0);
	}

	public void onRefreshComplete() {
		setState(STATE_IDLE);
	}

	/** Ends a load-more; with hasMore false the footer stays empty. */
	public void onLoadMoreComplete(boolean hasMore) {
		mLoading = false;
		if (mFooter != null) {
			mMoreProgress.setVisibility(View.GONE);
			mMoreArrow.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			mFooter.setClickable(hasMore);
		}
	}

	private void loadMore() {
		// Only rows of data can be paged from.
		if (mOnLoadMoreListener == null || mLoading || !mFooter.isClickable()
				|| getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		// Stays set until onLoadMoreComplete, so taps and scroll stops in the meantime ask for
		// nothing.
		mLoading = true;
		mMoreArrow.setVisibility(View.GONE);
		mMoreProgress.setVisibility(View.VISIBLE);
		mOnLoadMoreListener.onLoadMore();
	}

	private void setState(int state) {
		mState = state;
		// With nothing shown the idle header measures 0 high: ListView measures a height of 0 as
		// "unspecified".
		mArrow.setVisibility(state == STATE_PULL || state == STATE_RELEASE ? View.VISIBLE : View.GONE);
		mArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_IDLE) {
			// Idle collapses the header. The pull states leave its height to the touch handling.
			setHeaderHeight(0);
		} else if (state == STATE_REFRESHING) {
			setHeaderHeight(mHeaderHeight);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private boolean atTop() {
		// At the top only when position 0 is shown with no part scrolled off. An empty list counts
		// as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no refresh listener, or while refreshing, every event goes straight to the list.
		if (mOnRefreshListener != null && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Until the list reaches the top, the start point follows the finger, so the pull
				// counts from where the top was reached.
				if (mLastY < 0 || !atTop()) {
					mLastY = ev.getY();
					break;
				}
				// Halved, so the header grows at half the finger's pace. 150 px down gives 75 px.
				int pull = (int) ((ev.getY() - mLastY) / 2);
				if (pull > 0) {
					setHeaderHeight(pull);
					setState(pull > mHeaderHeight ? STATE_RELEASE : STATE_PULL);
					// Consumed, so the list does not scroll while the header grows.
					return true;
				}
				if (mState != STATE_IDLE) {
					setState(STATE_IDLE);
				}
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mState == STATE_IDLE) {
					break;
				}
				// Only an ACTION_UP past the threshold refreshes. A cancel or a short pull snaps
				// back.
				if (mState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
					setState(STATE_REFRESHING);
					mOnRefreshListener.onRefresh();
				} else {
					setState(STATE_IDLE);
				}
				// The list saw no moves of this pull, so it is cancelled rather than taken as a tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when a scroll stops with the footer, the last row, in view.
		if (scrollState == SCROLL_STATE_IDLE && mFooter != null && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
