/*
 * Adapter for an album list of PicItem entries. Each row shows the album title, its image count
 * and a thumbnail loaded from mFirstImageUrl by the LocalImageWorker at 100 by 100. Items are
 * added one at a time or swapped in as a whole list, and updateDisplay must be called to redraw.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.bitmap.util.LocalImageWorker;

import java.util.ArrayList;

class GalleryPickerAdapter extends BaseAdapter {
	private static final int THUMB_SIZE = 100;
	ArrayList<PicItem> mItems = new ArrayList<PicItem>();
	LayoutInflater mInflater;
	LocalImageWorker	imageWorker;
	

	GalleryPickerAdapter(Context context, LayoutInflater inflater, LocalImageWorker imageWorker) {
		mInflater = inflater;
		this.imageWorker = imageWorker;
		// This resizes the worker passed in, so anything else sharing the same worker also gets
		// 100 by 100 images.
		this.imageWorker.setImageSize(THUMB_SIZE, THUMB_SIZE);
	}

	public void addItem(PicItem item) {
		mItems.add(item);
	}

	public void updateDisplay() {
		notifyDataSetChanged();
	}

	public void clear() {
		// Logs the native heap before clearing, after clearing and after System.gc() as a memory
		// trace; it does not notify the list view.
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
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
	
	public void setItemList(ArrayList<PicItem> itemList) {
		mItems = itemList;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Try to use a stable ID for the adapter so we keep our scroll
		// position.
		return position;
	}

	public String baseTitleForPosition(int position) {
		return mItems.get(position).mName;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {



		if (position < mItems.size()) {
			if (view == null)
				view = mInflater.inflate(R.layout.bestgirl_gallery_picker_item, null);
			
			TextView v1 = (TextView) view.findViewById(R.id.title);
			TextView v2 = (TextView) view.findViewById(R.id.total);
			ImageView iv = (ImageView) view.findViewById(R.id.thumbnail);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			PicItem item = mItems.get(position);
			
			Log.d("AAA","position:"+position);
			Log.d("AAA","item.mFirstImageUrl:"+item.mFirstImageUrl);

			imageWorker.loadImage(item.mFirstImageUrl, iv);
			
			// The album named MTZS gets its title from a string resource; every other album shows
			// its name as stored.
			if (item.mName.equals("MTZS"))
				v1.setText(R.string.meitu_gallery_title);
			else
				v1.setText(item.mName);
			
			// The count is converted to text first, since an int passed to setText would be taken
			// as a resource id.
			v2.setText(Integer.toString(item.mCount));
			v1.requestLayout();
			return view;
		}
		return null;
	}
	
	
}
