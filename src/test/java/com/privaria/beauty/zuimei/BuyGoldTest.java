/*
 * Robolectric tests of buying gold against a Community server created before each test and stopped
 * after it. The first test follows the app path from the gold options to the pay-method screen,
 * where the server opens an order, and on to the pay screen, whose unpaid answer gives no gold.
 * The second picks phone-bill payment, which answers unpaid. Both then read the server's user
 * record to confirm the gold count stays 0.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity;
import com.privaria.beauty.zuimei.pay.IappayInfo;
import com.privaria.beauty.zuimei.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyGoldTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** Buying gold: the server opens an order, the payment SDK (a billing stand-in) answers unpaid. */
	@Test
	public void anOrderIsOpenedAndTheIAppPayAnswerUnpaidGivesNoGold() throws Exception {
		community.signIn("buyer", "pw", "woman");
		BestGirlGetGold getGold = Robolectric.setupActivity(BestGirlGetGold.class);
		android.widget.ListView options = (android.widget.ListView) getGold.findViewById(R.id.list_options);
		// Taps the second option, at index 1.
		options.performItemClick(options.getChildAt(1), 1, 1);
		Intent toSelect = shadowOf(getGold).getNextStartedActivity();
		assertEquals(BestgirlSelectPayActivity.class.getName(), toSelect.getComponent().getClassName());
		final BestgirlSelectPayActivity select = Robolectric.buildActivity(BestgirlSelectPayActivity.class, toSelect)
				.setup().get();
		select.findViewById(R.id.confirm).performClick();
		// The confirm step finishes only after the order request returns, so the test waits for
		// it.
		Community.await(() -> select.isFinishing());
		Intent toPay = shadowOf(select).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		String order = toPay.getStringExtra(IappayInfo.EXORDER_NO_KEY);
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		// The server's orders map is keyed by the order number in the pay intent, with the value
		// set to the user's uid, a colon and 10.
		assertEquals(uid + ":10", community.server.orders.get(order));

		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		Community.await(() -> pay.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The server still shows 0 gold for this user.
		assertEquals(0, community.server.users.get(uid).golds);
	}

	/** By phone bill (MM): the purchase SDK, a billing stand-in, answers unpaid and no gold is given. */
	@Test
	public void aPhoneBillPurchaseAnsweredUnpaidGivesNoGold() throws Exception {
		community.signIn("caller", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		final BestgirlSelectPayActivity select = Robolectric.setupActivity(BestgirlSelectPayActivity.class);
		// Selects phone-bill payment before confirming.
		select.findViewById(R.id.tele_charge_mobile).performClick();
		select.findViewById(R.id.confirm).performClick();
		Community.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// Only the start is compared, so any text after the failure string is allowed.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(select.getString(R.string.bestgirl_mmiap_fail)));
		assertEquals(0, community.server.users.get(uid).golds);
	}
}
