/*
 * Holds one picture folder's bucket id, name, first image, folder path and picture count, and
 * opens the ImageLists screen for it. launch always passes the external image content URI, the
 * position as a string and the folder path, and picks the request code from its flag.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

class PicItem {
    public final String mBucketId;
    public final String mName;
    public final String mFirstImageUrl;
    public int mCount;
    /**
     * Type codes; needsBucketId is true for the two non-negative ones and false for TYPE_NONE.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CAMERA_IMAGES = 0;
    public static final int TYPE_NORMAL_FOLDERS = 1;
    public final int mType;
    public final String mFolderPath;
	
    public PicItem(int type, String bucketId, String name, String uri, String FolderPath) {
        mType = type;
        mBucketId = bucketId;
        mName = name;
        mFirstImageUrl = uri;
        mFolderPath = FolderPath;
    }
      
   
    /**
     * mCount is the only field that can change after construction.
     */
    public void setpicNum(int picNums){
    	mCount = picNums;
    }
    
    public boolean needsBucketId() {
        return mType >= 0;
    }   

    public void launch(Activity activity,int position,boolean flag_if_showing_youxingyuan,String folderPath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;       
        Log.v("launch", "uri is "+uri);
		Intent intent = new Intent(activity,
				ImageLists.class);
		// With the flag set the request code is 5 and goback_camera is sent as true; otherwise the
		// code is 2 and that extra is left out.
		if(flag_if_showing_youxingyuan)
		{
			intent.putExtra("goback_camera",true);
			intent.putExtra("Uri", uri.toString());
			intent.putExtra("folderPath",folderPath );		
			// Position is sent as a String, so it has to be read back as a string extra.
			intent.putExtra("position", String.valueOf(position));
			activity.startActivityForResult(intent,5);	
			
		}
		else				
		{
			intent.putExtra("Uri", uri.toString());
			intent.putExtra("position", String.valueOf(position));
			intent.putExtra("folderPath", folderPath);
			activity.startActivityForResult(intent,2);	
			
		}
		
    }


}
