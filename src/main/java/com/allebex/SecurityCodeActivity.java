/*
 * Screen that shows where a verification code was sent and asks the server to text one to the
 * phone number from the launching intent, once on opening and again from a resend button. Each
 * request is a Volley POST carrying the encrypted action JSON plus the stored SID and SN, and its
 * reply is only shown as a toast. TimeCount locks the resend button for 60 seconds after each
 * press and is cancelled in onDestroy. No code is entered or checked in this class.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCodeActivity extends Activity {
    /**
     * Read once from the tel extra. If the extra is absent, the value is null, and both the tip
     * and the request payload then contain the text null.
     */
    private String phoneNumber;
    private TextView textview_tip;
    private TextView btn_countbackwards;

    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitycode);
        phoneNumber = getIntent().getStringExtra("tel");
        textview_tip = (TextView) findViewById(R.id.textview_tip);
        btn_countbackwards = (TextView) findViewById(R.id.btn_countbackwards);
        // Built but not started. The first countdown begins only on a resend tap, so the automatic
        // request in onCreate leaves the button enabled.
        time = new TimeCount(60000, 1000);
        btn_countbackwards.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                time.start();
                getCode(phoneNumber);
            }
        });
        String tip = "验证码已发送至" + phoneNumber + "请注意查收";
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xfffeae3c);
        // Index 7 and length minus 5 match the lengths of the fixed prefix and suffix, so only the
        // phone number takes the color.
        builder.setSpan(orangeSpan, 7, tip.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview_tip.setText(builder);
        getCode(phoneNumber);
    }

    private void getCode(String tel) {
        // The dialog reuses the registration wording, since this request sends the same
        // sendRegCode action.
        final ProgressDialog progress = ProgressDialog.show(SecurityCodeActivity.this, "注册",
                "正在获取验证码,请稍候...");
        String url = "http://www.service.example/api/user.api.php";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the dialog closes even if the reply lacks
                        // status or msg or is not JSON.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The JSON text is encrypted whole with the device key into DATA, while SID and SN
                // are added as they are stored.
                String strJson = "{\"act\":\"sendRegCode\",\"phone\":\"" + tel + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getDeviceKEY(), strJson);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(mStringRequest);
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Stops further ticks, so the timer cannot update the button after the activity is
            // destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button only when the full 60 s has run out.
            btn_countbackwards.setText("重新验证");
            btn_countbackwards.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_countbackwards.setEnabled(false);
            // Shows whole seconds by integer division; for example, 5300 ms left shows 重发5s.
            btn_countbackwards.setText("重发" + millisUntilFinished / 1000 + "s");
        }
    }
}
