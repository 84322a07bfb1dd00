/*
 * Routes numbered messages to the fragment's dialog methods, so a caller posts a code and the
 * dialog work runs in handleMessage. Codes 1002 to 1004 take their arguments from the fragment's
 * fields mTitle, mMsg, mArg and mDetailProgress, so callers must set those fields before sending
 * the message.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privaria.beauty.R;

class RemoteAlbumFragment$1 extends Handler
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$1(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void handleMessage(Message message)
  {
    Log.d("RemoteAlbumFragment", "mHandler, msg.what=" + message.what);
    String str;
    switch (message.what)
    {
    // Dismisses whichever progress dialogs exist and resets mCancelDialogBySelf to false.
    case 1000:
      if (RemoteAlbumFragment.mProgressDialog != null)
        RemoteAlbumFragment.mProgressDialog.dismiss();
      if (RemoteAlbumFragment.mProgressDetailDialog != null)
        RemoteAlbumFragment.mProgressDetailDialog.dismiss();
      RemoteAlbumFragment.mCancelDialogBySelf = false;
      break;
    case 1001:
      str = (String)message.obj;
      this.this$0.showMediaInfo(str);
      break;
    case 1002:
      Log.d("RemoteAlbumFragment", "MSG_SHOW_PROCESS_INIT_DLG, mArg=" + this.this$0.mArg);
      this.this$0.showProcessInitDlg(this.this$0.mTitle, this.this$0.mMsg, this.this$0.mArg);
      break;
    case 1003:
      Log.d("RemoteAlbumFragment", "MSG_SHOW_PROCESS_SINGLE_DETAIL_DLG, mDetailProgress=" + this.this$0.mDetailProgress);
      // Uses fixed strings and a maximum of 100, so mDetailProgress is read on that scale; for
      // example, 40 draws the bar at 40 of 100.
      this.this$0.showProcessSingleDetailDlg(R.string.down, R.string.downloading, 100, this.this$0.mDetailProgress);
      break;
    case 1004:
      Log.d("RemoteAlbumFragment", "MSG_SHOW_PROCESS_MULTI_DETAIL_DLG, mArg=" + this.this$0.mArg + " mDetailProgress=" + this.this$0.mDetailProgress);
      this.this$0.showProcessMultiDetailDlg(this.this$0.mTitle, this.this$0.mMsg, this.this$0.mArg, 100, this.this$0.mDetailProgress);
      break;
    default:
      break;
    }
  }
}
