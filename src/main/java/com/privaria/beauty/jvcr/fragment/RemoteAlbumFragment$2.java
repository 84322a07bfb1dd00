package com.privaria.beauty.jvcr.fragment;

import android.widget.AbsListView;

import com.privaria.beauty.jvcr.bitmap.BitmapUtils;

/**
 * Pauses image loading while flinging, but only on releases before Honeycomb.
 */
class RemoteAlbumFragment$2 implements AbsListView.OnScrollListener {

    final RemoteAlbumFragment fragment;

    RemoteAlbumFragment$2(RemoteAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Pause fetcher to ensure smoother scrolling when flinging
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Before Honeycomb pause image loading on scroll to help with performance
            if (!BitmapUtils.hasHoneycomb()) {
                fragment.mImageFetcher.setPauseWork(true);
            }
        } else {
            // Every state other than a fling resumes loading, so a pause never outlasts the fling.
            fragment.mImageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
