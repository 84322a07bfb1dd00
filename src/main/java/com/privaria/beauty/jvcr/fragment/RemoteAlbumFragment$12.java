/*
 * Completion callback for a cancel-download command that only logs, and changes no state.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;

class RemoteAlbumFragment$12
  implements CommandCallback
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$12(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void completed(Message message)
    throws Exception
  {
    Log.d("RemoteAlbumFragment", "cancelDowloadFile completed");
  }
}
