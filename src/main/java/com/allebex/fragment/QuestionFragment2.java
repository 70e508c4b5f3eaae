/*
 * Shows one question from the fragment_question2 layout, with single-choice answer picking, a
 * difficulty rating and navigation between questions. The answer models inside the question model
 * are shared with AnswerAdapter, so the click handler changes their selected flags and the stored
 * answer id, and notifyDataSetChanged lets getView copy each flag into a SelectTextView. The hard
 * and easy labels call postData to send an encoded report and toast the server's msg. The left and
 * right buttons call back into the hosting LevelUpActivity, and a JSON parse failure is only
 * logged, not shown.
 */
package com.allebex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.ETApplication;
import com.allebex.LevelUpActivity;
import com.allebex.R;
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

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment2 extends Fragment implements View.OnClickListener {

    private TextView textview_question, textview_q_name, textview_q_number, textview_hard, textview_easy;
    private AnswerAdapter answerAdapter;
    private MyListView listView;
    /**
     * Replaced in onCreateView by the model from the arguments, which the handlers and postData
     * then use.
     */
    private QuestionModel questionModel = new QuestionModel();

    /**
     * Puts the model into the argument bundle so it is still present when the framework re-creates
     * the fragment.
     */
    public static QuestionFragment2 newInstance(QuestionModel questionModel) {
        QuestionFragment2 fragment = new QuestionFragment2();
        Bundle args = new Bundle();
        args.putParcelable("QuestionModel", questionModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question2, null);
        // Throws if the fragment was created without newInstance, because getArguments is then
        // null.
        questionModel = getArguments().getParcelable("QuestionModel");


        textview_question = (TextView) view.findViewById(R.id.textview_question);
        textview_question.setText(questionModel.getQuestion_describe());
        textview_q_name = (TextView) view.findViewById(R.id.textview_q_name);
        textview_q_name.setText("出题人：" + questionModel.getMember_name());
        textview_q_number = (TextView) view.findViewById(R.id.textview_q_number);
        // Joins the total answer count with the counts of correct and wrong answers into one line.
        textview_q_number.setText("共有" + questionModel.getTotal_answer_num() + "人回答此题目" + questionModel.getAccuracy_true() + "人答对" + questionModel.getAccuracy_false() + "人答错");
        textview_hard = (TextView) view.findViewById(R.id.textview_hard);
        textview_easy = (TextView) view.findViewById(R.id.textview_easy);
        textview_hard.setOnClickListener(this);
        textview_easy.setOnClickListener(this);

        listView = (MyListView) view.findViewById(R.id.listView);
        // Passing the model's own list lets the click handler's flag changes reach getView
        // directly.
        answerAdapter = new AnswerAdapter(getActivity(), questionModel.getAnswerModels());
        listView.setAdapter(answerAdapter);
        // The transparent selector suppresses the list's press highlight; selection shows only
        // through SelectTextView.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking an unselected option deselects all others, selects it and records its
                // id, while clicking the already selected option leaves nothing selected and
                // records an empty answer. With A selected among A, B and C, tapping B gives only
                // B selected and B's id stored, and tapping B again gives no selection and an
                // empty answer.
                if (!questionModel.getAnswerModels().get(position).isSelected()) {
                    for (int i = 0; i < questionModel.getAnswerModels().size(); i++) {
                        questionModel.getAnswerModels().get(i).setSelected(false);
                    }
                    questionModel.getAnswerModels().get(position).setSelected(true);
                    questionModel.setQuestion_answer(questionModel.getAnswerModels().get(position).getId());
                } else {
                    questionModel.getAnswerModels().get(position).setSelected(false);
                    questionModel.setQuestion_answer("");
                }
                // Triggers getView for visible rows so the checked states follow the flags.
                answerAdapter.notifyDataSetChanged();
            }
        });

        Button btn_left = (Button) view.findViewById(R.id.btn_left);
        Button btn_right = (Button) view.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_hard:
                // Hard sends type 1 and easy sends type 2 in the payload.
                postData(1);
                break;
            case R.id.textview_easy:
                postData(2);
                break;
            // Both buttons cast the host to LevelUpActivity, which throws ClassCastException in
            // any other activity.
            case R.id.btn_left:
                ((LevelUpActivity) getActivity()).ChangeQuestionBack();
                break;
            case R.id.btn_right:
                ((LevelUpActivity) getActivity()).ChangeQuestionNext();
                break;
        }
    }

    /**
     * type must be final because getParams reads it later, when Volley builds the request body.
     */
    private void postData(final int type) {
        final ProgressDialog progress = ProgressDialog.show(getActivity(), null, "提交评论...");
        String url = "http://www.exam-app.example/api/answer_questions.api.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CommonFunction.showLog(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The same msg toast is shown whatever the status value.
                    if (jsonObject.getInt("status") == 1) {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure here only prints the stack trace, with no toast; the dismiss
                    // below still closes the dialog.
                    e.printStackTrace();
                }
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
                // is_raising is always 1 here; the payload is encoded with the user key and sent
                // as DATA alongside the plain SID and SN.
                String resource = "{\"act\":\"question_is_difficult\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\"1\",\"question_id\":\"" + questionModel.getQuestion_id() + "\",\"type\":\"" + type + "\"}";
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


    /**
     * Lists the answer options, each shown as a SelectTextView whose checked state mirrors the
     * model flag.
     */
    public class AnswerAdapter extends BaseAdapter {
        private ArrayList<AnswerModel> mItemList;
        private Activity mContext;

        class ViewHolder {
            private SelectTextView textview_1;


            public ViewHolder(View view) {
                textview_1 = (SelectTextView) view.findViewById(R.id.textview_1);

                view.setTag(this);
            }
        }

        public AnswerAdapter(Activity context, ArrayList<AnswerModel> itemList) {
            mItemList = itemList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Hands back the position, not the AnswerModel; getItemId likewise returns the
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_answer, null);
                // The new holder sets itself as the view's tag, which getTag below relies on for
                // new and recycled rows alike.
                new AnswerAdapter.ViewHolder(view);
            }

            AnswerAdapter.ViewHolder holder = (AnswerAdapter.ViewHolder) view.getTag();

            holder.textview_1.setText(mItemList.get(position).getOption_value());
            // setChecked is called in both branches so that a reused row drops the state of its
            // previous option.
            if (mItemList.get(position).isSelected()) {
                holder.textview_1.setChecked(true);
            } else {
                holder.textview_1.setChecked(false);
            }


            return view;
        }
    }

}
