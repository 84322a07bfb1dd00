/*
 * Turns JSON arrays from a server response into work plan, plan template and assessment objects,
 * and copies each parsed item into a local table. The constructor builds one DB helper per table.
 * Each parse method follows the same order: clear that helper's table, then for every array
 * element build an object, add it to the returned list and insert it. Because the table is cleared
 * before the array is read, a null or empty array leaves the table empty and returns an empty
 * list. A field is copied only when PublicUtils.isValid accepts its key; otherwise the object
 * keeps its default.
 */
package com.privaria.beauty.workplan;

import android.content.Context;

import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.workplan.bo.Assess;
import com.privaria.beauty.workplan.bo.PlanData;
import com.privaria.beauty.workplan.bo.WorkPlanModle;
import com.privaria.beauty.workplan.db.AssessDB;
import com.privaria.beauty.workplan.db.PlanDataDB;
import com.privaria.beauty.workplan.db.WorkPlanModleDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlanUtils {
	
	/**
	 * Table helpers, one per parse method; within this class each is cleared and refilled only by
	 * its own method.
	 */
	PlanDataDB dataDB;
	WorkPlanModleDB modleDB;
	AssessDB	assessDB;
    private Context context;
    
    public WorkPlanUtils(Context context){
    	this.context = context;
    	dataDB = new PlanDataDB(context);
    	modleDB = new WorkPlanModleDB(context);
    	assessDB = new AssessDB(context);
    }
    
    public List<PlanData>  parsePlanDataList(JSONArray workPlanArray) throws JSONException {
    	List<PlanData> list = new ArrayList<PlanData>();
	 	// Clearing runs before the null check, so the stored plans are replaced by this call's
	 	// result even when the array is absent.
	 	dataDB.clearPlanDataList();
	 	
    	if(null!=workPlanArray && workPlanArray.length()>0){
			for (int i = 0; i < workPlanArray.length(); i++) {
				// getJSONObject throws JSONException on a non-object element; by then the table is
				// already cleared and earlier items inserted, and the exception leaves this
				// method.
				JSONObject searchObj =  workPlanArray.getJSONObject(i);
                PlanData planData = new PlanData();
                if(PublicUtils.isValid(searchObj,"plan_id")){
                	planData.setPlanId(searchObj.getInt("plan_id"));
                }
                if(PublicUtils.isValid(searchObj,"user_name")){
                	planData.setUserName(searchObj.getString("user_name"));
                }
                if(PublicUtils.isValid(searchObj,"user_code")){
                	planData.setUserCode(searchObj.getString("user_code"));
                }
                if(PublicUtils.isValid(searchObj,"org_name")){
                	planData.setOrgName(searchObj.getString("org_name"));
                }
                if(PublicUtils.isValid(searchObj,"plan_title")){
                	planData.setPlanTitle(searchObj.getString("plan_title"));
                }
                if(PublicUtils.isValid(searchObj,"plan_date")){
                	// The JSON key plan_date is stored through setPlanData.
                	planData.setPlanData(searchObj.getString("plan_date"));
                }
                if(PublicUtils.isValid(searchObj,"start_date")){
                	planData.setStartDate(searchObj.getString("start_date"));
                }
                if(PublicUtils.isValid(searchObj,"end_date")){
                	planData.setEndDate(searchObj.getString("end_date"));
                }
                if(PublicUtils.isValid(searchObj,"plan_type")){
                	planData.setPlanType(searchObj.getString("plan_type"));
                }
                list.add(planData);
                // Insertion follows the add, so the returned list and the table hold the same
                // items in array order.
                dataDB.insertPlanData(planData);
	 		}
	  	}
    	
    	return list ;

    }
    
    public List<WorkPlanModle>  parsePlanModleList(JSONArray workPlanArray) throws JSONException {
    	List<WorkPlanModle> list = new ArrayList<WorkPlanModle>();
	 	modleDB.clearWorkPlan();
    	if(null!=workPlanArray && workPlanArray.length()>0){
			for (int i = 0; i < workPlanArray.length(); i++) {
				JSONObject searchObj =  workPlanArray.getJSONObject(i);
                WorkPlanModle modle = new WorkPlanModle();
                if(PublicUtils.isValid(searchObj,"plan_id")){
                	modle.setPlanId(searchObj.getInt("plan_id"));
                }
                if(PublicUtils.isValid(searchObj,"plan_title")){
                	modle.setPlanTitle(searchObj.getString("plan_title"));
                }
                if(PublicUtils.isValid(searchObj,"plan_detail")){
                	// The keys are mapped as follows: plan_detail becomes planContent, plan_marks
                	// becomes planMark and urgency_level becomes rushLevel. An absent level stays
                	// 0, the int default in WorkPlanModle.
                	modle.setPlanContent(searchObj.getString("plan_detail"));
                }
                if(PublicUtils.isValid(searchObj,"plan_marks")){
                	modle.setPlanMark(searchObj.getString("plan_marks"));
                }
                if(PublicUtils.isValid(searchObj,"important_level")){
                	modle.setImportantLevel(searchObj.getInt("important_level"));
                }
                if(PublicUtils.isValid(searchObj,"urgency_level")){
                	modle.setRushLevel(searchObj.getInt("urgency_level"));
                }
                list.add(modle);
                modleDB.insertWorkPlan(modle);
	 		}
	  	}
    	
    	return list ;

    }
    
    public List<Assess>  parseAssessList(JSONArray assessArray) throws JSONException {
    	List<Assess> list = new ArrayList<Assess>();
	 	assessDB.clearAssess();
    	if(null!=assessArray && assessArray.length()>0){
			for (int i = 0; i < assessArray.length(); i++) {
				JSONObject searchObj =  assessArray.getJSONObject(i);
				Assess assess = new Assess();
                if(PublicUtils.isValid(searchObj,"plan_id")){
                	assess.setPlan_id(searchObj.getInt("plan_id"));
                }
                if(PublicUtils.isValid(searchObj,"user_id")){
                	assess.setUser_id(searchObj.getString("user_id"));
                }
                if(PublicUtils.isValid(searchObj,"user_name")){
                	assess.setUser_name(searchObj.getString("user_name"));
                }
                if(PublicUtils.isValid(searchObj,"marks")){
                	assess.setMarks(searchObj.getString("marks"));
                }
               
                list.add(assess);
                // AssessDB.insertAssess skips objects whose plan id is not above 0, so such an
                // entry can be in the returned list without being stored.
                assessDB.insertAssess(assess);
	 		}
	  	}
    	
    	return list ;

    }

}
