/*
 * Edit text with a clear icon as its right compound drawable; lifting a finger on that icon
 * empties the text. init loads and sizes the icon and puts it on the right, keeping the other
 * three drawables. onTouchEvent calls init on every touch before checking where the tap landed.
 */
package com.allebex.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.allebex.ETApplication;
import com.allebex.R;

/**
 * 带清除图标的输入框，点右侧图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
		// Only this constructor calls init at creation; a view inflated from XML gets the icon at
		// its first touch.
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {
		mClearDrawable = getResources().getDrawable(R.drawable.loginiconclosenormal);
		// setCompoundDrawables draws with the bounds already on the drawable, so the square side
		// from getAdaptWidth(44) is set first.
		mClearDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(44),
				ETApplication.getInstance().getAdaptWidth(44));
		setCompoundDrawablePadding(10);
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
				mClearDrawable, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		init();
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The icon spans from the total right padding to the plain right padding. For example,
			// width 400, plain padding 10 and total 64 clear the text for x between 336 and 390.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < (getWidth() - getPaddingRight()));
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
