/*
 * Runs when the remote delete of val$file completes: it removes the local copy, updates the
 * gallery for that path, and moves on through deleteProcess unless mDeletePostpone is set, which
 * the delete cancel dialog does while it waits for a choice.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;

import java.io.File;

class RemoteAlbumFragment$11
  implements CommandCallback
{
  final RemoteAlbumFragment this$0;
  final String val$file;

  RemoteAlbumFragment$11(RemoteAlbumFragment fragment, String file)
  {
    this.this$0 = fragment;
    this.val$file = file;
  }

  public void completed(Message message)
    throws Exception
  {
    Log.d("RemoteAlbumFragment", "deleteRemoteFile, delete complete, mDeletePostpone=" + RemoteAlbumFragment.mDeletePostpone);
    new File(this.val$file).delete();
    this.this$0.updateGallery(this.val$file);
    if (!RemoteAlbumFragment.mDeletePostpone)
      this.this$0.deleteProcess();
  }
}
