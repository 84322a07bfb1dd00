/*
 * Tests the table history for a visit form against a test server seeded with visit function 3001
 * of target 30, a table made of fields 4001 and 4002, and three kept visit rows whose 3001 value
 * is a JSON array of table rows. The test opens the history for store 100, expands a group, taps
 * 修改, follows the intent to VisitFuncActivity, then taps the table field and checks the rows
 * passed on to TableCompActivity.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.TableCompActivity;
import com.privaria.beauty.parser.TableParse;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.visit.TableHistoryActivity;
import com.privaria.beauty.visit.VisitFuncActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a table control's earlier rows at a store are listed, and 修改 puts one back in the visit form. */
@RunWith(RobolectricTestRunner.class)
public class TableHistoryTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.visitFunc(3001, 30, "陈列明细", 5, 0).func(4001, 40, "品名", 3, 0).func(4002, 40, "数量", 3, 2);
		// Links function 3001 to table 40, the group of fields 4001 and 4002 added above.
		c.visitFuncs.getJSONObject(0).put("tableid", 40).put("issearchmodify", 2);
		// the visit forms sent before: two from 朝阳店, one from 海淀店
		c.keepRow(sent("100", "1778000000000", "[{\"4001\":\"可乐\",\"4002\":\"6\"}]"));
		c.keepRow(sent("101", "1778100000000", "[{\"4001\":\"芬达\",\"4002\":\"1\"}]"));
		c.keepRow(sent("100", "1778200000000", "[{\"4001\":\"雪碧\",\"4002\":\"2\"}]"));
		// Runs init after all seeding so the client starts from this data.
		SalesTestSupport.init();
	}

	/**
	 * Builds one kept visit row: target 30, its store, its timestamp and the table's JSON rows
	 * under function id 3001.
	 */
	private static Map<String, String> sent(String storeId, String timestamp, String rows) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("targetid", "30");
		fields.put("storeid", storeId);
		fields.put("timestamp", timestamp);
		fields.put("3001", rows);
		return fields;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anEarlierTableIsPutBackInTheForm() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 30);
		bundle.putInt("funcId", 3001);
		bundle.putInt("storeId", 100);
		bundle.putInt("menuId", 12);
		bundle.putString("menuName", "门店拜访");
		TableHistoryActivity history = Robolectric.buildActivity(TableHistoryActivity.class,
				new Intent().putExtra("bundle", bundle)).setup().get();
		ExpandableListView list = history.elv_search;
		// Store 100 has two kept rows (可乐 and 雪碧); the 芬达 row belongs to store 101.
		SalesTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		list.expandGroup(0);  // the newest
		// Measuring and laying out the list creates its child views, which getChildAt below needs.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();  // 修改

		// The history closes itself once it has opened the form.
		assertTrue(history.isFinishing());
		Intent opened = shadowOf(history).getNextStartedActivity();
		assertEquals(VisitFuncActivity.class.getName(), opened.getComponent().getClassName());
		VisitFuncActivity form = Robolectric.buildActivity(VisitFuncActivity.class, opened).setup().get();
		EditText table = (EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value);
		// Tapping the table field starts TableCompActivity for a result, with the table's value as
		// an extra.
		table.performClick();
		Intent rows = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(TableCompActivity.class.getName(), rows.getComponent().getClassName());
		// The first row's 4001 is 雪碧, from the row with the largest timestamp, so the newest
		// group's table was carried into the form.
		assertEquals("雪碧", new TableParse().parseJason(rows.getStringExtra("value")).get(0).get("4001"));
	}
}
