/*
 * Shows a phone-and-password login screen, checks the input, then posts an encoded login request
 * through the application's shared Volley queue; on success it stores the returned uid and user
 * key and opens the home page. A keyboard listener on the root layout hides or reveals the logo,
 * the third-party login area and the register link as the soft keyboard appears and disappears.
 * isShow records whether the user expanded the other-login row, so those callbacks only touch that
 * row when it is open. A rejected login rearranges the input fields through notLoginView and
 * exposes the not-login button, which opens a full-screen popup built once in onCreate.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.CheckedImageView;
import com.allebex.customview.ClearEditText;
import com.allebex.customview.IMMListenerRelativeLayout;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.Constants;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private ClearEditText edit_phone, pwdEditText;
    private Button btn_login;
    private TextView btn_register, btn_qq, btn_wechat, btn_login_other, btn_findpwd,btn_notlogin;
    private ImageView imgview_logo;
    private RelativeLayout rlyout_login_other;
    private LinearLayout llyout_login_other;
    /**
     * True while the other-login row is expanded; btn_login_other flips it, and the keyboard
     * callbacks and notLoginView read it so they only hide or restore the row when the user has
     * opened it.
     */
    private boolean isShow = false;
    private CheckedImageView btn_eye;
    /**
     * Built once by initPopuptWindow during onCreate; shown by btn_notlogin, and dismissed by its
     * cancel button, the back key or onDestroy.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edit_phone = (ClearEditText) findViewById(R.id.edit_phone);
        pwdEditText = (ClearEditText) findViewById(R.id.edit_pwd);
        pwdEditText.init();
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_qq = (TextView) findViewById(R.id.btn_qq);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // given an adapted 80-by-80 size before being placed above its text.
        Drawable mDrawable = getResources().getDrawable(R.drawable.share_icon_qq);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(80), ETApplication
                .getInstance().getAdaptWidth(80));
        btn_qq.setCompoundDrawablePadding(15);
        btn_qq.setCompoundDrawables(null, mDrawable, null, null);
        btn_wechat = (TextView) findViewById(R.id.btn_wechat);
        mDrawable = getResources().getDrawable(R.drawable.share_icon_weixin);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(80), ETApplication
                .getInstance().getAdaptWidth(80));
        btn_wechat.setCompoundDrawablePadding(15);
        btn_wechat.setCompoundDrawables(null, mDrawable, null, null);
        btn_login_other = (TextView) findViewById(R.id.btn_login_other);
        btn_login_other.setOnClickListener(this);
        llyout_login_other = (LinearLayout) findViewById(R.id.llyout_login_other);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        imgview_logo = (ImageView) findViewById(R.id.imgview_logo);
        rlyout_login_other = (RelativeLayout) findViewById(R.id.rlyout_login_other);
        btn_findpwd = (TextView) findViewById(R.id.btn_findpwd);
        btn_notlogin = (TextView) findViewById(R.id.btn_notlogin);
        btn_eye = (CheckedImageView) findViewById(R.id.btn_eye);
        btn_notlogin.setOnClickListener(this);
        btn_eye.setOnClickListener(this);
        btn_findpwd.setOnClickListener(this);
        // Starts unchecked, so the first tap on the eye in onClick toggles it on and switches the
        // password to visible text.
        btn_eye.setChecked(false);
        IMMListenerRelativeLayout root_lyout = (IMMListenerRelativeLayout) findViewById(R.id.root_layout);
        // show() fires when the soft keyboard opens and hidden() when it closes; between them the
        // logo, other-login area and register link swap visibility with the find-password link.
        root_lyout.setListener(new IMMListenerRelativeLayout.InputWindowListener() {

            @Override
            public void show() {
                imgview_logo.setVisibility(View.INVISIBLE);
                rlyout_login_other.setVisibility(View.INVISIBLE);
                btn_register.setVisibility(View.INVISIBLE);
                // When isShow is false the row is already GONE, so it is left alone here and in
                // hidden().
                if (isShow)
                    llyout_login_other.setVisibility(View.INVISIBLE);
                btn_findpwd.setVisibility(View.VISIBLE);
                // Both callbacks set btn_notlogin INVISIBLE, so after notLoginView has shown it,
                // the next keyboard open or close hides it again.
                btn_notlogin.setVisibility(View.INVISIBLE);
            }

            @Override
            public void hidden() {
                imgview_logo.setVisibility(View.VISIBLE);
                rlyout_login_other.setVisibility(View.VISIBLE);
                btn_register.setVisibility(View.VISIBLE);
                btn_findpwd.setVisibility(View.INVISIBLE);
                if (isShow)
                    llyout_login_other.setVisibility(View.VISIBLE);
                btn_notlogin.setVisibility(View.INVISIBLE);
            }
        });
        // Must run before any click on btn_notlogin, because onClick calls showAtLocation on
        // mPopupWindow without a null check.
        initPopuptWindow();
        edit_phone.requestFocus();
    }

    /**
     * Called only after the server rejects a login. It re-stacks the phone field, line2, the
     * password container and line1 from the top down: 40dp rows, 1dp dividers, 20dp side margins,
     * and the phone field pinned to the top with a 30dp margin. It then hides the logo, register
     * link and find-password link and shows btn_notlogin.
     */
    private void notLoginView(){
        RelativeLayout.LayoutParams edit_phonelp = ETApplication.getInstance().getRelativeLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        edit_phonelp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        edit_phonelp.leftMargin = dp2px(20);
        edit_phonelp.rightMargin = dp2px(20);
        edit_phonelp.topMargin = dp2px(30);
        edit_phone.setLayoutParams(edit_phonelp);
        ImageView line2 = (ImageView) findViewById(R.id.line2);
        RelativeLayout.LayoutParams line2lp = ETApplication.getInstance().getRelativeLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        line2lp.addRule(RelativeLayout.BELOW, R.id.edit_phone);
        line2lp.leftMargin = dp2px(20);
        line2lp.rightMargin = dp2px(20);
        line2.setLayoutParams(line2lp);
        RelativeLayout layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
        RelativeLayout.LayoutParams layout_editlp = ETApplication.getInstance().getRelativeLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        layout_editlp.addRule(RelativeLayout.BELOW, R.id.line2);
        layout_editlp.leftMargin = dp2px(20);
        layout_editlp.rightMargin = dp2px(20);
        layout_edit.setLayoutParams(layout_editlp);
        ImageView line1 = (ImageView) findViewById(R.id.line1);
        RelativeLayout.LayoutParams line1lp = ETApplication.getInstance().getRelativeLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        line1lp.addRule(RelativeLayout.BELOW, R.id.layout_edit);
        line1lp.leftMargin = dp2px(20);
        line1lp.rightMargin = dp2px(20);
        line1.setLayoutParams(line1lp);
        imgview_logo.setVisibility(View.INVISIBLE);
        rlyout_login_other.setVisibility(View.INVISIBLE);
        btn_register.setVisibility(View.INVISIBLE);
        if (isShow)
            llyout_login_other.setVisibility(View.INVISIBLE);
        btn_findpwd.setVisibility(View.INVISIBLE);
        btn_notlogin.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels with the screen density and truncates; for example 40dp gives 80 px at
     * density 2.0 and 60 px at density 1.5.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                this.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_notlogin:
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_login:
                // The checks run in order and only the first failure shows a toast: empty phone,
                // then a length other than 11, then an empty password. The length check counts
                // characters, not digits, so a 10-character entry such as 1380013800 gets the
                // wrong-number toast.
                if (edit_phone.getText().toString().length() == 0) {
                    ToastUtils.makeText(getApplicationContext(), "手机号码为空", Toast.LENGTH_SHORT).show();
                } else if (edit_phone.getText().toString().length() != 11) {
                    ToastUtils.makeText(getApplicationContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
                } else if (pwdEditText.getText().toString().length() < 1) {
                    ToastUtils.makeText(getApplicationContext(), "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    // With no network only a toast appears and no request is sent.
                    int state = CommonFunction.checkNetworkConnection(getApplicationContext());
                    if (state != Constants.NO_NETWORK_MODE) {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive())
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        postlogin(edit_phone.getText().toString(), pwdEditText.getText().toString());
                    } else {
                        ToastUtils.makeText(getApplicationContext(), "网络未连接！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_other:
                // Collapses the row with GONE, so it frees its space, and expands it with VISIBLE,
                // keeping isShow in step for the keyboard callbacks.
                if (isShow) {
                    isShow = false;
                    llyout_login_other.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    llyout_login_other.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_eye:
                // The state is toggled first and then read, so a checked eye means the password is
                // shown as plain text and unchecked masks it again.
                btn_eye.toggle();
                if (btn_eye.isChecked()) {
                    // 显示密码明文
                    pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.btn_findpwd:
                Intent findpwdintent = new Intent(this, FindPWDActivity.class);
                startActivity(findpwdintent);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the popup layout and wires its buttons: the number button starts
     * PhoneNumberActivity without dismissing the popup, and cancel dismisses it.
     */
    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.login_popupwindow, null);
        TextView btn_num = (TextView) popupWindow.findViewById(R.id.btn_num);
        btn_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PhoneNumberActivity.class);
                startActivity(intent);
            }
        });
        TextView btn_cancel = (TextView) popupWindow.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // The popup is full screen and created focusable so it receives key events; its content
        // view is also made focusable in touch mode so the key listener below gets the back key.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPopupWindow.setFocusable(true);
        popupWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup and consumes the event; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows a progress dialog and queues a POST whose body is built in getParams; both the success
     * and error listeners dismiss the dialog.
     */
    private void postlogin(final String tel, final String pwd) {
        final ProgressDialog progress = ProgressDialog.show(this, "登录",
                "正在登录,请稍候...");
        String url = "http://www.appserver.example/api/user.api.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the reply is
                        // malformed.
                        progress.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Status 1 means success: uid and userKEY are saved to shared
                            // preferences before HomePageActivity starts and this screen finishes,
                            // so back does not return here.
                            if (status == 1) {
                                String uid = jsonObject.getString("uid");
                                String userKEY = jsonObject.getString("userKEY");
                                ETApplication.getInstance().getSharePreferenceUtil()
                                        .setuid(uid);
                                ETApplication.getInstance().getSharePreferenceUtil()
                                        .setuserkey(userKEY);
                                Intent intent = new Intent(LoginActivity.this,
                                        HomePageActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other status shows the server's msg and switches to the
                                // notLoginView layout; if msg is missing, the JSONException path
                                // shows the generic error and leaves the layout unchanged.
                                String msg = jsonObject.getString("msg");
                                ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                        .show();
                                notLoginView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network or HTTP failure the helper's message is shown and the layout is not
                // changed.
                ToastUtils.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(arg0, getApplicationContext()),
                        Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // 用户输入需转义后再拼入 JSON
                String data = "{\"act\":\"doLogin\",\"user_name\":" + JSONObject.quote(tel)
                        + ",\"password\":" + JSONObject.quote(pwd) + "}";
                // The payload is encoded with the device key stored by MainActivity's SID request,
                // and the stored SID and SN are sent alongside it as plain parameters.
                data = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil()
                        .getDeviceKEY(), data);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil()
                        .getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", data);
                return params;
            }
        };
        ETApplication.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open popup before the activity is destroyed avoids leaking its window.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

}
