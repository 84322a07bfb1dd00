/*
 * Fits a bitmap inside the view, keeping its aspect ratio and centring it, and maps touches back
 * through the inverse of that matrix so the listener gets coordinates in photo pixels.
 */
package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows a photo fitted to the view and reports touches in the photo's own pixels. */
public class PhotoToolView extends View {

	public interface TouchListener {
		/** action: MotionEvent.ACTION_DOWN, _MOVE or _UP; x, y in photo pixels. */
		void onPhotoTouch(int action, float x, float y);
	}

	private Bitmap bitmap;
	private TouchListener listener;
	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PhotoToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setTouchListener(TouchListener listener) {
		this.listener = listener;
	}

	private void fit() {
		matrix.reset();
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// For example, a 2000x1000 photo in a 1080x1920 view gets scale min(0.54, 1.92) = 0.54, is
		// drawn at 1080x540 and is shifted down by 690.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		// inverse undoes matrix; in the example, a touch at (540, 960) maps to (1000, 500).
		matrix.invert(inverse);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			fit();
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null || bitmap == null) {
			return false;
		}
		// Recomputed here because the view or the bitmap may have changed since the last draw.
		// Touches in the bars beside the photo map outside its bounds, to negative values or past
		// its size.
		fit();
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		listener.onPhotoTouch(event.getActionMasked(), p[0], p[1]);
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
}
