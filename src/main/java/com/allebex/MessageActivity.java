/*
 * Shows the user's messages as three swipeable pages (all, unread and read) with a cursor image
 * under the tab buttons that slides to the selected tab. The three tab buttons jump the pager to
 * pages 0, 1 and 2. Every page change, by swipe or by button, moves the cursor through the same
 * page-change listener, so buttons and swipes stay in step. The back button closes the screen.
 */
package com.allebex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allebex.adapter.MyPagerAdapter;
import com.allebex.customview.CustomViewPager;
import com.allebex.fragment.MessageFragment;
import com.allebex.fragment.MessageNotReadFragment;
import com.allebex.fragment.MessageReadedFragment;

import java.util.ArrayList;

/**
 * 我的消息：全部、未读、已读三页
 */
public class MessageActivity extends FragmentActivity implements View.OnClickListener {
	private CustomViewPager vPager;
	private ImageView main_cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_message).setOnClickListener(this);
		findViewById(R.id.btn_messagenotread).setOnClickListener(this);
		findViewById(R.id.btn_messagereaded).setOnClickListener(this);
		main_cursor = (ImageView) findViewById(R.id.main_cursor);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) main_cursor.getLayoutParams();
		// The cursor is one third of the screen wide so it covers exactly one of the three tabs;
		// on a 1080 px screen it is 360 px.
		lp.width = ETApplication.getInstance().getScreenWidth() / 3;
		main_cursor.setLayoutParams(lp);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(MessageFragment.newInstance());
		fragments.add(MessageNotReadFragment.newInstance());
		fragments.add(MessageReadedFragment.newInstance());
		vPager = (CustomViewPager) findViewById(R.id.vPager);
		// The fragment list order fixes the page numbers that the buttons in onClick use.
		vPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the cursor by whole cursor widths. For example, page 2 on a 1080 px screen
				// shifts it 2 * 360 = 720 px, under the third tab.
				main_cursor.setTranslationX(position * main_cursor.getLayoutParams().width);
			}
		});
		vPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_message:
			vPager.setCurrentItem(0);
			break;
		case R.id.btn_messagenotread:
			vPager.setCurrentItem(1);
			break;
		case R.id.btn_messagereaded:
			vPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
