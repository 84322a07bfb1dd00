/*
 * Callback for a thumbnail request that only logs the camera's return value and leaves all
 * fragment state unchanged.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;

class RemoteAlbumFragment$8 implements CommandCallback {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$8(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void completed(Message message) {
        CommandResponse cm = (CommandResponse) message.obj;
        // Any rval, including failures, is only logged here.
        int rval = cm.data.getRval();
        Log.d("RemoteAlbumFragment", "downloadRemoteThumb, getThumb, jd.getRval=" + rval);
    }
}
