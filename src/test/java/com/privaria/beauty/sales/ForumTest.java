/*
 * Exercises the forum against the test sales server. The main test seeds one post with one
 * comment, logs in, and walks from the forum's first tile to the post list. From there it opens
 * the post's detail to read and add a comment, then publishes a new post from the list, checking
 * each write in the company's bbsPosts. The second test stops the server before publishing and
 * checks the failure toast and that the typed text is kept.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.module.bbs.BBSContentDetailActivity;
import com.privaria.beauty.module.bbs.BBSMainActivity;
import com.privaria.beauty.module.bbs.BBSMessageListActivity;
import com.privaria.beauty.module.bbs.BBSPublishActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Forum: 信息流 lists the posts with their latest comment; a post opens with its comments and takes a reply; 发布 posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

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
	public void aPostIsListedOpenedAndAnswered() throws Exception {
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Posts are seeded before login. bbsPost returns the post id, which is read back below as
		// bbsPosts.get(id - 1).
		int id = c.bbsPost("李四", "新品到店，欢迎选购", "朝阳店", "2026-05-01 10:00:00");
		c.bbsComment(id, "王五", "收到", "2026-05-01 11:00:00");
		SalesTestSupport.login(SalesTestSupport.PHONE);

		BBSMainActivity main = Robolectric.setupActivity(BBSMainActivity.class);
		// The first child of the container's first child is the first tile.
		View firstTile = ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.bbscontainer))
				.getChildAt(0)).getChildAt(0);
		assertEquals("信息流", ((TextView) firstTile.findViewById(R.id.tv_cnName)).getText().toString());
		firstTile.performClick();
		Intent toList = SalesTestSupport.nextStarted(main);

		BBSMessageListActivity list = Robolectric.buildActivity(BBSMessageListActivity.class, toList).setup().get();
		ListView msgList = (ListView) list.findViewById(R.id.bbs_msg_list);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter counts posts only.
		android.widget.ListAdapter posts = ((android.widget.HeaderViewListAdapter) msgList.getAdapter())
				.getWrappedAdapter();
		// Posts load asynchronously, so the test waits for the single seeded one.
		SalesTestSupport.waitFor(() -> posts.getCount() == 1);
		View row = posts.getView(0, null, msgList);
		assertEquals("新品到店，欢迎选购", text(row, R.id.bbs_msg_content_tv));
		assertEquals("李四", text(row, R.id.bbs_msg_userName_tv));
		assertEquals("朝阳店", text(row, R.id.bbs_msg_location_tv));
		// The row shows the comment count and the first comment's text; with one comment, the
		// second-comment layout stays GONE.
		assertEquals("1", text(row, R.id.bbs_msg_reviewNumber_tv));
		assertEquals("收到", text(row, R.id.bbs_msg_reviewFirstContent_tv));
		assertEquals(View.GONE, row.findViewById(R.id.bbs_msg_reviewSecond_ll).getVisibility());

		row.performClick();
		BBSContentDetailActivity detail = Robolectric
				.buildActivity(BBSContentDetailActivity.class, SalesTestSupport.nextStarted(list)).setup().get();
		ListView replies = (ListView) detail.findViewById(R.id.lv_bbs_detail_list);
		// header, the one comment
		SalesTestSupport.waitFor(() -> replies.getAdapter().getCount() == 2);
		// Position 0 is the header, so the only comment is at 1.
		View comment = replies.getAdapter().getView(1, null, replies);
		assertEquals("王五", text(comment, R.id.tv_bbs_detail_list_item_user));
		assertEquals("收到", text(comment, R.id.tv_bbs_detail_list_item_text));

		((EditText) detail.findViewById(R.id.et_bbs_detail_content)).setText("好的，明天去看");
		detail.findViewById(R.id.ll_bbs_detail_reply).performClick();
		// Reads the seeded post's live comments array on the server; the reply is appended there,
		// so the test waits on its length.
		JSONArray comments = c.bbsPosts.get(id - 1).getJSONArray("comments");
		SalesTestSupport.waitFor(() -> comments.length() == 2);
		// The reply carries the name of the logged-in user, not the post author.
		assertEquals("张三", comments.getJSONObject(1).getString("createuser"));
		assertEquals("好的，明天去看", comments.getJSONObject(1).getString("content"));

		// Publishing starts from the list activity, which is still alive.
		list.findViewById(R.id.bbs_publish_tv).performClick();
		BBSPublishActivity publish = Robolectric
				.buildActivity(BBSPublishActivity.class, SalesTestSupport.nextStarted(list)).setup().get();
		((EditText) publish.findViewById(R.id.et_input)).setText("周末门店活动");
		publish.findViewById(R.id.ll_tv_bbs_publish).performClick();
		SalesTestSupport.waitFor(publish::isFinishing);
		// The new post is stored after the seeded one, at index 1.
		assertEquals(2, c.bbsPosts.size());
		assertEquals("张三", c.bbsPosts.get(1).getString("author"));
		assertEquals("周末门店活动", c.bbsPosts.get(1).getString("content"));
	}

	@Test
	public void aFailedPostKeepsItsText() throws Exception {
		SalesTestSupport.login(SalesTestSupport.PHONE);
		BBSPublishActivity publish = Robolectric.setupActivity(BBSPublishActivity.class);
		EditText input = (EditText) publish.findViewById(R.id.et_input);
		input.setText("周末门店活动");
		// With the server stopped before the click, the publish request cannot reach it.
		server.stop(); // the network is gone
		publish.findViewById(R.id.ll_tv_bbs_publish).performClick();
		SalesTestSupport.waitFor(() -> "网络异常，发布失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The text field keeps its content after the failure.
		assertEquals("周末门店活动", input.getText().toString());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
