/*
 * Handles every message alike, ignoring its what code: it closes SpaceInfoFragment's progress
 * dialog and copies the five stored value strings into the matching preference summaries.
 */
package com.privaria.beauty.jvcr.fragment;

import android.os.Handler;
import android.os.Message;

final class SummaryHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        SpaceInfoFragment.mProgressDialog.dismiss();
        // A value whose query has not succeeded yet shows whatever was stored last.
        SpaceInfoFragment.mSpaceTotal.setSummary(SpaceInfoFragment.mSpaceTotalValue);
        SpaceInfoFragment.mSpaceFree.setSummary(SpaceInfoFragment.mSpaceFreeValue);
        SpaceInfoFragment.mNumTotal.setSummary(SpaceInfoFragment.mNumTotalValue);
        SpaceInfoFragment.mNumVideo.setSummary(SpaceInfoFragment.mNumVideoValue);
        SpaceInfoFragment.mNumPhoto.setSummary(SpaceInfoFragment.mNumPhotoValue);
    }
}
