/*
 * Adapts a store-expansion form and fills its coordinates from a device location. getFuncs swaps
 * the longitude and latitude entries for one synthetic location entry and records which funcs hold
 * longitude, latitude and address; this must run before a location is saved. initLocation starts
 * locating, and the confirmLocation callback saves the values. Saving writes each value as a
 * submit item of the activity's current unsubmitted submit, creating that submit row when none
 * exists yet. The context must be an AbsFuncActivity.
 */
package com.privaria.beauty.func;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.comp.location.LocationControlListener;
import com.privaria.beauty.comp.location.LocationForStoreExpand;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.dialog.MyProgressDialog;

import java.util.List;

public class StoreExpandUtil implements LocationControlListener {

	/**
	 * Func id given to the synthetic location entry that getFuncs inserts.
	 */
	public static final int STORE_EXPAND_LOCATION_ID = -1234;
	private Context context;
	private AbsFuncActivity absFuncActivity;
	// 经度func
	public Func lonFunc;
	// 纬度func
	public Func latFunc;
	// 地址func
	public Func adressFunc;
	// 定位基本数据结构func
	public Func locationFunc;

	public StoreExpandUtil(Context context) {
		this.context = context;
		this.absFuncActivity = (AbsFuncActivity) context;
	}

	/**
	 * Only lists with more than four entries are changed; otherwise the fields stay null. Example:
	 * [a,b,c,d,e,f] sets lon=d, lat=e, address=c, becomes [a,b,c,f] after removal, then
	 * [a,b,loc,c,f].
	 */
	public List<Func> getFuncs(List<Func> funcList) {
		if (funcList != null && funcList.size() > 4) {
			lonFunc = funcList.get(3);
			latFunc = funcList.get(4);
			adressFunc = funcList.get(2);
			funcList.remove(lonFunc);
			funcList.remove(latFunc);
			locationFunc = new Func();
			locationFunc.setName("定位");
			locationFunc.setType(2);
			locationFunc.setFuncId(STORE_EXPAND_LOCATION_ID);
			funcList.add(2, locationFunc);
		}
		return funcList;
	}

	/**
	 * The progress dialog is handed to the locator rather than shown here. areaSearchLocation has
	 * an empty body, so only a confirmLocation result reaches save.
	 */
	public void initLocation(boolean isAreaSearchLocation) {
		dialog = new MyProgressDialog(context, R.style.CustomProgressDialog, context.getResources().getString(R.string.waitForAMoment));
		locationForStoreExpand = new LocationForStoreExpand(context, this);
		locationForStoreExpand.setLoadDialog(dialog);
		locationForStoreExpand.setAreaSearchLocation(isAreaSearchLocation);
		locationForStoreExpand.startLocation();
	}
	
	private Dialog dialog = null;
	private LocationForStoreExpand locationForStoreExpand;
	@Override
	public void confirmLocation(LocationResult locationResult) {
		save(locationResult);
	}

	@Override
	public void areaSearchLocation(LocationResult locationResult) {
		
	}
	/**
	 * 保存显示数据
	 * 
	 * @param location
	 */
	private void save(LocationResult location) {
		// 1.获取location数据
		if (location != null) {
			// 数据保存
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			String address = location.getAddress();
			// Only values above zero are written. A value of 0.0 or below leaves any stored
			// longitude or latitude item as it was.
			if (longitude > 0) {
				saveLonFunc(String.valueOf(longitude));
			}
			if (latitude > 0) {
				saveLatFunc(String.valueOf(latitude));
			}
			// The address is written only when no item for the address func exists yet, so an
			// existing address item is kept.
			if (!TextUtils.isEmpty(address) && !isHasAdressFunc()) {
				saveAdressFunc(address);
			}
			// The activity is passed the location and the synthetic location func. setShowHook
			// runs afterwards in both branches, including for a null location.
			absFuncActivity.saveLocationContent(location,locationFunc);
			
		} else {
			Toast.makeText(context, "定位数据异常", Toast.LENGTH_SHORT).show();
		}
		absFuncActivity.setShowHook();
	}

	/**
	 * 保存经度数据
	 * 
	 * @param lonVal
	 */
	private void saveLonFunc(String lonVal) {
		saveSubmitItem(lonFunc, lonVal);
	}

	/**
	 * 保存纬度数据
	 * 
	 * @param latVal
	 */
	private void saveLatFunc(String latVal) {
		saveSubmitItem(latFunc, latVal);
	}

