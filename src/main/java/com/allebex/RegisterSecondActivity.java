/*
 * Second step of sign-up: it takes the phone number, nickname and password from the launching
 * intent, asks the server to text a verification code, and then submits all four values to
 * register. getCode and postPhone each build a Volley POST whose JSON payload is encrypted with
 * the stored device key by MDUtils and sent as DATA next to SID and SN. Their callbacks dismiss a
 * progress dialog and toast the server message. One code request goes out automatically from
 * onCreate, and another from the resend button, which also starts the TimeCount countdown that
 * locks that button. On successful registration the returned uid and userKEY are stored before the
 * home page opens and this screen finishes.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.ClearEditText;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterSecondActivity extends Activity {
    /**
     * Read once in onCreate and passed unchanged into both requests; each is null if the launching
     * intent omitted it.
     */
    private String mPhoneNumber;
    private String mNickName;
    private String mPWD;
    private ClearEditText edit_code;
    private TextView textview_tip;

    private TextView btn_countbackwards;

    /**
     * Shared by the resend button listener and onDestroy, so the one running countdown can be
     * cancelled when the screen goes away.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registersecond);
        mPhoneNumber = getIntent().getStringExtra("tel");
        mNickName = getIntent().getStringExtra("nickname");
        mPWD = getIntent().getStringExtra("pwd");
        textview_tip = (TextView) findViewById(R.id.textview_tip);
        btn_countbackwards = (TextView) findViewById(R.id.btn_countbackwards);
        // The total is 60 s with a 1 s tick. The timer is not started here, so the code sent
        // automatically below leaves the resend button enabled until the user presses it.
        time = new TimeCount(60000, 1000);
        btn_countbackwards.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting the timer before the request disables the button on its first tick, so
                // taps during the 60 s window cannot send more codes.
                time.start();
                getCode(mPhoneNumber);
            }
        });
        String tip = "验证码已发送至" + mPhoneNumber + "请注意查收";
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xfffeae3c);
        // The colored span skips the 7-character prefix 验证码已发送至 and stops before the 5-character
        // suffix 请注意查收, so only the phone number is highlighted. For example, an 11-digit number
        // gives a 23-character tip and a span over indices 7 to 18.
        builder.setSpan(orangeSpan, 7, tip.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview_tip.setText(builder);

        edit_code = (ClearEditText) findViewById(R.id.edit_code);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; whether the code is right is decided by the
                // server's reply in postPhone.
                if (edit_code.getText().toString().length() > 0) {//code 是否为空
                    postPhone(mPhoneNumber, mNickName, mPWD, edit_code.getText().toString());
                } else {
                    ToastUtils.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getCode(mPhoneNumber);
    }

    /**
     * Asks the server to text a code to tel. The reply is only shown as a toast, so the screen
     * behaves the same whatever status comes back.
     */
    private void getCode(String tel) {
        final ProgressDialog progress = ProgressDialog.show(RegisterSecondActivity.this, "注册",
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
                        // Dismiss comes after the catch, so the dialog closes even when the reply
                        // is not JSON or lacks status or msg.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns a network or HTTP failure into the toast text, and the
                // dialog is closed on this path as well.
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The action and phone form one JSON string, which is encrypted as a whole with
                // the device key into DATA. SID and SN are added as stored.
                String strJson = "{\"act\":\"sendRegCode\",\"phone\":\"" + tel + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getDeviceKEY(), strJson);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        // Queued on the application-wide Volley queue. The listeners run later on the main thread,
        // after this method has returned.
        ETApplication.getInstance().addToRequestQueue(mStringRequest);
    }

    /**
     * Submits the registration. Status 1 means success; any other status shows the server msg and
     * leaves the user here to correct the code and retry.
     */
    private void postPhone(final String tel, final String nickname, final String pwd, final String code) {
        final ProgressDialog progress = ProgressDialog.show(RegisterSecondActivity.this, "注册",
                "正在注册,请稍候...");
        String url = "http://www.service.example/api/user.api.php";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first, so the dialog is gone before startActivity and finish run
                        // on the success path.
                        progress.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {//注册成功
                                // Saved before leaving, so the stored session is in place when
                                // HomePageActivity starts. If uid or userKEY is missing,
                                // JSONException skips the navigation and the user stays here with
                                // no message.
                                ETApplication.getInstance().getSharePreferenceUtil().setuid(jsonObject.getString("uid"));
                                ETApplication.getInstance().getSharePreferenceUtil().setuserkey(jsonObject.getString("userKEY"));
                                Intent intent = new Intent(RegisterSecondActivity.this, HomePageActivity.class);
                                /**
                                 * 参数1： Intent.FLAG_ACTIVITY_CLEAR_TOP ：如果Activity在栈中已经启动，则在启动新的Activity时，
                                 *        在栈中所有位于它上面的Activity都要出栈。
                                 * 参数2： Intent.FLAG_ACTIVITY_NEW_TASK ：将启动的activity放到另一个栈中
                                 */
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // Finishing removes this screen, so back from the home page does
                                // not return to the code form.
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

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
                // Each value goes through JSONObject.quote, which adds the surrounding quotes and
                // escapes characters such as quotes and backslashes. A nickname like a"b therefore
                // stays one string field before the text is encrypted.
                String strJson = "{\"act\":\"doReg\",\"nick_name\":" + JSONObject.quote(nickname) + ",\"phone\":" + JSONObject.quote(tel) + ",\"code\":" + JSONObject.quote(code) + ",\"password\":" + JSONObject.quote(pwd) + "}";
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
            // Cancelled before super.onDestroy, so no pending onTick or onFinish writes to
            // btn_countbackwards after the activity is destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives only the resend button's label and enabled state, and keeps no state of its own
     * beyond what CountDownTimer holds.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enabling here is the only path back to a clickable button once a tick has
            // disabled it.
            btn_countbackwards.setText("重新验证");
            btn_countbackwards.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_countbackwards.setEnabled(false);
            // Integer division truncates, so 42700 ms left shows 重发42s. The label is rewritten on
            // every 1 s tick.
            btn_countbackwards.setText("重发" + millisUntilFinished / 1000 + "s");
        }
    }
}
