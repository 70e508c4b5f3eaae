/*
 * Image view that holds a checked flag and shows an open-eye drawable when checked and a
 * closed-eye one when not. toggle goes through setChecked, so the flag and the image always change
 * together.
 */
package com.allebex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.allebex.R;

/**
 * 可选中的图片：选中时睁眼，未选中时闭眼
 */
public class CheckedImageView extends ImageView implements Checkable {

	/**
	 * Starts unchecked, but no image is set until setChecked or toggle runs.
	 */
	private boolean mChecked = false;

	public CheckedImageView(Context context) {
		super(context);
	}

	public CheckedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		setImageResource(checked ? R.drawable.loginiconeyenormal : R.drawable.loginiconeyeclosenormal);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
