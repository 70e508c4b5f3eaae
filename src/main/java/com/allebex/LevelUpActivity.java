/*
 * Runs a timed question paper backed by a remote API. On start it asks the server to create or
 * resume a paper, makes one QuestionModel per question id and one numbered chip for each, and
 * shows the first question by type: 1 is single choice, 2 is multiple choice, and anything else is
 * fill-in. Only the first question arrives with content. The others stay numbered placeholders
 * until navigation loads them through getQuestion or postData, which also save the answer being
 * left. mItemListQuestion, mTextViews and arrayList_qid share one index, and mCurrentIndex points
 * into all three.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

/**
 * Implements OnClickListener itself, so the previous and next buttons, the two difficulty labels
 * and the error-report label wired in initView1 all go through the single switch in onClick.
 */
public class LevelUpActivity extends FragmentActivity implements OnClickListener {

    /**
     * Scrolls sideways over bottom_layout. changeItem moves it so the chip of the current question
     * stays in view once it is more than itemnum chips from the left edge.
     */
    private HorizontalScrollView bottom_listView;
    /**
     * bottom_layout gets one inflated item_pagenumber view per question id, in paper order.
     * layout_edittext holds the fill-in answer box and is visible only while a fill-in question is
     * shown.
     */
    private LinearLayout bottom_layout, layout_edittext;
    /**
     * Its text watcher, installed in initView1, copies every change into the model at
     * mCurrentIndex, including changes made by setText in InitDataView3.
     */
    private EditText edittext_answer;

    private TextView textview_title, textview_time, textview_question, textview_question_state, textview_q_name, textview_q_number,
            textview_title_q, textview_hard, textview_easy, textview_q_error;

    /**
     * Lists the answer options of single and multiple choice questions and is hidden for fill-in
     * questions. It gets a fresh AnswerAdapter and item listener every time a choice question is
     * rendered.
     */
    private MyListView listView;
    /**
     * Full-screen popup shown when paper creation answers with status 2. Its first button resumes
     * through getdata2(1) and its second closes the activity.
     */
    private PopupWindow mPopupWindow;
    /**
     * Number of chips that may sit left of the current one before the strip starts to scroll. It
     * is computed once in onCreate from the screen width and a 40dp chip width.
     */
    private int itemnum;

    /**
     * Full-screen confirmation popup shown when either submit request answers with status 3.
     * Confirming calls postPaper for the current question.
     */
    private PopupWindow mPostPopupWindow;

    /**
     * Chip text views in question order, so the chip at index i belongs to the question at the
     * same index of mItemListQuestion, whose number is i + 1.
     */
    private ArrayList<TextView> mTextViews;
    /**
     * One model per question id. Index 0 is filled from the creation response. Every other entry
     * starts with only its number and gets its content the first time navigation reaches it.
     */
    private ArrayList<QuestionModel> mItemListQuestion;

    /**
     * Read from the launching intent and sent unchanged in the paper-creation requests.
     */
    private String belong_what_skill;
    private String questions_grade;

    /**
     * Zero-based index of the question on screen. Navigation, the text watcher, the save button,
     * error reports and the timer's final submit all read it, so it must already point at the new
     * question before InitDataView3 runs.
     */
    private int mCurrentIndex = 0;
    /**
     * Taken from paper_info in the creation response. It is sent with error reports and handed to
     * the results screen, and stays null until creation succeeds.
     */
    private String paper_id;

    /**
     * Countdown built after a successful creation response. It stays null before that, and
     * onDestroy cancels it.
     */
    private TimeCount time;

    /**
     * Question ids in paper order from paper_info.question_ids. The target index of a navigation
     * looks up next_qid here, so it must line up with mItemListQuestion.
     */
    private ArrayList<String> arrayList_qid;
    /**
     * Ids the server lists in done_qid_arr as already answered. They are compared with
     * question_ids only to pick each chip's starting style.
     */
    private ArrayList<String> done_qid_ArrayList;

    /**
     * Defaults to 1 when the intent carries no extra. It goes into most requests, and getdata2
     * replaces it with the value in the server's paper_info.
     */
    private int is_raising = 1;

    /**
     * The order here matters: extras and itemnum first, then views and lists, then both popups,
     * and getdata last. Its response handler fills the lists, adds chips to bottom_layout and may
     * show mPopupWindow, so all of them must already exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelup);

        // Both text extras may be null when absent. They are concatenated into the creation JSON
        // as they are.
        is_raising = getIntent().getIntExtra("is_raising", 1);
        belong_what_skill = getIntent().getStringExtra("belong_what_skill");
        questions_grade = getIntent().getStringExtra("questions_grade");
        // Each step uses integer division. For example, at density 3 dp2px(40) is 120; on a 1080
        // px wide screen (1080 − 240) / 120 = 7, and 7 / 2 = 3 chips.
        itemnum = (ETApplication.getInstance().getScreenWidth() - dp2px(40) * 2) / dp2px(40) / 2;
        ImageView btnback = (ImageView) findViewById(R.id.btn_back);
        btnback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The top back arrow reports RESULT_CANCELED and closes at once, skipping the
                // two-press check that onBackPressed applies to the hardware back key.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        textview_title = (TextView) findViewById(R.id.textview_title);

        TextView textview_save = (TextView) findViewById(R.id.textview_save);
        textview_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Save sends only the on-screen question's answer with commit_all_paper_answer.
                // Answers to other questions reach the server through postData when the user
                // navigates away from them.
                postAllData(mCurrentIndex);
            }
        });
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_title_q = (TextView) findViewById(R.id.textview_title_q);

        // Binds the question area and its listeners. The text watcher it installs reads
        // mItemListQuestion only when text changes, so the list can still be created on the lines
        // below.
        initView1();
        mTextViews = new ArrayList<TextView>();
        mItemListQuestion = new ArrayList<QuestionModel>();
        arrayList_qid = new ArrayList<String>();
        done_qid_ArrayList = new ArrayList<String>();
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottom_listView = (HorizontalScrollView) findViewById(R.id.bottom_listView);

        ImageView imageview_leftarrow = (ImageView) findViewById(R.id.imageview_leftarrow);
        imageview_leftarrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Both popups are built before getdata, because its response and the submit responses show
        // them directly.
        initPopuptWindow();
        initPostPopuptWindow();
        getdata();
    }

    /**
     * Formats a count of seconds as hh:mm:ss, padding each part to at least two digits. For
     * example, 3725 gives h = 1, m = 62 % 60 = 2 and s = 5, so "01:02:05", and 0 gives "00:00:00".
     * Hours are never wrapped, so 100 hours or more shows three hour digits.
     */
    private void changeTime(int t)
    {
        int h = t / 60 / 60;
        int m = t / 60 % 60;
        int s = t % 60;

        String str;

        if (h < 10)
        {
            str = "0" + h;
        } else
        {
            str = h + "";
        }

        if (m < 10)
        {
            str += ":0" + m;
        } else
        {
            str += ":" + m;
        }
        if (s < 10)
        {
            str += ":0" + s;
        } else
        {
            str += ":" + s;
        }
        textview_time.setText(str);
    }


