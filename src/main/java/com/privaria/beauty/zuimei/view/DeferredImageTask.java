package com.privaria.beauty.zuimei.view;

import android.graphics.Bitmap;

/**
 * A picture handed to MutilTouchImageView before it was laid out: shown once it is.
 */
final class DeferredImageTask implements Runnable {
	private final MutilTouchImageView view;
	private final Bitmap bitmap;
	private final boolean resetSuppMatrix;
	private final boolean fitToView;

	DeferredImageTask(MutilTouchImageView view, Bitmap bitmap, boolean resetSuppMatrix, boolean fitToView) {
		this.view = view;
		this.bitmap = bitmap;
		this.resetSuppMatrix = resetSuppMatrix;
		this.fitToView = fitToView;
	}

	@Override
	public void run() {
		view.setBitmap(bitmap, resetSuppMatrix, fitToView);
	}
}
