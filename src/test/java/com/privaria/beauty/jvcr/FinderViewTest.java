/*
 * Robolectric tests of the viewfinder screen, driven against the camera reached through the
 * CameraRule field. One test starts from the control fragment's button and checks that the click
 * targets FinderViewActivity. It then runs that activity from the captured intent, waits for the
 * photo setting to appear, checks the connect side effects, and takes a photo. Another test
 * switches to video mode, starts and stops a recording, and checks which controls show at each
 * stage. The last stops the camera first and expects an error alert whose dismissal finishes the
 * screen.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.FinderViewActivity;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.fragment.FragmentControl;
import com.privaria.stub.camera.CameraDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinderViewTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void connectShowsTheCameraSettingsAndTakesAPhoto() throws Exception {
		// A plain Activity hosts FragmentControl so the fragment's button can be clicked on its
		// own; commitNow attaches it synchronously, so findViewById finds the button on the next
		// line.
		Activity host = Robolectric.setupActivity(Activity.class);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentControl()).commitNow();
		host.findViewById(R.id.control_btn).performClick();
		// Robolectric records started activities instead of launching them, so the test takes the
		// queued intent and builds the target itself.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FinderViewActivity.class.getName(), started.getComponent().getClassName());

		// Building from the captured intent keeps whatever the fragment put on it; setup runs
		// create, start and resume and makes the activity visible.
		ActivityController<FinderViewActivity> c = Robolectric.buildActivity(FinderViewActivity.class, started).setup();
		FinderViewActivity finder = c.get();
		final TextView resolution = (TextView) finder.findViewById(R.id.tv_resolution);
		// The label reaches this text only after the camera has answered, so the wait stands for a
		// finished connect; a plain assertion right after setup could run too early.
		CameraRule.waitFor(() -> "16M (4608x3456 4:3)".equals(resolution.getText().toString()));
		assertEquals(true, rule.camera.hasSession());
		assertEquals(false, "2014-01-01 00:00:00".equals(rule.camera.clock())); // set from the phone on connect
		assertEquals("Super fine", ((TextView) finder.findViewById(R.id.tv_quality)).getText().toString());

		// The action button takes the photo. The wait needs both the new SD file and the success
		// toast, since either one can show up first.
		finder.findViewById(R.id.action).performClick();
		CameraRule.waitFor(() -> rule.camera.files(CameraDevice.SD).size() == 1
				&& finder.getString(R.string.capture_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The button must be enabled again once the capture ends, or no second shot could be
		// taken.
		assertEquals(true, finder.findViewById(R.id.action).isEnabled());
	}

	@Test
	public void recordsAVideo() throws Exception {
		FinderViewActivity finder = Robolectric.setupActivity(FinderViewActivity.class);
		final TextView resolution = (TextView) finder.findViewById(R.id.tv_resolution);
		CameraRule.waitFor(() -> "16M (4608x3456 4:3)".equals(resolution.getText().toString()));
		// The mode switch changes the label without a round trip to wait for, since the assertion
		// follows the click directly.
		finder.findViewById(R.id.model).performClick();
		assertEquals("1920x1080 30P 16:9", resolution.getText().toString());

		// The first action click in video mode starts recording: the in-video indicator and timer
		// appear and the switch back to photo mode is hidden.
		finder.findViewById(R.id.action).performClick();
		CameraRule.waitFor(() -> finder.findViewById(R.id.action_invideo).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, finder.findViewById(R.id.tv_time).getVisibility());
		assertEquals(View.GONE, finder.findViewById(R.id.toPic).getVisibility());

		// The second click stops recording; the photo switch returning and the clip in the SD
		// listing together mark the end.
		finder.findViewById(R.id.action).performClick();
		CameraRule.waitFor(() -> finder.findViewById(R.id.toPic).getVisibility() == View.VISIBLE
				&& rule.camera.files(CameraDevice.SD).contains("MOV_0001.mp4"));
		assertEquals(View.GONE, finder.findViewById(R.id.tv_time).getVisibility());
		assertEquals(true, finder.findViewById(R.id.action).isEnabled());
	}

	@Test
	public void aCameraThatDoesNotAnswerEndsTheViewfinderWithAWarning() throws Exception {
		// The port is read before the camera stops so the command wrapper can be pointed at the
		// local host on a port where nothing answers.
		int port = rule.camera.commandPort();
		rule.camera.stop();
		AmbaCommandWrap.setCamera("127.0.0.1", port, port);
		FinderViewActivity finder = Robolectric.setupActivity(FinderViewActivity.class);
		// The message is passed through String.valueOf because the condition is checked repeatedly
		// and may meet a dialog whose message is not set.
		CameraRule.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing()
					&& finder.getString(R.string.tcp_ready_error).equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// Pressing the positive button is what must finish the activity, which the last wait
		// checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRule.waitFor(() -> finder.isFinishing());
	}
}
