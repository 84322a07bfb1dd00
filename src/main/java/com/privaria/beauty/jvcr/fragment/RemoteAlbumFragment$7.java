/*
 * Continues thumbnail initialisation after the camera changes into dir. On success it lists files,
 * builds the thumbnail list and sets the init state for the first or second directory. It shows a
 * progress dialog when more than one thumbnail is pending, then fetches the first one. An empty
 * listing or failed directory change on the first directory retries with the second. On the second
 * directory it posts message 1000 instead, calling cleanUpInvalidItem first when the change
 * failed.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.info.CameraMessage;

import java.util.ArrayList;

class RemoteAlbumFragment$7 implements CommandCallback {

    final RemoteAlbumFragment fragment;
    final String dir;

    RemoteAlbumFragment$7(RemoteAlbumFragment fragment, String dir) {
        this.fragment = fragment;
        this.dir = dir;
    }
                                    
    @Override
    public void completed(Message message) throws Exception {
        Log.i("RemoteAlbumFragment", "initRemoteThumbList, changeCurrentDirectory");
        CommandResponse cm = (CommandResponse) message.obj;
        CameraMessage res = cm.data;
        // A return value of 0 means the directory change worked; any other value takes the
        // fallback path below.
        if (res.getRval() == 0) {
            fragment.ambaCommandWrap.listFiles(new CommandCallback() {
                @Override
                public void completed(Message message) throws Exception {
                    Log.i("RemoteAlbumFragment", "initRemoteThumbList, listFilesFromPath");
                    CommandResponse cm = (CommandResponse) message.obj;
                    // result.show() runs on every listing reply, before buildInitList turns the
                    // same result into the list for dir.
                    ErrorHandler.ErrorInfo result = ErrorHandler.parse(cm.data, fragment.getActivity());
                    result.show();
                    // The new list replaces mThumbList and the index restarts at 0, so a cancel
                    // during this phase works on this list.
                    ArrayList list = fragment.buildInitList(result, dir);
                    fragment.mListIdx = 0;
                    fragment.mListCnt = list.size();
                    fragment.mThumbList = list;
                    if (fragment.mListCnt > 0) {
                        if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                            fragment.mState = RemoteAlbumFragment.State.init_in;
                        } else {
                            fragment.mState = RemoteAlbumFragment.State.init_sd;
                        }
                        fragment.mStateListener.setState(fragment.mState);
                        // A single thumbnail gets no progress dialog; with 5 entries the dialog
                        // text reads (1/5).
                        if (fragment.mListCnt > 1) {
                            int vcnt = fragment.mListIdx + 1;
                            if (fragment.mState == RemoteAlbumFragment.State.init_in) {
                                fragment.showProcessInitDlg(R.string.init, R.string.wait, "(" + vcnt + "/" + fragment.mListCnt + ")");
                            } else {
                                fragment.showProcessInitDlg(R.string.init, R.string.wait, "(" + vcnt + "/" + fragment.mListCnt + ")");
                            }
                        }
                        RemoteAlbumFragment.mCancelDialogBySelf = false;
                        fragment.downloadRemoteThumb(fragment.mListIdx);
                    } else {
                        Log.e("RemoteAlbumFragment", "initRemoteThumbList, dir=" + dir + " mListCnt=0, need not init");
                        // Only the first directory falls back to the second, so the retry stops
                        // after one extra directory.
                        if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                            fragment.initRemoteThumbList("/tmp/fuse_d/DCIM/100MEDIA");
                        } else {
                            fragment.mHandler.sendEmptyMessage(1000);
                        }
                    }
                }
            });
        } else {
            Log.e("RemoteAlbumFragment", "initRemoteThumbList, changeCurrentDirectory, cd dir=" + dir + " failed");
            if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA")) {
                fragment.initRemoteThumbList("/tmp/fuse_d/DCIM/100MEDIA");
            } else {
                fragment.cleanUpInvalidItem(dir);
                fragment.mHandler.sendEmptyMessage(1000);
            }
        }
    }
}
