/*
 * Handles the photo count, the last of the five chained camera queries, and asks
 * SpaceInfoFragment's static handler to show all collected values if the fragment is resumed.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class PhotoCountCallback implements CommandCallback {

    final VideoCountCallback videoCountCallback;

    PhotoCountCallback(final VideoCountCallback videoCountCallback) {
        this.videoCountCallback = videoCountCallback;
    }

    @Override
    public void completed(Message msg) throws Exception {
        CommandResponse rsp = (CommandResponse) msg.obj;
        CameraMessage cameraMessage = rsp.cameraMessage;
        if (cameraMessage.getResultCode() == 0) {
            SpaceInfoFragment.mNumPhotoValue = "" + cameraMessage.getValue();
        }
        // The chain ends here; its values are shown even when they come after the 2 s of onResume.
        if (videoCountCallback.totalCountCallback.freeSpaceCallback.totalSpaceCallback.fragment.isResumed()) {
            // Skipped while the fragment is paused; a later onResume with no failed query shows
            // the stored values after its 2 s delay.
            SpaceInfoFragment.mHandler.sendEmptyMessage(0);
        }
    }
}
