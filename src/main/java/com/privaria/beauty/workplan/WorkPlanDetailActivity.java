/*
 * Shows one day, week or month work plan, picked by the planId extra, built from three local
 * tables (plan headers, plan items, assessments) that are refilled from the server. onCreate works
 * out the period from dateType and then calls initDataSelf when the viewer owns the plan (editable
 * rows plus add and submit buttons) or initDataOther otherwise (read-only rows plus assessments).
 * Picking a date in the selector sets createDate, startDate and endDate and mYear/mMonth/mDay,
 * then search wipes the tables and views, posts a query, stores the reply and rebuilds the page
 * through the same init methods. Row edits collect in subMitPlans and isCanSubmit, which
 * subMitAllDataToService turns into one JSON post before searching again.
 */
package com.privaria.beauty.workplan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.beauty.workplan.AssessItemView.AssessSubmitSucessListener;
import com.privaria.beauty.workplan.bo.Assess;
import com.privaria.beauty.workplan.bo.PlanData;
import com.privaria.beauty.workplan.bo.WorkPlanModle;
import com.privaria.beauty.workplan.db.AssessDB;
import com.privaria.beauty.workplan.db.PlanDataDB;
import com.privaria.beauty.workplan.db.WorkPlanModleDB;

import gcg.org.debug.JLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.DateSelectorView;
import view.DateSelectorView.OnDateClickListener;
import view.NumberTextView;

public class WorkPlanDetailActivity extends Activity {
	private WorkPlanDetailAdapter detailAdapter;
	private MyProgressDialog searchDialog;
	private DateSelectorView dateView;
	private ListView mListView;
	private TextView title;	
    private ImageView back;
    /**
     * Plans to send on submit, keyed by the item id of the row view that shows each one; deleting
     * a row removes its key and saving a row replaces its value, so the map holds the rows as last
     * saved.
     */
    private Map<Long, WorkPlanModle> subMitPlans;										
    /**
     * Holds the assessment views; it is emptied together with the plan rows in clearDatabaseData.
     */
    private LinearLayout workplan_Assess_container;
    
       
	private Button workplan_detail_submit,workplan_detail_addplan;
	
    /**
     * Year, 1-based month and day of the selected period start, parsed from startDate;
     * searchParams sends them as fromTime.
     */
    private int mYear,mMonth,mDay,offset=0,scrollViewWidth=0;
	
	/**
	 * 搜索所传参数
	 */
	private String startDate,endDate,dateType,userId;
	/**
	 * Sent as plan_date; for a month it is the first day and for a week the first date of the
	 * range.
	 */
	private String createDate;//所选择的创建日期
	/**
	 * Static, so the value is shared by every instance of this activity; onCreate sets it from
	 * dateType and subMitAllDataToService sends it as plan_type.
	 */
	private static int planType = 0;//计划类型:1日 2周 3月
	/**
	 * Static flag set by a save or delete of a row and cleared after a successful submit; while it
	 * is false, submitting only shows a toast.
	 */
	private static boolean isCanSubmit = false;//条目是否可以提交
	/**
	 * Local id of the plan being shown; read from the intent, then replaced after each search by
	 * the id found for startDate.
	 */
	private int planId;
	
