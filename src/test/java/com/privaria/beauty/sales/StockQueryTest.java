package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.R;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: the 库存 tab's 入库 query lists the records of its menu by month, and a record opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class StockQueryTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.menu(201, 3, "入库登记").mod(201, 3, "入库查询").func(2011, 201, "商品名称", 3, 0).listed(1, 0)
				.func(2012, 201, "货架号", 3, 0).listed(0, 0);
		c.config.put("shihua_menu", new JSONArray().put(new JSONObject().put("name", "库存")
				.put("menu", new JSONArray().put(new JSONObject().put("name", "入库").put("menuid", "201")))).toString());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		rows.add(new JSONObject().put("taskid", "1").put("status", "1").put("2011", "螺丝").put("2012", "A-3")
				.put("patchid", "1778000000000"));
		c.rows.put("201", rows);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void stockInRecordOpensItsDetail() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.findViewById(R.id.tab_stock).performClick();
		View stockIn = home.findViewById(R.id.res_come);
		assertEquals(View.VISIBLE, stockIn.getVisibility());
		stockIn.performClick();

		Intent queryIntent = shadowOf(home).getNextStartedActivity();
		ResQueryActivity query = Robolectric.buildActivity(ResQueryActivity.class, queryIntent).setup().get();
		assertEquals("入库列表", ((TextView) query.findViewById(R.id.rep_query_title)).getText().toString());
		ListView list = (ListView) query.findViewById(R.id.res_query_listview);
		// the pull header, the month row, the record, the loading footer
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("2026-05", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.res_query_item_group_tv)).getText().toString());
		shadowOf(list).performItemClick(2);

		Intent detailIntent = shadowOf(query).getNextStartedActivity();
		ResQueryDetailActivity detail = Robolectric.buildActivity(ResQueryDetailActivity.class, detailIntent).setup().get();
		assertEquals("入库详情", ((TextView) detail.findViewById(R.id.rep_query_title)).getText().toString());
		ListView fields = (ListView) detail.findViewById(R.id.res_query_detail_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < fields.getAdapter().getCount(); i++) {
			View row = fields.getAdapter().getView(i, null, fields);
			shown.add(((TextView) row.findViewById(R.id.res_query_childs_name)).getText() + ""
					+ ((TextView) row.findViewById(R.id.res_query_childs_value)).getText());
		}
		assertEquals(true, shown.contains("商品名称: 螺丝"));
		assertEquals(true, shown.contains("货架号: A-3"));
	}
}
