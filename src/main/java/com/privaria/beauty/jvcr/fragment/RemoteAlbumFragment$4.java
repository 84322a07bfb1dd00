/*
 * Reply handler for the SD-status query made before deleting selected items. When the camera
 * reports a card ("1"), it resets the batch counters and flags, counts the selected grid positions
 * that map to a file name, and starts deleteProcess. Otherwise it shows the no-card toast and
 * clears the selection map and the checked grid items.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

class RemoteAlbumFragment$4 implements CommandCallback {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$4(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void completed(Message message) throws Exception {
        CommandResponse cm = (CommandResponse) message.obj;
        CameraMessage res = cm.data;
        Log.d("RemoteAlbumFragment", "MENU_DELETE, getSDStatus, rval=" + res.getRval() + " param=" + res.getParam());
        if ("1".equals(res.getParam())) { // 1:inserted 0:no inserted
            fragment.mListIdx = 0;
            fragment.mListCnt = 0;
            fragment.mListTempLdx = 0;
            RemoteAlbumFragment.mCancelDialogBySelf = false;
            RemoteAlbumFragment.mDeletePostpone = false;
            // Grid positions start at mNumColumns because fileMap entry 0 sits at that position;
            // e.g. with 4 columns, position 6 reads fileMap entry 2.
            for (int i = fragment.mAdapter.mNumColumns; i < fragment.mGridView.getCount(); i++) {
                // A null or false entry in mSelectMap counts as unselected; only selected entries
                // whose fname is non-null add to mListCnt.
                if (fragment.mSelectMap != null && fragment.mSelectMap.get(i) != null && fragment.mSelectMap.get(i) == true) {
                    String s = (String) fragment.fileMap.get(i - fragment.mAdapter.mNumColumns).get("fname");
                    if (s != null)
                        fragment.mListCnt++;
                }
            }
            Log.d("RemoteAlbumFragment", "MENU_DELETE, mListCnt=" + fragment.mListCnt);
            // mListTempLdx is set to the first grid position holding a file just before
            // deleteProcess runs.
            fragment.mListTempLdx = fragment.mAdapter.mNumColumns;
            fragment.deleteProcess();
        } else {
            if (fragment.mNoSDToast != null) {
                fragment.mNoSDToast.show();
            }
            fragment.mSelectMap.clear();
            // Unchecking also starts at mNumColumns, so positions below it keep their checked
            // state.
            for (int i = fragment.mAdapter.mNumColumns; i < fragment.mGridView.getCount(); i++) {
                if (fragment.mGridView.isItemChecked(i))
                    fragment.mGridView.setItemChecked(i, false);
            }
        }
    }
}
