/*
 * Backs a list of home-page entries: each row shows an entry's title, level and content, loads its
 * icon through the application's Volley ImageLoader, and offers two buttons that both open
 * LevelUpActivity. Rows are inflated once, and their child views are cached in a ViewHolder stored
 * as the view's tag, so recycled rows only rebind data. Both buttons pass the same skill and grade
 * extras and differ only in the is_raising value they send.
 */
package com.allebex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.allebex.ETApplication;
import com.allebex.LevelUpActivity;
import com.allebex.R;
import com.allebex.customview.DrawableCenterTextView;
import com.allebex.model.ItemHomePage;

import java.util.ArrayList;

/**
 * 主页的Adapter
 */
public class HomePageAdapter extends BaseAdapter {

	/**
	 * Held as an Activity rather than a plain Context because getView needs its getLayoutInflater
	 * and starts activities from it.
	 */
	private Activity mContext;
	/**
	 * Assigned by reference in the constructor, so getCount and getView always read the caller's
	 * current list.
	 */
	private ArrayList<ItemHomePage> mItemList;

	public HomePageAdapter(Activity context, ArrayList<ItemHomePage> itemList) {
		mItemList = itemList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the ItemHomePage, so callers must index
		// mItemList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Drawable mDrawable;
		// Icon bounds are set only when a row is first inflated; recycled rows keep these
		// drawables because only text, listeners and the image are rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_homepage, null);
			holder.btn_level = (DrawableCenterTextView) convertView
					.findViewById(R.id.btn_level);
			holder.btn_test = (DrawableCenterTextView) convertView
					.findViewById(R.id.btn_test);
			holder.textview_content = (TextView) convertView
					.findViewById(R.id.textview_content);
			holder.textview_level = (TextView) convertView
					.findViewById(R.id.textview_level);
			holder.textview_title = (TextView) convertView
					.findViewById(R.id.textview_title);

			mDrawable = mContext.getResources().getDrawable(
					R.drawable.homeiconupgroup);
			// setCompoundDrawables draws nothing unless bounds are set, so the size is given
			// explicitly, here 24 by 18 units scaled by getAdaptWidth.
			mDrawable.setBounds(0, 0, ETApplication.getInstance()
					.getAdaptWidth(24), ETApplication.getInstance()
					.getAdaptWidth(18));
			holder.textview_level.setCompoundDrawables(mDrawable, null, null,
					null);

			mDrawable = mContext.getResources().getDrawable(
					R.drawable.home_icon_degree_normal);
			// Both horizontal edges move by -10, which keeps the width at getAdaptWidth(24) while
			// shifting the icon 10 pixels left of its normal spot.
			mDrawable.setBounds(-10, 0, ETApplication.getInstance().getAdaptWidth(24)-10,
					ETApplication.getInstance().getAdaptWidth(24));
			holder.btn_level.setCompoundDrawables(mDrawable, null, null, null);

			mDrawable = mContext.getResources().getDrawable(
					R.drawable.home_icon_test_normal);
			mDrawable.setBounds(-10, 0, ETApplication.getInstance().getAdaptWidth(24)-10,
					ETApplication.getInstance().getAdaptWidth(24));
			holder.btn_test.setCompoundDrawables(mDrawable, null, null, null);

			holder.imageview_icon = (ImageView) convertView
					.findViewById(R.id.imageview_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textview_title.setText(mItemList.get(position).getTitle());
		holder.textview_level
				.setText(" LV." + mItemList.get(position).getLevel());
		holder.textview_content
				.setText(mItemList.get(position).getContent());

		// Listeners are replaced on every bind and capture the final position, so a recycled row's
		// button refers to the entry now shown in it.
		holder.btn_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LevelUpActivity.class);
				intent.putExtra("belong_what_skill", mItemList.get(position)
						.getSkill_id());
				intent.putExtra("questions_grade", mItemList.get(position)
						.getGrade_id());
				intent.putExtra("is_raising", 1);
				mContext.startActivity(intent);
			}
		});

		holder.btn_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LevelUpActivity.class);
				intent.putExtra("belong_what_skill", mItemList.get(position)
						.getSkill_id());
				intent.putExtra("questions_grade", mItemList.get(position)
						.getGrade_id());
				// Apart from this value (2 here, 1 for the level button), the extras match the
				// level button's exactly.
				intent.putExtra("is_raising", 2);
				mContext.startActivity(intent);
			}
		});

		// The placeholder drawable is shown both while loading and on error; the request URL is a
		// fixed prefix followed by the entry's icon path.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				holder.imageview_icon, R.drawable.loadbg, R.drawable.loadbg);
		ETApplication.getInstance()
				.getImageLoader()
				.get("http://data.example"
						+ mItemList.get(position).getIcon(), listener);
		return convertView;
	}

	private class ViewHolder {
		DrawableCenterTextView btn_level;
		DrawableCenterTextView btn_test;
		TextView textview_level;
		TextView textview_title;
		ImageView imageview_icon;
		TextView textview_content;
	}

}
