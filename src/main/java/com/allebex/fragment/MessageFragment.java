/*
 * Shows the message screen and, each time its view is created, posts one request to the server for
 * the user's messages. The request body is built lazily in getParams, where a JSON payload holding
 * the user id and page is encoded with the user key and sent next to the stored SID and SN values.
 * A progress dialog stays up until the success or error listener closes it. On status 1 the
 * response's data object is read; otherwise the server's msg is shown as a toast.
 */
package com.allebex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.ETApplication;
import com.allebex.R;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    /**
     * Page number sent in the payload; nothing in this class changes it, so every request asks for
     * page 0.
     */
    private int page = 0;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);

        // Runs on every view creation, so rebuilding the view starts another request.
        getdata();
        return view;
    }

    private void getdata() {
        final ProgressDialog progress = ProgressDialog.show(getActivity(), null, "获取数据中...");
        String url = "http://www.exam-app.example/api/login_user.api.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CommonFunction.showLog(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing status or msg key, or a body that is not JSON, throws
                    // JSONException and falls through to the generic error toast.
                    if (jsonObject.getInt("status") == 1) {
                        jsonObject.getJSONObject("data");
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeded or
                // failed.
                progress.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeText(getActivity(), VolleyErrorHelper.getMessage(volleyError, getActivity()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The payload is assembled by concatenation, so uid and page go in as quoted
                // strings exactly as they are returned.
                String resource = "{\"act\":\"getMsgInfo\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"page\":\"" + page + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), resource);

                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);

                return params;
            }
        };
        ETApplication.getInstance().addToRequestQueue(request);
    }
}
