package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() {
		community.stop();
	}

	@Test
	public void aPrivateMessageIsSentAndShownInTheConversation() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		int nana = ApiJsonParser.refreshRank(nanaSid).getUid();
		community.signIn("lili", "pw1", "woman");
		int lili = BestGirlApp.getInstance().getBestgirlUser().getUid();
		ApiJsonParser.sendprimsg(nanaSid, lili, "hello lili", "", 0);

		Intent intent = new Intent().putExtra("uid", nana).putExtra("senderName", "nana");
		final BestGirlPersonalMsg chat = Robolectric.buildActivity(BestGirlPersonalMsg.class, intent).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.personal_msg_list);
		Community.await(() -> list.getAdapter().getCount() == 1);
		((EditText) chat.findViewById(R.id.personal_msg_input)).setText("hi nana");
		chat.findViewById(R.id.personal_msg_send).performClick();
		Community.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("hi nana", ((com.privaria.beauty.zuimei.api.entity.UserPrimsgOne) list.getAdapter().getItem(1)).getCommentText());
		// nana's list of conversations: lili, with one message unread
		com.privaria.beauty.zuimei.api.entity.UserPrimsgAll row = ApiJsonParser.getPrimsgAll(nanaSid, 0).get(0);
		assertEquals(lili, row.getUid());
		assertEquals(1, row.getCounts());
	}
}
