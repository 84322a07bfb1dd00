package com.privaria.beauty.comp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.comp.spinner.SingleSpinnerComp;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.visit.VisitFuncActivity;

import java.util.HashMap;

/**
 * 控件对话框: the dialog in which one control of a form is filled in. It holds the control made
 * for the func's type, with the keys of the form's submit; save() keeps the control's value for the
 * form (AbsFuncActivity.saveFuncValue), shows it in the form's row and closes the dialog.
 * replenish holds the values a list row or query gives the controls (func id → value).
 */
public class CompDialog {

	/** 日期 */
	public static final int TYPE_DATE = 11;
	/** 数值 (a query's number range) */
	public static final int TYPE_NUMBER = 3;
	/** 单选下拉框: a choice among the rows of the func's dictionary */
	public static final int TYPE_SINGLE_SELECT = 6;
	public static final int TYPE_SINGLE_SELECT_2 = 7;

	public Dialog dialog;
	public Bundle replenish = new Bundle();
	public int type;
	public Integer planId;
	public Integer wayId;
	public Integer storeId;
	public Integer targetid;
	public Integer targetType;

	private final AbsFuncActivity activity;
	private final Context context;
	private final Func func;
	private final TextView shown;
	private final HashMap<String, String> orgMap = new HashMap<String, String>();
	private Component comp;

	public CompDialog(AbsFuncActivity activity, Func func, TextView shown) {
		this.activity = activity;
		this.context = activity;
		this.func = func;
		this.shown = shown;
		this.type = func.getType();
		planId = activity.planId;
		wayId = activity.wayId;
		storeId = activity.storeId;
		targetid = activity.targetId;
		targetType = activity.menuType;
	}

	/**
	 * A condition of a query screen: a date (11) or number (3) condition is a range ("from~@@to"),
	 * filled in from replenish (the conditions kept, func id → value) and shown in shown.
	 */
	public CompDialog(Context context, Func func, TextView shown, Bundle replenish) {
		this.activity = null;
		this.context = context;
		this.func = func;
		this.shown = shown;
		this.type = func.getType();
		this.replenish = replenish;
	}

	/**
	 * 修改 of a table control's earlier rows (TableHistoryActivity): replenish is its bundle, with
	 * "isTableHistory" and the menu type ("targetType") of the submit that now holds those rows.
	 */
	public CompDialog(Activity activity, Func func, Bundle replenish) {
		this(activity, func, null, replenish);
	}

	/** The table control reopened with the chosen history rows: its visit form, on their submit. */
	public void getObject() {
		if (replenish.getBoolean("isTableHistory")) {
			replenish.putInt("menuType", replenish.getInt("targetType"));
			context.startActivity(new Intent(context, VisitFuncActivity.class).putExtra("bundle", replenish));
		}
	}

	/** Whether a condition of this func's type is a range filled in through the dialog. */
	public static boolean hasRangeComp(Func func) {
		return func.getType() == TYPE_DATE || func.getType() == TYPE_NUMBER;
	}

	/** Whether a control of this func's type is filled in through the dialog. */
	public static boolean hasComp(Func func) {
		return func.getType() == TYPE_DATE || func.getType() == TYPE_SINGLE_SELECT
				|| func.getType() == TYPE_SINGLE_SELECT_2;
	}

	/** The org levels chosen so far (level → id), which an org control narrows its rows by. */
	public HashMap<String, String> getOrgMap() {
		return orgMap;
	}

	public Component getComp() {
		return comp;
	}

	/** Opens the dialog with the control, showing value (what the form holds) in it. */
	public void show(String value) {
		if (activity == null && func.getType() == TYPE_DATE) {
			comp = new DatePickerRangeComp(context, func, this);
		} else if (activity == null) {
			EditRangeComp range = new EditRangeComp(context, func);
			range.setReplenishBundle(replenish);
			comp = range;
		} else if (func.getType() == TYPE_DATE) {
			DateInTableComp date = new DateInTableComp(activity, func);
			date.setValue(value);
			comp = date;
		} else {
			// the form keeps its values in the temp table, where the control reads its choice
			SingleSpinnerComp select = new SingleSpinnerComp(activity, func, null, null, this, null);
			select.isLink = true;
			select.setInitData();
			comp = select;
		}
		comp.planId = planId;
		comp.wayId = wayId;
		comp.storeId = storeId;
		comp.targetid = targetid;
		comp.targetType = targetType;
		View view = comp.getObject();
		dialog = new AlertDialog.Builder(context).setTitle(func.getName()).setView(view)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		dialog.show();
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Keeps the control's value for the form and closes. */
	public void save() {
		String value = comp.value == null ? "" : comp.value;
		if (activity != null) {
			activity.saveFuncValue(func, value, TextUtils.isEmpty(value) ? null : comp.dataName);
		}
		shown.setText(TextUtils.isEmpty(comp.dataName) || TextUtils.isEmpty(value) ? value : comp.dataName);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
