/*
 * Reply handler for the SD-status query made before downloading. With a card reported ("1"), it
 * clears the cancel and postpone flags, marks the current item finished, zeroes detail progress
 * and starts downloadProcess on the first directory. Otherwise it shows the no-card toast and
 * unchecks the selection.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class RemoteAlbumFragment$5 implements CommandCallback {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$5(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void completed(Message message) throws Exception {
        CommandResponse cm = (CommandResponse) message.obj;
        CameraMessage res = cm.data;
        Log.d("RemoteAlbumFragment", "MENU_DOWNLOAD, getSDStatus, rval=" + res.getRval() + " param=" + res.getParam());
        if ("1".equals(res.getParam())) { // 1:inserted 0:no inserted
            RemoteAlbumFragment.downloadCancel = false;
            RemoteAlbumFragment.mDownloadPostpone = false;
            // Setting mCurrDownloadFinished true here lets a resume choice in the cancel dialog
            // start an item before any transfer has reported.
            RemoteAlbumFragment.mCurrDownloadFinished = true;
            fragment.mDetailProgress = 0;
            fragment.downloadProcess("/tmp/fuse_a/DCIM/100MEDIA");
        } else {
            if (fragment.mNoSDToast != null) {
                fragment.mNoSDToast.show();
            }
            fragment.mSelectMap.clear();
            // Unlike the delete handler, each position from mNumColumns up is unchecked without
            // testing isItemChecked first.
            for (int i = fragment.mAdapter.mNumColumns; i < fragment.mGridView.getCount(); i++) {
                fragment.mGridView.setItemChecked(i, false);
            }
        }
    }
}
