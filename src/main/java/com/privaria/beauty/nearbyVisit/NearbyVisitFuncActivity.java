package com.privaria.beauty.nearbyVisit;

import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Menu;

/**
 * 周边拜访: the form of the nearby menu (targetId) filled in at a store (storeId, storeName), or
 * a copy of an earlier one; submitted as the module forms are, under menu type 7.
 */
public class NearbyVisitFuncActivity extends ModuleFuncActivity {

	{
		menuType = Menu.TYPE_NEARBY;
	}
}
