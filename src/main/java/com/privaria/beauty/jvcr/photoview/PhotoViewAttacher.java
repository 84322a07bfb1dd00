/*
 * Drives an ImageView's image matrix as the product of two matrices. baseMatrix fits the drawable
 * to the view by scaleType, and suppMatrix holds the user's zoom and pan. fit rebuilds the base on
 * each global layout and on update, while gestures change only suppMatrix. apply combines the two
 * into drawMatrix and sets it on the view. After cleanup the view reference is null, and update,
 * apply and onTouch do nothing.
 */
package com.privaria.beauty.jvcr.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Zoom and pan for an image view: the picture is fitted by the scale type, pinched between 1x and
 * 3x, dragged while zoomed and toggled by a double tap.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Upper bound on suppMatrix's scale, relative to the fitted size rather than the drawable's
	 * pixels.
	 */
	private static final float MAX_SCALE = 3f;

	private ImageView imageView;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch buffer that getScale refills on every call.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		view.setOnTouchListener(this);
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags pan only while zoomed past the fit; at 1x the scroll is consumed but
				// nothing moves.
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, a double tap returns to the fit; otherwise it zooms 2x about the
				// tap point.
				if (getScale() > 1f) {
					suppMatrix.reset();
					apply();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null && imageView != null) {
					longClickListener.onLongClick(imageView);
				}
			}
		});
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType type) {
		// Setting the current type again skips the refit, so it keeps the user's zoom.
		if (type == ScaleType.MATRIX) {
			throw new IllegalArgumentException("MATRIX is not supported");
		}
		if (type != scaleType) {
			scaleType = type;
			update();
		}
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** The picture changed: fit it again. */
	public void update() {
		if (imageView == null) {
			return;
		}
		// Clearing first means a new picture always starts unzoomed.
		suppMatrix.reset();
		fit(imageView.getDrawable());
		apply();
	}

	public void cleanup() {
		if (imageView != null) {
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			imageView.setOnTouchListener(null);
		}
		imageView = null;
	}

	@Override
	public void onGlobalLayout() {
		// Unlike update, suppMatrix is kept here, so zoom and pan survive a layout pass.
		if (imageView != null && imageView.getDrawable() != null) {
			fit(imageView.getDrawable());
			apply();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView == null || imageView.getDrawable() == null) {
			return false;
		}
		// Two fingers or a zoomed picture stop the parent from intercepting, so an enclosing
		// scroller or pager does not take the gesture.
		if (event.getPointerCount() > 1 || getScale() > 1f) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the whole touch stream, including later moves, flowing to both
		// detectors.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Clamps the result to the range 1 to MAX_SCALE. At scale 2.5 with a factor of 1.5 the target
	 * is 3.75, so the factor becomes 3 / 2.5 = 1.2 and the scale lands at 3. At 1.2 with a factor
	 * of 0.5 the factor becomes 1 / 1.2 and the scale lands at 1.
	 */
	private void zoomBy(float factor, float x, float y) {
		float target = getScale() * factor;
		if (target < 1f) {
			factor = 1f / getScale();
		} else if (target > MAX_SCALE) {
			factor = MAX_SCALE / getScale();
		}
		suppMatrix.postScale(factor, factor, x, y);
		apply();
	}

	private void fit(Drawable d) {
		baseMatrix.reset();
		// Before layout (width 0), or for a drawable without an intrinsic size (reported as -1),
		// the base stays identity.
		if (d == null || imageView.getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float vw = imageView.getWidth(), vh = imageView.getHeight();
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		RectF src = new RectF(0, 0, dw, dh);
		RectF dst = new RectF(0, 0, vw, vh);
		switch (scaleType) {
		case CENTER:
			baseMatrix.postTranslate((vw - dw) / 2, (vh - dh) / 2);
			break;
		case CENTER_CROP: {
			// The larger ratio fills the view and crops the rest. A 1080x1920 view and a 4000x3000
			// image give s = max(0.27, 0.64) = 0.64, a scaled width of 2560 and a shift of (1080 -
			// 2560) / 2 = -740.
			float s = Math.max(vw / dw, vh / dh);
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
			break;
		}
		case CENTER_INSIDE: {
			// Capped at 1, so a small picture is centred at its own size and never enlarged.
			float s = Math.min(1f, Math.min(vw / dw, vh / dh));
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
			break;
		}
		case FIT_START:
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
			break;
		case FIT_XY:
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
			break;
		// Reached for FIT_CENTER; MATRIX cannot get here because setScaleType rejects it.
		default:
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			break;
		}
	}

	private void apply() {
		if (imageView == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		// postConcat applies the user's zoom after the fit, so pinch focus points and drags work
		// in view coordinates.
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
