/*
 * Enters phone numbers into SmartActivity's draw dialog against a HomeServer and reads the
 * resulting toasts. enter opens the dialog, types a number, presses OK and waits for a new toast.
 * The test checks that a malformed number is refused, that a valid number is entered once with the
 * app's name, and that a repeated number is refused without adding a second entry.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.privaria.beauty.server.HomeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartActivityTest {

	HomeServer server;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns the latest toast once it differs from the one shown before OK was pressed, or after
	 * 200 × 20 ms of idling if none appears.
	 */
	private String enter(SmartActivity activity, String phone) throws InterruptedException {
		activity.findViewById(R.id.canjiaButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(phone);
		String before = ShadowToast.getTextOfLatestToast();
		dialog.findViewById(R.id.okButton).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aPhoneNumberEntersTheDrawOnce() throws Exception {
		server = new HomeServer();
		// Api.serverUrl is static and must be set before the activity starts.
		Api.serverUrl = server.url();
		SmartActivity activity = Robolectric.setupActivity(SmartActivity.class);

		// "12345" is too short and is refused before anything reaches the server, which is why the
		// server ends with one entry.
		assertEquals("请输入正确的手机号码！", enter(activity, "12345"));
		assertEquals("You are in the draw", enter(activity, "13800138000"));
		assertEquals("美美相机", server.drawEntries().get("13800138000").get("app"));
		// The second try with the same number is refused, and the entry count stays at 1.
		assertEquals("该手机号码已经参加活动！", enter(activity, "13800138000"));
		assertEquals(1, server.drawEntries().size());
	}
}
