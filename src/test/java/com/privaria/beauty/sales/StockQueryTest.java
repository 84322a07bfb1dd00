/*
 * Tests the stock screens reached from the home page's stock tab against a test server. setUp
 * gives the company menu 201 (入库登记, with query and change modules and two fields) with two records
 * in different months, marks its menus with update_note "1", and adds menu 202, whose rows each
 * point to one of two warehouses in dynamic list 38; the config puts both under a 库存 folder.
 * openArrivals and openGoods start the home page, tap the tab and a button, and build the started
 * screen, after which each test polls with waitFor for the data loaded in the background.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.repertory.RepGoodsActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import view.CustomRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: the 库存 tab's 入库 query lists the records of its menu by month, and a record opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class StockQueryTest {

	/**
	 * Created in setUp, stopped in tearDown, and changed further by some tests before they open a
	 * screen.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Field 2011 (商品名称) gets listed(1, 0) and field 2012 (货架号) listed(0, 0); the review test
		// relies on 货架号 being left out of the list rows.
		c.menu(201, 3, "入库登记").mod(201, 3, "入库查询").mod(201, 7, "入库修改").func(2011, 201, "商品名称", 3, 0).listed(1, 0)
				.func(2012, 201, "货架号", 3, 0).listed(0, 0);
		c.config.put("shihua_menu", new JSONArray().put(new JSONObject().put("name", "库存")
				.put("menu", new JSONArray().put(new JSONObject().put("name", "入库").put("menuid", "201"))
						.put(new JSONObject().put("name", "库存物资").put("menuid", "202")))).toString());
		// 库存物资: the warehouses (dynamic list 38), the stock of each (field 2051789 its warehouse)
		c.menu(202, 3, "库存物资").mod(202, 3, "库存查询").func(2051789, 202, "仓库", 3, 0).listed(0, 0)
				.func(2021, 202, "物资", 3, 0).listed(1, 0);
		// Rows 7 and 8 of dynamic list 38; the stock rows below name them in field 2051789, so 钢管
		// is in 一号库 and 水泥 in 二号库.
		c.dynamicRow(38, 7, "一号库").dynamicRow(38, 8, "二号库");
		List<JSONObject> stock = new ArrayList<JSONObject>();
		// Row values are keyed by field id, and the two stock rows share one patchid.
		stock.add(new JSONObject().put("taskid", "1").put("2051789", "7").put("2021", "钢管").put("patchid", "1778000000000"));
		stock.add(new JSONObject().put("taskid", "2").put("2051789", "8").put("2021", "水泥").put("patchid", "1778000000000"));
		c.rows.put("202", stock);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// The two records differ in status (1 and 2) and in patchid, which puts them in separate
		// month groups of the list.
		rows.add(new JSONObject().put("taskid", "1").put("status", "1").put("2011", "螺丝").put("2012", "A-3")
				.put("patchid", "1778000000000"));
		rows.add(new JSONObject().put("taskid", "2").put("status", "2").put("2011", "螺母").put("2012", "B-1")
				.put("patchid", "1777000000000"));
		// Rows are kept per menu id as a string key.
		c.rows.put("201", rows);
		// records of 入库登记 can be changed in status 1 only
		for (int i = 0; i < c.menus.length(); i++) {
			if (c.menus.getJSONObject(i).getInt("menuid") == 201) {
				c.menus.getJSONObject(i).put("update_note", "1");
			}
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void goodsShowEachWarehousesStock() throws Exception {
		RepGoodsActivity goods = openGoods().get();
		ViewPager pager = (ViewPager) goods.findViewById(R.id.res_goods_vp);
		// The pager's adapter is only set once the warehouses have loaded.
		SalesTestSupport.waitFor(() -> pager.getAdapter() != null);
		// One page per dynamic-list row, titled by its name.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("一号库", pager.getAdapter().getPageTitle(0).toString());
		// The list at child index 1 of the pager is expected to hold one row, 钢管.
		RecyclerView rows = (RecyclerView) pager.getChildAt(1).findViewById(R.id.search_mpulltoreshreshview);
		SalesTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
		// Creates and binds a holder for row 0 by hand to read its cells; the first cell holds
		// field 2021's value.
		RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
		rows.getAdapter().bindViewHolder(holder, 0);
		LinearLayout cells = (LinearLayout) holder.itemView.findViewById(R.id.ll_item_content);
		assertEquals("钢管", ((TextView) cells.getChildAt(0)).getText().toString());
	}

	@Test
	public void stockInRecordOpensItsDetail() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.findViewById(R.id.tab_stock).performClick();
		View stockIn = home.findViewById(R.id.res_come);
		// The 入库 button shows because the config lists 入库 under the 库存 folder.
		assertEquals(View.VISIBLE, stockIn.getVisibility());
		stockIn.performClick();

		Intent queryIntent = shadowOf(home).getNextStartedActivity();
		ResQueryActivity query = Robolectric.buildActivity(ResQueryActivity.class, queryIntent).setup().get();
		assertEquals("入库列表", ((TextView) query.findViewById(R.id.rep_query_title)).getText().toString());
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		// the pull header, a month row and a record for each of two months, the loading footer
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("2026-05", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.res_query_item_group_tv)).getText().toString());
		// Position 2 is the record right under the first month row; the detail below shows it is
		// 螺丝, the record with the larger patchid.
		shadowOf(list).performItemClick(2);

		Intent detailIntent = shadowOf(query).getNextStartedActivity();
		ResQueryDetailActivity detail = Robolectric.buildActivity(ResQueryDetailActivity.class, detailIntent).setup().get();
		assertEquals("入库详情", ((TextView) detail.findViewById(R.id.rep_query_title)).getText().toString());
		ListView fields = (ListView) detail.findViewById(R.id.res_query_detail_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < fields.getAdapter().getCount(); i++) {
			View row = fields.getAdapter().getView(i, null, fields);
			// Name and value texts are joined with nothing between, so the expected strings
			// include the separator the name view shows.
			shown.add(((TextView) row.findViewById(R.id.res_query_childs_name)).getText() + ""
					+ ((TextView) row.findViewById(R.id.res_query_childs_value)).getText());
		}
		assertEquals(true, shown.contains("商品名称: 螺丝"));
		assertEquals(true, shown.contains("货架号: A-3"));
	}

	@Test
	public void onlyRecordsInAChangeableStatusOfferTheChange() throws Exception {
		ResQueryActivity query = openArrivals();
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		// the drop-down's 入库修改 (a type 7 module) lists the records for changing
		query.findViewById(R.id.res_add_new).performClick();
		ListView modules = (ListView) shadowOf(query.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_listview);
		shadowOf(modules).performItemClick(1);
		// Choosing the change module reloads the list, again to six rows.
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		// Position 2 is taskid 1 with status 1, matching update_note "1", so the change button
		// shows; position 4 is taskid 2 with status 2, so it stays hidden.
		assertEquals(View.VISIBLE, detailOf(query, list, 2).findViewById(R.id.res_query_detail_update).getVisibility());
		assertEquals(View.GONE, detailOf(query, list, 4).findViewById(R.id.res_query_detail_update).getVisibility());
	}

	@Test
	public void aChangeDetailOpenedReadOnlyOffersNoChange() throws Exception {
		// 入库登记 without an update note
		JSONArray menus = server.user(SalesTestSupport.PHONE).company.menus;
		for (int i = 0; i < menus.length(); i++) {
			// Drops the note from every menu, not just 201's.
			menus.getJSONObject(i).remove("update_note");
		}
		ResQueryActivity query = openArrivals();
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		query.findViewById(R.id.res_add_new).performClick();
		shadowOf((ListView) shadowOf(query.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_listview)).performItemClick(1);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		shadowOf(list).performItemClick(2);
		// a 入库修改 (type 7) record whose caller forbids the change
		ResQueryDetailActivity detail = Robolectric.buildActivity(ResQueryDetailActivity.class,
				shadowOf(query).getNextStartedActivity().putExtra("ischange", false)).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.res_query_detail_update).getVisibility());
	}

	@Test
	public void reviewOfARecordWithoutListedValuesDoesNotCrash() throws Exception {
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Adds a module with type 4, the same number the intent below passes as menuType.
		c.mod(201, 4, "入库审核");
		// only 货架号, which the list does not show
		c.rows.get("201").add(new JSONObject().put("taskid", "3").put("status", "1").put("2012", "C-2")
				.put("patchid", "1779000000000"));
		// Runs init again after changing the server, before building the screen straight from an
		// intent rather than through the home page.
		SalesTestSupport.init();
		ResQueryActivity query = Robolectric.buildActivity(ResQueryActivity.class, new Intent(SalesTestSupport.context(),
				ResQueryActivity.class).putExtra("menuId", 201).putExtra("menuType", 4).putExtra("titleName", "入库")).setup().get();
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		// the pull header, two month rows, three records, the loading footer
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 7);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// getView may give null for some positions, so the row is checked first.
			View review = row == null ? null : row.findViewById(R.id.btn_approval_enter);
			// Only a row whose content holds one child, the record with nothing but 货架号, gets its
			// review button clicked; the test passes if nothing throws.
			if (review != null && ((LinearLayout) row.findViewById(R.id.ll_content)).getChildCount() == 1) {
				review.performClick();
			}
		}
	}

	@Test
	public void leavingTheGoodsWhileTheyLoadKeepsTheAppRunning() throws Exception {
		org.robolectric.android.controller.ActivityController<RepGoodsActivity> goods = openGoods();
		ViewPager pager = (ViewPager) goods.get().findViewById(R.id.res_goods_vp);
		SalesTestSupport.waitFor(() -> pager.getAdapter() != null);
		RecyclerView rows = (RecyclerView) pager.getChildAt(1).findViewById(R.id.search_mpulltoreshreshview);
		SalesTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
		// pulled down, and the screen is left while the server has not answered yet
		synchronized (server) {
			((PullToRefreshBase<?>) pager.getChildAt(1).findViewById(R.id.pull_sv)).setRefreshing(false);
			goods.pause().stop().destroy();
		}
		// Then lets two seconds of wall time pass so the delayed answer arrives after the screen
		// is gone; the test passes if nothing throws.
		long answered = System.currentTimeMillis() + 2000;
		SalesTestSupport.waitFor(() -> System.currentTimeMillis() > answered);
	}

	@Test
	public void recordWithoutPatchidIsListedLast() throws Exception {
		// A third record with no patchid at all.
		server.user(SalesTestSupport.PHONE).company.rows.get("201")
				.add(new JSONObject().put("taskid", "3").put("status", "1").put("2011", "垫片").put("2012", "C-1"));
		ResQueryActivity query = openArrivals();
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		// the pull header, a month row and a record for each of two months and for the one without,
		// the loading footer
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 8);
		// Position 6 is the row just before the footer at 7, the last record.
		LinearLayout last = (LinearLayout) list.getAdapter().getView(6, null, list).findViewById(R.id.res_query_item_container);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < last.getChildCount(); i++) {
			shown.add(((TextView) last.getChildAt(i).findViewById(R.id.res_query_childs_value)).getText().toString());
		}
		assertEquals(true, shown.contains("垫片"));
	}

	@Test
	public void loadingPastTheLastRecordEndsTheLoading() throws Exception {
		ResQueryActivity query = openArrivals();
		CustomRefreshListView list = (CustomRefreshListView) query.findViewById(R.id.res_query_listview);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		// scrolled to the end: asks for page 2, which the server does not have
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Position 5 is the footer: header at 0, two months and two records at 1 to 4.
		View footer = list.getAdapter().getView(5, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The server has no page 2, so the load ends with the failure toast and the footer is
		// hidden again.
		SalesTestSupport.waitFor(() -> "查询数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer.getVisibility());
	}

	/**
	 * Clicks a list position and builds the detail screen from the intent the list started.
	 */
	private static ResQueryDetailActivity detailOf(ResQueryActivity query, ListView list, int position) {
		shadowOf(list).performItemClick(position);
		return Robolectric.buildActivity(ResQueryDetailActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
	}

	/** The home page's stock tab, then its arrivals (入库) screen, as the host starts it. */
	private static ResQueryActivity openArrivals() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.findViewById(R.id.tab_stock).performClick();
		home.findViewById(R.id.res_come).performClick();
		// Built from the intent home recorded, so its extras are the ones the home page sets.
		return Robolectric.buildActivity(ResQueryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The home page's stock tab, then its goods screen, as the host starts it. */
	private static org.robolectric.android.controller.ActivityController<RepGoodsActivity> openGoods() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.findViewById(R.id.tab_stock).performClick();
		home.findViewById(R.id.res_goods).performClick();
		// Returns the controller, not the activity, so a caller can drive the screen's lifecycle
		// as the leaving test does.
		return Robolectric.buildActivity(RepGoodsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}
}
