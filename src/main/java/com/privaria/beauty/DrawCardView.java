package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo editor's picture: the photo with the chosen frame or card over it, and on a card its
 * text. The frame or card sets the picture's size; the photo fills it (cropped from its middle).
 */
public class DrawCardView extends View {

	/** Whether a card's text is drawn. */
	public boolean showText = true;
	/** Size of the area the picture is shown in (set by the editor once it is laid out). */
	public int screenWidth;
	public int screenHeight;

	private Bitmap source;
	private Bitmap card;
	private String text;
	private boolean noCard = true;
	private String mode = "none";
	private Bitmap result;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.rgb(0x55, 0x22, 0x33));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** A new photo, with no frame or card. */
	public void setBitmap(Bitmap bitmap) {
		source = bitmap;
		card = null;
		text = null;
		noCard = true;
		changed();
	}

	/** Another photo under the same frame or card. */
	public void replaceBitmap(Bitmap bitmap) {
		source = bitmap;
		changed();
	}

	/**
	 * The photo for a frame or card of the given shape ("vertical", "horizontal", "none" square, or
	 * "card"); none true: the photo alone.
	 */
	public void setSource(Bitmap bitmap, boolean none, String mode) {
		source = bitmap;
		noCard = none;
		this.mode = mode;
		changed();
	}

	public void setCard(Bitmap card, String text) {
		this.card = card;
		this.text = text;
		changed();
	}

	private void changed() {
		result = null;
		invalidate();
	}

	/** The picture as it is saved. */
	public Bitmap getResultBitmap() {
		if (result == null) {
			result = compose();
		}
		return result;
	}

	Bitmap compose() {
		if (source == null || source.isRecycled()) {
			return null;
		}
		if (noCard || card == null || card.isRecycled()) {
			return source.copy(Bitmap.Config.ARGB_8888, false);
		}
		int w = card.getWidth();
		int h = card.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		// the photo fills the card's shape, taken from its middle
		float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
		int sw = Math.round(w / scale);
		int sh = Math.round(h / scale);
		int sx = (source.getWidth() - sw) / 2;
		int sy = (source.getHeight() - sh) / 2;
		canvas.drawBitmap(source, new Rect(sx, sy, sx + sw, sy + sh), new Rect(0, 0, w, h), paint);
		canvas.drawBitmap(card, 0, 0, paint);
		if (showText && text != null && text.length() > 0 && "card".equals(mode)) {
			// a card's text goes in its bottom band
			textPaint.setTextSize(h / 16f);
			canvas.drawText(text, w / 2f, h - h / 16f, textPaint);
		}
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap picture = getResultBitmap();
		if (picture == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		float scale = Math.min((float) vw / picture.getWidth(), (float) vh / picture.getHeight());
		float dw = picture.getWidth() * scale;
		float dh = picture.getHeight() * scale;
		canvas.drawBitmap(picture, null, new RectF((vw - dw) / 2, (vh - dh) / 2, (vw + dw) / 2, (vh + dh) / 2), paint);
	}

	public void release() {
		if (result != null && result != source && !result.isRecycled()) {
			result.recycle();
		}
		result = null;
		source = null;
		card = null;
	}
}
