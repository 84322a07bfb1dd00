/*
 * Sets up menu 301 of a list layout with one query module and one field, 3011, and fills its
 * records on the server. The tests open the menu as the home fragment does and wait for the record
 * list. They read row texts through cells, which binds a fresh holder at a given position. The
 * tests then filter with the search view, switch modules in the drop-down, open a record's detail,
 * and page and switch tabs on YSSecondActivity. Records are listed by patchid, newest first, and a
 * record without one comes last.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.repertory.ResQueryDetailActivity;
import com.solvovan.yhshxc.activity.search.ResQuerySecondActivity;
import com.solvovan.yhshxc.activity.search.YSSecondActivity;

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

/**
 * Job: a list-layout menu opens its records; the search box filters them, the 查询 module of the
 * drop-down makes a record open its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondSearchTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Menu 301, its module and field 3011 are chained; the field's value is what each list row
		// shows, as cells reads back.
		c.menu(301, 23, "领用单").mod(301, 3, "领用查询").func(3011, 301, "物品", 3, 0).listed(1, 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Each record keys its field value by the field id, and the larger patchid makes the
		// second record the newer.
		rows.add(new JSONObject().put("taskid", "1").put("status", "1").put("3011", "扳手").put("patchid", "1778000000000"));
		rows.add(new JSONObject().put("taskid", "2").put("status", "1").put("3011", "手套").put("patchid", "1778100000000"));
		// Records are filed under the menu id as a string.
		c.rows.put("301", rows);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchedRecordOpensItsDetail() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		// Opens the menu as a home tap would; the started intent is taken from the shadow and the
		// activity is built from it by hand.
		home.homeFragment.open(new MainMenuDB(home).findMenuListByMenuId(301));
		Intent intent = shadowOf(home).getNextStartedActivity();
		ResQuerySecondActivity list = Robolectric.buildActivity(ResQuerySecondActivity.class, intent).setup().get();
		assertEquals("领用单", ((TextView) list.findViewById(R.id.rep_query_title)).getText().toString());
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.search_mpulltoreshreshview);
		// The records load on a worker thread.
		SalesTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
		// newest first
		assertEquals("手套", cells(rows, 0).get(0));

		((SearchView) list.findViewById(R.id.search_mSearchview)).setQuery("扳手", false);
		// Filtering takes effect without a wait, so it works on the rows already loaded.
		assertEquals(1, rows.getAdapter().getItemCount());
		assertEquals("扳手", cells(rows, 0).get(0));

		// res_add_new opens the module drop-down as a popup.
		list.findViewById(R.id.res_add_new).performClick();
		PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
		ListView modules = (ListView) popup.getContentView().findViewById(R.id.popwindow_listview);
		// Choosing the first module reloads the records, and after that a row click opens a
		// detail.
		shadowOf(modules).performItemClick(0);
		SalesTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);

		// A holder is created and bound by hand; with the newest first, position 1 is 扳手.
		RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
		rows.getAdapter().bindViewHolder(holder, 1);
		holder.itemView.performClick();
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		ResQueryDetailActivity detail = Robolectric.buildActivity(ResQueryDetailActivity.class, detailIntent).setup().get();
		ListView fields = (ListView) detail.findViewById(R.id.res_query_detail_listview);
		// The detail's first field shows the value of 3011.
		assertEquals("扳手", ((TextView) fields.getAdapter().getView(0, null, fields)
				.findViewById(R.id.res_query_childs_value)).getText().toString());
	}

	@Test
	public void recordWithoutShownFieldsKeepsNoCellsOfAnother() throws Exception {
		// a record none of whose fields the device knows
		server.user(SalesTestSupport.PHONE).company.rows.get("301")
				.add(new JSONObject().put("taskid", "3").put("status", "1").put("patchid", "1777000000000"));
		// The record without field 3011 has the oldest patchid, so it sorts to position 2.
		ResQuerySecondActivity list = openThreeRecords();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.search_mpulltoreshreshview);

		// one holder shows the newest record, then is reused for the one without fields
		RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
		rows.getAdapter().bindViewHolder(holder, 0);
		// Rebinding the same holder to the empty record must clear the cells left by position 0.
		rows.getAdapter().bindViewHolder(holder, 2);
		assertEquals(0, ((LinearLayout) holder.itemView.findViewById(R.id.ll_item_content)).getChildCount());
		holder.itemView.performClick();
		// A record with nothing shown opens no detail.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void recordWithoutPatchidIsListedLast() throws Exception {
		server.user(SalesTestSupport.PHONE).company.rows.get("301")
				.add(new JSONObject().put("taskid", "3").put("status", "1").put("3011", "锤子"));
		ResQuerySecondActivity list = openThreeRecords();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.search_mpulltoreshreshview);
		// It is the third row, after both records that have a patchid.
		assertEquals("锤子", cells(rows, 2).get(0));
	}

	@Test
	public void switchedTabListsItsOwnFirstPage() throws Exception {
		// 21 records still owed (2051809 "1"), one settled
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// The 21 owed records fill a first page of 20, leaving one for the second page.
		for (int i = 0; i < 21; i++) {
			rows.add(new JSONObject().put("taskid", "" + i).put("3011", "欠" + i).put("2051809", "1")
					.put("patchid", "" + (1778000000000L + i)));
		}
		// The settled record is the only one the other tab lists.
		rows.add(new JSONObject().put("taskid", "21").put("3011", "清").put("2051809", "0").put("patchid", "1777000000000"));
		server.user(SalesTestSupport.PHONE).company.rows.put("301", rows);
		SalesTestSupport.init();
		// Started directly with the menu extras instead of from the home screen.
		YSSecondActivity ys = Robolectric.buildActivity(YSSecondActivity.class, new Intent(SalesTestSupport.context(),
				YSSecondActivity.class).putExtra("menuId", 301).putExtra("menuType", 23).putExtra("menuName", "领用单"))
				.setup().get();
		RecyclerView list = (RecyclerView) ys.findViewById(R.id.search_mpulltoreshreshview);
		// The first page holds 20 records.
		SalesTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
		// pulled up: the second page
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) ys.findViewById(R.id.pull_svh);
		// Pulling from the end asks for the next page, and setRefreshing starts that load as the
		// gesture would.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing();
		SalesTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);

		// tv_yjq switches tab; the list must restart at that tab's first page instead of adding to
		// the 21 rows.
		ys.findViewById(R.id.tv_yjq).performClick();
		SalesTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("清", cells(list, 0).get(0));
	}

	/** The texts of the cells of row position. */
	@SuppressWarnings("unchecked")
	private static List<String> cells(RecyclerView rows, int position) {
		// Binding a new holder at the position reads the row as the adapter builds it, and only
		// TextView children are collected.
		RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
		rows.getAdapter().bindViewHolder(holder, position);
		LinearLayout content = (LinearLayout) holder.itemView.findViewById(R.id.ll_item_content);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) content.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	/** The home page's menu 301 as the host starts it, once its three records are listed. */
	private static ResQuerySecondActivity openThreeRecords() throws Exception {
		// Runs init, opens menu 301 from the home fragment and builds the activity it started.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.homeFragment.open(new MainMenuDB(home).findMenuListByMenuId(301));
		ResQuerySecondActivity list = Robolectric.buildActivity(ResQuerySecondActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.search_mpulltoreshreshview);
		// Returns only after all three records are loaded.
		SalesTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);
		return list;
	}
}
