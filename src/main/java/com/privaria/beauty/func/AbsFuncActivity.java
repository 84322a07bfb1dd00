package com.privaria.beauty.func;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.SqlBigDataActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.comp.CompDialog;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;

import java.util.List;

/**
 * 表单: the form engine of the module screens. It lays out the controls (funcs) that
 * getFuncList() gives, one row each, and keeps what is entered in the temp table
 * (SUBMITITEM_TEMP) under the submit being filled in (state 0) for this plan, way, store, form
 * (targetId) and menu type, so a form left and reopened shows its values again. The submit bar
 * (submitDataLayout) calls showPreview(); back calls onClickBackBtn().
 *
 * The starting intent carries a "bundle" extra with planId, wayId, storeId, storeName, wayName,
 * targetId, menuId, menuType, menuName, taskId and modType; a subclass may set bundle itself
 * before calling onCreate.
 */
public abstract class AbsFuncActivity extends AbsBaseActivity {

	/** Controls of this type are hidden: they take no input. */
	public static final int TYPE_HIDDEN = 14;
	/** 大数据: a row chosen from what a query at the server gives (SqlBigDataActivity) */
	public static final int TYPE_SQL_BIG_DATA = 35;
	private final java.util.Map<Func, TextView> bigDataRows = new java.util.LinkedHashMap<Func, TextView>();

	protected Bundle bundle;
	public int planId;
	public int wayId;
	public int storeId;
	public String storeName;
	public String wayName;
	public int targetId;
	public int menuId;
	public int menuType;
	public String menuName;
	public int modType;
	protected int taskId;
	public boolean codeSubmitControl = true;
	public LinearLayout submitDataLayout;
	protected LinearLayout funcLayout;
	/** the dialogs DialogInFuncManager shows over the form */
	public Dialog dialog;
	public AlertDialog alDialog;
	public boolean isOnPause;
	public boolean isCanClick = true;

	/** The controls of the form, in order. */
	public abstract List<Func> getFuncList();

