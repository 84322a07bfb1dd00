/*
 * Adapts a list of image file paths to square-cropped picture rows that can show a delete button.
 * Pressing delete removes the file at once, marks the row with a placeholder, records the path in
 * a pending list and sends message 1 to the handler; removeTempItem later drops the pending paths
 * from the adapter. Deletion also edits the static lists in ImageHandler and the count in
 * ImageLists, keeping them in step with the files.
 */
package com.privaria.beauty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

class ImageListAdapter extends BaseAdapter {

	ArrayList<String> mItems = new ArrayList<String>();
	/**
	 * Paths already deleted from disk but still listed; emptied by removeTempItem.
	 */
	ArrayList<String> mTempItemList = new ArrayList<String>();
	private boolean isVisible = false;
	LayoutInflater mInflater;
	private Handler mHandler;
	private Context mContext;
	private static final String TAG = "ImageListAdapter";
	ImageWorker imageWorker;

	private int mItemHeight = 0;
	ImageListAdapter(LayoutInflater inflater, Context context, ImageWorker worker, Handler handler) {
		super();
		mContext = context;
		mInflater = inflater;
		imageWorker = worker;
		mHandler = handler;
		// Row height and thumbnail decode size start at Util.getRealPixel_W(context, 114) pixels.
		mItemHeight = Util.getRealPixel_W(mContext, 114);
		imageWorker.setImageSize(mItemHeight, mItemHeight);
	}



	public void setTempItemList(ArrayList<String> itemList) {
		mTempItemList = itemList;
	}

	public void setDelViewVisible(boolean b) {
		isVisible = b;
	}

	/**
	 * The new height sets the decode size for later loads, but row layout params are only applied
	 * when a row is first inflated, so recycled rows keep their earlier height.
	 */
	public void setItemHeight(int item_height) {
		imageWorker.setImageSize(item_height, item_height);
		mItemHeight = item_height;
	}

	public void addItem(String item) {

		mItems.add(item);

	}

	/**
	 * Removes the first occurrence of each pending path from the list, then clears the pending
	 * list and refreshes the view.
	 */
	public void removeTempItem() {

		int size = mTempItemList.size();
		for( int i = 0; i < size; i++) {
			mItems.remove(mTempItemList.get(i));
		}
		mTempItemList.clear();

		notifyDataSetChanged();
	}

	public void updateDisplay() {
		notifyDataSetChanged();
	}

	public void clear() {
		long allocNativeHeap;
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("ImageLists", "before clear: allocNativeHeap="+allocNativeHeap);
		mItems.clear();

		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("ImageLists", "after clear: allocNativeHeap="+allocNativeHeap);
		System.gc();
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("ImageLists", "after gc:allocNativeHeap="+allocNativeHeap);
	}

	public int getCount() {

		return mItems.size();
	}

	public String getItem(int position) {

		return mItems.get(position);
	}

	public long getItemId(int position) {

		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		
		final String imagepath ;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView pictureView;
		ImageView imageDelButton;
		RelativeLayout v = null;

		ViewHolder viewholder;
		if (convertView == null) {
			v = (RelativeLayout) inflater.inflate(R.layout.photodellayout, null);

			pictureView = (ImageView) v.findViewById(R.id.pictureView);
			pictureView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, mItemHeight));
			imageDelButton = (ImageView) v.findViewById(R.id.imageButtondelete);
			pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			viewholder = new ViewHolder();
			viewholder.pictureView = pictureView;

			v.setTag(viewholder); 
		}
		else {
			v = (RelativeLayout) convertView;
			pictureView = (ImageView) v.findViewById(R.id.pictureView);
			imageDelButton = (ImageView) v.findViewById(R.id.imageButtondelete);
		}
		// Read back for both new and recycled rows, since a recycled row was tagged when it was
		// first inflated.
		viewholder = (ViewHolder) v.getTag();
		
    	if(isVisible) {
				       
    		imageDelButton.setVisibility(View.VISIBLE);
    	} else {
    		
    		imageDelButton.setVisibility(View.GONE);
    	}
    	imagepath = mItems.get(position);
		Log.d("ImageListAdapter", "isVisible " + isVisible);
    	Log.d("ImageListAdapter", "position:" + position);
		Log.d("TAG", "imagepath:" + imagepath);

		// Tags the picture view with the path it now shows and starts loading that path's
		// thumbnail.
		viewholder.pictureView.setTag(imagepath);
		imageWorker.loadImage(imagepath, viewholder.pictureView);
		
		v.setTag(viewholder);
		
		final ImageView image = pictureView;
		final ImageView button = imageDelButton;
		// A new listener is set on each bind so it captures this row's current path rather than
		// one from an earlier position.
		imageDelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {



				File deletefile = new File(imagepath);
				deletefile.delete();

				Drawable blankPhoto = mContext.getResources().getDrawable(R.drawable.delete_ok);
				image.setImageDrawable(blankPhoto);

				button.setVisibility(View.GONE);
				mTempItemList.add(imagepath);

				for(int index = 0 ; index < ImageHandler.mImagePathList.size() ; index++){

					// ImageHandler.mImagePathList and mBmpItemsThumb are removed at the same
					// index, so the two lists must hold entries in matching order.
					if( ImageHandler.mImagePathList.get(index).compareTo(imagepath) == 0 ){

						ImageHandler.mImagePathList.remove(index);
						ImageHandler.mBmpItemsThumb.remove(index);
						ImageLists.imageCount--;
					}
				}
				mHandler.sendEmptyMessage(1);
			}
		});
		 
		return v;
	}

	private static class ViewHolder {
		ImageView pictureView;
	}
}
