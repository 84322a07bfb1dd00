/*
 * Reuses every FuncDB query against the visit-form control table by overriding the table name.
 */
package com.privaria.beauty.database;

import android.content.Context;

/**
 * 拜访表单的控件 (table VISIT_FUNC).
 */
public class VisitFuncDB extends FuncDB {

	private DatabaseHelper openHelper;

	public VisitFuncDB(Context context) {
		super(context);
		this.openHelper = DatabaseHelper.getInstance(context);
	}

	@Override
	protected String table() {
		return openHelper.VISIT_FUNC_TABLE;
	}
}
