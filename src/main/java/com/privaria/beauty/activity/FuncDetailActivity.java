package com.privaria.beauty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.comp.MediaManager;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncCacheDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.database.VisitStoreDB;
import com.privaria.beauty.doubletask.DoubleTaskManager;
import com.privaria.beauty.doubletask.DoubleTaskManagerDB;
import com.privaria.beauty.doubletask2.NewDoubleDetailActivity;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预览: what was entered in a form (extra "submitId"), one row per control. Submitting moves the
 * values from the temp table to SUBMIT_ITEM, marks the submit as sent (state 1) and puts it into
 * the upload queue, which posts it to the server's submit URL; the screen then closes with
 * RESULT_OK. 修改照片 (shown when the form holds photos) goes back to the form to change them.
 */
public class FuncDetailActivity extends AbsBaseActivity implements View.OnClickListener {

	protected int submitId;
	protected Submit submit;
	protected SubmitDB submitDB;
	protected LinearLayout submitDataLayout;
	/** the status of the link form's buttons (LinkFuncActivity's "ableStatus") */
	protected String ableStatus;
	private List<SubmitItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.func_detail);
		initBase();
		submitId = getIntent().getIntExtra("submitId", 0);
		ableStatus = getIntent().getStringExtra("ableStatus");
		submitDB = new SubmitDB(this);
		submit = submitDB.findSubmitById(submitId);
		items = new SubmitItemTempDB(this).findSubmitItemBySubmitId(submitId);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		Module module = bundle == null ? null : (Module) bundle.getSerializable("module");
		((TextView) findViewById(R.id.tv_titleName)).setText(module != null ? module.getName() : submit != null ? submit.getMenuName() : null);
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_func_detail);
		// a visit form's controls are those of VISIT_FUNC
		FuncDB funcDB = submit != null && submit.getMenuType() != null && submit.getMenuType() == Menu.TYPE_VISIT
				? new VisitFuncDB(this) : new FuncDB(this);
		for (SubmitItem item : items) {
			View row = View.inflate(this, R.layout.func_detail_item, null);
			Func func = funcDB.findFuncByFuncId(Integer.parseInt(item.getParamName()));
			((TextView) row.findViewById(R.id.tv_func_name)).setText(func != null ? func.getName() : item.getParamName());
			// a select control (6, 7) shows its dictionary row's text, as the lists do (getSelectCompValue)
			Dictionary dict = func == null || (func.getType() != 6 && func.getType() != 7) ? null
					: new DictDB(this).findDictListByTable(func.getDictTable(), func.getDictDataId(), item.getParamValue());
			((TextView) row.findViewById(R.id.tv_func_value)).setText(dict != null ? dict.getCtrlCol() : item.getParamValue());
			// a recording (录音) can be played
			if (item.getType() == 32 && !TextUtils.isEmpty(item.getParamValue())) {
				((LinearLayout) row).addView(new MediaManager(this, item.getParamValue()).getView());
			}
			list.addView(row);
		}
		submitDataLayout = (LinearLayout) findViewById(R.id.ll_func_show_detail_data);
		submitDataLayout.setOnClickListener(this);
		View editPhoto = findViewById(R.id.editPhoto_btn);
		editPhoto.setOnClickListener(this);
		for (SubmitItem item : items) {
			if (isPhoto(item)) {
				editPhoto.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editPhoto_btn:
			editPhoto();
			break;
		case R.id.ll_func_show_detail_data:
			submit();
			break;
		default:
			break;
		}
	}

	/** 修改照片: back to the form, which keeps what was entered. */
	protected void editPhoto() {
		finish();
	}

	/** Whether there is something to submit; if not, says so. */
	protected boolean isCompletion() {
		boolean empty = true;
		for (SubmitItem item : items) {
			empty &= TextUtils.isEmpty(item.getParamValue());
		}
		if (submit == null || empty) {
			ToastOrder.makeText(this, "没有要提交的内容", Toast.LENGTH_SHORT).show();
			submitDataLayout.setEnabled(true);
			return false;
		}
		return true;
	}

	/** Whether an order can be placed on date (the order module's days, MenuUsableControl); if not, says so. */
	protected boolean usableControlOrder3(Date date) {
		if (new MenuUsableControl().isOrder3CanUse(this, date)) {
			return true;
		}
		ToastOrder.makeText(this, "今天不在订货时间内", Toast.LENGTH_SHORT).show();
		submitDataLayout.setEnabled(true);
		return false;
	}

	/** Closes the preview with resultCode (and data) for the form that opened it. */
	protected void thisFinish(int resultCode, android.content.Intent data) {
		setResult(resultCode, data);
		finish();
	}

	private static boolean isPhoto(SubmitItem item) {
		return (item.getType() == 1 || item.getType() == 36 || item.getType() == 37)
				&& !TextUtils.isEmpty(item.getParamValue());
	}

	private void submit() {
		submitDataLayout.setEnabled(false);
		if (!isCompletion()) {
			return;
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("targetid", String.valueOf(submit.getTargetid()));
		params.put("menuid", String.valueOf(submit.getMenuId()));
		params.put("menutype", String.valueOf(submit.getMenuType()));
		params.put("planid", String.valueOf(zero(submit.getPlanId())));
		params.put("wayid", String.valueOf(zero(submit.getWayId())));
		params.put("storeid", String.valueOf(zero(submit.getStoreId())));
		params.put("timestamp", timestamp);
		// a visit's check-out place (VisitFuncActivity)
		Bundle formBundle = getIntent().getBundleExtra("bundle");
		if (formBundle != null && formBundle.getString("checkoutGis") != null) {
			params.put("checkoutgis", formBundle.getString("checkoutGis"));
		}
		SubmitItemDB itemDB = new SubmitItemDB(this);
		for (SubmitItem item : items) {
			params.put(item.getParamName(), item.getParamValue() == null ? "" : item.getParamValue());
			item.setIsSave(1);
			itemDB.insertSubmitItem(item);
			// a control that keeps its value for the next form
			if (item.getIsCacheFun() != null && item.getIsCacheFun() == 1) {
				item.setTargetId(String.valueOf(submit.getTargetid()));
				new FuncCacheDB(this).insertSubmitToCache(item);
			}
		}
		new SubmitItemTempDB(this).deleteTempSubmitItem(submitId);
		submitDB.updateSubmitState(submitId, 1);
		// a new-version task (button type: accept, report, late report) stays; its state comes
		// back from the server
		Bundle bundle = getIntent().getBundleExtra("bundle");
		String btnType = bundle == null ? null : bundle.getString(NewDoubleDetailActivity.DOUBLE_BTN_TYPE);
		if (submit.getDoubleId() != null && btnType != null) {
			params.put("taskid", String.valueOf(submit.getDoubleId()));
			params.put("doubleBtnType", btnType);
			String master = bundle.getString(NewDoubleDetailActivity.DOUBLE_MASTER_TASK_NO);
			params.put("doubleMasterTaskNo", master == null ? "" : master);
		// an executed double task leaves the list, and is not stored again when it comes back
		} else if (submit.getDoubleId() != null) {
			params.put("taskid", String.valueOf(submit.getDoubleId()));
			new DoubleDB(this).removeDoubleTask(String.valueOf(submit.getDoubleId()), String.valueOf(submit.getTargetid()));
			DoubleTaskManager done = new DoubleTaskManager();
			done.setMenuId(submit.getTargetid());
			done.setDataId(submit.getDoubleId());
			DoubleTaskManagerDB managerDB = new DoubleTaskManagerDB(this);
			managerDB.controlDoubleTaskManagerNum();
			managerDB.insert(done);
		}

		// a visit counts for its store: the list shows it done once the cycle's visits are made
		if (submit.getMenuType() != null && submit.getMenuType() == Menu.TYPE_VISIT) {
			VisitStoreDB storeDB = new VisitStoreDB(this);
			VisitStore store = storeDB.findVisitStore(zero(submit.getStoreId()), zero(submit.getWayId()),
					zero(submit.getPlanId()));
			if (store != null) {
				store.setSubmitNum(store.getSubmitNum() + 1);
				store.setSubmitDate(DateUtil.getCurDate());
				storeDB.updateVisitStoreById(store);
			}
		}

		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle(((TextView) findViewById(R.id.tv_titleName)).getText().toString());
		vo.setContent(submit.getStoreName() != null ? submit.getStoreName() : DateUtil.getCurDateTime());
		vo.setMethodType(1);
		vo.setUrl(UrlInfo.getUrlSubmit(this));
		vo.setParams(params);
		// the photos of the photo controls go with it
		for (SubmitItem item : items) {
			if (isPhoto(item)
					&& new java.io.File(com.privaria.beauty.utility.Constants.SDCARD_PATH + item.getParamValue()).exists()) {
				vo.addFiles(item.getParamName(), com.privaria.beauty.utility.Constants.SDCARD_PATH + item.getParamValue());
			}
			// a table's photos go under the names its rows hold
			if (item.getType() == 5) {
				for (java.util.HashMap<String, String> row : new com.privaria.beauty.parser.TableParse().parseJason(item.getParamValue())) {
					for (String cell : row.values()) {
						if (cell != null && cell.startsWith("photo/")
								&& new java.io.File(com.privaria.beauty.utility.Constants.SDCARD_PATH + cell).exists()) {
							vo.addFiles(cell, com.privaria.beauty.utility.Constants.SDCARD_PATH + cell);
						}
					}
				}
			}
		}
		new CoreHttpHelper().performJustSubmit(this, vo);
		ToastOrder.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	private static int zero(Integer value) {
		return value == null ? 0 : value;
	}
}
