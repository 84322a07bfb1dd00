/*
 * Reply to opening the session, and the start of the viewfinder's setup chain. A nonzero rval
 * returns at once. On success the 2000 timeout and the startup flag are cleared, the clock sync
 * starts, and all settings are read. That reply fills static fields, preferences and labels and
 * shows the preview, then asks for the device status, whose parameter becomes the battery level.
 */
package com.privaria.beauty.jvcr.activity;

import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The session is open: sync the clock, read the camera's settings into the labels, and show the
 * viewfinder.
 */
final class StartSessionInvoker extends FinderInvoker {

	StartSessionInvoker(Object owner) {
		super(owner);
	}

	@Override
	void completed(CameraMessage reply) throws Exception {
		if (reply.getRval() != 0) {
			// The 2000 message then finishes the screen through UiHandler.
			return; // message 2000 tells the failure
		}
		// Removing 2000 first keeps UiHandler from closing the screen while setup goes on.
		activity.uiHandler.removeMessages(2000);
		FinderViewActivity.clearStartupPending();
		activity.autoSyncTime();
		FinderViewActivity.commandWrap.readAllSettings(new CommandCallback() {
			@Override
			public void completed(Message msg) throws Exception {
				// This nested callback is not a FinderInvoker, so it checks for a finishing screen
				// itself.
				if (activity.isFinishing()) {
					return;
				}
				showSettings(ErrorHandler.parseSettings(((CommandResponse) msg.obj).cameraMessage));
				FinderViewActivity.commandWrap.refreshDeviceStatus(new CommandCallback() {
					@Override
					public void completed(Message msg) throws Exception {
						CameraMessage cm = ((CommandResponse) msg.obj).cameraMessage;
						if (cm.getRval() == 0 && cm.getParam() != null) {
							// parseInt throws NumberFormatException on a non-numeric parameter. A
							// nonzero rval or a null parameter leaves the battery view as it was.
							FinderViewActivity.batteryView.setPower(Integer.parseInt(cm.getParam()));
						}
					}
				});
			}
		});
	}

	private void showSettings(ErrorHandler.SettingsInfo s) {
		FinderViewActivity.videoResolution = s.vidoResolution;
		FinderViewActivity.videoQuality = s.videoQuality;
		FinderViewActivity.photoSize = s.photoSize;
		FinderViewActivity.photoQuality = s.photoQuality;
		FinderViewActivity.captureModeName = s.captureMode;
		// The delay comes from the saved preference, not from the camera, and is off when none is
		// stored.
		FinderViewActivity.delaySetting = FinderViewActivity.prefs.getString("time_delay_save", "off");
		// The video standard is stored as 1 for PAL and 0 for any other value, null included.
		FinderViewActivity.prefs.edit().putString("vidoResolution", s.vidoResolution)
				.putString("videoQuality", s.videoQuality).putString("photoSize", s.photoSize)
				.putString("photoQuality", s.photoQuality).putString("captureMode", s.captureMode)
				.putString("timelapsePhoto", s.timelapsePhoto)
				.putString("video_standard", "PAL".equals(s.videoStandard) ? "1" : "0").commit();
		// The labels show video values in record-video mode and photo values otherwise.
		if (FinderViewActivity.captureMode.isRecordVideo()) {
			FinderViewActivity.resolutionText.setText(s.vidoResolution);
			FinderViewActivity.qualityText.setText(qualityText(s.videoQuality, true));
		} else {
			FinderViewActivity.resolutionText.setText(s.photoSize);
			FinderViewActivity.qualityText.setText(qualityText(s.photoQuality, false));
		}
		// Options are refreshed before the loading dialog closes and the preview is shown.
		activity.refreshOptions();
		dismissLoading();
		FinderViewActivity.setPreviewReady(activity);
		resumePreview();
	}

	/**
	 * Maps the camera's quality name to a label string. S.Fine and Fine get their own strings, and
	 * anything else, null included, falls back to the normal string; for example, Fine with video
	 * true gives videofine.
	 */
	private String qualityText(String quality, boolean video) {
		int id;
		if ("S.Fine".equals(quality)) {
			id = video ? R.string.videosfine : R.string.photosfine;
		} else if ("Fine".equals(quality)) {
			id = video ? R.string.videofine : R.string.photofine;
		} else {
			id = video ? R.string.videonomal : R.string.photonomal;
		}
		return activity.getString(id);
	}
}
