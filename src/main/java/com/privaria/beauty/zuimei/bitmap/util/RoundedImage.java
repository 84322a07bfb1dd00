/*
 * Draws the view's drawable clipped to an oval that fills the view's bounds. onDraw paints the
 * drawable into an offscreen layer, draws a cached black oval mask over it with DST_IN, then
 * restores the layer so the clipped result lands on the view's canvas. The mask bitmap and its
 * paint are created on first use and kept across draws.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImage extends ImageView {

	/**
	 * DST_IN keeps each destination pixel scaled by the source alpha, so the opaque oval keeps the
	 * drawable inside it and clears it outside. The mode holds no per-view state, so all instances
	 * share one.
	 */
	private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Paint maskPaint;
	private Bitmap maskBitmap;

	public RoundedImage(Context context) {
		super(context);
	}

	public RoundedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// With no drawable nothing is drawn at all, not even the layer.
		if (drawable == null)
			return;
		try {
			if (maskPaint == null) {
				maskPaint = new Paint();
				maskPaint.setFilterBitmap(false);
				maskPaint.setXfermode(dstInXfermode);
			}
			// The separate layer confines DST_IN to the drawable's pixels. Without it the mask
			// would also clear whatever was already drawn under the view. sc is what
			// restoreToCount below returns to.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// 跟Xfermode的理论有关
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			// The mask is built at the view's current size and is reused until it is recycled or
			// the view's size changes.
			if ((maskBitmap == null) || (maskBitmap.isRecycled())
					|| (maskBitmap.getWidth() != getWidth()) || (maskBitmap.getHeight() != getHeight())) {
				Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				Canvas maskCanvas = new Canvas(bitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				maskCanvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
				maskBitmap = bitmap;
			}
			canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
			canvas.restoreToCount(sc);
		} catch (Exception e) {
			StringBuilder message = new StringBuilder().append("Attempting to draw with recycled bitmap. View ID = ");
			System.out.println("localStringBuilder==" + message);
		}
	}
}
