/*
 * Seeds the test server's company with menus 301 to 303 and a shihua_menu config of one folder,
 * starts the home page, then opens SmartInspectionActivity with that folder read back by name from
 * MenuShiHuaDB. It checks the folder's title, grid and task list, then taps an entry naming one
 * menu and an entry naming two, and follows each started intent.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.database.MenuShiHuaDB;
import com.solvovan.yhshxc.inspection.InspectionMenuActivity;
import com.solvovan.yhshxc.inspection.SmartInspectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart inspection: the 巡检 folder shows its entries and the task menus; an entry of one
 * menu opens it as the home menu does, an entry of several lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartInspectionTest {

	@Test
	public void folderOpensItsMenus() throws Exception {
		SalesServer server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Entries in the config below refer to these menus by their ids, so 301 to 303 must exist
		// before the home page loads.
		c.menu(301, 3, "设备巡检").menu(302, 3, "安全巡检").menu(303, 1, "巡检公告");
		// The config is one JSON string: folder 巡检, shown with title 智慧巡检, and three entries whose
		// menuid strings are 301,302 then 303 then 302,303.
		c.config.put("shihua_menu", new JSONArray().put(new JSONObject().put("name", "巡检").put("folder_name", "智慧巡检")
				.put("menu", new JSONArray().put(entry("巡检任务", "301,302")).put(entry("公告", "303"))
						.put(entry("其他", "302,303")))).toString());
		// The home page must be set up first, because the folder is looked up in MenuShiHuaDB
		// right after it.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();

		Intent open = new Intent(home, SmartInspectionActivity.class)
				.putExtra("shiHuaMenu", new MenuShiHuaDB(home).findByName("巡检"));
		SmartInspectionActivity folder = Robolectric.buildActivity(SmartInspectionActivity.class, open).setup().get();
		assertEquals("智慧巡检", ((TextView) folder.findViewById(R.id.title)).getText().toString());
		GridView grid = (GridView) folder.findViewById(R.id.gridView);
		// One grid cell for each of the three entries.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, folder.findViewById(R.id.smart_ll).getVisibility());
		ListView tasks = (ListView) folder.findViewById(R.id.listView);
		assertEquals("安全巡检", ((com.privaria.beauty.bo.Menu) tasks.getAdapter().getItem(1)).getName());

		// Cell 1 is 公告, whose menuid holds one id (303), so it starts the notice list directly, as
		// a home menu tap does.
		grid.performItemClick(null, 1, 1);
		assertEquals("com.privaria.beauty.notify.NotifyListActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Cell 2 is 其他 with ids 302 and 303, so its intent leads to a list screen, built here from
		// that intent.
		grid.performItemClick(null, 2, 2);
		Intent several = shadowOf(folder).getNextStartedActivity();
		InspectionMenuActivity menus = Robolectric.buildActivity(InspectionMenuActivity.class, several).setup().get();
		ListView list = (ListView) menus.findViewById(R.id.inspection_menu_list);
		// One row per id in 302,303, in that order, which puts 巡检公告 (303) at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("巡检公告", ((com.privaria.beauty.bo.Menu) list.getAdapter().getItem(1)).getName());
	}

	/**
	 * Builds one folder entry: a display name and a comma-separated string of menu ids.
	 */
	private static JSONObject entry(String name, String ids) throws Exception {
		return new JSONObject().put("name", name).put("menuid", ids);
	}
}
