/*
 * Fetches the logged-in member's skill list from the API and shows it in a ListView through
 * HomePageAdapter. The activity and the adapter share the mItemList instance, so refilling that
 * list and calling notifyDataSetChanged is enough to redraw. The request is sent on create and
 * again whenever the user taps the no-data text, which replaces the list when the server reports a
 * failure. The left header button opens PersonalInfoActivity. Back must be pressed twice within
 * two seconds to end the process.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.adapter.HomePageAdapter;
import com.allebex.model.ItemHomePage;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity{
	
	private ListView listView;
	private HomePageAdapter adapter;
	/**
	 * The adapter holds this same instance, so it must be cleared and refilled in place, never
	 * reassigned, or the list keeps showing the old items.
	 */
	private ArrayList<ItemHomePage> mItemList;
	/**
	 * Time of the last warning back press. Starting at 0 guarantees that the first press only
	 * shows the toast.
	 */
	private long exitTime = 0;
	private TextView textview_nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		
		listView = (ListView) findViewById(R.id.listView);
		
		mItemList = new ArrayList<ItemHomePage>();
		adapter = new HomePageAdapter(this, mItemList);
		listView.setAdapter(adapter);
		
		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this, PersonalInfoActivity.class);
				startActivity(intent);
			}
		});
		
		textview_nodata = (TextView) findViewById(R.id.textview_nodata);
		// Acts as a retry button; each tap opens a new progress dialog and sends a new request.
		textview_nodata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getdata();
			}
		});
		
		getdata();
	}
	
	private void getdata() {
		
		final ProgressDialog progress = ProgressDialog.show(HomePageActivity.this, null, "获取数据中...");
		String url = "http://www.service.example/api/login_user.api.php";
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Listener<String>() { 
			
			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					if (status == 1) {// 获取数据成功
						
						JSONArray data = jsonObject.getJSONArray("data");
						JSONObject object;
						// The list is cleared only after status 1 and the "data" array have
						// parsed. If a later field is missing, the JSONException leaves the list
						// partly refilled, and the catch block redraws whatever was added.
						mItemList.clear();
						for (int i = 0; i < data.length();i ++) {
							object = data.getJSONObject(i);
							ItemHomePage itemHomePage = new ItemHomePage();
							// The total_num count is embedded in display text; for example, 5
							// produces the message with 5 in the middle.
							itemHomePage.setContent("该技能已被测试"+object.getInt("total_num")+"次");
							itemHomePage.setLevel(object.getInt("grade_level"));
							itemHomePage.setGrade_id(object.getString("grade_id"));
							itemHomePage.setTitle(object.getString("skill_name"));
							itemHomePage.setIcon(object.getString("skill_ico"));
							itemHomePage.setSkill_id(object.getString("skill_id"));
							itemHomePage.setArea_id(object.getString("area_id"));
							
							mItemList.add(itemHomePage);
						}
						
						textview_nodata.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();

					} else {//获取数据失败
						
						// On failure the previous mItemList contents are kept but hidden, and the
						// tappable retry text is shown instead.
						listView.setVisibility(View.GONE);
						textview_nodata.setVisibility(View.VISIBLE);
						
						String msg = jsonObject.getString("msg");
						ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
				}
				
				progress.dismiss();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
				ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplicationContext()), Toast.LENGTH_SHORT).show();
				progress.dismiss();
				
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				String data = "{\"act\":\"getMemberSkillInfo\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\"}";
				// The uid is read from shared preferences and the body is encoded with the user
				// key, so this screen relies on values stored at login.
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), data);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
				params.put("DATA", miwen);
				
				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	@Override
	public void onBackPressed() {
		// Example: with exitTime 0, a press at 10000 ms gives a gap of 10000, so the toast shows
		// and exitTime becomes 10000. A press at 11500 gives a gap of 1500, so the app exits. A
		// gap of exactly 2000 also exits, because the test is strictly greater.
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			ToastUtils.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();

			exitTime = System.currentTimeMillis();
		} else {

			super.onBackPressed();

			// After super.onBackPressed finishes the activity, the whole process is ended instead
			// of being left cached in the background.
			android.os.Process.killProcess(android.os.Process.myPid());

			System.exit(0);
		}
	}

}
