package com.lorverio.parents.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoticon codes of a text (f000, f001...) as their pictures.
 */
public class ExpressionUtil {
	/** Width and height of an emoticon in the text, in dp. */
	private static final int SIZE_DP = 24;

	/**
	 * The text with every match of regex that names an emoticon (see Expressions) drawn as that
	 * emoticon; other matches stay as they are.
	 */
	public static SpannableString getExpressionString(Context context, String str, String regex) {
		// null becomes an empty text instead of failing.
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		Matcher matcher = Pattern.compile(regex).matcher(spannable);
		while (matcher.find()) {
			int res = resourceOf(matcher.group());
			// 0 means the match names no emoticon, and its text is left plain.
			if (res != 0) {
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the picture's span.
				spannable.setSpan(imageSpan(context, res), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** The code of one emoticon drawn as its picture, to be put into a text being edited. */
	public static CharSequence getSpannableString(Context context, int res, String code) {
		SpannableString spannable = new SpannableString(code);
		spannable.setSpan(imageSpan(context, res), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private static int resourceOf(String code) {
		// Index i of the names goes with index i of the drawables.
		for (int i = 0; i < Expressions.expressionImgNames.length; i++) {
			if (Expressions.expressionImgNames[i].equals(code)) {
				return Expressions.expressionImgs[i];
			}
		}
		return 0;
	}

	private static ImageSpan imageSpan(Context context, int res) {
		Drawable drawable = context.getResources().getDrawable(res);
		// 24 dp in pixels, e.g. 72 at density 3.
		int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
