/*
 * Supplies grid cells for a list of PicsAndIds entries. Each cell is a FrameLayout holding one
 * ImageView whose bitmap an ImageResizer worker loads from the entry's image URL. The adapter
 * keeps the caller's list by reference, so add, remove and clear change that same list, and none
 * of them calls notifyDataSetChanged. cancelDownload and resumeDownload flip the worker's
 * early-exit flag. setItemHeight resizes both the cells and the worker's requests, then redraws
 * the grid.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.util.List;

/**
 * The main adapter that backs the GridImages.
 */
public class GridImagesAdapter extends BaseAdapter {

	private static final String TAG = "GridImagesAdapter";
	private Context mContext;

	/**
	 * Cell image height in pixels. The constructor sets it from BestGirlUtilities.getRealPixel_W
	 * for 114, and setItemHeight replaces it; the image worker is sized from the same value.
	 */
	private int mItemHeight = 0;
	/**
	 * Holds mItemHeight as a float only after setItemHeight changes the height; until then it
	 * stays 0.
	 */
	float px;

	private List<PicsAndIds> imageLists;  //一个Pics的集合和对应的id，id为后来更新图片所用的
	private LayoutInflater mInflater;

	Resources r = Resources.getSystem();

	private ImageResizer mImageWorker;
	private int mImageThumbSize;

	public boolean[] checkboxesState;
	public int[] checkboxesVisibility;

	public void updateStatus() {
	}

	public GridImagesAdapter(Context context, List<PicsAndIds> imageList,
			int imageThumbSize) {

		super();
		mContext = context;
		imageLists = imageList;
		mImageThumbSize = imageThumbSize;

		mItemHeight = BestGirlUtilities.getRealPixel_W(mContext, 114);
		// The worker is requested with mItemHeight for both dimensions, so thumbnails start out
		// square.
		mImageWorker = BestGirlApp.getInstance().getImageWorker(mContext,
				mItemHeight, mItemHeight);

		Log.d(TAG, "constructor invoked:" + getCount());
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(TAG, "px:" + px);
	}

	public List<PicsAndIds> getList() {
		return imageLists;
	}

	public void add(PicsAndIds item) {
		imageLists.add(item);
	}

	/**
	 * used to remove elements
	 * 
	 * @param position
	 *            the removed element position
	 */
	public void remove(int position) {
		// Removes by index through List.remove(int), so a position outside 0..size-1 throws
		// IndexOutOfBoundsException.
		imageLists.remove(position);
	}

	public void clear() {
		imageLists.clear();
	}

	public void cancelDownload() {
		mImageWorker.setExitTasksEarly(true);
	}

	public void resumeDownload() {
		mImageWorker.setExitTasksEarly(false);
	}

	/**
	 * Clears the shared list and then drops both the list and the context. After this, getCount
	 * and getView would throw NullPointerException, so release must be the adapter's last call.
	 */
	public void release() {
		imageLists.clear();
		if (imageDownloader != null) {
			imageDownloader = null;

		}
		mContext = null;
		imageLists = null;
	}

	@Override
	public PicsAndIds getItem(int position) {
		return imageLists.get(position);
	}

	/**
	 * ViewHolder
	 * 
	 */
	private static class ViewHolder {
		ImageView imageView;
		String url;
	}

	private ImageDownloader imageDownloader;

	/**
	 * Get the View for each gridimages item
	 *
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		Log.d(TAG, "getView invoked, position:" + position);

		ViewHolder holder;
		FrameLayout view;
		Log.d(TAG, "convertView aa:" + convertView);
		if (convertView == null) {
			view = new FrameLayout(mContext);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The parent is an AbsListView, which expects its children to carry
			// AbsListView.LayoutParams, so the FrameLayout params are wrapped.
			view.setLayoutParams(new AbsListView.LayoutParams(params));

			final ImageView imageView = new ImageView(mContext);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight);
			imageView.setLayoutParams(imageParams);

			// Image should be cropped towards the center (no shrinking).
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Set background color.
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			view.addView(imageView);
			holder = new ViewHolder();
			holder.imageView = imageView;
			// The holder is stored on the cell so a recycled convertView can find its ImageView
			// without a lookup.
			view.setTag(holder);
		} else {
			view = (FrameLayout) convertView;
		}
		holder = (ViewHolder) view.getTag();
		// A recycled cell may have been built before setItemHeight changed the height. For
		// example, a cell built at 300 px is reset to 250 px after setItemHeight(250).
		if (holder.imageView.getLayoutParams().height != mItemHeight) {
			holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}

		PicsAndIds item = getItem(position);

		String imageUrl = item.getImgUrl();
		Log.d(TAG, "SSS imageurl:" + imageUrl);
		Log.d(TAG, "SSS imageurl after process:" + imageUrl);

		holder.imageView.setTag(imageUrl);
		// The load runs on every bind, recycled cells included, so a reused ImageView is given the
		// current position's URL.
		mImageWorker.loadImage(imageUrl, holder.imageView, null, null, false);

		view.setTag(holder);
		return view;
	}

	@Override
	public int getCount() {
		return imageLists.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are removed.
		return position;
	}

	private int imageListIndex;

	public void setImagelistIndex(int imageListIndex) {
		this.imageListIndex = imageListIndex;
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 * 
	 * @param height
	 */
	public void setItemHeight(int height) {
		// Returns early when the height is unchanged, which avoids resizing the worker and
		// redrawing the whole grid.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		px = mItemHeight;
		mImageWorker.setImageSize(height);
		notifyDataSetChanged();
	}

	public void setImageWorker(ImageResizer imageWorker) {
		this.mImageWorker = imageWorker;

	}

}
