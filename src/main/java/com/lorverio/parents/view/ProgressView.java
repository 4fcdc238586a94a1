/*
 * Draws a circular progress indicator: a gray ring, a red arc running clockwise from the top in
 * proportion to the percentage, and the percentage as text. init reads a fixed square size from
 * resources and derives the center, radius and text size from it, so drawing does not depend on
 * the view's measured size. setProgress stores the value and its angle, then calls invalidate so
 * onDraw repaints.
 */
package com.lorverio.parents.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorverio.parents.R;

/**
 * 
 * 进度显示的控件 用法类似进度条 在setProgress中传入百分比。
 * 
 */
public class ProgressView extends View {

	private int padding = 10;

	private float stoke = 3;

	private Paint mPaint;

	private int cicleLength;

	private int center;

	private int radius;

	private int pro;// 百分值

	private float degree;// 角度

	private int color_gray;

	private int color_red;

	private int color_text;

	private float size;

	private Context mContext;

	public ProgressView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();

	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		this.mPaint = new Paint();
		mPaint.setStrokeWidth(stoke);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(stoke);
		cicleLength = (int) mContext.getResources().getDimension(
				R.dimen.circle_length);
		center = cicleLength / 2;
		// The ring is inset by padding on each side, e.g. a length of 100 gives radius (100 - 20)
		// / 2 = 40.
		radius = (cicleLength - 2 * padding) / 2;
		color_gray = mContext.getResources().getColor(R.color.cicrle_gray);
		color_red = mContext.getResources().getColor(R.color.main_red);
		color_text = mContext.getResources().getColor(R.color.textcolor_msg);
		size = (cicleLength - 2 * padding) / 3f;
	}

	public void setProgress(int progress) {
		this.pro = progress;
		// Converts percent to sweep angle, e.g. 25 gives 90 degrees.
		degree = (float) 360 * progress / 100;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(color_text);
		mPaint.setTextSize(size);
		mPaint.setStyle(Paint.Style.FILL);
		// The text starts at 10 + 3 * 6 = 28 from the left, and its baseline sits half the text
		// size below the middle so the digits look vertically centered.
		canvas.drawText(String.valueOf(pro) + "%", padding + stoke * 6, 
				cicleLength / 2 + size / 2, mPaint);// 画出百分比
		mPaint.setColor(color_gray);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(center, center, radius, mPaint);
		RectF oval = new RectF(padding, padding, cicleLength - padding,
				cicleLength - padding);
		mPaint.setColor(color_red);
		// A start angle of -90 begins the arc at the top, and a positive sweep runs clockwise;
		// false draws only the outline arc with no wedge to the center.
		canvas.drawArc(oval, -90, degree, false, mPaint);
	}

}
