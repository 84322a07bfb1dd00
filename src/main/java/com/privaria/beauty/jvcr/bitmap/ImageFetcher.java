/*
 * Each loadImage first tries the named memory cache, then records the path as the view's latest
 * request and decodes it on a shared pool of two threads. The task and its main-thread post both
 * check that the view still wants that path, so a reused view does not show a stale picture.
 * Caches live in a static map keyed by builder name, so fetchers built with the same name share
 * one LruCache. Pausing holds tasks before decoding until setPauseWork(false) or setExitTasksEarly
 * wakes them.
 */
package com.privaria.beauty.jvcr.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from files into image views off the main thread, scaled down to the fetcher's
 * size and kept in a memory cache; a video gets its frame thumbnail.
 */
public class ImageFetcher {
	/**
	 * Two static worker threads serve every fetcher, so at most two decodes run at once across the
	 * app.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(2);
	/**
	 * Maps each view to the path it last asked for; weak keys let a discarded view drop out
	 * without a cancel.
	 */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private static final Map<String, LruCache<String, RecyclingDrawable>> caches = new HashMap<String, LruCache<String, RecyclingDrawable>>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int imageSize;
	private LruCache<String, RecyclingDrawable> cache;
	private boolean exitTasksEarly;
	private boolean pauseWork;
	private final Object pauseLock = new Object();

	public ImageFetcher(Context context, int imageSize) {
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	public void init() {
	}

	public void initialize() {
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

	/** The memory cache named by the builder; it outlives the screen, as its fragment manager's retained state would. */
	public void addImageCache(FragmentManager fm, ImageCacheParams.ImageCacheBuilder builder) {
		synchronized (caches) {
			cache = caches.get(builder.name);
			if (cache == null) {
				// The limit from memCacheSize is in kilobytes, and sizeOf counts kilobytes plus
				// one so a bitmap under 1 KB still weighs something; a 1 MB bitmap counts 1025.
				cache = new LruCache<String, RecyclingDrawable>(builder.memCacheSize()) {
					@Override
					protected int sizeOf(String key, RecyclingDrawable value) {
						return value.getBitmap().getByteCount() / 1024 + 1;
					}

					@Override
					protected void entryRemoved(boolean evicted, String key, RecyclingDrawable oldValue,
							RecyclingDrawable newValue) {
						// Clearing the cached flag on eviction lets the drawable free its bitmap
						// once no view shows it.
						oldValue.setIsCached(false);
					}
				};
				caches.put(builder.name, cache);
			}
		}
	}

	public void setExitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		// Waking paused workers lets them see exitTasksEarly and return instead of staying
		// blocked.
		setPauseWork(false);
	}

	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	public void flushCache() {
	}

	public void closeCache() {
	}

	public void close() {
		closeCache();
	}

	public void clearCache() {
		if (cache != null) {
			cache.evictAll();
		}
	}

	static void cancel(ImageView view) {
		synchronized (pending) {
			pending.remove(view);
		}
	}

	public void loadImage(final String path, final ImageView view) {
		if (path == null) {
			return;
		}
		RecyclingDrawable cached = cache == null ? null : cache.get(path);
		// A cached drawable whose bitmap was already recycled is not reused; the path is decoded
		// again.
		if (cached != null && cached.isUsable()) {
			// The view's pending request is dropped so an older task cannot overwrite this
			// picture.
			cancel(view);
			view.setImageDrawable(cached);
			return;
		}
		synchronized (pending) {
			pending.put(view, path);
		}
		// The size is read now, so a later setImageSize does not change tasks already queued.
		final int size = imageSize;
		workers.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					while (pauseWork && !exitTasksEarly) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// After the pause, the task gives up if exiting, or if the view has since been
				// given another path or cancelled.
				if (exitTasksEarly || !path.equals(pendingPath(view))) {
					return;
				}
				Bitmap bitmap = decode(path, size);
				if (bitmap == null) {
					return;
				}
				final RecyclingDrawable drawable = new RecyclingDrawable(context.getResources(), bitmap);
				if (cache != null) {
					drawable.setIsCached(true);
					cache.put(path, drawable);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because the view may have been reused
						// while the decode ran.
						if (path.equals(pendingPath(view))) {
							cancel(view);
							view.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	private static String pendingPath(ImageView view) {
		synchronized (pending) {
			return pending.get(view);
		}
	}

	/** The file's picture scaled to at most size pixels a side, or a video's frame. */
	static Bitmap decode(String path, int size) {
		// Lowercased first, so .MP4 counts too; the video thumbnail ignores size.
		if (path.toLowerCase().endsWith(".mp4")) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decode(path, o);
		int sample = 1;
		// The sample doubles while halving again still leaves a side at least size: 4000x3000 with
		// size 500 gives 8, a 500x375 result; a size of 0 or less keeps 1, full size.
		while (size > 0 && (o.outWidth / (sample * 2) >= size || o.outHeight / (sample * 2) >= size)) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return decode(path, o);
	}

	private static Bitmap decode(String path, BitmapFactory.Options o) {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				return BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// An unreadable file gives null, which loadImage treats as nothing to show.
			return null;
		}
	}
}
