/*
 * Launch screen that makes sure the device has an SN, a SIM serial and a server-issued SID and
 * device key before it moves on to LoginActivity. On first run it fills in SN and SimSerialNumber
 * in shared preferences. If no SID is stored and a network is available, it posts the encoded
 * device details to the auth endpoint, stores the returned SID and deviceKEY, and then starts the
 * login screen. When an SID already exists it goes straight to LoginActivity.
 */
package com.allebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.Constants;
import com.allebex.tools.MDUtils;
import com.allebex.tools.MyMD5Util;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Init runs before any of the preference reads below.
        ETApplication.getInstance().Init(this);
        //生成sn
        if (ETApplication.getInstance().getSharePreferenceUtil().getSN() == null) {

            ETApplication.getInstance()
                    .getSharePreferenceUtil()
                    .setSN(getSN(getApplicationContext()));
        }
        //生成SimSerialNumber
        if (ETApplication.getInstance().getSharePreferenceUtil().getSimSerialNumber() == null) {
            ETApplication.getInstance()
                    .getSharePreferenceUtil()
                    .setSimSerialNumber(getSimSerialNumber());
        }
        //判断sid
        if (ETApplication.getInstance().getSharePreferenceUtil().getSID() == null) {
            // With no network only a toast is shown and the activity stays open; nothing in this
            // class retries.
            int state = CommonFunction.checkNetworkConnection(getApplicationContext());
            if (state != Constants.NO_NETWORK_MODE) {
                getSID();
            } else {
                ToastUtils.makeText(getApplicationContext(), "网络未连接！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getSID() {
        String url = "http://www.appserver.example/api/auth.api.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CommonFunction.showLog("sid response received");
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // SID and deviceKEY must both be present; if either is missing, the
                            // JSONException path below looks for a msg instead.
                            String SID = jsonObject.getString("SID");
                            ETApplication.getInstance()
                                    .getSharePreferenceUtil().setSID(SID);
                            ETApplication
                                    .getInstance()
                                    .getSharePreferenceUtil()
                                    .setDeviceKEY(
                                            jsonObject.getString("deviceKEY"));
                            // 启动登录页面
                            Intent intent = new Intent(MainActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            // The reply is parsed again only to read the server's msg; if that
                            // also fails, the generic error is shown. In both cases the activity
                            // stays open.
                            try {
                                jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                ToastUtils.makeText(getApplicationContext(),
                                        msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed request only shows a toast; no SID is stored and no navigation happens.
                ToastUtils.makeText(
                        getApplicationContext(),
                        VolleyErrorHelper.getMessage(arg0,
                                getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Builds {"deviceSN":"<SN>","deviceMobile":"<SIM serial>"} from the values stored
                // in onCreate.
                String data = "{\"deviceSN\":\""
                        + ETApplication.getInstance().getSharePreferenceUtil()
                        .getSN()
                        + "\",\"deviceMobile\":\""
                        + ETApplication.getInstance().getSharePreferenceUtil()
                        .getSimSerialNumber() + "\"}";

                // No device key exists yet, so this payload is keyed with the MD5 of a fixed
                // string; the deviceKEY it returns is what keys the login request later.
                data = MDUtils.MDEncode(MyMD5Util.MD5("CRYPT_STRING_PLACEHOLDER"),
                        data);
                Map<String, String> params = new HashMap<String, String>();
                params.put("DATA", data);
                return params;
            }
        };
        ETApplication.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Falls back from the device ID to the SIM serial and then to ANDROID_ID, treating "0" the
     * same as null at each step.
     */
    private String getSN(Context context) {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String SN = tManager.getDeviceId();
        //获取不到时
        if ("0".equals(SN) || SN == null) {
            //sim卡时
            SN = tManager.getSimSerialNumber();
            //sim卡没有时
            if ("0".equals(SN) || SN == null) {
                SN = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return SN;
    }

    private String getSimSerialNumber() {
        String tel;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tel = tm.getSimSerialNumber();
        // Without a SIM serial, a random int from a time-seeded Random is used instead, for
        // example "-1274930451". Because onCreate stores it once, it stays fixed afterwards.
        if (tel == null) {
            Random ran = new Random(System.currentTimeMillis());
            tel = ran.nextInt() + "";
        }
        return tel;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
