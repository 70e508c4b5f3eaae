/*
 * Backs a list of personal skill rows. Each row shows a name, an "LV." level and a bar whose
 * second image is resized to the entry's number taken as a percentage of a screen-derived width.
 * Text colour and bar images cycle through five styles by position, and rows reuse their views
 * through a ViewHolder kept in the view's tag.
 */
package com.allebex.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.ETApplication;
import com.allebex.R;
import com.allebex.model.LevelItemPersonal;

import java.util.ArrayList;

public class PersonalAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<LevelItemPersonal> mItemList;

	public PersonalAdapter(Activity context,
			ArrayList<LevelItemPersonal> itemList) {
		mItemList = itemList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the LevelItemPersonal at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_personal, null);

			holder.textview_name = (TextView) convertView
					.findViewById(R.id.textview_name);

			holder.textview_level = (TextView) convertView
					.findViewById(R.id.textview_level);

			holder.imageview_1 = (ImageView) convertView
					.findViewById(R.id.imageview_1);

			holder.imageview_2 = (ImageView) convertView
					.findViewById(R.id.imageview_2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position modulo 5 picks one of five colour and image sets, so row 7 uses case 2.
		// Every case sets all three values, which recycled rows need so they don't keep the
		// previous row's style.
		switch (position % 5) {
		case 0:
			holder.textview_level.setTextColor(0xff65acf6);
			holder.imageview_1
					.setBackgroundResource(R.drawable.personal_item_bg);
			holder.imageview_2
					.setBackgroundResource(R.drawable.personal_item_bg2);
			break;
		case 1:
			holder.textview_level.setTextColor(0xff65ddd4);
			holder.imageview_1
					.setBackgroundResource(R.drawable.personal_item_bg3);
			holder.imageview_2
					.setBackgroundResource(R.drawable.personal_item_bg4);
			break;
		case 2:
			holder.textview_level.setTextColor(0xffff7340);
			holder.imageview_1
					.setBackgroundResource(R.drawable.personal_item_bg5);
			holder.imageview_2
					.setBackgroundResource(R.drawable.personal_item_bg6);
			break;
		case 3:
			holder.textview_level.setTextColor(0xffffb03b);
			holder.imageview_1
					.setBackgroundResource(R.drawable.personal_item_bg7);
			holder.imageview_2
					.setBackgroundResource(R.drawable.personal_item_bg8);
			break;
		case 4:
			holder.textview_level.setTextColor(0xff90dcfa);
			holder.imageview_1
					.setBackgroundResource(R.drawable.personal_item_bg9);
			holder.imageview_2
					.setBackgroundResource(R.drawable.personal_item_bg10);
			break;

		}

		holder.textview_name.setText(mItemList.get(position).getName());

		holder.textview_level.setText("LV." + mItemList.get(position).getLevel());
		
		// Full bar width is three quarters of the screen width minus 30dp. Integer division
		// happens before the multiply: at 1080px and density 3, (1080-30-60)/4 = 247, times 3
		// gives 741.
		int p_with = (ETApplication.getInstance().getScreenWidth()-dp2px(10)-dp2px(20))/4*3;

		// getNumber is treated as a percent, multiplied before dividing to keep precision: 60
		// gives 60*741/100 = 444px wide, always 10dp high.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mItemList.get(position)
				.getNumber()*p_with/100, dp2px(10));

		holder.imageview_2.setLayoutParams(lp);

		return convertView;
	}

	private class ViewHolder {
		TextView textview_name;
		TextView textview_level;
		ImageView imageview_1;
		ImageView imageview_2;
	}

	/**
	 * Converts using the activity's display metrics; the int cast truncates, so 10dp at density
	 * 2.625 (26.25) becomes 26.
	 */
	private int dp2px(int dp) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, dm);
	}

}
