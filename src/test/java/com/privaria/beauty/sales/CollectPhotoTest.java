/*
 * Walks the licence folder against the test server's ZR data. The test registers two menus and a
 * folder config that points at them, seeds two borrowed licences and one inventory, and opens the
 * folder screen. The list must load, reload in place when pulled, and show a returned licence
 * after its tag's popup is confirmed. The folder's menu then opens the bills screen, whose single
 * entry opens the asset inventory screen. rows counts data rows only, skipping any header wrapper.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.sales.server.ZrData;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.AssetInventoryActivity;
import com.solvovan.yhshxc.activity.zrmenu.ZRMyBillsActivity;
import com.solvovan.yhshxc.activity.zzmenu.CollectPhotoActivity;
import com.solvovan.yhshxc.database.MenuShiHuaDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Licences: the 证照 folder lists the licences borrowed; one is returned from its tag; its
 * 我的单据 entry lists the asset inventories, which open.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectPhotoTest {

	/**
	 * Unwraps a HeaderViewListAdapter so header and footer rows are not counted; -1 before an
	 * adapter is set never equals an awaited count, so waitFor keeps polling.
	 */
	private static int rows(ListView list) {
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? -1 : adapter.getCount();
	}

	@Test
	public void borrowedLicenceIsReturned() throws Exception {
		SalesServer server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Menus 401 and 403 are the ids the folder config below refers to.
		c.menu(401, 3, "证照领用").menu(403, 3, "我的单据");
		// A folder named 证照 with two entries: 领用 on menu 401, and 单据 listing menu ids "403,401".
		c.config.put("shihua_menu", new JSONArray().put(new JSONObject().put("name", "证照").put("menu", new JSONArray()
				.put(new JSONObject().put("name", "领用").put("menuid", "401"))
				.put(new JSONObject().put("name", "单据").put("menuid", "403,401")))).toString());
		ZrData zr = server.zr(c);
		// Two licences for the test phone, followed by inventory 9, which lists licences "1,2".
		zr.licence(SalesTestSupport.PHONE, "1", "营业执照", "ZZ001", "2026-05-01", "2026-05-10")
				.licence(SalesTestSupport.PHONE, "2", "税务登记证", "ZZ002", "2026-05-02", "2026-05-12")
				.inventory(9, "年度盘点", "王五", "1,2", "");
		// init syncs the menus and folder config into the local database that MenuShiHuaDB reads
		// below.
		SalesTestSupport.init();
		// the company's id comes with a re-sync (SyncParse), not with init
		com.privaria.beauty.utility.SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setCompanyId(c.id);

		Intent open = new Intent(SalesTestSupport.context(), CollectPhotoActivity.class)
				.putExtra("shiHuaMenu", new MenuShiHuaDB(SalesTestSupport.context()).findByName("证照"));
		final CollectPhotoActivity a = Robolectric.buildActivity(CollectPhotoActivity.class, open).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.zzmodule_listview_mine)).getRefreshableView();
		SalesTestSupport.waitFor(() -> rows(list) == 2);
		// pulled down, the list is loaded anew, not added to
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.zzmodule_listview_mine);
		// Starts a refresh without the scroll animation, as a pull-down would.
		pull.setRefreshing(false);
		SalesTestSupport.waitFor(() -> !pull.isRefreshing());
		// Still 2 after the refresh: the rows are replaced, not appended to the old ones.
		assertEquals(2, rows(list));
		// The first data row sits after any header views, so its position is
		// getHeaderViewsCount().
		TextView tag = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.type_tx);
		assertEquals("借用中", tag.getText().toString());

		// Tapping the tag opens a popup, and its OK button confirms the return.
		tag.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_ok).performClick();
		// The server side changes first: field 1 of the phone's first licence becomes 已归还.
		SalesTestSupport.waitFor(() -> "已归还".equals(zr.licences.get(SalesTestSupport.PHONE).get(0).optString(1)));
		// The list is then expected to show the new status while keeping two rows.
		SalesTestSupport.waitFor(() -> rows(list) == 2 && "已归还".equals(((TextView) list
				.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.type_tx)).getText().toString()));

		a.findViewById(R.id.zzmodule_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popwindow_listview);
		// Position 1 of the folder's popup menu is the bills entry.
		menu.performItemClick(null, 1, 1);
		Intent billsIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(ZRMyBillsActivity.class.getName(), billsIntent.getComponent().getClassName());
		final ZRMyBillsActivity bills = Robolectric.buildActivity(ZRMyBillsActivity.class, billsIntent).setup().get();
		final ListView billList = (ListView) bills.findViewById(R.id.zr_bills_list);
		// One bill, inventory 9, is expected; tapping it must start AssetInventoryActivity.
		SalesTestSupport.waitFor(() -> billList.getAdapter().getCount() == 1);
		billList.performItemClick(null, 0, 0);
		Intent inventory = shadowOf(bills).getNextStartedActivity();
		assertEquals(AssetInventoryActivity.class.getName(), inventory.getComponent().getClassName());
	}
}
