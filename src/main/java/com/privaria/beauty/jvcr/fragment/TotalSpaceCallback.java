/*
 * Handles total space, the first camera query of the chain, started from
 * SpaceInfoFragment.onStart, and sends the free-space query next.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class TotalSpaceCallback implements CommandCallback {

    /**
     * The only direct link to the fragment; every later callback reaches it through this field.
     */
    final SpaceInfoFragment fragment;

    TotalSpaceCallback(final SpaceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void completed(Message msg) throws Exception {
        CommandResponse rsp = (CommandResponse) msg.obj;
        CameraMessage cameraMessage = rsp.cameraMessage;
        if (cameraMessage.getResultCode() == 0) {
            SpaceInfoFragment.mSpaceTotalValue = "" + (cameraMessage.getValue() / 1024);
        }
        fragment.ambaCommandWrap.getSpaceInfo("free",
                new FreeSpaceCallback(this));
    }
}
