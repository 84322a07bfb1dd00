/*
 * Draws a bitmap through its own matrix. setImageBitmap resets the zoom and fits the bitmap,
 * centred, into the size given at construction. The scale detector scales the matrix around the
 * pinch focus while keeping the total zoom between 1 and MAX_ZOOM. One-finger moves pan only once
 * zoomed in. mZoom holds the zoom relative to the fitted size, so it must change in step with
 * every postScale on the matrix.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen picture of the photo page: fitted into the given size, moved with one
 * finger and zoomed with two (from the fitted size up to four times it).
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final int mViewWidth;
	private final int mViewHeight;
	private final Matrix mMatrix = new Matrix();
	private final PointF mLast = new PointF();
	private final ScaleGestureDetector mScaleDetector;
	private Bitmap mBitmap;
	private float mZoom = 1f;

	public TouchImageView(Context context, int viewWidth, int viewHeight) {
		super(context);
		mViewWidth = viewWidth;
		mViewHeight = viewHeight;
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is recomputed after clamping: with mZoom 3.5 and a factor of 1.5, the
				// zoom caps at 4 and the matrix gets only 4/3.5, about 1.14.
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
				factor = zoom / mZoom;
				mZoom = zoom;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		mBitmap = bitmap;
		mZoom = 1f;
		mMatrix.reset();
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			// A 960x640 bitmap in a 480x800 view scales by min(0.5, 1.25) = 0.5 to 480x320. It is
			// then shifted by (0, 240) to centre it.
			float scale = Math.min((float) mViewWidth / bitmap.getWidth(),
					(float) mViewHeight / bitmap.getHeight());
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((mViewWidth - bitmap.getWidth() * scale) / 2,
					(mViewHeight - bitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning waits until no pinch is running and the picture is zoomed in. mLast updates
			// on every move anyway, so a pan starts from the latest point.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mZoom > 1f) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the other one becomes the pan baseline, which keeps
			// the picture from jumping.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(remaining), event.getY(remaining));
			break;
		default:
			break;
		}
		return true;
	}

	/** Frees the picture. */
	public void recycle() {
		// The drawable is cleared before recycling, so the view never draws a recycled bitmap.
		setImageDrawable(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
