/*
 * Handles the video file count, the fourth chained camera query; it stores the count in
 * SpaceInfoFragment's static field and then asks for the photo count, which ends the chain.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class VideoCountCallback implements CommandCallback {

    final TotalCountCallback totalCountCallback;

    VideoCountCallback(final TotalCountCallback totalCountCallback) {
        this.totalCountCallback = totalCountCallback;
    }

    @Override
    public void completed(Message msg) throws Exception {
        CommandResponse rsp = (CommandResponse) msg.obj;
        CameraMessage cameraMessage = rsp.cameraMessage;
        // With a nonzero result code the earlier stored value stays, and the photo query is still
        // sent.
        if (cameraMessage.getResultCode() == 0) {
            SpaceInfoFragment.mNumVideoValue = "" + cameraMessage.getValue();
        }
        totalCountCallback.freeSpaceCallback.totalSpaceCallback.fragment.ambaCommandWrap.getFileCount("photo",
                new PhotoCountCallback(this));
    }
}
