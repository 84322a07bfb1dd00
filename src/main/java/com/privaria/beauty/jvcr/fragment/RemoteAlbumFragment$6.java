/*
 * Dialog button handler that finishes the activity hosting the fragment, whichever button it is
 * attached to.
 */
package com.privaria.beauty.jvcr.fragment;

import android.content.DialogInterface;

class RemoteAlbumFragment$6 implements DialogInterface.OnClickListener {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$6(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        fragment.getActivity().finish();
    }
}
