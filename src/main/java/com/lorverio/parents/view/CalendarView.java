/*
 * A month calendar drawn on a canvas: mMonth holds the first day of the shown month, and onMeasure
 * sets the cell size mCell that both onDraw and onTouchEvent use to map days to grid cells.
 * setStatus supplies per-day attendance codes, which moveMonth clears when paging to another
 * month. A tap on a day cell is stored in mDown, redrawn as a ring and reported to the listener.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorverio.parents.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Month grid, Sunday first, starting on the current month. Days with an attendance status are
 * drawn on a dot of that status's colour (1 present green, 2 sick red, 3 casual yellow); today is
 * drawn in red and the tapped day is ringed. Months are 1-based in getMonth.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/** A single day is picked, so start, end and the tapped day are the same date. */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	/**
	 * Six weeks cover the widest month: 31 days starting on a Saturday fill indices 6..36, which
	 * are rows 0..5.
	 */
	private static final int ROWS = 6;
	/**
	 * Indexed by status code minus one; codes outside 1..3 get no dot in onDraw.
	 */
	private static final int[] STATUS_COLORS = { R.color.green, R.color.red, R.color.yellow };

	/**
	 * Always kept on day 1, so DAY_OF_WEEK gives the weekday the month starts on.
	 */
	private Calendar mMonth = Calendar.getInstance();
	/**
	 * Null until the first tap; it stays set when paging, and isDay only rings it while its month
	 * is shown.
	 */
	private Date mDown;
	private HashMap<Integer, Integer> mStatus = new HashMap<Integer, Integer>();
	private OnItemClickListener mOnItemClickListener;
	private Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Zero until the first onMeasure; onTouchEvent ignores taps until then.
	 */
	private float mCell;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pinning day 1 also keeps add(MONTH) from clamping: from the 31st, adding a month would
		// land on the 28th or 30th instead of day 1.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mText.setTextAlign(Paint.Align.CENTER);
		mText.setTextSize(getResources().getDimension(R.dimen.textsize_common));
		// Used for the ring around the tapped day: 2 dp converted to pixels.
		mDot.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/** Day of the shown month to status code; replaces the statuses drawn before. */
	public void setStatus(HashMap<Integer, Integer> status) {
		// Copied, so later changes to the caller's map do not change what is drawn.
		mStatus = new HashMap<Integer, Integer>(status);
		invalidate();
	}

	public int getYear() {
		return mMonth.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar.MONTH is 0-based, so March (2) returns 3.
		return mMonth.get(Calendar.MONTH) + 1;
	}

	public String getYearAndmonth() {
		return getYear() + getResources().getString(R.string.year) + getMonth()
				+ getResources().getString(R.string.month);
	}

	public String clickLeftMonth() {
		return moveMonth(-1);
	}

	public String clickRightMonth() {
		return moveMonth(1);
	}

	/** Today as yyyy-MM-dd. */
	public String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Shared by both arrows; returns the new title text.
	 */
	private String moveMonth(int step) {
		// Calendar.add carries into the year, so stepping back from January gives December of the
		// year before.
		mMonth.add(Calendar.MONTH, step);
		// Statuses are keyed only by day number, so without this they would paint onto the new
		// month until the caller sets them again.
		mStatus.clear();
		invalidate();
		return getYearAndmonth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Seven equal columns; for example 700 px wide gives 100 px cells and 700 px of height.
		mCell = width / 7f;
		// A row of weekday names, then six weeks.
		setMeasuredDimension(width, (int) (mCell * (ROWS + 1)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The array is indexed by the Calendar constants 1..7, so SUNDAY + i runs Sunday to
		// Saturday.
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		// Ascent is negative, so subtracting this midpoint puts the text's visual centre on the
		// given y.
		float textOffset = (mText.descent() + mText.ascent()) / 2;
		mText.setFakeBoldText(false);
		mText.setColor(getResources().getColor(R.color.grey));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekdays[Calendar.SUNDAY + i], mCell * (i + 0.5f), mCell / 2 - textOffset, mText);
		}
		Calendar today = Calendar.getInstance();
		Calendar down = Calendar.getInstance();
		if (mDown != null) {
			down.setTime(mDown);
		}
		// 0 for Sunday up to 6 for Saturday: the number of empty cells before day 1.
		int first = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		float radius = mCell * 0.38f;
		for (int day = 1; day <= days; day++) {
			// Example: first = 3, day 5 gives index 7, so column 0, and y = 2.5 cells because the
			// weekday row takes the first cell.
			int index = first + day - 1;
			float x = mCell * (index % 7 + 0.5f);
			float y = mCell * (index / 7 + 1.5f);
			Integer status = mStatus.get(day);
			boolean colored = status != null && status >= 1 && status <= 3;
			if (colored) {
				mDot.setStyle(Paint.Style.FILL);
				mDot.setColor(getResources().getColor(STATUS_COLORS[status - 1]));
				// The fill goes first so the ring and the number stay visible on top of it.
				canvas.drawCircle(x, y, radius, mDot);
			}
			if (mDown != null && isDay(down, day)) {
				mDot.setStyle(Paint.Style.STROKE);
				mDot.setColor(getResources().getColor(R.color.main_red));
				canvas.drawCircle(x, y, radius, mDot);
			}
			boolean isToday = isDay(today, day);
			mText.setFakeBoldText(isToday);
			// Numbers on a dot are white even when that day is today.
			mText.setColor(getResources().getColor(colored ? R.color.white : isToday ? R.color.main_red : R.color.main_name_color));
			canvas.drawText(String.valueOf(day), x, y - textOffset, mText);
		}
	}

	private boolean isDay(Calendar c, int day) {
		// Matches only within the shown month, so today and the tapped day are marked only when
		// they fall in it.
		return c.get(Calendar.YEAR) == getYear() && c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)
				&& c.get(Calendar.DAY_OF_MONTH) == day;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mCell > 0) {
			// Minus one skips the weekday-name row, which gives -1 here.
			int row = (int) (event.getY() / mCell) - 1;
			int col = (int) (event.getX() / mCell);
			// The inverse of onDraw's index: with first = 3, row 1 and column 0 give 7 + 0 - 3 + 1
			// = 5.
			int day = row * 7 + col - (mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
			// Blank cells before day 1 or after the last day, and the weekday row, fall outside
			// these bounds and are ignored.
			if (row >= 0 && col < 7 && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				// A clone is used so mMonth stays on day 1.
				Calendar c = (Calendar) mMonth.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				mDown = c.getTime();
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(mDown, mDown, mDown);
				}
			}
		}
		// Every event is consumed so the view keeps receiving the gesture up to its ACTION_UP.
		return true;
	}
}
