package com.privaria.beauty.jvcr.bitmap;

import android.content.Context;

/**
 * How big an image cache is: a share of the app's memory.
 */
public class ImageCacheParams {

	public static class ImageCacheBuilder {
		final String name;
		float memPercent = 0.125f;

		public ImageCacheBuilder(Context context, String name) {
			this.name = name;
		}

		/** percent between 0.01 and 0.8 of the app's memory */
		public void setMemCachePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCachePercent - percent must be between 0.01 and 0.8");
			}
			memPercent = percent;
		}

		public void setMemCacheSizePercent(float percent) {
			setMemCachePercent(percent);
		}

		int memCacheSize() {
			return Math.round(memPercent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
