/*
 * Handles cancellation of the main progress dialog during a thumbnail or file download and asks
 * the user how to go on. onCancel copies the list in use into mTemplist according to mState:
 * mThumbList in the init states, mFileList in the download states. It then shows a three-button
 * dialog that cannot be cancelled. Cancel stops the remote transfer and returns the fragment to
 * idle, hide dismisses the progress dialog, and continue brings the dialog back.
 * mCurrDownloadFinished decides whether hide and continue start the item at mListIdx themselves.
 */
package com.privaria.beauty.jvcr.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.utils.FileScanner;

import java.io.File;

class RemoteAlbumFragment$16 implements
		DialogInterface.OnCancelListener {
	final RemoteAlbumFragment this$0;
	/**
	 * Captured at construction so that continue can bring back the progress dialog with the same
	 * title, message and argument.
	 */
	final String val$arg;
	final int val$msg;
	final int val$title;

	RemoteAlbumFragment$16(RemoteAlbumFragment fragment,
			int title, int msg, String arg) {
		this.this$0 = fragment;
		this.val$title = title;
		this.val$msg = msg;
		this.val$arg = arg;
	}

	public void onCancel(DialogInterface dialog) {
		// Hide and continue clear mDownloadPostpone again; cancel leaves it set.
		RemoteAlbumFragment.mCancelDialogBySelf = true;
		RemoteAlbumFragment.mDownloadPostpone = true;
		Log.d("RemoteAlbumFragment", "mProgressDialog, onCancel, mState="
				+ this.this$0.mState);
		// In any other state, such as idle, mTemplist keeps whatever it held before.
		if ((this.this$0.mState == RemoteAlbumFragment.State.init_in)
				|| (this.this$0.mState == RemoteAlbumFragment.State.init_sd))
			this.this$0.mTemplist = this.this$0.mThumbList;
		else if ((this.this$0.mState == RemoteAlbumFragment.State.download_in)
				|| (this.this$0.mState == RemoteAlbumFragment.State.download_sd))
			this.this$0.mTemplist = this.this$0.mFileList;

		new AlertDialog.Builder(this.this$0.getActivity())

		// show the alert dialog
				.setTitle(R.string.sel_choice)
				.setPositiveButton(R.string.sel_cancel_download,
						new DialogInterface.OnClickListener() {
							public final void onClick(
									DialogInterface choiceDialog,
									int which) {
								Log.d("RemoteAlbumFragment",
										"choice->cancel download");
								try {
									// When mListIdx is not below the list size, no cancel is sent
									// and the fragment's state is not reset.
									if (this$0.mListIdx < this$0.mTemplist
											.size())
										this$0.ambaCommandWrap
												.cancelDownload(
														(String) this$0.mTemplist
																.get(this$0.mListIdx),
														new CommandCallback() {
															public void completed(
																	Message message)
																	throws Exception {
																Log.d("RemoteAlbumFragment",
																		"cancelDowloadFile completed");
																Toast
																		.makeText(
																				this$0.getActivity(),
																				R.string.app_download_cancel,
																				0)
																		.show();
																// A null entry returns before any file is deleted
																// and before the reset below, so mState stays as it
																// was.
																if (this$0.mTemplist
																		.get(this$0.mListIdx) == null)
																	return;
																if ((this$0.mState == RemoteAlbumFragment.State.init_in)
																		|| (this$0.mState == RemoteAlbumFragment.State.init_sd)) {
																	// For thumbnails, the partial file is the list entry
																	// under the remote directory; an entry x.jpg gives
																	// dir + separator + x.jpg.
																	String dir = FileScanner
																			.getDirPath("remote");
																	Log.d("RemoteAlbumFragment",
																			"delete file path dir="
																					+ dir
																					+ "    mTemplist.get(mListIdx)="
																					+ (String) this$0.mTemplist
																							.get(this$0.mListIdx));
																	new File(dir
																			+ File.separator
																			+ (String) this$0.mTemplist
																					.get(this$0.mListIdx))
																			.delete();
																} else if ((this$0.mState == RemoteAlbumFragment.State.download_in)
																		|| (this$0.mState == RemoteAlbumFragment.State.download_sd)) {
																	// For full files, the path comes from the stored
																	// currDowningFileName rather than from the list
																	// entry, and "" means nothing is deleted.
																	String delName = this$0.sp
																			.getString(
																					"currDowningFileName",
																					"");
																	Log.d("RemoteAlbumFragment",
																			"delete file path delName"
																					+ delName);
																	if (!""
																			.equals(delName)) {
																		new File(
																				delName)
																				.delete();
																	}
																}

																// Resets the index and count, publishes idle to
																// mStateListener, then rebuilds the file map and
																// refreshes the adapter so the grid shows what is
																// left locally.
																this$0.mListIdx = 0;
																this$0.mListCnt = 0;
																this$0.mState = RemoteAlbumFragment.State.idle;
																this$0.mStateListener
																		.setState(this$0.mState);
																this$0.buildFileMap();
																this$0.mAdapter.notifyDataSetChanged();
															}
														});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
				.setNeutralButton(R.string.sel_download_dlg,
						new DialogInterface.OnClickListener() {
							public final void onClick(
									DialogInterface choiceDialog,
									int which) {
								Log.d("RemoteAlbumFragment",
										"choice->cancel download dialog, mCurrDownloadFinished="
												+ RemoteAlbumFragment.mCurrDownloadFinished);
								// Hide clears the postpone flag and closes the progress dialog,
								// but leaves mCancelDialogBySelf true.
								RemoteAlbumFragment.mDownloadPostpone = false;
								if (RemoteAlbumFragment.mProgressDialog != null)
									RemoteAlbumFragment.mProgressDialog.dismiss();
								// Only when the current item has finished does this start the item
								// at mListIdx, picking thumbnail or file download from mState;
								// otherwise nothing is started here.
								if (RemoteAlbumFragment.mCurrDownloadFinished) {
									if ((this$0.mState == RemoteAlbumFragment.State.init_in)
											|| (this$0.mState == RemoteAlbumFragment.State.init_sd))
										this$0
												.downloadRemoteThumb(this$0.mListIdx);
									else if ((this$0.mState == RemoteAlbumFragment.State.download_in)
											|| (this$0.mState == RemoteAlbumFragment.State.download_sd))
										this$0
												.downloadRemoteFile(this$0.mListIdx);
								}
							}
						})
				.setNegativeButton(R.string.sel_continue_download,
						new DialogInterface.OnClickListener() {
							public final void onClick(
									DialogInterface choiceDialog,
									int which) {
								Log.d("RemoteAlbumFragment",
										"choice->continue download, mCurrDownloadFinished="
												+ RemoteAlbumFragment.mCurrDownloadFinished);
								// Continue clears both flags, so a later cancel goes through the
								// whole choice again.
								RemoteAlbumFragment.mCancelDialogBySelf = false;
								RemoteAlbumFragment.mDownloadPostpone = false;
								if (RemoteAlbumFragment.mCurrDownloadFinished) {
									if ((this$0.mState == RemoteAlbumFragment.State.init_in)
											|| (this$0.mState == RemoteAlbumFragment.State.init_sd))
										this$0
												.downloadRemoteThumb(this$0.mListIdx);
									else if ((this$0.mState == RemoteAlbumFragment.State.download_in)
											|| (this$0.mState == RemoteAlbumFragment.State.download_sd))
										this$0
												.downloadRemoteFile(this$0.mListIdx);
								} else {
									// While the current item is still running, only the dialog is
									// restored: the captured values are copied into the fields
									// that handler code 1002 reads.
									this$0.mTitle = val$title;
									this$0.mMsg = val$msg;
									this$0.mArg = val$arg;
									this$0.mHandler.sendEmptyMessage(1002);
								}
							}
						}).setCancelable(false).create().show();
	}
}
