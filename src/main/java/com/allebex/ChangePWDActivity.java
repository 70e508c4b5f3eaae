/*
 * Lets a signed-in user change their password. The OK button checks that the old password and both
 * new-password fields are non-blank, then postData sends all three to the server as an encrypted
 * form post through the shared Volley queue. The request body is a JSON command encrypted with the
 * stored user key and sent with the stored SID and SN values from ETApplication's
 * SharePreferenceUtil, so ETApplication.Init must already have run. The server's msg is always
 * shown, and the screen closes only when status is 1.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 密码修改
*/
public class ChangePWDActivity extends Activity {
	private EditText edittext_pwd1;
	private EditText edittext_pwd2;
	private EditText edittext_pwd3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		ImageView btnback=(ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back reports RESULT_CANCELED so a caller that started this screen for a result
				// can tell no change was made.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		edittext_pwd1=(EditText) findViewById(R.id.edittext_pwd1);
		edittext_pwd2=(EditText) findViewById(R.id.edittext_pwd2);
		edittext_pwd3=(EditText) findViewById(R.id.edittext_pwd3);
		Button btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blankness is checked on trimmed text, but the untrimmed values are what gets
				// posted. The checks run in field order, so only the first empty field is
				// reported.
				if (edittext_pwd1.getText().toString().trim().length()<=0) {
					ToastUtils.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
				} else if (edittext_pwd2.getText().toString().trim().length()<=0) {
					ToastUtils.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (edittext_pwd3.getText().toString().trim().length()<=0){
					ToastUtils.makeText(getApplicationContext(), "请再次输入新密码", Toast.LENGTH_SHORT).show();
				} else {
					// Whether the two new passwords match is not checked here; all three go to the
					// server, whose status and msg decide the outcome.
					postData(edittext_pwd1.getText().toString(),edittext_pwd2.getText().toString(),edittext_pwd3.getText().toString());
				}
			}
		});
	}
	private void postData(final String password1,final String password2,final String password3) {
		// The modal dialog stays up until one of the two listeners dismisses it.
		final ProgressDialog progress=ProgressDialog.show(ChangePWDActivity.this, null, "修改密码...");
		String url="http://www.jinengta.com/api/login_user.api.php";
		StringRequest request=new StringRequest(Request.Method.POST, url,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					// Only status 1 closes the screen; any other value leaves the form open with
					// the server message shown.
					if (status==1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, or that lacks status or msg, lands here and shows
					// the generic error string instead.
					ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
				}
				progress.dismiss();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
				progress.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				// passwords are quoted so that special characters cannot break the JSON
				String json = "{\"act\":\"updatePassword\","+
								"\"password1\":"+JSONObject.quote(password1)+","+
								"\"password2\":"+JSONObject.quote(password2)+","+
								"\"password3\":"+JSONObject.quote(password3)+","+
								"\"uid\":\""+ETApplication.getInstance().getSharePreferenceUtil().getuid()+"\"}";
				// The whole JSON command is encrypted with the per-user key, while the SID and SN
				// params travel unencrypted beside it.
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);

				Map<String, String> params = new HashMap<String, String>();
				params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
				params.put("SN",ETApplication.getInstance().getSharePreferenceUtil().getSN());
				params.put("DATA",miwen);
				
				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(request);
	}
}
