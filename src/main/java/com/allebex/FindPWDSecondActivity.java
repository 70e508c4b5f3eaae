/*
 * Handles the second step of password recovery. It takes the phone number and code from the
 * launching Intent and lets the user type a new password twice, with separate show/hide toggles.
 * Once both entries are non-empty and equal, it posts them to the reset API. The JSON body is
 * encoded with the device key and sent as SID/SN/DATA form fields through the application's shared
 * Volley queue. A full-screen popup, built once in onCreate, is shown on success and leads back to
 * LoginActivity, while every failure is reported as a toast.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.CheckedImageView;
import com.allebex.customview.ClearEditText;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDSecondActivity extends Activity {

	// Intent 传递进来的参数
	private String phoneNumber, code;

	private ClearEditText edit_pwd1, edit_pwd2;
	private CheckedImageView btn_eye1, btn_eye2;
	
	//找回密码成功
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwdsecond);
		
		ImageView btnback = (ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPWDSecondActivity.this.finish();
			}
		});
		
		phoneNumber = getIntent().getStringExtra("tel");
		code = getIntent().getStringExtra("code");

		edit_pwd1 = (ClearEditText) findViewById(R.id.edit_pwd1);
		edit_pwd2 = (ClearEditText) findViewById(R.id.edit_pwd2);
		btn_eye1 = (CheckedImageView) findViewById(R.id.btn_eye1);
		btn_eye2 = (CheckedImageView) findViewById(R.id.btn_eye2);

		// Both toggles start unchecked, which matches the masked input type the click handlers
		// restore when unchecked.
		btn_eye1.setChecked(false);
		btn_eye2.setChecked(false);

		btn_eye1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle happens before the read, so isChecked gives the new state: checked
				// switches the field to visible text and unchecked masks it again.
				btn_eye1.toggle();
				if (btn_eye1.isChecked()) {
					edit_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					edit_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});

		btn_eye2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle-then-read order as the first eye button, but it only affects the
				// second field.
				btn_eye2.toggle();
				if (btn_eye2.isChecked()) {
					edit_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					edit_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String pwd1 = edit_pwd1.getText().toString();
				final String pwd2 = edit_pwd2.getText().toString();
				
				// Blank fields show the enter-password toast, and non-empty but different entries
				// show the mismatch toast. Only equal, non-empty values reach post.
				if (pwd1 != null && pwd2 != null && pwd1.length() > 0 && pwd2.length() > 0) {
					if (pwd1.equals(pwd2)) {
						// Hides the keyboard before the progress dialog covers the screen.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
						}

						// pwd1 and pwd2 are equal at this point. Both are still passed because the
						// request carries password1 and password2 as separate fields.
						post(phoneNumber, pwd1, pwd2, code);
					} else {
						ToastUtils.makeText(getApplicationContext(), "2次密码输入不一致", Toast.LENGTH_SHORT).show();
					}

				} else {
					ToastUtils.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		// This must run in onCreate, before any click can trigger post, because onResponse uses
		// mPopupWindow without a null check.
		initPopuptWindow();
		edit_pwd1.requestFocus();
		
	}
	
	private void initPopuptWindow() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_findpwd, null);
    	
    	TextView btn_go = (TextView) view.findViewById(R.id.btn_go);
    	btn_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent it = new Intent(FindPWDSecondActivity.this, LoginActivity.class);
				// With CLEAR_TOP, if a LoginActivity is already in the task, the activities above
				// it are closed, so back does not return into this reset flow.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空所有Activity 并跳转一个新的Activity
				startActivity(it);
			}
		});
    	
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		mPopupWindow.setFocusable(true);

		// The popup takes focus, so back key events reach this view. Consuming KEYCODE_BACK
		// dismisses only the popup and leaves this activity open.
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	private void post(final String tel, final String pwd1, final String pwd2, final String code) {

		// Every branch of both callbacks dismisses this dialog, including the JSON parse failure
		// branch.
		final ProgressDialog progress = ProgressDialog.show(FindPWDSecondActivity.this, "找回密码", "正在重置密码,请稍候...");
		String url = "http://www.service.example/api/user.api.php";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					// Status 1 means the reset succeeded. Any other status reads "msg", and if
					// that key is missing, getString throws and the catch shows the generic error
					// instead.
					if (status == 1) {// 密码重置成功
						// edit_pwd1 only supplies the window token here; with MATCH_PARENT size,
						// the popup fills the screen whatever the gravity.
						mPopupWindow.showAtLocation(edit_pwd1, Gravity.BOTTOM, 0, 0);
					} else {// 密码重置失败
						String msg = jsonObject.getString("msg");
						ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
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

				// JSONObject.quote escapes quotes and backslashes and wraps each value in quotes,
				// so a password containing a quote character still produces valid JSON.
				String data = "{\"act\":\"resetPwd\",\"phone\":" + JSONObject.quote(tel)
						+ ",\"password1\":" + JSONObject.quote(pwd1)
						+ ",\"password2\":" + JSONObject.quote(pwd2) + ",\"code\":" + JSONObject.quote(code) + "}";
				// The reset request is encoded with getDeviceKEY, whereas HomePageActivity encodes
				// with getuserkey.
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getDeviceKEY(), data);

				Map<String, String> params = new HashMap<>();
				params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
				params.put("DATA", miwen);
				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
