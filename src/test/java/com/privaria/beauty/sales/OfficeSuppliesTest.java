/*
 * Walks the office-supplies screen once: the server's two entries become the kind picker's
 * choices, one is picked, a number is typed, and 完成 saves. Entries are stored in preferences as
 * "name:count;" and the new one is appended to the saved value, after which the screen finishes.
 */
package com.privaria.beauty.sales;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.officeSupplies.OfficeNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Office supplies: a kind picked from the server's list and a number are kept on 完成. */
@RunWith(RobolectricTestRunner.class)
public class OfficeSuppliesTest {

	@Test
	public void pickedSuppliesAreKept() throws Exception {
		SalesServer server = SalesTestSupport.server();
		// The two rows for 14 become the picker's two choices, in this order.
		server.user(SalesTestSupport.PHONE).company.dynamicRow(14, "A4纸").dynamicRow(14, "签字笔");
		SalesTestSupport.login(SalesTestSupport.PHONE);
		// An existing entry is saved first, to show that a new one is appended rather than
		// replacing it.
		SharedPreferencesUtil.getInstance(SalesTestSupport.context()).setBGInfo("订书机:1;");
		OfficeNumberActivity a = Robolectric.setupActivity(OfficeNumberActivity.class);

		a.findViewById(R.id.btn_web_backstage).performClick();
		// The picker is an AlertDialog filled from the server, so the test waits for it to appear.
		SalesTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, picker.getListView().getAdapter().getCount());
		// Position 1 picks the second row, 签字笔.
		picker.getListView().performItemClick(null, 1, 1);
		assertEquals("签字笔", ((TextView) a.findViewById(R.id.btn_txr_name)).getText().toString());
		((EditText) a.findViewById(R.id.et_txr_number)).setText("12");
		// Confirm adds the kind and number; tv_confirm saves and closes the screen.
		a.findViewById(R.id.btn_confirm_txr).performClick();
		a.findViewById(R.id.tv_confirm).performClick();

		// The result is the old entry followed by "签字笔:12;".
		assertEquals("订书机:1;签字笔:12;", SharedPreferencesUtil.getInstance(a).getBGInfo());
		assertTrue(a.isFinishing());
	}
}
