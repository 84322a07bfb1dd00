/*
 * Dialog cancel listener that only sets the shared static mCancelDialogBySelf to true; handler
 * code 1000 sets it back to false.
 */
package com.privaria.beauty.jvcr.fragment;

import android.content.DialogInterface;
import android.util.Log;

class RemoteAlbumFragment$15
  implements DialogInterface.OnCancelListener
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$15(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void onCancel(DialogInterface dialog)
  {
    Log.d("RemoteAlbumFragment", "onCancel, mCancelDialogBySelf, release wakelock");
    RemoteAlbumFragment.mCancelDialogBySelf = true;
  }
}
