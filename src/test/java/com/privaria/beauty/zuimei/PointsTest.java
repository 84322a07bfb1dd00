/*
 * Checks the points screen against a stub server of its own rather than the community server: a
 * user with 25 points logs in through ApiClient, and points are exchanged for golds through the
 * confirm dialog.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.stub.coolcamera.CoolCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/**
	 * start() returns the base address ApiClient is pointed at before each test; stop() shuts the
	 * server after it.
	 */
	CoolCameraServer server = new CoolCameraServer();

	@Before
	public void start() throws Exception {
		ApiClient.baseUrl = server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Points: 25 points change into 2 golds on the server; 5 points are left. */
	@Test
	public void pointsAreChangedIntoGolds() throws Exception {
		server.addUser("saver", "pw", "小存", "woman");
		server.setPoints("saver", 25);
		// The token from a login through the stub is stored on the app before the screen opens.
		BestGirlApp.getInstance().setLoginToken(ApiClient.login("saver", "pw").getToken());

		final AccumulatePointsActivity points = Robolectric.setupActivity(AccumulatePointsActivity.class);
		final TextView coins = (TextView) points.findViewById(R.id.tx_coins);
		Community.await(() -> "25".equals(coins.getText().toString()));
		points.findViewById(R.id.bt_change).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog must offer 2 golds for 25 points; the later figures imply 20 points spent,
		// leaving 25 - 20 = 5.
		assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("可兑换2个金币"));
		confirm.findViewById(R.id.bt_ok).performClick();
		Community.await(() -> "5".equals(coins.getText().toString()));
		assertEquals("2", ((TextView) points.findViewById(R.id.tx_golds)).getText().toString());
		// The server's own gold count confirms the exchange, not only the screen's text.
		assertEquals(2, server.golds("saver"));
	}
}
