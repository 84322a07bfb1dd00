/*
 * Handles the total file count, the third chained camera query, storing it unchanged in
 * SpaceInfoFragment's static field and then asking for the video count.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class TotalCountCallback implements CommandCallback {

    final FreeSpaceCallback freeSpaceCallback;

    TotalCountCallback(final FreeSpaceCallback freeSpaceCallback) {
        this.freeSpaceCallback = freeSpaceCallback;
    }

    @Override
    public void completed(Message msg) throws Exception {
        CommandResponse rsp = (CommandResponse) msg.obj;
        CameraMessage cameraMessage = rsp.cameraMessage;
        if (cameraMessage.getResultCode() == 0) {
            SpaceInfoFragment.mNumTotalValue = "" + cameraMessage.getValue();
        }
        // Reaches the fragment by walking back through the earlier callbacks; the next query is
        // sent even if this one returned a nonzero result code.
        freeSpaceCallback.totalSpaceCallback.fragment.ambaCommandWrap.getFileCount("video",
                new VideoCountCallback(this));
    }
}