	/**
	 * Reads the dateType, planId and userId extras, points the date selector at the stored start
	 * date of the plan and draws its dots before choosing a data path. dateType is dereferenced
	 * directly, so the extra must be present, and userId must parse as an integer because
	 * Integer.parseInt throws otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workplan_monthdetail);
		dateView = (DateSelectorView) findViewById(R.id.workplan_detail_dateview);
		mListView = (ListView) findViewById(R.id.lv_by_detail);
		back = (ImageView) findViewById(R.id.workplan_detail_back);
		title = (TextView) findViewById(R.id.workplan_detail_title);
		workplan_detail_container = (LinearLayout) findViewById(R.id.workplan_detail_container);
		workplan_Assess_container = (LinearLayout) findViewById(R.id.workplan_Assess_container);
	  workplan_detail_submit = (Button) findViewById(R.id.workplan_detail_submit);
	  workplan_detail_addplan = (Button) findViewById(R.id.workplan_detail_addplan);
		Intent intent = getIntent();
		dateType = intent.getStringExtra("dateType");
		planId = intent.getIntExtra("planId",0);
		// The selector is positioned from the locally stored start date of planId, so the local
		// table must already hold this plan when the activity opens.
		PlanDataDB db = new PlanDataDB(this);
		String myDay = db.getStartDate(planId);
		dateView.setSpecifiedDate(myDay,dateType);
		dateView.setDateCompare(false);
		userId = intent.getStringExtra("userId");
		
		subMitPlans = new HashMap<Long, WorkPlanModle>();
		dateView.setDateType(dateType);
		// Marks selector cells that have plans, using whatever the local table holds at this
		// point.
		getArrayForCirclePoint();//取得圆点数组
		if(dateType.equals("month")){
			title.setText("月计划详情");
			planType = 3;
		}else if(dateType.equals("week")){
			title.setText("周计划详情");
			planType = 2;
		}else if(dateType.equals("day")){
			title.setText("日计划详情");
			planType = 1;
		}
		//判断是否是本人
		if(Integer.parseInt(userId) == SharedPreferencesUtil.getInstance(this).getUserId()){
			//取得数据,初始化视图
			initDataSelf();
		}else {
			initDataOther();		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	

		dateView.setOnDateClickListener(new OnDateClickListener() {
			@Override
			public void onDateSelected(String date) {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Label formats by type: a day is yyyy-MM-dd and is used for all three values; a
				// week is start/end split on '/'; a month is yyyy-MM, so it becomes yyyy-MM-01
				// through yyyy-MM- plus the length from DateUtil.getMonthDays, for example 30 for
				// a thirty-day month. An empty label keeps the previous bounds.
				if (!TextUtils.isEmpty(date)) {
					if (dateType.equals("day")) {
						createDate = date;
						startDate = date;
						endDate = date;
					} else if (dateType.equals("week")) {
						String[] dates = date.split("/");
						createDate = dates[0];
						startDate = dates[0];
						endDate = dates[1];
					} else if (dateType.equals("month")) {
						createDate = String.valueOf(date) + "-"+ "01";
						startDate = String.valueOf(date) + "-"+ "01";
						endDate = String.valueOf(date) + "-"+ DateUtil.getMonthDays(date);
					}
				}
				// Calendar.MONTH counts from zero, so one is added to store mMonth 1-based; a
				// parse failure is only printed and the old values are kept.
				try {
					Date d = sdf.parse(startDate);
					calendar.setTime(d);
					mYear = calendar.get(Calendar.YEAR);
					mMonth = calendar.get(Calendar.MONTH) + 1;
					mDay = calendar.get(Calendar.DAY_OF_MONTH);
					
				} catch (ParseException e) {
					e.printStackTrace();
				}

					// search rebuilds the page from the server reply for the new bounds.
					search();
			}
		});
	}
	 /**
	  * Holds one view per plan item; cleared by clearDatabaseData before each reload.
	  */
	 private LinearLayout workplan_detail_container;	
	
