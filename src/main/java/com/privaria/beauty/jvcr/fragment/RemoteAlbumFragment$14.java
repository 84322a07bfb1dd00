/*
 * Runs after invalid items are deleted. It clears mCompleteToast and passes a message with what
 * set to 8000 to the fragment's notify method, the same code the detail-dialog cancel path sends.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;

class RemoteAlbumFragment$14
  implements CommandCallback
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$14(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void completed(Message message)
    throws Exception
  {
    Log.d("RemoteAlbumFragment", "delete invalid item complete");
    this.this$0.mCompleteToast = false;
    Message notifyMessage = new Message();
    notifyMessage.what = 8000;
    this.this$0.notify(notifyMessage);
  }
}
