/*
 * Shows one list that switches between questionnaires to answer and the user's questionnaire
 * results. On create, and when the first tab is pressed, it clears the saved answer selections in
 * FindIngDetailDB and posts the phone number to the questionnaire query URL. The question,
 * address, problem and option arrays in the response are parsed through QuestionnaireUtil, and the
 * questions are shown with a QuestionAdapter. The second tab posts the same parameter to the
 * result-list URL and shows the parsed "qa" array with a FindingsAdapter. Two flags record which
 * adapter is attached, so a repeat load refreshes it and item clicks open the matching screen.
 */
package com.privaria.beauty.activity.questionnaire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.questionnaire.Util.QuestionnaireUtil;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Findings;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调查问卷列表Activity(答题或查看结果列表)
 */
public class QuestionnaireActivity extends AbsBaseActivity{

	/**
	 * Pull-to-refresh and its overscroll are turned off in init, so the list only changes when a
	 * tab triggers a request.
	 */
	private PullToRefreshListView lv_questionnaire;
	private Button btn_question_my_question;
	private Button btn_question_result;
	/**
	 * Holds locally saved answer selections; it is cleared on create and whenever the
	 * questionnaire tab is chosen, so each visit starts with no stored answers.
	 */
	private FindIngDetailDB findIngDetailDB;
	
