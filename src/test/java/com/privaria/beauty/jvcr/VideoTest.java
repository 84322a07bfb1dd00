/*
 * Tests that a clip in the local album can be played and trimmed from ImageDetailActivity. After
 * the clip is written, the test waits for the video flag on the detail fragment, clicks it, and
 * picks a dialog button. The neutral button must start ShowVideoActivity and the positive one
 * TrimVideo. Each activity, built from its intent, must point its VideoView at the clip's file
 * path.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.ImageDetailActivity;
import com.privaria.beauty.jvcr.activity.ShowVideoActivity;
import com.privaria.beauty.jvcr.fragment.ImageDetailFragment;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.videoeditor.TrimVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void aVideoOfTheAlbumPlaysAndOpensInTheTrimScreen() throws Exception {
		File clip = new File(FileScanner.getPath("local"), "MOV_0001.mp4");
		Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		ImageDetailActivity d = Robolectric.setupActivity(ImageDetailActivity.class);
		// The flag being visible marks the shown page as a video; before that, flag may return
		// null or a hidden view.
		CameraRule.waitFor(() -> flag(d) != null && flag(d).getVisibility() == View.VISIBLE);

		flag(d).performClick();
		clickChoice(DialogInterface.BUTTON_NEUTRAL);
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
		ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, play).setup().get();
		// Unlike the album and remote screens, this player gets the plain file path, read back
		// from the path the VideoView shadow recorded.
		assertEquals(clip.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());

		// The flag is clicked again to raise a new dialog for the trim choice.
		flag(d).performClick();
		clickChoice(DialogInterface.BUTTON_POSITIVE);
		Intent trim = shadowOf(d).getNextStartedActivity();
		TrimVideo t = Robolectric.buildActivity(TrimVideo.class, trim).setup().get();
		assertEquals(clip.getPath(), shadowOf((VideoView) t.findViewById(R.id.trim_video_view)).getVideoPath());
	}

	/**
	 * Presses a button on the latest dialog and idles the main looper, so the started intent is
	 * queued before the caller reads it.
	 */
	private static void clickChoice(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the video flag of the first ImageDetailFragment that has a view, or null while none
	 * has one.
	 */
	private static View flag(ImageDetailActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ImageDetailFragment && f.getView() != null) {
				return f.getView().findViewById(R.id.videoFlag);
			}
		}
		return null;
	}
}
