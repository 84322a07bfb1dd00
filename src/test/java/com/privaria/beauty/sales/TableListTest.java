/*
 * Robolectric tests open TableListActivity for module 12 with the bundle that openList builds. The
 * server is seeded as in the new-list tests: two type-3 columns and two rows, set up before
 * SalesTestSupport.init. Rows are groups of an ExpandableListView. A group shows the listed cells,
 * and its child view shows the other value plus the 修改 button, which starts
 * ChangeModuleFuncActivity filled in from that row. The second test adds columns and calls init
 * again before it checks cell positions.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.list.activity.TableListActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job: a module's list (TableListActivity, as ModuleActivity opens it) shows the rows the server holds; its button opens a row to be changed. */
@RunWith(RobolectricTestRunner.class)
public class TableListTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.mod(12, 7, "陈列修改").func(1201, 12, "陈列面数", 3, 2).listed(1, 1).func(1202, 12, "备注", 3, 0).listed(0, 0);
		c.keepRow(row("1201", "12", "1202", "端架已补货"));
		c.keepRow(row("1201", "3", "1202", "缺货"));
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the list of menu 12's module with the bundle ModuleActivity.intentQuery gives a module of type 7. */
	private static TableListActivity openList() {
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(12).get(0);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuId", 12);
		bundle.putSerializable("module", module);
		Intent intent = new Intent(SalesTestSupport.context(), TableListActivity.class).putExtra("bundle", bundle);
		return Robolectric.buildActivity(TableListActivity.class, intent).setup().get();
	}

	@Test
	public void listShowsRowsAndOpensOneToChange() throws Exception {
		TableListActivity list = openList();
		android.widget.ExpandableListAdapter rows = ((ExpandableListView) list.findViewById(R.id.elv_search)).getExpandableListAdapter();
		// Two groups means both seeded rows arrived; group 0 is the row kept last.
		SalesTestSupport.waitFor(() -> rows.getGroupCount() == 2);

		// newest first; a row shows its state and its listed control, opened its other one and 修改
		LinearLayout first = (LinearLayout) rows.getGroupView(0, false, null, null);
		// Child 2 is 陈列面数, one before the 标记 and 说明 cells that the second test finds at 3 and 4.
		assertEquals("3", ((TextView) first.getChildAt(2)).getText().toString());
		View opened = rows.getChildView(0, 0, true, null, null);
		assertEquals("缺货", ((TextView) opened.findViewById(R.id.tv_table_item_children_unit_value)).getText().toString());
		// the button carries the row position as its id
		View button = ((android.view.ViewGroup) opened).getChildAt(0);
		assertEquals("修改", ((TextView) button).getText().toString());
		button.performClick();

		Intent change = SalesTestSupport.nextStarted(list);
		assertEquals(ChangeModuleFuncActivity.class.getName(), change.getComponent().getClassName());
		// Built from the exact started intent, so the form gets whatever row data the list put
		// into it.
		ChangeModuleFuncActivity form = Robolectric.buildActivity(ChangeModuleFuncActivity.class, change).setup().get();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		// Field 1 is 备注 (1202) and holds the row's 缺货, which shows the form opened on the newest
		// row.
		assertEquals("缺货", ((TextView) fields.getChildAt(1).findViewById(R.id.et_func_value)).getText().toString());
	}

	@Test
	public void aValueStaysUnderItsColumnAfterAColumnOfType16() throws Exception {
		// Two more listed columns, 1203 of type 16 and 1204 of type 3, are added after setUp's
		// init, hence the second init.
		server.user(SalesTestSupport.PHONE).company.func(1203, 12, "标记", 16, 0).listed(1, 0)
				.func(1204, 12, "说明", 3, 0).listed(1, 0);
		// A third, newest row with 陈列面数 5 and 说明 已补 but nothing for 1203.
		server.user(SalesTestSupport.PHONE).company.keepRow(row("1201", "5", "1204", "已补"));
		SalesTestSupport.init();
		TableListActivity list = openList();
		android.widget.ExpandableListAdapter rows = ((ExpandableListView) list.findViewById(R.id.elv_search)).getExpandableListAdapter();
		SalesTestSupport.waitFor(() -> rows.getGroupCount() == 3);
		// the cells: state, 陈列面数, 标记 (no value), 说明
		LinearLayout first = (LinearLayout) rows.getGroupView(0, false, null, null);
		// 标记 keeps its cell although the row has no value for it, so 已补 is not pulled left into
		// index 3.
		assertEquals("", ((TextView) first.getChildAt(3)).getText().toString());
		assertEquals("已补", ((TextView) first.getChildAt(4)).getText().toString());
	}

	private static Map<String, String> row(String... values) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("targetid", "12");
		// Pairs of func id and value; a trailing odd value is skipped.
		for (int i = 0; i + 1 < values.length; i += 2) {
			m.put(values[i], values[i + 1]);
		}
		return m;
	}
}
