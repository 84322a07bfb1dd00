/*
 * Continues a download batch after the camera changes into dir, using the file list ls prepared by
 * the caller. On success it installs ls as mFileList and sets the download state for the first or
 * second directory. It opens a single-file or multi-file progress dialog and starts the first
 * file. An empty list or failed directory change on the first directory retries downloadProcess
 * with the second; on the second it posts message 1000.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

import java.util.ArrayList;

class RemoteAlbumFragment$9 implements CommandCallback {

    final RemoteAlbumFragment fragment;
    final ArrayList ls;
    final String dir;

    RemoteAlbumFragment$9(RemoteAlbumFragment fragment, ArrayList ls, String dir) {
        this.fragment = fragment;
        this.ls = ls;
        this.dir = dir;
    }

    @Override
    public void completed(Message message) throws Exception {
        Log.d("RemoteAlbumFragment", "downloadProcess, changeCurrentDirectory");
        CommandResponse cm = (CommandResponse) message.obj;
        CameraMessage res = cm.data;
        if (res.getRval() == 0) {
            fragment.mListIdx = 0;
            // ls is used as given and the index reset to 0, so during download states the cancel
            // dialog's mTemplist points at this list.
            fragment.mListCnt = ls.size();
            fragment.mFileList = ls;
            if (fragment.mListCnt > 0) {
                if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                    fragment.mState = RemoteAlbumFragment.State.download_in;
                } else {
                    fragment.mState = RemoteAlbumFragment.State.download_sd;
                }
                fragment.mStateListener.setState(fragment.mState);
                RemoteAlbumFragment.mCancelDialogBySelf = false;
                // One file gets the single-progress dialog with maximum 100 and progress 0; more
                // files get the multi dialog counting from (1/n), e.g. (1/3) for three files.
                if (fragment.mListCnt == 1) {
                    fragment.showProcessSingleDetailDlg(R.string.down, R.string.downloading, 100, 0);
                } else if (fragment.mListCnt > 1) {
                    int vcnt = fragment.mListIdx + 1;
                    if (fragment.mState == RemoteAlbumFragment.State.download_in) {
                        fragment.showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + vcnt + "/" + fragment.mListCnt + ")", 100, 0);
                    } else {
                        fragment.showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + vcnt + "/" + fragment.mListCnt + ")", 100, 0);
                    }
                }
                fragment.downloadRemoteFile(fragment.mListIdx);
            } else {
                Log.d("RemoteAlbumFragment", "downloadProcess, dir=" + dir + " mListCnt=0, need not download");
                // The second directory never falls back further, so this chain ends after it.
                if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                    fragment.downloadProcess("/tmp/fuse_d/DCIM/100MEDIA");
                } else {
                    fragment.mHandler.sendEmptyMessage(1000);
                }
            }
        } else {
            Log.e("RemoteAlbumFragment", "downloadProcess, changeCurrentDirectory, cd dir=" + dir + " failed");
            if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                fragment.downloadProcess("/tmp/fuse_d/DCIM/100MEDIA");
            } else {
                fragment.mHandler.sendEmptyMessage(1000);
            }
        }
    }
}
