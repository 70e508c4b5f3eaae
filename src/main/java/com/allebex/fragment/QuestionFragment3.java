/*
 * Shows one question taken from the argument Bundle, records the typed answer into that model, and
 * lets the user rate the question or move between questions. newInstance stores the model under
 * the key "QuestionModel", which onCreateView reads back, so the fragment must be built through
 * newInstance or getArguments() is null. The back and next buttons hand off to the host
 * LevelUpActivity. The hard and easy labels send a POST through the app-wide Volley queue and show
 * a progress dialog until the response or error callback dismisses it.
 */
package com.allebex.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.ETApplication;
import com.allebex.LevelUpActivity;
import com.allebex.R;
import com.allebex.model.QuestionModel;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment3 extends Fragment implements View.OnClickListener {
	/**
	 * Replaced in onCreateView by the model from the arguments; the edit listener writes answers
	 * into whichever instance this field holds at that time.
	 */
	private QuestionModel questionModel = new QuestionModel();
	private TextView textview_q_name;
	private TextView textview_q_number;
	private TextView textview_question;
	private TextView textview_hard;
	private TextView textview_easy;
	private EditText edittext_answer;

	public static QuestionFragment3 newInstance(QuestionModel questionModel) {
		QuestionFragment3 fragment = new QuestionFragment3();
		Bundle bundle = new Bundle();
		// The key must match the one read back in onCreateView.
		bundle.putParcelable("QuestionModel", questionModel);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container applies layout params to the layout's root.
		View view = inflater.inflate(R.layout.fragment_question3, null);
		questionModel = (QuestionModel) getArguments().getParcelable(
				"QuestionModel");
		textview_question = (TextView) view
				.findViewById(R.id.textview_question);
		textview_question.setText(questionModel.getQuestion_describe());
		textview_q_name = (TextView) view.findViewById(R.id.textview_q_name);
		textview_q_name.setText("出题人：" + questionModel.getMember_name());
		textview_q_number = (TextView) view
				.findViewById(R.id.textview_q_number);
		// Joins the three counts into one line reading roughly "10 people answered this question,
		// 7 right, 3 wrong" for counts 10, 7 and 3.
		textview_q_number.setText("共有" + questionModel.getTotal_answer_num()
				+ "人回答此题目" + questionModel.getAccuracy_true() + "人答对"
				+ questionModel.getAccuracy_false() + "人答错");
		textview_hard = (TextView) view.findViewById(R.id.textview_hard);
		textview_easy = (TextView) view.findViewById(R.id.textview_easy);
		textview_hard.setOnClickListener(this);
		textview_easy.setOnClickListener(this);
		edittext_answer = (EditText) view.findViewById(R.id.edittext_answer);
		edittext_answer.addTextChangedListener(new EditChangedListener());
		TextView textview_tip = (TextView) view
				.findViewById(R.id.textview_tip);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set first;
		// here the icon is a square whose side is getAdaptWidth(30).
		Drawable drawable = getResources().getDrawable(
				R.drawable.test_icon_attention_normal);
		drawable.setBounds(0, 0,
				ETApplication.getInstance().getAdaptWidth(30),
				ETApplication.getInstance().getAdaptWidth(30));
		textview_tip.setCompoundDrawables(drawable, null, null, null);
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host activity is cast to LevelUpActivity, so hosting this fragment in any other
		// activity throws ClassCastException when an arrow button is tapped.
		case R.id.btn_left:
			((LevelUpActivity) getActivity()).ChangeQuestionBack();
			break;
		case R.id.btn_right:
			((LevelUpActivity) getActivity()).ChangeQuestionNext();
			break;
		// The hard label posts type 1 and the easy label posts type 2; the number becomes the
		// request's "type" field.
		case R.id.textview_hard:
			postData(1);
			break;
		case R.id.textview_easy:
			postData(2);
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the rating for the current question; type is final because getParams reads it later,
	 * when Volley builds the request body.
	 */
	private void postData(final int type) {
		final ProgressDialog progress = ProgressDialog.show(getActivity(),
				null, "提交评论...");
		String url = "https://www.quiz-service.example/api/answer_questions.api.php";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						// Both status branches show the server's "msg"; if the body is not JSON or
						// lacks "status" or "msg", the JSONException is only printed and no toast
						// appears.
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 1) {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}

						// Placed after the try/catch so the dialog closes even when parsing fails.
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures are turned into a message by
						// VolleyErrorHelper, then the dialog is dismissed.
						ToastUtils.makeText(getActivity(),
								VolleyErrorHelper.getMessage(error,
										getActivity()), Toast.LENGTH_SHORT)
								.show();
						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				
				// Builds the payload by hand as a JSON object whose values are all strings; for
				// uid 42, question 7 and the hard label it is
				// {"act":"question_is_difficult","uid":"42","is_raising":"1","question_id":"7","type":"1"}.
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				sb.append("\"act\":\"question_is_difficult\",");
				sb.append("\"uid\":\"");
				sb.append(ETApplication.getInstance().getSharePreferenceUtil()
						.getuid());
				sb.append("\",");
				sb.append("\"is_raising\":\"1\",");
				sb.append("\"question_id\":\"");
				sb.append(questionModel.getQuestion_id());
				sb.append("\",");
				sb.append("\"type\":\"");
				sb.append(type);
				sb.append("\"");
				sb.append("}");
				// The payload is passed through MDUtils.MDEncode with the stored user key, and
				// only that result is sent, as DATA, alongside SID and SN from the shared
				// preferences.
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), sb.toString());

				Map<String, String> params = new HashMap<String, String>();
				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());
				params.put("DATA", miwen);
				return params;
			}
		};
		// Queued on the application's shared Volley queue; the listeners above run later, on the
		// main thread.
		ETApplication.getInstance().addToRequestQueue(request);
	}
	/**
	 * Mirrors every edit of the answer box into the question model; only afterTextChanged does any
	 * work.
	 */
	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after each edit, so the model holds the box's full current text, including an
			// empty string once it is cleared.
			questionModel.setQuestion_answer(s.toString());
		}

	}
}
