/*
 * Answer-option text view that implements Checkable by redrawing itself: setChecked swaps the left
 * compound icon between a selected and a normal drawable and changes the background tint, and
 * toggle just inverts the stored flag through setChecked.
 */
package com.allebex.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.TextView;

import com.allebex.ETApplication;
import com.allebex.R;

public class SelectTextView extends TextView implements Checkable {

    /**
     * Starts false, but no icon or background is applied until setChecked is first called.
     */
    private boolean mChecked = false;

    public SelectTextView(Context context) {
        super(context);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            Drawable drawble = getResources().getDrawable(R.drawable.test_icon_answer_selected);
            // setCompoundDrawables uses the drawable's current bounds, so they must be set first
            // or the icon is drawn at zero size.
            drawble.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(44), ETApplication.getInstance().getAdaptWidth(44));
            super.setCompoundDrawables(drawble, null, null, null);
            super.setCompoundDrawablePadding(dp2px(10));
            setBackgroundColor(0xffedfeef);
        } else {
            Drawable drawble = getResources().getDrawable(R.drawable.test_icon_answer_normal);
            drawble.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(44), ETApplication.getInstance().getAdaptWidth(44));
            super.setCompoundDrawables(drawble, null, null, null);
            super.setCompoundDrawablePadding(dp2px(10));
            setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; for example, 10 dp
     * at density 2.0 gives 20 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