	/**
	 * 保存地址数据
	 * 
	 * @param adressVal
	 */
	private void saveAdressFunc(String adressVal) {
		saveSubmitItem(adressFunc, adressVal);
	}

	/**
	 * Finds the current submit id by the same six keys that saveSubmitItem uses, then checks for
	 * an item named by the address func id.
	 */
	private boolean isHasAdressFunc() {
		int submitId = new SubmitDB(context).selectSubmitIdNotCheckOut(
				absFuncActivity.planId, 
				absFuncActivity.wayId,
				absFuncActivity.storeId,
				absFuncActivity.targetId,
				absFuncActivity.menuType, 0);
		SubmitItemDB submitItemDB = new SubmitItemDB(context);
		boolean hasFuncId = submitItemDB
				.findIsHaveParamName(String.valueOf(adressFunc.getFuncId()), submitId);
		return hasFuncId;
	}

	/**
	 * A submit id of 0 means no unsubmitted submit exists. If one exists, an existing item is
	 * updated and a missing item is inserted only for a non-empty value. If none exists, a
	 * non-empty value creates the submit and then its first item, while an empty value does
	 * nothing.
	 */
	private void saveSubmitItem(Func func, String val) {

		SubmitDB submitDB = new SubmitDB(context);
		SubmitItemDB submitItemDB = new SubmitItemDB(context);
		SubmitItem submitItem = new SubmitItem();
		submitItem.setTargetId("" + func.getTargetid());

		int submitId = submitDB.selectSubmitIdNotCheckOut(
				absFuncActivity.planId, 
				absFuncActivity.wayId, 
				absFuncActivity.storeId, 
				absFuncActivity.targetId,
				absFuncActivity.menuType, 0);
		if (submitId != 0) {// 已经创建submit表可以直接使用
			// parmName对应的就是funcId
			boolean hasFuncId = false;
			submitItem.setParamName(String.valueOf(func.getFuncId()));
			submitItem.setParamValue(val);
			submitItem.setSubmitId(submitId);
			submitItem.setType(func.getType());
			submitItem.setOrderId(func.getId());
			submitItem.setIsCacheFun(func.getIsCacheFun());
			hasFuncId = submitItemDB.findIsHaveParamName(
					submitItem.getParamName(), submitId);
			if (hasFuncId) {// 已经存在一条数据,直接更新就可以了
				// TextUtils.isEmpty is true for both null and "", so a null value is stored as ""
				// instead of removing the item.
				if (TextUtils.isEmpty(val)) {// 已存在的数据不删除，只是置为空
					submitItem.setParamValue("");
				}
				submitItemDB.updateSubmitItem(submitItem);
			} else {
				if (!TextUtils.isEmpty(val)) {// 这里避免最初没有插入就置为空值的操作

					submitItemDB.insertSubmitItem(submitItem);
				}
			}

		} else {// 尚未创建submit表，需要我们来创建
			if (!TextUtils.isEmpty(val)) {// 这里避免最初没有插入就置为空值的操作
				Submit submit = new Submit();
				submit.setPlanId(absFuncActivity.planId);
				submit.setState(0);
				submit.setStoreId(((AbsFuncActivity) context).storeId);
				submit.setStoreName(((AbsFuncActivity) context).storeName);
				submit.setWayName(absFuncActivity.wayName);
				submit.setWayId(absFuncActivity.wayId);
				submit.setTargetid(absFuncActivity.targetId);
				submit.setTargetType(absFuncActivity.menuType);
				submit.setMenuId(((AbsFuncActivity) context).menuId);
				submit.setMenuType(absFuncActivity.menuType);
				submit.setMenuName(absFuncActivity.menuName);
				
				submitDB.insertSubmit(submit);
				// The new submit's id is read back by the same keys, because insertSubmit's result
				// is not used here.
				int currentsubmitId = submitDB.selectSubmitIdNotCheckOut(
						absFuncActivity.planId, absFuncActivity.wayId,
						((AbsFuncActivity) context).storeId,
						absFuncActivity.targetId, 
						absFuncActivity.menuType, 0);

				submitItem.setParamName(String.valueOf(func.getFuncId()));
				submitItem.setType(func.getType());
				submitItem.setParamValue(val);
				submitItem.setSubmitId(currentsubmitId);
				submitItem.setOrderId(func.getId());
				submitItem.setIsCacheFun(func.getIsCacheFun());
				submitItemDB.insertSubmitItem(submitItem);
			}
		}
	}
}
