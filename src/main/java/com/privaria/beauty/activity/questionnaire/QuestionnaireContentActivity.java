/*
 * Shows one questionnaire's questions, keeps the user's answers in a local FindIngDetail table,
 * and posts them to the server. init reads the questionnaire id from the launching intent, builds
 * one QuestionnaireContentView per top-level question with its second-level questions, and fills
 * the address spinner from the stored survey address. The save, preview and submit buttons all go
 * through showContent, which copies the radio, multi-choice and text-entry views into the table.
 * Submitting runs in order: a confirmation dialog, a location lookup, validation, then the HTTP
 * post in saveContent. The fields isSubmitOnce and ifSubmit are shared flags that block repeat
 * submissions and carry the validation result across these steps.
 */
package com.privaria.beauty.activity.questionnaire;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.questionnaire.Util.QuestionnaireUtil;
import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.bo.SurveyAdress;
import com.privaria.beauty.activity.questionnaire.db.AnswerOptionsDB;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;
import com.privaria.beauty.activity.questionnaire.db.SurveyAdressDB;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its own buttons, so onClick below handles all five;
 * TAG used in logging is inherited, since this class does not declare it.
 */
public class QuestionnaireContentActivity extends AbsBaseActivity {

	private Button btn_question_content_back;
	/**
	 * Parsed from the intent's "qId" string extra; keys every database lookup and the save-flag
	 * preference key used by the save button.
	 */
	private int qId;

	private LinearLayout ll_add_content_item_title;// 题目列表布局

	private QuestionDB questionDB;
	/**
	 * Holds the level 1 questions loaded by addView; searchParams declares its own local list with
	 * the same name.
	 */
	private List<Question> questionList = new ArrayList<Question>();// 店家题目列表

	/**
	 * Overwritten on each pass of addView's loop, so afterwards it only holds the last question's
	 * children; allProblemList keeps all of them.
	 */
	private List<Question> problemList = new ArrayList<Question>();// 子题目列表
	private List<QuestionnaireContentView> questionnaireContentViews = new ArrayList<QuestionnaireContentView>();

	private Spinner sp_question_title_show;
	/**
	 * Spinner items, one per address segment; onItemSelected copies the chosen entry into
	 * addressSelected.
	 */
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private SurveyAdressDB surveyAdressDB;
	private SurveyAdress surveyAdress = new SurveyAdress();// 所有店家
	private QuestionnaireDB questionnaireDB;
	private Questionnaire questionnaire = new Questionnaire();
	private SurveyAdress sAdress = new SurveyAdress();// 选中的店家

	private FindIngDetailDB findIngDetailDB;
	private Button btn_question_save;
	private Button btn_question_preview;
	private Button btn_question_content_explain;
	/**
	 * showContent walks these three public lists to persist answers; each entry exposes a question
	 * id through getQId and, for choice views, an option id through getAId.
	 */
	public List<QuestionContentItemRadioButtonView> questionContentItemRadioButtonViews = new ArrayList<QuestionContentItemRadioButtonView>();

	public List<QuestionContentItemMoreButtonView> questionContentItemMoreButtonViews = new ArrayList<QuestionContentItemMoreButtonView>();

