/*
 * Provides a password field with a toggle icon in the right compound-drawable slot. Tapping that
 * icon switches the input type between hidden and visible password and swaps between two eye
 * images. isShow records whether the text is currently visible, and init rebuilds both drawables
 * and sets the icon from that flag. A static helper also builds a one-second horizontal shake
 * animation.
 */
package com.allebex.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.allebex.ETApplication;
import com.allebex.R;

public class PWDEditText extends EditText {

	private Drawable mDrawable;
	private Drawable mDrawableClick;
	/**
	 * False means the password is hidden; init then calls setIconVisible(true), which shows
	 * mDrawable.
	 */
	private boolean isShow = false;
	private Drawable leftDrawable;

	public PWDEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PWDEditText(Context context) {
		this(context, null);
		// init runs here after construction, and onTouchEvent also calls it before handling each
		// event.
		init();
	}

	public PWDEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public void init() {
		mDrawable = getResources().getDrawable(R.drawable.loginiconeyenormal);
		mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(44),
				ETApplication.getInstance().getAdaptWidth(44));

		mDrawableClick = getResources().getDrawable(R.drawable.loginiconeyeclosenormal);
		mDrawableClick.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(44),
				ETApplication.getInstance().getAdaptWidth(44));

		setCompoundDrawablePadding(10);
		setIconVisible(!isShow);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Resetting the icon from isShow on each event makes the right drawable match the current
		// state before the hit test below.
		init();
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The tap counts only when x lies between the start of the right compound area and the
			// inner padding edge. Example: width 600, total right padding 80 and plain right
			// padding 20 give 520 < x < 580.
			boolean touchable = event.getX() > (getWidth()
					- getTotalPaddingRight())
					&& (event.getX() < (getWidth() - getPaddingRight()));

			if (touchable) {
				// Passing the old flag selects the icon for the new state: hidden (false) shows
				// mDrawableClick as the text becomes visible.
				setIconVisible(isShow);
				if (!isShow) {
					setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow = true;
				} else {
					setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				}
			}
		}
		// super still handles every event, so focus, cursor and keyboard behaviour continue as
		// usual.
		return super.onTouchEvent(event);
	}

	protected void setIconVisible(boolean visible) {
		// True selects mDrawable and false selects mDrawableClick; the other three slots are read
		// back so they are preserved.
		Drawable rightDrawable = visible ? mDrawable : mDrawableClick;

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves from 0 to 10px on x; CycleInterpolator repeats that counts times over 1000ms, so
		// shakeAnimation(5) oscillates five times in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
