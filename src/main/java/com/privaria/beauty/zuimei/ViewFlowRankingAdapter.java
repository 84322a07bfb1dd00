/*
 * Shows a looping carousel of ad images for the ranking view, using the same endless-position
 * scheme as the plaza adapter but without any tap actions. The image loader set through
 * setImageWorker must be in place before getView or setItemHeight runs, because both use it
 * without a null check.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.util.List;

public class ViewFlowRankingAdapter extends ArrayAdapter<Ads> {
	private final static String TAG = "ViewFlowImageAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Ads> adsUrlList;
	private List<String> titles = null;
	private ImageDownloader imageDownloader;

	private int mItemHeight = 0;
	private int mItemWidth = 0;
	private ImageResizer mImageWorker;
	private ViewFlow viewFlow;
	public ViewFlowRankingAdapter(Context context, List<Ads> adsUrl) {
		super(context, 0, adsUrl);
		this.mContext = context;
		this.adsUrlList = adsUrl;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Integer.MAX_VALUE lets the ViewFlow page without end, and getView reduces each position onto
	 * adsUrlList.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public long getItemId(int position) {
		return (long) position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position in ViewFlowImageAdapter:" + position);
		// For example, position 5 with 2 ads gives 5 % 2 = 1. An empty list makes the modulo throw
		// ArithmeticException.
		final int realPosition = position % adsUrlList.size();
		Log.d(TAG, "realPosition:" + realPosition);
        View v = mInflater.inflate(R.layout.bestgirl_viewflow_image_item, null);
        ImageView image = (ImageView) v.findViewById(R.id.imgView);
        
        image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (realPosition) {
				default:
					break;
				}
			}
        });
        
        String thumbnailUrl = adsUrlList.get(realPosition).getImgUrl();
        mImageWorker.loadImage(thumbnailUrl, image, null, null, false);
        return v;

	}
	
	/**
	 * Only a height change resizes and refreshes the images. A width change with the same height
	 * is ignored.
	 */
	public void setItemHeight(int width, int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageWorker.setImageSize(width, height);
        notifyDataSetChanged();
    }
	
	public void setImageWorker(ImageResizer imageWorker) {
        mImageWorker = imageWorker;
    }
	
	
}
