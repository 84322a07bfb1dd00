/*
 * Tests module 12's form, with three functions added in setup. The first test builds the same
 * bundle ModuleActivity gives an upload module. It fills both rows, checks the preview, confirms
 * it, runs the upload service and checks that the submit.do post carries each value under its
 * function id. The second test confirms an empty form and expects a toast and an empty pending
 * table. The third test presses back on a filled form, accepts the dialog and expects the form to
 * finish with no submit record left.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a module's form, as ModuleActivity opens it, is filled in, previewed and submitted through the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class ModuleFormTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Function 1203 uses type 14, which gets no input row, so the form below shows only 1201
		// and 1202.
		server.user(SalesTestSupport.PHONE).company.mod(12, 1, "陈列上报")
				.func(1201, 12, "陈列面数", 1, 2).func(1202, 12, "备注", 1, 0).func(1203, 12, "门店编码", 14, 0);
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void filledFormReachesTheServer() throws Exception {
		// the bundle ModuleActivity.intentReport gives an upload module
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(12).get(0);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuId", 12);
		bundle.putString("menuName", "门店拜访");
		bundle.putSerializable("module", module);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();

		assertEquals("陈列上报", ((TextView) form.findViewById(R.id.tv_titleName)).getText().toString());
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("备注", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_func_name)).getText().toString());
		((EditText) rows.getChildAt(0).findViewById(R.id.et_func_value)).setText("12");
		((EditText) rows.getChildAt(1).findViewById(R.id.et_func_value)).setText("端架已补货");
		form.findViewById(R.id.submit_data_layout).performClick();

		// Pressing submit does not post; it opens the preview for a result, and the next started
		// activity is that preview.
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get();
		LinearLayout shown = (LinearLayout) detail.findViewById(R.id.ll_func_detail);
		assertEquals("12", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_func_value)).getText().toString());
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		// Confirming the preview finishes it with RESULT_OK; the upload itself is done by the
		// service that is run next.
		assertTrue(detail.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Robolectric does not run services by itself, so the upload queue is created and started
		// by hand and the test polls for the post.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		SalesServer.Posted posted = submitted();
		// The post carries targetid plus one field per function id with the value entered for it.
		assertEquals("12", posted.fields.get("targetid"));
		assertEquals("12", posted.fields.get("1201"));
		assertEquals("端架已补货", posted.fields.get("1202"));
	}

	@Test
	public void anEmptyFormIsNotQueued() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		((EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value)).setText("");
		form.findViewById(R.id.submit_data_layout).performClick();
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get();
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();

		assertEquals("没有要提交的内容", ShadowToast.getTextOfLatestToast());
		// The preview stays open when there is nothing to send, and no pending upload is queued.
		assertFalse(detail.isFinishing());
		assertTrue(new TablePendingDB(SalesTestSupport.context()).findAllTablePending().isEmpty());
	}

	@Test
	public void leavingAFilledFormAsksAndDropsItsValues() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		((EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value)).setText("7");
		// Leaving with an entered value does not finish the form at once; it shows a confirmation
		// dialog first.
		form.findViewById(R.id.title_back).performClick();
		assertFalse(form.isFinishing());

		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button before finishing is checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		// The lookup returns 0 with 12 in its fourth argument, so no submit record remains for the
		// abandoned form.
		assertEquals(0, new SubmitDB(form).selectSubmitId(0, 0, 0, 12, 0));
	}

	/**
	 * Returns the first recorded submit.do request, or null while the upload service has not sent
	 * it yet.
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