	/**
	 * 初始化他人数据
	 */
	private void initDataOther() {
		// Read-only path for a plan owned by someone else: rows show their saved form with no
		// edit, delete or save listeners, then the existing assessments follow, then an empty
		// assessment form if the viewer may add one.
		WorkPlanModleDB woDb = new WorkPlanModleDB(this);
		List<WorkPlanModle> list  = woDb.checkPlansByPlanId(planId);
		for (int i = 0; i < list.size(); i++) {
			CreateNewPlanItem othreItem = new CreateNewPlanItem(this);
			othreItem.setSaveViewHidden(false);
			othreItem.getTextNumber().setVisibility(View.VISIBLE);
			othreItem.setAllSaveInfo(list.get(i));
			workplan_detail_container.addView(othreItem.getView());
		}
		//判断是否可以点评,登录用户不再是自己,并且自己没有点评过
		boolean isCanAssess = true;
		// The login id is compared as a string with each assessment's user id; a match means the
		// viewer has already assessed and no new form is offered.
		final String useId = SharedPreferencesUtil.getInstance(this).getUserId()+"";
		final String userName = SharedPreferencesUtil.getInstance(this).getUserName();
		
		AssessDB asDb = new AssessDB(this);
		List<Assess> asList = asDb.checkAllAssessByPlanId(planId);
		//判断是否能显示点评
		for (int i = 0; i < asList.size(); i++) {
			Assess asItem = asList.get(i);
			AssessItemView asView = new AssessItemView(this);
			asView.setPlanId(planId);
			asView.initData(asItem);
			if(useId.equals(asItem.getUser_id())){
				isCanAssess = false;
			}
			workplan_Assess_container.addView(asView.getView());
		}
		
		PlanDataDB pDb = new PlanDataDB(this);
		// The plan's user code may hold several ids. Splitting on runs of non-digits turns
		// "12,34;56" into 12, 34 and 56, and the viewer qualifies if any of them equals the login
		// id; a leading separator yields an empty first element, which never matches.
		String userCode = pDb.getUserCodeByPlanId(planId);
		String mCode = SharedPreferencesUtil.getInstance(this).getUserId()+"";
		boolean isSubordinate = false;
		for (String code : userCode.split("[^0-9]+")) {
			if (code.equals(mCode)) {
				isSubordinate = true;
			}
		}
		//如果自己是计划下属并且没有对该计划点评
		if(isSubordinate && isCanAssess){
			// After a successful submit the editable form is replaced by a read-only view built
			// from the submitted data, so the form cannot be sent twice from this screen.
			final AssessItemView etView = new AssessItemView(this);
			etView.setPlanId(planId);
			etView.setAssessSubmitListener(new AssessSubmitSucessListener() {
				@Override
				public void onSubmitSucess() {
					//更新点评界面布局
					Assess ass = etView.getAssessData(planId,useId,userName);
					AssessItemView newView = new AssessItemView(WorkPlanDetailActivity.this);
					newView.setPlanId(planId);
					newView.initData(ass);
					workplan_Assess_container.removeView(etView.getView());
					workplan_Assess_container.addView(newView.getView());
				}
			});
			workplan_Assess_container.addView(etView.getView());
		}
	}
	
