/*
 * Covers refreshing local data after init. The resync tests start the home screen from a finished
 * init, change or refuse on the server, and press the sync button on the personal tab. They judge
 * the result by the toast text, the number of home menu cells and the stored org stores. Other
 * tests cover a database transaction ended without being marked successful, and the style download
 * service turning server pictures into menu icons and carrying on past a missing one. The last
 * test has the store update dialog fetch a store the server announced.
 */
package com.privaria.beauty.sales;

import android.widget.GridLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 数据同步 on the personal tab fetches the configuration and the org lists again. */
@RunWith(RobolectricTestRunner.class)
public class ResyncTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, and creating it also empties the app's tables.
		server = SalesTestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void resyncTakesTheServersChanges() throws Exception {
		// Init leaves four menu cells, and the resync must add exactly one for the new menu.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		GridLayout grid = (GridLayout) home.findViewById(R.id.gl_home_menu);
		assertEquals(4, grid.getChildCount());

		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		// The menu and store are added only after init, so they can appear locally only if the
		// sync fetches again.
		company.menu(15, 24, "问卷调查").store(102, "西城店", 2);
		home.findViewById(R.id.tab_personal).performClick();
		home.findViewById(R.id.btn_synchronization).performClick();

		// The sync runs on a worker thread, and its success toast marks the end.
		SalesTestSupport.waitFor(() -> "更新完毕".equals(ShadowToast.getTextOfLatestToast()));
		// The extra cell is the new menu, shown on the home screen that is already open, without
		// restarting it.
		assertEquals(5, grid.getChildCount());
		assertEquals(1, new OrgStoreDB(home).findOrgListByStoreId("102").size());
	}

	@Test
	public void refusedResyncKeepsTheData() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();

		// the server answers a number it does not know with "0002"
		SalesTestSupport.login("13900000009");
		// The saved phone now belongs to no server user, so the sync request is refused.
		home.findViewById(R.id.tab_personal).performClick();
		home.findViewById(R.id.btn_synchronization).performClick();

		// The refusal shows the data error toast.
		SalesTestSupport.waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		// Store 100 from init is still stored, so a refused sync leaves the earlier lists in
		// place.
		assertEquals(1, new OrgStoreDB(home).findOrgListByStoreId("100").size());
	}

	/** Rows written in a transaction that ends before it is marked done are not kept. */
	@Test
	public void storesOfAnUnfinishedTransactionAreNotKept() throws Exception {
		// The singleton helper must back OrgStoreDB as well, or the insert would commit outside
		// this transaction and the row would be kept.
		com.privaria.beauty.database.DatabaseHelper db = com.privaria.beauty.database.DatabaseHelper.getInstance(SalesTestSupport.context());
		OrgStoreDB stores = new OrgStoreDB(SalesTestSupport.context());
		com.privaria.beauty.bo.OrgStore store = new com.privaria.beauty.bo.OrgStore();
		store.setStoreId(104);
		db.beginTransaction();
		stores.insertOrgStore(store);
		// On Android's SQLite, endTransaction without setTransactionSuccessful rolls back
		// everything written since beginTransaction.
		db.endTransaction(); // the list failed part way
		assertEquals(0, stores.findOrgListByStoreId("104").size());
	}

	@Test
	public void stylePicturesBecomeMenuIcons() throws Exception {
		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		// Decoded with flag 0, the default Base64 mode; the byte length is compared with the saved
		// file later.
		byte[] png = android.util.Base64.decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
		company.files.put("notice.png", png);
		// The style entry maps menu 11 to a picture name and the server URL it is served from
		// under files/.
		company.config.put("style", new org.json.JSONArray().put(new org.json.JSONObject().put("menuid", 11)
				.put("name", "notice.png").put("url", server.url() + "files/notice.png")).toString());
		// Init runs first so the style configuration is on the device when the service starts.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();

		com.privaria.beauty.service.StyleDownLoadService service =
				Robolectric.buildService(com.privaria.beauty.service.StyleDownLoadService.class).create().startCommand(0, 1).get();
		// The icon is replaced asynchronously, so the first grid cell, menu 11, is polled until
		// its bitmap changes.
		SalesTestSupport.waitFor(() -> {
			android.view.View cell = ((GridLayout) home.findViewById(R.id.gl_home_menu)).getChildAt(0);
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) cell.findViewById(R.id.leftIcon)).getDrawable();
			// the 1x1 picture of the server instead of the 64x64 placeholder
			return ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 1;
		});
		// The saved file has the served byte count, so the whole picture was written.
		assertEquals(png.length, new java.io.File(com.privaria.beauty.utility.Constants.COMPANY_STYLE_PATH, "notice.png").length());
		// with every picture fetched the service stops itself
		assertTrue(org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aMissingStylePictureDoesNotStopTheOthers() throws Exception {
		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		// visit.png exists on the server and gone.png does not; gone.png is listed first, so its
		// failure comes before the good download.
		company.files.put("visit.png", new byte[] { 1, 2, 3 });
		company.config.put("style", new org.json.JSONArray()
				.put(new org.json.JSONObject().put("menuid", 11).put("name", "gone.png").put("url", server.url() + "files/gone.png"))
				.put(new org.json.JSONObject().put("menuid", 12).put("name", "visit.png").put("url", server.url() + "files/visit.png"))
				.toString());
		SalesTestSupport.init();
		com.privaria.beauty.service.StyleDownLoadService service =
				Robolectric.buildService(com.privaria.beauty.service.StyleDownLoadService.class).create().startCommand(0, 1).get();
		// The service must still stop itself even though one download failed.
		SalesTestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
		// visit.png still arrives with its three bytes.
		assertEquals(3, new java.io.File(com.privaria.beauty.utility.Constants.COMPANY_STYLE_PATH, "visit.png").length());
	}

	@Test
	public void announcedStoreUpdateIsFetchedByTheDialog() throws Exception {
		SalesTestSupport.init();
		// Store 103 is added after init, so it is missing locally until the dialog fetches.
		server.user(SalesTestSupport.PHONE).company.store(103, "东城店", 2);
		// the server announced changed stores (a push sets this flag)
		com.privaria.beauty.utility.SharedPreferencesUtil2.getInstance(SalesTestSupport.context()).setStoreOperation(true);
		// With the flag set, the dialog's tip text announces a store update.
		com.privaria.beauty.dialog.DialogGetOrgActivity dialog =
				Robolectric.setupActivity(com.privaria.beauty.dialog.DialogGetOrgActivity.class);
		assertEquals("有店面数据要更新", ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_get_org_tip_msg))
				.getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		// The dialog finishes after its fetch, and by then store 103 is stored.
		SalesTestSupport.waitFor(dialog::isFinishing);
		assertEquals(1, new OrgStoreDB(dialog).findOrgListByStoreId("103").size());
	}
}
