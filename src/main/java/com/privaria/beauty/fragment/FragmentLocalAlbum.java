/*
 * Builds the local album screen: it inflates the album layout, picks one of two buttons by whether
 * the locale country is "CN", and sizes it against a 1080x1920 reference. The click listener is
 * attached in onStart.
 */
package com.privaria.beauty.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.beauty.R;

public class FragmentLocalAlbum extends Fragment {
    private View rootView;
    private Button albumButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater lay = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = lay.inflate(R.layout.local_album, null);

        if  (getResources().getConfiguration().locale.getCountry().equals("CN")){
            albumButton = (Button) rootView.findViewById(R.id.album_tv_cn);
        } else {
            albumButton = (Button) rootView.findViewById(R.id.album_tv);
        }

        albumButton.setVisibility(View.VISIBLE);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;

        @SuppressWarnings("deprecation")
        LinearLayout.LayoutParams album = new LinearLayout.LayoutParams(width*240/1080, height*200/1920);
        // The 50 px margin at 1080 width scales to 50*720/1080 = 33 on a 720 px screen.
        album.leftMargin = 50*width/1080;
        albumButton.setLayoutParams(album);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached in onStart, so a new AlbumClickListener replaces the old one each time the
        // fragment starts.
        albumButton.setOnClickListener(new AlbumClickListener(this));
    }
}
