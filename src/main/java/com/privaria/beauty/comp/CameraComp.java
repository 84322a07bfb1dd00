/*
 * Stores a taken photo in the local submit tables, then prepares the watermark store name and the
 * location shown with it. resultPhoto drives the flow: it marks the application as having an
 * active submit and calls save to attach the photo path to an open submit, creating one if needed.
 * It then uses the returned submit id to look up the store and the location, and finally hands the
 * photo to settingPhoto. save must run first because both lookups query by its submit id. forC and
 * forV parse the two '$'-separated location formats used by submit items and by submit check-ins.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.func.AbsFuncActivity;

import java.util.Date;
import java.util.List;

public class CameraComp extends AbsCameraComp{
	/**
	 * Set only when the context is an AbsFuncActivity; save reads the plan, way, store, target and
	 * menu ids from it.
	 */
	protected AbsFuncActivity activity;
	
	public CameraComp(Context context,Func func) {
		super(context,func);
		if(context instanceof AbsFuncActivity){
			this.activity =(AbsFuncActivity) context;
		}
	}
	//创建数据
	@Override
	public void resultPhoto(String photoPath,Date date) {
		((AbsBaseActivity)context).application.isSubmitActive =true;
		int submidId = save(photoPath);
		setStoreWater(submidId);
		setLocation(submidId);
		settingPhoto(photoPath,date);
	}
	/**
	 * 设置定位信息
	 */
	public void setLocation(int submidId) {
		// A negative photo location type turns location off. A type-2 submit item takes precedence
		// over the submit's own check-in position, and the two store their fields in different
		// orders, hence forC versus forV.
		if(compFunc.getPhotoLocationType()>-1){
			SubmitItemDB itemDB = new SubmitItemDB(context);
			List<SubmitItem> itemList = itemDB.findSubmitItemBySubmitIdAndType(submidId, 2);
			if(itemList.isEmpty()){
				SubmitDB db = new SubmitDB(context);
				Submit submit = db.findSubmitById(submidId);
				if(submit!=null){
					forV(submit.getCheckinGis());
				}
			}else{
				SubmitItem item = itemList.get(0);
				forC(item.getParamValue());
			}
		}
	}
	/**
	 * 设置水印信息
	 */
	public void setStoreWater(int submitId){
		if(compFunc.getIsImgStore()==1){
			SubmitItemDB submitItemDB=new SubmitItemDB(context);
			SubmitItem submitItem=null;
			submitItem=submitItemDB.findSubmitItemByNote(submitId, "store");
			if(submitItem==null){
				SubmitDB submitDB=new SubmitDB(context);
				Submit submit=submitDB.findSubmitById(submitId);
				if(submit!=null){
					setWaterStroe(submit.getStoreName());
				}

			}else{
				// The store item holds a store id, which getOrgStore turns into readable store
				// names.
				setWaterStroe(getOrgStore(submitItem.getParamValue()));
			}
		}
	}
	public String getOrgStore(String paramValue){
		OrgStoreDB orgStoreDB=new OrgStoreDB(context);
		List<OrgStore> orgList=orgStoreDB.findOrgListByStoreId(paramValue);
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<orgList.size();i++){
			OrgStore orgStore=orgList.get(i);
			buffer.append(",").append(orgStore.getStoreName());
		}
		// Each name is prefixed with a comma, so the first character is dropped: stores A and B
		// give ',A,B', then 'A,B'. With no matching store the raw id is returned.
		return buffer.length()>0?buffer.substring(1).toString():paramValue;
	}
	@Override
	public View getObject() {
		return null;
	}
	@Override
	public void setIsEnable(boolean isEnable) {

	}

	protected void forC(String paramValue) {
		if(!TextUtils.isEmpty(paramValue)){
			String[]str = paramValue.split("\\$");
			if(str.length>=3){
			    // The item layout is address$longitude$latitude, so 'X$120.5$30.2' gives latitude
			    // 30.2, longitude 120.5 and address 'X'.
			    setLocationResult(Double.valueOf(str[2]), Double.valueOf(str[1]), str[0]);
			  }
		}
	}
	protected void forV(String paramValue){
		if(!TextUtils.isEmpty(paramValue)){
			String[]str = paramValue.split("\\$");
			if(str.length>=3){
				// The check-in layout is longitude$latitude$address, the reverse order of forC.
				setLocationResult(Double.valueOf(str[1]), Double.valueOf(str[0]), str[2]);
			}
		}
	}
	private void setLocationResult(double latitude, double longitude, String address) {
		LocationResult result = new LocationResult();
		result.setAddress(address);
		result.setLongitude(longitude);
		result.setLatitude(latitude);
		setLocationResult(result);
	}
	
	protected int save(String path) {
		int submidId = 0;
		SubmitDB submitDB = new SubmitDB(context);
		SubmitItemDB submitItemDB = new SubmitItemDB(context);
		submidId= submitDB.selectSubmitIdNotCheckOut(activity.planId, activity.wayId, activity.storeId, activity.targetId, activity.menuType,0);
		
		if(submidId!=0){
			SubmitItem submitItem = new SubmitItem();
			submitItem.setSubmitId(submidId);
			submitItem.setParamName(String.valueOf(compFunc.getFuncId()));
			submitItem.setParamValue(path);
			submitItem.setType(compFunc.getType());
			submitItem.setIsCacheFun(compFunc.getIsCacheFun());
			// There is one item per function id per submit, so retaking a photo overwrites the
			// stored path instead of adding a row.
			boolean isHas= submitItemDB.findIsHaveParamName(submitItem.getParamName(),submidId);
			if(isHas){
				submitItemDB.updateSubmitItem(submitItem);
			}else{
				submitItemDB.insertSubmitItem(submitItem);
			}
		}else{
			Submit submit = new Submit();
			submit.setPlanId(activity.planId);
			submit.setState(0);
			submit.setStoreId(activity.storeId);
			submit.setWayId(activity.wayId);
			submit.setTargetid(activity.targetId);
			submit.setTargetType(activity.menuType);
			if(activity.modType!=0){
				submit.setModType(activity.modType);
			}

			submit.setMenuId(menuId);
			submit.setMenuType(menuType);
			submit.setMenuName(menuName);
			
			long submitid = submitDB.insertSubmit(submit);
			submidId = Integer.valueOf(String.valueOf(submitid));
			SubmitItem submitItem = new SubmitItem();
			submitItem.setSubmitId(Integer.valueOf(String.valueOf(submitid)));
			submitItem.setParamName(String.valueOf(compFunc.getFuncId()));
			submitItem.setParamValue(path);
			submitItem.setType(compFunc.getType());
			submitItem.setIsCacheFun(compFunc.getIsCacheFun());
			submitItemDB.insertSubmitItem(submitItem);
		}
		return submidId;
	}
}
