/*
 * Adapts a list of album Item entries to rows showing a thumbnail, a title and an image count,
 * loading thumbnails through the ImageWorker given at construction. Items arrive through addItem
 * or setItemList, and the list view only refreshes after updateDisplay.
 */
package com.privaria.beauty;

import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class GalleryPickerAdapter extends BaseAdapter {

	ArrayList<Item> mItems = new ArrayList<Item>();
	LayoutInflater mInflater;
	ImageWorker imageWorker;

	private static final int THUMB_SIZE = 100;
	
	GalleryPickerAdapter(Context context, LayoutInflater inflater, ImageWorker worker) {
		super();
		mInflater = inflater;
		imageWorker = worker;
		// Sets the worker's decode size to 100 by 100 pixels (THUMB_SIZE) for album thumbnails.
		imageWorker.setImageSize(THUMB_SIZE, THUMB_SIZE);
	}

	public void addItem(Item item) {
		mItems.add(item);
	}
	
	public void updateDisplay() {
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list, logging native heap size before, after and following a System.gc request;
	 * it does not notify the view, so updateDisplay must follow.
	 */
	public void clear() {
		long allocNativeHeap;
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("AlbumLists", "before clear: allocNativeHeap="+allocNativeHeap);
		
		mItems.clear();
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("AlbumLists", "after clear: allocNativeHeap="+allocNativeHeap);
		System.gc();
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("AlbumLists", "after gc:allocNativeHeap="+allocNativeHeap);
	}
	
	public int getCount() {
		return mItems.size();
	}
	 
	public void setItemList(ArrayList<Item> items) {
		mItems = items;
	}
	
	/**
	 * Returns null for every position; an entry's name is read through baseTitleForPosition
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public String baseTitleForPosition(int position) {
		return mItems.get(position).mName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		// For a position past the end of the list no view is built and null is returned.
		if (position < mItems.size()) {

			if (convertView == null) {
				v = mInflater.inflate(R.layout.gallery_picker_item, null);
			} else {
				v = convertView;
			}

			TextView titleView = (TextView) v.findViewById(R.id.title);
			TextView totalView = (TextView) v.findViewById(R.id.total);
			ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			Item item = mItems.get(position);
			
			Log.d("AAA", "position:" + position);
			Log.d("AAA", "item.mFirstImageUrl:" + item.mFirstImageUrl);

			imageWorker.loadImage(item.mFirstImageUrl, iv);

			// A bucket named exactly "MTZS" shows the meitu_gallery_title string resource instead
			// of its raw name.
			if (item.mName.equals("MTZS")){
				titleView.setText(R.string.meitu_gallery_title);
			} else {
				titleView.setText(item.mName);
			}
			totalView.setText(Integer.toString(item.mCount));	

			titleView.requestLayout();
		}
		return v;

	}

}
