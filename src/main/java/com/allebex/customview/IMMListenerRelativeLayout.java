/*
 * Relative layout that reports soft-keyboard changes by watching its own height. A shrink calls
 * show and a growth calls hidden on the single registered listener.
 */
package com.allebex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘弹出（高度变小）和收起（高度恢复）时通知监听者
 */
public class IMMListenerRelativeLayout extends RelativeLayout {

	public interface InputWindowListener {
		void show();

		void hidden();
	}

	private InputWindowListener mListener;

	public IMMListenerRelativeLayout(Context context) {
		super(context);
	}

	public IMMListenerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(InputWindowListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the call when no listener is set and on the first layout, whose old height is 0; a
		// change in width only calls nothing.
		if (mListener == null || oldh == 0) {
			return;
		}
		if (h < oldh) {
			mListener.show();
		} else if (h > oldh) {
			mListener.hidden();
		}
	}
}
