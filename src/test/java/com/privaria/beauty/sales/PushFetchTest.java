package com.privaria.beauty.sales;

import android.content.Intent;

import com.privaria.beauty.bo.PushItem;
import com.privaria.beauty.database.PushDB;
import com.privaria.beauty.database.PushItemDB;
import com.privaria.beauty.push.GetPushService;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.UrlInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: GetPushService fetches the phone's messages, keeps each with its items and announces them. */
@RunWith(RobolectricTestRunner.class)
public class PushFetchTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		UrlInfo.setPushUrl(SalesTestSupport.context(), server.pushUrl(), server.pushUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void messagesAreFetchedAndKept() throws Exception {
		server.push(SalesTestSupport.PHONE, "m1", "b|2|五月促销$&b|19|2026-01-01;2026-12-31");
		server.push("13900000000", "m2", "b|1|别人的消息");
		SalesTestSupport.login(SalesTestSupport.PHONE);

		GetPushService service = Robolectric.buildService(GetPushService.class).create().startCommand(0, 1).get();
		SalesTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

		PushDB pushDB = new PushDB(service);
		assertEquals(1, pushDB.findAllPush().size());
		assertEquals(0, pushDB.findPushByMsgId("m1").getIsFinish());
		List<PushItem> items = new PushItemDB(service).findPushItemByMsgId("m1");
		assertEquals(2, items.size());
		assertEquals(2, items.get(0).getType());
		assertEquals("五月促销", items.get(0).getContent());
		assertEquals(19, items.get(1).getType());
		assertEquals("2026-01-01;2026-12-31", items.get(1).getContent());
		List<Intent> sent = shadowOf((android.app.Application) SalesTestSupport.context()).getBroadcastIntents();
		assertEquals("com.gcg.android.grirms.PNARRIVE", sent.get(sent.size() - 1).getAction());
	}
}
