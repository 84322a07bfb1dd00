package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	@Test
	public void aReportGoesToTheAdministrator() throws Exception {
		community.server.addUser(13016, "admin", "secret");
		community.signIn("lili", "pw1", "woman");
		Intent intent = new Intent().putExtra(BestGirlAlertActivity.PIC_ID, 4242)
				.putExtra(BestGirlAlertActivity.PIC_UID, 7).putExtra(BestGirlAlertActivity.PIC_UNAME, "mimi");
		final BestGirlAlertActivity report = Robolectric.buildActivity(BestGirlAlertActivity.class, intent).setup().get();
		((EditText) report.findViewById(R.id.alert_reason_edit_txt)).setText("not her photo");
		report.findViewById(R.id.send).performClick();
		Community.await(() -> report.isFinishing());
		String adminSid = ApiJsonParser.login("admin", "secret").getMsg().substring(7);
		String text = ApiJsonParser.getPrimsgOne(adminSid, BestGirlApp.getInstance().getBestgirlUser().getUid(), 0)
				.get(0).getCommentText();
		assertTrue(text, text.contains("4242") && text.contains("not her photo"));
	}
}
