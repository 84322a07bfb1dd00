/*
 * Callback for a remote download command. It takes the CameraMessage out of the CommandResponse in
 * message.obj, so obj must hold that type.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.info.CameraMessage;

class RemoteAlbumFragment$10
  implements CommandCallback
{
  final RemoteAlbumFragment this$0;

  RemoteAlbumFragment$10(RemoteAlbumFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void completed(Message message)
    throws Exception
  {
    CameraMessage cameraMessage = ((CommandResponse)message.obj).cameraMessage;
    Log.d("RemoteAlbumFragment", "downloadRemoteFile, jd.getRval=" + cameraMessage.getRval());
    // A nonzero rval is a failure, and only then does this close the detail dialog and toast the
    // mapped error; a zero rval does nothing here.
    if (cameraMessage.getRval() != 0)
    {
      if (RemoteAlbumFragment.mProgressDetailDialog != null)
        RemoteAlbumFragment.mProgressDetailDialog.dismiss();
      ErrorHandler.ErrorInfo errorInfo = ErrorHandler.getErrorInfo(cameraMessage, this.this$0.getActivity());
      // A duration of 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.this$0.getActivity(), errorInfo.getMessageId(), 0).show();
    }
  }
}
