/*
 * Runs GetPushService against the server's push endpoint for the logged-in phone. The first test
 * queues one message for that phone and one for another number. It checks that only the phone's
 * message is stored, split on $& into items whose type and content come from the fields after each
 * marker, and that the last broadcast carries the arrival action. The second test runs init first
 * and then pushes a message that adds a menu and ends the init. It waits for the server's queue
 * for the phone to empty before checking the database and preferences.
 */
package com.privaria.beauty.sales;

import android.content.Intent;

import com.privaria.beauty.bo.PushItem;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.PushDB;
import com.privaria.beauty.database.PushItemDB;
import com.privaria.beauty.push.GetPushService;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: GetPushService fetches the phone's messages, keeps each with its items and announces them; PushBroadcastReceiver acts on them and acknowledges. */
@RunWith(RobolectricTestRunner.class)
public class PushFetchTest {

	/**
	 * Created in setUp and stopped in tearDown, so each test starts with its own server and an
	 * empty queue.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Both push URL arguments point at the same server endpoint.
		UrlInfo.setPushUrl(SalesTestSupport.context(), server.pushUrl(), server.pushUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void messagesAreFetchedAndKept() throws Exception {
		// Two items joined by $&, each written as marker, type and content separated by bars; the
		// assertions read type 2 and type 19 back in that order.
		server.push(SalesTestSupport.PHONE, "m1", "b|2|五月促销$&b|19|2026-01-01;2026-12-31");
		// This message is queued for another number and must not be fetched, which is why
		// findAllPush counts one.
		server.push("13900000000", "m2", "b|1|别人的消息");
		SalesTestSupport.login(SalesTestSupport.PHONE);

		// startCommand runs one fetch pass, and the service stops itself when the pass is over;
		// the wait below watches for that stop.
		GetPushService service = Robolectric.buildService(GetPushService.class).create().startCommand(0, 1).get();
		SalesTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

		PushDB pushDB = new PushDB(service);
		assertEquals(1, pushDB.findAllPush().size());
		List<PushItem> items = new PushItemDB(service).findPushItemByMsgId("m1");
		assertEquals(2, items.size());
		assertEquals(2, items.get(0).getType());
		assertEquals("五月促销", items.get(0).getContent());
		assertEquals(19, items.get(1).getType());
		assertEquals("2026-01-01;2026-12-31", items.get(1).getContent());
		List<Intent> sent = shadowOf((android.app.Application) SalesTestSupport.context()).getBroadcastIntents();
		// The arrival broadcast must be the last one sent, so only the final intent is checked.
		assertEquals("com.gcg.android.grirms.PNARRIVE", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void handledMessagesChangeTheAppAndAreAcknowledged() throws Exception {
		server.push(SalesTestSupport.PHONE, "m3",
				"c|7|{\"menu\":[{\"menuid\":21,\"type\":3,\"name\":\"新门店拜访\"}]}$&c|10|1");
		// Init runs the full first sync, so the user is marked as initialised before the push is
		// fetched.
		SalesTestSupport.init();
		// a pass of an earlier test in this JVM may still count as running
		com.privaria.beauty.utility.Constants.PUSH_IS_RUNNING = false;
		// Checking the flag here shows it was set, so its loss later can only come from the
		// handled message.
		assertTrue(SharedPreferencesUtil.getInstance(SalesTestSupport.context()).getIsInit());

		Robolectric.buildService(GetPushService.class).create().startCommand(0, 1);
		// The waiting list empties only after the messages were handled and acknowledged, so this
		// waits for handling to finish.
		SalesTestSupport.waitFor(() -> server.pushWaiting(SalesTestSupport.PHONE).isEmpty());
		// The item of type 7 carried a menu list, and menu 21 must now exist under the pushed
		// name.
		assertEquals("新门店拜访", new MainMenuDB(SalesTestSupport.context()).findMenuListByMenuId(21).getName());
		// a changed password ends the user's init
		assertFalse(SharedPreferencesUtil.getInstance(SalesTestSupport.context()).getIsInit());
		// isFinish 1 marks the stored message as handled.
		assertEquals(1, new PushDB(SalesTestSupport.context()).findPushByMsgId("m3").getIsFinish());
	}
}
