/*
 * One-shot layout listener that sizes the grid once its width is known. It computes how many
 * thumbnail columns fit and the square item height, hands both to the adapter, then unregisters
 * itself so later layout passes skip the work.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.privaria.beauty.jvcr.bitmap.BitmapUtils;

class RemoteAlbumFragment$3 implements ViewTreeObserver.OnGlobalLayoutListener {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$3(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        if (fragment.mAdapter.getNumColumns() == 0) {
            // With grid width 1000, thumb size 100 and spacing 10 this gives 1000 / 110 = 9
            // columns, and the next step gives 1000 / 9 - 10 = 101 as the item height.
            final int numColumns = (int) Math.floor(fragment.mGridView.getWidth() / (fragment.mImageThumbSize + fragment.mImageThumbSpacing));
            // A zero result, from a grid not yet laid out or narrower than one cell, leaves the
            // listener registered so the next layout pass tries again.
            if (numColumns > 0) {
                final int columnWidth = (fragment.mGridView.getWidth() / numColumns) - fragment.mImageThumbSpacing;
                fragment.mAdapter.setNumColums(numColumns);
                fragment.mAdapter.setItemHeight(columnWidth);
                Log.d("RemoteAlbumFragment", "numColumns=" + numColumns + " columnWidth=" + columnWidth + " " +
                        "mGridView.getWidth=" + fragment.mGridView.getWidth() + " mGridView.getHeight=" + fragment.mGridView.getHeight());
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older releases need
                // the deprecated name, which the annotations on this method allow.
                if (BitmapUtils.hasJellyBean()) {
                    fragment.mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    fragment.mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }
}
