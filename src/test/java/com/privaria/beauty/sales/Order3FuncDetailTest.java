/*
 * Checks that submitting a locally saved form from Order3FuncDetailActivity depends on the
 * order-week string in the order3 preferences. setUp writes a Submit row and one temporary item
 * for target and menu type 18. submitOn sets the week string, opens the activity on that submit
 * and clicks its data area. With the all-ones week string the activity finishes with a success
 * result and stores a timestamp that matches the one kept in preferences. With the all-zeros
 * string it shows a toast, stays open and stores no timestamp.
 */
package com.privaria.beauty.sales;

import android.content.Intent;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.order3.Order3FuncDetailActivity;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: an order form's preview submits only on an order day of the server's clock, keeping the order's time. */
@RunWith(RobolectricTestRunner.class)
public class Order3FuncDetailTest {

	private SalesServer server;
	private int submitId;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SubmitDB submits = new SubmitDB(SalesTestSupport.context());
		Submit submit = new Submit();
		submit.setTargetid(18);
		submit.setMenuType(18);
		submit.setState(0);
		submits.insertSubmit(submit);
		// The inserted row's generated id is looked up again by its target and menu type, with
		// nulls passed for the other lookup parameters.
		submitId = submits.selectSubmitId(null, null, null, 18, 18);
		SubmitItem item = new SubmitItem();
		item.setSubmitId(submitId);
		item.setParamName("1801");
		item.setParamValue("整箱");
		// The item goes to the temporary item table and is linked to the submit through submitId,
		// so the detail screen has one field, 1801 = 整箱.
		new SubmitItemTempDB(SalesTestSupport.context()).insertSubmitItem(item);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Order3FuncDetailActivity submitOn(String orderWeek) throws Exception {
		// The week string is written before the activity is built, so it is already in preferences
		// when the click below runs.
		SharedPreferencesForOrder3Util.getInstance(SalesTestSupport.context()).setUnableWeek(orderWeek);
		Intent intent = new Intent(SalesTestSupport.context(), Order3FuncDetailActivity.class).putExtra("submitId", submitId);
		Order3FuncDetailActivity detail = Robolectric.buildActivity(Order3FuncDetailActivity.class, intent).setup().get();
		// Clicking the detail data area starts the submit. Callers poll for the outcome, since the
		// work may finish after this method returns.
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		return detail;
	}

	@Test
	public void anOrderDayKeepsTheOrderTime() throws Exception {
		Order3FuncDetailActivity detail = submitOn("1111111");
		SalesTestSupport.waitFor(detail::isFinishing);
		// Success is reported with the resource id R.id.submit_succeeded as the result code.
		assertEquals(R.id.submit_succeeded, shadowOf(detail).getResultCode());
		String timestamp = new SubmitDB(SalesTestSupport.context()).findSubmitById(submitId).getTimestamp();
		assertNotNull(timestamp);
		// The timestamp saved on the submit row and the order timestamp in preferences must be the
		// same value.
		assertEquals(timestamp, SharedPreferencesForOrder3Util.getInstance(SalesTestSupport.context()).getOrderTimestamp());
	}

	@Test
	public void noOrderDayIsRefused() throws Exception {
		Order3FuncDetailActivity detail = submitOn("0000000");
		SalesTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("今天不在订货时间内", ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the activity open and the row's timestamp unset.
		assertFalse(detail.isFinishing());
		assertNull(new SubmitDB(SalesTestSupport.context()).findSubmitById(submitId).getTimestamp());
	}
}
