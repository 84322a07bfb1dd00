/*
 * Shows one page of the ViewPager in ImageDetailActivity: a still image, or, for a path ending in
 * .mp4, a thumbnail with a play mark whose clicks go to the activity. The file path arrives
 * through the newInstance arguments and is read in onCreate. The views are bound in onCreateView,
 * and onActivityCreated loads the picture through the activity's ImageFetcher. The options menu
 * shares, uploads or deletes the file, but it ignores taps while the pager is still scrolling, as
 * reported through the static setPageScrollState.
 */
package com.privaria.beauty.jvcr.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.jvcr.activity.ImageDetailActivity;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.bitmap.ImageRecycler;
import com.privaria.beauty.zuimei.recommend.PicCameraBrowse;

import java.io.File;

/**
 * This fragment will populate the children of the ViewPager from
 * {@link com.privaria.beauty.jvcr.activity.ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment {
    private static final String TAG = "ImageDetailFragment";
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    /**
     * Static, so a single value covers every page; it holds the pager state passed to
     * setPageScrollState.
     */
    private static int mScrollState = 0;

    /**
     * Passed to PicCameraBrowse as the "kind" extra on upload.
     */
    public final static int JVCR_ALBUMS = 5;
    /**
     * Menu item ids from local_fullview_menu, matched in onOptionsItemSelected.
     */
    private static final int SHARE_IMAGE = R.id.local_fullview_share;
    private static final int UPLOAD_DATA = R.id.local_fullview_upload;
    private static final int DELETE_ALBUM = R.id.local_fullview_delete;

    private String mImageUrl;
    private ImageView mImageView;
    private ImageView mVideoView;
    private ImageView mVideoFlag;
    private ImageFetcher mImageFetcher;

    private SharedPreferences mSp;

    /**
     * Factory method to generate a new instance of the fragment given an image
     * url.
     *
     * @param imageUrl The image url to load
     * @return A new instance of ImageDetailFragment with the image url as argument
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per
     * {@link android.support.v4.app.Fragment} documentation.
     */
    public ImageDetailFragment() {
    }

    /**
     * Records the scroll state for all instances at once; onOptionsItemSelected acts only while
     * the state equals ViewPager.SCROLL_STATE_IDLE.
     */
    public static void setPageScrollState(int state) {
        mScrollState = state;
        Log.d(TAG, "setPageScrollState, mScrollState=" + mScrollState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "mImageUrl=" + mImageUrl);
        // Outside ImageDetailActivity no fetcher is obtained, so nothing is loaded.
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((ImageDetailActivity) getActivity()).getImageFetcher();
            mImageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            mVideoFlag.setVisibility(View.GONE);
            // Takes the extension from the last dot to the end and compares it ignoring case, so
            // "clip.MP4" gives ".MP4" and takes the video branch; the path must contain a dot,
            // because lastIndexOf returning -1 would make substring throw.
            String type = mImageUrl.substring(mImageUrl.lastIndexOf("."), mImageUrl.length());
            if (type.equalsIgnoreCase(".mp4")) {
                mImageFetcher.loadImage(mImageUrl, mVideoView);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoFlag.setVisibility(View.VISIBLE);
                mVideoFlag.setTag(mImageUrl);
                // The play mark carries the path as its tag, so the hosting activity, when it
                // listens for clicks, can tell which video was tapped.
                if (View.OnClickListener.class.isInstance(getActivity())) {
                    mVideoFlag.setOnClickListener((View.OnClickListener) getActivity());
                }
            } else {
                mImageFetcher.loadImage(mImageUrl, mImageView);
                mImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The path is null when no arguments were set, and the menu actions check for that.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.local_fullview_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only bound here; onActivityCreated hides all three and shows the one that fits
        // the file.
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        mVideoView = (ImageView) v.findViewById(R.id.videoView);
        mVideoFlag = (ImageView) v.findViewById(R.id.videoFlag);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view's bitmap is handed to ImageRecycler and the drawable is cleared so the view no
        // longer holds it.
        if (mImageView != null) {
            ImageRecycler.recycle(mImageView);
            mImageView.setImageDrawable(null);
        }
        if (mVideoView != null) {
            ImageRecycler.recycle(mVideoView);
            mVideoView.setImageDrawable(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item tapped while the pager is not idle is consumed without action, and returning
        // true stops it from going further.
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            Log.d(TAG, "need wait page scroll stop");
            return true;
        }

        switch (item.getItemId()) {
            case SHARE_IMAGE:
                if (mImageUrl != null) {
                    // Set file with share intent
                    String type;
                    if (mImageUrl.regionMatches(true, mImageUrl.length() - 4, ".mp4", 0, 4)) {
                        type = "video/*";
                    } else {
                        type = "image/*";
                    }
                    Log.d(TAG, " mImageUrl=" + mImageUrl + "  type=" + type);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The file is exposed as a content URI from FileProvider under
                    // ShareImage.AUTHORITY, and the read flag lets the chosen app open it.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), ShareImage.AUTHORITY, new File(mImageUrl)));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType(type);
                    try {
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.no_way_to_share, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case UPLOAD_DATA:
                if (mImageUrl != null) {
                    Bundle args = new Bundle();
                    // The upload screen receives the kind and the path as extras, and this viewer
                    // closes once that screen starts.
                    args.putInt("kind", JVCR_ALBUMS);
                    args.putString("uri", mImageUrl);
                    Intent intent = new Intent(getActivity(), PicCameraBrowse.class);
                    intent.putExtras(args);
                    startActivity(intent);
                    getActivity().finish();
                }
                return true;
            case DELETE_ALBUM:
                if (mImageUrl != null) {
                    // The preference flag is written with commit, which saves it synchronously
                    // before the file is removed and the activity finishes.
                    mSp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    mSp.edit().putBoolean("local_album_init", true).commit();
                    File file = new File(mImageUrl);
                    file.delete();
                    getActivity().finish();
                }
                return true;
            default:
                break;
        }
        // Items not handled here go to the base Fragment.
        return super.onOptionsItemSelected(item);
    }
}
