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

/** Job 2: 数据同步 on the personal tab fetches the configuration and the org lists again. */
@RunWith(RobolectricTestRunner.class)
public class ResyncTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void resyncTakesTheServersChanges() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		GridLayout grid = (GridLayout) home.findViewById(R.id.gl_home_menu);
		assertEquals(4, grid.getChildCount());

		SalesServer.Company company = server.user(SalesTestSupport.PHONE).company;
		company.menu(15, 24, "问卷调查").store(102, "西城店", 2);
		home.findViewById(R.id.tab_personal).performClick();
		home.findViewById(R.id.btn_synchronization).performClick();

		SalesTestSupport.waitFor(() -> "更新完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, grid.getChildCount());
		assertEquals(1, new OrgStoreDB(home).findOrgListByStoreId("102").size());
	}
}
