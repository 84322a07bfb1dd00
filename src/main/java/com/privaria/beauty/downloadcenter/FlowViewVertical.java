/*
 * An image tile in a vertical flow layout, described by a FlowTagVertical that supplies file
 * paths, item sizes and a flow id. Loading is handed to LoadImageThreadsvertical; setBitmap
 * installs a decoded image, recycles the old one, and saves a JPEG copy to the tag's path. After
 * decoding from file, the tile resizes itself to the tag's item width while keeping aspect ratio,
 * then reports the new size to the handler set by setViewHandler. A click asks the enclosing
 * LazyScrollViewVertical to select this tile's flow id.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FlowViewVertical extends ImageView implements View.OnClickListener, View.OnLongClickListener {
	private int columnIndex;
	private int rowIndex;
	private FlowTagVertical flowTag;
	public Bitmap bitmap;
	private Handler viewHandler;
	private int start_y = 0;
	/**
	 * Threshold for Reload, compared against one eighth of the native heap's allocated bytes.
	 */
	private final long MAX_ALLOW_HEAP_SIZE = 3500000;
	private Context context;

	private static Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

	public FlowViewVertical(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	public FlowViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Init();
	}

	public FlowViewVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Init();
	}

	private void Init() {

		// The touch listener returns false, so touches still reach the click and long-click
		// handling registered next.
		this.setOnTouchListener(onTouchListener);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		this.setAdjustViewBounds(true);
	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	};

	@Override
	public boolean onLongClick(View view) {

		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onClick(View view) {
		Log.d("FlowView", "Click");
		LazyScrollViewVertical scrollView = null;
		// Assumes the scroll view is exactly seven parents up; changing the layout nesting breaks
		// this cast.
		scrollView = (LazyScrollViewVertical) view.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
		scrollView.selectItem(getFlowTag().getFlowId());
	}

	public void LoadImage() {
		if (this.getFlowTag() != null) {

			LoadImageThreadsvertical threadpools = new LoadImageThreadsvertical();

			threadpools.RunThread(this);
		}

	}

	public void Reload() {
		// Example: 20,000,000 allocated bytes / 8 = 2,500,000, under the limit, so the image is
		// reloaded; at 40,000,000 it is skipped.
		long sizeheap = Debug.getNativeHeapAllocatedSize() / 8;
		if (sizeheap <= MAX_ALLOW_HEAP_SIZE) {
			if (this.getFlowTag() != null) {
				LoadImageThreadsvertical threadpools = new LoadImageThreadsvertical();
				threadpools.RunThread(this);
			}
		}

	}

	/**
	 * Two-pass decode: the first pass reads only the image bounds, and the second decodes pixels.
	 * An unreadable file gives non-positive bounds and nothing else happens.
	 */
	private void getBitmapFromFile() {
		File file = new File(this.flowTag.getFileName());
		if (!file.exists()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = true;
		options.outHeight = 20;
		options.outWidth = 23;

		bitmap = BitmapFactory.decodeFile(this.flowTag.getFileName(), options);

		if (options.outHeight > 0 && options.outWidth > 0) {
			options.inScaled = true;
			int w = options.outWidth;
			int h = options.outHeight;
			options.outHeight = this.flowTag.getItemHeight();
			// Aims to keep aspect ratio at the item height: a 400x600 image with item height 300
			// gives 300 * 400 / 600 = 200.
			options.outWidth = this.flowTag.getItemHeight() * w / h;

			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(this.flowTag.getFileName(), options);

			if (bitmap != null) {
				w = bitmap.getWidth();
				h = bitmap.getHeight();
				Log.v("flowview", "h = " + h + " w = " + w);

				ViewGroup.LayoutParams lp = this.getLayoutParams();
				lp.width = this.flowTag.getItemWidth();
				// The tile takes the item width, and height follows the bitmap's ratio: a 400x600
				// bitmap at width 200 gets height 200 * 600 / 400 = 300.
				lp.height = this.flowTag.getItemWidth() * h / w;
				this.setLayoutParams(lp);
				this.setImageBitmap(bitmap);

				this.setAdjustViewBounds(true);
				Handler handler = this.getViewHandler();
				// Code 1 with the new width and height as arguments and this view as the object;
				// the view handler must already be set.
				Message m = handler.obtainMessage(1, lp.width, lp.height, this);

				handler.sendMessage(m);
			}
		}
	}

	public void recycle() {
		// The image is cleared first so the view never draws a recycled bitmap.
		this.setImageBitmap(null);

		if (bitmap != null)
			if (bitmap.isRecycled() == false) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
				Debug.getNativeHeapAllocatedSize();
			}

	}

	public FlowTagVertical getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTagVertical flowTag) {
		this.flowTag = flowTag;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * Returns this so setup calls can be chained.
	 */
	public FlowViewVertical setViewHandler( Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

	/**
	 * Recycles the previous bitmap before taking the new one, so a caller must not pass a bitmap
	 * it still uses elsewhere in place of the current one.
	 */
	public void setBitmap(Bitmap bitmap) {

		if (this.bitmap != null)
			if (this.bitmap.isRecycled() == false) {
				this.bitmap.recycle();
				this.bitmap = null;
				System.gc();
			}

		this.bitmap = bitmap;
		this.setImageBitmap(bitmap);
		// Save the image
		saveTemp();

	}

	public void setDefaultBitmap() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// Rescales the current layout height to the item width before changing the width: 300x450
		// with item width 200 gives 450 * 200 / 300 = 300. A zero lp.width would divide by zero.
		lp.height =  (lp.height * this.flowTag.getItemWidth()) / lp.width;
		lp.width = this.flowTag.getItemWidth();
		this.setLayoutParams(lp);

	}

	// Save the image
	private void saveTemp() {
		// Writes the current bitmap as JPEG at quality 75 to the tag's path name, creating
		// directories first.
		OutputStream outputStream = null;
		try {
			File pathFile = new File(flowTag.getPath());
			if (!pathFile.exists()) {
				pathFile.mkdirs();

			}
			File saveFile = new File(flowTag.getPathName());
			// An existing file is never overwritten, so the first saved copy is kept.
			if (saveFile.exists()) {
				return;
			}
			
			outputStream = new FileOutputStream(saveFile);
		if (bitmap != null) {
			bitmap.compress(mOutputFormat, 75, outputStream);
		}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			
		} finally {
			try {
				// If the early return or an exception left outputStream null, this call throws,
				// and the broad catch below absorbs it.
				outputStream.close();
			} catch (Exception e) {
				
			}

		}

		

	}
}
