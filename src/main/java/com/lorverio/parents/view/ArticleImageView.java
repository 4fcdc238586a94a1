package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for pictures inside an article: it takes the width it is given and a height that
 * keeps the picture's proportions.
 */
public class ArticleImageView extends ImageView {

	public ArticleImageView(Context context) {
		this(context, null);
	}

	public ArticleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Without a drawable of known size there is no ratio to keep, so the default measuring
		// applies.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height follows the given width and keeps the ratio. A 400x300 picture at 800 px wide
		// is 600 px high.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
