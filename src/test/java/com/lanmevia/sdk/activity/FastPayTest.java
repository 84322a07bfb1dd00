/*
 * Drives the quick-pay activity under Robolectric, starting it from an Intent and reading its
 * dialog. With an order string it must send a SignKeyRequest, show the UNPAID message and finish
 * with result code 0 once OK is pressed. Without the mparamurl extra it must show a fixed
 * parameter-error message instead.
 */
package com.lanmevia.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lanmevia.sdk.activity.model.request.SignKeyRequest;
import com.lanmevia.sdk.activity.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastPayTest {

	/** Bank-card quick pay: with no legal key the SDK asks for a sign key; the billing stand-in answers unpaid. */
	@Test
	public void payWithoutKeyEndsUnpaid() {
		// The order parameters arrive as a query-style string under the mparamurl extra.
		Intent intent = new Intent().putExtra("mparamurl", "order=42&amount=100");
		ActivityController<FastPay> c = Robolectric.buildActivity(FastPay.class, intent).setup();
		// Idling runs the work the activity posted during setup, including the request it sends.
		ShadowLooper.idleMainLooper();
		List<Object> sent = RequestManager.getInstance().sentRequests();
		// Only the most recent request sent through the shared RequestManager is checked, so
		// earlier entries in that list do not matter.
		assertTrue(sent.get(sent.size() - 1) instanceof SignKeyRequest);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RequestManager.UNPAID,
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Pressing OK on the message dialog is what finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(c.get().isFinishing());
		// A result code of 0 is Activity.RESULT_CANCELED, so the caller sees the payment as not
		// made.
		assertEquals(0, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void missingOrderIsRefused() {
		// The Intent has no mparamurl extra, so setup fails over to the error dialog.
		Robolectric.buildActivity(FastPay.class, new Intent()).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("支付参数错误", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
