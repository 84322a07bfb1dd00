/*
 * Shows one album button, sized as a fraction of the screen, that opens LocalAlbumActivity when
 * tapped.
 */
package com.privaria.beauty.jvcr.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.LocalAlbumActivity;

public class FragmentLocalAlbum extends Fragment {

    private View mView;
    private Button mBtnAlbum;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = vi.inflate(R.layout.local_album, null);
        // A CN locale country picks the separate button view from the same layout.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            mBtnAlbum = (Button) mView.findViewById(R.id.album_tv_cn);
        } else {
            mBtnAlbum = (Button) mView.findViewById(R.id.album_tv);
        }
        mBtnAlbum.setVisibility(View.VISIBLE);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Sized against a 1080x1920 reference: on a 720x1280 screen the button is 240*720/1080 =
        // 160 by 200*1280/1920 = 133 pixels after integer division, with leftMargin 50*720/1080 =
        // 33.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(240 * width / 1080,
                200 * height / 1920);
        param.leftMargin = 50 * width / 1080;
        mBtnAlbum.setLayoutParams(param);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached on each start and launches the album screen with no extras.
        mBtnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LocalAlbumActivity.class);
                startActivity(intent);
            }
        });
    }
}
