/*
 * Handles the first step of password recovery: the user enters a phone number, requests an SMS
 * code, then types the code and moves on to FindPWDSecondActivity with both values. Requesting a
 * code validates the number, remembers it in phoneNumber, starts a 60-second TimeCount that locks
 * the resend button, and posts an encrypted sendPwdCode command through the shared Volley queue.
 * The continue button relies on phoneNumber, which only a valid send sets, so the user cannot
 * advance without first requesting a code. The timer is cancelled in onDestroy.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.ClearEditText;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDActivity extends Activity {
	private ClearEditText edit_phone,edit_code;
	private TimeCount time;
	private TextView btn_countbackwards;
	/**
	 * This is captured when a code is requested, so later edits to the phone field do not change
	 * the number passed to the next screen.
	 */
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		ImageView btnback=(ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_countbackwards=(TextView) findViewById(R.id.btn_countbackwards);
		edit_phone=(ClearEditText) findViewById(R.id.edit_phone);
		edit_code=(ClearEditText) findViewById(R.id.edit_code);
		// The timer runs 60000 ms in total with a tick every 1000 ms, which gives the 60-second
		// resend lockout.
		time = new TimeCount(60000, 1000);
		btn_countbackwards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonFunction.isMobileNO(edit_phone.getText().toString())) {
					phoneNumber=edit_phone.getText().toString();
					time.start();
					// The timer starts before the request is sent, so the lockout applies even if
					// the request fails.
					getCode(phoneNumber);
				} else {
					ToastUtils.makeText(getApplicationContext(), "手机号输入有误！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button btn_login=(Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the presence of a code is checked here; it is passed on untrimmed, with the
				// phone number, as the tel and code extras.
				if (phoneNumber!=null) {
					if (edit_code.getText().toString().length()>0) {
						Intent intent=new Intent(FindPWDActivity.this,FindPWDSecondActivity.class);
						intent.putExtra("tel", phoneNumber);
						intent.putExtra("code", edit_code.getText().toString());
						startActivity(intent);
					} else {
						ToastUtils.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtils.makeText(getApplicationContext(), "请输入手机号，获取验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		edit_phone.requestFocus();
	}
	private void getCode(final String tel) {
		final ProgressDialog progress=ProgressDialog.show(FindPWDActivity.this, "验证", "正在获取验证码,请稍候...");
		String url="http://www.jinengta.com/api/user.api.php";
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

		    @Override
		    public void onResponse(String response) {           
		    	try {
					JSONObject jsonObject = new JSONObject(response);
					// status is read only so that a missing field throws JSONException; the
					// message is shown whatever its value.
					jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// A malformed reply is only logged, with no toast, and the dialog is still
					// dismissed below.
					e.printStackTrace();
				}
			    progress.dismiss();
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
				progress.dismiss();
		    }
		}){
			@Override
			protected Map<String, String> getParams() {
				String json = "{\"act\":\"sendPwdCode\","+
								"\"phone\":\""+tel+"\"}";
				// The command is encrypted with the device key, unlike ChangePWDActivity, which
				// uses the stored user key.
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getDeviceKEY(), json);

				Map<String, String> params = new HashMap<String, String>();
				params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
				params.put("SN",ETApplication.getInstance().getSharePreferenceUtil().getSN());
				params.put("DATA",miwen);
				
				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(request);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button of a destroyed activity.
		if (time!=null) {
			time.cancel();
		}
		super.onDestroy();
	}
	class TimeCount extends CountDownTimer {
	  public TimeCount(long millisInFuture, long countDownInterval) {
	   super(millisInFuture, countDownInterval);
	  }
	  @Override
	  public void onFinish() {
	   // When the countdown ends, the button is re-enabled and relabelled so a new code can be
	   // requested.
	   btn_countbackwards.setText("重新发送");
	   btn_countbackwards.setEnabled(true);
	  }
	  @Override
	  public void onTick(long millisUntilFinished) {
	   btn_countbackwards.setEnabled(false);
	   // Integer division truncates, so 42500 ms left shows 42s; the button stays disabled on
	   // every tick.
	   btn_countbackwards.setText("重发" + millisUntilFinished / 1000 + "s");
	  }
	 }
}
