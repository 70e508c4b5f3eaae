/*
 * Runs a one-question-at-a-time quiz. onCreate asks the server to create a paper, and each reply
 * becomes a QuestionModel, a question fragment appended to the pager and, on the first reply, a
 * row of numbered page badges, one for every question id of the paper. mCurrentIndex,
 * mItemListQuestion, mIndexListFragment, mTextViews and arrayList_qid are shared state kept in
 * step by position: page i shows mItemListQuestion.get(i), and badge i is recoloured by
 * changeItem. Moving forward goes through ChangeQuestionNext, which pages to an already loaded
 * question, posts the stored answer with postData, or fetches the next question with getQuestion.
 * A status of 2 on the first request opens a popup whose two buttons repeat the request through
 * getdata2 with is_carry_on set to 1 or 2.
 */
package com.allebex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allebex.adapter.MyPagerAdapter;
import com.allebex.customview.CustomViewPager;
import com.allebex.fragment.QuestionFragment1;
import com.allebex.fragment.QuestionFragment2;
import com.allebex.fragment.QuestionFragment3;
import com.allebex.model.AnswerModel;
import com.allebex.model.QuestionModel;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpActivity2 extends FragmentActivity{

	private TextView textview_title;
	private TextView textview_title_q;

	private HorizontalScrollView bottom_listView;
	private LinearLayout bottom_layout;
	
	/**
	 * One badge TextView per question id, in the order of paper_info.question_ids; changeItem
	 * reads it by the same index as mItemListQuestion.
	 */
	private ArrayList<TextView> mTextViews;
	
	private CustomViewPager mMainViewPager;
	/**
	 * Question pages in load order; a page is added only by appending here and calling
	 * pagerAdapter.notifyDataSetChanged, so page i matches mItemListQuestion.get(i).
	 */
	private List<Fragment> mIndexListFragment;
	
	/**
	 * Questions fetched so far, in the order received; each is given number = list size + 1 when
	 * appended, so numbers run 1, 2, 3 and equal page index + 1.
	 */
	private ArrayList<QuestionModel> mItemListQuestion;
	/**
	 * Index of the page on screen; set by onPageSelected and by ChangeQuestionNext, and passed as
	 * the position to postData and getQuestion.
	 */
	private int mCurrentIndex = 0;	
	
	private MyPagerAdapter pagerAdapter;
	
	/**
	 * All question ids of the paper, filled from paper_info.question_ids; its size is the total
	 * question count and its last index marks the last question.
	 */
	private ArrayList<String> arrayList_qid;
	/**
	 * Ids the server reports as already answered, used only to colour badges while they are built.
	 */
	private ArrayList<String> done_qid_ArrayList;
	
	private PopupWindow mPopupWindow;
	
	/**
	 * Number of badges the current page may move past before the badge bar starts scrolling;
	 * computed once in onCreate.
	 */
	private int itemnum;
	
	private String belong_what_skill;
	private String questions_grade;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levelup);
		
		// Both extras are copied into every create-paper request; a missing extra is null and is
		// concatenated as the text null.
		belong_what_skill = getIntent().getStringExtra("belong_what_skill");
		questions_grade = getIntent().getStringExtra("questions_grade");
		
		ImageView btnback = (ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The top-left button reports RESULT_CANCELED before closing, unlike
				// onBackPressed, which needs two presses and sets no result.
				setResult(RESULT_CANCELED);
                finish();
			}
		});
		
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		
		TextView textview_save = (TextView) findViewById(R.id.textview_save);
		textview_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Acts only on the last question id; on any earlier page the tap does nothing.
				// Until the first reply fills arrayList_qid, size() - 1 is -1, so the check fails
				// on page 0.
				if(mCurrentIndex == arrayList_qid.size() - 1){
					
					Intent intent =new Intent(LevelUpActivity2.this, TestResultActivity.class);
					startActivity(intent);
				}
			}
		});
		
		textview_title_q = (TextView) findViewById(R.id.textview_title_q);
		
		// Badge slots are 40dp wide. On a 1080 px screen at density 3, dp2px(40) is 120, so (1080
		// - 240) / 120 / 2 = 7 / 2 = 3 by integer division, and the bar stays at its start until
		// the page index passes 3.
		itemnum = (ETApplication.getInstance().getScreenWidth() - dp2px(40) * 2) / dp2px(40) / 2;
		
		mTextViews = new ArrayList<TextView>();
		mItemListQuestion = new ArrayList<QuestionModel>();
		arrayList_qid = new ArrayList<String>();
		done_qid_ArrayList = new ArrayList<String>();

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottom_listView = (HorizontalScrollView) findViewById(R.id.bottom_listView);
		
		mMainViewPager = (CustomViewPager) findViewById(R.id.vPager);
		mIndexListFragment = new ArrayList<Fragment>();
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),mIndexListFragment);
		mMainViewPager.setAdapter(pagerAdapter);
		mMainViewPager.setCurrentItem(0);//默认显示第一页
		
		// Every page change, whether by swipe, the left arrow or ChangeQuestionNext, goes through
		// this listener, which keeps mCurrentIndex, the title and the badges in step.
		mMainViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ImageView imageview_leftarrow = (ImageView) findViewById(R.id.imageview_leftarrow);
		imageview_leftarrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stops at page 0; mCurrentIndex is updated afterwards by onPageSelected, not
				// here.
				if(mCurrentIndex > 0){
					mMainViewPager.setCurrentItem(mCurrentIndex - 1);
				}				
			}
		});
		
		// The popup must exist before getdata runs, because a status-2 reply shows it.
		initPopuptWindow();
		
		getdata();
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int index) {
			
			mCurrentIndex = index;
			// The title is read from mItemListQuestion at the new index, so every page needs a
			// loaded model at the same position.
			textview_title_q.setText(mItemListQuestion.get(mCurrentIndex).getQuestion_title());
				
			// Keeps the current badge in view. With itemnum 3 and 40dp equal to 120 px, page 5
			// scrolls the bar to (5 - 3) * 120 = 240 px, while pages 0 to 3 reset it to 0.
			if(index - itemnum > 0){
				bottom_listView.scrollTo((index - itemnum) * dp2px(40), 0);
			}else{
				bottom_listView.scrollTo(0, 0);
			}
			changeItem();
		}	
	}
	
	/**
	 * Recolours each loaded question's badge: the one whose number equals mCurrentIndex + 1
	 * becomes white on round_bg2, finished ones white on round_bg1, the rest grey 0xffacacac on
	 * round_bg3. The current check comes first, so a finished question on screen shows as current.
	 * Badges past the loaded questions keep the colours they were built with.
	 */
	private void changeItem(){
		
		for(int i = 0; i < mItemListQuestion.size(); i++){
			if(mItemListQuestion.get(i).getNumber() == mCurrentIndex + 1){
				mTextViews.get(i).setTextColor(Color.WHITE);
				mTextViews.get(i).setBackgroundResource(R.drawable.round_bg2);
			}else if(mItemListQuestion.get(i).isIsfinished()){
				mTextViews.get(i).setTextColor(Color.WHITE);
				mTextViews.get(i).setBackgroundResource(R.drawable.round_bg1);
			}else{
				mTextViews.get(i).setTextColor(0xffacacac);
				mTextViews.get(i).setBackgroundResource(R.drawable.round_bg3);
			}
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels with the display metrics, dropping the
	 * fraction; at density 2.75, 40dp gives 110.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Advances one question. If the current one is finished or is the last id, it only pages
	 * forward to a loaded question, or shows the total count in a toast when none is loaded.
	 * Otherwise a non-empty stored answer goes to postData, a loaded next page is shown, or
	 * getQuestion fetches the next question. The else branch runs only when mCurrentIndex is not
	 * the last index of arrayList_qid, which lets postData and getQuestion read the id at position
	 * + 1.
	 */
	public void ChangeQuestionNext(){	

		if(mItemListQuestion.get(mCurrentIndex).isIsfinished() || mCurrentIndex == arrayList_qid.size() - 1){//判断该题是否已做，最后一题没有下一题			
			if(mCurrentIndex < mItemListQuestion.size() - 1){//如果有缓存	
				
				mCurrentIndex ++ ;
				mMainViewPager.setCurrentItem(mCurrentIndex);
			}else{
				ToastUtils.makeText(getApplicationContext(), "总共" + arrayList_qid.size() + "道题，已全部获取", Toast.LENGTH_SHORT).show();
			}
		}else{	
			
			// The answer is stored by postAnswer; null and the empty string both count as
			// unanswered. postData appends the next question but leaves the pager on the current
			// page.
			if(mItemListQuestion.get(mCurrentIndex).getQuestion_answer() != null 
					&& !mItemListQuestion.get(mCurrentIndex).getQuestion_answer().equals("")){
						
				postData(mCurrentIndex);
			}else if(mCurrentIndex < mItemListQuestion.size() - 1){//下一题已缓存
				mMainViewPager.setCurrentItem(++mCurrentIndex);
			}else{
				// Fetches without sending an answer; on success the next question is appended as a
				// new page without switching to it.
				getQuestion(mCurrentIndex);
			}
		}
	}
	
	public void ChangeQuestionBack(){
	}
	
	/**
	 * Creates the paper and loads its first question. The progress dialog is dismissed after the
	 * try block in the success listener and in the error listener, so it closes on every outcome,
	 * including a JSONException from a missing key, which stops parsing at that key and is only
	 * printed.
	 */
	private void getdata(){
	
		final ProgressDialog progress = ProgressDialog.show(this, null, "获取数据中...");

		String url = "http://www.quiz-service.example/api/answer_questions.api.php";
		
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Status 1 carries a question and the paper; 2 opens the continue
							// popup; any other value shows the server's msg.
							int status = jsonObject.getInt("status");

							if (status == 1) {
								// 1. 缓存题目

								JSONObject data_jsonObject = jsonObject.getJSONObject("data");

								// Fields are read with getInt and getString, which throw on a
								// missing key, so one absent field skips the rest of this branch,
								// badges and page included.
								QuestionModel model = new QuestionModel();
								
								model.setAccuracy_false(data_jsonObject.getInt("accuracy_false"));
								model.setAccuracy_true(data_jsonObject.getInt("accuracy_true"));
								model.setMember_name(data_jsonObject.getString("member_name"));
								model.setQuestion_describe(data_jsonObject.getString("question_describe"));
								model.setQuestion_id(data_jsonObject.getString("question_id"));
								model.setQuestion_title(data_jsonObject.getString("question_title"));
								model.setQuestion_type(data_jsonObject.getInt("question_type"));
								model.setTotal_answer_num(data_jsonObject.getInt("total_answer_num"));

								// Only types 1 and 2 carry an answer array of options with id and
								// option_value; other types get no options and use
								// QuestionFragment3.
								if (data_jsonObject.getInt("question_type") == 1
										|| data_jsonObject.getInt("question_type") == 2) {
									
									JSONArray jsonArray2 = data_jsonObject.getJSONArray("answer");
									
									for (int i = 0; i < jsonArray2.length(); i++) {
										
										JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
										AnswerModel model2 = new AnswerModel();
										model2.setId(jsonObject2.getString("id"));
										model2.setOption_value(jsonObject2.getString("option_value"));
										model.getAnswerModels().add(model2);
									}
								}
								
								// Numbering from the list size keeps number equal to page index +
								// 1, which changeItem compares with mCurrentIndex + 1.
								model.setNumber(mItemListQuestion.size() + 1);
								mItemListQuestion.add(model);
								
								// Read in its own try, so a reply without done_qid_arr still
								// builds the badges and the page; these ids only affect badge
								// colours below.
								try {
									
									JSONArray done_qid_jsonArray = jsonObject.getJSONArray("done_qid_arr");
									
									for(int i = 0; i < done_qid_jsonArray.length(); i++){
										
										done_qid_ArrayList.add(done_qid_jsonArray.getString(i));
									}
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								// 2. 生成页码
								
								JSONObject paper_info_jsonObject = jsonObject.getJSONObject("paper_info");
								// Each id of the paper gets one badge numbered i + 1 and is
								// recorded in arrayList_qid in the same order.
								JSONArray jsonArray = paper_info_jsonObject.getJSONArray("question_ids");

							
								for(int i = 0; i < jsonArray.length(); i++){
									
									arrayList_qid.add(jsonArray.getString(i));
									
									int number = i + 1;

									View view = View.inflate(getApplicationContext(), R.layout.item_pagenumber, null);

									final TextView textview = (TextView) view.findViewById(R.id.textview);

									// Badge 0 is drawn as current because the pager starts on page
									// 0. The others are grey unless their id is in
									// done_qid_ArrayList, which gives them the finished look; a
									// duplicate id only repeats the same recolouring.
									if(i == 0){
										
										textview.setTextColor(Color.WHITE);
										textview.setBackgroundResource(R.drawable.round_bg2);
										
									}else{										
										
										textview.setTextColor(0xffacacac);
										textview.setBackgroundResource(R.drawable.round_bg3);
										
										for(int j = 0; j < done_qid_ArrayList.size(); j++){
											
											if(done_qid_ArrayList.get(j).equals(jsonArray.getString(i))){
												
												textview.setTextColor(Color.WHITE);
												textview.setBackgroundResource(R.drawable.round_bg1);
											}
										}
									}
									
									textview.setText(number + "");
									textview.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});

									mTextViews.add(textview);									
									bottom_layout.addView(view);
								}
								
								// 3. setData
								if (model.getQuestion_type() == 1) {
									
									// Type 1 uses QuestionFragment1, type 2 QuestionFragment2 and
									// every other type QuestionFragment3.
									mIndexListFragment.add(QuestionFragment1.newInstance(model));

								} else if (model.getQuestion_type() == 2) {

									mIndexListFragment.add(QuestionFragment2.newInstance(model));
									
								} else{

									mIndexListFragment.add(QuestionFragment3.newInstance(model));

								}

								// Tells the pager that mIndexListFragment grew, so the new page
								// can be shown.
								pagerAdapter.notifyDataSetChanged();
								
							} else if(status == 2){//弹出框 是否继续
									
								// The title view serves only as the window anchor; the popup fills
								// the screen and its buttons call getdata2.
								mPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM, 0, 0);

							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getApplicationContext(),
										msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtils.makeText(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()),
								Toast.LENGTH_SHORT).show();

						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				// The body is a JSON string built by concatenation, with is_raising always "1" and
				// skill and grade taken from the intent extras. It is passed with the stored
				// userkey through MDUtils.MDEncode and sent as DATA beside SID and SN from the
				// same shared-preference store.
				String data = "{\"act\":\"create_paper_and_answer_questions\",\"uid\":\""
						+ ETApplication.getInstance()
								.getSharePreferenceUtil().getuid()
						+ "\",\"is_raising\":\"1\",\"belong_what_skill\":\""
						+ belong_what_skill
						+ "\",\"questions_grade\":\"" + questions_grade + "\"}";

				String DATA = MDUtils.MDEncode(ETApplication.getInstance()
						.getSharePreferenceUtil().getuserkey(), data);

				Map<String, String> params = new HashMap<String, String>();

				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());

				params.put("DATA", DATA);

				return params;
			}
		};
	
		// The request goes onto the application's shared queue and the listeners run later, so
		// code after this call cannot rely on the reply.
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	/**
	 * Stores an answer on the current question only when question_id matches its id; otherwise it
	 * shows a mismatch toast and stores nothing. Nothing is sent until ChangeQuestionNext calls
	 * postData.
	 */
	public void postAnswer(String question_id, String question_answer){
		
		if(mItemListQuestion.get(mCurrentIndex).getQuestion_id().equals(question_id)){
			
			mItemListQuestion.get(mCurrentIndex).setQuestion_answer(question_answer);
			
		}else{
			ToastUtils.makeText(getApplicationContext(), "题目与答案不对应", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Saves the answer of the question at position. On status 1 it marks that question finished
	 * and appends the next question from the reply, parsed as in getdata. position is captured at
	 * call time, so a later page change does not alter which question is sent or marked.
	 */
	private void postData(final int position) {

		final ProgressDialog progress = ProgressDialog.show(this, null,
				"保存数据...");

		String url = "http://www.quiz-service.example/api/answer_questions.api.php";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");

							if (status == 1) {
								
								// Marked before the reply is parsed, so a malformed next question
								// still leaves this one finished.
								mItemListQuestion.get(position).setIsfinished(true);
								
								JSONObject data_jsonObject = jsonObject.getJSONObject("data");

								QuestionModel model = new QuestionModel();
								
								model.setAccuracy_false(data_jsonObject.getInt("accuracy_false"));
								model.setAccuracy_true(data_jsonObject.getInt("accuracy_true"));
								model.setMember_name(data_jsonObject.getString("member_name"));
								model.setQuestion_describe(data_jsonObject.getString("question_describe"));
								model.setQuestion_id(data_jsonObject.getString("question_id"));
								model.setQuestion_title(data_jsonObject.getString("question_title"));
								model.setQuestion_type(data_jsonObject.getInt("question_type"));
								model.setTotal_answer_num(data_jsonObject.getInt("total_answer_num"));

								if (data_jsonObject.getInt("question_type") == 1
										|| data_jsonObject.getInt("question_type") == 2) {
									
									JSONArray jsonArray2 = data_jsonObject.getJSONArray("answer");
									for (int i = 0; i < jsonArray2.length(); i++) {
										JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
										AnswerModel model2 = new AnswerModel();
										model2.setId(jsonObject2.getString("id"));
										model2.setOption_value(jsonObject2.getString("option_value"));
										model.getAnswerModels().add(model2);
									}
								}
								
								model.setNumber(mItemListQuestion.size() + 1);
								
								mItemListQuestion.add(model);
								
								if (model.getQuestion_type() == 1) {
									
									mIndexListFragment.add(QuestionFragment1.newInstance(model));

								} else if (model.getQuestion_type() == 2) {

									mIndexListFragment.add(QuestionFragment2.newInstance(model));
									
								} else{

									mIndexListFragment.add(QuestionFragment3.newInstance(model));

								}
								
								pagerAdapter.notifyDataSetChanged();

							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtils.makeText(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()),
								Toast.LENGTH_SHORT).show();
						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				// save_every_answer sends this question's id, the following id in arrayList_qid as
				// next_qid, and the answer. JSONObject.quote adds the surrounding quotes and
				// escapes the answer, so the template adds none around it.
				String data = "{\"act\":\"save_every_answer\",\"uid\":\""
						+ ETApplication.getInstance()
								.getSharePreferenceUtil().getuid()
						+ "\",\"is_raising\":\"1\",\"question_id\":\""
						+ mItemListQuestion.get(position).getQuestion_id()
						+ "\",\"next_qid\":\"" + arrayList_qid.get(position + 1)
						+ "\",\"question_answer\":"
						+ JSONObject.quote(mItemListQuestion.get(position).getQuestion_answer()) + "}";

				String DATA = MDUtils.MDEncode(ETApplication.getInstance()
						.getSharePreferenceUtil().getuserkey(), data);

				Map<String, String> params = new HashMap<String, String>();

				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());

				params.put("DATA", DATA);

				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	@Override
	public void onBackPressed() {
		// Needs two presses within 2000 ms. A press more than 2000 ms after the last hint shows
		// the hint and restarts the window; a press inside it finishes without setting a result.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.makeText(getApplicationContext(), "再按一次退出本次答题", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis(); 
		} else {
			finish();
		}
	}
	
	/**
	 * Builds the full-screen popup once. btn_1 and btn_2 dismiss it first and then call getdata2
	 * with 1 or 2 as is_carry_on.
	 */
	private void initPopuptWindow(){
		
		View content = LayoutInflater.from(this).inflate(R.layout.popupwindow_question, null);
		
		TextView btn_1 = (TextView) content.findViewById(R.id.btn_1);
		TextView btn_2 = (TextView) content.findViewById(R.id.btn_2);
		
		btn_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				getdata2(1);
			}
		});
		
		btn_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				getdata2(2);
			}
		});
		
		// The last argument makes the popup focusable, and the content is made focusable too, so
		// key events reach the listener below.
		mPopupWindow = new PopupWindow(content,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        
		mPopupWindow.setFocusable(true);
		// 按返回键时关闭popupWindow
		content.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Returning true consumes the back key, so it closes only the popup and does not
				// reach onBackPressed.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					
					mPopupWindow.dismiss();
					return true;
				}else{
					return false;
				}
			}
		});
	}
	
	/**
	 * Repeats getdata with is_carry_on added to the request and parses a status-1 reply the same
	 * way, appending the question, badges and page. Unlike getdata, a status of 2 is ignored here,
	 * so the popup is not shown again; other statuses show msg.
	 */
	private void getdata2(final int is_carry_on){
	
		final ProgressDialog progress = ProgressDialog.show(this, null, "获取数据中...");

		String url = "http://www.quiz-service.example/api/answer_questions.api.php";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");

							if (status == 1) {
								// 1. 缓存题目

								JSONObject data_jsonObject = jsonObject.getJSONObject("data");

								QuestionModel model = new QuestionModel();
								
								model.setAccuracy_false(data_jsonObject.getInt("accuracy_false"));
								model.setAccuracy_true(data_jsonObject.getInt("accuracy_true"));
								model.setMember_name(data_jsonObject.getString("member_name"));
								model.setQuestion_describe(data_jsonObject.getString("question_describe"));
								model.setQuestion_id(data_jsonObject.getString("question_id"));
								model.setQuestion_title(data_jsonObject.getString("question_title"));
								model.setQuestion_type(data_jsonObject.getInt("question_type"));
								model.setTotal_answer_num(data_jsonObject.getInt("total_answer_num"));

								if (data_jsonObject.getInt("question_type") == 1
										|| data_jsonObject.getInt("question_type") == 2) {
									
									JSONArray jsonArray2 = data_jsonObject.getJSONArray("answer");
									
									for (int i = 0; i < jsonArray2.length(); i++) {
										
										JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
										AnswerModel model2 = new AnswerModel();
										model2.setId(jsonObject2.getString("id"));
										model2.setOption_value(jsonObject2.getString("option_value"));
										model.getAnswerModels().add(model2);
									}
								}
								
								model.setNumber(mItemListQuestion.size() + 1);
								mItemListQuestion.add(model);
								
								try {
									
									JSONArray done_qid_jsonArray = jsonObject.getJSONArray("done_qid_arr");
									
									for(int i = 0; i < done_qid_jsonArray.length(); i++){
										
										done_qid_ArrayList.add(done_qid_jsonArray.getString(i));
									}
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								// 2. 生成页码
								
								JSONObject paper_info_jsonObject = jsonObject.getJSONObject("paper_info");
								JSONArray jsonArray = paper_info_jsonObject.getJSONArray("question_ids");

							
								// Badges and ids are appended to whatever bottom_layout,
								// mTextViews and arrayList_qid already hold; this path follows a
								// status-2 reply from getdata, which adds none.
								for(int i = 0; i < jsonArray.length(); i++){
									
									arrayList_qid.add(jsonArray.getString(i));
									
									int number = i + 1;

									View view = View.inflate(getApplicationContext(), R.layout.item_pagenumber, null);

									final TextView textview = (TextView) view.findViewById(R.id.textview);

									if(i == 0){
										
										textview.setTextColor(Color.WHITE);
										textview.setBackgroundResource(R.drawable.round_bg2);
										
									}else{										
										
										textview.setTextColor(0xffacacac);
										textview.setBackgroundResource(R.drawable.round_bg3);
										
										for(int j = 0; j < done_qid_ArrayList.size(); j++){
											
											if(done_qid_ArrayList.get(j).equals(jsonArray.getString(i))){
												
												textview.setTextColor(Color.WHITE);
												textview.setBackgroundResource(R.drawable.round_bg1);
											}
										}
									}
									
									textview.setText(number + "");
									textview.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});

									mTextViews.add(textview);									
									bottom_layout.addView(view);
								}
								
								// 3. setData
								if (model.getQuestion_type() == 1) {
									
									mIndexListFragment.add(QuestionFragment1.newInstance(model));

								} else if (model.getQuestion_type() == 2) {

									mIndexListFragment.add(QuestionFragment2.newInstance(model));
									
								} else{

									mIndexListFragment.add(QuestionFragment3.newInstance(model));

								}

								pagerAdapter.notifyDataSetChanged();
								
							
							} else if (status != 2) {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getApplicationContext(),
										msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtils.makeText(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()),
								Toast.LENGTH_SHORT).show();

						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				String data = "{\"act\":\"create_paper_and_answer_questions\",\"uid\":\""
						+ ETApplication.getInstance()
								.getSharePreferenceUtil().getuid()
						+ "\",\"is_raising\":\"1\",\"belong_what_skill\":\""
						+ belong_what_skill
						+ "\",\"questions_grade\":\"" + questions_grade
						+ "\",\"is_carry_on\":\"" + is_carry_on
						+ "\"}";

				String DATA = MDUtils.MDEncode(ETApplication.getInstance()
						.getSharePreferenceUtil().getuserkey(), data);

				Map<String, String> params = new HashMap<String, String>();

				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());

				params.put("DATA", DATA);

				return params;
			}
		};
	
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	/**
	 * Requests the next question with act save_every_answer but sends only this question's id and
	 * next_qid, with no answer, and does not mark the question finished. A status-1 reply is
	 * appended as a new model and page in the same way as in postData.
	 */
	private void getQuestion(final int position){
		
		final ProgressDialog progress = ProgressDialog.show(this, null, "获取下一题...");

		String url = "http://www.quiz-service.example/api/answer_questions.api.php";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");

							if (status == 1) {

								// The question is read from data, though the variable is named
								// paper_info_jsonObject.
								JSONObject paper_info_jsonObject = jsonObject.getJSONObject("data");

								QuestionModel model = new QuestionModel();
				
								model.setAccuracy_false(paper_info_jsonObject.getInt("accuracy_false"));
								model.setAccuracy_true(paper_info_jsonObject.getInt("accuracy_true"));
								model.setMember_name(paper_info_jsonObject.getString("member_name"));
								model.setQuestion_describe(paper_info_jsonObject.getString("question_describe"));
								model.setQuestion_id(paper_info_jsonObject.getString("question_id"));
								model.setQuestion_title(paper_info_jsonObject.getString("question_title"));
								model.setQuestion_type(paper_info_jsonObject.getInt("question_type"));
								model.setTotal_answer_num(paper_info_jsonObject.getInt("total_answer_num"));

								if (paper_info_jsonObject.getInt("question_type") == 1
										|| paper_info_jsonObject.getInt("question_type") == 2) {
									
									JSONArray jsonArray2 = paper_info_jsonObject.getJSONArray("answer");
									for (int i = 0; i < jsonArray2.length(); i++) {
										JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
										AnswerModel model2 = new AnswerModel();
										model2.setId(jsonObject2.getString("id"));
										model2.setOption_value(jsonObject2.getString("option_value"));
										model.getAnswerModels().add(model2);
									}
								}

								model.setNumber(mItemListQuestion.size() + 1);
								
								mItemListQuestion.add(model);
								
								if (model.getQuestion_type() == 1) {
									
									mIndexListFragment.add(QuestionFragment1.newInstance(model));

								} else if (model.getQuestion_type() == 2) {

									mIndexListFragment.add(QuestionFragment2.newInstance(model));
									
								} else{

									mIndexListFragment.add(QuestionFragment3.newInstance(model));

								}
								
								pagerAdapter.notifyDataSetChanged();

							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getApplicationContext(),
										msg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtils.makeText(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()),
								Toast.LENGTH_SHORT).show();

						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				String data = "{\"act\":\"save_every_answer\",\"uid\":\""
						+ ETApplication.getInstance()
								.getSharePreferenceUtil().getuid()
						+ "\",\"is_raising\":\"1\",\"question_id\":\""
						+ mItemListQuestion.get(position).getQuestion_id()
						+ "\",\"next_qid\":\"" + arrayList_qid.get(position + 1)
						+ "\"}";

				String DATA = MDUtils.MDEncode(ETApplication.getInstance()
						.getSharePreferenceUtil().getuserkey(), data);

				Map<String, String> params = new HashMap<String, String>();

				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());

				params.put("DATA", DATA);

				return params;
			}
		};
		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Sends commit_all_paper_answer with the id and quoted answer of the question at position. On
	 * status 1 it marks that question finished; it appends no question and leaves the pager
	 * unchanged.
	 */
	private void postAllData(final int position) {

		final ProgressDialog progress = ProgressDialog.show(this, null,
				"提交试卷...");

		String url = "http://www.quiz-service.example/api/answer_questions.api.php";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						CommonFunction.showLog(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");

							if (status == 1) {
								
								mItemListQuestion.get(position).setIsfinished(true);

							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.makeText(getApplicationContext(),
										msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtils.makeText(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()),
								Toast.LENGTH_SHORT).show();

						progress.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				String data = "{\"act\":\"commit_all_paper_answer\",\"uid\":\""
						+ ETApplication.getInstance()
								.getSharePreferenceUtil().getuid()
						+ "\",\"is_raising\":\"1\",\"question_id\":\""
						+ mItemListQuestion.get(position).getQuestion_id()
						+ "\",\"question_answer\":"
						+ JSONObject.quote(mItemListQuestion.get(position).getQuestion_answer())
						+ "}";

				String DATA = MDUtils.MDEncode(ETApplication.getInstance()
						.getSharePreferenceUtil().getuserkey(), data);

				Map<String, String> params = new HashMap<String, String>();

				params.put("SID", ETApplication.getInstance()
						.getSharePreferenceUtil().getSID());
				params.put("SN", ETApplication.getInstance()
						.getSharePreferenceUtil().getSN());

				params.put("DATA", DATA);

				return params;
			}
		};

		ETApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
