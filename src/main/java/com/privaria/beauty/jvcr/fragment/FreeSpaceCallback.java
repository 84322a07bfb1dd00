/*
 * Handles the answer to the free-space query, the second of five chained camera queries, and
 * starts the third, the total file count.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class FreeSpaceCallback implements CommandCallback {

    final TotalSpaceCallback totalSpaceCallback;

    FreeSpaceCallback(final TotalSpaceCallback totalSpaceCallback) {
        this.totalSpaceCallback = totalSpaceCallback;
    }


    @Override
    public void completed(Message msg) throws Exception {
        CommandResponse rsp = (CommandResponse) msg.obj;
        CameraMessage cameraMessage = rsp.cameraMessage;
        // On a nonzero result code the static field keeps its earlier value, yet the chain still
        // moves on; if getValue() returns an integer type, 5000 / 1024 stores "4".
        if (cameraMessage.getResultCode() == 0) {
            SpaceInfoFragment.mSpaceFreeValue = "" + (cameraMessage.getValue() / 1024);
        }
        totalSpaceCallback.fragment.ambaCommandWrap.getFileCount("total",
                new TotalCountCallback(this));
    }
}
