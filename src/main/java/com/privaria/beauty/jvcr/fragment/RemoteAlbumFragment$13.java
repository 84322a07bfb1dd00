/*
 * On completion of a download cancel, this deletes the partly written local file whose path is
 * stored under the key currDowningFileName.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.CommandCallback;

import java.io.File;

class RemoteAlbumFragment$13
  implements CommandCallback
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$13(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void completed(Message message)
    throws Exception
  {
    Log.d("RemoteAlbumFragment", "cancelDowloadFile completed  fileName=" + (String)this.this$0.mFileList.get(this.this$0.mListIdx));
    String str = this.this$0.sp.getString("currDowningFileName", "");
    Log.d("RemoteAlbumFragment", "delete file path delName" + str);
    // A missing key returns the "" default, and in that case no delete is tried.
    if (!"".equals(str))
      new File(str).delete();
  }
}
