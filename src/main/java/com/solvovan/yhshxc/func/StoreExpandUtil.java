/*
 * Handles the location entry on store-expansion forms. getFuncs folds the longitude and latitude
 * funcs into one synthetic location func and keeps references to them. initLocation starts
 * LocationForStoreExpand with this object as listener. A confirmed location is written as submit
 * items under the activity's open submit, then handed back to the activity. getFuncs must have
 * found more than four funcs before a location is confirmed, because save uses the funcs it sets.
 */
package com.solvovan.yhshxc.func;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.bo.Func;
import com.solvovan.yhshxc.bo.LocationResult;
import com.solvovan.yhshxc.bo.Submit;
import com.solvovan.yhshxc.bo.SubmitItem;
import com.privaria.beauty.comp.location.LocationControlListener;
import com.solvovan.yhshxc.comp.location.LocationForStoreExpand;
import com.solvovan.yhshxc.database.SubmitDB;
import com.solvovan.yhshxc.database.SubmitItemDB;
import com.privaria.beauty.dialog.MyProgressDialog;

import java.util.List;

/**
 * @ClassName: StoreExpandUtil
 * @Description:  扩展终端管理中的 位置
 * 
 */
public class StoreExpandUtil implements LocationControlListener{
	
	/**
	 * Func id of the synthetic location entry, which marks it apart from database funcs.
	 */
	public static final int STORE_EXPAND_LOCATION_ID = -1234;
	
	public Func locationFunc;
	public Func lonFunc;
	public Func latFunc;
	public Func adressFunc;
	private Dialog dialog = null;
	public Context context;
	private LocationForStoreExpand locationForStoreExpand;
	private AbsFuncActivity absFuncActivity;

	public StoreExpandUtil(Context context){
		this.context = context;
		absFuncActivity = (AbsFuncActivity) context;
	}
	
	
	public List<Func> getFuncs(List<Func> funcs){
		 // Positions are fixed: index 2 is the address, 3 is longitude, 4 is latitude. Example:
		 // [a,b,addr,lon,lat,x] becomes [a,b,loc,addr,x]. With four or fewer entries the list is
		 // returned unchanged and the func fields stay null.
		 if(funcs!=null && funcs.size()>4) {
	            lonFunc = funcs.get(3);
	            latFunc = funcs.get(4);
	            adressFunc = funcs.get(2);
	            funcs.remove(lonFunc);
	            funcs.remove(latFunc);
	            locationFunc = new Func();
	            locationFunc.setName(context.getResources().getString(R.string.location_title));
	            locationFunc.setType(2);
	            locationFunc.setFuncId(STORE_EXPAND_LOCATION_ID);
	            funcs.add(2, locationFunc);   //放到第三项
	        }
		 return funcs;
	}
	
	//开启定位
	 public void initLocation(boolean isAreaSearchLocation) {
	     // The progress dialog is handed to the locator, which shows it while the lookup runs.
	     dialog = new MyProgressDialog(context, R.style.CustomProgressDialog,  context.getResources().getString(R.string.waitForAMoment));             
	        locationForStoreExpand = new LocationForStoreExpand(context, this);
	        locationForStoreExpand.setLoadDialog(dialog);
	        locationForStoreExpand.setAreaSearchLocation(isAreaSearchLocation);
	        locationForStoreExpand.startLocation();
	    }


	@Override
	public void confirmLocation(LocationResult locationResult) {
		save(locationResult);
	}


	@Override
	public void areaSearchLocation(LocationResult locationResult) {
		
	}
	
	 private void save(LocationResult lc) {
	        if(lc!=null) {
	        	double lonValue = lc.getLongitude();
	        	double latValue = lc.getLatitude();
	        	String adress = lc.getAddress();
	        	// Only values above zero are written. A zero or negative coordinate leaves any
	        	// stored value untouched.
	        	if(lonValue>0){
	        		saveLonFunc(String.valueOf(lonValue));
	        	}
	        	
	        	if(latValue>0){
	        		saveLatFunc(String.valueOf(latValue));
	        	}
	        	
	        	// The address is written only when no address item exists yet in the open submit,
	        	// so an address already saved is not overwritten.
	        	if(!TextUtils.isEmpty(adress) && !isHasAdressFunc()){
	        		saveAdressFunc(adress);
	        	}
	        	
	        	// The activity records the location on the synthetic func even when some values
	        	// above were skipped.
	        	absFuncActivity.saveLocationContent(lc, locationFunc);
	        }  else {
	        	  Toast.makeText(context, context.getResources().getString(R.string.locations_exception), Toast.LENGTH_SHORT).show();
	        }
	        
	        // Runs for both a saved location and a null result.
	        absFuncActivity.setShowHook();
	    }
	 