	public List<QuestionContentItemEditTextView> questionContentItemEditTextViews = new ArrayList<QuestionContentItemEditTextView>();
	/**
	 * Stay null until a location result arrives; they are passed as they are into the submit JSON.
	 */
	private Double longitude = null;
	private Double latitude = null;
	private String address = "";
	private String startTime;
	private String endTime;
	private AnswerOptionsDB answerOptionsDB;
	private String addressSelected = "";
	/**
	 * Accumulates every level 2 question across all groups; showContent's submit checks count
	 * answers and required questions only from this list.
	 */
	private ArrayList<Question> allProblemList = new ArrayList<Question>();
	private Button btn_question_submit;
	/**
	 * Created fresh in saveContent; the request callbacks show it in onStart and dismiss it in
	 * onFinish.
	 */
	private Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_content);
		questionDB = new QuestionDB(this);
		surveyAdressDB = new SurveyAdressDB(this);
		findIngDetailDB = new FindIngDetailDB(this);
		questionnaireDB = new QuestionnaireDB(this);
		answerOptionsDB = new AnswerOptionsDB(this);
		init();
	}

	private void init() {
		// Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
		// callers must send qId as a String.
		qId = Integer.parseInt(getIntent().getStringExtra("qId"));
		// Captured once when the page opens and sent as the start time of the submission.
		startTime = DateUtil.getCurDateTime();
		btn_question_content_back = (Button) findViewById(R.id.btn_question_content_back);
		ll_add_content_item_title = (LinearLayout) findViewById(R.id.ll_add_content_item_title);

		sp_question_title_show = (Spinner) findViewById(R.id.sp_question_title_show);
		btn_question_preview = (Button) findViewById(R.id.btn_question_preview);
		btn_question_content_explain = (Button) findViewById(R.id.btn_question_content_explain);
		btn_question_submit = (Button) findViewById(R.id.btn_question_submit);
		btn_question_save = (Button) findViewById(R.id.btn_question_save);
		// Hidden but still wired to onClick, so the save branch only runs if the button is made
		// visible again.
		btn_question_save.setVisibility(View.INVISIBLE);

		btn_question_content_back.setOnClickListener(this);
		btn_question_preview.setOnClickListener(this);
		btn_question_content_explain.setOnClickListener(this);
		btn_question_submit.setOnClickListener(this);
		btn_question_save.setOnClickListener(this);
		sp_question_title_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list directly, which matches because the adapter is built
				// over that same list.
				addressSelected = list.get(position);
				// 设置显示当前选择的项
				((TextView) view).setTextSize(14);// 每个Item字体大小
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		addView();
		initData();
	}

	private void initData() {
		surveyAdress = surveyAdressDB.findSurveyAdressByqId(qId);
		if (surveyAdress != null
				&& !TextUtils.isEmpty(surveyAdress
						.getAdress())) {
			// Both ASCII and full-width semicolons act as separators; for example "A;B；C" yields
			// A, B and C, while "A;;B" keeps an empty middle entry. With no stored address the
			// spinner stays empty and addressSelected stays "".
			String[] aStr = surveyAdress.getAdress().replaceAll(";", "；")
					.split("；");
			for (int i = 0; i < aStr.length; i++) {
				list.add(aStr[i]);
			}
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_question_title_show.setAdapter(adapter);
	}

	/**
	 * 添加内容项View
	 */
	public void addView() {
		// Level 1 is queried here and level 2 per parent question below; the index i is handed to
		// each view with its children.
		questionList = questionDB.findQuestionListById(qId, 1);
		for (int i = 0; i < questionList.size(); i++) {
			QuestionnaireContentView questionnaireContentView = new QuestionnaireContentView(
					this, true);
			Question question = questionList.get(i);
			// 第二层数据
			problemList = questionDB.findQuestionListByCId(qId, 2,
					question.getQuestionId());
			// Must run before any submit, because showContent's answered and required checks
			// iterate only allProblemList.
			allProblemList.addAll(problemList);
			questionnaireContentView.setQActivity(this);
			questionnaireContentView.setQuestion(question);// 设置带有题目ID的内容項
			questionnaireContentView.setQuestionContent(problemList, i);
			ll_add_content_item_title
					.addView(questionnaireContentView.getView());
			questionnaireContentViews.add(questionnaireContentView);
		}
	}

	private RequestParams searchParams() throws JSONException {
		RequestParams param = new RequestParams();
		// The request carries two parameters: the phone number and the JSON document built below.
		param.put("phoneno",
				PublicUtils
						.receivePhoneNO(getApplicationContext()));
		QuestionnaireUtil questionnaireUtil = new QuestionnaireUtil(this);
		// Reassigns the questionnaire field, which onSuccess later reads for its preference keys,
		// so saveContent must build the params before the response arrives.
		questionnaire = questionnaireDB.findQuestionnaireById(qId);
		sAdress = surveyAdressDB.findSurveyAdressByqId(qId);
		// Uses every question of the questionnaire, not only the displayed ones; questions without
		// a stored answer record are skipped.
		List<Question> questionList = questionDB.findAllQuestion(qId);
		List<FindIngDetail> findIngDetails = new ArrayList<FindIngDetail>();
		for (int i = 0; i < questionList.size(); i++) {
			Question question = questionList.get(i);
			int id = question.getQuestionId();
			FindIngDetail findIngDetail = findIngDetailDB
					.findFindIngDetailByQId(id);
			if (findIngDetail != null) {
				findIngDetails.add(findIngDetail);
			}
		}
		// Location fields are null and address is "" when the lookup failed, as the listener
		// leaves them unchanged.
		param.put("data", questionnaireUtil.submitQuestionJson(questionnaire,
				sAdress, findIngDetails, startTime, longitude, latitude,
				address));
		JLog.d(TAG, param.toString());
		return param;
	}

	private void saveContent() throws JSONException {
		// The dialog exists before post is called, so onStart can always show it.
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
				"正在提交,请稍后...");
		String url = UrlInfo.doQuestionInfo(this);
		RequestParams param = searchParams();
		GcgHttpClient.getInstance(getApplicationContext()).post(url, param,
				new HttpResponseListener() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						JLog.d(TAG, "onSuccess:" + content);
						try {
							String resultCode = new JSONObject(content)
									.getString("resultcode");
							// Any code other than "0000" throws into the catch below, which
							// releases isSubmitOnce and shows the data error toast.
							if (!"0000".equals(resultCode)) {
								throw new Exception();
							} else {
								ToastOrder.makeText(
										getApplicationContext(), "提交成功！",
										Toast.LENGTH_SHORT).show();
								// After a successful submit the save flag is set to "否", the date
								// is stored under questionId + "time", and the count under
								// questionId + "nums" goes up by one.
								SharedPreferencesUtil.getInstance(
										getApplicationContext()).setIfSave(
										questionnaire.getId() + "save", "否");
								SharedPreferencesUtil.getInstance(
										getApplicationContext()).setFinding(
										questionnaire.getQuestionId() + "time",
										DateUtil.getCurDate());
								// The stored count is parsed as an integer, for example "3"
								// becomes "4"; a value that is not numeric throws into the catch,
								// which then shows the data error toast even though the server
								// accepted the answers.
								int nums = Integer
										.parseInt(SharedPreferencesUtil
												.getInstance(
														getApplicationContext())
												.getFindingNums(
														questionnaire
																.getQuestionId()
																+ "nums"));

								SharedPreferencesUtil.getInstance(
										getApplicationContext()).setFindingNums(
										questionnaire.getQuestionId() + "nums",
										nums + 1 + "");
								// Resets isSave to 0 on every answer option of this questionnaire
								// before leaving for the questionnaire list.
								List<AnswerOptions> answerOptions = answerOptionsDB
										.findAnswerOptionsByQId(qId);
								for (int i = 0; i < answerOptions.size(); i++) {
									AnswerOptions aOptions = answerOptions
											.get(i);
									aOptions.setIsSave(0);
									answerOptionsDB.updateOption(aOptions);
								}
								Intent intent = new Intent(
										getApplicationContext(),
										QuestionnaireActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Lets the user tap submit again after any parsing or processing
							// failure.
							isSubmitOnce = false;
							ToastOrder.makeText(getApplicationContext(),
									"数据异常", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						JLog.d(TAG, "onFailure:" + content);
						// Network failure also releases the submit lock so the user can retry.
						isSubmitOnce = false;
						ToastOrder.makeText(getApplicationContext(),
								"网络异常,请重试!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

				});
	}

	/**
	 * Set true when the confirm button starts a submission; showContent's failed validation,
	 * onFailure and the onSuccess catch set it back to false.
	 */
	private boolean isSubmitOnce = false;// 用来防止连续提交两次

	/**
	 * Writes every on-screen answer into the FindIngDetail table, one record per question id. With
	 * toSubmit false (save and preview) it only stores answers; with toSubmit true (after location) it also
	 * validates and submits.
	 */
	private void showContent(Boolean toSubmit, Boolean isSave) {
		// Radio views upsert one record per question id, with the selected option id as its
		// choice; unselected options delete records by their option id.
		for (int j = 0; j < questionContentItemRadioButtonViews.size(); j++) {
			QuestionContentItemRadioButtonView questionContentItemRadioButtonView = questionContentItemRadioButtonViews
					.get(j);
			if (questionContentItemRadioButtonView.getSelected()) {
				FindIngDetail findIngDetail = new FindIngDetail();
				findIngDetail
						.setQuestionId(questionContentItemRadioButtonView
								.getQId());
				findIngDetail
						.setChoiceOptions(questionContentItemRadioButtonView
								.getAId() + "");
				if (!TextUtils.isEmpty(findIngDetail.getChoiceOptions())) {
					if (findIngDetail.getChoiceOptions().equals("其他")) {
						findIngDetail
								.setFillOptions(questionContentItemRadioButtonView
										.getContent());
					}
				}
				// Editable options overwrite the fill text with the view's content.
				if (questionContentItemRadioButtonView.getIfEdit()) {
					findIngDetail
							.setFillOptions(questionContentItemRadioButtonView
									.getContent());
				}
				// An existing record for the question is replaced through update; otherwise a new
				// one is inserted.
				FindIngDetail f = findIngDetailDB
						.findFindIngDetailByQId(questionContentItemRadioButtonView
								.getQId());
				if (f != null) {
					findIngDetailDB.updateFindIngDetail(findIngDetail);
				} else {
					findIngDetailDB.insertFindIngDetail(findIngDetail);
				}
			} else {
				findIngDetailDB
						.deleteFindIngDetailByOptionId(questionContentItemRadioButtonView
								.getAId() + "");
			}

		}
		for (int j = 0; j < questionContentItemMoreButtonViews.size(); j++) {
			QuestionContentItemMoreButtonView questionContentItemMoreButtonView = questionContentItemMoreButtonViews
					.get(j);
			// Multiple-choice answers are stored as a comma-separated list of option ids in one
			// record per question.
			if (questionContentItemMoreButtonView.getSelected()) {
				FindIngDetail findIngDetail = new FindIngDetail();
				findIngDetail
						.setQuestionId(questionContentItemMoreButtonView
								.getQId());
				if (questionContentItemMoreButtonView.getIfEdit()) {
					findIngDetail
							.setFillOptions(questionContentItemMoreButtonView
									.getContent());
				}
				FindIngDetail f = findIngDetailDB
						.findFindIngDetailByQId(questionContentItemMoreButtonView
								.getQId());
				if (f != null) {
					if (f.getChoiceOptions() != null) {
						String[] fStr = f.getChoiceOptions().split(",");
						Boolean ifHave = false;
						// Empty and "null" tokens are skipped before parseInt, so only real ids
						// are compared.
						if (fStr.length > 0) {
							for (int p = 0; p < fStr.length; p++) {
								if (!TextUtils.isEmpty(fStr[p])
										&& !fStr[p].equals("null")) {
									if (questionContentItemMoreButtonView
											.getAId() == Integer
											.parseInt(fStr[p])) {
										ifHave = true;
									}
								}
							}
						}
						// Appends only when missing: for existing "3,5", option 7 gives "3,5,7"
						// while option 5 leaves it unchanged.
						if (ifHave) {
							findIngDetail
									.setChoiceOptions(f.getChoiceOptions());
						} else {
							findIngDetail.setChoiceOptions(f.getChoiceOptions()
									+ ","
									+ questionContentItemMoreButtonView
											.getAId());
						}
					} else {
						// A record whose choice list is null starts a new list with just this
						// option.
						findIngDetail
								.setChoiceOptions(questionContentItemMoreButtonView
										.getAId() + "");
					}

					findIngDetailDB.updateFindIngDetail(findIngDetail);
				} else {
					findIngDetail
							.setChoiceOptions(questionContentItemMoreButtonView
									.getAId() + "");
					findIngDetailDB.insertFindIngDetail(findIngDetail);
				}
			} else {
				// An unselected option is removed from the stored list rather than deleting the
				// record, since other options of the same question may still be chosen.
				FindIngDetail f = findIngDetailDB
						.findFindIngDetailByQId(questionContentItemMoreButtonView
								.getQId());
				if (f != null) {
					if (!TextUtils.isEmpty(f.getChoiceOptions())) {
						String[] arr = f.getChoiceOptions().split(",");
						// For "3,5,7" and option 5, remove returns 3, 7 and a trailing null; the
						// rebuild below skips that null because TextUtils.isEmpty treats null as
						// empty, giving "3,7".
						arr = remove(arr, questionContentItemMoreButtonView.getAId()
								+ "");
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < arr.length; i++) {
							if (!TextUtils.isEmpty(arr[i])
									&& !arr[i].equals("null")) {
								sb.append(arr[i]).append(",");
							}
						}
						// Trims the final comma; when nothing remains the list becomes "" and the
						// record is still updated.
						if (sb.length() > 0) {
							f.setChoiceOptions(sb.substring(0, sb.length() - 1));
						} else {
							f.setChoiceOptions("");
						}
					}
					findIngDetailDB.updateFindIngDetail(f);
				}
			}
		}
		for (int j = 0; j < questionContentItemEditTextViews.size(); j++) {
			QuestionContentItemEditTextView questionContentItemEditTextView = questionContentItemEditTextViews
					.get(j);
			// Text entries are saved only when ifEdit reports true; otherwise any stored record is
			// left untouched.
			if (questionContentItemEditTextView.ifEdit()) {
				FindIngDetail findIngDetail = new FindIngDetail();
				findIngDetail
						.setQuestionId(questionContentItemEditTextView
								.getQId());
				findIngDetail
						.setFillOptions(questionContentItemEditTextView
								.getContent());
				FindIngDetail f = findIngDetailDB
						.findFindIngDetailByQId(questionContentItemEditTextView
								.getQId());
				if (f != null) {
					findIngDetailDB.updateFindIngDetail(findIngDetail);
				} else {
					findIngDetailDB.insertFindIngDetail(findIngDetail);
				}
			}
		}

		// Save and preview pass false and stop here after storing answers; only the location
		// listener passes true.
		if (toSubmit) {
			int sum = 0;
			// A question counts as answered when its record has either a non-empty choice list or
			// non-empty fill text.
			for (int j = 0; j < allProblemList.size(); j++) {
				FindIngDetail f = findIngDetailDB
						.findFindIngDetailByQId(allProblemList.get(j)
								.getQuestionId());
				if (f != null) {
					if (!TextUtils.isEmpty(f.getChoiceOptions())
							|| !TextUtils.isEmpty(f.getFillOptions())) {
						sum++;
					}
				}
			}
			if (sum == 0) {
				ToastOrder.makeText(getApplicationContext(),
						"请至少回答一个问题后提交！", Toast.LENGTH_SHORT).show();
				// ifSubmit is reset to true on every failed check, because the loop below only
				// ever sets it to false and needs it true on entry.
				ifSubmit = true;
				isSubmitOnce = false;
				return;
			}
			for (int j = 0; j < allProblemList.size(); j++) {
				// An isAnswer value of 2 marks a question that must be answered; a missing record
				// or one with neither choice nor fill text blocks the submit.
				if (2 == allProblemList.get(j).getIsAnswer()) {
					FindIngDetail f = findIngDetailDB
							.findFindIngDetailByQId(allProblemList.get(j)
									.getQuestionId());
					if (f == null) {
						ifSubmit = false;
					} else {
						if (TextUtils.isEmpty(f.getChoiceOptions())
								&& TextUtils.isEmpty(f.getFillOptions())) {
							ifSubmit = false;
						}
					}
				}
			}
			if (ifSubmit) {
				try {
					saveContent();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastOrder.makeText(getApplicationContext(),
						"请回答完必答问题后提交！", Toast.LENGTH_SHORT).show();
				ifSubmit = true;
				isSubmitOnce = false;
				return;
			}
		}
	}

	/**
	 * Returns an array of the same length with the first element equal to num left out, which
	 * leaves the last slot null; with no match it is a full copy.
	 */
	private String[] remove(String[] arr, String num) {
		String[] tmp = new String[arr.length];
		int idx = 0;
		boolean hasRemove = false;
		for (int i = 0; i < arr.length; i++) {
			if (!hasRemove && arr[i].equals(num)) {
				hasRemove = true;
				continue;
			}
			tmp[idx++] = arr[i];
		}
		return tmp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The hardware back key is consumed and routed to a confirmation dialog instead of closing
		// the page directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBackButton();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void clickBackButton() {
		// Skips the dialog when the activity is already finishing.
		if (!isFinishing()) {
			backDialog("您的回答没有提交,是否退出当前页面?").show();
		}
	}

	private Dialog backDialog(String bContent) {
		final Dialog backDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this,
				R.layout.back_dialog, null);
		TextView backContent = (TextView) view
				.findViewById(R.id.tv_back_content);
		Button confirm = (Button) view
				.findViewById(R.id.btn_back_confirm);
		Button cancel = (Button) view
				.findViewById(R.id.btn_back_cancel);

		backContent.setText(bContent);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog.dismiss();
				// Confirming exit calls clearFindIngDetail before finishing; cancel only
				// dismisses.
				findIngDetailDB.clearFindIngDetail();
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		backDialog.setContentView(view);
		// Not cancelable, so the user must pick one of the two buttons.
		backDialog.setCancelable(false);
		return backDialog;
	}

	/**
	 * Each call creates a new LocationFactoy; the result comes back through the given listener.
	 */
	public void startLocation(ReceiveLocationListener listener) {
		LocationFactoy locationFactoy = new LocationFactoy(this, listener);
		locationFactoy.startLocationHH();
	}

	/**
	 * Must be true when a submit check starts; showContent sets it false when a required question
	 * is empty and restores it after showing the message.
	 */
	private Boolean ifSubmit = true;// 用来标示是否可以提交的标志

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button clears stored answers and finishes without the confirmation
		// that the hardware back key shows.
		case R.id.btn_question_content_back:
			findIngDetailDB.clearFindIngDetail();
			finish();
			break;
		case R.id.btn_question_content_explain:
			Intent intent_explain = new Intent(getApplicationContext(),
					QuestionExplainActivity.class);
			// Sends qId as an int extra, whereas preview sends it as a String.
			intent_explain.putExtra("qId", qId);
			startActivity(intent_explain);
			break;
		case R.id.btn_question_save:
			// Stores answers without validation, marks the questionnaire as saved with "是" under
			// qId + "save", and leaves the page.
			showContent(false, true);
			SharedPreferencesUtil.getInstance(this).setIfSave(qId + "save",
					"是");
			finish();
			break;
		case R.id.btn_question_preview:
			showContent(false, false);
			Intent intent_content = new Intent(getApplicationContext(),
					QuestionPreviewActivity.class);
			// sId is added only when a survey address record exists; the preview also receives the
			// spinner choice and qId as a String.
			if (surveyAdress != null) {
				intent_content.putExtra("sId", surveyAdress.getSurveyAdressId() + "");
			}
			intent_content.putExtra("addressSelected", addressSelected);
			intent_content.putExtra("qId", qId + "");
			startActivity(intent_content);
			break;
		case R.id.btn_question_submit:
			// Taps are ignored while a submission is in progress.
			if (!isSubmitOnce) {
				if (!isFinishing()) {
					submitDialog("是否进行问卷提交?").show();
				}
			}
			break;
		}
	}

	/**
	 * Submission goes ahead whether or not a location arrives. On failure, longitude and latitude
	 * stay null and address stays "".
	 */
	ReceiveLocationListener receiveLocationListener = new ReceiveLocationListener() {

		@Override
		public void onReceiveResult(LocationResult locationResult) {
			if (locationResult != null) {
				longitude = locationResult.getLongitude();
				latitude = locationResult.getLatitude();
				address = locationResult.getAddress();
				showContent(true, false);
			} else {
				ToastOrder.makeText(QuestionnaireContentActivity.this,
						"获取位置失败", Toast.LENGTH_SHORT).show();
				showContent(true, false);
			}
		}

	};

	private Dialog submitDialog(String bContent) {
		final Dialog backDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this,
				R.layout.back_dialog, null);
		TextView backContent = (TextView) view
				.findViewById(R.id.tv_back_content);
		Button confirm = (Button) view
				.findViewById(R.id.btn_back_confirm);
		Button cancel = (Button) view
				.findViewById(R.id.btn_back_cancel);

		backContent.setText(bContent);
		// Shares the back_dialog layout with the exit dialog, only relabelling the confirm button.
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog.dismiss();
				// Submitting starts with a location lookup, and the listener then calls
				// showContent(true, false). isSubmitOnce blocks further submit taps until
				// validation or submission fails.
				startLocation(receiveLocationListener);
				isSubmitOnce = true;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		backDialog.setContentView(view);
		backDialog.setCancelable(false);
		return backDialog;
	}
}
