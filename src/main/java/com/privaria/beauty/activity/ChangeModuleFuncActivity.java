package com.privaria.beauty.activity;

import android.os.Bundle;

import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;

/**
 * 修改 (also 审核, 改派): the form of a module opened on a row of its list (TableListActivity). The
 * list has stored the row as a submit being filled in (state 0, doubleId the row's taskid) with
 * its values; they move into the form's temp values, so the form shows them to be changed, and
 * the submit sends the row's taskid with the changed values.
 */
public class ChangeModuleFuncActivity extends ModuleFuncActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getIntent().getBundleExtra("bundle");
		if (savedInstanceState == null && b != null) {
			int submitId = new SubmitDB(this).selectSubmitId(b.getInt("planId", 0), b.getInt("wayId", 0),
					b.getInt("storeId", 0), b.getInt("targetId", 0), b.getInt("menuType", 0));
			if (submitId != 0) {
				SubmitItemDB itemDB = new SubmitItemDB(this);
				SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
				for (SubmitItem item : itemDB.findSubmitItemBySubmitId(submitId)) {
					if (tempDB.findIsHaveParamName(item.getParamName(), submitId)) {
						tempDB.updateSubmitItem(item);
					} else {
						tempDB.insertSubmitItem(item);
					}
				}
				itemDB.deleteSubmitItemBySubmitId(submitId);
			}
		}
		super.onCreate(savedInstanceState);
	}
}
