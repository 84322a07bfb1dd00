package com.privaria.beauty.visit;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.comp.location.LocationControlListener;
import com.privaria.beauty.comp.location.LocationForCheckOut;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.dialog.MyProgressDialog;

import java.util.List;

/**
 * 拜访表单: the form filled in at a store of a visit way (menu type 2); its controls are those of
 * the store's visit form in VISIT_FUNC. Submitting it counts a visit of the store. At a store that
 * asks for a check-out (isCheckout 1) the visit ends with a located check-out (签退,
 * LocationForCheckOut, within the store's distance when isCheck): the confirmed place
 * ("longitude$latitude$address") goes with the form as checkoutGis.
 */
public class VisitFuncActivity extends ModuleFuncActivity implements LocationControlListener {

	@Override
	public List<Func> getFuncList() {
		return new VisitFuncDB(this).findFuncListByTargetid(targetId);
	}

	@Override
	public void showPreview() {
		if (bundle.getInt("isCheckout", 0) != 1) {
			super.showPreview();
			return;
		}
		LocationForCheckOut checkOut = new LocationForCheckOut(this, this);
		checkOut.setBundle(bundle);
		checkOut.setLoadDialog(new MyProgressDialog(this, R.style.CustomProgressDialog,
				getResources().getString(R.string.waitForAMoment)));
		checkOut.startLocation();
	}

	@Override
	public void confirmLocation(LocationResult locationResult) {
		bundle.putString("checkoutGis", locationResult.getLongitude() + "$" + locationResult.getLatitude() + "$"
				+ (locationResult.getAddress() == null ? "" : locationResult.getAddress()));
		super.showPreview();
	}

	@Override
	public void areaSearchLocation(LocationResult locationData) {
	}
}
