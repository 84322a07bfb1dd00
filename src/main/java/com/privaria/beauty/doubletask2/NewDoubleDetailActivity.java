/*
 * Shows the detail screen for one entry of a double task and lets the user act on it. bindData
 * reads the entry's extras bundle, shows cut/total progress, lists read-only field values from
 * DoubleDB and FuncDB, then builds a button bar from the module's comma-separated button configs.
 * Clicks arrive in onClick as numeric view ids. Accept, report and common-use forward to
 * ModuleFuncActivity and close this screen; supplement opens ChildrenListActivity; cancel and
 * complete post a reason to the server through a dialog. The bundle field is the shared state:
 * bindData reads it, onSaveInstanceState saves it and restoreConstants restores it.
 */
package com.privaria.beauty.doubletask2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.comp.DoubleDetailItem;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewDoubleDetailActivity extends AbsBaseActivity {
	
	private ProgressBar progressBar;
	private TextView tv_bar;
	private TextView tv_complete;
	private LinearLayout doubleDetailLayout;
	private LinearLayout ll_new_double_detail_btn;
	private Module module;
	private int targetId;
	private int taskId;
	/**
	 * Source of every task value below; taken from the launching intent, or restored from saved
	 * state.
	 */
	private Bundle bundle;
	private boolean isNoWait;
	/**
	 * Reported count (cut) and target count (total), kept as strings and parsed as needed, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private String total;
	private String cut;
	private TextView createDate;
	private String dataStatus;
	private TextView firstContent;
	public static final String DOUBLE_BTN_TYPE = "double_Btn_Type";
	public static final String DOUBLE_MASTER_TASK_NO = "double_Master_Task_No"; //父类ID
	private String doubleMasterTaskNo;
	private Dialog submitLoadDialog;
	/**
	 * Reassigned each time deleteTempStore builds a dialog, so it always points at the reason
	 * field of the latest dialog.
	 */
	private EditText etContent;
	private String TAG = "NewDoubleDetailActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_double_detail);
		initBase();
		progressBar = (ProgressBar) findViewById(R.id.new_double_detail_bar);
		tv_bar = (TextView) findViewById(R.id.new_double_detail_bar_tv);
		tv_complete = (TextView) findViewById(R.id.new_double_detail_complete_tv);
		doubleDetailLayout = (LinearLayout) findViewById(R.id.ll_double_detail_content);
		createDate = (TextView) findViewById(R.id.tv_doubleDetail_Time);
		
		firstContent = (TextView) findViewById(R.id.excute_detail_first_item);
		
		bindData();
	}
	
	private void bindData() {
		// When isNormal is false, bundle and isNoWait keep the values restoreConstants last set.
		// bundle must be non-null by the next statement.
		if (isNormal) {
			bundle = getIntent().getBundleExtra("currentDoubleTask");
			isNoWait = getIntent().getBooleanExtra("isNoWait", true);
		}
		module = (Module) bundle.getSerializable("module");
		taskId = bundle.getInt("taskId");
		targetId = bundle.getInt("targetId");
		createDate.setText(bundle.getString("createTime"));
		firstContent.setText("时间 : ");
		total = bundle.getString("total");
		cut = bundle.getString("cut");
		dataStatus = bundle.getString("dataStatus");
		doubleMasterTaskNo = bundle.getString("doubleMasterTaskNo"); //父类ID
		
		// Progress shows only when both counts are present. For example, cut "3" and total "4"
		// display "3/4" and "75%", with the bar at 3 of max 4. A total of "0" shows "100%"
		// directly, because dividing by zero would make percent return no usable figure.
		if (!TextUtils.isEmpty(cut) && !TextUtils.isEmpty(total)) {
			tv_complete.setText(cut + "/" + total);
			if ("0".equals(total)) {
				tv_bar.setText("100%");
			} else {
				tv_bar.setText(percent(Integer.parseInt(cut),Integer.parseInt(total)));
			}
			progressBar.setMax(Integer.parseInt(total));
			progressBar.setProgress(Integer.parseInt(cut));
		}
		
		//已上报/开始 一行一行显示值
		Map<String, String>  map = new DoubleDB(this).findDoubleTask(String.valueOf(taskId), targetId);
		
		//只读
		List<Func> doubleFuncList = new FuncDB(this).findFuncListByDoubleReadOnly(targetId);
		// Functions of type 16, 14, and 1/13/36/40/37 add no row. Every other function adds a row
		// whose value is the map entry keyed "data_" plus its funcId.
		for (int i = 0; i < doubleFuncList.size(); i++) {
			Func funcItem = doubleFuncList.get(i);
			if (funcItem.getType() == 16) { //签名
				
			} else if (funcItem.getType() == 14) { //拍照
			
			} else if (funcItem.getType() == 1 || funcItem.getType() == 13 || funcItem.getType() == 36 || funcItem.getType() == 40 || funcItem.getType() == 37) { //的label
				
			} else { //非label和拍照、签名
				DoubleDetailItem item = new DoubleDetailItem(this);
				item.setTitle(funcItem.getName());
				item.setContent(map.get("data_" + funcItem.getFuncId()), funcItem);
				doubleDetailLayout.addView(item.getView());
			}
			
		}
		
		buttonControl();
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The view id is used as the button code, and the same code is passed on as
		// DOUBLE_BTN_TYPE.
		switch (v.getId()) {
		case -99: //常用
			dynamicBtn();
			break;
		case 1: //接受
			accept();
			break;
		case 2: //上报
			report();
			break;
		case 3: //补报
			update();
			break;
		case 4: //取消
			cancel();
			break;
		case 5: //完成
			complete();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 接受
	 */
	private void accept() {
		// Forwards with menuType 5 and button type "1", then finishes, so back navigation skips
		// this detail screen.
		Intent intent = new Intent(NewDoubleDetailActivity.this, ModuleFuncActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", targetId);
		bundle.putInt("taskId", taskId);
		bundle.putSerializable("module", module);
		bundle.putInt("menuType", 5);
		bundle.putString("status", dataStatus);
		bundle.putString(DOUBLE_BTN_TYPE, "1");
		bundle.putString(DOUBLE_MASTER_TASK_NO, doubleMasterTaskNo);
		intent.putExtra("bundle", bundle);
		intent.putExtra("isNoWait", isNoWait);
		startActivity(intent);
		finish();
	}

	
	/**
	 * 上报
	 */
	private void report() {
		String isReportTask = module.getIsReportTask();
		// Reporting is blocked once cut reaches total, unless the module's isReportTask is "1".
		// For example, cut "4" and total "4" with isReportTask "0" only shows a toast.
		if (Integer.parseInt(cut) >= Integer.parseInt(total) && !"1".equals(isReportTask)) {
			ToastOrder.makeText(this, "您不能继续上报数据", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(NewDoubleDetailActivity.this, ModuleFuncActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("targetId", targetId);
			bundle.putInt("taskId", taskId);
			bundle.putSerializable("module", module);
			bundle.putInt("menuType", 5);
			bundle.putString("status", dataStatus);
			bundle.putString(DOUBLE_BTN_TYPE, "2");
			bundle.putString(DOUBLE_MASTER_TASK_NO, doubleMasterTaskNo);
			intent.putExtra("bundle", bundle);
			intent.putExtra("isNoWait", isNoWait);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 补报
	 */
	private void update() {
		// Unlike the other forwards, targetId here is the module's menu id, and no taskId or
		// status is sent. This screen is not finished, so it remains underneath.
		Intent intent = new Intent(NewDoubleDetailActivity.this, ChildrenListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putSerializable("module", module);
		bundle.putInt("menuType", 5);
		bundle.putString(DOUBLE_BTN_TYPE, "3");
		bundle.putString(DOUBLE_MASTER_TASK_NO, doubleMasterTaskNo);
		intent.putExtra("bundle", bundle);
		intent.putExtra("isNoWait", isNoWait);
		startActivity(intent);		
	}
	
	/**
	 * 取消
	 */
	private void cancel() {
		// Cancel and complete share the reason dialog and differ only by button type "4" or "5".
		deleteTempStore("4").show();
	}
	
	
	/**
	 * 常用
	 */
	private void dynamicBtn() {
		Intent intent = new Intent(NewDoubleDetailActivity.this, ModuleFuncActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", targetId);
		bundle.putInt("taskId", taskId);
		bundle.putSerializable("module", module);
		bundle.putInt("menuType", 5);
		bundle.putString("status", dataStatus);
		bundle.putString(DOUBLE_BTN_TYPE, "-99");
		bundle.putString(DOUBLE_MASTER_TASK_NO, doubleMasterTaskNo);
		intent.putExtra("bundle", bundle);
		intent.putExtra("isNoWait", isNoWait);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * 完成
	 */
	private void complete() {
		deleteTempStore("5").show();
	}
	
	/**
	 * Builds the dialog without showing it; the caller calls show.
	 */
	private Dialog deleteTempStore(final String type) {
		final Dialog dialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_delte_tempstore, null);
		TextView tvBackContent = (TextView) view.findViewById(R.id.tv_back_content);
		tvBackContent.setVisibility(View.GONE);
		etContent = (EditText) view.findViewById(R.id.et_delete_reason);
		etContent.setHint("请输入理由...");
		etContent.setVisibility(View.VISIBLE);
		Button confirm = (Button) view.findViewById(R.id.btn_delete_tempstore_confirm);
		Button cancel = (Button) view.findViewById(R.id.btn_delete_tempstore_cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String deleteReason = etContent.getText().toString();
				// 取消时必须填写理由
				if (TextUtils.isEmpty(deleteReason) && "4".equals(type)) {
					ToastOrder.makeText(NewDoubleDetailActivity.this, "请输入理由", Toast.LENGTH_LONG).show();
				} else {
					RequestParams params = new RequestParams();
					params.put("cancel", deleteReason);
					params.put("tableId", String.valueOf(targetId)); //targetId
					params.put("dataId", String.valueOf(taskId));	 //taskId
					params.put("doubleBtnType", type);
					params.put("doubleMasterTaskNo", doubleMasterTaskNo);
					params.put("phoneno", PublicUtils.receivePhoneNO(NewDoubleDetailActivity.this));
					JLog.d(TAG, "phoneno==>" + PublicUtils.receivePhoneNO(NewDoubleDetailActivity.this) +  
							"\ncancel==>" + deleteReason + "\ntableId==>" + targetId +
							"\ndataId==>" + taskId + "\ndoubleBtnType==>" + type + 
							"\ndoubleMasterTaskNo==>" + doubleMasterTaskNo);
					submit(params, type);
					// The request runs asynchronously, so the dialog closes before any response
					// arrives.
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		// Not cancelable, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		return dialog;
	}
	
	private void submit(RequestParams params, final String btnType) {
		// A fresh progress dialog is created for each submit. onStart shows it and onFinish hides
		// it, whatever the outcome.
		submitLoadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在提交...");
		String url = UrlInfo.getUrlDeleteExecute(NewDoubleDetailActivity.this); 
		GcgHttpClient.getInstance(this).post(url, params, new HttpResponseListener() {
			@Override
			public void onStart() {
				if (submitLoadDialog != null && !submitLoadDialog.isShowing()) {
					submitLoadDialog.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "取消/中止：" + content);
				try {
					JSONObject obj = new JSONObject(content);
					// Success requires resultcode to equal the string "0000". Any other value, a
					// missing key, or unparseable content shows "提交失败" and keeps the screen open.
					if (obj.has("resultcode") && "0000".equals(obj.get("resultcode"))) {
						if("4".equals(btnType)){
							// Only cancel removes the local DoubleDB record for this task and
							// target. Complete keeps it. Both close the screen.
							new DoubleDB(NewDoubleDetailActivity.this).removeDoubleTask(String.valueOf(taskId), String.valueOf(targetId));
						}
						finish();
					} else {
						ToastOrder.makeText(NewDoubleDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastOrder.makeText(NewDoubleDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d(TAG, "提交失败:" + content + "  : " + error.getMessage());
				ToastOrder.makeText(NewDoubleDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				if (submitLoadDialog != null && submitLoadDialog.isShowing()) {
					submitLoadDialog.dismiss();
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is compared against the resource id R.id.submit_succeeded, so the
		// returning screen must set exactly that value.
		if (resultCode == R.id.submit_succeeded) {
			finish();
		}
	}
	
	private void buttonControl() {
		ll_new_double_detail_btn = (LinearLayout) findViewById(R.id.ll_new_double_detail_btn);
		NewDoubleButtonView btnView = new NewDoubleButtonView(this, this);
		
		// Each config string is a comma-separated list of key:value pairs. For example, "a:b,c:d"
		// gives {a=b, c=d}; a repeated key keeps its last value.
		String phoneTaskFuns = module.getPhoneTaskFuns();
		
		Map<String, String> mainBtnMap = new HashMap<String, String>();
		
		if(!TextUtils.isEmpty(phoneTaskFuns)){
			String taskFuns[] = phoneTaskFuns.split(",");
			for (int i = 0; i < taskFuns.length; i++) {
				String signalBtn[] = taskFuns[i].split(":");
				mainBtnMap.put(signalBtn[0], signalBtn[1]);
			}
		}
		
		
		btnView.setMainBtnMap(mainBtnMap);
		
		String dynamicStatus = module.getDynamicStatus();
		
		Map<String,String> duynamicBtnMap = new HashMap<String, String>();
		
		if(!TextUtils.isEmpty(dynamicStatus)){
			
			String taskFuns[] = dynamicStatus.split(",");
			for (int i = 0; i < taskFuns.length; i++) {
				String signalBtn[] = taskFuns[i].split(":");
				duynamicBtnMap.put(signalBtn[0], signalBtn[1]);
			}
			
		}
		
		btnView.setDynamicBtnMap(duynamicBtnMap);
		
		btnView.initButtonData(dataStatus);
		
		// The button bar is added only when NewDoubleButtonView reports buttons to show for this
		// dataStatus.
		if(btnView.isShowBtn()){
			ll_new_double_detail_btn.addView(btnView.getView());
		}
		
	}
	
	// 求百分比
	public String percent(int part, int whole) {
		double partValue = part * 1.0;
		double wholeValue = whole * 1.0;
		double fraction = partValue / wholeValue;
		DecimalFormat percentFormat = new DecimalFormat("##%");
		return percentFormat.format(fraction);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("bundle", bundle);
		outState.putBoolean("isNoWait", isNoWait);
	}
	
	@Override
	protected void restoreConstants(Bundle savedInstanceState) {
		super.restoreConstants(savedInstanceState);
		bundle = savedInstanceState.getBundle("bundle");
		isNoWait = savedInstanceState.getBoolean("isNoWait");
	}
	
}
