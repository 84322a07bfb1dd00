/*
 * A Robolectric test walks through one visit. It taps store 100 in visit way 31's store list,
 * fills the form's 库存 field, previews and confirms it, and restarts the store list to check the
 * visit counts. SubmitWorkService then sends the form. setUp seeds funcs 2101 and 2102 and a way
 * holding stores 100 and 101 before SalesTestSupport.init. submitted() picks the submit.do request
 * out of what the server recorded.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;
import com.privaria.beauty.visit.VisitFuncActivity;
import com.privaria.beauty.visit.VisitStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: a store of a visit way is visited (its form submitted), and the way's list shows it done. */
@RunWith(RobolectricTestRunner.class)
public class VisitStoreTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		server.user(SalesTestSupport.PHONE).company.visitFunc(2101, 21, "陈列说明", 1, 0)
				.visitFunc(2102, 21, "库存", 1, 2).visitWay(31, 0, "周一线路", 100, 21, 101, 21);
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void visitedStoreIsSubmittedAndShownDone() throws Exception {
		Bundle way = new Bundle();
		way.putInt("wayId", 31);
		way.putString("wayName", "周一线路");
		way.putInt("intervalType", 1);
		way.putString("startDate", "2026-01-01");
		Intent intent = new Intent(SalesTestSupport.context(), VisitStoreActivity.class).putExtra("visitWay", way);
		ActivityController<VisitStoreActivity> controller = Robolectric.buildActivity(VisitStoreActivity.class, intent).setup();
		VisitStoreActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// One row per store of the way.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		tap(row);

		Intent formIntent = shadowOf(screen).getNextStartedActivity();
		// The tapped row 0 is store 100, passed on in the bundle.
		assertEquals(100, formIntent.getBundleExtra("bundle").getInt("storeId"));
		VisitFuncActivity form = Robolectric.buildActivity(VisitFuncActivity.class, formIntent).setup().get();
		assertEquals("朝阳店", ((TextView) form.findViewById(R.id.tv_titleName)).getText().toString());
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		((EditText) fields.getChildAt(1).findViewById(R.id.et_func_value)).setText("36");
		form.findViewById(R.id.submit_data_layout).performClick();
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get();
		LinearLayout shown = (LinearLayout) detail.findViewById(R.id.ll_func_detail);
		// The preview's first entry is 库存, not the unfilled 陈列说明.
		assertEquals("库存", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_func_name)).getText().toString());
		// Clicking the show-detail view confirms the visit, which the service sends below.
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();

		// Stopping, restarting and starting the same controller refreshes the list in place, so
		// the list view read before already shows the new counts.
		controller.stop().restart().start();
		// the visited store is done: no visits left to show; the other still has one
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(10003).getVisibility());
		assertEquals("1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(10003)).getText().toString());

		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		// The sent form names the store under storeid and keeps 36 under its func id 2102.
		assertEquals("100", submitted().fields.get("storeid"));
		assertEquals("36", submitted().fields.get("2102"));
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down, then up 50 ms later at (5, 5): a tap delivered as touch events rather than through
		// performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private SalesServer.Posted submitted() {
		for (SalesServer.Posted p : server.posted()) {
			if (p.path.equals("submit.do")) {
				return p;
			}
		}
		return null;
	}
}
