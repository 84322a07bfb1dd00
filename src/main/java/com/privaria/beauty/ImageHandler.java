package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked in the albums (paths and thumbnails, in step) and the ones handed to the
 * photo editor. Static: they outlive the screens that fill them.
 */
public class ImageHandler {

	public static List<String> mImagePathList = new ArrayList<String>();
	public static List<Bitmap> mBmpItemsThumb = new ArrayList<Bitmap>();
	/** Bitmaps the editor made and holds. */
	public static List<Bitmap> bmpItems = new ArrayList<Bitmap>();
	/** Paths of the pictures handed to the editor; the first is edited. */
	public static List<String> selectedPaths = new ArrayList<String>();

	public static Bitmap loadBitmap(Context context, Integer drawableId) {
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}

	/** The editor is done: frees its bitmaps and forgets the handed-over paths. */
	public static void releaseAll() {
		for (Bitmap b : bmpItems) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bmpItems.clear();
		selectedPaths.clear();
	}

	/**
	 * Forgets the album selection. The thumbnails are not recycled: a screen may still show them.
	 */
	public static void releaseAllList() {
		mImagePathList.clear();
		mBmpItemsThumb.clear();
	}
}
