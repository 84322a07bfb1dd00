/*
 * Media scanner callback that only logs the scanned path and its content URI when a scan finishes,
 * changing no fragment state.
 */
package com.privaria.beauty.jvcr.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class RemoteAlbumFragment$20 implements MediaScannerConnection.OnScanCompletedListener {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$20(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    public void onScanCompleted(String path, Uri uri) {
        Log.d("RemoteAlbumFragment", "updateGallery, onScanCompleted->" + path + " uri="+uri);
    }
}
