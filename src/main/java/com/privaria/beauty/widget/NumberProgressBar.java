/*
 * Draws a line from the left padding to the point reached, the percentage just after that point,
 * and a grey line from the end of the text to the right padding. setMax and setProgress ignore
 * values out of range and redraw otherwise. The height comes from the text size.
 */
package com.privaria.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage drawn at the end of the reached part.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke widths and text size are given in dp and scaled by density to pixels.
		float density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		reachedPaint.setStrokeWidth(3 * density);
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		unreachedPaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(12 * density);
	}

	public int getProgress() {
		return progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the text plus padding: at density 2 the 24px text gives 38px before
		// padding.
		int height = (int) (textPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Whole percent, rounded down: progress 37 of max 200 gives 3700 / 200 = 18%. setMax keeps
		// max above zero, so the division is defined.
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		// The text's width comes off the track so that at 100% the percentage still ends at the
		// right padding.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
		float centerY = getHeight() / 2f;
		// With a track width of 300, progress 50 and max 100, the reached part ends at left + 150.
		float reachedEnd = left + width * progress / max;
		if (progress > 0) {
			canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		}
		// Shifting by half of descent plus ascent centres the glyphs on centerY.
		canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = reachedEnd + textWidth;
		// Near 100% the text reaches the right edge, and no grey line is drawn.
		if (unreachedStart < getWidth() - getPaddingRight()) {
			canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
		}
	}
}
