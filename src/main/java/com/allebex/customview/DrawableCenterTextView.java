/*
 * Centers a left drawable and its text together by shifting the canvas before the normal TextView
 * drawing runs.
 */
package com.allebex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标和文字一起居中的TextView
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + drawableLeft.getBounds().width() + getCompoundDrawablePadding();
			// The shift is (width - body) / 2 - left padding. For example, width 300, text 100,
			// icon 40, gap 10 and padding 20 give a 55 px shift. Without a left icon, nothing
			// moves.
			canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
		}
		super.onDraw(canvas);
	}
}
