/*
 * Describes one image album by type, bucket id, display name, first image path, folder path and
 * picture count, and opens the ImageLists screen for it.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

class Item {

	public static final int TYPE_NONE = -1;
	public static final int TYPE_CAMERA_IMAGES = 0;
	public static final int TYPE_NORMAL_FOLDERS = 1;

	public final int mType;
	public final String mBucketId;
	public final String mName;
	public final String mFirstImageUrl;
	public final String mFolderPath;
	public int mCount;

	public Item(int type, String bucketId, String name, String firstImagePath,String folderPath) {
		super();
		mType = type;
		mBucketId = bucketId;
		mName = name;
		mFirstImageUrl = firstImagePath;
		mFolderPath = folderPath;
	}

	public void setpicNum(int num) {
		mCount = num;
	}

	/**
	 * True for TYPE_CAMERA_IMAGES and TYPE_NORMAL_FOLDERS, false for TYPE_NONE (-1).
	 */
	public boolean needsBucketId() {
		return mType >= 0;
	}

	public void launch(Activity context,int position, boolean goback_camera, String folderphotopath) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;	
		Log.v("launch", "uri is "+ uri);

		Intent intent = new Intent(context, ImageLists.class);

		// Both branches pass the external images URI, the folder path and the position as a
		// string; returning to the camera adds a goback_camera flag and uses request code 5
		// instead of 2, so a result handler can tell the two cases apart.
		if(goback_camera) {

			intent.putExtra("goback_camera" ,true);

			intent.putExtra("Uri", uri.toString());
			intent.putExtra("folderPath", folderphotopath);
			intent.putExtra("position", String.valueOf(position));
			context.startActivityForResult(intent, 5);
		} else {
			
			intent.putExtra("Uri", uri.toString());
			intent.putExtra("position", String.valueOf(position));
			intent.putExtra("folderPath", folderphotopath);
			context.startActivityForResult(intent, 2);
		}
		
	}
}
