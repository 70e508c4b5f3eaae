/*
 * Shows a record of how the user answered one paper. onCreate reads paper_id and is_raising from
 * the launching intent, wires the views, then calls getData, which POSTs a request through the
 * application's request queue. On a successful response the summary fields fill the header text
 * views, and each entry of answer_statistic becomes a QuestionModel, with AnswerModel rows,
 * appended to mItemList; the outer adapter is then notified. AnswerItemAdapter draws one row per
 * question and gives each row its own AnswerAdapter, which colours answers by their selected and
 * saved flags. mItemList is shared by the activity and the outer adapter and is filled only in the
 * response callback.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.MyListView;
import com.allebex.customview.SelectTextView;
import com.allebex.model.AnswerModel;
import com.allebex.model.QuestionModel;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecodeActivity extends Activity{

	/**
	 * Starts empty, so the list shows no rows until the response arrives. AnswerItemAdapter reads
	 * this field directly for its count and row data.
	 */
	private ArrayList<QuestionModel> mItemList;
	private ListView listView;
	private AnswerItemAdapter answerItemAdapter;
	private TextView textview_title;
	private TextView textview_number;
	private TextView textview_right;
	private TextView textview_error;
	private TextView textview_content;
	/**
	 * Taken from the launching intent and embedded as a string in the JSON body built in
	 * getParams.
	 */
	private String paper_id;
	private int is_raising = 1;//1:进阶题目，0：测试题目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recode);

		paper_id = getIntent().getStringExtra("paper_id");
		// With no extra the default 1 applies, so the title uses the 进阶 suffix.
		is_raising =getIntent().getIntExtra("is_raising", 1);

		mItemList = new ArrayList<QuestionModel>();

		ImageView btnback = (ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The result is set before finish so the caller receives RESULT_CANCELED when the
				// back button closes the screen.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// The adapter is bound while the list is still empty; getData fills mItemList later and
		// calls notifyDataSetChanged.
		answerItemAdapter = new AnswerItemAdapter(this, mItemList);
		listView.setAdapter(answerItemAdapter);

		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_number= (TextView) findViewById(R.id.textview_number);
		textview_right = (TextView) findViewById(R.id.textview_right);
		textview_error = (TextView) findViewById(R.id.textview_error);
		textview_content = (TextView) findViewById(R.id.textview_content);
		
		// Runs after every findViewById, because the response handler writes to the view fields
		// assigned above.
		getData();
	}

	/**
	 * Shows a progress dialog, then queues a POST whose form fields are SID, SN and DATA. Each
	 * listener, success or error, dismisses the dialog once its work is done.
	 */
	private void getData() {
		final ProgressDialog progress = ProgressDialog.show(this, null, "获取数据...");
		String url = "http://www.exam-server.example/api/answer_questions.api.php";
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				CommonFunction.showLog(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Only status 1 is parsed as data; any other value shows the server's msg. A
					// missing or mistyped key throws JSONException, which goes to the catch below.
					if (status == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						
						JSONObject one_infos = data.getJSONObject("one_infos");
						String skill_name = one_infos.getString("skill_name");
						if(is_raising == 1)
							textview_title.setText(skill_name+"进阶题目答题记录");
						else 
							textview_title.setText(skill_name+"测试题目答题记录");
						
						int total_num = data.getInt("total_num");
						int correct_num = data.getInt("correct_num");
						int wrong_num = data.getInt("wrong_num");
						
						textview_number.setText("题目数量："+total_num);
						
						String string="正确答案："+correct_num;
						SpannableStringBuilder style=new SpannableStringBuilder(string);
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff579857);
						// The label 正确答案： is 5 characters, so the span starts at index 5 and
						// colours only the count: for correct_num 12 the string is 正确答案：12, length
						// 7, and indices 5 to 7 cover "12".
						style.setSpan(foregroundColorSpan, 5, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textview_right.setText(style);
						
						string="错误答案："+wrong_num;
						style=new SpannableStringBuilder(string);
						foregroundColorSpan = new ForegroundColorSpan(0xffe00a0a);
						// Same scheme as above: 错误答案： is also 5 characters, so only wrong_num is
						// coloured.
						style.setSpan(foregroundColorSpan, 5, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textview_error.setText(style);
						
						// Joins the area name and knowledge string with full-width spaces in one
						// line of text.
						textview_content.setText("技能涵盖领域："+one_infos.getString("area_name")
								+"　　覆盖知识点："+data.getString("knowledge_string") );

						JSONArray answer_statistic = data.getJSONArray("answer_statistic");
						for (int i = 0; i < answer_statistic.length(); i++) {
							JSONObject questObject = answer_statistic.getJSONObject(i);
							QuestionModel questionModel = new QuestionModel();
							questionModel.setQuestion_describe(questObject.getString("question_describe"));
							questionModel.setQuestion_title(questObject.getString("question_title"));
							questionModel.setQuestion_type(questObject.getInt("question_type"));

							// Types 1 and 2 carry an array of options. is_result 1 marks an option
							// as selected and member_choice 1 marks it as saved, so a single
							// option can carry both flags.
							if (questObject.getInt("question_type") == 1 || questObject.getInt("question_type") == 2) {
								JSONArray answer = questObject.getJSONArray("answer");
								for (int j = 0; j < answer.length(); j++) {
									JSONObject anwObject = answer.getJSONObject(j);
									AnswerModel answerModel = new AnswerModel();
									answerModel.setId(anwObject.getString("id"));
									answerModel.setOption_value(anwObject.getString("option_value"));

									int is_result = anwObject.getInt("is_result");
									if (is_result == 1) {
										answerModel.setSelected(true);
									}

									int member_choice = anwObject.getInt("member_choice");
									if (member_choice == 1) {
										answerModel.setSaved(true);
									}

									questionModel.getAnswerModels().add(answerModel);
								}
							} else {
								// Every other type becomes exactly two rows. The first is the
								// user's text, flagged saved only; the second is the server's
								// answer, flagged selected only.
								String member_answer = questObject.getString("member_answer");
								// An empty member_answer is replaced by the placeholder 用户未填写答案,
								// so the row keeps its two-entry layout.
								if (member_answer.equals("") || member_answer == null) {
									AnswerModel answerModel = new AnswerModel();
									answerModel.setOption_value("用户未填写答案");
									answerModel.setSelected(false);
									answerModel.setSaved(true);
									questionModel.getAnswerModels().add(answerModel);

									AnswerModel answerModel2 = new AnswerModel();
									answerModel2.setOption_value(questObject.getString("answer"));
									answerModel2.setSelected(true);
									answerModel2.setSaved(false);
									questionModel.getAnswerModels().add(answerModel2);
								} else {
									AnswerModel answerModel = new AnswerModel();
									answerModel.setOption_value(member_answer);
									answerModel.setSelected(false);
									answerModel.setSaved(true);
									questionModel.getAnswerModels().add(answerModel);

									AnswerModel answerModel2 = new AnswerModel();
									answerModel2.setOption_value(questObject.getString("answer"));
									answerModel2.setSelected(true);
									answerModel2.setSaved(false);
									questionModel.getAnswerModels().add(answerModel2);
								}
							}
							mItemList.add(questionModel);

						}
						// Notified once, after the whole array has been parsed, rather than once
						// per added question.
						answerItemAdapter.notifyDataSetChanged();
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.makeText(RecodeActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					answerItemAdapter.notifyDataSetChanged();
					ToastUtils.makeText(RecodeActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
				}
				// Still reached after a JSONException because the catch does not rethrow. Rows
				// already parsed before the error stay in mItemList and are shown.
				progress.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network and HTTP failures end up here; VolleyErrorHelper turns the error into
				// the toast text.
				ToastUtils.makeText(RecodeActivity.this, VolleyErrorHelper.getMessage(volleyError, RecodeActivity.this), Toast.LENGTH_SHORT).show();
				progress.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				// The JSON body is assembled as a string with act, uid and paper_id, each as a
				// quoted string value.
				String postdata = "{\"act\":\"find_answer_record\",\"uid\":\""+ETApplication.getInstance().getSharePreferenceUtil().getuid()+"\",\"paper_id\":\""+paper_id+"\"}";
				// the request payload is encoded with the user's key
				String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), postdata);

				Map<String, String> params = new HashMap<String, String>();
				// SID and SN are read from shared preferences and sent as separate form fields
				// next to DATA.
				params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
				params.put("DATA", miwen);

				return params;
			}
		};
		// The request is only queued here; Volley delivers the listeners on the main thread, so
		// the handlers can update views directly.
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Outer adapter with one row per QuestionModel in mItemList; each row shows the title,
	 * description and type label, plus a nested list of that question's answers.
	 */
	private class AnswerItemAdapter extends BaseAdapter {
		private Activity mContext;

		public AnswerItemAdapter(Activity context, ArrayList<QuestionModel> itemList) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its layout and caches the view lookups in a ViewHolder tag; a
			// recycled row reuses the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(R.layout.item_answerrecord, null);
				holder.textview_title_q = (TextView) convertView.findViewById(R.id.textview_title_q);
				holder.textview_question = (TextView) convertView.findViewById(R.id.textview_question);
				holder.textview_question_state = (TextView) convertView.findViewById(R.id.textview_question_state);
				holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.textview_title_q.setText(mItemList.get(position).getQuestion_title());
			holder.textview_question.setText(mItemList.get(position).getQuestion_describe());

			// Type 1 is labelled 单选 and type 2 多选; any other value falls through to 填空.
			if (mItemList.get(position).getQuestion_type() == 1) {
				holder.textview_question_state.setText("单选");
			} else if (mItemList.get(position).getQuestion_type() == 2) {
				holder.textview_question_state.setText("多选");
			} else {
				holder.textview_question_state.setText("填空");
			}

			// A new AnswerAdapter is built on every bind, so a recycled row always shows the
			// answers of the question at this position.
			AnswerAdapter answerAdapter = new AnswerAdapter(mContext, mItemList.get(position));
			holder.myListView.setAdapter(answerAdapter);

			return convertView;
		}

		private class ViewHolder {
			MyListView myListView;
			TextView textview_title_q;
			TextView textview_question;
			TextView textview_question_state;
		}
	}

	/**
	 * Inner adapter over one question's AnswerModel list; its count is the number of answer rows
	 * built in getData.
	 */
	private class AnswerAdapter extends BaseAdapter {
		private Activity mContext;
		private QuestionModel questionModel;

		public AnswerAdapter(Activity context, QuestionModel questionModel) {
			this.questionModel = questionModel;
			mContext = context;
		}

		@Override
		public int getCount() {
			return questionModel.getAnswerModels().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(R.layout.item_answer, null);
				holder.textview_1 = (SelectTextView) convertView.findViewById(R.id.textview_1);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.textview_1.setText(questionModel.getAnswerModels().get(position).getOption_value());
			// The checks run in order: selected (the correct answer) is shown checked; saved but
			// not selected (the user's wrong pick) is shown unchecked with a tinted background;
			// anything else is shown unchecked. An option the user picked that is also correct
			// takes the first branch, so it is shown checked and left untinted.
			if (questionModel.getAnswerModels().get(position).isSelected()) {
				holder.textview_1.setChecked(true);
			} else if (!questionModel.getAnswerModels().get(position).isSelected() 
					&& questionModel.getAnswerModels().get(position).isSaved()) {
				holder.textview_1.setChecked(false);
				holder.textview_1.setBackgroundColor(0xFFFEF4ED);
			}else{
				holder.textview_1.setChecked(false);
			}

			return convertView;
		}

		class ViewHolder {
			SelectTextView textview_1;
		}
	}

}
