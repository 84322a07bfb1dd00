/*
 * Feeds JSON answers to the three WorkPlanUtils parse methods, then reads the results back through
 * the plan, plan-item and assessment databases. Two plan lists are parsed in a row to show that
 * the second replaces the first rather than adding to it.
 */
package com.privaria.beauty.sales;

import com.privaria.beauty.workplan.WorkPlanUtils;
import com.privaria.beauty.workplan.db.AssessDB;
import com.privaria.beauty.workplan.db.PlanDataDB;
import com.privaria.beauty.workplan.db.WorkPlanModleDB;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Work plan: a search answer replaces the stored plans, their items and assessments. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlanStoreTest {

	@Test
	public void aSearchAnswerReplacesTheStoredPlans() throws Exception {
		android.content.Context context = SalesTestSupport.context();
		WorkPlanUtils util = new WorkPlanUtils(context);
		// An older answer with plan 1 is stored first. After the second parse, only plan 7 may
		// remain.
		util.parsePlanDataList(new JSONArray("[{\"plan_id\":1,\"plan_title\":\"旧计划\",\"start_date\":\"2026-04-01\"}]"));
		util.parsePlanDataList(new JSONArray("[{\"plan_id\":7,\"user_code\":\"u7\",\"plan_title\":\"五月计划\","
				+ "\"plan_date\":\"2026-04-28\",\"start_date\":\"2026-05-01\",\"end_date\":\"2026-05-31\"}]"));
		util.parsePlanModleList(new JSONArray("[{\"plan_id\":7,\"plan_title\":\"拜访门店\",\"plan_detail\":\"朝阳店\","
				+ "\"important_level\":2,\"urgency_level\":1}]"));
		// The second assessment has no plan_id, and the checks below expect it to be dropped
		// rather than stored under plan 0.
		util.parseAssessList(new JSONArray("[{\"plan_id\":7,\"user_name\":\"经理\",\"marks\":\"好\"},{\"marks\":\"无计划\"}]"));

		PlanDataDB plans = new PlanDataDB(context);
		// One stored plan proves plan 1 from the first answer is gone.
		assertEquals(1, plans.findPlanDataListByDate().size());
		assertEquals(7, plans.getWorkPlanIdByStartDate("2026-05-01"));
		// A start date with no stored plan yields 0, so the old plan's date no longer finds
		// anything.
		assertEquals(0, plans.getWorkPlanIdByStartDate("2026-04-01"));
		assertEquals("u7", plans.getUserCodeByPlanId(7));
		assertEquals("2026-05-31", plans.checkPlanDataById(7).getEndDate());
		assertEquals("朝阳店", new WorkPlanModleDB(context).checkPlansByPlanId(7).get(0).getPlanContent());
		// an assessment without a plan is not kept
		assertEquals(1, new AssessDB(context).checkAllAssessByPlanId(7).size());
		assertEquals(0, new AssessDB(context).checkAllAssessByPlanId(0).size());
	}
}