	/** Opens the preview of what was entered, from which it is submitted. */
	public abstract void showPreview();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (bundle == null) {
			bundle = getIntent().getBundleExtra("bundle");
		}
		if (savedInstanceState != null && savedInstanceState.getBundle("bundle") != null) {
			bundle = savedInstanceState.getBundle("bundle");
		}
		if (bundle == null) {
			bundle = new Bundle();
		}
		planId = bundle.getInt("planId", 0);
		wayId = bundle.getInt("wayId", 0);
		storeId = bundle.getInt("storeId", 0);
		storeName = bundle.getString("storeName");
		wayName = bundle.getString("wayName");
		targetId = bundle.getInt("targetId", targetId);
		menuId = bundle.getInt("menuId", 0);
		menuType = bundle.getInt("menuType", menuType);
		menuName = bundle.getString("menuName");
		taskId = bundle.getInt("taskId", taskId);
		modType = bundle.getInt("modType", modType);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.func_activity);
		funcLayout = (LinearLayout) findViewById(R.id.ll_func_layout);
		submitDataLayout = (LinearLayout) findViewById(R.id.submit_data_layout);
		submitDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview();
			}
		});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_titleName);
		title.setText(storeName != null ? storeName : menuName);
		initFuncLayout();
	}

	private void initFuncLayout() {
		List<Func> list = getFuncList();
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		for (final Func func : list) {
			if (func.getType() == TYPE_HIDDEN) {
				continue;
			}
			View row = View.inflate(this, R.layout.func_item, null);
			((TextView) row.findViewById(R.id.tv_func_name)).setText(func.getName());
			EditText edit = (EditText) row.findViewById(R.id.et_func_value);
			edit.setTag(func);
			if (func.getDataType() != null && func.getDataType() == 2) {
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			if (submitId != 0) {
				SubmitItem saved = tempDB.findSubmitItemBySubmitIdAndFuncId(submitId, func.getFuncId());
				if (saved != null) {
					edit.setText(saved.getParamValue());
				}
			}
			// a big-data control is chosen on its own screen, which keeps the row's key and text
			// (note) in the temp table, as for a link form; onResume shows the text
			if (func.getType() == TYPE_SQL_BIG_DATA) {
				edit.setFocusable(false);
				bigDataRows.put(func, edit);
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle(bundle);
						data.putInt("targetId", targetId);
						data.putInt("menuType", menuType);
						data.putString("funcId", String.valueOf(func.getFuncId()));
						data.putBoolean("isLink", true);
						startActivity(new android.content.Intent(AbsFuncActivity.this, SqlBigDataActivity.class)
								.putExtra("bundle", data));
					}
				});
				funcLayout.addView(row);
				continue;
			}
			// a control of its own (date, ...) is filled in through its dialog, which keeps its value
			if (CompDialog.hasComp(func)) {
				edit.setFocusable(false);
				final EditText shown = edit;
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new CompDialog(AbsFuncActivity.this, func, shown).show(shown.getText().toString());
					}
				});
				funcLayout.addView(row);
				continue;
			}
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					saveFuncValue(func, s.toString());
				}
			});
			funcLayout.addView(row);
		}
	}

	/** Keeps the value of one control in the temp table of the current submit. */
	public void saveFuncValue(Func func, String value) {
		int submitId = submitId();
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		SubmitItem item = new SubmitItem();
		item.setSubmitId(submitId);
		item.setParamName(String.valueOf(func.getFuncId()));
		item.setParamValue(value);
		item.setType(func.getType());
		if (tempDB.findIsHaveParamName(item.getParamName(), submitId)) {
			tempDB.updateSubmitItem(item);
		} else {
			tempDB.insertSubmitItem(item);
		}
	}

	/** The submit being filled in (state 0) for this form; made if there is none yet. */
	protected int submitId() {
		SubmitDB submitDB = new SubmitDB(this);
		int submitId = submitDB.selectSubmitId(planId, wayId, storeId, targetId, menuType);
		if (submitId == 0) {
			Submit submit = new Submit();
			submit.setPlanId(planId);
			submit.setWayId(wayId);
			submit.setWayName(wayName);
			submit.setStoreId(storeId);
			submit.setStoreName(storeName);
			submit.setTargetid(targetId);
			submit.setTargetType(menuType);
			if (modType != 0) {
				submit.setModType(modType);
			}
			submit.setMenuId(menuId);
			submit.setMenuType(menuType);
			submit.setMenuName(menuName);
			// menu type 5: the form executes double task taskId
			if (menuType == 5 && taskId != 0) {
				submit.setDoubleId(taskId);
			}
			submit.setState(0);
			submitId = (int) submitDB.insertSubmit(submit);
		}
		return submitId;
	}

	/**
	 * Back: with values entered and not submitted, asks first (DialogInFuncManager.backDialog),
	 * whose confirmation drops them; an empty form just closes.
	 */
	private void back() {
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		boolean entered = false;
		if (submitId != 0) {
			for (SubmitItem item : new SubmitItemTempDB(this).findSubmitItemBySubmitId(submitId)) {
				entered |= !android.text.TextUtils.isEmpty(item.getParamValue());
			}
		}
		if (entered) {
			new DialogInFuncManager(this).backDialog(false);
		} else {
			onClickBackBtn();
		}
	}

	/** Leaves the form; the submit being filled in is dropped if nothing was entered. */
	protected void onClickBackBtn() {
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		if (submitId != 0 && new SubmitItemTempDB(this).findSubmitItemBySubmitId(submitId).isEmpty()) {
			new SubmitDB(this).deleteSubmitById(submitId);
		}
		finish();
	}

	/** Drops the unsubmitted values of this form (targetId). */
	public void cleanCurrentNoSubmit(int targetId) {
		clean(new SubmitDB(this).findSubmitIdList(0, targetId));
	}

	/** Drops the unsubmitted values of every form. */
	public void cleanAllNoSubmit() {
		clean(new SubmitDB(this).findSubmitIdList(0, null));
	}

	private void clean(List<Integer> submitIds) {
		SubmitDB submitDB = new SubmitDB(this);
		SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
		for (int id : submitIds) {
			tempDB.deleteTempSubmitItem(id);
			submitDB.deleteSubmitById(id);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		isOnPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
		int submitId = new SubmitDB(this).selectSubmitId(planId, wayId, storeId, targetId, menuType);
		for (java.util.Map.Entry<Func, TextView> row : bigDataRows.entrySet()) {
			SubmitItem item = new SubmitItemTempDB(this).findSubmitItemBySubmitIdAndFuncId(submitId, row.getKey().getFuncId());
			row.getValue().setText(item == null ? "" : item.getNote() != null ? item.getNote() : item.getParamValue());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle("bundle", bundle);
		super.onSaveInstanceState(outState);
	}
}
