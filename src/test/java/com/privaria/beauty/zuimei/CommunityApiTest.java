package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.server.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityApiTest {
	CommunityServer server;

	@Before
	public void start() throws Exception {
		server = new CommunityServer().start();
		Api.baseUrl = server.baseUrl();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anUploadedPhotoIsListedLikedAndCommented() throws Exception {
		assertEquals(0, ApiJsonParser.register("lili", "pw1", "", "woman").getFlag());
		assertEquals(-2, ApiJsonParser.register("lili", "pw1", "", "woman").getFlag());
		assertEquals(-1, ApiJsonParser.login("lili", "bad").getFlag());
		ApiBack login = ApiJsonParser.login("lili", "pw1");
		String sid = login.getMsg().substring(7);
		File pic = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] {1, 2, 3});
		out.close();
		assertEquals(0, ApiJsonParser.uploadImg("sunset", pic.getPath(), sid, new ArrayList<String>(), "", 0).getFlag());
		List<PicsAndIds> news = ApiJsonParser.getNews(sid, 0);
		assertEquals(1, news.size());
		assertEquals("sunset", news.get(0).getImgDetail().getPtitle());
		int pid = news.get(0).getId();
		ApiJsonParser.likeImg(sid, pid);
		assertTrue(ApiJsonParser.likeStatus(sid, pid));
		assertEquals(-1, ApiJsonParser.likeImg(sid, pid).getFlag());
		ApiJsonParser.upComments(sid, pid, "nice", "", 0, 0);
		assertEquals("nice", ApiJsonParser.getComments(pid, 0, 0).get(0).getCommentText());
		assertEquals(1, ApiJsonParser.likesAndWav(pid).getCommentCount());
		try {
			ApiJsonParser.likeImg("nosuchsession", pid);
			fail();
		} catch (ApiSessionOutException expected) {
		}
	}
}
