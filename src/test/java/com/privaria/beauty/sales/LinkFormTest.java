/*
 * Checks a form whose first control links to a second form. In setup, module 12's single function
 * is pointed at menu 30. Menu 30 gets three functions, and the third is given a formula over the
 * other two. Both tests open the module form and tap its link row to get the linked form. The
 * first test fills both operands, confirms the preview, runs the upload service and reads the
 * submit.do post back from the server. The second test leaves one operand empty and expects the
 * preview to be refused.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.activity.LinkFuncActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: a form's link control opens its linked form, whose computed control is worked out from the others before it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class LinkFormTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// The later edits reach funcs by position, so indexes 0 and 3 stand for 1201 and 3003, in
		// the order these calls add them.
		c.mod(12, 1, "陈列上报").func(1201, 12, "竞品检查", 13, 0)
				.func(3001, 30, "数量", 1, 2).func(3002, 30, "单价", 1, 2).func(3003, 30, "金额", 14, 2);
		JSONArray funcs = c.funcs;
		// Pointing the link function at menu 30 makes tapping it open menu 30's form, not another
		// view of module 12.
		funcs.getJSONObject(0).put("menuid", 30);
		// The amount is worked out as quantity times unit price; with 3 and 2.5 entered below it
		// becomes 7.5, the value asserted on the post.
		funcs.getJSONObject(3).put("defaulttype", 13).put("defaultvalue", "{3001}*{3002}");
		// Called only after the funcs are edited, so the configuration the app loads already has
		// the link and the formula.
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void linkedFormIsComputedAndSubmitted() throws Exception {
		LinkFuncActivity link = openLink();
		assertEquals("竞品检查", ((TextView) link.findViewById(R.id.tv_titleName)).getText().toString());
		LinearLayout rows = (LinearLayout) link.findViewById(R.id.ll_func_layout);
		// Only the two operands get rows; the computed amount has none, yet it is still sent.
		assertEquals(2, rows.getChildCount());
		((EditText) rows.getChildAt(0).findViewById(R.id.et_func_value)).setText("3");
		((EditText) rows.getChildAt(1).findViewById(R.id.et_func_value)).setText("2.5");
		link.findViewById(R.id.submit_data_layout).performClick();

		Intent preview = shadowOf(link).getNextStartedActivityForResult().intent;
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get();
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		// Robolectric does not start services on its own, so the upload queue is created and run
		// here, and then the test polls for the post.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		// targetid is the linked menu 30, not module 12, because the submit comes from the linked
		// form.
		assertEquals("30", submitted().fields.get("targetid"));
		assertEquals("3", submitted().fields.get("menutype"));
		assertEquals("7.5", submitted().fields.get("3003"));
	}

	@Test
	public void aMissingOperandStopsThePreview() throws Exception {
		LinkFuncActivity link = openLink();
		((EditText) ((LinearLayout) link.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value)).setText("3");
		link.findViewById(R.id.submit_data_layout).performClick();
		assertEquals("单价没有输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(link).getNextStartedActivity());
	}

	/**
	 * Only targetId is put in the bundle. The module form's first row is the link control, and
	 * tapping its value starts LinkFuncActivity, which is built from that started intent.
	 */
	private LinkFuncActivity openLink() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(0).findViewById(R.id.et_func_value).performClick();
		return Robolectric.buildActivity(LinkFuncActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the first recorded request to submit.do, or null until the upload service has sent
	 * one; this lets waitFor poll on it.
	 */
	private SalesServer.Posted submitted() {
		for (SalesServer.Posted p : server.posted()) {
			if (p.path.equals("submit.do")) {
				return p;
			}
		}
		return null;
	}
}