    /**
     * Cancels the countdown. Without this the timer keeps calling onTick after the activity is
     * gone, and its onFinish would still post the paper.
     */
    protected void onDestroy()
    {
        if (time != null)
        {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 单选题
     */
    private void InitDataView1(final QuestionModel questionModel)
    {
        // Shows a single-choice question: the options list takes the place of the fill-in box, and
        // the title, description, author line and answer statistics come from the model.
        layout_edittext.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        textview_title_q.setText(questionModel.getQuestion_title());

        textview_question.setText(questionModel.getQuestion_describe());
        textview_question_state.setText("单选");
        textview_q_name.setText("出题人：" + questionModel.getMember_name());
        textview_q_number.setText("共有" + questionModel.getTotal_answer_num() + "人回答此题目" + questionModel.getAccuracy_true() + "人答对"
                + questionModel.getAccuracy_false() + "人答错");
        // For a question the server already holds, the working answer is reset to the saved one
        // and the changed flag is cleared. The adapter then draws the saved options, and
        // navigation can switch away without saving again until an option is tapped.
        if (questionModel.isIsfinished())
        {
            questionModel.setQuestion_answer(questionModel.getAnswer_finished());
            questionModel.setChanged_answer(false);
        }
        // The label reflects whether an error report already exists for this question. onClick
        // reads the same flag to refuse a second report.
        if (questionModel.isIs_submit_error())
        {
            textview_q_error.setText("已纠错");
        } else
        {
            textview_q_error.setText("我要纠错");
        }
        // A new adapter bound to this model on every render, so the list always shows the options
        // of the question on screen.
        final AnswerAdapter answerAdapter = new AnswerAdapter(LevelUpActivity.this, questionModel);
        listView.setAdapter(answerAdapter);
        // The list's own highlight is made transparent because the chosen state is drawn by each
        // SelectTextView's checked state.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping an unselected option clears every other option and stores the tapped
                // option's id as the answer. Tapping the selected one clears it and sets the
                // answer to "". Navigation treats "" as unanswered, so leaving then loads the next
                // question through getQuestion without sending an answer.
                if (!questionModel.getAnswerModels().get(position).isSelected())
                {
                    for (int i = 0; i < questionModel.getAnswerModels().size(); i++)
                    {
                        questionModel.getAnswerModels().get(i).setSelected(false);
                    }
                    questionModel.getAnswerModels().get(position).setSelected(true);
                    questionModel.setQuestion_answer(questionModel.getAnswerModels().get(position).getId());
                } else
                {
                    questionModel.getAnswerModels().get(position).setSelected(false);
                    questionModel.setQuestion_answer("");
                }
                answerAdapter.notifyDataSetChanged();
                // Set on every tap, deselection included. From here on the adapter draws the
                // selected flags instead of the saved ones, and leaving the question saves it
                // again.
                questionModel.setChanged_answer(true);
            }
        });
    }

    /**
     * 多选题
     */
    private void InitDataView2(final QuestionModel questionModel)
    {
        // Shows a multiple-choice question with the same layout as the single-choice view. Only
        // the tap handling and the label differ.
        layout_edittext.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        textview_title_q.setText(questionModel.getQuestion_title());

        textview_question.setText(questionModel.getQuestion_describe());
        textview_question_state.setText("多选");
        textview_q_name.setText("出题人：" + questionModel.getMember_name());
        textview_q_number.setText("共有" + questionModel.getTotal_answer_num() + "人回答此题目" + questionModel.getAccuracy_true() + "人答对"
                + questionModel.getAccuracy_false() + "人答错");
        if (questionModel.isIsfinished())
        {
            questionModel.setQuestion_answer(questionModel.getAnswer_finished());
            questionModel.setChanged_answer(false);
        }
        if (questionModel.isIs_submit_error())
        {
            textview_q_error.setText("已纠错");
        } else
        {
            textview_q_error.setText("我要纠错");
        }
        final AnswerAdapter answerAdapter = new AnswerAdapter(LevelUpActivity.this, questionModel);
        listView.setAdapter(answerAdapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Toggles the tapped option, then builds the answer again from all options, so the
                // stored string always matches the current selection.
                if (questionModel.getAnswerModels().get(position).isSelected())
                {
                    questionModel.getAnswerModels().get(position).setSelected(false);
                } else
                {
                    questionModel.getAnswerModels().get(position).setSelected(true);
                }
                // The answer is the option_value text of each selected option, comma-joined in
                // list order, not the option ids used for single choice. For example, options A, B
                // and C with A and C selected give "A,C", and no selection gives "".
                String str = "";
                for (int i = 0; i < questionModel.getAnswerModels().size(); i++)
                {
                    if (questionModel.getAnswerModels().get(i).isSelected())
                    {
                        if (str.equals(""))
                        {
                            str = questionModel.getAnswerModels().get(i).getOption_value();
                        } else
                        {
                            str += "," + questionModel.getAnswerModels().get(i).getOption_value();
                        }
                    }
                }
                questionModel.setQuestion_answer(str);
                answerAdapter.notifyDataSetChanged();
                questionModel.setChanged_answer(true);
            }
        });
    }

    /**
     * Adapts a question's AnswerModel list to rows of SelectTextView. getItem and getItemId both
     * return the position, because rows are looked up by index on the model.
     */
    private class AnswerAdapter extends BaseAdapter {
        private Activity mContext;
        private QuestionModel questionModel;

        public AnswerAdapter(Activity context, QuestionModel questionModel)
        {
            this.questionModel = questionModel;
            this.mContext = context;
        }

        @Override
        public int getCount()
        {
            // One row per option. Fill-in questions never get this adapter, and their option list
            // stays empty.
            return questionModel.getAnswerModels().size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // ViewHolder in its tag saves the findViewById lookup on reuse.
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.item_answer, null);
                holder.textview_1 = (SelectTextView) convertView.findViewById(R.id.textview_1);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview_1.setText(questionModel.getAnswerModels().get(position).getOption_value());
            // Chooses which flags to draw. A finished question not touched since it was loaded or
            // saved shows the saved flags, meaning what the server holds; otherwise it shows the
            // live selected flags. Both flags are set together when the server reports
            // which_member_choose 1, and postData copies selected into saved after each successful
            // save.
            if (questionModel.isIsfinished() && !questionModel.isChanged_answer())
            {
                if (questionModel.getAnswerModels().get(position).isSaved())
                {
                    holder.textview_1.setChecked(true);
                } else
                {
                    holder.textview_1.setChecked(false);
                }
            } else
            {
                if (questionModel.getAnswerModels().get(position).isSelected())
                {
                    holder.textview_1.setChecked(true);
                } else
                {
                    holder.textview_1.setChecked(false);
                }
            }
            return convertView;
        }

        class ViewHolder {
            SelectTextView textview_1;
        }
    }

    /**
     * 填空题
     */
    private void InitDataView3(final QuestionModel questionModel)
    {
        // Shows a fill-in question: the edit box takes the place of the options list, and
        // statistics and the error label are filled as for choice questions.
        layout_edittext.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        textview_title_q.setText(questionModel.getQuestion_title());

        textview_question.setText(questionModel.getQuestion_describe());
        textview_question_state.setText("填空");
        textview_q_name.setText("出题人：" + questionModel.getMember_name());
        textview_q_number.setText("共有" + questionModel.getTotal_answer_num() + "人回答此题目" + questionModel.getAccuracy_true() + "人答对"
                + questionModel.getAccuracy_false() + "人答错");
        if (questionModel.isIs_submit_error())
        {
            textview_q_error.setText("已纠错");
        } else
        {
            textview_q_error.setText("我要纠错");
        }
        // Order matters. setText fires the watcher from initView1, which stores the text as the
        // answer of the model at mCurrentIndex and marks it changed. For finished questions
        // setChanged_answer(false) therefore runs after setText to undo that mark. Moving it
        // earlier would leave the question marked changed, and it would be saved again on leaving.
        if (questionModel.isIsfinished())
        {
            edittext_answer.setText(questionModel.getAnswer_finished());
            questionModel.setQuestion_answer(questionModel.getAnswer_finished());
            questionModel.setChanged_answer(false);
        } else
        {
            // For an unfinished question the box shows whatever was typed before. The watcher then
            // marks the model changed, so a non-empty answer is posted when the user leaves.
            edittext_answer.setText(questionModel.getQuestion_answer());
        }
    }

    /**
     * Finds the question-area views and routes their clicks to onClick. Call it once, before any
     * question is rendered, because InitDataView1 to InitDataView3 use these fields.
     */
    private void initView1()
    {
        textview_question = (TextView) findViewById(R.id.textview_question);
        textview_question_state = (TextView) findViewById(R.id.textview_question_state);
        textview_q_name = (TextView) findViewById(R.id.textview_q_name);
        textview_q_number = (TextView) findViewById(R.id.textview_q_number);
        textview_hard = (TextView) findViewById(R.id.textview_hard);
        textview_easy = (TextView) findViewById(R.id.textview_easy);
        textview_q_error = (TextView) findViewById(R.id.textview_q_error);

        textview_q_error.setOnClickListener(this);

        textview_hard.setOnClickListener(this);
        textview_easy.setOnClickListener(this);

        listView = (MyListView) findViewById(R.id.listView);

        Button btn_left = (Button) findViewById(R.id.btn_left);
        Button btn_right = (Button) findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
        edittext_answer = (EditText) findViewById(R.id.edittext_answer);
        // The watcher writes into whichever model mCurrentIndex points at, not a captured one, so
        // it follows the current question. It also runs for text set by code, not only for typing.
        edittext_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Requires mItemListQuestion to hold an entry at mCurrentIndex. That holds after
                // the first render, which happens only once the list has been filled.
                mItemListQuestion.get(mCurrentIndex).setQuestion_answer(s.toString());
                mItemListQuestion.get(mCurrentIndex).setChanged_answer(true);

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Routes the shared clicks. The difficulty labels send type 1 for hard and 2 for easy with
        // the current question's id. Previous and next go through the navigation methods.
        switch (view.getId())
        {
            case R.id.btn_left:
                ChangeQuestionBack();
                break;
            case R.id.btn_right:
                ChangeQuestionNext();
                break;
            case R.id.textview_q_error:
                // A question gets at most one report from this screen. The flag comes from
                // is_submit_error in the question data or is set after a successful
                // postQuestionError.
                if (mItemListQuestion.get(mCurrentIndex).isIs_submit_error())
                {
                    ToastUtils.makeText(LevelUpActivity.this, "该题已纠错", Toast.LENGTH_SHORT).show();
                } else
                {
                    postQuestionError(mCurrentIndex);
                }

                break;
            case R.id.textview_hard:
                postCommentData(1, mItemListQuestion.get(mCurrentIndex).getQuestion_id());
                break;
            case R.id.textview_easy:
                postCommentData(2, mItemListQuestion.get(mCurrentIndex).getQuestion_id());
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the chip strip, then restyles every chip. For example, with itemnum 3 and a 120 px
     * chip, position 5 scrolls to (5 − 3) × 120 = 240 px, and any position up to 3 scrolls to 0.
     */
    private void changeItem(int position)
    {
        if (position - itemnum > 0)
        {
            bottom_listView.scrollTo((position - itemnum) * dp2px(40), 0);
        } else
        {
            bottom_listView.scrollTo(0, 0);
        }

        // The highlight follows mCurrentIndex, not the position argument, so callers set
        // mCurrentIndex first. A chip is current if its model's number equals mCurrentIndex + 1,
        // finished if its model is finished, and grey otherwise.
        for (int i = 0; i < mTextViews.size(); i++)
        {
            if (mItemListQuestion.get(i).getNumber() == mCurrentIndex + 1)
            {
                mTextViews.get(i).setTextColor(Color.WHITE);
                mTextViews.get(i).setBackgroundResource(R.drawable.round_bg2);
            } else if (mItemListQuestion.get(i).isIsfinished())
            {
                mTextViews.get(i).setTextColor(Color.WHITE);
                mTextViews.get(i).setBackgroundResource(R.drawable.round_bg1);
            } else
            {
                mTextViews.get(i).setTextColor(0xffACACAC);
                mTextViews.get(i).setBackgroundResource(R.drawable.round_bg3);
            }
        }
    }

    /**
     * Converts dp to whole pixels for this display. applyDimension multiplies by the density and
     * the cast truncates, so 40 dp at density 2.75 gives 110.
     */
    private int dp2px(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Sends a difficulty vote for one question. Both status branches show the server's msg, and
     * the dialog is dismissed on every path, including a JSON parse failure.
     */
    private void postCommentData(final int type, final String question_id)
    {
        // The modal dialog stays up until the response or error callback dismisses it, which keeps
        // the user from firing another action in between.
        final ProgressDialog progress = ProgressDialog.show(this, null, "提交评论...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(LevelUpActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(LevelUpActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(LevelUpActivity.this, VolleyErrorHelper.getMessage(error, LevelUpActivity.this), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                // The JSON text is built by hand and passed with the user key to MDUtils.MDEncode.
                // Its result goes out as DATA next to SID and SN, the envelope every request in
                // this activity uses.
                String json = "{\"act\":\"question_is_difficult\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\"" + is_raising
                        + "\",\"question_id\":\"" + question_id + "\",\"type\":\"" + type + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        // The request joins the application's shared queue. Volley calls the listeners later on
        // the main thread, so they can touch views directly.
        ETApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Moves to the next question and does nothing on the last. If the next question is not loaded
     * yet (type −1), a non-empty answer is saved and the next question fetched with postData(…,
     * true); otherwise getQuestion only fetches. If it is loaded, a finished and unchanged
     * question switches locally, a non-empty answer is saved with postData(…, false), and an empty
     * one switches locally. Remote paths move the index only in their success handler.
     */
    public void ChangeQuestionNext()
    {
        if (mCurrentIndex < mItemListQuestion.size() - 1)
        {
            // The code treats a question type of −1 as a question whose content has not been
            // fetched yet. Placeholders built during paper creation get only a number.
            if (mItemListQuestion.get(mCurrentIndex + 1).getQuestion_type() == -1)
            {
                if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                {
                    postData(mCurrentIndex, mCurrentIndex + 1, true);
                } else
                {
                    getQuestion(mCurrentIndex, mCurrentIndex + 1);
                }
            } else
            {
                // Nothing new to save, so the switch happens locally with no request.
                if (mItemListQuestion.get(mCurrentIndex).isIsfinished() && !mItemListQuestion.get(mCurrentIndex).isChanged_answer())
                {
                    if (mItemListQuestion.get(mCurrentIndex + 1).getQuestion_type() == 1)
                    {
                        // The type check reads mCurrentIndex + 1 before this pre-increment, and
                        // the increment takes effect before InitDataView runs, so both refer to
                        // the same question and the text watcher already sees the new index.
                        InitDataView1(mItemListQuestion.get(++mCurrentIndex));
                    } else if (mItemListQuestion.get(mCurrentIndex + 1).getQuestion_type() == 2)
                    {
                        InitDataView2(mItemListQuestion.get(++mCurrentIndex));
                    } else
                    {
                        InitDataView3(mItemListQuestion.get(++mCurrentIndex));
                    }
                    changeItem(mCurrentIndex);
                } else
                {
                    // An answer that is null or "" is never posted. Clearing an answer therefore
                    // leaves the server's earlier answer in place.
                    if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                    {
                        postData(mCurrentIndex, mCurrentIndex + 1, false);
                    } else
                    {
                        if (mItemListQuestion.get(mCurrentIndex + 1).getQuestion_type() == 1)
                        {
                            InitDataView1(mItemListQuestion.get(++mCurrentIndex));
                        } else if (mItemListQuestion.get(mCurrentIndex + 1).getQuestion_type() == 2)
                        {
                            InitDataView2(mItemListQuestion.get(++mCurrentIndex));
                        } else
                        {
                            InitDataView3(mItemListQuestion.get(++mCurrentIndex));
                        }
                        changeItem(mCurrentIndex);
                    }
                }
            }
        }
    }

    /**
     * Mirror of ChangeQuestionNext toward the previous question. It does nothing at index 0 and
     * takes the same three paths, with mCurrentIndex − 1 as the target.
     */
    public void ChangeQuestionBack()
    {
        if (mCurrentIndex > 0)
        {
            if (mItemListQuestion.get(mCurrentIndex - 1).getQuestion_type() == -1)
            {
                if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                {
                    postData(mCurrentIndex, mCurrentIndex - 1, true);
                } else
                {
                    getQuestion(mCurrentIndex, mCurrentIndex - 1);
                }
            } else
            {
                if (mItemListQuestion.get(mCurrentIndex).isIsfinished() && !mItemListQuestion.get(mCurrentIndex).isChanged_answer())
                {
                    if (mItemListQuestion.get(mCurrentIndex - 1).getQuestion_type() == 1)
                    {
                        InitDataView1(mItemListQuestion.get(--mCurrentIndex));
                    } else if (mItemListQuestion.get(mCurrentIndex - 1).getQuestion_type() == 2)
                    {
                        InitDataView2(mItemListQuestion.get(--mCurrentIndex));
                    } else
                    {
                        InitDataView3(mItemListQuestion.get(--mCurrentIndex));
                    }
                    changeItem(mCurrentIndex);
                } else
                {
                    if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                    {
                        postData(mCurrentIndex, mCurrentIndex - 1, false);
                    } else
                    {
                        if (mItemListQuestion.get(mCurrentIndex - 1).getQuestion_type() == 1)
                        {
                            InitDataView1(mItemListQuestion.get(--mCurrentIndex));
                        } else if (mItemListQuestion.get(mCurrentIndex - 1).getQuestion_type() == 2)
                        {
                            InitDataView2(mItemListQuestion.get(--mCurrentIndex));
                        } else
                        {
                            InitDataView3(mItemListQuestion.get(--mCurrentIndex));
                        }
                        changeItem(mCurrentIndex);
                    }
                }
            }
        }
    }

    // 获取数据
    private void getdata()
    {
        // Creates the paper. On status 1 it starts the countdown, builds the first question and
        // placeholders for the rest, adds one chip per question id and renders the first question.
        // Status 2 opens the resume popup, and any other status shows the server's msg.
        final ProgressDialog progress = ProgressDialog.show(this, null, "获取数据中...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        paper_id = jsonObject.getJSONObject("paper_info").getString("paper_id");
                        // The remaining time is paper_info.last_time, in epoch seconds, minus the
                        // current epoch second, converted to milliseconds and ticking once a
                        // second. For example, a last_time 1800 s ahead gives 1,800,000 ms, and
                        // the first tick shows about "00:30:00".
                        long start_time = System.currentTimeMillis() / 1000;
                        long end_time = jsonObject.getJSONObject("paper_info").getLong("last_time");

                        time = new TimeCount((end_time - start_time) * 1000, 1000);
                        time.start();

                        // data carries only the first question. Its fields fill a new model that
                        // becomes index 0.
                        JSONObject data = jsonObject.getJSONObject("data");
                        QuestionModel model = new QuestionModel();
                        model.setAccuracy_false(data.getInt("accuracy_false"));
                        model.setAccuracy_true(data.getInt("accuracy_true"));
                        model.setMember_name(data.getString("member_name"));
                        model.setQuestion_describe(data.getString("question_describe"));
                        model.setQuestion_id(data.getString("question_id"));
                        model.setQuestion_title(data.getString("question_title"));
                        model.setQuestion_type(data.getInt("question_type"));
                        model.setTotal_answer_num(data.getInt("total_answer_num"));
                        // is_submit_error may be missing. The JSONException is caught here, so
                        // parsing carries on and the model keeps its default flag.
                        try
                        {
                            if (data.getInt("is_submit_error") == 1)
                            {
                                model.setIs_submit_error(true);
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        // Options are read only for choice questions. Unlike getdata2 and
                        // getQuestion, this path does not read which_member_choose, so no option
                        // starts as selected.
                        if (data.getInt("question_type") == 1 || data.getInt("question_type") == 2)
                        {
                            JSONArray answer = data.getJSONArray("answer");
                            for (int j = 0; j < answer.length(); j++)
                            {
                                JSONObject object = answer.getJSONObject(j);
                                AnswerModel answerModel = new AnswerModel();
                                answerModel.setId(object.getString("id"));
                                answerModel.setOption_value(object.getString("option_value"));
                                model.getAnswerModels().add(answerModel);
                            }
                        }
                        // Numbers are one-based paper positions. changeItem compares them with
                        // mCurrentIndex + 1 to find the current chip.
                        model.setNumber(1);
                        mItemListQuestion.add(model);
                        // done_qid_arr is optional. If it is absent, every chip other than the
                        // first starts grey.
                        try
                        {
                            JSONArray done_qid_arr = jsonObject.getJSONArray("done_qid_arr");
                            for (int i = 0; i < done_qid_arr.length(); i++)
                            {
                                done_qid_ArrayList.add(done_qid_arr.getString(i));
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }

                        JSONArray question_ids = jsonObject.getJSONObject("paper_info").getJSONArray("question_ids");

                        // Placeholders start at 1 because index 0 already holds the first
                        // question. For example, 5 ids give 4 placeholders numbered 2 to 5, and
                        // the list size is 5.
                        for (int i = 1; i < question_ids.length(); i++)
                        {
                            QuestionModel model2 = new QuestionModel();
                            model2.setNumber(i + 1);
                            mItemListQuestion.add(model2);
                        }
                        // The first chip starts in the current style. The others start grey and
                        // switch to the finished style when their id is in done_qid_ArrayList. On
                        // this path the models themselves are not marked finished.
                        for (int i = 0; i < question_ids.length(); i++)
                        {
                            arrayList_qid.add(question_ids.getString(i));
                            // The one-based position is copied into a final local, so each chip's
                            // listener captures its own value rather than the loop counter.
                            final int position = i + 1;
                            View convertView = View.inflate(getApplicationContext(), R.layout.item_pagenumber, null);
                            TextView textview = (TextView) convertView.findViewById(R.id.textview);
                            if (i == 0)
                            {

                                textview.setTextColor(Color.WHITE);
                                textview.setBackgroundResource(R.drawable.round_bg2);
                            } else
                            {

                                textview.setTextColor(0xffACACAC);
                                textview.setBackgroundResource(R.drawable.round_bg3);
                                for (int j = 0; j < done_qid_ArrayList.size(); j++)
                                {
                                    if (done_qid_ArrayList.get(j).equals(question_ids.getString(i)))
                                    {
                                        textview.setTextColor(Color.WHITE);
                                        textview.setBackgroundResource(R.drawable.round_bg1);
                                    }
                                }
                            }

                            textview.setText(position + "");
                            textview.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    // Clicking a chip follows the same decision tree as
                                    // ChangeQuestionNext, but the target may be any index. Tapping
                                    // the chip of the question already shown goes through the same
                                    // branches, so a changed non-empty answer is posted and the
                                    // question rendered again.
                                    int nextPosition = position - 1;

                                    if (mItemListQuestion.get(nextPosition).getQuestion_type() == -1)
                                    {
                                        if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null
                                                && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                                        {
                                            postData(mCurrentIndex, nextPosition, true);
                                        } else
                                        {
                                            getQuestion(mCurrentIndex, nextPosition);
                                        }
                                    } else
                                    {
                                        if (mItemListQuestion.get(mCurrentIndex).isIsfinished() && !mItemListQuestion.get(mCurrentIndex).isChanged_answer())
                                        {
                                            if (mItemListQuestion.get(nextPosition).getQuestion_type() == 1)
                                            {
                                                // The assignment inside get sets mCurrentIndex
                                                // before InitDataView runs, which the fill-in text
                                                // watcher needs.
                                                InitDataView1(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            } else if (mItemListQuestion.get(nextPosition).getQuestion_type() == 2)
                                            {
                                                InitDataView2(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            } else
                                            {
                                                InitDataView3(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            }
                                            changeItem(mCurrentIndex);
                                        } else
                                        {
                                            if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null
                                                    && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                                            {
                                                postData(mCurrentIndex, nextPosition, false);
                                            } else
                                            {
                                                if (mItemListQuestion.get(nextPosition).getQuestion_type() == 1)
                                                {
                                                    InitDataView1(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                } else if (mItemListQuestion.get(nextPosition).getQuestion_type() == 2)
                                                {
                                                    InitDataView2(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                } else
                                                {
                                                    InitDataView3(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                }
                                                changeItem(mCurrentIndex);
                                            }
                                        }
                                    }
                                }
                            });

                            mTextViews.add(textview);
                            bottom_layout.addView(convertView);
                        }

                        // The first question is rendered last, after the list and chips exist,
                        // because setText on the fill-in box fires the watcher, which reads
                        // mItemListQuestion.
                        if (data.getInt("question_type") == 1)
                        {
                            InitDataView1(model);
                        } else if (data.getInt("question_type") == 2)
                        {
                            InitDataView2(model);
                        } else
                        {
                            InitDataView3(model);
                        }

                    } else if (status == 2)
                    {
                        // The popup is anchored to the title view at the bottom gravity. Its first
                        // button resumes through getdata2(1), and its second closes the activity.
                        mPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM, 0, 0);
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    // A parse failure is only printed. Models and chips added before the failing
                    // key stay in place, and the dialog is still dismissed below.
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                // Creation request: the user id, is_raising, the skill and the grade from the
                // intent, in the common DATA envelope.
                String json = "{\"act\":\"create_paper_and_answer_questions\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid()
                        + "\",\"is_raising\":\"" + is_raising + "\",\"belong_what_skill\":\"" + belong_what_skill + "\",\"questions_grade\":\"" + questions_grade + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(request);
    }

    // 提交缓存问题
    private void postData(final int position, final int nextPosition, final boolean flag)
    {
        // Saves the answer at position, then shows nextPosition. flag is true only when the target
        // has not been loaded, in which case the response's data fills that placeholder. With flag
        // false the response data is not read and the already-loaded target is shown.
        final ProgressDialog progress = ProgressDialog.show(this, null, "保存数据...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        // On success the current question becomes finished, its answer is copied
                        // to answer_finished, and every option's saved flag takes its selected
                        // value. Rendering it again then shows exactly what was saved.
                        mItemListQuestion.get(position).setIsfinished(true);
                        mItemListQuestion.get(position).setAnswer_finished(mItemListQuestion.get(position).getQuestion_answer());
                        if (mItemListQuestion.get(position).getQuestion_type() == 1 || mItemListQuestion.get(position).getQuestion_type() == 2)
                        {
                            for (int i = 0; i < mItemListQuestion.get(position).getAnswerModels().size(); i++)
                            {
                                mItemListQuestion.get(position).getAnswerModels().get(i).setSaved(mItemListQuestion.get(position).getAnswerModels().get(i).isSelected());
                            }
                        }
                        // Fills the placeholder in place, so the model and its chip keep their
                        // index and number.
                        if (flag)
                        {
                            JSONObject data = jsonObject.getJSONObject("data");
                            QuestionModel model = mItemListQuestion.get(nextPosition);
                            model.setAccuracy_false(data.getInt("accuracy_false"));
                            model.setAccuracy_true(data.getInt("accuracy_true"));
                            model.setMember_name(data.getString("member_name"));
                            model.setQuestion_describe(data.getString("question_describe"));
                            model.setQuestion_id(data.getString("question_id"));
                            model.setQuestion_title(data.getString("question_title"));
                            model.setQuestion_type(data.getInt("question_type"));
                            model.setTotal_answer_num(data.getInt("total_answer_num"));
                            try
                            {
                                if (data.getInt("is_submit_error") == 1)
                                {
                                    model.setIs_submit_error(true);
                                }
                            } catch (JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            if (data.getInt("question_type") == 1 || data.getInt("question_type") == 2)
                            {
                                JSONArray answer = data.getJSONArray("answer");
                                for (int j = 0; j < answer.length(); j++)
                                {
                                    JSONObject object = answer.getJSONObject(j);
                                    AnswerModel answerModel = new AnswerModel();

                                    answerModel.setId(object.getString("id"));
                                    answerModel.setOption_value(object.getString("option_value"));
                                    // which_member_choose 1 marks an option the server already
                                    // holds for this user. The option is drawn as saved and
                                    // selected, and the question counts as finished.
                                    try
                                    {
                                        if (object.getInt("which_member_choose") == 1)
                                        {
                                            answerModel.setSaved(true);
                                            answerModel.setSelected(true);
                                            model.setIsfinished(true);
                                        }
                                    } catch (JSONException e1)
                                    {
                                        e1.printStackTrace();
                                    }

                                    model.getAnswerModels().add(answerModel);
                                }
                            }
                        }
                        // The index moves only after a successful save. On any other status the
                        // server's msg is shown and the user stays on the unsaved question.
                        mCurrentIndex = nextPosition;
                        if (mItemListQuestion.get(mCurrentIndex).getQuestion_type() == 1)
                        {
                            InitDataView1(mItemListQuestion.get(mCurrentIndex));
                        } else if (mItemListQuestion.get(mCurrentIndex).getQuestion_type() == 2)
                        {
                            InitDataView2(mItemListQuestion.get(mCurrentIndex));
                        } else
                        {
                            InitDataView3(mItemListQuestion.get(mCurrentIndex));
                        }
                        // Scrolls to the target. The highlight already follows, because
                        // mCurrentIndex was set to the same value above.
                        changeItem(nextPosition);
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            // getParams runs when Volley builds the request body, not when the request is created,
            // so the answer read here is the one held at send time. next_qid is the id at the
            // target index of arrayList_qid.
            @Override
            protected Map<String, String> getParams()
            {

                // the typed answer is quoted so that it cannot break out of the JSON string
                String json = "{\"act\":\"save_every_answer\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\"" + is_raising
                        + "\",\"question_id\":\"" + mItemListQuestion.get(position).getQuestion_id() + "\",\"next_qid\":\"" + arrayList_qid.get(nextPosition) + "\",\"question_answer\":"
                        + JSONObject.quote(String.valueOf(mItemListQuestion.get(position).getQuestion_answer())) + "}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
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
     * Time of the last back press that showed the warning. It starts at 0, so the first press
     * always warns.
     */
    private long exitTime = 0;

    public void onBackPressed()
    {
        // Two presses within 2000 ms close the activity. For example, a press at t warns and a
        // press at t + 1500 finishes, but a press at t + 2500 warns again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            ToastUtils.makeText(getApplicationContext(), "再按一次退出本次答题", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else
        {
            finish();
        }
    }

    /**
     * Builds the resume popup shown on creation status 2. The first button dismisses it and calls
     * getdata2(1), and the second closes the activity.
     */
    private void initPopuptWindow()
    {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_question, null);
        TextView btn_1 = (TextView) popupWindow.findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) popupWindow.findViewById(R.id.btn_2);
        btn_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();

                getdata2(1);
            }
        });

        btn_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();
                finish();
            }
        });
        // Full screen and focusable, so the popup takes key events, which is what lets the key
        // listener below see the back key.
        mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPopupWindow.setFocusable(true);
        popupWindow.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back only dismisses the popup. Returning true marks the key as handled.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    mPopupWindow.dismiss();

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Builds the confirmation popup shown on submit status 3. The first button sends the final
     * commit through postPaper, and the second only dismisses it, leaving the paper open.
     */
    private void initPostPopuptWindow()
    {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_postpaper, null);
        TextView btn_1 = (TextView) popupWindow.findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) popupWindow.findViewById(R.id.btn_2);
        btn_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPostPopupWindow.dismiss();
                postPaper(mCurrentIndex);
            }
        });

        btn_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPostPopupWindow.dismiss();

            }
        });
        mPostPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPostPopupWindow.setFocusable(true);
        popupWindow.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    mPostPopupWindow.dismiss();

                    return true;
                }
                return false;
            }
        });

    }

    // 获取数据
    private void getdata2(final int is_carry_on)
    {
        // Resumes or recreates the paper with is_carry_on added to the creation request. Unlike
        // getdata, it takes is_raising from paper_info, reads which_member_choose for the first
        // question's options, and marks models whose ids are in done_qid_arr as finished. Status 2
        // does nothing here beyond dismissing the dialog.
        final ProgressDialog progress = ProgressDialog.show(this, null, "获取数据中...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        long start_time = System.currentTimeMillis() / 1000;
                        long end_time = jsonObject.getJSONObject("paper_info").getLong("last_time");

                        time = new TimeCount((end_time - start_time) * 1000, 1000);
                        time.start();

                        paper_id = jsonObject.getJSONObject("paper_info").getString("paper_id");
                        // From here on the field holds the server's value, and every later request
                        // sends it.
                        is_raising = jsonObject.getJSONObject("paper_info").getInt("is_raising");
                        JSONObject data = jsonObject.getJSONObject("data");
                        QuestionModel model = new QuestionModel();
                        model.setAccuracy_false(data.getInt("accuracy_false"));
                        model.setAccuracy_true(data.getInt("accuracy_true"));
                        model.setMember_name(data.getString("member_name"));
                        model.setQuestion_describe(data.getString("question_describe"));
                        model.setQuestion_id(data.getString("question_id"));
                        model.setQuestion_title(data.getString("question_title"));
                        model.setQuestion_type(data.getInt("question_type"));
                        model.setTotal_answer_num(data.getInt("total_answer_num"));
                        try
                        {
                            if (data.getInt("is_submit_error") == 1)
                            {
                                model.setIs_submit_error(true);
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        if (data.getInt("question_type") == 1 || data.getInt("question_type") == 2)
                        {
                            JSONArray answer = data.getJSONArray("answer");
                            for (int j = 0; j < answer.length(); j++)
                            {
                                JSONObject object = answer.getJSONObject(j);
                                AnswerModel answerModel = new AnswerModel();

                                answerModel.setId(object.getString("id"));
                                answerModel.setOption_value(object.getString("option_value"));
                                // which_member_choose 1 restores a previous choice: the option is
                                // drawn checked and the first question counts as finished.
                                try
                                {
                                    if (object.getInt("which_member_choose") == 1)
                                    {
                                        answerModel.setSaved(true);
                                        answerModel.setSelected(true);
                                        model.setIsfinished(true);
                                    }
                                } catch (JSONException e1)
                                {
                                    e1.printStackTrace();
                                }

                                model.getAnswerModels().add(answerModel);

                            }
                        }
                        model.setNumber(1);
                        mItemListQuestion.add(model);
                        try
                        {
                            JSONArray done_qid_arr = jsonObject.getJSONArray("done_qid_arr");
                            for (int i = 0; i < done_qid_arr.length(); i++)
                            {
                                done_qid_ArrayList.add(done_qid_arr.getString(i));
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }

                        JSONArray question_ids = jsonObject.getJSONObject("paper_info").getJSONArray("question_ids");
                        // Same placeholder scheme as getdata. For example, 5 ids leave indices 1
                        // to 4 holding numbers 2 to 5.
                        for (int i = 1; i < question_ids.length(); i++)
                        {
                            QuestionModel model2 = new QuestionModel();
                            model2.setNumber(i + 1);
                            mItemListQuestion.add(model2);
                        }
                        for (int i = 0; i < question_ids.length(); i++)
                        {
                            arrayList_qid.add(question_ids.getString(i));
                            final int position = i + 1;
                            View convertView = View.inflate(getApplicationContext(), R.layout.item_pagenumber, null);
                            TextView textview = (TextView) convertView.findViewById(R.id.textview);
                            if (i == 0)
                            {

                                textview.setTextColor(Color.WHITE);
                                textview.setBackgroundResource(R.drawable.round_bg2);
                            } else
                            {

                                textview.setTextColor(0xffACACAC);
                                textview.setBackgroundResource(R.drawable.round_bg3);
                                for (int j = 0; j < done_qid_ArrayList.size(); j++)
                                {
                                    if (done_qid_ArrayList.get(j).equals(question_ids.getString(i)))
                                    {
                                        textview.setTextColor(Color.WHITE);
                                        textview.setBackgroundResource(R.drawable.round_bg1);
                                        // The model at the same index is also marked finished, so
                                        // changeItem keeps this chip in the finished style on
                                        // later restyles.
                                        mItemListQuestion.get(i).setIsfinished(true);
                                    }
                                }
                            }

                            textview.setText(position + "");
                            textview.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    int nextPosition = position - 1;

                                    if (mItemListQuestion.get(nextPosition).getQuestion_type() == -1)
                                    {
                                        if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null
                                                && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                                        {
                                            postData(mCurrentIndex, nextPosition, true);
                                        } else
                                        {
                                            getQuestion(mCurrentIndex, nextPosition);
                                        }
                                    } else
                                    {
                                        if (mItemListQuestion.get(mCurrentIndex).isIsfinished() && !mItemListQuestion.get(mCurrentIndex).isChanged_answer())
                                        {
                                            if (mItemListQuestion.get(nextPosition).getQuestion_type() == 1)
                                            {
                                                InitDataView1(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            } else if (mItemListQuestion.get(nextPosition).getQuestion_type() == 2)
                                            {
                                                InitDataView2(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            } else
                                            {
                                                InitDataView3(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                            }

                                            changeItem(mCurrentIndex);
                                        } else
                                        {
                                            if (mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null
                                                    && !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals(""))
                                            {
                                                postData(mCurrentIndex, nextPosition, false);
                                            } else
                                            {
                                                if (mItemListQuestion.get(nextPosition).getQuestion_type() == 1)
                                                {
                                                    InitDataView1(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                } else if (mItemListQuestion.get(nextPosition).getQuestion_type() == 2)
                                                {
                                                    InitDataView2(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                } else
                                                {
                                                    InitDataView3(mItemListQuestion.get(mCurrentIndex = nextPosition));
                                                }
                                                changeItem(mCurrentIndex);
                                            }
                                        }
                                    }
                                }
                            });
                            mTextViews.add(textview);
                            bottom_layout.addView(convertView);
                        }
                        // The first question is rendered after the chips exist, for the same
                        // reason as in getdata.
                        if (data.getInt("question_type") == 1)
                        {
                            InitDataView1(model);
                        } else if (data.getInt("question_type") == 2)
                        {
                            InitDataView2(model);
                        } else
                        {
                            InitDataView3(model);
                        }
                    } else if (status == 2)
                    {

                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                String json = "{\"act\":\"create_paper_and_answer_questions\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid()
                        + "\",\"is_raising\":\"" + is_raising + "\",\"belong_what_skill\":\"" + belong_what_skill + "\",\"questions_grade\":\"" + questions_grade
                        + "\",\"is_carry_on\":\"" + is_carry_on + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(request);
    }

    // 获取题目
    private void getQuestion(final int position, final int nextPosition)
    {
        // Loads the question at nextPosition without sending an answer. Navigation uses it when
        // the current answer is null or empty. It posts the save_every_answer action with no
        // question_answer key, and the response's data fills the placeholder.
        final ProgressDialog progress = ProgressDialog.show(this, null, "获取题目...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        QuestionModel model = mItemListQuestion.get(nextPosition);
                        model.setAccuracy_false(data.getInt("accuracy_false"));
                        model.setAccuracy_true(data.getInt("accuracy_true"));
                        model.setMember_name(data.getString("member_name"));
                        model.setQuestion_describe(data.getString("question_describe"));
                        model.setQuestion_id(data.getString("question_id"));
                        model.setQuestion_title(data.getString("question_title"));
                        model.setQuestion_type(data.getInt("question_type"));
                        model.setTotal_answer_num(data.getInt("total_answer_num"));
                        try
                        {
                            if (data.getInt("is_submit_error") == 1)
                            {
                                model.setIs_submit_error(true);
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        // which_member_choose works as in postData: a previously chosen option is
                        // drawn checked and the question counts as finished.
                        if (data.getInt("question_type") == 1 || data.getInt("question_type") == 2)
                        {
                            JSONArray answer = data.getJSONArray("answer");
                            for (int j = 0; j < answer.length(); j++)
                            {
                                JSONObject object = answer.getJSONObject(j);
                                AnswerModel answerModel = new AnswerModel();
                                answerModel.setId(object.getString("id"));
                                answerModel.setOption_value(object.getString("option_value"));
                                try
                                {
                                    if (object.getInt("which_member_choose") == 1)
                                    {
                                        answerModel.setSaved(true);
                                        answerModel.setSelected(true);
                                        model.setIsfinished(true);
                                    }
                                } catch (JSONException e1)
                                {
                                    e1.printStackTrace();
                                }

                                model.getAnswerModels().add(answerModel);
                            }
                        }
                        // The index moves only on status 1. Otherwise the msg is shown and the
                        // current question stays on screen.
                        mCurrentIndex = nextPosition;
                        if (mItemListQuestion.get(mCurrentIndex).getQuestion_type() == 1)
                        {
                            InitDataView1(mItemListQuestion.get(mCurrentIndex));
                        } else if (mItemListQuestion.get(mCurrentIndex).getQuestion_type() == 2)
                        {
                            InitDataView2(mItemListQuestion.get(mCurrentIndex));
                        } else
                        {
                            InitDataView3(mItemListQuestion.get(mCurrentIndex));
                        }
                        changeItem(nextPosition);
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                // next_qid tells the server which question to return. It comes from arrayList_qid
                // at the target index.
                String json = "{\"act\":\"save_every_answer\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\"" + is_raising
                        + "\",\"question_id\":\"" + mItemListQuestion.get(position).getQuestion_id() + "\",\"next_qid\":\"" + arrayList_qid.get(nextPosition) + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(request);
    }

    // 提交整份试卷
    private void postAllData(final int position)
    {
        // Submits the paper together with the current answer. Status 1 opens the results screen
        // with the counts from paper_results and the fields from one_info, status 3 opens the
        // confirmation popup, and any other status shows the server's msg.
        final ProgressDialog progress = ProgressDialog.show(this, null, "提交试卷...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int total_num = data.getJSONObject("paper_results").getInt("total_num");
                        int correct_num = data.getJSONObject("paper_results").getInt("correct_num");
                        int wrong_num = data.getJSONObject("paper_results").getInt("wrong_num");
                        // This local, read from the response, shadows the field. The intent
                        // carries the server's value, and the field is not changed.
                        int is_raising = data.getInt("is_raising");
                        // raising_results is optional. When it is absent, the results screen
                        // receives 2.
                        int raising_results = 2;
                        try
                        {
                            raising_results = data.getJSONObject("paper_results").getInt("raising_results");
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        String real_name = data.getJSONObject("one_info").getJSONObject("someone").getString("real_name");
                        String headimage = data.getJSONObject("one_info").getJSONObject("someone").getString("headimage");
                        String skill_name = data.getJSONObject("one_info").getString("skill_name");
                        String knowledge_string = data.getJSONObject("one_info").getString("knowledge_string");
                        String area_name = data.getJSONObject("one_info").getString("area_name");
                        // The results screen is started and this activity finished, so back from
                        // the results does not return to the paper.
                        Intent intent = new Intent(LevelUpActivity.this, TestResultActivity.class);
                        intent.putExtra("total_num", total_num);
                        intent.putExtra("correct_num", correct_num);
                        intent.putExtra("wrong_num", wrong_num);
                        intent.putExtra("is_raising", is_raising);
                        intent.putExtra("raising_results", raising_results);
                        intent.putExtra("real_name", real_name);
                        intent.putExtra("headimage", headimage);
                        intent.putExtra("skill_name", skill_name);
                        intent.putExtra("knowledge_string", knowledge_string);
                        intent.putExtra("area_name", area_name);
                        intent.putExtra("paper_id", paper_id);
                        startActivity(intent);
                        finish();
                    } else if (status == 3)
                    {
                        mPostPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM, 0, 0);
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                // String.valueOf turns a null answer into the four-letter text null before
                // quoting, so the key is always present as a JSON string.
                String json = "{\"act\":\"commit_all_paper_answer\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\""
                        + is_raising + "\",\"question_id\":\"" + mItemListQuestion.get(position).getQuestion_id() + "\",\"question_answer\":"
                        + JSONObject.quote(String.valueOf(mItemListQuestion.get(position).getQuestion_answer())) + "}";
                Log.i("123", json);
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(request);
    }

    // 提交整份试卷
    private void postPaper(final int position)
    {
        // Sends the final commit for the current question. It runs from the confirmation popup and
        // from the countdown's onFinish. It does not read raising_results or real_name, so those
        // extras are absent from the intent built here.
        final ProgressDialog progress = ProgressDialog.show(this, null, "提交试卷...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int total_num = data.getJSONObject("paper_results").getInt("total_num");
                        int correct_num = data.getJSONObject("paper_results").getInt("correct_num");
                        int wrong_num = data.getJSONObject("paper_results").getInt("wrong_num");
                        int is_raising = data.getInt("is_raising");
                        String headimage = data.getJSONObject("one_info").getJSONObject("someone").getString("headimage");
                        String skill_name = data.getJSONObject("one_info").getString("skill_name");
                        String knowledge_string = data.getJSONObject("one_info").getString("knowledge_string");
                        String area_name = data.getJSONObject("one_info").getString("area_name");
                        Intent intent = new Intent(LevelUpActivity.this, TestResultActivity.class);
                        intent.putExtra("total_num", total_num);
                        intent.putExtra("correct_num", correct_num);
                        intent.putExtra("wrong_num", wrong_num);
                        intent.putExtra("is_raising", is_raising);
                        intent.putExtra("headimage", headimage);
                        intent.putExtra("skill_name", skill_name);
                        intent.putExtra("knowledge_string", knowledge_string);
                        intent.putExtra("area_name", area_name);
                        intent.putExtra("paper_id", paper_id);
                        startActivity(intent);
                        finish();
                    } else if (status == 3)
                    {
                        mPostPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM, 0, 0);
                    } else
                    {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                String json = "{\"act\":\"commit_paper_final\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"is_raising\":\"" + is_raising
                        + "\",\"question_id\":\"" + mItemListQuestion.get(position).getQuestion_id() + "\",\"question_answer\":"
                        + JSONObject.quote(String.valueOf(mItemListQuestion.get(position).getQuestion_answer())) + "}";
                Log.i("123", json);
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };
        ETApplication.getInstance().addToRequestQueue(request);
    }

    // 错题纠错
    private void postQuestionError(final int position)
    {
        // Reports the question at position as wrong. The server's msg is shown whatever the
        // status. On status 1 the model is flagged and the label changed, so the next tap only
        // shows a toast.
        final ProgressDialog progress = ProgressDialog.show(this, null, "纠错...");
        String url = "http://www.quizhub.example/api/answer_questions.api.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                CommonFunction.showLog(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (status == 1)
                    {
                        mItemListQuestion.get(position).setIs_submit_error(true);
                        textview_q_error.setText("已纠错");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ToastUtils.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {

                // Unlike the answer requests, this one sends paper_id and no is_raising.
                String json = "{\"act\":\"question_error\",\"uid\":\"" + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\",\"question_id\":\""
                        + mItemListQuestion.get(position).getQuestion_id() + "\",\"paper_id\":\"" + paper_id + "\"}";
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), json);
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
     * Countdown that shows the remaining time each second and submits the paper when it ends. As
     * an inner class it reaches changeTime, postPaper and mCurrentIndex directly.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture 表示以毫秒为单位 倒计时的总数
         *                       例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);

        }

        /**
         * When time runs out, the current question's answer is sent with the final commit without
         * asking. A status 3 reply still opens the confirmation popup.
         */
        @Override
        public void onFinish()
        {
            // 计时完毕时触发
            postPaper(mCurrentIndex);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Whole seconds, truncated. For example, 1,799,500 ms left gives 1799 and shows
            // "00:29:59".
            int t = (int) (millisUntilFinished / 1000);
            changeTime(t);
        }
    }
}