	/**
	 * 初始化自己的数据
	 */
	private void initDataSelf() {
		// Owner path: loads the plan header and its items, copies the header dates into the fields
		// that submit uses, and decides whether the plan may still be changed.
		WorkPlanModleDB woDb = new WorkPlanModleDB(this);
		PlanDataDB plDb = new PlanDataDB(this);
		List<WorkPlanModle> list  = woDb.checkPlansByPlanId(planId);
		PlanData plData = plDb.checkPlanDataById(planId);
		//上传的数据设置
		createDate = plData.getPlanData();
		startDate = plData.getStartDate();
		endDate = plData.getEndDate();
		//判断是否是历史计划，历史计划不能编辑
		String stDate = plData.getPlanData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Only plans whose date is still ahead are editable. The date parses to midnight, so a
		// plan for tomorrow lies after now and is editable, while today's plan, whose midnight has
		// passed, is not; a parse failure leaves editing off.
		boolean isCanEdit = false;
		try {
			Date startD = sdf.parse(stDate);
			isCanEdit = startD.after(new Date(System.currentTimeMillis()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		if(isCanEdit){
			workplan_detail_addplan.setVisibility(View.VISIBLE);
			workplan_detail_submit.setVisibility(View.VISIBLE);
			
			workplan_detail_addplan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addOneNewPlan();
				}
			});
			workplan_detail_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty map means every row was deleted, and submitting it sends an empty
					// detail array, so the user must first confirm the dialog's warning that all
					// plans for the date will be removed.
					if(subMitPlans.size()<=0){
						AlertDialog dialog = new AlertDialog.Builder(WorkPlanDetailActivity.this, R.style.NewAlertDialogStyle)
							.setTitle("提示")
							.setMessage("此次提交将会删除当前日期所有计划,是否确认提交?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									subMitAllDataToService();
								}
							}).setNegativeButton("取消", null)
							.create();
						dialog.show();
					}else{
						subMitAllDataToService();
					}
				}
			});
		}else{
			workplan_detail_addplan.setVisibility(View.INVISIBLE);
			workplan_detail_submit.setVisibility(View.INVISIBLE);
		}
		// Each stored item becomes a numbered row, with plan sort following list order from 1.
		for (int i = 0; i < list.size(); i++) {
			final WorkPlanModle modle  = list.get(i);
			modle.setPlanSort(i+1);
			final CreateNewPlanItem item = new CreateNewPlanItem(this);
			item.getTextNumber().setVisibility(View.VISIBLE);
			item.setSaveViewHidden(false);
			// The index is added to the current time so that rows built within the same
			// millisecond still get distinct map keys.
			item.setItemId(System.currentTimeMillis() + i);
			subMitPlans.put(item.getItemId(),modle);
			// The edit listener is attached only when the plan is editable; the delete and save
			// listeners below are attached in both cases.
			if(isCanEdit){
			item.setEditClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSaveViewHidden(true);
					item.setAllEditInfo(item.getAllSaveData());
				}
			});
			}
			item.setDeleteClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(WorkPlanDetailActivity.this, R.style.NewAlertDialogStyle)
							.setTitle("提示")
							.setMessage("是否确认删除该条数据")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removing the entry marks the plan as changed; the row is
									// only hidden, not removed from the container, so it stays in
									// place until the next reload.
									if(subMitPlans.containsKey(item.getItemId())){
										subMitPlans.remove(item.getItemId());
										isCanSubmit = true;
										}
									item.hiddenAllView(true);
								}
							}).setNegativeButton("取消", null)
							.create();
						dialog.show();
				}
			});
			item.setSaveClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving replaces this row's map entry with the edited values and switches the
					// row back to its saved display.
					isCanSubmit = true;
					WorkPlanModle modle = item.getAllEditData();
					subMitPlans.put(item.getItemId(), modle);
					item.setSaveViewHidden(false);
					item.setAllSaveInfo(modle);
				}
			});
			
			item.setAllSaveInfo(modle);
			workplan_detail_container.addView(item.getView());
		}
		//显示点评
		AssessDB asDb = new AssessDB(this);
		List<Assess> asList = asDb.checkAllAssessByPlanId(planId);
		for (int i = 0; i < asList.size(); i++) {
			AssessItemView asView = new AssessItemView(this);
			asView.setPlanId(planId);
			asView.initData(asList.get(i));
			workplan_Assess_container.addView(asView.getView());
		}
	}
	/**
	 * 提交所有数据
	 */
	private void subMitAllDataToService() {
		// Nothing is sent unless a row was saved or deleted since the last successful submit.
		if (!isCanSubmit) {
			Toast.makeText(this, "数据未做修改,没有可提交项", Toast.LENGTH_SHORT).show();
			return;
		}
		//创建提交的计划集合
		JSONObject jsObject = new JSONObject();
		// The three bounds come from initDataSelf or the date selector; if any is empty, the user
		// must pick a date first.
		if(TextUtils.isEmpty(createDate) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
			Toast.makeText(this, "请选择计划日期", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// msg_key joins the device phone number from PublicUtils with the current time in
			// milliseconds, giving each request its own key.
			String msg_key = PublicUtils.receivePhoneNO(this)
					+ System.currentTimeMillis();
			jsObject.put("msg_key", msg_key);
			jsObject.put("plan_type", planType+"");
			jsObject.put("plan_date", createDate);
			jsObject.put("plan_id", this.planId);
			jsObject.put("start_date", startDate);
			jsObject.put("end_date", endDate);
			if(planType == 1 || planType ==2 || planType ==3){
				
			}
			// Month plans are titled by year and month only: createDate yyyy-MM-01 splits on '-'
			// and keeps the first two parts, giving yyyy-MM before the title suffix; the other
			// types use the full createDate.
			if(planType == 3){
				String[] strs = createDate.split("-");
				String yearMonth = strs[0]+"-"+strs[1];
				jsObject.put("plan_title", yearMonth+" "+"的计划");
			}else{
				jsObject.put("plan_title", createDate+" "+"的计划");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Each saved row becomes one detail object, with the levels sent as strings. HashMap
		// iteration order is not insertion order, so the array order need not match the screen.
		JSONArray arr =new JSONArray();
		Set<Entry<Long, WorkPlanModle>> sets = subMitPlans.entrySet();
		Iterator<Entry<Long, WorkPlanModle>> it = sets.iterator();
		while(it.hasNext()){
			Entry<Long, WorkPlanModle> entry = it.next();
			WorkPlanModle modle = entry.getValue();
			JSONObject job = new JSONObject();
			try {
				job.put("plan_title", modle.getPlanTitle());
				job.put("plan_detail", modle.getPlanContent());
				job.put("plan_marks", modle.getPlanMark());
				job.put("important_level", modle.getImportantLevel()+"");
				job.put("urgency_level", modle.getRushLevel()+"");
				arr.put(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			jsObject.put("detail", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("test2",jsObject.toString());
		String postUrl = UrlInfo.saveWorkPlan(this);
		RequestParams params = new RequestParams();
		// The whole payload goes out as a single form field named work that holds the JSON text.
		params.put("work",jsObject.toString());
		GcgHttpClient.getInstance(this).post(postUrl, params, new HttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("test", content);
				try {
					JSONObject js = new JSONObject(content);
					// Only resultcode "0000" counts as success; the flag is reset and the date
					// fields are recomputed from startDate before search reloads the page from the
					// server.
					if(js.has("resultcode")&&js.getString("resultcode").equals("0000")){
						Toast.makeText(WorkPlanDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						isCanSubmit = false;
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance(Locale.CHINA);
						try {
							Date d = sdf.parse(startDate);
							calendar.setTime(d);
							mYear = calendar.get(Calendar.YEAR);
							mMonth = calendar.get(Calendar.MONTH) + 1;
							mDay = calendar.get(Calendar.DAY_OF_MONTH);

						} catch (ParseException e) {
							e.printStackTrace();
						}
						search();
					}else{
						Toast.makeText(WorkPlanDetailActivity.this, "提交失败,数据异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure leaves isCanSubmit and the map untouched, so the same data can
				// be submitted again.
				Toast.makeText(WorkPlanDetailActivity.this, "提交失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	/**
	 * 增加一条计划
	 */
	private void addOneNewPlan() {
		// A new row starts in edit mode with a time-based id; it enters subMitPlans only once it
		// is saved with a title.
		final CreateNewPlanItem item = new CreateNewPlanItem(this);
		item.setSaveViewHidden(true);
		item.setItemId(System.currentTimeMillis());
		//点击删除自己对应的view
		item.setDeleteClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike stored rows, a new row leaves the container at once; if it was never
				// saved it has no map entry and the flag is left unchanged.
				if(subMitPlans.containsKey(item.getItemId())){
					subMitPlans.remove(item.getItemId());
					isCanSubmit = true;
				}
				workplan_detail_container.removeView(item.getView());
			}
		});
		//保存数据
		item.setSaveClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// isDataEmpty blocks a save with no title; the row stays in edit mode and nothing
				// is added to the map.
				if(item.isDataEmpty()){
					Toast.makeText(WorkPlanDetailActivity.this, "请填写计划标题", Toast.LENGTH_SHORT).show();
				}else{
					WorkPlanModle modle = item.getAllEditData();
					subMitPlans.put(item.getItemId(), modle);
					item.setSaveViewHidden(false);
					item.setAllSaveInfo(modle);
					isCanSubmit = true;
				}
			}
		});
		//编辑功能
		item.setEditClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit fills the form from the row's saved values.
				WorkPlanModle modle = item.getAllSaveData();
				item.setSaveViewHidden(true);
				item.setAllEditInfo(modle);
			}
		});
		workplan_detail_container.addView(item.getView());
	}
	/**  
	 * 开始搜索
	 */
	private void search() {
		// 获取所有数据
		clearDatabaseData();
		// The local tables, both view containers and the map are emptied before the request, so
		// nothing from the previous period remains and onFinish rebuilds the page from the reply
		// alone.
		subMitPlans.clear();
		searchDialog = new MyProgressDialog(this,R.style.CustomProgressDialog,"正在加载...");
		String url = UrlInfo.queryWorkPlan(this);
		// Built from the current dateType, userId and mYear/mMonth.
		RequestParams param = searchParams();
		GcgHttpClient.getInstance(getApplicationContext()).post(url, param,
				new HttpResponseListener() {
					@Override
					public void onStart() {
						searchDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("view", "onSuccess:" + content);
						try {
							JSONObject obj = new JSONObject(content);
							String resultCode = obj.getString("resultcode");

							// A code other than "0000" is turned into an exception so that it
							// shares the catch block's toast with malformed JSON.
							if ("0000".equals(resultCode)) {
								WorkPlanUtils util = new WorkPlanUtils(WorkPlanDetailActivity.this);
								// Each of the three arrays is stored only when PublicUtils.isValid
								// accepts it; WorkPlanUtils writes plan headers, items and
								// assessments into the local tables that the init methods read.
								if (PublicUtils.isValid(obj, "planData")) {
									JSONArray arrayPlan = obj.optJSONArray("planData");
									util.parsePlanDataList(arrayPlan);
								}
								if (PublicUtils.isValid(obj, "detail")) {
									JSONArray arrayDetail = obj.optJSONArray("detail");
									util.parsePlanModleList(arrayDetail);
								}
								if (PublicUtils.isValid(obj, "assess")) {
									JSONArray arrayAssess = obj.optJSONArray("assess");
									util.parseAssessList(arrayAssess);
								}
								PlanDataDB planDataDB = new PlanDataDB(WorkPlanDetailActivity.this);
								// The id of the plan starting on startDate replaces planId for the
								// rebuild.
								planId = planDataDB.getWorkPlanIdByStartDate(startDate);
							} else {
								throw new Exception();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastOrder.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						JLog.d("alin", "onFailure:" + content);
						ToastOrder.makeText(getApplicationContext(), "网络异常,请重试!",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						if (searchDialog != null&& searchDialog.isShowing()) {
							searchDialog.dismiss();
						}
						//判断当前用户此日期是否有工作计划
						int pl_id = new PlanDataDB(WorkPlanDetailActivity.this).getWorkPlanIdByStartDate(startDate);
						if(pl_id > 0){
							planId = pl_id;
							// Same owner test as in onCreate, so the rebuilt page takes the
							// matching editable or read-only path; the selector dots are then
							// refreshed from the new table contents.
							if(Integer.parseInt(userId) == SharedPreferencesUtil.getInstance(WorkPlanDetailActivity.this).getUserId()){
								initDataSelf();
							}else{
								initDataOther();
							}
							getArrayForCirclePoint();
						}else{
							Toast.makeText(WorkPlanDetailActivity.this, "未查到该日期的工作计划", Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * Empties the three local tables and both view containers; search calls it before every query.
	 */
	private void clearDatabaseData() {
		//删除计划明细、计划数据和点评
		WorkPlanModleDB modleDb = new WorkPlanModleDB(this);
		modleDb.clearWorkPlan();
		PlanDataDB planDb = new PlanDataDB(this);
		planDb.clearPlanDataList();
		AssessDB aDb = new AssessDB(this);
		aDb.clearAssess();
		workplan_detail_container.removeAllViews();
		workplan_Assess_container.removeAllViews();
	}

	/**
	 * Maps dateType to 3, 2 or 1 as onCreate does, but ignoring case. A month query sends only
	 * mYear as fromTime; the other types send year and zero-padded month, so mMonth 3 becomes
	 * mYear followed by "-03". An unknown dateType gives type 0 and the year-month form.
	 */
	private RequestParams searchParams() {
		int type = 0;
		if (dateType.equalsIgnoreCase("month")) {
			type = 3;
		} else if (dateType.equalsIgnoreCase("week")) {
			type = 2;
		} else if (dateType.equalsIgnoreCase("day")) {
			type = 1;
		}
		// A missing userId falls back to the login id, which is then kept in the field.
		if(TextUtils.isEmpty(userId)){
			userId = String.valueOf(SharedPreferencesUtil.getInstance(this).getUserId());
			}
		RequestParams param = new RequestParams();
		param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
		param.put("userId", userId);
		param.put("type", type);
		if (type == 3) {
			param.put("fromTime", mYear);
		} else {
			String m =mMonth+"";
			if(mMonth<10){
				m = "0"+mMonth;
			}
			param.put("fromTime", mYear + "-" + m);
		}
		return param;
	}
	
	/**
	 * Collects labels for periods that have stored plans and turns on the dot of each selector
	 * cell whose text equals one of them.
	 */
	public void getArrayForCirclePoint(){
		List<String> poins = new ArrayList<String>();
		PlanDataDB plDb = new PlanDataDB(this);
		List<PlanData> datas = plDb.findPlanDataListByDate();
		
		// Day labels are unpadded day-of-month numbers, so a stored date ending in "-05" becomes
		// "5" to match the cell text.
		if(dateType.equals("day")){
			for (int i = 0; i < datas.size(); i++) {
				String[] str = datas.get(i).getPlanData().split("-");
				String d = str[2];
				int day = Integer.parseInt(d);
				poins.add(day+"");
			}
		}else if(dateType.equals("week")){
			// Week labels are the start and end day joined by '~', so days 3 and 9 give "3~9";
			// month labels below are the unpadded month number.
			for (int i = 0; i < datas.size(); i++) {
				String[] startFields = datas.get(i).getPlanData().split("-");
				String[] endFields = datas.get(i).getEndDate().split("-");
				String s = startFields[2];
				String e = endFields[2];
				int weekS = Integer.parseInt(s); 
				int	weekE = Integer.parseInt(e); 
				poins.add(weekS+"~"+weekE);
			}
			
		}else if(dateType.equals("month")){
			for(int i=0;i<datas.size();i++){
				String str = datas.get(i).getPlanData().split("-")[1];
				int month = Integer.parseInt(str);
				poins.add(month+"");
			}
		}
		/************点着圆点*************/
		LinearLayout container = dateView.getContainer();
    // Every child of the selector container is cast to NumberTextView; a matching label turns its
    // dot on, and no dots are turned off here.
    for (int i = 0; i < container.getChildCount(); i++) {
  		NumberTextView nt = (NumberTextView) container.getChildAt(i);
  	    for (int j = 0; j < poins.size(); j++) {
    		    if(nt.getText().equals(poins.get(j))){
    		    	nt.showPointCircle(true);
    		    }
    			}
      }
	}
	
	/**
	 * List adapter that shows each plan as a CreateNewPlanItem row and adds it to subMitPlans when
	 * the row is created; isCanEdit decides whether rows get an edit listener.
	 */
	class WorkPlanDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private List<WorkPlanModle> dataList;
		private boolean isCanEdit = false;
		public WorkPlanDetailAdapter(Context context, List<WorkPlanModle> dataList,boolean isCanEdit) {
			mContext = context;
			this.dataList = dataList;
			this.isCanEdit = isCanEdit;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public WorkPlanModle getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are set up only when no recycled view is passed in; a recycled view is returned
			// unchanged, keeping the data and listeners of the row it was built for.
			if(convertView == null){
				final CreateNewPlanItem item = new CreateNewPlanItem(this.mContext);
				item.setSaveViewHidden(false);
				item.setItemId(System.currentTimeMillis());
				subMitPlans.put(item.getItemId(), dataList.get(position));
				if(isCanEdit){
				item.setEditClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						item.setSaveViewHidden(true);
						item.setAllEditInfo(item.getAllSaveData());
					}
				});
				}
				item.setDeleteClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete removes the map entry and hides the row; isCanSubmit is not
						// changed here.
						if(subMitPlans.containsKey(item.getItemId())){
							subMitPlans.remove(item.getItemId());
						}
						item.hiddenAllView(true);
					}
				});
				item.setSaveClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save marks the plan as changed and stores the edited values under this
						// row's id.
						isCanSubmit = true;
						WorkPlanModle modle = item.getAllEditData();
						subMitPlans.put(item.getItemId(), modle);
						item.setSaveViewHidden(false);
						item.setAllSaveInfo(modle);
					}
				});
				item.setAllSaveInfo(dataList.get(position));
				convertView = item.getView();
			}
			return convertView;
		}
	}

}
