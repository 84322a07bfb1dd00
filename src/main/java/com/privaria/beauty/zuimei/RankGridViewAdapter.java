/*
 * Supplies the cells of a ranking grid as plain ImageViews, each sized to BestGirlRanking.ImgWidth
 * by the parent's height. Pictures come from one of two sources chosen once in the constructor:
 * with haveSD true, a list of PicsAndIds whose URLs are loaded through the ImageResizer, and
 * otherwise a map from position to an in-memory Bitmap. The kind value picks the layout. Kinds 1
 * and 3 put a banner drawable at position 0 and read entries in order, while kinds 2 and 4 put the
 * banner at the last position and read entries in reverse. Only cells near the static scroll
 * position kept in BestGirlRanking get their real picture; the rest show defaultBmp.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.util.List;
import java.util.Map;

public class RankGridViewAdapter extends BaseAdapter {
	private final String TAG = "RankGridViewAdapter";
	private boolean isSDWork = false;
	private Context context = null;
	private List<PicsAndIds> mList = null;
	private Map<Integer, Bitmap> noSDPicMap = null;
	Resources r = Resources.getSystem();
	private int kind = 0;// kind=1:周排行 kind=2：月排行 kind=3:季排行
	float px_w;
	float px_h;

	/**
	 * Only the source that matches haveSD is stored, and the other stays null, so every later read
	 * must go through isSDWork. mWorker must be non-null, because its target image size is set
	 * here from BestGirlUtilities.getRealPixel_W(context, 150).
	 */
	public RankGridViewAdapter(Context context, List<PicsAndIds> Pics, Map<Integer, Bitmap> noSDPicMap, int kind, boolean haveSD, ImageResizer mWorker) {
		isSDWork = haveSD;
		this.context = context;
		if (isSDWork) {
			mList = Pics;

		} else {
			this.noSDPicMap = noSDPicMap;
		}
		this.kind = kind;
		downloader = ImageDownloader.getInstance();
		defaultBmp = downloader.decodeRFile(R.drawable.bestgirl_default_picture);
		mImageWorker = mWorker;
		mImageWorker.setImageSize(BestGirlUtilities.getRealPixel_W(context, 150));
	}

	public int getCount() {
		// The count covers every entry, including the slot the banner takes over. For kind 1,
		// entry 0 of the source is never drawn, because position 0 always shows the banner.
		return isSDWork ? mList.size() : noSDPicMap.size();
	}

	public Object getItem(int position) {
		// In map mode the position is boxed to an Integer key, so a position with no entry returns
		// null rather than throwing.
		return isSDWork ? mList.get(position) : noSDPicMap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Drops the context, downloader and map, but mList and mImageWorker are kept.
	 */
	public void clear() {
		context = null;
		if (downloader != null) {
			downloader = null;
		}
		noSDPicMap = null;
	}

	private ImageDownloader downloader = null;
	private ImageResizer mImageWorker = null;
	private Bitmap defaultBmp = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
		// Every view this adapter creates is an ImageView, so the cast holds as long as only this
		// adapter's views come back as convertView.
		if (convertView != null) {// 回收view
			imageview = (ImageView) convertView;
		} else {
			imageview = new ImageView(context);
		}
		// The banner checks come before the per-kind branches, so a banner cell never starts an
		// image load.
		if (position == 0 && kind == 1) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(downloader.decodeRFile(R.drawable.bestgirl_rank_week));
		} else if (position == getCount() - 1 && kind == 2) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(downloader.decodeRFile(R.drawable.bestgirl_rank_month));
		} else if (position == 0 && kind == 3) {
			Log.d(TAG, "quarter icon position:" + position);
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(downloader.decodeRFile(R.drawable.bestgirl_rank_quarter));
		} else if (position == getCount() - 1 && kind == 4) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(downloader.decodeRFile(R.drawable.bestgirl_rank_total));
		} else if (kind == 1 || kind == 3) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (kind == 1) {
				// The window runs from 6 before to 5 after the scroll position. For example,
				// weekScrollPosition 10 loads positions 4 through 15, and every other cell gets
				// defaultBmp. In map mode a missing key sets a null bitmap.
				if (BestGirlRanking.weekScrollPosition - 6 <= position && BestGirlRanking.weekScrollPosition + 5 >= position) {
					if (isSDWork) {
						Log.d(TAG, "url" + mList.get(position).getImgUrl());
						mImageWorker.loadImage(mList.get(position).getImgUrl(), imageview, null, null, false);
					} else {
						imageview.setImageBitmap(noSDPicMap.get(position));
					}

				} else {
					imageview.setImageBitmap(defaultBmp);
				}
			} else if (kind == 3) {
				if (BestGirlRanking.quarterScrollPosition - 6 <= position && BestGirlRanking.quarterScrollPosition + 5 >= position) {
					if (isSDWork) {
						mImageWorker.loadImage(mList.get(position).getImgUrl(), imageview, null, null, false);
					} else {
						imageview.setImageBitmap(noSDPicMap.get(position));
					}

				} else {
					imageview.setImageBitmap(defaultBmp);
				}
			}
		} else if (kind == 2) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Position 0 always loads here even outside the window. For kind 2 it is a picture
			// cell, since the banner sits at the last position.
			if ((BestGirlRanking.monthScrollPosition - 6 <= position && BestGirlRanking.monthScrollPosition + 5 >= position) || position == 0) {
				if (isSDWork) {
					// Reverses the index into the list. With 20 entries, position 3 reads entry 16
					// and position 0 reads entry 19. The parameter itself is overwritten.
					position = mList.size() - 1 - position;

					mImageWorker.loadImage(mList.get(position).getImgUrl(), imageview, null, null, false);
				} else {
					// Map keys are counted down from monthTimes * 10 - 1. With monthTimes 2,
					// position 3 reads key 16.
					imageview.setImageBitmap(noSDPicMap.get(BestGirlRanking.monthTimes * 10 - 1 - position));
				}

			} else {
				imageview.setImageBitmap(defaultBmp);
			}

		} else if (kind == 4) {
			imageview.setLayoutParams(new AbsListView.LayoutParams(BestGirlRanking.ImgWidth, parent.getHeight()));// 设置布局
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if ((BestGirlRanking.totalScrollPosition - 6 <= position && BestGirlRanking.totalScrollPosition + 5 >= position) || position == 0) {
				if (isSDWork) {

					// Same reversal as kind 2, but computed inline so position keeps its value.
					mImageWorker.loadImage(mList.get((mList.size() - 1 - position)).getImgUrl(), imageview, null, null, false);
				} else {
					// Keys count down from (totalTimes + 1) * 10 - 1. With totalTimes 1, position
					// 0 reads key 19.
					imageview.setImageBitmap(noSDPicMap.get((BestGirlRanking.totalTimes + 1) * 10 - 1 - position));
				}

			} else {
				imageview.setImageBitmap(defaultBmp);
			}

		}

		// For any kind outside 1 to 4, a recycled view comes back with its old layout and image
		// unchanged.
		return imageview;

	}

}
