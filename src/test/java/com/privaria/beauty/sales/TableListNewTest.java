/*
 * Robolectric tests open TableListActivityNew and QueryTableActivity against a SalesServer fake
 * and check the cards, the paging buttons and the query table. setUp seeds module 12 with two
 * columns and two rows before SalesTestSupport.init, because each test reads the module back from
 * the local ModuleDB. tearDown stops the server. Counts are awaited with SalesTestSupport.waitFor
 * instead of being asserted right after setup. shown and firstValue read the inner list past its
 * header and footer views.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.list.activity.QueryTableActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.list.activity.TableListActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The second version's module list (TableListActivityNew) shows the rows the server holds, one card each, and opens a row to be changed. */
@RunWith(RobolectricTestRunner.class)
public class TableListNewTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Module 12 of type 7 gets two type-3 columns: 1201 (陈列面数), marked listed(1, 1), and 1202
		// (备注), marked listed(0, 0). The cards show both as cells, while the query table heads
		// only 陈列面数.
		c.mod(12, 7, "陈列修改").func(1201, 12, "陈列面数", 3, 2).listed(1, 1).func(1202, 12, "备注", 3, 0).listed(0, 0);
		c.keepRow(row("1201", "12", "1202", "端架已补货"));
		// This row is kept second, so it is the newest and the one both list screens show first.
		c.keepRow(row("1201", "3", "1202", "缺货"));
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listShowsRowsAndOpensOneToChange() throws Exception {
		// Reads the module that init stored locally; get(0) assumes at least one module for menu
		// 12.
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(12).get(0);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putInt("menuId", 12);
		bundle.putSerializable("module", module);
		Intent intent = new Intent(SalesTestSupport.context(), TableListActivityNew.class).putExtra("bundle", bundle);
		TableListActivityNew list = Robolectric.buildActivity(TableListActivityNew.class, intent).setup().get();
		// The pull-to-refresh widget wraps a plain ListView whose adapter also counts header and
		// footer views, so data rows start at getHeaderViewsCount().
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.elv_search_list_new)).getRefreshableView();
		SalesTestSupport.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
		ListAdapter adapter = rows.getAdapter();
		View first = adapter.getView(rows.getHeaderViewsCount(), null, rows);
		ViewGroup cells = (ViewGroup) first.findViewById(R.id.ll_table_list_item_children);
		// newest first: 陈列面数 3, then 备注 缺货
		assertEquals("3", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_table_item_children_unit_value)).getText().toString());
		assertEquals("缺货", ((TextView) cells.getChildAt(1).findViewById(R.id.tv_table_item_children_unit_value)).getText().toString());
		// Id 0 is the first row's position, which the change button carries as its id.
		Button change = (Button) first.findViewById(0);
		assertEquals("修改", change.getText().toString());
		change.performClick();

		Intent open = SalesTestSupport.nextStarted(list);
		assertEquals(ChangeModuleFuncActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pageButtonsShowTheNextAndThePreviousPage() throws Exception {
		// with the two rows of setUp, 81 rows in pages of 20, newest first: 178..159, 158..139, ...
		for (int i = 100; i <= 178; i++) {
			// Adds 79 rows valued 100 to 178 with an empty 备注. With setUp's 12 and 3 they make the
			// 81 rows, and the last one kept (178) is shown first.
			server.user(SalesTestSupport.PHONE).company.keepRow(row("1201", String.valueOf(i), "1202", ""));
		}
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(12).get(0);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putSerializable("module", module);
		TableListActivityNew list = Robolectric.buildActivity(TableListActivityNew.class,
				new Intent(SalesTestSupport.context(), TableListActivityNew.class).putExtra("bundle", bundle)).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.elv_search_list_new)).getRefreshableView();
		// every page asked for has come
		SalesTestSupport.waitFor(() -> list.currentPage > 0 && shown(rows) == 20 * list.currentPage);
		list.findViewById(R.id.ll_page_right).performClick();
		// A full page whose first value is no longer 178 means the next page replaced the first.
		// While the list is empty firstValue gives null, so the equals fails instead of throwing.
		SalesTestSupport.waitFor(() -> shown(rows) == 20 && !"178".equals(firstValue(rows)));
		// This is the anchor: if the page starts at 158, the previous page must start at 178.
		int next = Integer.parseInt(firstValue(rows));
		list.findViewById(R.id.ll_page_left).performClick();
		SalesTestSupport.waitFor(() -> shown(rows) == 20 && String.valueOf(next + 20).equals(firstValue(rows)));
	}

	private static int shown(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String firstValue(ListView rows) {
		// An empty list has no view at the first data position, so null is returned for the
		// waitFor conditions to compare against.
		if (shown(rows) == 0) {
			return null;
		}
		ViewGroup cells = (ViewGroup) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.ll_table_list_item_children);
		// Cell 0 holds the 陈列面数 value, the value the paging test counts by.
		return ((TextView) cells.getChildAt(0).findViewById(R.id.tv_table_item_children_unit_value)).getText().toString();
	}

	/** The query table shows the form's rows under its listed columns; a row opens its other values. */
	@Test
	public void queryTableShowsRows() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		QueryTableActivity query = Robolectric.buildActivity(QueryTableActivity.class,
				new Intent(SalesTestSupport.context(), QueryTableActivity.class).putExtra("bundle", bundle)).setup().get();
		ViewGroup header = (ViewGroup) query.findViewById(R.id.header);
		// Only the listed column heads the table; 备注 appears in the opened row as "name: value".
		assertEquals("陈列面数", ((TextView) header.getChildAt(0)).getText().toString());
		ExpandableListAdapter rows = ((ExpandableListView) query.findViewById(R.id.list)).getExpandableListAdapter();
		SalesTestSupport.waitFor(() -> rows.getGroupCount() == 2);
		ViewGroup first = (ViewGroup) rows.getGroupView(0, false, null, null);
		assertEquals("3", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("备注: 缺货", ((TextView) rows.getChildView(0, 0, true, null, null)).getText().toString());
	}

	private static Map<String, String> row(String... values) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("targetid", "12");
		// Values come in (func id, value) pairs. With an odd count the i + 1 bound drops the last
		// value, and a repeated id keeps its last value.
		for (int i = 0; i + 1 < values.length; i += 2) {
			m.put(values[i], values[i + 1]);
		}
		return m;
	}
}