	private FindingsAdapter findingsAdapter;
	private QuestionAdapter questionAdapter;
	private List<Questionnaire> questionnaireList = new ArrayList<Questionnaire>();//各问卷列表
	private List<Questionnaire> questionnaireResultList = new ArrayList<Questionnaire>();
	private Boolean ifResult = false;//标记所显示的列表是答题还是查看结果
	/**
	 * True while the QuestionAdapter is the list's adapter; a later question load then refreshes
	 * it instead of attaching a new one.
	 */
	private Boolean ifHave = false;
	/**
	 * True while the FindingsAdapter is attached; it also decides which list an item click reads
	 * from.
	 */
	private Boolean ifHaveFindsAdapter = false;
	private List<Findings> findingsList = new ArrayList<Findings>();
	private List<FindIngDetail> findIngDetailsList = new ArrayList<FindIngDetail>();
	/**
	 * A new progress dialog is created for each request; the listener shows it in onStart and
	 * dismisses it in onFinish.
	 */
	private Dialog resultDialog = null;
	private Dialog dialog = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire);
		init();
	}
	
	private void init(){
		findIngDetailDB = new FindIngDetailDB(this);
		// Clearing here means answers stored by an earlier visit are dropped before the first
		// question list loads.
		findIngDetailDB.clearFindIngDetail();
		
		lv_questionnaire = (PullToRefreshListView)findViewById(R.id.lv_questionnaire);
		lv_questionnaire.setPullToRefreshEnabled(false);
		lv_questionnaire.setPullToRefreshOverScrollEnabled(false);
		
		btn_question_my_question = (Button)findViewById(R.id.btn_question_my_question);
		btn_question_result = (Button)findViewById(R.id.btn_question_result);
		// The result tab starts in the unselected style, white with teal text, because the
		// question list is what loads first.
		btn_question_result.setBackgroundResource(R.drawable.btn_selector_white);
		btn_question_result.setTextColor(Color.parseColor("#4BB8C2"));
		
		btn_question_my_question.setOnClickListener(this);
		btn_question_result.setOnClickListener(this);
		
		lv_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// ifHaveFindsAdapter is set while the results adapter is attached, so a click opens
				// the result preview or the questionnaire itself according to the list shown.
				if(ifHaveFindsAdapter){//跳到查看结果列表
					if(questionnaireResultList.size()>0){
						Intent intent_content = new Intent(QuestionnaireActivity.this,QuestionResultPreviewActivity.class);
						// The click position is mapped to index position-1, so position 1 opens
						// the first item; the id is sent as a String via +"".
						intent_content.putExtra("qId", questionnaireResultList.get(position-1).getQuestionId()+"");
						intent_content.putExtra("Count", questionnaireResultList.get(position-1).getCount());
						startActivity(intent_content);
					}
				}else{
					if(questionnaireList.size()>0){
						Intent intent_content = new Intent(QuestionnaireActivity.this,QuestionnaireContentActivity.class);
						intent_content.putExtra("qId", questionnaireList.get(position-1).getQuestionId()+"");
						startActivity(intent_content);
					}
				}
			}
		});
		
		getData();
	}
	
	/**
	 * Both requests send only the device phone number under "phoneno".
	 */
	private RequestParams searchParams(){
		RequestParams param = new RequestParams();
		param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
		JLog.d(TAG,param.toString());
		return param;
	}
	
	private void search(){
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在查询...");
		String url = UrlInfo.doQueryQuestionInfo(this);
		RequestParams param = searchParams();
		GcgHttpClient.getInstance(getApplicationContext()).post(url, param, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "onSuccess:" + content);
				try {
					JSONObject obj = new JSONObject(content);
					String resultCode = obj.getString("resultcode");
					// Any code other than "0000" jumps to the catch and shows the "数据异常" toast;
					// the list is not cleared yet, so the rows already shown stay.
					if (!"0000".equals(resultCode)) {//返回不正确
						throw new Exception();
					}
					QuestionnaireUtil questionnaireUtil = new QuestionnaireUtil(getApplicationContext());
					JSONArray questionArray = new JSONArray();
					JSONArray addressArray = new JSONArray();
					JSONArray problemArray = new JSONArray();
					JSONArray optionArray = new JSONArray();
					
						// The list is emptied before parsing; if "question" is absent it stays
						// empty and the list shows no rows.
						questionnaireList.clear();
						if(PublicUtils.isValid(obj, "question")){
							questionArray = obj.getJSONArray("question");
							if(!TextUtils.isEmpty(questionArray.toString())){
								// The field is replaced by the parser's list, and that list is
								// what is refreshed into or handed to the adapter below.
								questionnaireList = questionnaireUtil.parserQuestionListItem(questionArray);
							}
						}
						if(PublicUtils.isValid(obj, "address")){
							addressArray = obj.getJSONArray("address");
							if(!TextUtils.isEmpty(addressArray.toString())){
								// No return value is kept here; address, problem and option data
								// matter only through QuestionnaireUtil.
								questionnaireUtil.parserAddressListItem(addressArray);
							}
						}
						if(PublicUtils.isValid(obj, "problem")){
							problemArray = obj.getJSONArray("problem");
							if(!TextUtils.isEmpty(problemArray.toString())){
								questionnaireUtil.parserProblemListItem(problemArray);
							}
						}
						if(PublicUtils.isValid(obj, "option")){
							optionArray = obj.getJSONArray("option");
							if(!TextUtils.isEmpty(optionArray.toString())){
								questionnaireUtil.parserOptionListItem(optionArray);
							}
						}
						
					// The question list is now the shown one, so clicks must open
					// QuestionnaireContentActivity.
					ifHaveFindsAdapter = false;
					if(ifHave){
						questionAdapter.refresh(questionnaireList);
					}else{
						ifHave = true;
						// On first load, or after the results tab replaced the adapter (which
						// resets ifHave), a new QuestionAdapter is built and attached.
						questionAdapter = new QuestionAdapter(getApplicationContext(), questionnaireList);
						lv_questionnaire.setAdapter(questionAdapter);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					ToastOrder.makeText(getApplicationContext(),"数据异常",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d(TAG, "onFailure:" + content);
				ToastOrder.makeText(getApplicationContext(),"网络异常,请重试!",Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Kept as the single entry point for loading questions, used by init and by the questionnaire
	 * tab.
	 */
	private void getData(){ 
			search();
	} 
	
	
	
	/**
	 * 写查看结果的方法Start
	 */
	private void setResultData(){
		searchResultListData();
	}
	
	private void searchResultListData(){
		// Uses its own dialog field, so a question request and a result request each dismiss their
		// own dialog.
		resultDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在查询...");
		String url = UrlInfo.doQuestionListInfo(this);
		RequestParams param = searchParams();
		GcgHttpClient.getInstance(getApplicationContext()).post(url, param, new HttpResponseListener() {
			
			public void onStart() {
				resultDialog.show();
			};
			
			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "onSuccess:" + content);
				try {
					JSONObject obj = new JSONObject(content);
					String resultCode = obj.getString("resultcode");
					if (!"0000".equals(resultCode)) {//返回不正确
						throw new Exception();
					}
					JSONArray questionnaireArray = new JSONArray();
					QuestionnaireUtil questionnaireUtil = new QuestionnaireUtil(getApplicationContext());
					
						// Same as the question load: cleared only after a "0000" code, and left
						// empty if "qa" is missing.
						questionnaireResultList.clear();
						if(PublicUtils.isValid(obj, "qa")){
							questionnaireArray = obj.getJSONArray("qa");
							if(!TextUtils.isEmpty(questionnaireArray.toString())){
								questionnaireResultList = questionnaireUtil.parserQuestionItem(questionnaireArray);
							}
						}
						// Clearing ifHave makes the next question load build a new
						// QuestionAdapter, since setAdapter below has replaced it.
						ifHave = false;
						if(ifHaveFindsAdapter){
							findingsAdapter.refresh(questionnaireResultList);
						}else{
							// Built only when the results adapter is not attached; later result
							// loads refresh the same instance.
							findingsAdapter = new FindingsAdapter(getApplicationContext(),questionnaireResultList);
							lv_questionnaire.setAdapter(findingsAdapter);
							ifHaveFindsAdapter = true;
						}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					ToastOrder.makeText(getApplicationContext(),"数据异常",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d(TAG, "onFailure:" + content);
				ToastOrder.makeText(getApplicationContext(),"网络异常,请重试!",Toast.LENGTH_SHORT).show();
			}
			
			public void onFinish() {
				resultDialog.dismiss();
			}
		});
	}
	/**
	 * 写查看结果的方法End
	 */
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_question_my_question://在切换到问卷列表页面时清除保存之前选择答案的数据库
			// getData is asynchronous, so the tab styling below changes at once while the list and
			// flags change only when the response parses.
			findIngDetailDB.clearFindIngDetail();
			getData();
			btn_question_my_question.setBackgroundResource(R.drawable.btn_selector_blue1);
			btn_question_my_question.setTextColor(Color.WHITE);
			btn_question_result.setTextColor(Color.parseColor("#4BB8C2"));
			btn_question_result.setBackgroundResource(R.drawable.btn_selector_white);
			ifResult = false;
			break;
		case R.id.btn_question_result:		
			// The tab turns selected even if the request later fails; the list then keeps showing
			// whatever adapter it had.
			setResultData();
			btn_question_result.setTextColor(Color.WHITE);
			btn_question_result.setBackgroundResource(R.drawable.btn_selector_blue1);
			btn_question_my_question.setBackgroundResource(R.drawable.btn_selector_white);
			btn_question_my_question.setTextColor(Color.parseColor("#4BB8C2"));
			ifResult = true;
			break;
		default:
			break;
		}
	}
	
	/* (non-Javadoc)
	 * android手机按返回键使Activity结束
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and ends the activity; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		 return super.onKeyDown(keyCode, event);
	}
}
