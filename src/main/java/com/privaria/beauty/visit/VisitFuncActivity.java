package com.privaria.beauty.visit;

import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.VisitFuncDB;

import java.util.List;

/**
 * 拜访表单: the form filled in at a store of a visit way (menu type 2); its controls are those of
 * the store's visit form in VISIT_FUNC. Submitting it counts a visit of the store.
 */
public class VisitFuncActivity extends ModuleFuncActivity {

	@Override
	public List<Func> getFuncList() {
		return new VisitFuncDB(this).findFuncListByTargetid(targetId);
	}
}
