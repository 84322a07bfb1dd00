/*
 * Handles cancellation of the progress dialog during a delete run. It sets mCancelDialogBySelf and
 * mDeletePostpone, then shows a three-button dialog that cannot be cancelled. Every button ends by
 * calling deleteProcess, and they differ only in the state they leave behind. Cancel first sets
 * mListTempLdx to the grid's item count. Hide dismisses the progress dialog and clears only
 * mDeletePostpone. Continue clears both flags.
 */
package com.privaria.beauty.jvcr.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.privaria.beauty.R;

class RemoteAlbumFragment$17
  implements DialogInterface.OnCancelListener
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$17(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void onCancel(DialogInterface dialog)
  {
    RemoteAlbumFragment.mCancelDialogBySelf = true;
    // While this flag is set, the delete completion callback does not call deleteProcess, so the
    // run waits until a button here calls it.
    RemoteAlbumFragment.mDeletePostpone = true;
    Log.d("RemoteAlbumFragment", "mProgressDialog, onCancel, mState=" + this.this$0.mState);
    new AlertDialog.Builder(this.this$0.getActivity())
    .setTitle(R.string.sel_choice).setPositiveButton(R.string.sel_cancel_delete, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          Log.d("RemoteAlbumFragment", "choice->cancel delete");
          // Only the cancel button changes mListTempLdx; a grid of 12 items sets it to 12 before
          // deleteProcess runs.
          this$0.mListTempLdx = this$0.mGridView.getCount();
          this$0.deleteProcess();
        }
      }).setNeutralButton(R.string.sel_delete_dlg, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          Log.d("RemoteAlbumFragment", "choice->cancel delete dialog");
          if (RemoteAlbumFragment.mProgressDialog != null)
            RemoteAlbumFragment.mProgressDialog.dismiss();
          RemoteAlbumFragment.mDeletePostpone = false;
          this$0.deleteProcess();
        }
      }).setNegativeButton(R.string.sel_continue_delete, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          Log.d("RemoteAlbumFragment", "choice->continue delete");
          RemoteAlbumFragment.mCancelDialogBySelf = false;
          RemoteAlbumFragment.mDeletePostpone = false;
          this$0.deleteProcess();
        }
      }).setCancelable(false).create().show();
  }
}
