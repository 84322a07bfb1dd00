/*
 * loadImage looks up a key of path plus target size in a process-wide LRU cache: a hit is shown at
 * once, and a miss clears the view and starts a LoadTask on the shared thread pool. The key is
 * also written into the view's tag, and the task checks that tag before decoding and again before
 * showing, so a view reused for another path ignores stale results. Subclasses can turn pending
 * loads off through isActive.
 */
package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads thumbnails of local picture files into ImageViews off the main thread, sampled down to the
 * image size, through a small memory cache.
 */
public class ImageWorker {

	/**
	 * Sized in bytes to an eighth of the heap limit, capped at 16 MB; for example, a 64 MB heap
	 * gives an 8 MB cache.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	protected final Context mContext;
	private int mWidth = 100;
	private int mHeight = 100;

	public ImageWorker(Context context) {
		mContext = context;
	}

	public void setImageSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** False stops loads that have not started yet. */
	protected boolean isActive() {
		return true;
	}

	public void loadImage(String path, ImageView imageView) {
		if (path == null || imageView == null) {
			return;
		}
		// The size is part of the key, so the same file at 100x100 and at 200x200 is cached twice.
		final String key = path + "@" + mWidth + "x" + mHeight;
		Bitmap cached = cache.get(key);
		// The tag is set before the cache check, so a cache hit also wins over any load still
		// pending for this view.
		imageView.setTag(R.id.image_worker_path, key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new LoadTask(imageView, path, key, mWidth, mHeight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView view;
		private final String path;
		private final String key;
		private final int width;
		private final int height;

		LoadTask(ImageView view, String path, String key, int width, int height) {
			this.view = view;
			this.path = path;
			this.key = key;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Either loading is off or a later loadImage has retagged the view, so the decode is
			// skipped.
			if (!isActive() || !key.equals(view.getTag(R.id.image_worker_path))) {
				return null;
			}
			Bitmap bitmap = BitmapUtil.decodeSampledFile(path, width, height);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && key.equals(view.getTag(R.id.image_worker_path))) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
