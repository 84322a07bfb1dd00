/*
 * Starts the meeting reminder service with the cancel action and an Event for meeting "31". It
 * then waits for the service's broadcast and checks two things: the answer the fake server
 * recorded for that meeting and the event's second argument, "7", and the type and event carried
 * by the broadcast.
 */
package com.privaria.beauty.sales;

import android.content.Intent;

import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.MeetingAgenda.notification.Event;
import com.solvovan.yhshxc.MeetingAgenda.notification.NotificationSubmit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Meetings: cancelling from a meeting reminder posts the answer, and the service broadcasts it as 5. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAnswerTest {

	@Test
	public void cancelIsSentAndBroadcast() throws Exception {
		SalesServer server = SalesTestSupport.server();
		Intent intent = new Intent(SalesTestSupport.context(), NotificationSubmit.class);
		intent.setAction("action.TIME_CANCEL");
		intent.putExtra("event", new Event("1", "7", "张三", "31", "1"));
		Robolectric.buildService(NotificationSubmit.class, intent).create().startCommand(0, 1);
		// This list is read again on each poll, so the wait ends as soon as the service sends its
		// broadcast.
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		SalesTestSupport.waitFor(() -> !sent.isEmpty());
		// The server records answer 4 for a cancel, while the broadcast below carries type 5.
		assertEquals(Integer.valueOf(4), server.meetingAnswer("31", "7"));
		assertEquals("action.TIME_CANCEL", sent.get(0).getAction());
		assertEquals(5, sent.get(0).getIntExtra("type", 0));
		assertEquals("31", ((Event) sent.get(0).getSerializableExtra("event")).getMeetingID());
	}
}
