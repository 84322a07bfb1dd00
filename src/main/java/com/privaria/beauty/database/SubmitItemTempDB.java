package com.privaria.beauty.database;

import android.content.Context;

/**
 * 上报值临时表 (table SUBMITITEM_TEMP): the values of a form while it is being filled in; they move
 * to SUBMIT_ITEM when the form is submitted, and are dropped when it is left unsaved.
 */
public class SubmitItemTempDB extends SubmitItemDB {

	public SubmitItemTempDB(Context context) {
		super(context);
	}

	@Override
	protected String table() {
		return openHelper.SUBMITITEM_TEMP;
	}

	public void deleteTempSubmitItem(int submitId) {
		deleteSubmitItemBySubmitId(submitId);
	}
}
