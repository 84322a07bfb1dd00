package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.Context;

import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.bitmap.util.ImageFetcher;

import java.util.List;

/**
 * The sport home's strip of the day's photos, the ones the route map shows; rows as in
 * SportImageAdapter.
 */
public class MapImageAdapter extends SportImageAdapter {

	public MapImageAdapter(Context context, List imageDetails, ImageFetcher imageFetcher) {
		super(context, (List<ImageDetail>) imageDetails, imageFetcher);
	}
}
