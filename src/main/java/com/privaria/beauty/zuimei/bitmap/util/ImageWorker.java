/*
 * Ties each ImageView to at most one background load through the drawable it shows. loadImage puts
 * on the view an AsyncDrawable that points weakly to its BitmapWorkerTask, and the task holds the
 * view only weakly. The task tries the disk cache, then processBitmap, and hands any result to the
 * ImageCache. It sets the picture only if the view's drawable still points back to that task.
 * setExitTasksEarly makes running tasks skip their work and drop their results.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privaria.beauty.zuimei.api.Api;

import java.lang.ref.WeakReference;

/**
 * Loads pictures into ImageViews off the main thread: from the cache where it
 * holds them, else through {@link #processBitmap}. A view that is given another
 * picture cancels the load running for it.
 */
public abstract class ImageWorker {

	protected Context mContext;
	protected Resources mResources;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	/**
	 * Read by the worker threads as well as the main thread. Once it is true, doInBackground skips
	 * the cache and processBitmap, and onPostExecute discards what it got.
	 */
	private boolean mExitTasksEarly = false;

	protected ImageWorker(Context context) {
		mContext = context;
		mResources = context.getResources();
	}

	/** Loads data (an address or a path) into the view; shows progress while it loads. */
	public void loadImage(String data, ImageView imageView, ProgressBar progressBar,
			Runnable onLoaded, boolean isLittlePic) {
		if (data == null || imageView == null) {
			return;
		}
		// The converted string, not the raw argument, is the cache key and the task's data, so
		// lookups and duplicate checks both compare converted values.
		data = Api.picUrl(data);
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(data);
		// On a memory hit everything happens at once on the calling thread: the picture, hiding
		// the progress bar and onLoaded. No task is made.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (onLoaded != null) {
				onLoaded.run();
			}
		} else if (cancelPotentialWork(data, imageView)) {
			// Reached only when no task for the same data is already on this view. A task for
			// other data was cancelled by cancelPotentialWork.
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView, progressBar, onLoaded,
					isLittlePic);
			// The placeholder is set before the task starts, so getBitmapWorkerTask finds this
			// task from the view at once. Later loads on the same view can then cancel it or skip
			// duplicating it.
			imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			// The thread pool lets several loads run in parallel instead of queueing one after
			// another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
		}
	}

	public void loadImage(String data, ImageView imageView) {
		loadImage(data, imageView, null, null, false);
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/** Makes the picture of data: the subclasses decode or download it. */
	protected abstract Bitmap processBitmap(String data, boolean isLittlePic);

	/**
	 * Cancels whatever task the view's placeholder points to; a view showing a finished picture
	 * has none.
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Returns false only when a task for the same data is already attached, so the caller starts
	 * nothing. data is set inside doInBackground, so a task still queued has null data and is
	 * always cancelled and replaced.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (task.data == null || !task.data.equals(data)) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String data;
		private final WeakReference<ImageView> imageViewReference;
		private final ProgressBar progressBar;
		private final Runnable onLoaded;
		private final boolean isLittlePic;

		BitmapWorkerTask(ImageView imageView, ProgressBar progressBar, Runnable onLoaded,
				boolean isLittlePic) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.progressBar = progressBar;
			this.onLoaded = onLoaded;
			this.isLittlePic = isLittlePic;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			data = params[0];
			Bitmap bitmap = null;
			// Each step checks cancellation and the exit flag first, so a cancelled load stops
			// before the more costly work.
			if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
				bitmap = mImageCache.getBitmapFromDiskCache(data);
			}
			// processBitmap runs only while the view still shows this task's placeholder. A view
			// reused for another picture makes the download or decode pointless.
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null
					&& !mExitTasksEarly) {
				bitmap = processBitmap(data, isLittlePic);
			}
			// A bitmap is handed to addBitmapToCache whether it came from disk or from
			// processBitmap.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(data, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A late cancel or the exit flag turns the result into nothing. The progress bar is
			// still hidden, but onLoaded does not run.
			if (isCancelled() || mExitTasksEarly) {
				bitmap = null;
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			final ImageView imageView = getAttachedImageView();
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
				if (onLoaded != null) {
					onLoaded.run();
				}
			}
		}

		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			// Returns the view only if its current drawable names this very task. A recycled view
			// that now loads other data gets null, so a stale result never overwrites it.
			return this == getBitmapWorkerTask(imageView) ? imageView : null;
		}
	}

	/** The placeholder shown while a load runs; it knows its task. */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so that a placeholder left in a view does not keep a finished or cancelled task
		 * alive.
		 */
		private final WeakReference<BitmapWorkerTask> taskReference;

		AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
			super(res, bitmap);
			taskReference = new WeakReference<BitmapWorkerTask>(task);
		}

		BitmapWorkerTask getBitmapWorkerTask() {
			return taskReference.get();
		}
	}
}
