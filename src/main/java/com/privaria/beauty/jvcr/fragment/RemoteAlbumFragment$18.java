/*
 * Handles cancellation of the per-file detail progress dialog. It sets downloadCancel and offers
 * three choices. Cancel sends cancelDownload for the mFileList entry at mListIdx; on completion it
 * toasts, deletes the partial file stored under currDowningFileName, clears mCompleteToast and
 * passes code 8000 to notify. Hide posts 1000 to dismiss both progress dialogs and leaves
 * downloadCancel true. Continue clears downloadCancel and posts 1003 to show the single-file
 * dialog again.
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

class RemoteAlbumFragment$18
  implements DialogInterface.OnCancelListener
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$18(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void onCancel(DialogInterface dialog)
  {
    RemoteAlbumFragment.downloadCancel = true;
    Log.d("RemoteAlbumFragment", "mProgressDetailDialog, onCancel");
    new AlertDialog.Builder(this.this$0.getActivity())
    .setTitle(R.string.sel_choice).setPositiveButton(R.string.sel_cancel_download, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          try {
            Log.d("RemoteAlbumFragment", "choice->cancel download mListIdx=" + this$0.mListIdx + " mFileList.size()=" + this$0.mFileList.size());
            // An index at or past the list size sends no cancel, and an exception from
            // cancelDownload is only printed, so the choice dialog closes with nothing else done.
            if (this$0.mListIdx < this$0.mFileList.size())
              this$0.ambaCommandWrap.cancelDownload(
                (String)this$0.mFileList.get(this$0.mListIdx), new CommandCallback() {
                public void completed(Message message) throws Exception {
                  Log.d("RemoteAlbumFragment", "cancelDowloadFile completed");
                  Toast.makeText(this$0.getActivity(), R.string.app_download_cancel, 0).show();

                  String delName = this$0.sp.getString("currDowningFileName", "");
                  Log.d("RemoteAlbumFragment", "delete file path delName=" + delName);
                  if (!"".equals(delName))
                    new File(delName).delete();
                  this$0.mCompleteToast = false;
                  Message msg = new Message();
                  msg.what = 8000;
                  this$0.notify(msg);
                }
              });
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).setNeutralButton(R.string.sel_download_dlg, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          Log.d("RemoteAlbumFragment", "choice->cancel download dialog");
          this$0.mHandler.sendEmptyMessage(1000);
        }
      }).setNegativeButton(R.string.sel_continue_download, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface choiceDialog, int which) {
          Log.d("RemoteAlbumFragment", "choice->continue download");
          RemoteAlbumFragment.downloadCancel = false;
          // Code 1003 rebuilds the dialog from mDetailProgress as it is when the handler runs, not
          // as it was at cancel time.
          this$0.mHandler.sendEmptyMessage(1003);
        }
      }).setCancelable(false).create().show();
  }
}