	private void saveLonFunc(String lon){
		  saveSubmitItem(lonFunc, lon);
	}
	
	private void saveLatFunc(String lat){
		saveSubmitItem(latFunc, lat);
	}
	
	private void saveAdressFunc(String adress){
		saveSubmitItem(adressFunc, adress);
	}
	
	private boolean isHasAdressFunc(){
		// Uses the same lookup as saveSubmitItem, for the open submit with state 0.
		int submitId = new SubmitDB(context).selectSubmitIdNotCheckOut(absFuncActivity.planId, absFuncActivity.wayId, ((AbsFuncActivity) absFuncActivity).storeId, absFuncActivity.targetId, absFuncActivity.menuType,0);
		boolean isHas = new SubmitItemDB(context).findIsHaveParamName(String.valueOf(adressFunc.getFuncId()), submitId);
		return isHas;
	}
	
	/**
	 * Inserts or updates one submit item for func under the activity's open submit, and creates
	 * that submit first when none exists.
	 */
	private void saveSubmitItem(Func func, String value){
		SubmitDB submitDB = new SubmitDB(context);
		SubmitItemDB submitItemDB = new  SubmitItemDB(context);
		SubmitItem submitItem = new SubmitItem();
		//获取子集对应的targetId
		submitItem.setTargetId(func.getTargetid()+"");
		//判断该用户该菜单是否拥有已缓存的数据
		int submitId = submitDB.selectSubmitIdNotCheckOut(absFuncActivity.planId, absFuncActivity.wayId, ((AbsFuncActivity) absFuncActivity).storeId, absFuncActivity.targetId, absFuncActivity.menuType,0);
		//有缓存
		if (submitId != 0) {
				submitItem.setParamName(func.getFuncId()+"");
				submitItem.setParamValue(value);
				submitItem.setSubmitId(submitId);
				submitItem.setType(func.getType());
				submitItem.setOrderId(func.getId());
				submitItem.setIsCacheFun(func.getIsCacheFun());
				
				// An existing item is updated, with an empty value stored as "". A missing item is
				// inserted only when value is non-empty.
				boolean isHas = submitItemDB.findIsHaveParamName(submitItem.getParamName(), submitId);
				if(isHas){
					if(TextUtils.isEmpty(value)){
						submitItem.setParamValue("");
					}
					submitItemDB.updateSubmitItem(submitItem, false);
				}else{
					if(!TextUtils.isEmpty(value))
						submitItemDB.insertSubmitItem(submitItem, false);
					
				}
			
		} else {
			//无缓存,插入新的缓存
			if(!TextUtils.isEmpty(value)){
				// No open submit yet: one is created from the activity's plan, way, store, target
				// and menu fields with state 0. Its id is then read back through the same lookup
				// before the item is inserted.
				Submit submit = new Submit();
				submit.setPlanId(absFuncActivity.planId);
				submit.setState(0);
				submit.setStoreId(((AbsFuncActivity) absFuncActivity).storeId);
				submit.setStoreName(((AbsFuncActivity) absFuncActivity).storeName);
				submit.setWayName(absFuncActivity.wayName);
				submit.setWayId(absFuncActivity.wayId);
				submit.setTargetid(absFuncActivity.targetId); // 业务ID
				submit.setTargetType(absFuncActivity.menuType);
				submit.setMenuId(((AbsFuncActivity) absFuncActivity).menuId);
				submit.setMenuType(absFuncActivity.menuType);
				submit.setMenuName(absFuncActivity.menuName);
				submitDB.insertSubmit(submit);
				int currentsubmitId = submitDB.selectSubmitIdNotCheckOut(absFuncActivity.planId, absFuncActivity.wayId, ((AbsFuncActivity) absFuncActivity).storeId, absFuncActivity.targetId, absFuncActivity.menuType,0);
				submitItem.setParamName(func.getFuncId()+"");
				submitItem.setType(func.getType());
				submitItem.setParamValue(value);
				submitItem.setSubmitId(currentsubmitId);
				submitItem.setOrderId(func.getId());
				submitItem.setIsCacheFun(func.getIsCacheFun());
				submitItemDB.insertSubmitItem(submitItem, false);
			}
			
		}
	}
	
}
