/*
 * Handles the user cancelling the transfer progress dialog. It marks the download as postponed and
 * points mTemplist at the list being worked on: the thumbnail list during init states, the file
 * list during download states. It then shows a three-way choice that cannot be dismissed. Cancel
 * asks the camera to abort the current item and, once that completes, deletes the local file for
 * it and resets the fragment to idle. The neutral and continue choices resume at mListIdx, but
 * only when mCurrDownloadFinished is set.
 */
package com.privaria.beauty.jvcr.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;

import java.io.File;

class RemoteAlbumFragment$19 implements DialogInterface.OnCancelListener {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$19(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    public void onCancel(DialogInterface dialog) {
        // Both flags stay raised while the choice dialog is open; the neutral and continue choices
        // clear mDownloadPostpone, only continue clears mCancelDialogBySelf, and cancel clears
        // neither.
        RemoteAlbumFragment.mCancelDialogBySelf = true;
        RemoteAlbumFragment.mDownloadPostpone = true;

        Log.d("RemoteAlbumFragment", "mProgressDialog, onCancel, mState=" + fragment.mState);
        // mTemplist is aliased, not copied, to the list matching the state, so the cancel handler
        // indexes the same list the transfer walks; in idle or any other state it keeps its
        // previous value.
        if (fragment.mState == RemoteAlbumFragment.State.init_in || fragment.mState == RemoteAlbumFragment.State.init_sd) {
            fragment.mTemplist = fragment.mThumbList;
        } else if (fragment.mState == RemoteAlbumFragment.State.download_in || fragment.mState == RemoteAlbumFragment.State.download_sd) {
            fragment.mTemplist = fragment.mFileList;
        }

        // setCancelable(false) at the end means the dialog can only be closed through one of its
        // three buttons, so exactly one of these handlers runs per cancel.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.sel_choice)
                .setPositiveButton(R.string.sel_cancel_download,
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("RemoteAlbumFragment", "choice->cancel download");
                        try {
                            // The bounds check skips the cancel command when mListIdx has run past
                            // the list, e.g. index 3 with a 3-item list; then nothing is
                            // cancelled, deleted or reset.
                            if (fragment.mListIdx < fragment.mTemplist.size()) {
                                // The cleanup below runs only inside the completion callback, so
                                // the local file is removed only after the camera's cancel reply
                                // arrives.
                                fragment.ambaCommandWrap.cancelDownloadFile(fragment.mTemplist.get(fragment.mListIdx), new CommandCallback() {
                                    @Override
                                    public void completed(Message message) throws Exception {
                                        Log.d("RemoteAlbumFragment", "cancelDowloadFile completed");
                                        Toast.makeText(fragment.getActivity(), R.string.app_download_cancel, Toast.LENGTH_SHORT).show();
                                        if (fragment.mTemplist.get(fragment.mListIdx) != null) {
                                            // delete  CANCEL file
                                            if (fragment.mState == RemoteAlbumFragment.State.init_in || fragment.mState == RemoteAlbumFragment.State.init_sd) {
                                                // During thumbnail init the file is located in the
                                                // remote directory under the list entry's own name,
                                                // so the path is joined from both.
                                                String dir = fragment.fileList.getDirectory("remote");
                                                Log.d("RemoteAlbumFragment", "delete file path dir=" + dir + "    mTemplist.get(mListIdx)=" + fragment.mTemplist.get(fragment.mListIdx));
                                                new File(dir + File.separator + fragment.mTemplist.get(fragment.mListIdx)).delete();
                                            } else if (fragment.mState == RemoteAlbumFragment.State.download_in || fragment.mState == RemoteAlbumFragment.State.download_sd) {
                                                // During downloads the full local path of the file
                                                // in progress is read from preferences instead; the
                                                // empty default means no name was stored, and then
                                                // nothing is deleted.
                                                String delName = fragment.sp.getString("currDowningFileName", "");
                                                Log.d("RemoteAlbumFragment", "delete file path delName" + delName);
                                                if (!"".equals(delName)) {
                                                    new File(delName).delete();
                                                }
                                            }
                                            // Index, count and state are reset and the listener
                                            // told before buildFileMap runs, and the grid is
                                            // redrawn only after the map is rebuilt.
                                            fragment.mListIdx = 0;
                                            fragment.mListCnt = 0;
                                            fragment.mState = RemoteAlbumFragment.State.idle;
                                            fragment.mStateListener.setState(fragment.mState);
                                            fragment.buildFileMap();
                                            fragment.mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception from issuing the cancel request is only printed,
                            // leaving state and files as they were.
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton(R.string.sel_download_dlg,
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("RemoteAlbumFragment", "choice->cancel download dialog, mCurrDownloadFinished=" + RemoteAlbumFragment.mCurrDownloadFinished);
                        // Clears the postpone flag and closes the detail dialog, but unlike the
                        // continue choice leaves mCancelDialogBySelf set.
                        RemoteAlbumFragment.mDownloadPostpone = false;
                        if (RemoteAlbumFragment.mProgressDetailDialog != null)
                            RemoteAlbumFragment.mProgressDetailDialog.dismiss();
                        // If the current item already finished, the item at mListIdx is started
                        // here; otherwise the running transfer is left alone and nothing more
                        // happens.
                        if (RemoteAlbumFragment.mCurrDownloadFinished) {
                            if (fragment.mState == RemoteAlbumFragment.State.init_in || fragment.mState == RemoteAlbumFragment.State.init_sd) {
                                fragment.downloadRemoteThumb(fragment.mListIdx);
                            } else if (fragment.mState == RemoteAlbumFragment.State.download_in || fragment.mState == RemoteAlbumFragment.State.download_sd) {
                                fragment.downloadRemoteFile(fragment.mListIdx);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.sel_continue_download,
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("RemoteAlbumFragment", "choice->continue download, mCurrDownloadFinished=" + RemoteAlbumFragment.mCurrDownloadFinished);
                        RemoteAlbumFragment.mCancelDialogBySelf = false;
                        RemoteAlbumFragment.mDownloadPostpone = false;
                        // Unlike the neutral choice, an unfinished item is not left silent:
                        // message 1004 is posted to the fragment's handler.
                        if (RemoteAlbumFragment.mCurrDownloadFinished) {
                            if (fragment.mState == RemoteAlbumFragment.State.init_in || fragment.mState == RemoteAlbumFragment.State.init_sd) {
                                fragment.downloadRemoteThumb(fragment.mListIdx);
                            } else if (fragment.mState == RemoteAlbumFragment.State.download_in || fragment.mState == RemoteAlbumFragment.State.download_sd) {
                                fragment.downloadRemoteFile(fragment.mListIdx);
                            }
                        } else {
                            fragment.mHandler.sendEmptyMessage(1004);
                        }
                    }
                })
                .setCancelable(false).create().show();
    }
}
