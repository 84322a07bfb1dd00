/*
 * Checks that GameHelper pages the latest-games list from a local GameServer holding 25 type-53
 * apps. It loads pages of 20, newest first, and sets the end flag once a page comes back short.
 * After the server stops, a load returns 0 and keeps the entries already loaded.
 */
package com.privaria.beauty.downloadcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaria.easyplay.server.GameServer;
import com.privaria.easyplay.service.EasyPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

	@After
	public void tearDown() {
		// SERVER_URL is static, so clearing it keeps a later test from reaching this test's
		// stopped server.
		EasyPlayService.SERVER_URL = null;
	}

	/** Pages of 20 by offset; a short page ends the list; a failed load keeps what was loaded. */
	@Test
	public void latestListPagesUntilAShortPage() throws Exception {
		GameServer server = new GameServer();
		EasyPlayService.SERVER_URL = server.url();
		for (int i = 1; i <= 25; i++) {
			server.addApp(53, "Game " + i, "com.example.g" + i, "1", "", "g.png", new byte[1]);
		}
		GameHelper helper = new GameHelper(GameHelper.TYPE_LATEST, 20);
		assertEquals(1, helper.loadGameList());
		assertEquals(20, helper.size());
		assertFalse(helper.isLoadedAll());
		assertEquals("Game 25", helper.getAppName(0));

		// The second page, at offset 20, holds only 5 apps, fewer than 20, so the end flag turns
		// true and index 24 is the first app added.
		assertEquals(1, helper.loadGameList());
		assertEquals(25, helper.size());
		assertTrue(helper.isLoadedAll());
		assertEquals("Game 1", helper.getAppName(24));

		server.stop();
		assertEquals(0, helper.loadGameList());
		assertEquals(25, helper.size());
	}
}
