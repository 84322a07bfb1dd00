/*
 * Variant of CameraComp that writes photo items to the temporary submit-item table instead of the
 * permanent one, while the submit row itself still goes to SubmitDB. resultPhoto keeps the same
 * order: save first, then the location and store lookups, then settingPhoto. The lookups read the
 * temporary table first. When it has no matching item, they fall back to the first submit with
 * parent id 0 and reuse the parent class's lookups against the permanent tables.
 */
package com.privaria.beauty.comp;

import android.content.Context;

import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;

import java.util.Date;
import java.util.List;

public class CameraCompForLink extends CameraComp {
	public CameraCompForLink(Context context,Func func) {
		super(context,func);
	}
	@Override
	public void resultPhoto(String photoPath,Date date) {
		((AbsBaseActivity)context).application.isSubmitActive=true;
		int submidId = save(photoPath);
		linkLocation(submidId);
		linkStore(submidId);
		settingPhoto(photoPath,date);
	}
	/**
	 * 设置营业员信息
	 * @param submidId
	 */
	private void linkStore(int submidId) {
		if(compFunc.getIsImgStore()==1){
			SubmitItemTempDB submitItemTempDB=new SubmitItemTempDB(context);
			SubmitItem submitItem=null;
			submitItem=submitItemTempDB.findSubmitItemByNote(submidId, "store");
			if(submitItem==null){
				SubmitDB submitDB=new SubmitDB(context);
				// Falls back to the first submit whose parent id is 0 and reruns the parent's
				// store lookup on that submit's id, which reads SubmitItemDB rather than the
				// temporary table.
				List<Submit> submitList=submitDB.findSubmitByParentId(0);

				super.setStoreWater(submitList.get(0).getId());
			}else{
				setWaterStroe(getOrgStore(submitItem.getParamValue()));
			}
		}

	}
	/**
	 * 设置定位信息
	 */
	private void linkLocation(int submidId) {

		if(compFunc.getPhotoLocationType()>-1){
			SubmitItemTempDB itemTempDB = new SubmitItemTempDB(context);
			List<SubmitItem> itemList = itemTempDB.findSubmitItemBySubmitIdAndType(submidId, 2);
			if(itemList.isEmpty()){
				SubmitDB submitDB=new SubmitDB(context);
				List<Submit> submitList=submitDB.findSubmitByParentId(0);
				// Same fallback as linkStore: setLocation then checks the permanent items of that
				// root submit and, failing those, its check-in position.
				setLocation(submitList.get(0).getId());
			}else{
				SubmitItem item = itemList.get(0);
				forC(item.getParamValue());
			}
		}
	}
	@Override
	protected int save(String path) {
		int submidId = 0;
		SubmitDB submitDB = new SubmitDB(context);
		SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(activity);
		submidId= submitDB.selectSubmitIdNotCheckOut(activity.planId, activity.wayId, activity.storeId, activity.targetId,activity.menuType,0);
		if(submidId!=0){
			SubmitItem submitItem = new SubmitItem();
			submitItem.setSubmitId(submidId);
			submitItem.setParamName(String.valueOf(compFunc.getFuncId()));
			submitItem.setParamValue(path);
			submitItem.setType(compFunc.getType());
			submitItem.setIsCacheFun(compFunc.getIsCacheFun());
			// As in CameraComp, an existing item for this function id is updated, so a retake
			// replaces the path; only the table differs.
			boolean isHas= submitItemTempDB.findIsHaveParamName(submitItem.getParamName(), submidId);
			if(isHas){
				submitItemTempDB.updateSubmitItem(submitItem);
			}else{
				submitItemTempDB.insertSubmitItem(submitItem);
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
			// A new submit is created in the permanent table with state 0, and its generated id
			// keys the temporary item.
			long submitid = submitDB.insertSubmit(submit);
			submidId = Integer.valueOf(String.valueOf(submitid));
			SubmitItem submitItem = new SubmitItem();
			submitItem.setSubmitId(Integer.valueOf(String.valueOf(submitid)));
			submitItem.setParamName(String.valueOf(compFunc.getFuncId()));
			submitItem.setParamValue(path);
			submitItem.setType(compFunc.getType());
			submitItem.setIsCacheFun(compFunc.getIsCacheFun());
			submitItemTempDB.insertSubmitItem(submitItem);
		}
		return submidId;
	}
	
}
