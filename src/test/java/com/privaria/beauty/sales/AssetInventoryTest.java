/*
 * Exercises the asset-inventory screens against the sales test server, whose ZrData holds the
 * company's assets, inventories and surplus rows. openInventory signs in, stores the company and
 * user, and opens inventory 9. scan walks the menu to the bar-code scanner, types a code, and
 * hands the scanner's result back to get the asset screen it leads to. The tests then confirm that
 * asset and check the server's pending and counted id lists. They also check how the lists reload
 * when the result returns.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.sales.server.ZrData;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.AssetAlterActivity;
import com.solvovan.yhshxc.activity.zrmenu.AssetInventoryActivity;
import com.solvovan.yhshxc.activity.zrmenu.module.AssetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asset inventory: an inventory's assets load into the 待盘点 and 已盘点 lists; a scanned bar
 * code opens that asset, and confirming it counts it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetInventoryTest {

	/**
	 * Counts only data rows: a pull-to-refresh list wraps its adapter together with header and
	 * footer views, which would otherwise add to the count.
	 */
	private static int rows(ListView list) {
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getCount();
	}

	/** Opens inventory 9 as the signed-in user of the company. */
	private static AssetInventoryActivity openInventory(SalesServer.User user, ZrData assets) {
		SalesTestSupport.login(SalesTestSupport.PHONE);
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setCompanyId(user.company.id);
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setUserId(user.id);
		// The bill is parsed from the server's own inventory 9 record, so the screen starts from
		// the same pending and counted ids the server keeps.
		AssetBean.DataBean bill = new Gson().fromJson(assets.inventories.get("9").toString(), AssetBean.DataBean.class);

		Intent open = new Intent(SalesTestSupport.context(), AssetInventoryActivity.class).putExtra("date", bill);
		return Robolectric.buildActivity(AssetInventoryActivity.class, open).setup().get();
	}

	/** 菜单 → 扫描 with the code typed into the scanner; answers the asset screen the inventory opens. */
	private static Intent scan(AssetInventoryActivity a, String code) throws Exception {
		a.findViewById(R.id.zrmodule_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindow_listview);
		// Row 0 of the popup menu is 扫描.
		menu.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		// The scanner was started for a result, which also puts it on the plain started queue.
		// Taking it off here lets the wait below return the asset screen instead.
		shadowOf(a).getNextStartedActivity();
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The scanner's first content child holds the code field at index 0 and the submit button
		// at index 1.
		android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((android.widget.EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// Delivers the scanner's result code and data to the inventory, as the system would when
		// the scanner returns.
		shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		// An array holds the intent because a lambda can only capture effectively final locals;
		// the wait ends once a start shows up.
		final Intent[] alter = new Intent[1];
		SalesTestSupport.waitFor(() -> (alter[0] = shadowOf(a).getNextStartedActivity()) != null);
		return alter[0];
	}

	@Test
	public void scannedAssetIsCounted() throws Exception {
		SalesServer server = SalesTestSupport.server();
		SalesServer.User user = server.user(SalesTestSupport.PHONE);
		ZrData assets = server.zr(user.company);
		assets.asset("1", "在用", "笔记本电脑", "ZC0001", "示例公司", "财务部")
				.asset("2", "在用", "投影仪", "ZC0002", "示例公司", "行政部")
				.asset("3", "闲置", "打印机", "ZC0003", "示例公司", "行政部")
				.inventory(9, "年度盘点", "王五", "1,2", "3");
		final AssetInventoryActivity a = openInventory(user, assets);
		assertEquals("年度盘点", ((TextView) a.findViewById(R.id.content)).getText().toString());
		final ListView wait = ((PullToRefreshListView) a.findViewById(R.id.wait_list_view)).getRefreshableView();
		final ListView done = ((PullToRefreshListView) a.findViewById(R.id.already_list_view)).getRefreshableView();
		SalesTestSupport.waitFor(() -> rows(wait) == 2 && rows(done) == 1);

		// 菜单 → 扫描: ZC0002 is scanned
		Intent alter = scan(a, "ZC0002");
		assertEquals(AssetAlterActivity.class.getName(), alter.getComponent().getClassName());
		final AssetAlterActivity asset = Robolectric.buildActivity(AssetAlterActivity.class, alter).setup().get();
		assertEquals("投影仪", ((TextView) asset.findViewById(R.id.asset_alter_name)).getText().toString());
		asset.findViewById(R.id.asset_alter_confirm).performClick();
		// The confirm goes to the server asynchronously, so the test waits until the screen
		// finishes itself.
		SalesTestSupport.waitFor(asset::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(asset).getResultCode());
		// Counting ZC0002, which is asset id 2, moves it from the pending list 1,2 to the end of
		// the counted list, so 3 becomes 3,2.
		assertEquals("1", assets.inventories.get("9").getString("dpzichanid"));
		assertEquals("3,2", assets.inventories.get("9").getString("ypzichanid"));
	}

	@Test
	public void overRowsAreShownOnceAfterACount() throws Exception {
		SalesServer server = SalesTestSupport.server();
		SalesServer.User user = server.user(SalesTestSupport.PHONE);
		ZrData assets = server.zr(user.company);
		assets.asset("2", "在用", "投影仪", "ZC0002", "示例公司", "行政部").inventory(9, "年度盘点", "王五", "2", "");
		// Gives inventory 9 one surplus row, ZC0009, which appears in the over list.
		assets.surplus.put("9", new java.util.ArrayList<org.json.JSONObject>());
		assets.surplus.get("9").add(new org.json.JSONObject().put("thumb", "").put("zcname", "椅子").put("unit", "示例公司")
				.put("bumen_id", "行政部").put("code", "ZC0009"));
		final AssetInventoryActivity a = openInventory(user, assets);
		final ListView over = ((PullToRefreshListView) a.findViewById(R.id.over_list_view)).getRefreshableView();
		SalesTestSupport.waitFor(() -> rows(over) == 1);

		// ZC0002 is scanned and counted; back on the inventory, the over list is read again
		Intent alter = scan(a, "ZC0002");
		final AssetAlterActivity asset = Robolectric.buildActivity(AssetAlterActivity.class, alter).setup().get();
		asset.findViewById(R.id.asset_alter_confirm).performClick();
		SalesTestSupport.waitFor(asset::isFinishing);
		// A second surplus row is added on the server after the count, so the reload triggered by
		// the returned result must bring it in.
		assets.surplus.get("9").add(new org.json.JSONObject().put("thumb", "").put("zcname", "桌子").put("unit", "示例公司")
				.put("bumen_id", "行政部").put("code", "ZC0010"));
		shadowOf(a).receiveResult(alter, shadowOf(asset).getResultCode(), shadowOf(asset).getResultIntent());
		SalesTestSupport.waitFor(() -> rows(over) >= 2);
		// Exactly 2 rows: a reload that kept the old row next to the two new ones would show 3.
		assertEquals(2, rows(over));
	}
}
