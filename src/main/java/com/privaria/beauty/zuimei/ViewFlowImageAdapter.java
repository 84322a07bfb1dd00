/*
 * Feeds ad images to a scrolling view as an endlessly repeating list. Each requested position is
 * reduced modulo the ad count, a new item layout is inflated, and the chosen ad's image URL is
 * passed with that layout's ImageView to the image downloader.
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

import java.util.List;

public class ViewFlowImageAdapter extends ArrayAdapter<Ads> {
	@SuppressWarnings({ "unused", "null" })
	private static final String TAG = "ViewFlowImageAdapter";
	private Context mContext;
	private ViewFlow viewFlow;
	private List<Ads> adsUrlList;
	private List<String> titles = null;
	private LayoutInflater mInflater;
	private ImageDownloader imageDownloader;

	public ViewFlowImageAdapter(Context context, List<Ads> urlList) {
		super(context, 0, urlList);
		mContext = context;
		this.adsUrlList = urlList;
		imageDownloader = ImageDownloader.getInstance();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Effectively endless so the flow can wrap around the ads
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {
		// Uses the raw position, so repeated showings of one ad still get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position in ViewFlowImageAdapter:" + position);
		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad; an empty list makes this throw
		// ArithmeticException.
		int realPosition = position % adsUrlList.size();
		Log.d(TAG, "realPosition:" + realPosition);
		View view = mInflater.inflate(R.layout.bestgirl_viewflow_image_item, null);
		ImageView imgView = ((ImageView) view.findViewById(R.id.imgView));

		String thumbnailUrl = adsUrlList.get(realPosition).getImgUrl();
		imageDownloader.download(thumbnailUrl, imgView, null);
		return view;
	}
}
